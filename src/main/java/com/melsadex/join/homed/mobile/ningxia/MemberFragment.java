/*
 * Shows the family members of the logged-in user's home, or a login prompt or a no-family notice
 * when those states apply. The list uses a MergeAdapter that holds the member adapter followed by
 * an entry-code row. onResume reads the global Config flags to set what is visible and, when a
 * home is set, fetches the member list over HTTP into the adapter. For a super user it also
 * fetches relevance applications and shows a red dot when the newest pending one differs from the
 * id stored in the local database.
 */
package com.melsadex.join.homed.mobile.ningxia;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.net.imgcache.SharedImageFetcher;
import cn.melsadex.android.util.LogUtils;
import cn.melsadex.android.widget.MergeAdapter;

import com.google.gson.Gson;
import com.melsadex.join.homed.Config;
import com.melsadex.join.homed.database.UpdateInfo;
import com.melsadex.join.homed.database.dbHelper;
import com.melsadex.join.homed.entity.RelevanceApplyList;
import com.melsadex.join.homed.entity.RelevanceApplyList.ApplyListItem;
import com.melsadex.join.homed.entity.UserInfoObject;
import com.melsadex.join.homed.entity.UserListObject;
import com.melsadex.join.homed.entity.UserListObject.UserListItem;
import com.melsadex.join.homed.mobile.ningxia.account.ChangeInfoActivity;
import com.melsadex.join.homed.mobile.ningxia.account.LoginActivity;
import com.melsadex.join.homed.mobile.ningxia.account.MyCenterActivity;
import com.melsadex.join.homed.mobile.ningxia.account.UserInfoActivity;
import com.melsadex.join.homed.mobile.ningxia.font.Icon;
import com.melsadex.join.homed.mobile.ningxia.widget.HFreeListView;
import com.melsadex.join.homed.mobile.ningxia.widget.RoundImageView;
import com.melsadex.join.homed.utils.DeviceUtils;
import com.melsadex.join.mobile.application.MobileApplication;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MemberFragment extends BaseFragment {

	public static String TAG = MemberFragment.class.getSimpleName();
	private View hideView;
	private TextView tiplogin;
	private HFreeListView mListView;
	/**
	 * Replaced wholesale by each getData response and then handed to the adapter, so this field
	 * and the adapter end up sharing one list object.
	 */
	List<UserListItem> mUserListItems = new ArrayList<UserListItem>();
	private View addCode;
	private TextView add;
	private ImageView back;
	private UserInfoObject mUserInfo;
	private String homeid;
	private TextView icon_code;
	private TextView red_dot;
	private TextView nofamily;
	private UserInfoAdapter mAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_member, container, false);
		initView(root);
		return root;
	}

	private void initView(View v) {
		back = (ImageView) v.findViewById(R.id.title_back);
		back.setOnClickListener(listener);
		
		add = (TextView) v.findViewById(R.id.member_add);
		Icon.applyTypeface(add);
		add.setOnClickListener(listener);
		hideView = v.findViewById(R.id.tip_login);
		tiplogin = (TextView) v.findViewById(R.id.login_text);
		tiplogin.setText("登录账号可查看家庭成员");
		nofamily = (TextView) v.findViewById(R.id.nofamily);
		// Starts hidden unless a logged-in super user; INVISIBLE keeps its layout space, and
		// onResume may show it again.
		if(Config.is_super_user == 0||Config.islogin<=0){
			add.setVisibility(View.INVISIBLE);
		}
		
		TextView tv_login = (TextView) v.findViewById(R.id.textview_login);
		tv_login.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent);
			}
		});
		
	
		mListView = (HFreeListView) v.findViewById(R.id.member_list);
		// Rows appear in the order adapters and views are added: member rows first, then the
		// entry-code row appended by addView.
		MergeAdapter mergeAdapter = new MergeAdapter();
		mAdapter  = new UserInfoAdapter(new ArrayList<UserListObject.UserListItem>());
		mergeAdapter.addAdapter(mAdapter);
		// addView assigns addCode, red_dot and icon_code, which onResume and getApplyList later
		// use, so it must run during view creation.
		View view = addView(mergeAdapter);
		view.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				LogUtils.i(TAG,"outout");
				Intent intent = new Intent(getActivity(),ChangeInfoActivity.class);
				// Sends type 15, unlike the 5 the add button sends, so ChangeInfoActivity can tell
				// which entry opened it.
				intent.putExtra("type", 15);
				startActivity(intent);
			}
		});
		
		mListView.setAdapter(mergeAdapter);
	}
	
	@Override
	public void onResume() {
		// Three states: not logged in shows the login tip; logged in with home_id 0 shows the
		// no-family notice; otherwise both are hidden and members are fetched.
		if (Config.islogin <= 0) {
			hideView.setVisibility(View.VISIBLE);
			nofamily.setVisibility(View.GONE);
		} else {
			if (Config.home_id == 0) {
				hideView.setVisibility(View.GONE);
				nofamily.setVisibility(View.VISIBLE);

			} else {
				hideView.setVisibility(View.GONE);
				nofamily.setVisibility(View.GONE);
				// Only reveals the controls here; hiding them for other users happens once, at
				// view creation.
				if (Config.is_super_user == 1) {
					add.setVisibility(View.VISIBLE);
					addCode.setVisibility(View.VISIBLE);
				}
				getData();
			}

		}
		// The stored update record is keyed by the user id as a string; with no record the red dot
		// is left as it is.
		if (Config.islogin == 1 && Config.is_super_user == 1) {
			UpdateInfo updateinfo = dbHelper.getInstance(getActivity()).getUpdateDataByName(
					dbHelper.UpdateType.UpdateApplyRelevance, "" + Config.user_id);
			if (updateinfo != null) {
				getApplyList(updateinfo);
			}
		}
		super.onResume();
	}

	private View addView(MergeAdapter mergeAdapter) {
		View v = LayoutInflater.from(getActivity()).inflate(R.layout.entercode_item, mListView, false);
		addCode = v.findViewById(R.id.addCodeView);
		icon_code = (TextView) v.findViewById(R.id.icon_code);
		red_dot = (TextView) v.findViewById(R.id.red_dot);
		Icon.applyTypeface(red_dot);
		Icon.applyTypeface(icon_code);
		// GONE removes the row's height entirely, while the add button above only goes INVISIBLE.
		if (Config.is_super_user == 0||Config.islogin<=0)
			addCode.setVisibility(View.GONE);
		mergeAdapter.addView(v);
		return v;
	}

	/**
	 * Requests page 1 with 20 entries, so at most the first 20 members are shown. A null response
	 * is ignored.
	 */
	public void getData() {
		String url = Config.SERVER_ACCESS + "account/user/get_list" + "?deviceno="
				+ DeviceUtils.getDeviceId(MobileApplication.sApp) + "&devicetype=" + "3" + "&pageidx="
				+ URLEncoder.encode("1") + "&pagenum=" + URLEncoder.encode("20") + "&accesstoken="
				+ Config.access_token;
		JSONApiHelper.callJSONAPI(MobileApplication.sApp, JSONApiHelper.CallbackType.NoCache, url, null,
				new JSONApiHelper.StringResponseListener() {

					@Override
					public void onResponse(String content) {
						if (content != null) {
							LogUtils.i(TAG, "MemberManagerFragment,getdata: " + content);
							Gson gson = new Gson();
							UserListObject object = gson.fromJson(content, UserListObject.class);
							homeid = object.getHome_id()+"";
							mUserListItems = object.getUser_list();
							// An empty list from the server leaves the adapter showing its
							// previous rows.
							if(mUserListItems.size()!=0){
								mAdapter.setData(mUserListItems);
							}
						}
					}
				});
	}

	/**
	 * Keeps a reference to the list it is given rather than a copy; setData swaps that reference
	 * and refreshes the rows.
	 */
	class UserInfoAdapter extends BaseAdapter {

		List<UserListItem> mList = new ArrayList<UserListItem>();

		public UserInfoAdapter(List<UserListItem> _mlist) {
			mList = _mlist;
		}
		
		public void setData(List<UserListItem> _mlist) {
			mList = _mlist;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are simply positions.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MyView myView;
			// Holder pattern: a new row's views are looked up once and cached in a MyView stored
			// as the row's tag.
			if (convertView == null) {
				myView = new MyView();
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.list_user_item, parent, false);
				myView.icon = (RoundImageView) convertView.findViewById(R.id.user_icon);
				myView.username = (TextView) convertView.findViewById(R.id.user_username);
				myView.userid = (TextView) convertView.findViewById(R.id.user_userid);
				myView.edit = (TextView) convertView.findViewById(R.id.edit_info);
				convertView.setTag(myView);
			} else {
				myView = (MyView) convertView.getTag();
			}
			final UserListItem item = mList.get(position);
			// Loads the 140-size icon URL into the round image through the shared image fetcher.
			SharedImageFetcher.getSharedFetcher(getActivity()).loadImage(item.getIcon_url().getIcon_140(), myView.icon);
			// The edit label is hidden for non-super users.
			if (Config.is_super_user == 0)
				myView.edit.setVisibility(View.INVISIBLE);
			myView.username.setText(item.getNick_name());
			myView.userid.setText(item.getUser_id());
			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// A tap on the user's own entry (id equal to Config.user_id as a string) opens
					// MyCenterActivity. Other entries open UserInfoActivity with the nickname and
					// user id only for a super user; for anyone else the tap does nothing.
					if (mList == null || mList.get(position) == null)
						return;
					if (mList.get(position).getUser_id().equals("" + Config.user_id)) {
						Intent i = new Intent(getActivity(), MyCenterActivity.class);
						startActivity(i);
					} else {
						if (Config.is_super_user == 1) {
							Intent intent = new Intent(getActivity(), UserInfoActivity.class);
							 intent.putExtra("nickname",
							 mList.get(position).getNick_name());
							 intent.putExtra("userid",
							 mList.get(position).getUser_id());
							startActivity(intent);
						}
					}
				}
			});

			return convertView;
		}
	}

	/**
	 * Shared by the back and add controls and dispatched on view id.
	 */
	View.OnClickListener listener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			switch (v.getId()) {
			case R.id.title_back:
				getActivity().onBackPressed();
				break;
			case R.id.member_add:
				Intent intent = new Intent(getActivity(),ChangeInfoActivity.class);
				intent.putExtra("type", 5);
				startActivity(intent);
				break;
			}
		}
	};

	class MyView {
		RoundImageView icon;
		TextView username;
		TextView userid;
		TextView edit;
	}

	/**
	 * Asks for up to 10000 applications for the home and keeps only those with status 1. It
	 * reverses them so the last becomes first and compares that relevance id with the stored
	 * record's id. For example, ids 7 (status 1), 8 (status 2) and 9 (status 1) leave [7, 9],
	 * reversed to [9, 7]; a stored "9" hides the dot and a stored "7" shows it.
	 */
	private void getApplyList(final UpdateInfo info) {
		String url = Config.SERVER_ACCESS + "account/home/get_relevance_apply_list?" + "homeid=" + Config.home_id
				+ "&pageidx=" + URLEncoder.encode("1") + "&pagenum=" + URLEncoder.encode("10000") + "&accesstoken="
				+ Config.access_token;
		JSONApiHelper.callJSONAPI(MobileApplication.sApp, JSONApiHelper.CallbackType.NoCache, url, null,
				new JSONApiHelper.StringResponseListener() {

					@Override
					public void onResponse(String content) {
						if (content != null) {
							LogUtils.i(TAG, content);
							Gson gson = new Gson();
							RelevanceApplyList object = gson.fromJson(content, RelevanceApplyList.class);
							List<ApplyListItem> applys = object.getApply_list();
							List<ApplyListItem> deleteApplys = new ArrayList<ApplyListItem>();
							for (ApplyListItem item : applys) {
								if (item.getStatus() != 1)
									deleteApplys.add(item);
							}
							// Removal is done after the loop because removing inside a for-each
							// over the same list would throw ConcurrentModificationException.
							applys.removeAll(deleteApplys);
							if (applys == null || applys.size() <= 0) {
								red_dot.setVisibility(View.GONE);
							} else {
								// newest pending application first
								Collections.reverse(applys);
								if (info.getId().equals("" + applys.get(0).getRelevance_id())) {
									red_dot.setVisibility(View.GONE);
								} else {
									red_dot.setVisibility(View.VISIBLE);
								}
							}
						}
					}
				});
	}

}
