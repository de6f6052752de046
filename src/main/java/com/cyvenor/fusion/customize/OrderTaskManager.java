/*
 * Keeps a persistent queue of purchase records and resends them, one at a time, to the pay-notify
 * endpoint until the server accepts or rejects them. enqueue stores a record built from the
 * purchase parameters and schedules a resend. processPendingTasks, gated on a matching logged-in
 * user, loads pending records and takes the first; fetchTimestamp obtains a server timestamp and
 * sendRequest posts the notify. The result handlers delete, update or keep the record and schedule
 * the next pass, so each pass starts at most one request and the chain continues through
 * scheduleResend. Database writes go through DatabaseManager, while timestamp fetches and sends
 * start on the single dbExecutor thread.
 */
package com.cyvenor.fusion.customize;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.cyvenor.fusion.ITimestampCallback;
import com.cyvenor.fusion.MangoMiddleware;
import com.cyvenor.fusion.MangoToken;
import com.cyvenor.fusion.common.HashMapParcelable;
import com.cyvenor.fusion.common.JsonChecker;
import com.cyvenor.fusion.common.annotation.KeepIt;
import com.cyvenor.fusion.common.okhttp.OkHttpCallCanceler;
import com.cyvenor.fusion.customize.database.DatabaseManager;
import com.cyvenor.fusion.customize.database.purchase.PurchaseRecordDao;
import com.cyvenor.fusion.customize.database.entity.PurchaseRecord;
import com.cyvenor.fusion.customize.pay.PayNotifyRequest;
import com.cyvenor.fusion.customize.pay.request.OrderRequest;
import com.cyvenor.fusion.customize.pay.response.PayNotifyResult;
import com.cyvenor.fusion.network.NetworkListener;
import com.cyvenor.fusion.platform.MiSDK;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderTaskManager {

    private static final String TAG = OrderTaskManager.class.getSimpleName();

    /**
     * Set by onLogin and cleared by onLogout. It is volatile so that a write is seen by whichever
     * thread later runs processPendingTasks; null there halts all resending.
     */
    private static volatile String loggedInUserId = null;

    private static PurchaseRecordDao orderDao = null;
    private static ExecutorService dbExecutor = null;

    static {
        // A single thread keeps the starts of timestamp fetches and request sends strictly
        // ordered.
        dbExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable, "Database");
                thread.setPriority(Thread.MAX_PRIORITY);
                return thread;
            }
        });
        orderDao = new PurchaseRecordDao();
    }

    private static PurchaseRecord buildRecord(OrderInfo order) {
        PurchaseRecord orderInfo = new PurchaseRecord();
        // The stored values do not match the setter names: key holds the order id, ukey the app
        // id, token the channel id and deviceUuid the version code. sendRequest reads them back
        // through the matching getters, so both sides must change together.
        orderInfo.setAppId(PurchaseRecordDao.nextId());
        orderInfo.setKey(order.orderId);
        orderInfo.setChannelId(order.extraValue);
        orderInfo.setUkey("" + MangoMiddleware.getInstance().getAppId());
        orderInfo.setToken("" + MangoMiddleware.getInstance().getChannelId());
        orderInfo.setTime("");
        orderInfo.setOrderId("");
        orderInfo.setReceipt("");
        orderInfo.setExtra("");
        orderInfo.setChannelPackageId("");
        orderInfo.setChannelFileId("");
        orderInfo.setDeviceUuid("" + MangoMiddleware.versionCode());
        orderInfo.setInstallationId(MangoMiddleware.getInstance().getPlatformSdkVersionCode());
        orderInfo.setNetwork(order.encodedParams);
        // A new record starts at request count 0 with the current time as its purchase time; the
        // empty string fields are sent as they are in the request.
        orderInfo.setRequestCount(0);
        orderInfo.setPurchaseAt(new Date(System.currentTimeMillis()));
        return orderInfo;
    }

    public static void enqueue(int resultCode, Map<String, String> params, boolean isSandox) {
        if (isSandox) {
            // With isSandox true, an existing record for the same order id is reset instead of
            // duplicated; otherwise saveOrder inserts a new one.
            saveIfAbsent(params);
        } else {
            saveOrder(params);
        }
        // The flag given to processPendingTasks is the negation of isSandox, so a sandbox purchase
        // triggers a pass with false and a normal one with true.
        scheduleResend(500, !isSandox);
    }

    public static void onLogin(boolean loggedIn) {
        if (loggedIn) {
            Map<String, String> info = new HashMap<>();
            // getUniqueId fills the map, and the user id is taken from one of its entries.
            MangoMiddleware.getInstance().getUniqueId(info);
            loggedInUserId = info.get("4d794d22aa2eae108c045d9fbcb1de0e");
            // Gives records left over from an earlier session a pass 2.5 seconds after login.
            scheduleResend(2500, false);
        }
    }

    private static OrderInfo parseOrder(Map<String, String> params) {
        OrderInfo order = new OrderInfo();
        order.orderId = params.get("p0");
        order.encodedParams = encodeParams(params);
        String orderId = order.orderId;
        // An empty order id skips the platform lookup and leaves extraValue empty, but
        // releaseOrder still runs.
        if (TextUtils.isEmpty(orderId)) {
            Log.e(TAG, "# >>> [MI] order id is empty or null");
        } else {
            HashMapParcelable output = new HashMapParcelable();
            // A result of zero means the lookup succeeded and output holds value_a.
            int result = MangoMiddleware.submitPlatformRequest(orderId, output);
            if (result != 0) {
                Log.e(TAG, "# >>> [MI] did not find the key");
            } else {
                order.extraValue = output.get("value_a");
            }
        }
        // setPlatformValue runs on every path, including empty ids and failed lookups.
        releaseOrder(orderId);

        return order;
    }

    private static void scheduleDbTask(final long id) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                orderDao.deleteById(id);
            }
        };
        DatabaseManager.getInstance().databaseOperation(task);
    }

    private static void scheduleRetry(final long id, final int requestCount) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                // Stores the incremented attempt count so the next pass sends it in the request
                // bundle.
                orderDao.updateRequestCountById(id, requestCount);
            }
        };
        DatabaseManager.getInstance().databaseOperation(task);
    }

    private static void scheduleResend(long delay, final boolean force) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                // Each scheduled pass re-checks the login and the user before touching the
                // database, so passes queued before a logout do nothing.
                processPendingTasks(force);
            }
        };
        MangoMiddleware.getInstance().postDelayed(task, delay);
    }

    private static void notifySdk(final String orderId) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                try {
                    // Failures from consume are printed and ignored; the caller deletes the record
                    // regardless.
                    MiSDK.getInstance().consume(orderId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        MangoMiddleware.getInstance().postDelayed(task, 0);
    }

    public static void onLogout(boolean loggedOut) {
        // Clears only the user. Records stay in the database and are picked up again after the
        // next login.
        loggedInUserId = null;
        Log.i(TAG, "# >>> [MI] loggedOut: " + loggedOut);
    }

    private static void submitTask(final PurchaseRecord order, final String signature) {
        // Runs on dbExecutor rather than DatabaseManager, so fetch and send starts are serialized
        // on the single Database thread.
        dbExecutor.submit(new Runnable() {
            @Override
            public void run() {
                fetchTimestamp(order, signature);
            }
        });
    }

    private static void submitTaskWithTimestamp(final PurchaseRecord order, final String signature, final long timestamp) {
        dbExecutor.submit(new Runnable() {
            @Override
            public void run() {
                sendRequest(order, signature, timestamp);
            }
        });
    }

    private static void releaseOrder(String orderId) {
        MangoMiddleware.setPlatformValue(orderId);
    }

    private static void saveOrder(final Map<String, String> params) {
        String orderId = params.get("p0");
        if (TextUtils.isEmpty(orderId)) {
            return;
        }

        final OrderInfo order = parseOrder(params);
        final PurchaseRecord record = buildRecord(order);

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                orderDao.insert(record);
            }
        };
        DatabaseManager.getInstance().databaseOperation(runnable);
    }

    private static void fetchTimestamp(final PurchaseRecord order, final String signature) {
        ITimestampCallback callback = new ITimestampCallback() {
            @Override
            public void onError(int errorCode, String errorMessage) {
                // Both failure callbacks drop this attempt and try again in 2.5 seconds, leaving
                // the record untouched.
                scheduleResend(2500, false);
            }

            @Override
            public void onBusinessException() {
                scheduleResend(2500, false);
            }

            @Override
            public void onFinish(long timestamp) {
                // The work goes back onto dbExecutor before the request is built.
                submitTaskWithTimestamp(order, signature, timestamp);
            }
        };
        MangoMiddleware.getInstance().getTimestamp(PayNotifyRequest.group, callback);
    }

    private static void sendRequest(final PurchaseRecord order, final String signature, final long timestamp) {
        Bundle params = new Bundle();
        // The record's id, order id and attempt count travel in the request bundle and come back
        // as extra. This lets the listener act on the right row without holding the record.
        params.putLong("_id", order.getAppId());
        params.putString("fusionOrderId", order.getKey());
        params.putInt("requestCount", order.getRequestCount());

        OrderRequest request = new OrderRequest(order.getUkey(),
                MangoMiddleware.getInstance().getAppKey(),
                order.getToken(),
                order.getChannelId(),
                signature,
                timestamp,
                order.getKey(),
                order.getDeviceUuid(),
                order.getInstallationId(),
                order.getTime(),
                order.getOrderId(),
                order.getReceipt(),
                order.getExtra(),
                order.getChannelPackageId(),
                order.getChannelFileId(),
                order.getNetwork(),
                order.getPurchaseAt(),
                params);

        int sequenceNumber = OkHttpCallCanceler.getInstance().getSequenceNumber();
        // Registered under PayNotifyRequest.group; each listener callback removes it again.
        OkHttpCallCanceler.getInstance().addSequenceNumber(sequenceNumber, PayNotifyRequest.group);

        NetworkListener listener = new NetworkListener() {
            public void handleResult(int sequenceNumber, PayNotifyResult result, Bundle extra) {
                OkHttpCallCanceler.getInstance().removeSequenceNumber(sequenceNumber);

                // Falls back to -1, an empty id and 0 when the bundle lacks these keys.
                long _id = extra.getLong("_id", -1);
                String fusionOrderId = extra.getString("fusionOrderId", "");
                int requestCount = extra.getInt("requestCount", 0);
                // On code 0 the platform consume is triggered, the row is deleted and the next
                // record is tried after one second.
                if (result.getCode() == 0) {
                    notifySdk(fusionOrderId);
                    scheduleDbTask(_id);
                    scheduleResend(1000, false);
                } else {
                    boolean shouldRetry = result.isRetry();
                    long gap = result.getGap();
                    // A non-retryable failure drops the record just like success does, but without
                    // the consume call.
                    if (!shouldRetry) {
                        scheduleDbTask(_id);
                        scheduleResend(1000, false);
                    } else {
                        // The server tells how many seconds to wait before the next attempt
                        scheduleRetry(_id, requestCount + 1);
                        // Example: a gap of 5 gives a 5000 ms delay, and a gap of 0 posts the next
                        // pass with no delay.
                        scheduleResend(gap * 1000, false);
                    }
                }
            }

            @Override
            public void onError(int i, int statusCode, String content, Bundle bundle) {
                OkHttpCallCanceler.getInstance().removeSequenceNumber(i);
                // Transport errors keep the record and retry in 2.5 seconds.
                scheduleResend(2500, false);
            }

            @Override
            public void onBusinessException(int i, int statusCode, String content, Bundle bundle) {
                int errorCode = -1;
                OkHttpCallCanceler.getInstance().removeSequenceNumber(i);
                // Non-JSON bodies back off for 30 seconds and leave the record as it is.
                if (!JsonChecker.isJsonString(content)) {
                    scheduleResend(30000, false);
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    errorCode = jsonObject.optInt("code", -1);
                    String errorMessage = jsonObject.optString("msg", "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // A parse failure leaves errorCode at -1 and so also backs off. A body with code 0
                // schedules nothing, so the resend chain waits for another trigger.
                boolean isSuccessful = errorCode == 0;
                if (!isSuccessful) {
                    scheduleResend(30000, false);
                }
            }

            @Override
            public void onFinish(int sequenceNumber, Object response, Bundle extra) {
                // The untyped response is cast to PayNotifyResult before it is handled.
                handleResult(sequenceNumber, (PayNotifyResult) response, extra);
            }
        };

        PayNotifyRequest.sendNotify(sequenceNumber, request, listener);
    }

    private static void saveIfAbsent(final Map<String, String> params) {
        final String orderId = params.get("p0");
        if (TextUtils.isEmpty(orderId)) {
            return;
        }
        Runnable task = new Runnable() {
            @Override
            public void run() {
                // Resetting the count of an existing row doubles as the existence check: one or
                // more affected rows means the order is already queued.
                int affectedCount = orderDao.updateRequestCountByOrderId(orderId, 0);
                if (affectedCount > 0) {
                    return;
                }
                // Runs inside the database task, and saveOrder hands its insert to DatabaseManager
                // as a further task.
                saveOrder(params);
            }
        };
        DatabaseManager.getInstance().databaseOperation(task);
    }

    private static void processPendingTasks(final boolean isSandbox) {
        // No logged-in user, or a token user that differs from it, ends the pass with no retry
        // scheduled; onLogin restarts the chain.
        if (loggedInUserId == null) {
            return;
        }

        MangoToken manager = MangoMiddleware.getInstance().getMangoToken();
        final String userId = manager.getUserId();
        if (TextUtils.isEmpty(userId) || !userId.equals(loggedInUserId)) {
            return;
        }

        final String signature = manager.getToken();
        Runnable task = new Runnable() {
            @Override
            public void run() {
                // Null is treated as a database error and an empty list as nothing to do, and both
                // end the chain.
                List<PurchaseRecord> records = orderDao.queryByUkey(userId, isSandbox);
                if (records == null) {
                    Log.e(TAG, "# >>> [MI] DB Error");
                    return;
                }
                if (records.size() <= 0) {
                    Log.i(TAG, "# >>> [MI] Task Null");
                    return;
                }
                Log.i(TAG, "# >>> [MI] Task Count: " + records.size());
                // Only the first record is sent per pass; the result handler schedules the next
                // pass to reach the rest.
                final PurchaseRecord order = records.get(0);
                submitTask(order, signature);
            }
        };
        DatabaseManager.getInstance().databaseOperation(task);
    }

    private static String encodeParams(Map<String, String> params) {
        String encodedParams;
        try {
            JSONObject jsonObject = new JSONObject();
            for (Map.Entry<String, String> param : params.entrySet()) {
                // All parameters, not only p0, are serialized to a JSON object and encoded. Any
                // failure stores an empty string as the record's network field.
                jsonObject.put(param.getKey(), param.getValue());
            }
            encodedParams = MangoMiddleware.getPlatformInfo(jsonObject.toString());
        } catch (Exception e) {
            encodedParams = "";
        }
        return encodedParams;
    }

    @KeepIt
    public static void initialize() {
    }

    private static class OrderInfo {
        /**
         * Stays empty when the platform lookup is skipped or fails.
         */
        private String extraValue = "";
        private String orderId = "";
        private String encodedParams = "";

        public OrderInfo() {
        }
    }
}
