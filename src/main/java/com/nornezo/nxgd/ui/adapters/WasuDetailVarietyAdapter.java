/*
 * Shows variety episodes with a thumbnail, a formatted date and a shortened name. The entry whose
 * id equals mSelectedId gets accent-colored title text.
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
 * @function 详情 切换期数
 */

public class WasuDetailVarietyAdapter extends BaseQuickAdapter<SonListDO, BaseViewHolder> {
    /**
     * Id of the highlighted episode; setSelectedId replaces it for later binds.
     */
    private String mSelectedId;
    public WasuDetailVarietyAdapter(@Nullable List<SonListDO> data, String id) {
        super(R.layout.wasu_item_detail_variety, data);
        this.mSelectedId = id;
    }
    
    @Override
    protected void convert(BaseViewHolder helper, SonListDO item) {
        //只显示最后一个_之后的部分
        String vodName = item.name;
        // Keeps only the text after the last underscore, so "show_part_ep3" gives "ep3". Trailing
        // empty pieces are dropped by split, so "a_b_" gives "b".
        if (vodName != null && vodName.contains("_")) {
            String[] split = vodName.split("_");
            vodName = split[split.length - 1];
        }
        // The date comes from TimeUtil.formatDate applied to item.time. The calls chain because
        // each setter returns the holder.
        helper.setText(R.id.detail_update, TimeUtil.formatDate(item.time))
                .setText(R.id.detail_title, vodName);
        ImageView imageView = helper.getView(R.id.detail_image);
        // A null or empty pic is replaced by "" before loading.
        ImageLoader.loadImage(mContext, TextUtils.isEmpty(item.pic) ? "" : item.pic,imageView);
        // item.id is not checked for emptiness here, but an empty selected id matches nothing.
        if (!TextUtils.isEmpty(mSelectedId) && mSelectedId.equals(item.id)) {
            helper.setTextColor(R.id.detail_title, ContextCompat.getColor(mContext, R.color.wasu_f45335_color));
        } else {
            helper.setTextColor(R.id.detail_title, ContextCompat.getColor(mContext, R.color.wasu_474747_color));
        }
    }
    
    /**
     * Only stores the id; visible rows keep their colors until they are rebound.
     */
    public void setSelectedId(String selectedId) {
        this.mSelectedId = selectedId;
    }
}
