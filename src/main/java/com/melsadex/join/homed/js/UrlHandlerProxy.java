package com.melsadex.join.homed.js;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import cn.melsadex.android.util.LogUtils;

/**
 * Links of a web page that the app answers itself instead of loading them: a phone link opens
 * the dialer with the number.
 */
public class UrlHandlerProxy {

    /**
     * @return true when the url was handled here and the page must not load it
     */
    public static boolean handlerUrl(WebView view, String url) {
        // A null url throws here. ACTION_DIAL only fills the number into the dialer; it does not
        // place the call.
        if (url.startsWith("tel:")) {
            LogUtils.d("handle tel url:" + url);
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
            // NEW_TASK lets startActivity work even when the WebView's context is not an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            view.getContext().startActivity(intent);
            return true;
        }
        return false;
    }
}
