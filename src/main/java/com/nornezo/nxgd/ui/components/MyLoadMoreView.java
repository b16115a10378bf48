/*
 * Supplies the layout and the two view ids that LoadMoreView.convert shows or hides by load
 * status: the loading view while loading, and the end view once there is no more data.
 */
package com.nornezo.nxgd.ui.components;

import com.nornezo.adapter.base.loadmore.LoadMoreView;
import com.nornezo.nxgd.R;

/**
 * Load-more row of the Wasu column list.
 */
public class MyLoadMoreView extends LoadMoreView {

    @Override
    public int getLayoutId() {
        return R.layout.wasu_view_load_more;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.load_more_loading_view;
    }

    @Override
    protected int getLoadEndViewId() {
        return R.id.load_more_load_end_view;
    }
}
