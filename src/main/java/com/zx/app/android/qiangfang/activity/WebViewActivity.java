/*
 * Shows a web page in a WebView, taking the address from the launching intent's key_data extra and
 * the title from key_title. A WebViewClient shows a loading view while a page loads. On a load
 * error it swaps the WebView for a refresh view, and tapping that view calls loadUrl again. Back,
 * from the system key or the title bar, walks the WebView history first and closes the activity
 * only when there is none.
 */
package com.zx.app.android.qiangfang.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.zx.app.android.qiangfang.R;

/**
 * 网页页面：key_data为地址，key_title为标题
 */
public class WebViewActivity extends BaseActivity {
	private WebView webView;
	private View refreshView;
	private TextView refreshText;
	private View loadingView;
	private String url;
	/**
	 * Set by onReceivedError and cleared by loadUrl; onPageFinished reads it, so a failed page,
	 * which still finishes, does not bring the WebView back over the refresh view.
	 */
	private boolean isLoadError = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		setTitleLeftDrawable(R.drawable.title_left_back);
		setTitleMiddle(getIntent().getStringExtra("key_title"));
		url = getIntent().getStringExtra("key_data");

		webView = findViewById(R.id.webview);
		refreshView = findViewById(R.id.webview_refresh);
		refreshText = findViewById(R.id.webview_refresh_text);
		loadingView = findViewById(R.id.webview_loading);

		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				loadingView.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				loadingView.setVisibility(View.GONE);
				if (!isLoadError) {
					webView.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				isLoadError = true;
				webView.setVisibility(View.GONE);
				refreshView.setVisibility(View.VISIBLE);
				refreshText.setText(R.string.webview_click_refresh);
			}
		});
		refreshView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadUrl();
			}
		});
		loadUrl();
	}

	private void loadUrl() {
		// An empty or missing address never reaches the WebView; the refresh view shows a message
		// instead, and tapping it only lands here again.
		if (url == null || url.length() == 0) {
			webView.setVisibility(View.GONE);
			refreshView.setVisibility(View.VISIBLE);
			refreshText.setText(R.string.webview_address_null);
			return;
		}
		// Reset before loading, so a retry that succeeds can show the WebView again in
		// onPageFinished.
		isLoadError = false;
		refreshView.setVisibility(View.GONE);
		webView.loadUrl(url);
	}

	@Override
	public void OnClickTitleLeft(View v) {
		super.OnClickTitleLeft(v);
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			finish();
		}
	}
}
