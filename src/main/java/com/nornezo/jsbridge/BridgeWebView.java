/*
 * Lets script in a loaded page call named native handlers and get a string answer back. After each
 * page finishes loading, a script is injected that defines the bridge once per page, hands each
 * call to the BridgeNative interface with a per-page callback id, and fires
 * WebViewJavascriptBridgeReady. The native side looks up the handler by name on the view's thread.
 * The handler's respond call evaluates _respond in the page, which runs the stored callback and
 * removes it.
 */
package com.nornezo.jsbridge;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * WebView with a JS bridge: once a page has loaded it finds
 * window.WebViewJavascriptBridge.callHandler(name, data, callback), which runs the BridgeHandler
 * registered under name on the main thread; the handler's respond(data) calls callback(data).
 */
public class BridgeWebView extends WebView {

    /**
     * The early return keeps a second injection into the same page from resetting pending
     * callbacks. Data that is not a string is JSON-encoded, and an id is stored only when a
     * callback is given.
     */
    private static final String BRIDGE_JS = "javascript:(function(){if(window.WebViewJavascriptBridge)return;"
            + "var callbacks={},seq=0;window.WebViewJavascriptBridge={"
            + "callHandler:function(name,data,callback){var id='cb_'+(++seq);if(callback)callbacks[id]=callback;"
            + "BridgeNative.callHandler(name,typeof data==='string'?data:JSON.stringify(data),id);},"
            + "_respond:function(id,data){var cb=callbacks[id];delete callbacks[id];if(cb)cb(data);}};"
            + "document.dispatchEvent(new Event('WebViewJavascriptBridgeReady'));})();";

    /**
     * Handlers by name; a second registration under the same name replaces the first.
     */
    private final Map<String, BridgeHandler> handlers = new HashMap<>();

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        addJavascriptInterface(new BridgeNative(), "BridgeNative");
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Injected on every finished page, since a new page starts without the bridge
                // object.
                loadUrl(BRIDGE_JS);
            }
        });
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        handlers.put(handlerName, handler);
    }

    private class BridgeNative {

        @JavascriptInterface
        public void callHandler(final String name, final String data, final String callbackId) {
            // JavascriptInterface methods run off the main thread, so the lookup and the handler
            // are moved onto the view's thread.
            post(new Runnable() {
                @Override
                public void run() {
                    BridgeHandler handler = handlers.get(name);
                    // An unknown name is ignored, so the page's stored callback is never called.
                    if (handler == null) {
                        return;
                    }
                    handler.handler(data, new CallBackFunction() {
                        @Override
                        public void respond(String responseData) {
                            // JSONObject.quote writes both strings as quoted, escaped JS literals,
                            // so quotes or newlines in the response stay inside the string; a null
                            // response becomes an empty string.
                            loadUrl("javascript:window.WebViewJavascriptBridge._respond("
                                    + JSONObject.quote(callbackId) + "," + JSONObject.quote(responseData) + ");");
                        }
                    });
                }
            });
        }
    }
}
