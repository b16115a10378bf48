/*
 * Base for the QQ share implementations that QQConstants delegates to. QQConstants.init fills the
 * protected Tencent handle and context through the two setters before any share call, so
 * subclasses can read them directly.
 */
package com.melsadex.join.homed.share;

import android.app.Activity;
import android.content.Context;

import com.tencent.tauth.Tencent;

public abstract class QQConstantsStrategy {

	protected Tencent mTencent;

	protected Context mContext;
	
	public void setTencent(Tencent tencent) {
		this.mTencent = tencent;
	}
	
	public void setContext(Context context) {
		this.mContext = context;
	}

	public abstract void sharedToQQ(Activity activity, ShareParams shareInfo);
	
	public abstract void shareToQzone(Activity activity, ShareParams shareInfo);

	@Deprecated
	public abstract void sharedToWeibo(Activity activity, ShareParams shareInfo);

	public abstract boolean ready();
}
