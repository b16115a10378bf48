package com.melsadex.join.homed.mobile.ningxia;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import com.melsadex.join.homed.Config;
import com.nornezo.nxgd.api.RetrofitClient;
import com.melsadex.join.homed.message.BaseWebSocketManager;
import com.melsadex.join.homed.mobile.ningxia.account.LoginActivity;
import com.melsadex.join.homed.mobile.ningxia.message.SendMessage;
import com.melsadex.join.homed.mobile.ningxia.message.WebSocketManager;

import dlnaserver.MediaServerStub;
import homedserver.Accounts;
import homedserver.HomedServer;
import homedserver.MessageServerStub;
import homedserver.WasuRoutes;

/**
 * Runs the app as its user starts it: the server replacement up, the "set" preferences pointing at it,
 * the launcher activity of the manifest, then each activity the app starts in turn.
 */
public class AppRun {
    /**
     * messages is built on this server, so the field order matters.
     */
    public final HomedServer server = new HomedServer();
    public final MessageServerStub messages = new MessageServerStub(server);
    public Activity current;
    /** The controller of the current activity (configuration changes, as the system makes them). */
    public ActivityController<? extends Activity> controller;

    public AppRun() throws Exception {
        // an interrupt left on this thread (stopping a socket server) would make the next class loads fail
        Thread.interrupted();
        // Runs before any server starts, so every UPnP stack in the test binds to loopback only.
        MediaServerStub.loopbackOnly();
        // The base URL the servers answer on; all "set" addresses below point at it.
        String base = server.start();
        String ws = messages.start();
        BaseWebSocketManager.ws_url = ws;
        Context app = RuntimeEnvironment.getApplication();
        // Granted up front so the app's permission checks pass without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WAKE_LOCK);
        // commit, not apply: the values must be written before Config reads them on the next line.
        app.getSharedPreferences("set", Context.MODE_PRIVATE).edit()
                .putString("server_slave", base).putString("server_access", base)
                .putString("update_host", base).putString("ws_url", ws)
                .putString("wasu_url", base + WasuRoutes.PREFIX)
                .putString("url_smart", base + "weixintv_gengxin/wisdomCircle/wisdomCircle.html").commit();
        // Must follow the commit; it reads the "set" preferences just written.
        Config.initSetPreferences(app);
        // a fresh process: no session left in Config's fields by an earlier test
        Config.initHomedPreferences(app, false);
    }

    /** Starts the manifest's launcher activity. */
    public Activity launch() {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return start(intent);
    }

    public Activity start(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            ComponentName component = intent.getComponent();
            if (component == null) {
                // an implicit intent: the activity the manifest declares for its action
                ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo;
                component = new ComponentName(info.packageName, info.name);
            }
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(component.getClassName());
            // setup runs create, start, postCreate, resume and visible.
            controller = Robolectric.buildActivity(cls, intent).setup();
            current = controller.get();
            idle(0);
            return current;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper for the given time, then until it has had nothing to do for a while (answers of the server). */
    public void idle(long millis) {
        // Clears a pending interrupt, which would otherwise end the sleep loop below at once.
        Thread.interrupted();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        // Ten seconds at most. Ends earlier once 300 ms pass with nothing new posted.
        long end = System.currentTimeMillis() + 10000, quiet = System.currentTimeMillis();
        while (System.currentTimeMillis() < end && System.currentTimeMillis() - quiet < 300) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
            // Each time posted work runs, the 300 ms quiet period starts over.
            if (!shadowOf(Looper.getMainLooper()).isIdle()) {
                shadowOf(Looper.getMainLooper()).idle();
                quiet = System.currentTimeMillis();
            }
        }
    }

    /** Follows the activity the current one started, if any; returns the one on top. */
    public Activity next() {
        // Checks activities started by the current one first, then those started from the
        // application context.
        Intent intent = shadowOf(current).getNextStartedActivity();
        if (intent == null) {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        // Returns current unchanged when nothing was started; settle relies on this to stop.
        return intent == null ? current : start(intent);
    }

    /** Idles the given time and then follows started activities until none is started. */
    public Activity settle(long millis) {
        idle(millis);
        Activity before;
        do {
            before = current;
            next();
            idle(millis);
        } while (before != current);
        return current;
    }

    /** Signs in through the app's login screen; returns the screen reached (MainActivity on success). */
    public Activity login(String user, String password) {
        Activity login = start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        ((EditText) login.findViewById(R.id.input_account)).setText(user);
        ((EditText) login.findViewById(R.id.input_password)).setText(password);
        login.findViewById(R.id.login).performClick();
        return settle(0);
    }

    /** Signs in as the seeded user; the main screen it reaches. */
    public Activity login() {
        Activity main = login(Accounts.DEMO_USER, Accounts.DEMO_PASSWORD);
        // the first start in a JVM may answer after the harness's quiet time
        return main instanceof MainActivity ? main : settle(2000);
    }

    /** The first visible view showing exactly this text, or null. */
    public static View find(View v, String text) {
        // Views that are GONE or INVISIBLE are skipped together with all their children.
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Only an exact match of the full text counts.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            // Depth-first, so the first match in child order is returned.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks the view showing this text, or its nearest ancestor that listens for clicks. */

    public static void click(View root, String text) {
        View v = find(root, text);
        if (v == null) {
            throw new AssertionError("no " + text + " in " + texts(root));
        }
        // If no ancestor listens, the topmost view is clicked, which has no click effect.
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    public static List<String> texts(View v) {
        List<String> out = new ArrayList<String>();
        collect(v, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out. The order is depth-first, as in find.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** The phone on Wi-Fi, where every medium plays for ten minutes: a player starts at once. */
    public static void playOnWifi() {
        // 600000 ms is ten minutes, with no preparation delay.
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(600000, 0));
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
                android.net.ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED));
    }

    /** The page at a URL, as a web view of the app loads it (an error page fails). */
    public static String page(String url) throws java.io.IOException {
        // readAllBytes needs Java 9 or later.
        return new String(new java.net.URL(url).openStream().readAllBytes(), "UTF-8");
    }

    /** Saves what the current activity shows as a PNG. */
    public File screenshot(String name) throws Exception {
        View root = current.getWindow().getDecorView();
        // Falls back to 480x800 when the window was never laid out.
        int w = root.getWidth() > 0 ? root.getWidth() : 480, h = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory; "target" must exist, or FileOutputStream
        // throws FileNotFoundException.
        File file = new File("target", name + ".png");
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }

    public void stop() {
        // The app's singletons are dropped before the servers stop.
        forgetSingletons();
        messages.stop();
        server.stop();
        // Stopping the socket servers can leave an interrupt on this thread; it is cleared, as in
        // the constructor.
        Thread.interrupted();
    }

    /** The socket and SendMessage singletons outlive a test's application: close and drop them. */
    static void forgetSingletons() {
        if (BaseWebSocketManager.sManager != null) {
            // out: a closed socket is not reopened at once
            BaseWebSocketManager.sManager.out = true;
            BaseWebSocketManager.sManager.disconnect();
        }
        BaseWebSocketManager.sManager = null;
        WebSocketManager.sManager = null;
        try {
            // sMessage is set through reflection because it is not assignable from here.
            Field f = SendMessage.class.getDeclaredField("sMessage");
            f.setAccessible(true);
            // The null receiver means a static field.
            f.set(null, null);
            // the Wasu service keeps the server address it was built with
            f = RetrofitClient.class.getDeclaredField("apiService");
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            // A renamed field fails every test here instead of leaving state to the next one.
            throw new IllegalStateException(e);
        }
    }

}
