/*
 * Sends each Application callback out in a fixed order: first the platform connector through the
 * current proxy, then every registered listener in the order registerListeners added them. The
 * listener list is a CopyOnWriteArrayList, so a registration made during a dispatch does not
 * disturb that dispatch, which keeps walking the old list. setConnector only swaps the connector
 * proxy and leaves registered listeners in place.
 */
package com.cyvenor.fusion.bridge;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import com.cyvenor.fusion.common.connector.IApplicationBridgeConnector;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Coordinator's side of the application bridge: each Application callback goes through an
 * ApplicationBridgeProxy to the platform connector, then to the application listeners named in
 * the meta-data (registerListeners).
 */
public class ApplicationBridge {
    private static final String TAG = ApplicationBridge.class.getSimpleName();

    private ApplicationBridgeProxy proxy = new ApplicationBridgeProxy(null);
    /**
     * Each listener is wrapped in its own proxy, so it is dispatched the same way as the
     * connector.
     */
    private final CopyOnWriteArrayList<ApplicationBridgeProxy> listeners = new CopyOnWriteArrayList<ApplicationBridgeProxy>();

    public void setConnector(IApplicationBridgeConnector connector) {
        proxy = new ApplicationBridgeProxy(connector);
    }

    /**
     * Each named class is created once through its no-argument constructor and, when it is an
     * IApplicationBridgeConnector, gets the callbacks from now on; its entry is then set to true.
     * A missing or unfit class is logged and skipped.
     */
    public void registerListeners(Application application, HashMap<String, Boolean> names) {
        // The map also records progress: a name whose value is already TRUE is skipped, so calling
        // again with the same map does not add a listener twice.
        for (Map.Entry<String, Boolean> entry : names.entrySet()) {
            // Boolean.TRUE.equals treats a null value like false, so such a name is still tried.
            if (Boolean.TRUE.equals(entry.getValue())) {
                continue;
            }
            try {
                // Needs a no-argument constructor that can be called from here. Any failure, from
                // a missing class to a constructor that throws, goes to the catch below and leaves
                // the entry unchanged.
                Object listener = Class.forName(entry.getKey()).getDeclaredConstructor().newInstance();
                if (listener instanceof IApplicationBridgeConnector) {
                    listeners.add(new ApplicationBridgeProxy((IApplicationBridgeConnector) listener));
                    // setValue writes through to the caller's map, which is how the caller sees
                    // that this name is now registered.
                    entry.setValue(true);
                } else {
                    Log.w(TAG, "# >>> [F] not an application listener: " + entry.getKey());
                }
            } catch (Exception e) {
                Log.w(TAG, "# >>> [F] application listener unavailable: " + entry.getKey() + ", " + e);
            }
        }
    }

    /**
     * Called from the Application's attachBaseContext (through initSdk).
     */
    public void onAttachBaseContext(Application application, Context base, boolean subProcess) {
        // The connector's proxy is always called before any listener.
        proxy.dispatchAttachBaseContext(application, base);
        for (ApplicationBridgeProxy listener : listeners) {
            listener.dispatchAttachBaseContext(application, base);
        }
    }

    /**
     * Called from the Application's onCreate.
     */
    public void onCreate(Application application, boolean subProcess) {
        proxy.dispatchCreate(application);
        // Only listeners registered before this call receive onCreate; a later registerListeners
        // call gets the following callbacks only.
        for (ApplicationBridgeProxy listener : listeners) {
            listener.dispatchCreate(application);
        }
    }

    public void onConfigurationChanged(Application application, Configuration newConfig) {
        proxy.dispatchConfigurationChanged(application, newConfig);
        for (ApplicationBridgeProxy listener : listeners) {
            listener.dispatchConfigurationChanged(application, newConfig);
        }
    }

    public void onTerminate(Application application) {
        proxy.dispatchTerminate(application);
        for (ApplicationBridgeProxy listener : listeners) {
            listener.dispatchTerminate(application);
        }
    }

    public void onLowMemory(Application application) {
        proxy.dispatchLowMemory(application);
        for (ApplicationBridgeProxy listener : listeners) {
            listener.dispatchLowMemory(application);
        }
    }

    public void onTrimMemory(Application application, int level) {
        proxy.dispatchTrimMemory(application, level);
        for (ApplicationBridgeProxy listener : listeners) {
            listener.dispatchTrimMemory(application, level);
        }
    }
}
