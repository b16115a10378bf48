/*
 * Stops the list from taking horizontal drags that start on a row containing a ViewPager anywhere
 * in its view tree, so the pager can swipe. On ACTION_DOWN each visible child is searched and
 * hit-tested to set hFree. On ACTION_MOVE, once the horizontal distance from the down point passes
 * the touch slop, interception is refused. All other cases go to the normal ListView logic.
 */
package com.melsadex.join.homed.mobile.ningxia.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListView;

public class HFreeListView extends ListView {
    private float mLastX;
    private float mLastY;
    private boolean hFree = false;
    private int mTouchSlop;

    public HFreeListView(Context context) {
        this(context, null);
    }

    public HFreeListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HFreeListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (!isInEditMode()) {
            final ViewConfiguration configuration = ViewConfiguration.get(context);
            mTouchSlop = configuration.getScaledTouchSlop();
        }
    }

    /**
     * Reused on every down event so that hit-testing allocates nothing.
     */
    private Rect frame = new Rect();

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = ev.getX();
                mLastY = ev.getY();
                int childCount = getChildCount();
                hFree = false;
                for (int i = 0; i < childCount; i++) {
                    View v = getChildAt(i);
                    if(containsViewPager(v))
                    {
                        // getHitRect gives the child's bounds in this list's coordinates, the same
                        // space as ev.getX and ev.getY.
                        v.getHitRect(frame);
                        if (frame.contains((int)mLastX, (int)mLastY)) {
                            hFree = true;
                            break;
                        }
                    }
                }

                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - mLastX);
                // dx is measured from the down point, which stays fixed, so slow drift adds up
                // until it passes the slop.
                if (hFree && dx > mTouchSlop) {
                    return false;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }


    boolean containsViewPager(View v) {
        // Depth-first search that returns at the first ViewPager found.
        if (v instanceof ViewPager) {
            return true;
        }

        if (v instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) v;
            int count = vg.getChildCount();
            for (int i = 0; i < count; i++) {
                if (containsViewPager(vg.getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }


    // Return true if we're scrolling in the y direction
    class YScrollDetector extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                float distanceY) {

            // With slop 8, distanceX 20 and distanceY 5, all three tests fail and the result is
            // false. Any vertical step over the slop, or any horizontal step under it, gives true.
            return Math.abs(distanceY) > Math.abs(distanceX) || Math.abs(distanceY)>mTouchSlop || Math.abs(distanceX)<mTouchSlop;
        }
    }}
