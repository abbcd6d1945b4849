/*
 * An ImageView whose measured height follows the drawable's aspect ratio at the width the parent
 * gives, capped at that width, with center-crop scaling filling the resulting box.
 */
package com.sysavan.zhantoefl.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 列表里的小图：宽度由布局决定，高度按图片比例，最高不超过宽度（更高的图居中裁剪）
 */
public class FitImageViewSmall extends ImageView {

    public FitImageViewSmall(Context context) {
        super(context);
        setScaleType(ScaleType.CENTER_CROP);
    }

    public FitImageViewSmall(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable drawable = getDrawable();
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // With no drawable, a drawable without intrinsic size such as a plain color, or an
        // UNSPECIFIED width, there is no ratio or width to scale from, so ImageView measures
        // normally.
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0
                || MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // Integer math, e.g. width 300: a 400x200 image gives 150; a 200x400 image gives 600,
        // capped below to 300 and center-cropped.
        int height = width * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth();
        setMeasuredDimension(width, Math.min(height, width));
    }
}
