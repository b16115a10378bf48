/*
 * Base for the Weibo share implementations that WBConstants delegates to. WBConstants.init sets
 * the context and share API through the setters, and the API stays null until then.
 */
package com.melsadex.join.homed.share;

import android.app.Activity;
import android.content.Context;

import com.sina.weibo.sdk.api.share.IWeiboShareAPI;

public abstract class WBConstantsStategy {

	protected IWeiboShareAPI mWeiboShareAPI = null;
	protected Context mContext;
	
	public void setContext(Context context) {
		this.mContext = context;
	}

	public void setIWeiboShareAPI(IWeiboShareAPI iWeiboShareAPI) {
		this.mWeiboShareAPI = iWeiboShareAPI;
	}
	
	public abstract void sharedToWeibo(Activity activity, ShareParams shareInfo);
	
	public abstract void sharedToWeiboAllInOne(Activity activity, ShareParams shareInfo);
}
