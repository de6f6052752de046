/*
 * Adds a retry reset to StartupState: a failed state returns to pending and unfinished, while a
 * succeeded or pending state stays as it is.
 */
package com.cyvenor.fusion.startup;

import com.cyvenor.fusion.common.annotation.KeepIt;

public class RetryableState extends StartupState {

    private static final String TAG = RetryableState.class.getSimpleName();

    @KeepIt
    public RetryableState() {
        super();
    }

    public void resetIfFailed() {
        boolean finished = super.clearFailure();
        if (finished) {
            super.reset();
        }
    }
}
