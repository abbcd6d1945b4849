/*
 * Keeps the API level 16 call View.postOnAnimation in its own class, marked with TargetApi for
 * JELLY_BEAN.
 */
package com.sysavan.zhantoefl.widget.scanimg;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class SDK16 {


    /**
     * 在下一动画帧执行 action
     */
    public static void postOnAnimation(View view, Runnable action) {
        view.postOnAnimation(action);
    }

}
