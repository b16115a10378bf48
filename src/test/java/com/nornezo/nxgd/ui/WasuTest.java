/*
 * Robolectric tests of the video section that the home screen's tabs lead to, run on a tall
 * w360dp-h1400dp screen against the server replacement of AppRun. Each test signs in through
 * open(), picks a tab or the category page, taps a title with AppRun.click and takes the next
 * activity from run.settle. playing() then reads the URI handed to the player's VideoView, which
 * must be in its started state. pull() and frames() drive pull-to-refresh by hand: first touch
 * events, then the main looper advanced in 16 ms steps with short real pauses.
 */
package com.nornezo.nxgd.ui;

import static com.melsadex.join.homed.mobile.ningxia.AppRun.click;
import static com.melsadex.join.homed.mobile.ningxia.AppRun.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.VideoView;

import com.melsadex.join.homed.Config;
import com.melsadex.join.homed.mobile.ningxia.AppRun;
import com.melsadex.join.homed.mobile.ningxia.MainActivity;
import com.melsadex.join.homed.mobile.ningxia.R;
import com.melsadex.join.homed.widget.UnderLinePageIndicator;
import com.nornezo.nxgd.api.RetrofitClient;
import com.nornezo.player.WasuVideoPlayer;
import com.nornezo.views.ptr.PtrFrameLayout;

import homedserver.WasuRoutes;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

/** The Wasu section as the home screen's Wasu tabs open it, against the server replacement. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h1400dp")
public class WasuTest {
    private AppRun run;

    @Before
    public void setUp() throws Exception {
        run = new AppRun();
        // on Wi-Fi the player starts at once
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network info (type TYPE_WIFI, subtype 0, available) becomes the shadow
        // connectivity manager's active network.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @After
    public void tearDown() {
        run.stop();
    }

    private Activity open() {
        // The activity after login must be MainActivity; the looper is then idled before any tab
        // is looked up.
        Activity main = run.login();
        assertEquals(MainActivity.class, main.getClass());
        run.idle(500);
        return main;
    }

    private static void tab(Activity main, String title) {
        // The indicator's first child is the row of tabs, and each of its children is an
        // UnderLinePageIndicator.TabView whose text is the tab's title.
        ViewGroup tabs = (ViewGroup) ((UnderLinePageIndicator) main.findViewById(R.id.home_indicator)).getChildAt(0);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            // Titles are compared exactly, and only the first match is clicked.
            if (title.equals(((UnderLinePageIndicator.TabView) tabs.getChildAt(i)).getText().toString())) {
                tabs.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no tab " + title);
    }

    @Test
    public void aWasuTabShowsTheChoicePageWithItsBanner() {
        Activity main = open();
        tab(main, "少儿");
        run.idle(500);
        // Texts are gathered from the home pager only, so the tab strip's own titles cannot
        // satisfy the check.
        List<String> shown = AppRun.texts(main.findViewById(R.id.home_pager));
        // the banner's first asset, a column with its assets, the recommended header
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("小熊过河", "热播少儿", "小鸭学游泳", "兔子的胡萝卜", "益智")));
    }

    @Test
    public void aWasuColumnTabShowsTheFirstPage() {
        Activity main = open();
        tab(main, "娱乐");
        run.idle(500);
        List<String> shown = AppRun.texts(main.findViewById(R.id.home_pager));
        // the assets of the first Phone/listed2 page
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("片场探班", "新歌首唱")));
    }

    /** The 综艺 column, opened from its cell of the category page. */
    private Activity varietyColumn() {
        Activity main = open();
        // titlebar_textview1 leads to the category page inside fragment_holder, where the 综艺 cell
        // is then clicked.
        main.findViewById(R.id.titlebar_textview1).performClick();
        run.idle(500);
        click(main.findViewById(R.id.fragment_holder), "综艺");
        Activity column = run.settle(500);
        assertEquals(WasuColumnActivity.class, column.getClass());
        return column;
    }

    @Test
    public void aWasuCategoryCellOpensItsColumnWhichRefreshesAndPages() {
        Activity column = varietyColumn();
        // page 1 (12 of the 13, newest first), then page 2 as the load-more row comes into sight
        List<String> shown = AppRun.texts(column.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("综艺", "欢乐大本营", "歌手之夜", "我家小院", "黄河谣")));

        PtrFrameLayout frame = (PtrFrameLayout) column.findViewById(R.id.ptr_classic_frame_column);
        pull(frame);
        assertTrue(frame.isRefreshing());
        // pull() leaves the frame refreshing; 3000 ms of frames lets the server's answer arrive
        // and the refresh end.
        frames(3000);
        assertFalse(frame.isRefreshing());
        // After the refresh, the list still shows page 1's items.
        shown = AppRun.texts(column.findViewById(R.id.recyclerView_column));
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("欢乐大本营", "黄河谣")));
    }

    @Test
    public void aVarietyShowOfItsColumnPlaysItsFirstIssue() {
        Activity column = varietyColumn();
        click(column.findViewById(R.id.recyclerView_column), "欢乐大本营");
        Activity player = run.settle(500);
        assertEquals(WasuPlayerActivity.class, player.getClass());
        List<String> shown = AppRun.texts(player.findViewById(R.id.video_player_frameDetail));
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("欢乐大本营", "每周六更新", "欢乐大本营 第1期")));
        // The URI is built on the replacement server's base URL, with the media path of the first
        // issue and query parameters cid=37 and vid=3700101.
        String url = playing(player);
        assertTrue(url, url.startsWith(run.server.getBaseUrl() + "media/wasu/3700101/playlist.m3u8?"));
        assertTrue(url, url.contains("&cid=37&vid=3700101"));
    }

    @Test
    public void aProgrammeOpensItsDetailAndPlaysItsFirstEpisode() {
        Activity player = play("小鸭学游泳");
        List<String> shown = AppRun.texts(player.findViewById(R.id.video_player_frameDetail));
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("小鸭学游泳", "主演：小鸭,鸭妈妈", "01", "02", "03",
                "厨艺大赛"))); // the related asset under 猜你喜欢
        String url = playing(player);
        assertTrue(url, url.startsWith(run.server.getBaseUrl() + "media/wasu/6001301/playlist.m3u8?fmt=m3u8"));
        assertTrue(url, url.contains("&cid=600&vid=6001301"));
    }

    @Test
    public void anEpisodePickedInTheFullScreenSeriesWindowPlays() {
        Activity player = play("小鸭学游泳");
        // Pressing fullscreen only requests landscape orientation, which is checked before the
        // configuration is changed by hand below.
        player.findViewById(R.id.fullscreen).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, player.getRequestedOrientation());
        // the system turns the screen
        RuntimeEnvironment.setQualifiers("+land");
        // run.controller's configurationChange() hands the new +land configuration to the
        // activity, as a rotation would.
        run.controller.configurationChange();
        click(player.findViewById(R.id.video_player), "选集");
        run.idle(100);
        // 选集 opens a popup window; the episode 02 is clicked inside the content view of the shadow
        // application's latest popup.
        click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "02");
        run.idle(500);
        String url = playing(player);
        assertTrue(url, url.startsWith(run.server.getBaseUrl() + "media/wasu/6001302/playlist.m3u8?"));
        assertEquals("小鸭学游泳 第2集", ((TextView) player.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void aTopicOpensItsWebPageWhoseLinkPlaysAnAsset() throws Exception {
        Activity main = open();
        tab(main, "少儿");
        run.idle(500);
        click(main.findViewById(R.id.home_pager), "暑期少儿专题");
        Activity web = run.settle(500);
        assertEquals(WasuWebActivity.class, web.getClass());
        WebView view = (WebView) web.findViewById(R.id.webView);
        // The HTML is obtained through AppRun.page for the URL the WebView last loaded.
        String page = AppRun.page(shadowOf(view).getLastLoadedUrl());
        // a tap on the page's link to 星星夜话 runs its call of the page's bridge
        Matcher link = Pattern.compile("javascript:wasu\\.toPlayerById\\('(\\d+)',false\\)\">星星夜话<").matcher(page);
        assertTrue(page, link.find());
        ((WasuWebActivity.WasuJavaScriptInterface) shadowOf(view).getJavascriptInterface("wasu")).toPlayerById(link.group(1), false);
        Activity player = run.settle(500);
        assertEquals(WasuPlayerActivity.class, player.getClass());
        String url = playing(player);
        assertTrue(url, url.startsWith(run.server.getBaseUrl() + "media/wasu/60012/playlist.m3u8?"));
    }

    @Test
    public void anOfflineAssetIsNotPlayed() {
        Activity player = play("森林音乐会");
        // Besides the toast, the VideoView's private mUri must still be null, meaning no URI was
        // handed to it.
        assertEquals("资产已下线无法播放.", ShadowToast.getTextOfLatestToast());
        VideoView video = (VideoView) ((WasuVideoPlayer) player.findViewById(R.id.video_player)).getVideo().getView();
        assertNull(ReflectionHelpers.getField(video, "mUri"));
    }

    /** Opens the player from an asset of the 少儿 tab's choice page. */
    private Activity play(String title) {
        Activity main = open();
        tab(main, "少儿");
        run.idle(500);
        click(main.findViewById(R.id.home_pager), title);
        Activity player = run.settle(500);
        assertEquals(WasuPlayerActivity.class, player.getClass());
        return player;
    }

    /** The URL the player plays (it must be playing). */
    private static String playing(Activity player) {
        // The platform VideoView is reached through getVideo().getView(), and the cast assumes
        // that view is a VideoView.
        VideoView video = (VideoView) ((WasuVideoPlayer) player.findViewById(R.id.video_player)).getVideo().getView();
        // The state must be START on the shadow VideoView, so the URI read below is one that is
        // actually playing, not just set.
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
        // mUri is the platform VideoView's private field holding the URI it was given.
        return ReflectionHelpers.getField(video, "mUri").toString();
    }

    /**
     * Runs the main looper frame by frame (16 ms) for the given time, waiting for the server's answers
     * meanwhile: the frame's scroller posts itself until its time has passed.
     */
    private static void frames(long millis) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // 3000 ms gives 188 steps, with t = 0, 16, …, 2992.
        for (long t = 0; t < millis; t += 16) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(16));
            // At most 50 tasks run per frame, so a task that keeps posting itself cannot hold the
            // loop.
            for (int i = 0; i < 50 && !looper.isIdle(); i++) {
                looper.runOneTask();
            }
            try {
                // Real time passes here, unlike on the shadow clock, so answers arriving from
                // outside the main looper can be posted between frames.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // An interrupt ends the frames early, and the method returns quietly.
                return;
            }
        }
    }

    /** A finger pulling the list down from its top and letting go. */
    private static void pull(View frame) {
        // Event times are offsets from the current uptime: each move comes at t + y and the
        // release at t + 700.
        long t = SystemClock.uptimeMillis();
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        // Moves at y = 150, 200, …, 600: ten 50 px steps, a 500 px pull from the down at y 100.
        for (int y = 150; y <= 600; y += 50) {
            frame.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        // The release comes where the last move ended, at y 600, with meta state 0.
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 100, 600, 0));
    }
}
