/*
 * Binds each AssetItemBean to a row that shows its title. The title is coloured wasu_f45335_color
 * when it equals the held selected title, and wasu_white otherwise. The selected title comes from
 * the constructor, and setSelect replaces it and redraws the rows so the highlight moves.
 */
package com.nornezo.player.components;

import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.nornezo.adapter.base.BaseQuickAdapter;
import com.nornezo.adapter.base.BaseViewHolder;
import com.nornezo.nxgd.R;
import com.nornezo.nxgd.beans.AssetItemBean;

import java.util.List;

/**
 * Related assets in the player's popup; the one whose title is the playing title is highlighted.
 */
public class PopRelatedAdapter extends BaseQuickAdapter<AssetItemBean, BaseViewHolder> {
    private String mSelectTitle;

    public PopRelatedAdapter(@Nullable List<AssetItemBean> data, String selectTitle) {
        super(R.layout.wasu_item_pop_related, data);
        this.mSelectTitle = selectTitle;
    }

    @Override
    protected void convert(BaseViewHolder helper, AssetItemBean item) {
        helper.setText(R.id.tv_related_title, TextUtils.isEmpty(item.title) ? "" : item.title);
        // A null or empty selected title matches nothing, so no row is highlighted, even rows
        // whose own title is empty. The match is exact and case-sensitive: with "Ep 2" selected,
        // only rows titled exactly "Ep 2" are coloured.
        boolean selected = !TextUtils.isEmpty(mSelectTitle) && mSelectTitle.equals(item.title);
        helper.setTextColor(R.id.tv_related_title,
                ContextCompat.getColor(mContext, selected ? R.color.wasu_f45335_color : R.color.wasu_white));
    }

    /** Highlights the asset titled title. */
    public void setSelect(String title) {
        mSelectTitle = title;
        // Every row is bound again through convert, because the old highlight may sit on any row.
        notifyDataSetChanged();
    }
}
