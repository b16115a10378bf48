package com.nornezo.nxgd.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Blank page holding the player's detail area until the details have loaded.
 */
public class EmptyFragment extends BaseFragment {

    /**
     * Takes no arguments; every instance is the same.
     */
    public static EmptyFragment newInstance() {
        return new EmptyFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A bare frame that fills the detail area and shows nothing.
        return new FrameLayout(inflater.getContext());
    }
}
