/*
 * Fetches preview images over HTTP one at a time on a single background thread and posts each to
 * the main thread for the ImageView. load writes the url to the volatile mLatestUrl before
 * queuing. Both the worker and the posted runnable compare against it, so a superseded url is
 * skipped before download and its bitmap is dropped after.
 */
package com.melsadex.join.homed.mobile.ningxia.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads seek-preview frames into one ImageView on a background thread. Only the newest url is
 * shown: a frame that arrives after a newer request is dropped.
 */
public class SeekImageWorker {

	private final ImageView mImageView;
	private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private volatile String mLatestUrl;

	public SeekImageWorker(ImageView imageView) {
		mImageView = imageView;
	}

	public void load(final String url) {
		// This is set even for an empty url, so such a call discards pending and in-flight frames
		// without loading anything.
		mLatestUrl = url;
		if (TextUtils.isEmpty(url)) {
			return;
		}
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				// Requests overtaken while waiting in the queue skip the network, so a fast seek
				// downloads only the frame in progress and the newest url.
				if (!url.equals(mLatestUrl)) {
					return;
				}
				final Bitmap bitmap = fetch(url);
				if (bitmap == null) {
					return;
				}
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// The url is checked again on the main thread, because a newer load may
						// have arrived during the download.
						if (url.equals(mLatestUrl)) {
							mImageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	/**
	 * Returns null for a non-200 response, any exception, or data BitmapFactory cannot decode.
	 */
	private static Bitmap fetch(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
