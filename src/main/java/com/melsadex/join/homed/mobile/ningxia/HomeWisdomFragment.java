/*
 * Builds a WebView each time the fragment's view is created, with JavaScript and DOM storage on
 * and wide-viewport layout, and loads Config.URL_SMART into it. A progress bar tracks the load and
 * disappears at 100 percent.
 */
package com.melsadex.join.homed.mobile.ningxia;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import cn.melsadex.android.util.LogUtils;

import com.melsadex.join.homed.Config;
import com.melsadex.join.homed.widget.SupportScrollEventWebView;

/**
 * Tab 1 of MainActivity: the "wisdom circle" web page at Config.URL_SMART. Links of the page open
 * inside the tab.
 */
public class HomeWisdomFragment extends BaseFragment {

	private static final String TAG = "HomeWisdomFragment";
	private SupportScrollEventWebView webView;
	private ProgressBar progressBar;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_home_wisdom, container, false);
		progressBar = (ProgressBar) view.findViewById(R.id.wisdom_progressbar);
		webView = (SupportScrollEventWebView) view.findViewById(R.id.wisdom_webview);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setUseWideViewPort(true);
		// Wide viewport combined with overview mode scales a page laid out wider than the screen
		// so that it fits.
		settings.setLoadWithOverviewMode(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				LogUtils.i(TAG, "shouldOverrideUrlLoading url: " + url);
				// Only web links are followed; other schemes are ignored.
				if (url.startsWith("http")) {
					view.loadUrl(url);
				}
				// Returning true for every url means the WebView never navigates on its own. http
				// links are reloaded here so they stay in the tab, and other schemes go nowhere.
				return true;
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Hidden at 100, shown for any lower value, so each new navigation brings the bar
				// back.
				progressBar.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
				progressBar.setProgress(newProgress);
				super.onProgressChanged(view, newProgress);
			}
		});
		LogUtils.i(TAG, "load " + Config.URL_SMART);
		// The page is loaded again on every onCreateView, so a tab whose view was destroyed starts
		// the page over.
		webView.loadUrl(Config.URL_SMART);
		return view;
	}

}
