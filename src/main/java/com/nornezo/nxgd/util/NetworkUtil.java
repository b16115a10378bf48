/*
 * Reports whether any Wi-Fi network is connected by scanning every network ConnectivityManager
 * lists. The service is looked up through the application context.
 */
package com.nornezo.nxgd.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {

    /**
     * Neither read nor written in this file.
     */
    public static boolean wifiConnected = false;

    /**
     * 判断wifi是否已连接
     *
     * @param context 上下文
     * @return wifi是否已连接
     */
    public static boolean isWifiConnected(Context context) {
        ConnectivityManager netManager = (ConnectivityManager) context
                .getApplicationContext().getSystemService(
                        Context.CONNECTIVITY_SERVICE);
        if (netManager != null) {

            NetworkInfo[] info = netManager.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    // Returns true at the first connected Wi-Fi entry. It returns false when the
                    // service is unavailable, the list is null, or no Wi-Fi entry is connected.
                    if (info[i].getType() == ConnectivityManager.TYPE_WIFI) {
                        if (info[i].isConnected()) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }


}
