/*
 * Calls openCertificate and queryCertification in three account states and compares the recorded
 * answers: before login, after a login that certified the account, and after a new login of an
 * account the stub marks as unverified. The answers list is cleared before each new pair, so each
 * equality only sees that phase.
 */
package com.cyvenor.fusion.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvenor.fusion.MangoSDK;

import org.cocos2dx.console.GameConsole;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stubserver.UserEndpoints;

@RunWith(RobolectricTestRunner.class)
public class CertificationTest {

    /**
     * Each entry joins the code, the certified flag and the age with spaces. Entries are kept in
     * arrival order, so the equalities expect the open answer before the query answer.
     */
    private final List<String> answers = new ArrayList<>();

    private void openAndQuery(GameConsole game) throws Exception {
        MangoSDK.getInstance().openCertificate(game.current(), (code, c) -> answers.add(code + " " + c.isCertified() + " " + c.getAge()));
        MangoSDK.getInstance().queryCertification(game.current(), (code, c) -> answers.add(code + " " + c.isCertified() + " " + c.getAge()));
        // The 300 ms wait lets both callbacks arrive before the caller compares the list.
        game.settle(300);
    }

    @Test
    public void certificationAnswersFromTheAccountOrThePlatform() throws Exception {
        GameConsole game = LoginTest.initialized();
        openAndQuery(game);
        // no login yet: 300004 / 400003
        assertEquals(List.of("300004 false 0", "400003 false 0"), answers);

        // the login's chain certified the account with the server's real-name record
        game.call("login", null);
        assertTrue(game.await("\"code\":200001", 10000));
        answers.clear();
        openAndQuery(game);
        assertEquals(List.of("300002 true 20", "400002 true 20"), answers);

        // an account the login did not certify asks the platform, which knows no more
        game.call("logout", null);
        // The stub account is changed between logout and login, so the second login's chain does
        // not certify it.
        UserEndpoints.get().accounts.values().iterator().next().verified = false;
        UserEndpoints.get().antiAddiction.put("realName", 1);
        game.call("login", null);
        // Two matching lines are needed because the first login's 200001 line is still in the
        // output. A plain await would match that old line.
        assertTrue(LoginTest.awaitLines(game, "\"code\":200001", 2, 10000));
        answers.clear();
        openAndQuery(game);
        assertEquals(List.of("300001 false -1", "400001 false -1"), answers);
    }
}
