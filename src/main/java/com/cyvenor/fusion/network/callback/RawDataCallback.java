/*
 * Wraps a successful response in an ApiResponse whose data is the transformed data text, left
 * unparsed for the receiver to read. Code 0 is the only success, and a missing code reads -1. On
 * failure the raw response goes to notifyBusinessException.
 */
package com.cyvenor.fusion.network.callback;

import android.os.Bundle;
import android.text.TextUtils;

import com.cyvenor.fusion.common.okhttp.listener.DisposeDataHandle;
import com.cyvenor.fusion.common.okhttp.response.CommonCallback;
import com.cyvenor.fusion.network.response.ApiResponse;

import org.json.JSONObject;

public class RawDataCallback extends CommonCallback<ApiResponse> {

    private static final String TAG = RawDataCallback.class.getSimpleName();

    public RawDataCallback(int requestCode, Bundle config, DisposeDataHandle handle) {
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
        ApiResponse result = new ApiResponse();
        result.setCode(code);
        result.setMsg(msg);

        String data = transformDataField(object.optString("data", ""));
        // Empty or absent data leaves the data unset while still reporting success.
        if (data != null && !TextUtils.isEmpty(data)) {
            result.setData(data);
        }

        notifyDataChanged(result);
    }

}
