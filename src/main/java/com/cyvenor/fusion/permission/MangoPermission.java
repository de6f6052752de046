/*
 * Filters a list down to the permissions that are still missing, asks the system for those in one
 * batch, and reports a single all-granted flag. requestPermissions stores the listener in
 * pendingListener under the instance lock, and onRequestPermissionsResult takes and clears it
 * under the same lock, so each stored listener is called at most once. The single instance is
 * created by the holder class the first time getInstance is called.
 */
package com.cyvenor.fusion.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;

import com.cyvenor.fusion.common.annotation.KeepIt;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for the permissions the SDK needs. Only those not yet granted are requested; the answer
 * comes back through the activity's onRequestPermissionsResult, which the activity bridge hands to
 * onRequestPermissionsResult here.
 */
@KeepIt
public class MangoPermission {
    private static final String TAG = MangoPermission.class.getSimpleName();

    /**
     * A fixed code lets onRequestPermissionsResult tell this class's own request apart from other
     * requests that the same activity answers.
     */
    private static final int REQUEST_CODE = 0x4D50;

    /**
     * Only one request can be waiting at a time; reads and writes of it happen while holding this
     * instance's lock.
     */
    private MangoPermissionListener pendingListener;

    @KeepIt
    public interface MangoPermissionListener {
        @KeepIt
        void onPermissionsComplete(boolean allPermissionGranted);
    }

    private MangoPermission() {
    }

    @KeepIt
    public static MangoPermission getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Answers at once with true when nothing is missing (or before Android 6, where install grants
     * them); otherwise the listener waits for the system's answer.
     */
    @KeepIt
    public void requestPermissions(Activity activity, List<String> permissions, MangoPermissionListener listener) {
        List<String> missing = new ArrayList<String>();
        // A null list, or an Android version below 6, skips the check, so missing stays empty and
        // the listener is answered true at once.
        if (permissions != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String permission : permissions) {
                // Null or empty names are skipped and never requested. For example, with one
                // permission already granted and another not, only the second ends up in missing.
                if (!TextUtils.isEmpty(permission)
                        && ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                }
            }
        }
        if (missing.isEmpty()) {
            if (listener != null) {
                listener.onPermissionsComplete(true);
            }
            return;
        }
        Log.i(TAG, "# >>> [F] request permissions: " + missing);
        // The listener is stored before the system request is made, so it is in place by the time
        // the answer is delivered.
        synchronized (this) {
            pendingListener = listener;
        }
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_CODE);
    }

    /**
     * Takes only the answer to this class's own request; the listener is told once.
     */
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE) {
            return;
        }
        MangoPermissionListener listener;
        synchronized (this) {
            listener = pendingListener;
            // Clearing it means a second answer with the same code finds null and notifies nobody.
            pendingListener = null;
        }
        if (listener != null) {
            // An empty result array, which Android delivers when the request is interrupted,
            // counts as not granted. For example, {GRANTED, DENIED} gives false, {} gives false,
            // and {GRANTED, GRANTED} gives true.
            boolean allGranted = grantResults != null && grantResults.length > 0;
            if (grantResults != null) {
                for (int result : grantResults) {
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        allGranted = false;
                    }
                }
            }
            // The listener is called outside the lock, so it may start a new request without
            // blocking on this instance.
            listener.onPermissionsComplete(allGranted);
        }
    }

    /**
     * The holder class is initialised on first use, and the JVM's class initialisation makes that
     * creation happen once even across threads.
     */
    private static class InstanceHolder {
        private static final MangoPermission INSTANCE = new MangoPermission();
    }
}
