/*
 * Draws a bitmap centred in the view. Once progress is nonzero, it scales the bitmap into a square
 * twice the radius wide and strokes a clockwise arc over it, starting at the top. The bitmap,
 * radius and border colour come from the CircleImageWrapper styleable. onMeasure fixes the centre,
 * and setProgress or setImageRes change state and schedule a redraw. setImageRes resets progress
 * to zero, so a new image first appears without the arc.
 */
package com.sysavan.zhantoefl.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.sysavan.zhantoefl.R;
import com.sysavan.zhantoefl.utils.ScreenUtil;

public class CircleImageLoadingWrapper extends View {

    private int mWidth;
    private int mHeight;
    private Bitmap mImage;
    private Paint mPaint;
    private float mImageRadius;
    private int mBorderColor;
    private int mCenterX, mCenterY;//圆心X, Y
    private float mProgress;
    private RectF mProgressRectF;
    private Rect rect;

    public CircleImageLoadingWrapper(Context context) {
        this(context, null);
    }

    public CircleImageLoadingWrapper(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageLoadingWrapper(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The styleable is read by index: 3 gives the image resource, 4 the radius in pixels, and
        // 0 the border colour, which falls back to the colour resource read below.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CircleImageWrapper,
                defStyle, 0);
        //默认color
        int color = context.getResources().getColor(R.color.color_fe663b);
        mImage = BitmapFactory.decodeResource(getResources(), a.getResourceId(3, 0));
        mImageRadius = a.getDimension(4, 0);
        mBorderColor = a.getColor(0, color);
        a.recycle();
        rect = new Rect();
        mPaint = new Paint();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the spec sizes as given and ignores the mode, so the view fills whatever size its
        // parent offers.
        mWidth = MeasureSpec.getSize(widthMeasureSpec);
        mHeight = MeasureSpec.getSize(heightMeasureSpec);
        mCenterX = mWidth / 2;
        mCenterY = mHeight / 2;
        setMeasuredDimension(mWidth, mHeight);
    }

    /**
     * Progress is a fraction: 0.25 gives a 90-degree arc and 1 a full circle, while 0 switches the
     * arc off.
     */
    public void setProgress(float progress) {
        mProgress = progress;
        postInvalidate();
    }

    public void setImageRes(int resId) {
        mProgress = 0f;
        mImage = BitmapFactory.decodeResource(getResources(), resId);
        // 调用invalidate()会调用onDraw()方法
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 设置canvas抗锯齿
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        // 描边宽度
        final float borderWidth = ScreenUtil.dp2px(1.9f);
        // 设置paint的属性，色值，宽度，抗锯齿等。
        mPaint.setStrokeWidth(borderWidth);
        mPaint.setColor(mBorderColor);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setAntiAlias(true);
        // 画普通图片
        if (mProgress == 0) {
            // At zero progress the bitmap keeps its own size, with its top-left corner one radius
            // up and left of the centre, so it is centred only when its size equals twice the
            // radius.
            canvas.drawBitmap(mImage, mCenterX - mImageRadius, mCenterY - mImageRadius, mPaint);
        } else {
            // 当图片为最新图片的时候的参数
            // 当前Rec（用于显示）的位置，即绘制mImage的位置
            rect.left = (int) (mCenterX - mImageRadius);
            rect.top = (int) (mCenterY - mImageRadius);
            rect.right = (int) (mCenterX + mImageRadius);
            rect.bottom = (int) (mCenterY + mImageRadius);
            canvas.drawBitmap(mImage, null, rect, mPaint);
            // The arc's bounds are inset 2 px from the image square; with centre (100,100) and
            // radius 50 they run from 52 to 148.
            mProgressRectF = new RectF(mCenterX - mImageRadius + 2f, mCenterY - mImageRadius + 2f,
                    mCenterX + mImageRadius - 2f, mCenterY + mImageRadius - 2f);
            float sweep = 360 * mProgress;
            // A start angle of -90 degrees places the arc's start at the top, and it sweeps
            // clockwise.
            canvas.drawArc(mProgressRectF, -90, sweep, false, mPaint);
        }
    }

}
