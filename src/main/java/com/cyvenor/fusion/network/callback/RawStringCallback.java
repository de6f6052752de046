/*
 * Treats the whole response body as a token rather than as JSON, and reports it as a TokenEntity
 * with code 0 and an empty msg.
 */
package com.cyvenor.fusion.network.callback;

import android.os.Bundle;

import com.cyvenor.fusion.common.okhttp.listener.DisposeDataHandle;
import com.cyvenor.fusion.common.okhttp.response.CommonCallback;
import com.cyvenor.fusion.network.response.TokenEntity;

public class RawStringCallback extends CommonCallback<TokenEntity> {

    public RawStringCallback(int requestCode, Bundle config, DisposeDataHandle handle) {
        super(requestCode, config, handle);
    }

    @Override
    protected boolean handleRawResponse(int id, String response) {
        try {
            TokenEntity result = new TokenEntity();
            result.setCode(0);
            result.setMsg("");
            result.setToken(response);
            notifyDataChanged(result);
        } catch (Exception e) {
            e.printStackTrace();
            notifyBusinessException(id, response);
        }
        return true;
    }

}
