/*
 * Dialog showing a lone indeterminate spinner on a transparent window.
 */
package com.sysavan.zhantoefl.widget.loading;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * 等待对话框：透明背景上的一个转圈进度。
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context);
        // Window features must be requested before content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(new ProgressBar(context));
        // A transparent window background leaves only the spinner visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * 显示，返回键和点外部都不能关闭。
     */
    public void showLoadingNoCancel() {
        // These flags stay set, so a later plain show() can't be cancelled either.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        show();
    }

    public void disLoading() {
        dismiss();
    }
}
