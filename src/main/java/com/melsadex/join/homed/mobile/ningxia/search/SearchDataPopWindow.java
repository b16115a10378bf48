/*
 * A bottom-sheet popup that lists a series' episodes in one of several modes. The mode comes from
 * the constructor's type code: it picks the layout, then either initRemoteUI or initUI wires the
 * views, and getSeriesInfo picks the list adapter. The three remote modes pass a picked video id
 * to the RemoteClickListener and close the window. Local viewing starts VideoView_Movie. The two
 * download modes queue episodes at the chosen rate, and while queuing they animate a numbered
 * badge into the download counter. All inner adapters share the outer fields currentRate,
 * selectedMap, more_count and the static isPopup flag.
 */
package com.melsadex.join.homed.mobile.ningxia.search;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melsadex.android.net.imgcache.SharedImageFetcher;
import cn.melsadex.android.util.LogUtils;
import cn.melsadex.android.widget.BucketListAdapter;

import com.melsadex.join.homed.Config;
import com.melsadex.join.homed.entity.SeriesInfoListObject;
import com.melsadex.join.homed.font.Icon;
import com.melsadex.join.homed.mobile.ningxia.DownloadTask;
import com.melsadex.join.homed.mobile.ningxia.MyHomeActivity;
import com.melsadex.join.homed.mobile.ningxia.R;
import com.melsadex.join.homed.mobile.ningxia.VideoView_Movie;
import com.melsadex.join.homed.mobile.ningxia.account.RemoteResultFragment_2;
import com.melsadex.join.homed.offline.DownloadTaskManager;
import com.melsadex.join.homed.offline.LocalDownloadManager;
import com.melsadex.join.homed.utils.IconUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fields are filled by the constructors and by initUI, so the adapters only read them after setup
 * has run.
 */
public class SearchDataPopWindow extends PopupWindow{

    /**
     * Its video list is the data every adapter shows; poster URLs and provider id are also read
     * from it.
     */
    SeriesInfoListObject mSeriresInfoData;
    View mContentView;
    /**
     * Rate keys offered for download, checked against RATE_STRING keys; null or empty means only
     * "normal".
     */
    List<String> rateList;
    Activity mActivity;
    RemoteResultFragment_2.RemoteClickListener remoteClickListener;
    RelativeLayout layout;//动画效果需要用到的
    /**
     * Type codes for the constructors' type argument, which is stored in downloadType. Codes 4, 5
     * and 8 go with the rate constructor; codes 6, 7 and 9 go with the listener constructor.
     */
    public final static int DOWNLOAD_TELEPLAY=4;
    public final static int SHOW_MORE_VARIETY=5;
    public final static int REMOTE_DEMAND=6;
    public final static int REMOTE_MORE_VARIETY=7;
    public final static int DOWNLOAD_VERITY=8;
    public final static int REMOTE_DEMAND_VARIETY=9;
    ListView mListView;
    TextView more_count,icon_back,rate_icon,rate_text,pop_title;
    VarietyWatchAdapter mVarietyWatchAdapter;
    VarietyDemandAdapter mVarietyDemandAdapter;
    View linear_rate;
    /**
     * The two lists line up by index, so a key's index in RATE_STRING gives its label in
     * RATE_STRING_SHOW. For example, "hd" is at index 2, which maps to the third label. A key not
     * in RATE_STRING gives index -1, and get(-1) throws IndexOutOfBoundsException.
     */
    public final static List<String> RATE_STRING= Arrays.asList("normal","shd","hd","sd","ld");
    public final static List<String> RATE_STRING_SHOW= Arrays.asList("原画","超清","高清","标清","流畅");
    /**
     * Static, so it is shared by every instance. It is set true in both constructors and cleared
     * by the back button and by each item click that closes the window.
     */
    private static boolean isPopup=false;
    /**
     * Maps each video id to whether it was queued in this window. getSeriesInfo seeds it with
     * false for every item so the download adapters can unbox the value without hitting null.
     */
    private Map<String, Boolean> selectedMap = new HashMap<>();
    private int selectCount=0;
    /**
     * currentRate must end up as a RATE_STRING key before any label lookup. series_id is only
     * forwarded to the player intent.
     */
    String currentRate,series_id;
    /**
     * The initial 2 is always overwritten, because both constructors assign the type.
     */
    int downloadType=2;
    public static boolean isPopup() {
        return isPopup;
    }
    /**
     * Remote-control constructor. Only REMOTE_DEMAND, REMOTE_MORE_VARIETY and
     * REMOTE_DEMAND_VARIETY inflate and set up a layout; any other code leaves mContentView unset
     * and skips all setup.
     */
    public SearchDataPopWindow(Activity activity,SeriesInfoListObject mSeriresInfoData,int type, RemoteResultFragment_2.RemoteClickListener listener) {
        mActivity=activity;
        this.mSeriresInfoData=mSeriresInfoData;
        remoteClickListener=listener;
        downloadType=type;
        isPopup=true;
        LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // REMOTE_DEMAND and REMOTE_DEMAND_VARIETY share the download layout but strip it down in
        // initRemoteUI. REMOTE_MORE_VARIETY goes through initUI, which falls straight to
        // getSeriesInfo and the VarietyDemandAdapter.
        if(downloadType == REMOTE_DEMAND){
            mContentView = inflater.inflate(R.layout.popwindow_download_searchresult_portal, null);
            setAnim();
            initRemoteUI();
        }else if(downloadType == REMOTE_MORE_VARIETY){
            mContentView = inflater.inflate(R.layout.popwindow_more_variety_portal, null);
            setAnim();
            initUI();
        }else if(downloadType == REMOTE_DEMAND_VARIETY){
            mContentView = inflater.inflate(R.layout.popwindow_download_searchresult_portal, null);
            setAnim();
            initRemoteUI();
        }
    }

    /**
     * Rate-aware constructor for local viewing and downloads. Unlike the other constructor, it
     * calls setAnim and initUI whatever the type, so it expects one of DOWNLOAD_TELEPLAY,
     * SHOW_MORE_VARIETY or DOWNLOAD_VERITY.
     */
    public SearchDataPopWindow(Activity activity,  List<String> rate, String currentRate,  int downloadType,SeriesInfoListObject mSeriresInfoData,String series_id) {
        mActivity=activity;
        rateList=rate;
        this.currentRate=currentRate;
        this.downloadType=downloadType;
        this.mSeriresInfoData=mSeriresInfoData;
        this.series_id=series_id;
        isPopup=true;
        LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if(downloadType == DOWNLOAD_TELEPLAY){
            mContentView = inflater.inflate(R.layout.popwindow_download_searchresult_portal, null);
        }else if(downloadType == SHOW_MORE_VARIETY){
            mContentView = inflater.inflate(R.layout.popwindow_more_variety_portal, null);
        }else if(downloadType == DOWNLOAD_VERITY){
            mContentView = inflater.inflate(R.layout.popwindow_download_searchresult_portal, null);
        }
        setAnim();
        initUI();
    }
    /**
     * Must run after mContentView is inflated, because setContentView takes it. The window fills
     * the screen, takes focus, and slides in with the AnimBottom style.
     */
    private void setAnim(){
        setContentView(mContentView);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        setOutsideTouchable(true);
        // A background drawable is set alongside setOutsideTouchable because a PopupWindow without
        // a background does not react to outside touches on older Android releases.
        setBackgroundDrawable(new BitmapDrawable());
        setFocusable(true);
        setAnimationStyle(R.style.AnimBottom);
    }
    /**
     * Reuses the download layout for picking an episode. It hides the summary row and the rate
     * icon, and centres rate_text in its parent so it serves as a title.
     */
    private void initRemoteUI(){
        icon_back = (TextView) mContentView.findViewById(R.id.back);
        icon_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                isPopup=false;
            }
        });
        Icon.applyTypeface(icon_back);
        mListView = (ListView) mContentView.findViewById(R.id.listview);
        LinearLayout layout = (LinearLayout) mContentView.findViewById(R.id.layout);
        layout.setVisibility(View.GONE);
        TextView rate_icon = (TextView) mContentView.findViewById(R.id.rate_icon);
        rate_icon.setVisibility(View.GONE);
        // The rule centres rate_text; these params replace its layout params at the end of the
        // method.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        rate_text = (TextView) mContentView.findViewById(R.id.rate_text);
        List<SeriesInfoListObject.SeriesInfoListItem> mList = mSeriresInfoData.getVideo_list();
        // REMOTE_DEMAND shows a fixed prompt and episode numbers in a grid-style RemoteAdapter.
        // REMOTE_DEMAND_VARIETY shows the series name and a one-per-row list of names.
        if(downloadType!=REMOTE_DEMAND_VARIETY){
            rate_text.setText("选择要播放的剧集");
            mListView.setAdapter(new RemoteAdapter(mActivity,0,mList));
        }else{
            rate_text.setText(mSeriresInfoData.getSeries_name());
            mListView.setAdapter(new RemoteVerityAdapter(mActivity,0,mList));
        }

        rate_text.setLayoutParams(params);
    }
    /**
     * Shared setup for the back button and, in the download modes, the rate controls and counter.
     * It always ends in getSeriesInfo, which installs the adapter.
     */
    private void initUI(){
        icon_back = (TextView) mContentView.findViewById(R.id.back);
        icon_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                isPopup=false;
            }
        });
        Icon.applyTypeface(icon_back);
        mListView = (ListView) mContentView.findViewById(R.id.listview);
        // Download modes only: the rate views, more_count and the summary row exist in
        // popwindow_download_searchresult_portal.
        if(downloadType == DOWNLOAD_TELEPLAY ||downloadType==DOWNLOAD_VERITY){
            rate_icon = (TextView) mContentView.findViewById(R.id.rate_icon);
            rate_text = (TextView) mContentView.findViewById(R.id.rate_text);
            Icon.applyTypeface(rate_icon);
            more_count=(TextView)mContentView.findViewById(R.id.more_count);
            // Must run before any click, because the download adapters parse more_count's text as
            // an integer.
            updateDownloadCountButton();
            linear_rate=mContentView.findViewById(R.id.linear_rate);
            final TextView shd = (TextView) mContentView.findViewById(R.id.shd);
            final TextView hd = (TextView) mContentView.findViewById(R.id.hd);
            final TextView sd = (TextView) mContentView.findViewById(R.id.sd);
            final TextView ld = (TextView) mContentView.findViewById(R.id.ld);
            shd.setOnClickListener(rateSelectListenner);
            hd.setOnClickListener(rateSelectListenner);
            sd.setOnClickListener(rateSelectListenner);
            ld.setOnClickListener(rateSelectListenner);
            // setRate only stores a rate while currentRate is still null, so a rate passed in by
            // the caller is kept, and otherwise the first available key in shd, hd, sd, ld order
            // wins. Example: rateList [sd, ld], currentRate null gives currentRate "sd", and the
            // later calls for "ld" and "normal" change nothing.
            if(rateList!=null && rateList.size()>0){
                if(rateList.contains("shd")){
                    shd.setVisibility(View.VISIBLE);
                    setRate("shd");
                }
                if(rateList.contains("hd")){
                    hd.setVisibility(View.VISIBLE);
                    setRate("hd");
                }
                if(rateList.contains("sd")){
                    sd.setVisibility(View.VISIBLE);
                    setRate("sd");
                }
                if(rateList.contains("ld")){
                    ld.setVisibility(View.VISIBLE);
                    setRate("ld");
                }
                // none of the four, e.g. only the original rate: "normal"
                setRate("normal");

            }else{
                LogUtils.e("------setRate");
                rateList=new ArrayList<>();
                rateList.add("normal");
                setRate("normal");
            }
            // The picker icon only appears when there is more than one rate to choose from. The
            // fallback list built above has a single entry, so that case hides the icon.
            if(rateList!=null && rateList.size()>1){
                rate_icon.setVisibility(View.VISIBLE);
                rate_icon.setOnClickListener(rateListenner);
            }else{
                rate_icon.setVisibility(View.GONE);
            }
            LogUtils.e("----------currentRate:"+currentRate);
            // This prefixed label is replaced by getSeriesInfo, which sets the bare rate name for
            // both download modes.
            rate_text.setText("当前清晰度："+RATE_STRING_SHOW.get(RATE_STRING.indexOf(currentRate)));
            TextView more_text=(TextView) mContentView.findViewById(R.id.more_text);
            more_text.setOnClickListener(listenner);
            more_count.setOnClickListener(listenner);
            mContentView.findViewById(R.id.layout).setOnClickListener(listenner);
        }else if(downloadType == SHOW_MORE_VARIETY){
            pop_title=(TextView)mContentView.findViewById(R.id.pop_title);
            pop_title.setText("全部选集");
        }
        // Runs last, so the rate fields and more_count are already set when the adapters are
        // built.
        getSeriesInfo();
    }
    /**
     * First non-null call wins; later calls are ignored once currentRate holds a value.
     */
    private void setRate(String rate){
        if(currentRate==null)currentRate=rate;

    }
    /**
     * Chooses the adapter for the current mode. The two download branches also reset the selection
     * state and refresh the rate row.
     */
    private void getSeriesInfo(){
        List<SeriesInfoListObject.SeriesInfoListItem> mList=mSeriresInfoData.getVideo_list();
        // Seeds selectedMap from the same list the adapter shows. This is what keeps
        // selectedMap.get in the download adapters non-null. If two items share a video id, they
        // share one entry.
        if(downloadType == DOWNLOAD_TELEPLAY){
            for(SeriesInfoListObject.SeriesInfoListItem item:mList){
                selectedMap.put(item.getVideo_id(),false);
            }
            selectCount=0;
            // currentRate is already a RATE_STRING key here, because initUI ran setRate first.
            rate_text.setText(RATE_STRING_SHOW.get(RATE_STRING.indexOf(currentRate)));
            rate_text.setVisibility(View.VISIBLE);
            if(rateList!=null && rateList.size()>1){
                rate_icon.setVisibility(View.VISIBLE);
                rate_icon.setOnClickListener(rateListenner);
            }else{
                rate_icon.setVisibility(View.GONE);
            }
            mContentView.findViewById(R.id.layout).setVisibility(View.VISIBLE);
            mContentView.findViewById(R.id.select_text).setVisibility(View.GONE);
            mListView.setAdapter(new DownloadTelePlayAdapter(mActivity, mSeriresInfoData.getVideo_list()));
        }else if(downloadType == SHOW_MORE_VARIETY){
            mListView.setAdapter(mVarietyWatchAdapter=new VarietyWatchAdapter(mActivity,mList));
        }else if(downloadType == REMOTE_MORE_VARIETY){
            LogUtils.e("------------video_list.size:"+mSeriresInfoData.getVideo_list().size());
            mListView.setAdapter(mVarietyDemandAdapter=new VarietyDemandAdapter(mActivity,mSeriresInfoData.getVideo_list()));
        }else if(downloadType ==  DOWNLOAD_VERITY){
            for(SeriesInfoListObject.SeriesInfoListItem item:mList){
                selectedMap.put(item.getVideo_id(),false);
            }
            selectCount=0;
            rate_text.setText(RATE_STRING_SHOW.get(RATE_STRING.indexOf(currentRate)));
            rate_text.setVisibility(View.VISIBLE);
            if(rateList!=null && rateList.size()>1){
                rate_icon.setVisibility(View.VISIBLE);
                rate_icon.setOnClickListener(rateListenner);
            }else{
                rate_icon.setVisibility(View.GONE);
            }
            mContentView.findViewById(R.id.layout).setVisibility(View.VISIBLE);
            mContentView.findViewById(R.id.select_text).setVisibility(View.GONE);
            mListView.setAdapter(new DownloadVerifyAdapter(mActivity, mSeriresInfoData.getVideo_list()));
        }

    }
    /**
     * Toggles the rate picker panel; it is attached only when more than one rate exists.
     */
    View.OnClickListener rateListenner = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (linear_rate.getVisibility() == View.VISIBLE) {
                linear_rate.setVisibility(View.GONE);
            } else {
                linear_rate.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Opens MyHomeActivity on its offline-list fragment. It is attached to the counter, its label
     * and the summary row, and leaves this popup open.
     */
    View.OnClickListener listenner = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(mActivity, MyHomeActivity.class);
            intent.putExtra("type", MyHomeActivity.Fragment_OfflineList);
            mActivity.startActivity(intent);
        }
    };
    /**
     * Each rate view's tag must be a RATE_STRING key. A tap on the current rate leaves it
     * unchanged.
     */
    View.OnClickListener rateSelectListenner =new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if(currentRate.equals(v.getTag().toString())){
                return;
            }
            currentRate=v.getTag().toString();
            rate_text.setText(RATE_STRING_SHOW.get(RATE_STRING.indexOf(currentRate)));
        }
    };
    /**
     * Plays the add-to-downloads effect: a bordered badge holding the episode number flies from
     * the tapped row to the counter while fading and shrinking. All coordinates are made relative
     * to the parent RelativeLayout, because the badge is added to that layout and moved with
     * translations.
     */
    @SuppressLint("NewApi")
    private void addToCount(View view, SeriesInfoListObject.SeriesInfoListItem currentElement) {
        layout = (RelativeLayout) mContentView.findViewById(R.id.parent);

        // Window positions of the parent, the row and the counter are subtracted so the path lies
        // in the parent's space.
        int[] parentLoc = new int[2];

        layout.getLocationInWindow(parentLoc);

        // 获取被点击条目在界面中的位置
        int[] startLoc = new int[2];

        view.getLocationInWindow(startLoc);

        // 获取下载数量角标的位置
        int[] endLoc = new int[2];
        more_count.getLocationInWindow(endLoc);

        // 初始动画的起点坐标
        float startX = startLoc[0] - parentLoc[0] + view.getWidth() / 2;
        // Start is the row's centre. Example: parent at (0,100) and row at (40,500) with size
        // 200x80 give start (140,440).
        float startY = startLoc[1] - parentLoc[1] + view.getHeight() / 2;

        // 动画的终点坐标
        float toX = endLoc[0] - parentLoc[0] + more_count.getWidth() / 3;
        // The end point is a third of the way across the counter's left edge, at its top.
        float toY = endLoc[1] - parentLoc[1];

        // Temporary badge view; it is removed when the movement animation ends.
        final TextView text = new TextView(mActivity);
        text.setText(currentElement.getSeries_idx());

        GradientDrawable normor=getDrawable(0,Color.WHITE,3,mActivity.getResources().getColor(R.color.app_line_color));
        text.setBackground(normor);
        text.setGravity(Gravity.CENTER);
        text.setTextSize(16);
        text.setPadding(20, 20, 20, 20);
        text.setTextColor(Color.BLACK);
        // The fixed 180x180 pixel size with no position rules puts the badge at the parent's
        // top-left, so the translations below act as absolute positions in the parent.
        final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(180, 180);
        layout.addView(text, params);


        // draw path
        Path path = new Path();
        // The control point equals the start point, so the quadratic curve runs as a straight
        // segment from start to end.
        path.moveTo(startX, startY);
        // 使用二次曲线
        path.quadTo(startX, startY, toX, toY);
        // The animator runs over the path's length, and each frame maps the current distance back
        // to an (x, y) point through getPosTan.
        final PathMeasure mPathMeasure = new PathMeasure(path, false);
        // A linear interpolator over 500 ms makes the badge move at constant speed along the path.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, mPathMeasure.getLength());
        valueAnimator.setDuration(500);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                // The animated value is a distance along the path, ranging from 0 to its full
                // length.
                float value = (Float) animation.getAnimatedValue();

                // 获取当前点坐标封装到mCurrentPosition
                mPathMeasure.getPosTan(value, mCurrentPosition, null);

                // 移动的文字的坐标设置为该点坐标
                text.setTranslationX(mCurrentPosition[0]);
                // Translation moves the badge's top-left corner to the point, so the badge trails
                // down and right of the path by its own size.
                text.setTranslationY(mCurrentPosition[1]);
            }

        });
        // Runs alongside the 600 ms fade, which outlasts the 500 ms movement. The badge is removed
        // once the movement ends.
        valueAnimator.start();
        // 文字在平移的同时渐隐缩小
        rotateyAnimRun(text);

        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Removing the badge keeps repeated taps from piling views into the parent layout.
                layout.removeView(text);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });
    }
    /**
     * Drives one value from 1 to 0 over 600 ms and copies it into alpha and both scales on each
     * frame. The listener does the visible work: for example, a value of 0.5 gives half opacity at
     * half size.
     */
    public void rotateyAnimRun(final View view) {
        ObjectAnimator anim = ObjectAnimator.ofFloat(view, "lucw", 1f, 0.0f).setDuration(600);
        anim.start();
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float cVal = (Float) animation.getAnimatedValue();
                view.setAlpha(cVal);
                view.setScaleX(cVal);
                view.setScaleY(cVal);
            }
        });
    }
    /**
     * One scratch point shared by every frame of the movement animation and overwritten by
     * getPosTan each time.
     */
    final float[] mCurrentPosition = new float[2];
    /**
     * The first argument is used as the corner radius, not as an alpha. addToCount passes 0 for
     * square corners with a 3-pixel border.
     */
    private GradientDrawable getDrawable(int alpha,int color,int strokeWidth,int strokeColor) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(alpha);
        gradientDrawable.setColor(color);
        gradientDrawable.setStroke(strokeWidth,strokeColor);//设置描边
        return gradientDrawable;
    }
    /**
     * Counts tasks whose status is not 2, skipping null entries. Example: statuses [2, 0, 1] give
     * "2". The counter is written as plain digits so click handlers can parse and increment it.
     */
    private void updateDownloadCountButton() {
        List<DownloadTask> currentTasks = DownloadTaskManager.getInstance().getAllTasks();
        int count = 0;
        for (DownloadTask task: currentTasks) {
            if (task != null && task.status != 2)
                count++;
        }

        more_count.setText(count+"");
    }

    /**
     * Episode-number grid for remote play. The video id is stored as each cell's tag so a single
     * shared click handler can read it back.
     */
    private class RemoteAdapter extends BucketListAdapter<SeriesInfoListObject.SeriesInfoListItem> implements View.OnClickListener {

        /**
         * The resource argument is ignored; the 5 is passed on to BucketListAdapter.
         */
        public RemoteAdapter(Activity context, int resource, List<SeriesInfoListObject.SeriesInfoListItem> mList) {
            super(context, 5);
            setItems(mList);
        }

        public void setList(List<SeriesInfoListObject.SeriesInfoListItem> items) {
            setItems(items);
            notifyDataSetChanged();
        }

        @Override
        protected View getBucketElement(final View convertView, final int position,
                                        final SeriesInfoListObject.SeriesInfoListItem currentElement, ViewGroup parent) {

            View view = convertView;
            if (view == null) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_lookback_download_new, parent, false);
            }
            TextView epizode = (TextView) view.findViewById(R.id.epizode);
            TextView icon = (TextView) view.findViewById(R.id.icon);
            icon.setVisibility(View.GONE);
            epizode.setText(currentElement.getSeries_idx());
            view.setOnClickListener(this);
            // The tag is refreshed on every bind, because recycled cells carry the previous item's
            // id.
            view.setTag(currentElement.getVideo_id());
            return view;
        }

        /**
         * Passes the tagged id to the listener and then closes the window. Cells without a tag are
         * ignored.
         */
        @Override
        public void onClick(View v) {
            String video_id = (String) v.getTag();
            if (video_id != null) {
                remoteClickListener.onRemoteClick(video_id);
                dismiss();
                isPopup=false;
            }
        }
    }
    /**
     * Numbered grid for downloading episodes. A cell shows the download glyph when a task already
     * exists for that video or it was queued in this window, and tapping a cell with no task
     * queues it at currentRate.
     */
    class DownloadTelePlayAdapter extends BucketListAdapter<SeriesInfoListObject.SeriesInfoListItem> {

        public DownloadTelePlayAdapter(Activity ctx,List<SeriesInfoListObject.SeriesInfoListItem> items) {
            super(ctx, 5);
            setItems(items);
        }

        public void setList(List<SeriesInfoListObject.SeriesInfoListItem> items) {
            setItems(items);
            notifyDataSetChanged();
        }


        @Override
        protected View getBucketElement(final View convertView, final int position,
                                        final SeriesInfoListObject.SeriesInfoListItem currentElement, ViewGroup parent) {

            View view = convertView;
            if (view == null) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_lookback_download_new, parent, false);
            }
            view.setClickable(false);
            final TextView epizode = (TextView) view.findViewById(R.id.epizode);
            final TextView icon = (TextView) view.findViewById(R.id.icon);
            Icon.applyTypeface(icon);
            epizode.setText(currentElement.getSeries_idx());
            // Video ids must be numeric strings, since Long.parseLong throws NumberFormatException
            // otherwise. The task is looked up at bind time and captured for the click handler.
            DownloadTask task = DownloadTaskManager.getInstance().getTaskBy(Long.parseLong(currentElement.getVideo_id()));
            if (task == null) {
                view.setClickable(true);
                icon.setVisibility(View.GONE);
            } else if (task.status == 2) {
                icon.setVisibility(View.VISIBLE);
                icon.setText(mActivity.getResources().getString(R.string.icon_download));
                icon.setTextColor(mActivity.getResources().getColor(Config.currentThemeColorId));
            } else {
                icon.setVisibility(View.VISIBLE);
                icon.setText(mActivity.getResources().getString(R.string.icon_download));
                icon.setTextColor(mActivity.getResources().getColor(Config.currentThemeColorId));
            }

            // Relies on getSeriesInfo having put every id into selectedMap; a missing key would
            // unbox null and throw.
            final boolean isSelected = selectedMap.get(currentElement.getVideo_id());
            if (isSelected) {
                icon.setVisibility(View.VISIBLE);
                icon.setText(mActivity.getResources().getString(R.string.icon_download));
                icon.setTextColor(mActivity.getResources().getColor(Config.currentThemeColorId));
            }
            // Final copies so the click listener can use the task and row seen at this bind.
            final DownloadTask task2 = task;
            final View view2 = view;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A task that existed when the row was bound blocks another request from this
                    // cell.
                    if (task2 != null) return;
                    // Type 3 requests a series download and any other type a movie download, both
                    // at the rate picked in the popup.
                    if (downloadType == 3) {
                        LocalDownloadManager.getInstance().downloadSeries(currentElement.getVideo_id(),currentRate);
                    } else {
                        LocalDownloadManager.getInstance().downloadMovie(currentElement.getVideo_id(),currentRate);
                    }
                    // The animation starts from the row's current window position, so the row must
                    // still be laid out when tapped.
                    addToCount(view2, currentElement);
                    // Increments the shown counter directly instead of recounting tasks, relying
                    // on more_count holding plain digits.
                    int downloadingCount = Integer.parseInt(more_count.getText().toString());
                    more_count.setText((++downloadingCount)+"");
                    // Flips the cached flag and rebinds, so the glyph appears right away even
                    // before the task manager reports the new task.
                    selectedMap.put(currentElement.getVideo_id(),!isSelected );
                    notifyDataSetChanged();
                }
            });
            return view;
        }
    }
    /**
     * Poster rows for remote play of variety episodes. A tap sends the video id to the listener
     * and closes the window.
     */
    class VarietyDemandAdapter extends ArrayAdapter<SeriesInfoListObject.SeriesInfoListItem>{

        public VarietyDemandAdapter(Context context,List<SeriesInfoListObject.SeriesInfoListItem> list) {
            super(context,0,list);
        }

        @Override
        public View getView(final int position,View convertView,ViewGroup parent){
            final SeriesInfoListObject.SeriesInfoListItem item=getItem(position);
            MyHolder holder;
            if(convertView==null){
                holder=new MyHolder();
                convertView = LayoutInflater.from(mActivity).inflate(R.layout.list_item_variety_more, parent, false);
                holder.img=(ImageView)convertView.findViewById(R.id.poster);
                holder.name=(TextView)convertView.findViewById(R.id.name);
                holder.source=(TextView)convertView.findViewById(R.id.source_left);
                convertView.setTag(holder);
            }else{
                holder=(MyHolder)convertView.getTag();
            }
            convertView.findViewById(R.id.source_right).setVisibility(View.GONE);
            convertView.findViewById(R.id.top_space).setVisibility(View.GONE);
            convertView.findViewById(R.id.desc).setVisibility(View.GONE);
            // Fixes the poster at 130x75 dp here; VarietyWatchAdapter keeps the layout's own size.
            RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams((int)Config.dp2px(130),(int)Config.dp2px(75));
            holder.img.setLayoutParams(params);
            // A poster loads only when the series has a poster list with a non-empty URL for this
            // video id.
            if(mSeriresInfoData.getVideo_poster_list()!=null&&!TextUtils.isEmpty(mSeriresInfoData.getVideo_poster_list().getPostUrl(item.getVideo_id()))){
                SharedImageFetcher.getSharedFetcher(mActivity).loadImage(mSeriresInfoData.getVideo_poster_list().getPostUrl(item.getVideo_id()), holder.img);
            }
            holder.name.setText(item.getVideo_name());
            IconUtils.getInstance().applyIcon(holder.source,mSeriresInfoData.getProviderid());
            // A new listener is set on each bind so it captures this position's item, not the one
            // a recycled row last showed.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    remoteClickListener.onRemoteClick(item.getVideo_id());
                    dismiss();
                    isPopup=false;
                }
            });

            return convertView;
        }
        class MyHolder{
            ImageView img;
            TextView name;
            TextView source;
        }

    }
    /**
     * Poster rows for local viewing. A tap opens VideoView_Movie for the episode with type 98,
     * passing the video id and the series_id given to the constructor.
     */
    class VarietyWatchAdapter extends ArrayAdapter<SeriesInfoListObject.SeriesInfoListItem>{

        public VarietyWatchAdapter(Context context,List<SeriesInfoListObject.SeriesInfoListItem> list) {
            super(context,0,list);
        }

        @Override
        public View getView(final int position,View convertView,ViewGroup parent){
            final SeriesInfoListObject.SeriesInfoListItem item=getItem(position);
            MyHolder holder;
            if(convertView==null){
                holder=new MyHolder();
                convertView = LayoutInflater.from(mActivity).inflate(R.layout.list_item_variety_more, parent, false);
                holder.img=(ImageView)convertView.findViewById(R.id.poster);
                holder.name=(TextView)convertView.findViewById(R.id.name);
                holder.source=(TextView)convertView.findViewById(R.id.source_left);
                convertView.setTag(holder);
            }else{
                holder=(MyHolder)convertView.getTag();
            }
            convertView.findViewById(R.id.source_right).setVisibility(View.GONE);
            convertView.findViewById(R.id.top_space).setVisibility(View.GONE);
            convertView.findViewById(R.id.desc).setVisibility(View.GONE);
            if(mSeriresInfoData.getVideo_poster_list()!=null&&!TextUtils.isEmpty(mSeriresInfoData.getVideo_poster_list().getPostUrl(item.getVideo_id()))){
                SharedImageFetcher.getSharedFetcher(mActivity).loadImage(mSeriresInfoData.getVideo_poster_list().getPostUrl(item.getVideo_id()), holder.img);
            }
            holder.name.setText(item.getVideo_name());
            IconUtils.getInstance().applyIcon(holder.source,mSeriresInfoData.getProviderid());
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(mActivity, VideoView_Movie.class);
                    i.putExtra("type", 98);
                    i.putExtra("vodid", item.getVideo_id());
                    i.putExtra("series_id", series_id);
                    if(item.equals("2") || item.equals("4")){
                        i.putExtra("action_param", 14L);
                    }
                    mActivity.startActivity(i);
                    dismiss();
                    isPopup=false;
                }
            });
            return convertView;
        }
        class MyHolder{
            ImageView img;
            TextView name;
            TextView source;
        }

    }
    /**
     * Single-column download list showing each episode's name and number. It follows the same
     * task, selection and click rules as DownloadTelePlayAdapter but is built on ArrayAdapter.
     */
    class DownloadVerifyAdapter extends ArrayAdapter<SeriesInfoListObject.SeriesInfoListItem>{

        public DownloadVerifyAdapter(Context context, List<SeriesInfoListObject.SeriesInfoListItem> list) {
            super(context,0,list);
        }

        @Override
        public View getView(final int position,View convertView,ViewGroup parent){
            if(convertView == null){
                convertView = LayoutInflater.from(mActivity).inflate(R.layout.list_item_download_verity,parent,false);
            }
            final SeriesInfoListObject.SeriesInfoListItem item = getItem(position);
            final TextView name = (TextView) convertView.findViewById(R.id.name);
            name.setText(item.getVideo_name()+"  "+item.getSeries_idx());
            final TextView icon = (TextView) convertView.findViewById(R.id.icon);
            Icon.applyTypeface(icon);
            // The lookup runs on every bind, so the row's glyph and the captured task reflect the
            // task manager's state at that moment.
            final DownloadTask task = DownloadTaskManager.getInstance().getTaskBy(Long.parseLong(item.getVideo_id()));
            if (task == null) {
                convertView.setClickable(true);
                icon.setVisibility(View.INVISIBLE);
            } else if (task.status == 2) {
                icon.setVisibility(View.VISIBLE);
                icon.setText(mActivity.getResources().getString(R.string.icon_download));
                icon.setTextColor(mActivity.getResources().getColor(Config.currentThemeColorId));
            } else {
                icon.setVisibility(View.VISIBLE);
                icon.setText(mActivity.getResources().getString(R.string.icon_download));
                icon.setTextColor(mActivity.getResources().getColor(Config.currentThemeColorId));
            }

            // Same precondition as the grid: the id must have been seeded into selectedMap by
            // getSeriesInfo.
            final boolean isSelected = selectedMap.get(item.getVideo_id());
            if (isSelected) {
                icon.setVisibility(View.VISIBLE);
                icon.setText(mActivity.getResources().getString(R.string.icon_download));
                icon.setTextColor(mActivity.getResources().getColor(Config.currentThemeColorId));
            }
            final View view = convertView;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rows whose video already had a task when bound do nothing on tap.
                    if (task != null) return;
                    if (downloadType == 3) {
                        LocalDownloadManager.getInstance().downloadSeries(item.getVideo_id(),currentRate);
                    } else {
                        LocalDownloadManager.getInstance().downloadMovie(item.getVideo_id(),currentRate);
                    }
                    addToCount(view,item);
                    int downloadingCount = Integer.parseInt(more_count.getText().toString());
                    more_count.setText((++downloadingCount)+"");
                    selectedMap.put(item.getVideo_id(),!isSelected );
                    notifyDataSetChanged();
                }
            });
            return convertView;
        }

    }
    /**
     * One-row-per-episode picker for remote play of variety content. It uses the video id as the
     * row tag and the adapter itself as the shared click handler.
     */
    class RemoteVerityAdapter extends ArrayAdapter<SeriesInfoListObject.SeriesInfoListItem> implements View.OnClickListener{

        public RemoteVerityAdapter(Activity context, int resource, List<SeriesInfoListObject.SeriesInfoListItem> mList) {
            super(context,0,mList);
        }

        /**
         * Unlike the other adapters' setList, this appends items to the existing ones rather than
         * replacing them.
         */
        public void setList(List<SeriesInfoListObject.SeriesInfoListItem> items){
            addAll(items);
            notifyDataSetChanged();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(mActivity).inflate(R.layout.list_item_download_verity,parent,false);
            }
            SeriesInfoListObject.SeriesInfoListItem item = getItem(position);
            final TextView name = (TextView) convertView.findViewById(R.id.name);
            name.setText(item.getVideo_name()+"  "+item.getSeries_idx());
            final TextView icon = (TextView) convertView.findViewById(R.id.icon);
            icon.setVisibility(View.GONE);
            // Rewritten on every bind so a recycled row reports its current item's id.
            convertView.setTag(item.getVideo_id());
            convertView.setOnClickListener(this);
            return convertView;
        }
        @Override
        public void onClick(View v) {
            // A row with no tag is ignored. Otherwise the id goes to the listener and the window
            // closes.
            if (v.getTag() != null) {
                String video_id = (String) v.getTag();
                remoteClickListener.onRemoteClick(video_id);
                dismiss();
                isPopup=false;
            }
        }
    }
}
