/*
 * Runs a camera preview whose frames are decoded by ZBar on a background task, then classifies the
 * decoded text and acts on it: logging the phone in through a set-top box, logging a box or PC in
 * with the phone's token, joining a family (home), or starting cross-screen playback. Frames flow
 * from previewCallback into AsyncDecode, whose onPostExecute calls getType, then getMapData for
 * the "key=value;" forms, then code to dispatch. Most network work goes through JSONApiHelper
 * callbacks; mobilelogin instead runs on its own thread and posts its result to mHandler. A
 * timeout message is armed when the preview starts and removed once a code is handled. Only one
 * code per resume is handled, guarded by handlermessage, and none while the first-launch help
 * fragment holds first true.
 */
package com.melsadex.join.homed.qrcode.zbar;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.melsadex.android.Logger;
import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.net.http.RequestParams;
import cn.melsadex.android.util.HttpUtils;
import cn.melsadex.android.util.IOUtils;
import cn.melsadex.android.util.LogUtils;

import com.google.gson.Gson;
import com.melsadex.join.homed.utils.GsonUtils;
import com.google.gson.GsonBuilder;
import com.melsadex.join.homed.Config;
import com.melsadex.join.homed.database.dbHelper;
import com.melsadex.join.homed.database.userInfo;
import com.melsadex.join.homed.entity.EventDetail;
import com.melsadex.join.homed.entity.Logininfo;
import com.melsadex.join.homed.entity.TypeListObject;
import com.melsadex.join.homed.entity.UserInfoObject;
import com.melsadex.join.homed.entity.VideoDetail;
import com.melsadex.join.homed.mobile.ningxia.BaseActivity;
import com.melsadex.join.homed.mobile.ningxia.HandleQrcodeFragment;
import com.melsadex.join.homed.mobile.ningxia.MainActivity;
import com.melsadex.join.homed.mobile.ningxia.R;
import com.melsadex.join.homed.mobile.ningxia.UserListFragment;
import com.melsadex.join.homed.mobile.ningxia.VideoView_Movie;
import com.melsadex.join.homed.mobile.ningxia.VideoView_TV;
import com.melsadex.join.homed.mobile.ningxia.account.AddAccountFragment;
import com.melsadex.join.homed.mobile.ningxia.account.LoginActivity;
import com.melsadex.join.homed.mobile.ningxia.utils.PermissionUtil;
import com.melsadex.join.homed.mobile.ningxia.widget.DialogClickListener;
import com.melsadex.join.homed.mobile.ningxia.widget.ExpandCollapseAnimation;
import com.melsadex.join.homed.mobile.ningxia.widget.MessageDialog;
import com.melsadex.join.homed.utils.DeviceUtils;
import com.melsadex.join.mobile.application.MobileApplication;
import com.yanzhenjie.permission.PermissionListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.ImageScanner;
import net.sourceforge.zbar.Symbol;
import net.sourceforge.zbar.SymbolSet;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Initial the camera 整个活动的功能：启动相机，开启扫描线程，展示扫描的结果
 */
public class QRZbarActivity extends BaseActivity implements SurfaceHolder.Callback {

    /**
     * Asks for camera and storage permissions, then opens the scanner whether they are granted or
     * denied. A denied camera shows up later: surfaceCreated leaves mCamera null, so the preview
     * setup in surfaceChanged throws and shows a tip instead.
     */
    public static void start(Context context) {
        PermissionUtil.checkAndRequestMorePermissions(context, new String[]{Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE},
                new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                        startActivity(context);
                    }

                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                        startActivity(context);
                    }
                });
    }

    private static void startActivity(Context context) {
        final Intent code = new Intent(context, QRZbarActivity.class);
        context.startActivity(code);
    }

    private static String TAG = QRZbarActivity.class.getSimpleName();

    /**
     * In seconds. It is multiplied by 1000 wherever MSG_TIMEOUT is posted, giving a 20 000 ms
     * delay.
     */
    public static final int TIMEOUT_DURATION = 20;

    private TextView mTitle, mRight;

    private ImageView mGoHome;
    private ImageScanner scanner;
    private Handler mHandler;
    private static final float BEEP_VOLUME = 0.10f;
    private static final long VIBRATE_DURATION = 200L;
    /**
     * What code for mHandler: the delayed timeout armed in surfaceChanged and re-armed from the
     * timeout dialog.
     */
    private final int MSG_TIMEOUT = 101;// 定义超时处理时的消息码

    /**
     * What code whose msg.obj carries the raw response body from mobilelogin, or null when the
     * request failed.
     */
    private final int MSG_MOBILELOGIN = 102; // 手机绑定登录
    /**
     * When the beep has finished playing, rewind to queue up another one.
     */
    private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
        public void onCompletion(MediaPlayer mediaPlayer) {
            mediaPlayer.seekTo(0);
        }
    };
    private boolean playBeep;
    private boolean vibrate;

    /**
     * Set in onCreate and cleared in onResume, so a resume with no onCreate before it (returning
     * to a paused scanner) sees false and finishes the activity.
     */
    private boolean create = false;
    /**
     * Filled by getMapData from "key=value;..." codes and read by code(), poplistener and the
     * login-rejection branch. Entries are never removed, so keys from an earlier scan remain until
     * a later scan overwrites them.
     */
    private Map<String, String> valuemaps = new HashMap<String, String>();
    Thread Loginthread;
    /**
     * The "homed" preferences. editor is shared by logout, loginsuccess and getPhoneColor, and
     * each of them commits through it.
     */
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_zbar_finder);
        preferences = getSharedPreferences("homed", Context.MODE_PRIVATE);
        editor = preferences.edit();
        create = true;
        // configManager must exist before surfaceCreated runs, and init registers the holder
        // callback that triggers it, so this assignment has to come before init().
        configManager = new CameraConfigurationManager(this);
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resetting handlermessage lets one new code be handled after each resume. The beep is
        // turned off when the ringer is silent or on vibrate, and initBeepSound only builds the
        // player while playBeep is true.
        handlermessage = false;
        vibrate = playBeep = true;
        if (!create)
            finish();
        create = false;
        AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }
        initBeepSound();
        vibrate = true;
    }

    @Override
    public void onBackPressed() {
        // Collapses the mobile/STB choice popup if it is showing, before the default back handling
        // closes the activity.
        close_pop();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        List<Fragment> existFragment = getSupportFragmentManager().getFragments();
        if (existFragment != null && existFragment.size() > 0) {
            for (Fragment f : existFragment) {
                if (f != null) {
                    transaction.remove(f);
                }
            }
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // The pending timeout is removed before mHandler is nulled so it cannot fire into a
        // destroyed activity. mobilelogin's background thread reads mHandler once and skips
        // sending when it finds null.
        mHandler.removeMessages(MSG_TIMEOUT);
        mHandler = null;
        super.onDestroy();
    }

    private FrameLayout frameLayout;
    private Handler autoFocusHandler;

    @SuppressLint("HandlerLeak")
    private void init() {
        surface_view = (SurfaceView) findViewById(R.id.preview_view);
        finder_view = (FinderView) findViewById(R.id.viewfinder_view);
        frameLayout = (FrameLayout) findViewById(R.id.fragment_code);
        // The fragment container stays hidden until the help, user-list or add-account fragment is
        // placed in it.
        frameLayout.setVisibility(View.GONE);
        mTitle = (TextView) findViewById(R.id.title_text);
        mTitle.setText(R.string.scan_title);
        mRight = (TextView) this.findViewById(R.id.title_right);
        mRight.setVisibility(View.VISIBLE);
        mRight.setText("帮助");

        // 弹出窗口及按钮
        qrcode_pop = this.findViewById(R.id.qrcode_pop);
        mobiletostb = (Button) this.findViewById(R.id.qrcode_pop_mobiletostb);
        stbtomobile = (Button) this.findViewById(R.id.qrcode_pop_stbtomobile);
        mobiletostb.setOnClickListener(poplistener);
        // Both popup buttons share poplistener, which picks the login direction by view id.
        stbtomobile.setOnClickListener(poplistener);

        mGoHome = (ImageView) findViewById(R.id.title_back);
        mGoHome.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                finish();
            }
        });
        mRight.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The help link shows CodeHelpFragment with arguments (true, 0). The first-launch
                // path below uses (false, 0) instead.
                frameLayout.setVisibility(View.VISIBLE);
                CodeHelpFragment fragment = CodeHelpFragment.createFragment(true, 0);
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_code, fragment).commit();
            }
        });

        // Created on the main thread with no looper argument, so it binds to the main looper. That
        // lets mobilelogin post from its worker thread and have the result handled on the UI
        // thread.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case MSG_TIMEOUT:// 超时处理

                        // Once a code has been scanned the timeout does nothing. Otherwise a tip
                        // dialog appears, and any click on it re-arms the timeout for another
                        // TIMEOUT_DURATION seconds.
                        if (!TextUtils.isEmpty(qrcode)) {
                        } else {
                            MessageDialog dialog = MessageDialog.getInstance(105, "二维码扫描超时！");
                            dialog.show(getSupportFragmentManager(), "tipDialog");
                            dialog.setDialogClickListener(new DialogClickListener() {

                                @Override
                                public void onShareToFamilyDialogClick(int[] memberIds) {
                                }

                                @Override
                                public void onMessageDialogClick(int viewId) {
                                    mHandler.removeMessages(MSG_TIMEOUT);
                                    mHandler.sendEmptyMessageDelayed(MSG_TIMEOUT, TIMEOUT_DURATION * 1000);
                                }
                            });

                        }
                        break;
                    case MSG_MOBILELOGIN:
                        // A null or empty body means mobilelogin failed. On ret 0, loginsuccess
                        // starts the chain getPhoneColor, getTypeData, loginJump. The other ret
                        // codes each get their own toast. Every branch finishes this activity
                        // right away, while those chained requests keep running.
                        if (!TextUtils.isEmpty((String) msg.obj)) {
                            Gson gson = new Gson();
                            Logininfo info = gson.fromJson((String) msg.obj, Logininfo.class);
                            if (info.getRet() == 0) {
                                loginsuccess(info);

                            } else if (info.getRet() == 9221) {
                                Toast.makeText(QRZbarActivity.this, "您的账号已在其他终端登录，请先退出!", Toast.LENGTH_SHORT).show();
                            } else if (info.getRet() == 9225) {
                                Toast.makeText(QRZbarActivity.this, "您的登录已被机顶盒驳回!", Toast.LENGTH_SHORT).show();
                                // Logs out only when a user is logged in and the logged-in
                                // user_id, as a string, equals the userid taken from the scanned
                                // code.
                                if (Config.islogin > 0 && (Config.user_id + "") != null && (Config.user_id + "").equals(valuemaps.get("userid"))) {
                                    logout();
                                }
                            } else {
                                Toast.makeText(QRZbarActivity.this, "登录失败" + info.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                            finish();
                        } else {
                            Toast.makeText(QRZbarActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
                            finish();
                        }
                        break;
                    default:
                }
            }
        };

        // First-launch check on the "set" preferences. When opencamera is unset, the help fragment
        // is shown and first stays true, so decoded codes are ignored until its button is pressed.
        // The flag is then stored so later launches skip the help.
        SharedPreferences sharedPreferences = getSharedPreferences("set", Context.MODE_PRIVATE);
        SharedPreferences.Editor openedit = sharedPreferences.edit();
        Boolean open = sharedPreferences.getBoolean("opencamera", false);
        if (!open) {
            first = true;
            frameLayout.setVisibility(View.VISIBLE);
            CodeHelpFragment fragment = CodeHelpFragment.createFragment(false, 0);
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_code, fragment).commit();
            fragment.setListener(new CodeHelpFragment.ButtonClickListener() {

                @Override
                public void onButtonClick() {
                    first = false;
                }
            });
            openedit.putBoolean("opencamera", true);
            openedit.commit();
        }

        mHolder = surface_view.getHolder();
        mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        // The camera's whole lifecycle is driven from the surface callbacks: opened in
        // surfaceCreated, previewed in surfaceChanged, released in surfaceDestroyed.
        mHolder.addCallback(this);

        scanner = new ImageScanner();
        // X/Y density configs
        scanner.setConfig(0, 256, 3);
        scanner.setConfig(0, 257, 3);
        autoFocusHandler = new Handler();
        // This task is never executed. Its stoped flag starts true, so the first preview frame
        // sees no decode in progress and starts a real one.
        asyncDecode = new AsyncDecode();
        mHandler.removeMessages(MSG_MOBILELOGIN);
    }

    /**
     * Clears every "homed" preference, records login as 0, marks the current user's database row
     * with state 0 if the row exists, reloads Config from preferences with false, and opens the
     * login screen.
     */
    void logout() {
        editor.clear();
        editor.putInt("login", 0);
        editor.commit();
        userInfo info = dbHelper.getInstance(this).getUser(Config.user_id + "");
        if (info != null) {
            info.setState(0);
            dbHelper.getInstance(this).insertUser(info);
        }
        Config.initHomedPreferences(this, false);
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
    }

    void syncmobilelogin(final String deviceid, final String userid) {
        // The loading fragment is shown on the UI thread first. The request then runs on a plain
        // thread because mobilelogin does blocking network I/O.
        startLoading();
        Loginthread = new Thread() {

            @Override
            public void run() {
                super.run();
                mobilelogin(deviceid, userid);
            }

        };
        Loginthread.start();
    }

    /**
     * Builds a GET URL from this device's number with devicetype 3, plus the URL-encoded deviceid
     * and userid and isforce=1. It waits up to 3000 ms for DNS, 5 s to connect and 32 s to read.
     * Any exception, including encode() throwing on a null value missing from valuemaps, leaves
     * content null, which the handler reports as a failed login.
     */
    void mobilelogin(String deviceid, String userid) {
        String content;
        try {
            String key = Config.SERVER_ACCESS + "account/mobile_relation_login?deviceno="
                    + DeviceUtils.getDeviceId(QRZbarActivity.this) + "&devicetype=3&deviceid="
                    + URLEncoder.encode(deviceid, "UTF-8") + "&userid="
                    + URLEncoder.encode(userid, "UTF-8") + "&isforce=1";

            URL url = new URL(key);
            Logger.d("dns lookup for: " + url.getHost());
            if (!HttpUtils.checkDNSResolve(url.getHost(), 3000)) {
                throw new UnknownHostException("Faile to resolve " + url.getHost() + " in 3 seconds");
            }
            Logger.d("connect to: " + key);
            URLConnection conn = url.openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(32000);
            InputStream is = conn.getInputStream();
            ByteArrayOutputStream bao = new ByteArrayOutputStream();
            String charset = HttpUtils.getCharSet(conn);
            Logger.d("charset = " + charset);
            IOUtils.streamCopy(is, bao);
            // The body is decoded with whatever charset HttpUtils reports for the connection.
            content = new String(bao.toByteArray(), charset);
        } catch (Exception e) {
            Logger.e(e.getMessage(), e);
            e.printStackTrace();
            content = null;
        }
        Message msg = Message.obtain();
        msg.what = MSG_MOBILELOGIN;
        msg.obj = content;
        // mHandler is read once into a local so that onDestroy setting it to null cannot cause a
        // failure between the check and the send.
        Handler handler = mHandler;
        if (handler != null)
            handler.sendMessage(msg);
    }

    /**
     * Fetches the current user's info and compares homeid with each home's id turned into a
     * string; for example, a home id of 12 matches "12". A match leads to stblogin. No match, or
     * no home list, opens relevanceDialog. A null response does nothing.
     */
    void checkhomeid(final String homeid, final String deviceno, final String devicetype) {
        String url = Config.SERVER_ACCESS + "account/user/get_info?accesstoken=" + Config.access_token;
        JSONApiHelper.callJSONAPI(QRZbarActivity.this, JSONApiHelper.CallbackType.NoCache, url, null, new JSONApiHelper.StringResponseListener() {

            @Override
            public void onResponse(String content) {
                if (content != null) {
                    Gson gson = new Gson();
                    UserInfoObject userInfo = gson.fromJson(content, UserInfoObject.class);
                    List<UserInfoObject.Home> mHomeList = new ArrayList<UserInfoObject.Home>();
                    mHomeList = userInfo.getHome_list();
                    if (mHomeList != null)
                        for (UserInfoObject.Home mHome : mHomeList) {
                            if (homeid.equals(mHome.getHome_id() + "")) {
                                stblogin(homeid, deviceno, devicetype);
                                return;
                            }

                        }
                    relevanceDialog();
                }

            }
        });
    }

    /**
     * Choosing yes applies to join the scanned home directly when the user has no home
     * (Config.home_id is 0). Otherwise it first cancels the current home, and cancel_relevance
     * applies to the new one once that succeeds.
     */
    void relevanceDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(QRZbarActivity.this).setMessage("机顶盒与手机端账号不在同一个家庭，是否立即关联该家庭！");

        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if (Config.home_id == 0) {
                    apply_relevance();
                } else {
                    cancel_relevance();
                }

                dialog.dismiss();
            }
        });
        builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                dialog.dismiss();
            }
        }).create().show();
    }

    /**
     * Cancels the user's current home, read from Config.home_id, unlike apply_relevance, which
     * uses the home_id field. Only ret 0 continues into apply_relevance. A JSON parse error is
     * only printed, and a null response does nothing.
     */
    void cancel_relevance() {

        String url = Config.SERVER_ACCESS + "account/user/cancel_relevance?accesstoken=" + Config.access_token + "&homeid="
                + Config.home_id;

        JSONApiHelper.callJSONAPI(QRZbarActivity.this, JSONApiHelper.CallbackType.NoCache, url, null, new JSONApiHelper.StringResponseListener() {

            @Override
            public void onResponse(String content) {
                if (content != null) {
                    LogUtils.i(TAG, "cancel_relevance: " + content);
                    try {
                        JSONObject object = new JSONObject(content);
                        int ret = object.getInt("ret");
                        if (ret == 0) {
                            Toast.makeText(QRZbarActivity.this, "取消关联成功！", Toast.LENGTH_SHORT).show();
                            apply_relevance();
                        } else {
                            showTip("取消关联失败！");
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        });

    }

    /**
     * 申请关联
     */
    void apply_relevance() {
        // Uses the home_id field, which code() sets from a type-8 scan. Without one it keeps its
        // earlier value, 0 before any such scan.
        String url = Config.SERVER_ACCESS + "account/user/apply_relevance?accesstoken=" + Config.access_token + "&homeid="
                + home_id;

        JSONApiHelper.callJSONAPI(QRZbarActivity.this, JSONApiHelper.CallbackType.NoCache, url, null, new JSONApiHelper.StringResponseListener() {

            @Override
            public void onResponse(String content) {
                if (content != null) {
                    LogUtils.i(TAG, "apply_relevance: " + content);
                    try {
                        JSONObject object = new JSONObject(content);
                        int ret = object.getInt("ret");
                        if (ret == 0) {
                            // ret 0 only means the application was submitted; the tip says
                            // approval is still pending.
                            showTip("申请关联成功，请等候管理员审批！");
                        } else {
                            showTip("申请关联失败！" + object.getString("ret_msg"));
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        });

    }

    /**
     * POSTs the scanned box's deviceno and devicetype together with the phone's own access token
     * and deviceid, with isforce 1. homeid is only logged and is not sent. Any parsed ret shows a
     * toast and finishes. A null response or bad JSON leaves the loading fragment up and the
     * activity open.
     */
    void stblogin(String homeid, final String deviceno, String devicetype) {
        startLoading();

        LogUtils.i(TAG, "homeid: " + homeid);
        LogUtils.i(TAG, "Config.homeID:  " + Config.home_id);
        String url = Config.SERVER_ACCESS + "account/stb_relation_login";
        RequestParams params = new RequestParams();
        params.put("deviceno", deviceno);
        params.put("devicetype", devicetype);
        params.put("accesstoken", Config.access_token);
        params.put("deviceid", Config.deviceid + "");
        params.put("isforce", "1");

        JSONApiHelper.callJSONAPI(QRZbarActivity.this, JSONApiHelper.CallbackType.NoCache, url, params, new JSONApiHelper.StringResponseListener() {

            @Override
            public void onResponse(String content) {
                if (content != null) {
                    LogUtils.i(TAG, content);
                    try {
                        JSONObject object = new JSONObject(content);
                        int ret = object.getInt("ret");
                        if (ret == 0)
                            Toast.makeText(QRZbarActivity.this, "STB登录成功", Toast.LENGTH_SHORT).show();
                        else if (ret == 9224) {
                            Toast.makeText(QRZbarActivity.this, "STB登录失败,手机与机顶盒不在同一家庭！", Toast.LENGTH_SHORT).show();
                        } else
                            Toast.makeText(QRZbarActivity.this, "STB登录失败" + object.getString("message"), Toast.LENGTH_SHORT).show();
                        finish();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        });
    }

    /**
     * Clears the "homed" preferences and writes the new account's fields. getPhoneColor only
     * starts an asynchronous request, so the commit below lands before its callback adds the theme
     * fields through the same editor and commits again.
     */
    void loginsuccess(Logininfo info) {
        editor.clear();
        editor.putInt("login", 1);
        editor.putString("username", info.getUser_name());
        editor.putString("nickname", info.getNick_name());
        editor.putString("icon_url", info.getIcon_url().getIcon_140());
        // The user id arrives as a string and is stored as a long. Long.parseLong throws if it is
        // not numeric.
        editor.putLong("userid", Long.parseLong(info.getUser_id()));
        editor.putInt("homeid", info.getHome_id());
        editor.putLong("deviceid", info.getDevice_id());
        editor.putString("access_token", info.getAccess_token());
        editor.putInt("is_super_user", info.getIs_super_user());
        getPhoneColor(info.getAccess_token());
        editor.commit();
        stopLoading();
    }

    /**
     * Fetches the newly logged-in user's info with the token from the login response. Success, a
     * non-zero ret and a null body all continue into getTypeData, so a failure here never stops
     * the jump to the main screen.
     */
    void getPhoneColor(final String accesstoken) {
        String url = Config.SERVER_ACCESS + "account/user/get_info?accesstoken=" + accesstoken;
        JSONApiHelper.callJSONAPI(QRZbarActivity.this, JSONApiHelper.CallbackType.NoCache, url, null, new JSONApiHelper.StringResponseListener() {

            @Override
            public void onResponse(String content) {
                if (content != null) {
                    Gson gson = new Gson();
                    UserInfoObject userInfo = gson.fromJson(content, UserInfoObject.class);

                    if (userInfo.getRet() == 0) {

                        // The server's color id is turned into a zero-based theme index, with
                        // anything at or below 0 mapped to 0. For example, color_id 3 gives theme
                        // 2, and color_id 0 gives theme 0.
                        editor.putInt("current_theme", userInfo.getColor_id() > 0 ? userInfo.getColor_id() - 1 : 0);
                        Config.currentTheme = userInfo.getColor_id() > 0 ? userInfo.getColor_id() - 1 : 0;
                        LoginActivity.storeColor(Config.currentTheme);
                        // currentThemeColorId is read right after storeColor, so the value saved
                        // here is whatever Config holds once that call returns.
                        editor.putInt("current_theme_color", Config.currentThemeColorId);
                        editor.putInt("identity", userInfo.getSource());
                        editor.putInt("rand_id", userInfo.getRank_id());
                        editor.commit();
                        getTypeData(accesstoken);
                    } else {
                        LogUtils.i(TAG, "获取手机主题颜色失败!");
                        getTypeData(accesstoken);
                    }

                } else {
                    LogUtils.i(TAG, "获取手机主题颜色失败!");
                    getTypeData(accesstoken);
                }
            }
        });
    }

    /**
     * POSTs label 0 and the token to the slave server. When a non-empty type list comes back, its
     * first entry is handed to MobileApplication. loginJump runs in every case, even for an empty
     * or null response.
     */
    private void getTypeData(String accesstoken) {
        String url = Config.SERVER_SLAVE + "homed/programtype/get_list";
        RequestParams params = new RequestParams();
        params.put("label", "0");
        params.put("accesstoken", accesstoken);
        JSONApiHelper.callJSONAPI(QRZbarActivity.this, JSONApiHelper.CallbackType.NoCache, url, params, new JSONApiHelper.StringResponseListener() {

            @Override
            public void onResponse(String content) {
                if (!TextUtils.isEmpty(content)) {
                    Gson gson = new GsonBuilder().create();
                    TypeListObject mList = gson.fromJson(content, TypeListObject.class);
                    if (mList != null && mList.getType_list() != null && mList.getType_list().size() > 0) {
                        TypeListObject.TypeChildren te = mList.getType_list().get(0);
                        MobileApplication.setTypeData(te);
                    }
                }
                loginJump();
            }
        });
    }

    void loginJump() {
        // Reloads Config from the just-committed preferences with true, then opens MainActivity
        // with CLEAR_TOP: an existing instance in the task is reused and the activities above it
        // are finished.
        Config.initHomedPreferences(this, true);
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    void startLoading() {
        // commitAllowingStateLoss avoids the IllegalStateException a plain commit throws if the
        // activity's state has already been saved, for example when this is called after stop.
        getSupportFragmentManager().beginTransaction().replace(R.id.handlesms, new HandleQrcodeFragment())
                .commitAllowingStateLoss();
    }

    void stopLoading() {
        // Only hides the container; the fragment stays attached, and startLoading does not make
        // the container visible again.
        findViewById(R.id.handlesms).setVisibility(View.GONE);
    }

    private AsyncDecode asyncDecode;

    private MediaPlayer mediaPlayer;
    private boolean initialized;

    ////////////////////////////////// 整合扫描代码
    private Camera mCamera; // 这个变量用于摄像机的预览
    private SurfaceHolder mHolder;
    private SurfaceView surface_view;
    private FinderView finder_view;
    private CameraConfigurationManager configManager;

    /**
     * Builds and prepares the player once, and only while beeping is allowed, so
     * playBeepSoundAndVibrate can start it with no delay. The volume stream is set so the hardware
     * volume keys adjust the music stream used for the beep. If the resource fails to load, the
     * player is dropped and the beep is silently skipped.
     */
    private void initBeepSound() {
        if (playBeep && mediaPlayer == null) {
            // Play on the music stream.
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(beepListener);
            AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
            try {
                mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
                file.close();
                mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
                mediaPlayer.prepare();
            } catch (IOException e) {
                mediaPlayer = null;
            }
        }
    }

    /**
     * Beeps only when a player was prepared, then vibrates for VIBRATE_DURATION (200 ms).
     */
    private void playBeepSoundAndVibrate() {
        if (playBeep && mediaPlayer != null) {
            mediaPlayer.start();
        }
        if (vibrate) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            vibrator.vibrate(VIBRATE_DURATION);
        }
    }

    /**
     * 二维码数据
     */
    private String qrcode;
    /**
     * Collapses the popup first. "Mobile to STB" logs the scanned box in with the phone's account;
     * "STB to mobile" logs the phone in with the scanned verifycode as deviceid and the scanned
     * userid.
     */
    View.OnClickListener poplistener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            close_pop();
            switch (v.getId()) {
                case R.id.qrcode_pop_mobiletostb:
                    stblogin(valuemaps.get("homeid"), valuemaps.get("deviceno"), valuemaps.get("devicetype"));
                    break;
                case R.id.qrcode_pop_stbtomobile:
                    LogUtils.i(TAG, "qrcode" + qrcode);
                    LogUtils.i(TAG, "getUserid:  " + valuemaps.get("userid"));
                    syncmobilelogin(valuemaps.get("verifycode"), valuemaps.get("userid"));
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 判断当前的二维码类型
     *
     * @param code
     * @return
     */
    public int getType(String code) {
        // Classifies by substring checks only, not by parsing. "type" also matches inside
        // "devicetype", so "userid=1;devicetype=2" passes the outer userid+type test.
        int type = 0;
        if ((code.contains("homeid") && code.contains("deviceno") && code.contains("devicetype"))
                || (code.contains("userid") && code.contains("type"))
                || (code.contains("deviceno") && code.contains("devicetype") && code.contains("identityid"))
                || (code.contains("homeid") && code.contains("accesstoken") && code.contains("devicetype"))) {
            // Ordered checks: 5 is userid+type with no home or device keys; 6 is
            // deviceno+devicetype+identityid with no userid or homeid; 8 is
            // homeid+accesstoken+devicetype with no userid. Anything else that passed the outer
            // test falls to the login-dependent split below.
            if (code.contains("userid") && code.contains("type") && !code.contains("homeid") && !code.contains("deviceno")
                    && !code.contains("devicetype")) {
                type = 5;
            } else if (code.contains("deviceno") && code.contains("devicetype") && code.contains("identityid") && !code.contains("userid")
                    && !code.contains("homeid")) {
                type = 6;
            } else if (code.contains("homeid") && code.contains("accesstoken") && code.contains("devicetype") && !code.contains("userid")) {
                type = 8;
            } else {
                // With the phone logged out: userid in a JSON-looking string gives 7; userid with
                // "=" gives 2; "=" without userid gives 1. For example,
                // "homeid=5;deviceno=ab;devicetype=1" gives 1 when logged out and 3 when logged
                // in. A userid string that has neither JSON markers nor "=" stays 0.
                if (preferences.getInt("login", 0) == 0) {
                    if (code.contains("userid")) {
                        if (code.contains("{") && code.contains("}") && code.contains(":")) {
                            type = 7;
                        } else if (code.contains("=")) {
                            type = 2;
                        }

                    } else {
                        if (code.contains("="))
                            type = 1;
                        else
                            type = 0;
                    }
                } else {
                    if (code.contains("userid") && code.contains("=")) {
                        type = 4;
                    } else if (code.contains("=")) {
                        type = 3;
                    } else {
                        type = 0;
                    }
                }
            }
        } else {
            type = 0;
        }

        return type;
    }

    /**
     * 对二维码进行处理
     *
     * @param type
     * @param code
     */
    public void code(int type, String code) {
        LogUtils.i(TAG, "code,," + type);
        switch (type) {
            case 1:
                // Shows the account list for the scanned box in the fragment container.
                String deviceno = valuemaps.get("deviceno");
                frameLayout.setVisibility(View.VISIBLE);
                UserListFragment fragment = UserListFragment.createFragment(deviceno);
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_code, fragment).commit();
                break;
            case 2:
                String homeid = valuemaps.get("homeid");
                String userid = valuemaps.get("userid");
                // The scanned verifycode is passed on as the deviceid for the phone login.
                String deviceid = valuemaps.get("verifycode");
                syncmobilelogin(deviceid, userid);
                break;
            case 3:
                homeid = valuemaps.get("homeid");
                deviceno = valuemaps.get("deviceno");
                String devicetype = valuemaps.get("devicetype");
                stblogin(homeid, deviceno, devicetype);
                break;
            case 4:
                // Compares the scanned userid with the logged-in user id as strings. When they
                // match, there is nothing to transfer. Otherwise the popup lets the user choose
                // which side logs in.
                if (valuemaps.get("userid").equals(Config.user_id + "")) {
                    showTip("机顶盒与手机端登录了相同账号！");
                } else {
                    show_pop();
                }
                break;
            case 5:
                // 跨平台
                if (Config.islogin <= 0) {
                    showTip("登录才能使用跨屏播放功能,请先登录");
                } else
                    PlayForPC();
                break;
            case 6:
                PCLogin();
                break;
            case 7:
                // Requires devicetype 5 and non-zero userid and deviceid. For example,
                // {"devicetype":5,"userid":123,"deviceid":0} gives dev "0" and shows the
                // missing-info tip. A JSONException is only printed, and since handlermessage is
                // already set, no other code is handled until the next resume.
                try {
                    JSONObject msg = new JSONObject(qrcode);
                    if (msg.has("devicetype") && msg.getInt("devicetype") == 5 && msg.has("userid") && msg.has("deviceid")) {
                        String dev = msg.getInt("deviceid") + "";
                        String user = msg.getLong("userid") + "";
                        if (TextUtils.isEmpty(dev) || TextUtils.isEmpty(user) || dev.equals("0") || user.equals("0")) {
                            showTip("二维码信息不足!");
                        } else {
                            syncmobilelogin(dev, user);
                        }
                    } else {
                        showTip("二维码信息不足!");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 8:
                try {
                    JSONObject obj = new JSONObject(qrcode);
                    if (!obj.has("homeid") || !obj.has("accesstoken") || !obj.has("homeid")) {
                        showTip("二维码信息不足!");
                    }
                    String accesstoken = obj.getString("accesstoken");
                    int hid = obj.getInt("homeid");
                    int dtype = obj.getInt("devicetype");
                    // A valid join code needs a non-empty token and non-zero homeid and
                    // devicetype. hid is then stored in home_id so apply_relevance can use it.
                    if (TextUtils.isEmpty(accesstoken) || hid == 0 || dtype == 0) {
                        showTip("二维码信息不足!");
                        break;
                    }

                    home_id = hid;
                    // Logged out: the add-account fragment receives the code's token and home.
                    // Logged in: a super user cannot join, a user with no home applies directly, a
                    // member of the same home is told so, and anyone else is asked whether to
                    // leave their current home.
                    if (Config.islogin <= 0) {
                        frameLayout.setVisibility(View.VISIBLE);
                        AddAccountFragment fragment0 = AddAccountFragment.createFragment(accesstoken, hid);
                        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_code, fragment0).commit();
                    } else {
                        if (Config.is_super_user == 1) {
                            showTip("您当前已是超级用户，无法加入其它家庭！");
                        } else {
                            if (Config.home_id == 0) {
                                apply_relevance();
                            } else {
                                if (home_id == Config.home_id) {
                                    showTip("已经是此家庭成员，不需要再次申请！");
                                } else {
                                    MessageDialog dialog = MessageDialog.getInstance(100);
                                    dialog.show(getSupportFragmentManager(), "ll");
                                    // Runs the pending show transaction so the dialog fragment is
                                    // added before setText and setVisible are called on it.
                                    getSupportFragmentManager().executePendingTransactions();
                                    dialog.setText("您已属于其它家庭，是否从其它家庭中退出，加入新的家庭？", "否", "", "是");
                                    dialog.setVisible(View.VISIBLE, View.VISIBLE, View.GONE, View.VISIBLE);
                                    dialog.setDialogClickListener(new DialogClickListener() {

                                        @Override
                                        public void onShareToFamilyDialogClick(int[] memberIds) {

                                        }

                                        @Override
                                        public void onMessageDialogClick(int viewId) {
                                            // viewId 102 closes the scanner. viewId 104 cancels
                                            // the current home, and cancel_relevance applies to
                                            // the scanned one if that succeeds.
                                            if (viewId == 102) {
                                                finish();
                                            } else if (viewId == 104) {
                                                cancel_relevance();
                                            }

                                        }
                                    });
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }

    }

    /**
     * 获取扫描的二维码数据在map结构
     */
    private void getMapData() {
        // Splits on ";" and then on "="; only the first two pieces are kept, and pieces without
        // "=" are skipped. Values are trimmed but keys are not. For example,
        // "homeid=5;deviceno=ab\n" yields homeid "5" and deviceno "ab", while "a=b=c" yields a
        // "b".
        if (TextUtils.isEmpty(qrcode))
            return;
        String[] datas = qrcode.split(";");
        if (datas != null && datas.length > 0) {
            for (int i = 0; i < datas.length; i++) {
                String[] ss = datas[i].split("=");
                if (ss != null && ss.length >= 2)
                    valuemaps.put(ss[0], ss[1].trim());
            }
        }
    }

    /**
     * The home a type-8 scan asks to join; apply_relevance reads it.
     */
    public int home_id;

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            mCamera = Camera.open();
            Camera.Parameters myParam = mCamera.getParameters();
            maxzoom = myParam.getMaxZoom();
            if (!initialized) {
                initialized = true;
                configManager.initFromCameraParameters(mCamera);
            }
            configManager.setDesiredCameraParameters(mCamera);
        } catch (Exception e) {
            mCamera = null;
        }

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Returns early when the holder has no surface to preview into.
        if (mHolder.getSurface() == null) {
            // Preview surface does not exist
            LogUtils.i(TAG, "getSurface,nullnull");
            return;
        } else {
            try {
                // The preview is stopped before reconfiguring. The exception is swallowed because
                // the first call arrives before any preview has been started.
                mCamera.stopPreview();
            } catch (Exception e) {
                // ignore: tried to stop a non-existent preview
            }
            try {
                Camera.Size size = mCamera.getParameters().getPreviewSize(); // 获取预览大小
                final int w = size.width; // 宽度
                final int h = size.height;
                final int bitsPerPixel;
                bitsPerPixel = ImageFormat.getBitsPerPixel(mCamera.getParameters().getPreviewFormat());
                // Buffer size is preview pixels times bytes per pixel. For example, 1280x720 with
                // a 12-bit preview format gives 1280 * 720 * 1.5 = 1 382 400 bytes. Three such
                // buffers are queued.
                final int dataBufferSize = (int) (w * h * (bitsPerPixel / 8.0));
                mCamera.addCallbackBuffer(new byte[dataBufferSize]);
                mCamera.addCallbackBuffer(new byte[dataBufferSize]);
                mCamera.addCallbackBuffer(new byte[dataBufferSize]);
                // Rotates the landscape sensor image 90 degrees for display. The crop in
                // previewCallback passes height and width swapped to match this.
                mCamera.setDisplayOrientation(90);
                mCamera.setPreviewDisplay(mHolder);
                mCamera.setPreviewCallback(previewCallback); // 设置回调的类
                mCamera.startPreview();// 开始预览
                // Starts the autofocus loop and arms the scan timeout each time the preview
                // starts.
                mCamera.autoFocus(autoFocusCallback);
                mHandler.sendEmptyMessageDelayed(MSG_TIMEOUT, TIMEOUT_DURATION * 1000);
            } catch (Exception e) {
                // Reached when the camera is null or misconfigured, including when permission was
                // denied. The tip goes through showTip, so dismissing it leaves the scanner.
                showTip("您未允许" + getResources().getString(cn.melsadex.dlna.R.string.app_name)
                        + "访问您的相册\n请在“安全中心 -授权管理”中更改设置");
                LogUtils.d("DBG", "Error starting camera preview: " + e.getMessage());
            }
        }

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mCamera != null) {
            // The preview callback is cleared before release so no frame is delivered to a
            // released camera. Nulling mCamera stops the zoom methods and doAutoFocus.
            mCamera.setPreviewCallback(null);
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * Distance between the two fingers at the moment the second one touched down.
     */
    float nLenSatrt = 0;
    private int maxzoom = 0;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int nCnt = event.getPointerCount();

        if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_DOWN && 2 == nCnt) {
            nLenSatrt = distance(event);
        } else if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_MOVE && 2 == nCnt) {

            float nLenEnd = distance(event);

            if (nLenEnd > nLenSatrt) {
                upZoom();
            } else {

                downZoom();
            }
        }

        return super.onTouchEvent(event);
    }

    public float distance(MotionEvent event) {
        // Euclidean distance between pointers 0 and 1; for example, dx 30 and dy 40 give 50.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) (Math.sqrt(x * x + y * y));
    }

    public void upZoom() {
        if (mCamera == null)
            return;
        Camera.Parameters p = mCamera.getParameters();
        // Steps up by 3 and clamps to maxzoom; for example, 28 with a maximum of 30 becomes 30.
        // When maxzoom is 0, the zoom is held at 0.
        int zoom = p.getZoom();
        zoom = zoom + 3;
        if (maxzoom == 0 || zoom > maxzoom) {
            zoom = maxzoom;
        }

        p.setZoom(zoom);
        mCamera.setParameters(p);
    }

    public void downZoom() {
        if (mCamera == null)
            return;
        Camera.Parameters p = mCamera.getParameters();
        // Steps down by 3 with a floor of 0, and is forced to 0 when maxzoom is 0.
        int zoom = p.getZoom();
        zoom = zoom - 3;

        if (zoom < 0 || maxzoom == 0) {
            zoom = 0;
        }

        p.setZoom(zoom);
        mCamera.setParameters(p);
    }

    static {
        // Loads the native iconv library when the class is first loaded, before init creates the
        // ImageScanner.
        System.loadLibrary("iconv");
    }

    Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
        public void onAutoFocus(boolean success, Camera camera) {
            // Every completion, whether successful or not, schedules another focus one second
            // later, so focusing repeats for as long as the camera is open.
            autoFocusHandler.postDelayed(doAutoFocus, 1000);
        }
    };

    private Runnable doAutoFocus = new Runnable() {
        public void run() {
            if (null == mCamera || null == autoFocusCallback) {
                return;
            }
            mCamera.autoFocus(autoFocusCallback);
        }
    };
    /**
     * Set once a decoded code has been handled. Later decodes are ignored until onResume clears
     * it.
     */
    private boolean handlermessage = false;
    Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
        // Called for each frame previewed
        public void onPreviewFrame(byte[] data, Camera camera) {
            // Only one decode runs at a time. When the last task has finished, this frame's
            // luminance bytes are wrapped as a Y800 image, cropped to the finder area and decoded.
            // Otherwise the buffer is handed straight back to the camera.
            if (asyncDecode.isStoped()) {
                Camera.Parameters parameters = camera.getParameters();
                Camera.Size size = parameters.getPreviewSize();

                Image barcode = new Image(size.width, size.height, "Y800");
                Rect rect = finder_view.getScanImageRect(size.height, size.width);
                barcode.setCrop(rect.top, rect.left, rect.bottom, rect.right);

                barcode.setData(data);
                asyncDecode = new AsyncDecode();
                asyncDecode.execute(barcode);
            } else {
                camera.addCallbackBuffer(data);
            }
        }
    };

    /**
     * One task is created per decoded frame and shares the activity's scanner. stoped is true
     * while no scan is in progress, so previewCallback can tell when to start the next one.
     */
    private class AsyncDecode extends AsyncTask<Image, Void, Void> {
        private boolean stoped = true;
        private String decodedText = "";

        public boolean isStoped() {
            return stoped;
        }

        @Override
        protected Void doInBackground(Image... params) {
            stoped = false;
            StringBuilder sb = new StringBuilder();
            Image barcode = params[0];
            // scanImage returns the number of symbols found; 0 leaves the text empty. The buffer
            // goes back to the camera after scanning, provided the camera is still open.
            int result = scanner.scanImage(barcode);
            if (mCamera != null)
                mCamera.addCallbackBuffer(barcode.getData());
            if (result != 0) {
                SymbolSet syms = scanner.getResults();
                // Every symbol type appends its data followed by a newline, and the switch only
                // changes the log label. Two codes "A" and "B" in one frame give "A\nB\n".
                for (Symbol sym : syms) {
                    switch (sym.getType()) {
                        case Symbol.QRCODE:
                            LogUtils.d(TAG, "QR码二维码  :" + sym.getData());
                            sb.append(sym.getData() + "\n");
                            break;
                        case 0:
                            LogUtils.d(TAG, "未知   : " + sym.getData());
                            sb.append(sym.getData() + "\n");
                            break;
                        case 10:
                            LogUtils.d(TAG, "ISBN10图书查询  :   " + sym.getData());
                            sb.append(sym.getData() + "\n");
                            break;
                        case 14:
                            LogUtils.d(TAG, "ISBN13图书查询   : " + sym.getData());
                            sb.append(sym.getData() + "\n");
                            break;
                        case 38:
                            LogUtils.d(TAG, "条形码  " + sym.getData());
                            sb.append(sym.getData() + "\n");
                            break;
                        case 128:
                            LogUtils.d(TAG, "128编码格式二维码:  " + sym.getData());
                            sb.append(sym.getData() + "\n");
                            break;
                        default:
                            LogUtils.d(TAG, "其他:   " + sym.getData());
                            sb.append(sym.getData() + "\n");
                            break;
                    }
                }
            }
            decodedText = sb.toString();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Marked finished before the checks below, so the next frame can start decoding even
            // when this result is ignored.
            stoped = true;
            if (decodedText != null && !decodedText.equals("")) {
                // Ignored while the first-launch help is up or once a code has been handled. The
                // beep comes first, then handling is locked and the timeout is cancelled.
                if (!first && !handlermessage) {
                    playBeepSoundAndVibrate();
                    handlermessage = true;
                    String resultString = decodedText;
                    LogUtils.i(TAG, "二维码：  " + resultString);
                    qrcode = resultString;
                    mHandler.removeMessages(MSG_TIMEOUT);
                    int t = getType(resultString);
                    // Only types 1 to 4 are "key=value;" texts, so only they are split into
                    // valuemaps. Type 0 just shows the raw text, and with handling locked,
                    // scanning stays idle until the next resume.
                    if (t != 0 && t != 5 && t != 6 && t != 7 && t != 8) {
                        getMapData();
                    }
                    if (t == 0) {
                        Toast.makeText(QRZbarActivity.this, "二维码： " + resultString, Toast.LENGTH_SHORT).show();
                    } else {
                        code(t, resultString);
                    }
                }
            }
        }
    }

    private Button mobiletostb, stbtomobile;
    private View qrcode_pop;
    /**
     * True only while the first-launch help fragment is showing, until its button callback clears
     * it.
     */
    private boolean first = false;

    public void show_pop() {
        // Expands the popup with animation type 0. close_pop collapses it with type 1 only while
        // it is visible, so calling close_pop on a hidden popup does nothing.
        animateView(qrcode_pop, 0);
    }

    public void close_pop() {
        if (qrcode_pop.getVisibility() == View.VISIBLE) {
            animateView(qrcode_pop, 1);
        }
    }

    /**
     * 动画处理
     *
     * @param target 需要动画的视图
     * @param type   动画类别
     */
    public void animateView(View target, int type) {
        // Runs an ExpandCollapseAnimation of the given type for 330 ms; show_pop passes 0 and
        // close_pop passes 1.
        Animation anim = new ExpandCollapseAnimation(target, type);
        anim.setDuration(330);
        target.startAnimation(anim);
    }

    /**
     * 跨平台播放
     */
    @SuppressLint("NewApi")
    private void PlayForPC() {
        // Needs a JSON code with type 1 to 4 whose userid equals the logged-in user id. A code
        // without userid does nothing. Type 1 plays a live channel, type 2 a video, type 3 channel
        // playback from a start and end time, and type 4 an event. Types 2 and 4 first fetch the
        // item's details to obtain its series id.
        if (TextUtils.isEmpty(qrcode)) {
            return;
        } else {
            try {
                JSONObject obj = new JSONObject(qrcode);
                if (obj.has("type")) {
                    int playtype = obj.getInt("type");
                    if (playtype >= 1 && playtype <= 4) {
                        if (!obj.has("userid")) {

                        } else {
                            long userid = obj.getLong("userid");
                            if (userid != Config.user_id) {
                                showTip("手机端与PC端非同一账户，不能进行跨屏播放！");
                            } else {
                                switch (playtype) {
                                    case 1:
                                        if (obj.has("userid") && obj.has("channelid")) {
                                            long channelid = obj.getLong("channelid");
                                            Intent intent = new Intent(this, VideoView_TV.class);
                                            intent.putExtra("channelid", channelid + "");
                                            intent.putExtra("type", 1);
                                            intent.putExtra("action_param", 22);
                                            startActivity(intent);
                                        } else {
                                            showTip("跨屏信息不足");
                                        }
                                        break;
                                    case 2:
                                        if (obj.has("userid") && obj.has("videoid") && obj.has("offtime")) {
                                            long vodid = obj.getLong("videoid");
                                            int offtime = obj.getInt("offtime");
                                            String url1 = Config.SERVER_SLAVE + "media/video/get_info?accesstoken=" + Config.access_token + "&videoid=" + vodid + "&verifycode=" + Config.deviceid;
                                            // Issued on the application context with ForceUpdate.
                                            // The player is started from the response callback,
                                            // and a response that does not parse into VideoDetail
                                            // is dropped silently.
                                            JSONApiHelper.callJSONAPI(MobileApplication.sApp, JSONApiHelper.CallbackType.ForceUpdate, url1, null, new JSONApiHelper.StringResponseListener() {
                                                public void onResponse(String result0) {
                                                    if (result0 != null) {
                                                        VideoDetail vd = GsonUtils.fromJson(result0, VideoDetail.class);
                                                        if (vd == null) {
                                                            return;
                                                        }
                                                        Intent intent = new Intent(QRZbarActivity.this, VideoView_Movie.class);
                                                        intent.putExtra("type", 98);
                                                        intent.putExtra("vodid", vodid + "");
                                                        intent.putExtra("series_id", vd.getSeries_id());
                                                        intent.putExtra("offtime", offtime);
                                                        intent.putExtra("action_param", 22L);
                                                        startActivity(intent);
                                                    }
                                                }
                                            });
                                        } else {
                                            showTip("跨屏信息不足");
                                        }
                                        break;
                                    case 3:
                                        if (obj.has("userid") && obj.has("channelid") && obj.has("offtime") && obj.has("starttime")
                                                && obj.has("endtime") && obj.has("videoid")) {
                                            long chanl_id = obj.getLong("channelid");
                                            long event_id = obj.getLong("videoid");
                                            long off_time = obj.getLong("offtime");
                                            long starttime = obj.getLong("starttime");
                                            long endtime = obj.getLong("endtime");
                                            int shifttype = 1;
                                            // A start time of 0 selects shift type 0, and any
                                            // other start time selects 1.
                                            if (starttime == 0) {
                                                shifttype = 0;
                                            }
                                            Intent tsvtIntent = new Intent(this, VideoView_TV.class);
                                            tsvtIntent.putExtra("starttime", starttime + "");
                                            tsvtIntent.putExtra("endtime", endtime + "");
                                            tsvtIntent.putExtra("seektime", off_time + "");
                                            tsvtIntent.putExtra("eventid", event_id + "");
                                            tsvtIntent.putExtra("channelid", chanl_id + "");
                                            tsvtIntent.putExtra("shifttype", shifttype);
                                            tsvtIntent.putExtra("type", 4);
                                            tsvtIntent.putExtra("action_param", 22);
                                            startActivity(tsvtIntent);
                                        } else {
                                            showTip("跨屏信息不足");
                                        }
                                        break;
                                    case 4:

                                        if (obj.has("userid") && obj.has("eventid") && obj.has("offtime")) {
                                            long eventid = obj.getLong("eventid");
                                            int offtime = obj.getInt("offtime");
                                            String url1 = Config.SERVER_SLAVE + "media/event/get_info?accesstoken=" + Config.access_token + "&eventid=" + eventid + "&verifycode=" + Config.deviceid;
                                            JSONApiHelper.callJSONAPI(MobileApplication.sApp, JSONApiHelper.CallbackType.ForceUpdate, url1, null, new JSONApiHelper.StringResponseListener() {
                                                public void onResponse(String result1) {
                                                    if (result1 != null) {
                                                        Gson gson1 = new Gson();
                                                        // The event details are parsed only to pass their
                                                        // series id to the player, along with the event id
                                                        // and the offset.
                                                        EventDetail ed = gson1.fromJson(result1, EventDetail.class);
                                                        Intent intent = new Intent(QRZbarActivity.this, VideoView_Movie.class);
                                                        intent.putExtra("type", 3);
                                                        intent.putExtra("vodid", eventid + "");
                                                        intent.putExtra("series_id", ed.getSeries_id());
                                                        intent.putExtra("offtime", offtime);
                                                        intent.putExtra("action_param", 22L);
                                                        startActivity(intent);
                                                    }
                                                }
                                            });

                                        } else {
                                            showTip("跨屏信息不足");
                                        }
                                        break;
                                    default:
                                        break;
                                }

                            }
                        }
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * 电脑端登录
     */
    private void PCLogin() {
        // Needs the phone to be logged in and a JSON code with non-empty deviceno and identityid
        // and devicetype from 0 to 5; for example, devicetype 6 shows the missing-info tip. The
        // PC's details are posted with the phone's access token, and any parsed ret shows a toast
        // and closes the scanner.
        if (Config.islogin > 0) {
            if (TextUtils.isEmpty(qrcode))
                return;
            try {
                JSONObject obj = new JSONObject(qrcode);
                if (!obj.has("deviceno") || !obj.has("devicetype") || !obj.has("identityid")) {
                    showTip("PC端登录信息不足！");
                } else {
                    String deviceno = obj.getString("deviceno");
                    int devicetype = obj.getInt("devicetype");
                    String identityid = obj.getString("identityid");
                    if (TextUtils.isEmpty(deviceno) || TextUtils.isEmpty(identityid) || devicetype < 0 || devicetype > 5) {
                        showTip("PC端登录信息不足！");
                    } else {

                        String url = Config.SERVER_ACCESS + "account/send_pc_login_info";
                        RequestParams params = new RequestParams();
                        params.put("deviceno", deviceno);
                        params.put("devicetype", devicetype + "");
                        params.put("accesstoken", Config.access_token);
                        params.put("identityid", identityid);

                        JSONApiHelper.callJSONAPI(QRZbarActivity.this, JSONApiHelper.CallbackType.NoCache, url, params, new JSONApiHelper.StringResponseListener() {

                            @Override
                            public void onResponse(String content) {
                                if (content != null) {
                                    LogUtils.i(TAG, content);
                                    try {
                                        JSONObject object = new JSONObject(content);
                                        int ret = object.getInt("ret");
                                        if (ret == 0)
                                            Toast.makeText(QRZbarActivity.this, "PC登录成功", Toast.LENGTH_SHORT).show();
                                        else
                                            Toast.makeText(QRZbarActivity.this, "PC登录失败" + object.getString("message"), Toast.LENGTH_SHORT).show();
                                        finish();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                }
                            }
                        });

                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            showTip("手机端还未登录，请先登录手机端");
        }
    }

    @Override
    public void showTip(String str) {
        // Shows the message in dialog 105. Any click on it calls onBackPressed, which collapses
        // the popup and then leaves the scanner.
        MessageDialog tipDig = MessageDialog.getInstance(105, str);
        tipDig.show(getSupportFragmentManager(), "tipDialog");
        tipDig.setDialogClickListener(new DialogClickListener() {

            @Override
            public void onShareToFamilyDialogClick(int[] memberIds) {

            }

            @Override
            public void onMessageDialogClick(int viewId) {
                onBackPressed();
            }
        });
    }
}
