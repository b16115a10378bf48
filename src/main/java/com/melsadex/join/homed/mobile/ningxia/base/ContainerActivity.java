/*
 * Opens a screen that builds any fragment from its class name. showFragment packs the name and the
 * optional arguments into the intent. initLayout, run by the base activity, instantiates that
 * class with the arguments and adds it to the container, unless the fragment manager has already
 * restored one.
 */
package com.melsadex.join.homed.mobile.ningxia.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.melsadex.join.homed.mobile.ningxia.R;

/**
 * Hosts one fragment, named by its class, with the arguments given to showFragment. Back
 * closes the screen.
 */
public class ContainerActivity extends AbsBaseActivity {
    public static final String EXTRA_FRAGMENT = "fragment_name";
    public static final String EXTRA_ARGUMENTS = "fragment_arguments";

    /**
     * Null arguments are left out of the intent, so the fragment later receives null from
     * getBundleExtra.
     */
    public static void showFragment(Context context, String fragmentName, Bundle arguments) {
        Intent intent = new Intent(context, ContainerActivity.class);
        intent.putExtra(EXTRA_FRAGMENT, fragmentName);
        if (arguments != null) {
            intent.putExtra(EXTRA_ARGUMENTS, arguments);
        }
        // A context that is not an Activity, such as the application, needs FLAG_ACTIVITY_NEW_TASK
        // to start an activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public Integer getLayoutId() {
        return R.layout.activity_container;
    }

    @Override
    protected void initLayout() {
        super.initLayout();
        // After a recreation the fragment manager has already put the fragment back.
        if (getSupportFragmentManager().findFragmentById(R.id.fragment_container) != null) {
            return;
        }
        // Fragment.instantiate creates the class by reflection, so the named class needs a public
        // no-argument constructor.
        Fragment fragment = Fragment.instantiate(this, getIntent().getStringExtra(EXTRA_FRAGMENT),
                getIntent().getBundleExtra(EXTRA_ARGUMENTS));
        // add is enough here, because the container was just found empty.
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).commit();
    }
}
