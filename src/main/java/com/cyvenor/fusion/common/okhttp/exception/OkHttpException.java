/*
 * Packs the HTTP status, the error code and the message of a failed request into one checked
 * exception.
 */
package com.cyvenor.fusion.common.okhttp.exception;

import com.cyvenor.fusion.common.annotation.KeepIt;

/**
 * A failed request as CommonCallback reports it: the HTTP status (0 when no response came), the
 * error code (a server code, or one of CommonCallback's own negative codes) and its message.
 */
@KeepIt
public class OkHttpException extends Exception {

    private final int statusCode;
    /**
     * NetworkConfig passes this code, not the status, to its listener's onError.
     */
    private final int okHttpCode;
    private final String okHttpMessage;

    @KeepIt
    public OkHttpException(int statusCode, int okHttpCode, String okHttpMessage) {
        // Passing the message to super makes getMessage return the same text as getOkHttpMessage.
        super(okHttpMessage);
        this.statusCode = statusCode;
        this.okHttpCode = okHttpCode;
        this.okHttpMessage = okHttpMessage;
    }

    @KeepIt
    public int getOkHttpCode() {
        return okHttpCode;
    }

    @KeepIt
    public String getOkHttpMessage() {
        return okHttpMessage;
    }
}
