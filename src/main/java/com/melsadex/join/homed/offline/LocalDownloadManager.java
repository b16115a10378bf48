/*
 * Queues offline downloads of videos and events and resumes existing ones. The manager is a
 * process-wide singleton that must be created by init before getInstance returns anything.
 * downloadMovie and downloadSeries reject empty ids, duplicates and disallowed networks. They then
 * request the item's info asynchronously, build a play URL with access and play tokens, and hand
 * it to DownloadTaskManager as a type 2 or type 4 task. resumeDownload repeats the URL building
 * for an existing task and passes it to resumeTask.
 */
package com.melsadex.join.homed.offline;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import cn.melsadex.android.net.cache.JSONApiHelper;

import com.melsadex.join.homed.utils.GsonUtils;
import com.melsadex.join.homed.Config;
import com.melsadex.join.homed.entity.EventDetail;
import com.melsadex.join.homed.entity.VideoDetail;
import com.melsadex.join.homed.helper.TimeHelper;
import com.melsadex.join.homed.mobile.ningxia.DownloadTask;
import com.melsadex.join.mobile.application.MobileApplication;

public class LocalDownloadManager {

	private Context context;
	private SharedPreferences preferences;
	/**
	 * Set only by init; getInstance returns null until init has run, and each later init replaces
	 * it with a new instance.
	 */
	private static LocalDownloadManager mManager;

	public static LocalDownloadManager getInstance() {
		return mManager;
	}

	public static void init(Context ctx) {
		// Only the application context is kept, so the static instance does not hold the caller's
		// own context.
		mManager = new LocalDownloadManager(ctx.getApplicationContext());
	}

	private LocalDownloadManager(Context ctx) {
		// The private "set" preference file holds the "nonwifidown" flag, which is read again on
		// each download request.
		preferences = ctx.getSharedPreferences("set",
				Context.MODE_PRIVATE);
		context = ctx;

	}

	/**
	 * Returns 0 for an empty id, 2 if a task for this id already exists, 1 if the network check
	 * fails, and 100 once the info request is sent. A return of 100 does not mean the download
	 * started, because the task is only created in the callback. The id must parse as a long, or
	 * Long.parseLong throws, and rate must be non-null because the callback calls rate.equals on
	 * it.
	 */
	public int downloadMovie(final String id, final String rate) {

		if (TextUtils.isEmpty(id)) return 0;

		DownloadTask mTask = DownloadTaskManager.getInstance().getTaskBy(
				Long.parseLong(id));
		if (mTask != null) {
			return 2;
		}
		

		// check whether can download,
		boolean canDown = false;
		boolean downloadWithoutWIFI = preferences.getBoolean(
				"nonwifidown", false);
		int currentNetwork = DownloadTaskManager
				.getNetworkType(context.getApplicationContext());
		// Download is allowed when "nonwifidown" is enabled or the reported network type is
		// exactly 100; any other type with the flag off returns 1.
		if (downloadWithoutWIFI || currentNetwork == 100) {
			canDown = true;
		}

		if (!canDown) {
			return 1;
		}

		String url = Config.SERVER_SLAVE + "media/video/get_info"
				+ "?accesstoken=" + Config.access_token + "&videoid=" + id
				+ "&deviceid=" + Config.deviceid;

		// The request is asynchronous and uncached, so this method returns before onResponse runs.
		// Null content or a body Gson cannot parse ends the callback without telling the caller.
		JSONApiHelper.callJSONAPI(MobileApplication.sApp, JSONApiHelper.CallbackType.NoCache,
				url, null, new JSONApiHelper.StringResponseListener() {

					@Override
					public void onResponse(String content) {
						if (content != null) {
							VideoDetail mVideo = GsonUtils.fromJson(content, VideoDetail.class);
							if (mVideo == null) {
								return;
							}

							// The server's HTTP play URL is the base, and each
							// appendQueryParameter call below adds to its query.
							String playUrl = mVideo.getHttpPlayUrl();

							Uri.Builder builder = Uri.parse(playUrl)
									.buildUpon();
							builder.appendQueryParameter("playtype", "demand");

							builder.appendQueryParameter(
									"protocol", "http");

							builder.appendQueryParameter("accesstoken",
									Config.access_token);

							builder.appendQueryParameter("programid", id);

							builder.appendQueryParameter("playtoken",
									mVideo.getPlay_token());

							builder.appendQueryParameter("verifycode", ""
									+ Config.deviceid);
							
							// The value "normal" adds no rate parameter; any other string is
							// passed through unchanged as rate.
							if(!rate.equals("normal")){
								builder.appendQueryParameter("rate", rate);
							}
							

							String playUrl1 = builder.build().toString();

							// Type 2 marks a video task; resumeDownload checks for this same value
							// to choose its video branch.
							DownloadTaskManager.getInstance().download(
									Long.parseLong(id),
									2,
									playUrl1, mVideo);

						}
					}

				});

		return 100;
	}

	/**
	 * Follows the same checks and return codes as downloadMovie, but fetches event info, builds a
	 * "lookback" URL with a time window, and creates the task with type 4.
	 */
	public int downloadSeries(final String id, final String rate) {
		
		if (TextUtils.isEmpty(id)) return 0;
		DownloadTask mTask = DownloadTaskManager.getInstance().getTaskBy(
				Long.parseLong(id));
		if (mTask != null) {
			return 2;
		}
		// check whether can download,
		boolean canDown = false;
		boolean downloadWithoutWIFI = preferences.getBoolean(
				"nonwifidown", false);
		int currentNetwork = DownloadTaskManager
				.getNetworkType(context.getApplicationContext());
		if (downloadWithoutWIFI || currentNetwork == 100) {
			canDown = true;
		}

		if (!canDown) {
			return 1;
		}

		String url = Config.SERVER_SLAVE + "media/event/get_info"
				+ "?accesstoken=" + Config.access_token + "&eventid=" + id
				+ "&deviceid=" + Config.deviceid;

		JSONApiHelper.callJSONAPI(MobileApplication.sApp, JSONApiHelper.CallbackType.NoCache,
				url, null, new JSONApiHelper.StringResponseListener() {

					@Override
					public void onResponse(String content) {
						if (content != null) {
							EventDetail mEvent = GsonUtils.fromJson(content, EventDetail.class);
							if (mEvent == null) {
								return;
							}

							String playUrl = mEvent.getHttpPlayUrl();
							long startTime = mEvent.getStart_time();
							long endTime = mEvent.getEnd_time();

							Uri.Builder builder = Uri.parse(playUrl)
									.buildUpon();
							builder.appendQueryParameter("playtype",
									"lookback");

							builder.appendQueryParameter(
									"protocol", "http");

							// The event's start and end times bound the lookback window and are
							// formatted by TimeHelper.getDateTime_d.
							builder.appendQueryParameter("starttime", TimeHelper
									.getDateTime_d(startTime));

							builder.appendQueryParameter("endtime", TimeHelper
									.getDateTime_d(endTime));

							builder.appendQueryParameter("accesstoken",
									Config.access_token);

							builder.appendQueryParameter("programid", id);

							builder.appendQueryParameter("playtoken",
									mEvent.getPlay_token());

							builder.appendQueryParameter("verifycode", ""
									+ Config.deviceid);

							
							if(!rate.equals("normal")){
								builder.appendQueryParameter("rate", rate);
							}
							
							String playUrl1 = builder.build().toString();

							DownloadTaskManager.getInstance().download(
									Long.parseLong(id),
									4,
									playUrl1, mEvent);

						}
					}

				});
		return 100;
	}

	/**
	 * Fetches the item info again and builds a new play URL with the current access token and a
	 * newly fetched play token. Type 2 takes the video request; every other type, including 4,
	 * goes through the event request. If the info comes back null or cannot be parsed, the task is
	 * not resumed.
	 */
	public void resumeDownload(final DownloadTask task) {
		final String contentId = task.contentId + "";
		if (task.type == 2) {

			String url = Config.SERVER_SLAVE + "media/video/get_info"
					+ "?accesstoken=" + Config.access_token + "&videoid="
					+ contentId + "&deviceid=" + Config.deviceid;

			JSONApiHelper.callJSONAPI(MobileApplication.sApp,
					JSONApiHelper.CallbackType.NoCache, url, null,
					new JSONApiHelper.StringResponseListener() {

						@Override
						public void onResponse(String content) {
							if (content != null) {
								VideoDetail mVideo = GsonUtils.fromJson(content, VideoDetail.class);
								if (mVideo == null) {
									return;
								}

								String playUrl = mVideo.getHttpPlayUrl();

								Uri.Builder builder = Uri.parse(playUrl)
										.buildUpon();
								builder.appendQueryParameter(
										"playtype", "demand");

								builder.appendQueryParameter(
										"protocol", "http");

								builder.appendQueryParameter(
										"accesstoken",
										Config.access_token);

								builder.appendQueryParameter(
										"programid",
										contentId);

								builder.appendQueryParameter(
										"playtoken",
										mVideo.getPlay_token());

								builder.appendQueryParameter("verifycode", ""
										+ Config.deviceid);

								String playUrl1 = builder.build().toString();

								// The task is changed in place before resumeTask, so the resumed
								// download uses the rebuilt URL.
								task.url = playUrl1;
								DownloadTaskManager.getInstance()
										.resumeTask(task);

							}
						}

					});
		} else {// Event

			String url = Config.SERVER_SLAVE + "media/event/get_info"
					+ "?accesstoken=" + Config.access_token + "&eventid="
					+ contentId + "&deviceid=" + Config.deviceid;

			JSONApiHelper.callJSONAPI(MobileApplication.sApp,
					JSONApiHelper.CallbackType.NoCache, url, null,
					new JSONApiHelper.StringResponseListener() {

						@Override
						public void onResponse(String content) {
							if (content != null) {
								EventDetail mEvent = GsonUtils.fromJson(content, EventDetail.class);
								if (mEvent == null) {
									return;
								}

								String playUrl = mEvent.getHttpPlayUrl();
								long startTime = mEvent.getStart_time();
								long endTime = mEvent.getEnd_time();

								Uri.Builder builder = Uri.parse(playUrl)
										.buildUpon();
								builder.appendQueryParameter(
										"playtype", "lookback");

								builder.appendQueryParameter(
										"protocol", "http");

								builder.appendQueryParameter("starttime",
										TimeHelper.getDateTime_d(startTime));

								builder.appendQueryParameter(
										"endtime",
										TimeHelper.getDateTime_d(endTime));

								builder.appendQueryParameter(
										"accesstoken",
										Config.access_token);

								builder.appendQueryParameter(
										"programid",
										contentId);

								builder.appendQueryParameter(
										"playtoken",
										mEvent.getPlay_token());

								builder.appendQueryParameter("verifycode", ""
										+ Config.deviceid);

								preferences.getInt("download_rate", 0);

								// Same handoff as the video branch: the rebuilt lookback URL
								// replaces task.url before the task is resumed.
								task.url = builder.build().toString();
								DownloadTaskManager.getInstance()
										.resumeTask(task);

							}
						}

					});
		}

	}

}
