/*
 * Shows a grid of program categories above a ranked list of top items, both built from server
 * JSON. On resume it either fetches the category tree when MobileApplication.sApp.root is null or
 * reuses the loaded root; both paths reach initTypeList, which assembles childList and calls
 * showData. showData creates the adapters once and later only swaps the category list, then
 * requests the ranking, whose response refills pAdapter. A category response of null hides the
 * list and shows a refresh view whose click repeats the fetch.
 */
package com.melsadex.join.homed.mobile.ningxia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.net.http.RequestParams;
import cn.melsadex.android.net.imgcache.SharedImageFetcher;
import cn.melsadex.android.widget.ArrayAdapter;
import cn.melsadex.android.widget.BucketListAdapter;
import cn.melsadex.android.widget.MergeAdapter;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melsadex.join.homed.Config;
import com.melsadex.join.homed.entity.TopListObject;
import com.melsadex.join.homed.entity.TypeListObject;
import com.melsadex.join.homed.mobile.ningxia.font.Icon;
import com.melsadex.join.homed.mobile.ningxia.media.ChannelTypeActivity;
import com.melsadex.join.homed.mobile.ningxia.media.LibraryActivity;
import com.melsadex.join.homed.mobile.ningxia.media.ProgramActivity;
import com.melsadex.join.homed.mobile.ningxia.media.SubjectInfoActivity;
import com.melsadex.join.homed.mobile.ningxia.utils.TypeUtils;
import com.melsadex.join.homed.mobile.ningxia.utils.WasuUtils;
import com.melsadex.join.homed.mobile.ningxia.widget.HFreeListView;
import com.melsadex.join.homed.mobile.ningxia.widget.TimesTextView;
import com.melsadex.join.homed.mobile.ningxia.widget.ToolsBarView_3;
import com.melsadex.join.homed.update.UpdateHelper;
import com.melsadex.join.mobile.application.MobileApplication;

import java.util.ArrayList;
import java.util.List;

public class HomeProgramFragment extends BaseFragment {
	HFreeListView mListView ;
	TextView reflashView;
	List<TypeListObject.TypeChildren> childList = new ArrayList<TypeListObject.TypeChildren>();
	ToolsBarView_3 toolsBarView_3;
	private final int TYPE_LINE = 3;
	private final int TYPE_COLUMN = 4;
	MergeAdapter mAdapter = null;
	TypeListAdapter tAdapter = null;
	ProgramAdapter pAdapter = null;
	ListView listView;
	
	/**
	 * Static, so it is shared by every instance of this fragment; it is set when a type 2 or 4
	 * ranking row is clicked and cleared by backlistener.
	 */
	public static TimesTextView timesview = null;
	
	/**
	 * Passed to each TimesTextView created in the row click handler; onback drops the static
	 * reference so the view is no longer held after returning.
	 */
	TimesTextView.BackListener backlistener = new TimesTextView.BackListener() {
		@Override
		public void onback() {
			timesview = null;
		}
	};
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_home_program, container, false);
		
		initUI(view);
		
		return view;
	}

	@Override
	public void onPause() {
		super.onPause();
		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {
		// When the root is already loaded the grid and ranking are rebuilt on every resume, which
		// also refreshes the ranking request each time.
		if(MobileApplication.sApp.root == null){
			getTypeData();
		} else {
			initTypeList();
		}
		super.onResume();
	}
	
	private void initUI(View view) {
		mListView = (HFreeListView) view.findViewById(R.id.listView);
		listView = (ListView) view.findViewById(R.id.typelist);
		reflashView = (TextView) view.findViewById(R.id.reflash);
		reflashView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getTypeData();
			}
		});
		
		toolsBarView_3 = (ToolsBarView_3) view.findViewById(R.id.tools_bar);
	}
	
	/**
	 * Requires MobileApplication.sApp.root to be non-null, since its children are copied without a
	 * check; callers only reach this after the root is set or confirmed present.
	 */
	private void initTypeList(){
		// Undoes the state a null category response leaves behind, so a successful retry shows the
		// list again.
		if(reflashView.getVisibility() ==View.VISIBLE){
			reflashView.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
			
		}
		// Clearing first keeps repeated resumes from stacking duplicate categories.
		childList.clear();
		for(TypeListObject.TypeChildren item : MobileApplication.sApp.root.getChildren()) {
			childList.add(item);
		}
		
		// Id 0 is what the grid click handler routes to TypeSortActivity, so this entry opens the
		// full category list.
		TypeListObject.TypeChildren all = new TypeListObject.TypeChildren();
		all.setId(0);
		all.setName("全部分类");
		
		// The extra WasuUtils entries and the travel entry are added only when the server tree has
		// no child with the LABEL_TRAVEL label position, so a server-provided travel entry
		// suppresses both.
		if(MobileApplication.getTypeChildrenByLabelPosition(MobileApplication.LABEL_TRAVEL) == null ){
			TypeListObject.TypeChildren child = new TypeListObject.TypeChildren();
			child.setName("宁夏旅游");
			child.setId(MobileApplication.LABEL_TRAVEL);
			// The style string carries LABEL_TRAVEL as labelPosition; the click handler matches
			// this entry by getLabelPosition() against LABEL_TRAVEL.
			child.setStyle("{\"labelPosition\":\""+MobileApplication.LABEL_TRAVEL+"\"}");
			if(childList != null && childList.size() > WasuUtils.WASU_TYPE_INDEX){
				childList.addAll(WasuUtils.WASU_TYPE_INDEX, WasuUtils.getInstance().createWasuTypeChild());
			}else{
				childList.addAll(WasuUtils.getInstance().createWasuTypeChild());
			}
			
			// With 11 or more entries the travel entry takes index 10, the last slot kept by the
			// trim below; with fewer it is appended.
			if(childList != null && childList.size() >= 11){
				childList.add(10,child);
			}else{
				childList.add(child);
			}
		}
		
		// keep the first 11 types and append the "all types" entry
		if(childList.size() > 12) {
			childList = childList.subList(0, 11);
			if(childList.size() == 11) {
				childList.add(all);
			}
		}
		showData();
	}
	
	/**
	 * Does nothing without a root. Asks for 30 items of chart type 2, labelled with the
	 * LABEL_KEPUNX category id when that category exists and the root id otherwise. pAdapter must
	 * already exist, which showData guarantees by creating it before calling here.
	 */
	private void getTopData(){
		
		if(MobileApplication.sApp.root == null){
			return;
		}
		String url =  Config.SERVER_SLAVE +"top/get_list";
		RequestParams params = new RequestParams();
		params.put("accesstoken", Config.access_token);
		params.put("charttype", "2");
		params.put("num", "30");
		TypeListObject.TypeChildren kepu = MobileApplication.getTypeChildrenByLabelPosition(MobileApplication.LABEL_KEPUNX); 
		String id;
		if(kepu != null){
			id = kepu.getId()+"";
		}else{
			id = MobileApplication.sApp.root.getId() +"";
		}
		params.put("label", id);
		params.put("postersize", "246x138");
		JSONApiHelper.callJSONAPI(MobileApplication.sApp, JSONApiHelper.CallbackType.ForceUpdate, url, params,new JSONApiHelper.StringResponseListener() {
			
			@Override
			public void onResponse(String result) {
				if(result != null) {
					Gson gson = new GsonBuilder().create();
					TopListObject toplist = gson.fromJson(result, TopListObject.class);
					if(toplist.getList() != null) {
						List<TopListObject.TopListItem> temp = toplist.getList();
						List<TopListObject.TopListItem> deletesItems = new ArrayList<TopListObject.TopListItem>();
						// Type 1 items are removed before display; if nothing remains the adapter
						// keeps its previous rows.
						if(temp != null && temp.size() > 0){
							for(TopListObject.TopListItem item:temp){
								if(item.getType() == 1){
									deletesItems.add(item);
								}
							}
							temp.removeAll(deletesItems);
							if(temp != null && temp.size() > 0) {
									pAdapter.setItem(toplist.getList());
							}
						}
						
					}
				}
				
			}
		});
	}
	
	/**
	 * On the first call the grid ListView gets tAdapter and mListView gets a MergeAdapter holding
	 * the header followed by pAdapter; later calls only hand the rebuilt childList to tAdapter.
	 * Every call ends by requesting fresh ranking data.
	 */
	private void showData(){
		if(mAdapter == null) {
			mAdapter =  new MergeAdapter();
			tAdapter = new TypeListAdapter(getActivity(),childList);
			listView.setAdapter(tAdapter);
			
			addHeader("排行榜", mAdapter);
			pAdapter =new ProgramAdapter(getActivity(),new ArrayList<TopListObject.TopListItem>());
			mAdapter.addAdapter(pAdapter);
			// Turns on the numbered badges that ProgramAdapter draws for the first three rows.
			pAdapter.setCornerShow(true);
			
			mListView.setAdapter(mAdapter);
		}else{
			tAdapter.setLists(childList);
		}
		getTopData();
	}

	/**
	 * Inflates with mListView as parent but unattached so the layout params resolve while the
	 * MergeAdapter owns the view. Because it is added before pAdapter, it sits directly above the
	 * ranking rows, and a click anywhere on it opens RankListActivity.
	 */
	private View addHeader(String name, MergeAdapter adapter) {
		View hView = LayoutInflater.from(getActivity()).inflate(R.layout.home_header, mListView,false);
		TextView textView = (TextView)hView.findViewById(R.id.name);
		textView.setText(name);
		hView.findViewById(R.id.text_more).setVisibility(View.VISIBLE);
		((TextView)hView.findViewById(R.id.text_more)).setText("不够看？猛戳这儿");
		hView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent rank = new Intent(getActivity(),RankListActivity.class);
				startActivity(rank);
			}
		});
		adapter.addView(hView);
		return hView;
	}

	/**
	 * Requests the category tree with label 0 and uses the first element of type_list as the root,
	 * storing it through MobileApplication.setTypeData before building the grid. A non-null
	 * response with an empty list leaves the screen unchanged; only a null response shows the
	 * refresh view.
	 */
	private void getTypeData() {
		String url =  Config.SERVER_SLAVE +"homed/programtype/get_list";
		final RequestParams params = new RequestParams();
		params.put("label", "0");
		params.put("accesstoken", Config.access_token);
		JSONApiHelper.callJSONAPI(MobileApplication.sApp, JSONApiHelper.CallbackType.ForceUpdate, url, params,new JSONApiHelper.StringResponseListener() {
			
			@Override
			public void onResponse(String result) {
				if(result != null) {
					Gson gson = new GsonBuilder().create();
					TypeListObject typeTree = gson.fromJson(result,TypeListObject.class);
					if(typeTree != null && typeTree.getType_list() != null && typeTree.getType_list().size() > 0){
						TypeListObject.TypeChildren root = typeTree.getType_list().get(0);
						/**
						 * 宁夏用typelist解析 就动态设置root
						 */
						MobileApplication.setTypeData(root);
						initTypeList();
					}
					
				}else{
					reflashView.setVisibility(View.VISIBLE);
					mListView.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * Category grid adapter configured with a bucket size of 4; setLists replaces the items and
	 * notifies so the grid redraws after a rebuild.
	 */
	class TypeListAdapter extends BucketListAdapter<TypeListObject.TypeChildren> {
		
		public TypeListAdapter(Activity ctx, List<TypeListObject.TypeChildren> items) {
			super(ctx);
			setBucketSize(4);
			setItems(items);
		}
		
		public void setLists(List<TypeListObject.TypeChildren> list) {
			setItems(list);
			this.notifyDataSetChanged();
		}

		/**
		 * Inflates the cell only when no recycled view is given, then binds icon, name and a click
		 * handler for the current element each time.
		 */
		@Override
		protected View getBucketElement(View convertView,
				int position, final TypeListObject.TypeChildren currentElement, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_item_typelist, parent, false);
			}
			
			TextView textView = (TextView) convertView.findViewById(R.id.text);
			ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
			
			TypeUtils.TypeItemInfo info = null;
			// The icon key is the id when the label position is 0 and the label position
			// otherwise, e.g. id 101 with label position 0 looks up "101". The result is
			// dereferenced directly, so each shown key needs an entry in TypeUtils.
			if(currentElement.getLabelPosition() == 0){
				info = TypeUtils.getInstance().geTypeItemInfo(currentElement.getId()+"");
			}else{
				info = TypeUtils.getInstance().geTypeItemInfo(currentElement.getLabelPosition()+"");
			}
			icon.setImageResource(info.getDrawable());
			
			textView.setText(currentElement.getName());
			
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View paramView) {
					// The checks run in order and the first match wins: travel, Wasu entries, id
					// 0, channel, lookback, then the generic ProgramActivity. For example an entry
					// with id 101 and the lookback label position opens ChannelTypeActivity with
					// type 0, not type 1. Only the channel and generic branches pass the category
					// id as label.
					if(currentElement.getLabelPosition() == MobileApplication.LABEL_TRAVEL) {
						Intent intent = new Intent(getActivity(), LibraryActivity.class);
						intent.putExtra(LibraryActivity.NAME, "宁夏旅游");
						intent.putExtra(LibraryActivity.URL, UpdateHelper.UPDATE_HOST + "nxtravelApp/index.html");
						intent.putExtra("showtitle", false);
						startActivity(intent);
					} else if(WasuUtils.getInstance().isWasuChild(currentElement.getLabelPosition())){
						WasuUtils.getInstance().handleIntent(getActivity(),currentElement);
					}else if(currentElement.getId() == 0){
						Intent intent = new Intent(getActivity(), TypeSortActivity.class);
						startActivity(intent);
					}else if(currentElement.getId() == 101 
							|| currentElement.getName().equals("频道") 
							|| currentElement.getName().equals("直播") 
							|| currentElement.getLabelPosition() == Config.LABEL_CHANNEL){
						Intent intent = new Intent(getActivity(), ChannelTypeActivity.class);
						intent.putExtra("type", 0);
						intent.putExtra("label", currentElement.getId());
						startActivity(intent);
					}else if(currentElement.getName().equals("回看") || currentElement.getLabelPosition() == Config.LABEL_LOOKBACK){
						Intent intent = new Intent(getActivity(), ChannelTypeActivity.class);
						intent.putExtra("type", 1);
						startActivity(intent);
					}else{
						Intent intent = new Intent(getActivity(), ProgramActivity.class);
						intent.putExtra("type", 2);
						intent.putExtra("label", currentElement.getId());
						startActivity(intent);
					}
				}
			});
		
			return convertView;
		}
	}
	
	
	/**
	 * Type 21 gets no text. When current_idx equals series_total as a string, the total_series
	 * format is used, e.g. total 40 with current_idx "40". An eight-character current_idx becomes
	 * the substring at 4–6 and 6–8 of getShowCurrent_idx joined by a dash, e.g. "12345678" gives
	 * "56-78". Otherwise the update_to_latest format is used. current_idx must be non-null, since
	 * equals is called on it first; getView only calls this for non-empty values.
	 */
	public String getShowDesc(TopListObject.TopListItem currentElement) {
		String text;
		if(currentElement.getType() == 21) {
			text = "";
		} else {
			if(currentElement.getCurrent_idx().equals(currentElement.getSeries_total() + "")) {
				text = String.format(getResources().getString(R.string.total_series), currentElement.getShowCurrent_idx());
			}else {
				if(currentElement.getCurrent_idx() != null && currentElement.getCurrent_idx().length() == 8) {
					text = currentElement.getShowCurrent_idx().substring(4, 6) + "-" + currentElement.getShowCurrent_idx().substring(6);
				}else {
					text = String.format(getResources().getString(R.string.update_to_latest), currentElement.getShowCurrent_idx());
				}
			}
		}
		return text;
	}
	
	class ProgramAdapter extends ArrayAdapter<TopListObject.TopListItem> {
		private boolean showCorner = false;
		public ProgramAdapter(Context context, List<TopListObject.TopListItem> objects) {
			super(context, 0, objects);
		}
		
		/**
		 * Replaces all rows with the given list and redraws; the list passed in from the ranking
		 * response becomes the full content.
		 */
		public void setItem(List<TopListObject.TopListItem> objects) {
			clear();
			addAll(objects);
			notifyDataSetChanged();
		}
		
		public void setCornerShow(Boolean b) {
			showCorner = b;
			notifyDataSetChanged();
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Child views are looked up once per inflated row and cached in a MyView tag, so
			// recycled rows skip the findViewById calls except for playback_corner.
			MyView view = null;
			if(convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_program, parent, false);
				view = new MyView();
				view.poster = (ImageView) convertView.findViewById(R.id.poster);
				view.corner_icon = (TextView) convertView.findViewById(R.id.corner_icon);
				view.corner_digital = (TextView) convertView.findViewById(R.id.corner_digital);
				Icon.applyTypeface(view.corner_icon);
				
				view.name = (TextView) convertView.findViewById(R.id.name);
				view.score = (TextView) convertView.findViewById(R.id.score);
				view.score.setVisibility(View.GONE);
				view.desc = (TextView) convertView.findViewById(R.id.desc);
				view.play_times = (TextView) convertView.findViewById(R.id.play_times);
				view.play_icon = (ImageView) convertView.findViewById(R.id.play_icon);
				
				view.source = (TextView) convertView.findViewById(R.id.program_source);
				Icon.applyTypeface(view.source);
				convertView.findViewById(R.id.bottom).setVisibility(View.GONE);
				
				view.posttext = (TextView) convertView.findViewById(R.id.textview_poster);
				view.subject = (ImageView) convertView.findViewById(R.id.subject_flag);
				
				convertView.setTag(view);
			}else {
				view = (MyView) convertView.getTag();
			}
			
			
			
			View playback_corner = convertView.findViewById(R.id.playback_corner);
			// Positions 0 to 2 get badges "1" to "3" with their own colours; later positions hide
			// the badge as INVISIBLE so the row layout keeps its space. With showCorner false the
			// badges are left untouched.
			if(showCorner) {
				view.corner_digital.setVisibility(View.VISIBLE);
				view.corner_icon.setVisibility(View.VISIBLE);
				switch(position) {
				case 0: 
					view.corner_digital.setText("1");
					view.corner_icon.setTextColor(getContext().getResources().getColor(R.color.home_corner_text_color1));
					break;
				case 1: 
					view.corner_digital.setText("2");
					view.corner_icon.setTextColor(getContext().getResources().getColor(R.color.home_corner_text_color2));
					break;
				case 2:
					view.corner_digital.setText("3");
					view.corner_icon.setTextColor(getContext().getResources().getColor(R.color.home_corner_text_color3));
					break;
				default: 
					view.corner_digital.setVisibility(View.INVISIBLE);
					view.corner_icon.setVisibility(View.INVISIBLE);
				}
			}
			
			
			final TopListObject.TopListItem data = getItem(position);
			view.name.setText(data.getName());
			
			// Rows are recycled, so every optional view is reset on each bind before being shown
			// again for the current item.
			view.source.setVisibility(View.GONE);
			
			if(TextUtils.isEmpty(data.getDesc())) {
				view.desc.setText("暂无简介");
			}else {
				view.desc.setText(data.getDesc());
			}
			view.desc.setSingleLine(false);
			view.desc.setMaxLines(2);
			view.desc.setEllipsize(TextUtils.TruncateAt.END);
			
			view.play_icon.setVisibility(View.GONE);
			view.play_times.setVisibility(View.GONE);
			
			view.posttext.setVisibility(View.GONE);
			// The episode label appears only for series with more than one episode and a non-empty
			// current_idx, which also keeps getShowDesc from receiving a null index.
			if(data.getSeries_total() > 1 && !TextUtils.isEmpty(data.getCurrent_idx())) {
				view.posttext.setVisibility(View.VISIBLE);
				view.posttext.setText(getShowDesc(data));
			}
			
			if((data.getPoster_list() != null) && !TextUtils.isEmpty(data.getPoster_list().getPostUrl())){
				SharedImageFetcher.getSharedFetcher(view.poster.getContext()).loadImage(data.getPoster_list().getPostUrl(), view.poster); 
			}
			
			if(data.getType() == 21){
				view.subject.setVisibility(View.VISIBLE);
			}else{
				view.subject.setVisibility(View.GONE);
			}
			
			// Type 4 rows show the playback corner; the view is fetched per bind because it is not
			// in the holder.
			if(data.getType() == 4) {
				playback_corner.setVisibility(View.VISIBLE);
			}else {
				playback_corner.setVisibility(View.GONE);
			}
			
			final MyView view1 = view;
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View paramView) {
					// Type 21 opens SubjectInfoActivity by id. Types 2 and 4 start VideoView_Movie
					// with type 98 and 3 respectively, keep a TimesTextView bound to the row's
					// play_times view in the static field, and add vodid only when the item id
					// differs from its series id. Other types do nothing on click.
					if(data.getType() == 21) {
						Intent intent = new Intent(getActivity(), SubjectInfoActivity.class);
						intent.putExtra("id", data.getId());
						startActivity(intent);
					} else if(data.getType() == 2 || data.getType() == 4){
						timesview = new TimesTextView(view1.play_times,data.getSeries_id(),data.getType(),backlistener);
						Intent intent = new Intent(getContext(),
								VideoView_Movie.class);
						intent.putExtra("series_id",
								data.getSeries_id());
						if(data.getType() == 2){
							intent.putExtra("type", 98);
						}else if(data.getType() == 4){
							intent.putExtra("type", 3);
						}
						if(!data.getSeries_id().equals(data.getId())){
							intent.putExtra("vodid", data.getId());
						}
						
						// Passed as a long literal, so the receiver must read it as a long extra.
						intent.putExtra("action_param", 23L);
						getContext().startActivity(intent);
					}
				}
			});
			
			return convertView;
		}
		
		/**
		 * View holder stored as the row tag; its fields are filled once when the row is first
		 * inflated.
		 */
		class MyView {
			ImageView poster;
			TextView name;
			TextView score;
			TextView desc;
			TextView play_times;
			ImageView play_icon;
			TextView corner_digital;
			TextView corner_icon;
			TextView source;
			TextView posttext;
			ImageView subject;
		}
		
	}

}
