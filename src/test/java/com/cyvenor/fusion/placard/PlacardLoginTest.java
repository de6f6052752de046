/*
 * Adds a text notice once init has answered, then expects login to succeed and show that notice as
 * a window with its title, content and confirm button.
 */
package com.cyvenor.fusion.placard;

import static org.junit.Assert.assertTrue;

import org.cocos2dx.console.GameConsole;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.FusionServer;
import stubserver.PlacardEndpoints;

@RunWith(RobolectricTestRunner.class)
public class PlacardLoginTest {

    @Test
    public void loginShowsTheNoticesOfTheLoginReply() throws Exception {
        FusionServer server = FusionServer.start();
        GameConsole game = PlacardTest.init(server);
        assertTrue(game.await("onInitResponse','100001'", 10000));

        PlacardEndpoints.placards.add(new JSONObject("{id:3,contentType:1,title:'登录公告',content:'欢迎回来'}"));
        game.call("login", null);
        assertTrue(game.await("onLoginResponse','{\"code\":200001", 10000));
        assertTrue(game.await("登录公告 欢迎回来 [确定]", 5000));
    }
}
