/*
 * Binds related variety assets to list rows with a thumbnail, a title, an optional hot count and
 * an update label. The CategoryDO given at construction decides what the update label holds: for
 * cid "37" a series can stand in for duration. setTime turns a duration in seconds into a short
 * clock string.
 */
package com.nornezo.nxgd.ui.adapters;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.nornezo.adapter.base.BaseQuickAdapter;
import com.nornezo.adapter.base.BaseViewHolder;
import com.nornezo.nxgd.R;
import com.nornezo.nxgd.beans.AssetItemBean;
import com.nornezo.nxgd.beans.CategoryDO;
import com.nornezo.nxgd.util.CommonUtil2;
import com.nornezo.nxgd.util.ImageLoader;
import com.nornezo.nxgd.util.TimeUtil;

import java.util.List;

/**
 * @function 相关推荐 综艺
 */

public class WasuRelatedVarietyAdapter extends BaseQuickAdapter<AssetItemBean, BaseViewHolder> {
    /**
     * May be null; convert checks it before reading cid.
     */
    private CategoryDO categoryDO;
    public WasuRelatedVarietyAdapter(@Nullable List<AssetItemBean> data,CategoryDO categoryDO) {
        super(R.layout.wasu_item_list_variety, data);
        this.categoryDO = categoryDO;
    }
    
    /**
     * Returns null when duration is zero or negative. Otherwise the seconds are turned into
     * milliseconds for TimeUtil.formatDuration.
     */
    private  String setTime(int duration) {
        String timeStr = null;
        if (duration>0) {
            timeStr =  TimeUtil.formatDuration(duration * 1000);
            // replace removes every "00:" in the string, not just the first. If the formatter
            // gives "00:00:30", this leaves "30".
            if (timeStr.startsWith("00:")) {
                timeStr = timeStr.replace("00:","");
            }
            // Puts back a minute field for very short results, so "30" becomes "00:30".
            if (timeStr.length() < 3) {
                timeStr = "00:" + timeStr;
            }
        }
        return timeStr;
    }
    
    @Override
    protected void convert(BaseViewHolder helper, AssetItemBean item) {
        ImageView imageView = helper.getView(R.id.item_pic);
        ImageLoader.loadImage(mContext, TextUtils.isEmpty(item.pic) ? "" : item.pic,imageView);
        helper.setText(R.id.item_name, item.title);
        TextView hot = helper.getView(R.id.hotspot_pop);
        // The hot row is hidden when pop is null; otherwise pop is formatted by
        // CommonUtil2.formatPlayCount.
        if (item.pop == null) {
            helper.setVisible(R.id.ll_hotspot, false);
        } else {
            hot.setText(CommonUtil2.formatPlayCount(item.pop));
            helper.setVisible(R.id.ll_hotspot, true);
        }
       
        // In category "37", a non-empty series takes priority over the duration.
        if (categoryDO != null && !TextUtils.isEmpty(categoryDO.cid) && (categoryDO.cid.equals("37"))) {
            if(!TextUtils.isEmpty(item.series)){
                helper.setText(R.id.item_update,item.series);
                helper.setVisible(R.id.item_update, true);
            }else if(item.duration!=0){
                helper.setText(R.id.item_update,setTime(item.duration));
                helper.setVisible(R.id.item_update, true);
            }else {
                helper.setVisible(R.id.item_update, false);
            }
            
        }else {
            // Other categories, and a null categoryDO, show only a positive duration.
            if (item.duration>0) {
                helper.setText(R.id.item_update,setTime(item.duration));
                helper.setVisible(R.id.item_update, true);
            }else {
                helper.setVisible(R.id.item_update, false);
            }
        }
        
        
    }
}
