/*
 * Builds the home recommendation page as one HFreeListView fed by a MergeAdapter, with a
 * PageStateLayout showing loading and error states over it. initData checks the cached category
 * tree, then getRecommendPageTopData fetches the top recommendations, getTopAdByAdslotid appends
 * ad entries to them, and showData assembles every section and starts each section's own request.
 * The sections are the looping slide pager, the bottom card banner, the news block, one poster
 * section per category with an ad row after it, and a footer. Two Handlers run repeating timers:
 * autoHandler turns the slide pager every 10 s and mHandler re-requests the channel section every
 * 30 s. Both timers are cleared in onPause and posted again in onResume, and failures go through
 * showNoData, which hides the list and shows a state page.
 */
package com.melsadex.join.homed.mobile.ningxia;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.net.imgcache.BaseImageFetchTask;
import cn.melsadex.android.net.imgcache.ImageFetchTask;
import cn.melsadex.android.net.imgcache.ImageFetcher;
import cn.melsadex.android.net.imgcache.SharedImageFetcher;
import cn.melsadex.android.util.LogUtils;
import cn.melsadex.android.widget.BucketListAdapter;
import cn.melsadex.android.widget.MergeAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melsadex.join.homed.Config;
import com.melsadex.join.homed.database.DataViewInfo;
import com.melsadex.join.homed.database.dbHelper;
import com.melsadex.join.homed.entity.AdListResp;
import com.melsadex.join.homed.entity.ProgramListObject;
import com.melsadex.join.homed.entity.RecommendData;
import com.melsadex.join.homed.entity.RecommendTopData;
import com.melsadex.join.homed.entity.TypeListObject;
import com.melsadex.join.homed.helper.NetWorkUtils;
import com.melsadex.join.homed.mobile.ningxia.media.ChannelTypeActivity;
import com.melsadex.join.homed.mobile.ningxia.media.ProgramActivity;
import com.melsadex.join.homed.mobile.ningxia.utils.LinkTypeUtils;
import com.melsadex.join.homed.mobile.ningxia.utils.ProgramTypeDispatch;
import com.melsadex.join.homed.mobile.ningxia.utils.Utils;
import com.melsadex.join.homed.mobile.ningxia.widget.AdImageSwitcher;
import com.melsadex.join.homed.mobile.ningxia.widget.CirclePageIndicator;
import com.melsadex.join.homed.mobile.ningxia.widget.LoopPagerAdapter;
import com.melsadex.join.homed.mobile.ningxia.widget.PageStateLayout;
import com.melsadex.join.homed.mobile.ningxia.widget.RatioImageView;
import com.melsadex.join.homed.mobile.ningxia.widget.TimesTextView;
import com.melsadex.join.homed.mobile.ningxia.widget.view.BaseView;
import com.melsadex.join.homed.mobile.ningxia.widget.view.HView;
import com.melsadex.join.homed.mobile.ningxia.widget.view.RecommendViewListener;
import com.melsadex.join.homed.mobile.ningxia.widget.view.VerticalView;
import com.melsadex.join.homed.utils.APIManager;
import com.melsadex.join.homed.utils.IconUtils;
import com.melsadex.join.homed.widget.HFreeListView;
import com.melsadex.join.mobile.application.MobileApplication;
import com.melsadex.join.protocol.a7.ServiceHelper;
import com.elbevan.cardbanner.CardBanner;
import com.elbevan.cardbanner.adapter.BannerAdapter;
import com.elbevan.cardbanner.adapter.BannerViewHolder;
import com.elbevan.cardbanner.view.RoundedImageView;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHTFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

public class RecommendPageFragment extends BaseHomePageFragment {

    private final static String TAG = "RecommendPageFragment";
    /**
     * Codes for showNoData: TYPE_SERVER_RETURN_FALSE shows the server-error page,
     * TYPE_SERVER_EXCEPTION hides the list and shows no state page, and TYPE_NO_DATA checks
     * connectivity to pick which page to show.
     */
    private final static int TYPE_SERVER_RETURN_FALSE = 0;
    private final static int TYPE_SERVER_EXCEPTION = 1;
    private final static int TYPE_NO_DATA = 2;

    private PageStateLayout page_state;
    private PtrHTFrameLayout ptrHomedFrameLayout;
    private HFreeListView hListView;
    private MainActivity.MainListener mListener;
    /**
     * Delay in milliseconds before autoHandler turns the slide pager by one page, and the wait
     * that restarts after each page change.
     */
    private final int POSTER_UPDATE_TIME = 10 * 1000;
    /**
     * Period in milliseconds of the mHandler loop that re-requests the channel section's
     * recommendations.
     */
    private final int CHANNEL_POSTER_UPDATE_TIME = 30 * 1000;
    /**
     * Root of the category tree whose children drive the section loop in showData; while it is
     * null, showData returns without building anything.
     */
    private TypeListObject.TypeChildren mTypeChildren;

    /**
     * Replaced by a new pager each time showData gets a non-empty top list; autoHandler always
     * turns whichever pager this field holds.
     */
    private ViewPager sildeViewPager;

    public void setListener(MainActivity.MainListener listener) {
        this.mListener = listener;
    }

    @Override
    protected View initView(LayoutInflater inflater) {
        // With a null parent, the layout params of the layout's root element are not applied at
        // inflation; the page view is attached later by the fragment machinery.
        View view = inflater.inflate(R.layout.fragment_recommend_page, null);
        initUI(view);
        return view;
    }

    @Override
    public void initData() {
        // The root comes from the shared application object, so a tree that getTypeData loaded
        // earlier is reused here without another request.
        mTypeChildren = MobileApplication.sApp.root;
        // A missing root or a root without children ends here with the connectivity-based empty
        // page; onResume refetches the tree when the root is null.
        if (mTypeChildren == null || mTypeChildren.getChildren() == null) {
            showNoData(TYPE_NO_DATA);
            return;
        }
        // Shows the loading view and makes the list container visible again, because showNoData
        // may have hidden it, and then starts the request chain top data, then ads, then showData.
        showLoadingDialog();
        hideNetwordDisable();
        getRecommendPageTopData();
    }


    @Override
    public void onPause() {
        super.onPause();
        // Each handleMessage posts its next message itself, so both loops would keep running while
        // paused unless their pending messages are removed here.
        if(mHandler!=null){
            mHandler.removeCallbacksAndMessages(null);
        }
        if (autoHandler != null) {
            autoHandler.removeMessages(0);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.i(TAG, "onResume");
        // A null root means the tree was never loaded; getTypeData stores it and then calls
        // initData again to build the page.
        if (MobileApplication.sApp.root == null) {
            getTypeData();
        }
        // Restarts both loops that onPause cancelled; the first slide advance and the first
        // channel refresh come one full period after resuming.
        if (autoHandler != null) {
            autoHandler.sendEmptyMessageDelayed(0, POSTER_UPDATE_TIME);
        }

        if (mHandler != null)
            mHandler.sendEmptyMessageDelayed(0, CHANNEL_POSTER_UPDATE_TIME);
    }

    private void initUI(View v) {
        page_state = (PageStateLayout) v.findViewById(R.id.page_state);
        // The retry action on a state page repeats the initData sequence without the root check.
        page_state.setRefreshListener(new PageStateLayout.RefreshListener() {
            @Override
            public void onRefresh() {
                // Same three steps as initData, so a retry redraws the whole page from the top
                // request.
                showLoadingDialog();
                hideNetwordDisable();
                getRecommendPageTopData();
            }
        });
        ptrHomedFrameLayout = (PtrHTFrameLayout) v.findViewById(R.id.pull_to_fresh_view);
        hListView = (HFreeListView) v.findViewById(R.id.listView);

        ptrHomedFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {

                // The top request starts after 300 ms, and refreshComplete is called right after
                // it is sent, so the pull header retracts without waiting for the response.
                frame.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getRecommendPageTopData();
                        ptrHomedFrameLayout.refreshComplete();
                    }
                }, 300);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Uses the library's default test, which allows a pull only when the content
                // cannot scroll further up.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Hiding stops the slide loop; mHandler is not touched here, so the channel refresh loop
        // keeps running while the fragment is hidden.
        if (hidden) {
            if (autoHandler != null) {
                autoHandler.removeMessages(0);
            }
        } else {
            if (autoHandler != null) {
                // Removing before posting keeps a single pending advance, even if the fragment is
                // shown again while a message is still queued.
                autoHandler.removeMessages(0);
                autoHandler.sendEmptyMessageDelayed(0, POSTER_UPDATE_TIME);
            }
        }
        super.onHiddenChanged(hidden);
    }

    /**
     * A new MergeAdapter is built on each call and only set on hListView at the end, so the
     * sections already on screen stay until the whole new list is ready. Each section is added
     * first and filled later by its own async request.
     */
    private void showData(List<RecommendData.RecommendInfo> recommendTopList) {
        if (mTypeChildren == null) return;
        mergeAdapter = new MergeAdapter();
        // Without top items no pager is built, and sildeViewPager keeps whatever pager it held
        // before, so autoHandler goes on turning that one.
        if (recommendTopList != null && recommendTopList.size() > 0) {
            View pView = LayoutInflater.from(MobileApplication.sApp).inflate(R.layout.home_viewpager_with_circle_indicator, hListView, false);
            sildeViewPager = (ViewPager) pView.findViewById(R.id.pager);
            sildeViewPager.setAdapter(new RecommendSildeAdapter(recommendTopList));
            // 10000 minus 10000 % size is the largest multiple of the list size not above 10000,
            // so the pager starts on the first item; for a size of 6 it starts at 9996, and 9996 %
            // 6 is 0.
            sildeViewPager.setCurrentItem(10000 - 10000 % recommendTopList.size());//起始位置远离边界，使用户看不到边界

            CirclePageIndicator indicator = (CirclePageIndicator) pView.findViewById(R.id.indicator);
            indicator.setViewPager(sildeViewPager);
            // pagelistener restarts the 10 s auto-advance wait after each selected page, so a
            // manual swipe is not followed at once by an automatic one.
            indicator.setOnPageChangeListener(pagelistener);
            mergeAdapter.addView(pView);
            mergeAdapter.notifyDataSetChanged();
            ptrHomedFrameLayout.setViewPager(sildeViewPager);
        }


        // The bottom banner row goes in right after the pager, ahead of every category section.
        addRecommendBottomView(mergeAdapter, hListView);
        // The news block (header, two text rows and a grid fed by hotAdapter) is added only when a
        // category with LABEL_NEWS exists; hotAdapter starts empty and getNews fills it.
        TypeListObject.TypeChildren newchild = MobileApplication.getTypeChildrenByLabelPosition(Config.LABEL_NEWS);
        if (newchild != null) {
            addHeader("今日热闻", mergeAdapter, Config.LABEL_NEWS, newchild.getId(), hListView);
            newsView = LayoutInflater.from(MobileApplication.sApp).inflate(R.layout.list_item_news2, hListView, false);
            mergeAdapter.addView(newsView);
            hotAdapter = new NewsAdapter(getActivity(), new ArrayList<ProgramListObject.ProgramListItem>());
            mergeAdapter.addAdapter(hotAdapter);
            mergeAdapter.notifyDataSetChanged();
            getNews();
        }


        // Builds one section per child in tree order; children with LABEL_DIANSHANG, LABEL_CHANNEL
        // or LABEL_LOOKBACK are skipped before any view or ad row is made for them.
        int size = mTypeChildren.getChildren().size();
        for (int i = 0; i < size; i++) {
            TypeListObject.TypeChildren temp = mTypeChildren.getChildren().get(i);
            if (temp.getLabelPosition() == Config.LABEL_DIANSHANG
                    || temp.getLabelPosition() == Config.LABEL_CHANNEL
                    || temp.getLabelPosition() == Config.LABEL_LOOKBACK) {
                continue;
            }

            // VOD, series and LABEL_DIANSHI children get a VerticalView with 9 posters and request
            // 10 items; the other children get an HView with 6 posters and request 7 items.
            if (temp.getLabelPosition() == Config.LABEL_VOD
                    || temp.getLabelPosition() == Config.LABEL_SERIES
                    || temp.getLabelPosition() == MobileApplication.LABEL_DIANSHI) {
                VerticalView verticalView = new VerticalView(context, hListView, temp, null);
                verticalView.setPosterNumber(9);
                verticalView.setHasBigPoster(true);
                verticalView.setListener(recommendViewListener);
                verticalView.createView(mergeAdapter);
                getRecommendData(verticalView, temp, 10, true);
            } else if (temp.getLabelPosition() == Config.LABEL_CHANNEL) {
                HView hView = new HView(context, hListView, temp, null);
                hView.setPosterNumber(4);
                hView.setHasBigPoster(true);
                hView.setListener(recommendViewListener);
                hView.createView(mergeAdapter);
                getRecommendData(hView, temp, 5, true);
                channelHView = hView;
                mHandler.sendEmptyMessageDelayed(0, CHANNEL_POSTER_UPDATE_TIME);
            } else {
                HView hView = new HView(context, hListView, temp, null);
                hView.setPosterNumber(6);
                hView.setHasBigPoster(true);
                hView.setListener(recommendViewListener);
                hView.createView(mergeAdapter);
                getRecommendData(hView, temp, 7, true);
            }
            // Each built section is followed by an ad row, requested with the child's id as the
            // label.
            addAdView(mergeAdapter, hListView, temp.getId());
        }
        // The footer is added last so it stays below every section; setAdapter then swaps the
        // whole new list in at once.
        mergeAdapter.addView(getFootView(hListView));
        hListView.setAdapter(mergeAdapter);

    }

    private void getRecommendByContent(final BaseView baseView, final TypeListObject.TypeChildren typeChildren, final int num, final boolean change) {
        int num2 = num;
        if (typeChildren.getLabelPosition() == MobileApplication.LABEL_DIANSHI) num2 = num + 10;
        APIManager.getInstance().getContentRecommend(typeChildren.getProgram_property().getContent_type() + "", num2 + "",
                new JSONApiHelper.StringResponseListener() {
                    @Override
                    public void onResponse(String content) {
                        if (content != null) {
                            Gson gson = new GsonBuilder().create();
                            RecommendData response = gson.fromJson(content, RecommendData.class);
                            if (response.getRecommendList() != null) {
                                List<RecommendData.RecommendInfo> infoList = response.getListByIndex(0);
                                if (infoList != null && infoList.size() > 0) {
                                    if (typeChildren.getLabelPosition() == MobileApplication.LABEL_DIANSHI && infoList.size() > 10) {
                                        baseView.setData(infoList.subList(10, infoList.size()));
                                    } else {
                                        baseView.setData(infoList);
                                    }
                                } else {
                                    if (change) {
                                        getRecommendData(baseView, typeChildren, num, false);
                                        return;
                                    }
                                }
                            } else {
                                if (change) {
                                    getRecommendData(baseView, typeChildren, num, false);
                                    return;
                                }
                            }
                        }
                    }
                });
    }

    private void getRecommendData(final BaseView baseView, final TypeListObject.TypeChildren typeChildren, final int num, boolean change) {
        // Asks for the top recommendations of one category by id, at most num items, and hands the
        // first returned list to the section view.
        APIManager.getInstance().getTopRecommend(typeChildren.getId() + "", num + "",
                new JSONApiHelper.StringResponseListener() {
                    @Override
                    public void onResponse(String content) {
                        if (content != null) {
                            Gson gson = new GsonBuilder().create();
                            RecommendData response = gson.fromJson(content, RecommendData.class);
                            if (response.getRecommendList() != null && response.getRecommendList().size() > 0) {
                                List<RecommendData.RecommendInfo> infoList = response.getListByIndex(0);
                                if (infoList != null && infoList.size() > 0) {
                                    // Type 4 items are collected first and removed afterwards,
                                    // because removing from infoList inside the for-each loop
                                    // would throw a ConcurrentModificationException.
                                    List<RecommendData.RecommendInfo> deletes = new ArrayList<RecommendData.RecommendInfo>();
                                    for (RecommendData.RecommendInfo info : infoList) {
                                        if (info.getType() == 4) deletes.add(info);
                                    }
                                    infoList.removeAll(deletes);
                                    // A list emptied by this filter is still passed to setData; a
                                    // null or empty response leaves the view's previous data in
                                    // place.
                                    baseView.setData(infoList);
                                }
                            }
                        } else {
                            // A null response is only logged; the section keeps what it showed
                            // before.
                            LogUtils.d(TAG, "content==null");
                        }
                    }
                });
    }

    private void getTypeData() {
        showLoadingDialog();
        // ForceUpdate is passed as the callback type for the type list request, and the response
        // is parsed into a TypeListObject.
        APIManager.getInstance().getProgramTypeList("0", JSONApiHelper.CallbackType.ForceUpdate, new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(final String content) {
                if (content != null) {
                    Gson gson = new GsonBuilder().create();
                    TypeListObject typeTree = gson.fromJson(content, TypeListObject.class);
                    // Only a ret of "0" with a non-empty type list is accepted; its first entry
                    // becomes the root for the whole app and for this fragment.
                    if (typeTree != null && "0".equals(typeTree.getRet())) {
                        if (typeTree != null && typeTree.getType_list() != null && typeTree.getType_list().size() > 0) {
                            TypeListObject.TypeChildren root = typeTree.getType_list().get(0);
                            MobileApplication.setTypeData(root);
                            mTypeChildren = root;
                            hideLoadingDialog();
                            // initData runs again now that the root is set, which moves past its
                            // null check and starts the top request chain.
                            initData();
                            hideNetwordDisable();
                        }
                    } else {
                        hideLoadingDialog();
                        showNoData(TYPE_SERVER_RETURN_FALSE);
                    }
                } else {
                    hideLoadingDialog();
                    showNoData(TYPE_NO_DATA);
                }
            }
        });
    }

    /**
     * The adapter currently shown by hListView, replaced by each showData call.
     */
    MergeAdapter mergeAdapter;

    private void getTopAdByAdslotid(final List<RecommendData.RecommendInfo> recommendTopList) {
        // Each ad from this slot becomes a RecommendInfo with id "0" and a fixed name, which is
        // the pair RecommendSildeAdapter.onClick checks to tell ads from programs.
        APIManager.getInstance().getAdListByAdslotid("3041", null, AdListResp.class, new ServiceHelper.ResponseHandlerT<AdListResp>() {
            @Override
            public void onResponse(boolean success, AdListResp result) {
                if (result != null) {
                    if (result.list != null && result.list.size() > 0) {
                        for (int i = 0; i < result.list.size(); i++) {
                            RecommendData.RecommendInfo adItem = new RecommendData.RecommendInfo();
                            adItem.setId("0");
                            adItem.setName("推广");
                            if (!TextUtils.isEmpty(result.list.get(i).ad_url)) {
                                // The ad image URL goes in the tag, because instantiateItem loads
                                // ad images from the tag; the target URL goes in the source for
                                // the click handler, and empty values become "".
                                adItem.setTag(result.list.get(i).ad_url);
                            } else {
                                adItem.setTag("");
                            }
                            if (!TextUtils.isEmpty(result.list.get(i).url)) {
                                adItem.setSource(result.list.get(i).url);
                            } else {
                                adItem.setSource("");
                            }

                            adItem.setLink_type(result.list.get(i).link_type);
                            LogUtils.i(TAG, "big imageurl:" + result.list.get(i).ad_url);
                            // Ads are appended after the program items, so in the slide loop they
                            // come after all programs.
                            if (recommendTopList != null) recommendTopList.add(adItem);
                        }
                    }
                }
                // Runs whether or not the ad request worked, so an ad failure still shows the page
                // with only the program items.
                hideLoadingDialog();
                showData(recommendTopList);
            }
        });
    }

    private void getRecommendPageTopData() {
        // First step of the page load: a content recommendation request with a null content type
        // and a count of "5".
        APIManager.getInstance().getContentRecommend(null, "5",
                new JSONApiHelper.StringResponseListener() {
                    @Override
                    public void onResponse(String content) {
                        if (content != null) {
                            // Shows the disconnection toast once if no network type is reported,
                            // even though a response came back.
                            checkNetworkStatus();
                            Gson gson = new GsonBuilder().create();
                            RecommendTopData response = gson.fromJson(content, RecommendTopData.class);
                            if (response.getRet() == 0) {
                                List<RecommendData.RecommendInfo> topList = response.getRecommendInfoList();
                                // A null list is swapped for an empty one so ads can still be
                                // appended and showData still runs.
                                if (topList == null) topList = new ArrayList<>();
                                getTopAdByAdslotid(topList);
                            } else {
                                showNoData(TYPE_SERVER_RETURN_FALSE);
                            }
                        } else {
                            showNoData(TYPE_NO_DATA);
                        }
                    }
                });
    }

    private void getRecommendAdByLabel(final View adLinear, final AdImageSwitcher img_switcher, int label, final ImageView angle) {
        // Requests the per-category ad slot, passing the category id as the label.
        APIManager.getInstance().getAdListByAdslotid("3042", label + "", AdListResp.class, new ServiceHelper.ResponseHandlerT<AdListResp>() {
            @Override
            public void onResponse(boolean success, AdListResp result) {
                // A failed request, an unparsed result, an empty list or an empty first ad_url all
                // hide the ad row, the switcher and the angle marker, so a category without ads
                // shows no empty space.
                if (!success) {
                    LogUtils.i(TAG, "request failed");
                    adLinear.setVisibility(View.GONE);
                    img_switcher.setVisibility(View.GONE);
                    angle.setVisibility(View.GONE);
                    return;
                }
                if (result == null) {
                    LogUtils.i(TAG, "parse error");
                    adLinear.setVisibility(View.GONE);
                    img_switcher.setVisibility(View.GONE);
                    angle.setVisibility(View.GONE);
                    return;
                }
                if (result.list != null && result.list.size() > 0 && !TextUtils.isEmpty(result.list.get(0).ad_url)) {
                    adLinear.setVisibility(View.VISIBLE);
                    img_switcher.setVisibility(View.VISIBLE);
                    angle.setVisibility(View.VISIBLE);
                    // The whole ad list is passed to the switcher, not just the first entry that
                    // was checked.
                    img_switcher.setImageUrls(result.list, 1);
                } else {
                    adLinear.setVisibility(View.GONE);
                    img_switcher.setVisibility(View.GONE);
                    angle.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Created in showData and filled later by getNews; both are replaced on each showData call.
     */
    View newsView;
    NewsAdapter hotAdapter;

    private void getNews() {
        // 108 is used as the label only when no LABEL_NEWS category is found; showData calls this
        // only after finding one.
        int label = 108;
        TypeListObject.TypeChildren temp = MobileApplication.getTypeChildrenByLabelPosition(Config.LABEL_NEWS);
        if (temp != null) label = temp.getId();

        // Requests page currentHotIndex with 4 items: the first two fill the text rows and the
        // next two fill the grid.
        APIManager.getInstance().getProgramList(label + "", currentHotIndex, 4, "0", null, new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String content) {
                if (content != null) {
                    Gson gson = new GsonBuilder().create();
                    ProgramListObject response = gson.fromJson(content, ProgramListObject.class);
                    if (response.getList() != null) {
                        // Thresholds by list size: under 2 hides the text rows, 3 fills them but
                        // leaves the grid as it was, and 4 or more also fills the grid and moves
                        // to the next page.
                        if (response.getList().size() < 2) {
                            newsView.setVisibility(View.GONE);
                        }
                        if (response.getList().size() > 2) {
                            TextView t1 = (TextView) newsView.findViewById(R.id.name1);
                            TextView t2 = (TextView) newsView.findViewById(R.id.name2);
                            t1.setText(response.getList().get(0).getName());
                            t2.setText(response.getList().get(1).getName());
                            // Each row keeps its item in the tag, so both rows share the same
                            // click code that reads the item back.
                            t1.setTag(response.getList().get(0));
                            t2.setTag(response.getList().get(1));
                            t1.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    onNewsClick((ProgramListObject.ProgramListItem) v.getTag());
                                }
                            });
                            t2.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    onNewsClick((ProgramListObject.ProgramListItem) v.getTag());
                                }
                            });

                        }
                        if (response.getList().size() >= 4) {
                            // Items at index 2 and 3 go to the grid; currentHotIndex then moves
                            // on, so the next getNews call asks for the following page.
                            hotAdapter.setItems(response.getList().subList(2, 4));
                            currentHotIndex++;
                        }
                    }
                }
            }
        });
    }


    private View addAdView(MergeAdapter adapter, HFreeListView view, int label) {
        // When the fragment is detached, nothing is added and the section has no ad row; callers
        // ignore the null return.
        if (getActivity() == null) return null;
        View adView = LayoutInflater.from(getActivity()).inflate(R.layout.ad_view_recommend, view, false);
        View adLinear = adView.findViewById(R.id.ad_linear);
        RatioImageView adImage = (RatioImageView) adView.findViewById(R.id.ad_img);
        AdImageSwitcher ad_switcher = (AdImageSwitcher) adView.findViewById(R.id.ad_switcher);

        ImageView angle = (ImageView) adView.findViewById(R.id.angle);

        // The request's callback keeps references to these views and changes their visibility
        // after they are in the list.
        getRecommendAdByLabel(adLinear, ad_switcher, label, angle);

        adapter.addView(adView);
        adapter.notifyDataSetChanged();
        return adView;
    }


    private View addRecommendBottomView(MergeAdapter adapter, HFreeListView view) {
        // Same detach guard as addAdView; the banner row is added at once and filled when the ad
        // response comes back.
        if (getActivity() == null) return null;
        View adView = LayoutInflater.from(getActivity()).inflate(R.layout.ad_view_recommend_bottom, view, false);
        CardBanner cardBanner = (CardBanner) adView.findViewById(R.id.banner);

        getRecommendBottomBanner(cardBanner);

        adapter.addView(adView);
        adapter.notifyDataSetChanged();
        return adView;
    }

    //底部广告栏
    private void getRecommendBottomBanner(final CardBanner cardBanner) {
        // On a failed request or a null result the banner is left in the state the layout gives
        // it.
        APIManager.getInstance().getAdListByAdslotid("3501", null, AdListResp.class, new ServiceHelper.ResponseHandlerT<AdListResp>() {
            @Override
            public void onResponse(boolean success, final AdListResp result) {
                if (!success) {
                    LogUtils.i(TAG, "request failed");
                    return;
                }
                if (result == null) {
                    LogUtils.i(TAG, "parse error");
                    return;
                }
                if (result.list != null && result.list.size() > 0 && !TextUtils.isEmpty(result.list.get(0).ad_url)) {
                    cardBanner.setVisibility(View.VISIBLE);
                    cardBanner.setBannerAdapter(new BannerAdapter() {
                        @Override
                        public int getCount() {
                            // The adapter reads result.list directly, so the count and every bound
                            // image come from this one response.
                            return result.list.size();

                        }

                        public BannerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                            return new ViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.ad_recycle_item_recommendbottom, parent, false));
                        }

                        public void onBindViewHolder(BannerViewHolder holder, int position) {
                            ViewHolder VH = (ViewHolder) holder;
                            Glide.with(getActivity())
                                    .load(result.list.get(position).ad_url)
                                    .into(VH.imageView);
                        }

                        class ViewHolder extends BannerViewHolder {
                            RoundedImageView imageView;

                            public ViewHolder(View itemView) {
                                super(itemView);
                                imageView = (RoundedImageView) itemView.findViewById(R.id.image);
                            }
                        }

                    });

                    // show_time is read in seconds from the first ad only; for example "5" becomes
                    // a 5000 ms delay, and an empty or non-digit value keeps the banner's default
                    // delay.
                    String showTime = result.list.get(0).show_time;
                    if (!TextUtils.isEmpty(showTime) && TextUtils.isDigitsOnly(showTime)) {
                        //需要单位毫秒
                        cardBanner.setDelayTime(Integer.parseInt(showTime) * 1000);
                    }
                    //切换动画
                    cardBanner.setTransformer(null);
                    //开始轮播
                    cardBanner.start();
                    cardBanner.setOnItemClickListener(new CardBanner.OnItemClickListener() {
                        @Override
                        public void onItem(int position) {

                            int link_type = result.list.get(position).link_type;
                            // A link_type of -1 makes the banner item do nothing when tapped;
                            // other types go to LinkTypeUtils with the ad's url.
                            if (link_type == -1) return;
                            String url = result.list.get(position).url;
                            LinkTypeUtils.AdIntent(getContext(), link_type, url);
                        }
                    });

                }
            }
        });
    }


    private View addHeader(String name, MergeAdapter adapter, final int labelposition, final int label, HFreeListView view) {
        // Returns null and adds nothing when the fragment is detached.
        if (getActivity() == null) return null;
        View hView = LayoutInflater.from(getActivity()).inflate(R.layout.home_header_new, view, false);
        ((TextView) hView.findViewById(R.id.name)).setText(name);
        ((TextView) hView.findViewById(R.id.more)).setText(R.string.more_2);
        View line = hView.findViewById(R.id.line);
        // The divider line is tinted with the current theme color.
        line.setBackgroundColor(getResources().getColor(Config.currentThemeColorId));
        // labelposition -1 marks a history header: its top space is hidden and a tap opens the
        // history list in MyHomeActivity.
        if (labelposition == -1) hView.findViewById(R.id.top_space).setVisibility(View.GONE);
        hView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A LABEL_CHANNEL header does nothing on tap; other labels open ProgramActivity
                // with type 2 and the category id.
                if (labelposition == -1) {
                    Intent i = new Intent(getActivity(), MyHomeActivity.class);
                    i.putExtra("type", MyHomeActivity.Fragment_HistoryList);
                    startActivity(i);
                } else if (labelposition != Config.LABEL_CHANNEL) {
                    Intent intent = new Intent(getActivity(), ProgramActivity.class);
                    intent.putExtra("type", 2);
                    intent.putExtra("label", label);
                    startActivity(intent);
                }
            }
        });
        adapter.addView(hView);
        adapter.notifyDataSetChanged();
        return hView;
    }

    /**
     * Page number for getNews; it starts at 1 and only moves on after a response with at least 4
     * items, and showData does not reset it.
     */
    int currentHotIndex = 1;

    /**
     * Grid adapter for the news block, built on BucketListAdapter with a bucket size of 2.
     */
    class NewsAdapter extends BucketListAdapter<ProgramListObject.ProgramListItem> {
        public NewsAdapter(Activity ctx, ArrayList<ProgramListObject.ProgramListItem> objects) {
            super(ctx, 2);
            setItems(objects);
        }

        @Override
        protected View getBucketElement(View convertView, int position, final ProgramListObject.ProgramListItem currentElement, ViewGroup parent) {
            MyView myView;
            // View-holder pattern: a new row is inflated only when there is no view to reuse, and
            // reused rows get their child views from the tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_item_recommend, parent, false);
                myView = new MyView();
                myView.poster = (RatioImageView) convertView.findViewById(R.id.img);
                myView.source = (TextView) convertView.findViewById(R.id.program_source);
                myView.name = (TextView) convertView.findViewById(R.id.name);
                myView.name.setSingleLine(false);
                myView.name.setMaxLines(2);
                myView.vip_text = (TextView) convertView.findViewById(R.id.vip_text);
                convertView.setTag(myView);
            } else {
                myView = (MyView) convertView.getTag();
            }
            if (currentElement.getIs_purchased() == 0) myView.vip_text.setVisibility(View.VISIBLE);
            // The padding depends on position % 2. An even position gets a wider left padding and an
            // odd one gets a wider right padding.
            if (position % 2 == 0) {
                convertView.setPadding((int) Config.dp2px(10), (int) Config.dp2px(4), (int) Config.dp2px(5), (int) Config.dp2px(4));
            } else {
                convertView.setPadding((int) Config.dp2px(5), (int) Config.dp2px(4), (int) Config.dp2px(10), (int) Config.dp2px(4));
            }

            // The poster is loaded only when a URL exists; the source is kept in the disk cache.
            if (currentElement.getPoster_list().getPostUrl() != null)
                Glide.with(myView.poster.getContext())
                        .load(currentElement.getPoster_list().getPostUrl())
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .into(myView.poster);

            myView.name.setText(currentElement.getName());
            IconUtils.getInstance().applyIcon(myView.source, currentElement.getSource());

            // Looks up a DataNews record for the current user and this item's id; a stored record
            // switches the title color from color_1 to color_8.
            DataViewInfo info = dbHelper.getInstance(getActivity()).getDataViewByName(dbHelper.DataType.DataNews, Config.user_id + "", currentElement.getId());
            if (info == null) {
                myView.name.setTextColor(getResources().getColor(R.color.color_1));
            } else {
                myView.name.setTextColor(getResources().getColor(R.color.color_8));
            }
            // currentElement is final, so each row's listener opens the item bound in this call.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onNewsClick(currentElement);
                }
            });
            return convertView;
        }

        class MyView {
            TextView name;
            TextView source;
            ImageView poster;
            TextView vip_text;
        }
    }

    private void onNewsClick(ProgramListObject.ProgramListItem currentElement) {
        // Action parameter 10 is the same one the slide pager uses when opening a program.
        ProgramTypeDispatch.create(getActivity(), currentElement.getType(), currentElement.getId())
                .setSeriesId(currentElement.getSeries_id())
                .setActionParam(10)
                .build()
                .start();
    }

    private void hideNetwordDisable() {
        // Undoes the list hiding done by showNoData.
        ptrHomedFrameLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Each flag lets its toast appear at most once per fragment instance; checkNetworkStatus
     * shares the disconnection flag.
     */
    private boolean isFirstNoticeNetworkDisconnection = true;
    private boolean isFirstNoticeNetworkDisable = true;

    private void showNoData(int type) {
        // isDataInitiated is cleared before the state page is shown, and the list container is
        // hidden so only the state page is visible.
        isDataInitiated = false;
        hideLoadingDialogDelayed();
        ptrHomedFrameLayout.setVisibility(View.GONE);
        if (type == TYPE_SERVER_RETURN_FALSE) {
            page_state.setResources(R.drawable.image_server_return_false, getResources().getString(R.string.server_retrun_false), true)
                    .show();
        } else if (type == TYPE_SERVER_EXCEPTION) {
            return;
        } else {
            // A network type of 0 shows the disconnection page; otherwise Utils.checkInternet
            // picks between the service-exception page (true) and the network-disabled page
            // (false).
            if (NetWorkUtils.getNetWorkType(getActivity()) == 0) {
                page_state.setResources(R.drawable.image_network_not_connection, getResources().getString(R.string.network_disconnection), true)
                        .show();
                if (isFirstNoticeNetworkDisconnection) {
                    showToast(getResources().getString(R.string.network_disconnection));
                    isFirstNoticeNetworkDisconnection = false;
                }
            } else if (Utils.checkInternet()) {
                LogUtils.d(TAG, "connect baidu.com success,but unable connect homed server");
                page_state.setResources(R.drawable.image_service_exception, getResources().getString(R.string.service_exception), true)
                        .show();
            } else {
                page_state.setResources(R.drawable.image_network_disable, getResources().getString(R.string.network_disable), true).show();
                if (isFirstNoticeNetworkDisable) {
                    showToast(getResources().getString(R.string.network_disable));
                    isFirstNoticeNetworkDisable = false;
                }
            }
        }
    }

    private void checkNetworkStatus() {
        // Shares the flag with showNoData, so the disconnection toast appears only once from
        // either place.
        if (NetWorkUtils.getNetWorkType(getActivity()) == 0 && isFirstNoticeNetworkDisconnection) {
            showToast(getResources().getString(R.string.network_disconnection));
            isFirstNoticeNetworkDisconnection = false;
        }
    }

    /**
     * Static, so it is shared by every instance of this class; set on each poster-section item
     * click and cleared by backlistener.
     */
    public static TimesTextView timesview = null;

    protected void showLoadingDialog() {
        page_state.showLoadingView();
    }

    protected void hideLoadingDialog() {
        page_state.loadingComplete();
    }

    protected void hideLoadingDialogDelayed() {
        // Calls loadingComplete at once, the same as hideLoadingDialog.
        page_state.loadingComplete();
    }

    /**
     * Target of the channel refresh loop; while it is null, each mHandler message only posts the
     * next one.
     */
    HView channelHView;

    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                // Each message refreshes the channel section with 5 items when both the view and a
                // LABEL_CHANNEL category exist, then posts the next message.
                TypeListObject.TypeChildren channelType = MobileApplication.getTypeChildrenByLabelPosition(Config.LABEL_CHANNEL);
                if (channelHView != null && channelType != null) {
                    getRecommendData(channelHView, channelType, 5, true);
                }
                mHandler.sendEmptyMessageDelayed(0, CHANNEL_POSTER_UPDATE_TIME);
            }
        }
    };


    /**
     * Endless slide adapter: the reported count is huge and each position maps to an item by
     * position modulo the real list size.
     */
    class RecommendSildeAdapter extends LoopPagerAdapter implements View.OnClickListener {

        private List<RecommendData.RecommendInfo> mProgramList = new ArrayList<>();

        public RecommendSildeAdapter(List<RecommendData.RecommendInfo> list) {
            // The new empty list is cleared and then replaced by the caller's list reference, so
            // the adapter reads the same list getTopAdByAdslotid filled.
            mProgramList.clear();
            mProgramList = list;

        }

        public void setItem(List<RecommendData.RecommendInfo> list) {
            mProgramList.clear();
            mProgramList = list;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // An almost endless count lets the pager, started near 10000, be swiped either way
            // without reaching an edge; autoHandler would need over two billion advances from 9996
            // to reach the end.
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the page view itself as the key, so a key matches only its
            // own view.
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = LayoutInflater.from(container.getContext()).inflate(R.layout.list_item_viewpager, container, false);
            ImageView img = (ImageView) view.findViewById(R.id.img);
            TextView textView = (TextView) view.findViewById(R.id.name);
            ImageView subject = (ImageView) view.findViewById(R.id.subject_flag);
            View playback_corner = view.findViewById(R.id.playback_corner);
            View vip_text = view.findViewById(R.id.vip_text);

            if (mProgramList != null && mProgramList.size() > 0) {
                // Example: with 5 programs and 1 ad the size is 6, and position 10003 maps to
                // index 1.
                RecommendData.RecommendInfo currentElement = mProgramList.get(position % mProgramList.size());


                // Ad entries (id "0") load their image from the tag through the shared fetcher
                // with NO_CACHE; an empty tag leaves the image empty.
                if (currentElement.getId().equals("0")) {
                    if (currentElement.getTag() != null && !TextUtils.isEmpty(currentElement.getTag().toString())) {
                        ImageFetcher fetcher = SharedImageFetcher.getSharedFetcher(getActivity());
                        BaseImageFetchTask task = fetcher.getBaseTask(currentElement.getTag().toString());
                        task.setTaskCachePolicy(ImageFetchTask.CachePolicy.NO_CACHE);
                        fetcher.loadImage(task, img);
                    }
                } else {
                    // Type 1 items load the realtime poster at TOP_POSTER_SIZE, falling back to
                    // the unsized realtime URL, with no disk cache; other types use the static
                    // poster in the same order with source caching.
                    if (currentElement.getType() == 1) {
                        if (currentElement.getPoster_list() != null &&
                                !TextUtils.isEmpty(currentElement.getPoster_list().getRealtimePostUrlBySize(Config.TOP_POSTER_SIZE)))
                            Glide.with(RecommendPageFragment.this)
                                    .load(currentElement.getPoster_list().getRealtimePostUrlBySize(Config.TOP_POSTER_SIZE))
                                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                                    .into(img);
                        else if (currentElement.getPoster_list() != null)
                            Glide.with(RecommendPageFragment.this)
                                    .load(currentElement.getPoster_list().getRealtimePostUrl())
                                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                                    .into(img);
                    } else {
                        if (!TextUtils.isEmpty(currentElement.getPoster_list().getPostUrlBySize(Config.TOP_POSTER_SIZE)))
                            Glide.with(RecommendPageFragment.this)
                                    .load(currentElement.getPoster_list().getPostUrlBySize(Config.TOP_POSTER_SIZE))
                                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                    .into(img);
                        else
                            Glide.with(RecommendPageFragment.this)
                                    .load(currentElement.getPoster_list().getPostUrl())
                                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                    .into(img);
                    }
                    // Unpurchased items show the vip text; for purchased items the playback corner
                    // is set here and then set again below.
                    if (currentElement.getIs_purchased() == 0) {
                        vip_text.setVisibility(View.VISIBLE);
                    } else {
                        vip_text.setVisibility(View.GONE);
                        if (currentElement.getType() == 4 || currentElement.isAddLookbackCorner()) {
                            playback_corner.setVisibility(View.VISIBLE);
                        } else {
                            playback_corner.setVisibility(View.GONE);
                        }
                    }
                }

                // Type 21 items show the subject flag; this and the following checks also run for
                // ad entries.
                if (currentElement.getType() == 21) {
                    subject.setVisibility(View.VISIBLE);
                } else {
                    subject.setVisibility(View.GONE);
                }
                // The final playback corner state: shown for type 4 items or items flagged with
                // isAddLookbackCorner.
                if (currentElement.getType() == 4 || currentElement.isAddLookbackCorner()) {
                    playback_corner.setVisibility(View.VISIBLE);
                } else {
                    playback_corner.setVisibility(View.GONE);
                }
                textView.setText(currentElement.getName());
                // The item is kept in the tag so the shared onClick can read it back.
                view.setTag(currentElement);
                view.setOnClickListener(this);
                // Pages are added at index 0 of the container; an empty list gives a page with
                // placeholder text, no tag and no click listener.
                container.addView(view, 0);
                return view;
            } else {
                textView.setText("正在加载");
                container.addView(view, 0);
                return view;
            }
        }

        @Override
        public void onClick(View v) {
            RecommendData.RecommendInfo item = (RecommendData.RecommendInfo) v.getTag();
            // Ads are recognised by id "0" together with the fixed name that getTopAdByAdslotid
            // gave them; an ad with an empty source does nothing on tap.
            if (item.getId().equals("0") && item.getName().equals("推广")) {
                int link_type = item.getLink_type();
                if (!TextUtils.isEmpty(item.getSource())) {
                    LinkTypeUtils.AdIntent(getActivity(), link_type, item.getSource());
                }

            } else {
                // Programs open through the dispatcher with their series id and action parameter
                // 10.
                ProgramTypeDispatch.create(getActivity(), item.getType(), item.getId())
                        .setSeriesId(item.getSeries_id())
                        .setActionParam(10)
                        .build()
                        .start();
            }

        }


        @Override
        public int getRealCount() {
            // Gives LoopPagerAdapter the real number of items, 0 when the list is null.
            return mProgramList == null ? 0 : mProgramList.size();
        }


    }

    private ViewPager.OnPageChangeListener pagelistener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int arg0) {
            // Each selected page, whether swiped by hand or turned automatically, restarts the
            // full 10 s wait.
            if (autoHandler != null) {
                autoHandler.removeMessages(0);
                autoHandler.sendEmptyMessageDelayed(0, POSTER_UPDATE_TIME);
            }

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    };

    private Handler autoHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                if (sildeViewPager != null) {
                    // Moves forward one page with animation; the wrap to the first item comes from
                    // the modulo in instantiateItem, not from resetting the position.
                    int fromItem = sildeViewPager.getCurrentItem();
                    int toItem = fromItem + 1;
                    LogUtils.i(TAG, "fromItem:" + fromItem + "-toItem:" + toItem);
                    sildeViewPager.setCurrentItem(toItem, true);
                }
                // Posts the next advance even when there is no pager yet, so the loop keeps going
                // until a removeMessages call.
                sendEmptyMessageDelayed(0, POSTER_UPDATE_TIME);
            }
        }
    };

    private RecommendViewListener recommendViewListener = new RecommendViewListener() {
        @Override
        public void onItemClickListener(TypeListObject.TypeChildren mCurrentType, RecommendData.RecommendInfo data, TextView times) {
            if (data == null) return;
            // Creates the TimesTextView with the item's times view, series id, 4 and backlistener,
            // and keeps it in the static timesview before opening the item.
            timesview = new TimesTextView(times, data.getSeries_id(), 4, backlistener);
            // Section items open with action parameter 13 and the category id as the label
            // parameter, unlike the slide and news clicks, which use 10.
            ProgramTypeDispatch.create(getActivity(), data.getType(), data.getId())
                    .setSeriesId(data.getSeries_id())
                    .setActionParam(13)
                    .setLabelParam(mCurrentType.getId() + "")
                    .build()
                    .start();


        }

        @Override
        public void onHeaderClickListener(TypeListObject.TypeChildren mCurrentType) {
            // A channel section header opens ChannelTypeActivity with a slide-in animation; other
            // headers open ProgramActivity with type 2 and the category id, the same as addHeader.
            if (mCurrentType.getLabelPosition() == Config.LABEL_CHANNEL) {
                Intent intent = new Intent(getActivity(), ChannelTypeActivity.class);
                intent.putExtra("type", 0);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            } else {
                Intent intent = new Intent(getActivity(), ProgramActivity.class);
                intent.putExtra("type", 2);
                intent.putExtra("label", mCurrentType.getId());
                startActivity(intent);
            }

        }
    };
    /**
     * Clears the static timesview when the TimesTextView reports back, so the shared field no
     * longer holds it.
     */
    TimesTextView.BackListener backlistener = new TimesTextView.BackListener() {
        @Override
        public void onback() {
            timesview = null;
        }
    };


}
