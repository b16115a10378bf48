/*
 * Loads images into ImageView targets with Glide. A default drawable is shown while loading and
 * again if loading fails. loadAssetImage uses one of an item's two picture URLs and falls back to
 * the other when the first is empty. Type 0 uses one default drawable, and any other type value
 * uses a second one.
 */
package com.nornezo.nxgd.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.nornezo.nxgd.R;
import com.nornezo.nxgd.beans.AssetItemBean;

public class ImageLoader {

    //type==0 优先取 pic，否则优先取 intropic
    public static void loadAssetImage(Context context, AssetItemBean item, ImageView target, int type) {
        String url = "";
        if (type == 0) {
            url = item.pic;
            if (TextUtils.isEmpty(url)) {
                url = item.intropic;
            }

            Glide.with(context)
                    .load(url)
                    .placeholder(R.drawable.wasu_default_logo_vp)
                    .error(R.drawable.wasu_default_logo_vp)
                    .into(target);

        } else {
            url = item.intropic;
            if (TextUtils.isEmpty(url)) {
                url = item.pic;
            }
            Glide.with(context)
                    .load(url)
                    .placeholder(R.drawable.wasu_default_logo_list_v)
                    .error(R.drawable.wasu_default_logo_list_v)
                    .into(target);
        }

    }


    /**
     * Loads an arbitrary URL using a third default drawable for both placeholder and error.
     */
    public static void loadImage(Context context, String url, ImageView target) {
        Glide.with(context)
                .load(url)
                .placeholder(R.drawable.wasu_default_logo_hot)
                .error(R.drawable.wasu_default_logo_hot)
                .into(target);
    }
}
