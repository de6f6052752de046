/*
 * Runs the fullscreen video player activity under Robolectric and checks the single 'finish' event
 * it sends to the Cocos side. The event is true when the video is skipped or closed early, false
 * when the clip plays to its end, and absent for a missing asset. play starts the activity and
 * creates its surface, as the system would. The second test loads the bridge without the engine's
 * classes and checks that sending the event then does nothing and throws nothing.
 */
package com.symemex.fullscreenplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class FullscreenActivityTest {
    /**
     * This collects the JS the bridge evaluates once the test points System.out at it. It is reset
     * between cases so that contains() sees only one case.
     */
    private final ByteArrayOutputStream js = new ByteArrayOutputStream();

    /** Starts the player on an asset and, as the system does once the window shows, creates its surface. */
    private ActivityController<FullscreenActivity> play(String path) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FullscreenActivity.class)
                .putExtra("path", path).putExtra("audio", true);
        ActivityController<FullscreenActivity> controller = Robolectric.buildActivity(FullscreenActivity.class, intent).setup();
        FullscreenActivity activity = controller.get();
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) activity.findViewById(R.id.videoview)).getFakeSurfaceHolder();
        // The loop iterates a copy, so a callback that adds or removes callbacks inside
        // surfaceCreated cannot disturb it.
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
        idleMainLooper();
        return controller;
    }

    @Test
    public void skipBackOrCompletionEmitsFinishAndCloses_missingAssetDoesNotCrash() {
        System.setOut(new PrintStream(js, true));
        // Robolectric decodes no media: the player is told the example clip's length (2 s).
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));

        FullscreenActivity skipped = play("video/demo.mp4").get();
        TextView skip = skipped.findViewById(R.id.skip_button);
        assertTrue(skipped.findViewById(R.id.videoview).isShown());
        assertTrue(skip.isShown());
        assertEquals("Skip", skip.getText().toString());
        assertFalse(skipped.isFinishing());
        skip.performClick();
        idleMainLooper();
        assertTrue(js.toString().contains("cc.FullscreenPlayer.eventHandler.emit('finish', true)"));
        assertTrue(skipped.isFinishing());

        js.reset();
        ActivityController<FullscreenActivity> backed = play("video/demo.mp4");
        // The player is kept so its state can be read after the activity is destroyed; END there
        // means it was released.
        MediaPlayer player = ReflectionHelpers.getField(backed.get(), "mediaPlayer");
        idleMainLooper(500, TimeUnit.MILLISECONDS);
        // The back key finishes it, as it does above the game's activity (here it is its task's root).
        backed.get().finish();
        // finish() only marks the activity. Pause, stop and destroy run its teardown, after which
        // the player must be in END and finish must have been emitted with true.
        backed.pause().stop().destroy();
        idleMainLooper();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        assertTrue(js.toString().contains("cc.FullscreenPlayer.eventHandler.emit('finish', true)"));

        js.reset();
        FullscreenActivity completed = play("video/demo.mp4").get();
        // At 1900 ms the 2000 ms clip has not ended, so nothing has finished. 200 ms more makes
        // 2100 ms, past the end, so completion emits finish with false.
        idleMainLooper(1900, TimeUnit.MILLISECONDS);
        assertFalse(completed.isFinishing());
        idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertTrue(js.toString().contains("cc.FullscreenPlayer.eventHandler.emit('finish', false)"));
        assertTrue(completed.isFinishing());

        js.reset();
        // There is no asset at this path. The skip button must still finish the activity, and no
        // emit( call may be printed at all.
        FullscreenActivity missing = play("video/missing.mp4").get();
        missing.findViewById(R.id.skip_button).performClick();
        idleMainLooper();
        assertTrue(missing.isFinishing());
        assertFalse(js.toString().contains("emit("));
    }

    @Test
    public void withoutTheCocosEngineFinishIsDroppedQuietly() throws Exception {
        // CocosBridge loaded where the engine's classes are missing, as in an app without Cocos.
        ClassLoader noEngine = new ClassLoader(getClass().getClassLoader()) {
            @Override
            protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                if (name.startsWith("org.cocos2dx.")) {
                    throw new ClassNotFoundException(name);
                }
                // Other classes come from the test's loader as usual. Only CocosBridge is defined
                // again here, because a class resolves its references through the loader that
                // defined it, and the parent loader can see the engine.
                if (!name.equals(CocosBridge.class.getName())) {
                    return super.loadClass(name, resolve);
                }
                try {
                    // The bytes come from the parent's class file on disk; defineClass makes this
                    // loader the one that defines CocosBridge, so its references to engine classes
                    // hit the refusal above.
                    byte[] code = Files.readAllBytes(Paths.get(getResource(name.replace('.', '/') + ".class").toURI()));
                    return defineClass(name, code, 0, code.length);
                } catch (IOException | URISyntaxException e) {
                    throw new ClassNotFoundException(name, e);
                }
            }
        };
        Method evalJs = noEngine.loadClass(CocosBridge.class.getName()).getMethod("evalJs", String.class);
        // getMethod finds only public methods, but the call could still be refused if CocosBridge
        // itself is not public; setAccessible lets it through.
        evalJs.setAccessible(true);
        // There is no assertion: the test passes when invoke returns, because an exception inside
        // evalJs would surface as an InvocationTargetException and fail it.
        evalJs.invoke(null, "cc.FullscreenPlayer.eventHandler.emit('finish', true)");
    }
}
