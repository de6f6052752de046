/*
 * Offers a pass-through to Cryptography.encrypt and a track call that logs a warning with the
 * caller's stack.
 */
package com.cyvenor.fusion.utils;

import android.util.Log;

import com.cyvenor.fusion.common.Cryptography;

public class TrackUtils {
    private static final String TAG = TrackUtils.class.getSimpleName();

    public static String encrypt(String text) {
        return Cryptography.encrypt(text);
    }
    public static void track(String message) {
        // The exception is never thrown; it only records the current call path so printStackTrace
        // can show it.
        Exception exception = new Exception("track " + message);
        exception.printStackTrace();

        Log.w(TAG,"# >>> [F] track " + message);
    }
}
