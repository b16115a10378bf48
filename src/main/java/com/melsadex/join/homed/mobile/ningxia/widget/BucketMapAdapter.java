/*
 * List adapter whose items are lists, each drawn as one horizontal LinearLayout row with one
 * equal-weight frame per element. getView reuses a row only when it matches, then asks the
 * subclass for each element's view through getBucketElement, passing the frame's previous child
 * for recycling. getRowSize lets a subclass reserve more slots than a row has elements.
 */
package com.melsadex.join.homed.mobile.ningxia.widget;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import cn.melsadex.android.util.LogUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Renders each list item as a horizontal row (bucket) of equally weighted elements.
 */
public abstract class BucketMapAdapter<T> extends BaseAdapter {

    protected List<List<T>> elements = new ArrayList<List<T>>();

    protected Activity ctx;

    public BucketMapAdapter(Activity ctx) {
        this.ctx = ctx;
    }

    /**
     * Unlike setItems and clear, this does not call notifyDataSetChanged; callers do that after
     * adding.
     */
    public void addItems(Collection<List<T>> items) {
        elements.addAll(items);
    }

    public List<List<T>> getItems() {
        return elements;
    }

    public void setItems(List<List<T>> items) {
        // Stores the caller's list itself, so later changes to that list reach the adapter.
        elements = items;
        notifyDataSetChanged();
    }

    public void clear() {
        elements.clear();
        notifyDataSetChanged();
    }

    public int getRealCount() {
        LogUtils.i("getRealCount,  " + elements.size());
        return elements.size();
    }

    @Override
    public int getCount() {
        return elements.size();
    }

    @Override
    public List<T> getItem(int position) {
        return elements.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int bucketPosition, View convertView, ViewGroup parent) {
        boolean createView = false;
        ViewGroup bucket = (ViewGroup) convertView;
        List<T> line = getItem(bucketPosition);
        int bucketSize = line.size();
        // A row is reused only with the bucket tag and the same element count; otherwise a new row
        // is built.
        if (bucket == null || bucket.getChildCount() != bucketSize || !"bucket-layout".equals(bucket.getTag())) {
            bucket = new LinearLayout(ctx);
            bucket.setTag("bucket-layout");
            int rowSize = getRowSize(line);
            ((LinearLayout) bucket).setWeightSum(Math.max(rowSize, bucketSize));
            createView = true;
        }

        for (int i = 0; i < bucketSize; i++) {
            FrameLayout bucketElementFrame;
            if (createView || i >= bucket.getChildCount()) {
                bucketElementFrame = new FrameLayout(ctx);
                bucketElementFrame.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            } else {
                bucketElementFrame = (FrameLayout) bucket.getChildAt(i);
            }

            View cv = bucketElementFrame.getChildAt(0);
            View current = getBucketElement(cv, bucketSize, elements.get(bucketPosition).get(i), bucketElementFrame);
            // Removing first matters even when the same view comes back, since addView throws if
            // the view still has a parent.
            if (cv != null) {
                bucketElementFrame.removeAllViews();
            }
            bucketElementFrame.addView(current);

            if (createView) {
                bucket.addView(bucketElementFrame);
            }
        }
        // Drops frames beyond the element count, so no stale elements are shown.
        if (bucket.getChildCount() > bucketSize) {
            bucket.removeViews(bucketSize, bucket.getChildCount() - bucketSize);
        }

        return bucket;
    }

    /**
     * Returns the view for one element of a bucket.
     *
     * @param currentView view that can be recycled, or null
     * @param bucketSize number of elements in the bucket
     * @param element the element to display
     * @param parent the element's parent view
     */
    protected abstract View getBucketElement(View currentView, int bucketSize, T element, ViewGroup parent);

    /**
     * Returns the number of slots in a row; the row's weight sum is at least this value.
     */
    protected int getRowSize(List<T> line) {
        return 0;
    }

    /**
     * @return the screen width in dip.
     */
    protected float getScreenWidthInDip() {
        WindowManager wm = ctx.getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int screenWidth_in_pixel = dm.widthPixels;
        // Example: 1080 pixels at density 3.0 give 360 dip.
        float screenWidth_in_dip = screenWidth_in_pixel / dm.density;
        return screenWidth_in_dip;
    }

}
