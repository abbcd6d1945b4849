/*
 * Shows the reading material of a writing question and, from there, opens the listening step with
 * the material's audio and introduction. After the intent extras are read, requestData fetches the
 * question detail, renders the material as markdown and fills audioUrl and introductionContent,
 * which the listening button needs. For non-community launches the same response also reports
 * progress. Type "1" first posts a practice record and posts the single result only when that
 * returns code 0, while other types post the single result directly. The fromCommunity flag
 * decides which extras exist and which LaunchOperate overload is called.
 */
package com.sysavan.zhantoefl.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import com.sysavan.zhantoefl.R;
import com.sysavan.zhantoefl.activity.base.BaseNetActivity;
import com.sysavan.zhantoefl.activity.base.ToolBarActivity;
import com.sysavan.zhantoefl.app.ZhanToeflApp;
import com.sysavan.zhantoefl.bean.DataBooleanBean;
import com.sysavan.zhantoefl.bean.community.CodeMsgDataStatu;
import com.sysavan.zhantoefl.bean.writedetailbean.WriteDeatilBean;
import com.sysavan.zhantoefl.bean.writedetailbean.WriteDeatilContentBean;
import com.sysavan.zhantoefl.constant.UrlConfig;
import com.sysavan.zhantoefl.listener.OnClickListener;
import com.sysavan.zhantoefl.markdown.MarkdownView;
import com.sysavan.zhantoefl.network.NetWorkerRetrofit;
import com.sysavan.zhantoefl.network.RetrofitManager;
import com.sysavan.zhantoefl.network.api.CourseApi;
import com.sysavan.zhantoefl.utils.LaunchOperate;
import com.sysavan.zhantoefl.utils.LogUtils;
import com.sysavan.zhantoefl.utils.ToastUtils;

import java.util.ArrayList;

import okhttp3.FormBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class WritingByReadActivity extends BaseNetActivity<String> {
    private TextView toListening;

    private MarkdownView readContent;
    private String audio;
    private String audioUrl;
    private String introductionContent;
    private String ctqaId;

    private String title;
    private String subjectId, packageId, tagId, type, practicdId;
    private ArrayList<String> quesList;
    /**
     * Community launches carry only title and questionId; the package fields stay null.
     */
    private boolean fromCommunity;
    private String questionId;
    private WriteDeatilContentBean contentData;

    @Override
    protected int getContentResId() {
        return R.layout.activity_writing_by_read;
    }

    @Override
    protected void initTitleBar(ToolBarActivity.HeaderBuilder headerBuilder) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setListener();
    }

    @Override
    protected void initViews() {
        toListening = (TextView) findViewById(R.id.tv_write_to_listening);
        readContent = (MarkdownView) findViewById(R.id.tv_write_to_read);
    }

    private void setListener() {

        toListening.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                // audioUrl is set only after a detail response with content arrives, so taps
                // before loading or after a failed request do nothing.
                if (audioUrl == null) return;
                if (fromCommunity) {
                    LaunchOperate.openWriteByListeningActivity(WritingByReadActivity.this, audioUrl, introductionContent, questionId, title, true);
                } else {
                    LaunchOperate.openWriteByListeningActivity(WritingByReadActivity.this, audioUrl, introductionContent, subjectId, packageId, tagId, type, practicdId, title, quesList);
                }
                // This screen finishes after handing off, so the listening screen takes its place.
                finish();
            }
        });

    }

    @Override
    protected void loadData() {
        // loadData only calls goneLoading; the fetch itself starts in getIntentData.
        goneLoading();
    }

    @Override
    protected void getIntentData() {
        super.getIntentData();
        fromCommunity = getIntent().getBooleanExtra("fromCommunity", false);
        if (fromCommunity) {
            title = getIntent().getStringExtra("title");
            questionId = getIntent().getStringExtra("questionId");
        } else {
            subjectId = getIntent().getStringExtra("subjectId");
            packageId = getIntent().getStringExtra("packageId");
            tagId = getIntent().getStringExtra("tagId");
            type = getIntent().getStringExtra("type");
            title = getIntent().getStringExtra("title");
            practicdId = getIntent().getStringExtra("practicdId");
            quesList = getIntent().getStringArrayListExtra("questionIds");
            // questionIds must be present and non-empty; the first id is the one requested.
            questionId = quesList.get(0);
        }
        mHeaderBuilder.setTitle(title);
        requestData(questionId);
        Log.e("log", "----1--->>>>>" + questionId);
    }

    /**
     * 请求阅读材料数据
     */
    void requestData(String questionId) {
        CourseApi api = RetrofitManager.getCommunity().create(CourseApi.class);
        Call<WriteDeatilBean> call = api.getWritePractise(questionId);
        call.enqueue(new Callback<WriteDeatilBean>() {
            @Override
            public void onResponse(Call<WriteDeatilBean> call, Response<WriteDeatilBean> response) {
                // The body and its data are null-checked. A missing material or introduction
                // throws.
                if (response != null && response.body() != null && response.body().getData() != null) {
                    ctqaId = response.body().getData().getCtqaId();
                    contentData = response.body().getData().getContent();
                    if (contentData != null) {
                        readContent.loadAnswerAnalysis(contentData.getMaterial().getText());
                        audio = contentData.getMaterial().getAudio();
                        // The audio path is always prefixed with the CDN host here before being
                        // handed to the listening screen.
                        audioUrl = UrlConfig.CDN_Host + audio;
                        introductionContent = contentData.getIntroduction().getText();
                        Log.e("introductionContent", String.valueOf(introductionContent));
                    }
                    // Progress is reported whenever data is present, even if its content was null;
                    // community practice is never reported.
                    if (!fromCommunity) {
                        postPracticeAchieve();
                    }
                }
            }

            @Override
            public void onFailure(Call<WriteDeatilBean> call, Throwable t) {
                ToastUtils.showShort("网络错误");
            }
        });

    }


    /**
     * Type "1" adds practiceId to the form, while other types omit it. Null subjectId, tagId and
     * type are sent as empty strings through orEmpty.
     */
    void postSingleResult(String subjectId, String questionId, String tagId, String type, String practiseId) {
        FormBody requestBody;
        if ("1".equals(type)) {
            requestBody = new FormBody.Builder()
                    .add("token", ZhanToeflApp.getToken())
                    .add("subjectId", orEmpty(subjectId))
                    .add("tagId", orEmpty(tagId))
                    .add("type", type)
                    .add("questionId", questionId)
                    .add("practiceId", practiseId)
                    .build();
        } else {
            requestBody = new FormBody.Builder()
                    .add("token", ZhanToeflApp.getToken())
                    .add("subjectId", orEmpty(subjectId))
                    .add("tagId", orEmpty(tagId))
                    .add("type", orEmpty(type))
                    .add("questionId", questionId)
                    .build();
        }
        CourseApi api = RetrofitManager.getCommunity().create(CourseApi.class);
        Call<DataBooleanBean> call = api.postSingleResult(requestBody);
        call.enqueue(new Callback<DataBooleanBean>() {
            @Override
            public void onResponse(Call<DataBooleanBean> call, Response<DataBooleanBean> response) {
                if (response != null && response.body() != null) {
                    // Code 0 with data true means the record was saved. Code 10 logs the user out
                    // and opens login, and any other code, or data false, is only logged.
                    if ("0".equals(response.body().getCode())) {
                        if (response.body().getData()) {
                            Log.e("practiseResult", "保存做题纪录成功");
                        } else {
                            Log.e("practiseResult", "保存做题记录失败");
                        }
                    } else if ("10".equals(response.body().getCode())) {
                        ZhanToeflApp.logOut();
                        LaunchOperate.openLoginBeforeActivity(WritingByReadActivity.this);
                    } else {
                        Log.e("practiseResult", "保存做题记录失败");
                    }
                }
            }

            @Override
            public void onFailure(Call<DataBooleanBean> call, Throwable t) {
                Log.e("practiseResult", "网络错误");
            }
        });
    }

    /**
     * Keeps null values out of FormBody.Builder.add for the fields wrapped with it.
     */
    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }

    /**
     * post practice achieve
     */
    private void postPracticeAchieve() {
        final String token = ZhanToeflApp.getToken();
        // With type "1" and an empty token, nothing is posted at all.
        if ("1".equals(type)) {
            if (!TextUtils.isEmpty(token)) {
                NetWorkerRetrofit.builder()
                        .postPracticeRecord(token, subjectId, packageId, tagId, type, practicdId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<CodeMsgDataStatu>() {
                            @Override
                            public void call(CodeMsgDataStatu codeMsgDataStatu) {
                                if (codeMsgDataStatu != null) {
                                    if ("0".equals(codeMsgDataStatu.getCode())) {
                                        // The single result is posted only after the practice
                                        // record succeeds with code 0.
                                        postSingleResult(subjectId, questionId, tagId, type, practicdId);
                                    }
                                    // This runs only when a response arrived.
                                    LogUtils.e("practice progress mark is ------------ " + codeMsgDataStatu.getCode());
                                }
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                // Errors from the record request are only printed, and no single
                                // result is posted in that case.
                                throwable.printStackTrace();
                            }
                        });
            }
        } else {
            // Other types skip the practice record and go straight to the single result, without a
            // token check.
            postSingleResult(subjectId, questionId, tagId, type, practicdId);
        }
    }
}
