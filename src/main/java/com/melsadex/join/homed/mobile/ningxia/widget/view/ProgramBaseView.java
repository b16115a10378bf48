package com.melsadex.join.homed.mobile.ningxia.widget.view;

import cn.melsadex.android.widget.MergeAdapter;

import com.melsadex.join.homed.entity.ProgramListObject;

import java.util.List;

/**
 * A list section that adds its views to a MergeAdapter once and can take new items later.
 */
public abstract class ProgramBaseView {

    public abstract void createView(MergeAdapter mergeAdapter);

    public abstract void setData(List<ProgramListObject.ProgramListItem> items);

    protected ProgramViewListener listener;

    /**
     * The listener told of taps on the section's posters and header; sections pass it on to their
     * poster modules.
     */
    public void setListener(ProgramViewListener listener) {
        this.listener = listener;
    }

}
