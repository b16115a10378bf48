/*
 * Binds asset items to one layout chosen by the caller for a single category column. The
 * CategoryDO stored at construction drives each bind: its cid hides series text, and its
 * show_list_type decides whether the description view is managed and which mode ImageLoader
 * receives.
 */
package com.nornezo.nxgd.ui.adapters;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nornezo.adapter.base.BaseQuickAdapter;
import com.nornezo.adapter.base.BaseViewHolder;
import com.nornezo.nxgd.R;
import com.nornezo.nxgd.beans.AssetItemBean;
import com.nornezo.nxgd.beans.CategoryDO;
import com.nornezo.nxgd.util.ImageLoader;

import java.util.List;

public class WasuColumnAdapter extends BaseQuickAdapter<AssetItemBean, BaseViewHolder> {
    /**
     * Must be non-null, because convert reads cid and show_list_type from it directly.
     */
    private CategoryDO type;
    
    public WasuColumnAdapter(@LayoutRes int layoutResId, @Nullable List<AssetItemBean> data, CategoryDO categoryDO) {
        super(layoutResId, data);
        this.type = categoryDO;
    }
    
    @Override
    protected void convert(BaseViewHolder helper, AssetItemBean item) {
        ImageView imageView = helper.getView(R.id.iv_asset);
        TextView desc = helper.getView(R.id.tv_asset_desc);
        TextView title = helper.getView(R.id.tv_asset_title);
        //角标
        ImageView corner = helper.getView(R.id.img_corner);
        //剧集
        helper.setText(R.id.tv_asset_series, "1".equals(type.cid) || "other".equals(item.type) || TextUtils.isEmpty(item.series) ? "" : item.series);
        // Only list type 0 touches the description. For other types, desc keeps whatever state the
        // layout or an earlier bind gave it.
        if (type.show_list_type == 0) {
            if (!TextUtils.isEmpty(item.desc)) {
                desc.setVisibility(View.VISIBLE);
                desc.setText(item.desc);
            } else {
                desc.setVisibility(View.GONE);
                // With no description, the title is allowed two lines.
                title.setMaxLines(2);
            }
        }
        // Reset on each bind so recycled rows drop an earlier corner image.
        corner.setImageDrawable(null);
        // The mode passed to ImageLoader comes from the category's show_list_type, not from the
        // item.
        ImageLoader.loadAssetImage(mContext,item, imageView,type.show_list_type);
        
        title.setText(TextUtils.isEmpty(item.title) ? "" : item.title);
    }
}
