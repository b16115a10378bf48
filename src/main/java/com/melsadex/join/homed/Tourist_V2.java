/*
 * Gets a guest access token through APIManager and records guest state in Config and the shared
 * preferences. login always asks the server, while loginV1 first reuses a stored session whose
 * "login" value is positive. refresh stores the tokens and marks the session as a guest (login 0,
 * userid 0) before rebuilding Config. refreshToken repeats that only while Config.islogin is 0.
 */
package com.melsadex.join.homed;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import cn.melsadex.android.net.http.AsyncHttpResponseHandler;

import com.google.gson.GsonBuilder;
import com.melsadex.join.homed.entity.TouristGetToken;
import com.melsadex.join.homed.utils.APIManager;
import com.melsadex.join.homed.utils.SharedPreferencesManager;
import com.melsadex.join.protocol.a7.ServiceHelper;
import com.melsadex.join.homed.mobile.ningxia.utils.OnLineDeviceHelper;

public class Tourist_V2 {
    public static String TAG = Tourist_V2.class.getSimpleName();

    /**
     * volatile so the double-checked lock in getInstance never hands out a partly built instance.
     */
    private static volatile Tourist_V2 mTourist_v2;

    private static Context mContext;

    private Tourist.TouristLoginListener mListener;

    private SharedPreferences preferences;

    /**
     * Static and set from each token response by refresh, so it is shared across callers.
     */
    public static long refresh_time = 0;

    public static Tourist_V2 getInstance(Context context) {
        if (mTourist_v2 == null) {
            synchronized (Tourist_V2.class) {
                if (mTourist_v2 == null) {
                    mTourist_v2 = new Tourist_V2(context);
                }
            }
        }
        return mTourist_v2;
    }

    public Tourist_V2(Context context) {
        mContext = context.getApplicationContext();
        preferences = mContext.getSharedPreferences(Config.SP_KEY_HOMED, mContext.MODE_PRIVATE);
    }

    public void login(Tourist.TouristLoginListener listener) {
        Log.i(TAG, "login");
        mListener = listener;

        APIManager.getInstance().getAccessToken(mContext, TouristGetToken.class, new ServiceHelper.ResponseHandlerT<TouristGetToken>() {
            @Override
            public void onResponse(boolean success, TouristGetToken response) {
                // A null response, a non-zero ret or an empty token all count as failure, and the
                // stored user data is wiped before onFailure.
                if (response != null && response.ret == 0 && !TextUtils.isEmpty(response.accessToken)) {
                    refresh(response);
                } else {
                    SharedPreferencesManager.getInstance(mContext).clearUserData();
                    if (mListener != null) {
                        mListener.onFailure();
                        // Cleared so a later callback cannot notify the same listener a second
                        // time.
                        mListener = null;
                    }
                }
            }
        });
    }

    public void loginV1(Tourist.TouristLoginListener listener) {
        Log.i(TAG, "loginV1");
        mListener = listener;

        Log.i(TAG, "已登录login处理");
        // Only a positive value, meaning a non-guest login, is reused. Guest 0 or an unset -1
        // falls through to a fresh token request.
        if (preferences.getInt("login", -1) > 0) {
            OnLineDeviceHelper.CheckDeviceOnline(null);
            Config.initHomedPreferences(mContext, true);
            if (mListener != null) {
                mListener.complete();
            }
            return;
        }
        login(listener);
    }

    private void refresh(TouristGetToken response) {
        Config.access_token = response.accessToken;
        Config.refresh_token = response.refreshToken;
        refresh_time = response.refreshTime;

        // refreshToken acts only while this stays 0.
        Config.islogin = 0;

        SharedPreferencesManager.getInstance(mContext).putValueInt("login", 0);
        SharedPreferencesManager.getInstance(mContext).putValueLong("userid", 0);
        SharedPreferencesManager.getInstance(mContext).putValueInt("current_theme", 0);
        SharedPreferencesManager.getInstance(mContext).putValueString("access_token", Config.access_token);
        // Saved before initHomedPreferences so Config is rebuilt from the new values.
        SharedPreferencesManager.getInstance(mContext).saveData();

        Config.initHomedPreferences(mContext, false);

        if (mListener != null) {
            mListener.complete();
            // Nulled so a refresh triggered later by refreshToken does not fire complete again.
            mListener = null;
        }
    }

    public void refreshToken() {
        if (Config.islogin != 0) {
            return;
        }

        APIManager.getInstance().refreshAccessToken(new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                if (content != null) {
                    TouristGetToken response = new GsonBuilder().create().fromJson(content, TouristGetToken.class);
                    // A failed or non-zero refresh is dropped silently; no listener is notified
                    // and the old token stays in Config.
                    if (response != null && response.ret == 0) {
                        refresh(response);
                    }
                }
            }
        });
    }

}
