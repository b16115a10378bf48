/*
 * Top-level style configuration as read from JSON: version and publish time, target audience, tab
 * styles, the navigation entries and page modules to hide, page styles, and channel styles. Most
 * groups come in pairs of one general style and a list of special ones, for tabs and for program
 * pages. Fields are private and filled by Gson through reflection; most have getters and setters.
 * titleStyle, channelPosterStyle and channelStyle have getters only, so within this class they get
 * values solely from deserialization. Nothing is checked or defaulted here, so any field may be
 * null when its key is absent.
 */
package com.melsadex.join.homed.style.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class StyleConfigResp implements Serializable {

    /**
     * Kept as a string, so no numeric ordering of versions happens in this class.
     */
    private String version;     // 样式文件的版本号
    private String updateTime;  // 样式文件的发布更新时间

    private String targetApp;   // 目标用户群
    private TabStyleBean normalTab;  // 通用的Tab样式
    private List<TabStyleBean> specialTabStyle; // 特殊的Tab样式

    /**
     * Entries are plain strings; the class does not check them against any known navigation names.
     */
    private List<String> navHideList;      // 需要隐藏的导航栏
    private List<String> pageHideModelList; // 需要隐藏的页面中的模块

    private String titleStyle;

    /**
     * Filled from the key normalProgramPageStyle, spelled like the field, while the special list
     * below uses a renamed key.
     */
    private HomePageStyleBean normalProgramPageStyle;
    /**
     * The JSON key specialProgramPageStyle fills specialPageStyleList, so the getter and setter
     * names differ from the key.
     */
    @SerializedName("specialProgramPageStyle")
    private List<HomePageStyleBean> specialPageStyleList;

    private String channelPosterStyle;//海报样式
    private ChannelStyleBean channelStyle;//频道页基础样式

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getTargetApp() {
        return targetApp;
    }

    public void setTargetApp(String targetApp) {
        this.targetApp = targetApp;
    }

    public TabStyleBean getNormalTab() {
        return normalTab;
    }

    public void setNormalTab(TabStyleBean normalTab) {
        this.normalTab = normalTab;
    }

    public List<TabStyleBean> getSpecialTabStyle() {
        return specialTabStyle;
    }

    public void setSpecialTabStyle(List<TabStyleBean> specialTabStyle) {
        this.specialTabStyle = specialTabStyle;
    }

    public List<String> getNavHideList() {
        return navHideList;
    }

    public void setNavHideList(List<String> navHideList) {
        this.navHideList = navHideList;
    }

    public List<String> getPageHideModelList() {
        return pageHideModelList;
    }

    public void setPageHideModelList(List<String> pageHideModelList) {
        this.pageHideModelList = pageHideModelList;
    }



    public HomePageStyleBean getNormalProgramPageStyle() {
        return normalProgramPageStyle;
    }

    public void setNormalProgramPageStyle(HomePageStyleBean normalProgramPageStyle) {
        this.normalProgramPageStyle = normalProgramPageStyle;
    }

    public List<HomePageStyleBean> getSpecialPageStyleList() {
        return specialPageStyleList;
    }

    public void setSpecialPageStyleList(List<HomePageStyleBean> specialPageStyleList) {
        this.specialPageStyleList = specialPageStyleList;
    }

    public String getTitleStyle() {
        return titleStyle;
    }

    /**
     * Getter only: the value comes from parsing and cannot be changed through this class.
     */
    public String getChannelPosterStyle() {
        return channelPosterStyle;
    }

    /**
     * Getter only, like channelPosterStyle; null when the channelStyle key is absent.
     */
    public ChannelStyleBean getChannelStyle() {
        return channelStyle;
    }

}
