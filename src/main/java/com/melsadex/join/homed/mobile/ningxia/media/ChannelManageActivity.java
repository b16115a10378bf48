/*
 * Lists a user's channels in two drag-sort lists, visible ones on top and hidden ones below, and
 * opens a per-channel settings screen on tap. Each resume reloads the whole channel list from the
 * server in one request, splits it on the hide flag into mChannelList and mHideChannels, and
 * rebinds both lists, sizing each to show all its rows without scrolling. In member mode the
 * intent's userid is sent with the request and dragging is off; otherwise drag and drop are
 * enabled but a move only shows a tip. Tapping a header toggles its list, and the title's right
 * button leaves the screen.
 */
package com.melsadex.join.homed.mobile.ningxia.media;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.net.cache.JSONApiHelper.CallbackType;
import cn.melsadex.android.net.cache.JSONApiHelper.StringResponseListener;
import cn.melsadex.android.net.http.RequestParams;
import cn.melsadex.android.util.LogUtils;
import cn.melsadex.android.widget.ArrayAdapter;

import com.melsadex.join.homed.utils.GsonUtils;
import com.melsadex.join.homed.Config;
import com.melsadex.join.homed.entity.ChannelListObject;
import com.melsadex.join.homed.mobile.ningxia.BaseActivity;
import com.melsadex.join.homed.mobile.ningxia.R;
import com.melsadex.join.homed.mobile.ningxia.account.ChangeInfoActivity;
import com.melsadex.join.homed.mobile.ningxia.font.Icon;
import com.melsadex.join.homed.mobile.ningxia.widget.MessageDialog;
import com.melsadex.join.mobile.application.MobileApplication;
import com.mobeta.android.dslv.DragSortListView;
import com.mobeta.android.dslv.DragSortListView.DragListener;
import com.mobeta.android.dslv.DragSortListView.DropListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ChannelManageActivity extends BaseActivity {
    public static String Tag = ChannelManageActivity.class.getSimpleName();
	DragSortListView mListView1;
	DragSortListView mListView2;
	/**
	 * Read from the launching intent; true scopes the screen to the channels of the user given by
	 * userid and turns off dragging and drag handles.
	 */
	private Boolean member = false;
	/**
	 * Replaced in onCreate by the intent extra, which getStringExtra returns as null when the
	 * extra is missing.
	 */
	private String userid = "";
	/**
	 * Visible channels backing list 1; replaced wholesale on each response and then stripped of
	 * hidden items.
	 */
	private List<ChannelListObject.ChannelListItem> mChannelList = new ArrayList<ChannelListObject.ChannelListItem>();
	/**
	 * Hidden channels backing list 2; cleared and refilled on each response from items whose
	 * is_hide is nonzero.
	 */
	private List<ChannelListObject.ChannelListItem> mHideChannels = new ArrayList<ChannelListObject.ChannelListItem>();
	private ImageView back;
	private TextView title;
	private TextView right;
	private TextView show_number;
	private TextView hide_number;
	private TextView nohideView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_channelmanage);

		member = getIntent().getBooleanExtra("member",false);
		userid = getIntent().getStringExtra("userid");
		
		initView();
	}
	private ChannelAdapter mAdapter1;
	private ChannelAdapter mAdapter2;

	public void initView() {
		back = (ImageView) findViewById(R.id.title_back);
		title = (TextView) findViewById(R.id.title_text);
		right = (TextView) findViewById(R.id.title_right);
		// The back arrow is hidden, so the right-hand text button, which calls onBackPressed, is
		// the way out.
		back.setVisibility(View.INVISIBLE);
		title.setText("频道管理");
		right.setVisibility(View.VISIBLE);
		right.setText("完成");
		show_number = (TextView) findViewById(R.id.show_number);
		hide_number = (TextView) findViewById(R.id.hide_number);
		show_number.setOnClickListener(listener);
		hide_number.setOnClickListener(listener);
		nohideView = (TextView) findViewById(R.id.nohide_view);
		nohideView.setVisibility(View.GONE);
		mListView1 = (DragSortListView) findViewById(R.id.draglistview1);
		mListView2 = (DragSortListView) findViewById(R.id.draglistview2);
		// Only non-member mode wires drag and drop, and both drop listeners answer a real move
		// with a tip instead of reordering anything.
		if(!member){
			mListView1.setDragEnabled(true);
			mListView2.setDragEnabled(true);
			mListView1.setDragListener(onDrag);
			mListView2.setDragListener(onDrag);
			mListView1.setDropListener(onDrop1);
			mListView2.setDropListener(onDrop2);
		}else{
			mListView1.setDragEnabled(false);
			mListView2.setDragEnabled(false);
		}
		right.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		// A position maps straight into mChannelList because list 1's adapter is built over that
		// same list.
		mListView1.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ChannelListObject.ChannelListItem currentItem = mChannelList.get(position);
				
				// Type 4 plus a bundle of the channel, member flag and userid is what
				// ChangeInfoActivity receives; ChannelSetFragment.createFragment takes the same
				// three values under the same keys.
				Intent i = new Intent(ChannelManageActivity.this,ChangeInfoActivity.class);
	        	i.putExtra("type", 4);
	        	Bundle b = new Bundle();
	        	b.putSerializable("data", currentItem);
	        	b.putBoolean("member", member);
	        	b.putString("userid", userid);
	        	i.putExtra("data", b);
				startActivity(i);
			}
		});
		
		mListView2.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ChannelListObject.ChannelListItem currentItem = mHideChannels.get(position);
				
				Intent i = new Intent(ChannelManageActivity.this,ChangeInfoActivity.class);
	        	i.putExtra("type", 4);
	        	Bundle b = new Bundle();
	        	b.putSerializable("data", currentItem);
	        	b.putBoolean("member", member);
	        	b.putString("userid", userid);
	        	i.putExtra("data", b);
				startActivity(i);
			}
		});
	}
	/**
	 * Reloading on every resume refreshes both lists after the user returns from the settings
	 * screen.
	 */
	@Override
	protected void onResume() {
		getData();
		super.onResume();
	}
	/**
	 * Requests page 1 with up to 500 channels under ForceUpdate; a null body, a null parse result
	 * or a null chnl_list leaves both lists as they were.
	 */
	public void getData(){
    	String url = Config.SERVER_SLAVE + "media/channel/get_list";
    	RequestParams params = new RequestParams();
    	params.put("accesstoken", Config.access_token);
    	params.put("pageidx", "1");
    	params.put("pagenum", "500");
    	params.put("postersize", "90x90");
    	params.put("pfflag", "0");
    	
    	// Only member mode adds userid, scoping the request to that user.
    	if(member)
    		params.put("userid", userid);
    	JSONApiHelper.callJSONAPI(MobileApplication.sApp, CallbackType.ForceUpdate, url, params,new StringResponseListener(){
			@Override
			public void onResponse(String content) {
    			if (content != null) {
    				ChannelListObject response = GsonUtils.fromJson(content, ChannelListObject.class);
    				if(response != null && response.getChnl_list() != null){
    				mChannelList =response.getChnl_list();
    				
                    // Any nonzero is_hide counts as hidden (for example 1, 2 or 3); removeAll then
                    // drops the collected items from the visible list, so a hidden channel shows
                    // only in list 2.
                    mHideChannels.clear();
                    for(ChannelListObject.ChannelListItem item: mChannelList){
                    	if(item.getIs_hide() != 0)
                    		mHideChannels.add(item);
                    }
                    mChannelList.removeAll(mHideChannels);
                    
                    // If no visible channels remain, list 1 is cleared and its count reset to 0.
                    if ((mChannelList != null) && (mChannelList.size() > 0)) {
                    	if (mAdapter1 == null)
                    		mListView1.setAdapter(new ChannelAdapter(ChannelManageActivity.this, mChannelList,0));
                    	else
                    		mAdapter1.setData(mChannelList, 0);
                    	// The header count is the visible list size; for example 12 returned
                    	// channels with 3 hidden give a count of 9.
                    	show_number.setText("频道列表("+mChannelList.size()+")");
                    	// Height is recomputed after every rebind because the list is sized to its
                    	// contents instead of scrolling.
                    	setListViewHeightBasedOnChildren(mListView1);
                    } else {
                    	mListView1.setAdapter(new ChannelAdapter(ChannelManageActivity.this, mChannelList,0));
                    	show_number.setText("频道列表(0)");
                    	setListViewHeightBasedOnChildren(mListView1);
                    }
                    	
                    // With no hidden channels list 2 is set to GONE and its count shows 0; a
                    // header tap can still make it visible again.
                    if ((mHideChannels != null) && (mHideChannels.size() > 0)) {
                    	if (mAdapter2 == null)
                    		mListView2.setAdapter(new ChannelAdapter(ChannelManageActivity.this, mHideChannels,1));
                    	else
                    		mAdapter2.setData(mHideChannels, 1);
                    	hide_number.setText("隐藏频道("+mHideChannels.size()+")");
                    	mListView2.setVisibility(View.VISIBLE);
                    	setListViewHeightBasedOnChildren(mListView2);
                    } else {
                    	hide_number.setText("隐藏频道(0)");
                    	mListView2.setVisibility(View.GONE);
                    }
    				}
    			}
			}
    		});
	}
	/**
	 * Sends a prebuilt operation URL without caching and reloads the lists when ret_msg is
	 * success; a null body, a missing ret_msg or any other value shows the failure tip.
	 */
	public void channelOperation(String url){
		JSONApiHelper.callJSONAPI(MobileApplication.sApp, CallbackType.NoCache, url, null,new StringResponseListener(){
			@Override
			public void onResponse(String content) {
    			if (content != null) {
    				try {
						LogUtils.i("ChannelOperation: "+content);
						JSONObject object = new JSONObject(content);
						String ret_msg = object.getString("ret_msg");
						if(ret_msg.equals("success")){
							getData();
						} else{
							showTip("操作失败");
						}
					} catch (JSONException e) {
						e.printStackTrace();
						showTip("操作失败");
					}
    			}
    			else{
    				showTip("操作失败");
				}
			}
		});
	}
	/**
	 * Every failure and drag-rejection message on this screen goes through this dialog under the
	 * tag tipDialog.
	 */
	@Override
	public void showTip(String content) {
		MessageDialog message = MessageDialog.getInstance(105, content);
		message.show(getSupportFragmentManager(), "tipDialog");
	}
	/**
	 * Renders one channel row; type 0 is used for the visible list and type 1 for the hidden list.
	 */
	private class ChannelAdapter extends ArrayAdapter<ChannelListObject.ChannelListItem> {
		private int type = 0;//显示类型 0：显示；1：隐藏
		public ChannelAdapter(Context context, List<ChannelListObject.ChannelListItem> objects,int _type) {
			super(context, 0, objects);
			type = _type;
		}
		/**
		 * Changes only the display type and redraws; the rows still come from the list given to
		 * the constructor.
		 */
		public void setData(List<ChannelListObject.ChannelListItem> objects,int _type){
			type = _type;
			this.notifyDataSetChanged();
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MyView myView = null;
			// Row views are inflated once and their children cached in a MyView tag, so recycled
			// rows reuse the cache and every per-item setting below must be reassigned on each
			// call.
			if (null == convertView) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_channelmanage, parent, false);
				myView = new MyView();
				
				myView.channel_num = (TextView) convertView.findViewById(R.id.channel_num);
				myView.channel_name = (TextView) convertView.findViewById(R.id.channel_name);
				myView.channel_love = (TextView) convertView.findViewById(R.id.channel_favorite);
				myView.channel_lock = (TextView) convertView.findViewById(R.id.channel_lock);
				myView.channel_sort = (TextView) convertView.findViewById(R.id.drag_handle);
				
				Icon.applyTypeface(myView.channel_love);
				Icon.applyTypeface(myView.channel_lock);
				Icon.applyTypeface(myView.channel_sort);
				
				// The drag handle is hidden only when a row is created, which is enough because
				// member does not change after onCreate.
				if(member)
					myView.channel_sort.setVisibility(View.GONE);
				
				convertView.setTag(myView);
			} else {
				myView = (MyView) convertView.getTag();
			}
			ChannelListObject.ChannelListItem currentItem = getItem(position);
			// Channel numbers are zero-padded to three digits, so 7 shows as 007 while 1234 stays
			// 1234.
			String chnl_num =String.format("%03d",currentItem.getChnl_num());
			myView.channel_num.setText(chnl_num);
			myView.channel_name.setText(currentItem.getChnl_name());
			
			if(type == 0){
				myView.channel_num.setVisibility(View.VISIBLE);
				myView.channel_love.setVisibility(View.VISIBLE);
				myView.channel_lock.setVisibility(View.VISIBLE);
			}else{
				myView.channel_num.setVisibility(View.GONE);
				myView.channel_love.setVisibility(View.GONE);
				myView.channel_lock.setVisibility(View.GONE);
			}
			
			// These checks run after the type branch and override it, so the favorite and lock
			// icons follow the item flags in both lists and only the number stays hidden by type
			// 1.
			if(currentItem.getIs_favorite() == 0){
				myView.channel_love.setVisibility(View.GONE);
			}else{
				myView.channel_love.setVisibility(View.VISIBLE);
			}
			if(currentItem.getIs_lock() == 0){
				myView.channel_lock.setVisibility(View.GONE);
			}else{
				myView.channel_lock.setVisibility(View.VISIBLE);
			}
			return convertView;
		}

		class MyView {
			TextView channel_num;
			TextView channel_name;
			TextView channel_love;
			TextView channel_lock;
			TextView channel_sort;
		}
	}
	/**
	 * Header taps toggle the matching list between GONE and VISIBLE; a list that is INVISIBLE
	 * becomes GONE.
	 */
	OnClickListener listener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch(v.getId()){
				case R.id.show_number:
					if(mListView1.getVisibility()==View.GONE)
						mListView1.setVisibility(View.VISIBLE);
					else 
						mListView1.setVisibility(View.GONE);
					break;
				case R.id.hide_number:
					if(mListView2.getVisibility()==View.GONE)
						mListView2.setVisibility(View.VISIBLE);
					else 
						mListView2.setVisibility(View.GONE);
					break;
			}
		}
	};
	/**
	 * A drop at a different position only shows a tip, and the adapter data keeps its order.
	 */
	public DropListener onDrop1 = new DropListener() {
		@Override
		public void drop(int from, int to) {
			if (from != to) {
				showTip("暂不支持频道排序，试试频道置顶吧");
			}
		}
	};
	public DropListener onDrop2 = new DropListener() {
		@Override
		public void drop(int from, int to) {
			if (from != to) {
				showTip("暂不支持频道排序，试试频道置顶吧");
			}
		}
	};
	/**
	 * Registered alongside the drop listeners; it does nothing while an item moves.
	 */
	DragListener onDrag = new DragListener() {
		@Override
		public void drag(int from, int to) {
		}
	};
	/**
	 * Sizes a ListView to show every row by measuring each adapter view and adding the dividers
	 * between them, so three 60px rows with 2px dividers give 180 + 2*2 = 184. It returns early
	 * when the list or its adapter is null.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		if (listView == null) {
			return;
		}
		// pre-condition
		ListAdapter mListAdapter = listView.getAdapter();
		if (mListAdapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < mListAdapter.getCount(); i++) {
			View listItem = mListAdapter.getView(i, null, listView);
			// measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural height.
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}
		// Relies on the list already holding layout params from its parent layout, since the
		// height is written into them.
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight
				+ (listView.getDividerHeight() * (mListAdapter.getCount() - 1));
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
	}
}
