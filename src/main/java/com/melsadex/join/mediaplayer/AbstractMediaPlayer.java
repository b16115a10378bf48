/*
 * Gives engine wrappers the IMediaPlayer listener setters as plain field stores, leaving
 * subclasses to call the stored listeners when their engine reports events. It also supplies
 * default time methods for engines without a time-shift window and routes seekTo(long) into the
 * int version the subclass implements. The track info fields start empty, not null.
 */
package com.melsadex.join.mediaplayer;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the listeners and the track info the engine wraps fill in. Engines without a time-shift
 * window report 0 for its times and their play position as the present time.
 */
public abstract class AbstractMediaPlayer implements IMediaPlayer {

	/**
	 * Null until set, so subclasses must check before calling them.
	 */
	protected OnPreparedListener mOnPreparedListener;
	protected OnCompletionListener mOnCompletionListener;
	protected OnErrorListener mOnErrorListener;
	protected OnBufferingUpdateListener mOnBufferingUpdateListener;
	protected OnVideoSizeChangedListener mOnVideoSizeChangedListener;
	protected OnInfoListener mOnInfoListener;
	protected OnPlayCardListener mOnPlayCardListener;
	protected OnSwitchBitrateCompleteListener mOnSwitchBitrateCompleteListener;

	/** language of the current audio / subtitle track */
	protected String mAudioInfo = "";
	protected String mSubtitleInfo = "";
	protected List<String> mAudioInfoList = new ArrayList<String>();
	protected List<String> mSubtitleInfoList = new ArrayList<String>();

	@Override
	public void setOnPreparedListener(OnPreparedListener l) {
		mOnPreparedListener = l;
	}

	@Override
	public void setOnCompletionListener(OnCompletionListener l) {
		mOnCompletionListener = l;
	}

	@Override
	public void setOnErrorListener(OnErrorListener l) {
		mOnErrorListener = l;
	}

	@Override
	public void setOnBufferingUpdateListener(OnBufferingUpdateListener l) {
		mOnBufferingUpdateListener = l;
	}

	@Override
	public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener l) {
		mOnVideoSizeChangedListener = l;
	}

	@Override
	public void setOnInfoListener(OnInfoListener l) {
		mOnInfoListener = l;
	}

	@Override
	public void setOnPlayCardListener(OnPlayCardListener l) {
		mOnPlayCardListener = l;
	}

	@Override
	public void setOnSwitchBitrateCompleteListener(OnSwitchBitrateCompleteListener l) {
		mOnSwitchBitrateCompleteListener = l;
	}

	@Override
	public void seekTo(long msec) {
		// The cast keeps only the low 32 bits, so a position above Integer.MAX_VALUE ms, about
		// 24.8 days, wraps around.
		seekTo((int) msec);
	}

	@Override
	public long getStartTime() {
		return 0;
	}

	@Override
	public long getEndTime() {
		return 0;
	}

	@Override
	public long getPresentTime() {
		// VideoSurface.getPresentTime passes this value on when the engine has no time-shift
		// window.
		return getCurrentPosition();
	}

	@Override
	public long getBufferTime() {
		return 0;
	}
}
