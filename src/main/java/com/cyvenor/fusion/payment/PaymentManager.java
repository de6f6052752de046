/*
 * Runs a two-step payment flow. preparePay checks that the middleware has a user unique id,
 * cancels earlier payOrderGroup requests and asks for a server timestamp; when the timestamp
 * arrives, a PayTask is handed to runOnMainThread and calls submitOrder. submitOrder compares the
 * unique id again, gets a signature from the provider, builds an OrderInfo and sends it with
 * FusionApi.createOrder. Each success or failure path reports through
 * MangoMiddleware.onOrderCompleted with a HashMapParcelable of three string entries, and a created
 * order also starts Coordinator.startPayment. The currency and provider fields are read when
 * submitOrder runs, so calls made between the two steps affect orders that are still pending.
 */
package com.cyvenor.fusion.payment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.cyvenor.fusion.Coordinator;
import com.cyvenor.fusion.ITimestampCallback;
import com.cyvenor.fusion.MangoCode;
import com.cyvenor.fusion.MangoMiddleware;
import com.cyvenor.fusion.common.HashMapParcelable;
import com.cyvenor.fusion.common.StringUtils;
import com.cyvenor.fusion.common.annotation.KeepIt;
import com.cyvenor.fusion.common.okhttp.OkHttpCallCanceler;
import com.cyvenor.fusion.network.FusionApi;
import com.cyvenor.fusion.network.NetworkListener;
import com.cyvenor.fusion.network.request.OrderInfo;
import com.cyvenor.fusion.network.response.ProfileEntity;
import com.cyvenor.fusion.network.response.VideoInfoEntity;
import com.cyvenor.fusion.parameters.PaymentParameters;
import com.cyvenor.fusion.utils.PromptUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentManager {
    private static final String TAG = PaymentManager.class.getSimpleName();

    /**
     * This value is copied into every OrderInfo. preparePay overwrites it with its argument, so it
     * always holds the currency from the most recent call.
     */
    private String currency = "CNY";

    /**
     * Stays null until setSignatureProvider is called, and submitOrder fails every order with
     * "invalid signature content" while it is null.
     */
    private PaymentFacade.SignatureProvider signatureProvider = null;

    /**
     * Carries the values captured when the timestamp arrives, so submitOrder can run later on
     * whatever thread runOnMainThread uses.
     */
    private class PayTask implements Runnable {

        /**
         * The activity is held weakly. If it is collected before run, submitOrder receives null
         * and reports the invalid-activity failure instead of sending an order.
         */
        private WeakReference<Activity> activityRef = new WeakReference<Activity>(null);
        private String uniqueId;
        private long timestamp = 0L;
        private PaymentParameters parameters = null;

        PayTask(Activity activity, String uniqueId, long timestamp, PaymentParameters parameters) {
            this.activityRef = new WeakReference<Activity>(activity);
            this.uniqueId = uniqueId;
            this.timestamp = timestamp;
            this.parameters = parameters;
        }

        @Override
        public void run() {
            submitOrder(activityRef.get(), uniqueId, timestamp, parameters);
        }

    }

    /**
     * Re-checks the captured unique id, then signs, builds and sends the order. Worked case:
     * preparePay captured id A, and the middleware now has B or no id at all. The order fails with
     * an empty first entry and the "different" message, and no request is made.
     */
    private void submitOrder(Activity activity, String uniqueId, long timestamp, PaymentParameters parameters) {
        HashMap<String, String> uniqueIdMap = new HashMap<>();
        // Both conditions are needed: getUniqueId must succeed, and the value under the same key
        // that preparePay read must still equal the captured one.
        if (MangoMiddleware.getInstance().getUniqueId(uniqueIdMap) && uniqueId.equals(uniqueIdMap.get("4d794d22aa2eae108c045d9fbcb1de0e"))) {
            // A null activity means null was passed or the weak reference was cleared. Failure is
            // reported without contacting the server.
            if (activity == null) {
                final HashMapParcelable nParameters = new HashMapParcelable();
                nParameters.append("4d794d22aa2eae108c045d9fbcb1de0e", uniqueId);
                nParameters.append("202a44b67fc5f29b716240e7768c061b", "");
                nParameters.append("2082edd82242df3734b50bd782937904", "invalid parameter activity");
                MangoMiddleware.getInstance().onOrderCompleted(MangoCode.CODE_ORDER_FAILURE, parameters, nParameters);
            } else {
                String signature = "";

                // The provider is asked only after the activity check and may use the activity.
                // Whatever it returns, including an empty string, is sent as the signature.
                if (signatureProvider != null) {
                    signature = signatureProvider.computeSignature(activity, parameters);
                } else {
                    final HashMapParcelable nParameters = new HashMapParcelable();
                    nParameters.append("4d794d22aa2eae108c045d9fbcb1de0e", uniqueId);
                    nParameters.append("202a44b67fc5f29b716240e7768c061b", "");
                    nParameters.append("2082edd82242df3734b50bd782937904", "invalid signature content");
                    MangoMiddleware.getInstance().onOrderCompleted(MangoCode.CODE_ORDER_FAILURE, parameters, nParameters);
                    return;
                }

                // The order combines three sources: middleware identity (numeric ids turned into
                // strings by concatenating ""), the server timestamp and captured id, and the
                // current currency field together with the payment parameters.
                OrderInfo order = new OrderInfo();

                order.setAppId(MangoMiddleware.getInstance().getAppId() + "");
                order.setAppKey(MangoMiddleware.getInstance().getAppKey());
                order.setChannelId(MangoMiddleware.getInstance().getChannelId() + "");
                order.setTimestamp(timestamp);
                order.setUniqueId(uniqueId);
                order.setOrderId(parameters.getOrderId());
                order.setCurrency(currency);
                order.setPrice(parameters.getPrice());
                order.setRoleId(parameters.getRoleId());
                order.setRoleName(parameters.getRoleName());
                order.setRoleLevel(parameters.getRoleLevel());
                order.setRoleVipLevel(parameters.getRoleVIPLevel());
                order.setRoleBalance(parameters.getRoleBalance());
                order.setServerId(parameters.getServerId() + "");
                order.setServerName(parameters.getServerName());
                order.setNotifyUrl(parameters.getNotifyUrl());
                order.setProductId(parameters.getProductId());
                order.setProductType(parameters.getProductType());
                order.setProductName(parameters.getProductName());
                order.setProductDesc(parameters.getProductDesc());
                order.setExtension(parameters.getExtension());
                order.setSignature(signature);
                order.setFixedPayments(parameters.isFixedPayments());

                // The request is registered under payOrderGroup so that the next preparePay can
                // cancel it. Every callback removes the sequence number again.
                final int seqNum = OkHttpCallCanceler.getInstance().getSequenceNumber();
                OkHttpCallCanceler.getInstance().addSequenceNumber(seqNum, FusionApi.payOrderGroup);
                FusionApi.createOrder(seqNum, order, new NetworkListener<VideoInfoEntity>() {

                    @Override
                    public void onFinish(int code, VideoInfoEntity result, Bundle extras) {
                        OkHttpCallCanceler.getInstance().removeSequenceNumber(code);
                        Log.i(TAG, "# >>> [F] GO");

                        // The unique id comes back from the response extras, not from the captured
                        // value. The ukey field holds the order id, and a mismatch with the
                        // unique id is only logged.
                        final String uniqueId = extras.getString("4d794d22aa2eae108c045d9fbcb1de0e");
                        String orderId = result.getUkey();

                        // A null or empty ukey skips the comparison. A mismatch is only logged, so
                        // this check never stops success from being reported.
                        if (orderId != null && !TextUtils.isEmpty(orderId)) {
                            if (!orderId.equals(uniqueId)) {
                                Log.e(TAG, "# >>> [F] internal critical error, mismatch");
                            }
                        }

                        // On success, the second entry is the order id from the response and the
                        // third entry is empty.
                        HashMapParcelable nParameters = new HashMapParcelable();
                        nParameters.append("4d794d22aa2eae108c045d9fbcb1de0e", uniqueId);
                        nParameters.append("202a44b67fc5f29b716240e7768c061b", result.getOrderId());
                        nParameters.append("2082edd82242df3734b50bd782937904", "");
                        MangoMiddleware.getInstance().onOrderCompleted(MangoCode.CODE_ORDER_SUCCESS, parameters, nParameters);

                        if (!TextUtils.isEmpty(uniqueId)) {
                        }

                        // Success is reported first. Then the coordinator is launched with the
                        // activity captured by this listener and every response field.
                        launchCoordinator(activity, uniqueId, result.getUkey(), result.getOrderId(), result.getCpOrderId(), result.getDirector(), result.getRegion(), result.getLanguage(), result.getExtension(), result.getTm(), result.getExtra(), parameters);
                    }

                    @Override
                    public void onBusinessException(int code, int resultCode, String responseData, Bundle extras) {
                        OkHttpCallCanceler.getInstance().removeSequenceNumber(code);

                        Log.w(TAG, "# >>> [F] order failed, business exception <2>");
                        String uniqueId = extras.getString("4d794d22aa2eae108c045d9fbcb1de0e");
                        if (TextUtils.isEmpty(uniqueId)) {
                            Log.e(TAG, "# >>> [F] internal error, forgot to set unique id");
                        }

                        // The response body is passed to StringUtils.filterString with "order
                        // business exception" as the second argument, and the result becomes the
                        // message entry.
                        String logMessage = StringUtils.filterString(responseData, "order business exception");

                        HashMapParcelable nParameters = new HashMapParcelable();
                        nParameters.append("4d794d22aa2eae108c045d9fbcb1de0e", uniqueId);
                        nParameters.append("202a44b67fc5f29b716240e7768c061b", "");
                        nParameters.append("2082edd82242df3734b50bd782937904", logMessage);

                        // If handlePopupResponse turns the response into a popup, the order is
                        // reported as CODE_ORDER_DENY; any other business error is reported as
                        // CODE_ORDER_FAILURE. Both carry the same three entries.
                        if (!handlePopupResponse(resultCode, responseData, extras)) {
                            MangoMiddleware.getInstance().onOrderCompleted(MangoCode.CODE_ORDER_FAILURE, parameters, nParameters);
                        } else {
                            MangoMiddleware.getInstance().onOrderCompleted(MangoCode.CODE_ORDER_DENY, parameters, nParameters);
                        }
                    }

                    @Override
                    public void onError(int code, int errorCode, String message, Bundle extras) {
                        // On transport-level failure, the listener's message text becomes the
                        // third entry, and the order id entry stays empty.
                        OkHttpCallCanceler.getInstance().removeSequenceNumber(code);
                        Log.w(TAG, "# >>> [F] order failed, code: 2: " + message + "(" + errorCode + ")");
                        String uniqueId = extras.getString("4d794d22aa2eae108c045d9fbcb1de0e");
                        if (TextUtils.isEmpty(uniqueId)) {
                            Log.e(TAG, "# >>> [F] internal error, forgot to set unique id");
                        }

                        HashMapParcelable nParameters = new HashMapParcelable();
                        nParameters.append("4d794d22aa2eae108c045d9fbcb1de0e", uniqueId);
                        nParameters.append("202a44b67fc5f29b716240e7768c061b", "");
                        nParameters.append("2082edd82242df3734b50bd782937904", message);
                        MangoMiddleware.getInstance().onOrderCompleted(MangoCode.CODE_ORDER_FAILURE, parameters, nParameters);
                    }
                });
            }
        } else {
            Log.e(TAG, "# >>> [F] user information is invalid and cannot be paid, different");
            final HashMapParcelable nParameters = new HashMapParcelable();
            nParameters.append("4d794d22aa2eae108c045d9fbcb1de0e", "");
            nParameters.append("202a44b67fc5f29b716240e7768c061b", "");
            nParameters.append("2082edd82242df3734b50bd782937904", "user information is invalid, different");
            MangoMiddleware.getInstance().onOrderCompleted(MangoCode.CODE_ORDER_FAILURE, parameters, nParameters);
        }
    }

    /**
     * Pass-through to Coordinator.startPayment that forwards every argument in the same order.
     */
    private void launchCoordinator(Context activity, String uniqueId, String ukey, String orderId, String cpOrderId, String director, String region, String language, String extension, String tm, String extra, PaymentParameters parameters) {
        Coordinator.startPayment(activity, uniqueId, ukey, orderId, cpOrderId, director, region, language, extension, tm, extra, parameters);
    }

    /**
     * The popup appears on the middleware's current activity. Its first action finishes the
     * activity it is given, unless that activity is already finishing.
     */
    private void showErrorDialog(final ProfileEntity entity) {
        PromptUtils.showPrompt(MangoMiddleware.getInstance().getActivity(), entity.getName(), entity.getAvatarUrl(), entity.getBio(), new PromptUtils.PromptCallbackAdapter() {
            @Override
            public void onFirstAction(Activity activity) {
                if (!activity.isFinishing()) {
                    activity.finish();
                }
            }
        });
    }

    /**
     * Returns true only when the body parses as JSON, its code field equals 80000 and it contains
     * a data object; the popup is then scheduled. Anything else returns false, including a body
     * that is not JSON. Example: {"code":80000} with no data returns false, so the caller reports
     * failure instead of deny.
     */
    private boolean handlePopupResponse(int code, String responseData, Bundle extras) {
        try {
            JSONObject json = new JSONObject(responseData);
            // A missing code reads as -1, which never matches the popup case.
            int result = json.optInt("code", -1);
            String message = json.optString("msg", "");

            if (result == 80000) {
                JSONObject data = json.optJSONObject("data");
                if (data != null) {
                    final ProfileEntity entity = new ProfileEntity();
                    entity.setName(data.optString("popupTitle", ""));
                    // ProfileEntity is reused as a holder: name carries the popup title, avatarUrl
                    // the message and bio the close-button text, and showErrorDialog reads them
                    // back in that order.
                    entity.setAvatarUrl(data.optString("popupMessage", ""));
                    entity.setBio(data.optString("popupCloseButtonText", ""));

                    // The dialog is posted with a 50 ms delay, but the true result is returned
                    // right away, before the dialog appears.
                    MangoMiddleware.getInstance().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showErrorDialog(entity);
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
     * Replaces the provider for every later submitOrder, including PayTasks already queued.
     * Passing null makes those orders fail with "invalid signature content".
     */
    public void setSignatureProvider(PaymentFacade.SignatureProvider aSignatureProvider) {
        this.signatureProvider = aSignatureProvider;
    }

    /**
     * Fails at once, with an empty id entry, when the middleware has no unique id. Otherwise it
     * records the currency and requests a timestamp, and the order continues in the callback.
     */
    @KeepIt
    public void preparePay(Activity activity, String currency, PaymentParameters parameters) {
        HashMap<String, String> uniqueIdMap = new HashMap<>();
        if (!MangoMiddleware.getInstance().getUniqueId(uniqueIdMap)) {
            Log.e(TAG, "# >>> [F] user information is invalid and cannot be paid");
            final HashMapParcelable nParameters = new HashMapParcelable();
            nParameters.append("4d794d22aa2eae108c045d9fbcb1de0e", "");
            nParameters.append("202a44b67fc5f29b716240e7768c061b", "");
            nParameters.append("2082edd82242df3734b50bd782937904", "user information is invalid");
            MangoMiddleware.getInstance().onOrderCompleted(MangoCode.CODE_ORDER_FAILURE, parameters, nParameters);
        } else {
            // Captured here and compared again in submitOrder, so a change of user between the two
            // steps fails the order.
            final String uniqueId = uniqueIdMap.get("4d794d22aa2eae108c045d9fbcb1de0e");
            // In-flight payOrderGroup requests are cancelled before the timestamp is requested, so
            // the new timestamp request, which uses the same group, is not cancelled itself.
            OkHttpCallCanceler.getInstance().cancelRequest(FusionApi.payOrderGroup);
            // Stored in the field and read when the order is built, so a second preparePay before
            // this one's PayTask runs changes the currency of both.
            this.currency = currency;
            MangoMiddleware.getInstance().getTimestamp(FusionApi.payOrderGroup, new ITimestampCallback() {
                @Override
                public void onFinish(long timestamp) {
                    PaymentManager.PayTask payTask = new PaymentManager.PayTask(activity, uniqueId, timestamp, parameters);
                    // The activity stays strongly referenced by this callback until the PayTask is
                    // created, and only weakly after that.
                    MangoMiddleware.getInstance().runOnMainThread(payTask);
                }

                @Override
                public void onBusinessException() {
                    // Timestamp failures report the captured id with an empty order id, and unlike
                    // order-stage errors they never show a popup.
                    Log.w(TAG, "# >>> [F] order failed, business exception <1>");
                    HashMapParcelable nParameters = new HashMapParcelable();
                    nParameters.append("4d794d22aa2eae108c045d9fbcb1de0e", uniqueId);
                    nParameters.append("202a44b67fc5f29b716240e7768c061b", "");
                    nParameters.append("2082edd82242df3734b50bd782937904", "order timestamp business exception");
                    MangoMiddleware.getInstance().onOrderCompleted(MangoCode.CODE_ORDER_FAILURE, parameters, nParameters);
                }

                @Override
                public void onError(int errorCode, String message) {
                    Log.w(TAG, "# >>> [F] order failed, code: 1: " + message + "(" + errorCode + ")");
                    HashMapParcelable nParameters = new HashMapParcelable();
                    nParameters.append("4d794d22aa2eae108c045d9fbcb1de0e", uniqueId);
                    nParameters.append("202a44b67fc5f29b716240e7768c061b", "");
                    nParameters.append("2082edd82242df3734b50bd782937904", message);
                    MangoMiddleware.getInstance().onOrderCompleted(MangoCode.CODE_ORDER_FAILURE, parameters, nParameters);
                }
            });
        }
    }

}
