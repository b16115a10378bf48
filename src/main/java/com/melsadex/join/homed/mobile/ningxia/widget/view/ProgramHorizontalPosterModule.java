/*
 * Builds a two-per-row poster list of programs that plugs into a MergeAdapter. Each cell gets a
 * poster, the name, a description chosen by content type and item type, corner badges, and, for
 * type 1 items, a progress bar with the current programme title. The inner adapter reads the
 * module's context, mCurrentType and listener directly, so values set through the setters apply to
 * later bindings and clicks. createView must run before setData, because setData does nothing
 * while no adapter exists. Clicks hand the bound item and the current type to the listener.
 */
package com.melsadex.join.homed.mobile.ningxia.widget.view;

import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.melsadex.android.widget.BucketListAdapter;
import cn.melsadex.android.widget.MergeAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.melsadex.join.homed.Config;
import com.melsadex.join.homed.entity.PFinfo;
import com.melsadex.join.homed.entity.ProgramListObject;
import com.melsadex.join.homed.entity.TypeListObject;
import com.melsadex.join.homed.helper.TimeHelper;
import com.melsadex.join.homed.mobile.ningxia.R;
import com.melsadex.join.homed.mobile.ningxia.widget.RatioImageView;

import java.util.ArrayList;
import java.util.List;

public class ProgramHorizontalPosterModule {
    private static String TAG = ProgramHorizontalPosterModule.class.getSimpleName();

    private Context mContext;
    /**
     * Selects which branch of getShowDes runs and is passed to the listener on every click.
     */
    private TypeListObject.TypeChildren mCurrentType;

    /**
     * Null until createView runs; setData checks it to decide whether to do anything.
     */
    private HorizontalPosterAdapter mAdapter;

    private List<ProgramListObject.ProgramListItem> items;

    /**
     * May be null, in which case taps on cells are ignored.
     */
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

    /**
     * Only stores its arguments; no view or adapter exists until createView is called.
     */
    public ProgramHorizontalPosterModule(Context context, List<ProgramListObject.ProgramListItem> items, TypeListObject.TypeChildren mCurrentType){
        mContext = context;
        this.items = items;
        this.mCurrentType = mCurrentType;
    }

    /**
     * A null list is swapped for an empty one so the adapter always gets a list. The context is
     * cast to Activity here, so it must be one.
     */
    public void createView(MergeAdapter mergeAdapter){


        if(items == null){
            items = new ArrayList<>();
        }
        mAdapter = new HorizontalPosterAdapter((Activity)mContext, items);

        mergeAdapter.addAdapter(mAdapter);
    }

    /**
     * Before createView this call is dropped entirely and the items field is not updated either.
     */
    public void setData(List<ProgramListObject.ProgramListItem> items){
        if(mAdapter != null){
            this.items = items;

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
            // Score is stored scaled by ten, so a score of 85 shows as "8.5".
            return "" + currentElement.getScore() / 10.0f;
        }
        //电视剧展示更新进度
        else if (CommonHelper.equalContentType(mCurrentType  , Config.LABEL_SERIES)) {
            // Compares the current index text with the total count turned into text. For example
            // "40" against 40 picks the total-series string, and anything else picks the update-to
            // string.
            if (currentElement.getCurrent_idx().equals("" + currentElement.getSeries_total())) {
                return String.format(mContext.getResources().getString(R.string.total_series), currentElement.getShowCurrent_idx());
            } else {
                return String.format(mContext.getResources().getString(R.string.update_to_latest), currentElement.getShowCurrent_idx());
            }
        }
        //教育展示 更新期/更新到多少集
        else if (CommonHelper.equalContentType(mCurrentType , Config.LABEL_JIAOYU) || CommonHelper.equalContentType(mCurrentType , Config.LABEL_ZONGYI)) {
            // A shown index shorter than 8 characters is treated as an episode number. Longer ones
            // go through formatEvent_idx with the 期 suffix.
            if (currentElement.getShowCurrent_idx().length() < 8) {
                return "更新至第" + currentElement.getShowCurrent_idx();
            } else {
                return CommonHelper.formatEvent_idx(currentElement.getCurrent_idx()) + "期";
            }
        }
        //music的节目 按时长是否满3600秒选择显示格式
        else if (CommonHelper.equalContentType(mCurrentType , Config.LABEL_MUSIC)) {
            // Durations are in seconds. 245 takes the short format, while 3600 or more switches to
            // getHourFromSecond.
            if (currentElement.getDuration() < 3600) {
                return TimeHelper.getTimeFromSecond(currentElement.getDuration());
            } else {
                return TimeHelper.getHourFromSecond(currentElement.getDuration());
            }
        }
        //体育 赛程和多集赛事显示更新进度，其余显示时长
        else if (CommonHelper.equalContentType(mCurrentType , Config.LABEL_SPORT)) {
            // Type 4 always shows progress. Type 2 shows progress only with more than one episode
            // and a non-empty current_idx. An 8-character current_idx is formatted as an issue,
            // and any other length as an episode.
            if(currentElement.getType() == 4){
                return "更新至第" + currentElement.getShowCurrent_idx();
            }else if(currentElement.getType() == 2 && currentElement.getSeries_total() > 1 && !TextUtils.isEmpty(currentElement.getCurrent_idx())){
                if(currentElement.getCurrent_idx().length() == 8){
                    return CommonHelper.formatEvent_idx(currentElement.getCurrent_idx()) + "期";
                }else{
                    return "更新至第" + currentElement.getShowCurrent_idx();
                }
            }else{
                if (currentElement.getDuration() < 3600) {
                    return TimeHelper.getTimeFromSecond(currentElement.getDuration());
                } else {
                    return TimeHelper.getHourFromSecond(currentElement.getDuration());
                }
            }
        }
        else {
            // Unknown content types give an empty string, which the cell later uses to hide the
            // description view.
            return "";
        }

    }

    /**
     * Splits the text at the first dot, styling the integer part with text_style_1 and the dot
     * plus decimals with text_style_2. For example "8.5" becomes "8" and ".5". Text without a dot
     * is left as it is.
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
     * Percentage of the first pf_info entry that has elapsed. For start 1000, end 4600 and now
     * 2800, the result is 100*1800/3600 = 50. A time before the start gives a negative value, and
     * a time after the end gives more than 100.
     */
    private int getProgress(ProgramListObject.ProgramListItem item){
        if(item.getPf_info() == null || item.getPf_info().size() == 0){
            return 0;
        }

        long totalTime = item.getPf_info().get(0).getEnd_time()-item.getPf_info().get(0).getStart_time();

        int time = (int)(100 * (TimeHelper.getUTCtime() - item.getPf_info().get(0).getStart_time())/totalTime);
        return time;
    }

    /**
     * Passes a bucket size of 2 to BucketListAdapter, matching the even/odd padding applied per
     * position below.
     */
    class HorizontalPosterAdapter extends BucketListAdapter<ProgramListObject.ProgramListItem> {

        int colorCount = 0;

        public HorizontalPosterAdapter(Activity ctx, List<ProgramListObject.ProgramListItem> objects) {
            super(ctx, 2);
            this.setItems(objects);
        }


        @Override
        protected View getBucketElement(View convertView, int position, ProgramListObject.ProgramListItem currentElement, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_item_recommend, parent, false);
            }
            RatioImageView poster = (RatioImageView) convertView.findViewById(R.id.img);
            TextView source = (TextView) convertView.findViewById(R.id.program_source);
            TextView vip_text = (TextView) convertView.findViewById(R.id.vip_text);
            ImageView ivSubjectFlag = (ImageView) convertView.findViewById(R.id.subject_flag);
            ImageView ivLookBack = (ImageView) convertView.findViewById(R.id.playback_corner);
            // Unpurchased items show the VIP text and never the lookback corner. Purchased items
            // show the corner when it is flagged or when the item is type 4.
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
            // Type 1 posters use the realtime URL with disk caching off, so each bind fetches a
            // fresh image.
            if (currentElement.getType() == 1){
                if(currentElement.getPoster_list() != null && !TextUtils.isEmpty(currentElement.getPoster_list().getRealtimePostUrl())) {
                    Glide.with(mContext).load(currentElement.getPoster_list().getRealtimePostUrl())
                            .diskCacheStrategy(DiskCacheStrategy.NONE).into(poster);
                }
            }else {
                // For types other than 1 the source poster URL is loaded when present.
                if (currentElement.getPoster_list() != null && currentElement.getPoster_list().getPostUrl() != null) {
                    Glide.with(mContext).load(currentElement.getPoster_list().getPostUrl()).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(poster);
                }
            }

            final TextView posttext = (TextView) convertView.findViewById(R.id.textview_poster);
            TextView name = (TextView) convertView.findViewById(R.id.name);
            TextView title = (TextView) convertView.findViewById(R.id.title);
            ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
            ProgressBar progress = (ProgressBar) convertView.findViewById(R.id.progress);

            // Defaults for every cell; the type checks below override them.
            icon.setVisibility(View.VISIBLE);
            progress.setVisibility(View.GONE);

            // Tints the icon with the current theme colour.
            icon.setColorFilter(mContext.getResources().getColor(Config.currentThemeColorId));

            // Even positions get 10dp left and 5dp right padding, and odd positions the reverse.
            // Two neighbouring cells thus have 10dp outer margins and 5+5dp between them.
            if(position%2 == 0){
                convertView.setPadding((int)Config.dp2px(10), (int)Config.dp2px(4), (int)Config.dp2px(5), (int)Config.dp2px(4));
            }else{
                convertView.setPadding((int)Config.dp2px(5), (int)Config.dp2px(4), (int)Config.dp2px(10), (int)Config.dp2px(4));
            }

            name.setText(currentElement.getName());

            // Only types 2, 4 and 5 carry a description line.
            if(currentElement.getType() == 2 || currentElement.getType() == 4
                    || currentElement.getType() == 5){
                posttext.setText(getShowDes(currentElement));
                posttext.setVisibility(View.VISIBLE);
            }else{
                posttext.setVisibility(View.GONE);
            }

            // Only type 1 gets the progress bar, the theme icon and the programme title. Every
            // other type hides the icon and the title.
            if(currentElement.getType() == 1){
                progress.setVisibility(View.VISIBLE);
                progress.setProgress(getProgress(currentElement));
                name.setText(currentElement.getName());
                title.setVisibility(View.VISIBLE);
                // Reached only for type 1, after getProgress; a null or empty pf_info list shows
                // the no-info text.
                if(currentElement.getPf_info() != null && currentElement.getPf_info().size() > 0) {
                    title.setText(currentElement.getPf_info().get(0).getName());
                }else{
                    title.setText("无节目信息");
                }
            }else{
                icon.setVisibility(View.GONE);
                title.setVisibility(View.GONE);
            }
            // Runs after the description step, so type 21 always hides the description and shows
            // the subject flag instead.
            if (currentElement.getType() == 21) {
                posttext.setVisibility(View.GONE);
                ivSubjectFlag.setVisibility(View.VISIBLE);
            }else{
                ivSubjectFlag.setVisibility(View.GONE);
            }

            source.setVisibility(View.GONE);

            // Hides a description that was made visible but came back empty, such as getShowDes
            // for an unmatched content type.
            if (posttext.getVisibility() == View.VISIBLE && TextUtils.isEmpty(posttext.getText().toString())) {
                posttext.setVisibility(View.GONE);
            }



            // The tag carries the bound item, so the click handler reads whatever item this
            // recycled view currently shows.
            convertView.setTag(currentElement);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ProgramListObject.ProgramListItem recommendInfo = (ProgramListObject.ProgramListItem) v.getTag();

                    // mCurrentType is read at click time; no view is passed as the third argument.
                    if(listener != null){
                        recommendInfo.getType();
                        listener.onItemClickListener(mCurrentType, recommendInfo, null);
                    }

                }
            });

            return convertView;
        }



    }
}
