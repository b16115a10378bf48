/*
 * Routes Weibo share requests to a pluggable WBConstantsStategy and keeps Weibo OAuth tokens in a
 * private preferences file. init must run first. It creates the share API from the configured app
 * key, registers the app and passes the context and API to the strategy. Share calls made while no
 * strategy is set are only logged. Tokens round-trip through writeAccessToken and readAccessToken
 * under the wb_ keys. handleIntent forwards incoming share responses to the same API object. All
 * fields are static, so one init serves the whole process.
 */
package com.melsadex.join.homed.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.util.Log;

import com.melsadex.join.homed.Config;
import com.melsadex.join.homed.application.BaseApplication;
import com.melsadex.join.homed.utils.Utils;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;

import java.io.ByteArrayOutputStream;

public class WBConstants{
	
	public static WBConstants mWBConstants;
	private static WBConstantsStategy mWBConstantsStategy; // 策略对象
	private static IWeiboShareAPI mWeiboShareAPI;
	private static final String TAG = "WBConstants";
	private static Context mContext;

    public static final String PREFERENCES_NAME = "com_weibo_sdk_android";
    
    public static final String WB_REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";
    public static final String WB_SCOPE = "email,direct_messages_read,direct_messages_write,"
    										+ "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
    										+ "follow_app_official_microblog,invitation_write";
    
    
    public static final String KEY_ACCESS_TOKEN = "wb_access_token";
    public static final String KEY_EXPIRES_IN = "wb_expires_in";
    public static final String KEY_REFRESH_TOKEN = "wb_refresh_token";
    public static final String KEY_UID = "wb_uid";

	/**
	 * The strategy argument must be non-null because its setters are called without a check.
	 * registerApp runs before the strategy receives the API, so the strategy is handed an already
	 * registered instance.
	 */
	public static void init(Context context, WBConstantsStategy wbConstantsStategy_){
		mContext = context;
		mWBConstants = new WBConstants();
	    mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(mContext, Config.WB_APP_KEY);
		Log.d(TAG, "isInstalledWeibo=" + mWeiboShareAPI.isWeiboAppInstalled() + ",supportApiLevel=" 
				+ mWeiboShareAPI.getWeiboAppSupportAPI());
		mWeiboShareAPI.registerApp();
		mWBConstantsStategy = wbConstantsStategy_;
		mWBConstantsStategy.setContext(context);
		mWBConstantsStategy.setIWeiboShareAPI(mWeiboShareAPI);
		Log.d(TAG, "init");
	}
	
	public static WBConstants getInstance(Context context) {
		return mWBConstants;
	}
	
	public void sharedToWeibo(Activity activity, ShareParams shareInfo) {
		Log.i(TAG, "sharedToWeibo");
		if(mWBConstantsStategy != null){
			mWBConstantsStategy.sharedToWeibo(activity, shareInfo);
		}
	}
	
	public void sharedToWeiboAllInOne(Activity activity, ShareParams shareInfo) {
		Log.i(TAG, "sharedToWeiboAllInOne");
		if(mWBConstantsStategy != null){
			mWBConstantsStategy.sharedToWeiboAllInOne(activity, shareInfo);
		}
	}

	/**
	 * 手机客户端是否安装微博
	 */
	public boolean isWeiboAppInstalled(){
		if(mWeiboShareAPI != null){
			return mWeiboShareAPI.isWeiboAppInstalled();
		}
		return false;
	}
	
	/**
	 * Encodes the bitmap as PNG, a lossless format that ignores the quality value of 100. With
	 * needRecycle true the bitmap is recycled after encoding, so the caller must not draw it
	 * again. Closing a ByteArrayOutputStream has no effect, so the catch only satisfies the
	 * checked signature.
	 */
	private static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {  
        ByteArrayOutputStream output = new ByteArrayOutputStream();  
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);  
        if (needRecycle)  
            bmp.recycle();  
        byte[] result = output.toByteArray();  
        try {  
            output.close();  
        } catch (Exception e) {  
            e.printStackTrace();  
        }  
  
        return result;  
    }

	private void refreshToken(){
	}

	
    /**
     * Skipped when either argument is null. Saves the uid, both tokens and the token's expiry time
     * in one synchronous commit.
     */
    public static void writeAccessToken(Context context, Oauth2AccessToken token) {
        if (context == null || token == null) {
            return;
        }
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(KEY_UID, token.getUid());
        editor.putString(KEY_ACCESS_TOKEN, token.getToken());
        editor.putString(KEY_REFRESH_TOKEN, token.getRefreshToken());
        editor.putLong(KEY_EXPIRES_IN, token.getExpiresTime());
        editor.commit();
    }

    /**
     * For a non-null context this never returns null. With nothing saved it returns a token with
     * empty strings and expiry 0, so callers should test the token's contents rather than test for
     * null.
     */
    public static Oauth2AccessToken readAccessToken(Context context) {
        if (context == null) {
            return null;
        }

        Oauth2AccessToken token = new Oauth2AccessToken();
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
        token.setUid(pref.getString(KEY_UID, ""));
        token.setToken(pref.getString(KEY_ACCESS_TOKEN, ""));
        token.setRefreshToken(pref.getString(KEY_REFRESH_TOKEN, ""));
        token.setExpiresTime(pref.getLong(KEY_EXPIRES_IN, 0));
        return token;
    }

    /**
     * Wipes the whole Weibo preferences file, including any keys besides the four token keys.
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
     * Requires init, since the API field is dereferenced without a null check. The response object
     * is called back with the share result carried by this intent.
     */
    public void handleIntent(Intent intent, IWeiboHandler.Response response) {
        mWeiboShareAPI.handleWeiboResponse(intent, response);
    }
    
    /**
     * 判定手机是否安装 微博客户端
     */
    public static boolean findWeiBoClient() {
    	// Checks a single package name through the application context, so it works before init,
    	// unlike isWeiboAppInstalled.
    	return Utils.checkPackage(BaseApplication.sApp, "com.sina.weibo");
    }
}
