/*
 * Draws a fixed three-bar chart over three horizontal gridlines and a baseline, all in dp from a
 * 200dp baseline. setData converts levels 0, 1 and 2 into top offsets and must be called before
 * the first draw. In write mode, 低/中/高 labels are drawn, gridlines are cut to 44dp and the third
 * bar is hidden.
 */
package com.sysavan.zhantoefl.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class HistogramSingleView extends View {

	private Paint paint;
	private int[] data;
	/**
	 * Line colour for gridlines and baseline; the text colour is used for the labels.
	 */
	public static final int Color_Line = Color.parseColor("#2A3D4F");
	public static final int Color_Text = Color.parseColor("#FE663B");
	private Boolean isWrite;
	private String text[] = { "低", "中", "高" };

	public HistogramSingleView(Context context) {
		super(context);
	}

	public HistogramSingleView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	// 设置数据
	public void setData(int[] data,Boolean isWrite) {
		// Rewrites the caller's array in place: level 0→88, 1→44, 2→0 dp offsets; other values
		// pass through unchanged. Bars span offset+68 to 200, so levels give heights of 44, 88 and
		// 132dp.
		for (int i = 0; i < data.length; i++) {
			switch (data[i]) {
			case 0:
				data[i] = 88;
				break;
			case 1:
				data[i] = 44;
				break;
			case 2:
				data[i] = 0;
				break;
			}
		}
		this.data = data;
		this.isWrite=isWrite;
	}

	@SuppressLint("DrawAllocation")
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		paint = new Paint();
		// Gridlines at 156, 112 and 68dp line up with the bar tops for levels 0, 1 and 2.
		for (int i = 0; i < 3; i++) {
			if (isWrite) {
				paint.setColor(Color_Text);
				paint.setTextSize(dp2px(11));
				// Each label sits at x 58dp, 4dp below its gridline; index 0 (低) matches level 0's
				// top.
				canvas.drawText(text[i], dp2px(58),
						dp2px(200 - (i + 1) * 44 + 4), paint);

				paint.setColor(Color_Line);
				paint.setStrokeWidth(dp2px(1));
				canvas.drawLine(dp2px(0), dp2px(200 - (i + 1) * 44),
						dp2px(44), dp2px(200 - (i + 1) * 44), paint);
				paint.setStrokeWidth(dp2px(2));
				canvas.drawLine(dp2px(0), dp2px(200), dp2px(44), dp2px(200),
						paint);
			} else {
				paint.setColor(Color_Line);
				paint.setStrokeWidth(dp2px(1));
				// getWidth() is already in pixels, so the lines span the full view width unscaled.
				canvas.drawLine(dp2px(0), dp2px(200 - (i + 1) * 44),
						getWidth(), dp2px(200 - (i + 1) * 44), paint);
				paint.setStrokeWidth(dp2px(2));
				canvas.drawLine(dp2px(0), dp2px(200), getWidth(), dp2px(200),
						paint);
			}
		}
		for (int i = 0; i < 3; i++) {
			int height = data[i];
			paint.setAntiAlias(true);
			paint.setStyle(Paint.Style.FILL);
			RectF oval = new RectF();
			// Bar i spans 17(i+1) to 17(i+2)−5 dp, 12dp wide with 5dp gaps: 17–29, 34–46, 51–63.
			oval.left = dp2px(i * 17 + 17);
			oval.top = dp2px(height + 68);
			oval.right = dp2px((i + 1) * 17 + 17 - 5);
			oval.bottom = dp2px(200);
			switch (i) {
			case 0:
				paint.setColor(Color.parseColor("#FE663B"));
				canvas.drawRect(oval, paint);
				break;
			case 1:
				paint.setColor(Color.parseColor("#4A94FF"));
				canvas.drawRect(oval, paint);
				break;
			case 2:
				// Write mode shows only the first two bars.
				if (!isWrite) {
					paint.setColor(Color.parseColor("#B773E8"));
					canvas.drawRect(oval, paint);
				}
				break;
			}
		}
	}

	private int dp2px(int dp) {
		float scale = getContext().getResources().getDisplayMetrics().density;
		// Rounds to the nearest pixel; 44dp at density 2.75 gives 121.0+0.5, truncated to 121.
		return (int) (dp * scale + 0.5f);
	}
}
