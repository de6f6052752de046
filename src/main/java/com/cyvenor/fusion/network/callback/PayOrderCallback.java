/*
 * Parses an order-creation response into a VideoInfoEntity and hands it to notifyDataChanged.
 * Success needs code 0 and a non-empty transformed data field. Otherwise the raw response goes to
 * notifyBusinessException. A missing code or msg throws.
 */
package com.cyvenor.fusion.network.callback;

import android.os.Bundle;
import android.text.TextUtils;

import com.cyvenor.fusion.common.okhttp.listener.DisposeDataHandle;
import com.cyvenor.fusion.common.okhttp.response.CommonCallback;
import com.cyvenor.fusion.network.response.VideoInfoEntity;

import org.json.JSONObject;

public class PayOrderCallback extends CommonCallback<VideoInfoEntity> {

    private static final String TAG = PayOrderCallback.class.getSimpleName();

    public PayOrderCallback(int requestCode, Bundle config, DisposeDataHandle handle) {
        super(requestCode, config, handle);
    }

    @Override
    protected void parseJson(int id, String response) throws Exception {
        JSONObject object = new JSONObject(response);
        int code = object.getInt("code");
        String msg = object.getString("msg");
        boolean dataValidated = code == 0 && object.has("data");
        if (!dataValidated) {
            notifyBusinessException(id, response);
            return;
        }
        String data = transformDataField(object.optString("data", ""));
        if (data != null && !TextUtils.isEmpty(data)) {
            VideoInfoEntity order = new VideoInfoEntity();
            order.setCode(code);
            order.setMsg(msg);

            JSONObject jsonObject = new JSONObject(data);

            // orderId and cpOrderId are required and throw when absent. The remaining fields fall
            // back to empty strings.
            order.setOrderId(jsonObject.getString("orderId"));
            order.setCpOrderId(jsonObject.getString("cpOrderId"));

            if (jsonObject.has("ukey")) {
                order.setUkey(jsonObject.getString("ukey"));
            } else {
                order.setUkey("");
            }

            order.setTm(jsonObject.optString("tm", ""));
            // This extra is a field inside data, not a top-level object of the response.
            order.setExtra(jsonObject.optString("extra", ""));

            String orderExtension = "";
            // extension is kept only when it is a JSON object, stored as its JSON text. A string
            // value, even one holding JSON text, gives an empty string.
            if (jsonObject.optJSONObject("extension") != null) {
                orderExtension = jsonObject.optString("extension", "");
            }
            order.setExtension(orderExtension);

            notifyDataChanged(order);
        } else {
            notifyBusinessException(id, response);
        }
    }

}
