/*
 * Dialog that loads the account's user list for this device and lets the user pick family members
 * in a ViewPager that shows four pages per width. onCreateView builds the UI and starts the
 * request; the response goes to initData, which puts an "all" entry first when there is more than
 * one member, preselects the current user, downloads member avatars for the "all" collage, and
 * only then fills the adapter. selectedMap holds the selection by user id; each tap updates it and
 * the count on the confirm button, then rebuilds every page. Both the confirm button and the space
 * area only dismiss the dialog.
 */
package com.melsadex.join.homed.mobile.ningxia.widget;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.net.imgcache.SharedImageFetcher;
import cn.melsadex.android.util.LogUtils;

import com.google.gson.Gson;
import com.melsadex.join.homed.Config;
import com.melsadex.join.homed.entity.UserListObject;
import com.melsadex.join.homed.entity.UserListObject.UserListItem;
import com.melsadex.join.homed.mobile.ningxia.R;
import com.melsadex.join.homed.mobile.ningxia.font.Icon;
import com.melsadex.join.homed.mobile.ningxia.utils.GetBitmapResControl;
import com.melsadex.join.homed.mobile.ningxia.utils.GetBitmapResControl.Callback;
import com.melsadex.join.homed.utils.DeviceUtils;
import com.melsadex.join.mobile.application.MobileApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareToFamilyDialog extends DialogFragment {
	ViewPager viewPager;
	Button share;
	private View spaceView;
	MyAdapter myAdapter;
	/**
	 * User id of the synthetic whole-family entry, also used as its key in selectedMap.
	 */
	public static final String ALL_FAMILY = "all";
	List<UserListObject.UserListItem> userList;

	public ShareToFamilyDialog() {
	}

	/**
	 * Number of finished avatar downloads, counting both successes and errors.
	 */
	int count = 0;
	/**
	 * Avatars that loaded, in completion order; the "all" page draws its collage from these.
	 */
	ArrayList<Bitmap> mBmps = new ArrayList<Bitmap>();
	private Map<String, Boolean> selectedMap = new HashMap<String, Boolean>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Applied here, before the dialog is built, so the window is translucent and has no title.
		setStyle(DialogFragment.STYLE_NO_TITLE,
				android.R.style.Theme_Translucent_NoTitleBar);
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.dialog_homewatch, container, false);
		initUI(v);
		return v;
	}

	private void initUI(View v) {
		viewPager = (ViewPager) v.findViewById(R.id.homewatch_family);
		share = (Button) v.findViewById(R.id.share_ok);
		spaceView = v.findViewById(R.id.space);

		// Starts with an empty list, so the pager shows nothing until the user list arrives.
		viewPager.setAdapter(myAdapter = new MyAdapter(
				new ArrayList<UserListItem>()));
		spaceView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		getFamilyData();
	}

	private void getFamilyData() {
		String url = null;
		// Asks for the first page of at most 20 users.
		url = Config.SERVER_ACCESS + "account/user/get_list?deviceno="
				+ DeviceUtils.getDeviceId(MobileApplication.sApp)
				+ "&devicetype=" + "3" + "&pageidx=" + "1"
				+ "&pagenum=" + "20" + "&accesstoken="
				+ Config.access_token;

		JSONApiHelper.callJSONAPI(MobileApplication.sApp,
				JSONApiHelper.CallbackType.NoCache, url, null,
				new JSONApiHelper.StringResponseListener() {
					@Override
					public void onResponse(String content) {
						if (content != null) {
							Gson gson = new Gson();
							UserListObject object = gson.fromJson(content,
									UserListObject.class);
							userList = object.getUser_list();
							initData();
						}
					}
				});
	}

	private void initData() {
		// A null or empty list leaves the pager empty.
		if (userList == null || userList.size() <= 0)
			return;
		mBmps.clear();
		// With more than one member, the "all" entry goes to index 0, so the download loop starts
		// at 1 and waits for size - 1 callbacks: 3 members make size 4 and 3 downloads, and the
		// adapter is filled when count reaches 3.
		if (userList.size() > 1) {
			UserListItem item = new UserListItem();
			item.setUser_id(ALL_FAMILY);
			item.setNick_name("全家");
			userList.add(0, item);
		}

		// Every listed user gets a false entry first, so selectedMap.get never returns null for an
		// entry in the list.
		for (UserListItem item : userList) {
			selectedMap.put(item.getUser_id(), false);
		}
		// Marks the current user as selected by default, keyed by the string form of the id.
		selectedMap.put(Config.user_id + "", true);
		if (userList.size() == 1) {
			// A single member needs no collage, so the adapter is filled at once.
			myAdapter.setItem(userList);
		} else {
			// The adapter is filled only after every member avatar download finishes, loaded or
			// failed. Avatars arrive in completion order, not list order.
			for (int i = 1; i < userList.size(); i++) {
				new GetBitmapResControl(getActivity()).doGetBitmap(userList
						.get(i).getIcon_url().getIcon_140(),
						new Callback<Bitmap>() {
							@Override
							public void onSuccess(Bitmap obj) {
								count++;
								mBmps.add(obj);
								if (count == userList.size() - 1)
									myAdapter.setItem(userList);
							}

							@Override
							public void onError(String error) {
								LogUtils.i("ShareToFamilyDialog.initData().new Callback() {...}.onError()");
								count++;
								if (count == userList.size() - 1)
									myAdapter.setItem(userList);
							}
						});
			}
		}
	}

	class MyAdapter extends PagerAdapter {
		/**
		 * Number of getItemPosition calls left that answer POSITION_NONE after a refresh.
		 */
		private int mChildCount = 0;
		private List<UserListItem> mLists = new ArrayList<UserListItem>();

		public MyAdapter(List<UserListItem> _mLists) {
			mLists = _mLists;
		}

		public void setItem(List<UserListItem> _mLists) {
			mLists = _mLists;
			notifyDataSetChanged();
		}

		@Override
		public float getPageWidth(int position) {
			// Each page takes a quarter of the pager width, so four entries are visible at once.
			return 0.25f;
		}

		@Override
		public int getCount() {
			return mLists.size();
		}

		@Override
		public void notifyDataSetChanged() {
			// Records the page count before notifying, so each existing page is reported as
			// POSITION_NONE once and the ViewPager destroys and rebuilds it, redrawing every
			// checkbox; after that the default answer applies.
			mChildCount = getCount();
			super.notifyDataSetChanged();
		}

		@Override
		public int getItemPosition(Object object) {
			if (mChildCount > 0) {
				mChildCount--;
				return POSITION_NONE;
			}
			return super.getItemPosition(object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// The page object is the inflated view itself, as returned by instantiateItem.
			return (view == object);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {

			final UserListItem currentItem = mLists.get(position);
			View view;
			final TextView checkBox;
			// Only index 0 of a multi-entry list, the "all" entry, gets the collage layout; every
			// other entry shows its own 140-size avatar.
			if (mLists.size() == 1 || (mLists.size() > 1 && position > 0)) {
				view = LayoutInflater.from(container.getContext()).inflate(
						R.layout.homewatch_item1, container, false);
				RoundImageView img = (RoundImageView) view
						.findViewById(R.id.img);
				SharedImageFetcher.getSharedFetcher(getActivity())
						.loadImage(currentItem.getIcon_url().getIcon_140(), img);
			} else {
				view = LayoutInflater.from(container.getContext()).inflate(
						R.layout.homewatch_item, container, false);

				CircularImageView img = (CircularImageView) view.findViewById(R.id.img);
				// The collage takes at most the first 5 bitmaps, e.g. 8 downloads give the first 5
				// to finish.
				List<Bitmap> mBmps1 = mBmps.subList(0, Math.min(5, mBmps.size()));
				img.setImageBitmaps(mBmps1);
			}
			TextView name = (TextView) view.findViewById(R.id.name);
			checkBox = (TextView) view.findViewById(R.id.checkbox);
			Icon.applyTypeface(checkBox);
			// Unboxing relies on initData having put a key for every listed user id.
			final boolean value = selectedMap.get(currentItem.getUser_id());
			LogUtils.i("value:" + value);
			// With one member there is no "all" key, so get returns null, which counts as not
			// selected.
			final boolean all = Boolean.TRUE.equals(selectedMap.get(ALL_FAMILY));
			// While "all" is selected, every page shows as selected regardless of its own entry.
			if (value || all) {
				checkBox.setText(getResources().getString(
						R.string.icon_selected));
				checkBox.setTextColor(getResources().getColor(R.color.selected));
			} else {
				checkBox.setText(getResources().getString(
						R.string.icon_unselected));
				checkBox.setTextColor(getResources().getColor(
						R.color.unselected));
			}
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Tapping "all" sets every entry, including "all", to the opposite of its
					// state when the page was built: from unselected, every member becomes true.
					if (currentItem.getUser_id().endsWith(ALL_FAMILY)) {

						for (UserListItem item : mLists) {
							selectedMap.put(item.getUser_id(), !value);
						}
					} else if (Boolean.TRUE.equals(selectedMap.get(ALL_FAMILY))) {
						// whole family selected: single members can't be toggled
					} else {
						// Flips the glyph at once for visible feedback; the page is rebuilt from
						// selectedMap right after.
						if (checkBox
								.getText()
								.toString()
								.equals(getResources().getString(
										R.string.icon_selected))) {
							checkBox.setText(getResources().getString(
									R.string.icon_unselected));
							checkBox.setTextColor(getResources().getColor(
									R.color.unselected));
						} else {
							checkBox.setText(getResources().getString(
									R.string.icon_selected));
							checkBox.setTextColor(getResources().getColor(
									R.color.selected));
						}
						// value was read when this page was built; each tap rebuilds the pages, so
						// the next tap sees the new state.
						selectedMap.put(currentItem.getUser_id(), !value);
					}

					// Counts selected real members and leaves out the "all" key: "all" selected
					// with 3 members gives 确定(3).
					int count = 0;
					for (String key : selectedMap.keySet()) {
						if (selectedMap.get(key) == true && !(key.equals(ALL_FAMILY))) {
							count++;
						}
					}
					share.setText("确定"+"("+count+")");

					myAdapter.notifyDataSetChanged();
				}
			});
			name.setText(currentItem.getNick_name());
			container.addView(view);

			return view;
		}

	}

}
