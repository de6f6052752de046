/*
 * Reads and writes single boolean flags in the app-private SharedPreferences file
 * mango.fusion.preference, opening it afresh on each call. Both methods name the file by the same
 * literal, so changing one without the other would split the flags across two files. Because
 * putBoolean returns only after commit, a getBoolean that follows sees the new value.
 */
package com.cyvenor.fusion.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceStore {

    public static void putBoolean(Context context, String key, boolean value) {
        try {
            SharedPreferences preference = context.getSharedPreferences("mango.fusion.preference", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preference.edit();
            editor.putBoolean(key, value);
            // commit writes synchronously on the calling thread. Its boolean result is ignored,
            // and exceptions are printed, not rethrown.
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean getBoolean(Context context, String key) {
        SharedPreferences preference = context.getSharedPreferences("mango.fusion.preference", Context.MODE_PRIVATE);
        // Keys that were never set read as false. Unlike putBoolean, this method does not catch
        // exceptions.
        return preference.getBoolean(key, false);
    }



}
