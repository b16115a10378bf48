/*
 * Shows a full-screen translucent dialog where the user picks another entry of a series. The
 * three-argument constructor stores the current video id, the series data and the listener.
 * onCreateView binds the views, and getData then picks a mode from the first item's series index:
 * fewer than 8 characters gives an episode grid through TVShowAdapter, otherwise a list through
 * MovieShowAdapter. Both adapters highlight the item matching videoid and mark it viewed. Tapping
 * another item reports it to moreListener and closes the dialog.
 */
package com.melsadex.join.homed.mobile.ningxia.videoviewfragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.melsadex.android.widget.ArrayAdapter;
import cn.melsadex.android.widget.BucketListAdapter;

import com.melsadex.join.homed.Config;
import com.melsadex.join.homed.entity.SeriesInfoListObject;
import com.melsadex.join.homed.mobile.ningxia.R;

import java.util.List;

public class TVShowFragment extends DialogFragment {
	private ListView mListView;
	private View space;
	private TextView name, epizode;
	private String videoid;
	private SeriesInfoListObject mSeriesInfo;
	private MoreListener moreListener;// 选集、选期的点击事件

	/**
	 * With this constructor videoid, mSeriesInfo and moreListener stay null, so getData returns
	 * early and leaves the header and list unfilled.
	 */
	public TVShowFragment() {
	}

	public TVShowFragment(String video_id, SeriesInfoListObject mInfo,
			MoreListener l) {
		videoid = video_id;
		mSeriesInfo = mInfo;
		moreListener = l;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Gives the dialog no title and a translucent fullscreen theme; setStyle has to run before
		// the dialog is created, which happens after onCreate.
		setStyle(DialogFragment.STYLE_NO_TITLE,
				android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.frag_tvshow, container, false);
		// initUI must run before getData because getData writes into the views that initUI binds.
		initUI(v);
		getData();
		return v;
	}

	private void initUI(View v) {
		space = v.findViewById(R.id.tvshow_space);
		space.setOnClickListener(spaceListener);
		name = (TextView) v.findViewById(R.id.tvshow_name);
		epizode = (TextView) v.findViewById(R.id.tvshow_epizode);
		mListView = (ListView) v.findViewById(R.id.tvshow_list);
	}

	private void getData() {
		// Null series data or an empty video list leaves the views unfilled, and this guard is
		// what makes the later get(0) calls safe to reach.
		if (mSeriesInfo == null || mSeriesInfo.getVideo_list().size() == 0)
			return;
		List<SeriesInfoListObject.SeriesInfoListItem> list = mSeriesInfo
				.getVideo_list();
		// Only the first item decides the mode. For example, a series index of length 3 gives the
		// grid, with the header taken from the last item's ShowEvent_idx. A length of 8 or more
		// gives the list, with the header taken from the first item.
		if (list.get(0).getSeries_idx().length() < 8) {
			name.setText("剧集");
			epizode.setText("更新至 "
					+ list.get(list.size() - 1).getShowEvent_idx() + " 集");
			mListView.setAdapter(new TVShowAdapter(getActivity(), list));
		} else {
			name.setText("选期");
			epizode.setText("更新至 " + list.get(0).getShowEvent_idx() + "期");
			mListView.setAdapter(new MovieShowAdapter(getActivity(), list));
			// Finds the first item whose series index equals videoid. With no match the loop ends
			// at list.size(), the range check fails and the list keeps its default position.
			int currentIndex = 0;
			for (; currentIndex < list.size(); currentIndex++) {
				if (list.get(currentIndex).getSeries_idx().equals(videoid))
					break;
			}
			if (currentIndex >= 0 && currentIndex < list.size()) {
				mListView.setSelection(currentIndex);
			}
		}
	}

	/**
	 * Tapping the tvshow_space view closes the dialog without calling moreListener.
	 */
	View.OnClickListener spaceListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			dismiss();
		}
	};

	/**
	 * Renders each item as a row with its name and PlayShowEvent_idx. A new click listener is
	 * attached on every bind, so a recycled row acts on the item it currently shows.
	 */
	class MovieShowAdapter extends
			ArrayAdapter<SeriesInfoListObject.SeriesInfoListItem> {

		public MovieShowAdapter(Context context,
				List<SeriesInfoListObject.SeriesInfoListItem> objects) {
			super(context, 0, objects);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext())
						.inflate(R.layout.list_item_movieshow1, parent, false);
			}
			final SeriesInfoListObject.SeriesInfoListItem currentElement = getItem(position);

			TextView name = (TextView) convertView.findViewById(R.id.name);
			TextView duration = (TextView) convertView
					.findViewById(R.id.duration);
			name.setTextColor(TVShowFragment.this.getResources().getColor(
					R.color.white));
			duration.setTextColor(TVShowFragment.this.getResources().getColor(
					R.color.white));
			String str = currentElement.getVideo_name();
			name.setText(str);
			String time = currentElement.getPlayShowEvent_idx();
			duration.setText(time);

			LinearLayout layout = (LinearLayout) convertView
					.findViewById(R.id.parent);
			// Every row gets a square black_half_transparent fill with a 1-pixel #555555 border.
			GradientDrawable bgSelect = getDrawable(
					0,
					getResources().getColor(
							R.color.black_half_transparent), 1,
					Color.parseColor("#555555"));
			layout.setBackground(bgSelect);

			// The current item takes the theme color and gets a last viewed time of 1, which stays
			// on the shared item object. Other items are white if their time is 0 and color_3
			// otherwise.
			if (currentElement.getVideo_id().equals(videoid)) {
				name.setTextColor(TVShowFragment.this.getResources().getColor(
						Config.currentThemeColorId));
				duration.setTextColor(TVShowFragment.this.getResources()
						.getColor(Config.currentThemeColorId));
				currentElement.setLast_viewed_time(1);
			} else if (currentElement.getLast_viewed_time() == 0) {
				name.setTextColor(TVShowFragment.this.getResources().getColor(
						R.color.white));
				duration.setTextColor(TVShowFragment.this.getResources()
						.getColor(R.color.white));
			} else {
				name.setTextColor(TVShowFragment.this.getResources().getColor(
						R.color.color_3));
				duration.setTextColor(TVShowFragment.this.getResources()
						.getColor(R.color.color_3));
			}

			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping the item already playing does nothing. Otherwise the name and id go
					// to moreListener with a null third argument and the dialog closes, and
					// videoid is not changed here.
					if (currentElement.getVideo_id().equals(videoid)) {
						return;
					}
					moreListener.onSeriesItemClick(
							currentElement.getVideo_name(),
							currentElement.getVideo_id(), null);
					dismiss();
				}
			});
			return convertView;
		}
	}

	/**
	 * Builds a rectangle drawable with the given corner radius, fill color and stroke; both
	 * adapters pass radius 0 and stroke width 1.
	 */
	private GradientDrawable getDrawable(int radius, int background_color,
			int stroke_width, int stroke_color) {

		GradientDrawable layoutTipsBookmark = new GradientDrawable();
		layoutTipsBookmark.setCornerRadius(radius);
		layoutTipsBookmark.setColor(background_color);
		layoutTipsBookmark.setStroke(stroke_width, stroke_color);
		return layoutTipsBookmark;
	}

	/**
	 * Feeds the episode grid. The constructor sets a bucket size of 4 before handing over the
	 * items, getBucketElement builds one numbered cell per item, and the adapter itself is the
	 * click listener for every cell.
	 */
	class TVShowAdapter extends
			BucketListAdapter<SeriesInfoListObject.SeriesInfoListItem>
			implements View.OnClickListener {

		public TVShowAdapter(Activity ctx,
				List<SeriesInfoListObject.SeriesInfoListItem> items) {
			super(ctx);
			setBucketSize(4);
			setItems(items);
		}

		@Override
		protected View getBucketElement(
				View convertView,
				int position,
				final SeriesInfoListObject.SeriesInfoListItem currentElement,
				ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.grid_item_number1, parent, false);
			}
			// The cast needs the root view of grid_item_number1 to be a TextView.
			TextView textView = (TextView) convertView;

			textView.setText(currentElement.getShowEvent_idx());

			GradientDrawable bgSelect = getDrawable(
					0,
					getResources().getColor(
							R.color.black_half_transparent), 1,
					Color.parseColor("#555555"));
			textView.setBackground(bgSelect);

			// The selected state and the theme color mark the current episode. It also gets a last
			// viewed time of 1, so it shows color_3 once another episode becomes current.
			if (videoid.equals(currentElement.getVideo_id())) {
				currentElement.setLast_viewed_time(1);
				textView.setSelected(true);
				textView.setTextColor(TVShowFragment.this.getResources()
						.getColor(Config.currentThemeColorId));
			} else {
				textView.setSelected(false);
				if (currentElement.getLast_viewed_time() == 0) {
					textView.setTextColor(TVShowFragment.this.getResources()
							.getColor(R.color.white));
				} else {
					textView.setTextColor(TVShowFragment.this.getResources()
							.getColor(R.color.color_3));
				}
			}
			// The tag lets the shared onClick find which item a cell shows, since one listener
			// serves every cell.
			textView.setTag(currentElement);
			textView.setOnClickListener(this);
			return convertView;
		}

		@Override
		public void onClick(View v) {
			SeriesInfoListObject.SeriesInfoListItem clicked = (SeriesInfoListObject.SeriesInfoListItem) v
					.getTag();
			if (clicked.getVideo_id().equals(videoid))
				return;

			// videoid changes before the callback and before notifyDataSetChanged, so the
			// highlight moves to the clicked cell; the dialog then closes.
			TVShowFragment.this.videoid = clicked.getVideo_id();
			moreListener.onSeriesItemClick(clicked.getVideo_name(),
					TVShowFragment.this.videoid, null);
			notifyDataSetChanged();
			TVShowFragment.this.dismiss();
		}

	}
}
