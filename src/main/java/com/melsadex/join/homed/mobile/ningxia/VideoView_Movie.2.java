package com.melsadex.join.homed.mobile.ningxia;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.net.http.RequestParams;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.melsadex.join.homed.Config;
import com.melsadex.join.homed.action.UserActionParam;
import com.melsadex.join.homed.entity.AdListResp;
import com.melsadex.join.homed.entity.EventDetail;
import com.melsadex.join.homed.entity.MarkInfo;
import com.melsadex.join.homed.entity.SeriesInfoListObject;
import com.melsadex.join.homed.mobile.ningxia.account.LoginActivity;
import com.melsadex.join.homed.mobile.ningxia.font.Icon;
import com.melsadex.join.homed.mobile.ningxia.utils.APIManager;
import com.melsadex.join.homed.mobile.ningxia.widget.AdImageSwitcher;
import com.melsadex.join.homed.mobile.ningxia.widget.HFreeListView;
import com.melsadex.join.homed.mobile.ningxia.widget.MediaController;
import com.melsadex.join.homed.mobile.ningxia.widget.ScreenShotAnimation;
import com.melsadex.join.homed.mobile.ningxia.widget.SeekPreviewHandler;
import com.melsadex.join.homed.mobile.ningxia.widget.Sensor.OrientationSensorListener;
import com.melsadex.join.homed.mobile.ningxia.widget.ToastShow;
import com.melsadex.join.mediaplayer.VideoSurface;
import com.melsadex.join.protocol.a7.ServiceHelper;
import java.util.Collections;
import java.util.List;

/**
 * Player screen for on-demand movies and pseudo catch-up programs. It loads the series, picks an
 * episode, fetches its play info and plays pre-, mid- or post-roll ads before or around the main
 * video.
 */
public class VideoView_Movie extends BasePageIndicatorActivity
{
	public static String TAG = VideoView_Movie.class.getSimpleName();

	private OrientationSensorListener OSlistener;
	private SensorManager sm;
	private Sensor sensor;

	SeriesInfoListObject mSeriesInfoData;

	SharedPreferences preferences;

	int type = 2;
	int playmode = 0;

	long offtime = 0;
	int breakPoint;
	String video_id = null;
	EventDetail mEvent = null;
	String series_id;
	String playRate = "normal"; // 播放码流
	String lastPlayRate;
	List<String> rateList = null;
	boolean isFavorite = false;
	boolean networkAvailable = true;
	int last_viewed_idx = 0;
	private MarkInfo markInfo;

	/**
	 * 播放状态，正片播放，广告前中后
	 */
	private enum STATE {
		movie, ad_before, ad_middle, ad_after
	};

	STATE playState = STATE.movie;

	private int currentAdIndex = 0;
	private int adOfftime = 0;
	/**
	 * 广告列表
	 */
	AdListResp mVideoAdList;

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

	MediaController mMediaController;
	VideoSurface mVideoSurface;
	VideoSurface mAdVideoSurface;
	TextView adSecond, mName, adFullScreen, adBack, adVoice, addetail;
	View adView;
	View videoContent;

	ScreenShotAnimation mScreenShotAnimaion;
	private TextView screenShotButton;
	ToastShow mToastShow;
	int action_param = -1;

	boolean isPlayingAd = false;

	View.OnClickListener fullListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Toggles the player layout: orientation 1 switches to fullscreen, any other value
			// returns to portrait.
			if (orientation != 1) {
				showPortraitPlayer();
			} else {
				showFullscreenPlayer(0);
			}
		}
	};

	View.OnClickListener setListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			mMediaController.hide();
			switchFragment(7);
		}
	};

	View.OnClickListener screenShotListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		}
	};

	View.OnClickListener epizodeListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			mMediaController.hide();
			switchFragment(2);
		}
	};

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
		// The tag holds the ad voice toggle state, starting at "0".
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
		adSecond.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mVideoAdList != null && mVideoAdList.list.size() != 0) {
					// Guests are sent to login with request code 1 instead of acting on the ad.
					if (Config.islogin <= 0) {// 游客需先登录
						Intent intent = new Intent(VideoView_Movie.this, LoginActivity.class);
						startActivityForResult(intent, 1);
					} else {
						// The position is converted from milliseconds to whole seconds, for
						// example 12500 ms becomes 12.
						adOfftime = mAdVideoSurface.getCurrentPosition() / 1000;
						Log.i(TAG, "adOfftime:  " + adOfftime);
						System.out.println("adSecond ,adOfftime:" + adOfftime);
					}
				}
			}
		});
		// Type 3 gets controller mode 3 and seek preview flag "1". All other types use mode 2 and
		// "0".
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

	@Override
	protected void onResumeFragments() {
		// While an ad is playing, resuming re-requests the current ad's detail. The ad phase comes
		// from insert_time: "0" is before the movie, "-1" is after it, and any other value is
		// mid-roll, which also shows the countdown view.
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
		} else {
			// Without loaded series data or a chosen video the whole series is fetched first.
			// Otherwise only the play info is refreshed, keeping the current rate (false).
			if (type == 3) {// 回看：伪回看，按单点播处理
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

	@Override
	protected void onResume() {
		System.out.println("VideoView_Movie,onResume,offtime:" + offtime);
		// 改变播放状态为正在播放
		UserActionParam.isplay = true;

		// The play mode preference is read again on every resume so changes made on other screens
		// take effect.
		playmode = preferences.getInt("playstyles", 0);
		// The orientation sensor and network receiver are registered on each resume.
		sm.registerListener(OSlistener, sensor, SensorManager.SENSOR_DELAY_UI);
		registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		networkAvailable = true;

		// Push to TV stays clickable only for logged-in users.
		if (Config.islogin <= 0) {// 游客禁用推送到电视
			pushScreenButton.setClickable(false);
		} else {
			pushScreenButton.setClickable(true);
		}

		super.onResume();
		// This runs after super.onResume. The user action is reported only when an action
		// parameter was given and a video is already known.
		if (action_param != -1 && !TextUtils.isEmpty(video_id))
			postUserAction(1, action_param + "", 0);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		PlayActivityControl.removeActivity(this);
	}


	private void getPauseAdByAdslotid() {
		// 悬停广告位id：3022
		APIManager.getInstance().getAdListByAdslotid("3022", getIntent().getStringExtra("label"), AdListResp.class,
				new ServiceHelper.ResponseHandlerT<AdListResp>() {
					@Override
					public void onResponse(boolean success, AdListResp result) {
						if (result != null && result.list != null && result.list.size() > 0) {
							if (!TextUtils.isEmpty(result.list.get(0).ad_url)) {
								// The pause ad is installed only when the first item has an image
								// URL. Otherwise the controller gets no pause ad.
								ad_pause_switcher.setImageUrls(result.list, 2);
								mMediaController.setPauseAdSwitcher(ad_pause_switcher, ad_close, ad_angle); // 设置播放器的悬停广告
							}
						}
					}
				});
	}

	private void showRemindFragment(int type) {
		// An existing RemindFragment is reused with its type updated. commitAllowingStateLoss lets
		// this run from network callbacks that may arrive after the state has been saved.
		Fragment f = (Fragment) getSupportFragmentManager().findFragmentById(R.id.remind_fragmentholder);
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

	private void getSeriesList() {
		startLoading();
		// The request is still sent when the series id is empty. Only a toast is shown.
		if (TextUtils.isEmpty(series_id)) {
			Toast.makeText(this, "获取电影剧集失败", Toast.LENGTH_SHORT).show();
		}
		String connectUrl = Config.SERVER_SLAVE + "media/series/get_info";
		RequestParams params = new RequestParams();
		params.put("accesstoken", Config.access_token);
		params.put("seriesid", series_id);
		params.put("pageidx", "1");
		// Page 1 with 1000 items fetches the whole series in one request.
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

					if (list != null && list.size() > 0) {
						// Series indexes of eight or more characters are compared as numbers. If
						// the first is smaller than the second (for example 20230101 < 20230102),
						// the list is ascending and gets reversed so the larger index comes first.
						// Shorter indexes keep the server order.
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
							if (list.get(i).getPlayShowEvent_idx().equals(list.get(i - 1).getPlayShowEvent_idx())) {
								// Removing at i and then decrementing i makes the next pass
								// compare the new item at i with the same predecessor. A run of
								// equal event indexes therefore collapses to one item. Only
								// adjacent duplicates are removed.
								list.remove(i--);
							}
						}

						// This runs after the reverse and the duplicate removal, so the stored
						// position matches the final list. If several items match, the last one
						// wins. If none match, last_viewed_idx keeps its earlier value (0 at
						// start).
						for (SeriesInfoListObject.SeriesInfoListItem item : list) {
							if (item.getSeries_idx().equals(mSeriesInfoData.getLast_viewed_idx())) {
								VideoView_Movie.this.last_viewed_idx = list.indexOf(item);
							}
						}
					}

					// The tags record whether more than one episode exists, "1" or "0". Next and
					// episode handling read them elsewhere.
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

	private void getSeriesItem() {
		if (!TextUtils.isEmpty(video_id)) {
			getSeriesPlayInfo(true);
		} else {
			List<SeriesInfoListObject.SeriesInfoListItem> videoList = mSeriesInfoData.getVideo_list();

			if (videoList == null || videoList.size() <= 0) {
				Toast.makeText(this, "电影剧集未发现该电影", Toast.LENGTH_SHORT).show();
				return;
			}
			// With no video given, the episode at the last viewed position is played.
			video_id = videoList.get(last_viewed_idx).getVideo_id();

			// The user action is reported here because onResume skipped it while video_id was
			// still empty.
			if (action_param != -1)
				postUserAction(1, action_param + "", 0);

			getSeriesPlayInfo(true);
		}
	}

	/**
	 * Default overload: ads are not skipped and the loading view is shown.
	 */
	private void getSeriesPlayInfo(boolean useDefaultRate) {
		getSeriesPlayInfo(useDefaultRate, false, true);

	}

	/**
	 * jumpAd skips ad lookup. isloading controls whether the loading view is shown.
	 */
	private void getSeriesPlayInfo(final boolean useDefaultRate, final boolean jumpAd, final boolean isloading) {
		// Leaving any ad state tears down the ad player first, so it does not keep running under
		// the new movie.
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
					}

					// Fields of mEvent are read even when the ret check above failed.
					rateList = mEvent.getRate_list();

					// 如果需要跳转到之前的播放点的时候，这里不执行赋值操作
					if (offtime == 0)
						offtime = mEvent.getOff_time();
					// 如果使用默认码流
					if (useDefaultRate) {
						playRate = "normal";
						if (rateList != null && rateList.size() > 0)
							playRate = rateList.get(0);

					} else if (!TextUtils.isEmpty(lastPlayRate) && !playRate.equals(lastPlayRate)) {
						offtime = breakPoint;
						lastPlayRate = "";
					}
					setRateButtonText();
					if (mEvent.getMark_info() != null) {
						// The first nine characters of mark_info are replaced by a "mark_list" key
						// and the result is wrapped in braces so Gson can parse it as an object.
						// On a syntax error markInfo is null. A mark_info shorter than nine
						// characters would throw here.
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

					// Any non-zero is_favourite counts as a favorite.
					isFavorite = (mEvent.getIs_favourite()) != 0;
					if (isFavorite) {
						favoriteTextViewFullScreen.setText(getResources().getString(R.string.icon_detail_favorite_selected));
						favoriteTextViewFullScreen.setTextColor(getResources().getColor(Config.currentThemeColorId));
					} else {
						favoriteTextViewFullScreen.setText(getResources().getString(R.string.icon_detail_favorite_unselected));
						favoriteTextViewFullScreen.setTextColor(Color.parseColor("#FFFFFF"));
					}

					initListView();

					String playtoken = mEvent.getPlay_token();
					// An empty play token means the video cannot be played. Guests get one remind
					// page and logged-in users another.
					if (TextUtils.isEmpty(playtoken)) {
						if (Config.islogin <= 0) {
							showRemindFragment(1);
						} else
							showRemindFragment(3);
					} else {
						// Ads are requested only when the "video_ad" preference is 1 (the
						// default), the caller did not ask to skip ads, and the event needs ads.
						// Every other case plays the first demand URL directly.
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
}
