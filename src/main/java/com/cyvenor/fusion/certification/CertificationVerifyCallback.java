/*
 * Each method matches one NetworkListener method of the verifier, minus the sequence number, which
 * the verifier handles itself.
 */
package com.cyvenor.fusion.certification;

import android.os.Bundle;

import com.cyvenor.fusion.common.annotation.KeepIt;
import com.cyvenor.fusion.network.response.CertificationEntity;

/**
 * Outcome of CertificationVerifier.verify: the server's real-name entity, a business refusal or a
 * transport error.
 */
@KeepIt
public interface CertificationVerifyCallback {
    @KeepIt
    void onFinish(CertificationEntity result, Bundle extra);

    @KeepIt
    void onBusinessException(int resultCode, String message, Bundle extra);

    @KeepIt
    void onError(int resultCode, String message, Bundle extra);
}
