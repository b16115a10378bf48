package cn.melsadex.android.net.imgcache;

import android.graphics.Bitmap;

/**
 * One image to fetch: its url, the key it is cached under, and the bitmap shown while it loads.
 */
public class BaseImageFetchTask extends ImageFetchTask {

    /** Fade downloaded images in. */
    public static boolean enableTransition = false;

    final String url;
    /**
     * Cache and pending key; equals url unless loadImage(url, key, view) gave another.
     */
    final String key;
    /**
     * Shown only on a cache miss, before the download starts.
     */
    Bitmap loadingBitmap;

    BaseImageFetchTask(String url, String key) {
        this.url = url;
        this.key = key;
    }

    public void setLoadingBitmap(Bitmap bitmap) {
        loadingBitmap = bitmap;
    }
}
