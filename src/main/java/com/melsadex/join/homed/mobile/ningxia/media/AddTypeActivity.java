/*
 * Lets the user reorder and extend the child categories of a type passed in through the intent
 * extra "type". The children are shown in a drag-reorderable grid, and its drag callbacks reorder
 * the same list, childList, in place. For the one category matched by name, three tabs fill a
 * second list with further categories from application-wide data, and each row's add control
 * appends its entry to childList. If the application's type tree is not loaded, it is fetched from
 * the server and initData runs again when the reply arrives. Pressing back writes childList into
 * the passed type and returns it with RESULT_TYPES_CHANGED.
 */
package com.melsadex.join.homed.mobile.ningxia.media;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.net.cache.JSONApiHelper.CallbackType;
import cn.melsadex.android.net.cache.JSONApiHelper.StringResponseListener;
import cn.melsadex.android.net.http.RequestParams;
import cn.melsadex.android.util.LogUtils;
import cn.melsadex.android.widget.MergeAdapter;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melsadex.join.homed.Config;
import com.melsadex.join.homed.entity.TypeListObject;
import com.melsadex.join.homed.entity.TypeListObject.TypeChildren;
import com.melsadex.join.homed.mobile.ningxia.BaseActivity;
import com.melsadex.join.homed.mobile.ningxia.R;
import com.melsadex.join.homed.mobile.ningxia.utils.ResUtils;
import com.melsadex.join.mobile.application.MobileApplication;

import java.util.ArrayList;
import java.util.List;

import org.askerov.dynamicgrid.BaseDynamicGridAdapter;
import org.askerov.dynamicgrid.DynamicGridView;

public class AddTypeActivity extends BaseActivity {
	public final String TAG = AddTypeActivity.class.getSimpleName();

	private ImageView back;
	private TextView title;

	DynamicGridView mGridView;

	private ListView mListView;

	/**
	 * The type read from the intent; its children are replaced by childList when the screen is
	 * left.
	 */
	private TypeChildren mTypeChildren;

	private GridViewAdapter gridViewAdapter;

	private MergeAdapter mergeAdapter;

	/**
	 * Ordered list backing the grid; drag callbacks and add buttons change it in place, and it is
	 * the list handed back to the caller.
	 */
	List<TypeChildren> childList;

	/**
	 * Container of the three tabs, given a rectangle background in the theme color.
	 */
	private View tabelView;

	/**
	 * Tab labels; a click selects one and clears the other two, highlighting the selected one with
	 * the theme color.
	 */
	private TextView more1, more2, more3;
	/**
	 * Lists shown under each tab; an added entry is removed from the one matching the row
	 * adapter's label 0, 1 or 2.
	 */
	List<TypeChildren> more1Childrens;
	List<TypeChildren> more2Childrens;
	List<TypeChildren> more3Childrens;

	/**
	 * Adapter currently on mListView; each tab switch replaces it.
	 */
	private TypeMoreAdapter moreAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_addnewstype);

		Intent intent = getIntent();
		// May be null, in which case neither branch below runs and the grid gets no adapter.
		mTypeChildren = (TypeChildren) intent.getSerializableExtra("type");
		back = (ImageView) findViewById(R.id.title_back);
		title = (TextView) findViewById(R.id.title_text);
		title.setText("添加");

		mGridView = (DynamicGridView) findViewById(R.id.drag_grid_view);
		mListView = (ListView) findViewById(R.id.moretype);
		tabelView = findViewById(R.id.tableview);
		more1 = (TextView) findViewById(R.id.news_more1);
		more2 = (TextView) findViewById(R.id.news_more2);
		more3 = (TextView) findViewById(R.id.news_more3);
		// The first tab starts selected to match initData, which fills the list with that tab's
		// data under label 0.
		more1.setSelected(true);
		more1.setBackgroundColor(getResources().getColor(Config.currentThemeColorId));
		if (MobileApplication.sApp.newsmore_baozhi != null) {
			more1.setText(MobileApplication.sApp.newsmore_baozhi.getName());
		}
		more1.setOnClickListener(listener);
		more2.setOnClickListener(listener);
		more3.setOnClickListener(listener);

		GradientDrawable selectBackgroundDrawable = ResUtils.getRectThemeDrawable(getResources().getColor(Config.currentThemeColorId));
		tabelView.setBackground(selectBackgroundDrawable);

		mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		mGridView.setWobbleInEditMode(false);
		// 设置数据
		if (mTypeChildren != null) {
			// Only this category gets the tab strip and list; for others they are hidden with
			// INVISIBLE, so their layout space is kept.
			if (mTypeChildren.getName().equals("新闻荟萃")) {
				initData();
				findViewById(R.id.tableview).setVisibility(View.VISIBLE);
				mListView.setVisibility(View.VISIBLE);
			} else {
				findViewById(R.id.tableview).setVisibility(View.INVISIBLE);
				mListView.setVisibility(View.INVISIBLE);
				childList = mTypeChildren.getChildren();

				// Returning here also skips every listener set below, including the back button.
				if (childList == null || childList.size() <= 0) {
					return;
				}
				mGridView.setAdapter(gridViewAdapter = new GridViewAdapter(this, childList, 4));
			}
		}

		mGridView.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// A long press starts edit mode at the pressed cell so it can be dragged.
				mGridView.startEditMode(position);
				return true;
			}
		});

		mGridView.setOnDropListener(new DynamicGridView.OnDropListener() {
			@Override
			public void onActionDrop() {
				// Leaving edit mode on drop means the next drag needs another long press.
				mGridView.stopEditMode();

			}
		});

		mGridView.setOnDragListener(new DynamicGridView.OnDragListener() {

			@Override
			public void onDragStarted(int position) {

			}

			@Override
			public void onDragPositionsChanged(int oldPosition, int newPosition) {
				// Mirrors the grid's move in the backing list, e.g. moving index 1 to 3 in
				// [A,B,C,D] removes B to give [A,C,D], then inserts at 3 to give [A,C,D,B].
				TypeChildren entry = childList.remove(oldPosition);
				childList.add(newPosition, entry);

			}
		});

		mGridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

			}
		});

		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	/**
	 * Handles three states: with no news type and no root, it starts an async fetch whose callback
	 * calls this again; with a root, it derives the news type from it and recurses; otherwise it
	 * binds the grid and the first tab's list. Nothing is bound when the news type has no
	 * children.
	 */
	private void initData() {
		if (MobileApplication.sApp.newstype == null) {
			if (MobileApplication.sApp.root == null) {
				getTypeData();
			} else {
				MobileApplication.setNewsType(MobileApplication.getTypeChildren(MobileApplication.getNewId()));
				initData();
			}
		} else {
			childList = MobileApplication.sApp.newstype.getChildren();

			if (childList != null && childList.size() > 0) {
				mGridView.setAdapter(gridViewAdapter = new GridViewAdapter(this, childList, 4));
				if (MobileApplication.sApp.newsmore_baozhi != null) {
					more1Childrens = MobileApplication.sApp.newsmore_baozhi.getChildren();
					if (more1Childrens != null && more1Childrens.size() > 0) {
						// An empty adapter is set rather than none, so rows left over from an
						// earlier list are cleared.
						mListView.setAdapter(moreAdapter = new TypeMoreAdapter(this, more1Childrens, 0));
					} else {
						mListView.setAdapter(moreAdapter = new TypeMoreAdapter(this, new ArrayList<TypeChildren>(), 0));
					}
				} else {
					mListView.setAdapter(moreAdapter = new TypeMoreAdapter(this, new ArrayList<TypeChildren>(), 0));
				}
			}

		}

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Requests the type list with label "0" and the access token, passing ForceUpdate to the
	 * helper.
	 */
	private void getTypeData() {
		String url = Config.SERVER_SLAVE + "homed/programtype/get_list";
		RequestParams params = new RequestParams();
		params.put("label", "0");
		params.put("accesstoken", Config.access_token);

		JSONApiHelper.callJSONAPI(AddTypeActivity.this, CallbackType.ForceUpdate, url, params, new StringResponseListener() {

			@Override
			public void onResponse(String content) {
				if (content != null) {
					Gson gson = new GsonBuilder().create();
					TypeListObject typeTree = gson.fromJson(content, TypeListObject.class);

					// Only the first entry of type_list is kept as the root. A null reply or an
					// empty list leaves the screen without data.
					if (typeTree != null && typeTree.getType_list() != null && typeTree.getType_list().size() > 0) {
						TypeChildren root = typeTree.getType_list().get(0);
						MobileApplication.setTypeData(root);
						initData();
					}
				}
			}
		});
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		mTypeChildren.setChildren(childList);
		intent.putExtra("type", mTypeChildren);
		setResult(RESULT_TYPES_CHANGED, intent);
		super.onBackPressed();
	}

	public class GridViewAdapter extends BaseDynamicGridAdapter<TypeChildren> {

		public GridViewAdapter(Context context, List<TypeChildren> items, int columnCount) {
			// The column count, 4 at each call here, is handed to the dynamic grid base class.
			super(context, items, columnCount);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Context context = parent.getContext();

			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater.from(context);
				convertView = inflater.inflate(R.layout.grid_item_newstype, parent, false);
			}

			TypeChildren currentElement = (TypeChildren) getItem(position);
			TextView textView = (TextView) convertView.findViewById(R.id.newtypes_name);
			textView.setText(currentElement.getName());
			// Font size falls with name length: more than 7 characters gives 8, 5 to 7 gives 11,
			// anything else gives 15. A null name also gives 15, e.g. a 6-character name gets 11.
			if (currentElement.getName() != null && currentElement.getName().length() > 7) {
				textView.setTextSize(8);

			} else if (currentElement.getName() != null && currentElement.getName().length() > 4) {
				textView.setTextSize(11);

			} else {
				textView.setTextSize(15);
			}

			return convertView;
		}

	}

	/**
	 * Each row has an add control. label names the tab the rows came from (0, 1, 2 for more1,
	 * more2, more3Childrens) and picks the list the entry is removed from.
	 */
	class TypeMoreAdapter extends ArrayAdapter<TypeChildren> {
		private int label = 1;

		public TypeMoreAdapter(Context context, List<TypeChildren> objects, int type) {
			// Passes resource 0 because getView inflates its own row layout.
			super(context, 0, objects);
			label = type;
		}

		/**
		 * Replaces the contents and label together, then refreshes the list.
		 */
		public void setData(List<TypeChildren> objects, int _label) {
			clear();
			label = _label;
			LogUtils.i(TAG, "sizezeip fiojvfs:  " + objects.size());
			addAll(objects);
			notifyDataSetChanged();
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			Context context = parent.getContext();
			View view;
			LayoutInflater inflater = LayoutInflater.from(context);
			// A new row is inflated on every call without reusing convertView, so each row's
			// listener captures only its own item.
			view = inflater.inflate(R.layout.list_item_typemore, parent, false);

			TextView name = (TextView) view.findViewById(R.id.typename);
			TextView add = (TextView) view.findViewById(R.id.addtype);

			final TypeChildren children = (TypeChildren) getItem(position);
			name.setText(children.getName());

			add.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					// childList can still be null here, so it is created before the first add.
					if (childList == null) {
						childList = new ArrayList<TypeChildren>();
					}
					childList.add(children);
					// removeAll with a one-element list drops every element equal to this entry
					// under TypeChildren's equals, not just the first.
					List<TypeChildren> aa = new ArrayList<TypeChildren>();
					aa.add(children);
					if (label == 0) {
						more1Childrens.removeAll(aa);
					} else if (label == 1) {
						more2Childrens.removeAll(aa);
					} else if (label == 2) {
						more3Childrens.removeAll(aa);
					}

					// When no grid adapter exists yet, one is created here over childList;
					// otherwise set replaces its items.
					if (gridViewAdapter == null) {
						mGridView.setAdapter(gridViewAdapter = new GridViewAdapter(AddTypeActivity.this, childList, 4));
					} else {
						gridViewAdapter.set(childList);
						gridViewAdapter.notifyDataSetChanged();
					}
					// The tab's list is the one ArrayAdapter holds for the rows shown, so the
					// removed entry vanishes on refresh.
					moreAdapter.notifyDataSetChanged();

				}
			});

			return view;
		}
	}

	/**
	 * A click selects the tab, resets the other two backgrounds to 0 (transparent) and rebuilds
	 * the list adapter from the matching application-wide category with label 0, 1 or 2. A missing
	 * category or one with no children gives an empty list.
	 */
	OnClickListener listener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.news_more1) {
				more1.setSelected(true);
				more2.setSelected(false);
				more3.setSelected(false);
				more1.setBackgroundColor(getResources().getColor(Config.currentThemeColorId));
				more2.setBackgroundColor(0);
				more3.setBackgroundColor(0);
				if (MobileApplication.sApp.newsmore_baozhi != null) {
					more1Childrens = MobileApplication.sApp.newsmore_baozhi.getChildren();
					if (more1Childrens != null && more1Childrens.size() > 0) {
						mListView.setAdapter(moreAdapter = new TypeMoreAdapter(AddTypeActivity.this, more1Childrens, 0));
					} else {
						mListView.setAdapter(moreAdapter = new TypeMoreAdapter(AddTypeActivity.this, new ArrayList<TypeChildren>(), 0));
					}
				} else {
					mListView.setAdapter(moreAdapter = new TypeMoreAdapter(AddTypeActivity.this, new ArrayList<TypeChildren>(), 0));
				}

			} else if (v.getId() == R.id.news_more2) {
				more2.setSelected(true);
				more1.setSelected(false);
				more3.setSelected(false);
				more1.setBackgroundColor(0);
				more3.setBackgroundColor(0);
				more2.setBackgroundColor(getResources().getColor(Config.currentThemeColorId));
				if (MobileApplication.sApp.newsmore_type != null) {
					more2Childrens = MobileApplication.sApp.newsmore_type.getChildren();
					if (more2Childrens != null && more2Childrens.size() > 0) {
						mListView.setAdapter(moreAdapter = new TypeMoreAdapter(AddTypeActivity.this, more2Childrens, 1));
					} else {
						mListView.setAdapter(moreAdapter = new TypeMoreAdapter(AddTypeActivity.this, new ArrayList<TypeChildren>(), 1));
					}
				} else {
					mListView.setAdapter(moreAdapter = new TypeMoreAdapter(AddTypeActivity.this, new ArrayList<TypeChildren>(), 1));
				}

			} else if (v.getId() == R.id.news_more3) {
				more3.setSelected(true);
				more2.setSelected(false);
				more1.setSelected(false);
				more3.setBackgroundColor(getResources().getColor(Config.currentThemeColorId));
				more2.setBackgroundColor(0);
				more1.setBackgroundColor(0);
				if (MobileApplication.sApp.newsmore_dianshitai != null) {
					more3Childrens = MobileApplication.sApp.newsmore_dianshitai.getChildren();
					if (more3Childrens != null && more3Childrens.size() > 0) {
						mListView.setAdapter(moreAdapter = new TypeMoreAdapter(AddTypeActivity.this, more3Childrens, 2));
					} else {
						mListView.setAdapter(moreAdapter = new TypeMoreAdapter(AddTypeActivity.this, new ArrayList<TypeChildren>(), 2));
					}
				} else {
					mListView.setAdapter(moreAdapter = new TypeMoreAdapter(AddTypeActivity.this, new ArrayList<TypeChildren>(), 2));
				}

			}

		}
	};

	/**
	 * Result code sent back to the caller when the chosen news types are returned.
	 */
	public static final int RESULT_TYPES_CHANGED = 10101;
}
