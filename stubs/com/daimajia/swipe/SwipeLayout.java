/*
 * Stand-in for the swipelayout library (com.daimajia.swipe, not the Central 1.2.0 artifact, whose
 * API differs from the modified copy this app was built with): only what the app calls.
 */
package com.daimajia.swipe;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.FrameLayout;

/**
 * A row whose last child (the surface) slides left by a horizontal drag to reveal the child
 * before it (the bottom view), which sits just right of the surface. A tap that is no drag is
 * passed on as an item click of the AdapterView holding the row.
 */
public class SwipeLayout extends FrameLayout {

    /** Told by the item manager when this row opens or closes. */
    interface SwipeListener {
        void onStartOpen(SwipeLayout layout);

        void onOpen(SwipeLayout layout);

        void onClose(SwipeLayout layout);
    }

    SwipeListener mListener;
    private boolean mSwipeEnabled = true;
    private boolean mOpen = false;
    private int mOffset = 0;
    private ValueAnimator mAnimator;

    private final int mTouchSlop;
    private float mDownX, mDownY;
    private int mDownOffset;
    private boolean mDragging;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setSwipeEnabled(boolean enabled) {
        mSwipeEnabled = enabled;
    }

    private View getSurfaceView() {
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    private View getBottomView() {
        return getChildCount() < 2 ? null : getChildAt(getChildCount() - 2);
    }

    private int getDragDistance() {
        View bottom = getBottomView();
        return bottom == null ? 0 : bottom.getMeasuredWidth();
    }

    /**
     * This stub has only one arrangement: the bottom view is laid out past the right edge and
     * pulled in with the surface. The library's SwipeLayout also offers other drag edges and a
     * lay-down show mode.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View bottomView = getBottomView();
        if (bottomView != null) {
            int l = right - left - getPaddingRight();
            bottomView.layout(l, bottomView.getTop(), l + bottomView.getMeasuredWidth(), bottomView.getBottom());
        }
        if (!mDragging && (mAnimator == null || !mAnimator.isRunning())) {
            setOffset(mOpen ? getDragDistance() : 0);
        }
    }

    /** Moves the surface and the bottom view left by offset pixels. */
    private void setOffset(int offset) {
        mOffset = offset;
        View surface = getSurfaceView();
        View bottom = getBottomView();
        if (surface != null) surface.setTranslationX(-offset);
        if (bottom != null) bottom.setTranslationX(-offset);
    }

    boolean isOpen() {
        return mOpen;
    }

    void open(boolean smooth, boolean notify) {
        mOpen = true;
        moveTo(getDragDistance(), smooth);
        if (notify && mListener != null) mListener.onOpen(this);
    }

    void close(boolean smooth, boolean notify) {
        mOpen = false;
        moveTo(0, smooth);
        if (notify && mListener != null) mListener.onClose(this);
    }

    private void moveTo(int target, boolean smooth) {
        if (mAnimator != null) mAnimator.cancel();
        if (!smooth || target == mOffset) {
            setOffset(target);
            return;
        }
        mAnimator = ValueAnimator.ofInt(mOffset, target);
        mAnimator.setDuration(200);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Integer) animation.getAnimatedValue());
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mAnimator = null;
            }
        });
        mAnimator.start();
    }

    private boolean canSwipe() {
        return mSwipeEnabled && getDragDistance() > 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!canSwipe()) return super.onInterceptTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTouch(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                if (checkDrag(ev)) return true;
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!canSwipe()) return super.onTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTouch(ev);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (checkDrag(ev)) {
                    int offset = mDownOffset - (int) (ev.getX() - mDownX);
                    setOffset(Math.max(0, Math.min(getDragDistance(), offset)));
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (mDragging) {
                    endDrag();
                } else {
                    performAdapterViewItemClick();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) endDrag();
                return true;
        }
        return true;
    }

    private void startTouch(MotionEvent ev) {
        mDownX = ev.getX();
        mDownY = ev.getY();
        mDownOffset = mOffset;
        mDragging = false;
    }

    /** Starts a drag once the finger moved sideways more than the touch slop and more than up or down. */
    private boolean checkDrag(MotionEvent ev) {
        if (mDragging) return true;
        float dx = ev.getX() - mDownX;
        float dy = ev.getY() - mDownY;
        if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
            mDragging = true;
            mDownX = ev.getX();
            if (mAnimator != null) mAnimator.cancel();
            ViewParent parent = getParent();
            if (parent != null) parent.requestDisallowInterceptTouchEvent(true);
            if (!mOpen && mListener != null) mListener.onStartOpen(this);
        }
        return mDragging;
    }

    /** Settles open when dragged past half the bottom view's width, closed otherwise. */
    private void endDrag() {
        mDragging = false;
        boolean open = mOffset > getDragDistance() / 2;
        if (open) {
            open(true, !mOpen);
        } else {
            close(true, mOpen);
        }
    }

    private void performAdapterViewItemClick() {
        ViewParent t = getParent();
        while (t != null && !(t instanceof AdapterView)) {
            t = t.getParent();
        }
        if (t == null) return;
        AdapterView<?> view = (AdapterView<?>) t;
        int p = view.getPositionForView(this);
        if (p != AdapterView.INVALID_POSITION) {
            view.performItemClick(view.getChildAt(p - view.getFirstVisiblePosition()), p,
                    view.getAdapter().getItemId(p));
        }
    }
}
