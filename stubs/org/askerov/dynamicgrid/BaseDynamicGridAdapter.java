// Stand-in for the DynamicGrid library (org.askerov.dynamicgrid), which no registry serves:
// only the members the app calls. The adapter keeps its own copy of the items and can move one;
// its column count sets the grid's columns.
package org.askerov.dynamicgrid;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseDynamicGridAdapter<T> extends BaseAdapter {

    private final List<T> mItems = new ArrayList<T>();
    private final int mColumnCount;

    protected BaseDynamicGridAdapter(Context context, List<T> items, int columnCount) {
        mItems.addAll(items);
        mColumnCount = columnCount;
    }

    /** Number of columns of the grid showing this adapter. */
    public int getColumnCount() {
        return mColumnCount;
    }

    public void set(List<T> items) {
        mItems.clear();
        mItems.addAll(items);
        notifyDataSetChanged();
    }

    /** Moves the item at originalPosition to newPosition. */
    public void reorderItems(int originalPosition, int newPosition) {
        mItems.add(newPosition, mItems.remove(originalPosition));
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes on a reorder; DynamicGrid keeps a stable id
        // per item.
        return position;
    }
}
