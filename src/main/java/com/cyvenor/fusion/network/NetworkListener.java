/*
 * Callback for a request's three outcomes, each carrying a sequence number and an extra Bundle.
 */
package com.cyvenor.fusion.network;

import android.os.Bundle;

public interface NetworkListener<T> {
    void onFinish(int sequenceNumber, T result, Bundle extra);

    void onBusinessException(int sequenceNumber, int code, String msg, Bundle extra);

    void onError(int sequenceNumber, int code, String msg, Bundle extra);
}
