/*
 * Logs the device in as a guest account named "guest_" plus the device id, and stores the
 * resulting session in the shared preferences file. login first checks stored state: if a previous
 * login is recorded, it rebuilds Config from preferences and reports success without any network
 * call. Otherwise it asks the server whether the guest name is free, registers it if needed, then
 * logs in, with each async step choosing the next from the server's ret code. Outcomes reach the
 * caller through complete or onFailure on the listener saved by the latest login call.
 */
package com.melsadex.join.homed;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.net.http.AsyncHttpClient;
import cn.melsadex.android.net.http.AsyncHttpResponseHandler;
import cn.melsadex.android.net.http.RequestParams;

import com.google.gson.Gson;
import com.melsadex.join.homed.utils.GsonUtils;
import com.google.gson.GsonBuilder;
import com.melsadex.join.homed.application.BaseApplication;
import com.melsadex.join.homed.entity.Logininfo;
import com.melsadex.join.homed.entity.TypeListObject;
import com.melsadex.join.homed.entity.UserInfoObject;
import com.melsadex.join.homed.helper.OperationUtils;
import com.melsadex.join.homed.utils.DeviceUtils;
import com.melsadex.join.homed.mobile.ningxia.utils.OnLineDeviceHelper;

import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

//游客直接登录
public class Tourist {
	public static String TAG = Tourist.class.getSimpleName();
	
	/**
	 * Sent as the "type" field on register; when it is "1", register also adds accounttype "1".
	 */
	public static String REGISTER_TYPE = "0";
	
	/**
	 * When false, guest login is refused unless preferences already hold a positive "login" value.
	 */
	public static boolean isOpen = true;
	
	private SharedPreferences preferences;//本地存储Homed服务器数据
	
	private static Tourist mTourist;

	/**
	 * Held in a static field, so the application context is kept rather than the caller's context.
	 */
	private static Context mContext;

	/**
	 * Replaced on every login call, so overlapping logins all report to the most recent listener.
	 */
	private TouristLoginListener mListener;
	
	/**
	 * While true, checkRegister returns at once and no callback reaches the listener.
	 */
	private Boolean ischecked = false;
	
	public Tourist(Context context){
		mContext = context.getApplicationContext();
		preferences = mContext.getSharedPreferences(Config.SP_KEY_HOMED, mContext.MODE_PRIVATE);
	}

	/**
	 * Synchronized so only one instance is built; the context passed on later calls is ignored.
	 */
	public static synchronized Tourist getInstance(Context context) {
			if (mTourist == null) {
				mTourist = new Tourist(context);
			}
			return mTourist;
	}
	
	public void login(TouristLoginListener listener){
		Log.i(TAG, "login");
		mListener = listener;
		// For this one configured access server, a guest with no positive stored "login" is
		// rejected before any request; the isOpen check below applies the same rule to every
		// server.
		if("http://access.server.example:12690/".equals(Config.SERVER_ACCESS)){
			if(preferences.getInt("login" ,-1) <= 0){
				if(mListener != null){
					mListener.onFailure();
				}
				return;
			}
		}
		
		if(!isOpen && preferences.getInt("login" ,-1) <= 0){
			Log.d(TAG, "Tourist is not support");
			if(mListener != null){
				mListener.onFailure();
			}
			return;
		}
		
		Log.i(TAG, "已登录login处理");
		// A stored session counts only if "login" is at least 0 and "userid" differs from its
		// default. For example, login 0 with userid 123 rebuilds Config as a guest (false), while
		// login 1 also checks whether the device is online and rebuilds Config as a full user
		// (true).
		if((preferences.getInt("login" ,-1) >=0) && (preferences.getLong("userid" ,50000004) != 50000004)){//是否登录过
			if(preferences.getInt("login" ,-1) == 0){
				Config.initHomedPreferences(mContext,false);
			}else{
				
				OnLineDeviceHelper.CheckDeviceOnline(null);
				Config.initHomedPreferences(mContext,true);
			}
			if(mListener != null){
				mListener.complete();
			}
			return;
		}
		// No usable stored session, so the server sequence starts here.
		checkRegister();
	}
	
	private void checkRegister(){
		Log.i(TAG, "checkRegister");
		if(ischecked) return;

		String url = Config.SERVER_ACCESS + "account/user/name_is_uniqueness?username="+"guest_"+DeviceUtils.getDeviceId(mContext);
		JSONApiHelper.callJSONAPI(mContext, JSONApiHelper.CallbackType.NoCache, url, null, new JSONApiHelper.StringResponseListener() {

			@Override
			public void onResponse(String content) {
				if(content != null) {
					Log.i(TAG, content);
					int ret = -1;
					try {
						ret = new JSONObject(content).getInt("ret");
						// Codes 0, 9021 and 9022 lead to register, and any other code goes
						// straight to login. A body without an integer "ret" throws JSONException
						// and ends in onFailure.
						if (ret == 0 || ret == 9021 || ret == 9022) {
							register();
						} else {
							touristLogin(true);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						if(mListener != null){
							mListener.onFailure();
						}
					}
					return;
				}
				if(mListener != null){
					mListener.onFailure();
				}
			}
		});
	}
	
	private void register(){
		Log.i(TAG, "register");
		String url = Config.SERVER_ACCESS + "account/user/register";
		RequestParams params = new RequestParams();
		params.put("username", "guest_"+DeviceUtils.getDeviceId(mContext));
		params.put("iconid", "1");
		// touristLogin sends the same MD5 digest as the password, so the two must stay in step or
		// the freshly registered account cannot log in.
		params.put("pwd", OperationUtils.getMD5("111111"));
		params.put("type", REGISTER_TYPE);
		if(REGISTER_TYPE.equals("1")){
			params.put("accounttype", "1");
		}
		params.put("nickname", "游客");
		
		// ForceUpdate is used here, while checkRegister uses NoCache.
		JSONApiHelper.callJSONAPI(BaseApplication.sApp, JSONApiHelper.CallbackType.ForceUpdate, url, params, new JSONApiHelper.StringResponseListener() {

			@SuppressWarnings("unused")
			@Override
			public void onResponse(String content) {
				if(content != null) {
					Log.i(TAG, "register: " + content);
					int ret = -1;
					try {
						ret = new JSONObject(content).getInt("ret");
						// ret 0 and ret 9203 both move on to login. Any other code, or a body
						// without "ret", ends in onFailure.
						if (ret == 0) {
							touristLogin(true);
						} else if(ret == 9203){//已注册过
							touristLogin(true);
						} else {
							if(mListener != null){
								mListener.onFailure();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
						if(mListener != null){
							mListener.onFailure();
						}
					}
					return;
				}
				if(mListener != null){
					mListener.onFailure();
				}
			}
		});
	}

	
	@SuppressWarnings("deprecation")
	private void buy_target(){
		Log.i(TAG, "buy_target");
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
			System.out.println("buy_target" + para.toString());
		} catch (JSONException e1) {
			e1.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		mClient.post(mContext, buyurl, entity, "text/html", new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(String content) {
				try {
					Log.d(TAG, "buy_target" + content);
					new JSONObject(content);
				} catch (JSONException e) {
				}
				super.onSuccess(content);
			}
		});
	}
	
	private void touristLogin(Boolean buy) {
		Log.i(TAG, "touristLogin");
		String url = Config.SERVER_ACCESS + "account/login";
		RequestParams params = new RequestParams();
		params.put("deviceno", DeviceUtils.getDeviceId(mContext));
		params.put("devicetype", Config.DEVICE_TYPE);
		params.put("account", "guest_"+DeviceUtils.getDeviceId(mContext));
		params.put("accounttype", "2");
		params.put("accesstoken", "0");
		params.put("pwd", OperationUtils.getMD5("111111"));
		params.put("isforce", "1");

		Log.d(TAG, "touristLogin para:" + params.toString());
	
		JSONApiHelper.callJSONAPI(BaseApplication.sApp, JSONApiHelper.CallbackType.ForceUpdate, url, params, new JSONApiHelper.StringResponseListener() {

			@Override
			public void onResponse(String content) {
				if(content != null) {
					Log.i(TAG, "touristLogin: " + content);
					// A body that GsonUtils cannot map gives null, which is treated as a failed
					// login.
					Logininfo logininfo = GsonUtils.fromJson(content, Logininfo.class);
					if(logininfo == null){
						if(mListener != null){
							mListener.onFailure();
						}
						return;
					}
					int ret = logininfo.getRet();
					if (ret == 0) {
						Log.i(TAG, "游客登录成功");
						SharedPreferences.Editor editor = preferences.edit();
						// A "login" value of 0 marks a guest. On the next call, login sees 0 with
						// a non-default userid and skips the server entirely.
						editor.putInt("login", 0);
						editor.putInt("identity", 0);
						
						editor.putString("username", logininfo.getUser_name());
						editor.putString("nickname", logininfo.getNick_name());
						// The user id arrives as a string and is parsed to long; a non-numeric
						// value throws here, before anything is committed.
						editor.putLong("userid", Long.parseLong(logininfo.getUser_id()));
						editor.putInt("homeid", logininfo.getHome_id());
						editor.putLong("deviceid", logininfo.getDevice_id());
						editor.putString("access_token", logininfo.getAccess_token());
						editor.putInt("is_super_user", logininfo.getIs_super_user());
						// The category fetch runs async and stores its result in BaseApplication
						// rather than in this editor, so it does not wait for the commit.
						getTypeData(logininfo.getAccess_token());//获取分类，
						// commit writes synchronously, so initHomedPreferences on the next line
						// reads the new values.
						editor.commit();
						Config.initHomedPreferences(mContext,false);
						if(mListener != null){
							mListener.complete();
						}
					}else if(ret == 9201){//第一次登录注册
						// register calls touristLogin again when it succeeds.
						register();
					} else {
						if(mListener != null){
							mListener.onFailure();
						}
					}
					return;
				}
				if(mListener != null){
					mListener.onFailure();
				}
			}
		});
	}
	
	//获取频道分类
	private void getTypeData(String accesstoken){
		// The old category is cleared first, so a failed fetch or an empty list leaves null
		// instead of a stale value. Only the first entry of type_list is kept.
		BaseApplication.setTypeData(null);//清空子类
		String url = Config.SERVER_SLAVE + "homed/programtype/get_list";
		RequestParams params = new RequestParams();
		params.put("label", "0");
		params.put("accesstoken", accesstoken);
		JSONApiHelper.callJSONAPI(BaseApplication.sApp, JSONApiHelper.CallbackType.NoCache, url, params, new JSONApiHelper.StringResponseListener() {

			@Override
			public void onResponse(String content) {
				if(content != null) {
					Gson gson = new GsonBuilder().create();
					TypeListObject type = gson.fromJson(content,TypeListObject.class);
					if(type != null && type.getType_list() != null && type.getType_list().size() > 0){
						TypeListObject.TypeChildren typeChildren = type.getType_list().get(0);
						BaseApplication.setTypeData(typeChildren);
					}
				}
			}
		});
	}
	
	//获取个人信息
	private void getMyInfo(String accesstoken){
		String url = Config.SERVER_ACCESS + "account/user/get_info?accesstoken="+accesstoken;
		JSONApiHelper.callJSONAPI(BaseApplication.sApp, JSONApiHelper.CallbackType.NoCache, url, null, new JSONApiHelper.StringResponseListener() {

			@Override
			public void onResponse(String content) {
				if(content != null) {
					Log.i(TAG, "user/get_info:"+content);
					Gson gson = new Gson();
					UserInfoObject infoObject=gson.fromJson(content,UserInfoObject.class);
					if(infoObject.getRet()==0){
						SharedPreferences.Editor editor = preferences.edit();
						editor.putInt("identity", infoObject.getSource());
						editor.putInt("rand_id", infoObject.getRank_id());
						editor.putString("phone", infoObject.getTelephone());
						editor.commit();
					}
				}
			}
		});
	}
	
	
	
	/**
	 * complete signals a usable session; onFailure covers refusal, a null body, bad JSON and
	 * unexpected ret codes.
	 */
	public interface TouristLoginListener{
		public void complete();
		public void onFailure();
	}


}
