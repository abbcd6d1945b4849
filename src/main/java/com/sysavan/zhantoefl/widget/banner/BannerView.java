/*
 * Shows a list of pages in a ViewPager with a row of indicator dots at the bottom, and can advance
 * pages on a timer. setPages installs the data and a fresh adapter whose pages come from holders
 * made by the holder creator; setPageIndicator builds one dot per data item, and a page-change
 * listener moves the selected image to the current dot. The timer is one Runnable that reposts
 * itself while mTurning is set; startTurning, stopTurning and detaching from the window control
 * it. setPages and setPageIndicator can be called in either order, since setPages rebuilds the
 * dots whenever indicator images are already set.
 */
package com.sysavan.zhantoefl.widget.banner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图：ViewPager 加底部圆点指示器，可定时自动翻页
 */
public class BannerView extends FrameLayout {

    private ViewPager mViewPager;
    private LinearLayout mIndicatorLayout;
    /**
     * Raw list read by the adapter; setPages replaces the reference rather than filling it.
     */
    private List mData = new ArrayList();
    private ViewHolderCreator mHolderCreator;
    /**
     * Two drawable ids: index 0 for unselected dots, index 1 for the selected one.
     */
    private int[] mIndicatorIds;
    private long mTurningTime;
    private boolean mTurning = false;

    private Runnable mTurningTask = new Runnable() {
        @Override
        public void run() {
            int count = mData.size();
            // Checks mTurning too because a post may already be queued when stopTurning runs; with
            // no data the chain also stops.
            if (mTurning && count > 0) {
                // Wraps after the last page, e.g. with 3 pages position 2 goes to 0.
                mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % count);
                postDelayed(this, mTurningTime);
            }
        }
    };

    public BannerView(Context context) {
        this(context, null);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager(context);
        // Added first so the indicator layout, added after it, is drawn on top of the pages.
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mIndicatorLayout = new LinearLayout(context);
        mIndicatorLayout.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        lp.bottomMargin = (int) (10 * getResources().getDisplayMetrics().density);
        addView(mIndicatorLayout, lp);
        // Keeps the dots in step whether the page changes by swipe or by the timer.
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndicator(position);
            }
        });
    }

    public BannerView setPages(ViewHolderCreator holderCreator, List data) {
        mHolderCreator = holderCreator;
        mData = data;
        // A new adapter makes the pager drop its old pages and rebuild them from the new list.
        mViewPager.setAdapter(new BannerPagerAdapter());
        if (mIndicatorIds != null) {
            // The dot count follows the data size, so dots are rebuilt for the new list.
            setPageIndicator(mIndicatorIds);
        }
        return this;
    }

    /**
     * @param indicatorIds 两张图：未选中、选中
     */
    public BannerView setPageIndicator(int[] indicatorIds) {
        mIndicatorIds = indicatorIds;
        mIndicatorLayout.removeAllViews();
        int margin = (int) (4 * getResources().getDisplayMetrics().density);
        // One dot per item of the current data; before setPages the list is empty and no dots are
        // made.
        for (int i = 0; i < mData.size(); i++) {
            ImageView point = new ImageView(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.leftMargin = margin;
            lp.rightMargin = margin;
            mIndicatorLayout.addView(point, lp);
        }
        // Highlights the page now shown, which is 0 right after a new adapter.
        updateIndicator(mViewPager.getCurrentItem());
        return this;
    }

    private void updateIndicator(int position) {
        if (mIndicatorIds == null) {
            return;
        }
        for (int i = 0; i < mIndicatorLayout.getChildCount(); i++) {
            ((ImageView) mIndicatorLayout.getChildAt(i)).setImageResource(mIndicatorIds[i == position ? 1 : 0]);
        }
    }

    /**
     * 每隔 turningTime 毫秒翻到下一页，最后一页之后回到第一页
     */
    public BannerView startTurning(long turningTime) {
        // Cancels any queued task first so repeated calls do not start a second chain of posts.
        stopTurning();
        mTurningTime = turningTime;
        mTurning = true;
        // The first flip happens after one full interval, not at once.
        postDelayed(mTurningTask, turningTime);
        return this;
    }

    public void stopTurning() {
        mTurning = false;
        removeCallbacks(mTurningTask);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops reposting once the view leaves the window.
        stopTurning();
    }

    /**
     * 每一页的视图与数据绑定
     */
    public interface Holder<T> {
        View createView(Context context);

        void updateUI(Context context, int position, T data);
    }

    /**
     * The page count equals the data size; wrapping from last to first is done by the timer, not
     * by extra pages.
     */
    private class BannerPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        @SuppressWarnings("unchecked")
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page gets its own holder from the creator, since a holder keeps the view it
            // created.
            Holder holder = (Holder) mHolderCreator.createHolder();
            View view = holder.createView(getContext());
            holder.updateUI(getContext(), position, mData.get(position));
            container.addView(view);
            // The page view itself is the key object, which is why isViewFromObject compares by
            // identity and destroyItem casts it back to View.
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
