/*
 * Everything here is static and reads the one volatile application field, so any thread sees the
 * Application once it is set. Each getter goes through getApplicationContext and returns null
 * instead of throwing while nothing is set. getVersionName builds on getPackageManager and
 * getPackageName.
 */
package com.cyvenor.fusion.common;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Process-wide holder of the host Application, set once by MangoApplicationImpl.attachBaseContext.
 * Every getter answers null (or "" for the version name) until then.
 */
public class ContextProvider {

    private static final String TAG = ContextProvider.class.getSimpleName();

    /**
     * volatile makes a write from one thread visible to readers on other threads without locking.
     */
    private static volatile Application application;

    private ContextProvider() {
    }

    /**
     * A later call overwrites the stored Application, and nothing stops a second set.
     */
    public static void setApplication(Application app) {
        application = app;
    }

    public static Application getApplication() {
        return application;
    }

    /**
     * Falls back to the Application itself while its base context has no application context yet
     * (as inside attachBaseContext).
     */
    public static Context getApplicationContext() {
        // Read into a local once, so the null check and the use see the same value even if
        // setApplication runs in between.
        Application app = application;
        if (app == null) {
            return null;
        }
        Context context = app.getApplicationContext();
        return context != null ? context : app;
    }

    public static PackageManager getPackageManager() {
        Context context = getApplicationContext();
        return context != null ? context.getPackageManager() : null;
    }

    public static String getPackageName() {
        Context context = getApplicationContext();
        return context != null ? context.getPackageName() : null;
    }

    public static Object getSystemService(String name) {
        Context context = getApplicationContext();
        return context != null ? context.getSystemService(name) : null;
    }

    /**
     * The host app's versionName from its package info; "" when it is unknown.
     */
    public static String getVersionName() {
        try {
            PackageManager pm = getPackageManager();
            if (pm != null) {
                // NameNotFoundException and any other failure fall to the catch and give "".
                PackageInfo info = pm.getPackageInfo(getPackageName(), 0);
                if (info != null && info.versionName != null) {
                    return info.versionName;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
