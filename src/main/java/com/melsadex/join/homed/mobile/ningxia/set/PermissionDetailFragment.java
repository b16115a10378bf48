/*
 * Shows the explanation page for one runtime permission, driven by three string arguments that
 * SystemPermissionFragment puts in its bundle. initUI reads them and, only when all three are
 * non-empty, sets the title to the permission name and hands the three strings to
 * PermissionDetailAdapter. Otherwise the screen shows only its background colour and an empty
 * list.
 */
package com.melsadex.join.homed.mobile.ningxia.set;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.melsadex.join.homed.mobile.ningxia.R;
import com.melsadex.join.homed.mobile.ningxia.base.AbsBaseFragment;
import com.melsadex.join.homed.mobile.ningxia.set.adapter.PermissionDetailAdapter;

/**
 * 权限管理
 */
public class PermissionDetailFragment extends AbsBaseFragment {
    /**
     * Bundle keys; the sender must use these same constants or the values are not found here.
     */
    public static final String PARAM_PERMISSIONNAME = "permission_name";
    public static final String PARAM_PERMISSIONCONTRNT = "permission_content";
    public static final String PARAM_PERMISSION = "permission";
    @BindView(R.id.title_text)
    TextView title;


    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    private String permissionName;
    private String permissionContent;
    private String permission;
    @Override
    public Integer getLayoutId() {
        return R.layout.set_fragment_secret;
    }

    @Override
    protected void initUI(View rootView) {
        super.initUI(rootView);
        this.rootView.setBackgroundColor(getResources().getColor(R.color.color_e));
        // With no arguments there is nothing to describe, so the title and list stay empty.
        if (getArguments() == null){return;}
        permissionName = getArguments().getString(PARAM_PERMISSIONNAME);
        permissionContent = getArguments().getString(PARAM_PERMISSIONCONTRNT);
        permission = getArguments().getString(PARAM_PERMISSION);

        // The adapter needs all three values; if any one is null or empty, the list gets no
        // adapter and the title is not set.
        if(TextUtils.isEmpty(permissionName) || TextUtils.isEmpty(permissionContent) || TextUtils.isEmpty(permission)){return;}
        title.setText(permissionName);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(new PermissionDetailAdapter(getActivity(),permissionName,permissionContent,permission));
    }

    @OnClick(R.id.back_image)
    public void onClick(View v){
        getActivity().onBackPressed();
    }
}
