package com.melsadex.join.homed.mobile.ningxia;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;
import android.widget.Toast;
import com.melsadex.join.homed.entity.AdListResp;
import com.melsadex.join.homed.entity.EventDetail;
import com.melsadex.join.homed.entity.MarkInfo;
import com.melsadex.join.homed.entity.VideoDetail;
import com.melsadex.join.homed.helper.NetWorkUtils;
import com.melsadex.join.homed.mobile.ningxia.videoviewfragment.MoreListener;
import com.melsadex.join.homed.mobile.ningxia.widget.MediaController;
import com.melsadex.join.homed.mobile.ningxia.widget.Sensor.ChangeOrintationLisenner;
import com.melsadex.join.homed.mobile.ningxia.widget.Sensor.OrientationSensorListener;
import com.melsadex.join.mediaplayer.IMediaPlayer;
import com.melsadex.join.mediaplayer.VideoSurface;
import com.melsadex.join.mobile.service.MusicService;

public class VideoView_Movie extends BasePageIndicatorActivity {

	public static String TAG = VideoView_Movie.class.getSimpleName();

	private static final int HANDLER_AD_INTERVAL = 6;

	private enum STATE {
		movie,
		ad_before,
		ad_middle,
		ad_after
	}

	AdListResp mVideoAdList;
	private int currentAdIndex = 0;
	private MarkInfo markInfo;
	private String playUrl;

	int type = 2;
	long offtime = 0;
	private int mSlop;
	String video_id = null;
	String series_id;

	VideoDetail mVideo = null;
	EventDetail mEvent = null;
	STATE playState = STATE.movie;

	VideoSurface mVideoSurface;

	MediaController mMediaController;

	private AudioManager mAudioManager;
	SharedPreferences preferences;

	private SensorManager sm;
	private Sensor sensor;
	private OrientationSensorListener OSlistener;
	private int orientation = 1;

	int action_param = -1;
	boolean skipMid = true;

	TextView adVoice;
	View.OnClickListener adVoiceListenner = new View.OnClickListener() {
		public void onClick(View v) {
			// The tag records mute state: "0" means sound is on, so a click mutes the music
			// stream; "1" restores the volume saved in onCreate.
			if (adVoice.getTag().toString().equals("0")) {
				mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0,
						0);
				adVoice.setText(getResources().getString(
						R.string.icon_videoview_novoice));
				adVoice.setTag("1");
			} else {
				mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
						originalVolume, 0);
				adVoice.setText(getResources().getString(
						R.string.icon_videoview_voice));
				adVoice.setTag("0");

			}
		}
	};

	View.OnClickListener setListener = new View.OnClickListener() {
		public void onClick(View v) {
			mMediaController.hide();
			switchFragment(7);
		}
	};

	View.OnClickListener screenShotListener = new View.OnClickListener() {
		public void onClick(View v) {
		}
	};

	View.OnClickListener epizodeListener = new View.OnClickListener() {
		public void onClick(View v) {
			mMediaController.hide();
			switchFragment(2);
		}
	};
	CommentPopupWindow.CommentListener commentListener = new CommentPopupWindow.CommentListener() {
		@Override
		public void onSuccess() {
			getCommentList(video_id);
		}
	};

	IMediaPlayer.OnPreparedListener prepareListener = new IMediaPlayer.OnPreparedListener() {

		@SuppressLint("ShowToast")
		@Override
		public void onPrepared(IMediaPlayer mp) {
			playState = STATE.movie;
			mVideoSurface.start();
			setEnter();
			boolean passStart = preferences.getBoolean(
					"jumpstart", false);
			System.out.println("passStart="+passStart);
			// A saved resume point takes priority over skipping the opening; the skip only happens
			// when no offtime is pending.
			if (offtime > 0) {
				// offtime is whole seconds while seekTo takes milliseconds, so a resume point of
				// 90 becomes a seek to 90000.
				mVideoSurface.seekTo(offtime * 1000);
			} else if (passStart) {
				if (type != 2 && type != 98) {
					if (markInfo.getMark_list() != null
							&& markInfo.getMark_list().size() > 0) {
						// For types other than 2 and 98 the first mark's start time is absolute,
						// so the event start is subtracted to get an offset into the stream; for
						// example a mark at 1000 on an event starting at 940 seeks to 60 seconds.
						long seektime = Long.parseLong(markInfo.getMark_list()
								.get(0).getStart_time()) - mEvent.getStart_time();
						mVideoSurface.seekTo(seektime * 1000);
						Toast.makeText(VideoView_Movie.this, "已经跳过片头",
								Toast.LENGTH_SHORT).show();
					}
				} else if (markInfo.getMark_list() != null
						&& markInfo.getMark_list().size() > 0) {
					mVideoSurface.seekTo(Long.parseLong(markInfo
							.getMark_list().get(0).getStart_time()) * 1000);
					Toast.makeText(VideoView_Movie.this, "已经跳过片头",
							Toast.LENGTH_SHORT).show();
				}
			}
			// offtime is cleared once it has been used, so a later prepare of the same player
			// starts from the beginning unless offtime is set again.
			offtime = 0;
			postPlayState(0);
		}
	};

	IMediaPlayer.OnErrorListener errorListener = new IMediaPlayer.OnErrorListener() {

		@Override
		public boolean onError(IMediaPlayer mp, int what, int extra) {
			Log.i(TAG, "onError:what=" + what + "   extra=" + extra);
			postPlayState(9);
			setExit();
			// The value of extra selects the message: 404 means the resource was removed, 401
			// means authorisation failed, and 0 means a network failure, which is only reported
			// when no network is found.
			if (extra == 404) {// 移除
				Toast.makeText(VideoView_Movie.this, "资源已被删除",
						Toast.LENGTH_SHORT).show();
			} else if (extra == 401) {// 权限
				System.out.println("鉴权失败");
				// A 401 error only leads to the purchase reminder for content other than type 3
				// that has not been bought; offtime is set to the free-trial length so a later
				// play resumes where the trial stopped.
				if (type != 3
						&& mVideo.getIs_purchased() == 0) {// 可试看状态下
					if (mVideoSurface != null)
						mVideoSurface.stopPlayback(0);
					showRemindFragment(3);
					offtime = mVideo.getFree_trial_time();
				}
			} else if (extra == 0) {// 网络异常
				int mtype = NetWorkUtils.getNetWorkType(VideoView_Movie.this);
				if (mtype == 0)
					showRemindFragment(4);
			}
			// Returning true marks the error as handled by this listener.
			return true;
		}
	};

	IMediaPlayer.OnCompletionListener completeListener = new IMediaPlayer.OnCompletionListener() {

		@Override
		public void onCompletion(IMediaPlayer mp) {
			Log.i(TAG, "onCompletion");
			setExit();
			mVideoSurface.stopPlayback(0);
			String endAdId = "";
			if (mVideoAdList != null && mVideoAdList.list != null
					&& mVideoAdList.list.size() > 0) {
				// An insert_time of "-1" marks a post-roll ad; only the first such entry is
				// played.
				for (int i = 0; i < mVideoAdList.list.size(); i++) {
					if (mVideoAdList.list.get(i).insert_time.equals("-1")) {
						endAdId = mVideoAdList.list.get(i).adid;
						currentAdIndex = i;
						break;
					}
				}
			}
			// With no post-roll ad, playback ends at once; otherwise the end is handled after the
			// ad.
			if (TextUtils.isEmpty(endAdId))
				onPlayEnd();
			else {
				initAdPlayer();
				getAdDetail(STATE.ad_after, endAdId);
			}
		}
	};

	ChangeOrintationLisenner COlistenner = new ChangeOrintationLisenner() {

		@Override
		public void on_REVERSE_PORTRAITE() {
		}

		@Override
		public void on_REVERSE_LANDSCAPE() {
			if (orientation != ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
				showFullscreenPlayer(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
			}
		}

		@Override
		public void on_PORTRAIT() {
			// Returning to portrait is suppressed while the controller is locked; the landscape
			// transitions do not check the lock.
			if (orientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT&&!mMediaController.isLocking()) {
				showPortraitPlayer();
			}
		}

		@Override
		public void on_LANDSCAPE() {
			if (orientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
				showFullscreenPlayer(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
		}
	};
	
	BroadcastReceiver networkReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
				ConnectivityManager connectivityManager = (ConnectivityManager) context
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo WifiNetInfo = connectivityManager
						.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				// Any loss of the Wi-Fi connection pauses playback, even when mobile data is still
				// available.
				if (!WifiNetInfo.isConnected()) {
					doPause();
				} else if (WifiNetInfo.isConnected()) {
				}
			}
		}
	};

	MoreListener moreItemListener = new MoreListener() {
		@Override
		public void onStopLoading() {
			stopLoading();
		}

		@Override
		public void onStartLoading() {
			int mtype = NetWorkUtils.getNetWorkType(VideoView_Movie.this);
			if (mtype == 0)
				showRemindFragment(4);
		}

		@Override
		public void onTryWatchEnd() {
			Log.i(TAG, "onTryWatchEnd");
			if (mVideoSurface != null)
				mVideoSurface.stopPlayback();
			showRemindFragment(3);
			offtime = mVideo.getFree_trial_time();
		}

		@Override
		public void onCloseSeekHelpFragment() {
			mMediaController.doPauseResume();

		}

		@Override
		public void onPlayAd(String adId) {
			// The current position is kept in seconds so playback can resume at the same place
			// after the mid-roll ad.
			offtime = mVideoSurface.getCurrentPosition() / 1000;
			if (skipMid) {
				// first mid-roll is deferred: rewind a little and retry after a delay
				offtime = offtime - 10;
				if (type == 3)
					getSeriesPlayInfo(true, true, true);
				else
					getMovieSeriesPlayInfo(true, true);
				// skipMid is cleared here, so only the first mid-roll request per activity takes
				// the deferred path; later ones pause and play the ad at once.
				skipMid = false;
				
				Message msg=new Message();
				msg.what=HANDLER_AD_INTERVAL;
				msg.obj=adId;

				// The ad id travels in msg.obj, and adHandler handles it after 12 seconds.
				adHandler.sendMessageDelayed(msg,12*1000);
			}else{
				System.out.println("00000000000000000onPlayAd,offtime: " +  " " + offtime);
				mMediaController.doPauseResume();
				initAdPlayer();
				// When no list entry matches adId, currentAdIndex keeps its previous value.
				for (int i = 0; i < mVideoAdList.list.size(); i++) {
					if (mVideoAdList.list.get(i).adid.equals(adId)) {
						currentAdIndex = i;
						break;
					}
				}
				getAdDetail(STATE.ad_middle, adId);
			}
			
		}

		@Override
		public void onScreenChanged() {
			showPortraitPlayer();
		}

		@Override
		public void onRecomendClick() {
			mMediaController.hide();
			switchFragment(3);
		}

		@Override
		public void onSeriesItemClick(String eventid, String seriesid) {
			setExit();
			postUserAction(19,null,7);
			if (seriesid == null) {
				video_id = eventid;
				// playUrl is cleared so the play info request fetches a new address for the new
				// video_id.
				playUrl = null;
				if (type == 3)
					getSeriesPlayInfo(true);
				else
					getMovieSeriesPlayInfo(true);
				postUserAction(1,"19",0);
			} else {
				video_id = eventid;
				series_id = seriesid;
				playUrl = null;
				// action_param 9 is set so the series list load that follows can tell that this
				// request came from a series switch.
				action_param = 9;
				if (type == 3)
					getSeriesList();
				else
					getMovieSeriesList();
				if (!TextUtils.isEmpty(video_id)) {
					postUserAction(1,"9",0);
				}
			}
		}

		@Override
		public void onChannelSwitch(boolean isNext) {

		}

		@Override
		public void onDetailClick() {
			mMediaController.hide();
			switchFragment(5);
		}

		@Override
		public void onFavoriteClick() {
			AddToMyFavorite();
		}

		@Override
		public void onNextClick(boolean isJumpEnd) {
			String endAdId = "";
			if (isJumpEnd) {
				if (mVideoAdList != null && mVideoAdList.list != null
						&& mVideoAdList.list.size() > 0) {
					for (int i = 0; i < mVideoAdList.list.size(); i++) {
						if (mVideoAdList.list.get(i).insert_time.equals("-1")) {
							endAdId = mVideoAdList.list.get(i).adid;
							// This path increments currentAdIndex instead of setting it to i as
							// onCompletion does, so the two ways of reaching the post-roll ad can
							// leave different indexes.
							currentAdIndex++;
							break;
						}
					}
				}
			}
			if (isJumpEnd&&!TextUtils.isEmpty(endAdId)) {
				initAdPlayer();
				getAdDetail(STATE.ad_after, endAdId);
			} else {
				onPlayEnd();
			}
		}

		@Override
		public void onOfflineClick() {
		}

		@Override
		public void onShareClick() {
		}

		@Override
		public void onSeek(boolean isAdd) {
			postUserAction(isAdd?15:16,null,isAdd?3:4);
			
		}

		@Override
		public void onPause() {
			postUserAction(18,null,6);
		}

		@Override
		public void onStart() {
			postUserAction(28,null,0);
		}

		@Override
		public void goTSPlay(long time) {
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Other player activities are finished before this one registers, so only one player stays
		// open.
		PlayActivityControl.finishAll();
		PlayActivityControl.addActivity(this);
		mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// The volume is read before anything can mute the stream, so the ad mute toggle can
		// restore it.
		originalVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		MusicService.stopMusic(this);
		type = getIntent().getIntExtra("type", 2);
		video_id = getIntent().getStringExtra("vodid");
		series_id = getIntent().getStringExtra("series_id");
		// offtime comes from an int extra and is in seconds; the default of 0 means playback
		// starts from the beginning.
		offtime = getIntent().getIntExtra("offtime", 0);
		action_param=getIntent().getIntExtra("action_param",-1);
		mSlop = ViewConfiguration.get(this).getScaledTouchSlop();
		setContentView(R.layout.activity_video_view__movie);
		preferences = getSharedPreferences("set", 0);
		sm = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		sensor = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		OSlistener = new OrientationSensorListener(COlistenner);
		initUI();

	}

	/**
	 * The value -1 means no volume has been read yet; onCreate sets the real value.
	 */
	private int originalVolume=-1;
	
}
