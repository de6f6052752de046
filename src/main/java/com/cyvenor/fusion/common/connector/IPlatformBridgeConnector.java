/*
 * Declares the calls the SDK routes to the platform: initialize with the main activity, then
 * login, logout, pay, certification, extra data and exit, each taking the calling Activity. Two
 * monitor methods carry authorization and logout outcomes.
 */
package com.cyvenor.fusion.common.connector;

import android.app.Activity;

import com.cyvenor.fusion.IMangoExitListener;
import com.cyvenor.fusion.common.annotation.KeepIt;
import com.cyvenor.fusion.parameters.ExtraDataParameters;
import com.cyvenor.fusion.parameters.PaymentParameters;

/**
 * The platform's own entry points, used while the platform is enabled (initialize returned
 * true); otherwise the plugins of the plugin package do the work.
 */
@KeepIt
public interface IPlatformBridgeConnector {
    void authorizeMonitor(boolean authorized, int code);

    void logoutMonitor(boolean loggedOut);

    boolean initialize(Activity mainActivity);

    void login(Activity callerActivity);

    void logout(Activity callerActivity);

    void pay(Activity callerActivity, String payAction, PaymentParameters parameters);

    void queryCertification(Activity callerActivity, String account, int level);

    void openCertificate(Activity callerActivity, String account, int level);

    void exit(Activity callerActivity, IMangoExitListener listener);

    void submitExtraData(Activity callerActivity, String action, ExtraDataParameters data);
}
