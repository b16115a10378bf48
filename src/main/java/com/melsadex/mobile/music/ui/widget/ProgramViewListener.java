/*
 * Callback contract for program grids: an item click reports the content type and the tapped item,
 * and a header click reports only the type.
 */
package com.melsadex.mobile.music.ui.widget;

import com.melsadex.join.homed.entity.ProgramListObject;
import com.melsadex.join.homed.entity.TypeListObject;

public interface ProgramViewListener {
    public void onItemClickListener(TypeListObject.TypeChildren typeChildren, ProgramListObject.ProgramListItem item);

    public void onHeaderClickListener(TypeListObject.TypeChildren typeChildren);

}
