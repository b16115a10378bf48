/*
 * Reports whether the device has an active network that is connected right now.
 */
package com.nornezo.nxgd.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil2 {

    /**
     * 判断是否有可用网络
     *
     * @param context 上下文
     * @return 当前是否有已连接的网络
     */
    public static boolean isNetworkAvailable(Context context) {
        // Looked up through the application context, not the context passed in.
        ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network gives null, which counts as unavailable.
        return info != null && info.isConnected();
    }
}
