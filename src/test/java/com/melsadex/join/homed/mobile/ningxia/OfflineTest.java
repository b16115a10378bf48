/*
 * Robolectric tests for two MyHomeActivity screens: the message list and the offline downloads
 * list. download() runs a whole download from the movie player through DownloadTaskManager until
 * the task reaches status 2. The later tests build on that task: listing it, playing its file with
 * the server stopped, and deleting it in edit mode. Each test gets a fresh AppRun, which is
 * stopped afterwards.
 */
package com.melsadex.join.homed.mobile.ningxia;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.melsadex.join.homed.offline.DownloadTaskManager;
import com.melsadex.join.homed.mobile.ningxia.utils.ProgramTypeDispatch;

import com.melsadex.join.mediaplayer.VideoSurface;

import homedserver.OfflineRoutes;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowNetworkInfo;
import java.io.File;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Messages (MyHomeActivity type 106) and offline downloads (type 103). */
@RunWith(RobolectricTestRunner.class)
public class OfflineTest {
    private AppRun run;

    @Before
    public void setUp() throws Exception {
        run = new AppRun();
    }

    @After
    public void tearDown() {
        run.stop();
    }

    /** Signed in, the message list opens as HomeFragment opens it (type 106) and lists the messages. */
    @Test
    public void openMessages() {
        Activity main = run.login();
        Activity my = run.start(new Intent(main, MyHomeActivity.class).putExtra("type", MyHomeActivity.Fragment_Message));
        ListView list = (ListView) my.findViewById(R.id.message_listview);
        List<String> texts = AppRun.texts(my.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("消息列表"));
        // The demo account's server sends four messages.
        assertTrue(texts.toString(), list.getAdapter().getCount() == 4);
        assertTrue(texts.toString(), texts.contains("你已成功修改密码,请牢记"));
    }

    /**
     * From the player a video is downloaded (the file comes from the server into app storage). The
     * app hides its download buttons (they are GONE): this presses the portrait one.
     */
    private DownloadTask download(Activity main) {
        // Reports a connected wifi network before the player opens.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ProgramTypeDispatch.create(main, 2, "100001").build().start();
        run.idle(0);
        // The player is built by hand from the intent the dispatch started, and made current so
        // later idles and dialogs follow it.
        Activity player = Robolectric.buildActivity(VideoView_Movie.class, shadowOf(main).getNextStartedActivity()).setup().get();
        run.current = player;
        run.idle(0);
        // performClick works on a GONE view because it only calls the listener; no touch is
        // needed.
        player.findViewById(R.id.add_download).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.getWindow().findViewById(R.id.dialog_ok).performClick();
        DownloadTask task = null;
        // Runs pending work up to 200 times, stopping early once the task for 100001 exists and
        // has status 2.
        for (int i = 0; i < 200 && (task == null || task.status != 2); i++) {
            run.idle(0);
            task = DownloadTaskManager.getInstance().getTaskBy(100001L);
        }
        // The same status the loop waits for; the test fails if 200 passes were not enough.
        assertEquals(2, task.status);
        return task;
    }

    /** The offline list (type 103) on its downloaded tab. */
    private Activity openDownloaded(Activity main) {
        // Starts the offline list screen (type 103) and switches it to its downloaded tab.
        Activity offline = run.start(new Intent(main, MyHomeActivity.class).putExtra("type", MyHomeActivity.Fragment_OfflineList));
        offline.findViewById(R.id.downloaded_textview).performClick();
        run.idle(0);
        return offline;
    }

    /** A downloaded video is listed offline. */
    @Test
    public void downloadAndList() throws Exception {
        Activity main = run.login();
        DownloadTask task = download(main);
        // The file on disk has exactly the size the server serves, and the server recorded a fetch
        // for 100001.
        assertEquals(OfflineRoutes.MEDIA_SIZE, new File(task.file).length());
        assertTrue(OfflineRoutes.FETCHED.contains("100001"));

        Activity offline = openDownloaded(main);
        List<String> texts = AppRun.texts(offline.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("已完成(1)"));
        // the storage line counts the finished download
        String storage = ((TextView) offline.findViewById(R.id.storage)).getText().toString();
        // The storage text has to begin with 占用空间 followed by something other than 0.
        assertTrue(storage, storage.startsWith("占用空间") && !storage.startsWith("占用空间0"));
        ListView list = (ListView) offline.findViewById(R.id.offline_listview);
        assertEquals(1, list.getAdapter().getCount());
        // Both the adapter and the laid-out list hold one row.
        assertEquals(1, list.getChildCount());
    }

    /** A tap on a downloaded row plays its file from app storage in the local player, offline. */
    @Test
    public void playsADownloadedVideoOffline() {
        Activity main = run.login();
        final DownloadTask task = download(main);
        final DataSource file = DataSource.toDataSource(main, Uri.fromFile(new File(task.file)));
        // Only the downloaded file gets media info, 600000 ms long with no preparation delay; the
        // provider returns null for any other source.
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                return source.equals(file) ? new ShadowMediaPlayer.MediaInfo(600000, 0) : null;
            }
        });
        // The server is stopped before the list opens, so playback can only use the local file.
        run.server.stop();
        ListView list = (ListView) openDownloaded(main).findViewById(R.id.offline_listview);
        list.performItemClick(list.getChildAt(0), 0, 0);
        Activity local = run.next();
        assertEquals(VideoView_Local.class, local.getClass());
        assertEquals(task.file, local.getIntent().getStringExtra("filePath"));
        assertTrue(((VideoSurface) local.findViewById(R.id.videoview_video)).isPlaying());
        assertTrue(AppRun.texts(local.getWindow().getDecorView()).contains("山河故人"));
    }

    /** In the list's edit mode a selected row is deleted: its task and file are gone. */
    @Test
    public void deletesInEditMode() {
        Activity main = run.login();
        DownloadTask task = download(main);
        Activity offline = openDownloaded(main);
        ListView list = (ListView) offline.findViewById(R.id.offline_listview);
        // Edit mode, so that the tap below selects the row instead of playing it.
        offline.findViewById(R.id.toolbar_right).performClick();
        list.performItemClick(list.getChildAt(0), 0, 0);
        TextView delete = (TextView) offline.findViewById(R.id.delete);
        assertEquals("删除(1)", delete.getText().toString());
        delete.performClick();
        run.idle(0);
        // Deleting removes both the task and its file.
        assertNull(DownloadTaskManager.getInstance().getTaskBy(100001L));
        assertFalse(new File(task.file).exists());
        assertTrue(AppRun.texts(offline.getWindow().getDecorView()).contains("已完成"));
        // With nothing downloaded, the no-data view is shown.
        assertEquals(View.VISIBLE, offline.findViewById(R.id.view_nodata).getVisibility());
    }
}
