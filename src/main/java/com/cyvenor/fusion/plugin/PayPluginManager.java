/*
 * Holds the payment plugin, created as factory type 2, and guards pay calls. state moves from -1
 * before init to 0 during creation and 1 once a plugin exists, and a failed creation leaves it at
 * 0. pay reports CODE_PAY_FAILURE through MangoMiddleware when no plugin exists. Otherwise a 200
 * ms window turns away overlapping calls with CODE_PAY_CANCEL.
 */
package com.cyvenor.fusion.plugin;

import android.app.Activity;
import android.util.Log;

import com.cyvenor.fusion.MangoCode;
import com.cyvenor.fusion.MangoMiddleware;
import com.cyvenor.fusion.base.PluginFactory;
import com.cyvenor.fusion.common.HashMapParcelable;
import com.cyvenor.fusion.parameters.PaymentParameters;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class PayPluginManager {
    public static final String TAG = PayPluginManager.class.getSimpleName();

    private IPluginPay plugin;
    /**
     * -1 means init was never called, 0 means creation started or failed, and 1 means a plugin is
     * ready.
     */
    private AtomicInteger state = new AtomicInteger(-1);
    /**
     * True from the start of an accepted pay call until 200 ms later.
     */
    private AtomicBoolean inPayment = new AtomicBoolean(false);


    public IPluginPay getPlugin() {
        return plugin;
    }

    public void init(Activity activity) {
        state.set(0);
        // Each init call creates a new plugin and replaces any previous one.
        plugin = (IPluginPay) PluginFactory.getInstance().createPlugin(2, activity);
        if (plugin == null) {
            Log.e(TAG, "# >>> [F] initialize [2] failed!");
        } else {
            state.set(1);
        }
    }

    public void pay(Activity activity,
                    String orderId,
                    PaymentParameters paymentParameters
    ) {
        if (plugin == null) {

            // The state value is only logged; every value takes the same failure path.
            int state = this.state.get();
            switch (state) {
                default:
                    Log.e(TAG, "# >>> [F] pay <" + state + ">");

                    HashMapParcelable map = new HashMapParcelable();
                    map.append("4d794d22aa2eae108c045d9fbcb1de0e", orderId);
                    map.append("202a44b67fc5f29b716240e7768c061b", "");
                    map.append("2082edd82242df3734b50bd782937904", "uninitialized.");

                    MangoMiddleware.getInstance().onPlatformPaymentCompleted(
                            MangoCode.CODE_PAY_FAILURE,
                            paymentParameters,
                            map
                    );
                    break;
            }
        } else {
            // Only one caller can flip the flag, and the delayed task clears it after 200 ms
            // whether or not the payment has finished. For example, pays at 0 ms and 250 ms
            // proceed, while one at 150 ms is cancelled.
            if (inPayment.compareAndSet(false, true)) {
                MangoMiddleware.getInstance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        inPayment.set(false);
                    }
                }, 200);

                plugin.pay(activity, orderId, paymentParameters);
            } else {
                // A rejected call still reports a result, so every pay call produces a completion
                // callback.
                HashMapParcelable map = new HashMapParcelable();
                map.append("4d794d22aa2eae108c045d9fbcb1de0e", orderId);
                map.append("202a44b67fc5f29b716240e7768c061b", "");
                map.append("2082edd82242df3734b50bd782937904", "in payment, cancel.");

                MangoMiddleware.getInstance().onPlatformPaymentCompleted(
                        MangoCode.CODE_PAY_CANCEL,
                        paymentParameters,
                        map
                );
            }
        }
    }

}
