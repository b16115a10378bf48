/*
 * Gives a WebView page two calls through @JavascriptInterface: the current access token and the
 * theme color as a "#"-prefixed hex string.
 */
package com.melsadex.join.homed.mobile.ningxia;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.melsadex.join.homed.Config;

public class IpanelJsObject {

    private Context mContext;
    public IpanelJsObject(Context context)
    {
        mContext = context;
    }

    @JavascriptInterface
    public String getToken()
    {
    	String ret="";
    	ret=Config.access_token;
        return ret;
    }


    @JavascriptInterface
    public String getThemeColor()
    {
        String themeColor = mContext.getString(Config.currentThemeColorId);
        if(null != themeColor && themeColor.length()>3)
        {
        	// Drops the first three characters of the color string, so "#FFF28300" becomes "#" +
        	// "F28300".
        	themeColor = "#"+themeColor.substring(3);
        }
        else
        {
        	// Used when the string is null or no longer than 3 characters.
        	themeColor = "#F28300";
        }
        return themeColor;
    }

}
