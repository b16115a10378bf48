/*
 * Posts two kinds of status-bar notification. One reminds the user that a booked programme is
 * about to start and opens the live channel when tapped. The other warns about the network and is
 * cancelled two seconds later, or at once for type 4. On Android 8 and later, each method creates
 * its channel, builds with NotificationCompat, then passes the result through withChannel to
 * attach that channel id before notify. Each kind uses a fixed notification id, so a new
 * notification replaces the previous one of the same kind.
 */
package com.melsadex.join.homed.mobile.ningxia.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;

import cn.melsadex.android.util.LogUtils;

import com.melsadex.join.homed.Config;
import com.melsadex.join.homed.entity.OrderListObject;
import com.melsadex.join.homed.helper.TimeHelper;
import com.melsadex.join.homed.mobile.ningxia.R;
import com.melsadex.join.homed.mobile.ningxia.VideoView_TV;
import com.melsadex.join.homed.utils.SharedPreferencesManager;
import com.melsadex.join.homed.utils.ToastUtils;

/**
 * 通知栏工具类
 */
public class NotificationUtils {

    /**
     * Fixed id for booking reminders; posting a new reminder replaces the one already shown.
     */
    private static final int NOTIFY_ID = 1;
    /**
     * Fixed id for the network notice, shared by the post, the delayed cancel and the type 4
     * cancel.
     */
    private static final int NOTIFY_NETWORK = 2;

    private static final String ORDER_CHANNEL_ID = "order_notification_id";
    private static final CharSequence ORDER_CHANNEL_NAME = "预约节目";


    private static final String NOTIFY_CHANNEL_ID = "notify_notification_id";
    private static final CharSequence NOTIFY_CHANNEL_NAME = "通知消息";

    // 显示预约节目通知信息
    public static void showOrderNotification(Context mContext, OrderListObject.OrderInfo item) {
        if (item == null) {
            ToastUtils.toastShow(mContext, "预约节目通知栏显示失败");
            return;
        }
        // Stored login flag, -1 when the key is absent. Together with Config.islogin it chooses
        // between a direct intent and a deep-link intent.
        int loginFlag = SharedPreferencesManager.getInstance(mContext).getValueInt("login", -1);
        LogUtils.d("NotificationUtils", "loginFlag:" + loginFlag);

        NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) {
            LogUtils.w("", "notificationManager is null");
            return;
        }
        Intent intent = null;
        // Logged in by both measures: open VideoView_TV directly. NEW_TASK lets a non-Activity
        // context start it, and CLEAR_TOP brings back an existing instance instead of stacking
        // another.
        if (loginFlag > -1 && Config.islogin > -1) {
            intent = new Intent(mContext, VideoView_TV.class);
            intent.putExtra("channelid", item.getChnl_id());
            intent.putExtra("type", 1);
            intent.putExtra("action_param", 7L);
            intent.putExtra("label", "");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        } else {
            // Otherwise, build a deep-link URI with scheme "ningxia", this package as host, path
            // play, and the channel id and type 1 as query parameters. setPackage confines
            // resolution to this app.
            String data = "ningxia" + "://" + "com.melsadex.join.homed.mobile.ningxia" + "/" + "play" + "?" + "id" + "=" + item.getChnl_id() + "&" + "type" + "=" + "1";
            Uri uri = Uri.parse(data);
            intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setPackage(mContext.getApplicationContext().getPackageName());

        }

        // The request code is the app_name resource id and FLAG_UPDATE_CURRENT is set, so a later
        // reminder overwrites the extras in the pending intent held by an earlier one.
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, R.string.app_name, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        String time = TimeHelper.getTimeString_e(item.getStart_time());
        String msg = "您预定的: " + item.getEvent_name() + " 即将播放，立即观看?";

        // Creating a channel whose id already exists does not fail, so this can run for every
        // reminder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(ORDER_CHANNEL_ID, ORDER_CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
            channel.enableVibration(false);
            channel.enableLights(false);
            notificationManager.createNotificationChannel(channel);
        }
        NotificationCompat.Builder builder;
        // This builder has no channel id; withChannel adds it afterwards on Android 8 and later.
        builder = new NotificationCompat.Builder(mContext);
        builder.setContentTitle(mContext.getResources().getString(R.string.app_name) + "  " + time)
                .setContentText(msg)
                .setTicker(mContext.getResources().getString(R.string.app_name) + "：" + "您预定的节目即将播放")
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.drawable.ic_app)// 设置状态栏小图标
                .setLargeIcon(AppUtils.drawableToBitmap(mContext.getResources().getDrawable(R.drawable.ic_app)))// 设置在下拉列表中的图标(大图标)
                .setOngoing(true)// 设置为正在进行的通知
                .setAutoCancel(true)// 点击通知后自动清除
                .setContentIntent(pendingIntent);// 设置跳转
        notificationManager.notify(NOTIFY_ID, withChannel(mContext, builder.build(), ORDER_CHANNEL_ID));

    }

    // 显示网络状态通知信息
    public static void showNetWorkNotification(Context mContext, int type) {
        NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) {
            LogUtils.w("", "notificationManager is null");
            return;
        }
        // Type 4 only removes the network notice. Type 0 means disconnected, and any other value
        // shows the non-WIFI traffic warning.
        if (type == 4) {
            //关闭通知栏
            notificationManager.cancel(NOTIFY_NETWORK);
            return;
        }
        String msg = "";
        if (type == 0) {
            msg = "您的网络已断开，请检查网络设置";
        } else {
            msg = "您当前使用非WIFI网络，会消耗大量的流量";
        }

        PendingIntent.getActivity(mContext, R.string.app_name, new Intent(),
                PendingIntent.FLAG_UPDATE_CURRENT);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(NOTIFY_CHANNEL_ID, NOTIFY_CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
            channel.enableVibration(false);
            channel.enableLights(false);
            notificationManager.createNotificationChannel(channel);
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext);
        builder.setContentTitle(mContext.getResources().getString(R.string.app_name))
                .setContentText(msg)
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.drawable.ic_app)// 设置状态栏小图标
                .setLargeIcon(AppUtils.drawableToBitmap(mContext.getResources().getDrawable(R.drawable.ic_app)))// 设置在下拉列表中的图标(大图标)
                .setOngoing(true)
                .setAutoCancel(true);
        notificationManager.notify(NOTIFY_NETWORK, withChannel(mContext, builder.build(), NOTIFY_CHANNEL_ID));
        // new Handler() binds to the calling thread's Looper, so this method must be called on a
        // thread that has one, such as the main thread. After 2000 ms the notice is cancelled.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (notificationManager != null) {
                    notificationManager.cancel(NOTIFY_NETWORK);
                }
            }
        }, 2000L);

    }

    // On Android 8+ the built notification gets the channel id; below it is returned as it is.
    private static Notification withChannel(Context mContext, Notification notification, String channelId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // recoverBuilder rebuilds a platform builder from the finished notification so that
            // the channel id can be set before building again.
            return Notification.Builder.recoverBuilder(mContext, notification).setChannelId(channelId).build();
        }
        return notification;
    }
}
