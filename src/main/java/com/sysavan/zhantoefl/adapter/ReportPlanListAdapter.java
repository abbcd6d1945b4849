/*
 * Binds each practice report row. It shows the row's name and parses the JSON answer sheet into
 * QuestionAnswerResult entries to count all details and the correctly answered ones. It labels the
 * booking button from the isBooked flag, and the click handler later reads that label back to
 * choose between opening the booking screen and showing a toast. A tap on the row body passes that
 * row's data to ReportCallback.toReadListenReport.
 */
package com.sysavan.zhantoefl.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sysavan.zhantoefl.R;
import com.sysavan.zhantoefl.bean.QuestionAnswerResult;
import com.sysavan.zhantoefl.bean.ReportListBean;
import com.sysavan.zhantoefl.listener.OnClickListener;
import com.sysavan.zhantoefl.utils.LaunchOperate;
import com.sysavan.zhantoefl.utils.ToastUtils;
import com.sysavan.zhantoefl.widget.recycleview.BaseRecycleListViewAdapter;
import com.sysavan.zhantoefl.widget.recycleview.RecycleViewHolder;
import com.sysavan.zhantoefl.widget.recycleview.RecyclerListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 口语听力报告列表Adapter
 */
public class ReportPlanListAdapter extends BaseRecycleListViewAdapter<ReportListBean.Data> {
	private ReportCallback mCallback;
	private String id;
	public ReportPlanListAdapter(RecyclerListView listView, Context context, List<ReportListBean.Data> data, ReportCallback callback) {
		super(listView, context, data);
		this.mCallback = callback;
	}

	@Override
	protected int getItemLayoutResId(int viewType) {
		return R.layout.pop_study_plan_layout_item;
	}

	@Override
	protected void onBindView(RecycleViewHolder holder, final int position) {
		RelativeLayout rlMain = (RelativeLayout)holder.getView(R.id.rl_btn_popup_windows);
		TextView tvName = (TextView) holder.getView(R.id.tv_studyplan_name);
		TextView tvNumber = (TextView) holder.getView(R.id.tv_studyplan_number);
		final Button btnYuYue = (Button) holder.getView(R.id.btn_studyplan_yuyue_teacher);
        // The counters are local, so each bind starts from zero and carries nothing over from a
        // previously bound row.
        int rightNumber = 0;
		int totalNumber = 0;
		if(mData.get(position) != null) {
			tvName.setText(mData.get(position).getPracticeName());

			String str =mData.get(position).getAnswerSheet();
			Gson gson = new Gson();
			// The sheet is parsed on every bind into the shared answerInfo field, replacing
			// whatever the last bound row left there.
			answerInfo =  gson.fromJson(str, new TypeToken<ArrayList<QuestionAnswerResult>>() {}.getType());
			if(answerInfo != null && answerInfo.size() > 0) {
				for(int i = 0; i < answerInfo.size(); i++) {
					totalNumber += answerInfo.get(i).getDetails().size();
					for(int j = 0; j< answerInfo.get(i).getDetails().size(); j++) {
						// A detail can count as right only when both answer lists have the same
						// length; otherwise it adds to the total but never to the right count.
						if(answerInfo.get(i).getDetails().get(j).getCorrectAnswer().size() == answerInfo.get(i).getDetails().get(j).getUserAnswer().size(  )) {
							// Walks the answers in order and stops at the first position where
							// they differ; reaching the last index without stopping adds one. With
							// correct [1,3] and user [1,3], k=0 passes and k=1 hits size-1 and
							// counts. An empty correct list never enters the loop, so that detail
							// is not counted.
							for(int k= 0; k < answerInfo.get(i).getDetails().get(j).getCorrectAnswer().size(); k++) {
								if(answerInfo.get(i).getDetails().get(j).getCorrectAnswer().get(k) != answerInfo.get(i).getDetails().get(j).getUserAnswer().get(k)) {
									break;
								}
								if(k>=answerInfo.get(i).getDetails().get(j).getCorrectAnswer().size() - 1){
									rightNumber++;
								}
							}
							Log.e("adapter","--->>>"+i+"--->>"+rightNumber);
						}
					}

				}

				// Both the total and the right count are summed over details, so two entries of
				// three details each read "共6道题". An empty or null sheet leaves the text as the
				// recycled view had it.
				tvNumber.setText("本次共"+totalNumber + "道题，答对"+rightNumber+"题");
			}


			// Only the exact string "1" reads as booked; null or any other value shows the booking
			// label.
			if("1".equals(mData.get(position).getIsBooked())) {
				btnYuYue.setText("已预约");
			} else {
				btnYuYue.setText("预约名师");
			}

		}

		btnYuYue.setOnClickListener(new OnClickListener() {

			@Override
			protected void clickOperate() {
				// The choice rests on the label text set during binding, trimmed, so changing
				// either label string means changing it here too.
				if("预约名师".equals(btnYuYue.getText().toString().trim())) {
					if(mData.get(position)!= null) {
						id = mData.get(position).getId();
					}
					LaunchOperate.openBespoke1Activity((Activity)mContext, "myPractiseReport",id);
				} else if("已预约".equals(btnYuYue.getText().toString().trim())){
					String message = "已预约过" + mData.get(position).getPracticeName() + "-" + position;
					ToastUtils.showShort(message);
				}
			}
		});

		rlMain.setOnClickListener(new OnClickListener() {
			@Override
			protected void clickOperate() {
				mCallback.toReadListenReport(mData.get(position));
			}
		});
	}

	public interface ReportCallback {
		void toReadListenReport(ReportListBean.Data data);

	}

	ArrayList<QuestionAnswerResult> answerInfo = null;
}
