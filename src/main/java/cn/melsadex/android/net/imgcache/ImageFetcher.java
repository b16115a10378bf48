/*
 * loadImage records which key each view now waits for, shows a memory-cached bitmap at once when
 * the task's policy allows, else shows the task's loading bitmap and queues a download on a
 * fixed-size pool. The worker downloads the bytes into memory, decodes them (sampled down when
 * setImageSize was given) and caches the result; a main-thread Handler then shows it only if the
 * view still waits for that key. downloadUrlToStream is the network path that download uses.
 */
package cn.melsadex.android.net.imgcache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import cn.melsadex.android.util.IOUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Downloads images on its own threads, decodes them and sets them on their views on the main
 * thread (an ImageView's image, else the view's background). Bitmaps stay in a small memory cache.
 */
public class ImageFetcher {

    private static final String TAG = "ImageFetcher";

    /**
     * Capacity is counted in bytes through sizeOf, so the cache holds 8 MiB of pixels; a 1000x1000
     * ARGB_8888 bitmap takes 4,000,000 bytes, so two of them fit.
     */
    final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap bitmap) {
            return bitmap.getByteCount();
        }
    };
    private final ThreadPoolExecutor executor;
    /** The key each view waits for, so a recycled view only shows its latest image. */
    private final Map<View, String> pending = new WeakHashMap<View, String>();
    private int imageSize;

    ImageFetcher(int threads) {
        // Core and maximum size are both threads and the queue is unbounded, so extra loads wait
        // in line rather than being refused; idle threads end after 30 seconds.
        executor = new ThreadPoolExecutor(threads, threads, 30, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>());
        executor.allowCoreThreadTimeOut(true);
    }

    /**
     * Decodes images scaled down by powers of two while both sides stay at least size pixels.
     */
    public void setImageSize(int size) {
        imageSize = size;
    }

    public BaseImageFetchTask getBaseTask(String url) {
        return new BaseImageFetchTask(url, url);
    }

    public void loadImage(String url, View view) {
        loadImage(new BaseImageFetchTask(url, url), view);
    }

    /**
     * Loads url but caches it under key.
     */
    public void loadImage(String url, String key, View view) {
        loadImage(new BaseImageFetchTask(url, key), view);
    }

    public void loadImage(final BaseImageFetchTask task, final View view) {
        if (TextUtils.isEmpty(task.url)) {
            // Clearing the view's key keeps a download started for its previous image from landing
            // on it later.
            pending.remove(view);
            return;
        }
        // Set before the cache check, so even a cache hit supersedes an earlier download still
        // running for this view.
        pending.put(view, task.key);
        Bitmap cached = task.cachePolicy == ImageFetchTask.CachePolicy.NO_CACHE ? null : cache.get(task.key);
        if (cached != null) {
            show(view, cached, false);
            return;
        }
        if (task.loadingBitmap != null) {
            show(view, task.loadingBitmap, false);
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = download(task.url);
                // Failed downloads leave nothing in the cache, so the next loadImage for the key
                // tries again.
                if (bitmap != null && task.cachePolicy != ImageFetchTask.CachePolicy.NO_CACHE) {
                    cache.put(task.key, bitmap);
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // If the view was asked for another key in the meantime, this bitmap is
                        // dropped for it; on failure the loading bitmap stays.
                        if (bitmap != null && task.key.equals(pending.get(view))) {
                            pending.remove(view);
                            show(view, bitmap, BaseImageFetchTask.enableTransition);
                        }
                    }
                });
            }
        });
    }

    /**
     * Writes what url answers into out, then closes out; false when the download failed.
     */
    public boolean downloadUrlToStream(String urlString, OutputStream out) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(urlString).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(30000);
            IOUtils.streamCopy(conn.getInputStream(), out);
            return true;
        } catch (IOException e) {
            Log.w(TAG, "download failed: " + urlString + " " + e);
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
            try {
                out.close();
            } catch (IOException e) {
                Log.w(TAG, "close failed: " + e);
            }
        }
    }

    private Bitmap download(String url) {
        ByteArrayOutputStream bao = new ByteArrayOutputStream();
        if (!downloadUrlToStream(url, bao)) {
            return null;
        }
        byte[] data = bao.toByteArray();
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = 1;
        // With no size set the image is decoded at full size.
        if (imageSize > 0) {
            opts.inJustDecodeBounds = true;
            // This pass only fills outWidth and outHeight and allocates no pixels.
            BitmapFactory.decodeByteArray(data, 0, data.length, opts);
            opts.inJustDecodeBounds = false;
            // E.g. 1000x600 with size 200: sample 2 gives 500x300, both at least 200, so it is
            // taken; sample 4 would give a height of 150, so the loop stops at 2.
            while (opts.outWidth / (opts.inSampleSize * 2) >= imageSize
                    && opts.outHeight / (opts.inSampleSize * 2) >= imageSize) {
                opts.inSampleSize *= 2;
            }
        }
        // Returns null when the bytes are not a decodable image, so nothing is cached or shown.
        return BitmapFactory.decodeByteArray(data, 0, data.length, opts);
    }

    private static void show(View view, Bitmap bitmap, boolean fade) {
        if (view instanceof ImageView) {
            ((ImageView) view).setImageBitmap(bitmap);
        } else {
            view.setBackground(new BitmapDrawable(view.getResources(), bitmap));
        }
        if (fade) {
            // Starts fully transparent and fades in over 300 ms.
            view.setAlpha(0f);
            view.animate().alpha(1f).setDuration(300);
        }
    }
}
