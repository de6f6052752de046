/*
 * Holds helpers that other tests reuse, plus the main login test. initialized starts the stub
 * server and boots the console through both consents. awaitLines polls the printed output until a
 * line appears enough times. loginAnswer builds the exact onLoginResponse text for a stub account.
 * The test checks that login sends one checkRealName request, reports gameBehavior and online,
 * stores certified age 20 in AuthFacade, and counts heartbeats on the stub account.
 */
package com.cyvenor.fusion.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvenor.fusion.AuthFacade;

import org.cocos2dx.console.GameConsole;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stubserver.FusionServer;
import stubserver.UserEndpoints;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /** Boots the game and answers both consents of initSdk. */
    static GameConsole initialized() throws Exception {
        FusionServer.start();
        GameConsole game = new GameConsole().boot();
        game.initSdkAccepted();
        assertTrue(game.await("onInitResponse','100001'", 10000));
        return game;
    }

    /** Lets time pass until n printed lines contain text. */
    static boolean awaitLines(GameConsole game, String text, int n, long timeoutMillis) throws Exception {
        // The deadline is fixed once. The match is checked before the timeout, so a match found on
        // the last pass still returns true.
        long end = System.currentTimeMillis() + timeoutMillis;
        // Counts matching lines on a snapshot of the output. A line containing the text twice
        // counts once, so n means lines, not occurrences.
        while (List.copyOf(game.output).stream().filter(l -> l.contains(text)).count() < n) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            // Each 50 ms settle lets the SDK's pending work run before the next count.
            game.settle(50);
        }
        return true;
    }

    static String loginAnswer(UserEndpoints.Account a) {
        // The token is quoted and the uid is a bare number. The text must match what the SDK
        // prints character for character.
        return "onLoginResponse','{\"code\":200001,\"token\":\"" + a.token + "\",\"uid\":" + a.ukey + "}'";
    }

    @Test
    public void loginExchangesTheTokenChecksTheRealNameAndStartsTheHeartbeat() throws Exception {
        GameConsole game = initialized();
        FusionServer server = FusionServer.start();
        game.call("login", null);
        assertTrue(game.await("onLoginResponse", 10000));

        UserEndpoints.Account account = UserEndpoints.get().accounts.values().iterator().next();
        // A 100 ms wait is enough here because onLoginResponse has already been printed.
        assertTrue(game.await(loginAnswer(account), 100));
        assertEquals(1, server.requestsTo("fusion/sdk/user/checkRealName").size());
        assertTrue(game.await("[server] fusion/sdk/gather/gameBehavior -> 0", 3000));
        assertTrue(AuthFacade.getAuthInfo().isCertified());
        assertEquals(20, AuthFacade.getAuthInfo().getAge());
        assertTrue(game.await("[server] fusion/sdk/gather/online -> 0", 3000));
        assertTrue(account.heartbeats > 0);
    }
}
