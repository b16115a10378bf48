/*
 * Holds the task list in memory, writes it to a JSON file after changes of state, and runs fetches
 * on a single background thread, so started tasks download one after another in start order.
 * Public methods and the task-field updates inside fetch lock this manager, while network and file
 * work runs outside the lock. Before each chunk a fetch checks that its task is still listed and
 * waiting or downloading, so a pause or delete from another thread stops it there. getInstance
 * returns null until init has run.
 */
package com.melsadex.join.homed.offline;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melsadex.join.homed.mobile.ningxia.DownloadTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;
import java.io.Reader;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Offline downloads: keeps the task list (saved in the app's files as JSON) and fetches each
 * task's url into app storage with HttpURLConnection, one task at a time on a background thread.
 * Task status: 0 waiting, 1 downloading, 2 done, 3 paused, -1 error.
 */
public class DownloadTaskManager {

	private static final String TAG = "DownloadTaskManager";
	private static final int STATUS_ERROR = -1;
	private static final int STATUS_WAITING = 0;
	private static final int STATUS_DOWNLOADING = 1;
	private static final int STATUS_DONE = 2;
	private static final int STATUS_PAUSED = 3;
	/** getNetworkType value for wifi (or another unmetered network). */
	private static final int NETWORK_WIFI = 100;
	private static final int NETWORK_MOBILE = 1;
	private static final int NETWORK_NONE = 0;

	private static DownloadTaskManager sManager;

	private final File mDir;
	private final File mIndex;
	private final List<DownloadTask> mTasks = new ArrayList<DownloadTask>();
	private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
	private final Gson mGson = new Gson();

	public static void init(Context context) {
		sManager = new DownloadTaskManager(context.getApplicationContext());
	}

	public static DownloadTaskManager getInstance() {
		return sManager;
	}

	/** 100 on wifi, 1 on a mobile network, 0 without network. */
	public static int getNetworkType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return NETWORK_NONE;
		}
		// Any connected type other than mobile, such as wifi or ethernet, gives 100.
		return info.getType() == ConnectivityManager.TYPE_MOBILE ? NETWORK_MOBILE : NETWORK_WIFI;
	}

	private DownloadTaskManager(Context context) {
		File base = context.getExternalFilesDir("download");
		// Falls back to internal storage when getExternalFilesDir returns null, as when external
		// storage is unavailable.
		mDir = base != null ? base : new File(context.getFilesDir(), "download");
		mDir.mkdirs();
		mIndex = new File(context.getFilesDir(), "download_tasks.json");
		load();
		// a download cut off by the end of the process goes on as paused
		for (DownloadTask task : mTasks) {
			// Such tasks are not restarted here; they stay paused until resumeTask or download
			// starts them.
			if (task.status == STATUS_DOWNLOADING || task.status == STATUS_WAITING) {
				task.status = STATUS_PAUSED;
			}
		}
	}

	public synchronized List<DownloadTask> getAllTasks() {
		// The list is a copy, but the task objects are shared, so progress written by fetch shows
		// in them.
		return new ArrayList<DownloadTask>(mTasks);
	}

	public synchronized DownloadTask getTaskBy(long contentId) {
		for (DownloadTask task : mTasks) {
			if (task.contentId == contentId) {
				return task;
			}
		}
		return null;
	}

	/**
	 * Adds a task for the content (type 2 video, 4 event) and starts fetching url; detail is kept
	 * as contentJson for the offline list and player.
	 */
	public synchronized DownloadTask download(long contentId, int type, String url, Object detail) {
		DownloadTask task = getTaskBy(contentId);
		// A repeat call for the same contentId reuses the task, keeping its id and file so the
		// fetch resumes from the bytes on disk, but replaces url and detail.
		if (task == null) {
			task = new DownloadTask();
			task.downloadId = nextId();
			task.contentId = contentId;
			task.type = type;
			task.file = new File(mDir, contentId + ".mp4").getAbsolutePath();
			mTasks.add(task);
		}
		task.url = url;
		task.contentJson = detail == null ? null : mGson.toJson(detail);
		start(task);
		return task;
	}

	public synchronized void pauseTask(DownloadTask task) {
		if (task.status == STATUS_DOWNLOADING || task.status == STATUS_WAITING) {
			task.status = STATUS_PAUSED;
			save();
		}
	}

	public synchronized void resumeTask(DownloadTask task) {
		// Paused, failed, waiting and running tasks are all queued again; an extra queued fetch
		// for a task that has meanwhile finished finds it done and returns.
		if (task.status != STATUS_DONE) {
			start(task);
		}
	}

	public synchronized void deleteTask(DownloadTask task) {
		DownloadTask own = getTaskBy(task.contentId);
		if (own != null) {
			// a running fetch sees the task gone and stops
			own.status = STATUS_PAUSED;
			mTasks.remove(own);
			if (own.file != null) {
				new File(own.file).delete();
			}
		}
		save();
	}

	public synchronized void deleteTasks(List<DownloadTask> tasks) {
		for (DownloadTask task : new ArrayList<DownloadTask>(tasks)) {
			deleteTask(task);
		}
	}

	private int nextId() {
		// One more than the highest id: ids 3 and 7 give 8, an empty list gives 1.
		int id = 0;
		for (DownloadTask task : mTasks) {
			id = Math.max(id, task.downloadId);
		}
		return id + 1;
	}

	private void start(final DownloadTask task) {
		task.status = STATUS_WAITING;
		// Saved before queueing so the waiting status is on disk before the fetch begins.
		save();
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				fetch(task);
			}
		});
	}

	private synchronized boolean isWanted(DownloadTask task) {
		return mTasks.contains(task) && (task.status == STATUS_WAITING || task.status == STATUS_DOWNLOADING);
	}

	/** Fetches task.url into task.file, going on from the bytes already there. */
	private void fetch(DownloadTask task) {
		if (!isWanted(task)) {
			return;
		}
		HttpURLConnection conn = null;
		RandomAccessFile out = null;
		try {
			File file = new File(task.file);
			long done = file.exists() ? file.length() : 0;
			conn = (HttpURLConnection) new URL(task.url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			if (done > 0) {
				conn.setRequestProperty("Range", "bytes=" + done + "-");
			}
			int code = conn.getResponseCode();
			if (code == HttpURLConnection.HTTP_OK) {
				done = 0; // the server sends the whole file again
			} else if (code != HttpURLConnection.HTTP_PARTIAL) {
				// Any reply but 200 or 206 goes to the catch block and marks the task as an error.
				throw new java.io.IOException("HTTP " + code);
			}
			long length = conn.getContentLength();
			synchronized (this) {
				if (!isWanted(task)) {
					return;
				}
				task.status = STATUS_DOWNLOADING;
				task.downloadedSize = done;
				// getContentLength is -1 when unknown, leaving fileSize 0 and progress 0 until the
				// end; with 5 MB on disk and 15 MB to come, fileSize is 20 MB.
				task.fileSize = length > 0 ? done + length : 0;
			}
			out = new RandomAccessFile(file, "rw");
			// Truncates the file to the resume point, 0 after a full 200 reply, so old bytes are
			// overwritten rather than kept.
			out.setLength(done);
			out.seek(done);
			InputStream in = conn.getInputStream();
			byte[] buf = new byte[16 * 1024];
			int n;
			while ((n = in.read(buf)) > 0) {
				// A pause or delete ends the fetch here, before the next 16 KB chunk is written,
				// without marking it done.
				if (!isWanted(task)) {
					in.close();
					save();
					return;
				}
				out.write(buf, 0, n);
				synchronized (this) {
					task.downloadedSize += n;
					// Example: 5,000,000 of 20,000,000 bytes gives 25; the product is computed as
					// a long.
					task.progress = task.fileSize > 0 ? (int) (task.downloadedSize * 100 / task.fileSize) : 0;
				}
			}
			in.close();
			synchronized (this) {
				task.fileSize = task.downloadedSize;
				task.progress = 100;
				task.status = STATUS_DONE;
			}
			Log.i(TAG, "downloaded " + task.contentId + " to " + task.file);
		} catch (Exception e) {
			Log.w(TAG, "download of " + task.contentId + " failed: " + e);
			synchronized (this) {
				// A task paused or deleted meanwhile keeps its status, so only a wanted fetch that
				// fails becomes an error.
				if (task.status == STATUS_DOWNLOADING || task.status == STATUS_WAITING) {
					task.status = STATUS_ERROR;
				}
			}
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
					// ignore
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
		// Saved after completion or failure; progress between chunks lives only in memory.
		save();
	}

	private void load() {
		if (!mIndex.exists()) {
			return;
		}
		Reader reader = null;
		try {
			reader = new InputStreamReader(new FileInputStream(mIndex), "UTF-8");
			List<DownloadTask> saved = mGson.fromJson(reader, new TypeToken<List<DownloadTask>>() {
			}.getType());
			if (saved != null) {
				// Gson parses the whole file before anything is added, so an unreadable file
				// leaves the list empty.
				mTasks.addAll(saved);
			}
		} catch (Exception e) {
			Log.w(TAG, "task list unreadable: " + e);
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception e) {
					// ignore
				}
			}
		}
	}

	private synchronized void save() {
		Writer writer = null;
		try {
			// Rewrites the whole list each time, replacing the previous file.
			writer = new OutputStreamWriter(new FileOutputStream(mIndex), "UTF-8");
			mGson.toJson(mTasks, writer);
		} catch (Exception e) {
			Log.w(TAG, "task list not saved: " + e);
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (Exception e) {
					// ignore
				}
			}
		}
	}
}
