/*
 * Lists the programs of one category from the application's type tree, page by page, under a
 * header of horizontal filter rows for choosing a child category and, where one exists, a
 * sub-child category. onCreateView reads the arguments, and initTypes builds the first row's keys
 * from the category's children before initTopUI and initPhoneUI run, because both read
 * typeChildren and the key lists. initPhoneUI chooses one of three adapters by label position and
 * requests page 1 through getFilterData, which appends or replaces mProgramList. getFilterData
 * then posts a handler message, and the handler gives the whole list to that same adapter. Filter
 * taps in keyListener change childTypeId, redraw the selection and reload page 1. Reaching the
 * list's end loads nextPageIdx, and pull-to-refresh reloads page 1 in place.
 */
package com.melsadex.join.homed.mobile.ningxia.media;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.net.imgcache.ImageFetcher;
import cn.melsadex.android.net.imgcache.SharedImageFetcher;
import cn.melsadex.android.util.LogUtils;
import cn.melsadex.android.widget.BucketListAdapter;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melsadex.join.homed.Config;
import com.melsadex.join.homed.entity.PFinfo;
import com.melsadex.join.homed.entity.ProgramListObject;
import com.melsadex.join.homed.entity.ProgramListObject.ProgramListItem;
import com.melsadex.join.homed.entity.TypeListObject;
import com.melsadex.join.homed.font.Icon;
import com.melsadex.join.homed.mobile.ningxia.BaseFragment;
import com.melsadex.join.homed.mobile.ningxia.R;
import com.melsadex.join.homed.mobile.ningxia.utils.ProgramTypeDispatch;
import com.melsadex.join.homed.mobile.ningxia.utils.Utils;
import com.melsadex.join.homed.mobile.ningxia.widget.ExpandWrapListView;
import com.melsadex.join.homed.mobile.ningxia.widget.RatioImageView;
import com.melsadex.join.homed.mobile.ningxia.widget.SingleHorizonScrollView;
import com.melsadex.join.homed.mobile.ningxia.widget.TimesTextView;
import com.melsadex.join.homed.utils.APIManager;
import com.melsadex.join.homed.utils.ResUtils;
import com.melsadex.join.homed.utils.ToastUtils;
import com.melsadex.join.mobile.application.MobileApplication;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHTFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class VideoFragment2 extends BaseFragment {
	/**
	 * Log tag passed to the LogUtils calls in the response and filter code.
	 */
	String TAG = "VideoFragment2";
	FrameLayout frame;

	ExpandWrapListView wrapListView;

	DoubleColumnAdapter doubleCA;

	GridProgramAdapter gridPA;

	SingleColumnAdapter singCA;

	/**
	 * Message codes for handler: NODATA clears the active adapter when page 1 is empty, and
	 * SHOWADDDATA pushes the whole mProgramList into it.
	 */
	private static final int NODATA = 0;
	private static final int SHOWADDDATA = 1;

	PtrHTFrameLayout pulltorefresh;

	ImageView back;
	TextView title;
	TextView right;// 搜索按钮
	View nonetwork;

	TextView refresh;// 再次刷新按钮
	View progress;

	LinearLayout loadingLayout;

	TextView loadingView;

    private String keyword ="";
    /**
     * Negative types mark category rows and positive types mark attribute rows; getParamValue and
     * keyListener both branch on the sign.
     */
    private final int FILTER_TYPE_SORTBY = -100;
    private final int FILTER_TYPE_PTYPE = -200;
    
    private final int FILTER_TYPE_CHILD_PTYPE = -300;
    
    
    private final int FILTER_TYPE_subtype = 1;
    private final int FILTER_TYPE_country = 2;
    private final int FILTER_TYPE_years = 3;
    private final int FILTER_TYPE_age= 4;
    private final int FILTER_TYPE_actor = 5;
    private final int FILTER_TYPE_director = 6;
    /**
     * Static so it outlives the fragment; set on every item click in onProgItemClick and reset to
     * null by backlistener.onback.
     */
    public static TimesTextView timesview = null;
	
	boolean firstOnResume = true;
	boolean firstToast = true;
    /**
     * Holds every page loaded so far; each adapter is handed this same list through setList
     * whenever SHOWADDDATA is handled.
     */
    ArrayList<ProgramListObject.ProgramListItem> mProgramList = new ArrayList<ProgramListObject.ProgramListItem>(); 
    /**
     * Next page for load-more: becomes 2 after a page-1 replace and goes up by one after every
     * appended non-empty page.
     */
    int nextPageIdx = 1;
	/**
	 * Page of the request in flight or last made; only page 1 may clear the adapter when a result
	 * comes back empty.
	 */
	int currPageIdx = 1;
	/**
	 * Blocks scroll-triggered loads while a request is out; set in getFilterData and cleared only
	 * when onResponse runs.
	 */
	boolean isLoadingPage = false;

    /**
     * Last error already toasted, so showToast can skip repeats; a non-empty page sets it back to
     * NONE, and keyListener reloads an unchanged category while it is not NONE.
     */
    ErrorType errortype =ErrorType.NONE;
    
    /**
     * Attribute ids set by keyListener from the tapped key's getParamValue; null when that key's
     * param is 0.
     */
    private Integer	contenttypekeywordsid = null ;//内容类型
	private Integer subtypekeywordsid = null;//子类
	private Integer countrykeywordsid = null;//产地
	private Integer yearskeywordsid = null;//年代
	private Integer actorkeywordsid = null;//演员
	private Integer directorkeywordsid = null;//导演
    
	/**
	 * Node for typeId looked up in MobileApplication; when null, initTypes builds no keys,
	 * initTopUI stops after the title lookup and initPhoneUI shows the error view.
	 */
	TypeListObject.TypeChildren typeChildren;
    /**
     * Preselected chip of a FILTER_TYPE_PTYPE row, captured by addPhoneLayout; getFilterKey clicks
     * it once in a posted runnable and then resets it to null.
     */
    View v = null;
    
    /**
     * Fetcher for the double and single column adapters, created in onCreateView with size 250;
     * the grid adapter loads through the shared fetcher instead.
     */
    ImageFetcher mFetcher;
    /**
     * HorizontalListView 通过code动态生成
     */
	SingleHorizonScrollView hlist3;
	/**
	 * Floating bar shown while the user scrolls down away from the top; tapping it jumps to
	 * position 0, and floatText shows the names of the chosen filters.
	 */
	RelativeLayout floatView;
	TextView floatText;
	LinearLayout filterLayout;

	/**
	 * Divider placed after the sub-child row; shown and hidden together with hlist3 by showList3
	 * and hideList3.
	 */
	View line3;
	
	int typeId;
	public static VideoFragment2 createFragment(int typechild) {
		// Entry type 1: the given category is listed directly, so initTypes makes childTypeId
		// equal to typechild and preselects the first "不限" chip.
		VideoFragment2 fragment = new VideoFragment2();

		Bundle bundle = new Bundle();
		bundle.putSerializable("type", 1);
		bundle.putSerializable("childtypeid", typechild);

		fragment.setArguments(bundle);

		return fragment;
	}
	
	public static VideoFragment2 createFragment(int typechild, int subTypeChild) {
	    // Entry type 2: typechild is the parent and subTypeChild is the child to open on;
	    // onCreateView restores it into childTypeId, and initTypes preselects the child chip whose
	    // id matches it.
	    VideoFragment2 fragment = new VideoFragment2();

	    Bundle bundle = new Bundle();
	    bundle.putSerializable("type", 2);
	    bundle.putSerializable("childtypeid", typechild);
	    bundle.putSerializable("subchildtypeid", subTypeChild);

	    fragment.setArguments(bundle);

	    return fragment;
	}

	public static VideoFragment2 createFragment(String keyword, int typechild) {
		// No "type" is stored here, so onCreateView leaves entryType at its default of 1; the
		// keyword goes only into the bundle.
		VideoFragment2 fragment = new VideoFragment2();
		Bundle bundle = new Bundle();
        bundle.putString("keyword", keyword);
        bundle.putSerializable("childtypeid", typechild);
		fragment.setArguments(bundle);

		return fragment;

	}

	/**
	 * One chip in a filter row. row identifies the row and is also the id of the row view; column
	 * is the chip's index within the row, and the chip's view id is row*10+column (row 3, column 2
	 * gives 32). select tells addPhoneLayout to draw the chip highlighted, and show decides
	 * whether setFloatText may append its name.
	 */
	private class FilterKey {
		private String name;
		private int row;
		private int column;
		private int param;

		private int type;
		private boolean select = false;
		private boolean show = true;

		public FilterKey(String name, int row, int column, int param, boolean select, int type) {
			this.name = name;
			this.row = row;
			this.column = column;
			this.param = param;
			this.select = select;
			this.type = type;
		}
		
		/**
		 * 筛选类型的增加是否显示参数
		 * @param name
		 * @param row
		 * @param column
		 * @param param
		 * @param select
		 * @param type
		 * @param show
		 */
		public FilterKey(String name, int row, int column, int param, boolean select, int type, boolean show) {
			// Same as the six-argument constructor, with show also set; initTypes passes false for
			// its leading "不限" chip.
			this.name = name;
			this.row = row;
			this.column = column;
			this.param = param;
			this.select = select;
			this.type = type;
			this.show  = show;
		}

		/**
		 * Category keys return param unchanged, so a category id is never lost. Attribute keys
		 * turn 0 into null: a country key with param 0 yields null and one with param 5 yields 5.
		 */
		public Integer getParamValue(){
		    if(type < 0){
		        return param;
		    }else{
		        return  param == 0 ? null : param;
		    }
		}
		
		public boolean isSelect() {
			return select;
		}

		public void setSelect(boolean select) {
			this.select = select;
		}

		/**
		 * Category node behind this chip; keyListener reads its children to decide whether to
		 * build the sub-child row.
		 */
		private TypeListObject.TypeChildren child = null;
		public void setChild(TypeListObject.TypeChildren temp){
			child = temp;
		}
		
		public TypeListObject.TypeChildren getChild(){
			return child;
		}

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}
	}

	/**
	 * First filter row (row 2): a "不限" chip for the category itself, followed by one chip for each
	 * of its non-null children.
	 */
	ArrayList<FilterKey> typeFilterKeyList =new ArrayList<FilterKey>();
	//主要分类
	
	List<ArrayList<FilterKey>> filterKeyList =new ArrayList<ArrayList<FilterKey>>();


	/**
	 * Arguments must be read before initTypes, which uses entryType and childTypeId; every factory
	 * stores "childtypeid", so the unboxing cast below has a value.
	 */
	@SuppressLint("NewApi") @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = null;
	 	view =  LayoutInflater.from(getActivity()).inflate(R.layout.fragment_video2_with_ptr, container, false);
	 	mFetcher = SharedImageFetcher.getNewFetcher(getActivity(), 5);
	 	 mFetcher.setImageSize(250);

	 	  keyword = getArguments().getString("keyword");
		typeId = (Integer)getArguments().getSerializable("childtypeid");
		// A missing "type" key keeps entryType at 1, which is the keyword factory's case.
		entryType = getArguments().containsKey("type") ? (Integer)getArguments().getSerializable("type") : entryType;
		if(entryType == 2){
		    childTypeId = (Integer) getArguments().getSerializable("subchildtypeid");
		}
		initTypes(typeId);
		
		initTopUI(view);
	    initPhoneUI(view);
		return view;
	}
	
	/**
	 * Rebuilds the floating filter text from the current select flags each time the fragment
	 * resumes.
	 */
	@Override
	public void onResume() {
		setFloatText();
		super.onResume();
	}

	/**
	 * Page size sent to getProgramList; a page-1 result shorter than this is treated as the whole
	 * list and the footer switches to its end text.
	 */
	private int PENDINGSIZE = 18;
	
	private enum ErrorType{SERVER_ERROR,NETWORK_ERROR,NONE};
	
	/**
	 * Shows the footer spinner, records pageidx as currPageIdx, locks loading and asks APIManager
	 * for one page of childTypeId. On a response, type-3 items are dropped. isAdd true appends to
	 * mProgramList and increments nextPageIdx, while false replaces the list and sets nextPageIdx
	 * to 2; either way SHOWADDDATA redraws. Example: the first load passes (1, isAdd true) onto an
	 * empty list, so nextPageIdx goes from 1 to 2. The order and sortby arguments do not reach the
	 * request.
	 */
	public void getFilterData(final int pageidx, String order, String sortby, final boolean isAdd) {
	    // getResources and the footer views need an attached fragment, so a detached call does
	    // nothing.
	    if(!isAdded()) return;

	    loadingView.setText(getResources().getString(R.string.loading_data));
	    progress.setVisibility(View.VISIBLE);
	    currPageIdx = pageidx;
	    isLoadingPage = true;
	    LogUtils.e("---------childtypeid  sortby:" + childTypeId + " ");
	    
	    // Sort stays null except for a category whose name contains "新闻荟萃", which sends "0".
	    String sort = null;
	    if(typeChildren != null && !TextUtils.isEmpty(typeChildren.getName()) && typeChildren.getName().contains("新闻荟萃")){
	        sort = 0+"";
	    }

	    APIManager.getInstance().getProgramList(childTypeId+"", pageidx, PENDINGSIZE, sort, null, 
	            new JSONApiHelper.StringResponseListener() {



	        @SuppressWarnings("unchecked")
	        @Override
	        public void onResponse(String content) {

	            // Cleared before the isAdded check, so a response that arrives after detach still
	            // releases the load lock.
	            isLoadingPage = false;
	            if(!isAdded()) return;
	            LogUtils.d(TAG, "content:"+content);
	            if (content != null) {
	                Gson gson = new GsonBuilder().create();

	                ProgramListObject response = gson.fromJson(content, ProgramListObject.class);
	                ArrayList<ProgramListItem> list = (ArrayList<ProgramListItem>) response.getList();

	                // Empty page: the footer shows the end text. On page 1 NODATA clears the
	                // adapter and the footer becomes tappable to retry; on a later page earlier
	                // rows are kept and the footer is made inert.
	                if (list == null||list.size() == 0) {

	                    loadingView.setText("没有更多了!");
	                    progress.setVisibility(View.GONE);
	                    if(currPageIdx == 1) {//当非第一页的时候，不能清除已有数据
	                         handler.sendEmptyMessage(NODATA);//列表第一页数据也为空，清空Adapter数据
	                         loadingView.setOnClickListener(listener);
	                    }else{
	                        loadingView.setOnClickListener(null);
	                    }
	                    return;
	                }
	                // Type-3 items are removed before display. A non-empty page made only of
	                // type-3 items ends up empty here and falls into the else branch below, not
	                // the early return above.
	                ArrayList<ProgramListItem> deleteList = new ArrayList<ProgramListObject.ProgramListItem>();
	                for (ProgramListItem item : list) {
	                    if(item.getType()==3)
	                        deleteList.add(item);
	                }
	                list.removeAll(deleteList);
	 
	                for(int i = 0 ; i < list.size() ; i++){
	                  LogUtils.e("------------index name :" + pageidx + " " 
	                                + list.get(i).getName() + "  currentidx:" + list.get(i).getCurrent_idx()
	                                + "   series_total:" + list.get(i).getSeries_total());
	                   
	                }
	                if (list.size() > 0) {
	                    errortype = ErrorType.NONE;

	                    if(nonetwork.getVisibility()==View.VISIBLE) nonetwork.setVisibility(View.GONE);
	                    // Example: after a pull refresh nextPageIdx is 2; scrolling to the end
	                    // then fetches page 2 with isAdd true, and a non-empty result raises
	                    // nextPageIdx to 3.
	                    if(isAdd){
	                        VideoFragment2.this.mProgramList.addAll(list);
	                        nextPageIdx++;
	                        handler.sendEmptyMessage(SHOWADDDATA);
	                    }else{
	                        VideoFragment2.this.mProgramList.clear();
	                        VideoFragment2.this.mProgramList.addAll(list);
	                        LogUtils.e("------------refresh" );
	                        nextPageIdx = 2;
	                        handler.sendEmptyMessage(SHOWADDDATA);
	                    }

	                    // Only a short first page ends paging here; a short later page leaves the
	                    // footer as it is until an empty page comes back.
	                    if (list.size() < PENDINGSIZE&&currPageIdx == 1) {
	                        loadingView.setText("没有更多了!");
	                        progress.setVisibility(View.GONE);
	                        loadingView.setOnClickListener(listener);
	                    }
	                } else {
	                    // Reached when a page held only type-3 items. Online, it is treated as the
	                    // end of the list. Offline, a network toast is shown; with nothing loaded
	                    // yet (nextPageIdx still 1) the full-screen nonetwork view appears,
	                    // otherwise the footer offers a tap to retry.
	                    if(Utils.checkInternet()){

	                        if(currPageIdx == 1)
	                            handler.sendEmptyMessage(NODATA);

	                        loadingView.setText("没有更多了!");
	                        progress.setVisibility(View.GONE);
	                        loadingView.setOnClickListener(null);

	                    }else{

	                        showToast(ErrorType.NETWORK_ERROR, getResources().getString(R.string.network_disconnection));
	                        if (nextPageIdx == 1) {
	                            nonetwork.setVisibility(View.VISIBLE);
	                            ((ImageView) nonetwork.findViewById(R.id.netword_disable_image)).setBackground(getResources().getDrawable(R.drawable.image_network_not_connection));//网络未连接
	                            ((TextView) nonetwork.findViewById(R.id.netword_disable_text)).setText(getResources().getString(R.string.network_disconnection));
	                        } else {
	                            loadingView.setOnClickListener(listener);
	                            loadingView.setText("点击刷新更多");
	                            progress.setVisibility(View.GONE);
	                        }

	                    }

	                }
	            } else {
	                // A null body means the request failed. Online, this shows a server-error
	                // toast and swaps the error image without making nonetwork visible; offline,
	                // it takes the same path as the offline case above.
	                if(Utils.checkInternet()){
	                    showToast(ErrorType.SERVER_ERROR,getResources().getString(R.string.service_exception));
	                    ((ImageView)nonetwork.findViewById(R.id.netword_disable_image)).setBackground(getResources().getDrawable(R.drawable.image_network_disable));
	                }
	                else {
	                    showToast(ErrorType.NETWORK_ERROR, getResources().getString(R.string.network_disconnection));
	                    if (nextPageIdx == 1) {
	                        nonetwork.setVisibility(View.VISIBLE);
	                        ((ImageView) nonetwork.findViewById(R.id.netword_disable_image)).setBackground(getResources().getDrawable(R.drawable.image_network_not_connection));//网络未连接
	                        ((TextView) nonetwork.findViewById(R.id.netword_disable_text)).setText(getResources().getString(R.string.network_disconnection));
	                    } else {
	                        loadingView.setOnClickListener(listener);
	                        loadingView.setText("点击刷新更多");
	                        progress.setVisibility(View.GONE);
	                    }
	                }
	            }
	        }
	    });
	}
	
	
	/**
	 * Shows a toast only when the error type changes. Two network failures in a row give one
	 * toast; a good page resets errortype to NONE, so the next failure toasts again.
	 */
	public  void showToast(final ErrorType type,String text){
	    if(errortype == type)
	        return;
	    errortype = type;
	    ToastUtils.toastShowView(Gravity.CENTER, getActivity(), text, 1000);
	}
	
	
	/**
	 * Both the retry button in the nonetwork view and the footer text (id text) request
	 * nextPageIdx and append to the list.
	 */
	OnClickListener listener = new OnClickListener() {

		@Override
		public void onClick(View view) {
			switch(view.getId()){
			case R.id.refresh_again:
			case R.id.text://底部更多
				getFilterData(nextPageIdx,null, null, true);
				break;
			}
		}
	};

	/**
	 * isinfo selects the tag type: MyView from the single column adapter when true, ViewHolder
	 * from the grid and double adapters otherwise. The tapped item and the given TextView go to a
	 * new TimesTextView, and ProgramTypeDispatch then starts the screen for the item's type, id
	 * and series, labelled with the current childTypeId.
	 */
	public void onProgItemClick(View v, DoubleColumnAdapter adapter2, boolean isinfo, TextView textView) {
		
            ProgramListItem item = null;
            if(isinfo){
                SingleColumnAdapter.MyView myview = (SingleColumnAdapter.MyView)v.getTag();
                item = myview.item;
            }else {
                ViewHolder myhold = (ViewHolder) v.getTag();
                item = myhold.item;

            }
            timesview = new TimesTextView(textView,item.getId(),21,backlistener);
            ProgramTypeDispatch.create(getActivity(), item.getType(), item.getId()).setSeriesId(item.getSeries_id())
                    .setActionParam(13L).setLabelParam(childTypeId + "").build().start();
	}

	/**
	 * Releases the static timesview once TimesTextView reports its back event.
	 */
	TimesTextView.BackListener backlistener = new TimesTextView.BackListener() {
        
        @Override
        public void onback() {
              timesview = null;
        }
    };
	
	/**
	 * The back arrow always works. If typeChildren is null the method returns before setting the
	 * title text and configuring the right-hand button.
	 */
	private void initTopUI(View view){

		back = (ImageView)view.findViewById(R.id.title_back);
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				getActivity().onBackPressed();
			}

		});

		title = (TextView) view.findViewById(R.id.title_text);

		if(typeChildren == null)
			return;


		title.setText(typeChildren.getName());

		title.setVisibility(View.VISIBLE);
		right = (TextView)view.findViewById(R.id.title_right);
		right.setText(getResources().getString(R.string.icon_search_home));
		right.setTextSize(20);
		Icon.applyTypeface(right);

		// The search icon is prepared but kept hidden, and its click handler does nothing.
		right.setVisibility(View.GONE);

		right.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				


			}

		});

	}
	
	/**
	 * Category id sent to getProgramList; set by initTypes or the type-2 arguments, and changed by
	 * chip taps in keyListener.
	 */
	int childTypeId;
    private int entryType = 1;//1 直接进入 2通过父列表进入
	/**
	 * Builds the keys only, not the views; addPhoneLayout draws them later from getFilterKey. When
	 * the node or its children are missing, the lists keep only what was added so far.
	 */
	private void initTypes(Integer typeid) {

		typeChildren = MobileApplication.getTypeChildrenById(typeid);
		  if(typeChildren == null)
			return;
		/**
		 * 构造获取栏目列表的筛选条件
		 */


		FilterKey key = new FilterKey("不限", 2, 0, typeid, entryType == 1, FILTER_TYPE_PTYPE,false);

		typeFilterKeyList.add(key);
		// Entry type 2 keeps the sub-child id restored from the arguments in onCreateView.
		childTypeId =  entryType == 1 ? typeid : childTypeId;
		
		if(typeChildren.getChildren() == null)
			return;

		int row1 = 1;
		
		// Columns count up from 1 after the "不限" chip at column 0. Null children are skipped and
		// do not use up a column. Example for entry type 2: children with ids 11, 12 and 13 and a
		// sub-child id of 12 select the chip at column 2.
		for(TypeListObject.TypeChildren tmp : typeChildren.getChildren()){
			if(tmp == null)
				continue;
			
			boolean enable = false;
			if(entryType == 2 && tmp.getId() == childTypeId){
			    enable = true;
			}
			
			FilterKey filter = new FilterKey(tmp.getName(), 2, row1, tmp.getId(), enable, FILTER_TYPE_PTYPE);
			filter.setChild(tmp);
			typeFilterKeyList.add(filter);

			row1++;
		 	
		}
		
		    // The second row starts as a single selected "不限" chip (row 3) for the current
		    // childTypeId. childTypes is refilled in place, because filterKeyList holds this same
		    // list object.
		    final ArrayList<FilterKey> keys1 = new ArrayList<VideoFragment2.FilterKey>();
	        FilterKey key1 = new FilterKey("不限", 3, 0, childTypeId, true, FILTER_TYPE_CHILD_PTYPE);
	        key1.setSelect(true);
	        keys1.add(key1);
		
	        childTypes.clear();
	
	        childTypes.addAll(keys1);
	}

	/**
	 * Cached views of one grid or double column cell; item is rebound on every bind and read back
	 * by onProgItemClick.
	 */
	private class ViewHolder{

		ImageView icon;
		TextView source;
		RatioImageView imageView;
		TextView name;
		TextView title;
		ImageView subject;
		TextView posttext;
		ProgramListObject.ProgramListItem item;
		ProgressBar progressBar;
		TextView vip_text;
	    ImageView playbackcorner;
	}

	/**
	 * Lays out three programs per row; items arrive only through setList, which hands over the
	 * fragment's mProgramList.
	 */
	public class GridProgramAdapter extends BucketListAdapter<ProgramListItem> {

		public GridProgramAdapter(Activity ctx,
				ArrayList<ProgramListItem> objects) {
			super(ctx, 3);
			
		}
		
		public void setList(ArrayList<ProgramListItem> list) {
	        setItems(list);
			notifyDataSetChanged();
		}


		/**
		 * Binds one cell. position%3 chooses outer padding for the left, middle and right columns,
		 * so position 4 gets the symmetric middle padding. The badges, poster and caption then
		 * follow the item's purchase flag, type and content type, in that order, with later steps
		 * overriding earlier ones.
		 */
		@Override
        protected View getBucketElement(
				View convertView,
				int position,
				final ProgramListObject.ProgramListItem currentElement,
				ViewGroup parent) {

			final ViewHolder holder ;
			if (convertView == null) {
 
				holder = new ViewHolder();  
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_item_wraplistview, parent, false);
				holder.imageView = (RatioImageView)convertView.findViewById(R.id.img);
				holder.source = (TextView)convertView.findViewById(R.id.program_source);
				holder.vip_text = (TextView)convertView.findViewById(R.id.vip_text);
				holder.posttext = (TextView)convertView.findViewById(R.id.textview_poster);
				holder.name = (TextView)convertView.findViewById(R.id.name);
				holder.title = (TextView)convertView.findViewById(R.id.title);
				holder.icon = (ImageView)convertView.findViewById(R.id.icon);
				holder.icon.setVisibility(View.GONE);
				holder.icon.setColorFilter(getResources().getColor(Config.currentThemeColorId));
				holder.source.setVisibility(View.GONE);
				holder.subject = (ImageView)convertView.findViewById(R.id.subject_flag);
				holder.playbackcorner = (ImageView)convertView.findViewById(R.id.playback_corner);
				convertView.setTag(holder);
				
			} else {
				holder = (ViewHolder)convertView.getTag();
			}
			switch(position%3){
			case 0:
				convertView.setPadding((int)Config.dp2px(6), (int)Config.dp2px(4), (int)Config.dp2px(0), (int)Config.dp2px(4));
				break;
			case 1:
				convertView.setPadding((int)Config.dp2px(3), (int)Config.dp2px(4), (int)Config.dp2px(3), (int)Config.dp2px(4));
				break;
			case 2:
				convertView.setPadding((int)Config.dp2px(0), (int)Config.dp2px(4), (int)Config.dp2px(6), (int)Config.dp2px(4));
				break;
			}
			
			 // An unpurchased item shows the VIP label and never the playback corner; a purchased
			 // one shows the corner when it is flagged for lookback or is of type 4.
			 if (currentElement.getIs_purchased() == 0) {
                 holder.vip_text.setVisibility(View.VISIBLE);
                 holder.playbackcorner.setVisibility(View.GONE);
             }else {
                 holder.vip_text.setVisibility(View.GONE);
                 if(currentElement.isAddLookbackCorner() || currentElement.getType() == 4)
                     holder.playbackcorner.setVisibility(View.VISIBLE);
                 else
                     holder.playbackcorner.setVisibility(View.GONE);
                 
             }
			 
			 
			 
			// Vertical poster through the shared fetcher, loaded only when a URL exists for that
			// size.
			if (currentElement.getPoster_list().getPostUrlBySize(Config.VERTICAL_POSTER_SIZE) != null) {

                 SharedImageFetcher.getSharedFetcher(holder.imageView.getContext()).loadImage(currentElement.getPoster_list().getPostUrlBySize(Config.VERTICAL_POSTER_SIZE), holder.imageView);
             }
			holder.name.setText(currentElement.getName());
			
			if(currentElement.getType() == 4 ){
                holder.posttext.setText(String.format(getResources().getString(R.string.update_to_latest), currentElement.getShowCurrent_idx()));
                holder.posttext.setVisibility(View.VISIBLE);
            }
			
			// For type 2 the caption comes from getShowDes. When the item is single-episode or has
			// no current index, the caption is a score, so formatScoreString styles it.
			if(currentElement.getType() == 2){
				if(!TextUtils.isEmpty(getShowDes(currentElement))){
				    holder.posttext.setText(getShowDes(currentElement));
				    if(currentElement.getSeries_total() <= 1||TextUtils.isEmpty(currentElement.getCurrent_idx())){
                        holder.posttext.setText(getShowDes(currentElement));
                        formatScoreString(holder.posttext);
                     }
					holder.posttext.setVisibility(View.VISIBLE);
				}else{
					holder.posttext.setVisibility(View.GONE);
				}
			}
	            
	            // The content type is compared with the VOD and series label nodes. A VOD match
	            // always shows score/10 (85 becomes 8.5), replacing any caption set above; a
	            // series match uses getShowDes.
	            TypeListObject.TypeChildren vodtype = MobileApplication
	                    .getTypeChildrenByLabelPosition(Config.LABEL_VOD);
	            TypeListObject.TypeChildren serisetype = MobileApplication
	                    .getTypeChildrenByLabelPosition(Config.LABEL_SERIES);
	            if(vodtype!= null&&vodtype.getProgram_property() != null && currentElement.getContent_type() ==  vodtype.getProgram_property()
	                    .getContent_type()){
	                holder.posttext.setText(currentElement.getScore()/10.0f+"");
	                formatScoreString(holder.posttext);
	                holder.posttext.setVisibility(View.VISIBLE);
	                
	                
	            }else if(serisetype!= null&&serisetype.getProgram_property() != null &&currentElement.getContent_type() == serisetype.getProgram_property()
	                    .getContent_type()){
	                if(!TextUtils.isEmpty(getShowDes(currentElement))){
	                    holder.posttext.setText(getShowDes(currentElement));
	                    holder.posttext.setVisibility(View.VISIBLE);
	                }else{
	                    holder.posttext.setVisibility(View.GONE);
	                }

	            }
		     // Type 21 shows the subject flag instead of a caption.
		     if(currentElement.getType() == 21){
	                holder.posttext.setVisibility(View.GONE);
	                holder.subject.setVisibility(View.VISIBLE);
	            }else{
	                holder.subject.setVisibility(View.GONE);
	                
	        }
			
			// The grid never shows the icon or the extra title, whatever the type.
			holder.icon.setVisibility(View.GONE);
			holder.title.setVisibility(View.GONE);
			
			if(currentElement.getType() == 2
					||currentElement.getType() == 4
					||currentElement.getType() == 98
					||currentElement.getType() ==99
					|| currentElement.getType() == 21){
				holder.icon.setVisibility(View.GONE);
				holder.title.setVisibility(View.GONE);
			}

			// Rebound on every call because convertView may be recycled from another item; the
			// click hands holder.title to onProgItemClick.
			holder.item = currentElement;
			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
                    onProgItemClick(v,null,false,holder.title);
				}

			});
			return convertView;
		}
	}

	/**
	 * Runs adapter updates from message codes posted by getFilterData. Label positions 2 and 3 use
	 * gridPA, 8 uses singCA and every other position uses doubleCA, the same mapping initPhoneUI
	 * used to create them, so the adapter chosen here exists.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
		    switch(msg.what){
		    case NODATA:
		        // Repeats the page-1 check because currPageIdx may have moved on to a newer
		        // request by the time the message is handled.
		        if(currPageIdx==1){//当非第一页的时候，不能清除已有数据

		            int position  =  typeChildren.getLabelPosition();
		            switch(position){
		            case 2:
		            case 3:
		                gridPA.clear();
		                gridPA.notifyDataSetChanged();
		                break;
                    case 8:
                        singCA.clear();
                        singCA.notifyDataSetChanged();
                        break;
                    default:
                        doubleCA.clear();
                        doubleCA.notifyDataSetChanged();
                        break;
		            }
		        }
		        break;
		    case SHOWADDDATA:
		        // Drops any other queued SHOWADDDATA, since one redraw with the full list covers
		        // them all.
		        removeMessages(SHOWADDDATA);
		        int position  =  typeChildren.getLabelPosition();
	             switch(position){
	                case 2:
	                case 3:
	                    gridPA.setList(mProgramList);//无论是刷新还是加载更多都给值（不能用addall,老是不知道为什么出错）
	                    gridPA.notifyDataSetChanged();
	                    break;
                    case 8:
                    	singCA.setList(mProgramList);//无论是刷新还是加载更多都给值（不能用addall,老是不知道为什么出错）
                        singCA.notifyDataSetChanged();
                        break;
	                default:
	                    doubleCA.setList( mProgramList);//无论是刷新还是加载更多都给值（不能用addall,老是不知道为什么出错）
                        doubleCA.notifyDataSetChanged();
                        break;
	             }
		        
		        break;
		    }
		 
		};

	};


	/**
	 * Splits the text at its first '.', styling the integer part with text_style_1 and the dot and
	 * decimals with text_style_2; "8.5" becomes "8" plus ".5". Text with no dot is left unchanged.
	 */
	public void formatScoreString(TextView tv) {

		String text = tv.getText().toString();
		int i = text.indexOf('.');
		if (i == -1 ) return;
		SpannableString styledText = new SpannableString(text);
		styledText.setSpan(new TextAppearanceSpan(getActivity(), R.style.text_style_1), 0, i,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		styledText.setSpan(new TextAppearanceSpan(getActivity(), R.style.text_style_2),
				i, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv.setText(styledText, TextView.BufferType.SPANNABLE);
	}
	
	/**
	 * Two programs per row; live items (type 1) get a realtime poster and the name of their
	 * current show.
	 */
	class DoubleColumnAdapter extends BucketListAdapter<ProgramListObject.ProgramListItem> {

		int colorCount = 0;
		public DoubleColumnAdapter(Activity ctx, ArrayList<ProgramListItem> objects) {
			super(ctx, 2);
			
			setItems(objects);
		}
		
		public void setList(ArrayList<ProgramListItem> list) {
			LogUtils.e("-------------:双列"+list.size());
            setItems(list);
			notifyDataSetChanged();
		}


        /**
         * Binds one cell in the same order as the grid adapter, with two differences: type 1 shows
         * the icon and the title of the current show, and padding follows position parity.
         */
        @Override
        protected View getBucketElement(View convertView, int position, final ProgramListItem currentElement, final ViewGroup parent) {
		    ViewHolder holder;
			if(convertView==null){
			    holder = new ViewHolder( );
			    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_item_recommend, parent, false);
                holder.imageView = (RatioImageView)convertView.findViewById(R.id.img);
                holder.source = (TextView)convertView.findViewById(R.id.program_source);
                holder.vip_text = (TextView)convertView.findViewById(R.id.vip_text);
                holder.posttext = (TextView)convertView.findViewById(R.id.textview_poster2);
                holder.name = (TextView)convertView.findViewById(R.id.name);
                holder.title = (TextView)convertView.findViewById(R.id.title);
                holder.icon = (ImageView) convertView.findViewById(R.id.icon);
                holder.progressBar = (ProgressBar)convertView.findViewById(R.id.progress);
                holder.icon.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.GONE);
                holder.icon.setColorFilter(getResources().getColor(Config.currentThemeColorId));
                holder.subject = (ImageView)convertView.findViewById(R.id.subject_flag);
                holder.playbackcorner = (ImageView)convertView.findViewById(R.id.playback_corner);
                convertView.setTag(holder);
                
			}else {
			    holder = (ViewHolder)convertView.getTag();
			}
			
		    if(currentElement.getIs_purchased() == 0) {
                holder.vip_text.setVisibility(View.VISIBLE);
                holder.playbackcorner.setVisibility(View.GONE);
            }else {
                holder.vip_text.setVisibility(View.GONE);
                if(currentElement.isAddLookbackCorner() || currentElement.getType() == 4)
                    holder.playbackcorner.setVisibility(View.VISIBLE);
                else
                    holder.playbackcorner.setVisibility(View.GONE);
                
            }

            // Type 1 uses the realtime poster and is skipped when there is none; other types use
            // the default poster URL when it is non-null.
            if (currentElement.getType() == 1) {
               if(currentElement.getPoster_list() != null && !TextUtils.isEmpty(currentElement.getPoster_list().getRealtimePostUrl()) )
                      mFetcher.loadImage(currentElement.getPoster_list().getRealtimePostUrl(), holder.imageView);
              
            } else if (currentElement.getPoster_list().getPostUrl() != null) {

                mFetcher.loadImage(currentElement.getPoster_list().getPostUrl(), holder.imageView);
            }
            
            holder.source.setVisibility(View.GONE);

            // Even positions sit in the left column with 10dp outside and 5dp inside; odd
            // positions are mirrored.
            if(position%2 == 0){
               convertView.setPadding((int)Config.dp2px(10),(int)Config.dp2px(4),(int)Config.dp2px(5),(int)Config.dp2px(4));
            }else{
               convertView.setPadding((int)Config.dp2px(5),(int)Config.dp2px(4),(int)Config.dp2px(10),(int)Config.dp2px(4));
            }
            holder.name.setText(currentElement.getName());
            
            if(currentElement.getType() == 4){
                holder.posttext.setText(String.format(getResources().getString(R.string.update_to_latest), currentElement.getShowCurrent_idx()));
                holder.posttext.setVisibility(View.VISIBLE);
            }
            // The caption is styled as a score only when the item is not a multi-episode series
            // with a known current index.
            if(currentElement.getType() == 2){
                String showdeString = getShowDes(currentElement);
                if(!TextUtils.isEmpty(showdeString)){
                    if(currentElement.getSeries_total() > 1&&!TextUtils.isEmpty(currentElement.getCurrent_idx())){
                        holder.posttext.setText(getShowDes(currentElement));
                        holder.posttext.setVisibility(View.VISIBLE);
                    }else{
                        holder.posttext.setText(getShowDes(currentElement));
                        formatScoreString(holder.posttext);
                        holder.posttext.setVisibility(View.VISIBLE);
                    }
                   
                }else{
                    holder.posttext.setVisibility(View.GONE);
                }
            }
            
            if(currentElement.getType()== 21){
                holder.subject.setVisibility(View.VISIBLE);
                holder.posttext.setVisibility(View.GONE);
            }else{
                
                holder.subject.setVisibility(View.GONE);
            }
            
            holder.icon.setVisibility(View.GONE);
            holder.title.setVisibility(View.GONE);

            if(currentElement.getType() == 2
                    ||currentElement.getType() == 4
                    ||currentElement.getType() == 98
                    ||currentElement.getType() ==99
                    || currentElement.getType() == 21){
                holder.icon.setVisibility(View.GONE);
                holder.title.setVisibility(View.GONE);
            }
            else if(currentElement.getType() == 1){
                // Live item: the title shows the first entry of pf_info, or "无节目信息" when the list
                // is empty.
                holder.icon.setVisibility(View.VISIBLE);
                holder.title.setVisibility(View.VISIBLE);

                if(currentElement.getPf_info().size() > 0 )
                    holder.title.setText(currentElement.getPf_info().get(0).getName());
                else
                    holder.title.setText("无节目信息");

            }
            

            holder.item = currentElement;
            // Final copy so the click listener can reach the holder bound here.
            final ViewHolder holder1 = holder;
            convertView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Type 1 passes a null TextView to onProgItemClick, so its TimesTextView gets
                    // no view; other types pass the cell's title.
                    onProgItemClick(v,doubleCA,false,currentElement.getType() == 1 ? null  : holder1.title);
                }

            });
            
            
			
			return convertView;
		}
		
	}
	

	/**
	 * Single column list, used for label position 8, that acts as its own click listener; the
	 * resource argument is ignored and 0 is passed to ArrayAdapter.
	 */
	class SingleColumnAdapter extends ArrayAdapter<ProgramListObject.ProgramListItem> implements OnClickListener {

		public SingleColumnAdapter(Context context, int resource, List<ProgramListItem> objects) {
			super(context, 0, objects);
		}

		public void setItems(ArrayList<ProgramListItem> list){
			
            // ArrayAdapter.clear empties the adapter's own list, created in initPhoneUI, so
            // mProgramList is copied in rather than emptied.
            clear();
            addAll(list);
			
			notifyDataSetChanged();
		}
		
		public void setList(ArrayList<ProgramListItem> list){
			
			setItems(list);
			notifyDataSetChanged();
		}

		
		/**
		 * Each row shows only its 246x138 poster, the subject flag for type 21, and the desc view;
		 * the other cached views are hidden on every bind.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			MyView myView = null;
			if(convertView == null){
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_program2, parent, false);
				myView = new MyView();
				
				myView.poster = (RatioImageView)convertView.findViewById(R.id.poster);
				myView.poster_textview= (TextView)convertView.findViewById(R.id.podter_textview);
				myView.name = (TextView)convertView.findViewById(R.id.name);
				myView.score = (TextView)convertView.findViewById(R.id.score);
				myView.desc = (TextView)convertView.findViewById(R.id.desc);
				myView.play_times = (TextView)convertView.findViewById(R.id.play_times);
				myView.play_icon = (ImageView)convertView.findViewById(R.id.play_icon);
				myView.source = (TextView)convertView.findViewById(R.id.program_source);
				myView.comment_count = (TextView)convertView.findViewById(R.id.comment_count);
				myView.subject = (ImageView)convertView.findViewById(R.id.subject_flag);
				convertView.setTag(myView);
			}else
				myView = (MyView)convertView.getTag();


			ProgramListObject.ProgramListItem data = getItem(position);

			mFetcher.loadImage(data.getPoster_list().getPostUrl("246x138"), myView.poster);
			
			myView.score.setVisibility(View.GONE);
		
			myView.name.setVisibility(View.GONE);
			myView.play_times.setVisibility(View.GONE);
			myView.source.setVisibility(View.GONE);
			myView.play_icon.setVisibility(View.GONE);
			myView.comment_count.setVisibility(View.GONE);


			myView.item = data;
			// The desc view shows the name with all whitespace removed, and is set only when the
			// item has a non-empty description.
			if(!TextUtils.isEmpty(data.getDesc())) {
				myView.desc.setText(data.getName().replaceAll("\\s", ""));
			}
			
			myView.subject.setVisibility(View.GONE);
			if(data.getType() == 21 ){
				myView.subject.setVisibility(View.VISIBLE);
			}
			
			// The click is routed to onClick below, which passes isinfo true so the tag is read as
			// MyView.
			convertView.setOnClickListener(this);
			
			return convertView;
		}

		public class MyView{
			RatioImageView poster;
			ImageView subject;
			TextView poster_textview;
			
			
			ProgramListItem item;
			TextView name;
			TextView score;
			TextView desc;
			TextView play_times;
			TextView comment_count;
			ImageView play_icon;
			TextView source;
			
		}

		@Override
		public void onClick(View v) {
		    onProgItemClick(v,null,true,null);

		}
	}


		
	/**
	 * Returns "" for type 21. A single-episode type-2 item whose content type matches the VOD node
	 * gets score/10. A multi-episode item with a current index, or any item when either label node
	 * or its property is missing, gets episode text: a date from formatEvent_idx plus "期" when the
	 * event index has at least 8 characters, otherwise the total_series text when the current
	 * index equals series_total, or update_to_latest when it does not. Everything else gets the
	 * score. Example: total 30, current "30", no event index gives the total_series text.
	 */
	public String getShowDes(ProgramListItem currentElement){
        if(currentElement.getType() == 21 ){
            return "";
        }
        TypeListObject.TypeChildren vodtype = MobileApplication
                .getTypeChildrenByLabelPosition(Config.LABEL_VOD);
        TypeListObject.TypeChildren serisetype = MobileApplication
                .getTypeChildrenByLabelPosition(Config.LABEL_SERIES);
      if(currentElement.getSeries_total()==1&&currentElement.getType()==2&&(vodtype!= null&&vodtype.getProgram_property() != null &&currentElement.getContent_type() ==  vodtype.getProgram_property()
              .getContent_type())){
          String score = ""+currentElement.getScore()/10.0f;
          return score;
      }else if((currentElement.getSeries_total() > 1 &&!TextUtils.isEmpty(currentElement.getCurrent_idx())
                  ||(vodtype== null || vodtype.getProgram_property() == null || serisetype== null||serisetype.getProgram_property() == null))){
          LogUtils.i(TAG,"currentElement.getShowEvent_idx():"+currentElement.getShowEvent_idx());
	              // series_total is turned into a string so it can be compared with the string
	              // current index; "30" equals 30 but "030" does not.
	              if ((currentElement.getSeries_total()+"").equals(currentElement.getCurrent_idx()))
	              {
	                  if(currentElement.getShowEvent_idx()!=null&&currentElement.getShowEvent_idx().length()>=8)
	              {
	                  String show = formatEvent_idx(currentElement.getShowEvent_idx());
	                  show += "期";
	                    return show;
	              }
	                  return String.format(getResources().getString(R.string.total_series),currentElement.getShowCurrent_idx());
	              }
                  if(currentElement.getShowEvent_idx()!=null&&currentElement.getShowEvent_idx().length()>=8)
              {
                  String show =formatEvent_idx(currentElement.getShowEvent_idx());
                  show += "期";
                    return show;
              }
	          return String.format(getResources().getString(R.string.update_to_latest), currentElement.getShowCurrent_idx());

      }
      else {
          String score = ""+currentElement.getScore()/10.0f;
          return score  ;
      
  }
      
    
    }
	/**
	 * Shortens a date index to month and day when it falls in the current year. Strings longer
	 * than 8 characters are parsed as yyyy-MM-dd and exactly 8 as yyyyMMdd. A different year
	 * returns the input unchanged. A parse failure returns today's MM-dd, because the result
	 * starts as today's date and is only replaced after a successful parse.
	 */
	private String formatEvent_idx(String oldEvent_idx) {
        String newEvent_idx;
        new SimpleDateFormat("yyyy-MM-dd");
        DateFormat df;
        if(oldEvent_idx.length() > 8)
         df = new SimpleDateFormat("yyyy-MM-dd");
        else 
            df = new SimpleDateFormat("yyyyMMdd");
        DateFormat df2 = new SimpleDateFormat("MM-dd");
        newEvent_idx = df2.format(new Date());
        Date nowDate;
        try {
            nowDate = new Date();
            Date eventDate = df.parse(oldEvent_idx);
            Calendar c1 = Calendar.getInstance();
            c1.setTime(nowDate);
            Calendar c2 = Calendar.getInstance() ;
            c2.setTime(eventDate);
            boolean ret; 
            if (c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)) 
                ret = true;
            else 
                ret = false;
            if(ret) {
                newEvent_idx = df2.format(eventDate);
            }
            else {
                // Dates from other years keep the full original string, so their year stays
                // visible.
                newEvent_idx = oldEvent_idx;
            }
        } catch (Exception e) {

            e.printStackTrace();
            LogUtils.e(TAG, "formatEvent_idx exception" + e.getMessage());
        }
        return newEvent_idx;
    }

	/**
	 * Wires the views and behaviour of the list. It must run after initTypes, because getFilterKey
	 * reads the key lists it filled; pulltorefresh is bound first so addPhoneLayout can register
	 * rows with it.
	 */
	public void initPhoneUI(View view) {
		LogUtils.e("----------------initUI");
		pulltorefresh = (PtrHTFrameLayout)view.findViewById(R.id.pull_to_fresh_view);
		nonetwork = view.findViewById(R.id.nonetwork);
	

		refresh = (TextView) nonetwork.findViewById(R.id.refresh_again);
		refresh.setOnClickListener(listener);
        // Without a category node, the list is hidden and the nonetwork view is reused for a
        // category-tree message and toast; no adapter is created and nothing is loaded.
        if(typeChildren == null){
            LogUtils.d(TAG,"typechildren == null， typeId:"+typeId);
            pulltorefresh.setVisibility(View.GONE);
            ((TextView) nonetwork.findViewById(R.id.netword_disable_text)).setText("请检查栏目树!");
            ToastUtils.toastShow(getActivity(),"请检查栏目树");
            return;
        }else
            nonetwork.setVisibility(View.GONE);
		frame = (FrameLayout)view.findViewById(R.id.frame);

		wrapListView =  (ExpandWrapListView)view.findViewById(R.id.listview);
		floatView = (RelativeLayout) view.findViewById(R.id.floatView);
		floatText = (TextView)floatView.findViewById(R.id.floatText);
		floatView.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                wrapListView.setSelection(0);
            }
        });
		filterLayout = new LinearLayout(getActivity());
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT);
		filterLayout.setLayoutParams(params);
		filterLayout.setOrientation(LinearLayout.VERTICAL);

		getFilterKey();

		OnScrollListener onScrollListener = new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Loads more only when scrolling stops with the last item, the footer, visible and
				// no request in flight, so a fling that ends at the bottom triggers one load.
				if(scrollState == OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition() == wrapListView.getCount() - 1 && !isLoadingPage){
					 getFilterData(nextPageIdx,null, null, true);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

				// Back at the top the jump-to-top bar is no longer needed.
				if(firstVisibleItem == 0){
					floatView.setVisibility(View.GONE);
				}
			}
		};
		wrapListView.setOnScrollListener(onScrollListener);
		wrapListView.setOnMoveDirectionChangedListener(new ExpandWrapListView.OnMoveDirectionChangedListener() {

			@Override
			public void onMoveTopDirection() {

				floatView.setVisibility(View.GONE);
			}

			@Override
			public void onMoveBottomDirection() {
				// Shown once per downward move while away from the top; it slides 50dp along Y
				// over 500 ms, and the X animation from 0 to 0 leaves it in place horizontally.
				if(floatView.getVisibility() != View.VISIBLE && wrapListView.getFirstVisiblePosition() != 0){
					floatView.setVisibility(View.VISIBLE);
					
					AnimatorSet set = new AnimatorSet();
					set.playTogether(
							ObjectAnimator.ofFloat(floatView,"translationX",0, 0),
							ObjectAnimator.ofFloat(floatView,"translationY",0, ((int)(Config.dp2px(50))))

							);
					set.setDuration(500).start();
				}
			}


		});


		// The filter rows become the list header and the loading footer the last item, both added
		// before any adapter is set below.
		wrapListView.addHeaderView(filterLayout);
		loadingLayout = (LinearLayout)LayoutInflater.from(getActivity()).inflate(R.layout.loadmore_footer_layout, null, false);
		loadingLayout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
		loadingView = (TextView)loadingLayout.findViewById(R.id.text);
		progress = loadingLayout.findViewById(R.id.loading_progress);

		wrapListView.addFooterView(loadingLayout);

		// The label position chooses the adapter; the handler uses the same mapping, so keep the
		// two switches in step.
		switch(typeChildren.getLabelPosition()){

		case 2:
		case 3:
	        if(typeChildren != null){
				gridPA = new GridProgramAdapter(getActivity(),new ArrayList<ProgramListObject.ProgramListItem>());
				wrapListView.setAdapter(gridPA);
				PtrFrameLayout.LayoutParams params1  = (PtrFrameLayout.LayoutParams) wrapListView.getLayoutParams();
				wrapListView.setLayoutParams(params1);
			// The first load appends page 1 to the empty list, which sets nextPageIdx to 2.
			getFilterData(1,null,null,true);
			}
			break;
        case 8:
            if (typeChildren != null) {
            	singCA = new SingleColumnAdapter(getActivity(), 0, new ArrayList<ProgramListItem>());
            	wrapListView.setAdapter(singCA);
        		getFilterData(1, null, null, true);
            }
        	break;
        default:
            if (typeChildren != null) {
                doubleCA = new DoubleColumnAdapter(getActivity(),new ArrayList<ProgramListItem>());
                wrapListView.setAdapter(doubleCA);
                    getFilterData(1,null, null, true);
            }
            break;
		}
		pulltorefresh.setPtrHandler(new PtrHandler() {
			


			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				
				// Runs 300 ms after the pull starts. refreshComplete is called right after the
				// request is issued, not when its response arrives; isAdd false replaces the list.
				frame.postDelayed(new Runnable() {
					
					@Override
					public void run() {

                        VideoFragment2.this.getFilterData(1, null, null, false);
					    pulltorefresh.refreshComplete();
					}
				}, 300);
			}
			
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// A pull is allowed only while the list content is scrolled to its top.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, content,
                        header);
			}
		});

	}

	    /**
	     * Draws a row of chips, either into the given tempHlist (keyListener redraws hlist3 this
	     * way) or into a newly inflated row appended to filterLayout2. An empty list returns early
	     * unless it is the sub-child row. The row view takes the first key's row as its id, so
	     * keyListener can find it by that number.
	     */
	    private void addPhoneLayout(ArrayList<FilterKey> keys,
	            LinearLayout filterLayout2 , int type, SingleHorizonScrollView tempHlist) {
	        
	        LinearLayout linearLayout;
	        if(keys==null || keys.size()==0){
	            if(type != FILTER_TYPE_CHILD_PTYPE)
	                return;
	        }
	            
	        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
	                LinearLayout.LayoutParams.WRAP_CONTENT,
	                LinearLayout.LayoutParams.WRAP_CONTENT);
	        params.gravity = Gravity.CENTER_VERTICAL;
	        
	          
	        SingleHorizonScrollView mHlistview;
	        
	        if(tempHlist!=null){
	            mHlistview = tempHlist;
	        }else{
	             mHlistview =
	                    (SingleHorizonScrollView) LayoutInflater.from(getActivity()).inflate(R.layout.layout_horizontal_view, filterLayout2, false);
	        }
	        // The sub-child row is kept in hlist3 so a later category tap can refill it in place
	        // instead of adding another row.
	        if(type == FILTER_TYPE_CHILD_PTYPE) hlist3 =  mHlistview;
	        linearLayout = mHlistview.getLinear();
	        linearLayout.removeAllViews();
	        //设置每个父view对应唯一的Id(row)
	        mHlistview.setId(keys.get(0).row);
	        if (keys != null && keys.size() > 0) {
	            
	            for (int i = 0; i < keys.size(); i++) {

	                boolean focus = (keys.get(i).select);
	                boolean isLast = i==keys.size()-1 ? true : false;
	                // The selected chip of a category row is also kept in v, so getFilterKey can
	                // replay a tap on it once layout has run.
	                if(focus&&type == FILTER_TYPE_PTYPE){ // 选中项的点击事件稍后执行
	                    v = createTextView(keys.get(i), focus, focus, isLast);
	                }
	                if(focus&&type == FILTER_TYPE_PTYPE&&v!=null){
                     linearLayout.addView(v);
                    }else{
                        linearLayout.addView(createTextView(keys.get(i), focus, focus, isLast ));
	                }
	                // Flags are cleared once drawn. keyListener ignores taps on keys still marked
	                // selected, so clearing lets the replayed tap on v go through;
	                // changeBackgroundDrawable sets the flags again.
	                keys.get(i).setSelect(false);
	            }
	        }
	        
	        
	        // Only a newly inflated row is attached and registered with pulltorefresh; a reused
	        // row is already in place.
	        if(tempHlist==null){
	            filterLayout2.addView(mHlistview, params);
	            
	            if ((pulltorefresh) != null)
	                pulltorefresh.setHorizontalScrollView(mHlistview);
	        }
	    }
	
	 /**
     * 横线
     */
    private View createDividerView() {

    	// 1dp full-width line in the bg_readnews colour, placed after each filter row.
    	View view = new View(getActivity());
    	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)Config.dp2px(1));
    	view.setLayoutParams(params);
    	view.setBackgroundColor(getResources().getColor(R.color.bg_readnews));
    	
    	return view;
    }
    
	/**
	 * Makes one chip whose tag is its key and whose id is row*10+column, the id
	 * changeBackgroundDrawable searches for. A selected chip gets a rounded theme-colour
	 * background with a 15dp radius.
	 */
	private View createTextView(FilterKey key,boolean isSelect,boolean ishasbackground,boolean islast){
		LinearLayout.LayoutParams params = 
				new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
		params.gravity=Gravity.CENTER_VERTICAL;
		params.leftMargin = (int)Config.dp2px(4);
		params.rightMargin = (int)Config.dp2px(4);
		TextView textView = new TextView(getActivity());
		textView = new TextView(getActivity());
		textView.setLayoutParams(params);
		
		textView.setPadding((int)Config.dp2px(15), (int)Config.dp2px(3),(int)Config.dp2px(15), (int)Config.dp2px(3));
		
		textView.setText(key.name);
		textView.setTag(key);
		textView.setTextColor(getResources().getColor(R.color.color_2));
		textView.setId(key.row * 10 + key.column);
		textView.setTextSize(15);
		textView.setOnClickListener(keyListener);
		//设置选中时的视图背景
		if (isSelect) {
			
			
			textView.setBackgroundDrawable(ResUtils.getRectThemeDrawable(getResources().getColor(Config.currentThemeColorId), (int)Config.dp2px(15)) );
		}
		
		return textView;
	}

	OnClickListener keyListener = new OnClickListener() {

		// Handles a chip tap. It finds the row view by key.row within filterLayout and passes the
		// tap to it, then returns for a key already marked selected. Category chips rebuild or
		// hide the sub-child row, redraw the selection and reload. Sub-child chips reload when
		// their id differs. Attribute chips store their id, redraw their row in filterKeyList and
		// reload page 1.
		@Override
		public void onClick(View v) {
		    FilterKey key =(FilterKey) v.getTag();
		    if(key==null) return;
		    int row = key.row;
		    SingleHorizonScrollView mHilstView = (SingleHorizonScrollView) filterLayout.findViewById(row);
			LinearLayout linearLayout = mHilstView.getLinear();
			
			if(linearLayout==null) return ;
			
			
			if(mHilstView!=null)
			mHilstView.onClick(v,key.column);
			
			if(typeChildren!=null)
			LogUtils.e("------------name:"+key.name+"  "+key.param
			);
			   
			if(key.select){
				return;
			}
			LogUtils.i(TAG,"------key:"+key.type);
			
			if(key.type<0){//筛选、排序、父筛选
			    if(key.getType()==FILTER_TYPE_PTYPE) {

					// The chosen child has children of its own: the sub-child row is shown and
					// rebuilt as "不限" (param is the child's own id) followed by one chip per
					// grandchild, starting at column 1.
					if(key.child!=null&&key.child.getChildren()!=null&&key.child.getChildren().size()>0 ){//当前筛选类型有其他的子分类
						showList3();
			
						
						ArrayList<FilterKey> keys1 = new ArrayList<VideoFragment2.FilterKey>();
						FilterKey tempkey = new FilterKey("不限", 3, 0, key.child.getId(), true, FILTER_TYPE_CHILD_PTYPE);
						
						tempkey.setSelect(true);
						keys1.add(tempkey);

						int i = 1;
						for(TypeListObject.TypeChildren tmp : key.child.getChildren()){

							FilterKey filter = new FilterKey(tmp.getName(), 3, i, tmp.getId(), false, FILTER_TYPE_CHILD_PTYPE);
							filter.setChild(tmp);
							keys1.add(filter);

							i++;

						}


						// Refilled in place, not reassigned, because filterKeyList and
						// setFloatText refer to this same list object.
						if(childTypes!=null&&childTypes.size()>0)
							childTypes.clear();

						childTypes.addAll(keys1);

						if(null!=hlist3)
							addPhoneLayout(keys1, filterLayout,FILTER_TYPE_CHILD_PTYPE,hlist3);
						
						   
					
					}else{//没有其他子类
						
						
					    // The chosen child has no children of its own, so the sub-child row is
					    // emptied and hidden.
					    showChildtype = false;
					    
					    if(childTypes!=null&&childTypes.size()>0)
					    	childTypes.clear();
						hideList3();
					}
					
					    changeBackgroundDrawable(typeFilterKeyList, linearLayout, key);
					// Reloads when the category changed or the last load ended in error. Example:
					// tapping the current category after a network failure retries it. An
					// unchanged category with no error returns here, after the redraw above.
					if(childTypeId!=key.param||errortype!= ErrorType.NONE) {
					    
					    childTypeId = key.param;
					    getFilterData(1,null,null, false);
					}else{
					    return;
					}
					
					changeBackgroundDrawable(typeFilterKeyList, linearLayout, key);
					
			    
			    }else if(key.getType() == FILTER_TYPE_CHILD_PTYPE) {
					// Keeps the current list when the tapped sub-child is already the active
					// category.
					if(childTypeId != key.param){
						childTypeId = key.param;
						changeBackgroundDrawable(childTypes, linearLayout, key);
						getFilterData(1,null, null,false);
					}
					
				}
				
			}
			else{//其他子类
				// Each attribute type stores the key's value in its own id field, then redraws the
				// highlight in filterKeyList at index row-1 and reloads page 1.
				switch(key.getType()){
                case FILTER_TYPE_country:
                    countrykeywordsid = key.getParamValue(); 
                    changeBackgroundDrawable(filterKeyList.get(row-1), linearLayout, key);
                    getFilterData(1,null, null,false);
                    break;
                case FILTER_TYPE_years:
                    yearskeywordsid = key.getParamValue();
                    changeBackgroundDrawable(filterKeyList.get(row-1), linearLayout, key);
                    getFilterData(1,null, null,false);
                    break;
                case FILTER_TYPE_subtype://子类型
                    subtypekeywordsid = key.getParamValue();
                    changeBackgroundDrawable(filterKeyList.get(row-1), linearLayout, key);
                    getFilterData(1,null, null,false);
                    break;  
                case FILTER_TYPE_actor:
                    actorkeywordsid = key.getParamValue();
                    changeBackgroundDrawable(filterKeyList.get(row-1), linearLayout, key);
                    getFilterData(1,null, null,false);
                    break;
                case FILTER_TYPE_director:
                    directorkeywordsid = key.getParamValue();
                    changeBackgroundDrawable(filterKeyList.get(row-1), linearLayout, key);
                    getFilterData(1,null, null,false);
                    break;
                }
			}
			
		}

		
	};
	boolean showChildtype = false;
	/**
	 * Keys of the sub-child row (row 3), registered as the second entry of filterKeyList by
	 * getFilterKey.
	 */
	ArrayList<FilterKey> childTypes = new ArrayList<FilterKey>();
	/**
	 * Both the row and its divider must exist; before getFilterKey has built them, showList3 and
	 * hideList3 do nothing.
	 */
	private void showList3(){
		if(hlist3!=null&&line3!=null){
			hlist3.setVisibility(View.VISIBLE);
			line3.setVisibility(View.VISIBLE);
		}
	}
	
	private void hideList3(){
		if(hlist3!=null&&line3!=null){
			hlist3.setVisibility(View.GONE);
			line3.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Walks the keys by index and looks up the view with id row*10+index inside the row. The view
	 * at key.column gets bg_search_filter and select true; every other view found loses its
	 * background and flag. Example: key row 2, column 3 highlights view 23 and clears 20, 21, 22,
	 * 24 and so on. This relies on list index equalling column, which holds for every list built
	 * in this class.
	 */
	private void changeBackgroundDrawable(ArrayList<FilterKey> mfilterKeyAreaList,
			LinearLayout linearLayout, FilterKey key) {
        String name = key.name;
        int row = key.row;
        int column = key.column;
        
        for(int i = 0 ; i < linearLayout.getChildCount() ; i++){
            LogUtils.i(TAG,"id:"+linearLayout.getId());
        }
        for(int i = 0; i < mfilterKeyAreaList.size(); i++){
           TextView tempteView =  (TextView) linearLayout.findViewById(row * 10 + i);
           if(tempteView!=null)
            if( i == column){
                mfilterKeyAreaList.get(i).select = true;
                tempteView.setBackground(getResources().getDrawable(R.drawable.bg_search_filter));
            }else {
                mfilterKeyAreaList.get(i).select = false;
                tempteView.setBackground(null);
            }
        }
        setFloatText();
	}

	
	/**
	 * Builds the floating text from the select flags across all rows, then trims the trailing
	 * separator. Example: selected shown keys A and B give "A▪B▪", which becomes "A▪B".
	 */
	private void setFloatText() {
	    LogUtils.i(TAG,"setFloatText   filternull "+(filterKeyList==null));
	    if(filterKeyList==null) return;
		String s = "";
		
		for(int i = 0 ; i < filterKeyList.size() ; i++){
			for(int y = 0 ; y < filterKeyList.get(i).size() ; y++){
				String sname = filterKeyList.get(i).get(y).name;
				String sname1 = filterKeyList.get(i).get(y).name;
				// A selected "不限" in a category row replaces everything gathered so far with "不限",
				// whatever its show flag.
				if(filterKeyList.get(i).get(y).select && !TextUtils.isEmpty(sname1) && sname1.equals("不限") && filterKeyList.get(i).get(y).getType()==FILTER_TYPE_PTYPE){
                    s = sname1;
                }
				else if(filterKeyList.get(i).get(y).select && filterKeyList.get(i).get(y).show){
				    // A selected "不限" in the sub-child row adds nothing; any other selected key
				    // with show set is appended with a "▪" separator.
				    if(!TextUtils.isEmpty(sname) && sname.equals("不限") && filterKeyList.get(i).get(y).getType()==FILTER_TYPE_CHILD_PTYPE ){                 
                    }else{
                       s += (filterKeyList.get(i).get(y).name+"▪");
                     }
                    
                }
			}
		}
	
		if (s.contains("▪")) s = (String) s.subSequence(0, s.lastIndexOf("▪"));
		
	
		if (floatText != null) floatText.setText(s);
	}
	
	/**
	 * Registers the category row and the sub-child row as filterKeyList entries, draws each as a
	 * row followed by a divider, and keeps the divider after the sub-child row as line3.
	 */
	private void getFilterKey() {
		filterKeyList.add(typeFilterKeyList);
		
		
	

	    filterKeyList.add(childTypes);
	    for(int i = 0 ; i < filterKeyList.size(); i++) {
	        final ArrayList<FilterKey> keys = filterKeyList.get(i);
	        
	        
	        // The row type comes from the first key; an empty list is passed with -100, so
	        // addPhoneLayout returns without drawing it.
	        addPhoneLayout(keys, filterLayout,filterKeyList.get(i)!=null&&filterKeyList.get(i).size()>0? filterKeyList.get(i).get(0).getType():-100,null);
	        if(filterKeyList.get(i)!=null&&filterKeyList.get(i).size()>0&&filterKeyList.get(i).get(0).getType() == FILTER_TYPE_CHILD_PTYPE){
	            line3 = createDividerView();
	            filterLayout.addView(line3);
	        }else{
	             filterLayout.addView(createDividerView());
	        }
	    }
	    setFloatText();

	    // Posted so it runs after the header is laid out. A tap on the preselected chip is
	    // replayed through keyListener, which builds the sub-child row, highlights the chip and
	    // reloads only if childTypeId differs or an error is recorded; v is then cleared so the
	    // tap is replayed only once.
	    filterLayout.post(new Runnable() {

	        @Override
	        public void run() {
	            if(v!=null){
	            keyListener.onClick(v);
	            setFloatText();
	            v = null;
	            }
	        }
	    });
	}
	



}
