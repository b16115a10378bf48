package cn.melsadex.dlna;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melsadex.join.homed.mobile.ningxia.AppRun;
import com.melsadex.join.homed.mobile.ningxia.HomeFragment_2;

import dlnaserver.MediaServerStub;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class DlnaTest {
    /**
     * Each test gets a fresh root that JUnit deletes afterwards, so files from serverUp never
     * carry over.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private AppRun run;
    /**
     * Stays null in tests that never call serverUp, such as the no-server case.
     */
    private MediaServerStub server;
    /**
     * Stays null until serviceUp runs, which is how tearDown tells whether a UPnP stack was
     * started.
     */
    private ServiceController<UPnPService> service;

    @Before
    public void setUp() throws Exception {
        run = new AppRun(); // binds the UPnP stack to 127.0.0.1 (MediaServerStub.loopbackOnly)
    }

    @After
    public void tearDown() throws Exception {
        if (service != null) {
            // The service stops the stack on a thread of its own: stop it here first, so nothing of this
            // test reaches the next one's screen.
            UPnPService.sDeviceListener = null;
            UPnPService.mControlPoint.stop();
            UPnPService.sMediaPlayer.getRenderer().stop();
            service.destroy();
        }
        if (server != null) {
            server.stop();
        }
        // Stopped last; AppRun.stop also drops the socket and SendMessage singletons that a later
        // test would otherwise reuse.
        run.stop();
    }

    /** A media server on 127.0.0.1 serving a folder "Movies" with one video, and a text file. */
    private void serverUp() throws Exception {
        File root = folder.getRoot();
        File movies = new File(root, "Movies");
        movies.mkdir();
        // Later checks only use this file's name clip.mp4 and its listing as video/mp4. In
        // opensAVideoInVideoViewer the player's duration comes from the ShadowMediaPlayer
        // provider.
        Files.write(new File(movies, "clip.mp4").toPath(), new byte[] { 0, 0, 0, 24 });
        Files.write(new File(root, "notes.txt").toPath(), "hello".getBytes("UTF-8"));
        // The name given here is the row text the tests look for as "Test Server".
        server = new MediaServerStub(root, "Test Server");
        server.start();
    }

    /** The service MainActivity asked for (Robolectric only records startService). */
    private void serviceUp(Activity dlna) {
        // Robolectric records the start request instead of creating the service, so the test
        // builds the service itself from the same intent. The check fails if the first service
        // started was a different one.
        Intent started = shadowOf(dlna).getNextStartedService();
        assertEquals(UPnPService.class.getName(), started.getComponent().getClassName());
        // create runs only onCreate, and the controller kept here lets tearDown destroy the
        // service.
        service = Robolectric.buildService(UPnPService.class, started).create();
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // The deadline is 8 seconds of wall time, because answers arrive from other threads in
        // real time, which idling the looper cannot speed up.
        long end = System.currentTimeMillis() + 8000;
        // The looper is drained before the first check, so a condition that is already true
        // returns without sleeping.
        shadowOf(Looper.getMainLooper()).idle();
        while (!condition.call()) {
            // Fails the test once the deadline passes instead of looping forever.
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static ListView list(Activity a) {
        // The DLNA activity shows its content as a fragment in R.id.content whose view holds the
        // ListView with id android.R.id.list.
        Fragment f = ((FragmentActivity) a).getSupportFragmentManager().findFragmentById(R.id.content);
        return (ListView) f.getView().findViewById(android.R.id.list);
    }

    /** Lays the list out and returns the texts of its rows. */
    private static List<String> rows(Activity a) {
        ListView l = list(a);
        // An explicit measure and layout at 480 by 1600 creates the rows as children of the list.
        // Text collection and taps see only rows that exist as children.
        l.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        l.layout(0, 0, 480, 1600);
        // Texts are collected from the whole fragment view rather than only the list, so texts
        // outside the rows are included too.
        return AppRun.texts(((FragmentActivity) a).getSupportFragmentManager().findFragmentById(R.id.content).getView());
    }

    private static void tap(Activity a, String text) {
        ListView l = list(a);
        // Laying the list out at its first item makes child i stand at adapter position i, which
        // is the position passed to the tap.
        rows(a);
        for (int i = 0; i < l.getChildCount(); i++) {
            if (AppRun.texts(l.getChildAt(i)).contains(text)) {
                // Calls the list's item-click listener with position i and id 0, as a user tap on
                // that row would.
                l.performItemClick(l.getChildAt(i), i, 0);
                return;
            }
        }
        throw new AssertionError("no row " + text + " in " + AppRun.texts(l));
    }

    /** The DLNA screen as the user opens it: signed in, "my" tab, row "DLNA投屏". */
    private Activity openFromMyTab() throws Exception {
        // Signs in as the seeded demo user and returns the main screen.
        Activity main = run.login();
        // Switches to the "my" tab; run.idle lets the fragment attach and the server answer.
        main.findViewById(com.melsadex.join.homed.mobile.ningxia.R.id.titlebar_textview5).performClick();
        run.idle(0);
        View my = null;
        // The last HomeFragment_2 found is used. If there is none, my stays null and the
        // findViewById below throws.
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment_2) {
                my = f.getView();
            }
        }
        ListView l = (ListView) my.findViewById(com.melsadex.join.homed.mobile.ningxia.R.id.listView);
        // Laid out 2000 high so the DLNA row exists as a child even when it sits further down the
        // list.
        l.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        l.layout(0, 0, 480, 2000);
        for (int i = 0; i < l.getChildCount(); i++) {
            if (AppRun.texts(l.getChildAt(i)).contains("DLNA投屏")) {
                l.getChildAt(i).performClick();
                // Follows the activity the click started, which must be this package's
                // MainActivity.
                Activity dlna = run.next();
                assertTrue(dlna instanceof MainActivity);
                return dlna;
            }
        }
        throw new AssertionError("no DLNA row in " + AppRun.texts(l));
    }

    private Activity openDirectly() {
        // Starts the DLNA MainActivity without signing in.
        return run.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    /** Opens the DLNA screen directly and waits until the stand-in server is listed. */
    private Activity discovered() throws Exception {
        serverUp();
        Activity dlna = openDirectly();
        serviceUp(dlna);
        waitFor(() -> list(dlna).getAdapter().getCount() > 0);
        return dlna;
    }

    @Test
    public void discoversTheMediaServerFromTheMyTab() throws Exception {
        serverUp();
        Activity dlna = openFromMyTab();
        serviceUp(dlna);
        waitFor(() -> list(dlna).getAdapter().getCount() > 0);
        List<String> rows = rows(dlna);
        assertTrue(rows.toString(), rows.contains("Test Server"));
        // The server's device type also appears as row text, next to its name.
        assertTrue(rows.toString(), rows.contains("urn:schemas-upnp-org:device:MediaServer:1"));
        // The loading view is hidden once a server is listed.
        assertEquals(View.GONE, dlna.findViewById(R.id.loading).getVisibility());
    }

    @Test
    public void browsesIntoAFolderAndBack() throws Exception {
        Activity dlna = discovered();
        tap(dlna, "Test Server");
        // A count of 2 means the server's root holds the Movies folder and notes.txt. The "(1)"
        // after Movies matches the one file it holds.
        waitFor(() -> list(dlna).getAdapter().getCount() == 2);
        assertTrue(rows(dlna).toString(), rows(dlna).containsAll(java.util.Arrays.asList("Test Server", "Movies(1)", "notes.txt")));

        tap(dlna, "Movies(1)");
        waitFor(() -> list(dlna).getAdapter().getCount() == 1);
        List<String> inside = rows(dlna);
        assertTrue(inside.toString(), inside.contains("Test Server->Movies"));
        assertTrue(inside.toString(), inside.contains("clip.mp4"));

        // Each back press climbs one level, first to the root with Movies(1) and then to the
        // server list. Only the looper is idled here, so the earlier listings must appear without
        // waiting for a new answer.
        dlna.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(rows(dlna).toString(), rows(dlna).contains("Movies(1)"));
        dlna.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(rows(dlna).toString(), rows(dlna).contains("Test Server"));
    }

    @Test
    public void opensAVideoInVideoViewer() throws Exception {
        // Every media source reports a 60000 ms duration, so the shadow player can prepare and
        // reach the playing state.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        Activity dlna = discovered();
        tap(dlna, "Test Server");
        waitFor(() -> list(dlna).getAdapter().getCount() == 2);
        tap(dlna, "Movies(1)");
        waitFor(() -> list(dlna).getAdapter().getCount() == 1);
        tap(dlna, "clip.mp4");
        // Tapping the file starts VideoViewer, whose first entry holds the file's url and mime
        // type.
        Activity viewer = run.next();
        assertTrue(viewer instanceof VideoViewer);
        assertEquals("clip.mp4", ((TextView) viewer.findViewById(R.id.dlna_video_title)).getText().toString());
        assertEquals("video/mp4", ((VideoViewer) viewer).entries.get(0).mimeType);
        assertTrue(((VideoViewer) viewer).entries.get(0).url,
                ((VideoViewer) viewer).entries.get(0).url.startsWith("http://127.0.0.1:"));
        assertTrue(((VideoViewer) viewer).videoView.isPlaying());
    }

    @Test
    public void saysSoWhenNoServerIsFound() throws Exception {
        // No server is started, and the stack stays on loopback, so discovery can find nothing.
        MediaServerStub.loopbackOnly();
        Activity dlna = openDirectly();
        serviceUp(dlna);
        // A fixed wait is used rather than waitFor, because the test checks that nothing arrives.
        // By then the activity must have shown its no-server message.
        Thread.sleep(4000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(rows(dlna).toString(), 0, list(dlna).getAdapter().getCount());
        TextView loading = (TextView) dlna.findViewById(R.id.loading);
        assertEquals(View.VISIBLE, loading.getVisibility());
        assertEquals("未找到媒体服务器", loading.getText().toString());
    }
}
