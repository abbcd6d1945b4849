/*
 * A ScrollView that tracks the last large vertical scroll direction in a static flag and passes
 * every scroll change on to an optional OnScrollChangedCallback. A single onScrollChanged move of
 * more than 100 px down through the content sets the flag to 1. A move of more than 100 px back
 * toward the top sets it to 0. On API levels below 11 it also turns off the top and bottom fading
 * edges.
 */
package com.sysavan.zhantoefl.widget.scrollview;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class HomeFragmentScrollView extends ScrollView implements ObservableScrollable {
    public final static int SCROLL_UP = 0x01, SCROLL_DOWN = 0x10;
    /**
     * Because this field is static, one value is shared by every HomeFragmentScrollView instance;
     * the flag keeps its last value while moves stay within the limit.
     */
    public static int isScrollUp = 0;
    public Context mContext;
    private boolean mDisableEdgeEffects = true;
    private OnScrollChangedCallback mOnScrollChangedListener;
    private static final int SCROLLLIMIT = 100;

    public HomeFragmentScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public HomeFragmentScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeFragmentScrollView(Context context) {
        super(context);
    }

    public void setData(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Example: t going from 500 to 650 sets 1, from 500 to 560 changes nothing, and from 650
        // to 500 sets 0.
        if (oldt > t && oldt - t > SCROLLLIMIT) {
            isScrollUp = 0;
        } else if (oldt < t) {//上滑
            if ((t - oldt) > SCROLLLIMIT) {
                isScrollUp = 1;
            }
        }
        int scrollY = getScrollY();//scrollView 已滚动的距离
        int height = getHeight();
        int scrollViewMeasuredHeight = getChildAt(0).getMeasuredHeight();
        if (scrollY == 0 && isScrollUp == 0) {
            new Handler().postDelayed(
                    new Runnable() {
                        @Override
                        public void run() {
                        }
                    }, 300);

        }
        if ((scrollY + height) == scrollViewMeasuredHeight && isScrollUp == 1) {
            new Handler().postDelayed(
                    new Runnable() {
                        @Override
                        public void run() {
                        }
                    }, 300);
        }


        // Runs on every scroll change, after the direction flag has been updated.
        if (mOnScrollChangedListener != null)
            mOnScrollChangedListener.onScroll(l, t);
    }

    @Override
    protected float getTopFadingEdgeStrength() {
        // mDisableEdgeEffects starts true and is not changed in this class, so only the API level
        // decides.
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
