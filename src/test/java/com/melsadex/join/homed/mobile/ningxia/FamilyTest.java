/*
 * Drives the family-member screens of the "my" tab against run.server. openMyRow signs in,
 * switches to the "my" tab and clicks a row found by its name text. The tests then read list rows,
 * tap buttons and check both what the screens show and the accounts and join requests the server
 * holds afterwards. Each test gets a new AppRun in setUp, which is stopped again in tearDown.
 */
package com.melsadex.join.homed.mobile.ningxia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.melsadex.join.homed.mobile.ningxia.account.ChangeInfoActivity;

import homedserver.Accounts;
import homedserver.FamilyRoutes;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Family members as the "my" tab opens them: the list, adding a member, approving a request to join. */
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

    /** Signs in as the given account and taps the row of the "my" tab with this name. */
    public static Activity openMyRow(AppRun run, String user, String password, String row) {
        // Fails at once unless sign-in lands on the main screen, because every later step reads
        // that screen's views.
        Activity main = run.login(user, password);
        assertEquals(MainActivity.class, main.getClass());
        main.findViewById(R.id.titlebar_textview5).performClick();
        run.idle(0);
        // Scans every fragment of the main screen and keeps the last HomeFragment_2 it meets,
        // since its view holds the rows of the "my" tab.
        HomeFragment_2 my = null;
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment_2) {
                my = (HomeFragment_2) f;
            }
        }
        ListView list = (ListView) my.getView().findViewById(R.id.listView);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row is built by the adapter with no recycled view, so rows out of sight are
            // still found, and the click goes to that freshly built row view.
            View v = adapter.getView(i, null, list);
            TextView name = (TextView) v.findViewById(R.id.name);
            // Rows without a name view are passed over, and the match is on the whole text, not on
            // a part of it.
            if (name != null && row.equals(name.getText().toString())) {
                v.performClick();
                return run.settle(0);
            }
        }
        throw new AssertionError("no row " + row);
    }

    /**
     * Collects the text of the given view id from every adapter row; a row that lacks that view
     * adds nothing.
     */
    private static List<String> rows(ListView list, int id) {
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            TextView t = (TextView) list.getAdapter().getView(i, null, list).findViewById(id);
            if (t != null) {
                out.add(t.getText().toString());
            }
        }
        return out;
    }

    private Activity members() {
        Activity screen = openMyRow(run, Accounts.DEMO_USER, Accounts.DEMO_PASSWORD, "家庭成员");
        assertEquals(MyHomeActivity.class, screen.getClass());
        return screen;
    }

    @Test
    public void listsTheFamilyMembers() {
        Activity screen = members();
        ListView list = (ListView) screen.findViewById(R.id.member_list);
        // The demo account's home starts with two members, 演示用户 and 小明, and the add button is
        // shown to this account.
        assertEquals(2, rows(list, R.id.user_username).size());
        assertTrue(rows(list, R.id.user_username).containsAll(java.util.Arrays.asList("演示用户", "小明")));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.member_add).getVisibility());
    }

    @Test
    public void addsAMemberAndApprovesARequestToJoin() {
        Activity screen = members();
        screen.findViewById(R.id.member_add).performClick();
        Activity add = run.settle(0);
        // Adding a member reuses ChangeInfoActivity, which is told apart here by its title 添加成员.
        assertEquals(ChangeInfoActivity.class, add.getClass());
        assertEquals("添加成员", ((TextView) add.findViewById(R.id.title_text)).getText().toString());
        ((EditText) add.findViewById(R.id.input_nick)).setText("xiaoli");
        add.findViewById(R.id.title_right).performClick();
        run.idle(0);
        assertEquals("添加成功，密码是：111111", ShadowToast.getTextOfLatestToast());
        // The new account must land in the same home as the demo user who added it.
        Accounts.Account xiaoli = run.server.getAccounts().find("xiaoli");
        assertEquals(run.server.getAccounts().find(Accounts.DEMO_USER).homeId, xiaoli.homeId);

        // the code row under the members opens the requests to join
        run.current = screen;
        ListView list = (ListView) screen.findViewById(R.id.member_list);
        // The code row is the adapter's last row, after the member rows.
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
        Activity code = run.settle(0);
        ListView applies = (ListView) code.findViewById(R.id.applylist);
        assertEquals(java.util.Arrays.asList("xiaohong"), rows(applies, R.id.username));
        applies.getAdapter().getView(0, null, applies).findViewById(R.id.ok).performClick();
        run.idle(0);
        // Approving sets the server's first join request to status 2 and moves xiaohong into
        // xiaoli's home, which is the demo user's home.
        assertEquals(2, FamilyRoutes.of(run.server).applies().get(0).status);
        assertEquals(xiaoli.homeId, run.server.getAccounts().find("xiaohong").homeId);
        // Reading the adapter again shows that the approved request has left the list.
        assertEquals(0, rows(applies, R.id.username).size());
    }
}
