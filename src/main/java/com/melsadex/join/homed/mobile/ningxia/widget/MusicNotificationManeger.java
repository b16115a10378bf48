/*
 * Builds, posts and cancels an ongoing music playbar notification based on the MusicPlayerManager
 * singleton's current song, play status and optional singer picture. createBuild fills a
 * RemoteViews with the song name, a play or pause image and three buttons, and each button sends a
 * broadcast carrying one of the public action strings; tapping the notification body opens
 * MusicPlayerActivity. Every post uses the same fixed id, so it replaces the previous
 * notification, and destroy removes it.
 */
package com.melsadex.join.homed.mobile.ningxia.widget;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.RemoteViews;

import com.melsadex.join.homed.mobile.ningxia.MusicPlayerActivity;
import com.melsadex.join.homed.mobile.ningxia.R;
import com.melsadex.mobile.music.MusicPlayerManager;

public class MusicNotificationManeger {

    private static final String TAG = "MusicNotificationManeger";
    /**
     * These actions are public so that a receiver elsewhere can filter for the pause, next and
     * previous buttons.
     */
    public static final String NOTIFIATION_MUSIC_PAUSE = "com.notification.app.pausemusic";
    public static final String NOTIFIATION_MUSIC_NEXT = "com.notification.app.nextmusic";
    public static final String NOTIFIATION_MUSIC_PRE = "com.notification.app.premusic";

    /**
     * A single fixed id lets each createBuild replace the shown notification and lets destroy
     * cancel it.
     */
    private static final int notificationPlayBarId = 19900421;

    private NotificationManager mNotificationManager;

    private Context mContext;

    public MusicNotificationManeger(Context context) {
        mContext = context;
        mNotificationManager = (NotificationManager) mContext
                .getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private void showNotify() {

    }

    public void initPlayBarNotify() {

    }

    public void destroy() {
        mNotificationManager.cancel(notificationPlayBarId);
    }

    public void createBuild() {
        // Without forcing, the picture view keeps whatever the layout defines.
        createBuild(false);
    }

    public void createBuild(boolean forceSingerPic) {
        RemoteViews contentView = new RemoteViews(mContext.getPackageName(),
                R.layout.notify_music_playbar);
        MusicPlayerManager manager = MusicPlayerManager.getInstance();
        // Requires getMusicDetail to return a song; the name is read without a null check.
        contentView.setTextViewText(R.id.songName, manager.getMusicDetail()
                .getMusic_name());
        // Any status other than MUSIC_PLAY shows the play image.
        if(manager.getStatus() == MusicPlayerManager.MUSIC_PLAY) {
            contentView.setImageViewResource(R.id.pause, R.drawable.statusbar_btn_pause);
        } else {
            contentView.setImageViewResource(R.id.pause, R.drawable.statusbar_btn_play);
        }
        // The singer picture is set only when it is requested and a bitmap is available.
        if(forceSingerPic && manager.getSingerBitmap() != null) {
            contentView.setImageViewBitmap(R.id.icon_pic, manager.getSingerBitmap());
        }
        Intent pause = new Intent(NOTIFIATION_MUSIC_PAUSE);
        // All three broadcasts use request code 0 but carry different actions, so Android keeps
        // them as separate pending intents.
        PendingIntent pendingPause = PendingIntent.getBroadcast(mContext, 0,
                pause, 0);
        contentView.setOnClickPendingIntent(R.id.pause, pendingPause);

        Intent next = new Intent(NOTIFIATION_MUSIC_NEXT);
        PendingIntent pendingNext = PendingIntent.getBroadcast(mContext, 0,
                next, 0);
        contentView.setOnClickPendingIntent(R.id.next, pendingNext);

        Intent prew = new Intent(NOTIFIATION_MUSIC_PRE);
        PendingIntent pendingPre = PendingIntent.getBroadcast(mContext, 0,
                prew, 0);
        contentView.setOnClickPendingIntent(R.id.prew, pendingPre);

        Notification notification = new Notification();
        notification.when = System.currentTimeMillis();
        notification.tickerText = mContext.getString(R.string.app_name);
        notification.icon = R.drawable.ic_app;
        // An ongoing notification cannot be swiped away by the user, so destroy is the way to
        // remove it.
        notification.flags |= Notification.FLAG_ONGOING_EVENT;
        notification.priority = Notification.PRIORITY_MAX;
        Intent notificationIntent = new Intent(Intent.ACTION_MAIN);
        notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        notificationIntent
                .setClass(mContext, MusicPlayerActivity.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_CANCEL_CURRENT discards the previous pending intent before creating a new one.
        PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0,
                notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        notification.contentIntent = contentIntent;
        notification.contentView = contentView;
        mNotificationManager.notify(notificationPlayBarId, notification);
        Log.i(TAG, "notify");
    }
}
