/*
 * Builds a two-column grid of program posters and adds it to a MergeAdapter for the caller's list.
 * The constructor only stores the context, items and current content type. createView then builds
 * the inner adapter, and setData does nothing until it has. When a cell is bound, it shows the
 * poster, name, play count, purchase and playback corners and, for some program types, a caption
 * from getShowDes that depends on mCurrentType. Cell clicks go through the inner adapter to the
 * ProgramViewListener, together with the current type.
 */
package com.melsadex.mobile.music.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.melsadex.android.widget.BucketListAdapter;
import cn.melsadex.android.widget.MergeAdapter;
import cn.melsadex.widget.RatioImageView;

import com.melsadex.join.homed.Config;
import com.melsadex.join.homed.entity.ProgramListObject;
import com.melsadex.join.homed.entity.RecommendData;
import com.melsadex.join.homed.entity.TypeListObject;
import com.melsadex.join.homed.font.Icon;
import com.melsadex.join.homed.helper.TimeHelper;
import com.melsadex.join.homed.mobile.ningxia.widget.view.CommonHelper;
import com.melsadex.join.homed.utils.ImageLoader;
import com.melsadex.mobile.music.R;

import java.util.ArrayList;
import java.util.List;

public class ProgramHorizontalPosterModule {
    private static String TAG = "ProgramHorizontalPosterModule";

    public ProgramViewListener getListener() {
        return listener;
    }

    public void setListener(ProgramViewListener listener) {
        this.listener = listener;
    }

    /**
     * May stay null; clicks are then ignored.
     */
    private ProgramViewListener listener;
    private HorizontalPosterAdapter mAdapter;
    /**
     * The list handed to the adapter; setData replaces it, and createView turns null into an empty
     * list.
     */
    private List<ProgramListObject.ProgramListItem> items;
    /**
     * createView casts this to Activity, so it must be one; it is also used for theme resources
     * and image loading.
     */
    private Context mContext;

    public TypeListObject.TypeChildren getmCurrentType() {
        return mCurrentType;
    }

    public void setmCurrentType(TypeListObject.TypeChildren mCurrentType) {
        this.mCurrentType = mCurrentType;
    }

    /**
     * Read when a cell is bound and when it is clicked, so a setter change takes effect on the
     * next bind or click.
     */
    private TypeListObject.TypeChildren mCurrentType;

    public ProgramHorizontalPosterModule(Context context, List<ProgramListObject.ProgramListItem> items, TypeListObject.TypeChildren models) {
        this.mContext = context;
        this.items = items;
        this.mCurrentType = models;
    }


    /**
     * Each call builds a new adapter and adds it to the given MergeAdapter, so calling it twice
     * adds two grids.
     */
    public void createView(MergeAdapter adapter) {
        if (items == null)
            items = new ArrayList<>();
        mAdapter = new HorizontalPosterAdapter((Activity) mContext, items);
        adapter.addAdapter(mAdapter);
    }

    /**
     * Before createView the call is dropped entirely and the new list is not stored either.
     */
    public void setData(List<ProgramListObject.ProgramListItem> items) {
        if (mAdapter != null) {
            this.items = items;
            mAdapter.setItems(items);
            mAdapter.notifyDataSetChanged();
        }
    }



    /**
     * Returns the caption under a poster, or an empty string for type 21 and for content types
     * that no branch matches.
     */
    public String getShowDes(ProgramListObject.ProgramListItem item) {
        String showDes = "";
        if (item.getType() == 21) {
            showDes = "";
        } else {
            if (CommonHelper.equalContentType(mCurrentType,Config.LABEL_VOD)) {
                // The score is shown divided by ten, so a score of 85 gives 8.5f and the text
                // "8.5".
                showDes = item.getScore() / 10.0f + "";
            } else {
                if (CommonHelper.equalContentType(mCurrentType,Config.LABEL_SERIES)) {
                    // The text index is compared with the series total as a string; current_idx
                    // "40" with total 40 gives the complete form, anything else gives the "updated
                    // to" form.
                    if (item.getCurrent_idx().equals(item.getSeries_total() + "")) {
                        showDes = String.format("%s全", item.getShowCurrent_idx());
                    } else {
                        showDes = String.format("更新至%s", item.getShowCurrent_idx());
                    }
                } else if (CommonHelper.equalContentType(mCurrentType,Config.LABEL_JIAOYU) || CommonHelper.equalContentType(mCurrentType,Config.LABEL_ZONGYI)) {
                    // Show indexes shorter than 8 characters are treated as episode numbers;
                    // longer ones are formatted from the raw current_idx by formatEvent_idx with a
                    // "期" suffix.
                    if (item.getShowCurrent_idx().length() < 8)
                        showDes = String.format("更新至第%s", item.getShowCurrent_idx());
                    else
                        showDes = CommonHelper.formatEvent_idx(item.getCurrent_idx()) + "期";
                } else if (CommonHelper.equalContentType(mCurrentType,Config.LABEL_MUSIC)) {
                    // Durations are in seconds; 3599 uses getTimeFromSecond and 3600 or more uses
                    // getHourFromSecond.
                    if (item.getDuration() < 60 * 60)
                        showDes = TimeHelper.getTimeFromSecond(item.getDuration());
                    else
                        showDes = TimeHelper.getHourFromSecond(item.getDuration());
                } else if (CommonHelper.equalContentType(mCurrentType,Config.LABEL_SPORT)) {
                    // For sport, type 4 always shows the episode form; a multi-part type 2 with an
                    // index uses the date or episode form; everything else falls back to the
                    // duration format.
                    if (item.getType() == 4) {
                        showDes = "更新至第" + item.getShowCurrent_idx();
                    } else if (item.getType() == 2 && item.getSeries_total() > 1 && !TextUtils.isEmpty(item.getCurrent_idx())) {
                        // an 8-character index is a date-style episode number
                        if (item.getCurrent_idx().length() == 8)
                            showDes = CommonHelper.formatEvent_idx(item.getCurrent_idx()) + "期";
                        else
                            showDes = "更新至第" + item.getShowCurrent_idx();
                    } else {
                        if (item.getDuration() < 60 * 60)
                            showDes = TimeHelper.getTimeFromSecond(item.getDuration());
                        else
                            showDes = TimeHelper.getHourFromSecond(item.getDuration());
                    }
                } else {
                    showDes = "";
                }
            }
        }
        return showDes;
    }

    private int getProgress(RecommendData.RecommendInfo info) {
        if (info.getPfInfoList() == null || info.getPfInfoList().size() == 0) return 0;
        long totalTime = Long.parseLong(info.getPfInfoList().get(0).getEnd_time())
                - Long.parseLong(info.getPfInfoList().get(0).getStart_time());
        return (int) (100 * ((TimeHelper.getUTCtime()) - (Long.parseLong(info.getPfInfoList().get(0).getStart_time()))) / totalTime);
    }

    /**
     * One adapter instance is the click listener for every cell; each cell's item is recovered
     * from the view tag.
     */
    class HorizontalPosterAdapter extends BucketListAdapter<ProgramListObject.ProgramListItem> implements View.OnClickListener {
        int colorCount = 0;

        public HorizontalPosterAdapter(Activity context, List<ProgramListObject.ProgramListItem> items) {
            // The even/odd padding below assumes two cells per row.
            super(context, 2);
            setItems(items);
        }

        @Override
        protected View getBucketElement(View convertView, int position, ProgramListObject.ProgramListItem object, ViewGroup parent) {
            View view;
            // Recycled views keep their old state, which is why every visibility below is set on
            // both branches.
            if (convertView == null){
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.music_grid_item_recommend, parent, false);
            } else {
                view = convertView;
            }
            final RatioImageView img = (RatioImageView) view.findViewById(R.id.img);
            final TextView program_source = (TextView) view.findViewById(R.id.program_source);
            final TextView vipText = (TextView) view.findViewById(R.id.vip_text);
            final ImageView subject_flag = (ImageView) view.findViewById(R.id.subject_flag);
            final ImageView player_back = (ImageView) view.findViewById(R.id.playback_corner);

            // An is_purchased value of 0 shows the VIP label and never the playback corner;
            // purchased items show the corner for lookback items or type 4.
            if(object.getIs_purchased() == 0){
                vipText.setVisibility(View.VISIBLE);
                player_back.setVisibility(View.GONE);
            }else{
                vipText.setVisibility(View.GONE);
                if(object.isAddLookbackCorner() || object.getType() == 4){
                    player_back.setVisibility(View.VISIBLE);
                }else{
                    player_back.setVisibility(View.GONE);
                }
            }

            // Type 1 loads the realtime poster through loadImageNoCache; other types load the
            // regular poster URL through the cached loader.
            if (object.getType() == 1) {
                if (object.getPoster_list() != null && !TextUtils.isEmpty(object.getPoster_list().getRealtimePostUrl()))
                    ImageLoader.getInstance().loadImageNoCache(mContext, object.getPoster_list().getRealtimePostUrl(), img);
            } else {
                if (object.getPoster_list() != null && object.getPoster_list().getPostUrl() != null) {
                    ImageLoader.getInstance().loadImage(mContext, object.getPoster_list().getPostUrl(), img);
                }
            }
            final TextView textView = (TextView) view.findViewById(R.id.textview_poster);
            final TextView name = (TextView) view.findViewById(R.id.name);
            final TextView num = (TextView) view.findViewById(R.id.title);
            final TextView icon = (TextView) view.findViewById(R.id.icon);
            final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progress);

            // These defaults are reset on every bind; later checks re-enable the progress bar for
            // type 1 and switch the caption per type.
            icon.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            Icon.applyTypeface(icon);
            icon.setTextColor(mContext.getResources().getColor(Config.currentThemeColorId));
            // The play count is followed by "次", so 120 shows as "120次".
            num.setText(object.getShowTimes()+"次");
            num.setVisibility(View.VISIBLE);

            // Even positions get 10dp on the left and 5dp on the right, and odd positions the
            // reverse, so two neighbouring cells leave a 10dp gap between them, the same as the
            // outer edges.
            if (position % 2 == 0) {
                view.setPadding((int) Config.dp2px(10), (int) Config.dp2px(4), (int) Config.dp2px(5), (int) Config.dp2px(4));
            } else {
                view.setPadding((int) Config.dp2px(5), (int) Config.dp2px(4), (int) Config.dp2px(10), (int) Config.dp2px(4));
            }

            name.setText(object.getName());

            // The description is only filled for types 2, 4 and 5; other types have it cleared and
            // hidden.
            if (object.getType() == 2
                    || object.getType() == 4
                    || object.getType() == 5)
            {
                textView.setText(getShowDes(object));
                textView.setVisibility(View.VISIBLE);
            } else {
                textView.setText("");
                textView.setVisibility(View.GONE);
            }
            if (object.getType() == 1) {
                progressBar.setVisibility(View.VISIBLE);
                name.setText(object.getName());
            }
            // Type 21 swaps the caption for the subject flag; every other type hides the flag, so
            // a recycled cell does not keep it.
            if(object.getType() == 21){
                textView.setVisibility(View.GONE);
                subject_flag.setVisibility(View.VISIBLE);
            }else {
                subject_flag.setVisibility(View.GONE);
            }
            //这个暂时先隐藏掉
            program_source.setVisibility(View.GONE);

            // Collapses the caption line when a shown type produced empty text, for example when
            // the content type matched no branch in getShowDes.
            if (textView.getVisibility() == View.VISIBLE && TextUtils.isEmpty(textView.getText().toString()))
                textView.setVisibility(View.GONE);
            // The shared onClick reads the item back from this tag.
            view.setTag(object);
            view.setOnClickListener(this);
            return view;
        }

        @Override
        public void onClick(View v) {
            ProgramListObject.ProgramListItem item = (ProgramListObject.ProgramListItem) v.getTag();
            if (listener != null) {
                // mCurrentType is read at click time, so the listener gets the type current when
                // the cell is tapped.
                listener.onItemClickListener(mCurrentType,item);
            }
        }
    }

}
