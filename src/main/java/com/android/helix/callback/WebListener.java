/*
 * Callbacks through which the helix web and chrome clients hand page loading events to the screen
 * that shows the page. Only shouldOverrideUrlLoading answers back, deciding whether the web view
 * loads a URL itself.
 */
package com.android.helix.callback;

import android.graphics.Bitmap;
import android.webkit.WebView;

/**
 * Page events of a helix web view, forwarded by HelixWebViewClient and HelixWebChromeClient to
 * the screen that hosts the web view (helix BaseActivity, WebPageView).
 */
public interface WebListener {
    /**
     * newProgress runs from 0 to 100.
     */
    void onProgressChanged(WebView webView, int newProgress);

    void onReceivedError(WebView webView, int errorCode, String description, String failingUrl);

    void onPageFinished(WebView webView, String url);

    void onPageStarted(WebView webView, String url, Bitmap favicon);

    /**
     * @param url     the URL about to be loaded
     * @param message the URL of the page the load starts from (may be null)
     * @return true when the listener handled the URL and the web view must not load it
     */
    boolean shouldOverrideUrlLoading(WebView webView, String url, String message);
}
