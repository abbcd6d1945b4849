/*
 * Shows a speaking-practice screen whose title and question IDs come from the launching Intent,
 * and asks the server for practice info on the first question. initTitleBar reads the Intent
 * extras. onCreate looks up the views, attaches the click listener, shows the loading view and
 * calls loadData. loadData sends the Retrofit request and hides the loading view when a response
 * arrives, or hides it at once when there are no question IDs. refreshData repeats the request.
 */
package com.sysavan.zhantoefl.activity.speak;

import android.os.Bundle;
import android.widget.TextView;

import com.sysavan.zhantoefl.R;
import com.sysavan.zhantoefl.activity.base.BaseLoadActivity;
import com.sysavan.zhantoefl.activity.base.ToolBarActivity;
import com.sysavan.zhantoefl.bean.speak.SPractiseContent;
import com.sysavan.zhantoefl.bean.speak.SPractiseData;
import com.sysavan.zhantoefl.bean.speak.SPractiseInfo;
import com.sysavan.zhantoefl.listener.OnClickListener;
import com.sysavan.zhantoefl.markdown.MarkdownView;
import com.sysavan.zhantoefl.network.BaseCallback;
import com.sysavan.zhantoefl.network.RetrofitManager;
import com.sysavan.zhantoefl.network.api.CourseApi;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

public class SpeakingComprehensive1Activity extends BaseLoadActivity {
    private String replyToId;
    private String source;
    private String questionName;
    private TextView toListening;
    private MarkdownView mvTitle;
    private String text = "";
    private String subjectId;
    private String quesPackId;
    private String tagId;
    private String type;
    private String practicdId;

    /**
     * Filled from the "questionIds" extra; only its first ID is requested.
     */
    private ArrayList<String> questionIdList;

    private SPractiseData questionData;
    private SPractiseContent questionContent;
    private String postId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews must run before setListener, because setListener attaches the listener to
        // toListening.
        initViews();
        setListener();
        showLoading();
        loadData();

    }

    @Override
    protected int getContentResId() {
        return R.layout.activity_speaking_by_read;
    }

    void initViews() {
        toListening = getViewById(R.id.tv_speak_to_listening);
        mvTitle = getViewById(R.id.tv_title_material);
    }

    private void setListener() {
        toListening.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {

            }
        });
    }


    void loadData() {
        // A null or empty list skips the request but still hides the loading view, so the screen
        // does not stay on the spinner.
        if (questionIdList != null && questionIdList.size() > 0) {
            CourseApi courseApi = RetrofitManager.getPractice().create(CourseApi.class);
            // Only the first ID is sent to getSpeakPractiseInfo.
            Call<SPractiseInfo> speak = courseApi.getSpeakPractiseInfo(questionIdList.get(0));
            speak.enqueue(new BaseCallback<SPractiseInfo>() {
                @Override
                public void onResponse(Call<SPractiseInfo> call, Response<SPractiseInfo> response) {
                    // The response, body and data are each checked for null, and goneLoading runs
                    // whether or not the checks pass.
                    if (response!=null && response.body()!=null && response.body().getData()!=null){
                    }
                    goneLoading();
                }
            });
        } else {
            goneLoading();
        }
    }


    @Override
    protected void initTitleBar(ToolBarActivity.HeaderBuilder builder) {
        // Each field comes from an Intent extra; getStringExtra returns null for a missing key, so
        // an absent "questionName" leaves the title null.
        questionName = getIntent().getStringExtra("questionName");
        builder.setTitle(questionName);
        questionIdList = getIntent().getStringArrayListExtra("questionIds");
        source = getIntent().getStringExtra("source");
        postId = getIntent().getStringExtra("postId");
        replyToId = getIntent().getStringExtra("replyToId");
        subjectId = getIntent().getStringExtra("subjectId");
        quesPackId = getIntent().getStringExtra("quesPackId");
        tagId = getIntent().getStringExtra("tagId");
        type = getIntent().getStringExtra("type");
        practicdId = getIntent().getStringExtra("practiceId");

    }

    @Override
    public void refreshData() {
        loadData();
    }
}
