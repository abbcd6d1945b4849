/*
 * A RecyclerView subclass whose only addition is a nested item-click callback type carrying the
 * list, the clicked view and its position. Only the two-argument layout-inflation constructor is
 * provided.
 */
package com.sysavan.zhantoefl.widget.familiarrecyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * RecyclerView，带条目点击回调接口。
 */
public class FamiliarRecyclerView extends RecyclerView {

    public FamiliarRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface OnItemClickListener {
        void onItemClick(FamiliarRecyclerView familiarRecyclerView, View view, int position);
    }
}
