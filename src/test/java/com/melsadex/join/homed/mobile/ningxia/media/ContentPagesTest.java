/*
 * Checks content screens reached from the main screen: a monitor camera found by search, news
 * categories chosen on AddTypeActivity, the splash and banner ads, and the travel page's
 * JavaScript bridge. Each test goes through AppRun and compares loaded URLs and started activities
 * against the server's base URL. setUp gives every ShadowMediaPlayer data source 600000 ms, or ten
 * minutes, of media. It also keeps each created player's shadow in players, so a test can read the
 * newest one's state and data source.
 */
package com.melsadex.join.homed.mobile.ningxia.media;

import static com.melsadex.join.homed.mobile.ningxia.AppRun.click;
import static com.melsadex.join.homed.mobile.ningxia.AppRun.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ViewFlipper;

import com.melsadex.join.homed.mobile.ningxia.AdWebViewActivity;
import com.melsadex.join.homed.mobile.ningxia.AppRun;
import com.melsadex.join.homed.mobile.ningxia.ImageScaleActivity;
import com.melsadex.join.homed.mobile.ningxia.MainActivity;
import com.melsadex.join.homed.mobile.ningxia.MonitorPlayActivity;
import com.melsadex.join.homed.mobile.ningxia.R;
import com.melsadex.join.homed.mobile.ningxia.SplashActivity;
import com.melsadex.join.homed.mobile.ningxia.VideoView_Movie;
import com.melsadex.join.homed.mobile.ningxia.utils.IpanelJsObject;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ContentPagesTest {
    private AppRun run;
    /**
     * Kept in creation order, so the last entry is the player created most recently.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();

    @Before
    public void setUp() throws Exception {
        run = new AppRun();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    @After
    public void tearDown() {
        run.stop();
    }

    private String base() {
        return run.server.getBaseUrl();
    }

    @Test
    public void monitorCameraFoundBySearchPlaysItsDemandUrl() {
        Activity main = run.login();
        run.idle(300);
        // The nested lookups pick the search icon inside the tools bar of upHideScrollView.
        main.findViewById(R.id.upHideScrollView).findViewById(R.id.tools_bar).findViewById(R.id.icon_search).performClick();
        Activity search = run.next();
        run.idle(300);
        EditText input = (EditText) search.findViewById(R.id.text_input);
        input.setText("沙湖");
        run.idle(200);
        // The Enter key on the input submits the search. The first ViewPager child then holds the
        // result list.
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        run.idle(300);
        ListView page = (ListView) ((ViewPager) search.findViewById(R.id.my_frame_holder).findViewById(R.id.viewpager)).getChildAt(0).findViewById(R.id.listView);
        assertTrue(AppRun.texts(page).contains("沙湖监控"));
        View row = AppRun.find(page, "沙湖监控");
        // Walks up from the matched text to the row that is a direct child of the list, so poster
        // is found within that row.
        while (row.getParent() != page) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.poster).performClick();
        Activity screen = run.settle(0);
        assertEquals(MonitorPlayActivity.class, screen.getClass());
        ShadowMediaPlayer p = players.get(players.size() - 1);
        assertEquals(ShadowMediaPlayer.State.STARTED, p.getState());
        // The URL lives in the private dataSource field of the player's DataSource.
        String url = ReflectionHelpers.getField(p.getDataSource(), "dataSource");
        // The monitor plays as live over HTTP, with an access token, and its URL names programme
        // 9001.
        assertTrue(url, url.startsWith(base() + "monitor/9001.m3u8?playtype=live&protocol=http&accesstoken="));
        assertTrue(url, url.contains("&programid=9001&"));
    }

    @Test
    public void chosenNewsCategoriesShowOnTheNewsTab() {
        Activity main = run.login();
        main.findViewById(R.id.titlebar_textview4).performClick();
        run.idle(0);
        main.findViewById(R.id.type_more).performClick();
        // peek leaves the intent queued. The same intent starts AddTypeActivity and is later
        // passed to receiveResult.
        Intent intent = shadowOf(main).peekNextStartedActivityForResult().intent;
        Activity add = run.start(intent);
        assertEquals(AddTypeActivity.class, add.getClass());
        add.findViewById(R.id.news_more3).performClick();
        run.idle(0);
        View root = add.getWindow().getDecorView();
        // The addtype button of 宁夏卫视 is found in the parent view of its text.
        View row = (View) find(root, "宁夏卫视").getParent();
        row.findViewById(R.id.addtype).performClick();
        // Back sets the result that is read from the shadow and fed back to main.
        add.onBackPressed();
        shadowOf(main).receiveResult(intent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        run.idle(0);
        List<String> texts = AppRun.texts(main.findViewById(R.id.news_indicator));
        assertTrue(texts.toString(), texts.contains("地方") && texts.contains("电视台") && texts.contains("宁夏卫视"));
    }

    @Test
    public void splashAdOpensItsWebPageAndTheBannerAdItsPicture() {
        run.login();
        // is_splash and the accepted privacy flag are stored after login and before launch starts
        // the splash screen.
        RuntimeEnvironment.getApplication().getSharedPreferences("set", Context.MODE_PRIVATE).edit()
                .putInt("is_splash", 1).putBoolean(SplashActivity.PREFERENCE_PRIVACY, true).commit();
        Activity splash = run.launch();
        run.idle(3000);
        ((ViewFlipper) splash.findViewById(R.id.flipper)).getCurrentView().performClick();
        Activity page = run.next();
        assertEquals(AdWebViewActivity.class, page.getClass());
        WebView web = (WebView) page.findViewById(R.id.webview);
        assertEquals(base() + "ad/page.html", shadowOf(web).getLastLoadedUrl());
        // back leads to the main screen, whose banner ad shows its picture
        page.onBackPressed();
        Activity main = run.settle(0);
        assertEquals(MainActivity.class, main.getClass());
        click(main.getWindow().getDecorView(), "推广");
        Activity picture = run.next();
        assertEquals(ImageScaleActivity.class, picture.getClass());
        assertEquals(base() + "img/ad_splash2.png", picture.getIntent().getStringExtra("url"));
    }

    @Test
    public void travelPageBridgePlaysAProgramAndOpensAThirdPartyPage() {
        Activity main = run.login();
        main.findViewById(R.id.titlebar_textview1).performClick();
        run.idle(0);
        click(main.getWindow().getDecorView(), "宁夏旅游");
        Activity travel = run.next();
        assertEquals(LibraryActivity.class, travel.getClass());
        WebView web = (WebView) travel.findViewById(R.id.webview);
        assertEquals(base() + "nxtravelApp/index.html", shadowOf(web).getLastLoadedUrl());
        // The bridge is the object registered as IpanelJsInterface, called directly as the page's
        // script would call it.
        IpanelJsObject bridge = (IpanelJsObject) shadowOf(web).getJavascriptInterface("IpanelJsInterface");
        bridge.play("100001");
        run.idle(0);
        // The play intent is taken off the queue here, so the next getNextStartedActivity returns
        // the hotel page.
        Activity movie = run.start(shadowOf(travel).getNextStartedActivity());
        assertEquals(VideoView_Movie.class, movie.getClass());
        assertEquals("100001", movie.getIntent().getStringExtra("vodid"));
        bridge.startThirdApp(base() + "nxtravelApp/hotel.html", "酒店预订");
        Activity hotel = run.start(shadowOf(travel).getNextStartedActivity());
        assertEquals(com.melsadex.join.homed.js.WebViewActivity.class, hotel.getClass());
        WebView page = (WebView) hotel.findViewById(com.melsadex.join.homed.lib.R.id.webview);
        assertEquals(base() + "nxtravelApp/hotel.html", shadowOf(page).getLastLoadedUrl());
        assertNotNull(find(hotel.getWindow().getDecorView(), "酒店预订"));

        // a link of the travel site loads in place; one off it opens in the browser, without the bridge
        android.webkit.WebViewClient links = shadowOf(web).getWebViewClient();
        links.shouldOverrideUrlLoading(web, base() + "nxtravelApp/hotel.html");
        assertEquals(base() + "nxtravelApp/hotel.html", shadowOf(web).getLastLoadedUrl());
        // A link off the travel site leaves the last loaded URL unchanged and starts an
        // ACTION_VIEW intent instead.
        links.shouldOverrideUrlLoading(web, "https://www.example.org/hotel.html");
        assertEquals(base() + "nxtravelApp/hotel.html", shadowOf(web).getLastLoadedUrl());
        assertEquals(Intent.ACTION_VIEW, shadowOf(travel).getNextStartedActivity().getAction());
    }
}
