/*
 * Reduces a response to a SimpleEntity with just code and msg. Only code 0 succeeds, and a missing
 * code reads -1. On failure the raw response goes to notifyBusinessException.
 */
package com.cyvenor.fusion.network.callback;

import android.os.Bundle;
import android.text.TextUtils;

import com.cyvenor.fusion.common.okhttp.listener.DisposeDataHandle;
import com.cyvenor.fusion.common.okhttp.response.CommonCallback;
import com.cyvenor.fusion.network.response.SimpleEntity;

import org.json.JSONObject;

public class PlainResultCallback extends CommonCallback<SimpleEntity> {
    private static final String TAG = PlainResultCallback.class.getSimpleName();

    public PlainResultCallback(int requestCode, Bundle config, DisposeDataHandle handle) {
        super(requestCode, config, handle);
    }

    @Override
    protected void parseJson(int id, String response) throws Exception {
        JSONObject object = new JSONObject(response);
        int code = object.optInt("code", -1);
        String msg = object.optString("msg", "");
        boolean businessValidated = code == 0;
        if (!businessValidated) {
            notifyBusinessException(id, response);
            return;
        }
        SimpleEntity result = new SimpleEntity();
        result.setCode(code);
        result.setMsg(msg);

        String data = transformDataField(object.optString("data", ""));
        // Empty or absent data is allowed, so code 0 alone is enough for success.
        if (data != null && !TextUtils.isEmpty(data)) {
            // Parsed only so that malformed data fails the request.
            JSONObject jsonObject = new JSONObject(data);
            if (jsonObject == null) {

            }
        }

        // The parsed data is discarded, so listeners see only code and msg.
        notifyDataChanged(result);
    }

}
