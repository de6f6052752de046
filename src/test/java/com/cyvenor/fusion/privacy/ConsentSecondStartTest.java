/*
 * Checks that after initSdkAccepted has accepted both consents, asking the Agreement and the
 * FusionPluginAgreement dialogs again answers true and opens no window. GameConsole drives the
 * game and supplies its printed lines.
 */
package com.cyvenor.fusion.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.cyvenor.fusion.plugin.FusionPluginAgreement;

import org.cocos2dx.console.GameConsole;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ConsentSecondStartTest {

    @Test
    public void onceBothAreAcceptedNeitherDialogShowsAgain() throws Exception {
        GameConsole game = new GameConsole().boot();
        game.initSdkAccepted();
        assertTrue(game.await("cc.MangoHelper.onMessage('onInitResponse','100001')", 10000));

        Activity activity = game.current();
        // The output holds every line since boot, so only lines after this index show what the
        // later dialogs did.
        int lines = game.output.size();
        List<Boolean> answers = new ArrayList<>();
        Agreement agreement = new Agreement(activity);
        agreement.initialize();
        agreement.showDialog(answers::add);
        new FusionPluginAgreement(activity).showDialog(answers::add);
        // This runs before any settle lets the looper run, so both dialogs must call back before
        // showDialog returns.
        assertEquals(List.of(true, true), answers);
        game.settle(300);
        assertTrue(game.output.subList(lines, game.output.size()).stream().noneMatch(l -> l.startsWith("[window]")));
    }
}
