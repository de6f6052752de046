/*
 * Singleton that reports when device identifiers are ready. init starts DeviceIDUtils and a
 * background thread, and each completion sets its own flag and then calls notifyReadyIfComplete.
 * Once both flags are set, it posts a task through MangoMiddleware.postDelayed that marks the
 * manager ready and calls the stored ReadyCallback. The id getters delegate to DeviceIDUtils.
 */
package com.cyvenor.fusion.utils;

import android.app.Activity;
import android.content.Context;

import com.cyvenor.fusion.MangoMiddleware;
import com.cyvenor.fusion.common.DeviceIDUtils;
import com.cyvenor.fusion.common.annotation.KeepIt;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Android识别码管理器
 */
public class DeviceIdManager {

    private static final String TAG = DeviceIdManager.class.getSimpleName();
    /**
     * Set only inside the posted task, after both flags below are true. init checks it so it does
     * not start the work again.
     */
    private volatile AtomicBoolean ready = new AtomicBoolean(false);
    private volatile AtomicBoolean oaidCompleted = new AtomicBoolean(false);
    private volatile AtomicBoolean threadCompleted = new AtomicBoolean(false);
    /**
     * Saved by init before the work starts, so the posted task finds it even if both completions
     * arrive quickly.
     */
    private ReadyCallback listener;

    @KeepIt
    public static DeviceIdManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    @KeepIt
    private DeviceIdManager() {
    }

    public String getOaid() {
        return DeviceIDUtils.getInstance().getOAID();
    }

    public String getUniqueId(Context context) {
        return DeviceIDUtils.getInstance().getUniqueId(context);
    }

    public void init(Activity activity, ReadyCallback listener) {
        if (ready.get()) {
            notifyReadyIfComplete();
        } else {
            this.listener = listener;
            DeviceIDUtils.getInstance().init(activity, new DeviceIDUtils.IDeviceIDListener() {
                @Override
                public void onObtainOAIDCompleted() {
                    oaidCompleted.compareAndSet(false, true);
                    notifyReadyIfComplete();
                }
            });
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    threadCompleted.compareAndSet(false, true);
                    notifyReadyIfComplete();
                }
            };
            // This thread only sets its flag, so readiness waits for both the OAID callback and
            // this thread to have run.
            new Thread(runnable).start();
        }
    }

    private void notifyReadyIfComplete() {
        if (oaidCompleted.get() && threadCompleted.get()) {
            // Example: the OAID callback arrives first while the thread flag is still false, so
            // nothing is posted. When the thread then sets its flag, this check passes and the
            // task is posted.
            MangoMiddleware.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ready.set(true);
                    if (listener != null) {
                        listener.onReady();
                    }
                }
            }, 0L);
        }
    }

    public String getAndroidId() {
        return DeviceIDUtils.getInstance().getAndroidId();
    }

    public String getWidevineId() {
        return DeviceIDUtils.getInstance().getWidevineId();
    }

    public String getPseudoId() {
        return DeviceIDUtils.getInstance().getPseudoId();
    }

    private static class InstanceHolder {
        private final static DeviceIdManager INSTANCE = new DeviceIdManager();
    }

    public interface ReadyCallback {
        void onReady();
    }

}
