/*
 * Gives the SDK one shared OkHttp client with 30-second connect, read and write timeouts that
 * follows redirects. send creates a call, shows it to the hook, then enqueues it.
 */
package com.cyvenor.fusion.common.okhttp;

import com.cyvenor.fusion.common.annotation.KeepIt;

import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;

/**
 * Sends every SDK request through one shared OkHttp client, asynchronously. The hook sees each new
 * call before it is enqueued, so it can be tied to a sequence number in OkHttpCallCanceler.
 */
@KeepIt
public class OkHttpClient {

    private static final int TIME_OUT = 30;

    private static final okhttp3.OkHttpClient client = new okhttp3.OkHttpClient.Builder()
            .connectTimeout(TIME_OUT, TimeUnit.SECONDS)
            .readTimeout(TIME_OUT, TimeUnit.SECONDS)
            .writeTimeout(TIME_OUT, TimeUnit.SECONDS)
            .followRedirects(true)
            .build();

    @KeepIt
    public interface IOkHttpClient {
        @KeepIt
        void onNewCall(Call call);
    }

    @KeepIt
    public static void send(Request request, IOkHttpClient hook, Callback callback) {
        Call call = client.newCall(request);
        // The hook runs before enqueue, so the call can be registered for cancelling before any
        // network work starts; a null hook is skipped.
        if (hook != null) {
            hook.onNewCall(call);
        }
        call.enqueue(callback);
    }
}
