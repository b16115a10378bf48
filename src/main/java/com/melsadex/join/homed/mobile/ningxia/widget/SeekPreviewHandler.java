/*
 * Shows a thumbnail preview, and optionally a mark label, above a seek bar while the user drags.
 * Seek begin and end show and hide the preview. Each progress update rounds the media position to
 * a 10-second step, builds an image URL from iFrameUrl, type and startTime, and posts a 30 ms
 * delayed task on the main looper that loads it, so rapid updates collapse into the last one.
 * iFrameUrl and startTime come from the detail setters or from the asynchronous getPreviewData
 * response, and the preview stays hidden while iFrameUrl is empty.
 */
package com.melsadex.join.homed.mobile.ningxia.widget;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.net.imgcache.BaseImageFetchTask;
import cn.melsadex.android.net.imgcache.ImageFetchTask;
import cn.melsadex.android.net.imgcache.ImageFetcher;
import cn.melsadex.android.net.imgcache.SharedImageFetcher;
import cn.melsadex.android.util.LogUtils;

import com.google.gson.Gson;
import com.melsadex.join.homed.Config;
import com.melsadex.join.homed.entity.ChannelDetail;
import com.melsadex.join.homed.entity.EventDetail;
import com.melsadex.join.homed.entity.MarkInfo;
import com.melsadex.join.homed.entity.PFinfo;
import com.melsadex.join.homed.entity.VideoDetail;
import com.melsadex.join.homed.mobile.ningxia.utils.SeekImageWorker;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class SeekPreviewHandler implements ISeekControlListener {
	
	static final String TAG = SeekPreviewHandler.class.getSimpleName();
    @SuppressLint("SimpleDateFormat")
	public static final SimpleDateFormat FMT_FOLDER = new SimpleDateFormat("yyyyMMdd");
	
	String type;
	long startTime;
	String iFrameUrl;
	private MarkInfo markInfo = null;
	TextView mtextView;
	public void show() {
		mImgView.setVisibility(View.VISIBLE);
	}

	public void hide() {
		mImgView.setVisibility(View.INVISIBLE);
		if(markInfo != null){
			mtextView.setVisibility(View.INVISIBLE);
		}
	}

	@SuppressLint("ResourceAsColor")
	public void updatePosition(int screenPosition, long mediaPosition) {
		// The position in milliseconds becomes seconds rounded to a 10-second step, e.g. 73400 ms
		// gives 70.
		int time = getPosterTime((int) mediaPosition);
		if (markInfo != null) {
			List<MarkInfo.MarkItem> items = markInfo.getMark_list();
			for (int i = 0; i < items.size(); i++) {
				long tt = 0;
				// Type "1" compares marks against absolute time (startTime plus offset); every
				// other type compares against the relative offset.
				if ("1".equals(type)) {
					tt = startTime + time;
				} else {
					tt = time;
				}
				long starttime = Long.parseLong(items.get(i).getStart_time());
				// A mark matches when its start lies strictly within 10 seconds of tt, e.g. tt 70
				// matches starts 61 to 79.
				if (starttime < tt + 10 && starttime > tt - 10) {
					mtextView.setVisibility(View.VISIBLE);
					mtextView.setText(items.get(i).getName());
					mtextView.setTextColor(Color.parseColor("#FFFFFF"));
					break;
				} else {
					// Each non-matching item hides the label until a match breaks out, so the
					// label ends visible only if some mark matched.
					mtextView.setVisibility(View.INVISIBLE);
				}
			}
			ViewGroup.MarginLayoutParams para1;
			para1 = (ViewGroup.MarginLayoutParams) mtextView.getLayoutParams();
			// Centres the label on the thumb, clamped to the screen: with width 1080 and label
			// width 200, position 1050 gives min(1050, 980) - 100 = 880, and position 50 gives
			// -50, raised to 0.
			para1.leftMargin = Math.max(0, Math.min(screenPosition,
												mtextView.getResources().getDisplayMetrics().widthPixels
														- mtextView.getWidth()/2)
											- mtextView.getWidth()/2);
		}

		ViewGroup.MarginLayoutParams para;
		para = (ViewGroup.MarginLayoutParams) mImgView.getLayoutParams();
		para.leftMargin = Math.max(0, Math.min(screenPosition,
											mImgView.getResources().getDisplayMetrics().widthPixels
													- mImgView.getWidth()/2)
                                        - mImgView.getWidth()/2);
		String imgUrl;
		// Without an iframe URL the image is hidden and no load is scheduled.
		if (TextUtils.isEmpty(iFrameUrl)) {
			mImgView.setVisibility(View.INVISIBLE);
			return;
		} else {
			if ("0".equals(type)) {
				// Type "0" uses the rounded offset as the file name, e.g. iFrameUrl + "70.jpg".
				imgUrl = iFrameUrl + time + ".jpg";
			} else if ("1".equals(type)) {
				long tt = startTime + time;
				// startTime plus offset is read as epoch seconds, hence the * 1000 for Date; the
				// file goes in a yyyyMMdd folder named after that absolute second.
				imgUrl = iFrameUrl + FMT_FOLDER.format(new Date(tt * 1000L))
						+ "/" + tt + ".jpg";
			} else {
				long tt = startTime + time;
				imgUrl = iFrameUrl + FMT_FOLDER.format(new Date(tt * 1000L))
						+ "/" + tt + ".jpg";
			}
			
		}
		LogUtils.d(TAG, "iframe img:" + imgUrl);
		mImgView.setVisibility(View.VISIBLE);
		// updateTask is a single shared instance, so removing it before overwriting imgUrl and
		// reposting leaves only the newest URL pending.
		handler.removeCallbacks(updateTask);
		updateTask.imgUrl = imgUrl;
		handler.postDelayed(updateTask, 30);
		mImgView.setLayoutParams(para);
	}

	SeekImageWorker mImageWorker;
	
	public SeekPreviewHandler(ImageView imgView,TextView textView,String id,String type) {
		mImgView = imgView;
		this.type = type;
		mtextView = textView;
		mImageWorker = new SeekImageWorker(imgView);
		FMT_FOLDER.setTimeZone(TimeZone.getTimeZone("GMT+0800"));

	}

	View mImgView;
	/**
	 * Bound to the main looper, so the posted load always runs on the UI thread whatever thread
	 * calls updatePosition.
	 */
	Handler handler = new Handler(Looper.getMainLooper()) {
	};

	class UpdateTask implements Runnable {
		String imgUrl;

		@Override
		public void run() {
			showImage(imgUrl);
		}
	}

	UpdateTask updateTask = new UpdateTask();

	/**
	 * Starts a load through the seek image worker and a memory-only fetch through the shared
	 * fetcher; if the view already shows a bitmap, that bitmap is the loading placeholder, so the
	 * preview does not go blank between frames.
	 */
	public void showImage(String imgUrl) {
		mImageWorker.load(imgUrl);
		ImageFetcher fetcher = SharedImageFetcher.getSharedFetcher(mImgView
				.getContext());
		BaseImageFetchTask fetchTask = fetcher.getBaseTask(imgUrl);

		fetchTask.setTaskCachePolicy(ImageFetchTask.CachePolicy.MEM_ONLY);
		if (mImgView instanceof ImageView
				&& ((ImageView) mImgView).getDrawable() instanceof BitmapDrawable) {
			fetchTask
					.setLoadingBitmap(((BitmapDrawable) ((ImageView) mImgView)
							.getDrawable()).getBitmap());
		}
		
		fetcher.loadImage(fetchTask, mImgView);
	}



	/**
	 * Sets only the URL; startTime keeps its previous value.
	 */
	public void setVideoDetail(VideoDetail detail) {
		this.iFrameUrl = detail.getIframe_url();
	}

	public void setEventDetail(EventDetail detail) {
		this.iFrameUrl = detail.getIframe_url();
		this.startTime = detail.getStart_time();
	}

	public void setChannelDetail(ChannelDetail detail) {
		this.iFrameUrl = detail.getIframe_url();
		List<PFinfo> infosFinfos = detail.getPf_info();
		// A null or empty pf_info list leaves startTime unchanged; otherwise the first entry's
		// start time is used.
		if (infosFinfos != null && infosFinfos.size() > 0) {
			this.startTime = infosFinfos.get(0).getStart_time();
		}
		
	}

	/**
	 * 设置打点详情
	 */
	public void setMarkInfo(MarkInfo info) {
		this.markInfo = info;
	}
	
	/**
	 * Requests video info when the type argument is "0" and event info otherwise, cache first; an
	 * empty id sends nothing. The type argument, not the field, selects the parser.
	 */
	public void getPreviewData(final String id, final String type) {
		if (TextUtils.isEmpty(id)) {
			return;
		}
		String url = null;
		if ("0".equals(type)) {
			url = Config.SERVER_SLAVE + "media/video/get_info?accesstoken="
					+ Config.access_token + "&videoid=" + id + "&verifycode="
					+ Config.deviceid;
		} else {
			url = Config.SERVER_SLAVE + "media/event/get_info?accesstoken="
					+ Config.access_token + "&eventid=" + id + "&verifycode="
					+ Config.deviceid;
		}
		LogUtils.d(TAG, "getData: type=" + type + ", id=" + id);
		JSONApiHelper.callJSONAPI(mImgView.getContext(), JSONApiHelper.CallbackType.CacheFirst,
				url, null, new JSONApiHelper.StringResponseListener() {
					@Override
					public void onResponse(String content) {
						if (content != null) {
							LogUtils.d(TAG, "get_info result:\n" + content);
							Gson gson = new Gson();
							if ("0".equals(type)) {
								VideoDetail detail = gson.fromJson(content, VideoDetail.class);
								// Return codes 9021 and 9022 leave iFrameUrl and startTime
								// untouched.
								if(detail.getRet() == 9021 || detail.getRet() == 9022){
									LogUtils.i(TAG, "退出登录：   " + TAG + "   getPreviewData");
									return;
								}
								// The response fills iFrameUrl from iframe_dir, while the setters
								// read iframe_url.
								iFrameUrl = detail.getIframe_dir();
							} else {
								EventDetail detail = gson.fromJson(content, EventDetail.class);
								if(detail.getRet() == 9021 || detail.getRet() == 9022){
									return;
								}
								iFrameUrl = detail.getIframe_dir();
								startTime = detail.getStart_time();
							}
							LogUtils.d(TAG, "iframeUrl = " + iFrameUrl);
						}
					}
				});
	}
	

	/**
	 * Rounds seconds to a multiple of 10, with remainders 6 to 9 going up and 0 to 5 going down:
	 * 75 s gives 70, 76 s gives 80.
	 */
	public static int getPosterTime(int position) {
		int time = (position) / 1000;
		int time1;
		if(time%10 > 5){
			time1 = ((time + 10)/10) * 10;
		}else{
			time1 = (time/10)*10;
		}
		return time1;
	}
	
	@Override
	public void onProgressUpdate(int screenPosition, long mediaPosition) {
		updatePosition(screenPosition, mediaPosition);
	}

	@Override
	public void onSeekBegin() {
		show();
	}

	@Override
	public void onSeekEnd() {
		hide();
	}
}
