package com.melsadex.join.homed.qrcode.zbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * Drawn over the camera preview: darkens everything but a centred square, the scan frame, and
 * tells the scanner where that frame lies in a camera picture.
 */
public class FinderView extends View {

    /**
     * Black with alpha 0x60, so the preview stays visible through the mask.
     */
    private static final int MASK_COLOR = 0x60000000;
    private static final int CORNER_LENGTH = 40;
    private static final int CORNER_WIDTH = 6;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Empty until onSizeChanged. In that case onDraw masks the whole view.
     */
    private final Rect frame = new Rect();

    public FinderView(Context context) {
        super(context);
    }

    public FinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // a square of 3/5 of the narrower side, in the middle of the view
        int side = Math.min(w, h) * 3 / 5;
        int left = (w - side) / 2;
        int top = (h - side) / 2;
        frame.set(left, top, left + side, top + side);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(MASK_COLOR);
        // Top and bottom bands span the full width; the side bands fill only the frame's height.
        // They never overlap, so the darkening is even.
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
        canvas.drawRect(0, frame.bottom, width, height, paint);

        paint.setColor(Color.GREEN);
        int l = frame.left, t = frame.top, r = frame.right, b = frame.bottom;
        // Each corner is two bars, CORNER_LENGTH long and CORNER_WIDTH thick, drawn inside the
        // frame.
        canvas.drawRect(l, t, l + CORNER_LENGTH, t + CORNER_WIDTH, paint);
        canvas.drawRect(l, t, l + CORNER_WIDTH, t + CORNER_LENGTH, paint);
        canvas.drawRect(r - CORNER_LENGTH, t, r, t + CORNER_WIDTH, paint);
        canvas.drawRect(r - CORNER_WIDTH, t, r, t + CORNER_LENGTH, paint);
        canvas.drawRect(l, b - CORNER_WIDTH, l + CORNER_LENGTH, b, paint);
        canvas.drawRect(l, b - CORNER_LENGTH, l + CORNER_WIDTH, b, paint);
        canvas.drawRect(r - CORNER_LENGTH, b - CORNER_WIDTH, r, b, paint);
        canvas.drawRect(r - CORNER_WIDTH, b - CORNER_LENGTH, r, b, paint);
    }

    /**
     * The scan frame in a picture of w x h pixels shown over the whole view (the upright camera
     * picture: w is the preview height, h its width). Before the view has a size the whole
     * picture is the frame.
     */
    public Rect getScanImageRect(int w, int h) {
        if (getWidth() == 0 || getHeight() == 0 || frame.isEmpty()) {
            return new Rect(0, 0, w, h);
        }
        // A 1280x720 preview gives w = 720, h = 1280. On a 1080 x 1920 view both scales are 0.667,
        // so the frame 216,636-864,1284 becomes 144,424-576,856. The casts round down.
        float scaleX = w / (float) getWidth();
        float scaleY = h / (float) getHeight();
        return new Rect((int) (frame.left * scaleX), (int) (frame.top * scaleY),
                (int) (frame.right * scaleX), (int) (frame.bottom * scaleY));
    }
}
