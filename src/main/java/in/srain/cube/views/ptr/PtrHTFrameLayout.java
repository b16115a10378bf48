package in.srain.cube.views.ptr;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * The app's pull-to-refresh layout: ultra-ptr's classic layout (header with arrow, text and last
 * update time). setViewPager / setHorizontalScrollView mark that a pager or a sideways scrolling
 * row lies inside: sideways drags then go to it instead of starting a pull.
 */
public class PtrHTFrameLayout extends PtrClassicFrameLayout {

	public PtrHTFrameLayout(Context context) {
		super(context);
	}

	public PtrHTFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PtrHTFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setViewPager(ViewPager viewPager) {
		// Only whether a pager is given matters; the view is not kept, and null turns sideways
		// handling off again.
		disableWhenHorizontalMove(viewPager != null);
	}

	public void setHorizontalScrollView(HorizontalScrollView scrollView) {
		// Sets the same flag as setViewPager, so the later call of the two decides.
		disableWhenHorizontalMove(scrollView != null);
	}
}
