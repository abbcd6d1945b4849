/*
 * A ScrollView that tracks the last large vertical scroll direction in a static flag and passes
 * every scroll change on to an optional OnScrollChangedCallback. It also broadcasts a "testReport"
 * intent when a scroll change lands at the top or the bottom in that direction. Moves of more than
 * 40 px set the flag: 1 for moving down through the content, 0 for moving back toward the top.
 * setData must supply the Context used to send the broadcasts before any of them runs.
 */
package com.sysavan.zhantoefl.widget.scrollview;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class ObservableScrollView extends ScrollView implements ObservableScrollable {
    public final static int SCROLL_UP = 0x01, SCROLL_DOWN = 0x10;
    /**
     * Because this field is static, it is shared by every ObservableScrollView instance and is
     * separate from HomeFragmentScrollView's flag.
     */
    public static int isScrollUp = 0;
    public Context mContext;
    private boolean mDisableEdgeEffects = true;
    private OnScrollChangedCallback mOnScrollChangedListener;
    private static final int SCROLLLIMIT = 40;

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableScrollView(Context context) {
        super(context);
    }

    public void setData(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Example: t going from 500 to 560 sets 1, from 500 to 530 leaves the flag unchanged, and
        // from 560 to 500 sets 0.
        if (oldt > t && oldt - t > SCROLLLIMIT) {
            isScrollUp = 0;
        } else if (oldt < t) {//上滑
            if ((t - oldt) > SCROLLLIMIT) {
                isScrollUp = 1;
            }
        }
        int scrollY = getScrollY();//scrollView 已滚动的距离
        int height = getHeight();
        // Requires the child that ScrollView holds; that child's measured height is the full
        // scrollable content height.
        int scrollViewMeasuredHeight = getChildAt(0).getMeasuredHeight();
        // At the top after a large upward move, this sends data "1" 300 ms later; each scroll
        // change that meets the test posts its own delayed broadcast.
        if (scrollY == 0 && isScrollUp == 0) {
            new Handler().postDelayed(
                    new Runnable() {
                        @Override
                        public void run() {
                            mContext.sendBroadcast(new Intent().setAction("testReport").putExtra("data", "1"));
                        }
                    }, 300);

        }
        // Bottom test example: a 2000 px child, an 800 px view and scrollY 1200 give 2000, so
        // after a large downward move data "2" is sent 300 ms later.
        if ((scrollY + height) == scrollViewMeasuredHeight && isScrollUp == 1) {
            new Handler().postDelayed(
                    new Runnable() {
                        @Override
                        public void run() {
                            mContext.sendBroadcast(new Intent().setAction("testReport").putExtra("data", "2"));
                        }
                    }, 300);
        }


        if (mOnScrollChangedListener != null)
            mOnScrollChangedListener.onScroll(l, t);
    }

    @Override
    protected float getTopFadingEdgeStrength() {
        // mDisableEdgeEffects starts true and is not changed in this class, so below API level 11
        // both fading edges are off.
        if (mDisableEdgeEffects && Build.VERSION.SDK_INT < 11)
            return 0.0f;
        return super.getTopFadingEdgeStrength();
    }

    @Override
    protected float getBottomFadingEdgeStrength() {
        if (mDisableEdgeEffects && Build.VERSION.SDK_INT < 11)
            return 0.0f;
        return super.getBottomFadingEdgeStrength();
    }

    @Override
    public void setOnScrollChangedCallback(OnScrollChangedCallback listener) {
        mOnScrollChangedListener = listener;
    }
}
