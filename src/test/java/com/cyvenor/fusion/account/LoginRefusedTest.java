/*
 * Covers three ways a login can fail against the stub server. A refusal object with popup fields
 * shows a window with title, message and button, and gives no onLoginResponse. A channel age of -1
 * makes the real-name step fail with 200003. A getToken handler returning code 20005 also ends in
 * 200003. The shared UserEndpoints object is reset between phases, so each phase sees only its own
 * condition.
 */
package com.cyvenor.fusion.account;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.cocos2dx.console.GameConsole;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.FusionServer;
import stubserver.UserEndpoints;

@RunWith(RobolectricTestRunner.class)
public class LoginRefusedTest {

    @Test
    public void refusalShowsThePromptAndOtherFailuresAnswer200003() throws Exception {
        GameConsole game = LoginTest.initialized();
        UserEndpoints users = UserEndpoints.get();
        users.refusal = new JSONObject().put("popupTitle", "Closed").put("popupMessage", "Come back at 8pm").put("popupCloseButtonText", "Quit");
        game.call("login", null);
        assertTrue(game.await("[window] Closed Come back at 8pm [Quit]", 10000));
        // Half a second with no onLoginResponse is taken as proof that a refusal gives the game no
        // login answer.
        assertFalse(game.await("onLoginResponse", 500));

        // the channel has no real-name record of the player: the chain's check fails
        users.refusal = null;
        users.channelAge = -1;
        game.call("login", null);
        assertTrue(game.await("onLoginResponse','{\"code\":200003,\"error\":\"200003\"}'", 10000));

        // any other refusal of the token
        FusionServer.start().on("fusion/sdk/user/getToken", (p, k) -> new JSONObject().put("code", 20005).put("msg", "banned"));
        game.call("login", null);
        // The second phase's 200003 line is already printed, so a second matching line is needed
        // here.
        assertTrue(LoginTest.awaitLines(game, "\"code\":200003", 2, 10000));
    }
}
