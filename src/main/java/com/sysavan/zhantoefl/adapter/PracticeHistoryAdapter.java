/*
 * Binds each practice-history record to a row that shows its practice name, with a divider under
 * every row except the last.
 */
package com.sysavan.zhantoefl.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.sysavan.zhantoefl.R;
import com.sysavan.zhantoefl.bean.PracticeHistory;
import com.sysavan.zhantoefl.widget.recycleview.BaseRecycleListViewAdapter;
import com.sysavan.zhantoefl.widget.recycleview.RecycleViewHolder;

import java.util.List;

/**
 * Function : 历史练习记录
 */
public class PracticeHistoryAdapter extends BaseRecycleListViewAdapter<PracticeHistory> {

    public PracticeHistoryAdapter(RecyclerView listView, Context context, List<PracticeHistory> data) {
        super(listView, context, data);
    }

    @Override
    protected int getItemLayoutResId(int viewType) {
        return R.layout.adapter_practice_history;
    }

    @Override
    protected void onBindView(RecycleViewHolder holder, final int position) {
        TextView tvPracticeName = (TextView) holder.getView(R.id.tv_practice_name);
        View spliteView = holder.getView(R.id.view_splite_line);

        PracticeHistory history = mData.get(position);
        tvPracticeName.setText(history.practiceName);

        // Hides the divider on the final row only. With five records, position 4 gets GONE and
        // positions 0 to 3 are set back to VISIBLE, which also resets recycled views.
        spliteView.setVisibility(position == mData.size() - 1 ? View.GONE : View.VISIBLE);
    }


}
