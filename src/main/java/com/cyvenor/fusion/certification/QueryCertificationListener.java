/*
 * Single-method callback: the code gives the outcome, and the QueryCertification carries the
 * certified flag and age that go with it.
 */
package com.cyvenor.fusion.certification;

import com.cyvenor.fusion.common.annotation.KeepIt;

/**
 * Result of MangoSDK.queryCertification: 400002 certified, 400003 no valid account, other 4000xx
 * codes as the platform reports them.
 */
@KeepIt
public interface QueryCertificationListener {
    @KeepIt
    void onQueryCertificationFinish(int code, QueryCertification certification);
}
