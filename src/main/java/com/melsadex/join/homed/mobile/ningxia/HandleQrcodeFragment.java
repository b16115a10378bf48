/*
 * Shows a loading image that spins as soon as the view is inflated, with no code here to stop it.
 */
package com.melsadex.join.homed.mobile.ningxia;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

public class HandleQrcodeFragment extends BaseFragment {

    ImageView mImageView;
    Animation mRotate;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.handlersms, container, false);
        mImageView = (ImageView) root.findViewById(R.id.qrcode_loading);
        showFragment();
        return root;
    }

    public void showFragment(){
        // Turns from 360 to 0 degrees about the image centre, so counter-clockwise, one full turn
        // per second at an even speed; Integer.MAX_VALUE repeats keep it going for as long as the
        // view lives.
        mRotate = new RotateAnimation(360f, 0f, Animation.RELATIVE_TO_SELF,0.5f,
                Animation.RELATIVE_TO_SELF,0.5f);
        mRotate.setDuration(1000);
        mRotate.setRepeatCount(Integer.MAX_VALUE);
        mRotate.setInterpolator(new LinearInterpolator());//匀速转动
        mImageView.startAnimation(mRotate);
    }
}
