/*
 * Scales each ViewPager page by how far its centre sits from the pager's visible centre. A centred
 * page is full size, and a page one item width away or more is at MIN_SCALE.
 */
package com.nornezo.nxgd.ui.components;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * ViewPager缩小的效果
 */

public class ZoomOutPageTransformer implements ViewPager.PageTransformer {
    private float MIN_SCALE;
    private Context context;

    public ZoomOutPageTransformer(Context context, float minScale) {
        this.context = context;
        MIN_SCALE = minScale;
    }

    public void transformPage(View view, float position) {

        ViewPager parent = (ViewPager) view.getParent();
        final int scrollX = parent.getScrollX();
        int itemwidth = parent.getMeasuredWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
        // Take a pager 1000 wide with 100 padding on each side and 800-wide pages: a centred page
        // has left minus scroll of 100, so s is 0 and scale is 1, and the next page has s of 1.
        final float s = (view.getLeft() - scrollX - (parent.getMeasuredWidth() - view.getWidth()) / 2f) / itemwidth;

        // The negated test also sends NaN, as from a zero item width, to MIN_SCALE.
        if (s < -1 || !(s <= 1)) {
            view.setScaleX(MIN_SCALE);
            view.setScaleY(MIN_SCALE);
        } else {
            float scaleFactor;
            scaleFactor = MIN_SCALE + (1 - MIN_SCALE) * (1 - Math.abs(s));
            view.setScaleX(scaleFactor);
            view.setScaleY(scaleFactor);
        }
    }

}
