/*
 * Draws a one-digit flip card and animates it one page at a time. smoothFlip sets the direction
 * and the page count, and flipOnePage then chains 300 ms linear animations. Each animation update
 * stores the progress and redraws; each end commits mNextValue, counts down mRemainTimes, notifies
 * listeners and starts the next page while pages remain. onDraw builds the card from top and
 * bottom halves of the current and next digit, squashing the moving half by the cosine of its
 * angle. flip and smoothFlip both cancel any running animation first, so only one chain runs at a
 * time.
 */
package com.sysavan.zhantoefl.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.sysavan.zhantoefl.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 翻页数字牌：显示 0~9 中的一位，smoothFlip 一页一页翻到目标数字，每翻完一页通知 FlipOverListener
 */
public class FlipLayout extends View {

    /**
     * Milliseconds for one page turn, so a flip of n pages lasts n times this.
     */
    private static final long FLIP_DURATION = 300;

    private Paint mCardPaint;
    private Paint mTextPaint;
    private Paint mLinePaint;
    private RectF mRectF = new RectF();

    /**
     * Digit shown at rest, always kept within 0 to 9.
     */
    private int mCurrentValue = 0;
    /**
     * Digit revealed by the page now turning, set by flipOnePage.
     */
    private int mNextValue = 0;
    private float mProgress = 0; // 当前这一页的翻动进度 0~1
    /**
     * Pages still to turn, including the one in progress; the chain stops when this reaches 0.
     */
    private int mRemainTimes = 0;
    /**
     * Direction of every page in the chain: true steps 0 to 9, false steps 9 to 0.
     */
    private boolean mIsMinus = false;
    /**
     * True from a positive smoothFlip until its last page ends; flip and a zero-count smoothFlip
     * clear it.
     */
    private boolean mIsFlipping = false;
    private ValueAnimator mAnimator;
    /**
     * Copied before each notification, so a listener may add listeners while the loop is running.
     */
    private List<FlipOverListener> mListeners = new ArrayList<>();

    public FlipLayout(Context context) {
        this(context, null);
    }

    public FlipLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mCardPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCardPaint.setColor(context.getResources().getColor(R.color.color_2a3d4f));
        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setColor(context.getResources().getColor(R.color.color_ffffff));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setFakeBoldText(true);
        mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Translucent black for the hinge line across the middle.
        mLinePaint.setColor(0x66000000);
    }

    public void addFlipOverListener(FlipOverListener listener) {
        mListeners.add(listener);
    }

    /**
     * 不带动画，直接显示 value（0~9）
     */
    public void flip(int value) {
        cancelAnimator();
        // Wraps any int into 0 to 9, negatives included: -3 % 10 is -3, plus 10 is 7, and % 10
        // keeps 7; 23 gives 3.
        mCurrentValue = (value % 10 + 10) % 10;
        mNextValue = mCurrentValue;
        // Progress 0 makes onDraw show the whole digit with no half in motion.
        mProgress = 0;
        mRemainTimes = 0;
        mIsFlipping = false;
        invalidate();
    }

    /**
     * 连续翻 times 页，isMinus 为 true 时数字递减，否则递增（9 之后是 0）；times 为 0 时立即通知翻页结束
     */
    public void smoothFlip(int times, boolean isMinus) {
        // Cancelling stops any earlier chain; its end listener sees its canceled flag and neither
        // commits a digit nor starts another page.
        cancelAnimator();
        mIsMinus = isMinus;
        mRemainTimes = times;
        // A count of zero or less still notifies listeners once, so callers waiting for the end
        // still get a callback.
        if (times <= 0) {
            mIsFlipping = false;
            notifyFlipOver();
            return;
        }
        mIsFlipping = true;
        flipOnePage();
    }

    public int getCurrentValue() {
        return mCurrentValue;
    }

    public boolean isFlipping() {
        return mIsFlipping;
    }

    private void flipOnePage() {
        // Adding 9 modulo 10 subtracts 1 without going negative: 0 gives 9 and 5 gives 4; going
        // up, 9 gives 0.
        mNextValue = (mCurrentValue + (mIsMinus ? 9 : 1)) % 10;
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration(FLIP_DURATION);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Progress rises linearly from 0 to 1 over FLIP_DURATION, and each step redraws.
                mProgress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            // Each page's animator has its own flag. ValueAnimator calls onAnimationEnd after
            // onAnimationCancel, and the flag keeps a cancelled page from being committed.
            private boolean canceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (canceled) {
                    return;
                }
                // The state is updated before listeners run, so getCurrentValue returns the new
                // digit and isFlipping tells whether more pages follow. Example: smoothFlip(3,
                // false) from 7 notifies at 8, 9 and 0, with isFlipping true, true, false.
                mCurrentValue = mNextValue;
                mProgress = 0;
                mRemainTimes--;
                mIsFlipping = mRemainTimes > 0;
                invalidate();
                notifyFlipOver();
                // Starting the next page inside the end callback runs the pages back to back with
                // no gap.
                if (mIsFlipping) {
                    flipOnePage();
                }
            }
        });
        mAnimator.start();
    }

    private void cancelAnimator() {
        if (mAnimator != null) {
            mAnimator.cancel();
            // Dropping the reference makes a repeated cancel do nothing.
            mAnimator = null;
        }
    }

    private void notifyFlipOver() {
        for (FlipOverListener listener : new ArrayList<>(mListeners)) {
            listener.onFLipOver(this);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Default size is 36 by 50 dp, e.g. 99 by 137 px at density 2.75; resolveSize uses an
        // EXACTLY size as given and caps the default at an AT_MOST size.
        setMeasuredDimension(resolveSize((int) (36 * density), widthMeasureSpec),
                resolveSize((int) (50 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Text is 70% of the card height, about 95.9 px on a 137 px card.
        mTextPaint.setTextSize(getHeight() * 0.7f);
        // At rest both halves show the same digit, which forms the whole card.
        if (mProgress == 0) {
            drawHalf(canvas, mCurrentValue, true, 0);
            drawHalf(canvas, mCurrentValue, false, 0);
        } else if (mProgress < 0.5f) {
            // 上半页翻下：后面露出新数字的上半，下面仍是旧数字的下半
            drawHalf(canvas, mNextValue, true, 0);
            drawHalf(canvas, mCurrentValue, false, 0);
            // The old top half folds down over the new top half: at progress 0.25 the angle is -45
            // degrees, so it is drawn at cos 45, about 71% of its height, toward the hinge.
            drawHalf(canvas, mCurrentValue, true, -180 * mProgress);
        } else {
            // 翻过一半：新数字的下半页落下盖住旧数字的下半
            drawHalf(canvas, mNextValue, true, 0);
            drawHalf(canvas, mCurrentValue, false, 0);
            // The new bottom half unfolds over the old bottom half, from 90 degrees at progress
            // 0.5 to flat at 1; at 0.5 both phases give cos 90 = 0, so the handover has no visible
            // jump.
            drawHalf(canvas, mNextValue, false, 180 * (1 - mProgress));
        }
        float cy = getHeight() / 2f;
        // The hinge line is drawn last so it stays on top of every half.
        canvas.drawLine(0, cy, getWidth(), cy, mLinePaint);
    }

    /**
     * 画某个数字的上半或下半页，degree 为绕中线的翻转角度
     */
    private void drawHalf(Canvas canvas, int digit, boolean top, float degree) {
        int w = getWidth();
        int h = getHeight();
        float cy = h / 2f;
        canvas.save();
        // Scaling about the centre line keeps the hinge fixed while the half shrinks toward it.
        if (degree != 0) {
            // 绕中线翻转投影到屏幕上即为纵向压缩 cos(degree)
            canvas.scale(1f, (float) Math.cos(Math.toRadians(degree)), w / 2f, cy);
        }
        if (top) {
            // The clip keeps one half of the full rounded card and digit that are drawn below.
            canvas.clipRect(0, 0, w, cy);
        } else {
            canvas.clipRect(0, cy, w, h);
        }
        mRectF.set(0, 0, w, h);
        // Corners are rounded by 10% of the shorter side.
        float radius = Math.min(w, h) * 0.1f;
        canvas.drawRoundRect(mRectF, radius, radius, mCardPaint);
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        // ascent is negative, so subtracting the mean of ascent and descent centres the glyph on
        // the hinge: ascent -80 and descent 20 put the baseline at cy + 30.
        canvas.drawText(String.valueOf(digit), w / 2f, cy - (fm.ascent + fm.descent) / 2, mTextPaint);
        canvas.restore();
    }

    /**
     * Called after each completed page, and once for a smoothFlip with a count of zero or less;
     * the argument is the card that turned.
     */
    public interface FlipOverListener {
        void onFLipOver(FlipLayout flipLayout);
    }
}
