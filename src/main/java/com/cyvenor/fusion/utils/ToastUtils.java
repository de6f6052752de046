/*
 * Shows a toast inflated from a layout found by name. It skips empty text, and text equal to the
 * last shown message until a timer clears it. showInternal reposts itself to the main looper when
 * the calling thread has no looper, then builds and shows the toast on the looper thread. On API
 * 25, the toast's internal handler is wrapped by reflection so exceptions raised while it handles
 * messages are printed rather than thrown.
 */
package com.cyvenor.fusion.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvenor.fusion.common.ContextProvider;
import com.cyvenor.fusion.common.DynamicResources;

import java.lang.reflect.Field;

public class ToastUtils {

    /**
     * Last text shown. showInternal ignores the same text until the reset timer's onFinish clears
     * it.
     */
    private static String lastMessage;
    private static Toast currentToast;

    private static Looper prepareLooper() {
        Looper looper = Looper.myLooper();

        // A looper prepared on a calling thread that has none would never run, and with it
        // neither the toast nor its reset timer: the main looper takes the toast instead.
        if (looper == null) {
            looper = Looper.getMainLooper();
        }

        return looper;
    }

    /**
     * A duration of zero or less starts no timer, so that text stays blocked until a different
     * message replaces it. Because the interval equals the duration, onFinish runs once after the
     * duration.
     */
    private static void startResetTimer(long duration) {
        if (duration > 0) {
            CountDownTimer countDownTimer = new CountDownTimer(duration, duration) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    lastMessage = null;
                }
            };

            countDownTimer.start();
        }
    }

    static class ToastCompat {

        private static Field tnField;
        private static Field handlerField;

        static {
            try {
                // If Toast has no mTN field, or its type has no mHandler, the fields stay unset
                // and hookHandler's failure is caught and printed.
                tnField = Toast.class.getDeclaredField("mTN");
                tnField.setAccessible(true);
                handlerField = tnField.getType().getDeclaredField("mHandler");
                handlerField.setAccessible(true);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public static void hookHandler(Toast toast) {
            try {
                Object tn = tnField.get(toast);
                Handler preHandler = (Handler) handlerField.get(tn);
                // The wrapper is bound to the calling thread's looper, and showInternal calls this
                // only on the thread that shows the toast.
                Object newHandler = new SafeToastHandler(preHandler);
                handlerField.set(tn, newHandler);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        static class SafeToastHandler extends Handler {

            private Handler delegate;

            public SafeToastHandler(Handler handler) {
                delegate = handler;
            }

            @Override
            public void dispatchMessage(Message msg) {
                try {
                    super.dispatchMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void handleMessage(Message msg) {
                delegate.handleMessage(msg);
            }
        }
    }

    public static void show(String message) {
        showDefaultGravity(message, Toast.LENGTH_SHORT);
    }

    public static void showWithDuration(String message, int duration) {
        showDefaultGravity(message, duration);
    }

    @SuppressLint("InflateParams")
    private static void showInternal(final String message, final int gravity, final int duration) {
        // Example: show("Saved") twice within two seconds shows one toast, because the second call
        // finds lastMessage equal to "Saved".
        if (TextUtils.isEmpty(message) || TextUtils.equals(message, lastMessage)) {
            return;
        }

        Context context = ContextProvider.getApplicationContext();
        Looper looper = prepareLooper();

        // On a thread with its own looper the toast is shown there; only threads without a looper
        // are redirected. The reposted call repeats the empty and duplicate checks.
        if (looper != Looper.myLooper()) {
            new Handler(looper).post(new Runnable() {
                @Override
                public void run() {
                    showInternal(message, gravity, duration);
                }
            });
        } else {
            LayoutInflater inflater = LayoutInflater.from(context);
            View view = inflater.inflate(DynamicResources.layout(context, "mango_fusion_toast_black"), null);
            TextView text = view.findViewById(DynamicResources.id(context, "tvToast"));

            // -1 keeps the text gravity from the layout. The toast itself is always placed at the
            // bottom, offset 300 pixels up.
            if (gravity != -1) {
                text.setGravity(gravity);
            }

            text.setText(message);

            currentToast = new Toast(context);
            currentToast.setGravity(Gravity.BOTTOM, 0, 300);
            currentToast.setDuration(duration);
            currentToast.setView(view);

            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
                ToastCompat.hookHandler(currentToast);
            }

            currentToast.show();

            lastMessage = message;

            // Maps the Toast constants to 2000 and 3500 milliseconds. Any other value is used as
            // milliseconds for the timer and is also passed unchanged to setDuration.
            if (duration == Toast.LENGTH_SHORT) {
                startResetTimer(2000);
            } else if (duration == Toast.LENGTH_LONG) {
                startResetTimer(3500);
            } else {
                startResetTimer(duration);
            }
        }
    }

    @SuppressLint("InflateParams")
    private static void showDefaultGravity(String message, int duration) {
        showInternal(message, -1, duration);
    }

}
