/*
 * Declares player-event callbacks, from channel switches and directional seeks to loading state,
 * ad streams, series picks and offset jumps; implementers supply every behaviour.
 */
package com.melsadex.join.homed.listener;

public interface MoreListener {
    void onChannelSwitch(boolean up);

    void onCloseSeekHelpFragment();

    void onPause();

    void onSeek(boolean left);

    void onStart();

    void onTryWatchEnd();

    void onDetailClick();

    void onRecomendClick();

    void onOfflineClick();

    void onStartLoading();

    void onStopLoading();

    void onScreenChanged();

    void onPlayAd(String stream);

    void onFavoriteClick();

    void onShareClick();

    void onSeriesItemClick(String id, String name, String img_url);

    void onNextClick(boolean left);

    void goTSPlay(long offset);
}
