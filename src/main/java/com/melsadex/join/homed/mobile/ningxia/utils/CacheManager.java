package com.melsadex.join.homed.mobile.ningxia.utils;

import com.melsadex.join.homed.helper.FormetSizeHelper;

import java.io.File;

/** Size of the app's cache folders. */
public class CacheManager {

	/** Bytes of all files below folder. */
	public static long getFolderSize(File folder) throws Exception {
		long size = 0;
		File[] files = folder.listFiles();
		// listFiles gives null for a missing folder, a plain file or a read error, and all of
		// these count as 0.
		if (files == null) {
			return 0;
		}
		for (File file : files) {
			// Folders add nothing of their own; only file lengths are summed, recursing into
			// subfolders.
			size += file.isDirectory() ? getFolderSize(file) : file.length();
		}
		return size;
	}

	/** The folder's size as text, e.g. 12.50M. */
	public static String getCacheSize(File folder) throws Exception {
		return FormetSizeHelper.FormetFileSizeofDouble(getFolderSize(folder));
	}
}
