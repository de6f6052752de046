/*
 * Parses a server-time response into a TimestampEntity and also overrides the base class's
 * transform hook, so a body that is not JSON is decrypted with Cryptography. When the code is 0
 * and data holds a time value, the entity goes to notifyDataChanged. A non-zero code, a missing
 * data key or empty transformed data instead lead to notifyBusinessException with the raw body.
 */
package com.cyvenor.fusion.network.parser;

import android.os.Bundle;
import android.text.TextUtils;

import com.cyvenor.fusion.common.Cryptography;
import com.cyvenor.fusion.common.JsonChecker;
import com.cyvenor.fusion.common.okhttp.listener.DisposeDataHandle;
import com.cyvenor.fusion.common.okhttp.response.CommonCallback;
import com.cyvenor.fusion.network.response.TimestampEntity;

import org.json.JSONObject;

public class TimeCallback extends CommonCallback<TimestampEntity> {

    private static final String TAG = TimeCallback.class.getSimpleName();

    public TimeCallback(int event, Bundle params, DisposeDataHandle handle) {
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
                TimestampEntity store = new TimestampEntity();
                store.setCode(code);
                store.setMsg(msg);
                JSONObject object = new JSONObject(data);
                if (object != null) {
                    // time is required; a data object without it throws JSONException before any
                    // callback is dispatched.
                    long timestamp = object.getLong("time");
                    store.setTimestamp(timestamp);
                }
                // 派发数据回调
                notifyDataChanged(store);
                return;
            }
        }
        // 派发业务异常回调
        notifyBusinessException(event, responseBody);
    }

    /**
     * 非 JSON 的响应先解密；结果为空时返回空字符串
     */
    @Override
    protected String transform(String responseBody) {
        // A null or empty body becomes "", and JSON text passes through unchanged. Any other text
        // is decrypted, and a null or empty decrypt result is also mapped to "", so this method
        // never returns null.
        String data = responseBody;
        if (TextUtils.isEmpty(responseBody)) {
            data = "";
        } else {
            if (!JsonChecker.isJsonString(responseBody)) {
                data = Cryptography.decrypt(responseBody);
            }
            if (TextUtils.isEmpty(data)) {
                data = "";
            }
        }
        return data;
    }
}
