/*
 * Activity that brackets its lifecycle, input and result callbacks with notifications to the
 * ActivityLifecycleHub singleton: a pre dispatch before the Activity implementation and a post
 * dispatch after it, both with the same arguments. Back press, saving state and restoring state
 * let the pre dispatch veto the step. When it returns true, both the platform call and the post
 * dispatch are skipped. The other overrides call super unconditionally, so hub code sees those
 * steps but does not decide whether they run.
 */
package com.cyvenor.fusion.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

public class ChannelActivity extends Activity {

    private static final String tag = ChannelActivity.class.getName();

    @Override
    protected void attachBaseContext(Context newBase) {
        // The pre notification runs before super attaches newBase, so at that point the activity
        // has no base context and hub code has to use newBase directly.
        ActivityLifecycleHub.get().dispatchPreAttachBaseContext(this, newBase);
        super.attachBaseContext(newBase);
        ActivityLifecycleHub.get().dispatchPostAttachBaseContext(this, newBase);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        ActivityLifecycleHub.get().dispatchPreActivityResult(this, requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
        ActivityLifecycleHub.get().dispatchPostActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // A true result means the hub handled back: the default handling does not run, so the
        // activity is not finished by it, and no post notification is sent.
        if (!ActivityLifecycleHub.get().dispatchPreBackPressed(this)) {
            super.onBackPressed();
            ActivityLifecycleHub.get().dispatchPostBackPressed(this);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        ActivityLifecycleHub.get().dispatchPreConfigurationChanged(this, newConfig);
        super.onConfigurationChanged(newConfig);
        ActivityLifecycleHub.get().dispatchPostConfigurationChanged(this, newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Pre runs before Activity.onCreate and post after it, both with the same saved-state
        // bundle, which is null on a fresh start.
        ActivityLifecycleHub.get().dispatchPreCreate(this, savedInstanceState);
        super.onCreate(savedInstanceState);
        ActivityLifecycleHub.get().dispatchPostCreate(this, savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        ActivityLifecycleHub.get().dispatchPreDestroy(this);
        // Post runs after super.onDestroy, so hub code receiving it should treat the activity as
        // already destroyed.
        super.onDestroy();
        ActivityLifecycleHub.get().dispatchPostDestroy(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        ActivityLifecycleHub.get().dispatchPreKeyDown(this, keyCode, event);
        // Super's result is kept and returned after the post notification, so the hub calls do not
        // change whether the key counts as consumed.
        boolean consumed = super.onKeyDown(keyCode, event);
        ActivityLifecycleHub.get().dispatchPostKeyDown(this, keyCode, event);
        return consumed;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // super.onNewIntent does not replace getIntent(), so hub code should read the new intent
        // from the argument.
        ActivityLifecycleHub.get().dispatchPreNewIntent(this, intent);
        super.onNewIntent(intent);
        ActivityLifecycleHub.get().dispatchPostNewIntent(this, intent);
    }

    @Override
    protected void onPause() {
        ActivityLifecycleHub.get().dispatchPrePause(this);
        super.onPause();
        ActivityLifecycleHub.get().dispatchPostPause(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        ActivityLifecycleHub.get().dispatchPreRequestPermissionsResult(this, requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        ActivityLifecycleHub.get().dispatchPostRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onRestart() {
        ActivityLifecycleHub.get().dispatchPreRestart(this);
        super.onRestart();
        ActivityLifecycleHub.get().dispatchPostRestart(this);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Vetoing skips super, so the platform does not restore view state from the bundle; only
        // the hub's own handling applies.
        if (!ActivityLifecycleHub.get().dispatchPreRestoreInstanceState(this, savedInstanceState)) {
            Log.i(tag, "# >>> [F] super.onRestoreInstanceState");
            super.onRestoreInstanceState(savedInstanceState);
            ActivityLifecycleHub.get().dispatchPostRestoreInstanceState(this, savedInstanceState);
        }
    }

    @Override
    protected void onResume() {
        ActivityLifecycleHub.get().dispatchPreResume(this);
        super.onResume();
        ActivityLifecycleHub.get().dispatchPostResume(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Likewise, a veto here leaves view state out of outState, and the log line marks whether
        // the platform path ran.
        if (!ActivityLifecycleHub.get().dispatchPreSaveInstanceState(this, outState)) {
            Log.i(tag, "# >>> [F] super.onSaveInstanceState");
            super.onSaveInstanceState(outState);
            ActivityLifecycleHub.get().dispatchPostSaveInstanceState(this, outState);
        }
    }

    @Override
    protected void onStart() {
        ActivityLifecycleHub.get().dispatchPreStart(this);
        super.onStart();
        ActivityLifecycleHub.get().dispatchPostStart(this);
    }

    @Override
    protected void onStop() {
        ActivityLifecycleHub.get().dispatchPreStop(this);
        super.onStop();
        ActivityLifecycleHub.get().dispatchPostStop(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ActivityLifecycleHub.get().dispatchPreWindowFocusChanged(this, hasFocus);
        super.onWindowFocusChanged(hasFocus);
        ActivityLifecycleHub.get().dispatchPostWindowFocusChanged(this, hasFocus);
    }
}
