/*
 * Reports whether the calling thread is the one the main Looper runs on; check also prints a stack
 * trace when it is not.
 */
package com.cyvenor.fusion.utils;

import android.os.Looper;

import com.cyvenor.fusion.common.annotation.KeepIt;

public class ThreadChecker {

    private static final String TAG = ThreadChecker.class.getSimpleName();


    @KeepIt
    public static boolean check() {
        try {
            // Throwing and catching here prints the caller's stack before check returns false.
            if (!isMainThread()) {
                throw new RuntimeException("main thread checker failure");
            }
            return true;
        }catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @KeepIt
    public static boolean isMainThread() {
        return Thread.currentThread() == Looper.getMainLooper().getThread();
    }


}
