package com.melsadex.join.homed.mobile.ningxia;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.melsadex.join.homed.offline.DownloadTaskManager;
import com.melsadex.join.homed.mobile.ningxia.utils.ProgramTypeDispatch;

import homedserver.OfflineRoutes;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import java.io.File;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
        assertTrue(texts.toString(), list.getAdapter().getCount() == 4);
        assertTrue(texts.toString(), texts.contains("你已成功修改密码,请牢记"));
    }

    /** From the player a video is downloaded (the file comes from the server), listed offline, then deleted. */
    @Test
    public void downloadListAndDelete() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Activity main = run.login();
        ProgramTypeDispatch.create(main, 2, "100001").build().start();
        run.idle(0);
        Activity player = Robolectric.buildActivity(VideoView_Movie.class, shadowOf(main).getNextStartedActivity()).setup().get();
        run.current = player;
        run.idle(0);
        player.findViewById(R.id.add_download).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.getWindow().findViewById(R.id.dialog_ok).performClick();
        DownloadTask task = null;
        for (int i = 0; i < 200 && (task == null || task.status != 2); i++) {
            run.idle(0);
            task = DownloadTaskManager.getInstance().getTaskBy(100001L);
        }
        assertEquals(2, task.status);
        assertEquals(OfflineRoutes.MEDIA_SIZE, new File(task.file).length());
        assertTrue(OfflineRoutes.FETCHED.contains("100001"));

        Activity offline = run.start(new Intent(main, MyHomeActivity.class).putExtra("type", MyHomeActivity.Fragment_OfflineList));
        offline.findViewById(R.id.downloaded_textview).performClick();
        run.idle(0);
        List<String> texts = AppRun.texts(offline.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("已完成(1)"));
        assertEquals(1, ((ListView) offline.findViewById(R.id.offline_listview)).getAdapter().getCount());
        DownloadTaskManager.getInstance().deleteTask(task);
        assertFalse(new File(task.file).exists());
    }
}
