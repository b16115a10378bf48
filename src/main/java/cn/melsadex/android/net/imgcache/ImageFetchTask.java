package cn.melsadex.android.net.imgcache;

/**
 * Where a fetched image may be kept: NO_CACHE neither reads nor fills the memory cache, MEM_ONLY
 * (the default) uses it.
 */
public class ImageFetchTask {

    public enum CachePolicy {
        NO_CACHE, MEM_ONLY
    }

    /**
     * Read on both the calling and the download thread, so set it before loadImage.
     */
    CachePolicy cachePolicy = CachePolicy.MEM_ONLY;

    public void setTaskCachePolicy(CachePolicy policy) {
        cachePolicy = policy;
    }
}
