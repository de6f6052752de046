/*
 * Estimates the current server time in whole seconds by pairing a base timestamp with a reading of
 * the monotonic elapsedRealtime clock. The singleton starts with the device wall clock as its
 * base. adjustServerTimestamp replaces the pair, and later wall-clock changes do not affect the
 * estimate.
 */
package com.cyvenor.fusion.common;

import android.os.SystemClock;
import android.util.Log;

public class CurrentServerTimestamp {
    private static final String tag = CurrentServerTimestamp.class.getSimpleName();

    private long baseTimestamp;
    private long baseElapsedRealtime;

    private CurrentServerTimestamp() {
        baseTimestamp = System.currentTimeMillis() / 1000;
        baseElapsedRealtime = SystemClock.elapsedRealtime();
    }

    private static class InstanceHolder {
        private static final CurrentServerTimestamp instance = new CurrentServerTimestamp();
    }

    public static CurrentServerTimestamp getInstance() {
        return CurrentServerTimestamp.InstanceHolder.instance;
    }

    /**
     * _base_realtime must be an elapsedRealtime reading in milliseconds taken at the moment
     * _base_timestamp, in seconds, was valid.
     */
    public void adjustServerTimestamp(long _base_timestamp, long _base_realtime) {
        baseTimestamp = _base_timestamp;
        baseElapsedRealtime = _base_realtime;

        Log.i(tag, "# >>> [F] base timestamp: " + baseTimestamp + " , elapsed realtime: " + baseElapsedRealtime);
    }

    public long calcCurrentServerTimestamp() {
        long current = SystemClock.elapsedRealtime();
        // For example, base 1000 s, base realtime 5000 ms and current realtime 12500 ms give 1000
        // + 7500/1000 = 1007. Integer division drops the partial second.
        return (baseTimestamp + ((current - baseElapsedRealtime) / 1000));
    }

}
