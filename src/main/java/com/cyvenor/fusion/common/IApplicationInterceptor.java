/*
 * A false return lets the SDK go on with its own handling of that callback, so an implementation
 * that only observes should return false from every method.
 */
package com.cyvenor.fusion.common;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

/**
 * Implemented by an optional platform class (com.cyvenor.fusion.platform.ApplicationInterceptor)
 * that ApplicationInterceptor loads by name. Each method returns true when it has consumed the
 * Application callback, and the SDK's own handling is then skipped.
 */
public interface IApplicationInterceptor {

    boolean handleAttachBaseContext(Application app, Context base);

    boolean handleOnConfigurationChanged(Application app, Configuration cfg);

    boolean handleOnCreate(Application app);

    boolean handleOnTerminate(Application app);
}
