/*
 * Holds the app's style configuration in one static StyleConfigResp and answers style lookups from
 * it. getRemoteConfig fetches StyleConfigPath and strips the JavaScript assignment prefix so the
 * rest parses as JSON. If the body is empty or will not parse, it falls back to getLocalConfig.
 * Each lookup follows the same pattern. It returns null before any config is loaded, and the
 * normal style when the special list is null or empty. Otherwise it returns the first special
 * entry that matches, or the normal style if none does. Module lookups first choose a page style,
 * then search that page's modules.
 */
package com.melsadex.join.homed.style;

import android.text.TextUtils;

import cn.melsadex.android.LogHelper;
import cn.melsadex.android.net.cache.JSONApiHelper;

import com.melsadex.join.homed.application.BaseApplication;
import com.melsadex.join.homed.style.data.HomePageModelStyleBean;
import com.melsadex.join.homed.style.data.HomePageStyleBean;
import com.melsadex.join.homed.style.data.StyleConfigResp;
import com.melsadex.join.homed.style.data.TabStyleBean;
import com.melsadex.join.homed.utils.GsonUtils;

import java.util.List;

/**
 * 主题样式配置辅助类
 * 远程配置获取失败时使用本地配置
 */
public final class AppStyleHelper {

    private static final String TAG = "AppStyleHelper";
    /**
     * 顶部导航属性列表中“推荐”导航的名称
     */
    public static final String RECOMMEND_NAME = "推荐";

    private AppStyleHelper() {

    }

    private static AppStyleHelper instance;
    /**
     * This static field is shared by every caller. It is set only when a remote or local load
     * succeeds, and until then the getters return null or fixed defaults.
     */
    private static StyleConfigResp styleConfig;

    public interface GetConfigCallback {
        void onResult(boolean success, StyleConfigResp resp);
    }

    public static AppStyleHelper getInstance() {
        if (instance == null) {
            instance = new AppStyleHelper();
        }
        return instance;
    }

    /**
     * Mutable and static, so a change affects every later getRemoteConfig call.
     */
    public static String StyleConfigPath = "http://web.eis/homed/operator/internet/css/styleConfig.js";

    public void setStyleConfigPath(String path) {
        // Writes the static field, so it must run before getRemoteConfig to take effect.
        this.StyleConfigPath = path;
    }

    /**
     * 获取远程配置信息
     */
    public void getRemoteConfig(final GetConfigCallback callback) {
        JSONApiHelper.callJSONAPI(BaseApplication.sApp,
                JSONApiHelper.CallbackType.NoCache, StyleConfigPath, null, new JSONApiHelper.StringResponseListener() {
                    @Override
                    public void onResponse(String resp) {

                        if (TextUtils.isEmpty(resp)) {
                            LogHelper.w(TAG, "getRemoteConfig resp is empty");
                            getLocalConfig(callback);
                            return;
                        }

                        // Both the spaced and unspaced forms of the prefix are removed. For
                        // example, window.styleConfig = {"a":1} becomes {"a":1} with a leading
                        // space, which still parses as JSON.
                        if (resp.contains("window.styleConfig =")) {
                            resp = resp.replace("window.styleConfig =", "");
                        }
                        if (resp.contains("window.styleConfig=")) {
                            resp = resp.replace("window.styleConfig=", "");
                        }
                        StyleConfigResp config = GsonUtils.fromJson(resp, StyleConfigResp.class);
                        // A null parse result is handled the same as an empty body.
                        if (config == null) {
                            LogHelper.w(TAG, "getRemoteConfig resp is null");
                            getLocalConfig(callback);
                            return;
                        }
                        // On the failure paths, styleConfig changes only if the local load then
                        // succeeds.
                        styleConfig = config;
                        callback.onResult(true, config);
                    }
                });
    }

    /**
     * 获取本地配置信息
     */
    public void getLocalConfig(final GetConfigCallback callback) {
        JSONApiHelper.callJSONAPI(BaseApplication.sApp,
                JSONApiHelper.CallbackType.NoCache, "asset:///styleConfig.json", null, new JSONApiHelper.StringResponseListener() {
                    @Override
                    public void onResponse(String resp) {
                        if (TextUtils.isEmpty(resp)) {
                            LogHelper.w(TAG, "getLocalConfig resp is empty");
                            // Both sources have failed at this point, and styleConfig keeps
                            // whatever it held before.
                            callback.onResult(false, null);
                            return;
                        }
                        StyleConfigResp config = GsonUtils.fromJson(resp, StyleConfigResp.class);
                        if (config == null) {
                            LogHelper.w(TAG, "getLocalConfig resp is null");
                            callback.onResult(false, null);
                            return;
                        }
                        styleConfig = config;
                        callback.onResult(true, config);
                    }
                });
    }

    public StyleConfigResp getStyleConfig() {
        return styleConfig;
    }

    /**
     * 根据顶部导航名称获取导航样式
     */
    public TabStyleBean getTabStyle(String name) {
        if (styleConfig == null) {
            return null;
        }
        if (styleConfig.getSpecialTabStyle() == null || styleConfig.getSpecialTabStyle().size() <= 0) {
            return styleConfig.getNormalTab();
        }
        // Special tabs are scanned in list order and the first match wins, so an earlier entry
        // shadows later ones naming the same tab.
        for (TabStyleBean item : styleConfig.getSpecialTabStyle()) {
            if (item.getTabName() != null && item.getTabName().contains(name)) {
                return item;
            }
        }
        return styleConfig.getNormalTab();
    }

    /**
     * 获取推荐页样式
     */
    public HomePageStyleBean getRecommendPageStyle() {
        if (styleConfig == null) {
            return null;
        }
        // The recommend page is looked up simply as the page whose name list contains
        // RECOMMEND_NAME.
        return getProgramPageStyleByName(RECOMMEND_NAME);
    }

    /**
     * 根据名称获取导航页样式
     */
    public HomePageStyleBean getProgramPageStyleByName(String name) {
        if (styleConfig == null) {
            return null;
        }
        if (styleConfig.getSpecialPageStyleList() == null || styleConfig.getSpecialPageStyleList().size() <= 0) {
            return styleConfig.getNormalProgramPageStyle();
        }
        // Names are matched exactly through contains, and the first listed page containing the
        // name wins.
        for (HomePageStyleBean item : styleConfig.getSpecialPageStyleList()) {
            if (contains(item.getPageNameList(), name)) {
                return item;
            }
        }
        return styleConfig.getNormalProgramPageStyle();
    }

    /**
     * 根据名称或者Index获取导航页样式
     */
    public HomePageStyleBean getProgramPageStyleByNameOrLabelPosition(String name, int labelPosition) {
        if (styleConfig == null) {
            return null;
        }
        if (styleConfig.getSpecialPageStyleList() == null || styleConfig.getSpecialPageStyleList().size() <= 0) {
            return styleConfig.getNormalProgramPageStyle();
        }
        // Within one entry, the name is checked before the position. Across entries, the first
        // entry matching either wins. For example, labelPosition 2 matches an entry listing "2"
        // even if the name differs.
        for (HomePageStyleBean item : styleConfig.getSpecialPageStyleList()) {
            if (contains(item.getPageNameList(), name)) {
                return item;
            }
            if (contains(item.getPageNameList(), labelPosition + "")) {
                return item;
            }
        }
        return styleConfig.getNormalProgramPageStyle();
    }

    /**
     * 根据页面以及模块名称或下标查找模块样式
     */
    public HomePageModelStyleBean findHomePageModelStyle(String pageName, int labelPosition, String name, int index) {

        HomePageStyleBean homePageStyleBean = null;
        // With labelPosition 0, no position matching happens, so a page entry listing "0" is
        // reached only by name.
        if (labelPosition == 0) {
            homePageStyleBean = getProgramPageStyleByName(pageName);
        } else {
            homePageStyleBean = getProgramPageStyleByNameOrLabelPosition(pageName, labelPosition);
        }
        if (null == homePageStyleBean) {
            return null;
        }
        if (homePageStyleBean.getSpecialModelStyle() == null || homePageStyleBean.getSpecialModelStyle().size() <= 0) {
            return homePageStyleBean.getNormalModelStyle();
        }
        // The index is always tried. Index 0 therefore matches a module entry listing "0", unlike
        // labelPosition in findHomePageModelStyleByNameOrLabelPosition.
        for (HomePageModelStyleBean model : homePageStyleBean.getSpecialModelStyle()) {
            if (contains(model.getModelNameList(), name)) {
                return model;
            }
            if (contains(model.getModelNameList(), index + "")) {
                return model;
            }
        }
        return homePageStyleBean.getNormalModelStyle();
    }


    /**
     * 根据页面名称和模块名称查找模块样式
     */
    public HomePageModelStyleBean findHomePageModelStyle(String pageName, String name) {
        // This matches by name only: the page by pageName, and then the module by name.
        HomePageStyleBean homePageStyleBean = getProgramPageStyleByName(pageName);
        if (homePageStyleBean == null) {
            return null;
        }
        if (homePageStyleBean.getSpecialModelStyle() == null || homePageStyleBean.getSpecialModelStyle().size() <= 0) {
            return homePageStyleBean.getNormalModelStyle();
        }
        for (HomePageModelStyleBean model : homePageStyleBean.getSpecialModelStyle()) {
            if (contains(model.getModelNameList(), name)) {
                return model;
            }
        }
        return homePageStyleBean.getNormalModelStyle();
    }


    /**
     * 根据名称查找推荐页的模块样式
     */
    public HomePageModelStyleBean findHomePageModelStyleByName(String name) {
        HomePageStyleBean homePageStyleBean = getRecommendPageStyle();
        if (homePageStyleBean == null) {
            return null;
        }
        if (homePageStyleBean.getSpecialModelStyle() == null || homePageStyleBean.getSpecialModelStyle().size() <= 0) {
            return homePageStyleBean.getNormalModelStyle();
        }
        for (HomePageModelStyleBean model : homePageStyleBean.getSpecialModelStyle()) {
            if (contains(model.getModelNameList(), name)) {
                return model;
            }
        }
        return homePageStyleBean.getNormalModelStyle();
    }

    /**
     * 根据名称或者下标查找推荐页的模块样式
     *
     * @param name        模块名称
     * @param labelPosition 当期item对应的顶部导航角标索引
     */
    public HomePageModelStyleBean findHomePageModelStyleByNameOrLabelPosition(String name, int labelPosition) {
        HomePageStyleBean homePageStyleBean = getRecommendPageStyle();
        if (homePageStyleBean == null) {
            return null;
        }
        if (homePageStyleBean.getSpecialModelStyle() == null || homePageStyleBean.getSpecialModelStyle().size() <= 0) {
            return homePageStyleBean.getNormalModelStyle();
        }
        for (HomePageModelStyleBean model : homePageStyleBean.getSpecialModelStyle()) {
            if (contains(model.getModelNameList(), name)) {
                return model;
            }
            // The non-zero guard means position 0 never matches by position, and only the name can
            // select a module there.
            if (labelPosition != 0 && contains(model.getModelNameList(), labelPosition + "")) {
                return model;
            }
        }
        return homePageStyleBean.getNormalModelStyle();
    }

    /**
     * 当前标題样式
     */
    public String getTitleStyle() {
        if (styleConfig == null) {
            // The default equals StyleConstant.TITLE_STYLE_V2.
            return "V2";
        }
        return styleConfig.getTitleStyle();
    }

    /**
     * 是否隐藏对应导航
     */
    public boolean navIsHide(String name) {
        if (styleConfig == null) {
            return false;
        }
        List<String> hideList = styleConfig.getNavHideList();
        if (hideList == null || hideList.size() <= 0) {
            return false;
        }
        // The match is exact and case-sensitive, through List.contains.
        return hideList.contains(name);
    }

    /**
     * 是否隐藏对应模块
     *
     * @param name 模块名称
     */
    public boolean modelIsHide(String name) {
        if (styleConfig == null) {
            return false;
        }
        List<String> hideList = styleConfig.getPageHideModelList();
        if (hideList == null || hideList.size() <= 0) {
            return false;
        }
        return hideList.contains(name);
    }

    /**
     * TextUtils.equals treats two nulls as equal, so a null key matches a null element. A null or
     * empty list gives false.
     */
    private boolean contains(List<String> list, String key) {
        if (list == null || list.size() <= 0) {
            return false;
        }
        for (int i = 0, len = list.size(); i < len; i++) {
            if (TextUtils.equals(list.get(i), key)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 限制最大最小字号的规则
     */
    public static int formatTextSize(int textSize) {
        // Clamps to the range 30 to 70: 25 becomes 30, 50 stays 50, and 90 becomes 70.
        if (textSize <= 30) {
            return 30;
        }
        if (textSize >= 70) {
            return 70;
        }
        return textSize;
    }

    public String getChannelListPosterStyle() {
        if (styleConfig == null) {
            return StyleConstant.CHANNEL_POSTER_STYLE_REALTIME;
        }
        return styleConfig.getChannelPosterStyle();
    }

    /**
     * 是否是实时
     */
    public boolean channelListPosterIsRealtime() {
        if (styleConfig == null) {
            return true;
        }
        // Only "Logo", in any letter case, counts as not realtime. A null or any other style
        // returns true, because equalsIgnoreCase(null) is false.
        return !StyleConstant.CHANNEL_POSTER_STYLE_LOGO.equalsIgnoreCase(styleConfig
                .getChannelPosterStyle());
    }

    public TabStyleBean getChannelTabStyle(String name) {
        // Unlike getTabStyle, a missing normal tab gives null here even when special tabs exist.
        if (styleConfig == null || styleConfig.getChannelStyle() == null || styleConfig.getChannelStyle().normalTab == null) {
            return null;
        }

        if (styleConfig.getChannelStyle().specialTabStyle == null || styleConfig.getChannelStyle().specialTabStyle.size
                () <= 0) {
            return styleConfig.getChannelStyle().normalTab;
        }

        for (TabStyleBean item : styleConfig.getChannelStyle().specialTabStyle) {
            // This uses the helper's exact equality, not List.contains.
            if (item.getTabName() != null && contains(item.tabName, name)) {
                return item;
            }
        }

        return styleConfig.getChannelStyle().normalTab;
    }

    public String getChannelPageVersion() {
        // A missing channel style, or an empty model style, falls back to V1.
        if (styleConfig == null || styleConfig.getChannelStyle() == null || TextUtils.isEmpty(styleConfig
                .getChannelStyle().modelStyle)) {
            return StyleConstant.VERSION_CHANNEL_LIST_V1;
        }
        return styleConfig.getChannelStyle().modelStyle;
    }
}
