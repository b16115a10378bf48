/*
 * Shows a developer settings list that stays hidden until the password check passes. Each row then
 * edits one integer in the private "set" SharedPreferences through a bottom wheel dialog.
 * initItems builds the rows and SetAdapter renders them, with showInfo mapping each stored value
 * back to the row's label. clickitem routes a tapped row's id to a wheel dialog, the
 * domain-editing activity or the cache-clearing confirmation. Each write is committed and followed
 * by notifyDataSetChanged so the row relabels from the stored value. The user-action row also
 * starts or stops UserActionPoster when its value changes, and onResume refreshes the size shown
 * on the clear-cache row.
 */
package com.melsadex.join.homed.mobile.ningxia.account;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.melsadex.android.net.imgcache.SharedImageFetcher;

import com.melsadex.join.homed.action.UserActionPoster;
import com.melsadex.join.homed.mobile.ningxia.BaseFragment;
import com.melsadex.join.homed.mobile.ningxia.R;
import com.melsadex.join.homed.mobile.ningxia.SetFragment;
import com.melsadex.join.homed.mobile.ningxia.font.Icon;
import com.melsadex.join.homed.mobile.ningxia.utils.CacheManager;
import com.melsadex.join.homed.mobile.ningxia.widget.DialogClickListener;
import com.melsadex.join.homed.mobile.ningxia.widget.MessageDialog;
import com.melsadex.join.homed.widget.WheelView;
import com.melsadex.join.mobile.application.MobileApplication;

import java.util.Arrays;

public class DeveloperSetFragment extends BaseFragment {

	
	/**
	 * Rows rendered by SetAdapter and built in initItems; each row's getId() is one of the ID_
	 * constants below, which showInfo and clickitem switch on.
	 */
	SetFragment.SetItemInfo[] items;
	ListView mListView;
	
	private EditText edit_pwd;
	/**
	 * Holds the wheel indexes written by showDialog and the domain string read by showInfo.
	 */
	SharedPreferences preferences;
	/**
	 * Shared by every wheel dialog; each OK tap commits through it synchronously.
	 */
	private SharedPreferences.Editor editor;
	private SetAdapter mAdapter;
	/**
	 * Compared against the trimmed password input in the check button handler.
	 */
	public static final String PWD = "214365";
	/**
	 * Row ids are matched by value in switch statements, so each must stay distinct; ID_CLEARCACHE
	 * is also compared with the action passed to mlistener.
	 */
	public static final int ID_CHANNELICON = 100;
	public static final int ID_PLAYSTYLE = 101;
	public static final int ID_DNS = 102;
	public static final int ID_TYR_WATCH = 103;
	public static final int ID_VIDEO_AD = 106;
	public static final int ID_CLEARCACHE = 104;
	public static final int ID_SERVER_VERSION = 105;
	public static final int ID_USER_ACTION = 107;
	//设置列表中条目对应的参数名
	public static final String VIDEO_AD = "video_ad";
	/**
	 * These keys equal the string literals read in showInfo and clickitem, so renaming only one
	 * side would make reads and writes use different entries.
	 */
	public static final String VERSION_SEREVER = "server_version";
	public static final String USER_ACTION = "user_action";
	/**
	 * Text for the clear-cache row; empty until onResume measures the cache directory, and set to
	 * 0KB after a confirmed clear.
	 */
	private String cacheSize = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// preferences, editor and items are set before the view is built because SetAdapter's
		// getView reads items, and showInfo reads preferences for every row it draws.
		preferences = getActivity().getSharedPreferences("set", Context.MODE_PRIVATE);
		editor = preferences.edit();
		initItems();
		View v = inflater.inflate(R.layout.fragment_developer_set, container, false);
		
		initView(v);
		return v;
	}
	
	private void initView(View v) {
		ImageView back = (ImageView) v.findViewById(R.id.title_back);
		TextView title_text = (TextView) v.findViewById(R.id.title_text);
		title_text.setText("开发人员选项");
		TextView icon_pwd = (TextView) v.findViewById(R.id.icon_pwd);
		Icon.applyTypeface(icon_pwd);
		
		edit_pwd = (EditText) v.findViewById(R.id.input_pwd);
		mListView = (ListView) v.findViewById(R.id.set_list);
		mAdapter = new SetAdapter();
		mListView.setAdapter(mAdapter);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getActivity().onBackPressed();
			}
		});
		
		TextView check = (TextView) v.findViewById(R.id.check_pwd);
		check.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				// Only the end of the trimmed input is compared with PWD; on a match the list
				// becomes visible, and this handler never hides it again.
				String pwd = edit_pwd.getText().toString().trim();
				if(pwd.endsWith(PWD)){
				    mListView.setVisibility(View.VISIBLE);
				}else{
					showTip("密码错误");
				}
			}
		});
	}
	
	/**
	 * The info text passed here is shown only briefly, because getView replaces it through
	 * showInfo, which handles every id used in this array.
	 */
	private void initItems() {
		items = new SetFragment.SetItemInfo[] { 
				new SetFragment.SetItemInfo("播放模式", "http", "丨", 1, ID_PLAYSTYLE),
				new SetFragment.SetItemInfo("显示直播台标", "是", "丨", 1, ID_CHANNELICON),
				new SetFragment.SetItemInfo("设置域名", "", "丨", 1, ID_DNS), 
				new SetFragment.SetItemInfo("是否开启试看功能", "", "丨", 1, ID_TYR_WATCH),
				new SetFragment.SetItemInfo("清空系统缓存", "100M", "", 1, ID_CLEARCACHE),
				new SetFragment.SetItemInfo("集群选择", "运营集群", "丨", 1, ID_SERVER_VERSION),
				new SetFragment.SetItemInfo("开启视频贴片广告", "否", "丨", 1, ID_VIDEO_AD),
				new SetFragment.SetItemInfo("开启用户行为数据采集", "否", "丨", 1, ID_USER_ACTION), };
	}

	@Override
	public void onResume() {
		try {
			// Remeasured on each resume so a return to this screen shows the current size; if
			// measuring throws, the previous text stays, which is empty on the first resume.
			cacheSize = CacheManager.getCacheSize(getActivity().getCacheDir());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Redraws the rows, so every label is reread from preferences, including the domain row
		// after the activity started by clickitem returns.
		mAdapter.notifyDataSetChanged();
		super.onResume();
	}
	
	/**
	 * Writes one row's label into info. Toggle rows store the wheel index chosen in showDialog, so
	 * each ternary must list labels in the same order as that row's wheel. Example: channelicon
	 * defaults to 1, which shows 否, the second entry of {是, 否}. Any nonzero value shows the second
	 * label, and an id not listed leaves info unchanged.
	 */
	public void showInfo(int checkid, TextView info) {
		String ret = "";
		switch (checkid) {
		case ID_CHANNELICON:
			int channelicon = preferences.getInt("channelicon", 1);
			ret =  channelicon != 0 ? "否" : "是";
			info.setText(ret);
			break;
		case ID_PLAYSTYLE:
			int playstyles = preferences.getInt("playstyles", 0);
			ret =  playstyles == 0 ? "http" : "hls";
			info.setText(ret);
			break;
		case ID_DNS:
			String domain=preferences.getString("server_slave", "http://slave.cable.example/");
			ret = domain;
			info.setText(ret);
			break;
		case  ID_TYR_WATCH:
			int tryWatch=preferences.getInt("try_watch", 1);
			ret=tryWatch != 0 ? "否" : "是";
			info.setText(ret);
			break;
		case ID_CLEARCACHE:
		    // Shows the last measured size rather than a preference value.
		    info.setText(cacheSize);
		    break;
		case ID_SERVER_VERSION:
			int version = preferences.getInt("server_version" , 0);
			ret = version == 0 ? "运营集群" : "调试集群";
			info.setText(ret);
			break;	
		case ID_VIDEO_AD:
			int videoAd = preferences.getInt("video_ad" , 0);
			ret = videoAd == 0 ? "否" : "是";
			info.setText(ret);
			break;	
		case ID_USER_ACTION:
			int userAction = preferences.getInt("user_action" , 0);
			ret = userAction == 0 ? "否" : "是";
			info.setText(ret);
			break;	
		}
	}
	
	/**
	 * Called with a row's id, not its list index. Each toggle reads the same key and default as
	 * showInfo, so the wheel opens on the label the row currently shows.
	 */
	public void clickitem(final int position) {
	    switch (position) {
		case ID_CHANNELICON:
			int channelicon = preferences.getInt("channelicon", 1);
			showDialog("channelicon", new String[] { "是", "否" }, channelicon);
			break;
		case ID_PLAYSTYLE:
			int playstyles = preferences.getInt("playstyles", 0);
			showDialog("playstyles", new String[] { "http", "hls" }, playstyles);
			break;
		case ID_DNS:
			// This row is edited in a separate activity rather than a wheel; onResume redraws it
			// when that activity returns.
			Intent intent = new Intent(getActivity(), ChangeInfoActivity.class);
			intent.putExtra("type", 10);
			startActivity(intent);
			break;
		case ID_TYR_WATCH:
			int tryWatch=preferences.getInt("try_watch", 1);
			showDialog("try_watch", new String[] { "是", "否" }, tryWatch);
			break;
		case ID_CLEARCACHE:
			showMessageDialog();
			break;
		case ID_SERVER_VERSION:
			int version = preferences.getInt("server_version" , 0);
			showDialog("server_version", new String[] { "运营集群", "调试集群" }, version);
			break;
		case ID_VIDEO_AD:
			int videoAd = preferences.getInt("video_ad" , 0);
			showDialog(VIDEO_AD, new String[] { "否", "是" }, videoAd);
			break;
		case ID_USER_ACTION:
			int userAction = preferences.getInt("user_action" , 0);
			showDialog(USER_ACTION, new String[] { "否", "是" }, userAction);
			break;
		}    
	}
    
    /**
     * Handles the confirmation dialog's result; only an action equal to ID_CLEARCACHE clears the
     * image disk cache, and the row text is then set to 0KB directly rather than remeasured.
     */
    DialogClickListener mlistener = new DialogClickListener() {
		
		@Override
		public void onShareToFamilyDialogClick(int[] arg) {
			
		}
		
		@Override
		public void onMessageDialogClick(int action) {
			if(action == ID_CLEARCACHE){
				SharedImageFetcher.clearDiskCache(getActivity());
				cacheSize = "0KB";
				mAdapter.notifyDataSetChanged();
			}
		}
	};
    
    public void showMessageDialog() {
		// 100 is MessageDialog.TYPE_DEFAULT; the callback gets the tapped button, and BUTTON_RIGHT
		// (确定) equals ID_CLEARCACHE (104).
		MessageDialog messagedialog = MessageDialog.getInstance(100);
		messagedialog.show(getFragmentManager(), "clearcache");
		// show() only schedules the fragment transaction; running it now attaches the dialog
		// before setText, setVisible and the listener are applied.
		getFragmentManager().executePendingTransactions();
		messagedialog.setText("缓存可以方便您离线浏览，确定要清空吗？", "取消", "", "确定");
		// The empty third text pairs with the GONE third flag, leaving the cancel and confirm
		// buttons.
		messagedialog.setVisible(View.VISIBLE, View.VISIBLE, View.GONE, View.VISIBLE);
		messagedialog.setDialogClickListener(mlistener);
	}
    
    /**
     * Opens a bottom sheet whose wheel starts at selection; OK stores the chosen position under
     * key, so the stored value is always an index into items.
     */
    private void showDialog(final String key, String[] items, final int selection){
		final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
		dialog.show();
		// The custom layout is set after show(), since AlertDialog installs its own content when
		// first shown and would replace a layout set earlier.
		Window window = dialog.getWindow();
		window.setContentView(R.layout.dialog_mycenter);
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		TextView ok = (TextView) window.findViewById(R.id.dialog_ok);
		TextView cancel = (TextView) window.findViewById(R.id.dialog_cancel);
		final WheelView wheelView = (WheelView) window.findViewById(R.id.wheel_view);
		wheelView.setItems(Arrays.asList(items));
		wheelView.setSeletion(selection);
		ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The index is committed synchronously before the redraw, so showInfo reads the
				// new value.
				dialog.cancel();
				editor.putInt(key, wheelView.getSeletedIndex());
				editor.commit();
				mAdapter.notifyDataSetChanged();
			   /*判断用户行为采集项是否发生更改
				* 更改的话再进行后续操作 startMonitor or stopMonitor
				*/
				if(key.equals(USER_ACTION)){
					// selection is the value from when the dialog opened, so the monitor changes
					// only on a real change. Example: stored 0 and the user picks 1, so
					// startMonitor runs; picking 0 later calls stopMonitor only if isRunning() is
					// true.
					if(selection != wheelView.getSeletedIndex()){
					    if(wheelView.getSeletedIndex() == 0 && UserActionPoster.isRunning()){
					    	UserActionPoster.getInstance(MobileApplication.sApp).stopMonitor();
					    }else if(wheelView.getSeletedIndex() == 1){
                            UserActionPoster.getInstance(MobileApplication.sApp).startMonitor();					    	
					    }
				}
				}
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
	}
    
    /**
     * Adapter over items; getItemId returns the row's ID_ constant, and getView inflates a fresh
     * row on every call without reusing convertView.
     */
    private class SetAdapter extends BaseAdapter {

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
			return items[position].getId();
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Type 1, used by every row in initItems, gets its title, an arrow hidden when the
			// right text is empty, its live label from showInfo, and a click that passes the row
			// id to clickitem.
			switch (items[position].getType()) {
			case 0:
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_find1, parent, false);
				break;
			case 1:
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_set_item1, parent, false);
				TextView setitem_title = (TextView) convertView.findViewById(R.id.setitem_title);
				final TextView setitem_info = (TextView) convertView.findViewById(R.id.setitem_info);
				ImageView setitem_more = (ImageView) convertView.findViewById(R.id.setitem_more);
				setitem_title.setText(items[position].getText());
				setitem_info.setText(items[position].getInfo());

				if (TextUtils.isEmpty(items[position].getRight())) {
					setitem_more.setVisibility(View.INVISIBLE);
				} else {
					setitem_more.setVisibility(View.VISIBLE);
				}
				showInfo(items[position].getId(), setitem_info);
				convertView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						clickitem(items[position].getId());
					}
				});
				break;
			}
			return convertView;
		}
	}

}
