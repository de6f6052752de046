/*
 * Handles responses judged only by their envelope. A code of 0 produces a RechargeEntity with code
 * and msg that goes to notifyDataChanged. Any other code, including a missing one read as -1, goes
 * to notifyBusinessException with the raw body. A missing data key does not count as failure here.
 */
package com.cyvenor.fusion.network.parser;

import android.os.Bundle;
import android.text.TextUtils;

import com.cyvenor.fusion.common.okhttp.listener.DisposeDataHandle;
import com.cyvenor.fusion.common.okhttp.response.CommonCallback;
import com.cyvenor.fusion.network.response.RechargeEntity;

import org.json.JSONObject;

public class SimpleDataCallback extends CommonCallback<RechargeEntity> {

    private static final String TAG = SimpleDataCallback.class.getSimpleName();

    public SimpleDataCallback(int event, Bundle params, DisposeDataHandle handle) {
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
        int code = responseObj.optInt("code", -1);
        String msg = responseObj.optString("msg", "");
        boolean success = code == 0;
        if (!success) {
            notifyBusinessException(event, responseBody);
            return;
        }

        RechargeEntity store = new RechargeEntity();
        store.setCode(code);
        store.setMsg(msg);
        // A missing data key reaches transformDataField as "". In the following condition, a null
        // result is not parsed. Any non-null result, an empty string included, goes through new
        // JSONObject, and text that is not a JSON object throws before notifyDataChanged. The if
        // body is empty, so a successful parse leaves the entity unchanged.
        String data = transformDataField(responseObj.optString("data", ""));
        // data 非 null 时校验其能否按 JSON 解析
        if (data == null && TextUtils.isEmpty(data) || new JSONObject(data) != null) {
        }
        // 派发数据回调
        notifyDataChanged(store);
    }
}
