/*
 * Wires up process-wide state when the app starts and keeps the category tree and the
 * order-reminder alarm that other screens read through static accessors. onCreate installs crash
 * monitoring, server endpoints, managers, response interceptors and the alarm receiver before any
 * activity runs. setTypeData stores the category tree and, when it has children, picks out the
 * news branch and two of its sub-branches. The lookup helpers scan only the first level of that
 * tree. setAlarm and cancelAlarm share one broadcast action and request code, so at most one
 * reminder is pending at a time.
 */
package com.melsadex.join.mobile.application;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.multidex.MultiDex;

import cn.melsadex.android.Logger;
import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.util.CrashMonitor;
import cn.melsadex.android.util.LogUtils;

import com.melsadex.join.homed.Config;
import com.melsadex.join.homed.action.UserActionPoster;
import com.melsadex.join.homed.application.BaseApplication;
import com.melsadex.join.homed.entity.EventListObject;
import com.melsadex.join.homed.entity.OrderListObject;
import com.melsadex.join.homed.entity.TypeListObject.TypeChildren;
import com.melsadex.join.homed.helper.TimeHelper;
import com.melsadex.join.homed.mobile.ningxia.BuildConfig;
import com.melsadex.join.homed.mobile.ningxia.message.WebSocketManager;
import com.melsadex.join.homed.mobile.ningxia.utils.WasuUtils;
import com.melsadex.join.homed.offline.DownloadTaskManager;
import com.melsadex.join.homed.offline.LocalDownloadManager;
import com.melsadex.join.homed.update.UpdateHelper;
import com.melsadex.join.homed.utils.DomainUtils;
import com.melsadex.join.mobile.receiver.NewAlarmReceiver;
import com.melsadex.join.protocol.a7.LogcatUtils;
import com.melsadex.join.protocol.a7.ServiceHelper;

import java.util.ArrayList;
import java.util.List;

public class MobileApplication extends BaseApplication {
    /**
     * Top of the category tree set by setTypeData; every static lookup below reads only its direct
     * children, and returns null or 0 while it is null.
     */
    public TypeChildren root;
    public TypeChildren newstype;
	public TypeChildren newsmore_type;
	public TypeChildren newsmore_dianshitai;
	public TypeChildren newsmore_baozhi;
	public static String TAG = MobileApplication.class.getSimpleName();
	public static MobileApplication sApp;
	public static final String QQ_APPID = "YOUR_QQ_APP_ID";

	public static final String TRAVEL_URL ="http://203.0.113.15:9300/ningxiaapp/nxtravelApp/index.html";

	/**
	 * Category label positions or ids used by callers; setTypeData passes LABEL_KEPUNX to
	 * WasuUtils.
	 */
	public static int LABEL_DIANSHI = 1001;
	public static int LABEL_HUICUI = 1500;
	public static int LABEL_QINQIANG = 1002;
	public static int LABEL_GUANGCHANGWU = 1003;
	public static int LABEL_JINGCAININGXIA = 1004;
	public static int LABEL_KEPUNX = 1005;
	public static int LABEL_ZFXY = 1050;
	public static int LABEL_TRAVEL = 100001;
	public static String UPDATE_HOST="http://203.0.113.15:9300/ningxiaapp/";

	/**
	 * MultiDex.install must run here, before onCreate, so classes in secondary dex files can load
	 * on pre-Lollipop devices.
	 */
	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		MultiDex.install(this);
	}

	/**
	 * Order matters here: sApp must be set before initConfigData, which passes sApp to
	 * UpdateHelper, and before the interceptors are built around it.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		CrashMonitor.start(this);
		sApp = this;
		initConfigData();
		WebSocketManager.getInstance(this);
		DownloadTaskManager.init(this);
		LocalDownloadManager.init(this);
		UserActionPoster.getInstance(this).startMonitor();
		WasuUtils.getInstance().init(this);
		JSONApiHelper.setGlobalResponseProxy(new LocalUserResponseProxy(sApp));
		ServiceHelper.setRawGlobalResponseListener(new RawGlobalResponseIntercepterImpl(sApp));
		DomainUtils.setChangePosterPort(13160);
		// alarmReceiver is static, so an existing instance is reused rather than replaced.
		if (alarmReceiver==null){
			alarmReceiver =new NewAlarmReceiver();
		}
		// The receiver is registered at runtime for ACTION_ALARM, so the broadcasts built in
		// setAlarm reach NewAlarmReceiver only while this process is alive.
		registerReceiver(alarmReceiver, new IntentFilter(ACTION_ALARM));
		//初始化调试模式
		LogcatUtils.DEBUG = Logger.DEBUG = BuildConfig.DEBUG;
		// Logging in all three log helpers follows the build type, so release builds log nothing
		// through them.
		LogUtils.getConfig().setLogSwitch(BuildConfig.DEBUG);
	}

	/**
	 * 初始化主要数据
	 */
	private void initConfigData() {
		// Overwrites the shared Config and UpdateHelper statics with this build's servers and
		// defaults; later code reads these values instead of receiving them as arguments.
		Config.TOP_POSTER_SIZE = "500x280";
		UpdateHelper.UPDATE_HOST = "http://203.0.113.15:9300/ningxiaapp/";
		Config.SERVER_SLAVE="http://slave.cabletv.example:13160/";
		Config.SERVER_ACCESS = "http://access.cabletv.example:12690/";
		Config.WS_URL="ws://access.cabletv.example:12698/chat";
		Config.APP_SOURCE = "ningxia";
		Config.isNewR_L=true;
		Config.URL_SMART = "http://apps.cabletv.example:9300/weixintv_gengxin/wisdomCircle/wisdomCircle.html";
		Config.user_id= 50003471;
		Config.deviceid = 2001366329;
		UpdateHelper.initConfig(sApp, UPDATE_HOST);
	}

	/**
	 * Always stores the tree; when it is non-empty, it also indexes it for WasuUtils and derives
	 * newstype from the child found by getNewId.
	 */
	public static void setTypeData(TypeChildren data) {
		BaseApplication.sApp.root = data;
		if (data != null && data.getChildren() != null && data.getChildren().size() > 0) {
			WasuUtils.getInstance().initWasuIndex(data, MobileApplication.LABEL_KEPUNX);
			sApp.root = data;
			// If no child has the news name, getNewId returns 0, getTypeChildren(0) usually finds
			// nothing, and newstype becomes null.
			setNewsType(getTypeChildren(getNewId()));
		} else {
			sApp.root = data;
		}
	}
	/**
	 * Returns the id of the first top-level child whose name equals the literal, or 0 when root is
	 * null or no child matches.
	 */
	public static int getNewId(){

		if(sApp.root!=null){
			for(TypeChildren temp: sApp.root.getChildren()){
				if(temp.getName().equals("新闻荟萃")){
					return temp.getId();
				}
			}
		}
		return 0;
	}
	/**
	 * Caches the first children named by the two literals, and only while those fields are still
	 * null, so a later tree does not replace them. newstype itself is always overwritten, with
	 * null included.
	 */
	public static void setNewsType(TypeChildren data) {
		if (data != null && data.getChildren() != null && data.getChildren().size() > 0) {
			List<TypeChildren> temp = new ArrayList<TypeChildren>();
			for(TypeChildren type: data.getChildren()){
				if(type.getName().equals("地方")&&sApp.newsmore_type==null){
					sApp.newsmore_type=type;
				}
				if(type.getName().equals("电视台")&&sApp.newsmore_dianshitai==null){
					sApp.newsmore_dianshitai=type;
				}
				temp.add(type);
			}

		}
		sApp.newstype = data;
	}

	public static TypeChildren getNewsTypeChildren() {
		return sApp.newstype;
	}

	/**
	 * Returns the first top-level child whose name equals any of the three names, in tree order;
	 * it does not search deeper.
	 */
	public static TypeChildren getTypeChildrenByName(String name1, String name2,String name3) {
		if (sApp.root != null) {
			for (TypeChildren child : sApp.root.getChildren()) {
				if (child.getName().equals(name1) || child.getName().equals(name2) || child.getName().equals(name3)) {
					return child;
				}
			}
		}
		return null;
	}
	public static TypeChildren getTypeChildrenByLabelPosition(int labelPosition) {
		if (sApp.root != null) {
			for (TypeChildren child : sApp.root.getChildren()) {
				if (child.getLabelPosition() == labelPosition) {
					return child;
				}
			}
		}
		return null;
	}
	/**
	 * Linear search of the first level only; ids nested deeper are not found.
	 */
	public static TypeChildren getTypeChildren(int typeId) {
		if (sApp.root != null) {
			for (TypeChildren child : sApp.root.getChildren()) {
				if (child.getId() == typeId) {
					return child;
				}
			}
		}
		return null;
	}

	/**
	 * Builds a list whose first element is id, followed by the ids of the children of child 131
	 * under top-level category 103. For example, id 5 with children 201 and 202 gives [5, 201,
	 * 202], and the list is just [5] when either category is absent.
	 */
	public static List<Integer> getTypeStringList(int id){
		List<Integer> strings = new ArrayList<Integer>();
		strings.add(id);
		TypeChildren tmp = getTypeChildren(103);//回看大类
		if(null != tmp){
			TypeChildren temp2 = null;//回看-視頻-點播
			for(TypeChildren chil :tmp.getChildren()){
				if(chil.getId() == 131){
					temp2 = chil;
					break;
				}
			}
			if(null!=temp2&&temp2.getChildren()!=null) {
				for(TypeChildren temp3 : temp2.getChildren()) {
					strings.add(temp3.getId());
				}
			}
		}
		return strings;
	}

	/**
	 * Static because the application object registers it and onTerminate unregisters it.
	 */
	public static NewAlarmReceiver alarmReceiver;
	/**
	 * The one order whose reminder is currently scheduled; setAlarm cancels it before replacing
	 * it.
	 */
	public static OrderListObject.OrderInfo info;
	//预约闹钟触发的action
	public static final String ACTION_ALARM ="android.newalarm.nx.action";
	@SuppressLint("NewApi")
	@Override
	public void setAlarm(OrderListObject.OrderInfo item) {
		long now = TimeHelper.getUTCtime();
		long dalta = item.getStart_time()-now;
		// Start times are treated as seconds, as the multiplication by 1000 below shows. If the
		// reminder moment is now or already past, nothing is scheduled. For example, start 1000,
		// now 950 and preOrderTime 60 give a delta of 50, so it returns.
		if(dalta<= Config.preOrderTime) {
			return;
		}
		if(info!=null){
			cancelAlarm(info);
		}
		info = item;


		Intent intent = new Intent(ACTION_ALARM);

		Bundle bundle = new Bundle();
		bundle.putSerializable("orderinfo", item);
		intent.putExtra("data", bundle);

		// Request code 0 and the fixed action make this PendingIntent match any earlier one, and
		// FLAG_UPDATE_CURRENT swaps in the new order extras.
		PendingIntent sender = PendingIntent.getBroadcast(this, 0, intent,PendingIntent.FLAG_UPDATE_CURRENT);

		AlarmManager alarm = (AlarmManager) getSystemService(ALARM_SERVICE);
		// Setting the same PendingIntent again below replaces this alarm, so the effective trigger
		// is start minus preOrderTime. With start 1000 and preOrderTime 60, that is 940000 ms.
		alarm.set(AlarmManager.RTC_WAKEUP, (item.getStart_time()-30) * 1000, sender);
		LogUtils.i(TAG, "setAlarm");
		// From API 19, set() may be deferred by the system, so setExact is used to fire on time.
		if (Build.VERSION.SDK_INT >= 19) {
			LogUtils.d(TAG, "alarm.set Exact!");
			alarm.setExact(AlarmManager.RTC_WAKEUP,(item.getStart_time()-Config.preOrderTime)*1000, sender);
		} else {
			LogUtils.d(TAG, "alarm.set only");
			alarm.set(AlarmManager.RTC_WAKEUP,(item.getStart_time()-Config.preOrderTime)*1000, sender);
		}

	}

	/**
	 * PendingIntent matching ignores extras, so this cancels whatever reminder is pending under
	 * ACTION_ALARM and request code 0, whichever item is passed.
	 */
	public void cancelAlarm(EventListObject.EventListItem item) {
		if(item!=null){
			LogUtils.i(TAG,"MobileApplication ,cancelAlarm,,   ecentname: "+item.getEvent_name());
		}
		Intent intent = new Intent(ACTION_ALARM);
		Bundle bundle = new Bundle();
		bundle.putSerializable("orderinfo", item);
		intent.putExtra("data", bundle);
		PendingIntent sender = PendingIntent.getBroadcast(this, 0, intent,PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarm = (AlarmManager) getSystemService(ALARM_SERVICE);
		alarm.cancel(sender);
	}

	public void cancelAlarm(OrderListObject.OrderInfo item) {
		if(item!=null){
			LogUtils.i(TAG,"MobileApplication ,cancelAlarm,,   ecentname: "+item.getEvent_name());
		}
		Intent intent = new Intent(ACTION_ALARM);
		Bundle bundle = new Bundle();
		bundle.putSerializable("orderinfo", item);
		intent.putExtra("data", bundle);
		PendingIntent sender = PendingIntent.getBroadcast(this, 0, intent,PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarm = (AlarmManager) getSystemService(ALARM_SERVICE);
		alarm.cancel(sender);
	}

	@Override
	public void onTerminate() {
		LogUtils.d(TAG,"onTerminate");
		// unregisterReceiver throws if the receiver is not registered, so the error is caught and
		// printed.
		try {
			unregisterReceiver(alarmReceiver);

		}catch(Exception e){
			e.printStackTrace();
		}
		super.onTerminate();
	}

}
