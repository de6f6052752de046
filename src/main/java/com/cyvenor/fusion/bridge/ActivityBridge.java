/*
 * Each on... method forwards one Activity event to the proxy's post hook for that event and does
 * nothing else. Apart from the current proxy, the bridge keeps no state. Calls made before
 * setConnector go to a proxy built with a null connector. setConnector replaces the proxy and
 * hands the same instance to ActivityLifecycleHub, so the hub and this class drive one connector.
 */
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
 * Each method forwards the post hook of the event it is named for, the event whose
 * ActivityLifecycleHub bit the calling Coordinator dispatcher checks.
 */
public class ActivityBridge {
    /**
     * Replaced, never changed in place, by setConnector; events sent before that call reach the
     * proxy made with null.
     */
    private ActivityBridgeProxy proxy = new ActivityBridgeProxy(null);

    public void setConnector(IActivityBridgeConnector connector) {
        // A fresh proxy is made on every call, so a second setConnector drops the earlier
        // connector for both this class and the hub.
        proxy = new ActivityBridgeProxy(connector);
        // Without this line the hub would keep its previous proxy, and the two routes would reach
        // different connectors.
        ActivityLifecycleHub.get().setBridge(proxy);
    }

    public void onActivityRestart(Activity activity) {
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

    /**
     * Forwards only the post-create hook and passes the saved state on unchanged, which is null on
     * a first launch.
     */
    public void onActivityCreate(Activity activity, Bundle savedInstanceState) {
        proxy.dispatchPostCreate(activity, savedInstanceState);
    }

    public void onActivityStart(Activity activity) {
        proxy.dispatchPostStart(activity);
    }

    public void onSaveInstanceState(Activity activity, Bundle outState) {
        proxy.dispatchPostSaveInstanceState(activity, outState);
    }

    public void onActivityResume(Activity activity) {
        proxy.dispatchPostResume(activity);
    }

    public void onRestoreInstanceState(Activity activity, Bundle savedInstanceState) {
        proxy.dispatchPostRestoreInstanceState(activity, savedInstanceState);
    }

    public void onActivityPause(Activity activity) {
        proxy.dispatchPostPause(activity);
    }

    public void onActivityStop(Activity activity) {
        proxy.dispatchPostStop(activity);
    }

    public void onActivityDestroy(Activity activity) {
        proxy.dispatchPostDestroy(activity);
    }

    public void onBackPressed(Activity activity) {
        proxy.dispatchPostBackPressed(activity);
    }

    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        proxy.dispatchPostWindowFocusChanged(activity, hasFocus);
    }
}
