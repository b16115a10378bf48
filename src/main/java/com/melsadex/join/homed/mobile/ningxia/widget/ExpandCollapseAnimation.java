package com.melsadex.join.homed.mobile.ningxia.widget;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Opens (type 0) or closes (type 1) a view by animating its height: opening shows the view
 * and grows it from 0 to its full height; closing shrinks it to 0 and then hides it (GONE).
 */
public class ExpandCollapseAnimation extends Animation {

	private final View mAnimatedView;
	private int mType;
	private int mEndHeight;
	private int mOriginalHeight = ViewGroup.LayoutParams.WRAP_CONTENT;

	public ExpandCollapseAnimation(View view, int type) {
		mAnimatedView = view;
		setType(type);
	}

	/** Sets the direction for the next run and prepares the view for it. */
	public void setType(int type) {
		mType = type;
		ViewGroup.LayoutParams params = mAnimatedView.getLayoutParams();
		if (params.height != 0) {
			// 0 is the height a run left mid-way; keep the height the layout gave
			mOriginalHeight = params.height;
		}
		// Measuring at the parent's width gives the height the content wraps to; the view's own
		// width is used when the parent has no width yet.
		View parent = (View) mAnimatedView.getParent();
		int width = parent != null && parent.getWidth() > 0 ? parent.getWidth() : mAnimatedView.getWidth();
		mAnimatedView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		// MATCH_PARENT and WRAP_CONTENT are negative, so the end height then comes from the
		// measurement with unbounded height.
		mEndHeight = mOriginalHeight > 0 ? mOriginalHeight : mAnimatedView.getMeasuredHeight();
		if (mType == 0) {
			// Opening starts at height 0, so the view does not show at full height before the
			// first frame.
			params.height = 0;
			mAnimatedView.setVisibility(View.VISIBLE);
			mAnimatedView.requestLayout();
		}
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		super.applyTransformation(interpolatedTime, t);
		ViewGroup.LayoutParams params = mAnimatedView.getLayoutParams();
		if (interpolatedTime < 1.0f) {
			float part = mType == 0 ? interpolatedTime : 1.0f - interpolatedTime;
			// With an end height of 200 and interpolated time 0.25, the height is 50 when opening
			// and 150 when closing.
			params.height = (int) (mEndHeight * part);
		} else {
			// The end restores the layout's own height value, e.g. WRAP_CONTENT, not the measured
			// pixels, so later content changes still resize the view.
			params.height = mOriginalHeight;
			if (mType != 0) {
				mAnimatedView.setVisibility(View.GONE);
			}
		}
		mAnimatedView.requestLayout();
	}
}
