/*
 * Acts as the handler behind the dynamic proxy of the SDK listener. When the proxy's onSupport is
 * called, it takes the supplier object from the arguments, reads getOAID and isLimited from it by
 * reflection and passes both to OaidCallback. Every proxied call returns null, and a failure while
 * reading the id delivers an empty id instead.
 */
package com.cyvenor.fusion.common.oaid;

import android.util.Log;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public class OaidInvocationHandler implements InvocationHandler {

    private static final String TAG = OaidInvocationHandler.class.getSimpleName();

    private final OaidCallback callback;
    private final MsaVersion sdkVersion;

    public OaidInvocationHandler(MsaVersion sdkVersion, OaidCallback callback) {
        this.sdkVersion = sdkVersion;
        this.callback = callback;
    }

    public void deliverOaid(String oaid, boolean oaidLimited) {
        if (callback != null) {
            callback.onOaid(oaid, oaidLimited);
        }
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        // Calls without arguments return null at once.
        if (args == null || method == null) {
            return null;
        }
        boolean callbackInovked = "onSupport".equals(method.getName());
        try {
            if (callbackInovked) {
                Object support;
                // The newest SDK passes the supplier as the first argument and older ones as the
                // second; for example, with V22_V25, args[1] is used.
                if (sdkVersion == MsaVersion.V26_) { // 2.6.+
                    support = args[0];
                } else {
                    support = args[1];
                }
                Class<?> sup = support.getClass();
                String oaid = (String) sup.getMethod("getOAID").invoke(support);
                boolean oaidLimited;
                try {
                    // A missing or failing isLimited counts as not limited, and the id already
                    // read is still delivered.
                    oaidLimited = (boolean) sup.getMethod("isLimited").invoke(support);
                } catch (Exception ignored) {
                    oaidLimited = false;
                }
                Log.i(TAG, "" + oaid);
                deliverOaid(oaid, oaidLimited);
            }
        } catch (Exception e) {
            // A failure to read the id, including a null supplier, is reported as an empty id, so
            // the caller still gets a result.
            String msg = (e != null) ? e.getMessage() : "unknown exception";
            Log.e(TAG, "# >>> [MSA] OAID failed: " + msg);
            deliverOaid("", false);
        }
        return null;
    }

    public interface OaidCallback {
        void onOaid(String oaid, boolean oaidLimited);
    }
}
