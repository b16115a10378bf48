/*
 * Shows recommendation items as poster cells inside a MergeAdapter through an inner
 * BucketListAdapter. createView builds the adapter and adds it to the merged list. setData later
 * swaps the items and refreshes, but only once createView has run. Each cell is bound from the
 * item's type and purchase flag, with a caption from getShowDes chosen by the current category
 * and, for type 1, a progress value from getProgress. The listener and current type are read at
 * bind and click time, so they may be set before or after createView.
 */
package com.melsadex.join.homed.mobile.ningxia.widget.view;

import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.melsadex.android.widget.BucketListAdapter;
import cn.melsadex.android.widget.MergeAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.melsadex.join.homed.Config;
import com.melsadex.join.homed.entity.RecommendData;
import com.melsadex.join.homed.entity.TypeListObject;
import com.melsadex.join.homed.helper.TimeHelper;
import com.melsadex.join.homed.mobile.ningxia.R;
import com.melsadex.join.homed.mobile.ningxia.widget.RatioImageView;

import java.util.ArrayList;
import java.util.List;

public class HorizontalPosterModule
{
	private static String TAG = HorizontalPosterModule.class.getSimpleName();

	private HorizontalPosterAdapter mAdapter;
	private List<RecommendData.RecommendInfo> recommendInfoLists;
	private Context mContext;
	private RecommendViewListener listener;
	private TypeListObject.TypeChildren mCurrentType;

	public RecommendViewListener getListener() {
		return listener;
	}

	public void setListener(RecommendViewListener listener) {
		this.listener = listener;
	}
	
	public TypeListObject.TypeChildren getmCurrentType() {
		return mCurrentType;
	}

	public void setmCurrentType(TypeListObject.TypeChildren mCurrentType) {
		this.mCurrentType = mCurrentType;
	}

	class HorizontalPosterAdapter extends BucketListAdapter<RecommendData.RecommendInfo>
	{
		int colorCount = 0;

		public HorizontalPosterAdapter(Activity ctx, List<RecommendData.RecommendInfo> objects)
		{
			super(ctx, 2);
			this.setItems(objects);
		}

		@Override
		protected View getBucketElement(View convertView, int position, final RecommendData.RecommendInfo currentElement, ViewGroup parent)
		{
			// A recycled view still carries the previous item's settings, so each optional child
			// below is set shown or hidden on every bind.
			if (convertView == null)
			{
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_item_recommend, parent,
						false);
			}
			RatioImageView imageView = (RatioImageView) convertView.findViewById(R.id.img);

			TextView source = (TextView) convertView.findViewById(R.id.program_source);
			TextView vip_text = (TextView) convertView.findViewById(R.id.vip_text);
			ImageView playbackCorner = (ImageView) convertView.findViewById(R.id.playback_corner);

			// An Is_purchased of 0 shows the vip label and hides the playback corner. Otherwise
			// the corner shows for type 4 or when isAddLookbackCorner is true.
			if (currentElement.getIs_purchased() == 0)
			{
				if(currentElement.getType() == 1){
					FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)vip_text.getLayoutParams();
					params.bottomMargin = (int)Config.dp2px(2);
					vip_text.setLayoutParams(params);
				}
				vip_text.setVisibility(View.VISIBLE);
				playbackCorner.setVisibility(View.GONE);
			} 
			else
			{
				vip_text.setVisibility(View.GONE);
				if(currentElement.isAddLookbackCorner() || currentElement.getType() == 4)
					playbackCorner.setVisibility(View.VISIBLE);
				else
					playbackCorner.setVisibility(View.GONE);
			}

			// Type 1 loads the realtime poster URL with disk caching off, so each load fetches the
			// current image. Other types load the normal poster URL and cache the source on disk.
			// Without a URL no load is started.
			if (currentElement.getType() == 1)
			{
				if (currentElement.getPoster_list() != null && !TextUtils.isEmpty(currentElement.getPoster_list().getRealtimePostUrl()))
				{
					Glide.with(mContext).load(currentElement.getPoster_list().getRealtimePostUrl())
							.diskCacheStrategy(DiskCacheStrategy.NONE).into(imageView);
				}
			} 
			else
			{
				if (currentElement.getPoster_list() != null && currentElement.getPoster_list().getPostUrl() != null)
				{
					Glide.with(mContext).load(currentElement.getPoster_list().getPostUrl())
							.diskCacheStrategy(DiskCacheStrategy.SOURCE).into(imageView);
				}
			}

			//实体控件
			TextView posttext = (TextView) convertView.findViewById(R.id.textview_poster);
			TextView name = (TextView) convertView.findViewById(R.id.name);
			final TextView title = (TextView) convertView.findViewById(R.id.title);
			ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
			ProgressBar progressBar = (ProgressBar) convertView.findViewById(R.id.progress);
			ImageView subject = (ImageView) convertView.findViewById(R.id.subject_flag);
			//初始化设置
			icon.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			icon.setColorFilter(mContext.getResources().getColor(Config.currentThemeColorId));
			int spacing = (int)Config.dp2px(5); 
			// Even position values take the wider 10dp margin on the left and odd values take it
			// on the right. Neighbours then share 5+5dp in the middle.
			if(position % 2 == 0)
				convertView.setPadding((int)Config.dp2px(10), (int)Config.dp2px(4), spacing, (int)Config.dp2px(4));
			else
				convertView.setPadding(spacing, (int)Config.dp2px(4), (int)Config.dp2px(10), (int)Config.dp2px(4));
			
			name.setText(currentElement.getName());
			
			// Only types 2, 4 and 5 get a caption from getShowDes. The type 21 check and the
			// empty-text check below can still hide it.
			if (currentElement.getType() == 2 || currentElement.getType() == 4 
					|| currentElement.getType() == 5){
				posttext.setText(getShowDes(currentElement));
				posttext.setVisibility(View.VISIBLE);
			} else
				posttext.setVisibility(View.GONE);

			
			// Type 1 cells show a progress bar and a title from the first pfInfoList entry. Every
			// other type hides the title and the themed icon.
			if(currentElement.getType() == 1){
				progressBar.setVisibility(View.VISIBLE);
				progressBar.setProgress(getProgress(currentElement));
				name.setText(currentElement.getName());
				title.setVisibility(View.VISIBLE);
				// A type 1 item may have a null pfInfoList, as getProgress just above also
				// tolerates.
				if(currentElement.getPfInfoList() != null && currentElement.getPfInfoList().size() > 0)
					title.setText(currentElement.getPfInfoList().get(0).getName());
				else
					title.setText("无节目信息");
			}else{
				icon.setVisibility(View.GONE);
				title.setVisibility(View.GONE);
			}
			
			// Type 21 shows the subject flag and hides the caption, overriding the choice made
			// above.
			if (currentElement.getType() == 21)
			{
				subject.setVisibility(View.VISIBLE);
				posttext.setVisibility(View.GONE);
			}
			else
				subject.setVisibility(View.GONE);
			
			source.setVisibility(View.GONE);
			
			if(posttext.getVisibility() == View.VISIBLE&& TextUtils.isEmpty(posttext.getText().toString())){
				posttext.setVisibility(View.GONE);
			}

			// The click handler reads the item back from the tag. For type 1 it passes null
			// instead of the title view.
			convertView.setTag(currentElement);
			convertView.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View arg0)
				{
					RecommendData.RecommendInfo recommendInfo = (RecommendData.RecommendInfo) arg0.getTag();
					if (listener != null)
						listener.onItemClickListener(mCurrentType, recommendInfo, recommendInfo.getType() == 1 ? null : title);
				}

			});
			return convertView;

		}

	}
	
	public HorizontalPosterModule(Context context, List<RecommendData.RecommendInfo> recommendInfoLists)
	{
		mContext = context;
		this.recommendInfoLists = recommendInfoLists;
	}

	public void createView(MergeAdapter mergeAdapter)
	{
		// A null list becomes an empty one, so the adapter starts with zero items.
		if (recommendInfoLists == null)
			recommendInfoLists = new ArrayList<RecommendData.RecommendInfo>();
		// The context is cast to Activity for BucketListAdapter, so a non-Activity context throws
		// ClassCastException here.
		mAdapter = new HorizontalPosterAdapter((Activity) mContext, recommendInfoLists);

		mergeAdapter.addAdapter(mAdapter);
	}

	public void setData(List<RecommendData.RecommendInfo> list)
	{
		// Before createView there is no adapter, and the list is not stored either, so data passed
		// at that point is lost.
		if (mAdapter != null)
		{
			recommendInfoLists = list;
			mAdapter.setItems(recommendInfoLists);
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Picks the caption by item type first, then by the category id in mCurrentType; categories
	 * not listed get an empty string. For LABEL_VOD the score is divided by 10, so 85 becomes
	 * "8.5". The LABEL_SERIES, LABEL_JIAOYU/LABEL_ZONGYI and LABEL_NEWS branches call methods on
	 * getCurrent_idx(), so they need it non-null.
	 */
	public String getShowDes(RecommendData.RecommendInfo currentElement)
	{
		if (currentElement.getType() == 21)
			return "";
		else if (CommonHelper.equalId(mCurrentType, Config.LABEL_VOD))
		{
			// 评分
			return currentElement.getScore() / 10f + "";
		}
		else if((CommonHelper.equalId(mCurrentType, Config.LABEL_SERIES))){
			// A finished series is found by comparing current_idx with series_total as text.
			// current_idx "30" with a total of 30 uses total_series, while "29" uses
			// update_to_latest.
			if(currentElement.getCurrent_idx().equals(currentElement.getSeries_total() + "")){
				return String.format(mContext.getResources().getString(R.string.total_series), currentElement.getShowCurrent_idx());
			}else{
				return String.format(mContext.getResources().getString(R.string.update_to_latest), currentElement.getShowCurrent_idx());
			}
		}
		else if (CommonHelper.equalId(mCurrentType, Config.LABEL_JIAOYU) || CommonHelper.equalId(mCurrentType, Config.LABEL_ZONGYI))
		{
			// Indexes shorter than 8 characters are shown with the 更新至第 prefix. Longer ones go
			// through CommonHelper.formatEvent_idx with the 期 suffix.
			if(currentElement.getCurrent_idx().length() < 8){
				return "更新至第" + currentElement.getShowCurrent_idx();
			}else{
				return CommonHelper.formatEvent_idx(currentElement.getCurrent_idx()) + "期";
			}
		}
		else if (CommonHelper.equalId(mCurrentType, Config.LABEL_MUSIC))
		{
			// Durations below 3600 use getTimeFromSecond, and longer ones use getHourFromSecond.
			if (currentElement.getDuration() < 3600)
				return TimeHelper.getTimeFromSecond(currentElement.getDuration());
			else
				return TimeHelper.getHourFromSecond(currentElement.getDuration());
		}
		else if (CommonHelper.equalId(mCurrentType, Config.LABEL_SPORT))
		{
			if(currentElement.getType() == 4){
				// This type 4 check measures getShowCurrent_idx, while the other branches measure
				// getCurrent_idx.
				if(currentElement.getShowCurrent_idx().length() < 8)
					return "更新至第" + currentElement.getShowCurrent_idx();
				else
					return CommonHelper.formatEvent_idx(currentElement.getCurrent_idx()) + "期";
			} else if (currentElement.getType() == 2 && currentElement.getSeries_total() > 1 && !TextUtils.isEmpty(currentElement.getCurrent_idx()))
			{
				// Here and in the news branch, only an index of exactly 8 characters is formatted.
				// Any other length gets the 更新至第 prefix.
				if(currentElement.getCurrent_idx().length() == 8){
					return CommonHelper.formatEvent_idx(currentElement.getCurrent_idx()) + "期";
				}else
					return "更新至第" + currentElement.getShowCurrent_idx();
			}
			else
			{
				// Every other sport item falls back to its duration, as in the LABEL_MUSIC branch.
				if (currentElement.getDuration() < 3600)
					return TimeHelper.getTimeFromSecond(currentElement.getDuration());
				else
					return TimeHelper.getHourFromSecond(currentElement.getDuration());
			}
		}else if(CommonHelper.equalId(mCurrentType, Config.LABEL_NEWS)){
			if(currentElement.getCurrent_idx().length() == 8){
				return CommonHelper.formatEvent_idx(currentElement.getCurrent_idx()) + "期";
			}else{
				return "更新至第" + currentElement.getShowCurrent_idx();
			}
		}
		return "";
	}

	/**
	 * Splits the text at its first '.': the part before takes text_style_1, and the dot and the
	 * rest take text_style_2. So "8.5" becomes "8" and ".5" in the two styles. Text without a dot
	 * is left unchanged.
	 */
	private void formatScoreString(TextView tv){
		String score = tv.getText().toString();
		int i = score.indexOf('.');
		if(i == -1)
			return;
		SpannableString text = new SpannableString(score);
		text.setSpan(new TextAppearanceSpan(mContext, R.style.text_style_1),
				0, i, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		text.setSpan(new TextAppearanceSpan(mContext, R.style.text_style_2),
				i, score.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv.setText(text, TextView.BufferType.SPANNABLE);
		
	}
	
	/**
	 * Elapsed share of the first schedule entry as (now - start) * 100 / (end - start). With start
	 * 1000, end 4600 and now 2800, that is 1800 * 100 / 3600 = 50. Times before start or after end
	 * give values below 0 or above 100. The product is computed in long before the cast to int.
	 */
	private int getProgress(RecommendData.RecommendInfo item){
		if(item.getPfInfoList() == null || item.getPfInfoList().size() == 0)
			return 0;
		// Times are parsed as numbers and throw NumberFormatException on bad text. A zero duration
		// gives 0.
		long duration = Long.parseLong(item.getPfInfoList().get(0).getEnd_time()) - Long.parseLong(item.getPfInfoList().get(0).getStart_time());
		if (duration == 0)
			return 0;
		return (int)((TimeHelper.getUTCtime() - Long.parseLong(item.getPfInfoList().get(0).getStart_time())) * 100 / duration);
	}

}
