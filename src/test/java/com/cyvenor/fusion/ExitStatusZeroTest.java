/*
 * Sets exitPersuade to 0 on the server before the game boots, then checks that exit skips the
 * platform exit dialog and answers the game directly with onExit and an empty argument.
 */
package com.cyvenor.fusion;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.cocos2dx.console.GameConsole;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.FusionServer;

@RunWith(RobolectricTestRunner.class)
public class ExitStatusZeroTest {

    @Test
    public void withExitStatusZeroTheGameHearsOnExitAndNoDialogShows() throws Exception {
        FusionServer.start().exitPersuade = 0;
        GameConsole game = new GameConsole().boot();
        game.initSdkAccepted();
        assertTrue(game.await("cc.MangoHelper.onMessage('onInitResponse','100001')", 10000));

        game.call("exit", null);
        assertTrue(game.await("cc.MangoHelper.onMessage('onExit','')", 3000));
        // "Exit game" is the dialog title that ExitTest expects, so no output line may contain it.
        assertFalse(game.output.stream().anyMatch(l -> l.contains("Exit game")));
    }
}
