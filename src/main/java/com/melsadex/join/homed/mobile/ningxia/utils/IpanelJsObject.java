/*
 * Lets page scripts in a WebView read app state and trigger app actions. The getters return fields
 * of Config, or values derived from the device id and theme resources, always as strings. callTel,
 * play, onClose and openPhoneDirectory forward to an IpanelJsCallBack, which can be set through
 * the constructor or later with setIpanelJsCallBack. Until a callback is set, those calls are only
 * logged or dropped.
 */
package com.melsadex.join.homed.mobile.ningxia.utils;

import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import cn.melsadex.android.util.LogUtils;

import com.melsadex.join.homed.Config;
import com.melsadex.join.homed.helper.OperationUtils;
import com.melsadex.join.homed.js.WebViewActivity;
import com.melsadex.join.homed.utils.DeviceUtils;

/**
 * 与前端交互的接口
 */
public class IpanelJsObject {
    /**
     * Optional receiver for page actions; each forwarding method checks it for null first.
     */
    private IpanelJsCallBack mIpanelJsCallBack;
    private Context mContext;

    public void setIpanelJsCallBack(IpanelJsCallBack ipanelJsCallBack) {
        this.mIpanelJsCallBack = ipanelJsCallBack;
    }

    public IpanelJsObject(Context context) {
        this.mContext = context;
    }

    public IpanelJsObject(Context context, IpanelJsCallBack ipanelJsCallBack) {
        this.mContext = context;
        this.mIpanelJsCallBack = ipanelJsCallBack;
    }

    /**
     * Implemented by the hosting screen. Methods marked JavascriptInterface run on the WebView's
     * background bridge thread, not the main thread, so implementations that touch views must post
     * to the main thread.
     */
    public interface IpanelJsCallBack {

        /**
         * 调起手机拨打电话
         */
        public void callTel(String phoneNum);

        /**
         * 播放视频
         */
        public void play(String playid);

        /**
         * 返回
         */
        public void onClose();

        /**
         * 打开电话簿管理界面
         */
        public void openPhoneDirectory();

        public void onTransmitPhoneNum(String phoneNum, String resident);
    }

    /**
     * 获取token
     */
    @JavascriptInterface
    public String getToken() {
        return Config.access_token;
    }

    @JavascriptInterface
    public String getUserName() {
        return Config.username;
    }

    @JavascriptInterface
    public String getUserId() {
        return Config.user_id + "";
    }

    @JavascriptInterface
    public String getDeviceno() {
        // Concatenating with an empty string turns whatever getDeviceId returns into a string
        // before hashing; a null becomes "null".
        String deviceno = "" + DeviceUtils.getDeviceId(mContext);
        // Appends one character, the one at index 7 of the MD5 string of the id, so the result is
        // one character longer than the device id.
        deviceno += OperationUtils.getMD5(deviceno).substring(7, 8);
        return deviceno;
    }

    @JavascriptInterface
    public String getDevicetype() {
        return Config.DEVICE_TYPE_V2;
    }

    @JavascriptInterface
    public String getHomeName() {
        return Config.home_name;
    }

    @JavascriptInterface
    public String getThemeColor() {
        String theme = "";
        if (!Config.isTablet) {
            int currentThemeColorId = Config.currentThemeColorId;
            // The first three characters of the colour resource are replaced by '#'; for a value
            // like "#FFF28300" this gives "#F28300". Strings of three characters or fewer fall
            // back to the fixed orange.
            theme = mContext.getString(currentThemeColorId);
            if (theme != null && theme.length() > 3) {
                theme = "#" + theme.substring(3);
            } else {
                theme = "#F28300";
            }
        } else {
            theme = "#131313";
        }
        return theme;
    }


    /**
     * 跳转与第三方交互的页面
     */
    @JavascriptInterface
    public void startThirdApp(String url, String name) {
        LogUtils.d("IpanelJsObject", "url=" + url + ",name=" + name);
        // No launch flags are set, so mContext must be able to start activities directly, as an
        // Activity context can.
        Intent intent = new Intent(mContext, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("name", name);
        mContext.startActivity(intent);
    }

    /**
     * 获取登录来源 1：社区 2：非社区
     */
    @JavascriptInterface
    public String getAccountSource() {
        int source = 0;
        // 1 to 3 gives "1", above 3 gives "2", and 0 or below gives "0"; for example, identity 5
        // returns "2".
        if (Config.user_identity > 3) {//其他
            source = 2;
        } else if (Config.user_identity >= 1 && Config.user_identity <= 3) {//社区单位
            source = 1;
        }
        return source + "";
    }

    @JavascriptInterface
    public void callTel(String phoneNum) {
        LogUtils.d("IpanelJsObject", "call phoneNum=" + phoneNum);
        if (mIpanelJsCallBack != null) {
            mIpanelJsCallBack.callTel(phoneNum);
        }
    }

    @JavascriptInterface
    public void play(String playid) {
        LogUtils.d("IpanelJsObject", "play playid:  " + playid);
        if (mIpanelJsCallBack != null) {
            mIpanelJsCallBack.play(playid);
        }
    }

    @JavascriptInterface
    public void onClose() {
        LogUtils.d("IpanelJsObject", " onClose ");
        if (mIpanelJsCallBack != null) {
            mIpanelJsCallBack.onClose();
        }
    }

    @JavascriptInterface
    public void openPhoneDirectory() {
        if (mIpanelJsCallBack != null) {
            mIpanelJsCallBack.openPhoneDirectory();
        }
    }


}
