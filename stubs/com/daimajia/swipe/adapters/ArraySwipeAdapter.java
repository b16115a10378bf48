/*
 * Stand-in for the swipelayout library (com.daimajia.swipe.adapters): an ArrayAdapter whose rows
 * swipe open, with only the members the app calls. Subclasses write getView and register each row
 * with mItemManger (initialize for a new view, updateConvertView for a recycled one).
 */
package com.daimajia.swipe.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.daimajia.swipe.SwipeItemMangerImpl;

import java.util.List;

public abstract class ArraySwipeAdapter<T> extends ArrayAdapter<T> {

    protected SwipeItemMangerImpl mItemManger = new SwipeItemMangerImpl(this);

    public ArraySwipeAdapter(Context context, int resource, List<T> objects) {
        super(context, resource, objects);
    }

    /** Id of the SwipeLayout inside the row view of position. */
    public abstract int getSwipeLayoutResourceId(int position);

    public void closeItem(int position, boolean smooth) {
        mItemManger.closeItem(position, smooth);
    }

    /** Positions of the open rows: one entry, -1 when no row is open. */
    public List<Integer> getOpenItems() {
        return mItemManger.getOpenItems();
    }
}
