/*
 * A SurfaceView that also serves as the MediaPlayerControl for a controller overlay. setVideoURI
 * discards any old engine, builds a new one wired to this view's internal listeners, and starts an
 * asynchronous prepare; the internal listeners update state and drive the controller, then call
 * the listeners set from outside. mIsPrepared gates every control call until the prepared
 * callback, and a seek made before then is kept in mSeekWhenPrepared and applied there. The
 * surface callback attaches or detaches the picture whenever the surface comes or goes, whenever
 * the engine was created.
 */
package com.melsadex.join.mediaplayer;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * Player view: plays a URI on a MediaPlayerWrap (android.media.MediaPlayer) and shows the picture
 * on this surface. The player is prepared as soon as the URI is set and starts once prepared; the
 * picture is attached when the surface exists. Times are in milliseconds.
 */
public class VideoSurface extends SurfaceView implements MediaPlayerControl {
	static final String TAG = VideoSurface.class.getSimpleName();

	private Uri mUri;
	/**
	 * 3 is the same default that setVideoURI(Uri) passes.
	 */
	private int mPlayType = 3;
	private IMediaPlayer mMediaPlayer;
	private SurfaceHolder mSurfaceHolder;
	/**
	 * Set only by the prepared callback and cleared by release, so controls used before prepare do
	 * nothing or return 0.
	 */
	private boolean mIsPrepared = false;
	/**
	 * 0 means no pending seek, so a seek to 0 before prepare is not kept.
	 */
	private long mSeekWhenPrepared = 0;
	private int mCurrentBufferPercentage = 0;
	private MediaControllerCallback mMediaController;

	/**
	 * Outside listeners, each called after the matching internal listener has done its work.
	 */
	private IMediaPlayer.OnPreparedListener mOnPreparedListener;
	private IMediaPlayer.OnCompletionListener mOnCompletionListener;
	private IMediaPlayer.OnErrorListener mOnErrorListener;

	public VideoSurface(Context context) {
		super(context);
		init();
	}

	public VideoSurface(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public VideoSurface(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// Registered once, so surfaceCreated can hand the surface to whichever engine exists at
		// that moment.
		getHolder().addCallback(mSHCallback);
		setFocusable(true);
		setFocusableInTouchMode(true);
	}

	public void setOnPreparedListener(IMediaPlayer.OnPreparedListener l) {
		mOnPreparedListener = l;
	}

	public void setOnCompletionListener(IMediaPlayer.OnCompletionListener l) {
		mOnCompletionListener = l;
	}

	public void setOnErrorListener(IMediaPlayer.OnErrorListener l) {
		mOnErrorListener = l;
	}

	public void setMediaController(MediaControllerCallback controller) {
		if (mMediaController != null)
			mMediaController.hide();
		mMediaController = controller;
		if (mMediaController != null) {
			mMediaController.setMediaPlayer(this);
			// The controller stays disabled until the current stream is prepared.
			mMediaController.setEnabled(mIsPrepared);
		}
	}

	public void setVideoURI(Uri uri) {
		setVideoURI(uri, 3);
	}

	/**
	 * @param playType 3 for a progressive http stream, 4 for hls (passed on to the engine)
	 */
	public void setVideoURI(Uri uri, int playType) {
		mUri = uri;
		mPlayType = playType;
		// Clears any seek meant for the previous stream.
		mSeekWhenPrepared = 0;
		openVideo();
		requestLayout();
		invalidate();
	}

	private void openVideo() {
		if (mUri == null)
			return;
		// Each URI gets a fresh engine; the old one is reset and released first, which also clears
		// the prepared flag.
		release();
		mCurrentBufferPercentage = 0;
		IMediaPlayer mp = new MediaPlayerWrap();
		mMediaPlayer = mp;
		mp.setOnPreparedListener(mPreparedListener);
		mp.setOnCompletionListener(mCompletionListener);
		mp.setOnErrorListener(mErrorListener);
		mp.setOnBufferingUpdateListener(mBufferingUpdateListener);
		mp.setOnInfoListener(mInfoListener);
		try {
			mp.setPlayType(mPlayType);
			mp.setDataSource(getContext(), mUri);
			// With no surface yet, the display is attached later in surfaceCreated.
			if (mSurfaceHolder != null)
				mp.setDisplay(mSurfaceHolder);
			mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mp.setScreenOnWhilePlaying(true);
			mp.prepareAsync();
		} catch (IOException e) {
			Log.w(TAG, "Unable to open content: " + mUri, e);
			// Open failures are reported synchronously through the same internal error listener as
			// engine errors, with MEDIA_ERROR_UNKNOWN and extra 0; the engine stays in
			// mMediaPlayer until the next release.
			mErrorListener.onError(mp, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		} catch (IllegalArgumentException e) {
			Log.w(TAG, "Unable to open content: " + mUri, e);
			mErrorListener.onError(mp, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		} catch (IllegalStateException e) {
			Log.w(TAG, "Unable to open content: " + mUri, e);
			mErrorListener.onError(mp, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		}
	}

	private void release() {
		if (mMediaPlayer != null) {
			// Reset comes before release; the field is nulled so later calls see no engine.
			mMediaPlayer.reset();
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		mIsPrepared = false;
	}

	public void stopPlayback() {
		// Stop is sent only to a prepared engine; clearing mUri leaves the view with no stream
		// until the next setVideoURI.
		if (mMediaPlayer != null && mIsPrepared)
			mMediaPlayer.stop();
		release();
		mUri = null;
	}

	/**
	 * @param peer passed to the engine's stop (the homed player uses it to stop without waiting)
	 */
	public void stopPlayback(int peer) {
		if (mMediaPlayer != null && mIsPrepared)
			mMediaPlayer.stop(peer);
		release();
		mUri = null;
	}

	IMediaPlayer.OnPreparedListener mPreparedListener = new IMediaPlayer.OnPreparedListener() {
		@Override
		public void onPrepared(IMediaPlayer mp) {
			mIsPrepared = true;
			if (mMediaController != null)
				mMediaController.setEnabled(true);
			if (mSeekWhenPrepared != 0) {
				// A seek requested before prepare is applied before playback starts.
				mp.seekTo(mSeekWhenPrepared);
				mSeekWhenPrepared = 0;
			}
			// a prepared stream plays (as the homed engine does once it has opened it)
			mp.start();
			if (mOnPreparedListener != null)
				mOnPreparedListener.onPrepared(mp);
			// the listener normally starts playback; the controller then runs its progress loop
			if (mMediaController != null && isPlaying())
				mMediaController.show();
		}
	};

	IMediaPlayer.OnCompletionListener mCompletionListener = new IMediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(IMediaPlayer mp) {
			if (mOnCompletionListener != null)
				mOnCompletionListener.onCompletion(mp);
		}
	};

	IMediaPlayer.OnErrorListener mErrorListener = new IMediaPlayer.OnErrorListener() {
		@Override
		public boolean onError(IMediaPlayer mp, int what, int extra) {
			Log.d(TAG, "Error: " + what + "," + extra);
			if (mOnErrorListener != null)
				return mOnErrorListener.onError(mp, what, extra);
			// With no outside listener, the error counts as handled.
			return true;
		}
	};

	IMediaPlayer.OnBufferingUpdateListener mBufferingUpdateListener = new IMediaPlayer.OnBufferingUpdateListener() {
		@Override
		public void onBufferingUpdate(IMediaPlayer mp, int percent) {
			// Kept for getBufferPercentage; the controller also gets each update.
			mCurrentBufferPercentage = percent;
			if (mMediaController != null)
				mMediaController.onBuffering(percent);
		}
	};

	IMediaPlayer.OnInfoListener mInfoListener = new IMediaPlayer.OnInfoListener() {
		@Override
		public boolean onInfo(IMediaPlayer mp, int what, int extra) {
			if (mMediaController != null)
				mMediaController.onInfo(what, extra);
			// Info events are always reported to the engine as handled.
			return true;
		}
	};

	SurfaceHolder.Callback mSHCallback = new SurfaceHolder.Callback() {
		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			// The holder is kept so that an engine created later gets it in openVideo.
			mSurfaceHolder = holder;
			if (mMediaPlayer != null)
				mMediaPlayer.setDisplay(holder);
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			// Detached so the engine stops drawing into a surface that no longer exists; playback
			// itself is not paused here.
			mSurfaceHolder = null;
			if (mMediaPlayer != null)
				mMediaPlayer.setDisplay(null);
		}
	};

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// a tap on the picture shows or hides the controller; the gesture itself goes on to the
		// activity
		if (ev.getAction() == MotionEvent.ACTION_DOWN && mIsPrepared && mMediaController != null) {
			if (mMediaController.isShowing())
				mMediaController.hide();
			else
				mMediaController.show();
		}
		// Not consuming the down event means the rest of the gesture is not delivered here, so the
		// toggle happens once per gesture.
		return false;
	}

	@Override
	public void start() {
		if (mMediaPlayer != null && mIsPrepared)
			mMediaPlayer.start();
	}

	@Override
	public void pause() {
		// Pausing is skipped when the engine is not playing.
		if (mMediaPlayer != null && mIsPrepared && mMediaPlayer.isPlaying())
			mMediaPlayer.pause();
	}

	@Override
	public boolean isPlaying() {
		return mMediaPlayer != null && mIsPrepared && mMediaPlayer.isPlaying();
	}

	@Override
	public int getDuration() {
		// The long duration is cast to int; 0 before prepare.
		if (mMediaPlayer != null && mIsPrepared)
			return (int) mMediaPlayer.getDuration();
		return 0;
	}

	@Override
	public int getCurrentPosition() {
		if (mMediaPlayer != null && mIsPrepared)
			return (int) mMediaPlayer.getCurrentPosition();
		return 0;
	}

	@Override
	public void seekTo(int msec) {
		seekTo((long) msec);
	}

	@Override
	public void seekTo(long msec) {
		// Before prepare the position is stored and applied in the prepared callback; a later seek
		// overwrites an earlier one.
		if (mMediaPlayer != null && mIsPrepared)
			mMediaPlayer.seekTo(msec);
		else
			mSeekWhenPrepared = msec;
	}

	@Override
	public int getBufferPercentage() {
		// The last percentage the engine reported, or 0 when no engine exists.
		return mMediaPlayer != null ? mCurrentBufferPercentage : 0;
	}

	/** start of the time-shift window (absolute ms), 0 when the stream has none */
	public long getStartTime() {
		return mMediaPlayer != null ? mMediaPlayer.getStartTime() : 0;
	}

	public long getEndTime() {
		// Like getStartTime, these return 0 when there is no engine.
		return mMediaPlayer != null ? mMediaPlayer.getEndTime() : 0;
	}

	public long getPresentTime() {
		return mMediaPlayer != null ? mMediaPlayer.getPresentTime() : 0;
	}
}
