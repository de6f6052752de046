/*
 * With the platform stub set to paid, pay must answer 700001 and the server must record exactly
 * this order as delivered. MiCommplatform must then hold it as a reported order, and the
 * purchase_record table must be left empty.
 */
package com.cyvenor.fusion.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.DatabaseUtils;

import com.cyvenor.fusion.customize.database.DatabaseManager;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import org.cocos2dx.console.GameConsole;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import stubserver.FusionServer;
import stubserver.OrderEndpoints;

@RunWith(RobolectricTestRunner.class)
public class PayDeliveryTest {

    @Test
    public void paidOrderIsNotifiedConsumedAndItsPurchaseRecordDeleted() throws Exception {
        FusionServer server = FusionServer.start();
        GameConsole game = PayTest.signedIn();
        MiCommplatform.getInstance().setPaid(true);

        game.call("pay", PayTest.PAY);

        assertTrue(game.await("cc.MangoHelper.onMessage('onPayResponse','700001')", 10000));
        String orderId = OrderEndpoints.of(server).orders.keySet().iterator().next();
        // Polls up to 200 times 50 ms, about 10 seconds, because the platform report can come
        // after the 700001 answer.
        for (int i = 0; i < 200 && MiCommplatform.getInstance().getReportedOrders().isEmpty(); i++) {
            game.settle(50);
        }
        assertEquals(Collections.singletonList(orderId), OrderEndpoints.of(server).delivered);
        assertEquals(orderId, MiCommplatform.getInstance().getReportedOrders().get(0).getCpOrderId());
        // A one-element array lets the lambda write the count. The -1 start shows the query never
        // ran.
        long[] rows = {-1};
        DatabaseManager db = DatabaseManager.getInstance();
        // The count runs inside databaseOperation, and get() waits for it. The database is closed
        // again before the result is compared.
        db.databaseOperation(() -> {
            rows[0] = DatabaseUtils.queryNumEntries(db.openDatabase(), "purchase_record");
            db.closeDatabase();
        }).get();
        assertEquals(0, rows[0]);
    }
}
