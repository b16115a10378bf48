/*
 * Lets a horizontal swipe that starts on a list row containing a ViewPager, at any depth, reach
 * that ViewPager instead of being taken by the list. On ACTION_DOWN the touched rows are checked
 * once and the result is kept in hFree. On later ACTION_MOVE events the list declines to intercept
 * once horizontal travel from the down point passes the touch slop. All other cases fall through
 * to ListView's normal interception.
 */
package com.melsadex.join.homed.widget;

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

/**
 * 自定义ListView，当按下位置落在包含ViewPager的子项上时，
 * 水平滑动不被ListView拦截，交给ViewPager处理
 */
public class HFreeListView extends ListView {

    private boolean hFree = false; //按下位置是否落在包含ViewPager的子项上

    /**
     * Reused buffer for each child's hit rectangle in this list's coordinates.
     */
    private Rect frame = new Rect();
    private float mLastY;
    private float mLastX;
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
            // The slop is in pixels, scaled for screen density; smaller horizontal travel is not
            // treated as a swipe.
            mTouchSlop = configuration.getScaledTouchSlop();
        }
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    class YScrollDetector extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

            return Math.abs(distanceY) > Math.abs(distanceX) || Math.abs(distanceY) > mTouchSlop || Math.abs(distanceX) < mTouchSlop;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                mLastX = ev.getX();
                mLastY = ev.getY();
                int childCount = getChildCount();
                // Reset on every down so the flag from the previous gesture does not carry over.
                hFree = false;
                for (int index = 0; index < childCount; ++index) {
                    View v = getChildAt(index);
                    if(containsViewPager(v)) {
                        //按下位置在该子项内时放开水平滑动
                        v.getHitRect(frame);
                        // getHitRect returns the child's bounds in this list's coordinates, the
                        // same space as the event's x and y here, so the two compare directly.
                        if (frame.contains((int)mLastX, (int)mLastY)) {
                            hFree = true;
                            break;
                        }
                    }
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                final float x = ev.getX();
                // Measured from the down point, since mLastX is not updated on moves, so slow
                // drags add up. With a slop of 16 px, a 20 px horizontal drift releases the
                // gesture.
                final float xDiff = Math.abs(x - mLastX);
               
                if (hFree && xDiff > mTouchSlop) {
                    // Returning false leaves the event with the child, so the ViewPager can
                    // scroll.
                    return false;
                }
            }
            break;
        }

        return super.onInterceptTouchEvent(ev);
    }
    /**
	* description 判断是否包含ViewPager
	* @param v
	*/
	boolean containsViewPager(View v) {
		// Checks the view itself, then recurses into each child of a ViewGroup, so a ViewPager
		// nested several levels down is still found.
		if(v instanceof ViewPager) {
			return true;
		}else if(v instanceof ViewGroup) {
			ViewGroup vg=(ViewGroup) v;
			int count=vg.getChildCount();
			for(int i=0;i<count;++i) {
				if(containsViewPager(vg.getChildAt(i))) {
					return true;
				}
			}
		}
		return false;
	}
}
