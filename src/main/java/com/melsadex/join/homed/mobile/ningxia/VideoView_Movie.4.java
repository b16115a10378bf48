package com.melsadex.join.homed.mobile.ningxia;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.widget.MergeAdapter;

import com.google.gson.Gson;
import com.melsadex.join.homed.Config;
import com.melsadex.join.homed.entity.EventDetail;
import com.melsadex.join.homed.entity.MarkInfo;
import com.melsadex.join.homed.entity.SeriesInfoListObject;
import com.melsadex.join.homed.entity.VideoDetail;
import com.melsadex.join.homed.mobile.ningxia.font.Icon;
import com.melsadex.join.homed.mobile.ningxia.widget.AdImageSwitcher;
import com.melsadex.join.homed.mobile.ningxia.widget.ExpandCollapseAnimation;
import com.melsadex.join.homed.mobile.ningxia.widget.HFreeListView;
import com.melsadex.join.homed.mobile.ningxia.widget.MediaController;
import com.melsadex.join.homed.mobile.ningxia.widget.SeekPreviewHandler;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Movie playback screen.
 */
public class VideoView_Movie extends BasePageIndicatorActivity {
    public static String TAG = VideoView_Movie.class.getSimpleName();

    MediaController mMediaController;
    HFreeListView mListView;
    TextView mName;
    TextView favoriteTextView;
    TextView shareTextView;
    TextView downloadTextView;
    TextView homeseeTextView;
    TextView fullScrrenButton, pushScreenButton;
    TextView favoriteTextViewFullScreen, fullScrrenButtonOfPortalScreen;
    View controllerTopView, controllerBottom, commentPopview;
    TextView rateButton,epizodeButton;
    TextView up_icon;
    TextView adBack;
    ImageView ad_angle,ad_close;
    MergeAdapter mergeAdapter;
    ExpandCollapseAnimation mExpandCollapseAnim;
    ProgramAdapter recommendAdapter;
    SeriesInfoListObject mSeriesInfoData;

    int type = 2;
    private int orientation = 1;
    long offtime = 0;
    int breakPoint,playmode = 0;
    String video_id = null, series_id;
    VideoDetail mVideo = null;
    EventDetail mEvent = null;
    String playRate="normal", lastPlayRate;
    List<String> rateList = null;
    private MarkInfo markInfo;
    boolean isFavorite = false;
    AdImageSwitcher ad_pause_switcher;
    SharedPreferences preferences;

    boolean isFirstTimeShowFullscreen;
    private View remindView;
    private String playUrl;
    private enum STATE {
        movie,
        ad_before,
        ad_middle,
        ad_after
    };
    private TextView screenShotButton;
    STATE playState = STATE.movie;
    private boolean isAnimating = false;
    private void getMovieSeriesPlayInfo(final boolean useDefaultRate, final boolean jumpAd) {

        // A running ad player is torn down before the info request so that the ad and the movie
        // never play at the same time.
        if(playState != STATE.movie){
            destoryAdPlayer();
        }
        startLoading();
        String url = Config.SERVER_SLAVE + "media/video/get_info" + "?accesstoken=" + Config.access_token + "&videoid="
                + video_id + "&verifycode=" + Config.deviceid;
        JSONApiHelper.callJSONAPI(this, JSONApiHelper.CallbackType.NoCache, url, null, new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String content) {
                if (content != null) {
                    Gson gson = new Gson();
                    mVideo = gson.fromJson(content, VideoDetail.class);
                    if (mVideo != null && mVideo.getRet() == 0) {
                        // off_time from the server is taken only while offtime is still 0, so a
                        // resume position set earlier (for example by a rate change) is kept.
                        if (offtime == 0){
                            offtime = mVideo.getOff_time();
                        }
                        rateList = mVideo.getRate_list();
                        // With the default rate, the first entry of rate_list is used, and
                        // "normal" is kept only when the list is null or empty.
                        if(useDefaultRate){
                           playRate = "normal";
                            if(rateList != null && rateList.size() > 0){
                                playRate = rateList.get(0);
                            }
                        }else if(!TextUtils.isEmpty(lastPlayRate) && !playRate.equals(lastPlayRate)){
                            offtime = breakPoint;
                          lastPlayRate = "";
                        }
                        setRateButtonText();
                        if (mVideo.getMark_info() != null) {
                            String marks = mVideo.getMark_info();
                            // Cuts the first 9 characters of the mark string and wraps the rest as
                            // {"mark_list"...} so Gson can read it as a MarkInfo object; this only
                            // works if the field always starts with a 9-character prefix, and a
                            // shorter string throws StringIndexOutOfBoundsException.
                            marks = marks.substring(9);
                            marks = "\"mark_list\"" + marks;
                            marks = "{" + marks + "}";
                            Gson gsonMark = new Gson();
                            markInfo = gsonMark.fromJson(marks, MarkInfo.class);
                        }
                        isFavorite = mVideo.getIs_favourite() == 0 ? false : true;
                        if (isFavorite) {
                            favoriteTextViewFullScreen.setText(getResources().getString(R.string.icon_detail_favorite_selected));
                            favoriteTextViewFullScreen.setTextColor(getResources().getColor(Config.currentThemeColorId));
                        } else {
                            favoriteTextViewFullScreen.setText(getResources().getString(R.string.icon_detail_favorite_unselected));
                            favoriteTextViewFullScreen.setTextColor(Color.parseColor("#FFFFFF"));
                        }
                        initListView();
                        mMediaController.setTryWatch(false,0);
                        // Order of checks: a user who is not logged in gets reminder 1, an
                        // unpurchased title either starts a trial or gets a reminder, and only
                        // purchased titles can reach the ad path.
                        if (Config.islogin <= 0) {
                            showRemindFragment(1);
                        }else if(mVideo.getIs_purchased() == 0){
                            // A try_watch value of 0 allows a trial: playback restarts from 0 and
                            // the controller is limited to free_trial_time seconds. Any other
                            // value, including a missing key (default 1), shows a reminder instead
                            // of playing.
                            if(preferences.getInt("try_watch", 1)==0 ){
                                offtime = 0;
                                Toast.makeText(VideoView_Movie.this, "该片为付费电影，您可免费试看"+mVideo.getFree_trial_time()+"秒", 5000).show();
                                mMediaController.setTryWatch(true,mVideo.getFree_trial_time());
                                playMovieSeriesItem(mVideo.getDemand_url().get(0), mVideo.getPlay_token());
                            }
                            else{
                                if(Config.islogin <= 0) {
                                    showRemindFragment(1);
                                }else {
                                    showRemindFragment(3);
                                }
                            }
                        }else{
                            Log.d(TAG, "jump ad:"+jumpAd+"-ad_need:"+mVideo.getAd_needed()+"is_open:"+preferences.getInt("video_ad", 1));
                            // Pre-roll ads are fetched only when video_ad is on (default 1), the
                            // caller did not ask to skip ads, and the server marks the title with
                            // ad_needed == 1; otherwise demand_url[0] plays at once.
                            if(preferences.getInt("video_ad", 1) == 1 && !jumpAd && mVideo.getAd_needed() == 1){
                                Log.d(TAG, "start to getAdList");
                                getAdListByProgramId(false);
                            }else{
                                playMovieSeriesItem(mVideo.getDemand_url().get(0), mVideo.getPlay_token());
                            }
                        }
                    } else {
                        System.err.println("----getMovieSeriesPlayInfo,,,null");
                    }
                } else {
                    // A null response is treated as a load failure and shows reminder 4; a parsed
                    // response with ret != 0 is only logged and leaves the loading view on screen.
                    showRemindFragment(4);
                }
            }
        });
    }
    /**
     * Builds the demand play URL from the server URL plus session parameters. An empty url is
     * ignored, and playUrl keeps its old value.
     */
    private void playMovieSeriesItem(String url, String playtoken) {
        if (!TextUtils.isEmpty(url)) {
            Uri.Builder builder = Uri.parse(url).buildUpon();
            builder.appendQueryParameter("playtype", "demand");
            // playmode 0 requests progressive http; any other value requests hls.
            if(playmode == 0){
                builder.appendQueryParameter("protocol", "http");
            }else{
                builder.appendQueryParameter("protocol", "hls");
            }

            builder.appendQueryParameter("accesstoken", Config.access_token);
            builder.appendQueryParameter("programid", video_id);
            builder.appendQueryParameter("playtoken", playtoken);
            builder.appendQueryParameter("verifycode", "" + Config.deviceid);
            // The rate parameter is sent only for a rate other than "normal", so the server uses
            // its default stream in that case.
            if(!playRate.equals("normal")){
                builder.appendQueryParameter("rate", playRate);
            }
            playUrl = builder.build().toString();
            System.out.println("playurl:  " + url);
            checkNetWork(playUrl);
        }

    }
    /**
     * Rebuilds the detail list from a new MergeAdapter, so sections are never added twice. The
     * order in which the tool bar, detail, recommend header, recommendations and comments are
     * added here is the order they appear in the list.
     */
    private void initListView() {
        mergeAdapter = new MergeAdapter();
        showToolBar();
        getEventTVShow();

        if (type == 3)
            getEventDetail(video_id);
        else {
            getMovieDetail(video_id);
        }
        addHeader("推荐", 103, false);
        recommendAdapter = new ProgramAdapter(this, new ArrayList<>());
        mergeAdapter.addAdapter(recommendAdapter);
        getRecommend(video_id);
        showComments(video_id);
        mListView.setAdapter(mergeAdapter);
    }

    /**
     * Expands the comment pop view when up_icon has at least 50sp of visible height on screen, and
     * collapses it otherwise. Nothing is done while an animation is running, so the animations
     * never overlap.
     */
    private void checkCommentViewVisible() {
        if(up_icon!=null && mExpandCollapseAnim!=null && !isAnimating){
            Rect rect = new Rect();
            up_icon.getGlobalVisibleRect(rect);
            System.out.println("rect:"+rect.toString());
        // A rect.top of 0 is treated as off screen, because getGlobalVisibleRect leaves the rect
        // empty when the view is not visible.
        if(rect.top!=0 && (rect.bottom - rect.top) >= Config.sp2px(50)){
            if(commentPopview.getVisibility() != View.VISIBLE){
                mExpandCollapseAnim.setType(0);
                commentPopview.startAnimation(mExpandCollapseAnim);
            }

        }else{
            if(commentPopview.getVisibility() == View.VISIBLE){
                mExpandCollapseAnim.setType(1);
                commentPopview.startAnimation(mExpandCollapseAnim);
            }

        }
        }
    }

    private void showToolBar() {
        View hView = LayoutInflater.from(this).inflate(R.layout.block_details_buttons, mListView, false);
        favoriteTextView = (TextView) hView.findViewById(R.id.add_favorite);
        Icon.applyTypeface(favoriteTextView);
        favoriteTextView.setOnClickListener(buttonListener);
        shareTextView = (TextView) hView.findViewById(R.id.add_share);
        Icon.applyTypeface(shareTextView);
        shareTextView.setVisibility(View.GONE);
        shareTextView.setOnClickListener(buttonListener);
        downloadTextView = (TextView) hView.findViewById(R.id.add_download);
        Icon.applyTypeface(downloadTextView);
        downloadTextView.setVisibility(View.GONE);
        downloadTextView.setOnClickListener(buttonListener);
        homeseeTextView = (TextView) hView.findViewById(R.id.add_homedsee);
        Icon.applyTypeface(homeseeTextView);
        homeseeTextView.setVisibility(View.GONE);
        homeseeTextView.setOnClickListener(buttonListener);
        if (isFavorite) {
            favoriteTextView.setText(getResources().getString(R.string.icon_detail_favorite_selected));
            favoriteTextView.setTextColor(getResources().getColor(Config.currentThemeColorId));
        } else {
            favoriteTextView.setText(getResources().getString(R.string.icon_detail_favorite_unselected));
            favoriteTextView.setTextColor(Color.parseColor("#323232"));
        }
        if (type == 3) {
            // Event indexes of 8 or more characters get the readable episode index added after the
            // name; shorter ones show only the name. mEvent must be non-null when type is 3.
            if (mEvent.getEvent_idx().length() >= 8) {
                mName.setText(mEvent.getEvent_name() + "  " + mEvent.getPlayShowEvent_idx());
                ((TextView) hView.findViewById(R.id.add_name)).setText(mEvent.getEvent_name() + "  "
                        + mEvent.getPlayShowEvent_idx());
            } else {
                mName.setText(mEvent.getEvent_name());
                ((TextView) hView.findViewById(R.id.add_name)).setText(mEvent.getEvent_name());
            }
        } else {
            mName.setText(mVideo.getVideo_name());
            ((TextView) hView.findViewById(R.id.add_name)).setText(mVideo.getVideo_name());
        }
        mergeAdapter.addView(hView);
    }
    /**
     * 显示全屏播放
     */
    void showFullscreenPlayer(int screenOrientation) {
        // Nothing changes while the user is dragging the seek bar, so a drag is not cut off by a
        // layout change.
        if(!mMediaController.isDraging()){
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setRequestedOrientation(screenOrientation);
            orientation = screenOrientation;

            mListView.setVisibility(View.GONE);
            View videoWrap = (View) findViewById(R.id.video_wrap);
            ViewGroup.LayoutParams lp = videoWrap.getLayoutParams();
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            videoWrap.setLayoutParams(lp);
            mMediaController.setOrientation(MediaController.LANDSCAPE);

            ViewGroup.LayoutParams params = controllerBottom.getLayoutParams();
            params.height = getResources().getDimensionPixelSize(R.dimen.videoview_control_bottom_fullscreen);
            controllerBottom.setLayoutParams(params);
            if(playState == STATE.movie){
                mMediaController.hide();
                mMediaController.show();
                // When the remind view covers the video, the controller is kept up for 36000 ms so
                // the user can still leave full screen.
                if(remindView.getVisibility()  == View.VISIBLE){
                    mMediaController.show(36000);
                }
            }else{
                mMediaController.hide();
                adBack.setVisibility(View.VISIBLE);
            }

            fullScrrenButtonOfPortalScreen.setVisibility(View.GONE);
            fullScrrenButton.setVisibility(View.VISIBLE);
            pushScreenButton.setVisibility(View.VISIBLE);
            rateButton.setVisibility(View.VISIBLE);
            controllerTopView.setVisibility(View.VISIBLE);
            // The episode button is shown only if its tag was set to "1" beforehand; getTag() must
            // not be null here.
            if(epizodeButton.getTag().toString().equals("1")){
                epizodeButton.setVisibility(View.VISIBLE);
            }else {
                epizodeButton.setVisibility(View.GONE);
            }
            // The full-screen guide (fragment 9) is shown only once; the flag is written at once
            // with commit().
            isFirstTimeShowFullscreen = preferences.getBoolean("show_full_screen", true);
            if(isFirstTimeShowFullscreen){
                mMediaController.hide();
                this.switchFragment(9);
                preferences.edit().putBoolean("show_full_screen", false).commit();
            }

        }

    }

    /**
     * The fullscreen flag is cleared and the guide dialog is dismissed even while dragging or
     * locked. The rest of the portrait layout waits until the controller is neither dragging nor
     * locked.
     */
    void showPortraitPlayer() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        DialogFragment f0 = (DialogFragment) getSupportFragmentManager().findFragmentByTag("9");
        if(f0 != null){
            f0.dismiss();
            isFirstTimeShowFullscreen = false;
        }
        if(!mMediaController.isDraging() && !mMediaController.isLocking()){
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setRequestedOrientation(1);
            orientation = 1;

            mMediaController.setOrientation(MediaController.PORTRAIT);
            mListView.setVisibility(View.VISIBLE);
            View videoWrap = (View) findViewById(R.id.video_wrap);
            ViewGroup.LayoutParams lp = videoWrap.getLayoutParams();
            lp.height = getResources().getDimensionPixelSize(R.dimen.frag_sub_program_list_video_height);
            videoWrap.setLayoutParams(lp);


            ViewGroup.LayoutParams params = controllerBottom.getLayoutParams();
            params.height = getResources().getDimensionPixelSize(R.dimen.videoview_control_bottom);
            controllerBottom.setLayoutParams(params);
            if(playState == STATE.movie){
                mMediaController.hide();
                mMediaController.show();
            }else{
                mMediaController.hide();
                adBack.setVisibility(View.GONE);
            }
            // Every visible DialogFragment is dismissed on return to portrait, because dialogs
            // opened in full screen do not fit the portrait layout.
            if(getSupportFragmentManager().getFragments() != null){
                int size = getSupportFragmentManager().getFragments().size();
                System.out.println("DialogFragmentsize:"+size);
                for(int count=0;count<size;count++){
                    Fragment fragment = getSupportFragmentManager().getFragments().get(count);
                    if(fragment != null && fragment instanceof  DialogFragment){
                        DialogFragment f = (DialogFragment) fragment;
                        if(f != null && f.isVisible()){
                            f.dismiss();
                            System.out.println("count:"+count+"   tag:"+f.getTag());
                        }
                    }
                }
            }
            fullScrrenButtonOfPortalScreen.setVisibility(View.VISIBLE);
            pushScreenButton.setVisibility(View.GONE);
            fullScrrenButton.setVisibility(View.GONE);
            rateButton.setVisibility(View.GONE);
            controllerTopView.setVisibility(View.GONE);
            screenShotButton.setVisibility(View.GONE);
            // The pause ad and its close and corner icons are hidden together, so none of them is
            // left showing alone in portrait.
            if(ad_pause_switcher.getVisibility() == View.VISIBLE){
                ad_pause_switcher.setVisibility(View.GONE);
                ad_close.setVisibility(View.GONE);
                ad_angle.setVisibility(View.GONE);

            }
        }

    }
    /**
     * 显示加载提示
     */
    private void startLoading() {
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.remind_fragmentholder);
        remindView.setVisibility(View.VISIBLE);
        mMediaController.hide();
        PlayLoadingFragment fragment = null;
        // An existing PlayLoadingFragment is reused. commitAllowingStateLoss lets this run from
        // network callbacks after the state has been saved.
        if(f != null && f instanceof PlayLoadingFragment){
            fragment = (PlayLoadingFragment) f;
        }else{
            fragment = new PlayLoadingFragment();
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.remind_fragmentholder, fragment).commitAllowingStateLoss();
    }

    /**
     * 隐藏加载提示
     */
    private void stopLoading() {
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.remind_fragmentholder);
        if(f != null && f instanceof PlayLoadingFragment){
            if(remindView.getVisibility() == View.VISIBLE){
                // The transaction is created but never committed, so the fragment stays attached;
                // only the holder view is hidden.
                getSupportFragmentManager().beginTransaction().remove(f);
                remindView.setVisibility(View.INVISIBLE);
                mMediaController.hide();
            }
        }
    }
    void getEventDetail(String id) {
        addHeader("剧情和剧照", 102, true);
        // The header is added before this check, so the section title is shown even when there is
        // no event data.
        if (TextUtils.isEmpty(id) || mEvent == null)
            return;
        View info = LayoutInflater.from(this).inflate(R.layout.block_details_info, mListView, false);
        final TextView textview = (TextView) info.findViewById(R.id.video_content);
        final TextView drop = (TextView) info.findViewById(R.id.drop_icon);
        Icon.applyTypeface(drop);
        textview.setTag("1");
        String text = mEvent.getDesc().trim().replace("　　", "");
        if (TextUtils.isEmpty(text))
            textview.setText("剧情： 暂无");
        else
            textview.setText("剧情： " + text);
        // The line count is known only after layout, so the collapse setup is posted to run after
        // the text view has been laid out.
        textview.post(new Runnable() {

            @Override
            public void run() {
                final int lines = textview.getLineCount();
                View.OnClickListener linelistener = new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (textview.getTag().equals("1")) {
                            textview.setMaxLines(lines);
                            drop.setText(R.string.icon_up);
                            textview.setTag("2");
                        } else {
                            textview.setMaxLines(4);
                            drop.setText(R.string.icon_down);
                            textview.setTag("1");
                        }
                    }
                };
                // Text with 4 or more lines starts collapsed to 4 lines. Tag "1" means collapsed
                // and "2" means expanded, and a tap switches between them.
                if (lines >= 4) {
                    textview.setMaxLines(4);
                    drop.setVisibility(View.VISIBLE);
                    textview.setOnClickListener(linelistener);
                    drop.setOnClickListener(linelistener);
                } else
                    drop.setVisibility(View.GONE);

            }
        });

        ViewPager mViewpage = (ViewPager) info.findViewById(R.id.pager);
        mViewpage.setAdapter(new PosterAdapter(getPosterData(8)));
        mergeAdapter.addView(info);

    }
    /**
     * Returns num preview frame URLs taken at 5%, 6%, ... of the duration. For example, a 6000 s
     * video gives tt = 60, so 8 frames fall at 300, 360, ..., 720 s. A num above 95 gives points
     * past the end. Missing data gives an empty list, never null.
     */
    List<String> getPosterData(int num) {
        List<String> list = null;
        if (type == 3 && mEvent == null || type != 3 && mVideo == null) {
            return new ArrayList<String>();
        }
        list = new ArrayList<String>();

        double tt;
        String iFrameUrl;
        if (type == 3) {
            tt = 1.0 * (mEvent.getEnd_time() - mEvent.getStart_time()) / 100;
            iFrameUrl = mEvent.getIframe_url();
            for (int a = 0; a < num; a++) {
                // Event frames use absolute epoch seconds, placed in a date-formatted folder: the
                // start time plus the offset, converted to milliseconds for Date.
                long time = (long) (mEvent.getStart_time() + (a + 5) * tt);
                list.add(iFrameUrl + SeekPreviewHandler.FMT_FOLDER.format(new Date(time * 1000)) + "/" + time + ".jpg");
            }
        } else {
            tt = 1.0 * mVideo.getDuration() / 100;
            iFrameUrl = mVideo.getIframe_url();
            for (int a = 0; a < num; a++) {
                list.add(iFrameUrl + (long) ((a + 5) * tt) + ".jpg");
            }
        }
        if (list.size() <= 0)
            list = new ArrayList<String>();
        return list;
    }
    private View addHeader(String name, final int label, boolean showmore) {
        View hView = LayoutInflater.from(this).inflate(R.layout.home_header, mListView, false);
        ((TextView) hView.findViewById(R.id.name)).setText(name);
        // Labels 0, 103 and 104 never show the "more" link; showmore == false also hides it for
        // every label.
        if (label == 0 || label == 103 || label == 104) {
            ((TextView) hView.findViewById(R.id.more)).setVisibility(View.GONE);
        } else {
            ((TextView) hView.findViewById(R.id.more)).setText(R.string.more_1);
        }
        if (!showmore)
            hView.findViewById(R.id.more).setVisibility(View.GONE);
        hView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only labels 101 (series list, type 109) and 102 (60 poster frames, type 107)
                // open another page. A tap on any other header does nothing.
                if (label == 101) {
                    // 获取更多数据

                    Intent intent = new Intent(VideoView_Movie.this, MyHomeActivity.class);
                    intent.putExtra("type", 109);
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", type);
                    bundle.putString("video_id", video_id);
                    bundle.putString("series_id", series_id);
                    bundle.putSerializable("seriesData", mSeriesInfoData);
                    intent.putExtra("datas", bundle);
                    startActivity(intent);
                }
                if (label == 102) {
                    // 显示全部剧情 海报
                    Intent intent = new Intent(VideoView_Movie.this, MyHomeActivity.class);
                    intent.putExtra("type", 107);
                    Bundle bundle = new Bundle();
                    bundle.putStringArrayList("urls", (ArrayList<String>) getPosterData(60));
                    intent.putExtra("datas", bundle);
                    startActivity(intent);

                }

            }
        });
        mergeAdapter.addView(hView);
        return hView;
    }
}
