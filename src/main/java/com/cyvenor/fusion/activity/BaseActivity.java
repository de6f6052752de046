/*
 * Base activity that keeps the navigation bar hidden and works around translucent-window
 * orientation handling on API 26. The decor view is hidden in onCreate and onResume, and by
 * default again whenever a system UI visibility change shows the bar. A main-thread Handler hides
 * it 300 ms after focus is gained and cancels that pending task when focus is lost. On API 26 a
 * translucent or floating theme, detected by reflection, has its manifest orientation cleared
 * before super.onCreate and later orientation requests dropped. Subclasses get the launch Intent
 * through onIntentReceived, called from onCreate right after super.onCreate.
 */
package com.cyvenor.fusion.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.cyvenor.fusion.common.VirtualButtonUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class BaseActivity extends Activity {

    private static final String tag = BaseActivity.class.getSimpleName();

    /**
     * Bound to the main looper so the delayed hide runs on the UI thread that owns the decor view.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private boolean windowFocused = false;
    private Runnable hideNavigationTask = new Runnable() {

        @Override
        public void run() {
            VirtualButtonUtil.hide(BaseActivity.this.getWindow().getDecorView());
        }
    };

    /**
     * Reaches the private mActivityInfo field by reflection and sets its orientation to
     * unspecified. Returns true only if every step succeeded; any exception, such as the field
     * being absent or inaccessible, is printed and yields false.
     */
    private boolean clearScreenOrientation() {
        boolean result = false;
        do {
            try {
                Field field = Activity.class.getDeclaredField("mActivityInfo");
                field.setAccessible(true);
                ActivityInfo activityInfo = (ActivityInfo) field.get(this);
                activityInfo.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;

                field.setAccessible(false);
                result = true;

            } catch (Exception e) {
                e.printStackTrace();
            }
        } while(false);

        return result;
    }

    /**
     * Called for each system UI visibility change. When the hide-navigation flag has been cleared,
     * meaning the bar came back, it is hidden again at once; subclasses may override this to react
     * differently.
     */
    protected void handleSystemUiVisibility(int visibility) {

        if ((visibility & VirtualButtonUtil.getSystemUIFlagHideNavigation()) == 0) {
            VirtualButtonUtil.hide(this.getWindow().getDecorView());
        }
    }

    /**
     * Hook run from onCreate after super.onCreate and before the rest of a subclass's onCreate
     * body, and only when getIntent() is non-null. It is empty by default.
     */
    protected void onIntentReceived(@NonNull Intent intent, @Nullable Bundle savedInstanceState) {
    }

    /**
     * Touch coordinates are window-relative, so a point counts as outside only past the window
     * edge plus the scaled touch slop. With slop 16 and width 1080, x = -16 and x = 1096 are
     * inside, while x = -17 and x = 1097 are outside.
     */
    private boolean isOutOfBounds(Activity context, MotionEvent event) {
        final int x = (int) event.getX();
        final int y = (int) event.getY();
        final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
        final View decorView = context.getWindow().getDecorView();
        return (x < -slop) || (y < -slop)
                || (x > (decorView.getWidth()+slop))
                || (y > (decorView.getHeight()+slop));
    }

    /**
     * Reads the platform's internal Window styleable array by reflection, resolves it against this
     * activity's theme and asks ActivityInfo.isTranslucentOrFloating. The TypedArray is recycled
     * even if the invoke throws, and any failure yields false, so the orientation workarounds stay
     * off.
     */
    private boolean isWindowTranslucent() {
        boolean result = false;
        do {
            try {
                Class<?> styleableClass = Class.forName("com.android.internal.R$styleable");
                Field windowField = styleableClass.getField("Window");
                int[] windowStyleable = (int[]) windowField.get(null);

                TypedArray typedArray = obtainStyledAttributes(windowStyleable);
                try {
                    Method method = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
                    method.setAccessible(true);
                    result = (Boolean)method.invoke(null, typedArray);
                    method.setAccessible(false);
                } finally {
                    typedArray.recycle();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        } while(false);

        return result;
    }

    /**
     * While focused, a positive delay replaces any pending hide, so a burst of focus changes
     * produces one hide; a delay of zero hides synchronously. Without focus, the pending hide is
     * cancelled.
     */
    private void scheduleHideNavigation(long delayMillis) {

        if (this.windowFocused) {

            if (delayMillis > 0) {
                handler.removeCallbacks(hideNavigationTask);
                handler.postDelayed(hideNavigationTask, delayMillis);

            } else {
                VirtualButtonUtil.hide(this.getWindow().getDecorView());
            }

        } else {
            handler.removeCallbacks(hideNavigationTask);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Must precede super.onCreate: on API 26 the platform rejects a fixed orientation for
        // translucent or floating activities while the activity is created, so the manifest value
        // is cleared first.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            if (isWindowTranslucent()) {

                boolean result = clearScreenOrientation();
                Log.i(tag, "# >>> [F] onCreate fixOrientation when Oreo, result = " + result);
            }
        }

        super.onCreate(savedInstanceState);

        if (getIntent() != null) {
            onIntentReceived(getIntent(), savedInstanceState);
        }

        VirtualButtonUtil.hide(this.getWindow().getDecorView());
        this.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(
                new View.OnSystemUiVisibilityChangeListener() {

                    @Override
                    public void onSystemUiVisibilityChange(int visibility) {
                        handleSystemUiVisibility(visibility);
                    }
                });

        // Touches outside the window then do not finish the activity; on older versions
        // onTouchEvent drops them instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setFinishOnTouchOutside(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {

        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        VirtualButtonUtil.hide(this.getWindow().getDecorView());
        // The immediate hide covers the unfocused case. If focus is already held this hides again;
        // otherwise it cancels a leftover delayed hide.
        scheduleHideNavigation(0L);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = false;
        do {
            // Only before Honeycomb, where setFinishOnTouchOutside is unavailable: an ACTION_DOWN
            // outside the window is consumed and returned as handled without reaching Activity's
            // handler.
            if (event.getAction() == MotionEvent.ACTION_DOWN
                    && Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                if (isOutOfBounds(this, event)) {
                    Log.i(tag, "# >>> [F] OutOfBounds!");
                    result = true;
                    break;
                }
            }
            result = super.onTouchEvent(event);

        } while(false);

        return result;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Stored before scheduling because scheduleHideNavigation reads it to choose between
        // posting and cancelling.
        windowFocused = hasFocus;
        scheduleHideNavigation(300L);
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // On API 26 with a translucent theme the request is ignored rather than passed to the
        // platform, matching the orientation cleared in onCreate.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            if (isWindowTranslucent()) {
                Log.i(tag, "# >>> [F] avoid calling setRequestedOrientation when Oreo.");

                return;
            }
        }

        super.setRequestedOrientation(requestedOrientation);
    }
}
