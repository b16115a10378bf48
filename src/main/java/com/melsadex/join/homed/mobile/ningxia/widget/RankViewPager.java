package com.melsadex.join.homed.mobile.ningxia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.HashMap;

/**
 * ViewPager for the ranking pages: the adapter registers each page view with
 * setObjectForPosition, and while paging the current page shrinks a little as the next one
 * grows to full size.
 */
public class RankViewPager extends ViewPager {

	private static final float MIN_SCALE = 0.9f;

	/**
	 * Keyed by page position; a later registration for the same position replaces the earlier one.
	 */
	private final HashMap<Integer, Object> objects = new HashMap<Integer, Object>();

	public RankViewPager(Context context) {
		super(context);
	}

	public RankViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setObjectForPosition(Object object, int position) {
		objects.put(position, object);
	}

	private View findViewFromObject(int position) {
		Object o = objects.get(position);
		// Objects that are not Views are ignored, so such pages are never scaled.
		return o instanceof View ? (View) o : null;
	}

	@Override
	protected void onPageScrolled(int position, float offset, int offsetPixels) {
		View left = findViewFromObject(position);
		View right = findViewFromObject(position + 1);
		if (left != null) {
			// offset runs 0 to 1 from page position toward position + 1; at 0.5 both pages are at
			// 0.95.
			float scale = 1 - (1 - MIN_SCALE) * offset;
			left.setScaleX(scale);
			left.setScaleY(scale);
		}
		if (right != null) {
			float scale = MIN_SCALE + (1 - MIN_SCALE) * offset;
			right.setScaleX(scale);
			right.setScaleY(scale);
		}
		super.onPageScrolled(position, offset, offsetPixels);
	}
}
