/*
 * Hides the navigation and status bars of a view or activity by combining View's system UI flags
 * and applying them with setSystemUiVisibility. Both the flag lookups and the call go through
 * ReflectionUtil rather than direct references. The activity overload only forwards its window's
 * decor view. Below KitKat nothing happens, and a NullPointerException during the reflective steps
 * is logged instead of thrown.
 */
package com.cyvenor.fusion.common;

import android.app.Activity;
import android.os.Build;
import android.util.Log;
import android.view.View;

import com.cyvenor.fusion.common.annotation.KeepIt;
import com.cyvenor.fusion.common.reflect.ReflectionUtil;

public class VirtualButtonUtil {

    private static final String TAG = VirtualButtonUtil.class.getSimpleName();

    public static int getSystemUIFlagHideNavigation() {
        // The cast unboxes the reflected value, so a null result from the lookup throws
        // NullPointerException here.
        return (Integer) ReflectionUtil.getConstantValue(View.class, "SYSTEM_UI_FLAG_HIDE_NAVIGATION");
    }

    @KeepIt
    public static void hide(Activity activity) {
        hide(activity.getWindow().getDecorView());
    }

    @KeepIt
    public static void hide(View view) {
        // The immersive sticky flag exists only from KitKat on, so older versions are left
        // untouched.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                int SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION = (Integer) ReflectionUtil.getConstantValue(View.class,
                        "SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION");
                int SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN = (Integer) ReflectionUtil.getConstantValue(View.class,
                        "SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN");
                int SYSTEM_UI_FLAG_HIDE_NAVIGATION = (Integer) ReflectionUtil.getConstantValue(View.class,
                        "SYSTEM_UI_FLAG_HIDE_NAVIGATION");
                int SYSTEM_UI_FLAG_FULLSCREEN = (Integer) ReflectionUtil.getConstantValue(View.class,
                        "SYSTEM_UI_FLAG_FULLSCREEN");
                int SYSTEM_UI_FLAG_IMMERSIVE_STICKY = (Integer) ReflectionUtil.getConstantValue(View.class,
                        "SYSTEM_UI_FLAG_IMMERSIVE_STICKY");
                int SYSTEM_UI_FLAG_LAYOUT_STABLE = (Integer) ReflectionUtil.getConstantValue(View.class,
                        "SYSTEM_UI_FLAG_LAYOUT_STABLE");
                // The layout flags let content extend behind the hidden bars, and layout-stable
                // keeps the layout from resizing when they show or hide. Immersive sticky makes
                // the bars come back only briefly after a swipe.
                int uiOptions = SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                        SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                        SYSTEM_UI_FLAG_FULLSCREEN |
                        SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | SYSTEM_UI_FLAG_LAYOUT_STABLE;
                ReflectionUtil.invokeInstanceMethod(view, "setSystemUiVisibility",
                        new Class[]{int.class}, new Object[]{uiOptions});
            } catch (NullPointerException e) {
                Log.e(TAG, "# >>> [C] HideVirtualButton", e);
            }
        }
    }
}
