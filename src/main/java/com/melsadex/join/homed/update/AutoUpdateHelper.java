/*
 * Fetches version.properties from UPDATE_HOST and, when the installed versionCode is at least the
 * published code, deletes .apk files left in the app's external files directory. The request goes
 * through JSONApiHelper without cache, and all parsing and comparison happen in the response
 * callback. A null response shows a toast instead.
 */
package com.melsadex.join.homed.update;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.widget.Toast;

import cn.melsadex.android.net.cache.JSONApiHelper;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.Properties;

public class AutoUpdateHelper {
	static final String PROP_VER_CODE = "app.version.code";
	static final String PROP_VER_MAJOR = "app.version.major";
	static final String PROP_VER_MINOR = "app.version.minor";
	static final String PROP_DOWNLOAD_ID = "download_id";

	/**
	 * Reassigned from the "AppUpdate" preferences file on every checkForUpdate call.
	 */
	static SharedPreferences sp;
	public static String UPDATE_HOST = "";

	public static void checkForUpdate(final Context ctx) {
		sp = ctx.getSharedPreferences("AppUpdate", Context.MODE_PRIVATE);

		// The URL is UPDATE_HOST with "version.properties" appended, so the host value must end
		// where that file name can follow directly.
		JSONApiHelper.callJSONAPI(ctx, JSONApiHelper.CallbackType.NoCache, UPDATE_HOST + "version.properties", null, new JSONApiHelper.StringResponseListener() {
			@Override
			public void onResponse(String content) {
				if (content != null) {
					try {
						Properties prop = new Properties();
						prop.load(new ByteArrayInputStream(content.getBytes()));
						// A missing or non-numeric app.version.code makes Integer.valueOf throw,
						// which the catch below logs, so nothing is deleted.
						String ver = prop.getProperty(PROP_VER_CODE);
						PackageInfo info = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
						String versionText = prop.getProperty(PROP_VER_MAJOR) + prop.getProperty(PROP_VER_MINOR);
						// installed version is current: leftover apk downloads are no longer needed
						if (Integer.valueOf(ver) <= info.versionCode) {
							// E.g. a published code of 12 with 12 or 13 installed deletes the
							// files; 13 published with 12 installed keeps them.
							deleteApks(ctx);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					// A null content means the fetch returned nothing; the toast says the update
					// address cannot be reached.
					Toast.makeText(ctx, "更新地址无法访问", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * Lists the external files directory once and deletes each entry whose lowercased name ends in
	 * .apk, so "App.APK" also goes; the result of delete is not checked.
	 */
	protected static void deleteApks(Context ctx) {
		File folder = ctx.getExternalFilesDir(null);
		if (folder.isDirectory()) {
			File[] files = folder.listFiles();
			// listFiles returns null when the directory cannot be read, and then no file is
			// deleted.
			if (files != null) {
				for (File f : files) {
					try {
						if (f.getName().toLowerCase().endsWith(".apk"))
							f.delete();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
}
