// Stand-in for the Cocos Creator template's org.cocos2dx.javascript.service.SDKClass (the game's
// side, not in this tree): the base of the services SDKWrapper loads (MangoHelper, QQHelper). It
// carries the hooks SDKWrapper forwards; a service overrides the ones it needs, the base does
// nothing for the others.
package org.cocos2dx.javascript.service;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

public abstract class SDKClass {

    /**
     * Keeps no context in this stub, unlike the template's SDKClass, whose init stores it for
     * getContext.
     */
    public void init(Context context) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onBackPressed() {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onDestroy() {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onPause() {
    }

    public void onRestart() {
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onStart() {
    }

    public void onStop() {
    }
}
