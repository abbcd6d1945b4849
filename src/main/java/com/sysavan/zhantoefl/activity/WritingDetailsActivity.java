/*
 * Text editor screen for writing an essay, with the title and body kept as a draft in shared
 * preferences: onPause saves the trimmed text of both fields and onResume loads it back into them.
 * The demo and report labels only show short toasts, and the toolbar's right action closes the
 * screen.
 */
package com.sysavan.zhantoefl.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.sysavan.zhantoefl.R;
import com.sysavan.zhantoefl.activity.base.BaseNetActivity;
import com.sysavan.zhantoefl.activity.base.ToolBarActivity;
import com.sysavan.zhantoefl.listener.OnClickListener;
import com.sysavan.zhantoefl.utils.PreferenceUtils;
import com.sysavan.zhantoefl.utils.ToastUtils;

public class WritingDetailsActivity extends BaseNetActivity<String> {


    private EditText etTitle;
    private EditText etContent;
    private TextView demo;
    private TextView report;
    private String title;
    private String content;
    private String questionId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setListener dereferences demo and report, so both views must already be assigned by
        // initViews when this runs.
        setListener();

        Intent intent = getIntent();
        questionId = intent.getStringExtra("questionId");

    }

    @Override
    protected void initViews() {
        etTitle = (EditText) findViewById(R.id.et_write_details_title);
        etContent = (EditText) findViewById(R.id.et_write_details_content);
        demo = (TextView) findViewById(R.id.et_write_details_demo);
        report = (TextView) findViewById(R.id.et_write_details_report);

    }

    private void setListener() {
        demo.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                ToastUtils.showShort("DEMO");
            }
        });
        report.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                ToastUtils.showShort("REPORT");
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The draft keys are fixed strings, not tied to questionId, so the same saved title and
        // content come back whichever question opened the screen; the empty-string default leaves
        // both fields blank on first use.
        title = PreferenceUtils.getPrefString(this, "title", "");
        content = PreferenceUtils.getPrefString(this, "content", "");
        etTitle.setText(title);
        etContent.setText(content);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Trimming before saving drops surrounding whitespace: a body of "  Essay " is stored and
        // later restored as "Essay".
        title = etTitle.getText().toString().trim();
        content = etContent.getText().toString().trim();

        PreferenceUtils.setPrefString(this, "title", title);
        PreferenceUtils.setPrefString(this, "content", content);
    }

    @Override
    protected void loadData() {
        goneLoading();
    }

    @Override
    protected int getContentResId() {
        return R.layout.activity_writing_details;
    }

    @Override
    protected void initTitleBar(ToolBarActivity.HeaderBuilder builder) {
        builder.setTitle("写作文");
        builder.setRightTvOperate(R.string.writing_question, new OnClickListener() {
            @Override
            protected void clickOperate() {
                // finish() returns to the previous screen, and onPause still stores the draft on
                // the way out.
                finish();
            }
        });
        builder.setRightTvColor(R.color.color_fe663b);
    }


}
