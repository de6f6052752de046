/*
 * Pay data without a price must stop before any server call. Within 1.5 s, neither order/create
 * nor order/getTime may be requested.
 */
package com.cyvenor.fusion.payment;

import static org.junit.Assert.assertTrue;

import org.cocos2dx.console.GameConsole;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.FusionServer;

@RunWith(RobolectricTestRunner.class)
public class PayMissingFieldTest {

    @Test
    public void payWithoutAPriceCreatesNoOrder() throws Exception {
        FusionServer server = FusionServer.start();
        GameConsole game = PayTest.signedIn();

        // The trailing comma is removed along with the field, so the remaining JSON stays valid.
        game.call("pay", PayTest.PAY.replace("\"price\":600,", ""));
        game.settle(1500);

        assertTrue(server.requestsTo("fusion/sdk/order/create").isEmpty());
        assertTrue(server.requestsTo("fusion/sdk/order/getTime").isEmpty());
    }
}
