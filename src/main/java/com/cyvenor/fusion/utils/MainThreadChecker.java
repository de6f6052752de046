/*
 * Tells whether the calling thread is the main looper's thread. When it is not, check prints a
 * stack trace pointing at the caller and returns false instead of throwing.
 */
package com.cyvenor.fusion.utils;

import android.os.Looper;

import com.cyvenor.fusion.common.annotation.KeepIt;

public class MainThreadChecker {

    private static final String TAG = MainThreadChecker.class.getSimpleName();

    @KeepIt
    public static boolean check() {
        boolean valid = true;

        try {
            if (!isMainThread()) {
                throw new RuntimeException("main thread checker failure");
            }

        } catch (Exception e) {
            e.printStackTrace();
            valid = false;
        }

        return valid;
    }

    @KeepIt
    public static boolean isMainThread() {
        return (Thread.currentThread() == Looper.getMainLooper().getThread());
    }

}
