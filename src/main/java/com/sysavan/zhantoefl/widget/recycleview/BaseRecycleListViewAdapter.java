/*
 * Adds no behaviour to BaseRecycleHorizontalListViewAdapter and only forwards the constructor, so
 * subclasses still supply the item layout and binding.
 */
package com.sysavan.zhantoefl.widget.recycleview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import java.util.List;

/**
 * RecyclerListView 的适配器基类，与横向列表的适配器是同一套约定。
 */
public abstract class BaseRecycleListViewAdapter<T> extends BaseRecycleHorizontalListViewAdapter<T> {

    public BaseRecycleListViewAdapter(RecyclerView listView, Context context, List<T> data) {
        super(listView, context, data);
    }
}
