/*
 * Builds one month from the reference date and the jump offsets, then maps each of the 42 cells to
 * a day and to the series items whose start time falls on that day in the default time zone.
 * Tapping a day starts downloads for its items, remembers the started event ids, redraws and
 * reports how many items of the whole series are queued. An item counts as queued if this adapter
 * started it or DownloadTaskManager already holds a task for its id.
 */
package com.melsadex.join.homed.mobile.ningxia.widget.calendar;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melsadex.join.homed.entity.SearchSeriesData;
import com.melsadex.join.homed.mobile.ningxia.R;
import com.melsadex.join.homed.offline.DownloadTaskManager;
import com.melsadex.join.homed.offline.LocalDownloadManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Month grid (6 weeks of 7 days, Sunday first) of a news series: a day shows how many events
 * start on it, and tapping it queues their downloads. The month shown is the current one
 * moved by jumpYear years and jumpMonth months.
 */
public class CalendarAdapter extends BaseAdapter {

	public interface NewsDownloaderNotify {
		void OnAddToDownload(int size, String event_id);
	}

	private static final int CELLS = 42;

	private final Context mContext;
	private final List<SearchSeriesData.SearchSeriestItem> mList;
	private final NewsDownloaderNotify mNotify;
	private final int showYear;
	private final int showMonth;
	private final int firstCell; // position of day 1 in the grid
	private final int daysInMonth;
	private final int todayCell; // -1 when today is not in the month shown
	private final List<String> queued = new ArrayList<String>();

	public CalendarAdapter(Context context, FragmentManager fm, int jumpMonth, int jumpYear, int year_c, int month_c,
			int day_c, List<SearchSeriesData.SearchSeriestItem> list, NewsDownloaderNotify notify) {
		mContext = context;
		mList = list;
		mNotify = notify;
		Calendar c = Calendar.getInstance();
		// clear() drops the current time of day so only the first of the month is set.
		c.clear();
		c.set(year_c + jumpYear, month_c - 1, 1);
		// add() rolls over the year: month_c 12 with jumpMonth 1 gives January of year_c +
		// jumpYear + 1, and a negative jumpMonth steps back the same way.
		c.add(Calendar.MONTH, jumpMonth);
		showYear = c.get(Calendar.YEAR);
		showMonth = c.get(Calendar.MONTH) + 1;
		// DAY_OF_WEEK is 1 for Sunday and 7 for Saturday, so day 1 sits in cell 0 to 6; a 31-day
		// month starting on Saturday ends in cell 36, inside the 42 cells.
		firstCell = c.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		daysInMonth = c.getActualMaximum(Calendar.DAY_OF_MONTH);
		// With firstCell 3 and day_c 10 the today cell is 12.
		todayCell = (showYear == year_c && showMonth == month_c) ? firstCell + day_c - 1 : -1;
	}

	public String getShowYear() {
		return "" + showYear;
	}

	public String getShowMonth() {
		return "" + showMonth;
	}

	/** Queues every event of the series that has no download yet. */
	public void dlownloadAll() {
		for (SearchSeriesData.SearchSeriestItem item : mList) {
			queue(item);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return CELLS;
	}

	@Override
	public Object getItem(int position) {
		return eventsOf(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.calendar_item, parent, false);
		}
		TextView day = (TextView) convertView.findViewById(R.id.calendar_day);
		TextView news = (TextView) convertView.findViewById(R.id.calendar_news);
		final List<SearchSeriesData.SearchSeriestItem> events = eventsOf(position);
		int d = position - firstCell + 1;
		day.setText(d >= 1 && d <= daysInMonth ? (position == todayCell ? "今天" : "" + d) : "");
		if (events.isEmpty()) {
			news.setText("");
			convertView.setOnClickListener(null);
		} else {
			int done = 0;
			for (SearchSeriesData.SearchSeriestItem item : events) {
				if (isQueued(item)) {
					done++;
				}
			}
			// The cached label shows only when every event of the day is queued; otherwise the
			// number of events is shown.
			news.setText(done == events.size() ? "已缓存" : events.size() + "条");
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// last ends as the id of the last item this tap started; already queued items
					// are skipped, so a tap on a fully queued day sends no notice.
					String last = null;
					for (SearchSeriesData.SearchSeriestItem item : events) {
						if (queue(item)) {
							last = item.getEvent_id();
						}
					}
					notifyDataSetChanged();
					if (last != null && mNotify != null) {
						// The count covers the whole series, not only this day.
						mNotify.OnAddToDownload(countQueued(), last);
					}
				}
			});
		}
		return convertView;
	}

	/** The events starting on the day of this cell (none for cells outside the month). */
	private List<SearchSeriesData.SearchSeriestItem> eventsOf(int position) {
		List<SearchSeriesData.SearchSeriestItem> events = new ArrayList<SearchSeriesData.SearchSeriestItem>();
		int d = position - firstCell + 1;
		if (d < 1 || d > daysInMonth || mList == null) {
			return events;
		}
		Calendar c = Calendar.getInstance();
		for (SearchSeriesData.SearchSeriestItem item : mList) {
			// Start times are read as seconds; the long multiplier keeps the millisecond value a
			// long.
			c.setTimeInMillis(item.getStart_time() * 1000L);
			if (c.get(Calendar.YEAR) == showYear && c.get(Calendar.MONTH) + 1 == showMonth
					&& c.get(Calendar.DAY_OF_MONTH) == d) {
				events.add(item);
			}
		}
		return events;
	}

	private boolean isQueued(SearchSeriesData.SearchSeriestItem item) {
		// A task in any status counts, so paused or failed tasks are not started again here; event
		// ids must parse as a long.
		return queued.contains(item.getEvent_id())
				|| DownloadTaskManager.getInstance().getTaskBy(Long.parseLong(item.getEvent_id())) != null;
	}

	/** Starts the download of an event not queued yet; true when it was started. */
	private boolean queue(SearchSeriesData.SearchSeriestItem item) {
		if (isQueued(item)) {
			return false;
		}
		int result = LocalDownloadManager.getInstance().downloadSeries(item.getEvent_id(), "normal");
		// Only a result of 100 counts as started; any other result leaves the item unqueued, so a
		// later tap tries again.
		if (result == 100) {
			queued.add(item.getEvent_id());
			return true;
		}
		return false;
	}

	private int countQueued() {
		int n = 0;
		for (SearchSeriesData.SearchSeriestItem item : mList) {
			if (isQueued(item)) {
				n++;
			}
		}
		return n;
	}
}
