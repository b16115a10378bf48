/*
 * Fetches an image over HTTP on a background thread and hands the decoded Bitmap, or a fixed error
 * message, to a Callback on the main thread. Every failure path ends in onError: a non-200 status,
 * an I/O exception, data that cannot be decoded, or a null activity.
 */
package com.melsadex.join.homed.mobile.ningxia.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import cn.melsadex.android.util.LogUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class GetBitmapResControl {
	/**
	 * Used only to reach the UI thread. When it is null, even a decoded bitmap is reported as an
	 * error.
	 */
	private Activity activity;
	public GetBitmapResControl(Activity activity){
		this.activity = activity;
	}

	public interface Callback<T>{
		public void onSuccess(T bitmap);

		public void onError(String error);
	}
	/**
	 * Each call starts its own thread, so concurrent calls run in parallel and may complete in any
	 * order.
	 */
	public void doGetBitmap(final String url,final Callback<Bitmap> callBack){
		new Thread(){
			public void run() {
				URL imgUrl = null;
				try {
					imgUrl = new URL(url);
					URLConnection conn = imgUrl.openConnection();
					HttpURLConnection httpConn=(HttpURLConnection)conn;
					// Any status other than 200, including redirects, is treated as a failure
					// without reading the body.
					if(httpConn.getResponseCode() == HttpURLConnection.HTTP_OK){
						InputStream is = httpConn.getInputStream();
						// decodeStream gives null for data it cannot decode, and that case is
						// turned into onError below.
						final Bitmap bitmap = BitmapFactory.decodeStream(is);
						if(activity != null)
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									if(bitmap == null){
										callBack.onError("获取图片失败");
									}else {
										callBack.onSuccess(bitmap);
									}
								}
							});
						else postError(callBack);
					}else{
						postError(callBack);
					}
				} catch (IOException e) {
					e.printStackTrace();
					postError(callBack);
				}

			}
		}.start();
	}

	// callers update views in onError, so it runs on the main thread as onSuccess does
	private static void postError(final Callback<Bitmap> callBack) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callBack.onError("获取图片失败");
			}
		});
	}



	/**
	 * Returns the response body as text for status 200 and null for any other status. photoId is
	 * used as the full URL.
	 */
	private String getImageData(String photoId) throws ClientProtocolException, IOException {
		String url = photoId;
		LogUtils.d("getImageData", "URL:" + url);
		HttpClient httpClient = new DefaultHttpClient();
		HttpGet httpGet = new HttpGet(url);
		HttpResponse httpResponse = httpClient.execute(httpGet);
		String strResult = null;

		int statusCode = httpResponse.getStatusLine().getStatusCode();
		if (statusCode == 200) {
			LogUtils.d("getImageData", "status:" + statusCode);
             strResult = EntityUtils.toString(httpResponse.getEntity());
		}
		return strResult;
	}
}
