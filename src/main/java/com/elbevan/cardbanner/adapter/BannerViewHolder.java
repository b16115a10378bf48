/*
 * Abstract RecyclerView view holder that just hands its item view to the superclass.
 */
package com.elbevan.cardbanner.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class BannerViewHolder extends RecyclerView.ViewHolder {

    public BannerViewHolder(View itemView) {
        super(itemView);
    }
}
