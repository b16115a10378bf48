/*
 * Shows a channel page as a pull-to-refresh grid. The category from the arguments drives a
 * home-data load, whose columns become an auto-advancing banner header, full-row titles and two-
 * or three-per-row tiles in a six-span grid. Each home load then requests channel recommendations,
 * which fill a four- or five-slot header for some category names. Taps on tiles, banner items and
 * header slots end in goToPlay or the column list, which open a column, web or player activity. A
 * Handler advances the banner every five seconds, and lifecycle and visibility callbacks start or
 * cancel it through isStop and isVisibleToUser.
 */
package com.nornezo.nxgd.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.nornezo.adapter.base.BaseQuickAdapter;
import com.nornezo.nxgd.CategoryConfig;
import com.nornezo.nxgd.R;
import com.nornezo.nxgd.api.ChannelCallback;
import com.nornezo.nxgd.beans.AssetItemBean;
import com.nornezo.nxgd.beans.CategoryDO;
import com.nornezo.nxgd.beans.ChannelRecommendedBean;
import com.nornezo.nxgd.beans.ColumnDataItem;
import com.nornezo.nxgd.listener.BannerListener;
import com.nornezo.nxgd.listener.CategoryClickListener;
import com.nornezo.nxgd.ui.adapters.WasuChiceAdapter;
import com.nornezo.nxgd.ui.components.BannerView;
import com.nornezo.nxgd.ui.components.CusCommonPtrFrameLayout;
import com.nornezo.views.ptr.PtrDefaultHandler;
import com.nornezo.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

/*
 * 推荐
 */
public class WasuChoiceFragment extends BaseFragment {
	/**
	 * Header slot views, rebound by initTvView, initFilmView or initFiveView to the latest header
	 * layout; ll5, iv5 and tvt5 are bound only by the five-slot layout.
	 */
	private LinearLayout ll1, ll2, ll3, ll4, ll5;
	private ImageView iv1, iv2, iv3, iv4, iv5;
	/**
	 * tvt fields are the slot title views, and the film layout puts the abstract there; tvd fields
	 * are descriptions, bound only by the TV layout.
	 */
	private TextView tvd1, tvd2, tvd3, tvd4, tvt1, tvt2, tvt3, tvt4, tvt5;
	/*
		 *轮播图
		 */
	BannerView mBannerView;
	/*
	    页面（布局和数据）
	 */
	int count = 2;
	/**
	 * Category that drives every load, the header choice and routing. It stays null when the
	 * "column" argument names no known category, and then no home data is requested.
	 */
	protected CategoryDO mCategoryType = null;
	private View rootView;
	/**
	 * Recommended header view built most recently, kept so addHeaderView can detach it from its
	 * parent before inflating a replacement.
	 */
	private View root;
	/**
	 * Created once by addFooterView, so repeated home loads do not stack footers.
	 */
	private View footView;
	private RecyclerView mRecyclerView;
	private GridLayoutManager layoutManager;
	private CusCommonPtrFrameLayout mPtrClassicFrame;
	/**
	 * Set in onStop and cleared in onResume; while it is true the banner tick returns without
	 * advancing or rescheduling.
	 */
	private boolean isStop;
	/**
	 * Marks a programmatic scroll to the top, from the footer or backTop(); the scroll listener
	 * consumes it when scrolling stops.
	 */
	private boolean backTop;
	private WasuChiceAdapter mAdapter;
	/**
	 * Last recommended list. The slot click handlers read it at click time, so slot n maps to
	 * index n-1 of whichever list arrived most recently.
	 */
	private List<ChannelRecommendedBean> beans;
	/**
	 * Grid data shared with the adapter and the span lookup, rebuilt in place on every non-empty
	 * home load.
	 */
	private List<AssetItemBean> itemBeans;
	/**
	 * Defaults to true, so a fragment that never receives setUserVisibleHint still auto-advances
	 * its banner.
	 */
	private boolean isVisibleToUser = true;
	private boolean reback = false;

	/**
	 * Drives banner auto-advance with message what 0, posted 5000 ms ahead. Every path that starts
	 * it removes pending 0 messages first, so at most one tick is queued.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Clearing before handling keeps a single tick chain even if several ticks were
			// queued.
			handler.removeMessages(0);
			if (msg.what == 0) {
				// A stopped fragment ends the chain here; onResume restarts it.
				if (isStop) {
					return;
				}
				// When the page is hidden or has no banner nothing is rescheduled. The chain stays
				// off until setUserVisibleHint(true), onResume or a new banner posts a fresh tick.
				if (isVisibleToUser) {
					if (mBannerView != null && mBannerView.mViewPager != null) {
						// Advances one page from the current one, for example from page 3 to page
						// 4.
						mBannerView.mViewPager
								.getViewPager()
								.setCurrentItem(
										mBannerView.mViewPager.getViewPager()
												.getCurrentItem() + 1);
						// Each advance schedules the next, giving one page change every five
						// seconds.
						handler.sendEmptyMessageDelayed(0, 5 * 1000);
					}
				}
			}
		}
	};

	/**
	 * Receives both loads: home data first, then the recommended header data, which
	 * getChanelHomeData itself requests.
	 */
	ChannelCallback myWasuDataListener = new ChannelCallback() {

		@Override
		public void getChanelHomeData(List<ColumnDataItem> list) {
			// A null or empty list keeps the current grid, but the footer, the recommended request
			// and the refresh completion below still run.
			if (null != list && list.size() > 0) {
				itemBeans.clear();
				// Headers are rebuilt from scratch. The banner, if any, is added during the loop,
				// which is earlier than the recommended header added when its callback arrives.
				mAdapter.removeAllHeaderView();
				for (ColumnDataItem item : list) {
					AssetItemBean titleItem = null;
					// A column of type "lbt" becomes the banner header instead of grid items. Each
					// load replaces mBannerView with a new BannerView and restarts the five-second
					// tick for it.
					if (!TextUtils.isEmpty(item.column_type)
							&& item.column_type.equals("lbt")) {
						mBannerView = new BannerView(getActivity(), item,
								mRecyclerView, mCategoryType.name);
						mBannerView
								.setOnAssertItemClickListener(myOnAssertItemClickListener);
						mBannerView.setOnPageSelectListener(myOnBannerSlecctedListener);
						mAdapter.addHeaderView(mBannerView);
						handler.removeMessages(0);
						handler.sendEmptyMessageDelayed(0, 5 * 1000);
					} else {
						// A named column gets a title row. spanSize 6 fills a whole six-span row,
						// and itemTypes 6 marks it as a title that item clicks ignore.
						if (!TextUtils.isEmpty(item.column_name)) {
							titleItem = new AssetItemBean();
							titleItem.title = item.column_name;
							titleItem.itemTypes = 6;
							titleItem.spanSize = 6;
							itemBeans.add(titleItem);
						}
						// A column with no items drops the title just added, so empty columns
						// leave no heading behind.
						if (item.datas == null || item.datas.size() <= 0) {
							if (titleItem != null) {
								itemBeans.remove(titleItem);
							}
							continue;
						}
						List<AssetItemBean> datas = item.datas;
						for (int i = 0; i < datas.size(); i++) {
							AssetItemBean wasuDataBean = null;
							// A "jctj" column takes at most two items, each half a row (span 3),
							// and only index 1 gets a divider.
							if (!TextUtils.isEmpty(item.column_type)
									&& item.column_type.equals("jctj")) {
								if (2 <= i) {
									break;
								}
								wasuDataBean = datas.get(i);
								wasuDataBean.isNeedDivider = (i % count) != 0;
								wasuDataBean.itemTypes = 0;
								wasuDataBean.spanSize = 3;
							} else {
								// Other columns take up to two rows. With count 2 that is 4 items
								// at span 3, two per row with type 0; with count 3 it is 6 items
								// at span 2, three per row with type 1.
								if (count * 2 <= i) {
									break;
								}
								wasuDataBean = datas.get(i);
								// i % count is 0 for the first item of each row. With count 3,
								// indexes 0 and 3 get no divider while 1, 2, 4 and 5 do.
								wasuDataBean.isNeedDivider = (i % count) != 0;
								wasuDataBean.itemTypes = count == 2 ? 0 : 1;
								wasuDataBean.spanSize = count == 2 ? 3 : 2;
							}
							// The column's own item objects are modified in place and then
							// appended to the grid list.
							wasuDataBean.column_type = item.column_type;
							itemBeans.add(wasuDataBean);
						}
					}
				}
				mAdapter.setNewData(itemBeans);
			}
			// Runs on every callback, but the footer is added only the first time.
			addFooterView();
			// Chains the recommended request so it follows every home load, including one started
			// by pull-to-refresh.
			mApiService.loadChannelRecommended(mCategoryType.cid, myWasuDataListener);
			// Ends the refresh started by onRefreshBegin or autoRefresh.
			mPtrClassicFrame.refreshComplete();
		}

		@Override
		public void getChanneRecommendedInfo(List<ChannelRecommendedBean> list) {
			// A null list leaves the current header as it is; an empty list is stored, but
			// initRecommendedData builds nothing from it.
			if (list != null) {
				initRecommendedData(list);
				mAdapter.notifyDataSetChanged();
			}
		}
	};

	/**
	 * Inflates the footer once. Tapping it scrolls to the top and sets backTop, so the scroll
	 * listener refreshes once the list rests at position 0.
	 */
	private void addFooterView() {
		if (null == footView) {
			footView = View.inflate(getContext(),
					R.layout.wasu_ptr_common_foot, null);
			footView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					backTop = true;
					mRecyclerView.smoothScrollToPosition(0);
				}
			});
			mAdapter.addFooterView(footView);
		}
	}

	/**
	 * Picks the header layout by category name: "电视剧" gets four slots with title and description,
	 * "电影" gets four slots, and "动漫", "综艺" or "少儿" get five. Any other name adds no header and
	 * leaves the slot fields as they were.
	 */
	private void addHeaderView(List<ChannelRecommendedBean> list) {
		// The previous header view is detached from its parent first, so a later load can add a
		// freshly inflated one.
		if (root != null && root.getParent() != null) {
			((ViewGroup) root.getParent()).removeView(root);
		}
		if ("电视剧".equals(mCategoryType.getName())) {
			root = View.inflate(getActivity(), R.layout.wasu_channel_tv, null);
			mAdapter.addHeaderView(root);
			initTvView(root, list);
		} else if ("电影".equals(mCategoryType.getName())) {
			root = View.inflate(getActivity(), R.layout.wasu_channel_film,
					null);
			mAdapter.addHeaderView(root);
			initFilmView(root, list);
		} else if ("动漫".equals(mCategoryType.getName())
				|| "综艺".equals(mCategoryType.getName())
				|| "少儿".equals(mCategoryType.getName())) {
			root = View
					.inflate(getActivity(), R.layout.wasu_channel_five, null);
			mAdapter.addHeaderView(root);
			initFiveView(root, list);
		}
	}

	/**
	 * Banner item taps go straight to goToPlay with an empty cid, so a "column" banner item looks
	 * its category up with an empty cid.
	 */
	CategoryClickListener myOnAssertItemClickListener = new CategoryClickListener() {
		@Override
		public void onClick(CategoryDO item, AssetItemBean assetInfo) {
			goToPlay(assetInfo, "");
		}

		@Override
		public void onMore(CategoryDO item) {

		}
	};

	/**
	 * Banner page events control the auto-advance. onBannerSelected only cancels the pending tick,
	 * while onBannerSelect cancels it and reschedules it five seconds out, so a page change
	 * restarts the full interval; onBannerScroll does nothing.
	 */
	BannerListener myOnBannerSlecctedListener = new BannerListener() {

		@Override
		public void onBannerSelected(int position, AssetItemBean bean) {
			handler.removeMessages(0);
		}

		@Override
		public void onBannerSelect(int position, AssetItemBean bean) {
			handler.removeMessages(0);
			handler.sendEmptyMessageDelayed(0, 5 * 1000);
		}

		@Override
		public void onBannerScroll(int position, float positionOffset,
				int positionOffsetPixels) {

		}
	};

	/**
	 * Routes an item: type "column" opens a column list for cid, web items open a web page,
	 * everything else opens the player. A null type opens the player.
	 */
	private void goToPlay(AssetItemBean wasuDataBean, String cid) {
		// Type "other" takes the web route when info is null or ends with "/0": an info ending in
		// "/0" goes to the web page, while one ending in "/10" does not. Type "zhuanti" always
		// takes the web route.
		boolean isWebVideo = false;
		String type = wasuDataBean.type;
		if ("other".equals(type)) {
			if (wasuDataBean.info == null || wasuDataBean.info.endsWith("/0")) {
				isWebVideo = true;
			}
		}
		if ("zhuanti".equals(wasuDataBean.type)) {
			isWebVideo = true;
		}
		// "column" is checked first, so it wins over the web flag. The category is looked up by
		// cid alone.
		if ("column".equals(type)) {//类型为栏目的时候
			Bundle mbundle = new Bundle();
			mbundle.putSerializable("CATEGORY",
					CategoryConfig.findCategory(null, cid, null));
			Intent intent = new Intent(context, WasuColumnActivity.class);
			intent.putExtras(mbundle);
			startActivity(intent);
		} else if (isWebVideo) {
			Bundle mbundle = new Bundle();
			// The web page receives the item's url and a title, which is empty when the item has
			// none.
			mbundle.putString("URL", wasuDataBean.url);
			mbundle.putString("titleName",
					TextUtils.isEmpty(wasuDataBean.title) ? "" : wasuDataBean.title);
			Intent intent = new Intent(context, WasuWebActivity.class);
			intent.putExtras(mbundle);
			startActivity(intent);
		} else {
			// The player receives the item as "DETAIL", a fixed "enter" label, and a category
			// under "DATA".
			Bundle mbundle = new Bundle();
			mbundle.putSerializable("DETAIL", wasuDataBean);
			mbundle.putString("enter", "频道页");
			CategoryDO category = mCategoryType;
			// The player's category defaults to this page's. "other" items get the news category
			// from CategoryConfig, and "art" items on the "宠物" page get the "综艺" category.
			if (wasuDataBean != null && !TextUtils.isEmpty(wasuDataBean.type)
					&& wasuDataBean.type.equals("other")) {
				category = CategoryConfig.createNewsCategory();
			} else if ("宠物".equals(mCategoryType.name)
					&& wasuDataBean != null
					&& "art".equals(wasuDataBean.type)) {
				category = CategoryConfig.findCategory("综艺", null, null);
			}
			mbundle.putSerializable("DATA", category);
			Intent intent = new Intent(context, WasuPlayerActivity.class);
			intent.putExtras(mbundle);
			startActivity(intent);
		}
	}

	/**
	 * Stores the list for slot clicks, builds the header and wires slot clicks, then fills text
	 * and images per layout. Four-slot layouts use indexes 0 to 3 and the five-slot layout uses 0
	 * to 4; for a list of 6 on "少儿", five slots are filled and index 5 is ignored.
	 */
	private void initRecommendedData(List<ChannelRecommendedBean> beans) {
		this.beans = beans;
		// The list is stored before this check, so an empty list still replaces the previous one
		// and slot clicks then do nothing.
		if (null == beans || beans.size() <= 0) {
			return;
		}
		addHeaderView(beans);
		initClickEvent();
		// TV slots show the name as title and the abstract as description. Glide shows the
		// layout's default image while loading and on failure.
		if ("电视剧".equals(mCategoryType.getName())) {
			for (int i = 0; i < beans.size(); i++) {
				ChannelRecommendedBean bean = beans.get(i);
				if (i == 0) {
					tvt1.setText(bean.getColumnName());
					tvd1.setText(bean.getColumnAbstract());
					Glide.with(context).load(bean.getColumnPic())
							.placeholder(R.drawable.wasu_recommended_tv_default)
							.error(R.drawable.wasu_recommended_tv_default)
							.into(iv1);
				} else if (i == 1) {
					tvt2.setText(bean.getColumnName());
					tvd2.setText(bean.getColumnAbstract());
					Glide.with(context).load(bean.getColumnPic())
							.placeholder(R.drawable.wasu_recommended_tv_default)
							.error(R.drawable.wasu_recommended_tv_default)
							.into(iv2);
				} else if (i == 2) {
					tvt3.setText(bean.getColumnName());
					tvd3.setText(bean.getColumnAbstract());
					Glide.with(context).load(bean.getColumnPic())
							.placeholder(R.drawable.wasu_recommended_tv_default)
							.error(R.drawable.wasu_recommended_tv_default)
							.into(iv3);
				} else if (i == 3) {
					tvt4.setText(bean.getColumnName());
					tvd4.setText(bean.getColumnAbstract());
					Glide.with(context).load(bean.getColumnPic())
							.placeholder(R.drawable.wasu_recommended_tv_default)
							.error(R.drawable.wasu_recommended_tv_default)
							.into(iv4);
				}
			}
		} else if ("电影".equals(mCategoryType.getName())) {
			// Film slots put the abstract, not the name, into the title views.
			for (int i = 0; i < beans.size(); i++) {
				ChannelRecommendedBean bean = beans.get(i);
				if (i == 0) {
					tvt1.setText(bean.getColumnAbstract());
					Glide.with(context).load(bean.getColumnPic())
							.placeholder(R.drawable.wasu_recommended_film_default)
							.error(R.drawable.wasu_recommended_film_default)
							.into(iv1);
				} else if (i == 1) {
					tvt2.setText(bean.getColumnAbstract());
					Glide.with(context).load(bean.getColumnPic())
							.placeholder(R.drawable.wasu_recommended_film_default)
							.error(R.drawable.wasu_recommended_film_default)
							.into(iv2);
				} else if (i == 2) {
					tvt3.setText(bean.getColumnAbstract());
					Glide.with(context).load(bean.getColumnPic())
							.placeholder(R.drawable.wasu_recommended_film_default)
							.error(R.drawable.wasu_recommended_film_default)
							.into(iv3);
				} else if (i == 3) {
					tvt4.setText(bean.getColumnAbstract());
					Glide.with(context).load(bean.getColumnPic())
							.placeholder(R.drawable.wasu_recommended_film_default)
							.error(R.drawable.wasu_recommended_film_default)
							.into(iv4);
				}
			}
		} else if ("动漫".equals(mCategoryType.getName())
				|| "综艺".equals(mCategoryType.getName())
				|| "少儿".equals(mCategoryType.getName())) {
			// Five-slot layouts show only the name.
			for (int i = 0; i < beans.size(); i++) {
				ChannelRecommendedBean bean = beans.get(i);
				if (i == 0) {
					tvt1.setText(bean.getColumnName());
					Glide.with(context).load(bean.getColumnPic())
							.placeholder(R.drawable.wasu_recommended_animation_default)
							.error(R.drawable.wasu_recommended_animation_default)
							.into(iv1);
				} else if (i == 1) {
					tvt2.setText(bean.getColumnName());
					Glide.with(context).load(bean.getColumnPic())
							.placeholder(R.drawable.wasu_recommended_animation_default)
							.error(R.drawable.wasu_recommended_animation_default)
							.into(iv2);
				} else if (i == 2) {
					tvt3.setText(bean.getColumnName());
					Glide.with(context).load(bean.getColumnPic())
							.placeholder(R.drawable.wasu_recommended_animation_default)
							.error(R.drawable.wasu_recommended_animation_default)
							.into(iv3);
				} else if (i == 3) {
					tvt4.setText(bean.getColumnName());
					Glide.with(context).load(bean.getColumnPic())
							.placeholder(R.drawable.wasu_recommended_animation_default)
							.error(R.drawable.wasu_recommended_animation_default)
							.into(iv4);
				}else if (i == 4) {
					tvt5.setText(bean.getColumnName());
					Glide.with(context).load(bean.getColumnPic())
							.placeholder(R.drawable.wasu_recommended_animation_default)
							.error(R.drawable.wasu_recommended_animation_default)
							.into(iv5);
				}
			}
		}
	}

	/**
	 * Binds the four-slot TV header. Slots beyond the list size are GONE, so with 2 entries only
	 * slots 1 and 2 show.
	 */
	private void initTvView(View view, List<ChannelRecommendedBean> list) {
		ll1 = (LinearLayout) view.findViewById(R.id.ll_channel_four1);
		ll1.setVisibility(list.size() > 0 ? View.VISIBLE : View.GONE);
		ll2 = (LinearLayout) view.findViewById(R.id.ll_channel_four2);
		ll2.setVisibility(list.size() > 1 ? View.VISIBLE : View.GONE);
		ll3 = (LinearLayout) view.findViewById(R.id.ll_channel_four3);
		ll3.setVisibility(list.size() > 2 ? View.VISIBLE : View.GONE);
		ll4 = (LinearLayout) view.findViewById(R.id.ll_channel_four4);
		// Same rule as the lines above, written inverted: the slot is visible only for more than
		// three entries.
		ll4.setVisibility(list.size() <= 3 ? View.GONE : View.VISIBLE);

		iv1 = (ImageView) view.findViewById(R.id.iv_channel_four1);
		iv2 = (ImageView) view.findViewById(R.id.iv_channel_four2);
		iv3 = (ImageView) view.findViewById(R.id.iv_channel_four3);
		iv4 = (ImageView) view.findViewById(R.id.iv_channel_four4);

		tvt1 = (TextView) view.findViewById(R.id.tv_title_four1);
		tvt2 = (TextView) view.findViewById(R.id.tv_title_four2);
		tvt3 = (TextView) view.findViewById(R.id.tv_title_four3);
		tvt4 = (TextView) view.findViewById(R.id.tv_title_four4);

		tvd1 = (TextView) view.findViewById(R.id.tv_describe_four1);
		tvd2 = (TextView) view.findViewById(R.id.tv_describe_four2);
		tvd3 = (TextView) view.findViewById(R.id.tv_describe_four3);
		tvd4 = (TextView) view.findViewById(R.id.tv_describe_four4);
	}

	/**
	 * The film header uses the same slot ids as the TV header but binds no description views, so
	 * the tvd fields keep whatever an earlier TV header set.
	 */
	private void initFilmView(View view, List<ChannelRecommendedBean> list) {
		ll1 = (LinearLayout) view.findViewById(R.id.ll_channel_four1);
		ll1.setVisibility(list.size() > 0 ? View.VISIBLE : View.GONE);
		ll2 = (LinearLayout) view.findViewById(R.id.ll_channel_four2);
		ll2.setVisibility(list.size() > 1 ? View.VISIBLE : View.GONE);
		ll3 = (LinearLayout) view.findViewById(R.id.ll_channel_four3);
		ll3.setVisibility(list.size() > 2 ? View.VISIBLE : View.GONE);
		ll4 = (LinearLayout) view.findViewById(R.id.ll_channel_four4);
		ll4.setVisibility(list.size() <= 3 ? View.GONE : View.VISIBLE);

		iv1 = (ImageView) view.findViewById(R.id.iv_channel_four1);
		iv2 = (ImageView) view.findViewById(R.id.iv_channel_four2);
		iv3 = (ImageView) view.findViewById(R.id.iv_channel_four3);
		iv4 = (ImageView) view.findViewById(R.id.iv_channel_four4);

		tvt1 = (TextView) view.findViewById(R.id.tv_title_four1);
		tvt2 = (TextView) view.findViewById(R.id.tv_title_four2);
		tvt3 = (TextView) view.findViewById(R.id.tv_title_four3);
		tvt4 = (TextView) view.findViewById(R.id.tv_title_four4);
	}

	/**
	 * The five-slot header hides missing slots with INVISIBLE rather than GONE, so the remaining
	 * slots keep their positions. With 3 entries, slots 4 and 5 are blank but keep their space.
	 */
	private void initFiveView(View view, List<ChannelRecommendedBean> list) {
		ll1 = (LinearLayout) view.findViewById(R.id.ll_channel_five1);
		ll1.setVisibility(list.size() > 0 ? View.VISIBLE : View.INVISIBLE);
		ll2 = (LinearLayout) view.findViewById(R.id.ll_channel_five2);
		ll2.setVisibility(list.size() > 1 ? View.VISIBLE : View.INVISIBLE);
		ll3 = (LinearLayout) view.findViewById(R.id.ll_channel_five3);
		ll3.setVisibility(list.size() > 2 ? View.VISIBLE : View.INVISIBLE);
		ll4 = (LinearLayout) view.findViewById(R.id.ll_channel_five4);
		ll4.setVisibility(list.size() > 3 ? View.VISIBLE : View.INVISIBLE);
		ll5 = (LinearLayout) view.findViewById(R.id.ll_channel_five5);
		ll5.setVisibility(list.size() <= 4? View.INVISIBLE : View.VISIBLE);

		iv1 = (ImageView) view.findViewById(R.id.iv_channel_five1);
		iv2 = (ImageView) view.findViewById(R.id.iv_channel_five2);
		iv3 = (ImageView) view.findViewById(R.id.iv_channel_five3);
		iv4 = (ImageView) view.findViewById(R.id.iv_channel_five4);
		iv5 = (ImageView) view.findViewById(R.id.iv_channel_five5);

		tvt1 = (TextView) view.findViewById(R.id.tv_channel_five1);
		tvt2 = (TextView) view.findViewById(R.id.tv_channel_five2);
		tvt3 = (TextView) view.findViewById(R.id.tv_channel_five3);
		tvt4 = (TextView) view.findViewById(R.id.tv_channel_five4);
		tvt5 = (TextView) view.findViewById(R.id.tv_channel_five5);
	}

	/**
	 * Attaches a click to each bound slot. Each handler reads beans at click time and checks its
	 * index, so a slot left over from a longer list does nothing after a shorter reload.
	 */
	private void initClickEvent() {
		if (null != ll1) {
			ll1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (null != beans && beans.size() > 0) {
						if (null != beans.get(0)) {
							gotoRecommended(beans.get(0));
						}
					}
				}
			});
		}
		if (null != ll2) {
			ll2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (null != beans && beans.size() > 1) {
						if (null != beans.get(1)) {
							gotoRecommended(beans.get(1));
						}
					}
				}
			});
		}
		if (null != ll3) {
			ll3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (null != beans && beans.size() > 2) {
						if (null != beans.get(2)) {
							gotoRecommended(beans.get(2));
						}
					}
				}
			});
		}
		if (null != ll4) {
			ll4.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (null != beans && beans.size() > 3) {
						if (null != beans.get(3)) {
							gotoRecommended(beans.get(3));
						}
					}
				}
			});
		}
		if (null != ll5) {
			ll5.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (null != beans && beans.size() > 4) {
						if (null != beans.get(4)) {
							gotoRecommended(beans.get(4));
						}
					}
				}
			});
		}
	}

	/**
	 * Routes a header slot. "column" or "专辑" opens the column list for this page's category,
	 * passing the slot name as "className" when the URL contains "class" and as "typeName"
	 * otherwise; any other type goes through goToPlay.
	 */
	private void gotoRecommended(ChannelRecommendedBean bean) {
		if (null != bean) {
			if (!TextUtils.isEmpty(bean.getColumnType())
					&& (bean.getColumnType().equals("column") || bean.getColumnType().equals("专辑"))) {//栏目类型跳转到列表页
				Bundle mbundle = new Bundle();
				mbundle.putSerializable("CATEGORY", mCategoryType);
				if (!TextUtils.isEmpty(bean.getColumnUrl())
						&& bean.getColumnUrl().contains("class")) {
					mbundle.putString("className", bean.getColumnName());
				} else {
					mbundle.putString("typeName", bean.getColumnName());
				}
				Intent intent = new Intent(context, WasuColumnActivity.class);
				intent.putExtras(mbundle);
				startActivity(intent);
			} else {//其他类型跳转到详情页
				// Adapts the slot to an item for goToPlay. The URL fills both url, which the web
				// page opens, and info, which the "/0" rule checks for "other" types.
				AssetItemBean wasuDataBean = new AssetItemBean();
				wasuDataBean.type = bean.getColumnType();
				wasuDataBean.url = bean.getColumnUrl();
				wasuDataBean.title = bean.getColumnName();
				wasuDataBean.info = bean.getColumnUrl();
				goToPlay(wasuDataBean, bean.getColumnCid());
			}
		}
	}

	/**
	 * Finishes a scroll to the top started by the footer or backTop(). When scrolling goes idle
	 * with position 0 fully visible, a refresh starts; backTop is cleared either way, so later
	 * ordinary scrolls do not refresh.
	 */
	private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

			// 如果已经滑到了界面顶端，再次点击底栏才刷新
			if (backTop && RecyclerView.SCROLL_STATE_IDLE == newState) {
				if (layoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
					initUpdateData();
				}
				backTop = false;
			}
		}
	};

	/**
	 * Factory that passes a full category under "category" for onActivityCreated to read.
	 */
	public static WasuChoiceFragment newInstance(CategoryDO category) {
		WasuChoiceFragment mInstance = new WasuChoiceFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("category", category);
		mInstance.setArguments(bundle);
		return mInstance;
	}

	/**
	 * Factory that passes only a name under "column"; onActivityCreated resolves it through
	 * CategoryConfig.
	 */
	public static WasuChoiceFragment newInstance(String column) {
		WasuChoiceFragment mInstance = new WasuChoiceFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("column", column);
		mInstance.setArguments(bundle);
		return mInstance;
	}

	/**
	 * Sets backTop only when a scroll actually starts. At the top nothing happens, so no refresh
	 * is triggered.
	 */
	public void backTop() {
		//如果在第一页了，点击不滑动
		if (layoutManager.findFirstCompletelyVisibleItemPosition() != 0) {
			mRecyclerView.smoothScrollToPosition(0);
			backTop = true;
		}
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (null != getArguments()) {
			if (getArguments().containsKey("category")) {
				mCategoryType = (CategoryDO) getArguments()
						.getSerializable("category");
				// show_list_type 0 gives two tiles per row and any other value gives three. count
				// stays 2 when no category is given.
				count = mCategoryType.show_list_type == 0 ? 2 : 3;
			}
			if (getArguments().containsKey("column")) {
				String column = getArguments().getString("column");
				mCategoryType = CategoryConfig.findCategory(column, null, null);
				if(null == mCategoryType){
					// An unknown name leaves mCategoryType null, keeps count at 2 and skips the
					// data request below.
					Log.d("WasuChoiceFragment", "请传入正确栏目名称："+column);
				} else {
					count = mCategoryType.show_list_type == 0 ? 2 : 3;
				}
			}
		}
		// Must exist before initView, because the adapter and the span lookup hold this same list.
		itemBeans = new ArrayList<>();
		// Depends on the views found in onCreateView, which runs before onActivityCreated.
		initView();
		if (mCategoryType != null) {
			mApiService.loadChannelHomeData(mCategoryType.cid, myWasuDataListener);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Inflates only while rootView is null. onDestroyView clears it, so a recreated view gets
		// a fresh layout.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.wasu_fragment_choice,
					container, false);
			mPtrClassicFrame = (CusCommonPtrFrameLayout) rootView
					.findViewById(R.id.ptr_classic_frame_choic);
			mRecyclerView = (RecyclerView) rootView
					.findViewById(R.id.recyclerView_choice);
		}
		return rootView;
	}

	/**
	 * Starts a refresh in code; onRefreshBegin then reloads home data.
	 */
	public void initUpdateData() {
		if (mPtrClassicFrame != null) {
			mPtrClassicFrame.autoRefresh(true);
		}
	}

	private void initView() {
		// Allows a pull only when the RecyclerView, or the content view if there is none, cannot
		// scroll further up.
		mPtrClassicFrame.setPtrHandler(new PtrDefaultHandler() {
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame,
											 View content, View header) {
				return PtrDefaultHandler.checkContentCanBePulledDown(frame,
						mRecyclerView != null ? mRecyclerView : content,
						header);
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// Without a category the refresh closes at once, because no callback would arrive
				// to end it.
				if (mCategoryType != null) {
					mApiService.loadChannelHomeData(mCategoryType.cid, myWasuDataListener);
				} else {
					mPtrClassicFrame.refreshComplete();
				}
			}
		});

		mPtrClassicFrame.setResistance(1.7f);
		mPtrClassicFrame.setRatioOfHeaderHeightToRefresh(1.2f);
		mPtrClassicFrame.setDurationToClose(200);
		mPtrClassicFrame.setDurationToCloseHeader(1000);
		mPtrClassicFrame.disableWhenHorizontalMove(true);
		mPtrClassicFrame.setPullToRefresh(false);
		mPtrClassicFrame.setKeepHeaderWhenRefresh(true);

		// The adapter shares itemBeans, so the in-place rebuild in getChanelHomeData, followed by
		// setNewData, updates what it shows.
		mAdapter = new WasuChiceAdapter(itemBeans, mCategoryType);
		mRecyclerView.addOnScrollListener(onScrollListener);
		// Six spans per row lets span sizes 6, 3 and 2 give one, two or three items per row.
		layoutManager = new GridLayoutManager(getContext(), 6);
		mRecyclerView.setLayoutManager(layoutManager);
		mAdapter.setSpanSizeLookup(new BaseQuickAdapter.SpanSizeLookup() {
			@Override
			public int getSpanSize(GridLayoutManager gridLayoutManager, int position) {
				// Each item's span comes straight from the value set during the home-data load.
				AssetItemBean asset = itemBeans.get(position);
				return asset.spanSize;
			}
		});

		mRecyclerView.setAdapter(mAdapter);
		mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
				// Clicks resolve through itemBeans by position.
				AssetItemBean assetItemBean = itemBeans.get(position);
				// 6 为整行标题项，不可点击
				if (assetItemBean.itemTypes != 6) {
					goToPlay(assetItemBean, "");
				}
			}
		});
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		// Resuming clears isStop and restarts the five-second banner tick.
		isStop = false;
		handler.removeMessages(0);
		handler.sendEmptyMessageDelayed(0, 5 * 1000);
		super.onResume();
	}

	/**
	 * 回调页面用来设置非当前页是停掉轮播
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// handleMessage checks this stored flag before each advance.
		this.isVisibleToUser = isVisibleToUser;
		if (isVisibleToUser) {
			handler.removeMessages(0);
			handler.sendEmptyMessageDelayed(0, 5 * 1000);
		} else {
			handler.removeMessages(0);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Cancels the pending tick and sets isStop, so any tick still delivered ends the chain.
		handler.removeMessages(0);
		reback = true;
		isStop = true;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Detaches the cached root from its container and clears the cache, so the next
		// onCreateView inflates anew.
		if (rootView != null) {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			parent.removeView(rootView);
		}
		rootView = null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops any pending tick, so the handler does not advance a banner after the fragment is
		// destroyed.
		handler.removeMessages(0);
	}
}
