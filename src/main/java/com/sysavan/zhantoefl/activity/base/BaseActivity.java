/*
 * Stores the activity as mContext before calling the superclass onCreate, so hooks run from
 * ToolBarActivity.onCreate, such as initTitleBar, can already use it.
 */
package com.sysavan.zhantoefl.activity.base;

import android.content.Context;
import android.os.Bundle;

/**
 * 普通界面的基类：标题栏 + 内容，mContext 指向当前Activity。
 */
public abstract class BaseActivity extends ToolBarActivity {

    protected Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mContext = this;
        super.onCreate(savedInstanceState);
    }
}
