/*
 * Checks the two-process restart of the app. restartApp on the game activity must finish it and
 * start RestartActivity. The test then acts as the system: it switches the shadow pid and process
 * name and builds RestartActivity from the captured intent. That activity must kill the game's
 * pid, start SplashActivity with a cleared task, finish itself and kill its own pid. The game pid
 * has to be read before the pid is changed, or both kill checks would point at the same number.
 */
package com.cyvenor.fusion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Process;

import com.cyvenor.fusion.common.RestartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class RestartTest {

    @Test
    public void restartEndsTheGameProcessFromTheRestartProcessAndRelaunchesTheApp() {
        // A fixed pid of 4321 gives a known value for wasKilled. With it, gamePid + 1 (4322)
        // stands for the restart process.
        ShadowProcess.setPid(4321);
        int gamePid = Process.myPid();
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        MangoMiddleware.getInstance().restartApp(game);
        assertTrue(game.isFinishing());
        Intent restart = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(RestartActivity.class.getName(), restart.getComponent().getClassName());

        // The system starts it in its own process ":fusion.restart".
        ShadowProcess.setPid(gamePid + 1);
        // Robolectric reports this as the current process name while RestartActivity is created
        // below.
        ShadowApplication.setProcessName(game.getPackageName() + ":fusion.restart");
        Activity restarter = Robolectric.buildActivity(RestartActivity.class, restart).setup().get();

        assertTrue(ShadowProcess.wasKilled(gamePid));
        Intent launch = shadowOf(restarter).getNextStartedActivity();
        assertEquals("com.cyvenor.fusion.activity.SplashActivity", launch.getComponent().getClassName());
        // The flag is tested as a bit mask, so the check still passes when other launch flags are
        // set alongside it.
        assertTrue((launch.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(restarter.isFinishing());
        // The second kill proves the restart process ends itself after it relaunches the app, and
        // not only the game process.
        assertTrue(ShadowProcess.wasKilled(gamePid + 1));
        assertEquals(4010, MangoSDK.getInstance().versionCode()); // "4.1.0" packed as 4, 01, 0
    }
}
