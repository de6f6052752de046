// Stand-in for the Xiaomi game-center SDK (com.xiaomi.gamecenter.sdk, not served): the exit
// callback MiSDK passes to MiCommplatform.miAppExit. The name keeps the SDK's spelling.
package com.xiaomi.gamecenter.sdk;

public interface OnExitListner {
    /**
     * @param code MiCommplatform.EXIT_CONFIRMED when the player left the game in the exit dialog,
     *             MiCommplatform.EXIT_CANCELLED when the player stayed.
     */
    void onExit(int code);
}
