/*
 * Declares the engine contract: listener registration, data source and play type setup, an
 * asynchronous prepare, playback control, time queries, and track, HLS bitrate and PVR calls.
 * VideoSurface drives it in this order: setPlayType, setDataSource, setDisplay when a surface
 * exists, prepareAsync, then start from the prepared callback. AbstractMediaPlayer covers the
 * listener setters and the time-shift queries for engines that lack them.
 */
package com.melsadex.join.mediaplayer;

import android.content.Context;
import android.net.Uri;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * The player calls VideoSurface makes on its engine (MediaPlayerWrap over android.media.MediaPlayer,
 * HomedPlayerWrap over the native homed player). Times are in milliseconds.
 */
public interface IMediaPlayer {

	interface OnPreparedListener {
		void onPrepared(IMediaPlayer mp);
	}

	interface OnCompletionListener {
		void onCompletion(IMediaPlayer mp);
	}

	interface OnErrorListener {
		/**
		 * The boolean tells the engine whether the error was handled; VideoSurface returns true
		 * when no outside listener is set.
		 */
		boolean onError(IMediaPlayer mp, int what, int extra);
	}

	interface OnBufferingUpdateListener {
		void onBufferingUpdate(IMediaPlayer mp, int percent);
	}

	interface OnVideoSizeChangedListener {
		void onVideoSizeChanged(IMediaPlayer mp, int width, int height);
	}

	interface OnInfoListener {
		/**
		 * VideoSurface forwards what and extra to the media controller and returns true.
		 */
		boolean onInfo(IMediaPlayer mp, int what, int extra);
	}

	/** authenticated play has started (homed player) */
	interface OnPlayCardListener {
		void onPlayCard(IMediaPlayer mp);
	}

	interface OnSwitchBitrateCompleteListener {
		void onSwitchBitrateComplete(IMediaPlayer mp, int what, int extra);
	}

	void setOnPreparedListener(OnPreparedListener l);

	void setOnCompletionListener(OnCompletionListener l);

	void setOnErrorListener(OnErrorListener l);

	void setOnBufferingUpdateListener(OnBufferingUpdateListener l);

	void setOnVideoSizeChangedListener(OnVideoSizeChangedListener l);

	void setOnInfoListener(OnInfoListener l);

	void setOnPlayCardListener(OnPlayCardListener l);

	void setOnSwitchBitrateCompleteListener(OnSwitchBitrateCompleteListener l);

	void setDataSource(String path) throws IOException;

	void setDataSource(Context ctx, Uri uri) throws IOException;

	void setDataSource(Context ctx, Uri uri, Map<String, String> headers) throws IOException;

	/**
	 * VideoSurface passes 3 by default and calls this before setDataSource.
	 */
	void setPlayType(int playType);

	/**
	 * Completes through OnPreparedListener, where VideoSurface applies a pending seek and starts
	 * playback.
	 */
	void prepareAsync() throws IllegalStateException, IOException;

	void setDisplay(SurfaceHolder holder);

	void setSurface(Surface surface);

	void setAudioStreamType(int streamType);

	void setScreenOnWhilePlaying(boolean screenOn);

	void start();

	void pause();

	void stop();

	/**
	 * VideoSurface calls the stop methods only on a prepared engine, and then releases it.
	 */
	void stop(int peer);

	void release();

	void reset();

	boolean isPlaying();

	long getCurrentPosition();

	long getDuration();

	void seekTo(int msec);

	/**
	 * AbstractMediaPlayer forwards this to seekTo(int).
	 */
	void seekTo(long msec);

	/** time-shift window and play point (absolute times), 0 where the engine has none */
	long getStartTime();

	long getEndTime();

	long getPresentTime();

	long getBufferTime();

	boolean isLooping();

	void setLooping(boolean looping);

	int getPlayMode();

	boolean setPlayMode(int mode);

	int getVideoWidth();

	int getVideoHeight();

	void setVolume(float leftVolume, float rightVolume);

	void setAudioTrack(int track);

	List<Integer> getAudioTracks();

	List<Integer> getSubtitleTracks();

	void selectSubtitleTrack(int track);

	void deselectSubtitleTrack(int track);

	String getHLSBitrateList();

	void setHLSBitrate(int bitrate);

	long getHLSBitrate();

	void setHLSAutoAdjustBitrate(boolean auto);

	boolean openPVR(String address);

	void closePVR();
}
