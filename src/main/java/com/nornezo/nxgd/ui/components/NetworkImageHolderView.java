/*
 * Binds an AssetItemBean into a BannerHomeItemView for one banner page and forwards bind and click
 * events to an ItemActionListener. createView must run before UpdateUI on the same instance,
 * because UpdateUI works on the view stored there. UpdateUI also calls the listener directly, so
 * it relies on the callback passed to the three-argument constructor.
 */
package com.nornezo.nxgd.ui.components;

import android.content.Context;
import android.view.View;

import com.nornezo.banner.holder.Holder;
import com.nornezo.nxgd.beans.AssetItemBean;
import com.nornezo.nxgd.listener.ItemActionListener;

public class NetworkImageHolderView implements Holder<AssetItemBean> {
    private ItemActionListener mCallBack;
    private int mCount;
    BannerHomeItemView mItemView;
    private String channelName;

    public NetworkImageHolderView(int count) {
        mCount = count;
    }


    public NetworkImageHolderView(int count, ItemActionListener callBack, String channelName) {
        mCount = count;
        mCallBack = callBack;
        this.channelName = channelName;
    }

    @Override
    public void UpdateUI(final Context context, int position, final AssetItemBean contentDisplay) {
        mItemView.initData(contentDisplay);
        mItemView.setTag(position);
        mCallBack.refreshIndex(mItemView, position, contentDisplay);

        // A final copy of position, so the anonymous click listener can capture it.
        final int p = position;
        mItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallBack.onClick(v, contentDisplay, p);
            }
        });
        // With mCount 5, refreshComplete fires when position 4 is bound, which is the last page.
        if (position == mCount - 1) {
            mCallBack.refreshComplete();
        }
    }

    @Override
    public View createView(Context context) {
        mItemView = new BannerHomeItemView(context, channelName);
        return mItemView;
    }

}
