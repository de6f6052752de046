/*
 * Parses a session response into an AccountInfo and sends it to notifyDataChanged. The entity
 * holds the server time in seconds, a logging flag, an exitPersuade value, and an extension JSON
 * string that gets areaId "1" when it has none. The failure paths (code not 0, no data key, empty
 * transformed data) go to notifyBusinessException with the raw body, while a missing code or msg
 * throws from getInt or getString.
 */
package com.cyvenor.fusion.network.parser;

import android.os.Bundle;
import android.text.TextUtils;

import com.cyvenor.fusion.common.TypeConverter;
import com.cyvenor.fusion.common.okhttp.listener.DisposeDataHandle;
import com.cyvenor.fusion.common.okhttp.response.CommonCallback;
import com.cyvenor.fusion.network.response.AccountInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class SessionCallback extends CommonCallback<AccountInfo> {

    private static final String TAG = SessionCallback.class.getSimpleName();

    public SessionCallback(int event, Bundle params, DisposeDataHandle handle) {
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
        int code = responseObj.getInt("code");
        String msg = responseObj.getString("msg");
        boolean success = code == 0 && responseObj.has("data");
        if (success) {
            String data = transformDataField(responseObj.optString("data", ""));
            if (data != null && !TextUtils.isEmpty(data)) {
                AccountInfo store = new AccountInfo();
                store.setCode(code);
                store.setMsg(msg);
                JSONObject object = new JSONObject(data);
                // The default is device time in seconds, replaced only by a non-empty, all-digit
                // time string passed to TypeConverter.toLong, with device time as its fallback.
                // "-5" or "12.5" fail isDigitsOnly and keep device time, but an absent key yields
                // "0", which is all digits and so is passed on.
                long time = System.currentTimeMillis() / 1000L;
                String timeString = object.optString("time", "0");
                if (!TextUtils.isEmpty(timeString) && TextUtils.isDigitsOnly(timeString)) {
                    time = TypeConverter.toLong(timeString, time);
                }

                // Any non-zero enableLogging turns logging on; a missing exitPersuade becomes -1.
                boolean loggingEnabled = object.optInt("enableLogging", 0) == 0 ? false : true;
                int exitPersuade = object.optInt("exitPersuade", -1);

                // 拿到二级嵌套的 json 对象，若 json 对象中没有 `areaId` 字段的话
                // 手动添加一条 `"areaId": "1"`
                String extension = null;
                if (object.has("extension")) {
                    // optString returns a nested object as its JSON text, so both an object value
                    // and a string holding object JSON parse here. Text that is not a JSON object,
                    // an empty string included, throws, and the catch sets extension to null so
                    // the next block rebuilds it.
                    extension = object.optString("extension", null);
                    try {
                        JSONObject extensionJson = new JSONObject(extension);
                        if (!extensionJson.has("areaId")) {
                            extensionJson.put("areaId", "1");
                            extension = extensionJson.toString();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        extension = null;
                    }
                }

                // Reached when extension was absent, unparseable or empty; each of these ends with
                // extension set to {"areaId":"1"}.
                if (TextUtils.isEmpty(extension)) {
                    try {
                        JSONObject extensionJson = new JSONObject();
                        extensionJson.put("areaId", "1");
                        extension = extensionJson.toString();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                store.setServerTime(time);
                store.setLoggingEnabled(loggingEnabled);
                store.setExitPersuade(exitPersuade);
                store.setExtension(extension);
                // 派发数据回调
                notifyDataChanged(store);
                return;
            }
        }
        // 派发业务异常回调
        notifyBusinessException(event, responseBody);
    }
}
