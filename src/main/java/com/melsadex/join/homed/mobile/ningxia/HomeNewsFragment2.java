/*
 * Shows one node of a program-type tree and the programs filed under its children. The node comes
 * from the fragment arguments, from setTypeChildren, or from the server type list that getTypeData
 * fetches when the application has no root yet. initTypes then does three things: it builds a
 * breadcrumb of names from the root down to the node, copies the node's children into the static
 * TYPES/TYPEID lists, and binds a tab pager whose pages each page through the server's program
 * list for one child id. Tapping a child that has children of its own opens a new instance for
 * that child. Tapping the last breadcrumb opens one for the parent. A toolbar popup and a shared
 * click listener start related screens.
 */
package com.melsadex.join.homed.mobile.ningxia;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.net.http.RequestParams;
import cn.melsadex.android.net.imgcache.SharedImageFetcher;
import cn.melsadex.android.util.LogUtils;
import cn.melsadex.android.widget.EndlessAdapter;
import cn.melsadex.android.widget.HorizontalListView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melsadex.join.homed.Config;
import com.melsadex.join.homed.database.DataViewInfo;
import com.melsadex.join.homed.database.dbHelper;
import com.melsadex.join.homed.entity.NewsInfoObject;
import com.melsadex.join.homed.entity.ProgramListObject;
import com.melsadex.join.homed.entity.TypeListObject;
import com.melsadex.join.homed.helper.TimeHelper;
import com.melsadex.join.homed.mobile.ningxia.account.RemoteControlActivity;
import com.melsadex.join.homed.mobile.ningxia.font.Icon;
import com.melsadex.join.homed.mobile.ningxia.media.AddTypeActivity;
import com.melsadex.join.homed.mobile.ningxia.media.EpgActivity;
import com.melsadex.join.homed.mobile.ningxia.media.ProgramActivity;
import com.melsadex.join.homed.mobile.ningxia.message.SendMessage;
import com.melsadex.join.homed.mobile.ningxia.utils.IconUtils;
import com.melsadex.join.homed.mobile.ningxia.utils.ProgramTypeDispatch;
import com.melsadex.join.homed.mobile.ningxia.widget.TabPageIndicator;
import com.melsadex.join.homed.qrcode.zbar.QRZbarActivity;
import com.melsadex.join.mobile.application.MobileApplication;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHTFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class HomeNewsFragment2 extends BaseFragment {

	public final String TAG = HomeNewsFragment2.class.getSimpleName();
	
	HorizontalListView titleListView;
	
	private View layout;

	private PopupWindow popupWindow;
	
    /**
     * Popup views are looked up only the first time showPopupWindow builds the popup, so they stay
     * null until then.
     */
    ImageView remote,push_icon,scan_qr,screen_projection;
	
	LinearLayout remoteLayout,pushLayout,scanLayout,screenProjectionLayout;

	LinearLayout historyLayout;
	
	ImageView history_record;

	ImageView logo;

	private TextView more;
	
	/**
	 * Read only when the popup is first built: it picks a 150 dp popup height over 120 dp and
	 * keeps the screen-projection row visible.
	 */
	boolean showScreenPrijection=true;

	ImageView more_icon;
	
    private ViewPager pager;
    
    private TabPageIndicator indicator;
    
    TextView reflashView;
    
    /**
     * The tree node this fragment shows. It is set from arguments in onCreateView, by
     * setTypeChildren, or from the application data after getTypeData succeeds.
     */
    private TypeListObject.TypeChildren mTypeTreeItem;

	/**
	 * Token seen at the last onResume. It starts empty, so the first resume only records it and
	 * never triggers a reload.
	 */
	private String accesstoken="";
    
    /**
     * Parallel lists of child names and ids, where index i in both is the same child. They are
     * static, so every instance shares them and the latest initTypes call decides what
     * TypePagerAdapter pages read.
     */
    static List<String> TYPES = new ArrayList<String>();
	static List<Integer> TYPEID = new ArrayList<Integer>();
	
	List<String> mList=new ArrayList<String>();

	/**
	 * Background colours cycled over the icon-font tiles of channel rows.
	 */
	public static int[] COLORS = new int[] { -1141205, -7554740, -3309905, -11421721, -3239956, -11748941, -1072207, -2051762 };
	
	/**
	 * Stores the node under the "type" key, which onCreateView reads back, so instances should be
	 * made through this method.
	 */
	public static HomeNewsFragment2 createFragment(TypeListObject.TypeChildren type)
    {
		HomeNewsFragment2 fragment = new HomeNewsFragment2();
        Bundle bundle = new Bundle();
        bundle.putSerializable("type", type);
        fragment.setArguments(bundle);

        return fragment;
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Expects the Bundle set by createFragment; the node may still be null and initTypes
		// handles that case.
		mTypeTreeItem = (TypeListObject.TypeChildren) getArguments().getSerializable("type");
		View v = inflater.inflate(R.layout.fragment_home_news, container, false);
		initView(v);
		return v;
	}

	private void initView(View v) {
		logo=(ImageView) v.findViewById(R.id.app_logo);
		more = (TextView) v.findViewById(R.id.type_more);
		reflashView = (TextView) v.findViewById(R.id.reflash);
		indicator = (TabPageIndicator) v.findViewById(R.id.news_indicator);
		indicator.setstate(TabPageIndicator.STATE.width);
		pager = (ViewPager) v.findViewById(R.id.news_pager);
		
		titleListView = (HorizontalListView) v.findViewById(R.id.title_list);
		history_record=(ImageView) v.findViewById(R.id.icon_history);

		more_icon=(ImageView) v.findViewById(R.id.icon_more);
		
		// Must run after every view above is found, because initTypes and initTitle use
		// reflashView, titleListView, pager and indicator.
		initTypes();

		more.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), AddTypeActivity.class);
				intent.putExtra("type", mTypeTreeItem);
				// Passes the current node under the same "type" key with request code 0.
				startActivityForResult(intent, 0);
			}
		});
		reflashView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Retry after a failed load; getTypeData clears the application-level type data
				// before requesting it again.
				getTypeData();
			}
		});
		
		more_icon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showPopupWindow(v);
			}
		});
		history_record.setOnClickListener(listener);
	}
	/**
	 * Rebuilds the breadcrumb, the shared tab lists and the pager from mTypeTreeItem, hiding the
	 * retry view first.
	 */
	private void initTypes() {
		if(reflashView.getVisibility()==View.VISIBLE)
		{
			reflashView.setVisibility(View.GONE);
		}
		if(BuildConfig.DEBUG)LogUtils.i(TAG,"initTypes---");

		if(mTypeTreeItem==null)
		{
			if(BuildConfig.DEBUG)LogUtils.i(TAG,"   mTypeTreeItem==null");
			// With no node but an existing application root, nothing is built here; a later
			// setTypeChildren plus UpdateView fills the view.
			if(MobileApplication.sApp.root == null)
			{
				getTypeData();
			}
			return;
		}
		initTitle();
		// Cleared before refilling, because other instances may have filled these shared lists
		// with their own children.
		TYPES.clear();
		TYPEID.clear();
		if(mTypeTreeItem!=null && mTypeTreeItem.getChildren().size() > 0)
		{
			for(TypeListObject.TypeChildren t : mTypeTreeItem.getChildren())
			{
				LogUtils.i(TAG, "mTypeTreeItem.getChildren(): " + t.getName());
				TYPES.add(t.getName());
				TYPEID.add(t.getId());
			}
		}
		// With zero children the pager and indicator are left as they were.
		if(TYPEID.size()>0)
		{
			pager.setAdapter(new TypePagerAdapter());
			indicator.setViewPager(pager);
			indicator.notifyDataSetChanged();
			// Tab clicks go through mLitener, which can either switch page or descend into the
			// child.
			indicator.setOnTabClickListener(mLitener);
		}
	}

	/**
	 * Walks the parent links up from the current node and then reverses the list so it runs root
	 * first. For C under B under A the walk gives [C, B, A], and after reversal [A, B, C].
	 */
	private void initTitle() {
		mList.clear();
		TypeListObject.TypeChildren temp=mTypeTreeItem;
		
		while(temp!=null)
		{
			mList.add(temp.getName());
			temp=temp.getParrentTypeChildren();
		}
		Collections.reverse(mList);
		
		titleListView.setAdapter(new HorizontalListViewAdapter(mList));
		titleListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only the last crumb, which is the current node, reacts, and only when it has a
				// parent. With [A, B, C], tapping position 2 opens a fragment for B.
				if(position != mList.size()-1 ||  mTypeTreeItem.getParrentTypeChildren() == null)
					return;
				
				TypeListObject.TypeChildren parent_type = mTypeTreeItem.getParrentTypeChildren();
				
				HomeNewsFragment2 fragment = HomeNewsFragment2.createFragment(parent_type);
				
                ((MainActivity)getActivity()).updatefragment(3, fragment);
				
        		// Adds the new fragment to fragment_holder, showing it and hiding this one, after
        		// MainActivity.updatefragment has been given it with index 3.
        		FragmentTransaction transtaction = getActivity().getSupportFragmentManager().beginTransaction();
        		
        		transtaction.add(R.id.fragment_holder, fragment);
        		
    			transtaction.show(fragment).hide(HomeNewsFragment2.this);
    			transtaction.commit();
    			transtaction.remove(HomeNewsFragment2.this);
			}
		});
	}

	/**
	 * Requests the whole type list with label 0 and ForceUpdate caching. Clearing root and
	 * newstype first means a later initTypes with no node will request again.
	 */
	private void getTypeData() {

		String url = Config.SERVER_SLAVE+"homed/programtype/get_list";
		MobileApplication.sApp.root = null;
		MobileApplication.sApp.newstype = null;

        RequestParams params  = new RequestParams();
        params.put("label", "0");
        params.put("accesstoken", Config.access_token);
		
		JSONApiHelper.callJSONAPI(MobileApplication.sApp, JSONApiHelper.CallbackType.ForceUpdate, url,params,
				new JSONApiHelper.StringResponseListener() {

					@Override
					public void onResponse(String content) {
						if(content != null)
						{
							Gson gson = new GsonBuilder().create();
							TypeListObject typeTree= gson.fromJson(content, TypeListObject.class);
							
							if(typeTree!=null && typeTree.getType_list()!=null && typeTree.getType_list().size() > 0)
							{
								// Only the first entry of type_list is used as the root.
								TypeListObject.TypeChildren root = typeTree.getType_list().get(0);
								
								MobileApplication.setTypeData(root);
								
								// The node shown is whatever MobileApplication.setTypeData left in
								// sApp.newstype.
								mTypeTreeItem = MobileApplication.sApp.newstype;

								initTypes();
							}
							else
							{
								// On an empty list, the retry text appears and the adapter is
								// removed, so no stale tabs remain bound to the indicator.
								reflashView.setVisibility(View.VISIBLE);
								pager.setAdapter(null);
								indicator.setViewPager(pager);
								indicator.invalidate();
							}
						}
						else
						{
							reflashView.setVisibility(View.VISIBLE);
							pager.setAdapter(null);
							indicator.setViewPager(pager);
							indicator.invalidate();
						}
					}
				});
	
	}
	
	/**
	 * Reloads the type tree when the access token differs from the one recorded at the previous
	 * resume. An empty token, then T1, records T1 without loading; a later T2 differs from T1 and
	 * calls getTypeData.
	 */
	@Override
	public void onResume() {
		if(!TextUtils.isEmpty(accesstoken))
		{
			if(!accesstoken.equals(Config.access_token))
			{
				getTypeData();
			}
		}
		
		// Recorded after the comparison so the next resume compares against this token.
		accesstoken = Config.access_token;
		super.onResume();
	}

	/**
	 * Handles a tab tap by its index into mTypeTreeItem's children, in the same order initTypes
	 * used to fill TYPES.
	 */
	private View.OnClickListener mLitener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v) {
			TabPageIndicator.TabView mTabView=(TabPageIndicator.TabView)v;
			int newSelected=mTabView.getIndex();
			if(BuildConfig.DEBUG)LogUtils.i(TAG,TAG+"  :  "+newSelected);
			
			TypeListObject.TypeChildren t = mTypeTreeItem.getChildren().get(newSelected);
			// The parent link must be set before the child becomes a fragment, because the new
			// fragment's initTitle and breadcrumb back-navigation walk these links.
			t.setParrentTypeChildren(mTypeTreeItem);
			if(t != null && t.getChildren() != null && t.getChildren().size() > 0)
			{
				HomeNewsFragment2 fragment = HomeNewsFragment2.createFragment(t);
                ((MainActivity)getActivity()).updatefragment(3, fragment);
				
        		FragmentTransaction transtaction = getActivity().getSupportFragmentManager().beginTransaction();
        		
        		transtaction.add(R.id.fragment_holder, fragment);
        		
    			transtaction.show(fragment).hide(HomeNewsFragment2.this);
    			transtaction.commit();
    			transtaction.remove(HomeNewsFragment2.this);
			}
			else
			{
				// A leaf child just selects its page, with indicator and pager moved together.
				indicator.setCurrentItem(newSelected);
	    		pager.setCurrentItem(newSelected);
			}
		}
	};

	/**
	 * Public way to rebuild everything from the current node, for example after setTypeChildren.
	 */
	public void UpdateView() {
		initTypes();		
	}
	
   /**
    * Only stores the node; nothing is redrawn until UpdateView or initTypes runs.
    */
   public void setTypeChildren(TypeListObject.TypeChildren t)
   {
	   this.mTypeTreeItem = t;
   }
	
	/**
	 * One page per entry of TYPES; TYPEID at the same position is the label sent with that page's
	 * program requests.
	 */
	class TypePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return TYPES.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Each page's key object is its root view, as returned by instantiateItem.
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			View v = (View)object;
		       container.removeView(v);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return TYPES.get(position);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			// Each page gets its own pull-to-refresh list with an empty ProgramAdapter wrapped by
			// an endless adapter starting at page 1.
			View root = LayoutInflater.from(container.getContext()).inflate(R.layout.pull_to_refresh, container, false);

			PtrHTFrameLayout ptrHomedFrameLayout = (PtrHTFrameLayout) root.findViewById(R.id.pull_to_fresh_view);
			ListView mListView = (ListView) root.findViewById(R.id.listView);

			ProgramAdapter pAdapter = new ProgramAdapter(getActivity(),new ArrayList<ProgramListObject.ProgramListItem>());
			
			ProgramEndlessAdapter adapter = new ProgramEndlessAdapter(getActivity(), pAdapter, R.layout.push_textview);
			
			adapter.init(TYPEID.get(position),1);
			
			mListView.setAdapter(adapter);
			
			ptrHomedFrameLayout.setPtrHandler(new PtrHandler() {
				@Override
				public void onRefreshBegin(PtrFrameLayout frame) {
					// After an 1800 ms delay the list is cleared and paging starts over from page
					// 1. The pull header closes right away, while the endless adapter loads rows
					// afterwards.
					frame.postDelayed(new Runnable() {
						@Override
						public void run() {
							adapter.resetData();
							adapter.restartAppending();
							ptrHomedFrameLayout.refreshComplete();
						}
					}, 1800);
				}
				
				@Override
				public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
					// Pulling starts only when the list content is scrolled to its top.
					return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
				}
			});
			container.addView(root);
			return root;
		}
		@Override  
		public int getItemPosition(Object object) {  
		    // POSITION_NONE makes the pager drop and recreate every page on notifyDataSetChanged,
		    // so pages follow the refilled TYPES.
		    return POSITION_NONE;  
		}  
	}

	/**
	 * Pages through getData for one type id: lable is the id and index the next page number to
	 * fetch.
	 */
	class ProgramEndlessAdapter extends EndlessAdapter {
		
		int lable;
		
		int index=1;
		
		List<ProgramListObject.ProgramListItem> temp = new ArrayList<ProgramListObject.ProgramListItem>();
		public ProgramEndlessAdapter(Context context, ListAdapter wrapped, int pendingResource) {
			super(context, wrapped, pendingResource);
		}

		public void init(int lable,int index){
			this.index=index;
			this.lable=lable;
		}
		
		@Override
		protected boolean cacheInBackground() throws Exception {
			temp = getData(lable, index++);
			boolean flag=(temp!=null&&temp.size()!=0);
			return flag;
		}

		@Override
		protected void appendCachedData() {
			LogUtils.i(TAG, "appendCachedData:");
			if(temp !=null ){
				((ProgramAdapter)getWrappedAdapter()).addAll(temp);
				((ProgramAdapter)getWrappedAdapter()).notifyDataSetChanged();
			}
			
		}
		
		public void update(){
			((ProgramAdapter)getWrappedAdapter()).notifyDataSetChanged();
		}
		
		/**
		 * Sends paging back to page 1 and empties the rows; the refresh handler pairs it with
		 * restartAppending.
		 */
		public void resetData(){
			index=1;
			((ProgramAdapter)getWrappedAdapter()).clear();
			((ProgramAdapter)getWrappedAdapter()).notifyDataSetChanged();
		}
	}
	
	/**
	 * Blocking request for one page of up to 50 programs under the given label. It returns null,
	 * never an empty list, when there is no response, the list is empty, or any exception occurs,
	 * including a null parsed object.
	 */
	private List<ProgramListObject.ProgramListItem> getData(int lable, int index) {

		String url = Config.SERVER_SLAVE + "homed/program/get_list";
		RequestParams req = new RequestParams();

		req.put("accesstoken", Config.access_token);
		req.put("sdsize", "246x138");
		req.put("hdsize", "246x138");
		req.put("vodsize", "246x138");
		req.put("chnlsize", Config.CHANNEL_POSTER_SIZE+"|246x138");
		req.put("appsize", "246x138");
		req.put("pageidx", index + "");
		req.put("pagenum", "50");
		req.put("label", lable + "");
		req.put("asc", "0");
		List<ProgramListObject.ProgramListItem> mProgramList=null;
		try {
			String content = JSONApiHelper.syncCallJSONAPI(MobileApplication.sApp, url, req);
			if (content != null) {
				Gson gson = new GsonBuilder().create();
				ProgramListObject mProgramListObject = gson.fromJson(content,ProgramListObject.class);
				mProgramList = mProgramListObject.getList();
				if(mProgramList == null || mProgramList.size() == 0)
					mProgramList=null;
			} else {
				LogUtils.i(TAG, "no internet");
			}
		} catch (Exception e1) {
			e1.printStackTrace();
			mProgramList=null;
		}
		return mProgramList;
	}
	/**
	 * Binds one program row; which views show and what they contain depends on getType().
	 */
	class ProgramAdapter extends ArrayAdapter<ProgramListObject.ProgramListItem>{
		
		public ProgramAdapter(Context context,List<ProgramListObject.ProgramListItem> objects) {
			super(context, 0, objects);
		}
		
		public void setData(List<ProgramListObject.ProgramListItem> objects){
			clear();
			addAll(objects);
			notifyDataSetChanged();
		}
		/**
		 * Advanced on every bind of a channel row, so colours follow the order of binding, not
		 * list position.
		 */
		int colorCount = 0;
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			MyView mView;
			
			// Holder pattern: views are looked up once per inflated row and reused through the
			// tag.
			if(convertView == null)
			{
				 convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_program, parent, false);
				 
				 mView = new MyView();
				 
				 mView.poster=(ImageView) convertView.findViewById(R.id.poster);  
				 mView.poster_textview = (TextView) convertView.findViewById(R.id.podter_textview);
				 Icon.applyTypeface(mView.poster_textview);
				 mView.name = (TextView) convertView.findViewById(R.id.name);
				 mView.score = (TextView) convertView.findViewById(R.id.score);
				 mView.desc = (TextView) convertView.findViewById(R.id.desc);
				 mView.play_times = (TextView) convertView.findViewById(R.id.play_times);
				 mView.play_icon = (ImageView) convertView.findViewById(R.id.play_icon);
				 mView.source = (TextView) convertView.findViewById(R.id.program_source);
				 Icon.applyTypeface(mView.source);
				 mView.comment_count = (TextView) convertView.findViewById(R.id.comment_count);
				 mView.subject = (ImageView) convertView.findViewById(R.id.subject_flag);

				 convertView.setTag(mView);
			}
			else
			{
				mView = (MyView)convertView.getTag();
			}
			
			final ProgramListObject.ProgramListItem data = getItem(position);
			
			mView.name.setText(data.getName());
			// The score is kept in tenths, so 85 shows as 8.5 followed by the fixed suffix.
			mView.score.setText(data.getScore() * 1.0 / 10 + "分");
			mView.source.setText(IconUtils.getInstance().getIcon(data.getSource()));
			
			if (!TextUtils.isEmpty(data.getDesc()))
				mView.desc.setText(data.getDesc());
			
			// The play count is visible by default. Type 4, and type 2 series with more than one
			// episode and a current index, show update text instead.
			mView.play_times.setVisibility(View.VISIBLE);
			if(data.getType() == 4)
			{
				mView.play_icon.setVisibility(View.GONE);
				mView.play_times.setText("更新至第"+data.getShowCurrent_idx());
			}
			else if(data.getType() == 2 && data.getSeries_total()>1 && !TextUtils.isEmpty(data.getCurrent_idx()))
			{
				mView.play_icon.setVisibility(View.GONE);
				mView.play_times.setText("更新至第"+data.getShowCurrent_idx());
			}
			else
			{
				// This branch sets play_times to GONE. The news and channel blocks below set it
				// back to VISIBLE when they fill in its text.
				mView.play_icon.setVisibility(View.GONE);
				mView.play_times.setVisibility(View.GONE);
			}

            //News style
			if(data.getType() == 8){
				// Rows are recycled, so the news branch and the else branch at 609 each set every
				// view the other changes.
				mView.score.setVisibility(View.GONE);
				mView.play_times.setText(data.getSource()+"    "+getShowTime(data.getRelease_time()));
				mView.play_times.setVisibility(View.VISIBLE);
				mView.play_times.setTextColor(getResources().getColor(R.color.color_5));
				mView.play_icon.setVisibility(View.GONE);
				mView.source.setVisibility(View.GONE);
				mView.name.setPadding(0, 20, 0, 0);
				mView.name.setMaxLines(2);
				mView.desc.setVisibility(View.INVISIBLE);
				mView.comment_count.setVisibility(View.VISIBLE);
				
				// For the news item currently selected in ProgramActivity, the comment count is
				// fetched fresh; others use the count in the list data.
				if(!TextUtils.isEmpty(ProgramActivity.selectedNewsID) && ProgramActivity.selectedNewsID.equals(data.getId()))
				{
					final MyView view = mView;
					String url=Config.SERVER_SLAVE+"news/get_info?accesstoken="+Config.access_token+"&newsid="+data.getId();
					
					JSONApiHelper.callJSONAPI(MobileApplication.sApp, JSONApiHelper.CallbackType.NoCache, url, null, new JSONApiHelper.StringResponseListener() {
	
						@Override
						public void onResponse(String content) {
							if(content!=null){
								LogUtils.i(TAG,content);
								Gson gson = new Gson();
								NewsInfoObject response = gson.fromJson(content, NewsInfoObject.class);
								// The count is updated only when the response's ret is 0.
								if(response.getRet()==0){
									view.comment_count.setText(response.getInfo().getComment_num()+"评论");
								}
							}
						}
					});
				}
				else
				{
					mView.comment_count.setText(data.getComment_num()+"评论");
				}
				
				// A stored view record for this user and news id switches the title to the read
				// colour.
				DataViewInfo info= dbHelper.getInstance(getActivity()).getDataViewByName(dbHelper.DataType.DataNews, Config.user_id+"", data.getId());
				if(info == null){
					mView.name.setTextColor(getResources().getColor(R.color.color_1));
				}else{
					mView.name.setTextColor(getResources().getColor(R.color.color_8));
				}
			}
			else
			{
				mView.score.setVisibility(View.VISIBLE);
				mView.name.setPadding(0, 0, 0, 0);
				mView.name.setMaxLines(1);
				mView.desc.setVisibility(View.VISIBLE);
				mView.comment_count.setVisibility(View.GONE);
				mView.source.setVisibility(View.VISIBLE);
			}
			// Channels show the first entry of pf_info, or a fixed text when it is empty, and an
			// icon-font tile in place of a poster image.
			if(data.getType() == 1)
			{
				mView.source.setVisibility(View.GONE);
				mView.play_times.setVisibility(View.VISIBLE);
				if(data.getPf_info().size() > 0)
					mView.play_times.setText(data.getPf_info().get(0).getName());
				else
					mView.play_times.setText("无节目信息");
					
				mView.play_times.setTextColor(getResources().getColor(R.color.color_5));
				mView.play_icon.setVisibility(View.GONE);
				mView.source.setVisibility(View.GONE);
				
				mView.poster.setVisibility(View.GONE);
				
				mView.poster_textview.setVisibility(View.VISIBLE);
				mView.poster_textview.setText(data.getPoster_list().getIcon_font());
				mView.poster_textview.setBackgroundColor(COLORS[(colorCount++) % COLORS.length]);
			}
			else
			{
				mView.poster.setVisibility(View.VISIBLE);
				
				mView.poster_textview.setVisibility(View.GONE);
				// Type 9 uses the second poster URL; other non-channel types use the main one.
				if(data.getType()==9){
					SharedImageFetcher.getSharedFetcher(mView.poster.getContext()).loadImage(data.getPoster_list().getSecondPostUrl(), mView.poster);
				}else{
					SharedImageFetcher.getSharedFetcher(mView.poster.getContext()).loadImage(data.getPoster_list().getPostUrl(), mView.poster);
				}
			}
			// The subject flag shows only for type 21.
			if(data.getType() ==21){
				mView.subject.setVisibility(View.VISIBLE);
			}else{
				mView.subject.setVisibility(View.GONE);			
			}

			convertView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v) {
					// Channels open the EPG screen; every other type goes through
					// ProgramTypeDispatch with the current node's id as label and action 13.
					if(data.getType() == 1)
					{
						Intent intent = new Intent(getActivity(), EpgActivity.class);
						intent.putExtra("type", 1);
						intent.putExtra("channel_id",data.getId());
						intent.putExtra("channel_name", data.getName());
						startActivity(intent);
					}
					else
					{
						ProgramTypeDispatch.create(getActivity(), data.getType(), data.getId())
						   .setSeriesId(data.getSeries_id())
						   .setLabelParam(mTypeTreeItem.getId()+"")
						   .setActionParam(13L)
				           .build()
						   .start();
					}
				}
			});
			return convertView;
		}
		
		class MyView
		{
			 ImageView poster;
			 TextView poster_textview;
			 TextView name;
			 TextView comment_count;
			 TextView score;
			 TextView desc;
			 TextView play_times;
			 ImageView play_icon;
			 TextView source;
			 ImageView subject;
		}
	}
	
/**
 * Builds the popup once and reuses it, dimming the window while it is shown and restoring it on
 * dismiss.
 */
private void showPopupWindow(View location){
		
		if(popupWindow==null){
			
			LayoutInflater inflater=(LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
			layout=inflater.inflate(R.layout.popupwindow_toolbar_home, null);
			if(!showScreenPrijection)
				popupWindow=new PopupWindow(layout, (int)Config.dp2px(110), (int)Config.dp2px(120),true);
			else
				popupWindow=new PopupWindow(layout, (int)Config.dp2px(110), (int)Config.dp2px(150),true);
			
			remote=(ImageView) layout.findViewById(R.id.icon_remote);
			push_icon=(ImageView) layout.findViewById(R.id.icon_push);
			scan_qr=(ImageView) layout.findViewById(R.id.icon_code);
			screen_projection=(ImageView) layout.findViewById(R.id.icon_screen_projection);

			remoteLayout=(LinearLayout) layout.findViewById(R.id.remote_layout);
			scanLayout=(LinearLayout) layout.findViewById(R.id.code_layout);
			pushLayout=(LinearLayout) layout.findViewById(R.id.push_layout);
			screenProjectionLayout=(LinearLayout) layout.findViewById(R.id.screen_projection_layout);
			
			remoteLayout.setOnClickListener(listener);
			scanLayout.setOnClickListener(listener);
			pushLayout.setOnClickListener(listener);
			screenProjectionLayout.setOnClickListener(listener);

			if(!showScreenPrijection)
				screenProjectionLayout.setVisibility(View.GONE);

		}

	
	
	popupWindow.setFocusable(true);
	popupWindow.setOutsideTouchable(true);
	// An empty background drawable makes outside touches dismiss the popup on older platform
	// versions.
	popupWindow.setBackgroundDrawable(new BitmapDrawable());
	
	backgroundAlpha(0.7f);
	
	popupWindow.setOnDismissListener(new poponDismissListener());
	

	// Measured with unspecified size to get the content width before showing. With a 330 px popup
	// and 300 px content, 330/9 is 36 in integer maths, and 36*5-300 gives an offset of -120 px, 4
	// px below the anchor.
	popupWindow.getContentView().measure(0, 0);
	int  width = popupWindow.getContentView().getMeasuredWidth();
	
	int xPos=popupWindow.getWidth()/9*5-width;
	popupWindow.showAsDropDown(location, xPos, 4);

}
	


	/**
	 * Shared by the popup rows and the history icon. Only popup rows dismiss the popup, since it
	 * may never have been built when the history icon is tapped.
	 */
	View.OnClickListener listener=new View.OnClickListener() {
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.remote_layout:
			Intent contIntent=new Intent(getContext(),RemoteControlActivity.class);
			getContext().startActivity(contIntent);
			popupWindow.dismiss();
			break;
		
		case R.id.code_layout:
			QRZbarActivity.start(getContext());				
			popupWindow.dismiss();
			break;
		
		case R.id.push_layout:
			// A non-positive login state shows a toast instead of sending; the popup is dismissed
			// either way.
			if(Config.islogin<=0){
				Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_LONG).show();
			}else{
				SendMessage.getInstance(getActivity()).sendPullMessage(10101L);
			}
			popupWindow.dismiss();
			break;
		case R.id.icon_history:
			Intent myHistory = new  Intent(getContext(), MyHomeActivity.class);
			myHistory.putExtra("type", MyHomeActivity.Fragment_HistoryList);
			getContext().startActivity(myHistory);
			break;
			case R.id.screen_projection_layout:
				Intent dlan=new Intent(getContext(),cn.melsadex.dlna.MainActivity.class);
				getContext().startActivity(dlan);
				popupWindow.dismiss();
				break;
		default:
			break;
		}
		
	}
};

/**
 * Sets the alpha of the whole activity window, from 0.7 while the popup is up back to 1 on
 * dismiss.
 */
public void backgroundAlpha(float bgAlpha)
{
	WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
	lp.alpha = bgAlpha; //0.0-1.0
	getActivity().getWindow().setAttributes(lp);
}

class poponDismissListener implements PopupWindow.OnDismissListener{

	@Override
	public void onDismiss() {
		backgroundAlpha(1f);
	}
}

/**
 * Keeps the caller's list rather than a copy, so changes to mList appear after
 * notifyDataSetChanged.
 */
public static class HorizontalListViewAdapter extends BaseAdapter
{
	private List<String> titles = new ArrayList<String>();
	public HorizontalListViewAdapter(List<String> tstring) {
		titles = tstring;
	}
	public void setData(List<String> tstring) {
		titles = tstring;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return titles.size();
	}

	@Override
	public Object getItem(int position) {
		return titles.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null)
		{
			 convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.label_title, parent, false);
		}

		TextView label = (TextView)convertView.findViewById(R.id.textview);
		
		// Each crumb is padded with spaces and followed by an x marker.
		label.setText("  " + titles.get(position) + " x  ");
		
		return convertView;
	}
}

/**
 * Expects a string shaped like "yyyy-MM-dd HH:mm", at least 16 characters. Shorter or empty input
 * gives "00:00".
 */
public static String getShowTime(String releaseTime) {
    if(TextUtils.isEmpty(releaseTime) || releaseTime.length()<16){
        return "00:00";
    }
    SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
    Date d;
    try {
        d = sdf.parse(releaseTime.substring(0,10));
    } catch (ParseException e) {
        e.printStackTrace();
        // An unparsable date part falls back to the "MM-dd" slice at indices 5 to 10.
        return releaseTime.substring(5,10);
    }
    // Release days before the value from TimeHelper.getUTCMillisecond(0), scaled by 1000 to
    // milliseconds, show as "MM-dd"; later ones show the time.
    if(d.getTime()<TimeHelper.getUTCMillisecond(0)*1000L){
        return releaseTime.substring(5,10);
    }
    // For "yyyy-MM-dd HH:mm" this takes indices 11 to 15, the "HH:mm" part.
    return releaseTime.substring(11,16);
}

}
