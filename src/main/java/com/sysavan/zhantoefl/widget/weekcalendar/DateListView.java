/*
 * A horizontal RecyclerView day strip. It passes the day strings reported by its adapter's taps to
 * one DateClickListener, and scrolls by item position through its own LinearLayoutManager.
 */
package com.sysavan.zhantoefl.widget.weekcalendar;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.sysavan.zhantoefl.utils.TimeUtil;

/**
 * 横向的日期条，点击某天通过 DateClickListener 回传该天的日期（yyyy-MM-dd）
 */
public class DateListView extends RecyclerView {

    private LinearLayoutManager mLayoutManager;
    private DateClickListener mDateClickListener;

    public DateListView(Context context) {
        this(context, null);
    }

    public DateListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Not reversed, so position 0, the oldest day with DateListAdapter, sits at the left.
        mLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        setLayoutManager(mLayoutManager);
    }

    /**
     * 日期条以今天结尾，默认选中今天（最后一项），所以设置监听时像点击一样先回传今天
     */
    public void setDateItemClickListener(DateClickListener listener) {
        mDateClickListener = listener;
        performDateClick(TimeUtil.getTodayDate());
    }

    /**
     * 由 DateListAdapter 在条目被点击时调用
     */
    void performDateClick(String date) {
        // Taps that arrive before a listener is set are dropped.
        if (mDateClickListener != null) {
            mDateClickListener.onClick(date);
        }
    }

    /**
     * 参数是条目位置和像素偏移，不是滚动坐标
     */
    @Override
    public void scrollTo(int pos, int offset) {
        // With DateListAdapter, scrollTo(82, 0) puts the day a week before today at the left edge.
        mLayoutManager.scrollToPositionWithOffset(pos, offset);
    }

    public interface DateClickListener {
        void onClick(String date);
    }
}
