/*
 * Shows series range titles as tabs in the player popup. The tab at the stored position gets
 * accent text and an underline in the same color, and every other tab gets white text and a
 * transparent line. setPosition only stores the new index.
 */
package com.nornezo.nxgd.ui.adapters;

import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.nornezo.adapter.base.BaseQuickAdapter;
import com.nornezo.adapter.base.BaseViewHolder;
import com.nornezo.nxgd.R;

import java.util.List;

/**
 * @function 电视剧界面选集 剧集集选
 */

public class WasuPlayerSeriesTitleAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    /**
     * Index of the highlighted tab, compared with each row's adapter position.
     */
    private int position;
    
    public WasuPlayerSeriesTitleAdapter(@Nullable List<String> data,int position) {
        super(R.layout.wasu_item_pop_series_title, data);
        this.position = position;
    }
    
    @Override
    protected void convert(BaseViewHolder helper, String item) {
        TextView tv_pop_title = helper.getView(R.id.tv_series_title);
        // Unlike the detail list, the title is shown exactly as given.
        tv_pop_title.setText(item);
        
        View view_line =  helper.getView(R.id.view_line);
        // Matched against getAdapterPosition when the row binds. Both outcomes set text color and
        // line background, so reused tabs reset.
        if (position == helper.getAdapterPosition()) {
            tv_pop_title.setTextColor(ContextCompat.getColor(mContext, R.color.wasu_f45335_color));
            view_line.setBackgroundResource(R.color.wasu_f45335_color);
        } else {
            tv_pop_title.setTextColor(ContextCompat.getColor(mContext, R.color.wasu_white));
            view_line.setBackgroundResource(R.color.wasu_transparent);
        }
    }
    
    /**
     * Takes effect only when rows are bound again.
     */
    public void setPosition(int position) {
        this.position = position;
    }
}
