/*
 * Stand-in for the game's side (Cocos Creator game and the Android system around it): starts the
 * app under Robolectric, takes the game's calls on standard input, one a line, and prints each
 * window, dialog and toast that shows. JS that the SDK evaluates is printed by the Cocos stand-in.
 *
 *   NAME [ARG]       calls the static MangoHelper method NAME as jsb.reflection would (ARG: its string)
 *   CLASS.NAME [ARG] the same on another class of org.cocos2dx.javascript, e.g. QQHelper.joinQQGroup KEY
 *   click TEXT       clicks the shown view whose text is TEXT (topmost window first), else the link that reads TEXT
 *   back             presses the system's back key: its key events go to the topmost window, as on a device
 *   video PATH AUDIO starts com.symemex.fullscreenplayer.FullscreenActivity on an asset
 *   wait MS          lets MS milliseconds pass
 *   quit             ends
 */
package org.cocos2dx.console;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import stubserver.FusionServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class GameConsole {

    public static void main(String[] args) throws Exception {
        Result result = JUnitCore.runClasses(GameConsole.class);
        result.getFailures().forEach(f -> System.out.println("[console] " + f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    private final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    private final Map<View, String> shownWindows = new IdentityHashMap<>();
    private final Set<ShadowActivity.PermissionsRequest> answeredRequests = Collections.newSetFromMap(new IdentityHashMap<>());
    private int toastsShown;
    private String videoPath;

    /** Every line printed since boot: JS the SDK evaluates, windows, toasts, server requests. */
    public final List<String> output = Collections.synchronizedList(new ArrayList<>());

    @Test
    public void run() throws Exception {
        boot();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        System.out.println("[console] ready");
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty()) {
                continue;
            }
            String[] parts = line.split("\\s+", 2);
            String arg = parts.length > 1 ? parts[1] : null;
            try {
                switch (parts[0]) {
                    case "quit":
                        return;
                    case "wait":
                        settle(Long.parseLong(arg));
                        continue;
                    case "back":
                        back();
                        break;
                    case "click":
                        System.out.println(click(arg) ? "[console] clicked " + arg : "[console] no shown view reads " + arg);
                        break;
                    case "video": {
                        String[] v = arg.split("\\s+");
                        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), "com.symemex.fullscreenplayer.FullscreenActivity");
                        videoPath = v[0];
                        intent.putExtra("path", v[0]).putExtra("audio", v.length > 1 && Boolean.parseBoolean(v[1]));
                        current().startActivity(intent);
                        break;
                    }
                    default:
                        call(parts[0], arg);
                }
            } catch (Throwable t) {
                System.out.println("[console] " + line + " failed: " + t);
            }
            settle(300);
        }
    }

    /** Starts the app as the system would: a device online, the launcher activity, then the game's. */
    public GameConsole boot() throws Exception {
        PrintStream out = System.out;
        System.setOut(new PrintStream(new OutputStream() {
            private final StringBuilder line = new StringBuilder();

            @Override
            public synchronized void write(int b) {
                out.write(b);
                if (b == '\n') {
                    output.add(new String(line.toString().getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                    line.setLength(0);
                } else {
                    line.append((char) (b & 0xff));
                }
            }

            @Override
            public void flush() {
                out.flush();
            }
        }, true, "UTF-8"));
        goOnline();
        ShadowAlarmManager.setAutoSchedule(true); // the system fires alarms as the clock passes them
        FusionServer server = FusionServer.start();
        if (server.url().indexOf(":" + FusionServer.PORT) < 0) {
            // The settings' port was taken by another run on this machine: point the SDK at this one.
            com.cyvenor.fusion.network.NetworkRequestHelper.setBaseUrl(server.url());
        }
        System.out.println("[console] starting the app");
        // Robolectric decodes no media: the player learns the clip's length from the asset's MP4 header.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(mp4Duration(videoPath), 0));
        launch(getLauncherIntent());
        settle(2500); // the splash's hold time, then the game's activity
        return this;
    }

    /** initSdk as a new player answers it: the agreement plugin's consent, then the platform's. */
    public GameConsole initSdkAccepted() throws Exception {
        call("initSdk", null);
        settle(300);
        click("同意");
        settle(1500);
        click("同意");
        return this;
    }

    /** The device has Wi-Fi with internet, and tells every network callback so. */
    private static void goOnline() {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        Network network = cm.getActiveNetwork();
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(network, caps);
        // Only callbacks registered when boot runs are told here. On Android, a callback
        // registered later is also told at once of a matching network that is already up.
        for (ConnectivityManager.NetworkCallback callback : shadowOf(cm).getNetworkCallbacks()) {
            callback.onAvailable(network);
            callback.onCapabilitiesChanged(network, caps);
        }
    }

    /** Lets time pass until a printed line contains text; false when it did not come in time. */
    public boolean await(String text, long timeoutMillis) throws Exception {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (System.currentTimeMillis() < end) {
            synchronized (output) {
                for (String line : output) {
                    if (line.contains(text)) {
                        return true;
                    }
                }
            }
            settle(50);
        }
        return false;
    }

    /** The game's call, as jsb.reflection makes it: a static method of MangoHelper (or of CLASS in CLASS.NAME). */
    public Object call(String name, String arg) throws Exception {
        int dot = name.indexOf('.');
        Class<?> helper = Class.forName("org.cocos2dx.javascript." + (dot > 0 ? name.substring(0, dot) : "MangoHelper"));
        name = name.substring(dot + 1);
        Object result = arg == null ? helper.getMethod(name).invoke(null)
                : helper.getMethod(name, String.class).invoke(null, arg);
        if (result != null) {
            System.out.println("[console] " + name + " returned " + result);
        }
        return result;
    }

    public Activity current() {
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity a = activities.get(i).get();
            if (!a.isFinishing()) {
                return a;
            }
        }
        throw new IllegalStateException("no activity");
    }

    private static Intent getLauncherIntent() {
        Application app = RuntimeEnvironment.getApplication();
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    /** Creates the activity an intent names, as the system would, on top of the current one. */
    private void launch(Intent intent) throws Exception {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        ComponentName component = intent.getComponent();
        // A permission request starts no activity in this stub; it is granted at once within the
        // same settle. Android instead shows its own dialog, where the user may deny.
        if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
            grantPermissions();
            return;
        }
        // An intent for another app, or one that names no component, is only printed and dropped:
        // nothing starts and nothing throws. Android would resolve it, start the other app's
        // activity, or throw ActivityNotFoundException when nothing handles it.
        if (component == null || !component.getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
            System.out.println("[console] intent for another app: " + intent);
            return;
        }
        ActivityInfo info = pm.getActivityInfo(component, 0);
        String name = info.targetActivity != null ? info.targetActivity : info.name;
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
        for (ActivityController<? extends Activity> c : activities) {
            if (!c.get().isFinishing()) {
                // Covered activities are only paused, never stopped, whereas Android stops an
                // activity once an opaque one covers it. closeFinished later only resumes the top
                // one.
                c.pause();
            }
        }
        System.out.println("[activity] " + name);
        activities.add(Robolectric.buildActivity(cls, intent).setup());
        createSurfaces(activities.get(activities.size() - 1).get().getWindow().getDecorView());
    }

    /** The system's part once a window shows: each SurfaceView gets its surface (Robolectric's holder only keeps the callbacks). */
    private static void createSurfaces(View view) {
        if (view instanceof SurfaceView) {
            ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) view).getFakeSurfaceHolder();
            for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
                callback.surfaceCreated(holder);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                createSurfaces(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** The length in ms of an MP4 asset, from its movie header box (mvhd: version, flags, times, timescale, duration). */
    private static int mp4Duration(String path) {
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(path)) {
            byte[] b = in.readAllBytes();
            for (int i = 4; i + 32 < b.length; i++) {
                if (b[i] == 'm' && b[i + 1] == 'v' && b[i + 2] == 'h' && b[i + 3] == 'd') {
                    ByteBuffer box = ByteBuffer.wrap(b, i + 4, b.length - i - 4);
                    boolean v1 = box.get() == 1;
                    box.position(box.position() + (v1 ? 19 : 11));
                    long scale = box.getInt();
                    long duration = v1 ? box.getLong() : box.getInt() & 0xffffffffL;
                    return (int) (duration * 1000 / scale);
                }
            }
            return 0; // not an MP4: the player ends at once, as a real one reports completion after an error
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The system's permission dialog, answered "allow" for every permission asked, to the activity that asked. */
    private void grantPermissions() {
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.get(i).get();
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            if (request != null && answeredRequests.add(request)) {
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
                // The all-zero array reports PERMISSION_GRANTED for every entry; a real refusal
                // would report PERMISSION_DENIED.
                int[] results = new int[request.requestedPermissions.length];
                System.out.println("[permissions] granted " + String.join(", ", request.requestedPermissions));
                activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
                return;
            }
        }
    }

    /** The back key, down then up, to the topmost window that takes keys, as the system sends it: its focused view, then its activity or dialog. */
    private void back() throws Exception {
        List<View> roots = rootViews();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View window = roots.get(i);
            if (window.isShown() && (((WindowManager.LayoutParams) window.getLayoutParams()).flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0) {
                window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                return;
            }
        }
    }

    /** Lets time pass (the app's clock with the wall clock) and acts as the system between steps. */
    public void settle(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        long last = System.currentTimeMillis();
        do {
            Thread.sleep(20);
            // the app's clock moves as far as the wall clock did, also when this machine is slow
            long now = System.currentTimeMillis();
            ShadowLooper.idleMainLooper(now - last, TimeUnit.MILLISECONDS);
            last = now;
            Intent next;
            // Started activities are taken up only here, between 20 ms steps. A test that wants to
            // read a started intent itself must therefore do so before any settle or await.
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                launch(next);
                end = Math.max(end, System.currentTimeMillis() + 300);
            }
            closeFinished();
            report();
        } while (System.currentTimeMillis() < end || !shadowOf(Looper.getMainLooper()).isIdle());
    }

    private void closeFinished() {
        boolean closed = false;
        for (int i = activities.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = activities.get(i);
            if (c.get().isFinishing()) {
                System.out.println("[activity] finished " + c.get().getClass().getName());
                activities.remove(i);
                c.pause().stop().destroy();
                closed = true;
            }
        }
        if (closed && !activities.isEmpty()) {
            activities.get(activities.size() - 1).resume();
        }
    }

    private void report() throws Exception {
        List<View> roots = rootViews();
        shownWindows.keySet().removeIf(v -> {
            if (!roots.contains(v)) {
                System.out.println("[window] closed");
                return true;
            }
            return false;
        });
        for (View root : roots) {
            if (root.isShown() || root.getVisibility() == View.VISIBLE) {
                String text = describe(root);
                if (!text.equals(shownWindows.get(root))) {
                    shownWindows.put(root, text);
                    System.out.println("[window] " + text);
                }
            }
        }
        List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (; toastsShown < toasts.size(); toastsShown++) {
            Toast toast = toasts.get(toastsShown);
            // Every text toast prints the text of the latest toast, so two shown between reports
            // print that text twice. Android shows each toast with its own text.
            System.out.println("[toast] " + (toast.getView() != null ? describe(toast.getView()) : ShadowToast.getTextOfLatestToast()));
        }
    }

    private static String describe(View root) {
        StringBuilder sb = new StringBuilder();
        collect(root, sb);
        return sb.toString().trim();
    }

    private static void collect(View view, StringBuilder sb) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            String text = ((TextView) view).getText().toString().replace('\n', ' ');
            boolean button = view.isClickable() || view instanceof CompoundButton;
            sb.append(button ? " [" + text + "]" : " " + text);
            if (view instanceof CompoundButton) {
                sb.append(((CompoundButton) view).isChecked() ? "(on)" : "(off)");
            }
        } else if (view.getClass().getSimpleName().contains("WebView")) {
            sb.append(" <web ").append(shadowOf((android.webkit.WebView) view).getLastLoadedUrl()).append(">");
        } else if (view.getClass().getSimpleName().equals("SurfaceView")) {
            sb.append(" <video surface>");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), sb);
            }
        }
    }

    public boolean click(String text) throws Exception {
        List<View> roots = rootViews();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View found = find(roots.get(i), text);
            if (found != null) {
                View target = found;
                while (!target.isClickable() && target.getParent() instanceof View) {
                    target = (View) target.getParent();
                }
                return target.performClick() || target instanceof CompoundButton; // a switch toggles without a listener
            }
        }
        for (int i = roots.size() - 1; i >= 0; i--) {
            if (clickLink(roots.get(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** A link in a shown text that reads TEXT, tapped: LinkMovementMethod clicks the first ClickableSpan under the finger. */
    private static boolean clickLink(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof TextView && ((TextView) view).getText() instanceof Spanned) {
            Spanned s = (Spanned) ((TextView) view).getText();
            int at = s.toString().indexOf(text);
            ClickableSpan[] links = at < 0 ? new ClickableSpan[0] : s.getSpans(at + 1, at + 1, ClickableSpan.class);
            if (links.length > 0 && s.getSpanStart(links[0]) == at && s.getSpanEnd(links[0]) == at + text.length()) {
                links[0].onClick(view);
                return true;
            }
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (clickLink(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString().trim())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Every window the app has added, oldest first. */
    @SuppressWarnings("unchecked")
    private static List<View> rootViews() throws Exception {
        Class<?> global = Class.forName("android.view.WindowManagerGlobal");
        Object instance = global.getMethod("getInstance").invoke(null);
        Field views = global.getDeclaredField("mViews");
        views.setAccessible(true);
        return new ArrayList<>((List<View>) views.get(instance));
    }
}
