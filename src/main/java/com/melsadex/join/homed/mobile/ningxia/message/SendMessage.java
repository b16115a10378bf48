/*
 * Keeps one shared sender that delivers remote-control commands from this phone to a set-top box
 * over the WebSocket connection. Each send method stores its arguments in instance fields and,
 * when Config.home_id is nonzero, asks OnLineDeviceHelper for the online device list.
 * MyDeviceListenner picks this phone and a box out of that list and posts a message to the
 * main-thread handler. The handler then builds the JSON for the stored actiontype and sends it, or
 * shows a toast and may open the help page. Fields are read only when the callback arrives, so a
 * second send before then overwrites the first one's values.
 */
package com.melsadex.join.homed.mobile.ningxia.message;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.melsadex.android.util.LogUtils;

import com.melsadex.join.homed.Config;
import com.melsadex.join.homed.entity.RespDevList;
import com.melsadex.join.homed.mobile.ningxia.account.ChangeInfoActivity;
import com.melsadex.join.homed.mobile.ningxia.utils.OnLineDeviceHelper;
import com.melsadex.join.homed.mobile.ningxia.widget.ToastShow;

import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SendMessage {
	static final String TAG = SendMessage.class.getSimpleName();
	private static SendMessage sMessage;
	
	/**
	 * The box to send to. It is set by the listener and cleared on every getInstance call.
	 */
	static RespDevList.Device mStb = null;
	/**
	 * This phone's entry in the online list. If it is null, the handler treats the connection as
	 * lost, even when a box was found.
	 */
	public static  RespDevList.Device mobilDevice= null;
	
	/**
	 * Selects the JSON branch in the handler. Only 10101 to 10104 send anything; any other value
	 * sends nothing.
	 */
	public long actiontype = 0;//指令类型
	int keyvalue = -1;//键值
	int playstatus = 0;//状态
	private String content = "";//语音的内容
	private Context mContext;
	public ToastShow mToastShow;
	/**
	 * Set by the first help-page jump and cleared only by refreshIsJump, so later failures show
	 * just the toast.
	 */
	private boolean isjump = false;//是否已经跳转到帮助界面，避免重复跳转
	
	JSONArray parameter = new JSONArray();//推送参数
	/**
	 * Bound to the main looper, so toasts and the activity start run on the UI thread whatever
	 * thread the device callback uses.
	 */
	private Handler handler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
	    	if(mobilDevice == null){
	    		// With no connected network or no home, it only shows a toast. Otherwise it also
	    		// asks WebSocketManager to reconnect.
	    		if (!isNetworkAvailable(mContext) || Config.home_id == 0) {
					mToastShow.toastShow("网络已断开！");
				} else {
					WebSocketManager.getInstance(mContext).connect();
					mToastShow.toastShow("连接已断开，正在尝试重新连接，请稍后再试！");
				}
				gotoHelpPage();
			}else{
		    	switch(msg.what){
		    	// what stays 0 when no device in the list qualifies as this user's box.
		    	case 0:
		    		LogUtils.i(TAG, "盒子不在线");
		    		mToastShow.toastShow("盒子不在线");
		    		gotoHelpPage();
		    		break;
		    	case 1:
		    		//创建一个send消息，根据类型发送消息给设备端
		    		if (mStb == null) {
		    			LogUtils.i(TAG, "mstb = null");
		    			return;
					}
		    		try {
		    			// Source and destination use the same user_id and home_id and differ only
		    			// in device. Each message gets a fresh random sessionid.
		    			JSONObject object = new JSONObject();
		    			if (actiontype == 10103) {
		    				object.put("actiontype", 10103);
		    				object.put("srcuserid", Config.user_id+"");
		    				object.put("srcdeviceid", Config.deviceid);
		    				object.put("srchomeid", Config.home_id);
		    				object.put("dstuserid", Config.user_id+"");
		    				object.put("dstdeviceid", mStb.device_id);
		    				object.put("dsthomeid", Config.home_id);
		    				object.put("sessionid", UUID.randomUUID().toString());
		    				object.put("keyvalue", keyvalue);
		    				LogUtils.i(TAG, object.toString());
		    				// The wire format is the prefix "f02|" followed by the JSON text.
		    				WebSocketManager.getInstance(mContext).send("f02|" + object.toString());
		    			} else if (actiontype == 10102) {
		    				object.put("actiontype", 10102);
		    				object.put("srcuserid", Config.user_id+"");
		    				object.put("srcdeviceid", Config.deviceid);
		    				object.put("srchomeid", Config.home_id);
		    				object.put("dstuserid", Config.user_id+"");
		    				object.put("dstdeviceid", mStb.device_id);
		    				object.put("dsthomeid", Config.home_id);
		    				object.put("sessionid", UUID.randomUUID().toString());
		    				object.put("playstatus", playstatus);
		    				object.put("parameter", parameter);
		    				LogUtils.i(TAG, object.toString());
		    				WebSocketManager.getInstance(mContext).send("f02|" + object.toString());
		    			}else if (actiontype == 10101) {
		    				object.put("actiontype", 10101);
		    				object.put("srcuserid", Config.user_id+"");
		    				object.put("srcdeviceid", Config.deviceid);
		    				object.put("srchomeid", Config.home_id);
		    				object.put("dstuserid", Config.user_id+"");
		    				object.put("dstdeviceid", mStb.device_id);
		    				object.put("dsthomeid", Config.home_id);
		    				object.put("sessionid", UUID.randomUUID().toString());
		    				LogUtils.i(TAG, object.toString());
		    				WebSocketManager.getInstance(mContext).send("f02|" + object.toString());
		    			} else if (actiontype == 10104) {
		    	            
		    	            // Only the voice message carries ret and ret_msg, set to 0 and an
		    	            // empty string.
		    	            object.put("ret", 0);
		    	            object.put("ret_msg", "");
		    	            object.put("actiontype", 10104);
		    	            object.put("sessionid", UUID.randomUUID().toString());
		    	            
		    	            object.put("srcuserid", Config.user_id+"");
		    	            object.put("srcdeviceid", Config.deviceid);
		    	            object.put("srchomeid", Config.home_id);
		    	            object.put("dstuserid", Config.user_id+"");
		    	            object.put("dstdeviceid", mStb.device_id);
		    	            object.put("dsthomeid", Config.home_id);
		    	            object.put("content", content);
		    				LogUtils.i(TAG, object.toString());
		    				WebSocketManager.getInstance(mContext).send("f02|" + object.toString());
						}
					} catch (JSONException e) {
						// A JSON failure is only printed, so the user sees no toast and nothing is
						// sent.
						e.printStackTrace();
					}
		    		break;
		    	}
		    	super.handleMessage(msg);
			}
	    }
	};
	
	/**
	 * Turns the online-device result into a handler message, with what 1 when a box is found and 0
	 * otherwise.
	 */
	class MyDeviceListenner implements OnLineDeviceHelper.OnLineDeviceListenner {
		@Override
		public void onResult(List<RespDevList.Device> list) {
			Message msg = new Message();
			msg.what = 0;
			mobilDevice = null;
			if (list != null) {
				for (RespDevList.Device device : list) {
					// Config.deviceid is turned into a string so it can be compared with the
					// string device_id.
					if (device.device_id.equals(Config.deviceid+"")) {
						mobilDevice = device;
					}
					// Type "1" or "2" owned by the current user counts as a box. The loop does not
					// break, so the last match wins.
					if ((device.device_type.equals("1")||device.device_type.equals("2"))&&device.user_id == Config.user_id) {
						mStb = device;
						msg.what = 1;
					}
				}
			}
			
			handler.sendMessage(msg);
		}
	}
	  
	/**
	 * The first caller's context is kept for the life of the singleton. Every call resets both
	 * static devices, so stale results from an earlier lookup are dropped.
	 */
	public static synchronized  SendMessage getInstance(Context context) {
		if (sMessage == null) {
			sMessage = new SendMessage(context);
		}
		mStb = null;
		mobilDevice= null;
		return sMessage;
	}
	
	public SendMessage(Context context) {
		// Stores the application context. It is used later to reach WebSocketManager and to start
		// the help activity.
		mContext = context.getApplicationContext();
		mToastShow = new ToastShow(context);
	}
	
	public void refreshIsJump() {
		isjump = false;
	}
	
	/**
	 * 
	 * @param actiontype  10104
	 * @param content 语音内容
	 * 轻触语音时发指令出去
	 */
	public void sendVoiceMessage(long actiontype,String content) {
		this.actiontype = actiontype;
		this.content = content;
		// With home_id 0, nothing is looked up and the call silently does nothing, the same as in
		// the other send methods.
		if (Config.home_id!=0) {
			OnLineDeviceHelper.CheckDeviceOnline(new MyDeviceListenner());
		}
	}
	
	/**
	 * 
	 * @param actiontype 10103 
	 * @param keyvalue 键值
	 * 轻触遥控器发指令出去时执行
	 */
	public void sendKeyMessage(long actiontype,int keyvalue) {
		this.actiontype = actiontype;
		this.keyvalue = keyvalue;
		if (Config.home_id!=0) {
			OnLineDeviceHelper.CheckDeviceOnline(new MyDeviceListenner());
		}
	}
	
	/**
	 * 
	 * @param actiontype 10101
	 * 发送拉屏指令
	 */
	public void sendPullMessage(long actiontype) {
		this.actiontype = actiontype;
		if (Config.home_id!=0) {
			OnLineDeviceHelper.CheckDeviceOnline(new MyDeviceListenner());
		}
	}
	
	/**
	 * 
	 * @param actiontype 10102
	 * @param playstatus 状态
	 * @param array 推送参数
	 * 发送推屏指令及播放状态
	 */
	public void sendPushMessage(long actiontype,int playstatus,JSONArray array) {
		this.actiontype = actiontype;
		this.playstatus = playstatus;
		this.parameter = array;
		if (Config.home_id!=0) {
			OnLineDeviceHelper.CheckDeviceOnline(new MyDeviceListenner());
		}
	}
	
	/**
	 * Returns true as soon as any network reports CONNECTED. It returns false when there is no
	 * ConnectivityManager or no network is connected.
	 */
	public Boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager)
				context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		} else {
			NetworkInfo[] info = cm.getAllNetworkInfo();
			for (int i = 0; i < info.length; i++) {
				if (info[i].getState() == NetworkInfo.State.CONNECTED) {
					return true;
				}
			}
		}
		return false;
	}
	
    /**
     * Only pull-screen (10101) and key (10103) failures open the help page. For example, 10101
     * passes type 14 with name "拉屏", and 10103 passes name "遥控器".
     */
    private void gotoHelpPage(){
    	if (actiontype == 10101||actiontype == 10103) {
    		if (!isjump) {
    			isjump = true;
    			Intent intent = new Intent(mContext, ChangeInfoActivity.class);
    			intent.putExtra("type", 14);
    			Bundle bundle = new Bundle();
    			if (actiontype == 10101) {
    				bundle.putString("name", "拉屏");
				}else{
					bundle.putString("name", "遥控器");
				}
    			intent.putExtra("data", bundle);
    			// NEW_TASK is needed because the activity is started from the application context
    			// rather than from an activity.
    			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
    					| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
    			mContext.startActivity(intent);
			}
		}
	}
}
