/*
 * Callback for program list views: item clicks pass the category, the item and a TextView, and
 * header clicks pass the category.
 */
package com.melsadex.join.homed.mobile.ningxia.widget.view;

import android.widget.TextView;

import com.melsadex.join.homed.entity.ProgramListObject;
import com.melsadex.join.homed.entity.TypeListObject;

public interface ProgramViewListener {
	public void onItemClickListener(TypeListObject.TypeChildren typeChildren, ProgramListObject.ProgramListItem currentElement, TextView tv);

	public void onHeaderClickListener(TypeListObject.TypeChildren typeChildren);
}
