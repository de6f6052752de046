/*
 * Converts strings to boolean, float, int and long. Empty or unparsable input gives false or the
 * caller's default instead of throwing.
 */
package com.cyvenor.fusion.common;

import android.text.TextUtils;

public class TypeConverter {


    public static boolean toBoolean(String value) {
        if (!TextUtils.isEmpty(value)) {
            // An all-digit string is true unless it is exactly "0", so "00" is true. Anything else
            // goes to Boolean.parseBoolean, which accepts only "true", ignoring case.
            if (StringUtils.isNumeric(value)) {
                return !"0".equals(value);
            }
            return Boolean.parseBoolean(value);
        }
        return false;
    }

    public static float toFloat(String value, float defaultValue) {
        try {
            if (!TextUtils.isEmpty(value)) {
                // Parse failures such as NumberFormatException are swallowed, and the default is
                // returned instead.
                return Float.parseFloat(value);
            }
        } catch (Exception ignored) {
        }
        return defaultValue;
    }

    public static int toInteger(String value, int defaultValue) {
        try {
            if (!TextUtils.isEmpty(value)) {
                return Integer.parseInt(value);
            }
        } catch (Exception ignored) {
        }
        return defaultValue;
    }

    public static long toLong(String value, long defaultValue) {
        try {
            if (!TextUtils.isEmpty(value)) {
                return Long.parseLong(value);
            }
        } catch (Exception ignored) {
        }
        return defaultValue;
    }
}
