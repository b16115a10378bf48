/*
 * Holds the fields of one download; the popup treats a status of 2 as finished.
 */
package com.melsadex.join.homed.mobile.ningxia;

public class DownloadTask {
	public int downloadId;
	public String url;
	public String file;
	public int status;
	public long contentId;
	public long fileSize;
	public long downloadedSize;
	public int type;
	public String contentJson;
	public int progress;
}
