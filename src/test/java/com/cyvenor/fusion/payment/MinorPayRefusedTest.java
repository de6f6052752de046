/*
 * A minor's pay request that order/create answers with 80000 must show the prompt window. It must
 * also report an order event to fusionlog/gather/order with result "0". Once the button is
 * clicked, PromptActivity finishes, the game activity is back on top, and no onPayResponse arrives
 * within a second.
 */
package com.cyvenor.fusion.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.cocos2dx.console.GameConsole;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.FusionServer;
import stubserver.UserEndpoints;

@RunWith(RobolectricTestRunner.class)
public class MinorPayRefusedTest {

    @Test
    public void refusedOrderShowsThePromptReportsTheFailureAndGivesTheGameNoPayAnswer() throws Exception {
        FusionServer server = FusionServer.start();
        UserEndpoints.get().channelAge = 12;
        GameConsole game = PayTest.signedIn();
        game.call("pay", PayTest.PAY);

        assertTrue(game.await("[server] fusion/sdk/order/create -> 80000", 10000));
        assertTrue(game.await("[window] 防沉迷提示 根据防沉迷规定，未成年人暂不能在游戏中充值。 [知道了]", 3000));
        assertTrue(game.await("[server] report order: eventType=order", 3000));
        // Reads the result parameter of the first order report the stub server received.
        assertEquals("0", server.requestsTo("fusionlog/gather/order").get(0).get("result"));
        game.click("知道了");
        assertTrue(game.await("[activity] finished com.cyvenor.fusion.activity.PromptActivity", 3000));
        assertEquals("org.cocos2dx.javascript.AppActivity", game.current().getClass().getName());
        assertFalse(game.await("'onPayResponse'", 1000));
    }
}
