/*
 * Decodes a picture file in two passes: sizes first, then pixels scaled down by a power of two.
 */
package com.melsadex.join.homed.photo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Bitmap helper of the photo picker.
 */
public class Bimp {
    private static final int MAX_SIZE = 1000;

    /**
     * Decodes the picture at path, halved as often as needed so neither side exceeds 1000 pixels.
     */
    public static Bitmap revitionImageSize(String path) throws IOException {
        BufferedInputStream in = new BufferedInputStream(new FileInputStream(path));
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds only: this pass allocates no pixels, and the stream is used up, so the second
        // pass opens the file again.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(in, null, options);
        in.close();
        int i = 0;
        // For 4000x3000: at i=0 and i=1 the width is still over 1000, at i=2 it is 1000 and 750,
        // so the loop stops at 2.
        while ((options.outWidth >> i) > MAX_SIZE || (options.outHeight >> i) > MAX_SIZE) {
            i++;
        }
        in = new BufferedInputStream(new FileInputStream(path));
        // A sample size of 2 to the i; for 4000x3000 that is 4, giving about 1000x750.
        options.inSampleSize = (int) Math.pow(2.0D, i);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
        in.close();
        return bitmap;
    }
}
