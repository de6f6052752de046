/*
 * Handles a recharge-style response where only the status matters. Code 0 yields a RechargeEntity
 * carrying code and msg, and any other code passes the raw response to notifyBusinessException.
 * The data field is never copied into the result.
 */
package com.cyvenor.fusion.network.callback;

import android.os.Bundle;

import com.cyvenor.fusion.common.okhttp.listener.DisposeDataHandle;
import com.cyvenor.fusion.common.okhttp.response.CommonCallback;
import com.cyvenor.fusion.network.response.RechargeEntity;

import org.json.JSONObject;

public class DataResultCallback extends CommonCallback<RechargeEntity> {

    private static final String TAG = DataResultCallback.class.getSimpleName();

    public DataResultCallback(int requestCode, Bundle config, DisposeDataHandle handle) {
        super(requestCode, config, handle);
    }

    @Override
    protected void parseJson(int id, String response) throws Exception {
        JSONObject object = new JSONObject(response);
        // A missing or non-numeric code reads -1 and so fails, as does any code other than 0. A
        // missing msg becomes empty.
        int code = object.optInt("code", -1);
        String msg = object.optString("msg", "");
        boolean businessValidated = code == 0;
        if (!businessValidated) {
            notifyBusinessException(id, response);
            return;
        }
        RechargeEntity result = new RechargeEntity();
        result.setCode(code);
        result.setMsg(msg);

        String data = transformDataField(object.optString("data", ""));
        // Any non-null data, even an empty one, is parsed so that malformed data fails the request.
        if (data != null) {
            JSONObject jsonObject = new JSONObject(data);
            if (jsonObject == null) {
            }
        }

        notifyDataChanged(result);
    }

}
