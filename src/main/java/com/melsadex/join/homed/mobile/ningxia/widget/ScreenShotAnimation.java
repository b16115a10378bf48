package com.melsadex.join.homed.mobile.ningxia.widget;

import android.content.Context;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;

/**
 * The animation of a screenshot thumbnail: it shrinks towards the corner and fades out.
 */
public class ScreenShotAnimation extends AnimationSet {

	public ScreenShotAnimation(Context context) {
		// true makes the children share this set's interpolator.
		super(true);
		setInterpolator(new DecelerateInterpolator());
		// Pivot 1f, 1f relative to itself is the bottom-right corner; the view shrinks to 30%.
		addAnimation(new ScaleAnimation(1f, 0.3f, 1f, 0.3f,
				ScaleAnimation.RELATIVE_TO_SELF, 1f, ScaleAnimation.RELATIVE_TO_SELF, 1f));
		addAnimation(new AlphaAnimation(1f, 0f));
		setDuration(800);
		// The view shows at full size and opacity again once the animation ends.
		setFillAfter(false);
	}
}
