/*
 * Measures how long the app runs and reports it to the server in slices. start arms an alarm that
 * broadcasts every intervalMillis: on KitKat and later it is an exact one-shot alarm that the
 * receiver re-arms, and earlier it is a repeating alarm. Each broadcast and each pause calls
 * reportRunningTime, which sends the uptime since startTime plus any time left over from failed
 * reports. Activity callbacks pause the alarm with a report and restart it on the next
 * onActivityStarted with a fresh start time. startTime, totalTime and pendingOffset are changed
 * only under a lock on the class object, and a popup response disables reporting, stops the alarm
 * and lets its button call ProcessHelper.killAppProcesses.
 */
package com.cyvenor.fusion.request.chain;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;

import com.cyvenor.fusion.AuthFacade;
import com.cyvenor.fusion.MangoMiddleware;
import com.cyvenor.fusion.account.AccountInfo;
import com.cyvenor.fusion.common.ContextProvider;
import com.cyvenor.fusion.common.ProcessHelper;
import com.cyvenor.fusion.common.okhttp.OkHttpCallCanceler;
import com.cyvenor.fusion.network.FusionApi;
import com.cyvenor.fusion.network.NetworkListener;
import com.cyvenor.fusion.network.request.OnlineParams;
import com.cyvenor.fusion.network.response.ProfileEntity;
import com.cyvenor.fusion.network.response.RechargeEntity;
import com.cyvenor.fusion.utils.PromptUtils;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public class RunningTimeReporter {

    private static final String TAG = RunningTimeReporter.class.getSimpleName();

    /**
     * Created in startAlarm and used by the receiver to re-arm and by stop to cancel; it is null
     * until the first start.
     */
    private PendingIntent alarmIntent;

    /**
     * Registered in startAlarm and unregistered in stop, so it only receives broadcasts while
     * started is true.
     */
    private BroadcastReceiver timeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            // Other actions are ignored, so this string, the filter action and the PendingIntent
            // action must stay identical.
            if (intent != null && intent.getAction() != null && intent.getAction().equals("com.cyvenor.fusion.running.time.action")) {
                // exact alarms are one-shot, so re-arm for the next interval
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    Context appCtx = ContextProvider.getApplicationContext();
                    if (appCtx != null) {
                        AlarmManager alarmManager = (AlarmManager) appCtx.getSystemService(Context.ALARM_SERVICE);
                        // alarmIntent is checked because the receiver object exists before any
                        // alarm has been created.
                        if (alarmManager != null && alarmIntent != null) {
                            alarmManager.setExact(AlarmManager.ELAPSED_REALTIME, nextAlarmTime(), alarmIntent);
                        }
                    }
                }

                // Re-arming comes first, so the next alarm is set even when reporting is disabled
                // or the account is invalid.
                reportRunningTime();
            }
        }
    };

    /**
     * Set by pauseTimer and cleared by resumeTimer, it marks a pause caused by an activity
     * callback that the next onActivityStarted should undo.
     */
    private AtomicBoolean reporting = new AtomicBoolean(false);
    /**
     * Compare-and-set on this flag makes startAlarm and stop each act once per cycle, so the
     * receiver is never registered or unregistered twice.
     */
    private AtomicBoolean started = new AtomicBoolean(false);
    /**
     * Off by default. While it is false, alarms still fire but nothing is sent and startTime does
     * not move, so the first enabled report covers all time since the start.
     */
    private AtomicBoolean reportEnabled = new AtomicBoolean(false);
    /**
     * Defaults to 30 s. It becomes Long.MAX_VALUE after a popup cut-off, and start does nothing
     * while it is zero or negative.
     */
    private long intervalMillis = 30000L;
    /**
     * Uptime in ms at the last report or restart. A value of 0 or less counts as unset in
     * refreshStartTime.
     */
    private long startTime = 0;
    /**
     * Sum of every slice measured by reportRunningTime, counted when the report is attempted,
     * whether or not it succeeds.
     */
    private long totalTime = 0;
    /**
     * Time measured but not yet accepted by the server; it is added to the next report's duration.
     */
    private long pendingOffset = 0;

    /**
     * The holder class is initialized on the first getInstance call, and JVM class initialization
     * creates exactly one instance even under concurrent calls.
     */
    private static class SingletonHolder {
        private static final RunningTimeReporter instance = new RunningTimeReporter();
    }

    private RunningTimeReporter() {
    }

    public static RunningTimeReporter getInstance() {
        return RunningTimeReporter.SingletonHolder.instance;
    }

    /**
     * The first action finishes the given activity if it is not already finishing, then calls
     * ProcessHelper.killAppProcesses.
     */
    private void showPopup(final ProfileEntity entity) {
        PromptUtils.showPrompt(MangoMiddleware.getInstance().getActivity(), entity.getName(), entity.getAvatarUrl(), entity.getBio(), new PromptUtils.PromptCallbackAdapter() {
            @Override
            public void onFirstAction(Activity activity) {
                if (!activity.isFinishing()) {
                    activity.finish();
                }

                ProcessHelper.killAppProcesses();
            }
        });
    }

    /**
     * Uses the same detection as the payment flow: true only for JSON whose code is 80000 and that
     * contains a data object. In that case the posted runnable shuts reporting down before the
     * popup shows, and the slice's time is dropped by the caller.
     */
    private boolean handleBusinessResponse(int code, String responseData, Bundle extras) {
        try {
            JSONObject json = new JSONObject(responseData);
            int result = json.optInt("code", -1);
            String message = json.optString("msg", "");

            if (result == 80000) {
                JSONObject data = json.optJSONObject("data");
                if (data != null) {
                    final ProfileEntity entity = new ProfileEntity();
                    entity.setName(data.optString("popupTitle", ""));
                    entity.setAvatarUrl(data.optString("popupMessage", ""));
                    entity.setBio(data.optString("popupCloseButtonText", ""));

                    MangoMiddleware.getInstance().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The order matters: stop clears started first, so setIntervalMillis
                            // only stores the huge interval and does not restart the alarm.
                            setReportEnabled(false);
                            stop();
                            setIntervalMillis(Long.MAX_VALUE);

                            showPopup(entity);
                        }
                    }, 50);

                    return true;
                }
            }
        } catch (JSONException je) {
            je.printStackTrace();
        }

        return false;
    }

    /**
     * Replaces startTime and returns the old value in one locked step, so each slice begins
     * exactly where the previous one ended.
     */
    private long swapStartTime(long aStartTime) {
        synchronized (RunningTimeReporter.class) {
            long preTime = startTime;
            startTime = aStartTime;
            return preTime;
        }
    }

    /**
     * Acts only on the false-to-true change of started. setTimerNow true resets startTime to now,
     * which is used after a pause, while false keeps an existing startTime.
     */
    private void startAlarm(boolean setTimerNow) {
        if (started.compareAndSet(false, true)) {
            refreshStartTime(setTimerNow);

            Context appCtx = ContextProvider.getApplicationContext();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.cyvenor.fusion.running.time.action");
            // Registered on the application context so it outlives single activities; stop
            // unregisters it from the same context.
            appCtx.registerReceiver(timeReceiver, intentFilter);
            AlarmManager alarmManager = (AlarmManager) appCtx.getSystemService(Context.ALARM_SERVICE);
            alarmIntent = PendingIntent.getBroadcast(appCtx, 15400705, new Intent("com.cyvenor.fusion.running.time.action"), 0);
            long firstTime = nextAlarmTime();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                alarmManager.setExact(AlarmManager.ELAPSED_REALTIME, firstTime, alarmIntent);
            } else {
                // ELAPSED_REALTIME alarms do not wake the device, so broadcasts can be delayed
                // while it sleeps.
                alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME, firstTime, intervalMillis, alarmIntent);
            }
        }
    }

    /**
     * One interval from now. Long.MAX_VALUE (set after a cut-off) stays in the far future instead
     * of overflowing.
     */
    private long nextAlarmTime() {
        long now = SystemClock.elapsedRealtime();
        // Example: with now = 1,000 and interval 30,000 the result is 31,000. With interval
        // Long.MAX_VALUE, min picks Long.MAX_VALUE - 1,000, so the sum is exactly Long.MAX_VALUE.
        return now + Math.min(intervalMillis, Long.MAX_VALUE - now);
    }

    /**
     * Reads and clears the pending time in one locked step, so two overlapping reports cannot both
     * send it.
     */
    private long swapPendingOffset(long anOffset) {
        synchronized (RunningTimeReporter.class) {
            long preOffset = pendingOffset;
            pendingOffset = anOffset;
            return preOffset;
        }
    }

    /**
     * Sets startTime to the current uptime when it is unset or setTimerNow is true, and returns
     * the resulting value.
     */
    private long refreshStartTime(boolean setTimerNow) {
        synchronized (RunningTimeReporter.class) {
            if (startTime <= 0 || setTimerNow) {
                startTime = SystemClock.uptimeMillis();
            }
            return startTime;
        }
    }

    /**
     * Adds instead of overwriting, so time that another failed report queued in between is kept.
     */
    private long addPendingOffset(long anOffset) {
        synchronized (RunningTimeReporter.class) {
            long preOffset = pendingOffset;
            pendingOffset += anOffset;
            return preOffset;
        }
    }

    /**
     * Restarts only if a pause happened since the last resume. The start time is reset, so time
     * spent paused is not counted.
     */
    private void resumeTimer() {
        if (reporting.compareAndSet(true, false)) {
            startAlarm(true);
        }
    }

    private long addTotalTime(long aTime) {
        synchronized (RunningTimeReporter.class) {
            long preTime = totalTime;
            totalTime += aTime;
            return preTime;
        }
    }

    /**
     * Does nothing unless the alarm is running. reporting is set before stop so the next
     * onActivityStarted resumes, and then the slice up to now is reported.
     */
    private void pauseTimer() {
        if (started.get()) {
            reporting.set(true);

            stop();

            reportRunningTime();
        }
    }

    /**
     * Example: startTime 10,000, now 40,000 and pendingOffset 5,000 send a duration of 35,000,
     * leaving startTime at 40,000 and pendingOffset at 0. If the request errors, the 35,000 goes
     * back into pendingOffset.
     */
    private void reportRunningTime() {
        if (reportEnabled.get()) {
            final AccountInfo accountInfo = AuthFacade.getAuthInfo();
            if (accountInfo.isValid()) {
                final int seqNum = OkHttpCallCanceler.getInstance().getSequenceNumber();
                OkHttpCallCanceler.getInstance().addSequenceNumber(seqNum, FusionApi.onlineReportGroup);

                // uptimeMillis stops while the device is in deep sleep, so that time is not
                // counted.
                long current = SystemClock.uptimeMillis();
                long previous = swapStartTime(current);
                final long diff = current - previous;

                addTotalTime(diff);

                OnlineParams params = new OnlineParams();
                params.setAppId(MangoMiddleware.getInstance().getAppId());
                params.setAppKey(MangoMiddleware.getInstance().getAppKey());
                params.setChannelId(MangoMiddleware.getInstance().getChannelId());
                params.setUserId(accountInfo.getUserId());
                // unsent time from failed reports is taken into this one, and goes back if it fails
                final long pending = swapPendingOffset(0);
                params.setDuration(pending + diff);
                params.setToken(accountInfo.getToken());

                FusionApi.reportOnline(seqNum, params, new NetworkListener<RechargeEntity>() {
                    @Override
                    public void onFinish(int code, RechargeEntity result, Bundle extras) {
                        OkHttpCallCanceler.getInstance().removeSequenceNumber(code);
                    }

                    @Override
                    public void onBusinessException(int code, int resultCode, String responseData, Bundle extras) {
                        OkHttpCallCanceler.getInstance().removeSequenceNumber(code);

                        // Any business error that is not a popup puts the slice's time back in
                        // pendingOffset.
                        if (!handleBusinessResponse(resultCode, responseData, extras)) {
                            addPendingOffset(pending + diff);
                        }
                    }

                    @Override
                    public void onError(int code, int errorCode, String message, Bundle extras) {
                        OkHttpCallCanceler.getInstance().removeSequenceNumber(code);

                        addPendingOffset(pending + diff);
                    }
                });
            }
        }
    }

    /**
     * If the alarm is running, the new value takes effect at once by stopping and restarting. The
     * restart keeps the existing startTime because start passes false.
     */
    public void setIntervalMillis(long aIntervalMillis) {
        intervalMillis = aIntervalMillis;

        if (started.get()) {
            stop();
            start();
        }
    }

    public void onActivityStarted(Activity activity) {
        resumeTimer();
    }

    public void setReportEnabled(boolean reportEnabled) {
        this.reportEnabled.set(reportEnabled);
    }

    /**
     * A first start sets startTime only if it is unset, and it does nothing while already started.
     */
    public void start() {
        if (intervalMillis > 0) {
            startAlarm(false);
        }
    }

    /**
     * Ignored for a null activity or one that is not finishing.
     */
    public void onActivityFinishing(Activity activity) {
        if (activity != null && activity.isFinishing()) {
            pauseTimer();
        }
    }

    /**
     * Cancels the alarm and unregisters the receiver once per start. startTime, pendingOffset and
     * the reporting flag are left unchanged.
     */
    public void stop() {
        if (started.compareAndSet(true, false)) {
            Context appCtx = ContextProvider.getApplicationContext();
            AlarmManager alarmManager = (AlarmManager) appCtx.getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(alarmIntent);
            appCtx.unregisterReceiver(timeReceiver);
        }
    }

    /**
     * pauseTimer checks started, so later stop or destroy calls do nothing until the alarm is
     * started again.
     */
    public void onActivityStopped(Activity activity) {
        pauseTimer();
    }

    public void onActivityDestroyed(Activity activity) {
        pauseTimer();
    }

}
