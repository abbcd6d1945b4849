/*
 * Runs a follow-reading speaking exercise. It fetches the practice detail for the question passed
 * in the intent, parses its text into sentence rows and downloads the reference audio. Both lists
 * show the same extraRows items. Row buttons call back through speakCallback to play one sentence
 * of the reference audio, record the user, play the recording or build a report. One reused
 * MediaPlayer plays both reference audio and recordings; isPlayUserRecord and currentSpeakItem
 * tell the polling ListenTimeThread which is playing, so it can keep reference playback inside the
 * sentence bounds. Kept recordings are uploaded for machine scoring, and the returned score and
 * audio URL are written back into the row.
 */
package com.sysavan.zhantoefl.activity.speak;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.sysavan.zhantoefl.R;
import com.sysavan.zhantoefl.activity.base.BaseLoadActivity;
import com.sysavan.zhantoefl.activity.base.ToolBarActivity;
import com.sysavan.zhantoefl.adapter.SpeakFollowAdapter;
import com.sysavan.zhantoefl.adapter.SpeakFollowProgressAdapter;
import com.sysavan.zhantoefl.app.ZhanToeflApp;
import com.sysavan.zhantoefl.bean.AnswerReportDetail;
import com.sysavan.zhantoefl.bean.AnswerResult;
import com.sysavan.zhantoefl.bean.ExtraInfoRows;
import com.sysavan.zhantoefl.bean.MachineCorrectResult;
import com.sysavan.zhantoefl.bean.PractiseExtraInfo;
import com.sysavan.zhantoefl.bean.QuestionAnswerState;
import com.sysavan.zhantoefl.bean.SpeakFollowItem;
import com.sysavan.zhantoefl.bean.speak.ExtraInfoContent;
import com.sysavan.zhantoefl.bean.speak.ExtraInfoDetail;
import com.sysavan.zhantoefl.bean.speak.ReallyQuesListSecQuesBean;
import com.sysavan.zhantoefl.constant.ConstantValue;
import com.sysavan.zhantoefl.constant.UrlConfig;
import com.sysavan.zhantoefl.listener.OnClickListener;
import com.sysavan.zhantoefl.markdown.ExtraInfoMarkDownParser;
import com.sysavan.zhantoefl.model.CpsModel;
import com.sysavan.zhantoefl.network.BaseCallback;
import com.sysavan.zhantoefl.network.RetrofitManager;
import com.sysavan.zhantoefl.network.ZhikeOkHttpClient;
import com.sysavan.zhantoefl.network.api.CourseApi;
import com.sysavan.zhantoefl.network.builder.GetBuilder;
import com.sysavan.zhantoefl.network.callback.FileCallBack;
import com.sysavan.zhantoefl.network.request.RequestCall;
import com.sysavan.zhantoefl.utils.LaunchOperate;
import com.sysavan.zhantoefl.utils.LogUtils;
import com.sysavan.zhantoefl.utils.Md5Utils;
import com.sysavan.zhantoefl.utils.TimeUtil;
import com.sysavan.zhantoefl.utils.ToastUtils;
import com.sysavan.zhantoefl.widget.audiorecord.RecorderThread;
import com.sysavan.zhantoefl.widget.recycleview.RecyclerListView;

import java.io.File;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.adapter.rxjava.HttpException;

/**
 * 跟读口语
 */
public class SpeakingFollowActivity extends BaseLoadActivity {

    private RecyclerListView rlvSpeakFollow;
    private RecyclerListView rlvPractiseProgress;

    //口语练习信息的集合
    private List<SpeakFollowItem> extraRows;

    private String answerPagerId;
    private ReallyQuesListSecQuesBean question;
    private ExtraInfoDetail detail;
    private QuestionAnswerState.AnswerStateData answerStateData;

    //答题记录的集合
    private AnswerReportDetail answerReportDetail;
    private RecorderThread recorderThread;
    private SpeakFollowAdapter followAdapter;
    private SpeakFollowProgressAdapter progressAdapter;

    private ListenTimeThread listenTimeThread;
    /**
     * Sleep time of the polling loop in ms: 200 while a reference sentence plays, 500 otherwise.
     */
    private int listenTimeThreadPeriod = 200;

    /**
     * Cache file of the downloaded reference audio; it stays null when the detail has no audio
     * path.
     */
    private File originListenFile;
    /**
     * The file last handed to the player, kept so the error listener can delete it.
     */
    private File playingAudioFile;

    /**
     * Three states: null when nothing plays, false for reference audio, true for a user recording.
     */
    private Boolean isPlayUserRecord = null;
    private MediaPlayer mediaPlayer;
    /**
     * The row whose audio is playing; its start and end times bound reference playback.
     */
    private SpeakFollowItem currentSpeakItem;
    private int averageScore = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        goneLoading();
        // Intent data must be read before loadData, because loadPractiseDetail uses question and
        // processData uses answerStateData.
        getIntentData();

        initViews();

        loadData();

        interruptOthersMusic();

        // Created once and reused; releaseMediaPlayer only resets it, and onDestroy drops it.
        initMediaPlay();

        // startUserAudioRecord replaces this with a new thread on every recording, because a Java
        // Thread cannot be started twice.
        recorderThread = new RecorderThread();

        listenTimeThread = new ListenTimeThread();
        // Started once here and runs until stopThread interrupts it in onDestroy.
        listenTimeThread.start();
    }

    @Override
    protected int getContentResId() {
        return R.layout.activity_speakfollow_listview;
    }

    private void initViews() {
        rlvSpeakFollow = (RecyclerListView) getViewById(R.id.rlv_speak_follow);
        rlvPractiseProgress = (RecyclerListView) getViewById(R.id.rlv_practise_progress);
    }

    //获取intent传值
    private void getIntentData() {
        answerPagerId = getIntent().getStringExtra("answerPagerId");
        // A null answer state means no earlier attempt, and processData then builds a blank
        // report.
        answerStateData = (QuestionAnswerState.AnswerStateData) getIntent().getSerializableExtra("answerState");
        question = (ReallyQuesListSecQuesBean) getIntent().getSerializableExtra("question");
    }

    private void loadData() {
        showLoading();
        loadPractiseDetail();
    }

    private void loadPractiseDetail() {
        if (!TextUtils.isEmpty(String.valueOf(question.getId()))) {

            CourseApi courseApi = RetrofitManager.getPractice().create(CourseApi.class);
            Call<PractiseExtraInfo> speak = courseApi.getPractiseExtraInfo(String.valueOf(question.getId()));

            speak.enqueue(new BaseCallback<PractiseExtraInfo>() {
                @Override
                public void onResponse(Call<PractiseExtraInfo> call, Response<PractiseExtraInfo> response) {
                    // A response with a null body shows the no-data view, like an empty list.
                    if (response != null && response.body() != null) {
                        ExtraInfoRows rows = response.body().getData();

                        // Only the first detail row is used; a missing or empty list shows the
                        // no-data view.
                        if (rows != null && rows.getData() != null && rows.getData().size() > 0) {
                            detail = rows.getData().get(0);

                            processData();
                        } else {
                            showNoData();
                        }
                    } else {
                        showNoData();
                    }
                }

                @Override
                public void onFailure(Call<PractiseExtraInfo> call, Throwable t) {
                    super.onFailure(call, t);
                    // The error view's retry goes through refreshData, which runs loadData again.
                    showNetError();
                }
            });
        }

    }

    //处理并显示数据
    private void processData() {
        mHeaderBuilder.setTitle(detail.getQuestionName());

        ExtraInfoContent content = detail.getContent();

        // The download is started before the text is parsed; it runs in the background and hides
        // the loading view when it ends or fails.
        loadCorrectAudio();

        // One SpeakFollowItem per sentence; both adapters hold this same list, so changes to an
        // item show in both after a refresh.
        extraRows = ExtraInfoMarkDownParser.getInstance().parse(content.getText());

        if (answerStateData == null) {
            createReportDetail();
        } else {

            Gson gson = new Gson();
            String answerContent = answerStateData.getContent();
            answerReportDetail = gson.fromJson(answerContent, AnswerReportDetail.class);
            List<AnswerResult> answerResults = answerReportDetail.getAnswerResults();
            // Saved answers are copied only when their count equals the row count. For example, 5
            // saved results for 6 rows are dropped and a fresh report is built, so result i always
            // pairs with row i.
            if (answerResults != null && answerResults.size() == extraRows.size()) {

                for (int i = 0; i < extraRows.size(); i++) {
                    SpeakFollowItem followItem = extraRows.get(i);
                    if (i < answerResults.size()) {
                        followItem.cdnUrl = answerResults.get(i).userAnswer;
                        // The cast truncates, so a saved score of 87.6 shows as 87.
                        followItem.score = (int) answerResults.get(i).score;
                    }
                }
            } else
                createReportDetail();
        }

        followAdapter = new SpeakFollowAdapter(rlvSpeakFollow, this, extraRows, speakCallback);
        rlvSpeakFollow.setAdapter(followAdapter);

        progressAdapter = new SpeakFollowProgressAdapter(rlvPractiseProgress, this, extraRows);
        rlvPractiseProgress.setAdapter(progressAdapter);

    }

    /**
     * Builds a blank report with one result per row, keyed by its index as text, with an empty
     * answer and score 0; 3 rows give keys "0", "1" and "2". It needs extraRows set first, and
     * submitAnswerReport later fills the results by the same index.
     */
    private void createReportDetail() {

        List<AnswerResult> answerResultList = new ArrayList<>();
        for (int i = 0; i < extraRows.size(); i++) {
            AnswerResult answerResult = new AnswerResult(String.valueOf(i), "", 0);
            answerResultList.add(answerResult);
        }
        answerReportDetail = new AnswerReportDetail(String.valueOf(question.getId()), 0, question.getName(), "", answerResultList);
    }

    private void loadCorrectAudio() {
        String audioUrl = detail.getContent().getAudio();

        // Without an audio path only a toast is shown, and originListenFile stays unset.
        if (TextUtils.isEmpty(audioUrl)) {
            ToastUtils.showShort("该练习音频文件暂不能下载");
        } else {
            // The relative path is joined to the host, and the MD5 of the full URL plus ".mp4"
            // names the cache file. downloadFile computes the same name, so originListenFile
            // points at the file FileCallBack writes.
            audioUrl = UrlConfig.ImgHostUrl + audioUrl;
            String fileName = Md5Utils.encode(audioUrl) + ".mp4";
            originListenFile = new File(ConstantValue.DirAppCacheListen, fileName);
            downloadFile(audioUrl);
        }
    }

    private void downloadFile(String audioUrl) {

        GetBuilder getBuilder = ZhikeOkHttpClient.get();
        RequestCall requestCall = getBuilder.url(audioUrl).build();
        String fileName = Md5Utils.encode(audioUrl) + ".mp4";
        requestCall.execute(new FileCallBack(ConstantValue.DirAppCacheListen, fileName) {
            @Override
            public void inProgress(float v, long l) {

            }

            @Override
            public void onError(okhttp3.Call call, Exception e) {
                // A partly written file is removed so playback does not read a broken cache copy.
                if (originListenFile.exists()) originListenFile.delete();
                // Only these network errors print a stack trace; the loading view is hidden in
                // every case.
                if (e instanceof SocketException || e instanceof HttpException || e instanceof UnknownHostException)
                    e.printStackTrace();
                goneLoading();
            }

            @Override
            public void onResponse(File file) {
                goneLoading();
            }
        });
    }

    //播放原音
    private void playOriginListenAudio(SpeakFollowItem item) {

        // Resetting first lets setDataSource be called again on the reused player.
        releaseMediaPlayer();
        currentSpeakItem = item;
        // False marks reference playback, which ListenTimeThread keeps between the item's start
        // and end times.
        isPlayUserRecord = false;
        playMusic();
    }

    //停止播放原音
    private void stopOriginListenAudio() {
        releaseMediaPlayer();
        isPlayUserRecord = null;
    }

    //播放录音音频
    private void playUserRecordAudio(SpeakFollowItem item) {
        releaseMediaPlayer();
        currentSpeakItem = item;
        isPlayUserRecord = true;

        // A local recording plays directly; a row with only a cdnUrl is looked up in the local
        // cache; with neither, nothing plays.
        if (!TextUtils.isEmpty(item.recordLocalPath)) {
            playMusic();
        } else if (!TextUtils.isEmpty(item.cdnUrl)) {
            loadUserAudioFile(item);
        }
    }

    private void loadUserAudioFile(SpeakFollowItem item) {
        // The cache name is the MD5 of cdnUrl plus ".wav". machineCorrect gives a scored recording
        // the same name, so a recording made on this device is found again after the row is
        // restored.
        String fileName = Md5Utils.encode(item.cdnUrl) + ".wav";
        File userAudioFile = new File(ConstantValue.DirMachineUserAudio, fileName);

        if (userAudioFile.exists()) {

            item.recordLocalPath = userAudioFile.getAbsolutePath();
            playMusic();

        } else {
            // When the file is gone, the row's path is cleared and both lists are redrawn so the
            // play button leaves its playing state.
            ToastUtils.showShort("请您重新录音");
            item.recordLocalPath = "";
            followAdapter.stopUserAudioPlayState();
            followAdapter.notifyDataSetChanged();
            progressAdapter.notifyDataSetChanged();
        }
    }

    //停止播放录音音频
    private void stopUserAudioPlay() {

        isPlayUserRecord = null;
        currentSpeakItem = null;
        releaseMediaPlayer();
    }

    //开始录音
    private void startUserAudioRecord() {
        // Playback is stopped first so the player is not running while the microphone records.
        releaseMediaPlayer();
        isPlayUserRecord = null;

        ToastUtils.showShort("开始录音");
        recorderThread = new RecorderThread();
        recorderThread.start();
    }

    //停止录音,录音有效时进行机器测评
    private void stopUserAudioRecord(boolean isRelease, final SpeakFollowItem item) {

        if (recorderThread != null) {
            // The recording is stopped and the thread dropped even when it is discarded. Only a
            // kept recording (isRelease) whose file was written (non-null path) is sent for scoring.
            String userSoundPath = recorderThread.stopRecording();
            recorderThread.interrupt();
            recorderThread = null;

            if (isRelease && userSoundPath != null) {
                item.recordLocalPath = userSoundPath;
                machineCorrect(item);
            }
        }
    }

    /**
     * 汇总答题结果并生成提交表单
     */
    private void submitAnswerReport() {
        // Without a token the login screen opens and nothing is built.
        String token = ZhanToeflApp.getToken();
        if (TextUtils.isEmpty(token)) {
            LaunchOperate.openLoginActivity(this);
            return;
        }

        List<AnswerResult> answerResults = answerReportDetail.getAnswerResults();

        // Only rows with a cdnUrl, meaning rows scored by machineCorrect or restored, are copied
        // into the result at the same index and added to the sum.
        for (int i = 0; i < extraRows.size(); i++) {
            SpeakFollowItem followItem = extraRows.get(i);
            if (!TextUtils.isEmpty(followItem.cdnUrl) && i < answerResults.size()) {
                answerResults.get(i).score = followItem.score;
                answerResults.get(i).userAnswer = followItem.cdnUrl;

                averageScore += followItem.score;
            }

        }
        // The sum is divided by the number of all results, not only the answered ones. Starting
        // from 0, rows scored 80 and 60 out of 3 give 140 / 3 = 46 by integer division.
        if (answerResults.size() > 0) averageScore /= answerResults.size();
        Gson gson = new Gson();
        String content = gson.toJson(answerReportDetail);
        RequestBody formBody = new FormBody.Builder()
                .add("correct", "1")
                .add("content", content)
                .add("questionId", String.valueOf(question.getId()))
                .add("questionName", question.getName())
                .add("answerPaperId", answerPagerId)
                .add("submitTime", TimeUtil.getNowDate())
                .add("index", "0")
                .add("done", "1")
                .add("token", token)
                .add("type", "1")
                .build();

    }

    //机器测评录音
    private void machineCorrect(final SpeakFollowItem item) {
        String token = ZhanToeflApp.getToken();

        if (TextUtils.isEmpty(token)) {
            LaunchOperate.openLoginActivity(this);
            return;
        }


        // The row's sentence text is sent with the audio so the score is for that sentence.
        String content = item.getContent();
        File speakAudioFile = new File(item.recordLocalPath);


        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MediaType.parse("multipart/form-data"));

        // The recording goes as an octet-stream part named "audio" under its file name, with "ext"
        // set to "wav".
        RequestBody requestFile = RequestBody.create(MediaType.parse("application/octet-stream"), speakAudioFile);
        builder.addFormDataPart("audio", speakAudioFile.getName(), requestFile);
        builder.addFormDataPart("content", content);
        builder.addFormDataPart("ext", "wav");
        MultipartBody requestBody = builder.build();

        ToastUtils.showShort("正在打分,请稍后...");

        // Scoring uses its own Retrofit instance, and the token is passed to the call.
        CourseApi courseApi = RetrofitManager.getSpeakScore().create(CourseApi.class);
        Call<MachineCorrectResult> speak = courseApi.machineCorrect(token, requestBody);

        speak.enqueue(new BaseCallback<MachineCorrectResult>() {
            @Override
            public void onResponse(Call<MachineCorrectResult> call, Response<MachineCorrectResult> response) {
                if (response != null && response.body() != null) {

                    // Code "10" is handled as an expired login: the user is logged out and sent to
                    // the login screen, and the row keeps no score.
                    if (!TextUtils.isEmpty(response.body().code) && "10".equals(response.body().code)) {

                        ToastUtils.showShort("登录失效,请重新登录");
                        ZhanToeflApp.logOut();
                        LaunchOperate.openLoginActivity(SpeakingFollowActivity.this);
                    } else if (response.body().getData() != null) {

                        // The statistics call is wrapped so that a failure there cannot stop the
                        // score update below.
                        try {
                            CpsModel.cpsSimple("跟读口语录音",
                                    "" + question.getId(),
                                    content,
                                    String.valueOf(response.body().data.score));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // The score is truncated (87.6 becomes 87), and cdnUrl becomes the host
                        // plus the returned audio path.
                        item.score = (int) response.body().data.score;
                        item.cdnUrl = UrlConfig.ImgHostUrl + response.body().data.userAudio;

                        File oldFile = new File(item.recordLocalPath);
                        if (oldFile.exists()) {
                            // The recording is renamed to the MD5 of the new cdnUrl plus ".wav" in
                            // the user-audio folder, the name loadUserAudioFile looks for.
                            String newName = Md5Utils.encode(item.cdnUrl) + ".wav";
                            File newFile = new File(ConstantValue.DirMachineUserAudio, newName);
                            oldFile.renameTo(newFile);

                            item.recordLocalPath = newFile.getAbsolutePath();
                        }
                        // Both lists are redrawn so the new score shows in the rows and in the
                        // progress strip.
                        followAdapter.notifyDataSetChanged();
                        progressAdapter.notifyDataSetChanged();
                    }
                }

            }

        });
    }

    /**
     * Connects the adapter's row buttons to the activity; startAudioRecord ignores its item and
     * stopAudioRecord ignores its index.
     */
    private SpeakFollowAdapter.SpeakCallback speakCallback = new SpeakFollowAdapter.SpeakCallback() {
        @Override
        public void playOriginListen(SpeakFollowItem item) {
            playOriginListenAudio(item);
        }

        @Override
        public void stopOriginListenPlay() {
            stopOriginListenAudio();
        }

        @Override
        public void playUserAudio(SpeakFollowItem item) {
            playUserRecordAudio(item);
        }

        @Override
        public void stopAudioPlay() {
            stopUserAudioPlay();
        }

        @Override
        public void startAudioRecord(SpeakFollowItem item) {
            startUserAudioRecord();
        }

        @Override
        public void stopAudioRecord(boolean isRelease, int index, SpeakFollowItem item) {
            stopUserAudioRecord(isRelease, item);
        }

        @Override
        public void submitReport() {
            submitAnswerReport();
        }

    };

    private void initMediaPlay() {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // The file that failed is deleted so a bad cache copy is not played again.
                // Returning false makes MediaPlayer call the completion listener, which clears the
                // play flag.
                if (playingAudioFile.exists()) playingAudioFile.delete();
                return false;
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Only recording playback resets the adapter's play state here; ListenTimeThread
                // stops the reference animation when a sentence ends.
                if (isPlayUserRecord != null && isPlayUserRecord) {
                    followAdapter.stopUserAudioPlayState();
                }

                isPlayUserRecord = null;
            }
        });
        mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                return true;
            }
        });
        mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                // ListenTimeThread seeks to a sentence start, and playback resumes once the seek
                // completes.
                mediaPlayer.start();

            }
        });

        mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
            }
        });

        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // playMusic only prepares the source; playback starts here.
                mp.start();
            }
        });
    }

    //播放
    private void playMusic() {
        try {
            String sourceData;
            // The flag picks the source, so callers must set isPlayUserRecord, and for recordings
            // currentSpeakItem, before calling.
            if (isPlayUserRecord) {
                sourceData = currentSpeakItem.recordLocalPath;
            } else sourceData = originListenFile.getAbsolutePath();

            if (!TextUtils.isEmpty(sourceData)) {
                playingAudioFile = new File(sourceData);
                // A missing file gives a toast and leaves the player idle.
                if (!playingAudioFile.exists()) {
                    ToastUtils.showShort("该音频文件不存在");
                } else {
                    mediaPlayer.setDataSource(sourceData);
                    mediaPlayer.prepare();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void releaseMediaPlayer() {
        try {
            if (mediaPlayer != null) {
                // Stop is called only while playing. Reset returns the player to idle so it can
                // take a new source. This runs from the UI thread and from ListenTimeThread, and
                // its errors are only printed.
                if (mediaPlayer.isPlaying()) mediaPlayer.stop();
                mediaPlayer.reset();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void refreshData() {
        loadData();
    }

    @Override
    protected void initTitleBar(ToolBarActivity.HeaderBuilder builder) {
        // The right-side toolbar button opens the speaking leaderboard.
        builder.setRightImgOperate(R.mipmap.speakchart, new OnClickListener() {
            @Override
            protected void clickOperate() {
                LaunchOperate.openSpeakChartsActivity(SpeakingFollowActivity.this);
            }
        });
        builder.setRightImgText("排行榜");
    }

    //计时线程
    private class ListenTimeThread extends Thread {
        @Override
        public void run() {
            while (!isInterrupted()) {
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    long currPosition = mediaPlayer.getCurrentPosition();

                    // The default branch of the null check also covers the player starting before
                    // isPlayUserRecord is set; a null flag is treated like user-recording playback.
                    if (!Boolean.FALSE.equals(isPlayUserRecord) || currentSpeakItem == null) {
                        //播放用户录音时为500ms
                        listenTimeThreadPeriod = 500;
                    } else {

                        //播放原音时跳到当前句的开始时间,超过结束时间后停止
                        if (currentSpeakItem.startTime > 1000 &&
                                currentSpeakItem.startTime > currPosition) {
                            // For a sentence at 3000–7000 ms with position 0, the player seeks to
                            // 3000. Start times of 1000 ms or less are never sought.
                            mediaPlayer.seekTo((int) currentSpeakItem.startTime);
                        }

                        // Once the position passes the end time, for example 7200 against 7000,
                        // the player is reset and stops.
                        if (currentSpeakItem.endTime < currPosition) {
                            releaseMediaPlayer();

                            // The adapter is touched only on the UI thread, so the animation stop
                            // is posted there.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    followAdapter.stopOriginListenAnim();
                                }
                            });
                        }

                        listenTimeThreadPeriod = 200;
                    }
                } else listenTimeThreadPeriod = 500;
                SystemClock.sleep(listenTimeThreadPeriod);
            }
        }
    }

    private AudioManager audioManager;
    /**
     * Focus changes are received but ignored.
     */
    private AudioManager.OnAudioFocusChangeListener audioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {

        }
    };

    private void interruptOthersMusic() {

        audioManager = ((AudioManager) getSystemService(Context.AUDIO_SERVICE));
        boolean musicActive = audioManager.isMusicActive();
        // Focus is requested only when other music is playing, and as transient gain.
        if (musicActive) {
            int i = audioManager.requestAudioFocus(audioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            if (i == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                LogUtils.i("requestAudioFocus successfully.");
            } else LogUtils.e("requestAudioFocus failed.");
        }

    }

    private void releaseOtherMusice() {
        if (audioManager != null) {
            audioManager.abandonAudioFocus(audioFocusChangeListener);
        }
    }

    /**
     * Both threads are interrupted. A recording in progress is not stopped through stopRecording,
     * so it is not scored.
     */
    private void stopThread() {
        if (recorderThread != null) {
            recorderThread.interrupt();
            recorderThread = null;
        }

        if (listenTimeThread != null) {
            listenTimeThread.interrupt();
            listenTimeThread = null;
        }
    }

    @Override
    protected void onDestroy() {

        // listenTimeThread checks mediaPlayer for null on each pass, which covers a pass still
        // running after the interrupt.
        stopThread();
        releaseMediaPlayer();

        mediaPlayer = null;

        // Audio focus taken in interruptOthersMusic is given back before the activity ends.
        releaseOtherMusice();

        super.onDestroy();
    }
}
