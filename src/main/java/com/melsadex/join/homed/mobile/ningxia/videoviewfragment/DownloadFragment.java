/*
 * Lets the user pick episodes or videos of a series and a quality, then queues them in
 * LocalDownloadManager. Data arrives only through the three-argument constructor; without it
 * onCreate hides and dismisses the dialog, and onCreateView returns no view. selectedMap and
 * selectedCount are shared by the click handlers, the start button and the adapters. Each
 * adapter's notifyDataSetChanged also refreshes the title, the start button's colours and whether
 * the start row is clickable. getData picks a four-per-row grid or a one-per-row list from the
 * first item's series index. The rate chosen in the popup is kept in currentRate and passed with
 * every queued download.
 */
package com.melsadex.join.homed.mobile.ningxia.videoviewfragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.melsadex.android.widget.ArrayAdapter;
import cn.melsadex.android.widget.BucketListAdapter;

import com.melsadex.join.homed.Config;
import com.melsadex.join.homed.entity.SeriesInfoListObject;
import com.melsadex.join.homed.entity.SeriesInfoListObject.SeriesInfoListItem;
import com.melsadex.join.homed.mobile.ningxia.DownloadTask;
import com.melsadex.join.homed.mobile.ningxia.R;
import com.melsadex.join.homed.mobile.ningxia.font.Icon;
import com.melsadex.join.homed.offline.DownloadTaskManager;
import com.melsadex.join.homed.offline.LocalDownloadManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownloadFragment extends DialogFragment {
	/**
	 * A value of 3 queues items with downloadSeries; any other value uses downloadMovie.
	 */
	private int videoType;
	SeriesInfoListObject mSeriesInfoListObject;
	List<SeriesInfoListItem> mList;
	View linear_start, linear_rate;
	private TextView startButton, rateButton, startIconButton, rateIconButton;
	private TextView title;
	private List<String> rateList;
	/**
	 * Replaced by the first entry of rateList when that list is non-empty. "normal" matches none
	 * of the four codes, so the rate button shows the last-branch label.
	 */
	String currentRate = "normal";
	/**
	 * Maps each video id to whether it is ticked. getData sets every id in mList to false, and the
	 * start button resets them after queueing.
	 */
	private Map<String, Boolean> selectedMap = new HashMap<String, Boolean>();
	/**
	 * Kept equal to the number of true entries by the item click handlers, which add or subtract
	 * one per toggle.
	 */
	private int selectedCount = 0;
	private ListView mListView;
	PopupWindow popupWindow;

	OnClickListener spaceListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			dismiss();
		}
	};

	/**
	 * Used when the system rebuilds the dialog; it has no data then and closes at once.
	 */
	public DownloadFragment() {
	}

	/**
	 * rate_list must not be null, because onCreateView and initPopWindow call size() on it.
	 */
	public DownloadFragment(int videoType,
			SeriesInfoListObject mSeriesInfoListObject, List<String> rate_list) {
		super();
		this.videoType = videoType;
		this.mSeriesInfoListObject = mSeriesInfoListObject;
		this.rateList = rate_list;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		int style = DialogFragment.STYLE_NO_TITLE, theme = android.R.style.Theme_Translucent_NoTitleBar_Fullscreen;
		setStyle(style, theme);
		super.onCreate(savedInstanceState);
		// With no data the dialog is not shown and is closed at once.
		if (mSeriesInfoListObject == null) {
			setShowsDialog(false);
			dismiss();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (mSeriesInfoListObject == null) {
			return null;
		}
		mList = mSeriesInfoListObject.getVideo_list();
		// The first listed rate becomes the default quality.
		if (rateList.size() > 0) {
			currentRate = rateList.get(0);
		}
		View v = inflater.inflate(R.layout.frag_download_fullscreen, container,
				false);
		initUI(v);

		// getData runs after initUI because it sets the adapter on mListView, which initUI finds.
		getData();
		return v;
	}

	private void initUI(View v) {
		v.findViewById(R.id.space).setOnClickListener(
				spaceListener);

		linear_rate = v.findViewById(R.id.linear_rate);
		title = (TextView) v.findViewById(R.id.title);
		rateButton = (TextView) v.findViewById(R.id.rate);
		rateIconButton = (TextView) v.findViewById(R.id.rate_icon);
		Icon.applyTypeface(rateIconButton);
		// Called only after linear_rate, rateButton and rateIconButton are found above, because it
		// uses all three.
		setRateButtonText();

		startButton = (TextView) v.findViewById(R.id.start);
		startIconButton = (TextView) v.findViewById(R.id.start_icon);
		Icon.applyTypeface(startIconButton);

		// Toggles the popup: a tap while it is showing closes it and restores the down arrow,
		// otherwise it opens below this row.
		linear_rate.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (rateList == null || rateList.size() == 0) {

				} else {
					if (popupWindow != null && popupWindow.isShowing()) {
						popupWindow.dismiss();
						rateIconButton.setText(getResources().getString(
								R.string.icon_download_down));
					} else {
						showPopUp(v);
					}
				}

			}
		});
		linear_start = v.findViewById(R.id.linear_start);
		linear_start.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Queues every ticked item at currentRate. It then unticks all items, zeroes the
				// count and refreshes whichever adapter exists so the header resets, and finally
				// closes the dialog.
				if (videoType == 3) {
					for (SeriesInfoListItem item : mList) {
						if (selectedMap.get(item.getVideo_id())) {
							LocalDownloadManager.getInstance().downloadSeries(
									item.getVideo_id(), currentRate);
						}
					}
				} else {

					for (SeriesInfoListItem item : mList) {
						if (selectedMap.get(item.getVideo_id())) {
							LocalDownloadManager.getInstance().downloadMovie(
									item.getVideo_id(), currentRate);
						}
					}
				}

				Toast.makeText(getActivity(), "成功添加至缓存列表",
						Toast.LENGTH_SHORT).show();
				for (SeriesInfoListItem item : mList) {
					selectedMap.put(item.getVideo_id(), false);
				}
				selectedCount = 0;
				// Only one of the two adapters is ever created, by getData.
				if (tvAdapter != null) {
					tvAdapter.notifyDataSetChanged();
				} else if (movieAdapter != null) {
					movieAdapter.notifyDataSetChanged();
				}
				dismiss();
			}
		});
		mListView = (ListView) v.findViewById(R.id.listview);
		initPopWindow();

	}

	/**
	 * An empty or missing list leaves the list view with no adapter and selectedMap empty.
	 */
	private void getData() {
		if (mList == null || mList.size() == 0) {

			return;
		}

		selectedCount = 0;
		for (SeriesInfoListItem item : mList) {
			selectedMap.put(item.getVideo_id(), false);
		}
		// A short index such as "12" (2 characters) picks the four-per-row grid; an index of 8 or
		// more characters picks the one-per-row list of names.
		if (mList.get(0).getSeries_idx().length() < 8) {
			mListView.setAdapter(tvAdapter = new TVShowAdapter(getActivity(),
					mList));
		} else {
			mListView.setAdapter(movieAdapter = new MovieShowAdapter(
					getActivity(), mList));
		}

	}

	TVShowAdapter tvAdapter = null;

	/**
	 * Lays the episode numbers out four per row through the bucket adapter.
	 */
	class TVShowAdapter extends BucketListAdapter<SeriesInfoListItem> {

		public TVShowAdapter(Activity ctx, List<SeriesInfoListItem> items) {
			super(ctx);
			setBucketSize(4);
			setItems(items);
		}

		@Override
		public void notifyDataSetChanged() {
			if (selectedCount == 0) {
				title.setText("缓存");
				startButton.setTextColor(getResources().getColor(
						R.color.gray_textcolor));
				startIconButton.setTextColor(getResources().getColor(
						R.color.gray_textcolor));
				linear_start.setClickable(false);
			} else {
				title.setText("缓存(" + selectedCount + ")");
				startButton.setTextColor(getResources().getColor(
						R.color.white));
				startIconButton.setTextColor(getResources().getColor(
						R.color.white));
				linear_start.setClickable(true);
			}
			super.notifyDataSetChanged();
		}

		@Override
		protected View getBucketElement(View convertView, int position,
				SeriesInfoListItem currentElement, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.grid_item_number2, parent, false);

			}

			TextView epizode = (TextView) convertView
					.findViewById(R.id.epizode);

			// Reset to white on each bind because a recycled cell may still carry the theme colour
			// of a ticked item.
			epizode.setTextColor(getResources().getColor(R.color.white));
			final TextView icon = (TextView) convertView
					.findViewById(R.id.icon);
			Icon.applyTypeface(icon);

			epizode.setText(currentElement.getSeries_idx());

			// A video that already has a download task shows an icon: status 2 gets the downloaded
			// icon in grey, and any other status gets the downloading icon.
			final DownloadTask task = DownloadTaskManager.getInstance()
					.getTaskBy(Long.parseLong(currentElement.getVideo_id()));
			if (task == null) {
				convertView.setClickable(true);
				icon.setVisibility(View.GONE);
			} else {
				if (task.status == 2) {
					icon.setVisibility(View.VISIBLE);
					icon.setText(getResources().getString(
							R.string.icon_downloaded));
					icon.setTextColor(getResources().getColor(R.color.gray));

				} else {
					icon.setVisibility(View.VISIBLE);
					icon.setText(getResources().getString(
							R.string.icon_downloading));
					icon.setTextColor(getResources().getColor(
							R.color.homed_theme0));
				}

			}

			// A tick overrides the task icon with the select icon and paints the number in the
			// theme colour.
			final boolean isSelected = selectedMap.get(currentElement
					.getVideo_id());
			if (isSelected) {
				icon.setVisibility(View.VISIBLE);
				icon.setText(getResources().getString(R.string.icon_select));
				icon.setTextColor(getResources().getColor(
						Config.currentThemeColorId));
				epizode.setTextColor(getResources().getColor(
						Config.currentThemeColorId));
			}

			// Items that already have a task ignore taps. isSelected was captured at bind time,
			// which stays correct because each toggle calls notifyDataSetChanged and rebinds the
			// rows.
			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (task != null)
						return;
					if (isSelected) {
						selectedCount--;
					} else {
						selectedCount++;
					}

					selectedMap.put(currentElement.getVideo_id(), !isSelected);
					notifyDataSetChanged();
				}
			});

			return convertView;
		}

	}

	MovieShowAdapter movieAdapter = null;

	/**
	 * Shows one row per item, with the video name and its event index.
	 */
	class MovieShowAdapter extends ArrayAdapter<SeriesInfoListItem> {

		public MovieShowAdapter(Context context, List<SeriesInfoListItem> list) {
			super(context, 0, list);
		}

		@Override
		public void notifyDataSetChanged() {
			if (selectedCount == 0) {
				title.setText("缓存");
				startButton.setTextColor(getResources().getColor(
						R.color.gray_textcolor));
				startIconButton.setTextColor(getResources().getColor(
						R.color.gray_textcolor));
				linear_start.setClickable(false);
			} else {
				title.setText("缓存(" + selectedCount + ")");
				startButton.setTextColor(getResources().getColor(
						R.color.white));
				startIconButton.setTextColor(getResources().getColor(
						R.color.white));
				linear_start.setClickable(true);
			}

			super.notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			if (convertView == null) {

				convertView = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.grid_item_number3, parent, false);

			}

			final SeriesInfoListItem currentElement = getItem(position);

			TextView name = (TextView) convertView.findViewById(R.id.name);
			TextView epizode = (TextView) convertView
					.findViewById(R.id.epizode);
			final TextView icon = (TextView) convertView
					.findViewById(R.id.icon);
			Icon.applyTypeface(icon);

			name.setTextColor(getResources().getColor(R.color.white));
			name.setText(currentElement.getVideo_name());

			final DownloadTask task = DownloadTaskManager.getInstance()
					.getTaskBy(Long.parseLong(currentElement.getVideo_id()));
			if (task == null) {
				convertView.setClickable(true);
				// INVISIBLE rather than GONE keeps the icon's space, so names line up whether or
				// not a row has an icon.
				icon.setVisibility(View.INVISIBLE);

			} else {

				if (task.status == 2) {
					icon.setVisibility(View.VISIBLE);
					icon.setText(getResources().getString(
							R.string.icon_downloaded));
					icon.setTextColor(getResources().getColor(R.color.gray));

				} else {
					icon.setVisibility(View.VISIBLE);
					icon.setText(getResources().getString(
							R.string.icon_downloading));
					icon.setTextColor(getResources().getColor(
							R.color.homed_theme0));
				}

			}

			final boolean isSelected = selectedMap.get(currentElement
					.getVideo_id());
			if (isSelected) {
				icon.setVisibility(View.VISIBLE);
				icon.setText(getResources().getString(R.string.icon_select));
				icon.setTextColor(getResources().getColor(
						Config.currentThemeColorId));
				name.setTextColor(getResources().getColor(
						Config.currentThemeColorId));
			}

			epizode.setText(currentElement.getShowEvent_idx());
			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (task != null)
						return;
					if (isSelected) {
						selectedCount--;
					} else {
						selectedCount++;
					}

					selectedMap.put(currentElement.getVideo_id(), !isSelected);
					notifyDataSetChanged();
				}
			});

			return convertView;
		}

	}

	/**
	 * The tapped option's tag string becomes currentRate. The label is refreshed, and the popup is
	 * closed if it is still showing.
	 */
	OnClickListener onRateClick = new OnClickListener() {
		public void onClick(View v) {
			currentRate = (String) v.getTag();
			setRateButtonText();
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
				rateIconButton.setText(getResources().getString(
						R.string.icon_download_down));
			}
		}
	};

	/**
	 * Built once per view creation and reused by showPopUp. Only options whose code appears
	 * exactly in rateList are made visible; the others keep the visibility set in the layout.
	 */
	private void initPopWindow() {
		View popView = LayoutInflater.from(getActivity()).inflate(
				R.layout.popwindow_download_rate, null, false);

		// 创建popwindow，宽高自适应内容
		popupWindow = new PopupWindow(popView,
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// 获取popwindow焦点
		popupWindow.setFocusable(true);
		// 设置popwindow如果点击外面区域，便关闭。
		popupWindow.setOutsideTouchable(true);
		// A background drawable is set because older Android versions only close a PopupWindow on
		// an outside touch when it has a background.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		TextView shd = (TextView) popView.findViewById(R.id.shd);
		TextView hd = (TextView) popView.findViewById(R.id.hd);
		TextView sd = (TextView) popView.findViewById(R.id.sd);
		TextView ld = (TextView) popView.findViewById(R.id.ld);
		shd.setOnClickListener(onRateClick);
		hd.setOnClickListener(onRateClick);
		sd.setOnClickListener(onRateClick);
		ld.setOnClickListener(onRateClick);
		shd.setSelected(false);
		hd.setSelected(false);
		sd.setSelected(false);
		ld.setSelected(false);
		if (rateList.size() > 0) {
			if (rateList.contains("shd")) {
				shd.setVisibility(View.VISIBLE);
			}
			if (rateList.contains("hd")) {
				hd.setVisibility(View.VISIBLE);
			}
			if (rateList.contains("sd")) {
				sd.setVisibility(View.VISIBLE);
			}
			if (rateList.contains("ld")) {
				ld.setVisibility(View.VISIBLE);
			}
		}

	}

	/**
	 * Opens 30 pixels below the anchor and flips the arrow icon to point up.
	 */
	private void showPopUp(View view) {
		popupWindow.showAsDropDown(view, 0, 30);
		rateIconButton.setText(getResources().getString(
				R.string.icon_download_up));
	}

	/**
	 * Maps the four known codes to labels, and any other value gets the last label. It also makes
	 * the rate row clickable, with its arrow showing, only when there are rates to choose from.
	 */
	private void setRateButtonText() {
		if (currentRate.equals("shd")) {
			rateButton.setText("超清");
		} else if (currentRate.equals("hd")) {
			rateButton.setText("高清");
		} else if (currentRate.equals("sd")) {
			rateButton.setText("标清");
		} else if (currentRate.equals("ld")) {
			rateButton.setText("流畅");
		} else {
			rateButton.setText("原画");
		}
		if (rateList == null || rateList.size() == 0) {
			linear_rate.setClickable(false);
			rateIconButton.setVisibility(View.GONE);
		} else {
			linear_rate.setClickable(true);
			rateIconButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * A missing key counts as not selected, the same as a false entry.
	 */
	private boolean isSelected(String id) {
		return (selectedMap.get(id) == null || !selectedMap.get(id)) ? false
				: true;
	}

}
