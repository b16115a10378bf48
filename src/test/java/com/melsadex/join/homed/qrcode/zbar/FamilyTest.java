/*
 * Robolectric tests of QRZbarActivity as the "my" tab opens it, fed synthetic camera frames
 * carrying QR codes drawn with ZXing, with the results checked against the routes of the server
 * replacement in run.server. setUp grants the camera permission and gives the media player a
 * length for the beep. scanner() opens the page, leaves its first-time help and fires the preview
 * surface's callbacks. show() then paints a code into an NV21 frame and hands it to
 * previewCallback. show() reads the scanner's private mCamera field, so it is called only after
 * scanner().
 */
package com.melsadex.join.homed.qrcode.zbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.hardware.Camera;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.melsadex.join.homed.mobile.ningxia.AppRun;
import com.melsadex.join.homed.mobile.ningxia.R;

import homedserver.Accounts;
import homedserver.FamilyRoutes;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** The scanner as the "my" tab opens it, handed camera frames that show the codes. */
@RunWith(RobolectricTestRunner.class)
public class FamilyTest {
    private AppRun run;

    @Before
    public void setUp() throws Exception {
        run = new AppRun();
        // Granted on the shadow application, so a camera permission check the app makes finds it
        // allowed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // the beep of a found code (res/raw/beep): the media player needs to know its length
        DataSource.setFileDescriptorTransform((fd, offset) -> "beep");
        // The transform above maps every file descriptor to the data source named beep, and this
        // registers a 200 ms duration with no preparation delay for it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("beep"), new ShadowMediaPlayer.MediaInfo(200, 0));
    }

    @After
    public void tearDown() {
        // Clears the file-descriptor transform so it does not carry into later tests.
        DataSource.reset();
        run.stop();
    }

    /** Signs in, opens the scanner from the "my" tab, leaves its first-time help and starts the camera. */
    private QRZbarActivity scanner(String user, String password) {
        Activity screen = com.melsadex.join.homed.mobile.ningxia.FamilyTest.openMyRow(run, user, password, "扫一扫");
        assertEquals(QRZbarActivity.class, screen.getClass());
        ViewPager help = (ViewPager) screen.findViewById(R.id.code_pager);
        // Jumps to item 3 and lets the looper run; the loop then clicks each pager child whose
        // splash_text is visible, since the pager can hold neighbouring pages where it is hidden.
        help.setCurrentItem(3);
        run.idle(0);
        for (int i = 0; i < help.getChildCount(); i++) {
            View ok = help.getChildAt(i).findViewById(R.id.splash_text);
            if (ok.getVisibility() == View.VISIBLE) {
                ok.performClick();
            }
        }
        // The help's container must be gone once the help is left.
        assertEquals(View.GONE, screen.findViewById(R.id.fragment_code).getVisibility());
        SurfaceView preview = (SurfaceView) screen.findViewById(R.id.preview_view);
        // Robolectric's fake surface holder only records its callbacks, so surfaceCreated is
        // called here by hand on each one.
        for (SurfaceHolder.Callback c : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            c.surfaceCreated(shadowOf(preview).getFakeSurfaceHolder());
        }
        return (QRZbarActivity) screen;
    }

    /** Shows the camera a frame (NV21) with the code in its middle. */
    private void show(QRZbarActivity scanner, String code) throws Exception {
        Camera camera = ReflectionHelpers.getField(scanner, "mCamera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The code is a square half the shorter side: a 640x480 preview gives side 240, placed at
        // left 200 and top 120.
        int side = Math.min(size.width, size.height) / 2;
        BitMatrix matrix = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, side, side);
        // NV21 is a full-size luma plane of width*height bytes followed by interleaved chroma of
        // half that size, so 640x480 gives 460800 bytes.
        byte[] nv21 = new byte[size.width * size.height * 3 / 2];
        // Luma 0xff makes the frame white, and chroma 128 is neutral, so the frame has no colour.
        java.util.Arrays.fill(nv21, (byte) 0xff);
        java.util.Arrays.fill(nv21, size.width * size.height, nv21.length, (byte) 128);
        int left = (size.width - side) / 2, top = (size.height - side) / 2;
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                if (matrix.get(x, y)) {
                    // Only the luma plane is written: each set module becomes a black pixel at row
                    // top+y and column left+x, with the width as the row stride.
                    nv21[(top + y) * size.width + left + x] = 0;
                }
            }
        }
        // frames only when the clock moves: the spinner of a code being handled turns without end
        ShadowChoreographer.setPaused(true);
        // The frame goes straight to the scanner's previewCallback together with the camera, in
        // place of a frame the camera would deliver.
        scanner.previewCallback.onPreviewFrame(nv21, camera);
        run.idle(0);
    }

    private static String tip(Activity screen) {
        // Finds the dialog fragment tagged tipDialog and reads its content text; with no such
        // fragment or dialog shown, this throws a NullPointerException.
        DialogFragment tip = (DialogFragment) ((FragmentActivity) screen).getSupportFragmentManager().findFragmentByTag("tipDialog");
        return ((TextView) tip.getDialog().findViewById(R.id.dialog_content)).getText().toString();
    }

    @Test
    public void scansASetTopBoxLoginCode() throws Exception {
        QRZbarActivity scanner = scanner(Accounts.DEMO_USER, Accounts.DEMO_PASSWORD);
        FamilyRoutes family = FamilyRoutes.of(run.server);
        // The home id comes from the demo user's own account, so the code names that user's home.
        int home = run.server.getAccounts().find(Accounts.DEMO_USER).homeId;
        // The login code is semicolon-separated key=value text: homeid, the set-top box's device
        // number from the routes, and devicetype 1.
        show(scanner, "homeid=" + home + ";deviceno=" + family.stbDeviceNo() + ";devicetype=1");
        // the scanner closes on the server's answer, which may come after show()'s quiet time
        for (int i = 0; i < 30 && !scanner.isFinishing(); i++) {
            run.idle(0);
        }
        assertEquals("STB登录成功", ShadowToast.getTextOfLatestToast());
        // The routes record which user the set-top box was signed in as.
        assertEquals(Accounts.DEMO_USER, family.stbUser.userName);
        assertTrue(scanner.isFinishing());
    }

    @Test
    public void scansAJoinFamilyCode() throws Exception {
        // A second user scans, applying to join the demo user's home.
        QRZbarActivity scanner = scanner("laowang", "123456");
        // the code the super user's "扫码加入" page shows
        int home = run.server.getAccounts().find(Accounts.DEMO_USER).homeId;
        // Unlike the login code, this one is JSON, with homeid, accesstoken and devicetype 3.
        show(scanner, "{\"homeid\":" + home + ",\"accesstoken\":\"TOKEN50001001\",\"devicetype\":3}");
        assertEquals("申请关联成功，请等候管理员审批！", tip(scanner));
        // The scan's application is expected at index 1 of applies(), for this user and home, with
        // status 1.
        FamilyRoutes.Apply apply = FamilyRoutes.of(run.server).applies().get(1);
        assertEquals("laowang", apply.user.userName);
        assertEquals(home, apply.homeId);
        assertEquals(1, apply.status);
    }

    @Test
    public void refusesACodeThatIsNotTheApps() throws Exception {
        QRZbarActivity scanner = scanner(Accounts.DEMO_USER, Accounts.DEMO_PASSWORD);
        show(scanner, "https://example.com/hello");
        // A code in neither format is only echoed in a toast, with a trailing newline, and no
        // set-top box login is recorded.
        assertEquals("二维码： https://example.com/hello\n", ShadowToast.getTextOfLatestToast());
        assertEquals(null, FamilyRoutes.of(run.server).stbUser);
    }
}
