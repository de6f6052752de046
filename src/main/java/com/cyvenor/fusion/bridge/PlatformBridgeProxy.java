/*
 * Passes exit, logout, authorization and initialization requests to an IPlatformBridgeConnector,
 * and skips each one when no connector was given.
 */
package com.cyvenor.fusion.bridge;

import android.app.Activity;

import com.cyvenor.fusion.IMangoExitListener;
import com.cyvenor.fusion.common.connector.IPlatformBridgeConnector;

public class PlatformBridgeProxy {
    private IPlatformBridgeConnector mConnector = null;

    private PlatformBridgeProxy() {
    }

    public PlatformBridgeProxy(IPlatformBridgeConnector connector) {
        this.mConnector = connector;
    }

    /**
     * 退出
     */
    public void requestExit(Activity activity, IMangoExitListener exitListener) {
        // Without a connector, the exit listener is never handed on, so this class never triggers
        // it.
        if (mConnector!= null) {
            mConnector.exit(activity, exitListener);
        }
    }

    /**
     * 平台事件，登出
     */
    public void monitorLogout(boolean loggedOut){
        if (null != mConnector){
            this.mConnector.logoutMonitor(loggedOut);
        }
    }

    /**
     * 授权回调
     */
    public void monitorAuthorize(boolean authorized, int event) {
        if (null != mConnector) {
            this.mConnector.authorizeMonitor(authorized, event);
        }
    }

    /**
     * 平台初始化
     */
    public boolean initializePlatform(Activity activity) {
        boolean initializePlatform = false;
        if (mConnector!= null) {
            // The method returns false when there is no connector, so callers cannot tell that
            // case apart from a connector that returned false.
            initializePlatform = mConnector.initialize(activity);
        }
        return initializePlatform;
    }
}
