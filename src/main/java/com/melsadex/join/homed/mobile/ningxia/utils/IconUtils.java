/*
 * Looks up an icon name by title in a static map shared through a lazily created singleton.
 */
package com.melsadex.join.homed.mobile.ningxia.utils;

import android.text.TextUtils;

import java.util.HashMap;

public class IconUtils {

    private static IconUtils mUtils;

    /**
     * Synchronized so only one instance is created; initData clears the map once, at creation.
     */
    public static synchronized IconUtils getInstance() {
        if (mUtils == null) {
            mUtils = new IconUtils();
            initData();
        }
        return mUtils;
    }

    static HashMap<String, String> iconLists = new HashMap<String, String>();

    private static void initData() {
        iconLists.clear();
    }

    /**
     * Returns the mapped name. It returns "" when the map is empty, the title is empty, or the
     * title has no mapping or an empty one.
     */
    public String getIcon(String title) {
        if (iconLists.size() <= 0 || TextUtils.isEmpty(title)) {
            return "";
        }
        String name = iconLists.get(title);
        if (!TextUtils.isEmpty(name)) {
            return name;
        }
        return "";
    }

}
