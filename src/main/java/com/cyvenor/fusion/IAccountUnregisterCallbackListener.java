/*
 * Listener that receives an account-unregister result as an int status code plus an output string.
 */
package com.cyvenor.fusion;

public interface IAccountUnregisterCallbackListener {
    void onResult(int statusCode, String output);
}
