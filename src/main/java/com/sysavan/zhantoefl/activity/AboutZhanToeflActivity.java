/*
 * Shows a static about screen whose title bar gets a fixed heading; the layout comes from
 * getContentResId, and the one interactive view is a phone row. Tapping that row passes a fixed
 * number to CallUtil.call.
 */
package com.sysavan.zhantoefl.activity;

import android.os.Bundle;
import android.widget.LinearLayout;

import com.sysavan.zhantoefl.R;
import com.sysavan.zhantoefl.activity.base.BaseActivity;
import com.sysavan.zhantoefl.activity.base.ToolBarActivity;
import com.sysavan.zhantoefl.listener.OnClickListener;
import com.sysavan.zhantoefl.utils.CallUtil;

public class AboutZhanToeflActivity extends BaseActivity {

    private LinearLayout myPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        setListener();
    }

    private void initViews() {
        myPhone = (LinearLayout) findViewById(R.id.ll_my_toefl_phone);
    }

    private void setListener() {
        // OnClickListener here is the app's own listener class, not the Android one: the action
        // goes in its clickOperate hook.
        myPhone.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                CallUtil.call(AboutZhanToeflActivity.this, "4000000000");
            }
        });
    }

    @Override
    protected void initTitleBar(ToolBarActivity.HeaderBuilder builder) {
        builder.setTitle("斩托福");
    }

    @Override
    protected int getContentResId() {
        return R.layout.activity_my_setting_about_zhantoefl;
    }

}
