/*
 * Sends debug, info and error messages to logcat under one fixed tag, gated by the public
 * isAllowLog flag, which any caller may switch at runtime.
 */
package com.sysavan.zhantoefl.utils;

import android.util.Log;

/**
 * 日志开关，isAllowLog 为 false 时不输出
 */
public class LogUtils {

    public static boolean isAllowLog = true;

    private static final String TAG = "ZhanToefl";

    public static void d(String msg) {
        // String.valueOf turns a null message into the text null before it is logged.
        if (isAllowLog) Log.d(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        if (isAllowLog) Log.i(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        if (isAllowLog) Log.e(TAG, String.valueOf(msg));
    }
}
