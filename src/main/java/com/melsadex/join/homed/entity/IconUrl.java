/*
 * Holds a 140x140 icon URL from JSON. On each read, the URL's host may be rewritten based on
 * Config values, and a currentTime query parameter built from the present time is appended.
 */
package com.melsadex.join.homed.entity;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.melsadex.join.homed.Config;
import com.melsadex.join.homed.helper.TimeHelper;
import com.melsadex.join.homed.utils.DomainUtils;

import java.io.Serializable;

public class IconUrl implements Serializable {
    @SerializedName("140x140")
    @Expose
    private String icon_140;

    /**
     * Checks run in a fixed order. First, a non-empty Config.POSTER_PORT always rewrites with
     * Config.ICON_IP, whatever the URL holds. Next, a URL containing "apps" uses ICON_IP when that
     * is set. Then a URL containing "slave" uses ChangePosterIp when that is set. Any other URL
     * passes through unchanged.
     */
    public String getIcon_140() {
        if (!TextUtils.isEmpty(Config.POSTER_PORT)) {
            return fitUpdateTime(DomainUtils.replaceDomainAndPort(Config.ICON_IP, icon_140));
        }
        // url地址中包含apps且绑定盒子的ip地址不为空，就依靠绑定的ip地址去获取ICON
        if (!TextUtils.isEmpty(Config.ICON_IP) && !TextUtils.isEmpty(icon_140) && icon_140.contains("apps")) {
            return fitUpdateTime(DomainUtils.replaceDomainAndPort(Config.ICON_IP, icon_140));
        } else if (!TextUtils.isEmpty(Config.ChangePosterIp) && !TextUtils.isEmpty(icon_140) && icon_140.contains("slave")) {
            return fitUpdateTime(DomainUtils.replaceDomainAndPort(Config.ChangePosterIp, icon_140));
        } else {
            return fitUpdateTime(icon_140);
        }
    }

    /**
     * Returns "" for a null or empty source. Otherwise it appends currentTime with "&" when the
     * URL already has a "?", or with "?" when it does not. The time comes from the current
     * seconds, so repeated calls can return different URLs.
     */
    private String fitUpdateTime(String src) {
        if (TextUtils.isEmpty(src)) return "";
        String temp = src;
        String timeStr = TimeHelper.getDateTime_d(System.currentTimeMillis() / 1000);
        if (temp.contains("?")) {
            temp = temp + "&currentTime=" + timeStr;
        } else {
            temp = temp + "?currentTime=" + timeStr;
        }
        return temp;
    }

    public void setIcon_140(String icon_140) {
        this.icon_140 = icon_140;
    }

}
