/*
 * Adapts a DemoPlayer-based ExoPlayer pipeline to the AbstractMediaPlayer API, so callers can
 * drive it like a MediaPlayer. setDataSource picks an HLS or extractor renderer builder from the
 * URI, tears down any earlier player, routes state changes to the prepared, info, completion and
 * error listeners, and starts preparation on the main thread. A surface attached before or after
 * opening turns on playWhenReady. On the first READY state the stream's HomedHeaders are captured.
 * getCurrentPosition, seekTo and the start, present and end time getters then use them to shift
 * positions for timeshift content. Many optional capabilities are no-ops or return fixed values.
 */
package com.google.android.exoplayer.demo.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.MediaCodecAudioTrackRenderer;
import com.google.android.exoplayer.extractor.HomedHeaders;
import com.google.android.exoplayer.util.VerboseLogUtil;
import com.melsadex.join.mediaplayer.AbstractMediaPlayer;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class ExoPlayerWrap extends AbstractMediaPlayer {
    static final String TAG = ExoPlayerWrap.class.getSimpleName();


    /**
     * Buffering thresholds passed to each new DemoPlayer when a stream is opened; changing them
     * only affects players created afterwards.
     */
    public static int sMinBufferMs = 1500;
    public static int sMinRebufferMs = 1500;
    /**
     * Read by HomedHeaders.getInitialPositionUs as the number of seconds before the end of the
     * timeshift window where a normal timeshift stream's reported position begins.
     */
    public static long sHomedTsToLiveGapS = 120;

    /**
     * Kept so that a player created later by setDataSource can be attached to it; it stays null
     * until setSurface or setDisplay is called.
     */
    Surface surface;
    /**
     * Stored untyped and used only when it is an AudioTrackListener; it is then handed to the
     * current player and to every player opened afterwards.
     */
    protected Object generalListener;
    DemoPlayer player;
    boolean preapred = false; // 防止多次回调onPrepared
    Handler mHandler = new Handler(Looper.getMainLooper());
    EventLogger eventLogger;
    /**
     * Open generation counter: stop and each off-main-thread setDataSource increment it, so a
     * posted open that later sees a different value has been superseded.
     */
    AtomicLong version = new AtomicLong();
    private static SimpleDateFormat FMT_PLAY_TIME = new SimpleDateFormat("yyyyMMddHHmmss");

    public ExoPlayerWrap() {
    }

    @Override
    public long getCurrentPosition() {
        // For a normal timeshift stream the raw position counts from the stream's first PTS, and
        // this converts it to milliseconds inside the timeshift window. Example: a raw 5000 ms, a
        // start PTS of 2000 ms and an initial position of 14,053,000 ms give 14,056,000 ms.
        if (player != null) {
            long pos = player.getPlayerControl().getCurrentPosition();
            if(homedHeaders != null && homedHeaders.isNormalTs) {
                pos -= homedHeaders.getStartPtsUs() / 1000;
                pos += homedHeaders.getInitialPositionUs() / 1000;
            }
            return pos;
        }
        return 0;
    }

    @Override
    public boolean isPlaying() {
        if (player != null) {
            return player.getPlayerControl().isPlaying();
        }

        return false;
    }

    @Override
    public long getDuration() {
        if (player != null) {

            return player.getPlayerControl().getDuration();
        }

        return 0;
    }

    @Override
    public void seekTo(int seek) {
        seekTo((long) seek);
    }

    @Override
    public void seekTo(long postionMs) {
        // For timeshift streams this reverses getCurrentPosition. An absolute value past tsStartS
        // seconds is first made relative to the window start, so 190,960,000 ms with tsStartS
        // 190955 becomes 5000 ms. The normal-TS offsets are then undone. Other streams get the
        // position unchanged, and without a player the seek is dropped.
        Log.d(TAG, "seekTo postionMs="+postionMs);
        if (player != null) {
            if(homedHeaders != null && HomedHeaders.TYPE_TIMESHIFT.equals(homedHeaders.transferType)) {
                if(homedHeaders.tsStartS > 0 && postionMs > homedHeaders.tsStartS * 1000) {
                    postionMs -= homedHeaders.tsStartS * 1000;
                }
                if(homedHeaders.isNormalTs) {
                    postionMs += homedHeaders.getStartPtsUs() / 1000;
                    postionMs -= homedHeaders.getInitialPositionUs() / 1000;
                }
            }
            player.seekTo(postionMs);
        }
    }

    @Override
    public void prepareAsync() throws IllegalStateException, IOException {
        // Preparation already starts inside setDataSource, so this only resumes playback on an
        // existing player and does nothing before a source is set.
        if (player != null) {
            player.getPlayerControl().start();
        }
    }

    @Override
    public void setPlayType(int playType) {

    }

    @Override
    public void setDataSource(String url) throws IOException {
        setDataSource(ReflectUtils.currentApplication(), Uri.parse(url), null);
    }

    @Override
    public void setDataSource(Context context, Uri url) throws IOException {
        setDataSource(context, url, null);
    }

    @Override
    public void setDataSource(final Context context, final Uri uri, final Map<String, String> headers) throws IOException {
        Log.d(TAG, "open url=" + uri);

        // The re-posted call runs on the main thread, passes this check and opens directly. An
        // IOException thrown there is only printed.
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            // 切换到主线程打开，期间若有新的打开或停止则放弃本次
            final long ver = version.addAndGet(1);

            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (version.get() != ver) {
                        return;
                    }
                    try {
                        setDataSource(context, uri, headers);
                    } catch (IOException e) {
                        e.printStackTrace();
                        return;
                    }
                }
            });
            return;
        }

        VerboseLogUtil.setEnableAllTags(true);

        // A URI with protocol=hls in the query, or a last path segment ending in ".m3u8", is
        // treated as HLS. Anything else, including a null uri, goes to the extractor builder.
        boolean isHls = null != uri && ("hls".equalsIgnoreCase(uri.getQueryParameter("protocol")) || null != uri.getLastPathSegment() && uri.getLastPathSegment().endsWith(".m3u8"));
        DemoPlayer.RendererBuilder rendererBuilder;
        if (isHls) {
            rendererBuilder = new HlsRendererBuilder(context, "IPANEL AVPLAYER", uri.toString());
        } else {
            rendererBuilder = new ExtractorRendererBuilder(context, "IPANEL AVPLAYER", uri);
        }

        // A previous player and its logger session are released as stop() does.
        stop();
        // Reset so that the new player reports onPrepared once, on its first READY state.
        preapred = false;
        player = new DemoPlayer(rendererBuilder, sMinBufferMs, sMinRebufferMs);

        if(uri != null) {
            String ss = uri.getQueryParameter("starttime");
            if(ss != null) {
                try {
                    FMT_PLAY_TIME.parse(ss).getTime();
                } catch (Exception e) {
                }
            }
        }

        player.addListener(new DemoPlayer.Listener() {
            @Override
            public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
                Log.d(TAG, "onVideoSizeChanged w=" + width + ", h=" + height + ", rotation=" + unappliedRotationDegrees + ", ratio=" + pixelWidthHeightRatio);
            }

            @Override
            public void onStateChanged(boolean playWhenReady, int playbackState) {
                Log.d(TAG, "onStateChanged playWhenReady=" + playWhenReady + ", playbackState=" + playbackState);

                // BUFFERING and READY map to the MediaPlayer buffering start and end info codes.
                // Other states send no info callback.
                switch (playbackState) {
                    case ExoPlayer.STATE_BUFFERING:
                        if (mOnInfoListener != null)
                            mOnInfoListener.onInfo(ExoPlayerWrap.this, MediaPlayer.MEDIA_INFO_BUFFERING_START, 0);
                        break;
                    case ExoPlayer.STATE_READY:
                        if (mOnInfoListener != null) {
                            mOnInfoListener.onInfo(ExoPlayerWrap.this, MediaPlayer.MEDIA_INFO_BUFFERING_END, 100);
                        }
                        break;
                }

                // onPrepared needs a registered listener. If none is set at the first READY, the
                // flag stays false and a later READY with a listener still fires the callback.
                // homedHeaders are read only here, so position and seek corrections use no new
                // header values until this runs.
                if (playbackState == ExoPlayer.STATE_READY && mOnPreparedListener != null) {

                    if (!preapred && player != null) {
                        homedHeaders = player.getHomedHeaders();
                        Log.d(TAG, "onPrepared, homedHeaders=" + homedHeaders);
                        if(homedHeaders!= null && HomedHeaders.TYPE_TIMESHIFT.equals(homedHeaders.transferType)) {
                            Log.d(TAG,  "timeshift info: startS = " + homedHeaders.tsStartS+", endS="+homedHeaders.tsEndS);
                        }

                        mOnPreparedListener.onPrepared(ExoPlayerWrap.this);
                    }
                    // Set even when the player is already gone, so no later READY repeats the
                    // callback.
                    preapred = true;
                }

                if (playbackState == ExoPlayer.STATE_ENDED) {
                    if (mOnCompletionListener != null)
                        mOnCompletionListener.onCompletion(ExoPlayerWrap.this);
                }
            }

            @Override
            public void onError(Exception e) {
                Log.e(TAG, "onError " + e, e);

                // Errors are reported with what and extra both -1; the exception itself only goes
                // to the log.
                if (mOnErrorListener != null)
                    mOnErrorListener.onError(ExoPlayerWrap.this, -1, -1);
            }
        });

        // The session opened here is ended by stop, which the next setDataSource also calls.
        eventLogger = new EventLogger();
        eventLogger.startSession();

        if (generalListener instanceof MediaCodecAudioTrackRenderer.AudioTrackListener) {
            player.audioTrackListener = (MediaCodecAudioTrackRenderer.AudioTrackListener) generalListener;
        }

        player.addListener(eventLogger);
        player.setInfoListener(eventLogger);
        player.setInternalErrorListener(eventLogger);

        // Playback starts here only when a surface was attached before opening; otherwise
        // setSurface starts it later.
        player.prepare();

        if (surface != null) {
            player.setSurface(surface);
            player.setPlayWhenReady(true);
        }


    }

    @Override
    public void setGeneralListener(Object listener) {
        generalListener = listener;

        // Also applied to a player that already exists, so the listener takes effect without
        // reopening.
        if (player != null && listener instanceof MediaCodecAudioTrackRenderer.AudioTrackListener) {
            player.audioTrackListener = (MediaCodecAudioTrackRenderer.AudioTrackListener) listener;
        }
    }

    @Override
    public void pause() {
        if (player != null) {
            player.getPlayerControl().pause();
        }
    }

    @Override
    public void start() {
        if (player != null) {
            player.getPlayerControl().start();
        }
    }

    @Override
    public void stop(int nowait) {
        // nowait is ignored, and the stop always happens at once.
        stop();
    }

    @Override
    public void stop() {
        // Incremented even when there is no player, so any pending posted open is abandoned.
        version.incrementAndGet();
        if (player != null) {
            player.release();
            // Once cleared, the control methods are no-ops and the getters return 0 or false until
            // the next setDataSource.
            player = null;
            if (eventLogger != null) {
                eventLogger.endSession();
                eventLogger = null;
            }
        }
    }

    @Override
    public void release() {
        // Same teardown as stop, so setDataSource can open a new stream afterwards.
        stop();
    }

    @Override
    public void reset() {

    }

    @Override
    public boolean isLooping() {
        return false;
    }

    @Override
    public int getPlayMode() {
        return 0;
    }

    @Override
    public boolean setPlayMode(int playMode) {
        return false;
    }

    @Override
    public void setLooping(boolean looping) {
    }

    @Override
    public void setDisplay(SurfaceHolder holder) {
        setSurface(holder.getSurface());
    }

    @Override
    public void setSurface(Surface surface) {
        // Remembered even without a player. Attaching a surface always sets playWhenReady, so
        // playback resumes even after pause.
        this.surface = surface;

        if (player != null) {
            player.setSurface(surface);
            player.setPlayWhenReady(true);
        }
    }

    @Override
    public void setAudioStreamType(int streamtype) {
    }

    @Override
    public void setAudioTrack(int trackType) {

    }

    @Override
    public List<Integer> getAudioTracks() {
        return null;
    }

    @Override
    public List<Integer> getSubtitleTracks() {
        return null;
    }

    @Override
    public void selectSubtitleTrack(int trackType) {

    }

    @Override
    public void deselectSubtitleTrack(int trackType) {

    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {

    }

    @Override
    public int getVideoWidth() {
        return 0;
    }

    @Override
    public int getVideoHeight() {
        return 0;
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
    }

    /**
     * Taken from the player at the first READY of each open. stop does not clear it, so the
     * previous stream's values stay until the next prepared callback.
     */
    HomedHeaders homedHeaders;

    @Override
    public long getStartTime() {
        if(homedHeaders != null) {
            // tsStartS is in seconds, so this gives milliseconds. Non-timeshift headers leave it
            // at 0.
            return homedHeaders.tsStartS * 1000;
        }
        return super.getStartTime();
    }

    @Override
    public long getPresentTime() {
        // Example: a start of 190,955,000 ms plus a position of 5000 ms gives 190,960,000 ms, the
        // absolute form that seekTo accepts.
        return getStartTime() + getCurrentPosition();
    }

    @Override
    public long getEndTime() {
        if(homedHeaders != null) {
            return homedHeaders.tsEndS * 1000;
        }
        return super.getEndTime();
    }

    @Override
    public String getHLSBitrateList() {
        return null;
    }

    @Override
    public void setHLSBitrate(int bitrate) {
    }

    @Override
    public long getHLSBitrate() {
        return 0;
    }

    @Override
    public void setHLSAutoAdjustBitrate(boolean open) {
    }

    @Override
    public boolean openPVR(String url) {
        return false;
    }

    @Override
    public void closePVR() {
    }
}
