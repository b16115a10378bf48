/*
 * Shows a full-screen dialog listing live channels so the user can switch to another one.
 * createFragment stores the current channel id in the arguments and keeps the listener in a field.
 * onCreateView reads the id, inflates the layout, finds the views and then starts the request. The
 * request's callback keeps only channels whose first live URL starts with "http" and hands the
 * list to showData. showData highlights the current channel and scrolls near it. Tapping a row
 * reports that channel's name and id to the listener and closes the dialog; tapping the blank area
 * or cancel only closes it.
 */
package com.melsadex.join.homed.mobile.ningxia.videoviewfragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.net.http.RequestParams;
import cn.melsadex.android.util.LogUtils;
import cn.melsadex.android.widget.ArrayAdapter;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melsadex.join.homed.Config;
import com.melsadex.join.homed.entity.ChannelListObject;
import com.melsadex.join.homed.entity.ChannelListObject.ChannelListItem;
import com.melsadex.join.homed.mobile.ningxia.R;
import com.melsadex.join.homed.mobile.ningxia.font.Icon;
import com.melsadex.join.mobile.application.MobileApplication;

import java.util.ArrayList;
import java.util.List;

public class ChannelSwitchFragment extends DialogFragment {

	public static String TAG = ChannelSwitchFragment.class.getSimpleName();
	private ListView listView;
	private View space;
	private TextView cancel;
	private String channel_id;
	/**
	 * Starts empty and is replaced by the server's list when the response arrives, so the dialog
	 * shows no rows until then.
	 */
	private List<ChannelListItem> mChannelList = new ArrayList<ChannelListItem>();
	
	/**
	 * The id travels in the arguments under "id", which onCreateView reads back. The listener is
	 * held only in a field, so a fragment built through the no-arg constructor has a null listener
	 * and its row taps only dismiss.
	 */
	public static ChannelSwitchFragment createFragment(String channelid, MoreListener listener) {
		LogUtils.i(TAG, "ChannelSwitchFragment,create");
		ChannelSwitchFragment f = new ChannelSwitchFragment(listener);

		Bundle b = new Bundle();
		b.putString("id", channelid);
		f.setArguments(b);
		return f;
	}

	public ChannelSwitchFragment() {
	}

	public ChannelSwitchFragment(MoreListener listener) {
		moreListener = listener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Sets no title bar and a translucent full-screen theme so the layout's blank area covers
		// the screen and can catch the taps that dismiss.
		int style = DialogFragment.STYLE_NO_TITLE, theme = android.R.style.Theme_Translucent_NoTitleBar_Fullscreen;
		setStyle(style, theme);
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LogUtils.i(TAG, "ChannelSwitchFragment,onCreateView");
		// If the key is absent the id is null, no row matches it, and nothing is highlighted or
		// scrolled to.
		channel_id = getArguments().getString("id", null);
		View v = inflater.inflate(R.layout.frag_channel_switch, container, false);
		initUI(v);
		// Runs after initUI because the response path calls showData, which needs listView to be
		// set.
		getData();
		return v;
	}

	private void initUI(View v) {
		LogUtils.i(TAG, "ChannelSwitchFragment,initUI");
		space = v.findViewById(R.id.channelswitch_space);
		space.setOnClickListener(spaceListener);
		cancel = (TextView) v.findViewById(R.id.cancel);
		Icon.applyTypeface(cancel);
		cancel.setOnClickListener(spaceListener);
		listView = (ListView) v.findViewById(R.id.channelswitch_listview);
	}

	private MoreListener moreListener;

	/**
	 * Asks for page 1 with up to 500 channels per page, so every channel in that first page
	 * arrives in a single response. The reply comes back through the callback below, where Gson
	 * parses it into a ChannelListObject.
	 */
	private void getData() {
		String url = Config.SERVER_SLAVE + "media/channel/get_list";
		RequestParams params = new RequestParams();
		params.put("accesstoken", Config.access_token);
		params.put("pageidx", "1");
		params.put("postersize", Config.CHANNEL_POSTER_SIZE);
		params.put("pagenum", "500");
		params.put("pfflag", "1");
		params.put("hide", "0");
		params.put("sortby", "0");
		JSONApiHelper.callJSONAPI(MobileApplication.sApp,
				JSONApiHelper.CallbackType.ForceUpdate, url, params,
				new JSONApiHelper.StringResponseListener() {

					@Override
					public void onResponse(String response) {
						// A null response, or a response without a channel list, leaves the dialog
						// empty.
						if (response != null) {
							final Gson gson = new GsonBuilder().create();
							ChannelListObject responseObj = gson.fromJson(
									response, ChannelListObject.class);
							if (responseObj.getChnl_list() != null) {
								mChannelList = responseObj.getChnl_list();
								// 只保留有http直播地址的频道
								List<ChannelListItem> delete_list = new ArrayList<ChannelListObject.ChannelListItem>();
								for (ChannelListItem item : mChannelList) {
									// Only the first URL is checked, so a channel whose list
									// starts with a non-http entry is dropped even if a later
									// entry is http.
									if (item.getLivetv_url() == null
										|| item.getLivetv_url().size() == 0
										|| !item.getLivetv_url().get(0).startsWith("http")) {
									delete_list.add(item);
									}
								}
								mChannelList.removeAll(delete_list);

								showData();
							}
						}
					}
				});
	}
	
	/**
	 * The loop does not stop at a match, so the last matching channel decides the scroll position.
	 * For a match at index 5, row 3 goes to the top, so the current channel shows two rows down.
	 * For a match at index 1, the selection is 1 itself.
	 */
	private void showData() {
		listView.setAdapter(new ChannelAdapter(getActivity(), mChannelList));
		for (int i = 0; i < mChannelList.size(); i++) {
			if (mChannelList.get(i).getChnl_id().equals(channel_id)) {
				ChannelListItem obj = i >= 2 ? mChannelList.get(i-2) : null;
				if (obj != null) {
					listView.setSelection(i-2);
				} else {
					listView.setSelection(i);
				}
			}
		}
	}


	/**
	 * Shared by the blank area and the cancel button; both simply close the dialog.
	 */
	View.OnClickListener spaceListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			dismiss();
		}
	};

	/**
	 * Passes 0 as the layout resource because getView inflates list_item_channel_switch itself.
	 */
	class ChannelAdapter extends ArrayAdapter<ChannelListItem> {

		public ChannelAdapter(Context context, List<ChannelListItem> objects) {
			super(context, 0, objects);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			MyView myView;
			// New rows store their MyView in the tag, and recycled rows reuse it so findViewById
			// is not repeated.
			if (convertView == null) {
				View v = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.list_item_channel_switch, parent, false);
				myView = new MyView();

				myView.name = (TextView) v.findViewById(R.id.channelswitch_name);
				myView.playing = (TextView) v.findViewById(R.id.playicon);
				Icon.applyTypeface(myView.playing);
				v.setTag(myView);
				convertView = v;
			} else {
				myView = (MyView) convertView.getTag();
			}

			final ChannelListItem currentElement = getItem(position);

			final ChannelListItem channelData = currentElement;
			// A new listener is built on each bind so it captures the item now shown in this
			// possibly recycled row.
			OnClickListener listener = new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (channelData != null) {
						if (moreListener != null) {
							moreListener.onSeriesItemClick(channelData.getChnl_name(),
								channelData.getChnl_id(), null);
						}
						dismiss();
					}
				}
			};
			// Both branches set colour and icon visibility so that a recycled row does not keep
			// the highlight of the channel it showed before.
			if (currentElement.getChnl_id().equals(channel_id)) {
				myView.name.setTextColor(getResources().getColor(Config.currentThemeColorId));
				myView.playing.setTextColor(getResources().getColor(Config.currentThemeColorId));
				myView.playing.setVisibility(View.VISIBLE);
			} else {
				myView.name.setTextColor(getResources().getColor(
						R.color.color_c));
				myView.playing.setVisibility(View.INVISIBLE);
			}
			convertView.setOnClickListener(listener);
			String number = String.format("%03d", Integer.valueOf(currentElement.getChnl_num()));
			myView.name.setText(currentElement.getChnl_name());
			return convertView;
		}

		class MyView {
			TextView name;
			TextView playing;
		}
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

}
