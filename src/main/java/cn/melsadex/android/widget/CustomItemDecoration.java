/*
 * getItemOffsets reserves a gap after every item, below it or to its right, as thick as the
 * divider, and onDraw paints the divider into the gap of each child currently laid out.
 */
package cn.melsadex.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws a drawable as the divider between the rows (VERTICAL) or columns (HORIZONTAL) of a
 * RecyclerView.
 */
public class CustomItemDecoration extends RecyclerView.ItemDecoration {

	private final Drawable mDivider;
	private final int mOrientation;

	public CustomItemDecoration(Context context, int drawableId, int orientation) {
		mDivider = ContextCompat.getDrawable(context, drawableId);
		mOrientation = orientation;
	}

	private int dividerSize() {
		int size = mOrientation == LinearLayoutManager.VERTICAL ? mDivider.getIntrinsicHeight() : mDivider.getIntrinsicWidth();
		// Drawables without an intrinsic size, such as a plain color, report -1, so the gap falls
		// back to 1 pixel.
		return size > 0 ? size : 1;
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		// Any orientation other than VERTICAL is handled as horizontal.
		if (mOrientation == LinearLayoutManager.VERTICAL) {
			outRect.set(0, 0, 0, dividerSize());
		} else {
			outRect.set(0, 0, dividerSize(), 0);
		}
	}

	@Override
	public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
		int size = dividerSize();
		for (int i = 0; i < parent.getChildCount(); i++) {
			View child = parent.getChildAt(i);
			RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
			if (mOrientation == LinearLayoutManager.VERTICAL) {
				// Starts past the child's bottom margin, in the gap getItemOffsets reserved.
				int top = child.getBottom() + params.bottomMargin;
				// Spans the list's width inside its padding.
				mDivider.setBounds(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + size);
			} else {
				int left = child.getRight() + params.rightMargin;
				mDivider.setBounds(left, parent.getPaddingTop(), left + size, parent.getHeight() - parent.getPaddingBottom());
			}
			mDivider.draw(c);
		}
	}
}
