/*
 * Parses color strings into ARGB ints, substituting a caller-supplied default when parsing is not
 * possible.
 */
package com.cyvenor.fusion.utils;

import android.graphics.Color;
import android.text.TextUtils;

public class ColorUtils {

    public static int parseColorOrDefault(String text, int defaultColor) {
        int color = defaultColor;
        if (!TextUtils.isEmpty(text)) {
            try {
                // Color.parseColor throws on text it cannot read, so color keeps the default.
                color = Color.parseColor(text);
            } catch (Exception e) {

            }
        }
        return color;
    }
}
