package com.melsadex.join.homed.mobile.ningxia;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import cn.melsadex.android.net.imgcache.SharedImageFetcher;
import cn.melsadex.android.widget.ArrayAdapter;
import cn.melsadex.android.widget.BucketListAdapter;
import com.melsadex.join.homed.Config;
import com.melsadex.join.homed.entity.RecommendData;
import com.melsadex.join.homed.entity.SeriesInfoListObject;
import com.melsadex.join.homed.mobile.ningxia.font.Icon;
import com.melsadex.join.homed.mobile.ningxia.media.SubjectInfoActivity;
import com.melsadex.join.homed.mobile.ningxia.utils.IconUtils;
import com.melsadex.join.homed.mobile.ningxia.widget.IconPagerAdapter;
import java.util.ArrayList;
import java.util.List;

public class VideoView_Movie extends BasePageIndicatorActivity {
	public static String TAG = VideoView_Movie.class.getSimpleName();

	private enum STATE {
		movie, ad_before, ad_middle, ad_after
	}
	int type = 2;
	
	String series_id;
	String video_id = null;
	int action_param = -1;
	SeriesInfoListObject mSeriesInfoData;
	private String playUrl;

	class TVShowAdapter extends BucketListAdapter<SeriesInfoListObject.SeriesInfoListItem> implements View.OnClickListener {

		public TVShowAdapter(Activity ctx, List<SeriesInfoListObject.SeriesInfoListItem> items) {
			// Episodes are laid out in rows of 5 per bucket.
			super(ctx, 5);
			setItems(items);
		}

		public void setList(List<SeriesInfoListObject.SeriesInfoListItem> items) {
			setItems(items);
			notifyDataSetChanged();
		}

		@Override
		protected View getBucketElement(View convertView, int position, final SeriesInfoListObject.SeriesInfoListItem currentElement, ViewGroup parent) {

			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_item_number, parent, false);
			}
			TextView textView = (TextView) convertView.findViewById(R.id.series_idx);
			TextView icon = (TextView) convertView.findViewById(R.id.new_icon);
			Icon.applyTypeface(icon);
			View newview = (View) convertView.findViewById(R.id.newview);
			textView.setText(currentElement.getPlayShowEvent_idx());

			textView.setTag(currentElement);
			textView.setOnClickListener(this);
			// Only the item whose video id matches the current video_id is selected, and this is
			// redrawn by notifyDataSetChanged when a new episode is picked.
			textView.setSelected(currentElement.getVideo_id().equals(video_id));

			
			long last_time = currentElement.getLast_viewed_time();
			
			System.out.println("lastlast: " + last_time );
			
			if (currentElement.getVideo_poster_list() != null && !TextUtils.isEmpty(currentElement.getVideo_poster_list().getPostUrl())) {
				Log.i(TAG, "post 35" + currentElement.getVideo_poster_list().getPostUrl());
			} else if (!TextUtils.isEmpty(mSeriesInfoData.getPostUrl(currentElement.getVideo_id()))) {
				Log.i(TAG, "post 36" + mSeriesInfoData.getPostUrl(currentElement.getVideo_id()));
			}

			
			// The item now playing has its last-viewed time forced to 1, so once another episode
			// is picked it is drawn in the watched colour (color_9) rather than the unwatched one
			// (color_3).
			if(currentElement.getVideo_id().equals(video_id)){
				currentElement.setLast_viewed_time(1);
				textView.setTextColor(getResources().getColor(Config.currentThemeColorId));
			}
			else if(last_time == 0){
				textView.setTextColor(getResources().getColor(R.color.color_3));
			}
			else{
				textView.setTextColor(getResources().getColor(R.color.color_9));
			}



			currentElement.getUpdate_time();
			newview.setVisibility(View.GONE);
			return convertView;
		}

		@Override
		public void onClick(View arg0) {
			SeriesInfoListObject.SeriesInfoListItem currentItem = (SeriesInfoListObject.SeriesInfoListItem) arg0.getTag();
			// Tapping the episode already playing does nothing. Otherwise setExit and the first
			// user action run before video_id changes, so they report on the outgoing video.
			if (!currentItem.getVideo_id().equals(video_id)) {
				setExit();
				postUserAction(19, null, 7);
				video_id = currentItem.getVideo_id();
				// playUrl is cleared so the play-info request below resolves a fresh address for
				// the new video_id.
				playUrl = null;
				this.notifyDataSetChanged();
				// Type 3 fetches series play info. Every other type, including the default 2, uses
				// the movie-series request.
				if (type == 3) {
					getSeriesPlayInfo(false);
				} else {
					getMovieSeriesPlayInfo(false);
				}
				postUserAction(1, "19", 0);

			}

		}
	}

 

	class TypePagerAdapter extends PagerAdapter implements IconPagerAdapter {

		List<SeriesInfoListObject.SeriesInfoListItem> mList;
		int maxNum;

		public TypePagerAdapter(List<SeriesInfoListObject.SeriesInfoListItem> mObject, int max_num) {
			mList = mObject;
			maxNum = max_num;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The page object is the ListView itself (see isViewFromObject), so it can be removed
			// from the container directly.
			container.removeView((View) object);

		}

		@Override
		public CharSequence getPageTitle(int position) {
			// For example, position 2 gives "21-30". This must match the range filter used in
			// instantiateItem.
			String start = position * 10 + 1 + "";
			String end = (position + 1) * 10 + "";
			return start + "-" + end;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ListView listview = (ListView) LayoutInflater.from(container.getContext()).inflate(R.layout.homed_listview, container, false);
			listview.setDividerHeight(0);

			List<SeriesInfoListObject.SeriesInfoListItem> tempList = new ArrayList<SeriesInfoListObject.SeriesInfoListItem>();
			// each page shows the episodes numbered start..end (ten per page)
			int start = position * 10 + 1;
			int end = (position + 1) * 10;

			for (SeriesInfoListObject.SeriesInfoListItem item : mList) {
				// series_idx must parse as an integer, or parseInt throws and the page cannot be
				// built. Items whose index falls outside start..end are left off this page.
				if (Integer.parseInt(item.getSeries_idx()) >= start && Integer.parseInt(item.getSeries_idx()) <= end) {
					tempList.add(item);
				}
			}
			listview.setAdapter(new TVShowAdapter(VideoView_Movie.this, tempList));
			container.addView(listview);
			return listview;
		}

		@Override
		public int getCount() {
			// Integer division plus one page. For example, maxNum 25 gives 25/10+1 = 3 pages,
			// covering 1-10, 11-20 and 21-30.
			return maxNum / 10 + 1;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getIconResId(int index) {
			return 0;
		}

		@Override
		public boolean useStroke(int index) {
			return true;
		}

	}

	

	
	class ProgramAdapter extends ArrayAdapter<RecommendData.RecommendInfo> {

		public ProgramAdapter(Context context, List<RecommendData.RecommendInfo> objects) {
			super(context, 0, objects);
		}

		public void setList(List<RecommendData.RecommendInfo> objects) {
			clear();
			addAll(objects);
			notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MyView myView;

			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_program, parent, false);
				myView = new MyView();
				myView.poster = (ImageView) convertView.findViewById(R.id.poster);
				myView.name = (TextView) convertView.findViewById(R.id.name);
				myView.score = (TextView) convertView.findViewById(R.id.score);
				myView.desc = (TextView) convertView.findViewById(R.id.desc);
				myView.source = (TextView) convertView.findViewById(R.id.program_source);
				Icon.applyTypeface(myView.source);
				myView.play_times = (TextView) convertView.findViewById(R.id.play_times);
				myView.play_icon = (TextView) convertView.findViewById(R.id.play_icon);
				Icon.applyTypeface(myView.play_icon);
				myView.subject = (ImageView) convertView.findViewById(R.id.subject_flag);
				convertView.setTag(myView);
			} else {
				myView = (MyView) convertView.getTag();
			}
			final RecommendData.RecommendInfo data = getItem(position);
			myView.name.setText(data.getName());
			// The score is divided with integer division, so a raw score of 85 shows as "8分".
			myView.score.setText(data.getScore() / 10 + "分");
			myView.source.setText(IconUtils.getInstance().getIcon(data.getSource()));
			if(!TextUtils.isEmpty(data.getDesc()))
			myView.desc.setText(data.getDesc() );
			myView.play_times.setText(data.getShowTimes() + "次");
			if (data.getPoster_list() != null && !TextUtils.isEmpty(data.getPoster_list().getPostUrl())) {
				SharedImageFetcher.getSharedFetcher(myView.poster.getContext()).loadImage(data.getPoster_list().getPostUrl(), myView.poster);
			}
			// type 21 marks a subject (topic) entry
			if(data.getType() == 21)
				myView.subject.setVisibility(View.VISIBLE);
			else
				myView.subject.setVisibility(View.GONE);
			
			
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// A subject entry opens its own screen and closes this one, with no playback
					// state changed.
					if(data.getType() == 21){
						Intent subjectIntent = new Intent(VideoView_Movie.this, SubjectInfoActivity.class);
						subjectIntent.putExtra("id", data.getId());
						startActivity(subjectIntent);
						finish();
					}
					else{
					setExit();
					postUserAction(19, null, 7);
					// When the recommended id equals its series id, the entry stands for the whole
					// series, so video_id is left null for the series request to choose the
					// episode.
					if (!data.getId().equals(data.getSeries_id())) {
						video_id = data.getId();
					} else {
						video_id = null;
					}
					series_id = data.getSeries_id();
					playUrl = null;
					// action_param 9 records that playback was started from a recommendation.
					action_param = 9;
					// The list request uses the new series_id. type itself is not changed here, so
					// the recommended series is loaded with the current screen's type.
					if (type == 3) {
						getSeriesList();
					} else {
						getMovieSeriesList();
					}
					// The recommendation user action is only posted when a specific video was
					// chosen, not a whole series.
					if (!TextUtils.isEmpty(video_id)) {
						postUserAction(1, "9", 0);
					}
					}
				}
			});

			return convertView;
		}

		class MyView {
			ImageView poster,subject;
			TextView name, score, desc, source, play_times,play_icon;
		}

	}

	 

}
