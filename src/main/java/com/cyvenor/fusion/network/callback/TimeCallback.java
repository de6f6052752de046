/*
 * Reads a server timestamp. transform turns the body into JSON text, decrypting it when it is not
 * already JSON, and parseJson reads data.time into a TimestampEntity. A non-zero or missing code,
 * missing data or empty transformed data sends the raw response to notifyBusinessException.
 */
package com.cyvenor.fusion.network.callback;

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

    public TimeCallback(int requestCode, Bundle config, DisposeDataHandle handle) {
        super(requestCode, config, handle);
    }

    @Override
    protected void parseJson(int id, String response) throws Exception {
        JSONObject object = new JSONObject(response);
        int code = object.optInt("code", -1);
        String msg = object.optString("msg", "");
        boolean businessValidated = code == 0 && object.has("data");
        if (!businessValidated) {
            notifyBusinessException(id, response);
            return;
        }
        String data = transformDataField(object.optString("data", ""));
        if (data != null && !TextUtils.isEmpty(data)) {
            TimestampEntity result = new TimestampEntity();
            result.setCode(code);
            result.setMsg(msg);
            JSONObject jsonObject = new JSONObject(data);
            if (jsonObject != null) {
                // time is required. getLong throws when it is absent or not numeric, which ends
                // parseJson without notifying.
                long time = jsonObject.getLong("time");
                result.setTimestamp(time);
            }
            notifyDataChanged(result);
        } else {
            notifyBusinessException(id, response);
        }
    }

    // A response that is not plain JSON is decrypted first.
    @Override
    protected String transform(String responseString) {
        String pureStr = "";
        // Null or empty input returns "" without any decryption attempt.
        if (TextUtils.isEmpty(responseString)) {
        } else {
            boolean validateRawFormat = JsonChecker.isJsonString(responseString);
            if (!validateRawFormat) {
                pureStr = Cryptography.decrypt(responseString);
            } else {
                pureStr = responseString;
            }
            // A decryption that yields null or empty text becomes "", so callers get an empty
            // string rather than null.
            if (TextUtils.isEmpty(pureStr)) {
                pureStr = "";
            }
        }
        return pureStr;
    }

}
