/*
 * Draws the ring before TextView draws its centred text on top; the ring takes the current text
 * colour on every draw, so it follows state colour changes.
 */
package cn.melsadex.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A TextView (usually an icon-font glyph) drawn centred in a circle outlined in the text colour.
 */
public class CircleView extends TextView {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CircleView(Context context) {
		this(context, null);
	}

	public CircleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
		paint.setStyle(Paint.Style.STROKE);
		// 2 dp converted to pixels.
		paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float stroke = paint.getStrokeWidth();
		// A 48x40 px view with a 2 px stroke gets radius 18 around the centre (24, 20), so the
		// ring stays inside the shorter side.
		float radius = Math.min(getWidth(), getHeight()) / 2f - stroke;
		paint.setColor(getCurrentTextColor());
		canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
		super.onDraw(canvas);
	}
}
