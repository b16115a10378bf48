/*
 * Shows a swipe-to-delete message list built from a static table of four sample entries. Each
 * onResume appends that table to tempList and either creates the adapter with a copy or pushes
 * tempList into it. The clear button empties both tempList and the adapter. Tapping a row's delete
 * control animates the row's swipe layout and removes the item from the adapter when the animation
 * ends.
 */
package com.melsadex.join.homed.mobile.ningxia;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.ArraySwipeAdapter;
import com.melsadex.join.homed.mobile.ningxia.anim.LayoutSizeAnimation;
import com.melsadex.join.homed.mobile.ningxia.font.Icon;

import java.util.ArrayList;
import java.util.List;

public class MessageListFragment extends BaseFragment {
	
	MyAdapter mAdapter;
	ListView mListView;
	
	List<ItemInfo> tempList = new ArrayList<MessageListFragment.ItemInfo>();
	/**
	 * Each entry holds an icon glyph, title, message text, time label and a hex color string for
	 * Color.parseColor.
	 */
	private static final ItemInfo[] items = {
			new ItemInfo("亓", "系统消息", "你的帐号已经余额不足，请在本月底之前 ...", "14:54", "#9cdf6e"),
			new ItemInfo("五", "关联申请", "微笑青青草请求加入您的家庭", "13:50", "#f28300"),
			new ItemInfo("井", "资费提醒", "你购买的《高清优惠套餐》还有一天到期，是...", "星期五", "#fe5438"),
			new ItemInfo("亓", "系统消息", "你已成功修改密码,请牢记", "星期四", "#9cdf6e"), };
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View root = inflater.inflate(R.layout.frag_messagelist, container, false);
		initUI(root);
		return root;
	}

	private void initUI(View root) {
		mListView = (ListView) root.findViewById(R.id.message_listview);
		ImageView back = (ImageView) root.findViewById(R.id.toolbar_left);
		TextView center = (TextView) root.findViewById(R.id.toolbar_center);
		center.setText("消息列表");
		TextView clear = (TextView) root.findViewById(R.id.toolbar_right);
		clear.setText("清空");
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getActivity().onBackPressed();
			}
		});
		clear.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				clear();
			}
		});
		
	}
	
	@Override
	public void onResume() {
		initData();
		super.onResume();
	}

	private void initData() {
		for (ItemInfo item : items) {
			tempList.add(item);
		}
		// The first call gives the adapter a copy of tempList, so the adapter's backing list is
		// separate; later calls go through setItem, which clears and then re-adds.
		if (null == mAdapter)
			mListView.setAdapter(mAdapter = new MyAdapter(getActivity(), new ArrayList<ItemInfo>(tempList)));
		else
			mAdapter.setItem(tempList);
	}

	private void clear() {
		// Clears the list first, so setItem then adds nothing and the view empties.
		tempList.clear();
		mAdapter.setItem(tempList);
	}
	
	private static class ItemInfo {

		public ItemInfo(String icon, String name, String message, String time, String color) {
			this.icon = icon;
			this.name = name;
			this.message = message;
			this.time = time;
			this.color = color;
		}

		private final String icon;
		private final String name;
		private final String message;
		private final String time;
		private final String color;
	}
	
	public class MyAdapter extends ArraySwipeAdapter<ItemInfo> {

		public MyAdapter(Context context, List<ItemInfo> objects) {
			super(context, 0, objects);
		}
		
		/**
		 * Replaces the adapter's contents with the given list using ArrayAdapter's clear and
		 * addAll.
		 */
		public void setItem(List<ItemInfo> objects) {
			clear();
			addAll(objects);
			notifyDataSetChanged();
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Saved before inflation, because convertView is non-null afterwards; it picks between
			// initialize and updateConvertView for the swipe item manager.
			final boolean convertViewIsNull = convertView == null;
			final MyView myView;
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_message, parent, false);
				myView = new MyView();
				// The swipe layout id comes from getSwipeLayoutResourceId, which always returns
				// R.id.swipe.
				myView.swipeLayout = (SwipeLayout) convertView.findViewById(getSwipeLayoutResourceId(position));
				myView.icon = (TextView) convertView.findViewById(R.id.icon);
				Icon.applyTypeface(myView.icon);
				myView.name = (TextView) convertView.findViewById(R.id.name);
				myView.time = (TextView) convertView.findViewById(R.id.time);
				myView.message = (TextView) convertView.findViewById(R.id.message);
				// The holder itself listens for delete taps, so it acts on whatever data and
				// position the latest getView stored in it.
				convertView.findViewById(R.id.listview_sure_delete).setOnClickListener(myView);
				convertView.setTag(myView);
			} else {
				myView = (MyView) convertView.getTag();
			}
			final ItemInfo data = getItem(position);
			// Reset because a recycled row may have been set GONE by an earlier delete.
			myView.swipeLayout.setVisibility(View.VISIBLE);
			myView.data = data;
			myView.position = position;
			myView.icon.setText(data.icon);
			// The color comes from the static table by position modulo 4, not from the item;
			// position 5 uses items[1]'s color.
			myView.icon.setTextColor(Color.parseColor(items[position % 4].color));
			myView.name.setText(data.name);
			myView.time.setText(data.time);
			myView.message.setText(data.message);
			if (convertViewIsNull) {
				mItemManger.initialize(convertView, position);
			} else {
				mItemManger.updateConvertView(convertView, position);
			}
			return convertView;
		}
		
		class MyView implements View.OnClickListener {
			SwipeLayout swipeLayout;
			TextView icon;
			TextView name;
			TextView time;
			TextView message;
			ItemInfo data;
			int position;

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.listview_sure_delete:
					// Builds a size animation on the swipe layout with MATCH_PARENT and 0, run for
					// 50 ms below.
					final LayoutSizeAnimation anim = new LayoutSizeAnimation(swipeLayout, RelativeLayout.LayoutParams.MATCH_PARENT, 0);
					anim.setAnimationListener(new Animation.AnimationListener() {
						
						@Override
						public void onAnimationStart(Animation animation) {
							
						}
						
						@Override
						public void onAnimationRepeat(Animation animation) {
							
						}
						
						@Override
						public void onAnimationEnd(Animation animation) {
							// The item is removed only when the animation ends, so the row stays
							// in place while it animates. The removal affects the adapter alone;
							// tempList keeps the item.
							swipeLayout.setVisibility(View.GONE);
							anim.resumeSize();
							mAdapter.remove(data);
						}
					});
					anim.setDuration(50L);
					closeItem(position, false);
					swipeLayout.startAnimation(anim);
					break;
				}
			}
		}

		@Override
		public int getSwipeLayoutResourceId(int position) {
			return R.id.swipe;
		}
	}
}
