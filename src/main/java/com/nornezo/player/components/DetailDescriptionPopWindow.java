/*
 * Shows a full-width popup at the bottom of the screen with a title's details taken from an
 * RDJJDO, filled once when it is built. The exit button calls showPopupWindow, which toggles
 * visibility, so pressing it inside the open popup closes it.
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
import com.nornezo.nxgd.beans.RDJJDO;

/**
 *  包名: com.nornezo.player.components
 */
public class DetailDescriptionPopWindow extends PopupWindow {
    private View conTextView;
    private RDJJDO data;

    /**
     * h is the popup height in pixels; the popup takes no focus and ignores outside touches, so it
     * closes only through showPopupWindow or dismiss.
     */
    public DetailDescriptionPopWindow(Context context, RDJJDO data, int h) {
        this.data = data;
        conTextView = LayoutInflater.from(context).inflate(R.layout.wasu_pop_detail_about, null, false);
        setContentView(conTextView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(h);
        setFocusable(false);
        setOutsideTouchable(false);
        initView();
    }

    /**
     * Labelled fields fall back to a fixed unknown label when empty, while actors and description
     * fall back to an empty string; the name is set as it is.
     */
    private void initView() {
        ((TextView) (conTextView.findViewById(R.id.tv_title))).setText(data.name);
        ((TextView) (conTextView.findViewById(R.id.tv_type))).setText(TextUtils.isEmpty(data.type)?"类型：未知": "类型：" + data.type);
        ((TextView) (conTextView.findViewById(R.id.tv_year))).setText(TextUtils.isEmpty(data.year)?"年份：未知": "年份：" + data.year);
        ((TextView) (conTextView.findViewById(R.id.tv_director))).setText(TextUtils.isEmpty(data.director)?"导演：未知": "导演：" + data.director);
        ((TextView) (conTextView.findViewById(R.id.tv_area))).setText(TextUtils.isEmpty(data.area)?"地区：未知": "地区：" + data.area);
        ((TextView) (conTextView.findViewById(R.id.tv_actor))).setText(TextUtils.isEmpty(data.actor)?"": data.actor);
        ((TextView) (conTextView.findViewById(R.id.tv_description))).setText(TextUtils.isEmpty(data.desc)?"": data.desc);
        // The button lives inside the shown popup, so this call always reaches the dismiss branch.
        conTextView.findViewById(R.id.rl_btn_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupWindow(v);
            }
        });
    }

    /**
     * Toggle: shows at the bottom with zero offsets when hidden, dismisses otherwise; the view
     * only supplies the window to attach to.
     */
    public void showPopupWindow(View view) {
        if (!this.isShowing()) {
            this.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        } else {
            this.dismiss();
        }
    }
}
