/*
 * Style for the tabs listed in tabName, with one TabInfo for the selected state read from the
 * "active" key and one for the unselected state read from "normal". TabInfo holds the font size
 * and color, header, item and navigation background colors and images, and an underline flag.
 */
package com.melsadex.join.homed.style.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class TabStyleBean implements Serializable {

    // 控制的Tab的名字，name/code
    public List<String> tabName;
    // 通用字段
    public boolean useThemeColor;

    //选中状态的字体颜色、字体大小、背景图
    @SerializedName("active")
    public TabInfo selectTabStyle;

    //未选中状态的字体颜色、字体大小、背景图
    @SerializedName("normal")
    public TabInfo normalTabStyle;

    public List<String> getTabName() {
        return tabName;
    }

    /**
     * tab 的字段信息
     */
    public static class TabInfo implements Serializable {
        /**
         * An int, so a missing key leaves 0; missing string fields stay null.
         */
        public int size;    // 字体尺寸
        public String color; // 字体颜色
        public String headerBgColor;     //头部背景色
        public String headerBgImg;       //头部背景图
        public String itemBgColor;       //item背景色
        public String itemBgImg;         //item背景图
        public String navBgColor;        //导航背景色
        public String navBgImg;          //导航背景图
        public boolean itemUnderline;    //标题下划线
    }
}
