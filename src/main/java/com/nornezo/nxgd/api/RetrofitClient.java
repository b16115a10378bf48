/*
 * Builds, on first use, the single ChannelApi instance and the OkHttp client behind it, and
 * returns the cached ones afterwards. getApiService reads BASE_URL and calls createHttpClient only
 * while apiService is null, so changing BASE_URL after the first call does not affect requests.
 * Responses are parsed with Gson and wrapped as RxJava 2 Observables.
 */
package com.nornezo.nxgd.api;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.CallAdapter;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import com.nornezo.nxgd.util.LogUtil;

/**
 * 网络请求配置
 */
public class RetrofitClient {

    public static String BASE_URL = "http://api.media-provider.example/nxapi/";

    /**
     * Both timeouts are in milliseconds: 30 * 1000 = 30000, that is 30 seconds.
     */
    private static int readTimeout = 30 * 1000;
    private static int connectTimeout = 30 * 1000;
    private static Converter.Factory converterFactory = GsonConverterFactory.create();
    private static CallAdapter.Factory callAdapterFactory = RxJava2CallAdapterFactory.create();
    private static ChannelApi apiService;

    private static OkHttpClient httpClient;

    /**
     * 类似服务接口管理器  所有的网络请求都放在其中
     */
    public static ChannelApi getApiService() {
        if (apiService == null) {
            Retrofit retrofit = new Retrofit.Builder()
                    .client(createHttpClient())
                    .baseUrl(BASE_URL)
                    .addConverterFactory(converterFactory)
                    .addCallAdapterFactory(callAdapterFactory)
                    .build();
            apiService = retrofit.create(ChannelApi.class);
        }
        return apiService;
    }

    private static OkHttpClient createHttpClient() {
        if (httpClient == null) {
            HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
                @Override
                public void log(String message) {
                    LogUtil.printWithTag("RetrofitLog", "retrofitBack = " + message);
                }
            });
            // BODY level logs headers and full request and response bodies through LogUtil under
            // the RetrofitLog tag.
            interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            Interceptor intercept = new Interceptor() {
                @Override
                public Response intercept(Interceptor.Chain chain) throws IOException {
                    Request originalRequest = chain.request();
                    Request.Builder requestBuilder = originalRequest.newBuilder();
                    // Rebuilds the request without changing anything, so this interceptor forwards
                    // it as is.
                    Request request = requestBuilder.build();
                    return chain.proceed(request);
                }
            };
            // Logging runs before the pass-through interceptor, and failed connections are
            // retried.
            httpClient = new OkHttpClient().newBuilder()
                    .addInterceptor(interceptor)
                    .addInterceptor(intercept)
                    .retryOnConnectionFailure(true)
                    .readTimeout(readTimeout, TimeUnit.MILLISECONDS)
                    .connectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
                    .build();
        }
        return httpClient;

    }

}
