package com.melsadex.join.homed.style.data;

import java.io.Serializable;
import java.util.List;

/**
 * Channel page style of the style file: the shared tab style, the tabs styled apart, and the
 * channel page version (model style).
 */
public class ChannelStyleBean implements Serializable {

    /**
     * The bean is Serializable, so TabStyleBean must be Serializable as well for the whole object
     * to serialize.
     */
    public TabStyleBean normalTab;

    public List<TabStyleBean> specialTabStyle;

    public String modelStyle;
}
