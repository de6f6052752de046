/*
 * Wraps one checkRealName call. It takes a sequence number, registers it under this class's group,
 * builds the request parameters from MangoMiddleware and the given ukey and extension, and then
 * passes on whichever of the three outcomes arrives. Removing the sequence number on every outcome
 * keeps finished calls from staying registered.
 */
package com.cyvenor.fusion.certification;

import android.os.Bundle;

import com.cyvenor.fusion.MangoMiddleware;
import com.cyvenor.fusion.common.annotation.KeepIt;
import com.cyvenor.fusion.common.okhttp.OkHttpCallCanceler;
import com.cyvenor.fusion.network.FusionApi;
import com.cyvenor.fusion.network.NetworkListener;
import com.cyvenor.fusion.network.request.RequestMeta;
import com.cyvenor.fusion.network.response.CertificationEntity;

/**
 * Asks the fusion server (checkRealName) for the real-name state of a user key. The request is
 * registered under its own canceler group, and every outcome removes it again before the
 * callback, which may be null.
 */
@KeepIt
public class CertificationVerifier {
    /**
     * Created once when the class loads, so every verify call shares the same group.
     */
    private static final int GROUP = FusionApi.createGroup();

    @KeepIt
    public static void verify(String ukey, String extension, final CertificationVerifyCallback callback) {
        // The same number names the request to the network call and to the canceler, so both
        // registration and removal must use it.
        final int sequenceNumber = OkHttpCallCanceler.getInstance().getSequenceNumber();
        OkHttpCallCanceler.getInstance().addSequenceNumber(sequenceNumber, GROUP);

        // RequestMeta's fields in order: appId, appKey (signs only), channelId, ukey, extension.
        RequestMeta params = new RequestMeta();
        params.setAppId(MangoMiddleware.getInstance().getAppId());
        params.setAppKey(MangoMiddleware.getInstance().getAppKey());
        params.setChannelId(MangoMiddleware.getInstance().getChannelId());
        params.setUkey(ukey);
        params.setExtension(extension);

        FusionApi.checkRealName(sequenceNumber, params, new NetworkListener<CertificationEntity>() {
            @Override
            public void onFinish(int sequenceNumber, CertificationEntity result, Bundle extra) {
                // Removal runs before the callback, so the entry is gone even if the callback
                // throws.
                OkHttpCallCanceler.getInstance().removeSequenceNumber(sequenceNumber);
                // A null callback is allowed: the request still runs and its entry is still
                // removed.
                if (callback != null) {
                    callback.onFinish(result, extra);
                }
            }

            @Override
            public void onBusinessException(int sequenceNumber, int code, String msg, Bundle extra) {
                OkHttpCallCanceler.getInstance().removeSequenceNumber(sequenceNumber);
                if (callback != null) {
                    callback.onBusinessException(code, msg, extra);
                }
            }

            @Override
            public void onError(int sequenceNumber, int code, String msg, Bundle extra) {
                OkHttpCallCanceler.getInstance().removeSequenceNumber(sequenceNumber);
                if (callback != null) {
                    callback.onError(code, msg, extra);
                }
            }
        });
    }
}
