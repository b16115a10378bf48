/*
 * Provides two feature checks that both return false unless the running package name equals one
 * fixed literal. One reads a per-user boolean from shared preferences; the other compares today's
 * formatted date with a fixed date constant.
 */
package com.melsadex.join.homed.utils;

import android.content.Context;
import android.text.TextUtils;

import com.melsadex.join.homed.Config;
import com.melsadex.join.homed.application.BaseApplication;
import com.melsadex.join.homed.helper.TimeHelper;

public class ModuleUtils {
    /**
     * Prefix of the preferences file name. The user id is appended, so each Config.user_id gets
     * its own file.
     */
    public static String SP_SUMMARY_KEY="SummaryLog_";
    public static final String ISOPNE = "isOpen";

    public static boolean isSummaryLogOpen(Context context)
    {
        boolean isopne = false;
        // Only the "com.melsadex.join.homed.mobile" package reads the flag. Every other package gets
        // false.
        if("com.melsadex.join.homed.mobile".equals(BaseApplication.sApp.getPackageName())) {
            // For example, a user_id of 42 reads file "SummaryLog_42", key "isOpen", with a
            // default of false when the key is absent.
            isopne = context.getSharedPreferences(SP_SUMMARY_KEY+ Config.user_id, Context.MODE_PRIVATE)
                    .getBoolean(ISOPNE, false);
        }
        return isopne;
    }

    public static final String ANNUAL_POSTER_ADDRESS = "http://203.0.113.10/android/annual/poster.jpg";
    public static final String ANNUAL_CHANNEL_ID = "4200851353";
    public static final String ANNUAL_NAME = "2018 Contoso年会现场直播";
    public static final String ANNUAL_DATE = "2018-02-03";

    public static boolean isShowAnnualPoster()
    {
        boolean isshow = false;
        if("com.melsadex.join.homed.mobile".equals(BaseApplication.sApp.getPackageName())) {
            // Milliseconds are divided by 1000 before formatting. The result is true only when the
            // formatted string equals ANNUAL_DATE exactly.
            isshow = TextUtils.equals(TimeHelper.getDateString_a(System.currentTimeMillis()/1000),ANNUAL_DATE);
        }
        return isshow;
    }
}
