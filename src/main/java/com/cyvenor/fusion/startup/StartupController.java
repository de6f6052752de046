/*
 * Drives a startup chain in which each step hands control to the next through callbacks and
 * Handler posts: agreement dialog, permission request, platform state update, optional wait for
 * the platform, device id setup, network check, configuration request, plugin setup and final
 * success. start must run first, because it supplies the settings and the Handler that every step
 * posts to. The platform reports its own outcome through onSuccess or onFailure, which also
 * release the worker thread that awaitInit starts while the platform is pending. Callers read
 * isSettled and getSnapshot to combine both outcomes.
 */
package com.cyvenor.fusion.startup;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.annotation.MainThread;
import android.util.Log;

import com.cyvenor.fusion.Coordinator;
import com.cyvenor.fusion.FusionSettings;
import com.cyvenor.fusion.MangoMiddleware;
import com.cyvenor.fusion.common.CurrentServerTimestamp;
import com.cyvenor.fusion.common.NetworkConnectivity;
import com.cyvenor.fusion.common.NetworkUtils;
import com.cyvenor.fusion.common.StringUtils;
import com.cyvenor.fusion.common.okhttp.OkHttpCallCanceler;
import com.cyvenor.fusion.network.FusionApi;
import com.cyvenor.fusion.network.NetworkListener;
import com.cyvenor.fusion.network.request.RequestConfig;
import com.cyvenor.fusion.network.response.AccountInfo;
import com.cyvenor.fusion.permission.MangoPermission;
import com.cyvenor.fusion.plugin.AgreementPluginManager;
import com.cyvenor.fusion.plugin.IPluginAgreement;
import com.cyvenor.fusion.report.EventReporter;
import com.cyvenor.fusion.utils.DeviceIdManager;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs startup through the agreement, permissions, basic platform wait, device id, network check
 * and configuration request. The inherited state holds the overall result. status holds the basic
 * platform's result, set through onSuccess or onFailure.
 */
public class StartupController extends StartupState {

    private static final String TAG = StartupController.class.getSimpleName();

    /**
     * Set by start; every step posts its next step here, so no step may run before start.
     */
    private Handler handler = null;
    private FusionSettings config = null;
    /**
     * When false, awaitInit ignores the platform outcome and goes straight to the prechecks.
     */
    private AtomicBoolean waitForPlatform = null;
    /**
     * Created by the worker thread in awaitInit and counted down by releaseLatch; null until a
     * pending platform is first awaited.
     */
    private CountDownLatch latch = null;
    /**
     * Counts consecutive failed configuration attempts; it scales the retry delay and returns to
     * zero after the final retry fails.
     */
    private AtomicInteger retryCount = null;

    /**
     * Platform version saved by onSuccess and sent with the configuration request; null if the
     * platform never reported success.
     */
    private String configVersion = null;
    private RetryableState status = null;

    public interface ConfigCallback {

        void onSuccess(final AccountInfo info, Bundle extra);

        void onError(int errorCode, String errorMsg, Bundle extra);
    }

    public StartupController() {
        super();
        waitForPlatform = new AtomicBoolean(false);
        retryCount = new AtomicInteger(0);
        status = new RetryableState();
    }

    @MainThread
    private void checkAgreement(final Activity activity) {
        // Without agreement support, both the dialog and the permission request are skipped and
        // initialization starts at once.
        if (AgreementPluginManager.isSupported()) {
            final AgreementPluginManager manager = new AgreementPluginManager();
            manager.init(activity, config);
            manager.showDialog(new IPluginAgreement.AgreementCallback() {
                @Override
                public void onResult(final boolean agree) {
                    // The manager is destroyed before the answer is acted on, and onAgreement runs
                    // 50 ms later on handler.
                    manager.destroy();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            onAgreement(activity, agree);
                        }
                    }, 50);
                }
            });
        } else {
            startInit(activity);
        }
    }

    private void onAgreement(Activity activity, boolean agree) {
        if (!agree) {
            // disagree with Agreement
            EventReporter.getInstance().reportError("phase1", "disagree with agreement");
            // A refusal fails the overall state with code -1, and no later step runs.
            reportFailure(-1, "disagree with agreement");
        } else {
            // check permission
            if (config.shouldApplyPermission()) {
                List<String> permissions = config.getPermissionNames(activity);
                MangoPermission.getInstance().requestPermissions(activity, permissions, new MangoPermission.MangoPermissionListener() {
                    @Override
                    public void onPermissionsComplete(boolean allPermissionGranted) {
                        // Initialization continues whether or not every permission was granted.
                        startInit(activity);
                    }
                });
            } else {
                startInit(activity);
            }
        }
    }

    @MainThread
    private void startInit(final Activity activity) {
        // update the status of the basic platform
        Coordinator.updatePlatformState(activity);
        // wait for the basic platform to be initialized
        handler.post(new Runnable() {
            @Override
            public void run() {
                awaitInit(activity);
            }
        });
    }

    /**
     * The delay uses the count as read when this method runs. After the first failed attempt
     * retryCount is 1, so configure runs again after 500 ms; after the second it is 2, giving 1000
     * ms.
     */
    private void retryConfigure(final Activity activity, String version,
                                ConfigCallback configCallback) {
        // retry the configuration request
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                configure(activity, version, configCallback);
            }
        }, retryCount.get() * 500);
    }

    /**
     * fail records a result only while the overall state is still pending, so a second failure, or
     * a failure after success, is dropped.
     */
    private void reportFailure(int errCode, String errMsg) {
        // return the initialization failure
        StartupController.this.fail(errCode, errMsg);
    }

    @MainThread
    private void awaitInit(final Activity activity) {
        // Without waiting for the platform, and after a platform success, there is nothing to wait for.
        if (!waitForPlatform.get()) {
            runPrecheck(activity);
            return;
        } else if (status.isSucceeded()) {
            runPrecheck(activity);
            return;
        } else if (status.isFailed()) {
            // The platform had already failed before this check, so the overall state fails with
            // code -1 without starting a worker.
            String errMsg = "initialization failed <platform>, style 1";
            EventReporter.getInstance().reportError("phase3", errMsg);
            reportFailure(-1, errMsg);
            return;
        } else {
            // The platform is still pending. A worker thread waits on latch, which onSuccess or
            // onFailure counts down. localLatch blocks this thread only until the worker has
            // created latch, so a release arriving after this method returns finds a latch to
            // count down.
            final CountDownLatch localLatch = new CountDownLatch(1);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        latch = new CountDownLatch(1);
                        localLatch.countDown();
                        // Blocks the worker until onSuccess or onFailure counts latch down.
                        latch.await();
                        if (latch.getCount() == 0) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Back on handler's thread the outcome is read again.
                                    // onSuccess and onFailure set status before counting down, so
                                    // the result is already recorded here.
                                    if (status.isSucceeded()) {
                                        runPrecheck(activity);
                                    } else if (status.isFailed()) {
                                        String errMsg = "initialization failed <platform>, style 2";
                                        EventReporter.getInstance().reportError("phase3", errMsg);
                                        reportFailure(-1, errMsg);
                                    }
                                }
                            });
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
            try {
                // Blocks the calling thread only until the worker has assigned latch, not until
                // the platform finishes.
                localLatch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    @MainThread
    private void runPrecheck(final Activity activity) {
        // first to initialize the basic configuration of device ID
        DeviceIdManager.getInstance().init(activity, new DeviceIdManager.ReadyCallback() {
            @Override
            public void onReady() {
                // next to check the network connectivity
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        checkNetwork(activity);
                    }
                });
            }
        });
    }

    private void checkNetwork(final Activity activity) {
        boolean networkAvailable = NetworkUtils.isNetworkAvailable(activity);
        boolean connectivityAvailable = NetworkConnectivity.getInstance().isNetworkAvailable();
        // report an unavailable network, fail only if both checks report it
        if (!networkAvailable || !connectivityAvailable) {
            EventReporter.getInstance().reportError("phase5", "network is unavailable, " + networkAvailable + ", " + connectivityAvailable);
            // Startup stops only when both checks fail. With networkAvailable true and
            // connectivityAvailable false, the problem is reported under phase5 but configure
            // still runs.
            if (!networkAvailable && !connectivityAvailable) {
                Log.e(TAG, "# >>> [F] network is unavailable");
                String errMsg = "network is unavailable";
                reportFailure(-1, errMsg);
                return;
            }
        }
        // Sends configVersion as saved by onSuccess, or null when the platform never succeeded,
        // for example when startup did not wait for it.
        configure(activity, configVersion, new ConfigCallback() {
            @Override
            public void onSuccess(AccountInfo result, Bundle extra) {
                // Account settings are copied into config before onConfigured runs on handler.
                StartupController.this.config.setLoggingEnabled(result.isLoggingEnabled());
                StartupController.this.config.setExitPersuade(result.getExitPersuade());
                StartupController.this.config.setPendingValue(result.getExtension());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onConfigured(activity);
                    }
                });
            }

            @Override
            public void onError(int errorCode, String errorMsg, Bundle extra) {
                errorMsg = StringUtils.filterString(errorMsg, "configure failure");
                EventReporter.getInstance().reportError("phase5", errorMsg);
                // The request's own error code is dropped; the overall failure always carries -1.
                reportFailure(-1, errorMsg);
            }
        });
    }

    private void onConfigured(final Activity activity) {
        // initialize the plugins
        Coordinator.setupPlugins(activity);
        // Plugin setup is the last step before the overall state is marked successful.
        startDefault();
    }

    private void releaseLatch() {
        // Does nothing before awaitInit has created latch. An outcome reported earlier is seen by
        // awaitInit through status instead.
        if (latch != null) {
            latch.countDown();
        }
    }

    private boolean isReady() {
        // True when this state has finished with a failure while not waiting for the platform.
        return isFinished() && isFailed() && !isWaitingForPlatform();
    }

    /**
     * True once both the overall state and the platform status have finished, whatever their
     * results.
     */
    private boolean canSkip() {
        return isFinished() && status.isFinished();
    }

    private void startDefault() {
        // Overall success carries an empty value; getSnapshot reports a combined success without
        // it.
        succeed("");
    }

    /**
     * Stores the settings and Handler used by every later step, then opens the chain with the
     * agreement check.
     */
    public void start(final Activity activity, FusionSettings cfg, Handler handler) {
        this.config = cfg;
        this.handler = handler;

        checkAgreement(activity);
    }

    public void configure(final Activity activity, final String version, final ConfigCallback configCallback) {
        Log.i(TAG, "# >>> [F] configure");

        // Exceptions thrown while building or sending the request are only printed and never reach
        // configCallback.
        try {
            // cancel the collected network request
            OkHttpCallCanceler.getInstance().cancelRequest(FusionApi.INIT_CONFIG);
            // configure the basic business-relevant data
            RequestConfig config = new RequestConfig();
            config.setAppId(MangoMiddleware.getInstance().getAppId());
            config.setAppKey(MangoMiddleware.getInstance().getAppKey());
            config.setChannelId(MangoMiddleware.getInstance().getChannelId());
            config.setPlatformInitializeExtension(version);
            // declare the client-side sequence number
            final int serial = OkHttpCallCanceler.getInstance().getSequenceNumber();
            OkHttpCallCanceler.getInstance().addSequenceNumber(serial, FusionApi.INIT_CONFIG);
            // initialize the basic data
            final long startTime = SystemClock.elapsedRealtime();
            FusionApi.initConfig(serial, config, new NetworkListener() {
                public void handleResult(int code, AccountInfo result, Bundle extra) {
                    OkHttpCallCanceler.getInstance().removeSequenceNumber(code);

                    long endTime = SystemClock.elapsedRealtime();
                    // Round-trip time in whole seconds, truncated: a 1999 ms request adds 1 to the
                    // server time, and a 999 ms one adds 0.
                    long delta = (endTime - startTime) / 1000;
                    Log.i(TAG, "# >>> [F] configure: finished, request delta: " + delta);
                    long cursor = result.getServerTime();
                    cursor += delta;
                    // update the current server-side timestamp
                    CurrentServerTimestamp.getInstance().adjustServerTimestamp(cursor, endTime);
                    // on success
                    if (configCallback != null) {
                        configCallback.onSuccess(result, extra);
                    }
                }

                @Override
                public void onBusinessException(int code, int businessCode, String errorMsg, Bundle extra) {
                    OkHttpCallCanceler.getInstance().removeSequenceNumber(code);

                    errorMsg = StringUtils.filterString(errorMsg, "business exception");
                    Log.e(TAG, "# >>> [F] configure: " + errorMsg);
                    // on error
                    if (configCallback != null) {
                        configCallback.onError(-1, errorMsg, extra);
                    }
                }

                @Override
                public void onError(int code, int businessCode, String errorMsg, Bundle extra) {
                    OkHttpCallCanceler.getInstance().removeSequenceNumber(code);

                    Log.e(TAG, "# >>> [F] configure: failure");
                    // Only this callback retries; business exceptions go straight to onError. With
                    // retries <= 2, the first two failures each schedule a retry, and the third
                    // resets the count and reports businessCode, so one cycle sends at most three
                    // requests.
                    int retries = retryCount.incrementAndGet();
                    if (retries <= 2) {
                        // Posted through MangoMiddleware with no delay; retryConfigure then adds
                        // the 500 ms-per-attempt delay on handler.
                        MangoMiddleware.getInstance().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                retryConfigure(activity, version, configCallback);
                            }
                        }, 0);
                    } else {
                        // Reset so that a later configure cycle counts from zero again.
                        retryCount.set(0);
                        // on error
                        if (configCallback != null) {
                            configCallback.onError(businessCode, errorMsg, extra);
                        }
                    }
                }

                @Override
                public void onFinish(int code, Object result, Bundle extra) {
                    // The untyped result is cast to AccountInfo and handled exactly as a direct
                    // handleResult call.
                    handleResult(code, (AccountInfo) result, extra);
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void onSuccess(String version, String message) {
        // Kept for the version of the later configuration request.
        configVersion = version;
        status.succeed(message);
        // release the waiting thread
        releaseLatch();
    }

    public void setWaitForPlatform(boolean wait) {
        // Read by awaitInit, isReady and getSnapshot; setting it after awaitInit has run does not
        // make startup wait.
        waitForPlatform.set(wait);
    }

    public void onFailure(int code, String error) {
        status.fail(code, error);
        // release the waiting thread
        releaseLatch();
    }

    public boolean isWaitingForPlatform() {
        return waitForPlatform.get();
    }

    public void restart() {
        // The platform status and the overall state each return to pending only if they failed. A
        // succeeded part keeps its result and stays finished. Nothing here starts the chain again.
        status.resetIfFailed();
        boolean finished = super.clearFailure();
        if (finished) {
            super.reset();
        }
    }

    public boolean isSettled() {
        // Settled when the overall state failed without a platform wait, or when both parts have
        // finished.
        return isReady() || canSkip();
    }

    /**
     * Combines both outcomes: a failure wins, success only when both succeeded,
     * otherwise null.
     */
    public StartupState.Snapshot getSnapshot() {
        StartupState.Outcome leftResult = super.getResult();
        StartupState.Outcome rightResult = status.getResult();
        // When waiting for the platform, its failure is reported before an overall failure. Otherwise
        // the overall failure comes first.
        if (isWaitingForPlatform()) {
            if (rightResult instanceof StartupState.Failure) {
                return new StartupState.Snapshot(false, rightResult);
            } else if (leftResult instanceof StartupState.Failure) {
                return new StartupState.Snapshot(false, leftResult);
            }
        } else {
            if (leftResult instanceof StartupState.Failure) {
                return new StartupState.Snapshot(false, leftResult);
            } else if (rightResult instanceof StartupState.Failure) {
                return new StartupState.Snapshot(false, rightResult);
            }
        }
        // Reached only with no failure on either side. Even when not waiting for the platform, a
        // done snapshot needs status to hold a Success, so a platform that never reported leaves
        // the result null.
        if (leftResult instanceof StartupState.Success && rightResult instanceof StartupState.Success) {
            return new StartupState.Snapshot(true, null);
        }
        // null means startup has not reached a combined result yet.
        return null;
    }

}
