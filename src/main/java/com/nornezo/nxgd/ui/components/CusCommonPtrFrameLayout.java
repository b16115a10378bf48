package com.nornezo.nxgd.ui.components;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The pull-to-refresh frame of the Wasu lists: a CommonPtrFrameLayout (CommonPtrHeader on top)
 * around one content view, declared in the layouts.
 */
public class CusCommonPtrFrameLayout extends CommonPtrFrameLayout {

    public CusCommonPtrFrameLayout(Context context) {
        super(context);
    }

    public CusCommonPtrFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Layout inflation calls the (Context, AttributeSet) constructor; all three only forward to
     * CommonPtrFrameLayout.
     */
    public CusCommonPtrFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
