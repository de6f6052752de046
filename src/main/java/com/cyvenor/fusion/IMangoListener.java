/*
 * Receives the SDK's answer to each operation as a code from that operation's range, with a
 * message or, for login, a MangoToken.
 */
package com.cyvenor.fusion;

import com.cyvenor.fusion.common.annotation.KeepIt;

/**
 * The game's listener for the SDK results: init (1000xx), login (2000xx), logout (5000xx), pay
 * (7000xx) and exit (8000xx).
 */
@KeepIt
public interface IMangoListener {
    @KeepIt
    void onInitResponse(int code, String msg);

    @KeepIt
    void onLoginResponse(int code, MangoToken token);

    @KeepIt
    void onLogoutResponse(int code, String msg);

    @KeepIt
    void onPayResponse(int code, String msg);

    @KeepIt
    void onExitResponse(int code, String msg);
}
