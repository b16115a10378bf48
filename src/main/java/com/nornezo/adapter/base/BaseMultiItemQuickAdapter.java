/*
 * Lets each item choose its row layout: getDefItemViewType reads the item's getItemType, and
 * onCreateDefViewHolder inflates the layout registered for that type with addItemType. The base
 * layout id is 0 because the base default layout is never used here.
 */
package com.nornezo.adapter.base;

import android.util.SparseIntArray;
import android.view.ViewGroup;

import com.nornezo.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * BaseQuickAdapter whose rows use the layout registered for each item's type.
 */
public abstract class BaseMultiItemQuickAdapter<T extends MultiItemEntity, K extends BaseViewHolder>
        extends BaseQuickAdapter<T, K> {

    private final SparseIntArray layouts = new SparseIntArray();

    public BaseMultiItemQuickAdapter(List<T> data) {
        super(0, data);
    }

    /**
     * Register every item type before rows are created; an unregistered type gets 0 from the
     * SparseIntArray.
     */
    protected void addItemType(int type, int layoutResId) {
        layouts.put(type, layoutResId);
    }

    @Override
    protected int getDefItemViewType(int position) {
        // This position is already a data position, because the header row was subtracted by
        // getItemViewType.
        return mData.get(position).getItemType();
    }

    @Override
    protected K onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return createBaseViewHolder(getItemView(layouts.get(viewType), parent));
    }
}
