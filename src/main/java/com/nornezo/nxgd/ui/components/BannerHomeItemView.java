/*
 * Shows one banner image for an asset. The layout is inflated into this LinearLayout, and initData
 * stores the AssetItemBean and loads its picture with Glide into a rounded container. How the
 * image is loaded and how its corners are rounded depend on the item and on the channel name given
 * at construction, so channelName must be set before initData runs, as the String constructor
 * does.
 */
package com.nornezo.nxgd.ui.components;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.nornezo.nxgd.R;
import com.nornezo.nxgd.beans.AssetItemBean;

public class BannerHomeItemView extends LinearLayout {
	Context mContext;
	ImageView mAssert_image;
	int mIndex = 0;
	private RoundRectLayout mRelativeLayout;
	AssetItemBean mData;
	private String channelName;

	public BannerHomeItemView(Context context) {
		super(context);
		initView(context);
		if(mData!=null){
			initData(mData);
		}
		
	}


	public BannerHomeItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
		if(mData!=null){
			initData(mData);
		}
		
	}

	/**
	 * Only this constructor binds data and sets the index that getIndex reports. The others leave
	 * mIndex at 0 and mData null until initData is called.
	 */
	public BannerHomeItemView(Context context ,AssetItemBean bean,int index) {
		super(context);
		initView(context);
		initData(bean);
		mIndex = index;
		
		
	}
	public BannerHomeItemView(Context context,String channelName) {
		super(context);
		
		this.channelName=channelName;
		initView(context);
		if(mData!=null){
			initData(mData);
		}
		
	}
	/**
	 * With a null context no layout is inflated, so mAssert_image and mRelativeLayout stay null.
	 */
	private void initView(Context context) {
		mContext = context;
		if (mContext != null) {
			View view ;
			view = LayoutInflater.from(mContext).inflate(
					R.layout.wasu_item_assert_home_banner, this, true);
			
			mRelativeLayout = (RoundRectLayout) view.findViewById(R.id.assert_sub);
			mAssert_image = (ImageView) view.findViewById(R.id.assert_image);
		}
	}

	/**
	 * Uses pic, or intropic when pic is null or empty. For the one matching channel name, the
	 * container clips its corners to the x15 radius. For any other channel the container radius is
	 * 0, and the rounding is done on the bitmap by GlideRoundTransform with the same radius.
	 */
	private void toDealPic(AssetItemBean item) {
		String url = item.pic;
		if (TextUtils.isEmpty(url)) {
			url = item.intropic;
		}
		float rx = getResources().getDimension(
				R.dimen.x15);
		if ("宠物".equals(channelName)) {
			Glide.with(mContext)
			.load(url)
			.placeholder(R.drawable.wasu_default_logo_vp)
			.error(R.drawable.wasu_default_logo_vp)
			.into(mAssert_image);
			mRelativeLayout.setCornerRadius((int)rx);
		} else {
			mRelativeLayout.setCornerRadius(0);
			Glide.with(mContext)
			.load(url)
			.placeholder(R.drawable.wasu_default_logo_vp)
			.error(R.drawable.wasu_default_logo_vp)
			.fitCenter()
			.bitmapTransform(new GlideRoundTransform(mContext, rx))
			.into(mAssert_image);
		}
	}

	public int getIndex() {
		return mIndex;
	}

	
	public AssetItemBean getItemData() {
		return mData;
	}


	public void initData(AssetItemBean item) {
		mData = item;
		toDealPic(item);
	}
}
