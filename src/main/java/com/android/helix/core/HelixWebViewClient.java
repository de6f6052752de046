/*
 * Relays page loading events from a helix web view to an optional WebListener, and after each page
 * finishes has the web view define its added Java objects in the new page. The listener may be set
 * or replaced at any time; with none set, URL loading falls back to the framework default.
 */
package com.android.helix.core;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.helix.callback.WebListener;
import com.android.helix.widget.HelixWebView;

/**
 * Web view client of the helix web views: forwards page start, finish, errors and URL loading to
 * the WebListener (the framework routes the newer error and URL callbacks to these), and
 * installs the web view's JavaScript objects in each loaded page.
 */
public class HelixWebViewClient extends WebViewClient {
    private final HelixWebView webView;
    private WebListener webListener;

    public HelixWebViewClient(HelixWebView webView) {
        this.webView = webView;
    }

    public void setWebListener(WebListener webListener) {
        this.webListener = webListener;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (webListener != null) {
            webListener.onPageStarted(view, url, favicon);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Runs on every finished page, since a new page starts with fresh globals and loses the
        // stubs defined in the previous one.
        if (webView != null) {
            webView.injectJavascriptObjects();
        }
        if (webListener != null) {
            webListener.onPageFinished(view, url);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        if (webListener != null) {
            webListener.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (webListener != null) {
            // view.getUrl() still names the current page here, because the new URL isn't loaded
            // yet; it reaches the listener as message.
            return webListener.shouldOverrideUrlLoading(view, url, view != null ? view.getUrl() : null);
        }
        return super.shouldOverrideUrlLoading(view, url);
    }
}
