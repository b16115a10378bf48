/*
 * onCreate closes any other player, stops music, reads the intent extras and lays out the screen.
 * Each onResume rereads the play style and calls load, which fetches event info for type 5 and
 * channel info otherwise. A good reply passes checkRight and builds a play url; checkNetWork may
 * hold that url behind a reminder, and play hands it to the VideoSurface. The shared fields type,
 * channel_id, shiftStart, mChannel and currentEvent are read and changed by the callbacks in
 * moreListener, which switch between live and time-shift. One container, remind_fragmentholder,
 * shows either the loading hint or a RemindFragment, and its buttons route back into load or play.
 */
package com.melsadex.join.homed.mobile.ningxia;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.net.http.RequestParams;

import com.google.gson.Gson;
import com.melsadex.join.homed.Config;
import com.melsadex.join.homed.entity.ChannelDetail;
import com.melsadex.join.homed.entity.EventDetail;
import com.melsadex.join.homed.entity.EventListObject;
import com.melsadex.join.homed.helper.NetWorkUtils;
import com.melsadex.join.homed.helper.TimeHelper;
import com.melsadex.join.homed.mobile.ningxia.account.LoginActivity;
import com.melsadex.join.homed.mobile.ningxia.videoviewfragment.ChannelSwitchFragment;
import com.melsadex.join.homed.mobile.ningxia.videoviewfragment.MoreListener;
import com.melsadex.join.homed.mobile.ningxia.videoviewfragment.ProgramSwitchFragment;
import com.melsadex.join.homed.mobile.ningxia.widget.MediaController;
import com.melsadex.join.mediaplayer.IMediaPlayer;
import com.melsadex.join.mediaplayer.VideoSurface;
import com.melsadex.join.mobile.service.MusicService;

/**
 * Live TV player. Type 1 plays a channel live (livetv_url of media/channel/get_info), type 4 plays
 * it time-shifted from a given time (tstv_url), type 5 plays a past event of the channel
 * (demand_url of media/event/get_info, as lookback). ChannelSwitchFragment switches the channel,
 * ProgramSwitchFragment lists today's programmes and books them. As in VideoView_Movie, playing
 * needs a login, a purchased programme and a play token; otherwise a RemindFragment says why.
 */
public class VideoView_TV extends BasePageIndicatorActivity {

	public static String TAG = VideoView_TV.class.getSimpleName();

	// 1 live, 4 time-shift, 5 lookback of an event
	int type = 1;
	String channel_id;
	String event_id;
	// time-shift start, UTC seconds
	long shiftStart = 0;
	/**
	 * 0 selects the http protocol and player mode 3; any other value selects hls and mode 4. It is
	 * reread from "playstyles" on every onResume.
	 */
	int playmode = 0;
	/**
	 * 1 means portrait. showFullscreenPlayer stores ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE,
	 * which is 0, so every check compares against 1.
	 */
	int orientation = 1;
	/**
	 * The last url built, kept so that the no-wifi reminder's confirm button can play it.
	 */
	String playUrl;

	ChannelDetail mChannel;
	EventDetail mEvent;
	EventListObject.EventListItem currentEvent;

	SharedPreferences preferences;
	VideoSurface mVideoSurface;
	MediaController mMediaController;
	View remindView, infoView;
	TextView mName, channelName, eventName, fullButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// only one player stays open
		PlayActivityControl.finishAll();
		// finishAll runs before this screen is added, so it closes only earlier players and never
		// this one.
		PlayActivityControl.addActivity(this);
		MusicService.stopMusic(this);
		type = getIntent().getIntExtra("type", 1);
		channel_id = getExtra("channelid");
		event_id = getExtra("eventid");
		if (type == 4) {
			// seektime is an offset in seconds into the shifted window; without a window
			// (starttime 0, shifttype 0) it counts back from now
			long start = parseLong(getExtra("starttime"));
			long seek = parseLong(getExtra("seektime"));
			// Example: starttime 1000 and seektime 300 start the shift at 1300. With starttime
			// missing and seektime 300, it starts 300 seconds before now.
			shiftStart = start > 0 ? start + seek : TimeHelper.getUTCtime() - seek;
		}
		// Mode 0 is private. The "set" file also holds the play style and the non-wifi reminder
		// settings.
		preferences = getSharedPreferences("set", 0);
		setContentView(R.layout.activity_video_view__tv);
		initUI();
	}

	/** Extras come as String, int or long depending on the caller. */
	private String getExtra(String key) {
		Bundle b = getIntent().getExtras();
		// get returns the raw object, so a String "12", an int 12 and a long 12 all come back as
		// "12". A missing key, or no extras at all, gives null.
		Object o = b == null ? null : b.get(key);
		return o == null ? null : o.toString();
	}

	private static long parseLong(String s) {
		try {
			// Empty or malformed text yields 0, which onCreate reads as no time-shift window.
			return TextUtils.isEmpty(s) ? 0 : Long.parseLong(s);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private void initUI() {
		remindView = findViewById(R.id.remind_fragmentholder);
		remindView.setVisibility(View.INVISIBLE);
		infoView = findViewById(R.id.live_info);
		mName = (TextView) findViewById(R.id.video_name);
		channelName = (TextView) findViewById(R.id.live_channel_name);
		eventName = (TextView) findViewById(R.id.live_event_name);
		findViewById(R.id.video_channel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPanel(ChannelSwitchFragment.createFragment(channel_id, moreListener), "channel");
			}
		});
		findViewById(R.id.video_program).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Before channel info arrives, the programme panel gets an empty channel name.
				showPanel(ProgramSwitchFragment.createFragment(channel_id,
						mChannel == null ? "" : mChannel.getChnl_name()), "program");
			}
		});
		fullButton = (TextView) findViewById(R.id.video_full);
		fullButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This toggles the view: any orientation other than portrait (1) returns to
				// portrait.
				if (orientation != 1)
					showPortraitPlayer();
				else
					showFullscreenPlayer();
			}
		});
		mVideoSurface = (VideoSurface) findViewById(R.id.videoview_video);
		mVideoSurface.setMediaController(mMediaController = new MediaController(this,
				findViewById(R.id.video_controller), type));
		mMediaController.setLockButton((Button) findViewById(R.id.videoview_movie_lock));
		mMediaController.setLoadingView(findViewById(R.id.videoview_movie_buffering));
		mMediaController.setMessageView((TextView) findViewById(R.id.videoview_movie_message_img),
				(TextView) findViewById(R.id.videoview_movie_message_text));
		mMediaController.setMoreListenner(moreListener);
		mMediaController.setOrientation(MediaController.PORTRAIT);
	}

	@Override
	protected void onResume() {
		super.onResume();
		playmode = preferences.getInt("playstyles", 0);
		// Loading on every resume means that a return from LoginActivity or from the background
		// fetches and plays again, after onPause stopped playback.
		load();
	}

	@Override
	protected void onPause() {
		mVideoSurface.stopPlayback(0);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing the activity here keeps PlayActivityControl from holding a destroyed activity.
		PlayActivityControl.removeActivity(this);
	}

	private void load() {
		if (type == 5)
			getEventInfo();
		else
			getChannelInfo();
	}

	private void showPanel(DialogFragment f, String tag) {
		mMediaController.hide();
		f.show(getSupportFragmentManager(), tag);
	}

	/** Channel info: name, play token, purchase state and the live and time-shift urls. */
	private void getChannelInfo() {
		if (TextUtils.isEmpty(channel_id)) {
			// Without a channel id nothing can be requested, so the error reminder shows at once.
			showRemindFragment(RemindFragment.REMING_ERROR);
			return;
		}
		// Shows the loading hint in the reminder holder until play or a reminder replaces it.
		startLoading();
		String url = Config.SERVER_SLAVE + "media/channel/get_info";
		RequestParams params = new RequestParams();
		params.put("accesstoken", Config.access_token);
		params.put("chnlid", channel_id);
		params.put("verifycode", "" + Config.deviceid);
		JSONApiHelper.callJSONAPI(this, JSONApiHelper.CallbackType.NoCache, url, params,
				new JSONApiHelper.StringResponseListener() {
					@Override
					public void onResponse(String content) {
						// A null body is reported as no network.
						if (content == null) {
							showRemindFragment(RemindFragment.REMIND_NONET);
							return;
						}
						mChannel = new Gson().fromJson(content, ChannelDetail.class);
						// A reply that fails to parse, or whose ret is not 0, is treated as an
						// unknown channel.
						if (mChannel == null || mChannel.getRet() != 0) {
							Toast.makeText(VideoView_TV.this, "没有发现该频道", Toast.LENGTH_SHORT).show();
							showRemindFragment(RemindFragment.REMING_ERROR);
							return;
						}
						channelName.setText(mChannel.getChnl_name());
						showName();
						// The event lookup runs asynchronously next to the play check. Its reply
						// only fills the labels and the controller, and play does not wait for it.
						getCurrentEvent();
						// An is_purchased of 0 means not bought; any other value counts as bought.
						if (checkRight(mChannel.getIs_purchased() != 0, mChannel.getPlay_token()))
							playChannel();
					}
				});
	}

	/** The past event played in type 5 (lookback). */
	private void getEventInfo() {
		startLoading();
		// Unlike getChannelInfo, the parameters are concatenated into the url, so null is passed
		// for params.
		String url = Config.SERVER_SLAVE + "media/event/get_info?accesstoken=" + Config.access_token + "&eventid="
				+ event_id + "&verifycode=" + Config.deviceid;
		JSONApiHelper.callJSONAPI(this, JSONApiHelper.CallbackType.NoCache, url, null,
				new JSONApiHelper.StringResponseListener() {
					@Override
					public void onResponse(String content) {
						if (content == null) {
							showRemindFragment(RemindFragment.REMIND_NONET);
							return;
						}
						mEvent = new Gson().fromJson(content, EventDetail.class);
						// demand_url needs at least one entry, because playLookback uses the first
						// one.
						if (mEvent == null || mEvent.getRet() != 0 || mEvent.getDemand_url() == null
								|| mEvent.getDemand_url().isEmpty()) {
							Toast.makeText(VideoView_TV.this, "没有发现该回看节目", Toast.LENGTH_SHORT).show();
							showRemindFragment(RemindFragment.REMING_ERROR);
							return;
						}
						if (TextUtils.isEmpty(channel_id))
							channel_id = mEvent.chnl_id;
						// The event is wrapped as a list item so that the controller and the
						// labels treat it like an entry from the day's list.
						EventListObject.EventListItem item = new EventListObject.EventListItem();
						item.setEvent_id(event_id);
						item.setEvent_name(mEvent.getEvent_name());
						item.setStart_time(mEvent.getStart_time());
						item.setEnd_time(mEvent.getEnd_time());
						setCurrentEvent(item);
						// as VideoView_Movie's lookback: the play token decides
						if (checkRight(true, mEvent.getPlay_token()))
							playLookback();
					}
				});
	}

	/**
	 * The gate of VideoView_Movie: guests are asked to log in, an unpurchased programme or one
	 * without a play token gets the purchase reminder.
	 */
	private boolean checkRight(boolean purchased, String playToken) {
		// An islogin of zero or less means a guest.
		if (Config.islogin <= 0) {
			showRemindFragment(RemindFragment.REMIND_LOGIN);
			return false;
		}
		if (!purchased || TextUtils.isEmpty(playToken)) {
			showRemindFragment(RemindFragment.REMIND_BUY);
			return false;
		}
		return true;
	}

	/** Today's programmes of the channel; the one on at the play time goes to the controller. */
	private void getCurrentEvent() {
		// The compare time is fixed when the request is made. Time-shift matches against the
		// shifted start, live against the current time.
		final long at = type == 4 ? shiftStart : TimeHelper.getUTCtime();
		String url = Config.SERVER_SLAVE + "media/event/get_list";
		RequestParams params = new RequestParams();
		params.put("accesstoken", Config.access_token);
		params.put("pageidx", "1");
		// Only one page of up to 100 items is fetched and searched.
		params.put("pagenum", "100");
		params.put("chnlid", channel_id);
		params.put("repeat", "1");
		params.put("starttime", "" + TimeHelper.getUTCMillisecond(0));
		// The window runs from local midnight today to midnight tomorrow. A shift start before
		// today matches nothing, and currentEvent keeps its old value.
		params.put("endtime", "" + TimeHelper.getUTCMillisecond(1));
		JSONApiHelper.callJSONAPI(this, JSONApiHelper.CallbackType.NoCache, url, params,
				new JSONApiHelper.StringResponseListener() {
					@Override
					public void onResponse(String content) {
						// Failures leave the labels unchanged, and play does not depend on this
						// lookup.
						if (content == null)
							return;
						EventListObject list = new Gson().fromJson(content, EventListObject.class);
						if (list == null || list.getEvent_list() == null)
							return;
						for (EventListObject.EventListItem item : list.getEvent_list()) {
							// The start is inclusive and the end exclusive. At 20:00, a show from
							// 19:00 to 20:00 is skipped and one from 20:00 to 21:00 matches. The
							// first match wins.
							if (item.getStart_time() <= at && at < item.getEnd_time()) {
								setCurrentEvent(item);
								break;
							}
						}
					}
				});
	}

	private void setCurrentEvent(EventListObject.EventListItem item) {
		currentEvent = item;
		mMediaController.setEventItem(item);
		// The label reads as two HH:mm times joined by "-", then two spaces and the event name.
		eventName.setText(TimeHelper.getTimeString_e(item.getStart_time()) + "-"
				+ TimeHelper.getTimeString_e(item.getEnd_time()) + "  " + item.getEvent_name());
		showName();
	}

	private void showName() {
		// The title is the channel name followed by the programme name, with either part possibly
		// missing.
		String name = mChannel == null ? "" : mChannel.getChnl_name();
		if (currentEvent != null)
			name = name + "  " + currentEvent.getEvent_name();
		mName.setText(name);
	}

	/** Live (type 1) or time-shifted (type 4) play of the channel. */
	private void playChannel() {
		String url;
		if (type == 4) {
			// Only the first time-shift url is tried. Without one, the toast explains and the
			// channel falls back to live play.
			url = mChannel.getTstvUrlByPosition(0);
			if (TextUtils.isEmpty(url)) {
				Toast.makeText(this, "该频道不支持时移", Toast.LENGTH_SHORT).show();
				goLive();
				return;
			}
		} else {
			url = mChannel.getHttpLiveUrl();
			if (TextUtils.isEmpty(url)) {
				Toast.makeText(this, getResources().getString(R.string.channel_no_access), Toast.LENGTH_SHORT).show();
				showRemindFragment(RemindFragment.REMING_ERROR);
				return;
			}
		}
		Uri.Builder builder = Uri.parse(url).buildUpon();
		// The parameters are appended to any query the server's url already has.
		builder.appendQueryParameter("playtype", type == 4 ? "tstv" : "live");
		builder.appendQueryParameter("protocol", playmode == 0 ? "http" : "hls");
		if (type == 4)
			builder.appendQueryParameter("starttime", TimeHelper.getDateTime_d(shiftStart));
		builder.appendQueryParameter("accesstoken", Config.access_token);
		builder.appendQueryParameter("programid", channel_id);
		builder.appendQueryParameter("playtoken", mChannel.getPlay_token());
		builder.appendQueryParameter("verifycode", "" + Config.deviceid);
		playUrl = builder.build().toString();
		// The url is kept in playUrl before the network check, so a held-back play can resume from
		// the reminder.
		checkNetWork(playUrl);
	}

	private void playLookback() {
		// The first demand url is used. The index is safe because getEventInfo rejects an empty
		// list.
		Uri.Builder builder = Uri.parse(mEvent.getDemand_url().get(0)).buildUpon();
		builder.appendQueryParameter("playtype", "lookback");
		builder.appendQueryParameter("protocol", playmode == 0 ? "http" : "hls");
		builder.appendQueryParameter("starttime", TimeHelper.getDateTime_d(mEvent.getStart_time()));
		builder.appendQueryParameter("endtime", TimeHelper.getDateTime_d(mEvent.getEnd_time()));
		builder.appendQueryParameter("accesstoken", Config.access_token);
		// Here programid is the event id, while channel play sends the channel id.
		builder.appendQueryParameter("programid", event_id);
		builder.appendQueryParameter("playtoken", mEvent.getPlay_token());
		builder.appendQueryParameter("verifycode", "" + Config.deviceid);
		playUrl = builder.build().toString();
		checkNetWork(playUrl);
	}

	/** Back to live play of the current channel. */
	private void goLive() {
		// Setting type before getChannelInfo makes its reply take the live branch of playChannel.
		type = 1;
		mMediaController.setVideoType(type);
		mMediaController.setOrientation(orientation == 1 ? MediaController.PORTRAIT : MediaController.LANDSCAPE);
		getChannelInfo();
	}

	/** Same rules as VideoView_Movie: no network stops, mobile data asks first unless allowed. */
	public void checkNetWork(String playUrl) {
		// Type 0 stops. Types 1 to 3 go through the reminder rule, and any other type plays
		// directly.
		switch (NetWorkUtils.getNetWorkType(this)) {
		case 0:
			Toast.makeText(this, "当前网络不可用！", Toast.LENGTH_SHORT).show();
			showRemindFragment(RemindFragment.REMIND_NONET);
			break;
		case 1:
		case 2:
		case 3:
			int remindtimes = preferences.getInt("nonwifiremind", 1);
			boolean isRemind = preferences.getBoolean("isRemind", false);
			// nonwifiremind 1, the default, reminds every time. 0 reminds once and records
			// isRemind, and any other value never reminds. For example, with 0 and isRemind false
			// the reminder shows and isRemind becomes true, so the next play goes straight
			// through.
			if (remindtimes == 1 || (remindtimes == 0 && !isRemind)) {
				if (remindtimes == 0)
					preferences.edit().putBoolean("isRemind", true).commit();
				showRemindFragment(RemindFragment.REMIND_NOWIFI);
				break;
			}
			play(playUrl);
			break;
		default:
			play(playUrl);
			break;
		}
	}

	public void play(String url) {
		Log.i(TAG, "play: " + url);
		// The previous stream is stopped first, and the listeners are set again on each call.
		mVideoSurface.stopPlayback(0);
		mVideoSurface.setOnPreparedListener(prepareListener);
		mVideoSurface.setOnErrorListener(errorListener);
		mVideoSurface.setOnCompletionListener(completeListener);
		// The loading hint is removed before the uri is set, so buffering is left to the
		// controller's loading view.
		stopLoading();
		// The second argument follows playmode: 3 for http, 4 otherwise.
		mVideoSurface.setVideoURI(Uri.parse(url), playmode == 0 ? 3 : 4);
	}

	IMediaPlayer.OnPreparedListener prepareListener = new IMediaPlayer.OnPreparedListener() {
		@Override
		public void onPrepared(IMediaPlayer mp) {
			mVideoSurface.start();
		}
	};

	IMediaPlayer.OnErrorListener errorListener = new IMediaPlayer.OnErrorListener() {
		@Override
		public boolean onError(IMediaPlayer mp, int what, int extra) {
			Log.i(TAG, "onError:what=" + what + "   extra=" + extra);
			// 404 only shows a toast and leaves the screen as it is. 401 stops playback and asks
			// to buy. 0 with no network shows the no-network reminder, and anything else shows the
			// error reminder.
			if (extra == 404) {
				Toast.makeText(VideoView_TV.this, "资源已被删除", Toast.LENGTH_SHORT).show();
			} else if (extra == 401) {
				mVideoSurface.stopPlayback(0);
				showRemindFragment(RemindFragment.REMIND_BUY);
			} else if (extra == 0 && NetWorkUtils.getNetWorkType(VideoView_TV.this) == 0) {
				showRemindFragment(RemindFragment.REMIND_NONET);
			} else {
				showRemindFragment(RemindFragment.REMING_ERROR);
			}
			return true;
		}
	};

	/** A lookback or time-shift that reaches its end goes on live. */
	IMediaPlayer.OnCompletionListener completeListener = new IMediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(IMediaPlayer mp) {
			// Only non-live types with a known channel go live. A lookback whose channel is still
			// unknown just ends.
			if (type != 1 && !TextUtils.isEmpty(channel_id))
				goLive();
		}
	};

	MoreListener moreListener = new MoreListener() {
		/** A channel picked in ChannelSwitchFragment (name, channel id, null). */
		@Override
		public void onSeriesItemClick(String name, String id, String seriesid) {
			// Picking the channel that is already playing live does nothing. Picking it during
			// time-shift or lookback returns it to live.
			if (TextUtils.isEmpty(id) || (id.equals(channel_id) && type == 1))
				return;
			mVideoSurface.stopPlayback(0);
			channel_id = id;
			currentEvent = null;
			// Clearing these hides the old channel's names and makes goTSPlay refuse until the new
			// channel's info arrives.
			mChannel = null;
			eventName.setText("");
			goLive();
		}

		/** The controller asks to go back offset seconds into the current event. */
		@Override
		public void goTSPlay(long offset) {
			// Both fields are needed: the start comes from currentEvent and the url from mChannel.
			// For example, an event starting at 72000 with offset 600 shifts to 72600.
			if (currentEvent == null || mChannel == null)
				return;
			shiftStart = currentEvent.getStart_time() + offset;
			type = 4;
			mMediaController.setVideoType(type);
			mMediaController.setOrientation(orientation == 1 ? MediaController.PORTRAIT : MediaController.LANDSCAPE);
			playChannel();
		}

		/** The programme on air ended (live) or the shifted window did. */
		@Override
		public void onNextClick(boolean next) {
			// Live refreshes the programme on air, and time-shift returns to live. Lookback (type
			// 5) does nothing here.
			if (type == 1)
				getCurrentEvent();
			else if (type == 4)
				goLive();
		}

		@Override
		public void onScreenChanged() {
			showPortraitPlayer();
		}

		@Override
		public void onStartLoading() {
			// This only reacts when there is no network.
			if (NetWorkUtils.getNetWorkType(VideoView_TV.this) == 0)
				showRemindFragment(RemindFragment.REMIND_NONET);
		}

		@Override
		public void onStopLoading() {
			stopLoading();
		}

		@Override
		public void onTryWatchEnd() {
			// When the trial ends, playback stops and the purchase reminder shows.
			mVideoSurface.stopPlayback(0);
			showRemindFragment(RemindFragment.REMIND_BUY);
		}

		// The remaining callbacks are left empty on this screen.
		@Override
		public void onFavoriteClick() {
		}

		@Override
		public void onDetailClick() {
		}

		@Override
		public void onRecomendClick() {
		}

		@Override
		public void onCloseSeekHelpFragment() {
		}

		@Override
		public void onChannelSwitch(boolean next) {
		}

		@Override
		public void onOfflineClick() {
		}

		@Override
		public void onPause() {
		}

		@Override
		public void onStart() {
		}

		@Override
		public void onSeek(boolean next) {
		}

		@Override
		public void onShareClick() {
		}

		@Override
		public void onPlayAd(String url) {
		}
	};

	RemindFragment.RemindClickListener remindListener = new RemindFragment.RemindClickListener() {
		@Override
		public void onSureButtonClick(int remindType) {
			switch (remindType) {
			case RemindFragment.REMIND_LOGIN:
				// back from login, onResume loads the channel again
				startActivity(new Intent(VideoView_TV.this, LoginActivity.class));
				break;
			case RemindFragment.REMIND_NOWIFI:
				remindView.setVisibility(View.INVISIBLE);
				// playUrl is the url that checkNetWork held back, so confirming plays it without
				// checking again.
				play(playUrl);
				break;
			case RemindFragment.REMIND_NONET:
			case RemindFragment.REMING_ERROR:
				// Both reminders retry the whole fetch from the start.
				load();
				break;
			default:
				break;
			}
		}

		@Override
		public void onCancelButtonClick(int remindType) {
			// Cancel only hides the holder. The fragment stays in place and is reused by the next
			// reminder.
			remindView.setVisibility(View.INVISIBLE);
		}
	};

	private void showRemindFragment(int remindType) {
		Fragment f = getSupportFragmentManager().findFragmentById(R.id.remind_fragmentholder);
		remindView.setVisibility(View.VISIBLE);
		RemindFragment fragment;
		// An existing RemindFragment is reused with its new type. Otherwise, including while the
		// loading hint is showing, a new one replaces whatever is there.
		if (f instanceof RemindFragment) {
			fragment = (RemindFragment) f;
			fragment.setType(remindType);
		} else {
			fragment = RemindFragment.createFragment(remindType);
		}
		fragment.setRemindClickListener(remindListener);
		getSupportFragmentManager().beginTransaction().replace(R.id.remind_fragmentholder, fragment)
				.commitAllowingStateLoss();
	}

	private void startLoading() {
		Fragment f = getSupportFragmentManager().findFragmentById(R.id.remind_fragmentholder);
		remindView.setVisibility(View.VISIBLE);
		mMediaController.hide();
		// Replacing is skipped when the hint is already shown, so repeated loads do not stack
		// transactions.
		if (!(f instanceof PlayLoadingFragment))
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.remind_fragmentholder, new PlayLoadingFragment()).commitAllowingStateLoss();
	}

	private void stopLoading() {
		Fragment f = getSupportFragmentManager().findFragmentById(R.id.remind_fragmentholder);
		// Only the loading hint is removed, so a reminder already on screen stays visible.
		if (f instanceof PlayLoadingFragment) {
			getSupportFragmentManager().beginTransaction().remove(f).commitAllowingStateLoss();
			remindView.setVisibility(View.INVISIBLE);
		}
	}

	void showFullscreenPlayer() {
		// A drag in progress blocks the switch.
		if (mMediaController.isDraging())
			return;
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		// This stores ActivityInfo's landscape value, 0, which every check reads as "not
		// portrait".
		orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
		infoView.setVisibility(View.GONE);
		View videoWrap = findViewById(R.id.video_wrap);
		ViewGroup.LayoutParams lp = videoWrap.getLayoutParams();
		// The video area grows to fill the screen while the info panel is gone.
		lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
		videoWrap.setLayoutParams(lp);
		mMediaController.setOrientation(MediaController.LANDSCAPE);
		fullButton.setText(R.string.live_exit_full);
		// Hiding and then showing redisplays the controller in its new orientation.
		mMediaController.hide();
		mMediaController.show();
	}

	void showPortraitPlayer() {
		// Unlike entering fullscreen, leaving it is also blocked while the controller is locked.
		if (mMediaController.isDraging() || mMediaController.isLocking())
			return;
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		orientation = 1;
		infoView.setVisibility(View.VISIBLE);
		View videoWrap = findViewById(R.id.video_wrap);
		ViewGroup.LayoutParams lp = videoWrap.getLayoutParams();
		// The portrait height comes from a dimension resource, which undoes the MATCH_PARENT set
		// for fullscreen.
		lp.height = getResources().getDimensionPixelSize(R.dimen.frag_sub_program_list_video_height);
		videoWrap.setLayoutParams(lp);
		mMediaController.setOrientation(MediaController.PORTRAIT);
		fullButton.setText(R.string.live_full);
		mMediaController.hide();
		mMediaController.show();
	}

	@Override
	public void onBackPressed() {
		// Back in landscape only returns to portrait. When the controller is locked or dragging,
		// that call does nothing and the screen stays.
		if (orientation != 1) {
			showPortraitPlayer();
			return;
		}
		// started from outside the app (splash ad): the main screen comes back behind it
		if (!getIntent().getBooleanExtra("home", true)) {
			Intent intent = new Intent(this, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
		}
		// Reached only in portrait, so the activity always finishes from there.
		finish();
	}
}
