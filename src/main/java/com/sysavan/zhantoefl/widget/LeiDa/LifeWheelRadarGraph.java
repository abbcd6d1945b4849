/*
 * Draws a four-axis radar chart made of three concentric grid rings, spokes from the centre, and a
 * filled, outlined polygon whose corners sit at each score's share of the radius. setValues clamps
 * the scores into 0 to 30 and requests a redraw. onDraw derives the radius from the view size and
 * reuses a single Path that buildPath rebuilds for each ring and for the score shape, while dx and
 * dy give each axis's unit direction.
 */
package com.sysavan.zhantoefl.widget.LeiDa;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.sysavan.zhantoefl.R;

/**
 * 能力雷达图：四个轴依次为听力（右）、阅读（上）、口语（左）、写作（下），每项满分 30
 */
public class LifeWheelRadarGraph extends View {

    /**
     * A score equal to this reaches the outer ring; every score is scaled against it.
     */
    private static final float MAX_VALUE = 30f;
    private static final int LEVELS = 3; // 网格圈数
    private static final int AXES = 4;

    /**
     * Stored in axis order and already clamped, so buildPath scales without further checks.
     */
    private float[] mValues = new float[AXES];
    private Paint mGridPaint;
    private Paint mAreaPaint;
    private Paint mBorderPaint;
    private Path mPath = new Path();

    public LifeWheelRadarGraph(Context context) {
        this(context, null);
    }

    public LifeWheelRadarGraph(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        int accent = getResources().getColor(R.color.color_fe663b);
        mGridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mGridPaint.setStyle(Paint.Style.STROKE);
        mGridPaint.setStrokeWidth(density);
        mGridPaint.setColor(getResources().getColor(R.color.color_8f9ba6));
        mAreaPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mAreaPaint.setColor(accent);
        // Alpha 0x80 is about half opacity, so the grid shows through the fill; the border paint
        // stays opaque.
        mAreaPaint.setAlpha(0x80);
        mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(2 * density);
        mBorderPaint.setColor(accent);
    }

    /**
     * @param values 听力、阅读、口语、写作四项分数，超出 0~30 的按边界画
     */
    public void setValues(float[] values) {
        for (int i = 0; i < AXES; i++) {
            // values must not be null; missing entries become 0 and extra ones are ignored, e.g.
            // {35, -2, 20} gives 30, 0, 20, 0.
            mValues[i] = i < values.length ? Math.max(0f, Math.min(MAX_VALUE, values[i])) : 0f;
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The radius fits the smaller half-dimension after left or top padding, minus one border
        // stroke so the outline is not cut off. Example: 200x160 px, padding 10, density 2 gives
        // min(90, 70) - 4 = 66.
        float radius = Math.min(cx - getPaddingLeft(), cy - getPaddingTop()) - mBorderPaint.getStrokeWidth();
        // A view too small for its padding draws nothing at all.
        if (radius <= 0) {
            return;
        }
        for (int level = 1; level <= LEVELS; level++) {
            // Rings lie at one, two and three thirds of the radius, 22, 44 and 66 px for radius
            // 66; joining the four axis points makes each ring a diamond.
            buildPath(cx, cy, radius * level / LEVELS, null);
            canvas.drawPath(mPath, mGridPaint);
        }
        for (int i = 0; i < AXES; i++) {
            canvas.drawLine(cx, cy, cx + dx(i) * radius, cy + dy(i) * radius, mGridPaint);
        }
        // The fill is drawn before the outline, so the border sits on top.
        buildPath(cx, cy, radius, mValues);
        canvas.drawPath(mPath, mAreaPaint);
        canvas.drawPath(mPath, mBorderPaint);
    }

    /**
     * values 为 null 时画半径为 r 的网格，否则按各项分数占满分的比例取点
     */
    private void buildPath(float cx, float cy, float r, float[] values) {
        mPath.reset();
        for (int i = 0; i < AXES; i++) {
            // Example: a score of 15 on radius 66 places that corner 33 px from the centre.
            float len = values == null ? r : r * values[i] / MAX_VALUE;
            float x = cx + dx(i) * len;
            float y = cy + dy(i) * len;
            if (i == 0) {
                mPath.moveTo(x, y);
            } else {
                mPath.lineTo(x, y);
            }
        }
        // close joins the last point back to the first to finish the outline.
        mPath.close();
    }

    // 第 i 个轴从右开始逆时针每 90 度一个
    private float dx(int i) {
        // For i from 0 to 3, cos gives 1, 0, -1, 0, apart from tiny floating-point residues.
        return (float) Math.cos(Math.PI / 2 * i);
    }

    private float dy(int i) {
        // Negated because screen y grows downward, so axis 1 points up: -sin 90 is -1.
        return (float) -Math.sin(Math.PI / 2 * i);
    }
}
