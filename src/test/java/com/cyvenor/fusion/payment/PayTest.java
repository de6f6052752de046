/*
 * PAY is the game's pay request, shared by the payment tests. signedIn boots the console, accepts
 * init and logs in. The test checks that order/create stores one order with game order id g1,
 * money 600 and the ukey of a known stub account. The unpaid platform result must answer 700003,
 * and after another second nothing may be delivered or reported.
 */
package com.cyvenor.fusion.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.xiaomi.gamecenter.sdk.MiCommplatform;

import org.cocos2dx.console.GameConsole;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.FusionServer;
import stubserver.OrderEndpoints;
import stubserver.UserEndpoints;

@RunWith(RobolectricTestRunner.class)
public class PayTest {

    /**
     * price is a bare number and fixedPayments a boolean, while extension is a JSON string nested
     * inside this JSON. The 600 is the value later checked as order.money.
     */
    static final String PAY = "{\"orderId\":\"g1\",\"productId\":\"p1\",\"productName\":\"Gems\",\"productDesc\":\"60 gems\","
            + "\"serverId\":\"1\",\"serverName\":\"s1\",\"productType\":\"1\",\"price\":600,\"fixedPayments\":true,"
            + "\"roleId\":\"r1\",\"roleName\":\"Hero\",\"roleLevel\":\"3\",\"extension\":\"{}\"}";

    /** Boots the game, inits the SDK and signs the player in. */
    static GameConsole signedIn() throws Exception {
        // Unlike LoginTest.initialized, this helper does not start the server, so callers start
        // FusionServer first.
        GameConsole game = new GameConsole().boot();
        game.initSdkAccepted();
        assertTrue(game.await("'onInitResponse','100001'", 10000));
        game.call("login", null);
        assertTrue(game.await("'onLoginResponse','{\"code\":200001", 10000));
        return game;
    }

    @Test
    public void payCreatesTheOrderOnTheServerAndAnswersTheUnpaidPlatformResult() throws Exception {
        FusionServer server = FusionServer.start();
        GameConsole game = signedIn();

        game.call("pay", PAY);

        assertTrue(game.await("cc.MangoHelper.onMessage('onPayResponse','700003')", 10000));
        OrderEndpoints orders = OrderEndpoints.of(server);
        assertEquals(1, orders.orders.size());
        OrderEndpoints.Order order = orders.orders.values().iterator().next();
        assertEquals("g1", order.cpOrderId);
        assertEquals(600, order.money);
        assertTrue(UserEndpoints.get().accounts.containsKey(order.ukey));
        // The extra second gives a delivery or platform report time to show up before the
        // emptiness checks.
        game.settle(1000);
        assertTrue(orders.delivered.isEmpty());
        assertTrue(MiCommplatform.getInstance().getReportedOrders().isEmpty());
    }
}
