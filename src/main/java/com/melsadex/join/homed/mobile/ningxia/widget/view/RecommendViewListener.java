/*
 * Callback for recommendation cards: item clicks pass the category, the RecommendInfo and a
 * TextView, and header clicks pass the category.
 */
package com.melsadex.join.homed.mobile.ningxia.widget.view;

import android.widget.TextView;

import com.melsadex.join.homed.entity.RecommendData;
import com.melsadex.join.homed.entity.TypeListObject;

public interface RecommendViewListener {
	public void onItemClickListener(TypeListObject.TypeChildren typeChildren, RecommendData.RecommendInfo currentElement, TextView tv);

	public void onHeaderClickListener(TypeListObject.TypeChildren typeChildren);
}
