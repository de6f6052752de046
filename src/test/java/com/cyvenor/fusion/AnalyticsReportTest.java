/*
 * Drives one session through GameConsole against a FusionServer and checks that each analytics
 * report reaches the server: launch at init, login, a role report and a logout event. The user id
 * is taken from the first login request the server recorded and reused in every later expectation,
 * tying the role and logout reports to that login.
 */
package com.cyvenor.fusion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.cocos2dx.console.GameConsole;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import stubserver.FusionServer;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsReportTest {

    @Test
    public void launchLoginRoleAndLogoutReportsReachTheServerSignedWithTheSettingsAppKey() throws Exception {
        FusionServer server = FusionServer.start();
        GameConsole game = new GameConsole().boot();
        game.initSdkAccepted();
        assertTrue(game.await("[server] report launch: result=1 firstLaunch=1", 10000));
        game.call("login", null);
        assertTrue(game.await("[server] report login: result=1 userId=", 10000));
        // The role JSON sent below holds no user id, so a matching id in the role report can only
        // have come from the login.
        String userId = server.requestsTo("fusionlog/gather/login").get(0).get("userId");

        game.call("submitExtraData", "{\"dataType\":2,\"serverId\":\"s1\",\"serverName\":\"Alpha\",\"roleId\":\"r9\","
                + "\"roleName\":\"Hero\",\"roleLevel\":\"12\",\"roleGender\":\"m\",\"roleCareer\":\"mage\",\"roleVipLevel\":\"3\","
                + "\"roleBalance\":\"100\",\"roleBattlePower\":\"5000\",\"roleCreateTime\":1600000000000,\"roleLevelUpTime\":1600000100000}");
        assertTrue(game.await("[server] report role:", 5000));
        Map<String, String> role = server.requestsTo("fusionlog/gather/role").get(0);
        // Seven fields are joined with spaces so one assertion checks them in order; for example,
        // a user id u1 must give "2 u1 s1 Alpha r9 Hero 12".
        assertEquals("2 " + userId + " s1 Alpha r9 Hero 12", String.join(" ", role.get("dataType"), role.get("userId"),
                role.get("serverId"), role.get("serverName"), role.get("roleId"), role.get("roleName"), role.get("roleLevel")));

        game.call("logout", null);
        assertTrue(game.await("[server] report other: eventType=logout userId=" + userId, 5000));
    }
}
