/*
 * A pull-to-refresh frame that always uses a CommonPtrHeader. Each constructor creates one,
 * installs it as the header view and registers it as a UI handler so it receives the refresh
 * callbacks, and getHeader returns that same instance.
 */
package com.nornezo.nxgd.ui.components;

import android.content.Context;
import android.util.AttributeSet;

import com.nornezo.views.ptr.PtrFrameLayout;

public class CommonPtrFrameLayout extends PtrFrameLayout {

    private CommonPtrHeader mPtrClassicHeader;

    public CommonPtrFrameLayout(Context context) {
        super(context);
        initViews();
    }

    public CommonPtrFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public CommonPtrFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        mPtrClassicHeader = new CommonPtrHeader(getContext());
        setHeaderView(mPtrClassicHeader);
        addPtrUIHandler(mPtrClassicHeader);
    }

    public CommonPtrHeader getHeader() {
        return mPtrClassicHeader;
    }
}
