package cn.melsadex.android.widget;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * One ListAdapter made of several adapters and single views, shown one after another in the
 * order they were added.
 */
public class MergeAdapter extends BaseAdapter {

	/**
	 * Pieces are in display order. A position is resolved by subtracting each piece's count in
	 * turn.
	 */
	private final List<ListAdapter> pieces = new ArrayList<ListAdapter>();

	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			notifyDataSetChanged();
		}

		@Override
		public void onInvalidated() {
			notifyDataSetInvalidated();
		}
	};

	/**
	 * Changes in a piece are passed on as changes of the whole adapter.
	 */
	public void addAdapter(ListAdapter adapter) {
		pieces.add(adapter);
		adapter.registerDataSetObserver(observer);
	}

	/** Adds a single view as one enabled row. */
	public void addView(View view) {
		// The wrapped view never changes, so no observer is registered.
		pieces.add(new ViewAdapter(view));
	}

	@Override
	public int getCount() {
		int total = 0;
		for (ListAdapter piece : pieces) {
			total += piece.getCount();
		}
		return total;
	}

	@Override
	public Object getItem(int position) {
		// Example: with pieces of 3 and 2 rows, position 4 is row 1 of the second piece. A
		// position past the end gives null.
		for (ListAdapter piece : pieces) {
			int size = piece.getCount();
			if (position < size) {
				return piece.getItem(position);
			}
			position -= size;
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		for (ListAdapter piece : pieces) {
			int size = piece.getCount();
			if (position < size) {
				return piece.getItemId(position);
			}
			position -= size;
		}
		return -1;
	}

	/**
	 * Fixed, because pieces are often added after the list got this adapter and ListView reads
	 * the count only once; types past it are not recycled.
	 */
	private static final int MAX_VIEW_TYPES = 64;

	@Override
	public int getViewTypeCount() {
		return MAX_VIEW_TYPES;
	}

	@Override
	public int getItemViewType(int position) {
		// Each piece's types are shifted by the type counts of the pieces before it. Example: a
		// first piece with 2 types puts type 1 of the second piece at 3.
		int typeOffset = 0;
		for (ListAdapter piece : pieces) {
			int size = piece.getCount();
			if (position < size) {
				int type = piece.getItemViewType(position);
				// Negative types, and types beyond the fixed count, are returned as not recycled.
				if (type < 0 || typeOffset + type >= MAX_VIEW_TYPES) {
					return IGNORE_ITEM_VIEW_TYPE;
				}
				return typeOffset + type;
			}
			position -= size;
			// ViewAdapter keeps BaseAdapter's type count of 1, so every added view uses up one
			// slot.
			typeOffset += piece.getViewTypeCount();
		}
		return IGNORE_ITEM_VIEW_TYPE;
	}

	@Override
	public boolean areAllItemsEnabled() {
		// Each piece decides per row, so the whole list never claims that all rows are enabled.
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		for (ListAdapter piece : pieces) {
			int size = piece.getCount();
			if (position < size) {
				return piece.isEnabled(position);
			}
			position -= size;
		}
		return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		for (ListAdapter piece : pieces) {
			int size = piece.getCount();
			if (position < size) {
				return piece.getView(position, convertView, parent);
			}
			position -= size;
		}
		return null;
	}

	/** Adapter of exactly one fixed view. */
	private static class ViewAdapter extends BaseAdapter {
		private final View view;

		ViewAdapter(View view) {
			this.view = view;
		}

		@Override
		public int getCount() {
			return 1;
		}

		@Override
		public Object getItem(int position) {
			return view;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getItemViewType(int position) {
			// a fixed view is never handed to another row
			return IGNORE_ITEM_VIEW_TYPE;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return view;
		}
	}
}
