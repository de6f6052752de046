/*
 * Adapts middleware platform calls to MiSDK. initialize passes the main activity and
 * MangoMiddleware's parameters to MiSDK.init and returns false. Login and logout outcomes reported
 * to authorizeMonitor and logoutMonitor reach MiSDK.onLogin and onLogout through
 * runOnMainThreadOrQueue. exit ends the app's processes. The login, logout, pay, certification and
 * extra-data calls have empty bodies.
 */
package com.cyvenor.fusion.universal.connector;

import android.app.Activity;
import android.util.Log;

import com.cyvenor.fusion.IMangoExitListener;
import com.cyvenor.fusion.MangoMiddleware;
import com.cyvenor.fusion.common.ProcessHelper;
import com.cyvenor.fusion.common.annotation.KeepIt;
import com.cyvenor.fusion.common.connector.IPlatformBridgeConnector;
import com.cyvenor.fusion.parameters.ExtraDataParameters;
import com.cyvenor.fusion.parameters.PaymentParameters;
import com.cyvenor.fusion.platform.MiSDK;

@KeepIt
public class PlatformBridgeConnector implements IPlatformBridgeConnector {

    private static final String TAG = PlatformBridgeConnector.class.getSimpleName();

    @KeepIt
    public PlatformBridgeConnector() {
    }

    @Override
    public void authorizeMonitor(final boolean authorized, int code) {
        Log.i(TAG, "# >>> [MI] authorized: " + authorized);

        // The login result reaches MiSDK.onLogin through runOnMainThreadOrQueue. The code is only
        // logged and is not passed on.
        MangoMiddleware.getInstance().runOnMainThreadOrQueue(new Runnable() {
            @Override
            public void run() {
                MiSDK.getInstance().onLogin(authorized);
            }
        });

    }

    @Override
    public void logoutMonitor(final boolean loggedOut) {
        // The logout hook: the order task manager forgets the signed-in user.
        MangoMiddleware.getInstance().runOnMainThreadOrQueue(new Runnable() {
            @Override
            public void run() {
                MiSDK.getInstance().onLogout(loggedOut);
            }
        });
    }

    @Override
    public boolean initialize(Activity mainActivity) {
        MiSDK miSDK = MiSDK.getInstance();
        miSDK.init(mainActivity, MangoMiddleware.getInstance().getMangoParameters());

        // Returns false whatever the outcome of MiSDK.init.
        return false;
    }

    @Override
    public void login(Activity callerActivity) {

    }

    @Override
    public void logout(Activity callerActivity) {

    }

    @Override
    public void pay(Activity callerActivity, String payAction, PaymentParameters parameters) {
    }

    @Override
    public void queryCertification(Activity callerActivity, String account, int level) {

    }

    @Override
    public void openCertificate(Activity callerActivity, String account, int level) {

    }

    @Override
    public void exit(Activity callerActivity, IMangoExitListener listener) {
        // Ends the app's processes directly, and the listener is not called.
        ProcessHelper.killAppProcesses();
    }

    @Override
    public void submitExtraData(Activity callerActivity, String action, ExtraDataParameters data) {

    }

}
