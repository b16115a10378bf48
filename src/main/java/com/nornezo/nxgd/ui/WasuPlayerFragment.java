/*
 * Shows the detail panel under a video player: a header with title, cast and series text, a
 * horizontal strip of drama episodes or variety items, and a "guess you like" list of related
 * titles fetched from a URL. Arguments packed by a newInstance factory are read in
 * onActivityCreated, flattened by setListData, laid out by initViews and showDetail, and then
 * getRelatedDataList fills the related list through myWasuDataListener. Two setData overloads
 * retarget the panel to a new drama or variety item. hasNext and nextRelated pick the next item
 * for auto-play in a fixed order: drama episodes, then variety groups, then related titles. Clicks
 * and auto-play are reported through mListener's onEpisode, onVariety and onRelated.
 */
package com.nornezo.nxgd.ui;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nornezo.adapter.base.BaseQuickAdapter;
import com.nornezo.nxgd.CategoryConfig;
import com.nornezo.nxgd.R;
import com.nornezo.nxgd.api.ChannelCallback;
import com.nornezo.nxgd.api.RetrofitClient;
import com.nornezo.nxgd.beans.AssetDramaItemBean;
import com.nornezo.nxgd.beans.AssetItemBean;
import com.nornezo.nxgd.beans.CategoryDO;
import com.nornezo.nxgd.beans.RDJJDO;
import com.nornezo.nxgd.beans.SonListDO;
import com.nornezo.nxgd.beans.SonObjectListDO;
import com.nornezo.nxgd.beans.VarietyDO;
import com.nornezo.nxgd.util.CommonUtil2;
import com.nornezo.nxgd.util.TimeUtil;
import com.nornezo.nxgd.ui.adapters.WasuDetailEpisodeAdapter;
import com.nornezo.nxgd.ui.adapters.WasuDetailVarietyAdapter;
import com.nornezo.nxgd.ui.adapters.WasuRelatedTvOrFilmAdapter;
import com.nornezo.nxgd.ui.adapters.WasuRelatedVarietyAdapter;
import com.nornezo.nxgd.ui.components.SpacesItemDecoration;
import com.nornezo.player.components.DetailDescriptionPopWindow;
import com.nornezo.player.components.DetailDescriptionVarietyPopWindow;
import com.nornezo.player.components.DetailTvSeriesPopWindow;
import com.nornezo.player.components.DetailVarietySeriesPopWindow;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WasuPlayerFragment extends BaseFragment {

    private TextView tvTitle;
    private RelativeLayout rlTitle;
    private RecyclerView recyclerView;
    private WasuPlayerActivity activity;
    private String ppv;

    // --begin 自动播放需要用到的参数
    protected String nextTitle;// 下一节的标题
    /**
     * Related items from the last response; hasNext and nextRelated fall back to them when there
     * are neither drama episodes nor variety groups.
     */
    protected List<AssetItemBean> mRelatedList;
    // --end

    // 来自接口定义的传入数据
    protected RDJJDO mDetailData = null;
    protected CategoryDO mCategoryType = null;
    protected AssetItemBean mAssetData = null;
    /**
     * Id of the current episode or variety item; it decides which strip entry is highlighted and
     * where the strip scrolls, and the variety paths of hasNext and nextRelated overwrite it with
     * the id they are given.
     */
    protected String mSelectId;

    /**
     * Stays 0 unless a positive height was passed to newInstance; it is only handed on to the
     * popup windows.
     */
    private int height;//底部panle的高度

    protected TextView tv_actor, tv_series;

    protected RelativeLayout detail_head_about; // 详情
    protected Button btn_about; // 详情按钮

    DetailDescriptionPopWindow descriptionPopWindow;
    DetailTvSeriesPopWindow tvSeriesPopWindow;
    DetailDescriptionVarietyPopWindow descriptionVarietyPopWindow;
    DetailVarietySeriesPopWindow varietySeriesPopWindow;

    /**
     * Adapter of the main list, holding the related items below the header views; it is created in
     * initViews, so getRelatedInfo cannot run before that.
     */
    BaseQuickAdapter baseAdapter;

    WasuDetailVarietyAdapter varietyAdapter;
    WasuDetailEpisodeAdapter detailEpisodeAdapter;

    View detail_more; // 更多
    RecyclerView mRecyclerView_head2;
    private View head2_view_detail_1;
    private View rl_detail_episode;
    private LayoutInflater inflater;
    private View head3;//猜你喜欢

    LinearLayoutManager linearLayoutManager;
    private VarietyDO varietyDO;
    /**
     * Variety items grouped into sub-lists; the next-item search walks these groups in order,
     * while sonListDOs holds the same items in one list.
     */
    private SonObjectListDO listDO;
    /**
     * All items of listDO in one list, built by setListData only for the "综艺" category; positions
     * in the variety strip index into it.
     */
    private List<SonListDO> sonListDOs;
    /**
     * Refers to the same list as mDetailData.dramadatas, or null when there is no detail data.
     */
    private List<AssetDramaItemBean> dramaItemBeen;

    /**
     * Factory for the drama case; each optional value is stored only when present (height only
     * when positive), so onActivityCreated finds the key absent and leaves the matching field at
     * its default.
     */
    public static WasuPlayerFragment newInstance(CategoryDO cdo, RDJJDO rdjjdo, AssetItemBean bean,
            String selectedId, int height, String ppv) {
        WasuPlayerFragment fragment = new WasuPlayerFragment();
        Bundle args = new Bundle();
        args.putSerializable("DATA", cdo);
        if (rdjjdo != null) {
            args.putSerializable("DETAIL", rdjjdo);
        }
        if (bean != null) {
            args.putSerializable("ITEM", bean);
        }
        if (height > 0) {
            args.putSerializable("height", height);
        }
        if (null != selectedId) {
            args.putSerializable("selectedId", selectedId);
        }
        if (ppv != null) {
            args.putString("PPV", ppv);
        }
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Factory for the variety case; it stores no detail object, so mDetailData stays null and the
     * variety branches of showDetail and getRelatedDataList apply.
     */
    public static WasuPlayerFragment newInstance(CategoryDO cdo, AssetItemBean bean, String selectedId, int height,
            VarietyDO varietyList, SonObjectListDO sonList, String ppv) {
        WasuPlayerFragment fragment = new WasuPlayerFragment();
        Bundle args = new Bundle();
        args.putSerializable("DATA", cdo);
        if (bean != null) {
            args.putSerializable("ITEM", bean);
        }
        if (height > 0) {
            args.putSerializable("height", height);
        }
        if (null != selectedId) {
            args.putSerializable("selectedId", selectedId);
        }
        if (varietyList != null) {
            args.putSerializable("varietyDO", varietyList);
        }

        if (null != sonList) {
            args.putSerializable("SonListDO", sonList);
        }
        if (ppv != null) {
            args.putString("PPV", ppv);
        }
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Runs after onCreateView, which sets inflater, tvTitle and recyclerView for initViews. The
     * order of the last three calls matters: setListData builds the lists that showDetail reads,
     * and initViews creates baseAdapter before initDatas starts the request whose result is put
     * into it.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (getArguments() != null) {
            if (getArguments().containsKey("DATA")) {
                mCategoryType = (CategoryDO) getArguments().getSerializable("DATA");
            }

            if (getArguments().containsKey("DETAIL")) {
                mDetailData = (RDJJDO) getArguments().getSerializable("DETAIL");
            }

            if (getArguments().containsKey("ITEM")) {
                mAssetData = (AssetItemBean) getArguments().getSerializable("ITEM");
            }

            if (getArguments().containsKey("height")) {
                // Height was stored with putSerializable, so it comes back as an Integer and is
                // unboxed here.
                height = (Integer) getArguments().getSerializable("height");
            }

            if (getArguments().containsKey("selectedId")) {
                mSelectId = (String) getArguments().getSerializable("selectedId");
            }

            if (getArguments().containsKey("varietyDO")) {
                varietyDO = (VarietyDO) getArguments().getSerializable("varietyDO");
            }

            if (getArguments().containsKey("SonListDO")) {
                listDO = (SonObjectListDO) getArguments().getSerializable("SonListDO");
            }
        }
        setListData();
        initViews();
        initDatas();
    }

    /**
     * Derives dramaItemBeen and sonListDOs from the current detail and variety data; mCategoryType
     * must be non-null because its name is read. For groups [[a,b],[],[c]] in the "综艺" category
     * sonListDOs becomes [a,b,c], since empty groups add nothing. In any other category sonListDOs
     * keeps its previous value.
     */
    private void setListData() {
        dramaItemBeen = mDetailData != null ? mDetailData.dramadatas : null;
        if ("综艺".equals(mCategoryType.name) && listDO != null && listDO.datas != null && listDO.datas.size() > 0) {
            sonListDOs = new ArrayList<>();

            for (int i = 0; i < listDO.datas.size(); i++) {
                if (listDO.datas.get(i).size() > 0) {
                    sonListDOs.addAll(listDO.datas.get(i));
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.wasu_fragment_detail, container, false);

        // Kept for initViews and initHead3View, which inflate the header layouts later in
        // onActivityCreated.
        this.inflater = inflater;

        if (getArguments() != null) {
            ppv = getArguments().getString("PPV");
        }

        // The host is cast to WasuPlayerActivity; any other host makes this cast throw
        // ClassCastException.
        activity = (WasuPlayerActivity) context;

        tvTitle = (TextView) rootView.findViewById(R.id.tv_title);
        rlTitle = (RelativeLayout) rootView.findViewById(R.id.rl_title);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);

        return rootView;
    }

    @Override
    protected void initDatas() {
        super.initDatas();
        // Starts the related-list request once the views and baseAdapter exist.
        getRelatedDataList();
    }

    /**
     * Builds the header views and the main list; head1's views must exist before showDetail fills
     * them, head2's before showDetail calls initHead2View, and head3 before the headers are added.
     */
    protected void initViews() {
        View head1 = inflater.inflate(R.layout.wasu_detail_head1, null, false);
        tv_actor = (TextView) head1.findViewById(R.id.detail_head_actor);
        tv_series = (TextView) head1.findViewById(R.id.detail_head_series);
        detail_head_about = (RelativeLayout) head1.findViewById(R.id.detail_head_about);
        btn_about = (Button) head1.findViewById(R.id.btn_about);

        // 点击进入影片简介
        detail_head_about.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The drama description takes priority; the variety description opens only when
                // there is no detail data, and with neither the click does nothing.
                if (mDetailData != null) {
                    descriptionPopWindow = new DetailDescriptionPopWindow(getContext(), mDetailData, height);
                    descriptionPopWindow.setBackgroundDrawable(null);
                    descriptionPopWindow.showPopupWindow(detail_head_about);
                } else if (varietyDO != null) {
                    descriptionVarietyPopWindow = new DetailDescriptionVarietyPopWindow(getContext(), varietyDO,
                            height, mAssetData);
                    descriptionVarietyPopWindow.setBackgroundDrawable(null);
                    descriptionVarietyPopWindow.showPopupWindow(detail_head_about);
                }
            }
        });

        // 列表布局
        View head2 = LayoutInflater.from(getContext()).inflate(R.layout.wasu_detail_head2, null, false);
        detail_more = head2.findViewById(R.id.rl_detail_more);
        head2_view_detail_1 = head2.findViewById(R.id.view_detail_1);
        rl_detail_episode = head2.findViewById(R.id.rl_detail_episode);
        mRecyclerView_head2 = (RecyclerView) head2.findViewById(R.id.recyclerView_category);
        // 默认是呈垂直排列，我们需要的是水平排列
        linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView_head2.setLayoutManager(linearLayoutManager);
        // 添加自定义分割线
        mRecyclerView_head2.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

                // Every item but the first gets a left gap of x46, so items are spaced apart
                // without a gap before the first one.
                if (parent.getChildAdapterPosition(view) != 0) {
                    outRect.left = getContext().getResources().getDimensionPixelOffset(R.dimen.x46);
                }
            }
        });

        showDetail();
        initHead3View();

        // && binds tighter than ||, so this reads (show_list_type == 0 and no drama episodes) or
        // variety data present. A variety item, or a type-0 category without episodes, gets a
        // one-column list with WasuRelatedVarietyAdapter; anything else, such as a series with
        // episodes, gets a three-column grid.
        if (mCategoryType.show_list_type == 0 && dramaItemBeen == null || varietyDO != null) {
            // This local shadows the field of the same name, which keeps the header strip's
            // horizontal manager.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    // Shows a toast after scrolling stops when the last fully visible adapter
                    // position equals the number of related items and that number is above zero.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE
                            && linearLayoutManager.findLastCompletelyVisibleItemPosition() == baseAdapter.getData()
                                    .size() && baseAdapter.getData().size() > 0) {
                        Toast.makeText(getContext(), "加载完毕 ", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            // Created with no data; myWasuDataListener supplies the items later through
            // getRelatedInfo.
            baseAdapter = new WasuRelatedVarietyAdapter(null, mCategoryType);
        } else {
            GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 3);

            recyclerView.setLayoutManager(gridLayoutManager);
            recyclerView.addItemDecoration(new SpacesItemDecoration(getContext(), 4));
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE
                            && gridLayoutManager.findLastCompletelyVisibleItemPosition() == baseAdapter.getData()
                                    .size() && baseAdapter.getData().size() > 0) {
                        Toast.makeText(getContext(), "加载完毕 ", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            baseAdapter = new WasuRelatedTvOrFilmAdapter(null);

        }
        baseAdapter.addHeaderView(head1);
        baseAdapter.addHeaderView(head2);
        baseAdapter.addHeaderView(head3);
        recyclerView.setAdapter(baseAdapter);

        baseAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Items here are the AssetItemBean objects set by getRelatedInfo; the chosen one
                // is passed to mListener.onRelated.
                AssetItemBean assetItemBean = (AssetItemBean) adapter.getItem(position);

                mListener.onRelated(assetItemBean);
            }
        });

    }

    //设置猜你喜欢
    private void initHead3View() {
        // Stored in head3 for initViews, which adds it as a header after this returns.
        head3 = inflater.inflate(R.layout.wasu_detail_head3, null, false);
        TextView tv_guess = (TextView) head3.findViewById(R.id.tv_guess);

        tv_guess.setText("猜你喜欢");
    }

    /**
     * 更新视图
     */
    private void showDetail() {
        // With detail data: episodes present show cast and series text, no episodes in a type-0
        // category show only the update time, and otherwise cast and director. With variety data
        // the series goes into the actor line. With neither, the header text is left as is, but
        // initHead2View still runs to refresh the strip.
        if (mDetailData != null) {
            tvTitle.setText(TextUtils.isEmpty(mDetailData.name) ? "" : mDetailData.name);

            if (dramaItemBeen != null && dramaItemBeen.size() > 0) {
                // 如果剧集有值
                tv_actor.setText(TextUtils.isEmpty(mDetailData.actor) ? "主演： 尚未可知" : "主演：" + mDetailData.actor);
                // A series of 2 characters or fewer is replaced by the asset's series, or by empty
                // text when there is no asset.
                if (mDetailData.series != null && mDetailData.series.length() > 2) {
                    String text = mDetailData.series;
                    tv_series.setText(CommonUtil2.removeCollectionSuffix(text));
                } else {
                    tv_series.setText(mAssetData == null || TextUtils.isEmpty(mAssetData.series) ? ""
                            : CommonUtil2.removeCollectionSuffix(mAssetData.series));
                }
            } else { // 没有剧集
                if (mCategoryType != null && mCategoryType.show_list_type == 0) {
                    // updatetime is turned into a string before formatting; zero or a negative
                    // value shows nothing.
                    tv_actor.setText(mDetailData.updatetime > 0
                            ? "更新：" + TimeUtil.formatDate("" + mDetailData.updatetime) : "");
                    // The about button is hidden and its area disabled, so the description popup
                    // cannot be opened for this item.
                    tv_series.setVisibility(View.INVISIBLE);
                    btn_about.setVisibility(View.INVISIBLE);
                    detail_head_about.setEnabled(false);
                } else {
                    tv_actor.setText(
                            TextUtils.isEmpty(mDetailData.actor) ? "主演： 尚未可知" : "主演：" + mDetailData.actor);
                    tv_series.setText(
                            TextUtils.isEmpty(mDetailData.director) ? "" : "导演：" + mDetailData.director);
                }
            }
        } else if (varietyDO != null) {
            tvTitle.setText(TextUtils.isEmpty(varietyDO.name) ? "" : varietyDO.name);
            if (varietyDO.series != null && varietyDO.series.length() > 3) {
                tv_actor.setText(varietyDO.series);
            } else {
                // A variety series of 3 characters or fewer falls back to the asset's series, so
                // mAssetData must be non-null here.
                tv_actor.setText(TextUtils.isEmpty(mAssetData.series) ? "" : mAssetData.series);
            }
        }
        // Runs on every refresh, so the strip follows the latest drama or variety data.
        initHead2View();
    }

    /**
     * 返回选中剧集在列表中的位置
     */
    public int getScrollToPosition() {
        // Returns 0 when mSelectId matches no episode, so a missing id scrolls to the first
        // episode. Needs a non-null dramaItemBeen.
        int position = 0;
        for (int i = 0; i < dramaItemBeen.size(); i++) {
            if (mSelectId != null && mSelectId.equals(dramaItemBeen.get(i).episodeid)) {
                position = i;
                break;
            }
        }
        return position;
    }

    /**
     * The index counts across groups because sonListDOs is flattened: groups [[a,b],[c]] with
     * mSelectId c give 2.
     */
    private int getVarietyPosition() {
        // Returns 0 when mSelectId matches no item. Needs a non-null sonListDOs.
        int position = 0;
        for (int i = 0; i < sonListDOs.size(); i++) {
            if (mSelectId != null && mSelectId.equals(sonListDOs.get(i).id)) {
                position = i;
                break;
            }
        }
        return position;
    }

    /**
     * Called from each showDetail: the click listener is replaced, the strip adapter is created
     * once and later only gets a new selected id and data, and with neither episodes nor variety
     * items the strip and its two surrounding views are hidden.
     */
    private void initHead2View() {
        detail_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both popups read mAssetData.series, so an asset must be set when the more button
                // is clicked; the drama popup is chosen when episodes exist.
                if (mDetailData != null && mDetailData.dramadatas != null && mDetailData.dramadatas.size() > 0) {
                    // 打开popWindow
                    tvSeriesPopWindow = new DetailTvSeriesPopWindow(getContext(), mDetailData, mListener, height,
                            mSelectId, mAssetData.series);
                    tvSeriesPopWindow.setBackgroundDrawable(null);
                    tvSeriesPopWindow.showPopupWindow(detail_more);
                } else if (varietyDO != null && listDO != null && listDO.datas != null) {
                    varietySeriesPopWindow = new DetailVarietySeriesPopWindow(getContext(), varietyDO, listDO,
                            mListener, height, mSelectId, mAssetData.series);
                    varietySeriesPopWindow.setBackgroundDrawable(null);
                    varietySeriesPopWindow.showPopupWindow(detail_more);
                }
            }
        });

        if (dramaItemBeen != null && dramaItemBeen.size() > 0) { // 有电视剧的剧集
            head2_view_detail_1.setVisibility(View.VISIBLE);
            rl_detail_episode.setVisibility(View.VISIBLE);
            mRecyclerView_head2.setVisibility(View.VISIBLE);

            // The adapter is kept once made; later calls set the selected id and then the data on
            // the same adapter, and the click listener is set again each time.
            if (detailEpisodeAdapter == null) {
                detailEpisodeAdapter = new WasuDetailEpisodeAdapter(dramaItemBeen, mSelectId);
                mRecyclerView_head2.setAdapter(detailEpisodeAdapter);
            } else {
                detailEpisodeAdapter.setSelectedId(mSelectId);
                detailEpisodeAdapter.setNewData(dramaItemBeen);
            }
            detailEpisodeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    if (adapter.getItem(position) != null) {
                        AssetDramaItemBean assetDramaItemBean = (AssetDramaItemBean) adapter.getItem(position);
                        if (assetDramaItemBean != null) {
                            String episodeid = assetDramaItemBean.episodeid;
                            // Entries without an episode id are ignored rather than reported.
                            if (!TextUtils.isEmpty(episodeid)) {
                                mListener.onEpisode(episodeid);
                            }
                        }
                    }

                }
            });

            // Scrolls the strip so the selected episode comes into view; an unmatched id scrolls
            // to the start.
            mRecyclerView_head2.scrollToPosition(getScrollToPosition());
        } else if (sonListDOs != null) { //有综艺的剧集

            head2_view_detail_1.setVisibility(View.VISIBLE);
            rl_detail_episode.setVisibility(View.VISIBLE);
            mRecyclerView_head2.setVisibility(View.VISIBLE);
            if (varietyAdapter == null) {
                varietyAdapter = new WasuDetailVarietyAdapter(sonListDOs, mSelectId);
                mRecyclerView_head2.setAdapter(varietyAdapter);
            } else {
                varietyAdapter.setSelectedId(mSelectId);
                varietyAdapter.setNewData(sonListDOs);

            }
            varietyAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // The clicked item's info and id go to onVariety as its video URL and asset
                    // id.
                    SonListDO sonListDO = (SonListDO) adapter.getItem(position);
                    if (sonListDO != null) {
                        String videoUrl = sonListDO.info;
                        String assetId = sonListDO.id;
                        mListener.onVariety(videoUrl, assetId);
                    }
                }
            });

            mRecyclerView_head2.scrollToPosition(getVarietyPosition());
        } else {
            head2_view_detail_1.setVisibility(View.GONE);
            rl_detail_episode.setVisibility(View.GONE);
            mRecyclerView_head2.setVisibility(View.GONE);
        }
    }

    /**
     * 获取相关的视频列表
     */
    private void getRelatedDataList() {
        // Related URLs under BASE_URL + "Phone/relatedVod/id/" are rewritten to
        // CategoryConfig.relatedVodUrl plus the trailing id, so a related value of that prefix
        // followed by 42 is requested as relatedVodUrl + "42". The rewritten value is stored back
        // into mDetailData.related.
        String temUrl = RetrofitClient.BASE_URL + "Phone/relatedVod/id/";
        String url = null;
        if (mDetailData != null && !TextUtils.isEmpty(mDetailData.related)) {
            if (mDetailData.related != null && mDetailData.related.startsWith(temUrl)) {
                mDetailData.related = CategoryConfig.relatedVodUrl + mDetailData.related
                        .substring(temUrl.length());
            }

            url = mDetailData.related;
            // The response arrives in myWasuDataListener under this tag.
            mApiService.requestUrl(url, "getRelatedDataList", myWasuDataListener);
        } else {
            // Without a related URL, variety data uses the id of the first item of the first
            // group; with neither, no request is made and the related list keeps its previous
            // items.
            if (listDO != null && listDO.datas != null && listDO.datas.size() > 0) {
                List<SonListDO> list = listDO.datas.get(0);
                if (list != null && list.size() > 0) {
                    url = CategoryConfig.relatedVodUrl + list.get(0).id;
                            mApiService.requestUrl(url, "getRelatedDataList",
                                    myWasuDataListener);
                }
            }
        }
    }

    //设置设置猜你喜欢的数据
    ChannelCallback myWasuDataListener = new ChannelCallback() {
        // Accepts only responses tagged getRelatedDataList; each array entry that is a JSON object
        // becomes an AssetItemBean. A null body, or a null result from parseJsonArray, leaves the
        // list unchanged.
        @Override
        public void getUrl(ResponseBody httpResult, String tag) {
            if (httpResult != null && "getRelatedDataList".equals(tag)) {
                JSONArray dataArrays = CommonUtil2.parseJsonArray(httpResult);
                if (dataArrays != null) {
                    List<AssetItemBean> assetListBeen = new ArrayList<>();
                    for (int i = 0; i < dataArrays.length(); i++) {
                        JSONObject dataJson = dataArrays.optJSONObject(i);
                        if (dataJson != null) {
                            try {
                                assetListBeen.add(new AssetItemBean(dataJson));
                                // getRelatedInfo runs after every added item with the growing
                                // list, so the adapter ends up holding all parsed items; an empty
                                // array never calls it and the old list stays.
                                getRelatedInfo(assetListBeen);
                            } catch (JSONException e) {
                                // An entry the bean constructor rejects is skipped and the loop
                                // goes on.
                                e.printStackTrace();
                            }
                        }
                    }

                }
            }
        }
    };

    /*
    * 设置猜你喜欢的数据
    * */
    public void getRelatedInfo(List<AssetItemBean> list) {
        // Replaces both mRelatedList and the adapter data with the same list; baseAdapter must
        // already exist.
        this.mRelatedList = list;
        baseAdapter.setNewData(mRelatedList);
    }

    /*
    * 得到猜你喜欢的数据
    * */
    public List<AssetItemBean> getRelatedList() {
        // Returns the list last set by getRelatedInfo, or null before any response.
        return mRelatedList;
    }

    /**
     * 设置数据
     *
     * @param cType 分类
     * @param show  影片
     */
    public void setData(CategoryDO cType, AssetItemBean show, RDJJDO ddo, String selectId,
            boolean refreshRelated) {
        // Switches to a drama or film item: a null cType keeps the current category, ddo may be
        // null, and the variety fields are cleared so setListData, showDetail and the next-item
        // methods no longer take the variety path. Passing refreshRelated as false keeps the
        // current related list.
        this.mDetailData = ddo;
        if (cType != null) {
            this.mCategoryType = cType;
        }
        this.mAssetData = show;
        this.mSelectId = selectId;

        if (varietyDO != null) {
            varietyDO = null;
        }

        if (listDO != null) {
            listDO = null;
        }

        if (sonListDOs != null) {
            sonListDOs = null;
        }
        setListData();
        showDetail();     // 仅显示被选中的影片信息

        if (refreshRelated) {
            getRelatedDataList(); // 改变了数据，需要重新获取相关影片列表
        }
    }

    public void setData(CategoryDO cType, AssetItemBean show, VarietyDO varietyDO, SonObjectListDO sonObjectListDO,
            String selectId,
            boolean refreshRelated) {
        // mDetailData is not cleared, and showDetail, getRelatedDataList and hasNext check detail
        // and drama data first, so the variety view applies only when mDetailData is null. cType
        // is stored even when null, yet setListData reads its name, so it must be non-null.
        this.varietyDO = varietyDO;
        this.mCategoryType = cType;
        this.listDO = sonObjectListDO;
        this.mSelectId = selectId;
        this.mAssetData = show;
        setListData();
        showDetail();     // 仅显示被选中的影片信息

        if (refreshRelated) {
            getRelatedDataList(); // 改变了数据，需要重新获取相关影片列表
        }
    }

    /**
     * 判断是否有下一个，并记录其标题
     *
     * @param assetId 视频ID
     * @return 是否有下一集
     */
    public boolean hasNext(String assetId) {
        // Checks drama episodes, then variety groups, then related items, and sets nextTitle for
        // the item that would follow. With episodes [a,b,c], b gives c's name and true, while c
        // gives false. assetId must be non-null on the drama path.
        if (dramaItemBeen != null && dramaItemBeen.size() > 0) {
            for (int i = 0; i < dramaItemBeen.size(); i++) {
                if (assetId.equals(dramaItemBeen.get(i).episodeid)) {
                    int dramaPosition = i + 1;
                    if (dramaPosition < dramaItemBeen.size()) {
                        nextTitle = dramaItemBeen.get(dramaPosition).episode_name;
                        return true;
                    } else {
                        return false;
                    }
                }
            }

        } else if (listDO != null && listDO.datas != null && listDO.datas.size() > 0) {
            // The variety path records assetId as the selection without refreshing the strip.
            mSelectId = assetId;
            boolean hasNextMark = false;

            List<List<SonListDO>> datas = listDO.datas;

            if (!TextUtils.isEmpty(mSelectId)) {
                SonListDO next = null;
                for (int i = 0; i < datas.size(); i++) {
                    for (int j = 0; j < datas.get(i).size(); j++) {
                        // After a match, the next item is the following one in the same group,
                        // else the first of the next group when that group is non-empty. For
                        // [[x,y],[z]]: x gives y, y gives z, and z gives false because the break
                        // leaves nextTitle unset.
                        if (mSelectId.equals(datas.get(i).get(j).id)) {
                            j += 1;
                            // 从当前综艺列表中查找下集
                            if (datas.get(i).size() > j) {
                                next = datas.get(i).get(j);
                            } else { // 尝试从下一个综艺集列表中查找下一集
                                int tmpI = i + 1;
                                if (datas.size() > tmpI && datas.get(tmpI).size() > 0) {
                                    next = datas.get(tmpI).get(0);
                                } else {
                                    break;
                                }
                            }

                            nextTitle = next.name;
                            hasNextMark = true;
                            break;
                        }
                    }
                }
            }
            return hasNextMark;
        } else {
            boolean hasNextMark = false;

            // The related list wraps: the matched item's successor if there is one, otherwise the
            // first item, so any non-empty list gives true. For [r1,r2]: r1 gives r2's title,
            // while r2 or an unknown id gives r1's.
            if (mRelatedList != null && mRelatedList.size() > 0) {
                boolean mark = false;
                String title = null;
                for (int i = 0; i < mRelatedList.size(); i++) {
                    AssetItemBean tmp = mRelatedList.get(i);
                    if (!TextUtils.isEmpty(assetId) && assetId.equals(tmp.id)) {
                        int nextIndex = i + 1;
                        if (nextIndex < mRelatedList.size()) {
                            title = mRelatedList.get(nextIndex).title;
                            mark = true;
                        }
                        break;
                    }
                }
                if (mark) {
                    nextTitle = title;
                    hasNextMark = true;
                } else {
                    nextTitle = mRelatedList.get(0).title;
                    hasNextMark = true;
                }
            }

            return hasNextMark;
        }
        // Reached only on the drama path when assetId matches no episode.
        return false;
    }

    /**
     * Makes the same choice as hasNext but acts on it, notifying mListener of the next episode,
     * variety item or related title and returning whether one was chosen. On the drama path the
     * last episode or an unknown id gives false and no callback.
     */
    public boolean nextRelated(String assetId) {
        boolean hasNextMark = false;
        if (dramaItemBeen != null && dramaItemBeen.size() > 0) {
            AssetDramaItemBean next = null;
            for (int i = 0; i < dramaItemBeen.size(); i++) {
                if (assetId.equals(dramaItemBeen.get(i).episodeid)) {
                    int dramaPosition = i + 1;
                    if (dramaPosition < dramaItemBeen.size()) {
                        next = dramaItemBeen.get(dramaPosition);
                        hasNextMark = true;
                    }
                    break;
                }
            }

            if (hasNextMark) {
                mListener.onEpisode(next.episodeid);
            }

            return hasNextMark;
        } else if (listDO != null && listDO.datas != null && listDO.datas.size() > 0) {
            // As in hasNext, assetId becomes the selection; once a next item is found, setSelectId
            // moves the highlight and scroll to it before onVariety receives its info and id.
            mSelectId = assetId;
            SonListDO next = null;
            List<List<SonListDO>> datas = listDO.datas;
            if (!TextUtils.isEmpty(mSelectId)) {
                for (int i = 0; i < datas.size(); i++) {
                    for (int j = 0; j < datas.get(i).size(); j++) {
                        if (mSelectId.equals(datas.get(i).get(j).id)) {
                            j += 1;
                            // 从当前综艺列表中查找下集
                            if (datas.get(i).size() > j) {
                                next = datas.get(i).get(j);
                            } else { // 尝试从下一个综艺集列表中查找下一集
                                int tmpI = i + 1;
                                if (datas.size() > tmpI && datas.get(tmpI).size() > 0) {
                                    next = datas.get(tmpI).get(0);
                                } else {
                                    break;
                                }
                            }

                            hasNextMark = true;
                            break;
                        }
                    }
                }
            }
            if (hasNextMark && next != null) {
                setSelectId(next.id);
                mListener.onVariety(next.info, next.id);
            }

        } else {
            if (mRelatedList != null && mRelatedList.size() > 0) {
                AssetItemBean next = null;
                // The labeled break leaves the loop at the first matching id; nextTitle is only
                // updated when a successor exists, not when the list wraps to its first item.
                aa:
                for (int i = 0; i < mRelatedList.size(); i++) {
                    AssetItemBean tmp = mRelatedList.get(i);
                    if (!TextUtils.isEmpty(assetId) && assetId.equals(tmp.id)) {
                        int nextIndex = i + 1;
                        if (nextIndex < mRelatedList.size()) {
                            next = mRelatedList.get(nextIndex);
                            nextTitle = mRelatedList.get(nextIndex).title;
                            hasNextMark = true;
                        }
                        break aa;
                    }
                }

                // An unmatched or last id falls back to the first related item, so a non-empty
                // list returns true, and that item is passed to onRelated when it is not null.
                if (!hasNextMark) {
                    next = mRelatedList.get(0);
                    hasNextMark = true;
                }
                if (next != null) {
                    mListener.onRelated(next);
                }
            }
        }
        // Empty drama, variety and related data give false, as does a variety id with no following
        // item.
        return hasNextMark;
    }

    /**
     * 选中
     *
     * @param selectId 选中的id
     */
    public void setSelectId(String selectId) {
        // The episode adapter is checked first; when it exists but dramaItemBeen is null or empty
        // the method returns without touching the variety adapter. With no strip adapter yet, only
        // mSelectId changes.
        mSelectId = selectId;
        RecyclerView recyclerView;
        int scrollToPosition;
        if (detailEpisodeAdapter != null) {
            detailEpisodeAdapter.setSelectedId(mSelectId);
            detailEpisodeAdapter.setNewData(dramaItemBeen);
            if (dramaItemBeen != null && dramaItemBeen.size() > 0) {
                recyclerView = mRecyclerView_head2;
                scrollToPosition = getScrollToPosition();
            } else {
                return;
            }

        } else if (varietyAdapter != null) {
            varietyAdapter.setSelectedId(mSelectId);
            if (sonListDOs != null && sonListDOs.size() > 0) {
                varietyAdapter.setNewData(sonListDOs);
                recyclerView = mRecyclerView_head2;
                scrollToPosition = getVarietyPosition();
            } else {
                return;
            }

        } else {
            return;
        }
        recyclerView.scrollToPosition(scrollToPosition);
    }

    /**
     * Dismisses whichever of the four popups have been created and are showing; popups never
     * opened are null and skipped, so calling this before any popup opened does nothing.
     */
    public void closePopWindow() {
        if (descriptionPopWindow != null && descriptionPopWindow.isShowing()) {
            descriptionPopWindow.dismiss();
        }
        if (tvSeriesPopWindow != null && tvSeriesPopWindow.isShowing()) {
            tvSeriesPopWindow.dismiss();
        }

        if (descriptionVarietyPopWindow != null && descriptionVarietyPopWindow.isShowing()) {
            descriptionVarietyPopWindow.dismiss();
        }

        if (varietySeriesPopWindow != null && varietySeriesPopWindow.isShowing()) {
            varietySeriesPopWindow.dismiss();
        }
    }

    /**
     * Only delegates to BaseFragment; no fields or popups are released here.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
