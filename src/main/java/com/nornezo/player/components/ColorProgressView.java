/*
 * Draws an oval filled with a horizontal three-stop gradient whose middle stop slides from left to
 * right every second while its opacity pulses, giving an endless busy indicator. Two repeating
 * animators write mValue and mColorValue and call invalidate, and onDraw rebuilds the gradient
 * from those two fields on every frame. The animators run only between attach and detach, and the
 * oval's bounds come from onLayout.
 */
package com.nornezo.player.components;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 *  包名: com.nornezo.player.components
 */
public class ColorProgressView extends View {
    Paint mPaint;
    /**
     * Oval bounds covering the full view, set in onLayout; drawing reads them, so the view must be
     * laid out first.
     */
    RectF mRectF;
    RectF mTempF;
    /**
     * Position of the middle gradient stop, 0 to 1, written by valueAnimator.
     */
    float mValue = 0;
    /**
     * Pulse amount going 0 to 1 and back, written by colorAnimator and turned into the middle
     * stop's alpha.
     */
    float mColorValue = 0;
    ValueAnimator valueAnimator;
    ValueAnimator colorAnimator;
    int[] colors = new int[3];

    public ColorProgressView(Context context) {
        this(context, null);
    }

    public ColorProgressView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        initView();
    }

    private void drawBackground(Canvas canvas) {
        // Maps 0..1 to alpha 127..254, for example mColorValue 0.5 gives (int) 190.5 = 190.
        int alpha = (int) (mColorValue * 127 + 127);
        // parseColor returns an opaque color, so the mask keeps the RGB and cuts the alpha byte to
        // 0x8f; both ends get the same half-transparent orange.
        this.colors[0] = (Color.parseColor("#fa7c42") & 0x8fffffff);
        // Puts the pulsing alpha into the top byte over the RGB of the red color.
        this.colors[1] = (alpha << 24 | (Color.parseColor("#ed1c24") & 0xffffff));
        this.colors[2] = (Color.parseColor("#fa7c42") & 0x8fffffff);
        // Stops sit at 0, mValue and 1 along the vertical middle, so the strong middle color
        // travels with mValue; at mValue 0 or 1 it sits on an edge.
        LinearGradient linearGradient = new LinearGradient(0, getHeight() / 2, getWidth(), getHeight() / 2, this.colors,
                new float[]{0f, mValue, 1f}, Shader.TileMode.CLAMP);
        mPaint.setShader(linearGradient);
        mPaint.setColor(Color.parseColor("#fa7c42"));
        canvas.drawOval(this.mRectF, mPaint);
    }

    private void initView() {
        mTempF = new RectF();
        // Repeat count -1 is ValueAnimator.INFINITE, so both animators loop until cancelled; at
        // 1000 ms linear the highlight crosses the view once per second.
        valueAnimator = ValueAnimator.ofFloat(0F, 1.0F).setDuration(1000L);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.setRepeatCount(-1);
        valueAnimator.setRepeatMode(ValueAnimator.RESTART);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator value_animator) {
                ColorProgressView.this.mValue = ((Float) value_animator.getAnimatedValue()).floatValue();
                ColorProgressView.this.invalidate();
            }
        });
        // Runs 0 to 1 and back to 0 within each second, so the alpha rises and falls once per
        // sweep and restarts without a jump.
        this.colorAnimator = ValueAnimator.ofFloat(0F, 1F,0F).setDuration(1000L);
        this.colorAnimator.setInterpolator(new LinearInterpolator());
        this.colorAnimator.setRepeatCount(-1);
        this.colorAnimator.setRepeatMode(ValueAnimator.RESTART);
        this.colorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator value_animator) {
                ColorProgressView.this.mColorValue = ((Float) value_animator.getAnimatedValue()).floatValue();
                ColorProgressView.this.invalidate();
            }
        });
    }



    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.valueAnimator.start();
        this.colorAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling stops the update callbacks, which would otherwise keep invalidating a
        // detached view.
        super.onDetachedFromWindow();
        this.valueAnimator.cancel();
        this.colorAnimator.cancel();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawBackground(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        mRectF = new RectF(0, 0, getWidth(), getHeight());
    }
}
