/*
 * Logs in, then reads OrderTaskManager's private static loggedInUserId by reflection. After
 * logout, the auth info must be invalid, that field must be null, and the stub's heartbeat counter
 * must stay still. A second login must then give the same account a new token, while the server
 * still holds only the first checkRealName request.
 */
package com.cyvenor.fusion.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cyvenor.fusion.AuthFacade;
import com.cyvenor.fusion.customize.OrderTaskManager;

import org.cocos2dx.console.GameConsole;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import stubserver.FusionServer;
import stubserver.UserEndpoints;

@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

    @Test
    public void logoutClearsTheAccountStopsTheHeartbeatAndASecondLoginWorks() throws Exception {
        GameConsole game = LoginTest.initialized();
        game.call("login", null);
        assertTrue(game.await("[server] fusion/sdk/gather/online -> 0", 10000));
        UserEndpoints.Account account = UserEndpoints.get().accounts.values().iterator().next();
        // The field is static, so it is read with get(null) and no instance is needed.
        Field orderUser = OrderTaskManager.class.getDeclaredField("loggedInUserId");
        orderUser.setAccessible(true);
        assertEquals(account.ukey, orderUser.get(null));

        game.call("logout", null);
        assertTrue(game.await("onLogoutResponse','500001'", 3000));
        assertFalse(AuthFacade.getAuthInfo().isValid());
        assertNull(orderUser.get(null));
        int beats = account.heartbeats;
        // If a heartbeat were still scheduled within these 2500 ms, the stub's counter would grow
        // past beats.
        game.settle(2500);
        assertEquals(beats, account.heartbeats);

        String firstToken = account.token;
        game.call("login", null);
        assertTrue(LoginTest.awaitLines(game, "\"code\":200001", 2, 10000));
        assertTrue(game.await(LoginTest.loginAnswer(account), 100));
        // The stub updates the token on the same account object, so a changed value shows the
        // second login got a fresh token.
        assertFalse(firstToken.equals(account.token));
        // the server kept the real-name check of the first login
        assertEquals(1, FusionServer.start().requestsTo("fusion/sdk/user/checkRealName").size());
    }
}
