/*
 * Reads an order response into a VideoInfoEntity holding orderId, cpOrderId, ukey, tm, extra and
 * extension, and passes it to notifyDataChanged. Any other outcome goes to notifyBusinessException
 * with the raw body: code not 0, no data key, or empty transformed data. code and msg are read
 * with getInt and getString, so if either is missing the method throws instead.
 */
package com.cyvenor.fusion.network.parser;

import android.os.Bundle;
import android.text.TextUtils;

import com.cyvenor.fusion.common.okhttp.listener.DisposeDataHandle;
import com.cyvenor.fusion.common.okhttp.response.CommonCallback;
import com.cyvenor.fusion.network.response.VideoInfoEntity;

import org.json.JSONObject;

public class PayOrderCallback extends CommonCallback<VideoInfoEntity> {

    private static final String TAG = PayOrderCallback.class.getSimpleName();

    public PayOrderCallback(int event, Bundle params, DisposeDataHandle handle) {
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
                VideoInfoEntity store = new VideoInfoEntity();
                store.setCode(code);
                store.setMsg(msg);
                JSONObject object = new JSONObject(data);
                // orderId and cpOrderId are required and throw JSONException when absent; ukey, tm
                // and extra fall back to "".
                String orderId = object.getString("orderId");
                String cpOrderId = object.getString("cpOrderId");
                String ukey = object.has("ukey") ? object.getString("ukey") : "";
                String tm = object.optString("tm", "");
                String extra = object.optString("extra", "");
                // extension is kept only when its value is a nested JSON object, and optString
                // then returns that object's JSON text. For example, {"extension":{"a":1}} gives
                // {"a":1}, while a plain string value or a missing key gives "".
                String extension = object.optJSONObject("extension") != null ? object.optString("extension", "") : "";
                store.setOrderId(orderId);
                store.setCpOrderId(cpOrderId);
                store.setUkey(ukey);
                store.setTm(tm);
                store.setExtra(extra);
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
