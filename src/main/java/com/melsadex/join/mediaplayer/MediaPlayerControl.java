package com.melsadex.join.mediaplayer;

/**
 * What a media controller drives on the player view (times in milliseconds).
 */
public interface MediaPlayerControl {
	void start();

	void pause();

	boolean isPlaying();

	/**
	 * VideoSurface returns 0 here and from getCurrentPosition until the player is prepared.
	 */
	int getDuration();

	int getCurrentPosition();

	void seekTo(int msec);

	void seekTo(long msec);

	int getBufferPercentage();
}
