/*
 * Shows two images sliding left and right in opposite directions in a loop. initView inflates the
 * layout and reads the container and image widths, and initAnimator builds an AnimatorSet from
 * those widths. The attach and detach callbacks start and cancel that set as the view enters and
 * leaves a window.
 */
package com.nornezo.nxgd.ui.components;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nornezo.nxgd.R;

/**
 * setAutoCancel, used on both animators, requires API 18.
 */
@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
public class CommonPullUpView extends RelativeLayout {

    private RelativeLayout viewImage;
    private ImageView      imageLeft;
    private ImageView      imageRight;
    private ObjectAnimator animatorLeft;
    private ObjectAnimator animatorRight;
    private AnimatorSet    animatorSet;
    /**
     * Widths read from the layout params, in pixels. They only give usable distances when the
     * layout declares fixed widths, since match_parent and wrap_content are stored as negative
     * constants.
     */
    private int fatherWidth;
    private int childWidth;

    public CommonPullUpView(Context context) {
        super(context);
        initView(context);
    }

    public CommonPullUpView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CommonPullUpView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The isStarted check avoids restarting a set that has been running since construction.
        if (animatorSet != null && !animatorSet.isStarted()) {
            animatorSet.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animatorSet != null) {
            animatorSet.cancel();
        }
        super.onDetachedFromWindow();
    }

    /**
     * Each image moves out and back once per cycle, starting from its current translation,
     * normally 0. The left image moves right by fatherWidth - childWidth and the right image moves
     * left by the same amount. For example, a 100px container with 20px images takes the left
     * image from 0 to 80 and back, and the right one from 0 to -80 and back, each cycle lasting
     * 1000 ms.
     */
    private void initAnimator(){
        animatorLeft = ObjectAnimator.ofFloat(imageLeft,
                "translationX",
                imageLeft.getTranslationX(),
                fatherWidth - childWidth,
                imageLeft.getTranslationX() );
        animatorLeft.setRepeatCount(ObjectAnimator.INFINITE);
        // Auto-cancel stops this animator if another ObjectAnimator starts on the same image and
        // property.
        animatorLeft.setAutoCancel(true);

        animatorRight = ObjectAnimator.ofFloat(imageRight,
                "translationX",
                imageRight.getTranslationX(),
                childWidth - fatherWidth,
                imageRight.getTranslationX() );
        animatorRight.setRepeatCount(ObjectAnimator.INFINITE);
        animatorRight.setAutoCancel(true);

        animatorSet.playTogether(animatorLeft, animatorRight);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.setStartDelay(0);
        animatorSet.setDuration(1000);
        animatorSet.start();
    }

    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.wasu_view_common_pull_up, this);
        viewImage = (RelativeLayout)view.findViewById(R.id.view_image);
        imageLeft = (ImageView) view.findViewById(R.id.image1);
        imageRight = (ImageView) view.findViewById(R.id.image2);

        animatorSet = new AnimatorSet();

        fatherWidth = viewImage.getLayoutParams().width;
        childWidth = imageLeft.getLayoutParams().width;
        // The animation starts at construction, before the view is attached; it is cancelled on
        // detach and started again on attach.
        initAnimator();
    }
}
