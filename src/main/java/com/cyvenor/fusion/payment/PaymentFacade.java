/*
 * Holds its own PaymentManager and passes a caller-supplied SignatureProvider to it, so that
 * manager's orders are signed by the caller's code.
 */
package com.cyvenor.fusion.payment;

import android.app.Activity;

import com.cyvenor.fusion.common.annotation.KeepIt;
import com.cyvenor.fusion.parameters.PaymentParameters;

public class PaymentFacade {
    private static final String TAG = PaymentFacade.class.getSimpleName();

    private PaymentManager paymentManager = new PaymentManager();

    /**
     * computeSignature receives the activity and the payment parameters, and its return value is
     * placed in the order unchanged.
     */
    public interface SignatureProvider {
        String computeSignature(Activity activity, PaymentParameters parameters);
    }

    public PaymentFacade() {
    }

    @KeepIt
    public void setDelegate(SignatureProvider delegate) {
        paymentManager.setSignatureProvider(delegate);
    }

}
