/*
 * Turns an ad's link type and target string into an activity launch, passing the target as an
 * extra. Type 5 opens VideoView_TV, types 4 and 3 open VideoView_Movie, 2 opens
 * ImageScaleActivity, 1 opens AdWebViewActivity and 7 opens SubjectInfoActivity. Both overloads
 * use the same mapping. The array form reads only the first element of each array and returns
 * early if the type array is empty or the first target is empty. Types with no branch, such as 0
 * or 6, start nothing. No launch flags are set, so the context must be able to start activities
 * directly.
 */
package com.melsadex.join.homed.mobile.ningxia.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.melsadex.join.homed.mobile.ningxia.AdWebViewActivity;
import com.melsadex.join.homed.mobile.ningxia.ImageScaleActivity;
import com.melsadex.join.homed.mobile.ningxia.VideoView_Movie;
import com.melsadex.join.homed.mobile.ningxia.VideoView_TV;
import com.melsadex.join.homed.mobile.ningxia.media.SubjectInfoActivity;

/**
 * 广告点击跳转工具类
 */
public class LinkTypeUtils {

    // link_type 链接类别 (0:无跳转 1:URL链接 2:图片 3:视频 4:多集视频 5:直播 7:专题)
    public static void AdIntent(Context mContext, int[] link_type, String[] url) {
        // Only index 0 of link_type and url is read; any later elements are ignored.
        if (link_type.length < 1)
            return;
        if (TextUtils.isEmpty(url[0]))
            return;

        // Live channel: the player gets the channel id with type 1 and finish false.
        if (link_type[0] == 5) {
            Intent i = new Intent(mContext, VideoView_TV.class);
            i.putExtra("channelid", url[0]);
            i.putExtra("type", 1);
            i.putExtra("finish", false);
            mContext.startActivity(i);
        } else if (link_type[0] == 4) {
            // Multi-episode video: only series_id carries the target, together with type 98 and
            // the long action_param 10.
            Intent intent = new Intent(mContext, VideoView_Movie.class);
            intent.putExtra("series_id", url[0]);
            intent.putExtra("type", 98);
            intent.putExtra("action_param", 10L);
            intent.putExtra("finish", false);
            mContext.startActivity(intent);
        } else if (link_type[0] == 3) {
            // Single video: the same id goes into both vodid and series_id; the other extras match
            // type 4.
            Intent intent = new Intent(mContext, VideoView_Movie.class);
            intent.putExtra("vodid", url[0]);
            intent.putExtra("series_id", url[0]);
            intent.putExtra("type", 98);
            intent.putExtra("action_param", 10L);
            intent.putExtra("finish", false);
            mContext.startActivity(intent);
        } else if (link_type[0] == 2) {
            // Image: the target is passed as the picture URL to show.
            Intent intent = new Intent(mContext, ImageScaleActivity.class);
            intent.putExtra("url", url[0]);
            mContext.startActivity(intent);
        } else if (link_type[0] == 1) {
            if (TextUtils.isEmpty(url[0]))
                return;
            Intent intent = new Intent(mContext, AdWebViewActivity.class);
            intent.putExtra("ad_url", url[0]);
            mContext.startActivity(intent);
        } else if (link_type[0] == 7) {
            Intent intent = new Intent(mContext, SubjectInfoActivity.class);
            intent.putExtra("id", url[0]);
            mContext.startActivity(intent);

        }
    }

    // link_type 链接类别 (0:无跳转 1:URL链接 2:图片 3:视频 4:多集视频 5:直播 7:专题)
    public static void AdIntent(Context mContext, int link_type, String url) {

        // In this overload only type 1 rejects an empty url. The other types launch even when the
        // target is empty or null.
        if (link_type == 5) {
            Intent i = new Intent(mContext, VideoView_TV.class);
            i.putExtra("channelid", url);
            i.putExtra("type", 1);
            i.putExtra("finish", false);
            mContext.startActivity(i);
        } else if (link_type == 4) {
            Intent intent = new Intent(mContext, VideoView_Movie.class);
            intent.putExtra("series_id", url);
            intent.putExtra("type", 98);
            intent.putExtra("action_param", 10L);
            intent.putExtra("finish", false);
            mContext.startActivity(intent);
        } else if (link_type == 3) {
            Intent intent = new Intent(mContext, VideoView_Movie.class);
            intent.putExtra("vodid", url);
            intent.putExtra("series_id", url);
            intent.putExtra("type", 98);
            intent.putExtra("action_param", 10L);
            intent.putExtra("finish", false);
            mContext.startActivity(intent);
        } else if (link_type == 2) {
            Intent intent = new Intent(mContext, ImageScaleActivity.class);
            intent.putExtra("url", url);
            mContext.startActivity(intent);
        } else if (link_type == 1) {
            if (TextUtils.isEmpty(url))
                return;
            Intent intent = new Intent(mContext, AdWebViewActivity.class);
            intent.putExtra("ad_url", url);
            mContext.startActivity(intent);
        } else if (link_type == 7) {
            Intent intent = new Intent(mContext, SubjectInfoActivity.class);
            intent.putExtra("id", url);
            mContext.startActivity(intent);

        }
    }
}
