/*
 * Shows the page from the "url" extra with a fixed title from the "title" extra; the title is
 * written again after each page load so the page's own title does not replace it.
 */
package com.sysavan.zhantoefl.activity.user;

import android.os.Bundle;
import android.widget.TextView;

import com.sysavan.zhantoefl.R;
import com.sysavan.zhantoefl.webview.BaseWebViewActivity;

/**
 * 用户协议等网页：加载 extra "url"，标题固定为 extra "title"，不随网页标题变化
 */
public class WebAgreementActivity extends BaseWebViewActivity {

    private String mTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTitle = getIntent().getStringExtra("title");
        ((TextView) findViewById(R.id.title_tv)).setText(mTitle);
        // mWebview comes from the base class and can be used only after super.onCreate.
        mWebview.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onPageFinished(String url) {
        // The title is set after super.onPageFinished, so the extra's title is the one left
        // showing.
        super.onPageFinished(url);
        ((TextView) findViewById(R.id.title_tv)).setText(mTitle);
    }
}
