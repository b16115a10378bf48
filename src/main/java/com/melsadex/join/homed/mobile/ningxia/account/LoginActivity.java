/*
 * Runs the account login screen: it validates the typed credentials, sends them to the server, and
 * on success records the session and the account before opening the main screen. A login goes
 * through login, then handleResult, then checkCurrentUseridIsValid, then getPhoneColor, then
 * getTypeData, and ends in loginJump or a phone-verification screen whose result comes back
 * through onActivityResult. Every step writes to the same "homed" SharedPreferences editor and to
 * the local user table through dbHelper. The login button is disabled when a request starts, and
 * each branch that ends the flow without leaving the screen enables it again through initLoginBtn.
 * The screen also offers a card-number lookup, a saved-account dropdown and a third-party login
 * (loginThird2) that joins the same chain at getPhoneColor.
 */
package com.melsadex.join.homed.mobile.ningxia.account;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.net.http.AsyncHttpResponseHandler;
import cn.melsadex.android.net.http.RequestParams;
import cn.melsadex.android.net.imgcache.SharedImageFetcher;
import cn.melsadex.android.util.LogUtils;

import com.google.gson.Gson;
import com.melsadex.join.homed.Config;
import com.melsadex.join.homed.database.dbHelper;
import com.melsadex.join.homed.database.userInfo;
import com.melsadex.join.homed.entity.GlobalRightObject;
import com.melsadex.join.homed.entity.Logininfo;
import com.melsadex.join.homed.entity.TypeListObject;
import com.melsadex.join.homed.entity.UserInfoObject;
import com.melsadex.join.homed.entity.UserListObject;
import com.melsadex.join.homed.helper.OperationUtils;
import com.melsadex.join.homed.mobile.ningxia.BaseActivity;
import com.melsadex.join.homed.mobile.ningxia.MainActivity;
import com.melsadex.join.homed.mobile.ningxia.R;
import com.melsadex.join.homed.mobile.ningxia.font.Icon;
import com.melsadex.join.homed.mobile.ningxia.utils.APIManager;
import com.melsadex.join.homed.mobile.ningxia.utils.Utils;
import com.melsadex.join.homed.mobile.ningxia.widget.DialogClickListener;
import com.melsadex.join.homed.mobile.ningxia.widget.MessageDialog;
import com.melsadex.join.homed.mobile.ningxia.widget.RoundImageView;
import com.melsadex.join.homed.qrcode.zbar.QRZbarActivity;
import com.melsadex.join.homed.utils.DeviceUtils;
import com.melsadex.join.homed.utils.ToastUtils;
import com.melsadex.join.mobile.application.MobileApplication;
import com.melsadex.join.protocol.a7.ServiceHelper;

import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps references to the form's views, the shared preferences editor and the history popup, so
 * the asynchronous response handlers below can update the form after a request returns.
 */
public class LoginActivity extends BaseActivity {
    public static String TAG = LoginActivity.class.getSimpleName();
    /**
     * loginThird2 sends these static values as request parameters, so they must be filled before
     * it is called; on a successful response it overwrites nicknameString, icon_url and
     * access_token.
     */
    public static String nicknameString = null, openid = null, access_token = null, icon_url = null;
    public static int gender;
    private TextView casearch, icon_show, icon_delete, icon_remember, icon_history, right, title,
            login_weixin, login_qq, login_xina, login_info, login_code, forget;
    private EditText account, password;
    private Button login;
    private View loginView;
    private ImageView back;
    /**
     * Starts as empty strings, but onCreate replaces both with intent extras, which are null when
     * the caller did not supply them; later checks use TextUtils.isEmpty, which treats null and ""
     * the same way.
     */
    private String username = "", pwdString = "";
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    /**
     * Day of the week numbered Monday = 1 through Sunday = 7. onResume recomputes it, and
     * checkCurrentUseridIsValid compares it against the server's work-time days.
     */
    private int currentDayOfWeek;
    private Context context = null;
    /**
     * Static handle to the live screen. It is set in onCreate and cleared by loginJump and by the
     * branch that leaves for phone verification.
     */
    public static LoginActivity loginInstnce = null;
    private String mAppid;
    Boolean out;
    /**
     * Kept as a field so the adapter's row and delete listeners can close the dropdown before they
     * act.
     */
    PopupWindow popupWindow;
    /**
     * Read once at the end of onCreate. When true, the screen forwards straight to the
     * verification flow (type 2) with the username and password it received.
     */
    public boolean auto_validate = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Extras from a caller, such as the verification redirect, that prefill the form; initView
        // fills them in.
        username = getIntent().getStringExtra("username");
        pwdString = getIntent().getStringExtra("pwd");
        context = getApplicationContext();
        // One editor is shared by every write in this screen. Each path commits on its own, and
        // some paths clear it first, which wipes every key in this preferences file.
        preferences = getSharedPreferences("homed", MODE_PRIVATE);
        editor = preferences.edit();

        // A non-zero Config.islogin means a session is still marked active. The stored record for
        // that user gets state 0 and is written back before the form is built.
        if (Config.islogin != 0) {//如果没有退出直接点登录，在这里更新数据库
            userInfo currentUser = dbHelper.getInstance(LoginActivity.this)
                    .getUser(Config.user_id + "");
            if (currentUser != null) {
                currentUser.setState(0);
                dbHelper.getInstance(LoginActivity.this).insertUser(currentUser);
            }
        }
        initView();
        // Set only after initView, so any code that reaches the screen through this static handle
        // finds its views already bound.
        loginInstnce = this;
        LogUtils.d(TAG, "init loginInstance");
        // The extras are forwarded unchanged, so the verification screen gets the same
        // null-or-value username and password this screen received.
        if (auto_validate) {
            Intent intent = new Intent(LoginActivity.this, RegisterActivityNew.class);
            intent.putExtra("type", 2);
            intent.putExtra("username", username);
            intent.putExtra("pwd", pwdString);
            startActivity(intent);
        }
    }

    //init
    public void initView() {
        back = (ImageView) findViewById(R.id.title_back);
        title = (TextView) findViewById(R.id.title_text);
        title.setText("登录账号");

        right = (TextView) findViewById(R.id.title_right);
        right.setVisibility(View.VISIBLE);
        right.setText("注册");
        right.setOnClickListener(listener);

        icon_show = (TextView) findViewById(R.id.icon_show);
        Icon.applyTypeface(icon_show);
        icon_show.setOnClickListener(listener);

        icon_delete = (TextView) findViewById(R.id.icon_delete);
        Icon.applyTypeface(icon_delete);
        icon_delete.setOnClickListener(listener);

        casearch = (TextView) findViewById(R.id.ca_search);
        casearch.setOnClickListener(listener);

        loginView = findViewById(R.id.loginView);

        back.setOnClickListener(listener);
        loginView.setOnClickListener(listener);

        icon_history = ((TextView) findViewById(R.id.account_history));
        Icon.applyTypeface(icon_history);
        icon_history.setOnClickListener(listener);
        icon_remember = ((TextView) findViewById(R.id.remember_pwd_icon));
        Icon.applyTypeface(icon_remember);
        icon_remember.setOnClickListener(listener);
        ((TextView)findViewById(R.id.remember_pwd_text)).setOnClickListener(listener);

        // The history arrow is shown only when the local table holds at least one saved account;
        // the delete handler in HistoryAdapter repeats this check after it removes an account.
        List<userInfo> allUser = dbHelper.getInstance(LoginActivity.this)
                .getAllUser();
        if (allUser != null && allUser.size() > 0) {
            icon_history.setVisibility(View.VISIBLE);
        } else {
            icon_history.setVisibility(View.GONE);
        }

        account = (EditText) findViewById(R.id.input_account);
        password = (EditText) findViewById(R.id.input_password);
        // The last entry returned by getAllUser prefills the form only when no username came in
        // the intent. Its saved password is filled in only if one was stored, which happens when
        // "remember password" was on at its last login.
        if (allUser!=null&&allUser.size()>0){
            userInfo lastUser = allUser.get(allUser.size() - 1);
            if (lastUser!=null){
                if (TextUtils.isEmpty(username)){
                    username = lastUser.getUsername();
                    if (!TextUtils.isEmpty(lastUser.getPwd())){
                        password.setText(lastUser.getPwd());
                    }
                }
            }
        }
        account.setText(username);
        // Moves focus to the password when a name is already present, so the user types only the
        // password.
        if (!TextUtils.isEmpty(username)){
            password.requestFocus();
        }
        // A password passed in the intent takes precedence over one restored from the saved
        // account above.
        if (!TextUtils.isEmpty(pwdString)){
            password.setText(pwdString);
        }
        // The initial input type follows the eye icon's current text, using the same rule as the
        // toggle in the click handler, so the field and the icon start out agreeing.
        if (icon_show.getText().toString().equals(getString(R.string.icon_show))) {
            password.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            password.setInputType(InputType.TYPE_CLASS_TEXT
                    | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        login = ((Button) findViewById(R.id.login));
        login.setOnClickListener(listener);

        login_info = ((TextView) findViewById(R.id.login_info));
        login_xina = ((TextView) findViewById(R.id.login_xina));
        Icon.applyTypeface(login_xina);
        login_qq = ((TextView) findViewById(R.id.login_qq));
        Icon.applyTypeface(login_qq);
        // The button keeps its typeface and listener but is laid out invisible, so it holds its
        // place without being usable.
        login_qq.setVisibility(View.INVISIBLE);
        login_qq.setOnClickListener(listener);
        login_code = ((TextView) findViewById(R.id.login_code));
        Icon.applyTypeface(login_code);
        login_code.setOnClickListener(listener);
        login_weixin = ((TextView) findViewById(R.id.login_weixin));
        Icon.applyTypeface(login_weixin);
        // One watcher serves both fields: any non-empty edit clears the error line, and edits to
        // the focused account field show or hide the clear icon.
        account.addTextChangedListener(watcher);
        password.addTextChangedListener(watcher);
        /*******QQ***********/
        mAppid = "YOUR_QQ_APP_ID";

        // The clear icon appears only while the account field has focus and holds text; the
        // watcher keeps it in step as the text changes.
        account.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus
                        && !TextUtils.isEmpty(account.getText().toString()))
                    icon_delete.setVisibility(View.VISIBLE);
                else
                    icon_delete.setVisibility(View.GONE);
            }
        });
        forget = ((TextView) findViewById(R.id.find_pwd));
        forget.setOnClickListener(listener);
    }

    /**
     * Handles every clickable view on the form, choosing the action by view id.
     */
    private View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.title_back:
                    LoginActivity.this.onBackPressed();
                    break;

                case R.id.title_right:
                    Intent intent = new Intent(LoginActivity.this, RegisterActivityNew.class);
                    intent.putExtra("type", 1);
                    startActivity(intent);
                    break;
                case R.id.icon_show:
                    // If the icon currently shows the "show" glyph, the field switches to masked
                    // password input and the icon to "hide", and the reverse otherwise.
                    // setSelection puts the cursor back at the end after the input type changes.
                    if (icon_show.getText().toString().equals(getString(R.string.icon_show))) {
                        icon_show.setText(R.string.icon_hide);
                        password.setInputType(InputType.TYPE_CLASS_TEXT
                                | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        password.setSelection(password.getText().toString().length());
                    } else {
                        icon_show.setText(R.string.icon_show);
                        password.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                        password.setSelection(password.getText().toString().length());
                    }
                    break;
                // Clears both fields together, so a cleared account never keeps the previous
                // account's password.
                case R.id.icon_delete:
                    account.setText("");
                    password.setText("");
                    break;
                case R.id.ca_search:
                    showCADialog();
                    break;
                case R.id.find_pwd:
                    Intent intent2 = new Intent(LoginActivity.this, ChangeInfoActivity.class);
                    intent2.putExtra("type",21);
                    startActivity(intent2);
                    break;
                // Empty checks run before any network work. Each failure writes a message to
                // login_info and focuses the offending field, and the break skips login.
                case R.id.login:
                    String user = account.getText().toString();
                    String pwd = password.getText().toString();
                    if (TextUtils.isEmpty(user)) {
                        login_info.setText("用户名不能为空！");
                        account.requestFocus();
                        break;
                    }
                    if (TextUtils.isEmpty(pwd)) {
                        login_info.setText("密码不能为空！");
                        password.requestFocus();
                        break;
                    }
                    login(user, pwd);
                    break;
                case R.id.loginView:
                    OperationUtils.hideKeyboard(LoginActivity.this);
                    break;
                // The arrow flips up here; the popup's overridden dismiss flips it back down
                // however the popup closes.
                case R.id.account_history:
                    icon_history.setText(R.string.icon_up);
                    showPopView(v);
                    break;
                case R.id.login_code:
                    QRZbarActivity.start(LoginActivity.this);
                    break;
                // The icon's tag stores the remember-password state: "1" means off (white) and "2"
                // means on (theme color). checkCurrentUseridIsValid reads the same tag to decide
                // whether to save the password locally.
                case R.id.remember_pwd_icon:
                case R.id.remember_pwd_text:
                    if (icon_remember.getTag().equals("1")){
                        icon_remember.setTextColor(getResources().getColor(Config.currentThemeColorId));
                        icon_remember.setTag("2");
                    }else{
                        icon_remember.setTextColor(getResources().getColor(R.color.white));
                        icon_remember.setTag("1");
                    }
                    break;
                default:
                    break;
            }
        }
    };
    private TextWatcher watcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Clears the error line when the edited field is non-empty, for either field.
            if (!TextUtils.isEmpty(s.toString()))
                login_info.setText("");
            // Only acts while the account field has focus, because the watcher also fires for
            // password edits, and those must not change the account clear icon.
            if (account.hasFocus()
                    && !TextUtils.isEmpty(account.getText().toString())) {
                icon_delete.setVisibility(View.VISIBLE);
            } else if (account.hasFocus()
                    && TextUtils.isEmpty(account.getText().toString()))
                icon_delete.setVisibility(View.GONE);
        }
    };

    @Override
    public void onBackPressed() {
        // Hides the soft keyboard before finishing. loginJump also calls this method to close the
        // screen after it starts the main activity.
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager.isActive()) {
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
                    .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        finish();
    }

    @Override
    protected void onResume() {
        // Calendar numbers Sunday 1 through Saturday 7. Subtracting 1 gives 0 to 6, and Sunday's 0
        // becomes 7, so Sunday 1 becomes 7, Monday 2 becomes 1 and Wednesday 4 becomes 3.
        // Recomputing on each resume keeps it current if the screen stays open past midnight.
        currentDayOfWeek = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
        if (currentDayOfWeek == 0)
            currentDayOfWeek = 7;
        LogUtils.d(TAG, "onresume");
        super.onResume();
    }

    /**
     * Opens a lookup dialog that finds an account from a card number and the account holder's
     * name; a match is written into the login form by checkCA.
     */
    private void showCADialog() {
        final Dialog dialog = new Dialog(this);
        dialog.show();
        Window window = dialog.getWindow();
        // A ColorDrawable with color 0 is fully transparent, so only the inflated layout's own
        // background shows.
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setContentView(R.layout.dialog_casearch);
        window.setGravity(Gravity.CENTER);
        // Full width, with height wrapping the content, centered vertically by the gravity above.
        window.setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView delete = (TextView) window.findViewById(R.id.casearch_close);
        Icon.applyTypeface(delete);
        final EditText canumber = (EditText) window.findViewById(R.id.ca_input);
        final EditText homename = (EditText) window.findViewById(R.id.homename_input);
        Button search = (Button) window.findViewById(R.id.ca_search);
        final TextView result = (TextView) window.findViewById(R.id.ca_result);

        delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (dialog.isShowing())
                    dialog.dismiss();
            }
        });
        // Editing either input clears the previous lookup result, so a stale success or error
        // never sits beside changed input.
        homename.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                result.setText("");
            }
        });
        canumber.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                result.setText("");
            }
        });
        search.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                checkCA(canumber.getText().toString(), homename.getText().toString(), result);
            }
        });
    }

    /**
     * Looks up accounts by card number and writes the outcome into info. Both inputs are required;
     * the holder name is not sent and is only compared against the response.
     */
    private void checkCA(String content, final String homename, final TextView info) {
        if (TextUtils.isEmpty(content)) {
            info.setText("CA卡号为空，请重新输入！");
            return;
        }
        if (TextUtils.isEmpty(homename)) {
            info.setText("开户人为空，请重新输入！");
            return;
        }
        // The card number is escaped with Uri.encode because it goes into the query string. Device
        // type 2 and the first page of 10 entries are requested.
        String url = Config.SERVER_ACCESS + "account/user/get_list?deviceno="
                + Uri.encode(content) + "&devicetype=2&pageidx=1&pagenum=10";
        JSONApiHelper.callJSONAPI(LoginActivity.this, JSONApiHelper.CallbackType.NoCache, url, null, new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String response) {
                // A null response, a non-zero ret other than 9101, or an empty user list all show
                // the same generic failure text.
                if (response != null) {
                    LogUtils.i(TAG, "UserListFragment,getdata: " + response);
                    Gson gson = new Gson();
                    UserListObject object = gson.fromJson(response, UserListObject.class);
                    if (object.getRet() == 0) {
                        if (object.getUser_list() != null && object.getUser_list().size()>0) {
                            // The holder name must equal the response's home name exactly,
                            // case-sensitively. On a match the first listed user name fills the
                            // account field and the password field is cleared.
                            if (homename.equals(object.getHome_name())) {
                                info.setText("查询成功：" + object.getUser_list().get(0).getUser_name() + "，首次登陆默认密码111111");
                                account.setText(object.getUser_list().get(0).getUser_name());
                                password.setText("");
                            } else {
                                info.setText("开户人错误，请重新输入！");
                            }
                        } else {
                            info.setText("查询失败，请重新输入！");
                        }
                    } else if (object.getRet() == 9101) {
                        info.setText("此卡非广电用户，请确认卡号！");
                    } else {
                        info.setText("查询失败，请重新输入！");
                    }
                } else {
                    info.setText("查询失败，请重新输入！");
                }
            }
        });
    }

    /**
     * Logs in with third-party credentials from the static fields, sending the device id with
     * device type 3. On ret 0 it stores a session marked login = 2 and continues to getPhoneColor,
     * the same path a password login takes after its rights check.
     */
    public void loginThird2() {
        String url = Config.SERVER_ACCESS + "account/thirdparty_access";

        RequestParams params = new RequestParams();
        params.put("deviceno", DeviceUtils.getDeviceId(this));
        params.put("devicetype", "3");
        params.put("openid", openid);
        params.put("accesstoken", access_token);
        params.put("gender", String.valueOf(gender));
        params.put("nickname", nicknameString);
        params.put("iconurl", icon_url);
        LogUtils.i("loginThird2   ", "request sent");
        JSONApiHelper.callJSONAPI(context, JSONApiHelper.CallbackType.NoCache, url, params, new JSONApiHelper.StringResponseListener() {

            @Override
            public void onResponse(String response) {
                if (response != null) {
                    try {
                        LogUtils.i(TAG, "loginThird2 response received");
                        JSONObject jsonObject = new JSONObject(response);
                        int ret = jsonObject.getInt("ret");
                        if (ret == 0) {
                            String user = jsonObject.getString("user_name");
                            nicknameString = jsonObject.getString("nick_name");
                            // When the response has no icon_url or it is null, a fixed default
                            // image path is used. Otherwise the "140x140" entry of the icon object
                            // is taken.
                            if (!jsonObject.has("icon_url") || jsonObject.isNull("icon_url")) {
                                icon_url = "http://apps.vendor.example/sys_img/role/user0.jpg";
                            } else {
                                JSONObject icon_urlObject = jsonObject.getJSONObject("icon_url");
                                icon_url = icon_urlObject.getString("140x140");
                            }
                            access_token = jsonObject.getString("access_token");
                            LogUtils.i(TAG, "nickname:  " + nicknameString);
                            long userid = jsonObject.getLong("user_id");
                            int homeid = jsonObject.getInt("home_id");
                            long deviceid = jsonObject.getInt("device_id");
                            // Clearing first removes every key in the preferences file, including
                            // anything from an earlier session, so only the values written below
                            // remain. is_super_user is written as 0 here.
                            editor.clear();
                            editor.putInt("login", 2);
                            editor.putString("username", user);
                            editor.putString("nickname", nicknameString);
                            editor.putString("icon_url", icon_url);
                            editor.putString("access_token", access_token);
                            editor.putLong("userid", userid);
                            editor.putInt("homeid", homeid);
                            editor.putLong("deviceid", deviceid);
                            editor.putInt("is_super_user", 0);// wait get info

                            editor.commit();
                            out = false;
                            getPhoneColor(access_token);
                        } else if (ret == 9226) {
                            showTip("该账号未绑定账号，请先绑定！");
                        } else {
                            showTip("登录失败！");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Returns at once when Utils.checkInternet reports no connection. Non-empty arguments are
     * copied into the form so a caller passing credentials sees them on screen. The button is then
     * disabled until a response branch calls initLoginBtn or the screen is left.
     */
    public void login(String account, String pwd) {
        if (!Utils.checkInternet()){
            ToastUtils.toastShow(Gravity.CENTER, this, getResources().getString(R.string.network_disconnection));
            return;
        }
        if (!TextUtils.isEmpty(account)){
            this.account.setText(account);
        }
        if (!TextUtils.isEmpty(pwd)){
            password.setText(pwd);
        }
        refreshLoginView();
        // Config.isNewR_L selects between the v2 login through APIManager and the older
        // account/login call through ServiceHelper.
        if (Config.isNewR_L){
            // Clearing wipes every key in the preferences file before the request starts; only the
            // password's MD5 is stored. Success branches later write the session keys back without
            // clearing.
            editor.clear();
            editor.putString("password", OperationUtils.getMD5(pwd));
            editor.commit();
            // Account type 3 is sent when the account is "1" followed by exactly ten digits, and
            // type 2 otherwise. For example, "13912345678" gives 3 and "user01" gives 2. This call
            // gets the password as typed, while the older path sends its MD5.
            APIManager.getInstance().loginV2(this, "yuj", Pattern.matches("^1[0-9]{10}$", account) ? 3 : 2, account, pwd, "", new AsyncHttpResponseHandler() {
                @Override
                public void onFailure(Throwable error, String content) {
                    initLoginBtn();
                    ToastUtils.toastShow(Gravity.CENTER, LoginActivity.this, getResources().getString(R.string.network_disconnection));
                }

                @Override
                public void onSuccess(String content) {
                    if (content != null) {
                        LogUtils.e(TAG, "---v2 login response received");
                        Gson gson = new Gson();
                        Logininfo result = gson.fromJson(content, Logininfo.class);
                        // Ret 9220 re-enables the button and opens RegisterActivityNew with type 2
                        // and the same credentials, the same extras the auto_validate path in
                        // onCreate sends.
                        if (result.getRet()==9220){
                            ToastUtils.toastShow(Gravity.CENTER, LoginActivity.this, "该账户已更换设备登录，请先通过验证");
                            initLoginBtn();
                            Intent intent = new Intent(LoginActivity.this, RegisterActivityNew.class);
                            intent.putExtra("type", 2);
                            intent.putExtra("username", account);
                            intent.putExtra("pwd", pwd);
                            startActivity(intent);
                        }else if (result.getRet()==9102){
                            // executePendingTransactions runs the show transaction at once, so the
                            // dialog is attached before its text, button visibility and listener
                            // are set.
                            MessageDialog dialog = MessageDialog.getInstance(100);
                            dialog.show(getSupportFragmentManager(), "not found");
                            dialog.setCancelable(false);
                            getSupportFragmentManager().executePendingTransactions();
                            dialog.setText("该账户未验证号码，请使用原设备登录或者重新注册", "现在就去", "", "稍后再看");
                            dialog.setVisible(View.VISIBLE, View.VISIBLE, View.GONE, View.VISIBLE);
                            dialog.setDialogClickListener(new DialogClickListener() {
                                @Override
                                public void onShareToFamilyDialogClick(int[] idList) {

                                }

                                @Override
                                public void onMessageDialogClick(int id) {
                                    // Button 102 opens registration (type 1); 104 takes no action
                                    // here.
                                    switch (id) {
                                        case 104:
                                            break;
                                        case 102:
                                            Intent intent = new Intent(LoginActivity.this, RegisterActivityNew.class);
                                            intent.putExtra("type", 1);
                                            startActivity(intent);
                                            break;
                                    }
                                }
                            });
                            initLoginBtn();
                        }else if (result.getRet()==9201){
                            // Ret 9201 builds the same dialog as 9102, with different text, and
                            // re-enables the button before showing it instead of after.
                            initLoginBtn();
                            MessageDialog dialog = MessageDialog.getInstance(100);
                            dialog.show(getSupportFragmentManager(), "not found");
                            dialog.setCancelable(false);
                            getSupportFragmentManager().executePendingTransactions();
                            dialog.setText("账户不存在，请重新注册账户", "现在就去", "", "稍后再看");
                            dialog.setVisible(View.VISIBLE, View.VISIBLE, View.GONE, View.VISIBLE);
                            dialog.setDialogClickListener(new DialogClickListener() {
                                @Override
                                public void onShareToFamilyDialogClick(int[] idList) {

                                }

                                @Override
                                public void onMessageDialogClick(int id) {
                                    switch (id) {
                                        case 104:
                                            break;
                                        case 102:
                                            Intent intent = new Intent(LoginActivity.this, RegisterActivityNew.class);
                                            intent.putExtra("type", 1);
                                            startActivity(intent);
                                            break;
                                    }
                                }
                            });
                        }else if (result.getRet()==9041){
                            initLoginBtn();
                            ToastUtils.toastShow(Gravity.CENTER, LoginActivity.this, "用户名或密码错误，请重新输入");
                        }else if (result.getRet()==9205){//其他原因登陆错误
                            initLoginBtn();
                            ToastUtils.toastShow(Gravity.CENTER, LoginActivity.this, "登录失败，请稍后重试");
                        }else if (result.getRet()==9243){//账户锁定
                            initLoginBtn();
                            ToastUtils.toastShow(Gravity.CENTER, LoginActivity.this, "账号已被锁定，30分钟后自动解锁");
                        }else {
                            refreshLoginView();
                            handleResult(result, account, pwd);
                        }
                    }else {
                        initLoginBtn();
                    }
                }
            });
        }else {
            // Older login path. The request is built first, so it reads access_token from
            // preferences before the clear below wipes it; the string "null" is sent when no token
            // is stored. Reordering these lines would always send "null".
            String url = Config.SERVER_ACCESS + "account/login";
            RequestParams params = new RequestParams();
            params.put("deviceno", DeviceUtils.getDeviceId(this));
            params.put("devicetype", "3");
            params.put("accounttype", "2");
            params.put("account", account);
            params.put("accesstoken", preferences.getString("access_token", "null"));
            params.put("isforce", "1");
            params.put("pwd", OperationUtils.getMD5(pwd));
            editor.clear();
            editor.putString("password", OperationUtils.getMD5(pwd));
            editor.commit();
            // The shared helper gets its serializer and root URL just before the call, and the
            // asynchronous call uses the URL set here.
            ServiceHelper helper = ServiceHelper.getHelper();
            helper.setSerializerType(ServiceHelper.SerializerType.JSON);
            helper.setRootUrl(url);
            helper.callServiceAsync(this, params, Logininfo.class,
                    new ServiceHelper.ResponseHandlerT<Logininfo>() {

                        @Override
                        public void onResponse(boolean success, Logininfo t) {
                            // On transport failure the error line is hidden and a tip dialog is
                            // shown instead.
                            if (!success) {
                                initLoginBtn();
                                showTip("无法连接服务器, 请检查网络！");
                                login_info.setVisibility(View.INVISIBLE);
                                return;
                            }
                            handleResult(t, account, pwd);
                        }
                    });
        }
    }
    /**
     * Ret 0 goes on to the rights check. Each other ret re-enables the button and explains the
     * failure in login_info, and a null body is treated as a server error.
     */
    public void handleResult(Logininfo t,String account,String pwd){
        if (t != null) {
            int ret = t.getRet();
            if (ret == 0) {//check current userid is valid
                checkCurrentUseridIsValid(t, account, pwd);
            } else if (ret == 9221) {//Many devices login in same one accounts
                initLoginBtn();
                login_info.setText("您的账号已在其他终端登录，请先退出!");
            } else if (ret == 9021) {
                initLoginBtn();
                login_info.setText("请输入密码");
                password.requestFocus();
            } else if (ret == 9041) {
                initLoginBtn();
                login_info.setText("密码错误");
                password.requestFocus();
            } else {
                initLoginBtn();
                login_info.setText("用户名或密码错误，请重新输入");
            }
        } else {
            initLoginBtn();
            showTip("服务器异常，请稍后重试！");
            login_info.setText("");
        }
    }
    /**
     * Shows the in-progress state: the button is disabled so repeated taps cannot start
     * overlapping logins.
     */
    private void refreshLoginView(){
        login.setText("登录中...");
        login.setTextColor(getResources().getColor(R.color.white));
        login.setBackgroundColor(getResources().getColor(Config.currentThemeColorId));
        login.setEnabled(false);
    }
    /**
     * Restores the idle state with the colors swapped back: theme-colored text on white, enabled.
     */
    private void initLoginBtn(){
        login.setText("登录");
        login.setTextColor(getResources().getColor(Config.currentThemeColorId));
        login.setBackgroundColor(getResources().getColor(R.color.white));
        login.setEnabled(true);
    }
    /**
     * Loads the program type list and stores its first entry as the application's root type data,
     * clearing the old value first so a failed load leaves it null. Navigation then follows even
     * when the load failed.
     */
    private void getTypeData(final String accesstoken, final UserInfoObject userinfo) {
        MobileApplication.setTypeData(null);
        String url = Config.SERVER_SLAVE + "homed/programtype/get_list";
        RequestParams params = new RequestParams();
        params.put("label", "0");
        params.put("accesstoken", accesstoken);

        ServiceHelper helper = ServiceHelper.getHelper();
        helper.setSerializerType(ServiceHelper.SerializerType.JSON);
        helper.setRootUrl(url);
        helper.callServiceAsync(this, params, TypeListObject.class,
                new ServiceHelper.ResponseHandlerT<TypeListObject>() {

            @Override
            public void onResponse(boolean success, TypeListObject t) {
                if (!success) {
                    showTip("获取栏目分组失败");
                }
                if (t != null) {
                    LogUtils.i(TAG, "getTypeData:  " + t.getRet() + "   " + t.toString());
                }
                if (t != null) {

                    if (t.getType_list() != null && t.getType_list().size() > 0) {
                        TypeListObject.TypeChildren root = t.getType_list().get(0);
                        MobileApplication.setTypeData(root);
                    }
                }

                // No user info, or a non-zero ret, goes straight to the main screen. The user must
                // verify a phone when the telephone is empty or not 11 characters long; for
                // example, "138001" (6 characters) sends the user to verification.
                if (userinfo == null || userinfo.getRet()!=0){
                    loginJump();
                }else if (TextUtils.isEmpty(userinfo.getTelephone())||userinfo.getTelephone().length()!=11){
                    Toast.makeText(LoginActivity.this, "你还没有验证手机号，请验证", Toast.LENGTH_SHORT).show();
                    LoginActivity.loginInstnce = null;
                    // Preferences are reloaded through Config.initHomedPreferences before leaving,
                    // in this branch and in loginJump alike. The verification screen is started
                    // for result 111, which onActivityResult handles.
                    Config.initHomedPreferences(LoginActivity.this, true);
                    Intent intent2 = new Intent(LoginActivity.this, ChangeInfoActivity.class);
                    intent2.putExtra("type",1);
                    Bundle b = new Bundle();
                    b.putBoolean("bind", false);
                    b.putString("number", userinfo.getTelephone());
                    intent2.putExtra("data", b);
                    startActivityForResult(intent2,111);
                }else {
                    loginJump();
                }
            }
        });
    }

    /***
     * when login, then judge userid is valid ,login ret successfully will return userid
     * @param t
     */
    private void checkCurrentUseridIsValid(final Logininfo t,final String username,final String pwd) {
        // Fetches the account's global rights with the token and user id from the login response.
        // All parameters go in the URL, which is why the call below passes null params.
        String url = Config.SERVER_ACCESS + "account/user/get_global_right?accesstoken=" + t.getAccess_token() + "&userid="
                + t.getUser_id();
        // Minutes since midnight, in the same unit the server uses for start_time and end_time;
        // 14:30 gives 14 * 60 + 30 = 870.
        int currentHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        int currentMinute = Calendar.getInstance().get(Calendar.MINUTE);
        final int currentTime = currentHour * 60 + currentMinute;
        ServiceHelper helper = ServiceHelper.getHelper();
        helper.setSerializerType(ServiceHelper.SerializerType.JSON);
        helper.setRootUrl(url);

        ServiceHelper.ResponseHandlerT<GlobalRightObject> responseHandler = new ServiceHelper.ResponseHandlerT<GlobalRightObject>() {

            @Override
            public void onResponse(boolean success, GlobalRightObject result) {
                // A transport failure re-enables the button and stops here, so no session keys are
                // written.
                if (!success) {
                    initLoginBtn();
                    showTip("无法连接服务器, 请检查网络！");
                    return;
                }
                if (result != null) {
                    // A null or empty work-time list means no time restriction, so the session is
                    // stored at once.
                    if (result.getWorktimeList() == null || result.getWorktimeList().size() == 0) {//user use today
                        // The session keys are added without clearing, so the password hash stored
                        // by login stays. identity 1 may be overwritten by getPhoneColor with the
                        // server's source value.
                        editor.putInt("login", 1);
                        editor.putInt("identity", 1);
                        editor.putString("username", t.getUser_name());
                        editor.putString("nickname", t.getNick_name());
                        editor.putString("icon_url", t.getIcon_url().getIcon_140());
                        editor.putLong("userid", Long.parseLong(t.getUser_id()));
                        editor.putInt("homeid", t.getHome_id());
                        editor.putLong("deviceid", t.getDevice_id());
                        editor.putString("access_token", t.getAccess_token());
                        editor.putInt("is_super_user", t.getIs_super_user());
                        editor.commit();
                        userInfo user;
                        // Tag "2" (remember on) saves the typed password and its length. Otherwise
                        // an empty password and length 0 are saved, so a history row later fills
                        // the password field with an empty string.
                        if (icon_remember.getTag().equals("2")){
                            user = new userInfo(username, t.getUser_id(), pwd, "0000-00-00",
                                    t.getHome_id() + "", t.getIcon_url().getIcon_140(), 3, 1, pwd.length());
                        }else{
                            user = new userInfo(username, t.getUser_id(), "", "0000-00-00",
                                    t.getHome_id() + "", t.getIcon_url().getIcon_140(), 3, 1, 0);
                        }
                        // An existing row for this user id is deleted before the insert, keeping a
                        // single record per account.
                        if (dbHelper.getInstance(getApplicationContext()).getUser(t.getUser_id()) != null) {
                            dbHelper.getInstance(getApplicationContext()).deleteUser(t.getUser_id());
                        }
                        dbHelper.getInstance(LoginActivity.this).insertUser(user);
                        // The session is stored, so the flow continues to the theme lookup and
                        // returns, skipping the button reset at the end.
                        getPhoneColor(t.getAccess_token());
                        return;
                    }
                    List<GlobalRightObject.WorktimeItem> worktimeList = result.getWorktimeList();
                    // Day 0 matches every day; any other day must equal currentDayOfWeek. On a
                    // Wednesday (3), an item with day 3 or 0 is checked, and a period of 480 to
                    // 1080 contains 870 because both ends are inclusive.
                    for (GlobalRightObject.WorktimeItem wti : worktimeList) {
                        if (wti.getDay() == 0 || wti.getDay() == currentDayOfWeek) {//can use today
                            List<GlobalRightObject.WorkperiodItem> workperiodList = wti.getWorkperiodList();
                            for (GlobalRightObject.WorkperiodItem wpi : workperiodList) {
                                // The first matching period stores the session with the same
                                // writes as the no-restriction branch and returns, so later items
                                // are never examined.
                                if (wpi.getStart_time() <= currentTime && wpi.getEnd_time() >= currentTime) {//can in current time
                                    editor.putInt("login", 1);
                                    editor.putInt("identity", 1);
                                    editor.putString("username", t.getUser_name());
                                    editor.putString("nickname", t.getNick_name());
                                    editor.putString("icon_url", t.getIcon_url().getIcon_140());
                                    editor.putLong("userid", Long.parseLong(t.getUser_id()));
                                    editor.putInt("homeid", t.getHome_id());
                                    editor.putLong("deviceid", t.getDevice_id());
                                    editor.putString("access_token", t.getAccess_token());
                                    editor.putInt("is_super_user", t.getIs_super_user());
                                    editor.commit();
                                    userInfo user;
                                    if (icon_remember.getTag().equals("2")){
                                        user = new userInfo(username, t.getUser_id(), pwd, "0000-00-00",
                                                t.getHome_id() + "", t.getIcon_url().getIcon_140(), 3, 1, pwd.length());
                                    }else{
                                        user = new userInfo(username, t.getUser_id(), "", "0000-00-00",
                                                t.getHome_id() + "", t.getIcon_url().getIcon_140(), 3, 1, 0);
                                    }
                                    if (dbHelper.getInstance(getApplicationContext()).getUser(t.getUser_id()) != null) {
                                        dbHelper.getInstance(getApplicationContext()).deleteUser(t.getUser_id());
                                    }
                                    dbHelper.getInstance(LoginActivity.this).insertUser(user);
                                    getPhoneColor(t.getAccess_token());
                                    return;
                                }
                            }
                        }
                    }
                    // Shown only when the rights object exists but no day and period match. A null
                    // result skips the tip and only re-enables the button below.
                    showTip("该帐号现在没有登录权限");
                }
                initLoginBtn();
            }
        };
        helper.callServiceAsync(this, null, GlobalRightObject.class, responseHandler);
    }

    /**
     * Shows a dropdown of up to three saved accounts under the arrow. It returns at once when the
     * table is empty, so the arrow then stays in its "up" state.
     */
    void showPopView(View v) {
        if (dbHelper.getInstance(this).getAllUser() == null
                || dbHelper.getInstance(this).getAllUser().size() == 0)
            return;
        View popupview;
        popupview = LayoutInflater.from(this).inflate(R.layout.page_vod, null,
                false);
        // The popup is as wide as the screen. Overriding dismiss restores the down arrow whenever
        // the popup closes through dismiss().
        popupWindow = new PopupWindow(popupview, Config.screenWidth,
                ViewGroup.LayoutParams.WRAP_CONTENT) {
            public void dismiss() {
                icon_history.setText(R.string.icon_down);
                super.dismiss();
            }


        };

        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // The background drawable is set along with outside-touchable, so a touch outside the
        // popup closes it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        ListView listView = (ListView) popupview.findViewById(R.id.list);
        List<userInfo> users = dbHelper.getInstance(this).getAllUser();
        // The returned list is reversed, then cut to its first three entries. For example, five
        // accounts A to E become E, D, C: the last three returned, last one first.
        Collections.reverse(users);
        if (users.size() >= 3) {
            users = users.subList(0, 3);
        }
        HistoryAdapter adapter = new HistoryAdapter(users);
        listView.setAdapter(adapter);
        popupWindow.showAsDropDown(v, 0, 0);
    }

    /**
     * Binds each saved account to a row with its avatar and name. Tapping the row fills the form,
     * and the delete icon removes the account after confirmation. The list is the trimmed list
     * from showPopView.
     */
    class HistoryAdapter extends BaseAdapter {
        private List<userInfo> users;

        public HistoryAdapter(List<userInfo> users) {
            this.users = users;
        }

        @Override
        public int getCount() {
            return users.size();
        }

        @Override
        public Object getItem(int position) {
            return users.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a new row on every call without reusing convertView; the list holds at most
            // three rows.
            convertView = LayoutInflater.from(LoginActivity.this).inflate(
                    R.layout.list_item_accounthistory, parent, false);
            RoundImageView icon = (RoundImageView) convertView.findViewById(R.id.account_icon);
            TextView username = (TextView) convertView.findViewById(R.id.account_username);
            TextView delete = (TextView) convertView.findViewById(R.id.icon_delete);
            Icon.applyTypeface(delete);
            final userInfo user = users.get(position);
            // The avatar is loaded only when an icon URL was saved; otherwise the row keeps the
            // layout's default image.
            if (!TextUtils.isEmpty(user.getIconURL()))
                SharedImageFetcher.getSharedFetcher(LoginActivity.this).loadImage(user.getIconURL(), icon);
            username.setText(user.getUsername());
            delete.setOnClickListener(new View.OnClickListener() {

                @SuppressWarnings("deprecation")
                @Override
                public void onClick(View v) {
                    // Closes the popup first so the confirmation dialog is not drawn over it.
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                    MessageDialog dialog = MessageDialog.getInstance(100);
                    dialog.show(getSupportFragmentManager(), "clearonehistory");
                    getSupportFragmentManager().executePendingTransactions();
                    dialog.setText("你确定删除账号" + user.getUsername() + "？", "取消", "", "删除");
                    dialog.setVisible(View.VISIBLE, View.VISIBLE, View.GONE, View.VISIBLE);
                    dialog.setDialogClickListener(new DialogClickListener() {
                        @Override
                        public void onShareToFamilyDialogClick(int[] idList) {

                        }

                        @Override
                        public void onMessageDialogClick(int id) {
                            switch (id) {
                                // Button 104, labelled as the delete action in this dialog,
                                // removes the account by user id and then rechecks whether any
                                // saved accounts remain, hiding the history arrow when none do.
                                case 104:
                                    dbHelper.getInstance(LoginActivity.this).deleteUser(user.getUserid());
                                    List<userInfo> allUser = dbHelper.getInstance(LoginActivity.this)
                                            .getAllUser();
                                    if (allUser != null && allUser.size() > 0) {
                                        icon_history.setVisibility(View.VISIBLE);
                                    } else {
                                        icon_history.setVisibility(View.GONE);
                                    }
                                    break;
                            }
                        }
                    });
                }
            });

            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                    // Fills both fields from the saved record; the password is empty unless it was
                    // remembered at that account's last login.
                    account.setText(user.getUsername());
                    password.setText(user.getPwd());
                }
            });
            return convertView;
        }

    }
    /**
     * Maps a theme index to a color resource: 1 to 13 map to homed_theme1 to homed_theme13, and
     * any other value, including 0 or a negative, maps to homed_theme0. It only sets
     * Config.currentThemeColorId; the caller persists it.
     */
    public static void storeColor(int type) {
        switch (type) {
            case 1:
                Config.currentThemeColorId = R.color.homed_theme1;
                break;
            case 2:
                Config.currentThemeColorId = R.color.homed_theme2;
                break;
            case 3:
                Config.currentThemeColorId = R.color.homed_theme3;
                break;
            case 4:
                Config.currentThemeColorId = R.color.homed_theme4;
                break;
            case 5:
                Config.currentThemeColorId = R.color.homed_theme5;
                break;
            case 6:
                Config.currentThemeColorId = R.color.homed_theme6;
                break;
            case 7:
                Config.currentThemeColorId = R.color.homed_theme7;
                break;
            case 8:
                Config.currentThemeColorId = R.color.homed_theme8;
                break;
            case 9:
                Config.currentThemeColorId = R.color.homed_theme9;
                break;
            case 10:
                Config.currentThemeColorId = R.color.homed_theme10;
                break;
            case 11:
                Config.currentThemeColorId = R.color.homed_theme11;
                break;
            case 12:
                Config.currentThemeColorId = R.color.homed_theme12;
                break;
            case 13:
                Config.currentThemeColorId = R.color.homed_theme13;
                break;
            default:
                Config.currentThemeColorId = R.color.homed_theme0;
                break;
        }
    }

    /**
     * Ends a successful login: it clears the static handle, resets the button, reloads
     * preferences, opens the main screen and closes this screen.
     */
    public void loginJump(){
        loginInstnce = null;
        initLoginBtn();
        Config.initHomedPreferences(LoginActivity.this, true);
        Intent intent = new Intent(LoginActivity.this, MainActivity.class);
        // NEW_TASK with CLEAR_TASK removes the activities already in the task, so Back from the
        // main screen does not return to this login screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        // Closes this screen through onBackPressed, which also hides the keyboard.
        onBackPressed();
    }

    /**
     * Fetches the user's profile to store the theme, identity and rank. It always calls
     * getTypeData next, even when the request failed, passing the profile, which may be null.
     */
    void getPhoneColor(final String accesstoken) {
        String url = Config.SERVER_ACCESS + "account/user/get_info?accesstoken=" + accesstoken;
        ServiceHelper helper = ServiceHelper.getHelper();
        helper.setSerializerType(ServiceHelper.SerializerType.JSON);
        helper.setRootUrl(url);

        helper.callServiceAsync(this, null, UserInfoObject.class,
                new ServiceHelper.ResponseHandlerT<UserInfoObject>() {

                    @Override
                    public void onResponse(boolean success, UserInfoObject t) {

                        if (!success) {
                            showTip("获取手机主题颜色失败!");
                        }

                        if (t != null) {
                            switch (t.getRet()) {
                                case 0: {
                                    // The server's color id starts at 1, so it is shifted to a
                                    // zero-based index, and any value of 0 or below maps to 0. For
                                    // example, color_id 5 gives theme 4, and storeColor(4) selects
                                    // homed_theme4.
                                    editor.putInt("current_theme",
                                            t.getColor_id() > 0 ? t.getColor_id() - 1
                                                    : 0);
                                    Config.currentTheme = t.getColor_id() > 0 ? t.getColor_id() - 1
                                            : 0;
                                    storeColor(Config.currentTheme);
                                    editor.putInt("current_theme_color", Config.currentThemeColorId);
                                    // identity is overwritten with the profile's source, replacing
                                    // the 1 written by the rights check; the rank id is stored
                                    // under the key "rand_id".
                                    editor.putInt("identity", t.getSource());
                                    editor.putInt("rand_id", t.getRank_id());
                                    editor.commit();
                                    break;
                                }
                                default:
                                    showTip("获取手机主题颜色失败!");
                                    break;
                            }
                        } else {
                            showTip("获取手机主题颜色失败!");
                        }
                        getTypeData(accesstoken, t);
                    }
                });
    }

    @Override
    public void showTip(String content) {
        MessageDialog dialog = MessageDialog.getInstance(105, content);
        dialog.show(getSupportFragmentManager(), "tipDialog");
    }
    @Override
    protected void onActivityResult(final int arg0, int arg1,
                                    Intent arg2) {
        LogUtils.i(TAG, " onActivityResult arg0: "+arg0+ "  arg1: " + arg1);
        // Request code 111 comes from the phone-verification screen started in getTypeData. Result
        // 0 (RESULT_CANCELED) re-enables the button and stays on the login screen; result -1
        // (RESULT_OK) completes the login through loginJump.
        if (arg0 == 111 && arg1 == 0){
            initLoginBtn();
        }else if (arg0 == 111 && arg1 == -1){
            loginJump();
        }
        super.onActivityResult(arg0, arg1, arg2);
    }
}
