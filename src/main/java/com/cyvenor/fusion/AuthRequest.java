/*
 * Sends an authorization request for a user identifier and turns each outcome into an AccountInfo,
 * which goes to an AuthCallback when one is given. authorize wraps authorizeWithCallback with a
 * callback that forwards the result to the Coordinator singleton. authorizeWithCallback cancels
 * any pending LOGIN_TOKEN call, registers a new sequence number under that name, and posts the
 * encrypted identifier with the app settings. Each listener path removes that sequence number
 * before reporting. The user value is put into the request extras and read back under the same key
 * from the Bundle given to the listener.
 */
package com.cyvenor.fusion;

import android.os.Bundle;
import android.util.Log;

import com.cyvenor.fusion.account.AccountInfo;
import com.cyvenor.fusion.common.Cryptography;
import com.cyvenor.fusion.common.okhttp.OkHttpCallCanceler;
import com.cyvenor.fusion.network.FusionApi;
import com.cyvenor.fusion.network.NetworkListener;
import com.cyvenor.fusion.network.request.ExtensionParams;
import com.cyvenor.fusion.network.response.BaseEntity;
import com.cyvenor.fusion.network.response.ShareInfoEntity;
import com.cyvenor.fusion.network.response.UserInfoEntity;
import com.cyvenor.fusion.network.response.VipEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * auth request
 */
public class AuthRequest {
  /**
   * Receives one authorization result; userValue is the value read back from the listener's
   * extras, or -1 when it is absent.
   */
  public  interface AuthCallback {
    void onResult(AccountInfo accountInfo, int userValue);
  }

  private static final String logTag = AuthRequest.class.getSimpleName();

  /**
   * request authorization
   *
   * @param settings {@link FusionSettings} fusion setting
   * @param identifier user identifier
   */
  public static void authorize(FusionSettings settings, String identifier, int userValue) {
    AuthCallback callback = new AuthCallback() {
      @Override
      public void onResult(AccountInfo accountInfo, int userValue) {
        Coordinator.getInstance().handleAuthResult(false, accountInfo, userValue);
      }
    };

    authorizeWithCallback(settings, identifier, callback, userValue);
  }

  /**
   * request authorization
   *
   * @param settings {@link FusionSettings} fusion settings
   * @param identifier user identifier
   * @param callback {@link AuthCallback} authorization callback
   * @param userValue user defined value
   */
  public static void authorizeWithCallback(FusionSettings settings, String identifier,
                                           AuthCallback callback, int userValue) {
    // An earlier LOGIN_TOKEN request is cancelled before a fresh sequence number is tagged with
    // that name, so repeated calls leave one tracked login request.
    OkHttpCallCanceler.getInstance().cancelRequest(FusionApi.LOGIN_TOKEN);
    int sequenceNumber = OkHttpCallCanceler.getInstance().getSequenceNumber();
    OkHttpCallCanceler.getInstance().addSequenceNumber(sequenceNumber, FusionApi.LOGIN_TOKEN);

    Bundle extras = new Bundle();
    // The key must match the one getUserData reads, or every callback would receive -1.
    extras.putInt("key_user_data", userValue);

    ExtensionParams params = new ExtensionParams();
    params.setAppId(settings.getAppId())
        .setAppKey(settings.getAppKey())
        .setChannel(settings.getChannel())
        .setEncryptedData(Cryptography.encrypt(identifier))
        .setVersion(Coordinator.versionCode() + "")
        .setSessionId(Coordinator.getInstance().getSessionId())
        .setTokenUrl(settings.getTokenUrl())
        .setExtras(extras);

    FusionApi.postExtension(sequenceNumber, params, new NetworkListener() {
      // Called from onFinish: a UserInfoEntity becomes a user AccountInfo, and any other entity is
      // copied into a VipEntity that keeps only its code and message.
      public void handleSuccess(int sequenceNumber, BaseEntity entity, Bundle extras) {
        OkHttpCallCanceler.getInstance().removeSequenceNumber(sequenceNumber);
        if (entity instanceof UserInfoEntity) {
          UserInfoEntity userInfoEntity = (UserInfoEntity) entity;

          AccountInfo accountInfo = new AccountInfo(userInfoEntity);
          if (callback != null) {
            callback.onResult(accountInfo, getUserData(extras));
          }
        } else {
          VipEntity vipEntity = new VipEntity();
          vipEntity.setCode(entity.getCode());
          vipEntity.setMsg(entity.getMsg());

          AccountInfo accountInfo = new AccountInfo(vipEntity);
          if (callback != null) {
            callback.onResult(accountInfo, getUserData(extras));
          }
        }
      }

      @Override
      public void onFinish(int sequenceNumber, Object response, Bundle bundle) {
        handleSuccess(sequenceNumber, (BaseEntity) response, bundle);
      }

      @Override
      public void onError(int sequenceNumber, int errorCode, String errorMessage, Bundle extras) {
        // Every terminal path clears its sequence number first, so the canceler stops tracking the
        // finished request.
        OkHttpCallCanceler.getInstance().removeSequenceNumber(sequenceNumber);

        Log.e(logTag, "# >>> [F] authorized failed: "
            + settings.getTokenUrl() + " - " + errorMessage + "(" + errorCode + ")");

        // Transport errors are reported in the same VipEntity shape as non-user responses,
        // carrying the error code and message.
        VipEntity vipEntity = new VipEntity();
        vipEntity.setCode(errorCode);
        vipEntity.setMsg(errorMessage);

        AccountInfo accountInfo = new AccountInfo(vipEntity);
        if (callback != null) {
          callback.onResult(accountInfo, getUserData(extras));
        }
      }

      @Override
      public void onBusinessException(int sequenceNumber, int business, String body, Bundle extras) {
        OkHttpCallCanceler.getInstance().removeSequenceNumber(sequenceNumber);
        handleBusinessError(business, body, extras, callback);
      }
    });
  }

  /**
   * Returns -1 both when extras is null and when the key is missing.
   */
  private static int getUserData(Bundle extras) {
    int value = -1;
    if (extras != null) {
      value = extras.getInt("key_user_data", -1);
    }

    return value;
  }

  /**
   * Parses body as JSON with code and msg. Code 80000 with a data object becomes a
   * ShareInfoEntity; every other case, including unparsable JSON, falls through to a VipEntity.
   */
  private static  void handleBusinessError(int business, String body, Bundle extras, AuthCallback callback) {
    int errorCode = -1;
    String errorMessage = "business exception";

    try {
      JSONObject object = new JSONObject(body);
      errorCode = object.optInt("code", -1);
      errorMessage = object.optString("msg", "");
      if (errorCode == 80000) {
        JSONObject dataEntity = object.optJSONObject("data");
        if (dataEntity != null) {
          ShareInfoEntity entity = new ShareInfoEntity();
          // popupTitle is stored through setUrl, popupMessage through setText and
          // popupCloseButtonText through setImageUrl.
          entity.setUrl(dataEntity.optString("popupTitle", ""));
          entity.setText(dataEntity.optString("popupMessage", ""));
          entity.setImageUrl(dataEntity.optString("popupCloseButtonText", ""));

          AccountInfo accountInfo = new AccountInfo(entity);
          if (callback != null) {
            callback.onResult(accountInfo, getUserData(extras));
          }

          // Returning here keeps the fallback below from invoking the callback a second time.
          return;
        }
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }

    // Reached on invalid JSON, on any code other than 80000, or on 80000 without data; for example
    // an unparsable body yields code -1 and message business exception.
    VipEntity vipEntity = new VipEntity();
    vipEntity.setCode(errorCode);
    vipEntity.setMsg(errorMessage);

    AccountInfo accountInfo = new AccountInfo(vipEntity);
    if (callback != null) {
      callback.onResult(accountInfo, getUserData(extras));
    }
  }
}
