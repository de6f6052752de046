/*
 * Keeps both the raw connector and a proxy around it, and setConnector sets the two together so
 * they always refer to the same connector. Calls the proxy offers go through it. login, logout,
 * the two certification calls, extra data and pay check the raw connector for null and return
 * without doing anything when it is unset.
 */
package com.cyvenor.fusion.bridge;

import android.app.Activity;

import com.cyvenor.fusion.IMangoExitListener;
import com.cyvenor.fusion.common.connector.IPlatformBridgeConnector;
import com.cyvenor.fusion.parameters.ExtraDataParameters;
import com.cyvenor.fusion.parameters.PaymentParameters;

/**
 * Coordinator's side of the platform bridge. Initialization, exit and the two monitors go through
 * PlatformBridgeProxy; the calls the proxy does not carry go to the connector itself. Without a
 * connector every call does nothing and isEnabled is false.
 */
public class PlatformBridge {
    private IPlatformBridgeConnector connector;
    /**
     * Built with null until setConnector runs, so the proxied calls have a target from the start.
     */
    private PlatformBridgeProxy proxy = new PlatformBridgeProxy(null);

    public void setConnector(IPlatformBridgeConnector connector) {
        this.connector = connector;
        // Both fields are replaced together; setting only one would split the calls across two
        // connectors.
        this.proxy = new PlatformBridgeProxy(connector);
    }

    /**
     * Initializes the platform; true means the platform itself serves login, pay and the rest.
     */
    public boolean isEnabled(Activity activity) {
        // Each call runs initializePlatform again instead of reading a stored result.
        return proxy.initializePlatform(activity);
    }

    public void exit(Activity activity, IMangoExitListener listener) {
        proxy.requestExit(activity, listener);
    }

    public void onLogout(boolean loggedOut) {
        proxy.monitorLogout(loggedOut);
    }

    public void onAuthResult(boolean authorized, int value) {
        proxy.monitorAuthorize(authorized, value);
    }

    public void login(Activity activity) {
        if (connector != null) {
            connector.login(activity);
        }
    }

    public void logout(Activity activity) {
        if (connector != null) {
            connector.logout(activity);
        }
    }

    public void openCertificate(Activity activity, String userId, int requestId) {
        if (connector != null) {
            connector.openCertificate(activity, userId, requestId);
        }
    }

    public void queryCertification(Activity activity, String userId, int requestId) {
        if (connector != null) {
            connector.queryCertification(activity, userId, requestId);
        }
    }

    public void submitExtraData(Activity activity, String userId, ExtraDataParameters parameters) {
        if (connector != null) {
            connector.submitExtraData(activity, userId, parameters);
        }
    }

    /**
     * Returns nothing; with no connector the payment is not started and no caller is told.
     */
    public void pay(Activity activity, String userId, PaymentParameters parameters) {
        if (connector != null) {
            connector.pay(activity, userId, parameters);
        }
    }
}
