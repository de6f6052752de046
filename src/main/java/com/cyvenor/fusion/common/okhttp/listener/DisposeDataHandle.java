/*
 * Pairs a DisposeDataListener with an optional result class in two public, mutable fields.
 */
package com.cyvenor.fusion.common.okhttp.listener;

import com.cyvenor.fusion.common.annotation.KeepIt;

/**
 * Carries the listener and the expected data class into a CommonCallback.
 */
@KeepIt
public class DisposeDataHandle {

    public DisposeDataListener listener = null;
    /**
     * Stays null unless a caller sets it after construction.
     */
    public Class<?> dataClass = null;

    @KeepIt
    public DisposeDataHandle(DisposeDataListener listener) {
        this.listener = listener;
    }
}
