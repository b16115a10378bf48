/*
 * Builds and toggles a full-height popup on the right that lists the episodes of a variety show
 * split into groups. The constructor inflates the layout and sets up the window. initView then
 * sets the title text, finds the group and episode matching the selected id, fills the optional
 * group-title row, and lists the starting group. The first fill and each title click go through
 * initRecyclerView, which creates the episode adapter once, afterwards swaps its data, and scrolls
 * to the selected episode. mSelectedId, mPosition and item hold the selection state these steps
 * share.
 */
package com.nornezo.player.components;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nornezo.adapter.base.BaseQuickAdapter;
import com.nornezo.nxgd.R;
import com.nornezo.nxgd.beans.SonListDO;
import com.nornezo.nxgd.beans.VarietyDO;
import com.nornezo.nxgd.listener.ContentListener;
import com.nornezo.nxgd.ui.adapters.WasuPlayerPopVarietyAdapter;
import com.nornezo.nxgd.ui.adapters.WasuPlayerSeriesTitleAdapter;
import com.nornezo.nxgd.util.CommonUtil2;

import java.util.ArrayList;
import java.util.List;

/**
 * Right-side variety episode picker of the full-screen player. With more than one group a title
 * row (each group's ym) picks the group listed; the group holding the selected id opens first.
 * Picking an episode plays it through the listener and closes the popup.
 */
public class PlayerVarietySeriesPopWindow {
    private Context mContext;
    private View conTextView;
    private PopupWindow popupWindow;
    private VarietyDO varietyDO;
    private List<List<SonListDO>> groups;
    private ContentListener mListener;
    private WasuPlayerPopVarietyAdapter varietyAdapter;
    private RecyclerView recyclerView_episode;
    /**
     * Id of the playing episode; updated when an episode is picked, so later group switches still
     * mark it.
     */
    private String mSelectedId;
    private String updateSeries;
    /**
     * Index of the group shown first; it stays 0 when the selected id is empty or not found.
     */
    private int mPosition;
    /**
     * The episode matching mSelectedId, or null; used only to scroll the list to it.
     */
    private SonListDO item;

    @SuppressLint("InflateParams")
    public PlayerVarietySeriesPopWindow(Context context, VarietyDO varietyDO, List<List<SonListDO>> groups,
                                        ContentListener listener, String selectId, String updateSeries) {
        mContext = context;
        this.varietyDO = varietyDO;
        this.groups = groups;
        mListener = listener;
        mSelectedId = selectId;
        this.updateSeries = updateSeries;
        // Inflated with no parent, because the popup window becomes its parent.
        conTextView = LayoutInflater.from(context).inflate(R.layout.wasu_pop_player_tv_series, null, false);
        popupWindow = new PopupWindow(context);
        popupWindow.setContentView(conTextView);
        // Fixed width from a dimension resource, while the height fills the screen.
        popupWindow.setWidth(context.getResources().getDimensionPixelOffset(R.dimen.x861));
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Transparent background; on older Android versions PopupWindow needs a background set
        // before outside touches and back can dismiss it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setAnimationStyle(R.style.wasu_popwin_right_anim);
        // Focusable lets the popup take back presses and key events, and with outside touches on,
        // a tap elsewhere closes it.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        initView();
    }

    private void initView() {
        TextView tv_series = (TextView) conTextView.findViewById(R.id.tv_series);
        String series = "";
        // The variety's own series text is used only if it is longer than three characters;
        // otherwise updateSeries is used, and with neither the title stays blank.
        if (varietyDO != null && varietyDO.series != null && varietyDO.series.length() > 3) {
            series = CommonUtil2.removeCollectionSuffix(varietyDO.series);
        } else if (!TextUtils.isEmpty(updateSeries)) {
            series = CommonUtil2.removeCollectionSuffix(updateSeries);
        }
        tv_series.setText(series);

        recyclerView_episode = (RecyclerView) conTextView.findViewById(R.id.recyclerView_episode);
        recyclerView_episode.setLayoutManager(new LinearLayoutManager(mContext));
        RecyclerView recyclerView_title = (RecyclerView) conTextView.findViewById(R.id.recyclerView_title);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView_title.setLayoutManager(layoutManager);
        recyclerView_title.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Spacing goes before every title except the first, so the row has no leading gap.
                if (parent.getChildAdapterPosition(view) != 0)
                    outRect.left = mContext.getResources().getDimensionPixelOffset(R.dimen.x78);
            }
        });

        // With no groups both lists stay empty and no selection is looked up.
        if (groups == null || groups.size() == 0) {
            return;
        }
        // Must run before the title adapter and the first fill, which read mPosition and item.
        findSelected();
        // A single group needs no title row.
        if (groups.size() <= 1) {
            recyclerView_title.setVisibility(View.GONE);
        } else {
            recyclerView_title.setVisibility(View.VISIBLE);
            final List<String> titles = new ArrayList<>();
            for (List<SonListDO> group : groups) {
                // Each group is titled by its first episode's ym. An empty group or a missing ym
                // gives an empty title, so titles stay aligned with groups by index.
                titles.add(group.size() > 0 && group.get(0).ym != null ? group.get(0).ym : "");
            }
            final WasuPlayerSeriesTitleAdapter adapter = new WasuPlayerSeriesTitleAdapter(titles, mPosition);
            recyclerView_title.setAdapter(adapter);
            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter ada, View view, int position) {
                    // Only the listed group changes; the selected id stays, so an episode is
                    // marked only if it is in the new group.
                    initRecyclerView(groups.get(position));
                    // Marks the clicked title and rebinds the same list so the highlight moves.
                    adapter.setPosition(position);
                    adapter.setNewData(titles);
                }
            });
            recyclerView_title.scrollToPosition(mPosition);
        }
        // Lists the group holding the selected episode, or the first group when none was found.
        initRecyclerView(groups.get(mPosition));
    }

    private void initRecyclerView(List<SonListDO> beans) {
        // The adapter and its click listener are made once; later calls only swap the data.
        if (varietyAdapter == null) {
            varietyAdapter = new WasuPlayerPopVarietyAdapter(beans, mSelectedId);
            recyclerView_episode.setAdapter(varietyAdapter);
            varietyAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    SonListDO bean = (SonListDO) adapter.getItem(position);
                    if (bean != null) {
                        // Plays the picked episode through the listener before the selection is
                        // updated.
                        mListener.onVariety(bean.info, bean.id);
                        // Remembered so the mark survives a switch to another group.
                        mSelectedId = bean.id;
                        varietyAdapter.setSelectedId(bean.id);
                        varietyAdapter.notifyDataSetChanged();
                        popupWindow.dismiss();
                    }
                }
            });
        } else {
            varietyAdapter.setSelectedId(mSelectedId);
            varietyAdapter.setNewData(beans);
        }
        // indexOf gives -1 when item is null or belongs to another group, and Math.max turns that
        // into the top of the list.
        recyclerView_episode.scrollToPosition(Math.max(beans.indexOf(item), 0));
    }

    /** mPosition: the group holding mSelectedId (0 if none); item: that episode. */
    private void findSelected() {
        // With no selection, group 0 is shown and item stays null.
        if (TextUtils.isEmpty(mSelectedId)) {
            return;
        }
        for (int i = 0; i < groups.size(); i++) {
            for (SonListDO son : groups.get(i)) {
                // The first match in group order wins; an episode with a null id simply does not
                // match.
                if (mSelectedId.equals(son.id)) {
                    mPosition = i;
                    item = son;
                    return;
                }
            }
        }
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    /** Toggles the popup on the right edge of v's window. */
    public void showPopupWindow(View v) {
        if (!popupWindow.isShowing()) {
            // Gravity.END places it at the right edge in left-to-right layouts; v only supplies
            // the window.
            popupWindow.showAtLocation(v, Gravity.END, 0, 0);
        } else {
            // A call while the popup is showing closes it, so one control both opens and closes
            // it.
            popupWindow.dismiss();
        }
    }
}
