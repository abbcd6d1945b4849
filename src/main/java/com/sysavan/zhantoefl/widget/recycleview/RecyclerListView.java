package com.sysavan.zhantoefl.widget.recycleview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 列表控件：与 RecyclerHorizontalListView 是同一个控件，方向由 XML 的 rlv_orientation 决定
 * （0 水平，缺省；1 垂直），适配器为 BaseRecycleListViewAdapter。
 */
public class RecyclerListView extends RecyclerHorizontalListView {

    public RecyclerListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
