/*
 * Makes sure the app has a session, falling back to a guest account named "guest_" plus the device
 * id. login first looks for a stored login state and user id in preferences; if both are usable it
 * reinitialises Config from them and reports complete without any network call. Otherwise
 * checkRegister asks whether the guest name exists, register creates it when needed, and
 * touristLogin logs in and saves the returned session. After that, getTypeData and getMyInfo fetch
 * extra data in the background. Results reach the caller through TouristLoginListener, and each
 * login call replaces the stored listener.
 */
package com.melsadex.join.homed.mobile.ningxia.account;

import android.content.Context;
import android.content.SharedPreferences;

import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.net.http.AsyncHttpClient;
import cn.melsadex.android.net.http.AsyncHttpResponseHandler;
import cn.melsadex.android.net.http.RequestParams;
import cn.melsadex.android.util.LogUtils;

import com.google.gson.Gson;
import com.melsadex.join.homed.utils.GsonUtils;
import com.google.gson.GsonBuilder;
import com.melsadex.join.homed.Config;
import com.melsadex.join.homed.entity.Logininfo;
import com.melsadex.join.homed.entity.TypeListObject;
import com.melsadex.join.homed.entity.UserInfoObject;
import com.melsadex.join.homed.helper.OperationUtils;
import com.melsadex.join.homed.mobile.ningxia.utils.OnLineDeviceHelper;
import com.melsadex.join.homed.utils.DeviceUtils;
import com.melsadex.join.mobile.application.MobileApplication;

import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class Tourist {
    public static String TAG = Tourist.class.getSimpleName();
    private SharedPreferences preferences;
    /**
     * One shared instance through getInstance, which is synchronized so concurrent first calls
     * create only one. The constructor is public too, and any construction overwrites the static
     * mContext.
     */
    private static Tourist mTourist;
    private static Context mContext;
    private Boolean ischecked = false;
    private TouristLoginListener mListener;

    public Tourist(Context ctx) {
        // The application context is kept because the instance lives in a static field, beyond any
        // single activity.
        mContext = ctx.getApplicationContext();
        preferences = mContext.getSharedPreferences(Config.SP_KEY_HOMED, Context.MODE_PRIVATE);
    }

    public static synchronized Tourist getInstance(Context ctx) {
        if (mTourist == null) {
            mTourist = new Tourist(ctx);
        }
        return mTourist;
    }

    public void login(TouristLoginListener listener) {
        LogUtils.i(TAG, "login");
        this.mListener = listener;
        // A stored session needs "login" at 0 or above and "userid" different from the default
        // 50000004 returned when the key is missing. On a fresh install "login" reads -1, so
        // control goes to checkRegister.
        if (preferences.getInt("login", -1) >= 0 && preferences.getLong("userid", 50000004) != 50000004) {
            // 0 is the value touristLogin writes after success and leads to initialisation with
            // false; any other nonnegative value first checks whether the device is online and
            // then initialises with true.
            if (preferences.getInt("login", -1) == 0) {
                // 登录状态的处理，初始化账号Preferences
                Config.initHomedPreferences(mContext , false);
            } else {
                OnLineDeviceHelper.CheckDeviceOnline(null);
                // 游客状态的处理
                Config.initHomedPreferences(mContext , true);
            }
            // In this branch the listener fires synchronously, before login returns; on the
            // network paths it fires later from a response callback.
            if (mListener != null) {
                mListener.complete();
            }
        } else {
            checkRegister();
        }
    }

    // 检测游客账号是否注册
    private void checkRegister() {
        LogUtils.i(TAG, "checkRegister");
        if (ischecked) return;
        // The same device-derived guest name is used in register and touristLogin, so one device
        // always maps to one guest account.
        String url = Config.SERVER_ACCESS + "account/user/name_is_uniqueness?username=guest_" + DeviceUtils.getDeviceId
                (mContext);
        JSONApiHelper.callJSONAPI(mContext, JSONApiHelper.CallbackType.NoCache, url,
                null, new JSONApiHelper.StringResponseListener() {
                    @Override
                    public void onResponse(String content) {
                        if (content != null) {
                            LogUtils.i(TAG, content);
                            try {
                                JSONObject result = new JSONObject(content);
                                int ret = result.getInt("ret");
                                // A ret of 0, 9021 or 9022 leads to registration; any other ret is
                                // taken to mean the account already exists and goes straight to
                                // login.
                                if (ret == 0 || ret == 9021 || ret == 9022) {
                                    register();
                                } else {
                                    // 游客帐户已存在
                                    touristLogin(true);
                                }
                            } catch (JSONException e) {
                                // Malformed JSON or a null reply ends the flow with onFailure.
                                e.printStackTrace();
                                if (mListener != null) {
                                    mListener.onFailure();
                                }
                            }
                        } else {
                            if (mListener != null) {
                                mListener.onFailure();
                            }
                        }
                    }
                });
    }

    // 游客注册
    private void register() {
        LogUtils.i(TAG, "register");
        String url = Config.SERVER_ACCESS + "account/user/register";
        RequestParams params = new RequestParams();
        params.put("username", ("guest_" + DeviceUtils.getDeviceId(mContext)));
        params.put("iconid", "1");
        // The password hash must equal the one touristLogin sends, or the newly registered guest
        // could not log in.
        params.put("pwd", OperationUtils.getMD5("111111"));//登录密码选项
        params.put("type", "0");
        params.put("nickname", "游客");
        JSONApiHelper.callJSONAPI(MobileApplication.sApp, JSONApiHelper.CallbackType.ForceUpdate, url, params, new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String content) {
                if (content != null) {
                    LogUtils.i(TAG, "register: " + content);
                    try {
                        JSONObject result = new JSONObject(content);
                        int ret = result.getInt("ret");
                        // A ret of 0 or 9203 both continue to login; any other code reports
                        // failure.
                        if (ret == 0) {
                            touristLogin(true);
                        } else if (ret == 9203) {
                            touristLogin(true);
                        } else {
                            // 注册失败
                            if (mListener != null) {
                                mListener.onFailure();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (mListener != null) {
                            mListener.onFailure();
                        }
                    }
                } else {
                    if (mListener != null) {
                        mListener.onFailure();
                    }
                }
            }
        });

    }

    private void buy_target() {
        LogUtils.i(TAG, "buy_target");
        String buyurl = Config.SERVER_SLAVE + "feemanager/ordermanager/buy";
        JSONObject para = new JSONObject();
        AsyncHttpClient mClient = new AsyncHttpClient();
        HttpEntity entity = null;
        try {
            para.put("accesstoken", Config.access_token);
            para.put("targetid", 47);
            para.put("programid", 0);
            para.put("targettype", 2);
            para.put("deviceid", Config.deviceid);
            entity = new StringEntity(para.toString(), "UTF-8");
            LogUtils.i(TAG, "buy_target targetid=47");
        } catch (JSONException e1) {
            e1.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        mClient.post(mContext, buyurl, entity, "text/html", new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                try {
                    LogUtils.d(TAG, "buy_target" + content);
                    JSONObject result = new JSONObject(content);
                } catch (JSONException e) {
                }
                super.onSuccess(content);
            }
        });
    }

    private void touristLogin(Boolean buy) {
        LogUtils.i(TAG, "touristLogin");
        String url = Config.SERVER_ACCESS + "account/login";
        RequestParams params = new RequestParams();
        // The device id serves both as deviceno and inside the account name, matching the name
        // registered earlier.
        params.put("deviceno", DeviceUtils.getDeviceId(mContext));
        params.put("devicetype", "3");
        params.put("account", ("guest_" + DeviceUtils.getDeviceId(mContext)));
        params.put("accounttype", "2");
        params.put("accesstoken", "null");
        params.put("pwd", OperationUtils.getMD5("111111"));
        params.put("isforce", "1");
        JSONApiHelper.callJSONAPI(MobileApplication.sApp, JSONApiHelper.CallbackType.ForceUpdate, url, params, new
                JSONApiHelper.StringResponseListener() {
                    @Override
                    public void onResponse(String content) {
                        if (content != null) {
                            LogUtils.i(TAG, "touristLogin: response received");
                            Logininfo logininfo = GsonUtils.fromJson(content, Logininfo.class);
                            // A null result from GsonUtils.fromJson is reported as failure before
                            // any field is read.
                            if (logininfo == null) {
                                if (mListener != null) {
                                    mListener.onFailure();
                                }
                                return;
                            }
                            int ret = logininfo.getRet();
                            if (ret == 0) {
                                LogUtils.i(TAG, "游客登录成功");
                                SharedPreferences.Editor editor = preferences.edit();
                                // Writing 0 here and the real user id below makes the next login
                                // call take the stored-session path and skip the network.
                                editor.putInt("login", 0);
                                editor.putInt("identity", 0);
                                editor.putString("username", logininfo.getUser_name());
                                editor.putString("nickname", logininfo.getNick_name());
                                editor.putString("icon_url", logininfo.getIcon_url().getIcon_140());
                                // The user id arrives as a string and is parsed to long to match
                                // the getLong read in login.
                                editor.putLong("userid", Long.parseLong(logininfo.getUser_id()));
                                editor.putInt("homeid", logininfo.getHome_id());
                                editor.putLong("deviceid", logininfo.getDevice_id());
                                editor.putString("access_token", logininfo.getAccess_token());
                                editor.putInt("is_super_user", logininfo.getIs_super_user());
                                // The token is passed directly, so this request does not depend on
                                // the commit that follows.
                                getTypeData(logininfo.getAccess_token());
                                // commit writes synchronously, so the new values are in place when
                                // Config.initHomedPreferences runs next.
                                editor.commit();
                                Config.initHomedPreferences(mContext , false);
                                // getMyInfo finishes later, so when complete fires, "identity" may
                                // still hold the 0 written above.
                                getMyInfo(logininfo.getAccess_token());
                                if (mListener != null) {
                                    mListener.complete();
                                }
                            } else if (ret == 9201) {
                                // This code sends the flow back through register, which in turn
                                // leads to another login attempt.
                                register();
                            } else {
                                // 登录失败
                                if (mListener != null) {
                                    mListener.onFailure();
                                }
                            }
                        } else {
                            if (mListener != null) {
                                mListener.onFailure();
                            }
                        }
                    }
                });
    }

    /**
     * Clears the shared type tree first, so data from an earlier session is not used while the
     * request runs. On a reply, only the first entry of type_list is stored as the root; a null,
     * unparsed or empty reply leaves it null.
     */
    private void getTypeData(String accesstoken) {
        LogUtils.i(TAG, TAG + "   in getTypeData");
        MobileApplication.setTypeData(null);
        String url = Config.SERVER_SLAVE + "homed/programtype/get_list";
        RequestParams params = new RequestParams();
        params.put("label", "0");
        params.put("accesstoken", accesstoken);
        JSONApiHelper.callJSONAPI(MobileApplication.sApp, JSONApiHelper.CallbackType.NoCache, url, params, new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String content) {
                if (content != null) {
                    Gson gson = new GsonBuilder().create();
                    TypeListObject typeTree = gson.fromJson(content, TypeListObject.class);
                    if (typeTree != null
                            && typeTree.getType_list() != null
                            && typeTree.getType_list().size() > 0) {

                        TypeListObject.TypeChildren root = typeTree.getType_list().get(0);
                        MobileApplication.setTypeData(root);
                    }
                }
            }
        });
    }

    // 获取身份信息
    private void getMyInfo(String accesstoken) {
        // 根据token获取身份
        String url = Config.SERVER_ACCESS + "account/user/get_info?" +
                "accesstoken=" + accesstoken;
        // The token travels in the query string. On ret 0, "identity" is overwritten with the
        // source and the rank is stored under the key "rand_id" as spelled. Any other outcome is
        // ignored and the listener is not involved.
        JSONApiHelper.callJSONAPI(MobileApplication.sApp, JSONApiHelper.CallbackType.NoCache, url, null, new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String content) {
                if (content != null) {
                    LogUtils.i(TAG, "user/get_info:" + content);
                    UserInfoObject userInfo = GsonUtils.fromJson(content, UserInfoObject.class);
                    if (userInfo != null && userInfo.getRet() == 0) {
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putInt("identity", userInfo.getSource());
                        editor.putInt("rand_id", userInfo.getRank_id());
                        editor.commit();
                    }
                }
            }
        });
    }

    /**
     * complete signals that a session was restored or established; onFailure covers a null reply,
     * a parse error or a rejecting server code.
     */
    public interface TouristLoginListener {
        void complete();

        void onFailure();
    }
}
