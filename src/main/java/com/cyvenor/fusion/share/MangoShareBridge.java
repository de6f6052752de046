/*
 * Calls ShareCore's share operations through reflection, so every call still succeeds or fails
 * cleanly when ShareCore and ShareCoreCallback are not on the classpath. Class and method lookups
 * run once during static initialization. The singleton constructor then gets the core instance
 * from ShareCore.getInstance and records whether all three were found. initialize must succeed
 * before any share or activity-result call reaches the core; until then, share calls report
 * onFailure to the caller and onActivityResult does nothing. Core results come back through a
 * dynamic proxy of ShareCoreCallback that forwards them to MangoShareCallback.
 */
package com.cyvenor.fusion.share;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.concurrent.atomic.AtomicBoolean;

public class MangoShareBridge {
    
    /**
     * True only when ShareCore, ShareCoreCallback and a core instance were all found; the
     * constructor sets it once and initialize checks it.
     */
    private static AtomicBoolean initialized = new AtomicBoolean(false);
    /**
     * Set by the first caller of initialize and reset if the core's initialize throws;
     * onActivityResult and the share methods check it before touching the core.
     */
    private static AtomicBoolean started     = new AtomicBoolean(false);
    
    /**
     * Obtained reflectively from ShareCore.getInstance in the constructor; stays null when the
     * class or that method is missing or the call throws.
     */
    private static Object        coreInstance = null;
    /**
     * These fields are declared before the static block, so their lookups have already run when
     * the block reads them; a missing class yields null rather than an exception.
     */
    private static final Class<?>  coreClass       = loadClass("com.cyvenor.fusion.share.ShareCore");
    private static final Class<?>  callbackClass   = loadClass("com.cyvenor.fusion.share.ShareCoreCallback");
    /**
     * Class loader of ShareCoreCallback, used to define each callback proxy so the proxy's
     * interface resolves in the loader that defined it.
     */
    private static ClassLoader classLoader    = null;
    /**
     * Cached public method handles on ShareCore; each is null when ShareCore is absent or has no
     * public method with exactly that signature, and a null handle sends the matching call to the
     * failure path.
     */
    private static Method onActivityResultMethod = null;
    private static Method shareImageToWeChatMethod = null;
    private static Method shareLinkToWeChatMethod = null;
    private static Method shareToWeiboMethod = null;
    
    static {
        if (callbackClass != null) {
            classLoader = callbackClass.getClassLoader();
        } else {
            classLoader = null;
        }
        
        // getMethod matches parameter types exactly with no conversion, so primitive parameters
        // are looked up as int.class and boolean.class.
        onActivityResultMethod = coreClass != null ? findMethod(coreClass, "onActivityResult",
                Activity.class, int.class, int.class, Intent.class) : null;
        shareImageToWeChatMethod = coreClass != null ?
                findMethod(
                        coreClass,
                        "shareImageToWeChat", Context.class, Bitmap.class, int.class,
                        callbackClass) : null;
        shareLinkToWeChatMethod = coreClass != null ?
                findMethod(
                        coreClass,
                        "shareLinkToWeChat", Context.class, String.class, String.class,
                        Bitmap.class, String.class, int.class, callbackClass) : null;
        shareToWeiboMethod = coreClass != null ?
                findMethod(coreClass, "shareToWeibo",
                        Activity.class, String.class, String.class, Bitmap.class, Bitmap.class,
                        String.class, String.class, String.class, String.class, boolean.class,
                        callbackClass) : null;
    }
    
    /**
     * Routes the core callback methods to MangoShareCallback by name. Any other method invoked on
     * the proxy, and every method when the share was made without a callback, is ignored and
     * returns null.
     */
    private static class CallbackHandler implements InvocationHandler {
        
        private MangoShareCallback callback;
        
        CallbackHandler(MangoShareCallback callback) {
            this.callback = callback;
        }
        
        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            if (callback == null) {
                return null;
            }
            // Dispatch is by method name only; the parameter lists of the core's callback methods
            // are not checked.
            if ("onSuccess".equals(method.getName())) {
                callback.onSuccess();
            } else if ("onFailure".equals(method.getName())) {
                callback.onFailure();
            } else if ("onCancel".equals(method.getName())) {
                callback.onCancel();
            }
            
            return null;
        }
    }
    
    /**
     * Holder idiom: INSTANCE, and with it the core lookup in the constructor, is built on the
     * first getInstance call, and class initialization guarantees a single construction.
     */
    private static class MangoShareBridgeHolder {
        private final static MangoShareBridge INSTANCE = new MangoShareBridge();
    }
    
    private MangoShareBridge() {
        coreInstance = createCoreInstance();
        initialized.set(coreClass != null && callbackClass != null && coreInstance != null);
    }
    
    public static MangoShareBridge getInstance() {
        return MangoShareBridgeHolder.INSTANCE;
    }
    
    /**
     * Returns null instead of throwing when the class cannot be found.
     */
    private static Class<?> loadClass(String className) {
        Class<?> clz = null;
        try {
            clz = Class.forName(className);
        } catch (ClassNotFoundException e) {
            // Nothing to do
        }
        return clz;
    }
    
    /**
     * Finds only public methods, inherited ones included; returns null when none matches both the
     * name and the parameter types.
     */
    private static Method findMethod(Class<?> clz, String methodName, Class<?>... paramsTypes) {
        Method method = null;
        try {
            method = clz.getMethod(methodName, paramsTypes);
        } catch (NoSuchMethodException e) {
        }
        return method;
    }
    
    /**
     * Invokes getInstance with a null receiver, which works only for a static method; any
     * reflective failure is printed and yields null, which leaves initialized false.
     */
    private static Object createCoreInstance() {
        try {
            return coreClass == null ? null : coreClass.getDeclaredMethod("getInstance").invoke(null);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        
        return null;
    }
    
    /**
     * Forwards the result to ShareCore.onActivityResult once started; before that, or when the
     * core lacks the method, the result is dropped, and exceptions from the core are printed
     * rather than rethrown.
     */
    public void onActivityResult(Activity context, int requestCode, int resultCode, Intent data) {
        if (!started.get()) return;
        
        if (onActivityResultMethod != null) {
            try {
                onActivityResultMethod.invoke(coreInstance, context, requestCode, resultCode, data);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }
    
    public void shareToWeibo(
            Activity activity,
            String title,
            String text,
            Bitmap image,
            Bitmap pageImage,
            String pageUrl,
            String groupId,
            String groupName,
            String groupUrl,
            boolean ignoreWeiboSDK,
            MangoShareCallback callback
    ) {
        // Builds a fresh callback proxy for this call and passes every argument through unchanged,
        // with invoke boxing the boolean; otherwise the caller only hears from the core through
        // the proxy.
        if (started.get() && shareToWeiboMethod != null) {
            try {
                // A new proxy per call keeps each share's callback separate; the handler holds the
                // caller's MangoShareCallback, which may be null.
                Object proxy = Proxy.newProxyInstance(classLoader, new Class[]{callbackClass}, new CallbackHandler(callback));
                shareToWeiboMethod.invoke(
                        coreInstance,
                        activity,
                        title,
                        text,
                        image,
                        pageImage,
                        pageUrl,
                        groupId,
                        groupName,
                        groupUrl,
                        ignoreWeiboSDK,
                        proxy
                );
                
                // Returning here skips the fallback below, so reaching the end of the method means
                // the call was never made or threw.
                return;
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                // An exception thrown inside ShareCore arrives wrapped here; the final catch
                // covers any other runtime exception.
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        
        if (callback != null) callback.onFailure();
    }
    
    /**
     * compareAndSet lets only one caller proceed while started is false. A failed core initialize
     * resets started so that a later call can retry. Nothing happens when initialized is false.
     */
    public void initialize(Application application) {
        // The local variable shadows the static field, hence the class-qualified name on the
        // right.
        boolean initialized = MangoShareBridge.initialized.get();
        if (!initialized || !started.compareAndSet(false, true)) return;
        
        try {
            // getDeclaredMethod finds only methods declared on ShareCore itself; the core receives
            // the application context, not the Application.
            coreClass.getDeclaredMethod("initialize", Context.class).invoke(coreInstance, application.getApplicationContext());
            return;
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        // Reached only after one of the exceptions above.
        started.set(false);
    }
    
    /**
     * Same flow as shareToWeibo: the scene value goes to the core unchanged, and onFailure fires
     * whenever the call cannot be made.
     */
    public void shareImageToWeChat(Context context, Bitmap bitmap, int scene, MangoShareCallback callback) {
        if (started.get() && shareImageToWeChatMethod != null) {
            try {
                Object proxy = Proxy.newProxyInstance(classLoader, new Class[]{callbackClass}, new CallbackHandler(callback));
                shareImageToWeChatMethod.invoke(coreInstance, context, bitmap, scene, proxy);
                
                return;
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        
        if (callback != null) callback.onFailure();
    }
    
    /**
     * Same flow for a link share; the core receives title, description, thumbnail, link and scene
     * in this order.
     */
    public void shareLinkToWeChat(Context context, String title, String desc, Bitmap bitmap, String link, int scene,
                                  MangoShareCallback callback) {
        if (started.get() && shareLinkToWeChatMethod != null) {
            try {
                Object proxy = Proxy.newProxyInstance(classLoader, new Class[]{callbackClass}, new CallbackHandler(callback));
                shareLinkToWeChatMethod.invoke(coreInstance, context, title, desc, bitmap, link, scene, proxy);
                
                return;
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        
        if (callback != null) callback.onFailure();
    }
    
}
