// Stand-in for the Cocos engine's org.cocos2dx.lib.Cocos2dxHelper (the game's side, not in this
// tree): only runOnGLThread, which fullscreenplayer's CocosBridge finds by reflection. This stand-in
// draws nothing, so its "GL thread" is the main thread's queue: the task runs after the caller
// returns, in posting order.
package org.cocos2dx.lib;

import android.os.Handler;
import android.os.Looper;

public class Cocos2dxHelper {
    private static final Handler GL_HANDLER = new Handler(Looper.getMainLooper());

    public static void runOnGLThread(Runnable runnable) {
        // Posts to the main thread in this stub, where the engine queues the task on its GL
        // thread.
        GL_HANDLER.post(runnable);
    }
}
