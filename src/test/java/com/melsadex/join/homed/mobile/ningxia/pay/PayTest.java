/*
 * Signs in, opens PayActivity directly, selects the Alipay option and presses pay, then checks how
 * the checkout handles the answer. Payment runs off the main thread, so the test polls the log for
 * a result: entry before idling the looper. It then expects the checkout still open under its
 * title, the pay button no longer clickable and no new toast shown.
 */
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
import org.robolectric.shadows.ShadowToast;

/** The checkout (收银台): billing answers unpaid, and the checkout takes it as no payment. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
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
    public void anUnpaidAlipayAnswerLeavesTheCheckoutOpen() throws Exception {
        Activity main = run.login();
        Activity pay = run.start(new Intent(main, PayActivity.class));
        pay.findViewById(R.id.view_alipay).performClick();
        assertEquals(pay.getString(R.string.icon_selected), ((TextView) pay.findViewById(R.id.alipay_icon)).getText().toString());
        // Counting toasts before the click lets the last assertion prove that the answer added
        // none.
        int toasts = ShadowToast.shownToastCount();
        pay.findViewById(R.id.pay).performClick();
        // the payment runs on its own thread; the checkout logs the answer when it comes
        for (int i = 0; i < 100 && ShadowLog.getLogsForTag("PayActivity").stream().noneMatch(l -> l.msg.startsWith("result:")); i++) {
            Thread.sleep(20);
        }
        run.idle(0);
        assertTrue(ShadowLog.getLogsForTag("PayActivity").stream().anyMatch(l -> l.msg.startsWith("result:")));
        assertEquals("收银台", ((TextView) pay.findViewById(R.id.title_text)).getText().toString());
        assertFalse(pay.isFinishing());
        assertFalse(pay.findViewById(R.id.pay).isClickable());
        assertEquals(toasts, ShadowToast.shownToastCount());
    }
}
