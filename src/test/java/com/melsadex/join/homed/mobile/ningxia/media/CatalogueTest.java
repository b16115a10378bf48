/*
 * Tests the media catalogue reached from the home screen's tabs. This covers the category list
 * with its filters and paging, the drag-sortable grid of all categories, the rankings chart, a
 * topic that plays its video, and a news article with praise, comments and a picture browser. Each
 * test signs in, taps a main-screen tab through openTab, clicks views by their text with
 * AppRun.click and takes the next screen from run.settle. Programme counts are read from the
 * fragment's own list, so the ListView's header and footer rows do not change them. ListView
 * scroll state and grid touches are driven by hand.
 */
package com.melsadex.join.homed.mobile.ningxia.media;

import static com.melsadex.join.homed.mobile.ningxia.AppRun.click;
import static com.melsadex.join.homed.mobile.ningxia.AppRun.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melsadex.join.homed.mobile.ningxia.AppRun;
import com.melsadex.join.homed.mobile.ningxia.R;
import com.melsadex.join.homed.mobile.ningxia.RankListActivity;
import com.melsadex.join.homed.mobile.ningxia.ReadNewsActivity;
import com.melsadex.join.homed.mobile.ningxia.TypeSortActivity;
import com.melsadex.join.homed.mobile.ningxia.VideoView_Movie;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CatalogueTest {
    private AppRun run;

    @Before
    public void setUp() throws Exception {
        run = new AppRun();
    }

    @After
    public void tearDown() {
        run.stop();
    }

    /** Items the category list holds: the programs in its adapter (headers and footer excluded). */
    static int programs(Activity screen) {
        // Looks up the program fragment by id in the screen, which must be a ProgramActivity, and
        // counts the fragment's own program list.
        VideoFragment2 fragment = (VideoFragment2) ((ProgramActivity) screen).getSupportFragmentManager()
                .findFragmentById(R.id.fragment_program);
        return fragment.mProgramList.size();
    }

    private Activity openTab(Activity main, int tab) {
        // Clicks a tab of the main screen and lets run.idle process the click before the tab's
        // views are searched.
        main.findViewById(tab).performClick();
        run.idle(0);
        return main;
    }

    @Test
    public void categoryListFiltersAndPages() {
        Activity main = openTab(run.login(), R.id.titlebar_textview1);
        click(main.getWindow().getDecorView(), "电影");
        Activity screen = run.settle(0);
        assertEquals(ProgramActivity.class, screen.getClass());
        View root = screen.getWindow().getDecorView();
        List<String> texts = AppRun.texts(root);
        // The first page of 电影 shows the filter labels 动作 and 喜剧 and holds 18 programmes.
        assertTrue(texts.toString(), texts.contains("动作") && texts.contains("喜剧"));
        assertEquals(18, programs(screen));
        assertTrue(texts.toString(), texts.contains("动作片 1"));
        ListView list = (ListView) screen.findViewById(R.id.listview);
        // scrolled to the footer, the list asks for the next page
        list.setSelection(list.getCount() - 1);
        // Lays the list out at a 480x800 size so that the selected footer position is applied to
        // its children.
        list.layout(0, 0, 480, 800);
        // The scroll listener is read from the list's private mOnScrollListener field and told the
        // scroll came to rest; the next page takes the count from 18 to 24.
        AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(list, "mOnScrollListener");
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        run.idle(0);
        assertEquals(24, programs(screen));
        // The list goes back to the top and is laid out again before the filter is tapped.
        list.setSelection(0);
        list.layout(0, 0, 480, 800);
        click(root, "喜剧");
        run.idle(0);
        // Filtering on 喜剧 replaces the list with 10 programmes, none of them the 动作 ones.
        assertEquals(10, programs(screen));
        texts = AppRun.texts(root);
        assertTrue(texts.toString(), texts.contains("喜剧片 1") && !texts.contains("动作片 1"));
    }

    /** Touches the grid at the centre of the cell at position. */
    private static void touch(GridView grid, int action, int position) {
        // Subtracting the first visible position turns the adapter position into a child index;
        // the touch point is the cell's centre, e.g. a cell from left 0 to right 120 and top 0 to
        // bottom 100 is touched at (60, 50).
        View cell = grid.getChildAt(position - grid.getFirstVisiblePosition());
        long now = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(now, now, action, (cell.getLeft() + cell.getRight()) / 2f,
                (cell.getTop() + cell.getBottom()) / 2f, 0);
        grid.dispatchTouchEvent(e);
        // Returns the event to the pool once it has been dispatched.
        e.recycle();
    }

    @Test
    public void allCategoriesAreReorderedByDraggingAndOpenInTheirNewPlace() {
        Activity main = openTab(run.login(), R.id.titlebar_textview1);
        click(main.getWindow().getDecorView(), "全部分类");
        Activity screen = run.settle(0);
        assertEquals(TypeSortActivity.class, screen.getClass());
        GridView grid = (GridView) screen.findViewById(R.id.drag_grid_view);
        assertEquals("[频道, 电影, 电视剧, 回看, 新闻荟萃]", AppRun.texts(grid).subList(0, 5).toString());
        // a long press on 电影 picks it up; moved over 新闻荟萃 and let go, it takes that place
        touch(grid, MotionEvent.ACTION_DOWN, 1);
        run.idle(1000);
        // Both the move and the release land on the centre of the tile at position 4.
        touch(grid, MotionEvent.ACTION_MOVE, 4);
        touch(grid, MotionEvent.ACTION_UP, 4);
        run.idle(0);
        // 電影 now sits last of the five tiles, and the three between have each moved up one place.
        assertEquals("[频道, 电视剧, 回看, 新闻荟萃, 电影]", AppRun.texts(grid).subList(0, 5).toString());
        // a tap there opens the movie list
        grid.performItemClick(grid.getChildAt(4), 4, 4);
        Activity list = run.settle(0);
        assertEquals(ProgramActivity.class, list.getClass());
        // Position 4 now passes on a label extra of 102.
        assertEquals(102, list.getIntent().getIntExtra("label", 0));
    }

    @Test
    public void theRankingsShowTheChartOfTheColumn() {
        Activity main = openTab(run.login(), R.id.titlebar_textview1);
        click(main.getWindow().getDecorView(), "不够看？猛戳这儿");
        Activity screen = run.settle(0);
        assertEquals(RankListActivity.class, screen.getClass());
        // Ranks two to four show their number and 、 before the title, and the column name and
        // topic title appear as well.
        List<String> texts = AppRun.texts(screen.getWindow().getDecorView());
        // the column's chart, most watched first
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("科普宁夏", "宁夏风光专题", "2、黄河人家",
                "3、长河落日", "4、六盘山的鸟")));
    }

    @Test
    public void aTopicOfTheChartPlaysItsVideo() {
        Activity main = openTab(run.login(), R.id.titlebar_textview1);
        click(main.getWindow().getDecorView(), "宁夏风光专题");
        Activity topic = run.settle(0);
        assertEquals(SubjectInfoActivity.class, topic.getClass());
        List<String> texts = AppRun.texts(topic.getWindow().getDecorView());
        // The topic lists its videos, and tapping one opens the movie player showing that title.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("山河故人", "沙湖监控", "黄河岸边迎来丰收季")));
        click(topic.getWindow().getDecorView(), "山河故人");
        Activity player = run.settle(0);
        assertEquals(VideoView_Movie.class, player.getClass());
        assertTrue(AppRun.texts(player.getWindow().getDecorView()).contains("山河故人"));
    }

    /**
     * The qualifier gives the device a height of 1400dp for this test.
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "h1400dp")
    public void aNewsItemIsPraisedAndCommented() {
        Activity main = openTab(run.login(), R.id.titlebar_textview4);
        click(main.getWindow().getDecorView(), "黄河岸边迎来丰收季");
        FragmentActivity news = (FragmentActivity) run.settle(0);
        assertEquals(ReadNewsActivity.class, news.getClass());
        View root = news.getWindow().getDecorView();
        // the body shows the paragraph after its empty line
        assertTrue(AppRun.texts(root).toString(), AppRun.texts(root).toString().contains("农户们忙着收割。"));
        TextView praise = (TextView) news.findViewById(R.id.up_text);
        // One tap raises the praise count from 3 to 4.
        assertEquals("3", praise.getText().toString());
        praise.performClick();
        run.idle(0);
        assertEquals("4", praise.getText().toString());
        // the comment box refuses an empty comment, then posts one that the list shows
        news.findViewById(R.id.popview_comment).performClick();
        // The comment box is a popup window, taken as the latest popup the application showed.
        PopupWindow box = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        box.getContentView().findViewById(R.id.send).performClick();
        run.idle(0);
        DialogFragment tip = (DialogFragment) news.getSupportFragmentManager().findFragmentByTag("tipDialog");
        assertTrue(AppRun.texts(tip.getDialog().getWindow().getDecorView()).contains("评论内容不能为空!"));
        // The tip dialog is dismissed before the second send.
        tip.dismiss();
        ((EditText) box.getContentView().findViewById(R.id.input)).setText("稻田真美");
        box.getContentView().findViewById(R.id.send).performClick();
        run.idle(0);
        // A sent comment closes the box and appears in the list, whose text counts it as the
        // second comment.
        assertTrue(!box.isShowing());
        List<String> texts = AppRun.texts(root);
        assertTrue(texts.toString(), texts.contains("稻田真美") && texts.contains("发表第2条评论"));
    }

    @Test
    public void aNewsPictureOpensTheBrowserOnItsPictures() {
        Activity main = openTab(run.login(), R.id.titlebar_textview4);
        click(main.getWindow().getDecorView(), "黄河岸边迎来丰收季");
        Activity news = run.settle(0);
        click(news.getWindow().getDecorView(), "共2张图");
        run.idle(0);
        // The picture browser is also a popup; its pager holds both pictures, and the title
        // follows the current page.
        View browser = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) browser.findViewById(R.id.image_pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("1/2", ((TextView) browser.findViewById(R.id.title_text)).getText().toString());
        pager.setCurrentItem(1);
        assertEquals("2/2", ((TextView) browser.findViewById(R.id.title_text)).getText().toString());
    }
}
