/*
 * Puts one header view on a RecyclerView whose adapter is a HeaderAndFooterRecyclerViewAdapter;
 * other adapters, and lists that already have a header, are left alone.
 */
package com.sysavan.zhantoefl.widget.myrecycleview;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 给使用 HeaderAndFooterRecyclerViewAdapter 的列表设置头部。
 */
public class RecyclerViewUtils {

    /**
     * 列表还没有头部时加上 view；适配器不是 HeaderAndFooterRecyclerViewAdapter 时不处理。
     */
    public static void setHeaderView(RecyclerView recyclerView, View view) {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (!(adapter instanceof HeaderAndFooterRecyclerViewAdapter)) {
            return;
        }
        HeaderAndFooterRecyclerViewAdapter headerAndFooterAdapter = (HeaderAndFooterRecyclerViewAdapter) adapter;
        // Only a count of zero adds, so repeated calls keep the first header and drop later views.
        if (headerAndFooterAdapter.getHeaderViewsCount() == 0) {
            headerAndFooterAdapter.addHeaderView(view);
        }
    }
}
