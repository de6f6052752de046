/*
 * Turns the notify endpoint's JSON reply into a PayNotifyResult that tells the caller whether to
 * retry and after what gap. parseJson either reports a business exception with the raw JSON or
 * fills a result and passes it to notifyDataChanged.
 */
package com.cyvenor.fusion.customize.pay.callback;

import android.os.Bundle;
import android.text.TextUtils;

import com.cyvenor.fusion.common.okhttp.listener.DisposeDataHandle;
import com.cyvenor.fusion.common.okhttp.response.CommonCallback;
import com.cyvenor.fusion.customize.pay.response.PayNotifyResult;

import org.json.JSONObject;

public class NotifyCallback extends CommonCallback<PayNotifyResult> {
    private static final String TAG = NotifyCallback.class.getSimpleName();

    public NotifyCallback(int sequenceNumber, Bundle extra, DisposeDataHandle handle) {
        super(sequenceNumber, extra, handle);
    }

    @Override
    protected void parseJson(int sequenceNumber, String json) throws Exception {
        JSONObject root = new JSONObject(json);
        // getInt and getString throw if code or msg is missing, so such a reply makes parseJson
        // throw instead of producing a result.
        int code = root.getInt("code");
        String msg = root.getString("msg");
        boolean success = false;
        // A reply counts as success when code is 0 or a data field exists, so code 5 with data
        // still succeeds; only a non-zero code without data becomes a business exception.
        if (code == 0 || root.has("data")) {
            success = true;
        }
        if (!success) {
            notifyBusinessException(sequenceNumber, json);
            return;
        }
        PayNotifyResult result = new PayNotifyResult();
        result.setCode(code);
        result.setMsg(msg);
        String payData = root.optString("data", "");

        String decodeStr = transformDataField(payData);
        // 处理返回值
        if (decodeStr == null || TextUtils.isEmpty(decodeStr)) {
            result.setRetry(true);
            result.setGap(30);
        } else {
            JSONObject data = new JSONObject(decodeStr);
            result.setRetry(data.optBoolean("retry", true));
            result.setGap(data.optInt("gap", 30));
        }
        notifyDataChanged(result);
    }
}
