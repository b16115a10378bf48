/*
 * Holds the string values the style configuration uses for each style option, grouped by feature.
 * Several groups reuse the same literal, such as "V1", so a value has meaning only within its
 * group.
 */
package com.melsadex.join.homed.style;

public class StyleConstant {

    /* ------------------标题------------------- */
    public static final String TITLE_STYLE_V1 = "V1";
    /**
     * AppStyleHelper.getTitleStyle returns this value when no config is loaded.
     */
    public static final String TITLE_STYLE_V2 = "V2";

    /* ------------顶部模块下预览海报信息 TOP_BANNER_TITLE----------- */
    public static final String TOP_BANNER_TITLE_V1 = "V1";
    public static final String TOP_BANNER_TITLE_GRAVITY_BOTTOM = "BOTTOM";
    public static final String TOP_BANNER_TITLE_GRAVITY_TOP = "TOP";

    /* --------------------顶部样式--------------------------- */
    public static final String ENTRY_STYLE_NORMAL = "Normal";
    public static final String ENTRY_STYLE_ICON = "Icon";
    public static final String ENTRY_STYLE_FOLD = "Folder";

    /* --------------------小海报样式--------------------------- */
    public static final String SMALL_POSTER_STYLE_LIST = "List";
    public static final String SMALL_POSTER_STYLE_ROUND = "Circle";
    public static final String SMALL_POSTER_STYLE_VERTICAL = "Vertical";
    public static final String SMALL_POSTER_STYLE_HORIZONTAL = "Horizontal";

    // --------------------频道列表样式--------------------------
    public static final String VERSION_CHANNEL_LIST_V1 = "V1";
    public static final String VERSION_CHANNEL_LIST_V2 = "V2";

    // --------------------频道列表海报模式--------------------------
    public static final String CHANNEL_POSTER_STYLE_REALTIME = "Horizontal";
    /**
     * channelListPosterIsRealtime tests only against this value, ignoring case, so any other
     * poster style counts as realtime.
     */
    public static final String CHANNEL_POSTER_STYLE_LOGO = "Logo";

    // --------------------快讯列表样式--------------------------
    public static final String NEWS_POSTER_STYLE_LIST = "List";
    /**
     * The list value matches SMALL_POSTER_STYLE_LIST, so the same configured string means
     * different things in each group.
     */
    public static final String NEWS_POSTER_STYLE_GRID = "Grid";
}
