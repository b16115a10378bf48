/*
 * Maps a small set of source names to icon-font characters and writes either the glyph or the
 * plain text into a TextView. The map is static and shared; getInstance creates the singleton and
 * fills the map, and it refills the map whenever it is found empty. Entries for one extra name
 * group depend on Config.APP_SOURCE.
 */
package com.melsadex.join.homed.utils;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import com.melsadex.join.homed.Config;
import com.melsadex.join.homed.font.Icon;

import java.util.HashMap;

/**
 * 图标相关类<br>
 */

public class IconUtils {
    private static IconUtils mUtils;
    // 名称到图标字体字符的映射
    static HashMap<String, String> iconLists = new HashMap<String, String>();

    /**
     * Synchronized so two threads cannot both create the instance or fill the map at once. Calling
     * this method before applyIcon ensures the map is populated.
     */
    public static synchronized IconUtils getInstance() {
        if (mUtils == null) {
            mUtils = new IconUtils();
            initData();
        } else if (iconLists.size()<=0) {
            initData();
        }
        return mUtils;
    }


    private static void initData() {
        iconLists.clear();
        iconLists.put("TTC", "\u4f31");
        iconLists.put("CNTV", "\uff6e");
        iconLists.put("WASU", "\u4f33");
        iconLists.put("SITV", "\uff8d");
        iconLists.put("YOUKU", "\uff6d");

        // These three keys share one glyph and are added only when Config.APP_SOURCE equals the
        // literal tested here.
        if (Config.APP_SOURCE.equals("ipanel")) {
            iconLists.put("iPanel", "\u1f6c");
            iconLists.put("IPANEL", "\u1f6c");
            iconLists.put("iPanelDebugProject", "\u1f6c");
        }
    }

    public void applyIcon(TextView tv, String content) {
        if(tv == null){
            Log.d(IconUtils.class.getSimpleName(),"can't apply icon,the view is null");
            return;
        }
        if(iconLists == null || iconLists.size()<=0){
            tv.setText("");
            return;
        }

        if(!TextUtils.isEmpty(content)){
            if (!Config.APP_SOURCE.equals("ipanel")) {
                // When the source differs, any content containing that name in any letter case
                // blanks the view, even if it is not an exact map key.
                if (content.toLowerCase().contains("ipanel")) {
                    tv.setText("");
                    return;
                }
            }
            // The lookup is case-sensitive. A miss shows the content itself in the default
            // typeface, which resets any icon typeface left on a reused view.
            String iconCode = iconLists.get(content);
            if (!TextUtils.isEmpty(iconCode)) {
                tv.setText(iconCode);
                Icon.applyTypeface(tv);
            } else {
                tv.setText(content);
                tv.setTypeface(Typeface.DEFAULT);
            }

        }else{
            tv.setText("");
        }
    }


}
