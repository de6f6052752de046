/*
 * Registers a different key for app 10001 on the server, then checks that init answers 100002,
 * never asks for the init config and leaves the SDK not ready.
 */
package com.cyvenor.fusion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.cocos2dx.console.GameConsole;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.FusionServer;

@RunWith(RobolectricTestRunner.class)
public class InitSdkRefusedTest {

    @Test
    public void aServerThatRefusesTheAppKeyMakesInitAnswer100002() throws Exception {
        FusionServer server = FusionServer.start();
        server.apps.setProperty("10001", "another-key");
        GameConsole game = new GameConsole().boot();

        game.initSdkAccepted();

        assertTrue(game.await("cc.MangoHelper.onMessage('onInitResponse','100002')", 10000));
        // No config request means a refused key stops init before that step.
        assertEquals(0, server.requestsTo("fusion/sdk/init/config").size());
        assertEquals(false, game.call("isReady", null));
    }
}
