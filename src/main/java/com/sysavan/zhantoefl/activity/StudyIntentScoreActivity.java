/*
 * First step of building a study plan: the user picks a target score and moves on to the
 * study-time screen. Each score button logs a choice event with its code and opens the time screen
 * with that code and the source that started this screen; skip passes an empty code and logs
 * nothing. Every choice finishes this screen.
 */
package com.sysavan.zhantoefl.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.RadioButton;

import com.sysavan.zhantoefl.R;
import com.sysavan.zhantoefl.activity.base.BaseActivity;
import com.sysavan.zhantoefl.activity.base.ToolBarActivity;
import com.sysavan.zhantoefl.listener.OnClickListener;
import com.sysavan.zhantoefl.model.CpsModel;
import com.sysavan.zhantoefl.utils.LaunchOperate;
import com.sysavan.zhantoefl.utils.ScreenUtil;

/**
 * 制定学习计划之 选择目标
 */
public class StudyIntentScoreActivity extends BaseActivity {

	private RadioButton score100;
	private RadioButton score90;
	private RadioButton score80;
	private Button skip;
	/**
	 * Read from the "source" extra; null when the starting intent has none, and passed on
	 * unchanged.
	 */
	private String source; // 来源
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mHeaderBuilder.goneToolbar();
		ScreenUtil.init(this);
		initViews();
		getIntentData();
		setListener();
	}
	
	private void getIntentData() {
		source =  getIntent().getStringExtra("source");
	}

	@Override
	protected void initTitleBar(ToolBarActivity.HeaderBuilder headerBuilder) {

	}


	@Override
	protected int getContentResId() {
		return R.layout.activity_study_intent_score;
 	}
 	
	private void initViews() {
		skip = (Button) getViewById(R.id.skip_one);
		score100 = (RadioButton) getViewById(R.id.tv_score_100);
		score90 = (RadioButton) getViewById(R.id.tv_score_90);
		score80 = (RadioButton) getViewById(R.id.tv_score_80);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Closes this screen when a result with code 100 comes back for request 100.
		if(requestCode == 100 && resultCode == 100) {
			finish();
		}
	}
	
	private void setListener() {
		skip.setOnClickListener(new OnClickListener() {
			@Override
			protected void clickOperate() {
				// An empty score code marks that no target was chosen.
				LaunchOperate.openStudyIntentTimeActivity(StudyIntentScoreActivity.this, "", source);
				finish();
			}
		});
		score100.setOnClickListener(new OnClickListener() {
			@Override
			protected void clickOperate() {
				// Codes 1, 2 and 3 match the 100, 90 and 80 buttons and are used both in the
				// logged event and in the code passed to the next screen.
				CpsModel.cpsQuestion("目标分数选择", "", "1", "", null);
				LaunchOperate.openStudyIntentTimeActivity(StudyIntentScoreActivity.this, "1", source);
				finish();
			}
		});
		score90.setOnClickListener(new OnClickListener() {
			@Override
			protected void clickOperate() {
				CpsModel.cpsQuestion("目标分数选择", "", "2", "", null);
				LaunchOperate.openStudyIntentTimeActivity(StudyIntentScoreActivity.this, "2", source);
				finish();
			}
		});
		score80.setOnClickListener(new OnClickListener() {
			@Override
			protected void clickOperate() {
				CpsModel.cpsQuestion("目标分数选择", "", "3", "", null);
				LaunchOperate.openStudyIntentTimeActivity(StudyIntentScoreActivity.this, "3", source);
				finish();
			}
		});
	}
	
}
