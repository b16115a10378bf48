// Stand-in for the QQ open SDK's client (com.tencent.tauth, not served by any registry): only the
// members the app calls. QQ sharing is unavailable here: no QQ app is reported as installed.
package com.tencent.tauth;

import android.content.Context;
import android.util.Log;

public class Tencent {

    private final String mAppId;

    private Tencent(String appId) {
        mAppId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    /** QQ is unavailable in this build: always false. */
    public boolean isQQInstalled(Context context) {
        Log.i("Tencent", "QQ service unavailable (app id " + mAppId + ")");
        return false;
    }
}
