/*
 * On every broadcast it receives, it asks NetWorkUtils for the network type and, for any value
 * other than 0, starts a login through the shared Tourist instance. Both login callbacks only
 * write a log line, so the result goes nowhere else.
 */
package com.melsadex.join.homed.receiver;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.melsadex.join.homed.Tourist;
import com.melsadex.join.homed.helper.NetWorkUtils;

public class ConnectionChangeReceiver extends BroadcastReceiver {
	private static final String TAG = ConnectionChangeReceiver.class.getSimpleName();
	private int second = 5;
	NotificationManager nm;
	public static final int NOTIFICATION_NUMBER = 1000;
	Context ctx;
	Handler mHandler;

	@Override
    public void onReceive(Context context, Intent intent) {
		ctx = context;
		int netWorkType = NetWorkUtils.getNetWorkType(context);
		// 0 means no network
		if(netWorkType != 0){
			Log.i(TAG, "check for Tourist login");
			// This runs again on each qualifying broadcast, and the receiver keeps no record of an
			// earlier attempt.
			Tourist.getInstance(ctx).login(new Tourist.TouristLoginListener(){

				@Override
				public void complete() {
					Log.i(TAG, "complete");
				}

				@Override
				public void onFailure() {
					Log.i(TAG, "onFailure");
				}
				
			});
		}
	}

}
