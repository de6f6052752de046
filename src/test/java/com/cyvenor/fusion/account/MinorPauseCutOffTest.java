/*
 * A channel age of 12 makes the stub treat the player as a minor. After login, heartbeats is
 * pushed to 1000, so the report sent from onStop is refused and the prompt window appears. With
 * auto scheduling off, onStart must still leave an alarm that fires later than the current elapsed
 * clock.
 */
package com.cyvenor.fusion.account;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.os.SystemClock;

import com.cyvenor.fusion.MangoSDK;

import org.cocos2dx.console.GameConsole;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import stubserver.FusionServer;
import stubserver.UserEndpoints;

@RunWith(RobolectricTestRunner.class)
public class MinorPauseCutOffTest {

    @Test
    public void aCutOffAnsweringThePauseReportLeavesTheTimerIdleWhenTheGameComesBack() throws Exception {
        FusionServer.start();
        UserEndpoints.get().channelAge = 12;
        GameConsole game = LoginTest.initialized();
        game.call("login", null);
        assertTrue(game.await("[server] fusion/sdk/gather/online -> 0", 20000));

        // the player's time is up: the report that the game's stop sends is refused
        UserEndpoints.get().accounts.values().iterator().next().heartbeats = 1000;
        Activity activity = game.current();
        MangoSDK.getInstance().onStop(activity);
        assertTrue(game.await("[window] 防沉迷提示", 10000));

        ShadowAlarmManager.setAutoSchedule(false);
        MangoSDK.getInstance().onStart(activity);
        AlarmManager alarms = (AlarmManager) activity.getSystemService(Activity.ALARM_SERVICE);
        // The trigger is compared with elapsedRealtime, so an alarm that was due now or in the
        // past would fail this check.
        assertTrue(shadowOf(alarms).peekNextScheduledAlarm().getTriggerAtMs() > SystemClock.elapsedRealtime());
    }
}
