/*
 * Robolectric tests of the privacy and legal-document pages reached from the settings list of the
 * "my" tab, each test running against a fresh AppRun that setUp builds and tearDown stops.
 * setting() opens a settings row through static helpers of the same-named MyTest class in the
 * ningxia package. tap() and tapOnly() then find a RecyclerView row by its visible texts and click
 * it. The assertions check the texts AppRun.texts collects from each page, and for the camera
 * permission, the intent started toward the system's application-details screen.
 */
package com.melsadex.join.homed.mobile.ningxia.set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.melsadex.join.homed.mobile.ningxia.AppRun;
import com.melsadex.join.homed.mobile.ningxia.R;
import com.melsadex.join.homed.mobile.ningxia.base.ContainerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The privacy and legal pages of the settings in the "my" tab. */
@RunWith(RobolectricTestRunner.class)
public class MyTest {
    private AppRun run;

    @Before
    public void setUp() throws Exception {
        run = new AppRun();
    }

    @After
    public void tearDown() {
        run.stop();
    }

    /** Opens a row of the settings of the "my" tab. */
    private Activity setting(String row) {
        // settings() is handed the page myTab() returns; the screen it yields must hold a ListView
        // with id set_list, as the cast assumes.
        Activity set = com.melsadex.join.homed.mobile.ningxia.MyTest.settings(run, com.melsadex.join.homed.mobile.ningxia.MyTest.myTab(run));
        com.melsadex.join.homed.mobile.ningxia.MyTest.tapRow(run, (ListView) set.findViewById(R.id.set_list), row);
        // The tapped row's result is whatever activity run.settle(0) reports after the click,
        // which the callers then check.
        return run.settle(0);
    }

    /** Taps the row of the page's list that shows text, and returns the page it opens. */
    private Activity tap(Activity page, String text) {
        RecyclerView list = (RecyclerView) page.findViewById(R.id.recyclerView);
        // Only the RecyclerView's attached children are searched, so a row that is not bound and
        // laid out is reported as missing.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // List.contains matches a whole text exactly, not a substring: tapping "系统权限" needs a
            // view whose text is exactly that.
            if (AppRun.texts(row).contains(text)) {
                row.performClick();
                return run.settle(0);
            }
        }
        // The message lists every text in the list, to show which rows were there.
        throw new AssertionError("no row " + text + " in " + AppRun.texts(list));
    }

    private static List<String> texts(Activity page) {
        return AppRun.texts(page.getWindow().getDecorView());
    }

    @Test
    public void systemPermissionsShowWhatIsAllowedAndLeadToTheSystemSettings() {
        Activity secret = setting("隐私");
        assertEquals(ContainerActivity.class, secret.getClass());
        // Passing the page's texts as the message makes a failing check print everything the page
        // showed.
        assertTrue(texts(secret).toString(), texts(secret).contains("系统权限"));
        Activity permissions = tap(secret, "系统权限");
        List<String> texts = texts(permissions);
        assertTrue(texts.toString(), texts.contains("允许访问相册权限"));
        assertTrue(texts.toString(), texts.contains("已允许"));
        assertTrue(texts.toString(), texts.contains("权限设置"));

        Activity camera = tap(permissions, "允许访问相机权限");
        texts = texts(camera);
        assertTrue(texts.toString(), texts.contains("相机"));
        assertTrue(texts.toString(), texts.contains("允许访问相机"));
        assertTrue(texts.toString(), texts.contains("去设置"));
        // tapOnly() is used here because it clicks without waiting for a new page; the intent the
        // click starts is read back from the activity's shadow.
        tapOnly(camera, "允许访问相机");
        Intent settings = shadowOf(camera).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The data URI must be "package:" followed by the app's own package name, so the settings
        // screen opens on this app.
        assertEquals("package:" + camera.getPackageName(), settings.getData().toString());
    }

    /**
     * Same row search as tap(), but it returns right after the click without settling, and its
     * failure message leaves out the list's texts.
     */
    private void tapOnly(Activity page, String text) {
        RecyclerView list = (RecyclerView) page.findViewById(R.id.recyclerView);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppRun.texts(list.getChildAt(i)).contains(text)) {
                list.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    @Test
    public void thePrivacyPolicyShowsItsText() {
        Activity policy = tap(setting("隐私"), "隐私政策");
        List<String> texts = texts(policy);
        assertTrue(texts.toString(), texts.contains("服务协议"));
        // The policy body is expected as the last text the page yields, starting with its title,
        // two newlines and its opening sentence.
        assertTrue(texts.toString(), texts.get(texts.size() - 1).startsWith("隐私政策\n\n本文件是睛彩宁夏客户端的隐私政策"));
    }

    @Test
    public void theLegalDocumentsKeepThePreviousAgreement() {
        Activity legal = setting("法律文件");
        assertTrue(texts(legal).toString(), texts(legal).contains("法律文件"));
        Activity history = tap(legal, "用户协议与隐私政策(历史版本)");
        assertTrue(texts(history).toString(), texts(history).contains("历史协议文本"));
        Activity old = tap(history, "20190823版本");
        List<String> texts = texts(old);
        assertTrue(texts.toString(), texts.contains("《睛彩宁夏隐私保护指引》"));
        assertTrue(texts.toString(), texts.get(texts.size() - 1).contains("20190823历史版本"));
        old.findViewById(R.id.back_image).performClick();
        run.idle(0); // ButterKnife takes clicks again once the main looper has run
        // The back arrow's click is checked only through isFinishing, after the idle above let the
        // click reach the activity.
        assertTrue(old.isFinishing());
    }
}
