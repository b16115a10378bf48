/*
 * Renders the episode numbers on a detail screen and highlights the one whose episodeid equals the
 * stored selected id. The selection lives only in mSelectedId and is read on each bind. Each cell
 * also shows a corner badge when its episode carries a sign.
 */
package com.nornezo.nxgd.ui.adapters;

import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nornezo.adapter.base.BaseQuickAdapter;
import com.nornezo.adapter.base.BaseViewHolder;
import com.nornezo.nxgd.R;
import com.nornezo.nxgd.beans.AssetDramaItemBean;

import java.util.List;

/**
 * @function 详情界面 切换选集
 */

public class WasuDetailEpisodeAdapter extends BaseQuickAdapter<AssetDramaItemBean, BaseViewHolder> {
    /**
     * Episode id to highlight. A null or empty value highlights no cell.
     */
    private String mSelectedId;
    public WasuDetailEpisodeAdapter(@Nullable List<AssetDramaItemBean> data, String id) {
        super(R.layout.wasu_item_detail_episode, data);
        this.mSelectedId = id;
    }
    
    @Override
    protected void convert(BaseViewHolder helper, AssetDramaItemBean item) {
        TextView episode_num = helper.getView(R.id.episode_num);
        ImageView episode_corner = helper.getView(R.id.iv_new_notice_corner);
        // Single-character numbers get a leading zero, so "7" becomes "07". "12" and null pass
        // through unchanged.
        episode_num.setText(item.episode_no != null && item.episode_no.length()==1 ? "0"+item.episode_no : item.episode_no);
        
        //set state
        if (!TextUtils.isEmpty(mSelectedId) && !TextUtils.isEmpty(item.episodeid) && mSelectedId.equals(item.episodeid)) {
            // Highlighted only when both ids are non-empty and equal.
            episode_num.setTextColor(ContextCompat.getColor(mContext, R.color.wasu_f45335_color));
            episode_num.setBackgroundResource(R.drawable.wasu_search_edit_yellow_line_bg);
        } else {
            // The else branch resets both color and background so a recycled cell that was
            // selected loses its highlight.
            episode_num.setTextColor(ContextCompat.getColor(mContext, R.color.wasu_474747_color));
            episode_num.setBackgroundResource(R.color.wasu_f8f8f8_color);
        }
        
        // The badge starts hidden and becomes visible for any non-empty sign. Only "预告" and "最新"
        // choose which drawable it shows.
        int visible = View.GONE;
        //预告/最新 角标
        if (!TextUtils.isEmpty(item.episode_sign)) {
            if (item.episode_sign.equals("预告")) {
                episode_corner.setImageResource(R.drawable.wasu_icon_detail_from);
            } else if (item.episode_sign.equals("最新")) {
                episode_corner.setImageResource(R.drawable.wasu_icon_detail_new);
            }
            visible = View.VISIBLE;
        }
        episode_corner.setVisibility(visible);
        
    }
    
    /**
     * Only stores the new id. Rows repaint with it on their next bind, so the caller must refresh
     * the adapter.
     */
    public void setSelectedId(String selectedId) {
        this.mSelectedId = selectedId;
    }
}
