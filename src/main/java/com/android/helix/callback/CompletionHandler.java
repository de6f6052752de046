/*
 * Lets a bridge method answer the page later; HelixWebView turns the result into a call of the
 * page's callback.
 */
package com.android.helix.callback;

/**
 * Completion handler of an asynchronous JavaScript call (see HelixWebView.addJavascriptObject):
 * a bridge method that takes it as its last parameter answers the page by calling onResult,
 * from any thread.
 */
public interface CompletionHandler<T> {
    void onResult(T result);
}
