/*
 * A list that measures to its full content height inside a scrolling parent and leaves all
 * scrolling to that parent.
 */
package com.sysavan.zhantoefl.widget.noscrolexpandlistview;

import android.content.Context;
import android.util.AttributeSet;

import com.sysavan.zhantoefl.widget.recycleview.RecyclerListView;

/**
 * 放在滚动布局里的列表：高度按全部条目测量，自身不滚动。
 */
public class NoScrolRecycleListview extends RecyclerListView {

    public NoScrolRecycleListview(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNestedScrollingEnabled(false);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // The parent's height spec is dropped; AT_MOST with a size far beyond any screen lets the
        // list grow as tall as its content asks.
        super.onMeasure(widthSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
