/*
 * Walks the app's start chain on a first start and on later starts. This covers the guide pages
 * and privacy agreement of the splash screen, the login form's checks and account history, a
 * returning user's automatic sign-in and skippable ads, and logging out. When the splash starts a
 * screen for a result, the test starts that screen itself from the recorded intent and hands the
 * result back by hand. run.current is then pointed back at the screen whose next screen is
 * awaited. Stored preferences and run.server's accounts are checked along with the screens.
 */
package com.melsadex.join.homed.mobile.ningxia.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.ViewFlipper;
import android.widget.TextView;

import com.melsadex.join.homed.Config;
import com.melsadex.join.homed.mobile.ningxia.AppRun;
import com.melsadex.join.homed.mobile.ningxia.MainActivity;
import com.melsadex.join.homed.mobile.ningxia.R;
import com.melsadex.join.homed.mobile.ningxia.SplashActivity;

import homedserver.Accounts;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartChainTest {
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
    public void firstStartAsksForThePrivacyAgreementThenLogsIn() {
        Activity splash = run.launch();
        run.idle(1500);
        ViewPager pager = (ViewPager) splash.findViewById(R.id.pager);
        // Moves to the third guide page, then looks for the start text in the pager's first child
        // view.
        pager.setCurrentItem(2);
        run.idle(0);
        View start = pager.getChildAt(0).findViewById(R.id.splash_text);
        start.performClick();
        run.idle(0);
        // The splash starts the agreement for a result, and the test starts the intent it recorded
        // itself.
        Intent agreement = shadowOf(splash).getNextStartedActivityForResult().intent;
        assertEquals(AgreementPrivacyActivity.class.getName(), agreement.getComponent().getClassName());
        Activity screen = run.start(agreement);
        screen.findViewById(R.id.declare_agree).performClick();
        assertTrue(screen.isFinishing());
        // Hands RESULT_OK back to the splash as the agreement's answer; with run.current back on
        // the splash, the next screen must be the login screen.
        shadowOf(splash).receiveResult(agreement, Activity.RESULT_OK, null);
        run.current = splash;
        assertEquals(LoginActivity.class, run.next().getClass());
        // Accepting also stores the privacy flag in the "set" preferences.
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("set", Context.MODE_PRIVATE)
                .getBoolean(SplashActivity.PREFERENCE_PRIVACY, false));
    }

    @Test
    public void wrongPasswordAndEmptyFieldsAreRefused() {
        Activity screen = run.login(Accounts.DEMO_USER, "654321");
        assertEquals(LoginActivity.class, screen.getClass());
        assertEquals("用户名或密码错误，请重新输入", ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.input_password)).setText("");
        // With the password cleared and the account still filled, the password message shows; once
        // both are empty, the account message is shown instead.
        screen.findViewById(R.id.login).performClick();
        assertEquals("密码不能为空！", ((TextView) screen.findViewById(R.id.login_info)).getText().toString());
        ((EditText) screen.findViewById(R.id.input_account)).setText("");
        screen.findViewById(R.id.login).performClick();
        assertEquals("用户名不能为空！", ((TextView) screen.findViewById(R.id.login_info)).getText().toString());
    }

    @Test
    public void theAccountHistoryFillsTheNameOfAnEarlierUser() {
        run.login();
        // Two sign-ins leave two names in the account history, so the dropdown has an earlier name
        // to offer.
        run.server.getAccounts().addAccount("second", "123456", "第二用户", "13900000002");
        run.login("second", "123456");
        Activity login = run.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        login.findViewById(R.id.account_history).performClick();
        run.idle(0);
        PopupWindow dropdown = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(dropdown.isShowing());
        AppRun.click(dropdown.getContentView(), Accounts.DEMO_USER);
        assertEquals(Accounts.DEMO_USER, ((EditText) login.findViewById(R.id.input_account)).getText().toString());
    }

    /** A returning user: guide seen, agreement accepted, signed in before. */
    private Activity restart() {
        run.login();
        // With is_splash set to 1 and the privacy flag set to true, the splash skips the guide and
        // the agreement, as it does for a returning user.
        RuntimeEnvironment.getApplication().getSharedPreferences("set", Context.MODE_PRIVATE).edit()
                .putInt("is_splash", 1).putBoolean(SplashActivity.PREFERENCE_PRIVACY, true).commit();
        Activity splash = run.launch();
        run.idle(3000);
        return splash;
    }

    @Test
    public void signsInAutomaticallyOnTheNextStart() {
        restart();
        assertEquals(MainActivity.class, run.settle(10000).getClass());
        // The server counts two sign-ins: the one in restart and the automatic one at the new
        // start.
        assertEquals(2, run.server.getAccounts().find(Accounts.DEMO_USER).logins);
    }

    @Test
    public void showsTheSplashAdsAndSkipsThem() {
        Activity splash = restart();
        ViewFlipper flipper = (ViewFlipper) splash.findViewById(R.id.flipper);
        assertEquals(View.VISIBLE, flipper.getVisibility());
        // The flipper holds two ad views, and after one more second the countdown label ends with
        // the skip text.
        assertEquals(2, flipper.getChildCount());
        TextView skip = (TextView) splash.findViewById(R.id.time);
        run.idle(1000);
        assertTrue(skip.getText().toString().endsWith("跳过广告>>"));
        skip.performClick();
        assertEquals(MainActivity.class, run.settle(0).getClass());
    }

    @Test
    public void logsOut() {
        run.login();
        // The token is kept before logging out so that the server's lookup of it can be checked
        // afterwards.
        String token = Config.access_token;
        FragmentActivity center = (FragmentActivity) run.start(new Intent(RuntimeEnvironment.getApplication(), MyCenterActivity.class));
        center.findViewById(R.id.logout).performClick();
        DialogFragment dialog = (DialogFragment) center.getSupportFragmentManager().findFragmentByTag("out");
        // dialog_left is the button that confirms the logout in the dialog tagged out.
        dialog.getDialog().findViewById(R.id.dialog_left).performClick();
        assertEquals(LoginActivity.class, run.settle(0).getClass());
        assertEquals(null, run.server.getAccounts().byToken(token));
        // The default of -1 tells a stored 0 apart from a missing login entry.
        assertEquals(0, RuntimeEnvironment.getApplication().getSharedPreferences(Config.SP_KEY_HOMED, Context.MODE_PRIVATE).getInt("login", -1));
    }
}
