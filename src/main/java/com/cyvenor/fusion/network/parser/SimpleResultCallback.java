/*
 * Handles responses judged only by their envelope. A code of 0 builds a StatusEntity with code and
 * msg for notifyDataChanged. Any other code, including a missing one read as -1, goes to
 * notifyErrorHappened with the event, code and msg rather than the raw body. A missing data key is
 * not a failure.
 */
package com.cyvenor.fusion.network.parser;

import android.os.Bundle;
import android.text.TextUtils;

import com.cyvenor.fusion.common.okhttp.listener.DisposeDataHandle;
import com.cyvenor.fusion.common.okhttp.response.CommonCallback;
import com.cyvenor.fusion.network.response.StatusEntity;

import org.json.JSONObject;

public class SimpleResultCallback extends CommonCallback<StatusEntity> {

    private static final String TAG = SimpleResultCallback.class.getSimpleName();

    public SimpleResultCallback(int event, Bundle params, DisposeDataHandle handle) {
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
        int code = responseObj.optInt("code", -1);
        String msg = responseObj.optString("msg", "");
        boolean success = code == 0;
        if (!success) {
            notifyErrorHappened(event, code, msg);
            return;
        }

        StatusEntity store = new StatusEntity();
        store.setCode(code);
        store.setMsg(msg);
        // In the following condition, a null or empty data skips the parse and still reaches
        // notifyDataChanged. Non-empty text that is not a JSON object makes new JSONObject throw,
        // so parseJson exits before dispatching. The if body is empty, so a successful parse
        // changes nothing.
        String data = transformDataField(responseObj.optString("data", ""));
        // 仅校验非空 data 能否按 JSON 解析
        if (data != null && !TextUtils.isEmpty(data) && new JSONObject(data) != null) {
        }
        // 派发数据回调
        notifyDataChanged(store);
    }
}
