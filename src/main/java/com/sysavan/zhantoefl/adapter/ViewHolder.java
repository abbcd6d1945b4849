/*
 * Caches the child views of one list row by id. getView finds a view with findViewById the first
 * time and returns it from a SparseArray after that. The constructor stores the holder as the
 * row's tag, which is how SimpleBaseAdapter gets it back for recycled rows.
 */
package com.sysavan.zhantoefl.adapter;

import android.util.SparseArray;
import android.view.View;

/**
 * ListView/GridView 条目的 ViewHolder：按 id 查找子 View 并缓存，随条目 View 的 tag 复用。
 */
public class ViewHolder {

    private final View mConvertView;
    private final SparseArray<View> mViews = new SparseArray<>();

    public ViewHolder(View convertView) {
        mConvertView = convertView;
        convertView.setTag(this);
    }

    public View getView(int viewId) {
        View view = mViews.get(viewId);
        // An id that is not found stores null, which cannot be told apart from an absent entry, so
        // the lookup is repeated on every call.
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return view;
    }
}
