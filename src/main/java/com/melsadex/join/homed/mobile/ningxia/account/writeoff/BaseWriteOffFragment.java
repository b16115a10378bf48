/*
 * Base for the account write-off step fragments. It binds the shared title bar and holds the
 * SwitchListener that the hosting activity injects, which steps use to move to another step.
 * Tapping the root view hides the soft keyboard. The title-bar back button goes through the
 * activity's back handling, while the close button finishes the activity outright.
 */
package com.melsadex.join.homed.mobile.ningxia.account.writeoff;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.melsadex.join.homed.helper.OperationUtils;
import com.melsadex.join.homed.mobile.ningxia.R;
import com.melsadex.join.homed.mobile.ningxia.base.AbsBaseFragment;

public abstract class BaseWriteOffFragment extends AbsBaseFragment {
    @BindView(R.id.title_text)
    protected TextView tvTitle;
    /**
     * Stays null until the host calls setSwitchListener, so subclasses check it before use.
     */
    protected  SwitchListener switchListener;
    public void setSwitchListener(SwitchListener switchListener){
        this.switchListener = switchListener;
    }
    protected void setTitleText(CharSequence text) {
        // Guards the case where the title view has not been bound yet.
        if (tvTitle != null) {
            tvTitle.setText(text);
        }
    }

    @Override
    protected void initUI(View view) {
        super.initUI(view);
        // 点击空白，收软件盘
        if (rootView != null) {
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OperationUtils.hideKeyboard(getActivity());
                }
            });
        }
    }

    @OnClick({R.id.title_back,R.id.title_close})
    public void OnBackClick(View view) {
        switch (view.getId()) {
            case R.id.title_back:
                getActivity().onBackPressed();
                break;
            case R.id.title_close:
                getActivity().finish();
                break;
        }
    }


}
