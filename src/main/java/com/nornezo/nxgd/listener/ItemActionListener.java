/*
 * Item events carrying the item view, position and item: an index refresh, a click, and a signal
 * that refreshing finished.
 */
package com.nornezo.nxgd.listener;

import android.view.View;

import com.nornezo.nxgd.beans.AssetItemBean;

public interface ItemActionListener {

    void refreshIndex(View itemView, int position, AssetItemBean item);

    void onClick(View itemView, AssetItemBean item, int position);

    void refreshComplete();
}
