package com.melsadex.join.homed.mobile.ningxia.widget;

import android.support.v4.view.PagerAdapter;

public abstract class LoopPagerAdapter extends PagerAdapter {
	/**
	 * Number of real items, apart from the count the pager reports.
	 */
	public abstract int getRealCount();
}
