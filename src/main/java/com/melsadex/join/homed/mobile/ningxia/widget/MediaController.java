/*
 * Drives a playback control overlay for a MediaPlayerControl, covering on-demand, lookback, live
 * TV, time-shift and TV-back playback. Position, duration and time labels are worked out per video
 * type: from the player itself, from VideoSurface start, end and present times, or from the
 * current programme event's start and end seconds. One Handler runs three message kinds: FADE_OUT
 * hides the overlay after a timeout, SHOW_PROGRESS refreshes the bar once a second, and
 * hiddent_layout polls once a second for ad insert points, credit skipping, try-watch limits and
 * event ends, reporting them to MoreListener. Touch gestures from outside call ShowMessage, then
 * showProgress, onVolumeSlide or onBrightnessSlide, then DismissMessage, which commits the seek or
 * stores the new baseline. The message, lock and time views must be supplied through the setters
 * before show, hide or setOrientation run, because those methods use them without null checks.
 */
package com.melsadex.join.homed.mobile.ningxia.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.melsadex.android.util.LogUtils;

import com.melsadex.join.homed.Config;
import com.melsadex.join.homed.entity.AdListResp;
import com.melsadex.join.homed.entity.EventListObject;
import com.melsadex.join.homed.entity.MarkInfo;
import com.melsadex.join.homed.helper.TimeHelper;
import com.melsadex.join.homed.mobile.ningxia.R;
import com.melsadex.join.homed.mobile.ningxia.font.Icon;
import com.melsadex.join.homed.mobile.ningxia.videoviewfragment.MoreListener;
import com.melsadex.join.mediaplayer.MediaControllerCallback;
import com.melsadex.join.mediaplayer.MediaPlayerControl;
import com.melsadex.join.mediaplayer.VideoSurface;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;

/**
 * Implements the player-facing callback, so the player side calls setMediaPlayer, setLoadingView,
 * onInfo, show and hide, while the hosting screen calls the public setters and gesture methods.
 */
public class MediaController implements MediaControllerCallback {

    /**
     * Null until setMediaPlayer is called; most methods here return early, or return 0, while it
     * is null.
     */
    private MediaPlayerControl mPlayer;
    private Context mContext;
    private View mControlView;
    private View mLoadingView;
    private TextView progressText;
    private HProgressBar mProgress;
    /**
     * This combined label is visible only in portrait; in landscape setOrientation shows
     * start_time and end_time instead.
     */
    private TextView mTimeTextView;    // time 00:00:00/00:00:00
    /**
     * Seconds subtracted from the current UTC time wherever the live TV position is computed, and
     * also when pausetime is recorded, so the live edge lags by this amount.
     */
    private long TIME_DELAY = 0;
    private MoreListener moreListener;
    /**
     * Seconds, set only when live TV is paused through doPauseResume; 0 means no pause is pending,
     * and resuming resets it to 0.
     */
    private long pausetime = 0;

    /**
     * Reusable buffer for stringForTime; it is cleared on every call, so each returned string is a
     * fresh copy taken from it.
     */
    StringBuilder mFormatBuilder;
    Formatter mFormatter;

    private ImageView ad_angle, ad_close, ad_pause;
    private AdImageSwitcher ad_pause_switcher;

    /**
     * Milliseconds the overlay stays up after show() before FADE_OUT hides it.
     */
    private static final int sDefaultTimeout = 6000;
    /**
     * The three message codes handled by mHandler; each code is removed before it is re-sent, so
     * at most one copy of each is normally queued.
     */
    private static final int FADE_OUT = 1;
    private static final int SHOW_PROGRESS = 2;
    private static final int hiddent_layout = 3;
    /**
     * Scale of the progress bar: a position maps to position * PROGRESS_MAX / duration, e.g.
     * 450000 ms into a 1800000 ms video gives 2500.
     */
    private static int PROGRESS_MAX = 10000;

    public static int VideoType_VOD = 2;           // 点播
    public static int VideoType_LOOKBACK = 3;      // 回看
    public static int VideoType_TV = 1;            //电视
    public static int VideoType_TSTV = 4;          //timeshifttv
    public static int VideoType_TVBACK = 5;

    /**
     * Values held in Orientation and compared in show, hide and the listeners.
     */
    public static int LANDSCAPE = 1;
    public static int PORTRAIT = 2;

    private TextView messageText;
    private TextView messageImg;     // 工具图标显示
    private Button mLockButton;
    private TextView mPauseButton;
    private TextView mNextButton;
    private TextView mPauseButtonOfPortalscreen; // 竖屏时使用的暂停按钮
    private ImageView backButton;
    private TextView markinfoView;
    /**
     * Formats absolute clock times for the TV-back, time-shift and seek-preview labels; it can be
     * replaced with setTimeFormatter.
     */
    private SimpleDateFormat mTimeFormatter = new SimpleDateFormat("HH:mm:ss");
    public static final String TAG = MediaController.class.getSimpleName();

    /**
     * True while the full overlay is visible; only show and hide flip it, and each change is
     * reported to StateListener.
     */
    private boolean mShowing = false;
    /**
     * True between onStartTrackingTouch and onStopTrackingTouch; while set, setProgress returns
     * without touching the bar and neither poll reposts itself.
     */
    private boolean mDragging = false;
    /**
     * While true, gestures and messages are ignored and show() only re-arms FADE_OUT without
     * revealing the overlay.
     */
    public boolean mLocking = false;
    public boolean is_try_watch = false;
    /**
     * Try-watch limit in seconds, 60 unless setTryWatch supplies another value.
     */
    private int try_watch_time = 60;

    private int mVideoType = VideoType_VOD;   // 界面的类型，默认是点播
    private int Orientation = PORTRAIT;       // 横竖屏的类型

    /**
     * Volume and brightness baselines are read in initControllerView and refreshed by
     * DismissMessage; each slide is measured from them rather than from the previous slide step.
     */
    private int mMaxVolume;
    private AudioManager mAudioManager = null;
    private int originalVolume = -1;
    /**
     * Negative when the window has no brightness override, which makes onBrightnessSlide fall back
     * to the system setting.
     */
    private float originaBrightness = -1;
    private ISeekControlListener mSeekControlListener;

    private StateListener mMediaControllerListener;
    private EventListObject.EventListItem eventItem = null;
    private MarkInfo markInfo = null;
    /**
     * Read from the "set" preferences key "jumpstart" in the constructor; when true, the polling
     * loop skips to the next item once the first mark's end time is reached.
     */
    private boolean passStart = false;

    /**
     * Offset in seconds added to the playback position by the credit-skip check, and used as the
     * try-watch start for live TV.
     */
    private long startTime = 0;
    private long endTime = 900000000L;
    private TextView start_time, end_time;

    /**
     * Set when a drag is clamped in front of the first ad or the try-watch limit; while it is
     * true, the poll does not prune ads that are already behind the current position.
     */
    boolean hasPass = false;    //判断嵌入广告前进后退时是否已经跳过嵌入广告
    /**
     * When true, doPauseResume ends by seeking to 0 and starting, whichever way it toggled.
     */
    public boolean hasEnd = false;    //判断是否已经到结尾

    /**
     * Ads in their given order with filtered insert times; the first entry is the next ad, and
     * insert_time holds seconds as a decimal string.
     */
    public List<AdListResp.AdItem> mAdList = null;

    public boolean stopPlayViedo = false;


    /**
     * @param context
     * @param controlView 控制控件的view
     * @param videoType   播放的类型
     */
    public MediaController(Context context, View controlView, int videoType) {
        mContext = context;
        mControlView = controlView;
        mVideoType = videoType;
        mLocking = false;
        // Read from the control view's own context, because passStart must be known before any
        // mark info arrives.
        passStart = controlView.getContext().getSharedPreferences("set", Context.MODE_PRIVATE).getBoolean("jumpstart", false);
        // initControllerView casts the context to Activity to read the window brightness, so
        // controlView must belong to an Activity.
        initControllerView(mControlView);
        // The overlay starts hidden; nothing appears until show() is called.
        mControlView.setVisibility(View.GONE);
    }

    public void setEventItem(EventListObject.EventListItem item) {
        eventItem = item;
    }

    public void setEndTime(long time) {
        endTime = time;
    }

    public void setStartTime(long time) {
        startTime = time;
    }

    public void setTryWatch(boolean isTryWatch, int time) {
        is_try_watch = isTryWatch;
        try_watch_time = time;
    }

    public void setAdList(List<AdListResp.AdItem> adList) {
        // The list is built only once: while it already holds entries, later calls keep the old
        // list and ignore the argument.
        if (mAdList == null || mAdList.size() == 0) {
            mAdList = new ArrayList<AdListResp.AdItem>();
            String time = "-1";
            if (adList != null && adList.size() > 0) {
                for (AdListResp.AdItem item : adList) {
                    // Entries with an empty, "0" or "-1" time are dropped, as is any entry whose
                    // time equals the last one kept. Only neighbouring duplicates are removed, so
                    // the times "30","30","60","30" keep 30, 60, 30.
                    if (!TextUtils.isEmpty(item.insert_time) && !item.insert_time.equals("0") && !item.insert_time.equals("-1") && !item.insert_time.equals(time)) {    //过滤去除重复时间的广告
                        time = item.insert_time;
                        mAdList.add(item);
                    }
                }
            }
        }
        LogUtils.i(TAG, "mVideoAdList.size:" + mAdList.size());
    }

    public void setMarkInfo(MarkInfo markInfo, long duration, long durationTime) {
        this.markInfo = markInfo;
        // A null markInfo gives an empty list, which clears any dots already drawn on the bar.
        List<MarkInfo.MarkItem> list = markInfo != null ? markInfo.getMark_list() : new ArrayList<MarkInfo.MarkItem>();
        float[] dos = new float[list.size()];
        // With a zero duration no fractions are computed, and every dot stays at 0.
        if (duration != 0) {
            for (int i = 0; i < list.size(); i++) {
                // Each dot sits at (mark start - durationTime) / duration, in whatever unit the
                // caller uses; a start of 600 with durationTime 0 and duration 3000 puts the dot
                // at 0.2.
                dos[i] = (float) ((Long.parseLong(list.get(i).getStart_time()) - durationTime) * 1.0 / duration);
            }
        }
        if (mProgress != null) {    //防止进度条未初始化
            mProgress.setDots(dos);
            mProgress.invalidate();
        }
    }

    public void setVideoType(int type) {
        this.mVideoType = type;
        // Re-running initControllerView re-reads the volume and brightness baselines and rebinds
        // the buttons, because the portrait pause button is bound only for VOD and LOOKBACK.
        initControllerView(mControlView);
    }

    public void setTimeFormatter(SimpleDateFormat formatter) {
        mTimeFormatter = formatter;
    }

    @Override
    public void setLoadingView(View view) {
        mLoadingView = view;
        // The view must contain progress_text; it stays hidden until onInfo reports that buffering
        // has started.
        progressText = (TextView) mLoadingView.findViewById(R.id.progress_text);
        mLoadingView.setVisibility(View.GONE);
    }

    public void setTimeDelay(long delayTime) {
        // The previous delay is logged before the new one replaces it.
        LogUtils.i(TAG, "TIME_DELAY: " + TIME_DELAY);
        TIME_DELAY = delayTime;
    }

    public void setPauseAd(ImageView adView) {
        ad_pause = adView;
    }

    //关闭暂停广告
    public void closePauseAd() {
        // The switcher, close icon and corner icon are always shown and hidden together;
        // resetImage runs only when the ad was actually visible.
        if (ad_pause_switcher != null && ad_pause_switcher.getVisibility() == View.VISIBLE) {
            ad_pause_switcher.setVisibility(View.GONE);
            ad_close.setVisibility(View.GONE);
            ad_angle.setVisibility(View.GONE);
            ad_pause_switcher.resetImage();
        }
    }

    public void setPauseAdSwitcher(AdImageSwitcher adView, ImageView close, ImageView angle) {
        ad_pause_switcher = adView;
        ad_close = close;
        ad_angle = angle;
        // close and angle must be non-null, since the listener is attached at once and every later
        // toggle changes all three views.
        ad_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ad_pause_switcher != null && ad_pause_switcher.getVisibility() == View.VISIBLE) {
                    ad_pause_switcher.setVisibility(View.GONE);
                    ad_close.setVisibility(View.GONE);
                    ad_angle.setVisibility(View.GONE);
                    ad_pause_switcher.resetImage();
                }
            }
        });
    }

    public void setOrientation(int ori) {
        this.Orientation = ori;
        // Portrait drops the lock button and the separate start and end labels in favour of the
        // combined time label; for VOD and LOOKBACK the main pause and next buttons give way to
        // the portrait pause button.
        if (Orientation == PORTRAIT) {
            if (mVideoType == VideoType_LOOKBACK || mVideoType == VideoType_VOD) {    //回看或点播时，竖屏隐藏暂停和下一个按钮
                mPauseButton.setVisibility(View.GONE);
                mNextButton.setVisibility(View.GONE);
            }
            mLockButton.setVisibility(View.GONE);
            mTimeTextView.setVisibility(View.VISIBLE);
            start_time.setVisibility(View.GONE);
            end_time.setVisibility(View.GONE);
            if (mPauseButtonOfPortalscreen != null) {
                mPauseButtonOfPortalscreen.setVisibility(View.VISIBLE);//竖屏时，显示暂停按钮
            }

            // The message icon's parent must be a LinearLayout with margin params; its top margin
            // is 50 dp in portrait and 90 dp in landscape.
            LinearLayout layout = (LinearLayout) messageImg.getParent();
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) layout.getLayoutParams();
            params.topMargin = (int) Config.dp2px(50);
            layout.setLayoutParams(params);

            // Portrait uses gradient drawables for the bars, while landscape uses a flat
            // half-transparent fill; show() reapplies the same choice.
            mControlView.findViewById(R.id.control_top).setBackground(mContext.getResources().getDrawable(R.drawable.portalplayer_backgroundtop));
            mControlView.findViewById(R.id.control_bottom).setBackground(mContext.getResources().getDrawable(R.drawable.portalplayer_backgroundbottom));

        } else {  //当切换界面时，重新设定按钮是否隐藏或显示
            mPauseButton.setVisibility(View.VISIBLE);
            mTimeTextView.setVisibility(View.GONE);
            start_time.setVisibility(View.VISIBLE);
            end_time.setVisibility(View.VISIBLE);
            if (mVideoType == VideoType_LOOKBACK || mVideoType == VideoType_VOD) {
                // The next button's visibility in landscape comes from its tag, so a tag must be
                // set on it before this branch runs for VOD or LOOKBACK; only "1" shows it.
                if (mNextButton.getTag().toString().equals("1")) {
                    mNextButton.setVisibility(View.VISIBLE);
                } else {
                    mNextButton.setVisibility(View.GONE);
                }
            }

            mLockButton.setVisibility(View.VISIBLE);
            if (mPauseButtonOfPortalscreen != null) {
                mPauseButtonOfPortalscreen.setVisibility(View.GONE);
            }
            LinearLayout layout = (LinearLayout) messageImg.getParent();
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) layout.getLayoutParams();
            params.topMargin = (int) Config.dp2px(90);
            layout.setLayoutParams(params);

            mControlView.findViewById(R.id.control_top).setBackgroundColor(Color.parseColor("#80000000"));
            mControlView.findViewById(R.id.control_bottom).setBackgroundColor(Color.parseColor("#80000000"));
        }
    }

    public void setMessageView(TextView iconView, TextView textView) {
        // The icon view gets the icon typeface because its text is set to icon-font strings; both
        // views start hidden until a gesture calls ShowMessage.
        Icon.applyTypeface(iconView);
        messageImg = iconView;
        messageText = textView;

        messageImg.setVisibility(View.GONE);
        messageText.setVisibility(View.GONE);
    }

    public void setLockButton(Button lockButton) {
        // Lock and unlock are drawn as icon-font glyphs, so the button's paint needs the icon
        // typeface.
        Icon.applyTypeface(lockButton.getContext(), lockButton.getPaint());
        mLockButton = lockButton;
        mLockButton.setOnClickListener(mLockListener);
    }

    public void setMoreListenner(MoreListener moreListener) {
        this.moreListener = moreListener;
    }

    public void setSeekControlListener(ISeekControlListener seekControlListener) {
        this.mSeekControlListener = seekControlListener;
    }

    public void setMediaControllerListener(StateListener mediaControllerListener) {
        this.mMediaControllerListener = mediaControllerListener;
    }

    /**
     * 获取视频的长度
     *
     * @return
     */
    public long getDuration() {
        // All results are in milliseconds. VOD and LOOKBACK ask the player. TSTV uses the
        // VideoSurface end minus its start. TV and TVBACK use the event length, e.g. an event of
        // 5400 s gives 5400000. Any other case, a missing event or a non-positive length gives 0.
        if (mPlayer == null) return 0;
        if (mVideoType == VideoType_VOD || mVideoType == VideoType_LOOKBACK) {
            return mPlayer.getDuration();
        }
        if (mPlayer instanceof VideoSurface && mVideoType == VideoType_TSTV) {
            VideoSurface mp = (VideoSurface) mPlayer;
            LogUtils.i(TAG, "getDuration, mp.getEndTime(): " + mp.getEndTime() + "...   " + "mp.getStartTime():  " + mp.getStartTime());
            return mp.getEndTime() - mp.getStartTime();
        }
        if (mVideoType == VideoType_TV || mVideoType == VideoType_TVBACK) {
            if (eventItem != null) {
                long duration = eventItem.getEnd_time() * 1000L - eventItem.getStart_time() * 1000L;
                if (duration > 0) {
                    return duration;
                }
            }
            return 0;
        }
        return 0;
    }

    /**
     * 视频跳转
     *
     * @param newposition 当不同的视频类型时，进行不同的跳转处理
     */
    protected void seekTo(long newposition) {
        if (mPlayer == null) return;

        // These types seek in the player's own timeline; the listener gets true when the target
        // lies after the position the player reports right after the seek call.
        if (mVideoType == VideoType_VOD || mVideoType == VideoType_LOOKBACK || mVideoType == VideoType_TVBACK) {
            mPlayer.seekTo((int) newposition);
            if (moreListener != null) {
                moreListener.onSeek(newposition > mPlayer.getCurrentPosition());
            }
        }
        // Time-shift positions are offsets from the VideoSurface start, so the absolute target is
        // start plus offset. Live TV is not handled here; onStopTrackingTouch moves it through
        // goTSPlay.
        if (mPlayer instanceof VideoSurface && mVideoType == VideoType_TSTV) {
            VideoSurface mp = (VideoSurface) mPlayer;
            mp.seekTo(mp.getStartTime() + newposition);
        }
    }

    /**
     * 改变当前时间  "currenttime/duration"
     *
     * @param newposition 根据不同的类型进行不同的改变
     */
    protected void updateCurrentTime(long newposition) {

        // Called while dragging to preview the target time without seeking; nothing is shown when
        // mTimeTextView is null.
        if (mPlayer == null) return;

        if (mTimeTextView != null) {
            if (mVideoType == VideoType_VOD || mVideoType == VideoType_LOOKBACK) {
                String currenttime = stringForTime((int) newposition);
                String allduration = stringForTime((int) getDuration());
                String currentTimeStr = "<font color='#FFFFFF'>" + currenttime + "/</font>";
                String durationStr = "<font  color='#929292'>" + allduration + "</font>";
                mTimeTextView.setText(Html.fromHtml(currentTimeStr + durationStr));
                start_time.setText(currenttime);
                end_time.setText(allduration);
                LogUtils.i(TAG, "--------------------zz: drag");
            }

            if (mVideoType == VideoType_TVBACK) {
                if (eventItem != null) {
                    // TV-back labels show clock times: the event start in seconds, converted to
                    // ms, plus the preview offset, against the event end.
                    String currenttime = mTimeFormatter.format(new Date(eventItem.getStart_time() * 1000L + newposition));
                    String allduration = mTimeFormatter.format(new Date(eventItem.getEnd_time() * 1000L));
                    mTimeTextView.setText(currenttime + "/" + allduration);
                    start_time.setText(currenttime);
                    end_time.setText(allduration);
                }
            }

            if (mPlayer instanceof VideoSurface && mVideoType == VideoType_TSTV) {
                // Without an event, the time-shift and TV branches return before touching any
                // label.
                if (eventItem == null) return;
                VideoSurface mp = (VideoSurface) mPlayer;
                String currenttime = mTimeFormatter.format(new Date(mp.getStartTime() + newposition));
                String allduration = mTimeFormatter.format(new Date(mp.getEndTime()));
                String currentTimeStr = "<font  color='#CCCCCC'>" + currenttime + "/" + allduration + "</font>";
                mTimeTextView.setText(Html.fromHtml(currentTimeStr));
                mTimeTextView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                start_time.setText(currenttime);
                end_time.setText(allduration);
            }

            if (mPlayer instanceof VideoSurface && mVideoType == VideoType_TV) {
                if (eventItem == null) return;
                // Live TV always shows the event's start and end times, whatever the preview
                // position is.
                String currenttime = TimeHelper.getTimeString_b(eventItem.getStart_time());
                String allduration = TimeHelper.getTimeString_b(eventItem.getEnd_time());
                String currentTimeStr = "<font  color='#CCCCCC'>" + currenttime + "/" + allduration + "</font>";
                mTimeTextView.setText(Html.fromHtml(currentTimeStr));
                mTimeTextView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                start_time.setText(currenttime);
                end_time.setText(allduration);
            }
        }
    }

    /**
     * Positions are milliseconds from the start of the timeline. TSTV uses present minus start.
     * Live TV uses how far the live edge is into the event: UTC 1600 s, delay 10 s and event start
     * 1000 s give 590000. TVBACK and the other types without an event give 0, except TVBACK with
     * an event, which asks the player.
     */
    public long getCurrentPosition() {  //根据不同的类型，获取当前的播放时间
        if (mPlayer == null) return 0;

        if (mVideoType != VideoType_VOD && mVideoType != VideoType_LOOKBACK) {
            if (mPlayer instanceof VideoSurface && mVideoType == VideoType_TSTV) {
                VideoSurface mp = (VideoSurface) mPlayer;
                return (mp.getPresentTime() - mp.getStartTime());
            }
            if (mVideoType == VideoType_TVBACK && eventItem != null) {
                return mPlayer.getCurrentPosition();
            }
            if (mVideoType == VideoType_TV && eventItem != null) {
                return (TimeHelper.getUTCtime() - TIME_DELAY - eventItem.getStart_time()) * 1000L;
            }
            return 0;
        } else {
            return mPlayer.getCurrentPosition();
        }
    }

    public boolean isLocking() {
        return mLocking;
    }

    public boolean isDraging() {
        return mDragging;
    }

    /**
     * 改变音量
     *
     * @param percent
     */
    public void onVolumeSlide(float percent) {
        LogUtils.i(TAG, "11111,onVolumeSlide,percent=" + percent + " lock" + mLocking);
        if (mLocking) return;
        // The change is a fraction of the maximum volume added to the baseline, not to the last
        // step: max 15, baseline 6 and percent 0.3 give delta 4 (4.5 truncated) and volume 10,
        // clamped to 0..max.
        int delta = 0;
        int index = originalVolume < 0 ? 0 : originalVolume;
        if (index > mMaxVolume)
            index = mMaxVolume;
        delta = (int) (percent * mMaxVolume);

        index += delta;
        if (index > mMaxVolume)
            index = mMaxVolume;
        else if (index < 0)
            index = 0;
        // Flag 0 changes the music stream volume without showing the system volume UI; this
        // overlay's own message view shows the new level instead.
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index, 0);
        messageText.setText(index + "");
        messageText.setVisibility(View.VISIBLE);
        messageImg.setText(mContext.getResources().getString(R.string.icon_videoview_voice));
        messageImg.setVisibility(View.VISIBLE);
    }

    /**
     * 改变屏幕亮度
     *
     * @param percent
     */
    public void onBrightnessSlide(float percent) {
        LogUtils.i(TAG, "11111,onBrightnessSlide,percent=" + percent);
        if (mLocking) return;
        // A baseline below 0.01, including the negative value meaning no override, falls back to
        // the system setting scaled from 0..255; 128 becomes about 0.502.
        float brightness = originaBrightness;
        if (brightness < 0.01f) {
            ContentResolver contentResolver = mControlView.getContext().getContentResolver();
            int sysBrightness = 0;
            try {
                sysBrightness = Settings.System.getInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS);
            } catch (Settings.SettingNotFoundException e) {
                sysBrightness = 0;
            }
            brightness = sysBrightness / 255f; // 归一化
        }
        WindowManager.LayoutParams lpa = ((Activity) mControlView.getContext()).getWindow().getAttributes();
        // The window brightness is baseline plus percent, clamped to 0.01..1.0; 0.502 + 0.2 gives
        // 0.702 and shows "70".
        lpa.screenBrightness = (brightness + percent);
        if (lpa.screenBrightness > 1.0f)
            lpa.screenBrightness = 1.0f;
        else if (lpa.screenBrightness < 0.01f)
            lpa.screenBrightness = 0.01f;
        ((Activity) mControlView.getContext()).getWindow().setAttributes(lpa);
        messageImg.setText(mContext.getResources().getString(R.string.icon_videoview_light));
        messageImg.setVisibility(View.VISIBLE);
        messageText.setVisibility(View.VISIBLE);
        messageText.setText(((int) (lpa.screenBrightness * 100)) + "");
    }

    /**
     * 处理暂停和开始监听器
     */
    public void doPauseResume() {
        if (mPlayer == null) return;

        if (mPlayer.isPlaying()) {  // 正在播放
            mPlayer.pause();
            if (moreListener != null) moreListener.onPause();
            // For live TV the pause moment is kept in delayed UTC seconds, so that resuming can
            // tell how far it has fallen behind live.
            if (mVideoType == VideoType_TV) {
                pausetime = System.currentTimeMillis() / 1000 - TIME_DELAY;
            }
            LogUtils.i(TAG, "------pausetime:\u3000" + TimeHelper.getDateTimeString_c(pausetime));

            // The pause ad appears only in landscape and only if it is currently hidden.
            if (ad_pause_switcher != null && ad_pause_switcher.getVisibility() == View.GONE && Orientation == LANDSCAPE) {
                ad_pause_switcher.setVisibility(View.VISIBLE);
                ad_close.setVisibility(View.VISIBLE);
                ad_angle.setVisibility(View.VISIBLE);
            }
        } else { // 未播放
            if (ad_pause_switcher != null && ad_pause_switcher.getVisibility() == View.VISIBLE) {
                ad_pause_switcher.setVisibility(View.GONE);
                ad_close.setVisibility(View.GONE);
                ad_angle.setVisibility(View.GONE);
                ad_pause_switcher.resetImage();
            }
            if (mVideoType == VideoType_TV) {
                // If live TV stayed paused more than 120 s, playback switches to time-shift at the
                // pause point, as seconds into the event, instead of resuming live. For example,
                // event start 1000, pause at 1300 and resume at 1500 give goTSPlay(300).
                if (moreListener != null && eventItem != null && pausetime != 0 && (System.currentTimeMillis() / 1000 - TIME_DELAY - pausetime) > 120) {
                    moreListener.goTSPlay(pausetime - eventItem.getStart_time());
                } else {
                    mPlayer.start();
                    if (moreListener != null) moreListener.onStart();
                }
                pausetime = 0;
            } else {
                mPlayer.start();
                if (moreListener != null) moreListener.onStart();
            }
        }
        // Runs after either branch, so with hasEnd set even a pause ends by restarting from 0.
        if (hasEnd) {
            mPlayer.seekTo(0L);
            mPlayer.start();
        }
        // Always brings the button icons in line with the player's final state.
        updatePausePlay();
    }

    public void GoTSplay() {
        if (mLocking) {
            return;
        }
    }

    public void pause() {
        pause(true);
    }

    /**
     * Acts only while playing. Unlike doPauseResume, it records no live pause time, and it shows
     * the pause ad only when isPlayAdPause is true; the ad poll passes false.
     */
    public void pause(boolean isPlayAdPause) {
        if (mPlayer == null) return;

        if (mPlayer.isPlaying()) {
            mPlayer.pause();
            if (moreListener != null) moreListener.onPause();
            if (isPlayAdPause) {
                if (ad_pause_switcher != null && ad_pause_switcher.getVisibility() == View.GONE && Orientation == LANDSCAPE) {
                    ad_pause_switcher.setVisibility(View.VISIBLE);
                    ad_close.setVisibility(View.VISIBLE);
                    ad_angle.setVisibility(View.VISIBLE);
                }
            }
        }
        updatePausePlay();
    }

    private void initControllerView(View View) {
        // The volume and brightness baselines are captured here, so constructing the controller or
        // calling setVideoType resets them.
        mAudioManager = (AudioManager) View.getContext().getSystemService(Context.AUDIO_SERVICE);
        mMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        originalVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        originaBrightness = ((Activity) mControlView.getContext()).getWindow().getAttributes().screenBrightness;

        // video_pause and video_next must exist in the layout because they are used without null
        // checks; video_back is optional.
        mPauseButton = (TextView) View.findViewById(R.id.video_pause);
        Icon.applyTypeface(mPauseButton);
        mPauseButton.setOnClickListener(mPauseListener);

        // The portrait pause button is bound only for VOD and LOOKBACK; for other types the field
        // keeps its earlier value, which is null on first run.
        if (mVideoType == VideoType_LOOKBACK || mVideoType == VideoType_VOD) {
            mPauseButtonOfPortalscreen = (TextView) View.findViewById(R.id.video_pause_portalscreen);
            Icon.applyTypeface(mPauseButtonOfPortalscreen);
            mPauseButtonOfPortalscreen.setOnClickListener(mPauseListener);
        }

        mNextButton = (TextView) View.findViewById(R.id.video_next);
        Icon.applyTypeface(mNextButton);
        mNextButton.setOnClickListener(mNextListener);

        backButton = (ImageView) View.findViewById(R.id.video_back);
        if (backButton != null) {
            backButton.setOnClickListener(backListener);
        }

        markinfoView = (TextView) View.findViewById(R.id.videoview_movie_markinfo);

        // The seek listener is attached only when the bar is a SeekBar; the bar's max is always
        // PROGRESS_MAX, the scale every position conversion assumes.
        mProgress = (HProgressBar) View.findViewById(R.id.video_seek);
        if (mProgress != null) {
            if (mProgress instanceof SeekBar) {
                mProgress.setEnabled(false);
                SeekBar seeker = (SeekBar) mProgress;
                seeker.setEnabled(true);
                seeker.setOnSeekBarChangeListener(mSeekListener);
            }
            mProgress.setMax(PROGRESS_MAX);
        }

        mTimeTextView = (TextView) View.findViewById(R.id.video_time);

        // Uses the default locale; with the %02d patterns, stringForTime gives two-digit fields.
        mFormatBuilder = new StringBuilder();
        mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());

        start_time = (TextView) View.findViewById(R.id.start_time);
        end_time = (TextView) View.findViewById(R.id.end_time);
    }

    @Override
    public void setEnabled(boolean enabled) {

    }

    @Override
    public void hide() {
        // The lock button always goes. In portrait the overlay stays visible with only a
        // transparent top bar and the back button, so the user can still leave; in landscape the
        // whole overlay is removed.
        mLockButton.setVisibility(View.GONE);
        if (Orientation == PORTRAIT) {
            mControlView.setVisibility(View.VISIBLE);  // 为了显示退出按钮,顶部的view默认显示
            mControlView.findViewById(R.id.control_top).setVisibility(View.VISIBLE);
            mControlView.findViewById(R.id.control_top).setBackgroundColor(Color.parseColor("#00000000"));
            mControlView.findViewById(R.id.control_center).setVisibility(View.INVISIBLE);
            mControlView.findViewById(R.id.control_bottom).setVisibility(View.INVISIBLE);
            mControlView.findViewById(R.id.video_back).setVisibility(View.VISIBLE);
            mControlView.findViewById(R.id.video_name).setVisibility(View.INVISIBLE);
        } else {
            mControlView.setVisibility(View.GONE);
        }

        // Progress ticks stop only on a real visible-to-hidden change, and the listener is told
        // once per change.
        if (mShowing) {
            try {
                mHandler.removeMessages(SHOW_PROGRESS);
            } catch (IllegalArgumentException ex) {
                LogUtils.w("MediaController", "already removed");
            }
            mShowing = false;
            if (mMediaControllerListener != null)
                mMediaControllerListener.onVisibilityChange(mShowing);
        }

        // The pause ad is closed here only when the switcher's flag is set; otherwise it survives
        // the overlay hiding.
        if (ad_pause_switcher != null && ad_pause_switcher.flag) {
            if (ad_pause_switcher != null && ad_pause_switcher.getVisibility() == View.VISIBLE) {
                ad_pause_switcher.setVisibility(View.GONE);
                ad_close.setVisibility(View.GONE);
                ad_angle.setVisibility(View.GONE);
                ad_pause_switcher.resetImage();
            }
        }
    }

    @Override
    public void show() {
        show(sDefaultTimeout);
    }

    @Override
    public void show(int timeout) {
        LogUtils.i(TAG, "show()");
        // The lock button is offered in landscape even when locked, so the user can unlock.
        if (Orientation == LANDSCAPE)
            mLockButton.setVisibility(View.VISIBLE);

        // When locked, only the hide timer is restarted; the overlay is not revealed, and the
        // progress and ad polls are not restarted.
        if (mLocking) {
            LogUtils.i(TAG, "show(),mLocking==true");

            Message msg = mHandler.obtainMessage(FADE_OUT);
            mHandler.removeMessages(FADE_OUT);
            mHandler.sendMessageDelayed(msg, timeout);
            return;
        }
        if (!mShowing) {
            LogUtils.i(TAG, "show(),mLocking==false");
            mControlView.setVisibility(View.VISIBLE);
            // Backgrounds are reapplied because hide() turns the portrait top bar transparent.
            if (Orientation == PORTRAIT) {
                mControlView.findViewById(R.id.control_top).setBackground(mContext.getResources().getDrawable(R.drawable.portalplayer_backgroundtop));
                mControlView.findViewById(R.id.control_bottom).setBackground(mContext.getResources().getDrawable(R.drawable.portalplayer_backgroundbottom));
            } else {
                mControlView.findViewById(R.id.control_top).setBackgroundColor(Color.parseColor("#80000000"));
                mControlView.findViewById(R.id.control_bottom).setBackgroundColor(Color.parseColor("#80000000"));
            }
            mControlView.findViewById(R.id.control_center).setVisibility(View.VISIBLE);
            mControlView.findViewById(R.id.control_bottom).setVisibility(View.VISIBLE);
            mControlView.findViewById(R.id.video_name).setVisibility(View.VISIBLE);
            mShowing = true;
            setProgress();
            if (mMediaControllerListener != null)
                mMediaControllerListener.onVisibilityChange(mShowing);
        }

        updatePausePlay();
        // Both polls are removed and sent again at once, so repeated show() calls never stack
        // duplicate loops.
        mHandler.removeMessages(SHOW_PROGRESS);
        mHandler.removeMessages(hiddent_layout);
        mHandler.sendEmptyMessage(SHOW_PROGRESS);
        mHandler.sendEmptyMessage(hiddent_layout);

        // A timeout of 0 leaves any FADE_OUT already queued in place, so the overlay can still
        // hide on an earlier timer.
        Message msg = mHandler.obtainMessage(FADE_OUT);
        if (timeout != 0) {
            mHandler.removeMessages(FADE_OUT);
            mHandler.sendMessageDelayed(msg, timeout);
        }
    }

    @Override
    public void setMediaPlayer(MediaPlayerControl player) {
        mPlayer = player;
        updatePausePlay();
    }

    // 根据播放状态切换暂停/播放按钮的图标
    private void updatePausePlay() {
        // Before initControllerView has bound the buttons there is nothing to update.
        if (mControlView == null || mPauseButton == null) return;

        if (mPlayer != null && mPlayer.isPlaying()) {
            mPauseButton.setText(mContext.getResources().getString(R.string.icon_videoview_pause));
            if (mPauseButtonOfPortalscreen != null) {
                // The portrait button uses fixed icon-font character literals instead of the
                // string resources used for the main button.
                mPauseButtonOfPortalscreen.setText("\u4eaa");
            }
        } else {
            mPauseButton.setText(mContext.getResources().getString(R.string.icon_videoview_play));
            if (mPauseButtonOfPortalscreen != null) {
                mPauseButtonOfPortalscreen.setText("F");
            }
        }
    }

    /* Listener */
    private View.OnClickListener mPauseListener = new View.OnClickListener() {
        public void onClick(View v) {
            // The flag flips on every click before the toggle; the re-show restarts the auto-hide
            // timer.
            stopPlayViedo = !stopPlayViedo;
            doPauseResume();
            show(sDefaultTimeout);
        }
    };


    private SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
        public void onStartTrackingTouch(SeekBar bar) {
            // A one-hour timeout keeps the overlay up for the whole drag; it is cut back to the
            // default in onStopTrackingTouch.
            show(3600000);
            mDragging = true;
            // Progress ticks are stopped only in landscape; in portrait they keep coming, but
            // setProgress returns early while mDragging is set. The ad poll stops in both
            // orientations.
            if (Orientation == LANDSCAPE)
                mHandler.removeMessages(SHOW_PROGRESS);
            mHandler.removeMessages(hiddent_layout);
            if (mSeekControlListener != null && Orientation == LANDSCAPE)
                mSeekControlListener.onSeekBegin();
        }

        public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
            // Changes made by code, such as setProgress, are ignored; showProgress passes true on
            // purpose so that it gets the same preview.
            if (!fromuser) {
                return;
            }
            long duration = getDuration();
            // The bar value maps back to milliseconds: progress 2500 of a 1800000 ms video gives
            // 450000.
            long newposition = (duration * progress) / PROGRESS_MAX;
            updateCurrentTime(newposition);
            if (Orientation == PORTRAIT)
                return;
            // The thumb's x in window coordinates is the left padding plus the padded width times
            // the fraction. A bar 1000 wide with 20 padding on each side at progress 5000 puts the
            // thumb at 500, added to the bar's own window x.
            int barwidth = bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight();
            int thumbPos = bar.getPaddingLeft() + barwidth * bar.getProgress() / bar.getMax();
            int loc[] = new int[2];
            bar.getLocationInWindow(loc);
            if (mSeekControlListener != null)
                mSeekControlListener.onProgressUpdate(loc[0] + thumbPos, newposition);
        }

        public void onStopTrackingTouch(SeekBar bar) {
            mDragging = false;
            if (mPlayer == null) {
                return;
            }
            long duration = getDuration();
            long newposition = (duration * bar.getProgress()) / PROGRESS_MAX;

            // A drag past the first ad is pulled back to one second before it: an ad at 300 s with
            // a target of 450000 becomes 299000. hasPass then stops the poll from pruning that ad.
            if (mAdList != null && mAdList.size() > 0 && newposition >= Long.parseLong(mAdList.get(0).insert_time) * 1000) {
                newposition = (Long.parseLong(mAdList.get(0).insert_time) - 1) * 1000;
                hasPass = true;
            }

            // A target past the try-watch limit is clamped the same way: a 60 s limit gives 59000.
            if (is_try_watch) {
                if (newposition >= try_watch_time * 1000) {
                    newposition = (try_watch_time - 1) * 1000L;
                    hasPass = true;
                }
            }
            // Live TV works in seconds: eventlen is the event length and now is how far the
            // delayed live edge is into the event. moreListener must be set for this path.
            if (mVideoType == VideoType_TV && eventItem != null) {
                long eventlen = eventItem.getEnd_time() - eventItem.getStart_time();
                long starttime = eventItem.getStart_time();
                long now = TimeHelper.getUTCtime() - TIME_DELAY - starttime;

                LogUtils.i(TAG, "TIME_DELAY: " + TIME_DELAY);
                LogUtils.i(TAG, "now:  " + now);
                LogUtils.i(TAG, "seektime:  " + bar.getProgress() * eventlen / PROGRESS_MAX);
                // Only drags more than 8 s behind live switch to time-shift, and landing within
                // 120 s of live is moved back to 120 s. With eventlen 3600, now 1800 and progress
                // 4900, the threshold is 4977, seeklen is 1764 and then 1680.
                if (bar.getProgress() < PROGRESS_MAX * (now - 8) / eventlen) {
                    long seeklen = bar.getProgress() * eventlen / PROGRESS_MAX;
                    if (now - seeklen > 0 && (now - seeklen) < 120) {
                        seeklen = now - 120;
                    }

                    moreListener.goTSPlay(seeklen);
                } else if (bar.getProgress() > PROGRESS_MAX * now / eventlen) {
                    Toast.makeText(mContext, "直播频道不能快进", Toast.LENGTH_SHORT).show();
                }
                mProgress.setProgress((int) ((PROGRESS_MAX * now) / eventlen));
            }
            // For live TV this seek does nothing, so the bar keeps the live-edge value set above.
            seekTo(newposition);
            setProgress();
            updatePausePlay();
            show(sDefaultTimeout);
            // Both polls are removed and restarted, because the drag stopped them and ad or credit
            // checks must resume at the new position.
            mHandler.removeMessages(hiddent_layout);
            mHandler.removeMessages(SHOW_PROGRESS);
            mHandler.sendEmptyMessage(hiddent_layout);
            mHandler.sendEmptyMessage(SHOW_PROGRESS);

            if (mSeekControlListener != null && Orientation == LANDSCAPE)
                mSeekControlListener.onSeekEnd();
        }
    };

    private View.OnClickListener backListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            LogUtils.i(TAG, "Ori: " + Orientation);
            // In landscape the back button asks the listener to change screen mode; only in
            // portrait does it leave the Activity.
            if (Orientation == LANDSCAPE)
                moreListener.onScreenChanged();
            else
                ((Activity) mControlView.getContext()).onBackPressed();
        }
    };

    private View.OnClickListener mNextListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // A manual next passes false, while the automatic credit skip in the poll passes true.
            moreListener.onNextClick(false);
        }
    };
    private View.OnClickListener mLockListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Unlocking shows the overlay at once and locking hides it; the button text switches
            // to the other icon each time.
            if (mLocking) {
                LogUtils.i(TAG, "mLockListener,locking==true");
                mLocking = false;
                mLockButton.setText(mContext.getResources().getString(R.string.icon_videoview_lock));
                show();
            } else {
                LogUtils.i(TAG, "mLockListener,locking==false");
                mLocking = true;
                mLockButton.setText(mContext.getResources().getString(R.string.icon_videoview_unlock));
                hide();
            }
        }
    };

    /**
     * Created without a Looper argument, so it binds to the looper of the thread that builds the
     * controller, and every view change it makes runs there.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case FADE_OUT: {
                    hide();
                    break;
                }
                case SHOW_PROGRESS: {
                    setProgress();
                    // Keeps ticking once a second while playing and not dragging, and in portrait
                    // even when hidden, because the portrait bar stays on screen.
                    if (!mDragging && (mShowing || Orientation == PORTRAIT)
                            && mPlayer != null && mPlayer.isPlaying()) {
                        msg = obtainMessage(SHOW_PROGRESS);
                        sendMessageDelayed(msg, 1000);
                    }
                    break;
                }
                case hiddent_layout: {
                    if (mPlayer == null) {
                        return;
                    }

                    // Unless hasPass is set, every ad whose insert time in ms (insert_time * 1000,
                    // e.g. "120" is 120000) is already behind the position is dropped, so past ads
                    // never fire.
                    if (mAdList != null && mAdList.size() >= 0) {
                        for (int i = 0; i < mAdList.size(); i++) {
                            if (Integer.parseInt(mAdList.get(i).insert_time) * 1000 < getCurrentPosition() && !hasPass) {
                                mAdList.remove(i);
                                i--;
                            }
                        }
                    }
                    if (mVideoType == VideoType_VOD || mVideoType == VideoType_LOOKBACK || mVideoType == VideoType_TVBACK) {
                        // These types poll only while there is something to watch: a credit mark
                        // to skip, a try-watch limit, or pending ads. The poll reposts itself only
                        // while playing, so a pause ends the loop until show() restarts it.
                        if ((passStart && markInfo != null && markInfo.getMark_list().size() > 0) || is_try_watch || (mAdList != null && mAdList.size() > 0)) {
                            if (!mDragging && mPlayer.isPlaying()) {
                                msg = obtainMessage(hiddent_layout);
                                sendMessageDelayed(msg, 1000);
                            }
                            if (passStart && markInfo != null && markInfo.getMark_list().size() > 0) {
                                // Compares seconds: the position in seconds plus startTime against
                                // the first mark's end time, where "-1" means none. With startTime
                                // 0 and an end of "2700", the skip fires at 2700000 ms.
                                long presentTime = getCurrentPosition() / 1000 + startTime;
                                if (passStart && !markInfo.getMark_list().get(0).getEnd_time().equals("-1") && presentTime >= Long.parseLong(markInfo.getMark_list().get(0).getEnd_time())) {
                                    Toast.makeText(mProgress.getContext(), "正在为您跳过片尾...", Toast.LENGTH_SHORT).show();
                                    mHandler.removeMessages(hiddent_layout);
                                    moreListener.onNextClick(true);
                                }
                            }
                            if (is_try_watch && getCurrentPosition() >= try_watch_time * 1000) {
                                moreListener.onTryWatchEnd();
                            }
                            // TV-back drops the ad as soon as it fires. Other types keep it and
                            // clear hasPass, so the pruning step removes it once the position has
                            // passed its insert time.
                            if (mVideoType == VideoType_TVBACK) {
                                if (mAdList != null && mAdList.size() > 0 && Integer.parseInt(mAdList.get(0).insert_time) * 1000 <= getCurrentPosition()) {
                                    LogUtils.i(TAG, "currentTime:" + getCurrentPosition() + "   mVideoAdList.inserttime:" + mAdList.get(0).insert_time);
                                    pause(false);
                                    moreListener.onPlayAd(mAdList.get(0).adid);
                                    mAdList.remove(0);
                                }
                            } else {
                                if (mAdList != null && mAdList.size() > 0 && Integer.parseInt(mAdList.get(0).insert_time) * 1000 <= getCurrentPosition()) {
                                    LogUtils.i(TAG, "currentTime:" + getCurrentPosition() + "   mVideoAdList.inserttime:" + mAdList.get(0).insert_time);
                                    pause(false);
                                    moreListener.onPlayAd(mAdList.get(0).adid);
                                    hasPass = false;
                                }
                            }
                        }
                    } else if (mVideoType == VideoType_TSTV && mPlayer != null) {
                        if (!mDragging && mPlayer != null && mPlayer.isPlaying()) {
                            msg = obtainMessage(hiddent_layout);
                            sendMessageDelayed(msg, 1000);
                        }
                        // The time-shift poll casts mPlayer to VideoSurface without a check,
                        // unlike the other time-shift paths.
                        VideoSurface mp = (VideoSurface) mPlayer;
                        long currenttime = mp.getPresentTime();
                        // The poll ends once the present time leaves the start..end window,
                        // provided both end time and present time are non-zero; only reaching the
                        // end moves to the next item.
                        if (currenttime >= mp.getEndTime() || currenttime < mp.getStartTime()) {
                            if (mp.getEndTime() != 0 && currenttime != 0) {
                                if (currenttime >= mp.getEndTime()) {
                                    moreListener.onNextClick(false);
                                }
                                mHandler.removeMessages(hiddent_layout);
                            }
                        }
                    } else if (mVideoType == VideoType_TV) {
                        if (is_try_watch) {
                            // With an event, the limit is converted into a position offset in ms
                            // from the event start; without one, the UTC seconds since startTime
                            // are compared directly with the limit.
                            if ((eventItem != null && getCurrentPosition() >= ((startTime + try_watch_time - TIME_DELAY - eventItem.getStart_time()) * 1000))
                                    || (eventItem == null && (TimeHelper.getUTCtime() - startTime >= try_watch_time))) {
                                moreListener.onTryWatchEnd();
                                // This clears every queued message, including FADE_OUT and
                                // SHOW_PROGRESS; the lines after it can still requeue the poll if
                                // the player keeps playing.
                                if (mHandler != null)
                                    mHandler.removeCallbacksAndMessages(null);
                            }
                        }
                        if (!mDragging && mPlayer != null && mPlayer.isPlaying()) {
                            msg = obtainMessage(hiddent_layout);
                            sendMessageDelayed(msg, 1000);
                        }
                        // Once the delayed clock passes the event end, the listener moves to the
                        // next item and polling stops.
                        if ((eventItem != null && TimeHelper.getUTCtime() - TIME_DELAY >= eventItem.getEnd_time())) {
                            if (moreListener != null)
                                moreListener.onNextClick(false);
                            mHandler.removeMessages(hiddent_layout);
                        }
                    }
                    break;
                }
            }
        }
    };

    public void ShowMessage(int type) {
        if (mLocking) return;
        if (mPlayer == null) return;

        // Types 1 and 4 start a seek gesture by entering drag mode through the seek listener; 2 is
        // brightness and 3 is volume. Any other type only shows the message views with their
        // current text.
        if (type == 1 || type == 4) {
            messageImg.setText(mContext.getResources().getString(R.string.icon_rcontrol_back));
            messageText.setText("0%");
            mSeekListener.onStartTrackingTouch(mProgress);
        } else if (type == 2) {
            messageImg.setText(mContext.getResources().getString(R.string.icon_videoview_light));
            messageText.setText("");
        } else if (type == 3) {
            messageImg.setText(mContext.getResources().getString(R.string.icon_videoview_voice));
            messageText.setText("");
        }
        messageImg.setVisibility(View.VISIBLE);
        messageText.setVisibility(View.VISIBLE);
    }

    public void DismissMessage(int type) {
        if (mLocking) return;

        messageImg.setVisibility(View.GONE);
        messageText.setVisibility(View.GONE);
        // Seek gestures are committed here through onStopTrackingTouch; brightness and volume
        // gestures store the new level as the baseline for the next slide.
        if (type == 1 || type == 4) {
            mSeekListener.onStopTrackingTouch(mProgress);
        }
        if (type == 2) {
            originaBrightness = ((Activity) mControlView.getContext()).getWindow().getAttributes().screenBrightness;
        }
        if (type == 3)
            originalVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * 视频快进快退
     *
     * @param percent
     */
    public void showProgress(float percent) {
        LogUtils.i(TAG, "percent:" + percent);

        if (mLocking) return;
        // A zero duration, such as TV with no event, makes the gesture do nothing.
        if (getDuration() == 0) return;

        if (Orientation == LANDSCAPE)
            mHandler.removeMessages(SHOW_PROGRESS);
        // percent is an offset in seconds, not a fraction: 15 moves 15000 ms ahead. Each call
        // starts from the player's position, which the preview does not move, so calls do not add
        // up.
        long currentPosition = (long) (1000.0f * percent) + getCurrentPosition();  // 计得到要滑动到的位置
        LogUtils.i(TAG, "currentPosition:" + currentPosition);
        // Overshooting the end gives one second before the end, and undershooting gives 0, before
        // conversion into bar units.
        if (currentPosition > getDuration())
            currentPosition = getDuration() - 1000;
        if (currentPosition < 0)
            currentPosition = 0;
        int currentPercent = (int) (PROGRESS_MAX * currentPosition / getDuration());  // 进度条的百分比
        mProgress.setProgress(currentPercent);
        // Calling the listener directly gives the same time preview and thumb report as a finger
        // drag; the seek itself waits for DismissMessage.
        mSeekListener.onProgressChanged(mProgress, currentPercent, true);
        LogUtils.i(TAG, "currentPercent:" + currentPercent);

        if (percent >= 0) {
            messageImg.setText(mContext.getResources().getString(R.string.icon_rcontrol_seek));
        } else {
            messageImg.setText(mContext.getResources().getString(R.string.icon_rcontrol_back));
        }
        // The preview label uses clock times from the VideoSurface start for time-shift, clock
        // times from the event start for TV and TV-back with an event, and elapsed hh:mm:ss
        // otherwise.
        if (mVideoType == VideoType_TSTV) {
            VideoSurface mp = (VideoSurface) mPlayer;
            messageText.setText(mTimeFormatter.format(new Date(mp.getStartTime() + getDuration() * currentPercent / PROGRESS_MAX)) + "/" + mTimeFormatter.format(new Date(mp.getStartTime() + getDuration())));
        } else if ((mVideoType == VideoType_TV || mVideoType == VideoType_TVBACK) && eventItem != null) {
            messageText.setText(mTimeFormatter.format(new Date(eventItem.getStart_time() * 1000 + getDuration() * currentPercent / PROGRESS_MAX)) + "/" + mTimeFormatter.format(new Date(eventItem.getStart_time() * 1000 + getDuration())));
        } else {
            messageText.setText(stringForTime(getDuration() * currentPercent / PROGRESS_MAX) + "/" + stringForTime(getDuration()));
        }
    }

    /**
     * 重置进度条
     *
     * @return
     */
    protected int setProgress() {
        // Returns the position in ms, or 0 when there is no player or a drag is in progress, so
        // that the drag controls the bar.
        if (mPlayer == null || mDragging) {
            return 0;
        }
        long position = getCurrentPosition();
        long duration = getDuration();
        if (mProgress != null) {
            // Every type except live TV maps position over duration; live TV instead places the
            // bar at the delayed live edge within the event, in seconds.
            if (duration > 0 && mVideoType != VideoType_TV) {
                long pos = PROGRESS_MAX * position / duration;  // 计算当前播放进度
                mProgress.setProgress((int) pos);
            } else if (mVideoType == VideoType_TV && eventItem != null) {
                long starttime = eventItem.getStart_time();
                long eventlen = eventItem.getEnd_time() - starttime;

                LogUtils.i(TAG, "set progress,starttime: " + starttime);
                LogUtils.i(TAG, "set Progress,eventItem.getEnd_time(): " + eventItem.getEnd_time());
                long now = TimeHelper.getUTCtime() - TIME_DELAY - starttime;

                mProgress.setProgress((int) (PROGRESS_MAX * now / eventlen));
            }

            if (mVideoType == VideoType_VOD || mVideoType == VideoType_LOOKBACK) {
                // The buffer percentage is rescaled to bar units: 40 % gives 4000.
                int percent = mPlayer.getBufferPercentage();   // 视频缓冲百分比
                mProgress.setSecondaryProgress(percent * PROGRESS_MAX / 100); // 第二个进度条，表示视频缓冲进度
            } else if (mPlayer instanceof VideoSurface && mVideoType == VideoType_TSTV && duration > 0) {
                VideoSurface mp = (VideoSurface) mPlayer;
                // For time-shift the secondary bar marks the live edge, as seconds since the
                // VideoSurface start over the length in seconds.
                long starttime = mp.getStartTime() / 1000;
                long eventlen = getDuration() / 1000;

                long now = TimeHelper.getUTCtime() - TIME_DELAY - starttime;
                // When the position is ahead of the live edge, the method returns early with that
                // edge in seconds, skipping the secondary bar and every time label.
                if ((position / 1000) > now)
                    return (int) now;
                mProgress.setSecondaryProgress((int) (PROGRESS_MAX * now / eventlen));
            }
        }

        if ((mVideoType == VideoType_VOD || mVideoType == VideoType_LOOKBACK) && mTimeTextView != null) {
            String currenttime = stringForTime(position);
            String allduration = stringForTime(duration);
            String currentTimeStr = "<font color='#FFFFFF'>" + currenttime + "/</font>";
            String durationStr = "<font  color='#929292'>" + allduration + "</font>";
            mTimeTextView.setText(Html.fromHtml(currentTimeStr + durationStr));
            start_time.setText(currenttime);
            end_time.setText(allduration);
            // The VOD and LOOKBACK label is top-aligned here, while the time-shift and TV labels
            // are vertically centred.
            mTimeTextView.setGravity(Gravity.TOP | Gravity.LEFT);
        }

        if (mVideoType == VideoType_TVBACK && mTimeTextView != null) {
            if (eventItem != null) {
                String currenttime = mTimeFormatter.format(new Date(eventItem.getStart_time() * 1000L + position));
                String allduration = mTimeFormatter.format(new Date(eventItem.getEnd_time() * 1000L));
                mTimeTextView.setText(currenttime + "/" + allduration);
                start_time.setText(currenttime);
                end_time.setText(allduration);
            }
        }

        if (mPlayer instanceof VideoSurface && mVideoType == VideoType_TSTV) {
            VideoSurface mp = (VideoSurface) mPlayer;
            if (mTimeTextView != null && eventItem != null) {
                String currenttime = mTimeFormatter.format(new Date(mp.getPresentTime()));
                String allduration = mTimeFormatter.format(new Date(mp.getEndTime()));
                String currentTimeStr = "<font  color='#CCCCCC'>" + currenttime + "/" + allduration + "</font>";
                mTimeTextView.setText(Html.fromHtml(currentTimeStr));
                mTimeTextView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                start_time.setText(currenttime);
                end_time.setText(allduration);
            }

        }

        if (mPlayer instanceof VideoSurface && mVideoType == VideoType_TV) {
            if (eventItem != null) {
                String currenttime = TimeHelper.getTimeString_b(eventItem.getStart_time());
                String allduration = TimeHelper.getTimeString_b(eventItem.getEnd_time());
                String currentTimeStr = "<font  color='#CCCCCC'>" + currenttime + "/" + allduration + "</font>";
                mTimeTextView.setText(Html.fromHtml(currentTimeStr));
                mTimeTextView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                start_time.setText(currenttime);
                end_time.setText(allduration);
            }
        }

        return (int) position;
    }

    private String stringForTime(long timeMs) {
        // Hours do not wrap: 3725000 ms gives 01:02:05 and 90000 s gives 25:00:00.
        long totalSeconds = timeMs / 1000;

        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = totalSeconds / 3600;

        mFormatBuilder.setLength(0);
        return mFormatter.format("%02d:%02d:%02d", hours, minutes, seconds).toString();
    }

    @Override
    public void onInfo(int what, int extra) {
        LogUtils.d(TAG, "onInfo what=" + what + ", extra=" + extra);

        // Buffering start shows the loading view with extra as a percentage and tells the
        // listener; buffering end hides it. Other info codes are only logged.
        if (what == android.media.MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            if (mLoadingView != null) {
                if (mLoadingView.getVisibility() != View.VISIBLE) {
                    mLoadingView.setVisibility(View.VISIBLE);
                }
                if (progressText != null) {
                    progressText.setText("已加载" + extra + "%");
                }
            }
            if (moreListener != null)
                moreListener.onStartLoading();
        } else if (what == android.media.MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            if (mLoadingView != null) {
                mLoadingView.setVisibility(View.GONE);
            }
            if (moreListener != null)
                moreListener.onStopLoading();
        }
    }

    @Override
    public void onBuffering(int percent) {

    }

    @Override
    public boolean isShowing() {
        return mShowing;
    }

    /**
     * Told each time the overlay flips between showing and hidden through show or hide.
     */
    public interface StateListener {
        void onVisibilityChange(boolean isShowing);
    }
}
