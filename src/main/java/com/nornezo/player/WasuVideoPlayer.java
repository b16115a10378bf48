/*
 * A FrameLayout that wraps a VideoViewInternal surface with its own top bar, bottom control bar,
 * loading panel, lock button and data-traffic banner, and turns player events into UI changes.
 * Construction inflates the layout, places the video view inside surface_container, and wires
 * click, seek-bar and media listeners. All timed UI work runs through one Handler with this class
 * as its callback. onPrepared starts a position poll that refreshes the time labels and seek bar
 * every 500 ms, and showing the bars arms a 4 s hide message. Navigation goes to the host through
 * IWasuVideoPlayerListener, which must be set before back, fullscreen or episode taps, or next
 * taps while hasNext is true.
 */
package com.nornezo.player;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.media.IMediaPlayer;
import com.nornezo.nxgd.R;
import com.nornezo.nxgd.ui.WasuPlayerActivity;
import com.nornezo.nxgd.util.TimeUtil;
import com.nornezo.player.components.CommonUtil;

public class WasuVideoPlayer extends FrameLayout implements Handler.Callback,View.OnTouchListener {

    /**
     * Built to toggle the bars on single taps and handed out through getGestureDetector; nothing
     * inside this class feeds it touch events.
     */
    private GestureDetector mGestureDetector;
    private IVideoView mVideo;
    private Context mContext;
    public static final int MSG_START_PLAY = 1000;
    /**
     * Control the bar time out
     */
    public static final int MSG_DELAYED_HIDE_BAR = 1001;
    /**
     * Get the current position from the player
     */
    public static final int MSG_GET_POSITION = 1002;
    public static final int MSG_DELAYED_ORIENTATION = 1003;
    public static final int MSG_DELAYED_HIDE_POP = 1004;
    /**
     * play complete
     */
    public static final int MSG_PLAYCOMPLETE = 1005;

    /**
     * Shows the loading panel with its connecting text and hides the bars; it is posted when the
     * player reports buffering start.
     */
    public static final int MSG_SHOW_PLAY_LINKING = 1007;
    public static final int MSG_SHOW_PLAY_LOADING = 1008;
    public static final int MSG_DELAYED_SHOW_TIME = 1010;	//时间
    public static final int MSG_DELAYED_HIDE_SEEK = 1009;	//seek

    public final static int UPDATE_SHOW_PREVIEW = 1012;

    public final static int MSG_STOP_PLAY = 1013;
    private Object[] mObjects;
    private String mRealPlayUrl;
    /**
     * Created in init with this class as callback; the hide timer, the connecting message and the
     * position poll all go through it.
     */
    private Handler handler;
    /**
     * Cleared while the player is buffering and set again when buffering ends.
     */
    private boolean isGestureSeek = true;

    private int mPreparedPosition = 0;
    private boolean openPlay = false;
    private int mSeektime = 0;
    private int seekvalue = 0;

    /**
     * the current state of the player
     */
    private PlayerStatus mPlayerStatus = PlayerStatus.IDLE;

    // player widget size
    private int m_nVideoWidth = 0;
    private int m_nVideoHeight = 0;
    protected int mScreenHeight;//屏幕高
    private int mScreenWidth;//屏幕宽
    /**
     * Chooses the episode button label, and whether a tap on it goes to onEpisode or onRelated.
     */
    private boolean isSeries = false;
    /**
     * current is a fullscreen mode
     */
    private boolean mIfCurrentIsFullscreen = false;

    /**
     * Gates both the next button and auto-advance on completion, and picks the next icon in
     * updatePlayNextUi.
     */
    protected boolean hasNext = false;
    /*是否锁住*/
    private boolean isLock = false;
    /*当前是暂停状态*/
    private boolean isPause = false;
    //播放监听
    private IWasuVideoPlayerListener mListener;

    // 视频容器
    RelativeLayout surface_container;
    //顶部工具栏
    RelativeLayout back;
    LinearLayout layout_top;
    TextView tvPlayMsg;
    LinearLayout layout_loading;
    TextView title;
    //底部工具栏
    LinearLayout ll_traffic_alert;
    TextView tv_vod_size, tv_traffic_alert;

    LinearLayout ll_layoutBottom;
    LinearLayout layout_bottom;
    ImageView start;
    ImageView btnPlayNext;
    TextView current, total;
    ImageView fullscreen;
    SeekBar progress;
    TextView tv_land_episodes; //横屏集数
    //锁屏
    ImageView lock_screen;

    public WasuVideoPlayer(Context context) {
        this(context, null);
    }

    public WasuVideoPlayer(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors chain here, so init runs once per instance.
     */
    public WasuVideoPlayer(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Order matters here. The handler and detector must exist before any listener can fire.
     * initView must fill the view fields before initPlayer adds the video to surface_container,
     * and before the other init methods attach listeners to those views.
     */
    private void init(Context context) {
        mContext = context;
        handler = new Handler(this);
        mGestureDetector = new GestureDetector(getContext(), new PlayerGestureListener());
        initView();
        initPlayer();
        initTopView();
        initBottomView();
        initLockView();
    }

    private void initBottomView() {
        //下一集
        btnPlayNext.setVisibility(View.GONE);
        btnPlayNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap does nothing unless setHasNext(true) was called.
                if (hasNext) {
                    mListener.onPlayNext();
                }
            }
        });
        //暂停或恢复播放
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Pauses only when the player is playing and can pause; every other case,
                    // including a playing stream that cannot pause, calls playerStart.
                    if (mVideo.isPlaying() && mVideo.canPause()) {
                        playerPause();
                    } else {
                        playerStart();
                    }
                } catch (Exception e) {
                }
            }
        });
        //全屏
        fullscreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the state as it is now, not the toggled one; only setFullScreen changes
                // the flag here.
                mListener.onFullScreen(mIfCurrentIsFullscreen);
            }
        });

        //横屏时集数
        tv_land_episodes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the bars and lock button, then routes by isSeries: a series goes to
                // onEpisode, anything else to onRelated.
                updataUI(false);
                if (isSeries) {
                    mListener.onEpisode();
                } else {
                    mListener.onRelated();
                }
            }
        });
    }

    private void initLockView() {
        lock_screen.setImageResource(R.drawable.wasu_icon_player_btn_unlock);
        lock_screen.setVisibility(View.GONE);
        lock_screen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips the lock and its icon. updataUI(true) then hides the bars when
                // locking or shows them when unlocking, and restarts the 4 s hide timer.
                isLock = !isLock;
                if (!isLock) {
                    lock_screen.setImageResource(R.drawable.wasu_icon_player_btn_unlock);
                } else {
                    lock_screen.setImageResource(R.drawable.wasu_icon_player_btn_locked);
                }
                updataUI(true);
            }
        });
    }

    private void initPlayer() {
        mVideo = new VideoViewInternal(getContext());
        ViewGroup.LayoutParams videoParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mVideo.getView().setLayoutParams(videoParams);
        surface_container.addView(mVideo.getView());
        mVideo.setPreferPlayer(IVideoView.PreferPlayer.IJKPlayer);
        mVideo.setScaleType(IVideoView.ScaleType.fitXY);
        // The touch listener returns false, so touches on the video are not consumed here.
        mVideo.getView().setOnTouchListener(this);
        mVideo.setOnCompletionListener(onCompletionListener);
        mVideo.setOnErrorListener(onErrorListener);
        mVideo.setOnInfoListener(onInfoListener);
        mVideo.setOnPreparedListener(onPreparedListener);
        // The status leaves IDLE only after the video view and its listeners are in place.
        mPlayerStatus = PlayerStatus.INITIALIZED;
    }

    private void initTopView() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requires a listener to be set; it receives the current fullscreen flag
                // unchanged.
                mListener.onBack(mIfCurrentIsFullscreen);
            }
        });
    }

    private void initView() {
        // Attaching to this FrameLayout makes inflate return this view, so every lookup below
        // searches its children.
        final View root = LayoutInflater.from(mContext).inflate(R.layout.wasu_view_player, this, true);
        surface_container = (RelativeLayout) root.findViewById(R.id.surface_container);
        layout_top = (LinearLayout) root.findViewById(R.id.layout_top);
        back = (RelativeLayout) root.findViewById(R.id.back);
        title = (TextView) root.findViewById(R.id.title);
        layout_loading = (LinearLayout) root.findViewById(R.id.layout_loading);
        tvPlayMsg = (TextView) root.findViewById(R.id.tvPlayMsg);
        ll_traffic_alert = (LinearLayout) root.findViewById(R.id.ll_traffic_alert);
        tv_vod_size = (TextView) root.findViewById(R.id.tv_vod_size);
        tv_traffic_alert = (TextView) root.findViewById(R.id.tv_traffic_alert);

        ll_layoutBottom = (LinearLayout) root.findViewById(R.id.ll_layoutBottom);
        layout_bottom = (LinearLayout) root.findViewById(R.id.layout_bottom);
        start = (ImageView) root.findViewById(R.id.start);
        btnPlayNext = (ImageView) root.findViewById(R.id.btnPlayNext);

        current = (TextView) root.findViewById(R.id.current);
        progress = (SeekBar) root.findViewById(R.id.progress);
        // The listener is attached before initPlayer creates mVideo, which is safe because it
        // reads mVideo only when the user releases the thumb.
        progress.setOnSeekBarChangeListener(m_listenerSeekBar);
        total = (TextView) root.findViewById(R.id.total);
        fullscreen = (ImageView) root.findViewById(R.id.fullscreen);
        tv_land_episodes = (TextView) root.findViewById(R.id.tv_land_episodes);
        lock_screen = (ImageView) root.findViewById(R.id.lock_screen);
    }

    /**
     * Clears every pending handler message, including the position poll and hide timer, so no
     * delayed message runs after teardown. It then stops and suspends the video view.
     */
    public void destroy() {
        isPause = false;
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
        if (mVideo != null) {
            mVideo.stopPlayback();
            mVideo.suspend();
        }
    }

    public TextView getEpisodeButton() {
        return tv_land_episodes;
    }

    public GestureDetector getGestureDetector() {
        return mGestureDetector;
    }

    public boolean getLockScreen() {
        return isLock;
    }

    public IVideoView getVideo() {
        return mVideo;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Returning false lets the Handler's own handleMessage run as well; messages are delivered
        // on the Looper of the thread that ran init.
        switch (msg.what) {
            case MSG_DELAYED_HIDE_BAR:
                // Fires 4 s after the last updataUI(true) or seekTo, and hides the bars and lock
                // button.
                updataUI(false);
                break;
            case MSG_SHOW_PLAY_LINKING:
                layout_loading.setVisibility(View.VISIBLE);
                tvPlayMsg.setText("\u6b63\u5728\u8fde\u63a5\u4e2d...");
                // Hides the bars so only the loading panel shows.
                updataUI(false);
                break;
            case MSG_GET_POSITION:
                // Removing first keeps a single poll chain even if another MSG_GET_POSITION was
                // already queued.
                handler.removeMessages(MSG_GET_POSITION);
                if (mVideo != null) {
                    int pos = mVideo.getCurrentPosition();
                    int duration = mVideo.getDuration();
                    // A duration of zero or less leaves the bar as it is, but the labels are still
                    // updated.
                    if (duration > 0) {
                        // This is the percentage through the stream. For example, 30000 of 120000
                        // gives 30000*100/120000 = 25, computed in int and then widened to long.
                        long progressmy = pos * 100 / duration;
                        progress.setProgress((int) progressmy);
                    }
                    current.setText(TimeUtil.formatDuration(pos));
                    total.setText(TimeUtil.formatDuration(duration));
                    // Reschedules itself every 500 ms; the loop ends only when destroy or
                    // stopPlayback removes the message, or when mVideo is null.
                    handler.sendEmptyMessageDelayed(MSG_GET_POSITION, 500);
                }
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * True only between a successful playerPause and the next start, completion, error or destroy.
     */
    public boolean isPause() {
        return isPause;
    }

    public boolean isPlaying() {
        return mVideo.isPlaying();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    /**
     * 暂停
     */
    public void playerPause() {
        // Does nothing unless the player is playing and pausable, so isPause and the play icon
        // change only when a pause really happened.
        if (mVideo.isPlaying() && mVideo.canPause()) {
            mVideo.pause();
            isPause = true;
            start.setImageResource(R.drawable.wasu_player_btn_play_selector);
        }
    }

    /**
     * Starts playback and resets the UI: it clears the lock flag and zeroes both time labels and
     * both progress values, which the position poll refills once it runs.
     */
    public void playerStart() {
        mVideo.start();
        isPause = false;
        start.setImageResource(R.drawable.wasu_icon_player_btn_pause_n);
        isLock = false;
        current.setText(TimeUtil.formatDuration(0));
        total.setText(TimeUtil.formatDuration(0));
        progress.setProgress(0);
        progress.setSecondaryProgress(0);
    }

    public void releaseAllVideos() {
    }

    public void resume() {
        mVideo.resume();
    }

    /**
     * Seeks to seekvalue and restarts the 4 s hide timer, like a control tap does.
     */
    public void seekTo() {
        mVideo.seekTo(seekvalue);
        handler.removeMessages(MSG_DELAYED_HIDE_BAR);
        handler.sendEmptyMessageDelayed(MSG_DELAYED_HIDE_BAR, 4000);
    }

    /**
     * Replaces any queued message with the same key, so repeated calls push delivery back instead
     * of stacking. For example, two calls with MSG_DELAYED_HIDE_BAR and 4000, made 1 s apart, fire
     * once, 5 s after the first call.
     */
    public void sendCommand(int key, int time) {
        handler.removeMessages(key);
        handler.sendEmptyMessageDelayed(key, time);
    }

    /**
     * The next and episode buttons exist only in fullscreen, and the same flag lets updataUI show
     * the lock button.
     */
    public void setFullScreen(boolean mIfCurrentIsFullscreen) {
        this.mIfCurrentIsFullscreen = mIfCurrentIsFullscreen;
        if (mIfCurrentIsFullscreen) {
            btnPlayNext.setVisibility(View.VISIBLE);
            tv_land_episodes.setVisibility(View.VISIBLE);
        } else {
            btnPlayNext.setVisibility(View.GONE);
            tv_land_episodes.setVisibility(View.GONE);
        }
    }

    public void setHasNext(boolean hasNext) {
        this.hasNext = hasNext;
    }

    public void setIWasuVideoPlayerListener(IWasuVideoPlayerListener listener) {
        mListener = listener;
    }

    /**
     * Sets the episode button label from the flag; the same flag also routes that button's tap.
     */
    public void setSeries(boolean series) {
        this.isSeries = series;
        tv_land_episodes.setText(isSeries ? "\u9009\u96c6" : "\u76f8\u5173");
    }

    public void setTitle(String movieTitle) {
        title.setText(movieTitle);
    }

    /**
     * Stores the address and extra arguments, then hands the address to the video view with no
     * header map.
     */
    public void setUp(String realPlayUrl, Object... objects) {
        this.mRealPlayUrl = realPlayUrl;
        this.mObjects = objects;
        mVideo.setVideoPath(mRealPlayUrl, null);
    }

    //显示流量提醒
    public void showTrafficAlerts(String Traffic, String vodDefinition, final WasuPlayerActivity wasuDetailActivity) {
        // Ends with the banner visible, showing the size and definition texts. Tapping the size
        // label hides the banner, starts playback and sets allowUseFlow on the given activity.
        if (ll_traffic_alert.getVisibility() != View.VISIBLE) {
            ll_traffic_alert.setVisibility(View.VISIBLE);
        } else {
            ll_traffic_alert.setVisibility(View.GONE);
        }
        ll_traffic_alert.setVisibility(View.VISIBLE);
        tv_vod_size.setText(Traffic);
        tv_traffic_alert.setText("\u6b63\u5728\u4f7f\u7528\u6d41\u91cf\u64ad\u653e" + vodDefinition
                + "\u6e05\u6670\u5ea6\uff0c\u672c\u89c6\u9891\u7ea6" + Traffic);
        tv_vod_size.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_traffic_alert.setVisibility(View.GONE);
                playerStart();
                wasuDetailActivity.allowUseFlow = true;
            }
        });
    }

    /**
     * Resets labels, progress and status, clears keep-screen-on and stops the position poll,
     * without calling into mVideo. mContext must be an Activity, or the window cast throws
     * ClassCastException.
     */
    public void stopPlayback() {
        total.setText(CommonUtil.stringForTime(0));
        current.setText(CommonUtil.stringForTime(0));
        progress.setProgress(0);
        progress.setSecondaryProgress(0);
        mPlayerStatus = PlayerStatus.STOPPED;
        ((Activity) mContext).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        handler.removeMessages(MSG_GET_POSITION);
    }

    /**
     * The parameter means show, not lock. With true, the bars show unless the isLock field is set,
     * and the 4 s hide timer is armed; with false, the bars hide. The lock button shows only on
     * the true path in fullscreen. For example, when locked in fullscreen a tap passes true, so
     * the bars stay hidden and only the lock button appears.
     */
    public void updataUI(boolean isLock) {
        if (isLock) {
            handler.removeMessages(MSG_DELAYED_HIDE_BAR);
            handler.sendEmptyMessageDelayed(MSG_DELAYED_HIDE_BAR, 4000);
            if (this.isLock) {
                layout_top.setVisibility(View.GONE);
                ll_layoutBottom.setVisibility(View.GONE);
            } else {
                layout_top.setVisibility(View.VISIBLE);
                ll_layoutBottom.setVisibility(View.VISIBLE);
            }
            if (mIfCurrentIsFullscreen) {
                lock_screen.setVisibility(View.VISIBLE);
                // Returns early so the last line does not hide the lock button again.
                return;
            }
        } else {
            layout_top.setVisibility(View.GONE);
            ll_layoutBottom.setVisibility(View.GONE);
        }
        lock_screen.setVisibility(View.GONE);
    }

    /**
     * Uses the selector when a next item exists and the default icon otherwise; call it after
     * setHasNext, which does not refresh the icon.
     */
    public void updatePlayNextUi() {
        btnPlayNext.setImageResource(
                hasNext ? R.drawable.wasu_player_btn_next_selector : R.drawable.wasu_icon_player_btn_next_default);
    }

    // ==============================================播放进度条的拖动
    private SeekBar.OnSeekBarChangeListener m_listenerSeekBar = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // A zero duration cannot be mapped to a position, so the bar snaps back to 0.
            if (mVideo.getDuration() == 0) {
                WasuVideoPlayer.this.progress.setProgress(0);
            } else {
                // Seeks only on release, scaling the bar by the real duration. For example,
                // progress 25 of max 100 on a duration of 120000 seeks to 0.25 * 120000 = 30000.
                float percentage = ((float) seekBar.getProgress()) / (float) seekBar.getMax();
                int currentPosition = (int) (percentage * mVideo.getDuration());
                mVideo.seekTo(currentPosition);
            }
        }
    };

    private IMediaPlayer.OnCompletionListener onCompletionListener = new IMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(IMediaPlayer iMediaPlayer) {
            mPlayerStatus = PlayerStatus.PLAYCOMPLETED;
            handler.sendEmptyMessage(MSG_PLAYCOMPLETE);
            // Clears lock and pause; the host is asked for the next item only when a listener is
            // set and hasNext is true.
            isLock = false;
            isPause = false;

            if (mListener != null && hasNext) {
                mListener.onPlayNext();
            }
        }
    };

    private IMediaPlayer.OnErrorListener onErrorListener =
            new IMediaPlayer.OnErrorListener() {
                public boolean onError(IMediaPlayer mp, int framework_err, int impl_err) {
                    // Clears pause and reports to the host if one is set; the error codes are not
                    // inspected.
                    isPause = false;
                    if (mListener != null) {
                        mListener.onError();
                    }
                    return false;
                }
            };

    private IMediaPlayer.OnPreparedListener onPreparedListener = new IMediaPlayer.OnPreparedListener() {
        public void onPrepared(IMediaPlayer mp) {
            // Starts the position poll, removing first so a second chain cannot start if a poll
            // was already queued.
            handler.removeMessages(MSG_GET_POSITION);
            handler.sendEmptyMessage(MSG_GET_POSITION);
        }
    };

    private IMediaPlayer.OnInfoListener onInfoListener =
            new IMediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(IMediaPlayer mp, int what, int extra) {
                    switch (what) {
                        case 701: // 开始缓冲
                            // Posts the connecting message at once, replacing any queued one, and
                            // blocks seeking until buffering ends.
                            handler.removeMessages(MSG_SHOW_PLAY_LINKING);
                            handler.sendEmptyMessage(MSG_SHOW_PLAY_LINKING);
                            layout_loading.setVisibility(View.VISIBLE);
                            progress.setEnabled(false);
                            isGestureSeek = false;
                            break;
                        case 10002:
                            // Cancels a still-queued connecting message, then shares the
                            // buffering-end handling below.
                            handler.removeMessages(MSG_SHOW_PLAY_LINKING);
                            // fall through
                        case 702: // 缓冲结束
                            layout_loading.setVisibility(View.GONE);
                            progress.setEnabled(true);
                            isGestureSeek = true;
                            break;
                        default:
                            break;
                    }
                    return false;
                }
            };

    /**
     * Each single tap toggles the controls by the top bar's visibility: visible passes false and
     * hides them, while hidden passes true and shows them with the hide timer. While locked, the
     * top bar stays hidden, so every tap takes the show path.
     */
    private class PlayerGestureListener extends GestureDetector.SimpleOnGestureListener {

        public boolean onSingleTapUp(MotionEvent e) {
            updataUI(layout_top.getVisibility() != View.VISIBLE);
            return super.onSingleTapUp(e);
        }
    }

    /**
     * Lifecycle stages of the widget; this class assigns only IDLE, INITIALIZED, STOPPED and
     * PLAYCOMPLETED.
     */
    private enum PlayerStatus {
        IDLE,  // 之前还没开始, 空状态
        INITIALIZED,
        PREPARING,
        STARTED,         // 开始播放的状态
        PAUSED,          // 暂停状态
        STOPPED,         // 停止
        PLAYCOMPLETED,   // 完成状态
        ERROR            // 错误状态
    }

}
