/*
 * Draws a full ring in the first colour and, over it, an arc in the second colour whose length
 * shows correct answers as a share of the total. setProgress computes the target angle and starts
 * a background thread that grows the arc one degree at a time, posting a redraw after each step.
 * State shared with that thread is guarded by locking on the view. A newer call replaces
 * mAnimThred, so an older thread finds it is no longer current and stops.
 */
package com.sysavan.zhantoefl.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.sysavan.zhantoefl.R;

/**
 * 习题页面顶部圆图--正确率显示
 *
 */
public class ExerciseProgressView extends View {

    private Paint mPaint;
    private RectF mRectF;
    private int mFirstColor;  // 第一个圆环颜色
    private int mSecondColor;  // 第二个圆环颜色
    private float mBorderWidth;  // 圆环宽度
    private int startRadian;
    private final int maxRadian = 360;
    private int sweepRadian = 0;
    private int progressRadian = 0;
    private ScaleAnimThred mAnimThred;

    public ExerciseProgressView(Context context) {
        this(context, null, 0);
        initParams();
    }

    public ExerciseProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        initParams();
    }

    public ExerciseProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ExerciseProgressView,
                defStyle, 0);
        int defaultFirstColor = context.getResources().getColor(R.color.color_666666);
        int defaultSecondColor = context.getResources().getColor(R.color.color_ff9600);
        mFirstColor = a.getColor(0, defaultFirstColor);
        mSecondColor = a.getColor(1, defaultSecondColor);
        // Index 2 is the ring width, 6 px by default; index 3 is the start angle in degrees, by
        // default -90, the top of the circle.
        mBorderWidth = a.getDimension(2, 6);
        startRadian = a.getInteger(3, -90);
        a.recycle();
        initParams();
    }

    private void initParams() {
        mPaint = new Paint();
        mPaint.setStrokeWidth(mBorderWidth);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Insetting by the stroke width keeps the whole stroke inside the view's bounds.
        mRectF = new RectF(mBorderWidth, mBorderWidth, getMeasuredWidth() - mBorderWidth,
                getMeasuredHeight() - mBorderWidth);
        mPaint.setColor(mFirstColor);
        canvas.drawArc(mRectF, 0, maxRadian, false, mPaint);
        mPaint.setColor(mSecondColor);
        canvas.drawArc(mRectF, startRadian, sweepRadian, false, mPaint);
    }

    private class ScaleAnimThred extends Thread {
        /**
         * Captured when the thread object is built, which setProgress does just after setting
         * progressRadian under the same lock.
         */
        private final int targetRadian = progressRadian;

        @Override
        public void run() {
            int radian = 0;
            while (radian < targetRadian) {
                synchronized (ExerciseProgressView.this) {
                    if (this != mAnimThred) {
                        return;
                    }
                    sweepRadian = ++radian;
                }
                postInvalidate();
                // Each degree waits 6 ms, so a 270-degree arc takes about 1.6 seconds.
                SystemClock.sleep(6);
            }
        }
    }

    public void setProgress(int trueNum, int countNum) {
        // 如果输入参数有误，则视为正确率0%
        if (countNum == 0 || countNum < trueNum) {
            return;
        }
        ScaleAnimThred animThred;
        synchronized (this) {
            // Integer arithmetic truncates: 1 of 3 gives 120 degrees, and 2 of 7 gives 720/7,
            // which is 102.
            progressRadian = trueNum * maxRadian / countNum;
            sweepRadian = 0;
            animThred = new ScaleAnimThred();
            mAnimThred = animThred;
        }
        postInvalidate();
        animThred.start();
    }
}
