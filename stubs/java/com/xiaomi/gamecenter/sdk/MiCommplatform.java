// Stand-in for the Xiaomi game-center SDK's MiCommplatform (com.xiaomi.gamecenter.sdk, not served
// here): only the members MiSDK calls, written from MiSDK's side, doing their work with Android's
// APIs. How it answers:
// - miLogin: the player is signed in to the game center on this device, so login succeeds with that
//   player's account (a uid kept in the app's SharedPreferences and a fresh session per login);
//   it fails until onUserAgreed has been called, as the platform needs the player's consent first.
// - miUniPay: there is no billing account behind this stand-in, so every payment answers UNPAID
//   (PAY_FAILURE) unless a test's own call to setPaid(true) makes it answer PAY_SUCCESS. No setting,
//   property or start option reaches that flag.
// - miAppExit: shows the platform's exit dialog; "Exit" answers EXIT_CONFIRMED, "Continue" or
//   backing out answers EXIT_CANCELLED.
// - miReportOrder: records the delivery report (getReportedOrders).
// Callbacks arrive on the main thread, after the call has returned, as the platform's do.
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;
import com.xiaomi.gamecenter.sdk.entry.MiReportOrder;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

public class MiCommplatform {
    private static final String TAG = "MiCommplatform";

    /** Answer codes of this stand-in; MiSDK reads 0 as success and 10001 as a confirmed exit. */
    public static final int LOGIN_SUCCESS = 0;
    public static final int LOGIN_FAILED = -102;
    public static final int PAY_SUCCESS = 0;
    public static final int PAY_FAILURE = -18003;
    public static final int EXIT_CONFIRMED = 10001;
    public static final int EXIT_CANCELLED = 10002;

    private static final String PREFS = "mi_gamecenter_account";
    private static final String KEY_UID = "uid";

    private static final MiCommplatform INSTANCE = new MiCommplatform();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final AtomicBoolean userAgreed = new AtomicBoolean(false);
    private final AtomicBoolean paid = new AtomicBoolean(false);
    private final List<MiReportOrder> reportedOrders = new ArrayList<>();

    private MiCommplatform() {
    }

    public static MiCommplatform getInstance() {
        return INSTANCE;
    }

    /** The player accepted the platform's terms; login is possible from now on. */
    public void onUserAgreed(Activity activity) {
        userAgreed.set(true);
        Log.i(TAG, "user agreed");
    }

    public void miLogin(Activity activity, final OnLoginProcessListener listener) {
        final int code;
        final MiAccountInfo account;
        // No login screen or account server here: success rests only on onUserAgreed, and the uid
        // comes from this app's own preferences, unlike the real SDK, which signs the player in
        // with a Xiaomi account.
        if (!userAgreed.get()) {
            code = LOGIN_FAILED;
            account = null;
        } else {
            String uid = playerUid(activity);
            code = LOGIN_SUCCESS;
            account = new MiAccountInfo(uid, "Player" + uid.substring(uid.length() - 4),
                    UUID.randomUUID().toString().replace("-", ""));
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.finishLoginProcess(code, account);
            }
        });
    }

    public void miUniPay(Activity activity, MiBuyInfo buyInfo, final OnPayProcessListener listener) {
        final int code;
        if (buyInfo == null || TextUtils.isEmpty(buyInfo.getCpOrderId()) || buyInfo.getAmount() <= 0) {
            Log.w(TAG, "pay refused, invalid buy info");
            code = PAY_FAILURE;
        } else {
            // No checkout opens and nothing is charged in this stub: the answer follows the paid
            // flag alone, unlike the real SDK, which answers after the player goes through its
            // payment page.
            code = paid.get() ? PAY_SUCCESS : PAY_FAILURE;
            Log.i(TAG, "pay " + buyInfo.getCpOrderId() + " amount " + buyInfo.getAmount()
                    + (code == PAY_SUCCESS ? ": paid" : ": unpaid"));
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.finishPayProcess(code);
            }
        });
    }

    public void miAppExit(Activity activity, final OnExitListner listener) {
        new AlertDialog.Builder(activity)
                .setTitle("Exit game")
                .setMessage("Do you want to leave the game?")
                .setPositiveButton("Exit", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onExit(EXIT_CONFIRMED);
                    }
                })
                .setNegativeButton("Continue", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onExit(EXIT_CANCELLED);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        listener.onExit(EXIT_CANCELLED);
                    }
                })
                .show();
    }

    /** Records the game's delivery report for an order. */
    public void miReportOrder(MiReportOrder order) {
        synchronized (reportedOrders) {
            reportedOrders.add(order);
        }
        Log.i(TAG, "order reported: " + order);
    }

    /** The delivery reports received so far, oldest first. */
    public List<MiReportOrder> getReportedOrders() {
        synchronized (reportedOrders) {
            return new ArrayList<>(reportedOrders);
        }
    }

    /** For a test's own call only: whether the following payments are paid. */
    public void setPaid(boolean isPaid) {
        paid.set(isPaid);
    }

    /** The signed-in player's uid: made once on this device and kept in the app's preferences. */
    private static String playerUid(Context context) {
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String uid = prefs.getString(KEY_UID, null);
        if (TextUtils.isEmpty(uid)) {
            long value = Math.abs(new SecureRandom().nextLong() % 9000000000L) + 1000000000L;
            uid = String.valueOf(value);
            prefs.edit().putString(KEY_UID, uid).apply();
        }
        return uid;
    }
}
