package cn.melsadex.android.net.imgcache;

import android.content.Context;

/**
 * The app-wide image fetcher, and separate ones for screens that want their own threads.
 */
public class SharedImageFetcher {

    private static ImageFetcher sFetcher;

    public static synchronized ImageFetcher getSharedFetcher(Context context) {
        if (sFetcher == null) {
            sFetcher = new ImageFetcher(3);
        }
        return sFetcher;
    }

    /**
     * A fetcher of its own, downloading on threads threads.
     */
    public static ImageFetcher getNewFetcher(Context context, int threads) {
        return new ImageFetcher(threads);
    }

    /**
     * Images are only kept in memory: this empties the shared fetcher's cache.
     */
    public static synchronized void clearDiskCache(Context context) {
        if (sFetcher != null) {
            sFetcher.cache.evictAll();
        }
    }
}
