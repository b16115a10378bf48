/*
 * Builds and fills one large poster card for a single program item. The owner calls createView
 * first, which inflates the card in hidden form. It then calls setData with an item, and initView
 * shows the card, picks a poster image by size, sets the paid and lookback badges, and fills the
 * name, description and corner text. The corner text comes from getShowDes and depends on the
 * category set through setmCurrentType, so the category should be set before data arrives. A click
 * on the card reports the current category and item to the listener.
 */
package com.melsadex.mobile.music.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.melsadex.widget.RatioImageView;

import com.melsadex.join.homed.Config;
import com.melsadex.join.homed.entity.ProgramListObject;
import com.melsadex.join.homed.entity.RecommendData;
import com.melsadex.join.homed.entity.TypeListObject;
import com.melsadex.join.homed.font.Icon;
import com.melsadex.join.homed.helper.TimeHelper;
import com.melsadex.join.homed.mobile.ningxia.widget.view.CommonHelper;
import com.melsadex.join.homed.utils.IconUtils;
import com.melsadex.join.homed.utils.ImageLoader;
import com.melsadex.mobile.music.R;

public class ProgramBigPosterView implements  View.OnClickListener{
    private static String TAG=ProgramBigPosterView.class.getSimpleName();
    private ProgramViewListener listener;
    private Context mContext;
    /**
     * Category of the section the card sits in; getShowDes reads it to choose the kind of corner
     * text, and onClick passes it back.
     */
    private TypeListObject.TypeChildren mCurrentType;
    private int contentType;
    private ProgramListObject.ProgramListItem programListItem;
    private TextView icon;
    private TextView title;
    private TextView name;
    private TextView source;
    private TextView posttext;
    private RatioImageView imageView;
    private ImageView subject;
    private ProgressBar progressBar;
    private ViewGroup root;

    private View mView;

    private TextView vip_text;
    private ImageView playback_corner;

    public void setListener(ProgramViewListener listener) {
        this.listener = listener;
    }

    public TypeListObject.TypeChildren getmCurrentType() {
        return mCurrentType;
    }

    public void setmCurrentType(TypeListObject.TypeChildren mCurrentType) {
        this.mCurrentType=mCurrentType;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    /**
     * The item given here is not drawn until createView runs, since only createView and setData
     * call initView.
     */
    public ProgramBigPosterView(Context mContext, ViewGroup root, ProgramListObject.ProgramListItem programListItem) {
        this.mContext = mContext;
        this.programListItem = programListItem;
        this.root=root;
    }

    public ProgramBigPosterView(Context mContext, ViewGroup root) {
        this.mContext = mContext;
        this.root=root;
    }

    /**
     * Inflates without attaching to root. The card and its image stay GONE until initView receives
     * a non-null item, so a card built with no item takes no space in the list.
     */
    public View createView() {
        mView=LayoutInflater.from(mContext).inflate( R.layout.music_grid_item_recommend_big, root, false);
        mView.findViewById(R.id.img).setVisibility(View.GONE);
        mView.setVisibility(View.GONE);
        initView();
        return mView;
    }

    /**
     * createView must already have run, because initView dereferences mView whenever the item is
     * non-null.
     */
    public void setData(ProgramListObject.ProgramListItem programListItem){
        this.programListItem=programListItem;
        initView();
    }

    private void initView(){
        // With no item, the card keeps whatever visibility it had and no views are looked up.
        if(programListItem==null){
            return;
        }
        mView.setVisibility(View.VISIBLE);

        imageView = (RatioImageView) mView.findViewById(R.id.img);
        imageView.setVisibility(View.VISIBLE);
        source = (TextView) mView.findViewById(R.id.program_source);

        vip_text = (TextView) mView.findViewById(R.id.vip_text);
        playback_corner = (ImageView) mView.findViewById(R.id.playback_corner);

        // Unpurchased items (is_purchased 0) show the VIP label and never the lookback corner, and
        // for type 1 the label's bottom margin becomes 2 dp. Purchased items hide the label and
        // show the lookback corner when the item requests it or is type 4.
        if(programListItem.getIs_purchased()==0) {
            if (programListItem.getType() == 1) {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) vip_text.getLayoutParams();
                layoutParams.bottomMargin = (int) Config.dp2px(2);
                vip_text.setLayoutParams(layoutParams);
            }
            vip_text.setVisibility(View.VISIBLE);
            playback_corner.setVisibility(View.GONE);
        }else{
            vip_text.setVisibility(View.GONE);
            if( programListItem.isAddLookbackCorner() || programListItem.getType() == 4){
                playback_corner.setVisibility(View.VISIBLE);
            }else {
                playback_corner.setVisibility(View.GONE);
            }

        }

        // 直播节目使用实时海报：优先TOP_POSTER_SIZE尺寸，其次500x280尺寸，否则使用默认海报
        if(programListItem.getType() == 1){
            String displayPosterPath = programListItem.getPoster_list().containsRealTimePostUrlBySize(Config.TOP_POSTER_SIZE)
                    ? programListItem.getPoster_list().getRealtimePostUrlBySize(Config.TOP_POSTER_SIZE)
                    : (!programListItem.getPoster_list().containsRealTimePostUrlBySize(Config.TOP_POSTER_SIZE)&&programListItem.getPoster_list().containsRealTimePostUrlBySize("500x280"))
                    ? programListItem.getPoster_list().getRealtimePostUrlBySize("500x280")
                    :  programListItem.getPoster_list().getRealtimePostUrl();

            ImageLoader.getInstance().loadImageNoCache(mContext, displayPosterPath, imageView);

        }else{
            // 其他节目使用普通海报，尺寸选择规则同上
            String displayPosterPath = programListItem.getPoster_list().containsPostUrlBySize(Config.TOP_POSTER_SIZE)
                    ? programListItem.getPoster_list().getPostUrlBySize(Config.TOP_POSTER_SIZE)
                    : (!programListItem.getPoster_list().containsPostUrlBySize(Config.TOP_POSTER_SIZE)&&programListItem.getPoster_list().containsPostUrlBySize("500x280"))
                    ? programListItem.getPoster_list().getPostUrlBySize("500x280")
                    : programListItem.getPoster_list().getPostUrl();
            ImageLoader.getInstance().loadImage(mContext, displayPosterPath, imageView);
        }

        posttext = (TextView) mView.findViewById(R.id.textview_poster);
        name = (TextView) mView.findViewById(R.id.name);
        title = (TextView) mView.findViewById(R.id.title);
        icon = (TextView) mView.findViewById(R.id.icon);

        // The corner text depends on mCurrentType at the moment initView runs, so changing the
        // category afterwards has no effect until the next setData.
        posttext.setText(getShowDes(programListItem));
        posttext.setVisibility(View.VISIBLE);
        subject = (ImageView) mView.findViewById(R.id.subject_flag);
        progressBar = (ProgressBar) mView.findViewById(R.id.progress);
        icon.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);

        // The icon view gets the icon font and the current theme color, but initView always leaves
        // it GONE.
        Icon.applyTypeface(icon);
        icon.setTextColor(mContext.getResources().getColor(Config.currentThemeColorId));
        source.setVisibility(View.VISIBLE);
        // The source badge is filled for every item, but it stays visible only for type 1, because
        // the branch below hides it for all other types.
        IconUtils.getInstance().applyIcon(source,programListItem.getSource());
        name.setText(programListItem.getName());
        name.setVisibility(View.VISIBLE);

        if (programListItem.getType() == 2 || programListItem.getType() == 4
                || programListItem.getType() == 5) {
            posttext.setText(getShowDes(programListItem));
            posttext.setVisibility(View.VISIBLE);
        }
        // Every item other than type 1 shows its description line in place of the icon and source
        // badge.
        if (programListItem.getType() != 1) {
            icon.setVisibility(View.GONE);
            source.setVisibility(View.GONE);
            title.setVisibility(View.VISIBLE);
            // 无节目描述时，显示‘暂无节目描述’提示文字
            if(TextUtils.isEmpty(programListItem.getDesc())){
                title.setText("暂无节目描述");
            }else{
                title.setText(programListItem.getDesc());
            }

        }

        // Subject items hide the corner text and show the subject flag instead; getShowDes also
        // returns empty text for type 21.
        if (programListItem.getType() == 21) {
            // 专题
            posttext.setVisibility(View.GONE);
            subject.setVisibility(View.VISIBLE);

        } else {
            subject.setVisibility(View.GONE);
        }

        // Empty corner text is hidden so no blank badge shows, e.g. an item in a category that
        // getShowDes does not handle gets "" and ends up hidden here.
        if (posttext.getVisibility() == View.VISIBLE && TextUtils.isEmpty(posttext.getText().toString())) {
            posttext.setVisibility(View.GONE);
        }
        // The item is also stored as the card's tag, while onClick reads the field instead.
        mView.setTag(programListItem);

        mView.setOnClickListener(this);
    }

    /*
    * 获取应显示的集数/评分/时长
    * */
    public String getShowDes(ProgramListObject.ProgramListItem  item){
        // Subject items (type 21) get no corner text in any category.
        if(item.getType()==21){
            return "";
        }
        if(CommonHelper.equalContentType(mCurrentType,Config.LABEL_VOD)){
            // The score is stored in tenths, so 85 becomes "8.5"; float concatenation always keeps
            // a decimal, so 80 gives "8.0".
            float score=item.getScore()/10.0F;
            return score+"";
        }else if (CommonHelper.equalContentType(mCurrentType,Config.LABEL_SERIES)) {

            // A null index gives no text. The series counts as complete when the index string
            // equals the total, e.g. index "30" with total 30 gives the shown index plus 全, while
            // "12" gives 更新至 plus the shown index.
            if(item.getCurrent_idx()==null){
                return "";
            }

            if(item.getCurrent_idx().equals(item.getSeries_total()+"")){
                return String.format("%s全",item.getShowCurrent_idx());
            }else{
                return String.format("更新至%s",item.getShowCurrent_idx());
            }

        } else if (CommonHelper.equalContentType(mCurrentType,Config.LABEL_JIAOYU)||CommonHelper.equalContentType(mCurrentType,Config.LABEL_ZONGYI)) {

            if(item.getCurrent_idx()==null) return "";
            // Indexes shorter than 8 characters are shown as 更新至第 plus the shown index; longer
            // ones are formatted by CommonHelper.formatEvent_idx and followed by 期.
            if(item.getCurrent_idx().length()<8){
                return "更新至第"+item.getShowCurrent_idx();
            }
            return CommonHelper.formatEvent_idx(item.getCurrent_idx())+"期";

        } else if (CommonHelper.equalContentType(mCurrentType,Config.LABEL_MUSIC)) {
            // The duration is handed to the time helpers as seconds: under 3600 uses
            // getTimeFromSecond, and an hour or more uses getHourFromSecond.
            if(item.getDuration()<3600)
                return TimeHelper.getTimeFromSecond(item.getDuration());
            else
                return TimeHelper.getHourFromSecond(item.getDuration());
        }else if (CommonHelper.equalContentType(mCurrentType,Config.LABEL_SPORT)) {
            // A null index gives no text. Type 4 always shows the update index, and type 2 shows
            // it only for a series with more than one episode and a non-empty index. Everything
            // else falls through to the duration, split at one hour as for music.
            if(item.getCurrent_idx()==null) return "";
            if(item.getType() == 4)
                return "更新至第"+item.getShowCurrent_idx();
            else if(item.getType() == 2 && item.getSeries_total() > 1 && !TextUtils.isEmpty(item.getCurrent_idx())){
                return "更新至第"+item.getShowCurrent_idx();
            }
            if(item.getDuration()<3600)
                return TimeHelper.getTimeFromSecond(item.getDuration());
            else
                return TimeHelper.getHourFromSecond(item.getDuration());
        }else{
            return "";
        }
    }

    /**
     * Percent of the first schedule entry already played, e.g. start 1000, end 4600 and now 2800
     * give 1800*100/3600 = 50. An empty list or a zero-length entry gives 0, the result is not
     * held to 0–100, and non-numeric times throw NumberFormatException.
     */
    private int getProgress(RecommendData.RecommendInfo recommendInfo){
        if(recommendInfo.getPfInfoList()==null||recommendInfo.getPfInfoList().size()==0){
            return 0;
        }
        long duration=Long.parseLong(recommendInfo.getPfInfoList().get(0).getEnd_time())-Long.parseLong(recommendInfo.getPfInfoList().get(0).getStart_time());
        long now=TimeHelper.getUTCtime()-Long.parseLong(recommendInfo.getPfInfoList().get(0).getStart_time());
        if(duration==0){
            return 0;
        }
        return (int)((now*100)/duration);

    }

    @Override
    public void onClick(View v) {
        // Sends the field values at click time, so a later setData changes what the next click
        // reports.
        if(listener!=null){
            listener.onItemClickListener(mCurrentType,programListItem);
        }
    }
}
