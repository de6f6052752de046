/*
 * Sends a client pay notification for one order as a POST and routes the outcome back to a
 * NetworkListener. sendNotify fills a parameter map with common fields, order fields and an
 * extension JSON, adds a sign value computed over that map, and hands the request to OkHttpClient.
 * The live Call is registered with OkHttpCallCanceler under the caller's sequence number. A
 * NotifyCallback parses the reply, and its three outcomes reach the caller together with the
 * sequence number and extra Bundle. The static helpers only delegate to MangoMiddleware.
 */
package com.cyvenor.fusion.customize.pay;

import com.cyvenor.fusion.MangoMiddleware;
import com.cyvenor.fusion.common.okhttp.OkHttpCallCanceler;
import com.cyvenor.fusion.common.okhttp.OkHttpClient;
import com.cyvenor.fusion.common.okhttp.exception.OkHttpException;
import com.cyvenor.fusion.common.okhttp.listener.DisposeDataHandle;
import com.cyvenor.fusion.common.okhttp.listener.DisposeDataListener;
import com.cyvenor.fusion.common.okhttp.request.CommonRequest;
import com.cyvenor.fusion.common.okhttp.request.RequestParams;
import com.cyvenor.fusion.common.okhttp.response.CommonCallback;
import com.cyvenor.fusion.customize.pay.callback.NotifyCallback;
import com.cyvenor.fusion.customize.pay.request.OrderRequest;
import com.cyvenor.fusion.customize.pay.response.PayNotifyResult;
import com.cyvenor.fusion.network.NetworkListener;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

public class PayNotifyRequest {
    private static final String TAG;

    static {
        TAG = "Fusion_" + PayNotifyRequest.class.getSimpleName();
    }

    /**
     * Read once when the class is initialized, so a later change of network type is not reflected
     * in this field.
     */
    public static int group = loadGroup();

    private static int loadGroup() {
        return MangoMiddleware.getNetworkType();
    }

    private static String encodePath(String path) {
        return MangoMiddleware.buildNetworkParameter(path);
    }

    private static String signParams(HashMap<String, String> params, String appKey, String param) {
        return MangoMiddleware.buildNetworkUrl(params, appKey, param);
    }
    /**
     * 流水订单提醒
     * @param sequenceNumber 请求序号
     * @param request 流水提醒参数
     * @param listener 结果回调
     */
    public static void sendNotify(final int sequenceNumber, final OrderRequest request, final NetworkListener<PayNotifyResult> listener) {
        // The endpoint path goes through MangoMiddleware first, so url holds whatever that method
        // builds from it, not the bare path.
        final String url = encodePath("fusion/channel/pay/client/notify");
        HashMap<String, String> params = new HashMap<>();
        JSONObject extension = new JSONObject();
        try {
            // Common fields go in first, so any order field below that uses the same key
            // overwrites the common value.
            addCommonParams(params);
            // Appending "" turns each value into a string for the string-only map.
            params.put("appId", request.getAppId() + "");
            params.put("channelId", request.getChannelId() + "");
            params.put("ukey", request.getUkey());
            params.put("orderId", request.getOrderId());
            params.put("receipt", request.getReceipt());
            // This method always sends notifyType as "1".
            params.put("notifyType", "1");
            // The extension repeats orderId and ukey and adds token and time; its JSON text passes
            // through getPlatformValue before it is stored as one string parameter.
            extension.put("orderId", request.getOrderId());
            extension.put("ukey", request.getUkey());
            extension.put("token", request.getToken());
            extension.put("time", request.getTime());
            params.put("extension", MangoMiddleware.getPlatformValue(extension.toString()));
            // sign must be put last, because it is computed from the map as it stands and so needs
            // every other parameter already present; the key goes in as "key=" plus the request
            // key, along with the name "receipt". Appending "" stores the text "null" if the call
            // returns null.
            params.put("sign", signParams(params, "key=" + request.getKey(), "receipt") + "");
            // The first callback ties each new Call to sequenceNumber, so the request can be
            // cancelled through OkHttpCallCanceler by that number.
            OkHttpClient.send(CommonRequest.createPostRequest(url, new RequestParams(params)), new OkHttpClient.IOkHttpClient() {
                @Override
                public void onNewCall(Call call) {
                    OkHttpCallCanceler.getInstance().associationCall(sequenceNumber, call);
                }
            }, new NotifyCallback(sequenceNumber, request.getExtra(), new DisposeDataHandle(new DisposeDataListener() {
                // The handle methods narrow the generic callback to NotifyCallback and do nothing
                // when no listener was given.
                public void handleBusinessException(NotifyCallback callback, int errorCode, String message) {
                    if (listener != null) {
                        listener.onBusinessException(callback.getSequenceNumber(), errorCode, message, callback.getExtra());
                    }
                }

                public void handleFailure(NotifyCallback callback, OkHttpException okHttpException) {
                    if (listener != null) {
                        listener.onError(callback.getSequenceNumber(), okHttpException.getOkHttpCode(), okHttpException.getOkHttpMessage(), callback.getExtra());
                    }
                }

                public void handleSuccess(NotifyCallback callback, PayNotifyResult result) {
                    if (listener != null) {
                        listener.onFinish(callback.getSequenceNumber(), result, callback.getExtra());
                    }
                }

                // These three overrides are what CommonCallback calls; each casts and forwards, so
                // they assume the callback is the NotifyCallback built here and that the success
                // result is a PayNotifyResult.
                @Override
                public void onBusinessException(CommonCallback callback, int errorCode, String message) {
                    handleBusinessException((NotifyCallback) callback, errorCode, message);
                }

                @Override
                public void onFailure(CommonCallback callback, OkHttpException okHttpException) {
                    handleFailure((NotifyCallback) callback, okHttpException);
                }

                @Override
                public void onSuccess(CommonCallback callback, Object result) {
                    handleSuccess((NotifyCallback) callback, (PayNotifyResult) result);
                }
            })));
        } catch (Exception ex) {
            // Any exception while building or sending, for example from JSONObject.put, is only
            // printed; the listener then gets no callback for this sequence number.
            ex.printStackTrace();
        }
    }

    private static void addCommonParams(Map<String, String> params) {
        MangoMiddleware.applyNetworkHeaders(params);
    }
}
