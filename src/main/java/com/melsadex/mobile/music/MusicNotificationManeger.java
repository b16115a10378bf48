/*
 * Builds and posts one ongoing status-bar notification for music playback, using a custom
 * RemoteViews layout filled from the MusicPlayerManager singleton. createBuild reads the current
 * song name, play state and optional singer bitmap. It wires the pause, next and previous buttons
 * to broadcasts carrying the three action strings, and a tap on the notification body opens
 * MusicPlayerActivity. Every post, and the cancel in destroy, use the same fixed id, so each
 * rebuild replaces the notification already shown.
 */
package com.melsadex.mobile.music;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.melsadex.mobile.music.ui.MusicPlayerActivity;

/**
 * 播放通知栏
 */
public class MusicNotificationManeger {
    /**
     * Shared id for notify and cancel, so only one play-bar notification exists at a time.
     */
    private static final int notificationPlayBarId = 19900420;
    private Context mContext;
    private NotificationManager mNotificationManager;
    private static final String TAG = "MusicNotificationManeger";

    public static final String NOTIFIATION_MUSIC_NEXT = "com.notification.app.nextmusic";
    public static final String NOTIFIATION_MUSIC_PRE = "com.notification.app.premusic";
    public static final String NOTIFIATION_MUSIC_PAUSE = "com.notification.app.pausemusic";


    public MusicNotificationManeger(Context context) {
        this.mContext = context;
        mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

    }

    public void createBuild() {
        createBuild(false);
    }

    /**
     * Expects getMusicDetail() to be non-null, since the song name is read from it directly, so
     * call this only after a song's info has loaded.
     */
    public void createBuild(boolean showIcon) {
        RemoteViews views = new RemoteViews(mContext.getPackageName(), R.layout.notify_music_playbar);

        MusicPlayerManager musicPlayerManager = MusicPlayerManager.getInstance();
        views.setTextViewText(R.id.songName, musicPlayerManager.getMusicDetail().getMusic_name());
        // Only MUSIC_PLAY shows the pause icon; init, pause and error all show the play icon.
        if (musicPlayerManager.getStatus() == MusicPlayerManager.MUSIC_PLAY) {
            views.setImageViewResource(R.id.pause, R.drawable.statusbar_btn_pause);
        } else {
            views.setImageViewResource(R.id.pause, R.drawable.statusbar_btn_play);
        }
        // The bitmap is set only when showIcon is true and a singer image has already loaded;
        // otherwise the layout's own image stays.
        if (showIcon) {
            if (musicPlayerManager.getSingerBitmap() != null) {
                views.setImageViewBitmap(R.id.icon_pic, musicPlayerManager.getSingerBitmap());
            }
        }
        // 暂停或播放
        Intent pauseIntent = new Intent(
                NOTIFIATION_MUSIC_PAUSE);
        // All three broadcast PendingIntents use request code 0 but different actions, so they
        // remain separate intents. A receiver registered for these actions handles the clicks.
        PendingIntent pausePIntent = PendingIntent.getBroadcast(mContext,
                0, pauseIntent, 0);
        views.setOnClickPendingIntent(R.id.pause, pausePIntent);
        // 下一首
        Intent nextIntent = new Intent(
                NOTIFIATION_MUSIC_NEXT);
        PendingIntent nextPIntent = PendingIntent.getBroadcast(mContext,
                0, nextIntent, 0);
        views.setOnClickPendingIntent(R.id.next, nextPIntent);
        // 前一首
        Intent preIntent = new Intent(
                NOTIFIATION_MUSIC_PRE);
        PendingIntent prePIntent = PendingIntent.getBroadcast(mContext,
                0, preIntent, 0);
        views.setOnClickPendingIntent(R.id.prew, prePIntent);

        Notification notification = new Notification();
        notification.when = System.currentTimeMillis();
        notification.tickerText = mContext.getString(R.string.app_name);
        notification.icon = R.drawable.ic_app_28;
        // The ongoing flag keeps the notification from being cleared by the user, so destroy is
        // needed to remove it.
        notification.flags |= Notification.FLAG_ONGOING_EVENT;
        notification.priority = Notification.PRIORITY_MAX;
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setClass(mContext, MusicPlayerActivity.class);
        // With CLEAR_TOP, if MusicPlayerActivity is already in the task, the activities above it
        // are closed instead of stacking a new copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_CANCEL_CURRENT cancels any matching earlier PendingIntent and issues a fresh one on
        // each rebuild.
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0,
                intent, PendingIntent.FLAG_CANCEL_CURRENT);
        notification.contentIntent = pendingIntent;
        notification.contentView = views;
        mNotificationManager.notify(notificationPlayBarId, notification);
    }


    public void initPlayBarNotify() {

    }

    private void showNotify() {
    }

    /**
     * Removes the notification posted under the shared id.
     */
    public void destroy() {
        mNotificationManager.cancel(notificationPlayBarId);
    }

}
