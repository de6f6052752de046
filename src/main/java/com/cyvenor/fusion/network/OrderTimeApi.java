/*
 * Requests the order time from the server and reports the outcome through a NetworkListener.
 * fetchOrderTime collects the common parameters plus appId and channelId, signs them with the app
 * key, and posts them to fusion/sdk/order/getTime under the base URL. Each new OkHttp call is tied
 * to the caller's group, so cancelling that group through OkHttpCallCanceler can stop it. Results
 * come back through TimeCallback and a DisposeDataListener and are forwarded as onFinish,
 * onBusinessException or onError.
 */
package com.cyvenor.fusion.network;

import com.cyvenor.fusion.common.okhttp.OkHttpCallCanceler;
import com.cyvenor.fusion.common.okhttp.OkHttpClient;
import com.cyvenor.fusion.common.okhttp.exception.OkHttpException;
import com.cyvenor.fusion.common.okhttp.listener.DisposeDataHandle;
import com.cyvenor.fusion.common.okhttp.listener.DisposeDataListener;
import com.cyvenor.fusion.common.okhttp.request.CommonRequest;
import com.cyvenor.fusion.common.okhttp.request.RequestParams;
import com.cyvenor.fusion.common.okhttp.response.CommonCallback;
import com.cyvenor.fusion.network.parser.TimeCallback;
import com.cyvenor.fusion.network.request.ServerRequest;
import com.cyvenor.fusion.network.response.TimestampEntity;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Request;

public class OrderTimeApi extends NetworkRequestHelper {

    /**
     * request must be non-null because its getters are read directly. A null listener is allowed,
     * and then every outcome is dropped.
     */
    public static void fetchOrderTime(final int group, ServerRequest request, final NetworkListener<TimestampEntity> listener) {
        String url = buildUrl("fusion/sdk/order/getTime");
        HashMap<String, String> paramsMap = new HashMap<>();
        addCommonParams(paramsMap);
        paramsMap.put("appId", request.getAppId() + "");
        paramsMap.put("channelId", request.getChannelId() + "");
        // The signature is computed before sign is put in the map, so it covers every other
        // parameter but not itself. "key=" plus the app key is appended as the last segment of the
        // signed string.
        paramsMap.put("sign", createSignature(paramsMap, "key=" + request.getAppKey(), "") + "");

        // RequestParams is constructed here from an Object-valued copy, which leaves the String
        // map unchanged.
        HashMap<String, Object> realParams = new HashMap<>(paramsMap);
        RequestParams params = new RequestParams(realParams);

        Request okRequest = CommonRequest.createPostRequest(url, params);
        OkHttpClient.send(okRequest,
                new OkHttpClient.IOkHttpClient() {
                    @Override
                    public void onNewCall(Call call) {
                        // Registering the call with the group is what lets a group-wide cancel
                        // reach this request.
                        OkHttpCallCanceler.getInstance().associationCall(group, call);
                    }
                }, new TimeCallback(group, null,
                        new DisposeDataHandle(new DisposeDataListener() {
                            // The handle methods forward to the listener with the callback's
                            // sequence number and extra Bundle, and they skip a null listener.
                            public void handleFinish(TimeCallback callback, TimestampEntity response) {
                                if (listener != null) {
                                    listener.onFinish(callback.getSequenceNumber(), response, callback.getExtra());
                                }
                            }

                            public void handleBusinessException(TimeCallback callback, int code, String msg) {
                                if (listener != null) {
                                    listener.onBusinessException(callback.getSequenceNumber(), code, msg, callback.getExtra());
                                }
                            }

                            public void handleError(TimeCallback callback, OkHttpException exception) {
                                if (listener != null) {
                                    // Transport failures are reported with the OkHttpException's
                                    // own code and message, not a server business code.
                                    listener.onError(callback.getSequenceNumber(), exception.getOkHttpCode(), exception.getOkHttpMessage(), callback.getExtra());
                                }
                            }

                            @Override
                            public void onBusinessException(CommonCallback callback, int code, String msg) {
                                // The casts assume the callback is the TimeCallback created here
                                // and that a success response is a TimestampEntity. Anything else
                                // would throw ClassCastException.
                                handleBusinessException((TimeCallback) callback, code, msg);
                            }

                            @Override
                            public void onFailure(CommonCallback callback, OkHttpException exception) {
                                handleError((TimeCallback) callback, exception);
                            }

                            @Override
                            public void onSuccess(CommonCallback callback, Object response) {
                                handleFinish((TimeCallback) callback, (TimestampEntity) response);
                            }
                        })));
    }
}
