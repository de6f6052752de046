/*
 * Creates SplashActivity and checks that its image view has a drawable and that nothing has been
 * started yet. It then advances the main looper by 2000 ms and expects the cocos AppActivity to be
 * started and the splash to be finishing. The hold time is bounded only by this wait: a hold
 * longer than 2 s fails the test.
 */
package com.cyvenor.fusion.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void showsSplashThenStartsTheGameActivityAfterItsHoldTime() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The id is looked up by its resource name at run time, in the activity's own package.
        ImageView image = splash.findViewById(splash.getResources()
                .getIdentifier("iv_mango_fusion_splash", "id", splash.getPackageName()));
        assertNotNull(image.getDrawable());
        assertEquals(null, shadowOf(splash).getNextStartedActivity());

        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);

        Intent started = shadowOf(splash).getNextStartedActivity();
        assertEquals("org.cocos2dx.javascript.AppActivity", started.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
