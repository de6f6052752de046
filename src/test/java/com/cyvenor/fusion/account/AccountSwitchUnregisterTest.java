/*
 * Signs in through the console and collects the result codes of the account-switch and unregister
 * listeners in one shared list. accountSwitchCallback must add no code and must leave the auth
 * info valid. accountUnregister must then answer exactly once with 900005. Because both listeners
 * write to the same list, the final equality also proves that the switch added nothing late.
 */
package com.cyvenor.fusion.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvenor.fusion.AuthFacade;
import com.cyvenor.fusion.MangoSDK;

import org.cocos2dx.console.GameConsole;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AccountSwitchUnregisterTest {

    @Test
    public void switchLeavesTheXiaomiAccountSignedInAndUnregisterAnswersUnsupported() throws Exception {
        GameConsole game = LoginTest.initialized();
        game.call("login", null);
        assertTrue(game.await("\"code\":200001", 10000));
        List<Integer> codes = new ArrayList<>();
        MangoSDK.getInstance().setAccountSwitchListener((code, token) -> codes.add(code));
        MangoSDK.getInstance().setAccountUnregisterCallbackListener((code, out) -> codes.add(code));

        // MiUser has no accountSwitchCallback: the platform keeps its account and nothing is answered
        MangoSDK.getInstance().accountSwitchCallback(game.current(), "", true);
        // The settle lets any posted work run first. Checked at once, the list would be empty no
        // matter what the code did.
        game.settle(500);
        assertTrue(codes.isEmpty());
        assertTrue(AuthFacade.getAuthInfo().isValid());

        MangoSDK.getInstance().accountUnregister(game.current(), "");
        game.settle(300);
        assertEquals(List.of(900005), codes);
    }
}
