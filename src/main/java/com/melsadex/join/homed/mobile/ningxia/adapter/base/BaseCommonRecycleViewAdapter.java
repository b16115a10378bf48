/*
 * Adapts a list of items of type T to a RecyclerView, inflating one fixed layout for every row and
 * handing each row's item to a subclass through bindItemView. The adapter owns the item list, and
 * setDataList replaces its whole contents by reporting a full removal and then a full insertion to
 * RecyclerView. The nested VH holder caches child views by id, so its setter helpers look each
 * view up once per row and then reuse it.
 */
package com.melsadex.join.homed.mobile.ningxia.adapter.base;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import java.util.LinkedList;
import java.util.List;

/**
 * 介绍:通用列表适配器
 *
 */

public abstract class BaseCommonRecycleViewAdapter<T> extends RecyclerView.Adapter<BaseCommonRecycleViewAdapter.VH>  {


    protected Context context;


    /**
     * Copies the incoming list first when it is the adapter's own list, because clearing this.list
     * would otherwise also empty the argument before addAll runs, leaving the adapter empty.
     * Passing null clears the rows and inserts nothing.
     */
    public void setDataList(List<T> list) {
        if (list == this.list) {
            list = new LinkedList<>(list);
        }
        // The old size is read before clear so the removal notice covers every old row; for
        // example, 5 old and 3 new items give a removal of 5 rows from position 0, then an
        // insertion of 3 rows from position 0.
        int size = this.list.size();
        this.list.clear();
        notifyItemRangeRemoved(0,size);
        if (null != list) {
            this.list.addAll(list);
            notifyItemRangeInserted(0,this.list.size());
        }
    }

    /**
     * Never null; setDataList changes it in place rather than replacing the reference, so the list
     * returned by getList stays the adapter's live backing list.
     */
    protected List<T> list = new LinkedList<>();


    int layoutId;

    public BaseCommonRecycleViewAdapter(Context context, int layoutId) {
        this.context = context;
        this.layoutId = layoutId;
    }

    public List<T> getList() {
        return list;
    }


    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false so that RecyclerView, not the inflater, adds the row view to the
        // parent.
        return new VH(LayoutInflater.from(context).inflate(layoutId, parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {

        bindItemView(holder,list.get(position));

    }

    public abstract void bindItemView(VH holder, T item);

    @Override
    public int getItemCount() {
        return list.size();
    }

    public static class VH extends RecyclerView.ViewHolder {
        public VH(View itemView) {
            super(itemView);
        }
        SparseArray<View> views = new SparseArray<>();

        /**
         * @param viewId
         * @param text
         * 介绍:设置文本
         */
        public void setTextView(int viewId, CharSequence text) {
           TextView view = getView(viewId);
           view.setText(text);
        }

        /**
         * @param viewId
         * @param color
         * 介绍:设置文本颜色
         */
        public void setTextColor(int viewId, int color) {
            TextView view = getView(viewId);
            view.setTextColor(color);
        }

        public void setTextSize(int id, float dimen) {
            TextView view = getView(id);
            view.setTextSize(dimen);
        }

        /**
         * @param viewId
         * @param visibility
         *       设置可见性
         */

        public void setViewVisibility(int viewId, int visibility) {
            View view = getView(viewId);
            view.setVisibility(visibility);
        }

        public void setImageTintColor(int id, int color){
            ImageView view = getView(id);
            Drawable wrap = DrawableCompat.wrap(view.getDrawable());
            DrawableCompat.setTint(wrap,color);
        }

        /**
         * @param id 控件id
         * @param drawable 图片资源
         * 介绍:设置背景
         */
        public void setBackgroundRes(int id, int drawable) {
            View view = getView(id);
            view.setBackgroundResource(drawable);
        }

        public void setBackgroundDrawable(int id, Drawable drawable) {
            View view = getView(id);
            view.setBackground(drawable);
        }

        public void setBackgroundColor(int id,int color) {
            View view = getView(id);
            view.setBackgroundColor(color);
        }

        public void setImageResource(int id, int drawable) {
            ImageView imageView = getView(id);
            imageView.setImageResource(drawable);
        }

        @SuppressWarnings("unchecked")
        public void setRatingBar(int ratingBarId, int ratingInt) {
            RatingBar ratingBar = getView(ratingBarId);
        }

         /**
          * Finds a child of itemView on first request and caches it in views; a null result is
          * stored but still treated as a miss, so a missing id is searched again on each call. The
          * cast is unchecked, so asking for the wrong view type fails with a ClassCastException
          * where the result is assigned.
          */
         public final <T extends View> T getView(int viewId) {
            View view = views.get(viewId);
            if (null == view) {
                view = itemView.findViewById(viewId);
                views.put(viewId,view);
            }

            return (T) view;

        }
    }


}
