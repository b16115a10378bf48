package com.melsadex.join.homed.mobile.ningxia.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.melsadex.join.homed.Config;
import com.melsadex.join.homed.message.BaseWebSocketManager;
import com.melsadex.join.homed.mobile.ningxia.AppRun;
import com.melsadex.join.homed.mobile.ningxia.HomeFragment_2;
import com.melsadex.join.homed.mobile.ningxia.R;
import com.melsadex.join.homed.mobile.ningxia.VideoView_TV;
import com.melsadex.join.homed.mobile.ningxia.account.ChangeInfoActivity;
import com.melsadex.join.homed.mobile.ningxia.account.LoginActivity;

import homedserver.Accounts;
import homedserver.SetTopBoxStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class MultiScreenTest {
    private static final long BOX_DEVICE = 30001001L;
    private AppRun run;
    private SetTopBoxStub box;

    @Before
    public void setUp() throws Exception {
        forgetSingletons();
        // what MobileApplication.onCreate does, for this test's application
        WebSocketManager.getInstance(RuntimeEnvironment.getApplication());
        run = new AppRun();
    }

    @After
    public void tearDown() throws Exception {
        if (box != null) {
            box.close();
        }
        forgetSingletons();
        run.stop();
    }

    /** The socket and SendMessage singletons outlive a test's application: close and drop them. */
    private static void forgetSingletons() throws Exception {
        if (BaseWebSocketManager.sManager != null) {
            // out: a closed socket is not reopened at once
            BaseWebSocketManager.sManager.out = true;
            BaseWebSocketManager.sManager.disconnect();
        }
        BaseWebSocketManager.sManager = null;
        WebSocketManager.sManager = null;
        Field f = SendMessage.class.getDeclaredField("sMessage");
        f.setAccessible(true);
        f.set(null, null);
    }

    /** Runs the main looper until the condition holds (answers arrive on other threads). */
    private void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        shadowOf(Looper.getMainLooper()).idle();
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Signs in and waits until the app's socket has logged in on the message server. */
    private Activity start() throws Exception {
        Activity main = run.login();
        waitFor(() -> run.messages.isLoggedIn("" + Config.deviceid));
        return main;
    }

    private void boxOnline() throws Exception {
        Accounts.Account demo = run.server.getAccounts().find(Accounts.DEMO_USER);
        box = new SetTopBoxStub(run.messages.getUrl(), BOX_DEVICE, demo.userId, demo.homeId);
        box.connect();
    }

    /** Taps the row of the "my" tab with the given title. */
    private void tapMyRow(Activity main, String title) {
        main.findViewById(R.id.titlebar_textview5).performClick();
        run.idle(0);
        ListView list = null;
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment_2) {
                list = (ListView) f.getView().findViewById(R.id.listView);
            }
        }
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppRun.texts(list.getChildAt(i)).contains(title)) {
                list.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no row " + title + " in " + AppRun.texts(list));
    }

    @Test
    public void socketLogsInAtStart() throws Exception {
        start();
        waitFor(() -> RuntimeEnvironment.getApplication().getSharedPreferences("device_stb", 0).getInt("stb_on", 0) == 1);
        assertTrue(run.messages.getFrames().get(0).contains("\"actiontype\":10001"));
    }

    @Test
    public void pullsTheBoxChannelFromMyTab() throws Exception {
        Activity main = start();
        boxOnline();
        box.playChannel(4200000101L);
        tapMyRow(main, "拉屏");
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Activity tv = run.settle(0);
        assertEquals(VideoView_TV.class, tv.getClass());
        assertEquals("4200000101", tv.getIntent().getStringExtra("channelid"));
        assertTrue(AppRun.texts(tv.getWindow().getDecorView()).contains("宁夏卫视"));
    }

    @Test
    public void saysSoWhenNoBoxIsOnline() throws Exception {
        Activity main = start();
        tapMyRow(main, "拉屏");
        waitFor(() -> "盒子不在线".equals(ShadowToast.getTextOfLatestToast()));
        Intent help = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ChangeInfoActivity.class.getName(), help.getComponent().getClassName());
        assertEquals(14, help.getIntExtra("type", 0));
    }

    @Test
    public void forcedLogoutSendsTheAppToLogin() throws Exception {
        start();
        run.messages.forceLogout(Config.user_id, 99903);
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals("账号已在其他同类型设备登录！", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class, run.settle(0).getClass());
    }
}
