/*
 * logTrack builds and catches an exception so that its printed stack trace shows the caller's
 * frames, then writes a warning line with the same text. encrypt passes text straight to
 * Cryptography.
 */
package com.cyvenor.fusion.utils;

import android.util.Log;

import com.cyvenor.fusion.common.Cryptography;

public class TrackLogger {

    private static final String TAG = TrackLogger.class.getSimpleName();

    public static String encrypt(String content) {
        return Cryptography.encrypt(content);
    }

    public static void logTrack(String content) {
        try {
            throw new Exception("track " + content);
        } catch (Exception e) {
            e.printStackTrace();
            Log.w(TAG, "# >>> [F] track " + content);
        }
    }

}
