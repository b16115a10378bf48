package com.nornezo.adapter.base.loadmore;

import com.nornezo.adapter.base.BaseViewHolder;

/**
 * The row a BaseQuickAdapter shows below its data while paging: a loading view, or an end view
 * once the adapter is told there is no more data.
 */
public abstract class LoadMoreView {

    /**
     * convert shows the loading view only for STATUS_LOADING and the end view only for STATUS_END;
     * STATUS_DEFAULT hides both.
     */
    public static final int STATUS_DEFAULT = 1;
    public static final int STATUS_LOADING = 2;
    public static final int STATUS_END = 4;

    private int mLoadMoreStatus = STATUS_DEFAULT;
    private boolean mLoadMoreEndGone = false;

    public void setLoadMoreStatus(int loadMoreStatus) {
        this.mLoadMoreStatus = loadMoreStatus;
    }

    public int getLoadMoreStatus() {
        return mLoadMoreStatus;
    }

    /**
     * Only stored here; read back through isLoadEndGone.
     */
    public void setLoadMoreEndGone(boolean loadMoreEndGone) {
        this.mLoadMoreEndGone = loadMoreEndGone;
    }

    public boolean isLoadEndGone() {
        return mLoadMoreEndGone;
    }

    /**
     * At most one of the two views is ever shown.
     */
    public void convert(BaseViewHolder holder) {
        holder.setGone(getLoadingViewId(), mLoadMoreStatus != STATUS_LOADING);
        holder.setGone(getLoadEndViewId(), mLoadMoreStatus != STATUS_END);
    }

    public abstract int getLayoutId();

    protected abstract int getLoadingViewId();

    protected abstract int getLoadEndViewId();
}
