/*
 * Runs a four-part placement test one subject at a time and then submits the results. loadData
 * fetches the questions for the subject at subjectPos, and processData renders the question at
 * quesPosition. The next button calls processUserAnswer. It records the answer and either advances
 * quesPosition or, after the last question, grades the subject with processSubjectResult and moves
 * subjectPos on. After the final subject, postAbilityTestResult turns each stored level into a
 * score and posts the scores with the per-skill counters in abilityLng. The listening and speaking
 * layouts drive one shared MediaPlayer through musicListener, and the player is reset before each
 * new clip and whenever the test moves on.
 */
package com.sysavan.zhantoefl.activity;

import android.app.Service;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sysavan.zhantoefl.R;
import com.sysavan.zhantoefl.activity.base.BaseNetActivity;
import com.sysavan.zhantoefl.activity.base.ToolBarActivity;
import com.sysavan.zhantoefl.adapter.AbilityJudgeProgressAdapter;
import com.sysavan.zhantoefl.app.ZhanToeflApp;
import com.sysavan.zhantoefl.bean.AbilityReportResult;
import com.sysavan.zhantoefl.bean.AbilityTestQuestion;
import com.sysavan.zhantoefl.bean.AbilityTestResult;
import com.sysavan.zhantoefl.bean.MachineCorrectResult;
import com.sysavan.zhantoefl.bean.speak.ChoiceItem;
import com.sysavan.zhantoefl.constant.AbilityLng;
import com.sysavan.zhantoefl.listener.MusicListener;
import com.sysavan.zhantoefl.listener.OnClickListener;
import com.sysavan.zhantoefl.model.CpsModel;
import com.sysavan.zhantoefl.network.NetWorkerRetrofit;
import com.sysavan.zhantoefl.ui.ListeningAudioLayout;
import com.sysavan.zhantoefl.ui.PassageContentLayout;
import com.sysavan.zhantoefl.ui.SpeakingMarkLayout;
import com.sysavan.zhantoefl.ui.UserChoiceAnswerLayout;
import com.sysavan.zhantoefl.utils.LaunchOperate;
import com.sysavan.zhantoefl.utils.LogUtils;
import com.sysavan.zhantoefl.utils.PreferenceUtils;
import com.sysavan.zhantoefl.utils.ToastUtils;
import com.sysavan.zhantoefl.widget.recycleview.RecyclerListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class AbilityTestActivity extends BaseNetActivity<String> {
    private RecyclerListView rlvJudgeProgress;
    /**
     * Index of the shown question within questions; loadData sets it back to 0 for every subject.
     */
    private int quesPosition = 0;
    /**
     * Subject ids in test order, filled by initSubjectIds; postAbilityTestResult reads them back
     * by fixed index, so the order matters.
     */
    private List<String> subjectIds = new ArrayList<>();
    /**
     * Index into subjectIds of the subject under test; it only ever moves forward.
     */
    private int subjectPos = 0;
    /**
     * Level string, A1 to C2, per subject id, written once the subject's last question is
     * answered.
     */
    private Map<String, String> abilityResultMap = new HashMap<>();

    /**
     * Per-skill counters and speaking ratings, accumulated across all subjects and never reset;
     * sent as the detail payload.
     */
    private AbilityLng abilityLng = new AbilityLng();
    private ListeningAudioLayout listenAudioLayout;
    /**
     * Questions of the current subject, replaced on each successful load.
     */
    private List<AbilityTestQuestion> questions;
    private PassageContentLayout passageContentLayout;
    private UserChoiceAnswerLayout userChoiceAnswerLayout;

    /**
     * Points for a correct answer by question difficulty; any other difficulty has no entry.
     */
    private Map<String, Integer> difficultyWeightMap = new HashMap<>();
    private SpeakingMarkLayout speakMarkLayout;
    private ScrollView parentScrollView;
    private TextView btnNextQuestion;
    private AudioManager audioManager;
    private MediaPlayer mediaPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Filled before super.onCreate so the subject list already exists when the base-class
        // setup runs.
        initSubjectIds();
        super.onCreate(savedInstanceState);
        interruptOthersMusic();
        // setListener uses btnNextQuestion, which only initViews assigns, so it must come after
        // the views are found.
        setListener();
        initLevelWeightMap();
        initMediaPlay();
    }

    private void initSubjectIds() {
        subjectIds.add("1");
        subjectIds.add("4");
        subjectIds.add("2");
        subjectIds.add("3");
    }

    private void initLevelWeightMap() {
        difficultyWeightMap.put("B1", 10);
        difficultyWeightMap.put("B2", 20);
        difficultyWeightMap.put("C1", 15);
        difficultyWeightMap.put("C2", 20);
    }

    @Override
    protected void initViews() {
        parentScrollView = (ScrollView) getViewById(R.id.parent_scroll_view);
        rlvJudgeProgress = (RecyclerListView) getViewById(R.id.rlv_judge_progress);
        listenAudioLayout = (ListeningAudioLayout) getViewById(R.id.listen_audio_layout);
        passageContentLayout = (PassageContentLayout) getViewById(R.id.passage_content_Layout);
        userChoiceAnswerLayout = (UserChoiceAnswerLayout) getViewById(R.id.user_choice_layout);
        speakMarkLayout = (SpeakingMarkLayout) getViewById(R.id.speak_mark_layout);
        btnNextQuestion = (TextView) findViewById(R.id.btn_next_question);
        passageContentLayout.goneVisitOriginArticleIv();
    }

    private void initMediaPlay() {
        mediaPlayer = new MediaPlayer();
        // Returning false lets the player go on to call the completion listener after an error, so
        // the play controls are reset in that case too.
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                return false;
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Whichever clip ended, both play states on the speaking layout are reset.
                speakMarkLayout.resetListenPlay();
                //结束
                speakMarkLayout.resetUserAudioPlay();
            }
        });
        mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                return true;
            }
        });
        // Playback is restarted after every seek issued by onProgressChange.
        mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                mediaPlayer.start();
            }
        });
        mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {

            }
        });
        // Starts playback once the source set in playAudioMusic is prepared.
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
            }
        });
    }

    @Override
    protected void loadData() {
        // Reset per subject so each subject opens on its first question.
        showLoading();
        quesPosition = 0;
        // Fetches the current subject's questions on an IO thread and handles the result on the
        // main thread.
        NetWorkerRetrofit.builder().getAbilityTestData(subjectIds.get(subjectPos))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<AbilityTestQuestion>() {
                    @Override
                    public void call(AbilityTestQuestion abilityTestQuestion) {
                        questions = abilityTestQuestion.getData();
                        // Title names the running subject: reading for id 1, writing for 4,
                        // listening for 2, speaking for 3.
                        switch (subjectIds.get(subjectPos)) {
                            case "1":
                                mHeaderBuilder.setTitle("托福能力测评(阅读)");
                                break;
                            case "4":
                                mHeaderBuilder.setTitle("托福能力测评(写作)");
                                break;
                            case "2":
                                mHeaderBuilder.setTitle("托福能力测评(听力)");
                                break;
                            case "3":
                                mHeaderBuilder.setTitle("托福能力测评(口语)");
                                break;
                        }
                        // processData reads questions at index 0 first, so the response must hold
                        // at least one question.
                        processData();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                        // On failure subjectPos is left unchanged, so calling loadData again
                        // reloads the same subject.
                        showNetError();
                    }
                });
    }

    private void processData() {
        AbilityTestQuestion question = questions.get(quesPosition);
        // The option JSON is parsed into ChoiceItems only once per question, and later renders
        // reuse the same items.
        if (question.choiceItems == null || question.choiceItems.size() == 0) {
            // option must be a JSON array of strings; a two-element array, for example, yields two
            // unselected choices.
            ArrayList<String> options = new Gson().fromJson(question.option, new TypeToken<ArrayList<String>>() {
            }.getType());
            List<ChoiceItem> choices = new ArrayList<>();
            for (String option : options) {
                ChoiceItem choiceOption = new ChoiceItem(option, false);
                choices.add(choiceOption);
            }
            question.choiceItems = choices;
        }
        // A fresh progress adapter is set for every question shown.
        rlvJudgeProgress.setAdapter(new AbilityJudgeProgressAdapter(rlvJudgeProgress, this, questions));
        // Audio controls appear only for listening, id 2; an empty audio url is passed on as an
        // empty string.
        if (subjectIds.get(subjectPos).equals("2")) {
            listenAudioLayout.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(question.listeningAudio)) {
                listenAudioLayout.setListenSourceData("", musicListener);
            } else {
                String url = question.listeningAudio;
                listenAudioLayout.setListenSourceData(url, musicListener);
            }
        } else {
            listenAudioLayout.setVisibility(View.GONE);
        }
        // Speaking, id 3, swaps the choice layout for the recording layout.
        if (subjectIds.get(subjectPos).equals("3")) {
            speakMarkLayout.setVisibility(View.VISIBLE);
            userChoiceAnswerLayout.setVisibility(View.GONE);
            speakMarkLayout.setQuestion(question, musicListener);
        } else {
            speakMarkLayout.setVisibility(View.GONE);
            userChoiceAnswerLayout.setVisibility(View.VISIBLE);
            // The single-choice type maps to mode 1; every other type maps to mode 2.
            int i = question.questionType.equals("单选") ? 1 : 2;
            userChoiceAnswerLayout.setQuestionData(question.getQuestion(), question.choiceItems, i, true);
        }
        // The passage view is shown only when the question carries reading text.
        if (TextUtils.isEmpty(question.readingText)) {
            passageContentLayout.setVisibility(View.GONE);
        } else {
            passageContentLayout.setVisibility(View.VISIBLE);
            passageContentLayout.setPassageContent(parentScrollView,"passage",question.readingText);
        }
        goneLoading();
    }

    /**
     * Connects the audio and speaking layouts to the one shared MediaPlayer.
     */
    private MusicListener musicListener = new MusicListener() {
        @Override
        public void playMusic(String sourceData) {
            playAudioMusic(sourceData);
        }

        @Override
        public void releaseMusic() {
            releaseMediaPlayer();
        }

        @Override
        public void pauseMusic() {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
        }

        @Override
        public void resumeMusic() {
            if (mediaPlayer != null) {
                mediaPlayer.start();
            }
        }

        @Override
        public void onProgressChange(int progress) {
            // Seeks are ignored while paused or stopped, so progress changes then have no effect.
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.seekTo(progress);
            }
        }
    };

    @Override
    protected int getContentResId() {
        return R.layout.activity_ability_test;
    }

    @Override
    protected void initTitleBar(ToolBarActivity.HeaderBuilder builder) {
        builder.setTitle(R.string.tofel_ability_judge);
    }

    /**
     * Grades the current subject. Speaking sums the machine scores, and every other subject sums
     * the difficulty weights of correct answers and counts them per skill tag. The total is then
     * mapped to a level.
     */
    private String processSubjectResult() {
        String level = null;
        int result = 0;
        for (AbilityTestQuestion question : questions) {
            if (subjectIds.get(subjectPos).equals("3")) {
                //口语
                MachineCorrectResult.MachineCorrectData correctData = question.machineCorrectData;
                // result is an int, so the compound assignment truncates after adding: with a
                // whole result, a score of 60 adds 10 and a score of 59 adds 9. Every speaking
                // question needs machineCorrectData set.
                result += correctData.score / 6f;
            } else {
                // Exact string match against the letters built in processUserAnswer. A multiple
                // answer counts only when it lists the same letters in ascending order, such as
                // AC.
                if (question.answer.equals(question.userAnswer)) {
                    // Unboxed to int, so every correctly answered question's difficulty must be
                    // B1, B2, C1 or C2. One correct B2 plus one correct C1 gives 35.
                    int qScore = difficultyWeightMap.get(question.difficulty);
                    result += qScore;
                    // Only correct answers raise a skill counter; a tag outside the three listed
                    // per subject still scores but is not counted.
                    switch (subjectIds.get(subjectPos)) {
                        case "1":
                            if (question.tag.equals("句法理解能力")) abilityLng.reading.syntax++;
                            else if (question.tag.equals("阅读逻辑能力")) abilityLng.reading.logical++;
                            else if (question.tag.equals("识别语义能力")) abilityLng.reading.semantics++;
                            break;
                        case "4":
                            if (question.tag.equals("准确用词能力")) abilityLng.writing.accuracy++;
                            else if (question.tag.equals("构句能力")) abilityLng.writing.sentence++;
                            else if (question.tag.equals("同义改写能力")) abilityLng.writing.synonym++;
                            break;
                        case "2":
                            if (question.tag.equals("语音识别能力")) abilityLng.listening.voice++;
                            else if (question.tag.equals("语用功能识别能力")) abilityLng.listening.function++;
                            else if (question.tag.equals("关键细节抓取能力")) abilityLng.listening.detailCatch++;
                            break;
                    }
                }
            }
        }
        // Speaking bands also set the accuracy and fluency ratings; a total of 75 falls in (70,
        // 80] and gives B2 with accuracy 1 and fluency 2.
        if (subjectIds.get(subjectPos).equals("3")) {
            //口语
            if (result <= 10) {
                abilityLng.speaking.accuracy = 0;
                abilityLng.speaking.fluency = 0;
                level = "A1";
            } else if (result > 10 && result <= 60) {
                abilityLng.speaking.accuracy = 0;
                abilityLng.speaking.fluency = 0;
                level = "A2";
            } else if (result > 60 && result <= 70) {
                abilityLng.speaking.accuracy = 0;
                abilityLng.speaking.fluency = 1;
                level = "B1";
            } else if (result > 70 && result <= 80) {
                abilityLng.speaking.accuracy = 1;
                abilityLng.speaking.fluency = 2;
                level = "B2";
            } else if (result > 80 && result <= 90) {
                abilityLng.speaking.accuracy = 2;
                abilityLng.speaking.fluency = 2;
                level = "C1";
            } else {
                abilityLng.speaking.accuracy = 2;
                abilityLng.speaking.fluency = 2;
                level = "C2";
            }
        } else {
            // For the other subjects, 35 points lies in (30, 40] and gives B2, 0 points gives A1,
            // and anything above 74 gives C2.
            if (result <= 0) {
                level = "A1";
            } else if (result > 0 && result <= 10) {
                level = "A2";
            } else if (result > 10 && result <= 30) {
                level = "B1";
            } else if (result > 30 && result <= 40) {
                level = "B2";
            } else if (result > 40 && result <= 74) {
                level = "C1";
            } else {
                level = "C2";
            }
        }
        return level;
    }

    private void setListener() {
        // Audio is stopped before the answer is checked, even when the check then rejects an empty
        // answer.
        btnNextQuestion.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                releaseMediaPlayer();
                processUserAnswer();
                CpsModel.cpsSimple("能力测试next", "", "", "");
            }
        });
    }

    /**
     * Validates and stores the answer to the current question, then moves to the next question,
     * the next subject or the submission.
     */
    private void processUserAnswer() {
        StringBuilder sb = new StringBuilder();
        AbilityTestQuestion question = questions.get(quesPosition);
        if (subjectIds.get(subjectPos).equals("3")) {
            // Speaking needs both a stored answer and the spoken flag before it can move on.
            if (TextUtils.isEmpty(question.userAnswer) || !question.isUserSpeaked) {
                ToastUtils.showShort("您还没有作答哦～");
                return;
            }
        } else {
            List<ChoiceItem> choices = question.choiceItems;
            for (int i = 0; i < choices.size(); i++) {
                if (choices.get(i).isSelected) {
                    // Index to letter: 0 gives A and 2 gives C, so picking the first and third
                    // options stores AC.
                    char startEle = (char) (i + 65);
                    sb.append(startEle);
                }
            }
            if (sb.length() == 0) {
                ToastUtils.showShort("您还没有作答哦～");
                return;
            }
            question.userAnswer = sb.toString();
        }
        // Checks are cleared before the next question is drawn.
        userChoiceAnswerLayout.clearAllCheck();
        //判断题目 是否做完
        if (quesPosition < questions.size() - 1) {
            quesPosition++;
            processData();
        } else {
            // The level must be stored before subjectPos moves, because the map key is the current
            // subject id.
            abilityResultMap.put(subjectIds.get(subjectPos), processSubjectResult());
            if (subjectPos < subjectIds.size() - 1) {
                subjectPos++;
                // loadData resets quesPosition to 0 for the new subject.
                loadData();
            } else {
                //完成测试流程
                postAbilityTestResult();
            }
        }
    }

    /**
     * Converts the four subject levels to scores and posts them with the skill details; it needs a
     * login token.
     */
    private void postAbilityTestResult() {
        // Disabled to block repeated submits while the request runs.
        btnNextQuestion.setEnabled(false);
        String token = ZhanToeflApp.getToken();
        if (TextUtils.isEmpty(token)) {
            // Without a token the user is sent to log in, and the button is enabled again so the
            // submit can be retried.
            LaunchOperate.openLoginA4Result(this);
            btnNextQuestion.setEnabled(true);
        } else {
            // subjectIds is ordered 1, 4, 2, 3, so index 2 is listening, 3 is speaking, 0 is
            // reading and 1 is writing.
            final int listenScore = getSubjectTofelScore(abilityResultMap.get(subjectIds.get(2)));
            final int speakScore = getSubjectTofelScore(abilityResultMap.get(subjectIds.get(3)));
            final int readScore = getSubjectTofelScore(abilityResultMap.get(subjectIds.get(0)));
            final int writeScore = getSubjectTofelScore(abilityResultMap.get(subjectIds.get(1)));
            final AbilityTestResult result = new AbilityTestResult(listenScore, speakScore, readScore, writeScore);
            Gson gson = new Gson();
            String resultInfo = gson.toJson(result);
            String abilityDetails = gson.toJson(abilityLng);
            LogUtils.e("result is ------ " + resultInfo);
            LogUtils.e("result detail is ------ " + abilityDetails);
            ToastUtils.showShort("正在提交能力测试结果~");
            NetWorkerRetrofit.builder().postAbilityTestResult(token, resultInfo, abilityDetails)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<AbilityReportResult>() {
                        @Override
                        public void call(AbilityReportResult reportResult) {
                            // Only code 0 marks the test as taken, opens the report with the four
                            // scores and closes this screen.
                            if (reportResult.getCode().equals("0")) {
                                LogUtils.e("ability test result is --------------- " + reportResult.data);
                                PreferenceUtils.setPrefBoolean(AbilityTestActivity.this,
                                        "test_ability",true);
                                LaunchOperate.openAbilityTestReportActivity(AbilityTestActivity.this,
                                        speakScore, readScore, listenScore, writeScore, abilityLng, reportResult.data);
                                finish();
                            } else {
                                ToastUtils.showShort("提交失败，请重试~");
                                btnNextQuestion.setEnabled(true);
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            throwable.printStackTrace();
                            ToastUtils.showShort("提交失败，请重试~");
                            btnNextQuestion.setEnabled(true);
                        }
                    });
        }
    }

    /**
     * Maps a level to a score; B2, for example, gives 21, and an unlisted level keeps 0. level
     * must not be null, because a switch on a null String throws.
     */
    private int getSubjectTofelScore(String level) {
        int score = 0;
        switch (level) {
            case "A1":
                score = 0;
                break;
            case "A2":
                score = 12;
                break;
            case "B1":
                score = 17;
                break;
            case "B2":
                score = 21;
                break;
            case "C1":
                score = 24;
                break;
            case "C2":
                score = 26;
                break;
        }
        return score;
    }

    private void playAudioMusic(String sourceData) {
        // Resets the player first, because setDataSource needs it back in the idle state.
        releaseMediaPlayer();
        try {
            // An empty source leaves the player reset and silent.
            if (!TextUtils.isEmpty(sourceData)) {
                mediaPlayer.setDataSource(sourceData);
                // prepare blocks until the player is ready, and the prepared listener then starts
                // playback.
                mediaPlayer.prepare();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops the player if it is playing and resets it so it can take a new source, and also stops
     * the listening layout's own audio. Exceptions are only printed.
     */
    private void releaseMediaPlayer() {
        try {
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                mediaPlayer.reset();
            }
            listenAudioLayout.stopAudioMusic();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Asks for transient audio focus only when other music is already playing.
     */
    private void interruptOthersMusic() {
        audioManager = (AudioManager) this.getSystemService(Service.AUDIO_SERVICE);
        boolean b = audioManager.isMusicActive();
        if (b) {
            int result = audioManager.requestAudioFocus(audioFocusChangeListener,
                    AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            if (result != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            }
        }
    }

    /**
     * Gives back the focus taken in interruptOthersMusic, using the same listener.
     */
    private void releaseOtherMusice() {
        if (audioManager != null) {
            audioManager.abandonAudioFocus(audioFocusChangeListener);
        }
    }

    @Override
    protected void onDestroy() {
        try {
            listenAudioLayout.releaseAudioMusic();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Stops all audio and returns focus before the base teardown.
        releaseMediaPlayer();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        releaseOtherMusice();
        super.onDestroy();
    }

    private AudioManager.OnAudioFocusChangeListener audioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
        }
    };
}
