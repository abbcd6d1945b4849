/*
 * A FrameLayout that intercepts every touch, so its children never receive one, and then consumes
 * it, so views beneath get nothing either.
 */
package com.sysavan.zhantoefl.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * 录音时盖在界面上的层：拦截并消费所有触摸，下面的控件和子控件都收不到
 */
public class InterceptFramLayout extends FrameLayout {

    public InterceptFramLayout(Context context) {
        super(context);
    }

    public InterceptFramLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true from the first ACTION_DOWN sends the whole gesture to this layout's own
        // onTouchEvent.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consuming every event, DOWN included, keeps the gesture here and stops it from reaching
        // views behind.
        return true;
    }
}
