/*
 * Sets up app-wide state when the process starts: it stores itself in the static sApp, fills
 * screen and tablet fields in Config, tracks the resumed activity through lifecycle callbacks, and
 * installs a global response proxy for JSON API calls. It also holds the selected category tree in
 * root. The static lookup helpers all read that tree through sApp, so they need onCreate to have
 * run and setTypeData to have stored a tree; otherwise they return null. Other helpers schedule
 * order-reminder alarms, relaunch the app from its launch intent, and report whether the code runs
 * in the main process.
 */
package com.melsadex.join.homed.application;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.net.imgcache.BaseImageFetchTask;

import com.melsadex.join.homed.Config;
import com.melsadex.join.homed.entity.OrderListObject;
import com.melsadex.join.homed.entity.TypeListObject;
import com.melsadex.join.homed.helper.TimeHelper;
import com.melsadex.join.homed.receiver.UserResponseProxy;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class BaseApplication extends Application {
	public static String TAG = "MobileApplication";
	public int orientation=0;
	static {
		// Set once when the class loads, so it applies before any image fetch task is created.
		BaseImageFetchTask.enableTransition = true;
	}
	/**
	 * Rescales display metrics so that the smallest screen side measures sw dp. Example: sw=360 on
	 * a 1080x1920 screen gives sWidth=1080 and target density 3.0; if dm.density is 2.625, delta
	 * is 0.875, and density becomes 2.625/0.875 = 3.0.
	 */
	@SuppressLint("NewApi")
	protected void fakeScreenSWDP(int sw){
		Configuration conf = getResources().getConfiguration();
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int sWidth = Math.min(dm.widthPixels, dm.heightPixels);
		float density = (float)sWidth / sw;
		float delta = dm.density / density;
		Log.d("FAKE", "sw="+sw+", sWidth = "+sWidth+", density="+density+", delta="+delta);
		// Within 12% of the target the metrics stay untouched, so small differences are ignored.
		if(delta>1.12F || delta<0.88F)
		{
			dm.density /= delta;
			dm.densityDpi /= delta;
			dm.scaledDensity /= delta;
			conf.densityDpi /= delta;
			// The dp sizes are multiplied by delta while densities are divided by it, so the pixel
			// size of the screen stays the same.
			conf.screenHeightDp *= delta;
			conf.screenWidthDp *= delta;
			conf.smallestScreenWidthDp *= delta;
			Log.d("FAKE", "swdp="+conf.smallestScreenWidthDp+"dp, density="+dm.density+", dpi="+conf.densityDpi);
			getResources().updateConfiguration(conf, dm);
		}
	}
	
	/**
	 * Caches the display metrics and the raw display size in Config; width and height follow the
	 * orientation at call time.
	 */
	public void initParams() {
		Config.dm=getResources().getDisplayMetrics();
		WindowManager windowManager = (WindowManager)this
				.getSystemService(Context.WINDOW_SERVICE);
		Config.screenWidth = windowManager.getDefaultDisplay().getWidth();
		Config.screenHeight = windowManager.getDefaultDisplay().getHeight();
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		Config.isTablet=Config.isTablet(this);
		
		Log.d(TAG, "---------isTablet:"+Config.isTablet);
		// Assigned first because every static helper below reads sApp.
		sApp =this;
		initParams();
		// Keeps currentActivityRef updated as activities resume and pause.
		registerActivityLifecycleCallbacks(activityCallback);
		JSONApiHelper.setGlobalResponseProxy(new UserResponseProxy(this));
	}

   public void initThirdPartShareSdk(){
	
   }


	public static BaseApplication sApp = null;

	public static void appRestart()
	{
		// Clears the selected category tree so that the relaunched UI starts without one.
		setTypeData(null);
		Intent i = sApp.getPackageManager()
				.getLaunchIntentForPackage(sApp.getPackageName());
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		sApp.startActivity(i);
		
	}
	
	public void toLoginActivity(Context context){

		
	}
	

	public TypeListObject.TypeChildren root;// 当前选中的大类, 树根

	/**
	 * A weak reference, so tracking never keeps an activity alive; it is null while no activity is
	 * resumed.
	 */
	WeakReference<Activity> currentActivityRef;
	
	public Activity getCurrentActivity(){
		if(currentActivityRef != null){
			return currentActivityRef.get();
		}
		
		return null;
	}
	
	Application.ActivityLifecycleCallbacks activityCallback = new Application.ActivityLifecycleCallbacks() {
		
		@Override
		public void onActivityStopped(Activity activity) {
			
		}
		
		@Override
		public void onActivityStarted(Activity activity) {
			
		}
		
		@Override
		public void onActivitySaveInstanceState(Activity activity,
				Bundle outState) {
			
		}
		
		@Override
		public void onActivityResumed(Activity activity) {
			currentActivityRef = new WeakReference<Activity>(activity);
		}
		
		@Override
		public void onActivityPaused(Activity activity) {
			if(currentActivityRef != null){
				// Cleared only when the paused activity is the tracked one, so a reference already
				// replaced by another resumed activity is kept.
				if(currentActivityRef.get() == activity){
					currentActivityRef = null;
				}
			}
		}
		
		@Override
		public void onActivityDestroyed(Activity activity) {
			
		}
		
		@Override
		public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
			
		}
	};
	public static void setTypeData(TypeListObject.TypeChildren data) {
		 sApp.root = data;
	 }
	//通过labelPosition获取TypeChildren
	 public static TypeListObject.TypeChildren getTypeChildrenByLabelPosition(int labelposition){
			// Searches only the direct children of root and returns the first match in list order.
			if(sApp.root != null && sApp.root.getChildren() != null){
				for(TypeListObject.TypeChildren children : sApp.root.getChildren()){
					if(children.getLabelPosition()==labelposition){
						return children;
					}
				}
			}
			return null;
		}
	 
	/**
	 * Matches names with equals over root's direct children; the first match wins.
	 */
	public static TypeListObject.TypeChildren getTypeChildren(String name) {
		if (sApp.root != null) {
			for (TypeListObject.TypeChildren children : sApp.root
					.getChildren()) {
				if (children.getName().equals(name)) {
					return children;
				}
			}
		}

		return null;
	}
	
	/**
	 * Looks one level deep, at root's direct children only.
	 */
	public static TypeListObject.TypeChildren getTypeChildren(int labelposition) {
		if (sApp.root != null) {
			for (TypeListObject.TypeChildren children : sApp.root
					.getChildren()) {
				if (children.getLabelPosition()==labelposition) {
					return children;
				}
			}
		}

		return null;
	}
	
	/**
	 * Root itself is checked before its direct children; deeper levels are not searched.
	 */
	public static TypeListObject.TypeChildren getTypeChildrenById(int id){
		if(sApp.root != null){
			if(sApp.root.getId() == id){
				return sApp.root;
			}
			for(TypeListObject.TypeChildren children : sApp.root.getChildren()){
				if(children.getId() == id){
					return children;
				}
			}
		}
		
		return null;
	}
	/**
	 * 根据分类的内容类型获取TypeChildren
	 */
	public static TypeListObject.TypeChildren getTypeChildrenByContentType(long contentType){
		// Children without a program property are skipped rather than compared.
		if(sApp.root!=null&&sApp.root.getChildren()!=null&&sApp.root.getChildren().size()>0){
			for(TypeListObject.TypeChildren childrenTemp : sApp.root.getChildren()){
				if(childrenTemp.getProgram_property()!=null&&childrenTemp.getProgram_property().getContent_type()==contentType){
					return childrenTemp;
				}
			}
		}else{
			return null;
		}
		return null;
	}
	/**
	 * Two passes: all direct children first, then their children. A direct child therefore wins
	 * over a grandchild that has the same id.
	 */
	public static TypeListObject.TypeChildren getSubTypeChildrenById(int id){
		if(sApp.root != null&&sApp.root.getChildren()!=null){
			for(TypeListObject.TypeChildren childrenTemp : sApp.root.getChildren()){
				if(childrenTemp.getId() == id){
					return childrenTemp;
				}
			}
			for(TypeListObject.TypeChildren childrenTemp : sApp.root.getChildren()){
				if(childrenTemp.getChildren()!=null){
					for(TypeListObject.TypeChildren subChildrenTemp : childrenTemp.getChildren()){
						if(subChildrenTemp.getId() == id){
							return subChildrenTemp;
						}
					}
				}
				
			}
			
			
		}
		return null;
	}
	//通过ID获取TYpeChildren
	public static TypeListObject.TypeChildren getTypeChildrenById(TypeListObject.TypeChildren children, int id){
		// Depth-first search in which each node is tested before its descendants, over a tree of
		// any depth.
		if(children!= null ){
			if(children.getId() == id){
				return children;
			}
			
			if(children.getChildren() != null && children.getChildren().size() > 0){
				for(TypeListObject.TypeChildren temp : children.getChildren()){
					TypeListObject.TypeChildren child = getTypeChildrenById(temp, id);
					if(child != null){
						return child;
					}
				}
			}
			
		}
		
		return null;
	}
	
	/**
	 * 通过上级id 获取对应分类下频道分类id 和 回看频道分类id
	 * @param typeId
	 * @return
	 */
	public static List<Integer> getTypeStringList(int typeId) {
		// typeId is always the first element. If the lookback category has a child named 频道, that
		// child's id and then its children's ids follow. Example: typeId 5 and channel 20 with
		// children 21 and 22 give [5, 20, 21, 22]; without the channel the list is [5].
		List<Integer> result = new ArrayList<Integer>();
		result.add(Integer.valueOf(typeId));
		TypeListObject.TypeChildren lookback = getTypeChildrenByLabelPosition(Config.LABEL_LOOKBACK);
		TypeListObject.TypeChildren channel = null;
		if (lookback != null) {
			for (TypeListObject.TypeChildren item : lookback.getChildren()) {
				if (item.getName().equals("频道")) {
					channel = item;
					break;
				}
			}
		}
		if (channel != null && channel.getChildren()!=null) {
			result.add(Integer.valueOf(channel.getId()));
			for(TypeListObject.TypeChildren item : channel.getChildren()){
				result.add(Integer.valueOf(item.getId()));
			}
		}
		return result;
	}
	
	
	public void setAlarm(OrderListObject.OrderInfo item) {
		setAlarm(item, "android.newalarm.demo.action");
	}
	
	public void setAlarm(OrderListObject.OrderInfo item, String actionName) {
		long now = TimeHelper.getUTCtime();
		// Start times are treated as seconds, given the ×1000 conversion to milliseconds below.
		long dalta = item.getStart_time() - now;
		if (dalta <= Config.preOrderTime) {
			/* 距开始时间不超过预定提前量时不设置提醒 */
			return;
		}

		Intent intent = new Intent(actionName);
		Bundle bundle = new Bundle();
		bundle.putSerializable("orderinfo", item);
		intent.putExtra("data", bundle);
		// Restricts the broadcast to this app's own receivers.
		intent.setPackage(getPackageName());
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent per action and replaces
		// its extras. Setting the alarm again therefore replaces the earlier alarm for that
		// action.
		PendingIntent sender = PendingIntent.getBroadcast(this, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager am;
		am = (AlarmManager) getSystemService(ALARM_SERVICE);
		// Fires 30 seconds before the programme starts, converted to milliseconds for RTC_WAKEUP.
		am.set(AlarmManager.RTC_WAKEUP, (item.getStart_time() - 30) * 1000,
				sender);
		Log.i(TAG, "setAlarm");
	}
	

	static final String SV_ACTION = "com.melsadex.join.homed.mobile.stbCommunicate";
	ServiceConnection mConnect = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {

			// 解除在连接时 的服务
			unbindService(mConnect);

			Log.d("service", "---  IStbService==null---");

		}

	};
	
	/**
	 * Only the main process is named exactly after the package; the result is false when no
	 * process name is found.
	 */
	public static boolean isMainProcess() {
	    return sApp
	        .getPackageName()
	        .equals(getCurrentProcessName(sApp));
	}

	private static String getCurrentProcessName(Context context) {
	    ActivityManager pm = (ActivityManager) context.getSystemService(
	        Context.ACTIVITY_SERVICE);
	    if (pm == null) {
	        return null;
	    }
	    // Picks the running-process entry whose pid matches this process.
	    for (ActivityManager.RunningAppProcessInfo process : pm.getRunningAppProcesses()) {
	        if (process.pid == android.os.Process.myPid()) {
	            return process.processName;
	        }
	    }
	    return null;
	}
}
