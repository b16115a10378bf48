/*
 * Plays a monitor channel full screen. It reads the channel id from the intent, asks the server
 * for channel info, and builds a live play URL from the first demand URL for VideoSurface.
 * Playback starts once the player is prepared. Errors with extra 404, 401 or any other code except
 * 2222 show a toast and finish; 2222 requests the info again and sets a fresh URL. Completion also
 * shows a toast and finishes.
 */
package com.melsadex.join.homed.mobile.ningxia;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.Toast;

import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.util.LogUtils;

import com.melsadex.join.homed.Config;
import com.melsadex.join.mediaplayer.IMediaPlayer;
import com.melsadex.join.mediaplayer.VideoSurface;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MonitorPlayActivity extends BaseActivity {
	public static final String TAG = "MonitorPlayActivity";
	public static final String PARAM_ID = "channelid";

	VideoSurface mVideoSurface;

	String channel_id;
	String name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_monitor_play);
		channel_id = getIntent().getStringExtra(PARAM_ID);
		mVideoSurface = (VideoSurface) findViewById(R.id.videoview_video);
		getMonitorInfo();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// A negative login state leaves the screen; the player listeners are set again on every
		// resume.
		if(Config.islogin <0){
			onBackPressed();
		}
		mVideoSurface.setOnPreparedListener(prepareListener);
		mVideoSurface.setOnErrorListener(errorListener);
		mVideoSurface.setOnCompletionListener(completeListener);
	}

	@SuppressLint("ShowToast")
	IMediaPlayer.OnPreparedListener prepareListener = new IMediaPlayer.OnPreparedListener() {

		@Override
		public void onPrepared(IMediaPlayer mp) {
			mVideoSurface.start();
		}
	};

	IMediaPlayer.OnErrorListener errorListener = new IMediaPlayer.OnErrorListener() {

		@Override
		public boolean onError(IMediaPlayer mp, int what, int extra) {
			// Dispatches on the extra code, not on what.
			if (extra == 404) {
				Toast.makeText(MonitorPlayActivity.this, "资源已被删除", Toast.LENGTH_SHORT).show();
				mVideoSurface.stopPlayback();
				MonitorPlayActivity.this.finish();
			} else if (extra == 401) {
				Toast.makeText(MonitorPlayActivity.this, "鉴权失败", Toast.LENGTH_SHORT).show();
				mVideoSurface.stopPlayback();
				MonitorPlayActivity.this.finish();
			}else if(extra ==2222){
				getMonitorInfo();
			}
			else {
				Toast.makeText(MonitorPlayActivity.this, "播放异常：" + extra, Toast.LENGTH_SHORT).show();
				mVideoSurface.stopPlayback();
				MonitorPlayActivity.this.finish();
			}
			// Returning true reports the error as handled.
			return true;
		}
	};
	
	IMediaPlayer.OnCompletionListener completeListener = new IMediaPlayer.OnCompletionListener() {
		
		@Override
		public void onCompletion(IMediaPlayer mp) {
			Toast.makeText(MonitorPlayActivity.this, "播放完成", Toast.LENGTH_SHORT).show();
			MonitorPlayActivity.this.finish();
		}
	};

	private void getMonitorInfo() {
		// Sent without caching. Only ret 0 leads to playback; any other ret does nothing, and a
		// JSONException is only printed.
		String requestUrl = Config.SERVER_SLAVE + "monitor/channel/get_info?accesstoken=" + Config.access_token + "&chnlid="
				+ channel_id;
		JSONApiHelper.callJSONAPI(this, JSONApiHelper.CallbackType.NoCache, requestUrl, null, new JSONApiHelper.StringResponseListener() {

			@Override
			public void onResponse(String content) {
				if (content != null) {
					try {
						JSONObject object = new JSONObject(content);
						int ret = object.getInt("ret");
						if (ret == 0) {
							name = object.getString("chnl_name");
							JSONArray array = object.getJSONArray("demand_url");
							// Only the first demand URL is used; an empty array throws
							// JSONException, which the catch below handles.
							String demandUrl = array.getString(0);
							LogUtils.i(TAG, "demandUrl:" + demandUrl);
							// appendQueryParameter adds encoded parameters to whatever query the
							// demand URL already has.
							Uri.Builder builder = Uri.parse(demandUrl).buildUpon();
							builder.appendQueryParameter("playtype", "live");
							builder.appendQueryParameter("protocol", "http");
							builder.appendQueryParameter("accesstoken", Config.access_token);
							builder.appendQueryParameter("programid", channel_id);
							builder.appendQueryParameter("playtoken", "ABCDEFGHIGK");
							builder.appendQueryParameter("verifycode", "" + Config.deviceid);
							builder.appendQueryParameter("auth", "no");
							String playUrl = builder.build().toString();
							// Stopping first lets a retry after error 2222 replace the current
							// stream with the new URL.
							if(mVideoSurface!=null)
								mVideoSurface.stopPlayback();
							mVideoSurface.setVideoURI(Uri.parse(playUrl));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

}
