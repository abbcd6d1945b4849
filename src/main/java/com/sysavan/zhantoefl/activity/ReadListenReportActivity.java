/*
 * Shows the per-question results of a finished reading or listening practice and, when the
 * launching intent asks for it, uploads them once as a JSON answer sheet. The answer list arrives
 * as a serializable intent extra. It feeds the list adapter and also forms the uploaded payload.
 * Tapping a result sends an analytics record and opens the question's screen for reading or
 * listening, chosen by the subject id. The bottom button opens another screen through
 * LaunchOperate.
 */
package com.sysavan.zhantoefl.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.google.gson.Gson;
import com.sysavan.zhantoefl.R;
import com.sysavan.zhantoefl.activity.base.BaseLoadActivity;
import com.sysavan.zhantoefl.activity.base.ToolBarActivity;
import com.sysavan.zhantoefl.adapter.ReadListenReportAdapter;
import com.sysavan.zhantoefl.app.ZhanToeflApp;
import com.sysavan.zhantoefl.bean.QuestionAnswerResult;
import com.sysavan.zhantoefl.bean.community.CodeMsgDataStatu;
import com.sysavan.zhantoefl.bean.cps.QuestionDetailBean;
import com.sysavan.zhantoefl.listener.OnClickListener;
import com.sysavan.zhantoefl.model.CpsModel;
import com.sysavan.zhantoefl.network.NetWorkerRetrofit;
import com.sysavan.zhantoefl.utils.LaunchOperate;
import com.sysavan.zhantoefl.utils.LogUtils;
import com.sysavan.zhantoefl.widget.recycleview.OnItemClickListener;
import com.sysavan.zhantoefl.widget.recycleview.RecyclerListView;

import java.util.ArrayList;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class ReadListenReportActivity extends BaseLoadActivity {

    /**
     * One result per question, built by the practice screen. getIntentData fills it, and both
     * processData and the item-click handler need it, so it must be set before either of them
     * runs.
     */
    private ArrayList<QuestionAnswerResult> answerResults;

    private RecyclerListView rlvQuestionResult;//练习解析列表
    private Button btnAskTeacher;
    private String subjectId;
    private String quesPackId;
    private String tagId;
    private String type;
    private String practiceId;
    private String practiseName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are looked up first because processData binds the adapter to rlvQuestionResult.
        // getIntentData must also run before processData so that answerResults is filled.
        initViews();
        // On recreation the same intent comes back with forPost still true. Removing the extra
        // makes getIntentData skip the upload, so the answer sheet is posted only on the first
        // creation.
        if (savedInstanceState != null) {
            getIntent().removeExtra("forPost");
        }
        getIntentData();
        processData();
        setListener();
    }

    private void getIntentData() {
        subjectId = getIntent().getStringExtra("subjectId");
        quesPackId = getIntent().getStringExtra("quesPackId");
        tagId = getIntent().getStringExtra("tagId");
        type = getIntent().getStringExtra("type");
        practiceId = getIntent().getStringExtra("practiceId");
        practiseName = getIntent().getStringExtra("practiseName");
        answerResults = (ArrayList<QuestionAnswerResult>) getIntent()
                .getSerializableExtra("answerResults");
        // A missing extra counts as false, so opening the report without it only displays the
        // results.
        boolean forPost = getIntent().getBooleanExtra("forPost", false);
        if (forPost) {
            postPracticeReportDetail();
        }
    }

    /**
     * 请求上传本次题目答案接口
     */
    private void postPracticeReportDetail() {
        // The whole result list, including each question's answer details, becomes one JSON string
        // that is sent as the answerSheet parameter.
        Gson gson = new Gson();
        String answerSheet = gson.toJson(answerResults);
        String token = ZhanToeflApp.getToken();
        // Network work runs on the IO scheduler and the callbacks run on the main thread. The
        // outcome is only logged, so a failed upload leaves the screen unchanged and is not
        // retried.
        NetWorkerRetrofit.builder()
                .postPracticeReportDetail(token, subjectId, quesPackId, tagId, type, practiceId, practiseName, answerSheet)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CodeMsgDataStatu>() {
                    @Override
                    public void call(CodeMsgDataStatu codeMsgDataStatu) {
                        LogUtils.e("post practice report detail result is ---------- " + codeMsgDataStatu.getCode());
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
    }

    private void processData() {
        // The adapter is built from in-memory data, so the loading state is shown and cleared
        // within the same call.
        showLoading();
        rlvQuestionResult.setAdapter(new ReadListenReportAdapter(rlvQuestionResult, this,
                answerResults));
        goneLoading();
    }

    private void initViews() {
        rlvQuestionResult = getViewById(R.id.rlv_question_result);
        btnAskTeacher = getViewById(R.id.btn_ask_teacher);
    }

    private void setListener() {
        btnAskTeacher.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                LaunchOperate.openMeiqiaA(ReadListenReportActivity.this);
            }
        });
        rlvQuestionResult.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                //cps
                QuestionDetailBean questionDetailBean =
                        new QuestionDetailBean(quesPackId,"1","",practiceId,"",
                                subjectId,tagId);
                // An analytics record is sent on every tap, before any navigation.
                CpsModel.cpsQuestion("练习报告问问老师",practiceId,practiseName,"",questionDetailBean);
                // The list position is one ahead of the result index; for example, tapping
                // position 1 reads answerResults[0]. The raw position is what gets passed on to
                // the next screen.
                QuestionAnswerResult answerResult = answerResults.get(position - 1);
                //根据科目类型打开不同的Activity
                switch (subjectId) {
                    case "1"://1阅读
                        //跳转到阅读原文
                        LaunchOperate.openReadingPractiseA(ReadListenReportActivity.this, position,
                                practiseName, answerResult.questionId);
                        break;
                    case "2"://2听力
                        //跳转到音频解析
                        LaunchOperate.openListeningPractiseA(ReadListenReportActivity.this,
                                position,
                                practiseName, answerResult.questionId);
                        break;
                }
            }
        });
    }



    @Override
    protected int getContentResId() {
        return R.layout.activity_read_listen_report;
    }

    @Override
    public void refreshData() {
        //空实现
    }

    @Override
    protected void initTitleBar(ToolBarActivity.HeaderBuilder builder) {
        builder.setTitle("练习报告");
    }
}
