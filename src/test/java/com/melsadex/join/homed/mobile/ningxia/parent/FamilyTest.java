/*
 * Walks the demo super user through parental control for the family member xiaoming: periods()
 * signs in, taps the parental-control row of the my tab, picks the only listed member and opens
 * its PeriodListActivity. Tests add a window through AddPeriodActivity's hour wheels and check the
 * member's worktime JSON on the server stub, where times are minutes since midnight (480 is shown
 * as 08:00). One test also signs in as the member to see the refusal outside the window.
 */
package com.melsadex.join.homed.mobile.ningxia.parent;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.TextView;

import com.melsadex.join.homed.mobile.ningxia.AppRun;
import com.melsadex.join.homed.mobile.ningxia.R;
import com.melsadex.join.homed.mobile.ningxia.account.LoginActivity;
import com.melsadex.join.homed.widget.WheelView;

import homedserver.Accounts;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

/** Parental control as the super user opens it from the "my" tab, and its time window at sign-in. */
@RunWith(RobolectricTestRunner.class)
public class FamilyTest {
    private AppRun run;

    @Before
    public void setUp() throws Exception {
        run = new AppRun();
    }

    @After
    public void tearDown() {
        run.stop();
    }

    /** The member's periods, from the "my" tab through parental control and the member's rules. */
    private Activity periods() {
        // Fully qualified because this class shares the name FamilyTest with the class whose
        // openMyRow it calls.
        Activity members = com.melsadex.join.homed.mobile.ningxia.FamilyTest.openMyRow(run, Accounts.DEMO_USER,
                Accounts.DEMO_PASSWORD, "家长控制");
        assertEquals(MemberListActivity.class, members.getClass());
        ListView list = (ListView) members.findViewById(R.id.listview);
        // the super user is left out: one row, the member
        assertEquals(1, list.getAdapter().getCount());
        // The row view is built straight from the adapter with a null convertView, so no layout
        // pass is needed; its parent view receives the click.
        TextView row = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.setitem_title);
        assertEquals("xiaoming", row.getText().toString());
        ((android.view.View) row.getParent()).performClick();
        Activity rules = run.settle(0);
        assertEquals("xiaoming", ((TextView) rules.findViewById(R.id.title_text)).getText().toString());
        rules.findViewById(R.id.rule_period).performClick();
        Activity periods = run.settle(0);
        assertEquals(PeriodListActivity.class, periods.getClass());
        return periods;
    }

    @Test
    public void aSavedWindowIsListedAndANewOneIsAddedBesideIt() {
        Accounts.Account member = run.server.getAccounts().find("xiaoming");
        // Seeds one saved window before the list opens: starttime 480 and endtime 720 are listed
        // as 08:00--12:00.
        member.worktime = com.google.gson.JsonParser.parseString(
                "[{\"days\":0,\"totaltime\":1440,\"workperiod\":[{\"starttime\":480,\"endtime\":720}]}]").getAsJsonArray();
        Activity periods = periods();
        ListView list = (ListView) periods.findViewById(R.id.listview);
        android.view.View row = list.getAdapter().getView(0, null, list);
        assertEquals("08:00--12:00", ((TextView) row.findViewById(R.id.time)).getText().toString());
        assertEquals("全部", ((TextView) row.findViewById(R.id.describe)).getText().toString());
        periods.findViewById(R.id.period_add).performClick();
        Activity add = run.settle(0);
        ((WheelView) add.findViewById(R.id.wheelview1)).setSeletion(19);
        ((WheelView) add.findViewById(R.id.wheelview3)).setSeletion(21);
        // Wheels at 19 and 21 save a second workperiod of 1140 to 1260 minutes, 19 × 60 and 21 ×
        // 60, appended after the existing one in the same days entry.
        add.findViewById(R.id.title_right).performClick();
        run.idle(0);
        assertEquals("[{\"days\":0,\"totaltime\":1440,\"workperiod\":[{\"starttime\":480,\"endtime\":720},"
                + "{\"starttime\":1140,\"endtime\":1260}]}]", member.worktime.toString());
    }

    @Test
    public void setsATimeWindowAndTheMemberCannotSignInOutsideIt() {
        Activity periods = periods();
        periods.findViewById(R.id.period_add).performClick();
        Activity add = run.settle(0);
        assertEquals(AddPeriodActivity.class, add.getClass());

        // a window of one hour that starts in an hour (or at midnight late in the evening)
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // Up to hour 21 the window starts an hour later, so the latest is 22:00 to 23:00; at 22 or
        // 23 it wraps to 0:00 to 1:00. At 14:xx, for example, start is 15 and the saved times are
        // 900 and 960.
        int start = hour < 22 ? hour + 1 : 0;
        ((WheelView) add.findViewById(R.id.wheelview1)).setSeletion(start);
        ((WheelView) add.findViewById(R.id.wheelview3)).setSeletion(start + 1);
        add.findViewById(R.id.title_right).performClick();
        run.idle(0);
        Accounts.Account member = run.server.getAccounts().find("xiaoming");
        assertEquals("[{\"days\":0,\"totaltime\":1440,\"workperiod\":[{\"starttime\":" + start * 60 + ",\"endtime\":"
                + (start + 1) * 60 + "}]}]", member.worktime.toString());

        // Signing in as the member now, outside the window, keeps the app on LoginActivity with a
        // tipDialog fragment showing the refusal text.
        Activity login = run.login("xiaoming", "111111");
        assertEquals(LoginActivity.class, login.getClass());
        DialogFragment tip = (DialogFragment) ((FragmentActivity) login).getSupportFragmentManager().findFragmentByTag("tipDialog");
        assertEquals("该帐号现在没有登录权限",
                ((TextView) tip.getDialog().findViewById(R.id.dialog_content)).getText().toString());
    }
}
