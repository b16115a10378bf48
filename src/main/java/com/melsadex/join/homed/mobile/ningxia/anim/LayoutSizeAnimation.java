package com.melsadex.join.homed.mobile.ningxia.anim;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class  LayoutSizeAnimation extends Animation {
    View mView;
    int mStartWidth;
    int mStartHeight;
    int deltaWidth = 0;
    int deltaHeight = 0;

    /**
     * Initialize the animation
     *
     * @param view The layout we want to change
     * @param targetWidth Use targetWidth &lt; 0, if you don't want to change the width
     * @param targetHeight Use targetHeight &lt; 0, if you don't want to change the height
     */
    public LayoutSizeAnimation(View view, int targetWidth, int targetHeight){
        mView = view;
        // The start size is read once here, so the view must already be laid out; before layout
        // both values are 0.
        mStartWidth = view.getWidth();
        mStartHeight = view.getHeight();

        if (targetWidth >= 0){
            // Example: width 100 with target 300 gives a delta of 200, so at interpolatedTime 0.5
            // the width is 200.
            deltaWidth = targetWidth - mStartWidth;
        }

        if (targetHeight >= 0){
            deltaHeight = targetHeight - mStartHeight;
        }
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        ViewGroup.LayoutParams lp = mView.getLayoutParams();
        // The size is rebuilt from the start values on every frame rather than added step by step,
        // so repeated or skipped frames never drift.
        lp.width = (int) (mStartWidth + deltaWidth * interpolatedTime);
        lp.height = (int) (mStartHeight + deltaHeight * interpolatedTime);
        mView.setLayoutParams(lp);
    }

    /**
     * Reverse the size what we change
     */
    public void resumeSize() {
        ViewGroup.LayoutParams lp = mView.getLayoutParams();
        lp.width = mStartWidth;
        lp.height = mStartHeight;
        mView.setLayoutParams(lp);
    }
}
