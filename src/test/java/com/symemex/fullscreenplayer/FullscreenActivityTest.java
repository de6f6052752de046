package com.symemex.fullscreenplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.content.Intent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class FullscreenActivityTest {
    private final ByteArrayOutputStream js = new ByteArrayOutputStream();

    /** Starts the player on an asset and, as the system does once the window shows, creates its surface. */
    private FullscreenActivity play(String path) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FullscreenActivity.class)
                .putExtra("path", path).putExtra("audio", true);
        FullscreenActivity activity = Robolectric.buildActivity(FullscreenActivity.class, intent).setup().get();
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) activity.findViewById(R.id.videoview)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
        idleMainLooper();
        return activity;
    }

    @Test
    public void skipOrCompletionEmitsFinishAndCloses_missingAssetDoesNotCrash() {
        System.setOut(new PrintStream(js, true));
        // Robolectric decodes no media: the player is told the example clip's length (2 s).
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));

        FullscreenActivity skipped = play("video/demo.mp4");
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
        FullscreenActivity completed = play("video/demo.mp4");
        idleMainLooper(1900, TimeUnit.MILLISECONDS);
        assertFalse(completed.isFinishing());
        idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertTrue(js.toString().contains("cc.FullscreenPlayer.eventHandler.emit('finish', false)"));
        assertTrue(completed.isFinishing());

        js.reset();
        FullscreenActivity missing = play("video/missing.mp4");
        missing.findViewById(R.id.skip_button).performClick();
        idleMainLooper();
        assertTrue(missing.isFinishing());
        assertFalse(js.toString().contains("emit("));
    }
}
