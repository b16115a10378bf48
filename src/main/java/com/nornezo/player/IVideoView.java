/*
 * Declares the contract that a video surface must meet for the player widget. It covers playback
 * control and position queries, and hooks for the media player's completion, error, info, prepared
 * and seek-complete events. It also lets callers choose a backend engine and scaling mode, and
 * read or write string-keyed config values. The nested enums list the engines and scaling modes a
 * caller may request.
 */
package com.nornezo.player;

import android.view.View;

import com.media.IMediaPlayer;

import java.util.Map;

public interface IVideoView {
    public enum PreferPlayer {
        DEFAULT, SYSTEM, IJKPlayer, EXOPlayer,MTKPlayer
    }

    public enum ScaleType {
        fitXY, fitCenter, normal
    }

    boolean canPause();

    boolean canSeekBackward();

    boolean canSeekForward();

    int getBufferPercentage();

    Object getConfig(String name);

    int getCurrentPosition();

    int getDuration();

    int getVideoHeight();

    int getVideoWidth();

    View getView();

    boolean isPlaying();

    void pause();

    void resume();

    void seekTo(int time);

    int setConfig(String name, Object obj);

    void setOnCompletionListener(IMediaPlayer.OnCompletionListener onCompletionListener);

    void setOnErrorListener(IMediaPlayer.OnErrorListener onErrorListener);

    void setOnInfoListener(IMediaPlayer.OnInfoListener onInfoListener);

    void setOnPreparedListener(IMediaPlayer.OnPreparedListener onPreparedListener);

    void setOnSeekCompleteListener(IMediaPlayer.OnSeekCompleteListener onSeekCompleteListener);

    void setPreferPlayer(PreferPlayer preferPlayer);

    void setScaleType(ScaleType scaleType);

    /**
     * The map is optional, and the widget passes null here.
     */
    void setVideoPath(String str, Map<String, String> map);

    void start();

    void stopPlayback();

    void suspend();
}
