/*
 * Shows the signed-in user's profile as a list of rows and lets the user edit it, change the
 * avatar, unlink from a home or log out. onResume checks the theme and the login flag, then
 * getData loads the profile into userInfo, redraws the adapter and mirrors the fields into the
 * "homed" preferences. Wheel and date edits go through update or adjustbirth, and each refetches
 * with getData when the server returns ret 0. The avatar change runs camera or gallery, then crop,
 * then uploadFile on a worker thread, then mHandler, then cut, then uploadImage, and ends with
 * update("iconid"). Logout confirms in a dialog, then calls logout and wipes the stored session.
 */
package com.melsadex.join.homed.mobile.ningxia.account;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.net.http.AsyncHttpClient;
import cn.melsadex.android.net.http.AsyncHttpResponseHandler;
import cn.melsadex.android.net.http.RequestParams;
import cn.melsadex.android.net.imgcache.SharedImageFetcher;
import cn.melsadex.android.util.LogUtils;

import com.google.gson.Gson;
import com.melsadex.join.homed.Config;
import com.melsadex.join.homed.database.dbHelper;
import com.melsadex.join.homed.database.userInfo;
import com.melsadex.join.homed.entity.UserInfoObject;
import com.melsadex.join.homed.mobile.ningxia.BaseActivity;
import com.melsadex.join.homed.mobile.ningxia.R;
import com.melsadex.join.homed.mobile.ningxia.account.writeoff.WriteOffAccountActivity;
import com.melsadex.join.homed.mobile.ningxia.account.writeoff.WriteOffContentDialog;
import com.melsadex.join.homed.mobile.ningxia.font.Icon;
import com.melsadex.join.homed.mobile.ningxia.message.WebSocketManager;
import com.melsadex.join.homed.mobile.ningxia.utils.IntentUtils;
import com.melsadex.join.homed.mobile.ningxia.utils.PermissionUtil;
import com.melsadex.join.homed.mobile.ningxia.widget.DialogClickListener;
import com.melsadex.join.homed.mobile.ningxia.widget.MessageDialog;
import com.melsadex.join.homed.mobile.ningxia.widget.RoundImageView;
import com.melsadex.join.homed.utils.ToastUtils;
import com.melsadex.join.homed.utils.Utils;
import com.melsadex.join.homed.widget.WheelView;
import com.melsadex.join.mobile.application.MobileApplication;
import com.yanzhenjie.permission.PermissionListener;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCenterActivity extends BaseActivity {
    public static String TAG = MyCenterActivity.class.getSimpleName();
    public static String access_token = null;
    public static String nick_name = null;
    public static String default_icon = "http://apps.portal.example/sys_img/role/user0.jpg";

    private TextView title;
    private TextView mymessage;
    private ImageView back;
    private ListView mListView;
    /**
     * Created in initView. getData notifies it after a successful fetch, so every row is rebuilt
     * from the new userInfo.
     */
    MyCenterAdapter mAdapter;

    /**
     * Row identifiers are negative so they never equal the 0 that IDS uses for the header and
     * spacer rows. A switch on IDS[position] therefore never matches a spacer row.
     */
    static final int ID_USERNAME = -100;
    static final int ID_NICKNAME = -101;
    static final int ID_GENDER = -102;
    static final int ID_BIRTHDAY = -103;
    static final int ID_SHOW = -104;
    static final int ID_COLOR_TV = -105;
    static final int ID_COLOR_PHONE = -106;
    static final int ID_PORTAL = -107;
    static final int ID_CHANGEPWD = -108;
    static final int ID_PHONEBIND = -109;
    static final int ID_QQBIND = -110;
    static final int ID_ADDRESS = -111;
    static final int ID_LAST = -112;
    static final int ID_WRITEOFF = -113;

    /**
     * TITLES, IDS and RIGHT are parallel arrays of 17 entries, indexed by list position. Index 0
     * is the header. An empty title marks a spacer row. The last entry (index 16) is the
     * business-password row, which the adapter may hide or replace with the unlink button.
     */
    public String[] TITLES = {"", "", "用户名", "昵称", "性别", "生日", "名称显示", "", "电视换肤", "首页模式选择", "", "修改密码", "手机号验证", "", "家庭住址", "账号注销", "设置业务密码" };
    public int[] IDS = {0, 0, ID_USERNAME, ID_NICKNAME, ID_GENDER, ID_BIRTHDAY, ID_SHOW, 0, ID_COLOR_TV, ID_PORTAL, 0, ID_CHANGEPWD, ID_PHONEBIND, 0, ID_ADDRESS, ID_WRITEOFF, ID_LAST};
    public int[] RIGHT = {0, 0, 0, R.string.icon_right, R.string.icon_right, R.string.icon_right, R.string.icon_right, 0, R.string.icon_right, R.string.icon_right, 0, R.string.icon_right, R.string.icon_right, 0, 0, R.string.icon_right, R.string.icon_right} ;
    /**
     * The wheel value sent to the server is the selected index plus one. Picking GENDERS[0] sends
     * gender=1, which showInfo reads back as male. In the same way COLORS[i] becomes styleid i+1,
     * and SHOWS[0] becomes showname 1, the user name.
     */
    public String[] GENDERS = {"男", "女"};
    public String[] COLORS = {"儿童绿", "深海蓝"};
    public String[]  SHOWS = {"用户名", "昵称"};
    public String[] PORTALS = {"默认portal", "T型portal", "广告版", "右上推荐版", "左上推荐版", "左侧推荐版", "新版portal"};
    public UserInfoObject userInfo = null;
    /**
     * Only the date picker's positive button sets this flag. DateSet sends a birthday only while
     * it is true and clears it after sending, so a dismissal or cancel never triggers a request.
     */
    public Boolean setDateFlag = false;

    SharedPreferences homed;
    SharedPreferences.Editor editor;

    PopupWindow window;
    /**
     * Holds the theme that was current when the activity was created. onResume compares it with
     * Config.currentTheme to decide whether to rebuild the screen.
     */
    private int initTheme;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTheme = Config.currentTheme;
        setContentView(R.layout.activity_mycenter);

        // The same "homed" preferences hold the login flag that onResume reads. One editor is kept
        // and shared by saveData and the logout confirmation listener.
        homed = getSharedPreferences("homed", MODE_PRIVATE);
        editor = homed.edit();
        initView();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // A theme change made on another screen forces recreate(). The return skips the login
        // check and fetch for this instance, since a new instance will run onResume itself.
        if (initTheme != Config.currentTheme) {
            recreate();
            return;
        }

        // A login value of 0 means signed out, which the logout listener also writes. In that case
        // the screen closes instead of fetching a profile it has no token for.
        int login = homed.getInt("login", 0);

        if (login == 0) {
            onBackPressed();
        } else {
            getData();
        }

    }

    public void initView() {
        back = (ImageView) findViewById(R.id.title_back);
        title = (TextView) findViewById(R.id.title_text);
        title.setText("个人中心");
        mymessage = (TextView) findViewById(R.id.title_right);
        mymessage.setVisibility(View.INVISIBLE);
        mymessage.setText(R.string.icon_username);
        Icon.applyTypeface(mymessage);
        mListView = (ListView) findViewById(R.id.mycenter_list);
        mListView.setAdapter(mAdapter = new MyCenterAdapter());
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The handler is built on the main thread during onCreate, before any upload can start.
        // uploadFile runs on a worker thread and posts what=0 with the uploaded image URL, so cut
        // and its HTTP request start from the main thread.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    Bundle bundle = msg.getData();
                    String url = bundle.getString("url");
                    int width = bundle.getInt("width");
                    int height = bundle.getInt("width");
                    cut(url, width, height);
                }
                super.handleMessage(msg);
            }
        };
    }

    public void getData() {
        // 重新获取个人信息
        String url = Config.SERVER_ACCESS + "account/user/get_info?accesstoken=" + Config.access_token;
        // Each call bypasses the cache (NoCache), so a refetch after an edit always shows the
        // server's current values.
        JSONApiHelper.callJSONAPI(this, JSONApiHelper.CallbackType.NoCache, url, null, new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String content) {
                // A null content means the call failed. userInfo and the list are then left as
                // they were.
                if (content != null) {
                    Gson gson = new Gson();
                    // userInfo is replaced even when ret is not 0. The adapter checks ret itself
                    // and treats such a result as no info, leaving the value rows blank and not
                    // clickable.
                    userInfo = gson.fromJson(content, UserInfoObject.class);
                    // The list only redraws, and the info is only saved, when ret is 0. Otherwise the
                    // rows keep showing their last state, and item clicks stay disabled while no
                    // valid info has loaded.
                    if (userInfo.getRet() == 0) {
                        mAdapter.notifyDataSetChanged();
                        saveData();
                    }


                }
            }
        });
    }

    /**
     * Copies the fetched profile into preferences so that other code can read it without a
     * request. For example, the write-off row reads "phone" from here. The avatar URL is also
     * copied into Config.icon_url. commit() writes synchronously before returning.
     */
    public void saveData() {
        editor.putString("username", userInfo.getUser_name());
        editor.putInt("gender", userInfo.getGender());
        editor.putString("nickname", userInfo.getNick_name());
        editor.putString("birth", userInfo.getBirthday());
        // Only the first entry of home_list is stored, so the profile is expected to contain at
        // least one home.
        editor.putString("home", userInfo.getHome_list().get(0).getHome_name());
        editor.putInt("homeid", userInfo.getHome_list().get(0).getHome_id());
        editor.putString("phone", userInfo.getTelephone());
        editor.putInt("styleid", userInfo.getStyle_id());
        editor.putInt("showname", userInfo.getShow_name());
        editor.putString("icon_url", userInfo.getIcon_url().getIcon_140());
        Config.icon_url = userInfo.getIcon_url().getIcon_140();
        editor.putString("address", userInfo.getAddress());
        // The status is always stored as the fixed "normal" text, whatever the server returned.
        editor.putString("status", "正常");
        editor.putInt("qq_bind", userInfo.getQq_bind_flag());
        editor.commit();
    }

    /**
     * Picks the value text for a row from userInfo by the row's identifier. Rows with no case
     * here, such as the spacers, keep the text from their layout.
     */
    public void showInfo(int position, TextView info) {
        switch (IDS[position]) {
            case ID_USERNAME:
                info.setText(userInfo.getUser_name());
                break;
            case ID_NICKNAME:
                info.setText(userInfo.getNick_name());
                break;
            case ID_GENDER:
                // Any gender value other than 1 is shown as female, including 0.
                info.setText(userInfo.getGender() == 1 ? "男" : "女");
                break;
            case ID_BIRTHDAY:
                info.setText(userInfo.getBirthday());
                break;
            case ID_SHOW:
                info.setText(userInfo.getShow_name() == 1 ? "用户名" : "昵称");
                break;
            case ID_COLOR_TV:
                // A style of 0, or one above the number of COLORS, shows the first colour.
                // Otherwise style n shows COLORS[n-1]: style 2 shows the second name and style 1
                // the first.
                if (userInfo.getStyle_id() > COLORS.length) {
                    info.setText("儿童绿");
                } else {
                    info.setText(userInfo.getStyle_id() == 0 ? "儿童绿" : COLORS[userInfo.getStyle_id() - 1]);
                }
                break;
            case ID_PHONEBIND:
                // The server reports an unverified phone as the string "0", which is shown as
                // "unverified" instead of the number.
                info.setText(userInfo.getTelephone().equals("0") ? "未验证" : userInfo.getTelephone());
                break;
            case ID_ADDRESS:
                info.setText(userInfo.getAddress());
                // The address may be long, so this row is allowed to wrap onto several lines.
                info.setSingleLine(false);
                break;
            case ID_QQBIND:
                info.setText(userInfo.getQq_bind_flag() == 1 ? "已绑定" : "未绑定");
                break;
            case ID_PORTAL:
                info.setText("");
                break;
            case ID_LAST:
                info.setText("");
                break;
            default:
                break;
        }
    }

    /**
     * Opens a bottom sheet with a wheel of items preset to selection and sends the chosen index to
     * update under key. The dialog is shown before its window content is set, so the custom layout
     * replaces the default alert content instead of being replaced by it.
     */
    public void showDialog(final String key, final String[] items, int selection) {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        final Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_mycenter);
        window.setGravity(Gravity.BOTTOM);
        // Sets the window to full width and content height, so the sheet spans the bottom edge of
        // the screen.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        final TextView ok = (TextView) window.findViewById(R.id.dialog_ok);
        TextView cancel = (TextView) window.findViewById(R.id.dialog_cancel);
        final WheelView wheelView = (WheelView) window.findViewById(R.id.wheel_view);
        wheelView.setItems(Arrays.asList(items));
        wheelView.setSeletion(selection);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                // The dialog closes first. For example, choosing the second gender sends
                // update("gender", 2), and the list refreshes only after the server answers with
                // ret 0.
                update(key, wheelView.getSeletedIndex() + 1);

            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

    }

    @Override
    public void showTip(String content) {
        // Tips use MessageDialog type 105 under the fragment tag "tipDialog", shown through the
        // support fragment manager.
        MessageDialog messageDialog = MessageDialog.getInstance(105, content);
        messageDialog.show(getSupportFragmentManager(), "tipDialog");
    }

    /**
     * Builds the gallery-or-camera picker as a new focusable popup each time and stores it in
     * window, which picturelistener later dismisses.
     */
    public void showPopupwindow() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.select_picture, null);
        TextView gallery = (TextView) contentView.findViewById(R.id.picture_gallery);
        TextView camera = (TextView) contentView.findViewById(R.id.picture_camera);
        gallery.setOnClickListener(picturelistener);
        camera.setOnClickListener(picturelistener);
        window = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        window.setTouchable(true);
        window.setAnimationStyle(R.style.AnimBottom);
        ColorDrawable dw = new ColorDrawable(getResources().getColor(R.color.black_half_transparent));
        // The popup needs a background drawable. Here it also provides the half-transparent
        // dimming behind the two choices.
        window.setBackgroundDrawable(dw);
        // A tap anywhere on the popup outside the two choices closes it without choosing.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (window.isShowing()) {
                    window.dismiss();
                }
            }
        });
        // The popup is anchored to the list only to get a window token. Its place is always bottom
        // and centered.
        window.showAtLocation((View) findViewById(R.id.mycenter_list), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    View.OnClickListener picturelistener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The popup closes before either action, so it is not left on screen behind the camera
            // or gallery screen.
            if (window.isShowing()) {
                window.dismiss();
            }

            switch (v.getId()) {
                case R.id.picture_camera:
                    // The camera needs camera and storage permissions. openCamera runs only when
                    // all three are granted; otherwise a toast lists the denied ones.
                    PermissionUtil.checkAndRequestMorePermissions(MyCenterActivity.this, new String[]{
                                    android.Manifest.permission.CAMERA,
                                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    android.Manifest.permission.READ_EXTERNAL_STORAGE},
                            new PermissionListener() {

                                @Override
                                public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                                    openCamera();
                                }

                                @Override
                                public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                                    ToastUtils.toastShow(MyCenterActivity.this, PermissionUtil.getTipStr(MyCenterActivity.this, deniedPermissions));
                                }
                            }
                    );
                    break;
                case R.id.picture_gallery:
                    // The gallery pick needs no runtime permission here. Its result arrives in
                    // onActivityResult under PHOTO_REQUEST_GALLERY and goes on to crop.
                    Intent gIntent = new Intent(Intent.ACTION_PICK);
                    gIntent.setType("image/*");
                    startActivityForResult(gIntent, PHOTO_REQUEST_GALLERY);
                    break;
            }
        }
    };

    DialogClickListener mlistener = new DialogClickListener() {
        @Override
        public void onMessageDialogClick(int type) {
            // Type 102 opens the login screen. Type 104 clears every "homed" preference. Other
            // types do nothing.
            if (type == 102) {
                Intent intent = new Intent(MyCenterActivity.this, LoginActivity.class);
                startActivity(intent);
            } else if (type == 104) {
                SharedPreferences preferences = getSharedPreferences("homed", MODE_PRIVATE);
                preferences.edit().clear().commit();
            }
        }

        @Override
        public void onShareToFamilyDialogClick(int[] type) {

        }
    };

    /**
     * These request codes, together with 2002 for the phone binding screen, let onActivityResult
     * tell the results apart, so they must stay distinct.
     */
    private static final int PHOTO_REQUEST_CAMERA = 1;// 拍照
    private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
    private static final int PHOTO_REQUEST_CUT = 3;// 结果
    private static final String PHOTO_FILE_NAME = "temp_photo.jpg";
    /**
     * Sets the 250x250 crop size for the crop intent. The same numbers go to uploadFile and on to
     * the server-side cut.
     */
    private final int CROP_WIDTH = 250;
    private final int CROP_HEIGHT = 250;
    /**
     * tempFile is set only after a camera result and is deleted once the crop returns.
     * saveCropFile gets a fresh timestamped name on each crop and is read by the upload thread.
     */
    private File tempFile;
    private File cropFile;
    private File saveCropFile;

    private Handler mHandler;

    /**
     * When external storage is mounted, the camera is told to write the full photo to
     * temp_photo.jpg in the external cache. Without storage no output is set, and onActivityResult
     * then shows the no-storage toast. The try block also catches a missing camera app, logging it
     * and doing nothing else.
     */
    private void openCamera() {
        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (hasSdcard()) {
                File targetFile = new File(getExternalCacheDir(), PHOTO_FILE_NAME);
                Uri saveUri = Utils.fromFile(MyCenterActivity.this, targetFile);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, saveUri);
                // On Android 7 and later the Uri from Utils.fromFile is passed with read and write
                // grants so the camera app can write to it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                }
            }
            startActivityForResult(intent, PHOTO_REQUEST_CAMERA);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.i(TAG, "open cammera something happen:" + e.getMessage());
        }
    }

    /**
     * Launches the system crop activity for a 1:1 area scaled to 250x250 JPEG. The result is
     * written to a file instead of being returned as bitmap data, and the result arrives under
     * PHOTO_REQUEST_CUT.
     */
    private void crop(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", CROP_WIDTH);
        intent.putExtra("outputY", CROP_HEIGHT);
        intent.putExtra("outputFormat", "JPEG");
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("return-data", false);

        // A timestamp in the name gives each crop its own output file, so a file from an earlier
        // crop is not overwritten while it may still be uploading.
        saveCropFile = new File(getExternalCacheDir(), "app_crop_" + System.currentTimeMillis());
        Uri saveCropFileUri = Utils.fromFile(this, saveCropFile);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, saveCropFileUri);
        // Every activity that can handle the crop intent is granted read and write access to the
        // output Uri, so whichever crop app runs can write the result.
        List<ResolveInfo> resInfoList = getPackageManager()
                .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo resolveInfo : resInfoList) {
            String packageName = resolveInfo.activityInfo.packageName;
            grantUriPermission(packageName, saveCropFileUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }

        startActivityForResult(intent, PHOTO_REQUEST_CUT);
    }

    /**
     * Returns true only when external storage reports MEDIA_MOUNTED. The camera and crop files
     * live in the external cache directory.
     */
    private boolean hasSdcard() {
        String state = Environment.getExternalStorageState().toString();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    public void showOutDialog() {
        FragmentManager fm = getSupportFragmentManager();
        MessageDialog messageDialog = MessageDialog.getInstance(100);
        messageDialog.show(fm, "out");
        // Forces the pending fragment transaction from show() to run now, so the dialog is added
        // before setText, setVisible and the listener are applied to it.
        fm.executePendingTransactions();
        messageDialog.setText("  " + "退出后将无法使用" + getResources().getString(R.string.app_name) + "给您带来的视觉盛宴，确定退出？", "忍痛离开", "", "再留一会");
        messageDialog.setVisible(0, 0, View.GONE, 0);
        // The confirm button (type 102) of this dialog runs the mListener logout steps.
        messageDialog.setDialogClickListener(mListener);

    }

    /**
     * Button type 102 is the confirm choice. logout() builds its request from the session first,
     * then the local session is wiped.
     */
    DialogClickListener mListener = new DialogClickListener() {
        @Override
        public void onMessageDialogClick(int type) {
            switch (type) {
                case 102:
                    logout();
                    // The preferences are cleared first, then the signed-out defaults are written:
                    // login 0, token "0", identity -1 and rand_id 0. onResume closes this screen
                    // because login is 0.
                    editor.clear();
                    editor.putInt("login", 0);
                    editor.putString("access_token", "" + 0);
                    editor.putInt("identity", -1);
                    editor.putInt("rand_id", 0);
                    editor.commit();

                    // The local database keeps a row for the current user id. Its state is set to
                    // 0 and written back with insertUser; if no row exists, the step is skipped.
                    userInfo info = dbHelper.getInstance(MyCenterActivity.this).getUser("" + Config.user_id);
                    if (info != null) {
                        info.setState(0);
                        dbHelper.getInstance(MyCenterActivity.this).insertUser(info);
                    }

                    // The application's alarm is cancelled only when an info object is set, so a
                    // missing one is not passed on.
                    if (MobileApplication.info != null) {
                        MobileApplication.sApp.cancelAlarm(MobileApplication.info);
                    }
                    // The message socket is closed and Config is re-initialised from the reset
                    // preferences, so nothing keeps using the old session.
                    WebSocketManager.getInstance(MyCenterActivity.this).abortWebsocket();
                    Config.initHomedPreferences(MyCenterActivity.this, false);
                    break;
            }

        }

        @Override
        public void onShareToFamilyDialogClick(int[] type) {

        }
    };

    /**
     * Handles the unlink confirmation dialog. Only the confirm button (type 102) calls
     * cancelRelevance; every other type does nothing.
     */
    DialogClickListener listener = new DialogClickListener() {
        @Override
        public void onMessageDialogClick(int type) {
            switch (type) {
                case 102:
                    cancelRelevance();
                    break;
                default:
                    break;
            }

        }

        @Override
        public void onShareToFamilyDialogClick(int[] type) {

        }
    };

    /**
     * Posts the JSON body {"accesstoken": token, key: value} to adjust_info. For example,
     * update("styleid", 2) changes the TV colour to the second entry. On ret 0 getData refetches
     * and the list shows the new value; any other ret shows the failure tip. Both the wheel
     * dialogs and the avatar chain (with "iconid") end here.
     */
    public void update(String key, long value) {
        String updateUrl = Config.SERVER_ACCESS + "account/user/adjust_info";
        JSONObject indentify = new JSONObject();
        AsyncHttpClient mClient = new AsyncHttpClient();

        HttpEntity entity = null;
        try {
            indentify.put("accesstoken", Config.access_token);
            indentify.put(key, value);
            entity = new StringEntity(indentify.toString(), "UTF-8");
            LogUtils.i(TAG, "adjust: " + key + "=" + value);
        } catch (JSONException e1) {
            e1.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        mClient.post(this, updateUrl, entity, "text/html", new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                try {
                    LogUtils.d(TAG, content);
                    // A reply that is not JSON or lacks "ret" throws here and is only printed, so
                    // neither a refresh nor a tip follows.
                    JSONObject update = new JSONObject(content);
                    int ret = update.getInt("ret");
                    if (ret == 0) {
                        getData();
                    } else {
                        showTip("修改失败！");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                super.onSuccess(content);
            }
        });
    }

    /**
     * Asks the server to unlink the user from Config.home_id. On ret 0 the screen closes;
     * otherwise the failure tip is shown. Null content or unreadable JSON leaves the screen as it
     * is.
     */
    public void cancelRelevance() {
        String url = Config.SERVER_ACCESS + "account/user/cancel_relevance?accesstoken=" + Config.access_token
                + "&homeid=" + Config.home_id;
        JSONApiHelper.callJSONAPI(this, JSONApiHelper.CallbackType.NoCache, url, null, new JSONApiHelper.StringResponseListener() {

            @Override
            public void onResponse(String content) {
                if (content != null) {
                    LogUtils.i(TAG, content);
                    try {
                        JSONObject jb = new JSONObject(content);
                        int ret = jb.getInt("ret");
                        if (ret == 0) {
                            onBackPressed();
                        } else {
                            showTip("解除关联失败！");
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Does the same as update but sends the birthday as a string, because update only takes a long
     * value. On ret 0 getData refetches the profile.
     */
    public void adjustbirth(String date) {
        String updateUrl = Config.SERVER_ACCESS + "account/user/adjust_info";
        JSONObject indentify = new JSONObject();
        AsyncHttpClient mClient = new AsyncHttpClient();

        HttpEntity entity = null;
        try {
            indentify.put("accesstoken", Config.access_token);
            indentify.put("birthday", date);
            LogUtils.i(TAG, "adjust para: birthday=" + date);
            entity = new StringEntity(indentify.toString(), "UTF-8");
        } catch (JSONException e1) {
            e1.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        mClient.post(this, updateUrl, entity, "text/html", new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                try {
                    LogUtils.d(TAG, content);
                    JSONObject update = new JSONObject(content);
                    int ret = update.getInt("ret");
                    if (ret == 0) {
                        LogUtils.i(TAG, "adjust birth :" + content);
                        getData();
                    } else {
                        showTip("修改失败！");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                super.onSuccess(content);
            }
        });
    }

    DatePickerDialog.OnDateSetListener DateSet = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            if (setDateFlag) {
                // The picker's month starts at 0, so 1 is added, and the parts are not
                // zero-padded. Year 1990, monthOfYear 4 and day 7 give "1990-5-7".
                String date = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                adjustbirth(date);
                setDateFlag = false;
            }
        }
    };

    /**
     * Sends the device id and token to the logout endpoint, using the application object as
     * context. Whatever ret the server returns, a tourist login is then started, and both its
     * success and failure open the login screen. Null content or a reply without "ret" closes this
     * screen instead.
     */
    public void logout() {
        String url = Config.SERVER_ACCESS + "account/logout";
        RequestParams cookie = new RequestParams();
        cookie.put("deviceid", "" + Config.deviceid);
        cookie.put("accesstoken", Config.access_token);
        JSONApiHelper.callJSONAPI(MobileApplication.sApp, JSONApiHelper.CallbackType.NoCache, url,
                cookie, new JSONApiHelper.StringResponseListener() {

                    @Override
                    public void onResponse(String content) {
                        if (content != null) {
                            try {
                                JSONObject switchIdentity = new JSONObject(content);
                                int ret = switchIdentity.getInt("ret");
                                Tourist.getInstance(MyCenterActivity.this).login(new Tourist.TouristLoginListener() {
                                    @Override
                                    public void complete() {
                                        LogUtils.i(TAG, "complete");
                                        Intent intent = new Intent(MyCenterActivity.this, LoginActivity.class);
                                        // NEW_TASK together with CLEAR_TASK ends every activity in
                                        // the task, so Back cannot return to the profile of the
                                        // account that just logged out.
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        startActivity(intent);
                                    }

                                    @Override
                                    public void onFailure() {
                                        LogUtils.i(TAG, "onFailure");
                                        Intent intent = new Intent(MyCenterActivity.this, LoginActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        startActivity(intent);
                                    }
                                });
                                String ret_msg = switchIdentity.getString("ret_msg");
                                LogUtils.i(TAG, "退出的是 deviceid: " + Config.deviceid);
                                LogUtils.i(TAG, "logout " + content);

                            } catch (JSONException e) {
                                onBackPressed();
                                e.printStackTrace();
                            }

                        } else {
                            onBackPressed();
                        }
                    }
                });
    }


    /**
     * Builds each row from a fresh inflate and ignores convertView. Because of this, the four row
     * layouts never need view-type recycling, and every redraw rebinds listeners to the current
     * userInfo.
     */
    class MyCenterAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A super user (1) or a home_id of 0 drops the last row, giving 16 rows. Otherwise all
            // 17 rows show, and getType decides what row 16 looks like.
            return ((Config.is_super_user == 1) || (Config.home_id == 0)) ? TITLES.length - 1 : TITLES.length;
        }

        /**
         * 0 是头 1 是空， 2是正常显示 3是取消关联
         */
        public int getType(int position) {
            int type = 0;
            // Row 16 becomes the unlink button (type 3) when is_super_user is 0. With any other
            // value it is a normal value row, the business-password entry.
            if (position == TITLES.length - 1) {
                type = 2;
                if (Config.is_super_user == 0) {
                    type = 3;
                }
            } else if (position == 0) {
                type = 0;
            } else {
                // Any other position is classed by its title. Index 7, with an empty title, is a
                // spacer (1); index 3, the nickname, is a value row (2).
                if (TextUtils.isEmpty(TITLES[position])) {
                    type = 1;
                } else {
                    type = 2;
                }
            }
            return type;
        }

        @Override
        public Object getItem(int position) {
            return TITLES.length;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // The row's type decides which of the four layouts is inflated and which listeners are
            // bound.
            int type = getType(position);

            if (type == 0) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.mycenter_item0, parent, false);

                RoundImageView icon = (RoundImageView) convertView.findViewById(R.id.mycenter_icon);
                TextView username = (TextView) convertView.findViewById(R.id.mycenter_username);
                TextView web_icon = (TextView) convertView.findViewById(R.id.mycenter_webicon);
                Icon.applyTypeface(web_icon);
                Button logout = (Button) convertView.findViewById(R.id.logout);

                // The avatar and the logout button respond even before the profile loads. Tapping
                // the avatar starts the picture picker; tapping logout opens the confirmation.
                icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showPopupwindow();
                    }
                });
                logout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showOutDialog();
                    }
                });
                // The avatar and name are filled only after a successful load. A show_name of 1
                // displays the user name, 2 displays the nickname, and any other value leaves the
                // layout's text.
                if (userInfo != null) {
                    if (userInfo.getRet() == 0) {

                        SharedImageFetcher.getSharedFetcher(MyCenterActivity.this).loadImage(userInfo.getIcon_url().getIcon_140(), icon);
                        if (userInfo.getShow_name() == 1) {
                            username.setText(userInfo.getUser_name());
                        } else if (userInfo.getShow_name() == 2) {
                            username.setText(userInfo.getNick_name());
                        }
                    }
                }

                return convertView;
            } else if (type == 1) {
                // Spacer rows use a separate layout and get no data or listeners.
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_find1, parent, false);
            } else if (type == 2) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.mycenter_item2, parent, false);
                TextView title = (TextView) convertView.findViewById(R.id.mycenter_title);
                TextView info = (TextView) convertView.findViewById(R.id.mycenter_info);
                ImageView more = (ImageView) convertView.findViewById(R.id.mycenter_more);
                title.setText(TITLES[position]);
                // 没有用户信息时不响应点击
                if (userInfo == null || userInfo.getRet() != 0) {
                    return convertView;
                }
                // Values are filled only once valid info exists, after the early return above.
                showInfo(position, info);
                // The user name, address and portal rows hide the arrow. Those rows also have no
                // case in the click switch below, so a tap on them does nothing.
                if ((IDS[position] == ID_USERNAME) || (IDS[position] == ID_ADDRESS) || (IDS[position] == ID_PORTAL)) {
                    more.setVisibility(View.GONE);
                } else {
                    more.setVisibility(View.VISIBLE);
                }
                if (IDS[position] == ID_PORTAL) {
                    title.setTextColor(Color.parseColor("#C0C0C0"));
                } else {
                    title.setTextColor(getResources().getColor(R.color.mycenter_item0_username_color));
                }

                // Only the click region of the row, not the whole list item, starts the edit for
                // that row.
                View click = convertView.findViewById(R.id.click_region);
                click.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int itemid = IDS[position];
                        switch (itemid) {
                            case ID_NICKNAME:
                                Intent nickNameIntent = new Intent(MyCenterActivity.this, ChangeInfoActivity.class);
                                // ChangeInfoActivity picks its screen from "type": 0 nickname, 1
                                // phone, 2 password, 3 business password, 11 phone colour. The
                                // nickname bundle marks this as the user's own record, not a
                                // member's.
                                nickNameIntent.putExtra("type", 0);
                                Bundle bundle2 = new Bundle();
                                bundle2.putBoolean("member", false);
                                bundle2.putString("userid", "");
                                nickNameIntent.putExtra("data", bundle2);
                                startActivity(nickNameIntent);

                                break;
                            case ID_GENDER:
                                // The wheel starts on the current value: gender 1 selects index 0,
                                // and anything else selects index 1.
                                int selection1 = userInfo.getGender() == 1 ? 0 : 1;
                                showDialog("gender", GENDERS, selection1);
                                break;
                            case ID_COLOR_TV:
                                // A style of 0 also selects the first colour. Style 2 selects
                                // index 1, matching the +1 that showDialog adds when sending.
                                int selection3 = userInfo.getStyle_id() == 0 ? 0 : userInfo.getStyle_id() - 1;
                                showDialog("styleid", COLORS, selection3);
                                break;
                            case ID_COLOR_PHONE:
                                Intent colorIntent = new Intent(MyCenterActivity.this, ChangeInfoActivity.class);
                                colorIntent.putExtra("type", 11);
                                startActivity(colorIntent);
                                break;
                            case ID_BIRTHDAY:

                                // The picker opens on 1970-1-1 when the stored birthday is
                                // "0000-00-00" or has fewer than three parts. "1990-05-07" opens
                                // on 1990, 5 and 7, with the month lowered by one for the picker.
                                int year = 1970;
                                int month = 1;
                                int day = 1;

                                Calendar c = Calendar.getInstance();
                                String datestr = userInfo.getBirthday();
                                if (!datestr.equals("0000-00-00") && (datestr.split("-").length >= 3)) {
                                    year = Integer.valueOf(datestr.split("-")[0]);
                                    month = Integer.valueOf(datestr.split("-")[1]);
                                    day = Integer.valueOf(datestr.split("-")[2]);
                                }
                                // The wrapper gives the date picker a Holo light dialog look with
                                // no action bar.
                                DatePickerDialog dpd = new DatePickerDialog(new ContextThemeWrapper(MyCenterActivity.this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar), DateSet, year, month - 1, day);

                                dpd.setCancelable(true);
                                dpd.setCanceledOnTouchOutside(true);
                                DatePicker datePicker = dpd.getDatePicker();
                                Calendar cc = Calendar.getInstance();
                                cc.set(0, 0, 0);
                                datePicker.setMinDate(cc.getTimeInMillis());
                                // The latest selectable day is today, so a future birthday cannot
                                // be chosen.
                                datePicker.setMaxDate(c.getTimeInMillis());
                                // The positive button is replaced so that it can set the flag
                                // first. Passing the click on to the dialog's own onClick then
                                // makes DatePickerDialog call DateSet with the chosen date.
                                dpd.setButton(DatePickerDialog.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        setDateFlag = true;
                                        dpd.onClick(dialog, which);
                                    }
                                });

                                dpd.setButton(DatePickerDialog.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        setDateFlag = false;
                                    }
                                });
                                dpd.show();
                                break;
                            case ID_SHOW:
                                int selection2 = userInfo.getShow_name() == 1 ? 0 : 1;
                                showDialog("showname", SHOWS, selection2);
                                break;
                            case ID_CHANGEPWD:
                                Intent pwdIntent = new Intent(MyCenterActivity.this, ChangeInfoActivity.class);
                                pwdIntent.putExtra("type", 2);
                                startActivity(pwdIntent);
                                break;
                            case ID_PHONEBIND:
                                Intent intent = new Intent(MyCenterActivity.this, ChangeInfoActivity.class);
                                intent.putExtra("type", 1);
                                Bundle bundle = new Bundle();
                                // The "bind" flag says whether the stored phone is a mobile
                                // number. Request code 2002 makes onActivityResult refetch the
                                // profile when that screen returns OK.
                                bundle.putBoolean("bind", PhoneBindFragment.isMobileNo(userInfo.getTelephone()));
                                bundle.putString("number", userInfo.getTelephone());
                                intent.putExtra("data", bundle);
                                startActivityForResult(intent, 1001 * 2);
                                break;
                            case ID_LAST:
                                Intent business = new Intent(MyCenterActivity.this, ChangeInfoActivity.class);
                                business.putExtra("type", 3);
                                startActivity(business);
                                break;
                            case ID_WRITEOFF:
                                // Write-off is allowed only for identities 5 to 9 whose phone, as
                                // saved by saveData, is non-empty and starts with "1". Otherwise a
                                // dialog explains the missing phone or the unsupported identity.
                                int identity = Config.user_identity;
                                String phone = getSharedPreferences("homed", MODE_PRIVATE).getString("phone", "");
                                LogUtils.i(TAG, "towriteooff:  identity: " + identity + "  phone2:" + phone);
                                if (identity >= 5 && identity <= 9) {
                                    if (TextUtils.isEmpty(phone) || !phone.startsWith("1")) {
                                        new WriteOffContentDialog().setContent(getResources().getString(R.string.writeoff_dialog_nophone_content)).show(getFragmentManager(), "identity");
                                    } else {
                                        IntentUtils.startActivity(MyCenterActivity.this, WriteOffAccountActivity.class);
                                    }
                                } else {
                                    new WriteOffContentDialog().setContent(getResources().getString(R.string.writeoff_dialog_identity_content)).show(getFragmentManager(), "identity");
                                }
                                break;
                        }
                    }
                });
            } else if (type == 3) {
                // The unlink row's button opens a yes/no dialog built the same way as the logout
                // one. The dialog's listener calls cancelRelevance on confirm.
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.userinfo_item3, parent, false);
                Button cancelrelevance = (Button) convertView.findViewById(R.id.cancel_relevance);
                cancelrelevance.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        FragmentManager fm = getSupportFragmentManager();
                        MessageDialog messageDialog = MessageDialog.getInstance(100);
                        messageDialog.show(fm, "cancel relevance");
                        fm.executePendingTransactions();
                        messageDialog.setText("取消关联将解除与该家庭的关联，是否继续？", "是", "", "否");
                        messageDialog.setVisible(0, 0, View.GONE, 0);
                        messageDialog.setDialogClickListener(listener);
                    }
                });
            }

            // Spacer and unlink rows reach this return. Header rows and value rows without loaded
            // info return earlier.
            return convertView;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results return here, so nothing is cropped or uploaded and the super
        // call is skipped.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == PHOTO_REQUEST_GALLERY) {
            if (data != null) {
                Uri uri = data.getData();
                crop(uri);
            }
        } else if (requestCode == PHOTO_REQUEST_CAMERA) {
            // The camera gives back no Uri because it wrote to the file named in openCamera. That
            // file is rebuilt from the same cache path and cropped.
            if (hasSdcard()) {
                tempFile = new File(getExternalCacheDir(), PHOTO_FILE_NAME);
                crop(Utils.fromFile(this, tempFile));
            } else {
                Toast.makeText(this, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == PHOTO_REQUEST_CUT) {
            LogUtils.i(TAG, "crop return ");
            try {
                // The upload runs on its own thread because it does blocking network I/O, which
                // Android does not allow on the main thread.
                Thread liveThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        uploadFile(saveCropFile.getPath(), CROP_WIDTH, CROP_HEIGHT);
                    }
                });
                liveThread.start();
                // The camera original is deleted right after the upload thread starts. After a
                // gallery pick, tempFile is null unless an earlier camera photo set it.
                if (tempFile != null) {
                    boolean result = tempFile.delete();
                    LogUtils.i(TAG, "delete = " + result);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == 1001 * 2) {
            // After the phone binding screen returns, the same login check as in onResume runs:
            // close if signed out, otherwise refetch.
            int login = homed.getInt("login", 0);

            if (login == 0) {
                onBackPressed();
            } else {
                getData();
            }
        }


        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Runs on a worker thread. Sends the cropped file at the given local path as a hand-built
     * multipart POST to the icon path named after the user id. It then reads the JSON reply and
     * passes its "url" to mHandler. Any exception is only logged, so no message is sent and the
     * avatar chain stops.
     */
    private void uploadFile(String uploadurl, final int width, final int height) {
        String end = "\r\n";
        String twoHyphens = "--";
        String boundary = "AaB03x";
        String actionUrl = Config.SERVER_SLAVE + "httpdocsup/ius/icon/" + Config.user_id + "_140x140.jpg";
        try {
            URL url = new URL(actionUrl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setRequestProperty("Content-Type", "multipart/form-data;" + "boundary=" + boundary);
            DataOutputStream ds = new DataOutputStream(conn.getOutputStream());
            // The body is "--AaB03x", a CRLF, the part header for field file1, a blank line, the
            // file bytes, a CRLF and the closing "--AaB03x--" with a CRLF.
            ds.writeBytes(twoHyphens + boundary + end);
            ds.writeBytes("Content-Disposition: form-data; " + "name=\"file1\";filename=\"" + "newimage" + ".jpg" + "\"" + end);
            ds.writeBytes(end);
            FileInputStream fStream = new FileInputStream(uploadurl);
            int bufferSize = 1024;
            byte[] buffer = new byte[bufferSize];
            int length = -1;
            // The file is copied in 1024-byte chunks. read returns -1 at the end, which stops the
            // loop.
            while ((length = fStream.read(buffer)) != -1) {
                ds.write(buffer, 0, length);
            }
            ds.writeBytes(end);
            ds.writeBytes(twoHyphens + boundary + twoHyphens + end);

            fStream.close();
            ds.flush();
            // Asking for the input stream completes the request and waits for the server's reply.
            InputStream is = conn.getInputStream();
            StringBuffer b = new StringBuffer();
            int ch;
            // The reply is read one byte at a time, and each byte is added to the buffer as one
            // char.
            while ((ch = is.read()) != -1) {
                b.append((char) ch);
            }
            LogUtils.i(TAG, "上传成功" + b.toString().trim());
            JSONObject jsonObject = new JSONObject(b.toString().trim());
            String url1 = jsonObject.getString("url");
            Message msg = new Message();
            msg.what = 0;
            Bundle bundle = new Bundle();
            bundle.putString("url", url1);
            bundle.putInt("width", width);
            bundle.putInt("height", height);
            msg.setData(bundle);
            // The message carries the URL and crop size back to the main-thread handler, which
            // calls cut.
            mHandler.sendMessage(msg);
            ds.close();

        } catch (Exception e) {
            LogUtils.i(TAG, "上传失败" + e);
        }
    }

    /**
     * Asks the image server to cut a region from x=0, y=0 with the given width and height from the
     * uploaded picture. With the 250x250 crop this covers the whole image. On ret 0 the returned
     * URL goes to uploadImage; otherwise the avatar failure tip is shown.
     */
    void cut(String url, int width, int height) {
        String cuturl = Config.SERVER_SLAVE + "image/cut";
        JSONObject indentify = new JSONObject();
        AsyncHttpClient mClient = new AsyncHttpClient();

        HttpEntity entity = null;
        try {
            indentify.put("accesstoken", Config.access_token);

            indentify.put("pictureurl", url);
            indentify.put("x", 0);
            indentify.put("y", 0);
            indentify.put("width", width);
            indentify.put("height", height);
            entity = new StringEntity(indentify.toString(), "UTF-8");
            LogUtils.i(TAG, "cut: " + url + " " + width + "x" + height);
        } catch (JSONException e1) {
            e1.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        mClient.post(this, cuturl, entity, "text/html", new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                LogUtils.i(TAG, "cut success");
                try {
                    LogUtils.d(TAG, content);
                    JSONObject indentify = new JSONObject(content);
                    int ret = indentify.getInt("ret");
                    if (ret == 0) {
                        String url1 = indentify.getString("url");
                        try {
                            // A returned URL that cannot be parsed is only printed, so the chain
                            // stops without a tip.
                            uploadImage(new URL(url1));
                        } catch (MalformedURLException e) {
                            e.printStackTrace();
                        }
                    } else {
                        showTip("修改头像失败！");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                super.onSuccess(content);
            }
        });
    }

    /**
     * Registers the cut image's URL as an account icon. The URL is added to the query string as
     * its plain string form. On ret 0 the new iconid goes to update, whose refetch makes the
     * header load the new avatar; any other ret shows the upload failure tip.
     */
    void uploadImage(URL url) {
        String urll = Config.SERVER_ACCESS + "account/icon/add?accesstoken=" + Config.access_token + "&url=" + url;
        JSONApiHelper.callJSONAPI(this, JSONApiHelper.CallbackType.NoCache, urll, null, new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String content) {
                if (content != null) {
                    LogUtils.i(TAG, "uploadImage: " + content);
                    try {
                        JSONObject jsonObject = new JSONObject(content);
                        int ret = jsonObject.getInt("ret");

                        if (ret == 0) {
                            long iconid = jsonObject.getLong("iconid");
                            update("iconid", iconid);
                        } else {
                            showTip("上传头像失败！");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

}
