/*
 * Exercises the feedback form reached from the settings of the "my" tab, both with a picture
 * picked in the app's album and with an empty message. Pictures is registered as the media store
 * provider, so the album lists one PNG that the test writes itself. The test walks from the
 * feedback form to the album and back, submits, and checks what FeedbackRoutes recorded on
 * run.server: the suggestion text, the uploaded photo and its URL in picurl. The result the screen
 * reports is read from the dialog tagged MessageDialog.
 */
package com.melsadex.join.homed.mobile.ningxia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.JsonObject;
import com.melsadex.join.homed.mobile.ningxia.account.ChangeInfoActivity;
import com.melsadex.join.homed.photo.AlbumActivity;

import homedserver.FeedbackRoutes;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

/** Feedback from the settings of the "my" tab, with a photo picked in the app's album. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {
    private AppRun run;

    @Before
    public void setUp() throws Exception {
        run = new AppRun();
    }

    @After
    public void tearDown() {
        run.stop();
    }

    /** The phone's media store as the album reads it: one picture, no thumbnails. */
    public static class Pictures extends ContentProvider {
        /**
         * The test sets this before any query; it is the file path reported in the single picture
         * row.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor takes the caller's projection as its columns and the four values fill
            // them in order, so the projection must have exactly four columns or
            // MatrixCursor.addRow throws IllegalArgumentException. Any other URI gets an empty
            // cursor.
            MatrixCursor c = new MatrixCursor(projection);
            if (uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)) {
                c.addRow(new Object[] {"31", path, "7", "Camera"});
            }
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Opens 意见反馈 in the settings of the "my" tab. */
    private FragmentActivity feedback() {
        // Signs in, opens the settings of the "my" tab and taps 意见反馈, all through the helpers of
        // MyTest.
        Activity set = MyTest.settings(run, MyTest.myTab(run));
        MyTest.tapRow(run, (ListView) set.findViewById(R.id.set_list), "意见反馈");
        FragmentActivity screen = (FragmentActivity) run.settle(0);
        assertEquals(ChangeInfoActivity.class, screen.getClass());
        return screen;
    }

    /** The text of the message the screen shows. */
    private static String message(FragmentActivity screen) {
        // Returns the texts of the dialog's window as one list string, so callers can test with
        // contains across all of them.
        DialogFragment dialog = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("MessageDialog");
        return AppRun.texts(dialog.getDialog().getWindow().getDecorView()).toString();
    }

    @Test
    public void feedbackIsSentWithAPhotoPickedInTheAlbum() throws Exception {
        // An 8x8 red PNG in the app's external files directory gives the album a real, non-empty
        // file, whose bytes are later compared with what the server received.
        File photo = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "IMG_0031.png");
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        FileOutputStream out = new FileOutputStream(photo);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        assertTrue(photo.length() > 0);
        Pictures.path = photo.getPath();
        Pictures pictures = new Pictures();
        pictures.onCreate();
        // Media store queries from the app now reach Pictures, so the album's image query returns
        // this one row.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, pictures);

        FragmentActivity screen = feedback();
        ((EditText) screen.findViewById(R.id.input_feedback)).setText("回看节目偶尔卡顿");
        GridView grid = (GridView) screen.findViewById(R.id.noScrollgridview);
        // The first tile of the grid is the add tile, and clicking it opens the album.
        grid.getChildAt(0).performClick();
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        // The screen is paused by hand before the album opens over it, to match the resume that is
        // called once the album finishes; after that resume the grid holds two tiles.
        instrumentation.callActivityOnPause(screen);
        Activity album = run.settle(0);
        assertEquals(AlbumActivity.class, album.getClass());
        GridView pictureGrid = (GridView) album.findViewById(R.id.myGrid);
        pictureGrid.getChildAt(0).findViewById(R.id.toggle_button).performClick();
        // Toggling the first picture sets the album title to 1/9.
        assertEquals("1/9", AppRun.texts(album.findViewById(R.id.title_text)).get(0));
        album.findViewById(R.id.title_right).performClick();
        assertTrue(album.isFinishing());
        instrumentation.callActivityOnResume(screen);
        run.idle(0);
        assertEquals("the picture and the add tile", 2, grid.getAdapter().getCount());

        screen.findViewById(R.id.submit).performClick();
        run.idle(300);
        List<JsonObject> sent = FeedbackRoutes.of(run.server).suggestions();
        assertEquals(1, sent.size());
        assertEquals("回看节目偶尔卡顿", sent.get(0).get("content").getAsString());
        Map<String, String> photos = FeedbackRoutes.of(run.server).photos();
        assertEquals(1, photos.size());
        String url = photos.keySet().iterator().next();
        // picurl is a JSON array string that holds the single uploaded URL, e.g. ["<url>"].
        assertEquals("[\"" + url + "\"]", sent.get(0).get("picurl").getAsString());
        // The server keeps upload bodies as strings, so the file is read the same way, as UTF-8,
        // for the comparison.
        assertEquals(new String(Files.readAllBytes(photo.toPath()), "UTF-8"), photos.get(url));
        assertTrue(message(screen), message(screen).contains("反馈成功，您的意见我们将尽快处理！"));

        // a second feedback, without a photo, carries none
        ((EditText) screen.findViewById(R.id.input_feedback)).setText("直播偶尔没有声音");
        screen.findViewById(R.id.submit).performClick();
        run.idle(300);
        sent = FeedbackRoutes.of(run.server).suggestions();
        // The second suggestion's picurl is JSON null rather than an array.
        assertEquals(2, sent.size());
        assertTrue(String.valueOf(sent.get(1).get("picurl")), sent.get(1).get("picurl").isJsonNull());
    }

    @Test
    public void emptyFeedbackIsNotSent() {
        FragmentActivity screen = feedback();
        // Submitting with the field untouched shows the empty-content message and sends nothing to
        // the server.
        screen.findViewById(R.id.submit).performClick();
        run.idle(0);
        assertTrue(message(screen), message(screen).contains("意见内容不能为空，请重新输入！"));
        assertEquals(0, FeedbackRoutes.of(run.server).suggestions().size());
    }
}
