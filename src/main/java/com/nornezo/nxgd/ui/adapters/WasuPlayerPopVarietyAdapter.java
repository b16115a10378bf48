/*
 * Fills the player's episode popup with variety items, each with a thumbnail, a name and an
 * optional update date. The row whose id equals mSelectedId is highlighted. The selection is read
 * on each bind, and setSelectedId changes it without refreshing any row.
 */
package com.nornezo.nxgd.ui.adapters;

import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.widget.ImageView;

import com.nornezo.adapter.base.BaseQuickAdapter;
import com.nornezo.adapter.base.BaseViewHolder;
import com.nornezo.nxgd.R;
import com.nornezo.nxgd.beans.SonListDO;
import com.nornezo.nxgd.util.ImageLoader;
import com.nornezo.nxgd.util.TimeUtil;

import java.util.List;

/**
 * @function 切换期数
 */

public class WasuPlayerPopVarietyAdapter extends BaseQuickAdapter<SonListDO, BaseViewHolder> {
    /**
     * Id of the highlighted item; null or empty highlights none.
     */
    private String mSelectedId;
    
    public WasuPlayerPopVarietyAdapter(@Nullable List<SonListDO> data,String id) {
        super(R.layout.wasu_item_list_variety,data);
        this.mSelectedId = id;
    }
    
    @Override
    protected void convert(BaseViewHolder helper, SonListDO item) {
        ImageView imageView = helper.getView(R.id.item_pic);
        // A missing pic becomes "" so ImageLoader always gets a non-null string.
        ImageLoader.loadImage(mContext, TextUtils.isEmpty(item.pic) ? "" : item.pic,imageView);
        helper.setText(R.id.item_name, item.name);
        // The update view is shown when the item has a time and hidden otherwise, so a recycled
        // row always matches its current item.
        if (!TextUtils.isEmpty(item.time)) {
            helper.setText(R.id.item_update, TimeUtil.formatDate(item.time));
            helper.setVisible(R.id.item_update, true);
        } else {
            helper.setVisible(R.id.item_update, false);
        }
    
        // Needs both ids non-empty and equal. The selected row gets accent text on a tinted
        // background, and every other row gets default text on white, so recycled rows never keep
        // a stale highlight.
        if (!TextUtils.isEmpty(mSelectedId) && !TextUtils.isEmpty(item.id) && mSelectedId.equals(item.id)) {
            helper.setTextColor(R.id.item_name, ContextCompat.getColor(mContext, R.color.wasu_f45335_color));
            helper.setBackgroundRes(R.id.layout_variety, R.color.wasu_f6f6f6_color);
        } else {
            helper.setTextColor(R.id.item_name, ContextCompat.getColor(mContext, R.color.wasu_474747_color));
            helper.setBackgroundRes(R.id.layout_variety, R.color.wasu_white);
        }
    }
    /**
     * Replaces the selection for later binds; the caller must refresh the adapter for visible rows
     * to change.
     */
    public void setSelectedId(String selectedId) {
        this.mSelectedId = selectedId;
    }
}
