/*
 * Moves a header view and a content view together vertically, and after release keeps moving them
 * in shrinking steps for a fling-like finish. It listens to its own touches through
 * OnTouchListener, and initData runs by itself on the first window focus while either view is
 * unresolved. onInterceptTouchEvent decides per gesture whether a vertical drag should move the
 * header, using headerHiddenCompletely (written by setHeaderHeight) and the externally set
 * firstCompletelyVisible. onTouch applies each move delta through setHeaderHeight, then on
 * ACTION_UP posts ±1600 to the handler, which repeats every 15 ms until the step falls below 200
 * or a limit is reached. An optional listener receives a title alpha derived from the header
 * offset.
 */
package com.sysavan.zhantoefl.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.util.NoSuchElementException;

/**
 * Header跟Content在垂直方向上联动的LinearLayout
 */

public class VerticalScrollView extends LinearLayout implements View.OnTouchListener {
    /**
     * Step size below which the post-release animation stops.
     */
    private final int FLING_MIN_VELOCITY = 200;

    private View mHeaderLayout;
    private View mContentLayout;

    private int mOriginalHeaderHeight;
    private boolean headerHiddenCompletely = false;
    /**
     * When false, a downward drag over a fully hidden header is not intercepted.
     */
    private boolean firstCompletelyVisible = true;

    /**
     * Counts steps of the current animation; each step lowers the step size by 50 times this
     * count.
     */
    private int handlerIndex=0;

    private ScrollUpdateTitleListener updateTitleListener;

    public VerticalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnTouchListener(this);
        setLongClickable(true);
    }

    public VerticalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnTouchListener(this);
        setLongClickable(true);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // By the time the window has focus the views are measured; once both are found this no
        // longer runs.
        if (hasWindowFocus && (mHeaderLayout == null || mContentLayout == null)) {
            initData();
        }
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // msg.what carries the signed step size; positive moves the views down.
            int direction = msg.what;
            if (direction > 0) {
                //下滑
                if (mHeaderLayout.getTranslationY() >= 0) {
                    // Stops when the header is already fully shown; handlerIndex is reset for the
                    // next fling.
                    handlerIndex = 0;
                    return;
                }
                // From 1600 the values are 1600, 1550, 1450, 1300, 1100, 850, 550, 200, giving
                // moves of 40, 38, 36, 32, 27, 21, 13, 5 (integer division), 212 px in all; the
                // next value, -200, is below 200 and ends the run.
                direction = direction - handlerIndex++ * 50;
                if (direction >= FLING_MIN_VELOCITY) {
                    setHeaderHeight(direction / 40);
                    handler.sendEmptyMessageDelayed(direction, 15);
                } else {
                    handlerIndex = 0;
                }
            } else {
                //上滑
                if (mHeaderLayout.getTranslationY() <= -mOriginalHeaderHeight) {
                    handlerIndex = 0;
                    return;
                }
                // Mirror of the downward case: the negative step shrinks toward zero by the same
                // amounts.
                direction = direction + handlerIndex++ * 50;
                if (Math.abs(direction) >= FLING_MIN_VELOCITY) {
                    setHeaderHeight(direction / 40);
                    handler.sendEmptyMessageDelayed(direction, 15);
                } else {
                    handlerIndex = 0;
                }

            }
        }
    };


    /**
     * 初始化HeaderLayou布局跟ContentLayout布局
     * 定义头部header_layout,中间content_layout，对应xml使用必须同名
     */
    public void initData() {
        int headerId = getResources().getIdentifier("header_layout", "id", getContext().getPackageName());
        int contentId = getResources().getIdentifier("content_layout", "id", getContext().getPackageName());
        if (headerId == 0 || contentId == 0) {
            throw new NoSuchElementException("Did your view with id \"header_layout\" or \"content_layout\" exists?");
        }
        mHeaderLayout = findViewById(headerId);
        mContentLayout = findViewById(contentId);

        /*获取Header实际高度，currentTransY没变化之前rvHeader的实际的高度*/
        mOriginalHeaderHeight = mHeaderLayout.getMeasuredHeight();

        //历史高度+Header高度
        int mOriginalContentHeight = mContentLayout.getMeasuredHeight();
        mOriginalContentHeight = mOriginalContentHeight + mOriginalHeaderHeight;

        //设置ContentLayout高度
        mContentLayout.getLayoutParams().height = mOriginalContentHeight;
        mContentLayout.requestLayout();
    }

    int mLastY = 0;
    int deltaY = 0;
    float downX = 0;
    float downY = 0;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:

                mLastY = y;
                break;
            case MotionEvent.ACTION_MOVE:

                // If the gesture was intercepted partway, this view never saw ACTION_DOWN and
                // mLastY is still 0 from the last ACTION_UP, so the first move only records y and
                // movement starts on the next one.
                if (mLastY != 0) {
                    deltaY = y - mLastY;
                    setHeaderHeight(deltaY);

                }
                break;
            case MotionEvent.ACTION_UP:
                mLastY = 0;
                // deltaY holds the last move's delta, so its sign picks the direction; a touch
                // with no move starts no animation.
                if (deltaY > 0) {
                    handler.sendEmptyMessage(1600);
                } else if (deltaY < 0) {
                    handler.sendEmptyMessage(-1600);
                }
                deltaY = 0;

                return false;

        }
        mLastY = y;
        return true;
    }

    /**
     * Reset on ACTION_DOWN and set on moves; while false this method never intercepts.
     */
    boolean verticalScroll = false;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean result = false;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                mLastXIntercept = downX;
                mLastYIntercept = downY;
                verticalScroll = false;
                break;
            case MotionEvent.ACTION_MOVE:
                moveX = ev.getX();
                moveY = ev.getY();
                float deltaX = moveX - mLastXIntercept;
                float deltaY = moveY - mLastYIntercept;
                scrollY = deltaY;
                if (Math.abs(deltaX) > Math.abs(deltaY) || Math.abs(deltaY) <= 8) {//左右滑动,或滑动距离小
                    return false;
                } else {//上下滑动
                    if (Math.abs(moveY - downY) > Math.abs(moveX - downX)) {
                        verticalScroll = true;
                    } else {
                        verticalScroll = false;
                        result = false;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                mLastXIntercept = mLastYIntercept = 0;
                break;
        }

        // Header hidden: an upward drag goes to the children, and a downward one is intercepted
        // only when firstCompletelyVisible is set and the header is not within 10 px of hidden
        // with a drag of at most 360 px. Header not hidden: an upward drag is always intercepted,
        // and a downward one unless the header is fully shown.
        if (verticalScroll) {
            float currentTransY = mHeaderLayout.getTranslationY();
            if (headerHiddenCompletely) {
                if (moveY < downY) {
                } else {
                    // With a 300 px header hidden at -300, a 200 px pull stays with the children,
                    // while a 400 px pull is intercepted if firstCompletelyVisible is set.
                    if (currentTransY <= -mOriginalHeaderHeight + 10 && Math.abs(scrollY) <= 360) {
                    } else {
                        if (firstCompletelyVisible) {
                            result = true;
                        }
                    }


                }
            } else {
                if (moveY > downY) {
                    if (currentTransY == 0) {
                    } else {
                        result = true;
                    }
                } else {
                    result = true;
                }

            }
        }
        return result;

    }

    public void setFirstCompletelyVisible(boolean firstVisible) {
        firstCompletelyVisible = firstVisible;
    }

    /**
     * Values from the latest move, read after the switch; they are used only while verticalScroll
     * is true.
     */
    float moveY, scrollY;

    float moveX;
    private float mLastXIntercept = 0, mLastYIntercept = 0;

    /**
     * 设置ContentLayout高度
     *
     * @param height
     */
    private void setHeaderHeight(int height) {
        if (mHeaderLayout != null) {
            float currentTransY = mHeaderLayout.getTranslationY();
            float mheight = currentTransY + height;


            // headerHiddenCompletely becomes true only at the upper limit, and any smaller offset
            // clears it.
            if (mheight <= -mOriginalHeaderHeight) {
                mheight = -mOriginalHeaderHeight;
                headerHiddenCompletely = true;
            } else {
                headerHiddenCompletely = false;
            }
            if (mheight >= 0) {
                mheight = 0;
            }

            if (updateTitleListener != null) {
                // Alpha is the offset divided by 250, e.g. -125 gives 0.5; below -220 a second
                // call sends 1, above -30 it sends 0, so the last value the listener gets is
                // always between 0 and 1.
                updateTitleListener.updateTitleAlpah(Math.abs(1.0f * mheight) / 250);
                if (mheight < -220) {
                    updateTitleListener.updateTitleAlpah(1);
                } else if (mheight > -30) {
                    updateTitleListener.updateTitleAlpah(0);
                }

            }

            mHeaderLayout.setTranslationY(mheight);
            mContentLayout.setTranslationY(mheight);
        }
    }

    public void setScrollUpdateTitleListener(ScrollUpdateTitleListener updateTitleListener) {
        this.updateTitleListener = updateTitleListener;

    }


    public interface ScrollUpdateTitleListener {
        void updateTitleAlpah(float alpha);
    }

}
