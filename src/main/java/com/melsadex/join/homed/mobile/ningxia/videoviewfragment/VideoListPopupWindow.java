/*
 * Shows a full-screen popup that lists a series and tells a listener which row was tapped. The
 * constructor inflates the layout, makes the cancel icon dismiss the popup, sets size, focus,
 * animation and background, and attaches MyAdapter. Each row is colored by whether its video id
 * equals video_id. Each bind also requests that video's details through APIManager and fills in
 * the play count when the reply arrives. The id stored on the row holder keeps late replies out of
 * rows that now show another item.
 */
package com.melsadex.join.homed.mobile.ningxia.videoviewfragment;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.melsadex.android.net.cache.JSONApiHelper;

import com.google.gson.Gson;
import com.melsadex.join.homed.Config;
import com.melsadex.join.homed.entity.SeriesInfoListObject;
import com.melsadex.join.homed.entity.VideoDetail;
import com.melsadex.join.homed.font.Icon;
import com.melsadex.join.homed.mobile.ningxia.R;
import com.melsadex.join.homed.utils.APIManager;
import com.melsadex.join.homed.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class VideoListPopupWindow extends PopupWindow {
	private Context ctx;
	TextView icon_cancel;
	ArrayList<SeriesInfoListObject.SeriesInfoListItem> seriesList;
	VideoListOnClickListener listener;
	String video_id;
	ListView listview;
	TextView name;

	public VideoListPopupWindow(Context context,
			List<SeriesInfoListObject.SeriesInfoListItem> seriesList,
			String video_id, VideoListOnClickListener listener) {
		ctx = context;
		// The cast requires an ArrayList; any other List implementation throws ClassCastException
		// here.
		this.seriesList = (ArrayList<SeriesInfoListObject.SeriesInfoListItem>) seriesList;
		this.video_id = video_id;
		this.listener = listener;
		View v = LayoutInflater.from(ctx).inflate(
				R.layout.videolist_popupwindow, null, false);
		super.setContentView(v);
		this.icon_cancel = (TextView) v.findViewById(R.id.icon_cancel);
		this.icon_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dismiss();
			}
		});
		Icon.applyTypeface(this.icon_cancel);
		listview = (ListView) v.findViewById(R.id.listview);
		// The popup fills the screen, takes focus, uses the AnimBottom animation and has a fully
		// transparent background (color value 0).
		super.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		super.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		super.setFocusable(true);
		super.setAnimationStyle(R.style.AnimBottom);
		super.setBackgroundDrawable(new ColorDrawable(0x0000000));
		listview.setAdapter(new MyAdapter(ctx, 0, seriesList));
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				if (listener != null) {
					// arg2 is the tapped row's position, which indexes the same list that was
					// passed to the constructor.
					listener.onItemClick(arg2);
				}
			}
		});
	}

	public class MyAdapter extends ArrayAdapter<SeriesInfoListObject.SeriesInfoListItem> {
		public MyAdapter(Context context, int resource, List<SeriesInfoListObject.SeriesInfoListItem> objects) {
			super(context, resource, objects);
		}

		@Override
		public View getView(final int position, View convertView,
				final ViewGroup parent) {
			final MyHolder holder;
			if (convertView == null) {
				holder = new MyHolder();
				convertView = LayoutInflater.from(ctx).inflate(
						R.layout.list_item_variety, parent, false);
				convertView.setPadding(0, 0, 0, 0);
				holder.item_name = (TextView) convertView
						.findViewById(R.id.item_name);
				holder.icon_broadcast = (ImageView) convertView
						.findViewById(R.id.icon_broadcast);
				holder.count_broadcast = (TextView) convertView
						.findViewById(R.id.count_broadcast);
				holder.item_name.setLayoutParams(new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				holder.item_name.setMaxLines(1);
				convertView.setTag(holder);
				// Inflating with the parent but without attaching gives the row AbsListView layout
				// params, so this cast holds. The height is then fixed at 50 dp.
				AbsListView.LayoutParams lp = (AbsListView.LayoutParams) convertView
						.getLayoutParams();
				lp.height = (int) Config.dp2px(50);
				convertView.setLayoutParams(lp);
			} else {
				holder = (MyHolder) convertView.getTag();
			}
			SeriesInfoListObject.SeriesInfoListItem item = seriesList.get(position);
			// Text is written only when the show event index has 8 or more characters, as that
			// index followed by the video name; shorter indexes leave the text unset here.
			if (item.getShowEvent_idx().length() >= 8) {
				holder.item_name.setText(item.getShowEvent_idx()
						+ item.getVideo_name());
			}
			// The row for video_id tints its name, icon and count with the theme color; the other
			// rows use black_textcolor and bg_search.
			if (item.getVideo_id().equals(video_id)) {
				holder.item_name.setTextColor(ctx.getResources().getColor(
						Config.currentThemeColorId));
				holder.icon_broadcast.setColorFilter(ctx.getResources().getColor(
						Config.currentThemeColorId));
				holder.count_broadcast.setTextColor(ctx.getResources().getColor(
						Config.currentThemeColorId));
			} else {
				holder.item_name.setTextColor(ctx.getResources().getColor(
						R.color.black_textcolor));
				holder.icon_broadcast.setColorFilter(ctx.getResources().getColor(
						R.color.bg_search));
				holder.count_broadcast.setTextColor(ctx.getResources().getColor(
						R.color.bg_search));
			}
			// Fetch the play count for this item and show it when it arrives
			final String requestId = item.getVideo_id();
			// Each bind starts a new request. If the row is recycled for another item before the
			// reply arrives, its stored id changes, the check below fails and the reply is
			// dropped.
			holder.bound_video_id = requestId;
			APIManager.getInstance().getVideoInfo(item.getVideo_id(),
					new JSONApiHelper.StringResponseListener() {

						@Override
						public void onResponse(String string) {
							// Null responses are ignored. Otherwise the JSON is parsed into
							// VideoDetail and its times value is formatted by
							// Utils.getDigitalDesc.
							if (string != null && requestId.equals(holder.bound_video_id)) {
								Gson gson = new Gson();
								VideoDetail mVideoDetail = gson.fromJson(
										string, VideoDetail.class);
								holder.count_broadcast.setText(Utils
										.getDigitalDesc(mVideoDetail.getTimes()));
							}

						}
					});
			return convertView;
		}

		/**
		 * Caches a row's views and the id of the item the row was last bound to.
		 */
		private class MyHolder {
			TextView item_name;
			ImageView icon_broadcast;
			TextView count_broadcast;
			String bound_video_id;
		}
	}

	/**
	 * Receives the position of the tapped row in the list.
	 */
	public interface VideoListOnClickListener {
		public void onItemClick(int position);
	}
}
