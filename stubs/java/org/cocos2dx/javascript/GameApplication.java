/*
 * Stand-in for the game's Application (the host app's side): forwards to the SDK.
 */
package org.cocos2dx.javascript;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.cyvenor.fusion.MangoApplicationImpl;

public class GameApplication extends Application {
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MangoApplicationImpl.getInstance().attachBaseContext(this, base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        MangoApplicationImpl.getInstance().onCreate(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        MangoApplicationImpl.getInstance().onConfigurationChanged(this, newConfig);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        MangoApplicationImpl.getInstance().onLowMemory(this);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        MangoApplicationImpl.getInstance().onTerminate(this);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        MangoApplicationImpl.getInstance().onTrimMemory(this, level);
    }
}
