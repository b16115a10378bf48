/*
 * Shows a fixed two rows for one permission: position 0 is the state row from
 * set_recycle_item_permission, and position 1 is the explanation from
 * set_recycle_item_permission_content. The state row checks the permission with ActivityCompat
 * each time it is bound, so rebinding after the user returns from the settings page refreshes the
 * label. Both layouts share one holder type, and each row type only touches the views it uses.
 */
package com.melsadex.join.homed.mobile.ningxia.set.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melsadex.join.homed.mobile.ningxia.R;

/**
 * Detail of one permission: a row with its name and whether it is granted (a tap opens the app's
 * page in the system settings, where it is changed), then the text explaining what it is used for.
 */
public class PermissionDetailAdapter extends RecyclerView.Adapter<PermissionDetailAdapter.VH> {
    /**
     * Row types; the position alone decides which one a row gets.
     */
    private static final int TYPE_STATE = 0;
    private static final int TYPE_CONTENT = 1;

    private Context context;
    private String permissionName;
    private String permissionContent;
    private String permission;

    public PermissionDetailAdapter(Context context, String permissionName, String permissionContent, String permission) {
        this.context = context;
        this.permissionName = permissionName;
        this.permissionContent = permissionContent;
        this.permission = permission;
    }

    @Override
    public int getItemViewType(int position) {
        // Any position other than 0 is the content row, and since getItemCount is 2 that is
        // position 1.
        return position == 0 ? TYPE_STATE : TYPE_CONTENT;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_STATE ? R.layout.set_recycle_item_permission : R.layout.set_recycle_item_permission_content;
        return new VH(LayoutInflater.from(context).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        if (getItemViewType(position) == TYPE_CONTENT) {
            holder.content.setText(permissionContent);
            return;
        }
        // The title is 允许访问 followed by the name, so a permissionName of 相机 shows 允许访问相机. tv_desc
        // is hidden because the state row does not use it.
        holder.title.setText("允许访问" + permissionName);
        holder.desc.setVisibility(View.GONE);
        // Granted shows 已允许 in color_6; anything else (denied, or a string the system does not
        // know) shows 去设置 in blue.
        if (ActivityCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
            holder.set.setText("已允许");
            holder.set.setTextColor(context.getResources().getColor(R.color.color_6));
        } else {
            holder.set.setText("去设置");
            holder.set.setTextColor(context.getResources().getColor(R.color.blue));
        }
        // The tap is set whether or not the permission is held, because both granting and revoking
        // happen on the system page.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A package: URI naming this app's own package makes the settings action open this
                // app's info page.
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", context.getPackageName(), null));
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Always two rows: the state row and the explanation.
        return 2;
    }

    /**
     * Each lookup that finds no view in the inflated layout leaves its field null.
     */
    static class VH extends RecyclerView.ViewHolder {
        TextView title;
        TextView desc;
        TextView set;
        TextView content;

        VH(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.tv_title);
            desc = (TextView) itemView.findViewById(R.id.tv_desc);
            set = (TextView) itemView.findViewById(R.id.tv_set);
            content = (TextView) itemView.findViewById(R.id.tv_content);
        }
    }
}
