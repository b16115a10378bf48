/*
 * Keeps one websocket connection to the server, sends an identifying "f00|" JSON frame when it
 * opens, and turns incoming frames into android Messages on the main thread for a single
 * registered WebSocketMessageHandler. Incoming frames are routed by their three-character prefix,
 * and frames naming another device are dropped. On close or error it resets the URL and redirect
 * flag, clears the "device_stb" preferences with stb_on set to 0, and either reconnects at once or
 * posts message 5 after three seconds, depending on the out flag. A screen-on broadcast also
 * reconnects when there is no client and the active network is connected.
 */
package com.melsadex.join.homed.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.net.http.RequestParams;
import cn.melsadex.android.otto.OttoUtils;
import cn.melsadex.android.util.LogUtils;

import com.melsadex.join.homed.Config;
import com.melsadex.join.homed.Tourist;
import com.melsadex.join.homed.entity.RespDevList;
import com.melsadex.join.homed.helper.TimeHelper;
import com.melsadex.join.homed.otto.OttoWSMessage;

import java.net.URI;
import java.net.URISyntaxException;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseWebSocketManager {
	final static String TAG = BaseWebSocketManager.class.getSimpleName();
	/**
	 * Set once by getInstance and then reused, so all callers share one connection and one
	 * handler.
	 */
	public static BaseWebSocketManager sManager;

	/**
	 * Reset to Config.WS_URL in the constructor and after every close or error, so any other value
	 * assigned here only lasts until the next one.
	 */
	public static String ws_url = Config.WS_URL;
	public Handler mHandler;
	WebSocketClient mWebSocketClient;
	public Context appCtx;
	/**
	 * Set to true by disconnect and never set back to false in this class; when true, close and
	 * error no longer reconnect at once but post message 5 after three seconds instead.
	 */
	public Boolean out = false;

	public static final String MULTI_SCREEN_SYNCHRONIZE = "multi_screen_sync";
	public static final String MULTI_SCREEN_ACTION_SEEK = "multi_screen_seek";


	/**
	 * -1 means there is nothing to report; any other value goes into the next opening frame once
	 * and is then reset to -1.
	 */
	public int redirect_flag = -1;

	RespDevList.Device mStb = null;
	public String playtoken;

	/**
	 * Builds the manager from the application context on the first call only, but hands it to
	 * WebSocketHelper on every call, so the helper always points at the same instance.
	 */
	public static synchronized BaseWebSocketManager getInstance(final Context ctx) {
		if(sManager == null)
			sManager = new BaseWebSocketManager(ctx.getApplicationContext());

		WebSocketHelper.getInstance().init(sManager);

		return sManager;
	}

	public BaseWebSocketManager(Context ctx) {
		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

		appCtx = ctx.getApplicationContext();
		ws_url = Config.WS_URL;
		redirect_flag = -1;
		// Clears the stored set-top box state each time a manager is created, so no stale stb_on
		// value outlives the process.
		share = appCtx.getSharedPreferences("device_stb", 0);
		editor = share.edit();
		editor.clear();
		editor.commit();
		appCtx.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				try{
					LogUtils.d(TAG, "onReceive action=" + intent.getAction());
					switch (intent.getAction()) {
						case Intent.ACTION_SCREEN_ON:
							ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
							// Reconnects only when no client exists; a live client is left alone.
							if (mWebSocketClient == null && conn.getActiveNetworkInfo() != null && conn.getActiveNetworkInfo().isConnected()) {
								LogUtils.d("ACTION_SCREEN_ON,init ~~~~");
								BaseWebSocketManager.this.connect();
							}
							break;
						default:break;
					}
				}catch (Exception e){
					e.printStackTrace();
				}
			}
		}, new IntentFilter(Intent.ACTION_SCREEN_ON));
	}

	/**
	 * Bound to the main looper, so the registered handler's onMessage always runs on the UI
	 * thread. Messages are dropped when no handler is set, and the delayed message 5 reaches the
	 * handler like any other.
	 */
	private Handler uiHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if(iWebSocketMeeageHander != null) {
				iWebSocketMeeageHander.onMessage(msg);
			}
		}
	};
	
	public SharedPreferences share;
	public SharedPreferences.Editor editor;

	public interface WebSocketMessageHandler {
		void onMessage(android.os.Message msg);
		void onDisconnect();
	}
	
	WebSocketMessageHandler iWebSocketMeeageHander;

	public void setMessageHandler(WebSocketMessageHandler handler) {
		iWebSocketMeeageHander = handler;
	}

	/**连接websocket*/
	public void connect() {
		LogUtils.i(TAG, "---connect-----");
		// Drops any pending delayed message 5 so it cannot arrive after this new connection has
		// started.
		uiHandler.removeMessages(5);
		// Closes and forgets the current client first, so only one client exists at a time.
		disconnect();

		URI uri;
		try {
			uri = new URI(ws_url);
			LogUtils.i(TAG, "uri:  " + uri.toString());
		} catch (URISyntaxException e) {
			e.printStackTrace();
			return;
		}

		if(mWebSocketClient == null) {
			LogUtils.w("-----mWebSocketClient==null");
		}

		// The field is set before the connection is up, so send() finds a non-null client even
		// while the handshake is still running.
		mWebSocketClient = new WebSocketClient(uri) {
			@Override
			public void onOpen(ServerHandshake serverHandshake) {
				LogUtils.i(TAG, "Opened");
				uiHandler.removeMessages(5);
				try {
					JSONObject obj = new JSONObject();
					obj.put("userid", "" + Config.user_id);
					obj.put("homeid", Config.home_id);
					obj.put("actiontime", TimeHelper.getUTCtime());
					obj.put("actiontype", 10001);
					// Reports the pending redirect flag in this opening frame only, then clears
					// it.
					if(redirect_flag != -1) {//上报redirect_flag后重置
						obj.put("redirect_flag", redirect_flag);
						redirect_flag = -1;
					}
					obj.put("deviceid", Config.deviceid);
					// Every frame is a three-character type prefix, a "|" separator and a JSON
					// body.
					String text = "f00|" + obj.toString();
					LogUtils.i(TAG, "send initial message:\n" + text);
					this.send(text);
				}
				catch (Exception e) {
					LogUtils.e(TAG, "error: " + e);
					e.printStackTrace();
				}
			}

			@Override
			public void onMessage(String message) {
				LogUtils.i(TAG, "onMessage: " + message);
				OttoUtils.postOnUiThread(new OttoWSMessage(message));

				// Assumes each frame is at least three characters long and has its body from index
				// 4; for "f00|{...}" p is "f00" and content is "{...}".
				String p = message.substring(0, 3);

				if("f00".equals(p)) {
					String content = message.substring(4);
					try {
						JSONObject jObject = new JSONObject(content);

						int message_type = jObject.getInt("message_type");

						// 指定了其他设备的消息不处理
						if(jObject.has("deviceid") && (jObject.getLong("deviceid") > 0)){
							if(jObject.getLong("deviceid") != Config.deviceid){
								return;
							}
						}

						android.os.Message msg = new android.os.Message();
						msg.what = message_type;
						msg.obj = jObject.toString();
						
						uiHandler.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if(p.equals("f02")){
					String content = message.substring(4);
					try {
						JSONObject jObject = new JSONObject(content);
						int actiontype = jObject.getInt("actiontype");
						// For actiontype 10151, what carries the playstatus rather than the
						// actiontype, and obj is only the first element of the parameter array.
						if(actiontype == 10151){//TV播放状态改变
							int playstatus = jObject.getInt("playstatus");
							JSONObject paras = (JSONObject)(jObject.getJSONArray("parameter").get(0));
							android.os.Message msg = new android.os.Message();
							msg.what = playstatus;
							msg.obj = paras.toString();
							uiHandler.sendMessage(msg);
						}else if(actiontype == 10152){//手机切屏
							int ret = jObject.getInt("ret");
							// A non-zero ret is sent with what set to ret, and a success is sent
							// with what set to 10152, so the handler tells the two apart by what.
							// Other actiontypes are ignored.
							if(ret != 0){//失败
								android.os.Message msg = new android.os.Message();
								msg.what = ret;
								msg.obj = jObject.toString();
								uiHandler.sendMessage(msg);
							}else{
								LogUtils.i(TAG, "切屏成功");
								android.os.Message msg = new android.os.Message();
								msg.what = actiontype;
								msg.obj = jObject.toString();
								uiHandler.sendMessage(msg);
							}
						}else if(actiontype == 10110) {
							LogUtils.i(TAG, "退出切屏互动");
							android.os.Message msg = new android.os.Message();
							msg.what = actiontype;
							msg.obj = jObject.toString();
							uiHandler.sendMessage(msg);
						}else if(actiontype == 10106){
							LogUtils.i(TAG, "TV开始时移");
							android.os.Message msg = new android.os.Message();
							msg.what = actiontype;
							msg.obj = jObject.toString();
							uiHandler.sendMessage(msg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else if(p.equals("f01")){
					String content = message.substring(4);
					try {
						JSONObject jObject = new JSONObject(content);
						int message_type = jObject.getInt("message_type");
						android.os.Message msg = new android.os.Message();
						msg.what = message_type;
						msg.obj = jObject.toString();
						uiHandler.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onClose(int code, String reason, boolean remote) {
				LogUtils.i(TAG, "onClosed " + reason + out);
				ws_url = Config.WS_URL;
				redirect_flag = -1;

				if(!out) {
					LogUtils.i(TAG, "ws is closed,connect again");
				}
				
				// Reconnects right away only when out is false and the active network is
				// connected.
				ConnectivityManager conn = (ConnectivityManager) appCtx.getSystemService(Context.CONNECTIVITY_SERVICE);
				if (!out && conn.getActiveNetworkInfo() != null && conn.getActiveNetworkInfo().isConnected()) {
					LogUtils.i(TAG, "start connect");
					LogUtils.d("非正常退出，重新连接websocket");
					BaseWebSocketManager.this.connect();
				}else if (!out) {
					LogUtils.i(TAG, "reconnect cancel ,for network unuseable");
				}else {
					LogUtils.i(TAG, "2 times onClose,reconnect after 3s");
					uiHandler.sendEmptyMessageDelayed(5, 3000);
				}
				editor.clear();
				editor.putInt("stb_on", 0);
				editor.commit();

				// Clears the field only if it still holds this client, so a late close from an
				// older client cannot wipe out a newer one that connect() has already stored.
				if(mWebSocketClient == this)
					mWebSocketClient = null;
			}

			@Override
			public void onError(Exception e) {
				LogUtils.i(TAG, "onError " + e + out);

				ws_url = Config.WS_URL;
				redirect_flag = -1;

				if(!out) {
					LogUtils.i(TAG, "ws is error,connect again");
				}
				// Unlike onClose, this checks whether any network is connected rather than just
				// the active one, and it leaves the client field set.
				if (!out && isNetworkAvailable(appCtx)) {
					LogUtils.i(TAG, "start connect");
					BaseWebSocketManager.this.connect();
				} else if (!out) {
					LogUtils.i(TAG, "reconnect cancel ,for network unuseable");
				} else {
					LogUtils.i(TAG, "2 times onError,reconnect after 3s");
					uiHandler.sendEmptyMessageDelayed(5, 3000);
				}
				editor.clear();
				editor.putInt("stb_on", 0);
				editor.commit();

				e.printStackTrace();
			}
		};
		mWebSocketClient.connect();
	}
	
	/**
	 * With no client it starts a connection and retries after two seconds on the caller's looper.
	 * Because connect() sets the client at once, the retry normally reaches the first branch,
	 * where send errors are caught and only printed.
	 */
	public void send(final String message) {
		if(mWebSocketClient != null) {
			LogUtils.d(TAG, "send message: " + message);
			try {
				mWebSocketClient.send(message);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			LogUtils.d(TAG, "mWebSocketClient == null");
			connect();
			new Handler().postDelayed(new Runnable(){
				public void run() {
					send(message);
				}
			}, 2000);
		}
	}

	/**
	 * Errors from the client's send reach the caller only when a client already exists; the
	 * delayed retry goes through send(), which catches them.
	 */
	public void sendIfErrorThrowsException(final String message) throws Throwable {
		if(mWebSocketClient != null) {
			LogUtils.d(TAG, "send message: " + message);
			mWebSocketClient.send(message);
		}else{
			LogUtils.d(TAG, "mWebSocketClient == null");
			connect();
			new Handler().postDelayed(new Runnable(){
				public void run() {
					send(message);
				}
			}, 2000);
		}
	}

	/**
	 * Posts the logout request without caching, and starts a tourist login on any response, even
	 * null content; the results are only logged.
	 */
	public void logout(long deviceid,String accesstoken) {
		LogUtils.i(TAG, "logout");
		String url = Config.SERVER_ACCESS + "account/logout";
		RequestParams params = new RequestParams();
		params.put("deviceid", ""+deviceid);
		params.put("accesstoken", accesstoken);

		JSONApiHelper.callJSONAPI(appCtx, JSONApiHelper.CallbackType.NoCache, url, params, new JSONApiHelper.StringResponseListener() {
			@Override
			public void onResponse(String content) {
				if(content != null) {
					LogUtils.i(TAG, "content:" + content);
				}
				LogUtils.i(TAG, "check for Tourist login");

				Tourist.getInstance(appCtx).login(new Tourist.TouristLoginListener() {
					@Override
					public void complete() {
						LogUtils.i(TAG, "complete");
					}

					@Override
					public void onFailure() {
						LogUtils.i(TAG, "onFailure");
					}
				});
			}
		});
	}

	/**
	 * Tells the handler before closing, and sets out so the close callback of this client does not
	 * reconnect at once.
	 */
	public void disconnect() {
		if(mWebSocketClient != null) {
			LogUtils.d(TAG, "disconnect");
			if(iWebSocketMeeageHander != null) {
				iWebSocketMeeageHander.onDisconnect();
			}
			mWebSocketClient.close();
			out = true;
			mWebSocketClient = null;
		}
	}

	/**
	 * Does nothing unless Config.islogin is positive. The 99900 frame goes through send(), so a
	 * missing client is connected first.
	 */
	public void abortWebsocket() {
		if(Config.islogin <= 0)
			return;

		// send{"userid":[userid],"homeid":[homeid],"actiontype":99900,"deviceid":[deviceid]}
		try {
			JSONObject obj = new JSONObject();
			obj.put("userid", "" + Config.user_id);
			obj.put("homeid", Config.home_id);
			obj.put("actiontype", 99900);
			obj.put("deviceid", Config.deviceid);
			String msg = "f00|" + obj.toString();
			LogUtils.i(TAG, "send abortWebsocket message:\n" + msg);
			send(msg);
		} catch (Exception e) {
			LogUtils.e(TAG, "error: " + e);
			e.printStackTrace();
		}
	}

	public static final String MULTI_CONTROL_ACTION = "com.melsadex.mobile.action.pushscreen";
	
	public MessageEvent produceEvent(int message_type, String userid, String content) {
		MessageEvent event = new MessageEvent();
		event.setMessage_type(message_type);
		event.setUserid(userid);
		event.setContent(content);
		return event;
	}

	/**
	 * Returns true when any network reports CONNECTED, and false when there is no
	 * ConnectivityManager or none is connected.
	 */
	public Boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity == null) {
			return false;
		} else {
			NetworkInfo[] info = connectivity.getAllNetworkInfo();
			for (int i = 0; i < info.length; i++) {
				if (info[i].getState() == NetworkInfo.State.CONNECTED) {
					return true;
				}
			}
		}
		return false;
	}
}
