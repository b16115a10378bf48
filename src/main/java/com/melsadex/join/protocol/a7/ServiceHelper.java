package com.melsadex.join.protocol.a7;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import cn.melsadex.android.net.http.RequestParams;
import cn.melsadex.android.util.HttpUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Calls a service at the root url and hands the answer, parsed with Gson into the type the caller
 * names, to the handler on the main thread. RequestParams (or none) go as a GET query; a String is
 * posted as the body; any other request object is posted as its JSON.
 */
public class ServiceHelper {

    private static final String TAG = "ServiceHelper";

    public enum SerializerType {
        JSON
    }

    /**
     * success is false when no answer came; result is null when the answer didn't parse.
     */
    public interface ResponseHandlerT<T> {
        void onResponse(boolean success, T result);
    }

    /**
     * Sees every raw answer before its handler; returning true consumes it.
     */
    public interface RawGlobalResponseIntercepter {
        boolean onResponse(String url, boolean success, String resp);
    }

    /**
     * The pool is cached, so each call may run on its own thread, with no bound on how many run at
     * once.
     */
    private static final Executor EXECUTOR = Executors.newCachedThreadPool();
    private static RawGlobalResponseIntercepter sIntercepter;
    /** Raised by cancelAllTasks: calls started before it are dropped. */
    private static volatile int sGeneration;

    private String rootUrl;
    private String contentType = "application/json";

    /**
     * Each call gives a new helper, so rootUrl and contentType belong to that helper. The
     * interceptor and the generation are static and shared by all helpers.
     */
    public static ServiceHelper getHelper() {
        return new ServiceHelper();
    }

    public static void setRawGlobalResponseListener(RawGlobalResponseIntercepter intercepter) {
        sIntercepter = intercepter;
    }

    public void setRootUrl(String url) {
        rootUrl = url;
    }

    public void setSerializerType(SerializerType type) {
        // JSON is the only format: request objects and answers go through Gson.
    }

    public void setContentType(String type) {
        contentType = type;
    }

    /**
     * The generation is static, so this drops pending calls of every helper, not just this one.
     */
    public void cancelAllTasks() {
        sGeneration++;
    }

    public <T> void callServiceAsync(Context context, Object params, final Type type,
            final ResponseHandlerT<T> handler) {
        final String url;
        final String body;
        // With no params or RequestParams, the body is null, so the request goes out as a GET. The
        // query is params.toString() added to rootUrl.
        if (params == null || params instanceof RequestParams) {
            url = params == null ? rootUrl : HttpUtils.urlWithQuery(rootUrl, params.toString());
            body = null;
        } else {
            url = rootUrl;
            body = params instanceof String ? (String) params : new Gson().toJson(params);
        }
        // The content type and generation are read now. A later setContentType doesn't change this
        // call, and a cancel after this line does drop it.
        final String postType = contentType;
        final int generation = sGeneration;
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // The generation is checked twice: here before the request is sent, and again on
                // the main thread before delivery, for a cancel made while the request was
                // running.
                if (generation != sGeneration) {
                    return;
                }
                String resp = null;
                try {
                    // An IOException leaves resp null, and the handler then gets success false and
                    // a null result.
                    resp = HttpUtils.request(url, body, postType);
                } catch (IOException e) {
                    Log.w(TAG, "request failed: " + url + " " + e);
                }
                // Parsing is done here on the worker thread, before the result is posted to the
                // main thread.
                deliver(url, resp, parse(resp, type), generation, handler);
            }
        });
    }

    @SuppressWarnings("unchecked")
    private static <T> T parse(String resp, Type type) {
        if (resp == null) {
            return null;
        }
        // When the String type is asked for, the raw answer is handed over without parsing.
        if (type == String.class) {
            return (T) resp;
        }
        try {
            return new Gson().fromJson(resp, type);
        } catch (JsonParseException e) {
            Log.w(TAG, "answer not of " + type + ": " + e);
            return null;
        }
    }

    private static <T> void deliver(final String url, final String resp, final T result,
            final int generation, final ResponseHandlerT<T> handler) {
        // The handler and interceptor always run on the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (generation != sGeneration) {
                    return;
                }
                // An interceptor that returns true consumes the answer, so the handler is never
                // called, even when parsing succeeded.
                if (sIntercepter != null && sIntercepter.onResponse(url, resp != null, resp)) {
                    return;
                }
                handler.onResponse(resp != null, result);
            }
        });
    }
}
