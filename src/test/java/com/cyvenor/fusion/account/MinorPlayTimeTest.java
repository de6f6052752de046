/*
 * For a player the stub treats as 12 years old, an online report answered 80000 must show the
 * prompt window and stop the online reports. The stop is proved by the request count, which must
 * not change over a further 3 seconds.
 */
package com.cyvenor.fusion.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.cocos2dx.console.GameConsole;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.FusionServer;
import stubserver.UserEndpoints;

@RunWith(RobolectricTestRunner.class)
public class MinorPlayTimeTest {

    @Test
    public void refusedHeartbeatShowsThePromptAndStopsTheHeartbeat() throws Exception {
        FusionServer server = FusionServer.start();
        UserEndpoints.get().channelAge = 12;
        GameConsole game = LoginTest.initialized();
        game.call("login", null);

        assertTrue(game.await("[server] fusion/sdk/gather/online -> 80000", 20000));
        assertTrue(game.await("[window] 防沉迷提示 您今日的游戏时间已用完，请注意休息。 [退出游戏]", 3000));
        int sent = server.requestsTo("fusion/sdk/gather/online").size();
        game.settle(3000);
        assertEquals(sent, server.requestsTo("fusion/sdk/gather/online").size());
    }
}
