/*
 * Lists archived versions of the agreement and opens the chosen one in PrivacyDetailFragment. Each
 * PermissionBean here reuses its fields: title holds the version label, content the document
 * title, and permission the asset file name to read. initUI creates an adapter with a row binder,
 * and onResume pushes the static list into it, so rows appear once the fragment resumes.
 */
package com.melsadex.join.homed.mobile.ningxia.set;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.melsadex.join.homed.mobile.ningxia.R;
import com.melsadex.join.homed.mobile.ningxia.adapter.base.BaseCommonRecycleViewAdapter;
import com.melsadex.join.homed.mobile.ningxia.base.AbsBaseFragment;
import com.melsadex.join.homed.mobile.ningxia.base.ContainerActivity;
import com.melsadex.join.homed.mobile.ningxia.set.bean.PermissionBean;

import java.util.ArrayList;
import java.util.List;

public class PrivacyHistoryFragment extends AbsBaseFragment {
    @BindView(R.id.title_text)
    TextView title;


    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    /**
     * Shared static list built once; to offer another version, add an entry with its label, title
     * and asset file name.
     */
    private static List<PermissionBean> datas = new ArrayList<>();
    /**
     * Kept so onResume can hand it the data; null until initUI assigns it.
     */
    BaseCommonRecycleViewAdapter<PermissionBean> adapter ;
    static{
        datas.add(new PermissionBean(SetConstants.ID_PRIVACY_HISTORY,"20190823版本","《睛彩宁夏隐私保护指引》","privacy_service_20190823.txt"));
    }
    @Override
    public Integer getLayoutId() {
        return R.layout.set_fragment_secret;
    }

    @Override
    protected void initUI(View rootView) {
        super.initUI(rootView);
        title.setText("历史协议文本");
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter = new BaseCommonRecycleViewAdapter<PermissionBean>(getActivity(),R.layout.set_recycle_item_permission) {
            @Override
            public void bindItemView(VH holder, PermissionBean permissionBean) {
                holder.setTextView(R.id.tv_title,permissionBean.getTitle());
                holder.setTextView(R.id.tv_desc,permissionBean.getContent());
                // The row layout's trailing action text has no use for documents, so it is hidden.
                holder.setViewVisibility(R.id.tv_set, View.GONE);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        // The document title becomes the detail screen's title, and the asset name
                        // picks the file it reads.
                        bundle.putString(PrivacyDetailFragment.PARAM_TITLE,permissionBean.getContent());
                        bundle.putString(PrivacyDetailFragment.PARAM_ASSETNAME,permissionBean.getPermission());
                        ContainerActivity.showFragment(context, PrivacyDetailFragment.class.getName(),bundle);
                    }
                });
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The null check covers a resume before initUI has created the adapter.
        if (adapter != null) adapter.setDataList(datas);
    }

    @OnClick(R.id.back_image)
    public void onClick(View v){
        getActivity().onBackPressed();
    }
}
