/*
 * Turns an OkHttp callback into calls on a DisposeDataListener. onResponse and onFailure run on
 * the OkHttp callback thread, drop calls canceled either on the Call or by sequence number in
 * OkHttpCallCanceler, read the body there, and post the rest to the main looper. On the main
 * thread handleResponse rejects blank bodies, offers the text to the overridable hooks
 * handleRawResponse and transform, checks that it is JSON and passes it to parseJson, which
 * reports success or a business exception. Each failure path ends in notifyErrorHappened with an
 * OkHttpException carrying the HTTP status and one of three negative error codes.
 */
package com.cyvenor.fusion.common.okhttp.response;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.cyvenor.fusion.common.Cryptography;
import com.cyvenor.fusion.common.JsonChecker;
import com.cyvenor.fusion.common.annotation.KeepIt;
import com.cyvenor.fusion.common.okhttp.OkHttpCallCanceler;
import com.cyvenor.fusion.common.okhttp.exception.OkHttpException;
import com.cyvenor.fusion.common.okhttp.listener.DisposeDataHandle;
import com.cyvenor.fusion.common.okhttp.listener.DisposeDataListener;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

@KeepIt
public class CommonCallback<T> implements Callback {

    private static final String TAG = CommonCallback.class.getSimpleName();

    /**
     * Bound to the main looper in the public constructor, so each listener notification posted by
     * onFailure and onResponse is delivered on the UI thread.
     */
    private Handler handler;

    private Bundle extra;
    /**
     * Identifies this request in OkHttpCallCanceler; a call whose number is marked canceled is
     * dropped before any listener call.
     */
    protected int sequenceNumber;

    private DisposeDataListener listener;
    private Class<?> dataClass;

    protected final int unknownErrorCode;
    protected final int serverErrorCode;
    protected final int parseErrorCode;

    protected final String serverErrorMessage;
    protected final String emptyResponseMessage;
    protected final String jsonErrorMessage;

    @KeepIt
    private CommonCallback() {
        this.serverErrorMessage = "Server internal error";
        this.emptyResponseMessage = "Empty server returned";
        this.jsonErrorMessage = "Json format error";
        this.unknownErrorCode = -1;
        this.serverErrorCode = -2;
        this.parseErrorCode = -3;
    }

    @KeepIt
    public CommonCallback(int sequenceNumber, Bundle extra, DisposeDataHandle handle) {
        this.serverErrorMessage = "Server internal error";
        this.emptyResponseMessage = "Empty server returned";
        this.jsonErrorMessage = "Json format error";
        this.unknownErrorCode = -1;
        this.serverErrorCode = -2;
        this.parseErrorCode = -3;

        this.sequenceNumber = sequenceNumber;
        this.extra = extra;

        this.listener = handle.listener;
        this.dataClass = handle.dataClass;

        this.handler = new Handler(Looper.getMainLooper());
    }

    private void handleResponse(int statusCode, String content) {
        // Blank or whitespace-only bodies never reach the hooks. A 5xx status picks the
        // server-error message and anything else the empty-response one, both with serverErrorCode
        // -2. Example: a 503 with an empty body yields OkHttpException(503, -2,
        // serverErrorMessage).
        if (content == null || content.trim().equals("")) {
            if (statusCode >= 500 && statusCode < 600) {
                notifyErrorHappened(statusCode, serverErrorCode, serverErrorMessage);
            } else {
                notifyErrorHappened(statusCode, serverErrorCode, emptyResponseMessage);
            }
            return;
        }

        try {
            // A subclass returning true from handleRawResponse takes over the response completely,
            // and no JSON check or listener call follows here.
            boolean handled = handleRawResponse(statusCode, content);
            if (handled) {
                return;
            }
            content = transform(content);
            // The check runs on the transformed text, so transform must return JSON for parsing to
            // go ahead.
            if (!JsonChecker.isJsonString(content)) {
                notifyErrorHappened(statusCode, serverErrorCode, jsonErrorMessage);
                return;
            }
            parseJson(statusCode, content);
        } catch (Exception e) {
            e.printStackTrace();
            notifyErrorHappened(statusCode, parseErrorCode, "exception: " + e.getMessage());
        }
    }

    @KeepIt
    public Bundle getExtra() {
        return extra;
    }

    @KeepIt
    public int getSequenceNumber() {
        return sequenceNumber;
    }

    @KeepIt
    protected boolean handleRawResponse(int statusCode, String content) {
        return false;
    }

    @KeepIt
    protected void notifyBusinessException(int statusCode, String content) {
        if (listener != null) {
            listener.onBusinessException(this, statusCode, content);
        }
    }

    @KeepIt
    protected void notifyDataChanged(final T object) {
        if (listener != null) {
            listener.onSuccess(this, object);
        }
    }

    @KeepIt
    protected void notifyErrorHappened(int statusCode, int errorCode, String content) {
        if (listener != null) {
            listener.onFailure(this, new OkHttpException(statusCode, errorCode, content));
        }
    }

    @Override
    public void onFailure(final Call call, final IOException exception) {
        if (call.isCanceled()) {
            // Canceled calls are only logged; the listener hears nothing.
            String errorInfo = exception != null ? exception.getMessage() : "";
            Log.w(TAG, "# >>> [C] onFailure canceled: " + errorInfo);
            return;
        }
        // A second cancellation source: a sequence number marked in OkHttpCallCanceler also
        // suppresses the callback even when the Call itself is not canceled.
        if (OkHttpCallCanceler.getInstance().isCancelledCall(sequenceNumber)) {
            Log.w(TAG, "# >>> [C] canceled <onFailure>");
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Status 0 marks a transport failure that produced no HTTP response.
                notifyErrorHappened(0, unknownErrorCode, exception.getMessage());
            }
        });
    }

    @Override
    public void onResponse(Call call, final Response response) throws IOException {
        if (call.isCanceled()) {
            Log.w(TAG, "# >>> [C] onResponse canceled");
            // The response is closed on both cancel paths because its body is never read there.
            response.close();
            return;
        }
        if (OkHttpCallCanceler.getInstance().isCancelledCall(sequenceNumber)) {
            Log.w(TAG, "# >>> [C] canceled <onResponse>");
            response.close();
            return;
        }
        final int statusCode = response.code();
        final ResponseBody body = response.body();
        // The body is read here on the OkHttp thread because string() does blocking I/O and
        // consumes the body; only the resulting text crosses to the main thread.
        final String content = body == null ? null : body.string();
        handler.post(new Runnable() {
            @Override
            public void run() {
                handleResponse(statusCode, content);
            }
        });
    }

    @KeepIt
    protected void parseJson(int statusCode, String content) throws Exception {
        JSONObject jsonObject = new JSONObject(content);
        // Both keys are required: getInt and getString throw when a key is absent, and
        // handleResponse turns that into a parse error.
        int errorCode = jsonObject.getInt("code");
        String errorMessage = jsonObject.getString("msg");

        boolean isSuccessful = errorCode == 0;
        if (isSuccessful) {
            // Only code 0 counts as success, and this base implementation delivers null as the
            // data.
            notifyDataChanged(null);
        } else {
            // Any other code forwards the whole raw body, not just msg, together with the HTTP
            // status.
            notifyBusinessException(statusCode, content);
        }
    }

    @KeepIt
    protected String transform(String content) {
        return content;
    }

    @KeepIt
    protected String transformDataField(String content) {
        boolean isJson = JsonChecker.isJsonString(content);
        if (isJson) {
            return content;
        }
        content = Cryptography.decrypt(content);
        if (JsonChecker.isJsonString(content)) {
            return content;
        }
        return null;
    }
}
