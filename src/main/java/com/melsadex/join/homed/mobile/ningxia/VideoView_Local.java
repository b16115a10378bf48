/*
 * Plays a locally stored video file full screen, taking its path, a JSON content description, a
 * content type and a content id from the launching intent. Each resume attaches the player
 * listeners, reloads the file and shows the title parsed from the JSON, while each pause stops
 * playback and saves the position so the prepared listener can seek back. On completion or a
 * next-button press, the repeat mode kept in the mode button's tag decides whether to replay, move
 * to a later download task, or leave. Drags on the screen are classified once per gesture into
 * seek, brightness or volume changes handled by the media controller.
 */
package com.melsadex.join.homed.mobile.ningxia;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.melsadex.join.homed.Config;
import com.melsadex.join.homed.entity.EventDetail;
import com.melsadex.join.homed.entity.VideoDetail;
import com.melsadex.join.homed.mobile.ningxia.font.Icon;
import com.melsadex.join.homed.mobile.ningxia.manager.MusicManager;
import com.melsadex.join.homed.mobile.ningxia.widget.LocalMediaController;
import com.melsadex.join.homed.mobile.ningxia.widget.ToastShow;
import com.melsadex.join.homed.offline.DownloadTaskManager;
import com.melsadex.join.mediaplayer.IMediaPlayer;
import com.melsadex.join.mediaplayer.VideoSurface;

import java.io.File;

public class VideoView_Local extends BaseActivity {

	public static final int TYPE_MOIVE = 2;

	public static final int TYPE_BACKTV = 4;

	VideoSurface mVideoSurface;

	TextView mName;
	TextView mSet, mNext;

	LocalMediaController mMediaController;
	ToastShow mToast;
     int type = TYPE_MOIVE;
	/**
	 * Resume position in seconds; onPause sets it only while it is zero, and onPrepared clears it
	 * after seeking, so a second pause before preparation keeps the first saved position.
	 */
	long offtime = 0;

	VideoDetail mVideo = null;

	EventDetail mEvent = null;
	String filePath = null, contentJson = null, video_id = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PlayActivityControl.finishAll();
		PlayActivityControl.addActivity(this);
		MusicManager.getInstance().stopMusic(this);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		filePath = getIntent().getStringExtra("filePath"); // 文件地址
		contentJson = getIntent().getStringExtra("content"); // 内容信息 （json）
		// Defaults to TYPE_MOIVE; showData parses the JSON only for TYPE_MOIVE or TYPE_BACKTV, so
		// any other value leaves the title unset.
		type = getIntent().getIntExtra("type", TYPE_MOIVE);// 内容类型（录影／点播）
		video_id = getIntent().getStringExtra("video_id");// contentid

		setContentView(R.layout.activity_video_view__local);
		mToast = new ToastShow(this);
		initUI();
	}

	IMediaPlayer.OnPreparedListener prepareListener = new IMediaPlayer.OnPreparedListener() {
		@SuppressLint("ShowToast")
		@Override
		public void onPrepared(IMediaPlayer mp) {
			mVideoSurface.start();
			if (offtime > 0) {
				// offtime holds seconds and seekTo takes milliseconds, so a saved 95 seeks to
				// 95000.
				mVideoSurface.seekTo(offtime * 1000);
			}
			offtime = 0;
		}
	};

	IMediaPlayer.OnErrorListener errorListener = new IMediaPlayer.OnErrorListener() {

		@Override
		public boolean onError(IMediaPlayer mp, int what, int extra) {
			// Errors with extra 404 or 401 only show a toast and keep the screen open; any other
			// error closes the activity.
			if (extra == 404) {
				Toast.makeText(VideoView_Local.this, "资源已被删除", Toast.LENGTH_SHORT)
						.show();
				return true;
			}
			if (extra == 401) {
				Toast.makeText(VideoView_Local.this, "鉴权失败", Toast.LENGTH_SHORT)
						.show();
				return true;
			}
			finish();
			return true;
		}
	};
	IMediaPlayer.OnCompletionListener completeListener = new IMediaPlayer.OnCompletionListener() {

		@Override
		public void onCompletion(IMediaPlayer mp) {
			getNextPlayTask(true);
		}
	};

	@Override
	protected void onResume() {
		// Listeners are attached before play() so the reloaded file's callbacks reach this
		// activity; playback restarts on each resume because onPause stops it.
		mVideoSurface.setOnPreparedListener(prepareListener);
		mVideoSurface.setOnErrorListener(errorListener);
		mVideoSurface.setOnCompletionListener(completeListener);
		play();
		showData();
		super.onResume();
	}

	@Override
	protected void onPause() {
		// Milliseconds divided by 1000 give whole seconds, e.g. 95400 becomes 95.
		long time = (mVideoSurface.getCurrentPosition()) / 1000;
		if(offtime==0) offtime = time;
		mVideoSurface.stopPlayback();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		PlayActivityControl.removeActivity(this);
	}

	private void initUI() {
		// Moves within twice the system touch slop on both axes are ignored as taps.
		mSlop = ViewConfiguration.get(this).getScaledTouchSlop() * 2;

		mSet = (TextView) findViewById(R.id.video_set);
		mNext = (TextView) findViewById(R.id.video_next);
		Icon.applyTypeface(mNext);
		mName = (TextView) findViewById(R.id.video_name);
		mVideoSurface = (VideoSurface) findViewById(R.id.videoview_video); //创建一个mVideoView对象并获得视图
		mMediaController = new LocalMediaController(findViewById(R.id.video_controller));
		mVideoSurface.setMediaController(mMediaController); //视频控制面板
		Button mVideo_lock = (Button) findViewById(R.id.videoview_movie_lock);
		mMediaController.setLockButton(mVideo_lock);
		TextView msg_title = (TextView) findViewById(R.id.videoview_movie_message_img);
		TextView msg_text = (TextView) findViewById(R.id.videoview_movie_message_text);
		mMediaController.setMessageView(msg_title, msg_text);
		mNext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				getNextPlayTask(false);
			}
		});
		mSet.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Relies on the layout giving mSet an initial tag; presses cycle no_repeate,
				// single_repeate, list_repeate and back.
				if (mSet.getTag().toString().equals("no_repeate")) {
					mSet.setText("单曲循环");
					mSet.setTag("single_repeate");
				} else if (mSet.getTag().toString().equals("single_repeate")) {
					mSet.setText("列表循环");
					mSet.setTag("list_repeate");
				} else {// 顺序播放到最后一个后，退出
					mSet.setText("不循环");
					mSet.setTag("no_repeate");
				}
			}
		});
	}

	private void showData() {
		Gson gson = new Gson();
		// Parses only while the cached detail is null; playNext clears both details so the next
		// item's JSON gets parsed.
		if (type == TYPE_MOIVE && mVideo == null) {
			mVideo = gson.fromJson(contentJson, VideoDetail.class);
		} else if (type == TYPE_BACKTV && mEvent == null) {
			mEvent = gson.fromJson(contentJson, EventDetail.class);
		}
		if (mVideo != null) {
			mName.setText(mVideo.getVideo_name());
		}
		// When both details are set, the event name wins because it is written last.
		if (mEvent != null) {
			mName.setText(mEvent.getEvent_name());
		}

	}

	public void play() {
		if (filePath == null)
			return;
		if (mVideoSurface != null) {
			mVideoSurface.stopPlayback();
		}
		mVideoSurface.setVideoURI(Uri.fromFile(new File(filePath)));

	}

	private void getNextPlayTask(boolean isCompleted) {
		// In no_repeate a natural completion leaves the screen while the next button still
		// advances; single_repeate reloads the same file; any other tag advances.
		if (mSet.getTag().toString().equals("no_repeate")) {
			if (isCompleted) {
				onBackPressed();
			} else {
				playNext();
			}
		} else if (mSet.getTag().toString().equals("single_repeate")) {
			play();
		} else {
			playNext();
		}
	}

	private boolean isNextReady = false;
	private String nextContentId = null;

	private void playNext() {
		isNextReady = false;
		nextContentId = null;
		// Tasks are walked in manager order: the task matching video_id sets isNextReady, and the
		// first later task with status 2 replaces path, JSON, type and id.
		for (DownloadTask mTask : DownloadTaskManager.getInstance()
				.getAllTasks()) {
			// 1.找到当前的task
			if (video_id.equals("" + mTask.contentId)) {
				isNextReady = true;
				continue;
			}
			// 2.如果找到了当前的task，那么下一个完成的视频就是下一个
			if (isNextReady && mTask.status == 2) {
				nextContentId = "" + mTask.contentId;
				filePath = mTask.file;
				contentJson = mTask.contentJson;
				type = mTask.type;
				mVideo = null;
				mEvent = null;
				video_id = nextContentId;
				break;
			}
		}
		// Reached when the current id is last or no later task has status 2; the screen then
		// closes.
		if (TextUtils.isEmpty(nextContentId)) {
			mToast.toastShow( "没有找到下个视频");
			onBackPressed();
			return;
		}
		play();
	}

	private int operation = 0;
	private float mDownX, mDownY;

	private int mSlop;

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		// operation is 0 while undecided, 1 for seek, 2 for brightness and 3 for volume; it is
		// fixed by the first move beyond the slop.
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			operation = 0;
			mDownX = ev.getX();
			mDownY = ev.getY();

			break;
		case MotionEvent.ACTION_UP:
			if (operation != 0)
				mMediaController.DismissMessage(operation);
			operation = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			float offSetX = ev.getX() - mDownX;
			float offSetY = ev.getY() - mDownY;
			if (Math.abs(offSetX) <= mSlop && Math.abs(offSetY) <= mSlop) {
				break;
			}
			if (operation == 0) {
				if (Math.abs(offSetX) >= Math.abs(offSetY)) {
					operation = 1;
				} else {
					// Vertical drags starting left of half of Config.screenHeight adjust
					// brightness, the rest adjust volume.
					if (mDownX < (Config.screenHeight) / 2) {
						operation = 2;
					} else {
						operation = 3;
					}

				}
				mMediaController.ShowMessage(operation);
			} else if (operation == 1) {
				// A 300 px drag with screenHeight 1080 gives 300 / 1080 / 2 ≈ 0.139.
				float per = offSetX / Config.screenHeight / 2;
				mMediaController.showProgress(per);
			} else if (operation == 2) {

				// Negating offSetY makes upward drags positive; 200 px up with screenWidth 720
				// gives ≈ 0.278, and the volume branch scales the same drag by 1.5 to ≈ 0.417.
				float per = -offSetY / Config.screenWidth;
				mMediaController.onBrightnessSlide(per);
			} else {
				float per = (float) (-1.5 * offSetY / Config.screenWidth);
				mMediaController.onVolumeSlide(per);
			}
			break;
		}
		// Every touch event is consumed.
		return true;
	}

}
