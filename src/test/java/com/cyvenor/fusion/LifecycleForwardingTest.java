/*
 * Checks that each lifecycle event reaches the activity bridge connector exactly once. One game
 * activity extends ChannelActivity and also calls MangoSDK itself; the other is a plain Activity
 * that only calls MangoSDK. A reflective proxy installed on Coordinator records every onPost call,
 * and both activities are driven through setup, pause, stop and destroy and must yield the same
 * six names in order.
 */
package com.cyvenor.fusion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.os.Bundle;

import com.cyvenor.fusion.activity.ActivityLifecycleHub;
import com.cyvenor.fusion.activity.ChannelActivity;
import com.cyvenor.fusion.common.connector.IActivityBridgeConnector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LifecycleForwardingTest {

    /** Extends ChannelActivity and still calls the SDK after super, as the Cocos template does. */
    public static class HubGame extends ChannelActivity {
        /**
         * Each override calls super first and the SDK second, so ChannelActivity's own handling
         * and the SDK call both run for the same event; the expected list requires that pair to
         * count once.
         */
        @Override protected void onCreate(Bundle b) { super.onCreate(b); MangoSDK.getInstance().onCreate(this, b); }
        @Override protected void onStart() { super.onStart(); MangoSDK.getInstance().onStart(this); }
        @Override protected void onResume() { super.onResume(); MangoSDK.getInstance().onResume(this); }
        @Override protected void onPause() { super.onPause(); MangoSDK.getInstance().onPause(this); }
        @Override protected void onStop() { super.onStop(); MangoSDK.getInstance().onStop(this); }
        @Override protected void onDestroy() { super.onDestroy(); MangoSDK.getInstance().onDestroy(this); }
    }

    public static class PlainGame extends Activity {
        @Override protected void onCreate(Bundle b) { super.onCreate(b); MangoSDK.getInstance().onCreate(this, b); }
        @Override protected void onStart() { super.onStart(); MangoSDK.getInstance().onStart(this); }
        @Override protected void onResume() { super.onResume(); MangoSDK.getInstance().onResume(this); }
        @Override protected void onPause() { super.onPause(); MangoSDK.getInstance().onPause(this); }
        @Override protected void onStop() { super.onStop(); MangoSDK.getInstance().onStop(this); }
        @Override protected void onDestroy() { super.onDestroy(); MangoSDK.getInstance().onDestroy(this); }
    }

    @Test
    public void eachEventReachesTheConnectorOnceWhetherTheGameExtendsChannelActivityOrCallsTheSdk() {
        List<String> calls = new ArrayList<>();
        // A proxy that returned null from a method declared boolean would throw
        // NullPointerException, so boolean methods answer false; void and object-returning methods
        // take null.
        Coordinator.getInstance().setActivityBridgeConnector((IActivityBridgeConnector) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{IActivityBridgeConnector.class}, (p, m, a) -> {
                    // Only onPost names are recorded, so other connector calls made along the way
                    // do not affect the comparison.
                    if (m.getName().startsWith("onPost")) {
                        calls.add(m.getName());
                    }
                    return m.getReturnType() == boolean.class ? false : null;
                }));
        List<String> once = List.of("onPostCreate", "onPostStart", "onPostResume", "onPostPause", "onPostStop", "onPostDestroy");

        // setup runs create, start and resume, so adding pause, stop and destroy fires the six
        // events in the expected order.
        Activity hub = Robolectric.buildActivity(HubGame.class).setup().pause().stop().destroy().get();
        assertEquals(once, calls);
        // Idling the main looper first lets any work posted during destroy run before the tracking
        // check.
        ShadowLooper.idleMainLooper();
        assertFalse(ActivityLifecycleHub.get().isActivityTracked(hub, 32L));

        // Cleared so that the plain activity is judged on its own events only.
        calls.clear();
        Robolectric.buildActivity(PlainGame.class).setup().pause().stop().destroy();
        assertEquals(once, calls);
    }
}
