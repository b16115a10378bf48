package com.nornezo.nxgd.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.melsadex.join.homed.Config;
import com.melsadex.join.homed.mobile.ningxia.AppRun;
import com.melsadex.join.homed.mobile.ningxia.MainActivity;
import com.melsadex.join.homed.mobile.ningxia.R;
import com.melsadex.join.homed.widget.UnderLinePageIndicator;
import com.nornezo.nxgd.api.RetrofitClient;

import homedserver.WasuRoutes;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The Wasu section as the home screen's Wasu tabs open it, against the server replacement. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h1400dp")
public class WasuTest {
    private AppRun run;

    @Before
    public void setUp() throws Exception {
        run = new AppRun();
    }

    @After
    public void tearDown() {
        run.stop();
    }

    private Activity open() {
        Activity main = run.login();
        if (!(main instanceof MainActivity)) {
            main = run.settle(2000);
        }
        assertEquals(MainActivity.class, main.getClass());
        run.idle(500);
        return main;
    }

    private static void tab(Activity main, String title) {
        ViewGroup tabs = (ViewGroup) ((UnderLinePageIndicator) main.findViewById(R.id.home_indicator)).getChildAt(0);
        for (int i = 0; i < tabs.getChildCount(); i++) {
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
}
