/*
 * Checks QQHelper.joinQQGroup in two cases. Without QQ, the call still returns true but the game
 * hears -1. With QQ's AgentActivity registered for the view intent, the started intent's URI is
 * checked and the game hears 0.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import org.cocos2dx.console.GameConsole;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class QQHelperTest {

    @Test
    public void joinQQGroupOpensQQsGroupPageOrAnswersMinusOneWithoutQQ() throws Exception {
        GameConsole game = new GameConsole().boot();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).checkActivities(true); // as a device: starting an intent nothing handles throws

        assertEquals(true, game.call("QQHelper.joinQQGroup", "K3y"));
        assertTrue(game.await("if(cc.QQTool)cc.QQTool.onMessage('onJoinQQGroupResult','-1')", 1000));

        ComponentName qq = new ComponentName("com.tencent.mobileqq", "com.tencent.open.agent.AgentActivity");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("mqqopensdkapi");
        // An activity plus an intent filter for VIEW, DEFAULT and the mqqopensdkapi scheme lets
        // the view intent resolve, so the checked start no longer throws.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(qq);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(qq, filter);
        game.call("QQHelper.joinQQGroup", "K3y");
        // The intent is read before await, whose settle would take this queued intent and drop it
        // as meant for another app.
        Uri uri = shadowOf(app).getNextStartedActivity().getData();
        assertEquals("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26jump_from%3Dwebapi%26k%3DK3y", uri.toString());
        // The url parameter must decode to the group page, with the key K3y passed through as k.
        assertEquals("http://qm.qq.com/cgi-bin/qm/qr?from=app&p=android&jump_from=webapi&k=K3y", uri.getQueryParameter("url"));
        assertTrue(game.await("if(cc.QQTool)cc.QQTool.onMessage('onJoinQQGroupResult','0')", 1000));
    }
}
