package com.melsadex.join.homed.mobile.ningxia;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.net.http.RequestParams;
import com.melsadex.join.homed.Config;
import com.melsadex.join.homed.action.UserActionParam;
import com.melsadex.join.homed.action.UserActionPoster;
import com.melsadex.join.homed.entity.EventDetail;
import com.melsadex.join.homed.entity.MarkInfo;
import com.melsadex.join.homed.entity.RecommendData;
import com.melsadex.join.homed.entity.SeriesInfoListObject;
import com.melsadex.join.homed.entity.VideoDetail;
import com.melsadex.join.homed.helper.NetWorkUtils;
import com.melsadex.join.homed.mobile.ningxia.videoviewfragment.DownloadFragment;
import com.melsadex.join.homed.mobile.ningxia.videoviewfragment.MoreFragment;
import com.melsadex.join.homed.mobile.ningxia.videoviewfragment.PushHelpFragment;
import com.melsadex.join.homed.mobile.ningxia.videoviewfragment.SeekHelpFragment;
import com.melsadex.join.homed.mobile.ningxia.videoviewfragment.TVShowFragment;
import com.melsadex.join.homed.mobile.ningxia.videoviewfragment.VideoSetFragment;
import com.melsadex.join.homed.mobile.ningxia.videoviewfragment.recomendFragment;
import com.melsadex.join.homed.mobile.ningxia.widget.MediaController;
import com.melsadex.join.homed.mobile.ningxia.widget.SeekPreviewHandler;
import com.melsadex.join.homed.offline.LocalDownloadManager;
import com.melsadex.join.homed.widget.WheelView;
import com.melsadex.join.mediaplayer.VideoSurface;
import com.melsadex.join.mobile.application.MobileApplication;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Playback page for one programme: type 3 plays a lookback event (mEvent), any other type plays an
 * on-demand video (mVideo), and the same branch picks the user-action and play-state reports.
 */
public class VideoView_Movie extends BasePageIndicatorActivity {
	public static String TAG = VideoView_Movie.class.getSimpleName();

	// 3 = lookback, 98 = movie
	int type = 2;

	String series_id;

	private String playUrl;

	TextView up_icon, up_text;
	TextView down_icon, down_text;

	MediaController mMediaController;
	SeekPreviewHandler mSeekPreviewHandler;
	VideoSurface mVideoSurface;
	SharedPreferences preferences;
	ProgramAdapter recommendAdapter;

	private int orientation = Configuration.ORIENTATION_PORTRAIT;

	long offtime = 0;
	int playmode = 0;

	String video_id = null;
	VideoDetail mVideo = null;
	EventDetail mEvent = null;

	String playRate = "normal";
	List<String> rateList = null;
	SeriesInfoListObject mSeriesInfoData;

	boolean isFavorite = false;

	boolean networkAvailable = true;
	private MarkInfo markInfo;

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
				// Out-of-range wheel positions fall back to the first rate. The index is checked
				// against the field rateList, not the rateList2 shown in the wheel, so both must
				// hold the same list.
				if (selectRate < 0 || selectRate >= rateList.size()) {
					selectRate = 0;
				}
				int result = LocalDownloadManager.getInstance().downloadMovie(
						video_id, rateList.get(selectRate));
				// downloadMovie codes: 100 means queued, 1 means blocked on a non-WIFI network, 2
				// means already queued; other codes pass silently.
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

	public void play(String playUrl) {
		// Only the stop call is guarded; the lines after it still need mVideoSurface to be
		// non-null.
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
			// The second argument is 3 when playmode is 0 and 4 otherwise.
			mVideoSurface.setVideoURI(Uri.parse(playUrl), 3);
		} else {
			mVideoSurface
					.setVideoURI(Uri.parse(playUrl), 4);
		}
		// Lookback marks use event-relative time: the span is end minus start, and start is passed
		// as the offset. For example, start 1000 and end 4600 give a span of 3600 with offset
		// 1000. On-demand marks use the video duration with offset 0.
		if (type == 3) {
			// markInfo is dereferenced here and in the else branch, so it must be set before
			// play() is called.
			if (markInfo.getMark_list() != null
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
			if (markInfo.getMark_list() != null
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
			// "nonwifiremind" defaults to 1, which means prompt on every mobile-network play. With
			// 0 the prompt is shown once, and the "isRemind" flag then suppresses it. Any other
			// value plays without a prompt.
			int remindtimes = preferences.getInt("nonwifiremind", 1);
			Boolean isRemind = preferences.getBoolean("isRemind", false);
			if (remindtimes == 1 || (remindtimes == 0 && !isRemind)) {
				if (remindtimes == 0) {
					edit.putBoolean("isRemind", true).commit();
				}
				showRemindFragment(2);
				// The break skips play(); playback waits on the reminder fragment.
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

	private void doPause() {
		networkAvailable = false;
		// The position is truncated to whole seconds, so offtime holds seconds, not milliseconds.
		int breakPoint = mVideoSurface.getCurrentPosition() / 1000;
		System.out.println("doPause,breakPoint:" + breakPoint);
		offtime = breakPoint;
		// Removing the completion listener keeps the stop from a lost connection from being
		// treated as the end of the programme.
		mVideoSurface.setOnCompletionListener(null);
	}

	private void doResume() {
		new AlertDialog.Builder(this).setTitle("网络提示")
				.setMessage("网络已连接，是否继续播放？")
				.setPositiveButton("继续播放", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The player layout is restored for the current orientation before the
						// play info is fetched again; false is passed here, while playNext passes
						// true.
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
	
	
	public void onPlayEnd() {

		boolean autoPlayRecommend = true;
		autoPlayRecommend = preferences.getBoolean("auto_play_recommend", true);
		System.out.println("VideoView_Movie,currentPlayOrder="
				+ autoPlayRecommend);
		if (mSeriesInfoData != null && mSeriesInfoData.getVideo_list() != null
				&& mSeriesInfoData.getVideo_list().size() > 1) {// 剧集
			mVideoSurface.stopPlayback();
			// The last entry of the series list is taken as the final episode; reaching it shows
			// recommendations instead of advancing, whatever the auto-play setting.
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
				// Nothing to continue with: a notice is shown and playback is left as it is.
				if (recommendAdapter == null || recommendAdapter.getCount() == 0) {
					Toast.makeText(VideoView_Movie.this, "暂无推荐影片",
							Toast.LENGTH_SHORT).show();
					return;
				}
				mVideoSurface.stopPlayback();
				RecommendData.RecommendInfo program = recommendAdapter.getItem(0);
				// An item whose id equals its series id is a whole series, so video_id is cleared
				// and the play info is resolved from series_id by the list request.
				if (!program.getId().equals(program.getSeries_id())){// 单集
					video_id = program.getId();
				} else {
					video_id = null;
				}
				series_id = program.getSeries_id();
				playUrl = null;
				// Marks the next load as coming from auto-play of a recommendation; the matching
				// report with param "9" is sent only when a concrete video id is already known.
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

	private void showFullScreenRecommend() {
		if (orientation != Configuration.ORIENTATION_PORTRAIT) {
			mVideoSurface.stopPlayback();
			switchFragment(3);
		} else if (mVideoSurface.isPlaying()) {
			mVideoSurface.pause();
		}
	}

	private void playNext() {
		setExit();
		postUserAction(19, null, 7);
		// Runs only after onPlayEnd has checked that mSeriesInfoData holds more than one video.
		List<SeriesInfoListObject.SeriesInfoListItem> videoList = mSeriesInfoData.getVideo_list();
		int index = 0;
		for (; index < videoList.size(); index++) {
			if (videoList.get(index).getVideo_id().equals(video_id)) {
				break;
			}
		}
		// Throws IndexOutOfBoundsException if video_id is the last item or is not in the list;
		// onPlayEnd only calls this when the current id is not the last one.
		video_id = videoList.get(index + 1).getVideo_id();
		playUrl = null;
		if (type == 3) {
			getSeriesPlayInfo(true);
		} else if (type == 98) {
			getMovieSeriesPlayInfo(true);
		}
		postUserAction(1, "27", 0);
	}

	int action_param = -1;

	public void switchFragment(int fragmenttype) {
		DialogFragment f = (DialogFragment) getSupportFragmentManager()
				.findFragmentByTag(fragmenttype + "");
		// Every fragment on the back stack is cleared before a new dialog is shown, so only one
		// overlay is ever open from here.
		getSupportFragmentManager().popBackStack(null,
				FragmentManager.POP_BACK_STACK_INCLUSIVE);
		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		switch (fragmenttype) {
		case 1:
			// A new instance is created only when the fragment found under this tag is not already
			// of the expected type.
			if (!(f instanceof MoreFragment) || f == null) {
				MoreFragment ifrag = MoreFragment.createFragment(isFavorite,
						type, moreItemListener);
				ifrag.show(ft, fragmenttype + "");
			}
			break;
		case 3:
			if (!(f instanceof recomendFragment) || f == null) {
				recomendFragment ifrag = new recomendFragment(
						video_id, mSeriesInfoData, moreItemListener);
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
				// A single video is queued directly at the current playRate and no picker is
				// shown; series open DownloadFragment with rateList. mSeriesInfoData must be
				// non-null here.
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
				// The controller is paused while the seek help is shown.
				mMediaController.pause(false);
			}
			break;
		default:
			break;
		}
	}

	@SuppressWarnings("deprecation")
	private void setPraise(String id, int str) {
		// Praise states: 1 means liked, 0 means disliked, -1 means none. -2 is an internal marker
		// that turns the request into a cancel.
		int isMyPraise = -1;
		if (type == 3) {
			isMyPraise = mEvent.getMy_praise_record();
		} else {
			isMyPraise = mVideo.getMy_praise_record();
		}
		// Repeating the same action cancels it. The opposite action is refused while one is set,
		// so the user must cancel first.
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
									// 9021 and 9022 are only logged; the UI and the stored praise
									// state stay unchanged.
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
										// The local record is updated only after the server
										// returns 0, so a failed request leaves the next tap
										// deciding from the old state.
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
			// The cancel request does not send which action is cancelled; str is used only to
			// choose which icon to reset.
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
		if (type == 3) {
			// Lookback reports carry the event times and channel. When mEvent is null, empty
			// strings are sent instead.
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

	private void postPlayState(int playstate) {// type=3表示回看，其他为点播
		if (type == 3) {
			// "0103" is reported for lookback and "0104" for on-demand.
			UserActionPoster.getInstance(this).postPlaystateAction("0103",
					video_id, playstate + "", "http");
		} else {
			UserActionPoster.getInstance(this).postPlaystateAction("0104",
					video_id, playstate + "", "http");
		}
	}

}
