/*
 * Shows singers in an alphabetical list under a header of filter chips. onCreate builds the title
 * bar, then the three chip rows as a ListView header, the SlideBar letter index, and the scroll
 * and click handlers. onResume fetches the singer list until one arrives. filledData then turns
 * each entry into a SortModel with its pinyin and sort letter, places the "热" group first, follows
 * it with the lettered group sorted by PinyinComparator, and sets SortAdapter. The header takes
 * list position 0, so every handler shifts between list positions and adapter indexes by one. Each
 * chip's id is row*10+column and each row layout's id is its row number; keyListener and
 * changeBackgroundDrawable use these ids to find and highlight the chosen chip.
 */
package com.melsadex.mobile.music.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.net.http.RequestParams;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melsadex.join.homed.BaseActivity;
import com.melsadex.join.homed.Config;
import com.melsadex.join.homed.application.BaseApplication;
import com.melsadex.join.homed.entity.AlbumListObj;
import com.melsadex.join.homed.font.Icon;
import com.melsadex.mobile.music.R;
import com.melsadex.mobile.music.data.SingerList;
import com.melsadex.mobile.music.data.SortModel;
import com.melsadex.mobile.music.ui.adapter.SortAdapter;
import com.melsadex.mobile.music.ui.widget.SlideBar;
import com.melsadex.mobile.music.util.CharacterParser;
import com.melsadex.mobile.music.util.PinyinComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SingerListActivity extends BaseActivity {
	TextView back,right,title;
	ListView sortListView;
	LinearLayout filterLayout;
	List<SingerList.SingerListObj> singerList;
	private SlideBar slideBar;
	private TextView dialog;
	private SortAdapter adapter;
	private List<SortModel> hotDataList;
	private List<SortModel> pinyinDataList;
	private CharacterParser characterParser;
	private PinyinComparator pinyinComparator;
	private static final String TAG="SingerListActivity";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_singer_list);
		hotDataList = new ArrayList<SortModel>();
		pinyinDataList= new ArrayList<SortModel>();
		initTitle();
		initContent();
	}
	/**
	 * Requests page 1 of the album list at 400 per page and only logs the parsed total.
	 */
	private void getAlbumList() {
		String url= Config.SERVER_SLAVE + "media/album/get_list";
		RequestParams params = new RequestParams();
		params.put("accesstoken", Config.access_token);
		params.put("pageidx","1");
		params.put("pagenum","400");
		JSONApiHelper.callJSONAPI(BaseApplication.sApp, JSONApiHelper.CallbackType.ForceUpdate, url, params, new JSONApiHelper.StringResponseListener() {
			@Override
			public void onResponse(String response) {
				if(response!=null){
					Log.i("zzzzzzzzzzz",response);
					Gson gson = new GsonBuilder().create();
					AlbumListObj result=gson.fromJson(response,AlbumListObj.class);
					if(result!=null){
						Log.i("zzzzzzzzzzzzzzz",result.getTotal()+"");
					}
				}	
			}
		});
	}
	private void initContent() {
		characterParser = CharacterParser.getInstance(); 
		pinyinComparator = new PinyinComparator();
		filterLayout=new LinearLayout(this);
		// -1 and -2 are MATCH_PARENT and WRAP_CONTENT; AbsListView params are needed because the
		// layout becomes a ListView header.
		AbsListView.LayoutParams params=new AbsListView.LayoutParams(-1, -2);
		filterLayout.setLayoutParams(params);
		filterLayout.setOrientation(LinearLayout.VERTICAL);
		// Each chip row is followed by a 1dp divider.
		addLayout(typeRow1, filterLayout);
		filterLayout.addView(createDividerView());
		addLayout(typeRow2, filterLayout);
		filterLayout.addView(createDividerView());
		addLayout(typeRow3, filterLayout);
		filterLayout.addView(createDividerView());

		// 实例化右侧滑排
		slideBar = (SlideBar) findViewById(R.id.slidebar);
		dialog = (TextView) findViewById(R.id.dialog);
		slideBar.setTextView(dialog);
		sortListView=(ListView)findViewById(R.id.listview);
		sortListView.addHeaderView(filterLayout);

		// 设置右侧SlideBar滑动监听
		slideBar.setOnTouchingLetterChangedListener(new SlideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置
				if(adapter==null)
					return ;
				if(adapter.isEmpty())
					return ;
				// getPositionForSection returns -1 when no item has that letter; setSelection adds
				// one to skip the header.
				int position = adapter.getPositionForSection(s.charAt(0));
				if(position != -1){
					// A synthetic ACTION_CANCEL ends any touch or fling on the list before the
					// jump.
					sortListView.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),
							SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0, 0, 0));
					sortListView.setSelection(position+1);
				}

			}
		});

		sortListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView absListView, int i) {

			}
			@Override
			public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (adapter==null || adapter.isEmpty())
					return;
				// firstVisibleItem counts the header, so the adapter index is the list
				// position minus one.
				SortModel item = (SortModel) adapter.getItem(firstVisibleItem > 0 ? firstVisibleItem - 1 : 0);
				Log.i(TAG, "scroll letter=="+item.getSortLetters());
				slideBar.changeChosenLetter(item.getSortLetters());

			}
		});

		sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 第 0 项是筛选栏表头
				if(position<1) return;
				//跳转歌手详情
				Intent intent = new Intent(SingerListActivity.this,SingerDetailActivity.class);
				// position-1 turns a list position into an adapter index; tapping list position 3
				// opens adapter item 2.
				intent.putExtra("title", ((SortModel) adapter.getItem(position-1)).getName());
				intent.putExtra("singer_id", ((SortModel) adapter.getItem(position-1)).getSinger().getSinger_id());
				startActivity(intent);
			}});
	}
	@Override
	protected void onResume() {
		super.onResume();
		// singerList stays null until a reply parses with a list, so each resume retries until one
		// arrives.
		if(singerList==null){
			getSingerList();
		}
	}
	private void getSingerList() {
		String url= Config.SERVER_SLAVE + "media/singer/get_list";
		RequestParams params = new RequestParams();
		params.put("accesstoken", Config.access_token);
		params.put("pageidx","1");
		params.put("pagenum","400");
		JSONApiHelper.callJSONAPI(BaseApplication.sApp, JSONApiHelper.CallbackType.ForceUpdate, url, params, new JSONApiHelper.StringResponseListener() {

			@Override
			public void onResponse(String response) {
				if(response!=null){
					Log.i(TAG,response);
					Gson gson = new GsonBuilder().create();
					SingerList result=gson.fromJson(response,SingerList.class);
					// An empty or null reply parses to null and leaves singerList null.
					singerList=result==null ? null : result.getList();
					Log.i(TAG,"SingerList == " +(singerList==null ? 0 : singerList.size()));
					if(singerList!=null){
						filledData(singerList);
					}
				}	
			}
		});		
	}
	private void filledData(List<SingerList.SingerListObj> singerList) {
		// Each singer becomes one SortModel that keeps its source object, its name, a
		// per-character pinyin string and a sort letter.
		for(int i=0;i<singerList.size();i++){
			SortModel sortModel = new SortModel();
			sortModel.setSinger(singerList.get(i));
			sortModel.setName(singerList.get(i).getSinger_name());
			// Getting sortString requires getSelling to return at least one character, since
			// substring(0, 1) throws on an empty string.
			String pinyin = characterParser.getSelling(singerList.get(i).getSinger_name());

			String sortString = pinyin.substring(0, 1).toUpperCase();  

			char[] charArray = singerList.get(i).getSinger_name().toCharArray();
			StringBuffer buffer=new StringBuffer();
			for(char temp :charArray){
				// This keeps the lowercased first character of each character's own conversion, so
				// a three-character name yields a three-letter string.
				String c=characterParser.getSelling(String.valueOf(temp)).substring(0,1).toLowerCase();
				buffer.append(c);
			}
			for (int j = 0; j < charArray.length; j++) {
			
			}
			Log.i(TAG, "stringbuffer===="+buffer.toString()+singerList.get(i).getSinger_name());
			
			sortModel.setPinyin(buffer.toString());
			
			// 正则表达式，判断首字母是否是英文字母
			if(sortString.matches("[A-Z]")){
				sortModel.setSortLetters(sortString.toUpperCase());
				pinyinDataList.add(sortModel);
			}else{
				sortModel.setSortLetters("热");
				hotDataList.add(sortModel);
			}	
		}

		// Only the lettered group is sorted; the "热" group keeps the server order and stays on
		// top, because the sorted list is appended after it.
		Collections.sort(pinyinDataList, pinyinComparator);
		hotDataList.addAll(pinyinDataList);
		adapter = new SortAdapter(this, hotDataList);
		sortListView.setAdapter(adapter);
	}
	private void initTitle() {
		back=(TextView)findViewById(R.id.title_back);
		Icon.applyTypeface(back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		title=(TextView)findViewById(R.id.title_text);
		title.setText("歌手");
		title.setVisibility(View.VISIBLE);
		
		right=(TextView)findViewById(R.id.title_right);
		right.setText("\u5328");
		right.setTextSize(20f);
		Icon.applyTypeface(right);
		right.setVisibility(View.VISIBLE);
		right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ARouter.getInstance().build("/activity/search").navigation();
			}
		});
	}
	/**
	 * row is 1 to 3 and picks the chip row, column is the chip's index in that row, and param runs
	 * 1 to 13 across all chips.
	 */
	private class FilterKey{
		private String name;
		private int row=0,column=0,param=0;
		public FilterKey(String n,int r,int c,int p){
			name=n;row=r;column=c;param=p;
		}
	}
	/**
	 * Each row's row value must match a case in keyListener's switch, and its column values must
	 * run 0, 1, 2 and so on, because changeBackgroundDrawable rebuilds ids from the list index.
	 */
	ArrayList<FilterKey> typeRow1=new ArrayList<FilterKey>(){{
		add(new FilterKey("不限",1,0,1));add(new FilterKey("男歌手",1,1,2));add(new FilterKey("女歌手",1,2,3));add(new FilterKey("组合",1,3,4));
	}};
	ArrayList<FilterKey> typeRow2=new ArrayList<FilterKey>(){{
		add(new FilterKey("不限",2,0,5));add(new FilterKey("港台",2,1,6));add(new FilterKey("大陆",2,2,7));add(new FilterKey("日韩",2,3,8));add(new FilterKey("欧美",2,4,9));
	}};
	ArrayList<FilterKey> typeRow3=new ArrayList<FilterKey>(){{
		add(new FilterKey("不限",3,0,10));add(new FilterKey("MV",3,1,11));add(new FilterKey("演唱会",3,2,12));add(new FilterKey("广场舞",3,3,13));
	}};

	View.OnClickListener keyListener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			FilterKey key = (FilterKey) v.getTag();
			if(key==null) return;
			int row = key.row;
			// The row layout is found by the id that addLayout gave it, which is the row number.
			LinearLayout rowLayout=(LinearLayout)(filterLayout.findViewById(row));
			if(rowLayout==null) return;
			System.err.println("------------name:"+key.name+"  "+key.param);
			switch(row){
				case 1: changeBackgroundDrawable(typeRow1, rowLayout, key); break;
				case 2: changeBackgroundDrawable(typeRow2, rowLayout,key); break;
				case 3: changeBackgroundDrawable(typeRow3, rowLayout,key); break;
			}
		}
	};
	/**
	 * Inflates a horizontally scrolling row and adds one chip per key; only the first chip, "不限",
	 * starts highlighted.
	 */
	private void addLayout(ArrayList<FilterKey> data,LinearLayout layout){
		if(data==null || data.size() == 0) return;
		LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(-2, -2);
		params.gravity= Gravity.CENTER_VERTICAL;
		HorizontalScrollView view = (HorizontalScrollView) LayoutInflater.from(this).inflate(R.layout.music_horizontal_view, layout, false);
		LinearLayout columnLayout = (LinearLayout) view.findViewById(R.id.horozontal_layout);
		// The row number as view id lets keyListener find this layout inside filterLayout.
		columnLayout.setId(data.get(0).row);
		for (int i = 0;i<data.size();i++){
			if(i==0){
				columnLayout.addView(createTextView(data.get(i),true ,true,false));
			}else if(i==(data.size()-1)){
				columnLayout.addView(createTextView(data.get(i), false ,false,true));
			}else{
				columnLayout.addView(createTextView(data.get(i),false ,false,false));
			}
		}
		layout.addView(view,params);
	}
	private View createDividerView(){
		View view = new View(this);
		// The divider is 1dp tall and spans the full width.
		LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)Config.dp2px(1));
		view.setLayoutParams(params);
		view.setBackgroundColor(Color.parseColor("#EEEEEE"));
		return view;
	}
	private View createTextView(FilterKey data, boolean isSelected , boolean isLeft , boolean isRight){
		LinearLayout.LayoutParams params =new LinearLayout.LayoutParams(-2, -2);
		params.gravity=Gravity.CENTER_VERTICAL;
		params.leftMargin=(int)Config.dp2px(8);
		params.rightMargin=(int)Config.dp2px(8);
		TextView textView2 = new TextView(this);
		textView2.setLayoutParams(params);
		textView2.setPadding((int)Config.dp2px(10),(int)Config.dp2px(3),(int)Config.dp2px(10),(int)Config.dp2px(3));
		textView2.setText(data.name);
		textView2.setTag(data);
		// For row 2, column 3 the id is 23; ids stay unique per row only while a row has fewer
		// than ten chips, which holds for rows of four or five.
		textView2.setId(data.row*10+data.column);
		textView2.setTextSize(16);
		textView2.setOnClickListener(keyListener);
		if (isSelected) {
			textView2.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_column_filter));
		}
		return textView2;
	}
	/**
	 * Highlights the clicked column and clears the others by looking up ids row*10+i; clicking
	 * "大陆" (row 2, column 2) highlights id 22 and clears ids 20, 21, 23 and 24.
	 */
	private void changeBackgroundDrawable(ArrayList<FilterKey> data,LinearLayout layout, FilterKey key){
		String name=key.name;
		int row=key.row;
		int column=key.column;
		for(int i=0;i<data.size();i++){
			TextView item=(TextView)(layout.findViewById(row*10+i));
			if (i== column){
				item.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_column_filter));
			} else {
				item.setBackgroundDrawable(null);
			}
		}
	}


}
