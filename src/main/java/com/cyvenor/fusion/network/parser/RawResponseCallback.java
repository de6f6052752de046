/*
 * Skips JSON parsing by overriding handleRawResponse. The whole response body becomes the token of
 * a TokenEntity with code 0 and an empty msg, which is sent through notifyDataChanged.
 */
package com.cyvenor.fusion.network.parser;

import android.os.Bundle;

import com.cyvenor.fusion.common.okhttp.listener.DisposeDataHandle;
import com.cyvenor.fusion.common.okhttp.response.CommonCallback;
import com.cyvenor.fusion.network.response.TokenEntity;

public class RawResponseCallback extends CommonCallback<TokenEntity> {

    public RawResponseCallback(int event, Bundle params, DisposeDataHandle handle) {
        super(event, params, handle);
    }

    /**
     * 直接使用原始响应字符串，不做 JSON 解析
     *
     * @param responseBody 响应字符串
     */
    @Override
    protected boolean handleRawResponse(int event, String responseBody) {
        try {
            TokenEntity entity = new TokenEntity();
            entity.setCode(0);
            entity.setMsg("");
            entity.setToken(responseBody);
            notifyDataChanged(entity);
        } catch (Exception e) {
            e.printStackTrace();
            notifyBusinessException(event, responseBody);
        }
        // Returns true on both the success and the exception path.
        return true;
    }
}
