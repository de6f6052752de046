/*
 * Declares the single pay entry point, which takes the activity, a user id and the game's
 * filled-in order, and returns nothing.
 */
package com.cyvenor.fusion.plugin;

import android.app.Activity;

import com.cyvenor.fusion.common.annotation.KeepIt;
import com.cyvenor.fusion.parameters.PaymentParameters;

/**
 * The pay plugin (plugin type 2). Results go back through MangoMiddleware.
 */
@KeepIt
public interface IPluginPay extends IPlugin {
    @KeepIt
    void pay(Activity activity, String userId, PaymentParameters parameters);
}
