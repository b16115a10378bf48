/*
 * Shows one channel's program schedule in a translucent full-screen dialog, and lets the user book
 * an event or cancel a booking from the list. The channel id comes from the arguments that
 * createFragment stores. Every onResume calls getData, which fetches the channel's events, drops
 * those with status "-1" or starting after the end bound, and hands the rest to ProgramAdapter.
 * Each row's colour and text suffix follow its status and is_order value, and its click handler
 * sends the order requests. After each successful booking change, getOrderList reads the upcoming
 * orders again and sets an application alarm for the first one that is far enough ahead.
 */
package com.melsadex.join.homed.mobile.ningxia.videoviewfragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.net.cache.JSONApiHelper.CallbackType;
import cn.melsadex.android.net.cache.JSONApiHelper.StringResponseListener;
import cn.melsadex.android.net.http.RequestParams;
import cn.melsadex.android.widget.ArrayAdapter;

import com.google.gson.Gson;
import com.melsadex.join.homed.utils.GsonUtils;
import com.google.gson.GsonBuilder;
import com.melsadex.join.homed.Config;
import com.melsadex.join.homed.entity.EventListObject;
import com.melsadex.join.homed.entity.EventListObject.EventListItem;
import com.melsadex.join.homed.entity.OrderListObject;
import com.melsadex.join.homed.entity.OrderListObject.OrderInfo;
import com.melsadex.join.homed.helper.TimeHelper;
import com.melsadex.join.homed.mobile.ningxia.R;
import com.melsadex.join.homed.mobile.ningxia.VideoView_Movie;
import com.melsadex.join.mobile.application.MobileApplication;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ProgramSwitchFragment extends DialogFragment {
	
	public static String TAG = "ProgramSwitchFragment";
	private ListView mListView;
	private View space;
	/**
	 * Channel whose schedule is listed, read from the "id" argument in onCreateView. It serves as
	 * the chnlid filter and as the channel in order requests for this fragment's events; when it
	 * is null, getData does nothing.
	 */
	private String channel_id;
	/**
	 * One conflict dialog is shared by all rows; while it is showing, a further conflicting tap
	 * returns without opening a second one.
	 */
	private Dialog dialog=null;

	/**
	 * A tap on the area around the list closes the whole dialog fragment.
	 */
	View.OnClickListener spaceListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			dismiss();
		}
	};
	
	/**
	 * Stores the id and name in the arguments Bundle, so they are available again when the
	 * fragment is re-created.
	 */
	public static ProgramSwitchFragment createFragment(String id,String name) {
		ProgramSwitchFragment f = new ProgramSwitchFragment();
		Bundle bd = new Bundle();
		bd.putString("id", id);
		bd.putString("name", name);
		f.setArguments(bd);
		
		return f;
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
 		// setStyle runs before super.onCreate so that the no-title, translucent full-screen theme
 		// is already set when the dialog is built.
 		super.setStyle(STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// getString with a null default leaves channel_id null when the argument is absent, and
		// getData treats that as nothing to load.
		channel_id=getArguments().getString("id", null);
		View v = inflater.inflate(R.layout.frag_channel_switch, container, false);
		initUI(v);
		return v;
	}
	
	private void initUI(View v) {
		space = v.findViewById(R.id.channelswitch_space);
		space.setOnClickListener(spaceListener);
		mListView = (ListView) v.findViewById(R.id.channelswitch_listview);
	}
	
	/**
	 * Reads the upcoming orders from the current time and sets at most one application alarm: the
	 * first returned order whose start lies more than Config.preOrderTime ahead.
	 */
	private void getOrderList(){
		
		String url;
		long now_time = TimeHelper.getUTCtime();
		
		// Asks for page 1 with at most 2 orders starting from the current UTC time, so at most two
		// candidates are examined.
		url = Config.SERVER_SLAVE + "media/event/get_order_list?accesstoken=" + Config.access_token+"&pageidx=1&pagenum=2&starttime="+now_time;
		
		JSONApiHelper.callJSONAPI(MobileApplication.sApp,
	            CallbackType.ForceUpdate, 
	            url, 
	            null, new StringResponseListener() {
					
					@Override
					public void onResponse(String response) {
						if (response != null) {
							OrderListObject program = GsonUtils.fromJson(response, OrderListObject.class);
							if (program == null) {
								return;
							}
							
							if(program.getOrderInfoList()!=null&&program.getOrderInfoList().size()>0){
								for (OrderInfo item:program.getOrderInfoList()) {
									// Orders that start within preOrderTime are skipped. For
									// example, with a gap of 100 and a preOrderTime of 300 the
									// next order is tried; the break stops after the first alarm
									// is set.
									if(item.getStart_time()-TimeHelper.getUTCtime()>Config.preOrderTime){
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
	 * Loads the channel's events between two UTC bounds and shows them; it runs on every resume,
	 * so statuses and booking marks are refreshed each time.
	 */
	private void getData() {
		
		if (channel_id == null) {
			return;
		}
		
		// Both bounds come from TimeHelper with offsets 0 and 1. endtime is final because the
		// response callback also uses it to filter events.
		Long starttime = TimeHelper.getUTCMillisecond(0);
		final Long endtime = TimeHelper.getUTCMillisecond(1);
		
		String url = Config.SERVER_SLAVE + "media/event/get_list";
		
		RequestParams params = new RequestParams();
		params.put("accesstoken", Config.access_token);
		params.put("pageidx", "1");
		// A single page holds up to 100 events, and no further pages are requested.
		params.put("pagenum", "100");
		params.put("chnlid", channel_id);
		params.put("repeat", "1");
		params.put("starttime", starttime+"");
		params.put("endtime", endtime+"");
		
		JSONApiHelper.callJSONAPI(MobileApplication.sApp,
                CallbackType.ForceUpdate, 
                url, 
                params, new StringResponseListener() {
					
					@Override
					public void onResponse(String response) {
						if (response != null) {
							Gson gson = new GsonBuilder().create();
							EventListObject program = gson.fromJson(response, EventListObject.class);
							
							if(program.getEvent_list()!=null&&program.getEvent_list().size()>=0){
								List<EventListItem> list = program.getEvent_list();
								// Matching events are collected first and removed after the loop,
								// because removing from list while a for-each loop walks it would
								// throw ConcurrentModificationException.
								List<EventListItem> list1 = new ArrayList<EventListObject.EventListItem>();
								// drop events that have already played or start after the end time
								for(EventListItem programEventItem:list){
									if(programEventItem.getStatus().equals("-1")||programEventItem.getStart_time()>endtime){
										list1.add(programEventItem);
									}
								}
								list.removeAll(list1);
								
								showData(list);
							}
						}
				}
		});

	}
	/**
	 * A fresh adapter is built on every load, so the rows show only the latest response and never
	 * merge with the old list.
	 */
	private void showData(List<EventListObject.EventListItem> list) {
		mListView.setAdapter(new ProgramAdapter(getActivity(),
				list));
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
		// getData runs before super.onResume on every resume, for example after returning from
		// another screen, so the list is rebuilt each time.
		getData();
		super.onResume();
	}
	
	/**
	 * Renders one event per row and carries each row's order actions; all rows share the
	 * fragment's channel_id and dialog.
	 */
	class ProgramAdapter extends ArrayAdapter<EventListObject.EventListItem> {
		
		public ProgramAdapter(Context context,
                List<EventListItem> objects) {
	        super(context, 0, objects);
	    }
		
		
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled: a view is inflated only when none is passed in, and its TextViews
			// are cached in a MyView tag.
			View view = convertView;
			MyView holder = null;
			
			if (view == null) {
				view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_channel_switch,
                        parent, false);
				holder = new MyView();
				holder.name = (TextView) view.findViewById(R.id.channelswitch_name);
				holder.playing = (TextView) view.findViewById(R.id.playicon);
				view.setTag(holder);
			} else {
				holder = (MyView) view.getTag();
			}
			
			final EventListItem data = getItem(position);
			
			holder.name.setText(data.getEvent_name());
			String start_timw=TimeHelper.getTimeString_e(data.getStart_time());
			String end_timw=TimeHelper.getTimeString_e(data.getEnd_time());
			// The base text is reset to "start-end" on every call, so a suffix added for an
			// earlier item on a recycled row never carries over; shengyu keeps this base for the
			// suffixes below.
			holder.playing.setText(start_timw+"-"+end_timw);
			String shengyu=holder.playing.getText().toString();


			// Status "0" shows green with a now-playing suffix. Status "1" shows white when not
			// booked (is_order below 0), or red with a booked suffix. Status "-1" shows gray with
			// a played suffix. Any other status keeps whatever colours the recycled view last had.
			if (data.getStatus().equals("0")) {
				holder.name.setTextColor(getResources().getColor(
						R.color.lightgreen));
				holder.playing.setTextColor(getResources().getColor(
						R.color.lightgreen));
				holder.playing.setText(shengyu + "\t\t正在播放");
			} else if (data.getStatus().equals("1")) {
				if(data.getIs_order()<0) {
					holder.name.setTextColor(getResources().getColor(R.color.white));
					holder.playing.setTextColor(getResources().getColor(R.color.white));
				}else{
					holder.name.setTextColor(getResources().getColor(R.color.red));
					holder.playing.setTextColor(getResources().getColor(R.color.red));
					holder.playing.setText(shengyu+"\t\t已预约");
				}
			} else if (data.getStatus().equals("-1")) {
				holder.name.setTextColor(getResources().getColor(R.color.gray));
				holder.playing.setTextColor(getResources().getColor(R.color.gray));
				holder.playing.setText(shengyu + "\t\t已播放");
			}



			// The click acts on status: "-1" opens playback and finishes the host activity, "1"
			// either cancels an existing booking or starts a new one, and any other status does
			// nothing.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(data.getStatus().equals("-1")){
						Intent intent=new Intent(getActivity(),VideoView_Movie.class);
						intent.putExtra("vodid",data.getEvent_id());
						intent.putExtra("series_id",data.getSeries_id());
						intent.putExtra("type",3);
						startActivity(intent);
						getActivity().finish();
					}else if(data.getStatus().equals("1")){
						if(data.getIs_order()>=0){
							// Cancels this row's booking using the fragment's channel, the event
							// id and the event's start time as ordertime.
							String url;
							url = Config.SERVER_SLAVE + "media/event/cancel_order?accesstoken=" + Config.access_token+
									"&chnlid="+channel_id+"&eventid="+data.getEvent_id()+"&ordertime="+data.getStart_time();

							JSONApiHelper.callJSONAPI(MobileApplication.sApp,
									CallbackType.NoCache,
									url,
									null, new StringResponseListener() {

										@Override
										public void onResponse(String response) {
											if (response != null) {
												try {
													final JSONObject json;
													json = new JSONObject(response);
													int ret = json.getInt("ret");
													// On ret 0 the row is marked unbooked (is_order -1)
													// and redraws white; getOrderList then checks the
													// alarm again now that this order is gone.
													if (ret==0) {
														data.setIs_order(-1);
														notifyDataSetChanged();
														getOrderList();
													}else{
														Toast.makeText(getActivity(), "操作失败", Toast.LENGTH_SHORT).show();
													}

												} catch (JSONException e) {
													Toast.makeText(getActivity(), "操作失败", Toast.LENGTH_SHORT).show();
												}
											}else{
												Toast.makeText(getActivity(), "操作失败", Toast.LENGTH_SHORT).show();
											}
										}
									});
						}else{
							// Booking is refused when the start is preOrderTime or less away, the
							// same threshold getOrderList uses for alarms.
							if(data.getStart_time()-TimeHelper.getUTCtime()<=Config.preOrderTime){
								Toast.makeText(getActivity(), "节目即将播放，不能预定", Toast.LENGTH_SHORT).show();
								return;
							}

							// The start time is truncated to a multiple of 60, so 1000 becomes
							// 960; existing orders are compared at this granularity.
							final long set_order_time=(data.getStart_time()/60)*60;
							// Fetches up to 10 orders starting from that rounded time, to see
							// whether one already occupies the same slot.
							String url = Config.SERVER_SLAVE + "media/event/get_order_list?accesstoken=" + Config.access_token+
									"&pageidx=1&pagenum=10&starttime="
									+set_order_time;

							JSONApiHelper.callJSONAPI(MobileApplication.sApp,
									CallbackType.NoCache,
									url,
									null, new StringResponseListener() {
										@Override
										public void onResponse(String response) {
											// A null response is reported as a network failure,
											// while an order list that cannot be parsed (null
											// program) ends silently.
											if (response == null) {
												Toast.makeText(MobileApplication.sApp, "操作失败,请检查网络", Toast.LENGTH_SHORT).show();
												return;
											}
											final OrderListObject program = GsonUtils.fromJson(response, OrderListObject.class);
											if (program == null) {
												return;
											}

											// Only the first returned order is compared. A match
											// at the same rounded time is a conflict; a different
											// time, or no orders at all, leads to booking the
											// event directly.
											if(program.getOrderInfoList()!=null&&program.getOrderInfoList().size()>0){
												long order_time=(program.getOrderInfoList().get(0).getStart_time()/60)*60;
												if(order_time==set_order_time){

													final OrderInfo tempItem=program.getOrderInfoList().get(0);

													// The slot is already booked for this same event, so
													// there is nothing to do.
													if(tempItem.getEvent_id().equals(data.getEvent_id())){
														return;
													}

													// The shared dialog field is checked here, so
													// repeated taps cannot stack conflict dialogs.
													if(dialog!=null&&dialog.isShowing()){
														return;
													}

													LayoutInflater inflater= LayoutInflater.from(MobileApplication.sApp);
													View dialog_view= inflater.inflate(R.layout.dialog_order,null);
													AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
													builder.setView(dialog_view);
													// The dialog cannot be cancelled, so only its two
													// buttons close it.
													builder.setCancelable(false);
													dialog= builder.create();
													dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
													dialog.show();

													// Asks whether to replace the conflicting booking,
													// shown with its event and channel names, with this
													// event.
													String content="是否用 "+data.getEvent_name()+" 替换掉   "+tempItem.getEvent_name()+"("+tempItem.getChnl_name()+") ?";
													((TextView)dialog_view.findViewById(R.id.dialog_time)).setText(TimeHelper.getTimeString_e(data.getStart_time()));
													((TextView)dialog_view.findViewById(R.id.dialog_channel)).setText("预约节目冲突");
													((TextView)dialog_view.findViewById(R.id.dialog_content)).setText(content);
													((TextView)dialog_view.findViewById(R.id.dialog_yes)).setText("替换");
													((TextView)dialog_view.findViewById(R.id.dialog_no)).setText("取消");
													((TextView)dialog_view.findViewById(R.id.dialog_yes)).setOnClickListener(new View.OnClickListener() {
														@Override
														public void onClick(View view) {
															// Replacement is two chained requests. First the
															// conflicting order is cancelled using its own
															// channel, event and start time; only if that
															// returns ret 0 is this event booked. A failure at
															// the second step leaves the old order cancelled and
															// the new one not booked.
															String url = Config.SERVER_SLAVE + "media/event/cancel_order?accesstoken=" + Config.access_token+
																	"&chnlid="+tempItem.getChnl_id()+
																	"&eventid="+tempItem.getEvent_id()+
																	"&ordertime="+tempItem.getStart_time();

															JSONApiHelper.callJSONAPI(MobileApplication.sApp, CallbackType.NoCache, url, null, new StringResponseListener() {
																@Override
																public void onResponse(String response) {
																	if (response == null) {
																		Toast.makeText(MobileApplication.sApp, "替换失败,请检查网络", Toast.LENGTH_SHORT).show();
																		return;
																	}
																	try {
																		final JSONObject json;
																		json = new JSONObject(response);
																		int ret = json.getInt("ret");
																		if (ret==0) {
																			String url = Config.SERVER_SLAVE + "media/event/set_order?accesstoken=" + Config.access_token+"&chnlid="+channel_id+"&eventid="+data.getEvent_id()+"&ordertime="+data.getStart_time();

																			JSONApiHelper.callJSONAPI(MobileApplication.sApp, CallbackType.NoCache, url, null, new StringResponseListener() {
																				@Override
																				public void onResponse(String response) {
																					if (response == null) {
																						Toast.makeText(MobileApplication.sApp, "替换失败,请检查网络", Toast.LENGTH_SHORT).show();
																						return;
																					}
																					try {
																						final JSONObject json1;
																						json1 = new JSONObject(response);
																						int ret1 = json1.getInt("ret");
																						// On success the row turns red with the booked
																						// suffix, and the alarm is worked out again.
																						if (ret1==0) {
																							Toast.makeText(MobileApplication.sApp, "替换成功", Toast.LENGTH_SHORT).show();
																							data.setIs_order(1);
																							notifyDataSetChanged();
																							//更新预约信息
																							getOrderList();
																						}else{
																							Toast.makeText(MobileApplication.sApp, "替换失败", Toast.LENGTH_SHORT).show();
																						}
																					} catch (JSONException e) {
																						Toast.makeText(MobileApplication.sApp, "替换失败", Toast.LENGTH_SHORT).show();
																					}
																				}
																			});
																		}else{
																			Toast.makeText(MobileApplication.sApp, "替换失败", Toast.LENGTH_SHORT).show();
																		}
																	} catch (JSONException e) {
																		Toast.makeText(MobileApplication.sApp, "替换失败66666", Toast.LENGTH_SHORT).show();
																		return;
																	}
																}
															});
															// The dialog closes right after the cancel request
															// is sent, without waiting for either response.
															dialog.dismiss();
														}
													});
													((TextView)dialog_view.findViewById(R.id.dialog_no)).setOnClickListener(new View.OnClickListener() {
														@Override
														public void onClick(View view) {
															dialog.dismiss();
														}
													});
												}else{

													// No conflict in this slot, so the event is booked
													// directly. ret 0 marks the row booked and refreshes
													// the alarm; any other ret or unparseable JSON shows
													// a failure toast.
													String url = Config.SERVER_SLAVE + "media/event/set_order?accesstoken=" + Config.access_token+
															"&chnlid="+channel_id+
															"&eventid="+data.getEvent_id()
															+"&ordertime="+data.getStart_time();

													JSONApiHelper.callJSONAPI(MobileApplication.sApp, CallbackType.NoCache, url, null, new StringResponseListener() {
														@Override
														public void onResponse(String response) {
															if (response == null) {
																Toast.makeText(MobileApplication.sApp, "操作失败,请检查网络", Toast.LENGTH_SHORT).show();
																return;
															}
															try {
																final JSONObject json;
																json = new JSONObject(response);
																int ret = json.getInt("ret");
																if (ret==0) {
																	data.setIs_order(1);
																	notifyDataSetChanged();
																	//更新预约信息
																	getOrderList();
																}else{
																	Toast.makeText(MobileApplication.sApp, "操作失败", Toast.LENGTH_SHORT).show();
																}
															} catch (JSONException e) {
																Toast.makeText(MobileApplication.sApp, "操作失败", Toast.LENGTH_SHORT).show();
															}
														}
													});
												}
											}else{
												// No existing orders from this time onward, so the
												// event is booked directly with the same result
												// handling.
												String url = Config.SERVER_SLAVE + "media/event/set_order?accesstoken=" + Config.access_token+
														"&chnlid="+channel_id+
														"&eventid="+data.getEvent_id()
														+"&ordertime="+data.getStart_time();

												JSONApiHelper.callJSONAPI(MobileApplication.sApp, CallbackType.NoCache, url, null, new StringResponseListener() {
													@Override
													public void onResponse(String response) {
														if (response == null) {
															Toast.makeText(MobileApplication.sApp, "操作失败,请检查网络", Toast.LENGTH_SHORT).show();
															return;
														}
														try {
															final JSONObject json;
															json = new JSONObject(response);
															int ret = json.getInt("ret");
															if (ret==0) {
																data.setIs_order(1);
																notifyDataSetChanged();
																//更新预约信息
																getOrderList();
															}else{
																Toast.makeText(MobileApplication.sApp, "操作失败", Toast.LENGTH_SHORT).show();
															}
														} catch (JSONException e) {
															Toast.makeText(MobileApplication.sApp, "操作失败", Toast.LENGTH_SHORT).show();
														}
													}
												});
											}
										}
									});

						}
					}
				}
			});


			return view;
		}
		
		
		/**
		 * View holder kept in each row's tag, so getView skips findViewById on recycled rows.
		 */
		class MyView {
			TextView name;
			TextView playing;
		}
	}

	
}
