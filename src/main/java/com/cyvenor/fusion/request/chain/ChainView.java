/*
 * UI methods that ChainContext calls, only when a view is set, to show messages or certification,
 * record status and close.
 */
package com.cyvenor.fusion.request.chain;

import android.app.Activity;

public interface ChainView {
    void close(int requestId);
    void showMessage(int resultCode, String message);
    void showCertification(Activity activity, String userId, final int requestId);
    void report(String userId, String sessionData, String extraData);
    void setStatus(String userId, boolean certified, int age);
    void showError(int resultCode, String message);
}
