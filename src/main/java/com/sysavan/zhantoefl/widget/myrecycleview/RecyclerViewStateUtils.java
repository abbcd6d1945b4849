/*
 * Static helpers that set or read the LoadingFooter state at the bottom of a list wrapped in
 * HeaderAndFooterRecyclerViewAdapter. The wrapper's first footer is taken to be the LoadingFooter.
 * Lists with any other adapter are ignored by the setters and report Normal.
 */
package com.sysavan.zhantoefl.widget.myrecycleview;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 读写列表底部 LoadingFooter 的状态，列表的适配器须为 HeaderAndFooterRecyclerViewAdapter。
 */
public class RecyclerViewStateUtils {

    /**
     * 设置底部状态，没有底部时先加上；数据不满一页（少于 pageSize 条）时不加底部。
     * errorListener 不为空时作为底部的点击事件。
     */
    public static void setFooterViewState(Activity instance, RecyclerView recyclerView, int pageSize,
                                          LoadingFooter.State state, View.OnClickListener errorListener) {
        HeaderAndFooterRecyclerViewAdapter adapter = getAdapter(recyclerView);
        // E.g. pageSize 10 with 7 loaded items: a first page that came back short has no more
        // pages, so no footer is added.
        if (adapter == null || adapter.getInnerAdapter().getItemCount() < pageSize) {
            return;
        }
        // The cast assumes the first footer is a LoadingFooter; any other view there would throw.
        LoadingFooter footer = (LoadingFooter) adapter.getFooterView();
        if (footer == null) {
            footer = new LoadingFooter(instance);
            adapter.addFooterView(footer);
        }
        footer.setState(state);
        if (errorListener != null) {
            // With null, any earlier click listener on the footer stays in place.
            footer.setOnClickListener(errorListener);
        }
        // Scrolls to the last position, the footer, so the new state is on screen.
        recyclerView.scrollToPosition(adapter.getItemCount() - 1);
    }

    /**
     * 只改已有底部的状态。
     */
    public static void setFooterViewState(RecyclerView recyclerView, LoadingFooter.State state) {
        HeaderAndFooterRecyclerViewAdapter adapter = getAdapter(recyclerView);
        if (adapter != null && adapter.getFooterView() != null) {
            ((LoadingFooter) adapter.getFooterView()).setState(state);
        }
    }

    /**
     * 没有底部时为 Normal。
     */
    public static LoadingFooter.State getFooterViewState(RecyclerView recyclerView) {
        HeaderAndFooterRecyclerViewAdapter adapter = getAdapter(recyclerView);
        if (adapter != null && adapter.getFooterView() != null) {
            return ((LoadingFooter) adapter.getFooterView()).getState();
        }
        return LoadingFooter.State.Normal;
    }

    private static HeaderAndFooterRecyclerViewAdapter getAdapter(RecyclerView recyclerView) {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        // A null here turns each helper into a no-op, or into Normal for the getter, on other
        // adapters.
        return adapter instanceof HeaderAndFooterRecyclerViewAdapter ? (HeaderAndFooterRecyclerViewAdapter) adapter : null;
    }
}
