/*
 * Declares one hook per Application callback, each taking the Application first; attachBaseContext
 * comes before onCreate, in the order Android runs them.
 */
package com.cyvenor.fusion.common.connector;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.cyvenor.fusion.common.annotation.KeepIt;

/**
 * Platform hooks for the host Application's callbacks, reached through ApplicationBridgeProxy.
 */
@KeepIt
public interface IApplicationBridgeConnector {
    void attachBaseContext(Application application, Context base);

    void onCreate(Application application);

    void onTerminate(Application application);

    void onLowMemory(Application application);

    void onConfigurationChanged(Application application, Configuration configuration);

    /**
     * level is one of the ComponentCallbacks2 TRIM_MEMORY constants that Android passes to
     * onTrimMemory.
     */
    void onTrimMemory(Application application, int level);
}
