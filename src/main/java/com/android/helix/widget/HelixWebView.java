/*
 * Web view that lets page script call Java objects registered by name. The page calls the one
 * interface object, Bridge, whose call the web view runs off the main thread. call splits the
 * name, finds the target and an annotated method by reflection, and invokes it. Sync results go
 * straight back as text; async ones arrive through a CompletionHandler, and answer posts them to a
 * page callback on the main thread. Objects should be added before a page finishes loading so
 * injectJavascriptObjects can define their stubs; destroy stops further calls and answers.
 */
package com.android.helix.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.android.helix.callback.CompletionHandler;

import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Web view of the helix web container. JavaScript is on, and Java objects can be handed to the
 * page under a name with {@link #addJavascriptObject(Object, String)}.
 * <p>
 * The page reaches them through the one Java object named {@link #BRIDGE_NAME}:
 * {@code _helix.call("n.getWidgetContent", JSON.stringify({data: arg}))} calls the method
 * {@code getWidgetContent(Object)} of the object added as "n" and returns its result as a string
 * ("" for none). A method whose last parameter is a {@link CompletionHandler} answers later: the
 * page passes the name of a global function in "callback"
 * ({@code {data: arg, callback: "fn"}}), and {@code fn(result)} is evaluated with the result as a
 * string once the method completes. Only methods marked {@link JavascriptInterface} are reached;
 * "data" comes to the method as the parsed JSON value (a JSONObject for an object).
 * When a page has loaded, each added object is also defined in it under its name, so the page
 * may call {@code n.getWidgetContent(arg)} and {@code n.requestJson(arg, function (r) {...})}.
 */
@SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
public class HelixWebView extends WebView {
    private static final String TAG = HelixWebView.class.getSimpleName();
    public static final String BRIDGE_NAME = "_helix";

    // Read on the bridge thread and written from the UI code, hence a concurrent map; the key ""
    // puts the methods directly on window.
    private final Map<String, Object> javascriptObjects = new ConcurrentHashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    // Weak so that a pending answer doesn't keep a finished activity alive; until it is set it
    // holds null, and then only destroy stops answers.
    private WeakReference<Activity> ownerActivity = new WeakReference<>(null);
    // Volatile because call and the posted answers check it on threads other than the one that
    // calls destroy.
    private volatile boolean destroyed = false;

    public HelixWebView(Context context) {
        super(context);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        addJavascriptInterface(new Bridge(), BRIDGE_NAME);
    }

    /**
     * The activity that shows this web view; answers to the page are dropped once it finishes.
     */
    public void setOwnerActivity(Activity activity) {
        this.ownerActivity = new WeakReference<>(activity);
    }

    public void addJavascriptObject(Object object, String namespace) {
        if (object != null) {
            // A second object under the same name replaces the first; a null namespace is stored
            // as "", which places the methods on window.
            javascriptObjects.put(namespace == null ? "" : namespace, object);
        }
    }

    /**
     * Defines every added object in the loaded page (called when a page has finished loading).
     */
    public void injectJavascriptObjects() {
        if (destroyed || javascriptObjects.isEmpty()) {
            return;
        }
        // The script quits if the page has no bridge object, and it reuses an existing
        // window[namespace] object, so the stubs are added to it rather than replacing it.
        StringBuilder js = new StringBuilder("(function(){var b=window." + BRIDGE_NAME + ";if(!b)return;var o;");
        for (Map.Entry<String, Object> entry : javascriptObjects.entrySet()) {
            String namespace = entry.getKey();
            js.append(TextUtils.isEmpty(namespace) ? "o=window;"
                    : "o=window[" + JSONObject.quote(namespace) + "]||(window[" + JSONObject.quote(namespace) + "]={});");
            for (Method method : entry.getValue().getClass().getMethods()) {
                if (!method.isAnnotationPresent(JavascriptInterface.class)) {
                    continue;
                }
                String name = JSONObject.quote(TextUtils.isEmpty(namespace)
                        ? method.getName() : namespace + "." + method.getName());
                // Async stub: each call makes a fresh global name (_helix_cb1, _helix_cb2 and so
                // on) whose function deletes itself on its first answer and passes the result to
                // f, so overlapping calls don't share a callback.
                if (isAsync(method)) {
                    js.append("o[").append(JSONObject.quote(method.getName())).append("]=function(a,f){")
                            .append("var c='_helix_cb'+(window._helix_seq=(window._helix_seq||0)+1);")
                            .append("window[c]=function(r){delete window[c];if(f)f(r);};")
                            .append("return b.call(").append(name).append(",JSON.stringify({data:a,callback:c}));};");
                } else {
                    // Sync stub: returns the bridge's text result directly.
                    js.append("o[").append(JSONObject.quote(method.getName())).append("]=function(a){")
                            .append("return b.call(").append(name).append(",JSON.stringify({data:a}));};");
                }
            }
        }
        js.append("})();");
        evaluateJavascript(js.toString(), null);
    }

    @Override
    public void destroy() {
        // Set before clearing, so a call that starts afterwards sees destroyed and returns ""
        // instead of looking up a removed object.
        destroyed = true;
        javascriptObjects.clear();
        super.destroy();
    }

    private static boolean isAsync(Method method) {
        Class<?>[] types = method.getParameterTypes();
        // Async means the last parameter is a CompletionHandler or a subtype of it.
        return types.length > 0 && CompletionHandler.class.isAssignableFrom(types[types.length - 1]);
    }

    private static Method findMethod(Object target, String name, boolean async) {
        for (Method method : target.getClass().getMethods()) {
            // Only one-argument sync methods (data) and two-argument async methods (data, handler)
            // match; the first match in getMethods order wins.
            if (method.getName().equals(name) && method.isAnnotationPresent(JavascriptInterface.class)
                    && method.getParameterTypes().length == (async ? 2 : 1) && isAsync(method) == async) {
                return method;
            }
        }
        return null;
    }

    /**
     * Evaluates {@code callback(result)} in the page on the main thread.
     */
    private void answer(final String callback, Object result) {
        if (TextUtils.isEmpty(callback)) {
            return;
        }
        // Quoting the result makes it a JS string literal, so the callback always gets text. A
        // null result arrives as an empty string, and an error thrown in the callback is
        // swallowed.
        final String js = "try{window[" + JSONObject.quote(callback) + "]("
                + JSONObject.quote(result == null ? "" : String.valueOf(result)) + ");}catch(e){}";
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Activity activity = ownerActivity.get();
                // Checked when the task runs, not when it is posted, since the page or the
                // activity may have gone while the answer waited.
                if (destroyed || (activity != null && activity.isFinishing())) {
                    return;
                }
                evaluateJavascript(js, null);
            }
        });
    }

    String call(String fullName, String args) {
        if (TextUtils.isEmpty(fullName) || destroyed) {
            return "";
        }
        // Splits at the last dot: "a.b.m" calls m on the object added as "a.b", and "m" alone
        // targets namespace "".
        int dot = fullName.lastIndexOf('.');
        String namespace = dot < 0 ? "" : fullName.substring(0, dot);
        String name = fullName.substring(dot + 1);
        Object target = javascriptObjects.get(namespace);
        if (target == null) {
            Log.w(TAG, "no javascript object: " + namespace);
            return "";
        }
        Object data = null;
        String callback = null;
        try {
            // Malformed JSON is only logged; the call goes on with null data and no callback.
            if (!TextUtils.isEmpty(args)) {
                JSONObject json = new JSONObject(args);
                data = json.opt("data");
                if (data == JSONObject.NULL) {
                    data = null;
                }
                // optString with a null default leaves callback null when the key is absent.
                callback = json.optString("callback", null);
            }
        } catch (Exception e) {
            Log.w(TAG, "bad arguments for " + fullName + ": " + args);
        }
        Method async = findMethod(target, name, true);
        Method sync = findMethod(target, name, false);
        if (async == null && sync == null) {
            Log.w(TAG, "no javascript method: " + fullName);
            return "";
        }
        final String callbackName = callback;
        try {
            // When both forms exist, a callback picks the async one; without a callback the sync
            // one runs, so a page calling the stub of a sync method works. If only an async method
            // exists and no callback is given, it still runs, and answer drops its result.
            if (async != null && (sync == null || callback != null)) {
                async.setAccessible(true);
                async.invoke(target, data, new CompletionHandler<Object>() {
                    @Override
                    public void onResult(Object result) {
                        answer(callbackName, result);
                    }
                });
                // The page's immediate return value is empty; the real result comes through the
                // callback.
                return "";
            }
            sync.setAccessible(true);
            Object result = sync.invoke(target, data);
            return result == null ? "" : String.valueOf(result);
        } catch (InvocationTargetException e) {
            Log.e(TAG, "javascript method " + fullName + " failed", e.getCause());
        } catch (Exception e) {
            Log.e(TAG, "javascript method " + fullName + " failed", e);
        }
        // A failed asynchronous call still answers the page, with an empty result.
        if (async != null && (sync == null || callback != null)) {
            answer(callbackName, "");
        }
        return "";
    }

    /**
     * The one object the page sees; it dispatches to the objects added by name.
     */
    public final class Bridge {
        @JavascriptInterface
        public String call(String method, String args) {
            return HelixWebView.this.call(method, args);
        }
    }
}
