/*
 * Builds one home-page section inside a MergeAdapter: a tappable header, an optional large poster
 * and a horizontal poster row, then splits the recommendation list between the poster and the row.
 * createView adds these pieces and must run before any data can show, because each update method
 * returns early while the poster row is still null. setData stores the list and redraws. A list
 * given earlier is kept and applied when createView runs. Header taps and item taps both go to the
 * one RecommendViewListener.
 */
package com.melsadex.join.homed.mobile.ningxia.widget.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melsadex.android.widget.MergeAdapter;

import com.melsadex.join.homed.Config;
import com.melsadex.join.homed.entity.RecommendData;
import com.melsadex.join.homed.entity.TypeListObject;
import com.melsadex.join.homed.mobile.ningxia.R;

import java.util.List;

public class HView extends BaseView
{
	/**
	 * Compared with posterNumber in updateView; any value other than H4 takes the H6 path.
	 */
	public static final int H4 = 4;
	public static final int H6 = 6;
	
	private TypeListObject.TypeChildren mCurrentType;
	private List<RecommendData.RecommendInfo> recommendInfoLists;
	private Context mContext;
	private ViewGroup root;
	HorizontalPosterModule horizontalPosterModule;
	RecommendBigPosterView bigPosterView;
	private RecommendViewListener listener;
	private LinearLayout header_layout;
	private int posterNumber = H6;	//H4或H6
	/**
	 * Read in createView to decide whether bigPosterView is built, so it must be set before that
	 * call. If it is set true afterwards, the big-poster update paths find bigPosterView null and
	 * show nothing.
	 */
	private boolean hasBigPoster = false;
	
	public RecommendViewListener getListener() {
		return listener;
	}

	public void setListener(RecommendViewListener listener) {
		this.listener = listener;
	}
	
	public List<RecommendData.RecommendInfo> getRecommendInfoLists() {
		return recommendInfoLists;
	}

	public void setRecommendInfoLists(List<RecommendData.RecommendInfo> recommendInfoLists) {
		this.recommendInfoLists = recommendInfoLists;
	}

	public HView(Context context, ViewGroup root, TypeListObject.TypeChildren mCurrentType, List<RecommendData.RecommendInfo> recommendInfoLists)
	{
		this.mContext = context;
		this.root = root;
		this.mCurrentType = mCurrentType;
		this.recommendInfoLists = recommendInfoLists;
	}

	public int getPosterNumber() {
		return posterNumber;
	}

	public void setPosterNumber(int posterNumber) {
		this.posterNumber = posterNumber;
	}

	public boolean isHasBigPoster() {
		return hasBigPoster;
	}

	public void setHasBigPoster(boolean hasBigPoster) {
		this.hasBigPoster = hasBigPoster;
	}

	@Override
	public void createView(MergeAdapter mergeAdapter)
	{
		// The header reads the type's name, so a null type adds no views. Later setData calls then
		// change nothing, because the poster row stays null.
		if (mCurrentType == null)
			return;

		// The merged list shows the pieces in the order they are added: header, then big poster,
		// then the row adapter.
		mergeAdapter.addView(addHeader());
		if(hasBigPoster){
			bigPosterView = new RecommendBigPosterView(mContext, root, null);
			bigPosterView.setListener(listener);
			bigPosterView.setmCurrentType(mCurrentType);
			mergeAdapter.addView(bigPosterView.createView());
		}
		// The row starts with no list, and its createView gives it an empty one. Items arrive only
		// through updateView.
		horizontalPosterModule = new HorizontalPosterModule(mContext, null);
		horizontalPosterModule.createView(mergeAdapter);
		horizontalPosterModule.setListener(listener);
		horizontalPosterModule.setmCurrentType(mCurrentType);
		mergeAdapter.notifyDataSetChanged();

		if (recommendInfoLists != null && recommendInfoLists.size() > 0)
			updateView();
	}

	@Override
	public void setData(List<RecommendData.RecommendInfo> list)
	{
		recommendInfoLists = list;
		if (recommendInfoLists != null && recommendInfoLists.size() > 0)
			updateView();
	}

	private void updateView()
	{
		if(hasBigPoster){
			if(posterNumber == H4)
				updateH4ViewWithBigPoster();
			else
				updateH6ViewWithBigPoster();
		}else{
			if(posterNumber == H4)
				updateH4View();
			else
				updateH6View();
		}
		
	}
	
	/**
	 * Rounds the count down to an even number, at most 4: 2 or 3 items show the first 2, and 4 or
	 * more show the first 4. A single item sets nothing, so the row keeps what it showed before.
	 */
	private void updateH4View(){
		if (horizontalPosterModule == null)
			return;

		if (recommendInfoLists != null && recommendInfoLists.size() > 0){
			int count = recommendInfoLists.size();
			if(count >= 2){
				header_layout.setVisibility(View.VISIBLE);
				if(count == 2 || count == 3){
					horizontalPosterModule.setData(recommendInfoLists.subList(0, 2));
				}else{
					if(recommendInfoLists.size() >= 4)
						horizontalPosterModule.setData(recommendInfoLists.subList(0, 4));
				}
			}
		}
	}
	
	/**
	 * Same rounding with a cap of 6: 5 items show the first 4, and 9 items show the first 6.
	 */
	private void updateH6View(){
		if (horizontalPosterModule == null)
			return;
		
		if (recommendInfoLists != null && recommendInfoLists.size() > 0){
			int count = recommendInfoLists.size();
			if(count >= 2){
				header_layout.setVisibility(View.VISIBLE);
				if(count == 2 || count == 3){
					horizontalPosterModule.setData(recommendInfoLists.subList(0, 2));
				}else if(count == 4 || count == 5){
					horizontalPosterModule.setData(recommendInfoLists.subList(0, 4));
				}else{
					if(recommendInfoLists.size() >= 6)
						horizontalPosterModule.setData(recommendInfoLists.subList(0, 6));
				}
			}
		}
	}
	
	/**
	 * Item 0 goes to the big poster, and the row takes items from index 1 in an even number capped
	 * at 4. subList(1, 1) is empty, so with 1 or 2 items only the big poster has content. With 4
	 * items the row shows indices 1 and 2.
	 */
	private void updateH4ViewWithBigPoster(){
		if (bigPosterView == null || horizontalPosterModule == null)
			return;
		
		if (recommendInfoLists != null && recommendInfoLists.size() > 0){
			int count = recommendInfoLists.size();
			if(count > 0){
				header_layout.setVisibility(View.VISIBLE);
				if(count == 1 || count == 2){
					bigPosterView.setData(recommendInfoLists.get(0));
					horizontalPosterModule.setData(recommendInfoLists.subList(1, 1));
				}else if(count == 3 || count == 4){
					bigPosterView.setData(recommendInfoLists.get(0));
					horizontalPosterModule.setData(recommendInfoLists.subList(1, 3));
				}else{
					if(recommendInfoLists.size() >= 5){
						bigPosterView.setData(recommendInfoLists.get(0));
						horizontalPosterModule.setData(recommendInfoLists.subList(1, 5));
					}
				}
			}
		}
	}
	
	
	/**
	 * Same split with the row capped at 6: 6 items give the row indices 1 to 4, and 7 or more give
	 * indices 1 to 6.
	 */
	private void updateH6ViewWithBigPoster(){
		if (bigPosterView == null || horizontalPosterModule == null)
			return;
		
		if (recommendInfoLists != null && recommendInfoLists.size() > 0){
			int count = recommendInfoLists.size();
			if(count > 0){
				header_layout.setVisibility(View.VISIBLE);
				if(count == 1 || count == 2){
					bigPosterView.setData(recommendInfoLists.get(0));
					horizontalPosterModule.setData(recommendInfoLists.subList(1, 1));
				}else if(count == 3 || count == 4){
					bigPosterView.setData(recommendInfoLists.get(0));
					horizontalPosterModule.setData(recommendInfoLists.subList(1, 3));
				}else if(count == 5 || count == 6){
					bigPosterView.setData(recommendInfoLists.get(0));
					horizontalPosterModule.setData(recommendInfoLists.subList(1, 5));
				}else{
					if(recommendInfoLists.size() >= 7){
						bigPosterView.setData(recommendInfoLists.get(0));
						horizontalPosterModule.setData(recommendInfoLists.subList(1, 7));
					}
				}
			}
		}
	}
	
	/**
	 * Inflated against root with attachToRoot false, so layout params come from root while the
	 * MergeAdapter holds the view. header_layout is kept for the update methods, the divider takes
	 * the current theme colour, and a tap reports mCurrentType.
	 */
	private View addHeader()
	{
		View hView = LayoutInflater.from(mContext).inflate(R.layout.home_header_new, root, false);
		header_layout = (LinearLayout)hView.findViewById(R.id.header_layout);
		header_layout.setVisibility(View.VISIBLE);
		((TextView) hView.findViewById(R.id.name)).setText(mCurrentType.getName());
		((TextView) hView.findViewById(R.id.more)).setText(R.string.more_2);
		View line = hView.findViewById(R.id.line);
		line.setBackgroundColor(mContext.getResources().getColor(Config.currentThemeColorId));
		hView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (listener != null)
					listener.onHeaderClickListener(mCurrentType);
			}
		});
		return hView;
	}

}
