/*
 * Collects a new family member's username, nickname, gender and birthday and registers the account
 * on the server under the home id and access token handed in through createFragment's arguments.
 * The username is checked in two places: leaving the username field asks the server whether the
 * name is unique, and the apply button first validates it locally with compare, then asks the
 * server again and calls addAccount only when the name is free. The info label shows the check
 * result and also marks that the current username has been checked, because any username edit
 * hides it again. Tips shown through showTip close the hosting activity once the user clicks them.
 */
package com.melsadex.join.homed.mobile.ningxia.account;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.net.cache.JSONApiHelper.CallbackType;
import cn.melsadex.android.net.cache.JSONApiHelper.StringResponseListener;
import cn.melsadex.android.net.http.RequestParams;
import cn.melsadex.android.util.LogUtils;

import com.google.gson.Gson;
import com.melsadex.join.homed.Config;
import com.melsadex.join.homed.entity.Logininfo;
import com.melsadex.join.homed.helper.OperationUtils;
import com.melsadex.join.homed.mobile.ningxia.BaseFragment;
import com.melsadex.join.homed.mobile.ningxia.R;
import com.melsadex.join.homed.mobile.ningxia.widget.DialogClickListener;
import com.melsadex.join.homed.mobile.ningxia.widget.MessageDialog;
import com.melsadex.join.homed.utils.DeviceUtils;
import com.melsadex.join.homed.widget.WheelView;
import com.melsadex.join.mobile.application.MobileApplication;

import java.util.Arrays;
import java.util.Calendar;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class AddAccountFragment extends BaseFragment {

    public final String TAG = AddAccountFragment.class.getSimpleName();

    private ImageView back;
    private TextView title;
    private EditText username;
    private EditText nickname;
    private TextView gender;
    private TextView birthday;
    private Button apply;
    private TextView info;
    private View view;

    /**
     * Zero here and the empty token below stand for values missing from the arguments, and
     * applyRelevance tests for exactly these defaults.
     */
    private int homeid = 0;
    private String accesstoken = "";

    /**
     * Lets onDateSet write the birthday only after the positive button was pressed; it is cleared
     * again after one write or on cancel.
     */
    public Boolean setDateFlag = false;

    /**
     * The only place the "homeid" and "accesstoken" arguments are set; onCreateView reads them
     * through getArguments, which is null for a fragment created any other way, so it must be
     * built here.
     */
    public static AddAccountFragment createFragment(String accesstoken, int homeid) {
        AddAccountFragment fragment = new AddAccountFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("homeid", homeid);
        bundle.putString("accesstoken", accesstoken);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        accesstoken = getArguments().getString("accesstoken");
        homeid = getArguments().getInt("homeid");
        View view = inflater.inflate(R.layout.fragment_addaccount, container, false);
        initView(view);
        return view;
    }

    private void initView(View v) {
        back = (ImageView) v.findViewById(R.id.title_back);
        back.setVisibility(View.INVISIBLE);
        title = (TextView) v.findViewById(R.id.title_text);
        title.setText("填写信息");
        username = (EditText) v.findViewById(R.id.input_username);
        nickname = (EditText) v.findViewById(R.id.input_nickname);
        gender = (TextView) v.findViewById(R.id.gender);
        birthday = (TextView) v.findViewById(R.id.birthday);
        apply = (Button) v.findViewById(R.id.apply_family);
        info = (TextView) v.findViewById(R.id.info);
        // Root background area; its click listener hides the soft keyboard (see the addaccountView
        // case).
        view = v.findViewById(R.id.addaccountView);
        username.addTextChangedListener(watcher);
        nickname.addTextChangedListener(watcher);
        // Only the username field has a focus listener, so uniqueness is checked when the user
        // leaves that field and never for the nickname.
        username.setOnFocusChangeListener(focusChangeListener);
        gender.setOnClickListener(listener);
        birthday.setOnClickListener(listener);
        apply.setOnClickListener(listener);
        view.setOnClickListener(listener);
    }

    View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            String s = username.getText().toString();
            // Checks only when focus is lost, the field is not empty and info is hidden; a visible
            // info means this exact username already has a result, so no repeat request is sent.
            if (!hasFocus && !TextUtils.isEmpty(s) && (info.getVisibility() != View.VISIBLE)) {
                checkUsername(s, false);
                return;
            }
        }
    };

    TextWatcher watcher = new TextWatcher() {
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
            String s1 = username.getText().toString();
            String s2 = nickname.getText().toString();
            // s is whichever field was edited; if its text equals the username, the username
            // changed, so the previous uniqueness result no longer applies and is hidden.
            if (s.toString().equals(s1)) {
                info.setVisibility(View.INVISIBLE);
            }
            // Apply is enabled only while both username and nickname are non-empty, for example
            // "ab" and "" leaves it grey and disabled.
            if (TextUtils.isEmpty(s1) || TextUtils.isEmpty(s2)) {
                apply.setTextColor(getResources().getColor(R.color.color_6));
                apply.setEnabled(false);
            } else {
                apply.setTextColor(getResources().getColor(Config.currentThemeColorId));
                apply.setEnabled(true);
            }
        }
    };

    /**
     * Asks the server whether s is unique; isadd false only updates the info label, while isadd
     * true also goes on to addAccount when the answer is ret 0.
     */
    private void checkUsername(String s, Boolean isadd) {

        String url = Config.SERVER_ACCESS + "account/user/name_is_uniqueness?"
                + "accesstoken=" + accesstoken
                + "&username=" + s;

        JSONApiHelper.callJSONAPI(MobileApplication.sApp, CallbackType.NoCache, url, null, new StringResponseListener() {
            @Override
            public void onResponse(String content) {
                // A null content is treated as a connection failure and shown with showTip.
                if (null != content) {
                    try {
                        JSONObject json = new JSONObject(content);
                        int ret = json.getInt("ret");
                        if (ret == 0) {
                            info.setVisibility(View.VISIBLE);
                            info.setText("用户名可用");
                            if (isadd) {
                                addAccount();
                            }
                        } else {
                            info.setVisibility(View.VISIBLE);
                            info.setText("用户名不可用");
                            // Puts the cursor back in the username field so the user can fix the
                            // name.
                            username.requestFocus();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    showTip("无法连接服务器！");
                }
            }

        });
    }

    private void applyRelevance() {
        if (TextUtils.isEmpty(accesstoken) || homeid == 0) {
            showTip("二维码获取信息不足！");
        }
        // Checks run in order, stopping at the first failure: empty username, empty nickname, the
        // local format and length rules in compare, and finally the server check, which leads to
        // addAccount.
        String s1 = username.getText().toString();
        String s2 = nickname.getText().toString();
        if (TextUtils.isEmpty(s1)) {
            showAutoTip("用户名不能为空！");
        } else if (TextUtils.isEmpty(s2)) {
            showAutoTip("昵称不能为空！");
        } else if (compare(s1)) {
            checkUsername(s1, true);
        }
    }

    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.gender:
                    // Maps the current text to a wheel index: "男" selects 0 and any other text,
                    // including the layout's initial text, selects 1.
                    int selection1 = gender.getText().toString().equals("男") ? 0 : 1;
                    showChooseDialog(GENDERS, selection1);
                    break;
                case R.id.birthday:
                    Calendar c = Calendar.getInstance();
                    String birth = birthday.getText().toString();
                    // Defaults give 1970-01-01 whenever the text is "0000-00-00" or splits into
                    // fewer than three parts on "-".
                    int year = 1970, month = 1, day = 1;
                    if (!birth.equals("0000-00-00") && birth.split("-").length >= 3) {
                        // For text "1990-5-3" this gives year 1990, month 5, day 3; the month is
                        // then reduced by one below because DatePickerDialog counts months from
                        // zero.
                        year = Integer.valueOf((birth.split("-")[0]));
                        month = Integer.valueOf((birth.split("-")[1]));
                        day = Integer.valueOf((birth.split("-")[2]));
                    }
                    final DatePickerDialog dpd = new DatePickerDialog(
                            new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light_Dialog_NoActionBar),
                            DateSet, year, month - 1, day);
                    dpd.setCancelable(true);
                    dpd.setCanceledOnTouchOutside(true);
                    DatePicker datePicker = dpd.getDatePicker();
                    Calendar cc = Calendar.getInstance();
                    cc.set(0, 0, 0);
                    datePicker.setMinDate(cc.getTimeInMillis());
                    // The latest date offered is the moment the dialog opens, so a future birthday
                    // cannot be picked.
                    datePicker.setMaxDate(c.getTimeInMillis());
                    // Setting the flag before forwarding the click is what lets the single
                    // onDateSet call that follows write the text.
                    dpd.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // 在setbtn会给onDateSet方法直接调用一次，所以直接调用dpd.onclick(which也会调用一次ondate方法
                            setDateFlag = true;
                            dpd.onClick(dialog, which);
                        }
                    });
                    // Cancel clears the flag so a later onDateSet call leaves the birthday
                    // unchanged.
                    dpd.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            setDateFlag = false;
                        }
                    });
                    dpd.show();
                    break;
                case R.id.apply_family:
                    applyRelevance();
                    break;
                // Tapping outside the inputs hides the soft keyboard if the input method is
                // active.
                case R.id.addaccountView:
                    InputMethodManager input = (InputMethodManager) getActivity()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (input.isActive()) {
                        input.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                    break;
            }
        }
    };

    /**
     * Writes the picked date only when setDateFlag is set, then clears it so repeated calls for
     * the same confirmation do nothing.
     */
    DatePickerDialog.OnDateSetListener DateSet = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            if (setDateFlag) {
                // monthOfYear is zero-based and no padding is added, so year 1990, monthOfYear 4,
                // day 3 becomes "1990-5-3", which the birthday click handler parses back into the
                // same date.
                birthday.setText(String.valueOf(year) + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                setDateFlag = false;
            }
        }
    };

    /**
     * Posts the form fields to the account add endpoint; on ret 0 it offers to log in as the new
     * member, otherwise it shows the server's ret_msg through showTip.
     */
    private void addAccount() {
        String url = Config.SERVER_ACCESS + "account/user/add";

        RequestParams params = new RequestParams();
        params.put("username", username.getText().toString());
        params.put("homeid", "" + homeid);
        params.put("nickname", nickname.getText().toString());
        params.put("iconid", "1");
        // "男" is sent as gender "1" and any other text as "2", matching the order of GENDERS.
        params.put("gender", (gender.getText().toString().equals("男") ? "1" : "2"));
        // The birthday is sent exactly as displayed, e.g. "1990-5-3", or the layout's initial text
        // if no date was picked.
        params.put("birthday", birthday.getText().toString());
        params.put("pwd", OperationUtils.getMD5("111111"));
        params.put("accesstoken", accesstoken);
        JSONApiHelper.callJSONAPI(MobileApplication.sApp, CallbackType.NoCache, url, params, new StringResponseListener() {

            @Override
            public void onResponse(String content) {
                if (null != content) {
                    LogUtils.i(TAG + "addCount", content);
                    try {
                        JSONObject json = new JSONObject(content);
                        int ret = json.getInt("ret");
                        if (ret == 0) {
                            Long user_id = json.getLong("user_id");
                            MessageDialog dialog = MessageDialog.getInstance(100);
                            dialog.show(getFragmentManager(), "clearcache");
                            // Runs the show transaction at once so the dialog is attached before
                            // its text and button visibility are set.
                            getFragmentManager().executePendingTransactions();
                            dialog.setText("新成员添加成功，初始密码为111111，是否立即登录？", "否", "", "是");
                            dialog.setVisible(View.VISIBLE, View.VISIBLE, View.GONE, View.VISIBLE);
                            dialog.setDialogClickListener(new DialogClickListener() {

                                @Override
                                public void onShareToFamilyDialogClick(int[] checkedtab) {

                                }

                                @Override
                                public void onMessageDialogClick(int type) {
                                    // Type 102 closes the activity; type 104 opens LoginActivity
                                    // with the new username filled in and then closes this
                                    // activity.
                                    if (type == 102) {
                                        getActivity().finish();
                                    } else if (type == 104) {
                                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                                        intent.putExtra("username", username.getText().toString());
                                        intent.putExtra("pwd", "111111");
                                        startActivity(intent);
                                        getActivity().finish();
                                    }
                                }
                            });
                        } else {
                            showTip("添加失败:" + json.getString("ret_msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

        });
    }

    private void loginAccount() {

        SharedPreferences preferences = getActivity().getSharedPreferences(
                "homed",
                Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = preferences.edit();
        String url = Config.SERVER_ACCESS + "account/login";
        RequestParams params = new RequestParams();
        params.put("deviceno", DeviceUtils.getDeviceId(getActivity()));
        params.put("devicetype", "3");// 0.电视机顶盒1.android手机2.ios手机3.android平板4.ios平板
        params.put("accounttype", "2");// 账号类型:1手机号 2.用用户名登录3.邮箱
        params.put("account", username.getText().toString());
        params.put("accesstoken", "null");
        params.put("isforce", "1");
        params.put("pwd", OperationUtils.getMD5("111111"));
        editor.clear().putString("password", OperationUtils.getMD5("111111"))
                .commit();
        JSONApiHelper.callJSONAPI(MobileApplication.sApp, CallbackType.NoCache, url, params, new StringResponseListener() {
            @Override
            public void onResponse(String content) {
                if (null != content) {
                    Gson gson = new Gson();
                    Logininfo logininfo = gson.fromJson(content,
                            Logininfo.class);
                    int ret = logininfo.getRet();
                    if (ret == 0) {
                        editor.putInt("login", 1);
                        editor.putString("username", logininfo.getUser_name());
                        editor.putString("nickname", logininfo.getNick_name());
                        editor.putString("icon_url",
                                logininfo.getIcon_url().getIcon_140());
                        editor.putString("userid", logininfo.getUser_id());
                        editor.putInt("homeid", logininfo.getHome_id());
                        editor.putLong("deviceid", logininfo.getDevice_id());
                        editor.putString("access_token",
                                logininfo.getAccess_token());
                        editor.putInt("is_super_user",
                                logininfo.getIs_super_user());
                        editor.putInt("current_theme",
                                (logininfo.getStyle_id() > 0 ? logininfo.getStyle_id() - 1 : 0));
                        Config.currentTheme = logininfo.getStyle_id() > 0 ? logininfo.getStyle_id() - 1 : 0;
                        LoginActivity.storeColor(Config.currentTheme);
                        editor.putInt("current_theme_color",
                                Config.currentThemeColorId);
                        editor.commit();

                        Config.initHomedPreferences(getActivity(), true);
                        getActivity().finish();
                    } else if (ret == 9221) {
                        showTip("您的账号已在其他终端登录，请先退出!");
                    } else if (ret == 9041) {
                        showTip("密码输入错误！");
                    } else {
                        showTip("用户名或密码错误，请重新输入！");
                    }
                } else {
                    showTip("无法连接服务器, 请检查网络！");
                }
            }

        });
    }

    /**
     * Returns true only for a name starting with a letter, followed by letters, digits or
     * underscores, 4 to 14 characters long; "a_1" matches the pattern but fails on length, "1abc"
     * fails the pattern, and each failure shows its own tip.
     */
    boolean compare(String a){
        String patternStr = "^[a-zA-Z][a-zA-Z0-9_]*$"; //用户名只允许数字字母下划线，但必须以字母开头
        boolean b = Pattern.matches(patternStr, a);
        if (b){
            if (a.length() < 4) {
                showAutoTip("用户名不能少于4个字符");
            }
            else if (a.length() > 14) {
                showAutoTip("用户名不能超过14个字符");
            }
            else
                return true;
        }
        else{
            showAutoTip("用户名必须以字母开头且只能包含字母数字下划线");
        }
        return false;
    }

    /**
     * Order matters: index 0 must stay "男" for the wheel selection and the gender code sent by
     * addAccount to line up.
     */
    public String[] GENDERS = {"男", "女"};

    /**
     * Shows a bottom sheet with a wheel of items starting at selection; OK writes the chosen entry
     * to the gender field, cancel just closes the sheet.
     */
    private void showChooseDialog(String[] items, int selection) {
        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
        // Shown first so the window already exists when its content is replaced with the custom
        // layout below.
        dialog.show();

        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_mycenter);
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        TextView ok = (TextView) window.findViewById(R.id.dialog_ok);
        TextView cancel = (TextView) window.findViewById(R.id.dialog_cancel);

        final WheelView wheelView = (WheelView) window
                .findViewById(R.id.wheel_view);

        wheelView.setItems(Arrays.asList(items));
        wheelView.setSeletion(selection);

        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.cancel();
                int i = wheelView.getSeletedIndex();
                // Bounds the index against GENDERS because the chosen entry is read from that
                // array.
                if (i < GENDERS.length) {
                    gender.setText(GENDERS[i]);
                }
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
    }

    /**
     * Unlike showTip, no click listener is attached, so dismissing this tip leaves the user on the
     * form.
     */
    public void showAutoTip(String text){
        MessageDialog dialog = MessageDialog.getInstance(106, text);
        dialog.show(getFragmentManager(), "autotipDialog");
    }

    /**
     * Overrides the base tip so that any click on the tip dialog finishes the hosting activity.
     */
    @Override
    public void showTip(String msg) {
        MessageDialog dialog = MessageDialog.getInstance(105, msg);
        dialog.show(getFragmentManager(), "tipDialog");
        dialog.setDialogClickListener(new DialogClickListener() {

            @Override
            public void onShareToFamilyDialogClick(int[] checkedtab) {

            }

            @Override
            public void onMessageDialogClick(int type) {
                getActivity().finish();
            }
        });
    }
}
