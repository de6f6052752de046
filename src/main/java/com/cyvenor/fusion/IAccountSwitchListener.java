/*
 * Listener that receives an int status code and a MangoToken for an account-switch request.
 */
package com.cyvenor.fusion;

public interface IAccountSwitchListener {
    void onAccountSwitchRequest(int statusCode, MangoToken token);
}
