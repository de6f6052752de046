/*
 * Turns a real-name certification response into a CertificationEntity and hands it to
 * notifyDataChanged. The body needs code 0 and a data field whose transformed text is non-empty.
 * Otherwise notifyErrorHappened receives the id, code and msg. A missing code or msg, or data that
 * is not a JSON object, throws out of parseJson.
 */
package com.cyvenor.fusion.network.callback;

import android.os.Bundle;
import android.text.TextUtils;

import com.cyvenor.fusion.common.okhttp.listener.DisposeDataHandle;
import com.cyvenor.fusion.common.okhttp.response.CommonCallback;
import com.cyvenor.fusion.network.response.CertificationEntity;

import org.json.JSONObject;

public class CertificationCallback extends CommonCallback<CertificationEntity> {

    private static final String TAG = CertificationCallback.class.getSimpleName();

    public CertificationCallback(int requestCode, Bundle config, DisposeDataHandle handle) {
        super(requestCode, config, handle);
    }

    @Override
    protected void parseJson(int id, String response) throws Exception {
        JSONObject object = new JSONObject(response);
        int code = object.getInt("code");
        String msg = object.getString("msg");
        boolean dataValidated = code == 0 && object.has("data");
        if (!dataValidated) {
            notifyErrorHappened(id, code, msg);
            return;
        }
        String data = transformDataField(object.optString("data", ""));
        if (data != null && !TextUtils.isEmpty(data)) {
            CertificationEntity entity = new CertificationEntity();
            entity.setCode(code);
            entity.setMsg(msg);

            JSONObject jsonObject = new JSONObject(data);
            if (jsonObject != null) {
                JSONObject realNameBo = jsonObject.optJSONObject("realNameBo");
                if (realNameBo != null) {
                    // These setters run only when realNameBo is present, and then a missing verify
                    // reads false and a missing age reads -1.
                    entity.setCertificationStatus(realNameBo.optBoolean("verify", false));
                    entity.setCertificationAge(realNameBo.optInt("age", -1));
                }
                // av and lv read as empty strings when absent, whether or not realNameBo exists.
                entity.setAV(jsonObject.optString("av", ""));
                entity.setLV(jsonObject.optString("lv", ""));
            }

            notifyDataChanged(entity);
        } else {
            notifyErrorHappened(id, code, msg);
        }

    }

}
