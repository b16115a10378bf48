/*
 * Shrinks a RecyclerView child vertically by how far its left edge sits from a centred slot,
 * whether it lies left or right of it.
 */
package com.elbevan.cardbanner.mode;

import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ScaleYTransformer implements BaseTransformer {
    private float mScaleRatio = 0.001f;

    @Override
    public void applyToView(View view, RecyclerView mRecyclerView) {
        float mDrawWidth = view.getWidth() * 0.9f;
        //左右平移（相反）距离
        float transX = ((int) view.getX() - ((mRecyclerView.getWidth() * 0.9f - mDrawWidth) / 2)) / 10;
        // Example: transX of 100 gives 1 - 0.001 * 100 = 0.9, and larger offsets shrink it
        // further.
        float scale = 1 - mScaleRatio * Math.abs(transX);
        ViewCompat.setScaleY(view, scale);


    }

}
