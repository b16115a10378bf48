package com.melsadex.join.mediaplayer;

import android.view.View;

/**
 * The controller overlay as VideoSurface sees it: it gets the player, the buffering state and is
 * shown or hidden by taps on the picture.
 */
public interface MediaControllerCallback {
	void setMediaPlayer(MediaPlayerControl player);

	/**
	 * VideoSurface enables it only while the player is prepared.
	 */
	void setEnabled(boolean enabled);

	void setLoadingView(View loading);

	void show();

	void show(int timeout);

	void hide();

	boolean isShowing();

	/**
	 * Receives every info code the engine reports, unfiltered.
	 */
	void onInfo(int what, int extra);

	void onBuffering(int percent);
}
