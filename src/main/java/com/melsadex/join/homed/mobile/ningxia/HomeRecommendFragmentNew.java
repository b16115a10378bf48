/*
 * Builds the home screen's tabbed pager from the program type tree held in
 * MobileApplication.sApp.root, fetching that tree from the server when it is missing and showing a
 * page-state error view when the fetch fails. The three parallel lists TYPES, TYPEID and CHILDRENS
 * are filled by initData and read by the pager adapter, the tab click handler and the page
 * listener, so the same index always names the same tab in all three. Touch events forwarded from
 * MainActivity hide or show the header of the outer UpHideScrollView, and rank-list names fetched
 * in the background supply a search hint in the tools bar.
 */
package com.melsadex.join.homed.mobile.ningxia;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.util.ArrayMap;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.util.LogUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melsadex.join.homed.Config;
import com.melsadex.join.homed.entity.RankListResponse;
import com.melsadex.join.homed.entity.TypeListObject;
import com.melsadex.join.homed.helper.NetWorkUtils;
import com.melsadex.join.homed.mobile.ningxia.media.ChannelTypeActivity;
import com.melsadex.join.homed.mobile.ningxia.utils.Utils;
import com.melsadex.join.homed.mobile.ningxia.utils.WasuUtils;
import com.melsadex.join.homed.mobile.ningxia.widget.PageStateLayout;
import com.melsadex.join.homed.mobile.ningxia.widget.ToolsBarView_3;
import com.melsadex.join.homed.mobile.ningxia.widget.UpHideScrollView;
import com.melsadex.join.homed.utils.APIManager;
import com.melsadex.join.homed.utils.ToastUtils;
import com.melsadex.join.homed.widget.GifView;
import com.melsadex.join.homed.widget.UnderLinePageIndicator;
import com.melsadex.join.mobile.application.MobileApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public class HomeRecommendFragmentNew extends BaseFragment {
	//用于判断是哪种原因导致页面异常，服务器返回false，服务器或网络异常，没有数据
	private static final int TYPE_SERVER_RETURN_FALSE=0;
	/**
	 * Values passed to showNetwordDisable; only 0 selects the server-returned-false image, any
	 * other value goes to the network checks.
	 */
	private static final int TYPE_SERVER_EXCEPTION=1;
	private static final int TYPE_NO_DATA=2;
	
	private static final String TAG = HomeRecommendFragmentNew.class.getSimpleName();


	UnderLinePageIndicator mIndicator;
	GifView mLoadingView;
	ViewPager mHomePager;
	List<String> TYPES;
	List<Integer> TYPEID;

	List<TypeListObject.TypeChildren> CHILDRENS = new ArrayList<TypeListObject.TypeChildren>();

	private TypeListObject.TypeChildren mTypeChildren;
	private LinearLayout tab_layout;
	private PageStateLayout page_state;
	ImageView type_sort;

	/**
	 * Set on each ACTION_MOVE in dispathTouchEvent; mIsTitleHide records whether the header is
	 * currently hidden and is toggled only when one of these is true.
	 */
	private boolean isDown = false;
	private boolean isUp = false;
	private boolean mIsTitleHide = false;

	/**
	 * Position of the previous touch event, so each ACTION_MOVE measures only the distance since
	 * the last event, not since ACTION_DOWN.
	 */
	private float lastX = 0, lastY = 0;
	private int touchSlop = 8;
	
	/**
	 * 搜索按钮抽屉
	 */
	ToolsBarView_3 toolsBarView_3;

	/**
	 * 外层滑动View
	 */
	UpHideScrollView scrollView;

	/**
	 * 外层View
	 */
	View wrap_content_layout;
	
	/**
	 * 自定义的滑动监听器

	 * @see{@link MainActivity#registerMyOnTouchListener(...)}

	 * 隐藏和显示顶部栏

	 * @see{@link UpHideScrollView}

	 */
	MainActivity.HomeOnTouchListener myOnTouchListener;


	private MainActivity.MainListener mListener;

	/**
	 * The listener is only handed to the RecommendPageFragment that the adapter creates, so it
	 * must be set before the pager builds position 1.
	 */
	public void setListener(MainActivity.MainListener mListener) {
		this.mListener = mListener;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initListener();
	}


	/**
	 * Needs getActivity() to be a MainActivity; the cast throws otherwise.
	 */
	private void initListener() {
		/**
		 * 注册滑动事件的实现接口 ,如果需要对HomeRecommendFragmentNew滑动的基本事件进行进一步修改则需要实现接口的dispatchTouchEvent方法否则直接调用dispathTouchEvent即可

		 * @see{@link MainActivity#registerMyOnTouchListener(MainActivity.HomeOnTouchListener)}

		 */
		myOnTouchListener = new MainActivity.HomeOnTouchListener() {
            @Override
            public boolean dispatchTouchEvent(MotionEvent ev) {
				return dispathTouchEvent(ev);
            }
        };
		((MainActivity) getActivity()).registerMyOnTouchListener(myOnTouchListener);

	}

	/***
	 * 滑动监听事件，这里用来判断页面顶部是否需要收缩起来

	 */

	private boolean dispathTouchEvent(final MotionEvent event) {
		// intercept stays false on every path, so this method only toggles the header and always
		// returns false.
		boolean intercept = false;
		float currentY;
		float currentX;
		float deltaY = 0;
		float deltaX;
		boolean slideUp;
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastY = event.getY();
				lastX = event.getX();
				break;
			case MotionEvent.ACTION_UP:
				break;
			case MotionEvent.ACTION_MOVE:
				currentY = event.getY();
				currentX = event.getX();

				deltaY = Math.abs(currentY - lastY);
				deltaX = Math.abs(currentX - lastX);
				// True when Y grows, i.e. the finger moves down the screen.
				slideUp = currentY > lastY;

				lastY = currentY;
				lastX = currentX;

				// A move hides the header only when it is mostly vertical (horizontal under the
				// slop, vertical over it), the header is shown and the finger moves up; isDown is
				// the mirror case that shows a hidden header.
				isUp = deltaX < touchSlop && deltaY > touchSlop&& !mIsTitleHide&& !slideUp;
				isDown = deltaX < touchSlop && deltaY > touchSlop&& mIsTitleHide&& slideUp;

				if (isUp) {
					scrollView.hideHeader();
				} else if (isDown) {
					scrollView.showHeader();
				}else {
					break;
				}
				// Reached only after hideHeader or showHeader, keeping the flag in step with the
				// header; moves that match neither case break out above.
				mIsTitleHide = !mIsTitleHide;
				break;
			default:
				break;
		}
		return intercept;
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View home = inflater.inflate(R.layout.fragment_home_recommend1, container, false);
		// May be null when the type tree has not been loaded yet; initData then returns at once
		// and onResume starts getTypeData.
		mTypeChildren = MobileApplication.sApp.root;

		TYPES = new ArrayList<String>();
		TYPEID = new ArrayList<Integer>();
		CHILDRENS = new ArrayList<>();

		// 初始化移动最小值
		touchSlop = (int) (ViewConfiguration.get(getActivity()).getScaledTouchSlop() * 0.90);
		initUI(home);
		initData();
		return home;
	}

	private void initData() {

		// Without the tree there are no tabs, and the pager keeps no adapter.
		if (mTypeChildren==null||mTypeChildren.getChildren()==null) return;;

		// Clears the old tabs before a rebuild, such as after getTypeData succeeds.
		if (TYPES != null && TYPES.size() > 0 && CHILDRENS.size() > 0) {
			TYPES.clear();
			TYPEID.clear();
			CHILDRENS.clear();
		}
		// The root itself becomes the recommend tab with id 0.
		TYPES.add("推荐");
		TYPEID.add(0);
		CHILDRENS.add(mTypeChildren);

		List<TypeListObject.TypeChildren> childList = new ArrayList<TypeListObject.TypeChildren>();
		childList.addAll(mTypeChildren.getChildren());
		// Wasu entries go in at WASU_TYPE_INDEX when the child list is long enough, otherwise they
		// are appended.
		if (childList.size() > WasuUtils.WASU_TYPE_INDEX) {
			childList.addAll(WasuUtils.WASU_TYPE_INDEX, WasuUtils.getInstance().createWasuTypeChild());
		} else {
			childList.addAll(WasuUtils.getInstance().createWasuTypeChild());
		}

		for (TypeListObject.TypeChildren child : childList) {
			// Channel-labelled children are pushed to the front, so the last such child ends at
			// index 0. For example, children A (channel), B, C (dianshang) give TYPES [A, 推荐, B],
			// ignoring the Wasu entries.
			if (child.getLabelPosition() == Config.LABEL_CHANNEL) {
				TYPES.add(0, child.getName());
				TYPEID.add(0, child.getId());
				CHILDRENS.add(0, child);
			}
			// Channel children are already placed and dianshang children get no tab at all.
			if (child.getLabelPosition() == Config.LABEL_CHANNEL ||child.getLabelPosition() == Config.LABEL_DIANSHANG) {
				continue;
			}
			TYPES.add(child.getName());
			TYPEID.add(child.getId());
			CHILDRENS.add(child);
		}

		if (TYPEID.size() > 0) {

			mHomePager.setAdapter(new TypePagerAdapter(getChildFragmentManager()));

			mIndicator.setOnPageChangeListener(mPageChangeListener);
			mIndicator.setViewPager(mHomePager);
			// Index 0 and a tab titled 回看 open ChannelTypeActivity with type 0 or 1 instead of
			// switching pages; any other tab is selected.
			mIndicator.setOnTabClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					UnderLinePageIndicator.TabView tabView = (UnderLinePageIndicator.TabView) v;
					int newSelected = tabView.getIndex();
					if (newSelected == 0) {
						Intent intent = new Intent(getActivity(), ChannelTypeActivity.class);
						intent.putExtra("type", 0);
						startActivity(intent);
						getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
					} else if (!TextUtils.isEmpty(TYPES.get(newSelected)) && TYPES.get(newSelected).equals("回看")) {
						Intent intent = new Intent(getActivity(), ChannelTypeActivity.class);
						intent.putExtra("type", 1);
						startActivity(intent);
					} else {
						mIndicator.setCurrentItem(newSelected);
					}
				}
			});

			// Starts on index 1, which with one channel child at the front is the recommend tab.
			if (TYPEID.size() > 1) {
				mIndicator.setCurrentItem(1);
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		LogUtils.i(TAG, "onResume");
		// The tree is fetched only when the application-wide root is still missing.
		if (MobileApplication.sApp.root == null) {
			getTypeData();
		}
		if(scrollView != null){
			scrollView.showHeader();
			mIsTitleHide = false;
		}
		// Tab 0 and the 回看 tab only launch activities, so resuming on either moves back to index
		// 1.
		if (mHomePager.getCurrentItem() == 0 && TYPES.size() > 1) {
			mIndicator.setCurrentItem(1);
		}
		int cur = mHomePager.getCurrentItem();
		if (TYPES.size() > cur && !TextUtils.isEmpty(TYPES.get(cur)) && TYPES.get(cur).equals("回看") && TYPES.size() > 1) {
			mIndicator.setCurrentItem(1);
		}
		// When the current tab is a Wasu child, selection returns to the last index recorded by
		// the page listener.
		if (CHILDRENS.size() > mHomePager.getCurrentItem()
				&& WasuUtils.getInstance().isWasuChild(CHILDRENS.get(mHomePager.getCurrentItem()).getLabelPosition())) {
			mIndicator.setCurrentItem(lastPagerIndex);
		}
		setSearchHintText();

		// getRankData clears the list before requesting, so the hint stays unchanged until the
		// response arrives.
		if(ranklists == null || ranklists.size() <=0){
			getRankData();
		}
	}

	/**
	 * Updated on every page selection and used by onResume to leave a Wasu tab.
	 */
	private int lastPagerIndex = 0;
	ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {

		// Paging onto index 0 or the 回看 tab starts ChannelTypeActivity just like a tab click;
		// every branch records the position.
		@Override
		public void onPageSelected(int position) {
			/**
			 * 点击电视汇，进入电视汇界面
			 */
			if (position == 0) {
				Intent intent = new Intent(getActivity(), ChannelTypeActivity.class);
				intent.putExtra("type", 0);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
				lastPagerIndex = position;
			} else if (!TextUtils.isEmpty(TYPES.get(position)) && TYPES.get(position).equals("回看")) {
				Intent intent = new Intent(getActivity(), ChannelTypeActivity.class);
				intent.putExtra("type", 1);
				startActivity(intent);
				lastPagerIndex = position;
			} else {
				setSearchHintText();
				lastPagerIndex = position;
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			// Refreshes the hint as soon as a swipe starts settling, before onPageSelected fires.
			if (state == ViewPager.SCROLL_STATE_SETTLING) {
				setSearchHintText();
			}
		}
	};

	private void initUI(View v) {
		mIndicator = (UnderLinePageIndicator) v.findViewById(R.id.home_indicator);
		type_sort = (ImageView) v.findViewById(R.id.all_type);
		type_sort.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), TypeSortActivity.class);
				startActivity(intent);
			}
		});
		mHomePager = (ViewPager) v.findViewById(R.id.home_pager);
		// Set again in initData after setViewPager.
		mIndicator.setOnPageChangeListener(mPageChangeListener);
		mLoadingView = (GifView) v.findViewById(R.id.loadingview);
		tab_layout = (LinearLayout) v.findViewById(R.id.tab_layout);
		page_state = (PageStateLayout) v.findViewById(R.id.page_state);
		// Retry from the error view hides it first and then requests the type tree again.
		page_state.setRefreshListener(new PageStateLayout.RefreshListener() {
			@Override
			public void onRefresh() {
				hideNetwordDisable();
				// 请求类型列表
				getTypeData();
			}
		});

		toolsBarView_3 = (ToolsBarView_3) v.findViewById(R.id.tools_bar);
		wrap_content_layout = v.findViewById(R.id.wrap_content_layout);
		scrollView = (UpHideScrollView) v.findViewById(R.id.upHideScrollView);
		// Rank data is requested once the views exist, so setSearchHintText has a toolsBarView_3
		// to fill.
		getRankData();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}

	private void getTypeData() {
		// The loading view is ended in each branch below that handles a response.
		page_state.showLoadingView();
		APIManager.getInstance().getProgramTypeList("0", JSONApiHelper.CallbackType.NoCache, new JSONApiHelper.StringResponseListener() {

			@Override
			public void onResponse(String content) {
				if (content != null) {
					GsonBuilder gsonBuilder = new GsonBuilder();
					Gson gson = gsonBuilder.create();
					// ret "0" marks success; the first entry of type_list becomes the new root, is
					// stored application-wide and rebuilds the tabs.
					TypeListObject typeTree = gson.fromJson(content, TypeListObject.class);

					if (typeTree != null && "0".equals(typeTree.getRet())) {
						if (typeTree != null && typeTree.getType_list() != null && typeTree.getType_list().size() > 0) {
							TypeListObject.TypeChildren root = typeTree.getType_list().get(0);
							MobileApplication.setTypeData(root);
							mTypeChildren = root;
							page_state.loadingComplete();
							initData();
							hideNetwordDisable();
						}
					} else {
						// Any other ret shows the server-returned-false view.
						page_state.loadingComplete();
						showNetwordDisable(TYPE_SERVER_RETURN_FALSE);//服务器返回false
					}

				} else {
					// A null response goes through the network checks, as any non-zero type does.
					page_state.loadingComplete();
					showNetwordDisable(TYPE_NO_DATA);//没有数据
				}
			}
		});
	}

	/**
	 * Hides the tabs and pager and picks one of four error views: server returned false, no
	 * network, network up but the server unreachable while Utils.checkInternet succeeds, or a
	 * network that fails that check.
	 */
	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	private void showNetwordDisable(int type) {
		tab_layout.setVisibility(View.GONE);
		mHomePager.setVisibility(View.GONE);
		page_state.loadingComplete();
		if (type==0) {
			page_state.setResources(R.drawable.image_server_return_false,
					getResources().getString(R.string.server_retrun_false), true).show();
		} else {
			// 检查网络，无网络
			if (NetWorkUtils.getNetWorkType(getActivity()) == 0) {
				page_state.setResources(R.drawable.image_network_not_connection,
						getResources().getString(R.string.network_disconnection), true).show();
				// Each toast shows at most once per fragment instance; the two last branches share
				// isFirstNoticeNetworkDisable, so only the first of them to run shows a toast.
				if (isFirstNoticeNetworkDisconnection) {
					ToastUtils.toastShow(17, getActivity(), getResources().getString(R.string.network_disconnection));
					isFirstNoticeNetworkDisconnection = false;
				}
			} else {// 网络连接正常，尝试判断是否与homed服务器通信不畅
				if (Utils.checkInternet()) {// homed请求相应超时，但是互联网连接正常
					LogUtils.d(TAG, "connect baidu.com success,but unable connect homed server");
					page_state.setResources(R.drawable.image_service_exception,
							getResources().getString(R.string.service_exception), true).show();
					if (isFirstNoticeNetworkDisable) {
						ToastUtils.toastShow(17, getActivity(), getResources().getString(R.string.service_exception));
						isFirstNoticeNetworkDisable = false;
					}
				} else {
					page_state
							.setResources(R.drawable.image_network_disable,
									getResources().getString(R.string.network_disable), true)
							.show();
					if (isFirstNoticeNetworkDisable) {
						ToastUtils.toastShow(17, getActivity(), getResources().getString(R.string.network_disable));
						isFirstNoticeNetworkDisable = false;
					}
				}
			}
		}
	}

	/** 记录第一次提示网络不存在 **/
	private boolean isFirstNoticeNetworkDisconnection = true;
	/** 记录第一次提示网络异常 **/
	private boolean isFirstNoticeNetworkDisable = true;

	/**
	 * Undoes showNetwordDisable by showing the tabs and pager and removing the page-state view.
	 */
	private void hideNetwordDisable() {
		tab_layout.setVisibility(View.VISIBLE);
		mHomePager.setVisibility(View.VISIBLE);
		page_state.setVisibility(View.GONE);
	}


	/**
	 * Pages read TYPES, TYPEID and CHILDRENS at call time, so the lists must keep the size of
	 * getCount while the adapter is in use.
	 */
	class TypePagerAdapter extends FragmentStatePagerAdapter {
		/**
		 * Caches one fragment per position keyed by the position as a string, so getItem returns
		 * the same instance on later calls.
		 */
		Map<String, Fragment> fragmentMap;
		FragmentManager fm;

		public TypePagerAdapter(FragmentManager fm) {
			super(fm);
			this.fm = fm;
			fragmentMap = new ArrayMap<String, Fragment>();
		}
		
		@Override
		public CharSequence getPageTitle(int position) {

			return TYPES.get(position);
		}

		@Override
		public int getCount() {

			return TYPES.size();
		}

		@Override
		public Fragment getItem(int position) {

			Fragment fragment = null;
			if (!fragmentMap.containsKey("" + position)) {
				// Position 1 is always the recommend fragment; Wasu-labelled children get a
				// fragment from WasuUtils and the rest a ProgramPageFragment built from the id and
				// name at that index.
				if (position == 1) {
					fragment = new RecommendPageFragment();
					((RecommendPageFragment) fragment).setListener(mListener);
				} else if (WasuUtils.getInstance().isWasuChild(CHILDRENS.get(position).getLabelPosition())) {
					LogUtils.i(TAG, "add wasufragment " + CHILDRENS.get(position).getName());
					fragment = WasuUtils.getInstance().getWasuFragment(CHILDRENS.get(position).getLabelPosition(),
							CHILDRENS.get(position).getName());
				} else {
					fragment = ProgramPageFragment.createFragment(TYPEID.get(position), TYPES.get(position));
				}
				fragmentMap.put("" + position, fragment);
			} else {
				fragment = fragmentMap.get("" + position);
			}
			return fragment;
		}
		
		@Override
		public Fragment instantiateItem(ViewGroup container, int position) {
			// Shows the fragment that destroyItem may have hidden; commitAllowingStateLoss lets
			// this commit run even after state has been saved.
			Fragment f = (Fragment) super.instantiateItem(container, position);
			fm.beginTransaction().show(f).commitAllowingStateLoss();
			return f;
		}

		/**
		 * super is not called, so the fragment is only hidden and stays in the FragmentManager and
		 * in fragmentMap.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {

			fm.beginTransaction().hide(fragmentMap.get("" + position)).commitAllowingStateLoss();
		}
	}

	/**
	 * 排行榜数据，用于随机选取搜索提示关键词
	 */
	List<RankListResponse.RankListItem> ranklists = new ArrayList<RankListResponse.RankListItem>();
	/**
	 * Picks a pseudo-random rank name from the clock: at a time ending in 12345 ms with 20 names,
	 * index is 12345 % 20 = 5.
	 */
	private void setSearchHintText() {
		if(toolsBarView_3 == null){
			return;
		}
		if(ranklists == null || ranklists.size() <=0){
			return;
		}
		long currentTime = System.currentTimeMillis();
		int index = (int) (currentTime % ranklists.size());
		toolsBarView_3.setSearchHintText(ranklists.get(index).name);
	}

	private void getRankData(){
		// Clearing first means a failed or empty response leaves no hints.
		if(ranklists != null && ranklists.size() >0){
			ranklists.clear();
		}
		APIManager.getInstance().getRankList("1100", "0", "2", "20", "0", "246x138", "2", new JSONApiHelper.StringResponseListener() {

			@Override
			public void onResponse(String content) {
				if (null != content) {
					Gson gson = new Gson();
					RankListResponse rankListResponse = gson.fromJson(content, RankListResponse.class);
					// The list is replaced only when the response has entries.
					if (rankListResponse.list != null && rankListResponse.list.size() > 0) {
						if(ranklists != null && ranklists.size() > 0){
							ranklists.clear();
						}
						ranklists.addAll(rankListResponse.list);
					}
				}
			}
		});
	}
}
