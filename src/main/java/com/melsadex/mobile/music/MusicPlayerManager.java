/*
 * Holds the shared playback state for the music player as a lazily created singleton and publishes
 * the whole instance through ObserverManage after each change, so observers read status,
 * operateType and the other fields from it. setPlayId starts a song change. It marks the state as
 * loading, fetches song info as JSON, and on success stores the detail, id and start offset before
 * loading the singer image on a background pool and notifying again. Previous and next navigation
 * find currentPlayId in musicList and wrap at both ends, and operateType tells observers which
 * kind of change the latest message reports.
 */
package com.melsadex.mobile.music;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import cn.melsadex.android.net.cache.JSONApiHelper;

import com.google.gson.Gson;
import com.melsadex.join.homed.Config;
import com.melsadex.join.homed.application.BaseApplication;
import com.melsadex.join.homed.entity.MusicDetail;
import com.melsadex.join.homed.mobile.ningxia.observable.ObserverManage;
import com.melsadex.join.homed.mobile.ningxia.widget.MP3player.MusicPlayObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * <dl>
 * <dt>MusicPlayerManager</dt>
 * <dd>Description:歌曲播放状态管理</dd>
 * </dl>
 */
public class MusicPlayerManager {

    private static final String TAG = "MusicPlayerManager";

    /**
     * Playback status codes. The instance starts in MUSIC_ERROR with the closed-song message,
     * meaning no song is loaded yet.
     */
    public static final int MUSIC_INIT = 0;
    public static final int MUSIC_PLAY = 1;
    public static final int MUSIC_PAUSE = 2;
    public static final int MUSIC_ERROR = 3;

    /**
     * Codes describing the last change; OPERATION_NULL is the idle value restored by reset.
     */
    public static final int OPERATION_CHANGE_SONG = 1000;
    public static final int OPERATION_SEEK = 1001;
    public static final int OPERATION_SINGER_BITMAP_LOADED = 1002;
    public static final int OPERATION_NULL = 1003;
    public static final int OPERATION_PLAYER_SUCCEED = 1004;
    public static final int OPERATION_GETINFO_SUCCEED = 1005;

    private int operateType = OPERATION_NULL;

    private boolean SCREEN_OFF = false;// 是否开启锁屏
    public static final String ERROR_MESSAGE_SONG_CLOSE = "播放歌曲已关闭";
    public static final String ERROR_MESSAGE_SONG_NULL = "请选择播放歌曲";
    public static final String ERROR_MESSAGE_GETINFO = "获取播放歌曲信息失败";

    private MusicDetail musicDetail;// 歌曲详情
    private String errorMessage = ERROR_MESSAGE_SONG_CLOSE;

    private int status = MUSIC_ERROR;

    private int currentPosition = 0;// 当前播放位置
    private String kscFilePath;// ksc文件本地地址

    /**
     * The playlist that playPre and playNext search for currentPlayId.
     */
    private List<MusicPlayObject.MusicPlayItem> musicList = new ArrayList<>();// 播放列表
    private String currentPlayId;// 当前播放的id
    /**
     * Start offset given to setPlayId; it is stored only once the song info loads, and navigation
     * always passes 0.
     */
    private int offtime = 0;
    private Bitmap singerBitmap = null;// 歌手图片Bitmap

    /**
     * Static cached pool that runs the singer-image downloads off the caller's thread.
     */
    private static ExecutorService mPool = Executors.newCachedThreadPool();

    public static MusicPlayerManager mSongMessage = null;

    public MusicPlayerManager() {
    }

    /**
     * Creates the instance on the first call and returns the same one afterwards; notifications
     * publish this static field.
     */
    public static MusicPlayerManager getInstance() {
        if (null == mSongMessage) {
            mSongMessage = new MusicPlayerManager();
        }
        return mSongMessage;
    }

    /**
     * Returns every field to its starting value, including a fresh empty list and a null current
     * id, so playPre and playNext do nothing until both are set again.
     */
    public void reset() {
        operateType = OPERATION_NULL;
        status = MUSIC_ERROR;
        SCREEN_OFF = false;
        musicDetail = null;
        errorMessage = ERROR_MESSAGE_SONG_CLOSE;
        currentPosition = 0;
        kscFilePath = null;
        musicList = new ArrayList<MusicPlayObject.MusicPlayItem>();
        currentPlayId = null;
        offtime = 0;
        singerBitmap = null;
    }

    /**
     * Publishes CHANGE_SONG with MUSIC_INIT before the request, so observers can show a loading
     * state while the info is fetched.
     */
    public void setPlayId(final String id, final int offTime) {
        operateType = OPERATION_CHANGE_SONG;
        status = MUSIC_INIT;
        ObserverManage.getObserverManage().setMessage(mSongMessage);
        // Requests posters in two sizes, 1280x720 and 138x138, joined by "|"; for id "42" the URL
        // ends with "&musicid=42".
        String strUrl = Config.SERVER_SLAVE + "media/music/get_info?accesstoken="
                + Config.access_token + "&postersize=" + 1280 + "x"
                + 720 + "|" + 138 + "x" + 138 + "&musicid=" + id;
        JSONApiHelper.callJSONAPI(BaseApplication.sApp, JSONApiHelper.CallbackType.NoCache, strUrl, null,
                new JSONApiHelper.StringResponseListener() {
                    @Override
                    public void onResponse(String string) {
                        Log.i(TAG, "content:" + string);
                        Gson gson = new Gson();
                        MusicDetail songMessage = gson.fromJson(string, MusicDetail.class);
                        //如果歌曲地址为空，说明非法
                        if (songMessage == null || (songMessage.getAttribute_info() != null && songMessage.getAttribute_info().size() > 0 && TextUtils.isEmpty(songMessage.getAttribute_info().get(0).getUrl()))) {
                            status = MUSIC_ERROR;
                            errorMessage = ERROR_MESSAGE_GETINFO;
                            ObserverManage.getObserverManage().setMessage(mSongMessage);
                            return;
                        }
                        // currentPlayId and offtime are updated only on this path, so after a
                        // failed fetch navigation still starts from the previous song.
                        operateType = OPERATION_GETINFO_SUCCEED;
                        status = MUSIC_PLAY;
                        SCREEN_OFF = false;
                        musicDetail = songMessage;
                        musicDetail.setProgramid(id);// 设置歌曲id
                        errorMessage = ERROR_MESSAGE_SONG_CLOSE;
                        currentPosition = 0;
                        kscFilePath = null;

                        currentPlayId = id;
                        offtime = offTime;
                        // Observers get the song info first; the singer image arrives later with a
                        // second message.
                        ObserverManage.getObserverManage().setMessage(mSongMessage);
                        getBitmap();
                    }
                });
    }

    /**
     * 获取歌手大图
     */
    private void getBitmap() {
        // A download starts only when a singer icon URL exists; getPoster_list() has to be
        // non-null here.
        if (musicDetail != null && !TextUtils.isEmpty(musicDetail.getPoster_list().getSingerIcon())) {
            mPool.submit(new Runnable() {

                @Override
                public void run() {
                    URL mArtworkUrl = null;
                    try {
                        // The URL is read from musicDetail when the task runs on the pool thread,
                        // not when it was submitted.
                        mArtworkUrl = new URL(musicDetail.getPoster_list().getSingerIcon());
                        URLConnection conn = mArtworkUrl.openConnection();
                        // Connects with a 3000 ms timeout. On an IOException the bitmap and
                        // operateType stay unchanged and no message is sent; if decodeStream
                        // cannot decode the data, the bitmap becomes null and the message is still
                        // sent.
                        conn.setConnectTimeout(3000);
                        InputStream is = conn.getInputStream();
                        singerBitmap = BitmapFactory.decodeStream(is);
                        Log.i(TAG, "getBitmap");
                        operateType = OPERATION_SINGER_BITMAP_LOADED;
                        ObserverManage.getObserverManage()
                                .setMessage(mSongMessage);
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Requires a loaded bitmap. After recycle the bitmap can no longer be drawn, so call this only
     * once no view is showing it.
     */
    public void resetSingerBitmap() {
        singerBitmap.recycle();
        singerBitmap = null;
    }

    /**
     * 播放或者暂停
     */
    public void pauseOrPlay() {
        // Toggles only between PLAY and PAUSE; from INIT or ERROR the status stays the same, but
        // observers are still notified.
        operateType = OPERATION_CHANGE_SONG;
        if (status == MUSIC_PLAY) {
            status = MUSIC_PAUSE;
        } else if (status == MUSIC_PAUSE) {
            status = MUSIC_PLAY;
        }
        ObserverManage.getObserverManage().setMessage(mSongMessage);
    }

    /**
     * 播放
     */
    public void play() {
        // Forces MUSIC_PLAY from any status, including ERROR.
        operateType = OPERATION_CHANGE_SONG;
        status = MUSIC_PLAY;
        ObserverManage.getObserverManage().setMessage(mSongMessage);
    }

    /**
     * 播放上一首
     */
    public void playPre() {
        operateType = OPERATION_CHANGE_SONG;
        // With an empty list or no current id, only operateType changes and no message is sent.
        if (musicList != null && musicList.size() > 0 && currentPlayId != null) {
            int index = -1;
            for (int i = 0; i < musicList.size(); i++) {
                if (musicList.get(i).getMusic_id().equals(currentPlayId)) {
                    index = i;// 当前播放的音乐id在列表中的位置
                    break;
                }
            }
            // A current id not found in the list leaves index at -1, so navigation proceeds as if
            // the first item were playing.
            if (index < 0 || index >= musicList.size())
                index = 0;
            offtime = 0;
            index--;
            // 第一首之前回到列表末尾
            index = (index + musicList.size()) % musicList.size();
            setPlayId(musicList.get(index).getMusic_id(), 0);
            Log.i(TAG, "pre play id:" + currentPlayId);
        }
    }

    /**
     * 播放下一首
     */
    public void playNext() {
        operateType = OPERATION_CHANGE_SONG;
        if (musicList != null && musicList.size() > 0 && currentPlayId != null) {
            int index = -1;
            for (int i = 0; i < musicList.size(); i++) {
                if (musicList.get(i).getMusic_id().equals(currentPlayId)) {
                    index = i;// 当前播放的音乐id在列表中的位置
                    break;
                }
            }
            if (index < 0 || index >= musicList.size())
                index = 0;
            offtime = 0;
            index++;
            // 最后一首之后回到列表开头
            index = index % musicList.size();
            setPlayId(musicList.get(index).getMusic_id(), 0);
            Log.i(TAG, "next play id:" + currentPlayId);
        }
    }

    /**
     * 寻找
     *
     * @param time
     */
    public void seek(int time) {
        // operateType becomes SEEK even when the time is rejected. Only values strictly between 0
        // and getDuration() * 1000 are accepted (duration 200 allows 1 to 199999), and only
        // accepted values notify observers. musicDetail must be non-null.
        operateType = OPERATION_SEEK;
        if (time > 0 && time < musicDetail.getDuration() * 1000) {
            currentPosition = time;
            ObserverManage.getObserverManage().setMessage(mSongMessage);
        }
    }

    /***************************
     * getter
     **********************************************/

    public int getOperateType() {
        return operateType;
    }

    /**
     * The setters only assign; none of them notify observers.
     */
    public void setOperateType(int operateType) {
        this.operateType = operateType;
    }

    public int getStatus() {
        return status;
    }

    /**
     * @param status the status to set
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * @param errorMessage the errorMessage to set
     */
    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getKscFilePath() {
        return kscFilePath;
    }

    public void setKscFilePath(String kscFilePath) {
        this.kscFilePath = kscFilePath;
    }

    public boolean isSCREEN_OFF() {
        return SCREEN_OFF;
    }

    public void setSCREEN_OFF(boolean sCREEN_OFF) {
        SCREEN_OFF = sCREEN_OFF;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    public MusicDetail getMusicDetail() {
        return musicDetail;
    }

    public void setMusicDetail(MusicDetail musicDetail) {
        this.musicDetail = musicDetail;
    }

    public List<MusicPlayObject.MusicPlayItem> getMusicList() {
        return musicList;
    }


    /**
     * The list reference is stored as given, so later changes the caller makes to it show up in
     * navigation.
     */
    public void setMusicList(List<MusicPlayObject.MusicPlayItem> musicList) {
        this.musicList = musicList;
    }


    public String getCurrentPlayId() {
        return currentPlayId;
    }


    /**
     * Sets where playPre and playNext start from without loading a song.
     */
    public void setCurrentPlayId(String currentPlayId) {
        this.currentPlayId = currentPlayId;
    }


    public int getOfftime() {
        return offtime;
    }


    public void setOfftime(int offtime) {
        this.offtime = offtime;
    }

    public Bitmap getSingerBitmap() {
        return singerBitmap;
    }

    public void setSingerBitmap(Bitmap singerBitmap) {
        this.singerBitmap = singerBitmap;
    }
}
