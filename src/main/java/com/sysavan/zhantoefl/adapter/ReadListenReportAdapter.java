/*
 * Shows a practice report as a RecyclerView list: one summary row on top, then one row per
 * question, so each adapter position is one more than its data index. The summary counts the
 * questions in which every sub-question's answer matches exactly. Each item row shows right or
 * wrong in its own colour. Layouts are picked per view type through getItemLayoutResId.
 */
package com.sysavan.zhantoefl.adapter;

import android.content.Context;
import android.widget.TextView;

import com.sysavan.zhantoefl.R;
import com.sysavan.zhantoefl.bean.QuestionAnswerDetail;
import com.sysavan.zhantoefl.bean.QuestionAnswerResult;
import com.sysavan.zhantoefl.widget.recycleview.BaseRecycleListViewAdapter;
import com.sysavan.zhantoefl.widget.recycleview.RecycleViewHolder;
import com.sysavan.zhantoefl.widget.recycleview.RecyclerListView;

import java.util.List;

/**
 * 
 * 阅读听力练习报告Adapter：第0行为答题统计，第n行为第n题的对错
 */
public class ReadListenReportAdapter extends BaseRecycleListViewAdapter<QuestionAnswerResult> {
	private static final int TYPE_HEADER = 0;
	private static final int TYPE_ITEM = 1;

	public ReadListenReportAdapter(RecyclerListView listView, Context context, List<QuestionAnswerResult> data) {
		super(listView, context, data);
	}

	@Override
	protected int getItemLayoutResId(int viewType) {
		return viewType == TYPE_HEADER ? R.layout.adapter_read_listen_report_header
				: R.layout.adapter_read_listen_report_item;
	}

	@Override
	public int getItemCount() {
		// The extra row is the summary, so empty data still shows one row reading "本次共0道题，答对0题".
		return mData.size() + 1;
	}

	@Override
	public int getItemViewType(int position) {
		return position == 0 ? TYPE_HEADER : TYPE_ITEM;
	}

	@Override
	public void onBindViewHolder(RecycleViewHolder holder, int position) {
		// super.onBindViewHolder runs first, so clearing afterwards removes any click listener
		// from the summary row.
		super.onBindViewHolder(holder, position);
		// 统计行不响应条目点击
		if (position == 0) {
			holder.itemView.setOnClickListener(null);
		}
	}

	@Override
	protected void onBindView(RecycleViewHolder holder, int position) {
		if (position == 0) {
			TextView tvSummary = holder.getView(R.id.tv_report_summary);
			// The count is rebuilt on every bind of the summary by scanning all results.
			int rightNumber = 0;
			for (QuestionAnswerResult result : mData) {
				if (isRight(result)) {
					rightNumber++;
				}
			}
			tvSummary.setText("本次共" + mData.size() + "道题，答对" + rightNumber + "题");
			return;
		}
		TextView tvNumber = holder.getView(R.id.tv_report_question_number);
		TextView tvResult = holder.getView(R.id.tv_report_question_result);
		tvNumber.setText("第" + position + "题");
		// position - 1 maps the row to the data; row 1 shows mData[0] and is labelled "第1题".
		if (isRight(mData.get(position - 1))) {
			tvResult.setText("正确");
			tvResult.setTextColor(mContext.getResources().getColor(R.color.color_5cd18b));
		} else {
			tvResult.setText("错误");
			tvResult.setTextColor(mContext.getResources().getColor(R.color.color_fe663b));
		}
	}

	/**
	 * 一道题的每个小题，用户答案与正确答案完全一致（如 [0,2] 对 [0,2]）才算答对
	 */
	private boolean isRight(QuestionAnswerResult result) {
		// A question with no details counts as right. List.equals is ordered and exact, so [2,0]
		// against [0,2], or a null user answer against [0], counts as wrong.
		for (QuestionAnswerDetail detail : result.getDetails()) {
			if (!detail.getCorrectAnswer().equals(detail.getUserAnswer())) {
				return false;
			}
		}
		return true;
	}
}
