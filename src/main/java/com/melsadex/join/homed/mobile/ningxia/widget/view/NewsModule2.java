/*
 * Splits one news list into two MergeAdapter sections: a text-only list for the first two items
 * and a poster adapter for up to four more. createView appends the text adapter before the poster
 * adapter, so the text rows always appear above the posters, then calls updateView to divide the
 * list. setData reruns the same split. Poster cards show a description built by getShowDes for
 * types 2 and 4, and both adapters report taps to the listener with the current type.
 */
package com.melsadex.join.homed.mobile.ningxia.widget.view;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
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
import com.melsadex.join.homed.database.DataViewInfo;
import com.melsadex.join.homed.database.dbHelper;
import com.melsadex.join.homed.entity.ProgramListObject;
import com.melsadex.join.homed.entity.TypeListObject;
import com.melsadex.join.homed.font.Icon;
import com.melsadex.join.homed.mobile.ningxia.R;
import com.melsadex.join.homed.mobile.ningxia.widget.RatioImageView;

import java.util.ArrayList;
import java.util.List;

public class NewsModule2 {
    private Context mContext;

    private TypeListObject.TypeChildren mCurrentType;
    private List<ProgramListObject.ProgramListItem> items;

    private ProgramViewListener listener;

    /**
     * Both adapters stay null until createView, which is why updateView returns early before then.
     */
    private HorizontalPosterAdapter horizontalPosterAdapter;
    private TextNewsAdapter textNewsAdapter;

    public void setListener(ProgramViewListener listener) {
        this.listener = listener;
    }


    public TypeListObject.TypeChildren getmCurrentType() {
        return mCurrentType;
    }

    public void setmCurrentType(TypeListObject.TypeChildren mCurrentType) {
        this.mCurrentType = mCurrentType;
    }

    private static String TAG = NewsModule2.class.getSimpleName();

    public NewsModule2(Context context, List<ProgramListObject.ProgramListItem> items) {
        this.mContext = context;
        this.items = items;
    }

    /**
     * A null list is replaced by an empty one so both adapters start with a valid list.
     */
    public void createView(MergeAdapter mergeAdapter) {
        if (items == null) {
            items = new ArrayList<>();
        }

        // The cast requires the context to be an Activity.
        textNewsAdapter = new TextNewsAdapter((Activity) mContext, items);
        mergeAdapter.addAdapter(textNewsAdapter);

        // Both adapters briefly hold the full list; the updateView call right after narrows each
        // one to its share.
        horizontalPosterAdapter = new HorizontalPosterAdapter((Activity) mContext, items);

        mergeAdapter.addAdapter(horizontalPosterAdapter);
        mergeAdapter.notifyDataSetChanged();
        updateView();
    }

    public void setData(List<ProgramListObject.ProgramListItem> items) {
        this.items = items;
        updateView();
    }



    private void updateView() {
        if (textNewsAdapter == null || horizontalPosterAdapter == null) {
            return;
        }
        // A null or empty list returns without touching either adapter, so the rows from the last
        // call stay on screen.
        if (items != null) {
            int size = items.size();
            if (size > 0) {
                // Distribution by size: 1-2 all text; 3 gives two text rows and no posters;
                // 4-5 gives two text rows and posters 2-3; 6 or more gives two text rows and
                // posters 2-5.
                if (size <= 2) {
                    textNewsAdapter.setItems(items);
                    textNewsAdapter.notifyDataSetChanged();
                    horizontalPosterAdapter.setItems(new ArrayList<ProgramListObject.ProgramListItem>());
                    horizontalPosterAdapter.notifyDataSetChanged();
                } else if (size == 3) {
                    textNewsAdapter.setItems(items.subList(0, 2));
                    textNewsAdapter.notifyDataSetChanged();
                    horizontalPosterAdapter.setItems(new ArrayList<ProgramListObject.ProgramListItem>());
                    horizontalPosterAdapter.notifyDataSetChanged();
                } else if (size == 4 || size == 5) {
                    textNewsAdapter.setItems(items.subList(0, 2));
                    textNewsAdapter.notifyDataSetChanged();
                    horizontalPosterAdapter.setItems(items.subList(2, 4));
                    horizontalPosterAdapter.notifyDataSetChanged();

                } else if (size >= 6) {
                    textNewsAdapter.setItems(items.subList(0, 2));
                    textNewsAdapter.notifyDataSetChanged();
                    horizontalPosterAdapter.setItems(items.subList(2, 6));
                    horizontalPosterAdapter.notifyDataSetChanged();
                }
            }
        }
    }




    /**
     * Returns an empty string for type 21. Otherwise, an 8-character current_idx is formatted by
     * CommonHelper.formatEvent_idx with the literal suffix appended. A current_idx equal to the
     * series total picks the total_series string, and any other value picks update_to_latest. In
     * both of those cases, a showEvent_idx of 8 or more characters is formatted with the suffix
     * instead. getCurrent_idx must not return null for types other than 21, or length() throws
     * NullPointerException.
     */
    public String getShowDes(ProgramListObject.ProgramListItem item) {
        String des = "";
        if (item.getType() == 21) {
            return des;
        }
        if (item.getCurrent_idx().length() == 8) {
            des = CommonHelper.formatEvent_idx(item.getCurrent_idx()) + "期";
        } else if (item.getCurrent_idx().equals(item.getSeries_total() + "")) {
            if (item.getShowEvent_idx() != null && item.getShowEvent_idx().length() >= 8) {
                des = CommonHelper.formatEvent_idx(item.getShowEvent_idx()) + "期";
            } else {
                // The resource string is a format pattern filled with showCurrent_idx.
                des = String.format(mContext.getResources().getString(R.string.total_series), item.getShowCurrent_idx());
            }
        } else {
            if (item.getShowEvent_idx() != null && item.getShowEvent_idx().length() >= 8) {
                des = CommonHelper.formatEvent_idx(item.getShowEvent_idx()) + "期";
            } else {
                des = String.format(mContext.getResources().getString(R.string.update_to_latest), item.getShowCurrent_idx());
            }
        }
        return des;
    }

    /**
     * Splits the text at its first dot. For "8.5", text_style_1 covers "8" (0 to 1) and
     * text_style_2 covers ".5" (1 to 3). Text without a dot is left unstyled.
     */
    private void formatScoreString(final TextView tv) {
        String s = tv.getText().toString();
        int dotIndex = s.indexOf('.');
        if (dotIndex == -1) {
            return;
        }
        SpannableString ss = new SpannableString(s);
        ss.setSpan(new TextAppearanceSpan(mContext, R.style.text_style_1), 0, dotIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new TextAppearanceSpan(mContext, R.style.text_style_2), dotIndex, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(ss, TextView.BufferType.SPANNABLE);
    }




    class HorizontalPosterAdapter extends BucketListAdapter<ProgramListObject.ProgramListItem> {
        public HorizontalPosterAdapter(Activity ctx, List<ProgramListObject.ProgramListItem> objects) {
            super(ctx, 2);
            setItems(objects);
        }

        int colorCount = 0;

        @Override
        protected View getBucketElement(View convertView, int position, final ProgramListObject.ProgramListItem currentElement, ViewGroup parent) {
            // Views are looked up on every bind because no holder is cached for this layout; the
            // tag slot carries the bound item instead.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_item_recommend, parent, false);
            }
            RatioImageView imageView = (RatioImageView) convertView.findViewById(R.id.img);
            TextView source = (TextView) convertView.findViewById(R.id.program_source);
            Icon.applyTypeface(source);
            TextView vip_text = (TextView) convertView.findViewById(R.id.vip_text);
            ImageView playback_corner = (ImageView) convertView.findViewById(R.id.playback_corner);
            // If the item is not purchased, the paid badge is shown and the playback corner
            // hidden. Otherwise the corner shows when the item asks for it or has type 4.
            if (currentElement.getIs_purchased() == 0) {
                vip_text.setVisibility(View.VISIBLE);
                playback_corner.setVisibility(View.GONE);
            } else {
                vip_text.setVisibility(View.GONE);
                if (currentElement.isAddLookbackCorner() || currentElement.getType() == 4) {
                    playback_corner.setVisibility(View.VISIBLE);
                } else {
                    playback_corner.setVisibility(View.GONE);
                }
            }

            // 直播频道
            if (currentElement.getType() == 1) {
                if (currentElement.getPoster_list() != null && !TextUtils.isEmpty(currentElement.getPoster_list().getRealtimePostUrl())) {
                    // For type 1 the realtime poster URL is loaded with disk caching off, so no
                    // copy is kept on disk. An empty URL loads nothing.
                    Glide.with(imageView.getContext()).load(currentElement.getPoster_list().getRealtimePostUrl()).diskCacheStrategy(DiskCacheStrategy.NONE).into(imageView);
                }
            }
            else if (currentElement.getPoster_list() != null && currentElement.getPoster_list().getPostUrl() != null) {
                // Other types use the regular poster URL, with the original image kept on disk.
                Glide.with(imageView.getContext()).load(currentElement.getPoster_list().getPostUrl()).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(imageView);
            }

            TextView posttext = (TextView) convertView.findViewById(R.id.textview_poster);
            TextView name = (TextView) convertView.findViewById(R.id.name);

            TextView title = (TextView) convertView.findViewById(R.id.title);
            ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
            ProgressBar mProgress = (ProgressBar) convertView.findViewById(R.id.progress);
            mProgress.setVisibility(View.GONE);

            // Even positions get 10 dp on the left and 5 dp on the right, and odd positions get
            // the mirror image. Both get 4 dp above and below.
            if (position % 2 == 0) {
                convertView.setPadding((int) Config.dp2px(10), (int) Config.dp2px(4), (int) Config.dp2px(5), (int) Config.dp2px(4));
            } else {
                convertView.setPadding((int) Config.dp2px(5), (int) Config.dp2px(4), (int) Config.dp2px(10), (int) Config.dp2px(4));
            }
            name.setText(currentElement.getName());

            // The description is set only for types 2 and 4 and hidden for other types.
            posttext.setVisibility(View.GONE);
            // Hiding first matters on recycled cards, otherwise a description from an earlier type
            // 2 or 4 item would stay visible.
            if (currentElement.getType() == 4) {
                posttext.setText(getShowDes(currentElement));
                posttext.setVisibility(View.VISIBLE);
            }

            if (currentElement.getType() == 2) {
                posttext.setText(getShowDes(currentElement));
                posttext.setVisibility(View.VISIBLE);
            }

            int type = currentElement.getType();
            // The icon and title are always hidden on these cards.
            icon.setVisibility(View.GONE);
            title.setVisibility(View.GONE);

            // The tag holds the item bound last, so a tap on a recycled card reports its current
            // item rather than an earlier one.
            convertView.setTag(currentElement);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    if (listener != null) {
                        // The hidden title view is passed as the third argument.
                        listener.onItemClickListener(mCurrentType, (ProgramListObject.ProgramListItem) arg0.getTag(), title);
                    }
                }
            });
            return convertView;
        }
    }

    /**
     * Lists items as plain title rows with an icon-font label.
     */
    class TextNewsAdapter extends BucketListAdapter<ProgramListObject.ProgramListItem> {
        public TextNewsAdapter(Activity ctx, List<ProgramListObject.ProgramListItem> items) {
            super(ctx, 1);
            setItems(items);
        }

        @Override
        protected View getBucketElement(View convertView, int position, final ProgramListObject.ProgramListItem item, ViewGroup parent) {
            final MyView myView;
            // The holder is cached in the tag, and the icon typeface is applied only when a row is
            // first inflated.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_news4, parent, false);
                myView = new MyView();
                myView.icon = (TextView) convertView.findViewById(R.id.icon);
                Icon.applyTypeface(myView.icon);
                myView.name = (TextView) convertView.findViewById(R.id.name);
                convertView.setTag(myView);
            } else {
                myView = (MyView) convertView.getTag();
            }
            myView.name.setText(item.getName());

            // This uses the same lookup as the poster list, keyed by news type, user id string and
            // item id. A null result gives color_1, and a stored record gives color_8.
            DataViewInfo dvInfo = dbHelper.getInstance(mContext).getDataViewByName(dbHelper.DataType.DataNews, "" + Config.user_id, item.getId());
            if (dvInfo == null) {
                myView.name.setTextColor(mContext.getResources().getColor(R.color.color_1));
            } else {
                myView.name.setTextColor(mContext.getResources().getColor(R.color.color_8));
            }

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // Text rows pass null for the third argument.
                        listener.onItemClickListener(mCurrentType, item, null);
                    }
                }
            });
            return convertView;
        }

        class MyView {
            TextView icon;
            TextView name;
        }
    }

}
