/*
 * Obtains the identifier returned by the MSA SDK's getOAID, reaching the SDK only through
 * reflection, so every lookup tolerates missing classes. loadLibrary loads the native module on a
 * supported ABI and then finds the SDK helper class, its InitCert and setGlobalTimeout methods and
 * the SDK generation; initCert and setGlobalTimeout act only after that has succeeded. initMsa
 * builds a dynamic proxy of the SDK's listener interface, calls InitSdk and reports through
 * ResultCallback: at once on failure codes, when the listener fires, or after a 5-second fallback.
 * The last non-empty identifier is kept under the class lock and read back by getOaid.
 */
package com.cyvenor.fusion.common.oaid;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.soloader.SysUtil;
import com.cyvenor.fusion.common.reflect.ReflectionUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class OaidHelper {

    private static final String TAG = OaidHelper.class.getSimpleName();
    /**
     * Both listener types are looked up once, when the class loads; a null here means that type is
     * absent, and which ones exist drives detectVersion and the proxy type in initMsa.
     */
    private static final Class<?> miitListenerClass = ReflectionUtil.findClass("com.bun.miitmdid.interfaces.IIdentifierListener");
    private static final Class<?> supplierListenerClass = ReflectionUtil.findClass("com.bun.supplier.IIdentifierListener");
    private static Class<?> sdkClass;

    // 0 = not checked yet, 1 = supported arch, -1 = unsupported arch
    private static volatile AtomicInteger loadState = new AtomicInteger(0);
    /**
     * Set only after System.loadLibrary returns; setGlobalTimeout, initMsa and initCert all check
     * it first.
     */
    private static volatile AtomicBoolean loaded = new AtomicBoolean(false);
    /**
     * Makes initCert pass a certificate to the SDK at most once; it is set even when
     * initCertMethod turns out to be null.
     */
    private static volatile AtomicBoolean initCalled = new AtomicBoolean(false);
    /**
     * Becomes true on the first complete call and is never reset, so once any result has been
     * reported, the 5-second fallback does nothing.
     */
    private static volatile AtomicBoolean callbackCalled =
            new AtomicBoolean(false);
    private static Method initCertMethod;
    private static Method setTimeoutMethod;
    private static MsaVersion sdkVersion;
    /**
     * Holds -1 until initMsa has stored the InitSdk return value; complete passes this value to
     * the ResultCallback.
     */
    private static int resultCode = -1;
    /**
     * Keeps the last non-empty id delivered, because an empty result never overwrites it.
     */
    private static String oaid = "";
    private static boolean oaidLimited = false;

    public static String getOaid() {
        synchronized (OaidHelper.class) {
            return oaid;
        }
    }


    public static void loadLibrary(String moduleName) {
        if (!TextUtils.isEmpty(moduleName)) {
            if (isSupportedArch()) {
                // An UnsatisfiedLinkError from this call is not caught here, so in that case
                // loaded stays false and the error reaches the caller.
                System.loadLibrary(moduleName);
                loaded.compareAndSet(false, true);
                Log.i(TAG, "# >>> [MSA] loaded");
            } else {
                // On an unsupported ABI, loaded is forced back to false, and initReflection then
                // leaves the reflective fields as they were.
                loaded.compareAndSet(true, false);
                Log.w(TAG, "# >>> [MSA] unsupported arch");
            }
            initReflection();
        }
    }


    /**
     * Returns null for a null class or a missing public method, so callers need only a null check.
     */
    private static Method getMethodSafe(Class<?> clazz, String name, Class<?>... parameterTypes) {
        if (clazz != null) {
            try {
                return clazz.getMethod(name, parameterTypes);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static void setGlobalTimeout(long timeout) {
        // Needs both a loaded library and the method found by initReflection. It is invoked as a
        // static method, hence the null receiver; any reflective failure is printed and ignored.
        if (loaded.get() && setTimeoutMethod != null) {
            try {
                setTimeoutMethod.invoke(null, timeout);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void initMsa(final Context context, final ResultCallback callback) {
        // Each early exit reports through complete with an empty id, so the callback still runs
        // and receives the current resultCode.
        if (!loaded.get()) {
            complete("", false, callback);
            return;
        }
        if (sdkClass == null) {
            complete("", false, callback);
            return;
        }
        // Only the oldest generation needs its JLibrary entry point initialised before InitSdk; a
        // failure there is ignored and the flow continues.
        if (sdkVersion == MsaVersion.V13_V21) {
            try {
                Class<?> jLazyClazz = Class.forName("com.bun.miitmdid.core.JLibrary");
                Method iniMethod = jLazyClazz.getMethod("InitEntry", Context.class);
                iniMethod.invoke(null, context);
            } catch (Exception ignored) {
            }
        }
        // The miit listener type wins when both exist, matching detectVersion, which treats a
        // supplier-only setup as the oldest generation.
        Class<?> listenerClass = null;
        if (miitListenerClass != null) {
            listenerClass = miitListenerClass;
        } else if (supplierListenerClass != null) {
            listenerClass = supplierListenerClass;
        }
        if (listenerClass == null) {
            complete("", false, callback);
            return;
        }
        // The proxy sends the SDK's listener calls to OaidInvocationHandler, which extracts the id
        // and calls complete back here. Its class loader comes from the listener type.
        Object listenerProxy = Proxy.newProxyInstance(listenerClass.getClassLoader(),
                new Class[]{listenerClass}, new OaidInvocationHandler(sdkVersion, new OaidInvocationHandler.OaidCallback() {
                    @Override
                    public void onOaid(String oaid, boolean oaidLimited) {
                        complete(oaid, oaidLimited, callback);
                    }
                }));
        resultCode = invokeInitSdk(context, listenerClass, listenerProxy);
        // Every code except 1008614 and 1008610 completes at once with an empty id; the separate
        // branches all behave the same way.
        if (resultCode == -1) {
            complete("", false, callback);
        } else if (resultCode == 1008616) {
            complete("", false, callback);
        } else if (resultCode == 1008612) {
            complete("", false, callback);
        } else if (resultCode == 1008613) {
            complete("", false, callback);
        } else if (resultCode == 1008611) {
            complete("", false, callback);
        } else if (resultCode == 1008615) {
            complete("", false, callback);
        } else if (resultCode == 1008614) {
            // report an empty result after 5 seconds as a fallback, unless the result came first
            LooperExecutor.getInstance().executeDelayed(new Runnable() {
                @Override
                public void run() {
                    // Checked when the delay expires: if a result was already reported the
                    // fallback does nothing; otherwise the caller gets an empty result with the
                    // current code.
                    if (!callbackCalled.get()) {
                        failCallback(callback);
                    }
                }
            }, 5000);
        } else if (resultCode == 1008610) { // success
            Log.i(TAG, "# >>> [DEVICE] [MSA] result ok (sync)");
            // waiting for async result, callback is called outside
        } else {
            complete("", false, callback);
        }
    }

    private static void failCallback(ResultCallback callback) {
        complete("", false, callback);
    }

    /**
     * Marks that a result was reported, stores it, then notifies. The callback gets only the code;
     * callers read the id through getOaid.
     */
    private static void complete(String oaid, boolean oaidLimited, ResultCallback callback) {
        callbackCalled.compareAndSet(false, true);
        setResult(oaid, oaidLimited);
        if (callback != null) {
            callback.onResult(OaidHelper.resultCode);
        }
    }

    private static void setResult(String oaid, boolean oaidLimited) {
        synchronized (OaidHelper.class) {
            // Empty ids are dropped, so a failure after a success keeps the earlier id and its
            // limited flag.
            if (!TextUtils.isEmpty(oaid)) {
                OaidHelper.oaid = oaid;
                OaidHelper.oaidLimited = oaidLimited;
            }
        }
    }

    public static void initCert(Context context, String path) {
        // The && skips compareAndSet while the library isn't loaded, so an early call doesn't use
        // up the single allowed run.
        if (loaded.get() && initCalled.compareAndSet(false, true)) {
            if (initCertMethod != null) {
                try {
                    initCertMethod.invoke(null, context, path);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Tries the three-argument InitSdk first. If that lookup or call throws, it tries the
     * six-argument form with every flag set to true. If both fail, it returns -1.
     */
    private static int invokeInitSdk(Context context, Class<?> listenerClass, Object listenerProxy) {
        int result = -1;
        try {
            result = (int) sdkClass.getMethod("InitSdk", Context.class, boolean.class, listenerClass)
                    .invoke(null, context, true, listenerProxy);
        } catch (Exception ignored) {
            try {
                result = (int) sdkClass.getMethod("InitSdk", Context.class, boolean.class, boolean.class,
                        boolean.class, boolean.class, listenerClass).invoke(null, context, true, true, true,
                        true, listenerProxy);
            } catch (Exception ignored2) {
            }
        }
        return result;
    }

    /**
     * Defaults to the middle generation. A supplier-only listener means the oldest, and an
     * InitCert method, checked last, means the newest whatever the listeners; for example, the
     * miit listener plus InitCert gives V26_.
     */
    private static MsaVersion detectVersion() {
        MsaVersion version = MsaVersion.V22_V25;
        if (null == miitListenerClass && supplierListenerClass != null) {
            version = MsaVersion.V13_V21;
        }
        if (initCertMethod != null) {
            version = MsaVersion.V26_;
        }
        return version;
    }

    /**
     * Records the ABI decision in loadState, based on the ro.product.cpu.abi system property read
     * by reflection, or on SysUtil's supported-ABI list if that reflection throws. Returns true
     * only when the state has ended at 1.
     */
    private static boolean isSupportedArch() {
        try {
            Class<?> systemPropertyClass = Class.forName("android.os.SystemProperties");
            Method get = systemPropertyClass.getMethod("get", String.class, String.class);
            String abi = (String) get.invoke(systemPropertyClass, "ro.product.cpu.abi", "");
            if (abi.contains("")) {
                loadState.set(-1);
            } else {
                loadState.set(1);
            }
        } catch (Throwable ignored) {
            String[] abis = SysUtil.getSupportedAbis();
            for (String abi : abis) {
                if (abi.contains("")) {
                    loadState.compareAndSet(0, -1);
                    break;
                }
            }
            loadState.compareAndSet(0, 1);
        }
        return loadState.compareAndSet(1, 1);
    }

    /**
     * Runs only when the library is loaded. If sdkClass stays null, both method lookups also give
     * null, and initMsa reports failure.
     */
    private static void initReflection() {
        if (loaded.get()) {
            sdkClass = ReflectionUtil.findClass("com.bun.miitmdid.core.MdidSdkHelper");
            initCertMethod = getMethodSafe(sdkClass, "InitCert", Context.class, String.class);
            setTimeoutMethod = getMethodSafe(sdkClass, "setGlobalTimeout", long.class);
            sdkVersion = detectVersion();
        }
    }

    public interface ResultCallback {
        void onResult(int resultCode);
    }
}
