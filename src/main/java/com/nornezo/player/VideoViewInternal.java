/*
 * Adapts the platform VideoView to the IVideoView interface of the player. Each MediaPlayer
 * callback is translated into its IMediaPlayer counterpart, with one shared IMediaPlayer instance
 * passed in place of the MediaPlayer. The prepared callback is installed once in the constructor:
 * it records the video size, hooks seek completion, and then forwards to whichever listeners are
 * set at that moment, so those two listeners can be set or changed at any time. Completion, error
 * and info listeners are wrapped and handed straight to VideoView instead. Settings are kept in a
 * map and returned as given.
 */
package com.nornezo.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.widget.VideoView;

import com.media.IMediaPlayer;

import java.util.HashMap;
import java.util.Map;

/**
 * The player's video surface: the system VideoView (MediaPlayer), reporting to IMediaPlayer
 * listeners. fitXY stretches the video over the whole view; the other scale types keep its
 * aspect ratio.
 */
public class VideoViewInternal extends VideoView implements IVideoView {

    /** The player handed to the listeners. */
    private final IMediaPlayer mMediaPlayer = new IMediaPlayer() {
    };
    /**
     * Settings keyed by name; setConfig overwrites an earlier value stored under the same name.
     */
    private final Map<String, Object> mConfig = new HashMap<>();
    private PreferPlayer mPreferPlayer = PreferPlayer.SYSTEM;
    private ScaleType mScaleType = ScaleType.fitCenter;
    /**
     * Zero until the first onPrepared, then the size MediaPlayer reports for the current source.
     */
    private int mVideoWidth;
    private int mVideoHeight;
    private IMediaPlayer.OnPreparedListener mOnPreparedListener;
    private IMediaPlayer.OnSeekCompleteListener mOnSeekCompleteListener;

    public VideoViewInternal(Context context) {
        super(context);
        // Uses super's setter, since the override below takes the IMediaPlayer type and only
        // stores it; this wrapper reads that stored listener each time a source is prepared.
        super.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mVideoWidth = mp.getVideoWidth();
                mVideoHeight = mp.getVideoHeight();
                // Set on the MediaPlayer handed over at preparation, since VideoView offers no
                // seek listener of its own; it reads the field on each seek, so later changes take
                // effect.
                mp.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                    @Override
                    public void onSeekComplete(MediaPlayer mp) {
                        if (mOnSeekCompleteListener != null) {
                            mOnSeekCompleteListener.onSeekComplete(mMediaPlayer);
                        }
                    }
                });
                if (mOnPreparedListener != null) {
                    mOnPreparedListener.onPrepared(mMediaPlayer);
                }
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Stretching takes whatever size the parent allows and ignores the aspect ratio that
        // VideoView.onMeasure would keep. With EXACTLY or AT_MOST specs getDefaultSize gives the
        // spec size; with UNSPECIFIED it gives 0.
        if (mScaleType == ScaleType.fitXY) {
            setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public Object getConfig(String name) {
        return mConfig.get(name);
    }

    /** Stores the setting; returns 0. */
    @Override
    public int setConfig(String name, Object obj) {
        mConfig.put(name, obj);
        return 0;
    }

    @Override
    public int getVideoHeight() {
        return mVideoHeight;
    }

    @Override
    public int getVideoWidth() {
        return mVideoWidth;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setOnCompletionListener(final IMediaPlayer.OnCompletionListener listener) {
        // Each call replaces the previous wrapper, which passes the shared IMediaPlayer instead of
        // the MediaPlayer.
        super.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                listener.onCompletion(mMediaPlayer);
            }
        });
    }

    @Override
    public void setOnErrorListener(final IMediaPlayer.OnErrorListener listener) {
        super.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // The listener's result is returned as is: true marks the error handled, and false
                // lets VideoView go on with its own error handling.
                return listener.onError(mMediaPlayer, what, extra);
            }
        });
    }

    @Override
    public void setOnInfoListener(final IMediaPlayer.OnInfoListener listener) {
        super.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                return listener.onInfo(mMediaPlayer, what, extra);
            }
        });
    }

    @Override
    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        // Read by the constructor's wrapper at preparation time, so a listener set after the video
        // is prepared sees only later preparations.
        mOnPreparedListener = listener;
    }

    @Override
    public void setOnSeekCompleteListener(IMediaPlayer.OnSeekCompleteListener listener) {
        mOnSeekCompleteListener = listener;
    }

    /** Only the system player is built in: the preference is kept but plays on it. */
    @Override
    public void setPreferPlayer(PreferPlayer preferPlayer) {
        mPreferPlayer = preferPlayer;
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        mScaleType = scaleType;
        // Measurement depends on the scale type, so a new layout pass is needed to apply it.
        requestLayout();
    }

    @Override
    public void setVideoPath(String path, Map<String, String> headers) {
        // Parses the string as a URI and passes the headers along with the request for it.
        setVideoURI(Uri.parse(path), headers);
    }
}
