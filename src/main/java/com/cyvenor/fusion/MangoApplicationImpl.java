/*
 * Receives an Application's lifecycle callbacks and forwards them, once per process, to
 * Coordinator. attachBaseContext must run first: it records the base Context and process name,
 * installs multidex, registers the application with ContextProvider and DatabaseManager, and
 * builds bridge connectors by reflection before calling initSdk. Each later callback goes on only
 * when the application's current base Context equals the recorded one. It then stops in a restart
 * process and, except for low-memory and trim-memory, lets ApplicationInterceptor consume the
 * call. Otherwise it passes a flag to Coordinator that is true in every process other than the
 * main one.
 */
package com.cyvenor.fusion;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Process;
import android.util.Log;

import com.facebook.soloader.nativeloader.NativeLoader;
import com.facebook.soloader.nativeloader.SystemDelegate;
import com.cyvenor.fusion.common.ApplicationInterceptor;
import com.cyvenor.fusion.common.ContextProvider;
import com.cyvenor.fusion.customize.database.DatabaseManager;
import com.cyvenor.fusion.common.MultiDexInstaller;
import com.cyvenor.fusion.common.NetworkConnectivity;
import com.cyvenor.fusion.common.ProcessHelper;
import com.cyvenor.fusion.common.annotation.KeepIt;
import com.cyvenor.fusion.common.connector.IActivityBridgeConnector;
import com.cyvenor.fusion.common.connector.IApplicationBridgeConnector;
import com.cyvenor.fusion.common.connector.IPlatformBridgeConnector;
import com.cyvenor.fusion.share.MangoShareBridge;
import com.cyvenor.fusion.utils.TrackLogger;

import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.ConcurrentSkipListSet;

/**
 * Attach, create and terminate are deduplicated per process id, but configuration, low-memory and
 * trim callbacks are forwarded every time they pass the base check.
 */
public class MangoApplicationImpl {
    private static final String TAG=MangoApplicationImpl.class.getSimpleName();

    /**
     * Set only in attachBaseContext after both of its guards pass; until then it is null, so every
     * other callback's b.equals(base) is false and it returns early.
     */
    private Context base;
    private int pid;
    /**
     * Resolved from base and reused by every later callback for its restart-process and
     * main-process checks.
     */
    private String processName;

    /**
     * Process ids that have already passed each gate. ConcurrentSkipListSet.add returns false when
     * the id is present, so checking and recording happen in one atomic call.
     */
    private ConcurrentSkipListSet<Integer> attachedPids,createdPids,terminatedPids;

    /**
     * Holder idiom: INSTANCE is built when the holder class is first initialized, on the first
     * getInstance call, and class initialization runs once even under concurrent callers.
     */
    private static class InstanceHolder {
        private static final MangoApplicationImpl INSTANCE=new MangoApplicationImpl();
    }

    @KeepIt
    public static MangoApplicationImpl getInstance() {
        return InstanceHolder.INSTANCE;
    }


    /**
     * The constructor is public as well, so an instance made with new has its own empty pid sets,
     * separate from the one getInstance returns.
     */
    @KeepIt
    public MangoApplicationImpl() {
        // Creates the NetworkConnectivity singleton up front; onCreate and onTerminate later
        // register and unregister it with the application context.
        NetworkConnectivity.getInstance();

        attachedPids=new ConcurrentSkipListSet<>();
        createdPids=new ConcurrentSkipListSet<>();
        terminatedPids=new ConcurrentSkipListSet<>();
    }

    // Creates an instance via the no-arg constructor; returns null if the class is absent or cannot be built
    private Object instantiate(String name) {
        // Every failure path returns null; a missing class is silent and the other errors print a
        // stack trace. The callers cast and hand that null connector straight to Coordinator.
        try {
            return Class.forName(name).getDeclaredConstructor().newInstance();
        } catch (ClassNotFoundException e) {
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Attaches at most once per process id, and only for the call whose base argument is the
     * Context the application already holds.
     */
    @KeepIt
    public void attachBaseContext(Application application, Context base) {
        Context b=application.getBaseContext();
        int pid=Process.myPid();

        Log.i(TAG,"# >>> [F] MangoApplicationImpl:attachBaseContext <"+pid+"> application: "+application+" base: "+base+", getBaseContext: "+b);
        // A call whose base differs from the application's current base Context is logged and
        // ignored, and the stored base stays unchanged.
        if (!base.equals(b)) {
            Log.w(TAG,"# >>> [F] MangoApplicationImpl:attachBaseContext <"+pid+"> base MISMATCH, application: "+application+", expect: "+base+", actual: "+b);

            TrackLogger.logTrack("attachBaseContext ne <"+pid+"> base: "+base+" , skip");
            return;
        }
        // The pid is recorded before the restart and interceptor checks, so a second call in the
        // same process is skipped even if the first call stopped early.
        if (!attachedPids.add(pid)) {
            TrackLogger.logTrack("attachBaseContext already contain <"+pid+"> base: "+base+" , skip");
            return;
        }

        this.base=base;
        Log.i(TAG,"# >>> [F] MangoApplicationImpl:attachBaseContext application: "+application+" *SET* mBase: "+this.base);

        // A multidex install failure is printed and ignored so that attaching continues.
        try {
            MultiDexInstaller.install(base);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // These three setups run before the restart-process check, so restart processes get them
        // too.
        ContextProvider.setApplication(application);
        DatabaseManager.setApplication(application);
        NativeLoader.init(new SystemDelegate());

        // pid and processName are stored before the early returns, so later callbacks in a restart
        // process can repeat the same isRestartProcess check.
        this.pid=pid;
        processName=ProcessHelper.getCurrentProcessName(base);
        // A restart process stops here, without connectors and without initSdk.
        if (ProcessHelper.isRestartProcess(base,processName)) {
            return;
        }

        // A true return from the interceptor means it handled the attach, and the SDK is not
        // initialized here.
        if (ApplicationInterceptor.getInstance().handleAttachBaseContext(application,base)) {
            return;
        }

        // The application connector is created in every process that reaches this point. The
        // activity and platform connectors below are created only in the main process.
        IApplicationBridgeConnector applicationBridgeConnector=(IApplicationBridgeConnector)instantiate("com.cyvenor.fusion.universal.connector.ApplicationBridgeConnector");
        Coordinator.getInstance().setApplicationBridgeConnector(applicationBridgeConnector);

        if (ProcessHelper.isMainProcess(base,processName)) {
            IActivityBridgeConnector activityBridgeConnector=(IActivityBridgeConnector)instantiate("com.cyvenor.fusion.universal.connector.ActivityBridgeConnector");
            Coordinator.getInstance().setActivityBridgeConnector(activityBridgeConnector);

            IPlatformBridgeConnector platformBridgeConnector=(IPlatformBridgeConnector)instantiate("com.cyvenor.fusion.universal.connector.PlatformBridgeConnector");
            Coordinator.getInstance().setPlatformBridgeConnector(platformBridgeConnector);
            Coordinator.getInstance().initSdk(application,base,false);
        } else {
            Log.i(TAG,"# >>> [F] application attachBaseContext sub process: "+processName);
            Coordinator.getInstance().initSdk(application,base,true);
        }
    }

    /**
     * There is no per-pid deduplication, so every configuration change that passes the checks is
     * forwarded.
     */
    @KeepIt
    public void onConfigurationChanged(Application application,Configuration newConfig) {
        int pid=Process.myPid();
        Context b=application.getBaseContext();
        if (!b.equals(base)) {
            Log.w(TAG,"# >>> [F] MangoApplicationImpl:onConfigurationChanged mBase MISMATCH, expect: "+base+", actual: "+b);

            TrackLogger.logTrack("onConfigurationChanged ne <"+pid+">, skip");
            return;
        }

        Log.i(TAG,"# >>> [F] MangoApplicationImpl:onConfigurationChanged application: "+application+" mBase: "+base+", base: "+b);
        if (ProcessHelper.isRestartProcess(b,processName)) {
            return;
        }

        if (ApplicationInterceptor.getInstance().handleOnConfigurationChanged(application,newConfig)) {
            return;
        }

        // The third argument is true when the process is not the main one, matching the flag
        // passed to initSdk.
        Coordinator.getInstance().onConfigurationChanged(application,newConfig,!ProcessHelper.isMainProcess(application,processName));
    }


    /**
     * Deduplicated through createdPids, and the pid is added before the restart and interceptor
     * checks, so a repeated onCreate in the same process always skips.
     */
    @KeepIt
    public void onCreate(Application application) {
        int pid=Process.myPid();
        Context b=application.getBaseContext();
        if (!b.equals(base)) {
            Log.w(TAG,"# >>> [F] MangoApplicationImpl:onCreate mBase MISMATCH, application: "+application+", expect: "+base+", actual: "+b);

            TrackLogger.logTrack("onCreate ne <"+pid+">, skip");
            return;
        }
        if (!createdPids.add(pid)) {
            TrackLogger.logTrack("onCreate already contain <"+pid+"> base: "+b+" , skip");
            return;
        }

        Log.i(TAG,"# >>> [F] MangoApplicationImpl:onCreate application: "+application+" mBase: "+base+", base: "+b);
        if (ProcessHelper.isRestartProcess(b,processName)) {
            return;
        }

        if (ApplicationInterceptor.getInstance().handleOnCreate(application)) {
            return;
        }

        // Network callbacks are registered in every process that gets past the interceptor. Share
        // initialization runs only in the main process.
        NetworkConnectivity.getInstance().register(application.getApplicationContext());

        if (ProcessHelper.isMainProcess(application,processName)) {
            MangoShareBridge.getInstance().initialize(application);
            Coordinator.getInstance().attachApplication(application,false);
        } else {
            Log.i(TAG,"# >>> [F] application onCreate sub process: "+processName);
            Coordinator.getInstance().attachApplication(application,true);
        }
    }

    /**
     * There is no per-pid deduplication, so each low-memory call that passes the base check
     * reaches Coordinator unless the process is a restart process.
     */
    @KeepIt
    public void onLowMemory(Application application) {
        int pid=Process.myPid();
        Context b=application.getBaseContext();
        if (!b.equals(base)) {
            Log.w(TAG,"# >>> [F] MangoApplicationImpl:onLowMemory mBase MISMATCH, expect: "+base+", actual: "+b);

            TrackLogger.logTrack("onLowMemory ne <"+pid+">, skip");
            return;
        }

        Log.i(TAG,"# >>> [F] MangoApplicationImpl:onLowMemory application: "+application+" mBase: "+base+", base: "+b);
        if (ProcessHelper.isRestartProcess(b,processName)) {
            return;
        }

        // Neither this path nor onTrimMemory checks ApplicationInterceptor.
        Coordinator.getInstance().onLowMemory(application,!ProcessHelper.isMainProcess(application,processName));
    }

    /**
     * Deduplicated through terminatedPids, in the same way as onCreate, so teardown is forwarded
     * at most once per process id.
     */
    @KeepIt
    public void onTerminate(Application application) {
        int pid=Process.myPid();
        Context b=application.getBaseContext();
        if (!b.equals(base)) {
            Log.w(TAG,"# >>> [F] MangoApplicationImpl:onTerminate mBase MISMATCH, expect: "+base+", actual: "+b);

            TrackLogger.logTrack("onTerminate ne <"+pid+">, skip");
            return;
        }
        if (!terminatedPids.add(pid)) {
            TrackLogger.logTrack("onTerminate already contain <"+pid+"> base: "+b+" , skip");
            return;
        }

        Log.i(TAG,"# >>> [F] MangoApplicationImpl:onTerminate application: "+application+" mBase: "+base+", base: "+b);
        if (ProcessHelper.isRestartProcess(b,processName)) {
            return;
        }

        if (ApplicationInterceptor.getInstance().handleOnTerminate(application)) {
            return;
        }

        if (ProcessHelper.isMainProcess(b,processName)) {

        }
        // Unregisters the same NetworkConnectivity instance that onCreate registered, before
        // Coordinator is told about termination.
        NetworkConnectivity.getInstance().unregister(application.getApplicationContext());
        Coordinator.getInstance().onTerminate(application,!ProcessHelper.isMainProcess(application,processName));
    }

    /**
     * level is passed to Coordinator unchanged, together with the sub-process flag.
     */
    @KeepIt
    public void onTrimMemory(Application application,int level) {
        int pid=Process.myPid();
        Context b=application.getBaseContext();
        if (!b.equals(base)) {
            Log.w(TAG,"# >>> [F] MangoApplicationImpl:onTrimMemory mBase MISMATCH, expect: "+base+", actual: "+b);

            TrackLogger.logTrack("onTrimMemory ne <"+pid+">, skip");
            return;
        }

        Log.i(TAG,"# >>> [F] MangoApplicationImpl:onTrimMemory application: "+application+" mBase: "+base+", base: "+b);
        if (ProcessHelper.isRestartProcess(b,processName)) {
            return;
        }

        Coordinator.getInstance().onTrimMemory(application,level,!ProcessHelper.isMainProcess(application,processName));
    }
}
