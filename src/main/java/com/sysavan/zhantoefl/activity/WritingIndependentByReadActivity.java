/*
 * Shows one writing practice question: getIntentData reads the extras, sets the toolbar title and
 * starts requestData, whose Retrofit callback fills the material and question markdown views and
 * stores the answer analysis, video and material text in fields. The click handlers read those
 * fields when tapped, so a tap made before the response arrives passes whatever they held then,
 * null at first. When the screen is not opened from the community and isIndependent is set,
 * postPracticeAchieve also uploads a practice record, with type "1" going through
 * postPracticeRecord first and any other type straight to postSingleResult.
 */
package com.sysavan.zhantoefl.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.sysavan.zhantoefl.R;
import com.sysavan.zhantoefl.activity.base.BaseNetActivity;
import com.sysavan.zhantoefl.activity.base.ToolBarActivity;
import com.sysavan.zhantoefl.app.ZhanToeflApp;
import com.sysavan.zhantoefl.bean.DataBooleanBean;
import com.sysavan.zhantoefl.bean.community.CodeMsgDataStatu;
import com.sysavan.zhantoefl.bean.cps.QuestionDetailBean;
import com.sysavan.zhantoefl.bean.writedetailbean.WriteDeatilBean;
import com.sysavan.zhantoefl.bean.writedetailbean.WriteDeatilContentBean;
import com.sysavan.zhantoefl.bean.writedetailbean.WriteDetailDataBean;
import com.sysavan.zhantoefl.bean.writedetailbean.WriteDetailQuestionDetailBean;
import com.sysavan.zhantoefl.listener.OnClickListener;
import com.sysavan.zhantoefl.markdown.MarkdownView;
import com.sysavan.zhantoefl.model.CpsModel;
import com.sysavan.zhantoefl.network.NetWorkerRetrofit;
import com.sysavan.zhantoefl.network.RetrofitManager;
import com.sysavan.zhantoefl.network.api.CourseApi;
import com.sysavan.zhantoefl.utils.LaunchOperate;
import com.sysavan.zhantoefl.utils.LogUtils;
import com.sysavan.zhantoefl.widget.popwindow.SpeakQuestionPopupWindow;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 阅读写作(独立写作)
 */
public class WritingIndependentByReadActivity extends BaseNetActivity<String> {


    private Button btnToWrite;
    private MarkdownView mvWriteContent;
    private MarkdownView mvMaterial;
    private TextView tvWriteContent;
    private TextView tvWriteThink;
    private String analysis;
    /**
     * Set only when the response's video has a non-null dest; otherwise it keeps its earlier
     * value.
     */
    private WriteDetailDataBean.video myVideoData;
    private WriteDetailQuestionDetailBean mQuestionDetail;
    private String questionId;
    private ArrayList<String> quesList;
    /**
     * Boxed, and assigned only on the non-community path of getIntentData.
     */
    private Boolean isIndependent;
    private String subjectId;
    private String packageId;
    private String tagId;
    /**
     * "1" selects the set-of-questions flow in postSingleResult and postPracticeAchieve; any other
     * value, including null, takes the single-question flow.
     */
    private String type;
    private String practicdId;
    private String questionDetailText;
    private TextView tvZoom;
    private String material;
    private FrameLayout flMaterialLayout;
    private String title;
    private boolean fromCommunity;
    private String videoUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setListener();
    }

    @Override
    protected void onResume() {
        super.onResume();

        Log.e("questionId", "-->" + questionId);
    }

    @Override
    protected void getIntentData() {
        super.getIntentData();
        // Defaults to false, so an intent without this extra takes the practice path, which needs
        // the questionIds list.
        fromCommunity = getIntent().getBooleanExtra("fromCommunity", false);


        if (fromCommunity) {

            title = getIntent().getStringExtra("title");
            questionId = getIntent().getStringExtra("questionId");

            // The toolbar title is set here from the extra; initTitleBar does not set one.
            mHeaderBuilder.setTitle(title);

            requestData(questionId);

        } else {
            isIndependent = getIntent().getBooleanExtra("isIndependent", false);
            title = getIntent().getStringExtra("title");
            quesList = getIntent().getStringArrayListExtra("questionIds");

            // Precondition: the questionIds extra must be a non-empty list, because a null list or
            // an empty list makes this line throw; only the first id is shown.
            questionId = quesList.get(0);

            mHeaderBuilder.setTitle(title);

            requestData(questionId);

            // Unboxes the Boolean read above; the ids below are read only when it is true and
            // otherwise stay null.
            if (isIndependent) {
                subjectId = getIntent().getStringExtra("subjectId");
                packageId = getIntent().getStringExtra("packageId");
                tagId = getIntent().getStringExtra("tagId");
                type = getIntent().getStringExtra("type");
                practicdId = getIntent().getStringExtra("practicdId");

                //提交做题记录
                postPracticeAchieve();
            }


        }
    }

    @Override
    protected void initViews() {
        btnToWrite = (Button) findViewById(R.id.btn_to_write);
        tvWriteThink = (TextView) findViewById(R.id.tv_write_think);
        mvWriteContent = (MarkdownView) findViewById(R.id.tv_write_read_content);
        mvMaterial = (MarkdownView) findViewById(R.id.tv_write_read_material);
        tvZoom = (TextView) findViewById(R.id.tv_zoom_write);
        flMaterialLayout = (FrameLayout) findViewById(R.id.fl_write_read_material_layout);
    }


    /**
     * Registers the click handlers: the material popup, the writing-think screen and the
     * writing editor.
     */
    private void setListener() {
        // material is read at tap time, so the popup shows the text from the latest response, or
        // null before one arrives.
        tvZoom.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                //材料弹窗
                SpeakQuestionPopupWindow speakQuestionPopupWindow =
                        new SpeakQuestionPopupWindow(WritingIndependentByReadActivity.this, material);
                speakQuestionPopupWindow.showAtLocation(tvZoom,
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        });
        tvWriteThink.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {

                // Records the view through CpsModel before opening the think screen; on the
                // community path subjectId, packageId, tagId and practicdId are null here.
                CpsModel.cpsQuestion("查看更多写作思路", questionId, title, "", new QuestionDetailBean(packageId, "", "", practicdId, questionId, subjectId, tagId));

                // analysis and myVideoData come from the last successful requestData response and
                // are null if none has arrived.
                LaunchOperate.openWritingThinkActivity(WritingIndependentByReadActivity.this,
                        analysis, myVideoData, questionId, title, subjectId, packageId, tagId, type, practicdId, quesList);


            }
        });
        btnToWrite.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                // Only the question id is passed; the editor keeps its own draft.
                LaunchOperate.openWritingDetailsActivity(WritingIndependentByReadActivity.this, questionId);
            }
        });


    }

    @Override
    protected void loadData() {
        // No request is made here; the question fetch is started from getIntentData.
        goneLoading();
    }

    @Override
    protected int getContentResId() {
        return R.layout.activity_writing_independent_read;
    }

    @Override
    protected void initTitleBar(ToolBarActivity.HeaderBuilder builder) {

    }


    /**
     * 网络请求
     */

    void requestData(String currentId) {
        Log.e("questionId", "-->" + currentId);
        CourseApi courseApi = RetrofitManager.getCommunity().create(CourseApi.class);
        // getWritePractise fetches the question detail by id; Retrofit on Android delivers the
        // callback on the main thread, which the view updates below rely on.
        Call<WriteDeatilBean> writePractise = courseApi.getWritePractise(currentId);

        writePractise.enqueue(new Callback<WriteDeatilBean>() {
            @Override
            public void onResponse(Call<WriteDeatilBean> call, Response<WriteDeatilBean> response) {
                // A missing response body or data leaves every field and view as it was, with no
                // error shown.
                if (response != null && response.body() != null && response.body().getData() != null) {
                    if (response.body().getData().getVideo() != null
                            && response.body().getData().getVideo().getDest() != null) {
                        myVideoData = response.body().getData().getVideo();
                    }

                    WriteDeatilContentBean data = response.body().getData().getContent();
                    // The material frame is shown only for non-empty material text; missing
                    // material hides it, and material keeps its earlier value for the zoom popup.
                    if (data != null && data.getMaterial() != null && !TextUtils.isEmpty(data.getMaterial().getText())) {
                        flMaterialLayout.setVisibility(View.VISIBLE);
                        material = data.getMaterial().getText();
                        mvMaterial.loadAnswerAnalysis(material);
                    } else {
                        flMaterialLayout.setVisibility(View.GONE);
                    }
                    JsonElement jsonElement = data != null ? data.getQuestionDetail() : null;
                    if (jsonElement != null) {
                        // questionDetail arrives either as a JSON array, of which only the first
                        // element is used, or as a single object; both paths fill mQuestionDetail
                        // and questionDetailText.
                        if (jsonElement.isJsonArray()) {
                            Gson gson = new Gson();
                            // The anonymous TypeToken subclass keeps the List element type for
                            // Gson, which a plain List.class would lose.
                            List<WriteDetailQuestionDetailBean> questionDetailBeanList = gson.fromJson(
                                    jsonElement, new TypeToken<List<WriteDetailQuestionDetailBean>>() {
                                    }.getType());
                            if (questionDetailBeanList != null && questionDetailBeanList.size() > 0) {
                                mQuestionDetail = questionDetailBeanList.get(0);
                                questionDetailText = mQuestionDetail.getQuestion().getText();
                                mvWriteContent.loadAnswerAnalysis(questionDetailText);
                            }
                        } else {
                            // In the single-object form the question text is loaded into
                            // mvWriteContent as well, and the answer analysis below is taken from it.
                            mQuestionDetail = new Gson().fromJson(jsonElement, WriteDetailQuestionDetailBean.class);
                            if (mQuestionDetail != null && mQuestionDetail.getQuestion() != null) {
                                questionDetailText = mQuestionDetail.getQuestion().getText();
                                mvWriteContent.loadAnswerAnalysis(questionDetailText);
                            }
                        }

                        // An empty or missing analysis text leaves analysis unchanged rather than
                        // clearing it.
                        if (mQuestionDetail != null && mQuestionDetail.getAnswerAnalysis() != null && !TextUtils.isEmpty(mQuestionDetail.getAnswerAnalysis().getText())) {
                            analysis = mQuestionDetail.getAnswerAnalysis().getText();
                        }
                    }


                }
            }

            @Override
            public void onFailure(Call<WriteDeatilBean> call, Throwable t) {
                // Failures are only logged; the views keep their layout defaults.
                Log.e("practiseResult", "请求数据失败");
            }
        });
    }

    void postSingleResult(String subjectId, String questionId, String tagId, String type, String practiceId) {
        FormBody body;
        // For type "1" the form also carries practiceId; otherwise that field is left out and a
        // null type is sent as an empty string.
        if ("1".equals(type)) {
            //套题

            body = new FormBody.Builder().add("token", ZhanToeflApp.getToken()).add("subjectId", orEmpty(subjectId))
                    .add("tagId", orEmpty(tagId)).add("type", type).add("questionId", questionId).add("practiceId", practiceId).build();

        } else {
            //单题

            body = new FormBody.Builder().add("token", ZhanToeflApp.getToken()).add("subjectId", orEmpty(subjectId))
                    .add("tagId", orEmpty(tagId)).add("type", orEmpty(type)).add("questionId", questionId).build();
        }


        CourseApi courseApi = RetrofitManager.getCommunity().create(CourseApi.class);
        Call<DataBooleanBean> singleResult = courseApi.postSingleResult(body);
        singleResult.enqueue(new Callback<DataBooleanBean>() {
            @Override
            public void onResponse(Call<DataBooleanBean> call, Response<DataBooleanBean> response) {
                if (response != null && response.body() != null) {
                    // Response codes: "0" with data true means saved; "0" with false, or any code
                    // other than "10", is logged as a failure; "10" logs the user out and opens
                    // the login screen.
                    if ("0".equals(response.body().getCode())) {
                        if (response.body().getData()) {
                            Log.e("practiseResult", "保存做题纪录成功");
                        } else {
                            Log.e("practiseResult", "保存做题记录失败");
                        }
                    } else if ("10".equals(response.body().getCode())) {
                        //token 失效
                        ZhanToeflApp.logOut();
                        LaunchOperate.openLoginBeforeActivity(WritingIndependentByReadActivity.this);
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
     * Turns null into "" so optional ids are still sent as present but empty form fields.
     */
    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }

    private void postPracticeAchieve() {
        String token = ZhanToeflApp.getToken();
        // For type "1" the record is sent only when a token exists, and the single result follows
        // only after postPracticeRecord answers with code "0"; for any other type the single
        // result is posted at once, with no token check here.
        if ("1".equals(type)) {
            //套题 type=1
            if (!TextUtils.isEmpty(token)) {
                // The request runs on the io scheduler and its result is handled on the main
                // thread; errors are only printed.
                NetWorkerRetrofit.builder()
                        .postPracticeRecord(token, subjectId, packageId, tagId, type, practicdId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<CodeMsgDataStatu>() {
                            @Override
                            public void call(CodeMsgDataStatu codeMsgDataStatu) {
                                if (codeMsgDataStatu != null && "0".equals(codeMsgDataStatu.getCode())) {
                                    postSingleResult(subjectId, questionId, tagId, type, practicdId);
                                }
                                // This line logs a null code when codeMsgDataStatu is null.
                                LogUtils.e("practice progress mark is ------------ " + (codeMsgDataStatu != null ? codeMsgDataStatu.getCode() : null));
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                throwable.printStackTrace();
                            }
                        });
            }
        } else {
            //单题
            postSingleResult(subjectId, questionId, tagId, type, practicdId);
        }
    }

}
