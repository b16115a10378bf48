/*
 * Reads picture metadata from the media store through a ContentResolver and groups it by folder,
 * cached in one shared instance. init must run before the first getImagesItemList, because both
 * queries use the resolver it stores. A build first maps media ids to thumbnail paths, then reads
 * every picture newest first, groups it by bucket id and attaches its thumbnail. The result stays
 * cached until a refresh is asked for.
 */
package com.melsadex.join.homed.photo;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Reads the phone's pictures from the media store, grouped by folder, with their thumbnails.
 */
public class AlbumHelper {
    /**
     * Created on the first getHelper call and shared afterwards.
     */
    private static AlbumHelper instance;

    private ContentResolver cr;
    /**
     * Media id as a string, mapped to its thumbnail file; filled by getThumbnail.
     */
    private HashMap<String, String> thumbnailList = new HashMap<String, String>();
    /**
     * Insertion order is kept, and rows arrive newest first, so the folder holding the newest
     * picture comes first.
     */
    private LinkedHashMap<String, ImageBucket> bucketList = new LinkedHashMap<String, ImageBucket>();
    private boolean hasBuildImagesBucketList = false;

    public static AlbumHelper getHelper() {
        if (instance == null) {
            instance = new AlbumHelper();
        }
        return instance;
    }

    public void init(Context context) {
        // Only the first context's resolver is kept; later calls change nothing.
        if (cr == null) {
            cr = context.getContentResolver();
        }
    }

    /**
     * All pictures of all folders; read again from the media store when refresh is true or on the
     * first call.
     */
    public List<ImageItem> getImagesItemList(boolean refresh) {
        if (refresh || !hasBuildImagesBucketList) {
            buildImagesBucketList();
        }
        // A new list on each call, so callers can change it without touching the cache; the items
        // themselves are shared.
        List<ImageItem> list = new ArrayList<ImageItem>();
        for (ImageBucket bucket : bucketList.values()) {
            list.addAll(bucket.imageList);
        }
        return list;
    }

    private void getThumbnail() {
        thumbnailList.clear();
        // No filter: every thumbnail row is read.
        Cursor cur = cr.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Thumbnails.IMAGE_ID, MediaStore.Images.Thumbnails.DATA},
                null, null, null);
        // Without a cursor the map stays empty and every item gets a null thumbnailPath.
        if (cur == null) return;
        while (cur.moveToNext()) {
            // The id is stored as a string to match the _ID read with getString in
            // buildImagesBucketList. When several rows carry one image id, the last one read wins.
            thumbnailList.put(String.valueOf(cur.getInt(0)), cur.getString(1));
        }
        cur.close();
    }

    private void buildImagesBucketList() {
        // Runs first because each item looks up its thumbnail as it is built.
        getThumbnail();
        bucketList.clear();
        Cursor cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                        MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME},
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cur != null) {
            while (cur.moveToNext()) {
                String id = cur.getString(0);
                String bucketId = cur.getString(2);
                ImageBucket bucket = bucketList.get(bucketId);
                if (bucket == null) {
                    bucket = new ImageBucket();
                    bucket.bucketName = cur.getString(3);
                    bucketList.put(bucketId, bucket);
                }
                ImageItem item = new ImageItem();
                item.imageId = id;
                item.imagePath = cur.getString(1);
                item.thumbnailPath = thumbnailList.get(id);
                bucket.imageList.add(item);
            }
            cur.close();
        }
        // Set even when the query gave no cursor, so an empty result stays cached until a refresh.
        hasBuildImagesBucketList = true;
    }
}
