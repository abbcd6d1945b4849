/*
 * Routes link clicks by scheme. http and https URLs load in the same WebView, file URLs are
 * dropped, and any other scheme is handed to the system as an ACTION_VIEW intent. Page start,
 * finish and error events are passed on to the WebViewCallBackListener given at construction;
 * every callback dereferences it, so it must not be null.
 */
package com.sysavan.zhantoefl.webview;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * http(s) 链接在本 WebView 内打开，其他协议（tel:、mailto:、应用跳转）交给系统；各阶段回调给 WebViewCallBackListener
 */
public class ZhikeWebViewClient extends WebViewClient {

    private Context mContext;
    private WebViewCallBackListener mListener;

    public ZhikeWebViewClient(Context context, WebViewCallBackListener listener) {
        mContext = context;
        mListener = listener;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // The method returns true for every URL, so the WebView never navigates on its own; in-app
        // navigation happens only through this explicit loadUrl, followed by onUrlLoading.
        if (url.startsWith("http://") || url.startsWith("https://")) {
            view.loadUrl(url);
            mListener.onUrlLoading(url);
        } else if (!url.startsWith("file://")) {
            try {
                mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (ActivityNotFoundException e) {
                // When no app handles the scheme, the stack trace is printed and the listener
                // below is still notified, so onExternalApplicationUrl does not mean an app was
                // opened.
                e.printStackTrace();
            }
            mListener.onExternalApplicationUrl(url);
        }
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // Listeners get only the URL, after the default handling has run.
        mListener.onPageStarted(url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        mListener.onPageFinished(url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        // The raw error code, description and failing URL are passed through unchanged, together
        // with the view.
        mListener.onReceivedError(view, errorCode, description, failingUrl);
    }

    /**
     * Implemented by the hosting screen. onUrlLoading fires only for in-app http(s) loads,
     * onExternalApplicationUrl fires for non-file URLs sent to the system, and the other three
     * methods mirror the page lifecycle.
     */
    public interface WebViewCallBackListener {
        void onUrlLoading(String url);

        void onExternalApplicationUrl(String url);

        void onReceivedError(WebView view, int errorCode, String description, String failingUrl);

        void onPageStarted(String url);

        void onPageFinished(String url);
    }
}
