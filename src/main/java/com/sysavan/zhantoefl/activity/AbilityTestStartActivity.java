/*
 * Shows the entry screen for the ability test with three choices. Skip just closes the screen, the
 * demo option opens a sample report, and start opens the test screen. The demo and start choices
 * first log a tracking event through CpsModel.
 */
package com.sysavan.zhantoefl.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.Button;
import android.widget.TextView;

import com.sysavan.zhantoefl.R;
import com.sysavan.zhantoefl.activity.base.BaseActivity;
import com.sysavan.zhantoefl.activity.base.ToolBarActivity;
import com.sysavan.zhantoefl.listener.OnClickListener;
import com.sysavan.zhantoefl.model.CpsModel;
import com.sysavan.zhantoefl.utils.LaunchOperate;

public class AbilityTestStartActivity extends BaseActivity {
    private TextView tvSkipAbilityJudge, btnDemoReport;
    private Button btnStartAbilityJudge;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews must run before setListener, which attaches handlers to the views it finds.
        initViews();
        setListener();
    }

    private void initViews() {
        tvSkipAbilityJudge = (TextView) getViewById(R.id.tv_skip_ability_judge);
        btnDemoReport = (TextView) getViewById(R.id.btn_demo_report);
        btnStartAbilityJudge = (Button) getViewById(R.id.btn_start_ability_judge);
    }

    private void setListener() {
        tvSkipAbilityJudge.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                finish();
            }
        });
        btnDemoReport.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                CpsModel.cpsSimple("能力测试demo报告", "", "", "");
                LaunchOperate.openTestReportDemoActivity(AbilityTestStartActivity.this);
            }
        });
        btnStartAbilityJudge.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                CpsModel.cpsSimple("开启托福能力测试", "", "", "");
                //开启能力测试流程
                LaunchOperate.openAbilityTestA(AbilityTestStartActivity.this);
                // Closing after the launch keeps this entry screen out of the back stack, so
                // leaving the test does not return here.
                finish();
            }
        });
    }

    @Override
    protected void initTitleBar(ToolBarActivity.HeaderBuilder builder) {
        // The entry screen hides the toolbar completely.
        builder.goneToolbar();
    }

    @Override
    protected int getContentResId() {
        return R.layout.activity_ability_test_start;
    }
}
