/*
 * Receiver for ChannelRepository results: every method is empty, so a subclass overrides only what
 * it needs; a null argument means the request failed.
 */
package com.nornezo.nxgd.api;

import com.nornezo.nxgd.beans.ChannelRecommendedBean;
import com.nornezo.nxgd.beans.ColumnDataItem;

import java.util.List;

import okhttp3.ResponseBody;

/**
 * 频道数据回调
 *
 */
public abstract class ChannelCallback {

    public void getChanelHomeData(List<ColumnDataItem> records) {

    }

    public void getUrl(ResponseBody responseBody, String from) {

    }

    public void getChanneRecommendedInfo(List<ChannelRecommendedBean> records){};

    public void getCheckIndex(ResponseBody responseBody){};
}
