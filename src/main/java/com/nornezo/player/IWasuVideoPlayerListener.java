/*
 * Callbacks through which the player widget hands back, error, next, fullscreen and list taps to
 * its host.
 */
package com.nornezo.player;

/**
 * 播放器回调
 */
public interface IWasuVideoPlayerListener {

    void onBack(boolean isFullscreen);

    void onError();

    void onPlayNext();

    void onFullScreen(boolean isFullscreen);

    void onRelated();

    void onEpisode();
}
