/*
 * Shows one ranking page per program label in a horizontal pager, each page a list of up to 30
 * programs. onCreate filters the app's root label children into tempList, which both the title
 * indicator and RankAdapter read by page position. RankAdapter builds each page's list view on
 * demand and starts a request for it: getTopList for labels with a nonzero label position, getData
 * otherwise. When a response arrives, the parsed items are bound on the list's UI thread through
 * TopAdapter or MyAdapter. Both adapters color the first three rows from colorList at the page's
 * index and open the tapped program.
 */
package com.melsadex.join.homed.mobile.ningxia;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.net.http.RequestParams;
import cn.melsadex.android.net.imgcache.SharedImageFetcher;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melsadex.join.homed.Config;
import com.melsadex.join.homed.entity.ProgramListObject;
import com.melsadex.join.homed.entity.TopListObject;
import com.melsadex.join.homed.entity.TypeListObject;
import com.melsadex.join.homed.mobile.ningxia.font.Icon;
import com.melsadex.join.homed.mobile.ningxia.utils.ProgramTypeDispatch;
import com.melsadex.join.homed.mobile.ningxia.widget.HFreeListView;
import com.melsadex.join.homed.mobile.ningxia.widget.RankViewPager;
import com.melsadex.join.mobile.application.MobileApplication;

import java.util.ArrayList;
import java.util.List;

public class RankListActivity extends BaseActivity {

	/**
	 * Created once in onCreate and stays null when the root label has no children, in which case
	 * the pager never gets an adapter.
	 */
	RankAdapter rankAdapter = null;
	/**
	 * One color triple per page position; row colors for page p come from entry p, filled in
	 * initRankViewPager.
	 */
	List<ColorArray> colorList;
	RankViewPager viewPager;
	TextView indicator_icon;
	TextView indicator_name;
	/**
	 * Labels that passed the filter in onCreate, in root order; the same list object is handed to
	 * RankAdapter, so page p, its title and its colors all refer to entry p.
	 */
	List<TypeListObject.TypeChildren> tempList = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rank_list);
		indicator_name = (TextView) findViewById(R.id.indicator_name);
		indicator_icon = (TextView) findViewById(R.id.indicator_icon);
		Icon.applyTypeface(indicator_icon);
		ImageView back = (ImageView) findViewById(R.id.title_left);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		// With no root children the title, the pager listener and the adapter are all left unset.
		if (MobileApplication.sApp.root.getChildren() != null && MobileApplication.sApp.root.getChildren().size() > 0) {
			// A label is kept only when its label position is LABEL_HUICUI or LABEL_KEPUNX, and
			// also either that position equals Config.LABEL_CHANNEL or its name matches neither of
			// the two fixed names below.
			for (TypeListObject.TypeChildren item : MobileApplication.sApp.root.getChildren()) {
				// 过滤掉直播和频道页面的标签
				if ((item.getLabelPosition() == Config.LABEL_CHANNEL
						|| (!item.getName().equals("直播") && !item.getName().equals("频道"))
				)&&
                        (item.getLabelPosition() == MobileApplication.LABEL_HUICUI
                                || item.getLabelPosition() == MobileApplication.LABEL_KEPUNX)){
					tempList.add(item);
				}
			}
			// tempList may still be empty here when no label passes the filter, so the title is
			// only set when there is a first label.
			if (!tempList.isEmpty()) {
				initTitle(0);
			}
			// Must run before the adapter is set, because it is the step that assigns viewPager.
			initRankViewPager();
			if (rankAdapter == null){
				// The assignment inside the call stores the adapter so the null check above can
				// see it.
				viewPager.setAdapter( rankAdapter = new RankAdapter(tempList));
			}
		}
	}

	private void initRankViewPager(){
		viewPager = (RankViewPager)findViewById(R.id.viewpager);

		// Keeps the title and arrow indicator in step with the page the user settles on.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				initTitle(arg0);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {}

			@Override
			public void onPageScrollStateChanged(int arg0) {}
		});

		// Entries hold the top row, second row and third row colors; pages beyond the 15th have no
		// entry.
		colorList = new ArrayList<>();
		colorList.add(new ColorArray("#e7507b", "#ff7aa0", "#ffb3c9"));
		colorList.add(new ColorArray("#ee6054", "#fa897f", "#ffbbb5"));
		colorList.add(new ColorArray("#7687f1", "#8d9cfa", "#b1bbfc"));
		// Color.parseColor also accepts the 8-digit #AARRGGBB form, so this second color carries
		// its own alpha byte.
		colorList.add(new ColorArray("#faa404", "#80faa404", "#ffe3ad"));
		colorList.add(new ColorArray("#57b2d4", "#72d4f9", "#bbecfe"));
		colorList.add(new ColorArray("#69ba52", "#85db6d", "#b4f5a2"));
		colorList.add(new ColorArray("#f28300", "#ffb45c", "#ffd29e"));
		colorList.add(new ColorArray("#66ccee", "#86ddfa", "#c8f1ff"));
		colorList.add(new ColorArray("#c47b91", "#f77bc1", "#feb6df"));
		colorList.add(new ColorArray("#b16b37", "#df9258", "#fec69c"));
		colorList.add(new ColorArray("#b16b37", "#df9258", "#fec69c"));
		colorList.add(new ColorArray("#b16b37", "#df9258", "#fec69c"));
		colorList.add(new ColorArray("#b16b37", "#df9258", "#fec69c"));
		colorList.add(new ColorArray("#b16b37", "#df9258", "#fec69c"));
		colorList.add(new ColorArray("#b16b37", "#df9258", "#fec69c"));
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Picks the arrow by where the page sits: page 0 shows the right arrow, the last page the left
	 * arrow, others both; with a single label, page 0 is also the last, and the first branch wins,
	 * so the right arrow shows.
	 */
	private void initTitle(int position){
		indicator_name.setText(tempList.get(position).getName());
		if (position == 0){
			indicator_icon.setText(getResources().getString(R.string.icon_arrow_right));
		}else if (position == tempList.size() -1 ){
			indicator_icon.setText(getResources().getString(R.string.icon_arrow_left));
		}else{
			indicator_icon.setText(getResources().getString(R.string.icon_arrow_both));
		}
	}

	/**
	 * Asks for page 1 with 30 programs of the given label id, then binds them to listview with
	 * MyAdapter; index is the pager position used for row colors.
	 */
	private void getData(int id, final ListView listview, final int index){
		String url = Config.SERVER_SLAVE + "homed/program/get_list";
		RequestParams params = new RequestParams();
		params.put("accesstoken", Config.access_token);
		params.put("pageidx", "1");
		params.put("pagenum", "30");
		params.put("label", id + "");
		params.put("accesstoken", Config.access_token);
		params.put("sdsize", "246x138");
		params.put("hdsize", "246x138");
		params.put("vodsize", "246x138");
		params.put("appsize", "246x138");
		params.put("chnlsize", Config.CHANNEL_POSTER_SIZE);
		params.put("musicsize", "246x138");
		JSONApiHelper.callJSONAPI(MobileApplication.sApp, JSONApiHelper.CallbackType.ForceUpdate, url, params,
				new JSONApiHelper.StringResponseListener() {
					@Override
					public void onResponse(String response) {
						if (response != null){
							Gson gson = new GsonBuilder().create();
							ProgramListObject mObject = gson.fromJson(response, ProgramListObject.class);
							// A null body, unparsable object or missing list leaves the page's
							// list without an adapter, so it stays empty.
							if (mObject != null && mObject.getList() != null){
								final List<ProgramListObject.ProgramListItem> temp = mObject.getList();
								// View.post runs the object's run method on the UI thread; the
								// Thread is only used as a Runnable and is never started.
								listview.post(new Thread(){
									public void run() {
										listview.setAdapter(new MyAdapter(RankListActivity.this, temp, index));
									}
								});
							}
						}
					}
				});
	}

	/**
	 * Fetches up to 30 ranked entries for the label's id with chart type 2, then binds them with
	 * TopAdapter on the list's UI thread.
	 */
	private void getTopList(TypeListObject.TypeChildren item, final ListView listview, final int index){
		String url = Config.SERVER_SLAVE + "top/get_list";
		RequestParams params = new RequestParams();
		params.put("accesstoken", Config.access_token);
		params.put("charttype", "2");
		params.put("num", "30");
		params.put("label", item.getId() + "");
		params.put("postersize", "246x138");
		JSONApiHelper.callJSONAPI(MobileApplication.sApp, JSONApiHelper.CallbackType.ForceUpdate, url, params,
				new JSONApiHelper.StringResponseListener() {
					@Override
					public void onResponse(String response) {
						if (response != null){
							Gson gson = new GsonBuilder().create();
							TopListObject mObject = gson.fromJson(response, TopListObject.class);
							if (mObject != null && mObject.getList() != null){
								final List<TopListObject.TopListItem> temp = mObject.getList();
								listview.post(new Thread(){
									public void run() {
										listview.setAdapter(new TopAdapter(RankListActivity.this, temp, index));
									}
								});
							}

						}
					}
				});
	}

	/**
	 * Pages are the list views themselves, created on demand and removed when the pager drops
	 * them.
	 */
	private class RankAdapter extends PagerAdapter {

		List<TypeListObject.TypeChildren> list;

		public RankAdapter(List<TypeListObject.TypeChildren> list){
			this.list = list;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position){
			View v = LayoutInflater.from(container.getContext()).inflate(R.layout.homed_hfreelistview, container,
					false);
			final HFreeListView listview = (HFreeListView) v.findViewById(R.id.HFreeListView);
			listview.setBackgroundColor(getResources().getColor(R.color.white));
			int id = list.get(position).getId();
			TypeListObject.TypeChildren item = list.get(position);
			if (item.getLabelPosition() != 0) {
				getTopList(item, listview, position);
			} else {
				getData(id, listview, position);
			}
			// Registers the page's list with the custom pager under its position.
			viewPager.setObjectForPosition(listview, position);
			// The inflated list is still attached to its layout root; it is detached first, since
			// a view can only be added to a container when it has no parent.
			ViewGroup p = (ViewGroup) listview.getParent();
			if (p != null) {
				p.removeAllViews();
			}
			container.addView(listview);
			// The returned list is the page key that isViewFromObject compares by identity and
			// destroyItem removes.
			return listview;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		/**
		 * 设置预览页面的宽度
		 */
		@Override
		public float getPageWidth(int position) {
			// Each page takes 80% of the pager's width, so part of the next page shows beside it.
			return 0.8f;
		}
	}

	/**
	 * Builds ranking rows for the top-list endpoint; index selects the color triple in colorList.
	 */
	public class TopAdapter extends ArrayAdapter<TopListObject.TopListItem> {
		int index = 0;
		public TopAdapter(Context context, List<TopListObject.TopListItem> objects, int index) {
			super(context, 0, objects);
			this.index = index;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View topview;
			// Row 0 uses the large layout with a poster; the rest use the compact layout.
			if (position == 0){
				topview = LayoutInflater.from(RankListActivity.this).inflate(R.layout.list_item_ranklist2, parent, false);
				topview.setBackgroundColor(Color.parseColor(colorList.get(index).color1));
			}else {
				topview =LayoutInflater.from(RankListActivity.this).inflate(R.layout.list_item_ranklist1, parent, false);
				// Odd rows get a light gray background, then rows 1 and 2 overwrite it; for
				// example, row 1 ends with color2, row 3 keeps gray and row 4 keeps the layout's
				// own background.
				if (position % 2 == 1){
					topview.setBackgroundColor(Color.parseColor("#f5f5f5"));
				}
				if (position == 1){
					topview.setBackgroundColor(Color.parseColor(colorList.get(index).color2));
				}
				if (position == 2){
					topview.setBackgroundColor(Color.parseColor(colorList.get(index).color3));
				}
			}
			final TopListObject.TopListItem data = getItem(position);
			TextView name = (TextView) topview.findViewById(R.id.name);
			// Only this adapter limits names to one line; MyAdapter lets them wrap.
			name.setSingleLine(true);
			TextView score = (TextView) topview.findViewById(R.id.score);
			if (position == 0) {
				name.setText(data.getName());
				score.setText(data.getShowTimes());
				ImageView img = (ImageView) topview.findViewById(R.id.img);
				SharedImageFetcher.getSharedFetcher(getContext()).loadImage(data.getPoster_list().getPostUrl(), img);
			} else {
				// Compact rows show the rank counted from 1, so row 1 reads as rank 2.
				name.setText((position+1) + "、" + data.getName());
			}
			// The score is hidden on every row, including row 0 whose text was just set, so the
			// colors below are not seen while it stays gone.
			score.setVisibility(View.GONE);
			if (position >= 3){
				score.setTextColor(getResources().getColor(Config.currentThemeColorId));
			}else if (position > 0){
				score.setTextColor(getResources().getColor(R.color.black_textcolor));
			}
			topview.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens the tapped program through ProgramTypeDispatch using its type, id and
					// series id.
					ProgramTypeDispatch.create(RankListActivity.this, data.getType(), data.getId()).setSeriesId(data.getSeries_id()).setActionParam(23L).build().start();
				}
			});
			return topview;
		}
	}

	/**
	 * Same row layout, colors and tap handling as TopAdapter, but for items from the program list
	 * endpoint.
	 */
	public class MyAdapter extends ArrayAdapter<ProgramListObject.ProgramListItem> {

		int index = 0;

		public MyAdapter(Context context, List<ProgramListObject.ProgramListItem> objects, int index) {
			super(context, 0, objects);
			this.index = index;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View topview;
			if (position == 0){
				topview = LayoutInflater.from(RankListActivity.this).inflate(R.layout.list_item_ranklist2, parent, false);
				topview.setBackgroundColor(Color.parseColor(colorList.get(index).color1));
			}else {
				topview =LayoutInflater.from(RankListActivity.this).inflate(R.layout.list_item_ranklist1, parent, false);
				if (position % 2 == 1){
					topview.setBackgroundColor(Color.parseColor("#f5f5f5"));
				}
				if (position == 1){
					topview.setBackgroundColor(Color.parseColor(colorList.get(index).color2));
				}
				if (position == 2){
					topview.setBackgroundColor(Color.parseColor(colorList.get(index).color3));
				}
			}
			final ProgramListObject.ProgramListItem data = getItem(position);
			TextView name = (TextView) topview.findViewById(R.id.name);
			TextView score = (TextView) topview.findViewById(R.id.score);
			if (position == 0) {
				name.setText(data.getName());
				score.setText(data.getShowTimes());
				ImageView img = (ImageView) topview.findViewById(R.id.img);
				SharedImageFetcher.getSharedFetcher(getContext()).loadImage(data.getPoster_list().getPostUrl(), img);
			} else {
				name.setText((position+1) + "、" + data.getName());
			}
			score.setVisibility(View.GONE);
			if (position >= 3){
				score.setTextColor(getResources().getColor(Config.currentThemeColorId));
			}else if (position > 0){
				score.setTextColor(getResources().getColor(R.color.black_textcolor));
			}
			topview.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ProgramTypeDispatch.create(RankListActivity.this, data.getType(), data.getId()).setSeriesId(data.getSeries_id()).setActionParam(23L).build().start();
				}
			});
			return topview;
		}
	}

	/**
	 * The three background colors for rows 0, 1 and 2 of one page.
	 */
	private class ColorArray{
		String color1;
		String color2;
		String color3;
		public ColorArray(String color1, String color2, String color3){
			this.color1 = color1;
			this.color2 = color2;
			this.color3 = color3;
		}
	}

}
