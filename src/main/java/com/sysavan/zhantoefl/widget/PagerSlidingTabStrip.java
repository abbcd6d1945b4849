/*
 * Shows one tab per ViewPager page inside a horizontal scroller and paints a faint underline with
 * an indicator bar along the bottom. setViewPager attaches the inner PageListener and builds the
 * tabs. The listener records the scroll position and fraction on every onPageScrolled, scrolls to
 * keep that tab centred and redraws, and onDraw blends the bar between the current and next tab
 * from those two fields. Tabs are built once from the adapter, so notifyDataSetChanged must be
 * called again whenever its pages change.
 */
package com.sysavan.zhantoefl.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysavan.zhantoefl.R;

/**
 * ViewPager 的标签栏：每页一个标题，下方画出跟随滑动的指示条
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    /**
     * Only child of the scroller, holding one TextView per page in page order.
     */
    private LinearLayout mTabsContainer;
    private ViewPager mPager;
    private PageListener mPageListener = new PageListener();
    /**
     * Page on the left of the current swipe, as reported by onPageScrolled.
     */
    private int mCurrentPosition = 0;
    /**
     * How far, from 0 to 1, the swipe has moved toward page mCurrentPosition + 1.
     */
    private float mCurrentOffset = 0f;

    private Paint mIndicatorPaint;
    private Paint mUnderlinePaint;
    private int mIndicatorHeight;
    private int mUnderlineHeight;
    private int mTextColor;
    private int mSelectedTextColor;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fill viewport stretches the container to at least the scroller's width, so weighted tabs
        // can share it.
        setFillViewport(true);
        // ViewGroups skip onDraw by default; clearing the flag lets the underline and bar be
        // painted.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        mTabsContainer = new LinearLayout(context);
        mTabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(mTabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        float density = getResources().getDisplayMetrics().density;
        mIndicatorHeight = (int) (2 * density);
        // At least 1 px, because 0.5 dp truncates to 0 at low densities, e.g. 0.75 at density 1.5.
        mUnderlineHeight = Math.max(1, (int) (0.5f * density));
        mTextColor = getResources().getColor(R.color.color_8f9ba6);
        mSelectedTextColor = getResources().getColor(R.color.color_fe663b);
        mIndicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mIndicatorPaint.setColor(mSelectedTextColor);
        mUnderlinePaint = new Paint();
        mUnderlinePaint.setColor(0x1a000000);
    }

    public void setViewPager(ViewPager pager) {
        // Detaching from the old pager first stops it from driving this strip.
        if (mPager != null) {
            mPager.removeOnPageChangeListener(mPageListener);
        }
        mPager = pager;
        // pager must not be null; if it has no adapter yet, the rebuild below returns early, and
        // notifyDataSetChanged has to be called again after the adapter is set.
        pager.addOnPageChangeListener(mPageListener);
        notifyDataSetChanged();
    }

    /**
     * 按 adapter 的标题重新生成标签
     */
    public void notifyDataSetChanged() {
        if (mPager == null || mPager.getAdapter() == null) {
            return;
        }
        // Old tabs are removed so the tab count matches the adapter exactly.
        mTabsContainer.removeAllViews();
        int count = mPager.getAdapter().getCount();
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            // Captured per tab so each click selects its own page.
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(mPager.getAdapter().getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tab.setPadding(padding, 0, padding, 0);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPager.setCurrentItem(position);
                }
            });
            // Width 0 with weight 1 shares the width equally when the titles fit, e.g. 4 tabs in
            // 1080 px get 270 px each.
            mTabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f));
        }
        // The indicator starts under the pager's current page with no offset.
        mCurrentPosition = mPager.getCurrentItem();
        mCurrentOffset = 0f;
        updateTabStyles();
        invalidate();
    }

    private void updateTabStyles() {
        // Reads the pager's selection rather than mCurrentPosition, which only follows scrolling.
        int selected = mPager.getCurrentItem();
        for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
            ((TextView) mTabsContainer.getChildAt(i)).setTextColor(i == selected ? mSelectedTextColor : mTextColor);
        }
    }

    private void scrollToChild(int position, float offset) {
        View tab = mTabsContainer.getChildAt(position);
        if (tab == null) {
            return;
        }
        // Centres the tab in view, shifted by the swiped fraction of its width. Example: left 540,
        // width 270, offset 0.5, strip 1080 gives 540 + 135 - 405 = 270.
        int x = tab.getLeft() + (int) (tab.getWidth() * offset) - (getWidth() - tab.getWidth()) / 2;
        // Negative targets near the first tab are clamped to 0.
        scrollTo(Math.max(0, x), 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = mTabsContainer.getChildCount();
        // Nothing is drawn in the layout editor or before any tabs exist.
        if (isInEditMode() || count == 0) {
            return;
        }
        int height = getHeight();
        // The underline spans the whole container, including the parts scrolled off screen.
        canvas.drawRect(0, height - mUnderlineHeight, mTabsContainer.getWidth(), height, mUnderlinePaint);

        // 指示条在当前页与下一页之间按滑动比例插值
        View current = mTabsContainer.getChildAt(Math.min(mCurrentPosition, count - 1));
        float left = current.getLeft();
        float right = current.getRight();
        if (mCurrentOffset > 0f && mCurrentPosition < count - 1) {
            View next = mTabsContainer.getChildAt(mCurrentPosition + 1);
            // Linear blend, e.g. offset 0.25 from a tab at 0 to 270 toward one at 270 to 540 puts
            // the bar at 67.5 to 337.5.
            left = mCurrentOffset * next.getLeft() + (1f - mCurrentOffset) * left;
            right = mCurrentOffset * next.getRight() + (1f - mCurrentOffset) * right;
        }
        // Drawn after the underline, so the bar covers it where they overlap.
        canvas.drawRect(left, height - mIndicatorHeight, right, height, mIndicatorPaint);
    }

    private class PageListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Runs repeatedly during a swipe; position is the page on the left and positionOffset
            // the fraction toward the next page.
            mCurrentPosition = position;
            mCurrentOffset = positionOffset;
            scrollToChild(position, positionOffset);
            invalidate();
        }

        @Override
        public void onPageSelected(int position) {
            // Text colours switch as soon as a page is selected, before scrolling settles.
            updateTabStyles();
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // When scrolling stops, the state snaps to the selected page with zero offset, so the
            // bar rests exactly under one tab.
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                mCurrentPosition = mPager.getCurrentItem();
                mCurrentOffset = 0f;
                invalidate();
            }
        }
    }
}
