/*
 * Retrofit declaration of the channel endpoints: relative paths resolve against BASE_URL with cid
 * filled in; two calls give Gson-parsed lists, two the raw body.
 */
package com.nornezo.nxgd.api;

import com.nornezo.nxgd.beans.ChannelRecommendedBean;
import com.nornezo.nxgd.beans.ColumnDataItem;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Url;

/**
 * 频道数据接口
 */
public interface ChannelApi {
    @GET("Home/home/cid/{cid}")
    Observable<List<ColumnDataItem>> getHomeColumns(@Path("cid") String cid);

    @GET
    Observable<ResponseBody> getByUrl(@Url String url);

    @GET("home/recurl/cid/{cid}")
    Observable<List<ChannelRecommendedBean>> getRecommended(@Path("cid")String cid);

    @GET("Phone/checkIndex/cid/{cid}")
    Observable<ResponseBody> getCheckIndex(@Path("cid")String cid);
}
