/*
 * Drives the second consent dialog after the first "同意": it turns on the personalize switch,
 * refuses and continues, opens the user-agreement link in WebActivity and closes it, then accepts.
 * The agreed flag must be false before the accept and true after it.
 */
package com.cyvenor.fusion.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.cocos2dx.console.GameConsole;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class XiaomiConsentTest {

    @Test
    public void refuseContinueLinkPersonalizeThenAcceptLetsInitAnswer() throws Exception {
        GameConsole game = new GameConsole().boot();
        game.call("initSdk", null);
        game.settle(300);
        game.click("同意");
        game.settle(1500);
        // The shared MGFUSION_AGREEMENT shows as plain text here, not as raw <a> tags.
        assertTrue(game.await("用户协议与隐私政策 欢迎来到本游戏！在使用前，请阅读并同意《用户协议》和《隐私政策》。 [个性化推荐](off)", 100));

        // describe prints the switch as "(off)" in the awaited line; the click toggles it, and the
        // flag reads true at once.
        assertTrue(game.click("个性化推荐"));
        assertTrue(Agreement.isEnablePersonalize(game.current()));
        assertTrue(game.click("不同意"));
        game.settle(100);
        assertTrue(game.await("温馨提示", 100));
        assertTrue(game.click("继续游戏"));

        // No view reads exactly this text, so click falls back to the link span inside the
        // dialog's sentence.
        assertTrue(game.click("《用户协议》"));
        game.settle(300);
        assertEquals(WebActivity.class, game.current().getClass());
        assertTrue(game.await("[window] [返回] [关闭] <web http://127.0.0.1:18080/agreement/user.html>", 100));
        assertTrue(game.click("关闭"));
        game.settle(300);

        assertFalse(Agreement.isAgreed(game.current()));
        assertTrue(game.click("同意"));
        assertTrue(game.await("cc.MangoHelper.onMessage('onInitResponse','100001')", 10000));
        assertTrue(Agreement.isAgreed(game.current()));
    }
}
