/*
 * Declares a pre and a post hook for each forwarded Activity callback: attachBaseContext, the
 * lifecycle, and the key, back, configuration, result, state, new-intent, restart and permission
 * events. Every hook takes the Activity first, then the arguments of the callback it wraps, so one
 * connector can serve all activities.
 */
package com.cyvenor.fusion.common.connector;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.cyvenor.fusion.common.annotation.KeepIt;

/**
 * Platform hooks around each activity callback, reached through ActivityBridgeProxy: the pre
 * hook before the activity's own handling, the post hook after it. The boolean pre hooks may
 * claim the event.
 */
@KeepIt
public interface IActivityBridgeConnector {
    void onPreCreate(Activity activity, Bundle bundle);

    void onPostCreate(Activity activity, Bundle bundle);

    void onPreStart(Activity activity);

    void onPostStart(Activity activity);

    void onPreResume(Activity activity);

    void onPostResume(Activity activity);

    void onPrePause(Activity activity);

    void onPostPause(Activity activity);

    void onPreStop(Activity activity);

    void onPostStop(Activity activity);

    /**
     * Declared before onPreDestroy, but the order of declarations here says nothing about the
     * order of calls.
     */
    void onPostDestroy(Activity activity);

    void onPreDestroy(Activity activity);

    void onPreWindowFocusChanged(Activity activity, boolean hasFocus);

    void onPostWindowFocusChanged(Activity activity, boolean hasFocus);

    /**
     * Wraps attachBaseContext, which Android runs before onCreate, so these are the first hooks an
     * activity reaches.
     */
    void preAttachBaseContext(Activity activity, Context base);

    void postAttachBaseContext(Activity activity, Context base);

    boolean onPreBackPressed(Activity activity);

    void onPostBackPressed(Activity activity);

    boolean onPreKeyDown(Activity activity, int keyCode, KeyEvent event);

    /**
     * The only post hook that returns a value, matching the boolean result of onKeyDown.
     */
    boolean onPostKeyDown(Activity activity, int keyCode, KeyEvent event);

    void onPreConfigurationChanged(Activity activity, Configuration newConfig);

    void onPostConfigurationChanged(Activity activity, Configuration newConfig);

    void onPreActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onPostActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    boolean onPreSaveInstanceState(Activity activity, Bundle out);

    void onPostSaveInstanceState(Activity activity, Bundle out);

    boolean onPreRestoreInstanceState(Activity activity, Bundle bundle);

    void onPostRestoreInstanceState(Activity activity, Bundle bundle);

    void onPreNewIntent(Activity activity, Intent intent);

    void onPostNewIntent(Activity activity, Intent intent);

    void onPreRestart(Activity activity);

    void onPostRestart(Activity activity);

    /**
     * permissions and grantResults are parallel arrays, as Android delivers them, and an
     * interrupted request can deliver both of them empty.
     */
    void onPreRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    void onPostRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);
}
