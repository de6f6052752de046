package com.cyvenor.fusion.common.okhttp.listener;

import com.cyvenor.fusion.common.annotation.KeepIt;

/**
 * Carries the listener (a) and the expected data class (b) into a CommonCallback.
 */
@KeepIt
public class DisposeDataHandle {

    public DisposeDataListener a = null;
    public Class<?> b = null;

    @KeepIt
    public DisposeDataHandle(DisposeDataListener listener) {
        this.a = listener;
    }
}
