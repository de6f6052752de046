/*
 * Runs tasks on a dedicated background thread that has its own Looper, keeping one executor per
 * name in a static map. The constructor starts that thread, which publishes a Handler once its
 * looper is prepared. Until then, execute and executeDelayed start a fresh thread for each task
 * instead. quit drops pending work, removes the executor from the map and stops the looper;
 * finalize also calls it.
 */
package com.cyvenor.fusion.common.oaid;

import android.os.Handler;
import android.os.Looper;

import java.util.Enumeration;
import java.util.concurrent.ConcurrentHashMap;

public class LooperExecutor {

    /**
     * Name-to-executor registry; the public getInstance always passes the same key, so callers
     * share a single instance.
     */
    private static ConcurrentHashMap<String, LooperExecutor> instances = new ConcurrentHashMap<>();
    private Thread looperThread = new LooperThread();
    /**
     * Written by the looper thread and read by callers, hence volatile; it is null until that
     * thread has run Looper.prepare.
     */
    private volatile Handler handler;

    private LooperExecutor() {
        this.looperThread.start();
    }

    public static LooperExecutor getInstance() {
        return getInstance("");
    }


    private static LooperExecutor getInstance(String name) {
        // The class lock makes the check and the put one step, so two callers can't create two
        // executors, and two threads, for one name. quit takes the same lock.
        synchronized (LooperExecutor.class) {
            if (instances == null) {
                instances = new ConcurrentHashMap<>();
            }
            if (!instances.containsKey(name)) {
                instances.put(name, new LooperExecutor());
            }
            return instances.get(name);
        }
    }

    public void execute(Runnable r) {
        // A task submitted before the handler exists runs on its own new thread, so its order
        // relative to tasks posted later is not kept.
        if (handler == null) {
            new Thread(r).start();
        } else {
            handler.post(r);
        }
    }

    public void executeDelayed(Runnable r, long delayMillis) {
        if (handler == null) {
            new DelayedThread(r, delayMillis).start();
        } else {
            handler.postDelayed(r, delayMillis);
        }
    }


    public void quit() {
        synchronized (LooperExecutor.class) {
            try {
                // If the looper thread hasn't published its handler yet, quit returns at once and
                // the executor stays registered.
                if (handler == null) {
                    return;
                }
                // Passing null removes every pending callback and message of this handler.
                handler.removeCallbacksAndMessages(null);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            try {
                if (instances != null) {
                    // Finds this executor's key by identity and removes only the first match.
                    Enumeration<String> es = instances.keys();
                    while (es.hasMoreElements()) {
                        String name = es.nextElement();
                        if (instances.get(name) == this) {
                            instances.remove(name);
                            break;
                        }
                    }
                }
                // Stops the loop so the thread can end; tasks posted to this handler afterwards
                // are not run.
                handler.getLooper().quit();
            } catch (Exception ignore) {
            }
        }
    }

    /*
     * @see java.lang.Object#finalize()
     */
    @Override
    protected void finalize() throws Throwable {
        this.quit();
        super.finalize();
    }

    private static class DelayedThread extends Thread {

        private final long delayMillis;
        private final Runnable task;

        private DelayedThread(Runnable task, long delayMillis) {
            this.delayMillis = delayMillis;
            this.task = task;
        }

        @Override
        public void run() {
            try {
                sleep(this.delayMillis);
            } catch (InterruptedException e) {
                // An interrupt ends the wait early, but the task still runs right after it.
                e.printStackTrace();
            }
            this.task.run();
        }
    }

    private class LooperThread extends Thread {

        @Override
        public void run() {
            Looper.prepare();
            // The handler is bound to this thread's looper before loop() blocks, so every post
            // from then on runs on this thread.
            handler = new Handler(Looper.myLooper());
            Looper.loop();
        }
    }
}
