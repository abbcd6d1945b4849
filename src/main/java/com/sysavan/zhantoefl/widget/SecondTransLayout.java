/*
 * Moves a header view and a content view together by the finger's vertical movement, so dragging
 * up slides the header off by up to its own measured height and dragging down brings it back.
 * initData must run after layout has measured both views, since before it the view references are
 * null and nothing moves. onInterceptTouchEvent takes over a vertical drag of more than 8 pixels
 * when the header can still move that way, and onTouchEvent then feeds each move delta to
 * setHeaderHeight, which keeps the offset between minus the header height and 0. mLastX/mLastY are
 * seeded on ACTION_DOWN during interception and updated by onTouchEvent after each event.
 */
package com.sysavan.zhantoefl.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.sysavan.zhantoefl.utils.ScreenUtil;

import java.util.NoSuchElementException;

/**
 * 二级上下联动，上拉下滑
 */

public class SecondTransLayout extends LinearLayout {
    private int mLastX = 0;
    private int mLastY = 0;
    private int mLastXIntercept = 0;
    private int mLastYIntercept = 0;
    private View mHeader;
    private View mContent;
    /**
     * Header height measured in initData; it is the furthest the header may be pushed up.
     */
    private int mOriginalHeaderHeight;
    /**
     * Header translation sampled on every intercept call: 0 means fully shown,
     * -mOriginalHeaderHeight means fully hidden.
     */
    private float mTransY = 0;
    /**
     * While true, onTouchEvent moves the views; setHeaderHeight clears it when either limit is
     * reached and each intercept call sets it again.
     */
    private boolean mIsSticky = true;
    /**
     * When false, downward drags are never intercepted, so this layout can only push the header
     * up.
     */
    private boolean isScrollScreen = true;

    public SecondTransLayout(Context context) {
        super(context);
    }

    public SecondTransLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public SecondTransLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    /**
     * 初始化ContentLayout
     * 定义sticky--header,sticky_content
     */
    public void initData() {
        int headerId = getResources().getIdentifier("sticky_header", "id", getContext().getPackageName());
        int contentId = getResources().getIdentifier("sticky_content", "id", getContext().getPackageName());
        // getIdentifier returns 0 when the app package has no id with that name.
        if (headerId == 0 || contentId == 0) {
            throw new NoSuchElementException("Did your view with id \"sticky_header\" or \"sticky_content\" exists?");
        }
        mHeader = findViewById(headerId);
        mContent = findViewById(contentId);
        // Measured heights are 0 before the first measure pass, which would make the header's
        // movement range zero.
        mOriginalHeaderHeight = mHeader.getMeasuredHeight();
        int mOriginalContentHeight = mContent.getMeasuredHeight();
        // Content grows by the header height, so shifting it up by up
        // to the header height still leaves its bottom covered; requestLayout applies the new
        // height.
        mContent.getLayoutParams().height = mOriginalContentHeight + mOriginalHeaderHeight;
        mContent.requestLayout();
    }

    public void setIsScrollScreen(boolean isScrollScreen) {
        this.isScrollScreen = isScrollScreen;
    }

    /**
     * @param ev 事件拦截
     * @return 是否拦截
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercepted = false;
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        mIsSticky = true;
        if (mHeader != null) {
            mTransY = mHeader.getTranslationY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                mLastXIntercept = x;
                mLastYIntercept = y;
                mLastX = x;
                mLastY = y;
                intercepted = false;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                int deltaX = x - mLastXIntercept;
                int deltaY = y - mLastYIntercept;
                // Deltas are measured from the ACTION_DOWN point, e.g. dx 3, dy 6 stays with the
                // child (6 ≤ 8), while dx 3, dy 20 counts as a vertical drag.
                if (Math.abs(deltaX) > Math.abs(deltaY) || Math.abs(deltaY) <= 8) {//左右滑动,或滑动距离小
                    intercepted = false;
                } else {//上下滑动
                    if (deltaY > 0) {//下滑
                        if (isScrollScreen) {
                            // A negative translation means the header is partly hidden and can
                            // come back down.
                            if (mTransY < 0) {
                                intercepted = true;
                            } else {
                                intercepted = false;
                            }
                        } else {
                            intercepted = false;
                        }

                    } else {//上滑
                        // With a 300 px header, a header at -120 is still intercepted; at -300 the
                        // drag goes to the children.
                        if (mTransY > -mOriginalHeaderHeight) {
                            intercepted = true;
                        } else {
                            intercepted = false;
                        }
                    }
                }
                break;
            }
            case MotionEvent.ACTION_UP:
                intercepted = false;
                mLastXIntercept = mLastYIntercept = 0;
                break;
            default:
                break;
        }
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mIsSticky) {
            int x = (int) ev.getX();
            int y = (int) ev.getY();
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    break;
                case MotionEvent.ACTION_MOVE:
                    int deltaX = x - mLastX;
                    int deltaY = y - mLastY;
                    // Passes the change since the previous event, e.g. y going 500 to 480 moves
                    // both views up by 20.
                    setHeaderHeight(deltaY);
                    break;
                case MotionEvent.ACTION_UP:
                    break;
            }
            // Updated only while mIsSticky is true, so after a limit is hit the rest of the
            // gesture moves nothing.
            mLastX = x;
            mLastY = y;
        }
        return true;
    }

    /**
     * 设置ContentLayout高度
     *
     * @param height
     */
    private void setHeaderHeight(int height) {
        if (mHeader != null) {
            float transY = mHeader.getTranslationY();
            // With a 300 px header at -290 and a delta of -20 the sum is -310, clamped to -300,
            // which also clears mIsSticky.
            float mheight =transY + height;
            if (mheight < -mOriginalHeaderHeight) {
                mheight = -mOriginalHeaderHeight;
                mIsSticky = false;
            }
            if (mheight >= 0) {
                mheight = 0;
                mIsSticky = false;
            }
            mHeader.setTranslationY(mheight);
            // The same offset on both views keeps them in the same position relative to each
            // other.
            mContent.setTranslationY(mheight);
        }
    }

}
