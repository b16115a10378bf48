/*
 * Wraps AndPermission with one request code, 300, for every request.
 * checkAndRequestMorePermissions either reports success at once or starts the library's request
 * flow with the caller's listener. getTipStr turns a denied list into a Chinese hint, using nameOf
 * so that related permissions share one word.
 */
package com.melsadex.join.homed.mobile.ningxia.utils;

import android.Manifest;
import android.content.Context;

import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/** Runtime permissions through AndPermission. */
public class PermissionUtil {

	private static final int REQUEST_CODE = 300;

	/**
	 * Asks for the permissions still missing; when all are held the listener hears onSucceed at
	 * once.
	 */
	public static void checkAndRequestMorePermissions(Context context, String[] permissions, PermissionListener listener) {
		if (AndPermission.hasPermission(context, permissions)) {
			// The success callback gets a new list of every requested permission, not only newly
			// granted ones.
			listener.onSucceed(REQUEST_CODE, new ArrayList<String>(Arrays.asList(permissions)));
			return;
		}
		// AndPermission delivers the outcome to the listener later, tagged with REQUEST_CODE.
		AndPermission.with(context).requestCode(REQUEST_CODE).permission(permissions).callback(listener).start();
	}

	/** A hint naming the denied permissions, e.g. 请在设置中开启相机、存储权限. */
	public static String getTipStr(Context context, List<String> deniedPermissions) {
		// LinkedHashSet keeps first-seen order and drops repeats, so READ_ and
		// WRITE_EXTERNAL_STORAGE both map to 存储, which appears once.
		Set<String> names = new LinkedHashSet<String>();
		if (deniedPermissions != null) {
			for (String permission : deniedPermissions) {
				names.add(nameOf(permission));
			}
		}
		StringBuilder sb = new StringBuilder("请在设置中开启");
		int i = 0;
		for (String name : names) {
			// The separator goes only between names: CAMERA plus both storage permissions give
			// 请在设置中开启相机、存储权限, and a null or empty list gives 请在设置中开启权限.
			if (i++ > 0) {
				sb.append("、");
			}
			sb.append(name);
		}
		return sb.append("权限").toString();
	}

	private static String nameOf(String permission) {
		if (Manifest.permission.CAMERA.equals(permission)) {
			return "相机";
		} else if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)
				|| Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission)) {
			return "存储";
		} else if (Manifest.permission.READ_CONTACTS.equals(permission)) {
			return "通讯录";
		} else if (Manifest.permission.RECORD_AUDIO.equals(permission)) {
			return "麦克风";
		} else if (Manifest.permission.ACCESS_FINE_LOCATION.equals(permission)
				|| Manifest.permission.ACCESS_COARSE_LOCATION.equals(permission)) {
			return "定位";
		} else if (Manifest.permission.READ_PHONE_STATE.equals(permission)) {
			return "电话";
		}
		// Any permission not named above falls back to 相关.
		return "相关";
	}
}
