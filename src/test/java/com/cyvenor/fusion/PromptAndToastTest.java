/*
 * Covers the two-button prompt and the toast that writeLogFile shows. The first test routes the
 * prompt's buttons through a MangoMiddleware.ActivityLifecycleListener, then checks that repeated
 * toast text is dropped, including for calls from threads without a looper. The second uses
 * PromptActivity directly, recreates it as a configuration change would, and checks the values its
 * click listener receives for a button and for a JSON item.
 */
package com.cyvenor.fusion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.view.Gravity;

import com.cyvenor.fusion.activity.PromptActivity;

import org.cocos2dx.console.GameConsole;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PromptAndToastTest {

    @Test
    public void promptShowsTitleMessageAndTwoButtonsAndItsClickReachesTheListener() throws Exception {
        GameConsole game = new GameConsole().boot();
        List<String> heard = new ArrayList<>();
        // Each callback records its own marker, so the list shows which one a click reached;
        // "close" from onActivityStarted is expected never to appear.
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
        // Now is the right button and arrives as "right"; Later arrives as "left" together with
        // the activity showing the prompt, PromptActivity.
        assertEquals(List.of("right", "left PromptActivity"), heard);

        MangoMiddleware.writeLogFile("saved");
        MangoMiddleware.writeLogFile("saved"); // the same text again before its reset is dropped
        game.settle(300);
        // Two calls with the same text must yield exactly one toast line.
        assertEquals(1, game.output.stream().filter("[toast] saved"::equals).count());

        // From a thread without a looper, as the game's thread calls it: shown, and shown again after its reset.
        game.settle(2500); // past the reset of "saved"
        for (int i = 0; i < 2; i++) {
            Thread worker = new Thread(() -> MangoMiddleware.writeLogFile("from the game"));
            // join makes the worker's call finish before the settle, so the toast request is
            // already made when the output is counted.
            worker.start();
            worker.join();
            game.settle(2500);
        }
        assertEquals(2, game.output.stream().filter("[toast] from the game"::equals).count());
    }

    @Test
    public void aPromptRecreatedAfterAConfigurationChangeStillAnswersAndAnItemWithoutActionAnswersToo() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        List<String> heard = new ArrayList<>();
        PromptActivity.PromptClickListener listener = (a, result, action, extras) -> heard.add(result + " " + action + " " + extras);

        PromptActivity.showWithTwoButtons(app, "Update", "A new version is ready.", Gravity.CENTER, "Later", "Now", listener);
        // The prompt is built from the intent that showWithTwoButtons started, taken from the
        // shadow's record of started activities.
        ActivityController<PromptActivity> prompt = Robolectric.buildActivity(PromptActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        // Clicking after recreate checks that the listener still answers once the first instance
        // is gone.
        prompt.recreate();
        assertTrue(new GameConsole().click("Now"));

        PromptActivity.show(app, "Notice", "Servers restart soon.", Gravity.CENTER, "{\"caption\":\"Got it\",\"action\":-1}", listener);
        Robolectric.buildActivity(PromptActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        assertTrue(new GameConsole().click("Got it"));
        // Now on the recreated prompt gives result 2, action -1 and null extras; the JSON item
        // "Got it" gives result 0, its own action -1 and an empty JSON object as extras.
        assertEquals(List.of("2 -1 null", "0 -1 {}"), heard);
    }
}
