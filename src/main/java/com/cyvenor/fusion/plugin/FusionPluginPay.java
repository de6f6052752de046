/*
 * Abstract base for payment plugins that routes pay requests into a PaymentManager and supplies
 * request signatures through the subclass's getSignContent. pay fixes the region and calls
 * preparePay, which installs the signature provider on the delegate before handing it the
 * parameters. The delegate can then reach getSignContent through that provider.
 */
package com.cyvenor.fusion.plugin;

import android.app.Activity;
import android.content.Context;

import com.cyvenor.fusion.common.annotation.KeepIt;
import com.cyvenor.fusion.parameters.PaymentParameters;
import com.cyvenor.fusion.payment.PaymentFacade;
import com.cyvenor.fusion.payment.PaymentManager;

public abstract class FusionPluginPay implements IPluginPay {

    private static final String TAG = FusionPluginPay.class.getSimpleName();

    /**
     * One PaymentManager per plugin instance, reused for every payment.
     */
    private PaymentManager delegate = new PaymentManager();
    /**
     * Adapter that forwards to getSignContent, so subclasses supply signatures without
     * implementing PaymentFacade.SignatureProvider themselves.
     */
    private PaymentFacade.SignatureProvider signProvider = new PaymentFacade.SignatureProvider() {
        @Override
        public String computeSignature(Activity activity, PaymentParameters parameters) {
            return getSignContent(activity, parameters);
        }
    };

    /**
     * Classes that extend pay plugin should implement to return signature of pay request string.
     *
     * @param activity the activity.
     * @param paymentParameters the payment parameters of pay request.
     * @return the signature content.
     */
    @KeepIt
    protected abstract String getSignContent(Activity activity, PaymentParameters paymentParameters);

    /**
     * Payment entry declared for subclasses to implement; nothing in this class calls it.
     */
    @KeepIt
    protected abstract void pay(Context activity,
                                String gameOrder,
                                String gameOrderName,
                                String goodsId,
                                String goodsNumber,
                                String amount,
                                String goodsInfo,
                                String extrasParams,
                                PaymentParameters parameters
    );

    @KeepIt
    protected void preparePay(Activity activity, String currentRegion, PaymentParameters paymentParameters) {

        // The provider is set before every preparePay, so the delegate always has it when a
        // signature is needed.
        delegate.setSignatureProvider(signProvider);
        delegate.preparePay(activity, currentRegion, paymentParameters);

    }

    @Override
    public void pay(Activity activity, String orderId, PaymentParameters paymentParameters) {
        // Every payment through this entry uses "CNY". Subclasses needing another region can call
        // the protected preparePay directly.
        String currentRegion = "CNY";
        preparePay(activity, currentRegion, paymentParameters);
    }

    @Override
    public abstract boolean isSupportMethod(String method);
}
