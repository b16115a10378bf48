/*
 * Base for views that add rows to a MergeAdapter and then take recommendation items through
 * setData.
 */
package com.melsadex.join.homed.mobile.ningxia.widget.view;

import cn.melsadex.android.widget.MergeAdapter;

import com.melsadex.join.homed.entity.RecommendData;

import java.util.List;

public abstract class BaseView{
    abstract public void createView(MergeAdapter mergeAdapter);
    abstract public void setData(List<RecommendData.RecommendInfo> items);
}
