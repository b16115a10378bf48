package com.nornezo.banner.holder;

/**
 * Makes a new Holder for each banner page.
 */
public interface CBViewHolderCreator<H extends Holder> {

    /**
     * Called for every page the pager instantiates, so each page gets its own holder.
     */
    H createHolder();
}
