/*
 * Builds one user action record as text: a header of five base values followed by optional key and
 * value parameters. fillBasePara, often through the String constructor, appends the service ID,
 * the current time in milliseconds, a user or guest ID, an empty region and a device ID. putPara
 * adds named parameters, and getString joins everything as "\n<?><[base]><|><(k,v)><&><(k,v)>".
 * Empty values after the service ID are written as "0". The static play fields hold playback state
 * shared by all callers, and resetPlayData sets them back to their defaults.
 */
package com.melsadex.join.homed.action;

import android.text.TextUtils;
import android.util.Log;

import com.melsadex.join.homed.Config;
import com.melsadex.join.homed.application.BaseApplication;
import com.melsadex.join.homed.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用户行为参数
 */
public class UserActionParam {
	private final static String DEFAULT_CHAR = "0";
	private final static String TAG = "UserActionParam";
	public final static String SERVICE_ID_CHANNEL = "0101";//直播
	public final static String SERVICE_ID_TS = "0102";//时移
	public final static String SERVICE_ID_LOOKBACK = "0103";//回看
	public final static String SERVICE_ID_VOD = "0104";//点播
	public final static String SERVICE_ID_HEARTBEAT = "0701";//智能版心跳
	public final static String SERVICE_ID_ON = "0301";//用户在线
	public final static String SERVICE_ID_OF = "0302";//用户不在线
	public final static String SERVICE_ID_SEARCH = "0122";//搜索
	public final static String SERVICE_ID_AD = "0121";//广告
	public final static String SERVICE_ID_BINDACCOUNT = "0123";//账号绑定
	public final static String SERVICE_ID_ZIXUN = "0135";//资讯
	public final static String SERVICE_ID_MUSIC = "0134";//音频
	public final static String SERVICE_ID_COLUMN = "0131";//栏目
	public final static String SERVICE_ID_REGISTER = "0140";

	public static boolean isplay = false;
	public static int playstate = 0;//play=0（播放）  play=1 停
	public static String id="";
	public static String event_id="";
	public static String start_time="";
	public static int playstatus = 0;//playstatus=0（播放） playstatus=1（回放）  playstatus=2（时移）

	public UserActionParam(){}
	public UserActionParam(String serviceid){
		fillBasePara(serviceid);
	}

	/**
	 * 填充基础参数:业务、时间、用户、区域、设备
	 * @param serviceID 业务ID
	 */
	public void fillBasePara(String serviceID) {
		// With islogin below zero nothing is added, so the base list stays empty and getString
		// returns null.
		if (Config.islogin < 0) {
			return;
		}
		putBasePara(serviceID);
		putBasePara("" + Calendar.getInstance().getTimeInMillis());
		// Guests under the second tourist mode get a guest-prefixed device ID and the guest device
		// ID in place of the user and device IDs.
		if (Config.islogin == 0 && Config.isUseTouristV2) {
			putBasePara("guest_" + DeviceUtils.getDeviceId(BaseApplication.sApp));
		} else {
			putBasePara("" + Config.user_id);
		}
		// The region slot is always empty here, so it prints as the default "0".
		putBasePara("");
		if (Config.islogin == 0 && Config.isUseTouristV2) {
			putBasePara(Config.guest_deviceid);
		} else {
			putBasePara("" + Config.deviceid);
		}
	}

	void putBasePara(String vaulue) {
		baseParaList.add(vaulue);
	}

	public void putPara(String key, String value) {
		paraMap.put(key, value);
	}

	private String getBaseString() {
		// Exactly five values are needed, one per BASE_PARA_STRING name. The String constructor
		// already fills all five, so calling fillBasePara after it gives ten values and getString
		// returns null.
		if (baseParaList == null || baseParaList.size() != BASE_PARA_STRING.size()) {
			Log.i(TAG, "baseParaList error");
			return null;
		}

		StringBuilder sb = new StringBuilder();
		sb.append("<[");
		// first para:action service
		for (int i = 0; i < baseParaList.size(); ++i) {
			// The service ID is written as it is, without the "0" default used for the other
			// slots; for 0104, time 1000, user 7, an empty region and device 9 the result is
			// <[0104,1000,7,0,9]>.
			if (i == 0) {
				sb.append(baseParaList.get(i));
			} else {
				sb.append(",");
				if (!TextUtils.isEmpty(baseParaList.get(i))) {
					sb.append(baseParaList.get(i));
				} else {
					sb.append(DEFAULT_CHAR);
				}
			}
		}
		sb.append("]>");

		return sb.toString();
	}

	public String getString(){
		String baseString = getBaseString();
		if (TextUtils.isEmpty(baseString)) {
			return null;
		}
		String recordString;
		StringBuilder sb = new StringBuilder();
		sb.append("\n");
		sb.append("<?>");
		sb.append(baseString);
		// HashMap iteration order is unspecified, so the parameters may appear in any order.
		if (paraMap != null && paraMap.size() > 0) {
			sb.append("<|>");
			boolean isFirstPara = true;
			for (Map.Entry<String,String> entry: paraMap.entrySet()) {
				if (isFirstPara) {
					// 只有第一个参数前无标签
					isFirstPara = false;
				} else {
					sb.append("<&>");
				}
				sb.append("<(");
				sb.append(entry.getKey());
				sb.append(",");
				if (!TextUtils.isEmpty(entry.getValue())) {
					sb.append(entry.getValue());
				} else {
					sb.append(DEFAULT_CHAR);
				}
				sb.append(")>");
			}

			recordString = sb.toString();	
		} else {// 无参数
			// Without parameters the record ends after the base block, with no <|> separator.
			recordString = sb.toString();
		}
		return recordString;
	}
	public static void resetPlayData(){
		isplay = false;
		playstate = 0;
		id= "";
		event_id= "";
		start_time= "";
		playstatus = 0;
	}
	/**
	 * 用户行为参数索引
	 */
	public enum ActionParam {
		PARAM_0, PARAM_1, PARAM_2,PARAM_3, PARAM_4, PARAM_5, PARAM_6,PARAM_7,PARAM_8,PARAM_9,
		PARAM_10, PARAM_11, PARAM_12, PARAM_13,PARAM_14,
		PARAM_15, PARAM_16, PARAM_17, PARAM_18,PARAM_19,PARAM_20,PARAM_21,
		PARAM_22, PARAM_23, PARAM_24, PARAM_25,PARAM_26,PARAM_27
	}
	
	// 用户行为参数集合
	private Map<String, String> paraMap = new HashMap<String, String>();
	
	private List<String> baseParaList = new ArrayList<String>();
	/**
	 * Only the size of this list is used, to check how many base values there are.
	 */
	private static List<String>  BASE_PARA_STRING = Arrays.asList("Service", "Time", "user_id","Region", "device_id");
}
