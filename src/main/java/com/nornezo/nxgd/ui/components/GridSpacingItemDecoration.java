/*
 * Gives grid items in a RecyclerView equal gaps between columns by splitting spacing into left and
 * right offsets by column index, and includeEdge decides whether the outer sides and the top row
 * also get spacing.
 */
package com.nornezo.nxgd.ui.components;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int spanCount;
    private int spacing;
    private boolean includeEdge;

    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view); // item position
        int column = position % spanCount;

        if (includeEdge) {
            // With spanCount 3 and spacing 30, columns get left/right offsets of 30/10, 20/20 and
            // 10/30, so each inner gap (10+20) equals the outer edge of 30, and integer division
            // truncates any remainder.
            outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
            outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

            if (position < spanCount) { // top edge
                outRect.top = spacing;
            }
            outRect.bottom = spacing; // item bottom
        } else {
            // Without edges the same case gives 0/20, 10/10 and 20/0, so the outer columns touch
            // the sides while each inner gap is still 30, and only rows after the first get top
            // spacing.
            outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
            outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
            if (position >= spanCount) {
                outRect.top = spacing; // item top
            }
        }
    }
}
