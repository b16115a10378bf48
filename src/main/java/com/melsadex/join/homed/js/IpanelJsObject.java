/*
 * Serves as the JavaScript bridge for a WebView page. Each @JavascriptInterface method is callable
 * from page script and does one of four things: it forwards the request to a host-registered
 * callback, answers from static Config values and device data, pushes text onto the shared
 * WebSocket connection, or opens WebViewActivity. The host supplies a Context and can register any
 * of the four callback interfaces through the constructors or setters. A forwarding method whose
 * callback is still null does nothing, so registration must happen before the page issues that
 * call.
 */
package com.melsadex.join.homed.js;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import cn.melsadex.android.util.LogUtils;

import com.melsadex.join.homed.Config;
import com.melsadex.join.homed.helper.OperationUtils;
import com.melsadex.join.homed.message.WebSocketHelper;
import com.melsadex.join.homed.utils.DeviceUtils;

/**
 * JavaScript调用此类提供的方法（API）
 */

public class IpanelJsObject {

    /**
     * Used for resource lookup, reading the device id and starting activities.
     */
    private Context mContext;
    /**
     * Receives dialing and phone-book requests; while null, callTel and openPhoneDirectory are
     * dropped.
     */
    private IpanelJsCallBack ipanelJsCallBack;
    /**
     * Receives payment requests from the page; while null, sendPayRequest does nothing.
     */
    private IpanelJsPayCallBack ipanelJsPayCallBack;
    /**
     * Receives address-book requests after getAddressBook maps the page's type text to 1, 2 or 3.
     */
    private IPanelTeleconferenceJsCallback iPanelTeleconferenceJsCallback;
    /**
     * Drives the host's title bar; without it, nativeAppControl returns right after logging.
     */
    private IPanelNavigationControlListener iPanelNavigationControlListener;

    public void setIpanelJsCallBack(IpanelJsCallBack ipanelJsCallBack){
        this.ipanelJsCallBack = ipanelJsCallBack;
    }

    public void setIpanelJsPayCallBack(IpanelJsPayCallBack ipanelJsPayCallBack){
        this.ipanelJsPayCallBack = ipanelJsPayCallBack;
    }

    public void setIPanelTeleconferenceJsCallback(IPanelTeleconferenceJsCallback iPanelTeleconferenceJsCallback) {
        this.iPanelTeleconferenceJsCallback = iPanelTeleconferenceJsCallback;
    }

    public void setiPanelNavigationControlListener(IPanelNavigationControlListener iPanelNavigationControlListener) {
        this.iPanelNavigationControlListener = iPanelNavigationControlListener;
    }

    /**
     * Leaves all four callback fields null until a setter is called.
     */
    public IpanelJsObject(Context mContext) {
        this.mContext = mContext;
    }

    public IpanelJsObject(Context mContext,IpanelJsCallBack ipanelJsCallBack) {
        this.mContext = mContext;
        this.ipanelJsCallBack = ipanelJsCallBack;
    }

    public interface IpanelJsCallBack {
        void callTel(String num);
        void openPhoneDirectory();
        void onTransmitPhoneNum(String phoneNum, String phoneName);
    }

    public interface IpanelJsPayCallBack{
        void sendPayRequest(String payway, String payinfo);
        void onTransmitPayResult(String payResult);
    }

    public interface IPanelTeleconferenceJsCallback{
        void getAddressBook(int type);
    }

    public interface IPanelNavigationControlListener{
        void onShowTitle();
        void onHideTitle();
        void setTitle(String title);
    }

    /**
     * WebView 点击H5页面的拨号按钮时调用
     * @param num
     */
    @JavascriptInterface
    public void callTel(final String num){
        Log.d("IpanelJsObject", "call phoneNum=" + num);
        // The number is passed on exactly as the page sent it, without checks.
        if(ipanelJsCallBack != null)
            ipanelJsCallBack.callTel(num);
    }

    /**
     * WebView拨号页面点击通讯录，打开手机通讯录
     */
    @JavascriptInterface
    public void openPhoneDirectory(){
        if(ipanelJsCallBack != null)
            ipanelJsCallBack.openPhoneDirectory();
    }

    /**
     * web向我们发送支付请求
     * @param payway
     * @param payinfo
     */
    @JavascriptInterface
    public void sendPayRequest(String payway, String payinfo){
        if(ipanelJsPayCallBack != null){
            ipanelJsPayCallBack.sendPayRequest(payway, payinfo);
        }
    }



    /**
     * js调用此方法获取设备的唯一码
     *
     * @return
     */
    @JavascriptInterface
    public String getDeviceno() {
        // String concatenation turns the id into text, so a null id becomes "null" rather than a
        // null reference.
        String deviceno = "" + DeviceUtils.getDeviceId(mContext);
        // One character of the id's MD5 string, at index 7 (the eighth), is appended to the id. If
        // that string starts 1a2b3c4d5e, the appended character is d. substring throws if the
        // string is shorter than eight characters.
        String csm = OperationUtils.getMD5(deviceno).substring(7, 8);
        deviceno = deviceno + csm;
        return deviceno;
    }

    @JavascriptInterface
    public String getDevicetype() {
        return Config.DEVICE_TYPE_V2;
    }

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
        // The numeric id is converted to text for the page.
        return Config.user_id + "";
    }

    @JavascriptInterface
    public String getHomeName() {
        return Config.home_name;
    }


    @JavascriptInterface
    public String getHomeId() {
        return Config.home_id + "";
    }

    @JavascriptInterface
    public String getThemeColor() {
        String color;
        // Phones take the colour from the current theme resource; tablets always get a fixed
        // colour.
        if (!Config.isTablet) {
            int currents_color = Config.currentThemeColorId;
            // The first three characters of the resource text are dropped and a # is put in front,
            // so #FF123456 becomes #123456. Text of three characters or fewer falls back to a
            // fixed colour.
            color = mContext.getString(currents_color);
            if (color != null && color.length() > 3) {
                color = "#" + color.substring(3);
            } else {
                color = "#F28300";
            }

        } else {
            color = "#131313";
        }
        return color;
    }

    @JavascriptInterface
    public void startThirdApp(String url,String name){
        Log.d("IpanelJsObject","url="+url+",name="+name);
        // Opens the given page in WebViewActivity, passing url and name as extras under those
        // keys.
        Intent integralIntent = new Intent(mContext, WebViewActivity.class);
        integralIntent.putExtra("url", url);
        integralIntent.putExtra("name", name);
        mContext.startActivity(integralIntent);
    }

    /**
     * 获取web通讯录
     * @param type 1:电话拨号 2 音视频会议 3 群视频会议
     */
    @JavascriptInterface
    public void getAddressBook(String type){
        LogUtils.d("getAddressBook type:" + type);
        // Anything other than 1, 2 or 3, including null, keeps the default type 1;
        // TextUtils.equals tolerates null.
        int addressBookType = 1;
        if (TextUtils.equals("1", type)) {
            addressBookType = 1;
        } else if (TextUtils.equals("2", type)) {
            addressBookType = 2;
        } else if (TextUtils.equals("3", type)) {
            addressBookType = 3;
        }
        if(iPanelTeleconferenceJsCallback != null){
            iPanelTeleconferenceJsCallback.getAddressBook(addressBookType);
        }
    }

    @JavascriptInterface
    public void webSocketSendMessage(String msg){
        LogUtils.d("from web message:" + msg);
        // Null or empty messages are dropped before the socket is touched.
        if(TextUtils.isEmpty(msg)){
            return;
        }
        // While the helper has no manager, the message is discarded without an error.
        if(WebSocketHelper.getInstance().getWebSocketManager() != null) {
            WebSocketHelper.getInstance().getWebSocketManager().send(msg);
        }
    }

    @JavascriptInterface
    public void nativeAppControl(int showNavigation,int showMenuBar,String navigationTitle) {
        LogUtils.d("showNavigation:" + showNavigation + "-showMenuBar:" + showMenuBar + "-navigationTitle:" + navigationTitle);
        if(iPanelNavigationControlListener == null){
            return;
        }
        // Only 0 hides the title bar; any other value, negative included, shows it.
        if(showNavigation == 0){
            iPanelNavigationControlListener.onHideTitle();
        } else {
            iPanelNavigationControlListener.onShowTitle();
        }
        // The page's title, even null, is passed on in both branches, so hiding still sets it.
        iPanelNavigationControlListener.setTitle(navigationTitle);
    }


}
