/*
 * Reports a tap on an item within a category, or a request for more of that category.
 */
package com.nornezo.nxgd.listener;

import com.nornezo.nxgd.beans.AssetItemBean;
import com.nornezo.nxgd.beans.CategoryDO;

public interface CategoryClickListener
{
    void onClick(CategoryDO categoryDO, AssetItemBean item);

    void onMore(CategoryDO categoryDO);
}
