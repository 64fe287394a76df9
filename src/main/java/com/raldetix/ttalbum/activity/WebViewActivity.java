/*
 * Shows one web page whose address comes from the launching intent's "url" extra, with JavaScript
 * on and every followed link kept inside the same WebView.
 */
package com.raldetix.ttalbum.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.raldetix.ttalbum.R;

/**
 * 网页浏览界面，加载 intent 中的 "url"
 */
public class WebViewActivity extends BaseActivity {

	private WebView wv_web;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		wv_web = (WebView) findViewById(R.id.wv_web);
		wv_web.getSettings().setJavaScriptEnabled(true);
		// 链接在当前WebView中打开，不跳转到浏览器
		wv_web.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				// Returning true tells the WebView the navigation is handled here, after loadUrl
				// has already started it.
				return true;
			}
		});
		wv_web.loadUrl(getIntent().getStringExtra("url"));
	}
}
