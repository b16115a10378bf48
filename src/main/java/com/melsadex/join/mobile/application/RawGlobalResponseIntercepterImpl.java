/*
 * Inspects every raw server response for an account error and reacts by sending the user to log in
 * again. onResponse parses the ret field and, on code 9021 or 9022, either re-logs in as a tourist
 * when the user is not logged in or clears the task and opens LoginActivity. It returns true only
 * in that last case. login and loginold re-authenticate in the background with the stored username
 * and password through a new or an old endpoint, chosen by Config.isNewR_L. Both set loginStatus
 * to 1 while a request is in flight and reset it on every callback path. On success they store the
 * new access token, and on any rejection they open LoginActivity through loginJump.
 */
package com.melsadex.join.mobile.application;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;

import cn.melsadex.android.net.http.AsyncHttpResponseHandler;
import cn.melsadex.android.net.http.RequestParams;
import cn.melsadex.android.util.LogUtils;

import com.google.gson.Gson;
import com.melsadex.join.homed.Config;
import com.melsadex.join.homed.Tourist;
import com.melsadex.join.homed.entity.Logininfo;
import com.melsadex.join.homed.lib.R;
import com.melsadex.join.homed.mobile.ningxia.account.LoginActivity;
import com.melsadex.join.homed.utils.APIManager;
import com.melsadex.join.homed.utils.DeviceUtils;
import com.melsadex.join.homed.utils.SharedPreferencesManager;
import com.melsadex.join.homed.utils.ToastUtils;
import com.melsadex.join.protocol.a7.ServiceHelper;

import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class RawGlobalResponseIntercepterImpl implements ServiceHelper.RawGlobalResponseIntercepter {
    private final static String TAG = RawGlobalResponseIntercepterImpl.class.getSimpleName();
    private Context ctx;
    /**
     * Static, so every instance serializes its response handling on the same monitor.
     */
    private static Object lock = new Object();
    /**
     * onResponse skips all handling while this is 1, which is set only during a login or loginold
     * request.
     */
    private int loginStatus = 0; //0 不是正在登陆, 1 正在登陆

    public RawGlobalResponseIntercepterImpl(Context context) {
        this.ctx = context;
    }

    /**
     * The string check is cheap and filters out responses without a ret field before any JSON
     * parsing or locking.
     */
    @Override
    public boolean onResponse(String url, boolean success, String resp) {
        final Context context = ctx;
        if (null != resp && resp.contains("ret") && loginStatus!=1) {
            synchronized (lock) {
                try {
                    int ret = new JSONObject(resp).getInt("ret");
                    // Only these two codes trigger re-login; any other ret, or a body that is not
                    // a JSON object with an integer ret, returns false.
                    if (ret == 9021 || ret == 9022) {
                        LogUtils.i(TAG,"帐号异常,重新登录:"+resp);
                        // A user who is not logged in gets a silent tourist login, and false is
                        // returned, so no login screen appears.
                        if(Config.islogin<=0){
                            Tourist.getInstance(context).login(null);
                            return false;
                        }
                        // NEW_TASK is needed because ctx is not an Activity; together with
                        // CLEAR_TASK, it empties the current task so the login screen is its only
                        // activity.
                        Intent i = new Intent(ctx, LoginActivity.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        ctx.startActivity(i);
                        return true;
                    } else {
                        return false;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * 重新登录
     */

    private void login(){
        // In-flight requests are cancelled before re-authenticating. The account type is 3 when
        // the username is 1 followed by ten digits, as in 13800000000, and 2 otherwise, as in
        // alice.
        if(Config.isNewR_L) {
            ServiceHelper.getHelper().cancelAllTasks(); //取消任务
            loginStatus = 1;
            String pwd = SharedPreferencesManager.getInstance(ctx).getValueString("password");
            //密码登陆
            APIManager.getInstance().loginV2(
                    ctx, "yuj", Pattern.matches("^1[0-9]{10}$", Config.username) ? 3 : 2, Config.username, pwd,
                    "",false, new AsyncHttpResponseHandler() {
                        @Override
                        public void onFailure(Throwable error, String content) {
                            LogUtils.i(TAG, "---v2 login failure");
                            loginStatus = 0;
                        }

                        @Override
                        public void onSuccess(final String json) {

                            // A null body is treated as a network failure: a toast is shown and
                            // loginStatus is reset without a redirect.
                            if (json == null) {
                                ToastUtils.toastShow(Gravity.CENTER, ctx, ctx.getResources().getString(R.string.network_disconnection));
                                loginStatus = 0;
                                return;
                            }
                            Gson gson = new Gson();
                            Logininfo info = gson.fromJson(json, Logininfo.class);
                            // Only ret 0 keeps the session, by storing the new token. Every
                            // nonzero code shows a toast and sends the user to the login screen.
                            if (info.getRet() == 0) {
                                LogUtils.i(TAG, "---v2 login success");
                                Config.access_token = info.getAccess_token();
                            } else {
                                LogUtils.i(TAG, "---v2 login:" + json);
                                if (info.getRet() == 9220 || info.getRet() == 9102) {
                                    ToastUtils.toastShow(Gravity.CENTER, ctx, "登录密码已被锁定，请先通过验证");
                                    loginJump();
                                }
                                else if (info.getRet() == 9201) {
                                    ToastUtils.toastShow(Gravity.CENTER, ctx, "用户名或密码错误，请重新输入");
                                    loginJump();
                                }
                                else if (info.getRet() == 9041) {
                                    ToastUtils.toastShow(Gravity.CENTER, ctx, "用户名或密码错误，请重新输入");
                                    loginJump();
                                }
                                else if (info.getRet()==9205){
                                    ToastUtils.toastShow(Gravity.CENTER, ctx, "登录失败，请稍后重试");
                                    loginJump();
                                }
                                else if(info.getRet()==9243){
                                    ToastUtils.toastShow(Gravity.CENTER, ctx,"登录密码已被锁定，30分钟后自动解锁");
                                    loginJump();
                                }
                                else {
                                    ToastUtils.toastShow(Gravity.CENTER, ctx, "登录失败：" + info.getRet());
                                    loginJump();
                                }
                            }
                            // Reached after both success and rejection, so the interceptor resumes
                            // handling responses.
                            loginStatus = 0;
                        }

                    });
        }else{
            loginold();
        }
     }

    /**
     * Posts the stored credentials as form fields to the old account/login endpoint, with a forced
     * login flag and the literal null as the token.
     */
    private void loginold(){
        ServiceHelper.getHelper().cancelAllTasks(); //取消任务
        loginStatus = 1;
        String pwd = SharedPreferencesManager.getInstance(ctx).getValueString("password");
        String url = Config.SERVER_ACCESS + "account/login";
        RequestParams params = new RequestParams();
        final String deviceNo = DeviceUtils.getDeviceId(ctx);
        params.put("deviceno", deviceNo);
        params.put("devicetype", "3");
        params.put("accounttype", ""+2);
        params.put("account", Config.username);
        params.put("accesstoken", "null");
        params.put("isforce", "1");
        params.put("pwd", pwd);
        // This changes the serializer and root URL of the shared ServiceHelper singleton, and both
        // stay set for later calls made through it.
        ServiceHelper helper = ServiceHelper.getHelper();
        helper.setSerializerType(ServiceHelper.SerializerType.JSON);
        helper.setRootUrl(url);
        helper.callServiceAsync(ctx, params, Logininfo.class, new ServiceHelper.ResponseHandlerT<Logininfo>() {
            @Override
            public void onResponse(boolean success, Logininfo result) {
                LogUtils.i(TAG, "success: " + success + "  result: " + result);
                // A failed request resets the flag but does not redirect, so a later account error
                // can trigger login again.
                if(!success){
                    LogUtils.i(TAG, "--- login failure");
                    loginStatus = 0;
                    return;
                }
                if(null==result){
                    ToastUtils.toastShow(Gravity.CENTER, ctx, ctx.getResources().getString(R.string.network_disconnection));
                    loginStatus = 0;
                    return ;
                }
                int ret = result.getRet();
                // Codes 9221, 9201 and 9021 redirect without a toast; any other nonzero code shows
                // a toast with the code first.
                if (ret == 0) {
                    LogUtils.i(TAG, "---v2 login success");
                    Config.access_token = result.getAccess_token();
                }
                else if (ret == 9221){
                    loginJump();
                } else if (ret == 9201){
                    loginJump();
                } else if(ret==9021){
                    loginJump();
                }  else {
                    ToastUtils.toastShow(Gravity.CENTER, ctx, "登录账号异常：" + result.getRet());
                    loginJump();
                }
                loginStatus = 0;
            }
        });
    }


    /**
     * Uses the same flags as onResponse, so the login screen replaces the whole current task.
     */
    private void loginJump(){
        Intent i = new Intent(ctx, LoginActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(i);
    }
}
