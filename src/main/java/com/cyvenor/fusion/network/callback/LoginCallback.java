/*
 * Turns a login response into a UserInfoEntity carrying identity, token, real-name and
 * anti-addiction settings, and reports it through notifyDataChanged. Success needs code 0 and a
 * non-empty transformed data field. Otherwise the raw response goes to notifyBusinessException.
 * Placards in the top-level extra object are queued through storeExtra before notifying, and
 * placard failures do not stop the login result.
 */
package com.cyvenor.fusion.network.callback;

import android.os.Bundle;
import android.text.TextUtils;

import com.cyvenor.fusion.common.okhttp.listener.DisposeDataHandle;
import com.cyvenor.fusion.common.okhttp.response.CommonCallback;
import com.cyvenor.fusion.placard.PlacardManager;
import com.cyvenor.fusion.placard.PlacardQueue;
import com.cyvenor.fusion.placard.PlacardStyle;
import com.cyvenor.fusion.network.response.UserInfoEntity;
import com.cyvenor.fusion.network.response.BaseEntity;

import java.util.LinkedList;

import org.json.JSONObject;

public class LoginCallback extends CommonCallback<BaseEntity> {

    private static final String TAG = LoginCallback.class.getSimpleName();

    public LoginCallback(int requestCode, Bundle config, DisposeDataHandle handle) {
        super(requestCode, config, handle);
    }

    // Parses the placards carried in the "extra" field and queues them; failures are ignored.
    private void storeExtra(JSONObject json) {
        try {
            LinkedList<PlacardStyle> placards = PlacardManager.parsePlacards(json);
            PlacardQueue.getInstance().replacePending(placards);
        } catch (Exception e) {
        }
    }

    @Override
    protected void parseJson(int id, String response) throws Exception {
        JSONObject object = new JSONObject(response);
        // A missing code reads -1 and so leads to the business-exception path instead of a throw.
        // A missing msg reads as empty.
        int code = object.optInt("code", -1);
        String msg = object.optString("msg", "");
        boolean dataValidated = code == 0 && object.has("data");
        if (!dataValidated) {
            notifyBusinessException(id, response);
            return;
        }
        String data = transformDataField(object.optString("data", ""));
        if (data != null && !TextUtils.isEmpty(data)) {
            UserInfoEntity loginResponse = new UserInfoEntity();
            loginResponse.setCode(code);
            loginResponse.setMsg(msg);

            JSONObject jsonObject = new JSONObject(data);

            // These seven fields are required. getString throws for any absent one, which ends
            // parseJson before anything is notified.
            loginResponse.setUkey(jsonObject.getString("ukey"));
            loginResponse.setSdkUserId(jsonObject.getString("sdkUserId"));
            loginResponse.setSdkUserName(jsonObject.getString("sdkUserName"));
            loginResponse.setSdkNickName(jsonObject.getString("sdkNickName"));
            loginResponse.setToken(jsonObject.getString("token"));
            loginResponse.setTime(jsonObject.getString("time"));
            loginResponse.setExtension(jsonObject.getString("extension"));

            // With realNameBo present, a missing verify reads false and a missing age reads -1.
            JSONObject realNameBo = jsonObject.optJSONObject("realNameBo");
            if (realNameBo != null) {
                loginResponse.setVerified(realNameBo.optBoolean("verify", false));
                loginResponse.setAge(realNameBo.optInt("age", -1));
            }

            // These values are read only when the object is present. Absent keys give realName 1,
            // behavior 1, heartbeat off and a gap of 30 * 1000 = 30000.
            JSONObject antiObject = jsonObject.optJSONObject("antiAddictionConfigBo");
            if (antiObject != null) {
                loginResponse.setRealNameMode(antiObject.optInt("realName", 1));
                loginResponse.setBehaviorMode(antiObject.optInt("behavior", 1));
                // Any non-zero heartbeat value enables the heartbeat.
                loginResponse.setHeartbeatEnabled(antiObject.optInt("heartbeat", 0) != 0);
                loginResponse.setHeartbeatGap(antiObject.optInt("gap", 30 * 1000));
            }

            loginResponse.setAV(jsonObject.optString("av", ""));
            loginResponse.setLV(jsonObject.optString("lv", ""));

            // The placard source is the outer response, not data.
            JSONObject extra = object.optJSONObject("extra");
            try {
                storeExtra(extra);
            } catch (Exception e) {
                e.printStackTrace();
            }
            notifyDataChanged(loginResponse);
        } else {
            notifyBusinessException(id, response);
        }
    }

}
