package cn.melsadex.android.widget;

import android.content.Context;

import java.util.List;

/**
 * List adapter over a list of objects; subclasses build each row in getView.
 */
public class ArrayAdapter<T> extends android.widget.ArrayAdapter<T> {

	public ArrayAdapter(Context context, int resource, List<T> objects) {
		// Without a getView override, the platform adapter inflates resource for each row.
		super(context, resource, objects);
	}
}
