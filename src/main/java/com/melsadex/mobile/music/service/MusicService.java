/*
 * Background service that owns the one MediaPlayer and plays whatever MusicPlayerManager asks for.
 * Commands arrive through update, because the service observes ObserverManage. GETINFO_SUCCEED
 * opens and prepares a stream, SEEK seeks, CHANGE_SONG resets or applies the status the manager
 * already holds, and SINGER_BITMAP_LOADED refreshes the notification. onCreate registers screen,
 * headphone and SMS broadcasts, notification button actions, a call-state listener, audio focus
 * and the media-button receiver; destory undoes these and releases the player. isMediaPlayerRun
 * guards player calls until a stream has been prepared and started.
 */
package com.melsadex.mobile.music.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import cn.melsadex.android.net.cache.JSONApiHelper;

import com.melsadex.join.homed.Config;
import com.melsadex.join.homed.application.BaseApplication;
import com.melsadex.join.homed.entity.MusicDetail;
import com.melsadex.join.homed.mobile.ningxia.observable.ObserverManage;
import com.melsadex.join.homed.utils.ToastUtils;
import com.melsadex.mobile.music.MusicNotificationManeger;
import com.melsadex.mobile.music.MusicPlayerManager;
import com.melsadex.mobile.music.receiver.MediaButtonEventReceiver;

import java.io.IOException;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONException;
import org.json.JSONObject;

public class MusicService extends Service implements Observer {
    public static final String INTENT_ACTION = "com.melsadex.join.mobile.service.MusicService";
    private static final String TAG = "MusicService";
    private MediaPlayer mPlayer = null;
    /**
     * Static flag set to true when the service is created.
     */
    public static boolean isServiceRunning;
    /**
     * Becomes true only at the end of onPrepared. It is cleared whenever a new stream is opened or
     * the player is reset or released.
     */
    private boolean isMediaPlayerRun = false;
    private AudioManager mAudioManager;
    /**
     * Tracks whether the volume was lowered one step, so ducking happens at most once before focus
     * is regained.
     */
    private boolean isDucked = false;
    private ComponentName mRemoteControlResponder;  //耳机按键处理者

    @Override
    public IBinder onBind(Intent intent) {
        Log.i(TAG, "onBind");
        // Each bind returns a new PlayBind, and its getService exposes this running instance.
        return new PlayBind();
    }

    public static void openMusic(Context context) {
        context.startService(new Intent(context, MusicService.class));
    }

    public static void stopMusic(Context context) {
        Log.i(TAG, "service stop");
        context.stopService(new Intent(context, MusicService.class));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(TAG, "onCreate");
        isServiceRunning = true;
        initReceiver();

        // From here on, manager notifications reach update.
        ObserverManage.getObserverManage().addObserver(this);
        if (mMusicNotificationManeger == null) {
            mMusicNotificationManeger = new MusicNotificationManeger(MusicService.this);
        }
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroy");
        // Removed as an observer before teardown, so no command arrives while the player is being
        // released.
        ObserverManage.getObserverManage().deleteObserver(this);
        stopSelf();
        destory();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(TAG, "onStartCommand");
        // A sticky restart delivers a null intent, and in that case the service stops itself
        // instead of running idle.
        if (intent == null) {
            stopSelf();
        }
        return START_STICKY;
    }

    /**
     * 初始化系统广播接收器
     */
    private void initReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(android.media.AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        filter.addAction("android.provider.Telephony.SMS_RECEIVED");
        registerReceiver(receiver, filter);

        IntentFilter filter1 = new IntentFilter();
        filter1.addAction("com.notification.app.pausemusic");
        filter1.addAction("com.notification.app.nextmusic");
        filter1.addAction("com.notification.app.premusic");
        registerReceiver(onClickNotifiReceiver, filter1);

        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        telephonyManager.listen(new MobliePhoneStateListener(), PhoneStateListener.LISTEN_CALL_STATE);
        mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        // Focus is requested once, when the service is created, not for each song.
        mAudioManager.requestAudioFocus(audioFocusChangedListenner, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

        mRemoteControlResponder = new ComponentName(getPackageName(),
            MediaButtonEventReceiver.class.getName());
        // Hands media-button events to MediaButtonEventReceiver through its component name.
        mAudioManager.registerMediaButtonEventReceiver(mRemoteControlResponder);
    }

    /**
     * 广播接收器
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            doSomeThing(intent);
        }
    };

    /**
     * 音频焦点监听器，播放时需要获取音频的焦点
     */
    AudioManager.OnAudioFocusChangeListener audioFocusChangedListenner = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            Log.i(TAG, "onAudioFocusChange:" + focusChange);
            // Status 1 is playing and 2 is paused, as pauseOrResume uses them. Full loss of focus
            // pauses playback.
            switch (focusChange) {
                // Resumes any pause, whatever caused it. pauseOrPlay toggles, so the status check
                // stops it from pausing a track that is already playing.
                case AudioManager.AUDIOFOCUS_GAIN:
                    if (isDucked) {
                        mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,AudioManager.ADJUST_RAISE,AudioManager.FLAG_ALLOW_RINGER_MODES);
                        isDucked = false;
                    }
                    // 重新获得焦点时恢复暂停中的播放
                    if (MusicPlayerManager.getInstance().getStatus() == MusicPlayerManager.MUSIC_PAUSE) {
                        MusicPlayerManager.getInstance().pauseOrPlay();
                    }
                    break;
                // Permanent and transient loss are handled the same way. Both pause only while
                // playing, because pauseOrPlay would otherwise resume a paused track.
                case AudioManager.AUDIOFOCUS_LOSS:
                    if (MusicPlayerManager.getInstance().getStatus() == MusicPlayerManager.MUSIC_PLAY) {
                        MusicPlayerManager.getInstance().pauseOrPlay();
                    }
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    if (MusicPlayerManager.getInstance().getStatus() == MusicPlayerManager.MUSIC_PLAY) {
                        MusicPlayerManager.getInstance().pauseOrPlay();
                    }
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    if (MusicPlayerManager.getInstance().getStatus() == MusicPlayerManager.MUSIC_PLAY && !isDucked) {
                        // Ducking lowers the system music volume one step, and this is reversed
                        // when focus comes back.
                        mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,AudioManager.ADJUST_LOWER,AudioManager.FLAG_ALLOW_RINGER_MODES);
                        isDucked = true;
                    }
                    break;
                case AudioManager.AUDIOFOCUS_REQUEST_FAILED:
                    break;
            }
        }
    };

    /**
     * 执行广播接收的时的事情 TODO
     */
    protected void doSomeThing(Intent intent) {
        // Screen state is only passed on to the manager; playback is not touched.
        if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
            //屏幕亮
            MusicPlayerManager.getInstance().setSCREEN_OFF(false);
        } else if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
            //屏幕灭
            MusicPlayerManager.getInstance().setSCREEN_OFF(true);
        } else if (intent.getAction().equals(AudioManager.ACTION_AUDIO_BECOMING_NOISY)) {
            //耳机断开
            Log.i(TAG, AudioManager.ACTION_AUDIO_BECOMING_NOISY);
            // Unplugging headphones pauses only when something is playing, so a paused track stays
            // paused.
            if (MusicPlayerManager.getInstance().getStatus() == MusicPlayerManager.MUSIC_PLAY) {
                MusicPlayerManager.getInstance().pauseOrPlay();
            }
        } else if (intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED")) {
            //短信
        }
    }

    private void initMediaPlayer() {
        isMediaPlayerRun = false;
        // 初始化播放器
        if (mPlayer != null) {
            // An existing player is reset to idle and keeps its listeners, so they are attached
            // only once, when the player is first made.
            mPlayer.reset();
        } else {
            mPlayer = new MediaPlayer();
            // 完成监听器
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                public void onCompletion(MediaPlayer mp) {
                    Log.i(TAG, "onCompletion");
                    // The end of each track moves on to the next one through the manager.
                    MusicPlayerManager.getInstance().playNext();
                }
            });
            // 缓存监听器
            mPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                public void onBufferingUpdate(MediaPlayer mp, int percent) {
                }
            });
            // 错误消息监听器
            mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    Log.i(TAG, "onError,what:" + what + "   extra:" + extra);
                    // The toast shows only for failures before playback has started. Returning
                    // true marks the error as handled, so the completion listener does not fire
                    // and skip ahead.
                    if (!isMediaPlayerRun) ToastUtils.toastShow(BaseApplication.sApp, "很抱歉，歌曲不能播放");
                    return true;
                }
            });
        }
    }

    private void openMediaPlayer(MusicDetail musicDetail) {
        isMediaPlayerRun = false;
        try {
            // Only the first attribute_info entry is used. An empty list throws here, and the
            // generic catch below only logs it.
            Log.i(TAG, "openMediaPlayer:" + musicDetail.getAttribute_info().get(0).getUrl());
            initMediaPlayer();
            // Auth and play parameters are added as encoded query parameters, giving a URL such as
            // base?accesstoken=...&programid=...&protocol=http&playtype=music&playtoken=...&quality=...
            Uri.Builder uriBuilder = Uri.parse(musicDetail.getAttribute_info().get(0).getUrl()).buildUpon();
            uriBuilder.appendQueryParameter("accesstoken", Config.access_token);
            uriBuilder.appendQueryParameter("programid", musicDetail.getProgramid());
            uriBuilder.appendQueryParameter("protocol", "http");
            uriBuilder.appendQueryParameter("playtype", "music");
            uriBuilder.appendQueryParameter("playtoken", musicDetail.getPlay_token());
            uriBuilder.appendQueryParameter("quality", musicDetail.getAttribute_info().get(0).getQuality());
            Log.i(TAG, "setDataSource, programid:" + musicDetail.getProgramid());
            mPlayer.setDataSource(uriBuilder.toString());
            // Preparation runs asynchronously so the thread that called update isn't blocked
            // while buffering.
            mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                public void onPrepared(MediaPlayer mp) {
                    try {
                        // offtime is in seconds, so a saved offtime of 95 seeks to 95000 ms before
                        // start.
                        if (MusicPlayerManager.getInstance().getOfftime() != 0)
                            mp.seekTo(MusicPlayerManager.getInstance().getOfftime() * 1000);
                        mp.start();
                        mMusicNotificationManeger.createBuild();
                        MusicPlayerManager.getInstance().setStatus(MusicPlayerManager.MUSIC_PLAY);
                        MusicPlayerManager.getInstance().setOperateType(MusicPlayerManager.OPERATION_PLAYER_SUCCEED);
                        // This notifies every observer, including this service.
                        // OPERATION_PLAYER_SUCCEED has no case in update, so the service ignores
                        // its own notice.
                        ObserverManage.getObserverManage().setMessage(MusicPlayerManager.getInstance());
                        // Set last, so if any earlier step throws, the player stays marked as not
                        // running.
                        isMediaPlayerRun = true;
                    } catch (Exception e) {
                        Log.i(TAG, "Exception:" + e.toString());
                    }
                }
            });
            mPlayer.prepareAsync();
        } catch (IOException e) {
            // setDataSource failures reach here and are shown to the user. Other exceptions are
            // only logged.
            Log.i(TAG, "IOException:" + e.toString());
            ToastUtils.toastShow(BaseApplication.sApp, "很抱歉，歌曲不能播放");
        } catch (Exception e) {
            Log.i(TAG, "Exception:" + e.toString());
        }
    }

    /**
     * Applies the status the manager has already been set to: PLAY starts the player and PAUSE
     * pauses it. Does nothing before the stream is prepared.
     */
    private void pauseOrResume() {
        if (mPlayer == null || !isMediaPlayerRun) return;
        if (MusicPlayerManager.getInstance().getStatus() == MusicPlayerManager.MUSIC_PLAY) {
            mPlayer.start();
        } else if (MusicPlayerManager.getInstance().getStatus() == MusicPlayerManager.MUSIC_PAUSE) {
            mPlayer.pause();
        }
        mMusicNotificationManeger.createBuild();
    }

    public class PlayBind extends Binder {
        public MusicService getService() {
            return MusicService.this;
        }
    }

    public void reset() {
        // The position is saved before rewinding, so the stored offtime is where the listener
        // stopped.
        saveToHistory();
        if (mPlayer != null) {
            // Rewinds and pauses the player but leaves the manager's status unchanged.
            mPlayer.seekTo(0);
            mPlayer.pause();
        }
    }

    public void destory() {
        if (mPlayer != null) {
            // After release the reference is nulled, so later seekTo, reset and saveToHistory
            // calls skip the player.
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }
        isMediaPlayerRun = false;
        mMusicNotificationManeger.destroy();
        if (onClickNotifiReceiver != null) {
            unregisterReceiver(onClickNotifiReceiver);
        }
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        // Undoes the media-button and audio-focus registrations made in initReceiver.
        mAudioManager.unregisterMediaButtonEventReceiver(mRemoteControlResponder);
        mAudioManager.abandonAudioFocus(audioFocusChangedListenner);
    }

    public void seekTo(int progress) {
        if (mPlayer != null) {
            // MediaPlayer.seekTo takes milliseconds, so the progress value must be in ms.
            mPlayer.seekTo(progress);
        }
    }

    public long getDuration() {
        // Returns 0 until the stream is prepared. A player exception is logged and also gives 0.
        // Values are in ms.
        if (!isMediaPlayerRun) return 0;
        long duration = 0;
        try {
            duration = mPlayer.getDuration();
        } catch (Exception e) {
            Log.i(TAG, "getDuration," + e.toString());
        }
        return duration;
    }

    public long getCurrentPosition() {
        // Same guard as getDuration: 0 before preparation or on failure, otherwise the position in
        // ms.
        if (!isMediaPlayerRun) return 0;
        long position = 0;
        try {
            position = mPlayer.getCurrentPosition();
        } catch (Exception e) {
            Log.i(TAG, "getCurrentPosition," + e.toString());
        }
        return position;
    }

    private MusicNotificationManeger mMusicNotificationManeger;
    private BroadcastReceiver onClickNotifiReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i(TAG, "onClickNotifiReceiver:" + intent.getAction());
            // Maps the three notification button actions to the manager's play/pause, next and
            // previous.
            if (intent.getAction().equals("com.notification.app.pausemusic")) {
                MusicPlayerManager.getInstance().pauseOrPlay();
            } else if (intent.getAction().equals("com.notification.app.nextmusic")) {
                MusicPlayerManager.getInstance().playNext();
            } else if (intent.getAction().equals("com.notification.app.premusic")) {
                MusicPlayerManager.getInstance().playPre();
            }
        }
    };

    private class MobliePhoneStateListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
                case TelephonyManager.CALL_STATE_OFFHOOK:  //电话接通

                    break;
                // Only an incoming ring pauses playback. Answering or ending a call does nothing,
                // so playback does not resume by itself afterwards.
                case TelephonyManager.CALL_STATE_RINGING:   //来电

                    if (MusicPlayerManager.getInstance().getStatus() == MusicPlayerManager.MUSIC_PLAY) {
                        MusicPlayerManager.getInstance().pauseOrPlay();
                    }
                    break;
                case TelephonyManager.CALL_STATE_IDLE:

                    break;
                default:
                    break;
            }
        }

    }


    /**
     * 保存至播放记录
     */
    private void saveToHistory() {
        if (mPlayer == null) return;
        // The position is turned from ms to whole seconds by integer division, so 95800 ms is
        // stored as 95. onPrepared multiplies by 1000 to seek back.
        long offtime = mPlayer.getCurrentPosition() / 1000;
        // Nothing is sent when there is no current play id.
        if (!TextUtils.isEmpty(MusicPlayerManager.getInstance().getCurrentPlayId())) {
            String url = new StringBuilder().append(Config.SERVER_SLAVE).append("media/music/set_offtime?accesstoken=")
                    .append(Config.access_token).append("&musicid=").append(MusicPlayerManager.getInstance().getCurrentPlayId())
                    .append("&offtime=").append(offtime).toString();
            JSONApiHelper.callJSONAPI(BaseApplication.sApp, JSONApiHelper.CallbackType.NoCache, url, null,
                new JSONApiHelper.StringResponseListener() {
                    @Override
                    public void onResponse(String url) {
                        if (url != null) {
                            Log.i(TAG, "set offtime: " + url);
                            try {
                                JSONObject jsonObject = new JSONObject(url);
                                int ret = jsonObject.getInt("ret");
                                // A ret of 0 means success. Any other value, a parse error or a
                                // null response is only logged, and the request is not retried.
                                if (ret == 0)
                                    Log.i(TAG, "播放记录同步成功");
                                else {
                                    Log.i(TAG, "播放记录同步失败");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Log.i(TAG, "播放记录同步失败");
                            }
                        } else {
                            Log.i(TAG, "播放记录同步失败");
                        }
                    }
                });
        }
    }


    @Override
    public void update(Observable observable, Object data) {
        if (data instanceof MusicPlayerManager) {
            MusicPlayerManager manager = (MusicPlayerManager) data;
            Log.i(TAG, "type:" + manager.getOperateType() + ",status:" + manager.getStatus());
            // Dispatches on the manager's operation type; types with no case here are ignored.
            switch (manager.getOperateType()) {
                case MusicPlayerManager.OPERATION_GETINFO_SUCCEED: // 打开播放器
                    openMediaPlayer(manager.getMusicDetail());
                    break;
                case MusicPlayerManager.OPERATION_SEEK: // 跳转进度
                    seekTo(manager.getCurrentPosition());
                    break;
                case MusicPlayerManager.OPERATION_SINGER_BITMAP_LOADED: // 刷新通知栏
                    mMusicNotificationManeger.createBuild(true);
                    break;
                case MusicPlayerManager.OPERATION_CHANGE_SONG: // 播放暂停
                    // CHANGE_SONG with status INIT resets the player for a new track. PAUSE or
                    // PLAY means the manager already holds the target state, and pauseOrResume
                    // applies it.
                    if (manager.getStatus() == MusicPlayerManager.MUSIC_INIT) {
                        initMediaPlayer();
                    } else if (manager.getStatus() == MusicPlayerManager.MUSIC_PAUSE) {
                        pauseOrResume();
                    } else if (manager.getStatus() == MusicPlayerManager.MUSIC_PLAY) {
                        pauseOrResume();
                    }
                    break;
            }
        }
    }
}
