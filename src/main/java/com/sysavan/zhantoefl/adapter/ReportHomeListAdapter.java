/*
 * Lists practice reports on the home screen. Each row shows the practice name, a
 * correct-out-of-total count parsed from the JSON answer sheet, and a booking state. A static flag
 * in HomeFragment either collapses the list to its first row with a "more" link, or expands it
 * with a "close" link on the last row. Both links and row taps go to the ReportCallback given at
 * construction.
 */
package com.sysavan.zhantoefl.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sysavan.zhantoefl.R;
import com.sysavan.zhantoefl.bean.QuestionAnswerResult;
import com.sysavan.zhantoefl.bean.ReportListBean.Data;
import com.sysavan.zhantoefl.fragment.HomeFragment;
import com.sysavan.zhantoefl.listener.OnClickListener;
import com.sysavan.zhantoefl.utils.LaunchOperate;
import com.sysavan.zhantoefl.widget.recycleview.BaseRecycleListViewAdapter;
import com.sysavan.zhantoefl.widget.recycleview.RecycleViewHolder;
import com.sysavan.zhantoefl.widget.recycleview.RecyclerListView;

import java.util.ArrayList;
import java.util.List;

public class ReportHomeListAdapter extends BaseRecycleListViewAdapter<Data> {


	/**
	 * Receives row taps and the more and close actions; it must be non-null since it is called
	 * without a check.
	 */
	private ReportCallback mCallback;

	ArrayList<QuestionAnswerResult> answerInfo = null;
	
	/**
	 * Item id kept from the last booking tap; if that row's item is null, the previous id is sent.
	 */
	private String id;

	public ReportHomeListAdapter(RecyclerListView listView, Context context, List<Data> data,
			ReportCallback callback) {
		super(listView, context, data);
		mCallback = callback;
	}

	@Override
	protected int getItemLayoutResId(int viewType) {
		return R.layout.fragment_home_report_listview_item;
	}

	@Override
	public int getItemCount() {
		// While collapsed the list reports one item, so only position 0 is bound; otherwise it
		// reports every item in the data.
		return HomeFragment.isOneItemCount ? 1 : super.getItemCount();
	}

	@Override
	protected void onBindView(RecycleViewHolder holder, final int position) {
		RelativeLayout rlMain = (RelativeLayout) holder.getView(R.id.ll_home_report_ietm);
		TextView tvName = (TextView) holder.getView(R.id.tv_home_report_first_line);
		TextView tvNumber = (TextView) holder.getView(R.id.tv_home_report_second_line);
		TextView tvFinshYuYue = (TextView) holder.getView(R.id.tv_home_report_finsh_yuyue);
		View vLine = holder.getView(R.id.home_report_item_view_line);
		TextView tvClose = (TextView) holder.getView(R.id.tv_home_up_report);
		TextView tvMore = (TextView) holder.getView(R.id.tv_home_more_report);
		final TextView tvYuYue = (TextView) holder.getView(R.id.tv_home_report_yuyue);
		
		int rightNumber=0;
		int totalNumber=0;
		if(mData.get(position)!=null){
			tvName.setText(mData.get(position).getPracticeName());
			String str = mData.get(position).getAnswerSheet();
			Gson gson = new Gson();
			answerInfo = gson.fromJson(str, new TypeToken<ArrayList<QuestionAnswerResult>>() {
			}.getType());
			if(answerInfo!=null && answerInfo.size()>0){
				// 统计答案与正确答案完全一致的小题数
				for (int i = 0; i < answerInfo.size(); i++) {
					totalNumber += answerInfo.get(i).getDetails().size();
					for (int j = 0; j < answerInfo.get(i).getDetails().size(); j++) {
						if(answerInfo.get(i).getDetails().get(j).getCorrectAnswer().size()==answerInfo.get(i).getDetails().get(j).getUserAnswer().size()){
							for (int k = 0; k < answerInfo.get(i).getDetails().get(j).getCorrectAnswer().size(); k++) {
								if(answerInfo.get(i).getDetails().get(j).getCorrectAnswer().get(k)!=answerInfo.get(i).getDetails().get(j).getUserAnswer().get(k)){
									break;
								}else if(k>=answerInfo.get(i).getDetails().get(j).getCorrectAnswer().size()-1){
									rightNumber++;									
								}
							}
							Log.e("adapter", "--->>>"+i+"--->>"+rightNumber);
						}
					}
				}
				// Both the total and rightNumber count details, so two entries of three details
				// each read "共6道题".
				tvNumber.setText("本次共"+totalNumber+"道题，答对"+rightNumber+"题");
			}
			// All three footer views are hidden first, then the checks below show only the ones
			// this row needs, so recycled rows do not keep stale footers.
			vLine.setVisibility(View.GONE);
			tvMore.setVisibility(View.GONE);
			tvClose.setVisibility(View.GONE);
			// An isBooked value of "1" shows the booked label; anything else, including null,
			// shows the booking link.
			if("1".equals(mData.get(position).getIsBooked())){
				tvFinshYuYue.setVisibility(View.VISIBLE);
				tvYuYue.setVisibility(View.GONE);
			}else{
				tvFinshYuYue.setVisibility(View.GONE);
				tvYuYue.setVisibility(View.VISIBLE);
			}
		}

		// Collapsed with more than one report: the single visible row offers the more link.
		if (mData.size() > 1 && HomeFragment.isOneItemCount) {
			tvMore.setVisibility(View.VISIBLE);
			vLine.setVisibility(View.VISIBLE);
		}
		if (position == mData.size() - 1 && !HomeFragment.isOneItemCount) {
			tvClose.setVisibility(View.VISIBLE);
			vLine.setVisibility(View.VISIBLE);
		}
		tvYuYue.setOnClickListener(new OnClickListener() {
			
			@Override
			protected void clickOperate() {
				if(mData.get(position)!=null){
					id = mData.get(position).getId();
				}
				// The context is cast to Activity, so this adapter must be built with an Activity
				// context.
				LaunchOperate.openBespoke1Activity((Activity) mContext,"myPractiseReport",id);
			}
		});

		tvClose.setOnClickListener(new OnClickListener() {

			@Override
			protected void clickOperate() {
				mCallback.toClose();

			}
		});

		tvMore.setOnClickListener(new OnClickListener() {

			@Override
			protected void clickOperate() {
				mCallback.toMore();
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
		public void toReadListenReport(final Data item);

		public void toClose();

		public void toMore();
	}
}
