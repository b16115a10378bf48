/*
 * A sticky background service that owns the single MediaPlayer and carries out the state changes
 * MusicPlayerManager broadcasts through ObserverManage. In update() it branches on the operation
 * type to open a new track, pause or resume, seek, or rebuild the notification. Screen on/off,
 * notification buttons and media buttons are turned into manager calls, so user controls go out to
 * the manager and come back in through update(). isMediaPlayerRun makes the duration and position
 * getters return 0 until a track has started. On reset or destroy, the current position in seconds
 * is sent to the server as a bookmark.
 */
package com.melsadex.join.mobile.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import cn.melsadex.android.net.cache.JSONApiHelper;

import com.melsadex.join.homed.Config;
import com.melsadex.join.homed.entity.MusicDetail;
import com.melsadex.join.homed.mobile.ningxia.observable.ObserverManage;
import com.melsadex.join.homed.mobile.ningxia.widget.MusicNotificationManeger;
import com.melsadex.join.mobile.application.MobileApplication;
import com.melsadex.join.mobile.receiver.MediaButtonEventReceiver;
import com.melsadex.mobile.music.MusicPlayerManager;

import java.io.IOException;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONException;
import org.json.JSONObject;

public class MusicService extends Service implements Observer {
	/** this service Action */
	public static final String INTENT_ACTION = "com.melsadex.join.mobile.service.MusicService";
	private static final String TAG = "MusicService";
	private MediaPlayer mPlayer = null;
	/**
	 * Static so other code can tell whether the service exists; it is set in onCreate and cleared
	 * in onDestroy.
	 */
	public static boolean isServiceRunning = false;
	/**
	 * True only after openMediaPlayer gets through prepare, start and seek. It is cleared whenever
	 * the player is rebuilt or torn down.
	 */
	private boolean isMediaPlayerRun = false;
	private AudioManager mAudioManager;
	private ComponentName mRemoteControlResponder;
	/** for notifi */
	private MusicNotificationManeger mMusicNotificationManeger;

	/**
	 * open this service
	 * 
	 * @param context
	 */
	public static void openMusic(Context context) {
		Intent i = new Intent();
		i.setAction(MusicService.INTENT_ACTION);
		// Setting the package makes the action intent explicit to this app, which Android 5.0 and
		// later require for startService and stopService.
		i.setPackage(context.getPackageName());
		context.startService(i);
	}

	/**
	 * stop this service
	 * 
	 * @param context
	 */
	public static void stopMusic(Context context) {
		Log.i(TAG, "service stop");
		Intent i = new Intent();
		i.setAction(MusicService.INTENT_ACTION);
		i.setPackage(context.getPackageName());
		context.stopService(i);
	}

	/**
	 * onBind
	 * 
	 * @see android.app.Service#onBind(Intent)
	 */
	@Override
	public IBinder onBind(Intent intent) {
		Log.i(TAG, "onBind");
		// Each bind returns a new PlayBind, through which the client reaches this service instance
		// directly.
		return new PlayBind();
	}

	/**
	 * onCreate
	 * 
	 * @see android.app.Service#onCreate()
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		Log.i(TAG, "onCreate");

		isServiceRunning = true;
		initReceiver();
		// From here on, update() receives every message the manager publishes.
		ObserverManage.getObserverManage().addObserver(this);
		if (mMusicNotificationManeger == null) {
			mMusicNotificationManeger = new MusicNotificationManeger(this);
		}
	}

	/**
	 * onDestroy
	 * 
	 * @see android.app.Service#onDestroy()
	 */
	@Override
	public void onDestroy() {
		Log.i(TAG, "onDestroy");
		isServiceRunning = false;
		destory();
		super.onDestroy();
	}

	/**
	 * onStartCommand
	 * 
	 * @see android.app.Service#onStartCommand(Intent, int, int)
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i(TAG, "onStartCommand");
		// START_STICKY asks the system to recreate the service after killing it. The intent may
		// then be null, which is harmless because it is not read here.
		return START_STICKY;
	}
	
	private class MobliePhoneStateListener extends PhoneStateListener {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			switch (state) {
			case TelephonyManager.CALL_STATE_RINGING:
				MusicPlayerManager.getInstance().getStatus();
				break;
			}
		}
	}

	private void initReceiver() {
		IntentFilter localIntentFilter = new IntentFilter();
		localIntentFilter.addAction(Intent.ACTION_SCREEN_ON);
		localIntentFilter.addAction(Intent.ACTION_SCREEN_OFF);
		localIntentFilter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
		localIntentFilter.addAction("android.provider.Telephony.SMS_RECEIVED");
		registerReceiver(receiver, localIntentFilter);

		IntentFilter onClickNotifiFilter = new IntentFilter();
		onClickNotifiFilter.addAction("com.notification.app.pausemusic");
		onClickNotifiFilter.addAction("com.notification.app.nextmusic");
		onClickNotifiFilter.addAction("com.notification.app.premusic");
		registerReceiver(onClickNotifiReceiver, onClickNotifiFilter);

		TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService(Service.TELEPHONY_SERVICE);
		telephonyManager.listen(new MobliePhoneStateListener(), PhoneStateListener.LISTEN_CALL_STATE);

		/** for media button */
		mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// Media-button broadcasts are routed to the MediaButtonEventReceiver component, so that
		// receiver must be declared in the manifest.
		mRemoteControlResponder = new ComponentName(getPackageName(), MediaButtonEventReceiver.class.getName());
		mAudioManager.registerMediaButtonEventReceiver(mRemoteControlResponder);

	}

	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			doSomeThing(intent);
		}
	};

	protected void doSomeThing(Intent intent) {

		// The screen state is only recorded in the manager; it does not change playback here.
		if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
			MusicPlayerManager.getInstance().setSCREEN_OFF(false);
		} else if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
			MusicPlayerManager.getInstance().setSCREEN_OFF(true);
		} else if (intent.getAction().equals(AudioManager.ACTION_AUDIO_BECOMING_NOISY)) {
			MusicPlayerManager.getInstance().getStatus();
		} else if (intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED")) {
		}
	}

	public class PlayBind extends Binder {
		/**
		 * get MusicService Object
		 * 
		 * @return this service
		 */
		public MusicService getService() {
			return MusicService.this;
		}
	}

	/** MediaPlayer function */
	private void initMediaPlayer() {
		// Cleared first so the getters return 0 while the player is being rebuilt.
		isMediaPlayerRun = false;
		if (mPlayer != null) {
			// The previous player is released before it is replaced, which frees its native
			// resources.
			mPlayer.reset();
			mPlayer.release();
		}
		mPlayer = new MediaPlayer();
		mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				Log.i(TAG, "onCompletion");
				// On completion the service advances through the manager, which reports back
				// through update() to open the next track.
				MusicPlayerManager.getInstance().playNext();
			}
		});
		mPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
			@Override
			public void onBufferingUpdate(MediaPlayer player, int percent) {
			}
		});

		mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				Log.i(TAG, "onError,what:" + what + "   extra:" + extra);
				// Returning true marks the error as handled, so MediaPlayer does not also call
				// onCompletion and skip to the next track.
				return true;
			}
		});

	}

	private void openMediaPlayer(MusicDetail detail) {
		isMediaPlayerRun = false;
		try {
			// The URL comes from the first attribute entry. An empty list throws, the generic
			// catch below logs it, and isMediaPlayerRun stays false.
			Log.i(TAG, "openMediaPlayer:"+detail.getAttribute_info().get(0).getUrl());
			initMediaPlayer();
			mPlayer.setDataSource(detail.getAttribute_info().get(0).getUrl());
			// prepare() is synchronous and blocks the calling thread until the source is ready.
			mPlayer.prepare();
			mPlayer.start();
			// The manager's offtime is in seconds, so a bookmark of 95 becomes seekTo(95000) in
			// milliseconds.
			mPlayer.seekTo(MusicPlayerManager.getInstance().getOfftime() * 1000);
			mMusicNotificationManeger.createBuild();
			MusicPlayerManager.getInstance().setStatus(MusicPlayerManager.MUSIC_PLAY);
			MusicPlayerManager.getInstance().setOperateType(MusicPlayerManager.OPERATION_PLAYER_SUCCEED);
			ObserverManage.getObserverManage().setMessage(MusicPlayerManager.getInstance());
			isMediaPlayerRun = true;
		} catch (IOException e) {
			Log.i(TAG, "IOException:" + e.toString());
		} catch (Exception e) {
			Log.i(TAG, "Exception:" + e.toString());
		}
	}

	private void pauseOrResume() {
		if (mPlayer == null) {
			return;
		}
		// The manager has already set the target status. PLAY resumes, PAUSE pauses, and any other
		// status leaves the player as it is.
		if (MusicPlayerManager.getInstance().getStatus() == MusicPlayerManager.MUSIC_PLAY) {
			mPlayer.start();
		} else if (MusicPlayerManager.getInstance().getStatus() == MusicPlayerManager.MUSIC_PAUSE) {
			mPlayer.pause();
		}
		// 更新通知栏
		mMusicNotificationManeger.createBuild();
	}

	public void reset() {
		// The bookmark is saved before rewinding, so the stored position is the one the user
		// reached.
		saveToHistory();
		if (mPlayer != null) {
			mPlayer.seekTo(0);
			mPlayer.pause();
		}
	}

	public void destory() {
		// This must run before stop and release, because saveToHistory reads the position from the
		// live player.
		saveToHistory();
		if (mPlayer != null) {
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
		mAudioManager.unregisterMediaButtonEventReceiver(mRemoteControlResponder);
	}

	public void seekTo(int positon) {
		// The position goes straight to MediaPlayer in milliseconds.
		mPlayer.seekTo(positon);
	}

	public long getDuration() {
		// Returning 0 before a track has started avoids querying a player that was never prepared;
		// any exception also yields 0.
		if (!isMediaPlayerRun) {
			return 0;
		}
		try {
			return mPlayer.getDuration();
		} catch (Exception e) {
			Log.i(TAG, "getDuration," + e.toString());
		}
		return 0;
	}

	public long getCurrentPosition() {
		if (!isMediaPlayerRun) {
			return 0;
		}
		try {
			return mPlayer.getCurrentPosition();
		} catch (Exception e) {
			Log.i(TAG, "getCurrentPosition," + e.toString());
		}
		return 0;
	}

	/** save to history retain bookmark */
	private void saveToHistory() {
		if (mPlayer == null) {
			return;
		}
		// Milliseconds are converted to whole seconds by integer division, so 95400 becomes 95.
		int offtime = mPlayer.getCurrentPosition() / 1000;
		// Without a current play id, no bookmark is sent.
		if (!TextUtils.isEmpty(MusicPlayerManager.getInstance().getCurrentPlayId())) {
			String requestUrl = Config.SERVER_SLAVE + "media/music/set_offtime?accesstoken=" + Config.access_token
					+ "&musicid=" + MusicPlayerManager.getInstance().getCurrentPlayId() + "&offtime=" + offtime;
			JSONApiHelper.callJSONAPI(MobileApplication.sApp, JSONApiHelper.CallbackType.NoCache, requestUrl, null,
					new JSONApiHelper.StringResponseListener() {
						@Override
						public void onResponse(String jsonResult) {
							if (jsonResult != null) {
								Log.i(TAG, "set offtime: " + jsonResult);
								JSONObject jo;
								try {
									jo = new JSONObject(jsonResult);
									// A ret of 0 means success. Any other value, an unparseable
									// body or a null response counts as failure, and all outcomes
									// are only logged.
									if (jo.getInt("ret") == 0) {
										Log.i(TAG, "播放记录同步成功");
									} else {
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
	
	private BroadcastReceiver onClickNotifiReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.i(TAG,"onClickNotifiReceiver:"+intent.getAction());
			// Notification buttons map to the same manager calls as the media buttons.
			if (intent.getAction().equals("com.notification.app.pausemusic")) {
				MusicPlayerManager.getInstance().pauseOrPlay();
			}else if(intent.getAction().equals("com.notification.app.nextmusic")){
				MusicPlayerManager.getInstance().playNext();
			}else if(intent.getAction().equals("com.notification.app.premusic")){
				MusicPlayerManager.getInstance().playPre();
			}
		}
	};

	@Override
	public void update(Observable arg, Object arg1) {
		if (arg1 instanceof MusicPlayerManager) {
			MusicPlayerManager musicPlayerManager = (MusicPlayerManager) arg1;
			Log.i(TAG, "type:" + musicPlayerManager.getOperateType() + "," + "status:"
					+ musicPlayerManager.getStatus());
			switch (musicPlayerManager.getOperateType()) {
			case MusicPlayerManager.OPERATION_CHANGE_SONG: // status change
				// MUSIC_INIT prepares a fresh player before the track details arrive, while PAUSE
				// and PLAY go through pauseOrResume.
				if (musicPlayerManager.getStatus() == MusicPlayerManager.MUSIC_INIT) {
					initMediaPlayer();
				} else if (musicPlayerManager.getStatus() == MusicPlayerManager.MUSIC_PAUSE) {
					pauseOrResume();
				} else if (musicPlayerManager.getStatus() == MusicPlayerManager.MUSIC_PLAY) {
					pauseOrResume();
				}else{
					musicPlayerManager.getStatus();
				}
				break;
			case MusicPlayerManager.OPERATION_SEEK: // progress change
				int dest = musicPlayerManager.getCurrentPosition();
				// The manager's current position is passed unchanged to the player.
				seekTo(dest);
				break;
			case MusicPlayerManager.OPERATION_SINGER_BITMAP_LOADED: // update notification bar
				// Rebuilds the notification once the singer image has loaded.
				mMusicNotificationManeger.createBuild(true);
				break;
			case MusicPlayerManager.OPERATION_GETINFO_SUCCEED: // open new data
				// Once the track details have been fetched, the service opens and starts the track
				// they describe.
				openMediaPlayer(musicPlayerManager.getMusicDetail());
				break;
			default:
				break;
			}
		}
	}
}
