/*
 * Receives one of three outcomes per request. Each method also gets the CommonCallback, so a
 * listener can read its sequence number and extras, as NetworkConfig does.
 */
package com.cyvenor.fusion.common.okhttp.listener;

import com.cyvenor.fusion.common.annotation.KeepIt;
import com.cyvenor.fusion.common.okhttp.exception.OkHttpException;
import com.cyvenor.fusion.common.okhttp.response.CommonCallback;

/**
 * The three outcomes a CommonCallback reports, each with the callback that produced it.
 */
@KeepIt
public interface DisposeDataListener {

    @KeepIt
    void onSuccess(CommonCallback callback, Object result);

    @KeepIt
    void onFailure(CommonCallback callback, OkHttpException exception);

    @KeepIt
    void onBusinessException(CommonCallback callback, int statusCode, String content);
}
