package cn.melsadex.net.imgcache;

/**
 * The shared image fetcher under the package name the DLNA screens import.
 */
public class SharedImageFetcher extends cn.melsadex.android.net.imgcache.SharedImageFetcher {
}
