/*
 * Implements BaseAdapter over a List for ListView and GridView. getView inflates the subclass's
 * item layout only when no recycled view is offered, and then attaches a new ViewHolder as that
 * view's tag; otherwise it reuses the holder stored in the tag. Subclasses fill the row in
 * getItemView using the holder's cached lookups. The list is kept by reference, so later changes
 * to it show only after notifyDataSetChanged.
 */
package com.sysavan.zhantoefl.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * ListView/GridView 适配器基类：子类给出条目布局，在 getItemView 里用 ViewHolder 填充条目。
 */
public abstract class SimpleBaseAdapter<T> extends BaseAdapter {

    protected Context context;
    protected List<T> data;

    public SimpleBaseAdapter(Context context, List<T> data) {
        this.context = context;
        this.data = data;
    }

    public abstract int getItemResource();

    public abstract View getItemView(int position, View convertView, ViewHolder holder);

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they are not stable when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // attachToRoot is false, so the row gets the parent's layout params but the list view
            // itself adds it.
            convertView = LayoutInflater.from(context).inflate(getItemResource(), parent, false);
            // The ViewHolder constructor stores itself as the view's tag, which the else branch
            // reads back for recycled rows.
            holder = new ViewHolder(convertView);
        } else {
            // Assumes every recycled view came from this adapter, so its tag is a ViewHolder.
            holder = (ViewHolder) convertView.getTag();
        }
        return getItemView(position, convertView, holder);
    }
}
