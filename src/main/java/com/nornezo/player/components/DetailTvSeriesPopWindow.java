/*
 * Shows a bottom popup listing the episodes of an RDJJDO in a five-column grid and reports the
 * episode the user picks. When there are more than 50 episodes, a horizontal row of range titles
 * pages through them, and each page hands a subList of dramadatas to initRecyclerView, which
 * creates the episode adapter once and afterwards only swaps its data. mSelectedId ties both lists
 * together: it chooses the starting page through setmSelectedId, drives the highlight and scroll
 * target, and is updated on each episode click. The series label above the grid comes from
 * rdjjdo.series or the updateSeries argument.
 */
package com.nornezo.player.components;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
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
import com.nornezo.nxgd.beans.AssetDramaItemBean;
import com.nornezo.nxgd.beans.RDJJDO;
import com.nornezo.nxgd.listener.ContentListener;
import com.nornezo.nxgd.ui.adapters.WasuDetailEpisodeAdapter;
import com.nornezo.nxgd.ui.adapters.WasuDetailPopSeriesAdapter;
import com.nornezo.nxgd.util.CommonUtil2;

import java.util.ArrayList;
import java.util.List;

/**
 *  包名: com.nornezo.player.components
 */
public class DetailTvSeriesPopWindow extends PopupWindow {
    private View conTextView;
    private RDJJDO rdjjdo;
    /**
     * Episode matching mSelectedId at build time, used as the scroll target; stays null when
     * nothing matches.
     */
    private AssetDramaItemBean item;
    /**
     * Full episode list from rdjjdo.dramadatas; each page is a subList view on it, not a copy.
     */
    private List<AssetDramaItemBean> itemBean;
    private String mSelectedId;
    private String updateSeries;
    private WasuDetailEpisodeAdapter episodeAdapter;
    private RecyclerView recyclerView_episode;
    private ContentListener mListener;
    private Context mContext;
    /**
     * Index of the page holding the selected episode, set by setmSelectedId.
     */
    private int mPosition;
    /**
     * end and start are scratch bounds shared by the title loop, the title clicks and the first
     * page; each use rewrites both before reading them.
     */
    private int end;
    private int start;


    public DetailTvSeriesPopWindow(Context context, RDJJDO data, ContentListener listener, int h, String id, String updateSeries) {
        this.rdjjdo = data;
        this.mContext = context;
        this.mSelectedId = id;
        this.updateSeries = updateSeries;
        this.mListener = listener;
        conTextView = LayoutInflater.from(context).inflate(R.layout.wasu_pop_detail_tv, null, false);
        setContentView(conTextView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(h);
        setFocusable(false);
        setOutsideTouchable(false);
        initView();
    }


    /**
     * The first call creates the adapter and its click listener; later calls come from page
     * switches and reuse it, reapplying the current selection before swapping in the new page.
     */
    private void initRecyclerView(List<AssetDramaItemBean> itemBeans) {
        if (episodeAdapter == null) {
            episodeAdapter = new WasuDetailEpisodeAdapter(itemBeans, mSelectedId);
            recyclerView_episode.setAdapter(episodeAdapter);
            episodeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    AssetDramaItemBean dramaItemBean = (AssetDramaItemBean) adapter.getItem(position);
                    if (dramaItemBean != null) {
                        String selectedId = dramaItemBean.episodeid;
                        if (!TextUtils.isEmpty(selectedId)) {
                            // The listener is told first, then the highlight moves; storing the id
                            // keeps the highlight when another page is opened.
                            mListener.onEpisode(selectedId);
                            episodeAdapter.setSelectedId(selectedId);
                            episodeAdapter.notifyDataSetChanged();
                            mSelectedId = selectedId;
                        }
                    }
                }
            });
        } else {
            episodeAdapter.setSelectedId(mSelectedId);
            episodeAdapter.setNewData(itemBeans);
        }
        // indexOf searches only the given page, so it yields -1 when the selected episode sits on
        // another page or item is null.
        recyclerView_episode.scrollToPosition(itemBeans.indexOf(item));
    }

    private void initView() {
        conTextView.findViewById(R.id.rl_btn_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupWindow(v);
            }
        });
        recyclerView_episode = conTextView.findViewById(R.id.recyclerView_episode);
        // Five columns, and every cell gets the same x40 left offset.
        recyclerView_episode.setLayoutManager(new GridLayoutManager(mContext, 5));
        recyclerView_episode.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.left = mContext.getResources().getDimensionPixelOffset(R.dimen.x40);
            }
        });
        TextView tv_series = conTextView.findViewById(R.id.tv_series);
        String series = "";
        // rdjjdo.series is used only when longer than 3 characters; otherwise a non-empty
        // updateSeries is used, and with neither the label is cleared.
        if (rdjjdo.series != null && rdjjdo.series.length() > 3) {
            series = rdjjdo.series;
            series = CommonUtil2.removeCollectionSuffix(series);
            tv_series.setText(series);
        } else {
            if(!TextUtils.isEmpty(updateSeries)){
                series = updateSeries;
                series = CommonUtil2.removeCollectionSuffix(series);
            }
            tv_series.setText(series);
        }

        final RecyclerView recyclerView_title = conTextView.findViewById(R.id.recyclerView_title);
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        recyclerView_title.setLayoutManager(manager);
        manager.setOrientation(RecyclerView.HORIZONTAL);
        recyclerView_title.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Gap of x78 before every page title except the first.
                int adapterPosition = parent.getChildAdapterPosition(view);
                if (adapterPosition != 0)
                    outRect.left = mContext.getResources().getDimensionPixelOffset(R.dimen.x78);
            }
        });
        List<AssetDramaItemBean> assetDramaItemBeans = null;
        // With an empty list no adapter is set and the grid stays empty.
        if (rdjjdo != null && rdjjdo.dramadatas.size() > 0) {
            itemBean = rdjjdo.dramadatas;
            for (int i = 0; i < itemBean.size(); i++) {
                if (!TextUtils.isEmpty(mSelectedId) && !TextUtils.isEmpty(itemBean.get(i).episodeid)) {
                    if (mSelectedId.equals(itemBean.get(i).episodeid)) {
                        // First match wins; entries with an empty episodeid are skipped.
                        item = itemBean.get(i);
                        break;
                    }
                }
            }
            int temp = itemBean.size();

            // Up to 50 episodes fit one page, so the title row is hidden and the whole list is
            // shown.
            if (itemBean.size() <= 50) {
                recyclerView_title.setVisibility(View.GONE);
                assetDramaItemBeans = itemBean;
            } else {
                // Episodes are split into pages of 50, each with a "start-end" title
                recyclerView_title.setVisibility(View.VISIBLE);
                int page = temp / 50;
                // Rounds up: 120 episodes give page 2 with a remainder of 20, so 3 titles, 1-50,
                // 51-100 and 101-120.
                final int pageSize = (temp % 50) > 0 ? (page + 1) : page;
                // Must run before the title adapter is built, since mPosition marks the
                // highlighted title.
                setmSelectedId(mSelectedId);
                final List<String> pageList = new ArrayList<>();
                for (int i = 0; i < pageSize; i++) {
                    // Titles are 1-based for display, while the subList bounds below are 0-based
                    // with an exclusive end.
                    start = i * 50 + 1;
                    int tempEnd = (i + 1) * 50;
                    end = tempEnd > itemBean.size() ? itemBean.size() : tempEnd;
                    String str = start + "-" + end;
                    pageList.add(str);
                }
                final WasuDetailPopSeriesAdapter adapter = new WasuDetailPopSeriesAdapter(pageList, mPosition);
                recyclerView_title.setAdapter(adapter);
                adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                        // Page i covers subList(i*50, min((i+1)*50, size)); page 2 of 120 is items
                        // 100 to 119.
                        start = i * 50;
                        int tempEnd = (i + 1) * 50;
                        end = tempEnd > itemBean.size() ? itemBean.size() : tempEnd;
                        List<AssetDramaItemBean> tempList = itemBean.subList(start, end);
                        initRecyclerView(tempList);

                        // Setting the same list again redraws the titles so the new position shows
                        // as highlighted.
                        adapter.setPosition(i);
                        adapter.setNewData(pageList);
                    }
                });
                recyclerView_title.scrollToPosition(mPosition);
                // Opens on the page that holds the selected episode, for example the 73rd episode
                // in the list gives page 1, which is items 50 to 99.
                start = mPosition * 50;
                int tempEnd = (mPosition + 1) * 50;
                end = tempEnd > itemBean.size() ? itemBean.size() : tempEnd;
                assetDramaItemBeans = itemBean.subList(start, end);
            }
            initRecyclerView(assetDramaItemBeans);
        }
    }

    /**
     * Page index is (position + 1 - 1) / 50 and comes from the list position, not episode_no; with
     * no match it becomes -1 / 50, which is 0.
     */
    private void setmSelectedId(String selectionId) {
        int selectedItem = 0;
        for (int i = 0; i < itemBean.size(); i++) {
            if (selectionId != null && selectionId.equals(itemBean.get(i).episodeid)) {
                // The 1-based list position is used, so gaps in episode_no do not matter.
                selectedItem = i + 1;
                break;
            }
        }
        selectedItem -= 1;
        mPosition = selectedItem / (50);

    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Shows at the bottom with zero offsets when hidden, dismisses when shown; the exit button
     * uses it to close the popup.
     */
    public void showPopupWindow(View view) {
        if (!this.isShowing()) {
            this.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        } else {
            this.dismiss();
        }
    }
}
