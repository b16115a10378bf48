/*
 * Reads the default display's width and height in pixels once, in the constructor, and returns
 * them from plain getters. getInstance shares one cached object, while reBuildInstance gives a
 * fresh reading.
 */
package cn.melsadex.android.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

@Deprecated
public class ScreenSizeUtils {
    private WindowManager manager;
    private DisplayMetrics dm;
    private int screenWidth;
    private int screenHeigth;

    private static ScreenSizeUtils instance = null;

    /**
     * The context from the first call fixes the cached sizes, and later calls return them
     * unchanged even if the display changes.
     */
    public static ScreenSizeUtils getInstance(Context mContext) {
        if (instance == null) {
            synchronized (ScreenSizeUtils.class) {
                if (instance == null) {
                    instance = new ScreenSizeUtils(mContext);
                }
            }
        }
        return instance;
    }

    /**
     * Returns a new object with the current metrics but leaves the shared instance as it was.
     */
    public static ScreenSizeUtils reBuildInstance(Context mContext) {
        return new ScreenSizeUtils(mContext);
    }

    private ScreenSizeUtils(Context mContext) {
        manager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        dm = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeigth = dm.heightPixels;
    }

    /**
     * 获取屏幕的宽度
     */
    public int getScreenWidth() {
        return screenWidth;
    }

    /**
     * 获取屏幕的高度
     */
    public int getScreenHeight() {
        return screenHeigth;
    }

}
