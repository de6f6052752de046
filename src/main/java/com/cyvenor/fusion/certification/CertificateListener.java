/*
 * Single-method callback: the code gives the outcome, and the Certification carries the real-name
 * state that goes with it.
 */
package com.cyvenor.fusion.certification;

import com.cyvenor.fusion.common.annotation.KeepIt;

/**
 * Result of MangoSDK.openCertificate: 300002 certified, 300004 no valid account, other 3000xx
 * codes as the platform reports them.
 */
@KeepIt
public interface CertificateListener {
    @KeepIt
    void onCertificateFinish(int code, Certification certification);
}
