/*
 * Abstract list adapter that only passes the list view, context and data to
 * BaseRecycleListViewAdapter, giving adapters for the header and footer wrapper their own type.
 */
package com.sysavan.zhantoefl.widget.myrecycleview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.sysavan.zhantoefl.widget.recycleview.BaseRecycleListViewAdapter;

import java.util.List;

/**
 * 放进 HeaderAndFooterRecyclerViewAdapter 的列表适配器，约定同 BaseRecycleListViewAdapter；
 * 绑定时的 position 是去掉头部之后的数据位置。
 */
public abstract class MyBaseRecycleListViewAdapter<T> extends BaseRecycleListViewAdapter<T> {

    public MyBaseRecycleListViewAdapter(RecyclerView listView, Context context, List<T> data) {
        super(listView, context, data);
    }
}
