/*
 * Hosts a ZhikeWebView with a back arrow, a title bar and a loading overlay, and reacts to page
 * events that ZhikeWebViewClient reports through its callback interface. onCreate inflates the
 * layout, then initViews must run before setListener, because the click handler and the callbacks
 * use the fields it fills. Page start shows the overlay, and page finish or an error hides it.
 * Page finish also copies the page title into the bar. Both the back arrow and the system back key
 * step back through the web history and close the activity only when there is no history left.
 */
package com.sysavan.zhantoefl.webview;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysavan.zhantoefl.R;
import com.sysavan.zhantoefl.listener.OnClickListener;

public class BaseWebViewActivity extends AppCompatActivity implements ZhikeWebViewClient.WebViewCallBackListener {

    private ImageView mLeftIv;
    private TextView mTitltTv;
    protected ZhikeWebView mWebview;
    private LinearLayout mLoadingLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_webview);
        initViews();
        setListener();
    }

    private void initViews() {
        mLeftIv = (ImageView) findViewById(R.id.left_iv);
        mTitltTv = (TextView) findViewById(R.id.title_tv);
        mWebview = (ZhikeWebView) findViewById(R.id.webview);
        mLoadingLayout = (LinearLayout) findViewById(R.id.loading_layout);
        // The activity passes itself as both the context and the listener, so the page callbacks
        // below arrive here.
        mWebview.setWebViewClient(new ZhikeWebViewClient(this,this));

    }

    private void setListener() {
        mLeftIv.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                if(mWebview.canGoBack()){
                    mWebview.goBack();
                }else{
                    finish();
                }
            }
        });
    }

    @Override
    public void onUrlLoading(String url) {

    }

    @Override
    public void onExternalApplicationUrl(String url) {

    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        mLoadingLayout.setVisibility(View.GONE);
    }

    @Override
    public void onPageStarted(String url) {
        mLoadingLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageFinished(String url) {

        String title = mWebview.getTitle();
        // An empty title, or one containing this host text, blanks the bar, so such pages show no
        // heading instead of that text.
        if(TextUtils.isEmpty(title) || title.contains("sysavan.com")){
            mTitltTv.setText("");
        }else{
            mTitltTv.setText(title);
        }
        mLoadingLayout.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        if(mWebview.canGoBack()){
            mWebview.goBack();
        }else{
            finish();
        }
    }
}
