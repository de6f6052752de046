package com.cyvenor.fusion.universal.connector;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.cyvenor.fusion.common.annotation.KeepIt;
import com.cyvenor.fusion.common.connector.IActivityBridgeConnector;
import com.cyvenor.fusion.platform.MiSDK;

/**
 * Activity lifecycle bridge. Each pre/post pair sits around the activity callback of the same
 * name. Apart from logging, only onPostCreate does any work.
 */
@KeepIt
public class ActivityBridgeConnector implements IActivityBridgeConnector {

    private static final String TAG = ActivityBridgeConnector.class.getSimpleName();

    @KeepIt
    public ActivityBridgeConnector() {
    }

    /**
     * activity - before - created
     */
    @Override
    public void onPreCreate(Activity activity, Bundle bundle) {

    }

    /**
     * activity - after - created
     */
    @Override
    public void onPostCreate(Activity activity, Bundle bundle) {
        Log.i(TAG, "# >>> [MI] onCreate");
        // Platform initialisation is requested only after the activity has been created, not in
        // onPreCreate.
        MiSDK.getInstance().requestInit();
    }

    /**
     * activity - before - started
     */
    @Override
    public void onPreStart(Activity activity) {

    }

    /**
     * activity - after - started
     */
    @Override
    public void onPostStart(Activity activity) {
        Log.i(TAG, "# >>> [MI] onStart");
    }

    /**
     * activity - before - resumed
     */
    @Override
    public void onPreResume(Activity activity) {

    }

    /**
     * activity - after - resumed
     */
    @Override
    public void onPostResume(Activity activity) {
        Log.i(TAG, "# >>> [MI] onResume");
    }

    /**
     * activity - before - paused
     */
    @Override
    public void onPrePause(Activity activity) {

    }

    /**
     * activity - after - paused
     */
    @Override
    public void onPostPause(Activity activity) {
        Log.i(TAG, "# >>> [MI] onPause");
    }

    /**
     * activity - before - stopped
     */
    @Override
    public void onPreStop(Activity activity) {

    }

    /**
     * activity - after - stopped
     */
    @Override
    public void onPostStop(Activity activity) {
        Log.i(TAG, "# >>> [MI] onStop");
    }

    /**
     * activity - after - destroyed
     */
    @Override
    public void onPostDestroy(Activity activity) {
        Log.i(TAG, "# >>> [MI] onDestroy");
    }

    /**
     * activity - before - destroyed
     */
    @Override
    public void onPreDestroy(Activity activity) {

    }

    /**
     * activity - on focus changed (pre)
     */
    @Override
    public void onPreWindowFocusChanged(Activity activity, boolean hasFocus) {

    }

    /**
     * activity - on focus changed (post)
     */
    @Override
    public void onPostWindowFocusChanged(Activity activity, boolean hasFocus) {

    }

    /**
     * activity - before - attach base context
     */
    @Override
    public void preAttachBaseContext(Activity activity, Context base) {

    }

    /**
     * activity - after - attach base context
     */
    @Override
    public void postAttachBaseContext(Activity activity, Context base) {

    }

    /**
     * activity - before : back press
     */
    @Override
    public boolean onPreBackPressed(Activity activity) {
        // Always false, so this connector never claims the back press.
        return false;
    }

    /**
     * activity - after : back press
     */
    @Override
    public void onPostBackPressed(Activity activity) {
        Log.i(TAG, "# >>> [MI] onBackPressed");
    }

    /**
     * activity - pre key down
     */
    @Override
    public boolean onPreKeyDown(Activity activity, int keyCode, KeyEvent event) {
        // Always false, so key events are never consumed before the activity sees them.
        return false;
    }

    /**
     * activity - post key down
     */
    @Override
    public boolean onPostKeyDown(Activity activity, int keyCode, KeyEvent event) {
        // Always false, so key events are never reported as consumed afterwards either.
        return false;
    }

    /**
     * activity - configuration changed (before)
     */
    @Override
    public void onPreConfigurationChanged(Activity activity, Configuration newConfig) {

    }

    /**
     * activity - configuration changed (after)
     */
    @Override
    public void onPostConfigurationChanged(Activity activity, Configuration newConfig) {

    }

    /**
     * activity - before - activity-result
     */
    @Override
    public void onPreActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    /**
     * activity - after : activity-result
     */
    @Override
    public void onPostActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    /**
     * activity - save instance state (pre)
     */
    @Override
    public boolean onPreSaveInstanceState(Activity activity, Bundle out) {
        // override stays false, so this connector never takes over saving instance state.
        boolean override = false;

        return override;
    }

    /**
     * activity - save instance state (post)
     */
    @Override
    public void onPostSaveInstanceState(Activity activity, Bundle out) {

    }

    /**
     * activity - restore instance state (pre)
     */
    @Override
    public boolean onPreRestoreInstanceState(Activity activity, Bundle bundle) {
        // override stays false, so this connector never takes over restoring instance state.
        boolean override = false;

        return override;
    }

    /**
     * activity - restore instance state (post)
     */
    @Override
    public void onPostRestoreInstanceState(Activity activity, Bundle bundle) {

    }

    /**
     * activity - new intent (pre)
     */
    @Override
    public void onPreNewIntent(Activity activity, Intent intent) {

    }

    @Override
    public void onPostNewIntent(Activity activity, Intent intent) {

    }

    /**
     * activity on restart (pre)
     */
    @Override
    public void onPreRestart(Activity activity) {

    }

    /**
     * activity on restart (post)
     */
    @Override
    public void onPostRestart(Activity activity) {
        // This line is tagged [P] rather than [MI] like the other log lines, so a log filter on
        // [MI] will not show it.
        Log.i(TAG, "# >>> [P] onRestart");
    }

    /**
     * activity request permissions (pre)
     */
    @Override
    public void onPreRequestPermissionsResult(Activity activity,
                                              int requestCode,
                                              String[] permissions,
                                              int[] grantResults) {
    }

    /**
     * activity request permissions (post)
     */
    @Override
    public void onPostRequestPermissionsResult(Activity activity,
                                               int requestCode,
                                               String[] permissions,
                                               int[] grantResults) {

    }
}
