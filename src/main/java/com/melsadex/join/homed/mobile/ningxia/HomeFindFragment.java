/*
 * Builds the "发现" (discover) page as a ListView driven by the static items table. MyAdapter turns
 * each table entry into a row and wires the row's click to an action chosen by its position. The
 * rows cover pull-screen, QR scanning, remote control, DLNA and rankings, and some of them first
 * ask the user to log in. onResume redraws the list so that each entry's showDot flag is shown
 * afresh. A separate group of helpers reads the DownloadTaskManager singleton's task list and
 * builds a one-line summary of the newest in-progress or finished download.
 */
package com.melsadex.join.homed.mobile.ningxia;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.melsadex.join.homed.Config;
import com.melsadex.join.homed.action.UserActionCollecter;
import com.melsadex.join.homed.entity.EventDetail;
import com.melsadex.join.homed.entity.VideoDetail;
import com.melsadex.join.homed.mobile.ningxia.account.RemoteControlActivity;
import com.melsadex.join.homed.mobile.ningxia.font.Icon;
import com.melsadex.join.homed.mobile.ningxia.message.SendMessage;
import com.melsadex.join.homed.mobile.ningxia.pay.PayActivity;
import com.melsadex.join.homed.offline.DownloadTaskManager;
import com.melsadex.join.homed.mobile.ningxia.DownloadTask;
import com.melsadex.join.homed.qrcode.zbar.QRZbarActivity;

import java.util.List;

public class HomeFindFragment extends BaseFragment {
	ListView mListView;
	MyAdapter mAdapter;
	SharedPreferences preferences;

	/**
	 * Static, so the entries and their showDot flags are shared by every instance of this
	 * fragment. Position in this array is also the key the click handler switches on. The entry
	 * with type 1 (index 4) gets the list_item_find1 layout and no content, and its null color is
	 * never parsed.
	 */
	private static ItemInfo[] items = {
		new ItemInfo("亲", "拉屏", "", 3, "#66d020"),
		new ItemInfo("丽", "扫一扫", "", 3, "#6467f0"),
		new ItemInfo("乢", "遥控器", "", 3, "#2da2ff"),
		new ItemInfo("伯", "DLNA", "", 3, "#2da2ff"),
		new ItemInfo("", "", "", 1, null),
		new ItemInfo("丿", "排行榜", "", 3, "#f86161"),
	};
	
	/**
	 * Inflates the page and attaches a new MyAdapter, which onResume relies on already being set.
	 * The back button is styled with the icon typeface but kept INVISIBLE, so its back-press
	 * listener cannot be tapped while it stays hidden.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		preferences = getActivity().getSharedPreferences("homed", Context.MODE_PRIVATE);
		View root =		inflater.inflate(R.layout.fragment_home_find, container, false);
		TextView back = (TextView) root.findViewById(R.id.title_back);
        Icon.applyTypeface(back);
		back.setVisibility(View.INVISIBLE);
        TextView title = (TextView) root.findViewById(R.id.title_text);
        title.setText("发现");
		mListView = (ListView) root.findViewById(R.id.listview);
        mListView.setAdapter(mAdapter = new MyAdapter());


		
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().onBackPressed();
			}
		});		

		return root;
	}
	
	/**
	 * Redraws the rows before the base resume so that any showDot change made while the fragment
	 * was away is reflected.
	 */
	@Override
	public void onResume() {
		mAdapter.notifyDataSetChanged();
		super.onResume();
	}

    /**
     * Walks the whole task list and keeps overwriting lastTask, so the result is the last task in
     * list order whose status is not 2, not the first one found. It returns null when the list is
     * null, empty, or holds only status-2 tasks.
     */
    private DownloadTask getLastDownloading(){
        DownloadTask lastTask = null;
        if((DownloadTaskManager.getInstance().getAllTasks() == null)	||	(DownloadTaskManager.getInstance().getAllTasks().size()	== 0))
            return null;
        for(DownloadTask task : DownloadTaskManager.getInstance().getAllTasks()){
            if(task.status != 2)
                lastTask = task;
        }
        return lastTask;
    }

    /**
     * Mirror of getLastDownloading: returns the last task in list order whose status equals 2, or
     * null if there is none.
     */
    private DownloadTask getLastDownloaded(){
        DownloadTask lastTask = null;
        if((DownloadTaskManager.getInstance().getAllTasks() == null)	||	(DownloadTaskManager.getInstance().getAllTasks().size()	== 0))
            return null;
        for(DownloadTask task : DownloadTaskManager.getInstance().getAllTasks()){
            if(task.status == 2)
                lastTask = task;
        }
        return lastTask;
    }

    /**
     * When the manager has no tasks, the default "no download record" text is returned untouched.
     */
    private String getCurrentDownloadText() {
        String text = "暂无下载记录";
        if((DownloadTaskManager.getInstance().getAllTasks() == null)	||	(DownloadTaskManager.getInstance().getAllTasks().size()	== 0))
            return text;
        // An in-progress task takes priority, and a finished task is looked at only when nothing
        // qualifies as in progress. For example, tasks with statuses [2, 0, 2] give the middle
        // task and the "正在下载：" prefix.
        DownloadTask lastDownloadingItem = getLastDownloading();
        if(lastDownloadingItem != null){
            // The type selects how contentJson is parsed: type 2 as a VideoDetail (name only) and
            // type 4 as an EventDetail (name plus episode index). Any other type leaves the
            // default text in place even though a task exists.
            if(lastDownloadingItem.type == 2){
                Gson gson = new Gson();
                VideoDetail mVideo = gson.fromJson(lastDownloadingItem.contentJson,VideoDetail.class);
                text = "正在下载：" + mVideo.getVideo_name();
            }else if(lastDownloadingItem.type == 4){
                Gson gson = new Gson();
                EventDetail mEvent = gson.fromJson(lastDownloadingItem.contentJson,EventDetail.class);
                text = "正在下载：" + mEvent.getEvent_name() + " " + mEvent.getShowEvent_idx();
            }
        }else{
            DownloadTask lastDownloadedItem = getLastDownloaded();
            if(lastDownloadedItem != null){
                if(lastDownloadedItem.type == 2){
                    Gson gson = new Gson();
                    VideoDetail mVideo = gson.fromJson(lastDownloadedItem.contentJson,VideoDetail.class);
                    text = "已下载：" + mVideo.getVideo_name();
                }else if(lastDownloadedItem.type == 4){
                    Gson gson = new Gson();
                    EventDetail mEvent = gson.fromJson(lastDownloadedItem.contentJson,EventDetail.class);
                    text = "已下载：" + mEvent.getEvent_name() + " " + mEvent.getShowEvent_idx();
                }
            }
        }
        return text;
    }
    /**
     * Immutable row data. Only showDot can change after construction, and it decides whether the
     * red-dot marker is shown.
     */
    private static class ItemInfo {
		private final String icon, title, desc, color;
		private final int type;
		private boolean showDot = false;

		public ItemInfo(String icon, String title, String desc, int type, String color) {
			super();
			this.icon = icon;
			this.title = title;
			this.desc = desc;
			this.type = type;
			this.color = color;
		}
		
		public void setShowDot(boolean showDot) {
			this.showDot = showDot;
		}
		
		public boolean getShowDot(){
			return this.showDot;
		}
	}

	/**
	 * Builds a fresh view for every call and ignores convertView, so each row is re-inflated when
	 * it scrolls into view.
	 */
	private class MyAdapter extends BaseAdapter {

		/**
		 * Returns the entry's layout kind: 1 means a plain spacer row, and anything else means a
		 * full icon row.
		 */
		public int getType(int position) {
			return items[position].type;
		}

		@Override
		public int getCount() {
			return items.length;
		}

		@Override
		public Object getItem(int position) {
			return items[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			switch (getType(position)) {
			case 1:
				view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_find1, parent, false);
				break;
			default:
				view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_find3, parent, false);
				TextView icon = (TextView) view.findViewById(R.id.icon);
				icon.setText(items[position].icon);
				// Color.parseColor throws on a null or malformed string, so every entry of a non-1
				// type needs a valid color.
				icon.setTextColor(Color.parseColor(items[position].color));
				Icon.applyTypeface(icon);
				
				TextView more = (TextView) view.findViewById(R.id.more);
				Icon.applyTypeface(more);
				
				TextView dot = (TextView) view.findViewById(R.id.dot);
                // Reads the shared flag on each bind, so toggling setShowDot takes effect at the
                // next redraw, for example in onResume.
                if(items[position].getShowDot()){
					dot.setVisibility(View.VISIBLE);
				}else{
					dot.setVisibility(View.GONE);
				}
				((TextView) view.findViewById(R.id.name)).setText(items[position].title);
				((TextView) view.findViewById(R.id.desc)).setText(items[position].desc);
				
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Dispatches on the row position, not on the entry's type, so reordering
						// the items array changes which action each row triggers. The cases for 6
						// and 8 have no matching index in the current six-entry table.
						switch (position) {
							case 0:
								// Pull-screen and remote control both require a logged-in user,
								// meaning islogin is greater than 0; otherwise the base class's
								// login dialog is shown instead.
								if(Config.islogin<=0){
									showLoginDialog();
								}else{
									SendMessage.getInstance(getActivity()).sendPullMessage(10101L);
								}
								break;
								
							case 1:
								Intent code = new Intent(getActivity(),QRZbarActivity.class);
								startActivity(code);
								break;	
								
							case 2:
								if (Config.islogin<=0) {
									showLoginDialog();
								}else{
									Intent contIntent = new Intent(getActivity(),RemoteControlActivity.class);
									startActivity(contIntent);
								}
								break;
								
							case 3:
								Intent dlan = new Intent(getActivity(),cn.melsadex.dlna.MainActivity.class);
								startActivity(dlan);
								break;
								
							case 5:
								{
									Intent i = new Intent( getActivity(), RankListActivity.class );
									startActivity( i );
								}
								break;
							case 6: {
								UserActionCollecter.getInstance(getActivity()).clear();
								
								Intent test = new Intent(getActivity(),PayActivity.class);
								startActivity(test);
								break;
							}
							case 8: {
								List<String> tempList = UserActionCollecter.getInstance(getActivity()).getActions(10);
								if(tempList!=null&&tempList.size()!=0){
									System.out.println("tempList.size:"+tempList.size());
									for(String string:tempList){
										System.out.println("tempList:"+string);
									}
								}else{
									System.out.println("tempList is null");
								}
								break;
							}

							default:
								break;
						}

					}
				});

				break;
			}
			return view;
		}
	}
}
