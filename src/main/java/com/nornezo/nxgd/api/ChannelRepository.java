/*
 * Runs the four ChannelApi requests through one shared instance: each load method subscribes on
 * the io scheduler, delivers on the Android main thread, and turns the outcome into one call on
 * the given ChannelCallback, passing null on error. Every request writes its Disposable into the
 * single disposable field, so cancelRequests stops only whichever request subscribed last; earlier
 * ones still run and still report. A null callback is allowed and just discards the result.
 */
package com.nornezo.nxgd.api;

import com.nornezo.nxgd.beans.ChannelRecommendedBean;
import com.nornezo.nxgd.beans.ColumnDataItem;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import okhttp3.ResponseBody;

public class ChannelRepository {

    private static ChannelRepository instance;

    /**
     * Overwritten in each onSubscribe; public, so outside code can also replace or dispose it.
     */
    public Disposable disposable;

    /**
     * Lazily creates the singleton; synchronized so concurrent first calls get the same object.
     */
    public static synchronized ChannelRepository getInstance() {
        if (instance == null) {
            instance = new ChannelRepository();
        }
        return instance;
    }

    /**
     * 请求频道首页信息
     *
     * @param channelId
     */
    public void loadHomeData(String channelId, final ChannelCallback callback) {
        RetrofitClient.getApiService().getHomeColumns(channelId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).safeSubscribe(new Observer<List<ColumnDataItem>>() {
            public void onSubscribe(Disposable d) {
                disposable = d;
            }

            public void onNext(List<ColumnDataItem> t) {
                if (callback != null) {
                    callback.getChanelHomeData(t);
                }
            }

            public void onError(Throwable e) {
                if (callback != null) {
                    callback.getChanelHomeData(null);
                }
            }

            public void onComplete() {
            }
        });
    }

    /**
     * from is passed back unchanged with the body or null, letting one callback tell several
     * loadUrl calls apart.
     */
    public void loadUrl(String url, final String from, final ChannelCallback callback) {
        RetrofitClient.getApiService().getByUrl(url).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).safeSubscribe(new Observer<ResponseBody>() {
            public void onSubscribe(Disposable d) {
                disposable = d;
            }

            public void onNext(ResponseBody t) {
                if (callback != null) {
                    callback.getUrl(t, from);
                }
            }

            public void onError(Throwable e) {
                if (callback != null) {
                    callback.getUrl(null, from);
                }
            }

            public void onComplete() {
            }
        });
    }

    /**
     * Disposing drops any delivery still pending, so the callback for that request is not called.
     */
    public void cancelRequests() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    public void loadRecommended(String cid, final ChannelCallback callback) {
        RetrofitClient.getApiService().getRecommended(cid).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).safeSubscribe(new Observer<List<ChannelRecommendedBean>>() {
            public void onSubscribe(Disposable d) {
                disposable = d;
            }

            public void onNext(List<ChannelRecommendedBean> t) {
                if (callback != null) {
                    callback.getChanneRecommendedInfo(t);
                }
            }

            public void onError(Throwable e) {
                if (callback != null) {
                    callback.getChanneRecommendedInfo(null);
                }
            }

            public void onComplete() {
            }
        });
    }

    /**
     * The url argument fills the cid path segment of checkIndex, not a full address.
     */
    public void loadCheckIndex(String url, final ChannelCallback callback) {
        RetrofitClient.getApiService().getCheckIndex(url).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).safeSubscribe(new Observer<ResponseBody>() {
            public void onSubscribe(Disposable d) {
                disposable = d;
            }

            public void onNext(ResponseBody t) {
                if (callback != null) {
                    callback.getCheckIndex(t);
                }
            }

            public void onError(Throwable e) {
                if (callback != null) {
                    callback.getCheckIndex(null);
                }
            }

            public void onComplete() {
            }
        });
    }
}
