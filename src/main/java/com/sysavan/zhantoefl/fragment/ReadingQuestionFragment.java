/*
 * Displays one reading-practice question: a passage excerpt, up to four choice blocks and a
 * combined answer analysis with an optional explanation video. A factory stores the question in
 * fields, and onViewCreated binds the views, renders either the editable question side or the
 * answer-only side, then wires four toggle bars. Each block has two views: an editable user-choice
 * view and a correct-answer view. The bars flip between these with rotation animations, or scroll
 * to and from the analysis. Taps on these tabs, on the original passage and on video playback are
 * reported through cps, but only when a QuestionDetailBean was supplied.
 */
package com.sysavan.zhantoefl.fragment;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.sysavan.zhantoefl.R;
import com.sysavan.zhantoefl.activity.ReadingPractiseActivity;
import com.sysavan.zhantoefl.bean.cps.QuestionDetailBean;
import com.sysavan.zhantoefl.bean.question.Material;
import com.sysavan.zhantoefl.bean.question.QuestionContent;
import com.sysavan.zhantoefl.bean.question.QuestionData;
import com.sysavan.zhantoefl.bean.question.QuestionDetail;
import com.sysavan.zhantoefl.bean.question.QuestionQuestion;
import com.sysavan.zhantoefl.bean.speak.ChoiceItem;
import com.sysavan.zhantoefl.fragment.base.BaseFragment;
import com.sysavan.zhantoefl.listener.OnClickListener;
import com.sysavan.zhantoefl.listener.SimpleAnimatorListener;
import com.sysavan.zhantoefl.markdown.ReadingOriginParser;
import com.sysavan.zhantoefl.model.CpsModel;
import com.sysavan.zhantoefl.ui.AnswerAnalysisLayout;
import com.sysavan.zhantoefl.ui.PassageContentLayout;
import com.sysavan.zhantoefl.ui.PresentCorrectLayout;
import com.sysavan.zhantoefl.ui.UserChoiceAnswerLayout;
import com.sysavan.zhantoefl.utils.DialogUtils;
import com.sysavan.zhantoefl.utils.LaunchOperate;
import com.sysavan.zhantoefl.utils.NetUtil;
import com.sysavan.zhantoefl.utils.ToastUtils;

import java.util.ArrayList;

public class ReadingQuestionFragment extends BaseFragment {
    /**
     * Question being rendered; set by a factory and replaced whenever setQuestionData or
     * presentAnalysisOnly runs.
     */
    private QuestionData questionData;
    /**
     * Used to cut the passage at the "</itemN>" tag for this question; read only once, in
     * onViewCreated.
     */
    private int quesPosition;
    private String practiceId, practiceName,ctqaId;
    /**
     * When null, cps reports nothing, so fragments built with the short factory send no reports.
     */
    private QuestionDetailBean questionDetailBean;
    private ScrollView rootScrollView;
    /**
     * Which of the four bars is visible records the current state: question side, answer side, or
     * analysis.
     */
    private LinearLayout choiceAndAnswerLayout, userChoiceLayout, presentCorrectLayout, layoutQuestion2Answer, layoutAnswer2Question, layoutAnswer2Analysis, layoutAnalysis2Answer;
    /**
     * The layout has four fixed slots, so only the first four question details get choice and
     * answer views.
     */
    private UserChoiceAnswerLayout userChoiceOne, userChoiceTwo, userChoiceThree, userChoiceFour;
    private PresentCorrectLayout presentCorrectOne, presentCorrectTwo, presentCorrectThree, presentCorrectFour;
    private PassageContentLayout passageContentLayout;
    private AnswerAnalysisLayout answerAnalysisLayout;
    /**
     * Chosen at construction and read in onViewCreated to pick the answer-only or the editable
     * question presentation.
     */
    private boolean isPresentOnly = false;


    /**
     * Leaves the practice fields and bean null, so nothing from this fragment is reported through
     * cps.
     */
    public static ReadingQuestionFragment newInstance(int position, QuestionData questionDetail, boolean isPresentOnly) {

        ReadingQuestionFragment fragment = new ReadingQuestionFragment();
        fragment.questionData = questionDetail;
        fragment.quesPosition = position;
        fragment.isPresentOnly = isPresentOnly;
        return fragment;
    }

    /**
     * Carries the practice id, name and bean that cps needs to report user actions.
     */
    public static ReadingQuestionFragment newInstance(int position, String practiceId, String practiceName, QuestionDetailBean questionDetailBean, QuestionData questionDetail, boolean isPresentOnly) {

        ReadingQuestionFragment fragment = new ReadingQuestionFragment();
        fragment.practiceId = practiceId;
        fragment.practiceName = practiceName;
        fragment.questionDetailBean = questionDetailBean;
        fragment.questionData = questionDetail;
        fragment.quesPosition = position;
        fragment.isPresentOnly = isPresentOnly;
        return fragment;
    }

    /**
     * 仅呈现答案解析，精简页面展示
     */
    private void presentAnalysisOnly(int position, QuestionData questionDetail) {
        this.questionData = questionDetail;
        // Starts on the answer side: correct answers shown, user choices hidden, with bars back to
        // the question and on to the analysis; choices are rendered read-only.
        userChoiceLayout.setVisibility(View.GONE);
        presentCorrectLayout.setVisibility(View.VISIBLE);
        layoutQuestion2Answer.setVisibility(View.GONE);
        layoutAnswer2Question.setVisibility(View.VISIBLE);
        layoutAnswer2Analysis.setVisibility(View.VISIBLE);
        processData(position,false);
    }

    /**
     * Rebinds this fragment to a question and returns it to the editable question side. It touches
     * views assigned in initViews, so it must not run before onViewCreated.
     */
    public void setQuestionData(int position, String practiceId, String practiceName, QuestionDetailBean questionDetailBean, QuestionData questionDetail) {
        this.questionData = questionDetail;
        this.practiceId = practiceId;
        this.practiceName = practiceName;
        this.questionDetailBean = questionDetailBean;

        choiceAndAnswerLayout.setVisibility(View.VISIBLE);
        userChoiceLayout.setVisibility(View.VISIBLE);
        presentCorrectLayout.setVisibility(View.GONE);
        answerAnalysisLayout.setVisibility(View.GONE);
        layoutQuestion2Answer.setVisibility(View.VISIBLE);
        layoutAnswer2Question.setVisibility(View.GONE);
        layoutAnswer2Analysis.setVisibility(View.GONE);
        layoutAnalysis2Answer.setVisibility(View.GONE);
        // Clears marks left by a previously shown question before processData fills the views
        // again.
        userChoiceOne.clearAllCheck();
        userChoiceTwo.clearAllCheck();
        userChoiceThree.clearAllCheck();
        userChoiceFour.clearAllCheck();
        processData(position,true);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Views must be bound before either presentation path runs, and listeners are attached
        // only after the first render.
        initViews();
        if (isPresentOnly) {
            presentAnalysisOnly(quesPosition,questionData);
        }else {
            setQuestionData(quesPosition, practiceId, practiceName, questionDetailBean, questionData);
        }
        setListener();

    }

    private void initViews(){
        rootScrollView = (ScrollView) getViewById(R.id.root_scrollview);
        choiceAndAnswerLayout = (LinearLayout) getViewById(R.id.layout_choice_and_answer);
        passageContentLayout = (PassageContentLayout) getViewById(R.id.passage_content_Layout);
        userChoiceLayout = (LinearLayout) getViewById(R.id.user_choice_layout);
        userChoiceOne = (UserChoiceAnswerLayout) getViewById(R.id.user_choice_one);
        userChoiceTwo = (UserChoiceAnswerLayout) getViewById(R.id.user_choice_two);
        userChoiceThree = (UserChoiceAnswerLayout) getViewById(R.id.user_choice_three);
        userChoiceFour = (UserChoiceAnswerLayout) getViewById(R.id.user_choice_four);
        presentCorrectLayout = (LinearLayout) getViewById(R.id.present_correct_layout);
        presentCorrectOne = (PresentCorrectLayout) getViewById(R.id.present_correct_one);
        presentCorrectTwo = (PresentCorrectLayout) getViewById(R.id.present_correct_two);
        presentCorrectThree = (PresentCorrectLayout) getViewById(R.id.present_correct_three);
        presentCorrectFour = (PresentCorrectLayout) getViewById(R.id.present_correct_four);
        answerAnalysisLayout = (AnswerAnalysisLayout) getViewById(R.id.answer_analysis_layout);
        layoutQuestion2Answer = (LinearLayout) getViewById(R.id.question_2_answer_layout);
        layoutAnswer2Question = (LinearLayout) getViewById(R.id.answer_2_question_layout);
        layoutAnswer2Analysis = (LinearLayout) getViewById(R.id.answer_2_analysis_layout);
        layoutAnalysis2Answer = (LinearLayout) getViewById(R.id.analysis_2_answer_layout);
    }

    /**
     * Renders the passage, the choice and answer views for up to four details, and the joined
     * analysis; canUserEditable is passed through to the choice views.
     */
    private void processData(int position,boolean canUserEditable) {
        // 1.题干
        // A fragment recreated by the system has no question data until setQuestionData is called.
        if (questionData == null) {
            return;
        }
        QuestionContent questionContent = questionData.getContent();
        Material material = questionContent.material;
        if (material == null || TextUtils.isEmpty(material.text)) {
            passageContentLayout.setVisibility(View.GONE);
        } else {
            passageContentLayout.setVisibility(View.VISIBLE);
            // For position 3 the tag is "</item3>"; if it is found at index k, the passage keeps
            // text from k on, tag included, otherwise the whole text is used.
            String itemPattern = "</item" + position + ">";
            String passageContent = material.text;
            int patternPos = passageContent.indexOf(itemPattern);
            if (patternPos >= 0) {
                passageContent = passageContent.substring(patternPos);
            }
            passageContent = ReadingOriginParser.parse(passageContent);
            passageContentLayout.setPassageContent(rootScrollView, questionData.name, passageContent, new PassageContentLayout.OnPassageListener() {
                @Override
                public void visitOriginArticle() {
                    // Assumes the host is ReadingPractiseActivity; any other host makes this cast
                    // fail.
                    ReadingPractiseActivity activity = (ReadingPractiseActivity) getActivity();
                    activity.showOriginalFragment();

                    cps("原文");
                }
            });

        }


        // The first detail is always read, so the list must hold at least one entry.
        QuestionDetail questionDetail1 = questionContent.questionDetail.get(0);
        QuestionQuestion question1 = questionDetail1.question;
        // With no saved answer, builds one unchecked ChoiceItem per choice and stores the list
        // back on the detail, so later renders reuse it instead of rebuilding it.
        if(questionDetail1.userAnswer==null||questionDetail1.userAnswer.size()==0){
            ArrayList<ChoiceItem> items1=new ArrayList<>();
            for (String choice : questionDetail1.choices) {
                ChoiceItem optionItem = new ChoiceItem(choice, false);
                items1.add(optionItem);
            }
            questionDetail1.userAnswer=items1;
        }
        userChoiceOne.setQuestionData(question1.text, questionDetail1.userAnswer, questionDetail1.type,canUserEditable);
        presentCorrectOne.setQuestionData(questionDetail1);
        // Blocks two to four show only when enough details exist; with two details, blocks three
        // and four are set to GONE.
        if (questionContent.questionDetail.size()>1) {
            QuestionDetail questionDetail2 = questionContent.questionDetail.get(1);
            QuestionQuestion question2 = questionDetail2.question;
            if(questionDetail2.userAnswer==null||questionDetail2.userAnswer.size()==0){
                ArrayList<ChoiceItem> items2=new ArrayList<>();
                for (String choice : questionDetail2.choices) {
                    ChoiceItem optionItem = new ChoiceItem(choice, false);
                    items2.add(optionItem);
                }

                questionDetail2.userAnswer=items2;
            }
            userChoiceTwo.setQuestionData(question2.text, questionDetail2.userAnswer, questionDetail2.type,canUserEditable);
            presentCorrectTwo.setQuestionData(questionDetail2);

            userChoiceTwo.setVisibility(View.VISIBLE);
            presentCorrectTwo.setVisibility(View.VISIBLE);
        }else{
            userChoiceTwo.setVisibility(View.GONE);
            presentCorrectTwo.setVisibility(View.GONE);
        }

        if (questionContent.questionDetail.size()>2) {
            QuestionDetail questionDetail3 = questionContent.questionDetail.get(2);
            QuestionQuestion question3 = questionDetail3.question;
            if(questionDetail3.userAnswer==null||questionDetail3.userAnswer.size()==0){
                ArrayList<ChoiceItem> items3=new ArrayList<>();
                for (String choice : questionDetail3.choices) {
                    ChoiceItem optionItem = new ChoiceItem(choice, false);
                    items3.add(optionItem);
                }
                questionDetail3.userAnswer=items3;
            }
            userChoiceThree.setQuestionData(question3.text, questionDetail3.userAnswer, questionDetail3.type,canUserEditable);
            presentCorrectThree.setQuestionData(questionDetail3);

            userChoiceThree.setVisibility(View.VISIBLE);
            presentCorrectThree.setVisibility(View.VISIBLE);
        }else{
            userChoiceThree.setVisibility(View.GONE);
            presentCorrectThree.setVisibility(View.GONE);
        }

        if (questionContent.questionDetail.size()>3) {
            QuestionDetail questionDetail4 = questionContent.questionDetail.get(3);
            QuestionQuestion question4 = questionDetail4.question;
            if(questionDetail4.userAnswer==null||questionDetail4.userAnswer.size()==0){
                ArrayList<ChoiceItem> items4=new ArrayList<>();
                for (String choice : questionDetail4.choices) {
                    ChoiceItem optionItem = new ChoiceItem(choice, false);
                    items4.add(optionItem);
                }
                questionDetail4.userAnswer=items4;
            }
            userChoiceFour.setQuestionData(question4.text, questionDetail4.userAnswer, questionDetail4.type,canUserEditable);
            presentCorrectFour.setQuestionData(questionDetail4);

            userChoiceFour.setVisibility(View.VISIBLE);
            presentCorrectFour.setVisibility(View.VISIBLE);
        }else{
            userChoiceFour.setVisibility(View.GONE);
            presentCorrectFour.setVisibility(View.GONE);
        }

        // Every detail's analysis text is appended with no separator, including details past the
        // fourth that have no choice view.
        StringBuilder analysis = new StringBuilder();
        for (QuestionDetail detail : questionContent.questionDetail) {
            analysis.append(detail.answerAnalysis.text);
        }
        answerAnalysisLayout.setAnalysisData(analysis.toString(), questionData.video, new AnswerAnalysisLayout.VisitVideoExplainListener() {
            @Override
            public void visitVideo(final String videoUrl) {
                // With no network only a toast is shown; on mobile data a confirmation dialog
                // comes first; otherwise the video opens directly.
                if (!NetUtil.isNetworkConnected()) {
                    ToastUtils.showShort("当前网络未连接");
                } else if (NetUtil.isMobileConnected()) {
                    DialogUtils.dialog(getActivity(), "播放将会消耗手机流量,请谨慎选择", "当前非wifi网络,是否继续播放",
                            "继续播放", "取消",
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Playback is reported only when the user confirms, not when
                                    // the dialog merely opens.
                                    cps("视频讲解观看");
                                    LaunchOperate.openLandscapeVideoPlayA(getActivity(), videoUrl);
                                    DialogUtils.closeDialog();

                                }
                            }, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    DialogUtils.closeDialog();
                                }
                            });
                } else {
                    cps("视频讲解观看");
                    LaunchOperate.openLandscapeVideoPlayA(getActivity(), videoUrl);
                }
            }
        });

    }

    /**
     * Each bar runs its transition and then reports the tab, except the analysis-to-answer bar,
     * which reports nothing.
     */
    private void setListener() {
        layoutQuestion2Answer.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                showCorrectAnswer();
                cps("查看答案");
            }
        });
        layoutAnswer2Question.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                showQuestion();
                cps("查看题目");
            }
        });
        layoutAnswer2Analysis.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                showAnswerAnalysis();
                cps("查看答案解析");
            }
        });

        layoutAnalysis2Answer.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                analysis2Answer();
            }
        });
    }

    private void showCorrectAnswer() {
        // The bar is hidden before the animation starts, so it cannot be tapped again mid-flip.
        layoutQuestion2Answer.setVisibility(View.GONE);
        ObjectAnimator showRotateAnim = ObjectAnimator.ofFloat(presentCorrectLayout, "rotationY", -90f, 0f);
        ObjectAnimator showAlphaAnim = ObjectAnimator.ofFloat(presentCorrectLayout, "alpha", 0.2f, 1f);
        AnimatorSet showSet = new AnimatorSet();
        showSet.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animator) {
                layoutAnswer2Question.setVisibility(View.VISIBLE);
                layoutAnswer2Analysis.setVisibility(View.VISIBLE);
                presentCorrectLayout.setAlpha(1f);
                presentCorrectLayout.setRotationY(0);
            }
        });
        showSet.play(showRotateAnim).with(showAlphaAnim);
        showSet.setDuration(360);

        ObjectAnimator hiddenRotateAnim = ObjectAnimator.ofFloat(userChoiceLayout, "rotationY", 0f, 90f);
        ObjectAnimator hiddenAlphaAnim = ObjectAnimator.ofFloat(userChoiceLayout, "alpha", 1f, 0.2f);

        // At the midpoint the user-choice side, edge-on at 90 degrees, is reset to upright and
        // opaque before it is hidden, so it returns normally later. The answer side is preset
        // edge-on at -90 degrees and 0.2 alpha for showSet to turn in.
        hiddenRotateAnim.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animator) {
                userChoiceLayout.setRotationY(0);
                userChoiceLayout.setAlpha(1f);
                userChoiceLayout.setVisibility(View.GONE);

                presentCorrectLayout.setVisibility(View.VISIBLE);
                presentCorrectLayout.setRotationY(-90f);
                presentCorrectLayout.setAlpha(0.2f);
            }
        });
        AnimatorSet set1 = new AnimatorSet();
        // The hide pair runs together, then showSet follows: two 360 ms phases, 720 ms in all,
        // turning steadily in one direction.
        set1.play(hiddenRotateAnim).with(hiddenAlphaAnim).before(showSet);
        set1.setDuration(360);
        set1.start();

    }

    //从答案翻回题目
    private void showQuestion() {
        // Mirror of showCorrectAnswer: the answer side turns from 0 to -90 degrees, then the
        // choice side turns from 90 back to 0, the reverse direction.
        layoutAnswer2Question.setVisibility(View.GONE);
        layoutAnswer2Analysis.setVisibility(View.GONE);
        ObjectAnimator showRotateAnim = ObjectAnimator.ofFloat(userChoiceLayout, "rotationY", 90f, 0f);
        ObjectAnimator showAlphaAnim = ObjectAnimator.ofFloat(userChoiceLayout, "alpha", 0.2f, 1f);
        AnimatorSet showSet = new AnimatorSet();
        showSet.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animator) {
                layoutQuestion2Answer.setVisibility(View.VISIBLE);
            }
        });
        showSet.play(showRotateAnim).with(showAlphaAnim);
        showSet.setDuration(360);

        // After this turn, the answer side is reset upright and opaque before it is hidden.
        ObjectAnimator hiddenRotateAnim = ObjectAnimator.ofFloat(presentCorrectLayout, "rotationY", 0f, -90f);
        ObjectAnimator hiddenAlphaAnim = ObjectAnimator.ofFloat(presentCorrectLayout, "alpha", 1f, 0.2f);

        hiddenRotateAnim.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animator) {
                presentCorrectLayout.setRotationY(0);
                presentCorrectLayout.setAlpha(1f);

                presentCorrectLayout.setVisibility(View.GONE);
                userChoiceLayout.setVisibility(View.VISIBLE);
            }
        });
        AnimatorSet set1 = new AnimatorSet();
        set1.play(hiddenRotateAnim).with(hiddenAlphaAnim).before(showSet);
        set1.setDuration(360);
        set1.start();
    }

    private void analysis2Answer() {
        layoutAnalysis2Answer.setVisibility(View.GONE);
        choiceAndAnswerLayout.setVisibility(View.VISIBLE);
        // With a single value, ObjectAnimator animates scrollY from its current value to minus the
        // scroll view's measured height over 500 ms; the analysis is hidden only once it ends.
        ObjectAnimator transAnim2 = ObjectAnimator.ofInt(rootScrollView, "scrollY", -rootScrollView.getMeasuredHeight());
        transAnim2.setDuration(500);
        transAnim2.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animator) {
                answerAnalysisLayout.setVisibility(View.GONE);
            }
        });
        transAnim2.start();

    }

    private void showAnswerAnalysis() {
        // The analysis must be visible first so there is content below to scroll to.
        answerAnalysisLayout.setVisibility(View.VISIBLE);
        int translateY = rootScrollView.getMeasuredHeight();
        // Scrolls down by one viewport height; a scroll view measured at 1200 px animates scrollY
        // toward 1200 over 500 ms.
        ObjectAnimator transAnim1 = ObjectAnimator.ofInt(rootScrollView, "scrollY", translateY);
        transAnim1.setDuration(500);
        transAnim1.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animator) {
                // Once the choice block is hidden the analysis sits at the top, so the scroll is
                // reset to 0 in the same step.
                rootScrollView.setScrollY(0);
                layoutAnalysis2Answer.setVisibility(View.VISIBLE);
                choiceAndAnswerLayout.setVisibility(View.GONE);
            }
        });
        transAnim1.start();
    }

    @Override
    protected int getContentResId() {
        return R.layout.fragment_reading_question;
    }

    /**
     * Sends the tab label, practice id and name, an empty string and the bean; it does nothing
     * when the bean is null.
     */
    private void cps(String tab){
        if (questionDetailBean!=null){
            CpsModel.cpsQuestion(tab,practiceId,practiceName,"",questionDetailBean);
        }
    }
}
