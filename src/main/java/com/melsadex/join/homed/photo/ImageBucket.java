package com.melsadex.join.homed.photo;

import java.util.ArrayList;
import java.util.List;

/**
 * One folder of the album with its pictures.
 */
public class ImageBucket {
    /**
     * Name of the folder, taken from the first picture read in it.
     */
    public String bucketName;
    /**
     * Pictures in query order, newest first.
     */
    public List<ImageItem> imageList = new ArrayList<ImageItem>();
}
