/*
 * Passes page loading progress from the web view to an optional WebListener, after the framework's
 * own handling.
 */
package com.android.helix.core;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.android.helix.callback.WebListener;

/**
 * Chrome client of the helix web views: reports the loading progress to the WebListener.
 */
public class HelixWebChromeClient extends WebChromeClient {
    private WebListener webListener;

    public void setWebListener(WebListener webListener) {
        this.webListener = webListener;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        // With no listener set, progress goes only to the default chrome client.
        if (webListener != null) {
            webListener.onProgressChanged(view, newProgress);
        }
    }
}
