/*
 * Shows a personal-center screen: a user header (avatar, name, QR icon and favorite, history and
 * order shortcuts) above a list of feature rows split by section-header rows. onCreateView fills
 * the row list, binds the header views to one shared click listener, then puts a MyAdapter inside
 * a MergeAdapter on the ListView. onResume refreshes the avatar and name from Config's login state
 * and a shared preference, then asks the adapter to redraw. Row taps go to click(), which switches
 * on the row id. Header taps go to listener, which switches on the view id. Some actions first
 * check Config.islogin.
 */
package com.melsadex.join.homed.mobile.ningxia;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.melsadex.android.net.imgcache.SharedImageFetcher;
import cn.melsadex.android.util.LogUtils;
import cn.melsadex.android.widget.MergeAdapter;

import com.melsadex.join.homed.update.UpdateHelper;
import com.melsadex.join.homed.Config;
import com.melsadex.join.homed.helper.TimeHelper;
import com.melsadex.join.homed.mobile.ningxia.account.LoginActivity;
import com.melsadex.join.homed.mobile.ningxia.account.MyCenterActivity;
import com.melsadex.join.homed.mobile.ningxia.account.RemoteControlActivity;
import com.melsadex.join.homed.mobile.ningxia.media.LibraryActivity;
import com.melsadex.join.homed.mobile.ningxia.message.SendMessage;
import com.melsadex.join.homed.mobile.ningxia.parent.MemberListActivity;
import com.melsadex.join.homed.mobile.ningxia.widget.MessageDialog;
import com.melsadex.join.homed.mobile.ningxia.widget.RoundImageView;
import com.melsadex.join.homed.qrcode.zbar.QRZbarActivity;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment_2 extends BaseFragment
{
	/**
	 * Log tag used by onResume.
	 */
	public final String TAG = HomeFragment_2.class.getSimpleName();
	ListView mListView;
	MergeAdapter mergeAdapter;
	MyAdapter myAdapter;
	/**
	 * The header views below are set in addUser, which must run before onResume reads img and
	 * name.
	 */
	RoundImageView img;
	TextView name;
	ImageView code;
	View userView, favorite, history, order;
	/**
	 * One list row. layouttype 1 is a tappable feature row and 2 is a section header. id is the
	 * key click() switches on, and drawable is a resource id where 0 means no image.
	 */
	class MyItemInfo
	{
		public int id;
		public String icon, icon_color, name, subtitle, subcolor;
		public int layouttype;
		public boolean hascontent;
		public int drawable;
		public MyItemInfo(int _id,String _name, String _icon, String _icon_color, String _subtitle, String _subcolor, int _type, boolean _has,int _drawable)
		{
			id = _id;
			name = _name;
			icon = _icon;
			icon_color = _icon_color;
			subtitle = _subtitle;
			subcolor = _subcolor;
			layouttype = _type;
			hascontent = _has;
			drawable = _drawable;
		}
	}
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		View v = inflater.inflate(R.layout.fragment_home2, container, false);
		mListView = (ListView)v.findViewById(R.id.listView);
		// initData must run before showData, because showData only adds MyAdapter when datas
		// already has items.
		initData();
		addUser(v);
		showData();
		return v;
	}
	private void showData()
	{
		// A new MergeAdapter is made on each call. If datas is empty, the ListView gets an empty
		// merge adapter and myAdapter stays null.
		mergeAdapter = new MergeAdapter();
		if(datas!=null && datas.size()>0)
		{
			mergeAdapter.addAdapter(myAdapter = new MyAdapter(datas));
		}
		mListView.setAdapter(mergeAdapter);
	}
	/**
	 * All five views share one listener that tells them apart by view id, so each id bound here
	 * needs a matching case in listener.
	 */
	private void addUser(View v)
	{
		img = (RoundImageView) v.findViewById(R.id.icon);
		name = (TextView) v.findViewById(R.id.nickname);
		code = (ImageView) v.findViewById(R.id.icon_code);
		userView = v.findViewById(R.id.userview);
		favorite = v.findViewById(R.id.favorite);
		history = v.findViewById(R.id.history);
		order = v.findViewById(R.id.order);
		favorite.setOnClickListener(listener);
		history.setOnClickListener(listener);
		order.setOnClickListener(listener);
		userView.setOnClickListener(listener);
		code.setOnClickListener(listener);
	}
	@Override
	public void onResume()
	{
		// A value above zero counts as logged in. Zero or below shows the default image and fixed
		// prompt text.
		if (Config.islogin > 0)
		{
			if (!TextUtils.isEmpty(Config.icon_url))
			{
				// Adding the current time as a query parameter makes the requested URL differ on
				// each resume.
				SharedImageFetcher.getSharedFetcher(getActivity()).loadImage(Config.icon_url + "?time=" + TimeHelper.getUTCtime(), img);
			}
			else
			{
				img.setImageResource(R.drawable.user0);
			}
			// Reads a private preference that defaults to 2. Only 1 shows the username; every
			// other value, including the default, shows the nickname.
			int showname = getActivity().getSharedPreferences(Config.SP_KEY_HOMED, getActivity().MODE_PRIVATE).getInt("showname", 2);

			if (showname == 1)
				name.setText(Config.username);
			else
				name.setText(Config.nickname);

			LogUtils.i(TAG,"onresume, showname: " + showname);
		}
		else
		{
			img.setImageResource(R.drawable.image_default);
			name.setText("登录/注册");
		}
		// Null when showData found no items, so the redraw is skipped.
		if (myAdapter != null)
		{
			myAdapter.notifyDataSetChanged();
		}
		super.onResume();
	}
	/**
	 * The list lives on the fragment, not the view, so it outlives a recreated view. MyAdapter
	 * holds this same list object.
	 */
	List<MyItemInfo> datas = new ArrayList<MyItemInfo>();
	private void initData()
	{
		// Clearing first keeps a second onCreateView from appending duplicate rows.
		if(datas!=null && datas.size()>0)
		{
			datas.clear();
		}
		// Header rows use layouttype 2 and ids 99 and 5, and getView attaches no listener to them.
		// The finished list has 16 entries, with headers at positions 0, 6 and 10.
		datas.add(new MyItemInfo(99, "", "","", "", "",2, false,0));
		/** 第一部分 */
		datas.add(new MyItemInfo(0, "遥控器", "厑", "#f97432", "", "", 1, false,R.drawable.imageicon_myremote));
		datas.add(new MyItemInfo(1, "扫一扫", "┧", "#53a4f4", "", "", 1, false,R.drawable.imageicon_mycode));
		datas.add(new MyItemInfo(2, "拉屏", "┓", "#ffa41f", "", "", 1, false,R.drawable.imageicon_mypull));
		datas.add(new MyItemInfo(3, "DLNA投屏", "\u5388", "#ffa41f", "", "", 1, false,R.drawable.imageicon_mydlna));
		datas.add(new MyItemInfo(4, "排行榜", "┩", "#f97432", "", "", 1, false,R.drawable.imageicon_myrank));
		/** 第二部分 */
		datas.add(new MyItemInfo(5, "", "", "", "", "",2, false,0));
		datas.add(new MyItemInfo(6, "家长控制", "\u6048", "#f97432", "", "", 1, false,R.drawable.imageicon_homecontrol));
		datas.add(new MyItemInfo(7, "家庭成员", "恆", "#f97432", "", "", 1, false,R.drawable.imageicon_mymember));
		datas.add(new MyItemInfo(8, "系统设置", "\u6058", "#53a4f4", "", "", 1, false,R.drawable.imageicon_myset));
		/** 第三部分 */
		datas.add(new MyItemInfo(5, "", "", "", "", "",2, false,0));
		// Rows 9 to 12 carry a subtitle and a gray text color that getView applies, and click()
		// gives all four the same tip.
		datas.add(new MyItemInfo(9, "我的订单", "恔", "#f97432", "建设中","#666666", 1, false,R.drawable.imageicon_mypayorder));
		datas.add(new MyItemInfo(10, "消费记录", "恙", "#53a4f4", "建设中","#666666", 1, false,R.drawable.imageicon_mypayhistory));
		datas.add(new MyItemInfo(11, "我的套餐", "恖", "#f97432", "建设中","#666666", 1, false,R.drawable.imageicon_mypackage));
		datas.add(new MyItemInfo(12, "广电营业厅", "恃", "#ffa41f", "建设中","#666666", 1, false,R.drawable.imageicon_mybusinesshall));
	}
	private void click(MyItemInfo item)
	{
		// Ids with no case, such as the header ids 5 and 99, do nothing.
		switch (item.id)
		{
			case 0:
				// Remote control (id 0) and pull (id 2) show the login dialog instead when not
				// logged in.
				if(Config.islogin<=0)
				{
					showLoginDialog();
				}
				else
				{
					Intent contIntent = new Intent(getActivity(), RemoteControlActivity.class);
					startActivity(contIntent);
				}
				break;
			case 1:
				QRZbarActivity.start(getActivity());
				break;
			case 2:
				if(Config.islogin<=0)
				{
					showLoginDialog();
				}
				else
				{
					SendMessage.getInstance(getActivity()).sendPullMessage(10101L);
				}
				break;
			case 3:
				Intent dlan = new Intent(getActivity(), cn.melsadex.dlna.MainActivity.class);
				startActivity(dlan);
				break;
			case 4:
				Intent rank = new Intent(getActivity(), RankListActivity.class);
				startActivity(rank);
				break;
			case 6:
				if(Config.islogin<=0)
				{
				}
				else
				{
					// Only opens the member list when is_super_user is nonzero; otherwise the tap
					// does nothing.
					if(Config.is_super_user!=0)
					{
						Intent parent = new Intent(getActivity(), MemberListActivity.class);
						startActivity(parent);
					}
				}
				break;
			case 7:
				Intent member = new Intent(getActivity(), MyHomeActivity.class);
				member.putExtra("type", MyHomeActivity.Fragment_Member);
				startActivity(member);
				break;
			case 8:
				Intent set = new Intent(getActivity(), MyHomeActivity.class);
				set.putExtra("type", MyHomeActivity.Fragment_SET);
				startActivity(set);
				break;
			case 9:
			case 10:
			case 11:
			case 12:
				showTip("正在建设中");
				break;
			case 98:
				Intent travel = new Intent(getActivity(), LibraryActivity.class);
				travel.putExtra(LibraryActivity.NAME, "宁夏旅游");
				travel.putExtra(LibraryActivity.URL, UpdateHelper.UPDATE_HOST + "nxtravelApp/index.html");
				travel.putExtra("showtitle", false);
				startActivity(travel);
				break;
		}
	}
	class MyAdapter extends BaseAdapter
	{
		/**
		 * The constructor replaces this with the caller's list by reference, so rows changed in
		 * datas appear after notifyDataSetChanged.
		 */
		private List<MyItemInfo> temps = new ArrayList<MyItemInfo>();
		public MyAdapter(List<MyItemInfo> objects)
		{
			temps = objects;
		}
		@Override
		public int getCount()
		{
			return temps.size();
		}

		@Override
		public Object getItem(int position)
		{
			return temps.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			// The item id is just the position.
			return position;
		}

		@SuppressLint("NewApi")
		@Override
		public View getView(int position, View v, ViewGroup parent)
		{
			final MyItemInfo currentElement = (MyItemInfo) getItem(position);
			// A new view is inflated on every call and the passed recycled view is ignored. Type 2
			// rows and any unknown type both get the header layout.
			if(currentElement.layouttype == 2)
			{
				v = LayoutInflater.from(parent.getContext()).inflate(R.layout.hfreelistviewhead, parent, false);
			}
			else if(currentElement.layouttype == 1)
			{
				v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_home2, parent, false);
				ImageView icon = (ImageView) v.findViewById(R.id.icon);
				TextView name = (TextView) v.findViewById(R.id.name);
				TextView subtitle = (TextView) v.findViewById(R.id.subtitle);
				View line = v.findViewById(R.id.line);
				LinearLayout.LayoutParams mParams = (LinearLayout.LayoutParams) line.getLayoutParams();
				// Position 4 and the last position get a divider with zero left margin. Every
				// other row is inset by 15dp converted through Config.dp2px. With 16 rows, the
				// last position is 15.
				if (position == 4 || position == getCount() - 1)
				{
					mParams.leftMargin = 0;
				}
				else
					mParams.leftMargin = (int) Config.dp2px(15);
				line.setLayoutParams(mParams);
				// With drawable 0, the layout's own image stays.
				if(currentElement.drawable!=0)
				{
					icon.setImageResource(currentElement.drawable);
				}
				name.setText(currentElement.name);
				// Subtitle and color are set only when non-empty. Color.parseColor throws
				// IllegalArgumentException on a malformed string; "#666666" parses.
				if(!TextUtils.isEmpty(currentElement.subtitle))
				{
					subtitle.setText(currentElement.subtitle);
					if(!TextUtils.isEmpty(currentElement.subcolor))
					{
						subtitle.setTextColor(Color.parseColor(currentElement.subcolor));
					}
				}
				// currentElement is final so this anonymous listener can capture the row it was
				// built for.
				v.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View arg0)
					{
						click(currentElement);
					}
				});
			}
			else
			{
				v = LayoutInflater.from(parent.getContext()).inflate(R.layout.hfreelistviewhead, parent, false);
			}
			return v;
		}

	}
	View.OnClickListener listener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// Cases match the view ids bound in addUser.
			switch (v.getId())
			{
				case R.id.favorite:
					Intent fave = new Intent(getActivity(), MyHomeActivity.class);
					fave.putExtra("type", MyHomeActivity.Fragment_FavoriteList);
					startActivity(fave);
					break;
				case R.id.userview:
					// Logged-out users go to the login screen; logged-in users go to their center.
					if(Config.islogin<=0)
					{
						Intent login = new Intent(getActivity(), LoginActivity.class);
						startActivity(login);
					}
					else
					{
						Intent set = new Intent(getActivity(), MyCenterActivity.class);
						startActivity(set);
					}
					break;
				case R.id.icon_code:
					QRZbarActivity.start(getActivity());
					break;
				case R.id.history:
					Intent hist = new Intent(getActivity(), MyHomeActivity.class);
					hist.putExtra("type", MyHomeActivity.Fragment_HistoryList);
					startActivity(hist);
					break;
				case R.id.order:
					Intent or = new Intent(getActivity(), MyHomeActivity.class);
					or.putExtra("type", MyHomeActivity.Fragment_OrderList);
					startActivity(or);
					break;
			}
		}
	};
	/**
	 * The dialog's cancelability follows iscancel, and it is shown through the fragment manager
	 * under the tag "tipDialog".
	 */
	public void showTip(String content,boolean iscancel)
	{
		MessageDialog dialog = MessageDialog.getInstance(105,content);
		dialog.setCancelable(iscancel);
		dialog.show(getFragmentManager(), "tipDialog");
	}
}
