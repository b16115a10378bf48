/*
 * Turns a program type code and id into an Android Intent for the matching screen: live TV,
 * on-demand or series player, music player, news reader, monitor player, star detail or subject
 * info. Callers chain options on the Builder, and build() copies them into this dispatcher, whose
 * constructor at once runs initIntent to choose a target by type. For most types the Intent is
 * kept, and the caller launches it with start() or setFlagsAndJump(), or takes it from
 * getIntent(). For types 2/98 and 4/99 with no series id, and for type 7, it fetches data through
 * APIManager instead and starts the activity itself in the response callback, leaving mIntent
 * null. Types 5, 9 and 22 need a login; without one they report to the tip callback and build no
 * Intent.
 */
package com.melsadex.join.homed.mobile.ningxia.utils;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.util.LogUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melsadex.join.homed.Config;
import com.melsadex.join.homed.entity.AlbumDetail;
import com.melsadex.join.homed.entity.EventDetail;
import com.melsadex.join.homed.entity.VideoDetail;
import com.melsadex.join.homed.mobile.ningxia.MonitorPlayActivity;
import com.melsadex.join.homed.mobile.ningxia.ReadNewsActivity;
import com.melsadex.join.homed.mobile.ningxia.VideoView_Movie;
import com.melsadex.join.homed.mobile.ningxia.VideoView_TV;
import com.melsadex.join.homed.mobile.ningxia.manager.MusicManager;
import com.melsadex.join.homed.mobile.ningxia.media.ProgramActivity;
import com.melsadex.join.homed.mobile.ningxia.media.SubjectInfoActivity;
import com.melsadex.join.homed.mobile.ningxia.widget.MP3player.MusicPlayObject;
import com.melsadex.join.homed.utils.APIManager;
import com.melsadex.join.homed.utils.ToastUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Description : 同意处理如何跳转不同的播放页面
 * 根据节目类型跳客户端转不同界面
 * type:
 * 1-表示是直播，把programid当成channelid来找直播源
 * 2-表示是点播直接把programid当做点播节目id
 * 4-表示programid是seriesid
 * 7-表示是音频新增的类型，多首电台歌曲的专辑？？？
 */
public class ProgramTypeDispatch {
    private static final String TAG = ProgramTypeDispatch.class.getSimpleName();
    private final boolean newVersion = true;
    /**
     * Filled once from the builder in the constructor. initIntent has already run by the time
     * build() returns, so changing the builder afterwards has no effect on this dispatcher.
     */
    private Builder mBuilder;
    private int mType;
    private String mProgramId;
    private long mActionParam;
    private String mLabelParam;
    private String mSeriesId;
    private MusicPlayObject.MusicPlayItem mMusicPlayItem;
    private int mOffTime;
    private String mAnchorId;
    private int mRoomStatus;
    private Context mContext;
    /**
     * Set by initIntent and left null in many cases: unknown type, no login, missing music item,
     * failed reflection, and the branches that launch from a network callback. That is why start,
     * setFlagsAndJump and getIntent all check it.
     */
    private Intent mIntent;
    private OnTipCallBack mTipCallBack;
    private List<String> tags;
    /**
     * Package-visible and set only in the album response callback for type 7, where it holds the
     * fetched album tracks.
     */
    List<AlbumDetail.MusicInfo_Album> musicList;
    /**
     * Because initIntent runs here, building can already have effects: it can send a network
     * request, show a toast for an unknown type, or call the tip callback. This all happens before
     * start() is called.
     */
    public ProgramTypeDispatch(@NonNull Builder builder) {
        mBuilder = builder;
        mContext = builder.context;
        mType = mBuilder.getType();
        mProgramId = mBuilder.getProgramId();
        mActionParam = mBuilder.getActionParam();
        mLabelParam = mBuilder.getLabelParam();
        mSeriesId = mBuilder.getSeriesId();
        mMusicPlayItem = mBuilder.getMusicPlayItem();
        mOffTime=mBuilder.getOffTime();
        mAnchorId=mBuilder.getAnchorId();
        mRoomStatus=mBuilder.getRoomStatus();
        mTipCallBack = builder.tipCallBack;
        tags=mBuilder.getTags();
        LogUtils.d(TAG, "Type:" + mType + " ProgramId:" + mProgramId + " SeriesId:" + mSeriesId + " ActionParam:" + mActionParam + " LabelParam:" + mLabelParam);
        initIntent();
    }

    private void initIntent() {
        // Codes 1, 2/98 and 4/99 follow the class comment. Every other code has its own case
        // below, and any code not listed goes to default.
        switch (mType) {
            case 1:
                mIntent = new Intent(mContext, VideoView_TV.class);
                // For live TV the program id is sent as the channel id. The label extra is added
                // only when it is non-empty, so the player sees no label extra at all rather than
                // an empty one.
                mIntent.putExtra("channelid", mProgramId);
                mIntent.putExtra("type", 1);
                mIntent.putExtra("action_param", mActionParam);
                if (!TextUtils.isEmpty(mLabelParam))
                    mIntent.putExtra("label", mLabelParam);
                break;
            case 2:
            case 98:
                // The movie player is given a series id. When the caller supplied none, the id is
                // looked up from the video info, and the player is started from inside the
                // callback.
                if(TextUtils.isEmpty(mSeriesId)){
                    LogUtils.w(TAG, "program's type is 2 or 98,need seriesId,try to get SERIES_ID ...");
                    APIManager.getInstance().getVideoInfo(mProgramId, new JSONApiHelper.StringResponseListener() {
                        @Override
                        public void onResponse(String response) {
                            if(response!=null){
                                LogUtils.d(TAG,"getVideoInfo:"+response);
                                Gson gson = new Gson();
                                VideoDetail vb = gson.fromJson(response, VideoDetail.class);
                                // If the response can't be parsed or has no series id, nothing is
                                // launched and no tip is shown.
                                if (vb == null || vb.getSeries_id() == null)
                                    return;
                                Intent intent = new Intent(mContext, VideoView_Movie.class);
                                intent.putExtra("series_id",vb.getSeries_id());
                                intent.putExtra("type",98);
                                // vodid is sent only when the program is not the series itself.
                                // For example, program 123 in series 456 gets both extras, while
                                // program 456 in series 456 gets series_id only.
                                if(!vb.getSeries_id().equals(mProgramId))
                                intent.putExtra("vodid",mProgramId);
                                intent.putExtra("offtime",mOffTime);
                                intent.putExtra("action_param",mLabelParam);
                                mContext.startActivity(intent);
                            }
                        }
                    });
                    // Returning here keeps mIntent null, so a later start() only logs instead of
                    // opening the player a second time.
                    return;
                }
                else{
                    mIntent = new Intent(mContext, VideoView_Movie.class);
                    mIntent.putExtra("type", 98);
                    if (!TextUtils.isEmpty(mSeriesId))
                        mIntent.putExtra("series_id", mSeriesId);
                    if (!TextUtils.isEmpty(mLabelParam))
                        mIntent.putExtra("label", mLabelParam);
                    // mSeriesId is known to be non-empty in this branch, so calling equals on it
                    // is fine.
                    if(!mSeriesId.equals(mProgramId))
                        mIntent.putExtra("vodid",mProgramId);
                    mIntent.putExtra("offtime",mOffTime);
                    mIntent.putExtra("action_param",mActionParam);
                }
                break;
            case 4:
            case 99:
                if (TextUtils.isEmpty(mSeriesId)) {
                    LogUtils.w(TAG, "program's type is 4 or 99,need seriesId,try to get SERIES_ID ...");
                    // Same pattern as the on-demand case, but the series id comes from the event
                    // info. Here vodid is always sent, along with player type 3.
                    APIManager.getInstance().getEventInfo(mProgramId, 1, false, new JSONApiHelper.StringResponseListener() {
                        @Override
                        public void onResponse(String response) {
                            if (response != null) {
                                Gson gson = new Gson();
                                EventDetail detail = gson.fromJson(response, EventDetail.class);
                                Intent intent = new Intent(mContext, VideoView_Movie.class);
                                intent.putExtra("vodid", mProgramId);
                                intent.putExtra("series_id", detail.getSeries_id());
                                // Series playback opens the movie player with type 3, while single
                                // on-demand programs above use type 98.
                                intent.putExtra("type", 3);
                                intent.putExtra("offtime", mOffTime);
                                intent.putExtra("action_param", mActionParam);
                                intent.putExtra("label", mLabelParam);
                                mContext.startActivity(intent);
                            }
                        }
                    });
                    return;
                } else {
                    mIntent = new Intent(mContext, VideoView_Movie.class);
                    mIntent.putExtra("series_id", mSeriesId);
                    mIntent.putExtra("type", 3);
                    mIntent.putExtra("action_param", mActionParam);
                    mIntent.putExtra("offtime",mOffTime);
                    if (!TextUtils.isEmpty(mLabelParam))
                        mIntent.putExtra("label", mLabelParam);
                }

                break;
            case 5:
                // With no login, the tip callback is given this case's type code. If no callback
                // was set, the dispatch ends silently.
                if (!isLogin()) {
                    if (mTipCallBack != null)
                        mTipCallBack.showTip(5, true);
                    return;
                }
                if (mMusicPlayItem == null) {
                    LogUtils.w(TAG, "MusicPlayItem is null");
                    return;
                }
                // MusicManager's list is replaced with a one-item list for this track before the
                // player Intent is built. musicid carries the program id.
                List<MusicPlayObject.MusicPlayItem> musicList = new ArrayList<>();
                musicList.add(mMusicPlayItem);
                MusicManager.getInstance().setMusicList(musicList);
                try {
                    // The player class is loaded by name. If it isn't present, the exception is
                    // caught and logged and mIntent stays null, but MusicManager's list has
                    // already been replaced.
                    Class c = Class.forName("com.melsadex.mobile.music.ui.MusicPlayerActivity");
                    mIntent = new Intent(mContext, c);
                    mIntent.putExtra("musicid", mProgramId);
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.e("HomedApplication", "class not found , may need to compile MobileMusic library");
                }
                break;
            case 7:
                // The launch happens later, in the getAlbumInfo callback, so mIntent stays null
                // here.
                getAlbumInfo(mProgramId);//请求专辑信息
                break;
            case 8://type=8 代表互动资讯
                // Static selection state in ProgramActivity is set before the news screen opens:
                // the general selection is cleared and the news id is stored.
                ProgramActivity.selectedID = "";
                ProgramActivity.selectedNewsID = mProgramId;
                mIntent = new Intent(mContext, ReadNewsActivity.class);
                mIntent.putExtra("news_id", mProgramId);
                break;
            case 9:
                if (!isLogin()) {
                    if (mTipCallBack != null)
                        mTipCallBack.showTip(9, true);
                    return;
                }
                mIntent = new Intent(mContext, MonitorPlayActivity.class);
                mIntent.putExtra("channelid", mProgramId);
                break;
            case 13:
                Class<?> c;
                try {
                    // The static newIntent(Context, String) is found and invoked by reflection
                    // with a null receiver. Any exception, or a result that isn't an Intent,
                    // leaves mIntent null.
                    c = Class.forName("cn.melsadex.business.common.encyclopedia.StarDetailActivity");
                    Method newIntent = c.getMethod("newIntent", new Class[]{Context.class, String.class});
                    Object obj = newIntent.invoke(null, mContext, mProgramId);
                    if (obj instanceof Intent) mIntent = (Intent) obj;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 21:
                mIntent =new Intent(mContext, SubjectInfoActivity.class);
                mIntent.putExtra("id",mProgramId);
                break;
            case 22:
                if (!isLogin()) {
                    if (mTipCallBack != null)
                        mTipCallBack.showTip(22, true);
                    return;
                }
                if (TextUtils.isEmpty(mAnchorId)) return;
                break;
            default:
                // The toast for an unknown type appears at build time, even if start() is never
                // called.
                showUnknownTypeTip();
                LogUtils.d(TAG, "this program's type is " + mType + ",application can not handle");
                break;
        }
    }

    /**
     * 根据业务不同去不同的activity
     * 启动activity
     */
    public void start() {
        // A null Intent is expected for the asynchronous types, which have already launched from
        // their callbacks, so this only logs.
        if (mIntent == null) {
            LogUtils.w(TAG, "intent is null");
            return;
        }
        mContext.startActivity(mIntent);
    }

    /**
     * 返回一个后设置 一些参数之后在跳转
     *
     * @param flags
     */
    public void setFlagsAndJump(int flags) {
        if (mIntent != null) {
            // setFlags replaces any flags already set on the Intent rather than adding to them, so
            // callers pass the complete set they want.
            mIntent.setFlags(flags);
            mContext.startActivity(mIntent);
        } else {
            LogUtils.w(TAG, "intent is null");
        }

    }

    /**
     * Can return null, for example for types 7 or 4/99 without a series id, so callers must check
     * before using it.
     */
    public Intent getIntent() {
        if (mIntent == null) {
            LogUtils.w(TAG, "intent is null");
        }
        return mIntent;
    }

    private boolean isLogin() {
        // Login state is a global static value, and any positive value counts as logged in.
        return Config.islogin > 0;
    }

    private void showUnknownTypeTip() {
        ToastUtils.toastShow(17,mContext,"正在开发中，请在后续版本中体验",0);
    }

    /**
     * @param context   activity
     * @param type      from AssociateInfo FavoriteInfo
     * @param programId AssociateInfo or FavoriteInfo 中的program_id
     */
    public static Builder create(@NonNull Context context, int type, @NonNull String programId) {
        return new Builder(context, type, programId);
    }

    /**
     * Called from initIntent with the requesting case's type code (5, 9 or 22) and true whenever a
     * login is required.
     */
    public interface OnTipCallBack {
        /**
         * @param type 不同的提示方式
         */
        void showTip(int type, boolean visiable);
    }

    /**
     * type and programId can only be set through the constructor because their setters are
     * private. Each build() call creates a new dispatcher, which runs initIntent again and may
     * launch again.
     */
    public static class Builder {
        private Context context;
        private int type;
        private String programId;
        private long actionParam;
        private String labelParam;
        private String seriesId;
        private MusicPlayObject.MusicPlayItem musicPlayItem;
        private int offTime;
        private OnTipCallBack tipCallBack;
        private List<String> tags;
        private String anchorId;
        private int roomStatus;
        public Builder(@NonNull Context context, int type, @NonNull String programId) {
            this.context = context;
            this.type = type;
            this.programId = programId;
            // Defaults: offtime 0 and no music item, anchor or room status. actionParam is 0 and
            // the label, series id, tags and tip callback are null until set.
            offTime=0;
            musicPlayItem=null;
            anchorId=null;
            roomStatus=0;
        }

        public int getType() {
            return type;
        }

        private Builder setType(int type) {
            this.type = type;
            return this;
        }

        public String getProgramId() {
            return programId;
        }

        private Builder setProgramId(String program_id) {
            this.programId = program_id;
            return this;
        }

        public long getActionParam() {
            return actionParam;
        }

        public Builder setActionParam(long actionParam) {
            this.actionParam = actionParam;
            return this;
        }

        public String getLabelParam() {
            return labelParam;
        }

        public Builder setLabelParam(String localParam) {
            this.labelParam = localParam;
            return this;
        }

        public String getSeriesId() {
            return seriesId;
        }

        /**
         * A non-empty series id lets types 2/98 and 4/99 build the Intent at once, skipping the
         * network lookup.
         */
        public Builder setSeriesId(String seriesId) {
            this.seriesId = seriesId;
            return this;
        }

        public MusicPlayObject.MusicPlayItem getMusicPlayItem() {
            return musicPlayItem;
        }

        /**
         * 音频
         */
        public Builder setMusicPlayItem(@NonNull MusicPlayObject.MusicPlayItem musicPlayItem) {
            this.musicPlayItem = musicPlayItem;
            return this;
        }

        public int getOffTime() {
            return offTime;
        }

        /**
         * Sent as the offtime extra by both the on-demand and the series branches.
         */
        public Builder setOffTime(int offTime) {
            this.offTime = offTime;
            return this;
        }
        public Builder setTags(List<String> tags) {
            this.tags = tags;
            return this;
        }

        public List<String> getTags() {
            return tags;
        }
        public String getAnchorId() {return anchorId;}

        public Builder setAnchorId(String anchorId){
            this.anchorId=anchorId;
            return this;
        }

        public int getRoomStatus() {return roomStatus;}

        public Builder setRoomStatus(int roomStatus){
            this.roomStatus=roomStatus;
            return this;
        }

        /**
         * Optional. Without it, login-gated types stop with no visible feedback.
         */
        public Builder setOnTipCallBack(OnTipCallBack tipCallBack) {
            this.tipCallBack = tipCallBack;
            return this;
        }

        public ProgramTypeDispatch build() {
            return new ProgramTypeDispatch(this);
        }
    }

    /**
     * Fetches the album and turns each track into a MusicPlayItem in album order. It then replaces
     * MusicManager's list and opens the player on the first track, all inside the response
     * callback.
     */
    private void getAlbumInfo(String albumId) {

        APIManager.getInstance().getAlbumInfo(albumId, new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String response) {

                if(response!=null) {
                    Gson gson = new GsonBuilder().create();
                    AlbumDetail data = gson.fromJson(response, AlbumDetail.class);
                    // A missing album or track list stops quietly, and nothing is launched.
                    if(data == null || data.music_list == null)
                        return;
                    musicList = data.music_list;
                    List<MusicPlayObject.MusicPlayItem> musicplaylist = new ArrayList<MusicPlayObject.MusicPlayItem>();
                    for ( AlbumDetail.MusicInfo_Album item:musicList) {
                        MusicPlayObject.MusicPlayItem mItem= new MusicPlayObject.MusicPlayItem(item);
                        musicplaylist.add(mItem);
                    }
                    MusicManager.getInstance().setMusicList(musicplaylist);
                    try {
                        Class<?> c;
                        c = Class.forName("com.melsadex.mobile.music.ui.MusicPlayerActivity");
                        Intent intent = new Intent(mContext, c);
                        // The first track is chosen. With an empty list, get(0) throws inside the
                        // try, and the catch below logs it.
                        intent.putExtra("musicid", musicList.get(0).getMusic_id());
                        mContext.startActivity(intent);
                    }catch (Exception e){
                        e.printStackTrace();
                        LogUtils.e("HomedApplication", "class not found , may need to compile MobileMusic library");
                    }


                }
            }
        });
    }
}
