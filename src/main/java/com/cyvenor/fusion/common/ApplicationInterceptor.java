/*
 * Acts as a singleton that forwards Application lifecycle callbacks to an optional platform
 * implementation loaded by reflection. The holder class creates the single instance lazily on the
 * first getInstance call, and the platform class is looked up once at that time. If the class is
 * absent or cannot be constructed, the delegate stays null and every handle method returns false.
 */
package com.cyvenor.fusion.common;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class ApplicationInterceptor {
    private static final String tag = ApplicationInterceptor.class.getSimpleName();

    private IApplicationInterceptor platformInterceptor;

    private ApplicationInterceptor() {
        platformInterceptor = (IApplicationInterceptor) createPlatformInstance();
    }

    /**
     * A missing platform class is treated as a normal case and ignored silently, while other
     * reflection failures are printed. Both paths return null. The cast in the constructor throws
     * ClassCastException if the loaded class does not implement IApplicationInterceptor.
     */
    private Object createPlatformInstance() {
        try {
            String platformCls = "com.cyvenor.fusion.platform.ApplicationInterceptor";

            Class<?> cls = Class.forName(platformCls);
            Constructor<?> constructor = cls.getDeclaredConstructor();
            return constructor.newInstance();
        }
        catch (ClassNotFoundException e) {}
        catch (NoSuchMethodException ex) {
            ex.printStackTrace();
        }
        catch (InstantiationException ex) {
            ex.printStackTrace();
        }
        catch (IllegalAccessException ex) {
            ex.printStackTrace();
        }
        catch (InvocationTargetException ex) {
            ex.printStackTrace();
        }

        return null;
    }

    public static ApplicationInterceptor getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * The short-circuit && means the delegate is never called when it is null. False therefore
     * means either that no platform exists or that the platform declined the call. The other three
     * handle methods follow the same rule.
     */
    public boolean handleAttachBaseContext(Application app, Context base) {
        return (platformInterceptor != null) && platformInterceptor.handleAttachBaseContext(app, base);
    }

    public boolean handleOnConfigurationChanged(Application app, Configuration cfg) {
        return (platformInterceptor != null) && platformInterceptor.handleOnConfigurationChanged(app, cfg);
    }

    public boolean handleOnCreate(Application app) {
        return (platformInterceptor != null) && platformInterceptor.handleOnCreate(app);
    }

    public boolean handleOnTerminate(Application app) {
        return (platformInterceptor != null) && platformInterceptor.handleOnTerminate(app);
    }

    private static class InstanceHolder {
        private static final ApplicationInterceptor instance = new ApplicationInterceptor();
    }

}
