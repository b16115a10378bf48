/*
 * Drives the video-on-demand player under Robolectric against the server that AppRun runs. Each
 * test signs in, or starts the main screen without a session, and builds a poster with
 * ProgramTypeDispatch. open turns the intent that poster starts into a VideoView_Movie activity,
 * whose controller it keeps in player. A ShadowMediaPlayer info provider records every data-source
 * URL in played, so lastPlayed and played.isEmpty show what the player asked for and whether it
 * asked at all. Assertions then check the screen, the VideoSurface state and what VodRoutes
 * recorded. setUp must run first, because it installs the provider and a connected Wi-Fi network.
 */
package com.melsadex.join.homed.mobile.ningxia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melsadex.join.homed.Config;
import com.melsadex.join.homed.entity.RecommendData;
import com.melsadex.join.homed.mobile.ningxia.account.LoginActivity;
import com.melsadex.join.homed.mobile.ningxia.utils.ProgramTypeDispatch;
import com.melsadex.join.mediaplayer.VideoSurface;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import homedserver.Accounts;
import homedserver.LiveRoutes;
import homedserver.VodRoutes;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** The VOD player (VideoView_Movie) as a poster starts it through ProgramTypeDispatch. */
@RunWith(RobolectricTestRunner.class)
public class VodTest {
    /**
     * The harness that every test uses for its server, login, start, idle and current screen.
     */
    private AppRun run;
    /**
     * The routes view of the same server, queried for watching, favourites, history and bought
     * marks.
     */
    private VodRoutes vod;
    /**
     * This is only valid after setUp, because it is built from the server's base URL.
     */
    private String media;
    /**
     * Every URL the shadow media player was given, in order, including ones that got no media
     * info. An empty list means the player never tried to play.
     */
    private final List<String> played = new ArrayList<String>();
    /**
     * The controller from the latest open. assertClosesWhenRebuilt and the pause test drive its
     * lifecycle, so they always act on the screen opened last.
     */
    private ActivityController<? extends Activity> player;

    @Before
    public void setUp() throws Exception {
        run = new AppRun();
        vod = VodRoutes.of(run.server);
        // the media the server replacement names play for ten minutes; the URLs asked for are kept
        media = run.server.getBaseUrl() + "media/";
        // Each data source is recorded first, so even a refused URL shows up in played.
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                String url = url(source);
                played.add(url);
                // 600000 ms is the ten minutes above, and the second argument, 0, is the
                // preparation delay. Any URL outside the media path gets null instead of media
                // info.
                return url.startsWith(media) ? new ShadowMediaPlayer.MediaInfo(600000, 0) : null;
            }
        });
        // The mobile-data test shows the player asks before playing on mobile data and offers a
        // retry with no network. Wi-Fi is set here so the other tests can expect playback straight
        // away.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @After
    public void tearDown() {
        // Stops the harness after each test, even after a failure.
        run.stop();
    }

    @Test
    public void playsAFreeVideoFromItsPoster() {
        Activity main = run.login();
        Activity screen = open(main, ProgramTypeDispatch.create(main, 2, "100001"));
        assertTrue(AppRun.texts(screen.getWindow().getDecorView()).contains("山河故人"));
        assertTrue(surface(screen).isPlaying());
        String url = lastPlayed();
        // The URL must carry demand play over HTTP and a play token for this video. The second
        // check uses contains, so it does not depend on the parameters in between.
        assertTrue(url, url.startsWith(media + "100001.ts?playtype=demand&protocol=http"));
        assertTrue(url, url.contains("&playtoken=pt100001u"));
        // The server's watching record for the demo user must list the video once playback starts.
        assertTrue(vod.watching(Accounts.DEMO_USER).contains("100001"));
    }

    @Test
    public void aFilmsPlayerListsRecommendedFilmsAndOnePlays() {
        Activity main = run.login();
        Activity screen = open(main, ProgramTypeDispatch.create(main, 2, "100001"));
        // under 推荐: other films, the one playing left out
        ListView list = (ListView) screen.findViewById(R.id.listView);
        List<String> names = new ArrayList<String>();
        View film = null;
        // Only adapter items that are RecommendInfo are counted, so any other kind of row is
        // skipped. Each row is built through getView, so the list need not be laid out.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof RecommendData.RecommendInfo) {
                View row = list.getAdapter().getView(i, null, list);
                names.add(((TextView) row.findViewById(R.id.name)).getText().toString());
                // film keeps the row whose name is 长河落日 and stays null when no row has it, in
                // which case the click below throws.
                film = names.get(names.size() - 1).equals("长河落日") ? row : film;
            }
        }
        // There are three recommendations, and none of them is the film already playing.
        assertEquals(3, names.size());
        assertFalse(names.contains("山河故人"));
        film.performClick();
        run.idle(0);
        // Clicking the 长河落日 row must switch playback to media 20010101.
        assertTrue(lastPlayed().startsWith(media + "20010101.ts"));
        assertTrue(surface(screen).isPlaying());
    }

    @Test
    public void seriesPanelSwitchesTheEpisode() {
        Activity main = run.login();
        // Opens episode 100011 within series 200003; its media must be the first one played.
        Activity screen = open(main, ProgramTypeDispatch.create(main, 98, "100011").setSeriesId("200003"));
        assertTrue(lastPlayed().startsWith(media + "100011.ts"));
        // The full-screen toggle is clicked before the episode button; the test reaches the
        // episode panel only in this order.
        screen.findViewById(R.id.video_full_portalscreen).performClick();
        screen.findViewById(R.id.video_epizode).performClick();
        run.idle(0);
        // The episode panel is a DialogFragment under tag 2. If the clicks did not open it, the
        // lookup gives null and the next line throws.
        DialogFragment panel = (DialogFragment) ((FragmentActivity) screen).getSupportFragmentManager().findFragmentByTag("2");
        ListView episodes = (ListView) panel.getView().findViewById(R.id.tvshow_list);
        assertEquals("剧集", ((TextView) panel.getView().findViewById(R.id.tvshow_name)).getText().toString());
        // Only the first adapter row is built, and clickText looks in it for a touchable TextView
        // reading 2.
        View row = episodes.getAdapter().getView(0, null, episodes);
        clickText(row, "2");
        run.idle(0);
        assertTrue(lastPlayed().startsWith(media + "100012.ts"));
        assertEquals("六盘山 第2集", ((TextView) screen.findViewById(R.id.video_name)).getText().toString());
        assertTrue(surface(screen).isPlaying());
        // After the switch, the server no longer lists the first episode as being watched.
        assertFalse(vod.watching(Accounts.DEMO_USER).contains("100011"));
    }

    /** A series' download panel that the system rebuilds with its screen (no data kept) closes. */
    @Test
    public void aRebuiltDownloadPanelCloses() {
        Activity main = run.login();
        Activity screen = open(main, ProgramTypeDispatch.create(main, 98, "100011").setSeriesId("200003"));
        screen.findViewById(R.id.video_download).performClick();
        assertClosesWhenRebuilt(screen, "6");
    }

    /** The recommendations over a player that the system rebuilds (no data kept) close. */
    @Test
    public void aRebuiltRecommendPanelCloses() {
        Activity main = run.login();
        Activity screen = open(main, ProgramTypeDispatch.create(main, 98, "100011").setSeriesId("200003"));
        ((VideoView_Movie) screen).switchFragment(3);
        assertClosesWhenRebuilt(screen, "3");
    }

    /** The player's panel under this tag is shown, and is gone once the system rebuilds the player. */
    private void assertClosesWhenRebuilt(Activity screen, String tag) {
        // idle(0) runs before each lookup: first so the panel has been added, then so the
        // recreated activity has settled.
        run.idle(0);
        assertTrue(((FragmentActivity) screen).getSupportFragmentManager().findFragmentByTag(tag) != null);
        // recreate builds a new activity instance, so the check below goes through player.get()
        // and not the old screen reference.
        player.recreate();
        run.idle(0);
        assertEquals(null, ((FragmentActivity) player.get()).getSupportFragmentManager().findFragmentByTag(tag));
    }

    @Test
    public void playsALookbackProgrammeOfABoughtChannel() {
        Activity main = run.login();
        Activity screen = open(main, ProgramTypeDispatch.create(main, 4, "300001"));
        // Before the channel is bought, the lookback programme neither plays nor requests any
        // media.
        assertFalse(surface(screen).isPlaying());
        assertTrue(played.isEmpty());

        // LiveRoutes takes the account's userId here, while VodRoutes.markBought further down
        // takes the user name.
        LiveRoutes.of(run.server).markBought(run.server.getAccounts().find(Accounts.DEMO_USER).userId, "4200000101");
        // The purchase has no effect on the screen already open; the programme is opened again.
        screen = open(main, ProgramTypeDispatch.create(main, 4, "300001"));
        assertEquals("宁夏新闻联播  03-01", ((TextView) screen.findViewById(R.id.video_name)).getText().toString());
        String url = lastPlayed();
        // Lookback media is named after the channel, while the programme id and its play token
        // travel as parameters.
        assertTrue(url, url.startsWith(media + "4200000101.ts?playtype=lookback"));
        assertTrue(url, url.contains("&programid=300001&playtoken=pt300001u"));
        assertTrue(surface(screen).isPlaying());
    }

    @Test
    public void aPaidVideoShowsTheBuyReminderUntilBought() {
        Activity main = run.login();
        Activity screen = open(main, ProgramTypeDispatch.create(main, 2, "100002"));
        // For an unbought paid video, the remind holder shows the buy text and no media is
        // requested.
        assertTrue(AppRun.texts(screen.findViewById(R.id.remind_fragmentholder)).contains("暂未订购，请联系96200咨询"));
        assertFalse(surface(screen).isPlaying());
        assertTrue(played.isEmpty());

        vod.markBought(Accounts.DEMO_USER, "100002");
        screen = open(main, ProgramTypeDispatch.create(main, 2, "100002"));
        assertTrue(lastPlayed().startsWith(media + "100002.ts"));
        assertTrue(surface(screen).isPlaying());
    }

    @Test
    public void withTrialsOnAPaidVideoPlaysItsTrialThenAsksToBuy() {
        // try_watch is stored as 0 in the set preferences before login, and with it the paid video
        // plays a trial.
        RuntimeEnvironment.getApplication().getSharedPreferences("set", Context.MODE_PRIVATE).edit()
                .putInt("try_watch", 0).commit();
        Activity main = run.login();
        Activity screen = open(main, ProgramTypeDispatch.create(main, 2, "100002"));
        assertEquals("该片为付费电影，您可免费试看360秒", ShadowToast.getTextOfLatestToast());
        assertTrue(surface(screen).isPlaying());
        // 361000 ms is 361 s, one second past the 360-second trial the toast announces. idle(1000)
        // then gives the player time to stop and show the buy reminder.
        surface(screen).seekTo(361000);
        run.idle(1000);
        assertFalse(surface(screen).isPlaying());
        assertTrue(AppRun.texts(screen.findViewById(R.id.remind_fragmentholder)).contains("暂未订购，请联系96200咨询"));
    }

    @Test
    public void onMobileDataThePlayerAsksFirstAndWithoutNetworkOffersARetry() {
        Activity main = run.login();
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // LTE mobile data replaces the Wi-Fi set in setUp for the rest of this test.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
        Activity screen = open(main, ProgramTypeDispatch.create(main, 2, "100001"));
        View remind = screen.findViewById(R.id.remind_fragmentholder);
        // Nothing is requested until the user chooses 继续播放 in the remind holder.
        assertTrue(played.isEmpty());
        clickText(remind, "继续播放");
        run.idle(0);
        assertTrue(surface(screen).isPlaying());

        // With no active network, opening again shows a toast and a retry in the remind holder
        // instead of playing.
        shadowOf(cm).setActiveNetworkInfo(null);
        screen = open(main, ProgramTypeDispatch.create(main, 2, "100001"));
        remind = screen.findViewById(R.id.remind_fragmentholder);
        assertEquals("当前网络不可用！", ShadowToast.getTextOfLatestToast());
        // Wi-Fi is restored before 刷新重试 is pressed, so the retry finds a network and plays.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        clickText(remind, "刷新重试");
        run.idle(0);
        assertTrue(surface(screen).isPlaying());
    }

    @Test
    public void aGuestIsAskedToLogIn() {
        // no session stored, as on a fresh install
        Context app = RuntimeEnvironment.getApplication();
        // This runs before MainActivity starts, so the home screen reads the cleared state.
        Config.initHomedPreferences(app, false);
        Activity home = run.start(new Intent(app, MainActivity.class));
        Activity screen = open(home, ProgramTypeDispatch.create(home, 98, "100001").setSeriesId("200001"));
        View remind = screen.findViewById(R.id.remind_fragmentholder);
        assertTrue(AppRun.texts(remind).contains("本片登录才能观看，立即登录即可观看本视频"));
        remind.findViewById(R.id.remind_button).performClick();
        // The remind button starts LoginActivity, and the guest's player never asks for media.
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(played.isEmpty());
    }

    @Test
    public void favouriteGoesOnAndOffFromThePlayer() {
        Activity main = run.login();
        Activity screen = open(main, ProgramTypeDispatch.create(main, 2, "100001"));
        TextView favourite = (TextView) screen.findViewById(R.id.add_favorite);
        assertEquals("收藏", favourite.getText().toString());
        // Each click flips the server's favourite flag and the button text. idle lets the request
        // finish before both are checked.
        favourite.performClick();
        run.idle(0);
        assertTrue(vod.isFavourite(Accounts.DEMO_USER, "100001"));
        assertEquals("已收藏", favourite.getText().toString());
        favourite.performClick();
        run.idle(0);
        assertFalse(vod.isFavourite(Accounts.DEMO_USER, "100001"));
        assertEquals("收藏", favourite.getText().toString());
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "h1400dp")
    public void aCommentPostedInThePlayerIsListed() {
        Activity main = run.login();
        Activity screen = open(main, ProgramTypeDispatch.create(main, 2, "100001"));
        screen.findViewById(R.id.popview_comment).performClick();
        // The comment box is the latest PopupWindow the application shadow has seen.
        PopupWindow box = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((EditText) box.getContentView().findViewById(R.id.input)).setText("好看");
        box.getContentView().findViewById(R.id.send).performClick();
        run.idle(0);
        List<String> texts = AppRun.texts(screen.getWindow().getDecorView());
        // The message lists every text on the screen if the check fails. Both the posted comment
        // and the 发表第2条评论 line must appear.
        assertTrue(texts.toString(), texts.contains("好看") && texts.contains("发表第2条评论"));
    }

    @Test
    public void pauseSavesThePositionAndTheNextPlayResumesThere() {
        Activity main = run.login();
        Activity screen = open(main, ProgramTypeDispatch.create(main, 2, "100001"));
        // The seek goes to 95000 ms. Pausing the player's controller afterwards makes the player
        // report its position to the server.
        surface(screen).seekTo(95000);
        run.idle(0);
        player.pause();
        run.idle(0);
        List<Accounts.Watched> history = vod.history(Accounts.DEMO_USER);
        assertEquals("100001", history.get(history.size() - 1).id);
        // offtime is in seconds: the 95000 ms position is stored as 95.
        assertEquals(95, history.get(history.size() - 1).offtime);

        screen = open(main, ProgramTypeDispatch.create(main, 2, "100001"));
        // Reopening the video resumes at the saved offset: 95000 ms / 1000 = 95.
        assertEquals(95, surface(screen).getCurrentPosition() / 1000);
    }

    /** Starts what the dispatcher opens from the given screen and plays it; returns the player. */
    private Activity open(Activity from, ProgramTypeDispatch.Builder poster) {
        // The started intent is read from from's shadow, so from must be the activity the Builder
        // was created with. getNextStartedActivity also removes that intent from the queue.
        poster.build().start();
        run.idle(0);
        Intent intent = shadowOf(from).getNextStartedActivity();
        // setup runs the lifecycle up to visible. player is replaced, so later recreate and pause
        // calls act on this screen.
        player = Robolectric.buildActivity(VideoView_Movie.class, intent).setup();
        // The player becomes the harness's current screen, so idle and later calls see it.
        run.current = player.get();
        run.idle(0);
        return run.current;
    }

    private String lastPlayed() {
        // This throws when nothing was played; tests that expect no playback check played.isEmpty
        // instead.
        return played.get(played.size() - 1);
    }

    private static VideoSurface surface(Activity screen) {
        // The surface is looked up again on every call, so it always belongs to the given screen.
        return (VideoSurface) screen.findViewById(R.id.videoview_video);
    }

    /**
     * Clicks the first touchable TextView whose text matches exactly, so plain labels are skipped.
     * If none matches, it fails and lists every text under v.
     */
    private static void clickText(View v, String text) {
        for (View t : v.getTouchables()) {
            if (t instanceof TextView && text.equals(((TextView) t).getText().toString())) {
                t.performClick();
                return;
            }
        }
        throw new AssertionError("no " + text + " in " + AppRun.texts(v));
    }

    private static String url(DataSource source) {
        try {
            // Reads DataSource's private dataSource field by reflection. String.valueOf turns a
            // null field into the text null.
            Field f = DataSource.class.getDeclaredField("dataSource");
            f.setAccessible(true);
            return String.valueOf(f.get(source));
        } catch (ReflectiveOperationException e) {
            // The provider's get declares no checked exceptions, so a reflection failure is
            // rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }
}
