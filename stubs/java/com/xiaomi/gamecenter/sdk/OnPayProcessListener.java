// Stand-in for the Xiaomi game-center SDK (com.xiaomi.gamecenter.sdk, not served): the payment
// callback MiSDK passes to MiCommplatform.miUniPay.
package com.xiaomi.gamecenter.sdk;

public interface OnPayProcessListener {
    /**
     * @param code MiCommplatform.PAY_SUCCESS when the order was paid, otherwise a failure code.
     */
    void finishPayProcess(int code);
}
