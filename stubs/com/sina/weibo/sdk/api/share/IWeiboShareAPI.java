// Stand-in for the Weibo SDK's share API (com.sina.weibo.sdk, not served by any registry): only
// the members the app calls. Weibo sharing is unavailable here.
package com.sina.weibo.sdk.api.share;

import android.content.Intent;

public interface IWeiboShareAPI {

    boolean isWeiboAppInstalled();

    int getWeiboAppSupportAPI();

    boolean registerApp();

    boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response response);
}
