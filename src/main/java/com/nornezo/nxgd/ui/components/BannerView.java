/*
 * Builds a paged banner carousel over a CusConvenientBanner: one page per AssetItemBean of a
 * ColumnDataItem, a row of dot indicators, and a title and description that follow the selected
 * page. Construction inflates one of two layouts. initData then fills mAssetItems and the dots in
 * the same order, hands the items to the pager through mViewHolderCreator, and listens for page
 * changes. Each selection updates the dots and text and is forwarded to the BannerListener. Clicks
 * on pages come back through mCallBack and reach the CategoryClickListener.
 */
package com.nornezo.nxgd.ui.components;

import android.app.Activity;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.nornezo.banner.holder.CBViewHolderCreator;
import com.nornezo.nxgd.R;
import com.nornezo.nxgd.listener.CategoryClickListener;
import com.nornezo.nxgd.listener.BannerListener;
import com.nornezo.nxgd.listener.ItemActionListener;
import com.nornezo.nxgd.CategoryConfig;
import com.nornezo.nxgd.beans.AssetItemBean;
import com.nornezo.nxgd.beans.CategoryDO;
import com.nornezo.nxgd.beans.ColumnDataItem;
import com.nornezo.nxgd.util.CommonUtil2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BannerView extends LinearLayout {
	ViewGroup mParentView;
	Activity mContext;
	View v_line;
	TextView mAssert_title;
	TextView mAssert_desc;
	LinearLayout mGroupLayout;
	List<ImageView> mTipImageViews;
	public List<AssetItemBean> mAssetItems;
	ColumnDataItem mData;
	private String channelName;
	CategoryClickListener mListener;
	static final int TIME = 5000;
	/**
	 * Drawable resource ids for the active and inactive dots, set in initView or initView1 before
	 * initData creates any dot.
	 */
	private int selected;
	private int notSeleted;
	private BannerHomeItemView oldView;
	public BannerHomeItemView currentView;
	RelativeLayout banner_rl;
	ImageView mAssert_bg_iv;
	public CusConvenientBanner mViewPager;

	public BannerView(Activity context, ColumnDataItem data, ViewGroup vp) {
		super(context);
		mContext = context;
		mParentView = vp;
		initView();
		this.data = data;
		initData(this.data);
	}

	private ColumnDataItem data;

	public BannerView(Activity context, ColumnDataItem data, ViewGroup vp,String channelName) {
		super(context);
		mContext = context;
		mParentView = vp;
		this.channelName=channelName;
		// a channel name given as a URL is loaded as the background image
		if(channelName.startsWith("http")){
			initView1(channelName);
		}else{
		initView();
		}
		initData(data);

	}

	/**
	 * Keeps mAssetItems and mTipImageViews index-aligned: item i and dot i are added together,
	 * with i counting up from 0, so get(index) returns the dot just appended. Each dot is 4dp
	 * square with a 5dp left gap, and only the dot at index 0 starts as selected.
	 */
	private void addImageView(AssetItemBean item, int index) {
		mAssetItems.add(index, item);
		ImageView imageView = new ImageView(mContext);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				CommonUtil2.dpToPx(mContext, 4),
				CommonUtil2.dpToPx(mContext, 4));
		layoutParams.leftMargin = CommonUtil2.dpToPx(mContext, 5);
		imageView.setLayoutParams(layoutParams);
		imageView.setBackgroundResource(notSeleted);
		mTipImageViews.add(imageView);
		if (index == 0) {
			mTipImageViews.get(index).setBackgroundResource(selected);
		} else {
			mTipImageViews.get(index).setBackgroundResource(notSeleted);
		}
		mGroupLayout.addView(imageView);
	}

	public CusConvenientBanner getmViewPager() {
		return mViewPager;
	}

	private void initData(ColumnDataItem item) {
		mData = item;
		mTipImageViews = new ArrayList<ImageView>();
		mAssetItems = new ArrayList<>();

		// With no column or no datas, both lists stay empty and the pager receives an empty page
		// list.
		if (mData != null && mData.datas != null && mData.datas.size() > 0) {
			for (int i = 0; i < mData.datas.size(); i++) {
				AssetItemBean item1 = mData.datas.get(i);
				addImageView(item1, i);
			}

		}

		// mAssetItems is filled first; the holder creator reads its current size each time it
		// builds a holder.
		mViewPager.setPages(mViewHolderCreator, mAssetItems);
		mViewPager
				.getViewPager()
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					@Override
					public void onPageScrollStateChanged(int arg0) {

					}

					@Override
					public void onPageScrolled(int pos, float arg1, int arg2) {
						if (bannerSlecctedListener != null) {
							bannerSlecctedListener.onBannerScroll(pos, arg1,
									arg2);
						}

					}

					@Override
					public void onPageSelected(int pos) {
						// The tagged page view is looked up with the raw pager position, before
						// that position is folded into the item range below.
						currentView = (BannerHomeItemView) getmViewPager()
								.findViewWithTag(pos);
						// Positions past the item count wrap back into range. With 3 items, pos 4
						// becomes 4 % 3 = 1, so the listener, dots and text all use item 1.
						if (pos >= mAssetItems.size()) {
							pos = pos % mAssetItems.size();
						}

						if (bannerSlecctedListener != null) {
							bannerSlecctedListener.onBannerSelected(pos,
									mAssetItems.get(pos));
						}
						setBannerCurTitle(pos);

					}

				});
		mViewPager.setParentView(mParentView);
		// Shows the first item's text and dot straight away. With no items, the lookup fails
		// inside setBannerCurTitle and the failure is ignored.
		setBannerCurTitle(0);
	}

	private void initRunnable() {
		mViewPager.startTurning(TIME);
	}

	private void initView() {
		View view;
			view = LayoutInflater.from(mContext).inflate(
					R.layout.wasu_view_pager_floating, this, true);
		mViewPager = (CusConvenientBanner) view
				.findViewById(R.id.bannerviewPager);

		// The pager height is the screen width minus the x50 padding and x70 margin, scaled by
		// 231/492. For example, a 1080px screen with 50px and 70px gives (1080 - 50 - 70) * 231 /
		// 492 = 450px after integer division.
		int pagePadding = (int) mContext.getResources().getDimension(
				R.dimen.x50);
		int pageMargin = (int) mContext.getResources()
				.getDimension(R.dimen.x70);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mViewPager
				.getLayoutParams();
		params.height = ((getResources().getDisplayMetrics().widthPixels - pagePadding - pageMargin) * 231 / 492);
		mViewPager.setLayoutParams(params);
		// Side padding with clipToPadding off keeps neighbouring pages drawn inside the padding,
		// and the negative page margin pulls them in so they overlap the current page's edges.
		mViewPager.getViewPager().setPadding(pagePadding, 0, pagePadding, 0);
		mViewPager.getViewPager().setClipToPadding(false);
		mViewPager.getViewPager().setPageMargin(-pageMargin);
		mViewPager.setPageTransformer(new ZoomOutPageTransformer(mContext, .8f));
		selected = R.drawable.wasu_point_seleted;
		notSeleted = R.drawable.wasu_point_notselected;
		mGroupLayout = (LinearLayout) view.findViewById(R.id.viewGroup);
		mViewPager.setPointViewVisible(false);
		mAssert_title = (TextView) view.findViewById(R.id.assert_title);
		mAssert_desc = (TextView) view.findViewById(R.id.assert_desc);
		v_line = view.findViewById(R.id.v_line);
		banner_rl = (RelativeLayout) view.findViewById(R.id.banner_rl);
	}

	/**
	 * Sets up the pager the same way as initView, on a layout that also has a background image.
	 * The background is loaded only for a non-empty name, with a placeholder shown until it
	 * arrives.
	 */
	private void initView1(String channelName) {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.wasu_view_pager_floating_bg, this, true);
		mViewPager = (CusConvenientBanner) view
				.findViewById(R.id.bannerviewPager);

		int pagePadding = (int) mContext.getResources().getDimension(
				R.dimen.x50);
		int pageMargin = (int) mContext.getResources()
				.getDimension(R.dimen.x70);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mViewPager
				.getLayoutParams();
		params.height = ((getResources().getDisplayMetrics().widthPixels - pagePadding - pageMargin) * 231 / 492);
		mViewPager.setLayoutParams(params);
		mViewPager.getViewPager().setPadding(pagePadding, 0, pagePadding, 0);
		mViewPager.getViewPager().setClipToPadding(false);
		mViewPager.getViewPager().setPageMargin(-pageMargin);
		mViewPager.setPageTransformer(new ZoomOutPageTransformer(mContext, .8f));
		selected = R.drawable.wasu_point_seleted;
		notSeleted = R.drawable.wasu_point_notselected;
		mGroupLayout = (LinearLayout) view.findViewById(R.id.viewGroup);
		mViewPager.setPointViewVisible(false);
		mAssert_title = (TextView) view.findViewById(R.id.assert_title);
		mAssert_desc = (TextView) view.findViewById(R.id.assert_desc);
		mAssert_bg_iv = (ImageView) view.findViewById(R.id.background_iv);
		if (!TextUtils.isEmpty(channelName)) {
			Glide.with(mContext)
			.load(channelName)
			.placeholder(R.drawable.wasu_default_logo_hot)
			.into(mAssert_bg_iv);
		}  
	}

	/**
	 * Any exception from the dot or text update is swallowed, such as the
	 * IndexOutOfBoundsException that mAssetItems.get throws on an empty list, so a page selection
	 * never propagates one.
	 */
	private void setBannerCurTitle(int index) {
		try {
			setTipImage(index);
			setTitleAndDesc(mViewPager, index);
		} catch (Exception e) {
			return;
		}

	}

	/**
	 * Null dots are skipped, and a pos outside the list leaves every dot unselected.
	 */
	private void setTipImage(int pos) {
		for (int i = 0; i < mTipImageViews.size(); i++) {
			if (i == pos) {
				if (mTipImageViews.get(i) == null) {
					continue;
				}
				mTipImageViews.get(i).setBackgroundResource(selected);
			} else {
				if (mTipImageViews.get(i) == null) {
					continue;
				}
				mTipImageViews.get(i).setBackgroundResource(notSeleted);
			}
		}
	}

	/**
	 * Only a non-empty title or desc replaces the shown text, so an item lacking one keeps the
	 * previous item's text on screen.
	 */
	private void setTitleAndDesc(View it, int pos) {
		AssetItemBean item = mAssetItems.get(pos);
		if (item != null) {
			if (!TextUtils.isEmpty(item.title)) {
				mAssert_title.setText(item.title);
			}
			if (!TextUtils.isEmpty(item.desc)) {
				mAssert_desc.setText(item.desc);
			}
		}
	}

	BannerListener bannerSlecctedListener;
	/**
	 * Each holder gets the item count at the moment it is created, the shared click callback and
	 * the channel name.
	 */
	CBViewHolderCreator mViewHolderCreator = new CBViewHolderCreator<NetworkImageHolderView>() {
		@Override
		public NetworkImageHolderView createHolder() {
			return new NetworkImageHolderView(mAssetItems.size(), mCallBack,
					channelName);
		}
	};

	/**
	 * Forwards a page click only when a CategoryClickListener is set and the item is non-null. The
	 * category is resolved from the column's column_type, so mData must be non-null by then.
	 */
	ItemActionListener mCallBack = new ItemActionListener() {

		@Override
		public void onClick(View it, AssetItemBean data, int index) {
			if (mListener != null && data != null) {
				String tag = "Shouye_coverflow_" + (index + 1);
				HashMap extras = new HashMap<>();
				extras.put("name", data.title);
				extras.put("id", data.id);
			
				CategoryDO article = CategoryConfig.findCategory(null,
						null, mData.column_type);
				mListener.onClick(article, data);
			}
		}

		@Override
		public void refreshIndex(View it, int index, AssetItemBean data) {

		}

		@Override
		public void refreshComplete() {

		}
	};

	public void removeHandler() {
		mViewPager.stopTurning();
	}

	public void resumeHandler() {
		mViewPager.startTurning(TIME);
	}

	/**
	 * Switches to a plain style: dots, description and divider are hidden, and the title is
	 * recoloured and centred. The pager is resized with the caller's padding and a positive
	 * margin, so pages sit apart instead of overlapping, and it uses a transformer factor of 1.
	 * descColor must be a string that Color.parseColor accepts, or it throws
	 * IllegalArgumentException.
	 */
	public void setModify(int pagePadding, int pageMargin, String descColor) {
		mGroupLayout.setVisibility(View.GONE);
		mAssert_desc.setVisibility(View.GONE);
		mAssert_title.setTextColor(Color.parseColor(descColor));
		v_line.setVisibility(View.GONE);
		banner_rl.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mViewPager
				.getLayoutParams();
		params.height = ((getResources().getDisplayMetrics().widthPixels - pagePadding - pageMargin) * 231 / 492);
		mViewPager.setLayoutParams(params);
		mViewPager.getViewPager().setPadding(pagePadding, 0, pagePadding, 0);
		mViewPager.getViewPager().setClipToPadding(false);
		mViewPager.getViewPager().setPageMargin(pageMargin);
		mViewPager.setPageTransformer(new ZoomOutPageTransformer(mContext, 1f));
	}

	public void setOnAssertItemClickListener(CategoryClickListener listener) {
		mListener = listener;
	}

	public void setOnPageSelectListener(BannerListener listener) {
		bannerSlecctedListener = listener;
	}

	public void setParentView(ViewGroup part) {
		mParentView = part;
	}

	public void stopHandler() {
		this.mViewPager.stopTurning();
	}

	public BannerHomeItemView getOldView() {
		return oldView;
	}

	/**
	 * Before the first page selection currentView is null, so this falls back to the page tagged
	 * 0.
	 */
	public BannerHomeItemView getCurrentView() {
		if (currentView == null) {
			currentView = (BannerHomeItemView) mViewPager.getViewPager()
					.findViewWithTag(0);
		}
		return currentView;
	}

	/**
	 * Applies one colour to both title and description; the string must be parseable by
	 * Color.parseColor.
	 */
	public void settitleColor(String descColor) {
		mAssert_title.setTextColor(Color.parseColor(descColor));
		mAssert_desc.setTextColor(Color.parseColor(descColor));
	}
}
