/*
 * Passes every activity lifecycle hook to the IActivityBridgeConnector given at construction, with
 * one dispatch method per hook. Each method does nothing, or returns false, when the connector is
 * null. Some post hooks also notify other services. Activity results go to MangoShareBridge before
 * the connector, and permission results go to MangoPermission before the connector. Resume and
 * pause are reported to EventReporter after the connector. The boolean hooks pass the connector's
 * answer straight back, so ActivityLifecycleHub can return it to its own caller.
 */
package com.cyvenor.fusion.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.cyvenor.fusion.common.connector.IActivityBridgeConnector;
import com.cyvenor.fusion.permission.MangoPermission;
import com.cyvenor.fusion.report.EventReporter;
import com.cyvenor.fusion.share.MangoShareBridge;

public class ActivityBridgeProxy {
    // 成员变量
    private IActivityBridgeConnector mConnector = null;

    private ActivityBridgeProxy() {
    }
    //构造
    public ActivityBridgeProxy(IActivityBridgeConnector connector) {
        mConnector = connector;
    }
    //所有生命周期的回调 。
    public void dispatchPreRestart(Activity activity) {
        if (mConnector != null) {
            mConnector.onPreRestart(activity);
        }
    }

    public void dispatchPreActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (mConnector != null) {
            mConnector.onPreActivityResult(activity, requestCode, resultCode, data);
        }
    }

    public void dispatchPreRequestPermissionsResult(Activity activity, int requestCode,
                                                    String[] permissions, int[] grantResults) {
        if (mConnector != null) {
            mConnector.onPreRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        }
    }

    public void dispatchPreAttachBaseContext(Activity activity, Context newBase) {
        if (mConnector != null) {
            mConnector.preAttachBaseContext(activity, newBase);
        }
    }

    public void dispatchPreNewIntent(Activity activity, Intent intent) {
        if (mConnector != null) {
            mConnector.onPreNewIntent(activity, intent);
        }
    }

    public void dispatchPreConfigurationChanged(Activity activity, Configuration newConfig) {
        if (mConnector != null) {
            mConnector.onPreConfigurationChanged(activity, newConfig);
        }
    }

    public void dispatchPreCreate(Activity activity, Bundle savedInstanceState) {
        if (mConnector != null) {
            mConnector.onPreCreate(activity, savedInstanceState);
        }
    }

    public void dispatchPreWindowFocusChanged(Activity activity,boolean hasFocus) {
        if (mConnector != null) {
            mConnector.onPreWindowFocusChanged(activity,hasFocus);
        }
    }

    public void dispatchPreStart(Activity activity) {
        if (mConnector != null) {
            mConnector.onPreStart(activity);
        }
    }

    public boolean dispatchPreSaveInstanceState(Activity activity,Bundle outState) {
        if (mConnector != null) {
            // The connector's answer is returned unchanged. With no connector, the answer is
            // false, as in the other boolean hooks.
            return mConnector.onPreSaveInstanceState(activity,outState);
        }

        return false;
    }

    public void dispatchPreResume(Activity activity) {
        if (mConnector != null) {
            mConnector.onPreResume(activity);
        }
    }

    public boolean dispatchPreRestoreInstanceState(Activity activity,Bundle savedInstanceState) {
        if (mConnector != null) {
            return mConnector.onPreRestoreInstanceState(activity,savedInstanceState);
        }

        return false;
    }

    public void dispatchPrePause(Activity activity) {
        if (mConnector != null) {
            mConnector.onPrePause(activity);
        }
    }

    public void dispatchPreStop(Activity activity) {
        if (mConnector != null) {
            mConnector.onPreStop(activity);
        }
    }

    public void dispatchPreDestroy(Activity activity) {
        if (mConnector != null) {
            mConnector.onPreDestroy(activity);
        }
    }

    public boolean dispatchPreBackPressed(Activity activity) {
        if (mConnector != null) {
            return mConnector.onPreBackPressed(activity);
        }
        return false;
    }

    public boolean dispatchPreKeyDown(Activity activity, int keyCode, KeyEvent event) {
        if (mConnector != null) {
            return mConnector.onPreKeyDown(activity, keyCode, event);
        }
        return false;
    }

    public void dispatchPostRestart(Activity activity) {
        if (mConnector != null) {
            mConnector.onPostRestart(activity);
        }
    }

    public void dispatchPostActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Wrapped in try/catch, so a failure in MangoShareBridge is only printed and the connector
        // still receives the result.
        try{
            MangoShareBridge.getInstance().onActivityResult(activity, requestCode, resultCode, data);
        }catch (Exception ex){
            ex.printStackTrace();
        }

        if (mConnector != null) {
            mConnector.onPostActivityResult(activity, requestCode, resultCode, data);
        }
    }

    public void dispatchPostRequestPermissionsResult(Activity activity, int requestCode,
                                               String[] permissions, int[] grantResults) {
        // The SDK's own permission request (startup) takes its answer here, before the connector.
        MangoPermission.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        // There is no try/catch here, so an exception thrown by MangoPermission propagates and the
        // connector is not called.
        if (mConnector != null) {
            mConnector.onPostRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        }
    }

    public void dispatchPostAttachBaseContext(Activity activity, Context newBase) {
        if (mConnector!= null) {
            mConnector.postAttachBaseContext(activity, newBase);
        }
    }

    public void dispatchPostNewIntent(Activity activity, Intent intent) {
        if (mConnector!= null) {
            mConnector.onPostNewIntent(activity, intent);
        }
    }

    public void dispatchPostConfigurationChanged(Activity activity, Configuration newConfig) {
        if (mConnector!= null) {
            mConnector.onPostConfigurationChanged(activity, newConfig);
        }
    }

    public void dispatchPostCreate(Activity activity, Bundle savedInstanceState) {
        if (mConnector!= null) {
            mConnector.onPostCreate(activity, savedInstanceState);
        }
    }

    public void dispatchPostWindowFocusChanged(Activity activity,boolean hasFocus) {
        if (mConnector != null) {
            mConnector.onPostWindowFocusChanged(activity,hasFocus);
        }
    }

    public void dispatchPostStart(Activity activity) {
        if (mConnector!= null) {
            mConnector.onPostStart(activity);
        }
    }

    public void dispatchPostSaveInstanceState(Activity activity,Bundle outState) {
        if (mConnector!= null) {
            mConnector.onPostSaveInstanceState(activity,outState);
        }
    }

    public void dispatchPostResume(Activity activity) {
        if (mConnector!= null) {
            mConnector.onPostResume(activity);
        }
        // Reported after the connector, and whether or not a connector is set, so resume reporting
        // does not depend on it.
        EventReporter.getInstance().onActivityReady(activity);
    }

    public void dispatchPostRestoreInstanceState(Activity activity,Bundle savedInstanceState) {
        if (mConnector!= null) {
            mConnector.onPostRestoreInstanceState(activity,savedInstanceState);
        }
    }

    public void dispatchPostPause(Activity activity) {
        if (mConnector!= null) {
            mConnector.onPostPause(activity);
        }

        // Pause is reported to EventReporter in the same way, after the connector and even when
        // there is none.
        EventReporter.getInstance().onActivityPaused(activity);
    }

    public void dispatchPostStop(Activity activity) {
        if (mConnector!= null) {
            mConnector.onPostStop(activity);
        }
    }

    public void dispatchPostDestroy(Activity activity) {
        if (mConnector!= null) {
            mConnector.onPostDestroy(activity);
        }
    }

    public void dispatchPostBackPressed(Activity activity) {
        if (mConnector!= null) {
            mConnector.onPostBackPressed(activity);
        }
    }

    public boolean dispatchPostKeyDown(Activity activity, int keyCode, KeyEvent event) {
        if (mConnector!= null) {
            // Same contract as the pre key hook: the connector's answer is returned, or false
            // without a connector.
            return mConnector.onPostKeyDown(activity, keyCode, event);
        }

        return false;
    }
}
