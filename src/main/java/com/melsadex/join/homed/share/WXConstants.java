/*
 * Front end for WeChat login, payment and sharing, plus storage of WeChat OAuth tokens. init must
 * run before any instance method. It creates the IWXAPI from the configured app id, registers it
 * and passes the context and API to a WXConstantsStategy, which performs the actual shares. login,
 * sendAuthRequest and pay send their requests through that shared API, and replies arrive as
 * intents passed to handleIntent. checkTokenValid asks the auth endpoint whether a stored token
 * still works. When it does not, it fetches new tokens with the refresh token and saves them
 * through writeAccessToken.
 */
package com.melsadex.join.homed.share;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import cn.melsadex.android.net.cache.JSONApiHelper;

import com.melsadex.join.homed.Config;
import com.melsadex.join.homed.application.BaseApplication;
import com.melsadex.join.homed.utils.Utils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class WXConstants {

	public static final String KEY_OPEN_ID = "wx_open_id";
	public static final String KEY_ACCESS_TOKEN = "wx_access_token";
	public static final String KEY_EXPIRES_IN = "wx_expires_in";
	public static final String KEY_REFRESH_TOKEN = "wx_refresh_token";
	public static final String KEY_UNION_ID = "wx_union_id";
	private static final String TAG = "WXConstants";
	public static final String PREFERENCES_NAME = "com_wx_sdk_android";
	private static final int THUMB_SIZE = 150;
	
	private static IWXAPI api;
	public static WXConstants mWXConstant;
	private static Context mContext;
	public static WXConstantsStategy mWXConstantsStategy; // 策略对象
	
	/**
	 * The strategy argument must be non-null because its setters are called without a check.
	 * registerApp runs before the strategy receives the API.
	 */
	public static void init(Context context, WXConstantsStategy wxConstantsStategy_){
		mWXConstant = new WXConstants();
		mContext = context;
		api = WXAPIFactory.createWXAPI(mContext, Config.WX_APP_ID);
		api.registerApp(Config.WX_APP_ID);
		mWXConstantsStategy = wxConstantsStategy_;
		mWXConstantsStategy.setContext(context);
		mWXConstantsStategy.setIWXAPI(api);
	}
	
	public static WXConstants getInstance(Context context) {
		return mWXConstant;
	}
	
	/**
	 * Sends the same kind of request as sendAuthRequest but with the snsapi_userinfo scope. The
	 * state is tagged by buildTransaction, for example homed1234 at 1234 ms.
	 */
	public void login(){
		final SendAuth.Req req = new SendAuth.Req();  
        req.scope = "snsapi_userinfo";  
        req.state = buildTransaction("homed");
        api.sendReq(req);
	}
	
	/**
	 * Identical to login except for the snsapi_base scope.
	 */
	public void sendAuthRequest(){
		final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_base";
        req.state = buildTransaction("homed");
        api.sendReq(req);
	}
	
	/**
	 * Requires init. Call it from the activity that receives the SDK's callback intent, and the
	 * handler is given the decoded request or response.
	 */
	public void handleIntent(Intent intent, IWXAPIEventHandler handler) {
		api.handleIntent(intent, handler);
	}
	
	/**
	 * The flag reports only whether the request was handed to the client, not the outcome of the
	 * payment.
	 */
	public static interface WXReqCallBack {
		void onResult(boolean isSent);
	}
	
	/**
	 * 微信 支付
	 */
	public void pay(PayReq payReq, WXReqCallBack callBack){
		// The callback may be null. When present, it runs synchronously with the value returned by
		// sendReq.
		boolean isSent = api.sendReq(payReq);
		if(callBack != null){
			callBack.onResult(isSent);
		}
	}
	
	public void sharedToWX(boolean isTimelineCb, ShareParams shareInfo){
		Log.i(TAG, "sharedToWX");
		if(mWXConstantsStategy != null){
			Log.i(TAG, "mWXConstantsStategy.sharedToWX");
			// isTimelineCb is passed through unchanged, and the strategy alone decides what it
			// means.
			mWXConstantsStategy.sharedToWX(isTimelineCb, shareInfo);
		} else {
			Log.i(TAG, "sharedToWX mWXConstantsStategy is null");
		}
	}
	
	/**
	 * 手机客户端是否安装微信
	 */
	public boolean isWXAppInstalled(){
		if(api != null){
			return api.isWXAppInstalled();
		}
		return false;
	}
	
	public void sharePicturesToWx(String Id, boolean isTimelineCb){
		Log.i(TAG, "sharePicturesToWx");
		if(mWXConstantsStategy != null){
			mWXConstantsStategy.sharePicturesToWx(Id, isTimelineCb);
		}
	}
	
	/**
	 * Encodes the bitmap as lossless PNG, where the quality value of 100 is ignored. With
	 * needRecycle true the bitmap is recycled, so the caller must not draw it again.
	 */
	private byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {  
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
	
	/**
	 * Works in two chained network steps on JSONApiHelper callbacks with no cache. The refresh
	 * request starts only inside the first listener, after the auth check replies. A null reply
	 * ends the check.
	 */
	private void checkTokenValid(String access_token, String openid, String refresh_token){
		// Final copy so the nested anonymous listener can capture it.
		final String refreshToken = refresh_token;
		String url = "https://api.weixin.qq.com/sns/auth?access_token=" + access_token + "&openid=" + openid;
		JSONApiHelper.callJSONAPI(BaseApplication.sApp, JSONApiHelper.CallbackType.NoCache, url, null, new JSONApiHelper.StringResponseListener() {
			
			@Override
			public void onResponse(String content) {
				Log.i(TAG, "sns/auth,content:" + content);
				if(content != null){
					JSONObject json_body;
					try {
						json_body = new JSONObject(content);
						// A body without errcode makes getInt throw, and the exception is only
						// printed, so no refresh follows. Any non-zero errcode falls through to
						// the refresh request.
						if(json_body != null && json_body.getInt("errcode") == 0){ // valid
							//not need refresh
						} else {
							// https://api.weixin.qq.com/sns/oauth2/refresh_token?appid=APPID&grant_type=refresh_token&refresh_token=REFRESH_TOKEN 
							String url_refresh = "https://api.weixin.qq.com/sns/oauth2/refresh_token?appid=" + Config.WX_APP_ID 
									+ "&grant_type=refresh_token&refresh_token=" + refreshToken;
							JSONApiHelper.callJSONAPI(BaseApplication.sApp, JSONApiHelper.CallbackType.NoCache, url_refresh, null, new JSONApiHelper.StringResponseListener() {
								
								@Override
								public void onResponse(String content) {
									Log.i(TAG, "refresh_token,response received");
									JSONObject json_body;
									try {
										// A missing openid, access_token, expires_in or
										// refresh_token field makes the getter throw, and nothing
										// is saved.
										json_body = new JSONObject(content);
										if(json_body != null){
											String openid = json_body.getString("openid").toString().trim(); // 用户唯一标识
											String access_token = json_body.getString("access_token").toString().trim();
											long expires_in = json_body.getLong("expires_in");
											String refresh_token = json_body.getString("refresh_token").toString().trim();
											// 缓存token
											writeAccessToken(BaseApplication.sApp, access_token, expires_in, refresh_token, openid, "");
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							});
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
	
	/**
	  * Create a req string for every different request
	 */
	private String buildTransaction(final String type) {
		// Appends the current time in milliseconds to the type. For example, type homed at 1234 ms
		// gives homed1234, and a null type gives just 1234. Two calls in the same millisecond
		// produce equal strings.
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}

	/**
	 * Writes only non-empty strings and a positive expiry, and leaves every other stored value as
	 * it was. For example, the refresh in checkTokenValid passes an empty union id, so a
	 * previously saved union id survives. Commit is synchronous, and a null context makes the call
	 * a no-op.
	 */
	public static void writeAccessToken(Context context, String access_token, long expires_in, String refresh_token, String openid, String union_id) {
        if (context == null) {
            return;
        }
        Log.i(TAG, "expires_in:" + expires_in + ",openid=" + openid);
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
        SharedPreferences.Editor editor = pref.edit();
        if(!TextUtils.isEmpty(openid)){
        	editor.putString(KEY_OPEN_ID, openid);
        }
        if(!TextUtils.isEmpty(access_token)){
        	editor.putString(KEY_ACCESS_TOKEN, access_token);
        }
        if(!TextUtils.isEmpty(refresh_token)){
        	editor.putString(KEY_REFRESH_TOKEN, refresh_token);
        }
        if(expires_in > 0){
        	editor.putLong(KEY_EXPIRES_IN, expires_in);
        }
        if(!TextUtils.isEmpty(union_id)){
        	editor.putString(KEY_UNION_ID, union_id);
        }
        editor.commit();
    }
    
    /**
     * Wipes the whole WeChat preferences file, including the union id.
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
     * 判定手机是否安装 微信客户端
     */
    public static boolean findWeChatClient() {
    	// Checks a single package name through the application context, so it works before init,
    	// whereas isWXAppInstalled answers false until init runs.
    	return Utils.checkPackage(BaseApplication.sApp, "com.tencent.mm");
    }
}
