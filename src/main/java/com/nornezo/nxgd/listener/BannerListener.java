/*
 * Banner callbacks: scroll progress with the same arguments as ViewPager's onPageScrolled, and two
 * selection events that also pass the item.
 */
package com.nornezo.nxgd.listener;

import com.nornezo.nxgd.beans.AssetItemBean;

public interface BannerListener
{
    void onBannerScroll(int position, float positionOffset, int positionOffsetPixels);

    void onBannerSelected(int position, AssetItemBean assetItemBean);

    void onBannerSelect(int position, AssetItemBean assetItemBean);
}
