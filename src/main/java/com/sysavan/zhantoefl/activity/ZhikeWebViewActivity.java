/*
 * Loads the page whose URL comes from the URL_EXTRA intent extra into the inherited web view and
 * sets a fixed screen title.
 */
package com.sysavan.zhantoefl.activity;

import android.os.Bundle;

import com.sysavan.zhantoefl.webview.BaseWebViewActivity;
import com.sysavan.zhantoefl.webview.ZhikeWebViewClient;

public class ZhikeWebViewActivity extends BaseWebViewActivity implements
		ZhikeWebViewClient.WebViewCallBackListener {
	/**
	 * Callers put the page URL under this key.
	 */
	public static final String URL_EXTRA = "URL_EXTRA";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		String urlExtra = getIntent().getStringExtra(URL_EXTRA);
		mWebview.loadUrl(urlExtra);
		setTitle("学习助手");
	}
}
