/*
 * Hosts a BridgeWebView that loads the page given in the URL extra and lets that page open the
 * player screen. onCreate reads titleName, itemType and URL from the extras. Only a non-empty URL
 * configures and loads the WebView, adds the "wasu" JavaScript interface and registers the
 * "fromNative" bridge handler. Both the interface and the handler build a Bundle with DETAIL (an
 * AssetItemBean), DATA (a CategoryDO) and enter, then start WasuPlayerActivity with it. initEvents
 * runs last, setting the title and back button whether or not a URL was given.
 */
package com.nornezo.nxgd.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.TextView;

import com.nornezo.jsbridge.BridgeWebView;
import com.nornezo.jsbridge.BridgeHandler;
import com.nornezo.jsbridge.CallBackFunction;
import com.nornezo.nxgd.CategoryConfig;
import com.nornezo.nxgd.R;
import com.nornezo.nxgd.api.RetrofitClient;
import com.nornezo.nxgd.beans.AssetItemBean;
import com.nornezo.nxgd.beans.CategoryDO;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 界面内容由网页加载的界面展示
 **/
public class WasuWebActivity extends Activity {

    private ImageView btn_back = null;
    private TextView topName = null;
    private BridgeWebView webView;
    private String name = null;
    /**
     * Stays empty unless the extras carry a non-empty URL.
     */
    private String url = "";
    private String type;
    private boolean isPay = false;


    /**
     * Parses an intent: URI, then clears the component and selector so the URI cannot name an
     * exact target. The system then resolves it only against activities whose filters accept the
     * BROWSABLE category. On success this screen closes; on a parse or launch error the stack
     * trace is printed and the screen stays open.
     */
    private void startAlipayActivity(String intentUri) {
        try {
            Intent intent = Intent.parseUri(intentUri, Intent.URI_INTENT_SCHEME);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            intent.setSelector(null);
            startActivity(intent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected String addUseridSuffix(String _url) {
        return _url;
    }

    protected void initEvents() {
        // name is set only from a non-empty titleName extra, so a missing or empty one hides the
        // title view.
        if (name != null) {
            topName.setText(name);
            topName.setVisibility(View.VISIBLE);
        } else {
            topName.setVisibility(View.GONE);
        }

        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wasu_webview);
        btn_back = (ImageView) this.findViewById(R.id.btn_back);
        topName = (TextView) this.findViewById(R.id.top_name);
        webView = (BridgeWebView) this.findViewById(R.id.webView);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Checking both containsKey and isEmpty stops a missing or empty extra from replacing
            // the field's default.
            if (bundle.containsKey("titleName")
                    && !TextUtils.isEmpty(bundle.getString("titleName"))) {
                name = bundle.getString("titleName", "");
            }
            if (bundle.containsKey("itemType")
                    && !TextUtils.isEmpty(bundle.getString("itemType"))) {
                type = bundle.getString("itemType", "");
            }

            if (bundle.containsKey("URL")
                    && !TextUtils.isEmpty(bundle.getString("URL"))) {

                url = bundle.getString("URL");
                if (url.contains("wxh5pay")) {
                    isPay = true;
                }
                // setMixedContentMode exists from API 21, so older devices skip it; compatibility
                // mode lets an HTTPS page load some HTTP content.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    webView.getSettings().setMixedContentMode(
                            WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
                }
                webView.getSettings().setJavaScriptEnabled(true);
                // Page scripts reach WasuJavaScriptInterface as window.wasu, and only its
                // @JavascriptInterface methods can be called.
                webView.addJavascriptInterface(new WasuJavaScriptInterface(), "wasu");
                webView.getSettings().setUserAgentString("_example_android");
                // App cache is turned off and the existing cache cleared, including disk files
                // because of the true argument, so the page is fetched again on each visit.
                webView.getSettings().setAppCacheEnabled(false);
                webView.clearCache(true); // 清除缓存
                webView.getSettings().setSaveFormData(false); //不保存表格数据
                webView.getSettings().setDomStorageEnabled(true);
                webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
                webView.getSettings().setUseWideViewPort(true);
                webView.getSettings().setSupportZoom(false);
                webView.getSettings().setAllowFileAccess(true);
                webView.getSettings().setPluginState(WebSettings.PluginState.ON);
                webView.getSettings().setSavePassword(false);
                webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                webView.getSettings().setMediaPlaybackRequiresUserGesture(false);

                // Loaded only after every setting above is applied, so the first request already
                // uses them.
                webView.loadUrl(url);

                // The page calls this handler by name through the bridge with a JSON string
                // holding type and id. On success it starts the player and sends no reply; on
                // malformed JSON it replies with an error text.
                webView.registerHandler("fromNative", new BridgeHandler() {
                    @Override
                    public void handler(String data, CallBackFunction function) {
                        JSONObject job = null;
                        try {
                            job = new JSONObject(data);
                            AssetItemBean item = null;
                            CategoryDO mCategoryType = null;
                            Bundle mBundle = new Bundle();
                            Intent intent = null;
                            String id = "";
                            String type = "";
                            // getString throws JSONException when type or id is missing, so either
                            // missing key leads to the error reply.
                            type = job.getString("type");
                            id = job.getString("id");
                            item = new AssetItemBean();
                            item.info = "http://api.example/Phone/vodinfo/id/" + id;
                            // tv, film, cartoon and art map to four named categories, and other or
                            // an empty type maps to 资讯. Only art switches the detail address to
                            // the column-info endpoint. An unknown type such as music leaves DATA
                            // unset, while DETAIL and enter are still sent.
                            if (type != null && !type.equals("")) {
                                if (type.equals("tv")) {
                                    mCategoryType = CategoryConfig.findCategory("电视剧", null, null);
                                    mBundle.putSerializable("DATA", mCategoryType);
                                } else if (type.equals("film")) {
                                    mCategoryType = CategoryConfig.findCategory("电影", null, null);
                                    mBundle.putSerializable("DATA", mCategoryType);
                                } else if (type.equals("cartoon")) {
                                    mCategoryType = CategoryConfig.findCategory("动漫", null, null);
                                    mBundle.putSerializable("DATA", mCategoryType);
                                } else if (type.equals("art")) {
                                    item.info = "http://api.example/Phone/columninfo/id/" + id;
                                    mCategoryType = CategoryConfig.findCategory("综艺", null, null);
                                    mBundle.putSerializable("DATA", mCategoryType);
                                } else if (type.equals("other")) {

                                    mCategoryType = CategoryConfig.findCategory("资讯", null, null);
                                    mBundle.putSerializable("DATA", mCategoryType);
                                }
                            } else {

                                mCategoryType = CategoryConfig.findCategory("资讯", null, null);
                                mBundle.putSerializable("DATA", mCategoryType);
                            }
                            mBundle.putSerializable("DETAIL", item);
                            mBundle.putString("enter", "WebView");
                            intent = new Intent(WasuWebActivity.this, WasuPlayerActivity.class);
                            intent.putExtras(mBundle);
                            WasuWebActivity.this.startActivity(intent);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            function.respond("数据格式错误");
                        }

                    }
                });
            }
        }
        initEvents();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is detached from its parent and emptied before destroy, so the layout holds
        // no reference to it while it is torn down.
        if (webView != null) {
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null) {
                parent.removeView(webView);
            }
            webView.removeAllViews();
            webView.destroy();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * Methods the page calls as window.wasu; they run on a WebView background thread, not the UI
     * thread.
     */
    final class WasuJavaScriptInterface {
        @JavascriptInterface
        public boolean isWasutv() {
            // Always returns true, so a page can check that it is running inside this screen.
            return true;
        }

        @JavascriptInterface
        public void toPlayer(String videoId, boolean isLive) {
            Bundle mBundle = new Bundle();
            CategoryDO mCategoryType = null;

            // Live requests return here without doing anything; only on-demand video starts the
            // player.
            if (isLive) return;

            AssetItemBean item = new AssetItemBean();
            // videoId is passed unchanged as both the url extra and the item's info, and the item
            // is sent with the film type and category.
            mBundle.putString("url", videoId);
            item.info = videoId;
            item.type = "film";
            mBundle.putSerializable("DETAIL", item);
            mCategoryType = CategoryConfig.findCategory("电影", null, null);
            mBundle.putSerializable("DATA", mCategoryType);
            mBundle.putString("enter", "WEB界面");

            Intent intent = new Intent(WasuWebActivity.this, WasuPlayerActivity.class);
            intent.putExtras(mBundle);
            WasuWebActivity.this.startActivity(intent);
        }

        @JavascriptInterface
        public void toPlayerById(String vodid, boolean is_live) {
            // Strips double quotes, so a quoted id such as "123" becomes 123; a null id is left as
            // it is and gets appended below as the text null.
            if (!TextUtils.isEmpty(vodid)) vodid = vodid.replace("\"", "");
            // Both branches build the same address; id 42 gives BASE_URL + Phone/liveinfo/id/42.
            // Live puts it under liveurl with a live category and no DETAIL, while on-demand puts
            // it under url and in a DETAIL item typed other.
            String live_url = RetrofitClient.BASE_URL + "Phone/liveinfo/id/";
            AssetItemBean item = null;
            CategoryDO mCategoryType = null;
            Bundle mBundle = new Bundle();
            if (is_live) {  // 直播
                mBundle.putString("liveurl", live_url + vodid);
                mCategoryType = CategoryConfig.createLiveCategory();
            } else {
                item = new AssetItemBean();
                mBundle.putString("url", live_url + vodid);
                item.info = live_url + vodid;
                item.type = "other";
                mBundle.putSerializable("DETAIL", item);
                mCategoryType = CategoryConfig.createNewsCategory();
            }
            mBundle.putSerializable("DATA", mCategoryType);
            mBundle.putString("enter", "WEB界面");

            Intent intent = new Intent(WasuWebActivity.this, WasuPlayerActivity.class);
            intent.putExtras(mBundle);
            WasuWebActivity.this.startActivity(intent);
        }

    }

    final class WR_UserCenter {

        @JavascriptInterface
        public void closePage() {
            finish();
        }

        @JavascriptInterface
        public void goToHome() {

        }

        @JavascriptInterface
        public boolean OnError(int errorCode, String errorMsg) {
            // Returns true only for errorCode 1 and false for every other code.
            if (errorCode == 1) {
                return true;
            } else {
                return false;
            }
        }

        @JavascriptInterface
        public void setUserInfo(String key) {
        }


        @JavascriptInterface
        public String getDeviceInfo() {
            // getDeviceInfo and getUserInfo both return an empty string.
            return "";
        }

        @JavascriptInterface
        public String getUserInfo() {
            return "";
        }
    }


}
