/*
 * Robolectric tests that sign in through AppRun, land on MainActivity and check its bottom tab
 * buttons, the home pager's category tabs, the toolbar search and the red update dot against what
 * the test server serves. Each test gets a fresh AppRun in setUp and stops it in tearDown. setUp
 * also stores the wisdom page URL in the "set" preferences before Config reads them, so it has to
 * be written before initSetPreferences runs. The open, tab and dotShown helpers reach into the
 * view tree. The tests then click, let queued work run with run.idle, and read the visible text
 * through AppRun.texts.
 */
package com.melsadex.join.homed.mobile.ningxia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.melsadex.join.homed.Config;
import com.melsadex.join.homed.action.UserActionCollecter;
import com.melsadex.join.homed.action.UserActionPoster;
import com.melsadex.join.homed.mobile.ningxia.media.ChannelTypeActivity;
import com.melsadex.join.homed.mobile.ningxia.search.SearchActivity_2;
import com.melsadex.join.homed.widget.UnderLinePageIndicator;
import com.melsadex.join.mediaplayer.VideoSurface;

import homedserver.Accounts;
import homedserver.LiveRoutes;
import homedserver.MyRoutes;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import androidx.test.platform.app.InstrumentationRegistry;

/** MainActivity as the app opens it after signing in: its tabs, the home pages and the toolbar. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h2000dp")
public class MainTest {
    /**
     * Fresh for each test; the tests use its server, its activity controller and its current
     * screen.
     */
    private AppRun run;
    /**
     * Built from the server's base URL in setUp; the wisdom tab test expects its WebView to load
     * exactly this URL.
     */
    private String wisdomUrl;

    @Before
    public void setUp() throws Exception {
        run = new AppRun();
        // the wisdom tab's page is set like the other servers, through the "set" preferences
        wisdomUrl = run.server.getBaseUrl() + "weixintv_gengxin/wisdomCircle/wisdomCircle.html";
        Context app = RuntimeEnvironment.getApplication();
        // commit() writes synchronously, so the value is already stored when initSetPreferences
        // reads the preferences on the next line.
        app.getSharedPreferences("set", Context.MODE_PRIVATE).edit().putString("url_smart", wisdomUrl).commit();
        Config.initSetPreferences(app);
    }

    @After
    public void tearDown() {
        run.stop();
    }

    /**
     * Signs in, requires the first screen to be MainActivity, and lets 500 ms of posted work run
     * so the home pages have loaded before a test looks at them.
     */
    private Activity open() {
        Activity main = run.login();
        assertEquals(MainActivity.class, main.getClass());
        run.idle(500);
        return main;
    }

    private static List<String> texts(View v) {
        return AppRun.texts(v);
    }

    /**
     * Finds a category tab by its exact label: the indicator's first child is the row of TabViews,
     * compared by their text; a label that is not there fails the test instead of returning null.
     */
    private static View tab(Activity main, String title) {
        UnderLinePageIndicator indicator = (UnderLinePageIndicator) main.findViewById(R.id.home_indicator);
        ViewGroup tabs = (ViewGroup) indicator.getChildAt(0);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if (title.equals(((UnderLinePageIndicator.TabView) tabs.getChildAt(i)).getText().toString())) {
                return tabs.getChildAt(i);
            }
        }
        throw new AssertionError("no tab " + title);
    }

    /**
     * Reads the dot on a bottom button: the button's first child is taken as the icon group and
     * that group's second child as the dot, so this depends on that child order; it is true only
     * for VISIBLE, not for INVISIBLE or GONE.
     */
    private static boolean dotShown(Activity main, int id) {
        ViewGroup icon = (ViewGroup) ((ViewGroup) main.findViewById(id)).getChildAt(0);
        return icon.getChildAt(1).getVisibility() == View.VISIBLE;
    }

    @Test
    public void opensOnTheRecommendationsWithTheServersPrograms() {
        Activity main = open();
        // Texts of the whole window, so the bottom buttons, the pager titles and the home blocks
        // are all checked in one list.
        List<String> shown = texts(main.getWindow().getDecorView());
        // the five tab buttons, the start tab's pager titles, its blocks and their programs
        assertTrue(shown.containsAll(Arrays.asList("节目", "智慧圈", "首页", "新闻", "我的")));
        assertTrue(shown.containsAll(Arrays.asList("推荐", "电影", "电视剧", "新闻荟萃", "科普宁夏")));
        assertTrue(shown.containsAll(Arrays.asList("今日热闻", "宁夏新闻联播", "固原今日天气", "中卫治沙纪实")));
        assertTrue(shown.containsAll(Arrays.asList("长河落日", "沙湖之夏", "贺兰山下", "黄河人家", "更新至12集")));
        // the tab buttons sit in one row at the bottom, under the fragment holder
        View holder = main.findViewById(R.id.fragment_holder);
        View first = main.findViewById(R.id.titlebar_textview1), last = main.findViewById(R.id.titlebar_textview5);
        // An equal top for the first and fifth buttons means one row, and a larger left for the
        // fifth means they run left to right.
        assertEquals(first.getTop(), last.getTop());
        assertTrue(last.getLeft() > first.getLeft());
        // The holder's bottom meeting the top of the buttons' parent puts the row directly under
        // the fragment area, with no gap or overlap.
        assertEquals(holder.getBottom(), ((View) first.getParent()).getTop());
    }

    @Test
    public void aCategoryTabShowsItsSubtypesAndPrograms() {
        Activity main = open();
        // Clicking the tab pages the pager to 电影; the 500 ms lets that page's programmes arrive
        // from the server.
        tab(main, "电影").performClick();
        run.idle(500);
        List<String> shown = texts(main.findViewById(R.id.home_pager));
        // the movie page: its sub-types as columns and blocks, each with the programs filed under it
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("动作", "喜剧", "长河落日", "沙湖之夏", "贺兰山下", "枸杞红了")));
        // its slides take the page's ad beside the programmes
        for (Fragment home : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (home instanceof HomeRecommendFragmentNew) {
                for (Fragment page : home.getChildFragmentManager().getFragments()) {
                    if (page instanceof ProgramPageFragment && "电影".equals(page.getArguments().getString("name"))) {
                        assertTrue(texts(page.getView()).toString(), texts(page.getView()).contains("推广"));
                        return;
                    }
                }
            }
        }
        throw new AssertionError("no movie page");
    }

    /** The 电影 tab's programmes that come after its screen was closed are dropped. */
    @Test
    public void aCategoryTabClosedBeforeItsProgrammesComeDropsThem() {
        Activity main = open();
        tab(main, "电影").performClick();
        // The screen is paused, stopped and destroyed right after the tap, before idle lets the
        // server's answer be delivered; an exception raised while delivering it to the dead screen
        // would fail the test during idle.
        run.controller.pause().stop().destroy();
        run.idle(500);
        assertTrue(main.isDestroyed());
    }

    @Test
    public void switchesToEachTab() throws Exception {
        Activity main = open();
        View decor = main.getWindow().getDecorView();
        // Each bottom button swaps the fragment in the holder; 300 ms after each click lets the
        // new tab load.
        main.findViewById(R.id.titlebar_textview1).performClick();
        run.idle(300);
        List<String> program = texts(decor);
        // tab 0: the type grid and the chart of the server's top list, most watched first
        assertTrue(program.containsAll(Arrays.asList("全部分类", "排行榜", "黄河人家", "长河落日", "六盘山的鸟")));
        // Positions in the collected list follow the view tree, so a smaller index means 黄河人家 is
        // drawn above 长河落日 in the chart.
        assertTrue(program.indexOf("黄河人家") < program.indexOf("长河落日"));

        main.findViewById(R.id.titlebar_textview2).performClick();
        run.idle(300);
        WebView web = (WebView) main.findViewById(R.id.wisdom_webview);
        // Robolectric does not render the page; the shadow only records the last URL handed to the
        // WebView, which must be the one stored in setUp.
        assertEquals(wisdomUrl, shadowOf(web).getLastLoadedUrl());
        // A separate check, through AppRun.page, that the stored URL points to the expected page.
        assertTrue(AppRun.page(wisdomUrl).contains("<title>智慧圈</title>"));

        main.findViewById(R.id.titlebar_textview4).performClick();
        run.idle(300);
        assertTrue(texts(decor).containsAll(Arrays.asList("地方", "电视台", "宁夏新闻联播", "固原今日天气")));

        main.findViewById(R.id.titlebar_textview5).performClick();
        run.idle(300);
        assertTrue(texts(decor).containsAll(Arrays.asList("演示用户", "我的收藏", "观看记录", "系统设置")));
    }

    @Test
    public void theProgrammesOfTheHomeProgrammeAndLookbackTabsAndTheHotSearchesPlay() {
        AppRun.playOnWifi();
        // Records the demo user as owning this programme on the server before signing in, ahead of
        // the lookback playback further down.
        LiveRoutes.of(run.server).markBought(run.server.getAccounts().find(Accounts.DEMO_USER).userId, "4200000101");
        Activity main = open();
        plays(main, main.findViewById(R.id.home_pager), "枸杞红了");
        // run.current is set back to main before each tap that starts another screen, so that
        // settle or next picks up the screen started from main.
        run.current = main;
        // 回看 is a pager title that starts its own screen instead of paging (see
        // thePagerTitlesOfChannelsAndLookbackOpenTheirScreens).
        tab(main, "回看").performClick();
        Activity lookback = run.settle(0);
        plays(lookback, lookback.getWindow().getDecorView(), "宁夏新闻联播（回看）");
        run.current = main;
        main.findViewById(R.id.titlebar_textview1).performClick();
        run.idle(300);
        plays(main, main.findViewById(R.id.fragment_holder), "长河落日");
        run.current = main;
        main.findViewById(R.id.titlebar_textview3).performClick();
        // The home tab's toolbar sits inside upHideScrollView; its search icon starts the search
        // screen, which run.next returns.
        main.findViewById(R.id.upHideScrollView).findViewById(R.id.tools_bar).findViewById(R.id.icon_search).performClick();
        Activity search = run.next();
        run.idle(300);
        plays(search, search.findViewById(R.id.hFreeListView), "黄河人家");
    }

    /** Taps the item showing this text on a screen; the player it opens plays. */
    private void plays(Activity screen, View list, String text) {
        run.current = screen;
        AppRun.click(list, text);
        Activity player = run.settle(0);
        assertEquals(VideoView_Movie.class, player.getClass());
        assertTrue(((VideoSurface) player.findViewById(R.id.videoview_video)).isPlaying());
    }

    @Test
    public void theSearchIconOpensTheSearchScreenWithTheHint() {
        Activity main = open();
        // paging to another category picks a hint from the server's rank list
        tab(main, "电视剧").performClick();
        run.idle(300);
        View toolbar = main.findViewById(R.id.upHideScrollView).findViewById(R.id.tools_bar);
        String hint = ((EditText) toolbar.findViewById(R.id.text_input)).getHint().toString();
        // The hint comes from the rank list, so any of these three titles passes; the assertion
        // message shows the hint that was actually picked.
        assertTrue(hint, Arrays.asList("黄河人家", "长河落日", "西夏风云").contains(hint));
        toolbar.findViewById(R.id.icon_search).performClick();
        // getNextStartedActivity returns the intent without starting the screen, so the class and
        // the hint extra can be read exactly as they were sent.
        Intent search = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchActivity_2.class.getName(), search.getComponent().getClassName());
        assertEquals(hint, search.getStringExtra(SearchActivity_2.PARAM_HINT));
    }

    @Test
    public void theLastTabGetsARedDotForANewerVersionOnly() {
        Activity main = open();
        // With the server's default version there is no dot.
        assertTrue(!dotShown(main, R.id.titlebar_textview5));
        // From here on the server offers a newer version; nothing changes on screen until the app
        // asks again.
        MyRoutes.of(run.server).offerVersion(2, 1, 1);
        // the user leaves the screen and comes back: onResume asks again
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        run.idle(300);
        assertTrue(dotShown(main, R.id.titlebar_textview5));
    }

    @Test
    public void thePagerTitlesOfChannelsAndLookbackOpenTheirScreens() {
        Activity main = open();
        tab(main, "频道").performClick();
        // 频道 and 回看 are pager titles that start ChannelTypeActivity with type 0 and type 1; the
        // default of -1 makes a missing extra fail.
        Intent channels = shadowOf(main).getNextStartedActivity();
        assertEquals(ChannelTypeActivity.class.getName(), channels.getComponent().getClassName());
        assertEquals(0, channels.getIntExtra("type", -1));
        tab(main, "回看").performClick();
        assertEquals(1, shadowOf(main).getNextStartedActivity().getIntExtra("type", -1));
        // the pager itself stays on the recommendations
        List<String> shown = texts(main.findViewById(R.id.home_pager));
        // A page title only in the recommendations page, so finding it shows the pager did not
        // move.
        assertTrue(shown.contains("今日热闻"));
    }

    /** Actions go to the server ten at a time; those queued beyond the ten stay queued after it answers. */
    @Test
    public void actionsBeyondABatchStayQueuedAfterItIsPosted() {
        Activity main = open();
        UserActionCollecter queue = UserActionCollecter.getInstance(main);
        // Empties the queue so that only the twelve actions posted below are counted.
        queue.clear();
        // Counts the lines the server already holds from signing in, so the check below looks only
        // at the new ones.
        int lines = run.server.getCollectLines().size();
        // Twelve identical live actions: one batch of ten goes to the server and two are left
        // over.
        for (int i = 0; i < 12; i++) {
            UserActionPoster.getInstance(main).postLiveAction("1", "4001", "0", "宁夏卫视", "1", "1", null, null);
        }
        run.idle(300);
        assertEquals(lines + 10, run.server.getCollectLines().size());
        // Exactly the two actions beyond the batch are still queued.
        assertEquals(2, queue.getActions(100).size());
    }
}
