/*
 * Robolectric tests for the "my" tab of MainActivity and the screens it opens: watch history,
 * favourites, settings, the developer options and the version update. Each test signs in through a
 * fresh AppRun. The static helpers myTab, tapRow, row and settings are public and take the AppRun,
 * so other tests can drive the same tab. Most checks compare what the screens show with the demo
 * account's records on the test server. Some tests also change those records directly, while
 * holding a lock on the account, to set up conflicts. Screens come from run.settle, or from
 * Robolectric controllers when a test has to act between lifecycle steps.
 */
package com.melsadex.join.homed.mobile.ningxia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.webkit.WebView;

import com.melsadex.join.homed.mobile.ningxia.account.DeveloperSetFragment;
import com.melsadex.join.homed.mobile.ningxia.utils.ProgramTypeDispatch;
import com.melsadex.join.homed.widget.WheelView;

import homedserver.Accounts;
import homedserver.MyRoutes;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/** The "my" tab: watch history, favourites, settings, update. */
@RunWith(RobolectricTestRunner.class)
public class MyTest {
    /**
     * Fresh for each test and stopped in tearDown.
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

    /** Signs in and shows the "my" tab of MainActivity. */
    private View myTab() {
        return myTab(run);
    }

    /**
     * Signs in, taps the fifth bottom button and runs pending work. The tab's view is found
     * through the HomeFragment_2 among the activity's fragments, and if there is none the test
     * fails.
     */
    public static View myTab(AppRun run) {
        FragmentActivity main = (FragmentActivity) run.login();
        main.findViewById(R.id.titlebar_textview5).performClick();
        run.idle(0);
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment_2) {
                return f.getView();
            }
        }
        throw new AssertionError("no my tab");
    }

    /** Taps a header button of the "my" tab and returns the screen it opens. */
    private Activity open(View tab, int id) {
        // Clicks the button with this id inside the tab, then settle returns the activity the
        // click started.
        tab.findViewById(id).performClick();
        return run.settle(0);
    }

    private View tapRow(ListView list, String text) {
        return tapRow(run, list, text);
    }

    /** Scrolls the list to the row showing text and taps it; returns the row. */
    public static View tapRow(AppRun run, ListView list, String text) {
        // A row with its own click listener is clicked directly. Otherwise the click goes through
        // the ListView as an item click with the row's position and adapter id, which is what an
        // item click listener receives.
        View row = row(run, list, text);
        if (row.hasOnClickListeners()) {
            row.performClick();
        } else {
            // Uses the adapter position rather than the child index, because after scrolling the
            // first visible child is not position 0.
            int p = list.getPositionForView(row);
            list.performItemClick(row, p, list.getAdapter().getItemId(p));
        }
        return row;
    }

    private View row(ListView list, String text) {
        return row(run, list, text);
    }

    /** Scrolls the list to the row showing text; returns the row. */
    public static View row(AppRun run, ListView list, String text) {
        // A ListView only builds the rows on screen, so each position is selected in turn and the
        // visible children are searched after a layout pass. The first row whose texts contain the
        // text is returned; if none matches, the failure lists all the list's texts.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            list.setSelection(i);
            run.idle(0);
            for (int c = 0; c < list.getChildCount(); c++) {
                View row = list.getChildAt(c);
                if (AppRun.texts(row).contains(text)) {
                    return row;
                }
            }
        }
        throw new AssertionError("no row " + text + " in " + AppRun.texts(list));
    }

    /** The history or favourites screen of this type, built but not yet created. */
    private static ActivityController<MyHomeActivity> myHome(Activity from, int type) {
        // The "type" extra picks history or favourites; the caller runs create, start and resume
        // itself, so it can act between those steps.
        return Robolectric.buildActivity(MyHomeActivity.class, new Intent(from, MyHomeActivity.class).putExtra("type", type));
    }

    private Accounts.Account demo() {
        // The demo account as the server holds it; tests read its history and favourites to see
        // what was really stored or deleted.
        return run.server.getAccounts().find(Accounts.DEMO_USER);
    }

    /** A finger drag from (x1, y) to (x2, y) over the view. */
    private static void drag(View v, float x1, float x2, float y) {
        // All events share the down time t. Five moves 10 ms apart go in equal steps from x1 to
        // x2, and the up comes 60 ms after the down. For example, x1 500 and x2 200 move through
        // 440, 380, 320, 260 and 200. With x1 equal to x2 it is a tap that stays in place.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y, 0));
        for (int i = 1; i <= 5; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 5, y, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x2, y, 0));
    }

    @Test
    public void historyListsTheServersRecordsAndSwipeDeletesOne() {
        Activity screen = open(myTab(), R.id.history);
        assertEquals(MyHomeActivity.class, screen.getClass());
        List<String> texts = AppRun.texts(screen.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("观看记录"));
        assertTrue(texts.toString(), texts.contains("贺兰山下"));
        assertTrue(texts.toString(), texts.contains("黄河人家"));
        // The record's saved position is shown on its row as the last play time.
        assertTrue(texts.toString(), texts.contains("上次播放至： 00:30:30"));

        ListView list = (ListView) screen.findViewById(R.id.listview);
        View row = list.getChildAt(0);
        // Drags 280 px to the left, from 20 px inside the first row's right edge to 300 px inside
        // it, at the row's vertical middle.
        drag(list, row.getWidth() - 20, row.getWidth() - 300, row.getTop() + row.getHeight() / 2f);
        run.idle(300);
        View delete = row.findViewById(R.id.listview_sure_delete);
        assertTrue("the swipe shows the delete button", delete.getTranslationX() < 0);
        delete.performClick();
        run.idle(300);
        // On the server only the other two record ids are left.
        assertEquals("[300002, 30020103]", demo().history.keySet().toString());
        texts = AppRun.texts(list);
        assertFalse(texts.toString(), texts.contains("贺兰山下"));
        assertTrue(texts.toString(), texts.contains("黄河人家"));
    }

    @Test
    public void favouritesListTheServersItemsAndCancelTheSelectedOne() {
        Activity screen = open(myTab(), R.id.favorite);
        List<String> texts = AppRun.texts(screen.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("我的收藏"));
        assertTrue(texts.toString(), texts.contains("沙湖之夏"));
        assertTrue(texts.toString(), texts.contains("7.6分"));
        assertTrue(texts.toString(), texts.contains("宁夏风光专题"));

        // toolbar_right switches the list into edit mode, where tapping a row selects it instead
        // of opening it.
        screen.findViewById(R.id.toolbar_right).performClick();
        ListView list = (ListView) screen.findViewById(R.id.listview);
        tapRow(list, "海风");
        run.idle(0);
        // The delete button counts the selected rows.
        assertEquals("删除(1)", ((TextView) screen.findViewById(R.id.delete)).getText().toString());
        screen.findViewById(R.id.delete).performClick();
        run.idle(300);
        // Only the two other favourites are left on the server.
        assertEquals("[2101, 20010201]", demo().favourites.toString());
        texts = AppRun.texts(list);
        assertFalse(texts.toString(), texts.contains("海风"));
        assertTrue(texts.toString(), texts.contains("沙湖之夏"));
    }

    @Test
    public void aVideoWatchedAndFavouredComesFirstInHistoryAndFavouritesAndIsDeletedThere() {
        AppRun.playOnWifi();
        View tab = myTab();
        Activity main = run.current;
        // Opens the player for programme 100001 of type 2; adding it as a favourite and then
        // pausing the player both happen before either list is opened.
        ProgramTypeDispatch.create(main, 2, "100001").build().start();
        Activity player = run.settle(0);
        player.findViewById(R.id.add_favorite).performClick();
        run.idle(0);
        run.controller.pause();
        run.idle(0);

        // The same steps for both lists: the new item must be row 0, then edit, select, delete.
        for (int id : new int[] { R.id.history, R.id.favorite }) {
            // The player was the last screen started, so main is made current again before opening
            // each list.
            run.current = main;
            Activity screen = open(tab, id);
            ListView list = (ListView) screen.findViewById(R.id.listview);
            assertTrue(AppRun.texts(list.getChildAt(0)).toString(), AppRun.texts(list.getChildAt(0)).contains("山河故人"));
            screen.findViewById(R.id.toolbar_right).performClick();
            tapRow(list, "山河故人");
            screen.findViewById(R.id.delete).performClick();
            run.idle(300);
            assertFalse(AppRun.texts(list).contains("山河故人"));
        }
        // Both deletions reached the server, not just the lists on screen.
        assertFalse(demo().history.containsKey("100001"));
        assertFalse(demo().favourites.contains("100001"));
    }

    private Activity settings(View tab) {
        return settings(run, tab);
    }

    /** Opens "系统设置" of the "my" tab. */
    public static Activity settings(AppRun run, View tab) {
        // The settings row sits in the tab's own list, whose id is listView, not the listview of
        // the history screens.
        tapRow(run, (ListView) tab.findViewById(R.id.listView), "系统设置");
        return run.settle(0);
    }

    @Test
    public void settingsAreKeptAfterARestart() {
        View tab = myTab();
        Activity screen = settings(tab);
        assertEquals(MyHomeActivity.class, screen.getClass());
        ListView list = (ListView) screen.findViewById(R.id.set_list);
        View push = row(list, "推送消息通知").findViewById(R.id.set_button);
        // A tap inside the switch turns push off at once; reading with a default of true means a
        // key that is missing also fails.
        drag(push, 5, 5, 5);
        SharedPreferences set = RuntimeEnvironment.getApplication().getSharedPreferences("set", Context.MODE_PRIVATE);
        assertFalse(set.getBoolean("pushmessage", true));
        tapRow(list, "非wifi模式播放提醒");
        run.idle(0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((WheelView) dialog.findViewById(R.id.wheel_view)).scrollTo(0, 0);
        dialog.findViewById(R.id.dialog_ok).performClick();
        run.idle(0);
        assertTrue(AppRun.texts(list).toString(), AppRun.texts(list).contains("提醒一次"));

        // Closes settings and signs in again, so the values shown next are read back from storage
        // instead of kept on the old screen.
        screen.finish();
        screen = settings(myTab());
        list = (ListView) screen.findViewById(R.id.set_list);
        assertTrue(AppRun.texts(list).toString(), AppRun.texts(list).contains("提醒一次"));
        // the switch shows off: a tap turns it on
        drag(row(list, "推送消息通知").findViewById(R.id.set_button), 5, 5, 5);
        // A default of false means only a stored true passes.
        assertTrue(set.getBoolean("pushmessage", false));
    }

    @Test
    public void clearingTheCacheEmptiesTheCacheFolder() throws Exception {
        File cache = RuntimeEnvironment.getApplication().getCacheDir();
        new File(cache, "images").mkdirs();
        // A 300 KB file in a subfolder, so the cache folder is not empty and has nested content to
        // remove.
        Files.write(new File(cache, "images/poster.jpg").toPath(), new byte[300 * 1024]);
        Activity set = settings(myTab());
        tapRow((ListView) set.findViewById(R.id.set_list), "开发人员选项");
        FragmentActivity developer = (FragmentActivity) run.settle(0);
        ((EditText) developer.findViewById(R.id.input_pwd)).setText(DeveloperSetFragment.PWD);
        developer.findViewById(R.id.check_pwd).performClick();
        ListView list = (ListView) developer.findViewById(R.id.set_list);
        tapRow(list, "清空系统缓存");
        // The confirmation is a DialogFragment found by its tag "clearcache"; dialog_right
        // confirms it.
        DialogFragment dialog = (DialogFragment) developer.getSupportFragmentManager().findFragmentByTag("clearcache");
        dialog.getDialog().findViewById(R.id.dialog_right).performClick();
        // at once: images the screens behind still load are cached again afterwards
        assertEquals(0, cache.list().length);
        run.idle(0);
        // The size label is updated only after pending work runs.
        assertTrue(AppRun.texts(list).toString(), AppRun.texts(list).contains("0KB"));
    }

    /** Opens "当前版本" of the settings. */
    private Activity update() {
        Activity set = settings(myTab());
        tapRow((ListView) set.findViewById(R.id.set_list), "当前版本");
        return run.settle(0);
    }

    @Test
    public void theSameVersionIsTheLatest() {
        Activity screen = update();
        assertEquals(UpdateActivity.class, screen.getClass());
        List<String> texts = AppRun.texts(screen.getWindow().getDecorView());
        // The app's own version is shown, and with no newer one offered it is reported as the
        // latest.
        assertTrue(texts.toString(), texts.contains("v1.0"));
        assertTrue(texts.toString(), texts.contains("已是最新版本"));
        assertEquals("检查更新", ((Button) screen.findViewById(R.id.update_button)).getText().toString());
    }

    /** The phone's download provider, which DownloadManager needs. */
    private static void downloadProvider(boolean enabled) {
        // Installs a package record for the system download provider, with an enabled or
        // user-disabled state, so the app's check for the downloader can see either state.
        android.content.pm.PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
        info.packageName = "com.android.providers.downloads";
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        shadowOf(pm).installPackage(info);
        pm.setApplicationEnabledSetting(info.packageName, enabled ? android.content.pm.PackageManager.COMPONENT_ENABLED_STATE_DEFAULT
                : android.content.pm.PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER, 0);
    }

    @Test
    public void aNewerVersionIsDownloadedFromTheUpdateServer() throws Exception {
        downloadProvider(true);
        MyRoutes.of(run.server).offerVersion(2, 1, 1);
        Activity screen = update();
        WebView notes = (WebView) screen.findViewById(R.id.webview);
        assertEquals(View.VISIBLE, notes.getVisibility());
        // The release notes load from the server's base URL, and only when an update is offered.
        assertEquals(run.server.getBaseUrl() + "website/index.htm", shadowOf(notes).getLastLoadedUrl());
        assertTrue(AppRun.page(shadowOf(notes).getLastLoadedUrl()).contains("<title>更新说明</title>"));
        Button button = (Button) screen.findViewById(R.id.update_button);
        assertEquals("更新", button.getText().toString());
        button.performClick();
        DownloadManager downloads = (DownloadManager) screen.getSystemService(Context.DOWNLOAD_SERVICE);
        // The app stores the download id under "download_id" in "AppUpdate"; the default of -1
        // would match no request.
        long id = screen.getSharedPreferences("AppUpdate", Context.MODE_PRIVATE).getLong("download_id", -1);
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(downloads).getRequest(id));
        // The queued request must point at the apk on the update server.
        assertEquals(run.server.getBaseUrl() + "apk/ningxia.apk", request.getUri().toString());
    }

    // Rules and error paths the jobs rest on

    @Test
    public void selectingAllHistoryClearsItOnTheServer() {
        Activity screen = open(myTab(), R.id.history);
        screen.findViewById(R.id.toolbar_right).performClick();
        screen.findViewById(R.id.allSelect).performClick();
        // Select-all picks all three records of the demo history.
        assertEquals("删除(3)", ((TextView) screen.findViewById(R.id.delete)).getText().toString());
        screen.findViewById(R.id.delete).performClick();
        run.idle(0);
        assertEquals(0, demo().history.size());
        // Once the server has none left, the no-data view replaces the list.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.view_nodata).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.listview).getVisibility());
    }

    /** A row selected right after a swipe delete, before the list is reloaded, is the row shown there. */
    @Test
    public void theRowSelectedAfterASwipeDeleteIsTheOneShown() {
        Activity screen = open(myTab(), R.id.history);
        ListView list = (ListView) screen.findViewById(R.id.listview);
        // The delete button is clicked directly, without the swipe that normally reveals it.
        list.getChildAt(0).findViewById(R.id.listview_sure_delete).performClick();
        // Lets only 100 ms of posted work run, so edit mode starts before the list is reloaded,
        // which is the case this test is about.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        screen.findViewById(R.id.toolbar_right).performClick();
        list.performItemClick(list.getChildAt(0), 0, 0);
        screen.findViewById(R.id.delete).performClick();
        run.idle(300);
        // 贺兰山下 was swiped away, and 黄河人家 shown next is the one deleted
        assertEquals("[300002]", demo().history.keySet().toString());
    }

    /** 编辑 tapped before the list has come from the server is taken, and the list still comes. */
    @Test
    public void editingBeforeTheListHasComeIsTaken() {
        Activity main = run.login();
        for (int type : new int[] { MyHomeActivity.Fragment_HistoryList, MyHomeActivity.Fragment_FavoriteList }) {
            // Stops before resume, so 编辑 is tapped while the list has not yet come from the
            // server.
            ActivityController<MyHomeActivity> opening = myHome(main, type).create().start();
            Activity screen = opening.get();
            TextView edit = (TextView) screen.findViewById(R.id.toolbar_right);
            edit.performClick();
            // The label turning to 取消 shows that edit mode was entered.
            assertEquals("取消", edit.getText().toString());
            opening.resume().visible();
            run.idle(300);
            // After resume the list still arrives with rows.
            assertTrue(((ListView) screen.findViewById(R.id.listview)).getAdapter().getCount() > 0);
        }
    }

    /** An empty history or favourites list that comes after its screen was left is dropped. */
    @Test
    public void anEmptyListThatComesAfterItsScreenWasLeftIsDropped() {
        Activity main = run.login();
        // The account is locked while its records are cleared, so the change is not mixed with
        // other code that locks the same object.
        synchronized (demo()) {
            demo().history.clear();
            demo().favourites.clear();
        }
        for (int type : new int[] { MyHomeActivity.Fragment_HistoryList, MyHomeActivity.Fragment_FavoriteList }) {
            ActivityController<MyHomeActivity> opening = myHome(main, type).create().start().resume();
            // The screen is left right after resume; idle then delivers the empty answer to a
            // destroyed screen, and an exception there would fail the test.
            opening.pause().stop().destroy();
            run.idle(300);
            assertTrue(opening.get().isDestroyed());
        }
    }

    @Test
    public void aRecordDeletedElsewhereFailsToDelete() {
        Activity screen = open(myTab(), R.id.history);
        synchronized (demo()) {
            // Removes the record on the server only, so the screen still lists it and deleting the
            // first row gets a failure back.
            demo().history.remove("20010301");
        }
        ListView list = (ListView) screen.findViewById(R.id.listview);
        list.getChildAt(0).findViewById(R.id.listview_sure_delete).performClick();
        run.idle(300);
        assertEquals("删除失败:", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withTheDownloaderDisabledItsSystemSettingsOpen() {
        downloadProvider(false);
        MyRoutes.of(run.server).offerVersion(2, 1, 1);
        Activity screen = update();
        screen.findViewById(R.id.update_button).performClick();
        assertEquals("您的设备不支持下载或系统的下载器被禁用", ShadowToast.getTextOfLatestToast());
        // After the toast the app opens the system details screen for the download provider's
        // package; the intent is taken from the application, not from the update screen.
        Intent settings = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("package:com.android.providers.downloads", settings.getData().toString());
    }
}
