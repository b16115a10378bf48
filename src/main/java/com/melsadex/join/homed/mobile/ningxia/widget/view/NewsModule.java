/*
 * Supplies one MergeAdapter section that lists news items as rows with a poster, a title and a
 * paid badge. createView wraps the item list in a NewsAdapter and appends it, and setData later
 * swaps the list and refreshes that adapter. Each row colors its title by whether a stored record
 * exists for the current user and item. Taps go to the listener together with the current type.
 */
package com.melsadex.join.homed.mobile.ningxia.widget.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import com.melsadex.join.homed.mobile.ningxia.R;

import java.util.ArrayList;
import java.util.List;

public class NewsModule {
    private Context mContext;

    private TypeListObject.TypeChildren mCurrentType;
    private List<ProgramListObject.ProgramListItem> items;

    /**
     * Each row reads this at click time, so setting it after createView still takes effect.
     */
    private ProgramViewListener listener;

    public void setListener(ProgramViewListener listener) {
        this.listener = listener;
    }
    /**
     * This is null until createView runs, so setData must not be called before then.
     */
    NewsAdapter mAdapter;
    public TypeListObject.TypeChildren getmCurrentType() {
        return mCurrentType;
    }

    public void setmCurrentType(TypeListObject.TypeChildren mCurrentType) {
        this.mCurrentType = mCurrentType;
    }

    public NewsModule(Context context, List<ProgramListObject.ProgramListItem> items) {
        this.mContext = context;
        this.items = items;
    }

    public void createView(MergeAdapter mergeAdapter) {
        if (items == null) {
            items = new ArrayList<>();
        }
        // The context must be an Activity or this cast throws ClassCastException.
        mAdapter = new NewsAdapter((Activity) mContext, items);
        mergeAdapter.addAdapter(mAdapter);
    }

    public void setData(List<ProgramListObject.ProgramListItem> items) {
        this.items = items;
        // notifyDataSetChanged makes the merged list redraw this section with the new rows.
        mAdapter.setItems(items);
        mAdapter.notifyDataSetChanged();
    }

    class NewsAdapter extends BucketListAdapter<ProgramListObject.ProgramListItem> {
        public NewsAdapter(Activity ctx, List<ProgramListObject.ProgramListItem> items) {
            super(ctx, 1);
            setItems(items);
        }

        @Override
        protected View getBucketElement(View convertView, int position, final ProgramListObject.ProgramListItem currentElement, ViewGroup parent) {
            final MyView myView;
            // A fresh row is inflated once and its child views are cached in a MyView tag, so
            // recycled rows skip the findViewById lookups.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_news3, parent, false);
                myView = new MyView();
                myView.poster = (ImageView) convertView.findViewById(R.id.img);
                myView.source = (TextView) convertView.findViewById(R.id.source);
                myView.name = (TextView) convertView.findViewById(R.id.name);
                myView.vip_text = (TextView) convertView.findViewById(R.id.vip_text);
                myView.icon = (ImageView) convertView.findViewById(R.id.icon);
                convertView.setTag(myView);
            } else {
                myView = (MyView) convertView.getTag();
            }
            // An is_purchased value of 0 shows the paid badge, and any other value hides it.
            // Hiding it also clears a badge left on a recycled row.
            if (currentElement.getIs_purchased() == 0) {
                myView.vip_text.setVisibility(View.VISIBLE);
            } else {
                myView.vip_text.setVisibility(View.GONE);
            }
            // The poster is loaded only when a URL exists; Glide's SOURCE strategy keeps the
            // downloaded original on disk.
            if (currentElement.getPoster_list() != null && currentElement.getPoster_list().getPostUrl() != null) {
                Glide.with(myView.poster.getContext()).load(currentElement.getPoster_list().getPostUrl()).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(myView.poster);
            }
            myView.name.setText(currentElement.getName());
            myView.source.setVisibility(View.GONE);
            myView.icon.setVisibility(View.GONE);
            myView.icon.setColorFilter(mContext.getResources().getColor(Config.currentThemeColorId));
            // The lookup key is the news data type, the user id as a string and the item id. A
            // null result selects color_1, and any stored record selects color_8.
            DataViewInfo dvInfo = dbHelper.getInstance(mContext).getDataViewByName(dbHelper.DataType.DataNews, "" + Config.user_id, currentElement.getId());
            if (dvInfo == null) {
                myView.name.setTextColor(mContext.getResources().getColor(R.color.color_1));
            } else {
                myView.name.setTextColor(mContext.getResources().getColor(R.color.color_8));
            }

            // The listener receives the type, the bound item and the hidden source view.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClickListener(mCurrentType, currentElement, myView.source);
                    }
                }
            });

            return convertView;
        }

        class MyView {
            ImageView poster;
            ImageView icon;
            TextView name;
            TextView source;
            TextView vip_text;
        }
    }
}
