package com.melsadex.join.homed.mobile.ningxia.widget;

/**
 * Adapter whose pages are shown as icons.
 */
public interface IconPagerAdapter {

	/**
	 * Get icon representing the page at {@code index} in the adapter.
	 */
	int getIconResId(int index);
	
	/**
	 * Whether the icon at index is drawn with a stroke.
	 */
	boolean useStroke(int index);
}
