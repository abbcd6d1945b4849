/*
 * A plain View with no drawing code of its own; it offers only the XML constructor, so whatever it
 * shows comes from its layout attributes.
 */
package com.sysavan.zhantoefl.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 视频加载出错时显示的提示图（图由布局的背景给出）
 */
public class GifMovieView extends View {

    public GifMovieView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
