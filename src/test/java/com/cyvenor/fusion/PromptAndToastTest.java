package com.cyvenor.fusion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.Gravity;

import org.cocos2dx.console.GameConsole;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PromptAndToastTest {

    @Test
    public void promptShowsTitleMessageAndTwoButtonsAndItsClickReachesTheListener() throws Exception {
        GameConsole game = new GameConsole().boot();
        List<String> heard = new ArrayList<>();
        MangoMiddleware.ActivityLifecycleListener listener = new MangoMiddleware.ActivityLifecycleListener() {
            public void onActivityStarted(Activity a) { heard.add("close"); }
            public void onActivityResumed(Activity a) { heard.add("left " + a.getClass().getSimpleName()); }
            public void onActivityStopped(Activity a) { heard.add("right"); }
        };
        MangoMiddleware.showPrompt(game.current(), "Update", "A new version is ready.", Gravity.CENTER, "Later", "Now", listener);
        game.settle(300);
        assertTrue(game.output.contains("[window] Update A new version is ready. [Later] [Now]"));

        assertTrue(game.click("Now"));
        assertTrue(game.click("Later"));
        assertEquals(List.of("right", "left PromptActivity"), heard);

        MangoMiddleware.writeLogFile("saved");
        MangoMiddleware.writeLogFile("saved"); // the same text again before its reset is dropped
        game.settle(300);
        assertEquals(1, game.output.stream().filter("[toast] saved"::equals).count());
    }
}
