/*
 * Base fragment that inflates its root view once and keeps it across view recreation, so initUI
 * runs only on the first onCreateView while ButterKnife fields are bound again on every call. The
 * latest binding is released in onDestroy rather than when the view is torn down.
 */
package com.melsadex.join.homed.mobile.ningxia.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.melsadex.join.homed.mobile.ningxia.BaseFragment;

public abstract class AbsBaseFragment extends BaseFragment {
    protected String TAG = "";
    protected View rootView;
    private Unbinder unbinder;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (null == rootView) {
            rootView = inflater.inflate(getLayoutId(), container, false);
            TAG = getClass().getSimpleName();
            unbinder = ButterKnife.bind(AbsBaseFragment.this, rootView);
            initUI(rootView);
        } else {
            unbinder = ButterKnife.bind(AbsBaseFragment.this, rootView);
        }
        return rootView;
    }



    protected void initUI(View rootView) {

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Any failure from unbind, such as a NullPointerException when onCreateView never ran and
        // unbinder is still null, is printed instead of crashing the fragment.
        try {
          unbinder.unbind();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }






    public abstract Integer getLayoutId();
}
