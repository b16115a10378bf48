/*
 * Routes QQ and Qzone share requests to a pluggable QQConstantsStrategy and keeps QQ login tokens
 * in a private preferences file. init must run first. It stores the context, builds the single
 * QQConstants instance and creates the Tencent handle from the configured app id. It then hands
 * the context and handle to the strategy. All state is static, so a later init replaces the
 * instance, handle and strategy for every caller. The share methods only log and delegate, and
 * they do nothing while no strategy is set.
 */
package com.melsadex.join.homed.share;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.melsadex.join.homed.Config;
import com.melsadex.join.homed.application.BaseApplication;
import com.melsadex.join.homed.utils.Utils;
import com.tencent.tauth.Tencent;

public class QQConstants {

    public static QQConstants mQQConstants;
    public static QQConstantsStrategy qqConstantsStrategy; // 策略对象
    private static final String TAG = "QQConstants";
    private static Context mContext;
    private static Tencent mTencent;
    
    /**
     * The strategy argument must be non-null because its setters are called without a check. The
     * Tencent handle is created before the strategy is wired, so setTencent receives the new
     * handle rather than a stale one.
     */
    public static void init(Context context, QQConstantsStrategy qqConstantsStrategy_){
    	mContext = context;
        mQQConstants = new QQConstants();
    	mTencent = Tencent.createInstance(Config.QQ_APPID, context);
        qqConstantsStrategy = qqConstantsStrategy_;
        qqConstantsStrategy.setContext(context);
        qqConstantsStrategy.setTencent(mTencent);
    }
    
    public static QQConstants getInstance(Context context) {
        return mQQConstants;
    }
    
    public void sharedToQQ(Activity activity, ShareParams shareInfo){
    	Log.i(TAG, "shareToQQ");
    	if(qqConstantsStrategy != null){
    		qqConstantsStrategy.sharedToQQ(activity, shareInfo);
    	}
    }

    public void shareToQzone(Activity activity, ShareParams shareInfo){
    	Log.i(TAG, "shareToQzone");
    	if(qqConstantsStrategy != null){
    		qqConstantsStrategy.shareToQzone(activity, shareInfo);
    	}
    }
    
    /**
     * 该接口已废弃
     */
    @Deprecated
    public void sharedToWeibo(Activity activity, ShareParams shareInfo){
    	Log.i(TAG, "sharedToWeibo");
    	if(qqConstantsStrategy != null){
    		qqConstantsStrategy.sharedToWeibo(activity, shareInfo);
    	}
    }
    
    /**
     * Before init there is no Tencent handle, so this answers false without asking the SDK.
     */
    public boolean isQQInstalled(){
    	if(mTencent != null){
    		return mTencent.isQQInstalled(mContext);
    	}
    	return false;
    }
    
    /**
     * Saves the open id, both tokens and the expiry under the qq_ keys in one synchronous commit,
     * and does nothing for a null context. The unionid argument is not stored.
     */
    public static void writeAccessToken(Context context, String access_token, long expires_in, String refresh_token, String qqid, String unionid) {
        if (context == null) {
            return;
        }
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);

        SharedPreferences.Editor editor = pref.edit();
        editor.putString(KEY_OPEN_ID, qqid);
        editor.putString(KEY_ACCESS_TOKEN, access_token);
        editor.putString(KEY_REFRESH_TOKEN, refresh_token);
        editor.putLong(KEY_EXPIRES_IN, expires_in);
        editor.commit();
    }
    
    /**
     * Removes every key in the QQ preferences file, not only the token keys, so anything else
     * saved there is lost too.
     */
    public static void clear(Context context) {
        if (context == null) {
            return;
        }

        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
        SharedPreferences.Editor editor = pref.edit();
        editor.clear();
        editor.commit();
    }
    
    /**
     * 判定手机是否安装 手机qq或tim客户端
     */
    public static boolean findQQClient() {
    	// True when either of two client packages is present. It uses the application-wide
    	// context, so it works before init, unlike isQQInstalled.
    	return Utils.checkPackage(BaseApplication.sApp, "com.tencent.mobileqq")
    			|| Utils.checkPackage(BaseApplication.sApp, "com.tencent.tim");
    }
    
    /**
     * These keys live in their own file, separate from the Weibo and WeChat files, so clearing one
     * platform leaves the others intact.
     */
    private static final String PREFERENCES_NAME = "com_qq_sdk_android";
    private static final String KEY_OPEN_ID = "qq_open_id";
    private static final String KEY_ACCESS_TOKEN = "qq_access_token";
    private static final String KEY_EXPIRES_IN = "qq_expires_in";
    private static final String KEY_REFRESH_TOKEN = "qq_refresh_token";
}
