package com.cyvenor.fusion.network.parser;

import android.os.Bundle;
import android.text.TextUtils;

import com.cyvenor.fusion.common.okhttp.listener.DisposeDataHandle;
import com.cyvenor.fusion.common.okhttp.response.CommonCallback;
import com.cyvenor.fusion.network.response.BaseEntity;
import com.cyvenor.fusion.network.response.UserInfoEntity;

import org.json.JSONObject;

/**
 * Declared for BaseEntity. The object dispatched on success is a UserInfoEntity.
 */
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
                // All seven getString keys are required, and one missing one throws before any
                // callback. On Android, getString gives a number in string form, so "time":
                // 1700000000 becomes "1700000000".
                userInfoEntity.setName(object.getString("ukey"));
                // Keys go to setters with other names: ukey to name, sdkUserId to avatarUrl,
                // sdkUserName to gender, sdkNickName to birthday, token to city, time to province,
                // extension to signature.
                userInfoEntity.setAvatarUrl(object.getString("sdkUserId"));
                userInfoEntity.setGender(object.getString("sdkUserName"));
                userInfoEntity.setBirthday(object.getString("sdkNickName"));
                userInfoEntity.setCity(object.getString("token"));
                userInfoEntity.setProvince(object.getString("time"));
                userInfoEntity.setSignature(object.getString("extension"));

                JSONObject realNameInfoStoreJson = object.optJSONObject("realNameBo");// 实名信息
                if (realNameInfoStoreJson != null) {
                    // Without realNameBo, subscribed and rank stay unset. A missing verify reads
                    // as false and a missing age as -1.
                    userInfoEntity.setSubscribed(realNameInfoStoreJson.optBoolean("verify", false));
                    userInfoEntity.setRank(realNameInfoStoreJson.optInt("age", -1));
                }
                JSONObject antiAddictionInfoStoreJson = object.optJSONObject("antiAddictionConfigBo");// 防沉迷设置
                if (antiAddictionInfoStoreJson != null) {
                    // Defaults when the object exists but a key is missing: realName 1, behavior
                    // 1, heartbeat off, gap 30000.
                    userInfoEntity.setMinCount(antiAddictionInfoStoreJson.optInt("realName", 1));
                    userInfoEntity.setMaxCount(antiAddictionInfoStoreJson.optInt("behavior", 1));
                    userInfoEntity.setEnabled(antiAddictionInfoStoreJson.optInt("heartbeat", 0) == 0 ? false : true);
                    userInfoEntity.setTimeoutMs(antiAddictionInfoStoreJson.optInt("gap", 30 * 1000));
                }

                // av and lv are optional and default to "". They are stored as vipTitle and badge.
                String av = object.optString("av", "");
                String lv = object.optString("lv", "");
                userInfoEntity.setVipTitle(av);
                userInfoEntity.setBadge(lv);

                // 派发数据回调
                notifyDataChanged(userInfoEntity);
                return;
            }
        }
        // 派发业务异常回调
        notifyBusinessException(event, responseBody);
    }
}
