/*
 * Checks whether a newer app version exists. If one does, it shows a web page and offers a
 * download; if not, it shows the installed version. onResume reads the "update" extra: when it is
 * true, showData runs at once; otherwise loadData starts UpdateHelper.checkUpdate. The check's
 * listener records the download URL in showUpdate and the result flag in onResult, which then
 * calls showData. The button downloads only when hasNewVer is true and a URL has been recorded; in
 * every other case it runs the check again.
 */
package com.melsadex.join.homed.mobile.ningxia;

import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.melsadex.android.util.LogUtils;

import com.melsadex.join.homed.Config;
import com.melsadex.join.homed.entity.UpdateInfo;
import com.melsadex.join.homed.mobile.ningxia.font.Icon;
import com.melsadex.join.homed.update.UpdateHelper;

public class UpdateActivity extends BaseActivity{

    private Button button;
    private WebView webView;
    private ImageView back;
    private ProgressBar progressBar;
    private TextView updateversion;
    /**
     * Set from the intent extra in onResume or from the check result. Together with
     * lastVersionApkAddress, it decides what the button does.
     */
    private boolean hasNewVer;
    private View loadingView;
    private View resultView;
    /**
     * Stays null until showUpdate reports a version. While it is null, the button re-runs the
     * check even when hasNewVer is true.
     */
    private String lastVersionApkAddress = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update);
        initUI();
        
    }
    
    private void initUI(){
        progressBar = (ProgressBar)findViewById(R.id.update_progress);
        progressBar.setVisibility(View.GONE);
        webView = (WebView)findViewById(R.id.webview);
        WebSettings setting = webView.getSettings();
        setting.setJavaScriptEnabled(true);
        // JavaScript is on for the page, file access and password saving are off, and
        // LOAD_NO_CACHE makes every load fetch the page fresh.
        setting.setAllowFileAccess(false);
        setting.setSavePassword(false);
        setting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // On API levels below 17, WebView registers these JavaScript interfaces by itself;
        // removing them keeps loaded pages from calling them.
        if (Build.VERSION.SDK_INT < 17) 
        {    
            webView.removeJavascriptInterface("searchBoxJavaBridge_");   
            webView.removeJavascriptInterface("accessibility");   
            webView.removeJavascriptInterface("accessibilityTraversal");   
        }  
        webView.setWebChromeClient(new WebChromeClient(){

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar hides; below that it is shown with the current progress.
                if(newProgress == 100){
                    progressBar.setVisibility(View.GONE);
                }else{
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
            
        }); 
        button = (Button)findViewById(R.id.update_button);
        back = (ImageView)findViewById(R.id.update_back);
        updateversion = (TextView) findViewById(R.id.updateversion);
        button.setText("更新");
        button.setEnabled(true);
        loadingView = findViewById(R.id.view_loading);
        resultView = findViewById(R.id.view_result);
        
        Icon.applyTypeface((TextView) findViewById(R.id.homed));
        
        button.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // When the intent said there is an update but no URL has come back yet, this
                // branch is false and a fresh check runs instead.
                if (hasNewVer && !TextUtils.isEmpty(lastVersionApkAddress)) {
                    UpdateHelper.downloadApk(getApplicationContext(), lastVersionApkAddress);
                }else {
                    loadData();
                }
            }
        });
        
    }
    
    
    private void loadData(){
        button.setText("正在检查更新");
        // Disabled while the check is in flight, so taps cannot start overlapping checks. showData
        // re-enables it.
        button.setEnabled(false);
        UpdateHelper.checkUpdate(getApplicationContext(), false, Config.APP_SOURCE, new UpdateHelper.UpdateResultListenner() {
            @Override
            public void onResult(boolean newVersion) {
                hasNewVer = newVersion;
                showData();
            }

            @Override
            public void showUpdate(UpdateInfo.storeVersion version) {
                // A null version leaves any earlier URL in place.
                if (version != null) {
                   lastVersionApkAddress = version.getUrl();
                }
            }
        });
        
    }
    
    /**
     * Switches between the web-page view and the up-to-date view based on hasNewVer.
     */
    private void showData(){
        LogUtils.i("loadData,hasNewVer:" + hasNewVer);
        if(hasNewVer){
            // Clears the WebView cache before loading, so the page about the new version is
            // current.
            webView.clearCache(true);
            webView.loadUrl(UpdateHelper.UPDATE_HOST + "website/index.htm");
            loadingView.setVisibility(View.INVISIBLE);
            resultView.setVisibility(View.INVISIBLE);
            webView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            button.setText("更新");
            button.setEnabled(true);
        }else{
            loadingView.setVisibility(View.INVISIBLE);
            resultView.setVisibility(View.VISIBLE);
            // If the package info cannot be found, the version label keeps its previous text.
            try {
                updateversion.setText("v" + getPackageManager().getPackageInfo(getPackageName(),0).versionName);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            webView.setVisibility(View.INVISIBLE);
            button.setText("检查更新");
            button.setEnabled(true);
        }
        // The back handler is attached only here, so it exists only after the first showData call.
        back.setOnClickListener(new View.OnClickListener() {    
            @Override    
            public void onClick(View v) {    
                onBackPressed();
            }
        });
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back to this screen with the extra false starts a new
        // check.
        hasNewVer = getIntent().getBooleanExtra("update",false);
        if(hasNewVer){
            showData();
        }else{
            loadData();
        }
        
    }
}
