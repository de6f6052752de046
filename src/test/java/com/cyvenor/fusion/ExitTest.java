/*
 * With the server's default settings, asks to exit after a successful init and checks that the
 * platform exit dialog appears and that choosing Exit answers the game with onExitResponse 800001.
 */
package com.cyvenor.fusion;

import static org.junit.Assert.assertTrue;

import org.cocos2dx.console.GameConsole;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.FusionServer;

@RunWith(RobolectricTestRunner.class)
public class ExitTest {

    @Test
    public void exitShowsThePlatformDialogAndItsExitAnswers800001() throws Exception {
        FusionServer.start();
        GameConsole game = new GameConsole().boot();
        game.initSdkAccepted();
        assertTrue(game.await("cc.MangoHelper.onMessage('onInitResponse','100001')", 10000));

        game.call("exit", null);
        // Lets pending work run for 300 ms so the dialog's line is in the output before the
        // exact-match check.
        game.settle(300);
        assertTrue(game.output.contains("[window] Exit game Do you want to leave the game? [Continue] [Exit]"));
        assertTrue(game.click("Exit"));
        assertTrue(game.await("cc.MangoHelper.onMessage('onExitResponse','800001')", 3000));
    }
}
