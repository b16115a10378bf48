/*
 * Exercises the music module under Robolectric: playing an album from a column's rankings,
 * stepping and pausing songs, lyrics following a seek, favourites on the test server, the
 * notification and headset button, and the singer and song lists. ShadowMediaPlayer replaces real
 * playback. setUp records each MediaPlayer created, player() reads the latest one, and audio
 * registers song URLs with the shadow. playAlbum builds the shared starting point by binding a
 * hand-made MusicService and launching the player from the intent the album list started. Because
 * the player keeps the main looper busy, waits go through await, which idles the looper in steps
 * until a condition holds or 10 s pass.
 */
package com.melsadex.mobile.music.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.SeekBar;
import android.support.v4.view.ViewPager;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.melsadex.join.homed.Config;
import com.melsadex.join.homed.mobile.ningxia.AppRun;
import com.melsadex.join.homed.mobile.ningxia.observable.ObserverManage;
import com.melsadex.mobile.music.MusicPlayerManager;
import com.melsadex.join.homed.mobile.ningxia.widget.MP3player.LrcRow;
import com.melsadex.join.homed.mobile.ningxia.widget.MP3player.LrcView;
import com.melsadex.mobile.music.R;
import com.melsadex.mobile.music.ui.widget.LyricView;
import com.melsadex.mobile.music.data.SortModel;
import com.melsadex.mobile.music.service.MusicService;

import homedserver.Accounts;
import homedserver.MusicRoutes;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Set;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h1400dp")
public class MusicTest {
    private AppRun run;
    /**
     * Every MediaPlayer created during the test, in creation order, filled by the create listener
     * set in setUp; player() uses the last one.
     */
    private final List<MediaPlayer> players = new ArrayList<MediaPlayer>();

    @Before
    public void setUp() throws Exception {
        // process-wide singletons of the music module: a fresh process for each test
        MusicPlayerManager.mSongMessage = null;
        ObserverManage.mObserverManage = null;
        MusicService.isServiceRunning = false;
        run = new AppRun();
        // Installed for each test, after the statics are reset, so it captures the players the
        // service creates while playAlbum runs.
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            @Override
            public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
                players.add(player);
            }
        });
    }

    @After
    public void tearDown() throws Exception {
        // the player never stops its lyric timer: stop it so that it can't run into the next test
        if (run.current instanceof MusicPlayerActivity) {
            // The executor field is read by reflection on the current activity; shutdownNow also
            // interrupts a task already running. Only the player activity is handled, since it is
            // the one holding the timer.
            Field timer = MusicPlayerActivity.class.getDeclaredField("mScheduledThreadPoolExecutor");
            timer.setAccessible(true);
            ((ExecutorService) timer.get(run.current)).shutdownNow();
        }
        run.stop();
    }

    /** The audio URL the service plays for a song, known to the media player with a 90 s length. */
    private String audio(String id) {
        // The data source is later compared as one whole string with the one the service sets, so
        // these parameters and their order must match exactly. The token is whatever
        // Config.access_token holds at call time, and playAlbum calls this only after run.login().
        String url = Uri.parse(run.server.getBaseUrl() + MusicRoutes.AUDIO_PATH + id + ".mp3").buildUpon()
                .appendQueryParameter("accesstoken", Config.access_token).appendQueryParameter("programid", id)
                .appendQueryParameter("protocol", "http").appendQueryParameter("playtype", "music")
                .appendQueryParameter("playtoken", "play" + id).appendQueryParameter("quality", "standard").toString();
        // MediaInfo takes the duration in ms and a preparation delay; a delay of 0 lets prepare
        // complete at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(90000, 0));
        return url;
    }

    /** Robolectric creates no service on bindService: the player's bind gets this created one. */
    private MusicService service() {
        // The service must be mapped before the player activity binds, so that its connection
        // receives this service's onBind result; playAlbum calls this before any navigation.
        Application app = RuntimeEnvironment.getApplication();
        MusicService service = Robolectric.buildService(MusicService.class).create().get();
        Intent intent = new Intent(app, MusicService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, MusicService.class), service.onBind(intent));
        return service;
    }

    /** Signs in and opens album 7001 from the rankings of its column; returns the player once it shows the song. */
    private Activity playAlbum() {
        Activity home = run.login();
        for (String id : new String[] { "3001", "3002", "3003" }) {
            // Songs 3001 to 3003 are all registered up front, so next and previous can prepare
            // their songs too.
            audio(id);
        }
        service();
        home.findViewById(com.melsadex.join.homed.mobile.ningxia.R.id.titlebar_textview1).performClick();
        run.idle(300);
        AppRun.click(home.getWindow().getDecorView(), "不够看？猛戳这儿");
        final Activity main = run.settle(0);
        AppRun.click(main.getWindow().getDecorView(), "5、海边的夏天");
        // A one-element array lets the anonymous Callable store the found intent, since a local it
        // captures must be effectively final.
        final Intent[] started = new Intent[1];
        await(new Callable<Boolean>() {
            public Boolean call() {
                // Drains started intents one by one, keeping the first that targets
                // MusicPlayerActivity and dropping the rest; if the queue empties first, the next
                // await round looks again.
                for (Intent i; started[0] == null && (i = shadowOf(main).getNextStartedActivity()) != null; ) {
                    started[0] = MusicPlayerActivity.class.getName().equals(i.getComponent().getClassName()) ? i : null;
                }
                return started[0] != null;
            }
        });
        Intent intent = started[0];
        // Robolectric does not launch started activities, so the player is built from the captured
        // intent and set up through resume; run.current points at it so tearDown can stop its
        // timer.
        final Activity player = Robolectric.buildActivity(MusicPlayerActivity.class, intent).setup().get();
        run.current = player;
        await(new Callable<Boolean>() {
            public Boolean call() {
                // A non-empty title is the sign that the first song's details have reached the
                // screen.
                return text(player, R.id.music_title).length() > 0;
            }
        });
        return player;
    }

    /**
     * Runs the main looper until done (at most 10 s). The player's poster turns for ever, so the
     * looper is never quiet and AppRun.idle would always wait its full time.
     */
    private static void await(Callable<Boolean> done) {
        // The deadline is wall-clock time. Each round idles the main looper, then sleeps 20 ms so
        // that other threads can post results. If done never turns true, await returns after 10 s
        // without failing, leaving the caller's asserts to report it.
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!done.call() && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
        } catch (Exception e) {
            // Checked exceptions from done are rethrown unchecked, so callers need no throws
            // clause.
            throw new IllegalStateException(e);
        }
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private ShadowMediaPlayer player() {
        // With no player created yet, get(-1) throws IndexOutOfBoundsException.
        return shadowOf(players.get(players.size() - 1));
    }

    @Test
    public void playsAnAlbumFromTheRankingsOfItsColumn() {
        Activity player = playAlbum();
        assertEquals(MusicPlayerActivity.class, player.getClass());
        assertEquals("晴朗", text(player, R.id.music_title));
        assertEquals("演唱：周明", text(player, R.id.music_singer));
        assertEquals("专辑：海边的夏天", text(player, R.id.music_album));
        assertEquals("01:00", text(player, R.id.music_sendtime));
        // Calling audio again rebuilds the exact URL string the service must have set.
        assertEquals(DataSource.toDataSource(audio("3001")), player().getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, player().getState());
    }

    @Test
    public void goesToTheNextAndPreviousSongAndPauses() {
        final Activity player = playAlbum();
        player.findViewById(R.id.music_next).performClick();
        awaitTitle(player, "海风");
        assertEquals(DataSource.toDataSource(audio("3002")), player().getDataSource());
        player.findViewById(R.id.music_font).performClick();
        awaitTitle(player, "晴朗");
        player.findViewById(R.id.music_pause).performClick();
        assertEquals(ShadowMediaPlayer.State.PAUSED, player().getState());
        assertEquals("\u4e7b", text(player, R.id.music_pause));
        player.findViewById(R.id.music_pause).performClick();
        assertEquals(ShadowMediaPlayer.State.STARTED, player().getState());
    }

    @Test
    public void lyricsFollowThePlayPosition() throws Exception {
        Activity player = playAlbum();
        player.findViewById(R.id.music_frame).performClick();
        final LyricView lyrics = (LyricView) player.findViewById(R.id.music_lrc);
        assertEquals(View.VISIBLE, lyrics.getVisibility());
        // the user drags the progress bar to 15 % of the 60 s song: 9 s
        SeekBar bar = (SeekBar) player.findViewById(R.id.music_seek);
        // x = left padding + 0.15 of the track between paddings; with no padding and a 200 px
        // track, x is 30.
        float x = bar.getPaddingLeft() + 0.15f * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
        long now = SystemClock.uptimeMillis();
        // A down and up at the same point and time make a tap that sets the progress there; idling
        // the looper then delivers the seek.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
        shadowOf(Looper.getMainLooper()).idle();
        await(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // Waits until some row is highlighted and it no longer starts with the song title,
                // that is, the highlight has moved off the opening row.
                return highlighted(lyrics).length() > 0 && !highlighted(lyrics).startsWith("晴朗");
            }
        });
        assertEquals("云朵慢慢散开", highlighted(lyrics));
        assertEquals("00:09", text(player, R.id.music_starttime));
    }

    /** The lyric row the view shows highlighted. */
    @SuppressWarnings("unchecked")
    private static String highlighted(LyricView view) throws Exception {
        // Both fields are read from LrcView, the class declaring them, since getDeclaredField does
        // not search superclasses; the LyricView is passed as the instance.
        Field rows = LrcView.class.getDeclaredField("mLrcRows"), row = LrcView.class.getDeclaredField("mHighlightRow");
        rows.setAccessible(true);
        row.setAccessible(true);
        List<LrcRow> list = (List<LrcRow>) rows.get(view);
        // A null row list, with no lyrics loaded yet, gives an empty string.
        return list == null ? "" : list.get(row.getInt(view)).content;
    }

    @Test
    public void marksAndUnmarksTheSongAsFavourite() {
        final Activity player = playAlbum();
        final TextView favorite = (TextView) player.findViewById(R.id.music_favorite);
        // Taken once before the clicks and checked after each of them.
        Set<String> favourites = run.server.getAccounts().find(Accounts.DEMO_USER).favourites;
        favorite.performClick();
        await(new Callable<Boolean>() {
            public Boolean call() {
                // The text colour is the sign that the click was handled; the set is checked only
                // once it has turned.
                return favorite.getCurrentTextColor() == Color.parseColor("#F46868");
            }
        });
        assertTrue(favourites.contains("3001"));
        favorite.performClick();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return favorite.getCurrentTextColor() == Color.parseColor("#FEF2E6");
            }
        });
        assertFalse(favourites.contains("3001"));
    }

    @Test
    public void theNotificationShowsTheSongAndPauses() {
        playAlbum();
        Application app = RuntimeEnvironment.getApplication();
        // Reads the notification posted under this id and inflates its RemoteViews into real
        // views, so its text and buttons can be tested.
        Notification bar = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(19900420);
        View views = bar.contentView.apply(app, null);
        assertEquals("晴朗", ((TextView) views.findViewById(R.id.songName)).getText().toString());
        views.findViewById(R.id.pause).performClick();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return player().getState() == ShadowMediaPlayer.State.PAUSED;
            }
        });
        assertEquals(ShadowMediaPlayer.State.PAUSED, player().getState());
    }

    @Test
    public void theHeadsetNextButtonPlaysTheNextSong() {
        Activity player = playAlbum();
        long now = SystemClock.uptimeMillis();
        // A KEYCODE_MEDIA_NEXT key-up whose down time is 100 ms before now, sent as an
        // application-wide media button broadcast.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(now - 100, now, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_NEXT, 0)));
        awaitTitle(player, "海风");
    }

    private void awaitTitle(final Activity player, String title) {
        await(new Callable<Boolean>() {
            public Boolean call() {
                // Both the title and the STARTED state are awaited; player() is read again each
                // round, so it follows whichever player was created last.
                return title.equals(text(player, R.id.music_title)) && player().getState() == ShadowMediaPlayer.State.STARTED;
            }
        });
        assertEquals(title, text(player, R.id.music_title));
    }

    @Test
    public void listsSingersByPinyinAndOpensOne() {
        run.login();
        Activity list = run.start(new Intent(RuntimeEnvironment.getApplication(), SingerListActivity.class));
        ListView rows = (ListView) list.findViewById(R.id.listview);
        List<String> names = new ArrayList<String>();
        // Starts at 1: position 0 is skipped, and the rest are cast to SortModel to read their
        // names.
        for (int i = 1; i < rows.getCount(); i++) {
            names.add(((SortModel) rows.getItemAtPosition(i)).getName());
        }
        // the name that spells no letter first, then by the initials of each name's pinyin
        assertEquals(Arrays.asList("5566组合", "阿楠", "Bluebird乐队", "李木", "王菲菲", "周明"), names);
        List<String> shown = AppRun.texts(rows);
        assertTrue(shown.containsAll(Arrays.asList("热", "5566组合", "A", "阿楠", "B", "Bluebird乐队")));
        // Position 6 is the sixth singer after the skipped row, the last name in the list above.
        rows.performItemClick(rows.getChildAt(6), 6, 6);
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(SingerDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("5001", detail.getStringExtra("singer_id"));
        assertEquals("周明", detail.getStringExtra("title"));
    }

    @Test
    public void showsASingersProfile() {
        run.login();
        Activity singer = run.start(new Intent(RuntimeEnvironment.getApplication(), SingerDetailActivity.class)
                .putExtra("singer_id", "5001").putExtra("title", "周明"));
        assertEquals("周明", text(singer, R.id.title_text));
        ViewPager pager = (ViewPager) singer.findViewById(R.id.mv_pager);
        // Page 1 must be titled as the profile before the pager switches to it.
        assertEquals("歌手资料", pager.getAdapter().getPageTitle(1));
        pager.setCurrentItem(1);
        run.idle(0);
        assertTrue(AppRun.texts(pager).containsAll(Arrays.asList("周明", "中国", "小周", "宁夏音像", "宁夏的民谣歌手。")));
    }

    /** Back pressed before the singer's record comes: the record is dropped. */
    @Test
    public void aSingerRecordThatComesAfterBackIsDropped() {
        run.login();
        // Only create() runs, and back and destroy happen before the looper is idled, so the
        // singer's record can only arrive after destroy.
        ActivityController<SingerDetailActivity> singer = Robolectric.buildActivity(SingerDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SingerDetailActivity.class).putExtra("singer_id", "5001")).create();
        singer.get().onBackPressed();
        singer.destroy();
        run.idle(300);
        // The adapter is still null, so the late record built no pages.
        assertEquals(null, ((ViewPager) singer.get().findViewById(R.id.mv_pager)).getAdapter());
    }

    @Test
    public void opensAnAlbumOfTheSongList() {
        Activity main = run.login();
        Activity albums = run.start(new Intent(main, SongListActivity.class));
        ListView rows = (ListView) albums.findViewById(R.id.songlist);
        assertEquals(2, rows.getCount());
        // Position 1 is the second of the two albums; 7002 is passed as its row id.
        rows.performItemClick(rows.getChildAt(1), 1, 7002);
        run.idle(0);
        Intent player = shadowOf(albums).getNextStartedActivity();
        assertEquals(MusicPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("3004", player.getStringExtra("musicid"));
        // The shared MusicPlayerManager must already hold the album's songs when the player intent
        // is started, with its first song at index 0.
        assertEquals("星光", MusicPlayerManager.getInstance().getMusicList().get(0).getMusic_name());
    }
}
