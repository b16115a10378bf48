/*
 * Shows a screen titled 法律文件 with a two-entry list and opens a detail screen for whichever entry
 * is tapped. The static list goes to SecretAdapter in initUI. The click callback switches on the
 * tapped entry's id to choose the fragment that ContainerActivity.showFragment opens, always
 * without arguments.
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
 * 法律文件
 */
public class LegalDocFragment extends AbsBaseFragment {
    @BindView(R.id.title_text)
    TextView title;


    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    /**
     * Filled once in the static block and shared by every instance of this fragment; each id here
     * must match a case in the click switch below, or tapping that row does nothing.
     */
    private static List<SetBean> datas = new ArrayList<>();

    static{
        datas.add(new SetBean(SetConstants.ID_PRIVACY_HISTORY,"用户协议与隐私政策(历史版本)"));
        datas.add(new SetBean(SetConstants.ID_PRIVACY_DETAIL,"隐私政策"));
    }
    @Override
    public Integer getLayoutId() {
        return R.layout.set_fragment_secret;
    }

    @Override
    protected void initUI(View rootView) {
        super.initUI(rootView);
        title.setText("法律文件");
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(new SecretAdapter(datas, new SecretAdapter.onItemClickListener<SetBean>() {
            @Override
            public void onItemClick(SetBean setBean) {
                switch (setBean.getId()){
                    case SetConstants.ID_PRIVACY_HISTORY:
                        // The history screen lists the archived agreement versions from its own
                        // static list.
                        ContainerActivity.showFragment(getContext(), PrivacyHistoryFragment.class.getName(),null);
                        break;
                    case SetConstants.ID_PRIVACY_DETAIL:
                        // A null bundle makes PrivacyDetailFragment keep its default title and
                        // asset file.
                        ContainerActivity.showFragment(getContext(), PrivacyDetailFragment.class.getName(), null);
                        break;
                }
            }
        }));
    }

    @OnClick(R.id.back_image)
    public void onClick(View v){
        // The back arrow in the layout behaves like the system back key.
        getActivity().onBackPressed();
    }
}
