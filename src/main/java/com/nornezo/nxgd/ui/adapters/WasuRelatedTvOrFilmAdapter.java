/*
 * Binds related film and TV assets to vertical poster cards. Each card loads its poster with Glide
 * and shows the title and, when present, the series text.
 */
package com.nornezo.nxgd.ui.adapters;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.nornezo.adapter.base.BaseQuickAdapter;
import com.nornezo.adapter.base.BaseViewHolder;
import com.nornezo.nxgd.R;
import com.nornezo.nxgd.beans.AssetItemBean;

import java.util.List;

/**
 * @function 相关推荐 电影 电视
 */

public class WasuRelatedTvOrFilmAdapter extends BaseQuickAdapter<AssetItemBean, BaseViewHolder> {
    public WasuRelatedTvOrFilmAdapter(@Nullable List<AssetItemBean> data) {
        super(R.layout.wasu_item_assert_v, data);
    }
    
    @Override
    protected void convert(BaseViewHolder helper, AssetItemBean item) {
        ImageView imageView = helper.getView(R.id.assert_image);
        // intropic is preferred, and item.pic loads only when intropic is null or empty. The same
        // default drawable serves as the placeholder and as the error image.
        Glide.with(mContext).load(TextUtils.isEmpty(item.intropic) ? item.pic : item.intropic)
                .placeholder(R.drawable.wasu_default_logo_list_v)
                .error(R.drawable.wasu_default_logo_list_v)
                .into(imageView);
        // The series label is hidden when empty. Its text is still set to "", so a reused card
        // never shows old series text.
        helper.setText(R.id.assert_content, TextUtils.isEmpty(item.title) ? "" : item.title)
                .setText(R.id.assert_title, TextUtils.isEmpty(item.series) ? "" : item.series)
                .setVisible(R.id.assert_title, !TextUtils.isEmpty(item.series));
    }
}
