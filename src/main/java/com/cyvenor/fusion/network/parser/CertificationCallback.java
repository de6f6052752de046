/*
 * Turns a JSON response into a CertificationEntity and hands it to notifyDataChanged; the entity
 * carries the code, the msg, the real-name verify flag and age, and the av and lv strings. The
 * response goes to notifyErrorHappened with the event, code and msg instead when the code is not
 * 0, when there is no data key, or when transformDataField turns data into null or an empty
 * string.
 */
package com.cyvenor.fusion.network.parser;

import android.os.Bundle;
import android.text.TextUtils;

import com.cyvenor.fusion.common.okhttp.listener.DisposeDataHandle;
import com.cyvenor.fusion.common.okhttp.response.CommonCallback;
import com.cyvenor.fusion.network.response.CertificationEntity;

import org.json.JSONObject;

public class CertificationCallback extends CommonCallback<CertificationEntity> {

    private static final String TAG = CertificationCallback.class.getSimpleName();

    public CertificationCallback(int event, Bundle params, DisposeDataHandle handle) {
        super(event, params, handle);
    }

    /**
     * 解析响应 JSON，成功时派发数据回调，否则派发错误回调
     *
     * @param responseBody 响应字符串
     */
    @Override
    protected void parseJson(int event, String responseBody) throws Exception {
        JSONObject responseObj = new JSONObject(responseBody);
        // getInt and getString throw when code or msg is missing, so such a response leaves
        // parseJson by exception and reaches neither notifyDataChanged nor notifyErrorHappened.
        int code = responseObj.getInt("code");
        String msg = responseObj.getString("msg");
        boolean success = code == 0 && responseObj.has("data");
        if (success) {
            String data = transformDataField(responseObj.optString("data", ""));
            if (data != null && !TextUtils.isEmpty(data)) {
                CertificationEntity store = new CertificationEntity();
                store.setCode(code);
                store.setMsg(msg);
                JSONObject object = new JSONObject(data);
                if (object != null) {
                    // Without realNameBo the certification status and age setters are never
                    // called; a realNameBo that lacks verify or age yields false or -1.
                    JSONObject realNameInfoValue = object.optJSONObject("realNameBo");
                    if (realNameInfoValue != null) {
                        boolean verified = realNameInfoValue.optBoolean("verify", false);
                        int age = realNameInfoValue.optInt("age", -1);
                        store.setCertificationStatus(verified);
                        store.setCertificationAge(age);
                    }

                    // av and lv are optional and become "" when absent, so the entity always gets
                    // a non-null string for each.
                    String av = object.optString("av", "");
                    store.setAV(av);

                    String lv = object.optString("lv", "");
                    store.setLV(lv);
                }
                // 派发数据回调
                notifyDataChanged(store);
                return;
            }
        }
        // 派发错误回调
        notifyErrorHappened(event, code, msg);
    }
}
