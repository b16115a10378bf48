package cn.melsadex.android.net.imgcache;

import android.content.Context;

import java.io.File;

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
        // Not kept: each call makes a new thread pool and memory cache.
        return new ImageFetcher(threads);
    }

    /**
     * Empties the shared fetcher's memory cache and the app's cache folder (getCacheDir()).
     */
    public static synchronized void clearDiskCache(Context context) {
        if (sFetcher != null) {
            // Only the shared fetcher's memory cache is emptied; fetchers from getNewFetcher keep
            // theirs.
            sFetcher.cache.evictAll();
        }
        deleteBelow(context.getCacheDir());
    }

    private static void deleteBelow(File folder) {
        File[] files = folder.listFiles();
        // null for plain files, which ends the recursion.
        if (files != null) {
            for (File file : files) {
                // Children go first so each folder is empty when it is deleted.
                deleteBelow(file);
                file.delete();
            }
        }
    }
}
