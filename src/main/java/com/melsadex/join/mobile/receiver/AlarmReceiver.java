/*
 * Handles the booked-program alarm broadcast. It shows a non-cancellable system-alert dialog for
 * the order and counts down from 30 seconds in it. When the count reaches zero, or the user taps
 * yes, it starts VideoView_TV on the order's channel; tapping no stops the countdown and closes
 * the dialog. At the same time it asks the server for upcoming orders and sets an alarm for the
 * first one that starts far enough ahead. The dialog, its time label, the handler and the context
 * sit in fields shared by onReceive, the dialog's click listeners and the handler's ticks.
 */
package com.melsadex.join.mobile.receiver;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import cn.melsadex.android.net.cache.JSONApiHelper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melsadex.join.homed.Config;
import com.melsadex.join.homed.entity.OrderListObject;
import com.melsadex.join.homed.entity.OrderListObject.OrderInfo;
import com.melsadex.join.homed.helper.TimeHelper;
import com.melsadex.join.homed.mobile.ningxia.R;
import com.melsadex.join.homed.mobile.ningxia.VideoView_TV;
import com.melsadex.join.mobile.application.MobileApplication;

import java.util.Iterator;

public class AlarmReceiver extends BroadcastReceiver
{

	/**
	 * Seconds left in the dialog countdown. Each handler tick lowers it by one, so from 30 the
	 * player opens after about 30 one-second ticks.
	 */
	private int second = 30;
	Handler handler;
	Dialog dialog = null;
	private TextView text_time;
	Context mContext;

	@Override
	public void onReceive(Context context, Intent intent)
	{

		// Any other action is ignored, so no dialog, countdown or follow-up alarm happens.
		if ("android.alarm.demo.action".equals(intent.getAction()))
		{
			mContext = context;
			final OrderInfo oInfo = (OrderInfo) intent.getSerializableExtra("orderinfo");
			// The dialog is built before the handler is assigned; the click listeners read the
			// handler field only when tapped, by which time onReceive has set it.
			showMyDialog(oInfo);
			setNextAlarm();
			// Counts down once per second and opens the channel when the time is up
			handler = new Handler()
			{
				@Override
				public void handleMessage(Message msg)
				{
					second--;
					// The clamp keeps the value at zero even if an extra tick arrives. For
					// example, 1 becomes 0 and launches the player, and a later tick stays at 0.
					second = Math.max(0, second);
					if (second == 0)
					{
						if (dialog != null)
							dialog.dismiss();
						// Drops any queued tick so the countdown does not reschedule after the
						// player has been started.
						handler.removeMessages(0);
						Intent mIntent = new Intent(mContext, VideoView_TV.class);
						mIntent.putExtra("channelid", oInfo.getChnl_id());
						// These are the same extras and flag that the yes button uses, so both
						// paths open the player in the same way. NEW_TASK is needed because the
						// context is not an activity.
						mIntent.putExtra("type", 1);
                        mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						mIntent.putExtra("action_param", 7);
						mContext.startActivity(mIntent);
					}
					else
					{
						if (text_time != null)
							text_time.setText(second + "s");
						// Each tick schedules the next one a second later, so one chain of
						// messages drives the whole countdown.
						handler.sendEmptyMessageDelayed(0, 1000);
					}
					super.handleMessage(msg);
				}
			};
			handler.sendEmptyMessageDelayed(0, 1000);
		}
	}

	private void showMyDialog(final OrderInfo oInfo)
	{
		View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_order, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setView(view);
		builder.setCancelable(false);
		dialog = builder.create();
		// The system-alert window type lets the dialog appear over other apps from a receiver,
		// which has no activity window to attach to.
		dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		dialog.show();
		String context = "您预定的: " + oInfo.getEvent_name() + " 即将播放，立即观看?";
		// Kept in a field so the handler can rewrite the remaining seconds on each tick.
		text_time = (TextView) view.findViewById(R.id.dialog_time);
		TextView text_channel = (TextView) view.findViewById(R.id.dialog_channel);
		text_channel.setText(oInfo.getChnl_name());
		TextView text_content = (TextView) view.findViewById(R.id.dialog_content);
		text_content.setText(context);
		TextView text_yes = (TextView) view.findViewById(R.id.dialog_yes);
		text_yes.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The countdown is cancelled first so the handler cannot start the player a second
				// time.
				handler.removeMessages(0);
				Intent mIntent = new Intent(mContext, VideoView_TV.class);
				mIntent.putExtra("channelid", oInfo.getChnl_id());
				mIntent.putExtra("type", 1);
        mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mIntent.putExtra("action_param", 7);
				mContext.startActivity(mIntent);
				dialog.dismiss();
			}
		});
		TextView text_no = (TextView) view.findViewById(R.id.dialog_no);
		text_no.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				handler.removeMessages(0);
				dialog.dismiss();
			}
		});

	}

	private void setNextAlarm()
	{
		long start = TimeHelper.getUTCtime();
		// Asks for the first page of at most two orders from the current UTC time onward.
		String requestUrl = Config.SERVER_SLAVE + "media/event/get_order_list?accesstoken=" + Config.access_token + "&pageidx=1&pagenum=2&starttime=" + start;
		JSONApiHelper.callJSONAPI(MobileApplication.sApp, JSONApiHelper.CallbackType.ForceUpdate, requestUrl, null, new JSONApiHelper.StringResponseListener()
		{
			@Override
			public void onResponse(String jsonResult)
			{
				if (jsonResult != null)
				{
					Gson gson = new GsonBuilder().create();
					OrderListObject orderListObject = null;
					orderListObject = gson.fromJson(jsonResult, OrderListObject.class);
					// With a null or empty list, no next alarm is set.
					if (orderListObject.getOrderInfoList() != null && orderListObject.getOrderInfoList().size() > 0)
					{
						Iterator<OrderInfo> iterator = orderListObject.getOrderInfoList().iterator();
						while (iterator.hasNext())
						{
							OrderInfo oInfo = iterator.next();
							// Orders that start within Config.preOrderTime of now are skipped. The
							// first order far enough ahead gets the alarm, and the break makes
							// sure only one alarm is set.
							if (oInfo.getStart_time() - TimeHelper.getUTCtime() > Config.preOrderTime)
							{
								MobileApplication.sApp.setAlarm(oInfo);
								break;
							}
						}
					}
				}
			}
		});
	}
	

}
