/*
 * Application-level hooks for the middleware. Only onCreate does anything: it tells
 * MangoMiddleware to wait for platform initialization to complete. The attach, terminate, memory
 * and configuration callbacks are left empty.
 */
package com.cyvenor.fusion.universal.connector;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.cyvenor.fusion.MangoMiddleware;
import com.cyvenor.fusion.common.annotation.KeepIt;
import com.cyvenor.fusion.common.connector.IApplicationBridgeConnector;

@KeepIt
public class ApplicationBridgeConnector implements IApplicationBridgeConnector {

    private static final String TAG = ApplicationBridgeConnector.class.getSimpleName();

    public ApplicationBridgeConnector() {
    }

    @Override
    public void attachBaseContext(Application application, Context base) {
    }

    @Override
    public void onCreate(Application application) {
        MangoMiddleware.getInstance().setWaitForPlatformInitializationComplete(true);
    }

    @Override
    public void onTerminate(Application application) {

    }

    @Override
    public void onLowMemory(Application application) {

    }

    @Override
    public void onConfigurationChanged(Application application, Configuration configuration) {

    }

    @Override
    public void onTrimMemory(Application application, int level) {

    }

}
