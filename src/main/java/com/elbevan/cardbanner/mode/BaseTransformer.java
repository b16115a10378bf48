package com.elbevan.cardbanner.mode;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Changes a banner card as the banner scrolls (scale, offset...), called for every card shown.
 */
public interface BaseTransformer {

    /**
     * Called on every scroll step for each card on screen, so it runs very often.
     */
    void applyToView(View view, RecyclerView mRecyclerView);
}
