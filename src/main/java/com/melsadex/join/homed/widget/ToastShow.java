/*
 * Only forwards its constructor to the toast class it extends, adding no behaviour.
 */
package com.melsadex.join.homed.widget;

import android.content.Context;

/**
 * The library's name for com.melsadex.join.homed.mobile.ningxia.widget.ToastShow.
 */
public class ToastShow extends com.melsadex.join.homed.mobile.ningxia.widget.ToastShow {

	public ToastShow(Context context) {
		super(context);
	}
}
