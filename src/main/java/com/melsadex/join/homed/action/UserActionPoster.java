/*
 * Builds one-line user action records and uploads them to a collect endpoint through APIManager.
 * Most post methods render a UserActionParam to a string and queue it in UserActionCollecter. When
 * addAction returns 10 or more, resetCounting makes the handler flush at once instead of waiting.
 * Each COUNTING tick takes up to 10 queued actions, joins them with newlines and posts them, or
 * sends a heartbeat when none are queued, then schedules the next tick one interval later.
 * Heartbeat, registration and binding records skip the queue and are posted directly. A launch
 * action starts this loop, and a standby action stops it and clears the shared instance.
 */
package com.melsadex.join.homed.action;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.melsadex.join.homed.Config;
import com.melsadex.join.homed.application.BaseApplication;
import com.melsadex.join.homed.helper.NetWorkUtils1;
import com.melsadex.join.homed.helper.TimeHelper;
import com.melsadex.join.homed.utils.APIManager;
import com.melsadex.join.homed.utils.DeviceUtils;
import com.melsadex.join.homed.utils.Utils;
import com.melsadex.join.protocol.a7.ServiceHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UserActionPoster {
	/**
	 * Global switch read by doPost. When it is false, every upload, queued or direct, is dropped
	 * without a callback, so queued actions are never removed.
	 */
	public static boolean openCollect = true;
	private static final String TAG = "UserActionPoster";
	private Context mContext;
	/**
	 * The default is the slave server address with "collect" appended. setServerHost replaces the
	 * whole value with its argument as given.
	 */
	private String postURL = Config.SERVER_SLAVE + "collect";
	/**
	 * The only message code the handler acts on. removeMessages with it cancels every pending
	 * tick.
	 */
	private final static int COUNTING = 1;
	/**
	 * Interval in seconds. It is multiplied by 1000 for the handler delays, so 60 gives 60000 ms
	 * between ticks.
	 */
	private static int DEFAULT_INTERVAL = 60;
	/**
	 * Shared instance. Null means no poster is running, which is what isRunning reports.
	 */
	public static UserActionPoster mPoster;

	/**
	 * Stores the application context rather than the caller's, so the long-lived singleton does
	 * not keep an Activity alive.
	 */
	public static UserActionPoster getInstance(Context ctx) {
		if (mPoster == null)
			mPoster = new UserActionPoster(ctx.getApplicationContext());

		return mPoster;
	}

	public void setServerHost(String serverHost) {
		postURL = serverHost;
	}

	/**
	 * Constructing a poster directly does not set mPoster, so isRunning and getInstance never see
	 * that instance.
	 */
	public UserActionPoster(Context ctx) {
		mContext = ctx;
	}

	/**
	 * Drops any pending tick and queues one for immediate handling. Because the handler
	 * reschedules after posting, the 60-second cycle restarts from this flush.
	 */
	public void resetCounting() {
		mHnadler.removeMessages(COUNTING);
		mHnadler.sendEmptyMessage(COUNTING);
	}

	/**
	 * The first tick comes after a full interval. Removing pending ticks first keeps exactly one
	 * scheduled, so repeated calls do not start parallel loops.
	 */
	public void startMonitor() {
		mHnadler.removeMessages(COUNTING);
		mHnadler.sendEmptyMessageDelayed(COUNTING, DEFAULT_INTERVAL * 1000);
	}

	public static boolean isRunning() {
		return mPoster != null;
	}

	/**
	 * Cancels pending ticks and forgets the singleton. The next getInstance builds a new poster
	 * with its own handler.
	 */
	public void stopMonitor() {
		mHnadler.removeMessages(COUNTING);
		mPoster = null;
	}

	/**
	 * Reads at most 10 actions, the same threshold that triggers resetCounting. With three queued
	 * strings a, b and c, the body is "a\nb\nc". The same list is passed on so that exactly those
	 * three are removed when the server confirms.
	 */
	private void postUserActionData() {
		List<String> tempList = UserActionCollecter.getInstance(mContext)
				.getActions(10);
		if (tempList == null || tempList.size() == 0) {
			System.out.println("tempList is null");
			postHeartBeatAction();
			return;
		}
		System.out.println("tempList.size:" + tempList.size());
		StringBuilder sb = new StringBuilder();
		for (String string : tempList) {
			// The first record gets no leading separator, so the body never starts or ends with a
			// newline.
			if (sb.length() == 0)
				sb.append(string);
			else {
				sb.append("\n");
				sb.append(string);
			}
		}
		doPost(sb.toString(), tempList);
	}

	// Posts collected actions (or a heartbeat) and reschedules itself every interval
	private Handler mHnadler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The next tick is scheduled only after this post is handed off. The loop therefore
			// runs until stopMonitor or resetCounting removes the message.
			if (msg.what == COUNTING) {
				postUserActionData();
				mHnadler.sendEmptyMessageDelayed(COUNTING, DEFAULT_INTERVAL
						* 1000);
			}
			super.handleMessage(msg);
		}

	};

	/**
	 * The empty list means a success removes nothing from the queue. The heartbeat, registration
	 * and binding posts use this form.
	 */
	private void doPost(final String sb) {
		doPost(sb, new ArrayList<String>());
	}

	/** queued: the queued actions that sb carries. */
	private void doPost(final String sb, final List<String> queued) {
		if (!openCollect) 
			return;
		// An empty record is never sent and no callback runs.
		if (TextUtils.isEmpty(sb))
			return;
		
		// The response is parsed into CollectResult and handled asynchronously in the callback
		// below.
		APIManager.getInstance().Collect(sb, CollectResult.class, new ServiceHelper.ResponseHandlerT<UserActionPoster.CollectResult>() {
			@Override
			public void onResponse(boolean success, CollectResult result) {
				if(result != null && result.result == 0){
					// The sent actions leave the queue only when the server answers with result 0; on
					// failure or a null result they stay queued and go out again in a later batch.
					UserActionCollecter.getInstance(mContext).remove(queued);
				}
			}
		});
	}

	/**
	 * Queues a record with service code "0101" and type "live". PA and S are added only when
	 * non-empty; every other field is always put, even if it is null or empty.
	 */
	public void postLiveAction(String playmode, String chnl_id, String label,
			String chnl_name, String chnl_num, String action, String paramter,
			String playstate) {
		if (!isOpenUserDataCollect()) {
			return;
		}
		UserActionParam para = new UserActionParam();
		para.fillBasePara("0101");
		para.putPara("T", "live");
		para.putPara("P", playmode);
		para.putPara("ID", chnl_id);
		// For a guest on the tourist V2 path (islogin 0 and isUseTouristV2), VC is the guest
		// device id. Otherwise VC is Config.deviceid turned into a string. The same rule repeats
		// in the timeshift, demand and lookback methods.
		if(Config.islogin == 0 && Config.isUseTouristV2)
			para.putPara("VC", Config.guest_deviceid);
		else
			para.putPara("VC", ""+Config.deviceid);
		para.putPara("L", label);
		para.putPara("NA", chnl_name);
		para.putPara("NO", chnl_num);
		para.putPara("A", action);
		if (!TextUtils.isEmpty(paramter))
			para.putPara("PA", paramter);
		if (!TextUtils.isEmpty(playstate))
			para.putPara("S", playstate);
		String actionString = para.getString();
		Log.d("LiveAction", "actionString:" + actionString);
		if (!TextUtils.isEmpty(actionString)) {
			// When addAction returns 10 or more, a flush is forced now instead of waiting for the
			// next timed tick.
			if (UserActionCollecter.getInstance(mContext).addAction(actionString) >= 10)
				getInstance(mContext).resetCounting();
		}

	}

	/**
	 * Same layout as the live record, under code "0102" with type "timeshift", plus the start and
	 * end times as ST and ET.
	 */
	public void postTimeshiftAction(String playmode, String chnl_id,
			String starttime, String endtime, String label, String chnl_name,
			String chnl_num, String action, String paramter, String playstate) {
		if (!isOpenUserDataCollect()) {
			return;
		}
		UserActionParam para = new UserActionParam();
		para.fillBasePara("0102");
		para.putPara("T", "timeshift");
		para.putPara("P", playmode);
		para.putPara("ID", chnl_id);
		para.putPara("ST", starttime);
		para.putPara("ET", endtime);
		if(Config.islogin == 0 && Config.isUseTouristV2)
			para.putPara("VC", Config.guest_deviceid);
		else
			para.putPara("VC", ""+Config.deviceid);
		para.putPara("L", label);
		para.putPara("NA", chnl_name);
		para.putPara("NO", chnl_num);
		para.putPara("A", action);
		if (!TextUtils.isEmpty(paramter))
			para.putPara("PA", paramter);
		if (!TextUtils.isEmpty(playstate))
			para.putPara("S", playstate);
		String actionString = para.getString();
		Log.d("TimeShiftAction", "actionString:" + actionString);
		if (!TextUtils.isEmpty(actionString)) {
			if (UserActionCollecter.getInstance(mContext).addAction(actionString) >= 10)
				getInstance(mContext).resetCounting();
		}
	}

	/**
	 * Code "0104". P is fixed to "http". R is sent only when playRate is not "normal": for
	 * example, "normal" omits R and "1.5" sends R=1.5. A null playRate is not equal to "normal",
	 * so it is also put.
	 */
	public void postDemandAction(String video_id, String playRate,
			String label, String action, String paramter, String playstate) {
		if (!isOpenUserDataCollect()) {
			return;
		}
		UserActionParam para = new UserActionParam();
		para.fillBasePara("0104");
		para.putPara("T", "demand");
		para.putPara("P", "http");
		para.putPara("ID", video_id);
		if(Config.islogin == 0 && Config.isUseTouristV2)
			para.putPara("VC", Config.guest_deviceid);
		else
			para.putPara("VC", ""+Config.deviceid);
		if (!NORMAL.equals(playRate)) {
			para.putPara("R", playRate);
		}
		// An empty or null label is replaced by "0", so CL is always present.
		if (!TextUtils.isEmpty(label)) {
			para.putPara("CL", label);
		}else{
			para.putPara("CL", "0");
		}
		para.putPara("A", action);

		if (!TextUtils.isEmpty(paramter))
			para.putPara("PA", paramter);
		if (!TextUtils.isEmpty(playstate))
			para.putPara("S", playstate);
		String actionString = para.getString();
		Log.d("DemandAction", "actionString:" + actionString);
		if (!TextUtils.isEmpty(actionString)){
			if (UserActionCollecter.getInstance(mContext).addAction(actionString) >= 10)
				getInstance(mContext).resetCounting();
		}
	}

	/**
	 * Code "0103" with the same rate and label rules as demand. It also adds ST and ET, and CI,
	 * which defaults to "0" when channelid is empty.
	 */
	public void postLookbackAction(String eventid,  String playRate,
			String label, String action, String starttime, String endtime,
			String paramter, String playstate, String channelid) {
		if (!isOpenUserDataCollect()) {
			return;
		}
		UserActionParam para = new UserActionParam();
		para.fillBasePara("0103");
		para.putPara("T", "lookback");
		para.putPara("P", "http");
		para.putPara("ID", eventid);
		para.putPara("ST", starttime);
		para.putPara("ET", endtime);
		if(Config.islogin == 0 && Config.isUseTouristV2)
			para.putPara("VC", Config.guest_deviceid);
		else
			para.putPara("VC", ""+Config.deviceid);
		if (!NORMAL.equals(playRate)) {
			para.putPara("R", playRate);
		}
		if (!TextUtils.isEmpty(label)) {
			para.putPara("CL", label);
		}else{
			para.putPara("CL", "0");
		}
		if(!TextUtils.isEmpty(channelid)){
			para.putPara("CI", channelid);
		}else{
			para.putPara("CI", "0");
		}
		para.putPara("A", action);

		if (!TextUtils.isEmpty(paramter))
			para.putPara("PA", paramter);
		if (!TextUtils.isEmpty(playstate))
			para.putPara("S", playstate);
		String actionString = para.getString();
		Log.d("LookbackAction", "actionString:" + actionString);
		if (!TextUtils.isEmpty(actionString)){
			if (UserActionCollecter.getInstance(mContext).addAction(actionString) >= 10)
				getInstance(mContext).resetCounting();
		}
	}
	
	/**
	 * Code "0122". The label is stored under A and the program id under R. K and R appear only
	 * when non-empty, while A is always put.
	 */
	public void postSearchAction(String keyword, String label, String programid){
		if (!isOpenUserDataCollect()) {
			return;
		}
		UserActionParam para = new UserActionParam();
		para.fillBasePara("0122");
		if(!TextUtils.isEmpty(keyword))
			para.putPara("K", keyword);
		para.putPara("A", label);
		if(!TextUtils.isEmpty(programid))
			para.putPara("R", programid);
		String actionString = para.getString();
		Log.d("SearchAction", "actionString:" + actionString);
		if (!TextUtils.isEmpty(actionString)){
			if (UserActionCollecter.getInstance(mContext).addAction(actionString) >= 10)
				getInstance(mContext).resetCounting();
		}
	}
	
	/**
	 * Code "0131". Every field is optional, so with all arguments empty the record holds only the
	 * base fields from fillBasePara.
	 */
	public void postColumn(String platform, String type, String columnId, String itemId, String action, String parameter){
		if (!isOpenUserDataCollect()) {
			return;
		}
		UserActionParam para = new UserActionParam();
		para.fillBasePara("0131");
		if(!TextUtils.isEmpty(platform))
			para.putPara("P", platform);
		if(!TextUtils.isEmpty(type))
			para.putPara("T", type);
		if(!TextUtils.isEmpty(columnId))
			para.putPara("ID", columnId);
		if(!TextUtils.isEmpty(itemId))
			para.putPara("I", itemId);
		if(!TextUtils.isEmpty(action))
			para.putPara("A", action);
		if(!TextUtils.isEmpty(parameter))
			para.putPara("PA", parameter);
		String actionString = para.getString();
		Log.d("ColumnAction", "actionString:" + actionString);
		if (!TextUtils.isEmpty(actionString)){
			if (UserActionCollecter.getInstance(mContext).addAction(actionString) >= 10)
				getInstance(mContext).resetCounting();
		}
	}

	/**
	 * serviceid is used as the record code and also picks T: "0103" gives T=lookback. A code
	 * outside the four listed produces a record without T.
	 */
	public void postPlaystateAction(String serviceid, String programid,
			String playstate, String playmode) {
		if (!isOpenUserDataCollect()) {
			return;
		}
		UserActionParam para = new UserActionParam();
		para.fillBasePara(serviceid);
		if ("0101".equals(serviceid)) {
			para.putPara("T", "live");
		}
		if ("0102".equals(serviceid)) {
			para.putPara("T", "timeshift");
		}
		if ("0104".equals(serviceid)) {
			para.putPara("T", "demand");
		}
		if ("0103".equals(serviceid)) {
			para.putPara("T", "lookback");
		}
		para.putPara("P", playmode);
		para.putPara("ID", programid);
		para.putPara("S", playstate);
		String actionString = para.getString();
		Log.d("PlaystateAction", "actionString:" + actionString);
		if (!TextUtils.isEmpty(actionString)){
			if (UserActionCollecter.getInstance(mContext).addAction(actionString) >= 10)
				getInstance(mContext).resetCounting();
		}
	}

	/**
	 * The base values are given one call at a time instead of through fillBasePara. This lets the
	 * user slot hold "guest_" plus the device id on the tourist V2 path, with an empty value in
	 * the fourth slot. "000" is appended to the UTC time string.
	 */
	public void postLaunchAction() {
		UserActionParam para = new UserActionParam();
		para.putBasePara("0301");
		para.putBasePara(TimeHelper.getUTCtime() + "000");
		if(Config.islogin == 0 && Config.isUseTouristV2)
			para.putBasePara("guest_" + DeviceUtils.getDeviceId(BaseApplication.sApp));
		else
			para.putBasePara("" + Config.user_id);
		para.putBasePara("");
		if(Config.islogin == 0 && Config.isUseTouristV2)
			para.putBasePara(Config.guest_deviceid);
		else
			para.putBasePara("" + Config.deviceid);
		// Manufacturer and model are joined with no separator. MA repeats the manufacturer alone.
		para.putPara("M", Build.MANUFACTURER + Build.MODEL);
		para.putPara("MA", Build.MANUFACTURER);
		para.putPara("H", Utils.getCpuInfo());
		para.putPara("S", Build.VERSION.RELEASE);
		para.putPara("A", "V" + Utils.getAppVersionName());

		String actionString = para.getString();
		Log.d("LaunchAction", "actionString:" + actionString);
		if (!TextUtils.isEmpty(actionString)){
			if (UserActionCollecter.getInstance(mContext).addAction(actionString) >= 10)
				getInstance(mContext).resetCounting();
		}
		// startMonitor removes pending ticks. That includes one just queued by resetCounting
		// above, if it has not been handled yet, so the first flush may wait a full interval.
		startMonitor();
	}


	/**
	 * Code "0302", built like the launch record, with only S added. stopMonitor runs right after
	 * queuing, so this record stays queued until the loop starts again, unless an immediate tick
	 * from resetCounting is handled first.
	 */
	public void postStandbyAction() {
		UserActionParam para = new UserActionParam();
		para.putBasePara("0302");
		para.putBasePara(TimeHelper.getUTCtime() + "000");
		if(Config.islogin == 0 && Config.isUseTouristV2)
			para.putBasePara("guest_" + DeviceUtils.getDeviceId(BaseApplication.sApp));
		else 
			para.putBasePara("" + Config.user_id);
		para.putBasePara("");
		if(Config.islogin == 0 && Config.isUseTouristV2)
			para.putBasePara(Config.guest_deviceid);
		else
			para.putBasePara("" + Config.deviceid);
		para.putPara("S", "待机");
		String actionString = para.getString();
		Log.d("StandbyAction", "actionString:" + actionString);
		if (!TextUtils.isEmpty(actionString)){
			if (UserActionCollecter.getInstance(mContext).addAction(actionString) >= 10)
				getInstance(mContext).resetCounting();
		}
		stopMonitor();
	}

	/**
	 * Code "0701", posted directly rather than queued. Playback fields are added only when isplay
	 * is set, playstate is non-zero and id is non-empty.
	 */
	public void postHeartBeatAction() {
		UserActionParam para = new UserActionParam();
		para.fillBasePara("0701");
		if(UserActionParam.isplay && UserActionParam.playstate != 0 && !TextUtils.isEmpty(UserActionParam.id)){
			para.putPara("S", ""+UserActionParam.playstate);
			if(UserActionParam.playstate != 3)
				para.putPara("I", UserActionParam.id);
			
			
			if((UserActionParam.playstate == 1 || UserActionParam.playstate == 2)
					&& !TextUtils.isEmpty(UserActionParam.event_id)){
				para.putPara("I2", UserActionParam.event_id);
			}
			
			if(UserActionParam.playstate == 3){
				if(!TextUtils.isEmpty(UserActionParam.event_id)){
					para.putPara("I", UserActionParam.event_id);
				}
				if(!TextUtils.isEmpty(UserActionParam.id)){
					para.putPara("I2", UserActionParam.id);
				}
				if (!TextUtils.isEmpty(UserActionParam.start_time)) {
					para.putPara("I3", UserActionParam.start_time);
				}
			}
			
			if(!TextUtils.isEmpty(Config.APP_SOURCE) && Config.APP_SOURCE.equals(TAG_TIANTU)){
				if(UserActionParam.playstatus != 0)
					para.putPara("M", ""+UserActionParam.playstate);
			}
			
		}
		
		// Network type codes from NetWorkUtils1 map as 4 to wifi, 2 to 2G, 3 to 3G and 5 to 4G.
		// Any other value adds no N field.
		if(!TextUtils.isEmpty(Config.APP_SOURCE) && Config.APP_SOURCE.equals(UserActionPoster.TAG_TIANTU)){
			int netype = NetWorkUtils1.getNetWorkType(mContext);
			if(netype == 4){
				para.putPara("N", "wifi");
			}else if(netype == 2){
				para.putPara("N", "2G");
			}else if(netype == 3){
				para.putPara("N", "3G");
			}else if(netype == 5){
				para.putPara("N", "4G");
			}
		}
		
		String actionString = para.getString();
		Log.d("HeartBeatAction", "actionString:" + actionString);
		doPost(actionString);
	}

	/**
	 * Code "0140" with the caller's user id and the guest device id as base values. Empty inputs
	 * default to LA "0", LO "0", C "0000" and M "0", and N is the literal string "null". The
	 * record is posted directly, so a failed upload is not retried.
	 */
	public void postRegisterActioninNingXia(String userid, String la, String lo, String invite, String phone) {
		UserActionParam para = new UserActionParam();
		para.putBasePara("0140");
		para.putBasePara(TimeHelper.getUTCtime() + "000");
		para.putBasePara(""+ userid);
		para.putBasePara("");
		para.putBasePara(Config.guest_deviceid);
		if (!TextUtils.isEmpty(la)) {
			para.putPara("LA", la);
		}else {
			para.putPara("LA", "0");

		}
		if (!TextUtils.isEmpty(lo)) {
			para.putPara("LO", lo);
		}else {
			para.putPara("LO", "0");
		}
		para.putPara("GID", "guest_" + DeviceUtils.getDeviceId(BaseApplication.sApp));
		if (!TextUtils.isEmpty(invite)) {
			para.putPara("C", invite);
		}else {
			para.putPara("C", "0000");
		}		
		if (!TextUtils.isEmpty(phone)) {
			para.putPara("M", phone);
		}else {
			para.putPara("M", "0");
		}
		para.putPara("N", "null");
		String actionString = para.getString();
		Log.d("RegisterAction", "actionString:" + actionString);
		doPost(actionString);
	}
	
	/**
	 * Same record as the variant above, but the user slot is "guest_" plus the device id rather
	 * than a caller-supplied id.
	 */
	public void postRegisterAction(String la, String lo, String invite, String phone) {
		UserActionParam para = new UserActionParam();
		para.putBasePara("0140");
		para.putBasePara(TimeHelper.getUTCtime() + "000");
		para.putBasePara("guest_" + DeviceUtils.getDeviceId(BaseApplication.sApp));
		para.putBasePara("");
		para.putBasePara(Config.guest_deviceid);
		if (!TextUtils.isEmpty(la)) {
			para.putPara("LA", la);
		}else {
			para.putPara("LA", "0");

		}
		if (!TextUtils.isEmpty(lo)) {
			para.putPara("LO", lo);
		}else {
			para.putPara("LO", "0");
		}
		para.putPara("GID", "guest_" + DeviceUtils.getDeviceId(BaseApplication.sApp));
		if (!TextUtils.isEmpty(invite)) {
			para.putPara("C", invite);
		}else {
			para.putPara("C", "0000");
		}		
		if (!TextUtils.isEmpty(phone)) {
			para.putPara("M", phone);
		}else {
			para.putPara("M", "0");
		}
		para.putPara("N", "null");
		String actionString = para.getString();
		Log.d("RegisterAction", "actionString:" + actionString);
		doPost(actionString);
	}

	/**
	 * Code "0123". The integer account type and action are sent as decimal strings, and D repeats
	 * the device id already placed in the base values.
	 */
	public void postBindAccountAction(int accountType,String accountId,int action) {
		UserActionParam para = new UserActionParam();
		para.putBasePara("0123");
		para.putBasePara(TimeHelper.getUTCtime() + "000");
		para.putBasePara("" + Config.user_id);
		para.putBasePara("");
		para.putBasePara("" + Config.deviceid);
		para.putPara("T", ""+accountType);
		para.putPara("ID", accountId);
		para.putPara("V", Utils.getAppVersionName());
		para.putPara("D", "" + Config.deviceid);
		para.putPara("A", ""+action);
		String actionString = para.getString();
		Log.d("BindAccountAction", "actionString:" + actionString);
		doPost(actionString);
	}
	
	/**
	 * Takes the user and device ids explicitly. NEW_REGISTER_ACTION_CODE holds "0140", the same
	 * code the other register methods write literally.
	 */
	public void postRegisterAction(String userId, String deviceId, String la, String lo, String invite, String phone) {
		UserActionParam para = new UserActionParam();
		para.putBasePara(NEW_REGISTER_ACTION_CODE);
		para.putBasePara(TimeHelper.getUTCtime() + "000");
		para.putBasePara(userId);
		para.putBasePara("");
		para.putBasePara(deviceId);
		if (!TextUtils.isEmpty(la)) {
			para.putPara("LA", la);
		}else {
			para.putPara("LA", "0");

		}
		if (!TextUtils.isEmpty(lo)) {
			para.putPara("LO", lo);
		}else {
			para.putPara("LO", "0");
		}
		para.putPara("GID", "guest_" + DeviceUtils.getDeviceId(BaseApplication.sApp));
		if (!TextUtils.isEmpty(invite)) {
			para.putPara("C", invite);
		}else {
			para.putPara("C", "0000");
		}		
		if (!TextUtils.isEmpty(phone)) {
			para.putPara("M", phone);
		}else {
			para.putPara("M", "0");
		}
		para.putPara("N", "null");
		String actionString = para.getString();
		Log.d("RegisterAction", "actionString:" + actionString);
		doPost(actionString);
	}
	
	private static final String NORMAL = "normal";
	private static final String TAG_TIANTU = "tiantuyun";
	private static final String NEW_REGISTER_ACTION_CODE = "0140";
	/**
	 * Only result is read: doPost treats 0 as success, and anything else, or a null result, leaves
	 * queued actions in place.
	 */
	class CollectResult implements Serializable {
		 private int result;
	}
	
	/**
	 * Always returns true in this code, so the early returns at the top of the post methods never
	 * fire. openCollect in doPost is the switch that actually takes effect.
	 */
	public boolean isOpenUserDataCollect(){
		return true;
	}
	
	/**
	 * A substring test on Config.SERVER_SLAVE against a fixed host. It does not depend on
	 * APP_SOURCE, which the heartbeat checks instead.
	 */
	public boolean isTianTu(){
	    return Config.SERVER_SLAVE.contains("http://slave.operator.example");
	}
}
