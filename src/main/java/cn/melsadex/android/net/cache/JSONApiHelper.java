package cn.melsadex.android.net.cache;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.LruCache;

import cn.melsadex.android.net.http.RequestParams;
import cn.melsadex.android.util.HttpUtils;

import java.io.IOException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Calls a JSON API (GET, params as query string) on a background thread and hands the answer
 * text to the listener on the main thread; null when the call failed. Answers are kept in memory
 * by full url for the cache types that use them.
 */
public class JSONApiHelper {

    private static final String TAG = "JSONApiHelper";

    /**
     * NoCache: fetch, keep nothing. ForceUpdate: fetch and keep the answer. CacheFirst: answer
     * from the kept copy when there is one, else fetch and keep.
     */
    public enum CallbackType {
        NoCache, ForceUpdate, CacheFirst
    }

    public interface StringResponseListener {
        void onResponse(String content);
    }

    /**
     * A listener that is also told whether the answer came from the cache, and why it failed.
     */
    public interface AbsStringCallback extends StringResponseListener {
        void onResponse(String content, boolean isCacheData, Throwable throwable);
    }

    /**
     * Sees every answer before its listener; returning true consumes it.
     */
    public static abstract class ResponseProxy {
        public abstract boolean handleResponse(String content, boolean isCacheData, String requestUrl);
    }

    private static final Executor EXECUTOR = Executors.newCachedThreadPool();
    /**
     * Counts entries, not bytes: the 101st distinct url pushes out the least recently used answer.
     */
    private static final LruCache<String, String> CACHE = new LruCache<String, String>(100);
    /**
     * Read only on the main thread, in deliver.
     */
    private static ResponseProxy sProxy;
    /** Raised by cancelAllTasks: calls started before it are dropped. */
    private static volatile int sGeneration;

    public static void setGlobalResponseProxy(ResponseProxy proxy) {
        sProxy = proxy;
    }

    public static void cancelAllTasks() {
        // Every call already started compares its captured generation against this one and drops
        // its answer, cache hits not yet delivered included.
        sGeneration++;
    }

    public static void callJSONAPI(Context context, final CallbackType type, String url,
            RequestParams params, final StringResponseListener listener) {
        // The full url is both the address and the cache key, so the same params put in another
        // order make another entry.
        final String fullUrl = params == null ? url : HttpUtils.urlWithQuery(url, params.toString());
        // Captured before any work, so a cancel from here on drops this call.
        final int generation = sGeneration;
        if (type == CallbackType.CacheFirst) {
            String cached = CACHE.get(fullUrl);
            if (cached != null) {
                // Even a cache hit is posted, so the listener never runs inside callJSONAPI.
                deliver(fullUrl, cached, true, null, generation, listener);
                return;
            }
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // Cancelled while queued: skip the network entirely.
                if (generation != sGeneration) {
                    return;
                }
                String content = null;
                Throwable error = null;
                try {
                    content = HttpUtils.request(fullUrl, null, null);
                    // CacheFirst stores here too, so its next call answers from memory.
                    if (type != CallbackType.NoCache) {
                        CACHE.put(fullUrl, content);
                    }
                } catch (IOException e) {
                    Log.w(TAG, "request failed: " + fullUrl + " " + e);
                    error = e;
                }
                deliver(fullUrl, content, false, error, generation, listener);
            }
        });
    }

    /**
     * The same call on the calling thread (not the main one); null when it failed.
     */
    public static String syncCallJSONAPI(Context context, String url, RequestParams params) {
        // No cache and no generation check: the cache types and cancelAllTasks don't touch this
        // path.
        String fullUrl = params == null ? url : HttpUtils.urlWithQuery(url, params.toString());
        try {
            return HttpUtils.request(fullUrl, null, null);
        } catch (IOException e) {
            Log.w(TAG, "request failed: " + fullUrl + " " + e);
            return null;
        }
    }

    private static void deliver(final String url, final String content, final boolean isCacheData,
            final Throwable error, final int generation, final StringResponseListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Checked again on the main thread, because a cancel can come between the fetch
                // and this post.
                if (generation != sGeneration) {
                    return;
                }
                // Failures (null content) always reach the listener; the proxy sees only answers.
                if (content != null && sProxy != null
                        && sProxy.handleResponse(content, isCacheData, url)) {
                    return;
                }
                // Only AbsStringCallback listeners learn the cache flag and the error; plain ones
                // just get null on failure.
                if (listener instanceof AbsStringCallback) {
                    ((AbsStringCallback) listener).onResponse(content, isCacheData, error);
                } else {
                    listener.onResponse(content);
                }
            }
        });
    }
}
