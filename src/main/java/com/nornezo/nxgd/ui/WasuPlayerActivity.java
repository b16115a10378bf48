/*
 * Runs a video player screen: a player view on top plays one asset while a detail fragment below
 * lists episodes, variety items and related titles. Intent extras pick the first request, and each
 * response comes back to myWasuDataListener under a tag. The tag routes it either into another
 * request or into dealWithDetail, createP2PVByte and playVideo, which start playback. The same
 * fields (mAssetData, mDetailSeries, mDetailSubset, mSelectId, curPlayUrlInfo) are written by the
 * intent, the response handlers and the selection callbacks, so each new selection resets them
 * before it sends its request. Orientation changes resize the player and switch the window's
 * fullscreen flags.
 */
package com.nornezo.nxgd.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.nornezo.nxgd.R;
import com.nornezo.nxgd.listener.ContentListener;
import com.nornezo.nxgd.CategoryConfig;
import com.nornezo.nxgd.api.ChannelRepository;
import com.nornezo.nxgd.api.ChannelCallback;
import com.nornezo.nxgd.beans.AssetDramaItemBean;
import com.nornezo.nxgd.beans.AssetItemBean;
import com.nornezo.nxgd.beans.CategoryDO;
import com.nornezo.nxgd.beans.PlayUrlInfoBean;
import com.nornezo.nxgd.beans.RDJJDO;
import com.nornezo.nxgd.beans.SonListDO;
import com.nornezo.nxgd.beans.SonObjectListDO;
import com.nornezo.nxgd.beans.VarietyDO;
import com.nornezo.nxgd.util.ToastUtil;
import com.nornezo.nxgd.util.NetworkUtil2;
import com.nornezo.nxgd.util.CommonUtil2;
import com.nornezo.nxgd.util.NetworkUtil;
import com.nornezo.player.IWasuVideoPlayerListener;
import com.nornezo.player.WasuVideoPlayer;
import com.nornezo.player.components.PlayerRelatedPopWindow;
import com.nornezo.player.components.PlayerTvSeriesPopWindow;
import com.nornezo.player.components.PlayerVarietySeriesPopWindow;
import com.nornezo.utils.StringUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Touches on the player view that reach onTouch are handed to the player's own gesture detector.
 */
public class WasuPlayerActivity extends FragmentActivity implements View.OnTouchListener {

    private WasuVideoPlayer video_player;
    private FrameLayout mFrameDetail;
    private FragmentTransaction mFragmentTransaction;
    private BaseFragment mDetailFrag;

    /**
     * Holds the ACCELEROMETER_ROTATION setting as last read; 1 means auto-rotate is on.
     */
    private int m_systemRotationStatus = 0; // 系统旋转控制开关
    /**
     * Last orientation applied to the layout; onConfigurationChanged acts only when the new
     * orientation differs from this value.
     */
    private int m_iCurOrientation = Configuration.ORIENTATION_PORTRAIT;
    private CategoryDO mCategoryType = null;
    private AssetItemBean mAssetData; //分类当前详情页数据
    private VarietyDO mDetailVariety;
    /**
     * Outer list is one group per entry of the son-list JSON array, and the inner list holds that
     * group's items.
     */
    private List<List<SonListDO>> mVarieyList;
    private RDJJDO mDetailSeries = null;  //电视剧详情
    private RDJJDO mDetailSubset = null;  //子集详情

    /**
     * Replaced with a new instance on every new selection, so the playurl and vod_size of the
     * previous video are not reused.
     */
    private PlayUrlInfoBean curPlayUrlInfo = new PlayUrlInfoBean();

    private ChannelRepository mApiService;
    /**
     * When true, playVideo starts on mobile data without showing the traffic alert.
     */
    public boolean allowUseFlow = false;

    private PlayerTvSeriesPopWindow mTvPopupWindow; //电视剧选集弹框
    private PlayerVarietySeriesPopWindow mVarietyPopupWindow;//综艺选集弹框
    private PlayerRelatedPopWindow mPlayerRelatedPopWindow;//播放页相关推荐弹框

    /**
     * Episode or item id the user picked; an empty string means none was picked, so the default
     * episode is used.
     */
    private String mSelectId = "";
    private String mVideoId;
    /**
     * Copied from the current subset and passed on to CommonUtil2.getPlayUrl when the play URL is
     * built.
     */
    private long mPlayTimestamp;
    private String mRealPlayUrl;
    private String size;
    /**
     * Height of the detail area, captured once at first layout and passed to every new
     * WasuPlayerFragment.
     */
    private int height;

    /**
     * Shared by the detail fragment and the popups. Each handler pauses and releases the current
     * video, clears per-video state, refreshes the next-button state, then requests the item's
     * info URL.
     */
    private ContentListener mRelatedListener = new ContentListener() {
        @Override
        public void onRelated(AssetItemBean dto) {
            mSelectId = "";
            // Nothing happens when the asset has no info path.
            if (null != dto.info) {
                video_player.playerPause();
                video_player.releaseAllVideos();

                curPlayUrlInfo = new PlayUrlInfoBean();
                // Both series and subset are cleared, because the new asset may be a single film;
                // the getFilmVideoInfo response decides this again.
                mDetailSubset = null;
                mDetailSeries = null;
                mAssetData = dto;
                if (dto.title != null) {
                    video_player.setTitle(dto.title);
                }
                // The file name of the info path serves as the id that the fragment uses to check
                // for a following item.
                String selectId = CommonUtil2.getFileName(dto.info);
                if (mDetailFrag != null && mDetailFrag instanceof WasuPlayerFragment) {
                    boolean hasNext = ((WasuPlayerFragment) mDetailFrag).hasNext(selectId);
                    video_player.setHasNext(hasNext);
                }

                video_player.updatePlayNextUi();

                String url = dto.info;
                // A relative path such as "x.json" becomes vodInfoUrl + "x.json".
                if (!url.startsWith("http://")) {
                    url = CategoryConfig.vodInfoUrl + url;
                }
                // The getFilmVideoInfo tag leads to getChildVideoInfo, which decides between
                // series and single film.
                mApiService.loadUrl(url, "getFilmVideoInfo", myWasuDataListener);
            }
        }

        @Override
        public void onEpisode(String filmNo) {
            // filmNo is both the selected id and the info path, so it is stored before the prefix
            // is added.
            mSelectId = filmNo;
            video_player.playerPause();
            video_player.releaseAllVideos();

            // mDetailSeries is kept, so the episode list stays while only the played subset
            // changes.
            mDetailSubset = null;
            curPlayUrlInfo = new PlayUrlInfoBean();
            if (mAssetData.title != null) {
                video_player.setTitle(mAssetData.title);
            }

            if (mAssetData != null && filmNo != null) {
                mAssetData.episode_select = filmNo;
            }

            if (mDetailFrag != null && mDetailFrag instanceof WasuPlayerFragment) {
                boolean hasNext = ((WasuPlayerFragment) mDetailFrag).hasNext(filmNo);
                video_player.setHasNext(hasNext);
            }
            video_player.updatePlayNextUi();

            if (!filmNo.startsWith("http://")) {
                filmNo = CategoryConfig.vodInfoUrl + filmNo;
            }
            // The getVideoInfo tag goes straight to dealWithDetail and playback.
            mApiService.loadUrl(filmNo, "getVideoInfo", myWasuDataListener);
        }

        @Override
        public void onVariety(String info, String id) {
            video_player.playerPause();
            video_player.releaseAllVideos();
            mDetailSubset = null;
            curPlayUrlInfo = new PlayUrlInfoBean();
            if (mAssetData != null && mAssetData.title != null) {
                video_player.setTitle(mAssetData.title);
            }

            // When no id is given, the file name of the info path is used as the id.
            if (TextUtils.isEmpty(id)) {
                id = CommonUtil2.getFileName(info);
            }
            mSelectId = id;
            if (mAssetData != null) {
                mAssetData.episode_select = id;
            }

            if (mDetailFrag != null && mDetailFrag instanceof WasuPlayerFragment) {
                boolean hasNext = ((WasuPlayerFragment) mDetailFrag).hasNext(id);
                video_player.setHasNext(hasNext);
            }
            video_player.updatePlayNextUi();

            String url = info;
            if (!url.startsWith("http://")) {
                url = CategoryConfig.vodInfoUrl + url;
            }
            mApiService.loadUrl(url, "getVideoInfo", myWasuDataListener);
        }

        public void onAdClick(boolean isClick) {
        }

        public void updateDownloadState() {

        }
    };

    /**
     * Returns true only when a subset is loaded and its status2 equals "1"; createP2PVByte shows
     * the offline toast in that case and does not play.
     */
    private Boolean checkOnLine() {
        if (null != mDetailSubset && "1".equals(mDetailSubset.status2)) {
            return true;
        } else {
            return false;
        }
    }

    private void clearScreenOn() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Finds the episode number of the current video, builds the real play URL, and then plays the
     * current subset.
     */
    private void createP2PVByte(PlayUrlInfoBean playInfo) {
        if (checkOnLine()) {
            ToastUtil.show(this, "资产已下线无法播放.");
            return;
        }
        // For a series, the loop scans every episode without breaking, so the last item whose
        // episodeid matches the current id sets size.
        if (mDetailSeries != null && mDetailSeries.dramadatas != null) {
            for (AssetDramaItemBean item : mDetailSeries.dramadatas) {
                if (getVideoIdStr().equals(item.episodeid)) {
                    size = item.episode_no;
                }
            }

        } else {
            size = "1";
        }

        // Reads mCategoryType.cid, so the DATA extra must have set a category before any playback
        // starts.
        mRealPlayUrl = CommonUtil2.getPlayUrl(getApplicationContext(), curPlayUrlInfo.playurl, mPlayTimestamp, false, true, mCategoryType.cid, mVideoId, false);

        if (mDetailSubset != null) {
            playVideo(mDetailSubset.name);
        }
    }

    /**
     * Expects mDetailSubset to be set, either from a getVideoInfo response or from the single-film
     * path of getChildVideoInfo.
     */
    private void dealWithDetail() {
        mVideoId = CommonUtil2.getFileName(mDetailSubset.related);
        if (null != mDetailSeries && null != mDetailSeries.dramadatas) {
            // The player is marked as a series only when series data with an episode list is held.
            video_player.setSeries(true);
        } else {
            video_player.setSeries(false);
        }
        mVideoId = CommonUtil2.getFileName(mDetailSubset.related);
        mPlayTimestamp = mDetailSubset.timestamp;
        // Gives a pending user selection to the fragment so its list highlights the chosen item.
        if (!TextUtils.isEmpty(mSelectId) && mDetailFrag instanceof WasuPlayerFragment) {
            ((WasuPlayerFragment) mDetailFrag).setSelectId(mSelectId);
        }

        // The subset's playurl is copied into curPlayUrlInfo before the URL is built from it.
        curPlayUrlInfo.playurl = mDetailSubset.playurl;
        createP2PVByte(curPlayUrlInfo);

    }

    /**
     * Called after an orientation is forced. When system auto-rotate is on, it queues the player's
     * delayed-orientation command with a delay of 2000; when auto-rotate is off, nothing is
     * queued.
     */
    private void delayCleanScreenOrientation() {
        m_systemRotationStatus = Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
        if (m_systemRotationStatus == 1) {
            video_player.sendCommand(WasuVideoPlayer.MSG_DELAYED_ORIENTATION, 2000);
        }
    }

    /**
     * Closes the variety and related popups if they are showing.
     */
    private void dismissPopWindow() {
        if (mVarietyPopupWindow != null && mVarietyPopupWindow.isShowing()) {
            mVarietyPopupWindow.dismiss();
        }
        if (mPlayerRelatedPopWindow != null && mPlayerRelatedPopWindow.isShowing()) {
            mPlayerRelatedPopWindow.dismiss();
        }
    }

    /**
     * Returns null when the body is null, cannot be read or parsed, or holds an empty array, so
     * callers only need a null check. Reading the body uses it up.
     */
    private JSONArray getArray(ResponseBody body) {
        if (body != null) {
            JSONArray dataBean = null;
            try {
                dataBean = new JSONArray(body.string());
            } catch (JSONException | IOException e) {
                e.printStackTrace();
            }
            if (dataBean != null && dataBean.length() > 0) {
                return dataBean;
            }
        }
        return null;
    }

    /**
     * Expects the intent to carry extras. DATA sets the category; DETAIL sets the asset, clears
     * the selection and series, and starts the first request.
     */
    private void getBundle(Intent intent) {
        Bundle b = intent.getExtras();
        if (b.containsKey("DATA")) {
            mCategoryType = (CategoryDO) b.getSerializable("DATA");
        }

        if (b.containsKey("DETAIL")) {
            mAssetData = (AssetItemBean) b.getSerializable("DETAIL");
            mSelectId = "";
            mDetailSeries = null;

            if (mAssetData != null && mAssetData.title != null) {
                // Keeps only the text before the first space; for example "Show S2" becomes
                // "Show", and a title starting with a space becomes "".
                String[] sourceStrArray = mAssetData.title.split(" ");
                if (sourceStrArray[0] != null) {
                    mAssetData.title = sourceStrArray[0];
                    video_player.setTitle(mAssetData.title);
                }
            }

            String url = mAssetData.info;
            // For category cid "37", a column_url containing columnInfoUrl is preferred. A request
            // is sent only if the chosen URL contains columnInfoUrl; otherwise nothing loads.
            if (mCategoryType != null && "37".equals(mCategoryType.cid)) {
                if (mAssetData != null && !TextUtils.isEmpty(mAssetData.column_url) && mAssetData.column_url.contains(CategoryConfig.columnInfoUrl)) {
                    url = mAssetData.column_url;
                }
                if (!TextUtils.isEmpty(url) && url.contains(CategoryConfig.columnInfoUrl)) {
                    mApiService.loadUrl(url, "getVarietyColumnList", myWasuDataListener);
                }
            } else {
                // Other categories request film info when the asset has an info path, adding the
                // vod prefix to relative paths.
                if (!TextUtils.isEmpty(url)) {
                    if (!url.startsWith("http://")) {
                        url = CategoryConfig.vodInfoUrl + url;
                    }
                    mApiService.loadUrl(url, "getFilmVideoInfo", myWasuDataListener);
                }
            }
        }
    }

    /**
     * Handles a getFilmVideoInfo response. A null dto shows the no-network toast.
     */
    private void getChildVideoInfo(RDJJDO dto) {
        if (dto != null) {
            // A non-empty episode list means a series. The first episode is the default, but the
            // first episode whose episode_sign is "最新" takes its place.
            if (dto.dramadatas != null && dto.dramadatas.size() > 0) {
                //是连续剧
                mDetailSeries = dto;

                //取剧集列表第一集进行详情请求
                List<AssetDramaItemBean> subStepList = mDetailSeries.dramadatas;
                String info = subStepList.get(0).episodeid;

                for (int i = 0; i < dto.dramadatas.size(); i++) {
                    if (!TextUtils.isEmpty(dto.dramadatas.get(i).episode_sign) && dto.dramadatas.get(i).episode_sign.equals("最新")) {
                        info = dto.dramadatas.get(i).episodeid;
                        break;
                    }
                }

                // The fragment receives the raw episode id, before the URL prefix is added for the
                // request.
                showTvDetailFragment(mDetailSeries, info);
                if (!info.startsWith("http://")) {
                    info = CategoryConfig.vodInfoUrl + info;
                }

                mApiService.loadUrl(info, "getVideoInfo", myWasuDataListener);
            } else {
                //单片
                if ("综艺".equals(mCategoryType.name)) {
                    // A single item in the "综艺" category switches to the category returned by
                    // createNewsCategory before the fragment is built.
                    mCategoryType = CategoryConfig.createNewsCategory();
                }
                mDetailSubset = dto;
                showDetailFragment();
                // A single film needs no further request: its own data becomes the subset and
                // plays at once.
                dealWithDetail();
            }
        } else {
            ToastUtil.show(this, "无网络，请检查网络设置");
        }
    }

    /**
     * Stores the groups and then loads and selects one item. With no user selection it takes the
     * first item of the first group; otherwise it requests vodInfoUrl + mSelectId.
     */
    private void getVarietySonArt(List<List<SonListDO>> result) {
        mVarieyList = result;

        if (mVarieyList != null && mVarieyList.size() > 0) {
            String selectId = null;
            if (TextUtils.isEmpty(mSelectId)) {
                // If the first group is empty, no video request is sent and the fragment is shown
                // with a null selection.
                if (mVarieyList.get(0).size() > 0) {
                    SonListDO dto = mVarieyList.get(0).get(0);
                    if (dto != null) {
                        String info = dto.info;
                        if (!info.startsWith("http://")) {
                            info = CategoryConfig.vodInfoUrl + info;
                        }
                        selectId = dto.id;
                        mApiService.loadUrl(info, "getVideoInfo", myWasuDataListener);
                    }
                }
            } else {
                selectId = mSelectId;
                String info = CategoryConfig.vodInfoUrl + mSelectId;
                mApiService.loadUrl(info, "getVideoInfo", myWasuDataListener);
            }
            // The fragment is shown at the same time as the request is sent, without waiting for
            // the video info.
            showVarietyDetailFragment(mDetailVariety, mVarieyList, selectId);
        }
    }

    /**
     * Tries three sources in order: the file name of the subset's related path, then of the
     * asset's column_url, then of its info path. It returns "" when every source is empty.
     */
    private String getVideoIdStr() {
        String videoId = "";
        if (mDetailSubset != null && TextUtils.isEmpty(videoId)) {
            videoId = CommonUtil2.getFileName(mDetailSubset.related);
        }
        if (mAssetData != null) {
            if (TextUtils.isEmpty(videoId)) {
                videoId = CommonUtil2.getFileName(mAssetData.column_url);
            }
            if (TextUtils.isEmpty(videoId)) {
                videoId = CommonUtil2.getFileName(mAssetData.info);
            }
        }
        return videoId;
    }

    /**
     * The context must be an Activity because it is cast. Nothing changes if the immersive flag is
     * already set. Otherwise it adds hide-navigation, fullscreen and immersive, each only from the
     * API level that introduced it (14, 16, 18).
     */
    public static void hideNavKey(Context ctx) {
        final Activity activity = (Activity) ctx;
        int uiOptions = activity.getWindow().getDecorView().getSystemUiVisibility();
        int newUiOptions = uiOptions;
        boolean isImmersiveModeEnabled = ((uiOptions | View.SYSTEM_UI_FLAG_IMMERSIVE) == uiOptions);
        if (!isImmersiveModeEnabled) {
            if (Build.VERSION.SDK_INT >= 14) {
                newUiOptions |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            }
            if (Build.VERSION.SDK_INT >= 16) {
                newUiOptions |= View.SYSTEM_UI_FLAG_FULLSCREEN;
            }
            if (Build.VERSION.SDK_INT >= 18) {
                newUiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE;
            }
            activity.getWindow().getDecorView().setSystemUiVisibility(newUiOptions);
        }
    }

    /**
     * A placeholder fills the container until detail data arrives. The show methods replace it,
     * because it is not a WasuPlayerFragment.
     */
    private void initFragment() {
        mDetailFrag = EmptyFragment.newInstance();

        mFragmentTransaction = getSupportFragmentManager().beginTransaction();
        mFragmentTransaction.replace(R.id.video_player_frameDetail, mDetailFrag);
        mFragmentTransaction.commitAllowingStateLoss();

    }

    private void initView() {
        video_player = (WasuVideoPlayer) findViewById(R.id.video_player);
        video_player.setIWasuVideoPlayerListener(myWasuVideoPlayerListener);

        mFrameDetail = (FrameLayout) findViewById(R.id.video_player_frameDetail);
    }

    private void keepScreenOn() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * The listener removes itself on the first layout pass, so height keeps the initial size of
     * the detail area and not later sizes.
     */
    private void onLayout() {
        mFrameDetail.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mFrameDetail.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                //获取详情区域刚开始的高度
                height = mFrameDetail.getHeight();
            }
        });
    }

    /**
     * In portrait the player is 16:9 of the display width, for example 1080 gives (1080*9)/16 =
     * 607 with integer division. In landscape it takes the full display height.
     */
    private void onSurfaceResize() {
        RelativeLayout.LayoutParams lp = (android.widget.RelativeLayout.LayoutParams) video_player.getLayoutParams();
        int width = getWindow().getWindowManager().getDefaultDisplay().getWidth();
        int height = getWindow().getWindowManager().getDefaultDisplay().getHeight();
        lp.height = (width * 9) / 16;
        if (m_iCurOrientation == Configuration.ORIENTATION_LANDSCAPE) {// 横屏
            lp.height = height;
        }
        lp.width = width;
        video_player.setLayoutParams(lp);
    }

    /**
     * Playback starts at once on Wi-Fi, or when allowUseFlow is set. Otherwise, the traffic alert is shown
     * with the formatted vod_size, or "未知" when there is no size.
     */
    private void playVideo(String name) {
        // The player is set up before the network checks, so it holds the URL even when an alert
        // or toast is shown instead of playback.
        video_player.setUp(mRealPlayUrl, mDetailSubset);
        video_player.setTitle(name);
        if (NetworkUtil2.isNetworkAvailable(this)) {
            String size = "未知";
            if (NetworkUtil.isWifiConnected(this) || allowUseFlow) {
                if (NetworkUtil.isWifiConnected(this)) {
                    //如果是wifi
                    video_player.playerStart();
                    return;
                }
                if (curPlayUrlInfo != null && curPlayUrlInfo.vod_size != null) {
                    // Reached only when allowUseFlow is set and Wi-Fi is off, so the branch below
                    // always starts playback.
                    size = CommonUtil2.formatFileSize(Long.parseLong(curPlayUrlInfo.vod_size));
                }
                if (allowUseFlow) {
                    video_player.playerStart();
                    return;
                }
            } else {
                //流量播放
                if (curPlayUrlInfo != null && curPlayUrlInfo.vod_size != null) {
                    size = CommonUtil2.formatFileSize(Long.parseLong(curPlayUrlInfo.vod_size));
                } else {
                    ToastUtil.show(this, "空");
                }
            }
            // Reached on mobile data without allowUseFlow; the alert gets the formatted size, or
            // "未知", and the bitrate.
            video_player.showTrafficAlerts(size, curPlayUrlInfo.bitrate, this);
        } else {
            ToastUtil.show(this, "无网络，请检查网络设置");
        }
    }

    /**
     * First sends the hide-popup command with no delay, then sets or clears FLAG_FULLSCREEN and
     * FLAG_LAYOUT_NO_LIMITS together.
     */
    private void setFullScreen(boolean enable) {
        video_player.sendCommand(WasuVideoPlayer.MSG_DELAYED_HIDE_POP, 0);
        if (enable) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(lp);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            WindowManager.LayoutParams attr = getWindow().getAttributes();
            attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attr);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    /**
     * Reuses an existing WasuPlayerFragment through setData, otherwise creates one. The listener
     * is set again and the container is replaced in both cases.
     */
    private void showDetailFragment() {
        if (null != mDetailFrag && mDetailFrag instanceof WasuPlayerFragment) {
            ((WasuPlayerFragment) mDetailFrag).setData(mCategoryType, mAssetData, mDetailSubset, mSelectId, true);
        } else {
            mDetailFrag = WasuPlayerFragment.newInstance(mCategoryType, mDetailSubset, mAssetData, mSelectId, height, "");
        }
        mDetailFrag.setRelatedClickListener(mRelatedListener);
        showDetailFrame();
    }

    /**
     * commitAllowingStateLoss lets the replace run after state is saved, for example when a
     * response arrives in the background; any exception is ignored and the previous fragment
     * stays.
     */
    private void showDetailFrame() {
        try {
            mFragmentTransaction = getSupportFragmentManager().beginTransaction();
            mFragmentTransaction.replace(R.id.video_player_frameDetail, mDetailFrag);
            mFragmentTransaction.commitAllowingStateLoss();
        } catch (Exception ignored) {
        }
    }

    /**
     * A user selection overrides the default episode. When dto is null, the current fragment only
     * gets the listener again and is shown again.
     */
    private void showTvDetailFragment(RDJJDO dto, String selectId) {
        if (dto != null) {
            if (!TextUtils.isEmpty(mSelectId)) {
                selectId = mSelectId;
            }
            if (null != mDetailFrag && mDetailFrag instanceof WasuPlayerFragment) {
                ((WasuPlayerFragment) mDetailFrag).setData(mCategoryType, mAssetData, dto, selectId, true);
            } else {
                mDetailFrag = WasuPlayerFragment.newInstance(mCategoryType, dto, mAssetData, selectId, height, "");
            }
        }
        mDetailFrag.setRelatedClickListener(mRelatedListener);
        showDetailFrame();
    }

    /**
     * A non-null result is wrapped in SonObjectListDO; a null result passes null sons to the
     * fragment.
     */
    private void showVarietyDetailFragment(VarietyDO varietyDO, List<List<SonListDO>> result, String selectId) {
        SonObjectListDO varieySons = null;

        if (result != null) {
            varieySons = new SonObjectListDO();
            varieySons.datas = result;
        }

        if (mDetailFrag instanceof WasuPlayerFragment) {
            ((WasuPlayerFragment) mDetailFrag).setData(mCategoryType, mAssetData, varietyDO, varieySons, selectId, true);
        } else {
            mDetailFrag = WasuPlayerFragment.newInstance(mCategoryType, mAssetData, selectId, height, varietyDO, varieySons, "");
        }
        mDetailFrag.setRelatedClickListener(mRelatedListener);
        showDetailFrame();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        dismissPopWindow();

        if (newConfig.orientation != m_iCurOrientation) {
            m_iCurOrientation = newConfig.orientation;
            if (m_iCurOrientation == Configuration.ORIENTATION_PORTRAIT) {
                video_player.setFullScreen(false);
                setFullScreen(false);
                video_player.updataUI(true);
                onSurfaceResize();
            } else {
                video_player.setFullScreen(true);
                setFullScreen(true);
                video_player.updataUI(true);
                // In landscape the player fills its parent, and the control bar is scheduled to
                // hide after 4000.
                RelativeLayout.LayoutParams lp = new android.widget.RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
                video_player.setLayoutParams(lp);
                video_player.sendCommand(WasuVideoPlayer.MSG_DELAYED_HIDE_BAR, 4000);
            }

            // Next-item availability is checked again for the current video id, and is false when
            // no id can be found.
            if (mDetailFrag instanceof WasuPlayerFragment) {
                boolean hasNext = false;
                if (!StringUtil.isEmpty(getVideoIdStr())) {
                    hasNext = ((WasuPlayerFragment) mDetailFrag).hasNext(getVideoIdStr());
                }
                video_player.setHasNext(hasNext);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wasu_activity_player);
        mApiService = ChannelRepository.getInstance();
        initView();
        initFragment();
        onLayout();
        getBundle(getIntent());
        onSurfaceResize();
    }

    @Override
    protected void onDestroy() {
        if (mApiService != null) {
            mApiService.cancelRequests();
        }
        if (video_player != null) {
            video_player.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_BACK:
                if (video_player.getLockScreen()) {
                    return true;
                }
                if (m_iCurOrientation != Configuration.ORIENTATION_PORTRAIT) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    delayCleanScreenOrientation();
                    return true;
                } else {
                    video_player.stopPlayback();
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    finish();
                }
                return false;

            default:
                break;
        }
        return false;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        dismissPopWindow();
        getBundle(intent);
    }

    @Override
    protected void onPause() {
        if (video_player != null) {
            if (video_player.isPlaying()) {
                video_player.playerPause();
            }
        }
        clearScreenOn();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        keepScreenOn();
        if (video_player != null) {
            // Playback restarts only if the player reports a paused state.
            if (video_player.isPause()) {
                video_player.playerStart();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v == video_player) {
            return video_player.getGestureDetector().onTouchEvent(event);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            //点上面的
            video_player.sendCommand(WasuVideoPlayer.MSG_DELAYED_HIDE_BAR, 4000);
        }
        return video_player.getGestureDetector().onTouchEvent(event);
    }

    /**
     * Receives UI actions from the player view.
     */
    IWasuVideoPlayerListener myWasuVideoPlayerListener = new IWasuVideoPlayerListener() {

        @Override
        public void onBack(boolean isFull) {
            // Outside fullscreen, back stops playback and closes the screen; in fullscreen it
            // returns to portrait.
            if (!isFull) {
                video_player.stopPlayback();
                finish();
            } else {
                // 设置为竖屏
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                delayCleanScreenOrientation();
            }

        }

        @Override
        public void onEpisode() {
            // Nothing opens without a category. Category cid "37" opens the variety picker; any
            // other category opens the TV picker, selecting the current subset's related file name
            // or "".
            if (null != mCategoryType) {
                if ("37".equals(mCategoryType.cid)) {
                    mVarietyPopupWindow = new PlayerVarietySeriesPopWindow(WasuPlayerActivity.this,
                            mDetailVariety, mVarieyList, mRelatedListener, mSelectId, mAssetData.series);
                    mVarietyPopupWindow.showPopupWindow(video_player.getEpisodeButton());
                } else {
                    String selectId = CommonUtil2.getFileName(null != mDetailSubset ? mDetailSubset.related : "");
                    mTvPopupWindow = new PlayerTvSeriesPopWindow(WasuPlayerActivity.this,
                            mDetailSeries, mRelatedListener, selectId);
                    mTvPopupWindow.showPopupWindow(video_player.getEpisodeButton());
                }
            }
        }

        @Override
        public void onError() {
            ToastUtil.show(WasuPlayerActivity.this, "播放异常，请重新播放");
        }

        @Override
        public void onFullScreen(boolean isFull) {
            if (!isFull) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            // 横竖屏控制
            delayCleanScreenOrientation();
        }

        @Override
        public void onPlayNext() {
            //播放下一集
            if (null != mDetailFrag) {
                String videoId = getVideoIdStr();
                if (!TextUtils.isEmpty(videoId) && null != mDetailFrag && mDetailFrag instanceof WasuPlayerFragment) {
                    boolean hasNext = ((WasuPlayerFragment) mDetailFrag).nextRelated(videoId);
                    video_player.setHasNext(hasNext);
                }
                video_player.updatePlayNextUi();
            }
        }

        @Override
        public void onRelated() {
            //加载频道下的相关推荐
            if (null != mDetailFrag && mDetailFrag instanceof WasuPlayerFragment) {
                List<AssetItemBean> relatedlist = ((WasuPlayerFragment) mDetailFrag).getRelatedList();
                if (relatedlist != null) {
                    mPlayerRelatedPopWindow = new PlayerRelatedPopWindow(WasuPlayerActivity.this, null != mDetailSubset ? mDetailSubset.name : "",
                            mRelatedListener, relatedlist);
                    mPlayerRelatedPopWindow.showPopupWindow(video_player);
                }
            } else {
                ToastUtil.show(WasuPlayerActivity.this, "暂无相关信息");
            }
        }
    };

    /**
     * Dispatches on the request tag. getVarietyColumnList leads to getVarietySonArtList and then
     * getVarietySonArt; getFilmVideoInfo leads to getChildVideoInfo; getVideoInfo leads to
     * playback. Null results are ignored.
     */
    ChannelCallback myWasuDataListener = new ChannelCallback() {

        @Override
        public void getUrl(ResponseBody result, String tag) {
            if (null != result) {
                try {
                    if ("getVarietyColumnList".equals(tag)) {
                        JSONObject dataObject = new JSONObject(result.string());
                        mDetailVariety = new VarietyDO(dataObject);
                        // The sonlist URL is requested as given, without the vod prefix.
                        if (!TextUtils.isEmpty(mDetailVariety.sonlist)) {
                            mApiService.loadUrl(mDetailVariety.sonlist, "getVarietySonArtList", myWasuDataListener);
                        }
                    }

                    if ("getVarietySonArtList".equals(tag)) {
                        JSONArray result2 = getArray(result);
                        if (result2 != null) {
                            List<List<SonListDO>> list = new ArrayList<>();

                            // Every top-level entry becomes one group. A malformed entry still
                            // adds an empty group, so group positions match the JSON.
                            for (int i = 0; i < result2.length(); i++) {
                                List<SonListDO> dto = new ArrayList<>();
                                try {
                                    JSONArray item = result2.getJSONArray(i);
                                    if (item != null && item.length() > 0) {
                                        for (int j = 0; j < item.length(); j++) {
                                            JSONObject json = item.getJSONObject(j);
                                            SonListDO block = new SonListDO(json);
                                            dto.add(block);
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                list.add(dto);
                            }
                            getVarietySonArt(list);
                        }
                    }

                    if ("getFilmVideoInfo".equals(tag)) {
                        JSONObject dataObject = new JSONObject(result.string());
                        boolean isSeries = false;

                        // isSeries stays false when series is empty; otherwise it is true unless
                        // the text contains "更新".
                        if ((null != mAssetData) && !TextUtils.isEmpty(mAssetData.series)) {
                            isSeries = !mAssetData.series.contains("更新");
                        }

                        RDJJDO dto = new RDJJDO(dataObject, null, isSeries);
                        getChildVideoInfo(dto);
                    }

                    if ("getVideoInfo".equals(tag)) {
                        JSONObject dataObject = new JSONObject(result.string());
                        // Every video-info response is built as a series item and becomes the
                        // subset that is played.
                        RDJJDO dto = new RDJJDO(dataObject, null, true);
                        mDetailSubset = dto;
                        dealWithDetail();
                    }
                } catch (JSONException | IOException e) {
                    e.printStackTrace();
                }
            }
        }
    };
}
