/*
 * Builds the privacy settings menu: a list with spacer rows and two tappable entries, drawn by
 * SecretAdapter. Tapping 系统权限 opens SystemPermissionFragment, and tapping 隐私政策 opens
 * PrivacyDetailFragment with no bundle, so it shows its default document. Spacer rows carry
 * ID_IDLE, which the click switch ignores.
 */
package com.melsadex.join.homed.mobile.ningxia.set;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.melsadex.join.homed.mobile.ningxia.R;
import com.melsadex.join.homed.mobile.ningxia.base.AbsBaseFragment;
import com.melsadex.join.homed.mobile.ningxia.base.ContainerActivity;
import com.melsadex.join.homed.mobile.ningxia.set.adapter.SecretAdapter;
import com.melsadex.join.homed.mobile.ningxia.set.bean.SetBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 隐私设置
 */
public class SecretFragment extends AbsBaseFragment {
    @BindView(R.id.title_text)
    TextView title;


    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    /**
     * Order matters: the list reads spacer, 系统权限, spacer, 隐私政策, with each spacer placed before the
     * entry it separates.
     */
    private static List<SetBean> datas = new ArrayList<>();

    static{
        //隔离
        datas.add(new SetBean(SetConstants.ID_IDLE,""));
        datas.add(new SetBean(SetConstants.ID_SYSTEMPERMISSION,"系统权限"));
        //隔离
        datas.add(new SetBean(SetConstants.ID_IDLE,""));
        datas.add(new SetBean(SetConstants.ID_SECRETPRIVACY,"隐私政策"));
    }
    @Override
    public Integer getLayoutId() {
        return R.layout.set_fragment_secret;
    }

    @Override
    protected void initUI(View rootView) {
        super.initUI(rootView);
        title.setText("隐私");
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(new SecretAdapter(datas, new SecretAdapter.onItemClickListener<SetBean>() {
            @Override
            public void onItemClick(SetBean setBean) {
                // Ids with no case here, such as the ID_IDLE spacers, are ignored on tap.
                switch (setBean.getId()){
                    case SetConstants.ID_SYSTEMPERMISSION://系统权限
                        ContainerActivity.showFragment(getActivity(), SystemPermissionFragment.class.getName(),null);
                        break;
                    case SetConstants.ID_SECRETPRIVACY://隐私政策
                        ContainerActivity.showFragment(getContext(), PrivacyDetailFragment.class.getName(), null);
                        break;
                }
            }
        }));
    }

    @OnClick(R.id.back_image)
    public void onClick(View v){
        getActivity().onBackPressed();
    }
}
