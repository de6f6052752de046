/*
 * Builds a UserInfoEntity from a login response: account identity and token fields, optional
 * real-name and anti-addiction settings, and the av and lv strings, then passes it to
 * notifyDataChanged. code and msg fall back to -1 and "", so a response without code is treated as
 * a failed code rather than throwing. Every failure path (code not 0, no data key, or empty
 * transformed data) calls notifyBusinessException with the raw response body rather than a code
 * and message.
 */
package com.cyvenor.fusion.network.parser;

import android.os.Bundle;
import android.text.TextUtils;

import com.cyvenor.fusion.common.okhttp.listener.DisposeDataHandle;
import com.cyvenor.fusion.common.okhttp.response.CommonCallback;
import com.cyvenor.fusion.network.response.BaseEntity;
import com.cyvenor.fusion.network.response.UserInfoEntity;

import org.json.JSONObject;

public class LoginInfoCallback extends CommonCallback<BaseEntity> {

    private static final String TAG = LoginInfoCallback.class.getSimpleName();

    public LoginInfoCallback(int event, Bundle params, DisposeDataHandle handle) {
        super(event, params, handle);
    }

    /**
     * 解析响应 JSON，成功时派发数据回调，否则派发业务异常回调
     *
     * @param responseBody 响应字符串
     */
    @Override
    protected void parseJson(int event, String responseBody) throws Exception {
        JSONObject responseObj = new JSONObject(responseBody);
        // The -1 default matters because only 0 counts as success, so a missing code always goes
        // to notifyBusinessException.
        int code = responseObj.optInt("code", -1);
        String msg = responseObj.optString("msg", "");
        boolean success = code == 0 && responseObj.has("data");
        if (success) {
            String data = transformDataField(responseObj.optString("data", ""));
            if (data != null && !TextUtils.isEmpty(data)) {
                UserInfoEntity userInfoEntity = new UserInfoEntity();
                userInfoEntity.setCode(code);
                userInfoEntity.setMsg(msg);
                JSONObject object = new JSONObject(data);
                // These seven fields use getString, so the data object must hold ukey, sdkUserId,
                // sdkUserName, sdkNickName, token, time and extension; if any one is missing,
                // JSONException leaves parseJson before any callback is dispatched.
                userInfoEntity.setUkey(object.getString("ukey"));
                userInfoEntity.setSdkUserId(object.getString("sdkUserId"));
                userInfoEntity.setSdkUserName(object.getString("sdkUserName"));
                userInfoEntity.setSdkNickName(object.getString("sdkNickName"));
                userInfoEntity.setToken(object.getString("token"));
                userInfoEntity.setTime(object.getString("time"));
                userInfoEntity.setExtension(object.getString("extension"));

                JSONObject realNameInfoStoreJson = object.optJSONObject("realNameBo");// 实名信息
                if (realNameInfoStoreJson != null) {
                    // Without realNameBo, verified and age stay unset. A missing verify reads
                    // as false and a missing age as -1.
                    userInfoEntity.setVerified(realNameInfoStoreJson.optBoolean("verify", false));
                    userInfoEntity.setAge(realNameInfoStoreJson.optInt("age", -1));
                }
                JSONObject antiAddictionInfoStoreJson = object.optJSONObject("antiAddictionConfigBo");// 防沉迷设置
                if (antiAddictionInfoStoreJson != null) {
                    // Keys absent inside antiAddictionConfigBo give realName and behavior mode 1,
                    // heartbeat off and a gap of 30 * 1000 = 30000. Any non-zero heartbeat enables
                    // it, e.g. 2 gives true. Without antiAddictionConfigBo none of these four
                    // setters runs.
                    userInfoEntity.setRealNameMode(antiAddictionInfoStoreJson.optInt("realName", 1));
                    userInfoEntity.setBehaviorMode(antiAddictionInfoStoreJson.optInt("behavior", 1));
                    userInfoEntity.setHeartbeatEnabled(antiAddictionInfoStoreJson.optInt("heartbeat", 0) == 0 ? false : true);
                    userInfoEntity.setHeartbeatGap(antiAddictionInfoStoreJson.optInt("gap", 30 * 1000));
                }

                // av and lv are optional and default to "".
                String av = object.optString("av", "");
                String lv = object.optString("lv", "");
                userInfoEntity.setAV(av);
                userInfoEntity.setLV(lv);

                // 派发数据回调
                notifyDataChanged(userInfoEntity);
                return;
            }
        }
        // 派发业务异常回调
        notifyBusinessException(event, responseBody);
    }
}
