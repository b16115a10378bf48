/*
 * Base screen that inflates the layout id supplied by the subclass, binds its ButterKnife fields,
 * runs the initLayout hook, and unbinds those fields when the activity is destroyed.
 */
package com.melsadex.join.homed.mobile.ningxia.base;

import android.os.Bundle;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.melsadex.join.homed.mobile.ningxia.BaseActivity;

public abstract class AbsBaseActivity extends BaseActivity {
    private Unbinder unbinder;
    protected String TAG = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before ButterKnife.bind, which looks up the annotated views
        // in it; initLayout runs last so the bound fields are ready.
        setContentView(getLayoutId());
        TAG = getClass().getName();
        unbinder = ButterKnife.bind(this);
        initLayout();
    }

    protected void initLayout() {

    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
    }




    public abstract Integer getLayoutId();

    public void setDecorColor(int color) {
        getWindow().getDecorView().setBackgroundColor(color);
    }
}
