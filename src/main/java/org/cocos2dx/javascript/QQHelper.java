/*
 * Lets scripts open a QQ group-join intent built from a key, and reports the outcome through
 * cc.QQTool.onMessage. init must run first, because both methods cast the stored context to the
 * game activity.
 */
package org.cocos2dx.javascript;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import org.cocos2dx.javascript.service.SDKClass;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class QQHelper extends SDKClass {

    private static String TAG = "QQHELPER";

    private static Context mContext;

    /**
     * Always returns true at once. The real result comes later: "0" if startActivity succeeded,
     * "-1" if it threw, for example when no installed app handles the scheme.
     */
    public static boolean joinQQGroup(String key) {

        ((Cocos2dxActivity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26jump_from%3Dwebapi%26k%3D" + key));
                try {
                    mContext.startActivity(intent);
                    onJavaMessageToGame("onJoinQQGroupResult", "0");
                } catch (Exception e) {
                    onJavaMessageToGame("onJoinQQGroupResult", "-1");
                }
            }
        });

        return true;
    }

    /**
     * 向js发送消息
     *
     * @param method
     * @param data
     */
    public static void onJavaMessageToGame(final String method, final String data) {
        // Uses this class's own stored context and runs on the GL thread; the guard drops the
        // message while cc.QQTool is undefined.
        Cocos2dxActivity ctx = (Cocos2dxActivity) mContext;
        ctx.runOnGLThread(new Runnable() {
            public void run() {
                Log.i(TAG, "onJavaMessageToGame" + method + " data:" + data);
                Cocos2dxJavascriptJavaBridge.evalString("if(cc.QQTool)cc.QQTool.onMessage('" + method + "','" + data + "')");
            }
        });
    }

    @Override
    public void init(Context context) {
        super.init(context);
        mContext = context;
    }


}
