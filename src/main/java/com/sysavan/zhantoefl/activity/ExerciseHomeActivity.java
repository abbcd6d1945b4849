/*
 * Builds a practice home screen for one subject, picked by the "subjectId" intent extra ("1" to
 * "4"), and sets its background, titles and visible rows from that id. onCreate must find the
 * views first, then read the extra, then set the fixed titles, then start two background requests.
 * Those requests fill the header post title and the count subtitles on the main thread. Click
 * handlers read subjectId and the loaded post at click time, so they can be wired before the data
 * arrives. They send each row to an exercise list with subject-specific arguments. On destroy it
 * broadcasts the "mianLoadData" action with extra "data" = "2".
 */
package com.sysavan.zhantoefl.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sysavan.zhantoefl.R;
import com.sysavan.zhantoefl.activity.base.UmengActivity;
import com.sysavan.zhantoefl.bean.MainpageCount;
import com.sysavan.zhantoefl.bean.SimpleIdTitle;
import com.sysavan.zhantoefl.listener.OnClickListener;
import com.sysavan.zhantoefl.model.CpsModel;
import com.sysavan.zhantoefl.network.NetWorkerRetrofit;
import com.sysavan.zhantoefl.utils.LaunchOperate;

import java.net.URLDecoder;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * description: 四个练习模块的Activity，可以处理听说读写，通过传入的subjectId判断
 */
public class ExerciseHomeActivity extends UmengActivity {
    private RelativeLayout rootBackLayout;
    private ImageView ivLeft;
    private TextView tvTitle, tvHotPostTitle;
    private RelativeLayout rlReallyQuestion, rlQuestionTopic;
    private LinearLayout llExerciseType;
    private RelativeLayout rlQuestionType;

    private TextView tvReallyQuesTitle, tvReallyQuesSubtitle;//副标题的数字是"数量"
    private TextView tvQuesTypeTitle, tvQuesTypeSubtitle;
    private TextView tvQuesTopicTitle, tvQuesTopicSubtitle;

    /**
     * Expected to be one of "1" to "4"; every switch in this class compares against these strings,
     * and an id outside them matches no case.
     */
    private String subjectId;
    /**
     * Stays null until loadPostBySubjectId delivers a non-null post; the header click handler
     * tests it so taps before that do nothing.
     */
    private SimpleIdTitle subjectPostInfo;//当前活动页对应的主题的帖子的信息（id指跳转过去的帖子id ； title指帖子标题）

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exercise_home);
        // Must run before getIntentData, which already calls into rootBackLayout and
        // rlReallyQuestion; with the order swapped those fields are still null and onCreate
        // throws.
        initViews();
        getIntentData();
        // Depends on subjectId having been set by getIntentData on the line above.
        processTvContent();
        loadData();
        setListener();
    }

    private void getIntentData() {
        subjectId = getIntent().getStringExtra("subjectId");
        // A switch on a null String throws NullPointerException, so a missing "subjectId" extra
        // crashes onCreate; an unknown id falls through every case and keeps the layout's own
        // background.
        switch (subjectId) {
            case "1":
                rootBackLayout.setBackgroundResource(R.drawable.reading_big_bg);
                break;
            case "2":
                rootBackLayout.setBackgroundResource(R.drawable.listen_big_bg);
                break;
            case "3":
                setLlExerciseType();
                rootBackLayout.setBackgroundResource(R.drawable.speak_big_bg);
                break;
            case "4":
                setLlExerciseType();
                rootBackLayout.setBackgroundResource(R.drawable.write_big_bg);
                break;
        }
    }

    //口说和写作没有"真题练习"→改为口说/写作相关样式
    private void setLlExerciseType() {
        // Hiding this row is why processStatisticContent never fills tvReallyQuesSubtitle for
        // subjects "3" and "4".
        rlReallyQuestion.setVisibility(View.GONE);
        getViewById(R.id.bottom_view).setVisibility(View.VISIBLE);
    }

    private void initViews() {
        rootBackLayout = (RelativeLayout) getViewById(R.id.root_back_layout);

        ivLeft = (ImageView) getViewById(R.id.left_iv);
        tvTitle = (TextView) getViewById(R.id.title_tv);
        tvHotPostTitle = (TextView) getViewById(R.id.tv_hot_post_title);

        llExerciseType = (LinearLayout) getViewById(R.id.ll_exercise_type);
        rlReallyQuestion = (RelativeLayout) getViewById(R.id.rl_really_question);
        tvReallyQuesTitle = (TextView) getViewById(R.id.tv_really_question_title);
        tvReallyQuesSubtitle = (TextView) getViewById(R.id.tv_really_question_subtitle);

        rlQuestionType = (RelativeLayout) getViewById(R.id.rl_question_type);
        tvQuesTypeTitle = (TextView) getViewById(R.id.tv_question_type_title);
        tvQuesTypeSubtitle = (TextView) getViewById(R.id.tv_question_type_subtitle);

        rlQuestionTopic = (RelativeLayout) getViewById(R.id.rl_question_topic);
        tvQuesTopicTitle = (TextView) getViewById(R.id.tv_question_topic_title);
        tvQuesTopicSubtitle = (TextView) getViewById(R.id.tv_question_topic_subtitle);
    }

    /**
     * Fills only static titles; numbers arrive later through processStatisticContent. For "3" and
     * "4" the first row's title is still set even though that row is hidden.
     */
    private void processTvContent() {
        switch (subjectId) {
            case "1":
                tvTitle.setText("阅读练习");
                tvReallyQuesTitle.setText("阅读真题练习");
                tvQuesTypeTitle.setText("阅读题型练习");
                tvQuesTopicTitle.setText("阅读话题练习");
                break;
            case "2":
                tvTitle.setText("听力练习");
                tvReallyQuesTitle.setText("听力真题练习");
                tvQuesTypeTitle.setText("听力题型练习");
                tvQuesTopicTitle.setText("听力话题练习");
                break;
            case "3":
                tvTitle.setText("口语练习");
                tvReallyQuesTitle.setText("口语跟读打分");
                tvQuesTypeTitle.setText("独立口语练习");
                tvQuesTopicTitle.setText("综合口语练习");
                break;
            case "4":
                tvTitle.setText("写作练习");
                tvReallyQuesTitle.setText("写作批改打分");
                tvQuesTypeTitle.setText("独立写作练习");
                tvQuesTopicTitle.setText("综合写作练习");
                break;

        }
    }

    //加载-副标题的数字（套数、题型数、话题类数）
    private void processStatisticContent(MainpageCount mainPage) {
        // Each subtitle is "包含" + a count + a unit, e.g. readingQuestionTypeCount = 5 gives
        // "包含5种题型". Reading and listening share questionPackageCount for the first row. Speaking
        // and writing fill only the two visible rows, using the independence and integrated
        // counts.
        switch (subjectId) {
            case "1":
                tvReallyQuesSubtitle.setText("包含" + mainPage.questionPackageCount + "套练习");
                tvQuesTypeSubtitle.setText("包含" + mainPage.readingQuestionTypeCount + "种题型");
                tvQuesTopicSubtitle.setText("包含" + mainPage.readingTopicCount + "类话题");
                break;
            case "2":
                tvReallyQuesSubtitle.setText("包含" + mainPage.questionPackageCount + "套练习");
                tvQuesTypeSubtitle.setText("包含" + mainPage.listeningQuestionTypeCount + "种题型");
                tvQuesTopicSubtitle.setText("包含" + mainPage.listeningTopicCount + "类话题");
                break;
            case "3":
                tvQuesTypeSubtitle.setText("包含" + mainPage.speakingIndependenceCount + "道口语题目");
                tvQuesTopicSubtitle.setText("包含" + mainPage.speakingIntegratedCount + "道口语题目");
                break;
            case "4":
                tvQuesTypeSubtitle.setText("包含" + mainPage.writingIndependenceCount + "道写作题目");
                tvQuesTopicSubtitle.setText("包含" + mainPage.writingIntegratedCount + "道写作题目");
                break;

        }
    }

    //加载数据：1-主题帖子 2-主页统计信息
    private void loadData() {
        // Starts as "reading" so an id outside "1" to "4" still requests the reading counts
        // instead of passing null.
        String subject = "reading";
        switch (subjectId) {
            case "1":
                subject = "reading";
                break;
            case "2":
                subject = "listening";
                break;
            case "3":
                subject = "speaking";
                break;
            case "4":
                subject = "writing";
                break;
        }
        // The two requests are independent and may complete in either order; each updates its own
        // views.
        loadPostBySubjectId();
        loadMainpageCount(subject);
    }

    //加载当前主题练习顶部的帖子标题
    private void loadPostBySubjectId() {
        // The request runs on the io scheduler and the result is observed on the main thread,
        // which lets the callback touch views; the payload sits in the response's data field.
        NetWorkerRetrofit.builder()
                .getPostBySubjectId(subjectId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<SimpleIdTitle>() {
                    @Override
                    public void call(SimpleIdTitle idTitle) {
                        // Assigned even when null, so a response with no post leaves header taps
                        // with no effect.
                        subjectPostInfo = idTitle.data;
                        if (subjectPostInfo != null) {
                            try {
                                // The title arrives URL-encoded and is decoded as UTF-8, where "+"
                                // turns into a space. Any exception from decoding, including a
                                // null title, is swallowed and the header keeps its previous text.
                                tvHotPostTitle.setText(URLDecoder.decode(subjectPostInfo.title, "UTF-8"));
                            } catch (Exception ignored) {
                            }
                        } else {
                            // Clears any text the layout put in the header when the server returns
                            // no post.
                            tvHotPostTitle.setText("");
                        }

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // A failure is only printed: the header keeps its layout text and
                        // subjectPostInfo stays null, so taps do nothing.
                        throwable.printStackTrace();
                    }
                });
    }

    //加载当前主题各"练习类型"的数字内容，如 包含4套练习
    private void loadMainpageCount(String type) {
        NetWorkerRetrofit.builder()
                .getMainpageCount(type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<MainpageCount>() {
                    @Override
                    public void call(MainpageCount mainpageCount) {
                        // A null data field leaves the subtitles as the layout set them.
                        MainpageCount mainPage = mainpageCount.data;
                        if (mainPage != null) {
                            processStatisticContent(mainPage);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
    }

    private void setListener() {
        tvHotPostTitle.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                if (subjectPostInfo != null) {
                    // Opens the post by the id that came with the loaded title.
                    LaunchOperate.openCommunityDetail(ExerciseHomeActivity.this, subjectPostInfo.id);
                }
            }
        });
        //真题/跟读打分/批改打分
        rlReallyQuestion.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                // Only reading and listening record a CpsModel.cpsSimple event here; speaking and
                // writing open their list directly, while the other two rows record an event for
                // every subject.
                switch (subjectId) {
                    case "1":
                        CpsModel.cpsSimple("阅读真题练习", "", "", "");
                        LaunchOperate.openExerciseListA(ExerciseHomeActivity.this, subjectId, "", "", "阅读真题");
                        break;
                    case "2":
                        CpsModel.cpsSimple("听力真题练习", "", "", "");
                        LaunchOperate.openExerciseListA(ExerciseHomeActivity.this, subjectId, "", "", "听力真题");
                        break;
                    case "3":
                        LaunchOperate.openExerciseListA(ExerciseHomeActivity.this, subjectId, "1", "", "口语跟读");
                        break;
                    case "4":
                        LaunchOperate.openExerciseListA(ExerciseHomeActivity.this, subjectId, "1", "", "写作批改");
                        break;
                }
            }
        });
        //阅读/听力的题型练习，口语/写作的独立练习
        rlQuestionType.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                // Reading and listening pass "2" as the fourth argument; speaking and writing pass
                // "2" as the third and leave the fourth empty.
                switch (subjectId) {
                    case "1":
                        CpsModel.cpsSimple("阅读题型练习", "", "", "");
                        LaunchOperate.openExerciseListA(ExerciseHomeActivity.this, subjectId, "", "2", "阅读题型");
                        break;
                    case "2":
                        CpsModel.cpsSimple("听力题型练习", "", "", "");
                        LaunchOperate.openExerciseListA(ExerciseHomeActivity.this, subjectId, "", "2", "听力题型");
                        break;
                    case "3":
                        CpsModel.cpsSimple("独立口语练习", "", "", "");
                        LaunchOperate.openExerciseListA(ExerciseHomeActivity.this, subjectId, "2", "", "独立口语");
                        break;
                    case "4":
                        CpsModel.cpsSimple("独立写作练习", "", "", "");
                        LaunchOperate.openExerciseListA(ExerciseHomeActivity.this, subjectId, "2", "", "独立写作");
                        break;
                }
            }
        });
        //阅读/听力的话题练习，口语/写作的综合练习
        rlQuestionTopic.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                // Same split as the type row: reading and listening pass "1" as the fourth
                // argument, speaking and writing pass "3" as the third.
                switch (subjectId) {
                    case "1":
                        CpsModel.cpsSimple("阅读话题练习", "", "", "");
                        LaunchOperate.openExerciseListA(ExerciseHomeActivity.this, subjectId, "", "1", "阅读话题");
                        break;
                    case "2":
                        CpsModel.cpsSimple("听力话题练习", "", "", "");
                        LaunchOperate.openExerciseListA(ExerciseHomeActivity.this, subjectId, "", "1", "听力话题");
                        break;
                    case "3":
                        CpsModel.cpsSimple("综合口语练习", "", "", "");
                        LaunchOperate.openExerciseListA(ExerciseHomeActivity.this, subjectId, "3", "", "综合口语");
                        break;
                    case "4":
                        CpsModel.cpsSimple("综合写作练习", "", "", "");
                        LaunchOperate.openExerciseListA(ExerciseHomeActivity.this, subjectId, "3", "", "综合写作");
                        break;
                }
            }
        });
        ivLeft.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                // Finishing leads to onDestroy, which sends the refresh broadcast.
                finish();
            }
        });

    }

    /**
     * The cast to VG is unchecked, so a wrong target type at a call site fails there with
     * ClassCastException; an id missing from the layout yields null.
     */
    @SuppressWarnings("unchecked")
    private <VG extends View> VG getViewById(int id) {
        return (VG) findViewById(id);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //退出当前activity，通知主界面更新数据
        sendBroadcast(new Intent().setAction("mianLoadData").putExtra("data", "2"));
    }
}
