/*
 * Shows short and long toasts with the context from ContextUtil.getInstance(), plus a short toast
 * centred on screen that uses a context supplied by the caller.
 */
package com.sysavan.zhantoefl.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class ToastUtils {

    public static void showShort(String msg) {
        Toast.makeText(ContextUtil.getInstance(), msg, Toast.LENGTH_SHORT).show();
    }

    public static void showLong(String msg) {
        Toast.makeText(ContextUtil.getInstance(), msg, Toast.LENGTH_LONG).show();
    }

    /**
     * 屏幕居中显示的提示
     */
    public static void showToastView(Context context, String msg) {
        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        // CENTER with zero offsets moves the toast from its default bottom position to the middle
        // of the screen.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
