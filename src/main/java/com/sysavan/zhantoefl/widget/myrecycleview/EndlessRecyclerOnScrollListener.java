/*
 * Calls onLoadNextPage, empty by default, whenever scrolling settles with the last adapter item on
 * screen. Subclasses override it; nothing here skips repeats, so it fires again on each such stop.
 */
package com.sysavan.zhantoefl.widget.myrecycleview;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 列表停止滚动且最后一个条目已可见时，回调 onLoadNextPage 加载下一页。
 */
public class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (newState != RecyclerView.SCROLL_STATE_IDLE || !(layoutManager instanceof LinearLayoutManager)) {
            return;
        }
        int lastVisible = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        // The child count check excludes an empty list, where the last visible position is -1 and
        // itemCount - 1 is also -1, which would pass.
        if (layoutManager.getChildCount() > 0 && lastVisible >= layoutManager.getItemCount() - 1) {
            onLoadNextPage(recyclerView);
        }
    }

    public void onLoadNextPage(View view) {
    }
}
