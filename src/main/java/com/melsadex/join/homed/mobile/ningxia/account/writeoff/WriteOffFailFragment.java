/*
 * Failure step of the flow; it only sets its title, and leaving relies on the base title-bar
 * buttons.
 */
package com.melsadex.join.homed.mobile.ningxia.account.writeoff;

import android.view.View;

import com.melsadex.join.homed.mobile.ningxia.R;

public class WriteOffFailFragment extends BaseWriteOffFragment {
    @Override
    public Integer getLayoutId() {
        return R.layout.writeoff_fragment_fail;
    }

    @Override
    protected void initUI(View view) {
        super.initUI(view);
        setTitleText(getResources().getString(R.string.writeoff_fail_title));
    }
}
