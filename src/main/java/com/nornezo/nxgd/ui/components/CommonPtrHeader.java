/*
 * Header view for the pull-to-refresh frame, showing a status text and a spinning image that
 * change as the frame reports refresh stages through the PtrUIHandler hooks. A single rotation
 * animator, built in init, is shared by every hook, and the hooks cancel it, start it, or hide and
 * show its image.
 */
package com.nornezo.nxgd.ui.components;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nornezo.nxgd.R;
import com.nornezo.views.ptr.PtrFrameLayout;
import com.nornezo.views.ptr.PtrUIHandler;
import com.nornezo.views.ptr.indicator.PtrIndicator;

public class CommonPtrHeader extends FrameLayout implements PtrUIHandler {

    private ImageView image;
    private TextView  tvHeadTitle;
    private ObjectAnimator animator;

    public CommonPtrHeader(@NonNull Context context) {
        super(context);
        init(context);
    }

    public CommonPtrHeader(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CommonPtrHeader(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context){
        View view = LayoutInflater.from(context).inflate(R.layout.wasu_ptr_common_header, this, true);
        tvHeadTitle = (TextView) view.findViewById(R.id.wasu_pull_down_title);
        image = (ImageView) view.findViewById(R.id.wasu_pull_down_image);

        // One full turn every 1000 ms, restarting from 0 degrees each cycle and repeating until
        // cancelled.
        animator = ObjectAnimator.ofFloat(image, "rotation", 0,360);
        animator.setRepeatCount(ObjectAnimator.INFINITE);
        animator.setRepeatMode(ObjectAnimator.RESTART);
        animator.setDuration(1000);
    }

    /**
     * Makes the image visible again, because refresh completion hides it.
     */
    @Override
    public void onUIReset(PtrFrameLayout frame) {
        animator.cancel();
        image.setVisibility(VISIBLE);
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        tvHeadTitle.setText("释放加载新内容");
    }

    /**
     * Cancelling a running animator first makes the spin start again from 0 degrees.
     */
    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        tvHeadTitle.setText("正在刷新");
        if (animator.isStarted()){
            animator.cancel();
        }
        animator.start();
    }

    /**
     * Stops the spin and hides the image until the next reset.
     */
    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        tvHeadTitle.setText("刷新完成");
        animator.cancel();
        image.setVisibility(GONE);
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {

    }
}
