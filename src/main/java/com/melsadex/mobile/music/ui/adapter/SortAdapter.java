/*
 * Backs a list of singers grouped by sort letter: each row shows a singer's name and icon, and a
 * letter header appears only on the first row of each group. Grouping goes through SectionIndexer:
 * the section for a position is the character code of its sort letters' first character. A header
 * shows when that position equals the first index whose upper-cased first letter matches. Headers
 * therefore appear once per group only if the list is already ordered by sort letter.
 * updateListView swaps in a new list and refreshes the view.
 */
package com.melsadex.mobile.music.ui.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.melsadex.mobile.music.R;
import com.melsadex.mobile.music.data.SortModel;

import java.util.List;

public class SortAdapter extends BaseAdapter implements SectionIndexer {
	private List<SortModel> list = null;
	private Context mContext;

	public SortAdapter(Context mContext, List<SortModel> list) {
		this.mContext = mContext;
		this.list = list;
	}
	
	/**
	 * 当ListView数据发生变化时,调用此方法来更新ListView
	 */
	public void updateListView(List<SortModel> list){
		this.list = list;
		notifyDataSetChanged();
	}
	
	public int getCount() {
		return this.list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}
	
	public View getView(int position, View view, ViewGroup arg2) {
		ViewHolder viewHolder = null;
		final SortModel mContent = list.get(position);
		if (view == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.item, null);
			viewHolder.tvTitle = (TextView) view.findViewById(R.id.title);
			viewHolder.tvLetter = (TextView) view.findViewById(R.id.catalog);
			viewHolder.icon = (ImageView) view.findViewById(R.id.singer_icon);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		// Example: sort letters "A", "A", "B" give sections 65, 65 and 66, so positions 0 and 2
		// show headers and position 1 hides its letter.
		int section = getSectionForPosition(position);

		if(position == getPositionForSection(section)){
			viewHolder.tvLetter.setVisibility(View.VISIBLE);
			viewHolder.tvLetter.setText(mContent.getSortLetters());
		}else{
			viewHolder.tvLetter.setVisibility(View.GONE);
		}

		Log.i("SortAdapter","==============="+list.get(position).getSinger().getPoster_list() );
		String url="";
		// With no poster list the URL stays empty. Glide loads with disk caching turned off, so
		// icons are fetched again rather than read from disk.
		if(list.get(position).getSinger().getPoster_list() != null){
			url=list.get(position).getSinger().getPoster_list().getSingerIcon();
		}
		viewHolder.tvTitle.setText(this.list.get(position).getName());

		Glide.with(mContext).load(url)
				.diskCacheStrategy(DiskCacheStrategy.NONE)
				.into(viewHolder.icon);
		return view;
				
	}

	final static class ViewHolder {
		TextView tvLetter;
		TextView tvTitle;
		ImageView icon;
	}

	
	/**
	 * Returns the char code of the first character, so "B..." gives 66; an empty sortLetters
	 * string throws from charAt(0).
	 */
	public int getSectionForPosition(int position) {
		return list.get(position).getSortLetters().charAt(0);
	}

	/**
	 * Linear scan from the top that returns the first matching index, or -1 when no entry starts
	 * with that letter.
	 */
	public int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++) {
			String sortStr = list.get(i).getSortLetters();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		
		return -1;
	}
	
	/**
	 * Upper-cases the first character after trimming, so " beyond" gives "B"; anything outside A
	 * to Z maps to a fixed label instead.
	 */
	private String getAlpha(String str) {
		String  sortStr = str.trim().substring(0, 1).toUpperCase();
		if (sortStr.matches("[A-Z]")) {
			return sortStr;
		} else {
			return "热";
		}
	}

	/**
	 * No section label array is provided; grouping relies only on the two position/section
	 * lookups.
	 */
	public Object[] getSections() {
		return null;
	}
	/**
	 * Reports empty for a null or zero-length list.
	 */
	public boolean isEmpty(){
		return list==null || list.isEmpty();
	}

}
