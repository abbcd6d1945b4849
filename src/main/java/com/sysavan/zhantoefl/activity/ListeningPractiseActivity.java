/*
 * Drives one listening-practice screen: it fetches a question by id, shows up to four
 * multiple-choice sub-questions with their transcript and analysis, and plays two cached audio
 * clips, a short question prompt and the longer practice material, through one shared
 * ToeflMediaPlayer. Intent extras pick one of three modes: a question opened from the community,
 * an analysis-only view of one question, or a list of question ids stepped through with previous
 * and next buttons that ends by opening a report. loadData picks the current id and
 * loadQuestionData fetches it. Then processData or processDataForAnalysis resets the panels before
 * showData binds the content. Because one player serves both clips, the shouldPlayQuestion flag
 * decides which seek bar and labels get its progress and completion callbacks. Panel switches run
 * as flip and scroll animations whose end listeners set the final visibility.
 */
package com.sysavan.zhantoefl.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sysavan.zhantoefl.R;
import com.sysavan.zhantoefl.activity.base.BaseNetActivity;
import com.sysavan.zhantoefl.activity.base.ToolBarActivity;
import com.sysavan.zhantoefl.app.ZhanToeflApp;
import com.sysavan.zhantoefl.bean.QuestionAnswerDetail;
import com.sysavan.zhantoefl.bean.QuestionAnswerResult;
import com.sysavan.zhantoefl.bean.community.CodeMsgDataStatu;
import com.sysavan.zhantoefl.bean.cps.QuestionDetailBean;
import com.sysavan.zhantoefl.bean.question.AdditionMaterial;
import com.sysavan.zhantoefl.bean.question.QuestionContent;
import com.sysavan.zhantoefl.bean.question.QuestionData;
import com.sysavan.zhantoefl.bean.question.QuestionDetail;
import com.sysavan.zhantoefl.bean.question.QuestionQuestion;
import com.sysavan.zhantoefl.bean.speak.ChoiceItem;
import com.sysavan.zhantoefl.constant.CommonConfig;
import com.sysavan.zhantoefl.constant.UrlConfig;
import com.sysavan.zhantoefl.listener.MediaPlayerListener;
import com.sysavan.zhantoefl.listener.OnClickListener;
import com.sysavan.zhantoefl.listener.SimpleAnimatorListener;
import com.sysavan.zhantoefl.manager.ToeflMediaPlayer;
import com.sysavan.zhantoefl.markdown.ListenOriginCompMdParser;
import com.sysavan.zhantoefl.markdown.MarkdownView;
import com.sysavan.zhantoefl.model.CpsModel;
import com.sysavan.zhantoefl.network.NetWorkerRetrofit;
import com.sysavan.zhantoefl.network.ZhikeOkHttpClient;
import com.sysavan.zhantoefl.network.builder.GetBuilder;
import com.sysavan.zhantoefl.network.callback.FileCallBack;
import com.sysavan.zhantoefl.network.request.RequestCall;
import com.sysavan.zhantoefl.ui.AnswerAnalysisLayout;
import com.sysavan.zhantoefl.ui.PresentCorrectLayout;
import com.sysavan.zhantoefl.ui.UserChoiceAnswerLayout;
import com.sysavan.zhantoefl.utils.DialogUtils;
import com.sysavan.zhantoefl.utils.LaunchOperate;
import com.sysavan.zhantoefl.utils.LogUtils;
import com.sysavan.zhantoefl.utils.Md5Utils;
import com.sysavan.zhantoefl.utils.NetUtil;
import com.sysavan.zhantoefl.utils.ScreenUtil;
import com.sysavan.zhantoefl.utils.ToastUtils;
import com.sysavan.zhantoefl.widget.CircleImageLoadingWrapper;

import java.io.File;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;

import retrofit2.adapter.rxjava.HttpException;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 听力练习
 */
public class ListeningPractiseActivity extends BaseNetActivity {

    /**
     * Passed to the question record call and the report; it is read from the intent only in list
     * mode, so it stays null in the community and analysis modes.
     */
    private String practiceId;
    private String practiceName;
    /**
     * Id of the single question shown in analysis mode; a non-empty value switches the screen into
     * that mode in getIntentData.
     */
    private String questionIdForAnalysis;
    /**
     * The QuestionData on screen; showData writes the user's choices into its sub-question
     * objects, so the same instance carries the answers.
     */
    private QuestionData currQuestion;
    /**
     * Id of the question being shown; it is set before every loadQuestionData call, because the
     * fetch and the cache entry both key on it.
     */
    private String currQuestionId;
    /**
     * Index into questionIds in list mode; it starts at 0 and the buttons only ever move it by
     * one.
     */
    private int quesPosition = 0;
    /**
     * Cache of fetched questions by id, created only in list mode; entries keep the user's
     * selections, so stepping back shows earlier answers and the report can read every answer.
     */
    private Map<String, QuestionData> questionDatas;
    /**
     * Ordered ids for list mode, cast from a Serializable intent extra; loadData, both buttons and
     * the report all index into it.
     */
    private ArrayList<String> questionIds;

    /**
     * True when questionIdForAnalysis is non-empty; it routes fetched data to
     * processDataForAnalysis and hides the navigation bar.
     */
    private boolean isPresentAnalysis = false;


    /**
     * Decides which UI the shared player's callbacks update: true means the question prompt, false
     * means the practice material. Each play button sets it before it starts playback.
     */
    private boolean shouldPlayQuestion = true;
    /**
     * quesAudioPlaying with quesAudioPause, and the pracAudio pair below, make a three-state
     * machine per clip: stopped, playing, or paused; stop methods reset both flags to false.
     */
    private boolean quesAudioPlaying = false;
    private boolean quesAudioPause = false;
    private boolean pracAudioPlaying = false;
    private boolean pracAudioPause = false;
    /**
     * Set as the practice audio download starts, reports progress, succeeds or fails.
     */
    private boolean isDownloading = false;
    private boolean downloadCompleted = false;
    /**
     * Cleared while the user drags a seek bar so player ticks do not pull the thumb back; the
     * handlers below set it true again one second after the drag ends.
     */
    private boolean canAutoUpdateQuesSeekBar = true;
    private boolean canAutoUpdatePracSeekBar = true;
    /**
     * Remembers whether the question audio row should be visible, so analysis2Answer can show it
     * again after showAnswerAnalysis hid it.
     */
    private boolean isShowQuestionAudioLayout = false;


    /**
     * Any message restores automatic seek bar updates; onStopTrackingTouch sends what=0 with a
     * 1000 ms delay and onStartTrackingTouch removes pending ones, so only the last drag's timer
     * fires.
     */
    private Handler autoUpdateQuesSeekBarHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            canAutoUpdateQuesSeekBar = true;
        }
    };

    /**
     * Same one-second re-enable for the practice audio seek bar, driven by the seekBarPractice
     * listener.
     */
    private Handler autoUpdatePracSeekBarHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            canAutoUpdatePracSeekBar = true;
        }
    };


    /**
     * Filters and ids read from the intent in list mode only; they are forwarded unchanged to the
     * question record call, the analytics bean and the report screen.
     */
    private String quesPackId;
    private String subjectId;
    private String tagId;
    private String type;
    private boolean isReallyQues;
    /**
     * Community mode shows a single question by questionIdFromCommunity, hides navigation and does
     * not store the result in questionDatas.
     */
    private boolean fromCommunity;
    private String questionIdFromCommunity;

    private ScrollView rootScrollView;
    private LinearLayout layoutQuestionAudio;
    private CircleImageLoadingWrapper ivQuesAudioPlayState;
    private TextView tvQuesPlayingTime;
    private SeekBar seekbarQuestion;
    private TextView tvQuesTotalTime;
    private LinearLayout choiceAndAnswerLayout;
    private LinearLayout userChoiceLayout;
    private UserChoiceAnswerLayout userChoiceOne, userChoiceTwo, userChoiceThree, userChoiceFour;
    private LinearLayout presentCorrectLayout;
    private PresentCorrectLayout presentCorrectOne, presentCorrectTwo, presentCorrectThree, presentCorrectFour;
    private AnswerAnalysisLayout answerAnalysisLayout;
    private LinearLayout layoutOriginalContent;
    private LinearLayout layoutPracticeAudio;
    private CircleImageLoadingWrapper ivPracAudioPlayState;
    private SeekBar seekBarPractice;
    private MarkdownView mdvOriginalContent;
    private TextView tvPracPlayingTime;
    private TextView tvPracTotalTime;
    private LinearLayout layoutQuestion2Answer;
    private LinearLayout layoutAnswer2Question;
    private LinearLayout layoutAnswer2Analysis;
    private LinearLayout layoutAnalysis2Answer;
    private LinearLayout userControlLayout;
    private Button preQuestionBtn;
    private Button nextQuestionBtn;

    /**
     * One player instance serves both clips, so starting, stopping or seeking one affects whatever
     * is loaded at that moment.
     */
    private ToeflMediaPlayer toeflMediaPlayer;
    /**
     * Local cached file for the current question prompt; it is assigned only once the file exists,
     * and the prompt row is made visible only then, so the play button never sees an unset file.
     */
    private File questionAudioFile;
    /**
     * Absolute URL of the prompt being shown, or null when the question has none; download
     * callbacks compare against it to drop results from a question the user has already left.
     */
    private String currentQuestionAudioUrl;
    /**
     * Local file for the practice material; processData clears it so each question derives its own
     * file from its own material URL.
     */
    private File practiceAudioFile;

    /**
     * Created only in list mode; cps sends nothing while it is null, so the community and analysis
     * modes report no analytics.
     */
    private QuestionDetailBean questionDetailBean;//数据分析

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setListener touches views that are only assigned in initViews, and nothing in this class
        // calls initViews itself, so they must already be bound when super.onCreate returns.
        super.onCreate(savedInstanceState);
        setListener();
        // The player is created after listeners are set, but no listener calls into it before the
        // user acts.
        initMediaPlayer();
    }

    @Override
    protected void loadData() {
        // Chooses which id to fetch; the order matters, because community mode wins even if an
        // analysis id is also present.
        if (fromCommunity) {
            currQuestionId = questionIdFromCommunity;
        } else if (isPresentAnalysis) {
            currQuestionId = questionIdForAnalysis;
        } else {
            // List mode needs questionIds from getIntentData; quesPosition is 0 on first load.
            currQuestionId = questionIds.get(quesPosition);
        }
        loadQuestionData();
    }

    /**
     * 页面数据加载
     */
    private void loadQuestionData() {
        // Fetches the question on an io thread and handles the result on the main thread, because
        // the callbacks touch views. A null data field shows the empty state, and any error shows
        // the network error view.
        showLoading();
        NetWorkerRetrofit.builder().getQuestionDetails(currQuestionId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<QuestionData>() {
                               @Override
                               public void call(QuestionData response) {
                                   // The response wrapper and its payload share the QuestionData
                                   // type; only the nested data field holds the real question.
                                   QuestionData questionData = response.data;
                                   if (questionData != null) {
                                       currQuestion = questionData;
                                       if (isPresentAnalysis) {
                                           processDataForAnalysis();
                                       } else {
                                           // Only list mode caches, because only list mode
                                           // navigates back or builds a report from questionDatas.
                                           if (!fromCommunity) {
                                               questionDatas.put(currQuestionId, currQuestion);
                                           }
                                           processData();
                                       }
                                       //正常
                                       goneLoading();
                                   } else {
                                       //无数据
                                       showNoData();
                                   }
                               }
                           }, new Action1<Throwable>() {
                               @Override
                               public void call(Throwable throwable) {
                                   showNetError();
                                   throwable.printStackTrace();
                               }
                           }
                );
    }

    /**
     * Every view the rest of the class uses is bound here; getIntentData and setListener both
     * depend on these references being set first.
     */
    @Override
    protected void initViews() {
        rootScrollView = getViewById(R.id.root_scrollview);
        layoutQuestionAudio = getViewById(R.id.layout_question_audio);
        ivQuesAudioPlayState = getViewById(R.id.iv_question_audio_play_state);
        tvQuesPlayingTime = getViewById(R.id.tv_ques_audio_playing_time);
        tvQuesTotalTime = getViewById(R.id.tv_ques_audio_total_time);
        seekbarQuestion = getViewById(R.id.seekbar_question_audio);
        choiceAndAnswerLayout = getViewById(R.id.layout_choice_and_answer);
        userChoiceLayout = getViewById(R.id.user_choice_layout);
        userChoiceOne = getViewById(R.id.user_choice_one);
        userChoiceTwo = getViewById(R.id.user_choice_two);
        userChoiceThree = getViewById(R.id.user_choice_three);
        userChoiceFour = getViewById(R.id.user_choice_four);
        presentCorrectLayout = getViewById(R.id.present_correct_layout);
        presentCorrectOne = getViewById(R.id.present_correct_one);
        presentCorrectTwo = getViewById(R.id.present_correct_two);
        presentCorrectThree = getViewById(R.id.present_correct_three);
        presentCorrectFour = getViewById(R.id.present_correct_four);
        answerAnalysisLayout = getViewById(R.id.answer_analysis_layout);
        layoutOriginalContent = getViewById(R.id.layout_original_content);
        layoutPracticeAudio = getViewById(R.id.layout_practice_audio);
        ivPracAudioPlayState = getViewById(R.id.iv_practice_audio_play_state);
        tvPracPlayingTime = getViewById(R.id.tv_prac_audio_playing_time);
        tvPracTotalTime = getViewById(R.id.tv_prac_audio_total_time);
        seekBarPractice = getViewById(R.id.seekbar_practice_audio);
        mdvOriginalContent = getViewById(R.id.mdv_original_content);
        layoutQuestion2Answer = getViewById(R.id.question_2_answer_layout);
        layoutAnswer2Question = getViewById(R.id.answer_2_question_layout);
        layoutAnswer2Analysis = getViewById(R.id.answer_2_analysis_layout);
        layoutAnalysis2Answer = getViewById(R.id.analysis_2_answer_layout);
        userControlLayout = getViewById(R.id.layout_user_control);
        preQuestionBtn = getViewById(R.id.btn_pre_question);
        nextQuestionBtn = getViewById(R.id.btn_next_question);
    }

    @Override
    protected void getIntentData() {
        practiceName = getIntent().getStringExtra("title");
        mHeaderBuilder.setTitle(practiceName);
        questionIdForAnalysis = getIntent().getStringExtra("questionIdForAnalysis");
        // Analysis mode is chosen purely by the presence of a non-empty questionIdForAnalysis
        // extra.
        isPresentAnalysis = false == TextUtils.isEmpty(questionIdForAnalysis);
        fromCommunity = getIntent().getBooleanExtra("fromCommunity", false);
        if (fromCommunity) {
            questionIdFromCommunity = getIntent().getStringExtra("questionId");
            // Community and analysis views show one question, so the previous and next controls
            // are hidden.
            userControlLayout.setVisibility(View.GONE);
        } else if (isPresentAnalysis) {
            userControlLayout.setVisibility(View.GONE);
        } else {
            isReallyQues = getIntent().getBooleanExtra("isReallyQues", false);
            questionIds = (ArrayList<String>) getIntent().getSerializableExtra("questionIds");
            subjectId = getIntent().getStringExtra("subjectId");
            quesPackId = getIntent().getStringExtra("quesPackId");
            tagId = getIntent().getStringExtra("tagId");
            type = getIntent().getStringExtra("type");
            practiceId = getIntent().getStringExtra("practiceId");
            // Navigation buttons appear only when isReallyQues is true; otherwise a list-mode
            // screen has no way to move past the first question.
            userControlLayout.setVisibility(isReallyQues ? View.VISIBLE : View.GONE);
            questionDatas = new HashMap<>();

            // Outside real-question mode the first question is reported once on entry, with an
            // empty practiceId as the inline note says; in real-question mode reporting happens on
            // each next press instead.
            if (!isReallyQues) {
                //非真题模式下进入时上报第一题，"practiceId"传空字符串
                postQuestionAchieve("", questionIds.get(0));
            }

            // 数据分析
            questionDetailBean = new QuestionDetailBean(quesPackId, "1", "", practiceId, "", subjectId, tagId);
        }
    }

    /**
     * Analysis layout: correct answers and the toggle back to the choices are visible, the choice
     * panel is hidden, and showData runs with editing off.
     */
    private void processDataForAnalysis() {
        showLoading();
        choiceAndAnswerLayout.setVisibility(View.VISIBLE);
        userChoiceLayout.setVisibility(View.GONE);
        presentCorrectLayout.setVisibility(View.VISIBLE);
        answerAnalysisLayout.setVisibility(View.GONE);
        layoutOriginalContent.setVisibility(View.GONE);
        layoutQuestion2Answer.setVisibility(View.GONE);
        layoutAnswer2Question.setVisibility(View.VISIBLE);
        layoutAnswer2Analysis.setVisibility(View.VISIBLE);
        layoutAnalysis2Answer.setVisibility(View.GONE);

        // Clears check state left by a previous question before showData rebinds the choice views.
        userChoiceOne.clearAllCheck();
        userChoiceTwo.clearAllCheck();
        userChoiceThree.clearAllCheck();
        userChoiceFour.clearAllCheck();

        showData(currQuestion, false);
        goneLoading();
    }

    /**
     * Resets the screen for a fresh question in list or community mode: both clips stop and their
     * UI returns to zero, the cached practice file is dropped, and the choice panel is shown with
     * only the show-answer toggle.
     */
    private void processData() {
        showLoading();
        stopQuestionAudio();
        stopPracticeAudio();
        practiceAudioFile = null;
        choiceAndAnswerLayout.setVisibility(View.VISIBLE);
        userChoiceLayout.setVisibility(View.VISIBLE);
        presentCorrectLayout.setVisibility(View.GONE);
        answerAnalysisLayout.setVisibility(View.GONE);
        layoutOriginalContent.setVisibility(View.GONE);
        layoutQuestion2Answer.setVisibility(View.VISIBLE);
        layoutAnswer2Question.setVisibility(View.GONE);
        layoutAnswer2Analysis.setVisibility(View.GONE);
        layoutAnalysis2Answer.setVisibility(View.GONE);

        userChoiceOne.clearAllCheck();
        userChoiceTwo.clearAllCheck();
        userChoiceThree.clearAllCheck();
        userChoiceFour.clearAllCheck();

        // The question id must be set on the bean before the two cps calls so those events carry
        // this question.
        if (questionDetailBean != null) {
            questionDetailBean.setQuestionId(currQuestionId);
        }
        cps("开始练习");
        cps("题目");
        showData(currQuestion, true);
        // On the last index the next button opens the report instead of advancing; for example,
        // with 5 ids, position 4 shows the report label.
        if (!fromCommunity) {
            if (quesPosition == questionIds.size() - 1) {
                nextQuestionBtn.setText("看报告");
            } else {
                nextQuestionBtn.setText("下一题");
            }
        }
        goneLoading();
    }

    /**
     * Binds questionData to the transcript, the prompt audio, the four fixed choice and answer
     * slots, and the analysis panel. editable is passed to the choice views to allow or block
     * selection.
     */
    private void showData(QuestionData questionData, boolean editable) {
        QuestionContent content = questionData.getContent();
        AdditionMaterial additionMaterial = content.additionMaterial;

        // The material text is converted by the markdown parser before the view renders it.
        String originalContent = ListenOriginCompMdParser.getInstance().parse(additionMaterial.text);
        mdvOriginalContent.loadMaterialMdStyle(originalContent);

        // Assumes at least one sub-question; get(0) on an empty list would throw.
        QuestionDetail questionDetailOne = content.questionDetail.get(0);
        QuestionQuestion questionQuestion = questionDetailOne.question;

        setQuestionAudio(questionQuestion.audio);


        // When no answer list exists, one unselected ChoiceItem is built per choice string, in the
        // same order, so list index equals choice index; the list is stored on the detail so later
        // selections stay with the cached question.
        if (null == questionDetailOne.userAnswer || questionDetailOne.userAnswer.size() == 0) {
            ArrayList<ChoiceItem> optionItems = new ArrayList<>();
            for (String choice : questionDetailOne.choices) {
                ChoiceItem optionItem = new ChoiceItem(choice, false);
                optionItems.add(optionItem);
            }
            questionDetailOne.userAnswer = optionItems;
        }

        userChoiceOne.setQuestionData(questionQuestion.text, questionDetailOne.userAnswer, questionDetailOne.type, editable);
        presentCorrectOne.setQuestionData(questionDetailOne);

        // Slots two to four are filled only if that many sub-questions exist and are hidden
        // otherwise; any sub-question past the fourth gets no choice view.
        if (content.questionDetail.size() > 1) {
            QuestionDetail questionDetailTwo = content.questionDetail.get(1);
            QuestionQuestion questionQuestionTwo = questionDetailTwo.question;

            if (null == questionDetailTwo.userAnswer || questionDetailTwo.userAnswer.size() == 0) {
                ArrayList<ChoiceItem> optionItems = new ArrayList<>();
                for (String choice : questionDetailTwo.choices) {
                    ChoiceItem optionItem = new ChoiceItem(choice, false);
                    optionItems.add(optionItem);
                }
                questionDetailTwo.userAnswer = optionItems;
            }

            userChoiceTwo.setQuestionData(questionQuestionTwo.text, questionDetailTwo.userAnswer, questionDetailTwo.type, editable);
            presentCorrectTwo.setQuestionData(questionDetailTwo);
            userChoiceTwo.setVisibility(View.VISIBLE);
            presentCorrectTwo.setVisibility(View.VISIBLE);
        } else {
            userChoiceTwo.setVisibility(View.GONE);
            presentCorrectTwo.setVisibility(View.GONE);
        }

        if (content.questionDetail.size() > 2) {
            QuestionDetail questionDetailThree = content.questionDetail.get(2);
            QuestionQuestion questionQuestionThree = questionDetailThree.question;

            if (null == questionDetailThree.userAnswer || questionDetailThree.userAnswer.size() == 0) {
                ArrayList<ChoiceItem> optionItems = new ArrayList<>();
                for (String choice : questionDetailThree.choices) {
                    ChoiceItem optionItem = new ChoiceItem(choice, false);
                    optionItems.add(optionItem);
                }
                questionDetailThree.userAnswer = optionItems;
            }

            userChoiceThree.setQuestionData(questionQuestionThree.text, questionDetailThree.userAnswer, questionDetailThree.type, editable);
            presentCorrectThree.setQuestionData(questionDetailThree);

            userChoiceThree.setVisibility(View.VISIBLE);
            presentCorrectThree.setVisibility(View.VISIBLE);
        } else {
            userChoiceThree.setVisibility(View.GONE);
            presentCorrectThree.setVisibility(View.GONE);
        }


        if (content.questionDetail.size() > 3) {
            QuestionDetail questionDetailFour = content.questionDetail.get(3);
            QuestionQuestion questionQuestionFour = questionDetailFour.question;

            if (null == questionDetailFour.userAnswer || questionDetailFour.userAnswer.size() == 0) {
                ArrayList<ChoiceItem> optionItems = new ArrayList<>();
                for (String choice : questionDetailFour.choices) {
                    ChoiceItem optionItem = new ChoiceItem(choice, false);
                    optionItems.add(optionItem);
                }
                questionDetailFour.userAnswer = optionItems;
            }
            userChoiceFour.setQuestionData(questionQuestionFour.text, questionDetailFour.userAnswer, questionDetailFour.type, editable);
            presentCorrectFour.setQuestionData(questionDetailFour);

            userChoiceFour.setVisibility(View.VISIBLE);
            presentCorrectFour.setVisibility(View.VISIBLE);
        } else {
            userChoiceFour.setVisibility(View.GONE);
            presentCorrectFour.setVisibility(View.GONE);
        }


        // The analysis text joins every sub-question's analysis with no separator, including any
        // past the fourth slot.
        StringBuilder analysisText = new StringBuilder();
        for (QuestionDetail questionDetail : content.questionDetail) {
            analysisText.append(questionDetail.answerAnalysis.text);
        }

        AnswerAnalysisLayout.VisitVideoExplainListener listener = new AnswerAnalysisLayout.VisitVideoExplainListener() {
            @Override
            public void visitVideo(final String videoUrl) {
                // Video playback is refused without a network; on a mobile data connection a
                // confirm dialog is shown first, and on other connections the video opens at once.
                if (!NetUtil.isNetworkConnected()) {
                    ToastUtils.showShort("当前网络未连接");
                    return;
                }
                if (NetUtil.isMobileConnected()) {
                    DialogUtils.dialog(ListeningPractiseActivity.this, "播放将会消耗手机流量,请谨慎选择",
                            "当前非wifi网络,是否继续播放", "继续播放", "取消",
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    cps("视频讲解观看");
                                    // Practice audio is stopped before the video player opens so
                                    // the two do not play together.
                                    stopPracticeAudio();
                                    LaunchOperate.openLandscapeVideoPlayA(ListeningPractiseActivity.this, videoUrl);
                                    DialogUtils.closeDialog();
                                }
                            }, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    DialogUtils.closeDialog();
                                }
                            });

                    return;
                }

                cps("视频讲解观看");
                stopPracticeAudio();
                LaunchOperate.openLandscapeVideoPlayA(ListeningPractiseActivity.this, videoUrl);
            }
        };
        answerAnalysisLayout.setAnalysisData(analysisText.toString(), questionData.video, listener);
    }

    /**
     * 设置问题音频
     *
     * @param questionAudioUrl
     */
    private void setQuestionAudio(String questionAudioUrl) {
        // No prompt URL hides the prompt row and clears currentQuestionAudioUrl, so a
        // still-running download for the previous question is ignored when it ends.
        if (TextUtils.isEmpty(questionAudioUrl)) {
            layoutQuestionAudio.setVisibility(View.GONE);
            isShowQuestionAudioLayout = false;
            currentQuestionAudioUrl = null;
            return;
        }
        isShowQuestionAudioLayout = true;

        // Relative paths get the CDN host prefix; a path such as "/a.mp3" becomes CDN_Host +
        // "/a.mp3", while "http" and "https" URLs are kept as they are.
        if (!questionAudioUrl.startsWith("http")) {
            questionAudioUrl = UrlConfig.CDN_Host + questionAudioUrl;
        }
        currentQuestionAudioUrl = questionAudioUrl;

        // The cache name is the MD5 of the full URL plus ".mp3", the same name
        // downloadQuestionAudio writes, so a second visit finds the file and skips the download.
        String audioAbsolutePath = Md5Utils.encode(questionAudioUrl) + ".mp3";
        File questionAudioFileTemp = new File(CommonConfig.DirAppCacheListen, audioAbsolutePath);
        if (questionAudioFileTemp.exists()) {
            questionAudioFile = questionAudioFileTemp;
            layoutQuestionAudio.setVisibility(View.VISIBLE);
        } else {
            // The row stays in its current state until the download callback makes it visible.
            downloadQuestionAudio(questionAudioUrl);
        }
    }

    /**
     * 下载问题音频文件
     *
     * @param url
     */
    private void downloadQuestionAudio(final String url) {
        // Downloads the prompt into the listen cache directory under the MD5-based name. Both
        // callbacks return early when url no longer matches currentQuestionAudioUrl, so a slow
        // download cannot change the UI of a newer question.
        GetBuilder getBuilder = ZhikeOkHttpClient.get();
        RequestCall requestCall = getBuilder.url(url).build();

        String audioFileName = Md5Utils.encode(url) + ".mp3";
        requestCall.execute(new FileCallBack(CommonConfig.DirAppCacheListen, audioFileName) {
            @Override
            public void inProgress(float progress, long total) {
                LogUtils.e("downloading progress is ------------- " + progress);

            }

            @Override
            public void onError(Call call, Exception e) {
                if (!url.equals(currentQuestionAudioUrl)) {
                    return;
                }
                // On failure the prompt row is hidden and the flag cleared so analysis2Answer will
                // not show it again.
                isShowQuestionAudioLayout = false;
                layoutQuestionAudio.setVisibility(View.GONE);
                e.printStackTrace();
            }

            @Override
            public void onResponse(File response) {
                if (!url.equals(currentQuestionAudioUrl)) {
                    return;
                }
                // The callback's file becomes the playable prompt file, and only now is the play
                // control shown.
                questionAudioFile = response;
                isShowQuestionAudioLayout = true;
                layoutQuestionAudio.setVisibility(View.VISIBLE);
            }
        });
    }


    private void setListener() {
        seekbarQuestion.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Only user drags seek; progress set by the player ticks has fromUser false, so it
                // does not loop back into seekTo. Progress is in milliseconds because setMax uses
                // the total duration.
                if (fromUser) {
                    toeflMediaPlayer.seekTo(progress);
                }
                LogUtils.e("current seekbar progress is  -------------------------- " + progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Cancels a pending re-enable from an earlier drag before turning automatic
                // updates off.
                autoUpdateQuesSeekBarHandler.removeMessages(0);
                canAutoUpdateQuesSeekBar = false;
                LogUtils.e("user tracking touch is start --------------------------");
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Waits one second after release before player ticks move the thumb again, giving
                // the seek time to take effect.
                autoUpdateQuesSeekBarHandler.sendEmptyMessageDelayed(0, 1000);
                LogUtils.e("user tracking touch is stop --------------------------");
            }
        });

        seekBarPractice.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // Seeks the shared player, so a drag on this bar moves whichever clip is
                    // loaded.
                    toeflMediaPlayer.seekTo(progress);
                }
                LogUtils.e("current seekbar progress is  -------------------------- " + progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                autoUpdatePracSeekBarHandler.removeMessages(0);
                canAutoUpdatePracSeekBar = false;
                LogUtils.e("user tracking touch is start --------------------------");
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                autoUpdatePracSeekBarHandler.sendEmptyMessageDelayed(0, 1000);
                LogUtils.e("user tracking touch is stop --------------------------");
            }
        });

        layoutQuestion2Answer.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                cps("查看答案");
                showCorrectAnswer();
            }
        });

        layoutAnswer2Question.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                cps("查看题目");
                showQuestion();
            }
        });

        layoutAnswer2Analysis.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                cps("查看答案解析");
                cps("原文");
                showAnswerAnalysis();
            }
        });

        layoutAnalysis2Answer.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                analysis2Answer();
            }
        });

        preQuestionBtn.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                // Moves back one question; a cached entry is shown at once with processData,
                // otherwise loadQuestionData fetches it using the updated currQuestionId.
                if (quesPosition == 0) {
                    ToastUtils.showShort("这已经是第一题了");
                } else {
                    quesPosition--;
                    currQuestionId = questionIds.get(quesPosition);
                    QuestionData currQues = questionDatas.get(currQuestionId);
                    if (null == currQues) {
                        loadQuestionData();
                    } else {
                        currQuestion = currQues;
                        processData();
                    }
                }
            }
        });

        nextQuestionBtn.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                // Without a login the press only opens the login screen; the question is neither
                // recorded nor advanced.
                if (!ZhanToeflApp.isLogin()) {
                    LaunchOperate.openLoginA4Result(ListeningPractiseActivity.this);
                } else {
                    // Records the question being left before moving on, using the practiceId from
                    // the intent.
                    postQuestionAchieve(practiceId, currQuestion.id);
                    if (quesPosition == questionIds.size() - 1) {
                        //所有题目完成，查看报告
                        ArrayList<QuestionAnswerResult> answerResults = new ArrayList<>();
                        // Builds one result per id in questionIds; it relies on questionDatas
                        // holding each id, and entries are added by loadQuestionData as the user
                        // steps through. For each sub-question the selected indices are gathered,
                        // so answers [A off, B on, C on] give [1, 2].
                        for (String questionId : questionIds) {
                            QuestionData questionDataTmp = questionDatas.get(questionId);
                            QuestionContent contentTmp = questionDataTmp.content;
                            List<QuestionDetail> questionDetails = contentTmp.questionDetail;
                            ArrayList<QuestionAnswerDetail> questionAnswerDetails = new ArrayList<>();
                            for (QuestionDetail questionDetail : questionDetails) {
                                List<ChoiceItem> answers = questionDetail.userAnswer;
                                ArrayList<Integer> choiceIndex = new ArrayList<>();
                                for (int i = 0; i < answers.size(); i++) {
                                    ChoiceItem choiceItem = answers.get(i);
                                    if (choiceItem.isSelected) {
                                        choiceIndex.add(i);
                                    }
                                }
                                QuestionAnswerDetail questionAnswerDetail = new QuestionAnswerDetail(questionDetail.answer, choiceIndex, questionDetail.question.text);
                                questionAnswerDetails.add(questionAnswerDetail);
                            }
                            QuestionAnswerResult questionAnswerResult = new QuestionAnswerResult(questionId, questionAnswerDetails);
                            answerResults.add(questionAnswerResult);
                        }
                        cps("看报告");
                        LaunchOperate.openReadListenReportA(ListeningPractiseActivity.this, subjectId, quesPackId, tagId, type, practiceId, practiceName, answerResults, true);
                        // The activity finishes after opening the report, so going back does not
                        // return to this question.
                        finish();
                    } else {
                        quesPosition++;
                        currQuestionId = questionIds.get(quesPosition);
                        QuestionData currQues = questionDatas.get(currQuestionId);
                        if (null == currQues) {
                            loadQuestionData();
                        } else {
                            currQuestion = currQues;
                            processData();
                        }
                    }
                }
            }
        });

        ivQuesAudioPlayState.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                // Each button sets the routing flag first, so the player's progress and completion
                // callbacks update the matching controls.
                shouldPlayQuestion = true;
                operateQuestionAudio();
            }
        });

        ivPracAudioPlayState.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                shouldPlayQuestion = false;
                operatePracticeAudio();
            }
        });
    }


    /**
     * 操控问题简述音频文件
     */
    private void operateQuestionAudio() {
        // Three-way toggle: if not yet started, play the cached prompt file from the start; if
        // playing, pause; if paused, resume.
        if (quesAudioPlaying) {
            if (quesAudioPause) {
                //播放音频
                quesAudioPause = false;
                ivQuesAudioPlayState.setImageRes(R.mipmap.play_listen_playing);
                toeflMediaPlayer.resumeAudioMusic();
            } else {
                //暂停播放
                quesAudioPause = true;
                ivQuesAudioPlayState.setImageRes(R.mipmap.play_listen_start);
                toeflMediaPlayer.pauseAudioMusic();
            }
        } else {
            quesAudioPlaying = true;
            ivQuesAudioPlayState.setImageRes(R.mipmap.play_listen_playing);
            toeflMediaPlayer.playAudioMusic(questionAudioFile.getAbsolutePath());
        }
    }

    /**
     * Stops the shared player and resets the prompt controls and flags, so the next tap starts
     * from the beginning.
     */
    private void stopQuestionAudio() {
        toeflMediaPlayer.stopAudioMusic();

        seekbarQuestion.setProgress(0);
        tvQuesPlayingTime.setText("00:00");
        tvQuesTotalTime.setText("00: 00");
        quesAudioPlaying = false;
        quesAudioPause = false;

        ivQuesAudioPlayState.setImageRes(R.mipmap.play_listen_start);
    }

    /**
     * 操控音频文件
     */
    private void operatePracticeAudio() {
        // Same three-way toggle as the prompt; a first tap goes through operatePracticeAudioFile,
        // which may download instead of play.
        if (pracAudioPlaying) {
            if (pracAudioPause) {
                //播放音频
                pracAudioPause = false;
                ivPracAudioPlayState.setImageRes(R.mipmap.play_listen_playing);
                toeflMediaPlayer.resumeAudioMusic();
            } else {
                //暂停播放
                pracAudioPause = true;
                ivPracAudioPlayState.setImageRes(R.mipmap.play_listen_start);
                toeflMediaPlayer.pauseAudioMusic();
            }
        } else {
            operatePracticeAudioFile();
        }
    }

    /**
     * Stops the shared player even if the prompt is what is loaded, and resets only the practice
     * controls.
     */
    private void stopPracticeAudio() {
        toeflMediaPlayer.stopAudioMusic();

        seekBarPractice.setProgress(0);
        tvPracPlayingTime.setText("00:00");
        tvPracTotalTime.setText("00: 00");
        pracAudioPlaying = false;
        pracAudioPause = false;

        ivPracAudioPlayState.setImageRes(R.mipmap.play_listen_start);
    }

    private void operatePracticeAudioFile() {
        // Plays at once when the file from an earlier call still exists. Otherwise it derives the
        // URL from the question material, prefixes relative paths with the CDN host, and plays
        // from the MD5-named cache file or starts a download. An empty material URL does nothing.
        if (practiceAudioFile != null && practiceAudioFile.exists()) {
            isDownloading = false;
            downloadCompleted = true;
            playPracMusic();
        } else {
            QuestionContent content = currQuestion.content;
            String practiceAudioUrl = content.material.audio;
            if (TextUtils.isEmpty(practiceAudioUrl)) {
                return;
            }
            if (!practiceAudioUrl.startsWith("http")) {
                practiceAudioUrl = UrlConfig.CDN_Host + practiceAudioUrl;
            }

            String audioAbsolutePath = Md5Utils.encode(practiceAudioUrl) + ".mp3";
            practiceAudioFile = new File(CommonConfig.DirAppCacheListen, audioAbsolutePath);
            if (practiceAudioFile.exists()) {
                isDownloading = false;
                downloadCompleted = true;
                playPracMusic();
            } else {
                isDownloading = true;
                // The download does not start playback; on success the icon returns to the start
                // image, and the next tap finds practiceAudioFile existing and plays it.
                downloadPracticeAudioFile(practiceAudioUrl);
            }
        }
    }

    /**
     * 播放音频文件
     */
    private void playPracMusic() {
        // Marks playing before the call so the next tap on the icon pauses rather than restarts.
        pracAudioPlaying = true;
        toeflMediaPlayer.playAudioMusic(practiceAudioFile.getAbsolutePath());
        ivPracAudioPlayState.setImageRes(R.mipmap.play_listen_playing);
    }

    /**
     * 下载练习音频文件
     *
     * @param url
     */
    private void downloadPracticeAudioFile(String url) {
        isDownloading = true;
        GetBuilder getBuilder = ZhikeOkHttpClient.get();
        RequestCall requestCall = getBuilder.url(url).build();

        String audioFileName = Md5Utils.encode(url) + ".mp3";
        requestCall.execute(new FileCallBack(CommonConfig.DirAppCacheListen, audioFileName) {
            @Override
            public void inProgress(float progress, long total) {
                isDownloading = true;
                downloadCompleted = false;
                LogUtils.e("downloading progress is ------------- " + progress);
                // The play icon doubles as a progress ring while the file downloads.
                ivPracAudioPlayState.setProgress(progress);
            }

            @Override
            public void onError(Call call, Exception e) {
                isDownloading = false;
                downloadCompleted = false;
                // A failed download may leave a partial file under the cache name; deleting it
                // keeps the exists check from treating it as complete on the next tap.
                if (practiceAudioFile.exists()) {
                    practiceAudioFile.delete();
                }
                ivPracAudioPlayState.setImageRes(R.mipmap.play_listen_start);
                if (e instanceof SocketException) {
                    e.printStackTrace();
                } else if (e instanceof HttpException) {
                    e.printStackTrace();
                } else if (e instanceof UnknownHostException) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onResponse(File response) {
                isDownloading = false;
                downloadCompleted = true;
                // The callback's file replaces the derived one; the icon shows start so the user
                // taps to play.
                practiceAudioFile = response;
                ivPracAudioPlayState.setImageRes(R.mipmap.play_listen_start);
            }
        });
    }

    private void initMediaPlayer() {
        // Both callbacks are routed by shouldPlayQuestion. Completion resets the matching clip's
        // controls, and progress ticks go through runOnUiThread so view updates happen on the main
        // thread whatever thread the player reports from.
        toeflMediaPlayer = ToeflMediaPlayer.newInstance(
                new MediaPlayerListener() {
                    @Override
                    public void onCompletion() {
                        super.onCompletion();
                        if (shouldPlayQuestion) {
                            stopQuestionAudio();
                        } else {
                            stopPracticeAudio();
                        }
                    }

                    @Override
                    public void onPlayingTime(final long currentTime, final long totalTime) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (shouldPlayQuestion) {
                                    updateQuestionPlayingTime(currentTime, totalTime);
                                } else {
                                    updatePracticePlayingTime(currentTime, totalTime);
                                }
                            }
                        });
                    }
                }
        );
    }

    /**
     * Shows the current and total time and keeps the seek bar scaled in milliseconds; the thumb
     * moves only while no drag is active or cooling down. For example, 30000 of 95000 ms shows
     * "00:30" and "01:35".
     */
    public void updateQuestionPlayingTime(long currentTime, long totalTime) {
        this.updateTextViewWithTimeFormat(tvQuesPlayingTime, currentTime);
        this.updateTextViewWithTimeFormat(tvQuesTotalTime, totalTime);
        seekbarQuestion.setMax((int) totalTime);

        if (canAutoUpdateQuesSeekBar) {
            seekbarQuestion.setProgress((int) currentTime);
        }
    }

    /**
     * 更新当前播放时间进度
     *
     * @param currentTime
     */
    public void updatePracticePlayingTime(long currentTime, long totalTime) {
        this.updateTextViewWithTimeFormat(tvPracPlayingTime, currentTime);
        this.updateTextViewWithTimeFormat(tvPracTotalTime, totalTime);
        // Setting max on every tick keeps the bar's scale right even if the total duration was not
        // known at the start.
        seekBarPractice.setMax((int) totalTime);

        if (canAutoUpdatePracSeekBar) {
            seekBarPractice.setProgress((int) currentTime);
        }
    }

    /**
     * 将毫秒转换为时分秒时间格式的字符串并显示，如 "01:20:48", "58:20"
     *
     * @param timeMs
     */
    private void updateTextViewWithTimeFormat(TextView textView, long timeMs) {
        // Whole seconds are split into hours, minutes and seconds with integer division, dropping
        // milliseconds. For 4928000 ms: 4928 s gives 1 h, (4928 % 3600) / 60 = 22 min and 8 s,
        // shown as "01:22:08"; 80500 ms has zero hours and shows "01:20".
        long totalSeconds = timeMs / 1000;
        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds % 3600) / 60;
        long seconds = totalSeconds % 60;

        String strTemp;
        if (0 != hours) {
            strTemp = String.format(Locale.CHINA, "%02d:%02d:%02d", hours, minutes, seconds);
        } else {
            strTemp = String.format(Locale.CHINA, "%02d:%02d", minutes, seconds);
        }
        textView.setText(strTemp);
    }

    /**
     * 做题打点上报
     *
     * @param questionId
     */
    private void postQuestionAchieve(String practiceId, String questionId) {
        // Only sent when a token exists; the result is only logged and errors are printed, so a
        // failed record never blocks the user.
        String token = ZhanToeflApp.getToken();
        if (!TextUtils.isEmpty(token)) {
            NetWorkerRetrofit.builder().postQuestionRecord(token, subjectId, quesPackId, tagId, type, practiceId, questionId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<CodeMsgDataStatu>() {
                        @Override
                        public void call(CodeMsgDataStatu codeMsgDataStatu) {
                            //上报成功
                            LogUtils.e("question progress mark is ------------ " + codeMsgDataStatu.getCode());
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            throwable.printStackTrace();
                        }
                    });
        }

    }


    /**
     * Flips from the choice panel to the correct-answer panel. The choice panel turns 0 to 90
     * degrees and fades to 0.2, then the answer panel turns from -90 to 0 and fades in, each over
     * 360 ms.
     */
    private void showCorrectAnswer() {
        layoutQuestion2Answer.setVisibility(View.GONE);
        ObjectAnimator showValAnimXRotation = ObjectAnimator.ofFloat(presentCorrectLayout, "rotationY", -90, 0);
        ObjectAnimator showValAnimXAlpha = ObjectAnimator.ofFloat(presentCorrectLayout, "alpha", 0.2f, 1);
        AnimatorSet showSet = new AnimatorSet();
        showSet.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                layoutAnswer2Question.setVisibility(View.VISIBLE);
                layoutAnswer2Analysis.setVisibility(View.VISIBLE);
                presentCorrectLayout.setAlpha(1f);
                presentCorrectLayout.setRotationY(0f);
            }
        });
        showSet.play(showValAnimXRotation).with(showValAnimXAlpha);
        showSet.setDuration(360);

        ObjectAnimator hiddenValAnimXRotation = ObjectAnimator.ofFloat(userChoiceLayout, "rotationY", 0, 90);
        ObjectAnimator hiddenValAnimXAlpha = ObjectAnimator.ofFloat(userChoiceLayout, "alpha", 1F, 0.2F);
        // Hooked on the rotation only, since rotation and alpha run together. It restores the
        // hidden panel's transform for its next use, then places the answer panel edge-on and
        // faded, ready for showSet.
        hiddenValAnimXRotation.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                userChoiceLayout.setRotationY(0);
                userChoiceLayout.setAlpha(1);
                userChoiceLayout.setVisibility(View.GONE);

                presentCorrectLayout.setVisibility(View.VISIBLE);
                presentCorrectLayout.setRotationY(-90);
                presentCorrectLayout.setAlpha(0.2F);
            }
        });

        AnimatorSet set1 = new AnimatorSet();
        // before(showSet) runs the show half only after the hide half ends; setDuration on the
        // outer set applies 360 ms to every child animation.
        set1.play(hiddenValAnimXRotation).with(hiddenValAnimXAlpha).before(showSet);
        set1.setDuration(360);
        set1.start();
    }


    /**
     * Reverse flip: the answer panel turns 0 to -90 and hides, then the choice panel turns from 90
     * back to 0, mirroring the side it left on; the show-answer toggle returns only when the
     * animation ends.
     */
    private void showQuestion() {
        layoutAnswer2Question.setVisibility(View.GONE);
        layoutAnswer2Analysis.setVisibility(View.GONE);
        ObjectAnimator showValAnimXRotation = ObjectAnimator.ofFloat(userChoiceLayout, "rotationY", 90, 0);
        ObjectAnimator showValAnimXAlpha = ObjectAnimator.ofFloat(userChoiceLayout, "alpha", 0.2f, 1);
        AnimatorSet showSet = new AnimatorSet();
        showSet.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                layoutQuestion2Answer.setVisibility(View.VISIBLE);
            }
        });
        showSet.play(showValAnimXRotation).with(showValAnimXAlpha);
        showSet.setDuration(360);

        ObjectAnimator hiddenValAnimXRotation = ObjectAnimator.ofFloat(presentCorrectLayout, "rotationY", 0, -90);
        ObjectAnimator hiddenValAnimXAlpha = ObjectAnimator.ofFloat(presentCorrectLayout, "alpha", 1, 0.2f);
        hiddenValAnimXRotation.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                presentCorrectLayout.setRotationY(0);
                presentCorrectLayout.setAlpha(1);
                presentCorrectLayout.setVisibility(View.GONE);

                userChoiceLayout.setVisibility(View.VISIBLE);
            }
        });

        AnimatorSet set1 = new AnimatorSet();
        set1.play(hiddenValAnimXRotation).with(hiddenValAnimXAlpha).before(showSet);
        set1.setDuration(360);
        set1.start();
    }

    /**
     * Leaves the analysis page: practice audio stops, the prompt row returns only if a prompt file
     * was shown, and the answer panels are shown before the scroll so the content is in place.
     */
    private void analysis2Answer() {
        stopPracticeAudio();
        if (isShowQuestionAudioLayout) {
            layoutQuestionAudio.setVisibility(View.VISIBLE);
        }

        layoutAnalysis2Answer.setVisibility(View.GONE);
        layoutAnswer2Question.setVisibility(View.VISIBLE);
        choiceAndAnswerLayout.setVisibility(View.VISIBLE);
        presentCorrectLayout.setVisibility(View.VISIBLE);
        // A single target value animates scrollY from where it is toward a negative value over 500
        // ms, moving the page up; the analysis views are hidden only when the scroll ends.
        ObjectAnimator animatorHidden = ObjectAnimator.ofInt(rootScrollView, "scrollY", -ScreenUtil.heightPixels);
        animatorHidden.setDuration(500);
        animatorHidden.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                layoutAnswer2Analysis.setVisibility(View.VISIBLE);
                answerAnalysisLayout.setVisibility(View.GONE);
                layoutOriginalContent.setVisibility(View.GONE);
            }
        });
        animatorHidden.start();
    }


    /**
     * Shows the analysis and transcript, then scrolls down one screen height over 500 ms. At the
     * end the scroll is reset to 0 while the answer section and prompt row are hidden, so the
     * analysis is left at the top.
     */
    private void showAnswerAnalysis() {
        // The prompt row is hidden at the end, so its audio is stopped first rather than left
        // playing with no controls.
        stopQuestionAudio();

        answerAnalysisLayout.setVisibility(View.VISIBLE);
        layoutOriginalContent.setVisibility(View.VISIBLE);
        ObjectAnimator animatorShow = ObjectAnimator.ofInt(rootScrollView, "scrollY", ScreenUtil.heightPixels);
        animatorShow.setDuration(500);
        animatorShow.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                rootScrollView.setScrollY(0);
                layoutAnalysis2Answer.setVisibility(View.VISIBLE);
                choiceAndAnswerLayout.setVisibility(View.GONE);
                layoutQuestionAudio.setVisibility(View.GONE);
            }
        });
        animatorShow.start();
    }


    @Override
    protected void initTitleBar(ToolBarActivity.HeaderBuilder rootHeaderBuilder) {

    }

    @Override
    public void refreshData() {

    }

    @Override
    protected int getContentResId() {
        return R.layout.activity_listening_practise;
    }


    /**
     * 数据分析
     */
    private void cps(String type) {
        if (null != questionDetailBean) {
            CpsModel.cpsQuestion(type, practiceId, practiceName, "", questionDetailBean);
        }
    }

    @Override
    protected void onDestroy() {
        // The player is stopped and released in a try block so that a failure there cannot stop
        // super.onDestroy from running.
        try {
            toeflMediaPlayer.releaseAudioMusic();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }
}
