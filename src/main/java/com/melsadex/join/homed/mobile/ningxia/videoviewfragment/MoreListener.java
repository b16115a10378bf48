/*
 * Callbacks from the player's overlay dialogs to their host. In the code here, MoreFragment calls
 * the three click methods, RecomendFragment calls onSeriesItemClick, and SeekHelpFragment calls
 * onCloseSeekHelpFragment when it closes.
 */
package com.melsadex.join.homed.mobile.ningxia.videoviewfragment;

public interface MoreListener {
	public void onFavoriteClick();

	public void onDetailClick();

	public void onRecomendClick();

	public void goTSPlay(long startTime);

	public void onCloseSeekHelpFragment();

	public void onChannelSwitch(boolean next);

	public void onTryWatchEnd();

	public void onOfflineClick();

	public void onSeriesItemClick(String name, String video_id,
			String series_id);

	public void onPause();

	public void onStart();

	public void onStartLoading();

	public void onStopLoading();

	public void onScreenChanged();

	public void onSeek(boolean next);
	public void onShareClick();

	void onPlayAd(String url);
	
	public void onNextClick(boolean next);
}
