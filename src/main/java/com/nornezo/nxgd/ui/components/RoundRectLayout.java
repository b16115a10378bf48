/*
 * Clips the drawing of its children to a rounded rectangle the size of the layout, and redraws
 * when the radius changes. Only dispatchDraw is clipped, so the layout's own background is drawn
 * outside the clip.
 */
package com.nornezo.nxgd.ui.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * RelativeLayout whose children are clipped to a rectangle with rounded corners (radius in px, 0
 * for square corners).
 */
public class RoundRectLayout extends RelativeLayout {

    private final Path mPath = new Path();
    private final RectF mRect = new RectF();
    private int mCornerRadius;

    public RoundRectLayout(Context context) {
        super(context);
    }

    public RoundRectLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCornerRadius(int radius) {
        mCornerRadius = radius;
        // Only a redraw is needed, since the radius changes the clip and not the size.
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (mCornerRadius <= 0) {
            super.dispatchDraw(canvas);
            return;
        }
        // Rebuilt on every draw so the clip follows the current size; the path and the rect are
        // reused rather than allocated while drawing.
        mRect.set(0, 0, getWidth(), getHeight());
        mPath.reset();
        mPath.addRoundRect(mRect, mCornerRadius, mCornerRadius, Path.Direction.CW);
        // Saving first lets restoreToCount drop the clip after the children are drawn, so later
        // drawing on this canvas is not clipped.
        int save = canvas.save();
        canvas.clipPath(mPath);
        super.dispatchDraw(canvas);
        canvas.restoreToCount(save);
    }
}
