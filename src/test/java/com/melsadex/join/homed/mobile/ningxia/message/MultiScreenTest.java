/*
 * Drives the signed-in app under Robolectric against a local message server stub and, in some
 * tests, a set-top box stub, covering pulling what the box plays, pushing a video back, remote
 * keys, voice, forced logout, redirects and reconnects. Each test gets a fresh AppRun from setUp,
 * and most call start() first, which signs in and waits until the server sees the device's socket
 * logged in; boxOnline() then connects a box stub. Answers arrive on other threads, so waitFor
 * alternates draining the main looper with polling a condition until a ten-second deadline.
 * tearDown closes any box before stopping the run.
 */
package com.melsadex.join.homed.mobile.ningxia.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.melsadex.join.homed.Config;
import com.melsadex.join.homed.message.BaseWebSocketManager;
import com.melsadex.join.homed.mobile.ningxia.AppRun;
import com.melsadex.join.homed.mobile.ningxia.HomeFragment_2;
import com.melsadex.join.homed.mobile.ningxia.HomeNewsFragment2;
import com.melsadex.join.homed.mobile.ningxia.HomeRecommendFragmentNew;
import com.melsadex.join.homed.mobile.ningxia.VideoView_Movie;
import com.melsadex.join.homed.mobile.ningxia.account.RemoteControlActivity;
import com.melsadex.join.homed.mobile.ningxia.widget.GraphicVoiceInterface;
import com.melsadex.join.homed.mobile.ningxia.R;
import com.melsadex.join.homed.mobile.ningxia.VideoView_TV;
import com.melsadex.join.homed.mobile.ningxia.account.ChangeInfoActivity;
import com.melsadex.join.homed.mobile.ningxia.account.LoginActivity;

import homedserver.Accounts;
import homedserver.MessageServerStub;
import homedserver.SetTopBoxStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import java.time.Duration;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class MultiScreenTest {
    private static final long BOX_DEVICE = 30001001L;
    private AppRun run;
    /**
     * Box stub shared by boxOnline(), press(), tearDown and the tests that put a box online.
     */
    private SetTopBoxStub box;

    @Before
    public void setUp() throws Exception {
        run = new AppRun();
    }

    @After
    public void tearDown() throws Exception {
        // Tests that never call boxOnline() leave box null, so closing is skipped for them.
        if (box != null) {
            box.close();
        }
        run.stop();
    }

    /** Runs the main looper until the condition holds (answers arrive on other threads). */
    private void waitFor(Callable<Boolean> condition) throws Exception {
        // Each round sleeps 20 ms and idles the main looper again, so callbacks posted from socket
        // threads run before the next check; after ten seconds the assertion fails the test.
        long end = System.currentTimeMillis() + 10000;
        // Idling once before the first check lets a condition already met by queued main-thread
        // work pass without sleeping.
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
        // The stub's login check is keyed by the device id as a string, hence the concatenation.
        waitFor(() -> run.messages.isLoggedIn("" + Config.deviceid));
        return main;
    }

    private void boxOnline() throws Exception {
        // The box stub registers with BOX_DEVICE under the demo account's user and home ids; the
        // tests call this after start(), so the phone is logged in before the box appears.
        Accounts.Account demo = run.server.getAccounts().find(Accounts.DEMO_USER);
        box = new SetTopBoxStub(run.messages.getUrl(), BOX_DEVICE, demo.userId, demo.homeId);
        box.connect();
    }

    /** The view of MainActivity's tab fragment of the given class. */
    private static View tab(Activity main, Class<?> cls) {
        // Returns the view of the first current fragment that is an instance of cls; a tab that is
        // not among the fragments fails the test instead of returning null.
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError("no tab " + cls);
    }

    /** Taps the "pull" entry of a toolbar's "more" popup. */
    private void pullFromPopup(View more) {
        more.performClick();
        // The popup is read back as the latest popup window the shadowed application recorded, so
        // the click that opens it must come first.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.push_layout).performClick();
    }

    /** Presses a remote key and waits until the box has it. */
    private void press(View key, int expected) throws Exception {
        // The new key is read at the index equal to the size before the click, so earlier keys in
        // the list do not matter; after two presses, the third key is checked at index 2.
        int before = box.getKeys().size();
        key.performClick();
        waitFor(() -> box.getKeys().size() > before);
        assertEquals(expected, (int) box.getKeys().get(before));
    }

    /** Taps the row of the "my" tab with the given title. */
    private void tapMyRow(Activity main, String title) {
        // Switches to the tab through its title bar button and idles so the fragment's list is
        // built before it is searched.
        main.findViewById(R.id.titlebar_textview5).performClick();
        run.idle(0);
        ListView list = (ListView) tab(main, HomeFragment_2.class).findViewById(R.id.listView);
        // The list is measured and laid out by hand at 480 by 2000 pixels so it creates its child
        // rows; only rows created by this pass can be found by the loop below.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppRun.texts(list.getChildAt(i)).contains(title)) {
                list.getChildAt(i).performClick();
                return;
            }
        }
        // The failure message carries all texts of the list so a missing title shows which rows
        // were there.
        throw new AssertionError("no row " + title + " in " + AppRun.texts(list));
    }

    @Test
    public void socketLogsInAtStart() throws Exception {
        start();
        // Waits until the app has stored stb_on as 1 in its device_stb preferences, then checks
        // that the first frame the server received has actiontype 10001.
        waitFor(() -> RuntimeEnvironment.getApplication().getSharedPreferences("device_stb", 0).getInt("stb_on", 0) == 1);
        assertTrue(run.messages.getFrames().get(0).contains("\"actiontype\":10001"));
    }

    @Test
    public void pullsTheBoxChannelFromMyTab() throws Exception {
        Activity main = start();
        boxOnline();
        // The box reports a channel before the pull, and the test then expects VideoView_TV with
        // that id as a string extra and the channel's name on screen.
        box.playChannel(4200000101L);
        tapMyRow(main, "拉屏");
        // The pull's answer comes back over the socket, so the test waits for an activity start
        // before settling it.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Activity tv = run.settle(0);
        assertEquals(VideoView_TV.class, tv.getClass());
        assertEquals("4200000101", tv.getIntent().getStringExtra("channelid"));
        assertTrue(AppRun.texts(tv.getWindow().getDecorView()).contains("宁夏卫视"));
    }

    @Test
    public void saysSoWhenNoBoxIsOnline() throws Exception {
        Activity main = start();
        // No box is put online here, so the pull ends in a toast and a start of ChangeInfoActivity
        // with type 14.
        tapMyRow(main, "拉屏");
        waitFor(() -> "盒子不在线".equals(ShadowToast.getTextOfLatestToast()));
        Intent help = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ChangeInfoActivity.class.getName(), help.getComponent().getClassName());
        assertEquals(14, help.getIntExtra("type", 0));
    }

    @Test
    public void forcedLogoutSendsTheAppToLogin() throws Exception {
        start();
        // The server stub pushes message type 99903 for the signed-in user; the app must toast and
        // end on LoginActivity.
        run.messages.forceLogout(Config.user_id, 99903);
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals("账号已在其他同类型设备登录！", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class, run.settle(0).getClass());
    }

    @Test
    public void pushesTheVideoPulledFromTheToolbarBackToTheBox() throws Exception {
        Activity main = start();
        boxOnline();
        box.playVideo(20010301L, 600);
        pullFromPopup(tab(main, HomeRecommendFragmentNew.class).findViewById(R.id.icon_more));
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Activity movie = run.settle(0);
        assertEquals(VideoView_Movie.class, movie.getClass());
        assertEquals("20010301", movie.getIntent().getStringExtra("vodid"));
        // Stopping the box first means the later PLAY_VIDEO status can only come from the phone's
        // push, not from the earlier playVideo.
        box.stopPlaying();
        movie.findViewById(R.id.video_push).performClick();
        waitFor(() -> box.getPlayStatus() == SetTopBoxStub.PLAY_VIDEO);
        assertEquals(20010301L, box.getPlaying().get("videoid").getAsLong());
    }

    @Test
    public void newsTabSaysWhenTheBoxPlaysNothing() throws Exception {
        Activity main = start();
        boxOnline();
        // Switches to the news tab before its fragment's more button is looked up.
        main.findViewById(R.id.titlebar_textview4).performClick();
        run.idle(0);
        pullFromPopup(tab(main, HomeNewsFragment2.class).findViewById(R.id.icon_more));
        // The box is online but plays nothing, so the pull ends in this toast rather than an
        // activity start.
        waitFor(() -> "当前页面处在非多屏状态".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void remotePanelsSendKeysToTheBox() throws Exception {
        Activity main = start();
        boxOnline();
        tapMyRow(main, "遥控器");
        Activity remote = run.settle(0);
        assertEquals(RemoteControlActivity.class, remote.getClass());
        // Each press checks the code the box receives: 1 for the top button and 13 for the center
        // button.
        press(remote.findViewById(R.id.button_top), 1);
        press(remote.findViewById(R.id.button_center), 13);
        // Between groups of keys the name view is clicked and the looper idled, after which the
        // next panel's views are used: digit keys after the first click, the gesture overlay after
        // the second.
        remote.findViewById(R.id.name).performClick();
        run.idle(0);
        press(remote.findViewById(R.id.digit5), 53);
        remote.findViewById(R.id.name).performClick();
        run.idle(0);
        View overlay = remote.findViewById(R.id.gestureOverlay);
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart form a tap; idling 400 ms of looper time
        // lets delayed gesture handling fire, after which the box must hold a fourth key, 13, the
        // same code as the center button.
        overlay.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        overlay.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, 100, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        waitFor(() -> box.getKeys().size() == 4);
        assertEquals(13, (int) box.getKeys().get(3));
    }

    @Test
    public void voiceShowsItsBarsThenTheSpeechServiceIsMissing() throws Exception {
        Activity main = start();
        tapMyRow(main, "遥控器");
        Activity remote = run.settle(0);
        GraphicVoiceInterface voice = (GraphicVoiceInterface) remote.findViewById(R.id.remote_voice_view);
        // Right after the click the voice view is visible with 13 bar children; idling the looper
        // lets the failure arrive, which hides the view and logs error 21001 under the
        // GraphicVoiceInterface tag.
        remote.findViewById(R.id.remote_voice).performClick();
        assertEquals(View.VISIBLE, voice.getVisibility());
        assertEquals(13, ((ViewGroup) voice.findViewById(R.id.voice_dynamic_interface)).getChildCount());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, voice.getVisibility());
        assertEquals("语音错误error:21001", ShadowLog.getLogsForTag("GraphicVoiceInterface").get(0).msg);
    }

    // rules the jobs rest on

    @Test
    public void busyServerRedirectsTheSocket() throws Exception {
        start();
        MessageServerStub other = new MessageServerStub(null);
        other.start();
        try {
            // The configured server tells the phone's socket to move to the second stub's loopback
            // port, and the test waits for the device to log in there.
            run.messages.redirect("" + Config.deviceid, "127.0.0.1", other.getPort(), 7);
            waitFor(() -> other.isLoggedIn("" + Config.deviceid));
            // the login is acknowledged there: the next connect goes to the configured server again
            waitFor(() -> Config.WS_URL.equals(BaseWebSocketManager.ws_url));
        } finally {
            // The second stub is stopped in finally so its port does not outlive a test that times
            // out.
            other.stop();
        }
    }

    @Test
    public void aMessageForAnotherDeviceIsIgnored() throws Exception {
        start();
        // Same message type as in forcedLogoutSendsTheAppToLogin but with deviceid + 1; after 300
        // ms of idling no activity has started and Config.islogin is still positive, so the app
        // ignores it.
        run.messages.sendToDevice("" + Config.deviceid, "f00|{\"message_type\":99903,\"userid\":" + Config.user_id
                + ",\"deviceid\":" + (Config.deviceid + 1) + "}");
        run.idle(300);
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        assertTrue(Config.islogin > 0);
    }

    @Test
    public void pullWithThePhoneOffTheSocketReconnectsFirst() throws Exception {
        Activity main = start();
        boxOnline();
        // Setting out before disconnect and waiting for the server to drop the device leaves the
        // phone off the socket; the pull then shows the reconnect toast, the socket logs in again,
        // and no key reaches the box.
        BaseWebSocketManager.sManager.out = true;
        BaseWebSocketManager.sManager.disconnect();
        waitFor(() -> !run.messages.isLoggedIn("" + Config.deviceid));
        tapMyRow(main, "拉屏");
        waitFor(() -> "连接已断开，正在尝试重新连接，请稍后再试！".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> run.messages.isLoggedIn("" + Config.deviceid));
        assertEquals(0, box.getKeys().size());
    }
}
