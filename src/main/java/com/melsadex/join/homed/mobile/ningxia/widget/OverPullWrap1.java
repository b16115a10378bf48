/*
 * Implements a quick-return header over a ListView. The list fills the frame and the header is
 * drawn on top of it. A blank list header of the same height keeps the first items from being
 * covered. Scroll deltas from ListViewScrollObserver move the header's top margin within the range
 * -headerHeight to 0. When scrolling stops with the header only partly shown, it animates fully in
 * or out according to the last scroll direction. onMeasure and a one-time layout listener keep
 * headerHeight and the blank list header in sync.
 */
package com.melsadex.join.homed.mobile.ningxia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;

import cn.melsadex.android.util.LogUtils;

public class OverPullWrap1 extends FrameLayout {
    public final String TAG=OverPullWrap1.class.getSimpleName();
    private static final long ANIMATION_DURATION = 400;

    private View header;// 标题
    private View dummyHeader;
    /**
     * The same object the header uses. It is mutated in place and then set again so the header is
     * laid out again.
     */
    private FrameLayout.LayoutParams realHeaderLayoutParams;
    private ListView mScrollableView;
    /**
     * Direction of the last nonzero, clamped scroll delta.
     */
    private boolean scrollingUp;// 是否向上滚动
    private int headerHeight = 0;// 头部的高度
    /**
     * Always kept between -headerHeight and 0.
     */
    private int headerTop;// 头部在顶部的值
    /**
     * True when the header top matches the scroll position the observer reports. While true, an
     * idle scroll does not animate.
     */
    private boolean snapped = true;


    public OverPullWrap1(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OverPullWrap1(Context context, View head, ListView content) {
        super(context);
        setContent(head, content);
    }


    public void setContent(View head, ListView content) {
        removeAllViews();

        mScrollableView = content;
        header = head;

        setClickable(true);
        dummyHeader=new View(getContext());
        // Starts at the current headerHeight, which is 0 on the first call. onMeasure corrects it
        // later.
        AbsListView.LayoutParams params=new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT,headerHeight);
        dummyHeader.setLayoutParams(params);
        mScrollableView.addHeaderView(dummyHeader);
        super.addView(mScrollableView, new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
        // The header is added after the list, so the frame draws it on top.
        super.addView(header, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        realHeaderLayoutParams = (FrameLayout.LayoutParams) header.getLayoutParams();
        mScrollableView.setVerticalFadingEdgeEnabled(false);


        init();

        ListViewScrollObserver observer = new ListViewScrollObserver(mScrollableView);
        observer.setOnScrollUpAndDownListener(new ListViewScrollObserver.OnListViewScrollListener() {

            @Override
            public void onScrollIdle() {
                if (snapped) {
                    return;
                }
                // Example: with a height of 120 and a top of -50, scrolling up animates to -120;
                // otherwise it animates to 0.
                if (headerTop <= 0 && headerTop > -headerHeight) {
                    if (scrollingUp) {
                        hideHeader();
                    } else {
                        showHeader();
                    }
                } else {
                    // no animation
                }
            }

            @Override
            public void onScrollUpDownChanged(int delta, int scrollPosition,
                                              boolean exact) {
                onNewScroll(delta);
                if (headerTop == scrollPosition) {
                    snap(true);
                } else {
                    snap(false);
                }
            }

        });
    }

    public View getScrollableView() {
        return mScrollableView;
    }

    /**
     * Registers a new one-time measuring listener. updateViewHeight calls this again to
     * re-measure.
     */
    private void init() {
        header.setVisibility(VISIBLE);

        // Get the measured header height
        ViewTreeObserver vto = header.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new PTROnGlobalLayoutListener());
    }

    /**
     * 头部显示/消失
     *
     * @param delta
     */
    private void onNewScroll(int delta) {

        // Cancels any running animation so that it and the scroll do not both write headerTop.
        cancelAnimation();

        if (delta > 0) {
            // Clamps the delta to the range. Example: at -10 a delta of +30 becomes +10, ending at
            // 0. At -100 with a height of 120, a delta of -50 becomes -20, ending at -120.
            if (headerTop + delta > 0) {
                delta = -headerTop;
            }
        } else if (delta < 0) {
            if (headerTop + delta < -headerHeight) {
                delta = -(headerHeight + headerTop);
            }
        } else {
            // A zero delta changes neither the position nor the direction.
            return;
        }
        scrollingUp = delta < 0;
        headerTop += delta;
        if (realHeaderLayoutParams.topMargin != headerTop) {
            realHeaderLayoutParams.topMargin = headerTop;
            LogUtils.v(TAG,"topMargin="+headerTop);
            header.setLayoutParams(realHeaderLayoutParams);
        }

    }

    /**
     * Only records and logs changes.
     */
    private void snap(boolean newValue) {
        if (snapped == newValue) {
            return;
        }
        snapped = newValue;
        LogUtils.v(TAG,"snapped="+snapped);
    }

    private class PTROnGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        @Override
        public void onGlobalLayout() {
            // A height of 0 keeps the previous headerHeight.
            int initialHeaderHeight = header.getMeasuredHeight();// 头部的高度

            if (initialHeaderHeight > 0) {
                headerHeight = initialHeaderHeight;
            }

            headerHeight = Math.max(0,headerHeight);
            LogUtils.i(TAG,"11headerHeight:  "+headerHeight);

            if (dummyHeader!=null) {
                AbsListView.LayoutParams params=(AbsListView.LayoutParams) dummyHeader.getLayoutParams();
                params.height=headerHeight;
                dummyHeader.setLayoutParams(params);
            }

            header.getViewTreeObserver().removeGlobalOnLayoutListener(this);

        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Uses the header height from the previous measure pass. The blank list header is resized
        // before super measures the children, so the space the list reserves matches the header.
        int initialHeaderHeight = header.getMeasuredHeight();// 头部的高度

        if (initialHeaderHeight > 0) {
            headerHeight = initialHeaderHeight;
        }

        headerHeight = Math.max(0,headerHeight);

        LogUtils.i(TAG, "0headerHeight:  " + headerHeight);
        if (dummyHeader!=null) {
            AbsListView.LayoutParams params=(AbsListView.LayoutParams) dummyHeader.getLayoutParams();
            params.height=headerHeight;
            dummyHeader.setLayoutParams(params);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    private void showHeader() {
        animateHeader(headerTop, 0);
    }

    private void hideHeader() {
        animateHeader(headerTop, -headerHeight);
    }

    private Animation animation;

    /**
     * Animates the header's top margin frame by frame.
     */
    private void animateHeader(final float startTop, final float endTop) {
        LogUtils.v(TAG,"animateHeader");
        cancelAnimation();
        final float deltaTop = endTop - startTop;
        animation = new Animation() {

            @Override
            protected void applyTransformation(float interpolatedTime,
                                               Transformation t) {
                headerTop = (int) (startTop + deltaTop * interpolatedTime);
                realHeaderLayoutParams.topMargin = headerTop;
                header.setLayoutParams(realHeaderLayoutParams);
            }

        };
        // 持续时间
        long duration = (long) (deltaTop / (float) headerHeight * ANIMATION_DURATION);
        animation.setDuration(Math.abs(duration));
        header.startAnimation(animation);
    }

    /**
     * Does nothing when no animation is stored.
     */
    private void cancelAnimation() {
        if (animation != null) {
            header.clearAnimation();
            animation = null;
        }
    }

    @Override
    public void addView(View v) {
        super.addView(v);
    }

    public void updateViewHeight() {
        init();
    }

    public void hideListview() {
        mScrollableView.setVisibility(GONE);
    }

    public void showListView(){
        mScrollableView.setVisibility(VISIBLE);
    }
}
