/*
 * Drives an on-screen playback overlay for a MediaPlayerControl: a seek bar scaled to 0..1000, a
 * play/pause toggle, a time label, a lock button, and a message area used while a gesture changes
 * position, volume or brightness. A Handler hides the overlay after a timeout and refreshes the
 * time once a second while it is visible and not being dragged. Callers must attach a player with
 * setMediaPlayer, the lock button with setLockButton and the message views with setMessageView
 * before show, hide or the gesture methods, because those use them without null checks. While
 * locked, show reveals only the lock button, and the gesture and message methods return early.
 */
package com.melsadex.join.homed.mobile.ningxia.widget;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.melsadex.android.util.LogUtils;

import com.melsadex.join.homed.helper.TimeHelper;
import com.melsadex.join.homed.mobile.ningxia.R;
import com.melsadex.join.homed.mobile.ningxia.font.Icon;
import com.melsadex.join.mediaplayer.MediaControllerCallback;
import com.melsadex.join.mediaplayer.MediaPlayerControl;

public class LocalMediaController implements MediaControllerCallback
{
    private final String TAG = LocalMediaController.class.getSimpleName();
    private MediaPlayerControl mPlayer;
    private View mControlView = null;
    /**
     * Full-scale value of the seek bar; a position maps to it as position * 1000 / duration.
     */
    private static final int PROGRESS_MAX = 1000;
    private HProgressBar mProgress;
    private TextView mPauseButton;
    private TextView mTimeTextView;

    private Button mLockButton;
    /**
     * When true, show reveals only the lock button, and ShowMessage, DismissMessage and the slide
     * methods do nothing.
     */
    private boolean mLocking = false;

    /**
     * Set while the seek bar is dragged so the once-a-second refresh stops moving the thumb under
     * the finger.
     */
    private boolean mDragging = false;
    private boolean mShowing = false;

    /**
     * Milliseconds the overlay stays up after show() before the fade-out message hides it.
     */
    private static final int sDefaultTimeout = 3000;
    private static final int MESSAGE_FADE_OUT = 1;
    private static final int MESSAGE_SHOW_PROGRESS = 2;

    private TextView messageImg;
    private TextView messageText;

    private ImageView backButton;

    private AudioManager mAudioManager = null;
    private int mMaxVolume;
    /**
     * Baseline for volume slides. It is read at construction and again when a volume gesture ends,
     * so each slide starts from the level the previous one left. -1 means it has not been read
     * yet.
     */
    private int originalVolume = -1;
    /**
     * Baseline for brightness slides, refreshed when a brightness gesture ends. A window value
     * below 0.01 is raised to 0.01 in onBrightnessSlide, and this includes the platform's -1 value
     * for no override.
     */
    private float originaBrightness = -1f;

    private View.OnClickListener backListener = new View.OnClickListener()
    {
        public void onClick(View v)
        {
            // 返回上一层
            ((Activity) mControlView.getContext()).onBackPressed();
        }
    };

    private SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener()
    {

        public void onStartTrackingTouch(SeekBar bar)
        {
            // Keeps the overlay up for an hour so it cannot fade out mid-drag, and stops the
            // periodic refresh that would otherwise move the thumb.
            show(60 * 60 * 1000);
            mHandler.removeMessages(MESSAGE_SHOW_PROGRESS);
            mDragging = true;
        }

        public void onProgressChanged(SeekBar bar, int progress, boolean fromuser)
        {
            LogUtils.i(TAG, "lalalalallalalal:   " + progress);
            if( !fromuser )
            {
                // We're not interested in programmatically generated changes to
                // the progress bar's position.
                return;
            }
            // Maps the 0..1000 bar value to milliseconds. For example, progress 250 on a 120000 ms
            // duration gives 30000. Only the label changes here; the player seeks on release.
            long newposition = (getDuration() * progress) / PROGRESS_MAX;
            updateTime(newposition);
        }

        public void onStopTrackingTouch(SeekBar bar)
        {
            mDragging = false;
            // The player seeks once, on release, rather than on every progress change.
            long newposition = (getDuration() * bar.getProgress()) / PROGRESS_MAX;
            seekTo(newposition);
            updatePausePlay();
            show(sDefaultTimeout);
            // Ensure that progress is properly updated in the future,
            // the call to show() does not guarantee this because it is a
            // no-op if we are already showing.
            mHandler.sendEmptyMessage(MESSAGE_SHOW_PROGRESS);
        }
    };

    private View.OnClickListener mPauseListener = new View.OnClickListener()
    {
        public void onClick(View v)
        {
            doPauseResume();
        }
    };

    private View.OnClickListener mLockListener = new View.OnClickListener()
    {
        public void onClick(View v)
        {
            // Toggles the lock. Unlocking shows the overlay again, and locking hides it along with
            // the lock button, because hide() hides that button too.
            if( mLocking )
            {
                LogUtils.i(TAG, "mLockListener,locking==true");
                mLocking = false;
                mLockButton.setText("\u4e1e");
                show();
            }
            else
            {
                LogUtils.i(TAG, "mLockListener,locking==false");
                mLocking = true;
                mLockButton.setText("\u4e1f");
                hide();
            }
        }
    };

    private Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case MESSAGE_FADE_OUT:
                    hide();
                    removeMessages(MESSAGE_FADE_OUT);
                    break;
                case MESSAGE_SHOW_PROGRESS:
                    showCurrentTime();
                    // The refresh only reschedules itself while the overlay is visible, not being
                    // dragged, and has a player. Once the loop stops, only show() or a drag
                    // release starts it again.
                    if( !mDragging && mShowing && mPlayer != null )
                    {
                        msg = obtainMessage(MESSAGE_SHOW_PROGRESS);
                        sendMessageDelayed(msg, 1000);
                    }
                    break;
            }
        }
    };

    public LocalMediaController(View controlView)
    {
        mControlView = controlView;
        mLocking = false;
        final Context context = controlView.getContext();

        // The overlay starts hidden to match mShowing being false, so the first show() makes it
        // visible and starts the refresh loop.
        initControllerView(controlView);

        mControlView.setVisibility(View.GONE);
    }

    private void initControllerView(View v)
    {
        // The music-stream range, its current volume and the window's brightness become the
        // baselines for the slide gestures. The control view's context must be an Activity,
        // because its window is read here.
        mAudioManager = (AudioManager) v.getContext().getSystemService(Context.AUDIO_SERVICE);
        mMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        originalVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        originaBrightness = ((Activity) mControlView.getContext()).getWindow().getAttributes().screenBrightness;

        mPauseButton = (TextView) v.findViewById(R.id.video_pause);
        if( mPauseButton != null )
        {
            Icon.applyTypeface(mPauseButton);
            mPauseButton.setOnClickListener(mPauseListener);
        }

        backButton = (ImageView) v.findViewById(R.id.video_back);
        if( backButton != null )
            backButton.setOnClickListener(backListener);

        mProgress = (HProgressBar) v.findViewById(R.id.video_seek);
        // The seek listener is attached only when the view found is a SeekBar.
        if( mProgress instanceof SeekBar )
        {
            mProgress.setEnabled(true);
            SeekBar seeker = (SeekBar) mProgress;
            seeker.setOnSeekBarChangeListener(mSeekListener);
        }

        mTimeTextView = (TextView) v.findViewById(R.id.video_time);
    }

    public void setMessageView(TextView v1, TextView v2)
    {
        // Only the first view gets the Icon typeface. Both views stay hidden until ShowMessage
        // makes them visible.
        Icon.applyTypeface(v1);
        messageImg = v1;
        messageText = v2;
        messageImg.setVisibility(View.GONE);
        messageText.setVisibility(View.GONE);
    }

    public void setLockButton(Button btn)
    {
        Icon.applyTypeface(btn.getContext(), btn.getPaint());
        mLockButton = btn;
        mLockButton.setOnClickListener(mLockListener);
    }

    /**
     * Values are in milliseconds, since updateTime divides them by 1000. A player must be set
     * before this is called.
     */
    public long getDuration()
    {
        return mPlayer.getDuration();
    }

    protected void seekTo(long newposition)
    {
        mPlayer.seekTo((int) newposition);
    }

    public long getCurrentPosition()
    {
        return mPlayer.getCurrentPosition();
    }

    protected void updateTime(long position)
    {
        // Both times are converted from milliseconds to whole seconds. The label then shows the
        // current time and a slash in white, followed by the total in grey, using HTML font tags.
        String current = TimeHelper.getHourFromSecond(position / 1000);
        String duration = TimeHelper.getHourFromSecond(getDuration() / 1000);
        String textStr1 = "<font color='#FFFFFF'>" + current + "/</font>";
        String textStr2 = "<font  color='#929292'>" + duration + "</font>";
        mTimeTextView.setText(Html.fromHtml(textStr1 + textStr2));
    }

    protected void showCurrentTime()
    {
        if( mPlayer == null )
            return;

        // Scales position to 0..1000, e.g. 30000 of 120000 ms gives 250. A duration of 0 gives 0.
        long duration = getDuration();
        long pos = duration > 0 ? PROGRESS_MAX * getCurrentPosition() / duration : 0;
        mProgress.setProgress((int) pos);
        updateTime(getCurrentPosition());
    }

    /**
     * Operation 1 starts a seek gesture. Operation 2 pairs with the brightness baseline and
     * operation 3 with the volume baseline that DismissMessage records for the same numbers. Any
     * other number only shows the views.
     */
    public void ShowMessage(int operation)
    {
        if( mLocking )
        {
            return;
        }
        messageImg.setVisibility(View.VISIBLE);
        messageText.setVisibility(View.VISIBLE);

        if( operation == 1 )
        {
            messageImg.setText("\u4e02");
            messageText.setText("0%");
            // Reuses the drag-start logic so the overlay stays up and the refresh loop stops
            // during the seek gesture.
            mSeekListener.onStartTrackingTouch(mProgress);
        }
        if( operation == 2 )
        {
            messageImg.setText("\u4e10" + "\n");
            messageText.setText("");
        }
        if( operation == 3 )
        {
            messageImg.setText("'" + "\n");
            messageText.setText("");
        }
    }

    public void DismissMessage(int operation)
    {
        if( mLocking )
        {
            return;
        }
        messageImg.setVisibility(View.GONE);
        messageText.setVisibility(View.GONE);

        if( operation == 1 )
        {
            // Ends the gesture like a drag release: the player seeks to the bar's current value,
            // and the refresh loop resumes.
            mSeekListener.onStopTrackingTouch(mProgress);
        }
        if( operation == 2 )
        {
            // Stores the brightness the slide left, so the next brightness slide starts from it.
            originaBrightness = ((Activity) mControlView.getContext()).getWindow().getAttributes().screenBrightness;
        }
        if( operation == 3 )
        {
            originalVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        }
    }

    /**
     * The percent is a signed fraction of the whole duration, added to the player's current
     * position. For example, 0.1 on a 120000 ms video at 30000 ms targets 42000, which sets the
     * bar to 350. The result is clamped to 0..duration-1 and only displayed; the seek happens in
     * DismissMessage(1).
     */
    public void showProgress(float percent)
    {
        LogUtils.i(TAG, "showProgress,percent=" + percent);
        if( mLocking )
        {
            return;
        }

        // Stops the refresh loop so it cannot overwrite the bar during the gesture.
        mHandler.removeMessages(MESSAGE_SHOW_PROGRESS);

        long currentPosition = (long) (getDuration() * percent) + getCurrentPosition();
        if( currentPosition > getDuration() )
        {
            currentPosition = getDuration() - 1;
        }
        if( currentPosition < 0 )
        {
            currentPosition = 0;
        }
        int currentPercent = getDuration() > 0 ? (int) (PROGRESS_MAX * currentPosition / getDuration()) : 0;
        mProgress.setProgress(currentPercent);
        // Passing true for fromuser makes the listener update the time label, which it skips for
        // changes not made by the user.
        mSeekListener.onProgressChanged(mProgress, currentPercent, true);

        // A percent of zero or more shows one icon and a negative percent shows the other, so the
        // icon reflects the direction of the slide.
        if( percent >= 0 )
        {
            messageImg.setText("\u4e02");
        }
        else
        {
            messageImg.setText("\u4e2e");
        }
        messageText.setText(TimeHelper.getHourFromSecond(currentPosition / 1000) + "/"
                + TimeHelper.getHourFromSecond(getDuration() / 1000));
    }

    /**
     * The percent is a fraction of the maximum volume added to the baseline. For example, baseline
     * 5, maximum 15 and percent 0.2 gives 5 + 3 = 8. Both the baseline and the result are clamped
     * to 0..max.
     */
    public void onVolumeSlide(float percent)
    {
        LogUtils.i(TAG, "11111,onVolumeSlide,percent=" + percent);
        if( mLocking )
        {
            return;
        }
        int mVolume = originalVolume;
        if( mVolume < 0 )
        {
            mVolume = 0;
        }

        if( mVolume > mMaxVolume )
        {
            mVolume = mMaxVolume;
        }
        // The int cast truncates toward zero, so a slide worth less than one step leaves the
        // volume unchanged.
        int delta = (int) (percent * mMaxVolume);
        mVolume += delta;
        if( mVolume > mMaxVolume )
        {
            mVolume = mMaxVolume;
        }
        else if( mVolume < 0 )
        {
            mVolume = 0;
        }
        // Flags of 0 set the music-stream volume without showing the system volume UI.
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mVolume, 0);
        messageText.setText("" + mVolume);
    }

    public void onBrightnessSlide(float percent)
    {
        LogUtils.i(TAG, "11111,onBrightnessSlide,percent=" + percent);
        if( mLocking )
        {
            return;
        }
        // The percent is added directly to the 0..1 window brightness, starting from at least
        // 0.01, and the result is clamped to 0.01..1.0. For example, baseline 0.5 and percent 0.3
        // gives 0.8, which is shown as 80.
        float mBrightness = originaBrightness;
        if( mBrightness < 0.01f )
        {
            mBrightness = 0.01f;
        }
        WindowManager.LayoutParams lpa = (((Activity) mControlView.getContext()).getWindow().getAttributes());
        lpa.screenBrightness = mBrightness + percent;
        if( lpa.screenBrightness > 1.0f )
        {
            lpa.screenBrightness = 1.0f;
        }
        else if( lpa.screenBrightness < 0.01f )
        {
            lpa.screenBrightness = 0.01f;
        }
        ((Activity) mControlView.getContext()).getWindow().setAttributes(lpa);
        messageText.setText("" + (int) (lpa.screenBrightness * 100));
    }

    private void updatePausePlay()
    {
        if( mControlView == null || mPauseButton == null )
        {
            return;
        }
        // With no player attached, the button shows the not-playing text.
        if( mPlayer != null && mPlayer.isPlaying() )
        {
            mPauseButton.setText("z");
        }
        else
        {
            mPauseButton.setText("F");
        }
    }

    private void doPauseResume()
    {
        if( mPlayer == null )
        {
            return;
        }
        if( mPlayer.isPlaying() )
        {
            mPlayer.pause();
        }
        else
        {
            mPlayer.start();
        }
        updatePausePlay();
    }

    @Override
    public void hide()
    {
        // The lock button is hidden even when the overlay was already hidden. This is what lets
        // locking hide the lock button on its own.
        mLockButton.setVisibility(View.GONE);
        if( mShowing )
        {
            mControlView.setVisibility(View.GONE);
            mShowing = false;
        }
    }

    @Override
    public boolean isShowing()
    {
        return mShowing;
    }

    @Override
    public void setEnabled(boolean inPlaybackState)
    {
        // Only logs; the enabled state is not applied to any view.
        LogUtils.i(TAG, "MediaControllerCallback,setEnabled");
    }

    @Override
    public void setLoadingView(View loading)
    {
        LogUtils.i(TAG, "MediaControllerCallback,setLoadingView");
    }

    @Override
    public void show()
    {
        show(sDefaultTimeout);
    }

    @Override
    public void show(int timeout)
    {
        // The lock button and fade-out timer are set before the lock check. A locked screen still
        // reveals the lock button for the timeout, and it is then hidden again.
        mLockButton.setVisibility(View.VISIBLE);

        Message msg = mHandler.obtainMessage(MESSAGE_FADE_OUT);
        // Removing any pending fade-out restarts the countdown on every call, so an older message
        // cannot hide the overlay early.
        mHandler.removeMessages(MESSAGE_FADE_OUT);
        mHandler.sendMessageDelayed(msg, timeout);

        if( mLocking )
        {
            return;
        }
        // Only the change from hidden to visible refreshes the time and starts the progress loop;
        // repeated calls just extend the timeout.
        if( !mShowing )
        {
            showCurrentTime();
            mControlView.setVisibility(View.VISIBLE);
            mShowing = true;
            msg = mHandler.obtainMessage(MESSAGE_SHOW_PROGRESS);
            mHandler.removeMessages(MESSAGE_SHOW_PROGRESS);
            mHandler.sendMessage(msg);
        }
        updatePausePlay();
    }

    @Override
    public void setMediaPlayer(MediaPlayerControl player)
    {
        LogUtils.i(TAG, "MediaControllerCallback,setMediaPlayer");
        mPlayer = player;
        // Refreshes the play/pause text to match the new player's state.
        updatePausePlay();
    }

    @Override
    public void onInfo(final int info, int extra)
    {
        LogUtils.i(TAG, "MediaControllerCallback,onInfo");
    }

    @Override
    public void onBuffering(int percent)
    {
        LogUtils.i(TAG, "MediaControllerCallback,onBuffering");
    }
}
