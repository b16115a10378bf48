/*
 * Describes one page's style: the page names it applies to, three optional sections read from the
 * JSON keys "swiper", "tabs" and "news", and a general module style plus a list of specific module
 * styles. Each section accessor falls back to a fixed value when its section object is absent, so
 * callers get false, 0, "bottom", "normal" or "grid" instead of a null section. The nested classes
 * are plain holders for each section's fields, and the outer accessors are the intended way to
 * read them.
 */
package com.melsadex.join.homed.style.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class HomePageStyleBean implements Serializable {

    public List<String> pageNameList;

    @SerializedName("swiper")
    public BannerModelInfo topBannerInfo;   //顶部轮播信息
    @SerializedName("tabs")
    public EntryModelInfo entryModelInfo;   //入口模块信息
    @SerializedName("news")
    public HotNewsModelInfo hotNewsInfo;    //热点资讯信息
    private HomePageModelStyleBean normalModelStyle;  //通用样式
    private List<HomePageModelStyleBean> specialModelStyle;  //专属样式

    public List<String> getPageNameList() {
        return pageNameList;
    }

    public void setPageNameList(List<String> pageNameList) {
        this.pageNameList = pageNameList;
    }

    public HomePageModelStyleBean getNormalModelStyle() {
        return normalModelStyle;
    }

    public void setNormalModelStyle(HomePageModelStyleBean normalModelStyle) {
        this.normalModelStyle = normalModelStyle;
    }

    public List<HomePageModelStyleBean> getSpecialModelStyle() {
        return specialModelStyle;
    }

    public void setSpecialModelStyle(List<HomePageModelStyleBean> specialModelStyle) {
        this.specialModelStyle = specialModelStyle;
    }

    /**
     * 是否展示顶部轮播
     */
    public boolean isShowTopBanner() {
        // A missing section means hidden, and a present section still needs showTopBanner set to
        // true.
        return topBannerInfo != null && topBannerInfo.showTopBanner;
    }

    /**
     * 获取展示的top轮播海报数量
     */
    public int getTopBannerPosterNumber() {
        // Gives 0 when the section is absent; a present section without the count key also yields
        // 0 as the int default.
        return topBannerInfo != null ? topBannerInfo.topBannerPosterNumber : 0;
    }


    /**
     * top banner的标题布局位置。
     *
     * @return top / bottom (default)
     */
    public String getTopBannerTitleGravity() {
        // The "bottom" default covers only a missing section; a present section with no
        // topBannerTitleGravity key returns null.
        return topBannerInfo != null ? topBannerInfo.topBannerTitleGravity : "bottom";
    }

    /**
     * 是否展示入口模块
     *
     * @return 是否展示
     */
    public boolean isShowEntryModel() {
        return entryModelInfo != null && entryModelInfo.showEntryModel;
    }

    /**
     * 获取入口模块标题的显示样式
     *
     * @return 标题展示样式，default:normal
     */
    public String getEntryModelStyle() {
        // As with the banner gravity, "normal" is returned only when the whole tabs section is
        // absent; otherwise the stored value, possibly null, is returned.
        return entryModelInfo != null ? entryModelInfo.entryModelStyle : "normal";
    }


    /**
     * 是否展示热点资讯模块
     */
    public boolean isShowHotNewsModel() {
        return hotNewsInfo != null && hotNewsInfo.showHotNewsModel;
    }

    /**
     * 热点咨询只展示文本的资讯
     *
     * @return 获取只展示文字的条数，defalut:0
     */
    public int getHotNewsOnlyTextNumber() {
        // Reads the news section's own count, not the module-level newsOnlyTextNumber in
        // HomePageModelStyleBean, which is filled from the same key name in module JSON.
        return hotNewsInfo != null ? hotNewsInfo.hotNewsOnlyTextNumber : 0;
    }

    /**
     * 热点资讯带图海报的显示样式
     *
     * @return default: grid
     */
    public String getHotNewsPosterStyle() {
        // "grid" is used only when the news section is absent; a present section passes its style
        // string through unchanged.
        return hotNewsInfo != null ? hotNewsInfo.hotNewsPosterStyle : "grid";
    }

    /**
     * 热点资讯带图海报的显示数量
     *
     * @return default: 0
     */
    public int getHotNewsPosterNumber() {
        return hotNewsInfo != null ? hotNewsInfo.hotNewsPosterNumber : 0;
    }

    @Override
    public String toString() {
        return "HomePageStyleBean{" +
                "pageNameList=" + pageNameList +
                ", topBannerInfo=" + topBannerInfo +
                ", entryModelInfo=" + entryModelInfo +
                ", hotNewsInfo=" + hotNewsInfo +
                ", normalModelStyle=" + normalModelStyle +
                ", specialModelStyle=" + specialModelStyle +
                '}';
    }

    /**
     * Fields of the "swiper" section; the outer accessors supply defaults when this object is
     * absent.
     */
    public static class BannerModelInfo implements Serializable {
        public boolean showTopBanner;  //是否展示顶部轮播
        public int topBannerPosterNumber;  //顶部轮播图展示的海报数量
        public String topBannerTitleGravity;  //top / bottom(default)

        @Override
        public String toString() {
            return "BannerModelInfo{" +
                    "showTopBanner=" + showTopBanner +
                    ", topBannerPosterNumber=" + topBannerPosterNumber +
                    ", topBannerTitleGravity='" + topBannerTitleGravity + '\'' +
                    '}';
        }
    }

    /**
     * Fields of the "tabs" section; entryModelStyle is returned by getEntryModelStyle as read.
     */
    public static class EntryModelInfo implements Serializable {
        public boolean showEntryModel;
        public String entryModelStyle;

        @Override
        public String toString() {
            return "EntryModelInfo{" +
                    "showEntryModel=" + showEntryModel +
                    ", entryModelStyle='" + entryModelStyle + '\'' +
                    '}';
        }
    }

    /**
     * Fields of the "news" section; the int counts default to 0 and the strings to null when their
     * keys are missing.
     */
    public static class HotNewsModelInfo implements Serializable {
        public boolean showHotNewsModel;
        public int hotNewsOnlyTextNumber;  // 只展示文本的资讯条数
        public String hotNewsPosterStyle;
        public int hotNewsPosterNumber; // 带图的热点资讯数量

        public String labelPosition;

        @Override
        public String toString() {
            return "HotNewsModelInfo{" +
                    "showHotNewsModel=" + showHotNewsModel +
                    ", hotNewsOnlyTextNumber=" + hotNewsOnlyTextNumber +
                    ", hotNewsPosterStyle='" + hotNewsPosterStyle + '\'' +
                    ", hotNewsPosterNumber=" + hotNewsPosterNumber +
                    ", labelPosition='" + labelPosition + '\'' +
                    '}';
        }
    }

}
