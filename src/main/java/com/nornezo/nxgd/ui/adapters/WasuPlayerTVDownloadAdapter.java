/*
 * Lists episodes in the player's download popup as numbered cells. The cell whose episodeid
 * matches mSelectedId gets a pressed border, and any episode with a sign gets a badge. Every bind
 * also clears the download state image, so a reused cell shows no earlier state.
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
 * @function 切换选集
 */

public class WasuPlayerTVDownloadAdapter extends BaseQuickAdapter<AssetDramaItemBean, BaseViewHolder> {
    /**
     * Episode id to highlight; null or empty marks no cell.
     */
    private String mSelectedId;
    private  int vipType;
    public WasuPlayerTVDownloadAdapter(@Nullable List<AssetDramaItemBean> data, String id,int vipType) {
        super(R.layout.wasu_item_player_download_episode, data);
        this.mSelectedId = id;
        this.vipType = vipType;
    }
    
    @Override
    protected void convert(BaseViewHolder helper, AssetDramaItemBean item) {
        TextView episode_num = helper.getView(R.id.episode_num);
        ImageView episode_corner = helper.getView(R.id.iv_new_notice_corner);
        // One-character numbers are zero-padded, so "3" becomes "03". "10" and null pass through
        // as they are.
        episode_num.setText(item.episode_no != null && item.episode_no.length()==1 ? "0"+item.episode_no : item.episode_no);
        
        //set state
        if (!TextUtils.isEmpty(mSelectedId) && !TextUtils.isEmpty(item.episodeid) && mSelectedId.equals(item.episodeid)) {
            // Selected only when both ids are non-empty and equal. The selected cell gets the
            // pressed border and accent text.
            helper.setBackgroundRes(R.id.layout_item, R.drawable.wasu_pop_item_episode_border_pressed);
            episode_num.setTextColor(ContextCompat.getColor(mContext, R.color.wasu_f45335_color));
        } else {
            // Other cells get white text and the normal border, which clears any earlier highlight
            // on recycled cells.
            episode_num.setTextColor(ContextCompat.getColor(mContext, R.color.wasu_white));
            helper.setBackgroundRes(R.id.layout_item, R.drawable.wasu_pop_item_episode_border_normal);
        }
        
        // The badge is hidden unless a sign is present. Only "预告" and "最新" choose a drawable.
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
        // A transparent color resource is set as the image, blanking the download state icon on
        // each bind.
        helper.setImageResource(R.id.iv_new_download_state, R.color.wasu_transparent);
        
    }
    
    /**
     * Stores the id only; rows repaint on their next bind.
     */
    public void setSelectedId(String selectedId) {
        this.mSelectedId = selectedId;
    }
    
    public void setVipType(int vipType) {
        this.vipType = vipType;
    }
}
