package com.nornezo.nxgd.ui.components;

import android.content.Context;

import com.melsadex.join.homed.utils.RoundedCornersTransformation;

/**
 * Glide transformation rounding the picture's corners by radius px.
 */
public class GlideRoundTransform extends RoundedCornersTransformation {

    public GlideRoundTransform(Context context, float radius) {
        // Math.round gives whole pixels, e.g. 4.5f becomes 5 and 4.4f becomes 4.
        super(context, Math.round(radius), 0);
    }
}
