/*
 * Static helpers that start an activity by class from a given Context and do nothing when the
 * Context is null.
 */
package com.melsadex.join.homed.mobile.ningxia.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

/**
 * 页面跳转工具类
 */

public class IntentUtils {
    /**
     * 页面无参数跳转
     *
     * @param context
     * @param cls
     */
    public static void startActivity(Context context, Class cls) {
        // A null context returns quietly, so the caller gets no sign that the page did not open.
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context,cls);
        context.startActivity(intent);
    }

    /**
     * 页面跳转并回调
     *
     * @param context
     * @param cls
     * @param requestCode
     */
    public static void startActivityForResult(Context context, Class cls, int requestCode) {
        if (context == null) {
            return;
        }
        // Only an Activity can start for a result. FragmentActivity is checked first, but both
        // branches make the same call. Any other kind of context starts nothing and reports
        // nothing.
        if (context instanceof FragmentActivity) {
            ((FragmentActivity) context).startActivityForResult(new Intent(context,cls), requestCode);
        } else if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(new Intent(context,cls), requestCode);
        }
    }
}
