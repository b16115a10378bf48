package com.nornezo.adapter.base.entity;

/**
 * An item of a BaseMultiItemQuickAdapter: its type picks the layout registered for it.
 */
public interface MultiItemEntity {

    /**
     * Selects which of the adapter's registered layouts this item uses.
     */
    int getItemType();
}
