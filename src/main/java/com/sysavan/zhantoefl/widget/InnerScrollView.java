/*
 * A ScrollView nested inside another, set through parentScrollView, that keeps the touch while it
 * can still scroll and hands it to the parent at its top or bottom edge. A down event records the
 * finger's Y and forbids the parent from intercepting, and an up event allows it again. During
 * moves, onTouchEvent compares the new Y with the last one to find the direction and checks the
 * scroll position against the content's spare height. With no parent set it behaves as a plain
 * ScrollView.
 */
package com.sysavan.zhantoefl.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * 有两个拖动的控件时，内部控件拖动到边界自动拖动父控件
 *
 */
public class InnerScrollView extends ScrollView {
    public ScrollView parentScrollView;
    int currentY;

    public InnerScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean result = true;
        if (parentScrollView == null) {
            result = super.onInterceptTouchEvent(ev);
        } else {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                currentY = (int) ev.getY();
                setParentScrollAble(false);
                result = super.onInterceptTouchEvent(ev);
            } else if (ev.getAction() == MotionEvent.ACTION_UP) {
                setParentScrollAble(true);
                result = super.onInterceptTouchEvent(ev);
            } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
                result = super.onInterceptTouchEvent(ev);
            } else {
                result = super.onInterceptTouchEvent(ev);
            }
        }
        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean result = false;
        View child = getChildAt(0);
        if (parentScrollView != null && ev.getAction() == MotionEvent.ACTION_MOVE) {
            int childHeight = child.getMeasuredHeight();
            int scrollHeight = getMeasuredHeight();
            // Spare height: content 1200 px tall in a 400 px view can scroll 800 px.
            int canScroll = childHeight - scrollHeight;
            int sy = this.getScrollY();
            int y = (int) ev.getY();
            // A finger moving down scrolls toward the top; at scrollY 0 the parent may take over
            // and this view consumes nothing.
            if (currentY < y) {
                if (sy < 1) {
                    setParentScrollAble(true);
                    return result;
                } else {
                    setParentScrollAble(false);
                }
            } else if (currentY > y) {
                // A finger moving up at the bottom, scrollY 800 in the example, releases the
                // gesture to the parent the same way.
                if (sy >= canScroll) {
                    setParentScrollAble(true);
                    return result;
                } else {
                    setParentScrollAble(false);
                }
            }
            // This line runs only while this view keeps the gesture, so the reference Y stays put
            // after a handoff.
            currentY = y;
        }
        result = super.onTouchEvent(ev);
        return result;
    }

    private void setParentScrollAble(boolean flag) {
        // Passing false stops the parent from intercepting; passing true lets it intercept again.
        parentScrollView.requestDisallowInterceptTouchEvent(!flag);
    }
}
