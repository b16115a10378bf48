/*
 * Runs one player screen as a chain of asynchronous server calls. The series call picks a video
 * id. The play-info call then chooses a reminder, the ad list or direct playback. The built
 * address passes the network check into play(). Ads run on a second surface: playState,
 * currentAdIndex, adDurationList and the adHandler countdown walk the sorted ad list, and
 * onAdComplete hands control back to the play-info calls with jumpAd set. The resume position
 * travels in offtime (seconds) and is used up by the prepared listener. onPause stops playback and
 * reports the break point, and onResumeFragments starts the chain again.
 */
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
import android.os.Handler;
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
import android.content.IntentFilter;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.widget.Button;
import android.widget.ImageView;
import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.net.http.RequestParams;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.melsadex.join.homed.Config;
import com.melsadex.join.homed.action.UserActionParam;
import com.melsadex.join.homed.entity.SeriesInfoListObject;
import com.melsadex.join.homed.mobile.ningxia.account.LoginActivity;
import com.melsadex.join.homed.mobile.ningxia.message.SendMessage;
import com.melsadex.join.homed.mobile.ningxia.utils.LinkTypeUtils;
import com.melsadex.join.homed.mobile.ningxia.font.Icon;
import com.melsadex.join.homed.mobile.ningxia.utils.APIManager;
import com.melsadex.join.homed.mobile.ningxia.widget.AdImageSwitcher;
import com.melsadex.join.homed.mobile.ningxia.widget.HFreeListView;
import com.melsadex.join.homed.mobile.ningxia.widget.ScreenShotAnimation;
import com.melsadex.join.homed.mobile.ningxia.widget.SeekPreviewHandler;
import com.melsadex.join.homed.mobile.ningxia.widget.ToastShow;
import com.melsadex.join.protocol.a7.ServiceHelper;
import java.util.Collections;
import java.util.List;
import android.net.Uri;
import com.melsadex.join.homed.helper.TimeHelper;
import android.graphics.Rect;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.WindowManager;
import cn.melsadex.android.widget.MergeAdapter;
import com.melsadex.join.homed.mobile.ningxia.widget.ExpandCollapseAnimation;
import java.util.ArrayList;
import java.util.Date;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.PopupWindow;
import cn.melsadex.android.net.http.AsyncHttpClient;
import cn.melsadex.android.net.http.AsyncHttpResponseHandler;
import com.melsadex.join.homed.entity.CommentChild;
import com.melsadex.join.homed.entity.CommentListObject;
import com.melsadex.join.homed.entity.RecommendData;
import com.melsadex.join.homed.mobile.ningxia.widget.CirclePageIndicator;
import com.melsadex.join.homed.mobile.ningxia.widget.MessageDialog;
import com.melsadex.join.homed.mobile.ningxia.widget.TabPageIndicator;
import com.melsadex.join.mobile.application.MobileApplication;
import java.io.UnsupportedEncodingException;
import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import com.melsadex.join.homed.action.UserActionPoster;
import com.melsadex.join.homed.mobile.ningxia.videoviewfragment.DownloadFragment;
import com.melsadex.join.homed.mobile.ningxia.videoviewfragment.MoreFragment;
import com.melsadex.join.homed.mobile.ningxia.videoviewfragment.PushHelpFragment;
import com.melsadex.join.homed.mobile.ningxia.videoviewfragment.SeekHelpFragment;
import com.melsadex.join.homed.mobile.ningxia.videoviewfragment.TVShowFragment;
import com.melsadex.join.homed.mobile.ningxia.videoviewfragment.VideoSetFragment;
import com.melsadex.join.homed.mobile.ningxia.videoviewfragment.RecomendFragment;
import com.melsadex.join.homed.offline.LocalDownloadManager;
import com.melsadex.join.homed.widget.WheelView;
import android.support.v4.view.PagerAdapter;
import android.widget.LinearLayout;
import cn.melsadex.android.net.imgcache.SharedImageFetcher;
import cn.melsadex.android.widget.ArrayAdapter;
import com.melsadex.join.homed.mobile.ningxia.widget.RatioImageView;
import com.melsadex.join.homed.mobile.ningxia.widget.RoundImageView;
import android.app.Activity;
import android.widget.ListView;
import cn.melsadex.android.widget.BucketListAdapter;
import com.melsadex.join.homed.mobile.ningxia.media.SubjectInfoActivity;
import com.melsadex.join.homed.mobile.ningxia.utils.IconUtils;
import com.melsadex.join.homed.mobile.ningxia.widget.IconPagerAdapter;

/**
 * Player screen for on-demand movies and pseudo catch-up programs. It loads the series, picks an
 * episode, fetches its play info and plays pre-, mid- or post-roll ads before or around the main
 * video.
 * Type 3 plays a lookback event (mEvent), any other type plays an on-demand video (mVideo), and
 * the same branch picks the user-action and play-state reports.
 */
public class VideoView_Movie extends BasePageIndicatorActivity {

	public static String TAG = VideoView_Movie.class.getSimpleName();

	/**
	 * Message code with two uses in adHandler. Sent empty 5 s after the pre-roll ends, it clears
	 * skipMid. Sent with an ad id 12 s after a deferred mid-roll trigger, it plays that mid-roll.
	 */
	private static final int HANDLER_AD_INTERVAL = 6;

	/**
	 * 播放状态，正片播放，广告前中后
	 */
	private enum STATE {
		/**
		 * movie covers the main video while it loads or plays. Each ad value names the insert
		 * point of the ad now on the ad surface, and onAdComplete and hasNextAd branch on it.
		 */
		movie,
		ad_before,
		ad_middle,
		ad_after
	}

	/**
	 * 广告列表
	 */
	AdListResp mVideoAdList;
	/**
	 * Index into mVideoAdList.list after sortAdByInsertTime. Moving to the next ad of the same
	 * insert point is currentAdIndex + 1. It is reset to 0 after the post-roll and when a fresh ad
	 * list arrives without a login.
	 */
	private int currentAdIndex = 0;
	/**
	 * Marks parsed from the current title's mark_info. It is null when the title has none or, for
	 * lookback events, when parsing failed. The first mark's start time is the skip-intro target
	 * in the prepared listener.
	 */
	private MarkInfo markInfo;
	/**
	 * Last full play address built for the main video. It is kept so the mobile-data reminder can
	 * play it, and it is set to null whenever the user switches title.
	 */
	private String playUrl;

	// 3 = lookback, 98 = movie
	int type = 2;
	/**
	 * Resume position in seconds for the next preparation of the main video. The prepared listener
	 * seeks to offtime * 1000 and then sets it back to 0. While it is 0, the play-info calls take
	 * the server's off_time instead.
	 */
	long offtime = 0;
	/**
	 * Touch slop in pixels. A move shorter than this on both axes starts no gesture in
	 * onTouchEvent.
	 */
	private int mSlop;
	/**
	 * Id of the event (type 3) or video being played. When it is null or empty, the series-item
	 * step picks the entry at last_viewed_idx instead.
	 */
	String video_id = null;
	String series_id;

	VideoDetail mVideo = null;
	EventDetail mEvent = null;// 视频信息
	/**
	 * Read by onTouchEvent, the orientation switches and the ad flow. Only the prepared listener
	 * sets it back to movie, and playAd sets the ad phases.
	 */
	STATE playState = STATE.movie;

	VideoSurface mVideoSurface;

	MediaController mMediaController;

	private AudioManager mAudioManager;
	SharedPreferences preferences;

	private SensorManager sm;
	private Sensor sensor;
	private OrientationSensorListener OSlistener;
	/**
	 * Holds the ActivityInfo orientation last requested: 1 portrait, 0 landscape, 8 reverse
	 * landscape. It starts in portrait.
	 */
	private int orientation = 1;

	/**
	 * Entry source sent as postUserAction(1, action_param, 0) when a new title starts; -1 sends
	 * nothing. Picks from the recommendation list set it to 9.
	 */
	int action_param = -1;
	/**
	 * True until 5 s after the pre-roll ends. While it is true, the first mid-roll trigger is
	 * deferred by 12 s instead of playing at once.
	 */
	boolean skipMid = true;

	/**
	 * The tag holds the mute state: "0" sound on, "1" muted. Muting sets the whole music stream to
	 * 0. Unmuting restores originalVolume as read in onCreate, not the volume at the moment of
	 * muting.
	 */
	View.OnClickListener adVoiceListenner = new View.OnClickListener() {
		public void onClick(View v) {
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

	/**
	 * Opens the player settings dialog, kind 7 in switchFragment, after hiding the controller.
	 */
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

	/**
	 * Opens the episode dialog, kind 2, which gets the series data and the shared
	 * moreItemListener.
	 */
	View.OnClickListener epizodeListener = new View.OnClickListener() {
		public void onClick(View v) {
			mMediaController.hide();
			switchFragment(2);
		}
	};
	/**
	 * After a comment or reply is posted, the whole comment list of the current title is fetched
	 * again.
	 */
	CommentPopupWindow.CommentListener commentListener = new CommentPopupWindow.CommentListener() {
		@Override
		public void onSuccess() {
			getCommentList(video_id);
		}
	};

	/**
	 * Fires only for the main surface; the ad surface gets its own prepared listener in
	 * initAdPlayer.
	 */
	IMediaPlayer.OnPreparedListener prepareListener = new IMediaPlayer.OnPreparedListener() {

		@SuppressLint("ShowToast")
		@Override
		public void onPrepared(IMediaPlayer mp) {
			// The main video, not an ad, is ready here, so the state returns to movie and touch
			// gestures in onTouchEvent work again.
			playState = STATE.movie;
			mVideoSurface.start();
			setEnter();
			// The skip-intro preference jumpstart is only used when no explicit resume position is
			// pending.
			boolean passStart = preferences.getBoolean(
					"jumpstart", false);
			System.out.println("passStart="+passStart);
			// An explicit resume position wins over skipping the intro. It comes from the intent,
			// a pause, a rate switch, a mid-roll or the server off_time.
			if (offtime > 0) {
				mVideoSurface.seekTo(offtime * 1000);
			} else if (passStart && markInfo != null) {
				if (type == 3) {
					if (markInfo.getMark_list() != null
							&& markInfo.getMark_list().size() > 0) {
						// For type 3 the first mark's start time is absolute,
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
					// On-demand marks are already offsets into the video, so the first mark's
					// start is used directly: a mark at 90 seeks to 90000 ms.
					mVideoSurface.seekTo(Long.parseLong(markInfo
							.getMark_list().get(0).getStart_time()) * 1000);
					Toast.makeText(VideoView_Movie.this, "已经跳过片头",
							Toast.LENGTH_SHORT).show();
				}
			}
			// Cleared so that a later re-preparation does not seek again to a stale position.
			offtime = 0;
			// Play state 0 is reported once the main stream has started; the error listener
			// reports 9.
			postPlayState(0);
		}
	};

	IMediaPlayer.OnErrorListener errorListener = new IMediaPlayer.OnErrorListener() {

		@Override
		public boolean onError(IMediaPlayer mp, int what, int extra) {
			Log.i(TAG, "onError:what=" + what + "   extra=" + extra);
			// Play state 9 and the programme exit are reported before the error kind is examined.
			postPlayState(9);
			setExit();
			if (extra == 404) {// 移除
				Toast.makeText(VideoView_Movie.this, "资源已被删除",
						Toast.LENGTH_SHORT).show();
			} else if (extra == 401) {// 权限
				System.out.println("鉴权失败");
				// Only an unbought on-demand title gets the purchase reminder here. offtime is set
				// to the free trial length, so the next preparation of the title seeks past the
				// trial.
				if (type != 3
						&& mVideo.getIs_purchased() == 0) {// 可试看状态下
					if (mVideoSurface != null)
						mVideoSurface.stopPlayback(0);
					showRemindFragment(3);
					offtime = mVideo.getFree_trial_time();
				}
			} else if (extra == 0) {// 网络异常
				// extra 0 leads to the no-network reminder only when NetWorkUtils reports type 0;
				// any other network type leaves the screen as it is.
				int mtype = NetWorkUtils.getNetWorkType(VideoView_Movie.this);
				if (mtype == 0)
					showRemindFragment(4);
			}
			// Returning true reports the error as handled by this listener.
			return true;
		}
	};

	IMediaPlayer.OnCompletionListener completeListener = new IMediaPlayer.OnCompletionListener() {

		@Override
		public void onCompletion(IMediaPlayer mp) {
			Log.i(TAG, "onCompletion");
			setExit();
			mVideoSurface.stopPlayback(0);
			// Searches the sorted list for the first post-roll ad (insert_time "-1") and points
			// currentAdIndex at it. With none the title ends at once. Otherwise the ad surface
			// takes over, and onAdComplete calls onPlayEnd after the last post-roll.
			String endAdId = "";
			if (mVideoAdList != null && mVideoAdList.list != null
					&& mVideoAdList.list.size() > 0) {
				for (int i = 0; i < mVideoAdList.list.size(); i++) {
					if (mVideoAdList.list.get(i).insert_time.equals("-1")) {
						endAdId = mVideoAdList.list.get(i).adid;
						currentAdIndex = i;
						break;
					}
				}
			}
			if (TextUtils.isEmpty(endAdId))
				onPlayEnd();
			else {
				initAdPlayer();
				getAdDetail(STATE.ad_after, endAdId);
			}
		}
	};

	/**
	 * Called from the accelerometer listener registered in onResume. Turning into either landscape
	 * goes full screen in that orientation. Turning back to portrait is ignored while the
	 * controller is locked, and reverse portrait is ignored.
	 */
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
	
	/**
	 * Registered in onResume and unregistered in onPause. When Wi-Fi is not connected, doPause
	 * stores the position in offtime; a reconnect triggers nothing here.
	 */
	BroadcastReceiver networkReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
				ConnectivityManager connectivityManager = (ConnectivityManager) context
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo WifiNetInfo = connectivityManager
						.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				if (!WifiNetInfo.isConnected()) {
					doPause();
				} else if (WifiNetInfo.isConnected()) {
				}
			}
		}
	};

	/**
	 * One listener instance serves the media controller and the MoreFragment, RecomendFragment,
	 * TVShowFragment and SeekHelpFragment dialogs, so all of them drive playback through these
	 * callbacks.
	 */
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
			// The position is taken in seconds. Deferred path example: a trigger at 300000 ms
			// gives offtime 300, rewound to 290. The main video restarts ten seconds earlier
			// without ads, and the delayed message calls this method again 12 s later with skipMid
			// false.
			offtime = mVideoSurface.getCurrentPosition() / 1000;
			if (skipMid) {
				// first mid-roll is deferred: rewind a little and retry after a delay
				offtime = offtime - 10;
				if (type == 3)
					getSeriesPlayInfo(true, true, true);
				else
					getMovieSeriesPlayInfo(true, true);
				skipMid = false;
				
				Message msg=new Message();
				msg.what=HANDLER_AD_INTERVAL;
				msg.obj=adId;

				adHandler.sendMessageDelayed(msg,12*1000);
			}else{
				System.out.println("00000000000000000onPlayAd,offtime: " +  " " + offtime);
				// doPauseResume is called here and again in onAdComplete's mid-roll branch, so the
				// two calls pair around the mid-roll.
				mMediaController.doPauseResume();
				initAdPlayer();
				// currentAdIndex must point at the triggered ad, so that hasNextAd and the
				// countdown look at ads of the same insert point.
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

		// A null seriesid means another entry of the current series, so only its play info is
		// fetched. Otherwise a new series is loaded with action_param 9. If the video id is still
		// empty, the series-item step reports the entry after it picks one.
		@Override
		public void onSeriesItemClick(String name, String eventid, String seriesid) {
			setExit();
			postUserAction(19,null,7);
			if (seriesid == null) {
				video_id = eventid;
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

		// isJumpEnd plays the first post-roll ad when one exists. Otherwise, or when it is false,
		// the end-of-title logic runs at once.
		@Override
		public void onNextClick(boolean isJumpEnd) {
			String endAdId = "";
			if (isJumpEnd) {
				if (mVideoAdList != null && mVideoAdList.list != null
						&& mVideoAdList.list.size() > 0) {
					for (int i = 0; i < mVideoAdList.list.size(); i++) {
						if (mVideoAdList.list.get(i).insert_time.equals("-1")) {
							endAdId = mVideoAdList.list.get(i).adid;
							// As in onCompletion, currentAdIndex is set to the post-roll ad's
							// index.
							currentAdIndex = i;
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

		// Forward seeks report action 15 with flag 3, backward seeks action 16 with flag 4.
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

	/**
	 * Reads the launch extras before initUI builds the controller, because the controller mode and
	 * the seek preview depend on type. The first server call waits for onResumeFragments.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PlayActivityControl.finishAll();
		PlayActivityControl.addActivity(this);
		mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// Saved once here so the ad mute button can restore it later.
		originalVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		MusicService.stopMusic(this);
		type = getIntent().getIntExtra("type", 2);
		video_id = getIntent().getStringExtra("vodid");
		series_id = getIntent().getStringExtra("series_id");
		// The intent gives the resume position in whole seconds, like every other offtime source.
		offtime = getIntent().getIntExtra("offtime", 0);
		action_param=getIntent().getIntExtra("action_param",-1);
		mSlop = ViewConfiguration.get(this).getScaledTouchSlop();
		setContentView(R.layout.activity_video_view__movie);
		// Preference file "set" holds the player settings read here: jumpstart, playstyles,
		// video_ad, try_watch, nonwifiremind, isRemind, auto_play_recommend and show_full_screen.
		preferences = getSharedPreferences("set", 0);
		sm = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		// The sensor and its listener are created once; onResume registers them and onPause
		// unregisters them.
		sensor = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		OSlistener = new OrientationSensorListener(COlistenner);
		initUI();

	}

	private int originalVolume=-1;

	/**
	 * Series data from the last series call. Its video_list is reordered and cleared of adjacent
	 * duplicates there, and all later index lookups use that cleaned list.
	 */
	SeriesInfoListObject mSeriesInfoData;//系列信息

	/**
	 * 0 plays over http with player mode 3; any other value plays over hls with mode 4. It is read
	 * from the playstyles preference in each onResume.
	 */
	int playmode = 0;

	/**
	 * Position in seconds saved by the rate pop-up. The play-info calls resume from it when
	 * playRate differs from lastPlayRate.
	 */
	int breakPoint;
	String playRate = "normal"; // 播放码流
	/**
	 * Rate before a switch. It is non-empty only between the rate pop-up and the next play-info
	 * response, which clears it.
	 */
	String lastPlayRate;
	/**
	 * Rates offered for the current title, taken from the play-info response; the rate pop-up, the
	 * rate button and the download picker read it.
	 */
	List<String> rateList = null;
	boolean isFavorite = false;
	boolean networkAvailable = true;
	/**
	 * Position, in the cleaned video list, of the series' last viewed entry. It is used only when
	 * no video id is given and starts at 0.
	 */
	int last_viewed_idx = 0;

	/**
	 * Position in seconds inside the current ad to resume at. The ad prepared listener seeks to it
	 * and clears it, and onPause fills it when it is still 0.
	 */
	private int adOfftime = 0;

	/**
	 * 悬停广告，点播进入播放器即请求获取一次悬停广告
	 */
	AdImageSwitcher ad_pause_switcher;
	ImageView vip_image;
	ImageView ad_close;
	ImageView ad_angle;

	// 控制条设置
	View controllerBottom, controllerTopView;
	TextView rateButton, setButton, epizodeButton, pushScreenButton;
	TextView nextButton;
	TextView fullScrrenButton, fullScrrenButtonOfPortalScreen;
	TextView favoriteTextViewFullScreen;
	SeekPreviewHandler mSeekPreviewHandler;
	TextView homeseeTextViewFullScreen, shareTextViewFullScreen, downloadTextViewFullScreen;
	HFreeListView mListView;
	private View remindView;

	View commentPopview;

	VideoSurface mAdVideoSurface;
	TextView adSecond, mName, adFullScreen, adBack, adVoice, addetail;
	View adView;
	View videoContent;

	ScreenShotAnimation mScreenShotAnimaion;
	private TextView screenShotButton;
	ToastShow mToastShow;

	/**
	 * True from playAd until onAdComplete. onResumeFragments uses it to restart the interrupted ad
	 * instead of the programme, and the countdown stops when it is false.
	 */
	boolean isPlayingAd = false;

	/**
	 * Toggles between portrait and plain landscape full screen (orientation 0).
	 */
	View.OnClickListener fullListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (orientation != 1) {
				showPortraitPlayer();
			} else {
				showFullscreenPlayer(0);
			}
		}
	};

	View.OnClickListener pushListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Pushes the programme to the family's TV box at the current position (push message
			// 10102): a lookback event goes as "eventid" with type 4, a video as "videoid" with
			// type 2. The hint shows while the box takes over.
			mMediaController.hide();
			try {
				JSONObject paras = new JSONObject();
				if (type == 3)
					paras.put("eventid", video_id);
				else
					paras.put("videoid", video_id);
				paras.put("offtime", mVideoSurface.getCurrentPosition() / 1000);
				JSONArray parameter = new JSONArray();
				parameter.put(paras);
				SendMessage.getInstance(VideoView_Movie.this).sendPushMessage(10102L, type == 3 ? 4 : 2, parameter);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			switchFragment(8);
		}
	};

	View.OnClickListener adDetailListenner = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Opens the link the playing ad offers now (urls[currentUrlsIndex]). Its link_types
			// entry is 0 for a video to play and 1 for a web page; without link_types the ad's
			// own link_type applies.
			AdListResp.AdItem item = mVideoAdList.list.get(currentAdIndex);
			int linkType = item.link_type;
			// An entry of 0 in link_types is passed to LinkTypeUtils as 3, and other entries pass
			// unchanged. A link index beyond link_types falls back to the ad's link_type.
			if (item.link_types != null && currentUrlsIndex < item.link_types.length)
				linkType = item.link_types[currentUrlsIndex] == 0 ? 3 : item.link_types[currentUrlsIndex];
			LinkTypeUtils.AdIntent(VideoView_Movie.this, linkType, item.urls[currentUrlsIndex]);
		}
	};

	/**
	 * Buttons of the control bar and of the detail tool bar: rate, favourite and download.
	 */
	View.OnClickListener buttonListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.video_rate:
				showPopUp(v);
				break;
			case R.id.video_favorite:
			case R.id.add_favorite:
				AddToMyFavorite();
				break;
			case R.id.video_download:
				// full screen: the download panel (a single video is queued at once)
				mMediaController.hide();
				switchFragment(6);
				break;
			case R.id.add_download:
				// portrait: pick the rate to download this video in
				if (rateList != null && rateList.size() > 0)
					showDialog(rateList, Math.max(0, rateList.indexOf(playRate)));
				else
					switchFragment(6);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Binds all views and listeners in onCreate, before the first server call in
	 * onResumeFragments, because every response writes to these fields. The controller is built
	 * with mode 3 for lookback and 2 otherwise, and the seek preview gets "1" or "0" in the same
	 * way.
	 */
	private void initUI() {
		videoContent = findViewById(R.id.video_content);
		mName = (TextView) findViewById(R.id.video_name);
		remindView = findViewById(R.id.remind_fragmentholder);
		remindView.setVisibility(View.INVISIBLE);
		mToastShow = new ToastShow(this);
		pushScreenButton = (TextView) findViewById(R.id.video_push);
		Icon.applyTypeface(pushScreenButton);
		pushScreenButton.setOnClickListener(pushListener);
		epizodeButton = (TextView) findViewById(R.id.video_epizode);
		epizodeButton.setOnClickListener(epizodeListener);
		nextButton = (TextView) findViewById(R.id.video_next);
		rateButton = (TextView) findViewById(R.id.video_rate);
		rateButton.setText("原画");
		rateButton.setOnClickListener(buttonListener);
		fullScrrenButton = (TextView) findViewById(R.id.video_full);
		Icon.applyTypeface(fullScrrenButton);
		fullScrrenButton.setOnClickListener(fullListener);
		setButton = (TextView) findViewById(R.id.video_set);
		Icon.applyTypeface(setButton);
		setButton.setOnClickListener(setListener);
		screenShotButton = (TextView) findViewById(R.id.video_screen_shot);
		Icon.applyTypeface(screenShotButton);
		screenShotButton.setOnClickListener(screenShotListener);
		controllerTopView = findViewById(R.id.controller_top_fullscreen);
		controllerBottom = findViewById(R.id.controller_bottom);
		favoriteTextViewFullScreen = (TextView) findViewById(R.id.video_favorite);
		favoriteTextViewFullScreen.setOnClickListener(buttonListener);
		Icon.applyTypeface(favoriteTextViewFullScreen);
		shareTextViewFullScreen = (TextView) findViewById(R.id.video_share);
		shareTextViewFullScreen.setVisibility(View.GONE);
		Icon.applyTypeface(shareTextViewFullScreen);
		downloadTextViewFullScreen = (TextView) findViewById(R.id.video_download);
		downloadTextViewFullScreen.setOnClickListener(buttonListener);
		downloadTextViewFullScreen.setVisibility(View.GONE);
		Icon.applyTypeface(downloadTextViewFullScreen);
		homeseeTextViewFullScreen = (TextView) findViewById(R.id.video_homesee);
		homeseeTextViewFullScreen.setVisibility(View.GONE);
		Icon.applyTypeface(homeseeTextViewFullScreen);
		fullScrrenButtonOfPortalScreen = (TextView) findViewById(R.id.video_full_portalscreen);
		Icon.applyTypeface(fullScrrenButtonOfPortalScreen);
		fullScrrenButtonOfPortalScreen.setOnClickListener(fullListener);
		mScreenShotAnimaion = new ScreenShotAnimation(this);
		mListView = (HFreeListView) findViewById(R.id.listView);
		commentPopview = findViewById(R.id.popview_comment);
		initCommentPopview();
		mVideoSurface = (VideoSurface) findViewById(R.id.videoview_video);
		mAdVideoSurface = (VideoSurface) findViewById(R.id.ad_videoview_video);
		mAdVideoSurface.setDrawingCacheEnabled(false);
		ad_pause_switcher = (AdImageSwitcher) findViewById(R.id.ad_pause_switcher);
		vip_image = (ImageView) findViewById(R.id.vip_image);
		ad_close = (ImageView) findViewById(R.id.ad_close);
		ad_angle = (ImageView) findViewById(R.id.angle);
		getPauseAdByAdslotid();
		adView = findViewById(R.id.ad_view);
		adSecond = (TextView) findViewById(R.id.ad_time);
		adFullScreen = (TextView) findViewById(R.id.ad_full_screen);
		Icon.applyTypeface(adFullScreen);
		addetail = (TextView) findViewById(R.id.ad_detail);
		addetail.setOnClickListener(adDetailListenner);
		adVoice = (TextView) findViewById(R.id.ad_voice);
		Icon.applyTypeface(adVoice);
		adVoice.setOnClickListener(adVoiceListenner);
		adVoice.setTag("0");
		adBack = (TextView) findViewById(R.id.ad_back);
		Icon.applyTypeface(adBack);
		adBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		adFullScreen.setOnClickListener(fullListener);
		// First click handler for the ad timer; updateAdInfo replaces it for every ad that starts.
		// A user who is not logged in is sent to login with request code 1, and onActivityResult
		// may then reload the ad list.
		adSecond.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mVideoAdList != null && mVideoAdList.list.size() != 0) {
					if (Config.islogin <= 0) {// 游客需先登录
						Intent intent = new Intent(VideoView_Movie.this, LoginActivity.class);
						startActivityForResult(intent, 1);
					} else {
						adOfftime = mAdVideoSurface.getCurrentPosition() / 1000;
						Log.i(TAG, "adOfftime:  " + adOfftime);
						System.out.println("adSecond ,adOfftime:" + adOfftime);
					}
				}
			}
		});
		// The controller is attached only to the main surface; the ad surface has no controller.
		mVideoSurface.setMediaController(mMediaController = new MediaController(this, findViewById(R.id.video_controller),
				type == 3 ? 3 : 2));
		mMediaController.setLockButton((Button) findViewById(R.id.videoview_movie_lock));
		mMediaController.setLoadingView(findViewById(R.id.videoview_movie_buffering));
		mMediaController.setMessageView((TextView) findViewById(R.id.videoview_movie_message_img),
				(TextView) findViewById(R.id.videoview_movie_message_text));
		mMediaController.setMoreListenner(moreItemListener);
		mMediaController.setSeekControlListener(mSeekPreviewHandler = new SeekPreviewHandler(
				(ImageView) findViewById(R.id.videoview_movie_iframe), (TextView) findViewById(R.id.videoview_movie_markinfo), null,
				type == 3 ? "1" : "0"));
	}

	/**
	 * Runs on every return to the screen. onPause has stopped both surfaces, so playback is always
	 * started again from here.
	 */
	@Override
	protected void onResumeFragments() {
		// The interrupted ad is fetched again according to the insert point of currentAdIndex. The
		// ad prepared listener set by initAdPlayer then seeks to the adOfftime saved in onPause.
		if (isPlayingAd && (mVideoAdList != null) && (mVideoAdList.list.size() > 0)) {
			AdListResp.AdItem adItem = mVideoAdList.list.get(currentAdIndex);
			if (adItem.insert_time.equals("0")) { // first
				String firstAdId = adItem.adid;
				getAdDetail(STATE.ad_before, firstAdId);
			} else if (adItem.insert_time.equals("-1")) {
				// -1 is end
				String endId = adItem.adid;
				getAdDetail(STATE.ad_after, endId);
			} else {
				adSecond.setVisibility(View.VISIBLE);
				getAdDetail(STATE.ad_middle, adItem.adid);
			}
			super.onResumeFragments();
		} else {
			if (type == 3) {// 回看：伪回看，按单点播处理
				// With series data and a video id, only the play info is needed; otherwise the
				// series chain runs first. Every type except 3 takes the on-demand calls.
				if (mSeriesInfoData != null && !TextUtils.isEmpty(video_id)) {
					getSeriesPlayInfo(false);
				} else {
					getSeriesList();
				}
			}
			// 如果是电影
			else if (type == 2) {
				// 如果电影系列不为空，并且播放项不为空，则获取播放信息

				// 获取电影系列信息,其中包含播放项，如果播放项不为空，则获取播放信息
				if (mSeriesInfoData != null && !TextUtils.isEmpty(video_id)) {
					getMovieSeriesPlayInfo(false);
				}else {
					getMovieSeriesList();
				}

			} else {// 其他暂时按单点播节目处理
				if (mSeriesInfoData != null && !TextUtils.isEmpty(video_id)) {
					getMovieSeriesPlayInfo(false);
				}else {
					getMovieSeriesList();
				}
			}
			mMediaController.closePauseAd();
			super.onResumeFragments();
		}
	}

	/**
	 * Restores the listeners that onPause removed. It also marks playback as active for the shared
	 * user-action state.
	 */
	@Override
	protected void onResume() {
		System.out.println("VideoView_Movie,onResume,offtime:" + offtime);
		// 改变播放状态为正在播放
		UserActionParam.isplay = true;

		// Re-read on each resume, so a protocol change made in the settings applies to the next
		// address built.
		playmode = preferences.getInt("playstyles", 0);
		sm.registerListener(OSlistener, sensor, SensorManager.SENSOR_DELAY_UI);
		registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		networkAvailable = true;

		if (Config.islogin <= 0) {// 游客禁用推送到电视
			pushScreenButton.setClickable(false);
		} else {
			pushScreenButton.setClickable(true);
		}

		super.onResume();
		// Reports the entry when the video id is already known. A launch without an id reports it
		// instead from the series-item step, once an entry is chosen.
		if (action_param != -1 && !TextUtils.isEmpty(video_id))
			postUserAction(1, action_param + "", 0);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		PlayActivityControl.removeActivity(this);
	}

	/**
	 * The list counts as usable only when its first item has an ad_url; the switcher then gets the
	 * whole list and is handed to the controller with its close and corner views.
	 */
	private void getPauseAdByAdslotid() {
		// 悬停广告位id：3022
		APIManager.getInstance().getAdListByAdslotid("3022", getIntent().getStringExtra("label"), AdListResp.class,
				new ServiceHelper.ResponseHandlerT<AdListResp>() {
					@Override
					public void onResponse(boolean success, AdListResp result) {
						if (result != null && result.list != null && result.list.size() > 0) {
							if (!TextUtils.isEmpty(result.list.get(0).ad_url)) {
								ad_pause_switcher.setImageUrls(result.list, 2);
								mMediaController.setPauseAdSwitcher(ad_pause_switcher, ad_close, ad_angle); // 设置播放器的悬停广告
							}
						}
					}
				});
	}

	/**
	 * Confirm and cancel handlers for the reminder shown in remind_fragmentholder; cancel only
	 * hides the holder.
	 */
	RemindFragment.RemindClickListener remindListener = new RemindFragment.RemindClickListener() {
		@Override
		public void onSureButtonClick(int remindType) {
			switch (remindType) {
			case RemindFragment.REMIND_LOGIN:
				// back from login, onResumeFragments fetches the play info again
				startActivity(new Intent(VideoView_Movie.this, LoginActivity.class));
				break;
			case RemindFragment.REMIND_NOWIFI:
				// playing on mobile data accepted: play the address held back by checkNetWork
				remindView.setVisibility(View.INVISIBLE);
				play(playUrl);
				break;
			case RemindFragment.REMIND_NONET:
			case RemindFragment.REMING_ERROR:
				// retry: the play info again, or the series first when it never came
				if (mSeriesInfoData != null && !TextUtils.isEmpty(video_id)) {
					if (type == 3)
						getSeriesPlayInfo(false);
					else
						getMovieSeriesPlayInfo(false);
				} else if (type == 3) {
					getSeriesList();
				} else {
					getMovieSeriesList();
				}
				break;
			default:
				break;
			}
		}

		@Override
		public void onCancelButtonClick(int remindType) {
			remindView.setVisibility(View.INVISIBLE);
		}
	};

	/**
	 * The parameter hides the type field, so inside this method type is the reminder kind. An
	 * existing RemindFragment in the holder is reused with its kind changed; anything else there,
	 * such as the loading fragment, is replaced. commitAllowingStateLoss lets network callbacks
	 * arriving after the state is saved still show it.
	 */
	private void showRemindFragment(int type) {
		Fragment f = getSupportFragmentManager().findFragmentById(R.id.remind_fragmentholder);
		remindView.setVisibility(View.VISIBLE);
		RemindFragment fragment;
		if (!(f instanceof RemindFragment)) {
			fragment = RemindFragment.createFragment(type);
		} else {
			fragment = (RemindFragment) f;
			fragment.setType(type);
		}
		fragment.setRemindClickListener(remindListener);
		getSupportFragmentManager().beginTransaction().replace(R.id.remind_fragmentholder, fragment).commitAllowingStateLoss();
	}

	/**
	 * Lookback branch of the series step. It asks for up to 1000 entries in one page and then
	 * hands over to getSeriesItem.
	 */
	private void getSeriesList() {
		startLoading();
		// An empty series id only shows a toast; the request is still sent.
		if (TextUtils.isEmpty(series_id)) {
			Toast.makeText(this, "获取电影剧集失败", Toast.LENGTH_SHORT).show();
		}
		String connectUrl = Config.SERVER_SLAVE + "media/series/get_info";
		RequestParams params = new RequestParams();
		params.put("accesstoken", Config.access_token);
		params.put("seriesid", series_id);
		params.put("pageidx", "1");
		params.put("pagenum", "1000");
		params.put("postersize", "246x138");
		params.put("deviceid", Config.deviceid + "");
		JSONApiHelper.callJSONAPI(this, JSONApiHelper.CallbackType.ForceUpdate, connectUrl, params,
				new JSONApiHelper.StringResponseListener() {

			@Override
			public void onResponse(String content) {
				Log.d(TAG, "series content:" + content);
				if (content != null) {
					Gson gson = new GsonBuilder().create();
					mSeriesInfoData = gson.fromJson(content, SeriesInfoListObject.class);

					List<SeriesInfoListObject.SeriesInfoListItem> list = mSeriesInfoData.getVideo_list();

					// A list whose first index has eight or more characters is put in descending
					// order. For example, indexes 10000001 then 10000002 are reversed so that
					// 10000002 comes first. Shorter indexes keep the server order.
					if (list != null && list.size() > 0) {
						if (list.get(0).getSeries_idx().length() >= 8) {
							if (list.size() > 1) {
								if (Long.parseLong(list.get(0).getSeries_idx()) < Long.parseLong(list.get(1).getSeries_idx())) {
									Collections.reverse(list);
								}
							}
						}
					}
					if (list != null && list.size() >= 2) {
						// 去掉相邻重复的剧集
						for (int i = 1; i < list.size(); i++) {
							// remove(i--) keeps the first entry of each run. A, A, B becomes A, B,
							// because i steps back to check the item that moved into place.
							if (list.get(i).getPlayShowEvent_idx().equals(list.get(i - 1).getPlayShowEvent_idx())) {
								list.remove(i--);
							}
						}

						// The last viewed index is looked up after reordering, so it indexes the
						// cleaned list. It is only updated for lists of two or more entries.
						for (SeriesInfoListObject.SeriesInfoListItem item : list) {
							if (item.getSeries_idx().equals(mSeriesInfoData.getLast_viewed_idx())) {
								VideoView_Movie.this.last_viewed_idx = list.indexOf(item);
							}
						}
					}

					// The tags are read by showFullscreenPlayer to decide whether the episode
					// button is shown.
					if ((mSeriesInfoData != null) && (mSeriesInfoData.getSeries_num() > 1)) {
						nextButton.setTag("1");
						epizodeButton.setTag("1");
					} else {
						nextButton.setTag("0");
						epizodeButton.setTag("0");
					}
					getSeriesItem();
				} else {
					Toast.makeText(VideoView_Movie.this, "获取电影剧集失败", Toast.LENGTH_SHORT).show();
					showRemindFragment(4);
				}
			}
		});
	}

	/**
	 * Second step of the lookback chain: with a known video id the play info follows directly,
	 * otherwise an entry is picked from the series list first.
	 */
	private void getSeriesItem() {
		if (!TextUtils.isEmpty(video_id)) {
			getSeriesPlayInfo(true);
		} else {
			List<SeriesInfoListObject.SeriesInfoListItem> videoList = mSeriesInfoData.getVideo_list();

			if (videoList == null || videoList.size() <= 0) {
				Toast.makeText(this, "电影剧集未发现该电影", Toast.LENGTH_SHORT).show();
				return;
			}
			// The last viewed entry becomes the one to play; when none matched, this is entry 0.
			video_id = videoList.get(last_viewed_idx).getVideo_id();

			if (action_param != -1)
				postUserAction(1, action_param + "", 0);

			getSeriesPlayInfo(true);
		}
	}

	/**
	 * Plays with ads allowed and the loading view shown.
	 */
	private void getSeriesPlayInfo(boolean useDefaultRate) {
		getSeriesPlayInfo(useDefaultRate, false, true);

	}

	/**
	 * Lookback play-info step. useDefaultRate picks the first offered rate, jumpAd skips the ad
	 * list, and isloading shows the loading view.
	 */
	private void getSeriesPlayInfo(final boolean useDefaultRate, final boolean jumpAd, final boolean isloading) {
		// Coming back from an ad, the ad surface is torn down before the main video is loaded
		// again.
		if (playState != STATE.movie) {
			destoryAdPlayer();
		}
		if (isloading)
			startLoading();

		String url1 = Config.SERVER_SLAVE + "media/event/get_info?accesstoken=" + Config.access_token + "&eventid=" + video_id + "&verifycode="
				+ Config.deviceid;
		JSONApiHelper.callJSONAPI(this, JSONApiHelper.CallbackType.NoCache, url1, null, new JSONApiHelper.StringResponseListener() {
			@Override
			public void onResponse(String content) {
				if (content != null) {
					Gson gson = new Gson();
					mEvent = gson.fromJson(content, EventDetail.class);
					if ((mEvent == null) || mEvent.getRet() != 0) {
						Toast.makeText(VideoView_Movie.this, "没有发现该回看节目", Toast.LENGTH_SHORT).show();
						return;
					}

					// Fields of mEvent are read only after the ret check above passed.
					rateList = mEvent.getRate_list();

					// 如果需要跳转到之前的播放点的时候，这里不执行赋值操作
					if (offtime == 0)
						offtime = mEvent.getOff_time();
					// 如果使用默认码流
					if (useDefaultRate) {
						// Default rate: the first entry of rate_list, or "normal" when there is
						// none. With "normal" no rate parameter is added to the address.
						playRate = "normal";
						if (rateList != null && rateList.size() > 0)
							playRate = rateList.get(0);

					} else if (!TextUtils.isEmpty(lastPlayRate) && !playRate.equals(lastPlayRate)) {
						// Rate switch: resume where the old rate stopped. For example, after a
						// switch at 754 s, breakPoint 754 overrides the server off_time.
						// lastPlayRate is cleared so that the next fetch does not repeat this.
						offtime = breakPoint;
						lastPlayRate = "";
					}
					setRateButtonText();
					// Cleared first, so a title without mark_info keeps no marks from the previous
					// title.
					markInfo = null;
					if (mEvent.getMark_info() != null) {
						// mark_info is reshaped into JSON: the first nine characters are dropped,
						// the rest is placed after a "mark_list" key and wrapped in braces, and
						// Gson reads the result as MarkInfo. A parse error leaves markInfo null.
						String text = mEvent.getMark_info().substring(9);
						text = "\"mark_list\"" + text;
						text = "{" + text + "}";

						Gson gson1 = new Gson();
						try {
							markInfo = gson1.fromJson(text, MarkInfo.class);
						} catch (JsonSyntaxException e) {
							markInfo = null;
							Log.d(TAG, e.toString());
						}
					}

					// Only the full-screen favourite button is styled here; the tool-bar button is
					// styled when initListView rebuilds the tool bar below.
					isFavorite = (mEvent.getIs_favourite()) != 0;
					if (isFavorite) {
						favoriteTextViewFullScreen.setText(getResources().getString(R.string.icon_detail_favorite_selected));
						favoriteTextViewFullScreen.setTextColor(getResources().getColor(Config.currentThemeColorId));
					} else {
						favoriteTextViewFullScreen.setText(getResources().getString(R.string.icon_detail_favorite_unselected));
						favoriteTextViewFullScreen.setTextColor(Color.parseColor("#FFFFFF"));
					}

					// Rebuilds the whole detail list for the new title. It must run after mEvent
					// is set, because the tool bar and the praise bar read it.
					initListView();

					String playtoken = mEvent.getPlay_token();
					// An empty play token means the event cannot be played: a user who is not
					// logged in gets reminder 1, a logged-in user reminder 3.
					if (TextUtils.isEmpty(playtoken)) {
						if (Config.islogin <= 0) {
							showRemindFragment(1);
						} else
							showRemindFragment(3);
					} else {
						// Ads are fetched only when the video_ad preference is 1 (its default),
						// the caller did not ask to skip them, and the event needs ads. The first
						// demand_url entry is the address used.
						if ((preferences.getInt("video_ad", 1) == 1) && !jumpAd) {
							if (mEvent.getAd_needed() == 1)
								getAdListByProgramId(false);
							else
								playSeriesItem(mEvent.getDemand_url().get(0), mEvent.getPlay_token());
						} else
							playSeriesItem(mEvent.getDemand_url().get(0), mEvent.getPlay_token());
					}
				} else {
					Toast.makeText(VideoView_Movie.this, "没有发现该回看节目", Toast.LENGTH_SHORT).show();
					showRemindFragment(4);
				}
			}
		});
	}

    /**
     * Builds the lookback address. The event's start and end times, formatted by TimeHelper, bound
     * the stream. The protocol follows playmode, and rate is added only when it is not "normal".
     */
    private void playSeriesItem(String playurl, String playtoken) {
        playUrl = playurl;
        long startTime =  mEvent.getStart_time();
        long endTime = mEvent.getEnd_time();
        Uri.Builder builder = Uri.parse(playUrl).buildUpon();
        builder.appendQueryParameter("playtype", "lookback");
        if (playmode == 0)
            builder.appendQueryParameter("protocol", "http");
        else
            builder.appendQueryParameter("protocol", "hls");
        builder.appendQueryParameter("starttime", TimeHelper.getDateTime_d(startTime));
        builder.appendQueryParameter("endtime", TimeHelper.getDateTime_d(endTime));
        builder.appendQueryParameter("accesstoken", Config.access_token);
        builder.appendQueryParameter("programid", video_id);
        builder.appendQueryParameter("playtoken", playtoken);
        builder.appendQueryParameter("verifycode", Config.deviceid+"");
        if(!playRate.equals("normal"))
   	 builder.appendQueryParameter("rate", playRate);
        playUrl = builder.build().toString();
        System.out.println("BACKTV,playurl: " + playUrl);
        // A user who is not logged in gets reminder 1 instead of playback; otherwise the network
        // check decides whether play() runs now.
        if(Config.islogin <= 0)
   	 showRemindFragment(1);
        else
   	 checkNetWork(playUrl);
    }
    /**
     * Which of the current ad's urls the detail button opens. Handler message 2 steps it, and
     * updateAdInfo resets it for each ad.
     */
    int currentUrlsIndex = 0;
	/**
	 * 0: the ad countdown, once a second while an ad plays; when the current ad's time is up the
	 * next ad (or the programme) follows. 2: the playing ad offers its next link after
	 * url_times. HANDLER_AD_INTERVAL: without obj, mid-roll ads may start at once again (5 s after
	 * the pre-roll); with an ad id as obj, the deferred mid-roll plays now.
	 */
	@SuppressLint("HandlerLeak")
	Handler adHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0: {
				if (!isPlayingAd || mVideoAdList == null)
					break;
				// phase picks the adDurationList slot: 0 pre-roll, 1 mid-roll, 2 post-roll.
				int phase = playState == STATE.ad_before ? 0 : (playState == STATE.ad_middle ? 1 : 2);
				AdListResp.AdItem current = mVideoAdList.list.get(currentAdIndex);
				// adDurationList holds this ad plus the ads after it at the same insert point
				long later = 0;
				for (int i = currentAdIndex + 1; i < mVideoAdList.list.size(); i++) {
					if (mVideoAdList.list.get(i).insert_time.equals(current.insert_time))
						later += Long.parseLong(mVideoAdList.list.get(i).duration);
				}
				// left counts the whole break, this ad plus the later ones, and this ad is over
				// when left drops to the later total. Example: a 15 s ad followed by a 10 s ad
				// gives 25. After 15 s played, left is 10 and later is 10, so the timer shows 10
				// and onAdComplete runs.
				long left = adDurationList[phase] - mAdVideoSurface.getCurrentPosition() / 1000;
				adSecond.setText(left + "秒");
				if (left - later <= 0)
					onAdComplete();
				else
					sendEmptyMessageDelayed(0, 1000);
				break;
			}
			// Example: three urls with url_times of 5000 and 8000 ms. Link 0 is offered at the
			// start, link 1 after 5000 ms and link 2 after a further 8000 ms. No message follows,
			// because the last link has been reached.
			case 2: {
				AdListResp.AdItem item = mVideoAdList.list.get(currentAdIndex);
				currentUrlsIndex++;
				addetail.setVisibility(TextUtils.isEmpty(item.urls[currentUrlsIndex]) ? View.GONE : View.VISIBLE);
				if (currentUrlsIndex < item.urls.length - 1)
					sendEmptyMessageDelayed(2, item.url_times[currentUrlsIndex]);
				break;
			}
			case HANDLER_AD_INTERVAL:
				if (msg.obj == null)
					skipMid = false;
				else
					moreItemListener.onPlayAd((String) msg.obj);
				break;
			default:
				break;
			}
		}
	};

    /**
     * Called by playAd for each ad that starts. It resets the link rotation, installs the timer's
     * click handler for this ad, and starts message 2 when the ad has more than one link.
     */
    private void updateAdInfo() {
        currentUrlsIndex = 0;
        adSecond.setOnClickListener(new View.OnClickListener() {
   	 @Override
   	 public void onClick(View v) {
   		 // An ad flagged is_vip can be skipped with one tap, without a login check. The index
   		 // jumps to the last ad, so hasNextAd finds nothing and onAdComplete goes on as the break
   		 // ending would.
   		 if (mVideoAdList.list.get(currentAdIndex).is_vip == 1) {
   			 destoryAdPlayer();
   			 adOfftime = 0;
   			 currentAdIndex = mVideoAdList.list.size() - 1;
   			 onAdComplete();
   		 } else
   			 if (Config.islogin <= 0) {
       			Intent intent = new Intent(VideoView_Movie.this, LoginActivity.class);
       			startActivityForResult(intent, 1);
   			 } else {
       				adOfftime = mAdVideoSurface.getCurrentPosition()/1000;
       				Log.i(TAG, "adOfftime:  " + adOfftime);
       				System.out.println("adSecond ,adOfftime:"+adOfftime);
       				// is_vip here is the account flag from the ad list response, not the ad's own
       				// flag. A VIP steps currentAdIndex to the last ad of the current insert point,
       				// then onAdComplete moves past the break.
       				if(is_vip) {
           					// skip the remaining ads of the current insert point
           					while (hasNextAd(playState)) {
           						currentAdIndex = currentAdIndex +1;
           					}
           					onAdComplete();
       				} else {
       					showTip("暂不支持手机上购买，请联系400-000-0000咨询！");
       				}
   			 }
   	 }
        });
        // With more than one link, rotation starts after url_times[0] milliseconds.
        if (mVideoAdList.list.get(currentAdIndex).urls != null
   		 && mVideoAdList.list.get(currentAdIndex).urls.length > 1) {
          	adHandler.sendEmptyMessageDelayed(2, mVideoAdList.list.get(currentAdIndex).url_times[0]);
        }
    }
    /**
     * Tests resultCode 1, not the request code. After a login it fetches the ad list again with
     * isLogin true, which keeps currentAdIndex and then lets a VIP skip.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(resultCode == 1) {
            if (Config.islogin > 0) {
           	 getAdListByProgramId(true);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
	/**
	 * Fetches the ad list for the current title and decides what plays first. isLogin marks a
	 * reload after login from the ad timer.
	 */
	private void getAdListByProgramId(final boolean isLogin) {
String label = getIntent().getStringExtra("label");
APIManager.getInstance().getAdListByProgramid( video_id, label, AdListResp.class, new ServiceHelper.ResponseHandlerT<AdListResp>() {
			@Override
			public void onResponse(boolean success, AdListResp mGetFirst) {
				// A failed request shows reminder 4, and neither ads nor the programme start.
				if (!success) {
					showRemindFragment(4);
				} else {
    					if (mGetFirst != null && mGetFirst.list != null && mGetFirst.list.size() > 0) {
    						if(mGetFirst.is_vip == 1) {
    							is_vip  = true;
    						} else {
    							is_vip  = false;
    						}
    						mVideoAdList = mGetFirst;
    						// A login reload keeps the index of the ad that was playing.
    						if (!isLogin)
    							currentAdIndex = 0;
    						// hasNextAd and the duration sums look only at following entries, so
    						// after this call ads of one insert point are expected next to each
    						// other.
    						mVideoAdList.sortAdByInsertTime();
    						
	// The controller receives the sorted list; onPlayAd is the callback through which a mid-roll
	// comes back with its ad id.
	mMediaController.setAdList(mVideoAdList.list);
    						 
    						System.out.println("mVideoAdList.list.size:  " + mVideoAdList.list.size());
    						System.out.println("currentAdIndex: " + currentAdIndex );
    						System.out.println("adofftime: " + adOfftime);
    						
    						// When the ad at currentAdIndex is a pre-roll, it plays now. Otherwise
    						// the programme starts with jumpAd, and mid-rolls and post-rolls come
    						// later through onPlayAd and the completion listener.
    						if(!TextUtils.isEmpty(mVideoAdList.list.get(currentAdIndex).insert_time) && mVideoAdList.list.get(currentAdIndex).insert_time.equals("0")) {
    							String adId = mVideoAdList.list.get(currentAdIndex).adid;
    								initAdPlayer();
    								getAdDetail(STATE.ad_before, adId);
    							
    						} else {
               			 if (type == 3)
                            getSeriesPlayInfo(true, true, true);
               			 else
                            getMovieSeriesPlayInfo(true, true);
    						}
    						
    						// After a login reload, a VIP skips past the current ad at once;
    						// anyone else gets a tip dialog.
    						if(isLogin) {
    							if (!is_vip)
    		    					showTip("请联系客服购买套餐！");
    		    				else {
    		    					onAdComplete();
    		    				}
    						}
    					} else {
    						// An empty list starts the programme without ads, except on a login
    						// reload, where nothing more happens.
    						if (!isLogin) {
    							if (type == 3)
    								getSeriesPlayInfo(true, true, true);
    							else
    								getMovieSeriesPlayInfo(true, true);
    						}
    					}
				}
			}
		});
	}
    /**
     * Break totals in seconds per phase (0 pre, 1 mid, 2 post). Each is the current ad's duration
     * from its detail plus the listed durations of the later ads at the same insert point.
     */
    private int[] adDurationList = new int[3];
    /**
     * Fetches one ad's detail, fills its phase slot, sets the detail button and hands over to
     * playAd. Example: pre-roll ads of 15 and 30 s give 45 when the first starts and 30 when the
     * second starts. A failed detail moves on through onAdComplete; no response at all shows
     * reminder 4.
     */
    private void getAdDetail(final STATE adType, final String adId) {
		APIManager.getInstance().getVideoInfo(adId, new JSONApiHelper.StringResponseListener() {
			@Override
			public void onResponse(String content) {
				if(content!= null) {
					Gson gson = new Gson();
					VideoDetail adDetail = gson.fromJson(content, VideoDetail.class);
					if(adDetail != null && adDetail.getRet() == 0) {
						if(adType == STATE.ad_before) {
							adDurationList[0] = adDetail.getDuration();
							// Adds the listed duration of every later pre-roll in the list; the
							// mid-roll and post-roll loops below do the same for their insert
							// point.
							for (int i = currentAdIndex + 1; i < mVideoAdList.list.size(); i++) {
								AdListResp.AdItem adItemTmp = mVideoAdList.list.get(i);
								if(adItemTmp.insert_time.equals("0")) {
									adDurationList[0] += Long.parseLong(adItemTmp.duration);
								}
							}
						} else if(adType == STATE.ad_middle) {
							adDurationList[1] = adDetail.getDuration();
							for (int i = currentAdIndex + 1; i < mVideoAdList.list.size(); i++) {
								AdListResp.AdItem adItemTmp = mVideoAdList.list.get(i);
								if(adItemTmp.insert_time.equals(""+mVideoAdList.list.get(currentAdIndex).insert_time)) {
									adDurationList[1] += Long.parseLong(adItemTmp.duration);
								}
							}
						} else if(adType == STATE.ad_after) {
							adDurationList[2] = adDetail.getDuration();
							for (int i = currentAdIndex + 1; i < mVideoAdList.list.size(); i++) {
								AdListResp.AdItem adItemTmp = mVideoAdList.list.get(i);
								if(adItemTmp.insert_time.equals("-1")) {
									adDurationList[2] += Long.parseLong(adItemTmp.duration);
								}
							}
						}
							// The detail button shows only when the ad has a non-empty link at
							// currentUrlsIndex.
							if(mVideoAdList != null && mVideoAdList.list != null && currentAdIndex < mVideoAdList.list.size() && mVideoAdList.list.get(currentAdIndex).urls != null && currentUrlsIndex < mVideoAdList.list.get(currentAdIndex).urls.length 
							   && !TextUtils.isEmpty(mVideoAdList.list.get(currentAdIndex).urls[currentUrlsIndex])) {
								addetail.setVisibility(View.VISIBLE);
							} else {
								addetail.setVisibility(View.GONE);
							}
						playAd(adDetail, adId, adType);
					} else {
						Toast.makeText(VideoView_Movie.this, "获取广告详情失败", Toast.LENGTH_LONG).show();
						onAdComplete();
					}
				} else {
					showRemindFragment(4);
				}
			}
		});
	}
    /**
     * Prepares the ad surface and swaps the views before an ad loads. The loading view it starts
     * stays until playAd calls stopLoading.
     */
    private void initAdPlayer() {
		if (mAdVideoSurface != null)
		{
			mAdVideoSurface.stopPlayback(0);
		}
		mAdVideoSurface.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(IMediaPlayer mp) {
				// Resumes inside an interrupted ad, then starts the countdown one second after
				// preparation.
				if (adOfftime != 0)
					mAdVideoSurface.seekTo(adOfftime*1000);
				adOfftime = 0;
				adHandler.sendEmptyMessageDelayed(0, 1000);
			}
		});
		mAdVideoSurface.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(IMediaPlayer mp, int what, int extra) {
				// Returns true for every ad error; only codes other than 401 show a toast.
				if (extra != 401)
					Toast.makeText(VideoView_Movie.this, "广告播放出错" + what + "   " + extra, Toast.LENGTH_LONG).show();
				return true;
			}
		});
			// The ad overlay shows the programme's name. For lookback events with an index of
			// eight or more characters, the episode index is added.
			if(type == 3) {
				if(mEvent.getEvent_idx().length() >= 8) {
             		((TextView)findViewById(R.id.ad_name)).setText(mEvent.getEvent_name() + "  " + mEvent.getPlayShowEvent_idx());
				} else {
             		((TextView)findViewById(R.id.ad_name)).setText(mEvent.getEvent_name() );
				}
			} else {
        		((TextView)findViewById(R.id.ad_name)).setText(mVideo.getVideo_name());
			}
		if(mVideoSurface.getVisibility () == View.VISIBLE)
			mVideoSurface.setVisibility(View.INVISIBLE);
		if (adView.getVisibility() != View.VISIBLE)
			adView.setVisibility(View.VISIBLE);
		// The VIP badge shows only for a logged-in user whose ad list carried the VIP flag.
		if(is_vip && Config.islogin > 0) {
			vip_image.setVisibility(View.VISIBLE);
		} else {
			vip_image.setVisibility(View.GONE);
		}
		if(mAdVideoSurface.getVisibility() != View.VISIBLE)
			mAdVideoSurface.setVisibility(View.VISIBLE);
		startLoading();
	}
    private boolean is_vip = false;
    /**
     * Undoes initAdPlayer: it hides the ad views, shows the main surface, stops the ad, and
     * removes the countdown (0) and link (2) messages. HANDLER_AD_INTERVAL messages stay queued.
     */
    private void destoryAdPlayer() {
		adSecond.setText("");
		if (adView.getVisibility() == View.VISIBLE)
			adView.setVisibility(View.GONE);
		if(mVideoSurface.getVisibility () != View.VISIBLE)
			mVideoSurface.setVisibility(View.VISIBLE);
		mAdVideoSurface.stopPlayback(0);
		if(mAdVideoSurface.getVisibility () != View.GONE)
			mAdVideoSurface.setVisibility(View.GONE);
		adHandler.removeMessages(0);
		adHandler.removeMessages(2);
	}
    /**
     * Starts one ad on the ad surface and records its phase. From here the countdown decides when
     * onAdComplete runs.
     */
    private void playAd(VideoDetail adDetail, String adId, STATE adType) {
        isPlayingAd = true;
        // An ad without an address is skipped through onAdComplete, which moves to the next ad or
        // back to the programme.
        if (adDetail.getDemand_url() == null || TextUtils.isEmpty(adDetail.getDemand_url().get(0))) {
        		Toast.makeText(VideoView_Movie.this, "广告播放地址不存在", Toast.LENGTH_LONG).show();
        		onAdComplete();
        		return;
        }
        // Ads always use http and their first listed rate; the programme's playmode and playRate
        // do not apply.
        String adPlayRate = "normal";
        if (adDetail.getRate_list() != null
                && adDetail.getRate_list().size() > 0) {
       	 adPlayRate = adDetail.getRate_list().get(0);
        }
        Uri.Builder builder = Uri.parse(adDetail.getDemand_url().get(0)).buildUpon();
        builder.appendQueryParameter("playtype", "demand");
        builder.appendQueryParameter("protocol", "http");
        builder.appendQueryParameter("accesstoken", Config.access_token);
        builder.appendQueryParameter("programid", adId);
        builder.appendQueryParameter("playtoken", adDetail.getPlay_token());
        builder.appendQueryParameter("verifycode", Config.deviceid+"");
        if(!adPlayRate.equals("normal"))
       	 builder.appendQueryParameter("rate", adPlayRate);
        String adPlayUrl = builder.build().toString();
        System.out.println("adPlayUrl:  " + adPlayUrl);
	stopLoading();
        updateAdInfo();
        if(mAdVideoSurface.getVisibility() != View.VISIBLE)
       	 mAdVideoSurface.setVisibility(View.VISIBLE);
        mAdVideoSurface.setVideoURI(Uri.parse(adPlayUrl), 3);
        // playState takes the ad's phase so that onAdComplete and hasNextAd know which insert
        // point is running.
        if (playState != adType)
       	 playState = adType;
        // The shared play state is set as play() sets it, with 3 for lookback and 4 for on-demand.
        if (type == 3) {
       	 UserActionParam.playstate = 3;
       	 UserActionParam.id =  video_id;
        } else {
       	 UserActionParam.playstate = 4;
       	 UserActionParam.id =  video_id;
        }
    }
    /**
     * Runs when an ad's time is up, its detail fails, it has no address, or it is skipped.
     */
    private void onAdComplete() {
    	isPlayingAd = false;
    	System.out.println("adplayer,onCompletion:" + playState);
    	// Another ad at the same insert point plays next, and the index moves forward before its
    	// detail is fetched.
    	if(hasNextAd(playState)) {
    		String adId = mVideoAdList.list.get(currentAdIndex+1).adid;
			currentAdIndex = currentAdIndex + 1;
			getAdDetail(playState, adId);
    	} else {
			destoryAdPlayer();
			if(playState == STATE.ad_before) {
				// After the pre-roll, mid-rolls stay deferred for 5 more seconds until this
				// message clears skipMid. The programme starts with jumpAd, so the ad list is not
				// fetched again.
				adHandler.sendEmptyMessageDelayed(HANDLER_AD_INTERVAL, 5000);
	    		if(type == 3) {
	    			getSeriesPlayInfo(true, true, true);
	    		} else {
	    			getMovieSeriesPlayInfo(true, true);
	    		}
			}
    		if(playState == STATE.ad_after) {
    			// The title ends after its last post-roll, and the index goes back to the start of
    			// the list.
    			onPlayEnd();
    			currentAdIndex = 0;
    		}
    		
			if(playState == STATE.ad_middle) {
				// Pairs with the doPauseResume in onPlayAd. The play info is then fetched again
				// without ads, and the prepared listener seeks to the offtime saved when the
				// mid-roll began.
				mMediaController.doPauseResume();
	    		if(type == 3) {
	    			getSeriesPlayInfo(true, true, true);
	    		} else {
	    			getMovieSeriesPlayInfo(true, true);
	    		}
			}
    	}
    }
	/**
	 * True when the next ad in the sorted list shares the current phase's insert point: "0" for
	 * pre-roll, "-1" for post-roll, and the current ad's own insert_time for a mid-roll. The last
	 * index always gives false.
	 */
	private boolean hasNextAd(STATE playState) {
		boolean result = false;
		if(playState == STATE.ad_before) {
			if(currentAdIndex<mVideoAdList.list.size()-1 && (mVideoAdList.list.get(currentAdIndex+1).insert_time.equals("0"))) {
				result = true;
			}
		}else if(playState == STATE.ad_after) {
			if(currentAdIndex<mVideoAdList.list.size()-1 && (mVideoAdList.list.get(currentAdIndex+1).insert_time.equals("-1"))) {
				result = true;
			}
		}else if(playState == STATE.ad_middle) {
			String insert_time = mVideoAdList.list.get(currentAdIndex).insert_time;
			if(currentAdIndex<mVideoAdList.list.size()-1 && (mVideoAdList.list.get(currentAdIndex+1).insert_time.equals(insert_time))) {
				result = true;
			}
		}
		return result;
	}
	/**
	 * On-demand twin of getSeriesList, with the same reordering and removal of adjacent duplicates
	 * but at most 300 entries. A missing response shows reminder 4 without a toast.
	 */
	private void getMovieSeriesList() {
        startLoading();

        if (TextUtils.isEmpty(series_id))
        {
	    Toast.makeText(VideoView_Movie.this, "获取电影剧集失败", Toast.LENGTH_SHORT).show();
        }

        String connectUrl = Config.SERVER_SLAVE + "media/series/get_info";
        RequestParams params = new RequestParams();
        params.put("accesstoken", Config.access_token);
        params.put("seriesid", series_id);
        params.put("pageidx", "1");
        params.put("pagenum", "300");
        params.put("postersize", "246x138");
        params.put("deviceid", Config.deviceid+"");
        JSONApiHelper.callJSONAPI(this, JSONApiHelper.CallbackType.ForceUpdate, connectUrl, params, new JSONApiHelper.StringResponseListener() {
	    @Override
            public void onResponse(String content) {
                if (content != null) {
        	    	 Gson gson = new GsonBuilder().create();
        	    	 mSeriesInfoData = gson.fromJson(content, SeriesInfoListObject.class);
        	    	 List<SeriesInfoListObject.SeriesInfoListItem> video_list = mSeriesInfoData.getVideo_list();
        	       	 if (video_list != null && video_list.size() > 0 && video_list.get(0).getSeries_idx().length() >= 8 && video_list.size() > 1
        	       			 && Long.parseLong(video_list.get(0).getSeries_idx()) <Long.parseLong(video_list.get(1).getSeries_idx())) {
        	       		 Collections.reverse(video_list);
        	       	 }
        	       	/*
	        	       	剧集去重
        	       	*/
        	       	if(video_list != null && video_list.size() >= 2) {
            	       		for (int i = 1; i < video_list.size(); i++) {
            	       			if(video_list.get(i).getPlayShowEvent_idx().equals(video_list.get(i-1).getPlayShowEvent_idx())) {
            	       				video_list.remove(i);
            	       				i--;
            	       			}
            	       		}
  
    	        	       	for(SeriesInfoListObject.SeriesInfoListItem sd : video_list) {
    	        	       		if(sd.getSeries_idx().equals(mSeriesInfoData.getLast_viewed_idx())) {
    	        	       			last_viewed_idx = video_list.indexOf(sd);
    	        	       		}
	    	             	 }
        	       	}

        	       	if(mSeriesInfoData != null && mSeriesInfoData.getSeries_num() > 1) {
        	       		nextButton.setTag("1");
        	       		epizodeButton.setTag("1");
        	       	} else {
        	       		nextButton.setTag("0");
        	       		epizodeButton.setTag("0");
        	       	}
		       getMovieSeriesItem();
                } else {
		   showRemindFragment(4);
                }
	    }
        });
    }
    /**
     * Second step of the on-demand chain: with a known video id the play info follows directly,
     * otherwise the entry at last_viewed_idx is chosen first.
     */
    private void getMovieSeriesItem() {
        startLoading();

        if (!TextUtils.isEmpty(video_id)) {
            getMovieSeriesPlayInfo(true);
        }
        else
        {			
            List<SeriesInfoListObject.SeriesInfoListItem> eventList = mSeriesInfoData.getVideo_list();
            if (eventList == null || eventList.size() <= 0) {				
	           	 Toast.makeText(VideoView_Movie.this, "电影剧集未发现该电影", Toast.LENGTH_SHORT).show();
	           	 return;
            }
            
            System.out.println("last_viewed_idx: " + last_viewed_idx);
            // The last viewed entry becomes the one to play; when none matched, this is entry 0.
            video_id = eventList.get(last_viewed_idx).getVideo_id();
            if(action_param != -1)
            	postUserAction(1, action_param+"", 0);
            getMovieSeriesPlayInfo(true);
            
        }
    }
    /**
     * Plays with ads allowed.
     */
    private void getMovieSeriesPlayInfo(boolean useDefaultRate) {
        getMovieSeriesPlayInfo(useDefaultRate, false);
    }

    TextView favoriteTextView;
    TextView shareTextView;
    TextView downloadTextView;
    TextView homeseeTextView;
    TextView up_icon;//点赞
    MergeAdapter mergeAdapter;
    ExpandCollapseAnimation mExpandCollapseAnim;
    ProgramAdapter recommendAdapter;//推荐

    boolean isFirstTimeShowFullscreen;
    private boolean isAnimating = false;
    /**
     * On-demand play-info step. Unlike the lookback step, it decides access from is_purchased
     * instead of the play token and always shows the loading view.
     */
    private void getMovieSeriesPlayInfo(final boolean useDefaultRate, final boolean jumpAd) {

        if(playState != STATE.movie){
            destoryAdPlayer();
        }
        startLoading();
        String url = Config.SERVER_SLAVE + "media/video/get_info" + "?accesstoken=" + Config.access_token + "&videoid="
                + video_id + "&verifycode=" + Config.deviceid;
        JSONApiHelper.callJSONAPI(this, JSONApiHelper.CallbackType.NoCache, url, null, new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String content) {
                if (content != null) {
                    Gson gson = new Gson();
                    mVideo = gson.fromJson(content, VideoDetail.class);
                    if (mVideo != null && mVideo.getRet() == 0) {
                        // A pending resume position is kept; only 0 takes the server off_time.
                        if (offtime == 0){
                            offtime = mVideo.getOff_time();
                        }
                        rateList = mVideo.getRate_list();
                        if(useDefaultRate){
                           playRate = "normal";
                            if(rateList != null && rateList.size() > 0){
                                playRate = rateList.get(0);
                            }
                        }else if(!TextUtils.isEmpty(lastPlayRate) && !playRate.equals(lastPlayRate)){
                            offtime = breakPoint;
                          lastPlayRate = "";
                        }
                        setRateButtonText();
                        markInfo = null;
                        // Marks are reshaped the same way as for lookback events.
                        if (mVideo.getMark_info() != null) {
                            String marks = mVideo.getMark_info();
                            marks = marks.substring(9);
                            marks = "\"mark_list\"" + marks;
                            marks = "{" + marks + "}";
                            Gson gsonMark = new Gson();
                            markInfo = gsonMark.fromJson(marks, MarkInfo.class);
                        }
                        isFavorite = mVideo.getIs_favourite() == 0 ? false : true;
                        if (isFavorite) {
                            favoriteTextViewFullScreen.setText(getResources().getString(R.string.icon_detail_favorite_selected));
                            favoriteTextViewFullScreen.setTextColor(getResources().getColor(Config.currentThemeColorId));
                        } else {
                            favoriteTextViewFullScreen.setText(getResources().getString(R.string.icon_detail_favorite_unselected));
                            favoriteTextViewFullScreen.setTextColor(Color.parseColor("#FFFFFF"));
                        }
                        initListView();
                        // Trial mode is switched off first and set again only on the trial path
                        // below.
                        mMediaController.setTryWatch(false,0);
                        if (Config.islogin <= 0) {
                            showRemindFragment(1);
                        }else if(mVideo.getIs_purchased() == 0){
                            // An unbought title plays from 0 as a trial, without ads, when the
                            // try_watch preference is 0, and the controller gets the trial flag
                            // and length. Otherwise the login or purchase reminder shows.
                            if(preferences.getInt("try_watch", 1)==0 ){
                                offtime = 0;
                                Toast.makeText(VideoView_Movie.this, "该片为付费电影，您可免费试看"+mVideo.getFree_trial_time()+"秒", 5000).show();
                                mMediaController.setTryWatch(true,mVideo.getFree_trial_time());
                                playMovieSeriesItem(mVideo.getDemand_url().get(0), mVideo.getPlay_token());
                            }
                            else{
                                if(Config.islogin <= 0) {
                                    showRemindFragment(1);
                                }else {
                                    showRemindFragment(3);
                                }
                            }
                        }else{
                            Log.d(TAG, "jump ad:"+jumpAd+"-ad_need:"+mVideo.getAd_needed()+"is_open:"+preferences.getInt("video_ad", 1));
                            // Same ad rule as for events: video_ad preference 1, no jumpAd and
                            // ad_needed 1.
                            if(preferences.getInt("video_ad", 1) == 1 && !jumpAd && mVideo.getAd_needed() == 1){
                                Log.d(TAG, "start to getAdList");
                                getAdListByProgramId(false);
                            }else{
                                playMovieSeriesItem(mVideo.getDemand_url().get(0), mVideo.getPlay_token());
                            }
                        }
                    } else {
                        System.err.println("----getMovieSeriesPlayInfo,,,null");
                    }
                } else {
                    showRemindFragment(4);
                }
            }
        });
    }
    /**
     * Builds the on-demand address; an empty url builds and plays nothing. The login check has
     * already happened in the play-info step, so only the network check remains.
     */
    private void playMovieSeriesItem(String url, String playtoken) {
        if (!TextUtils.isEmpty(url)) {
            Uri.Builder builder = Uri.parse(url).buildUpon();
            builder.appendQueryParameter("playtype", "demand");
            if(playmode == 0){
                builder.appendQueryParameter("protocol", "http");
            }else{
                builder.appendQueryParameter("protocol", "hls");
            }

            builder.appendQueryParameter("accesstoken", Config.access_token);
            builder.appendQueryParameter("programid", video_id);
            builder.appendQueryParameter("playtoken", playtoken);
            builder.appendQueryParameter("verifycode", "" + Config.deviceid);
            if(!playRate.equals("normal")){
                builder.appendQueryParameter("rate", playRate);
            }
            playUrl = builder.build().toString();
            System.out.println("playurl:  " + url);
            checkNetWork(playUrl);
        }

    }
    /**
     * Creates a fresh MergeAdapter for each title, so rows of the previous title vanish. Rows are
     * added in this order: tool bar, episodes, description and posters, recommendation header and
     * list, then the comment area. The recommendation and comment adapters fill when their calls
     * return.
     */
    private void initListView() {
        mergeAdapter = new MergeAdapter();
        showToolBar();
        getEventTVShow();

        if (type == 3)
            getEventDetail(video_id);
        else {
            getMovieDetail(video_id);
        }
        addHeader("推荐", 103, false);
        recommendAdapter = new ProgramAdapter(this, new ArrayList<>());
        mergeAdapter.addAdapter(recommendAdapter);
        getRecommend(video_id);
        showComments(video_id);
        mListView.setAdapter(mergeAdapter);
    }

    private void checkCommentViewVisible() {
        if(up_icon!=null && mExpandCollapseAnim!=null && !isAnimating){
            Rect rect = new Rect();
            up_icon.getGlobalVisibleRect(rect);
            System.out.println("rect:"+rect.toString());
        if(rect.top!=0 && (rect.bottom - rect.top) >= Config.sp2px(50)){
            if(commentPopview.getVisibility() != View.VISIBLE){
                mExpandCollapseAnim.setType(0);
                commentPopview.startAnimation(mExpandCollapseAnim);
            }

        }else{
            if(commentPopview.getVisibility() == View.VISIBLE){
                mExpandCollapseAnim.setType(1);
                commentPopview.startAnimation(mExpandCollapseAnim);
            }

        }
        }
    }

    /**
     * Reads mEvent or mVideo by type, so it runs only after a play-info response has set them. The
     * title goes both to the player's name and to the tool bar. The unselected favourite is dark
     * here and white on the full-screen bar.
     */
    private void showToolBar() {
        View hView = LayoutInflater.from(this).inflate(R.layout.block_details_buttons, mListView, false);
        favoriteTextView = (TextView) hView.findViewById(R.id.add_favorite);
        Icon.applyTypeface(favoriteTextView);
        favoriteTextView.setOnClickListener(buttonListener);
        shareTextView = (TextView) hView.findViewById(R.id.add_share);
        Icon.applyTypeface(shareTextView);
        shareTextView.setVisibility(View.GONE);
        shareTextView.setOnClickListener(buttonListener);
        downloadTextView = (TextView) hView.findViewById(R.id.add_download);
        Icon.applyTypeface(downloadTextView);
        downloadTextView.setVisibility(View.GONE);
        downloadTextView.setOnClickListener(buttonListener);
        homeseeTextView = (TextView) hView.findViewById(R.id.add_homedsee);
        Icon.applyTypeface(homeseeTextView);
        homeseeTextView.setVisibility(View.GONE);
        homeseeTextView.setOnClickListener(buttonListener);
        if (isFavorite) {
            favoriteTextView.setText(getResources().getString(R.string.icon_detail_favorite_selected));
            favoriteTextView.setTextColor(getResources().getColor(Config.currentThemeColorId));
        } else {
            favoriteTextView.setText(getResources().getString(R.string.icon_detail_favorite_unselected));
            favoriteTextView.setTextColor(Color.parseColor("#323232"));
        }
        if (type == 3) {
            if (mEvent.getEvent_idx().length() >= 8) {
                mName.setText(mEvent.getEvent_name() + "  " + mEvent.getPlayShowEvent_idx());
                ((TextView) hView.findViewById(R.id.add_name)).setText(mEvent.getEvent_name() + "  "
                        + mEvent.getPlayShowEvent_idx());
            } else {
                mName.setText(mEvent.getEvent_name());
                ((TextView) hView.findViewById(R.id.add_name)).setText(mEvent.getEvent_name());
            }
        } else {
            mName.setText(mVideo.getVideo_name());
            ((TextView) hView.findViewById(R.id.add_name)).setText(mVideo.getVideo_name());
        }
        mergeAdapter.addView(hView);
    }
    /**
     * 显示全屏播放
     */
    void showFullscreenPlayer(int screenOrientation) {
        // Ignored while the seek bar is being dragged. The requested orientation is stored in the
        // orientation field, which the other switches compare against.
        if(!mMediaController.isDraging()){
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setRequestedOrientation(screenOrientation);
            orientation = screenOrientation;

            mListView.setVisibility(View.GONE);
            View videoWrap = findViewById(R.id.video_wrap);
            ViewGroup.LayoutParams lp = videoWrap.getLayoutParams();
            // The video wrap fills the screen while the detail list is hidden.
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            videoWrap.setLayoutParams(lp);
            mMediaController.setOrientation(MediaController.LANDSCAPE);

            ViewGroup.LayoutParams params = controllerBottom.getLayoutParams();
            params.height = getResources().getDimensionPixelSize(R.dimen.videoview_control_bottom_fullscreen);
            controllerBottom.setLayoutParams(params);
            // During the programme the controller is shown again, for much longer while a reminder
            // is visible. During an ad only the ad back button is shown.
            if(playState == STATE.movie){
                mMediaController.hide();
                mMediaController.show();
                if(remindView.getVisibility()  == View.VISIBLE){
                    mMediaController.show(36000);
                }
            }else{
                mMediaController.hide();
                adBack.setVisibility(View.VISIBLE);
            }

            fullScrrenButtonOfPortalScreen.setVisibility(View.GONE);
            fullScrrenButton.setVisibility(View.VISIBLE);
            pushScreenButton.setVisibility(View.VISIBLE);
            rateButton.setVisibility(View.VISIBLE);
            controllerTopView.setVisibility(View.VISIBLE);
            // The episode button follows the tag set by the series call: "1" when the series has
            // more than one entry.
            if(epizodeButton.getTag().toString().equals("1")){
                epizodeButton.setVisibility(View.VISIBLE);
            }else {
                epizodeButton.setVisibility(View.GONE);
            }
            // The seek help dialog, kind 9, opens the first time full screen is entered, and the
            // preference records that it has been shown.
            isFirstTimeShowFullscreen = preferences.getBoolean("show_full_screen", true);
            if(isFirstTimeShowFullscreen){
                mMediaController.hide();
                this.switchFragment(9);
                preferences.edit().putBoolean("show_full_screen", false).commit();
            }

        }

    }

    /**
     * Returns to the portrait layout with the detail list. Open dialogs are closed on the way.
     */
    void showPortraitPlayer() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The seek help dialog is closed even when the switch itself is refused below.
        DialogFragment f0 = (DialogFragment) getSupportFragmentManager().findFragmentByTag("9");
        if(f0 != null){
            f0.dismiss();
            isFirstTimeShowFullscreen = false;
        }
        // Refused while the seek bar is dragged or the controller is locked.
        if(!mMediaController.isDraging() && !mMediaController.isLocking()){
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setRequestedOrientation(1);
            orientation = 1;

            mMediaController.setOrientation(MediaController.PORTRAIT);
            mListView.setVisibility(View.VISIBLE);
            View videoWrap = findViewById(R.id.video_wrap);
            ViewGroup.LayoutParams lp = videoWrap.getLayoutParams();
            lp.height = getResources().getDimensionPixelSize(R.dimen.frag_sub_program_list_video_height);
            videoWrap.setLayoutParams(lp);

            ViewGroup.LayoutParams params = controllerBottom.getLayoutParams();
            params.height = getResources().getDimensionPixelSize(R.dimen.videoview_control_bottom);
            controllerBottom.setLayoutParams(params);
            if(playState == STATE.movie){
                mMediaController.hide();
                mMediaController.show();
            }else{
                mMediaController.hide();
                adBack.setVisibility(View.GONE);
            }
            // Every visible DialogFragment is dismissed, because those dialogs are opened from the
            // full-screen controls.
            if(getSupportFragmentManager().getFragments() != null){
                int size = getSupportFragmentManager().getFragments().size();
                System.out.println("DialogFragmentsize:"+size);
                for(int count=0;count<size;count++){
                    Fragment fragment = getSupportFragmentManager().getFragments().get(count);
                    if(fragment != null && fragment instanceof  DialogFragment){
                        DialogFragment f = (DialogFragment) fragment;
                        if(f != null && f.isVisible()){
                            f.dismiss();
                            System.out.println("count:"+count+"   tag:"+f.getTag());
                        }
                    }
                }
            }
            fullScrrenButtonOfPortalScreen.setVisibility(View.VISIBLE);
            pushScreenButton.setVisibility(View.GONE);
            fullScrrenButton.setVisibility(View.GONE);
            rateButton.setVisibility(View.GONE);
            controllerTopView.setVisibility(View.GONE);
            screenShotButton.setVisibility(View.GONE);
            // The pause ad and its close and corner views are hidden in portrait.
            if(ad_pause_switcher.getVisibility() == View.VISIBLE){
                ad_pause_switcher.setVisibility(View.GONE);
                ad_close.setVisibility(View.GONE);
                ad_angle.setVisibility(View.GONE);

            }
        }

    }
    /**
     * 显示加载提示
     */
    private void startLoading() {
        // The loading fragment shares remind_fragmentholder with the reminders and replaces any
        // reminder shown there.
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.remind_fragmentholder);
        remindView.setVisibility(View.VISIBLE);
        mMediaController.hide();
        PlayLoadingFragment fragment = null;
        if(f != null && f instanceof PlayLoadingFragment){
            fragment = (PlayLoadingFragment) f;
        }else{
            fragment = new PlayLoadingFragment();
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.remind_fragmentholder, fragment).commitAllowingStateLoss();
    }

    /**
     * 隐藏加载提示
     */
    private void stopLoading() {
        // Acts only when the loading fragment is in the holder, so a reminder shown in the
        // meantime stays visible.
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.remind_fragmentholder);
        if(f != null && f instanceof PlayLoadingFragment){
            if(remindView.getVisibility() == View.VISIBLE){
                getSupportFragmentManager().beginTransaction().remove(f);
                remindView.setVisibility(View.INVISIBLE);
                mMediaController.hide();
            }
        }
    }
    /**
     * The header is added even when the id or the event is missing.
     */
    void getEventDetail(String id) {
        addHeader("剧情和剧照", 102, true);
        if (TextUtils.isEmpty(id) || mEvent == null)
            return;
        View info = LayoutInflater.from(this).inflate(R.layout.block_details_info, mListView, false);
        final TextView textview = (TextView) info.findViewById(R.id.video_content);
        final TextView drop = (TextView) info.findViewById(R.id.drop_icon);
        Icon.applyTypeface(drop);
        textview.setTag("1");
        // Leading and trailing blanks are trimmed, and pairs of full-width spaces are removed.
        String text = mEvent.getDesc().trim().replace("　　", "");
        if (TextUtils.isEmpty(text))
            textview.setText("剧情： 暂无");
        else
            textview.setText("剧情： " + text);
        // post runs after layout, so getLineCount is known. Text of four lines or more is cut to
        // four with a toggle; the tag holds "1" when collapsed and "2" when expanded.
        textview.post(new Runnable() {

            @Override
            public void run() {
                final int lines = textview.getLineCount();
                View.OnClickListener linelistener = new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (textview.getTag().equals("1")) {
                            textview.setMaxLines(lines);
                            drop.setText(R.string.icon_up);
                            textview.setTag("2");
                        } else {
                            textview.setMaxLines(4);
                            drop.setText(R.string.icon_down);
                            textview.setTag("1");
                        }
                    }
                };
                if (lines >= 4) {
                    textview.setMaxLines(4);
                    drop.setVisibility(View.VISIBLE);
                    textview.setOnClickListener(linelistener);
                    drop.setOnClickListener(linelistener);
                } else
                    drop.setVisibility(View.GONE);

            }
        });

        ViewPager mViewpage = (ViewPager) info.findViewById(R.id.pager);
        mViewpage.setAdapter(new PosterAdapter(getPosterData(8)));
        mergeAdapter.addView(info);

    }
    /**
     * Builds num frame addresses starting at 5% of the programme, one per 1% step. Lookback
     * example: start 1000 and end 3000 give a 20 s step, so frames are taken at 1100, 1120 and
     * onwards and named by that absolute second. On-demand example: a duration of 3600 gives 180,
     * 216 and onwards.
     */
    List<String> getPosterData(int num) {
        List<String> list = null;
        if (type == 3 && mEvent == null || type != 3 && mVideo == null) {
            return new ArrayList<String>();
        }
        list = new ArrayList<String>();

        double tt;
        String iFrameUrl;
        if (type == 3) {
            tt = 1.0 * (mEvent.getEnd_time() - mEvent.getStart_time()) / 100;
            iFrameUrl = mEvent.getIframe_url();
            for (int a = 0; a < num; a++) {
                long time = (long) (mEvent.getStart_time() + (a + 5) * tt);
                list.add(iFrameUrl + SeekPreviewHandler.FMT_FOLDER.format(new Date(time * 1000)) + "/" + time + ".jpg");
            }
        } else {
            tt = 1.0 * mVideo.getDuration() / 100;
            iFrameUrl = mVideo.getIframe_url();
            for (int a = 0; a < num; a++) {
                list.add(iFrameUrl + (long) ((a + 5) * tt) + ".jpg");
            }
        }
        if (list.size() <= 0)
            list = new ArrayList<String>();
        return list;
    }
    /**
     * Appends a section header to mergeAdapter and returns it. Labels 0, 103 and 104 never show
     * "more", and showmore false hides it too. Only 101, the series list, and 102, the posters
     * with 60 frames, react to a click.
     */
    private View addHeader(String name, final int label, boolean showmore) {
        View hView = LayoutInflater.from(this).inflate(R.layout.home_header, mListView, false);
        ((TextView) hView.findViewById(R.id.name)).setText(name);
        if (label == 0 || label == 103 || label == 104) {
            ((TextView) hView.findViewById(R.id.more)).setVisibility(View.GONE);
        } else {
            ((TextView) hView.findViewById(R.id.more)).setText(R.string.more_1);
        }
        if (!showmore)
            hView.findViewById(R.id.more).setVisibility(View.GONE);
        hView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (label == 101) {
                    // 获取更多数据

                    Intent intent = new Intent(VideoView_Movie.this, MyHomeActivity.class);
                    intent.putExtra("type", MyHomeActivity.Fragment_SERIES_LIST);
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", type);
                    bundle.putString("video_id", video_id);
                    bundle.putString("series_id", series_id);
                    bundle.putSerializable("seriesData", mSeriesInfoData);
                    intent.putExtra("datas", bundle);
                    startActivity(intent);
                }
                if (label == 102) {
                    // 显示全部剧情 海报
                    Intent intent = new Intent(VideoView_Movie.this, MyHomeActivity.class);
                    intent.putExtra("type", MyHomeActivity.Fragment_Poster);
                    Bundle bundle = new Bundle();
                    bundle.putStringArrayList("urls", (ArrayList<String>) getPosterData(60));
                    intent.putExtra("datas", bundle);
                    startActivity(intent);

                }

            }
        });
        mergeAdapter.addView(hView);
        return hView;
    }

	PopupWindow popupWindow;
	TextView up_text;
	TextView down_icon;//被踩
	TextView down_text;
	private CommentListObject commentResponse = null;
	private String addselfId = "";
	private float mDownX;
	private float mDownY;
	private int operation = 0;
	TVShowAdapter tvShowAdapter;//选集
	private CommentAdapter commentAdapter;
	/**
	 * Adds the episode block only when the series has more than one entry. If the first or last
	 * entry has an index of eight or more characters, a horizontal card pager is used. Otherwise a
	 * series of up to ten shows a numbered grid and a larger one shows tabs of ten.
	 */
	void getEventTVShow(){
	
		if (mSeriesInfoData != null && mSeriesInfoData.getVideo_list() != null && mSeriesInfoData.getVideo_list().size() > 1) {
			List<SeriesInfoListObject.SeriesInfoListItem> list = mSeriesInfoData.getVideo_list();
			if(list.get(0).getSeries_idx().length() >= 8 || list.get(list.size() - 1).getSeries_idx().length() >= 8){
				addHeader("选期", 101, true);
				View hView = LayoutInflater.from(this).inflate(R.layout.home_viewpager_with_circle_indicator,	mListView, false);
				ViewPager tvShowPager = (ViewPager) hView.findViewById(R.id.pager);
				ViewGroup.LayoutParams params = tvShowPager.getLayoutParams();
				
				params.height =(int) Config.dp2px(115);
				tvShowPager.setLayoutParams(params);
				CirclePageIndicator tvShowIndicator = (CirclePageIndicator) hView.findViewById(R.id.indicator);
				tvShowIndicator.setVisibility(View.GONE);
				MovieShowAdapter adapter = new MovieShowAdapter(list);
				tvShowPager.setAdapter(adapter);
				
				// 根据当前播放的集数,定位到该显示的位置
				int currentIndex = list.size();
				// currentIndex starts at list.size(), which means no match, so the pager stays at
				// its first card when the playing event is not found or mEvent is null.
				for (int i = 0; i < list.size(); i++) {
					if(mEvent != null && mEvent.getEvent_idx().equals(list.get(i).getSeries_idx())){
						currentIndex = i;
						break;
					}			
				}
				if(currentIndex >= 0 && currentIndex < list.size()){
					tvShowPager.setCurrentItem(currentIndex);
				}
				
				mergeAdapter.addView(hView);
				return;
				
			}			
			addHeader("剧集",104,false);
			
			// The grid is used for series of up to ten entries, judged by series_num rather than
			// by the list size.
			if(mSeriesInfoData.getSeries_num() <= 10){
				tvShowAdapter = new TVShowAdapter(this, list);
				mergeAdapter.addAdapter(tvShowAdapter);
			}else{
				View hView = LayoutInflater.from(this).inflate(R.layout.home_viewpager_with_tab_indicator,	mListView, false);
				ViewPager viewPager = (ViewPager) hView.findViewById(R.id.viewpager);		
				TabPageIndicator indicator = (TabPageIndicator) hView.findViewById(R.id.indicator);
				int max = Integer.parseInt(list.get(list.size()-1).getSeries_idx());
				System.out.println("max:  " + max);
				TypePagerAdapter adapter = new TypePagerAdapter(list, max);
				viewPager.setAdapter(adapter);
				indicator.setViewPager(viewPager);
				int currentIndex = 0;
				// The current tab is the episode index divided by ten: index 23 opens tab 2,
				// titled 21-30.
				if(type == 3)
					currentIndex = Integer.parseInt(mEvent.getEvent_idx()) / 10;
				else
					currentIndex = Integer.parseInt(mVideo.getVideo_idx()) / 10;
				viewPager.setCurrentItem(currentIndex);
				mergeAdapter.addView(hView);
			}
			
		}

	};
	//进入热点
	private void setEnter(){
		// Reports entering the programme. addselfId is set only when the response arrives, and it
		// is the id that setExit later reports.
		System.out.println("~~~~~setEnter~~~~~");
		String url = Config.SERVER_SLAVE + "homed/program/enter" 
				+ "?accesstoken=" + Config.access_token 
				+ "&programid=" + video_id ;
		JSONApiHelper.callJSONAPI(this,JSONApiHelper.CallbackType.NoCache, url, null,new JSONApiHelper.StringResponseListener() {
			@Override
			public void onResponse(String content) {
				Log.i(TAG, "setEnter:" + content);
				addselfId = video_id ;
			}
		});
	}
	//离开热点
	private void setExit(){
		// Does nothing unless setEnter's response has recorded an id, and clears the id once the
		// exit call returns, so each enter is followed by at most one exit.
		System.out.println("~~~~~setExit~~~~~");
		if(!TextUtils.isEmpty(addselfId)){
		    String url = Config.SERVER_SLAVE + "homed/program/exit"
					+ "?accesstoken=" + Config.access_token
					+ "&programid=" + addselfId;
			JSONApiHelper.callJSONAPI(this,JSONApiHelper.CallbackType.NoCache, url, null,new JSONApiHelper.StringResponseListener() {
				@Override
				public void onResponse(String content) {
					Log.i(TAG, "setExit:" + content);
					addselfId = "";											
				}
			});
		}
	}

	/**
	 * Adds a spacer head, the praise bar and an empty comment adapter, in that order, then starts
	 * the comment request.
	 */
	void showComments(String id){
		View view = LayoutInflater.from(this).inflate(R.layout.hfreelistviewhead, null);
		mergeAdapter.addView(view);
		view = LayoutInflater.from(this).inflate(R.layout.view_praise, mListView, false);
		showPraise(view);
		mergeAdapter.addView(view);
		mergeAdapter.addAdapter(commentAdapter = new CommentAdapter(this, new ArrayList<CommentChild>()));
		getCommentList(id);
	}
	/**
	 * Fetches up to 500 comments of the title, newest first by the asc=0 parameter, and rebuilds
	 * the reply tree.
	 */
	private void getCommentList(String id) {
		String url = Config.SERVER_SLAVE + "score/get_history_comment" 
				+ "?accesstoken=" + Config.access_token 
				+ "&id=" + id 
				+ "&deleteflag=2&pageidx=1&pagenum=500&asc=0";
		JSONApiHelper.callJSONAPI(MobileApplication.sApp, JSONApiHelper.CallbackType.ForceUpdate, url, null, new JSONApiHelper.StringResponseListener() {
			@Override
			public void onResponse(String content) {
				if (content != null) {
					Gson gson = new GsonBuilder().create();
					List<CommentChild> firstCommentList = new ArrayList<CommentChild>();
					List<CommentChild> secondCommentList = new ArrayList<CommentChild>();
					List<CommentChild> threeCommentList = new ArrayList<CommentChild>();
					// Comments are sorted into three levels by splitting quote_comment on "|":
					// empty for the top level, one part for a reply to a top comment, two parts
					// for a reply to a reply. The first part is the direct parent's comment_id:
					// "12" hangs under top comment 12, "34|12" under reply 34. Entries with more
					// parts, and replies whose parent is not found, are not shown.
					commentResponse = gson.fromJson(content, CommentListObject.class);
					// 将原数据修改下格式
					if (commentResponse.getComment_list() != null) {
						for (CommentListObject.CommentListItem item : commentResponse.getComment_list()) {
							CommentChild comment = new CommentChild();
							comment.setCommentInfo(item);
							if(TextUtils.isEmpty(item.getQuote_comment())){
								firstCommentList.add(comment);
								comment.setParent(null);//第一级评论的父评论是null
								
							}else if(item.getQuote_comment().split("\\|").length == 1){
								secondCommentList.add(comment);
								
							}else if(item.getQuote_comment().split("\\|").length == 2){
								threeCommentList.add(comment);
								
							}
						}
						//生成第二级与第三级的关系
						for (CommentChild childTwo : threeCommentList) {
							for (CommentChild childOne : secondCommentList) {
								if(childTwo.getCommentInfo().getQuote_comment().split("\\|")[0].equals("" + childOne.getCommentInfo().getComment_id())){
									if(childOne.getChildren() == null)
										childOne.setChildren(new ArrayList<CommentChild>());
									childOne.getChildren().add(childTwo);
									childTwo.setParent(childOne);//记录他的父评论
									break;
								}
							}
						}
						//生成第一级与第二级的关系
						for (CommentChild childOne : secondCommentList) {
							for (CommentChild parent : firstCommentList) {
								if(childOne.getCommentInfo().getQuote_comment().split("\\|")[0].equals("" + parent.getCommentInfo().getComment_id())){
									if(parent.getChildren() == null)
										parent.setChildren(new ArrayList<CommentChild>());
									parent.getChildren().add(childOne);
									childOne.setParent(parent);//记录他的父评论
									break;
								}
							}
						}
						// Only top-level comments enter the adapter; replies are drawn inside
						// their rows. The input hint shows the total plus one, for example 8 after
						// 7 comments.
						commentAdapter.setList(firstCommentList);
						((TextView)findViewById(R.id.input_comment)).setText("发表第" + (commentResponse.getTotal() + 1) + "条评论");
					}
				}
				
			}
		});
	}

	/**
	 * Tapping the comment bar opens a new comment window with no quoted comment.
	 */
	void initCommentPopview(){
		TextView icon = (TextView) findViewById(R.id.input_icon);
		Icon.applyTypeface(icon);
		commentPopview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				CommentPopupWindow window = new CommentPopupWindow(VideoView_Movie.this, video_id, null, commentListener);
				window.showAtLocation(mListView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				
			}
		});
	}
	/**
	 * Requests three recommendations for the title and shows only the first list of the response.
	 */
	void getRecommend(String id){
		String url = Config.SERVER_SLAVE + "recommend/get_recommend_by_id";
		RequestParams params = new RequestParams();
		params.put("accesstoken", Config.access_token);
		params.put("id",id);
		params.put("num", "3");
		params.put("sdsize", "246x138");
		params.put("hdsize", "246x138");
		params.put("vodsize", "246x138");
		params.put("appsize", "246x138");
		params.put("chnlsize", Config.CHANNEL_POSTER_SIZE);
		params.put("musicsize", "246x138");
		
		JSONApiHelper.callJSONAPI(this, JSONApiHelper.CallbackType.ForceUpdate, url, params, new JSONApiHelper.StringResponseListener() {
			@Override
			public void onResponse(String content) {
				if(content != null){
					
					Gson gson = new GsonBuilder().create();
					RecommendData response = gson.fromJson(content, RecommendData.class);
					if (response.getRecommendList() != null) {
						recommendAdapter.setList(response.getListByIndex(0));
					}
				}
			}
		});
	}
	/**
	 * Same description block as getEventDetail, built from mVideo. The text is collapsed only when
	 * it runs beyond four lines.
	 */
	void getMovieDetail(String id){
		addHeader("剧情和剧照",102, true);
		if(!TextUtils.isEmpty(id) && mVideo != null){
			View info = LayoutInflater.from(this).inflate(R.layout.block_details_info, mListView, false);
			final TextView textview = (TextView) info.findViewById(R.id.video_content);
			final TextView drop = (TextView) info.findViewById(R.id.drop_icon);
			Icon.applyTypeface(drop);
			String text = mVideo.getDesc().trim().replace("\u3000\u3000", "");
			textview.setTag("1");
			if(TextUtils.isEmpty(text))text = "剧情： 暂无";
			else text = "剧情： " + text;
			textview.setText(text);
			textview.post(new Runnable() {
				public void run() {
					final int lines = textview.getLineCount();
					View.OnClickListener linelistener = new View.OnClickListener() {
						public void onClick(View v) {
							if(textview.getTag().equals("1")){
								textview.setMaxLines(lines);
								drop.setText(R.string.icon_up);
								textview.setTag("2");
							}else{
								textview.setMaxLines(4);
								drop.setText(R.string.icon_down);
								textview.setTag("1");
							}
						}
					};
					if(lines > 4){
						textview.setMaxLines(4);
						drop.setVisibility(View.VISIBLE);
						textview.setOnClickListener(linelistener);
						drop.setOnClickListener(linelistener);
					}else{
						drop.setVisibility(View.GONE);
					}
					
				}
			});
			//viewPager
			ViewPager mViewpage = (ViewPager) info.findViewById(R.id.pager);
			PosterAdapter mAdapter = new PosterAdapter(getPosterData(8));
			mViewpage.setAdapter(mAdapter);
			
			mergeAdapter.addView(info);
		}
	}

	void showPraise(View view){
		View.OnClickListener listener = new View.OnClickListener(){
			public void onClick(View v){
				switch (v.getId()) {
				case R.id.up_icon:
				case R.id.up_text:
					setPraise(video_id,1);
					break;
					
				case R.id.down_icon:
				case R.id.down_text:
					setPraise(video_id,0);
					break;

				default:
					break;
				}
			}
		};
		up_icon = (TextView) view.findViewById(R.id.up_icon);
		up_text = (TextView) view.findViewById(R.id.up_text);
		down_icon = (TextView) view.findViewById(R.id.down_icon);
		down_text = (TextView) view.findViewById(R.id.down_text);
		Icon.applyTypeface(up_icon);
		Icon.applyTypeface(down_icon);
		up_icon.setOnClickListener(listener);
		up_text.setOnClickListener(listener);
		down_icon.setOnClickListener(listener);
		down_text.setOnClickListener(listener);
		
		// Clickability depends only on Config.islogin being negative; a value of 0 leaves the
		// buttons clickable.
		if(Config.islogin < 0){
			up_icon.setClickable(false);
			up_text.setClickable(false);
			down_icon.setClickable(false);
			down_text.setClickable(false);	
		}else{
			up_icon.setClickable(true);
			up_text.setClickable(true);
			down_icon.setClickable(true);
			down_text.setClickable(true);	
		}
		
		updatePraise();
	}
	/**
	 * my_praise_record 1 highlights up, 0 highlights down, and any other value, such as -1,
	 * highlights neither.
	 */
	private void updatePraise(){
		int isPraised = 0;
		if(type == 3){
			up_text.setText(mEvent.getShowPraise_num());
			down_text.setText(mEvent.getShowDegrade_num());
			isPraised = mEvent.getMy_praise_record();
		}else{
			up_text.setText(mVideo.getShowPraise_num());
			down_text.setText(mVideo.getShowDegrade_num());
			isPraised = mVideo.getMy_praise_record();
		}
		if(isPraised == 1){
			up_icon.setText(getResources().getString(R.string.icon_detail_up_selected));
			up_icon.setTextColor(getResources().getColor(Config.currentThemeColorId));
		}else if(isPraised == 0){
			down_icon.setText(getResources().getString(R.string.icon_detail_down_selected));
			down_icon.setTextColor(getResources().getColor(Config.currentThemeColorId));
		}
	}
	/**用来提交点播订购*/
	public  void post(String vodid, String targetid, int _type){	
		// Posts a purchase order as JSON. On ret 0 trial mode ends and the first returned url
		// plays with the new play token through the normal address builder; ret 9021 and 9022 only
		// log.
		System.out.println("in post-----------");
		String posturl = Config.SERVER_SLAVE + "feemanager/ordermanager/buy";
	    JSONObject para = new JSONObject();
		AsyncHttpClient mClient = new AsyncHttpClient();
		HttpEntity entity = null ;
		try{
			para.put("accesstoken", Config.access_token);
			para.put("targetid", targetid);
			para.put("programid", vodid);
			para.put("targettype", _type);
			para.put("deviceid",  Config.deviceid);
			entity = new StringEntity(para.toString(), "UTF-8");
			System.out.println("para: " + para.toString());
		} catch (JSONException e1) {
			e1.printStackTrace();
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		mClient.post(this,posturl, entity,"text/html", new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				try {
					Log.d(TAG, content);
					JSONObject buyinfo = new JSONObject(content);
					int ret = buyinfo.getInt("ret");
					if(ret == 9021 || ret == 9022){
						
						System.out.println("退出登录：  " + TAG + "   post");
						return;
					}else if(ret == 0){
						String playtoken = buyinfo.getString("play_token");
						mMediaController.setTryWatch(false,0);
						if(type == 3) playSeriesItem((String) buyinfo.getJSONArray("url").get(0), playtoken);
						else playMovieSeriesItem((String) buyinfo.getJSONArray("url").get(0), playtoken);		
					}else{
						Toast.makeText(VideoView_Movie.this, "购买失败", Toast.LENGTH_SHORT).show();
					}
		       
				} catch (JSONException e) {
					e.printStackTrace();
				}
				super.onSuccess(content);
			}		
		}); 
	}

	  /**
	   * Gestures apply only to the programme while no reminder or loading view is up; every event
	   * is consumed.
	   */
	  @Override  
      public boolean onTouchEvent(MotionEvent event){
		  if(remindView.getVisibility() == View.VISIBLE || mVideoSurface == null || playState != STATE.movie)
			  return true;
		  int screenWidth,screenHight;
		  screenWidth = Config.screenWidth;
		  screenHight = Config.screenHeight;
		  // Config holds portrait sizes, so width and height are swapped in full screen.
		  if(orientation != 1){
			  screenWidth = Config.screenHeight;
			  screenHight = Config.screenWidth;
		  }
	      switch (event.getActionMasked()) {
	        case MotionEvent.ACTION_DOWN: {
	          operation = 0;
	          mDownX = event.getX();
	          mDownY = event.getY();
	          break;
	        }
	        case MotionEvent.ACTION_MOVE: {
	    	  float deltaX = event.getX() - mDownX;
	          float deltaY = event.getY() - mDownY;
	          // The first move past the slop fixes the gesture until the finger lifts: mostly
	          // horizontal seeks, while vertical on the left half sets brightness and on the right
	          // half sets volume.
	          if (Math.abs(deltaX) > mSlop || Math.abs(deltaY) > mSlop) {
	            if (operation == 0) {
	              if (Math.abs(deltaX) >= Math.abs(deltaY)) {
	                operation = 1;
	              } else {
	                if (mDownX < screenWidth / 2) {
	                  operation = 2;
	                } else {
	                  operation = 3;
	                }
	              }
	              mMediaController.ShowMessage(operation);
	            } else {
	              if (operation == 1) {// 左右滑动快进
	                // Example with a screen height of 1080: a drag of 108 px upward gives a
	                // brightness change of 0.1 and a volume change of 0.15. A horizontal drag of
	                // 200 px passes 20 to showProgress.
	                mMediaController.showProgress(deltaX / 10.0f);
	              } else if (operation == 2) {
	                float percent = -deltaY / screenHight;
	                mMediaController.onBrightnessSlide(percent);
	              } else {
	                // 视频声音就不需要从0开始加，因为有内置的声音可以调节
	                float percent = (float) (-1.5 * deltaY / screenHight);
	                mMediaController.onVolumeSlide(percent);
	              }
	            }
	          }
	          break;
	        }

	        case MotionEvent.ACTION_UP:
	          if (operation != 0) {
	            mMediaController.DismissMessage(operation);
	          }
	          operation =  0;
	          break;
	      }
	      return true;
      }
	  /**
	   * Any rate other than the four named ones is shown as the original picture.
	   */
	  private void setRateButtonText(){
		  if(playRate.equals("shd")) rateButton.setText("超清");
		  else if(playRate.equals("hd")) rateButton.setText("高清");
		  else if(playRate.equals("sd")) rateButton.setText("标清");
		  else if(playRate.equals("ld")) rateButton.setText("流畅");
		  else rateButton.setText("原画");
		  
		  // Without offered rates, the button turns grey and stops taking clicks.
		  if(rateList == null || rateList.size() == 0){
			  rateButton.setClickable(false);
			  rateButton.setTextColor(getResources().getColor(R.color.gray));
		  }else{
			  rateButton.setClickable(true);
		  }
	  }
	  public void showAutoTip(String content){
			MessageDialog dialog = MessageDialog.getInstance(106, content);
			dialog.show(getSupportFragmentManager(), "autotipDialog");
	  }
	  
	/**
	 * A rate picked in the rate pop-up: the play info is fetched again for it without ads, and
	 * playback goes on at the current position (breakPoint, in seconds).
	 */
	View.OnClickListener selectRateListenner = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			popupWindow.dismiss();
			String rate;
			switch (v.getId()) {
			case R.id.shd:
				rate = "shd";
				break;
			case R.id.hd:
				rate = "hd";
				break;
			case R.id.sd:
				rate = "sd";
				break;
			default:
				rate = "ld";
				break;
			}
			if (rate.equals(playRate))
				return;
			lastPlayRate = playRate;
			playRate = rate;
			breakPoint = mVideoSurface.getCurrentPosition() / 1000;
			playUrl = null;
			if (type == 3)
				getSeriesPlayInfo(false, true, true);
			else
				getMovieSeriesPlayInfo(false, true);
		}
	};

	  /**
	   * Only rates offered by rateList are made visible, and the current one is selected. The
	   * window sits above the button by 30 dp per listed rate and closes by itself after 3 s.
	   */
	  private void showPopUp(View v) {
		  View popView = LayoutInflater.from(this).inflate(R.layout.pop_window, null,false);
		  popupWindow = new PopupWindow(popView,Config.screenHeight/8, ViewGroup.LayoutParams.WRAP_CONTENT);
		  popupWindow.setFocusable(true);
		  popupWindow.setOutsideTouchable(true);
		  popupWindow.setBackgroundDrawable(new BitmapDrawable());
		  TextView shd = (TextView) popView.findViewById(R.id.shd);
		  shd.setOnClickListener(selectRateListenner);
		  TextView hd = (TextView) popView.findViewById(R.id.hd);
		  hd.setOnClickListener(selectRateListenner);
		  TextView sd = (TextView) popView.findViewById(R.id.sd);
		  sd.setOnClickListener(selectRateListenner);
		  TextView ld = (TextView) popView.findViewById(R.id.ld);
		  ld.setOnClickListener(selectRateListenner);
		  if(rateList != null){
			  if(rateList.contains("shd")) shd.setVisibility(View.VISIBLE);
			  if(rateList.contains("hd")) hd.setVisibility(View.VISIBLE);
			  if(rateList.contains("sd")) sd.setVisibility(View.VISIBLE);
			  if(rateList.contains("ld")) ld.setVisibility(View.VISIBLE);
		  }
		  if(playRate.equals("shd")) shd.setSelected(true);
		  else if(playRate.equals("hd")) hd.setSelected(true);
		  else if(playRate.equals("sd")) sd.setSelected(true);
		  else if(playRate.equals("ld")) ld.setSelected(true);
		// 显示PopupWindow
		 int[] location = new int[2];
		 v.getLocationOnScreen(location);
		 popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, location[0], location[1] - (int)Config.dp2px(30 * rateList.size()));
		 v.postDelayed(new Runnable() {
			public void run() {
				popupWindow.dismiss();
			}
		}, 3000);
	  }

	/**
	 * Download-rate picker shown from the portrait tool bar, with the current rate preselected by
	 * the caller.
	 */
	private void showDialog(List<String> rateList2, int seletIndex) {

		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.dialog_mycenter);
		window.setGravity(Gravity.BOTTOM); // 此处可以设置dialog显示的位置
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		TextView ok = (TextView) window.findViewById(R.id.dialog_ok);
		TextView cancel = (TextView) window.findViewById(R.id.dialog_cancel);
		ok.setTextColor(getResources().getColor(Config.currentThemeColorId));
		cancel.setText("请选择缓存清晰度");
		final WheelView wheelView = (WheelView) window
				.findViewById(R.id.wheel_view);
		wheelView.setItems(rateList2);
		int position = seletIndex;
		wheelView.setSeletion(position);
		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.cancel();
				int selectRate = wheelView.getSeletedIndex();
				// An out-of-range wheel index falls back to the first rate.
				if (selectRate < 0 || selectRate >= rateList.size()) {
					selectRate = 0;
				}
				// The results 100, 1 and 2 each get a toast; any other result is silent.
				int result = LocalDownloadManager.getInstance().downloadMovie(
						video_id, rateList.get(selectRate));
				switch (result) {
				case 100:
					Toast.makeText(VideoView_Movie.this, "成功添加至缓存列表",
							Toast.LENGTH_SHORT).show();
					break;
				case 1:
					Toast.makeText(VideoView_Movie.this,
							"当前为非WIFI网络，请在设置中打开非WIFI网络下载权限",
							Toast.LENGTH_SHORT).show();
					break;
				case 2:
					Toast.makeText(VideoView_Movie.this, "请不要重复下载",
							Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
			}
		});
	}

	/**
	 * Final step for the main video: fresh listeners, the loading view off, then the address with
	 * mode 3 for http or 4 for hls, matching the protocol put into the address.
	 */
	public void play(String playUrl) {
		if (mVideoSurface != null)
			mVideoSurface.stopPlayback(0);
		if (mVideoSurface.getVisibility() != View.VISIBLE) {
			mVideoSurface.setVisibility(View.VISIBLE);
		}
		mVideoSurface.setOnPreparedListener(prepareListener);
		mVideoSurface.setOnErrorListener(errorListener);
		mVideoSurface.setOnCompletionListener(completeListener);
		stopLoading();
		if (playmode == 0) {
			mVideoSurface.setVideoURI(Uri.parse(playUrl), 3);
		} else {
			mVideoSurface
					.setVideoURI(Uri.parse(playUrl), 4);
		}
		// Lookback marks use event-relative time: the span is end minus start, and start is passed
		// as the offset. For example, start 1000 and end 4600 give a span of 3600 with offset
		// 1000. On-demand marks use the video duration with offset 0.
		// A title without marks clears those of the previous title.
		mMediaController.setMarkInfo(null, 0, 0);
		mSeekPreviewHandler.setMarkInfo(null);
		if (type == 3) {
			// markInfo is null when the title has no marks, so both branches check it first.
			if (markInfo != null && markInfo.getMark_list() != null
					&& markInfo.getMark_list().size() > 0) {
				mMediaController.setMarkInfo(markInfo, mEvent.getEnd_time()
						- mEvent.getStart_time(), mEvent.getStart_time());
				mMediaController.setStartTime(mEvent.getStart_time());
				mSeekPreviewHandler.setMarkInfo(markInfo);
			}
			mSeekPreviewHandler.setEventDetail(mEvent);
			UserActionParam.playstate = 3;
			UserActionParam.id = video_id;
		} else {
			if (markInfo != null && markInfo.getMark_list() != null
					&& markInfo.getMark_list().size() > 0) {
				mMediaController.setMarkInfo(markInfo, mVideo.getDuration(), 0);
				mSeekPreviewHandler.setMarkInfo(markInfo);
			}
			mSeekPreviewHandler.setVideoDetail(mVideo);
			UserActionParam.playstate = 4;
			UserActionParam.id = video_id;

		}

	}

	public void checkNetWork(String playUrl) {
		int netType = NetWorkUtils.getNetWorkType(this);
		switch (netType) {
		case 0:// none
			Toast.makeText(this, "当前网络不可用！", Toast.LENGTH_SHORT).show();
			showRemindFragment(4);
			break;
		case 1:
		case 2:
		case 3:
			SharedPreferences.Editor edit = preferences.edit();
			int remindtimes = preferences.getInt("nonwifiremind", 1);
			Boolean isRemind = preferences.getBoolean("isRemind", false);
			// Reminder 2 shows when nonwifiremind is 1, or when it is 0 and the one-time reminder
			// was not yet shown, which is then recorded. Any other case plays at once. The
			// reminder's confirm button later plays playUrl.
			if (remindtimes == 1 || (remindtimes == 0 && !isRemind)) {
				if (remindtimes == 0) {
					edit.putBoolean("isRemind", true).commit();
				}
				showRemindFragment(2);
				break;
			}
			play(playUrl);
			break;
		case 4:// wifi
			play(playUrl);
			break;
		default:
		}

	}

	/**
	 * The local breakPoint hides the field of the same name used by the rate switch. Removing the
	 * completion listener means a stream ending after Wi-Fi loss runs neither the post-roll nor
	 * the end logic.
	 */
	private void doPause() {
		networkAvailable = false;
		int breakPoint = mVideoSurface.getCurrentPosition() / 1000;
		System.out.println("doPause,breakPoint:" + breakPoint);
		offtime = breakPoint;
		mVideoSurface.setOnCompletionListener(null);
	}

	private void doResume() {
		new AlertDialog.Builder(this).setTitle("网络提示")
				.setMessage("网络已连接，是否继续播放？")
				.setPositiveButton("继续播放", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (orientation == Configuration.ORIENTATION_PORTRAIT)
							showPortraitPlayer();
						else
							showFullscreenPlayer(0);
						if (type == 3)
							getSeriesPlayInfo(false);
						else
							getMovieSeriesPlayInfo(false);
					}
				})
				.setNegativeButton("返回", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						onBackPressed();
					}
				}).show();
	}

	/**
	 * For a series of more than one entry, the last entry shows recommendations; other entries
	 * play the next one when auto_play_recommend is true. Single titles jump to the first
	 * recommendation instead. An entry whose id equals its series id is loaded as a series, and
	 * the series-item step picks its last viewed entry.
	 */
	public void onPlayEnd() {

		boolean autoPlayRecommend = true;
		autoPlayRecommend = preferences.getBoolean("auto_play_recommend", true);
		System.out.println("VideoView_Movie,currentPlayOrder="
				+ autoPlayRecommend);
		if (mSeriesInfoData != null && mSeriesInfoData.getVideo_list() != null
				&& mSeriesInfoData.getVideo_list().size() > 1) {// 剧集
			mVideoSurface.stopPlayback();
			if (mSeriesInfoData
					.getVideo_list()
					.get(mSeriesInfoData.getVideo_list().size() - 1)
					.getVideo_id().equals(video_id)) {//已到最后一集
					showFullScreenRecommend();
			} else {
				if (autoPlayRecommend)
					playNext();
				else
					showFullScreenRecommend();
			}
		} else {// 单集
			if (autoPlayRecommend) {
				setExit();
				postUserAction(19,
						null, 7);
				// With no recommendation loaded, only a toast shows and playback is not stopped
				// here.
				if (recommendAdapter == null || recommendAdapter.getCount() == 0) {
					Toast.makeText(VideoView_Movie.this, "暂无推荐影片",
							Toast.LENGTH_SHORT).show();
					return;
				}
				mVideoSurface.stopPlayback();
				RecommendData.RecommendInfo program = recommendAdapter.getItem(0);
				if (!program.getId().equals(program.getSeries_id())){// 单集
					video_id = program.getId();
				} else {
					video_id = null;
				}
				series_id = program.getSeries_id();
				playUrl = null;
				action_param = 9;
				if (type == 3) {
					getSeriesList();
				} else {
					getMovieSeriesList();
				}
				if (!TextUtils.isEmpty(video_id))
					postUserAction(1, "9", 0);
				return;
			} else {
				showFullScreenRecommend();
			}

		}

	}

	/**
	 * Configuration.ORIENTATION_PORTRAIT is 1, the value orientation holds in portrait. In full
	 * screen the video stops and the recommendation dialog opens; in portrait playback only
	 * pauses.
	 */
	private void showFullScreenRecommend() {
		if (orientation != Configuration.ORIENTATION_PORTRAIT) {
			mVideoSurface.stopPlayback();
			switchFragment(3);
		} else if (mVideoSurface.isPlaying()) {
			mVideoSurface.pause();
		}
	}

	/**
	 * onPlayEnd calls this only when the playing entry is not the last, so index + 1 exists.
	 */
	private void playNext() {
		setExit();
		postUserAction(19, null, 7);
		List<SeriesInfoListObject.SeriesInfoListItem> videoList = mSeriesInfoData.getVideo_list();
		int index = 0;
		for (; index < videoList.size(); index++) {
			if (videoList.get(index).getVideo_id().equals(video_id)) {
				break;
			}
		}
		video_id = videoList.get(index + 1).getVideo_id();
		playUrl = null;
		if (type == 3) {
			getSeriesPlayInfo(true);
		} else {
			getMovieSeriesPlayInfo(true);
		}
		postUserAction(1, "27", 0);
	}

	/**
	 * Clears the back stack, then shows the dialog for the given kind with the number as its tag,
	 * unless a dialog of that kind already holds the tag. The kinds are 1 more, 2 episodes, 3
	 * recommendations, 6 download, 7 settings, 8 push help and 9 seek help; other numbers show
	 * nothing.
	 */
	public void switchFragment(int fragmenttype) {
		DialogFragment f = (DialogFragment) getSupportFragmentManager()
				.findFragmentByTag(fragmenttype + "");
		getSupportFragmentManager().popBackStack(null,
				FragmentManager.POP_BACK_STACK_INCLUSIVE);
		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		switch (fragmenttype) {
		case 1:
			if (!(f instanceof MoreFragment) || f == null) {
				MoreFragment ifrag = MoreFragment.createFragment(isFavorite,
						type, moreItemListener);
				ifrag.show(ft, fragmenttype + "");
			}
			break;
		case 3:
			if (!(f instanceof RecomendFragment) || f == null) {
				RecomendFragment ifrag = new RecomendFragment(
						video_id, playRate, getIntent().getStringExtra("label"), mSeriesInfoData, moreItemListener);
				ifrag.show(ft, fragmenttype + "");
			}
			break;
		case 2:
			if (!(f instanceof TVShowFragment) || f == null) {
				TVShowFragment ifrag = new TVShowFragment(
						video_id, mSeriesInfoData, moreItemListener);
				ifrag.show(ft, fragmenttype + "");
			}
			break;
		case 8:
			if (!(f instanceof PushHelpFragment) || f == null) {
				PushHelpFragment ifrag = new PushHelpFragment();
				ifrag.show(ft, fragmenttype + "");
			}
			break;
		case 6:
			if (!(f instanceof DownloadFragment) || f == null) {
				// A series with at most one entry downloads the video directly at the playing rate
				// instead of opening the panel.
				if (mSeriesInfoData.getVideo_list().size() <= 1) {
					int result = LocalDownloadManager.getInstance()
							.downloadMovie(video_id, playRate);
					switch (result) {
					case 100:
						Toast.makeText(this, "成功添加至缓存列表",
								Toast.LENGTH_SHORT).show();
						break;
					case 1:
						Toast.makeText(this,
								"当前为非WIFI网络，请在设置中打开非WIFI网络下载权限",
								Toast.LENGTH_SHORT).show();
						break;
					case 2:
						Toast.makeText(this, "请不要重复下载",
								Toast.LENGTH_SHORT).show();
						break;
					default:
						break;
					}
					return;
				}
				DownloadFragment ifrag = new DownloadFragment(
						type, mSeriesInfoData, rateList);
				ifrag.show(ft, fragmenttype + "");
			}
			break;
		case 7:
			if (!(f instanceof VideoSetFragment) || f == null) {
				VideoSetFragment ifrag = new VideoSetFragment();
				ifrag.show(ft, fragmenttype + "");
			}
			break;
		case 9:
			if (!(f instanceof SeekHelpFragment) || f == null) {
				SeekHelpFragment ifrag = new SeekHelpFragment(
						moreItemListener);
				ifrag.show(ft, fragmenttype + "");
				// The controller pause here pairs with onCloseSeekHelpFragment, which calls
				// doPauseResume.
				mMediaController.pause(false);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Example with record 1 (up): pressing up again sends cancel_praise, while pressing down only
	 * shows a toast. Record -1 sends praise with 1 for up or 0 for down. After success the record
	 * becomes the value sent, or -1 after a cancel, and the counts come from the response.
	 */
	@SuppressWarnings("deprecation")
	private void setPraise(String id, int str) {
		int isMyPraise = -1;
		if (type == 3) {
			isMyPraise = mEvent.getMy_praise_record();
		} else {
			isMyPraise = mVideo.getMy_praise_record();
		}
		if (isMyPraise == 1) {
			if (str != 1) {
				Toast.makeText(this, "已经点赞", Toast.LENGTH_SHORT).show();
				return;
			}
			isMyPraise = -2;
		}
		if (isMyPraise == 0) {
			if (str != 0) {
				Toast.makeText(this, "已经点踩", Toast.LENGTH_SHORT).show();
				return;
			}
			isMyPraise = -2;
		}
		if (isMyPraise == -1) {
			String url = Config.SERVER_SLAVE + "score/praise";
			RequestParams para = new RequestParams();
			para.put("accesstoken", Config.access_token);
			para.put("id", id);
			para.put("praise", str + "");
			JSONApiHelper.callJSONAPI(MobileApplication.sApp,
					JSONApiHelper.CallbackType.ForceUpdate, url, para,
					new JSONApiHelper.StringResponseListener() {
						@Override
						public void onResponse(String content) {
							if (content != null) {
								Log.d(TAG + "content", content);
								try {
									JSONObject info = new JSONObject(content);
									int ret = info.getInt("ret");
									if (ret == 9021 || ret == 9022) {
										System.out
												.println("退出登录：    setPraise");
									} else if (ret == 0) {
										if (str == 1) {
											up_icon.setText(getResources()
													.getString(
															R.string.icon_detail_up_selected));
											up_icon.setTextColor(getResources().getColor(Config.currentThemeColorId));
											up_text.setText(info
													.getInt("praise_num") + "");
											postUserAction(
													4,
													null, 0);
										} else if (str == 0) {
											down_icon.setText(getResources()
													.getString(
															R.string.icon_detail_down_selected));
											down_icon.setTextColor(getResources().getColor(Config.currentThemeColorId));
											down_text.setText(info
													.getInt("degrade_num") + "");
											postUserAction(
													5,
													null, 0);
										}
										if (type == 3) {
											mEvent.setMy_praise_record(str); // 设置点赞、点踩状态（1,0）
										} else
											mVideo.setMy_praise_record(str);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
					});
		} else if (isMyPraise == -2) {
			String url = Config.SERVER_SLAVE + "score/cancel_praise";
			RequestParams para = new RequestParams();
			para.put("accesstoken", Config.access_token);
			para.put("id", id);
			para.put("flag", "0");
			JSONApiHelper.callJSONAPI(MobileApplication.sApp,
					JSONApiHelper.CallbackType.ForceUpdate, url, para,
					new JSONApiHelper.StringResponseListener() {
						@Override
						public void onResponse(String content) {
							if (content != null) {
								Log.d(TAG + "content", content);
								try {
									JSONObject info = new JSONObject(content);
									int ret = info.getInt("ret");
									if (ret == 9021 || ret == 9022) {
										System.out
												.println("退出登录：    setPraise");
									} else if (ret == 0) {
										if (str == 1) {
											up_icon.setText(getResources()
													.getString(
															R.string.icon_detail_up_unselected));
											up_icon.setTextColor(getResources().getColor(R.color.black));
											up_text.setText(info
													.getInt("praise_num") + "");
										} else if (str == 0) {
											down_icon.setText(getResources()
													.getString(
															R.string.icon_detail_down_unselected));
											down_icon.setTextColor(getResources().getColor(R.color.black));
											down_text.setText(info
													.getInt("degrade_num") + "");
										}
										if (type == 3) {
											mEvent.setMy_praise_record(-1);
										} else
											mVideo.setMy_praise_record(-1);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
					});
		}
	}

	private void postUserAction(int action, String param, int flag) {
		Log.d(TAG, "postUserAction:" + action + "    video_id: " + video_id);
		String label = getIntent().getStringExtra("label");
		// Lookback reports carry the event's start and end times and channel id, or empty strings
		// while mEvent is not yet known.
		if (type == 3) {
			UserActionPoster.getInstance(this).postLookbackAction(video_id,
					playRate, label, action + "",
					mEvent == null ? "" : mEvent.getStart_time() + "",
					mEvent == null ? "" : mEvent.getEnd_time() + "", param,
					flag + "", mEvent == null ? "" : mEvent.chnl_id);
		} else {
			UserActionPoster.getInstance(this).postDemandAction(video_id,
					playRate, label, action + "", param, flag + "");
		}
	}

	/**
	 * Sends play-state reports with the code "0103" for lookback and "0104" for on-demand, always
	 * with "http".
	 */
	private void postPlayState(int playstate) {// type=3表示回看，其他为点播
		if (type == 3) {
			UserActionPoster.getInstance(this).postPlaystateAction("0103",
					video_id, playstate + "", "http");
		} else {
			UserActionPoster.getInstance(this).postPlaystateAction("0104",
					video_id, playstate + "", "http");
		}
	}

    /**
     * Lookback favourites use the event's series id, videos their own id. Both buttons stay
     * disabled until a successful response flips isFavorite, restyles them and reports action 2 or
     * 3.
     */
    private void AddToMyFavorite(){
    	favoriteTextView.setEnabled(false) ;
    	favoriteTextViewFullScreen.setEnabled(false);
    	String url;
    	if (!isFavorite) {
    	    if(type == 3){
                url = Config.SERVER_SLAVE + "favorite/set?accesstoken=" + Config.access_token + "&id=" + mEvent.getSeries_id();
            }else{
                url = Config.SERVER_SLAVE + "favorite/set?accesstoken=" + Config.access_token + "&id=" + video_id;
            }
    	} else {
    	    if(type == 3){
                url = Config.SERVER_SLAVE + "favorite/cancel?accesstoken=" + Config.access_token + "&id=" + mEvent.getSeries_id();
            }else{
                url = Config.SERVER_SLAVE + "favorite/cancel?accesstoken=" + Config.access_token + "&id=" + video_id;
            }
    	}
    	JSONApiHelper.callJSONAPI(this, JSONApiHelper.CallbackType.ForceUpdate, url, null, new JSONApiHelper.StringResponseListener() {
    		public void onResponse(String response) {
    			if (response != null) {
    				try {
    					JSONObject jobj = new JSONObject(response);
    					if (jobj.getInt("ret") == 0) {
    					    isFavorite = !isFavorite;
    					    postUserAction(isFavorite ? 2 : 3, null, 0);
    						if (isFavorite) {
    							favoriteTextView.setText(getResources().getString(R.string.icon_detail_favorite_selected));
    							favoriteTextView.setTextColor(getResources().getColor(Config.currentThemeColorId));
    							 
    							favoriteTextViewFullScreen.setText(getResources().getString(R.string.icon_detail_favorite_selected));
    							favoriteTextViewFullScreen.setTextColor(getResources().getColor(Config.currentThemeColorId));
    						}else{
    						    favoriteTextView.setText(getResources().getString(R.string.icon_detail_favorite_unselected));
    							favoriteTextView.setTextColor(Color.parseColor("#323232"));
    							   
    							favoriteTextViewFullScreen.setText(getResources().getString(R.string.icon_detail_favorite_unselected));
    							favoriteTextViewFullScreen.setTextColor(Color.parseColor("#FFFFFF"));
    						}
    						favoriteTextView.setEnabled(true) ;
    				    	favoriteTextViewFullScreen.setEnabled(true) ;
    					} else {
    						Toast.makeText(VideoView_Movie.this, "操作失败", Toast.LENGTH_SHORT).show();
    					}
    				} catch (JSONException e) {
    					Toast.makeText(VideoView_Movie.this, "操作失败", Toast.LENGTH_SHORT).show();
    				}
    			} else {
    				Toast.makeText(VideoView_Movie.this, "操作失败", Toast.LENGTH_SHORT).show();
    			}
    		}
    	});
    }

    /**
     * Saves the position, reports it and stops both the sensor and the network receiver. The next
     * onResumeFragments starts playback again from offtime.
     */
    @Override
    protected void onPause() {
        sm.unregisterListener(OSlistener);
        unregisterReceiver(networkReceiver);
        
        //时长
        int breakPoint;
        // During an ad, the reported break point is the ad's insert point, so a mid-roll at 600
        // reports 600. adOfftime keeps the position inside the ad unless it is already set.
        if(playState != STATE.movie&&mVideoAdList!=null&&mVideoAdList.list != null&&mVideoAdList.list.size() > currentAdIndex ){
        	breakPoint = Integer.parseInt(mVideoAdList.list.get(currentAdIndex).insert_time);
        	if(mAdVideoSurface!=null){
        		if(adOfftime==0){
        			adOfftime = mAdVideoSurface.getCurrentPosition()/1000;
        		}
        	}
        }else{
        	breakPoint = mVideoSurface.getCurrentPosition() / 1000;
        }
        
        System.out.println("onPause,breakPoint:" + breakPoint);
        System.out.println("onPause,adOfftime:" + adOfftime);
        // Watched flag: at 3240 s or later of a 3600 s title, the report carries "1".
        if(breakPoint >= (mVideoSurface.getDuration() / 1000) * 0.9){
            // 上报行为统计
            postUserAction(19, "1", 7);
        }else{
            postUserAction(19, "0", 7);
        }
        
        // 上报播放断点
        String url;
        // Types 2 and 98 report to the video endpoint; every other type reports to the event
        // endpoint.
        if(type == 2||type == 98){
            url = Config.SERVER_SLAVE + "media/video/set_offtime?accesstoken=" + Config.access_token + "&videoid=" + video_id + "&offtime=" + breakPoint;
        }else {
            url = Config.SERVER_SLAVE + "media/event/set_offtime?accesstoken=" + Config.access_token + "&eventid=" + video_id + "&offtime=" + breakPoint;
        }

        JSONApiHelper.callJSONAPI(this, JSONApiHelper.CallbackType.NoCache, url, null, new JSONApiHelper.StringResponseListener() {
            public void onResponse(String response) {
                if (response != null) {
                    Log.i(TAG, "set offtime: " + response);
                    try {
                        JSONObject jobj = new JSONObject(response);
                        if (jobj.getInt("ret") == 0) {
                            System.out.println("播放记录同步成功");
                        } else {
                            System.out.println("播放记录同步失败");
                        }
                    } catch (JSONException e) {
                        System.out.println("播放记录同步失败");
                    }
                } else {
                    System.out.println("播放记录同步失败");
                }
                // The programme exit is reported after the break-point call returns, whether it
                // succeeded or not.
                setExit();
            }
        });
        // A pending position from a pause or a rate switch is kept; otherwise the break point
        // becomes the resume point for onResumeFragments.
        if (offtime == 0)
            offtime = breakPoint;
        // Both this stop and UserActionParam.resetPlayData run before super.onPause, whatever the
        // break-point call later returns.
        mVideoSurface.stopPlayback(0);
        UserActionParam.resetPlayData();
        super.onPause();
    }

    /**
     * Only plain landscape (0) returns to portrait first; any other orientation value leaves the
     * screen.
     */
    @Override
    public void onBackPressed() {
        if (orientation == 0)
            showPortraitPlayer();
        else {
            // With the home extra false, the main activity starts in a new, cleared task before
            // this one finishes.
            if (!getIntent().getBooleanExtra("home", true)) {
                Intent intent = new Intent(VideoView_Movie.this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
            finish();
        }
    }

    /**
     * Shows a message dialog with the given text; the parameter named type is the text, not the
     * programme type.
     */
    public void showTip(String type) {
        MessageDialog mdialog = MessageDialog.getInstance(105, type);
        mdialog.show(getSupportFragmentManager(), "tipDialog");
    }

    /**
     * Frame strip pager. Each page takes 0.4 of the width, and a tap opens the image browser with
     * the whole list at that position.
     */
    class PosterAdapter extends PagerAdapter{

    	List<String> post_urls;

    	public PosterAdapter(List<String> _lists){
    		this.post_urls = _lists;
    	}
    	
		@Override
		public int getCount() {
			return post_urls.size();
		}
		
		public float getPageWidth(int position) {
			return(0.4f);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			View view  = LayoutInflater.from(container.getContext()).inflate(R.layout.grid_item_poster, container, false);
			RatioImageView imageView = (RatioImageView) view.findViewById(R.id.img);
			
			if(!TextUtils.isEmpty(post_urls.get(position))) 
				SharedImageFetcher.getSharedFetcher(imageView.getContext()).loadImage(post_urls.get(position), imageView);
			// Only the first poster has its padding set, to zero.
			if(position == 0)
				view.setPadding((int)Config.dp2px(0), (int)Config.dp2px(0), (int)Config.dp2px(0), (int)Config.dp2px(0));
			view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(VideoView_Movie.this, MyHomeActivity.class);
					intent.putExtra("type", MyHomeActivity.Fragment_BROWSEIMAGE);
					Bundle bundle = new Bundle();
					bundle.putStringArrayList("urls", (ArrayList<String>) post_urls);
					bundle.putInt("position", position);
					intent.putExtra("datas", bundle);
					startActivity(intent);
				}
			});
			container.addView(view);
			return view;
		}
    }
    
	/**
	 * Card pager for series with long indexes. The playing entry's name is tinted, and a tap on
	 * another entry switches to it while keeping the current rate.
	 */
	class MovieShowAdapter extends PagerAdapter{

        List<SeriesInfoListObject.SeriesInfoListItem> seriesInfoList = new ArrayList<>();

    	public MovieShowAdapter(List<SeriesInfoListObject.SeriesInfoListItem> objects){
    		this.seriesInfoList = objects;
    	}
    	
		@Override
		public int getCount() {
			return seriesInfoList.size();
		}
		
		public float getPageWidth(int position) {
			return(0.4f);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View convertView = LayoutInflater.from(container.getContext()).inflate(R.layout.list_item_movieshow, container, false);
			final SeriesInfoListObject.SeriesInfoListItem currentElement = seriesInfoList.get(position);
			ImageView poster = (ImageView) convertView.findViewById(R.id.img);
        	TextView epizode = (TextView) convertView.findViewById(R.id.epizode);
			TextView iconText = (TextView) convertView.findViewById(R.id.icon);
			Icon.applyTypeface(iconText);
			TextView name = (TextView) convertView.findViewById(R.id.name);
			TextView times = (TextView) convertView.findViewById(R.id.play_times);
        	times.setVisibility(View.GONE);
			iconText.setVisibility(View.GONE);
			if(position == 0)
				convertView.setPadding((int)Config.dp2px(10), (int)Config.dp2px(0), (int)Config.dp2px(5), (int)Config.dp2px(0));
			else if(position==getCount()-1)
				convertView.setPadding((int)Config.dp2px(5), (int)Config.dp2px(0), (int)Config.dp2px(10), (int)Config.dp2px(0));
			else
				convertView.setPadding((int)Config.dp2px(5), (int)Config.dp2px(0), (int)Config.dp2px(5), (int)Config.dp2px(0));
			name.setText(currentElement.getVideo_name());
        	// Entries with an index of eight or more characters get an issue label.
        	if(currentElement.getShowEvent_idx().length()>=8) {
        		epizode.setVisibility(View.VISIBLE);
        		epizode.setText("第"+currentElement.getShowEvent_idx()+"期");
        	}
        	if(currentElement.getVideo_id().equals(video_id)){
        		name.setTextColor(getResources().getColor(Config.currentThemeColorId));
        	}else{
        		name.setTextColor(getResources().getColor(R.color.black_textcolor));
        	}
			// The entry's own poster is preferred, and the series data's poster for that video id
			// is the fallback.
			if(currentElement.getVideo_poster_list() != null&&!TextUtils.isEmpty(currentElement.getVideo_poster_list().getPostUrl()))
				SharedImageFetcher.getSharedFetcher(VideoView_Movie.this).loadImage(currentElement.getVideo_poster_list().getPostUrl(), poster);
			else if(!TextUtils.isEmpty(mSeriesInfoData.getPostUrl(currentElement.getVideo_id())))
				SharedImageFetcher.getSharedFetcher(VideoView_Movie.this).loadImage(mSeriesInfoData.getPostUrl(currentElement.getVideo_id()), poster);
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Tapping the entry already playing does nothing.
					if(!currentElement.getVideo_id().equals(video_id)) {
						setExit();
						postUserAction(19, null, 7);
			            video_id = currentElement.getVideo_id();
			            playUrl = null;
						if(type == 3)
							getSeriesPlayInfo(false);
						else
							getMovieSeriesPlayInfo(false);
						postUserAction(1, "19", 0);
					}
				}
			});
			container.addView(convertView, 0);
			return convertView;
		}
	}
	
    /**
     * Top-level comment rows with their replies drawn inline; a tap on a row opens a reply window
     * quoting that comment.
     */
    class CommentAdapter extends ArrayAdapter<CommentChild> {

		public CommentAdapter(Context context, List<CommentChild> objects) {
			super(context, 0, objects);
		}

		public void setList(List<CommentChild> objects) {
			clear();
			addAll(objects);
			notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final MyView view;

			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_comment, parent, false);
				view = new MyView();
				view.linear = (LinearLayout) convertView.findViewById(R.id.linear);
				view.comment_read_img = (RoundImageView) convertView.findViewById(R.id.comment_read_img);
				view.comment_read_content = (TextView) convertView.findViewById(R.id.comment_read_content);
				view.comment_read_label =  (TextView) convertView.findViewById(R.id.comment_read_label);
				view.comment_date =  (TextView) convertView.findViewById(R.id.comment_date);
				view.replyicon = (TextView) convertView.findViewById(R.id.reply_icon);
				Icon.applyTypeface(view.replyicon);
				view.commentView = (LinearLayout) convertView.findViewById(R.id.commentView);
				view.linear_content = (LinearLayout) convertView.findViewById(R.id.linear_content);
				view.btn_show = (TextView) convertView.findViewById(R.id.btn_show);
				convertView.setTag(view);
			} else {
				view = (MyView) convertView.getTag();
			}

			final CommentChild currentItem = getItem(position);
			view.comment_read_content.setText(currentItem.getCommentInfo().getComment());
			if (!TextUtils.isEmpty(currentItem.getCommentInfo().getNick_name())) {
				view.comment_read_label.setText(currentItem.getCommentInfo().getNick_name());
			}
			view.comment_date.setText(TimeHelper.getRelativeTimeString(currentItem.getCommentInfo().getTime()));
			if (!TextUtils.isEmpty(currentItem.getCommentInfo().getIcon_url().getIcon_140())) {
				SharedImageFetcher.getSharedFetcher(view.comment_read_img.getContext()).loadImage(currentItem.getCommentInfo().getIcon_url().getIcon_140(), view.comment_read_img);
			}
			showReplyData(view, currentItem, false);
			// The count covers both reply levels, and the show-all button appears when it is above
			// three.
			final int size = getCommentChildCount(currentItem);
			if (currentItem.getChildren() != null && size > 3) {
				view.btn_show.setVisibility(View.VISIBLE);
				view.btn_show.setText("查看全部回复(" + size + ")");
			} else {
				view.btn_show.setVisibility(View.GONE);
			}
			
			// Show-all redraws every reply without the three-row limit and hides the button.
			view.btn_show.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showReplyData(view, currentItem, true);
					view.btn_show.setVisibility(View.GONE);
				}
			});

			View.OnClickListener mlistener = new View.OnClickListener() {
				public void onClick(View v) {
					CommentPopupWindow commentPopupWindow = new CommentPopupWindow(VideoView_Movie.this, video_id,"" + currentItem.getCommentInfo().getComment_id(),commentListener);
					commentPopupWindow.showAtLocation(mVideoSurface, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				}
			};
			
			view.linear_content.setOnClickListener(mlistener);
			return convertView;
		}

		/**
		 * Rebuilds the reply container from scratch, so a recycled row keeps no replies of another
		 * comment.
		 */
		private void showReplyData(MyView view, CommentChild currentItem, boolean isShowAll) {
			if (currentItem.getChildren() != null && currentItem.getChildren().size() > 0) {
				view.linear.setPadding(0, 0, 0, (int)Config.dp2px(10));
				view.commentView.removeAllViews();
				view.commentView.setVisibility(View.VISIBLE);
				for (CommentChild child : currentItem.getChildren()) {
					addChildView(view.commentView, child, isShowAll);
				}
			} else {
				view.commentView.setVisibility(View.GONE);
				view.linear.setPadding(0, 0, 0, 0);
			}
		}

		/**
		 * Example: two replies with two answers each count as 6.
		 */
		private int getCommentChildCount(CommentChild mItem) {
			int count = 0;
			if (mItem.getChildren() != null) {
				for (CommentChild child : mItem.getChildren()) {
					count++;
					if (child.getChildren() != null) {
						count += child.getChildren().size();
					}
				}
				return count;
			} else {
				return count;
			}
		}

		/**
		 * Second-level replies are always added, while third-level rows stop once the container
		 * holds three rows, unless all are shown. Example: replies A and B with two answers each
		 * give A, A1, A2, B, and B's answers are left out.
		 */
		private void addChildView(LinearLayout view, CommentChild child, boolean isShowAll) {
			if (child != null) {
				addViews(view, child, true);
				if (child.getChildren() != null && child.getChildren().size() > 0) {
					// unless showing all, at most 3 reply rows are shown
					for (CommentChild tempChild : child.getChildren()) {
						if (!isShowAll && view.getChildCount() >= 3)
							break;
						addViews(view, tempChild, false);
						if (!isShowAll && view.getChildCount() >= 3)
							break;
					}
				}
			}
		}

		/**
		 * isVisible true draws a second-level reply that can itself be answered. False draws a
		 * third-level row, showing the reply parts and the parent's nick name.
		 */
		void addViews(LinearLayout view, final CommentChild child, boolean isVisible) {
			final View childView = LayoutInflater.from(VideoView_Movie.this).inflate(R.layout.replycommentview, view, false);
			TextView icon = (TextView) childView.findViewById(R.id.reply_icon);
			Icon.applyTypeface(icon);
			TextView text = (TextView) childView.findViewById(R.id.reply_text1);
			TextView share = (TextView) childView.findViewById(R.id.reply_text3);
			TextView reply = (TextView) childView.findViewById(R.id.reply_text2);
			TextView date = (TextView) childView.findViewById(R.id.reply_text4);
			final CommentListObject.CommentListItem item = child.getCommentInfo();
			text.setText(item.getNick_name());
			date.setText(TimeHelper.getRelativeTimeString(item.getTime()));
			TextView textView = (TextView) childView.findViewById(R.id.reply_content);
			textView.setText(item.getComment());
			
			View.OnClickListener listener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CommentPopupWindow commentPopupWindow = new CommentPopupWindow(VideoView_Movie.this, video_id,"" + item.getComment_id(),commentListener);
					commentPopupWindow.showAtLocation(mVideoSurface, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				}
			};
			
			if (isVisible) {
				childView.findViewById(R.id.linear_content).setOnClickListener(listener);
				reply.setVisibility(View.GONE);
				share.setVisibility(View.GONE);
			}else{
				icon.setVisibility(View.GONE);
				reply.setVisibility(View.VISIBLE);
				share.setVisibility(View.VISIBLE);
				if (child.getParent() != null && !TextUtils.isEmpty(child.getParent().getCommentInfo().getNick_name()))
					share.setText(child.getParent().getCommentInfo().getNick_name());
			}

			view.addView(childView);
		} 
		
		class MyView {
			LinearLayout linear;
			RoundImageView comment_read_img;
			TextView comment_read_content;
			TextView comment_read_label;
			TextView comment_date;
			TextView replyicon;
			LinearLayout commentView;
			LinearLayout	linear_content;
			TextView btn_show;
		}
	}

	/**
	 * Numbered episode grid in buckets of five. The playing entry uses the theme colour, unwatched
	 * entries (last_viewed_time 0) color_3, and watched ones color_9.
	 */
	class TVShowAdapter extends BucketListAdapter<SeriesInfoListObject.SeriesInfoListItem> implements View.OnClickListener {

		public TVShowAdapter(Activity ctx, List<SeriesInfoListObject.SeriesInfoListItem> items) {
			super(ctx, 5);
			setItems(items);
		}

		public void setList(List<SeriesInfoListObject.SeriesInfoListItem> items) {
			setItems(items);
			notifyDataSetChanged();
		}

		@Override
		protected View getBucketElement(View convertView, int position, final SeriesInfoListObject.SeriesInfoListItem currentElement, ViewGroup parent) {

			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_item_number, parent, false);
			}
			TextView textView = (TextView) convertView.findViewById(R.id.series_idx);
			TextView icon = (TextView) convertView.findViewById(R.id.new_icon);
			Icon.applyTypeface(icon);
			View newview = convertView.findViewById(R.id.newview);
			textView.setText(currentElement.getPlayShowEvent_idx());

			textView.setTag(currentElement);
			textView.setOnClickListener(this);
			textView.setSelected(currentElement.getVideo_id().equals(video_id));

			long last_time = currentElement.getLast_viewed_time();
			
			System.out.println("lastlast: " + last_time );
			
			if (currentElement.getVideo_poster_list() != null && !TextUtils.isEmpty(currentElement.getVideo_poster_list().getPostUrl())) {
				Log.i(TAG, "post 35" + currentElement.getVideo_poster_list().getPostUrl());
			} else if (!TextUtils.isEmpty(mSeriesInfoData.getPostUrl(currentElement.getVideo_id()))) {
				Log.i(TAG, "post 36" + mSeriesInfoData.getPostUrl(currentElement.getVideo_id()));
			}

			// The playing entry is marked as viewed, so it keeps the watched colour after a
			// switch.
			if(currentElement.getVideo_id().equals(video_id)){
				currentElement.setLast_viewed_time(1);
				textView.setTextColor(getResources().getColor(Config.currentThemeColorId));
			}
			else if(last_time == 0){
				textView.setTextColor(getResources().getColor(R.color.color_3));
			}
			else{
				textView.setTextColor(getResources().getColor(R.color.color_9));
			}

			currentElement.getUpdate_time();
			newview.setVisibility(View.GONE);
			return convertView;
		}

		/**
		 * Switching keeps the current rate; notifyDataSetChanged redraws the grid so the highlight
		 * moves at once.
		 */
		@Override
		public void onClick(View arg0) {
			SeriesInfoListObject.SeriesInfoListItem currentItem = (SeriesInfoListObject.SeriesInfoListItem) arg0.getTag();
			if (!currentItem.getVideo_id().equals(video_id)) {
				setExit();
				postUserAction(19, null, 7);
				video_id = currentItem.getVideo_id();
				playUrl = null;
				this.notifyDataSetChanged();
				if (type == 3) {
					getSeriesPlayInfo(false);
				} else {
					getMovieSeriesPlayInfo(false);
				}
				postUserAction(1, "19", 0);

			}

		}
	}

	/**
	 * Tabs of ten episodes. Each tab filters the full list by numeric series_idx and shows the
	 * result in a TVShowAdapter.
	 */
	class TypePagerAdapter extends PagerAdapter implements IconPagerAdapter {

		List<SeriesInfoListObject.SeriesInfoListItem> mList;
		int maxNum;

		public TypePagerAdapter(List<SeriesInfoListObject.SeriesInfoListItem> mObject, int max_num) {
			mList = mObject;
			maxNum = max_num;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);

		}

		@Override
		public CharSequence getPageTitle(int position) {
			String start = position * 10 + 1 + "";
			String end = (position + 1) * 10 + "";
			return start + "-" + end;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ListView listview = (ListView) LayoutInflater.from(container.getContext()).inflate(R.layout.homed_listview, container, false);
			listview.setDividerHeight(0);

			List<SeriesInfoListObject.SeriesInfoListItem> tempList = new ArrayList<SeriesInfoListObject.SeriesInfoListItem>();
			// each page shows the episodes numbered start..end (ten per page)
			int start = position * 10 + 1;
			int end = (position + 1) * 10;

			for (SeriesInfoListObject.SeriesInfoListItem item : mList) {
				if (Integer.parseInt(item.getSeries_idx()) >= start && Integer.parseInt(item.getSeries_idx()) <= end) {
					tempList.add(item);
				}
			}
			listview.setAdapter(new TVShowAdapter(VideoView_Movie.this, tempList));
			container.addView(listview);
			return listview;
		}

		@Override
		public int getCount() {
			// A maximum index of 25 gives three tabs: 1-10, 11-20 and 21-30.
			return maxNum / 10 + 1;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getIconResId(int index) {
			return 0;
		}

		@Override
		public boolean useStroke(int index) {
			return true;
		}

	}

	/**
	 * Recommendation rows. The score is shown divided by ten, and other entries load their series
	 * the same way a series pick does.
	 */
	class ProgramAdapter extends ArrayAdapter<RecommendData.RecommendInfo> {

		public ProgramAdapter(Context context, List<RecommendData.RecommendInfo> objects) {
			super(context, 0, objects);
		}

		public void setList(List<RecommendData.RecommendInfo> objects) {
			clear();
			addAll(objects);
			notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MyView myView;

			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_program, parent, false);
				myView = new MyView();
				myView.poster = (ImageView) convertView.findViewById(R.id.poster);
				myView.name = (TextView) convertView.findViewById(R.id.name);
				myView.score = (TextView) convertView.findViewById(R.id.score);
				myView.desc = (TextView) convertView.findViewById(R.id.desc);
				myView.source = (TextView) convertView.findViewById(R.id.program_source);
				Icon.applyTypeface(myView.source);
				myView.play_times = (TextView) convertView.findViewById(R.id.play_times);
				myView.subject = (ImageView) convertView.findViewById(R.id.subject_flag);
				convertView.setTag(myView);
			} else {
				myView = (MyView) convertView.getTag();
			}
			final RecommendData.RecommendInfo data = getItem(position);
			myView.name.setText(data.getName());
			myView.score.setText(data.getScore() / 10 + "分");
			myView.source.setText(IconUtils.getInstance().getIcon(data.getSource()));
			if(!TextUtils.isEmpty(data.getDesc()))
			myView.desc.setText(data.getDesc() );
			myView.play_times.setText(data.getShowTimes() + "次");
			if (data.getPoster_list() != null && !TextUtils.isEmpty(data.getPoster_list().getPostUrl())) {
				SharedImageFetcher.getSharedFetcher(myView.poster.getContext()).loadImage(data.getPoster_list().getPostUrl(), myView.poster);
			}
			// type 21 marks a subject (topic) entry
			if(data.getType() == 21)
				myView.subject.setVisibility(View.VISIBLE);
			else
				myView.subject.setVisibility(View.GONE);

			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if(data.getType() == 21){
						Intent subjectIntent = new Intent(VideoView_Movie.this, SubjectInfoActivity.class);
						subjectIntent.putExtra("id", data.getId());
						startActivity(subjectIntent);
						finish();
					}
					else{
					setExit();
					postUserAction(19, null, 7);
					// An entry whose id equals its series id is loaded as a series, so video_id is
					// cleared and the series-item step chooses the entry.
					if (!data.getId().equals(data.getSeries_id())) {
						video_id = data.getId();
					} else {
						video_id = null;
					}
					series_id = data.getSeries_id();
					playUrl = null;
					action_param = 9;
					if (type == 3) {
						getSeriesList();
					} else {
						getMovieSeriesList();
					}
					if (!TextUtils.isEmpty(video_id)) {
						postUserAction(1, "9", 0);
					}
					}
				}
			});

			return convertView;
		}

		class MyView {
			ImageView poster,subject;
			TextView name, score, desc, source, play_times;
		}

	}

}
