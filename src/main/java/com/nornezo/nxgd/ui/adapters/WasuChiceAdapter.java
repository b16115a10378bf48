/*
 * Binds a mixed list of asset items to three row layouts chosen by item type. Type 6 draws a
 * column header with a title, and types 0 and 1 draw horizontal or vertical asset cards. The
 * CategoryDO given at construction is read on every card bind to decide whether series text shows.
 * convert runs after BaseMultiItemQuickAdapter has inflated the layout registered for the item's
 * type, so it only fills views.
 */
package com.nornezo.nxgd.ui.adapters;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nornezo.adapter.base.BaseMultiItemQuickAdapter;
import com.nornezo.adapter.base.BaseViewHolder;
import com.nornezo.nxgd.R;
import com.nornezo.nxgd.beans.AssetItemBean;
import com.nornezo.nxgd.beans.CategoryDO;
import com.nornezo.nxgd.util.ImageLoader;

import java.util.List;

public class WasuChiceAdapter extends BaseMultiItemQuickAdapter<AssetItemBean, BaseViewHolder> {
    
    /**
     * Category of the whole list; it must not be null, since convert reads its cid and name
     * without a check.
     */
    private CategoryDO type;
    
    
    public WasuChiceAdapter(List<AssetItemBean> data, CategoryDO type) {
        super(data);
        // 6: channel head, 0: horizontal asset, 1: vertical asset
        addItemType(6, R.layout.wasu_item_chanel_home_head);
        addItemType(0, R.layout.wasu_item_asset_h);
        addItemType(1, R.layout.wasu_item_asset_v);
        this.type = type;
    }
    
    @Override
    protected void convert(BaseViewHolder helper, AssetItemBean item) {
        
        int itemViewType = helper.getItemViewType();
        if (itemViewType == 6) {
            helper.setText(R.id.tv_column_title, item.title);
            // The top divider is hidden only for a header at layout position 1 and shown anywhere
            // else; because this runs on every bind, a recycled header gets the state for its new
            // position.
            helper.setGone(R.id.view_line_top, helper.getLayoutPosition() == 1);
        } else {
            ImageView corner = helper.getView(R.id.img_corner);
            TextView desc = helper.getView(R.id.tv_asset_desc);
            LinearLayout ll_asset = helper.getView(R.id.ll_asset);
            // Series text is blanked when the category cid is "1", the item type is "other", the
            // category name is "宠物", or the item has no series; otherwise item.series shows.
            helper.setText(R.id.tv_asset_series, "1".equals(type.cid) || "other".equals(item.type) || "宠物".equals(type.name) || TextUtils.isEmpty(item.series) ? "" : item.series);
            if (helper.getItemViewType() == 0 || helper.getItemViewType() == 1) {
                if (!TextUtils.isEmpty(item.desc)) {
                    desc.setVisibility(View.VISIBLE);
                    desc.setText(item.desc);
                } else {
                    desc.setVisibility(View.GONE);
                }
            }
            // Cleared on every bind so a recycled card never keeps a corner image from an earlier
            // item.
            corner.setImageDrawable(null);

            // The card's view type is passed to ImageLoader as the last argument together with the
            // item.
            ImageLoader.loadAssetImage(mContext,item, (ImageView) helper.getView(R.id.iv_asset),helper.getItemViewType());
            
            helper.setText(R.id.tv_asset_title, TextUtils.isEmpty(item.title) ? "" : item.title);
            // Flagged items get a left inset of R.dimen.x12, and every card gets a bottom inset of
            // R.dimen.y37. Both branches set all four paddings, so a reused card never keeps a
            // stale left inset.
            if (item.isNeedDivider) {
                ll_asset.setPadding(mContext.getResources().getDimensionPixelOffset(R.dimen.x12), 0, 0, mContext.getResources().getDimensionPixelOffset(R.dimen.y37));
            } else {
                ll_asset.setPadding(0, 0, 0, mContext.getResources().getDimensionPixelOffset(R.dimen.y37));
            }
            
        }
    }
}
