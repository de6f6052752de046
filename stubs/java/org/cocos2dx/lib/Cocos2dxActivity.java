// Stand-in for the Cocos engine's org.cocos2dx.lib.Cocos2dxActivity (the game's side, not in this
// tree): the game activity's base, plain. It shows an empty frame where the engine would draw and
// runs "GL thread" tasks through Cocos2dxHelper.runOnGLThread.
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

public class Cocos2dxActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An empty frame in this stub, where the engine's onCreate sets up its GL surface view.
        setContentView(new FrameLayout(this));
    }

    public void runOnGLThread(Runnable runnable) {
        Cocos2dxHelper.runOnGLThread(runnable);
    }
}
