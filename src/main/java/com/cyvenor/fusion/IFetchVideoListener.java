/*
 * Callback interface with one method for a successful fetch and one for a failure.
 */
package com.cyvenor.fusion;

public interface IFetchVideoListener {

    void onSuccess(int code, String videoId, String url);

    void onFailure(int code, int requestCode, String errorMsg);
}
