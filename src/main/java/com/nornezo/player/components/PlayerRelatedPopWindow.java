/*
 * Wraps a PopupWindow that slides in from the right and lists related assets, built once in the
 * constructor from the given beans and title. A click on an entry passes it to the
 * ContentListener, marks its title as selected in PopRelatedAdapter and closes the popup.
 * showPopupWindow opens it only when there is more than one related item and otherwise closes it.
 */
package com.nornezo.player.components;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.nornezo.adapter.base.BaseQuickAdapter;
import com.nornezo.nxgd.R;
import com.nornezo.nxgd.beans.AssetItemBean;
import com.nornezo.nxgd.listener.ContentListener;
import com.nornezo.nxgd.util.ToastUtil;

import java.util.List;

public class PlayerRelatedPopWindow {
    private PopupWindow popupWindow;
    private View contextView;
    private Context context;
    private String title;
    private ContentListener mListener;
    private List<AssetItemBean> beans;
    private PopRelatedAdapter mPopRelatedAdapter;

    public PlayerRelatedPopWindow(Context context, String title, ContentListener listener,List<AssetItemBean> beans) {
        this.context = context;
        this.title = title;
        this.mListener = listener;
        this.beans = beans;
        contextView = LayoutInflater.from(context).inflate(R.layout.wasu_pop_player_definition, null, false);
        popupWindow = new PopupWindow(context);
        popupWindow.setContentView(contextView);
        popupWindow.setWidth(context.getResources().getDimensionPixelOffset(R.dimen.x671));
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // A transparent background together with focusable and outside-touchable lets a tap
        // outside or the back key close the popup.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setAnimationStyle(R.style.wasu_popwin_right_anim);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        initView();
    }

    private void initView() {
        RecyclerView recyclerView_definition = (RecyclerView) contextView.findViewById(R.id.recyclerView_definition);
        recyclerView_definition.setLayoutManager(new LinearLayoutManager(context));
        // The title goes to the adapter, and clicks later update the selection through setSelect
        // with the clicked asset's title.
        mPopRelatedAdapter = new PopRelatedAdapter(beans, title);
        recyclerView_definition.setAdapter(mPopRelatedAdapter);
        mPopRelatedAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                AssetItemBean definition = (AssetItemBean) adapter.getItem(position);
                // The listener is called before the null check, so it may receive null for a
                // missing item.
                mListener.onRelated(definition);
                if (null != definition)
                    mPopRelatedAdapter.setSelect(definition.title);
                popupWindow.dismiss();
            }
        });
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    /**
     * Opens only when hidden and there are at least two beans. In every other case it falls
     * through: a null list shows a toast first, and then the popup is dismissed, so a list of 0 or
     * 1 items never opens.
     */
    public void showPopupWindow(View v) {
        if (!popupWindow.isShowing()) {
            if (beans != null &&  beans.size() > 1) {
                popupWindow.showAtLocation(v, Gravity.END, 0, 0);
                return;
            }
        }
        if (beans == null) {
            ToastUtil.show(context, "暂无相关信息");
        }
        popupWindow.dismiss();
    }
}
