/*
 * A generic RecyclerView adapter over a List<T>. Subclasses name the item layout for a view type
 * and fill each RecycleViewHolder. This class inflates items, takes the count from the list and
 * attaches click and long-click handlers that forward to whichever listeners are set at click
 * time.
 */
package com.sysavan.zhantoefl.widget.recycleview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 列表适配器基类：子类给出条目布局并绑定数据，条目点击和长按交给列表控件设置的监听器，
 * position 为本适配器中的位置。
 */
public abstract class BaseRecycleHorizontalListViewAdapter<T> extends RecyclerView.Adapter<RecycleViewHolder> {

    protected Context mContext;
    protected List<T> mData;
    private OnItemClickListener mItemClickListener;
    private OnItemLongClickListener mItemLongClickListener;

    public BaseRecycleHorizontalListViewAdapter(RecyclerView listView, Context context, List<T> data) {
        mContext = context;
        // Keeps the caller's list itself, not a copy, so changes to it show once the caller
        // notifies the adapter.
        mData = data;
    }

    protected abstract int getItemLayoutResId(int viewType);

    protected abstract void onBindView(RecycleViewHolder holder, int position);

    public void setOnItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        mItemLongClickListener = listener;
    }

    @Override
    public RecycleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent so the item's layout_ attributes apply, but not attached,
        // since RecyclerView adds the view itself.
        View view = LayoutInflater.from(mContext).inflate(getItemLayoutResId(viewType), parent, false);
        return new RecycleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecycleViewHolder holder, final int position) {
        onBindView(holder, position);
        // 监听器可能在绑定之后才设置，所以点击时再取
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    // position is the value this holder was last bound with.
                    mItemClickListener.onItemClick(v, position);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // With no listener set, false leaves the long press unconsumed.
                return mItemLongClickListener != null && mItemLongClickListener.onItemLongClick(v, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }
}
