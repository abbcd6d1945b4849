/*
 * A WebView that configures itself in both constructors. It enables JavaScript and DOM storage,
 * turns on wide viewport with overview fitting, installs a default WebChromeClient, and binds a
 * JavascriptInterFace built around this view to the page as android.
 */
package com.sysavan.zhantoefl.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * 应用内网页：开启 JS 与 DOM 存储，并把 JavascriptInterFace 以 "android" 暴露给页面
 */
public class ZhikeWebView extends WebView {

    public ZhikeWebView(Context context) {
        super(context);
        init();
    }

    public ZhikeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void init() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Wide viewport together with overview mode lets a page honour its viewport meta tag and
        // zoom out to fit the screen width.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        setWebChromeClient(new WebChromeClient());
        addJavascriptInterface(new JavascriptInterFace(this), "android");
    }
}
