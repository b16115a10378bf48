package com.nornezo.views.ptr;

import com.nornezo.views.ptr.indicator.PtrIndicator;

/**
 * Refresh states shown by a header (ultra-ptr's PtrUIHandler with this package's types).
 */
public interface PtrUIHandler {

    void onUIReset(PtrFrameLayout frame);

    void onUIRefreshPrepare(PtrFrameLayout frame);

    void onUIRefreshBegin(PtrFrameLayout frame);

    void onUIRefreshComplete(PtrFrameLayout frame);

    /**
     * ptrIndicator is the frame's own indicator; status is the library's status byte, passed
     * unchanged.
     */
    void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator);
}
