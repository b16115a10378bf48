package cn.melsadex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView whose height follows its width: height = width * ratio. The default ratio 0.56
 * fits the landscape posters (246x138); portrait posters set about 1.33.
 */
public class RatioImageView extends ImageView {

	private float ratio = 0.56f;

	public RatioImageView(Context context) {
		super(context);
	}

	public RatioImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setRatio(float ratio) {
		this.ratio = ratio;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// The ratio applies only when the width is bounded and the ratio is positive. Otherwise
		// the image measures as a normal ImageView.
		if (ratio > 0 && MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
			// Example: 360 wide at 0.56 gives 201 high. The height spec is ignored.
			setMeasuredDimension(width, (int) (width * ratio));
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
