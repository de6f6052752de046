/*
 * Forwards application callbacks (create, attach base context, configuration change, trim memory,
 * low memory and terminate) to an IApplicationBridgeConnector given at construction. Each method
 * is skipped when that connector is null, and nothing else is done.
 */
package com.cyvenor.fusion.bridge;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.cyvenor.fusion.common.connector.IApplicationBridgeConnector;

public class ApplicationBridgeProxy {
    /**
     * Set only by the public constructor. A null value turns all six dispatch methods into no-ops.
     */
    private IApplicationBridgeConnector mConnector;

    public void dispatchCreate(Application app) {
        if (mConnector != null) {
            mConnector.onCreate(app);
        }
    }

    public void dispatchTrimMemory(Application app, int level) {
        if (mConnector != null) {
            // The trim level is passed on exactly as received.
            mConnector.onTrimMemory(app, level);
        }
    }

    public void dispatchAttachBaseContext(Application app, Context newBase) {
        if (mConnector != null) {
            mConnector.attachBaseContext(app, newBase);
        }
    }

    public void dispatchConfigurationChanged(Application app, Configuration newConfig) {
        if (mConnector != null) {
            mConnector.onConfigurationChanged(app, newConfig);
        }
    }

    public void dispatchTerminate(Application app) {
        if (mConnector != null) {
            mConnector.onTerminate(app);
        }
    }

    public void dispatchLowMemory(Application app) {
        if (mConnector != null) {
            mConnector.onLowMemory(app);
        }
    }

    private ApplicationBridgeProxy() {
    }

    public ApplicationBridgeProxy(IApplicationBridgeConnector connector) {
        mConnector = connector;
    }
}
