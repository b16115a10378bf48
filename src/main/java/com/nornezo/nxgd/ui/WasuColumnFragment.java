/*
 * Shows a paged grid of assets for one category, with pull-to-refresh, load-more paging, a sort
 * switch and, when enabled, a panel of server-provided filter chips. onCreateView reads the
 * factory arguments and then must run initView, initEvent and initData in that order. initView
 * creates the adapter, initEvent attaches listeners to it, and initData issues the first request.
 * Every list request goes through loadData, which stores the filter fragments in fields and builds
 * a URL path. The shared myWasuDataListener parses either a filter definition (into initFilter) or
 * a page of items (into getAssetPageItemBean). mPageIndex is reset to 1 for fresh queries,
 * advanced by load-more and stepped back by finishFailedLoad.
 */
package com.nornezo.nxgd.ui;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nornezo.adapter.base.BaseQuickAdapter;
import com.nornezo.nxgd.R;
import com.nornezo.nxgd.CategoryConfig;
import com.nornezo.nxgd.api.ChannelCallback;
import com.nornezo.nxgd.api.RetrofitClient;
import com.nornezo.nxgd.beans.AssetItemBean;
import com.nornezo.nxgd.beans.AssetPageItemBean;
import com.nornezo.nxgd.beans.CategoryDO;
import com.nornezo.nxgd.beans.FilterInfoBean;
import com.nornezo.nxgd.beans.FilterItemBean;
import com.nornezo.nxgd.util.CommonUtil2;
import com.nornezo.nxgd.ui.adapters.WasuColumnAdapter;
import com.nornezo.nxgd.ui.components.CusCommonPtrFrameLayout;
import com.nornezo.nxgd.ui.components.MyLoadMoreView;
import com.nornezo.views.ptr.PtrDefaultHandler;
import com.nornezo.views.ptr.PtrFrameLayout;
import com.nornezo.views.ptr.PtrHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener so the three sort/channel tabs found in initTextViews all route to
 * this fragment's onClick.
 */
public class WasuColumnFragment extends BaseFragment implements android.view.View.OnClickListener {

    /**
     * Read from the "className" argument; initFilter selects the class chip whose text contains or
     * equals it.
     */
    private String className;

    /**
     * Read from the "typeName" argument; initFilter selects the type chip whose text contains or
     * equals it.
     */
    private String typeName;

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Category being listed, taken from the "column" or "CATEGORY" argument. Its parent tag or cid
     * starts every request path, and changeChannel overwrites its cid in place.
     */
    CategoryDO mCategoryType;
    /**
     * Built in initRecyclerView, so initView must run before initEvent attaches listeners to it.
     */
    WasuColumnAdapter mAdapter;
    /**
     * Cached across onCreateView calls: it is inflated only while null, so a recreated view reuses
     * the same widgets.
     */
    private View rootView;

    CusCommonPtrFrameLayout mPtrClassicFrame;

    RecyclerView recyclerView;

    /**
     * Inflated and added as the adapter footer only once, the first time a load-more finds no
     * further pages.
     */
    private View footView;

    /**
     * 每页数据大小
     */
    private static final int PAGE_SIZE = 12;

    /**
     * Last parsed page response, kept as received.
     */
    AssetPageItemBean mData;
    /**
     * Items of the last page; still null when the first adapter is constructed.
     */
    List<AssetItemBean> itemBeans;
    /**
     * Sort key appended as /sort/; onClick switches it between "time" and "hot".
     */
    String mSort = "time";
    /**
     * Label of the current sort; CreateText puts it first in the summary line.
     */
    String Sort_string = "最新";
    /**
     * The m-fields hold URL fragments taken from a chip's url, such as "/area/…", and null or ""
     * adds nothing to the path. The *_string fields hold the matching chip labels used by
     * CreateText.
     */
    String mArea, mYear, mType, mFee, mClass, Fee_string, Area_string, Year_string, Class_string, Type_string;

    /**
     * initData requests the filter definition only when this is true and a category is set.
     */
    boolean isFilter = false;//是否展示筛选框

    /**
     * Scroll containers of the class and type chip rows, used to centre a preselected chip.
     */
    HorizontalScrollView h_scrollview1, h_scrollview2;

    /**
     * Appended as /vip/ when non-empty.
     */
    String mPay = null;
    /**
     * One-based page number sent as /p/.
     */
    int mPageIndex = 1;
    /**
     * Copied from the category's show_list_type: 0 gives a two-column grid with the horizontal
     * item layout, any other value three columns with the vertical one.
     */
    int mImageType = 0;
    /**
     * Cleared when a page comes back empty, so the next load-more request ends paging instead of
     * asking the server again.
     */
    boolean hasMore = true;

    private GridLayoutManager layoutManager;

    /**
     * A single LayoutParams instance shared by every chip; initFilter sets its left margin to
     * 10dp, so all chips get the same spacing.
     */
    private LinearLayout.LayoutParams params;
    /**
     * filter_layout keeps its first child and receives the filter panel after it. filter_txt holds
     * the one-line filter summary that appears once the list is scrolled past the first item.
     */
    LinearLayout filter_layout, filter_txt;

    /**
     * TEXT_SIZE and FILTER_TEXT_SIZE are in sp; the padding constants go straight to setPadding
     * and are therefore raw pixels.
     */
    private static final int TEXT_SIZE = 14;
    private static final int FILTER_TEXT_SIZE = 11;
    private static final int PaddingTop = 7;
    private static final int PaddingLeft = 20;
    private static final int PaddingBottom = 7;
    private static final int PaddingRight = 20;
    private static final int FILTER_PaddingBottom = 11;
    /**
     * When initClass or initType holds a specific value (one not containing "全部"), initFilter
     * highlights chips containing it. When both are specific, initData skips the list request.
     */
    String initClass;
    String initType;

    /**
     * Stays null until the filter response is parsed. initData treats null as "filter still
     * needed", and changeChannel resets it to force a new filter request.
     */
    private FilterInfoBean mFilterInfo;

    private String vip_url;

    private TextView time_filter;
    private TextView hot_filter;
    private TextView tv_filter;
    /**
     * The sort/channel tabs in the order time, hot, tv; changeChannel and initFilter walk this
     * list to set highlight and clickability.
     */
    private ArrayList<TextView> textViews;
    /**
     * Kept from onCreateView for inflating the footer and the filter panel later.
     */
    private LayoutInflater inflater;
    /**
     * View id of the channel tab last chosen through changeChannel; initFilter leaves that tab
     * unclickable. It is 0 until a channel is chosen.
     */
    private int selectedChannel;

    public WasuColumnFragment() {
    }


    /**
     * Stores the category under "CATEGORY". No "isFilter" key is added, so the filter panel stays
     * off.
     */
    public static WasuColumnFragment newInstance(CategoryDO mTitle) {
        WasuColumnFragment fragment = new WasuColumnFragment();
        Bundle args = new Bundle();
        args.putSerializable("CATEGORY", mTitle);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Stores only a column name; onCreateView resolves it through CategoryConfig.findCategory and
     * just logs when no category matches.
     */
    public static WasuColumnFragment newInstance(String column) {
        WasuColumnFragment fragment = new WasuColumnFragment();
        Bundle args = new Bundle();
        args.putSerializable("column", column);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The type and class names are stored only when non-empty, so missing keys leave typeName and
     * className null.
     */
    public static WasuColumnFragment newInstance(CategoryDO mCategory, String typeString, String classString, boolean isFilter) {
        WasuColumnFragment fragment = new WasuColumnFragment();
        Bundle args = new Bundle();
        args.putBoolean("isFilter", isFilter);
        args.putSerializable("CATEGORY", mCategory);

        if (!TextUtils.isEmpty(typeString)) {
            args.putString("typeName", typeString);
        }
        if (!TextUtils.isEmpty(classString)) {
            args.putString("className", classString);
        }

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Widgets are looked up only on first inflation, but everything after this block runs on
        // every call and rebuilds the adapter and listeners against the cached views.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.wasu_fragment_column, null);
            mPtrClassicFrame = (CusCommonPtrFrameLayout) rootView.findViewById(R.id.ptr_classic_frame_column);
            recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView_column);
            filter_txt = (LinearLayout) rootView.findViewById(R.id.filter_txt);
        }

        if (getArguments() != null) {
            if (getArguments().containsKey("column")) {
                String column = getArguments().getString("column");
                mCategoryType = CategoryConfig.findCategory(column, null, null);
                if (mCategoryType == null) {
                    Log.d("WasuColumnFragment", "请传入正确栏目名称：" + column);
                }
            }
            // Read after "column", so when both keys are present the serialized category wins.
            if (getArguments().containsKey("CATEGORY")) {
                mCategoryType = (CategoryDO) getArguments().getSerializable("CATEGORY");
            }
            if (getArguments().containsKey("isFilter")) {
                isFilter = getArguments().getBoolean("isFilter");
            }
            if (getArguments().containsKey("className")) {
                className = getArguments().getString("className");
            }
            if (getArguments().containsKey("typeName")) {
                typeName = getArguments().getString("typeName");
            }
            // show_list_type must be copied before initView, because initRecyclerView picks the
            // grid form from mImageType.
            if (mCategoryType != null) {
                mImageType = mCategoryType.show_list_type;
            }
        }
        this.inflater = inflater;
        // Created before initView and initData, since initFilter later mutates and reuses this
        // instance for every chip.
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Order matters: initView creates mAdapter through initRecyclerView, initEvent then hangs
        // load-more and click listeners on it, and initData's first response is delivered into
        // that adapter.
        initView();
        initEvent();
        initData();
        return rootView;
    }


    /**
     * Adds the back-to-top footer at most once. Tapping it sets backTop before scrolling, so the
     * scroll listener reloads page 1 when the list settles at item 0.
     */
    private void addFooterView() {
        if (footView == null) {
            footView = inflater.inflate(R.layout.wasu_item_recommend_foot, recyclerView, false);
            footView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    backTop = true;
                    recyclerView.smoothScrollToPosition(0);
                }
            });
            mAdapter.addFooterView(footView);
        }
    }

    /**
     * Prepares the filter container, the tabs and the refresh header, and finally builds the grid.
     */
    void initView() {

        filter_layout = (LinearLayout) rootView.findViewById(R.id.filter_layout);

        // Child 0 of filter_layout is never removed; the loop removes only views at later indices
        // and re-reads the child count after each removal.
        if (filter_layout != null) {
            if (filter_layout.getChildCount() > 0) {
                for (int i = 0; i < filter_layout.getChildCount(); i++) {
                    if (i != 0) {
                        filter_layout.removeViewAt(i);
                    }
                }
            }
        }


        // Runs after the arguments set mCategoryType, because the tab labels depend on the
        // category name.
        initTextViews(rootView);
        //默认隐藏筛选列
        filter_layout.setVisibility(View.GONE);

        // A completed pull reloads page 1 with the current filter fields. The header is closed in
        // getAssetPageItemBean on success, or in getUrl's failure path.
        mPtrClassicFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                mPageIndex = 1;
                loadData(mFee, mArea, mYear, mClass, mType);
            }
        });
        mPtrClassicFrame.setResistance(1.7f);
        mPtrClassicFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrClassicFrame.setDurationToClose(200);
        mPtrClassicFrame.setDurationToCloseHeader(1000);
        mPtrClassicFrame.disableWhenHorizontalMove(true);
        mPtrClassicFrame.setPullToRefresh(false);
        mPtrClassicFrame.setKeepHeaderWhenRefresh(true);

        // Built last so that mImageType and mCategoryType are already known when the adapter and
        // column count are chosen.
        initRecyclerView();
    }

    /**
     * Binds the three tabs and gathers them into textViews. For the category named "付费" the tabs
     * become channel switches: the first is relabelled "电影", the second hidden, the third shown,
     * and all start unclickable until initFilter re-enables them. Other categories get the
     * "最新"/"最热" sort tabs and the third tab is hidden.
     */
    private void initTextViews(View view) {
        time_filter = (TextView) view.findViewById(R.id.tv_time_filter);
        time_filter.setOnClickListener(this);
        hot_filter = (TextView) view.findViewById(R.id.tv_hot_filter);
        hot_filter.setOnClickListener(this);
        tv_filter = (TextView) view.findViewById(R.id.tv_tv_filter);
        tv_filter.setOnClickListener(this);

        textViews = new ArrayList<>();
        textViews.add(time_filter);
        textViews.add(hot_filter);
        textViews.add(tv_filter);

        // Without a category, the tabs keep their layout text and visibility.
        if (mCategoryType == null){
            return;
        }

        if ("付费".equals(mCategoryType.name)) {
            time_filter.setText("电影");
            hot_filter.setVisibility(View.GONE);
            tv_filter.setVisibility(View.VISIBLE);
            for (TextView textView : textViews) {
                textView.setClickable(false);
            }
        } else {
            tv_filter.setVisibility(View.GONE);
            time_filter.setText("最新");
            hot_filter.setText("最热");
        }
    }

    /**
     * Needs mAdapter and layoutManager from initView.
     */
    void initEvent() {

        // With hasMore false, paging is ended and the footer added. Otherwise the page index is
        // advanced before the request; a failed request steps it back through finishFailedLoad.
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {

                if (!hasMore) {
                    mAdapter.loadMoreEnd(true);
                    addFooterView();
                } else {
                    mPageIndex++;
                    loadData(mFee, mArea, mYear, mClass, mType);
                }
            }
        }, recyclerView);

        // Drops the listener from an earlier onCreateView, so listeners do not pile up on the
        // cached RecyclerView.
        if (scrollListener != null) {
            recyclerView.removeOnScrollListener(scrollListener);
        }
        scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // After a back-to-top scroll comes to rest, page 1 is reloaded only if item 0 is
                // fully visible. The flag is cleared in either case so ordinary scrolls take the
                // other branch.
                if (backTop && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (layoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
                        initUpdateData();
                    }
                    backTop = false;
                } else {
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    // 获取可视的第一个view
                    int firstVisibleItemPosition = 0;
                    // GridLayoutManager extends LinearLayoutManager, so this check passes for the
                    // grid used here.
                    if (layoutManager instanceof LinearLayoutManager) {
                        firstVisibleItemPosition = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
                    }

                    // The summary line is hidden while the first item is on screen and shown once
                    // it has scrolled away.
                    if (firstVisibleItemPosition == 0) {
                        filter_txt.setVisibility(View.GONE);
                    } else {
                        filter_txt.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

            }
        };
        recyclerView.addOnScrollListener(scrollListener);

        // Opens WasuPlayerActivity with the tapped item under "DETAIL", the category under "DATA"
        // and the entry label under "enter".
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                AssetItemBean assetItemBean = mAdapter.getItem(position);

                Bundle bundle = new Bundle();

                if (mCategoryType != null) {
                    // In the "宠物" category an item whose type is "art" is sent with the category
                    // found for "综艺" instead of the current one. With no category, "DATA" is left
                    // out.
                    if ("宠物".equals(mCategoryType.name) && assetItemBean != null && "art".equals(assetItemBean.type)) {
                        bundle.putSerializable("DATA", CategoryConfig.findCategory("综艺", null, null));
                    } else {
                        bundle.putSerializable("DATA", mCategoryType);
                    }
                }
                bundle.putSerializable("DETAIL", assetItemBean);
                bundle.putString("enter", "频道页");

                Intent intent = new Intent(context, WasuPlayerActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

    }

    /**
     * Shows the filter panel and requests its definition only when filtering is on, a category is
     * set and no definition is cached. CreateText immediately draws the summary from the current
     * labels.
     */
    void initData() {

        if (isFilter && mCategoryType != null && mFilterInfo == null) {
            filter_layout.setVisibility(View.VISIBLE);
            getFilterData();
            CreateText();
        }

        // These locals are passed as loadData's classString and type arguments, so the call keeps
        // mClass and mType and clears fee, area and year. Example: after changeChannel, initClass
        // is "全部类型" and mClass is "", so area is "" and loadData(null, null, null, "", "")
        // follows.
        String area = TextUtils.isEmpty(initClass) || initClass.contains("全部") ? mClass : null;
        String year = TextUtils.isEmpty(initType) || initType.contains("全部") ? mType : null;

        // The list is requested unless both initClass and initType are specific values.
        if (TextUtils.isEmpty(initClass) || initClass.contains("全部") || TextUtils.isEmpty(initType) || initType.contains("全部")) {
            loadData(null, null, null, area, year);

        }
    }

    /**
     * Set when a scroll to the top is started; the scroll listener reads it to reload page 1 once
     * the scroll stops.
     */
    private boolean backTop;
    /**
     * The decoration and scroll listener are kept so a rebuild can remove the old ones before
     * adding new ones.
     */
    private RecyclerView.ItemDecoration itemDecoration;
    private RecyclerView.OnScrollListener scrollListener;

    /**
     * Chooses the column count and item layout from mImageType, then attaches the layout manager,
     * spacing, empty view and load-more view.
     */
    void initRecyclerView() {
        final int count;

        if (mImageType == 0) {
            count = 2;
            mAdapter = new WasuColumnAdapter(R.layout.wasu_item_asset_h, itemBeans, mCategoryType);
        } else {
            count = 3;
            mAdapter = new WasuColumnAdapter(R.layout.wasu_item_asset_v, itemBeans, mCategoryType);
        }

        layoutManager = new GridLayoutManager(getContext(), count);
        recyclerView.setLayoutManager(layoutManager);

        if (itemDecoration != null) {
            recyclerView.removeItemDecoration(itemDecoration);
        }
        // Every item not in the first column gets a left offset of dimen x12. With 3 columns,
        // positions 1, 2, 4 and 5 are offset while 0 and 3 are not. The position > 0 test also
        // skips the -1 returned for views no longer in the adapter.
        itemDecoration = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                if (position > 0 && position % count != 0) {
                    outRect.left = getContext().getResources().getDimensionPixelOffset(R.dimen.x12);
                }
            }
        };
        recyclerView.addItemDecoration(itemDecoration);

        // Displayed by the adapter whenever its data list is empty.
        View emptyView = LayoutInflater.from(getContext()).inflate(R.layout.wasu_empty_search_filter_view, null);
        mAdapter.setEmptyView(emptyView);

        mAdapter.setLoadMoreView(new MyLoadMoreView());

        recyclerView.setAdapter(mAdapter);
    }

    /**
     * Resets to page 1 and empties the list so the next response replaces the items instead of
     * being appended.
     */
    public void clearData() {
        mPageIndex = 1;
        if (mAdapter != null) {
            mAdapter.setNewData(null);
        }
    }

    /**
     * A non-empty page with a live context becomes the new item list and keeps paging open. An
     * empty or missing page, or a detached context, yields an empty list, sets hasMore false and
     * ends load-more. Page 1 replaces the adapter data and later pages are appended. Afterwards
     * any running refresh header is closed and the load-more state cleared.
     */
    public void getAssetPageItemBean(AssetPageItemBean responseBody) {
        mData = responseBody;
        if (mData != null && mData.getDatas() != null && mData.getDatas().size() > 0) {
            if (context != null) {
                hasMore = true;
                itemBeans = mData.getDatas();
            } else {
                hasMore = false;
                itemBeans = new ArrayList<>();
                mAdapter.loadMoreEnd(true);
            }

        } else {
            itemBeans = new ArrayList<>();
            hasMore = false;
            mAdapter.loadMoreEnd(true);
        }

        // Example: a pull-to-refresh sets mPageIndex to 1, so its results replace the list; a
        // load-more that advanced to page 3 appends them.
        if (mPageIndex == 1) {
            mAdapter.setNewData(itemBeans);
        } else {
            mAdapter.addData(itemBeans);
        }

        if (mPtrClassicFrame.isRefreshing()) {
            mPtrClassicFrame.refreshComplete();
        }

        mAdapter.loadMoreComplete();

    }

    /**
     * Needs a non-null mCategoryType; every caller checks this first. The response arrives in
     * myWasuDataListener.getCheckIndex.
     */
    public void getFilterData() {

        if (mFilterInfo == null) {
            mApiService.requestCheckIndex(mCategoryType.cid, myWasuDataListener);
        }
    }

    /**
     * Leaves the current category unchanged.
     */
    public void loadData(String fee, String area, String year, String classString, String type) {
        loadData(fee, area, year, null, classString, type);
    }

    /**
     * Every argument is also stored in its field, so null clears that filter for later refresh and
     * load-more calls. The fragments carry their own leading slash and are appended as they are.
     * Example: cid C, area "/area/X", sort "time", page 2 gives "C/area/X/sort/time/p/2/limit/12".
     */
    public void loadData(String fee, String area, String year, CategoryDO category, String classString, String type) {
        if (category != null){
            mCategoryType = category;
        }
        StringBuilder sb = new StringBuilder();
        if (mCategoryType != null) {
            // A non-empty parent tag takes precedence over the cid.
            sb.append(!TextUtils.isEmpty(mCategoryType.getParentTag()) ? mCategoryType.getParentTag() : mCategoryType.cid);
        }

        mFee = fee;
        if (fee != null) {
            sb.append(fee);
        }
        mArea = area;
        if (area != null) {
            sb.append(area);
        }
        mYear = year;
        if (year != null) {
            sb.append(year);
        }
        mClass = classString;
        if (classString != null) {
            sb.append(classString);
        }
        mType = type;
        if (type != null) {
            sb.append(type);
        }
        if (!TextUtils.isEmpty(mSort)) {
            sb.append("/sort/");
            sb.append(mSort);
        }
        sb.append("/p/");
        sb.append(mPageIndex);
        sb.append("/limit/");
        sb.append(PAGE_SIZE);
        if (!TextUtils.isEmpty(mPay)) {
            sb.append("/vip/");
            sb.append(mPay);
        }
        getData(sb.toString());
    }

    /**
     * Prefixes the path with the base URL and "Phone/listed2/cid/"; the response arrives in
     * myWasuDataListener.getUrl.
     */
    private void getData(String s) {
        String url = RetrofitClient.BASE_URL + "Phone/listed2/cid/" + s;
        mApiService.requestUrl(url, "", myWasuDataListener);
    }

    /**
     * Undoes the page advance made by load-more so the same page is requested again next time;
     * page 1 is never decremented.
     */
    private void finishFailedLoad() {
        if (mPageIndex > 1) {
            mPageIndex--;
        }
        if (mAdapter != null) {
            mAdapter.loadMoreComplete();
        }
    }

    /**
     * In the "付费" category the time and tv tabs switch channels. Elsewhere the time and hot tabs
     * change the sort, reset to page 1, restyle the tabs, refresh the summary and reload. Tapping
     * the sort that is already active does nothing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_time_filter:
                if (mCategoryType != null && "付费".equals(mCategoryType.name)) {
                    changeChannel(R.id.tv_time_filter);
                } else if (mCategoryType != null && !"time".equals(mSort)) {
                    mSort = "time";
                    mPageIndex = 1;
                    Sort_string = "最新";
                    CreateText();
                    time_filter.setTextColor(ContextCompat.getColor(getContext(), R.color.wasu_f45335_color));
                    time_filter.setBackgroundResource(R.drawable.wasu_filter_text_shape);
                    hot_filter.setBackground(null);
                    hot_filter.setTextColor(ContextCompat.getColor(getContext(), R.color.wasu_474747_color));
                    tv_filter.setBackground(null);
                    tv_filter.setTextColor(ContextCompat.getColor(getContext(), R.color.wasu_474747_color));
                    loadData(mFee, mArea, mYear, mClass, mType);
                }
                break;
            case R.id.tv_hot_filter:
                // The hot tab is hidden in the "付费" category, so it only ever changes the sort.
                if (mCategoryType != null && !"hot".equals(mSort)) {
                    mSort = "hot";
                    mPageIndex = 1;
                    Sort_string = "最热";
                    CreateText();
                    hot_filter.setTextColor(ContextCompat.getColor(getContext(), R.color.wasu_f45335_color));
                    hot_filter.setBackgroundResource(R.drawable.wasu_filter_text_shape);
                    time_filter.setBackground(null);
                    time_filter.setTextColor(ContextCompat.getColor(getContext(), R.color.wasu_474747_color));
                    tv_filter.setBackground(null);
                    tv_filter.setTextColor(ContextCompat.getColor(getContext(), R.color.wasu_474747_color));
                    loadData(mFee, mArea, mYear, mClass, mType);
                }
                break;
            // Acts only in the "付费" category, the only case where this tab is shown.
            case R.id.tv_tv_filter:
                if (mCategoryType != null && "付费".equals(mCategoryType.name)) {
                    changeChannel(R.id.tv_tv_filter);
                }
                break;
            default:
                break;
        }
    }

    /**
     * One callback shared by the filter request and every list request; each response arrives in
     * its own method.
     */
    ChannelCallback myWasuDataListener = new ChannelCallback() {

        @Override
        public void getCheckIndex(@Nullable ResponseBody responseBody) {

            if (responseBody != null) {
                try {
                    JSONObject jsonObj = new JSONObject(responseBody.string());
                    FilterInfoBean checkBean = new FilterInfoBean(jsonObj);
                    mFilterInfo = checkBean;
                    initFilter();

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void getUrl(@Nullable ResponseBody responseBody, String url) {

            // On a missing or unparsable body, the refresh header is closed, a pending load-more
            // spinner is completed, and an advanced page index is stepped back.
            if (responseBody != null) {
                try {
                    // On a successful parse the page goes to getAssetPageItemBean, which also
                    // closes the refresh header.
                    JSONObject jsonObj = new JSONObject(responseBody.string());
                    AssetPageItemBean listBean = new AssetPageItemBean(jsonObj);
                    getAssetPageItemBean(listBean);
                } catch (JSONException e) {
                    if (mPtrClassicFrame != null && mPtrClassicFrame.isRefreshing()) {
                        mPtrClassicFrame.refreshComplete();
                    }
                    finishFailedLoad();
                } catch (IOException e) {
                    if (mPtrClassicFrame != null && mPtrClassicFrame.isRefreshing()) {
                        mPtrClassicFrame.refreshComplete();
                    }
                    finishFailedLoad();
                }
            } else {
                if (mPtrClassicFrame != null && mPtrClassicFrame.isRefreshing()) {
                    mPtrClassicFrame.refreshComplete();
                }
                finishFailedLoad();
            }

        }

    };


    /**
     * 展示筛选栏目
     */
    void initFilter() {
        // Inflates a fresh panel with five chip rows: h_filter0 fee, h_filter1 class, h_filter2
        // type, h_filter3 area, h_filter4 year. Each list gets an "all" entry at index 0, and each
        // entry becomes a TextView tagged with its FilterItemBean. Tapping a chip calls
        // selectText, which updates the filter and reloads. A row whose list is null is hidden.
        LinearLayout h_filter0, h_filter1, h_filter2, h_filter3, h_filter4;
        View itemView = inflater.inflate(R.layout.wasu_filter_new, null);
        h_scrollview1 = (HorizontalScrollView) itemView.findViewById(R.id.h_scrollview1);
        h_scrollview2 = (HorizontalScrollView) itemView.findViewById(R.id.h_scrollview2);

        // Set on the shared params, so every chip in all five rows gets this margin.
        params.leftMargin = CommonUtil2.dpToPx(context, 10.0F);
        if (mFilterInfo != null) {
            h_filter0 = (LinearLayout) itemView.findViewById(R.id.h_filter0);
            h_filter1 = (LinearLayout) itemView.findViewById(R.id.h_filter1);
            h_filter2 = (LinearLayout) itemView.findViewById(R.id.h_filter2);
            h_filter3 = (LinearLayout) itemView.findViewById(R.id.h_filter3);
            h_filter4 = (LinearLayout) itemView.findViewById(R.id.h_filter4);

            if (mFilterInfo.fee != null) {
                FilterItemBean filterItemBean = new FilterItemBean();
                filterItemBean.key = "全部类型";
                filterItemBean.url = "/fee/全部";
                final List<FilterItemBean> filterItemBeans = mFilterInfo.fee;
                // The "all" entry is inserted into the cached server list itself, keeping list
                // index i and row child i aligned; selectText depends on that alignment.
                filterItemBeans.add(0, filterItemBean);
                for (int i = 0; i < filterItemBeans.size(); i++) {
                    if (getContext() != null) {
                        final TextView txt = new TextView(getContext());
                        txt.setGravity(Gravity.CENTER);
                        txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE);
                        txt.setTextColor(ContextCompat.getColor(getContext(), R.color.wasu_474747_color));
                        txt.setText(filterItemBeans.get(i).key);
                        txt.setPadding(PaddingLeft, PaddingTop, PaddingRight, PaddingBottom);
                        // In the fee, area and year rows the "all" chip starts highlighted.
                        if (i == 0) {
                            txt.setTextColor(ContextCompat.getColor(getContext(), R.color.wasu_f45335_color));
                            txt.setBackgroundResource(R.drawable.wasu_filter_text_shape);
                        }
                        txt.setTag(filterItemBeans.get(i));

                        txt.setOnClickListener(new android.view.View.OnClickListener() {
                            @Override
                            public void onClick(android.view.View v) {
                                selectText(h_filter0, filterItemBeans, txt);
                            }
                        });
                        txt.setLayoutParams(params);
                        h_filter0.addView(txt);
                    }
                }
            } else {
                h_filter0.setVisibility(View.GONE);
            }

            if (mFilterInfo.classes != null) {

                FilterItemBean classFilterItemBean = new FilterItemBean();
                classFilterItemBean.key = "全部类型";
                classFilterItemBean.url = "/classstr/全部";
                final List<FilterItemBean> filterItemBeans = mFilterInfo.classes;
                if (filterItemBeans != null) {
                    filterItemBeans.add(0, classFilterItemBean);
                    for (int i = 0; i < filterItemBeans.size(); i++) {
                        if (getContext() != null) {
                            final TextView txt = new TextView(getContext());
                            txt.setGravity(Gravity.CENTER);
                            txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE);
                            txt.setTextColor(ContextCompat.getColor(context, R.color.wasu_161616_color));
                            txt.setText(filterItemBeans.get(i).key);
                            txt.setPadding(PaddingLeft, PaddingTop, PaddingRight, PaddingBottom);

                            // With a specific initClass, chips whose key contains it are
                            // highlighted; otherwise the "all" chip is highlighted when no class
                            // filter is set. Both branches also highlight the chip whose key
                            // equals mClass without its "/classstr/" prefix, so mClass
                            // "/classstr/X" highlights chip "X".
                            if (!TextUtils.isEmpty(initClass) && !initClass.contains("全部")) {
                                if (filterItemBeans.get(i).key.contains(initClass)) {
                                    txt.setTextColor(ContextCompat.getColor(getContext(), R.color.wasu_f45335_color));
                                    txt.setBackgroundResource(R.drawable.wasu_filter_text_shape);
                                }
                                if (!TextUtils.isEmpty(mClass)) {
                                    if (filterItemBeans.get(i).key.equals(mClass.replace("/classstr/", ""))) {
                                        txt.setTextColor(ContextCompat.getColor(getContext(), R.color.wasu_f45335_color));
                                        txt.setBackgroundResource(R.drawable.wasu_filter_text_shape);
                                    }

                                }
                            } else {
                                if (i == 0 && TextUtils.isEmpty(mClass)) {
                                    txt.setTextColor(ContextCompat.getColor(getContext(), R.color.wasu_f45335_color));
                                    txt.setBackgroundResource(R.drawable.wasu_filter_text_shape);
                                }
                                if (!TextUtils.isEmpty(mClass)) {
                                    if (filterItemBeans.get(i).key.equals(mClass.replace("/classstr/", ""))) {
                                        txt.setTextColor(ContextCompat.getColor(getContext(), R.color.wasu_f45335_color));
                                        txt.setBackgroundResource(R.drawable.wasu_filter_text_shape);
                                    }
                                }
                            }

                            txt.setTag(filterItemBeans.get(i));

                            txt.setOnClickListener(new android.view.View.OnClickListener() {
                                @Override
                                public void onClick(android.view.View v) {
                                    // selectText then recolours the whole row, so only this chip
                                    // stays highlighted.
                                    txt.setTextColor(ContextCompat.getColor(getContext(), R.color.wasu_f45335_color));
                                    txt.setBackgroundResource(R.drawable.wasu_filter_text_shape);
                                    selectText(h_filter1, filterItemBeans, txt);
                                }
                            });
                            txt.setLayoutParams(params);
                            h_filter1.addView(txt);
                        }
                    }


                    // Selects the first chip whose text contains className, which also runs a
                    // request. After layout the row is scrolled to centre it: a chip at left 400
                    // with width 100 in a 300-wide row gives x = 400 - (300 - 100) / 2 = 300.
                    if (!TextUtils.isEmpty(className)) {
                        for (int i = 0; i < filterItemBeans.size(); i++) {
                            final TextView childAt = (TextView) h_filter1.getChildAt(i);

                            String text = childAt.getText().toString();

                            if (text.contains(className)) {
                                selectText(h_filter1, filterItemBeans, childAt);
                                h_scrollview1.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        int x = (childAt.getLeft() - (h_scrollview1.getWidth() - childAt.getWidth()) / 2);
                                        h_scrollview1.smoothScrollTo(x, 0);
                                    }
                                });
                                break;
                            }
                        }

                    }


                    // Then selects the first chip whose text equals className exactly; each
                    // selectText call issues its own request.
                    if (!TextUtils.isEmpty(className)) {

                        for (int i = 0; i < filterItemBeans.size(); i++) {
                            TextView childAt = (TextView) h_filter1.getChildAt(i);

                            if (className.equals(childAt.getText())) {
                                selectText(h_filter1, filterItemBeans, childAt);
                                break;
                            }
                        }
                    }

                } else {
                    h_filter1.setVisibility(View.GONE);
                }
            } else {
                h_filter1.setVisibility(View.GONE);
            }

            if (mFilterInfo.type != null) {

                // The type row follows the class row's pattern with the "全部标签" entry, the
                // "/typestr/" prefix, initType, mType and typeName.
                FilterItemBean classFilterItemBean = new FilterItemBean();
                classFilterItemBean.key = "全部标签";
                classFilterItemBean.url = "/typestr/全部";
                final List<FilterItemBean> filterItemBeans = mFilterInfo.type;
                if (filterItemBeans != null) {
                    filterItemBeans.add(0, classFilterItemBean);
                    for (int i = 0; i < filterItemBeans.size(); i++) {
                        if (getContext() != null) {
                            final TextView txt = new TextView(getContext());
                            txt.setGravity(Gravity.CENTER);
                            txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE);
                            txt.setTextColor(ContextCompat.getColor(context, R.color.wasu_161616_color));
                            txt.setText(filterItemBeans.get(i).key);
                            txt.setPadding(PaddingLeft, PaddingTop, PaddingRight, PaddingBottom);

                            if (!TextUtils.isEmpty(initType) && !initType.contains("全部")) {
                                if (filterItemBeans.get(i).key.contains(initType)) {
                                    txt.setTextColor(ContextCompat.getColor(getContext(), R.color.wasu_f45335_color));
                                    txt.setBackgroundResource(R.drawable.wasu_filter_text_shape);
                                }
                                if (!TextUtils.isEmpty(mType)) {
                                    if (filterItemBeans.get(i).key.equals(mType.replace("/typestr/", ""))) {
                                        txt.setTextColor(ContextCompat.getColor(getContext(), R.color.wasu_f45335_color));
                                        txt.setBackgroundResource(R.drawable.wasu_filter_text_shape);
                                    }
                                }
                            } else {
                                if (i == 0 && TextUtils.isEmpty(mType)) {
                                    txt.setTextColor(ContextCompat.getColor(getContext(), R.color.wasu_f45335_color));
                                    txt.setBackgroundResource(R.drawable.wasu_filter_text_shape);
                                }
                                if (!TextUtils.isEmpty(mType)) {
                                    if (filterItemBeans.get(i).key.equals(mType.replace("/typestr/", ""))) {
                                        txt.setTextColor(ContextCompat.getColor(getContext(), R.color.wasu_f45335_color));
                                        txt.setBackgroundResource(R.drawable.wasu_filter_text_shape);
                                    }
                                }
                            }

                            txt.setTag(filterItemBeans.get(i));

                            txt.setOnClickListener(new android.view.View.OnClickListener() {
                                @Override
                                public void onClick(android.view.View v) {
                                    txt.setTextColor(ContextCompat.getColor(getContext(), R.color.wasu_f45335_color));
                                    txt.setBackgroundResource(R.drawable.wasu_filter_text_shape);
                                    selectText(h_filter2, filterItemBeans, txt);
                                }
                            });
                            txt.setLayoutParams(params);
                            h_filter2.addView(txt);
                        }
                    }
                    // Selects the first type chip whose text contains typeName, which runs a
                    // request, and scrolls the row toward it after layout.
                    if (!TextUtils.isEmpty(typeName)) {
                        for (int i = 0; i < filterItemBeans.size(); i++) {
                            final TextView childAt = (TextView) h_filter2.getChildAt(i);

                            String text = childAt.getText().toString();

                            if (text.contains(typeName)) {
                                selectText(h_filter2, filterItemBeans, childAt);
                                h_scrollview2.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        int x = (childAt.getLeft() - (h_scrollview1.getWidth() - childAt.getWidth()) / 2);
                                        h_scrollview2.smoothScrollTo(x, 0);
                                    }
                                });
                                break;
                            }
                        }

                    }


                    // Then selects the first type chip whose text exactly equals typeName.
                    if (!TextUtils.isEmpty(typeName)) {

                        for (int i = 0; i < filterItemBeans.size(); i++) {
                            TextView childAt = (TextView) h_filter2.getChildAt(i);

                            if (typeName.equals(childAt.getText())) {
                                selectText(h_filter2, filterItemBeans, childAt);
                                break;
                            }
                        }
                    }


                } else {
                    h_filter2.setVisibility(View.GONE);
                }
            } else {
                h_filter2.setVisibility(View.GONE);
            }

            // Area row with a "全部地区" entry; it has no preselection, so "all" starts highlighted.
            if (mFilterInfo.area != null) {
                FilterItemBean filterItemBean = new FilterItemBean();
                filterItemBean.key = "全部地区";
                filterItemBean.url = "/area/全部";
                final List<FilterItemBean> filterItemBeans = mFilterInfo.area;
                filterItemBeans.add(0, filterItemBean);
                for (int i = 0; i < filterItemBeans.size(); i++) {
                    if (getContext() != null) {
                        final TextView txt = new TextView(getContext());
                        txt.setGravity(Gravity.CENTER);
                        txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE);
                        txt.setTextColor(ContextCompat.getColor(getContext(), R.color.wasu_474747_color));
                        txt.setText(filterItemBeans.get(i).key);
                        txt.setPadding(PaddingLeft, PaddingTop, PaddingRight, PaddingBottom);
                        if (i == 0) {
                            txt.setTextColor(ContextCompat.getColor(getContext(), R.color.wasu_f45335_color));
                            txt.setBackgroundResource(R.drawable.wasu_filter_text_shape);
                        }
                        txt.setTag(filterItemBeans.get(i));

                        txt.setOnClickListener(new android.view.View.OnClickListener() {
                            @Override
                            public void onClick(android.view.View v) {
                                selectText(h_filter3, filterItemBeans, txt);
                            }
                        });
                        txt.setLayoutParams(params);
                        h_filter3.addView(txt);
                    }
                }
            } else {
                h_filter3.setVisibility(View.GONE);
            }

            // Year row with a "全部时间" entry, built the same way as the area row.
            if (mFilterInfo.year != null) {
                final List<FilterItemBean> filterItemBeans = mFilterInfo.year;
                FilterItemBean filterItemBean = new FilterItemBean();
                filterItemBean.key = "全部时间";
                filterItemBean.url = "/year/全部";
                filterItemBeans.add(0, filterItemBean);
                for (int i = 0; i < filterItemBeans.size(); i++) {
                    if (getContext() != null) {
                        final TextView txt = new TextView(getContext());
                        txt.setGravity(Gravity.CENTER);
                        txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE);
                        txt.setTextColor(ContextCompat.getColor(context, R.color.wasu_474747_color));
                        txt.setText(filterItemBeans.get(i).key);
                        txt.setPadding(PaddingLeft, PaddingTop, PaddingRight, PaddingBottom);
                        if (i == 0) {
                            txt.setTextColor(ContextCompat.getColor(context, R.color.wasu_f45335_color));
                            txt.setBackgroundResource(R.drawable.wasu_filter_text_shape);
                        }
                        txt.setTag(filterItemBeans.get(i));
                        txt.setOnClickListener(new android.view.View.OnClickListener() {
                            @Override
                            public void onClick(android.view.View v) {
                                selectText(h_filter4, filterItemBeans, txt);
                            }
                        });
                        txt.setLayoutParams(params);
                        h_filter4.addView(txt);
                    }
                }
            } else {
                h_filter4.setVisibility(View.GONE);
            }

            // Re-enables the tabs that changeChannel or initTextViews disabled, except the tab of
            // the current channel. With selectedChannel still 0, every tab becomes clickable.
            for (TextView textView : textViews) {
                if (textView.getId() == selectedChannel) {
                    textView.setClickable(false);
                } else {
                    textView.setClickable(true);
                }
            }

            // The same loop as in initView: child 0 stays and the loop removes only later children
            // before the new panel is added.
            if (filter_layout.getChildCount() > 0) {
                for (int i = 0; i < filter_layout.getChildCount(); i++) {
                    if (i != 0) {
                        filter_layout.removeViewAt(i);
                    }
                }
            }
            filter_layout.addView(itemView);
        }

    }

    /**
     * Rebuilds the summary line: the sort label, then the non-empty fee, class, type, area and
     * year labels in that order, joined by " · ". Example: sort "最热", class "A", year "B" gives
     * "最热 · A · B".
     */
    void CreateText() {
        filter_txt.removeAllViews();

        final TextView txt = new TextView(getContext());
        txt.setGravity(Gravity.CENTER);
        txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, FILTER_TEXT_SIZE);
        txt.setTextColor(ContextCompat.getColor(getContext(), R.color.wasu_aaaaaa_color));
        String text = Sort_string;
        if (!TextUtils.isEmpty(Fee_string)) {
            text = text + " · " + Fee_string;
        }
        if (!TextUtils.isEmpty(Class_string)) {
            text = text + " · " + Class_string;
        }
        if (!TextUtils.isEmpty(Type_string)) {
            text = text + " · " + Type_string;
        }
        if (!TextUtils.isEmpty(Area_string)) {
            text = text + " · " + Area_string;
        }
        txt.setText(!TextUtils.isEmpty(Year_string) ? text + " · " + Year_string : text);
        // PaddingLeft is used for both the left and the right side.
        txt.setPadding(PaddingLeft, PaddingTop, PaddingLeft, FILTER_PaddingBottom);
        filter_txt.addView(txt);
    }

    /**
     * Highlights the tapped chip and resets the others, walking list.size() children, so the row
     * must hold one view per list entry. It then uses the chip's url to decide which filter field
     * and label to set. An "all" chip sets both to "", which adds nothing to the path or summary.
     * Finally it clears the list, reloads page 1 and redraws the summary.
     */
    private void selectText(LinearLayout linearLayout, List<FilterItemBean> list, TextView txt) {

        for (int i = 0; i < list.size(); i++) {
            final TextView childAt = (TextView) linearLayout.getChildAt(i);
            if (txt == childAt) {
                childAt.setTextColor(ContextCompat.getColor(getContext(), R.color.wasu_f45335_color));
                childAt.setBackgroundResource(R.drawable.wasu_filter_text_shape);
            } else {
                childAt.setTextColor(ContextCompat.getColor(getContext(), R.color.wasu_474747_color));
                childAt.setBackground(null);
            }
        }

        FilterItemBean tag = (FilterItemBean) txt.getTag();

        // The url is matched by substring in the order fee, class, type, area, year; "/classstr/…"
        // takes the class branch and "/typestr/…" the type branch, and a url containing more than
        // one of these words takes the first that matches.
        if (tag.url.contains("fee")) {
            if (tag.key.equals("全部类型")) {
                mFee = "";
                Fee_string = "";
            } else {
                mFee = ((FilterItemBean) txt.getTag()).url;
                Fee_string = ((FilterItemBean) txt.getTag()).key;
            }
        } else if (tag.url.contains("class")) {
            if (tag.key.equals("全部类型")) {
                mClass = "";
                Class_string = "";
            } else {
                mClass = ((FilterItemBean) txt.getTag()).url;
                Class_string = ((FilterItemBean) txt.getTag()).key;
            }
        } else if (tag.url.contains("type")) {
            if (tag.key.equals("全部标签")) {
                mType = "";
                Type_string = "";
            } else {
                mType = ((FilterItemBean) txt.getTag()).url;
                Type_string = ((FilterItemBean) txt.getTag()).key;
            }
        } else if (tag.url.contains("area")) {
            if (tag.key.equals("全部地区")) {
                mArea = "";
                Area_string = "";
            } else {
                mArea = ((FilterItemBean) txt.getTag()).url;
                Area_string = ((FilterItemBean) txt.getTag()).key;
            }
        } else if (tag.url.contains("year")) {
            if (tag.key.equals("全部时间")) {
                mYear = "";
                Year_string = "";
            } else {
                mYear = ((FilterItemBean) txt.getTag()).url;
                Year_string = ((FilterItemBean) txt.getTag()).key;
            }

        } else if (tag.url.contains("class")) {
            if (tag.key.equals("全部时间")) {
                mYear = "";
            } else {
                mYear = ((FilterItemBean) txt.getTag()).url;
            }

        }

        // clearData must come before loadData so the request goes out for page 1 and its result
        // replaces the list.
        clearData();

        loadData(mFee, mArea, mYear, mClass, mType);

        CreateText();

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Does nothing when item 0 is already fully visible. Otherwise it scrolls up and flags backTop
     * so page 1 is reloaded once the scroll settles.
     */
    public void backTop() {
        if (layoutManager.findFirstCompletelyVisibleItemPosition() != 0) {
            recyclerView.smoothScrollToPosition(0);
            backTop = true;
        }
    }

    /**
     * Requests page 1 with the current filters and shows the refresh header; getAssetPageItemBean
     * closes the header when the response arrives.
     */
    public void initUpdateData() {

        mPageIndex = 1;
        loadData(mFee, mArea, mYear, mClass, mType);
        if (mPtrClassicFrame != null) {
            mPtrClassicFrame.autoRefresh(true);
        }

    }

    /**
     * Used only for the "付费" category. It records the chosen tab, disables every tab until
     * initFilter re-enables the others, and highlights the chosen tab while resetting the rest.
     * For the chosen tab it overwrites mCategoryType.cid with a fixed value, drops the old panel
     * and cached filter info, and empties the list. It clears the class and type filters, then
     * runs initData to fetch a new filter definition and reload.
     */
    private void changeChannel(int id) {
        selectedChannel = id;
        for (TextView textView : textViews) {
            textView.setClickable(false);
        }

        for (TextView textView : textViews) {
            if (textView.getId() == id) {
                textView.setTextColor(ContextCompat.getColor(getContext(), R.color.wasu_f45335_color));
                textView.setBackgroundResource(R.drawable.wasu_filter_text_shape);
                if (id == R.id.tv_time_filter) {
                    if (mCategoryType != null) {
                        mCategoryType.cid = "1";
                    }
                }
                if (id == R.id.tv_hot_filter) {
                    if (mCategoryType != null) {
                        mCategoryType.cid = "160";
                    }
                }
                if (id == R.id.tv_tv_filter) {
                    if (mCategoryType != null) {
                        mCategoryType.cid = "11";
                    }
                }
                if (filter_layout != null) {
                    if (filter_layout.getChildCount() > 0) {
                        for (int i = 0; i < filter_layout.getChildCount(); i++) {
                            if (i != 0) {
                                filter_layout.removeViewAt(i);
                            }
                        }
                    }
                }
                if (mFilterInfo != null) {
                    mFilterInfo = null;
                }
                clearData();
                mClass = "";
                mType = "";
                // Contains "全部", so initData sends the list request instead of skipping it; with
                // mClass and mType just cleared, it calls loadData(null, null, null, "", "").
                initClass = "全部类型";
                initData();
            } else {
                textView.setBackground(null);
                textView.setTextColor(ContextCompat.getColor(getContext(), R.color.wasu_474747_color));
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }
}
