/*
 * Shows a full-screen popup that lets the user pick videos or episodes of one series, choose a
 * rate, and queue the picks for offline download. Selection state lives in selectedMap, keyed by
 * video id, with selectCount tracking how many entries are true. Row clicks, the select-all button
 * and the confirm button all update both, then call updateDownloadButton and refresh the active
 * adapter. The type field picks which adapter fills the list, while downloadType picks whether
 * confirm calls downloadSeries or downloadMovie. Rows whose video already has a task in
 * DownloadTaskManager ignore clicks.
 */
package com.melsadex.join.homed.mobile.ningxia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.melsadex.android.widget.ArrayAdapter;
import cn.melsadex.android.widget.BucketListAdapter;

import com.melsadex.join.homed.Config;
import com.melsadex.join.homed.entity.SeriesInfoListObject;
import com.melsadex.join.homed.entity.SeriesInfoListObject.SeriesInfoListItem;
import com.melsadex.join.homed.mobile.ningxia.font.Icon;
import com.melsadex.join.homed.mobile.ningxia.widget.autoscale.AutofitTextView;
import com.melsadex.join.homed.offline.DownloadTaskManager;
import com.melsadex.join.homed.offline.LocalDownloadManager;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownloadPopWindow extends PopupWindow {
	
	/**
	 * getSeriesInfo puts false for every listed id before any row binds. Rows and the confirm
	 * button unbox these values, so each listed id needs an entry.
	 */
	private Map<String, Boolean> selectedMap = new HashMap<String, Boolean>();
	/**
	 * Number of true entries in selectedMap; every handler adjusts it by hand instead of
	 * recounting the map.
	 */
	private int selectCount = 0;
	
	/**
	 * A value of 3 picks TVShowAdapter for the list; any other value picks MovieShowAdapter.
	 */
	int type;
	/**
	 * Checked on confirm: 3 queues with downloadSeries, any other value with downloadMovie.
	 */
	int downloadType = 2;
	
	
	public static final int DOWNLOAD_VARIETY = 2;
	public static final int DOWNLOAD_TELEPLAY = 3;
	
	View mContentView;
	/**
	 * Parallel lists: a rate code's index in RATE_STRING gives its label in RATE_STRING_SHOW. For
	 * example, "hd" is at index 2, so the third label is shown.
	 */
	public static final List<String> RATE_STRING =  Arrays.asList("normal","shd","hd","sd","ld");
	public static final List<String> RATE_STRING_SHOW =  Arrays.asList("原画", "超清", "高清", "标清", "流畅");
	String currentRate;
	Activity mActivity;
	List<String> rateList;
	SeriesInfoListObject mSeriresInfoData;
	MovieShowAdapter movieAdapter;
	TVShowAdapter tvShowAdapter;
	TextView download_sure, download_all;
	ListView mListView;
	TextView more_count;
	View linear_rate;
	TextView rate_icon;
	TextView rate_text;
	
	public DownloadPopWindow(Activity activity, List<String> rate, String currentRate, int type, int downloadType, SeriesInfoListObject obj) {
		super();
		mActivity = activity;
		rateList = rate;
		this.currentRate = currentRate;
		this.type = type;
		this.downloadType = downloadType;
		this.mSeriresInfoData = obj;
		mContentView = ((LayoutInflater)mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popwindow_download_portal, null);
		setContentView(mContentView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setOutsideTouchable(true);
		// PopupWindow uses a non-null background drawable to handle the outside touches that
		// setOutsideTouchable(true) enables.
		setBackgroundDrawable(new BitmapDrawable());
		setFocusable(true);
		setAnimationStyle(R.style.AnimBottom);
		// initUI runs last because it reads rateList, currentRate, type and mSeriresInfoData,
		// which are set above.
		initUI();
	}
	
	private void initUI(){
		Icon.applyTypeface((TextView)mContentView.findViewById(R.id.back));
		rate_icon = (TextView) mContentView.findViewById(R.id.rate_icon);
		rate_text = (TextView) mContentView.findViewById(R.id.rate_text);
		Icon.applyTypeface(rate_icon);
		more_count = (TextView) mContentView.findViewById(R.id.more_count);
		// more_count must be looked up first, since updateDownloadCountButton writes to it.
		updateDownloadCountButton();
		mListView = (ListView) mContentView.findViewById(R.id.listview);
		linear_rate = mContentView.findViewById(R.id.linear_rate);
		TextView shd = (TextView) mContentView.findViewById(R.id.shd);
		TextView hd = (TextView) mContentView.findViewById(R.id.hd);
		TextView sd = (TextView) mContentView.findViewById(R.id.sd);
		TextView ld = (TextView) mContentView.findViewById(R.id.ld);
		shd.setOnClickListener(rateSelectListenner);
		hd.setOnClickListener(rateSelectListenner);
		sd.setOnClickListener(rateSelectListenner);
		ld.setOnClickListener(rateSelectListenner);
		// A rate view is made visible only when its code is in rateList; views for other codes
		// keep the visibility set in the layout.
		if(rateList != null){
			if(rateList.contains("shd")){
				shd.setVisibility(View.VISIBLE);
			}
			if(rateList.contains("hd")){
				hd.setVisibility(View.VISIBLE);
			}
			if(rateList.contains("sd")){
				sd.setVisibility(View.VISIBLE);
			}
			if(rateList.contains("ld")){
				ld.setVisibility(View.VISIBLE);
			}
		}
		download_sure = (TextView) mContentView.findViewById(R.id.sure);
		download_all = (TextView) mContentView.findViewById(R.id.all);
		download_all.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The tag, not the label, records the button state: "none" means the next click
				// selects, and any other tag means it clears.
				if("none".equals(download_all.getTag().toString())){
					for(SeriesInfoListItem item : mSeriresInfoData.getVideo_list()){
						// Only videos with no existing task are selected. selectCount grows only
						// when the previous value wasn't true, so an item already picked by hand
						// isn't counted twice.
						if(DownloadTaskManager.getInstance().getTaskBy(Long.parseLong(item.getVideo_id())) == null){
							Boolean wasSelected = selectedMap.put(item.getVideo_id(), true);
							if(!Boolean.TRUE.equals(wasSelected)){
								selectCount++;
							}
						}
					}
					download_all.setTag("all");
					download_all.setText("取消全选");
				}else{
					// Clearing resets every entry to false and the count to zero, whatever was
					// selected before.
					for(SeriesInfoListItem item : mSeriresInfoData.getVideo_list()){
						selectedMap.put(item.getVideo_id(), false);
					}
					selectCount = 0;
					download_all.setTag("none");
					download_all.setText("全选");
				}
				updateDownloadButton();
				// Only the adapter built for the current type is refreshed, so its rows redraw
				// their selection icons.
				if(type == 3 && tvShowAdapter != null)
					tvShowAdapter.notifyDataSetChanged();
				else if (type != 3 && movieAdapter != null)
					movieAdapter.notifyDataSetChanged();
			}
		});
		download_sure.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// downloadType, not type, decides which download call is used.
				if(downloadType ==3){
					for(SeriesInfoListItem video : mSeriresInfoData.getVideo_list()){
						if(selectedMap.get(video.getVideo_id())){
							LocalDownloadManager.getInstance().downloadSeries(video.getVideo_id(), currentRate);
						}
					}
				}else{
					for(SeriesInfoListItem video : mSeriresInfoData.getVideo_list()){
						if(selectedMap.get(video.getVideo_id())){
							LocalDownloadManager.getInstance().downloadMovie(video.getVideo_id(), currentRate);
						}
					}
				}
				
				Toast.makeText(mActivity, "成功添加至缓存列表", Toast.LENGTH_SHORT).show();
				
				// This is read before selectCount is reset below: a shown count of 2 with 3 picks
				// becomes 5. The picks are added to the displayed number rather than recounted
				// from the task manager.
				int downloadingCount = Integer.parseInt(more_count.getText().toString());
				more_count.setText(""+(selectCount + downloadingCount));
				
				// After queuing, the selection is cleared in the same way as the clear branch of
				// select-all, and then the window closes.
				for(SeriesInfoListItem item : mSeriresInfoData.getVideo_list()){
					selectedMap.put(item.getVideo_id(), false);
				}
				selectCount = 0;
				download_all.setTag("none");
				download_all.setText("全选");
				updateDownloadButton();
				if(type == 3 && tvShowAdapter != null)
					tvShowAdapter.notifyDataSetChanged();
				else if (type != 3 && movieAdapter != null)
					movieAdapter.notifyDataSetChanged();
				
				dismiss();
			}
		});
		// The rate toggle is wired only when rateList offers a choice; with one rate or none, the
		// icon is hidden.
		if(rateList!=null && rateList.size() > 1){
			rate_icon.setOnClickListener(rateListenner);
		}else{
			rate_icon.setVisibility(View.GONE);
		}
		rate_text.setText(RATE_STRING_SHOW.get(RATE_STRING.indexOf(currentRate)));
		ImageView more_icon = (ImageView) mContentView.findViewById(R.id.more_icon);
		// All three views share listenner, which opens MyHomeActivity on its offline list
		// fragment.
		more_icon.setOnClickListener(listenner);
		TextView more_text = (TextView)mContentView.findViewById(R.id.more_text);
		more_text.setOnClickListener(listenner);
		more_count.setOnClickListener(listenner);
		TextView back = (TextView) mContentView.findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DownloadPopWindow.this.dismiss();
			}
		});
		// This must come after download_sure is looked up, because it calls updateDownloadButton.
		getSeriesInfo();
	}
	   
	/**
	 * Toggles the row of rate options between shown and gone.
	 */
	View.OnClickListener rateListenner = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(linear_rate.getVisibility() == View.VISIBLE){
				linear_rate.setVisibility(View.GONE);
			}else{
				linear_rate.setVisibility(View.VISIBLE);
			}
		}
	};
	
	View.OnClickListener listenner = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(mActivity, MyHomeActivity.class);
			intent.putExtra("type", MyHomeActivity.Fragment_OfflineList);
			mActivity.startActivity(intent);
		}
	};
	
	private void getSeriesInfo(){
		// Marks every video unselected before building the adapter. The adapter reference is kept
		// so the handlers can refresh it later.
		List<SeriesInfoListItem> mList = mSeriresInfoData.getVideo_list();
		for(SeriesInfoListObject.SeriesInfoListItem i : mList){
			selectedMap.put(i.getVideo_id(), false);
		}
		selectCount = 0;
		updateDownloadButton();
		if(type == 3){
			mListView.setAdapter(tvShowAdapter = new TVShowAdapter(mActivity, mSeriresInfoData.getVideo_list()));
		}else{
			mListView.setAdapter(movieAdapter = new MovieShowAdapter(mActivity, mSeriresInfoData.getVideo_list()));
		}
	}
	
	/**
	 * The "false"/"true" tag marks which style was last applied, so colors and the enabled state
	 * change only on a transition. For example, going from 1 to 2 selections changes only the
	 * text.
	 */
	private void updateDownloadButton(){
		if(selectCount == 0){
			download_sure.setText("确认缓存");
			if(!download_sure.getTag().toString().equals("false")){
				download_sure.setTag("false");
				download_sure.setTextColor(mActivity.getResources().getColor(R.color.color_9));
	        	download_sure.setBackgroundColor(mActivity.getResources().getColor(R.color.white));
	        	download_sure.setEnabled(false);
			}
		}else{
			download_sure.setText("确认缓存(" + selectCount + ")");
			if(download_sure.getTag().toString().equals("false")){
				download_sure.setTag("true");
				download_sure.setTextColor(mActivity.getResources().getColor(R.color.white));
	        	download_sure.setBackgroundColor(mActivity.getResources().getColor(Config.currentThemeColorId));
	        	download_sure.setEnabled(true);
			}
		}
	}
	
	/**
	 * Counts every non-null task whose status isn't 2 and shows that number beside the offline
	 * list link.
	 */
	private void updateDownloadCountButton(){
		int count = 0;
		for(DownloadTask t : DownloadTaskManager.getInstance().getAllTasks()){
			// status 2: download finished
			if(t != null && t.status != 2){
				count++;
			}
		}
		more_count.setText(""+count);
	}
	
	View.OnClickListener rateSelectListenner = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Compares the whole rate code, so "hd" does not match a currentRate of "shd".
			if(currentRate.equals(v.getTag().toString()))
				return;
			// The new currentRate is what the confirm button later passes to the download calls.
			currentRate = v.getTag().toString();
			rate_text.setText(RATE_STRING_SHOW.get(RATE_STRING.indexOf(currentRate)));
		}
	};
	
	class MovieShowAdapter extends ArrayAdapter<SeriesInfoListItem> {
		public MovieShowAdapter(Context context, List<SeriesInfoListItem> objects) {
	        super(context, 0, objects);
	    }
		public void setList(List<SeriesInfoListItem> list){
            clear();
            addAll(list);
            notifyDataSetChanged();
        }

        @Override
	    public View getView(int position, View convertView, ViewGroup parent) {
        	if (convertView == null) {
	            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_movie_download, parent, false);
	        }
        	// Rows start unclickable and become clickable only when the video has no task, since
        	// convertView may be a recycled row.
        	convertView.setClickable(false);
        	final SeriesInfoListItem currentElement = getItem(position);
        	AutofitTextView name= (AutofitTextView)convertView.findViewById(R.id.name);
        	TextView icon= (TextView)convertView.findViewById(R.id.icon);
        	Icon.applyTypeface(icon);
        	TextView duration= (TextView)convertView.findViewById(R.id.duration);
            name.setText(currentElement.getVideo_name());
            // The video id is parsed as a long to look up its task. A row with a task shows a gray
            // finished icon at status 2, or a themed in-progress icon otherwise.
            final DownloadTask task = DownloadTaskManager.getInstance().getTaskBy(Long.parseLong(currentElement.getVideo_id()));
            if(task == null){
            	convertView.setClickable(true);	
            	icon.setVisibility(View.INVISIBLE);
            }else{
            	if(task.status == 2){
            		icon.setVisibility(View.VISIBLE);
            		icon.setText(mActivity.getResources().getString(R.string.icon_downloaded));
            		icon.setTextColor(mActivity.getResources().getColor(R.color.gray));
            	}else{
            		icon.setVisibility(View.VISIBLE);
            		icon.setText(mActivity.getResources().getString(R.string.icon_downloading));
            		icon.setTextColor(mActivity.getResources().getColor(R.color.homed_theme0));	
            	}
            }
            // A selected row shows the icon in green, overriding the task state drawn above.
            final boolean isSelected = selectedMap.get(currentElement.getVideo_id());
            if(isSelected) {
            	icon.setVisibility(View.VISIBLE);
        		icon.setText(mActivity.getResources().getString(R.string.icon_downloaded));
        		icon.setTextColor(mActivity.getResources().getColor(R.color.green));
            }
            duration.setText(currentElement.getShowEvent_idx());
            // The listener captures task and isSelected from this bind. notifyDataSetChanged
            // rebinds the row, so the next click sees the flipped value.
            convertView.setOnClickListener(new View.OnClickListener() {
            	
				@Override
				public void onClick(View v) {
					// Rows whose video already has a task ignore clicks and change no state.
					if(task != null){
						return;
					}
					if(isSelected)
						selectCount --;
					else
						selectCount ++;
					
					// updateDownloadButton reads only selectCount, so it can run before the map
					// entry is flipped.
					updateDownloadButton();
					selectedMap.put(currentElement.getVideo_id(), !isSelected);
					notifyDataSetChanged();
				}
			});
        	return convertView;
        }
	}
	
	/**
	 * Uses the same selection logic as MovieShowAdapter, but shows the episode index instead of
	 * name and duration. Rows without a task hide the icon with GONE rather than INVISIBLE.
	 */
	class TVShowAdapter extends BucketListAdapter<SeriesInfoListItem> {
		public TVShowAdapter(Activity ctx, List<SeriesInfoListItem> items) {
	        super(ctx, 5);
	        setItems(items);
	    }
		public void setList(List<SeriesInfoListItem> list){
			setItems(list);
            notifyDataSetChanged();
        }

        @Override
        protected View getBucketElement(View convertView, int position, final SeriesInfoListItem currentElement, ViewGroup parent) {
        	if (convertView == null) {
	            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_lookback_download, parent, false);
	        }
        	convertView.setClickable(false);
            TextView epizode = (TextView)convertView.findViewById(R.id.epizode);
        	TextView icon= (TextView)convertView.findViewById(R.id.icon);
        	Icon.applyTypeface(icon);
        	epizode.setText(currentElement.getSeries_idx());
            final DownloadTask task = DownloadTaskManager.getInstance().getTaskBy(Long.parseLong(currentElement.getVideo_id()));
            if(task == null){
        		convertView.setClickable(true);
        		icon.setVisibility(View.GONE);
        	}else{
        		if(task.status == 2){
            		icon.setVisibility(View.VISIBLE);
            		icon.setText(mActivity.getResources().getString(R.string.icon_downloaded));
            		icon.setTextColor(mActivity.getResources().getColor(R.color.gray));
            	}else{
            		icon.setVisibility(View.VISIBLE);
            		icon.setText(mActivity.getResources().getString(R.string.icon_downloading));
            		icon.setTextColor(mActivity.getResources().getColor(R.color.homed_theme0));	
            	}
        	}
        	final boolean isSelected = selectedMap.get(currentElement.getVideo_id());
        	if(isSelected) {
        		icon.setVisibility(View.VISIBLE);
        		icon.setText(mActivity.getResources().getString(R.string.icon_downloaded));
        		icon.setTextColor(mActivity.getResources().getColor(R.color.green));
            }
        	
        	convertView.setOnClickListener(new View.OnClickListener() {
            	
				@Override
				public void onClick(View v) {
					if(task != null){
						return;
					}
					if(isSelected)
						selectCount --;
					else
						selectCount ++;
					
					updateDownloadButton();
					selectedMap.put(currentElement.getVideo_id(), !isSelected);
					notifyDataSetChanged();
				}
			});
            return convertView;
        }
	}
	
}
