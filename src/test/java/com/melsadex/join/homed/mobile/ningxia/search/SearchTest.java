/*
 * Drives the search screen end to end under Robolectric. Each test signs in through AppRun and
 * opens the search activity from the toolbar icon, then acts on its views. It then checks what the
 * views show, which keywords the test server's SearchRoutes recorded, which activity was started
 * and what the app's database kept. openSearch and searchFor build the shared starting points, and
 * firstPage digs the list out of the result pager's first page. A new AppRun is made before each
 * test and stopped after it.
 */
package com.melsadex.join.homed.mobile.ningxia.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.melsadex.join.homed.mobile.ningxia.AppRun;
import com.melsadex.join.homed.mobile.ningxia.R;
import com.melsadex.join.homed.mobile.ningxia.VideoView_Movie;

import android.content.Intent;

import com.melsadex.join.homed.database.SearchData;
import com.melsadex.join.homed.database.dbHelper;

import homedserver.SearchRoutes;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Search as the toolbar's search icon opens it: hot keywords, suggestions, results, history. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h1400dp")
public class SearchTest {
    /**
     * Harness for the app and its test server; setUp replaces it for each test and tearDown stops
     * it.
     */
    private AppRun run;

    @Before
    public void setUp() throws Exception {
        run = new AppRun();
    }

    @After
    public void tearDown() {
        run.stop();
    }

    /**
     * Signs in, clicks the search icon inside the main screen's tools bar and takes the next
     * activity, asserting that it is SearchActivity_2; the 300 ms idles give the home screen, then
     * the search screen, time to settle before any view is touched.
     */
    private Activity openSearch() {
        Activity main = run.login();
        run.idle(300);
        main.findViewById(R.id.upHideScrollView).findViewById(R.id.tools_bar).findViewById(R.id.icon_search).performClick();
        Activity search = run.next();
        assertEquals(SearchActivity_2.class, search.getClass());
        run.idle(300);
        return search;
    }

    /** Types the keyword into the search screen and presses Enter: the result pages open. */
    private Activity searchFor(String keyword) {
        Activity search = openSearch();
        EditText input = (EditText) search.findViewById(R.id.text_input);
        input.setText(keyword);
        // The same pause after typing that, in the first test, makes the suggestion list appear
        // before Enter is sent.
        run.idle(200);
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        run.idle(300);
        return search;
    }

    @Test
    public void searchesByKeywordOpensAResultAndKeepsTheHistory() {
        Activity search = openSearch();
        // the hot keywords of the series column
        assertTrue(AppRun.texts(search.findViewById(R.id.hFreeListView)).contains("热门搜索"));
        EditText input = (EditText) search.findViewById(R.id.text_input);
        input.setText("山河");
        run.idle(200);
        ListView suggestions = (ListView) search.findViewById(R.id.search_listview);
        assertEquals(View.VISIBLE, suggestions.getVisibility());
        // The exact list in this order, so an extra, missing or reordered suggestion fails.
        assertEquals(Arrays.asList("山河故人", "山河长歌"), AppRun.texts(suggestions));
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        run.idle(300);
        View results = search.findViewById(R.id.my_frame_holder);
        // getChildAt(0) takes the pager's first laid-out page, which holds the first result list.
        ListView page = (ListView) ((android.support.v4.view.ViewPager) results.findViewById(R.id.viewpager))
                .getChildAt(0).findViewById(R.id.listView);
        assertTrue(AppRun.texts(page).containsAll(Arrays.asList("山河故人", "山河长歌", "导演： 贾樟柯")));
        // Reads only the last entry of the server's keyword log, so earlier requests in the log do
        // not matter.
        assertEquals("山河", SearchRoutes.of(run.server).keywords.get(SearchRoutes.of(run.server).keywords.size() - 1));

        // a result's play button opens the player on its series
        page.getChildAt(0).findViewById(R.id.broadcast_layout).performClick();
        // getNextStartedActivity pops the intent Robolectric recorded, so the player is checked
        // without being launched.
        Intent play = shadowOf(search).getNextStartedActivity();
        assertEquals(VideoView_Movie.class.getName(), play.getComponent().getClassName());
        assertEquals("200001", play.getStringExtra("series_id"));

        // the history is kept in the app's database and shown on the next open
        search.finish();
        // A new search activity is started straight from an intent, so the history it shows must
        // come from what was stored, not from the finished activity.
        Activity again = run.start(new Intent(search, SearchActivity_2.class));
        run.idle(300);
        List<String> home = AppRun.texts(again.findViewById(R.id.hFreeListView));
        // Passing home.toString() as the message prints the whole shown list if the check fails.
        assertTrue(home.toString(), home.containsAll(Arrays.asList("历史搜索", "山河")));
    }

    /** The history header's delete icon clears the searches kept in the database. */
    @Test
    public void clearsTheHistory() {
        // Seeds one history entry straight into the database before the screen opens, so the
        // history header and its delete icon exist without a search first.
        dbHelper.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).insertSerachData(new SearchData("山河"));
        Activity search = openSearch();
        View home = search.findViewById(R.id.hFreeListView);
        assertTrue(AppRun.texts(home).containsAll(Arrays.asList("历史搜索", "山河")));
        home.findViewById(R.id.delete).performClick();
        run.idle(300);
        // The header must be gone while the hot keywords remain; the database count is checked
        // too, so merely hiding the rows would not pass.
        assertFalse(AppRun.texts(home).toString(), AppRun.texts(home).contains("历史搜索"));
        assertTrue(AppRun.texts(home).contains("热门搜索"));
        assertEquals(0, dbHelper.getInstance(search).getSearchDataCount());
    }

    /** Enter on an empty box is taken and does nothing: no search, no result page, no history. */
    @Test
    public void anEmptyKeywordIsNotSearched() {
        Activity search = openSearch();
        EditText input = (EditText) search.findViewById(R.id.text_input);
        // Counts taken just before Enter and compared after it, rather than fixed numbers, so
        // requests or rows from earlier steps do not matter.
        int asked = SearchRoutes.of(run.server).keywords.size();
        long kept = dbHelper.getInstance(search).getSearchDataCount();
        // dispatchKeyEvent returns true only when some handler consumed the key, which is what
        // "taken" means here.
        assertTrue(input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER)));
        run.idle(300);
        assertEquals(View.GONE, search.findViewById(R.id.my_frame_holder).getVisibility());
        assertEquals(View.VISIBLE, search.findViewById(R.id.hFreeListView).getVisibility());
        assertEquals(asked, SearchRoutes.of(run.server).keywords.size());
        assertEquals(kept, dbHelper.getInstance(search).getSearchDataCount());
    }

    /** A variety show lists its two latest issues; 更多 opens all of them, and a picked one plays. */
    @Test
    public void aVarietyShowsIssuePickedUnderMorePlays() {
        Activity search = searchFor("欢乐");
        View results = search.findViewById(R.id.my_frame_holder);
        assertTrue(AppRun.texts(results).contains("20261128 塞上欢乐汇 吴忠站"));
        AppRun.click(results, "更多");
        run.idle(300);
        // The issue list lives in a PopupWindow outside the activity's view tree, so it is fetched
        // through Robolectric's record of the latest popup.
        ListView issues = (ListView) shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.listview);
        assertEquals(Arrays.asList("塞上欢乐汇 银川站", "塞上欢乐汇 吴忠站", "塞上欢乐汇 固原站"), AppRun.texts(issues));
        // Row 2 is the third issue in list order; its vodid differs from its series_id, so the
        // intent must carry both the issue and the show it belongs to.
        issues.getChildAt(2).performClick();
        Intent play = shadowOf(search).getNextStartedActivity();
        assertEquals(VideoView_Movie.class.getName(), play.getComponent().getClassName());
        assertEquals("600113", play.getStringExtra("vodid"));
        assertEquals("600101", play.getStringExtra("series_id"));
    }

    /** A keyword that finds nothing shows the no-result picture on the result page, and no spinner is left turning. */
    @Test
    public void aSearchThatFindsNothingShowsTheNoResultPicture() {
        Activity search = searchFor("xyz不存在");
        View page = ((android.support.v4.view.ViewPager) search.findViewById(R.id.my_frame_holder)
                .findViewById(R.id.viewpager)).getChildAt(0);
        View nodata = page.findViewById(R.id.nodata);
        // isShown, a non-zero width and a background together require the picture to be visible,
        // laid out and drawn, not just present.
        assertTrue(nodata.isShown() && nodata.getWidth() > 0 && nodata.getBackground() != null);
        // Depth-first walk using the deque as a stack: each popped view is checked, then its
        // children are pushed, so a shown ProgressBar at any depth fails.
        java.util.ArrayDeque<View> views = new java.util.ArrayDeque<View>(Arrays.asList(page));
        while (!views.isEmpty()) {
            View v = views.pop();
            assertFalse(v instanceof android.widget.ProgressBar && v.isShown());
            for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                views.push(((android.view.ViewGroup) v).getChildAt(i));
            }
        }
    }

    /** The first result page's list. */
    private ListView firstPage(Activity search) {
        return (ListView) ((android.support.v4.view.ViewPager) search.findViewById(R.id.my_frame_holder)
                .findViewById(R.id.viewpager)).getChildAt(0).findViewById(R.id.listView);
    }

    /** 最新发布 has the server sort by release: the later film moves to the top. */
    @Test
    public void sortingByNewestPutsTheLaterFilmFirst() {
        Activity search = searchFor("山河");
        List<String> texts = AppRun.texts(firstPage(search));
        // Before sorting, the default order must put 山河故人 first.
        assertTrue(texts.toString(), texts.indexOf("山河故人") < texts.indexOf("山河长歌"));
        // layout_filter opens the sort options, which are then clicked by their text inside the
        // result holder.
        search.findViewById(R.id.layout_filter).performClick();
        AppRun.click(search.findViewById(R.id.my_frame_holder), "最新发布");
        run.idle(300);
        texts = AppRun.texts(firstPage(search));
        // The indexOf >= 0 part catches a vanished title: indexOf would give -1, which is also
        // less than the other index and would otherwise pass.
        assertTrue(texts.toString(), texts.indexOf("山河长歌") >= 0 && texts.indexOf("山河长歌") < texts.indexOf("山河故人"));
    }

    /** A film offered only in its original rate opens its download list at that rate. */
    @Test
    public void aFilmInItsOriginalRateOnlyOffersItForDownload() {
        Activity search = searchFor("山河长歌");
        ListView page = firstPage(search);
        // The row's download button opens a popup listing the rates on offer.
        page.getChildAt(0).findViewById(R.id.download_layout).performClick();
        run.idle(300);
        View popup = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertTrue(AppRun.texts(popup).toString(), AppRun.texts(popup).contains("原画"));
    }
}
