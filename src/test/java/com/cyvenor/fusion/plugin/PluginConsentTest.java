/*
 * Calls initSdk without accepting, refuses the agreement, and continues from the exit
 * confirmation. It then opens the privacy link, which must start ScaleActivity on the local
 * agreement page with mixed content disallowed. It closes that page and accepts. Afterwards the
 * plugin's own preference must be true while Agreement.isAgreed stays false, and the next dialog
 * must show its recommendation toggle off.
 */
package com.cyvenor.fusion.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.webkit.WebSettings;

import com.android.helix.widget.HelixWebView;
import com.cyvenor.fusion.privacy.Agreement;
import com.cyvenor.fusion.utils.PreferenceStore;

import org.cocos2dx.console.GameConsole;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PluginConsentTest {

    @Test
    public void refuseContinueAndALinkOpeningTheHelixPageThenAcceptGoesOnToTheXiaomiDialog() throws Exception {
        GameConsole game = new GameConsole().boot();
        game.call("initSdk", null);
        game.settle(300);
        assertTrue(game.await("用户协议与隐私政策 [欢迎来到本游戏！在使用前，请阅读并同意《用户协议》和《隐私政策》。] [不同意] [同意]", 100));
        assertTrue(game.click("不同意"));
        game.settle(100);
        assertTrue(game.await("退出确认", 100));
        assertTrue(game.click("继续游戏"));

        // A tap clicks the first span under the finger: it must be the plugin's link, not the browser's URLSpan.
        assertTrue(game.click("《隐私政策》"));
        game.settle(300);
        assertTrue(game.await("[activity] com.android.helix.activity.ScaleActivity", 100));
        assertTrue(game.await("<web http://127.0.0.1:18080/agreement/privacy.html>", 100));
        // The activity keeps its web view in a private field, so the field is read by reflection.
        HelixWebView web = ReflectionHelpers.getField(game.current(), "webView");
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
        // Finishing the page brings back the agreement dialog, so its accept button can be clicked
        // next.
        game.current().finish();
        game.settle(100);

        assertTrue(game.click("同意"));
        game.settle(1500);
        // This checks the plugin's stored preference, which is kept apart from Agreement's own
        // record checked on the next line.
        assertTrue(PreferenceStore.getBoolean(game.current(), "mango_fusion_plugin_agreement_agreed"));
        assertFalse(Agreement.isAgreed(game.current()));
        assertTrue(game.await("[个性化推荐](off)", 100));
    }
}
