/*
 * Lists three runtime permissions with the app's current grant state and opens
 * PermissionDetailFragment for the one tapped. A static list of PermissionBean gives each
 * permission its list title, short description, Android permission string, and the name and long
 * explanation passed to the detail screen. initUI sets a tip from a format string and the app
 * name, then creates an adapter whose binder checks each permission live. onResume loads the list,
 * so grant states are recomputed each time the screen resumes, for example after returning from
 * the detail screen.
 */
package com.melsadex.join.homed.mobile.ningxia.set;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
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

public class SystemPermissionFragment extends AbsBaseFragment {

    @BindView(R.id.title_text)
    TextView title;

    @BindView(R.id.permission_tip)
    TextView tip;

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    /**
     * Shared across instances and filled once; each bean's chained permissionName and
     * permissionContent become the detail screen's title and body.
     */
    private static List<PermissionBean> datas = new ArrayList<>();
    private static String PHOTO_CONTENT = "我们访问您的相册可以帮助您顺利读取你的相册图片，便于您进行更换头像以及意见反馈上传图片时更清楚地描述您的问题";
    private static String LOCATION_CONTENT = "我们访问您的位置信息，是为了根据您的位置信息为您提供更契合您需求的页面展示和产品服务。";
    private static String CAMERA_CONTENT = "我们访问您的相机是为了使您可以使用摄像头进行二维码扫描登录、多屏互动、拍照上传图片修改用户头像等场景";
    static{
        // The photo entry reports its grant state from WRITE_EXTERNAL_STORAGE.
        datas.add(new PermissionBean(SetConstants.ID_PERMISSION_PHOTO,"允许访问相册权限","实现您图片的取用与上传",Manifest.permission.WRITE_EXTERNAL_STORAGE).permissionName("相册").permissionContent(PHOTO_CONTENT));
        datas.add(new PermissionBean(SetConstants.ID_PERMISSION_LOCATION,"允许访问位置信息权限","确保您可获取所在地附近的资讯",Manifest.permission.ACCESS_FINE_LOCATION).permissionName("位置信息").permissionContent(LOCATION_CONTENT));
        datas.add(new PermissionBean(SetConstants.ID_PERMISSION_CAMERA,"允许访问相机权限","实现扫码以及照片上传",Manifest.permission.CAMERA).permissionName("相机").permissionContent(CAMERA_CONTENT));
    }
    BaseCommonRecycleViewAdapter<PermissionBean> adapter;
    @Override
    public Integer getLayoutId() {
        return R.layout.set_fragment_systempermission;
    }

    @Override
    protected void initUI(View rootView) {
        super.initUI(rootView);
        title.setText("系统权限");
        // The tip format string is filled with the app name from resources.
        tip.setText(String.format(getResources().getString(R.string.set_permission_tip_format),getResources().getString(R.string.app_name)));
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter = new BaseCommonRecycleViewAdapter<PermissionBean>(getActivity(),R.layout.set_recycle_item_permission) {
            @Override
            public void bindItemView(VH holder, PermissionBean permissionBean) {
                holder.setTextView(R.id.tv_title,permissionBean.getTitle());
                holder.setTextView(R.id.tv_desc,permissionBean.getContent());
                // Checked at bind time rather than stored, so each re-bind shows the current
                // state: granted shows 已允许 in color_6, otherwise 权限设置 in blue.
                if (ActivityCompat.checkSelfPermission(context, permissionBean.getPermission()) == PackageManager.PERMISSION_GRANTED) {
                    holder.setTextView(R.id.tv_set,"已允许");
                    holder.setTextColor(R.id.tv_set,getResources().getColor(R.color.color_6));
                } else {
                    holder.setTextView(R.id.tv_set,"权限设置");
                    holder.setTextColor(R.id.tv_set,getResources().getColor(R.color.blue));
                }
                // Each bind sets a new listener that captures that row's own bean.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        // All three strings must be non-empty, or PermissionDetailFragment leaves
                        // its list empty.
                        bundle.putString(PermissionDetailFragment.PARAM_PERMISSION,permissionBean.getPermission());
                        bundle.putString(PermissionDetailFragment.PARAM_PERMISSIONNAME,permissionBean.getPermissionName());
                        bundle.putString(PermissionDetailFragment.PARAM_PERMISSIONCONTRNT,permissionBean.getPermissionContent());
                        ContainerActivity.showFragment(getActivity(), PermissionDetailFragment.class.getName(),bundle);
                    }
                });
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        // Reloads the rows on every resume so the grant text reflects changes made while this
        // screen was hidden; the null check covers a resume before initUI has created the adapter.
        if (adapter != null) adapter.setDataList(datas);
    }

    @OnClick(R.id.back_image)
    public void onClick(View v){
        getActivity().onBackPressed();
    }
}
