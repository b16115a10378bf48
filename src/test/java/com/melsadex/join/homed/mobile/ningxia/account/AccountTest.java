/*
 * Walks account flows end to end under Robolectric: registering, recovering and changing a
 * password, renaming, uploading an avatar, binding a phone and writing an account off. Each test
 * fills forms through AppRun's screens, taking the picture and SMS codes from the server's
 * Accounts record. It then checks both the server's account data and the screen that follows.
 * openMyCenter and clickRow reach personal-centre rows and return whatever run.settle yields after
 * the click. tip reads a dialog fragment's text by tag. Every test gets a fresh AppRun in setUp,
 * stopped in tearDown.
 */
package com.melsadex.join.homed.mobile.ningxia.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.melsadex.join.homed.Config;
import com.melsadex.join.homed.mobile.ningxia.AppRun;
import com.melsadex.join.homed.mobile.ningxia.MainActivity;
import com.melsadex.join.homed.mobile.ningxia.R;
import com.melsadex.join.homed.mobile.ningxia.account.writeoff.WriteOffAccountActivity;

import homedserver.Accounts;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * An eleven-digit number. Registration first types a ten-digit one to get the invalid-number
     * toast.
     */
    private static final String PHONE = "13912345678";
    private AppRun run;

    @Before
    public void setUp() throws Exception {
        run = new AppRun();
    }

    @After
    public void tearDown() {
        run.stop();
    }

    private Accounts accounts() {
        return run.server.getAccounts();
    }

    /**
     * Sets the text directly, without key events, on the TextView under the given id.
     */
    private static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    private static void type(Activity screen, int id, String text) {
        type(screen.getWindow().getDecorView(), id, text);
    }

    /** The text of the tip dialog the screen shows last. */
    private static String tip(FragmentActivity screen, String tag) {
        // Throws if no fragment has the tag or the fragment has no dialog.
        DialogFragment dialog = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(tag);
        // The texts are joined with |, so callers match a message with contains.
        return String.join("|", AppRun.texts(dialog.getDialog().getWindow().getDecorView()));
    }

    /** Signs in and opens the personal centre from the "my" tab. */
    private MyCenterActivity openMyCenter(String user, String password) {
        Activity main = run.login(user, password);
        assertEquals(MainActivity.class, main.getClass());
        // titlebar_textview5 opens the my tab, where userview leads on to MyCenterActivity.
        main.findViewById(R.id.titlebar_textview5).performClick();
        run.idle(0);
        main.findViewById(R.id.userview).performClick();
        // The result is cast, so ending on any other screen fails with a ClassCastException.
        return (MyCenterActivity) run.settle(0);
    }

    /** Clicks the personal-centre row of the given id. */
    private Activity clickRow(MyCenterActivity center, int id) {
        ListView list = (ListView) center.findViewById(R.id.mycenter_list);
        // A row's position in the adapter is the index of its id in IDS. The click goes to that
        // row's click_region, and an id not in IDS fails.
        for (int i = 0; i < center.IDS.length; i++) {
            if (center.IDS[i] == id) {
                list.getAdapter().getView(i, null, list).findViewById(R.id.click_region).performClick();
                return run.settle(0);
            }
        }
        throw new AssertionError("no row " + id);
    }

    @Test
    public void registersWithAPhoneAndLogsIn() {
        Activity login = run.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        // The run starts on LoginActivity without signing in, and title_right leads to
        // RegisterActivityNew.
        login.findViewById(R.id.title_right).performClick();
        FragmentActivity register = (FragmentActivity) run.settle(0);
        assertEquals(RegisterActivityNew.class, register.getClass());
        type(register, R.id.register_username, "newviewer");
        type(register, R.id.register_password, "abcdef");
        type(register, R.id.register_password2, "abcdef");
        register.findViewById(R.id.login_or_next).performClick();
        run.idle(0);
        run.idle(600);
        // The second page is read from the fragment in register_layout, and only after both idles.
        View page = register.getSupportFragmentManager().findFragmentById(R.id.register_layout).getView();
        // The server keeps the last picture code it issued, which the form needs before any SMS
        // code is sent.
        type(page, R.id.picture_code, accounts().lastPictureCode);
        type(page, R.id.register_phone, "1391234567");
        page.findViewById(R.id.request_verify_code).performClick();
        assertEquals(register.getString(R.string.invalid_phone_number), ShadowToast.getTextOfLatestToast());
        type(page, R.id.register_phone, PHONE);
        page.findViewById(R.id.request_verify_code).performClick();
        run.idle(0);
        // The SMS code for PHONE comes from the server, which recorded it on the request click
        // above.
        type(page, R.id.sms_verification_code, accounts().smsCodes.get(PHONE));
        type(page, R.id.register_invite, "8866");
        // Location is denied before the submit, the state in which the last assertion looks for
        // the invite code.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION);
        page.findViewById(R.id.icon_agree_protocal).performClick();
        page.findViewById(R.id.login_or_next).performClick();
        run.idle(0);
        assertNotNull(register.getSupportFragmentManager().findFragmentByTag("register_success_dialog"));
        // The main screen comes after the register_success_dialog, once settle(3000) has run.
        assertEquals(MainActivity.class, run.settle(3000).getClass());
        Accounts.Account a = accounts().find("newviewer");
        assertEquals(PHONE, a.telephone);
        // logins is 1 because registration signed the new account in once.
        assertEquals(1, a.logins);
        // the register action carries the invite code, with no location permission given
        assertTrue(run.server.getCollectLines().toString(), run.server.getCollectLines().toString().contains("8866"));
    }

    @Test
    public void findsALostPasswordAndLogsInWithTheNewOne() {
        Activity login = run.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        login.findViewById(R.id.find_pwd).performClick();
        FragmentActivity find = (FragmentActivity) run.settle(0);
        // The demo user name is typed into register_phone on this first page.
        type(find, R.id.register_phone, Accounts.DEMO_USER);
        find.findViewById(R.id.login_or_next).performClick();
        run.idle(0);
        run.idle(600);
        View page = find.getSupportFragmentManager().findFragmentById(R.id.fragment_changeinfo).getView();
        String phone = accounts().find(Accounts.DEMO_USER).telephone;
        // On this page the phone number goes into sms_verification_code, and the SMS code goes
        // into register_phone below.
        type(page, R.id.sms_verification_code, phone);
        type(page, R.id.picture_code, accounts().lastPictureCode);
        page.findViewById(R.id.request_verify_code).performClick();
        run.idle(0);
        type(page, R.id.register_phone, accounts().smsCodes.get(phone));
        page.findViewById(R.id.login_or_next).performClick();
        Activity reset = run.settle(0);
        assertEquals(ResetPasswordActivity.class, reset.getClass());
        type(reset, R.id.new_password1, "999888");
        type(reset, R.id.new_password2, "999888");
        reset.findViewById(R.id.change).performClick();
        assertEquals(LoginActivity.class, run.settle(0).getClass());
        // The new password works at once.
        assertEquals(MainActivity.class, run.login(Accounts.DEMO_USER, "999888").getClass());
    }

    @Test
    public void changesThePasswordOnlyWithTheRightOldOne() {
        FragmentActivity change = (FragmentActivity) clickRow(openMyCenter(Accounts.DEMO_USER, Accounts.DEMO_PASSWORD), MyCenterActivity.ID_CHANGEPWD);
        type(change, R.id.old_password, "000000");
        type(change, R.id.new_password1, "654321");
        type(change, R.id.new_password2, "654321");
        change.findViewById(R.id.change).performClick();
        run.idle(0);
        // A wrong old password shows the error in MessageDialog and leaves the password unchanged.
        assertTrue(tip(change, "MessageDialog").contains("原始密码输入错误"));
        type(change, R.id.old_password, Accounts.DEMO_PASSWORD);
        change.findViewById(R.id.change).performClick();
        assertEquals(LoginActivity.class, run.settle(0).getClass());
        // After the change, the old password leaves login on LoginActivity, and only 654321
        // reaches the main screen.
        assertEquals(LoginActivity.class, run.login(Accounts.DEMO_USER, Accounts.DEMO_PASSWORD).getClass());
        assertEquals(MainActivity.class, run.login(Accounts.DEMO_USER, "654321").getClass());
    }

    /** The password screen closed before the server answers: the change is made all the same. */
    @Test
    public void thePasswordIsChangedWhenItsScreenClosesFirst() {
        FragmentActivity change = (FragmentActivity) clickRow(openMyCenter(Accounts.DEMO_USER, Accounts.DEMO_PASSWORD), MyCenterActivity.ID_CHANGEPWD);
        type(change, R.id.old_password, Accounts.DEMO_PASSWORD);
        type(change, R.id.new_password1, "654321");
        type(change, R.id.new_password2, "654321");
        change.findViewById(R.id.change).performClick();
        // The screen is torn down right after the click with no idle in between, so the server's
        // reply arrives only after it is gone. idle(300) then lets that reply through.
        run.controller.pause().stop().destroy();
        run.idle(300);
        assertEquals(MainActivity.class, run.login(Accounts.DEMO_USER, "654321").getClass());
    }

    @Test
    public void changesTheNicknameShownOnTheMyTab() {
        MyCenterActivity center = openMyCenter(Accounts.DEMO_USER, Accounts.DEMO_PASSWORD);
        Activity change = clickRow(center, MyCenterActivity.ID_NICKNAME);
        type(change, R.id.input_nick, "新昵称");
        // title_right saves the name, and the screen finishes once the server has accepted it.
        change.findViewById(R.id.title_right).performClick();
        run.idle(0);
        assertTrue(change.isFinishing());
        assertEquals("新昵称", accounts().find(Accounts.DEMO_USER).nickName);
        // A new login builds a new main screen, so the my tab shows the name as the server now has
        // it.
        Activity home = run.login();
        home.findViewById(R.id.titlebar_textview5).performClick();
        run.idle(0);
        assertEquals("新昵称", ((TextView) home.findViewById(R.id.nickname)).getText().toString());
    }

    @Test
    public void uploadsAnAvatar() throws Exception {
        MyCenterActivity center = openMyCenter(Accounts.DEMO_USER, Accounts.DEMO_PASSWORD);
        ListView list = (ListView) center.findViewById(R.id.mycenter_list);
        // Row 0's icon opens center.window, whose gallery entry starts an ACTION_PICK for a
        // result.
        list.getAdapter().getView(0, null, list).findViewById(R.id.mycenter_icon).performClick();
        center.window.getContentView().findViewById(R.id.picture_gallery).performClick();
        Intent pick = shadowOf(center).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Returning an image URI from the pick starts a crop, whose EXTRA_OUTPUT names the file
        // the app will read.
        shadowOf(center).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/1")));
        Intent crop = shadowOf(center).getNextStartedActivityForResult().intent;
        Uri out = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // A few bytes are written to that file in the external cache before the crop result is
        // delivered, so the upload has a file to send.
        FileOutputStream picture = new FileOutputStream(new File(center.getExternalCacheDir(), out.getLastPathSegment()));
        picture.write(new byte[] {(byte) 0xff, (byte) 0xd8, 1, 2, 3, (byte) 0xff, (byte) 0xd9});
        picture.close();
        shadowOf(center).receiveResult(crop, Activity.RESULT_OK, null);
        run.idle(1000);
        String icon = accounts().find(Accounts.DEMO_USER).iconUrl;
        // The server records the icon under its upload path, and Config.icon_url must begin with
        // that URL.
        assertEquals(run.server.getBaseUrl() + "httpdocsup/ius/icon/50001001_140x140_250x250.jpg", icon);
        assertTrue(Config.icon_url.startsWith(icon));
    }

    @Test
    public void bindsAPhoneAfterLogin() {
        // An account added with an empty phone number is sent straight to ChangeInfoActivity after
        // login.
        accounts().addAccount("nophone", "123456", "无号用户", "");
        FragmentActivity bind = (FragmentActivity) run.login("nophone", "123456");
        assertEquals(ChangeInfoActivity.class, bind.getClass());
        type(bind, R.id.phonenumber, PHONE);
        bind.findViewById(R.id.send).performClick();
        run.idle(0);
        type(bind, R.id.verifycode, accounts().smsCodes.get(PHONE));
        bind.findViewById(R.id.bind).performClick();
        run.idle(0);
        assertTrue(bind.isFinishing());
        assertEquals(PHONE, accounts().find("nophone").telephone);
        assertEquals("验证成功！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void writesTheAccountOffAndLoginIsRefusedAfter() {
        accounts().addAccount("leaver", "123456", "要走的人", PHONE).source = 5;
        MyCenterActivity center = openMyCenter("leaver", "123456");
        FragmentActivity off = (FragmentActivity) clickRow(center, MyCenterActivity.ID_WRITEOFF);
        assertEquals(WriteOffAccountActivity.class, off.getClass());
        // The checkbox must be ticked before writeoff_start is pressed. The first recyclerView
        // child and writeoff_next then lead to the code step.
        off.findViewById(R.id.checkbox).performClick();
        run.idle(0);
        off.findViewById(R.id.writeoff_start).performClick();
        run.idle(0);
        ((ViewGroup) off.findViewById(R.id.recyclerView)).getChildAt(0).performClick();
        run.idle(0);
        off.findViewById(R.id.writeoff_next).performClick();
        run.idle(0);
        type(off, R.id.et_picode, accounts().lastPictureCode);
        off.findViewById(R.id.get_verify).performClick();
        run.idle(0);
        type(off, R.id.et_verify, accounts().smsCodes.get(PHONE));
        off.findViewById(R.id.writeoff_next).performClick();
        run.idle(0);
        // The server no longer has the account, and the screen shows the write-off success title.
        assertEquals(null, accounts().find("leaver"));
        assertTrue(AppRun.texts(off.getWindow().getDecorView()).contains(off.getString(R.string.writeoff_success_title)));
        Activity login = run.login("leaver", "123456");
        assertEquals(LoginActivity.class, login.getClass());
        // Logging in as the removed account stays on LoginActivity and shows the dialog tagged not
        // found.
        assertTrue(tip((FragmentActivity) login, "not found").contains("账户不存在，请重新注册账户"));
    }
}
