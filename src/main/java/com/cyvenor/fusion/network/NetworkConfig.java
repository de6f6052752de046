/*
 * Builds one signed form POST and sends it. The common params go in first, then appId and
 * channelId, then the request's own fields, then a sign over all of them. The call is tied to
 * seqNo in OkHttpCallCanceler. RawDataCallback's three outcomes are mapped onto the
 * NetworkListener together with the sequence number and the extras.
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
import com.cyvenor.fusion.network.callback.RawDataCallback;
import com.cyvenor.fusion.network.request.ApiRequest;
import com.cyvenor.fusion.network.response.ApiResponse;

import java.util.HashMap;

import okhttp3.Call;

/**
 * Signed POSTs to any fusion endpoint (placard status, the notice page's requestJson). The URL
 * comes from the request as given (build a path with buildUrl first); the answer's data reaches
 * the listener as text in an ApiResponse.
 */
public class NetworkConfig extends NetworkRequestHelper {

    /**
     * cancelRequest reaches this call only if the caller registered seqNo under a group with
     * addSequenceNumber.
     */
    public static void send(final int seqNo, ApiRequest request, final NetworkListener<ApiResponse> callback) {
        HashMap<String, String> params = new HashMap<>();
        addCommonParams(params);
        // Concatenation turns a null id into the text "null", and that text is both sent and
        // signed.
        params.put("appId", "" + request.getAppId());
        params.put("channelId", "" + request.getChannelId());
        // The request's own fields go in after the common ones, so they take precedence, and
        // before the sign, so they are covered by it.
        request.copyTo(params);
        // sign is added last, so createSignature sees every other field but not sign itself.
        params.put("sign", "" + createSignature(params, "key=" + request.getAppKey(), ""));
        RequestParams requestParams = new RequestParams(params);
        // params is a HashMap, so the form fields go out in no fixed order.
        OkHttpClient.send(CommonRequest.createPostRequest(request.getUrl(), requestParams), new OkHttpClient.IOkHttpClient() {
            @Override
            public void onNewCall(Call call) {
                OkHttpCallCanceler.getInstance().associationCall(seqNo, call);
            }
        }, new RawDataCallback(seqNo, request.getExtras(), new DisposeDataHandle(new DisposeDataListener() {
            @Override
            public void onBusinessException(CommonCallback commonCallback, int status, String msg) {
                // With a null callback, every outcome is dropped silently.
                if (callback != null)
                    callback.onBusinessException(commonCallback.getSequenceNumber(), status, msg, commonCallback.getExtra());
            }

            @Override
            public void onFailure(CommonCallback commonCallback, OkHttpException exception) {
                // Reports the exception's code, not its HTTP status, as the error code.
                if (callback != null)
                    callback.onError(commonCallback.getSequenceNumber(), exception.getOkHttpCode(), exception.getOkHttpMessage(), commonCallback.getExtra());
            }

            @Override
            public void onSuccess(CommonCallback commonCallback, Object result) {
                // The cast throws ClassCastException if result is anything other than an
                // ApiResponse.
                if (callback != null)
                    callback.onFinish(commonCallback.getSequenceNumber(), (ApiResponse) result, commonCallback.getExtra());
            }
        })));
    }
}
