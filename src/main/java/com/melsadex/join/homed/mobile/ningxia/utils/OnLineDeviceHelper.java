/*
 * Fetches the device list of the current home from the account service and reports the current
 * user's devices of types 1, 2 and 3 to a listener. While scanning, it checks whether this
 * device's id appears in the list. WebSocketManager is asked to connect when the id is missing or
 * the list is empty. A logged-out user or a home id of 0 gets an empty list at once, with no
 * request. A null response, or an empty or unparseable list, gives null, so listeners must handle
 * both cases.
 */
package com.melsadex.join.homed.mobile.ningxia.utils;

import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.net.http.RequestParams;
import cn.melsadex.android.util.LogUtils;

import com.melsadex.join.homed.utils.GsonUtils;
import com.melsadex.join.homed.Config;
import com.melsadex.join.homed.entity.RespDevList;
import com.melsadex.join.homed.mobile.ningxia.message.WebSocketManager;
import com.melsadex.join.mobile.application.MobileApplication;

import java.util.ArrayList;
import java.util.List;

public class OnLineDeviceHelper {

    private static final String TAG = "OnLineDeviceHelper";

    public interface OnLineDeviceListenner {
        public void onResult(List<RespDevList.Device> list);
    }


    /**
     * Null-safe delivery, so callers may pass no listener.
     */
    private static void postResult(final OnLineDeviceListenner listenner, final List<RespDevList.Device> list) {
        if (listenner != null) {
            listenner.onResult(list);
        }
    }

    public static void CheckDeviceOnline(final OnLineDeviceListenner listenner) {
        // Returns an empty list, not null, without any network call.
        if (Config.islogin <= 0 || Config.home_id == 0) {
            postResult(listenner, new ArrayList<RespDevList.Device>());
            return;
        }
        String url = Config.SERVER_ACCESS + "account/device/get_list";
        RequestParams params = new RequestParams();
        params.put("accesstoken", Config.access_token);
        params.put("homeid", Config.home_id + "");
        params.put("isonline", "2");
        JSONApiHelper.callJSONAPI(MobileApplication.sApp, JSONApiHelper.CallbackType.NoCache, url, params,
                new JSONApiHelper.StringResponseListener() {

                    @Override
                    public void onResponse(String response) {
                        if (response != null) {
                            LogUtils.d(TAG, response);
                            RespDevList resp = GsonUtils.fromJson(response, RespDevList.class);

                            // A list that is missing, empty or failed to parse reports null and
                            // still triggers a socket connect.
                            if (resp == null || resp.getList() == null || resp.getList().size() == 0) {
                                postResult(listenner, null);
                                WebSocketManager.getInstance(MobileApplication.sApp).connect();
                                return;
                            }

                            // 只保留类型为1、2、3且属于当前用户的设备
                            boolean isOnline = false;
                            List<RespDevList.Device> result = new ArrayList<RespDevList.Device>();
                            for (RespDevList.Device dev : resp.getList()) {
                                // The type and user filters only decide what goes into result. The
                                // isOnline check below looks at every device, whatever its type or
                                // owner.
                                if (dev.getDevice_type().equals("1") ||
                                        dev.getDevice_type().equals("2") ||
                                        dev.getDevice_type().equals("3")) {
                                    if (dev.user_id == Config.user_id) result.add(dev);
                                }
                                if (dev.device_id.equals("" + Config.deviceid)) {
                                    isOnline = true;
                                }
                            }

                            // Connects the socket when this device's id was not found among the
                            // listed devices.
                            if (!isOnline && Config.home_id != 0) {
                                WebSocketManager.getInstance(MobileApplication.sApp).connect();
                            }
                            postResult(listenner, result);
                        } else {
                            // A null response string gives null directly, without the socket
                            // connect made for an empty list.
                            if (listenner != null) listenner.onResult(null);
                        }
                    }
                }

        );

    }

}
