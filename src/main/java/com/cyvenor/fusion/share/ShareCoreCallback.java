/*
 * Receives the single outcome of one share request started by ShareCore.
 */
package com.cyvenor.fusion.share;

import com.cyvenor.fusion.common.annotation.KeepIt;

@KeepIt
public interface ShareCoreCallback {
    void onSuccess();

    void onFailure();

    void onCancel();
}
