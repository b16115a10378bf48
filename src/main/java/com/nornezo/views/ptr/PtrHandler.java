package com.nornezo.views.ptr;

import android.view.View;

/**
 * Decides whether a pull may start a refresh, and runs the refresh (ultra-ptr's PtrHandler with
 * this package's frame type).
 */
public interface PtrHandler {

    /**
     * Returning false keeps the pull from starting; PtrDefaultHandler allows it only at the
     * content's top.
     */
    boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header);

    void onRefreshBegin(PtrFrameLayout frame);
}
