/*
 * Shows a full-width bottom popup with a variety show's details from a VarietyDO, where the update
 * text can fall back to an AssetItemBean. Content is filled once at construction, and the exit
 * button toggles the popup through showPopupWindow, closing it when it is open.
 */
package com.nornezo.player.components;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nornezo.nxgd.R;
import com.nornezo.nxgd.beans.AssetItemBean;
import com.nornezo.nxgd.beans.VarietyDO;

/**
 *  包名: com.nornezo.player.components
 */
public class DetailDescriptionVarietyPopWindow extends PopupWindow {
    private View conTextView;
    private VarietyDO data;
    private AssetItemBean itemBean;

    /**
     * h is the height in pixels; the popup takes no focus and ignores outside touches, so only
     * showPopupWindow or dismiss closes it.
     */
    public DetailDescriptionVarietyPopWindow(Context context, VarietyDO data, int h, AssetItemBean itemBean) {
        this.data = data;
        this.itemBean = itemBean;
        conTextView = LayoutInflater.from(context).inflate(R.layout.wasu_pop_detail_about_variety, null, false);
        setContentView(conTextView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(h);
        setFocusable(false);
        setOutsideTouchable(false);
        initView();
    }

    /**
     * The actor view shows the director field, or the unknown label when empty; type and source
     * get labelled prefixes, and an empty description becomes an empty string.
     */
    private void initView() {
        ((TextView) (conTextView.findViewById(R.id.tv_title))).setText(data.name);
        ((TextView) (conTextView.findViewById(R.id.tv_type))).setText(TextUtils.isEmpty(data.typestr)?"类型：未知": "类型：" + data.typestr);
        ((TextView) (conTextView.findViewById(R.id.tv_from))).setText(TextUtils.isEmpty(data.livename)?"来源：未知": "来源：" + data.livename);
        ((TextView) (conTextView.findViewById(R.id.tv_actor))).setText(TextUtils.isEmpty(data.director)?"未知":  data.director);
        (( (TextView) conTextView.findViewById(R.id.tv_description))).setText(TextUtils.isEmpty(data.desc)?"": data.desc);
        TextView tv_update = (( (TextView) conTextView.findViewById(R.id.tv_update)));
        // data.series is used only when longer than 3 characters; a shorter value such as "12"
        // falls back to itemBean.series, so itemBean must be non-null on that path.
        if(data.series != null && data.series.length() > 3){
            tv_update.setText(data.series);
        }else{
            tv_update.setText(!TextUtils.isEmpty(itemBean.series) ? itemBean.series : "");
        }
        // Pressing exit inside the shown popup reaches the dismiss branch.
        conTextView.findViewById(R.id.rl_btn_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupWindow(v);
            }
        });
    }

    /**
     * Shows at the bottom with zero offsets when hidden, dismisses when shown.
     */
    public void showPopupWindow(View view) {
        if (!this.isShowing()) {
            this.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        } else {
            this.dismiss();
        }
    }
}
