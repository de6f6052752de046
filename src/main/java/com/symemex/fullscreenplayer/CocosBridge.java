/*
 * Runs a JavaScript string inside the game engine by reflection, so this class still loads and
 * does nothing when the engine classes are absent. evalJs looks up the engine helper class, wraps
 * the evaluation in a Runnable and hands it to the helper's runOnGLThread. The script is therefore
 * evaluated later on that thread, not on the caller's, and evalJs returns without waiting for it.
 */
package com.symemex.fullscreenplayer;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

class CocosBridge {
    private static Class<?> loadClass(String path) {
        try {
            // A missing class is returned as null, so callers return quietly without the engine.
            return Class.forName(path);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    public static void evalJs(String js) {
        // Null or empty scripts are dropped before any class lookup.
        if (js == null || js.isEmpty()) {
            return;
        }

        Class<?> helperClass = loadClass("org.cocos2dx.lib.Cocos2dxHelper");
        if (helperClass == null) {
            return;
        }

        Runnable toRun = new Runnable() {
            @Override
            public void run() {
                Class<?> bridgeClass = loadClass("org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge");
                if (bridgeClass == null) {
                    return;
                }
                try {
                    Method evalString = bridgeClass.getMethod("evalString", String.class);
                    // The null receiver requires evalString to be static. An error thrown inside
                    // it arrives as InvocationTargetException and is only printed.
                    evalString.invoke(null, js);
                } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
                    e.printStackTrace();
                }
            }
        };
        try {
            Method runOnGLThread = helperClass.getMethod("runOnGLThread", Runnable.class);
            runOnGLThread.invoke(null, toRun);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            e.printStackTrace();
        }
    }
}
