/*
 * Hosts a full-screen WebView that loads a URL passed in the launching Intent, with an optional
 * title bar whose back and close icons finish the activity. Page script reaches native code
 * through a JavaScript interface object whose callbacks hide or show the title bar, set its text,
 * or ask for the address book. Contact data and bus-delivered web socket messages go back to the
 * page as javascript: URLs loaded into the same WebView. File-chooser requests from the page are
 * held in one of two callback fields until a camera or picker result reaches onActivityResult or
 * the chooser dialog is cancelled; those paths answer the held callback and clear it. The URL of
 * the page that last started loading is kept in cur_url and saved across recreation, so the same
 * page is reloaded.
 */
package com.melsadex.join.homed.js;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Context;
import android.content.CursorLoader;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.melsadex.android.net.imgcache.SharedImageFetcher;
import cn.melsadex.android.otto.OttoUtils;
import cn.melsadex.android.util.LogUtils;

import com.melsadex.join.homed.BaseActivity;
import com.melsadex.join.homed.entity.ContactsListBean;
import com.melsadex.join.homed.font.Icon;
import com.melsadex.join.homed.helper.NetWorkUtils;
import com.melsadex.join.homed.lib.R;
import com.melsadex.join.homed.otto.OttoWSMessage;
import com.melsadex.join.homed.utils.ContactUtils;
import com.melsadex.join.homed.utils.DialogUtils;
import com.melsadex.join.homed.utils.GsonUtils;
import com.melsadex.join.homed.utils.ToastUtils;
import com.melsadex.join.homed.utils.Utils;
import com.melsadex.join.homed.widget.DialogClickListener;
import com.melsadex.join.homed.widget.MessageDialog;
import com.melsadex.join.homed.widget.SupportScrollEventWebView;
import com.squareup.otto.Subscribe;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.List;

public class WebViewActivity extends BaseActivity {

    /**
     * Intent extra keys read in onCreate; newInstance fills URL, NAME and SHOW_TITLE, and only the
     * five-argument startWebActivity adds SHOW_CLOSE.
     */
    public static final String URL = "url";
    public static final String NAME = "name";
    public static final String SHOW_TITLE = "show_title";
    public static final String SHOW_CLOSE = "show_close";
    public static final String TAG = WebViewActivity.class.getSimpleName();
    /**
     * Action of the Intent built by choosePicture, which limits it to components inside this app's
     * own package.
     */
    public static String ACTION_CHOOSE_PICTURE = "android.intent.action.ipanel.PHOTO";

    /**
     * Request codes that onActivityResult switches on: 0 is the picker opened from showOptions, 1
     * the camera capture, 2 the system contacts picker.
     */
    private static final int REQUEST_CODE_PICK_IMAGE = 0;      //意图回调标识
    private static final int REQUEST_CODE_IMAGE_CAPTURE = 1;
    private static final int REQUEST_CODE_ACTION_PICK = 2;  //打开手机通讯录

    /**
     * 5.0后回调信息
     */
    private ValueCallback<Uri[]> mFilePathCallback;
    /**
     * 5.0前回调信息
     */
    private ValueCallback<Uri> mUploadCallbackAboveL;
    /**
     * URL handed to loadUrl: the cached cur_url after recreation, otherwise the URL extra.
     */
    private String mUrl = null;
    private String mTitle;
    /**
     * 主标题栏
     */
    View titleView;
    TextView backIconTv;
    TextView titleTv;
    TextView closeIconTv;
    /**
     * Overwritten in onCreate, where a missing SHOW_CLOSE extra gives false, so this true default
     * only holds before onCreate runs.
     */
    boolean showClose = true;
    /**
     * 内容栏
     */
    private WebView mWebView;
    private ProgressBar mProgressBar;
    /**
     * Read from SHOW_TITLE with a default of true; when false the title bar stays hidden and the
     * page's show and hide requests have no effect.
     */
    private boolean show_title;

    /**
     * 拍照界面返回的照片的Uri
     */
    Uri imgUri;

    /**
     * Set by onPageStarted for each page that begins loading and written to the saved-state Bundle
     * under cache_url; while it is empty, onCreate uses the URL extra.
     */
    private String cur_url = "";
    int readContactType = 1;
    /**
     * Shown while readContacts gathers contacts on a worker thread and dismissed when the result
     * is posted to the page.
     */
    Dialog loadingDialog;



    /**
     * Bridge for the JavaScript interface: an address-book request from the page starts the
     * READ_CONTACTS permission check, carrying the page's type through to readContacts.
     */
    IpanelJsObject.IPanelTeleconferenceJsCallback iPanelTeleconferenceJsCallback = new IpanelJsObject.IPanelTeleconferenceJsCallback() {



        @Override
        public void getAddressBook(int type) {
            WebViewActivity.this.checkReadContactsPermission(type);
        }
    };

    /**
     * Title-bar hooks the page can call through the JavaScript interface; each posts its view
     * change with runOnUiThread, so callers on any thread end up touching views on the UI thread.
     */
    IpanelJsObject.IPanelNavigationControlListener iPanelNavigationControlListener = new IpanelJsObject.IPanelNavigationControlListener(){
        @Override
        public void onHideTitle() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Guarded by show_title like onShowTitle, so visibility is only toggled when
                    // the launcher asked for a title bar, and the page cannot reveal a bar the
                    // caller turned off.
                    if (show_title && titleView!=null){
                        titleView.setVisibility(View.GONE);
                    }
                }
            });

        }

        @Override
        public void onShowTitle() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (show_title && titleView != null) {
                        titleView.setVisibility(View.VISIBLE);
                    }
                }
            });
        }

        @Override
        public void setTitle(String title) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Returns without change if the title view has not been found yet.
                    if (titleTv == null){
                        return;
                    }
                    if (TextUtils.isEmpty(title)){
                        titleTv.setText(title);

                    }else {
                        titleTv.setText(title);
                    }
                }
            });
        }
    };




    /**
     * 启动浏览器
     * @param context
     * @param url
     */
    public static void startWebActivity(Context context, String url, String name, boolean showTitle) {
        // Uses the Intent from newInstance without SHOW_CLOSE, so onCreate reads false and the
        // close icon stays hidden.
        Intent intent = newInstance(context, url, name, showTitle);
        context.startActivity(intent);
    }

    public static void startWebActivity(Context context, String url, String name, boolean showTitle, boolean showClose) {
        Intent intent = newInstance(context, url, name, showTitle);
        // The only difference from the four-argument form: SHOW_CLOSE decides whether the close
        // icon appears in the title bar.
        intent.putExtra(SHOW_CLOSE,showClose);
        context.startActivity(intent);
    }

    /**
     * 获取启动浏览器的Intent
     * @param context
     * @param url
     * @return
     */
    public static Intent newInstance(Context context,String url,String title,boolean isshowtitle)
    {
        // Explicit Intent for this activity; callers that want the close icon add SHOW_CLOSE
        // themselves, as startWebActivity does.
        final Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(URL, url);
        intent.putExtra(NAME, title);
        intent.putExtra(SHOW_TITLE, isshowtitle);

        return intent;
    }



    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView below, since window features cannot be requested once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Registers with the Otto bus so onReceiveWebSocketMessage gets OttoWSMessage events;
        // onDestroy unregisters.
        OttoUtils.getBus().register(this);
        // After recreation, the URL saved by onSaveInstanceState replaces the launch URL; the
        // empty default keeps the launch URL when nothing was saved.
        if (savedInstanceState != null){
            LogUtils.d("cache_url获取:" + cur_url);
            cur_url = savedInstanceState.getString("cache_url","");
        }
        setContentView(R.layout.activity_web_view);
        // Example: launched with page A, the user follows a link to page B and rotates the screen;
        // cur_url holds B, so B is reloaded instead of A.
        if (TextUtils.isEmpty(cur_url)){
            mUrl = getIntent().getStringExtra(URL);
        } else {
            mUrl = cur_url;
        }
        mTitle = getIntent().getStringExtra(NAME);

        // Missing extras fall back to a visible title bar and a hidden close icon.
        show_title = getIntent().getBooleanExtra(SHOW_TITLE,true);
        showClose = getIntent().getBooleanExtra(SHOW_CLOSE,false);

        // initUI must run first, because loadUrl uses the mWebView it finds and configures.
        initUI();
        loadUrl();
    }

    /**
     * Finds the title-bar views and the WebView, applies the WebView settings, attaches the
     * JavaScript interface and the web and chrome clients, then wires the title-bar icons; every
     * listener set here works on the activity's shared fields.
     */
    @SuppressLint("AddJavascriptInterface")
    private void initUI() {
        titleView = findViewById(R.id.fl_title);
        backIconTv = (TextView) findViewById(R.id.back);
        titleTv = (TextView) findViewById(R.id.title);
        closeIconTv = (TextView)findViewById(R.id.close);
        mProgressBar = (ProgressBar) findViewById(R.id.progressbar);
        // Stays hidden until the WebChromeClient reports progress below 100.
        mProgressBar.setVisibility(View.GONE);

        // Cast to SupportScrollEventWebView, so the webview id in the layout must be that class or
        // this line throws ClassCastException.
        mWebView = (SupportScrollEventWebView) findViewById(R.id.webview);
        //  支持Javascript
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setVerticalScrollBarEnabled(false); //垂直不显示
        mWebView.setHorizontalScrollBarEnabled(false);//水平不显示
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setSavePassword(false);
        mWebView.getSettings().setUseWideViewPort(true);
        //禁止访问本地文件
        mWebView.getSettings().setAllowFileAccess(false);
        // Each load bypasses the HTTP cache and goes to the network.
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Before API 17 every public method of an injected object, inherited ones included, can be
        // called from page script, so the platform's own interfaces are removed there and the
        // app's interface is only added from API 17 up.
        if (Build.VERSION.SDK_INT < 17) {
            mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
            mWebView.removeJavascriptInterface("accessibility");
            mWebView.removeJavascriptInterface("accessibilityTraversal");
        }

        mWebView.getSettings().setGeolocationEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);

        // Runs before any URL is loaded, so the first request already carries the extended user
        // agent.
        setUserAgent();
        IpanelJsObject ipanelJsObject = new IpanelJsObject(this);
        ipanelJsObject.setIPanelTeleconferenceJsCallback(iPanelTeleconferenceJsCallback);
        ipanelJsObject.setiPanelNavigationControlListener(iPanelNavigationControlListener);
        // IpanelJsInterface is the global name page script uses to reach the object.
        if (Build.VERSION.SDK_INT > 16)
            mWebView.addJavascriptInterface(ipanelJsObject, "IpanelJsInterface");

        mWebView.setWebViewClient(new WebViewClient() {

            //  加载新的网页
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtils.d("----------url shouldOverrideUrlLoading:" + url);
                // UrlHandlerProxy gets the first chance at each navigation; when it returns true
                // the WebView does nothing more with the URL.
                if (UrlHandlerProxy.handlerUrl(view,url)){
                    return true;
                }
                // Any URL whose text does not begin with http (https included, since it starts the
                // same way) goes to openOtherApp and is not loaded here; for example a tel: link.
                if (!url.startsWith("http") && !url.startsWith("https")){
                    //自定义协议
                    LogUtils.d("处理自定义scheme-->" + url);
                    openOtherApp(url);
                    return true;
                }
                // http and https links load in this same WebView, and returning true stops the
                // system from handling them elsewhere.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                LogUtils.d("----------url finish:" + url);
                if (url.contains("#downloadIMG")) {
                    String  imgUrl = url.substring(url.indexOf("downloadIMG#") + "downloadIMG#".length());
                    Utils.downloadImgToPhone(imgUrl);
                }
                // A URL containing #backHomed closes the activity once that page has finished
                // loading.
                if (url.contains("#backHomed")) {
                    WebViewActivity.this.finish();
                }

                super.onPageFinished(view, url);
            }

            /*当网页开始加载时回调该方法，记录当前url，并在保存状态时缓存*/
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Keeps the latest started URL so onSaveInstanceState can store it.
                cur_url = url;
                LogUtils.d("----------url start:" + url);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling refuses the page whose certificate check failed, so the load stops
                // instead of going on.
                handler.cancel();
                super.onReceivedSslError(view, handler, error);
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress)
            {
                // At 100 the bar hides; any lower value shows it and sets its level, so it
                // reappears for each new load.
                if (newProgress == 100)
                {
                    mProgressBar.setVisibility(View.GONE);
                } else
                {
                    mProgressBar.setVisibility(View.VISIBLE);
                    mProgressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }


            //设置定位权限,直接允许且不记住
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin,
                                                           GeolocationPermissions.Callback callback) {
                // Grants geolocation to each origin that asks; the false argument tells the
                // WebView not to retain the grant, so this prompt runs again for later requests.
                callback.invoke(origin, true, false);
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }

            // 16-20
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {

                // openFileChooser is not in the public WebChromeClient API, hence no @Override; it
                // keeps the single-Uri callback that onActivityResult or initCallback later
                // answers.
                LogUtils.d(TAG, "call camera 4.1.1+");
                mUploadCallbackAboveL = uploadMsg;
                showOptions();
            }

            //5.0+
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> uploadMsg, FileChooserParams fileChooserParams) {
                LogUtils.d(TAG,"call camera 5.0+");
                // Returning true tells the WebView the callback is taken; the picture, camera and
                // cancel paths of showOptions all lead to onReceiveValue, which the WebView needs
                // before it opens another chooser.
                mFilePathCallback = uploadMsg;
                showOptions();
                return true;
            }
        });

        mWebView.setOnKeyListener(new View.OnKeyListener()
        {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                // Back steps through the WebView's history when there is one; otherwise false lets
                // the activity handle the key and close.
                if (event.getAction() == KeyEvent.ACTION_DOWN)
                {
                    if (keyCode == KeyEvent.KEYCODE_BACK)
                    {
                        if (mWebView.canGoBack())
                        {
                            mWebView.goBack();
                            return true;
                        }
                    }
                }
                return false;
            }
        });

        // 使用SharedImageFetcher下载到本地
        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                LogUtils.d(TAG,"onDownloadStart"+" url="+url+",mimetype="+mimetype);
                // The file name is the text after the URL's last slash, so a URL ending in
                // /files/a.pdf is saved as a.pdf under iPanel/picture on external storage.
                File f = new File(Environment.getExternalStorageDirectory() + "/iPanel/picture",url.substring(url.lastIndexOf('/')+1));
                try {
                    // The opened FileOutputStream is handed to downloadUrlToStream; only a failure
                    // to open the file is caught here.
                    SharedImageFetcher.getSharedFetcher(getApplicationContext()).downloadUrlToStream(url, new FileOutputStream(f));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
        if(show_title) {
            titleView.setVisibility(View.VISIBLE);

            // A missing NAME extra shows an empty title.
            titleTv.setText( TextUtils.isEmpty(mTitle) ? "" : mTitle);

            Icon.applyTypeface(backIconTv);
            Icon.applyTypeface(closeIconTv);
            // The close icon shows only when SHOW_CLOSE was true; both icons finish the activity
            // directly, without stepping back through WebView history.
            closeIconTv.setVisibility(showClose? View.VISIBLE:View.GONE);

            backIconTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            closeIconTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }else {
            titleView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Only the app whose package name equals the hard-coded one gets the extended user agent; any
     * other package keeps the WebView default.
     */
    private void setUserAgent() {
        if (mWebView == null){
            return;
        }
        String packageName = getPackageName();
        String mPackageName = "com.melsadex.join.homed.mobile";
        if (!mPackageName.equals(packageName)){
            return;
        }
        String classicUA = mWebView.getSettings().getUserAgentString();
        try{
            PackageInfo packageInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
            String versionName = packageInfo.versionName;
            String netType = NetWorkUtils.getNetWorkTypeString(this);
            // Example: versionName 2.1 and a net type string X append " IpanelHomed/2.1 NetType/X"
            // to the default agent; the leading space separates the two.
            String ipanelUA  = " IpanelHomed/" + versionName + " NetType/" + netType;
            mWebView.getSettings().setUserAgentString(classicUA + ipanelUA);
        }catch (PackageManager.NameNotFoundException e){
            e.printStackTrace();
        }catch (Exception e){

        }
    }

	
	/**
	 * Unregisters from the bus before tearing down the WebView, so no message reaches a destroyed
	 * view; the WebView is removed from its parent before stopLoading and destroy, since destroy
	 * expects a view no longer attached to the view system.
	 */
	@Override
    protected void onDestroy() {
        super.onDestroy();
        OttoUtils.getBus().unregister(this);
        ViewParent res = mWebView.getParent();
        if( res != null )
        {
        	ViewGroup tp=(ViewGroup)res;
        	tp.removeView( mWebView );
        }
        mWebView.stopLoading();
        mWebView.destroy();
    }

    /**
     *  屏幕方向切换时会销毁webview,故在此缓存当前页面地址
     * @param outState
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the page that last began loading so onCreate reloads it after recreation, for
        // example on rotation.
        super.onSaveInstanceState(outState);

        LogUtils.d("--------------cache_url:" + cur_url);
        outState.putString("cache_url",cur_url);

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {

        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode)
        {
            // Picker result. With neither chooser callback pending there is nothing to answer; a
            // null Intent answers both with null through initCallback.
            case REQUEST_CODE_PICK_IMAGE:
                if (mFilePathCallback == null && mUploadCallbackAboveL == null ){
                    return;
                }
                if(null == data){
                    initCallback();
                    return;
                }
                Bundle bundle = data.getExtras();

                if (mFilePathCallback != null) {
                    Uri[] results = null;
                    if (resultCode == Activity.RESULT_OK) {
                        if (null == bundle) {
                            // A successful result without extras answers with an empty array.
                            results = new Uri[]{};
                        } else {
                            // The returned Intent carries chosen files as paths in the extra_path
                            // string array; each becomes a file Uri, so two paths give a
                            // two-element array.
                            String[] filePaths = bundle.getStringArray("extra_path");
                            if (null != filePaths ) {
                                results = new Uri[filePaths.length];
                                for (int i = 0; i < filePaths.length; i++) {
                                    results[i] = Uri.fromFile(new File(filePaths[i]));
                                }
                            }
                        }

                        // A non-null imgUri, which only takePicture sets, takes precedence over
                        // the picked paths.
                        if (imgUri != null)
                            results = new Uri[]{imgUri};
                    }
                    // results is null when the result was not RESULT_OK, which the WebView treats
                    // as a cancelled choice.
                    mFilePathCallback.onReceiveValue(results);
                    // Clearing the callback and imgUri keeps a later result or cancel from
                    // answering the same request twice.
                    mFilePathCallback =null;
                    imgUri = null;


                }else if (mUploadCallbackAboveL != null){

                    // For the single-Uri callback, result stays null unless the result is OK and
                    // imgUri is set.
                    Uri result = null;
                    if ( resultCode == Activity.RESULT_OK  && imgUri != null )
                        result = imgUri;
                    mUploadCallbackAboveL.onReceiveValue(result);
                    mUploadCallbackAboveL = null;
                    imgUri = null;
                }

                break;

            // Camera result. takePicture asked the camera to write to imgUri, so when the result
            // is OK that Uri becomes the answer, overriding both data and clip data.
            case REQUEST_CODE_IMAGE_CAPTURE:
                if (mFilePathCallback == null && mUploadCallbackAboveL == null ){
                    return;
                }
                // This value from data.getData() only reaches the single-Uri callback, and only
                // when imgUri is null.
                Uri result = null;
                if (data!= null &&  resultCode == Activity.RESULT_OK)
                    result = data.getData();

                if (mFilePathCallback != null) {
                    Uri[] results = null;
                    if (resultCode == Activity.RESULT_OK) {
                        if (data == null) {
                            results = new Uri[]{};
                        } else {
                            String dataString = data.getDataString();
                            ClipData clipData = data.getClipData();
                            // Clip data gives one Uri per item; a non-null data string then
                            // replaces that array with a single Uri.
                            if (clipData != null) {
                                results = new Uri[clipData.getItemCount()];
                                for (int i = 0; i < clipData.getItemCount(); i++) {
                                    ClipData.Item item = clipData.getItemAt(i);
                                    results[i] = item.getUri();
                                }
                            }
                            if (dataString != null)
                                results = new Uri[]{Uri.parse(dataString)};
                        }

                        if (imgUri != null)
                            results = new Uri[]{imgUri};
                    }
                    mFilePathCallback.onReceiveValue(results);
                    mFilePathCallback = null;
                    imgUri = null;
                }else if (mUploadCallbackAboveL != null) {
                    if ( resultCode == Activity.RESULT_OK  && imgUri != null )
                        result = imgUri;
                    mUploadCallbackAboveL.onReceiveValue(result);
                    mUploadCallbackAboveL = null;
                    imgUri = null;
                }

                break;

            // Contacts picker result; a result other than RESULT_OK sends nothing back to the
            // page.
            case REQUEST_CODE_ACTION_PICK:
                if (resultCode == Activity.RESULT_OK){
                    Cursor cursor = null;
                    Uri uri = data.getData();
                    try {
                        CursorLoader cursorLoader = new CursorLoader(this, uri, null, null, null, null);
                        // Calling loadInBackground directly runs the query synchronously on this
                        // thread.
                        cursor = cursorLoader.loadInBackground();
                        cursor.moveToFirst();
                        // The chosen contact's _ID comes from the first cursor row;
                        // ContactUtils.getContactInfo turns it into the text passed to the page,
                        // and any exception sends a ContactsListBean with code 100 and the
                        // exception message instead.
                        String contractID = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                        String contactInfo = ContactUtils.getContactInfo(contractID);
                        onTransmitPhoneAddressBookResult(contactInfo);
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtils.d("read contact happen error:" + e.getMessage());
                        onTransmitPhoneAddressBookResult(GsonUtils.toJson(new ContactsListBean(100, e.getMessage())));
                    } finally {
                        if (cursor!=null) {
                            cursor.close();
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 展示操作选项
     */
    public void showOptions()
    {
        // The dialog is shown before its window's content view is set, because AlertDialog builds
        // its own layout during show and would otherwise replace the custom one.
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        // Cancelling by back key or outside touch answers any pending chooser callback with null
        // through initCallback; dismiss in the option handlers does not fire this listener.
        dialog.setOnCancelListener(new ReOnCancelListener());
        dialog.show();
        Window window = dialog.getWindow();

        window.setContentView(R.layout.choose_dialog);
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.AnimBottom);

        final TextView camera = (TextView) window.findViewById(R.id.choose_1);
        final TextView picture = (TextView) window.findViewById(R.id.choose_2);
        final TextView cancel = (TextView) window.findViewById(R.id.cancel);

        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The capture starts only once the camera permission is granted.
                checkCameraPermission();
            }
        });
        picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The picker's answer comes back to onActivityResult under
                // REQUEST_CODE_PICK_IMAGE.
                startActivityForResult(choosePicture(),REQUEST_CODE_PICK_IMAGE);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel rather than dismiss, so ReOnCancelListener releases the pending chooser
                // callback.
                dialog.cancel();
            }
        });
    }

    /**
     * 长按图片时，提供的下载功能
     */
    private void showLongClickOptions(final WebView.HitTestResult result) {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setOnCancelListener(new ReOnCancelListener());
        dialog.show();
        Window window = dialog.getWindow();

        // 设置窗口的内容页面,底部弹出
        window.setContentView(R.layout.choose_save_to_sdcard_dialog);
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.AnimBottom);

        final TextView saveToSdcard = (TextView) window.findViewById(R.id.choose_1);
        final TextView cancel = (TextView) window.findViewById(R.id.cancel);

        saveToSdcard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (null != result && result.getType() == WebView.HitTestResult.IMAGE_TYPE) {
                    String url = result.getExtra();
                    Utils.downloadImgToPhone(url);
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
    }

    /**
     * Cancel listener for the option dialogs; any cancel answers waiting chooser callbacks with
     * null.
     */
    private class ReOnCancelListener implements AlertDialog.OnCancelListener{
        @Override
        public void onCancel(DialogInterface dialogInterface) {
            initCallback();
        }
    }

    /**
     * Answers whichever chooser callback is pending with null and clears it along with imgUri;
     * with none pending it only clears imgUri, so repeated calls do no harm.
     */
    private void initCallback(){
        if (mUploadCallbackAboveL != null){
            mUploadCallbackAboveL.onReceiveValue(null);
            mUploadCallbackAboveL = null;
        }
        if (mFilePathCallback != null){
            mFilePathCallback.onReceiveValue(null);
            mFilePathCallback = null;
        }
        imgUri = null;
    }

	/**
     * 检查相机权限
     */
    private void checkCameraPermission(){
        LogUtils.d(TAG, "检查相机权限");
        // Request code 101 ties the AndPermission callback to this request: on grant the capture
        // Intent from takePicture starts, on denial a toast explains where to enable the camera
        // and the pending chooser is answered with null.
        AndPermission.with(this).requestCode(101).permission(Manifest.permission.CAMERA).callback(new PermissionListener() {
            @Override
            public void onSucceed(int requestCode, List<String> grantPermissions) {
                if (requestCode == 101) {
                    LogUtils.d(TAG, "相机-授权成功");
                    startActivityForResult(takePicture(), REQUEST_CODE_IMAGE_CAPTURE);
                }
            }

            @Override
            public void onFailed(int requestCode, List<String> deniedPermissions) {
                if (requestCode == 101) {
                    LogUtils.d(TAG, "相机-未授权");
                    Toast.makeText(WebViewActivity.this,"您未授权本应该调用相机\n请在“安全中心 -授权管理”中更改设置",Toast.LENGTH_LONG ).show();
                    initCallback();
                }
            }
        }).start();
    }


    private void loadUrl(){
        // An empty or missing URL calls onBackPressed, which finishes the activity.
        if (TextUtils.isEmpty(mUrl)){
            this.onBackPressed();
        }
        mWebView.loadUrl(mUrl);
    }

    /**
     *  使用intent选择图片
     * @return
     */
    public Intent choosePicture() {
        // Restricted to this app's package with a fixed data Uri; onActivityResult reads the
        // chosen paths from the extra_path array of the returned Intent.
        Intent intent = new Intent();
        intent.setAction(ACTION_CHOOSE_PICTURE);
        Uri uri = Uri.parse("ipanel://photo");
        intent.setPackage(getPackageName());
        intent.setData(uri);
        return intent;
    }

    /**
     * 使用Intent拍照
     */
    public Intent takePicture(){

        //创建File对象，用于存储拍照后的图片
        String curTimeMillis = SystemClock.currentThreadTimeMillis()+"";
        // The file sits in the app's external cache directory and is named from the current
        // thread's CPU time in milliseconds; a value of 5321 gives 5321temp.jpg.
        File outputImage = new File(getExternalCacheDir(),curTimeMillis+"temp.jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // From API 24 passing a file Uri to another app throws FileUriExposedException, so a
        // FileProvider content Uri is used with read access granted; the authority, package name
        // plus .CacheFileProvider, must match the provider's declaration.
        if (Build.VERSION.SDK_INT >= 24){
            imgUri = FileProvider.getUriForFile(this,getPackageName()+".CacheFileProvider",outputImage);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }else {
            imgUri = Uri.fromFile(outputImage);
        }
        // The camera writes the photo to imgUri, which stays set until onActivityResult passes it
        // to the chooser callback or initCallback clears it.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imgUri);    //指定图片存放路径
        return intent;
    }

    /* ======================   IpanelJsObject.IPanelTeleconferenceJsCallback 回调 处理   ===================*/
    private void checkReadContactsPermission(final int type){
        // Request code 110 matches the cases below. On grant the page's type goes to readContacts;
        // on denial the toast differs when the permission is permanently denied, and the page
        // still receives a ContactsListBean error with code 100 so its callback runs.
        AndPermission.with(WebViewActivity.this)
                .requestCode(110)
                .permission(Manifest.permission.READ_CONTACTS)
                .callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                        switch (requestCode) {
                            case 110:{
                                readContacts(type);
                                break;
                            }
                        }
                    }

                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {

                        switch (requestCode) {
                            case 110: {
                                // 是否有不再提示并拒绝的权限。
                                if (AndPermission.hasAlwaysDeniedPermission(WebViewActivity.this, deniedPermissions)) {
                                    LogUtils.w("用户勾选了不再询问了");
                                    ToastUtils.showToastShort("应用没有读取通讯录权限,您可以在系统设置-应用管理中授权");
                                } else {
                                    ToastUtils.showToastShort("应用没有读取通讯录权限,");
                                }
                                onTransmitPhoneAddressBookResult(GsonUtils.toJson(new ContactsListBean(100, "apply read contact Permission fail")));
                                break;
                            }
                        }
                    }
                })
                .start();

    }

    private void showLoadingDialog() {

        // Posts creation to the UI thread so it works from any caller; each call makes a new
        // dialog and stores it in loadingDialog.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingDialog = DialogUtils.createLoadingDialog(WebViewActivity.this, "正在加载数据...");
                loadingDialog.setCanceledOnTouchOutside(false);
                loadingDialog.show();
            }
        });
    }
    private void dismissLoadingDialog(){
        // Does nothing when no loading dialog was created.
        if (loadingDialog != null)
            loadingDialog.dismiss();
    }

    /**
     * Types 1 and 2 open the system contacts picker and the answer arrives in onActivityResult;
     * type 3 shows the loading dialog and runs ContactUtils.getContactInfo on a new thread; any
     * other type does nothing, so the page gets no callback.
     */
    private void readContacts(final int type){
        readContactType = type;
        switch (type){
            case 1:
            case 2: {
                // 打开系统通讯录选择单个联系人
                Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                startActivityForResult(intent, REQUEST_CODE_ACTION_PICK);
                break;
            }
            case 3: {
                // 读取全部联系人
                showLoadingDialog();
                new Thread( new Runnable() {
                    @Override
                    public void run() {
                        String contactInfo = ContactUtils.getContactInfo("");
                        onTransmitPhoneAddressBookResult(contactInfo);
                    }
                }).start();
                break;
            }
        }
    }

    //将通讯录结果回传给网页
    private void onTransmitPhoneAddressBookResult(final String result){
        // The result is inserted into the javascript: URL unquoted, so it must be a JavaScript
        // expression such as a JSON object for getAddressBookCallback to receive; the call runs on
        // the UI thread after the loading dialog is closed.
        LogUtils.d("app onTransmitPhoneAddressBookResult:" +  result);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoadingDialog();
                mWebView.loadUrl("javascript:getAddressBookCallback("+ result + ")" );
            }
        });
    }

    /**
     * Called by the Otto bus for each posted OttoWSMessage; the message text becomes the unquoted
     * argument of webSocketDidReceiveMessage, so it must itself be a JavaScript expression.
     */
    @Subscribe
    public void onReceiveWebSocketMessage(OttoWSMessage message){
        if (message == null) return;
        LogUtils.d("onReceiveWebSocketMessage:"+message.getMessage());
        mWebView.loadUrl("javascript:webSocketDidReceiveMessage(" + message.getMessage() + ")");
    }

    /**
     * 跳转到其他（第三方）应用
     */
    private void openOtherApp(String uri) {
        try {
            final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            ResolveInfo resolveInfo;
            // Only URIs that some installed activity resolves get a prompt; an unresolved one is
            // dropped without notice to the user.
            if ((resolveInfo = getPackageManager().resolveActivity(intent,PackageManager.MATCH_DEFAULT_ONLY)) != null) {
                String packageName = resolveInfo.activityInfo.packageName;
                LogUtils.d("packageName:" + packageName);
                MessageDialog dialog = MessageDialog.getInstance(100);
                dialog.show(getSupportFragmentManager(), "confirmOpenApp");
                dialog.setCancelable(false);
                // Runs the pending fragment transaction at once, so the dialog is added before
                // setText and setVisible are called on it.
                getSupportFragmentManager().executePendingTransactions();
                dialog.setText(String.format("是否允许打开%s？",getApplicationNameByPackageName(packageName)),"取消", "", "确定");
                dialog.setVisible(View.VISIBLE, View.VISIBLE, View.GONE, View.VISIBLE);
                dialog.setDialogClickListener(new DialogClickListener() {
                    @Override
                    public void onMessageDialogClick(int eventId) {
                        // Event 104 from the MessageDialog is the confirm choice and starts the
                        // Intent; any other event leaves the app unopened.
                        switch (eventId) {
                            case 104:
                                //确认后打开第三方应用
                                startActivity(intent);
                                break;
                        }
                    }
                });
            }
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
    }

    /**
     * Returns the label the system shows for the package, or an empty string when the package is
     * not installed.
     */
    private String getApplicationNameByPackageName(String packageName) {

        PackageManager packageManager = getPackageManager();
        ApplicationInfo applicationInfo = null;

        String applicationName = "";
        try {
            applicationInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            applicationName = packageManager.getApplicationLabel(applicationInfo).toString();
        } catch (PackageManager.NameNotFoundException e) {

        }
        return applicationName;
    }
}
