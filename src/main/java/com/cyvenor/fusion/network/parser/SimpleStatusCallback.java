/*
 * Handles responses judged only by their envelope. A code of 0 builds a SimpleEntity with code and
 * msg for notifyDataChanged. Any other code, including a missing one read as -1, goes to
 * notifyBusinessException with the raw body. A response without a data key still counts as
 * success.
 */
package com.cyvenor.fusion.network.parser;

import android.os.Bundle;
import android.text.TextUtils;

import com.cyvenor.fusion.common.okhttp.listener.DisposeDataHandle;
import com.cyvenor.fusion.common.okhttp.response.CommonCallback;
import com.cyvenor.fusion.network.response.SimpleEntity;

import org.json.JSONObject;

public class SimpleStatusCallback extends CommonCallback<SimpleEntity> {

    private static final String TAG = SimpleStatusCallback.class.getSimpleName();

    public SimpleStatusCallback(int event, Bundle params, DisposeDataHandle handle) {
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

        SimpleEntity store = new SimpleEntity();
        store.setCode(code);
        store.setMsg(msg);
        // In the following condition, a null or empty data is not parsed and the entity is still
        // dispatched. Non-empty text that is not a JSON object throws from new JSONObject and
        // leaves parseJson before notifyDataChanged. The if body is empty, so a successful parse
        // changes nothing.
        String data = transformDataField(responseObj.optString("data", ""));
        // 仅校验非空 data 能否按 JSON 解析
        if (data != null && !TextUtils.isEmpty(data) && new JSONObject(data) != null) {
        }
        // 派发数据回调
        notifyDataChanged(store);
    }
}
