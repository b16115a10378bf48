/*
 * Shows a bottom-anchored popup listing the episodes of a variety program, with a horizontal strip
 * of group titles above them when there is more than one group. The constructor stores the series
 * data and the selected story id, then initView builds both lists and drawEpisodes fills them.
 * With several groups, setmSelectedId first finds the group index and entry of the selected id,
 * and those values (mPosition, item) decide which title is highlighted and where the episode list
 * scrolls. Episode clicks go to the ContentListener and move the selection, while title clicks
 * swap the episode list to another group through the same adapter.
 */
package com.nornezo.player.components;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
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
import com.nornezo.nxgd.beans.SonObjectListDO;
import com.nornezo.nxgd.beans.VarietyDO;
import com.nornezo.nxgd.listener.ContentListener;
import com.nornezo.nxgd.ui.adapters.WasuDetailPopSeriesAdapter;
import com.nornezo.nxgd.ui.adapters.WasuPlayerPopVarietyAdapter;
import com.nornezo.nxgd.util.CommonUtil2;

import java.util.ArrayList;
import java.util.List;

public class DetailVarietySeriesPopWindow extends PopupWindow {
    private Context mContext;
    private View conTextView;
    private VarietyDO varietyDO;
    /**
     * Holds the grouped episode lists in datas; because this field has the same name as the
     * SonListDO type, SonListDO.datas inside this class reads the field.
     */
    private SonObjectListDO SonListDO;
    private WasuPlayerPopVarietyAdapter varietyAdapter;
    private RecyclerView recyclerView_episode, recyclerView_title;
    private ContentListener mListener;
    private int mPosition;
    /**
     * Parallel to titleIndexes: entry k of titles is the label of group titleIndexes.get(k) in
     * datas.
     */
    private List<String> titles = new ArrayList<>();
    private List<Integer> titleIndexes = new ArrayList<>();
    /**
     * The entry whose id matches the selected id, set by setmSelectedId; it stays null when
     * nothing matches, and the episode list then scrolls to index -1.
     */
    private SonListDO item;
    /**
     * mSelectedId starts as the constructor's story id and is replaced by the id of each clicked
     * episode, so regrouping keeps the latest choice highlighted.
     */
    private String mSelectedId,updateSeries;

    @SuppressLint("InflateParams")
    public DetailVarietySeriesPopWindow(Context context, VarietyDO varietyDO, SonObjectListDO SonListDO, ContentListener listener, int height, String story_id,String updateSeries) {
        this.varietyDO = varietyDO;
        this.SonListDO = SonListDO;
        mContext = context;
        mSelectedId = story_id;
        this.updateSeries = updateSeries;
        mListener = listener;
        conTextView = LayoutInflater.from(context).inflate(R.layout.wasu_pop_detail_tv, null, false);
        setContentView(conTextView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(height);
        // Neither focusable nor outside-touchable, so outside taps do not close it; it stays up
        // until showPopupWindow toggles it off or dismiss is called.
        setFocusable(false);
        setOutsideTouchable(false);
        initView();
    }

    private void initView() {
        TextView tv_series = (TextView) conTextView.findViewById(R.id.tv_series);
        String series = "";
        // The program's own series text wins only when it is longer than 3 characters; otherwise
        // updateSeries is used, and if that is empty the label is blank.
        if (varietyDO.series != null && varietyDO.series.length() > 3) series = CommonUtil2.removeCollectionSuffix(varietyDO.series);
        else if(!TextUtils.isEmpty(updateSeries)) series = CommonUtil2.removeCollectionSuffix(updateSeries);
        tv_series.setText(series);
        conTextView.findViewById(R.id.rl_btn_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The exit control reuses the toggle: the popup is showing when it is tapped, so
                // showPopupWindow dismisses it.
                showPopupWindow(v);
            }
        });
        recyclerView_episode = (RecyclerView) conTextView.findViewById(R.id.recyclerView_episode);
        recyclerView_episode.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView_title = (RecyclerView) conTextView.findViewById(R.id.recyclerView_title);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView_title.setLayoutManager(layoutManager);
        recyclerView_title.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                if (parent.getChildAdapterPosition(view) != 0)//第一个不设置左边距
                    outRect.left = mContext.getResources().getDimensionPixelOffset(R.dimen.x78);
            }
        });
        drawEpisodes();
    }

    private void drawEpisodes() {
        // With no groups nothing is drawn and both lists stay without adapters.
        if (SonListDO != null && SonListDO.datas != null && SonListDO.datas.size() > 0) {
            int length = SonListDO.datas.size();
            // One group needs no titles: the strip is hidden and mPosition is left at 0.
            if (length <= 1) {
                recyclerView_title.setVisibility(View.GONE);
                initRecyclerView(SonListDO.datas.get(0));
            } else {
                recyclerView_title.setVisibility(View.VISIBLE);
                // Must run before the title loop and adapter, which read mPosition to choose the
                // highlighted title and scroll target.
                setmSelectedId(mSelectedId);
                for (int i = 0; i < length; i++) {
                    List< SonListDO> beans = SonListDO.datas.get(i);
                    // Groups that are empty or have no ym in their first entry add no title, so
                    // titleIndexes maps each title position to its datas index.
                    if (beans.size() > 0 && beans.get(0).ym != null) {
                        titles.add(beans.get(0).ym);
                        titleIndexes.add(i);
                    }
                }
                // indexOf turns the selected group index into a title position; it is -1 when that
                // group added no title.
                final WasuDetailPopSeriesAdapter adapter = new WasuDetailPopSeriesAdapter(titles, titleIndexes.indexOf(mPosition));
                recyclerView_title.setAdapter(adapter);
                adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter ada, View view, int position) {
                        // The clicked title position is mapped to its index in datas.
                        List<SonListDO> posBeans = SonListDO.datas.get(titleIndexes.get(position));
                        initRecyclerView(posBeans);
                        adapter.setPosition(position);
                        // Resubmitting the same titles redraws the strip so the new position is
                        // highlighted.
                        adapter.setNewData(titles);
                    }
                });
                recyclerView_title.scrollToPosition(titleIndexes.indexOf(mPosition));
            }
            // Runs for both branches: with one group mPosition is 0, so group 0 is loaded again;
            // with several it is the group found by setmSelectedId, or 0 when the id was not
            // found.
            initRecyclerView(SonListDO.datas.get(mPosition));
        }
    }

    private void initRecyclerView(List< SonListDO> beans) {
        // The adapter and its click listener are created on the first call only; later calls
        // refresh the same adapter with a new group.
        if (varietyAdapter == null) {
            varietyAdapter = new WasuPlayerPopVarietyAdapter(beans, mSelectedId);
            recyclerView_episode.setAdapter(varietyAdapter);
            varietyAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    SonListDO bean = (SonListDO) adapter.getItem(position);
                    if (bean != null) {
                        String episodeid = bean.id;
                        mListener.onVariety(bean.info,episodeid);
                        varietyAdapter.setSelectedId(episodeid);
                        varietyAdapter.notifyDataSetChanged();
                        mSelectedId = episodeid;
                    }
                }
            });
        } else {
            // Selection is applied before the new data so the rebuilt rows show the current
            // episode.
            varietyAdapter.setSelectedId(mSelectedId);
            varietyAdapter.setNewData(beans);
        }
        // indexOf gives -1 when item is null or belongs to another group.
        recyclerView_episode.scrollToPosition(beans.indexOf(item));
    }

    /**
     * Precondition: story_id must be non-null. The break leaves only the inner loop, so if the id
     * appears in several groups the last one sets mPosition and item.
     */
    private void setmSelectedId(String story_id) {
        for (int i = 0; i < SonListDO.datas.size(); i++) {
            List<SonListDO> zfyEpisodeDOList = SonListDO.datas.get(i);
            if (zfyEpisodeDOList != null && zfyEpisodeDOList.size() > 0) {
                for (int j = 0; j < zfyEpisodeDOList.size(); j++) {
                    if (story_id.equals(zfyEpisodeDOList.get(j).id)) {
                        mPosition = i;
                        item = zfyEpisodeDOList.get(j);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Toggles visibility: shows anchored at the bottom when hidden, dismisses otherwise.
     */
    public void showPopupWindow(View v) {
        if (!isShowing()) {
            showAtLocation(v, Gravity.BOTTOM, 0, 0);
        } else {
            this.dismiss();
        }
    }

}
