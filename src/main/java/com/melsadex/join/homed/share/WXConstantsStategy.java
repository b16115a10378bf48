/*
 * Base for the WeChat share implementations that WXConstants delegates to. WXConstants.init fills
 * the API and context through the setters. buildTransaction gives subclasses the same
 * type-plus-milliseconds request tag the facade uses.
 */
package com.melsadex.join.homed.share;

import android.content.Context;

import com.tencent.mm.opensdk.openapi.IWXAPI;

public abstract class WXConstantsStategy {

	protected IWXAPI api;
	protected Context mContext;
	private static final String TAG = "WXConstantsStategy";
	
	public void setContext(Context context) {
		this.mContext = context;
	}

	public void setIWXAPI(IWXAPI iwxapi) {
		this.api = iwxapi;
	}

	/**
	 * Create a req string for every different request
	 */
	protected String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}
	public abstract void sharedToWX(boolean isTimelineCb, ShareParams shareInfo);
	public abstract void sharePicturesToWx(String Id, boolean isTimelineCb);
	
}
