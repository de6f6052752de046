/*
 * Plugs the Xiaomi payment into the shared pay flow. The base class does the order work and calls
 * the two protected hooks here: one supplies no sign content, the other passes every order field
 * straight to MiSDK. Only the method name "pay" is reported as supported.
 */
package com.cyvenor.fusion.platform;

import android.app.Activity;
import android.content.Context;

import com.cyvenor.fusion.common.annotation.KeepIt;
import com.cyvenor.fusion.parameters.PaymentParameters;
import com.cyvenor.fusion.plugin.FusionPluginPay;
import com.cyvenor.fusion.utils.Arrays;

/**
 * Thin adapter that forwards pay-plugin calls to the MiSDK singleton. The settings name it for
 * plugin type 2; FusionPluginPay creates the fusion order, and the order it hands back through
 * pay(Context, ...) is paid with MiSDK.pay.
 */
public class MiPay extends FusionPluginPay {
    private static final String TAG = MiPay.class.getSimpleName();
    /**
     * isSupportMethod answers from this list only.
     */
    private static final String[] SUPPORTED_METHODS = {"pay"};

    @KeepIt
    public MiPay(Activity activity) {
        super();
    }

    @Override
    public boolean isSupportMethod(String method) {
        // The match uses equals, so it is exact and case-sensitive: "pay" gives true, while "Pay",
        // "logout" or null give false.
        return Arrays.contain(SUPPORTED_METHODS, method);
    }

    /**
     * Xiaomi's payment takes no content signed by the game for the order: the fusion order request
     * is signed by itself, so the sign content is empty.
     */
    @Override
    protected String getSignContent(Activity activity, PaymentParameters paymentParameters) {
        return "";
    }

    /**
     * The arguments are MiSDK.pay's, in its order: the unique id of the signed-in user, the fusion
     * order id (the CP order id Xiaomi bills and later reports as delivered), then the product and
     * session fields of the order.
     */
    @Override
    protected void pay(Context activity, String userInfo, String orderId, String productId,
                       String productName, String productDesc, String sessionStr,
                       String productPayCode, PaymentParameters parameters) {
        // The cast requires the context to be an Activity; any other Context throws
        // ClassCastException here before MiSDK is reached.
        MiSDK.getInstance().pay((Activity) activity, userInfo, orderId, productId, productName,
                productDesc, sessionStr, productPayCode, parameters);
    }
}
