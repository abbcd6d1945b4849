/*
 * Each time scrolling settles, checks whether the first or last adapter item is visible and calls
 * the matching abstract hook. It reads the layout manager given at construction rather than the
 * one on the RecyclerView, so both must be the same object.
 */
package com.sysavan.zhantoefl.widget.familiarrecyclerview;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * 列表停止滚动时，第一个条目可见回调 onScrolledToTop，最后一个条目可见回调 onScrolledToBottom。
 * 适用于 LinearLayoutManager（含 GridLayoutManager）。
 */
public abstract class FamiliarRecyclerViewOnScrollListener extends RecyclerView.OnScrollListener {

    private final RecyclerView.LayoutManager mLayoutManager;

    public FamiliarRecyclerViewOnScrollListener(RecyclerView.LayoutManager layoutManager) {
        mLayoutManager = layoutManager;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // A non-linear manager or an empty layout fires neither hook.
        if (newState != RecyclerView.SCROLL_STATE_IDLE || !(mLayoutManager instanceof LinearLayoutManager)
                || mLayoutManager.getChildCount() == 0) {
            return;
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) mLayoutManager;
        if (layoutManager.findFirstVisibleItemPosition() == 0) {
            onScrolledToTop();
        }
        // When every item fits on screen, both hooks fire on the same stop, top first.
        if (layoutManager.findLastVisibleItemPosition() == layoutManager.getItemCount() - 1) {
            onScrolledToBottom();
        }
    }

    public abstract void onScrolledToTop();

    public abstract void onScrolledToBottom();
}
