/*
 * Exposes methods that page script calls by name through the WebView's JavaScript bridge. Each
 * method starts an app screen, shows a toast, dials, or answers back by loading a javascript: URL
 * in the same view. The answers to isLogin and getToken arrive later, as calls to page functions
 * of the same names, so the page must define those functions to receive them.
 */
package com.sysavan.zhantoefl.webview;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.sysavan.zhantoefl.app.ZhanToeflApp;
import com.sysavan.zhantoefl.utils.CallUtil;
import com.sysavan.zhantoefl.utils.LaunchOperate;
import com.sysavan.zhantoefl.utils.ToastUtils;

/**
 * 通过JavascriptInterface给js调用的方法
 *
 */
public class JavascriptInterFace {

    private final ZhikeWebView webView;
    Context context;

    public JavascriptInterFace(ZhikeWebView webview) {
        context = webview.getContext();
        webView = webview;
    }

    // 电话
    @JavascriptInterface
    public void call(String sPhone) {
        CallUtil.call(context, sPhone);
    }

    // 吐司显示
    @JavascriptInterface
    public void showToast(String text) {
        ToastUtils.showShort(text);
    }

    // 关闭WEB
    @JavascriptInterface
    public void finish() {
        LaunchOperate.openMainActivity(context);
    }

    // 是否登录
    @JavascriptInterface
    public void isLogin() {
        // Bridge calls do not run on the UI thread, so loadUrl is posted to the view. The value is
        // wrapped in single quotes, so the page receives "true" or "false" as a string.
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl("javascript:isLogin('" + ZhanToeflApp.isLogin() + "')");
            }
        });
    }

    // 获取TOKEN
    @JavascriptInterface
    public void getToken() {
        // When the user is logged out the page gets no callback; the login screen opens instead.
        if (!ZhanToeflApp.isLogin()) {
            LaunchOperate.openLoginActivity(context);
        } else {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl("javascript:getToken('" + ZhanToeflApp.getToken() + "')");
                }
            });
        }
    }

    // 跳转登录
    @JavascriptInterface
    public void login() {
        LaunchOperate.openLoginActivity(context);
    }

    /**
     * 跳转到首页
     */
    @JavascriptInterface
    public void goMainActivity() {
        LaunchOperate.openMainActivity(context);
    }
}
