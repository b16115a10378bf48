/*
 * Holds an app ID and an app secret as public static string constants for other classes to read.
 */
package com.melsadex.join.homed.mobile.ningxia.pay;

public class WXConstants {
	
	//APP_ID 替换为你的应用从官方网站申请到的合法appID
    public static final String WX_APP_ID = "YOUR_WX_APP_ID";
    
    //APP_SECRET 替换为你的应用从官方网站申请到的合法的应用秘钥
    public static final String WX_APP_SECRET = "YOUR_WX_APP_SECRET";
}
