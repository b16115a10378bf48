/*
 * Shows the signed-in user's favorites in a swipeable list and lets the user open them or delete
 * them, either one at a time by swiping or several at once in an edit mode. Each resume reloads up
 * to 200 entries from the server and switches between the login tip, the empty view and the list.
 * The click handlers and the adapter's getView share currentModel, selectedMap (keyed by item id)
 * and selectedCount: browse mode opens an item, and edit mode shows checkboxes and a
 * select-all/delete bar. Deletions call the cancel endpoint once per item. On pause, the first
 * favorite's id, or "null", is stored in the local database with the current UTC time.
 */
package com.melsadex.join.homed.mobile.ningxia;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.net.http.RequestParams;
import cn.melsadex.android.net.imgcache.SharedImageFetcher;
import cn.melsadex.android.util.LogUtils;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.ArraySwipeAdapter;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melsadex.join.homed.Config;
import com.melsadex.join.homed.database.dbHelper;
import com.melsadex.join.homed.entity.FavoriteListObject;
import com.melsadex.join.homed.helper.TimeHelper;
import com.melsadex.join.homed.mobile.ningxia.account.LoginActivity;
import com.melsadex.join.homed.mobile.ningxia.anim.LayoutSizeAnimation;
import com.melsadex.join.homed.mobile.ningxia.font.Icon;
import com.melsadex.join.homed.mobile.ningxia.utils.IconUtils;
import com.melsadex.join.homed.mobile.ningxia.utils.ProgramTypeDispatch;
import com.melsadex.join.homed.mobile.ningxia.widget.RatioImageView;
import com.melsadex.join.mobile.application.MobileApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FavoriteListFragment extends BaseFragment implements
		AdapterView.OnItemClickListener{

	MyAdapter mAdapter;
	ListView mListView;
	/**
	 * Replaced as a whole by each server response. The adapter keeps its own copy, so onItemClick
	 * indexes this list by the adapter's position and both lists must stay in the same order; a
	 * swipe delete removes the item from both.
	 */
	private List<FavoriteListObject.FavoriteListItem> favoriteList = new ArrayList<FavoriteListObject.FavoriteListItem>();
	private View popView;
	private TextView textview_select;
	private TextView textview_delete;
	private int selectedCount = 0;
	private View hideView;// no login
	private View nodataView;// no data
	/**
	 * Holds an entry for every loaded item, because getView and the delete handler unbox its value
	 * directly; initData rebuilds it each time the list is reloaded.
	 */
	private Map<String, Boolean> selectedMap = new HashMap<String, Boolean>();
	/**
	 * Mode 2 also turns off row swiping in getView and makes a row tap toggle its selection.
	 */
	private int currentModel = 1;// 1/2 :详情/编辑
	TextView edit;// 编辑按钮

	/**
	 * Poster background colors for type-1 items, chosen by position modulo the array length;
	 * position 10, for example, uses index 2.
	 */
	public static int COLORS[] = { -1141205, -7554740, -3309905,
			-11421721, -3239956, -11748941, -1072207, -2051762 };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frag_favoritelist, container, false);

		initUI(view);

		// Starts empty and is filled by initData once getData's response arrives.
		mAdapter = new MyAdapter(getActivity(), new ArrayList<FavoriteListObject.FavoriteListItem>());
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);

		return view;
	}

	public void onPause() {
		super.onPause();
		// A negative islogin is the state in which onResume shows the login tip; nothing is
		// recorded then.
		if (Config.islogin < 0)
			return;
		// With no favorites loaded, the literal "null" is stored in place of an id.
		if (favoriteList == null || favoriteList.size() == 0) {
			dbHelper.getInstance(getActivity()).insertUpdate(
					dbHelper.UpdateType.UpdateFavorite, Config.user_id + "","null",TimeHelper.getUTCtime() + "",0);
			return;
		}
		dbHelper.getInstance(getActivity()).insertUpdate(
				dbHelper.UpdateType.UpdateFavorite, Config.user_id + "",favoriteList.get(0).getId(),TimeHelper.getUTCtime() + "",0);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (Config.islogin < 0) {
			hideView.setVisibility(View.VISIBLE);
			showNodata();
			return;
		} else {
			hideView.setVisibility(View.GONE);
			getData();
		}

	}

	private void initUI(View mainView) {
		mListView = (ListView) mainView.findViewById(R.id.listview);
		hideView = mainView.findViewById(R.id.tip_login);
		nodataView = mainView.findViewById(R.id.view_nodata);

		popView = mainView.findViewById(R.id.popView);
		ImageView left = (ImageView) mainView.findViewById(R.id.toolbar_left);
		textview_select = (TextView) mainView.findViewById(R.id.allSelect);
		textview_select.setSelected(false);
		textview_delete = (TextView) mainView.findViewById(R.id.delete);
		TextView title = (TextView) mainView.findViewById(R.id.toolbar_center);
		title.setText("我的收藏");

		TextView tip_login = (TextView) mainView
				.findViewById(R.id.textview_login);
		tip_login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent);
			}
		});

		edit = (TextView) mainView.findViewById(R.id.toolbar_right);

		left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Leaves edit mode first so the bar and checkboxes are reset before going back.
				if (currentModel == 2)
					showCancleEditModel();
				getActivity().onBackPressed();
			}
		});

		textview_select.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The selected state of this view is what marks "all selected", so each tap flips
				// between the two.
				if (!textview_select.isSelected()) {
					EnterAllSelected();
				}else {
					EnterNoSelected();
				}

			}
		});

		textview_delete.setOnClickListener(popListener);

		edit.setOnClickListener(editListener);
	}

	private void showNodata() {
		// Returns early when the list is already hidden, so repeated calls do not redo the view
		// changes. The edit button is disabled while there is nothing to edit.
		if (mListView.getVisibility() == View.GONE) {
			return;
		} else {
			nodataView.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
			edit.setClickable(false);
			edit.setTextColor(getResources().getColor(R.color.gray_textcolor));
		}

	}

	private void showListView() {
		// Returns early when the list is already visible. Otherwise it hides both the login tip
		// and the empty view and enables the edit button again.
		if (mListView.getVisibility() == View.VISIBLE) {
			return;
		} else {
			hideView.setVisibility(View.GONE);
			nodataView.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
			edit.setClickable(true);
			edit.setTextColor(getResources().getColor(R.color.white));
		}
	}

	View.OnClickListener editListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (currentModel == 1)
				showEditModel();
			else
				showCancleEditModel();
		}
	};

	private void showEditModel() {
		currentModel = 2;
		edit.setText("取消");
		// A first entry of -1 is treated as "no row open"; an open swipe row is closed so it does
		// not stay open beside the checkboxes.
		List<Integer> items = mAdapter.getOpenItems();
		if (items != null && items.size() > 0 && items.get(0) != -1)
			mAdapter.closeItem(items.get(0), true);
		// Each time edit mode is entered it starts with nothing selected.
		EnterNoSelected();
		popView.setVisibility(View.VISIBLE);
		mAdapter.notifyDataSetChanged();
	}

	private void showCancleEditModel() {
		currentModel = 1;
		edit.setText("编辑");
		popView.setVisibility(View.GONE);
		mAdapter.notifyDataSetChanged();
	}

	public void EnterAllSelected() {
		textview_select.setText("取消全选");
		textview_select.setSelected(true);
		for (FavoriteListObject.FavoriteListItem item : favoriteList) {
			selectedMap.put(item.getId(), true);
		}
		// The count equals the list size because every item was just marked as selected.
		selectedCount = favoriteList.size();
		textview_delete.setText("删除(" + selectedCount + ")");
		mAdapter.notifyDataSetChanged();
	}

	public void EnterNoSelected() {
		textview_select.setText("全选");
		textview_select.setSelected(false);
		selectedCount = 0;
		for (FavoriteListObject.FavoriteListItem item : favoriteList) {
			selectedMap.put(item.getId(), false);
		}
		textview_delete.setText("删除");
		mAdapter.notifyDataSetChanged();
	}

	View.OnClickListener popListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// i counts the selected items visited so far. The cancel call for the last one passes
			// true, so only that response reloads the list. With three selected items, the first
			// two calls pass false and the third passes true.
			int i = 0;
			for (FavoriteListObject.FavoriteListItem item : favoriteList) {
				if (selectedMap.get(item.getId())) {
					i++;	
					cancel(item.getId(), i == selectedCount);
				}
			}
			// Edit mode is left at once, without waiting for the cancel responses.
			showCancleEditModel();
		}
	};

	private void getData() {
		// Requests the first page with a page size of 200, restricted to the listed type codes,
		// and forces a fresh server call.
		String url = Config.SERVER_SLAVE + "favorite/get_list";
		RequestParams params = new RequestParams();
		params.put("accesstoken", Config.access_token);
		params.put("pageidx", "1");
		params.put("pagenum", "200");
		params.put("type", "2|4|5|21");
		JSONApiHelper.callJSONAPI(MobileApplication.sApp,
				JSONApiHelper.CallbackType.ForceUpdate, url, params,
				new JSONApiHelper.StringResponseListener() {

					@Override
					public void onResponse(String response) {
						// A null response, or one that comes after the screen was left, leaves the
						// current list and views unchanged. An empty favorite list switches to the
						// no-data view.
						if (response != null && getActivity() != null) {
							Gson gSon = new GsonBuilder().create();
							FavoriteListObject obj = gSon.fromJson(response,
									FavoriteListObject.class);
							// A response with no items shows the empty view; the old list data is
							// kept as it was.
							if (obj.getFavoriteList() != null
									&& obj.getFavoriteList().size() > 0) {
								favoriteList = obj.getFavoriteList();
								initData();
							}else {
								showNodata();
							}

						}
					}
				});

	}

	void initData() {
		// A new map drops the ids of items that are no longer in the list; every current item
		// starts unselected and the count goes back to zero.
		selectedMap = new HashMap<String, Boolean>();
		showListView();
		mAdapter.setItem(favoriteList);
		selectedCount = 0;
		for (FavoriteListObject.FavoriteListItem item : favoriteList) {
			selectedMap.put(item.getId(), false);
		}
	}

	/**
	 * 
	 * @param id ,收藏的id
	 * @param ifMsg ,取消成功后是否刷新列表
	 */
	private void cancel(String id, final boolean ifMsg) {
		// Sends the access token and the favorite id to the cancel endpoint.
		String url = Config.SERVER_SLAVE + "favorite/cancel";

		RequestParams params = new RequestParams();
		params.put("accesstoken", Config.access_token);
		params.put("id", id);

		JSONApiHelper.callJSONAPI(MobileApplication.sApp,
				JSONApiHelper.CallbackType.ForceUpdate, url, params,
				new JSONApiHelper.StringResponseListener() {

					@Override
					public void onResponse(String response) {
						if (response != null && getActivity() != null) {
							try {
								JSONObject json = new JSONObject(response);
								int ret = json.getInt("ret");
								// A ret of 0 means success, and the list is reloaded only when the
								// caller asked for it. A nonzero ret, or a body that cannot be
								// parsed, shows the failure toast.
								if (ret == 0 && ifMsg)
									getData();
								if(ret != 0)
									Toast.makeText(getActivity(), "删除失败",
											Toast.LENGTH_SHORT).show();
							} catch (JSONException e) {
								Toast.makeText(getActivity(), "删除失败",
										Toast.LENGTH_SHORT).show();
								e.printStackTrace();
							}
						}
					}
				});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		LogUtils.i("onItemClick:currentModel=" + currentModel);
		// In edit mode a tap toggles the item's selection and adjusts the count to match. If two
		// items are selected, tapping one of them sets the count to 1 and the button label to
		// "删除(1)".
		if (currentModel == 2) {
			FavoriteListObject.FavoriteListItem item = favoriteList.get(position);
			boolean ifSelected = selectedMap.get(item.getId());
			if (ifSelected)
				selectedCount--;
			else
				selectedCount++;
			selectedMap.put(item.getId(), !ifSelected);
			mAdapter.notifyDataSetChanged();
			textview_delete.setText("删除(" + selectedCount + ")");
		} else {
			List<Integer> items = mAdapter.getOpenItems();
			// In browse mode, when a swipe row is open the tap only closes it. Otherwise the item
			// is opened through ProgramTypeDispatch with its type, its id and the action parameter
			// 16. If getOpenItems gives null or an empty list, nothing happens.
			if (items != null && items.size() > 0) {
				if (items.get(0) != -1) {
					mAdapter.closeItem(items.get(0), true);
				} else {
					FavoriteListObject.FavoriteListItem item = favoriteList.get(position);
					ProgramTypeDispatch.create(getActivity(), item.getType(), item.getId())
					.setActionParam(16L).build().start();
				}
			}
		}
	}

	/**
	 * Wraps the swipe library's array adapter; its item manager tracks which row is swiped open.
	 */
	public class MyAdapter extends ArraySwipeAdapter<FavoriteListObject.FavoriteListItem> {
		public MyAdapter(Context context, List<FavoriteListObject.FavoriteListItem> data) {
			super(context, 0, data);
		}

		public void setItem(List<FavoriteListObject.FavoriteListItem> data) {
			// Clears and refills the adapter's own list, so later changes to favoriteList do not
			// reach it.
			clear();
			addAll(data);
			notifyDataSetChanged();
		}

		/**
		 * Holds the row's views and handles its delete button. data and position are rebound on
		 * every getView, so a click acts on the item the row currently shows.
		 */
		class MyView implements View.OnClickListener {

			SwipeLayout swipeLayout;
			RatioImageView poster;
			TextView checkBox;
			TextView name;
			TextView desc;
			TextView score;
			TextView count;
			TextView source;
			ImageView subject;

			FavoriteListObject.FavoriteListItem data;
			int position;

			@Override
			public void onClick(View view) {
				final int i = view.getId();
				if (i == R.id.listview_sure_delete) {
					// Shrinks the row to height 0 over 50 ms after closing its swipe without
					// animation. When the animation ends, the row is hidden and its size restored,
					// the item is removed locally, and the cancel call reloads the list on
					// success.
					final LayoutSizeAnimation anim = new LayoutSizeAnimation(
							swipeLayout, ViewGroup.LayoutParams.MATCH_PARENT, 0);
					anim.setAnimationListener(new Animation.AnimationListener() {

						@Override
						public void onAnimationStart(Animation animation) {
						}

						@Override
						public void onAnimationRepeat(Animation animation) {
						}

						@Override
						public void onAnimationEnd(Animation animation) {
							swipeLayout.setVisibility(View.GONE);
							anim.resumeSize();
							mAdapter.remove(data);
							favoriteList.remove(data);
							cancel(data.getId(), true);
						}
					});
					anim.setDuration(50);
					closeItem(position, false);
					swipeLayout.startAnimation(anim);
				}
			}

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Whether the view is new decides between the item manager's initialize and
			// updateConvertView further down.
			final boolean isNew = convertView == null;
			MyView myView;
			if (isNew) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.list_item_program_delete, parent, false);
				myView = new MyView();
				myView.swipeLayout = (SwipeLayout) convertView.findViewById(R.id.swipe);
				myView.checkBox = (TextView) convertView.findViewById(R.id.checkbox);
				Icon.applyTypeface(myView.checkBox);
				myView.poster = (RatioImageView) convertView.findViewById(R.id.poster);
				myView.name = (TextView) convertView.findViewById(R.id.name);
				myView.desc = (TextView) convertView.findViewById(R.id.desc);
				myView.score = (TextView) convertView.findViewById(R.id.score);
				myView.count = (TextView) convertView.findViewById(R.id.count);
				myView.source = (TextView) convertView.findViewById(R.id.program_source);
				Icon.applyTypeface(myView.source);
				myView.subject = (ImageView) convertView.findViewById(R.id.subject_flag);
				convertView.setBackgroundColor(getResources().getColor(
						R.color.white));
				convertView.findViewById(R.id.listview_sure_delete)
						.setOnClickListener(myView);
				convertView.setTag(myView);
			} else {
				myView = (MyView) convertView.getTag();
			}
			// Resets the background on every bind, because a selected row in edit mode gets the
			// lightpick color and a recycled view would keep it.
			convertView.setBackgroundColor(getResources().getColor(
					R.color.white));
			FavoriteListObject.FavoriteListItem item = getItem(position);
			myView.data = item;
			myView.position = position;

			// Made visible again because a swipe delete leaves its row hidden.
			myView.swipeLayout.setVisibility(View.VISIBLE);
			if (currentModel == 2) {
				myView.checkBox.setVisibility(View.VISIBLE);
				myView.swipeLayout.setSwipeEnabled(false);
				boolean isSelected = selectedMap.get(item.getId());
				if (isSelected) {
					myView.checkBox.setText(getResources().getString(
							R.string.icon_selected));
					myView.checkBox.setTextColor(getResources().getColor(
							R.color.selected));
					convertView.setBackgroundColor(getResources().getColor(
							R.color.lightpick));
				} else {
					myView.checkBox.setText(getResources().getString(
							R.string.icon_unselected));
					myView.checkBox.setTextColor(getResources().getColor(
							R.color.unselected));
				}
			} else {
				myView.checkBox.setVisibility(View.GONE);
				myView.swipeLayout.setSwipeEnabled(true);
			}

			myView.name.setText(item.getName());
			// The score is divided by ten for display, so 85 is shown as "8.5分".
			myView.score.setText(item.getScore() / 10.0f + "分");
			myView.source.setText(IconUtils.getInstance().getIcon(item.getSource()));

			myView.desc.setText(item.getAbstract_Introduction());
			// Type 1 items get a colored, centered poster and no source icon; all other types get
			// a cropped poster on the item background.
			if (item.getType() == 1) {
				myView.poster.setBackgroundColor(COLORS[position
						% COLORS.length]);
				myView.poster.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				if (item.getPosterList() != null
						&& !TextUtils.isEmpty(item.getPosterList().getPostUrl()))
					SharedImageFetcher.getSharedFetcher(
							myView.poster.getContext()).loadImage(
							item.getPosterList().getPostUrl(), myView.poster);
				myView.source.setVisibility(View.GONE);
			} else {
				myView.poster.setBackgroundResource(R.drawable.bg_item);
				myView.poster.setScaleType(ImageView.ScaleType.CENTER_CROP);
				if (item.getPosterList() != null
						&& !TextUtils.isEmpty(item.getPosterList().getPostUrl()))
					SharedImageFetcher.getSharedFetcher(
							myView.poster.getContext()).loadImage(
							item.getPosterList().getPostUrl(), myView.poster);
				myView.source.setVisibility(View.VISIBLE);
			}

			myView.count.setVisibility(View.GONE);
			// The subject flag is shown only for type 21.
			if (item.getType() == 21)
				myView.subject.setVisibility(View.VISIBLE);
			else
				myView.subject.setVisibility(View.GONE);

			// The swipe item manager must register a new view once, and a recycled view must be
			// rebound to its new position.
			if (isNew) {
				mItemManger.initialize(convertView, position);
			} else {
				mItemManger.updateConvertView(convertView, position);
			}

			return convertView;
		}

		@Override
		public int getSwipeLayoutResourceId(int position) {
			// The swipe layout has the same id in every row, whatever the position.
			return R.id.swipe;
		}
	}

}
