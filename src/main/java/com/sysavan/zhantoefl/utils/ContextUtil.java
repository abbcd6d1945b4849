/*
 * Keeps one Context in a static field; getInstance returns null until init has run.
 */
package com.sysavan.zhantoefl.utils;

import android.content.Context;

/**
 * 全局 Context，由 ZhanToeflApp.onCreate 设置
 */
public class ContextUtil {

    private static Context mContext;

    public static void init(Context context) {
        mContext = context;
    }

    public static Context getInstance() {
        return mContext;
    }
}
