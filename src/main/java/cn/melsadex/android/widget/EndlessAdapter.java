package cn.melsadex.android.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

/**
 * Wraps a list adapter and adds a "loading" row at its end. When that row is shown,
 * cacheInBackground() runs off the UI thread to fetch more; then appendCachedData() runs on the
 * UI thread to put it into the wrapped adapter. A false result from cacheInBackground (or an
 * exception) stops the appending until restartAppending().
 */
public abstract class EndlessAdapter extends BaseAdapter {

	private final Context context;
	private final ListAdapter wrapped;
	private final int pendingResource;
	private View pendingView;
	private boolean keepOnAppending = true;
	private AsyncTask<Void, Void, Boolean> task;

	public EndlessAdapter(Context context, ListAdapter wrapped, int pendingResource) {
		this.context = context;
		this.wrapped = wrapped;
		this.pendingResource = pendingResource;
		// Passes on the wrapped adapter's changes, so the list refreshes through this one.
		wrapped.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				notifyDataSetChanged();
			}

			@Override
			public void onInvalidated() {
				notifyDataSetInvalidated();
			}
		});
	}

	/** Fetches the next data; runs in the background. Returns whether more may follow. */
	protected abstract boolean cacheInBackground() throws Exception;

	/** Adds the fetched data to the wrapped adapter; runs on the UI thread. */
	protected abstract void appendCachedData();

	public ListAdapter getWrappedAdapter() {
		return wrapped;
	}

	public void restartAppending() {
		keepOnAppending = true;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// The extra row exists only while more data may follow.
		return wrapped.getCount() + (keepOnAppending ? 1 : 0);
	}

	@Override
	public Object getItem(int position) {
		return position < wrapped.getCount() ? wrapped.getItem(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position < wrapped.getCount() ? wrapped.getItemId(position) : -1;
	}

	@Override
	public int getViewTypeCount() {
		return wrapped.getViewTypeCount() + 1;
	}

	@Override
	public int getItemViewType(int position) {
		if (position == wrapped.getCount()) {
			// Keeps the list from recycling the pending view into a wrapped row, or the other way
			// round.
			return IGNORE_ITEM_VIEW_TYPE;
		}
		return wrapped.getItemViewType(position);
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		// The pending row can't be clicked.
		return position < wrapped.getCount() && wrapped.isEnabled(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (position < wrapped.getCount()) {
			return wrapped.getView(position, convertView, parent);
		}
		if (pendingView == null) {
			// Inflated once and then reused.
			pendingView = LayoutInflater.from(context).inflate(pendingResource, parent, false);
		}
		// One fetch at a time: showing the pending row again while a task runs starts nothing.
		if (task == null) {
			task = new AppendTask();
			// Runs on the parallel pool rather than AsyncTask's serial default.
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
		return pendingView;
	}

	private class AppendTask extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				return cacheInBackground();
			} catch (Exception e) {
				e.printStackTrace();
				// An exception counts as "no more" and stops appending.
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean more) {
			// Cleared first, so the next time the pending row shows it can start another fetch.
			task = null;
			keepOnAppending = more;
			// Runs even after a failure or a false result, before the refresh.
			appendCachedData();
			// Also drops the pending row when keepOnAppending turned false.
			notifyDataSetChanged();
		}
	}
}
