/*
 * Shows the reminder notification for the booking carried in an alarm intent, then looks up the
 * next booking to arm. onReceive checks the action and the "orderinfo" entry of the "data" bundle,
 * notifies, clears MobileApplication.info and calls setNextAlarm. setNextAlarm asks the server for
 * upcoming bookings asynchronously and hands at most one of them to
 * MobileApplication.sApp.setAlarm.
 */
package com.melsadex.join.mobile.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.util.LogUtils;

import com.melsadex.join.homed.utils.GsonUtils;
import com.melsadex.join.homed.Config;
import com.melsadex.join.homed.entity.OrderListObject;
import com.melsadex.join.homed.helper.TimeHelper;
import com.melsadex.join.homed.mobile.ningxia.utils.NotificationUtils;
import com.melsadex.join.mobile.application.MobileApplication;

import java.io.Serializable;

/**
 * Reservation alarm (MobileApplication.ACTION_ALARM): shows the "programme starts soon"
 * notification for the booked event and arms the alarm of the next booking.
 */
public class NewAlarmReceiver extends BroadcastReceiver {

	private static final String TAG = "NewAlarmReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		// Intents with any other action are ignored, so this receiver does nothing for other
		// broadcasts.
		if (!MobileApplication.ACTION_ALARM.equals(intent.getAction())) {
			return;
		}
		Bundle data = intent.getBundleExtra("data");
		// A missing bundle gives null here, which fails the instanceof test below, so the alarm is
		// logged and dropped without notifying or arming the next one.
		Serializable item = data == null ? null : data.getSerializable("orderinfo");
		if (!(item instanceof OrderListObject.OrderInfo)) {
			LogUtils.w(TAG, "alarm without an order");
			return;
		}
		OrderListObject.OrderInfo order = (OrderListObject.OrderInfo) item;
		LogUtils.i(TAG, "order due: " + order.getEvent_name());
		NotificationUtils.showOrderNotification(context, order);
		// this alarm is spent; the next booking gets its own
		MobileApplication.info = null;
		// Returns at once; the next alarm is only armed later, when the request below answers.
		setNextAlarm();
	}

	private void setNextAlarm() {
		// Asks for the first page of two bookings starting from the current UTC time, with
		// ForceUpdate so a cached list is not reused.
		String url = Config.SERVER_SLAVE + "media/event/get_order_list?accesstoken=" + Config.access_token
				+ "&pageidx=1&pagenum=2&starttime=" + TimeHelper.getUTCtime();
		JSONApiHelper.callJSONAPI(MobileApplication.sApp, JSONApiHelper.CallbackType.ForceUpdate, url, null,
				new JSONApiHelper.StringResponseListener() {
					@Override
					public void onResponse(String response) {
						// No answer or an unparsable one leaves no alarm armed until another one
						// is set elsewhere.
						if (response == null) {
							return;
						}
						OrderListObject list = GsonUtils.fromJson(response, OrderListObject.class);
						if (list == null || list.getOrderInfoList() == null) {
							return;
						}
						for (OrderListObject.OrderInfo next : list.getOrderInfoList()) {
							// Picks the first listed booking whose start lies more than
							// Config.preOrderTime after now, in getUTCtime's units. For example,
							// with preOrderTime 300 and bookings starting 100 and 900 after now,
							// the first is skipped and the second is armed. If neither qualifies,
							// nothing is armed.
							if (next.getStart_time() - TimeHelper.getUTCtime() > Config.preOrderTime) {
								MobileApplication.sApp.setAlarm(next);
								break;
							}
						}
					}
				});
	}
}
