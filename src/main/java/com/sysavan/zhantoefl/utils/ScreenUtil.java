/*
 * Caches the display width, height and density in static fields that are set by init, and converts
 * between dp and px using the cached density, which stays 0 until init runs.
 */
package com.sysavan.zhantoefl.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸与 dp/px 换算，init 后可用
 */
public class ScreenUtil {

    public static int widthPixels;
    public static int heightPixels;
    public static float density;

    public static void init(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        widthPixels = dm.widthPixels;
        heightPixels = dm.heightPixels;
        density = dm.density;
    }

    public static int dp2px(float dp) {
        // Adding 0.5 before the int cast rounds to nearest: 10 dp at density 2.75 is 27.5, plus
        // 0.5 gives 28 px.
        return (int) (dp * density + 0.5f);
    }

    public static int px2dp(float px) {
        return (int) (px / density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        // Reads the metrics again on each call, unlike widthPixels, which keeps the value from the
        // last init.
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
