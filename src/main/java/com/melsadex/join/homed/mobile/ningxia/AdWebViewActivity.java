/*
 * Shows one web page with a progress bar, and puts the page title in the header. onCreate
 * configures the WebView, wires its clients and the back button, then loads the "ad_url" extra, or
 * leaves at once when that extra is empty. Back first steps through the page's own history. Only
 * after that does the screen close, and when "home" is false it first starts MainActivity in a
 * cleared task.
 */
package com.melsadex.join.homed.mobile.ningxia;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.melsadex.android.util.LogUtils;

import com.melsadex.join.homed.BaseActivity;
import com.melsadex.join.homed.widget.SupportScrollEventWebView;

/**
 * Shows the web page of an ad (extra "ad_url"). Started from outside the main screen (extra
 * "home" false, the splash ad), back returns to a fresh MainActivity.
 */
public class AdWebViewActivity extends BaseActivity {

	private static final String TAG = "AdWebViewActivity";
	private SupportScrollEventWebView webView;
	private ProgressBar progressBar;
	private TextView title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ad_web_view);
		ImageView back = (ImageView) findViewById(R.id.back);
		title = (TextView) findViewById(R.id.title);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		webView = (SupportScrollEventWebView) findViewById(R.id.webview);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				LogUtils.i(TAG, "shouldOverrideUrlLoading url: " + url);
				// Every navigation is consumed by returning true. http and https links are
				// reloaded in this same view, and any other scheme is dropped.
				if (url.startsWith("http")) {
					view.loadUrl(url);
				}
				return true;
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// The bar hides at 100 and reappears at any lower value, so a later navigation
				// shows it again.
				progressBar.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
				progressBar.setProgress(newProgress);
				super.onProgressChanged(view, newProgress);
			}

			@Override
			public void onReceivedTitle(WebView view, String t) {
				title.setText(t);
				super.onReceivedTitle(view, t);
			}
		});
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		String url = getIntent().getStringExtra("ad_url");
		if (TextUtils.isEmpty(url)) {
			Toast.makeText(this, "地址不存在", Toast.LENGTH_SHORT).show();
			// Reusing onBackPressed means an empty url also honours the "home" extra. Nothing has
			// loaded yet, so there is no history and it goes straight to finishing.
			onBackPressed();
			return;
		}
		webView.loadUrl(url);
	}

	@Override
	public void onBackPressed() {
		if (webView.canGoBack()) {
			webView.goBack();
			return;
		}
		// The default is true, so an intent without the extra simply finishes back to whatever
		// lies beneath.
		if (!getIntent().getBooleanExtra("home", true)) {
			Intent intent = new Intent(this, MainActivity.class);
			// CLEAR_TASK together with NEW_TASK drops the activities left in the task, so
			// MainActivity becomes its root.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}
		finish();
	}
}
