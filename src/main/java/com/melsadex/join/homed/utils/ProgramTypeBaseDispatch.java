/*
 * Turns a program type code and id, collected through the nested Builder, into a router postcard
 * for the matching player or detail page, and navigates to it when start() or setFlagsAndJump() is
 * called. The constructor copies every builder field and then runs initIntent at once, so all
 * login and CA checks, tip dialogs and toasts happen when build() is called, not when start() is
 * called. Some branches finish on their own: the star-detail type launches its activity directly,
 * and the old-version VOD paths that lack a series id fetch it over the network and navigate from
 * the response callback. Whenever a branch leaves postcard null, start() only logs a warning.
 */
package com.melsadex.join.homed.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import cn.melsadex.android.net.cache.JSONApiHelper;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.melsadex.join.homed.Config;
import com.melsadex.join.homed.entity.AlbumDetail;
import com.melsadex.join.homed.entity.EventDetail;
import com.melsadex.join.homed.entity.VideoDetail;
import com.melsadex.join.homed.lib.R;
import com.melsadex.join.homed.mobile.ningxia.widget.MP3player.MusicPlayObject;

import java.util.List;

/**
 * 节目类型分发承载类，最终实现节目的播放跳转,统一封装专题，新闻，直播，点播等播放
 */

public class ProgramTypeBaseDispatch {
    private static final String TAG = ProgramTypeBaseDispatch.class.getSimpleName();
    /**
     * Static and shared by all instances; it picks the v2 routes with EXTRA_ keys over the v1
     * routes with short keys. It is read only inside initIntent during construction, so changing
     * it affects only dispatchers built afterwards.
     */
    public static boolean newVersion = true;

    private int mType;
    private String mProgramId;
    private long mActionParam;
    private String mLabelParam;
    private String mSeriesId;
    private MusicPlayObject.MusicPlayItem mMusicPlayItem;
    private int mOffTime;
    private String mAnchorId;
    private int mRoomStatus;

    private Builder mBuilder;
    private Intent mIntent;
    private Context mContext;
    /**
     * Set by initIntent, or later by a network callback on the old VOD paths. It stays null after
     * a failed login or CA check, an unknown type, types 5, 7 and 22, and the star-detail type,
     * which is why start() and setFlagsAndJump() check for null.
     */
    private Postcard postcard;
    List<AlbumDetail.MusicInfo_Album> musicList;

    /**
     * Invoked with the type code (5, 9 or 22) and true when a type that requires login is
     * dispatched while logged out; if no callback was set, that case returns silently.
     */
    public interface OnTipCallBack {
        void showTip(int type, boolean isShow);
    }

    private OnTipCallBack mTipCallBack;

    /**
     * Context, type and program id are fixed in the constructor because setType and setProgramId
     * are private; every other value is optional and has a public chained setter.
     */
    public static class Builder {
        private Context context;
        private int type;
        private String programId;
        private long actionParam;
        private String labelParam;
        private String seriesId;
        private int offTime;
        private MusicPlayObject.MusicPlayItem musicPlayItem;
        private String anchorId;
        private int roomStatus;
        private OnTipCallBack tipCallBack;

        public Builder(@NonNull Context context, int type, @NonNull String programId) {
            this.context = context;
            this.type = type;
            this.programId = programId;

            // actionParam, labelParam and seriesId are not set here and keep Java defaults, 0 and
            // null, unless their setters are called.
            this.offTime = 0;
            this.musicPlayItem = null;
            this.anchorId = null;
            this.roomStatus = 0;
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

        private Builder setProgramId(String programId) {
            this.programId = programId;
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

        public Builder setLabelParam(String labelParam) {
            this.labelParam = labelParam;
            return this;
        }

        public String getSeriesId() {
            return seriesId;
        }

        public Builder setSeriesId(String seriesId) {
            this.seriesId = seriesId;
            return this;
        }

        public MusicPlayObject.MusicPlayItem getMusicPlayItem() {
            return musicPlayItem;
        }

        /**
         * The annotation is only a hint and is not checked here; type 5 checks for a null item
         * itself in initIntent.
         */
        public Builder setMusicPlayItem(@NonNull MusicPlayObject.MusicPlayItem musicPlayItem) {
            this.musicPlayItem = musicPlayItem;
            return this;
        }

        public int getOffTime() {
            return offTime;
        }

        public Builder setOffTime(int offTime) {
            this.offTime = offTime;
            return this;
        }

        public String getAnchorId() {
            return anchorId;
        }

        public Builder setAnchorId(String anchorId) {
            this.anchorId = anchorId;
            return this;
        }

        public int getRoomStatus() {
            return roomStatus;
        }

        public Builder setRoomStatus(int roomStatus) {
            this.roomStatus = roomStatus;
            return this;
        }

        public Builder setOnTipCallBack(OnTipCallBack callBack) {
            this.tipCallBack = callBack;
            return this;
        }

        /**
         * Every call creates a new dispatcher and reruns the type checks, so a second build() can
         * show another dialog or toast.
         */
        public ProgramTypeBaseDispatch build() {
            return new ProgramTypeBaseDispatch(this);
        }
    }

    public static Builder create(@NonNull Context context, int type, @NonNull String programId) {
        return new Builder(context, type, programId);
    }

    /**
     * Values are copied once here, so builder changes made after this constructor returns do not
     * reach this instance.
     */
    public ProgramTypeBaseDispatch(Builder builder) {
        this.mBuilder = builder;

        this.mContext = mBuilder.context;
        this.mType = mBuilder.getType();
        this.mProgramId = mBuilder.getProgramId();
        this.mActionParam = mBuilder.getActionParam();
        this.mLabelParam = mBuilder.getLabelParam();
        this.mSeriesId = mBuilder.getSeriesId();
        this.mMusicPlayItem = mBuilder.getMusicPlayItem();
        this.mOffTime = mBuilder.getOffTime();
        this.mAnchorId = mBuilder.getAnchorId();
        this.mRoomStatus = mBuilder.getRoomStatus();
        this.mTipCallBack = builder.tipCallBack;

        Log.d(TAG, "Type:" + mType + " ProgramId:" + mProgramId + " SeriesId:" + mSeriesId + " ActionParam:" + mActionParam + " LabelParam:" + mLabelParam);

        // Must run last because it reads every field assigned above.
        initIntent();
    }

    /**
     * Chooses the destination from mType and either prepares postcard or ends early after showing
     * a tip, showing a dialog, or launching an activity itself.
     */
    private void initIntent() {
        switch (this.mType) {
            case 1://直播放看
                // With the CA check enabled, a logged-out user gets the login dialog (isCA false)
                // and a logged-in non-CA user gets the contact dialog (isCA true); both return
                // with postcard null. The same gate guards types 2, 98, 4 and 99.
                if (Config.PLAY_CHECK_CA_USER) {
                    if (!isLogin()) {
                        showUnPlayTip(false);
                        return;
                    } else if (!Config.isCAUser()) {
                        showUnPlayTip(true);
                        return;
                    }
                }
                // The v2 route takes EXTRA_-prefixed keys and play mode 1; the v1 route takes the
                // same values under type, channelid, label and action_param.
                if (newVersion) {
                    postcard = ARouter.getInstance().build("/activity/channel/v2/player")
                            .withInt("EXTRA_PLAY_MODE", 1)
                            .withString("EXTRA_CHANNEL_ID", mProgramId)
                            .withString("EXTRA_LABEL_PARAM", mLabelParam)
                            .withLong("EXTRA_ACTION_PARAM", mActionParam);
                } else {
                    postcard = ARouter.getInstance().build("/activity/channel/v1/player")
                            .withInt("type", 1)
                            .withString("channelid", mProgramId)
                            .withString("label", mLabelParam)
                            .withLong("action_param", mActionParam);
                }
                break;
            case 2://点播放看
            case 98://新版面的点播放看详情页
                if (Config.PLAY_CHECK_CA_USER) {
                    if (!isLogin()) {
                        showUnPlayTip(false);
                        return;
                    } else if (!Config.isCAUser()) {
                        showUnPlayTip(true);
                        return;
                    }
                }
                if (newVersion) {
                    // The v2 route receives the raw type, 2 or 98, and the series id even when it
                    // is null; offTime is widened from int to long by withLong.
                    postcard = ARouter.getInstance().build("/activity/vod/v2/player")
                            .withInt("EXTRA_PROGRAM_TYPE", mType)
                            .withString("EXTRA_PROGRAM_ID", mProgramId)
                            .withString("EXTRA_SERIES_ID", mSeriesId)
                            .withLong("EXTRA_OFF_TIME", mOffTime)
                            .withString("EXTRA_LABEL_PARAM", mLabelParam)
                            .withLong("EXTRA_ACTION_PARAM", mActionParam);
                } else {
                    // With no series id, initIntent returns while postcard is still null; the
                    // response callback later builds the v1 postcard and navigates by itself.
                    if (TextUtils.isEmpty(mSeriesId)) {//查询这个视频信息，拿到对应合集id
                        Log.w(TAG, "program's type is 2 or 98,need seriesId,try to get SERIES_ID ...");
                        APIManager.getInstance().getVideoInfo(mProgramId, new JSONApiHelper.StringResponseListener() {
                            @Override
                            public void onResponse(String data) {
                                // A null or empty response drops the jump silently. A response
                                // without a series id opens the player by vodid.
                                if (data != null) {
                                    Log.d(TAG, "getVideoInfo:" + data);
                                    Gson gson = new Gson();
                                    VideoDetail videoDetail = gson.fromJson(data, VideoDetail.class);
                                    // A response that Gson parses to null ends the jump without
                                    // any message.
                                    if (videoDetail == null) {
                                        return;
                                    }

                                    postcard = ARouter.getInstance().build("/activity/vod/v1/player")
                                            .withInt("type", 98)
                                            .withString("series_id", videoDetail.getSeries_id())
                                            .withLong("offtime", mOffTime)
                                            .withString("label", mLabelParam)
                                            .withLong("action_param", mActionParam);
                                    // vodid is sent only when the series id differs from the
                                    // program id: program A12 in series S3 sends both ids, while a
                                    // program that is its own series sends only series_id.
                                    // TextUtils.equals also handles a null series id, which counts
                                    // as different, so vodid is then added.
                                    if (!TextUtils.equals(videoDetail.getSeries_id(), mProgramId)) {
                                        postcard
                                                .withString("vodid", mProgramId);
                                    }
                                    postcard.navigation();
                                }
                            }
                        });
                    } else {
                        postcard = ARouter.getInstance().build("/activity/vod/v1/player")
                                .withInt("type", 98)
                                .withString("series_id", mSeriesId)
                                .withLong("offtime", mOffTime)
                                .withString("label", mLabelParam)
                                .withLong("action_param", mActionParam);
                        // mSeriesId is known to be non-empty here, so calling equals on it cannot
                        // fail; the vodid rule matches the callback branch above.
                        if (!mSeriesId.equals(mProgramId)) {
                            postcard.withString("vodid", mProgramId);
                        }
                    }
                }
                break;
            case 4://旧版点播跳转方式
            case 99://点播放看,是点播剧集的类型
                if (Config.PLAY_CHECK_CA_USER) {
                    if (!isLogin()) {
                        showUnPlayTip(false);
                        return;
                    } else if (!Config.isCAUser()) {
                        showUnPlayTip(true);
                        return;
                    }
                }
                if (newVersion) {
                    postcard = ARouter.getInstance().build("/activity/vod/v2/player")
                            .withInt("EXTRA_PROGRAM_TYPE", mType)
                            .withString("EXTRA_PROGRAM_ID", mProgramId)
                            .withString("EXTRA_SERIES_ID", mSeriesId)
                            .withLong("EXTRA_OFF_TIME", mOffTime)
                            .withString("EXTRA_LABEL_PARAM", mLabelParam)
                            .withLong("EXTRA_ACTION_PARAM", mActionParam);
                } else {
                    if (TextUtils.isEmpty(mSeriesId)) {//查询这个事件信息，拿到对应合集id
                        Log.w(TAG, "program's type is 4 or 99,need seriesId,try to get SERIES_ID ...");
                        // Same deferred pattern as the video lookup, but it queries event info and
                        // opens the v1 player with type 3.
                        APIManager.getInstance().getEventInfo(mProgramId, 1, false, new JSONApiHelper.StringResponseListener() {
                            @Override
                            public void onResponse(String data) {
                                if (data != null) {
                                    Gson gson = new Gson();
                                    EventDetail eventDetail = gson.fromJson(data, EventDetail.class);

                                    // Unlike the branch with a known series id, this path always
                                    // adds vodid, even when the event's series id equals the
                                    // program id.
                                    postcard = ARouter.getInstance().build("/activity/vod/v1/player")
                                            .withInt("type", 3)
                                            .withString("series_id", eventDetail.getSeries_id())
                                            .withLong("offtime", mOffTime)
                                            .withString("label", mLabelParam)
                                            .withLong("action_param", mActionParam)
                                            .withString("vodid", mProgramId);
                                    postcard.navigation();
                                }
                            }
                        });
                    } else {
                        postcard = ARouter.getInstance().build("/activity/vod/v1/player")
                                .withInt("type", 3)
                                .withString("series_id", mSeriesId)
                                .withLong("offtime", mOffTime)
                                .withString("label", mLabelParam)
                                .withLong("action_param", mActionParam);
                        // vodid is added only when the ids differ, e.g. series S3 with program E7
                        // sends both ids.
                        if (!mSeriesId.equals(mProgramId)) {
                            postcard.withString("vodid", mProgramId);
                        }
                    }
                }
                break;
            case 5://放看点播音乐
                // Music requires a login but skips the CA check; the tip is sent with code 5.
                if (!isLogin()) {
                    if (mTipCallBack != null)
                        mTipCallBack.showTip(5, true);
                    return;
                }
                if (mMusicPlayItem == null) {
                    Log.w(TAG, "MusicPlayItem is null");
                    return;
                }
                // Passing both checks builds no postcard, so start() afterwards only logs.
                break;
            // No checks and no postcard, so start() only logs.
            case 7://放看视频
                break;
            case 8://新闻
                // News needs no login; only the id is passed, under news_id.
                postcard = ARouter.getInstance().build("/activity/news/detail")
                        .withString("news_id", mProgramId);
                break;
            case 9://监控
                // Monitoring requires a login but not CA status; after that the program id is sent
                // as channelid.
                if (!isLogin()) {
                    if (mTipCallBack != null)
                        mTipCallBack.showTip(9, true);
                    return;
                }
                postcard = ARouter.getInstance().build("/activity/monitor/player")
                        .withString("channelid", mProgramId);
                break;
            case 13://明星详情跳转
                // The activity class is looked up by name at runtime. On success the method
                // returns right after startActivity, leaving postcard null; if the class is
                // missing, the error is logged and the break also leaves postcard null.
                try {
                    Class cls = Class.forName("cn.melsadex.business.common.encyclopedia.StarDetailActivity");
                    mIntent = new Intent(mContext, cls);
                    mIntent.putExtra("EXTRA_STAR_ID", mProgramId);
                    mContext.startActivity(mIntent);
                    return;
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                    Log.d("error", e.toString());
                }
                break;
            case 21://专题
                // Subjects need no login; the program id is passed under id.
                postcard = ARouter.getInstance().build("/activity/subject")
                        .withString("id", mProgramId);
                break;
            case 22://回放
                // Replay requires a login and a non-empty anchor id; even after both pass, no
                // postcard is built.
                if (!isLogin()) {
                    if (mTipCallBack != null)
                        mTipCallBack.showTip(22, true);
                    return;
                }
                if (TextUtils.isEmpty(mAnchorId))
                    return;
                break;

            // Any other code shows a toast and logs the type, so a new type must be added to this
            // switch before it can be dispatched.
            default:
                showUnknownTypeTip();
                Log.d(TAG, "this program's type is " + mType + ",application can not handle");
                return;
        }
    }

    /**
     * Navigates the postcard prepared at construction and does nothing else; the deferred VOD
     * paths do not rely on this call.
     */
    public void start() {
        if (postcard == null) {
            Log.w(TAG, "postcard is null");
            return;
        }
        postcard.navigation();
    }

    /**
     * Adds the given Intent flags to the prepared postcard and navigates; with no postcard it only
     * logs, as start() does.
     */
    public void setFlagsAndJump(int FLAG) {
        if (postcard != null) {
            postcard.withFlags(FLAG);
            postcard.navigation();
        } else
            Log.w(TAG, "postcard is null");
    }

    /**
     * Counts as logged in only while Config.islogin is positive; zero or a negative value counts
     * as logged out.
     */
    private boolean isLogin() {
        return Config.islogin > 0;
    }

    private void showUnknownTypeTip() {
        ToastUtils.toastShow(Gravity.CENTER, mContext, "正在开发中，请在后续版本中体验", Toast.LENGTH_SHORT);
    }

    /**
     * isCA true shows the contact message with a single confirm button; false shows the login
     * prompt with a login button and a continue button, and the login button opens the login
     * route.
     */
    private void showUnPlayTip(boolean isCA) {
        final Dialog dialog = new Dialog(mContext);
        View view = LayoutInflater.from(mContext).inflate(
                R.layout.dialog_message, null);
        Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        // Neither an outside touch nor the back key closes the dialog, so it stays open until one
        // of the buttons is pressed.
        dialog.setCanceledOnTouchOutside(false);//點擊對話框以外，不自行關閉
        dialog.setCancelable(false);
        // The content view and window size are applied to the dialog's window after show() has
        // been called.
        dialog.show();
        dialog.getWindow().setContentView(view);
        WindowManager.LayoutParams params = dialog.getWindow()
                .getAttributes();
        // The width is 80 percent of the screen width truncated to an int, e.g. a 1080 px screen
        // gives 864 px.
        params.width = (int) (0.8 * ScreenUtils.getScreenWidth());
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(params);

        final TextView dialog_content = (TextView) view
                .findViewById(R.id.dialog_content);
        final TextView dialog_right = (TextView) view
                .findViewById(R.id.dialog_right);
        final TextView dialog_left = (TextView) view
                .findViewById(R.id.dialog_left);
        final TextView dialog_center = (TextView) view
                .findViewById(R.id.dialog_center);

        if (isCA) {
            dialog_content.setText("当前账号不能播放，请联系管理员，联系方式：admin@mail.example");
            dialog_center.setText("确定");
            dialog_center.setVisibility(View.VISIBLE);
            dialog_left.setVisibility(View.GONE);
            dialog_right.setVisibility(View.GONE);
        } else {
            dialog_content.setText("登录之后才能播放，请先登录!");
            dialog_center.setVisibility(View.GONE);
            dialog_left.setVisibility(View.VISIBLE);
            dialog_right.setVisibility(View.VISIBLE);
            dialog_left.setText("立即登录");
            dialog_right.setText("继续浏览");
        }

        // The listener is set in both modes, but the left button is visible only in the login
        // prompt.
        dialog_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                gotoLoginPage();
            }
        });
        dialog_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog_center.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Navigates by route path alone, with no Context passed in.
     */
    private void gotoLoginPage() {
        ARouter.getInstance().build("/activity/login").navigation();
    }
}
