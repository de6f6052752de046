/*
 * Reduces a response to a StatusEntity of code and msg. A code other than 0, including a missing
 * one read as -1, goes to notifyErrorHappened with that code and msg rather than with the raw
 * response.
 */
package com.cyvenor.fusion.network.callback;

import android.os.Bundle;
import android.text.TextUtils;

import com.cyvenor.fusion.common.okhttp.listener.DisposeDataHandle;
import com.cyvenor.fusion.common.okhttp.response.CommonCallback;
import com.cyvenor.fusion.network.response.StatusEntity;

import org.json.JSONObject;

public class ErrorResultCallback extends CommonCallback<StatusEntity> {

    private static final String TAG = ErrorResultCallback.class.getSimpleName();

    public ErrorResultCallback(int requestCode, Bundle config, DisposeDataHandle handle) {
        super(requestCode, config, handle);
    }

    @Override
    protected void parseJson(int id, String response) throws Exception {
        JSONObject object = new JSONObject(response);
        int code = object.optInt("code", -1);
        String msg = object.optString("msg", "");
        boolean businessValidated = code == 0;
        if (!businessValidated) {
            notifyErrorHappened(id, code, msg);
            return;
        }
        StatusEntity result = new StatusEntity();
        result.setCode(code);
        result.setMsg(msg);

        String data = transformDataField(object.optString("data", ""));
        // Empty or absent data is accepted without parsing, so code 0 with no data still succeeds.
        // Non-empty data that is not a JSON object throws out of parseJson.
        if (data != null && !TextUtils.isEmpty(data)) {
            // Parsed only so that malformed data fails the request.
            JSONObject jsonObject = new JSONObject(data);
            if (jsonObject == null) {
            }
        }

        notifyDataChanged(result);
    }

}
