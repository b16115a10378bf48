/*
 * Inflates a grid layout and fills its GridView through a BaseAdapter, one cell per program with a
 * vertical poster, the name, a type-driven description and corner badges. createView must run
 * before setData, because setData does nothing while no adapter exists. The content type is not a
 * constructor argument, so setmCurrentType has to be called for getShowDes and click callbacks to
 * see one. The adapter reads the module's context, mCurrentType and listener directly. Clicks pass
 * the bound item, the type and the cell's title view to the listener.
 */
package com.melsadex.join.homed.mobile.ningxia.widget.view;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.melsadex.join.homed.Config;
import com.melsadex.join.homed.entity.ProgramListObject;
import com.melsadex.join.homed.entity.RecommendData;
import com.melsadex.join.homed.entity.TypeListObject;
import com.melsadex.join.homed.helper.TimeHelper;
import com.melsadex.join.homed.mobile.ningxia.R;
import com.melsadex.join.homed.mobile.ningxia.widget.RatioImageView;

import java.util.ArrayList;
import java.util.List;

public class ProgramVerticalPosterModule {
    private static String TAG = ProgramVerticalPosterModule.class.getSimpleName();

    private Context mContext;
    /**
     * Chooses the getShowDes branch and is sent to the listener; it is only set through
     * setmCurrentType.
     */
    private TypeListObject.TypeChildren mCurrentType;

    private GridView gridView;

    /**
     * Null until createView, which setData relies on to skip early calls.
     */
    private PosterAdapter mAdapter;

    private List<ProgramListObject.ProgramListItem> items;

    private ProgramViewListener listener;

    public ProgramViewListener getListener() {
        return listener;
    }

    public void setListener(ProgramViewListener listener) {
        this.listener = listener;
    }

    public TypeListObject.TypeChildren getmCurrentType() {
        return mCurrentType;
    }

    public void setmCurrentType(TypeListObject.TypeChildren mCurrentType) {
        this.mCurrentType = mCurrentType;
    }

    private int columnNumber;
    private ViewGroup root;

    /**
     * Stores the inflation parent and the list only; the content type stays unset here.
     */
    public ProgramVerticalPosterModule(Context context, ViewGroup root, List<ProgramListObject.ProgramListItem> items){
        mContext = context;
        this.items = items;
        this.root = root;
    }

    /**
     * Inflates against root without attaching, so root supplies layout params but the caller must
     * add the returned view. A null list is replaced by an empty one before the adapter is built.
     */
    public View createView(){

        View gView = LayoutInflater.from(mContext).inflate(R.layout.grid_recommend_vertical, root, false);
        gridView = (GridView) gView.findViewById(R.id.gridview);


        if(items == null){
            items = new ArrayList<>();
        }

        mAdapter = new PosterAdapter(items);

        gridView.setAdapter(mAdapter);

        return gView;
    }

    /**
     * Hands the list straight to the adapter without updating the items field, and does nothing
     * before createView.
     */
    public void setData(List<ProgramListObject.ProgramListItem> items){
        if(mAdapter != null) {
            mAdapter.setItems(items);
            mAdapter.notifyDataSetChanged();
        }
    }

    //根据type返回对应的description
    public String getShowDes(ProgramListObject.ProgramListItem currentElement) {
        //专题没有描述

        if(currentElement.getType() == 21){
            return "";
        }
        //电影显示评分,
        if (CommonHelper.equalContentType(mCurrentType , Config.LABEL_VOD)) {
            // Score is stored scaled by ten, so 72 shows as "7.2".
            return "" + currentElement.getScore() / 10.0f;
        }
        //电视剧展示更新进度
        else if (CommonHelper.equalContentType(mCurrentType  , Config.LABEL_SERIES)) {
            // Compares current_idx with the total turned into text. For example "30" against 30
            // gives the total-series string, and anything else gives the update-to string.
            if (currentElement.getCurrent_idx().equals("" + currentElement.getSeries_total())) {
                return String.format(mContext.getResources().getString(R.string.total_series), currentElement.getShowCurrent_idx());
            } else {
                return String.format(mContext.getResources().getString(R.string.update_to_latest), currentElement.getShowCurrent_idx());
            }
        }
        //教育展示 更新期/更新到多少集
        else if (CommonHelper.equalContentType(mCurrentType , Config.LABEL_JIAOYU) || CommonHelper.equalContentType(mCurrentType , Config.LABEL_ZONGYI)) {
            // Shown indexes under 8 characters read as episodes. Longer ones pass through
            // formatEvent_idx with the 期 suffix.
            if (currentElement.getShowCurrent_idx().length() < 8) {
                return "更新至第" + currentElement.getShowCurrent_idx();
            } else {
                return CommonHelper.formatEvent_idx(currentElement.getCurrent_idx()) + "期";
            }
        }
        //music的节目 按时长是否满3600秒选择显示格式
        else if (CommonHelper.equalContentType(mCurrentType , Config.LABEL_MUSIC)) {
            // Seconds below 3600 use getTimeFromSecond, for example 300. From 3600 on,
            // getHourFromSecond is used.
            if (currentElement.getDuration() < 3600) {
                return TimeHelper.getTimeFromSecond(currentElement.getDuration());
            } else {
                return TimeHelper.getHourFromSecond(currentElement.getDuration());
            }
        }
        //体育 赛程和多集赛事显示更新进度，其余显示时长
        else if (CommonHelper.equalContentType(mCurrentType , Config.LABEL_SPORT)) {
            // Type 4, and type 2 with more than one episode and a non-empty current_idx, both show
            // update progress regardless of index length. Every other sport item shows its
            // duration.
            if(currentElement.getType() == 4){
                return "更新至第" + currentElement.getShowCurrent_idx();
            }else if(currentElement.getType() == 2 && currentElement.getSeries_total() > 1 && !TextUtils.isEmpty(currentElement.getCurrent_idx())){
                return "更新至第" + currentElement.getShowCurrent_idx();
            }else{
                if (currentElement.getDuration() < 3600) {
                    return TimeHelper.getTimeFromSecond(currentElement.getDuration());
                } else {
                    return TimeHelper.getHourFromSecond(currentElement.getDuration());
                }
            }
        }
        else {
            // Empty for unmatched content types; getView then hides the description view.
            return "";
        }

    }

    /**
     * Splits at the first dot: the integer part gets text_style_1, and the dot with the decimals
     * gets text_style_2. For example "7.2" becomes "7" and ".2". Text without a dot is untouched.
     */
    private void formatScoreString(TextView tv){
        String content = tv.getText().toString();
        int index = content.indexOf('.');
        if(index == -1){
            return;
        }
        SpannableString msp = new SpannableString(content);
        msp.setSpan(new TextAppearanceSpan(mContext, R.style.text_style_1), 0, index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        msp.setSpan(new TextAppearanceSpan(mContext, R.style.text_style_2), index, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(msp, TextView.BufferType.SPANNABLE);

    }


    /**
     * Start and end times arrive as text and are parsed with Long.parseLong, which throws
     * NumberFormatException on non-numeric text. For start 0, end 200 and now 50, the result is
     * 25. A null or empty list gives 0.
     */
    private int getProgress(RecommendData.RecommendInfo item){
        if(item.getPfInfoList() == null || item.getPfInfoList().size() == 0){
            return 0;
        }

        long totalTime = Long.parseLong(item.getPfInfoList().get(0).getEnd_time())-Long.parseLong(item.getPfInfoList().get(0).getStart_time());

        int time = (int)(100 * (TimeHelper.getUTCtime() - Long.parseLong(item.getPfInfoList().get(0).getStart_time()))/totalTime);
        return time;
    }



    /**
     * Plain list adapter backing the grid; it keeps only a reference to the list it is given.
     */
    class PosterAdapter extends BaseAdapter {

        List<ProgramListObject.ProgramListItem> objects = new ArrayList<>();

        public PosterAdapter(List<ProgramListObject.ProgramListItem> objects) {
            this.objects = objects;
        }

        /**
         * Replaces the list reference and refreshes the grid at once.
         */
        public void setItems(List<ProgramListObject.ProgramListItem> list){
            this.objects = list;
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return objects.size();
        }

        @Override
        public Object getItem(int i) {
            return objects.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Item ids are simply the positions.
            return i;
        }


        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ProgramListObject.ProgramListItem currentElement = objects.get(i);
            if (view == null) {
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.grid_item_recommend_vertical, viewGroup, false);
            }

            RatioImageView poster = (RatioImageView) view.findViewById(R.id.img);
            TextView source = (TextView) view.findViewById(R.id.program_source);
            TextView vip_text = (TextView) view.findViewById(R.id.vip_text);

            ImageView ivSubjectFlag = (ImageView) view.findViewById(R.id.subject_flag);
            ImageView ivLookBack = (ImageView) view.findViewById(R.id.playback_corner);
            // Unpurchased items show the VIP text only. Purchased ones show the lookback corner
            // when flagged or when the item is type 4.
            if(currentElement.getIs_purchased() == 0){ //是vip为0显示角标
                vip_text.setVisibility(View.VISIBLE);
                ivLookBack.setVisibility(View.GONE);
            }else{
                vip_text.setVisibility(View.GONE);
                if(currentElement.isAddLookbackCorner() || currentElement.getType() == 4){
                    ivLookBack.setVisibility(View.VISIBLE);
                }else{
                    ivLookBack.setVisibility(View.GONE);
                }


            }


            // Loads the poster sized by Config.VERTICAL_POSTER_SIZE with source caching, only when
            // that size has a URL.
            if(currentElement.getPoster_list() != null && currentElement.getPoster_list().getPostUrlBySize(Config.VERTICAL_POSTER_SIZE) != null) {
                Glide.with(mContext).load(currentElement.getPoster_list().getPostUrlBySize(Config.VERTICAL_POSTER_SIZE)).diskCacheStrategy( DiskCacheStrategy.SOURCE).into(poster);
            }
            final TextView posttext = (TextView) view.findViewById(R.id.textview_poster);
            TextView name = (TextView) view.findViewById(R.id.name);
            TextView title = (TextView) view.findViewById(R.id.title);
            ImageView icon = (ImageView) view.findViewById(R.id.icon);

            // Icon and title are always hidden in this cell layout.
            icon.setVisibility(View.GONE);

            title.setVisibility(View.GONE);

            name.setText(currentElement.getName());

            // Only types 2, 4 and 5 get a description. Other types clear the text so a recycled
            // view does not keep an old value.
            if(currentElement.getType() == 2 || currentElement.getType() == 4
                    || currentElement.getType() == 5){
                posttext.setText(getShowDes(currentElement));
                posttext.setVisibility(View.VISIBLE);
            }else{
                posttext.setText("");
                posttext.setVisibility(View.GONE);
            }

            // Comes after the description step, so type 21 always swaps the description for the
            // subject flag.
            if (currentElement.getType() == 21) {
                posttext.setVisibility(View.GONE);
                ivSubjectFlag.setVisibility(View.VISIBLE);
            }else{
                ivSubjectFlag.setVisibility(View.GONE);
            }

            source.setVisibility(View.GONE);

            // Hides a description that was shown but came back empty from getShowDes.
            if (posttext.getVisibility() == View.VISIBLE && TextUtils.isEmpty(posttext.getText().toString())) {
                posttext.setVisibility(View.GONE);
            }
            // The tag holds the current item, so the click handler reports the item this recycled
            // view is bound to now.
            view.setTag(currentElement);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ProgramListObject.ProgramListItem data = (ProgramListObject.ProgramListItem) v.getTag();
                    // Taps are ignored without a listener. The title view of this cell is passed
                    // along with the type and the item.
                    if(listener != null){
                        listener.onItemClickListener(mCurrentType, data, title);
                    }
                }
            });

            return view;
        }



    }
}
