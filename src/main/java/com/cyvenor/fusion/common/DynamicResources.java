/*
 * Looks up resource IDs by name and type at runtime in the context's own package, and also offers
 * unit conversions and screen sizes. The typed helpers (anim, drawable, id, layout, string, style)
 * all go through getIdentifier, which logs a warning whenever the lookup returns 0, meaning the
 * resource is undefined. getDrawable and getString build on these IDs, so a missing name produces
 * both a warning and a null result.
 */
package com.cyvenor.fusion.common;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;

public class DynamicResources {

    private static final String tag = DynamicResources.class.getSimpleName();

    /**
     * Passes ret through unchanged, 0 included, so callers still have to test for 0 themselves.
     */
    private static int warnIfUndefined(String name, String type, int ret) {
        if (0 == ret) {
            Log.w(tag, "# >>> [F] resource " + name + ", type " + type + ", undefined.");
        }
        return ret;
    }

    private static Resources.Theme getTheme(Context context) {
        return (context != null) ? context.getTheme() : null;
    }

    public static int anim(Context context, String name) {
        return getIdentifier(context, name, "anim");
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // round half away from zero
        return (int) (dpValue * scale + (dpValue >= 0 ? 1 : -1) * 0.5f);
    }

    public static int drawable(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    public static Drawable getDrawable(Context context, String drawableName) {
        Drawable drawable = null;
        try {
            int id = drawable(context, drawableName);
            // On API 22 and above the context's theme is passed so that themed attributes resolve.
            // An id of 0 from an undefined name makes getDrawable throw, and the catch turns that
            // into a null return.
            if (Build.VERSION.SDK_INT >= 22) {
                drawable = context.getResources().getDrawable(id, getTheme(context));
            } else {
                drawable = context.getResources().getDrawable(id);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return drawable;
    }

    public static int getIdentifier(Context context, String name, String type) {
        return warnIfUndefined(name, type, context.getResources().getIdentifier(name, type, context.getPackageName()));
    }

    public static String getString(Context context, String name) {
        Resources resources = context.getResources();
        int id = string(context, name);
        // Returns null instead of throwing when the name is undefined.
        return (0 != id ? resources.getString(id) : null);
    }

    public static int heightPixels(Context context) {
        // Reads metrics from the application context, not from the passed context itself.
        return context.getApplicationContext().getResources().getDisplayMetrics().heightPixels;
    }

    public static int id(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int layout(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int px2sp(Context context, float pxValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        // Adding 0.5 before truncation rounds non-negative results to the nearest integer. For
        // example, 40px at scaledDensity 3 gives 13.33 + 0.5, which becomes 13.
        return (int) (pxValue / fontScale + 0.5f);
    }

    public static int string(Context context, String name) {
        return getIdentifier(context, name, "string");
    }

    public static int style(Context context, String name) {
        return getIdentifier(context, name, "style");
    }

    public static int widthPixels(Context context) {
        return context.getApplicationContext().getResources().getDisplayMetrics().widthPixels;
    }
}
