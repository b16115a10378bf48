// Stand-in for the Weibo SDK's factory (com.sina.weibo.sdk, not served by any registry): the API it
// creates answers that Weibo is unavailable (no Weibo app, no supported API level, nothing handled).
package com.sina.weibo.sdk.api.share;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class WeiboShareSDK {

    public static IWeiboShareAPI createWeiboAPI(Context context, final String appKey) {
        return new IWeiboShareAPI() {
            @Override
            public boolean isWeiboAppInstalled() {
                return false;
            }

            @Override
            public int getWeiboAppSupportAPI() {
                return -1;
            }

            @Override
            public boolean registerApp() {
                Log.i("WeiboShareSDK", "Weibo service unavailable (app key " + appKey + ")");
                return false;
            }

            @Override
            public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response response) {
                return false;
            }
        };
    }
}
