/*
 * Returns the current width or height in pixels of the default display, filling a new
 * DisplayMetrics on each call so the values follow rotation.
 */
package com.sysavan.zhantoefl.video;

import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * 屏幕宽高（像素），随当前横竖屏变化
 */
public class Screen {

    public static int getScreenWidth(WindowManager windowManager) {
        DisplayMetrics dm = new DisplayMetrics();
        // getMetrics on the default display can leave out system decorations such as the
        // navigation bar, so the height may be less than the physical panel.
        windowManager.getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    public static int getScreenHeight(WindowManager windowManager) {
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }
}
