/*
 * Shows a popup from the right with a five-column grid of TV episodes from an RDJJDO, split into
 * pages of 50 when there are more than 50 episodes, with a horizontal strip of page labels.
 * initView finds the entry that matches the selected episode id, computes the page that holds it
 * through setmSelectedId, and loads that page's slice into the grid; clicks on page labels load
 * other slices. The start and end fields are scratch bounds shared by the label loop, the initial
 * slice and the page click handler. Episode clicks notify the ContentListener, move the selection
 * and close the popup.
 */
package com.nornezo.player.components;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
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
import com.nornezo.nxgd.ui.adapters.WasuPlayerSeriesTitleAdapter;
import com.nornezo.nxgd.ui.adapters.WasuPlayerTVDownloadAdapter;
import com.nornezo.nxgd.ui.components.GridSpacingItemDecoration;
import com.nornezo.nxgd.util.CommonUtil2;

import java.util.ArrayList;
import java.util.List;

public class PlayerTvSeriesPopWindow {
    private Context mContext;
    private View conTextView;
    private RDJJDO detailSeries;
    private WasuPlayerTVDownloadAdapter episodeAdapter;
    private RecyclerView recyclerView_episode;
    private PopupWindow popupWindow;
    private ContentListener mListener;
    private List<AssetDramaItemBean> itemBean;
    private int mPosition;
    private AssetDramaItemBean item;
    private String mSelectedId;

    @SuppressLint("InflateParams")
    public PlayerTvSeriesPopWindow(Context context, RDJJDO detailSeries, ContentListener listener,String story_id) {
        this.detailSeries = detailSeries;
        mContext = context;
        mSelectedId = story_id;
        mListener = listener;
        conTextView = LayoutInflater.from(context).inflate(R.layout.wasu_pop_player_tv_series, null, false);
        popupWindow = new PopupWindow(context);
        popupWindow.setContentView(conTextView);
        popupWindow.setWidth(context.getResources().getDimensionPixelOffset(R.dimen.x861));
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setAnimationStyle(R.style.wasu_popwin_right_anim);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        initView();
    }

    private void initView() {
        recyclerView_episode = (RecyclerView) conTextView.findViewById(R.id.recyclerView_episode);
        recyclerView_episode.setLayoutManager(new GridLayoutManager(mContext, 5));
        // The spacing decoration's column count must match the grid's 5 columns.
        recyclerView_episode.addItemDecoration(new GridSpacingItemDecoration(5, 30, false));
        TextView tv_series = (TextView) conTextView.findViewById(R.id.tv_series);
        // The series label is shown only when longer than 2 characters; otherwise it is blank.
        tv_series.setText(detailSeries != null && detailSeries.series != null &&detailSeries.series.length() > 2 ? CommonUtil2.removeCollectionSuffix(detailSeries.series)
                :"");
        RecyclerView recyclerView_title = (RecyclerView) conTextView.findViewById(R.id.recyclerView_title);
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

        // dramadatas must be non-null when detailSeries is; an empty list leaves the grid without
        // an adapter.
        if (detailSeries != null && detailSeries.dramadatas.size() > 0) {
            itemBean = detailSeries.dramadatas;
            for (int i = 0; i < itemBean.size(); i++) {
                // item stays null when no episode id matches, and the grid then scrolls to index
                // -1.
                if (!TextUtils.isEmpty(mSelectedId) && !TextUtils.isEmpty(itemBean.get(i).episodeid) && mSelectedId.equals(itemBean.get(i).episodeid)) {
                    item = itemBean.get(i);
                    break;
                }
            }

            List<AssetDramaItemBean> posBeans = null;
            int length = itemBean.size(); // 当前播放列表的集数
            if (itemBean.size() <= 50)  // 小于等于50集不需要分页
            {
                recyclerView_title.setVisibility(View.GONE);
                posBeans = itemBean;
            } else {
                recyclerView_title.setVisibility(View.VISIBLE);
                // Page count rounds up: 120 episodes give 120/50 = 2 with remainder 20, so 3
                // pages.
                int num = length / 50;
                if (length % 50 > 0) {
                    num++;
                }

                setmSelectedId(mSelectedId);
                final List<String> titles = new ArrayList<>();
                for (int i = 0; i < num; i++) {
                    // Labels are 1-based and the last one is clipped: 120 episodes give "1-50",
                    // "51-100", "101-120".
                    start = 50 * i  + 1;
                    end = 50 * (i + 1);
                    if (end > itemBean.size()) {
                        end = itemBean.size();
                    }
                    titles.add(start + "-" + end);
                }

                // mPosition, the page computed by setmSelectedId, is the label highlighted first.
                final WasuPlayerSeriesTitleAdapter adapter = new WasuPlayerSeriesTitleAdapter(titles,mPosition);
                recyclerView_title.setAdapter(adapter);
                adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter ada, View view, int position) {
                        // Bounds here are 0-based with end exclusive for subList: position 2 gives
                        // 100 to 150, clipped to 120 for 120 episodes.
                        start = position * 50;
                        end = (position+ 1)* 50;
                        if (end > itemBean.size()) {
                            end = itemBean.size();
                        }

                        // subList returns a view backed by itemBean, not a copy.
                        List<AssetDramaItemBean> posBeans = itemBean.subList(start, end);
                        initRecyclerView(posBeans);
                        adapter.setPosition(position);
                        adapter.setNewData(titles);
                    }
                });
                recyclerView_title.scrollToPosition(mPosition);
                // The initial page uses the same arithmetic as a label click, so the opening slice
                // holds the selected episode when it was found.
                start = mPosition * 50;
                end = (mPosition + 1)* 50;
                if (end > itemBean.size()) {
                    end = itemBean.size();
                }
                posBeans = itemBean.subList(start, end);
            }
            initRecyclerView(posBeans);
        }
    }

    /**
     * Scratch bounds written by the label loop, the initial slice and every page click; each
     * writer sets both before use.
     */
    private int start,end;
    private void initRecyclerView(List<AssetDramaItemBean> beans) {
        // Created once; later page changes reuse this adapter and refresh its selection and data.
        if (episodeAdapter == null) {
            episodeAdapter = new WasuPlayerTVDownloadAdapter(beans, mSelectedId, 0);
            recyclerView_episode.setAdapter(episodeAdapter);
            episodeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    AssetDramaItemBean bean = (AssetDramaItemBean) adapter.getItem(position);
                    if (bean != null) {
                        String episodeid = bean.episodeid;
                        // An empty episode id skips the listener and selection change, but the
                        // popup still closes below.
                        if (!TextUtils.isEmpty(episodeid)) {
                            mListener.onEpisode(episodeid);
                            episodeAdapter.setSelectedId(episodeid);
                            episodeAdapter.notifyDataSetChanged();
                            mSelectedId = episodeid;
                        }
                        popupWindow.dismiss();
                    }
                }
            });
        } else {
            episodeAdapter.setSelectedId(mSelectedId);
            episodeAdapter.setNewData(beans);
        }
        // Scrolls to the selected episode inside the current slice; it is -1 when item is null or
        // on another page.
        recyclerView_episode.scrollToPosition(beans.indexOf(item));
    }

    /**
     * Converts the 1-based list position of story_id to a 0-based page. For example, the 51st
     * episode gives (51-1)/50, which is page 1. If story_id is not found, page stays 0 and
     * (0-1)/50 rounds toward zero, so the result is page 0.
     */
    private void setmSelectedId(String story_id) {
        int page = 0;
        for (int i = 0; i < itemBean.size(); i++) {
            if (story_id != null && story_id.equals(itemBean.get(i).episodeid)) {
                page = i + 1;
                break;
            }
        }

        page --;
        page /= 50;
        mPosition = page;
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    /**
     * Replaces the transparent background set in the constructor.
     */
    public void setBackgroundDrawable(BitmapDrawable backgroundDrawable) {
        popupWindow.setBackgroundDrawable(backgroundDrawable);
    }

    /**
     * Toggles: shows at the end edge when hidden, dismisses when showing.
     */
    public void showPopupWindow(View v) {
        if (!popupWindow.isShowing()) {
            popupWindow.showAtLocation(v, Gravity.END, 0, 0);
        } else {
            popupWindow.dismiss();
        }
    }
}
