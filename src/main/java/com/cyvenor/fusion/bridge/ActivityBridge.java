package com.cyvenor.fusion.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.cyvenor.fusion.activity.ActivityLifecycleHub;
import com.cyvenor.fusion.common.connector.IActivityBridgeConnector;

/**
 * Coordinator's side of the activity bridge. The connector is wrapped in an ActivityBridgeProxy,
 * which ActivityLifecycleHub also gets, so both routes reach the same connector.
 *
 * Each method is named after the Coordinator dispatcher that calls it, but forwards the event of
 * the ActivityLifecycleHub bit that dispatcher checks (the post hook of that event), because the
 * game's MangoSDK.onX call carries that event: onActivityCreate is a restart (0x8000),
 * onSaveInstanceState a create (8), onRestoreState a save-state (0x8000000), onActivityStop a
 * resume (0x2000), onActivityBundle a restore-state (0x20000000), onActivityResume a stop
 * (0x200) and onUserLeaveHint a back press (0x200000); the others carry their own event.
 */
public class ActivityBridge {
    private ActivityBridgeProxy proxy = new ActivityBridgeProxy(null);

    public void setConnector(IActivityBridgeConnector connector) {
        proxy = new ActivityBridgeProxy(connector);
        ActivityLifecycleHub.get().setBridge(proxy);
    }

    public void onActivityCreate(Activity activity) {
        proxy.dispatchPostRestart(activity);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        proxy.dispatchPostActivityResult(activity, requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        proxy.dispatchPostRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    public void onAttachBaseContext(Activity activity, Context base) {
        proxy.dispatchPostAttachBaseContext(activity, base);
    }

    public void onNewIntent(Activity activity, Intent intent) {
        proxy.dispatchPostNewIntent(activity, intent);
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        proxy.dispatchPostConfigurationChanged(activity, newConfig);
    }

    public void onSaveInstanceState(Activity activity, Bundle savedInstanceState) {
        proxy.dispatchPostCreate(activity, savedInstanceState);
    }

    public void onActivityStart(Activity activity) {
        proxy.dispatchPostStart(activity);
    }

    public void onRestoreState(Activity activity, Bundle outState) {
        proxy.dispatchPostSaveInstanceState(activity, outState);
    }

    public void onActivityStop(Activity activity) {
        proxy.dispatchPostResume(activity);
    }

    public void onActivityBundle(Activity activity, Bundle savedInstanceState) {
        proxy.dispatchPostRestoreInstanceState(activity, savedInstanceState);
    }

    public void onActivityPause(Activity activity) {
        proxy.dispatchPostPause(activity);
    }

    public void onActivityResume(Activity activity) {
        proxy.dispatchPostStop(activity);
    }

    public void onActivityDestroy(Activity activity) {
        proxy.dispatchPostDestroy(activity);
    }

    public void onUserLeaveHint(Activity activity) {
        proxy.dispatchPostBackPressed(activity);
    }

    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        proxy.dispatchPostWindowFocusChanged(activity, hasFocus);
    }
}
