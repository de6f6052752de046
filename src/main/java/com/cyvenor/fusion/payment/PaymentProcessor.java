/*
 * Starts a payment order and reports how it ended. preparePay checks that user info is present,
 * cancels any order request still tagged as pending, then asks for a timestamp. On success it
 * posts an OrderTask to the main thread, which calls submitOrder to build, sign and send an
 * OrderRequest. The server's reply leads to one of three outcomes: the native payment UI, a popup
 * or tip, or a failure. Each outcome is reported through notifyOrderCompleted. The currency and
 * signatureProvider fields are shared across calls, so setSignatureProvider must be called before
 * preparePay or every order fails at the signature step.
 */
package com.cyvenor.fusion.payment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.cyvenor.fusion.Coordinator;
import com.cyvenor.fusion.ITimestampCallback;
import com.cyvenor.fusion.MangoMiddleware;
import com.cyvenor.fusion.common.HashMapParcelable;
import com.cyvenor.fusion.common.JsonChecker;
import com.cyvenor.fusion.common.StringUtils;
import com.cyvenor.fusion.common.annotation.KeepIt;
import com.cyvenor.fusion.common.okhttp.OkHttpCallCanceler;
import com.cyvenor.fusion.network.NetworkListener;
import com.cyvenor.fusion.network.request.OrderRequest;
import com.cyvenor.fusion.network.NetworkConfig;
import com.cyvenor.fusion.network.response.OrderResponse;
import com.cyvenor.fusion.network.response.PopupInfo;
import com.cyvenor.fusion.parameters.PaymentParameters;
import com.cyvenor.fusion.utils.PromptUtils;
import com.cyvenor.fusion.utils.ToastUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentProcessor {

    private static final String TAG = PaymentProcessor.class.getSimpleName();

    /**
     * Overwritten by every preparePay call, including with null, so the value sent is whatever the
     * latest call passed; "CNY" is used only if preparePay never set it.
     */
    private String currency = "CNY";

    /**
     * Stays null until setSignatureProvider is called; submitOrder reports failure instead of
     * sending a request while it is null.
     */
    private PaymentFacade.SignatureProvider signatureProvider = null;

    /**
     * Only styles 1 and 2 show anything; any other style, for example a tipsType of 3 passed from
     * handleTipsResponse, is silently ignored.
     */
    private void showErrorMessage(int style, String title, String msg, String btText) {
        if ((1 == style) || (2 == style)) {
            // style 2 shows a popup when an activity is available, otherwise falls back to a toast
            if (2 == style) {
                final Activity activity = MangoMiddleware.getInstance().getActivity();
                if ((null != activity) && !activity.isFinishing()) {
                    final PopupInfo popupInfo = new PopupInfo();
                    popupInfo.setTitle(title);
                    popupInfo.setMessage(msg);
                    popupInfo.setButtonText(btText);

                    showPopupDialog(activity, popupInfo);
                    return;
                }
            }

            // Reached for style 1, and for style 2 when there is no current activity or it is
            // finishing.
            ToastUtils.show(msg);
        }
    }

    /**
     * The final local copies below let the anonymous Runnable capture the arguments; each result
     * reaches the middleware 100 ms after this call rather than immediately.
     */
    private void notifyOrderCompleted(final int resultCode, String resultMessage, boolean isConsumed, int consume,
                                      String productList, final String uniqueId, final String broadcastItemList, final PaymentParameters params) {
        final String message = resultMessage;
        final boolean gonnaBeConsume = isConsumed;
        final int consumeCode = consume;
        final String successProductList = productList;
        final String originalItemList = broadcastItemList;
        MangoMiddleware.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {

                // Six entries are packed: the unique id as given, and the other strings passed
                // through StringUtils.filterString with an empty default, plus the consume flag
                // and consume code.
                HashMapParcelable intent = new HashMapParcelable();
                intent.append("4d794d22aa2eae108c045d9fbcb1de0e", uniqueId);

                intent.append("202a44b67fc5f29b716240e7768c061b", StringUtils.filterString(originalItemList, ""));
                intent.append("2082edd82242df3734b50bd782937904", StringUtils.filterString(message, ""));
                intent.append("0d131c82235fb3f752558a0c86b45cf3", gonnaBeConsume);
                intent.append("577908f1e617ff83ea12505bb7cdeb86", consumeCode);
                intent.append("272551c8c27c564c1db07dfefff29c5b", StringUtils.filterString(successProductList, ""));

                MangoMiddleware.getInstance().onOrderCompleted(resultCode, params, intent);
            }
        }, 100);
    }

    /**
     * Pressing the prompt's single button finishes the activity it was shown on, so a popup here
     * also closes that screen.
     */
    private void showPopupDialog(final Activity activity, final PopupInfo popupInfo) {
        if ((null != activity) && !activity.isFinishing()) {
            PromptUtils.showPromptWithGravity(activity, popupInfo.getTitle(), popupInfo.getMessage(), popupInfo.getButtonText(), new PromptUtils.PromptListenerAdapter() {

                @Override
                public void onFirstClick(Activity activity) {
                    if (!activity.isFinishing()) {
                        activity.finish();
                    }
                }
            });
        }
    }

    /**
     * Runs on the main thread via OrderTask; every path ends in either a notifyOrderCompleted call
     * or an order request whose callbacks report the result.
     */
    private void submitOrder(final Activity activity, final String uniqueId, final long timestamp, final PaymentParameters params) {
        final HashMap<String, String> extras = new HashMap<String, String>();

        // Re-reads the user info, because it may have changed during the asynchronous timestamp
        // fetch in preparePay.
        boolean valid = MangoMiddleware.getInstance().getUniqueId(extras);

        // The stored id must still equal the one captured in preparePay, under the same extras
        // key; otherwise the else branch reports failure with an empty unique id.
        if (valid && uniqueId.equals(extras.get("4d794d22aa2eae108c045d9fbcb1de0e"))) {
            // Null when OrderTask's weak reference was cleared before the task ran, for example
            // because the activity was collected.
            if (null == activity) {
                notifyOrderCompleted(600003,
                        "invalid parameter activity",
                        true, 700003, "", uniqueId, "", params);
            } else {
                String signContent = "";
                // The signature is computed from the activity and the caller's parameters; a
                // missing provider ends the flow before any request is built.
                if (null != signatureProvider) {
                    signContent = signatureProvider.getSignature(activity, params);
                } else {
                    notifyOrderCompleted(600003,
                            "invalid signature content",
                            true, 700003, "", uniqueId, "", params);
                    return;
                }

                // 发起订购请求
                final OrderRequest request = new OrderRequest();
                // The "" + prefix converts the numeric ids from the middleware into the strings
                // the request expects.
                request.setAppId("" + MangoMiddleware.getInstance().getAppId());
                request.setAppKey(MangoMiddleware.getInstance().getAppKey());
                request.setChannelId("" + MangoMiddleware.getInstance().getChannelId());
                request.setTimestamp(timestamp);
                request.setUniqueId(uniqueId);
                request.setOrderId(params.getOrderId());
                request.setCurrency(currency);
                request.setPrice(params.getPrice());
                request.setRoleId(params.getRoleId());
                request.setRoleName(params.getRoleName());
                request.setRoleLevel(params.getRoleLevel());
                request.setRoleVipLevel(params.getRoleVIPLevel());
                request.setRoleBalance(params.getRoleBalance());
                request.setServerId("" + params.getServerId());
                request.setServerName(params.getServerName());
                request.setNotifyUrl(params.getNotifyUrl());
                request.setProductId(params.getProductId());
                request.setProductType(params.getProductType());
                request.setProductName(params.getProductName());
                request.setProductDesc(params.getProductDesc());
                request.setExtension(params.getExtension());
                request.setSign(signContent);
                request.setFixedPayments(params.isFixedPayments());

                // Registering the sequence under ORDER_TAG lets the next preparePay cancel this
                // request through cancelRequest; each callback below removes the number again once
                // the call has ended.
                int sequence = OkHttpCallCanceler.getInstance().getSequenceNumber();
                OkHttpCallCanceler.getInstance().addSequenceNumber(sequence, NetworkConfig.ORDER_TAG);
                NetworkConfig.createOrder(sequence, request, new NetworkListener<OrderResponse>() {
                    @Override
                    public void onFinish(int sequence, final OrderResponse response, final Bundle originalRequest) {
                        OkHttpCallCanceler.getInstance().removeSequenceNumber(sequence);

                        Log.i(TAG, "# >>> [F] GO");

                        String valueUniqueId = originalRequest.getString("4d794d22aa2eae108c045d9fbcb1de0e");

                        // A differing id in the response is only logged. The flow still continues
                        // with the id taken from the original request bundle.
                        String resultUniqueId = response.getUniqueId();
                        if ((null != resultUniqueId) && (!TextUtils.isEmpty(resultUniqueId))) {
                            if (!resultUniqueId.equals(valueUniqueId)) {
                                Log.e(TAG, "# >>> [F] internal critical error, mismatch");
                            }
                        }

                        // Success is reported first with code 600001, consumed false and 700004,
                        // carrying the goods id as the item list. After that, the payment UI is
                        // launched with the response fields.
                        notifyOrderCompleted(600001,
                                StringUtils.filterString(response.getMsg(), ""),
                                false, 700004, "", valueUniqueId, response.getGoodsId(), params);

                        if (!TextUtils.isEmpty(valueUniqueId)) {
                        }
                        // 切换到付款环节
                        launchPaymentUi(activity, valueUniqueId, response.getUniqueId(), response.getGoodsId(), response.getChargerType(), response.getChargerCode(), response.getChargerOrder(), response.getTime(), response.getReqNo(), response.getParam(), response.getSign(), params);
                    }

                    @Override
                    public void onError(int sequence, int errorCode, String message, Bundle originalRequest) {
                        OkHttpCallCanceler.getInstance().removeSequenceNumber(sequence);
                        Log.w(TAG, "# >>> [F] order failed, code: 2: " + message + "(" + errorCode + ")");

                        String valueUniqueId = originalRequest.getString("4d794d22aa2eae108c045d9fbcb1de0e");
                        if (TextUtils.isEmpty(valueUniqueId)) {
                            Log.e(TAG, "# >>> [F] internal error, forgot to set unique id");
                        }

                        // Network or transport failure: reported with 600003, consumed true and
                        // 700003, using the id from the request bundle even if it is empty.
                        notifyOrderCompleted(600003, message, true, 700003, "", valueUniqueId, null, params);
                    }

                    @Override
                    public void onBusinessException(int sequence, int businessCode, final String originalResponse, Bundle originalRequest) {
                        // Handing off to handleFailureResponse lets the raw response body decide
                        // between a popup, a tip and a generic failure.
                        OkHttpCallCanceler.getInstance().removeSequenceNumber(sequence);
                        Log.w(TAG, "# >>> [F] order failed, business exception <2>");

                        handleFailureResponse(businessCode, originalResponse, originalRequest, params);
                    }
                });
            }
        } else {
            Log.e(TAG, "# >>> [F] user information is invalid and cannot be paid, different");
            notifyOrderCompleted(600003,
                    "user information is invalid, different",
                    true, 700003, "", "", "", params);
        }
    }

    /**
     * Body codes 80000 and 80001 are delegated to the popup and tips handlers, which report the
     * result themselves. A body that is not JSON, any other code, or a parse error falls through
     * to one generic 600003 report.
     */
    private void handleFailureResponse(int businessCode, String originalResponse,
                                       Bundle originalRequest, final PaymentParameters params) {
        String uniqueId = originalRequest.getString("4d794d22aa2eae108c045d9fbcb1de0e");
        // Kept as the message when the body is not JSON; for JSON it becomes the "msg" field, or
        // the whole body when that field is absent.
        String msg = "business exception";

        try {
            if (JsonChecker.isJsonString(originalResponse)) {
                JSONObject jsonRoot = new JSONObject(originalResponse);

                final int code = jsonRoot.optInt("code", -1);
                msg = jsonRoot.optString("msg", originalResponse);

                // 处理弹出错误消息情况
                // 80000 系统弹窗错误
                if (80000 == code) {
                    handlePopupResponse(uniqueId, params, originalResponse);
                    return;
                }

                // 处理提示情况
                // 80001 系统提示
                if (80001 == code) {
                    handleTipsResponse(uniqueId, params, originalResponse);
                    return;
                }

            }
            // 处理未知错误情况
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Example: body {"code":5,"msg":"denied"} reports 600003 with "denied"; body "oops"
        // reports 600003 with "business exception".
        notifyOrderCompleted(600003, msg,
                true, 700003, "", uniqueId, null, params);
    }

    /**
     * Forwards every argument unchanged, in the same order, to Coordinator.nativePay.
     */
    private void launchPaymentUi(Context context, String uniqueId,
                                 String appid, String goodsid, String chargerType, String chargerCode, String chargerOrder,
                                 String time, String reqno, String param, String sign, PaymentParameters params) {
        Coordinator.nativePay(context, uniqueId, appid, goodsid, chargerType, chargerCode, chargerOrder,
                time, reqno, param, sign, params);
    }

    /**
     * A popup is shown only when the body is JSON with a "data" object holding a non-empty
     * "popupMessage"; every other case, including exceptions, is reported as 600003 with the raw
     * body.
     */
    private void handlePopupResponse(final String uniqueId, final PaymentParameters params, final String originalResponse) {
        try {
            if (JsonChecker.isJsonString(originalResponse)) {
                JSONObject jsonRoot = new JSONObject(originalResponse);
                JSONObject jsonData = jsonRoot.optJSONObject("data");

                if (null != jsonData) {
                    String msg = jsonData.optString("popupMessage", "");
                    if (!TextUtils.isEmpty(msg)) {
                        final PopupInfo popupInfo = new PopupInfo();
                        // Missing title or button text fall back to the Chinese defaults given
                        // here.
                        popupInfo.setTitle(jsonData.optString("popupTitle", "提示"));
                        popupInfo.setMessage(msg);
                        popupInfo.setButtonText(jsonData.optString("popupCloseButtonText", "退出"));

                        // Reported as 600002, not consumed, with the raw body as the message.
                        notifyOrderCompleted(600002,
                                originalResponse,
                                false, 700004, "", uniqueId, null, params);

                        // Posted with a 50 ms delay. The popup goes on whatever activity is
                        // current when it runs, not the one the order started from, and is skipped
                        // if that activity is gone or finishing.
                        MangoMiddleware.getInstance().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showPopupDialog(MangoMiddleware.getInstance().getActivity(), popupInfo);
                            }
                        }, 50);
                        return;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        notifyOrderCompleted(600003,
                originalResponse,
                true, 700003, "", uniqueId, null, params);
    }

    /**
     * The message starts as the raw body and is replaced by the root "msg" field only when a
     * "data" object exists.
     */
    private void handleTipsResponse(final String uniqueId, final PaymentParameters params, final String originalResponse) {
        String msg = originalResponse;
        try {
            if (JsonChecker.isJsonString(originalResponse)) {
                JSONObject jsonRoot = new JSONObject(originalResponse);
                JSONObject jsonData = jsonRoot.optJSONObject("data");

                if (null != jsonData) {
                    msg = jsonRoot.optString("msg", originalResponse);
                    // A nonzero tipsType is passed to showErrorMessage as the style: 1 shows a
                    // toast, 2 shows a popup, anything else shows nothing.
                    final int tipsType = jsonData.optInt("tipsType", 0);
                    if (0 != tipsType) {
                        final String title = jsonData.optString("title", "提示");
                        final String closeBtText = jsonData.optString("close", "关闭");
                        final String tipsMessage = jsonData.optString("tipsMessage", "");

                        MangoMiddleware.getInstance().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showErrorMessage(tipsType, title, tipsMessage, closeBtText);
                            }
                        }, 50);
                    }

                    // Here the server controls the consume flag and code: "isNotify" nonzero sets
                    // the flag, and "notifyCode" defaults to 700003. For example, data
                    // {"tipsType":1,"tipsMessage":"y"} with root msg "x" gives a toast "y" and a
                    // 600003 report "x", consumed false.
                    notifyOrderCompleted(600003,
                            msg,
                            jsonData.optInt("isNotify", 0) != 0, jsonData.optInt("notifyCode", 700003),
                            "", uniqueId, null, params);
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when the body is not JSON, has no "data" object, or parsing throws; reported
        // with the consume flag set.
        notifyOrderCompleted(600003,
                msg,
                true, 700003, "", uniqueId, null, params);
    }

    /**
     * Must be called before preparePay; otherwise submitOrder fails with "invalid signature
     * content".
     */
    public void setSignatureProvider(final PaymentFacade.SignatureProvider signatureProvider) {
        this.signatureProvider = signatureProvider;
    }

    /**
     * Entry point. It fails at once, with an empty unique id, when the middleware reports no valid
     * user info; otherwise the result arrives asynchronously.
     */
    @KeepIt
    public void preparePay(final Activity activity, String currency, final PaymentParameters params) {
        final HashMap<String, String> extras = new HashMap<String, String>();

        boolean valid = MangoMiddleware.getInstance().getUniqueId(extras);

        if (valid) {
            final String uniqueId = extras.get("4d794d22aa2eae108c045d9fbcb1de0e");

            // Cancels any earlier order request still in flight, so two orders don't race.
            OkHttpCallCanceler.getInstance().cancelRequest(NetworkConfig.ORDER_TAG);
            this.currency = currency;
            // The order is sent only after the timestamp arrives; both failure callbacks report
            // 600003 with the unique id captured here.
            MangoMiddleware.getInstance().getTimestamp(NetworkConfig.ORDER_TAG, new ITimestampCallback() {
                @Override
                public void onFinish(long resultTime) {
                    // The task is posted to the main thread because submitOrder may build UI and
                    // launch the payment screen.
                    final OrderTask order = new OrderTask(activity, uniqueId, resultTime, params);
                    MangoMiddleware.getInstance().runOnMainThread(order);
                }

                @Override
                public void onError(int errorCode, String message) {
                    Log.w(TAG, "# >>> [F] order failed, code: 1: " + message + "(" + errorCode + ")");

                    notifyOrderCompleted(600003, message, true, 700003, "", uniqueId, "", params);
                }

                @Override
                public void onBusinessException() {
                    Log.w(TAG, "# >>> [F] order failed, business exception <1>");

                    notifyOrderCompleted(600003, "order timestamp business exception",
                            true, 700003, "", uniqueId, "", params);
                }
            });
        } else {
            Log.e(TAG, "# >>> [F] user information is invalid and cannot be paid");

            notifyOrderCompleted(600003, "user information is invalid", true, 700003, "", "", "", params);
        }
    }

    /**
     * Carries the arguments captured in preparePay until the main thread runs it.
     */
    private class OrderTask implements Runnable {
        /**
         * Holds the activity weakly so the pending task does not keep it alive; if it is cleared,
         * submitOrder receives null and reports the invalid-activity failure.
         */
        private WeakReference<Activity> activityRef = new WeakReference<Activity>(null);
        private String uniqueId = null;
        private long timestamp = 0;
        private PaymentParameters params = null;

        OrderTask(Activity activity, String uniqueId, long timestamp, PaymentParameters params) {
            this.activityRef = new WeakReference<Activity>(activity);
            this.uniqueId = uniqueId;
            this.timestamp = timestamp;
            this.params = params;
        }

        @Override
        public void run() {
            final Activity activity = activityRef.get();
            submitOrder(activity, uniqueId, timestamp, params);
        }
    }

}
