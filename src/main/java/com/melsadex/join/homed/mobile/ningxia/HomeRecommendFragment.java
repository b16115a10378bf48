/*
 * Builds the recommendation home screen: a tab strip whose first page holds a pull-to-refresh list
 * built from one MergeAdapter, while the other tabs open separate activities. Loading runs as a
 * callback chain: instantiating the first page calls getTopData, its reply calls
 * getTopAdByAdslotid, and that reply calls showData. showData builds the carousel, the
 * watch-history strip and one section per category of the application's type tree, then calls
 * getHistory. Each category section fires its own recommendation request and pages through later
 * results using its TypeItem's currentShowIndex. A Handler advances the top carousel every ten
 * seconds while isrunning is true, and the lifecycle callbacks start and stop that loop.
 */
package com.melsadex.join.homed.mobile.ningxia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.net.cache.JSONApiHelper.StringResponseListener;
import cn.melsadex.android.net.http.RequestParams;
import cn.melsadex.android.net.imgcache.BaseImageFetchTask;
import cn.melsadex.android.net.imgcache.ImageFetchTask;
import cn.melsadex.android.net.imgcache.ImageFetcher;
import cn.melsadex.android.net.imgcache.SharedImageFetcher;
import cn.melsadex.android.otto.OttoUtils;
import cn.melsadex.android.widget.ArrayAdapter;
import cn.melsadex.android.widget.BucketListAdapter;
import cn.melsadex.android.widget.MergeAdapter;

import com.google.gson.Gson;
import com.melsadex.join.homed.utils.GsonUtils;
import com.google.gson.GsonBuilder;
import com.melsadex.join.homed.Config;
import com.melsadex.join.homed.database.DataViewInfo;
import com.melsadex.join.homed.database.dbHelper;
import com.melsadex.join.homed.entity.AdListResp;
import com.melsadex.join.homed.entity.EventDetail;
import com.melsadex.join.homed.entity.HistoryListObject;
import com.melsadex.join.homed.entity.HistoryListObject.HistoryListItem;
import com.melsadex.join.homed.entity.ProgramListObject;
import com.melsadex.join.homed.entity.ProgramListObject.ProgramListItem;
import com.melsadex.join.homed.entity.RecommendData;
import com.melsadex.join.homed.entity.RecommendData.RecommendInfo;
import com.melsadex.join.homed.entity.RecommendData1;
import com.melsadex.join.homed.entity.TypeListObject;
import com.melsadex.join.homed.entity.TypeListObject.TypeChildren;
import com.melsadex.join.homed.entity.VideoDetail;
import com.melsadex.join.homed.helper.TimeHelper;
import com.melsadex.join.homed.mobile.ningxia.font.Icon;
import com.melsadex.join.homed.mobile.ningxia.media.ChannelListFragment;
import com.melsadex.join.homed.mobile.ningxia.media.ChannelTypeActivity;
import com.melsadex.join.homed.mobile.ningxia.media.ProgramActivity;
import com.melsadex.join.homed.mobile.ningxia.media.SubjectInfoActivity;
import com.melsadex.mobile.music.MusicPlayerManager;
import com.melsadex.join.homed.mobile.ningxia.utils.APIManager;
import com.melsadex.join.homed.mobile.ningxia.utils.IconUtils;
import com.melsadex.join.homed.mobile.ningxia.utils.LinkTypeUtils;
import com.melsadex.join.homed.mobile.ningxia.widget.AdImageSwitcher;
import com.melsadex.join.homed.mobile.ningxia.widget.CirclePageIndicator;
import com.melsadex.join.homed.mobile.ningxia.widget.HFreeListView;
import com.melsadex.join.homed.mobile.ningxia.widget.LoopPagerAdapter;
import com.melsadex.join.homed.mobile.ningxia.widget.MP3player.MusicPlayObject;
import com.melsadex.join.homed.mobile.ningxia.widget.RatioImageView;
import com.melsadex.join.homed.mobile.ningxia.widget.TabPageIndicator;
import com.melsadex.join.mobile.application.MobileApplication;
import com.melsadex.join.protocol.a7.ServiceHelper;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHTFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

public class HomeRecommendFragment extends BaseFragment {
	public final String TAG = HomeRecommendFragment.class.getSimpleName();
	/**
	 * Carousel entries: at most six recommendations kept by getTopData, followed by any ads
	 * appended in getTopAdByAdslotid. PAdapter receives this list when showData builds it, and its
	 * click handler builds music playlists from it.
	 */
	List<RecommendData.RecommendInfo> topList = null;
	/**
	 * Merged adapter behind the first page's list. Null means the list must be rebuilt: onResume,
	 * getTypeData and pull-to-refresh set it to null so the next showData starts over instead of
	 * only refreshing.
	 */
	MergeAdapter mAdapter;
	/**
	 * Receives each page of news rows that getNews fetches, replacing the previous rows.
	 */
	NewsAdapter hotAdapter;
	/**
	 * Pull-to-refresh container of the first tab page, assigned in
	 * TypePagerAdapter.instantiateItem; showData later hands it the carousel pager.
	 */
	PtrHTFrameLayout ptrHomedFrameLayout;
	/**
	 * Horizontal watch-history strip created by showData and then filled or hidden by getHistory,
	 * so getHistory must run after showData has built it.
	 */
	ViewPager historyPager;
	/**
	 * Auto-advanced by mHandler and restarted by pagelistener on every page change.
	 */
	private ViewPager pager;// 海报轮播
	/**
	 * Interval in milliseconds between automatic carousel advances, used for every delayed message
	 * 0 posted on mHandler.
	 */
	private final int POSTER_UPDATE_TIME = 10 * 1000;
	/**
	 * Gate for the carousel timer: while false, handleMessage stops re-posting message 0, so the
	 * loop ends after at most one more tick.
	 */
	private boolean isrunning = true;
	private PAdapter padapter;
	/**
	 * Root of the category tree this fragment last built its tabs and sections from; its id is
	 * compared with the application's root to detect that the tree was replaced.
	 */
	private TypeListObject.TypeChildren mTypeChildren;
	ViewPager mHomePager;
	TabPageIndicator mIndicator;
	/**
	 * Tab titles; entry i pairs with TYPEID entry i, and entry 0 is always the fixed recommend tab
	 * whose id is 0.
	 */
	List<String> TYPES;
	List<Integer> TYPEID;
	/**
	 * One TypeItem per category section, in the order showData adds them; a section header created
	 * with index k pages mTypeList.get(k).
	 */
	List<TypeItem> mTypeList;
	public static String[] COLORS = new String[] {"#FBA405","#58B2D4","#F28300","#E7507B"};
	TextView type_sort;
	/**
	 * The lists are created before initUI and initData because initData appends to them, and
	 * initUI runs before initData because initData wires up the pager and indicator that initUI
	 * looks up. The bus registration made here is undone in onDestroy.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		System.out.println("onCreateView");
		View root = inflater.inflate(R.layout.fragment_home_recommend, container, false);
		// May still be null at this point, in which case initData returns at once and onResume
		// fetches the tree through getTypeData.
		mTypeChildren = MobileApplication.sApp.root;
		TYPES = new ArrayList<String>();
		TYPEID = new ArrayList<Integer>();
		initUI(root);
		initData();
		OttoUtils.getBus().register(this);
		return root;
	}

	/**
	 * Rebuilds tab titles and ids from mTypeChildren and installs a fresh TypePagerAdapter, which
	 * in turn restarts loading of the first page. With no tree or no children it does nothing and
	 * the tabs stay as they were.
	 */
	private void initData() {
		if(mTypeChildren == null || mTypeChildren.getChildren()==null) return;
		// Clearing before refilling keeps repeated calls from onResume or getTypeData from
		// duplicating tabs.
		if(TYPES != null && TYPES.size()>0){
			TYPES.clear();
			TYPEID.clear();
		}
		// The fixed first tab is always prepended with id 0, so a tree with three children yields
		// four tabs.
		TYPES.add("推荐");
		TYPEID.add(0);
		for(int i=0;i<mTypeChildren.getChildren().size();i++){
			TypeChildren temp = mTypeChildren.getChildren().get(i);
			TYPES.add(temp.getName());
			TYPEID.add(temp.getId());
		}
		// TYPEID holds at least the fixed first entry by now, so this block always runs.
		if(TYPEID.size() > 0){
			mHomePager.setAdapter(new TypePagerAdapter());
			mIndicator.setOnPageChangeListener(mPageChangeListener);
			mIndicator.setViewPager(mHomePager);
			// Tab clicks route by index: tab 0 stays on this page, tab 1 opens the channel type
			// screen, and any later tab opens the program list for that tab's category, e.g. a
			// click on index 3 passes TYPEID.get(3) as label.
			mIndicator.setOnTabClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					TabPageIndicator.TabView temp = (TabPageIndicator.TabView)v;
					if(temp.getIndex() != 0){
						if(temp.getIndex() == 1){
							Intent intent = new Intent(getActivity(),ChannelTypeActivity.class);
							intent.putExtra("type", 0);
							startActivity(intent);
						}else{
							Intent intent = new Intent(getActivity(),ProgramActivity.class);
							intent.putExtra("type",0);
							intent.putExtra("label",TYPEID.get(temp.getIndex()));
							startActivity(intent);
						}
					}
				}
			});
		}
	}

	/**
	 * Selecting any page other than the first opens the channel type screen, because
	 * TypePagerAdapter builds content only for position 0.
	 */
	OnPageChangeListener mPageChangeListener = new OnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			if(position != 0){
				Intent intent = new Intent(getActivity(),ChannelTypeActivity.class);
				intent.putExtra("type", 0);
				startActivity(intent);
			}
		}
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
		
	};

	/**
	 * Stops the carousel: clearing isrunning keeps a tick already being handled from re-posting,
	 * and removeMessages drops the one still pending.
	 */
	@Override
	public void onPause() {
		isrunning = false;
		if (this.mHandler != null) {
			this.mHandler.removeMessages(0);
		}
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		OttoUtils.getBus().unregister(this);
	}

	/**
	 * Rebuilds the tabs when the application's tree has a different root id or the list adapter
	 * was discarded. When the application tree, its children or the local copy is missing, the
	 * tree is fetched instead. Afterwards the indicator returns to the first tab and the carousel
	 * timer restarts with a full interval.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if(MobileApplication.sApp.root!=null && MobileApplication.sApp.root.getChildren()!=null && mTypeChildren!=null){
			if(mTypeChildren.getId() != MobileApplication.sApp.root.getId() || mAdapter==null){
				mTypeChildren = MobileApplication.sApp.root;
				mAdapter = null;
				initData();
			}
		}else{
			getTypeData();
		}
		//每次重新回来时，都将第一个选定为mIndicator
		if(mIndicator != null && mHomePager.getCurrentItem() != 0) mIndicator.setCurrentItem(0);

		isrunning = true;
		// Removing before posting keeps a single pending tick, so repeated resumes do not make the
		// carousel advance faster.
		if (this.mHandler != null) {
			this.mHandler.removeMessages(0);
			this.mHandler.sendEmptyMessageDelayed(0, POSTER_UPDATE_TIME);
		}
	}
	/**
	 * Mirrors onPause and onResume for show and hide transactions: hiding stops the carousel,
	 * showing restarts it with a fresh ten second delay.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		if (hidden) {
			isrunning = false;
			if (this.mHandler != null) {
				this.mHandler.removeMessages(0);
			}
		} else {
			isrunning = true;
			if (this.mHandler != null) {
				this.mHandler.removeMessages(0);
				this.mHandler.sendEmptyMessageDelayed(0, POSTER_UPDATE_TIME);
			}
		}
		super.onHiddenChanged(hidden);
	}

	/**
	 * Finds the tab indicator and content pager used by initData, and makes the sort icon open
	 * TypeSortActivity.
	 */
	private void initUI(View v) {
		mIndicator = (TabPageIndicator)v.findViewById(R.id.home_indicator);
		type_sort = (TextView)v.findViewById(R.id.all_type);
		Icon.applyTypeface(type_sort);
        type_sort.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),TypeSortActivity.class);
				startActivity(intent);
			}
		});

		mHomePager = (ViewPager)v.findViewById(R.id.home_pager);
	}
	
	/**
	 * Opens the screen for a tapped big poster, routed by the RecommendInfo stored in the view's
	 * tag: types 4 and 2 go to VideoView_Movie, 1 to VideoView_TV, 5 to the music player, 9 to
	 * MonitorPlayActivity and 21 to SubjectInfoActivity, while 7 only shows a tip. Any other type
	 * does nothing.
	 */
	private void onRecommendOnClick(View v, MyAdapter myAdapter) {
		RecommendInfo data = (RecommendInfo) v.getTag();
		if (data.getType() == 4) {
			Intent intent = new Intent(getActivity(), VideoView_Movie.class);
			intent.putExtra("series_id", data.getSeries_id());
			intent.putExtra("type", 3);
			intent.putExtra("action_param", 10);
			startActivity(intent);
		} else if (data.getType() == 1) {
			Intent i = new Intent(getActivity(), VideoView_TV.class);
			i.putExtra("channelid", data.getId());
			i.putExtra("type", 1);
			i.putExtra("action_param", 10);
			// Reads the first label's top label id, so a channel item reaching this branch needs a
			// non-empty label list.
			i.putExtra("label",	data.getLabel_list().get(0).getToplabel().getId());
			startActivity(i);
		} else if (data.getType() == 2) {
			Intent intent = new Intent(getActivity(), VideoView_Movie.class);
			intent.putExtra("type", 98);
			intent.putExtra("series_id", data.getSeries_id());
			// vodid is added only when the item's id differs from its series id, so the player
			// gets both the series and the specific item.
			if (!data.getSeries_id().equals(data.getId())) {
				intent.putExtra("vodid", data.getId());
			}
			intent.putExtra("action_param", 10);
			startActivity(intent);
		} else if (data.getType() == 5) {
			// Without login a tip is shown and no playlist is built.
			if(Config.islogin<0){
				showTip("登录之后才能播放，请先登录！");
			}else{
				List<MusicPlayObject.MusicPlayItem> musicLists = new ArrayList<MusicPlayObject.MusicPlayItem>();
				// With no list adapter (grid sections) the playlist holds only the tapped track;
				// otherwise it holds every type 5 item of that adapter in list order.
				if(myAdapter==null){
					MusicPlayObject.MusicPlayItem item = new MusicPlayObject.MusicPlayItem(data);
					musicLists.add(item);
				}else{
					for(int i=0;i<myAdapter.getCount();i++){
						List<RecommendData.RecommendInfo> infos = myAdapter.getItems();
						musicLists.clear();
						for(RecommendData.RecommendInfo info:infos){
							if(info.getType()==5){
								MusicPlayObject.MusicPlayItem item = new MusicPlayObject.MusicPlayItem(info);
								musicLists.add(item);
							}
						}
					}
				}
				MusicPlayerManager.getInstance().setMusicList(musicLists);
				Intent intent = new Intent(getActivity(), MusicPlayerActivity.class);
				intent.putExtra("musicid", data.getId());
				startActivity(intent);
			}
		} else if(data.getType() == 9){
			Intent intent = new Intent(getActivity(),MonitorPlayActivity.class);
			intent.putExtra("channelid", data.getId());
			startActivity(intent);
		}else if(data.getType() == 7){
			showTip("专辑正在开发中，请在后续版本中体验");
		}else if(data.getType() == 21){
			Intent intent = new Intent(getActivity(), SubjectInfoActivity.class);
			intent.putExtra("id", data.getId());
			startActivity(intent);
		}
	}

	/**
	 * Percentage of the first program entry that has elapsed: 100 * (now - start) / (end - start),
	 * truncated to int. With start 1000, end 4600 and now 2800 the result is 100 * 1800 / 3600 =
	 * 50. A null or empty entry list or a zero-length span gives 0, and a current time outside the
	 * span gives a value below 0 or above 100.
	 */
	private int getProgress(RecommendInfo item) {
		long duration = 0;
		int progress = 0;
		if (item.getPfInfoList() == null
				|| item.getPfInfoList().size() == 0) {
			return progress;
		}
		// Start and end times arrive as strings; Long.parseLong throws NumberFormatException if
		// either is not a whole number.
		duration = Long.parseLong(item.getPfInfoList().get(0).getEnd_time())
				- Long.parseLong(item.getPfInfoList().get(0).getStart_time());

		if (duration == 0)
			return progress;
		// Multiplying by 100 before dividing keeps whole percents; dividing first would truncate
		// every in-progress value to 0.
		progress = (int) (100
				* (TimeHelper.getUTCtime() - Long.parseLong(item
						.getPfInfoList().get(0).getStart_time())) / duration);

		return progress;
	}

	/**
	 * Splits a score string at its first dot and styles each side: "8.5" gets text_style_1 on "8"
	 * and text_style_2 on ".5". Text without a dot is left unchanged.
	 */
	public void formatScoreString(TextView tv) {
		String text = tv.getText().toString();
		int i = text.indexOf('.');
		if (i != -1) {
			SpannableString styledText = new SpannableString(text);
			styledText.setSpan(new TextAppearanceSpan(getActivity(), R.style.text_style_1), 0, i,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			styledText.setSpan(new TextAppearanceSpan(getActivity(), R.style.text_style_2), i, text.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			tv.setText(styledText, TextView.BufferType.SPANNABLE);
		}
	}

	/**
	 * Builds the merged list in a fixed order, then attaches it: carousel, history header, history
	 * strip, and for each category a header, a hidden big poster, a grid or two-column list and an
	 * ad block. It rebuilds only when mAdapter is null or ChargeChange reports a new tree;
	 * otherwise it just refreshes. History is reloaded on both paths, but not when the tree is
	 * missing.
	 */
	private void showData(HFreeListView mListView) {
		boolean ischange = ChargeChange();
		Log.i(TAG,"ischange : "+ischange);
		if (mAdapter == null || ischange) {
			mAdapter = new MergeAdapter();
			View pView = LayoutInflater.from(MobileApplication.sApp).inflate(R.layout.home_viewpager_with_circle_indicator,mListView, false);
			pager = (ViewPager) pView.findViewById(R.id.pager);
			// The carousel adapter is given topList as it stands when the ad reply arrives.
			padapter = new PAdapter(topList);
			pager.setAdapter(padapter);
			pager.setOnPageChangeListener(pagelistener);
			CirclePageIndicator indicator = (CirclePageIndicator) pView.findViewById(R.id.indicator);
			indicator.setViewPager(pager);
			mAdapter.addView(pView);
			ptrHomedFrameLayout.setViewPager(pager);

			// The history header passes label 0, which hides its change button and makes its more
			// button open the history list; its index -2 refers to no TypeItem.
			addHeader(mListView,"继续观看", mAdapter,0,-2);

			View hView = LayoutInflater.from(MobileApplication.sApp).inflate(R.layout.home_viewpager_with_circle_indicator,mListView, false);
			historyPager = (ViewPager)hView.findViewById(R.id.pager);
			// The history strip reuses the carousel layout but with its height fixed to 120 dp and
			// its dot indicator hidden.
			LayoutParams params = historyPager.getLayoutParams();
			params.height = (int)Config.dp2px(120);
			historyPager.setLayoutParams(params);
			CirclePageIndicator indicatort = (CirclePageIndicator) hView.findViewById(R.id.indicator);
			indicatort.setVisibility(View.GONE);
			mAdapter.addView(hView);

			if(MobileApplication.sApp.root!=null && MobileApplication.sApp.root.getChildren()!=null && MobileApplication.sApp.root.getChildren().size()>0){
				// changeMoreIndex rises in step with mTypeList.add, so header index k and
				// mTypeList entry k describe the same category; both must keep this order.
				int i =0;
				int changeMoreIndex = 0;
				int size = MobileApplication.sApp.root.getChildren().size();
				mTypeChildren = MobileApplication.sApp.root;
				// A fresh list on every rebuild, so header indexes from an older list never point
				// into the new one.
				mTypeList = new ArrayList<TypeItem>();//要保存一份
				for(i=0;i<size;i++){
					TypeChildren temp = MobileApplication.sApp.root.getChildren().get(i);
					addHeader(mListView,temp.getName(),mAdapter,temp.getId(),changeMoreIndex++);
					//把大海报创建出来
					View bigPoster = LayoutInflater.from(MobileApplication.sApp).inflate(R.layout.grid_item_recommend_big, mListView, false);
					((RatioImageView)bigPoster.findViewById(R.id.img)).setVisibility(View.GONE);
					// The big poster stays hidden until updateBigPoster gets data, so a category
					// with no results shows no empty poster.
					bigPoster.setVisibility(View.GONE);
					//先把大海报和数据添加进去
					if(temp.getLabelPosition() != Config.LABEL_CHANNEL
							&& temp.getLabelPosition() != Config.LABEL_LOOKBACK) mAdapter.addView(bigPoster);
					// VOD, series and LABEL_DIANSHI categories use a vertical-poster GridView with
					// MyAdapter2 and ask for 10 items; all others use MyAdapter and ask for 7.
					// addHeader's change button repeats this split, and the paging arithmetic
					// needs both to use the same count.
					if(temp.getLabelPosition() == Config.LABEL_VOD
							|| temp.getLabelPosition() == Config.LABEL_SERIES
							|| temp.getLabelPosition() == MobileApplication.LABEL_DIANSHI){
						View gView = LayoutInflater.from(MobileApplication.sApp).inflate(R.layout.grid_recommend_vertical, mListView, false);
						GridView gridView = (GridView)gView.findViewById(R.id.gridview);
						MyAdapter2 tempAdapter = new MyAdapter2(new ArrayList<RecommendData.RecommendInfo>(),temp.getName());
						gridView.setAdapter(tempAdapter);
						mAdapter.addView(gView);
						mAdapter.notifyDataSetChanged();
						// The TypeItem starts at currentShowIndex 1, so the first change press
						// fetches the second page.
						mTypeList.add(new TypeItem(temp.getId(),null,tempAdapter,null, 1,temp.getName(),temp,bigPoster));
						//这里只是为了获取数据
						getRecommend(mTypeList.get(mTypeList.size()-1),true,10);
					}else{
						MyAdapter myAdapter = new MyAdapter(getActivity(), new ArrayList<RecommendData.RecommendInfo>(), temp.getName());
						mAdapter.addAdapter(myAdapter);
						//让adapter刷新一下
						mAdapter.notifyDataSetChanged();
						mTypeList.add(new TypeItem(temp.getId(),myAdapter,null,null, 1,temp.getName(),temp,bigPoster));
						//这里只是为了获取数据
						getRecommend(mTypeList.get(mTypeList.size()-1),true,7);
					}
					// Every category except channels gets an ad block after its tiles.
					if(temp.getLabelPosition() != Config.LABEL_CHANNEL){
						addAdView(mListView, mAdapter,temp.getId());
					}
				}
				// The adapter is attached only after every section has been appended.
				mListView.setAdapter(mAdapter);
			}else{
				// No category tree yet: fetch it and stop, so neither the list nor history is
				// loaded on this path.
				getTypeData();
				return;
			}
		} else {
			mAdapter.notifyDataSetChanged();
		}
		getHistory();
	}



	/**
	 * Fetches the category tree for label 0 and uses the first entry as root. It stores that root
	 * in the application, drops mAdapter and reruns initData, which installs a new tab pager and
	 * so rebuilds the first page. A null reply or empty list leaves everything unchanged.
	 */
	private void getTypeData() {
		String url = Config.SERVER_SLAVE+"homed/programtype/get_list";
		RequestParams params = new RequestParams();
		params.put("label","0");
		params.put("accesstoken",Config.access_token);
		JSONApiHelper.callJSONAPI(getActivity(),JSONApiHelper.CallbackType.ForceUpdate,url,params,new JSONApiHelper.StringResponseListener() {
			@Override
			public void onResponse(String content) {
				if(content != null){
					Gson gson = new GsonBuilder().create();
					TypeListObject typeTree = gson.fromJson(content,TypeListObject.class);
					if(typeTree != null && typeTree.getType_list() != null && typeTree.getType_list().size()>0){
						TypeListObject.TypeChildren root = typeTree.getType_list().get(0);
                        MobileApplication.setTypeData(root);
						mTypeChildren = root;
                        mAdapter = null;
						initData();
					}
				}
			}
		});
	}

	/**
	 * Reports whether the application's root id differs from the one last used here. When the
	 * application tree is missing or has no children it starts getTypeData and returns false; a
	 * null local copy also counts as unchanged.
	 */
	private boolean ChargeChange(){
		boolean z=false;
		if(MobileApplication.sApp.root!=null && MobileApplication.sApp.root.getChildren()!=null && MobileApplication.sApp.root.getChildren().size()>0){
			TypeChildren type = MobileApplication.sApp.root;
			if(mTypeChildren!=null && type.getId()!=mTypeChildren.getId()) z = true;
		}else{
			getTypeData();
		}
		return z;
	}

	/**
	 * Appends ads from slot 3041 to topList as carousel entries, then always calls showData,
	 * whether the request failed or returned nothing, so the list is built either way.
	 */
	private void getTopAdByAdslotid(final HFreeListView mListView) {
		APIManager.getInstance().getAdListByAdslotid("3041", null, AdListResp.class, new ServiceHelper.ResponseHandlerT<AdListResp>() {

			@Override
			public void onResponse(boolean success, AdListResp resp) {
				AdListResp result = resp;
				if (result != null && result.list != null && result.list.size() > 0 ) {
					for (int i = 0; i < result.list.size(); i++) {
						// Each ad is marked by id "0" and a fixed name, which PAdapter checks to
						// tell ads from content. Its tag carries the image url, its source the
						// click target and its type the ad's link type, with empty strings for
						// missing urls.
						RecommendData.RecommendInfo adItem = new RecommendData.RecommendInfo();
						adItem.setId("0");
						adItem.setName("推广");
						if (!TextUtils.isEmpty(result.list.get(i).ad_url)) {
							adItem.setTag(result.list.get(i).ad_url);
						} else {
							adItem.setTag("");
						}

						if (!TextUtils.isEmpty(result.list.get(i).url)) {
							adItem.setSource(result.list.get(i).url);
						} else {
							adItem.setSource("");
						}
						adItem.setType(result.list.get(i).link_type);
						System.out.println("big imageurl:"+result.list.get(i).ad_url);
						// Ads are dropped when getTopData has not set topList.
						if (topList!=null) {
							topList.add(adItem);
						}
					}
				}
				showData(mListView);
			}
		});
	}

	/**
	 * Requests up to 10 content recommendations for the carousel, keeps the first six and
	 * continues the chain with the ad request. A null reply ends the chain there, so showData is
	 * not reached.
	 */
	private void getTopData(final HFreeListView hListView) {
		String url = Config.SERVER_SLAVE + "recommend/get_content_recommend";
		RequestParams params = new RequestParams();
		params.put("num", "10");
		params.put("sdsize", Config.TOP_POSTER_SIZE);
		params.put("hdsize", Config.TOP_POSTER_SIZE);
		params.put("vodsize", Config.TOP_POSTER_SIZE);
		params.put("chnlsize", Config.CHANNEL_POSTER_SIZE + "|" + "246x138");
		params.put("appsize", Config.TOP_POSTER_SIZE);
		params.put("musicsize", Config.TOP_POSTER_SIZE);
		params.put("accesstoken", Config.access_token);
		params.put("datatype", "2");
		JSONApiHelper.callJSONAPI(MobileApplication.sApp, JSONApiHelper.CallbackType.ForceUpdate, url, params, new StringResponseListener() {

					@Override
					public void onResponse(String content) {
						if (content != null) {
							Gson gson = new GsonBuilder().create();
							RecommendData1 response = gson.fromJson(content, RecommendData1.class);
							int lenght = 0;
							lenght = response.getRecommend_list().size();
							System.out.println("lenght: " + lenght);

							// Keeps at most six entries: a reply of 9 keeps indices 0 to 5.
							// subList returns a view backed by the reply's list, so the ads
							// appended later go into that backing list.
							if (lenght > 6) {
								topList = response.getRecommend_list().subList(0, 6);
							} else {
								topList = response.getRecommend_list();
							}
							// Called only inside this reply, so the carousel never shows a
							// half-filled topList.
							getTopAdByAdslotid(hListView);

						}

					}
				});
	}

	/**
	 * Loads page currentHotIndex of four items for the news label into hotAdapter. The page number
	 * advances only after a non-null list arrives, so a failed call fetches the same page next
	 * time.
	 */
	private void getNews() {
		String server = String.valueOf(Config.SERVER_SLAVE);
		String url = server + "homed/program/get_list";
		RequestParams params = new RequestParams();
		params.put("accesstoken", Config.access_token);
		params.put("pageidx", ""+currentHotIndex);
		params.put("pagenum", "4");
		params.put("label", "" + MobileApplication.getNewId());
		params.put("accesstoken", Config.access_token);
		params.put("sdsize", "246x138");
		params.put("hdsize", "246x138");
		params.put("vodsize", "246x138");
		params.put("chnlsize", Config.CHANNEL_POSTER_SIZE);
		params.put("appsize", "246x138");
		params.put("musicsize", "246x138");

		JSONApiHelper.callJSONAPI(MobileApplication.sApp,
				JSONApiHelper.CallbackType.ForceUpdate, url, params,
				new StringResponseListener() {
					@Override
					public void onResponse(String content) {
						if(content == null) return ;
						Gson gson = new GsonBuilder().create();
						ProgramListObject response = gson.fromJson(content,
								ProgramListObject.class);
						// A reply without a list leaves the rows and page number untouched.
						if (response.getList() == null) return;
						hotAdapter.setItem(response.getList());
						currentHotIndex++;
					}
				});
	}

	/**
	 * 获取栏目推荐接口
	 * @param item
	 * @param isfirst 是否是第一次获取
     * @param num 栏目推荐的数目
     */
	private void getRecommend(TypeItem item,boolean isfirst,int num){
		// Skips items without a category, because getRecommendData reads the category's label
		// position.
		if(item == null || item.getChild() == null) return;
		getRecommendData(item, isfirst, num);
	}

	/**
	 * Variant of getRecommendData that queries by the category's content type instead of its
	 * label. The first LABEL_DIANSHI request asks for 20 extra items, e.g. 30 for a count of 10;
	 * when more than 21 arrive, item 20 becomes the big poster and items 21 onward the tiles.
	 * Other first loads use item 0 and the rest, and later pages are sliced as in
	 * getRecommendData.
	 */
	@SuppressWarnings("unused")
	private void getContentRecommendData(final TypeItem item,final boolean isfirst,int count){
		StringBuilder sb_label = new StringBuilder();
		StringBuilder sb_num = new StringBuilder();
		int num = count;
		if(item.getChild().getLabelPosition() == Config.LABEL_CHANNEL
				|| item.getChild().getLabelPosition() == Config.LABEL_LOOKBACK)
			num = 6;

		if(!isfirst){
			// Later pages request everything from the start: with count 7 and currentShowIndex 2
			// the num parameter is 21, and the callback slices out the wanted page.
			sb_label.append(item.getChild().getProgram_property().getContent_type());
			sb_num.append((item.getCurrentShowIndex() + 1 ) * num);
		}

		String url = Config.SERVER_SLAVE + "recommend/get_content_recommend";
		RequestParams params = new RequestParams();
		if(isfirst){
			params.put("contenttype",item.getChild().getProgram_property().getContent_type()+"");
			if(item.getChild().getLabelPosition() == MobileApplication.LABEL_DIANSHI)
				params.put("num",(num+20)+"");
			else
				params.put("num",num+"");
		}else{
			params.put("contenttype", sb_label+"");
			params.put("num", sb_num+"");
		}
		params.put("sdsize","246x138|"+Config.TOP_POSTER_SIZE+"|"+Config.VERTICAL_POSTER_SIZE);
		params.put("hdsize", "246x138|" + Config.TOP_POSTER_SIZE+"|"+Config.VERTICAL_POSTER_SIZE);
		params.put("vodsize", "246x138|" + Config.TOP_POSTER_SIZE+"|"+Config.VERTICAL_POSTER_SIZE);
		params.put("chnlsize", Config.CHANNEL_POSTER_SIZE + "|" + "246x138" + "|" + Config.TOP_POSTER_SIZE);
		params.put("appsize", "246x138|" + Config.TOP_POSTER_SIZE);
		params.put("musicsize", "246x138|" + Config.TOP_POSTER_SIZE);
		params.put("accesstoken", Config.access_token);

		JSONApiHelper.callJSONAPI(MobileApplication.sApp,
				JSONApiHelper.CallbackType.ForceUpdate, url, params,
				new StringResponseListener() {
					@Override
					public void onResponse(String content) {
						if (content != null) {
							Gson gson = new GsonBuilder().create();
							RecommendData response = gson.fromJson(content,
									RecommendData.class);
							if (response.getRecommendList() != null) {
								if (isfirst) {
									List<RecommendData.RecommendInfo> infoList = response.getListByIndex(0);
									if(infoList.size()>0){
										if(item.getChild().getLabelPosition() == Config.LABEL_CHANNEL
												|| item.getChild().getLabelPosition() == Config.LABEL_LOOKBACK){
											//频道播放设置数据是没有海报的
											item.getAdapter().setItems(infoList);
										}else{
											// More than 21 items are needed so the slice from 21
											// holds at least one tile.
											if(item.getChild().getLabelPosition() == MobileApplication.LABEL_DIANSHI
													&& infoList.size()>21){
												item.updateBigPoster(infoList.get(20));
												if (item.getAdapter() == null) {
													item.getAdapter2().setItems(response.getListByIndex(0).subList(21, infoList.size()));
												}else{
													item.getAdapter().setItems(response.getListByIndex(0).subList(21, infoList.size()));
												}
											}else{//必定要有一个正常的海报数据显示
												item.updateBigPoster(infoList.get(0));
												if (item.getAdapter() == null) {
													item.getAdapter2().setItems(response.getListByIndex(0).subList(1, infoList.size()));
												}else{
													item.getAdapter().setItems(response.getListByIndex(0).subList(1, infoList.size()));
												}
											}
										}
									}
								} else {
									List<RecommendData.RecommendInfo> infoList = response.getListByIndex(0);
									//前面的重新返回回来了

									if(item.getChild().getLabelPosition() == Config.LABEL_CHANNEL
											|| item.getChild().getLabelPosition() == Config.LABEL_LOOKBACK){
										// Channel and lookback pages are six items from
										// currentShowIndex * 6, shown without a big poster.
										int start = item.getCurrentShowIndex()*6;
										int end = Math.min(start+6,infoList.size());

										if(end-start<0){
											Toast.makeText(getActivity(), "没有更多推荐了", Toast.LENGTH_SHORT).show();
											item.resetIndex();
										}else if(end-start<6){
											item.getAdapter().setItems(response.getListByIndex(0).subList(start, end));
											item.resetIndex();
										}else{
											item.getAdapter().setItems(response.getListByIndex(0).subList(start, end));
											item.changeIndex();
										}
									}else{
										int start = item.getCurrentShowIndex()*count+1;
										int end = Math.min(start+count-1,infoList.size());
										Log.i("getRecommendData","CurrentShowIndex="+item.getCurrentShowIndex()+"     start="+start+"  end="+end);
										if (end-start<0) {
											Toast.makeText(getActivity(), "没有更多推荐了", Toast.LENGTH_SHORT).show();
											item.resetIndex();
										}else if (end-start>=0 && end-start<count-1) {
											if (end-start>0) {
												item.updateBigPoster(infoList.get(start-1));
											}
											if (item.getAdapter() == null) {
												item.getAdapter2().setItems(response.getListByIndex(0).subList(start, end));
											}else{
												item.getAdapter().setItems(response.getListByIndex(0).subList(start, end));
											}
											item.resetIndex();
										} else {
											item.updateBigPoster(infoList.get(start-1));
											
											if (item.getAdapter() == null) {
												item.getAdapter2().setItems(response.getListByIndex(0).subList(start, end));
											}else{
												item.getAdapter().setItems(response.getListByIndex(0).subList(start, end));
											}
											item.changeIndex();
										}
									}

								}
							}
						}

					}
				});
	}
	
	/**
	 * Pages a category through the program list API into MyAdapter3, 6 per page for channel and
	 * lookback and otherwise 7 (one big poster plus six tiles). It always asks for page 1 and
	 * grows pagenum to (currentShowIndex + 1) * num, then slices the current page out locally.
	 */
	private void getProgramData(final TypeItem item,final boolean isfirst){
			StringBuilder sb_label = new StringBuilder();
			StringBuilder sb_num = new StringBuilder();
			int num = 7;
            if(item.getChild().getLabelPosition() == Config.LABEL_CHANNEL
                    || item.getChild().getLabelPosition() == Config.LABEL_LOOKBACK)
                num = 6;

			if(!isfirst){
				sb_label.append(item.getLabel());
				sb_num.append((item.getCurrentShowIndex() + 1 ) * num);
			}

			String url = Config.SERVER_SLAVE + "homed/program/get_list";

			RequestParams req = new RequestParams();

			req.put("sdsize", "246x138|"+Config.TOP_POSTER_SIZE);
			req.put("hdsize", "246x138|"+Config.TOP_POSTER_SIZE);
			req.put("vodsize", "246x138|"+Config.TOP_POSTER_SIZE);
			req.put("chnlsize", Config.CHANNEL_POSTER_SIZE + "|" + "246x138" + "|" + Config.TOP_POSTER_SIZE);
			req.put("appsize", "246x138|"+Config.TOP_POSTER_SIZE);
			req.put("musicsize", "246x138|"+Config.TOP_POSTER_SIZE);
			// Always page 1: the callback needs all earlier rows to compute its slice positions.
			req.put("pageidx", "1");
			req.put("accesstoken", Config.access_token);
			if(isfirst){
				req.put("label",item.getLabel()+"");
				req.put("pagenum",num+"");
			}else{
				req.put("label", sb_label+"");
				req.put("pagenum",sb_num+"");
			}
			JSONApiHelper.callJSONAPI(MobileApplication.sApp, JSONApiHelper.CallbackType.ForceUpdate,
					url, req, new StringResponseListener() {
						public void onResponse(String content) {
							if(content != null){
								Gson gson = new GsonBuilder().create();
								ProgramListObject response = gson.fromJson(content, ProgramListObject.class);
								if(response.getList()!=null){
									if (isfirst) {
										List<ProgramListObject.ProgramListItem> infoList = response.getList();
										if(infoList.size()>0){
											if(item.getChild().getLabelPosition() == Config.LABEL_CHANNEL
													|| item.getChild().getLabelPosition() == Config.LABEL_LOOKBACK){
												//频道播放设置数据是没有海报的
												item.getAdapter3().setItems(infoList);
											}else{
												// Program items are converted so the shared poster
												// code can display them.
												item.updateBigPoster(ProgramToRecommend(infoList.get(0)));
												item.getAdapter3().setItems(infoList.subList(1, infoList.size()));
											}
										}
									} else {
										List<ProgramListObject.ProgramListItem> infoList = response.getList();
										//前面的重新返回回来了

										if(item.getChild().getLabelPosition() == Config.LABEL_CHANNEL
												|| item.getChild().getLabelPosition() == Config.LABEL_LOOKBACK){
											// Six per page: with index 1 and 8 rows, start 6 and
											// end 8 give a short page of two, and the index resets
											// to 1.
											int start = item.getCurrentShowIndex()*6;
											int end = Math.min(start+6,infoList.size());
											if(end-start<0){
												Toast.makeText(getActivity(), "没有更多推荐了", Toast.LENGTH_SHORT).show();
												item.resetIndex();
											}else if(end-start<6){
												item.getAdapter3().setItems(response.getList().subList(start, end));
												item.resetIndex();
											}else{
												item.getAdapter3().setItems(response.getList().subList(start, end));
												item.changeIndex();
											}
										}else{
											// Poster at index * 7 and up to six tiles after it:
											// with index 2 and 21 rows, start is 15 and end 21,
											// the poster is row 14, tiles are rows 15 to 20 and
											// the index moves to 3.
											int start = item.getCurrentShowIndex()*7+1;
											int end = Math.min(start+6,infoList.size());
											
											Log.i("getRecommendData","CurrentShowIndex="+item.getCurrentShowIndex()+"     start="+start+"  end="+end);
											
											// A negative span means start lies beyond the rows
											// returned; the toast says there are no more and the
											// shown items stay.
											if(end-start<0){
												Toast.makeText(getActivity(), "没有更多推荐了", Toast.LENGTH_SHORT).show();
												item.resetIndex();
											}else if(end-start>=0 && end-start<6){
												if (end-start>0) {
													item.updateBigPoster(ProgramToRecommend(infoList.get(start-1)));
												}
												item.getAdapter3().setItems(response.getList().subList(start, end));
												item.resetIndex();
											} else {
												item.updateBigPoster(ProgramToRecommend(infoList.get(start-1)));
												item.getAdapter3().setItems(response.getList().subList(start, end));
												item.changeIndex();
											}
										}

									}
								}
							}

						}
					});
	}
	
	/**
	 * Copies the fields the big poster and click handling read from a program list item into a new
	 * RecommendInfo; a null input yields an empty one. Only the fields listed here are copied.
	 */
	private RecommendInfo ProgramToRecommend(ProgramListObject.ProgramListItem data) {
		RecommendInfo info = null;
		if(data == null){
			info = new RecommendInfo();
		}else{
			info = new RecommendInfo();
			info.setId(data.getId());
			info.setType(data.getType());
			info.setPoster_list(data.getPoster_list());
			info.setIs_purchased(data.getIs_purchased());
			info.setSource(data.getSource());
			info.setName(data.getName());
			info.setSeries_total(data.getSeries_total());
			info.setCurrent_idx(data.getCurrent_idx());
			info.setScore(data.getScore());
			info.setDesc(data.getDesc());
			info.setSeries_id(data.getSeries_id());
		}
		return info;
	}

	/**
	 * 获取栏目推荐接口
	 * @param item
	 * @param isfirst 是否是第一次获取
	 * @param count 获取栏目推荐的数目
     */
	private void getRecommendData(final TypeItem item,final boolean isfirst,int count){
		StringBuilder sb_label = new StringBuilder();
		StringBuilder sb_num = new StringBuilder();
		// Channel and lookback sections always page by 6 regardless of count and show no big
		// poster.
		int num = count;
		if(item.getChild().getLabelPosition() == Config.LABEL_CHANNEL
				|| item.getChild().getLabelPosition() == Config.LABEL_LOOKBACK)
			num = 6;

		// A later page asks for every row up to and including itself: (currentShowIndex + 1) *
		// num, e.g. 14 when num is 7 and the index is 1.
		if(!isfirst){
			sb_label.append(item.getLabel());
			sb_num.append((item.getCurrentShowIndex() + 1 ) * num);
		}

		String url = Config.SERVER_SLAVE + "recommend/get_top_recommend";
		RequestParams params = new RequestParams();
		if(isfirst){
			params.put("label",item.getLabel()+"");
			params.put("num",num+"");
		}else{
			params.put("label", sb_label+"");
			params.put("num", sb_num+"");
		}
		// Each size parameter lists several poster sizes joined by "|"; the views later pick
		// TOP_POSTER_SIZE for the big poster and VERTICAL_POSTER_SIZE for grid tiles.
		params.put("sdsize","246x138|"+Config.TOP_POSTER_SIZE+"|"+Config.VERTICAL_POSTER_SIZE);
		params.put("hdsize", "246x138|" + Config.TOP_POSTER_SIZE+"|"+Config.VERTICAL_POSTER_SIZE);
		params.put("vodsize", "246x138|" + Config.TOP_POSTER_SIZE+"|"+Config.VERTICAL_POSTER_SIZE);
		params.put("chnlsize", Config.CHANNEL_POSTER_SIZE + "|" + "246x138" + "|" + Config.TOP_POSTER_SIZE);
		params.put("appsize", "246x138|" + Config.TOP_POSTER_SIZE+"|"+Config.VERTICAL_POSTER_SIZE);
		params.put("livesize", "246x138");
		params.put("musicsize", "246x138|" + Config.TOP_POSTER_SIZE+"|"+Config.VERTICAL_POSTER_SIZE);
		params.put("accesstoken", Config.access_token);

		JSONApiHelper.callJSONAPI(MobileApplication.sApp,
				JSONApiHelper.CallbackType.ForceUpdate, url, params,
				new StringResponseListener() {
					@Override
					public void onResponse(String content) {
						if (content != null) {
							Gson gson = new GsonBuilder().create();
							RecommendData response = gson.fromJson(content,
									RecommendData.class);
							if (response.getRecommendList() != null) {
								// First load: channel and lookback sections take the whole list as
								// tiles; others use item 0 as the big poster and the rest as
								// tiles, so 7 items become one poster and six tiles. An empty list
								// leaves the section blank.
								if (isfirst) {
									List<RecommendData.RecommendInfo> infoList = response.getListByIndex(0);
                                    System.out.println("aaa+: "+infoList.size() + "   labelposition:　"+item.getChild().getLabelPosition());
                                    if(infoList.size()>0){
										if(item.getChild().getLabelPosition() == Config.LABEL_CHANNEL
												|| item.getChild().getLabelPosition() == Config.LABEL_LOOKBACK){
                                            System.out.println("22222222222222202    "+item.getChild().getName());
											//频道播放设置数据是没有海报的
                                            if (item.getAdapter() == null) {
                                                item.getAdapter2().setItems(infoList);
                                            }else{
                                                item.getAdapter().setItems(infoList);
                                            }

										}else{
                                            System.out.println("1111111111111101     "+item.getChild().getName());
                                            item.updateBigPoster(infoList.get(0));
                                            if (item.getAdapter() == null) {
                                                item.getAdapter2().setItems(infoList.subList(1, infoList.size()));
											}else{
                                                item.getAdapter().setItems(infoList.subList(1, infoList.size()));
											}
										}
                                    }

								} else {
									List<RecommendData.RecommendInfo> infoList = response.getListByIndex(0);
									//前面的重新返回回来了
									if(item.getChild().getLabelPosition() == Config.LABEL_CHANNEL
											|| item.getChild().getLabelPosition() == Config.LABEL_LOOKBACK){
										// Pages of six from currentShowIndex * 6: with index 1 and
										// 12 rows returned, start 6 and end 12 make a full page
										// and the index moves to 2. A short page is still shown
										// and resets the index to 1; if start is past the end, a
										// toast appears and the shown tiles stay.
										int start = item.getCurrentShowIndex()*6;
										int end = Math.min(start+6,infoList.size());
										if(end-start<0){
											Toast.makeText(getActivity(), "没有更多推荐了", Toast.LENGTH_SHORT).show();
											item.resetIndex();
										}else if(end-start<6){
											if(item.getAdapter() == null) item.getAdapter2().setItems(response.getListByIndex(0).subList(start, end));
											else item.getAdapter().setItems(response.getListByIndex(0).subList(start, end));
											item.resetIndex();
										}else{
											if(item.getAdapter() == null) item.getAdapter2().setItems(response.getListByIndex(0).subList(start, end));
											else item.getAdapter().setItems(response.getListByIndex(0).subList(start, end));
											item.changeIndex();
										}
									}else{
										// Each page is one poster plus count - 1 tiles covering
										// rows index * count to index * count + count - 1. With
										// count 7 and index 1 the request is 14 rows: if 14
										// arrive, start 8 and end 14 give poster row 7, tiles 8 to
										// 13, and the index moves to 2; if only 10 arrive, poster
										// row 7 and tiles 8 and 9 show and the index resets to 1.
										int start = item.getCurrentShowIndex()*count+1;
										int end = Math.min(start+count-1,infoList.size());
										
										Log.i("getRecommendData","CurrentShowIndex="+item.getCurrentShowIndex()+"     start="+start+"  end="+end);
										
										// Row start - 1 is read only when end >= start, which
										// implies start <= size, so the poster index stays in
										// range.
										if(end-start<0){
											Toast.makeText(getActivity(), "没有更多推荐了", Toast.LENGTH_SHORT).show();
											item.resetIndex();
										}else if(end-start>=0 && end-start<count-1){
											// When end equals start the tile list becomes empty
											// and the previous poster stays.
											if (end-start>0) {
												item.updateBigPoster(infoList.get(start-1));
											}
											if (item.getAdapter() == null) {
												item.getAdapter2().setItems(response.getListByIndex(0).subList(start, end));
											}else{
												item.getAdapter().setItems(response.getListByIndex(0).subList(start, end));
											}
											item.resetIndex();
										} else {
											item.updateBigPoster(infoList.get(start-1));
											
											if (item.getAdapter() == null) {
												item.getAdapter2().setItems(response.getListByIndex(0).subList(start, end));
											}else{
												item.getAdapter().setItems(response.getListByIndex(0).subList(start, end));
											}
											item.changeIndex();
										}
									}
									
								}
							}
						}
					}
				});
	}
	
	/**
	 * Fetches the first 12 history entries with 246x138 posters, keeps at most six and shows them
	 * in historyPager; a missing or empty list hides the strip.
	 */
	private void getHistory() {
		String url = Config.SERVER_SLAVE + "history/get_list";
		RequestParams params = new RequestParams();
		params.put("accesstoken", Config.access_token);
		params.put("pageidx", "1");
		params.put("pagenum", "12");
		params.put("postersize", "246x138");

		JSONApiHelper.callJSONAPI(MobileApplication.sApp,
				JSONApiHelper.CallbackType.ForceUpdate, url, params,
				new StringResponseListener() {
					@Override
					public void onResponse(String content) {
						if (content != null) {
							Gson gson = new GsonBuilder().create();
							HistoryListObject response = gson.fromJson(
									content, HistoryListObject.class);
							List<HistoryListObject.HistoryListItem> mList = response.getHistoryList();
							// Caps the strip at six entries; 12 returned keeps indices 0 to 5.
							if (response.getHistoryList()!=null && mList.size()>6) {
								 mList = mList.subList(0, 6);
							}
							if(mList!=null && mList.size() >0 ){
								// The strip may have been hidden by an earlier empty reply, so it
								// is shown again before new data goes in.
								if(historyPager.getVisibility()==View.GONE){
									historyPager.setVisibility(View.VISIBLE);
								}
								historyPager.setAdapter(new HistoryAdapter(mList));
							}else{
								historyPager.setVisibility(View.GONE);
							}
						}
					}
				});
	}

	/**
	 * Pager over watch-history items in which each page takes 0.4 of the width. Tapping a tile
	 * resumes playback at the item's saved offtime, by type.
	 */
	class HistoryAdapter extends PagerAdapter implements View.OnClickListener {
		private List<HistoryListObject.HistoryListItem> historyList = new ArrayList<HistoryListObject.HistoryListItem>();

		public HistoryAdapter(List<HistoryListObject.HistoryListItem> list) {
			historyList = list;
		}

		@Override
		public int getCount() {
			return historyList.size();
		}

		@Override
		public float getPageWidth(int position) {
			// With 0.4 of the width per page, 1 / 0.4 = 2.5 tiles are visible at once.
			return 0.4f;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = LayoutInflater.from(container.getContext()).inflate(
					R.layout.grid_item_recommend, container, false);
			RatioImageView imageView = (RatioImageView) view
					.findViewById(R.id.img);
			TextView name = (TextView) view.findViewById(R.id.name);
			TextView title = (TextView) view.findViewById(R.id.title);
			HistoryListObject.HistoryListItem currentElement = historyList.get(position);
			// No poster url means the image view keeps whatever the layout shows.
			if (!TextUtils.isEmpty(currentElement.getPosterList().getPostUrl())) {
				SharedImageFetcher.getSharedFetcher(imageView.getContext())
						.loadImage(currentElement.getPosterList().getPostUrl(),
								imageView);
			}
			// Edge tiles get 10 dp on their screen side and 5 dp inward, inner tiles 5 dp on both
			// sides, so gaps between tiles add up to the same 10 dp as the outer margins.
			if (position == 0) {
				view.setPadding((int) Config.dp2px(10), (int) Config.dp2px(0),
						(int) Config.dp2px(5), (int) Config.dp2px(0));
			} else if (position == getCount() - 1) {
				view.setPadding((int) Config.dp2px(5), (int) Config.dp2px(0),
						(int) Config.dp2px(10), (int) Config.dp2px(0));
			} else {
				view.setPadding((int) Config.dp2px(5), (int) Config.dp2px(0),
						(int) Config.dp2px(5), (int) Config.dp2px(0));
			}
			name.setText(currentElement.getName());
			// Shows the saved offtime converted by TimeHelper.getHourFromSecond after a fixed
			// prefix.
			title.setText("观看至 "+ TimeHelper.getHourFromSecond(currentElement.getOfftime()));
			view.setTag(currentElement);
			view.setOnClickListener(this);
			container.addView(view, 0);
			return view;
		}

		@Override
		public void onClick(View v) {
			final HistoryListObject.HistoryListItem item = (HistoryListItem) v.getTag();
			// For VOD entries the series id comes from a video info request; the player opens only
			// from that callback, with type 98 and the saved offtime, and not at all when the
			// reply is null or parses to null.
			if (item.getType() == 2) {
				String url = Config.SERVER_SLAVE + "media/video/get_info"
						+ "?" + "accesstoken=" + Config.access_token
						+ "&videoid=" + item.getId()+"&verifycode="+Config.deviceid;
				JSONApiHelper.callJSONAPI(MobileApplication.sApp,
						JSONApiHelper.CallbackType.ForceUpdate, url, null,
						new StringResponseListener() {
							@Override
							public void onResponse(String content) {
								if (content != null) {
									VideoDetail detail = GsonUtils.fromJson(content, VideoDetail.class);
									if (detail == null) {
										return;
									}
									Intent intent = new Intent(getActivity(), VideoView_Movie.class);
									intent.putExtra("vodid", item.getId());
									intent.putExtra("series_id", detail.getSeries_id());
									intent.putExtra("type", 98);
									intent.putExtra("offtime", item.getOfftime());
									intent.putExtra("action_param", 15);
									startActivity(intent);
								}
							}
						});

			}
			// Event entries follow the same pattern through the event info request, opening the
			// player with type 3 and the event's series id.
			if (item.getType() == 4) {
				String url = Config.SERVER_SLAVE + "media/event/get_info"+ "?" + "accesstoken=" + Config.access_token+"&eventid="+item.getId()+"&deviceid="+Config.deviceid;
				JSONApiHelper.callJSONAPI(MobileApplication.sApp,JSONApiHelper.CallbackType.ForceUpdate, url, null,new StringResponseListener() {
							@Override
							public void onResponse(String content) {
								if (content != null) {
									Gson gson = new Gson();
									EventDetail detail = gson.fromJson(content, EventDetail.class);
									Intent intent = new Intent(getActivity(), VideoView_Movie.class);
									intent.putExtra("vodid", item.getId());
									intent.putExtra("offtime", item.getOfftime());
									intent.putExtra("series_id", detail.getSeries_id());
									intent.putExtra("type", 3);
									intent.putExtra("action_param", 15);
									startActivity(intent);
								}
							}
						});

			}
			// Music entries need login; otherwise the login dialog opens. The playlist is every
			// type 5 entry of this history list in order, and the player starts on the tapped
			// track at its offtime.
			if (item.getType() == 5) {
				if(Config.islogin<0){
					showLoginDialog();
				}else{
					List<MusicPlayObject.MusicPlayItem> musicLists = new ArrayList<MusicPlayObject.MusicPlayItem>();
					for(int i=0;i<getCount();i++){
						HistoryListObject.HistoryListItem historyitem = historyList.get(i);
						if(historyitem.getType()==5){
							MusicPlayObject.MusicPlayItem info = new MusicPlayObject.MusicPlayItem(historyitem);
							musicLists.add(info);
						}
					}
					MusicPlayerManager.getInstance().setMusicList(musicLists);
					Intent intent = new Intent(getActivity(), MusicPlayerActivity.class);
					intent.putExtra("musicid", item.getId());
					intent.putExtra("offtime", item.getOfftime());
					startActivity(intent);
				}
			}
		}
	}

	/**
	 * Inflates an ad block for one category label, starts its ad request and appends the block to
	 * the merged list at once; the reply later decides whether its parts show. Returns null and
	 * adds nothing when the list or the activity is missing.
	 */
	private View addAdView(final HFreeListView mListView,MergeAdapter adapter,final int label) {
		View adView = null;
		if(mListView != null && getActivity() != null){
			adView = LayoutInflater.from(getActivity()).inflate(R.layout.ad_view_recommend, mListView, false);
			final View adLinear = adView.findViewById(R.id.ad_linear);
			RatioImageView view = (RatioImageView) adView.findViewById(R.id.ad_img);
			final AdImageSwitcher ad_switcher = (AdImageSwitcher)adView.findViewById(R.id.ad_switcher);
			final ImageView angle = (ImageView)adView.findViewById(R.id.angle);
			this.getRecommendAdByLabel(adLinear, ad_switcher, label,angle);
			adapter.addView(adView);
			adapter.notifyDataSetChanged();
		}
		return adView;
	}

	/**
	 * Requests ads from slot 3042 for one label and shows the container, image switcher and corner
	 * image only when the first ad has an image url. A failed request, a null result, an empty
	 * list or a blank first url hides all three.
	 */
	private void getRecommendAdByLabel(final View adLinear, final AdImageSwitcher img_switcher, int label, final ImageView angle) {
		APIManager.getInstance().getAdListByAdslotid("3042", label+"", AdListResp.class, new ServiceHelper.ResponseHandlerT<AdListResp>() {
			@Override
			public void onResponse(boolean success, AdListResp result) {
				if (!success) {
					Log.i(TAG, "request failed");
					adLinear.setVisibility(View.GONE);
					img_switcher.setVisibility(View.GONE);
					angle.setVisibility(View.GONE);
				} else if (result == null) {
					Log.i(TAG, "parse error");
					adLinear.setVisibility(View.GONE);
					img_switcher.setVisibility(View.GONE);
					angle.setVisibility(View.GONE);
				} else if (result.list == null || result.list.size() <= 0
						|| TextUtils.isEmpty(result.list.get(0).ad_url)
						) {
					adLinear.setVisibility(View.GONE);
					img_switcher.setVisibility(View.GONE);
					angle.setVisibility(View.GONE);
				} else {
					adLinear.setVisibility(View.VISIBLE);
					img_switcher.setVisibility(View.VISIBLE);
					angle.setVisibility(View.VISIBLE);
					img_switcher.setImageUrls(result.list,1);
				}
			}
		});
	}
	
	/**
	 * Appends a section header with a title, a more button and a change button. Label 0 marks the
	 * history header: its top space and change button are hidden and more opens the history list.
	 * index ties the change button to mTypeList.get(index).
	 */
	private View addHeader(HFreeListView mListView,String name,MergeAdapter adapter,final int label,final int index) {
		View hView = null;
		if(mListView != null && getActivity() != null){
			hView = LayoutInflater.from(getActivity()).inflate(
					R.layout.home_recommend_header, mListView, false);
			((TextView) hView.findViewById(R.id.name)).setText(name);
			TextView tempView = (TextView)hView.findViewById(R.id.icon_more);
			TextView tempView2 = (TextView)hView.findViewById(R.id.icon_other);
			Icon.applyTypeface(tempView);
			Icon.applyTypeface(tempView2);
			
			View moreView = hView.findViewById(R.id.moreview);
			View changeView = hView.findViewById(R.id.changeview);
			
			if(label == 0){
				hView.findViewById(R.id.top_space).setVisibility(View.GONE);
				changeView.setVisibility(View.GONE);
			}
			moreView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(label == 0){
						Intent intent = new Intent(getActivity(),MyHomeActivity.class);
						intent.putExtra("type", MyHomeActivity.Fragment_HistoryList);
						startActivity(intent);
					} else if(label==101 || name.equals("频道") || name.equals("直播")){
						Intent intent = new Intent(getActivity(), ChannelTypeActivity.class);
						intent.putExtra("type", 0);
						intent.putExtra("label", label);
						startActivity(intent);
					}else{
						Intent intent = new Intent(getActivity(),ProgramActivity.class);
						intent.putExtra("type", 0);
						intent.putExtra("label", label);
						startActivity(intent);
					}
				}
			});
			
			changeView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The history header's change button is hidden, so presses normally come from
					// category headers holding a valid index into mTypeList.
					if(index==-1 || index==-1) return;
					// A section with this fixed news title pages through getProgramData; all
					// others go through getRecommend with the count showData used first, 10 or 7,
					// because the slicing assumes that count.
					if(name.equals("新闻荟萃")){
						getProgramData(mTypeList.get(index), false);
					}else{
						TypeChildren temp = mTypeList.get(index).getChild();
						if(temp.getLabelPosition() == Config.LABEL_VOD
								|| temp.getLabelPosition() == Config.LABEL_SERIES
								|| temp.getLabelPosition() == MobileApplication.LABEL_DIANSHI){
							getRecommend(mTypeList.get(index),false,10);
						}else{
							getRecommend(mTypeList.get(index),false,7);
						}
					}
				}
			});
			adapter.addView(hView);
		}else{
			return hView;
		}
		return hView;
	}

	/**
	 * Paging state for one category section: its label, the page to fetch next, the adapter given
	 * when it was built, and its big poster view. The callbacks of getRecommendData,
	 * getContentRecommendData and getProgramData read and move its index.
	 */
	private class TypeItem{
		/**
		 * Category id sent as the label parameter; showData passes the TypeChildren id here.
		 */
		private int label = 1;
		/**
		 * Next page to fetch: 1 after creation and after every reset, since the first load already
		 * showed page 0.
		 */
		private int currentShowIndex;
		private MyAdapter adapter;
		private String name;
		private TypeChildren child;
		/**
		 * Poster view added to the merged list by showData; updateBigPoster fills and reveals it.
		 */
		public View bigPoster;
		private MyAdapter2 adapter2;
		private MyAdapter3 adapter3;

		public TypeItem(int label, MyAdapter adapter, MyAdapter2 adapter_2, MyAdapter3 adapter_3, int index, String _name,TypeChildren _child, View bigPoster){
			this.label = label;
			this.adapter = adapter;
			this.currentShowIndex = index;
			this.name = _name;
			this.child = _child;
			this.bigPoster = bigPoster;
			this.adapter2 = adapter_2;
			this.adapter3 = adapter_3;
		}

		/**
		 * Matches any object whose toString parses to this label, e.g. Integer 5 or the string "5"
		 * equals an item with label 5. A non-numeric string makes Integer.parseInt throw
		 * NumberFormatException.
		 */
		public boolean equals(Object o){
			return !(o==null || this.label != Integer.parseInt(o.toString()));
		}

		public int getLabel() {
			return label;
		}

		public void setLabel(int label) {
			this.label = label;
		}

		/**
		 * Back to 1 rather than 0, so after the last page the next change press shows the second
		 * page again.
		 */
		public void resetIndex(){
			this.currentShowIndex = 1;
		}

		public void changeIndex(){
			this.currentShowIndex ++;
		}

		public int getCurrentShowIndex() {
			return currentShowIndex;
		}

		public void setCurrentShowIndex(int currentShowIndex) {
			this.currentShowIndex = currentShowIndex;
		}

		public MyAdapter getAdapter() {
			return adapter;
		}

		public void setAdapter(MyAdapter adapter) {
			this.adapter = adapter;
		}

		public TypeChildren getChild() {
			return child;
		}

		public void setChild(TypeChildren child) {
			this.child = child;
		}

		public MyAdapter2 getAdapter2(){return adapter2;}

		public void setAdapter2(MyAdapter2 adapter2){ this.adapter2 = adapter2;}

		public MyAdapter3 getAdapter3(){return adapter3;}

		public void setAdapter3(MyAdapter3 adapter3){ this.adapter3 = adapter3;}

		/**
		 * Fills and reveals the big poster from one recommendation. The overlay text is set
		 * several times and the last matching rule wins: multi-episode items show the update text,
		 * other items the score, live channels hide it behind a progress bar, and the section with
		 * the fixed title checked below hides it.
		 */
		public void updateBigPoster(RecommendData.RecommendInfo currentElement){
			RatioImageView imageView = (RatioImageView) bigPoster.findViewById(R.id.img);
			imageView.setVisibility(View.VISIBLE);
			bigPoster.setVisibility(View.VISIBLE);
			TextView
					source = (TextView) bigPoster
					.findViewById(R.id.program_source);
			ImageView subject = (ImageView)bigPoster.findViewById(R.id.subject_flag);
			Icon.applyTypeface(source);
			TextView vip_text = (TextView) bigPoster.findViewById(R.id.vip_text);
			// An unpurchased item shows the VIP label, lifted by 2 dp for channels.
			if(currentElement.getIs_purchased()==0){
				if(currentElement.getType()==1){
					FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)vip_text.getLayoutParams();
					params.bottomMargin = (int) Config.dp2px(2);
					vip_text.setLayoutParams(params);
				}
				vip_text.setVisibility(View.VISIBLE);
			}
			// Channels load their realtime snapshot url; other types load the TOP_POSTER_SIZE
			// poster if it exists.
			if (currentElement.getType() == 1) {
				if(currentElement.getPoster_list()!= null && !TextUtils.isEmpty(currentElement.getPoster_list().getRealtimePostUrl())){
					SharedImageFetcher.getSharedFetcher(imageView.getContext())
							.loadImage(currentElement.getPoster_list().getRealtimePostUrl(), imageView);
				}
			}else{
				if (currentElement.getPoster_list().getPostUrlBySize(Config.TOP_POSTER_SIZE) != null) {
					SharedImageFetcher.getSharedFetcher(imageView.getContext())
							.loadImage(currentElement.getPoster_list().getPostUrlBySize(Config.TOP_POSTER_SIZE),imageView);
				}
			}
			TextView posttext = (TextView) bigPoster
					.findViewById(R.id.textview_poster);
			TextView name = (TextView) bigPoster.findViewById(R.id.name);
			TextView title = (TextView) bigPoster.findViewById(R.id.title);
			TextView icon = (TextView) bigPoster.findViewById(R.id.icon);
			posttext.setText(getShowDes(currentElement));
			posttext.setVisibility(View.VISIBLE);
			ProgressBar progressBar = (ProgressBar) bigPoster.findViewById(R.id.progress);
			
			icon.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
			Icon.applyTypeface(icon);
			icon.setTextColor(getResources().getColor(Config.currentThemeColorId));
			source.setVisibility(View.VISIBLE);
			source.setText(IconUtils.getInstance().getIcon(currentElement.getSource()));
			name.setText(currentElement.getName());
			if (currentElement.getType() == 4) {
				posttext.setText(String.format(getResources().getString(R.string.update_to_latest), currentElement.getShowCurrent_idx()));
			}
			if (currentElement.getType() == 2) {
				posttext.setText(getShowDes(currentElement));
				posttext.setVisibility(View.VISIBLE);
			}
			// Overrides the earlier text: series_total above 1 with a non-empty current index
			// shows the update string; anything else shows the score, e.g. 85 becomes "8.5" styled
			// by formatScoreString.
			if(currentElement.getSeries_total()>1 && !TextUtils.isEmpty(currentElement.getCurrent_idx())){
				posttext.setText(String.format(getResources().getString(R.string.update_to_latest), currentElement.getShowCurrent_idx()));
				posttext.setVisibility(View.VISIBLE);
			}else{
				posttext.setText(currentElement.getScore() / 10f + "");
				formatScoreString(posttext);
				posttext.setVisibility(View.VISIBLE);
			}
			// Live channels show elapsed progress from getProgress and the current program's name,
			// or a fixed text when there is no program entry.
			if (currentElement.getType() == 1) {
				source.setVisibility(View.GONE);
				progressBar.setVisibility(View.VISIBLE);
				progressBar.setProgress(getProgress(currentElement));
				name.setText(currentElement.getName());
				posttext.setVisibility(View.INVISIBLE);
				if (currentElement.getPfInfoList() != null && currentElement.getPfInfoList().size() > 0) {
					title.setText(currentElement.getPfInfoList().get(0).getName());
				} else {
					title.setText("无节目信息");
				}
			} else {
				icon.setVisibility(View.GONE);
				source.setVisibility(View.GONE);

				if (TextUtils.isEmpty(currentElement.getDesc())) {
					title.setText("暂无节目描述");
				}else{
					title.setText(currentElement.getDesc());
				}
			}

			if(currentElement.getType()==21){
				subject.setVisibility(View.VISIBLE);
			}else{
				subject.setVisibility(View.GONE);
			}

			if(this.name.equals("电视剧场")){
				posttext.setVisibility(View.GONE);
			}

			// onRecommendOnClick reads this tag back; the click passes this section's MyAdapter,
			// which is null for grid sections, so their music playlist holds only the tapped
			// track.
			bigPoster.setTag(currentElement);
			bigPoster.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					onRecommendOnClick(v,adapter);
				}
			});
		}
	}
	
	/**
	 * Supplies one page per tab but builds content only at position 0: a pull-to-refresh list that
	 * starts the load chain. Other positions add nothing to the container and return null.
	 */
	class TypePagerAdapter extends PagerAdapter{
		@Override
		public void destroyItem(ViewGroup container, int position,Object object) {
			container.removeView((View) object);
		}
		@Override
		public CharSequence getPageTitle(int position) {
			return TYPES.get(position);
		}
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View root = null;
			switch(position){
			case 0:
				root = LayoutInflater.from(container.getContext()).inflate(R.layout.pull_to_refresh_hfreelistview,container, false);
				ptrHomedFrameLayout = (PtrHTFrameLayout) root.findViewById(R.id.pull_to_fresh_view);
				final HFreeListView hListView = ((HFreeListView) root.findViewById(R.id.HFreeListView));
				hListView.setBackgroundColor(getResources().getColor(R.color.white));
				hListView.setDividerHeight(0);
				// A refresh waits 1800 ms, drops mAdapter and restarts the chain from getTopData,
				// then ends the refresh animation at once instead of waiting for the replies.
				ptrHomedFrameLayout.setPtrHandler(new PtrHandler() {
					@Override
					public void onRefreshBegin(PtrFrameLayout frame) {
						frame.postDelayed(new Runnable() {
							@Override
							public void run() {
								mAdapter = null;
								getTopData(hListView);
								ptrHomedFrameLayout.refreshComplete();
							}
						}, 1800L);
					}

					@Override
					public boolean checkCanDoRefresh(PtrFrameLayout frame,
															View content, View header) {
						// Uses the library's default test of whether the content can be pulled
						// down.
						return PtrDefaultHandler.checkContentCanBePulledDown(frame,content, header);
					}
				});
				// Each time this page is instantiated, the load chain runs again.
				getTopData(hListView);
				container.addView(root);
				break;
			default:
				break;
			}
			return root;
		}

		@Override
		public int getCount() {
			return TYPES.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}
	
	/**
	 * Adapter for non-grid sections, built on BucketListAdapter with 2 passed to its constructor,
	 * that binds each RecommendInfo to a landscape tile and routes taps by type.
	 */
	class MyAdapter extends BucketListAdapter<RecommendData.RecommendInfo> implements OnClickListener {
		/**
		 * Counts channel tiles bound so far; the tile colour cycles through
		 * ChannelListFragment.COLORS by this count, so colours follow binding order rather than
		 * position.
		 */
		int colorCount = 0;

		private String name;

		public MyAdapter(Activity ctx,
				ArrayList<RecommendData.RecommendInfo> objects, String labelname) {
			super(ctx, Integer.valueOf(2));
			this.setItems(objects);
			name = labelname;
		}

		protected View getBucketElement(View convertView, int position,RecommendData.RecommendInfo currentElement,ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_item_recommend, parent,false);
			}
			RatioImageView imageView = (RatioImageView) convertView.findViewById(R.id.img);
			TextView source = (TextView) convertView.findViewById(R.id.program_source);
			Icon.applyTypeface(source);
			TextView textview_poster =(TextView)convertView.findViewById(R.id.textview_poster);
			Icon.applyTypeface(textview_poster);

			TextView posttext = (TextView) convertView
					.findViewById(R.id.textview_poster2);
			ImageView subject = (ImageView)convertView.findViewById(R.id.subject_flag);
			// Channels show the icon-font glyph on a coloured background and the realtime
			// snapshot; other types load their default poster.
			if (currentElement.getType() == 1) {
				imageView.setVisibility(View.VISIBLE);
				textview_poster.setVisibility(View.VISIBLE);
				textview_poster.setText(currentElement.getPoster_list().getIcon_font());
				textview_poster.setBackgroundColor(Color.parseColor(ChannelListFragment.COLORS[colorCount++%ChannelListFragment.COLORS.length]));

				if (currentElement.getPoster_list() != null && !TextUtils.isEmpty(currentElement.getPoster_list().getRealtimePostUrl())) {
						SharedImageFetcher.getSharedFetcher(imageView.getContext())
								.loadImage(currentElement.getPoster_list().getRealtimePostUrl(),imageView);
				}
			} else {
				if(currentElement.getPoster_list().getPostUrl() != null){
					SharedImageFetcher.getSharedFetcher(imageView.getContext())
							.loadImage(currentElement.getPoster_list().getPostUrl(),imageView);
				}
			}

			TextView name = (TextView) convertView.findViewById(R.id.name);
			TextView title = (TextView) convertView.findViewById(R.id.title);
			TextView icon = (TextView) convertView.findViewById(R.id.icon);

			icon.setVisibility(View.GONE);
			Icon.applyTypeface(icon);
			icon.setTextColor(getResources().getColor(Config.currentThemeColorId));
			source.setVisibility(View.VISIBLE);
			source.setText(IconUtils.getInstance().getIcon(currentElement.getSource()));
			// position parity picks the column. Even gets a 10 dp left margin and odd gets 10 dp
			// on the right, so the two-column grid lines up with the screen edges.
			if (position % 2 == 0) {
				convertView.setPadding((int) Config.dp2px(10), (int) Config.dp2px(4),
						(int) Config.dp2px(5), (int) Config.dp2px(4));
			} else {
				convertView.setPadding((int) Config.dp2px(5), (int) Config.dp2px(4),
						(int) Config.dp2px(10), (int) Config.dp2px(4));
			}
			name.setText(currentElement.getName());
			icon.setVisibility(View.VISIBLE);

			// The title shows the view count with a fixed suffix; for channels it is replaced
			// below by the current program's name.
			title.setText(currentElement.getShowTimes()+"次");

			// Hidden first so a recycled view does not keep an earlier item's text; it reappears
			// only for type 4 or multi-episode type 2.
			posttext.setVisibility(View.GONE);
			if (currentElement.getType() == 4) {
				posttext.setText(String.format(getResources().getString(R.string.update_to_latest), currentElement.getShowCurrent_idx()));
				posttext.setVisibility(View.VISIBLE);
			}

			if (currentElement.getType() == 2 && currentElement.getSeries_total()>1 && !TextUtils.isEmpty(currentElement.getCurrent_idx())) {
				posttext.setText(getShowDes(currentElement));
				posttext.setVisibility(View.VISIBLE);
			}

			if (currentElement.getType() == 1) {
				source.setVisibility(View.GONE);
				if (currentElement.getPfInfoList() != null && currentElement.getPfInfoList().size() > 0) {
					title.setText(currentElement.getPfInfoList().get(0).getName());
				} else {
					title.setText("无节目信息");
				}
			}
			if(currentElement.getType()==21){
				subject.setVisibility(View.VISIBLE);
			}else{
				subject.setVisibility(View.GONE);
			}
			// The section with this fixed title never shows the overlay text.
			if(this.name.equals("电视剧场")){
				posttext.setVisibility(View.GONE);
			}
			convertView.setTag(currentElement);
			convertView.setOnClickListener(this);
			return convertView;
		}

		/**
		 * Routes taps like onRecommendOnClick, but also opens news for type 8, shows the login
		 * dialog instead of a tip for music, and has no case for type 7.
		 */
		@Override
		public void onClick(View v) {
				RecommendInfo data = (RecommendInfo) v.getTag();
				if (data.getType() == 4) {
					Intent intent = new Intent(getActivity(),VideoView_Movie.class);
					intent.putExtra("series_id", data.getSeries_id());
					intent.putExtra("type", 3);
					intent.putExtra("action_param", 10);
					startActivity(intent);
				} else if (data.getType() == 1) {
					Intent i = new Intent(getActivity(),VideoView_TV.class);
					i.putExtra("channelid", data.getId());
					i.putExtra("type", 1);
					i.putExtra("action_param", 10);
					i.putExtra("label",	data.getLabel_list().get(0).getToplabel().getId());
					startActivity(i);
				} else if (data.getType() == 2) {
						Intent intent = new Intent(getActivity(),VideoView_Movie.class);
						intent.putExtra("type", 98);
						intent.putExtra("series_id", data.getSeries_id());
						if (!data.getSeries_id().equals(data.getId())) {
							intent.putExtra("vodid", data.getId());
						}
						intent.putExtra("action_param", 10);
						startActivity(intent);
				} else if (data.getType() == 5) {
					if(Config.islogin<0){
						showLoginDialog();
					}else{
						List<MusicPlayObject.MusicPlayItem> musicLists = new ArrayList<MusicPlayObject.MusicPlayItem>();
						// The playlist ends up holding every type 5 item of this adapter in list
						// order.
						for(int i=0;i<getCount();i++){
							List<RecommendData.RecommendInfo> infos = getItems();
							musicLists.clear();
							for(RecommendData.RecommendInfo info:infos){
								if(info.getType()==5){
									MusicPlayObject.MusicPlayItem item = new MusicPlayObject.MusicPlayItem(info);
									musicLists.add(item);
								}
							}
						}
						MusicPlayerManager.getInstance().setMusicList(musicLists);
						Intent intent = new Intent(getActivity(), MusicPlayerActivity.class);
						intent.putExtra("musicid", data.getId());
						startActivity(intent);
					}
				} else if(data.getType() == 9){
					Intent intent = new Intent(getActivity(),MonitorPlayActivity.class);
					intent.putExtra("channelid", data.getId());
					startActivity(intent);
				} else if(data.getType() == 8){
					Intent intent = new Intent(getActivity(),ReadNewsActivity.class);
					intent.putExtra("news_id", data.getId());
					startActivity(intent);
				} else if(data.getType() == 21) {

					Intent intent = new Intent(getActivity(), SubjectInfoActivity.class);
					intent.putExtra("id", data.getId());
					startActivity(intent);
				}
		}
	}
	
	/**
	 * Adapter for the vertical-poster grid of VOD, series and LABEL_DIANSHI sections; setItems
	 * swaps the list reference and refreshes the grid.
	 */
	class MyAdapter2 extends BaseAdapter implements OnClickListener{
		List<RecommendData.RecommendInfo> objects = new ArrayList<RecommendData.RecommendInfo>();
		private String name;

		public MyAdapter2(ArrayList<RecommendData.RecommendInfo> objects, String labelname){
			this.objects = objects;
			this.name = labelname;
		}

		/**
		 * Keeps the given list itself, often a subList view of a reply's list, without copying it.
		 */
		public void setItems(List<RecommendData.RecommendInfo> list){
			this.objects = list;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return objects.size();
		}

		@Override
		public Object getItem(int position) {
			return objects.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			RecommendInfo currentElement = objects.get(position);
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext())
						.inflate(R.layout.grid_item_recommend_vertical, parent,
								false);
			}
			RatioImageView imageView = (RatioImageView) convertView
					.findViewById(R.id.img);
			TextView source = (TextView) convertView
					.findViewById(R.id.program_source);

			Icon.applyTypeface(source);

			TextView vip_text = (TextView) convertView.findViewById(R.id.vip_text);
			ImageView subject = (ImageView) convertView.findViewById(R.id.subject_flag);
			// Unpurchased items show the VIP label, lifted by 2 dp for channels.
			if(currentElement.getIs_purchased()==0){
				if(currentElement.getType()==1){
					FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)vip_text.getLayoutParams();
					params.bottomMargin = (int) Config.dp2px(2);
					vip_text.setLayoutParams(params);
				}
				vip_text.setVisibility(View.VISIBLE);
			}
			// Grid tiles use the VERTICAL_POSTER_SIZE poster that getRecommendData requests.
			if (currentElement.getPoster_list().getPostUrlBySize(
					Config.VERTICAL_POSTER_SIZE) != null) {
				SharedImageFetcher.getSharedFetcher(imageView.getContext())
						.loadImage(
								currentElement
										.getPoster_list()
										.getPostUrlBySize(Config.VERTICAL_POSTER_SIZE),
								imageView);
			}
			TextView posttext = (TextView) convertView
					.findViewById(R.id.textview_poster);
			TextView name = (TextView) convertView.findViewById(R.id.name);
			TextView title = (TextView) convertView.findViewById(R.id.title);
			TextView icon = (TextView) convertView.findViewById(R.id.icon);
			
			icon.setVisibility(View.GONE);
			Icon.applyTypeface(icon);
			icon.setTextColor(getResources().getColor(Config.currentThemeColorId));
			source.setVisibility(View.VISIBLE);
			source.setText(IconUtils.getInstance().getIcon(currentElement.getSource()));
			name.setText(currentElement.getName());

			if (currentElement.getType() == 4) {
				posttext.setText(String.format(getResources().getString(R.string.update_to_latest), currentElement.getShowCurrent_idx()));
				posttext.setVisibility(View.VISIBLE);
			}
			if (currentElement.getType() == 2) {
				posttext.setText(getShowDes(currentElement));
				posttext.setVisibility(View.VISIBLE);
			}
			
			// The overlay text depends on content type: matching the VOD category's content type
			// shows the score, matching the series category shows getShowDes. These override the
			// type-based text set above.
			MobileApplication sApp = MobileApplication.sApp;
			TypeListObject.TypeChildren vod = sApp.getTypeChildrenByLabelPosition(Config.LABEL_VOD);
			MobileApplication sApp1 = MobileApplication.sApp;
			TypeListObject.TypeChildren series = sApp1.getTypeChildrenByLabelPosition(Config.LABEL_SERIES);
			if(vod!=null && vod.getProgram_property()!=null && currentElement.getContent_type() == vod.getProgram_property().getContent_type()){
				posttext.setText(currentElement.getScore() / 10f + "");
				formatScoreString(posttext);
				posttext.setVisibility(View.VISIBLE);
			}else if (series!=null && series.getProgram_property()!=null && currentElement.getContent_type() == series.getProgram_property().getContent_type()) {
				posttext.setText(getShowDes(currentElement));
				posttext.setVisibility(View.VISIBLE);
			}
			
			if(currentElement.getType()==21){
				subject.setVisibility(View.VISIBLE);
			}else{
				subject.setVisibility(View.GONE);
			}

			if(this.name.equals("电视剧场")){
				posttext.setVisibility(View.GONE);
			}
			
			// Icon and title are always hidden in the grid, whatever was set above.
			icon.setVisibility(View.GONE);
			title.setVisibility(View.GONE);

			convertView.setTag(currentElement);
			convertView.setOnClickListener(this);
			return convertView;
		}

		@Override
		public void onClick(View v) {
			RecommendData.RecommendInfo data = (RecommendInfo) v.getTag();
			
			if (data.getType() == 4) {
				Intent intent = new Intent(getActivity(),VideoView_Movie.class);
				intent.putExtra("series_id", data.getSeries_id());
				intent.putExtra("type", 3);
				intent.putExtra("action_param", 10);
				// Unlike the other adapters, the label is passed as a string and only when a label
				// list exists.
				if(data.getLabel_list()!=null && data.getLabel_list().size()>0)
				intent.putExtra("label", data.getLabel_list().get(0).getToplabel().getId()+"");
				startActivity(intent);
			} else if (data.getType() == 1) {
				Intent i = new Intent(getActivity(), VideoView_TV.class);
				i.putExtra("channelid", data.getId());
				i.putExtra("type", 1);
				i.putExtra("action_param", 10);
				i.putExtra("label",	data.getLabel_list().get(0).getToplabel().getId());
				startActivity(i);
			} else if (data.getType() == 2) {
					Intent intent = new Intent(getActivity(),VideoView_Movie.class);
					intent.putExtra("type", 98);
					intent.putExtra("series_id", data.getSeries_id());
					if(data.getLabel_list()!=null && data.getLabel_list().size()>0)
					intent.putExtra("label", data.getLabel_list().get(0).getToplabel().getId()+"");
					if (!data.getSeries_id().equals(data.getId())) {
						intent.putExtra("vodid", data.getId());
					}
					intent.putExtra("action_param", 10);
					startActivity(intent);
			} else if (data.getType() == 5) {
				// Without login a tip is shown and no playlist is built.
				if(Config.islogin<0){
					showTip("登录之后才能播放，请先登录！");
				}else{
						List<MusicPlayObject.MusicPlayItem> musicLists = new ArrayList<MusicPlayObject.MusicPlayItem>();
						for(int i=0;i<getCount();i++){
							List<RecommendData.RecommendInfo> infos = objects;
							musicLists.clear();
							for(RecommendData.RecommendInfo info:infos){
								if(info.getType()==5){
									MusicPlayObject.MusicPlayItem item = new MusicPlayObject.MusicPlayItem(info);
									musicLists.add(item);
								}
							}
						}
						MusicPlayerManager.getInstance().setMusicList(musicLists);
						Intent intent = new Intent(getActivity(), MusicPlayerActivity.class);
						intent.putExtra("musicid", data.getId());
						startActivity(intent);
				}
			} else if(data.getType() == 9){
				Intent intent = new Intent(getActivity(),MonitorPlayActivity.class);
				intent.putExtra("channelid", data.getId());
				startActivity(intent);
			}else if(data.getType() == 7){
				showTip("专辑正在开发中，请在后续版本中体验");
			}else if(data.getType() == 21){

				Intent intent = new Intent(getActivity(), SubjectInfoActivity.class);
				intent.putExtra("id", data.getId());
				startActivity(intent);
			}
		}

	}
	
	/**
	 * Same tile layout and routing as MyAdapter, but for program list items, filled by
	 * getProgramData through TypeItem.getAdapter3.
	 */
	class MyAdapter3 extends BucketListAdapter<ProgramListObject.ProgramListItem> implements OnClickListener {
		int colorCount = 0;

		public MyAdapter3(Activity ctx, ArrayList<ProgramListObject.ProgramListItem> objects) {
			super(ctx, Integer.valueOf(2));
			this.setItems(objects);
		}

		protected View getBucketElement(View convertView, int position,ProgramListObject.ProgramListItem currentElement,ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_item_recommend, parent,false);
			}
			RatioImageView imageView = (RatioImageView) convertView.findViewById(R.id.img);
			TextView source = (TextView) convertView.findViewById(R.id.program_source);
			Icon.applyTypeface(source);
			TextView textview_poster =(TextView)convertView.findViewById(R.id.textview_poster);
			Icon.applyTypeface(textview_poster);

			TextView posttext = (TextView) convertView	.findViewById(R.id.textview_poster2);
			ImageView subject = (ImageView)convertView.findViewById(R.id.subject_flag);
			if (currentElement.getType() == 1) {
				imageView.setVisibility(View.VISIBLE);
				textview_poster.setVisibility(View.VISIBLE);
				textview_poster.setText(currentElement.getPoster_list().getIcon_font());
				textview_poster.setBackgroundColor(Color.parseColor(ChannelListFragment.COLORS[colorCount++%ChannelListFragment.COLORS.length]));

				if (currentElement.getPoster_list() != null && !TextUtils.isEmpty(currentElement.getPoster_list().getRealtimePostUrl())) {
						SharedImageFetcher.getSharedFetcher(imageView.getContext())
								.loadImage(currentElement.getPoster_list().getRealtimePostUrl(),imageView);
				}
			} else {
				if(currentElement.getPoster_list().getPostUrl() != null){
					SharedImageFetcher.getSharedFetcher(imageView.getContext())
							.loadImage(currentElement.getPoster_list().getPostUrl(),imageView);
				}
			}

			TextView name = (TextView) convertView.findViewById(R.id.name);
			TextView title = (TextView) convertView.findViewById(R.id.title);
			TextView icon = (TextView) convertView.findViewById(R.id.icon);
			
			icon.setVisibility(View.GONE);
			Icon.applyTypeface(icon);
			icon.setTextColor(getResources().getColor(Config.currentThemeColorId));
			source.setVisibility(View.VISIBLE);
			source.setText(IconUtils.getInstance().getIcon(currentElement.getSource()));
			// Even positions get 10 dp on the left and odd ones 10 dp on the right, with 5 dp on
			// the inner side.
			if (position % 2 == 0) {
				convertView.setPadding((int) Config.dp2px(10), (int) Config.dp2px(4),
						(int) Config.dp2px(5), (int) Config.dp2px(4));
			} else {
				convertView.setPadding((int) Config.dp2px(5), (int) Config.dp2px(4),
						(int) Config.dp2px(10), (int) Config.dp2px(4));
			}
			name.setText(currentElement.getName());
			icon.setVisibility(View.VISIBLE);

			title.setText(currentElement.getShowTimes()+"次");

			posttext.setVisibility(View.GONE);
			if (currentElement.getType() == 4) {
				posttext.setText(String.format(getResources().getString(R.string.update_to_latest), currentElement.getShowCurrent_idx()));
				posttext.setVisibility(View.VISIBLE);
			}

			if (currentElement.getType() == 2 && currentElement.getSeries_total()>1 && !TextUtils.isEmpty(currentElement.getCurrent_idx())) {
				posttext.setText(getShowDes(currentElement));
				posttext.setVisibility(View.VISIBLE);
			}

			if (currentElement.getType() == 1) {
				source.setVisibility(View.GONE);
				if (currentElement.getPf_info().size() > 0) {
					title.setText(currentElement.getPf_info().get(0).getName());
				} else {
					title.setText("无节目信息");
				}
			}
			if(currentElement.getType()==21){
				subject.setVisibility(View.VISIBLE);
			}else{
				subject.setVisibility(View.GONE);
			}

			convertView.setTag(currentElement);
			convertView.setOnClickListener(this);
			return convertView;
		}

		@Override
		public void onClick(View v) {
				ProgramListObject.ProgramListItem data = (ProgramListItem) v.getTag();
				if (data.getType() == 4) {
					Intent intent = new Intent(getActivity(),VideoView_Movie.class);
					intent.putExtra("series_id", data.getSeries_id());
					intent.putExtra("type", 3);
					intent.putExtra("action_param", 10);
					startActivity(intent);
				} else if (data.getType() == 1) {
					Intent i = new Intent(getActivity(),	VideoView_TV.class);
					i.putExtra("channelid", data.getId());
					i.putExtra("type", 1);
					i.putExtra("action_param", 10);
					// Channel taps here pass no label, unlike the recommendation adapters.
					startActivity(i);
				} else if (data.getType() == 2) {
					Intent intent = new Intent(getActivity(),VideoView_Movie.class);
					intent.putExtra("type", 98);
					intent.putExtra("series_id", data.getSeries_id());
					if (!data.getSeries_id().equals(data.getId())) {
						intent.putExtra("vodid", data.getId());
					}
					intent.putExtra("action_param", 10);
					startActivity(intent);
				} else if (data.getType() == 5) {
					if(Config.islogin<0){
						showLoginDialog();
					}else{
						List<MusicPlayObject.MusicPlayItem> musicLists = new ArrayList<MusicPlayObject.MusicPlayItem>();
						for(int i=0;i<getCount();i++){
							List<ProgramListObject.ProgramListItem> infos = getItems();
							musicLists.clear();
							for(ProgramListObject.ProgramListItem info:infos){
								if(info.getType()==5){
									MusicPlayObject.MusicPlayItem item = new MusicPlayObject.MusicPlayItem(info);
									musicLists.add(item);
								}
							}
						}
						MusicPlayerManager.getInstance().setMusicList(musicLists);
						Intent intent = new Intent(getActivity(), MusicPlayerActivity.class);
						intent.putExtra("musicid", data.getId());
						startActivity(intent);
					}
				} else if(data.getType() == 9){
					Intent intent = new Intent(getActivity(),MonitorPlayActivity.class);
					intent.putExtra("channelid", data.getId());
					startActivity(intent);
				} else if(data.getType() == 8){
					Intent intent = new Intent(getActivity(),ReadNewsActivity.class);
					intent.putExtra("news_id", data.getId());
					startActivity(intent);
				}else if(data.getType() == 21){

					Intent intent = new Intent(getActivity(), SubjectInfoActivity.class);
					intent.putExtra("id", data.getId());
					startActivity(intent);
				}
		}
	}
	
	/**
	 * Next news page for getNews; starts at 1 and increases after each successful load.
	 */
	int currentHotIndex = 1;
	
	/**
	 * List adapter for news rows using a view holder; a row's title colour shows whether the local
	 * database holds a view record for this user and item.
	 */
	class NewsAdapter extends ArrayAdapter<ProgramListObject.ProgramListItem> {

		public NewsAdapter(Context context,
				List<ProgramListObject.ProgramListItem> objects) {
			super(context, 0, objects);
		}

		/**
		 * Replaces all rows with the new page instead of appending to them.
		 */
		public void setItem(List<ProgramListObject.ProgramListItem> objects) {
			clear();
			addAll(objects);
			notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ProgramListObject.ProgramListItem currentElement = getItem(position);
			MyView myView;
			// The holder is created once per inflated row and read back from the tag on reuse,
			// saving repeated findViewById calls.
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext())
						.inflate(R.layout.list_item_news1, parent, false);
				myView = new MyView();

				myView.poster = (ImageView) convertView.findViewById(R.id.img);
				myView.name = (TextView) convertView.findViewById(R.id.name);
				myView.source = (TextView) convertView
						.findViewById(R.id.source);
				myView.comment_count = (TextView) convertView
						.findViewById(R.id.comment_count);
				convertView.setTag(myView);
			} else {
				myView = (MyView) convertView.getTag();
			}
			if (currentElement.getPoster_list().getPostUrl() != null) {
				SharedImageFetcher.getSharedFetcher(myView.poster.getContext())
						.loadImage(
								currentElement.getPoster_list().getPostUrl(),
								myView.poster);
			}
			myView.name.setText(currentElement.getName());
			String time_text = HomeNewsFragment2.getShowTime(currentElement
					.getRelease_time());
			myView.source.setText(currentElement.getSource() + "    "
					+ time_text);
			myView.comment_count.setText(currentElement.getComment_num() + "评论");

			// Looks up a view record by data type, user id and item id; no record gets color_1, an
			// existing record color_8.
			DataViewInfo info = dbHelper.getInstance(getActivity())
					.getDataViewByName(dbHelper.DataType.DataNews, Config.user_id+"",
							currentElement.getId());

			if (info == null) {
				myView.name.setTextColor(getResources().getColor(R.color.color_1));
			} else {
				myView.name.setTextColor(getResources().getColor(R.color.color_8));
			}

			// Routes news (8), series (4), VOD (2) and subjects (21); other types ignore the tap.
			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if(currentElement.getType() == 8){
						Intent intent = new Intent(getActivity(),ReadNewsActivity.class);
						intent.putExtra("news_id", currentElement.getId());
						startActivity(intent);
					}
					else if (currentElement.getType() == 4) {
						Intent intent = new Intent(getActivity(),
								VideoView_Movie.class);
						intent.putExtra("series_id",
								currentElement.getSeries_id());
						intent.putExtra("type", 3);
						intent.putExtra("action_param", 10);
						startActivity(intent);

					} else if (currentElement.getType() == 2) {
						Intent intent = new Intent(getActivity(),
								VideoView_Movie.class);
						intent.putExtra("type", 98);
						intent.putExtra("series_id",
								currentElement.getSeries_id());
						if (!currentElement.getSeries_id().equals(
								currentElement.getId())) {
							intent.putExtra("vodid", currentElement.getId());
						}
						intent.putExtra("action_param", 10);
						startActivity(intent);
					}else if(currentElement.getType() == 21){
						Intent intent = new Intent(getActivity(), SubjectInfoActivity.class);
						intent.putExtra("id", currentElement.getId());
						startActivity(intent);
					}

				}
			});
			return convertView;
		}

		class MyView {
			ImageView poster;
			TextView name;
			TextView source;
			TextView comment_count;
			TextView play_icon;
		}
	}
	
	/**
	 * Any page change, manual or automatic, restarts the ten second countdown, so after a swipe
	 * the next advance waits a full interval.
	 */
	private OnPageChangeListener pagelistener = new OnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			if ( mHandler != null) {
				mHandler.removeMessages(0);
				mHandler.sendEmptyMessageDelayed(0, POSTER_UPDATE_TIME);
			}
		}
		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}
		@Override
		public void onPageScrollStateChanged(int state) {
		}
	};
		
	/**
	 * Drives the carousel: each message 0 re-posts itself while isrunning is true, then moves the
	 * pager one page forward. PAdapter.getCount is Integer.MAX_VALUE, so (index + 1) % count is
	 * just index + 1 anywhere short of the end of that range, e.g. 41 becomes 42.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Re-posting happens before the advance, so the cycle continues even when there is
			// nothing to advance.
			if (isrunning) {
				mHandler.removeMessages(0);
				mHandler.sendEmptyMessageDelayed(0, POSTER_UPDATE_TIME);
			}
			if (padapter != null) {
				int count = padapter.getCount();
				// Because getCount is Integer.MAX_VALUE, this test passes whenever the pager
				// exists, even with one entry or none.
				if (count > 1 && pager != null) {
					int index = pager.getCurrentItem();
					index = (index + 1) % count;// 循环一圈
					pager.setCurrentItem(index, true);
				}
				super.handleMessage(msg);
			}
		}
	};
	
	/**
	 * Carousel adapter that reports Integer.MAX_VALUE pages and maps a page to a topList entry by
	 * position % size, e.g. page 7 with 3 entries shows entry 1; getRealCount gives the true size.
	 */
	class PAdapter extends LoopPagerAdapter implements OnClickListener {
		private List<RecommendData.RecommendInfo> mProgramList = new ArrayList<RecommendData.RecommendInfo>();

		public PAdapter(List<RecommendData.RecommendInfo> list) {
			mProgramList = list;
		}

		public void setItem(List<RecommendData.RecommendInfo> list) {
			mProgramList = list;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return Integer.MAX_VALUE;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = LayoutInflater.from(container.getContext()).inflate(
					R.layout.list_item_viewpager, container, false);
			ImageView img = (ImageView) view.findViewById(R.id.img);
			TextView textView = (TextView) view.findViewById(R.id.name);
			ImageView subject = (ImageView)view.findViewById(R.id.subject_flag);
			if (mProgramList!=null && mProgramList.size() > 0) {
				RecommendInfo currentElement = mProgramList.get(position
						% mProgramList.size());
				
				// Ad entries, marked by id "0", load the image url kept in their tag; content
				// entries load their TOP_POSTER_SIZE poster and show the subject flag for type 21.
				if(currentElement.getId().equals("0")){
					if (!TextUtils.isEmpty(currentElement.getTag().toString())) {
						ImageFetcher fetcher = SharedImageFetcher.getSharedFetcher(getActivity());
						BaseImageFetchTask task = fetcher.getBaseTask(currentElement.getTag().toString());
						// we don't need cache.
						task.setTaskCachePolicy(ImageFetchTask.CachePolicy.NO_CACHE);
						fetcher.loadImage(task, img);
					}
				}else{
					if (!TextUtils.isEmpty(currentElement.getPoster_list().getPostUrlBySize(Config.TOP_POSTER_SIZE))) {
						SharedImageFetcher.getSharedFetcher(img.getContext()).loadImage(currentElement.getPoster_list().getPostUrlBySize(Config.TOP_POSTER_SIZE),img);
					}
					if(currentElement!=null && currentElement.getType()==21){
						subject.setVisibility(View.VISIBLE);
					}else{
						subject.setVisibility(View.GONE);
					}
				}
				textView.setText(currentElement.getName());
				view.setTag(currentElement);
				view.setOnClickListener(this);
				container.addView(view, 0);
			} else {
				textView.setText("正在加载");
				container.addView(view, 0);
			}
			return view;
		}

		@Override
		public void onClick(View v) {
			RecommendInfo item = (RecommendInfo) v.getTag();
			
			// Ads need both id "0" and the marker name, and open their source through
			// LinkTypeUtils with the ad's link type; an empty source does nothing. An id "0" entry
			// with the other fixed name is ignored.
			if (item.getId().equals("0") && item.getName().equals("推广")) {
				int link_type = item.getType();
				if (!TextUtils.isEmpty(item.getSource())) {
					LinkTypeUtils.AdIntent(getActivity(), link_type, item.getSource());
				}

			} else if (item.getId().equals("0") && item.getName().equals("年会")) {


			} else if (item.getType() == 2) { // 点播
				Intent intent = new Intent(getActivity(), VideoView_Movie.class);
				intent.putExtra("type", 98);
				intent.putExtra("series_id", item.getSeries_id());
				if (!item.getSeries_id().equals(item.getId())) {
					intent.putExtra("vodid", item.getId());
				}
				intent.putExtra("action_param", 10);
				startActivity(intent);
			}else if (item.getType() == 4) {
				Intent intent = new Intent(getActivity(), VideoView_Movie.class);
				intent.putExtra("series_id", item.getSeries_id());
				intent.putExtra("type", 3);
				intent.putExtra("action_param", 10);
				startActivity(intent);
			} else if (item.getType() == 1) {// 频道
				Intent i = new Intent(getActivity(), VideoView_TV.class);
				i.putExtra("channelid", item.getId());
				i.putExtra("type", 1);
				i.putExtra("action_param", 10);
				startActivity(i);
			} else if (item.getType() == 5){ // 在线音乐
				if(Config.islogin<0){
					showLoginDialog();
				}else{
					List<MusicPlayObject.MusicPlayItem> musicLists = new ArrayList<MusicPlayObject.MusicPlayItem>();
					// The playlist holds every type 5 entry of the carousel list, in order.
					List<RecommendData.RecommendInfo> infos = mProgramList;
					for(RecommendData.RecommendInfo info:infos){
						if(info.getType()==5){
							MusicPlayObject.MusicPlayItem data = new MusicPlayObject.MusicPlayItem(info);
							musicLists.add(data);
						}
					}
					MusicPlayerManager.getInstance().setMusicList(musicLists);
					Intent intent = new Intent(getActivity(), MusicPlayerActivity.class);
					intent.putExtra("musicid", item.getId());
					startActivity(intent);
				}
			} else if(item.getType() == 9){ // 监控
				Intent intent = new Intent(getActivity(),MonitorPlayActivity.class);
				intent.putExtra("channelid", item.getId());
				startActivity(intent);
			} else if(item.getType() == 8){ //新闻
				Intent intent = new Intent(getActivity(),ReadNewsActivity.class);
				intent.putExtra("news_id", item.getId());
				startActivity(intent);
			} else if(item.getType() == 21){
				Intent intent = new Intent(getActivity(), SubjectInfoActivity.class);
				intent.putExtra("id", item.getId());
				startActivity(intent);
			}

		}

		@Override
		public int getRealCount() {
			return mProgramList.size();
		}
	}

	/**
	 * Overlay text for a poster. Subjects (21) get none. Multi-episode items show the total when
	 * the current index equals series_total as text, e.g. "30" of 30; a current index of 8
	 * characters renders characters 4-5 and 6 onward of getShowCurrent_idx after a fixed prefix,
	 * so "12345678" gives "56-78"; any other index uses update_to_latest. Everything else shows
	 * score / 10, e.g. 85 gives "8.5".
	 */
	public String getShowDes(final RecommendInfo currentElement) {
		if(currentElement.getType() == 21){
			return "";
		}else if(currentElement.getSeries_total()>1 && !TextUtils.isEmpty(currentElement.getCurrent_idx())){//多集剧
			if(currentElement.getCurrent_idx().equals(currentElement.getSeries_total()+"")){
				return String.format(getResources().getString(R.string.total_series), currentElement.getShowCurrent_idx());
			}else{
				if(currentElement.getCurrent_idx() != null && currentElement.getCurrent_idx().length() == 8){//按日期更新
					return "更新至"+currentElement.getShowCurrent_idx().substring(4, 6)+"-"+currentElement.getShowCurrent_idx().substring(6);
				}else{
					return String.format(getResources().getString(R.string.update_to_latest), currentElement.getShowCurrent_idx());
				}
			}
		}else{
			return currentElement.getScore()/10f + "";
		}
	}

    /**
     * Applies the same rules to program list items, used by MyAdapter3 tiles.
     */
    public String getShowDes(final ProgramListItem currentElement) {
        if(currentElement.getType() == 21){
            return "";
        }else if(currentElement.getSeries_total()>1 && !TextUtils.isEmpty(currentElement.getCurrent_idx())){//多集剧
            if(currentElement.getCurrent_idx().equals(currentElement.getSeries_total()+"")){
                return String.format(getResources().getString(R.string.total_series), currentElement.getShowCurrent_idx());
            }else{
                if(currentElement.getCurrent_idx() != null && currentElement.getCurrent_idx().length() == 8){//按日期更新
                    return "更新至"+currentElement.getShowCurrent_idx().substring(4, 6)+"-"+currentElement.getShowCurrent_idx().substring(6);
                }else{
                    return String.format(getResources().getString(R.string.update_to_latest), currentElement.getShowCurrent_idx());
                }
            }
        }else{
            return currentElement.getScore()/10f + "";
        }
    }


}
