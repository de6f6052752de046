/*
 * Forwards activity lifecycle callbacks to an ActivityBridgeProxy. Each package-private
 * dispatchPre or dispatchPost method calls the bridge only when a bridge has been set and that
 * hook's own bit in FEATURE is on; otherwise it does nothing, or returns false. The pre and post
 * hooks of one callback use adjacent bits, with the pre bit lower, running from 1 up to
 * 0x200000000. The create and destroy hooks also keep a process-wide list of weak references to
 * activities, which isActivityTracked reads. The single instance comes from get(), and no hook has
 * any effect until setBridge has given it a bridge.
 */
package com.cyvenor.fusion.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;

import com.cyvenor.fusion.bridge.ActivityBridgeProxy;
import com.cyvenor.fusion.common.annotation.KeepIt;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ActivityLifecycleHub {
    // 类成员变量
    private static final ArrayList<WeakReference<Activity>> sActivities = new ArrayList<WeakReference<Activity>>();

    /**
     * Null until setBridge is called. While it is null, every dispatch method is a no-op, the
     * boolean ones return false, and the activity list is neither added to nor pruned.
     */
    private ActivityBridgeProxy mBridge;

    @KeepIt
    public long FEATURE = Long.MAX_VALUE;

    @KeepIt
    private ActivityLifecycleHub() {
    }

    @KeepIt
    public static ActivityLifecycleHub get() {
        // The holder class is initialised on the first call, so the instance is created lazily.
        // The JVM's class-initialisation lock makes that creation happen once, even across
        // threads.
        return InstanceHolder.INSTANCE;
    }

    /**
     * Linear scan by reference equality. An entry whose activity has been collected yields null,
     * so it never matches a non-null activity.
     */
    private static <T> boolean containsActivity(ArrayList<WeakReference<T>> activities, T activity) {
        int size = activities.size();
        for (int i = 0; i < size; i++) {
            if (activities.get(i).get() == activity) {
                return true;
            }
        }
        return false;
    }

    private static <T> void addActivity(ArrayList<WeakReference<T>> activities, T activity) {
        // Skipping an activity that is already present keeps out duplicates. That way
        // removeActivity, which stops at its first match, removes the activity completely.
        if (!containsActivity(activities, activity)) {
            activities.add(new WeakReference<T>(activity));
        }
    }

    /**
     * Returns whether an entry was removed. It returns right after remove(i), so the loop never
     * goes on with a stale size and shifted indices.
     */
    private static <T> boolean removeActivity(ArrayList<WeakReference<T>> activities, T activity) {
        int size = activities.size();
        for (int i = 0; i < size; i++) {
            if (activities.get(i).get() == activity) {
                activities.remove(i);
                return true;
            }
        }
        return false;
    }

    void dispatchPreRestart(Activity activity) {
        if (mBridge != null && (FEATURE & 0x4000L) != 0L) {
            mBridge.dispatchPreRestart(activity);
        }
    }

    void dispatchPreActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (mBridge != null && (FEATURE & 0x1000000L) != 0L) {
            mBridge.dispatchPreActivityResult(activity, requestCode, resultCode, data);
        }
    }

    void dispatchPreRequestPermissionsResult(Activity activity, int requestCode,
                                                    String[] permissions, int[] grantResults) {
        if (mBridge != null && (FEATURE & 0x100000000L) != 0L) {
            mBridge.dispatchPreRequestPermissionsResult(activity,
                    requestCode, permissions, grantResults);
        }
    }

    void dispatchPreAttachBaseContext(Activity activity, Context newBase) {
        if (mBridge != null && (FEATURE & 1L) != 0L) {
            mBridge.dispatchPreAttachBaseContext(activity, newBase);
        }
    }

    void dispatchPreNewIntent(Activity activity, Intent intent) {
        if (mBridge != null && (FEATURE & 0x10000L) != 0L) {
            mBridge.dispatchPreNewIntent(activity, intent);
        }
    }

    void dispatchPreConfigurationChanged(Activity activity, Configuration newConfig) {
        if (mBridge != null && (FEATURE & 0x40000000L) != 0L) {
            mBridge.dispatchPreConfigurationChanged(activity, newConfig);
        }
    }

    void dispatchPreCreate(Activity activity, Bundle savedInstanceState) {
        if (mBridge != null && (FEATURE & 4L) != 0L) {
            // The activity is listed before the bridge sees it, so bridge code running during
            // pre-create already finds it through isActivityTracked.
            addActivity(sActivities, activity);

            mBridge.dispatchPreCreate(activity, savedInstanceState);
        }
    }

    void dispatchPreWindowFocusChanged(Activity activity, boolean hasFocus) {
        if (mBridge != null && (FEATURE & 0x400000L) != 0L) {
            mBridge.dispatchPreWindowFocusChanged(activity, hasFocus);
        }
    }

    void dispatchPreStart(Activity activity) {
        if (mBridge != null && (FEATURE & 0x40L) != 0L) {
            mBridge.dispatchPreStart(activity);
        }
    }

    boolean dispatchPreSaveInstanceState(Activity activity, Bundle outState) {
        if (mBridge != null && (FEATURE & 0x4000000L) != 0L) {
            return mBridge.dispatchPreSaveInstanceState(activity, outState);
        }
        // False is the fallback both when no bridge is set and when bit 0x4000000 is off. The
        // other boolean hooks follow the same pattern with their own bits.
        return false;
    }

    void dispatchPreResume(Activity activity) {
        if (mBridge != null && (FEATURE & 0x1000L) != 0L) {
            mBridge.dispatchPreResume(activity);
        }
    }

    boolean dispatchPreRestoreInstanceState(Activity activity, Bundle savedInstanceState) {
        if (mBridge != null && (FEATURE & 0x10000000L) != 0L) {
            return mBridge.dispatchPreRestoreInstanceState(activity, savedInstanceState);
        }
        return false;
    }

    void dispatchPrePause(Activity activity) {
        if (mBridge != null && (FEATURE & 0x400L) != 0L) {
            mBridge.dispatchPrePause(activity);
        }
    }

    void dispatchPreStop(Activity activity) {
        if (mBridge != null && (FEATURE & 0x100L) != 0L) {
            mBridge.dispatchPreStop(activity);
        }
    }

    void dispatchPreDestroy(Activity activity) {
        if (mBridge != null && (FEATURE & 0x10L) != 0L) {
            mBridge.dispatchPreDestroy(activity);
        }
    }

    boolean dispatchPreBackPressed(Activity activity) {
        if (mBridge != null && (FEATURE & 0x100000L) != 0L) {
            return mBridge.dispatchPreBackPressed(activity);
        }
        return false;
    }

    boolean dispatchPreKeyDown(Activity activity, int keyCode, KeyEvent event) {
        if (mBridge != null && (FEATURE & 0x40000L) != 0L) {
            return mBridge.dispatchPreKeyDown(activity, keyCode, event);
        }
        return false;
    }

    void dispatchPostRestart(Activity activity) {
        if (mBridge != null && (FEATURE & 0x8000L) != 0L) {
            mBridge.dispatchPostRestart(activity);
        }
    }

    void dispatchPostActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (mBridge != null && (FEATURE & 0x2000000L) != 0L) {
            mBridge.dispatchPostActivityResult(activity, requestCode, resultCode, data);
        }
    }

    void dispatchPostRequestPermissionsResult(Activity activity, int requestCode,
                                                     String[] permissions, int[] grantResults) {
        if (mBridge != null && (FEATURE & 0x200000000L) != 0L) {
            mBridge.dispatchPostRequestPermissionsResult(activity,
                    requestCode, permissions, grantResults);
        }
    }

    void dispatchPostAttachBaseContext(Activity activity, Context newBase) {
        if (mBridge != null && (FEATURE & 2L) != 0L) {
            mBridge.dispatchPostAttachBaseContext(activity, newBase);
        }
    }

    void dispatchPostNewIntent(Activity activity, Intent intent) {
        if (mBridge != null && (FEATURE & 0x20000L) != 0L) {
            mBridge.dispatchPostNewIntent(activity, intent);
        }
    }

    void dispatchPostConfigurationChanged(Activity activity, Configuration newConfig) {
        if (mBridge != null && (FEATURE & 0x80000000L) != 0L) {
            mBridge.dispatchPostConfigurationChanged(activity, newConfig);
        }
    }

    void dispatchPostCreate(Activity activity, Bundle savedInstanceState) {
        if (mBridge != null && (FEATURE & 8L) != 0L) {
            mBridge.dispatchPostCreate(activity, savedInstanceState);
        }
    }

    void dispatchPostWindowFocusChanged(Activity activity, boolean hasFocus) {
        if (mBridge != null && (FEATURE & 0x800000L) != 0L) {
            mBridge.dispatchPostWindowFocusChanged(activity, hasFocus);
        }
    }

    void dispatchPostStart(Activity activity) {
        if (mBridge != null && (FEATURE & 0x80L) != 0L) {
            mBridge.dispatchPostStart(activity);
        }
    }

    void dispatchPostSaveInstanceState(Activity activity, Bundle outState) {
        if (mBridge != null && (FEATURE & 0x8000000L) != 0L) {
            mBridge.dispatchPostSaveInstanceState(activity, outState);
        }
    }

    void dispatchPostResume(Activity activity) {
        if (mBridge != null && (FEATURE & 0x2000L) != 0L) {
            mBridge.dispatchPostResume(activity);
        }
    }

    void dispatchPostRestoreInstanceState(Activity activity, Bundle savedInstanceState) {
        if (mBridge != null && (FEATURE & 0x20000000L) != 0L) {
            mBridge.dispatchPostRestoreInstanceState(activity, savedInstanceState);
        }
    }

    void dispatchPostPause(Activity activity) {
        if (mBridge != null && (FEATURE & 0x800L) != 0L) {
            mBridge.dispatchPostPause(activity);
        }
    }

    void dispatchPostStop(Activity activity) {
        if (mBridge != null && (FEATURE & 0x200L) != 0L) {
            mBridge.dispatchPostStop(activity);
        }
    }

    void dispatchPostDestroy(final Activity activity) {
        if (mBridge != null && (FEATURE & 0x20L) != 0L) {
            // Removal depends on bit 0x20 and the bridge. If either is missing, a destroyed
            // activity stays listed while it is still reachable. It waits until the activity's
            // onDestroy has returned, so a MangoSDK.onDestroy call after super is still skipped.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // The runnable holds the activity strongly until it runs on the main looper,
                    // so the identity match still finds its entry.
                    removeActivity(sActivities, activity);
                }
            });

            // The bridge is told at once, before the posted removal runs. While the bridge handles
            // post-destroy, the activity therefore still counts as tracked.
            mBridge.dispatchPostDestroy(activity);
        }
    }

    void dispatchPostBackPressed(Activity activity) {
        if (mBridge != null && (FEATURE & 0x200000L) != 0L) {
            mBridge.dispatchPostBackPressed(activity);
        }
    }

    boolean dispatchPostKeyDown(Activity activity, int keyCode, KeyEvent event) {
        if (mBridge != null && (FEATURE & 0x80000L) != 0L) {
            return mBridge.dispatchPostKeyDown(activity, keyCode, event);
        }

        return false;
    }

    public void setBridge(ActivityBridgeProxy bridge) {
        // Replacing or clearing the bridge leaves the activity list untouched. Passing null turns
        // every dispatch off.
        mBridge = bridge;
    }

    public boolean isActivityTracked(Activity activity, long feature) {
        // True only when FEATURE shares at least one bit with the argument and the activity is
        // listed. Example: after activity a is pre-created with the default FEATURE,
        // isActivityTracked(a, 0x4) is true. If FEATURE is then set to 0, it is false even though
        // a is still listed.
        return (FEATURE & feature) != 0L && containsActivity(sActivities, activity);
    }

    private static class InstanceHolder {
        private static final ActivityLifecycleHub INSTANCE = new ActivityLifecycleHub();
    }
}
