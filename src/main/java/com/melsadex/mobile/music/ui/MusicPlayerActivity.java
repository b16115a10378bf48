/*
 * Drives the full-screen music player: it shows the track held by the MusicPlayerManager
 * singleton, binds to MusicService, and mirrors playback in a rotating poster, a progress bar and
 * scrolling lyrics. onResume calls initData, which either hands a new id from the launching Intent
 * to the manager and binds the service, or calls resume to redraw the current track. The manager
 * reports back through the Observer update method, and OPERATION_PLAYER_SUCCEED leads to start.
 * start fills in the text, loads and blurs the poster, schedules LrcTask every 200 ms and fetches
 * lyrics, which reach the view through mHandler message 0. The transport buttons stay locked from
 * onCreate until start runs.
 */
package com.melsadex.mobile.music.ui;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.net.imgcache.SharedImageFetcher;
import cn.melsadex.widget.CircleView;

import com.melsadex.join.homed.BaseActivity;
import com.melsadex.join.homed.Config;
import com.melsadex.join.homed.application.BaseApplication;
import com.melsadex.join.homed.entity.MusicDetail;
import com.melsadex.join.homed.font.Icon;
import com.melsadex.join.homed.helper.TimeHelper;
import com.melsadex.join.homed.mobile.ningxia.observable.ObserverManage;
import com.melsadex.join.homed.mobile.ningxia.widget.MP3player.DefaultLrcBuilder;
import com.melsadex.join.homed.mobile.ningxia.widget.MP3player.ILrcView;
import com.melsadex.join.homed.mobile.ningxia.widget.MP3player.LrcRow;
import com.melsadex.join.homed.mobile.ningxia.widget.MP3player.MusicPlayObject;
import com.melsadex.join.homed.widget.HProgressBar;
import com.melsadex.mobile.music.MusicPlayerManager;
import com.melsadex.mobile.music.R;
import com.melsadex.mobile.music.service.MusicService;
import com.melsadex.mobile.music.ui.widget.LyricView;
import com.melsadex.mobile.music.ui.widget.MusicBrowsePopupWindow;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class MusicPlayerActivity extends BaseActivity implements Observer,
        LyricView.OnPlayerClickListener {
    public static String TAG = "MusicPlayerActivity";

    private LyricView mLrcView; // 自定义歌词控件
    private HProgressBar mProgressBar; // 播放进度条

    public static final String lyricPath = Environment
            .getExternalStorageDirectory() + "/HomedMobile_v5/lyric/";// 歌词路径
    private Handler mHandler; // 加载歌词使用的Handler
    private ScheduledThreadPoolExecutor mScheduledThreadPoolExecutor; // 定时线程池
    /**
     * The first run comes 1000 ms after start(); after that, the lyric highlight and the bar move
     * in steps of this interval.
     */
    private static final long mPalyTimerDuration = 200L; // 歌词和歌曲进度条更新间隔
    private ImageView poster;
    private TextView title, singer, album, endtime, starttime, text;
    private CircleView pause, next, front;
    private TextView download, favorite;
    private String lyric = "";
    private TextView back, menu;
    /**
     * Starts true, so previous and next clicks are ignored until start() has shown a track;
     * lockButton() and unLockButton() keep it in step with the grey or white button colours and
     * with whether the progress bar is enabled.
     */
    private Boolean lockButton = true;
    private MusicService musicService;
    /**
     * An infinite, linear 20-second rotation of the poster from 0 to 360 degrees; getLyric
     * replaces it with a fresh instance, and update() pauses, resumes or cancels whichever
     * instance is current.
     */
    ObjectAnimator animator;
    private View titleView;
    /**
     * Track length in milliseconds, set in start() from the detail's seconds (240 becomes 240000);
     * it stays zero until then, and LrcTask treats zero as no progress.
     */
    long duration = 0;
    /**
     * Favourite flag taken from the detail; 0 means not a favourite, and refreshFavorite shows any
     * other value as a favourite.
     */
    int isFavorite = 0;

    /**
     * Set by onNewIntent and cleared at the end of every initData, so only the first onResume
     * after a new Intent skips the switch-song branch.
     */
    private boolean isNotify = false; // 是否是从通知栏等触发的打开播放界面
    /**
     * Guards bindService and unbindService so the connection is bound at most once and unbound
     * only while bound; both onBackPressed and onDestroy may unbind.
     */
    private boolean isRegister = false; // 是否已经绑定了服务

    /**
     * Root container (R.id.musicplay); it receives the blurred poster as its background and
     * anchors the playlist popup.
     */
    LinearLayout layout_2;

    boolean isFirst = true;

    /**
     * Clickable frame that switches between the poster and the lyric view.
     */
    FrameLayout music_frame;

    @Override
    protected void onCreate(Bundle arg0) {
        Log.i(TAG, "onCreate");
        super.onCreate(arg0);
        setContentView(R.layout.activity_music_player);
        initUI();
    }

    /**
     * Looks up and styles every view, then wires the shared click listener and the seek listener.
     * It locks the transport buttons and creates the single-thread timer pool and the Handler that
     * installs lyrics. Last, it registers this activity with ObserverManage, which onDestroy
     * undoes.
     */
    private void initUI() {
        layout_2 = (LinearLayout) findViewById(R.id.musicplay);
        poster = (ImageView) findViewById(R.id.music_poster);
        music_frame = (FrameLayout) findViewById(R.id.music_frame);

        // The poster spins from creation, before any track is shown; getLyric later swaps this
        // animator for a new one.
        animator = ObjectAnimator.ofFloat(poster, "rotation", 0f, 360f);
        animator.setDuration(20 * 1000l);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.start();
        title = (TextView) findViewById(R.id.music_title);
        mLrcView = (LyricView) findViewById(R.id.music_lrc);

        pause = (CircleView) findViewById(R.id.music_pause);
        Icon.applyTypeface(pause);

        front = (CircleView) findViewById(R.id.music_font);
        Icon.applyTypeface(front);

        next = (CircleView) findViewById(R.id.music_next);
        Icon.applyTypeface(next);

        singer = (TextView) findViewById(R.id.music_singer);
        album = (TextView) findViewById(R.id.music_album);
        back = (TextView) findViewById(R.id.title_back);
        Icon.applyTypeface(back);

        text = (TextView) findViewById(R.id.title_text);

        menu = (TextView) findViewById(R.id.title_right);
        Icon.applyTypeface(menu);

        menu.setVisibility(View.VISIBLE);
        menu.setText("\u4e96");
        titleView = findViewById(R.id.newtitle1);
        titleView.setBackgroundColor(0);

        starttime = (TextView) findViewById(R.id.music_starttime);
        endtime = (TextView) findViewById(R.id.music_sendtime);

        download = (TextView) findViewById(R.id.music_download);
        favorite = (TextView) findViewById(R.id.music_favorite);
        Icon.applyTypeface(download);
        Icon.applyTypeface(favorite);
        mProgressBar = (HProgressBar) findViewById(R.id.music_seek);

        // This is disabled again below by lockButton(), so seeking works only after start() has
        // unlocked the controls.
        mProgressBar.setEnabled(true);
        mProgressBar.setOnSeekBarChangeListener(mSeekListener);
        back.setOnClickListener(listener);
        pause.setOnClickListener(listener);
        front.setOnClickListener(listener);
        next.setOnClickListener(listener);
        download.setOnClickListener(listener);
        favorite.setOnClickListener(listener);
        menu.setOnClickListener(listener);
        music_frame.setOnClickListener(listener);
        mLrcView.setOnClickListener(listener);

        // 歌词拖动
        mLrcView.setOnPlayerClickListener(this);
        /*
         * 在获取歌词之前,设置歌词的一些属性
         */
        mLrcView.setLineSpace(12); // 每句歌词的行间距
        mLrcView.setTextSize(15); // 文字大小
        mLrcView.setHighLightTextColor(Color.parseColor("#4FC5C7")); // 高亮显示色

        lockButton();
        /*
         * 创建定时任务线程池和加载歌词的Handler
         */
        mScheduledThreadPoolExecutor = new ScheduledThreadPoolExecutor(1);
        // Created on the UI thread in onCreate, so handleMessage runs there; the lyric download
        // thread sends message 0 through it because views may only be changed on that thread.
        mHandler = new Handler() {
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    // Stores the lyric text in the manager; resume() later passes it back to
                    // start() as the ksc argument, so getLyric can skip downloading.
                    MusicPlayerManager.getInstance().setKscFilePath(lyric);
                    DefaultLrcBuilder builder = new DefaultLrcBuilder();
                    List<LrcRow> rows = builder.getLrcRows(lyric);
                    mLrcView.setLrc(rows);
                    // 定位到歌词开头
                    mLrcView.seekLrc(0, false);
                }
                super.handleMessage(msg);
            }
        };
        // Dragging the lyric view to a row seeks playback to that row's time stamp.
        mLrcView.setListener(new ILrcView.LrcViewListener() {
            public void onLrcSeeked(int newPosition, LrcRow row) {
                Log.d(TAG, "onLrcSeeked:" + row.time + ",newPosition="
                        + newPosition);
                MusicPlayerManager.getInstance().seek((int) row.time);
            }
        });
        ObserverManage.getObserverManage().addObserver(this);
    }

    /**
     * 消息通知方式的Intent传过来需要重写的方法
     */
    protected void onNewIntent(Intent intent) {
        Log.i(TAG, "onNewIntent");
        super.onNewIntent(intent);
        isNotify = true;
    }

    protected void onResume() {
        Log.i(TAG, "onResume");
        // initData runs on every resume, including returns from other screens, so it must tell a
        // new request apart from a return to the current song.
        initData();
        super.onResume();
    }

    protected void onDestroy() {
        // Tears down in reverse of setup: it unbinds the service if bound, stops observing the
        // manager and stops further LrcTask runs.
        super.onDestroy();
        if (isRegister) {
            unbindService(serviceConnect);
            isRegister = false;
        }
        ObserverManage.getObserverManage().deleteObserver(this);
        mScheduledThreadPoolExecutor.shutdownNow();
    }

    protected void onPause() {
        Log.i(TAG, "onPause");
        super.onPause();
    }

    private void resetUI() {
        /*
         * 恢复一些UI
         */
        pause.setText("\u4eaa");
        mProgressBar.setProgress(0);
    }

    /**
     * 在onResume中调用，决定播放新的歌曲还是恢复当前播放
     */
    private void initData() {
        // Three cases. If nothing is playing, the Intent's musicid and offtime start playback. If
        // this is an explicit launch whose id differs from the current one by the endsWith test,
        // or the service is not running, it switches songs. Anything else, including a
        // notification launch or a null musicid, just redraws the current track through resume().
        String currPlayId = MusicPlayerManager.getInstance().getCurrentPlayId();
        String newPlayId = getIntent().getStringExtra("musicid");
        // A null or empty current id means the manager has nothing loaded; offtime defaults to 0
        // when the Intent lacks it.
        if (currPlayId == null || currPlayId.equals("")) {
            int offtime = getIntent().getIntExtra("offtime", 0);
            MusicPlayerManager.getInstance().setPlayId(newPlayId, offtime);
            if (!isRegister) {
                Intent service = new Intent(this, MusicService.class);
                // BIND_AUTO_CREATE creates MusicService if needed; the screen is filled in when
                // update() receives OPERATION_PLAYER_SUCCEED, not here.
                bindService(service, serviceConnect, BIND_AUTO_CREATE);
                isRegister = true;
            }
        } else if (!isNotify && newPlayId != null
                && (!MusicService.isServiceRunning || !newPlayId.endsWith(currPlayId))) {
            int offtime = getIntent().getIntExtra("offtime", 0);
            MusicPlayerManager.getInstance().setPlayId(newPlayId, offtime);
            if (!isRegister) {
                Intent intent = new Intent(this, MusicService.class);
                bindService(intent, serviceConnect, BIND_AUTO_CREATE);
                isRegister = true;
            }
        } else {
            resume();
        }
        // Cleared last so that a notification launch affects only this one call.
        isNotify = false;
    }

    /**
     * Redraws the screen from the manager's current detail and its stored lyric text; when that
     * text is non-empty, getLyric uses it instead of downloading again.
     */
    private void resume() {
        Log.i(TAG, "resume");
        MusicPlayerManager manager = MusicPlayerManager.getInstance();
        start(manager.getMusicDetail(), manager.getKscFilePath());
    }

    /**
     * Fills in the whole player for one track and is the only place that unlocks the buttons. It
     * converts the duration, shows the texts, refreshes the favourite colour and binds the service
     * if needed. It then loads the poster twice (blurred as the page background, plain in the
     * poster view), schedules LrcTask and finally loads lyrics.
     */
    private void start(MusicDetail detail, String ksc) {
        // Duration arrives in seconds; for example, 215 becomes 215000 ms, which the progress and
        // seek arithmetic relies on.
        duration = detail.getDuration() * 1000;
        unLockButton();
        endtime.setText(TimeHelper.getTimeFromSecond(duration / 1000l));
        title.setText(detail.getMusic_name());
        singer.setText("\u6f14\u5531\uff1a" + detail.getSinger_name());
        album.setText("\u4e13\u8f91\uff1a" + detail.getAlbum_name());
        text.setText(detail.getMusic_name());
        pause.setText("\u4eaa");
        isFavorite = detail.getIs_favorite();
        refreshFavorite();
        Log.i(TAG, "" + detail.getLyric_url());
        if (!isRegister) {
            Intent service = new Intent(this, MusicService.class);
            bindService(service, serviceConnect, BIND_AUTO_CREATE);
            isRegister = true;
        }
        // Both image loads are skipped when the poster URL is empty, so the background and poster
        // view keep whatever they showed before.
        if (!TextUtils.isEmpty(detail.getPoster_list().getPostUrl())) {
            Picasso.with(MusicPlayerActivity.this)
                    .load(detail.getPoster_list().getPostUrl())
                    .into(new Target() {
                        @Override
                        public void onPrepareLoad(Drawable arg0) {
                        }

                        @Override
                        public void onBitmapLoaded(Bitmap source, Picasso.LoadedFrom arg1) {
                            // Crops the top-left region of width/4 by height/4 from the origin
                            // rather than scaling, so a 400x400 poster yields its 100x100 corner,
                            // and the desaturation and blur work on that small bitmap.
                            Bitmap b = Bitmap.createBitmap(source, 0, 0,
                                    source.getWidth() / 4,
                                    source.getHeight() / 4);
                            // 降低饱和度后高斯模糊
                            Drawable drawable = new BitmapDrawable(
                                    blurBitmap(changeGrey(MusicPlayerActivity.this, b)));
                            layout_2.setBackground(drawable);
                        }

                        @Override
                        public void onBitmapFailed(Drawable arg0) {
                        }
                    });
            SharedImageFetcher.getSharedFetcher(MusicPlayerActivity.this)
                    .loadImage(detail.getPoster_list().getPostUrl(), poster);
        }
        Log.i(TAG, "" + detail.getPoster_list().getPostUrl());

        mScheduledThreadPoolExecutor.scheduleAtFixedRate(new LrcTask(), 1000,
                mPalyTimerDuration, TimeUnit.MILLISECONDS);

        // decode=1 is appended to every lyric URL; getLyric tests the extension with contains, so
        // it still sees .krc, .lrc or .lyc in front of the query.
        getLyric(detail.getLyric_url() + "?decode=1", ksc);
    }

    /*
     * 加载并解析歌词
     */
    private void getLyric(String lyricurl, String ksc) {

        // The lyrics are already known, for example on resume; this returns before the poster
        // animator is restarted.
        if (!TextUtils.isEmpty(ksc)) {
            lyric = ksc;
            if (mHandler != null) {
                mHandler.sendEmptyMessage(0);
            }
            return;
        }

        // Cancels the running rotation and builds a new one starting at 0 degrees, so the poster
        // restarts its spin for a newly loaded track.
        if (animator != null) {
            animator.cancel();
        }
        animator = ObjectAnimator.ofFloat(poster, "rotation", 0f, 360f);
        animator.setDuration(20 * 1000l);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.start();
        // The "lyric" preferences hold only the last downloaded song: "name" is its music name and
        // "lyr" its processed text.
        final SharedPreferences sp = getSharedPreferences("lyric", MODE_PRIVATE);

        // The cache is keyed by name only, so songs with the same name share a cached lyric; when
        // there is no entry, the default "-1" forces a download unless the song name is itself
        // "-1".
        if (!sp.getString("name", "-1").equals(
                MusicPlayerManager.getInstance().getMusicDetail()
                        .getMusic_name())) {
            Log.i(TAG, "getLyric:" + lyricurl);
            // Copied into final locals so the anonymous Runnable can use them; musicName records
            // which song this download belongs to.
            final String Lyricurl = lyricurl;
            final String musicName = MusicPlayerManager.getInstance()
                    .getMusicDetail().getMusic_name();
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    StringBuffer sb = new StringBuffer();
                    String line;
                    try {
                        URL url = new URL(Lyricurl);
                        InputStream inputStream = new BufferedInputStream(
                                url.openStream());
                        BufferedReader br;
                        // krc和lrc格式按UTF-8读取，其余按GBK读取
                        if (Lyricurl.contains(".krc")
                                || Lyricurl.contains(".lrc")) {
                            br = new BufferedReader(new InputStreamReader(
                                    inputStream, "UTF-8"));
                        } else if (Lyricurl.contains(".lyc")){
                            br = new BufferedReader(new InputStreamReader(
                                    inputStream, "GBK"));
                        } else {
                            br = new BufferedReader(new InputStreamReader(
                                    inputStream, "GBK"));
                        }
                        Log.i(TAG, "br.toString:" + br.toString());
                        while ((line = br.readLine()) != null) {
                            Pattern mm = null;
                            Matcher ms = null;
                            String line_remix = "";
                            String time = "";
                            // Only .krc and .lyc lines are rewritten; .lrc and other lines are
                            // appended unchanged.
                            if(Lyricurl.contains(".krc") || Lyricurl.contains(".lyc")){ // 处理kcr类型的歌词
                                // A line such as [12340,3000]<0,500,0>Hello loses its bracketed
                                // prefix and every angle-bracket tag, and becomes "[" +
                                // getmssFromMSecond(12340) + "]Hello".
                                mm = Pattern.compile("\\[(\\d+),(\\d+)\\]");
                                Pattern p2 = Pattern.compile("<(.*?)>");

                                ms = mm.matcher(line);
                                // Each bracket pair is cut from line, and time keeps the first
                                // number of the last pair found; the matcher scans the original
                                // text, so the removals do not disturb it.
                                while (ms.find()) {
                                    String arg = ms.group(1);
                                    String[] args = arg.split(",");
                                    if(args!= null && args.length > 0){
                                        time = args[0];
                                    }
                                    line = line.replace(ms.group(0), "");
                                }

                                ms = p2.matcher(line);
                                // Removes each angle-bracket tag and trims; replace drops every
                                // copy of that tag at once.
                                while (!ms.hitEnd() && ms.find()) {
                                    line = line.replace(
                                            "<" + ms.group(1) + ">", "").trim();
                                }
                                // Lines without a numeric start time get no time prefix.
                                if (!TextUtils.isEmpty(time)
                                        && TextUtils.isDigitsOnly(time)) {
                                    long t = Long.parseLong(time);
                                    line_remix = "[" + TimeHelper.getmssFromMSecond(t) + "]";
                                    line = line_remix + line;
                                }
                            }

                            // Each line, rewritten or not, is joined with CRLF into the full lyric
                            // text.
                            sb.append(line + "\r\n");

                        }

                        // 缓存本次下载的歌词
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putString("name", musicName);
                        editor.putString("lyr", sb.toString());
                        editor.commit();

                        // If the player has moved to another song during the download, this result
                        // is not shown, so it does not replace the new song's lyrics.
                        if (!TextUtils.equals(musicName, MusicPlayerManager
                                .getInstance().getMusicDetail().getMusic_name())) {
                            inputStream.close();
                            return;
                        }
                        lyric = sb.toString();
                        Log.i(TAG, "lyric:" + lyric);

                        inputStream.close();
                        if (mHandler != null) {
                            mHandler.sendEmptyMessage(0);
                        }
                    } catch (Exception e) {
                        // Any network, read or parse error is only logged; no message is sent, so
                        // the lyric view keeps its previous rows.
                        Log.i("TAG", "Exception:" + e.getMessage());
                    }
                }
            };
            new Thread(r).start();
        } else {
            // Cache hit: reuses the stored text, or "-1" when "lyr" is absent, without network
            // access.
            this.lyric = sp.getString("lyr", "-1");
            if (mHandler != null) {
                mHandler.sendEmptyMessage(0);
            }
        }

    }

    /**
     * Periodic tick on the timer thread: it reads the service position off the UI thread and posts
     * only the view updates through runOnUiThread.
     */
    class LrcTask extends Thread {
        @Override
        public void run() {
            // 仅在播放状态下更新
            if (musicService == null
                    || MusicPlayerManager.getInstance().getStatus() != MusicPlayerManager.MUSIC_PLAY) {
                return;
            }
            final long timePassed = musicService.getCurrentPosition();
            // Positions below zero or past the service's duration are logged and ignored.
            if (timePassed < 0 || timePassed > musicService.getDuration()) {
                Log.i(TAG, "timePassed:" + timePassed);
                return;
            }

            MusicPlayerActivity.this.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // 更新歌词
                    mLrcView.setCurrentTimeMillis(timePassed);
                    // 更新进度条和播放时间
                    if (duration == 0) {
                        mProgressBar.setProgress(0);
                    } else if (timePassed < duration) {
                        // Progress is in thousandths: 60000 ms into a 240000 ms track gives
                        // 1000*60000/240000 = 250. At or past the duration, the bar and the time
                        // label are left unchanged.
                        mProgressBar.setProgress((int) (1000l * timePassed / duration));
                        starttime.setText(TimeHelper.getTimeFromSecond(timePassed / 1000l));
                    }
                }
            });
        }
    }

    /**
     * Progress is in thousandths of the track, as in LrcTask: while the user drags, only the time
     * label follows, and the seek happens once on release.
     */
    private SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
        public void onStartTrackingTouch(SeekBar bar) {
        }

        public void onProgressChanged(SeekBar bar, int progress,
                                      boolean fromuser) {
            // Seconds for the label: 240000 ms at progress 500 gives 240000*500/1000/1000 = 120,
            // which getTimeFromSecond formats.
            long newposition = duration * progress / 1000l / 1000;
            starttime.setText(TimeHelper.getTimeFromSecond(newposition));
        }

        public void onStopTrackingTouch(SeekBar bar) {
            // Milliseconds for the seek: the same 240000 ms at progress 500 gives 120000; the seek
            // is skipped while the service is unbound.
            long newposition = duration * bar.getProgress() / 1000l;

            if (MusicPlayerManager.getInstance() == null) {
                return;
            }
            if (musicService == null) {
                return;
            }
            MusicPlayerManager.getInstance().seek((int) newposition);
        }
    };

    /**
     * One listener serves every button and both the poster and lyric areas, dispatching on the
     * view id; only previous and next check lockButton.
     */
    View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.title_back) {
                MusicPlayerActivity.this.onBackPressed();
            } else if (id == R.id.music_pause) { // 播放/暂停按钮的点击事件
                // Toggles through the manager; the button glyph changes later, in update(), when
                // the status change is reported.
                MusicPlayerManager.getInstance().pauseOrPlay();
            } else if (id == R.id.music_font) { // 上一首按钮的点击事件
                if (lockButton) {
                    return;
                }
                MusicPlayerManager.getInstance().playPre();
            } else if (id == R.id.music_next) { // 下一首按钮的点击事件
                if (lockButton) {
                    return;
                }
                MusicPlayerManager.getInstance().playNext();
            } else if (id == R.id.music_download) {

            } else if (id == R.id.music_favorite) {
                // Picks the set or cancel endpoint from the current flag, passing the access token
                // and the current play id as query parameters.
                final String url;
                if (isFavorite == 0) {
                    url = Config.SERVER_SLAVE + "favorite/set?accesstoken="
                            + Config.access_token + "&id="
                            + MusicPlayerManager.getInstance().getCurrentPlayId();
                } else
                    url = Config.SERVER_SLAVE
                            + "favorite/cancel?accesstoken="
                            + Config.access_token + "&id="
                            + MusicPlayerManager.getInstance().getCurrentPlayId();
                JSONApiHelper.callJSONAPI(BaseApplication.sApp,
                        JSONApiHelper.CallbackType.NoCache, url, null,
                        new JSONApiHelper.StringResponseListener() {
                            @Override
                            public void onResponse(String result) {
                                try {
                                    JSONObject obj = new JSONObject(result);
                                    // Success is read from the ret_msg field; only the exact
                                    // string success flips the flag, so 0 becomes 1 and 1 becomes
                                    // 0.
                                    String ret_code = obj.getString("ret_msg");
                                    if (ret_code.equals("success")) {
                                        isFavorite = (isFavorite + 1) % 2;
                                        refreshFavorite();
                                        return;
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // Reached on any other ret_msg, a missing field or unparsable
                                // JSON, so the flag and colour stay as they were.
                                Toast.makeText(BaseApplication.sApp, "\u64cd\u4f5c\u5931\u8d25", Toast.LENGTH_SHORT).show();
                            }
                        });
            } else if (id == R.id.title_right) {
                // Nothing opens when the manager has no playlist.
                List<MusicPlayObject.MusicPlayItem> list = MusicPlayerManager.getInstance().getMusicList();
                if (list == null || list.size() == 0) {
                    return;
                }
                window = new MusicBrowsePopupWindow(MusicPlayerActivity.this, list, MusicPlayerManager.getInstance().getCurrentPlayId());
                window.showAtLocation((View) findViewById(R.id.musicplay),
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                window.setListener(new MusicBrowsePopupWindow.MusicListener() {

                    @Override
                    public void onItemClick(String item) {
                        // Choosing an item starts it from offset 0 through the manager; the
                        // service is bound only if this screen had not bound it yet.
                        MusicPlayerManager.getInstance().setPlayId(item, 0);
                        if (!isRegister) {
                            Intent intent = new Intent(MusicPlayerActivity.this, MusicService.class);
                            bindService(intent, serviceConnect,
                                    BIND_AUTO_CREATE);
                            isRegister = true;
                        }
                    }

                    @Override
                    public void onPLayModeChanged(int mode) {
                    }
                });
            } else if (id == R.id.music_frame) {
                // Switches on the poster's visibility, VISIBLE or INVISIBLE; GONE matches neither
                // branch, so the tap then does nothing.
                if (poster.getVisibility() == View.VISIBLE) {
                    mLrcView.setVisibility(View.VISIBLE);
                    poster.setVisibility(View.INVISIBLE);
                    poster.clearAnimation();
                } else if (poster.getVisibility() == View.INVISIBLE) {
                    mLrcView.setVisibility(View.INVISIBLE);
                    poster.setVisibility(View.VISIBLE);
                }
            } else if (id == R.id.music_lrc) {
                // Tapping the lyrics always returns to the poster view.
                mLrcView.setVisibility(View.INVISIBLE);
                poster.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * 服务连接
     */
    private ServiceConnection serviceConnect = new ServiceConnection() {
        // musicService stays null until binding completes and again after a disconnect; LrcTask,
        // the seek listener and onPlayerClicked all check it before use.
        public void onServiceDisconnected(ComponentName name) {
            Log.i(TAG, "service disconnect");
            musicService = null;
        }

        public void onServiceConnected(ComponentName name, IBinder binder) {
            musicService = ((MusicService.PlayBind) binder).getService();
            Log.i(TAG, "service connect");
        }
    };

    /**
     * Greys the previous, play/pause, next and menu icons and disables the progress bar; it is
     * called at setup and on MUSIC_INIT, and only unLockButton in start() undoes it.
     */
    private void lockButton() {
        lockButton = true;
        front.setTextColor(getResources().getColor(R.color.color_999999));
        pause.setTextColor(getResources().getColor(R.color.color_999999));
        next.setTextColor(getResources().getColor(R.color.color_999999));
        menu.setTextColor(getResources().getColor(R.color.color_999999));
        mProgressBar.setEnabled(false);
    }

    private void unLockButton() {
        lockButton = false;
        front.setTextColor(getResources().getColor(R.color.white));
        pause.setTextColor(getResources().getColor(R.color.white));
        next.setTextColor(getResources().getColor(R.color.white));
        menu.setTextColor(getResources().getColor(R.color.white));
        mProgressBar.setEnabled(true);
    }

    /**
     * Red for any non-zero flag, light cream for 0.
     */
    void refreshFavorite() {
        if (isFavorite != 0) {
            favorite.setTextColor(Color.parseColor("#F46868"));
        } else {
            favorite.setTextColor(Color.parseColor("#FEF2E6"));
        }
    }

    private MusicBrowsePopupWindow window;

    /**
     * Observer callback from ObserverManage; only a MusicPlayerManager argument is handled, and
     * its operation type selects between a status change and a newly loaded song.
     */
    @Override
    public void update(Observable o, Object arg) {
        if (arg instanceof MusicPlayerManager) {
            MusicPlayerManager manager = (MusicPlayerManager) arg;
            Log.i(TAG, "type:" + manager.getOperateType() + ",status:" + manager.getStatus());
            switch (manager.getOperateType()) {
                case MusicPlayerManager.OPERATION_CHANGE_SONG: // 播放状态变化
                    // On MUSIC_INIT the spin is cancelled and the controls stay locked until
                    // OPERATION_PLAYER_SUCCEED leads to start().
                    if (manager.getStatus() == MusicPlayerManager.MUSIC_INIT) {
                        if (animator != null) {
                            Log.i("lzc", "pause()");
                            animator.cancel();
                        }
                        lockButton();
                    } else if (manager.getStatus() == MusicPlayerManager.MUSIC_PLAY) {
                        if (animator != null) {
                            Log.i("lzc", "resume()");
                            // Animator.pause and resume exist only from API 19; on older devices
                            // the poster keeps spinning through pauses.
                            if (Build.VERSION.SDK_INT >= 19) {
                                animator.resume();
                            }
                        }
                        pause.setText("\u4eaa");
                    } else if (manager.getStatus() == MusicPlayerManager.MUSIC_PAUSE) {
                        if (animator != null) {
                            Log.i("lzc", "pause()");
                            if (Build.VERSION.SDK_INT >= 19) {
                                animator.pause();
                            }
                        }
                        pause.setText("\u4e7b");
                    }
                    break;
                case MusicPlayerManager.OPERATION_PLAYER_SUCCEED: // 切换歌曲
                    // The new song's detail and stored lyric text redraw the screen and restart
                    // lyric loading.
                    start(manager.getMusicDetail(), manager.getKscFilePath());
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Draws statBitmap into a bitmap half the view's measured size, shifted by half the view's
     * left and top and scaled by 2, then blurs it and sets it as the view background; an
     * unmeasured view gives a zero size, for which createBitmap throws.
     */
    private void fastBlur(Bitmap statBitmap, View bgView) {
        Bitmap bitmap = Bitmap.createBitmap((int) (bgView.getMeasuredWidth() / 2f), (int) (bgView.getMeasuredHeight() / 2f),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.translate(-bgView.getLeft() / 2f, -bgView.getTop() / 2f);
        canvas.scale(2f, 2f);
        Paint paint = new Paint();
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(statBitmap, 0, 0, paint);
        Bitmap result = blurBitmap(bitmap);
        bgView.setBackground(new BitmapDrawable(getResources(), result));
    }

    /**
     * Returns a same-size ARGB_8888 copy blurred by the intrinsic Gaussian at the maximum radius
     * of 25; each call creates and destroys its own RenderScript context, and Element.U8_4 expects
     * four 8-bit channels per pixel.
     */
    public Bitmap blurBitmap(Bitmap bitmap) {
        Bitmap outBitmap = Bitmap.createBitmap(bitmap.getWidth(),
                bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        // Let's create an empty bitmap with the same size of the bitmap we want to
        // blur
        RenderScript rs = RenderScript.create(getApplicationContext());
        // Instantiate a new Renderscript
        ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(rs,
                Element.U8_4(rs));
        // Create an Intrinsic Blur Script using the Renderscript
        Allocation allIn = Allocation.createFromBitmap(rs, bitmap);
        // Create the Allocations (in/out) with the Renderscript and the in/out
        // bitmaps
        Allocation allOut = Allocation.createFromBitmap(rs, outBitmap);
        blurScript.setRadius(25f);
        // Set the radius of the blur: 0 < radius <= 25
        blurScript.setInput(allIn);
        // Set the input of the blur
        blurScript.forEach(allOut);
        // Perform the Renderscript
        allOut.copyTo(outBitmap);
        // Copy the final bitmap created by the out Allocation to the outBitmap
        rs.destroy();
        // After finishing everything, we destroy the Renderscript.
        return outBitmap;
    }

    @Override
    public void onBackPressed() {
        if (isRegister) {
            unbindService(serviceConnect);
            isRegister = false;
        }
        if(MusicPlayerManager.getInstance() != null){
            MusicPlayerManager.getInstance().reset();
        }
        super.onBackPressed();
    }

    @Override
    public void onPlayerClicked(long position, String msg) {
        Log.i(TAG, position + "onPlayerClicked" + msg);

        if (MusicPlayerManager.getInstance() == null) {
            return;
        }
        if (musicService == null) {
            return;
        }
        MusicPlayerManager.getInstance().play();
        MusicPlayerManager.getInstance().seek((int) position);

    }

    /**
     * 降低图片饱和度
     */
    public Bitmap changeGrey(Context mContext, Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Bitmap bmpGrayscale = null;

        try {
            bmpGrayscale = Bitmap.createBitmap(width, height,
                    Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(bmpGrayscale);
            Paint paint = new Paint();
            ColorMatrix cm = new ColorMatrix();
            float saturation = -0.1f;
            cm.setSaturation(saturation);
            ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
            paint.setColorFilter(f);
            c.drawBitmap(bitmap, 0, 0, paint);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bmpGrayscale;
    }

}
