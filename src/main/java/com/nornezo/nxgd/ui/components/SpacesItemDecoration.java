/*
 * Adds a left gap to RecyclerView items in a fixed pattern of three per row, and the gap is
 * computed once from the constructor's space through CommonUtil2.dpToPx.
 */
package com.nornezo.nxgd.ui.components;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.nornezo.nxgd.util.CommonUtil2;

public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

    private int space;

    public SpacesItemDecoration(Context context, int space) {
        this.space = CommonUtil2.dpToPx(context,space);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        int position = parent.getChildAdapterPosition(view); //获得child对应position


        super.getItemOffsets(outRect, view, parent, state);

        // 首项及每行(3个)第一个条目不加左间距
        if (position > 0) {
            // Positions 0, 1, 4 and 7 get no left offset, while positions 2, 3, 5 and 6 get space.
            if (position % 3 != 1) {
                outRect.left = space;
            }
        }
    }
}
