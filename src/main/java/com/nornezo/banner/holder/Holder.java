package com.nornezo.banner.holder;

import android.content.Context;
import android.view.View;

/**
 * One banner page: createView makes its view, UpdateUI binds the item at the page's position.
 */
public interface Holder<T> {

    View createView(Context context);

    /**
     * position is the item index (page position modulo item count), not the pager page.
     */
    void UpdateUI(Context context, int position, T data);
}
