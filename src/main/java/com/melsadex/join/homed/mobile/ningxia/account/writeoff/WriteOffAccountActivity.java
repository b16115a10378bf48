/*
 * Runs the write-off flow as step fragments swapped in one container. The activity is each step's
 * SwitchListener; the listener is set when a fragment is created and again when it attaches, which
 * also covers fragments the fragment manager re-creates. switchFragment replaces the container.
 * Only the first confirm step stays off the back stack, so back walks the steps in reverse until
 * confirm and then leaves the activity. Back from the success step opens login in a fresh task.
 */
package com.melsadex.join.homed.mobile.ningxia.account.writeoff;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import cn.melsadex.android.util.LogUtils;

import com.melsadex.join.homed.mobile.ningxia.R;
import com.melsadex.join.homed.mobile.ningxia.account.LoginActivity;
import com.melsadex.join.homed.mobile.ningxia.base.AbsBaseActivity;

/**
 * Hosts the write-off steps in fragment_holder and starts on the confirm step; a re-created
 * activity keeps the step the fragment manager restored.
 */
public class WriteOffAccountActivity extends AbsBaseActivity implements SwitchListener {
    /**
     * Only initLayout reads this field, so it just picks the first step.
     */
    private int currentFragmentType = WriteOffFragmentType.CONFIRM;
    @Override
    public Integer getLayoutId() {
        return R.layout.writeoff_activity_account;
    }

    @Override
    protected void initLayout() {
        super.initLayout();
        // A non-null fragment means a step was restored after re-creation; switching here would
        // replace it with a fresh confirm step.
        if (getSupportFragmentManager().findFragmentById(R.id.fragment_holder) == null) {
            switchFragment(currentFragmentType);
        }
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        // Restored fragments skip switchFragment, so the listener is set here; without it their
        // switchListener would stay null and their buttons would do nothing.
        if (fragment instanceof BaseWriteOffFragment) {
            ((BaseWriteOffFragment) fragment).setSwitchListener(this);
        }
    }

    @Override
    public void switchFragment(int fragmentType) {
        LogUtils.i(TAG, "  switchFragment :" + fragmentType);
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_holder);
        BaseWriteOffFragment fragment1 = null;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Each case skips the transaction when the container already shows that step, so repeated
        // taps add no duplicate entries. An unknown type matches no case and the transaction is
        // never committed.
        switch (fragmentType){
            case WriteOffFragmentType.CONFIRM:
                if (!(fragment instanceof WriteOffConfirmFragment)) {
                    fragment1 = new WriteOffConfirmFragment();
                    fragment1.setSwitchListener(this);
                    // Confirm is not added to the back stack, so it is the bottom step and back
                    // from it reaches the activity.
                    transaction.replace(R.id.fragment_holder, fragment1);
                    // commitAllowingStateLoss still commits after state is saved; such a change
                    // can be lost if the activity is later re-created.
                    transaction.commitAllowingStateLoss();
                }
                break;
            case WriteOffFragmentType.REASON:
                if (!(fragment instanceof WriteOffReasonFragment)) {
                    fragment1 = new WriteOffReasonFragment();
                    fragment1.setSwitchListener(this);
                    // Later steps push an entry. For example, confirm then reason then verify
                    // leaves two entries, and back from verify pops to reason.
                    transaction.replace(R.id.fragment_holder, fragment1).addToBackStack(null);
                    transaction.commitAllowingStateLoss();
                }
                break;
            case WriteOffFragmentType.VERIFY:
                if (!(fragment instanceof WriteOffVerifyFragment)) {
                    fragment1 = new WriteOffVerifyFragment();
                    fragment1.setSwitchListener(this);
                    transaction.replace(R.id.fragment_holder, fragment1).addToBackStack(null);
                    transaction.commitAllowingStateLoss();
                }
                break;
            case WriteOffFragmentType.SUCCESS:
                if (!(fragment instanceof WriteOffSuccessFragment)) {
                    fragment1 = new WriteOffSuccessFragment();
                    fragment1.setSwitchListener(this);
                    transaction.replace(R.id.fragment_holder, fragment1).addToBackStack(null);
                    transaction.commitAllowingStateLoss();
                }
                break;
            case WriteOffFragmentType.FAIL:
                if (!(fragment instanceof WriteOffFailFragment)) {
                    fragment1 = new WriteOffFailFragment();
                    fragment1.setSwitchListener(this);
                    transaction.replace(R.id.fragment_holder, fragment1).addToBackStack(null);
                    transaction.commitAllowingStateLoss();
                }
                break;
        }

    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_holder);

        // Leaving the success step starts login in a new task that clears this one. The local
        // account was already wiped by that step, and the pop below still runs afterwards.
        if (fragment != null && fragment instanceof WriteOffSuccessFragment) {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
        // Pops one step at a time. With zero entries, only confirm is showing, and the default
        // handling finishes the activity.
        if (getSupportFragmentManager().getBackStackEntryCount() >= 1) {
            getSupportFragmentManager().popBackStackImmediate();
        } else {
            super.onBackPressed();
        }
    }
}
