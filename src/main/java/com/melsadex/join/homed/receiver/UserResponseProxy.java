/*
 * Watches JSON API responses for a ret code of 9021 or 9022 and, on the first such response,
 * resets the local login state and starts a Tourist login. The isRelogin flag blocks repeat
 * resets. mHandler clears it 5 seconds after a reset starts, and again 3 seconds after a login
 * succeeds. The static lock serialises parsing across all instances. handleResponse returns true
 * only for those two codes while Config.islogin is above zero, and false otherwise.
 */
package com.melsadex.join.homed.receiver;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.melsadex.android.net.cache.JSONApiHelper;

import com.melsadex.join.homed.Config;
import com.melsadex.join.homed.Tourist;
import com.melsadex.join.homed.database.dbHelper;
import com.melsadex.join.homed.database.userInfo;
import com.melsadex.join.homed.message.BaseWebSocketManager;

import org.json.JSONException;
import org.json.JSONObject;

public class UserResponseProxy extends JSONApiHelper.ResponseProxy {
	private static final String TAG = UserResponseProxy.class.getSimpleName();
	public static final int NOTIFICATION_ERROR_LOGIN = 1001;
	private Context ctx;
	private boolean isRelogin = false;

	public UserResponseProxy(Context context) {
		ctx = context;
	}

	@Override
	public boolean handleResponse(String responseString, boolean isFromCache, String requestUrl) {
		// The substring test avoids parsing responses that cannot hold a ret field.
		if (responseString != null && responseString.contains("ret")) {
			synchronized (lock) {
				try {
					JSONObject object = new JSONObject(responseString);
					// getInt throws if ret is absent at the top level or not numeric, and the
					// catch below turns that into false.
					int ret = object.getInt("ret");
					if (ret == 9021 || ret == 9022) {
						Log.i(TAG, "帐号异常,进行游客登录:" + responseString);
						if (!isRelogin) {
							isRelogin = true;
							// This timed reset reopens the guard even when the login never
							// completes.
							mHandler.sendEmptyMessageDelayed(0, 5000);
							init();
							Tourist.getInstance(ctx).login(new Tourist.TouristLoginListener() {

								@Override
								public void onFailure() {
									Log.i(TAG, "帐号异常,游客登录失败");
								}

								@Override
								public void complete() {
									Log.i(TAG, "帐号异常,游客登录成功");
									mHandler.sendEmptyMessageDelayed(0, 3000);
								}
							});
						}
						// islogin is read after init() has run and the login has been started.
						if (Config.islogin > 0) {
							return true;
						} else {
							return false;
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					return false;
				}
			}
		}
		return false;
	}

	private Handler	mHandler	= new Handler() {

									@Override
									public void handleMessage(Message msg) {
										super.handleMessage(msg);
										isRelogin = false;
									}

								};

	private static Object	lock	= new Object();

	/**
	 * The steps run in order: mark the stored user's state as 0, abort the websocket if the app is
	 * online, empty the homed preferences, and then rebuild them.
	 */
	private void init() {
		userInfo myinfo = dbHelper.getInstance(ctx).getUser(Config.user_id + "");
		if (myinfo != null) {
			myinfo.setState(0);
			dbHelper.getInstance(ctx).insertUser(myinfo);
		}
		if (Config.islogin > 0)// 在线,先注销,再登录
		{
			Log.i(TAG, "init abortWebsocket");
			BaseWebSocketManager.getInstance(ctx).abortWebsocket();
		}
		SharedPreferences homed_settings = ctx.getSharedPreferences(Config.SP_KEY_HOMED, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = homed_settings.edit();
		editor.clear();
		// commit() writes synchronously, so initHomedPreferences starts from the emptied
		// preferences.
		editor.commit();
		Config.initHomedPreferences(ctx, false);
	}
}
