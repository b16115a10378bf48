/*
 * Checks the complaint channel screen. It signs in and opens the settings of the "my" tab through
 * the helpers of the other MyTest, then taps 投诉通道. It checks the title, the phone label and the
 * number shown, and leaves with the back button.
 */
package com.melsadex.join.homed.mobile.ningxia.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.melsadex.join.homed.mobile.ningxia.AppRun;
import com.melsadex.join.homed.mobile.ningxia.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The complaint channel of the settings in the "my" tab. */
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

    @Test
    public void theComplaintChannelShowsWhereToComplain() {
        // The helpers are named in full because this class has the same simple name as the class
        // that holds them.
        Activity set = com.melsadex.join.homed.mobile.ningxia.MyTest.settings(run, com.melsadex.join.homed.mobile.ningxia.MyTest.myTab(run));
        com.melsadex.join.homed.mobile.ningxia.MyTest.tapRow(run, (ListView) set.findViewById(R.id.set_list), "投诉通道");
        Activity screen = run.settle(0);
        assertEquals(ComplainChannelActivity.class, screen.getClass());
        List<String> texts = AppRun.texts(screen.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("投诉通道"));
        assertTrue(texts.toString(), texts.contains("投诉电话"));
        assertTrue(texts.toString(), texts.contains("400-000-0000"));
        screen.findViewById(R.id.ic_back).performClick();
        run.idle(0); // ButterKnife takes clicks again once the main looper has run
        // Back finishes the screen instead of opening another one.
        assertTrue(screen.isFinishing());
    }
}
