/*
 * Full-screen image viewer. The intent's "imgurls" list feeds a ViewPager whose adapter builds a
 * new ZoomImageView for each page and loads that page's URL through ImageManager. The pager opens
 * at "pos", and a counter text follows the selected page. Each ZoomImageView runs its own
 * GestureDetector: a confirmed single tap finishes the activity, and a double tap animates between
 * scale 1 and MAX_SCALE around the tapped point. While zoomed, the view keeps touch events from
 * the pager so that drags pan the image within clamped bounds. Zoom is stored only in the view's
 * scale and translation properties.
 */
package com.sysavan.zhantoefl.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysavan.zhantoefl.R;
import com.sysavan.zhantoefl.manager.ImageManager;
import com.sysavan.zhantoefl.manager.ImageOption;
import com.sysavan.zhantoefl.widget.scanimg.SDK16;

import java.util.ArrayList;

/**
 * 查看帖子图片：extra "imgurls" 为图片地址，"pos" 为先显示的一张；左右滑动翻页，单击关闭，双击放大/还原
 */
public class ScanImgsActivity extends AppCompatActivity {

    private ViewPager vpImgs;
    private TextView tvIndex;
    private ArrayList<String> imgUrls;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_scan_imgs);
        vpImgs = (ViewPager) findViewById(R.id.vp_scan_imgs);
        tvIndex = (TextView) findViewById(R.id.tv_scan_imgs_index);
        imgUrls = getIntent().getStringArrayListExtra("imgurls");
        // A missing extra becomes an empty list, so getCount and showIndex still work; the pager
        // then has no pages and the counter reads "1/0".
        if (imgUrls == null) {
            imgUrls = new ArrayList<>();
        }
        int pos = getIntent().getIntExtra("pos", 0);
        vpImgs.setAdapter(new ImgsAdapter());
        vpImgs.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        vpImgs.setCurrentItem(pos);
        // Reading getCurrentItem instead of pos uses the index the pager accepted, which ViewPager
        // clamps into its item range, so an out-of-range "pos" still gives a consistent counter.
        showIndex(vpImgs.getCurrentItem());
    }

    /**
     * Converts the zero-based page to a one-based label, e.g. position 2 of 5 images gives "3/5".
     */
    private void showIndex(int position) {
        tvIndex.setText((position + 1) + "/" + imgUrls.size());
    }

    private class ImgsAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return imgUrls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key object, so an identity check
            // is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page gets a fresh view, and destroyItem removes it, so zoom and pan state is
            // lost once a page leaves the pager's retained range.
            ZoomImageView imageView = new ZoomImageView(ScanImgsActivity.this);
            ImageManager.displayImg(imgUrls.get(position), imageView, ImageOption.defaultOptions);
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * 单击关闭界面；双击以点击处为中心放大 MAX_SCALE 倍或还原，放大时可拖动查看
     */
    private class ZoomImageView extends ImageView {
        private static final float MAX_SCALE = 2.5f;
        private GestureDetector mDetector;
        /**
         * Raw screen coordinates of the previous touch event, updated on every event, so each move
         * applies only the delta since the last event.
         */
        private float mLastX, mLastY;

        ZoomImageView(Context context) {
            super(context);
            setScaleType(ScaleType.FIT_CENTER);
            mDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {
                    finish();
                    return true;
                }

                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    // The exact comparison with 1f decides direction: only an unzoomed view zooms
                    // in, and any other scale, including one in the middle of an animation, goes
                    // back to 1. Example for zooming in: width 1080 and a tap at x=200 give
                    // (540-200)*1.5 = 510, within the clamp of ±810, so tx = 510.
                    if (getScaleX() == 1f) {
                        // 放大后点击处保持不动：平移 = (中心 - 点击处) * (倍数 - 1)
                        animateTo(MAX_SCALE, clamp((getWidth() / 2f - e.getX()) * (MAX_SCALE - 1), MAX_SCALE, getWidth()),
                                clamp((getHeight() / 2f - e.getY()) * (MAX_SCALE - 1), MAX_SCALE, getHeight()));
                    } else {
                        // Zooming out also recentres the view, because clamp allows no translation
                        // at scale 1.
                        animateTo(1f, 0, 0);
                    }
                    return true;
                }
            });
        }

        /**
         * At scale s the view grows by (s-1)*size, half on each side, so the translation is
         * limited to ±(s-1)*size/2 and the scaled edges never move inside the view's bounds. For
         * 2.5 and 1080 the limit is ±810; at scale 1 it is 0, which forces any translation to 0.
         */
        private float clamp(float translation, float scale, int size) {
            float max = (scale - 1) * size / 2;
            return Math.max(-max, Math.min(max, translation));
        }

        /**
         * Captures the starting scale, translation and time, then runs a per-frame runnable that
         * interpolates linearly toward the targets over 200 ms. The runnable reposts itself until
         * the fraction reaches 1, so the final frame sets the targets exactly. Scale X and Y
         * always move together.
         */
        private void animateTo(final float scale, final float tx, final float ty) {
            final float s0 = getScaleX(), x0 = getTranslationX(), y0 = getTranslationY();
            final long start = SystemClock.uptimeMillis();
            SDK16.postOnAnimation(this, new Runnable() {
                @Override
                public void run() {
                    // The fraction of the 200 ms animation that has elapsed, capped at 1; e.g.
                    // after 100 ms f = 0.5, and at 1.5 zoom is halfway to 2.5 at 1.75.
                    float f = Math.min(1f, (SystemClock.uptimeMillis() - start) / 200f);
                    setScaleX(s0 + (scale - s0) * f);
                    setScaleY(s0 + (scale - s0) * f);
                    setTranslationX(x0 + (tx - x0) * f);
                    setTranslationY(y0 + (ty - y0) * f);
                    if (f < 1f) {
                        SDK16.postOnAnimation(ZoomImageView.this, this);
                    }
                }
            });
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // The detector sees every event first, so taps and double taps are recognized whether
            // or not the view is zoomed.
            mDetector.onTouchEvent(event);
            float scale = getScaleX();
            // At scale 1 nothing is disallowed, so the ViewPager can still intercept horizontal
            // swipes to change pages.
            if (scale > 1f) {
                // 放大时由自己处理拖动，不让 ViewPager 翻页
                getParent().requestDisallowInterceptTouchEvent(true);
                if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                    // Raw coordinates are used because the view itself moves while dragging, which
                    // would shift view-local coordinates under the finger.
                    setTranslationX(clamp(getTranslationX() + event.getRawX() - mLastX, scale, getWidth()));
                    setTranslationY(clamp(getTranslationY() + event.getRawY() - mLastY, scale, getHeight()));
                }
            }
            mLastX = event.getRawX();
            mLastY = event.getRawY();
            // Returning true for every event keeps the whole gesture stream, including the up
            // events the detector needs to report taps.
            return true;
        }
    }
}
