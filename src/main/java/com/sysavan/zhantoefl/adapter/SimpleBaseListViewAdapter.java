/*
 * Adds nothing to SimpleBaseAdapter and only passes context and data through, so subclasses follow
 * the same getItemResource and getItemView contract.
 */
package com.sysavan.zhantoefl.adapter;

import android.content.Context;

import java.util.List;

/**
 * 与 SimpleBaseAdapter 同一套约定的 ListView/GridView 适配器。
 */
public abstract class SimpleBaseListViewAdapter<T> extends SimpleBaseAdapter<T> {

    public SimpleBaseListViewAdapter(Context context, List<T> data) {
        super(context, data);
    }
}
