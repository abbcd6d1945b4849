/*
 * A RecyclerView that builds its own LinearLayoutManager from an XML orientation attribute and
 * forwards item click and long-click listeners to a BaseRecycleHorizontalListViewAdapter. A
 * listener set while no adapter is attached is kept in a field and handed over in setAdapter. A
 * listener set after an adapter is attached goes straight to that adapter. setScrollListener
 * installs one scroll listener that reports reaching the last item and, when a top listener is
 * set, the first fully visible position on every scroll. scrollTo is redirected to the layout
 * manager as a jump by position and offset.
 */
package com.sysavan.zhantoefl.widget.recycleview;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.sysavan.zhantoefl.R;

public class RecyclerHorizontalListView extends RecyclerView {

    private LinearLayoutManager mLayoutManager;
    private OnItemClickListener mItemClickListener;
    private OnItemLongClickListener mItemLongClickListener;
    private BaseRecycleHorizontalListViewAdapter mAdapter;
    private ScrollListener mScrollListener;
    private ScrollToTopListener mScrollToTopListener;

    public RecyclerHorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
    }

    public RecyclerHorizontalListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttrs(context, attrs);
    }

    /**
     * Only the two AttributeSet constructors exist, so this always runs at construction; an
     * orientation value other than 0 or 1 leaves mLayoutManager null when it is passed to
     * setLayoutManager.
     */
    private void initAttrs(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs,
                R.styleable.RecyclerListView);
        // 第一个属性为方向：0 水平，1 垂直
        int orientation = ta.getInt(0, 0);
        ta.recycle();
        switch (orientation) {
            case 0:
                mLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
                break;
            case 1:
                mLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
                break;
            default:
                break;
        }
        this.setLayoutManager(mLayoutManager);
    }

    /**
     * scrollToBottom is called without a null check, so pass a non-null listener; the
     * scroll-to-top listener is only reached through the scroll listener installed here.
     */
    public void setScrollListener(ScrollListener listener) {
        mScrollListener = listener;
        setListener();
    }

    public void setmScrollToTopListener(ScrollToTopListener mScrollToTopListener) {
        this.mScrollToTopListener = mScrollToTopListener;
    }

    /**
     * Returns -1 (NO_POSITION) when no item is fully visible.
     */
    public int getFcvPosition() {
        return mLayoutManager.findFirstCompletelyVisibleItemPosition();
    }

    /**
     * Replaces any listener set earlier through setOnScrollListener; onScrolled needs an adapter
     * attached because it reads the adapter's item count.
     */
    private void setListener() {
        this.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Example: with 10 items, a last fully visible position of 9 fires scrollToBottom
                // on every scroll event that still shows that item; with no items both sides are
                // -1, so it fires then as well.
                if (mLayoutManager.findLastCompletelyVisibleItemPosition() == recyclerView.getAdapter().getItemCount() - 1) {
                    mScrollListener.scrollToBottom();
                }
                // Called on every scroll event, not only at the top, with -1 when no item is fully
                // visible.
                if (mScrollToTopListener != null) {
                    mScrollToTopListener.scrollToTop(mLayoutManager.findFirstCompletelyVisibleItemPosition());
                }
            }
        });
    }


    @Override
    public void setAdapter(Adapter adapter) {

        // Any adapter other than BaseRecycleHorizontalListViewAdapter fails this cast with
        // ClassCastException; null passes the cast.
        mAdapter = (BaseRecycleHorizontalListViewAdapter) adapter;
        // Listeners stored while no adapter was attached reach the adapter before it is attached
        // below.
        if (mAdapter != null && mItemClickListener != null) {
            mAdapter.setOnItemClickListener(mItemClickListener);
        }
        if (mAdapter != null && mItemLongClickListener != null) {
            mAdapter.setOnItemLongClickListener(mItemLongClickListener);
        }
        super.setAdapter(adapter);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {

        try {
            // When an adapter is attached, the listener goes to it and is not kept here, so a
            // later setAdapter does not pass it to a new adapter; a failing cast is caught and
            // printed, and the listener is dropped.
            mAdapter = (BaseRecycleHorizontalListViewAdapter) getAdapter();
            if (mAdapter != null) {
                mAdapter.setOnItemClickListener(listener);
            } else {
                mItemClickListener = listener;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {

        try {
            // Same handover rule as setOnItemClickListener.
            mAdapter = (BaseRecycleHorizontalListViewAdapter) getAdapter();
            if (mAdapter != null) {
                mAdapter.setOnItemLongClickListener(listener);
            } else {
                mItemLongClickListener = listener;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void scrollTo(int pos, int offset) {
        mLayoutManager.scrollToPositionWithOffset(pos, offset);
    }

    public interface ScrollListener {
        void scrollToBottom();
    }

    public interface ScrollToTopListener {
        void scrollToTop(int position);
    }
}
