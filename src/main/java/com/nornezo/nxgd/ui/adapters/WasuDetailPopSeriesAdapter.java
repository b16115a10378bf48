/*
 * Lists series titles and highlights the row whose adapter position equals the stored index. Each
 * title passes through CommonUtil2.removeCollectionSuffix before it is shown. setPosition only
 * updates the field, so rows change color on their next bind.
 */
package com.nornezo.nxgd.ui.adapters;

import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import com.nornezo.adapter.base.BaseQuickAdapter;
import com.nornezo.adapter.base.BaseViewHolder;
import com.nornezo.nxgd.R;
import com.nornezo.nxgd.util.CommonUtil2;

import java.util.List;

/**
 * @function 电视剧界面选集 剧集集选
 */

public class WasuDetailPopSeriesAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    /**
     * Index of the highlighted row; a value outside the list highlights no row.
     */
    private int position;
    
    public WasuDetailPopSeriesAdapter(@Nullable List<String> data, int position) {
        super(R.layout.wasu_search_result_pop_title, data);
        this.position = position;
    }
    
    @Override
    protected void convert(BaseViewHolder helper, String item) {
        TextView tv_pop_title = helper.getView(R.id.tv_series_title);
        tv_pop_title.setText(CommonUtil2.removeCollectionSuffix(item));
        // Compared with getAdapterPosition at bind time. Both branches set text color and
        // background so reused rows reset.
        if (position == helper.getAdapterPosition()) {
            tv_pop_title.setTextColor(ContextCompat.getColor(mContext, R.color.wasu_f45335_color));
            tv_pop_title.setBackgroundResource(R.drawable.wasu_shape_text);
        } else {
            tv_pop_title.setTextColor(ContextCompat.getColor(mContext, R.color.wasu_474747_color));
            tv_pop_title.setBackgroundResource(R.color.wasu_transparent);
        }
    }
    
    public void setPosition(int position) {
        this.position = position;
    }
}
