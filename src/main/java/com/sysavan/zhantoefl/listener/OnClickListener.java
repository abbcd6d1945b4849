/*
 * Lets subclasses handle a click in clickOperate, which takes no arguments, so the clicked View is
 * not passed on.
 */
package com.sysavan.zhantoefl.listener;

import android.view.View;

/**
 * View 点击监听，点击时执行 clickOperate。
 */
public abstract class OnClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        clickOperate();
    }

    protected abstract void clickOperate();
}
