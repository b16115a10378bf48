/*
 * Shows one program category as a scrolling page: a looping banner, a grid of subcategory buttons,
 * one poster section per subcategory with an ad strip under most sections, and a footer, all
 * chained in one MergeAdapter on hListView. initData reads the category id from the arguments and
 * looks up its TypeChildren node. getTopRecommendData then fetches, filters and trims the banner
 * list, getTopAdByAdslotid appends ad entries, and showData builds the adapter. Each section and
 * ad strip is added at once and filled by its own later request. autoHandler advances the banner
 * every POSTER_UPDATE_TIME ms until paused, and failures go to showNoData, which swaps the list
 * for a PageStateLayout state.
 */
package com.melsadex.join.homed.mobile.ningxia;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.melsadex.join.homed.entity.AdListResp;
import com.melsadex.join.homed.entity.ProgramListObject;
import com.melsadex.join.homed.entity.ProgramListObject.ProgramListItem;
import com.melsadex.join.homed.entity.RecommendData;
import com.melsadex.join.homed.entity.RecommendData.RecommendInfo;
import com.melsadex.join.homed.entity.TypeListObject;
import com.melsadex.join.homed.entity.TypeListObject.TypeChildren;
import com.melsadex.join.homed.helper.NetWorkUtils;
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
import com.melsadex.join.homed.mobile.ningxia.widget.view.BNews4View;
import com.melsadex.join.homed.mobile.ningxia.widget.view.News3View;
import com.melsadex.join.homed.mobile.ningxia.widget.view.News6View;
import com.melsadex.join.homed.mobile.ningxia.widget.view.ProgramBaseView;
import com.melsadex.join.homed.mobile.ningxia.widget.view.ProgramHView;
import com.melsadex.join.homed.mobile.ningxia.widget.view.ProgramVerticalView;
import com.melsadex.join.homed.mobile.ningxia.widget.view.ProgramViewListener;
import com.melsadex.join.homed.utils.APIManager;
import com.melsadex.join.homed.widget.HFreeListView;
import com.melsadex.join.mobile.application.MobileApplication;
import com.melsadex.join.protocol.a7.ServiceHelper.ResponseHandlerT;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHTFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

public class ProgramPageFragment extends BaseHomePageFragment {
    private static final String TAG = "ProgramPageFragment";
    /**
     * Category id read from the "label" argument; sent with the banner and ad requests and passed
     * as the label when a banner item is opened.
     */
    private int typeId;
    /**
     * Category node for typeId with its subcategories; while it is null, initData,
     * getTopRecommendData, showData and the section builders do nothing.
     */
    private TypeChildren mTypeChildren;
    /**
     * Category name from arguments; getTopRecommendData keeps type 4 banner items only when it is
     * empty or equals "回看".
     */
    private String labelname;

    private PtrHTFrameLayout ptrHomedFrameLayout;
    /**
     * Banner pager built by showData; it stays null when the banner list is empty, and autoHandler
     * checks for that.
     */
    private ViewPager sildeViewPager;
    private HFreeListView hListView;

    /**
     * The three codes below choose which state showNoData shows.
     */
    private static final int TYPE_SERVER_RETURN_FALSE = 0;
    private static final int TYPE_SERVER_EXCEPTION = 1;
    private static final int TYPE_NO_DATA = 2;
    /**
     * Rebuilt by every showData call, so each refresh replaces the whole list content.
     */
    MergeAdapter mergeAdapter;
    private PageStateLayout page_state;
    /**
     * Static, so it is shared by all instances; set on each section item click and cleared again
     * through backlistener.
     */
    public static TimesTextView timesview = null;
    /**
     * Banner auto-advance period in milliseconds, i.e. ten seconds.
     */
    private final int POSTER_UPDATE_TIME = 10000;

    public static ProgramPageFragment createFragment(int label, String labelname) {
        ProgramPageFragment fragment = new ProgramPageFragment();
        Bundle bundle = new Bundle();
        // Stored as a Serializable Integer; initData casts it back and unboxes it, so a fragment
        // built without this key fails there.
        bundle.putSerializable("label",label);
        bundle.putString("name", labelname);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Inflated without a parent; initUI then wires the state layout and pull-to-refresh container
     * that the loading and error paths use.
     */
    protected View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_recommend_page, null);
        initUI(view);

        return view;
    }

    public void initData() {
        // Relies on the arguments set by createFragment; a missing "label" makes the unboxing
        // throw.
        typeId = (Integer) getArguments().getSerializable("label");
        labelname = getArguments().getString("name");
        // If the app has no node for this id yet, no request is made here; onResume's getTypeData
        // path later calls initData again.
        mTypeChildren = MobileApplication.getTypeChildrenById(typeId);
        LogUtils.i(TAG, "initdata: typeid:" + typeId);
        // Only with a known category are the loading view shown, the list container made visible
        // and the banner data requested.
        if(mTypeChildren != null) {
            showLoadingDialog();
            hideNetwordDisable();
            getTopRecommendData();
        }
    }


    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogUtils.i(TAG, "onActivityCreated");
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dropping the pending advance message stops the banner from moving while the fragment is
        // paused.
        if(autoHandler != null) {
            autoHandler.removeMessages(0);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.i(TAG, "onResume");
        // A null root means the type tree was never loaded; getTypeData fetches it and, on
        // success, runs initData again.
        if (MobileApplication.sApp.root == null) {
            getTypeData();
        }
        // Restarts the banner cycle; the first advance comes one full period after resuming.
        if(autoHandler != null) {
            autoHandler.sendEmptyMessageDelayed(0, POSTER_UPDATE_TIME);
        }
    }

    private void initUI(View v) {
        page_state = (PageStateLayout)v.findViewById(R.id.page_state);
        // The retry button of an error state repeats the initial load: loading view, list
        // container back on, banner request.
        page_state.setRefreshListener(new PageStateLayout.RefreshListener() {
            @Override
            public void onRefresh() {
                showLoadingDialog();
                hideNetwordDisable();
                getTopRecommendData();
            }
        });

        ptrHomedFrameLayout = (PtrHTFrameLayout)v.findViewById(R.id.pull_to_fresh_view);
        hListView = (HFreeListView)v.findViewById(R.id.listView);
        // Pull-to-refresh reloads only the banner data; showData then rebuilds every section too.
        ptrHomedFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // The reload runs 300 ms after the pull starts, and refreshComplete closes the
                // header as soon as the request is sent, not when it answers.
                frame.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideNetwordDisable();
                        getTopRecommendData();
                        ptrHomedFrameLayout.refreshComplete();
                    }
                }, 300);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Uses the library's default check, so a pull starts only when the list cannot
                // scroll further up.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });

    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        // Hidden tabs stop their banner; a tab shown again clears any pending message before
        // scheduling one, so only one advance is queued.
        if(hidden) {
            if(autoHandler != null) {
                autoHandler.removeMessages(0);
            }
        }else {
            if(autoHandler != null) {
                autoHandler.removeMessages(0);
                autoHandler.sendEmptyMessageDelayed(0, POSTER_UPDATE_TIME);
            }
        }
        super.onHiddenChanged(hidden);
    }

	/**
	 * Builds the whole page for one banner list; callers pass the list after ad entries have been
	 * appended.
	 */
	private void showData(List<RecommendInfo> programTopList){
		if (mTypeChildren == null) {
            return;
        }

		mergeAdapter = new MergeAdapter();
		// With an empty or null list the banner row is left out entirely and the list starts with
		// the subcategory grid.
		if(programTopList != null && programTopList.size() > 0) {
			View pView = LayoutInflater.from(MobileApplication.sApp).
				        inflate(R.layout.home_viewpager_with_circle_indicator, hListView, false);
			sildeViewPager = (ViewPager) pView.findViewById(R.id.pager);
			List<RecommendInfo> temp = new ArrayList<RecommendInfo>();
			for(int i=0;i<programTopList.size();i++) {
				// Items with no poster list are dropped, except the ads (id "0"), which
				// instantiateItem draws from their tag.
				if ("0".equals(programTopList.get(i).getId())) {
					temp.add(programTopList.get(i));
				} else if (programTopList.get(i).getPoster_list() != null) {
                    // Program items whose top-size poster URL contains "album" are left out of the
                    // banner.
                    if(programTopList.get(i).getPoster_list().getPostUrlBySize(Config.TOP_POSTER_SIZE).contains("album")) {
                        continue;
                    }
					temp.add(programTopList.get(i));
                    if(Utils.isDebug()) {
                        LogUtils.i(TAG, "PostUrl==" + programTopList.get(i).getPoster_list().getPostUrlBySize(Config.TOP_POSTER_SIZE));
                    }
				}
			}
			// If filtering removed every item, the unfiltered list is used so the banner still has
			// pages.
			if(temp.size() == 0) {
			    temp = programTopList;
            }
			sildeViewPager.setAdapter(new PAdapter(temp));
			// Starts near the middle of the endless range at a multiple of the list size, so the
			// first page shown is element 0 and the user can also swipe left; with 3 items, 10000
			// % 3 = 1 gives 9999, and 9999 % 3 = 0.
			sildeViewPager.setCurrentItem(10000 - 10000 % temp.size());
			CirclePageIndicator indicator = (CirclePageIndicator) pView.findViewById(R.id.indicator);
			indicator.setViewPager(sildeViewPager);
			// Registered on the indicator rather than the pager; its onPageSelected resets the
			// auto-advance timer on each page change.
			indicator.setOnPageChangeListener(pagelistener);
			mergeAdapter.addView(pView);
			mergeAdapter.notifyDataSetChanged();
            ptrHomedFrameLayout.setViewPager(sildeViewPager);
		}

        // Order in the adapter: banner, subcategory grid, one section per subcategory, footer.
        addTypeColunm();
		// Movie and series categories get vertical poster sections; every other label position
		// uses the horizontal layout of addOtherModule.
		if(mTypeChildren.getLabelPosition() == Config.LABEL_VOD || mTypeChildren.getLabelPosition() == Config.LABEL_SERIES){
			addMovieOrSeriesModule();
		}else{
			addOtherModule();
		}
		mergeAdapter.addView(getFootView(hListView));
		// Setting the adapter last makes the list show the finished chain in one pass.
		hListView.setAdapter(mergeAdapter);
	}

    /**
     * Adds the subcategory button grid, four per row through TypeChildrenAdapter.
     */
    private void addTypeColunm() {
        if(mTypeChildren == null || mTypeChildren.getChildren() == null) {
            return;
        }
        List<TypeChildren> currentTypeChildsTemp = mTypeChildren.getChildren();
        List<TypeChildren> currentTypeChilds = new ArrayList<TypeChildren>();
        if(currentTypeChildsTemp == null) {
            return;
        }
        //子菜单超过8个时只展示前7个，其余通过更多展示
        if(currentTypeChildsTemp.size() > 8){
            // With more than 8 children the grid shows the first 7 and a synthetic eighth entry;
            // for 10 children that is 7 real buttons plus the extra one, two full rows of 4.
            for(int i = 0; i < 7; i++){
                currentTypeChilds.add(currentTypeChildsTemp.get(i));
            }
            // The extra entry carries the parent's own id; getBucketElement recognises that id and
            // opens the full category list instead of one subcategory.
            TypeChildren moreTypeChildren = new TypeChildren();
            moreTypeChildren.setName("更多");
            moreTypeChildren.setId(mTypeChildren.getId());
            currentTypeChilds.add(moreTypeChildren);
        }else{
            // Eight or fewer children are used as the category's own list, not copied.
            currentTypeChilds = currentTypeChildsTemp;
        }
        mergeAdapter.addAdapter(new TypeChildrenAdapter(getActivity(), currentTypeChilds));
    }

    /**
     * Horizontal sections by index: the last two children request 4 plain posters, index 1 a big
     * poster plus 6 (7 requested), all others 6 plain; with 5 children, indexes 3 and 4 get 4,
     * index 1 gets 7, and 0 and 2 get 6.
     */
    private void addJiaoYuModule() {
        if(mTypeChildren == null || mTypeChildren.getChildren() == null) {
            return;
        }
        int size = mTypeChildren.getChildren().size();
        for (int i = 0; i < size; i++) {
            TypeChildren temp = mTypeChildren.getChildren().get(i);
            int number;
            ProgramBaseView baseView;
            // The last-two check comes first, so with only 2 children both get the 4-poster row
            // even though index 1 would otherwise get the big-poster layout.
            if(i == size - 1 || i == size - 2) {
                number = 4;
                baseView = new ProgramHView(context, hListView, temp, null);
                ((ProgramHView)baseView).setHasBigPoster(false);
                ((ProgramHView)baseView).setPosterNumber(4);
                baseView.setListener(programViewListener);
                ((ProgramHView)baseView).createView(mergeAdapter);
                getProgramContent(baseView, number, temp.getId());
            }else {
                if(i == 1) {
                    number = 7;
                    baseView = new ProgramHView(context, hListView, temp, null);
                    ((ProgramHView)baseView).setHasBigPoster(true);
                    ((ProgramHView)baseView).setPosterNumber(6);
                    baseView.setListener(programViewListener);
                    ((ProgramHView)baseView).createView(mergeAdapter);
                    getProgramContent(baseView, number, temp.getId());
                }else {
                    number = 6;
                    baseView = new ProgramHView(context, hListView, temp, null);
                    ((ProgramHView)baseView).setHasBigPoster(false);
                    ((ProgramHView)baseView).setPosterNumber(6);
                    baseView.setListener(programViewListener);
                    ((ProgramHView)baseView).createView(mergeAdapter);
                    getProgramContent(baseView, number, temp.getId());
                }
            }
            // Each section is followed by an ad strip requested for that subcategory's id.
            addAdView(mergeAdapter, hListView, temp.getId());
        }
    }

    /**
     * Index 0, 3 and 4 request 6 plain posters; index 1 and 2 a big poster with 4 more (5
     * requested); index 5 and above request 4 with a big poster and a poster number of 4.
     */
    private void addZongYiModule() {
        if(mTypeChildren == null || mTypeChildren.getChildren() == null) {
            return;
        }
        int size = mTypeChildren.getChildren().size();
        for (int i = 0; i < size; i++) {
            TypeChildren temp = mTypeChildren.getChildren().get(i);
            int number;
            ProgramBaseView baseView;
            // For size 3, indexes 0 gets 6 and 1, 2 get 5; the 0/3/4 branch is tested before the
            // 1/2 branch.
            if(i == 0 || i == 3 || i == 4) {
                number = 6;
                baseView = new ProgramHView(context, hListView, temp, null);
                ((ProgramHView)baseView).setHasBigPoster(false);
                ((ProgramHView)baseView).setPosterNumber(6);
                baseView.setListener(programViewListener);
                ((ProgramHView)baseView).createView(mergeAdapter);
                getProgramContent(baseView, number, temp.getId());
            }else {
                if(i == 1 || i == 2) {
                    number = 5;
                    baseView = new ProgramHView(context, hListView, temp, null);
                    ((ProgramHView)baseView).setHasBigPoster(true);
                    ((ProgramHView)baseView).setPosterNumber(4);
                    baseView.setListener(programViewListener);
                    ((ProgramHView)baseView).createView(mergeAdapter);
                    getProgramContent(baseView, number, temp.getId());
                }else {
                    number = 4;
                    baseView = new ProgramHView(context, hListView, temp, null);
                    ((ProgramHView)baseView).setHasBigPoster(true);
                    ((ProgramHView)baseView).setPosterNumber(4);
                    baseView.setListener(programViewListener);
                    ((ProgramHView)baseView).createView(mergeAdapter);
                    getProgramContent(baseView, number, temp.getId());
                }
            }
            addAdView(mergeAdapter, hListView, temp.getId());
        }
    }

    /**
     * Same index layout as addZongYiModule except that indexes 1 and 2 request 7 (big poster plus
     * 6) and index 5 on uses 4 plain posters.
     */
    private void addSportOrMusicModule() {
        if(mTypeChildren == null || mTypeChildren.getChildren() == null) {
            return;
        }
        int size = mTypeChildren.getChildren().size();
        for (int i = 0; i < size; i++) {
            TypeChildren temp = mTypeChildren.getChildren().get(i);
            int number;
            ProgramBaseView baseView;
            if(i == 0 || i == 3 || i == 4) {
                number = 6;
                baseView = new ProgramHView(context, hListView, temp, null);
                ((ProgramHView)baseView).setHasBigPoster(false);
                ((ProgramHView)baseView).setPosterNumber(6);
                baseView.setListener(programViewListener);
                ((ProgramHView)baseView).createView(mergeAdapter);
                getProgramContent(baseView, number, temp.getId());
            }else {
                if(i == 1 || i == 2) {
                    number = 7;
                    baseView = new ProgramHView(context, hListView, temp, null);
                    ((ProgramHView)baseView).setHasBigPoster(true);
                    ((ProgramHView)baseView).setPosterNumber(6);
                    baseView.setListener(programViewListener);
                    ((ProgramHView)baseView).createView(mergeAdapter);
                    getProgramContent(baseView, number, temp.getId());
                }else {
                    number = 4;
                    baseView = new ProgramHView(context, hListView, temp, null);
                    ((ProgramHView)baseView).setHasBigPoster(false);
                    ((ProgramHView)baseView).setPosterNumber(4);
                    baseView.setListener(programViewListener);
                    ((ProgramHView)baseView).createView(mergeAdapter);
                    getProgramContent(baseView, number, temp.getId());
                }
            }
            addAdView(mergeAdapter, hListView, temp.getId());
        }
    }

    /**
     * Movie and series sections all share one layout: a vertical view with a big poster and 6
     * more, so 7 items are requested per subcategory.
     */
    private void addMovieOrSeriesModule() {
        if(mTypeChildren == null || mTypeChildren.getChildren() == null) {
            return;
        }
        int size = mTypeChildren.getChildren().size();
        for (int i = 0; i < size ; i++) {
            TypeChildren temp = mTypeChildren.getChildren().get(i);
            int number = 7;
            // Created with a null item list; getProgramContent fills it through setData when the
            // answer arrives.
            ProgramVerticalView baseView = new ProgramVerticalView(context, hListView, temp, null);
            baseView.setPosterNumber(6);
            baseView.setHasBigPoster(true);
            baseView.setListener(programViewListener);
            baseView.createView(mergeAdapter);
            getProgramContent(baseView, number, temp.getId());
            // The ad strip goes in after the section, so both sit together in the adapter in
            // subcategory order.
            addAdView(mergeAdapter, hListView, temp.getId());
        }
    }

    /**
     * News sections choose the view class by index: News6View with 6 items at index 0, BNews4View
     * with 5 at indexes 1 and 2, News3View with 3 for the rest; no ad strips are added here.
     */
    private void addNewsModule() {
        if(mTypeChildren == null || mTypeChildren.getChildren() == null) {
            return;
        }
        int size = mTypeChildren.getChildren().size();
        for (int i = 0; i < size; i++) {
            TypeChildren temp = mTypeChildren.getChildren().get(i);
            int number;
            ProgramBaseView baseView;
            // Each news view starts from its own empty list; setData replaces the content later.
            List<ProgramListItem> items = new ArrayList<>();
            if(i == 0) {
                number = 6;
                baseView = new News6View(context, hListView, temp, items);
                baseView.setListener(programViewListener);
                ((News6View)baseView).createView(mergeAdapter);

            }else {
                if(i == 1 || i == 2) {
                    number = 5;
                    baseView = new BNews4View(context, hListView, temp, items);
                    baseView.setListener(programViewListener);
                    ((BNews4View)baseView).createView(mergeAdapter);

                }else {
                    number = 3;
                    baseView = new News3View(context, hListView, temp, items);
                    baseView.setListener(programViewListener);
                    ((News3View)baseView).createView(mergeAdapter);
                }
            }
            getProgramContent(baseView, number, temp.getId());
        }
    }

    /**
     * Every subcategory gets the same horizontal layout: a big poster plus 4 more, 5 requested,
     * then its ad strip.
     */
    private void addOtherModule() {
        if(mTypeChildren == null || mTypeChildren.getChildren() == null) {
            return;
        }
        int size = mTypeChildren.getChildren().size();
        for (int i = 0; i < size; i++) {
            TypeChildren temp = mTypeChildren.getChildren().get(i);
            int number;
            ProgramBaseView baseView;

            // The requested count is the poster number plus one for the big poster.
            number = 5;
            baseView = new ProgramHView(context, hListView, temp, null);
            ((ProgramHView)baseView).setHasBigPoster(true);
            ((ProgramHView)baseView).setPosterNumber(4);
            baseView.setListener(programViewListener);
            ((ProgramHView)baseView).createView(mergeAdapter);
            getProgramContent(baseView, number, temp.getId());
            addAdView(mergeAdapter, hListView, temp.getId());
        }
    }

    /**
     * Click handling shared by all section views; mCurrentType is the section's subcategory.
     */
    private ProgramViewListener programViewListener = new ProgramViewListener() {
        @Override
        public void onItemClickListener(TypeChildren mCurrentType, ProgramListItem item, TextView textView) {
            // Items with id "0" and the fixed ad name are treated as ads and open
            // AdWebViewActivity; an empty source makes the click do nothing.
            if(item.getId().equals("0")&&item.getName().equals("推广")){
                if (!TextUtils.isEmpty(item.getSource())) {
                    Intent intent = new Intent(getActivity(),AdWebViewActivity.class);
                    intent.putExtra("ad_url", item.getSource());
                    startActivity(intent);
                }
            }else{
                // Wraps the clicked text view together with the series id; the static reference
                // lives until backlistener clears it.
                timesview=new TimesTextView(textView, item.getSeries_id(),4,backlistener);
                // Playback goes through ProgramTypeDispatch with the item's type and id, action
                // parameter 13 and the section's subcategory id as label.
                ProgramTypeDispatch.create(getActivity(), item.getType(), item.getId())
                        .setSeriesId(item.getSeries_id())
                        .setActionParam(13)
                        .setLabelParam(mCurrentType.getId() + "")
                        .build()
                        .start();
            }
        }

        @Override
        public void onHeaderClickListener(TypeChildren mCurrentType) {
            mCurrentType.getName().equals("歌单");
            // A section header opens ProgramActivity in mode 3 for that subcategory, unless the
            // subcategory is a channel label or the category is unknown.
            if(mCurrentType.getLabelPosition() != Config.LABEL_CHANNEL && mTypeChildren != null) {
                Intent intent = new Intent(getActivity(), ProgramActivity.class);
                intent.putExtra("type", 3);
                intent.putExtra("label", mTypeChildren.getId());
                intent.putExtra("child_label", mCurrentType.getId());
                startActivity(intent);
            }
        }
    };

    /**
     * Called back by TimesTextView so the static timesview no longer points at it.
     */
    TimesTextView.BackListener backlistener=new TimesTextView.BackListener() {
        @Override
        public void onback() {
            timesview=null;
        }
    };
    /**
     * Fills one section: asks for page 1 with row items of subcategory label and hands the parsed
     * list to the view.
     */
    private void getProgramContent(final ProgramBaseView baseView, final int row, final int label) {
        APIManager.getInstance().getProgramList(label + "",
                        1,
                        row,
                        "0",
                        null,
                        new JSONApiHelper.StringResponseListener() {
                            @Override
                            public void onResponse(String content) {
                                // A null body, a null list or an empty list leaves the section as
                                // created, with no error state shown.
                                if(content != null) {
                                    Gson gson = new GsonBuilder().create();
                                    final ProgramListObject response = gson.fromJson(content, ProgramListObject.class);
                                    if(response.getList()!= null) {
                                        int size = response.getList().size();
                                        // setData is only called with at least one item.
                                        if(size > 0) {
                                            baseView.setData(response.getList());
                                        }
                                    }
                                }
                            }

                        });
    }

    /**
     * Loads the whole category tree, forcing a fresh answer instead of a cached one, when the app
     * holds none.
     */
    private void getTypeData() {
        showLoadingDialog();

        APIManager.getInstance().getProgramTypeList("0",
                        JSONApiHelper.CallbackType.ForceUpdate,
                        new JSONApiHelper.StringResponseListener() {
                            @Override
                            public void onResponse(String content) {
                                // An answer arriving after the fragment left its activity is
                                // dropped, since later steps need the activity and resources.
                                if (getActivity() == null) return;
                                if(content != null) {
                                    Gson gson = new GsonBuilder().create();
                                    TypeListObject typeTree = gson.fromJson(content, TypeListObject.class);
                                    // A ret of "0" marks success; any other value shows the
                                    // server-error state.
                                    if(typeTree != null && "0".equals(typeTree.getRet())) {
                                        if(typeTree != null && typeTree.getType_list() != null) {
                                            if(typeTree.getType_list().size() > 0) {
                                                // The first entry of type_list is taken as the root
                                                // of the tree; with ret "0" and an empty list
                                                // nothing further happens and the loading view
                                                // stays.
                                                TypeChildren root = typeTree.getType_list().get(0);
                                                // Stored app-wide so initData's lookup by typeId can
                                                // find this category.
                                                MobileApplication.setTypeData(root);
                                                mTypeChildren = root;
                                                hideLoadingDialog();
                                                // initData replaces mTypeChildren again with the
                                                // node found for typeId and starts the banner
                                                // request.
                                                initData();
                                                hideNetwordDisable();
                                            }
                                        }
                                    }else {
                                        showNoData(TYPE_SERVER_RETURN_FALSE);
                                    }
                                }else {
                                    // A null body goes to the no-data path, which picks a network
                                    // or server message.
                                    showNoData(TYPE_NO_DATA);
                                }
                            }
                        });
    }

	/**
	 * Appends ads from a fixed ad slot for this category to the banner list, then shows the page
	 * whether or not ads came back.
	 */
	private void getTopAdByAdslotid(final List<RecommendInfo> programTopList) {
		// The slot id is a fixed string and the category id is sent as the second argument.
		APIManager.getInstance().getAdListByAdslotid("3044", typeId+"", AdListResp.class, new ResponseHandlerT<AdListResp>() {

			@Override
			public void onResponse(boolean success, AdListResp result) {
				if(result != null && null != result.list&&result.list.size()>0){
					for(int i=0;i<result.list.size();i++){
						// Each ad becomes a banner entry with id "0" and the ad name;
						// instantiateItem and onClick recognise ads by these two values.
						RecommendInfo adItem=new RecommendInfo();
						adItem.setId("0");
						adItem.setName("推广");
                        // The tag holds the ad image URL (empty if missing) that instantiateItem
                        // loads; the source holds the click URL.
                        if( !TextUtils.isEmpty(result.list.get(i).ad_url)){
                            adItem.setTag(result.list.get(i).ad_url);
                        }else{
                            adItem.setTag("");
                        }
                        if(!TextUtils.isEmpty(result.list.get(i).url)){
                            adItem.setSource(result.list.get(i).url);
                        }else{
                            adItem.setSource("");
                        }
                        adItem.setLink_type(result.list.get(i).link_type);
                        LogUtils.i(TAG, "big imageurl:"+result.list.get(i).ad_url);
                        // Ads are added after the programs, so 5 programs and 2 ads give a 7-page
                        // banner with the ads last.
                        if(programTopList!=null){
							programTopList.add(adItem);
						}
					}
				}
				// Runs even when the ad request failed or returned nothing, so the programs alone
				// are then shown.
				hideLoadingDialog();
				showData(programTopList);
			}
		});
	}

    /**
     * Loads the banner list for typeId; its result reaches showData through getTopAdByAdslotid.
     */
    private void getTopRecommendData() {
        if (mTypeChildren == null) {
            return;
        }
        APIManager.getInstance().getTopRecommend(typeId+"",
                                                        "12",
                                                        new JSONApiHelper.StringResponseListener() {
                                                            @Override
                                                            public void onResponse(String content) {
                                                                // An answer that comes after the tab was left is dropped.
                                                                if (getActivity() == null) return;
                                                                if(content != null) {
                                                                    // Even when an answer arrives, a missing connection
                                                                    // still triggers the one-time disconnection toast.
                                                                    checkNetworkStatus();
                                                                    Gson gson = new GsonBuilder().create();
                                                                    RecommendData response = gson.fromJson(content, RecommendData.class);
                                                                    // A ret of 0 marks success; other values show the
                                                                    // server-error state.
                                                                    if(response.getRet() == 0) {
                                                                        // 获取显示在ViewPager中的节目列表， 前5个
                                                                        List<RecommendInfo> programTopList = response.getListByIndex(0);
                                                                        // A missing first list becomes an empty one so the
                                                                        // steps below and the ad request still run.
                                                                        if(programTopList == null) {
                                                                            programTopList = new ArrayList<RecommendInfo>();
                                                                        }
                                                                        if(programTopList != null && programTopList.size() > 0) {
                                                                            // Outside the "回看" category, items of type 4 are
                                                                            // removed; with no label name nothing is removed.
                                                                            if(!TextUtils.isEmpty(labelname) && !labelname.equals("回看")) {
                                                                                List<RecommendInfo> deletes = new ArrayList<RecommendInfo>();
                                                                                for(RecommendInfo item : programTopList) {
                                                                                    if(item.getType() == 4) {
                                                                                        deletes.add(item);
                                                                                    }
                                                                                }
                                                                                // Removal goes through a separate list because
                                                                                // removing inside the for-each loop would throw a
                                                                                // ConcurrentModificationException.
                                                                                programTopList.removeAll(deletes);
                                                                            }
                                                                        }
                                                                        // Keeps at most the first 5; with 8 items of which 2
                                                                        // are type 4 in an ordinary tab, 6 remain and the
                                                                        // first 5 are shown.
                                                                        if(programTopList.size() > 5) {
                                                                            programTopList = programTopList.subList(0, 5);
                                                                        }
                                                                        // The ads are appended next; the page is drawn only
                                                                        // after that request answers.
                                                                        getTopAdByAdslotid(programTopList);
                                                                    }else {
                                                                        showNoData(TYPE_SERVER_RETURN_FALSE);
                                                                    }
                                                                }else {
                                                                    showNoData(TYPE_NO_DATA);
                                                                }
                                                            }
                                                        });

    }

    private ViewPager.OnPageChangeListener pagelistener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Any page change, by swipe or by autoHandler, starts the full ten-second wait again,
            // so a manual swipe delays the next automatic step.
            if(autoHandler != null) {
                autoHandler.removeMessages(0);
                autoHandler.sendEmptyMessageDelayed(0, POSTER_UPDATE_TIME);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    /**
     * Created with the thread's looper when the fragment is built; message 0 is the only one
     * handled.
     */
    private Handler autoHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if(sildeViewPager != null) {
                        int fromItem = sildeViewPager.getCurrentItem();
                        // Moves one page forward; the pager count is Integer.MAX_VALUE, so the
                        // index keeps rising without wrapping.
                        int toItem = fromItem + 1;
                        LogUtils.i(TAG, "fromItem:" + fromItem + "-toItem:" + toItem);
                        sildeViewPager.setCurrentItem(toItem, true);
                    }
                    // Re-posts itself, so the cycle continues until onPause, onHiddenChanged or
                    // onPageSelected removes the message; it also keeps running when there is no
                    // banner.
                    sendEmptyMessageDelayed(0, POSTER_UPDATE_TIME);
                    break;
            }
        };
    };

    /**
     * Banner adapter with an effectively endless page count; each position maps to a list element
     * by modulo.
     */
    class PAdapter extends LoopPagerAdapter implements View.OnClickListener {
        private List<RecommendInfo> mProgramList;

        public PAdapter(List<RecommendInfo> list) {
            mProgramList = new ArrayList<RecommendInfo>();
            mProgramList.clear();
            // The adapter ends up holding the caller's list itself, not a copy.
            mProgramList = list;
        }

        /**
         * Swaps in another list and tells the pager to redraw.
         */
        public void setItem(List<RecommendInfo> list) {
            mProgramList.clear();
            mProgramList = list;
            notifyDataSetChanged();
        }

        /**
         * Real number of banner entries, 0 for a null list.
         */
        @Override
        public int getRealCount() {
            return mProgramList == null ? 0 : mProgramList.size();
        }

        /**
         * Integer.MAX_VALUE pages make the banner look endless in both directions from the start
         * position chosen in showData.
         */
        @Override
        public int getCount() {
            return Integer.MAX_VALUE;
        }

        /**
         * instantiateItem returns the page view itself as the key, so identity comparison is
         * enough.
         */
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View)object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated into the container without attaching; addView below attaches it.
            View view = LayoutInflater.from(container.getContext()).inflate(R.layout.list_item_viewpager, container, false);

            ImageView img = (ImageView) view.findViewById(R.id.img);
            TextView name = (TextView) view.findViewById(R.id.name);
            ImageView subject = (ImageView) view.findViewById(R.id.subject_flag);
            View playback_corner = view.findViewById(R.id.playback_corner);
            View vip_text = view.findViewById(R.id.vip_text);

            if (mProgramList != null && mProgramList.size() > 0) {
                // Position maps by modulo: with 5 entries, page 10003 shows entry 3.
                RecommendInfo currentElement = mProgramList.get(position % mProgramList.size());

                // Ad entries load their tag URL through the shared fetcher with caching turned
                // off; an empty tag leaves the image blank.
                if(currentElement.getId().equals("0")){
                    if( null!=currentElement.getTag() && !TextUtils.isEmpty(currentElement.getTag().toString())){
                        ImageFetcher fetcher = SharedImageFetcher.getSharedFetcher(getActivity());
                        BaseImageFetchTask task = fetcher.getBaseTask(currentElement.getTag().toString());
                        task.setTaskCachePolicy(ImageFetchTask.CachePolicy.NO_CACHE);
                        fetcher.loadImage(task, img);
                    }
                }else {
                    // Type 1 uses realtime poster URLs, sized first and the general one as
                    // fallback, and skips Glide's disk cache.
                    if(currentElement.getType() == 1) {
                        if(currentElement.getPoster_list() != null && !TextUtils.isEmpty(currentElement.getPoster_list().getRealtimePostUrlBySize(Config.TOP_POSTER_SIZE))) {
                            Glide.with(ProgramPageFragment.this).load(currentElement.getPoster_list().getRealtimePostUrlBySize(Config.TOP_POSTER_SIZE)).diskCacheStrategy(DiskCacheStrategy.NONE).into(img);
                        }else if (currentElement.getPoster_list() != null) {
                            Glide.with(ProgramPageFragment.this).load(currentElement.getPoster_list().getRealtimePostUrl()).diskCacheStrategy(DiskCacheStrategy.NONE).into(img);
                        }
                    }else if (currentElement.getPoster_list() != null) {
                        // Other types use the sized poster URL, falling back to the default one,
                        // with the source image cached on disk.
                        if(!TextUtils.isEmpty(currentElement.getPoster_list().getPostUrlBySize(Config.TOP_POSTER_SIZE))) {
                            Glide.with(ProgramPageFragment.this).load(currentElement.getPoster_list().getPostUrlBySize(Config.TOP_POSTER_SIZE)).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(img);
                        }else {
                            Glide.with(ProgramPageFragment.this).load(currentElement.getPoster_list().getPostUrl()).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(img);
                        }
                    }
                    // A value of 0 shows the VIP label; otherwise the label is hidden and the
                    // playback corner shows for type 4 or flagged items.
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

                // Type 21 entries, ads included, get the subject flag.
                if (currentElement.getType() == 21) {
                    subject.setVisibility(View.VISIBLE);
                }else {
                    subject.setVisibility(View.GONE);
                }
                name.setText(currentElement.getName());
                // The item is kept in the view's tag for onClick.
                view.setTag(currentElement);
                view.setOnClickListener(this);

                // Added at index 0 of the container.
                container.addView(view, 0);

                return view;
            } else {
                // With no entries a page still appears, showing only the loading text.
                name.setText("正在加载");
                container.addView(view, 0);
                return view;
            }
        }

        @Override
        public void onClick(View v) {
            RecommendInfo item = (RecommendInfo)v.getTag();
            LogUtils.i(TAG, "type====" + item.getType());
            // Ads recognised by id "0" and the fixed name open through LinkTypeUtils with their
            // link type; an empty click URL does nothing.
            if(item.getId().equals("0")&&item.getName().equals("推广")){
                int link_type = item.getLink_type();
                if(!TextUtils.isEmpty(item.getSource())) {
                    LinkTypeUtils.AdIntent(getActivity(), link_type, item.getSource());
                }

            }else{
                // Programs open like section items with action 13, but the label passed is the
                // fragment's category id rather than a subcategory id.
                ProgramTypeDispatch.create(getActivity(), item.getType(), item.getId())
                        .setSeriesId(item.getSeries_id())
                        .setActionParam(13)
                        .setLabelParam(typeId + "")
                        .build()
                        .start();
            }
        }
    }

    // 二级菜单的适配器，展示所有二级菜单
    class TypeChildrenAdapter extends BucketListAdapter<TypeChildren> {
        /**
         * Grid of subcategory buttons, 4 per row; each list row holds one bucket of up to 4
         * entries.
         */
        public TypeChildrenAdapter(Activity ctx, List<TypeChildren> items) {
            super(ctx);
            setBucketSize(4);
            setItems(items);
        }

        @Override
        public View getView(int bucketPosition, View convertView, ViewGroup parent) {
            ViewGroup bucket = (ViewGroup) convertView;
            boolean createView = false;
            // A recycled row is reused only if it is a tagged bucket LinearLayout with exactly
            // bucketSize children; anything else is rebuilt.
            if(bucket == null || bucket.getChildCount() != bucketSize || !"bucket-layout".equals(bucket.getTag())) {
                if(bucketSize != 1) {
                    bucket = new LinearLayout(ctx);
                    bucket.setTag("bucket-layout");
                }else {
                    bucket = null;
                }
                createView = true;
            }
            // With a bucket size of 1 the single element is returned directly without a row
            // layout.
            if(bucketSize == 1) {
                return getBucketElement(bucket, bucketPosition, elements.get(bucketPosition), bucket);
            }
            for(int i = 0; i < bucketSize; i++) {
                // Zero width with weight 1 splits the row into equal columns; -2 is WRAP_CONTENT
                // height.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, -2, 1.0f);
                FrameLayout bucketElementFrame;
                if(createView) {
                    bucketElementFrame = new FrameLayout(ctx);
                    // Margins are set only on newly built frames; recycled rows keep those they
                    // were built with.
                    int margin = (int) Config.dp2px(10.0f);
                    // 每行最后一列留右边距，最后一个元素留下边距
                    int right = i % 4 == 3 ? margin : 0;
                    // Bottom margin goes only on the frame of the last element; with 7 elements,
                    // row 1 covers positions 4 to 7 and only position 6 gets it.
                    int bottom = bucketSize * bucketPosition + i == elements.size() - 1 ? margin : 0;
                    layoutParams.setMargins(margin, margin, right, bottom);
                    bucketElementFrame.setLayoutParams(layoutParams);
                }else {
                    // In a reused row the frames are taken back by column index.
                    bucketElementFrame = (FrameLayout) bucket.getChildAt(i);
                }
                int position = bucketSize * bucketPosition + i;
                // Positions past the end, such as position 7 of 7 elements, leave an empty frame
                // so the last row keeps its column widths.
                if(position < elements.size()) {
                    View cv = bucketElementFrame.getChildAt(0);
                    View current = getBucketElement(cv, position, elements.get(position), bucketElementFrame);
                    // The old child is removed before the new view is added, since
                    // getBucketElement may return that same view.
                    if(cv != null) {
                        bucketElementFrame.removeAllViews();
                    }
                    bucketElementFrame.addView(current);
                }else {
                    bucketElementFrame.removeAllViews();
                }
                // Only new frames are attached; reused ones are already in the row.
                if(createView) {
                    bucket.addView(bucketElementFrame);
                }
            }
            return bucket;
        }

        @Override
        protected View getBucketElement(View convertView, int position, final TypeChildren currentElement,
                ViewGroup parent) {
            // Inflates a new cell only when no old one is given; an existing cell is rebound in
            // place.
            if(convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_item_typechild, parent, false);
            }
            int padding = 0;
                convertView.setPadding(padding, 0, padding, 0);
            TextView name = (TextView)convertView.findViewById(R.id.columnName);
            currentElement.getName();
            name.setText(currentElement.getName());
            // Long names are shortened in the middle so the start and end stay visible.
            name.setEllipsize(TextUtils.TruncateAt.MIDDLE);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Entries named "歌单" have no click action, and nothing happens while the
                    // category is unknown.
                    if(mTypeChildren != null && !currentElement.getName().equals("歌单")) {
                        // An id equal to the parent's marks the synthetic extra entry from
                        // addTypeColunm and opens the whole category in mode 2.
                        if(currentElement.getId() == mTypeChildren.getId()) {
                            Intent intent = new Intent(getActivity(), ProgramActivity.class);
                            intent.putExtra("type", 2);
                            intent.putExtra("label", mTypeChildren.getId());

                            startActivity(intent);
                        }else {
                            // A real subcategory opens ProgramActivity in mode 3 with both the
                            // category and subcategory ids.
                            Intent intent = new Intent(getActivity(), ProgramActivity.class);
                            intent.putExtra("type", 3);
                            intent.putExtra("label", mTypeChildren.getId());
                            intent.putExtra("child_label", currentElement.getId());
                            startActivity(intent);
                        }
                    }
                }
            });

            return convertView;
        }
    }

    /**
     * Shows the list container again after showNoData hid it.
     */
    private void hideNetwordDisable() {
        ptrHomedFrameLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Ends loading, hides the list and shows an error state in page_state whose retry button
     * reruns the banner load.
     */
    private void showNoData(int type) {
        LogUtils.i(TAG, "shownodata:  " + type);
        // Marks the data as not loaded; the flag is inherited from the base fragment.
        isDataInitiated = false;
        hideLoadingDialogDelayed();
            ptrHomedFrameLayout.setVisibility(View.GONE);
            // A server answer with a non-success code shows the server-error picture and text.
            if(type == TYPE_SERVER_RETURN_FALSE) {
                page_state.setResources(R.drawable.image_server_return_false, getResources().getString(R.string.server_retrun_false), true)
                    .show();
            }else if(type == TYPE_SERVER_EXCEPTION) {

            }else {
                // A network type of 0 means no connection; the disconnection state shows, with a
                // toast only the first time.
                if(NetWorkUtils.getNetWorkType(getActivity()) == 0) {
                    page_state.setResources(R.drawable.image_network_not_connection, getResources().getString(R.string.network_disconnection), true)
                            .show();
                    if(isFirstNoticeNetworkDisconnection) {
                        showToast(getResources().getString(R.string.network_disconnection));
                        isFirstNoticeNetworkDisconnection = false;
                    }
                }else {
                    // When a general internet check passes, the fault is taken to be on the
                    // service side and the service-error state shows.
                    if(Utils.checkInternet()) {
                        LogUtils.d(TAG, "connect baidu.com success,but unable connect homed server");
                        page_state.setResources(R.drawable.image_service_exception, getResources().getString(R.string.service_exception), true)
                                .show();
                    }else {
                        // Otherwise the network is treated as unusable, with a toast only the
                        // first time.
                        page_state.setResources(R.drawable.image_network_disable, getResources().getString(R.string.network_disable), true)
                                .show();
                        if(isFirstNoticeNetworkDisable) {
                            showToast(getResources().getString(R.string.network_disable));
                            isFirstNoticeNetworkDisable = false;
                        }
                    }
                }
            }
    }

    /**
     * Each of the two toasts shows at most once per fragment instance; checkNetworkStatus shares
     * the disconnection flag.
     */
    private boolean isFirstNoticeNetworkDisconnection = true;
    private boolean isFirstNoticeNetworkDisable = true;
    /**
     * Toast only, no state change; called when a banner answer arrives.
     */
    private void checkNetworkStatus() {
        if(NetWorkUtils.getNetWorkType(getActivity()) == 0) {
            if(isFirstNoticeNetworkDisconnection) {
                showToast(getResources().getString(R.string.network_disconnection));
                isFirstNoticeNetworkDisconnection = false;
            }
        }
    }

	/**
	 * Adds one ad strip under a section; it is returned but only the adapter uses it.
	 */
	private View addAdView(MergeAdapter adapter,HFreeListView view,  int label){
        // Without an activity no strip is added and null is returned.
        if(getActivity()==null){
            return null;
        }
		View adView = LayoutInflater.from(getActivity()).inflate(R.layout.ad_view_recommend, view, false);
		View adLinear = adView.findViewById(R.id.ad_linear);
		RatioImageView adImage = (RatioImageView) adView.findViewById(R.id.ad_img);
        AdImageSwitcher ad_switcher = (AdImageSwitcher) adView.findViewById(R.id.ad_switcher);
        ImageView angle =(ImageView) adView.findViewById(R.id.angle);
		// The strip is added before its ad arrives; the callback shows or hides it later.
		getRecommendAdByLabel(adLinear, ad_switcher, label,angle);
		// notifyDataSetChanged lets a list that already shows this adapter pick up the new row.
		adapter.addView(adView);
		adapter.notifyDataSetChanged();
		return adView;
	}

	/**
	 * Fetches the ad list for one subcategory from a second fixed slot and sets the strip's
	 * visibility from the answer.
	 */
	private void getRecommendAdByLabel(final View adLinear,
                                      final AdImageSwitcher img_switcher, int label, final ImageView angle) {
		APIManager.getInstance()
				.getAdListByAdslotid("3042", "" + label, AdListResp.class,
						new ResponseHandlerT<AdListResp>() {

							@Override
							public void onResponse(boolean success, AdListResp result) {
								// A failed request and an unparsed result both hide the strip, its
								// image switcher and its corner marker.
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
                                // The strip is shown only if the list is non-empty and its first
                                // entry has an image URL; the other entries are not checked.
                                if (result.list != null && result.list.size() > 0
                                    && !TextUtils.isEmpty(result.list.get(0).ad_url)) {
                                    adLinear.setVisibility(View.VISIBLE);
                                    img_switcher.setVisibility(View.VISIBLE);
                                    angle.setVisibility(View.VISIBLE);
                                    // The whole list goes to the switcher, so a strip can rotate
                                    // through several ads.
                                    img_switcher.setImageUrls(result.list, 1);
                                } else {
                                    // Empty answers hide all three views, so no blank strip
                                    // remains in the list.
                                    adLinear.setVisibility(View.GONE);
                                    img_switcher.setVisibility(View.GONE);
                                    angle.setVisibility(View.GONE);
                                }

                            }
						});
	}

    /**
     * Loading goes through page_state rather than a dialog.
     */
    protected void showLoadingDialog() {
        page_state.showLoadingView();
    }

    /**
     * Ends the loading view of page_state.
     */
    protected void hideLoadingDialog() {
        page_state.loadingComplete();
    }

    /**
     * Ends loading at once like hideLoadingDialog; showNoData calls it before showing an error
     * state.
     */
    protected void hideLoadingDialogDelayed() {
        page_state.loadingComplete();
    }
}
