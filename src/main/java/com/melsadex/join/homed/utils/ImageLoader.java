/*
 * Provides static helpers around Glide for loading URLs or drawable resources into ImageViews, or
 * into a view's background. The helpers can add placeholders, error images, fit-center, circle or
 * rounded-corner transforms, and animation is turned off in every request. Most URL loads take
 * their disk cache strategy from the static switch useLocalFileCache through getDiskCacheStrategy,
 * while resource loads and the "NoCache" variants fix their strategy. Empty URLs either return
 * without touching the view or load a fallback drawable, depending on the overload. Two instance
 * methods, reached through getInstance, clear the memory or disk cache.
 */
package com.melsadex.join.homed.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

public final class ImageLoader {

    private ImageLoader() {
    }

    private static final ImageLoader instance = new ImageLoader();

    /**
     * Only the two cache-clearing methods need an instance; every loader method is static.
     */
    @Deprecated
    public static ImageLoader getInstance() {
        return instance;
    }

    /**
     * Process-wide and read on each request, so changing it affects later loads only, not requests
     * already started.
     */
    private static boolean useLocalFileCache = true;

    public static void setLocalFileCacheSwitch(boolean on) {
        useLocalFileCache = on;
    }

    private static DiskCacheStrategy getDiskCacheStrategy() {
        // SOURCE keeps the original downloaded data on disk, and NONE writes nothing to the disk
        // cache.
        return useLocalFileCache ? DiskCacheStrategy.SOURCE : DiskCacheStrategy.NONE;
    }

    public static void loadImage(String fileUrl, ImageView imageView) {
        // The context is taken from the view, so imageView must not be null here.
        loadImage(imageView.getContext(), fileUrl, imageView);
    }

    public static void loadImage(int drawable, ImageView imageView) {
        // Resource loads always use SOURCE and ignore the local file cache switch.
        Glide.with(imageView.getContext()).load(drawable).diskCacheStrategy(DiskCacheStrategy.SOURCE).dontAnimate().into(imageView);
    }

    public static void loadImage(Context context, String fileUrl, ImageView imageView) {
        // An empty URL returns early, leaving whatever image the view already shows.
        if (TextUtils.isEmpty(fileUrl)) return;
        Glide.with(context).load(fileUrl).diskCacheStrategy(getDiskCacheStrategy()).dontAnimate().into(imageView);
    }

    public static void loadImage(Fragment fragment, String fileUrl, ImageView imageView){
        if (TextUtils.isEmpty(fileUrl)) return;
        // Passing the fragment scopes the request to that fragment's lifecycle rather than to a
        // plain context.
        Glide.with(fragment).load(fileUrl).diskCacheStrategy(getDiskCacheStrategy()).dontAnimate().into(imageView);
    }

    public static void loadImage(Context context, String fileUrl, int defaultDrawable, ImageView imageView) {
        // An empty URL shows the default drawable directly, with no placeholder step and no cache
        // strategy set.
        if (TextUtils.isEmpty(fileUrl)) {
            Glide.with(context).load(defaultDrawable).into(imageView);
            return;
        }
        Glide.with(context).load(fileUrl).placeholder(defaultDrawable).diskCacheStrategy(getDiskCacheStrategy()).dontAnimate().into(imageView);
    }

    public static void loadImage(Context context, String fileUrl, int defaultDrawable, int defaultNullDrawable, ImageView imageView) {

        // defaultNullDrawable serves both cases: it is shown when the URL is empty and when the
        // URL load fails.
        if (TextUtils.isEmpty(fileUrl)) {
            Glide.with(context).load(defaultNullDrawable).into(imageView);
        } else {
            Glide.with(context).load(fileUrl).placeholder(defaultDrawable).error(defaultNullDrawable).diskCacheStrategy(getDiskCacheStrategy()).dontAnimate().into(imageView);
        }
    }

    public static void loadImageNoCache(Context context, String fileUrl, ImageView imageView) {
        if (TextUtils.isEmpty(fileUrl)) return;
        // Always bypasses the disk cache, regardless of useLocalFileCache; the memory cache is
        // still used.
        Glide.with(context).load(fileUrl).diskCacheStrategy(DiskCacheStrategy.NONE).dontAnimate().into(imageView);
    }

    public static void loadImageNoCache(Context context, String fileUrl, int defaultDrawable, int defaultNullDrawable, ImageView imageView) {
        if (TextUtils.isEmpty(fileUrl)) {
            Glide.with(context).load(defaultNullDrawable).into(imageView);
        } else {
            Glide.with(context).load(fileUrl).placeholder(defaultDrawable).error(defaultNullDrawable).diskCacheStrategy(DiskCacheStrategy.NONE).dontAnimate().into(imageView);
        }
    }

    public static void loadImageSkipMemoryCache(Context context, String fileUrl, ImageView imageView) {
        if (TextUtils.isEmpty(fileUrl)) return;
        // Skips both the memory and the disk cache, so every call fetches the URL again.
        Glide.with(context).load(fileUrl).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).dontAnimate().into(imageView);
    }

    public static void loadImageFitCenter(Context context, String fileUrl, int defaultDrawable, int defaultNullDrawable, ImageView imageView) {

        if (TextUtils.isEmpty(fileUrl)) {
            Glide.with(context).load(defaultNullDrawable).diskCacheStrategy(DiskCacheStrategy.SOURCE).fitCenter().dontAnimate().into(imageView);
        } else {
            Glide.with(context).load(fileUrl).placeholder(defaultDrawable).error(defaultNullDrawable).diskCacheStrategy(getDiskCacheStrategy()).fitCenter().dontAnimate().into(imageView);
        }
    }

    /**
     * The circle transform is applied to the fallback drawable as well, so empty-URL and
     * successful loads share the same shape.
     */
    public static void loadCircleImage(Context context, String fileUrl, int defaultDrawable, int defaultNullDrawable, ImageView imageView) {
        if (TextUtils.isEmpty(fileUrl)) {
            Glide.with(context).load(defaultNullDrawable).diskCacheStrategy(DiskCacheStrategy.SOURCE).transform(new GlideCircleTransform(context)).dontAnimate().into(imageView);
        } else {
            Glide.with(context).load(fileUrl).placeholder(defaultDrawable).error(defaultNullDrawable).
                    diskCacheStrategy(getDiskCacheStrategy()).
                    transform(new GlideCircleTransform(context)).
                    dontAnimate().
                    into(imageView);
        }
    }

    public static void loadRoundImage(Context context, String fileUrl, int corners, int defaultDrawable, int defaultNullDrawable, ImageView imageView) {
        if (TextUtils.isEmpty(fileUrl)) {
            // The corners value is in dp and is converted to pixels by SizeUtils.dp2px before it
            // reaches the transformation. Both branches apply the same rounding.
            Glide.with(context).load(defaultNullDrawable).diskCacheStrategy(DiskCacheStrategy.SOURCE).bitmapTransform(new RoundedCornersTransformation(context, SizeUtils.dp2px(corners), 0)).dontAnimate().into(imageView);
        } else {
            Glide.with(context).load(fileUrl).placeholder(defaultDrawable).error(defaultNullDrawable).diskCacheStrategy(getDiskCacheStrategy()).bitmapTransform(new RoundedCornersTransformation(context, SizeUtils.dp2px(corners), 0)).dontAnimate().into(imageView);
        }
    }

    /**
     * The caller's transformations apply in both branches. errorDrawable is shown for an empty URL
     * and for a failed load, while defaultDrawable is only the placeholder.
     */
    public static void loadImage(Context context, String fileUrl, int defaultDrawable, int errorDrawable, ImageView imageView, Transformation<Bitmap>... transformations) {
        if (TextUtils.isEmpty(fileUrl)) {
            Glide.with(context)
                    .load(errorDrawable)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .bitmapTransform(transformations)
                    .dontAnimate()
                    .into(imageView);
        } else {
            Glide.with(context)
                    .load(fileUrl)
                    .placeholder(defaultDrawable)
                    .error(errorDrawable)
                    .diskCacheStrategy(getDiskCacheStrategy())
                    .bitmapTransform(transformations)
                    .dontAnimate()
                    .into(imageView);
        }
    }

    public static void loadImage(Context context, String fileUrl, View view) {
        // Draws the image as the view's background through CustomTarget instead of its src. There
        // is no empty-URL check, and the disk strategy is always SOURCE.
        Glide.with(context).load(fileUrl).diskCacheStrategy(DiskCacheStrategy.SOURCE).dontAnimate().into(new CustomTarget(view));
    }


    //---清除图片缓存---
    public void clearImageMemoryCache(Context context) {
        try {
            // Glide's memory clear must run on the main thread, so a call from any other thread
            // silently does nothing.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Glide.get(context.getApplicationContext()).clearMemory();//只能在主线程执行
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void clearImageDiskCache(final Context context) {
        try {
            // Glide's disk clear must not run on the main thread, so a main-thread call starts a
            // new thread for it. A call from another thread clears the cache synchronously.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                //如果在主线程里
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Glide.get(context.getApplicationContext()).clearDiskCache();//清除磁盘缓存
                    }
                }).start();
            } else {
                Glide.get(context.getApplicationContext()).clearDiskCache();//清除磁盘缓存
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Holds the view directly and sets it as the background once the drawable is ready. No size or
     * clearing callbacks are overridden.
     */
    public static class CustomTarget extends SimpleTarget<GlideDrawable> {
        private View targetView;

        public CustomTarget(View targetView) {
            this.targetView = targetView;
        }

        @Override
        public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
            Drawable drawable = resource.getCurrent();
            // setBackground exists from API 16. Older devices fall back to the deprecated
            // setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= 16) {
                targetView.setBackground(drawable);
            } else {
                targetView.setBackgroundDrawable(drawable);
            }
        }
    }
}
