/*
 * Shows one web page in a WebView under an optional title bar, and decides how each link the page
 * follows is handled. Alipay links, play links and a back marker are handled in the app; same-host
 * pages load in place; other hosts open in an outside app. The start URL, title and title-bar flag
 * come from intent extras read in onCreate, before initUI builds the views and loads the page. A
 * JavaScript bridge lets the page receive a name and phone number, ask for playback by video id,
 * or close the screen. A counter shared by the back button and onBackPressed lets back step
 * through page history before leaving.
 */
package com.melsadex.join.homed.mobile.ningxia.media;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.util.LogUtils;

import com.melsadex.join.homed.utils.GsonUtils;
import com.melsadex.join.homed.BaseActivity;
import com.melsadex.join.homed.Config;
import com.melsadex.join.homed.entity.VideoDetail;
import com.melsadex.join.homed.mobile.ningxia.R;
import com.melsadex.join.homed.mobile.ningxia.VideoView_Movie;
import com.melsadex.join.homed.mobile.ningxia.utils.IpanelJsObject;
import com.melsadex.join.homed.mobile.ningxia.utils.ProgramTypeDispatch;
import com.melsadex.join.homed.widget.SupportScrollEventWebView;
import com.melsadex.join.mobile.application.MobileApplication;

public class LibraryActivity extends BaseActivity {

	private ImageView back;
	private TextView title;
	public final String TAG = LibraryActivity.class.getSimpleName();
	/**
	 * Any URL containing this fragment closes the activity, whether it arrives as a link or as a
	 * finished page load.
	 */
	private final String BACK_TAG = "#backHomed";
	private ProgressBar progressBar;
	private String initUrl = "";
	/**
	 * Counts in-place navigations made through shouldOverrideUrlLoading; the first load of initUrl
	 * is not counted. Back goes back one page only while this is above 1.
	 */
	private int count = 0;
	private SupportScrollEventWebView webView;
	public static String NAME = "name";
	public static String URL = "url";
	public static final String SHOWTITLE = "showtitle";
	private String name = "";
	private boolean showTitle = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// May be null when the extra is absent; loadUrl then treats it as empty and leaves the
		// screen.
		initUrl = getIntent().getStringExtra(URL);
		setContentView(R.layout.activity_ad_web_view);
		name = getIntent().getStringExtra(NAME);
		showTitle = getIntent().getBooleanExtra(SHOWTITLE, true);
		initUI();
	}

	private void initUI() {
		back = (ImageView) findViewById(R.id.back);
		title = (TextView) findViewById(R.id.title);
		title.setText(name);
		if (!showTitle) {
			findViewById(R.id.titleview).setVisibility(View.GONE);
		} else {
			findViewById(R.id.titleview).setVisibility(View.VISIBLE);
		}

		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		webView = (SupportScrollEventWebView) findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);

		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);

		WebSettings settings = webView.getSettings();

		settings.setLoadWithOverviewMode(true);
		settings.setUseWideViewPort(true);
		settings.setAllowFileAccess(false);
		// not save pwd
		settings.setSavePassword(false);
		// Every load skips the cache, so each page is fetched fresh.
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		if (Build.VERSION.SDK_INT < 17) {
			webView.removeJavascriptInterface("searchBoxJavaBridge_");
		}
		settings.setGeolocationEnabled(true);
		settings.setDomStorageEnabled(true);
		if (Build.VERSION.SDK_INT < 17) {
			webView.removeJavascriptInterface("searchBoxJavaBridge_");
			webView.removeJavascriptInterface("accessibility");
			webView.removeJavascriptInterface("accessibilityTraversal");
		}
		// The page reaches ipanelJsCallBack under the name IpanelJsInterface.
		webView.addJavascriptInterface(new IpanelJsObject(LibraryActivity.this, ipanelJsCallBack), "IpanelJsInterface");
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				LogUtils.i(TAG, "shouldOverrideUrlLoading  url: " + url);
				if (TextUtils.isEmpty(url)) {
					return true;
				}
				final Activity context = LibraryActivity.this;
				// These schemes are handed to the system; if no app can take them, startActivity
				// throws and the dialog below offers the download page instead.
				if (url.startsWith("alipays:") || url.startsWith("alipay")) {
					try {
						context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					} catch (Exception e) {
						new AlertDialog.Builder(LibraryActivity.this).setMessage("未检测到支付宝客户端，请安装后重试。")
								.setPositiveButton("立即安装", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										Uri alipayUrl = Uri.parse("https://d.alipay.com");
										context.startActivity(new Intent("android.intent.action.VIEW", alipayUrl));
									}
								}).setNegativeButton("取消", null).show();
					}
					return true;
				} else {
					// For example, ToPlay?type=2&id=abc&series_id=7 dispatches type 2, id abc and
					// series 7 with action param 13. A missing or non-numeric type, or a missing
					// id, falls through to the checks below.
					if (url.contains("ToPlay?")) {
						Uri uri = Uri.parse(url);
						String type = uri.getQueryParameter("type");
						String id = uri.getQueryParameter("id");
						String seriesid = uri.getQueryParameter("series_id");
						LogUtils.i(TAG, "type:" + type + "   id:" + id + "  seriesid:" + seriesid);
						if (!TextUtils.isEmpty(type) && TextUtils.isDigitsOnly(type) && !TextUtils.isEmpty(id)) {
							new ProgramTypeDispatch.Builder(LibraryActivity.this, Integer.parseInt(type), id).setSeriesId(seriesid).setActionParam(13L)
									.build().start();
							return true;
						}
					}
					if (url.contains(BACK_TAG)) {
						LibraryActivity.this.finish();
						return true;
					}

					// This prefix test also covers https. Any other scheme is consumed here and
					// goes nowhere.
					if (!(url.startsWith("http") || url.startsWith("https"))) {
						return true;
					}
					// only the travel site's own pages get the IpanelJsInterface bridge; others open in the browser
					if (!TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(initUrl).getHost())) {
						try {
							context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
						} catch (Exception e) {
							e.printStackTrace();
						}
						return true;
					}

					 // Only same-host http(s) links reach this point, so count rises once for each
					 // page loaded in place.
					 view.loadUrl(url);
					 count++;
				}
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				LogUtils.e("-----url finish: " + url);
				// This catches the marker on loads that never pass through
				// shouldOverrideUrlLoading, such as the initial URL or a redirect.
				if (url.contains(BACK_TAG)) {
					LibraryActivity.this.finish();
				}
				super.onPageFinished(view, url);
			}

			@Override
			public void onLoadResource(WebView view, String url) {
				LogUtils.e("-----url onLoadResource: " + url);
				super.onLoadResource(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				LogUtils.e("-----url onPageStarted: " + url);
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// A page with a certificate error is never shown; the load is aborted.
				handler.cancel();
				super.onReceivedSslError(view, handler, error);
			}

			@Override
			public void onFormResubmission(WebView view, Message dontResend, Message resend) {
				// A form POST is resent without asking the user.
				resend.sendToTarget();
			}
		});

		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// The bar is hidden once loading completes and shown with the current percentage
				// until then.
				if (newProgress == 100) {
					progressBar.setVisibility(View.GONE);
				} else {
					progressBar.setVisibility(View.VISIBLE);
					progressBar.setProgress(newProgress);
				}
				super.onProgressChanged(view, newProgress);
			}
		});

		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LogUtils.i(TAG, "count:" + count);
				// The rule matches onBackPressed. With count 2, back goes back and leaves count 1;
				// the next back leaves the activity, even if the WebView still has history.
				if (count > 1) {
					if (null != webView && webView.canGoBack()) {
						webView.goBack();
						count--;
					} else {
						LogUtils.i(TAG, "no count:" + count);
					}
				} else {
					onBackPressed();
				}
			}
		});

		loadUrl();
	}

	private void loadUrl() {
		// An empty or null start URL shows a toast and leaves the screen at once.
		if (!TextUtils.isEmpty(initUrl)) {
			webView.loadUrl(initUrl);
		} else {
			Toast.makeText(this, "地址不存在", Toast.LENGTH_SHORT).show();
			onBackPressed();
		}
	}

	// Escapes a value for use inside a single-quoted JavaScript string literal
	private static String escapeJs(String value) {
		if (value == null) {
			return null;
		}
		// Backslashes are doubled first, so the backslashes added for quotes are not doubled
		// again. For example, O'Neil becomes O\'Neil.
		return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
	}

	private IpanelJsObject.IpanelJsCallBack ipanelJsCallBack = new IpanelJsObject.IpanelJsCallBack() {
		@Override
		public void openPhoneDirectory() {

		}

		@Override
		public void onTransmitPhoneNum(String userName, String phoneNum) {
			if (null != webView) {
				// Calls the page's onTransmitPhoneNumCallback with both values escaped. A null
				// value is joined in as the text null.
				webView.loadUrl("javascript:onTransmitPhoneNumCallback('" + escapeJs(userName) + "','" + escapeJs(phoneNum) + "')");
			}
		}

		@Override
		public void callTel(String phoneNum) {

		}

		@Override
		public void play(String playid) {
			// An empty id is rejected here with the same failure toast that playVideo shows.
			if (!TextUtils.isEmpty(playid)) {
				playVideo(playid);
			} else {
				Toast.makeText(LibraryActivity.this, "播放失败", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onClose() {
			LibraryActivity.this.finish();
		}
	};

	private void playVideo(final String videoid) {
		if (TextUtils.isEmpty(videoid)) {
			Toast.makeText(LibraryActivity.this, "播放失败", Toast.LENGTH_SHORT).show();
			return;
		}
		// The device id goes in as verifycode. ForceUpdate is passed so the info request is not
		// answered from a stored response.
		String url = Config.SERVER_SLAVE + "media/video/get_info?accesstoken=" + Config.access_token + "&videoid=" + videoid + "&verifycode="
				+ Config.deviceid;
		JSONApiHelper.callJSONAPI(MobileApplication.sApp, JSONApiHelper.CallbackType.ForceUpdate, url, null, new JSONApiHelper.StringResponseListener() {
			@Override
			public void onResponse(String content) {
				if (content != null) {
					// A null content means the request failed, which is why the else branch blames
					// the network.
					VideoDetail detail = GsonUtils.fromJson(content, VideoDetail.class);
					// Only ret 0 is a success; the player is then opened with the series id taken
					// from the response.
					if (detail != null && detail.getRet() == 0) {
						Intent intent = new Intent(LibraryActivity.this, VideoView_Movie.class);
						intent.putExtra("vodid", videoid);
						intent.putExtra("series_id", detail.getSeries_id());
						intent.putExtra("type", 98);
						startActivity(intent);
					} else {
						Toast.makeText(LibraryActivity.this, "播放失败", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(LibraryActivity.this, "播放失败,请检查网络设置", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	@Override
	public void onBackPressed() {
		LogUtils.i(TAG, "count:" + count);
		// With count 0 or 1, the default behaviour runs and closes the activity; otherwise the
		// WebView steps back one page and count drops by one.
		if (count > 1) {
			if (null != webView && webView.canGoBack()) {
				webView.goBack();
				count--;
			} else {
				LogUtils.i(TAG, "no count:" + count);
			}
		} else {
			super.onBackPressed();
		}
	}
}
