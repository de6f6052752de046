/*
 * Covers init from end to end, plus two device readings it relies on. The first test calls initSdk
 * directly and accepts both consent dialogs by hand, then expects the success answer, exactly one
 * config request, the xiaomi channel and a ready SDK. The second works directly on
 * NetworkConnectivity through Robolectric's ConnectivityManager shadow, and on ShellUtils.
 */
package com.cyvenor.fusion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.Network;

import com.cyvenor.fusion.common.NetworkConnectivity;
import com.cyvenor.fusion.common.ShellUtils;

import org.cocos2dx.console.GameConsole;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.FusionServer;

@RunWith(RobolectricTestRunner.class)
public class InitSdkTest {

    @Test
    public void initSdkAfterBothConsentsAnswers100001WithTheServersConfig() throws Exception {
        FusionServer server = FusionServer.start();
        GameConsole game = new GameConsole().boot();

        game.call("initSdk", null);
        game.settle(300);
        // Both consent dialogs use the same button caption; the 1500 ms settle gives the second
        // dialog time to appear before its click.
        assertTrue(game.click("同意"));
        game.settle(1500);
        assertTrue(game.click("同意"));

        assertTrue(game.await("cc.MangoHelper.onMessage('onInitResponse','100001')", 10000));
        assertEquals(1, server.requestsTo("fusion/sdk/init/config").size());
        assertEquals("xiaomi", game.call("getChannel", null));
        assertEquals(true, game.call("isReady", null));
    }

    /** What init reads of the device: the network its callback counts, and a shell command's output (the MAC). */
    @Test(timeout = 30000)
    public void networkIsLostAfterAReRegisterAndALongShellOutputIsRead() {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        Network network = cm.getActiveNetwork();
        NetworkConnectivity connectivity = NetworkConnectivity.getInstance();
        connectivity.unregister(app);
        connectivity.register(app);
        // Events go to whichever callbacks the shadow holds at that moment, so after each
        // re-register they reach the newly registered callback.
        shadowOf(cm).getNetworkCallbacks().forEach(c -> c.onAvailable(network));
        connectivity.unregister(app);
        connectivity.register(app);
        shadowOf(cm).getNetworkCallbacks().forEach(c -> c.onAvailable(network)); // the new callback hears it again
        assertTrue(connectivity.isNetworkAvailable());
        shadowOf(cm).getNetworkCallbacks().forEach(c -> c.onLost(network));
        assertFalse(connectivity.isNetworkAvailable());
        shadowOf(cm).getNetworkCallbacks().forEach(c -> c.onAvailable(network));

        // The 30-second timeout fails the test if reading a long output blocks.
        ShellUtils.CommandResult result = ShellUtils.execCmd("yes | head -c 200000", false);
        assertEquals(0, result.exitCode);
        // "yes | head -c 200000" emits 200000 bytes of "y" plus a newline, which is 100000 lines;
        // a length of 100000 means each line's text is kept and its line break is not.
        assertEquals(100000, result.successOutput.length());
    }
}
