/*
 * Adds nothing to ViewPager.OnPageChangeListener; implementers supply its three methods.
 */
package com.nornezo.nxgd.listener;

import android.support.v4.view.ViewPager;

public interface PageChangeListener extends ViewPager.OnPageChangeListener {
}
