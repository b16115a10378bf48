package com.melsadex.join.homed.mobile.ningxia.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.melsadex.join.homed.mobile.ningxia.AppRun;
import com.melsadex.join.homed.mobile.ningxia.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The checkout: an Alipay attempt answers unpaid. */
@RunWith(RobolectricTestRunner.class)
public class OfflineTest {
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
    public void alipayAnswersUnpaid() throws Exception {
        Activity main = run.login();
        Activity pay = run.start(new Intent(main, PayActivity.class));
        pay.findViewById(R.id.view_alipay).performClick();
        assertEquals(pay.getString(R.string.icon_selected), ((TextView) pay.findViewById(R.id.alipay_icon)).getText().toString());
        pay.findViewById(R.id.pay).performClick();
        String result = null;
        for (int i = 0; i < 100 && result == null; i++) {
            Thread.sleep(20);
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("PayActivity")) {
                if (item.msg.startsWith("result:")) {
                    result = item.msg;
                }
            }
        }
        assertTrue(String.valueOf(result), result != null && result.contains("resultStatus={4000}"));
        assertFalse(pay.findViewById(R.id.pay).isClickable());
        assertFalse(pay.isFinishing());
    }
}
