/*
 * Builds a pull-down header above scrollable content. It stacks a header container, an optional
 * empty view and the content vertically, and hides the header with a negative top margin equal to
 * its measured height. While the content sits at its top, a downward drag raises that margin by
 * the drag distance divided by 1.7. The state flips between INITIAL and SHOW_HEADER as the margin
 * reaches or leaves 0. On release or on an upward drag, BounceAnimation animates the margin to
 * fully hidden or fully shown with an overshoot. setContent must run before any touch, because the
 * XML constructor leaves header and content null.
 */
package com.melsadex.join.homed.mobile.ningxia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.Transformation;
import android.widget.LinearLayout;
import android.widget.ListView;

public class OverPullWrap extends LinearLayout {
    private static final float PULL_RESISTANCE = 1.7f;
    private static final float BOUNCE_OVERSHOOT_TENSION = 1.4f;
    private static final int BOUNCE_ANIMATION_DURATION = 700;

    public interface OnStateChangeListener {
        void onStateChange(State s);
    }

    public enum State {
        INITIAL, SHOW_HEADER, HOLD_HEADER
    }

    private View header;

    // Header height measured on first layout, shared by all instances.
    private static int measuredHeaderHeight;

    private OnStateChangeListener mListener;
    private State state = State.INITIAL;
    /**
     * previousY is -1 while a drag is not being tracked, which happens when the content was not at
     * its top at ACTION_DOWN.
     */
    private float previousX;
    private float previousY;
    /**
     * The header's current top margin. setHeaderPadding keeps it at or below 0.
     */
    private int headerPadding;
    /**
     * Content height captured before the header container is laid out. Once positive, it is
     * reapplied as a fixed height on each margin change.
     */
    int svh;
    private LinearLayout headerContainer;
    private View mScrollableView;
    private View mEmptyView;
    private int mTouchSlop;

    public void setOnStateChangeListener(OnStateChangeListener listener) {
        this.mListener = listener;
    }

    public OverPullWrap(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OverPullWrap(Context context, View head, View emptyView, View content) {
        super(context);
        setContent(head, emptyView, content);
    }


    /**
     * Calling this again replaces everything, because all children are removed first. init must
     * run before addView, since init creates headerContainer.
     */
    public void setContent(View head, View emptyView, View content) {
        removeAllViews();
        setOrientation(LinearLayout.VERTICAL);

        mScrollableView = content;
        mEmptyView = emptyView;
        header = head;

        // Being clickable makes the default onTouchEvent accept ACTION_DOWN, so this view keeps
        // receiving the rest of a gesture it handles itself.
        setClickable(true);

        init();

        super.addView(headerContainer);

        if (mEmptyView != null)
            super.addView(mEmptyView);

        super.addView(mScrollableView, new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        mScrollableView.setVerticalFadingEdgeEnabled(false);
    }

    public View getScrollableView() {
        return mScrollableView;
    }

    public void setLastUpdated(CharSequence lastUpdated) {
    }

    /**
     * True only when the header is fully shown (margin 0) and the content is at its top. As a side
     * effect, the check makes the header visible.
     */
    public boolean isReachedTop() {
        return headerPadding == 0 && isScrollViewReachTop();
    }

    private void setState(State state) {
        if (this.state != state) {
            this.state = state;
            if (mListener != null)
                mListener.onStateChange(this.state);
        }
    }

    /**
     * A ListView counts as at its top when item 0 is the first visible item and its child sits at
     * y 0, or when it has no child. Any other view always counts as at its top. Whenever the
     * result is true, the header is made visible, since init starts it INVISIBLE.
     */
    private boolean isScrollViewReachTop() {
        if (mScrollableView instanceof ListView) {
            ListView list = (ListView) mScrollableView;
            int position = list.getFirstVisiblePosition();
            if (position == 0) {
                View firstVisibleChild = list.getChildAt(position);
                if (firstVisibleChild == null
                        || firstVisibleChild.getTop() == 0) {
                    if (header.getVisibility() != VISIBLE) {
                        header.setVisibility(VISIBLE);
                    }
                    return true;
                }
            }
            return false;
        } else {
            if (header.getVisibility() != VISIBLE) {
                header.setVisibility(VISIBLE);
            }
            return true;
        }
    }

    /**
     * Builds a new container on every call. The header is first detached from any previous parent,
     * because a view with a parent cannot be added to another group.
     */
    private void init() {
        headerContainer = new LinearLayout(getContext());
        headerContainer.setOrientation(LinearLayout.VERTICAL);
        headerContainer.removeAllViews();

        if (header.getParent() != null)
            ((ViewGroup) header.getParent()).removeView(header);
        headerContainer.addView(header);

        header.setVisibility(INVISIBLE);

        setState(State.INITIAL);

        // Get the measured header height
        ViewTreeObserver vto = header.getViewTreeObserver();
        // The listener measures the header once and then hides it by margin.
        vto.addOnGlobalLayoutListener(new PTROnGlobalLayoutListener());

        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        mTouchSlop = configuration.getScaledTouchSlop();
    }

    @Override
    public void addView(View v) {
        super.addView(v);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // While HOLD_HEADER, all custom drag handling is skipped.
        if (state == State.HOLD_HEADER)
            return super.onInterceptTouchEvent(event);

        int action = event.getAction();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                previousX = event.getX();
                // A drag is tracked only if it starts with the content at its top or the header
                // already shown.
                if (isScrollViewReachTop() || (state == State.SHOW_HEADER))
                    previousY = event.getY();
                else
                    previousY = -1;
                break;

            case MotionEvent.ACTION_MOVE:
                if (previousY != -1) {
                    float y = event.getY();
                    float diff = y - previousY;
                    // Horizontal movement beyond the touch slop is ignored, which leaves sideways
                    // swipes to the children.
                    if (Math.abs(event.getX() - previousX) > mTouchSlop) {
                        // Moved too much on x-axis
                    } else if (Math.abs(diff) < mTouchSlop) {
                        // Didn't move enough on y-axis
                    } else if (diff > 0) {
                        // Pulling down
                        previousY = y;
                        // Example: a 34 px downward move becomes 20. A margin of -100 then becomes
                        // -80, and it is never pushed below the header's negative height.
                        diff = diff / PULL_RESISTANCE;
                        int newHeaderPadding = Math.max(headerPadding
                                + Math.round(diff), -header.getHeight());
                        if (state == State.HOLD_HEADER && newHeaderPadding > 0)
                            newHeaderPadding = 0;
                        setHeaderPadding(newHeaderPadding);

                        // setHeaderPadding clamps the margin to at most 0, so headerPadding >= 0
                        // here means the header has just become fully shown.
                        if (state == State.INITIAL && headerPadding >= 0) {
                            setState(State.SHOW_HEADER);
                        } else if (state == State.SHOW_HEADER &&
                                headerPadding < 0) {
                            setState(State.INITIAL);
                        }
                        // Returning true intercepts the gesture, so the following moves go to this
                        // view's onTouchEvent.
                        return true;
                    } else {
                        // Pulling up
                        if (state == State.SHOW_HEADER) {
                            // Pulling up while the header is shown animates it back to hidden.
                            setState(State.INITIAL);
                            bounceBackHeader();
                        }
                    }

                } else if (isScrollViewReachTop()) {
                    previousY = event.getY();
                }
                break;

            default:
                break;
        }

        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (state == State.HOLD_HEADER)
            return super.onTouchEvent(event);

        int action = event.getAction();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (isScrollViewReachTop()) {
                    previousY = event.getY();
                } else {
                    previousY = -1;
                }
                break;
            // When a tracked drag is released, INITIAL animates the header to hidden and
            // SHOW_HEADER settles it at fully shown.
            case MotionEvent.ACTION_UP:
                if (previousY != -1 &&
                        (state == State.SHOW_HEADER || isScrollViewReachTop())) {
                    switch (state) {
                        case INITIAL:
                            resetHeader();
                            break;
                        case SHOW_HEADER:
                            bounceBackHeader();
                            break;
                        default:
                            break;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Unlike the interception path, there is no slop check here, and upward moves
                // change the margin at full rate. Example: a 30 px upward move lowers the margin
                // from 0 to -30.
                if (previousY != -1) {
                    float y = event.getY();
                    float diff = y - previousY;
                    if (diff > 0) {
                        // Pulling or releasing down
                        diff = diff / PULL_RESISTANCE;
                    }
                    previousY = y;

                    int newHeaderPadding = Math.max(headerPadding
                            + Math.round(diff), -header.getHeight());
                    if (state == State.HOLD_HEADER && newHeaderPadding > 0)
                        newHeaderPadding = 0;
                    setHeaderPadding(newHeaderPadding);

                    if (state == State.INITIAL && headerPadding >= 0) {
                        setState(State.SHOW_HEADER);
                    } else if (state == State.SHOW_HEADER &&
                            headerPadding < 0) {
                        setState(State.INITIAL);
                    }
                }

            // ACTION_MOVE falls through to here, which only leaves the switch.
            default:
                break;
        }

        return super.onTouchEvent(event);
    }

    /**
     * Moves the header by its top margin. It also pins the content to the height remembered in
     * svh, so the content height does not change as the header slides.
     */
    private void setHeaderPadding(int padding) {
        if (headerContainer.getHeight() == 0) {
            svh = mScrollableView.getHeight();
        }

        // Example: 15 becomes 0 and -40 stays -40, so the header never moves below its natural
        // position.
        headerPadding = Math.min(0, padding);

        MarginLayoutParams mlp =
                (MarginLayoutParams) header.getLayoutParams();
        mlp.setMargins(0, headerPadding, 0, 0);
        header.setLayoutParams(mlp);

        if (svh > 0) {
            ViewGroup.LayoutParams lp = mScrollableView.getLayoutParams();
            lp.height = svh;
            mScrollableView.setLayoutParams(lp);
        }
    }

    /**
     * With no running animation, the header bounces to hidden. Otherwise the running animation is
     * cancelled and the header jumps straight to hidden.
     */
    private void resetHeader() {
        setState(State.INITIAL);
        if (getAnimation() == null || getAnimation().hasEnded()) {
            bounceBackHeader();
        } else {
            getAnimation().cancel();
            header.clearFocus();
            setHeaderPadding(-measuredHeaderHeight);
        }
    }

    private void bounceBackHeader() {
        // The target margin is -measuredHeaderHeight for INITIAL and 0 for any other state.
        int yTranslate =
                state == State.INITIAL ? -measuredHeaderHeight : 0;

        Animation translateAnimation = new BounceAnimation(yTranslate);
        translateAnimation.setDuration(BOUNCE_ANIMATION_DURATION);
        // The overshoot drives the margin past its target and back. Past 0 the overshoot is
        // flattened by the clamp in setHeaderPadding.
        translateAnimation.setInterpolator(new OvershootInterpolator(
                BOUNCE_OVERSHOOT_TENSION));

        startAnimation(translateAnimation);
    }

    private class BounceAnimation extends Animation {

        /**
         * Reads the header's margin when the animation is created. Example: starting at -30 with a
         * target of -100 gives a delta of -70, so at interpolated time 0.5 the margin is -65.
         */
        MarginLayoutParams layoutParams = (MarginLayoutParams) header
                .getLayoutParams();
        int initialPadding = layoutParams.topMargin;
        int delta;

        public BounceAnimation(int target) {
            delta = target - initialPadding;
        }

        @Override
        protected void applyTransformation(float interpolatedTime,
                                           Transformation t) {
            // Each frame only moves the header margin; the animation adds no transformation of its
            // own.
            setHeaderPadding((int) (initialPadding + (delta * interpolatedTime)));

            super.applyTransformation(interpolatedTime, t);
        }
    }

    private class PTROnGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        @Override
        public void onGlobalLayout() {
            // Runs once, because it removes itself after the first callback. If the header still
            // has no height at that point, measuredHeaderHeight keeps its old value.
            int initialHeaderHeight = header.getHeight();

            if (initialHeaderHeight > 0) {
                measuredHeaderHeight = initialHeaderHeight;

                if (measuredHeaderHeight > 0 && state != State.HOLD_HEADER) {
                    // Hides the header by default unless it is being held.
                    setHeaderPadding(-measuredHeaderHeight);
                }
            }

            header.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
    }

}
