/*
 * Shows one channel's program guide as ten day tabs, from seven days back to two days ahead, and
 * each page lists that day's events fetched from the media event API. Each page's adapter is kept
 * by tab index, so today's list at index 7 can be moved on when the live program ends. A row acts
 * by its status: a past event opens playback, the live one opens VideoView_TV on the channel, and
 * a future one is ordered or cancelled, with a check against any order already held for the same
 * minute. A Handler created by the first drawn row is shared by all pages and ticks every two
 * seconds to slide a marker along the live row. getOrderList runs on resume and after each order
 * change and asks the application to set an alarm for the first returned order.
 */
package com.melsadex.join.homed.mobile.ningxia.media;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.net.http.RequestParams;
import cn.melsadex.android.util.LogUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melsadex.join.homed.Config;
import com.melsadex.join.homed.entity.EventListObject;
import com.melsadex.join.homed.entity.OrderListObject;
import com.melsadex.join.homed.entity.TypeListObject;
import com.melsadex.join.homed.helper.TimeHelper;
import com.melsadex.join.homed.mobile.ningxia.BaseFragment;
import com.melsadex.join.homed.mobile.ningxia.R;
import com.melsadex.join.homed.mobile.ningxia.VideoView_TV;
import com.melsadex.join.homed.mobile.ningxia.font.Icon;
import com.melsadex.join.homed.mobile.ningxia.widget.DialogClickListener;
import com.melsadex.join.homed.mobile.ningxia.widget.MessageDialog;
import com.melsadex.join.homed.mobile.ningxia.widget.TabPageIndicator;
import com.melsadex.join.mobile.application.MobileApplication;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class EpgFragment extends BaseFragment {
	TabPageIndicator indicator;
	ViewPager pager;
	TypeListObject.TypeChildren mTypeTreeItem;
	TypePagerAdapter mAdapter;
	ProgramAdapter mProgramAdapter;

	/**
	 * Day offsets from today, one per tab. Index 7 holds 0, which is why today's page, its adapter
	 * key and the opening tab all use 7. TimeHelper turns an offset d into the day's start bound
	 * and d + 1 into its end bound.
	 */
	int[] dates = { -7, -6, -5, -4, -3, -2, -1, 0, 1, 2 };
	/**
	 * HTML tab titles built in init, one for each entry of dates.
	 */
	String[] dateString;
	/**
	 * Marker view of the row last drawn as live. The Handler moves it by changing its top margin,
	 * so each tick acts on whichever row set it most recently.
	 */
	private TextView angle;
	/**
	 * Screen density read in onCreateView, used to scale the marker's 55-unit travel to pixels.
	 */
	private float density;
	private String channel_id;
	public static String TAG = EpgFragment.class.getSimpleName();
	public static final int TIME_SHOW = 1;
	public static final int TIME_HIDE = 2;
	/**
	 * Created by the first getView call and shared by every page. TIME_SHOW moves the marker and
	 * TIME_HIDE drops pending ticks.
	 */
	private Handler mHandler;
	/**
	 * Live event whose time window the marker follows. It is shared by all pages, so whichever
	 * response or update() call last finds a live item decides it.
	 */
	private EventListObject.EventListItem currentItem;
	/**
	 * When true, a playback click keeps this activity open and the clicked event is highlighted
	 * when the user comes back.
	 */
	private boolean isfromlookback = false;
	/**
	 * Event id of the last playback click in lookback mode. getView gives the matching row's icon
	 * and name the theme color.
	 */
	private String clicleventid = "";

	/**
	 * Weekday characters indexed by DAY_OF_WEEK modulo 7, so index 0 matches Saturday (7) and
	 * index 1 matches Sunday (1).
	 */
	public String[] weeks = { "六", "日", "一", "二", "三", "四", "五" };

	/**
	 * Adapter of each loaded page keyed by tab index. Reloading a page replaces its entry, and
	 * destroying a page leaves its entry in place.
	 */
	HashMap<Integer, ProgramAdapter> hashMap = new HashMap<Integer, EpgFragment.ProgramAdapter>();

	public EpgFragment() {
	}

	/**
	 * Packs the channel id, the channel name and the lookback flag into the arguments that
	 * onCreateView and init read back. The name is used only in the replace-order dialog text.
	 */
	public static EpgFragment createFragment(String channel_id, String channel_name, boolean isfromlookback) {
		EpgFragment fragment = new EpgFragment();
		Bundle b = new Bundle();
		b.putString("channel_id", channel_id);
		b.putString("channel_name", channel_name);
		b.putBoolean("isfromlookback", isfromlookback);
		fragment.setArguments(b);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.frag_channellist, container, false);
		indicator = (TabPageIndicator) root.findViewById(R.id.channel__indicator);
		pager = (ViewPager) root.findViewById(R.id.channel_pager);

		isfromlookback = getArguments().getBoolean("isfromlookback");

		// Density is read before init, because the marker position of every row is scaled by it.
		DisplayMetrics metrics = new DisplayMetrics();
		this.getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		density = metrics.density;
		// init sets the adapter on pager and indicator, so it must run after both views are found.
		init();
		return root;
	}

	@Override
	public void onResume() {
		// Each resume queries the order list again, so the application alarm follows the current
		// first order.
		getOrderList();
		super.onResume();
		// After a return from playback in lookback mode, the visible page is redrawn so the row
		// matching clicleventid, set in the click handler, gets its highlight.
		if (isfromlookback) {
			if (pager != null) {
				int currentIdx = pager.getCurrentItem();
				if (hashMap != null) {
					if (hashMap.get(currentIdx) != null) {
						ProgramAdapter adapter = hashMap.get(currentIdx);
						adapter.notifyDataSetChanged();
					}
				}
			}
		}
	}

	/**
	 * Returns Calendar.DAY_OF_WEEK for the current time, 1 for Sunday through 7 for Saturday.
	 */
	private int getDayOfWeek() {

		Calendar cal = Calendar.getInstance();
		int WeekOfYear = cal.get(Calendar.DAY_OF_WEEK);

		return WeekOfYear;
	}

	/**
	 * Moves the live row forward on today's page, and does nothing until that page has loaded.
	 */
	private void updateToday() {
		ProgramAdapter adapter = hashMap.get(7);
		if (adapter != null)
			adapter.update();
	}

	public void init() {
		channel_id = getArguments().getString("channel_id");

		// Builds one title per offset. Offsets 0, 1 and -1 get a large single character, the
		// others a weekday character, and each title is followed by the short date from
		// TimeHelper.
		dateString = new String[dates.length];
		int week = getDayOfWeek();
		for (int i = 0; i < dates.length; i++) {
			if (dates[i] == 0) {
				dateString[i] = "<big><font >" + "今" + "</font></big>" + "<font  size='1'>"
						+ TimeHelper.getDateWithoutYearString_h(dates[i]) + "</font>";
			} else if (dates[i] == 1) {
				dateString[i] = "<big><font >" + "明" + "</font></big>" + "<font  size='1'>"
						+ TimeHelper.getDateWithoutYearString_h(dates[i]) + "</font>";
			} else if (dates[i] == -1) {
				dateString[i] = "<big><font >" + "昨" + "</font></big>" + "<font  size='1'>"
						+ TimeHelper.getDateWithoutYearString_h(dates[i]) + "</font>";
			} else {
				// Adding 14 keeps the sum non-negative for offsets down to -7. With today
				// Wednesday (4) and offset -2, (4+14-2)%7 = 2 picks Monday; with Sunday (1) and
				// offset -7, (1+14-7)%7 = 1 picks Sunday.
				dateString[i] = "<font  size='1'>" + weeks[(week + 14 + dates[i]) % 7]
						+ TimeHelper.getDateWithoutYearString_h(dates[i]) + "</font>";
			}
		}
		// The ViewPager creates pages as they are needed, and each page it creates starts a
		// getData request for its day.
		pager.setAdapter(mAdapter = new TypePagerAdapter(dateString));
		indicator.setViewPager(pager);
		// Opens on today's tab.
		indicator.setCurrentItem(7);

	}

	@Override
	public void onDestroy() {
		if (mHandler != null) {
			// Queues a TIME_HIDE message that drops pending marker ticks.
			mHandler.sendEmptyMessage(TIME_HIDE);
		}
		super.onDestroy();
	}

	/**
	 * One page per title. Each page is a ListView whose events are requested when the page is
	 * instantiated.
	 */
	class TypePagerAdapter extends PagerAdapter {
		String[] dateString;

		public TypePagerAdapter(String[] _categories) {
			dateString = _categories;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The page view itself serves as the key object, which isViewFromObject relies on.
			container.removeView((View) object);

		}

		public CharSequence getPageTitle(int position) {
			// Titles hold HTML tags, so they are rendered as styled text.
			return Html.fromHtml(dateString[position]);
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			View root = LayoutInflater.from(container.getContext()).inflate(R.layout.page_eventlist, container, false);
			ListView mListView = (ListView) root.findViewById(R.id.page_eventlist);
			// The list gets its adapter only when the response listener in getData runs.
			getData(position, mListView);
			container.addView(root);
			return root;
		}

		@Override
		public int getCount() {
			return dateString.length;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

	}

	/**
	 * Requests up to 200 events of the channel between the bounds for the tab's day offset and the
	 * next day. It keeps only the events that start within the day, marks the live one, and binds
	 * a new ProgramAdapter to the list.
	 */
	private void getData(final int index, final ListView mListView) {
		String url = Config.SERVER_SLAVE + "media/event/get_list";
		// For tab 7, offset 0, the bounds come from offsets 0 and 1, so each page covers exactly
		// one day.
		final Long starttime = TimeHelper.getUTCMillisecond(dates[index]);
		final Long endtime = TimeHelper.getUTCMillisecond(dates[index] + 1);
		RequestParams params = new RequestParams();
		params.put("accesstoken", Config.access_token);
		params.put("postersize", "162x138");
		params.put("pageidx", "1");
		params.put("pagenum", "200");
		params.put("chnlid", channel_id);
		params.put("repeat", "1");

		params.put("starttime", starttime + "");
		params.put("endtime", endtime + "");

		JSONApiHelper.callJSONAPI(MobileApplication.sApp, JSONApiHelper.CallbackType.NoCache, url, params,
				new JSONApiHelper.StringResponseListener() {
					@Override
					public void onResponse(String content) {
						// A null content leaves the page empty.
						if (content != null) {
							Gson gson = new GsonBuilder().create();
							EventListObject response = gson.fromJson(content, EventListObject.class);
							if (response.getEvent_list() != null) {
								List<EventListObject.EventListItem> mEventList = response.getEvent_list();
								List<EventListObject.EventListItem> DeleteList = new ArrayList<EventListObject.EventListItem>();
								for (EventListObject.EventListItem item : mEventList) {
									// The start bound is inclusive and the end bound strict, so an
									// event starting exactly at the day's end time belongs to the
									// next day. Removal is done after
									// the loop, because removing items while iterating would throw
									// ConcurrentModificationException.
									if (item.getStart_time() >= starttime && item.getStart_time() < endtime)
										continue;
									DeleteList.add(item);
								}
								mEventList.removeAll(DeleteList);
								// An item with status "0" is live; if several match, the last one
								// wins. Pending ticks are dropped because the marker's target may
								// change.
								for (EventListObject.EventListItem item : mEventList) {
									if (item.getStatus().equals("0")) {
										currentItem = item;
										if (mHandler != null)
											mHandler.removeMessages(TIME_SHOW);
									}
								}
								// the last item is repeated so the list can end with its end time
								if (!mEventList.isEmpty()) {
									EventListObject.EventListItem lastitem = mEventList.get(mEventList.size() - 1);
									// The same object is added a second time, so indexOf still
									// finds the first copy. getView treats the final position as
									// the end-time row and never as live.
									mEventList.add(lastitem);
								}
								// mProgramAdapter always points to the adapter of the last page to
								// respond.
								mProgramAdapter = new ProgramAdapter(mEventList);
								hashMap.put(index, mProgramAdapter);
								if (mListView != null) {
									mListView.setAdapter(mProgramAdapter);
								}
								// On today's page the list scrolls so the live row sits four rows
								// below the top. A live row at 10 selects 6; a row at 2, or an
								// indexOf of -1 when currentItem came from another page, clamps
								// the selection to 0.
								if (index == 7 && currentItem != null) {
									int nid = mEventList.indexOf(currentItem) - 4;
									mListView.setSelection(nid > 0 ? nid : 0);
								}
								LogUtils.i(TAG, "ProgramListFragment,mEventList:" + mEventList.size());
							}
						}
					}
				});

	}

	/**
	 * Fetches one order (page 1, size 1) and asks the application to set an alarm for it if it
	 * starts more than preOrderTime from now. An order closer than that gets no alarm here.
	 */
	private void getOrderList() {
		String url = Config.SERVER_SLAVE + "media/event/get_order_list?accesstoken=" + Config.access_token
				+ "&pageidx=1&pagenum=1";

		JSONApiHelper.callJSONAPI(MobileApplication.sApp, JSONApiHelper.CallbackType.NoCache, url, null,
				new JSONApiHelper.StringResponseListener() {
					@Override
					public void onResponse(String content) {
						if (content != null) {
							Gson gson = new GsonBuilder().create();
							OrderListObject response = gson.fromJson(content, OrderListObject.class);
							if (response.getOrderInfoList() != null) {
								for (OrderListObject.OrderInfo item : response.getOrderInfoList()) {
									// The break stops at the first order that qualifies; with
									// pagenum 1 there is at most one.
									if (item.getStart_time() - TimeHelper.getUTCtime() > Config.preOrderTime) {
										MobileApplication.sApp.setAlarm(item);
										break;
									}
								}

							}
						}
					}
				});

	}

	/**
	 * Renders one day's events. item remembers the row last drawn as live, so update() can move
	 * forward from it.
	 */
	class ProgramAdapter extends BaseAdapter {
		List<EventListObject.EventListItem> datalist = new ArrayList<EventListObject.EventListItem>();
		private EventListObject.EventListItem item;

		public ProgramAdapter(List<EventListObject.EventListItem> objects) {
			// The list from getData is used as given, so the status and is_order changes made by
			// clicks and update() change these same items.
			datalist = objects;
		}

		public void setItems(List<EventListObject.EventListItem> objects) {
			datalist = objects;
			notifyDataSetChanged();
		}

		/**
		 * Moves the live status one row down: the row after item becomes "0", item becomes "-1",
		 * currentItem follows, and a redraw lets getView place the marker again. It does nothing
		 * when item is unknown or is already the last element.
		 */
		public void update() {
			if (datalist != null && datalist.size() > 0 && item != null) {
				// indexOf returns the first occurrence, which matters because the last element is
				// a repeated object.
				if (datalist.size() == datalist.indexOf(item) + 1) {
					return;
				} else {
					datalist.get(datalist.indexOf(item) + 1).setStatus("0");
					datalist.get(datalist.indexOf(item)).setStatus("-1");
					currentItem = datalist.get(datalist.indexOf(item) + 1);
					notifyDataSetChanged();
				}
			}
		}

		@Override
		public int getCount() {
			return datalist.size();
		}

		@Override
		public Object getItem(int position) {
			return datalist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Rows are recycled, so each view state below, visibility included, is set again on
			// every bind.
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_sub_program, parent,
						false);
			}

			final EventListObject.EventListItem data = datalist.get(position);
			TextView mEventName = (TextView) convertView.findViewById(R.id.event_name);
			mEventName.setText(data.getEvent_name());
			String start = TimeHelper.getTimeString_e(data.getStart_time());

			TextView mEventStartTime = (TextView) convertView.findViewById(R.id.event_starttime);
			TextView mEventState = (TextView) convertView.findViewById(R.id.event_label);
			Icon.applyTypeface(mEventState);
			// Status "-1" is past, "0" is live and any other value is future; the icon and its
			// color follow from it.
			if (data.getStatus().equals("-1")) {

				mEventState.setText(R.string.icon_lookback);

				mEventState.setTextColor(getResources().getColor(R.color.color_9));

				if (isfromlookback && !TextUtils.isEmpty(clicleventid) && !TextUtils.isEmpty(data.getEvent_id())
						&& data.getEvent_id().equals(clicleventid)) {
					mEventState.setTextColor(getResources().getColor(Config.currentThemeColorId));
				}

			} else if (data.getStatus().equals("0")) {

				mEventState.setText(R.string.icon_no_history1);

				mEventState.setTextColor(getResources().getColor(Config.currentThemeColorId));
			} else {
				mEventState.setText(R.string.icon_unorder);
				// An is_order below 0 means not ordered and is drawn grey; otherwise the theme
				// color marks the order.
				if (data.getIs_order() < 0)
					mEventState.setTextColor(getResources().getColor(R.color.color_9));
				else
					mEventState.setTextColor(getResources().getColor(Config.currentThemeColorId));
			}
			mEventStartTime.setText(start);
			Icon.applyTypeface((TextView) convertView.findViewById(R.id.event_angle));
			// Reset for recycled rows before the special cases below change it.
			convertView.findViewById(R.id.event_info).setVisibility(View.VISIBLE);
			convertView.findViewById(R.id.event_angle).setVisibility(View.INVISIBLE);
			// The final row is the repeated last event; it shows that event's end time and hides
			// its info area.
			if (position == datalist.size() - 1) {
				mEventStartTime.setText(TimeHelper.getTimeString_e(data.getEnd_time()));
				convertView.findViewById(R.id.event_info).setVisibility(View.GONE);
			}
			// The end-time row is left out so the repeated object is never treated as live.
			if (data.getStatus().equals("0") && position != datalist.size() - 1) {
				item = data;

				mEventName.setTextColor(getResources().getColor(Config.currentThemeColorId));
				angle = (TextView) convertView.findViewById(R.id.event_angle);
				angle.setVisibility(View.VISIBLE);
				// Restarts the ticks so the marker is placed at once on the newly drawn live row.
				if (mHandler != null) {
					mHandler.removeMessages(TIME_SHOW);
					mHandler.sendEmptyMessage(TIME_SHOW);
				}

			} else {
				mEventName.setTextColor(getResources().getColor(R.color.black));
			}

			// In lookback mode the last clicked past event also gets a theme-colored name,
			// matching the icon highlight above.
			if (data.getStatus().equals("-1")) {
				if (isfromlookback && !TextUtils.isEmpty(clicleventid) && !TextUtils.isEmpty(data.getEvent_id())
						&& data.getEvent_id().equals(clicleventid)) {
					mEventName.setTextColor(getResources().getColor(Config.currentThemeColorId));
				}
			}

			// The listener reads data's status when it is clicked, so changes made by update()
			// after binding decide the action.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (data.getStatus().equals("1")) {
						// 未播放，预约或取消预约
						if (data.getIs_order() < 0) {
							// Orders are refused once the start is within preOrderTime of now, the
							// same margin getOrderList uses for alarms.
							if (data.getStart_time() - TimeHelper.getUTCtime() <= Config.preOrderTime) {
								showTip("节目即将播放，不能预定");
								return;
							}
							// Integer division truncates the start to a whole minute: 1000 becomes
							// 960.
							final long starttime = data.getStart_time() / 60 * 60;
							String url = Config.SERVER_SLAVE
									+ "media/event/get_order_list?accesstoken=" + Config.access_token
									+ "&pageidx=1&pagenum=10" + "&starttime=" + starttime;
							// Asks for orders at that start time to find one that would clash.
							JSONApiHelper.callJSONAPI(MobileApplication.sApp, JSONApiHelper.CallbackType.NoCache, url,
									null, new JSONApiHelper.StringResponseListener() {

										@Override
										public void onResponse(String content) {
											if (content != null) {
												Gson gson = new GsonBuilder().create();
												OrderListObject response = gson.fromJson(content,
														OrderListObject.class);
												if (response.getOrderInfoList() != null
														&& response.getOrderInfoList().size() > 0
														// 取出时间最早的一个节目，看是否和当前的节目时间正好是同一分钟。
														&& response.getOrderInfoList().get(0).getStart_time() / 60 * 60 == starttime) {
													final OrderListObject.OrderInfo tempItem = response
															.getOrderInfoList().get(0);
													// A different event already ordered for the same
													// minute leads to a replace prompt; the same event
													// needs nothing. Both paths return without ordering
													// again.
													if (!tempItem.getEvent_id().equals(data.getEvent_id())) {

														final MessageDialog Mdialog = new MessageDialog();
														Mdialog.show(getFragmentManager(), "replace");
														// Runs the pending transaction so the dialog is
														// attached before it is configured.
														getFragmentManager().executePendingTransactions();
														String text = "是否用 " + data.getEvent_name() + "("
																+ getArguments().getString("channel_name", null)
																+ ") 替换掉   " + tempItem.getEvent_name() + "("
																+ tempItem.getChnl_name() + ") ?";

														Mdialog.setText(text, "替换", "", "取消");
														Mdialog.setVisible(0, 0, View.GONE, 0);

														Mdialog.setDialogClickListener(new DialogClickListener() {

															@Override
															public void onShareToFamilyDialogClick(int[] ids) {
															}

															@Override
															public void onMessageDialogClick(int result) {
																switch (result) {
																// Only result 102 goes ahead; any other result
																// leaves both orders unchanged.
																case 102:
																	// Replacement takes two calls in order: cancel the
																	// existing order, and only after it succeeds, order
																	// this event. A failed cancel never reaches
																	// set_order.
																	String url = Config.SERVER_SLAVE
																			+ "media/event/cancel_order?accesstoken="
																			+ Config.access_token + "&chnlid="
																			+ tempItem.getChnl_id() + "&eventid="
																			+ tempItem.getEvent_id() + "&ordertime="
																			+ tempItem.getStart_time();

																	JSONApiHelper
																			.callJSONAPI(
																					MobileApplication.sApp,
																					JSONApiHelper.CallbackType.NoCache,
																					url,
																					null,
																					new JSONApiHelper.StringResponseListener() {

																						@Override
																						public void onResponse(
																								String content) {
																							if (content == null) {
																								showTip(getResources()
																										.getString(
																												R.string.error_no_internet));
																								return;
																							}
																							try {
																								JSONObject jsonNotify = new JSONObject(
																										content);
																								int ret = jsonNotify
																										.getInt("ret");
																								if (ret == 0) {
																									// The cancelled order's alarm is removed before the
																									// new order is requested.
																									MobileApplication.sApp
																											.cancelAlarm(tempItem);
																									String connecturl = Config.SERVER_SLAVE
																											+ "media/event/set_order?accesstoken="
																											+ Config.access_token
																											+ "&chnlid="
																											+ channel_id
																											+ "&eventid="
																											+ data.getEvent_id()
																											+ "&ordertime="
																											+ data.getStart_time();
																									JSONApiHelper
																											.callJSONAPI(
																													MobileApplication.sApp,
																													JSONApiHelper.CallbackType.NoCache,
																													connecturl,
																													null,
																													new JSONApiHelper.StringResponseListener() {

																														@Override
																														public void onResponse(
																																String content) {
																															if (content == null) {
																																showTip(getResources()
																																		.getString(
																																				R.string.error_no_internet));
																																return;
																															}
																															int ret;
																															try {
																																ret = new JSONObject(
																																		content)
																																		.getInt("ret");
																																if (ret == 0) {
																																	showTip("替换成功！");
																																	// With is_order at 1 the icon color changes on
																																	// redraw, and getOrderList then sets the alarm for
																																	// the first order.
																																	data.setIs_order(1);
																																	notifyDataSetChanged();
																																	getOrderList();
																																} else {
																																	showTip("替换失败！");
																																}
																															} catch (JSONException e) {
																																showTip("替换失败！");
																															}
																														}
																													});
																								} else {
																									showTip("替换失败！");
																								}
																							} catch (JSONException e) {
																								showTip("替换失败！");
																							}
																						}
																					});
																	break;

																default:
																	break;
																}

															}
														});

													}
													return;
												}

												// No clash: this event is ordered directly.
												String url = Config.SERVER_SLAVE
														+ "media/event/set_order?accesstoken="
														+ Config.access_token + "&chnlid=" + channel_id + "&eventid="
														+ data.getEvent_id() + "&ordertime=" + data.getStart_time();
												JSONApiHelper.callJSONAPI(MobileApplication.sApp,
														JSONApiHelper.CallbackType.NoCache, url, null,
														new JSONApiHelper.StringResponseListener() {

															@Override
															public void onResponse(String content) {
																if (content == null) {
																	showTip(getResources().getString(
																			R.string.error_no_internet));
																	return;
																}
																int ret;
																try {
																	ret = new JSONObject(content).getInt("ret");
																	if (ret == 0) {
																		data.setIs_order(1);
																		notifyDataSetChanged();
																		getOrderList();
																	} else {
																		showTip("操作失败！");
																	}
																} catch (JSONException e) {
																	showTip("操作失败！");
																}
															}
														});
											} else {
												// A null response to the clash query is reported as
												// no network.
												showTip(getResources().getString(R.string.error_no_internet));
											}
										}
									});

						} else {
							// Already ordered: cancels it, and on success clears its alarm and
							// refreshes the alarm for the next order.
							String url = Config.SERVER_SLAVE + "media/event/cancel_order?accesstoken="
									+ Config.access_token + "&chnlid=" + channel_id + "&eventid="
									+ data.getEvent_id() + "&ordertime=" + data.getStart_time();
							JSONApiHelper.callJSONAPI(MobileApplication.sApp, JSONApiHelper.CallbackType.NoCache, url,
									null, new JSONApiHelper.StringResponseListener() {

										@Override
										public void onResponse(String content) {
											if (content == null) {
												showTip(getResources().getString(R.string.error_no_internet));
												return;
											}
											int ret;
											try {
												ret = new JSONObject(content).getInt("ret");
												if (ret == 0) {
													data.setIs_order(-1);
													notifyDataSetChanged();
													MobileApplication.sApp.cancelAlarm(data);
													getOrderList();
												} else {
													showTip("操作失败");
												}
											} catch (JSONException e) {
												showTip("操作失败");
											}
										}
									});
						}
					} else if (data.getStatus().equals("0")) {
						// Live event: opens VideoView_TV in a new window on this channel, carrying
						// the event's labels.
						Intent i = new Intent(getActivity(), VideoView_TV.class);
						i.putExtra("channelid", channel_id);
						i.putExtra("new_window", true);
						i.putExtra("type", 1);
						i.putExtra("action_param", 4);

						i.putExtra("label", data.getLabels_name());
						startActivity(i);
					} else if (data.getStatus().equals("-1")) {
						// 点击回看
						if (isfromlookback) {
							// Stored so the row is highlighted when onResume redraws the page.
							clicleventid = data.getEvent_id();
						}
						// Past event: opens VideoView_TV for this event id and start time.
						Intent i = new Intent(getActivity(), VideoView_TV.class);
						i.putExtra("channelid", channel_id);
						i.putExtra("eventid", data.getEvent_id());
						i.putExtra("starttime", "" + data.getStart_time());
						i.putExtra("type", 5);
						i.putExtra("action_param", 4);
						i.putExtra("new_window", true);

						i.putExtra("label", data.getLabels_name());
						startActivity(i);
						// Outside lookback mode the current activity closes after playback starts.
						if (!isfromlookback)
							getActivity().finish();
					}
				}
			});

			// moves the progress marker along the running program until it ends
			if (mHandler == null) {
			mHandler = new Handler() {
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case TIME_SHOW:
						// Current time in seconds, the unit these comparisons assume for event
						// start and end times.
						long systime = System.currentTimeMillis() / 1000;
						if (null == currentItem) {
							// With no live event the ticks stop.
							mHandler.removeMessages(TIME_SHOW);
						} else if (systime >= currentItem.getStart_time() && systime <= currentItem.getEnd_time()) {
							// The end-of-program update runs here when the current time equals the
							// end time exactly and the pager sits on today's page (index 7). An end
							// missed by the 2-second tick is handled once the time has passed it.
							if (Math.abs(systime - currentItem.getEnd_time()) <= 0 && pager.getCurrentItem() == 7) {
								LogUtils.i(TAG, "uodate upodate update");
								updateToday();
								mHandler.removeMessages(TIME_SHOW);
							}
							// Marker offset is the elapsed fraction × 55 × density, capped at the
							// screen width minus half the marker width, then reduced by half the
							// marker width and floored at 0. Example: 30 min into a 60 min program
							// at density 2 with a 20 px marker gives 0.5×55×2 = 55, minus 10 = 45
							// px.
							long timeInterval = currentItem.getEnd_time() - currentItem.getStart_time();
							ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams) angle.getLayoutParams();
							param.topMargin = (int) Math.max(
									0,
									Math.min(
											1.0 * (systime - currentItem.getStart_time()) / timeInterval * 55
													* density, angle.getResources().getDisplayMetrics().widthPixels
													- angle.getWidth() / 2)
											- angle.getWidth() / 2);
							angle.setLayoutParams(param);
							// Next tick in two seconds.
							mHandler.sendEmptyMessageDelayed(TIME_SHOW, 1000 * 2);
						} else {
							// Once past the end, today's page moves the live row forward, and
							// ticking stops until getView restarts it for the new live row.
							if (systime > currentItem.getEnd_time() && pager.getCurrentItem() == 7) {
								updateToday();
							}
							mHandler.removeMessages(TIME_SHOW);
						}
						break;
					case TIME_HIDE:
						// TIME_HIDE only drops pending ticks and then falls through to default.
						mHandler.removeMessages(TIME_SHOW);
					default:
						break;
					}
					super.handleMessage(msg);
				}

				;
			};
			}
			return convertView;
		}

	}

}
