/*
 * Lays out recommendation items as list rows of three vertical poster cells inside a shared
 * MergeAdapter. createView wraps the item list in a PosterAdapter and appends it to the given
 * MergeAdapter as one section. setData later replaces the adapter's items and notifies it, so it
 * does nothing until createView has run. Each cell's caption comes from getShowDes, which picks a
 * format from the current category (mCurrentType). A tap on a cell passes that cell's item and the
 * category to the listener, if one is set.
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melsadex.android.util.LogUtils;
import cn.melsadex.android.widget.BucketListAdapter;
import cn.melsadex.android.widget.MergeAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.melsadex.join.homed.Config;
import com.melsadex.join.homed.entity.RecommendData;
import com.melsadex.join.homed.entity.TypeListObject;
import com.melsadex.join.homed.helper.TimeHelper;
import com.melsadex.join.homed.mobile.ningxia.R;
import com.melsadex.join.homed.mobile.ningxia.widget.RatioImageView;

import java.util.ArrayList;
import java.util.List;

public class VerticalPosterModule {

    private Context           mContext;
    private static String     TAG = VerticalPosterModule.class
            .getSimpleName();
    private PosterAdapter mAdapter;
    private RecommendViewListener listener;
    /**
     * Category whose id picks the caption format in getShowDes and which is passed back on clicks;
     * setData reads its name, so it must be set by then.
     */
    private TypeListObject.TypeChildren mCurrentType;
    private List<RecommendData.RecommendInfo> recommendInfoLists;
    private ViewGroup root;



    public RecommendViewListener getListener() {
        return listener;
    }

    public void setListener(RecommendViewListener listener) {
        this.listener = listener;
    }

    public TypeListObject.TypeChildren getmCurrentType() {
        return mCurrentType;
    }

    public void setmCurrentType(TypeListObject.TypeChildren mCurrentType) {
        this.mCurrentType = mCurrentType;
    }

    /**
     * The list may be null here; createView replaces a null list with an empty one before building
     * the adapter.
     */
    public VerticalPosterModule(Context context, ViewGroup root, List<RecommendData.RecommendInfo> recommendInfoLists) {
        this.mContext = context;
        this.recommendInfoLists = recommendInfoLists;
        this.root = root;
    }

    /**
     * The context is cast to Activity, so the module needs an Activity context. Each call builds a
     * new adapter and adds it as a further section of mergeAdapter.
     */
    public void createView(MergeAdapter mergeAdapter){

        if(recommendInfoLists == null){
            recommendInfoLists = new ArrayList<>();
        }
        mAdapter = new PosterAdapter((Activity) mContext, recommendInfoLists);
        mergeAdapter.addAdapter(mAdapter);

    }


    /**
     * The given list becomes the adapter's items. The list must be non-null, because its size is
     * logged first.
     */
    public void setData(List<RecommendData.RecommendInfo> recommendInfoLists) {
        if (mAdapter != null) {
            LogUtils.d("homedev", "VerticalPosterModule-setData-recommendInfoLists.size()" + recommendInfoLists.size());
            LogUtils.d("homedev", "VerticalPosterModule-setData" + mCurrentType.getName());
            mAdapter.setItems(recommendInfoLists);
            // An exception from the notification is logged and not rethrown, so the caller never
            // sees it.
            try {
                mAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                LogUtils.d("homedev", "-------------" + e.getMessage());
            }

        }
    }

    /**
     * Builds the caption text under a poster. Type 21 always gives an empty string. Otherwise the
     * category checks run in order and the first match wins; a category that matches none gives an
     * empty string.
     */
    public String getShowDes(RecommendData.RecommendInfo currentElement) {
        if (currentElement.getType() == 21) {
            return "";
        }
        if (CommonHelper.equalId(mCurrentType, Config.LABEL_VOD)) {
            // The score is kept in tenths, so a score of 85 shows as "8.5" and 80 shows as "8.0".
            return "" + (float) currentElement.getScore() / 10;
        } else if (CommonHelper.equalId(mCurrentType, Config.LABEL_SERIES)) {
            // Compares the two values as strings, so a current_idx of "12" with series_total 12
            // takes the total-series format.
            if (currentElement.getCurrent_idx().equals("" + currentElement.getSeries_total())) {
                return String.format(mContext.getResources().getString(R.string.total_series), currentElement.getShowCurrent_idx());
            } else {
                return String.format(mContext.getResources().getString(R.string.update_to_latest), currentElement.getShowCurrent_idx());
            }
        } else if (CommonHelper.equalId(mCurrentType, Config.LABEL_JIAOYU) ||
                CommonHelper.equalId(mCurrentType, Config.LABEL_ZONGYI)) {
            // The length test uses the display index, but the long form formats the raw
            // current_idx and appends the issue suffix.
            if (currentElement.getShowCurrent_idx().length() < 8) {
                return "更新至第" + currentElement.getShowCurrent_idx();
            } else {
                return CommonHelper.formatEvent_idx(currentElement.getCurrent_idx()) + "期";
            }
        } else if (CommonHelper.equalId(mCurrentType, Config.LABEL_MUSIC)) {
            // 60 * 60 is 3600 seconds, so a duration of 3599 goes through getTimeFromSecond and
            // 3600 goes through getHourFromSecond.
            if (currentElement.getDuration() < 60 * 60) {
                return TimeHelper.getTimeFromSecond(currentElement.getDuration());
            } else {
                return TimeHelper.getHourFromSecond(currentElement.getDuration());
            }
        } else if (CommonHelper.equalId(mCurrentType, Config.LABEL_SPORT)) {
            if (currentElement.getType() == 4)
            {
                if (currentElement.getShowCurrent_idx().length() < 8) {
                    return "更新至第" + currentElement.getShowCurrent_idx();
                } else {
                    return CommonHelper.formatEvent_idx(currentElement.getCurrent_idx()) + "期";
                }
            } else if (currentElement.getType() == 2
                    && currentElement.getSeries_total() > 1
                    &&  !TextUtils.isEmpty(currentElement.getCurrent_idx())) {
                // Needs exactly 8 characters here, unlike the shorter-than-8 test used for type 4
                // above.
                if (currentElement.getCurrent_idx().length() == 8) {
                    return CommonHelper.formatEvent_idx(currentElement.getCurrent_idx()) + "期";
                } else {
                    return  "更新至第" + currentElement.getShowCurrent_idx();
                }
            } else {
                if (currentElement.getDuration() < 60 * 60) {
                    return TimeHelper.getTimeFromSecond(currentElement.getDuration());
                } else {
                    return TimeHelper.getHourFromSecond(currentElement.getDuration());
                }
            }
        } else if (CommonHelper.equalId(mCurrentType, Config.LABEL_NEWS)) {
            // News uses the same exactly-8-characters test as sport type 2, but has no guard for
            // an empty index.
            if (currentElement.getCurrent_idx().length() == 8) {
                return CommonHelper.formatEvent_idx(currentElement.getCurrent_idx()) + "期";
            } else {
                return "更新至第" + currentElement.getShowCurrent_idx();
            }
        }
        return "";
    }

    /**
     * Splits the text at the first '.': "8.5" gets text_style_1 on "8" and text_style_2 on ".5".
     * Text without a dot is left unchanged.
     */
    private void formatScoreString(TextView tv) {
        String text = tv.getText().toString();
        int i = text.indexOf('.');
        if (i == -1) {
            return;
        }
        SpannableString styledText = new SpannableString(text);
        styledText.setSpan(new TextAppearanceSpan(mContext, R.style.text_style_1), 0,
                i, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        styledText.setSpan(new TextAppearanceSpan(mContext, R.style.text_style_2), i,
                text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The SPANNABLE buffer type keeps the two spans on the TextView.
        tv.setText(styledText, TextView.BufferType.SPANNABLE);
    }

    /**
     * Percent of the first programme's time window that has passed. A missing or empty list gives
     * 0. Times are parsed as long strings, so a non-numeric value throws; equal start and end
     * times give 0.
     */
    private int getProgress(RecommendData.RecommendInfo item) {
        if (item.getPfInfoList() == null || item.getPfInfoList().size() == 0) {
            return 0;
        }
        long duration = Long.parseLong(item.getPfInfoList().get(0).getEnd_time()) - Long.parseLong(item.getPfInfoList().get(0).getStart_time());
        if (duration == 0) {
            return 0;
        }
        // Multiplying before dividing keeps precision in integer math. For example, start 1000,
        // end 2000 and now 1250 give 250 * 100 / 1000 = 25. Times outside the window give values
        // below 0 or above 100.
        int progress = (int) ((TimeHelper.getUTCtime() - Long.parseLong(item.getPfInfoList().get(0).getStart_time())) * 100 / duration);
        return progress;
    }

    /**
     * Passes a bucket size of 3 to the base adapter, so each list row holds three consecutive
     * items.
     */
    class PosterAdapter extends BucketListAdapter<RecommendData.RecommendInfo> {
        int  colorCount = 0;

        public PosterAdapter(Activity ctx, List<RecommendData.RecommendInfo> objects) {
            super(ctx, 3);

            setItems(objects);
        }

        /**
         * 填充bucket里的每一个单元
         */
        @Override
        public View getView(int bucketPosition, View convertView, ViewGroup parent) {
            ViewGroup bucket = (ViewGroup) convertView;
            boolean createView = false;

            // A recycled row is reused only if it carries the "bucket-layout" tag and has exactly
            // bucketSize children. Anything else gets a fresh row, and its frames are built in the
            // loop below.
            if (bucket == null || bucket.getChildCount() != bucketSize
                    || !"bucket-layout".equals(bucket.getTag())) {
                // With a bucket size of one there is no wrapper row, and the element view is
                // returned directly.
                if (bucketSize != 1) {
                    bucket = new LinearLayout(ctx);
                    bucket.setTag("bucket-layout");
                } else {
                    bucket = null;
                }
                createView = true;
            }
            if (bucketSize == 1) {
                return getBucketElement(bucket, bucketPosition,
                        elements.get(bucketPosition), bucket);
            } else {
                for (int i = 0; i < bucketSize; i++) {
                    FrameLayout bucketElementFrame = null;
                    // A width of 0 with weight 1 splits the row width equally among the frames.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.weight = 1;
                    if (createView) {
                        bucketElementFrame = new FrameLayout(ctx);
                        // Outer cells get 10dp on their row-edge side and 3dp on the inner side,
                        // so neighbouring cells are 6dp apart. Every cell gets 4dp above and
                        // below.
                        if(i%3 == 0){
                            layoutParams.setMargins((int) Config.dp2px(10), (int) Config.dp2px(4), (int) Config.dp2px(3), (int) Config.dp2px(4));
                        }else if( i%3 == 1){
                            layoutParams.setMargins((int) Config.dp2px(3), (int) Config.dp2px(4), (int) Config.dp2px(3), (int) Config.dp2px(4));

                        }else if( i%3 == 2){
                            layoutParams.setMargins((int) Config.dp2px(3), (int) Config.dp2px(4), (int) Config.dp2px(10), (int) Config.dp2px(4));
                        }
                        bucketElementFrame.setLayoutParams(layoutParams);
                    } else {
                        bucketElementFrame = (FrameLayout) bucket.getChildAt(i);
                    }
                    // Flat index into elements; for example, row 2, slot 1 is 3 * 2 + 1 = 7.
                    final int position = bucketSize * bucketPosition + i;

                    // Slots past the end of the list are emptied. With 7 items, row 2 covers
                    // positions 6 to 8, so only its first frame is filled.
                    if (position < elements.size()) {
                        View cv = bucketElementFrame.getChildAt(0);

                        // The frame's existing child is passed in as the recycled view, so it is
                        // rebound rather than inflated again.
                        View current = getBucketElement(cv, position,
                                elements.get(position), bucketElementFrame);

                        // The old child is detached first, because getBucketElement may return
                        // that same view and a view that still has a parent cannot be added again.
                        if (cv != null)
                            bucketElementFrame.removeAllViews();

                        bucketElementFrame.addView(current);

                    } else {
                        bucketElementFrame.removeAllViews();
                    }

                    // Only a freshly built row needs its frames attached; a reused row already
                    // contains them.
                    if (createView)
                        bucket.addView(bucketElementFrame);
                }
            }

            return bucket;
        }

        /**
         * Inflates the cell layout when there is nothing to reuse, then rebinds each field,
         * because a recycled view still holds the previous item's state.
         */
        @Override
        protected View getBucketElement(View convertView, int position,
                                        RecommendData.RecommendInfo currentElement, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.grid_item_recommend_vertical, parent, false);
            }

            final RatioImageView imageView = (RatioImageView) convertView
                    .findViewById(R.id.img);
            final TextView source = (TextView) convertView.findViewById(R.id.program_source);
            final TextView vip_text = (TextView) convertView.findViewById(R.id.vip_text);
            final ImageView scroll_time = (ImageView) convertView.findViewById(R.id.playback_corner);
            // Items not purchased show the VIP label and never the playback corner. Purchased
            // items show the corner only when flagged for it or when they are type 4.
            if (currentElement.getIs_purchased() == 0){
                vip_text.setVisibility(View.VISIBLE);
                scroll_time.setVisibility(View.GONE);
            } else {
                vip_text.setVisibility(View.GONE);
                if(!currentElement.isAddLookbackCorner()&&currentElement.getType() != 4){
                    scroll_time.setVisibility(View.GONE);
                }else{
                    scroll_time.setVisibility(View.VISIBLE);
                }
            }
            // The image loads only when a URL exists for the vertical poster size; otherwise the
            // image view is left as it was.
            if(currentElement.getPoster_list() != null && currentElement.getPoster_list().getPostUrlBySize(Config.VERTICAL_POSTER_SIZE) != null){
                Glide.with(mContext).load(currentElement.getPoster_list().getPostUrlBySize(Config.VERTICAL_POSTER_SIZE)).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(imageView);
            }
            final TextView posttext = (TextView) convertView
                    .findViewById(R.id.textview_poster);
            final TextView name = (TextView) convertView
                    .findViewById(R.id.name);
            final TextView title = (TextView) convertView.findViewById(R.id.title);
            final ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
            final ImageView subject = (ImageView) convertView.findViewById(R.id.subject_flag);
            icon.setVisibility(View.GONE);
            title.setVisibility(View.GONE);
            name.setText(currentElement.getName());

            // The caption is only set for types 4, 2 and 5. For other types it is cleared and
            // hidden.
            if (currentElement.getType() == 4
                    || currentElement.getType() == 2
                    || currentElement.getType() == 5){
                posttext.setText(getShowDes(currentElement));
                posttext.setVisibility(View.VISIBLE);
            } else {
                posttext.setText("");
                posttext.setVisibility(View.GONE);
            }


            if (currentElement.getType() == 21) {// 专题
                posttext.setVisibility(View.GONE);
                subject.setVisibility(View.VISIBLE);
            } else {
                subject.setVisibility(View.GONE);
            }
            source.setVisibility(View.GONE);
            // Hides a caption that getShowDes left empty, for example for a category with no
            // matching branch.
            if (posttext.getVisibility() == View.VISIBLE && TextUtils.isEmpty(posttext.getText().toString())) {
                posttext.setVisibility(View.GONE);
            }

            // The click handler reads the item from the tag, so it gets the item bound at click
            // time even after the view has been recycled.
            convertView.setTag(currentElement);
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {

                    RecommendData.RecommendInfo recommendInfo = (RecommendData.RecommendInfo) arg0.getTag();
                    if(listener!=null){
                        // The title TextView is passed along too, although it is hidden in every
                        // cell.
                        listener.onItemClickListener(mCurrentType,recommendInfo,title);
                    }
                }
            });

            return convertView;
        }

    }
}
