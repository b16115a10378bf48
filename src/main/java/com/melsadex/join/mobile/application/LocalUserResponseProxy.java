/*
 * Inspects JSON API responses and sends the user back to the login screen when the server answers
 * with ret 9021 or 9022. handleResponse parses any content containing "ret". On those codes it
 * starts LoginActivity as the root of a fresh task and returns true; otherwise it returns false. A
 * static lock makes this check run for one response at a time across all instances. loginold logs
 * in again with the stored password, and loginStatus blocks handleResponse's check while that
 * request runs.
 */
package com.melsadex.join.mobile.application;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;

import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.net.http.RequestParams;
import cn.melsadex.android.util.LogUtils;

import com.melsadex.join.homed.Config;
import com.melsadex.join.homed.entity.Logininfo;
import com.melsadex.join.homed.lib.R;
import com.melsadex.join.homed.mobile.ningxia.account.LoginActivity;
import com.melsadex.join.homed.utils.DeviceUtils;
import com.melsadex.join.homed.utils.SharedPreferencesManager;
import com.melsadex.join.homed.utils.ToastUtils;
import com.melsadex.join.protocol.a7.ServiceHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class LocalUserResponseProxy extends JSONApiHelper.ResponseProxy {
    private static final String TAG = LocalUserResponseProxy.class.getSimpleName();
    /**
     * Static, so every instance shares one lock and only one response at a time runs the parse and
     * redirect.
     */
    private static Object lock = new Object();
    /**
     * Set to 1 while loginold's request is in flight, so handleResponse skips its check. The
     * callback sets it back to 0.
     */
    private int loginStatus = 0;
    private Context ctx;

    public LocalUserResponseProxy(Context context) {
        ctx = context;
    }

    @Override
    public boolean handleResponse(String content, boolean isCacheData, String requesturl) {
        // The contains check skips the JSON parse for content without "ret". Content that contains
        // it but is not valid JSON, or lacks an int ret, is printed and returns false.
        if (content != null && content.contains("ret")) {
            if (loginStatus != 1) {
                synchronized (lock) {
                    try {
                        JSONObject json = new JSONObject(content);
                        int ret = json.getInt("ret");
                        if (ret == 9021 || ret == 9022) { //帐号异常
                            LogUtils.i(TAG,"帐号异常,重新登录:" + content);
                            Intent intent = new Intent(ctx,
                                    LoginActivity.class);
                        // Used together with NEW_TASK, this makes the login screen the only
                        // activity in a new task. NEW_TASK also lets a context that is not an
                        // activity start it.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK); // 清空当前任务栈
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        ctx.startActivity(intent);
                            return true;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return false;
    }

    private void loginold() {
        // Pending API tasks are cancelled before the new login request is sent.
        JSONApiHelper.cancelAllTasks();
        loginStatus = 1;
        SharedPreferencesManager sp = SharedPreferencesManager.getInstance(ctx);
        String password = sp.getValueString("password");
        String url = Config.SERVER_ACCESS + "account/login";
        RequestParams params = new RequestParams();

        params.put("deviceno", DeviceUtils.getDeviceId(ctx));
        params.put("devicetype", "3");

        params.put("accounttype", "2");
        params.put("account", Config.username);
        params.put("accesstoken", "null");
        params.put("isforce", "1");
        params.put("pwd", password);

        ServiceHelper serviceHelper = ServiceHelper.getHelper();
        serviceHelper.setSerializerType(ServiceHelper.SerializerType.JSON);
        serviceHelper.setRootUrl(url);
        serviceHelper.callServiceAsync(ctx, params, Logininfo.class, new ServiceHelper.ResponseHandlerT<Logininfo>() {
            @Override
            public void onResponse(boolean success, Logininfo result) {
                LogUtils.i(TAG, "success: " + success + "  result: " + result);
                if (success != true) {
                    LogUtils.i(TAG, "--- login failure");
                    loginStatus = 0;
                    return;
                }

                if (result != null) {
                    int ret = result.getRet();
                    if (ret == 0) {
                        LogUtils.i(TAG, "---v2 login success");
                        // ret 0 stores the new token in Config for later requests. Every other
                        // code goes to the login screen, and codes not listed are first shown in a
                        // toast.
                        Config.access_token = result.getAccess_token();
                    } else if (ret == 9221) {
                        loginJump();
                    } else if (ret == 9201) {
                        loginJump();
                    } else if (ret == 9021) {
                        loginJump();
                    } else {
                        ToastUtils.toastShow(Gravity.CENTER, ctx,
                                "登录账号异常：" + result.getRet());
                        loginJump();
                    }
                } else {
                    // A null result despite success is shown as a network disconnection.
                    ToastUtils.toastShow(Gravity.CENTER, ctx, ctx.getResources()
                            .getString(R.string.network_disconnection));
                    loginStatus = 0;
                }
                // Reached on every path except the early failure return, which clears it too, so
                // loginStatus is 0 once the callback finishes.
                loginStatus = 0;
            }
        });
    }

    private void loginJump() {
        Intent intent = new Intent(ctx, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK); // 清空当前任务栈
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(intent);
    }
}
