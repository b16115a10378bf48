package com.elbevan.cardbanner.adapter;

import android.view.ViewGroup;

/**
 * The cards of a CardBanner: positions run from 0 to getCount() - 1, the banner loops over them.
 */
public abstract class BannerAdapter {

    public abstract int getCount();

    public abstract BannerViewHolder onCreateViewHolder(ViewGroup parent, int viewType);

    /**
     * position always lies in 0..getCount()-1, because CardBanner wraps the looped positions.
     */
    public abstract void onBindViewHolder(BannerViewHolder holder, int position);
}
