package cn.melsadex.android.widget;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a flat list of elements as rows (buckets) of bucketSize equally wide cells.
 */
public abstract class BucketListAdapter<T> extends BaseAdapter {

	protected List<T> elements = new ArrayList<T>();

	protected Activity ctx;

	protected int bucketSize;

	public BucketListAdapter(Activity ctx) {
		this(ctx, 1);
	}

	public BucketListAdapter(Activity ctx, int bucketSize) {
		this.ctx = ctx;
		this.bucketSize = bucketSize;
	}

	public void setBucketSize(int bucketSize) {
		this.bucketSize = bucketSize;
		notifyDataSetChanged();
	}

	public void setItems(List<T> items) {
		// The list is kept, not copied, so clear() empties the caller's list as well.
		elements = items;
		notifyDataSetChanged();
	}

	public List<T> getItems() {
		return elements;
	}

	public void clear() {
		elements.clear();
		notifyDataSetChanged();
	}

	/** Number of elements, not of rows. */
	public int getRealCount() {
		return elements.size();
	}

	@Override
	public int getCount() {
		// Rounds up: 7 elements with bucketSize 3 make 3 rows, the last with one cell filled.
		// bucketSize must be at least 1.
		return (elements.size() + bucketSize - 1) / bucketSize;
	}

	@Override
	public Object getItem(int position) {
		return elements.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int bucketPosition, View convertView, ViewGroup parent) {
		// With size 1 the cell view is the row itself, with no wrapping layout.
		if (bucketSize == 1) {
			return getBucketElement(convertView, bucketPosition, elements.get(bucketPosition), parent);
		}
		ViewGroup bucket = (ViewGroup) convertView;
		boolean createView = false;
		// convertView is reused only if it is a row built here with the same bucketSize; cell
		// views from size 1 or rows of another size are rebuilt.
		if (bucket == null || bucket.getChildCount() != bucketSize || !"bucket-layout".equals(bucket.getTag())) {
			bucket = new LinearLayout(ctx);
			bucket.setTag("bucket-layout");
			createView = true;
		}
		for (int i = 0; i < bucketSize; i++) {
			FrameLayout frame;
			if (createView) {
				frame = new FrameLayout(ctx);
				// Width 0 and weight 1 split the row equally between the cells.
				frame.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
				bucket.addView(frame);
			} else {
				frame = (FrameLayout) bucket.getChildAt(i);
			}
			// E.g. row 2, cell 1 with bucketSize 3 shows element 7.
			int position = bucketSize * bucketPosition + i;
			if (position < elements.size()) {
				View cv = frame.getChildAt(0);
				View current = getBucketElement(cv, position, elements.get(position), frame);
				// The old cell is offered for reuse first and removed only afterwards, then the
				// returned view goes back in.
				if (cv != null) {
					frame.removeAllViews();
				}
				frame.addView(current);
			} else {
				// cells past the end stay empty, so the last row keeps its columns
				frame.removeAllViews();
			}
		}
		return bucket;
	}

	/**
	 * Returns the view of one cell.
	 *
	 * @param convertView view to reuse, or null
	 * @param position index of the element in the whole list
	 */
	protected abstract View getBucketElement(View convertView, int position, T currentElement, ViewGroup parent);
}
