/*
 * Covers live TV reached from the home screen's indicator tabs. This includes the channel list and
 * live player, switching channel in the player, the EPG of another day, lookback of a past
 * programme, reserving a programme (its listing, cancelling and reminder alarm), and hiding,
 * moving up and favouring channels in channel management. setUp records every ShadowMediaPlayer
 * created, so playing() can read the newest one's stream URL and prove what plays, while
 * LiveRoutes on run.server marks channels bought and holds reservations. openTab signs in, sets
 * Wi-Fi and keeps the main screen in the main field, which reopenList and the reservations test
 * reuse; find and click locate views by text and climb to a clickable ancestor.
 */
package com.melsadex.join.homed.mobile.ningxia.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.melsadex.join.homed.helper.TimeHelper;
import com.melsadex.join.homed.mobile.ningxia.AppRun;
import com.melsadex.join.homed.mobile.ningxia.MainActivity;
import com.melsadex.join.homed.mobile.ningxia.MyHomeActivity;
import com.melsadex.join.homed.mobile.ningxia.R;
import com.melsadex.join.homed.mobile.ningxia.VideoView_TV;

import homedserver.Accounts;
import homedserver.LiveRoutes;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Live TV from the home screen: channel list, live player, EPG, lookback, reservations, channel management. */
@RunWith(RobolectricTestRunner.class)
public class LiveTest {
    /**
     * Channel ids on the server, which the checked stream URLs contain.
     */
    private static final String CCTV1 = "4200000103";
    private static final String NXTV = "4200000101";

    private AppRun run;
    private LiveRoutes live;
    /**
     * The demo account's user id, by which channel purchases and reservations are keyed.
     */
    private long demo;
    private final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();

    @Before
    public void setUp() throws Exception {
        run = new AppRun();
        live = LiveRoutes.of(run.server);
        demo = run.server.getAccounts().find(Accounts.DEMO_USER).userId;
        // Every media source reports a duration of 600000 ms and no preparation delay, and each
        // created player's shadow is appended to players, newest last.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    @After
    public void tearDown() {
        run.stop();
    }

    /** Signs in and taps the home screen's indicator tab with this title. */
    private Activity main;

    private Activity openTab(String title) {
        // Keeps the main screen in the main field, for reopenList and for starting the
        // reservations screen from it.
        main = run.login();
        assertEquals(MainActivity.class, main.getClass());
        // the phone is on Wi-Fi (on mobile data the player asks first)
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Taps the indicator tab whose text contains the title and takes the screen it opens.
        click(main.findViewById(R.id.home_indicator), title);
        return run.settle(0);
    }

    /**
     * Depth-first search for the first visible TextView whose text contains the given text. Only
     * the view's own visibility is checked, and a partial match counts, so 宁夏 also matches 宁夏卫视.
     * Returns null when nothing matches.
     */
    static View find(View v, String text) {
        if (v.getVisibility() == View.VISIBLE && v instanceof TextView
                && ((TextView) v).getText().toString().contains(text)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks the row (or view) showing this text. */
    private void click(View root, String text) {
        View v = find(root, text);
        assertNotNull("no " + text + " in " + AppRun.texts(root), v);
        // Climbs from the text view to the nearest ancestor with a click listener; if there is
        // none, it stops at the topmost View and clicks that.
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        run.idle(0);
    }

    private List<String> screen() {
        return AppRun.texts(run.current.getWindow().getDecorView());
    }

    private String playing() {
        // The newest player must be started, and its data source's private dataSource field holds
        // the URL it plays.
        ShadowMediaPlayer p = players.get(players.size() - 1);
        assertEquals(ShadowMediaPlayer.State.STARTED, p.getState());
        return ReflectionHelpers.getField(p.getDataSource(), "dataSource");
    }

    @Test
    public void channelListShowsTheServersChannelsAndOneOpensLive() {
        live.markBought(demo, CCTV1);
        Activity list = openTab("频道");
        assertEquals(ChannelTypeActivity.class, list.getClass());
        assertTrue(screen().toString(), screen().contains("CCTV-1 综合"));
        assertFalse(screen().contains("宁夏卫视"));
        click(list.getWindow().getDecorView(), "CCTV-1 综合");
        Activity player = run.settle(0);
        assertEquals(VideoView_TV.class, player.getClass());
        // The live URL is the server's base URL followed by live/, the channel id and
        // .m3u8?playtype=live, e.g. <base>live/4200000103.m3u8?playtype=live for CCTV-1.
        assertTrue(playing(), playing().startsWith(run.server.getBaseUrl() + "live/" + CCTV1 + ".m3u8?playtype=live"));
        assertTrue(screen().toString(), screen().contains("CCTV-1 综合"));
    }

    /** A tap on a view that reads touches (the settings switches). */
    private void tap(View v) {
        // Sends a down and then an up at (5, 5), 50 ms apart, because these switches read touches.
        long t = android.os.SystemClock.uptimeMillis();
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 5, 5, 0));
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, 5, 5, 0));
        run.idle(0);
    }

    private View dialogView(String tag) {
        // Returns the view of the fragment with this tag in the current screen, such as the
        // player's channel panel.
        return ((FragmentActivity) run.current).getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    /** Lookback tab, its channel tab, then the EPG of the channel. */
    private Activity openEpg(String channel) {
        Activity lookback = openTab("回看");
        assertEquals(ChannelTypeActivity.class, lookback.getClass());
        // The lookback tab first shows lookback programmes, and its 频道 tab lists the channels.
        assertTrue(screen().toString(), screen().contains("宁夏新闻联播（回看）"));
        click(lookback.findViewById(R.id.channel__indicator), "频道");
        run.idle(0);
        click(lookback.getWindow().getDecorView(), channel);
        Activity epg = run.settle(0);
        assertEquals(EpgActivity.class, epg.getClass());
        return epg;
    }

    /** Taps the EPG's tab of today plus offset days; returns the list of that day. */
    private ListView day(Activity epg, int offset) {
        // The tab label is the date of today plus offset days, as TimeHelper formats it.
        click(epg.findViewById(R.id.channel__indicator), TimeHelper.getDateWithoutYearString_h(offset));
        // Start times are compared in seconds: an event belongs to the day when from ≤ start <
        // from + 86400.
        long from = TimeHelper.getUTCMillisecond(offset);
        ViewGroup pager = (ViewGroup) epg.findViewById(R.id.channel_pager);
        // The pager keeps pages for several days as children, so the page is chosen by its first
        // event falling in the requested day; e.g. for offset 2, an event at 00:00 two days on
        // starts exactly at from and is taken.
        for (int i = 0; i < pager.getChildCount(); i++) {
            ListView list = (ListView) pager.getChildAt(i).findViewById(R.id.page_eventlist);
            if (list.getAdapter() != null && list.getAdapter().getCount() > 0
                    && event(list, 0).getStart_time() >= from && event(list, 0).getStart_time() < from + 86400) {
                return list;
            }
        }
        throw new AssertionError("no page of day " + offset);
    }

    private static com.melsadex.join.homed.entity.EventListObject.EventListItem event(ListView list, int i) {
        return (com.melsadex.join.homed.entity.EventListObject.EventListItem) list.getAdapter().getItem(i);
    }

    @Test
    public void theChannelPanelOfThePlayerSwitchesChannel() {
        live.markBought(demo, CCTV1);
        live.markBought(demo, NXTV);
        Activity list = openTab("频道");
        click(list.getWindow().getDecorView(), "CCTV-1 综合");
        Activity player = run.settle(0);
        player.findViewById(R.id.video_channel).performClick();
        run.idle(0);
        // The channel panel is the fragment tagged channel; it lists other channels, and a tap on
        // one moves playback to that channel.
        View panel = dialogView("channel");
        assertTrue(AppRun.texts(panel).toString(), AppRun.texts(panel).contains("湖南卫视"));
        click(panel, "宁夏卫视");
        assertTrue(playing(), playing().startsWith(run.server.getBaseUrl() + "live/" + NXTV + ".m3u8?playtype=live"));
        assertTrue(screen().toString(), screen().contains("宁夏卫视"));
    }

    @Test
    public void theEpgShowsTheProgrammesOfAnotherDay() {
        Activity epg = openEpg("宁夏卫视");
        ListView later = day(epg, 2);
        long from = TimeHelper.getUTCMillisecond(2);
        // 24 programmes from 00:00 (the list ends with the last one's end time), all to come
        assertEquals(25, later.getAdapter().getCount());
        for (int i = 0; i < later.getAdapter().getCount(); i++) {
            assertTrue(event(later, i).getStart_time() >= from && event(later, i).getStart_time() < from + 86400);
            // Status 1 marks each programme of a day to come.
            assertEquals("1", event(later, i).getStatus());
        }
        assertTrue(AppRun.texts(later.getChildAt(0)).containsAll(java.util.Arrays.asList("00:00", "宁夏新闻联播")));
    }

    @Test
    public void aPastProgrammeOfTheEpgPlaysBack() {
        live.markBought(demo, NXTV);
        Activity epg = openEpg("宁夏卫视");
        ListView yesterday = day(epg, -3);
        String id = event(yesterday, 0).getEvent_id();
        // Three days back, the first programme has status -1 and plays as lookback by its event
        // id.
        assertEquals("-1", event(yesterday, 0).getStatus());
        click(yesterday, event(yesterday, 0).getEvent_name());
        Activity player = run.settle(0);
        assertEquals(VideoView_TV.class, player.getClass());
        assertTrue(playing(), playing().startsWith(run.server.getBaseUrl() + "lookback/" + id + ".m3u8?playtype=lookback"));
    }

    /** Reserves tomorrow's first programme of a channel in its EPG; returns it. */
    private com.melsadex.join.homed.entity.EventListObject.EventListItem reserve() {
        Activity epg = openEpg("宁夏卫视");
        ListView tomorrow = day(epg, 1);
        com.melsadex.join.homed.entity.EventListObject.EventListItem e = event(tomorrow, 0);
        // A negative is_order means not reserved, and the click sets it to 1 on the same item
        // object the adapter holds.
        assertTrue(e.getIs_order() < 0);
        tomorrow.getChildAt(0).performClick();
        run.idle(0);
        assertEquals(1, e.getIs_order());
        return e;
    }

    @Test
    public void aReservedProgrammeIsListedInMyReservationsAndCancelled() {
        com.melsadex.join.homed.entity.EventListObject.EventListItem e = reserve();
        // The server's first reservation for the demo user is this programme.
        assertEquals(e.getEvent_id(), live.orders(demo).get(0).get("event_id").getAsString());
        // as the my tab's 预约 starts it
        Activity orders = run.start(new android.content.Intent(main, MyHomeActivity.class).putExtra("type", MyHomeActivity.Fragment_OrderList));
        assertEquals(MyHomeActivity.class, orders.getClass());
        assertTrue(screen().toString(), screen().containsAll(java.util.Arrays.asList("明天", e.getEvent_name(), "宁夏卫视")));
        // Enters edit mode, selects all and deletes; afterwards the server holds no reservation
        // and the row is gone.
        orders.findViewById(R.id.toolbar_right).performClick();
        orders.findViewById(R.id.allSelect).performClick();
        orders.findViewById(R.id.delete).performClick();
        run.idle(0);
        assertTrue(live.orders(demo).isEmpty());
        assertFalse(screen().contains(e.getEvent_name()));
    }

    @Test
    public void theReminderOfAReservationShowsItsNotification() throws Exception {
        com.melsadex.join.homed.entity.EventListObject.EventListItem e = reserve();
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        // The alarm is set 60 s before the start, in milliseconds: a start of 1000000 s triggers
        // at (1000000 − 60) × 1000 = 999940000 ms.
        assertEquals((e.getStart_time() - 60) * 1000, alarm.getTriggerAtMs());
        // Fires the alarm's pending intent at once, which posts the notification.
        alarm.operation.send();
        run.idle(0);
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("您预定的: " + e.getEvent_name() + " 即将播放，立即观看?",
                n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    /** Back on the home screen, the channel tab again. */
    private Activity reopenList() {
        // Later screens have become current, so the main screen is made current again before its
        // tab is tapped.
        run.current = main;
        click(main.findViewById(R.id.home_indicator), "频道");
        return run.settle(0);
    }

    /** The channel list's 管理, then the settings of one channel of its shown (or hidden) list. */
    private Activity channelSettings(Activity list, int listId, String channel) {
        // title_right is 管理, and listId picks the list of shown channels (draglistview1) or hidden
        // channels (draglistview2).
        list.findViewById(R.id.title_right).performClick();
        Activity manage = run.settle(0);
        assertEquals(ChannelManageActivity.class, manage.getClass());
        ListView rows = (ListView) manage.findViewById(listId);
        // Only rows laid out as children are searched, with the child index used as the position,
        // and every row showing the channel is clicked.
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (AppRun.texts(rows.getChildAt(i)).contains(channel)) {
                rows.performItemClick(rows.getChildAt(i), i, i);
            }
        }
        Activity settings = run.settle(0);
        assertEquals(channel, ((TextView) settings.findViewById(R.id.title_text)).getText().toString());
        return settings;
    }

    @Test
    public void aChannelHiddenInChannelManagementLeavesTheListUntilShownAgain() {
        Activity settings = channelSettings(openTab("频道"), R.id.draglistview1, "CCTV-1 综合");
        // Tapping the show switch hides the channel, which then sits in the hidden list; tapping
        // it again there shows the channel once more.
        tap(settings.findViewById(R.id.channel_show));
        Activity list = reopenList();
        assertFalse(screen().toString(), screen().contains("CCTV-1 综合"));
        settings = channelSettings(list, R.id.draglistview2, "CCTV-1 综合");
        tap(settings.findViewById(R.id.channel_show));
        reopenList();
        assertTrue(screen().toString(), screen().contains("CCTV-1 综合"));
    }

    @Test
    public void aChannelMovedToTheTopComesFirstInTheList() {
        Activity settings = channelSettings(openTab("频道"), R.id.draglistview1, "宁夏公共");
        // Moving 宁夏公共 to the top puts it before 宁夏卫视 in the 宁夏 tab.
        settings.findViewById(R.id.channel_top).performClick();
        run.idle(0);
        Activity list = reopenList();
        click(list.findViewById(R.id.channel__indicator), "宁夏");
        List<String> texts = screen();
        assertTrue(texts.toString(), texts.indexOf("宁夏公共") >= 0 && texts.indexOf("宁夏公共") < texts.indexOf("宁夏卫视"));
    }

    @Test
    public void aChannelFavouredInItsSettingsIsListedUnderFavourites() {
        Activity settings = channelSettings(openTab("频道"), R.id.draglistview1, "湖南卫视");
        tap(settings.findViewById(R.id.channel_favorite));
        // Favouring a channel shows no toast.
        assertNull(ShadowToast.getTextOfLatestToast());
        Activity list = reopenList();
        click(list.findViewById(R.id.channel__indicator), "喜爱");
        ViewGroup pager = (ViewGroup) list.findViewById(R.id.channel_pager);
        List<String> texts = null;
        // The favourites page is the one whose first item is a FavoriteListItem; it lists 湖南卫视 and
        // not 宁夏卫视.
        for (int i = 0; i < pager.getChildCount(); i++) {
            ListView page = (ListView) pager.getChildAt(i).findViewById(R.id.listView);
            if (page.getAdapter() != null && page.getAdapter().getCount() > 0
                    && page.getAdapter().getItem(0) instanceof com.melsadex.join.homed.entity.FavoriteListObject.FavoriteListItem) {
                texts = AppRun.texts(page);
            }
        }
        assertTrue(String.valueOf(texts), texts != null && texts.contains("湖南卫视") && !texts.contains("宁夏卫视"));
    }

    // rules the jobs rest on

    @Test
    public void aChannelNotBoughtShowsThePurchaseReminderAndDoesNotPlay() {
        Activity list = openTab("频道");
        click(list.getWindow().getDecorView(), "CCTV-1 综合");
        run.settle(0);
        assertTrue(screen().toString(), screen().contains("暂未订购，请联系96200咨询"));
        // Without a purchase, the screen shows the reminder text and no player is ever created.
        assertTrue(players.isEmpty());
    }
}
