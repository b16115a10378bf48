/*
 * Shows keyword search results in a ViewPager, with one page per content category taken from the
 * application's root type tree; when the root has children, a leading page with category id 0
 * comes first. onCreateView must build the category list with iniTypeData before it sets the pager
 * adapter, because the adapter's page count and titles come from ALL_RESULT_TYPE. Each page owns a
 * pull-to-refresh ListView whose tag holds the next page number. getData requests ten results at a
 * time using the keyword, the category id and the shared sortby, duration and releasetime fields,
 * then appends them to that page's MyPhoneAdapter. Filter clicks rewrite those fields and install
 * a fresh pager adapter, so pages load again from page one, while series, subject and download
 * rows start further requests that fill the row or open a popup.
 */
package com.melsadex.join.homed.mobile.ningxia.search;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.net.http.AsyncHttpClient;
import cn.melsadex.android.net.http.AsyncHttpResponseHandler;
import cn.melsadex.android.net.imgcache.SharedImageFetcher;
import cn.melsadex.android.util.LogUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melsadex.join.homed.Config;
import com.melsadex.join.homed.action.UserActionPoster;
import com.melsadex.join.homed.entity.SearchListObject;
import com.melsadex.join.homed.entity.SearchListObject.SearchProgItem;
import com.melsadex.join.homed.entity.SeriesInfoListObject;
import com.melsadex.join.homed.entity.SeriesInfoListObject.SeriesInfoListItem;
import com.melsadex.join.homed.entity.SubjectInfo;
import com.melsadex.join.homed.entity.TypeListObject;
import com.melsadex.join.homed.entity.VideoDetail;
import com.melsadex.join.homed.font.Icon;
import com.melsadex.join.homed.helper.TimeHelper;
import com.melsadex.join.homed.mobile.ningxia.BaseFragment;
import com.melsadex.join.homed.mobile.ningxia.R;
import com.melsadex.join.homed.mobile.ningxia.VideoView_Movie;
import com.melsadex.join.homed.mobile.ningxia.media.SubjectInfoActivity;
import com.melsadex.join.homed.mobile.ningxia.utils.ProgramTypeDispatch;
import com.melsadex.join.homed.mobile.ningxia.utils.Utils;
import com.melsadex.join.homed.mobile.ningxia.widget.ExpandGridWithLine;
import com.melsadex.join.homed.mobile.ningxia.widget.PageStateLayout;
import com.melsadex.join.homed.utils.APIManager;
import com.melsadex.join.homed.utils.ToastUtils;
import com.melsadex.join.homed.widget.UnderLinePageIndicator;
import com.melsadex.join.mobile.application.MobileApplication;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHTFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchResultFragment_2 extends BaseFragment {
	String TAG = this.getClass().getSimpleName();
	/**
	 * Set in onCreateView from the "keyword" argument stored by create. It is read by each search
	 * request, by the name highlighting in getColorName and by the search actions posted on
	 * responses and clicks.
	 */
	String keyword = "";
	int TYPEID = 0;
	String curLabel = "0";
	ArrayList<SearchProgItem> mData = new ArrayList<SearchProgItem>();
	ViewPager pager;
	LinearLayout conditionLayout, horizontal_type_layout;
	TextView loadingView;
	TextView icon_filter;
	LinearLayout layout_filter;
	ImageView nodata;
	UnderLinePageIndicator indicator;
	/**
	 * Reassigned each time a page is instantiated, so it refers to the adapter of the most
	 * recently created page. getData and the refresh handler reach a page's own adapter through
	 * its ListView instead.
	 */
	MyPhoneAdapter mAdapter;
	/**
	 * Sort code sent with each search. Its start value of 0 matches the param of the initially
	 * selected sort key, and keyListener replaces it with the parsed param of the clicked sort
	 * key.
	 */
	Integer sortby = 0;
	/**
	 * Duration range sent with each search, as a "start-end" string of seconds built by
	 * getDuration. null, which is the param of the unrestricted key, is passed to searchByKeyword
	 * unchanged.
	 */
	String duration = null;
	/**
	 * Release-time range sent with each search, taken from the param of the clicked release-time
	 * key. null is the param of the unrestricted key and the start value.
	 */
	String releasetime = null;
	/**
	 * Overwritten by getView each time a series or variety row is bound, so it holds the listener
	 * of the last such row. Each request still calls back the listener it was handed.
	 */
	private OnResponseListener responseListener;
	/**
	 * Maps an item's type number to the source label shown on a row. It is filled by initMapTypes,
	 * and a type with no entry yields null.
	 */
	private HashMap<Integer,String> typesMap = new HashMap<Integer,String>();
	/**
	 *筛选条件
	 */
	ArrayList<FilterKey> sortby_KeyList = new ArrayList<FilterKey>(){
		{//row,column
			// Row 1. The row number becomes the id of the row's LinearLayout, and row times ten
			// plus column becomes the id of each key's TextView. The first key starts selected,
			// which matches the default sortby of 0.
			add(new FilterKey("相关性",1, 0, FILTER_TYPE_SORTBY,"0",true));
			add(new FilterKey("最新发布",1, 1,FILTER_TYPE_SORTBY,"4",false));
			add(new FilterKey("最近热播",1, 2,FILTER_TYPE_SORTBY,"1",false));
	   }
	};
	
	/**
	 * Row 2 holds the duration keys. Each param is a range in seconds built by getDuration, and
	 * the first, unrestricted key carries null.
	 */
	ArrayList<FilterKey> duration_KeyList = new ArrayList<FilterKey>(){
		{//row,column
			add(new FilterKey("不限",2, 0, FITERR_TYPE_DURATION,null,true));
			add(new FilterKey("0-10分钟",2, 1, FITERR_TYPE_DURATION,getDuration(0,10),false));//10*60
			add(new FilterKey("10-30分钟",2, 2, FITERR_TYPE_DURATION,getDuration(10,30),false));//30*60
			add(new FilterKey("30-60分钟",2, 3, FITERR_TYPE_DURATION,getDuration(30,60),false));//60*60
			add(new FilterKey("60分钟以上",2, 4, FITERR_TYPE_DURATION,getDuration(60,-1),false));
		}
	};
	
	 /**
	  * Turns a range in minutes into a range in seconds, so (10, 30) gives "600-1800". An upper
	  * bound of -1 leaves the end empty, so (60, -1) gives "3600-".
	  */
	 private String getDuration(int f,int s){
		 return f*60+"-"+((s == -1)? "": s*60);
	 }
	 
	 /**
	  * Builds "start-end" from TimeHelper.getUTCMillisecond(-cnt) and the current
	  * TimeHelper.getUTCtime(), where cnt is 1, 7, 14 or 30 from the release-time keys. Because
	  * the key lists are field initializers, this runs once when the fragment is constructed. Each
	  * window therefore ends at that moment, not at the time of a later search.
	  */
	 private String getReleasetime(int cnt){
		 
		 return TimeHelper.getUTCMillisecond(-cnt)+"-"+TimeHelper.getUTCtime();
	 }
	 
	 /**
	  * Row 3 holds the release-time keys. The first, unrestricted key carries a null param and
	  * starts selected, which matches the initial null releasetime.
	  */
	 ArrayList<FilterKey> releasetime_KeyList = new ArrayList<FilterKey>(){
			{//row,column
				add(new FilterKey("不限",3, 0, FITERR_TYPE_RELEASETIME,null,true));
				add(new FilterKey("一天",3, 1, FITERR_TYPE_RELEASETIME,getReleasetime(1),false));
				add(new FilterKey("一周",3, 2, FITERR_TYPE_RELEASETIME,getReleasetime(7),false));
				add(new FilterKey("两周",3, 3, FITERR_TYPE_RELEASETIME,getReleasetime(14),false));
				add(new FilterKey("一个月",3, 4, FITERR_TYPE_RELEASETIME,getReleasetime(30),false));
			}
		};
	 

		
		/**
		 * Filter type codes stored in each FilterKey. keyListener switches on them to decide which
		 * of sortby, duration or releasetime to set and which key list to restyle, so the three
		 * values must stay distinct.
		 */
		private final static int FILTER_TYPE_SORTBY = 4097; //排序
	 private final static int FITERR_TYPE_DURATION = 4098;//时长
	 private final static int FITERR_TYPE_RELEASETIME = 4099;//时间
		
	 /**
	  * One clickable filter option. It holds its label, its row and column in the filter grid, the
	  * filter it belongs to, the value sent to the search, and whether it is the current choice.
	  * After construction, select is changed only by changeBackgroundDrawable, and keyListener
	  * reads it to ignore clicks on the current choice.
	  */
	 private class FilterKey{
		 private String name;
		 private int row;
		 private int column;
		 private int type;//param 的类型，也就是参数的类型
		 private String param;//参数
		 private boolean select;
		 	public FilterKey(String name, int row,int column, int type, String param,boolean select) {
		 	this.name = name;
		 	this.row = row;
		 	this.column = column;
		 	this.type = type;
		 	this.param = param;
			this.select = select;
			};
	 	}
	 
	 /**
	  * Handles clicks on the filter TextViews built by createTextView, each of which carries its
	  * FilterKey as its tag. It finds the key's row layout by the row id set in
	  * createHoriziontalLayout. Row ids 1 to 3 stay below the TextView ids, which start at 10.
	  */
	 OnClickListener keyListener = new OnClickListener() {//点击事件
			
			@Override
			public void onClick(View v) {
				FilterKey keytag = (FilterKey)v.getTag() ;
				if(keytag == null){
					return;
				}
				int row = keytag.row;
				LinearLayout layout = (LinearLayout) conditionLayout.findViewById(row);
				if(layout == null){
					return;
				}
				if(keytag.select){//已选中则不处理
					return;
				}
				switch (keytag.type) {
				case FILTER_TYPE_SORTBY:
					// Integer.parseInt throws for a non-numeric param, so sort keys must carry
					// integer strings.
					sortby = Integer.parseInt(keytag.param);//参数
					changeBackgroundDrawable(sortby_KeyList,layout,keytag);
					// A new PagerAdapter is assigned so every page is rebuilt and its first page
					// is requested again, with the sortby, duration and releasetime fields updated
					// here.
					pager.setAdapter(new MyPagerAdapter());
					indicator.setViewPager(pager);
					break;
				case FITERR_TYPE_DURATION:
					// A null param from the unrestricted key is passed on to later searches as
					// null.
					duration = keytag.param;
					changeBackgroundDrawable(duration_KeyList,layout,keytag);
					pager.setAdapter(new MyPagerAdapter());
					indicator.setViewPager(pager);
					break;
				case FITERR_TYPE_RELEASETIME:
					releasetime = keytag.param;
					changeBackgroundDrawable(releasetime_KeyList,layout,keytag);
					pager.setAdapter(new MyPagerAdapter());
					indicator.setViewPager(pager);
					break;
				default:
					break;
				}

			}
		};
		
	/**
	 * 加载过滤器界面，相关的布局，填充
	 */
	private void iniConcitionLayout(){
		
		// Runs only once onCreateView has found conditionLayout. It adds, in this order, the sort
		// row, a 1dp divider, the release-time row and a 5dp grey spacer.
		if(conditionLayout != null){
			conditionLayout.setOrientation(LinearLayout.VERTICAL);
			createHoriziontalLayout(conditionLayout, sortby_KeyList);
			conditionLayout.addView(createDividerView(true));
			
			createHoriziontalLayout(conditionLayout,releasetime_KeyList);
			View space_view = new View(getActivity());
			space_view.setLayoutParams(new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, (int)Config.dp2px(5)));
			space_view.setBackgroundColor(Color.parseColor("#EEEEEE"));
			conditionLayout.addView(space_view);
		}
	}
	/**
	 * Builds one filter row. It inflates a HorizontalScrollView, gives the inner LinearLayout an
	 * id for keyListener to find, and adds one view per key in list order. A null or empty list
	 * adds nothing. Only the first key is built with fitBounds, so it alone is wrapped in a
	 * fixed-width box.
	 */
	private void createHoriziontalLayout(LinearLayout conditionLayout,ArrayList<FilterKey> list) {
		if(list == null || list.size() == 0){
			return ;
		}
		LinearLayout.LayoutParams params = null;
		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER_VERTICAL;
		HorizontalScrollView horizontalScrollView = null;
			 horizontalScrollView = (HorizontalScrollView)LayoutInflater.from(getActivity()).inflate(R.layout.layout_horizontal_view1,conditionLayout,false);
	
		LinearLayout linear_layout = (LinearLayout)horizontalScrollView.findViewById(R.id.horozontal_layout);
		// Every key of one list shares a row, so the first key's row number serves as the id of
		// the whole row.
		linear_layout.setId(list.get(0).row);
			for (int i = 0; i <list.size(); i++) {
				if(i == 0){
					linear_layout.addView(createTextView(list.get(i),list.get(i).select,true));
				}else{
					linear_layout.addView(createTextView(list.get(i),list.get(i).select,false));
				}
				
			}
			
		conditionLayout.addView(horizontalScrollView, params);

	}
	private View createDividerView(boolean hasMargins) {
		View view = new View(conditionLayout.getContext());
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,(int)Config.dp2px(1));
		view.setLayoutParams(params);
		view.setBackgroundColor(getResources().getColor(R.color.bg_readnews));
		return view;
	}
	
	/**
	 * Creates the view for one key. The TextView id is row times ten plus column, which
	 * changeBackgroundDrawable uses to find it again, so a row can hold at most ten keys before
	 * its ids reach the next row. A selected key gets the theme text colour. With fitBounds, the
	 * TextView is placed in a centred 75dp box with the bg_search_filter background and a 1dp
	 * theme-coloured stroke, and the box is returned instead.
	 */
	private View createTextView(FilterKey view,boolean hasBg,boolean fitBounds) {
		ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT);
		params.gravity =Gravity.CENTER_VERTICAL;
		TextView textView = new TextView(getActivity());
		textView = new TextView(getActivity());
		textView.setLayoutParams(params);
		textView.setPadding((int)Config.dp2px(10), (int)Config.dp2px(3), (int)Config.dp2px(10), (int)Config.dp2px(3));
		textView.setText(view.name);
		textView.setTag(view);
		textView.setId(view.row * 10 + view.column);
		textView.setTextSize(16);
		textView.setTextColor(getResources().getColor(R.color.home_typelist_icon_textcolor));
		if(hasBg){
			
			textView.setTextColor(getResources().getColor(Config.currentThemeColorId));
		}
		textView.setOnClickListener(keyListener);	
		if (fitBounds) {
			LinearLayout ly = new LinearLayout(getActivity());
			ly.setLayoutParams(new LinearLayout.LayoutParams((int)Config.dp2px(75), LinearLayout.LayoutParams.WRAP_CONTENT));
			ly.addView(textView);
			ly.setGravity(Gravity.CENTER);
			textView.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_search_filter));
			// The cast needs bg_search_filter to inflate as a GradientDrawable, which is what a
			// shape drawable yields.
			GradientDrawable myGrad = (GradientDrawable) textView.getBackground();
	        myGrad.setStroke((int)Config.dp2px(1), getResources().getColor(Config.currentThemeColorId));
			return ly;
			
		} else {
			return textView;
		}
	}
	//修改颜色
	private  void changeBackgroundDrawable(ArrayList<FilterKey> list,LinearLayout layout,FilterKey filterKey){
		int row = filterKey.row;
		int column = filterKey.column;
		for(int i = 0; i < list.size(); i++){
			TextView textView = (TextView)layout.findViewById(row*10+ i);
			if(i == column){
				list.get(i).select = true;
				// The background is fetched again from resources because the reset branch below
				// clears it to null.
				textView.setBackground(getResources().getDrawable(R.drawable.bg_search_filter));//恢复背景
				textView.setTextColor(getResources().getColor(Config.currentThemeColorId));
				GradientDrawable myGrad = (GradientDrawable) textView.getBackground();
		        myGrad.setStroke((int)Config.dp2px(1), getResources().getColor(Config.currentThemeColorId));//描边
			}else {
				list.get(i).select = false;
				textView.setBackground(null);
				textView.setTextColor(getResources().getColor(R.color.home_typelist_icon_textcolor));
			}
			
		}
		
	}
	
	/**
	 * Stores the keyword in the argument bundle under "keyword", and onCreateView reads it back
	 * under the same key.
	 */
	public static SearchResultFragment_2 create(String keyword) {
		SearchResultFragment_2 fragemnt = new SearchResultFragment_2();
		Bundle bundle = new Bundle();
		bundle.putString("keyword", keyword);
		fragemnt.setArguments(bundle);
		return fragemnt;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.frag_search_result, container, false);
		// The type map and the category list must exist before the pager adapter is set below.
		// getCount and getPageTitle read ALL_RESULT_TYPE, and each new page starts a request right
		// away.
		initMapTypes();
		iniTypeData();
		// A missing "keyword" argument leaves keyword null, and getColorName then falls back to
		// plain black names.
		keyword = getArguments().getString("keyword",null);
		layout_filter = (LinearLayout) view.findViewById(R.id.layout_filter);
		icon_filter = (TextView) view.findViewById(R.id.icon_filter);
		conditionLayout = (LinearLayout) view.findViewById(R.id.conditionfilter);
		// The filter panel starts hidden, and the click handler on layout_filter toggles it
		// between GONE and VISIBLE.
		conditionLayout.setVisibility(View.GONE);
		horizontal_type_layout=(LinearLayout)view.findViewById(R.id.horizontal_type_layout);
		Icon.applyTypeface(icon_filter);
		icon_filter.setVisibility(View.VISIBLE);
		pager = (ViewPager) view.findViewById(R.id.viewpager);
		indicator = (UnderLinePageIndicator) view.findViewById(R.id.indicator);
		// Each page the pager instantiates from this adapter requests its first page of results
		// inside instantiateItem.
		pager.setAdapter(new MyPagerAdapter());
		indicator.setViewPager(pager);
		layout_filter.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (conditionLayout.getVisibility() == View.GONE) {
					conditionLayout.setVisibility(View.VISIBLE);
				}else {
					conditionLayout.setVisibility(View.GONE);
				}
				
			}
		});
		iniConcitionLayout();
		return view;
	
	
	}
	/**
	 * Maps item type numbers to the source labels shown on result rows. Types 2 and 98 share one
	 * label, and so do 4 and 99. A row whose type is missing here gets null text, which a TextView
	 * shows as empty.
	 */
	private void initMapTypes() {
		typesMap.put(1, "频道");typesMap.put(2, "点播");typesMap.put(4, "回看");typesMap.put(5, "音乐");typesMap.put(8, "图文");typesMap.put(21, "专题");
		typesMap.put(98, "点播");typesMap.put(99, "回看");
	}

	

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Creates one page per SearchResult in ALL_RESULT_TYPE and keeps no page state of its own.
	 * Each page keeps its paging counter in its ListView's tag and its rows in its own
	 * MyPhoneAdapter. A destroyed page is removed from the container, and instantiating it again
	 * fetches from page 1.
	 */
	private class MyPagerAdapter extends PagerAdapter {

		@Override
		public CharSequence getPageTitle(int position) {
			return ALL_RESULT_TYPE.get(position).getName();
		}
	
		@Override
		public int getCount() {
			
			return ALL_RESULT_TYPE.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			return view == obj;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			final View v = LayoutInflater.from(getActivity()).inflate(
					R.layout.pager_item_searchresult_with_ptr, null, false);
			final PtrFrameLayout ptrHomedFrameLayout = (PtrHTFrameLayout)v.findViewById(R.id.pull_to_fresh_view);
			final ListView listview = (ListView) v.findViewById(R.id.listView);
			// The my_tag value is the next result page to request and starts at 1. getData reads
			// it and increments it after a non-empty response.
			listview.setTag(R.id.my_tag,1);
			LinearLayout loadingLayout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.loadmore_footer_layout, listview,false);  
			loadingLayout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.WRAP_CONTENT)); 
			TextView loadingView = (TextView) loadingLayout.findViewById(R.id.text);
			// Tapping the footer text asks for the next page, using the same counter as scrolling
			// to the end.
			loadingView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View view) {
					getData(position,v);
				}
			});
			mAdapter = new MyPhoneAdapter(getActivity(), new ArrayList<SearchProgItem>()); 
			listview.setAdapter(mAdapter);  
			// Because a footer is added, getAdapter returns a HeaderViewListAdapter that wraps the
			// page adapter, and getCount includes the footer. getData and the refresh handler both
			// rely on this.
			listview.addFooterView(loadingLayout);
			listview.setOnScrollListener(new AbsListView.OnScrollListener() {  
		        @Override  
		        public void onScrollStateChanged(AbsListView absListView, int scrollState) {  
		            // When scrolling stops with the last visible position at count minus one, the
		            // footer is on screen, so the next page is requested.
		            if(scrollState==SCROLL_STATE_IDLE){  
		                //滚到最后了，get More
		                if(absListView.getLastVisiblePosition() == listview.getCount()-1){  
		                    getData(position,v);  
		                }  
		            }  
		        }  
		          
		                  @Override  
		                  public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {  
		          
		          
		        }});  
			
			ptrHomedFrameLayout.setPtrHandler(new PtrHandler() {
                @Override
                public void onRefreshBegin(final PtrFrameLayout frame) {
                	// After a 300ms delay the page is reset: rows are cleared, the page counter
                	// goes back to 1 and page 1 is requested. refreshComplete is called right
                	// after the request is issued, so the header closes before the results arrive.
                	frame.postDelayed(new Runnable() {
                		
                		@Override
                		public void run() {
                			((MyPhoneAdapter)((HeaderViewListAdapter)listview.getAdapter()).getWrappedAdapter()).clear();
                			listview.setTag(R.id.my_tag,1);
                			getData(position,v);
                			ptrHomedFrameLayout.refreshComplete();
                		}
                	}, 300);
                	
                }

                @Override
                public boolean checkCanDoRefresh(final PtrFrameLayout frame, final View content, final View header) {
                    // Refreshing is allowed whenever the library's default check reports that the
                    // content can be pulled down.
                    return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
                }
            });
			container.addView(v);
			
			((PageStateLayout)v.findViewById(R.id.page_state)).showLoadingView();
			getData(position,v);
			return v;

		}
		/**
		 * Requests one page of ten results for the category at position. It uses the page number
		 * held in the ListView's my_tag and the current sortby, duration and releasetime. The
		 * footer shows the loading text and spinner until the response replaces them.
		 */
		public void getData(int position,final View v){
			final TextView loadingView = (TextView) v.findViewById(R.id.text);
			final View progress = v.findViewById(R.id.loading_progress);
			loadingView.setText(getResources().getString(R.string.loading_data));
			progress.setVisibility(View.VISIBLE);
			 final PageStateLayout pageStateLayout = (PageStateLayout)v.findViewById(R.id.page_state);
			// The category id is sent as a string, and the leading page uses id 0.
			APIManager.getInstance().searchByKeyword(keyword,
					""+ALL_RESULT_TYPE.get(position).getId(),(Integer)v.findViewById(R.id.listView).getTag(R.id.my_tag), 10,
					sortby, duration, releasetime,
					new JSONApiHelper.StringResponseListener() {

						@Override
						public void onResponse(String content) {
							// A non-null body is parsed as a SearchListObject. A null body means
							// the request failed. The footer then shows a service error when
							// Utils.checkInternet() reports a connection, and a network error
							// otherwise.
							if (content != null) {
								Gson gson = new GsonBuilder().create();
								SearchListObject response = gson.fromJson(
										content, SearchListObject.class);
								List<SearchProgItem> searchList = new ArrayList<SearchProgItem>();
								if ((response.getList() != null)
										&& (response.getList().size() > 0)) {
									for (SearchProgItem program : response
											.getList()) {
										searchList.add(program);
									}
								}
								//第一个参数是查询的关键字，第二个参数是入口，第三个参数是出口。
								if (MobileApplication.sApp.root != null)
									UserActionPoster.getInstance(getActivity()).postSearchAction(keyword, (MobileApplication.sApp.root.getId()+""), "");
								
								ListView listview = (ListView) v.findViewById(R.id.listView);
								// An empty page means there are no results when the list holds
								// only the footer (count 1), so the no-data image replaces the
								// list; otherwise it marks the end of the results. The page
								// counter is not advanced, so a later scroll to the end or a
								// footer tap repeats the same page number.
								if (searchList.size() <= 0) {
									if (listview.getCount() <= 1) {
										v.findViewById(R.id.nodata).setVisibility(
												View.VISIBLE);
										v.findViewById(R.id.loadingview).setVisibility(View.GONE);
										listview.setVisibility(View.INVISIBLE);
									} else {
										loadingView.setText("没有更多了");
										progress.setVisibility(View.GONE);
									}
								} else {
									loadingView.setText("点击加载更多");
									progress.setVisibility(View.GONE);
									 v.findViewById(R.id.nodata).setVisibility(View.GONE);
									 v.findViewById(R.id.loadingview).setVisibility(View.GONE);
									 listview.setVisibility(View.VISIBLE);
									 // The page counter advances only when results arrived; for
									 // example, after page 1 returns items the tag becomes 2.
									 listview.setTag(R.id.my_tag,(Integer)listview.getTag(R.id.my_tag)+1);
									((MyPhoneAdapter)((HeaderViewListAdapter)listview.getAdapter()).getWrappedAdapter()).setItems(searchList,false);
								}
							} else {
								if (Utils.checkInternet()) {
									loadingView
											.setText(getResources()
													.getString(
															R.string.service_exception));
									progress.setVisibility(View.GONE);
								} else {
									loadingView
											.setText(getResources()
													.getString(
															R.string.network_disconnection));
									progress.setVisibility(View.GONE);
								}
							}
							pageStateLayout.loadingComplete();
						}
					});
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View)object);
		}
	}
	
	
	/**
	 * Holds the views of one result row and acts as the click listener for them. Each clicked view
	 * carries its data as a string tag. download_layout holds "seriesId type", broadcast_layout a
	 * series id or "subject" plus an id, and the two episode entries "seriesId videoId".
	 * series_more holds a series id, while the poster and right_layout hold "id type".
	 */
	private class MyViewHolder implements OnClickListener {

		private RelativeLayout image_layout,right_layout;
		private LinearLayout download_layout, broadcast_layout;
		private TextView source, source_left, source_right, name,program_type, actor,
				director, desc, icon_download, icon_broadcast, text_broadcast,series_info,series_1,series_2,series_more,text_source;
		private String series_id;
		private ImageView poster, hot_img, subject, playbackCorner;
		private ProgressBar progressBar;
		private View vip_text;
		private ExpandGridWithLine series_gridView;
		private LinearLayout series_list;

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.download_layout:
				if (v.getTag() != null) {
					String s = (String)v.getTag();
					// A download type code of 2 opens the popup with 4. Any other code, including
					// the 8 set by setFitLayout, opens it with 8.
					String series_id = s.split(" ")[0];
					if (s.split(" ")[1].equals(2+"")) {
					showPopWindow(series_id, 4);
					}else {
						showPopWindow(series_id, 8);
					}
				}
				break;

			case R.id.broadcast_layout:
				if (v.getTag() != null) {
					String series_id = (String)v.getTag();
					// The prefix "subject" is seven characters long, so substring(7) leaves the
					// id; "subject42" gives "42".
					if (series_id.startsWith("subject")) {
						String id = series_id.substring(7);
						Intent i = new Intent(getActivity(), SubjectInfoActivity.class);
						i.putExtra("id", id);
						startActivity(i);
					}else {
						// Any other tag is a series id and opens VideoView_Movie with type 98 and
						// action_param 14, as the episode entries below also do.
						Intent i = new Intent(getActivity(), VideoView_Movie.class);
						i.putExtra("type", 98);
						i.putExtra("series_id", series_id);
						i.putExtra("action_param", 14L);
						startActivity(i);
					}
				}
				break;
				
			// Both episode entries open playback of the tagged video within its series. They then
			// post a search action whose last argument is that video id.
			case R.id.series_1:
			case R.id.series_2:
				if (v.getTag() != null) {
					String s = (String)v.getTag();
					String series_id = s.split(" ")[0];
					String video_id = s.split(" ")[1];
					Intent i = new Intent(getActivity(), VideoView_Movie.class);//跳转到点播
					 i.putExtra("type", 98);
					 i.putExtra("vodid", video_id);
					 i.putExtra("series_id", series_id);
					i.putExtra("action_param", 14L);
					 startActivity(i);
					 if (MobileApplication.sApp.root != null)
						UserActionPoster.getInstance(getActivity()).postSearchAction(keyword, ""+MobileApplication.sApp.root.getId(), video_id);
				}
				break;
				
			case R.id.series_more:
				if (v.getTag() != null) {
					String series_id = (String)v.getTag();
					showPopWindow(series_id, 5);
				}
				break;
			
			// The type part is parsed as an integer for ProgramTypeDispatch. getView puts either
			// the item id or the series id in front of it, depending on the item type.
			case R.id.right_layout:
			case R.id.poster:
				if (v.getTag() != null) {
					String s = (String)v.getTag();
					String id = s.split(" ")[0];
					String type = s.split(" ")[1];
					LogUtils.e("----------tag:"+s);
					ProgramTypeDispatch.create(getActivity(),Integer.parseInt(type), id)
							.setActionParam(14L).build().start();

				}
				break;
			default:
				break;
			}
		}

	}

	
	/**
	 * Holds the result rows for one page. The list passed in becomes the ArrayAdapter's backing
	 * list, so ArrayAdapter's addAll and clear change it, and the list field refers to that same
	 * object.
	 */
	private class MyPhoneAdapter extends ArrayAdapter<SearchProgItem> {
		List<SearchProgItem> list = new ArrayList<SearchProgItem>();

		public MyPhoneAdapter(Context context, List<SearchProgItem> objects) {
			super(context, 0, objects);
			if (list != null) {
				list.clear();
			}
			list = objects;

		}

		/**
		 * Appends a page of results after the rows already shown and redraws the list. Rows are
		 * removed only by the pull-to-refresh handler's clear.
		 */
		public void setItems(List<SearchProgItem> list,boolean isClear) {
			for (SearchProgItem item : list) {
				LogUtils.e("----name:"+item.getName());
			}
			addAll(list);
			notifyDataSetChanged();
		}

		/**
		 * Inflates a new row and a new holder on every call instead of reusing convertView. It
		 * then binds the row in layers: layout by content type, flags and poster, click tags, text
		 * fields, per-category extras, and finally per-type overrides that can replace text set
		 * earlier. Series and variety rows start a network request here, so one is issued each
		 * time such a row is bound.
		 */
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final SearchProgItem item = getItem(position);
			final MyViewHolder holder = new MyViewHolder();
		
			// Content types in types1, the categories named in filters, use the detailed layout,
			// and all other types use the compact one.
			if (types1.contains(item.getContent_type())) {
				convertView = LayoutInflater.from(getActivity()).inflate(
					R.layout.list_item_searchresult3, parent, false);
			}else {
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.list_item_searchresult2, parent, false);
			}
			
			holder.series_id = item.getSeries_id();
			holder.image_layout = (RelativeLayout) convertView
					.findViewById(R.id.image_layout);
			holder.right_layout = (RelativeLayout) convertView
					.findViewById(R.id.right_layout);
			holder.hot_img = (ImageView) convertView.findViewById(R.id.hot_img);
			holder.poster = (ImageView) convertView.findViewById(R.id.poster);
			holder.series_info =

			(TextView) convertView.findViewById(R.id.series_info);
			holder.name =

			(TextView) convertView.findViewById(R.id.name);

			holder.desc = (TextView) convertView.findViewById(R.id.desc);
			holder.director =

			(TextView) convertView.findViewById(R.id.director);
			holder.actor =

			(TextView) convertView.findViewById(R.id.actor);

			holder.subject =

			(ImageView) convertView.findViewById(R.id.subject_flag);
			holder.source =

			(TextView) convertView.findViewById(R.id.source);
			holder.source_left = (TextView) convertView
					.findViewById(R.id.source_left);
			holder.source_right = (TextView) convertView
					.findViewById(R.id.source_right);
			holder.icon_download = (TextView) convertView
					.findViewById(R.id.icon_download);
			holder.icon_broadcast = (TextView) convertView
					.findViewById(R.id.icon_broadcast);
			holder.text_broadcast = (TextView) convertView
					.findViewById(R.id.text_broadcast);
			holder.broadcast_layout =

			(LinearLayout) convertView.findViewById(R.id.broadcast_layout);
			holder.download_layout =

			(LinearLayout) convertView.findViewById(R.id.download_layout);
			holder. series_gridView = (ExpandGridWithLine)convertView.findViewById(R.id.series_gridView);
			holder.series_list = (LinearLayout)convertView.findViewById(R.id.series_list);
			holder.series_1 = (TextView)convertView.findViewById(R.id.series_1);
			holder.series_2 = (TextView)convertView.findViewById(R.id.series_2);
			holder.series_more = (TextView)convertView.findViewById(R.id.series_more);
			holder.progressBar = (ProgressBar)convertView.findViewById(R.id.progress);
			holder.text_source= (TextView)convertView.findViewById(R.id.text_source);
			holder.playbackCorner = (ImageView)convertView.findViewById(R.id.playback_corner);
			holder.vip_text = convertView.findViewById(R.id.vip_text);
			convertView.setTag(holder);
			if (item.getType() == 21) {
				holder.subject.setVisibility(View.VISIBLE);
			}else{
				holder.subject.setVisibility(View.GONE);
			}
			// An item with is_purchased 0 shows the vip label and hides the playback corner.
			// Purchased items show the corner for type 4, or when the item asks for it.
			if(item.getIs_purchased() == 0){
				holder.vip_text.setVisibility(View.VISIBLE);
				holder.playbackCorner.setVisibility(View.GONE);
			}else {
				holder.vip_text.setVisibility(View.GONE);
				if (item.getType() == 4 || item.isAddLookbackCorner()) {
					holder.playbackCorner.setVisibility(View.VISIBLE);
				} else {
					holder.playbackCorner.setVisibility(View.GONE);
				}
			}
			// The tag pairs an id with the type for MyViewHolder. Types 8, 7, 9, 1, 5 and 21 use
			// the item id, and other types use the series id, so an item of type 1 with id 123
			// gets "123 1".
			if (holder.poster != null) {
				if(item.getType() == 8||item.getType() == 7||item.getType() == 9 || item.getType() == 1 || item.getType() == 5 || item.getType() == 21){
					holder.right_layout.setTag(item.getId() + " " + item.getType());
					holder.poster.setTag(item.getId() + " " + item.getType());
				}else{
					holder.poster.setTag(item.getSeries_id() + " " + item.getType());
					holder.right_layout.setTag(item.getSeries_id() + " " + item.getType());
				}
				LogUtils.e("-------------aaa tagsssss:"+item.getName()+"  "+holder.poster.getTag());
				holder.right_layout.setOnClickListener(holder);
				holder.poster.setOnClickListener(holder);
			}

			// Channel rows use the realtime poster and leave the image untouched when there is no
			// URL. Other rows ask for a poster sized for their layout and hide the image when none
			// comes back.
			if(item.getContent_type() == channel_content_type){
				String url = item.getPoster_list().getRealtimePostUrl();
				if(!TextUtils.isEmpty(url)){
					SharedImageFetcher.getSharedFetcher(getActivity()).loadImage(url, holder.poster);
				}
			}else{
				String url;
				if (types1.contains(item.getContent_type())) {
					 url = item.getPoster_list().getFitPostUrl("160x200");
				}else{
					 url = item.getPoster_list().getFitPostUrl("246x138");
				}
				
				if(!TextUtils.isEmpty(url)){
					SharedImageFetcher.getSharedFetcher(getActivity()).loadImage(url, holder.poster);
				}else{
					holder.poster.setVisibility(View.GONE);
				}
			}

			holder.name
					.setText(getColorName(item.getName()));
			// Builds the detail line from year, category name, country and language, joined by
			// "▪", and emptyFlag stops a separator from preceding the first part present. For
			// example, year 2015, a category named Movie, no country and language English give
			// "2015▪Movie▪English". The category name comes from the first ALL_RESULT_TYPE entry
			// whose content type equals the item's.
			if (types1.contains(item.getContent_type())) {
				String desc="";
				boolean emptyFlag = true;
				//year type country language
				if(!TextUtils.isEmpty(item.getYear())){
					desc=item.getYear();
					emptyFlag=false;
				}
				for(SearchResult sr:ALL_RESULT_TYPE){
					if(sr.getContent_type() == item.getContent_type()){
						desc=desc + (emptyFlag?sr.getName():("▪"+sr.getName()));
						emptyFlag = false;
						break;
					}
				}
				if(!TextUtils.isEmpty(item.getCountry())){
					desc=desc + (emptyFlag?item.getCountry():("▪"+item.getCountry()));
					emptyFlag = false;
				}
				if(!TextUtils.isEmpty(item.getLanguage())){
					desc=desc + (emptyFlag?item.getLanguage():("▪"+item.getLanguage()));
				}
				holder.desc.setText(desc);
				if(!TextUtils.isEmpty(item.getDirector())){
					holder.director.setText("导演： "+item.getDirector());
				}else{
					holder.director.setText("导演： 无");
				}
				if(!TextUtils.isEmpty(item.getActors())){
					holder.actor.setText("主演： "+item.getActors());
				}else{
					holder.actor.setText("主演： 无");
				}
				// The source label is looked up in typesMap by item type, whereas compact rows put
				// it in source_right instead.
				holder.source.setText(typesMap.get(item.getType()));
				Icon.applyTypeface(holder.icon_download);
				Icon.applyTypeface(holder.icon_broadcast);
			}else{
				holder.desc.setText(item.getDesc());
			}
			//handle series
			 //处理电视剧的series的逻辑
			if (series_content_type == item.getContent_type() ) {
				holder.download_layout.setVisibility(View.GONE);
				holder.broadcast_layout.setVisibility(View.GONE);
				getSeriesInfo(item.getSeries_id(), responseListener =new OnResponseListener() {
					@Override
					public void onResponse(List<SeriesInfoListItem> videoList) {
						if(videoList == null || videoList.size() == 0){
							return;
						}
						setFitLayout(holder,videoList,item);
					}
				});
				
			} else if (entertainment_content_type == item.getContent_type()) {//处理综艺的series逻辑
				holder.download_layout.setVisibility(View.GONE);
				holder.broadcast_layout.setVisibility(View.GONE);
				getSeriesInfo(item.getSeries_id(), responseListener = new OnResponseListener() {
					@Override
					public void onResponse(List<SeriesInfoListItem> videoList) {
						if(videoList == null || videoList.size() == 0){
							holder.series_list.setVisibility(View.GONE);
							return;
						}
						setFitLayout(holder,videoList,item);
					}
				});
				
				
				
				
			} else if (movie_content_type == item.getContent_type()) {
				holder.broadcast_layout.setVisibility(View.VISIBLE);
				holder.download_layout.setVisibility(View.GONE);
				holder.series_gridView.setVisibility(View.GONE);
				holder.series_list.setVisibility(View.GONE);
				holder.download_layout.setTag(item.getSeries_id()+" "+item.getType());
				holder.download_layout.setOnClickListener(holder);
				holder.broadcast_layout.setTag(item.getSeries_id());
				holder.broadcast_layout.setOnClickListener(holder);
			} else {
				holder.source_right.setText(typesMap.get(item.getType()));
			}
			
			if (holder.text_broadcast != null) {
				holder.text_broadcast.setText("播放");
			}
			// Subject rows (type 21) turn the play button into an open-subject button tagged
			// "subject" plus the item id. They show the abstract as the description and hide the
			// credit and source fields. getSubject_info then fills series_info with the subject's
			// video count.
			if (item.getType() == 21) {
				if (holder.broadcast_layout != null && holder.download_layout != null) {
					holder.broadcast_layout.setVisibility(View.VISIBLE);
					holder.download_layout.setVisibility(View.GONE);
					holder.icon_broadcast.setVisibility(View.GONE);
					holder.text_broadcast.setText("打开专题");
					holder.broadcast_layout.setTag("subject"+item.getId());
					holder.broadcast_layout.setOnClickListener(holder);
					 holder.desc.setText(""+item.getAbstract_Introduction());
					 holder.director.setVisibility(View.INVISIBLE);
					 holder.actor.setVisibility(View.INVISIBLE);
					 holder.source.setVisibility(View.INVISIBLE);
					 holder.text_source.setVisibility(View.INVISIBLE);
					 getSubject_info(item.getId(), holder.series_info);
				}
				
			}
			// Channel rows (type 1) replace the source labels with a progress bar for the first
			// pf_info entry. That entry's name becomes the description.
			if (item.getType() == 1) {
				 holder.source_left.setVisibility(View.GONE);
				 holder.source_right.setVisibility(View.GONE);
				 holder.progressBar.setVisibility(View.VISIBLE);
				 holder.progressBar.setProgress(getProgress(item));
				if (item.getPf_info().size()> 0) {
					holder.desc.setText(item.getPf_info().get(0).getName());
				} else {
					holder.desc.setText("暂无节目信息");
				}
			}
			// Type 2 rows show getShowDes in series_info, while type 4 rows show the latest
			// episode through the update_to_latest string.
			if (item.getType() == 2) {//点播
				holder.series_info.setText(getShowDes(item));
				holder.series_info.setVisibility(View.VISIBLE);
			}
			if (item.getType() == 4) {//回看
				holder.series_info.setText(String.format(getResources().getString(R.string.update_to_latest),item.getShowCurrent_idx()));
				holder.series_info.setVisibility(View.VISIBLE);
			}
			if(item.getType()==9 ){
				 holder.source_left.setVisibility(View.GONE);
				 holder.source_right.setVisibility(View.GONE);
			}
			// Button backgrounds are built for each row by addBg, in the theme colour for play and
			// in bg_readnews for download.
			if(holder.broadcast_layout != null){
				holder.broadcast_layout.setBackgroundDrawable(addBg(true));
			}
			
			if(holder.download_layout!= null){
				holder.download_layout.setBackgroundDrawable(addBg(false));
			}
			return convertView;
		
		}
		/**
		 * Lays out the episode area according to the length of the first episode's series_idx.
		 * Exactly 8 characters gives a text list: the first two episodes with names, a more link
		 * when there are three or more, and download type 8. Fewer than 8 gives a grid with
		 * download type 2. Longer values leave the row unchanged, and null or empty lists are
		 * ignored.
		 */
		public void setFitLayout(MyViewHolder holder,List<SeriesInfoListItem> videoList, SearchProgItem item){
			
			if (videoList == null || videoList.size() == 0) {
				return;
			}
			if (videoList.get(0).getSeries_idx().length() == 8) {
				holder.series_gridView.setVisibility(View.GONE);
				holder.series_list.setVisibility(View.VISIBLE);
				holder.series_1.setText(videoList.get(0).getShowEvent_idx()+" "+videoList.get(0).getVideo_name());
				holder.series_1.setVisibility(View.VISIBLE);
				holder.series_1.setTag(item.getSeries_id()+" "+videoList.get(0).getVideo_id());
				holder.series_1.setOnClickListener(holder);
				if (videoList.size() >= 2) {
					holder.series_2.setText(videoList.get(1).getShowEvent_idx()+" "+videoList.get(1).getVideo_name());
					holder.series_2.setVisibility(View.VISIBLE);
					holder.series_2.setTag(item.getSeries_id()+" "+videoList.get(1).getVideo_id());
					holder.series_2.setOnClickListener(holder);
				}else{
					holder.series_2.setVisibility(View.GONE);
				}
				if (videoList.size() >= 3) {
					holder.series_more.setVisibility(View.VISIBLE);
					holder.series_more.setTag(item.getSeries_id());
					holder.series_more.setOnClickListener(holder);
				}else{
					holder.series_more.setVisibility(View.GONE);
				}
				holder.download_layout.setTag(item.getSeries_id()+" "+8);
				holder.download_layout.setOnClickListener(holder);
				
			}
			else if (videoList.get(0).getSeries_idx().length() < 8) {
				holder.series_gridView.setVisibility(View.VISIBLE);
				holder.series_list.setVisibility(View.GONE);  
				// A list longer than ten is cut to ten cells: the first four episodes, a null
				// placeholder that GridSeriesAdapter shows as "…", and the last five. For 30
				// episodes that means indices 0 to 3, the gap, then 25 to 29.
				if (videoList.size() > 10) {
					List<SeriesInfoListItem> tempList = new ArrayList<SeriesInfoListObject.SeriesInfoListItem>();
					tempList.addAll(videoList.subList(0, 4));
					tempList.add(null);
					tempList.addAll(videoList.subList(videoList.size() - 5, videoList.size()));
					holder.series_gridView.setAdapter(new GridSeriesAdapter(getActivity(), tempList, item.getSeries_id(),item.getType()));
				}else {
					holder.series_gridView.setAdapter(new GridSeriesAdapter(getActivity(), videoList, item.getSeries_id(),item.getType()));
				}
				holder.download_layout.setTag(item.getSeries_id()+" "+2);
				holder.download_layout.setOnClickListener(holder);
			}
		}
		/**
		 * Chooses the short info text for a row. A multi-episode item with a current index shows
		 * the total when the current index equals series_total (for example "40" with a total of
		 * 40). Otherwise it shows a cut of an 8-character index, or the latest-episode text. Items
		 * outside the VOD and series label content types show their duration, and the rest show
		 * score divided by ten, so a score of 85 reads "8.5".
		 */
		public String getShowDes(SearchProgItem currentElement) {
			if(currentElement.getType() == 21){
				return "";
			}
			TypeListObject.TypeChildren vod = MobileApplication.getTypeChildrenByLabelPosition(Config.LABEL_VOD);
			TypeListObject.TypeChildren series = MobileApplication.getTypeChildrenByLabelPosition(Config.LABEL_SERIES);
			if(currentElement.getSeries_total() > 1&&TextUtils.isEmpty(currentElement.getCurrent_idx()) == false){
				if(currentElement.getCurrent_idx().equals(currentElement.getSeries_total()+"")){
					return String.format(getResources().getString(R.string.total_series),currentElement.getShowCurrent_idx());
				}else{
					
					if (currentElement.getCurrent_idx()!= null&& currentElement.getCurrent_idx().length() == 8) {
						// An 8-character current index switches to a cut of getShowCurrent_idx:
						// the characters at 4 and 5, a dash, then the rest, so "12345678" would
						// give "56-78".
						return currentElement.getShowCurrent_idx().substring(4, 6)+ "-"+ currentElement.getShowCurrent_idx().substring(6);
						
					}else {
						
						return String.format(getResources().getString(R.string.update_to_latest),currentElement.getShowCurrent_idx());
					}
				}
			}else if((vod == null || vod.getProgram_property() == null || currentElement.getContent_type() != vod.getProgram_property().getContent_type())&&(series == null || series.getProgram_property() == null || currentElement.getContent_type() != series.getProgram_property().getContent_type())){
				if(currentElement.getDuration() < 3600){
					return TimeHelper.getTimeFromSecond(currentElement.getDuration());
				}else{
					return TimeHelper.getHourFromSecond(currentElement.getDuration());
				}
			}else{
				return currentElement.getScore()/10f + "";
			}
		}
		public int getProgress(SearchProgItem item){
			if (item.getPf_info() == null || item.getPf_info().size() == 0) {
				return 0;
			}
			// The start and end times are parsed with Long.valueOf, so they must be numeric
			// strings. The result falls outside 0 to 100 when the current time is before the start
			// or after the end.
			long duration =  Long.valueOf(item.getPf_info().get(0).getEnd_time()) - Long.valueOf(item.getPf_info().get(0).getStart_time());
			long currentDuration = TimeHelper.getUTCtime() - Long.valueOf(item.getPf_info().get(0).getStart_time());
			// Returns the percentage of the current programme that has elapsed, from now minus
			// start over end minus start. For example, a start of 1000, an end of 4600 and a now
			// of 2800 gives 1800*100/3600 = 50. The math uses long to avoid int overflow of the
			// product.
			if (duration == 0)
				return 0;
			return (int)(currentDuration*100/duration);
		}
		/**
		 * Shape 0 is GradientDrawable.RECTANGLE, and the radius of 6 is in pixels, which is the
		 * unit setCornerRadius takes.
		 */
		public GradientDrawable addBg(boolean layout_broadcast){
			GradientDrawable d = new GradientDrawable();
			d.setShape(0);
			int radius = 6;
			if(layout_broadcast){
				d.setColor(getResources().getColor(R.color.homed_theme0));
			}else{
				d.setColor(getResources().getColor(R.color.bg_readnews));
			}
			d.setCornerRadius(radius);
			return d;
		}
	}
	
	/**
	 * Callback through which getSeriesInfo passes a non-empty episode list back to getView.
	 */
	public interface OnResponseListener {
	    void onResponse(List<SeriesInfoListObject.SeriesInfoListItem> videoList);
	}
	/**
	 * Opens the download popup for a series through two requests. The first fetches up to 300
	 * episodes of the series. The second fetches the video info of the first episode, whose rate
	 * list goes to SearchDataPopWindow along with the episode list, the series id and downloadType
	 * (4, 5 or 8 from MyViewHolder). A failure of either request shows a toast.
	 */
	public void showPopWindow(final String id, final int downloadType) {
		APIManager.getInstance().getSeriesInfo(id, 1, 300,
				new JSONApiHelper.StringResponseListener() {
					@Override
					public void onResponse(String content) {
						if (content != null) {
							Gson gson = new GsonBuilder().create();
							final SeriesInfoListObject obj = gson.fromJson(
									content, SeriesInfoListObject.class);

							// Stops without a message when parsing yields nothing or the first
							// episode has no video id.
							if (obj == null || obj.getVideo_list().get(0).getVideo_id() == null) {
								return;
							}
							APIManager.getInstance().getVideoInfo(
									obj.getVideo_list().get(0).getVideo_id(),
									new JSONApiHelper.StringResponseListener() {
										@Override
										public void onResponse(String content) {
											LogUtils.e(
													"------media/video/get_info:"
															+ content);
											if (content != null) {
												// Nothing is shown while
												// SearchDataPopWindow.isPopup() returns true.
												if (SearchDataPopWindow
														.isPopup())
													return;
												Gson gson = new GsonBuilder()
														.create();
												VideoDetail videoDetail = gson
														.fromJson(
																content,
																VideoDetail.class);
												SearchDataPopWindow window = new SearchDataPopWindow(
														getActivity(),
														videoDetail
																.getRate_list(),
														null, downloadType,
														obj, id);
												// The window is anchored below the activity's
												// emptyView.
												window.showAsDropDown(getActivity()
														.findViewById(
																R.id.emptyView));
											} else {
												ToastUtils.toastShow(
														getActivity(),
														"获取下载列表失败");
											}
										}
									});
						} else {
							ToastUtils.toastShow(getActivity(), "获取剧集失败");
						}
					}
				});
	}

	/**
	 * Loads up to 500 episodes of a series and calls the listener only with a non-empty list. A
	 * null body or an empty list produces no callback at all.
	 */
	public void getSeriesInfo(String series_id, final OnResponseListener listener) {
		APIManager.getInstance().getSeriesInfo(series_id, 1, 500, new JSONApiHelper.StringResponseListener() {
			
			@Override
			public void onResponse(String content) {
				if(content != null) {
					Gson gson = new GsonBuilder().create();
					SeriesInfoListObject movieSeriresData = gson.fromJson(content, SeriesInfoListObject.class);
					List<SeriesInfoListObject.SeriesInfoListItem> videoList = movieSeriresData.getVideo_list();
					if(videoList != null && videoList.size() > 0) {
						listener.onResponse(videoList);
						
					}
				}

			}
		});
	}
	
	/**
	 * One result category. name is the page title, id is sent as the search type, and content_type
	 * is matched against items to name their category on rows. The leading page uses id 0 and
	 * content type 0.
	 */
	private static class SearchResult{
		public int id;
		public int count;//数目
		public int content_type;
		public String name;
		public List<SearchProgItem> lists;

		public SearchResult(String name,int id,int type,int count,List<SearchProgItem> list) {
			this.name = name;
			this.id = id ;
			this.content_type = type ;
			this.count = count;
			this.lists = list;
		}
		public int getId() {
			return id;
		}
		public String getName() {
			return name;
		}
		public int getContent_type() {
			return content_type;
		}
	
		public List<SearchProgItem> getLists() {
			return lists;
		}
		public void setLists(List<SearchProgItem> lists,boolean isClear) {
			if (isClear) {
				this.lists.clear();
			}
			this.lists.addAll(lists);
		}
		public void countPlus() {
			this.count++;
		}
	}
	
	/**
	 * Fills the given TextView with the video count of a subject. The id must be all digits
	 * because it is sent as a number. It posts a JSON body with the access token and subject id to
	 * SERVER_SLAVE plus "subject/get_info". On a response with ret 0, it shows subject_num
	 * followed by "个视频".
	 */
	private void getSubject_info(final String subject_id, final TextView text) {
		if (TextUtils.isEmpty(subject_id) || !TextUtils.isDigitsOnly(subject_id) || text == null) {
			return;
		}
		String postUrl = Config.SERVER_SLAVE + "subject/get_info";
		final JSONObject para = new JSONObject();
		AsyncHttpClient mClient = new AsyncHttpClient();
		HttpEntity entity = null;
		try {
			para.put("accesstoken", Config.access_token);
			para.put("subjectid", Long.parseLong(subject_id));
			LogUtils.i(TAG, "para:  " + para.toString());
			entity = new StringEntity(para.toString(), "UTF-8");
		} catch (JSONException e1) {
			e1.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		mClient.post(MobileApplication.sApp, postUrl, entity, "text/html",
				new AsyncHttpResponseHandler() {
					@SuppressLint("NewApi")
					@Override
					public void onSuccess(String content) {
						// A null body is ignored, and the parent onSuccess is called in both
						// cases.
						if (content == null) {} else{
							LogUtils.i(TAG, "subjectinfo:  " + content);
							Gson gson = new Gson();
							SubjectInfo subject = gson.fromJson(content, SubjectInfo.class);
							if (subject != null && subject.getRet() == 0) {
								text.setText(subject.subject_num +"个视频");
								text.setVisibility(View.VISIBLE);
							}
						}
						super.onSuccess(content);
					}
				});
	}
	
	/**
	 * A grid adapter for episodes. The first three positions show the episode index and name and
	 * play that episode when tapped. Later positions show a view-all label, carry a null tag, and
	 * only show a toast when tapped.
	 */
	public class GridEntertainAdapter extends ArrayAdapter<SeriesInfoListObject.SeriesInfoListItem> {
		private String series_id;
		public GridEntertainAdapter(Context context, List<SeriesInfoListObject.SeriesInfoListItem> list,String series_id) {
          super(context, 0, list);
          this.series_id = series_id;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = LayoutInflater.from(getActivity()).inflate(R.layout.search_series_item2, parent, false);
			TextView series_idx = (TextView)view.findViewById(R.id.series_idx);
			final SeriesInfoListObject.SeriesInfoListItem item = getItem(position);
			if (position < 3) {
				series_idx.setText(item.getShowEvent_idx()+" "+item.getVideo_name());
				view.setTag(item);
			}else {
				series_idx.setText("查看全部");
				view.setTag(null);
			}
			view.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					SeriesInfoListObject.SeriesInfoListItem item = (SeriesInfoListObject.SeriesInfoListItem)v.getTag();
					if (item != null) {
						Intent i = new Intent(getActivity(), VideoView_Movie.class);//跳转到点播VOD
						 i.putExtra("type", 98);
						 i.putExtra("series_id", GridEntertainAdapter.this.series_id);
						 i.putExtra("vodid", item.getVideo_id());
						 startActivity(i);
						 if (MobileApplication.sApp.root != null)
							UserActionPoster.getInstance(getActivity()).postSearchAction(keyword, ""+MobileApplication.sApp.root.getId(), item.getVideo_id()+"");
					}else {
						ToastUtils.toastShow(getActivity(), "待开发");
					}
				}
			});
			return view;
		}
	}
	/**
	 * Grid cells for setFitLayout's short-index layout. Each cell shows series_idx, and the null
	 * placeholder shows "…". A tap opens VideoView_Movie with type 3 when the category type is 4
	 * and type 98 otherwise, adding vodid only for a real episode. The placeholder opens the
	 * series without a video id and posts the search action with an empty id.
	 */
	private class GridSeriesAdapter extends ArrayAdapter<SeriesInfoListItem>{
		private String series_id;
		private int type;
		public GridSeriesAdapter(Context context,
				List<SeriesInfoListItem> list,String series_id,int type) {
			super(context, 0, list);
			this.series_id = series_id;
			this.type  = type;
			
		}
		@Override
		public View getView(int positon, View convertView, ViewGroup parent) {
			View view = LayoutInflater.from(getActivity()).inflate(R.layout.search_series_item2, parent, false);
			TextView series_idx = (TextView)view.findViewById(R.id.series_idx);
			SeriesInfoListObject.SeriesInfoListItem item = getItem(positon);
			if (item != null) {
				series_idx.setText(item.getSeries_idx());
			}else {
				series_idx.setText("…");
			}
			view.setTag(item);
			view.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					   SeriesInfoListObject.SeriesInfoListItem item = (SeriesInfoListObject.SeriesInfoListItem)v.getTag();
					   Intent i = new Intent(getActivity(), VideoView_Movie.class);//跳转到播放页
					   if (type == 4) {
					   i.putExtra("type", 3);
					   }else {
						   i.putExtra("type", 98);
						}
						i.putExtra("series_id", GridSeriesAdapter.this.series_id);
						if (item != null) {
							i.putExtra("vodid", item.getVideo_id());
						}
						startActivity(i);
						if (MobileApplication.sApp.root != null)
							UserActionPoster.getInstance(getActivity()).postSearchAction(keyword, ""+MobileApplication.sApp.root.getId(), item != null ? item.getVideo_id()+"" : "");
				}
			});
			return view ;
		}
		
	}
	
	/**
	 * Builds the pager's categories from the application's root type: a leading entry named 全部
	 * with id 0, then one entry per child. Children named 频道, 电影, 电视剧 and 综艺 set the content-type
	 * fields that getView compares against. Children named in filters go to types1 and the rest to
	 * types2. ALL_RESULT_TYPE is recreated on each call, whereas contentTypes, types1 and types2
	 * are appended to. With no root or no children, the list stays empty and the pager has no
	 * pages.
	 */
	public void iniTypeData() {
		TypeListObject.TypeChildren parent = MobileApplication.sApp.root;
		ALL_RESULT_TYPE = new ArrayList<SearchResult>();
		if(parent!= null && parent.getChildren().size() > 0){
			ALL_RESULT_TYPE.add(new SearchResult("全部", 0, 0, 0, new ArrayList<SearchProgItem>()));
			// contentTypes records -100 for the leading entry, whereas that entry's SearchResult
			// uses content type 0.
			contentTypes.add(-100);
			for(TypeListObject.TypeChildren item:parent.getChildren()){
				String name=item.getName();
				SearchResult type =new SearchResult(item.getName(), item.getId(), item.getContentType(), 0, new ArrayList<SearchProgItem>());
				 ALL_RESULT_TYPE.add(type);
				 contentTypes.add(item.getContentType());
				 // Category fields are set by exact name match, so a child with a different name
				 // leaves the field at its negative default.
				 if(name.equals("频道")){
					 channel_content_type=item.getContentType();
				 }else if(name.equals("电影")){
					 movie_content_type=item.getContentType();
				 }else if(name.equals("电视剧")){
					 series_content_type=item.getContentType();
				 }else if(name.equals("综艺")){
					 entertainment_content_type=item.getContentType();
				 }
				 if(filters.contains(name)){
					 types1.add(item.getContentType());
				 }else{
					 types2.add(item.getContentType());
				 }
			}
		}
	}
	
	/**
	 * 将名称中与关键字匹配的部分高亮显示
	 * @param name
	 * @return
	 */
	private CharSequence getColorName(String name) {
		// Builds HTML with each character in black and each keyword match in orange, then parses
		// it with Html.fromHtml. With keyword "ab" and name "xAbc", "x" is black and the window
		// "Ab" matches regardless of case and turns orange. i then moves to 2, which equals 4
		// minus 2, so the tail "c" is appended in black and the loop ends.
		String c = "";

		if (!TextUtils.isEmpty(keyword)) {
			// Walks every character position. Where a keyword-length window fits it is compared
			// with the keyword; where it does not fit, the character is appended in black.
			for (int i = 0; i < name.length(); i++) {
				String s = (i + keyword.length() <= name.length()) ? name.subSequence(i, keyword.length() + i).toString() : null;
				if (s != null && (s.equals(keyword)|| isMatch(keyword, s))) {
					c += "<font  color='#F28300'>" + s.toString() + "</font>";
					i += keyword.length() - 1;
				} else {
					c += "<font  color='#000000'>" + name.substring(i, i + 1) + "</font>";
				}
				// Reaching the last possible window start means no further window fits, so the
				// remaining tail is appended in black. This check also runs after a match has
				// advanced i. If a match ends past the last start position, the check is missed,
				// and the loop appends the remaining characters one by one.
				if (i == name.length() - keyword.length()) {
					c += "<font  color='#000000'>"+ name.substring(i + 1, name.length()) + "</font>";
					break;
				}

			}
			return Html.fromHtml(c);
		}
		return Html.fromHtml("<font  color='#000000'>" + name + "</font>");
	}

	// 判断关键字与子串是否匹配
	public boolean isMatch(String k, String s) {
		// The first comparison makes the match ignore letter case, so "Ab" matches "ab".
		return (s.toUpperCase().equals(k.toUpperCase()) || s.toLowerCase()
				.equals(k.toUpperCase()));
	}
	/**
	 * Category names that get the detailed row layout; iniTypeData puts the content types of
	 * matching children into types1.
	 */
	private ArrayList<String> filters = new ArrayList<String>(){
		{
			add("电视剧");
			add("综艺");
			add("电影");
		}
	};
	private ArrayList<Integer> contentTypes = new ArrayList<Integer>();

	private ArrayList<Integer> types1 = new ArrayList<Integer>();//电视剧、综艺、电影
	private ArrayList<Integer> types2 = new ArrayList<Integer>();//其他类型
	/**
	 * Null until iniTypeData runs in onCreateView. The pager adapter, getData and the category
	 * lookup in getView all read it.
	 */
	private ArrayList<SearchResult> ALL_RESULT_TYPE = null;
	/**
	 * Negative placeholders, distinct from each other, which iniTypeData replaces with the content
	 * types of the matching children.
	 */
	private int channel_content_type =-1000;
	private int series_content_type = -1001;
	private int entertainment_content_type = -1002;
	private int movie_content_type = -1003;
	private int curPage = 1;

}
