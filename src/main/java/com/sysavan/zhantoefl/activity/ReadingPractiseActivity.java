/*
 * Runs a reading exercise one question at a time, with a question tab and a source-text tab in a
 * ViewPager, and is also reused to show a single question's analysis. getIntentData picks one of
 * three modes: a question opened from the community, an analysis view, or a list of question ids
 * stepped through with previous and next buttons. In list mode each fetched question is cached by
 * id, so it can be shown again without refetching when the user moves back and forth. On the last
 * question the selected choices stored in those cached objects are turned into results and handed
 * to the report screen with an upload request. Progress marks and analytics events go to the
 * server as fire-and-forget calls whose results are only logged.
 */
package com.sysavan.zhantoefl.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.sysavan.zhantoefl.R;
import com.sysavan.zhantoefl.activity.base.BaseNetActivity;
import com.sysavan.zhantoefl.activity.base.ToolBarActivity;
import com.sysavan.zhantoefl.adapter.TabFragmentPageAdapter;
import com.sysavan.zhantoefl.app.ZhanToeflApp;
import com.sysavan.zhantoefl.bean.QuestionAnswerDetail;
import com.sysavan.zhantoefl.bean.QuestionAnswerResult;
import com.sysavan.zhantoefl.bean.community.CodeMsgDataStatu;
import com.sysavan.zhantoefl.bean.cps.QuestionDetailBean;
import com.sysavan.zhantoefl.bean.question.Introduction;
import com.sysavan.zhantoefl.bean.question.QuestionContent;
import com.sysavan.zhantoefl.bean.question.QuestionData;
import com.sysavan.zhantoefl.bean.question.QuestionDetail;
import com.sysavan.zhantoefl.bean.speak.ChoiceItem;
import com.sysavan.zhantoefl.fragment.ReadingOriginalFragment;
import com.sysavan.zhantoefl.fragment.ReadingQuestionFragment;
import com.sysavan.zhantoefl.listener.OnClickListener;
import com.sysavan.zhantoefl.model.CpsModel;
import com.sysavan.zhantoefl.network.NetWorkerRetrofit;
import com.sysavan.zhantoefl.utils.LaunchOperate;
import com.sysavan.zhantoefl.utils.LogUtils;
import com.sysavan.zhantoefl.utils.ToastUtils;
import com.sysavan.zhantoefl.widget.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class ReadingPractiseActivity extends BaseNetActivity<String> {


    /*用户控制的题号，跳转到任意题时改变,默认从第一题开始*/
    private int quesPosition = 0;
    /*实际试题的id*/
    private ArrayList<String> questionIds;
    private PagerSlidingTabStrip pagerTabs;
    private ViewPager viewPager;
    /**
     * Created once, on the first display in list mode, and afterwards refilled through
     * setQuestionData and setOriginlData, so the ViewPager keeps the same two fragments across
     * questions.
     */
    private ReadingQuestionFragment questionFragment;
    private ReadingOriginalFragment originalFragment;
    private LinearLayout userControlLayout;
    private Button preQuestionBtn;
    private Button nextQuestionBtn;
    /*当前题得id*/
    private String currQuestionId;
    /*当前题的数据源*/
    private QuestionData currQuestion;
    /*是否是真的试题练习，而不是解析题目*/
    private boolean isReallQues;
    private String subjectId;
    private String quesPackId;
    private String tagId;
    private String type;
    private String practiceId;
    /*目前是否展示的是解析题目,跳转过来的时候的状态*/
    private boolean isPresentAnalysis;
    /*解析题目的id，不为空表明是进行解析题的展示*/
    private String questionIdForAnalysis;
    private String practiseName;
    /*判断打开该页面之前是否是从社区或者聊天页面过来的*/
    private boolean fromCommunity;
    private String questionIdFromCommunity;
    /**
     * Only created in list mode. cps() and processData check it for null, which limits analytics
     * to that mode.
     */
    private QuestionDetailBean questionDetailBean;
    /*因为要存储因为实际的试题结果，所以需要以id为主键保留*/
    private Map<String, QuestionData> questionDatas;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setListener();
    }

    @Override
    protected void getIntentData() {
        quesPosition = getIntent().getIntExtra("quesPosition", 0);
        practiseName = getIntent().getStringExtra("title");
        // mHeaderBuilder comes from the base class. The title is set here because initTitleBar
        // below leaves the header untouched.
        mHeaderBuilder.setTitle(practiseName);

        questionIdForAnalysis = getIntent().getStringExtra("questionIdForAnalysis");
        // A non-empty analysis id alone selects analysis mode. The community flag is checked
        // first, so it wins when both are given.
        isPresentAnalysis = !TextUtils.isEmpty(questionIdForAnalysis);
        fromCommunity = getIntent().getBooleanExtra("fromCommunity", false);
        // Hiding userControlLayout in these branches depends on initViews having already found it.
        if (fromCommunity) {
            questionIdFromCommunity = getIntent().getStringExtra("questionId");
            userControlLayout.setVisibility(View.GONE);
        } else if (isPresentAnalysis) {
            userControlLayout.setVisibility(View.GONE);
        } else {
            // Only list mode reads the id list and the practice ids; in the other two modes these
            // fields stay null.
            isReallQues = getIntent().getBooleanExtra("isReallyQues", false);
            questionIds = getIntent().getStringArrayListExtra("questionIds");
            subjectId = getIntent().getStringExtra("subjectId");
            quesPackId = getIntent().getStringExtra("quesPackId");
            tagId = getIntent().getStringExtra("tagId");
            type = getIntent().getStringExtra("type");
            practiceId = getIntent().getStringExtra("practiceId");
            // The previous/next controls are shown only for a real practice and are hidden when
            // the list is merely browsed.
            userControlLayout.setVisibility(isReallQues ? View.VISIBLE : View.GONE);
            //给cps提供的bean
            questionDetailBean =
                    new QuestionDetailBean(quesPackId,"1","",practiceId,"",subjectId,tagId);
            //用来存储所有的试题结果
            questionDatas = new HashMap<>();
            // A real practice marks the whole practice as started. Otherwise only the first
            // question is marked, with an empty practice id.
            if (isReallQues) {
                //如果是练习，跑到这个页面就应该标识上，跳到这个页面说明是开始练习了
                postPracticeAchieve();
            } else {
                // 不是练习的话，直接标记第一题
                postQuestionAchieve("",questionIds.get(0));
            }
        }
    }

    /**
     * 标记用户开始练习接口
     */
    private void postPracticeAchieve() {
        String token = ZhanToeflApp.getToken();
        // Without a login token the mark is skipped with no message.
        if (TextUtils.isEmpty(token)) {
            return;
        }
        // The result is only logged and errors are printed, so marking never blocks or changes the
        // screen.
        NetWorkerRetrofit.builder().postPracticeRecord(token, subjectId, quesPackId, tagId, type, practiceId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CodeMsgDataStatu>() {
                    @Override
                    public void call(CodeMsgDataStatu codeMsgDataStatu) {
                        LogUtils.e("practice progress mark is ------------ " + codeMsgDataStatu.getCode());
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
    }

    @Override
    protected int getContentResId() {
        return R.layout.activity_reading_practise;
    }

    @Override
    protected void initTitleBar(ToolBarActivity.HeaderBuilder builder) {

    }

    @Override
    protected void initViews() {
        pagerTabs = getViewById(R.id.pager_tabs);
        viewPager = getViewById(R.id.view_pager);
        userControlLayout = getViewById(R.id.layout_user_control);
        preQuestionBtn = getViewById(R.id.btn_pre_question);
        nextQuestionBtn = getViewById(R.id.btn_next_question);
    }

    @Override
    protected void loadData() {
        // Chooses the id to load using the same mode order as getIntentData. In list mode the
        // starting index comes from the quesPosition extra, which defaults to 0.
        if (fromCommunity) {
            currQuestionId = questionIdFromCommunity;
        } else if (isPresentAnalysis) {
            currQuestionId = questionIdForAnalysis;
        } else {
            currQuestionId = questionIds.get(quesPosition);
        }
        loadQuestionData();
    }

    private void loadQuestionData() {
        showLoading();
        NetWorkerRetrofit.builder().getQuestionDetails(currQuestionId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<QuestionData>() {
                    @Override
                    public void call(QuestionData response) {
                        // The payload sits in the response's own data field and is cast back to
                        // QuestionData. A null payload shows the empty state instead of rendering
                        // anything.
                        QuestionData questionData = (QuestionData) response.data;
                        if (questionData != null) {
                            currQuestion = questionData;
                            if (isPresentAnalysis) {
                                processDataForAnalysis();
                            } else {
                                // Community questions are not cached because questionDatas is only
                                // created in list mode.
                                if (!fromCommunity) {
                                    // The report step later reads each question's selected choices
                                    // from these cached objects.
                                    questionDatas.put(currQuestionId, currQuestion);
                                }
                                processData();
                            }
                            goneLoading();
                        } else {
                            showNoData();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // A failed fetch switches the screen to the network-error state.
                        showNetError();
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * 解析题目
     */
    private void processDataForAnalysis() {
        userControlLayout.setVisibility(View.GONE);
        //根据试题id获取试题
        final QuestionContent content = currQuestion.content;
        // Analysis mode passes the raw position and the true flag. It builds fresh fragments on
        // every call, without the practice ids or the analytics bean.
        questionFragment = ReadingQuestionFragment.newInstance(quesPosition, currQuestion, true);
        originalFragment = ReadingOriginalFragment.newInstance(content.material.text);
        List<String> titles = new ArrayList<>();
        titles.add("题目");
        titles.add("原文");
        // Tab 0 is the question and tab 1 is the source text; showOriginalFragment relies on this
        // order.
        viewPager.setAdapter(new TabFragmentPageAdapter(getSupportFragmentManager(), titles) {
            @Override
            protected Fragment geFragment(int position) {
                return position == 0 ? questionFragment : originalFragment;
            }
        });
        pagerTabs.setViewPager(viewPager);
        goneLoading();
    }

    private void cps(String funcName){
        // Skipped outside list mode, where no bean exists.
        if(questionDetailBean!=null){
            CpsModel.cpsQuestion(funcName,practiceId,practiseName,"",questionDetailBean);
        }
    }

    private void processData() {
        if(questionDetailBean!=null){
            // The bean is pointed at the question being shown before the two analytics events.
            // Those events are sent on every display, including revisits of a cached question.
            questionDetailBean.setQuestionId(currQuestionId);
        }
        cps("开始练习");
        cps("题目");

        //根据试题id获取试题
        final QuestionContent content = currQuestion.content;
        //根据试题的内容，填充条目
        final Introduction introduction = content.introduction;
        final QuestionDetail detail = content.questionDetail.get(0);
        // Null only on the first display. After that the existing fragments are refilled instead
        // of replacing the adapter.
        if (questionFragment == null) {
            //一直使用同一个fragment对象，之后通过设置数据的方式来填充数据
            questionFragment = ReadingQuestionFragment.newInstance(quesPosition + 1, practiceId,
                    practiseName, questionDetailBean,currQuestion, false);
            originalFragment = ReadingOriginalFragment.newInstance(content.material.text);
            List<String> titles = new ArrayList<>();
            titles.add("题目");
            titles.add("原文");
            viewPager.setAdapter(new TabFragmentPageAdapter(getSupportFragmentManager(), titles) {
                @Override
                protected Fragment geFragment(int position) {
                    return position == 0 ? questionFragment : originalFragment;
                }
            });
            pagerTabs.setViewPager(viewPager);
        } else {
            questionFragment.setQuestionData(quesPosition + 1, practiceId, practiseName,
                    questionDetailBean,currQuestion);
            originalFragment.setOriginlData(content.material.text);
        }
        //来自社区，不可以进行查看报告的动作
        if (!fromCommunity) {
            // The next button becomes the report button on the last index; for example, with 5 ids
            // it switches at quesPosition 4.
            if (quesPosition == questionIds.size() - 1) {
                nextQuestionBtn.setText("看报告");
            } else {
                nextQuestionBtn.setText("下一题");
            }
        }
    }

    public void showOriginalFragment() {
        // Index 1 is the source-text tab set up by both processData and processDataForAnalysis.
        viewPager.setCurrentItem(1);
    }

    private void setListener() {
        preQuestionBtn.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                // At the first question only a toast is shown, so the position never goes below 0.
                if (quesPosition == 0) {
                    ToastUtils.showShort("这已经是第一题了");
                } else {
                    quesPosition--;
                    currQuestionId = questionIds.get(quesPosition);
                    // A cached question is shown directly from the map. Otherwise it is fetched
                    // and cached when the response arrives.
                    if(questionDatas.get(currQuestionId)==null){
                        loadQuestionData();
                    }else{
                        currQuestion = questionDatas.get(currQuestionId);
                        processData();
                    }
                }
                // Runs in both branches, so the question tab is always brought back to the front.
                viewPager.setCurrentItem(0);
            }
        });
        //点击给当前答案，换取下一道题目
        nextQuestionBtn.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                // A logged-out user is sent to login and stays on the same question; nothing is
                // marked or advanced.
                if (!ZhanToeflApp.isLogin()) {
                    LaunchOperate.openLoginA4Result(ReadingPractiseActivity.this);
                } else {
                    //标记当前item完成。
                    postQuestionAchieve(practiceId,currQuestion.id);

                    if (quesPosition == questionIds.size() - 1) {
                        //最后一题了，则进行预览结果页面跳转
                        //将【questionId】[choiceItem 的值]

                        //组装跳转页面信息
                        ArrayList<QuestionAnswerResult> answerResults = new ArrayList<>();
                        // Walks the ids in list order and reads each question from the cache, so
                        // every question must already have been loaded and cached.
                        for (String questionId : questionIds) {
                            QuestionData questionData = questionDatas.get(questionId);
                            ArrayList<QuestionAnswerDetail> answerDetails = new ArrayList<>();
                            for (QuestionDetail user : questionData.content.questionDetail) {
                                ArrayList<Integer> userAnswer = new ArrayList<>();
                                // Collects the indices of the selected choices. For example,
                                // choices that are unselected, selected, selected give [1, 2], and
                                // a question with no selection gives an empty list.
                                for (int i = 0; i < user.userAnswer.size(); i++) {
                                    ChoiceItem choiceItem = user.userAnswer.get(i);
                                    if (choiceItem.isSelected) {
                                        userAnswer.add(i);
                                    }
                                }
                                // Each sub-question keeps its correct answer, the chosen indices
                                // and its question text.
                                QuestionAnswerDetail answerDetail =
                                        new QuestionAnswerDetail(user.answer, userAnswer, user.question.text);
                                answerDetails.add(answerDetail);
                            }
                            QuestionAnswerResult answerResult =
                                    new QuestionAnswerResult(questionId, answerDetails);
                            answerResults.add(answerResult);
                        }
                        cps("看报告");
                        // The final true asks the report screen to upload the answer sheet. finish
                        // then closes this screen, so going back does not return to the completed
                        // practice.
                        LaunchOperate.openReadListenReportA(ReadingPractiseActivity.this,
                                subjectId, quesPackId, tagId, type, practiceId,
                                practiseName, answerResults, true);
                        finish();
                    } else {
                        // Moves forward one index and, as with the previous button, reuses a
                        // cached question or fetches a new one.
                        quesPosition++;
                        currQuestionId = questionIds.get(quesPosition);
                        if (questionDatas.get(currQuestionId) == null) {
                            loadQuestionData();
                        } else {
                            currQuestion = questionDatas.get(currQuestionId);
                            processData();
                        }
                    }
                    viewPager.setCurrentItem(0);
                }
            }
        });

    }

    /**
     * 标记用户完成某一题的接口
     * @param pracId
     * @param questionId
     */
    private void postQuestionAchieve(String pracId,String questionId) {
        // Skipped when there is no login token. pracId is empty when the first question is marked
        // during a plain browse.
        String token = ZhanToeflApp.getToken();
        if(TextUtils.isEmpty(token)){
            return;
        }
        NetWorkerRetrofit.builder()
                .postQuestionRecord(token,subjectId,quesPackId,tagId,type,pracId,questionId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CodeMsgDataStatu>() {
                    @Override
                    public void call(CodeMsgDataStatu codeMsgDataStatu) {
                        LogUtils.e("question progress mark is ------------ "
                                + codeMsgDataStatu.getCode());
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
    }

}
