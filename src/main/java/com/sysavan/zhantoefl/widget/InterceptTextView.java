/*
 * A TextView whose onTouchEvent returns true for every event, so it claims each gesture that
 * reaches it and views behind it receive none.
 */
package com.sysavan.zhantoefl.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * 显示录音计时的透明层：消费所有触摸，下面的控件收不到
 */
public class InterceptTextView extends TextView {

    public InterceptTextView(Context context) {
        super(context);
    }

    public InterceptTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Because super is skipped, TextView's own touch handling, including click listeners and
        // text selection, never runs.
        return true;
    }
}
