package com.cyvenor.fusion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.cocos2dx.console.GameConsole;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.FusionServer;

@RunWith(RobolectricTestRunner.class)
public class InitSdkTest {

    @Test
    public void initSdkAfterBothConsentsAnswers100001WithTheServersConfig() throws Exception {
        FusionServer server = FusionServer.start();
        GameConsole game = new GameConsole().boot();

        game.call("initSdk", null);
        game.settle(300);
        assertTrue(game.click("同意"));
        game.settle(1500);
        assertTrue(game.click("同意"));

        assertTrue(game.await("cc.MangoHelper.onMessage('onInitResponse','100001')", 10000));
        assertEquals(1, server.requestsTo("fusion/sdk/init/config").size());
        assertEquals("xiaomi", game.call("getChannel", null));
        assertEquals(true, game.call("isReady", null));
    }
}
