/*
 * Static helpers with no state of their own besides the log tag: network and installed-package
 * checks, device and app version text for requests, CJK detection, a request signature, Uri and
 * file path conversion, starting an activity by class name, a background image download and count
 * formatting. Some of them (checkInternet, getAppVersionName, getExtendInfo, downloadImgToPhone)
 * reach the application through BaseApplication.sApp instead of a passed context, so that field
 * must be set before they are called. Each call stands alone; none depends on another having run
 * first.
 */
package com.melsadex.join.homed.utils;

import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;

import com.melsadex.join.homed.application.BaseApplication;
import com.melsadex.join.homed.helper.NetWorkUtils;
import com.melsadex.join.homed.helper.OperationUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Utils {
	private static final String TAG = "Utils";

	public static boolean checkInternet() {
		// True for any network type NetWorkUtils reports other than NETWORK_NONE.
		return NetWorkUtils.getNetWorkType(BaseApplication.sApp) != NetWorkUtils.NETWORK_NONE;
	}

	public static String getAppVersionName() {
		try {
			return BaseApplication.sApp.getPackageManager()
					.getPackageInfo(BaseApplication.sApp.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// An unknown own package gives an empty name, which getExtendInfo turns into a plain
			// "V".
			return "";
		}
	}

	/** Whether an app with this package is installed. */
	public static boolean checkPackage(Context context, String packageName) {
		// Null or empty names return false without asking the PackageManager.
		if (TextUtils.isEmpty(packageName)) {
			return false;
		}
		try {
			// Only whether the lookup succeeds matters; the returned PackageInfo is dropped.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** Whether the text holds Chinese, Japanese or Korean characters. */
	public static boolean isCJK(String text) {
		if (text == null) {
			return false;
		}
		// Each UTF-16 char is tested on its own and the first one in a listed block returns true,
		// so "abc中" stops at index 3; the fullwidth block also covers fullwidth Latin letters and
		// digits, so "Ａ" counts as well.
		for (int i = 0; i < text.length(); i++) {
			Character.UnicodeBlock block = Character.UnicodeBlock.of(text.charAt(i));
			if (block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
					|| block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
					|| block == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
					|| block == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
					|| block == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS
					|| block == Character.UnicodeBlock.HIRAGANA
					|| block == Character.UnicodeBlock.KATAKANA
					|| block == Character.UnicodeBlock.HANGUL_SYLLABLES) {
				return true;
			}
		}
		return false;
	}

	/** Signature of an account bind request: MD5(accounttype|timestamp). */
	public static String getBindSignature(String accounttype, String timestamp) {
		// With accounttype "1" and timestamp "123" the hashed text is "1|123"; a null argument is
		// concatenated as "null".
		return OperationUtils.getMD5(accounttype + "|" + timestamp);
	}

	/** The phone model, system and app version, as a JSON text. */
	public static String getExtendInfo() {
		JSONObject info = new JSONObject();
		try {
			info.put("model", Build.MANUFACTURER + " " + Build.MODEL);
			info.put("operatingsystem", "Android");
			info.put("systemversion", Build.VERSION.RELEASE);
			// The "V" prefix is added even when the version name is empty.
			info.put("appversion", "V" + getAppVersionName());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Keys put before a JSONException stay in the returned text.
		return info.toString();
	}

	/** The processor named in /proc/cpuinfo, else Build.HARDWARE. */
	public static String getCpuInfo() {
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader("/proc/cpuinfo"));
			String line;
			while ((line = reader.readLine()) != null) {
				// The first line with any of the three prefixes wins, so their order in the file
				// decides; a line "Hardware : XYZ" gives "XYZ".
				if (line.startsWith("Hardware") || line.startsWith("model name") || line.startsWith("Processor")) {
					int colon = line.indexOf(':');
					// A colon at index 0, or no colon, skips the line; a colon followed by nothing
					// returns an empty string, not the fallback.
					if (colon > 0) {
						return line.substring(colon + 1).trim();
					}
				}
			}
		} catch (Exception e) {
			// no cpuinfo
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception e) {
					// ignore
				}
			}
		}
		// Reached when the file can't be read or no line matches.
		return Build.HARDWARE;
	}

	/** Starts the activity of that class name; false when the class is not in this app. */
	public static boolean invokeActivityByClassName(Context context, String className) {
		try {
			// The class is looked up through this class's own loader, so the name must be fully
			// qualified.
			Class<?> cls = Class.forName(className);
			Intent intent = new Intent(context, cls);
			// Starting an activity from a non-Activity context without FLAG_ACTIVITY_NEW_TASK
			// makes the platform throw, so the flag is added there.
			if (!(context instanceof android.app.Activity)) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			context.startActivity(intent);
			return true;
		} catch (ClassNotFoundException e) {
			Log.w(TAG, "no activity " + className);
		} catch (ActivityNotFoundException e) {
			Log.w(TAG, "activity not declared " + className);
		}
		// Other exceptions, such as a SecurityException, are not caught and reach the caller.
		return false;
	}

	/**
	 * A Uri another app may write to: a file Uri before Android N, a FileProvider Uri
	 * (authority packageName + ".fileprovider") from N on.
	 */
	public static Uri fromFile(Context context, File file) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
		}
		return Uri.fromFile(file);
	}

	/** The file path behind a file:// or content:// Uri, null when there is none. */
	public static String getRealFilePath(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		String scheme = uri.getScheme();
		// A Uri with no scheme is taken as a bare path.
		if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
			return uri.getPath();
		}
		String path = null;
		if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
			// Only the MediaStore data column is asked for; providers without it leave path null,
			// and other schemes such as http also fall through to null.
			Cursor cursor = context.getContentResolver().query(uri,
					new String[] { MediaStore.Images.ImageColumns.DATA }, null, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
					if (index > -1) {
						path = cursor.getString(index);
					}
				}
				cursor.close();
			}
		}
		return path;
	}

	/**
	 * Saves the image at url into the pictures folder, on a background thread, and tells the
	 * gallery about it.
	 */
	public static void downloadImgToPhone(final String url) {
		// A null or empty url returns at once, without starting a thread.
		if (TextUtils.isEmpty(url)) {
			return;
		}
		// The caller gets no result; success and failure are only logged.
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection conn = null;
				try {
					File dir = BaseApplication.sApp.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
					// Falls back to the internal files dir when external storage is not available.
					if (dir == null) {
						dir = new File(BaseApplication.sApp.getFilesDir(), "pictures");
					}
					dir.mkdirs();
					// The last path segment excludes the query, so ".../a/b.png?x=1" gives
					// "b.png"; a name without a dot becomes the current time in ms plus ".jpg". An
					// existing file with that name is overwritten.
					String name = Uri.parse(url).getLastPathSegment();
					if (TextUtils.isEmpty(name) || !name.contains(".")) {
						name = System.currentTimeMillis() + ".jpg";
					}
					File file = new File(dir, name);
					conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(20000);
					InputStream in = conn.getInputStream();
					OutputStream out = new FileOutputStream(file);
					byte[] buf = new byte[8192];
					int n;
					// read returns -1 at the end of the stream, which ends the loop.
					while ((n = in.read(buf)) > 0) {
						out.write(buf, 0, n);
					}
					out.close();
					in.close();
					// Asks the media scanner to index the new file.
					Intent scan = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file));
					BaseApplication.sApp.sendBroadcast(scan);
					Log.i(TAG, "image saved to " + file);
				} catch (Exception e) {
					Log.w(TAG, "image download failed: " + url, e);
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		}).start();
	}

	/** A count for display: as it is up to 10000, above that in units of 10000 ("1.23万"). */
	public static String getDigitalDesc(long count) {
		// 12345 gives 1.2345, shown as "1.23万"; exactly 10000 stays "10000"; the formatted number
		// follows the default locale.
		if (count > 10000) {
			return String.format("%.2f", count * 1.0 / 10000) + "万";
		}
		return "" + count;
	}
}
