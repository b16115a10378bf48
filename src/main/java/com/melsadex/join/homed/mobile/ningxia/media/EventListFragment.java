/*
 * Shows a channel's events over the last eight days as swipeable pages, one per day offset in
 * dates, each titled with a date label. On creation it takes the channel id from its arguments,
 * builds the labels, and links a pager adapter to the tab indicator. When a page is instantiated,
 * it starts a thread that calls getData for that day's window and filters the result. The thread
 * then posts a ProgramAdapter back to the page's list on the UI thread. Tapping an event whose
 * status is "-1" opens VideoView_TV and closes the host activity.
 */
package com.melsadex.join.homed.mobile.ningxia.media;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.net.http.RequestParams;
import cn.melsadex.android.net.imgcache.SharedImageFetcher;
import cn.melsadex.android.util.LogUtils;
import cn.melsadex.android.widget.BucketListAdapter;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melsadex.join.homed.Config;
import com.melsadex.join.homed.entity.EventListObject;
import com.melsadex.join.homed.helper.TimeHelper;
import com.melsadex.join.homed.mobile.ningxia.BaseFragment;
import com.melsadex.join.homed.mobile.ningxia.R;
import com.melsadex.join.homed.mobile.ningxia.VideoView_TV;
import com.melsadex.join.homed.mobile.ningxia.widget.RatioImageView;
import com.melsadex.join.homed.mobile.ningxia.widget.TabPageIndicator;
import com.melsadex.join.mobile.application.MobileApplication;

import java.util.ArrayList;
import java.util.List;

public class EventListFragment extends BaseFragment {
	public static String TAG = EventListFragment.class.getSimpleName();

	public ViewPager pager;
	public TabPageIndicator indicator;

	String channel_id;
	String[] dateString;
	/**
	 * Day offsets from today, newest first. Index i is page i, so the array length sets the page
	 * count (8) and each page's time window.
	 */
	int[] dates = { 0, -1, -2, -3, -4, -5, -6, -7 };

	/**
	 * Stores the channel id under "id" in the arguments, where initUI reads it back. The fragment
	 * must therefore be built here rather than with the bare constructor.
	 */
	public static EventListFragment createFragment(String channelId) {
		EventListFragment fragment = new EventListFragment();
		Bundle b = new Bundle();
		b.putString("id", channelId);
		fragment.setArguments(b);

		return fragment;
	}

	public EventListFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.frag_channellist, container, false);
		initUI(root);
		return root;
	}

	private void initUI(View root) {
		channel_id = getArguments().getString("id");

		dateString = new String[dates.length];
		// Offsets 0, -1 and -2 get a today, yesterday or day-before-yesterday prefix ahead of the
		// date text. Older days show the date alone; for example, offset -3 yields only the date.
		for (int i = 0; i < dates.length; i++) {
			if (dates[i] == -1) {
				dateString[i] = "昨天" + TimeHelper.getDateWithoutYearString_f(dates[i]);
			} else if (dates[i] == 0) {
				dateString[i] = "今天" + TimeHelper.getDateWithoutYearString_f(dates[i]);
			} else if (dates[i] == -2) {
				dateString[i] = "前天" + TimeHelper.getDateWithoutYearString_f(dates[i]);
			} else {
				dateString[i] = TimeHelper.getDateWithoutYearString_f(dates[i]);
			}
		}

		indicator = (TabPageIndicator) root.findViewById(R.id.channel__indicator);
		pager = (ViewPager) root.findViewById(R.id.channel_pager);

		pager.setAdapter(new TypePagerAdapter(dateString));
		indicator.setViewPager(pager);
	}

	class TypePagerAdapter extends PagerAdapter {
		String[] dateString;

		public TypePagerAdapter(String[] _categories) {
			this.dateString = _categories;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return dateString[position];
		}

		@Override
		public Object instantiateItem(final ViewGroup container, final int position) {
			// Each page gets a fresh list view. Its data arrives later from a background thread,
			// so the page first appears empty.
			View v = LayoutInflater.from(container.getContext()).inflate(R.layout.homed_listview, container, false);
			final ListView listView = (ListView) v.findViewById(R.id.list);
			listView.setDividerHeight(0);

			// Network access runs off the UI thread here; showData posts the result back through
			// the list view.
			Thread mThread = new Thread() {
				@Override
				public void run() {
					showData(position, listView);
				}
			};
			mThread.start();

			container.addView(v);
			return v;
		}

		@Override
		public int getCount() {
			return dateString.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

	}

	/**
	 * Runs on the worker thread. When getData returns null, the list is left without an adapter,
	 * so a failed fetch shows an empty page.
	 */
	public void showData(int index, final ListView listView) {
		final List<EventListObject.EventListItem> tempList = getData(index);
		if (tempList != null) {
			final ProgramAdapter mProgramAdapter = new ProgramAdapter(this.getActivity(), tempList);
			// post hands the adapter to the UI thread, which owns the list view.
			listView.post(new Runnable() {
				
				@Override
				public void run() {
					listView.setAdapter(mProgramAdapter);					
				}
			});
		}
	}

	/**
	 * Requests up to 200 events, first page only, for the channel within the day window of
	 * dates[index], then filters them. Returns null on a null response, a missing event list or
	 * any exception.
	 */
	public List<EventListObject.EventListItem> getData(int index) {
		String URL = Config.SERVER_SLAVE + "media/event/get_list";
		Long starttime = TimeHelper.getUTCMillisecond(dates[index]);
		// The window ends at the next offset. For index 1 (offset -1), it runs from the value for
		// -1 to the value for 0.
		Long endtime = TimeHelper.getUTCMillisecond(dates[index] + 1);
		LogUtils.i(TAG, "11111,starttime=" + starttime + ",endtime=" + endtime);
		RequestParams params = new RequestParams();
		params.put("accesstoken", Config.access_token);
		params.put("postersize", "246x138");
		params.put("pageidx", "1");
		params.put("pagenum", "200");
		params.put("chnlid", channel_id);
		params.put("repeat", "1");
		params.put("starttime", "" + starttime);
		params.put("endtime", "" + endtime);
		try {

			String content = JSONApiHelper.syncCallJSONAPI(MobileApplication.sApp, URL, params);
			if (content != null) {
				Gson gson = new GsonBuilder().create();
				EventListObject response = gson.fromJson(content, EventListObject.class);
				if (response.getEvent_list() != null) {
					List<EventListObject.EventListItem> mEventList = response.getEvent_list();
					List<EventListObject.EventListItem> DeleteList = new ArrayList<EventListObject.EventListItem>();
					for (EventListObject.EventListItem item : mEventList) {
						// Events with status "1" or "0" are always dropped. All others are kept
						// only if their start time lies within the window, both ends included.
						if (!item.getStatus().equals("1") && !item.getStatus().equals("0")) {
							if ((item.getStart_time() < starttime || item.getStart_time() > endtime)) {
								DeleteList.add(item);
							}
						} else {
							DeleteList.add(item);
						}
					}
					// Removal happens after the loop, because removing items inside the for-each
					// loop would throw ConcurrentModificationException.
					mEventList.removeAll(DeleteList);

					return mEventList;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	class ProgramAdapter extends BucketListAdapter<EventListObject.EventListItem> {

		public ProgramAdapter(Activity ctx, List<EventListObject.EventListItem> objects) {
			super(ctx, 2);
			setItems(objects);
		}

		@Override
		protected View getBucketElement(View convertView, int position, final EventListObject.EventListItem currentElement,
				ViewGroup parent) {
			// Reuses a recycled cell when one is given, so the text, icon visibility and click
			// listener are set again on every call.
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_item_recommend, parent, false);
			}

			RatioImageView imageView = (RatioImageView) convertView.findViewById(R.id.img);
			if (currentElement.getPoster_list() != null) {
				// With no poster list, the image view is left untouched.
				SharedImageFetcher.getSharedFetcher(imageView.getContext()).loadImage(currentElement.getPoster_list().getPostUrl(), imageView);
			}

			TextView name = (TextView) convertView.findViewById(R.id.name);
			name.setText(currentElement.getEvent_name());

			TextView count = (TextView) convertView.findViewById(R.id.title);
			String start = TimeHelper.getTimeString_e(currentElement.getStart_time());
			String end = TimeHelper.getTimeString_e(currentElement.getEnd_time());
			// The subtitle shows the start and end times joined by a hyphen.
			count.setText(start + "-" + end);
			ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
			icon.setVisibility(View.GONE);
			name.setTextColor(getResources().getColor(R.color.black));

			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Only events with status "-1" start playback; taps on any other event do
					// nothing.
					if (currentElement.getStatus().equals("-1")) {
						Intent intent = new Intent(getActivity(), VideoView_TV.class);
						intent.putExtra("channelid", channel_id);
						intent.putExtra("eventid", currentElement.getEvent_id());
						intent.putExtra("starttime", "" + currentElement.getStart_time());
						// The player gets the channel id, event id and start time, with type 5 and
						// action_param 4. The host activity then finishes, so it is not returned
						// to from the player.
						intent.putExtra("type", 5);
						intent.putExtra("action_param", 4);
						intent.putExtra("label", "");
						startActivity(intent);
						getActivity().finish();
					}
				}
			});

			return convertView;
		}
	}

}
