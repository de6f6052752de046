// Stand-in for the Xiaomi game-center SDK (com.xiaomi.gamecenter.sdk, not served): the login
// callback MiSDK passes to MiCommplatform.miLogin.
package com.xiaomi.gamecenter.sdk;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;

public interface OnLoginProcessListener {
    /**
     * @param code           MiCommplatform.LOGIN_SUCCESS with the account, or a failure code with null.
     * @param miAccountInfo  the signed-in account; null unless the login succeeded.
     */
    void finishLoginProcess(int code, MiAccountInfo miAccountInfo);
}
