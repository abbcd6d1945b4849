/*
 * Plays a listening exercise's audio before its practice questions start. getIntentData reads
 * either one community question id or a practice bundle, and posts a practice record for real
 * questions; loadData fetches the first question's details and processData shows its introduction,
 * then reuses a cached mp3 named by the MD5 of the audio URL or downloads it. Once
 * downloadCompleted is set, taps on the round control cycle the player through play, pause and
 * resume, while player callbacks drive the time labels, seek bar and a spinning CD image. The
 * start button opens the practice screen with the same extras and closes this one.
 */
package com.sysavan.zhantoefl.activity;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sysavan.zhantoefl.R;
import com.sysavan.zhantoefl.activity.base.BaseNetActivity;
import com.sysavan.zhantoefl.activity.base.ToolBarActivity;
import com.sysavan.zhantoefl.app.ZhanToeflApp;
import com.sysavan.zhantoefl.bean.community.CodeMsgDataStatu;
import com.sysavan.zhantoefl.bean.cps.QuestionDetailBean;
import com.sysavan.zhantoefl.bean.question.QuestionContent;
import com.sysavan.zhantoefl.bean.question.QuestionData;
import com.sysavan.zhantoefl.constant.CommonConfig;
import com.sysavan.zhantoefl.constant.UrlConfig;
import com.sysavan.zhantoefl.listener.MediaPlayerListener;
import com.sysavan.zhantoefl.listener.OnClickListener;
import com.sysavan.zhantoefl.manager.ToeflMediaPlayer;
import com.sysavan.zhantoefl.model.CpsModel;
import com.sysavan.zhantoefl.network.NetWorkerRetrofit;
import com.sysavan.zhantoefl.network.ZhikeOkHttpClient;
import com.sysavan.zhantoefl.network.builder.GetBuilder;
import com.sysavan.zhantoefl.network.callback.FileCallBack;
import com.sysavan.zhantoefl.network.request.RequestCall;
import com.sysavan.zhantoefl.utils.LaunchOperate;
import com.sysavan.zhantoefl.utils.LogUtils;
import com.sysavan.zhantoefl.utils.Md5Utils;
import com.sysavan.zhantoefl.utils.ToastUtils;
import com.sysavan.zhantoefl.widget.CircleImageLoadingWrapper;

import java.io.File;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Locale;

import okhttp3.Call;

import retrofit2.adapter.rxjava.HttpException;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 听力练习play的activity
 */

public class ListenPracAudioActivity extends BaseNetActivity {

    //视图控件
    private TextView tvIntroduction;
    /**
     * Image rotated by cdAnimator while audio plays.
     */
    private ImageView ivCDPlayer;
    /**
     * Round play control; shows download progress, then the start or playing icon.
     */
    private CircleImageLoadingWrapper loadingWrapper;
    private TextView tvPlayingTime, tvTotalTime;
    private SeekBar seekBarPlaying;
    /**
     * Enabled by processData or the download callbacks once the audio is cached, absent,
     * downloaded or failed.
     */
    private TextView btnStartPractise;
    //网络请求数据
    private String subjectId, quesPackId, tagId, type, practicdId;
    /**
     * True only for real exam questions; gates postPracticeAchieve.
     */
    private boolean isReallQues;
    private String practiseName;
    /**
     * Used instead of questionIds when the screen is opened from the community.
     */
    private String questionIdFromCommunity;
    //是否正在下载音频资料
    private boolean isDownloading = false;
    //音频资料是否下载完成（用于触发事件时判断状态）
    private boolean downloadCompleted = false;
    //本地文件
    private File localListenFile;
    //音频文件是否正在播放
    private boolean isPlaying = false;
    //音频是否处于暂停中
    private boolean isPauseAudio = false;
    //是否在更新SeekBar进度（如果用户正在手动调整SeekBar进度，那么不要自动更新）
    private boolean canAutoUpdateSeekBarProgress = true;
    //CD动画
    private ObjectAnimator cdAnimator;
    //cps使用
    private QuestionDetailBean questionDetailBean;
    //题目id集合
    private ArrayList<String> questionIds;

    /**
     * Set by loadData; processData reads content.material.audio and content.introduction.text from
     * it.
     */
    private QuestionData questionData;

    /**
     * Chooses which extras getIntentData reads and which id loadData fetches.
     */
    private boolean fromCommunity;
    //media播放器
    private ToeflMediaPlayer toeflMediaPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setListener below dereferences seekBarPlaying and the other views, so they must already
        // be bound when super.onCreate returns.
        super.onCreate(savedInstanceState);
        initMediaPlayer();
        setListener();
    }

    private void initMediaPlayer() {
        // Completion goes to stopAudioMusic, which resets the UI and stops the player; time
        // reports go to updatePlayingTime.
        toeflMediaPlayer = ToeflMediaPlayer.newInstance(new MediaPlayerListener() {

            @Override
            public void onCompletion() {
                super.onCompletion();
                stopAudioMusic();
            }

            @Override
            public void onPlayingTime(final long currentTime, final long totalTime) {
                // Time reports are posted to the UI thread because they touch views, whatever
                // thread the player reports from.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updatePlayingTime(currentTime, totalTime);
                    }
                });
            }

        });
    }

    /**
     * Both values are in milliseconds; e.g. 65000 of 180000 shows "01:05" and "03:00" and puts the
     * thumb at 65000 of a max of 180000.
     */
    public void updatePlayingTime(long playingTime, long totalTime) {
        //1、更新当前播放时间/总时间
        updateTextViewWithTimeFormat(tvPlayingTime, playingTime);
        updateTextViewWithTimeFormat(tvTotalTime, totalTime);
        //2、更新当前播放进度条位置
        seekBarPlaying.setMax((int) totalTime);
        // Skipped during a drag and for one second after it, so the thumb does not jump back under
        // the finger.
        if (canAutoUpdateSeekBarProgress) {
            seekBarPlaying.setProgress((int) playingTime);
        }
    }

    // 将时间戳转换为时分秒格式
    private void updateTextViewWithTimeFormat(TextView view, long milliseconds) {
        // Integer division drops remainders; e.g. 3725400 ms gives 3725 s, hh 1, mm 2, ss 5 and
        // shows "01:02:05", while 125000 ms gives hh 0 and shows "02:05".
        long second = milliseconds / 1000;
        long hh = second / 3600;
        long mm = second % 3600 / 60;
        long ss = second % 60;
        String strTemp;
        if (0 != hh) {
            strTemp = String.format(Locale.CHINA, "%02d:%02d:%02d", hh, mm, ss);
        } else {
            strTemp = String.format(Locale.CHINA, "%02d:%02d", mm, ss);
        }
        view.setText(strTemp);
    }

    @Override
    protected void getIntentData() {
        practiseName = getIntent().getStringExtra("title");
        mHeaderBuilder.setTitle(practiseName);
        fromCommunity = getIntent().getBooleanExtra("fromCommunity", false);
        // Community launches carry only a question id; the practice ids stay null,
        // questionDetailBean is not built and cps sends nothing.
        if (fromCommunity) {
            questionIdFromCommunity = getIntent().getStringExtra("questionId");
        } else {
            isReallQues = getIntent().getBooleanExtra("isReallyQues", false);
            // Must be non-null and non-empty in this mode, since get(0) is read here and again in
            // loadData.
            questionIds = getIntent().getStringArrayListExtra("questionIds");
            subjectId = getIntent().getStringExtra("subjectId");
            quesPackId = getIntent().getStringExtra("quesPackId");
            tagId = getIntent().getStringExtra("tagId");
            type = getIntent().getStringExtra("type");
            practicdId = getIntent().getStringExtra("practiceId");
            // Built from the first question id for the cps tracking call.
            questionDetailBean = new QuestionDetailBean(quesPackId, "1", "",
                    practicdId, questionIds.get(0), subjectId, tagId);
            if (isReallQues) {//如果是真题才请求
                postPracticeAchieve();//提交进度
            }
        }
    }

    private void postPracticeAchieve() {
        // Without a token nothing is posted; the reply is only logged and errors are only printed.
        String token = ZhanToeflApp.getToken();
        if (!TextUtils.isEmpty(token))
            NetWorkerRetrofit.builder().postPracticeRecord(token, subjectId, quesPackId, tagId, type, practicdId)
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
    protected void initViews() {
        tvIntroduction = (TextView) getViewById(R.id.tv_introduction);
        ivCDPlayer = (ImageView) getViewById(R.id.iv_cd_player);
        loadingWrapper = (CircleImageLoadingWrapper) getViewById(R.id.iv_play_audio_state);
        tvPlayingTime = (TextView) getViewById(R.id.tv_playing_time);
        tvTotalTime = (TextView) getViewById(R.id.tv_total_time);
        seekBarPlaying = (SeekBar) getViewById(R.id.seekbar_play_audio);
        btnStartPractise = (TextView) getViewById(R.id.btn_start_practise);
    }

    private void setListener() {
        seekBarPlaying.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags seek the player; setProgress calls from updatePlayingTime also
                // arrive here with fromUser false and are ignored.
                if (fromUser) {
                    toeflMediaPlayer.seekTo(progress);
                }
                LogUtils.e("current seekbar progress is  -------------------------- " + progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Drops a pending re-enable left by an earlier drag so it cannot turn auto-updates
                // back on mid-drag.
                autoUpdateProgressHandler.removeMessages(0);
                canAutoUpdateSeekBarProgress = false;
                LogUtils.e("user tracking touch is start --------------------------");
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                //滑动结束1秒后再恢复自动更新进度
                autoUpdateProgressHandler.sendEmptyMessageDelayed(0, 1000);

                LogUtils.e("user tracking touch is stop --------------------------");
            }
        });

        loadingWrapper.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                //只有在音频下载好之后，才可点击
                if (downloadCompleted) {
                    // isPlaying false means stopped or never started, so play from the file;
                    // otherwise isPauseAudio picks resume or pause.
                    if (isPlaying) {
                        if (isPauseAudio) {//暂停--》播放
                            resumeAudioMusic();
                        } else {//播放--》暂停
                            pauseAudioMusic();
                        }
                    } else {
                        // localListenFile is set by processData or onResponse before
                        // downloadCompleted turns true.
                        playAudioMusic(localListenFile.getAbsolutePath());
                    }
                }
            }
        });

        btnStartPractise.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                cps("开始练习");
                if (fromCommunity) {
                    LaunchOperate.openListeningPractiseA(ListenPracAudioActivity.this,
                            questionIdFromCommunity, practiseName, true);
                } else {
                    LaunchOperate.openListeningPractiseA(ListenPracAudioActivity.this,
                            subjectId, quesPackId, tagId, type, practicdId, isReallQues, practiseName, questionIds);
                }
                // Finishing leads to onDestroy, which releases the player.
                finish();
            }
        });
    }

    /**
     * Built with the no-argument constructor during field initialisation, so it runs on the looper
     * of the thread creating the activity; any message, here what 0, re-enables auto-updates.
     */
    private Handler autoUpdateProgressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            canAutoUpdateSeekBarProgress = true;
        }
    };

    @Override
    protected void loadData() {
        // The community id, or the first id of the practice bundle, selects the detail request.
        String questionId;
        if (fromCommunity) {
            questionId = questionIdFromCommunity;
        } else {
            questionId = questionIds.get(0);
        }
        NetWorkerRetrofit.builder().getQuestionDetails(questionId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<QuestionData>() {
                    @Override
                    public void call(QuestionData response) {
                        // A reply without data shows the empty state, so processData only ever
                        // runs with non-null data; any request failure shows the network error
                        // view.
                        if (response.data == null) {
                            showNoData();
                        } else {
                            questionData = response.data;
                            processData();
                            goneLoading();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        showNetError();
                        throwable.printStackTrace();
                    }
                });

    }

    private void processData() {
        QuestionContent content = questionData.content;
        // Reads content, material and introduction without null checks, so the reply must contain
        // them.
        String audioUrl = content.material.audio;
        String introContent = content.introduction.text;
        if (TextUtils.isEmpty(introContent)) {
            tvIntroduction.setVisibility(View.GONE);
        } else {
            tvIntroduction.setText(introContent);
            tvIntroduction.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(audioUrl)) {
            // Relative paths get the CDN host prefix; the MD5 is then taken of the full URL, the
            // same name downloadFile computes, so a later visit finds the cached file.
            if (!audioUrl.startsWith("http")) {
                audioUrl = UrlConfig.CDN_Host + audioUrl;
            }
            //判断本地文件是否已经存在（通过url的md5确定文件名）
            String fileName = Md5Utils.encode(audioUrl) + ".mp3";
            localListenFile = new File(CommonConfig.DirAppCacheListen, fileName);
            if (localListenFile.exists()) {//文件已经存在，直接可播放
                downloadCompleted = true;
                btnStartPractise.setEnabled(true);
            } else {//文件不存在，加载loading并下载新文件
                downloadFile(audioUrl);
            }
        } else {//为空不需要下载，直接启用开始练习按钮
            // With no audio, downloadCompleted stays false, so the play control ignores taps while
            // practice can still start.
            btnStartPractise.setEnabled(true);
        }
    }

    /**
     * 根据url指定本地文件名进行网络文件的下载
     */
    private void downloadFile(String url) {
        isDownloading = true;
        GetBuilder downloadBuilder = ZhikeOkHttpClient.get();
        RequestCall downloadCall = downloadBuilder.url(url).build();
        // Same naming rule as processData, so the download lands at localListenFile's path.
        String fileName = Md5Utils.encode(url) + ".mp3";
        downloadCall.execute(new FileCallBack(CommonConfig.DirAppCacheListen, fileName) {

            @Override
            public void inProgress(float progress, long total) {
                isDownloading = true;
                downloadCompleted = false;
                LogUtils.e("downloading progress is ------------- " + progress);
                // The progress value is passed to the wrapper unchanged; its range comes from
                // FileCallBack.
                loadingWrapper.setProgress(progress);
            }

            @Override
            public void onError(Call call, Exception ex) {
                isDownloading = false;
                downloadCompleted = false;
                // Removes any partly written file so the next processData does not treat it as a
                // finished download.
                if (localListenFile.exists()) {
                    localListenFile.delete();
                }
                // Practice may start even without audio; the toast appears only for socket, HTTP
                // and unknown-host failures, and other errors stay silent.
                btnStartPractise.setEnabled(true);
                loadingWrapper.setImageRes(R.mipmap.play_listen_start);
                if ((ex instanceof SocketException) || (ex instanceof HttpException) || ex instanceof UnknownHostException) {
                    ToastUtils.showShort("请检查您的网络连接");
                    ex.printStackTrace();
                }
            }

            @Override
            public void onResponse(File response) {
                isDownloading = false;
                downloadCompleted = true;
                localListenFile = response;
                loadingWrapper.setImageRes(R.mipmap.play_listen_start);
                btnStartPractise.setEnabled(true);
            }
        });

    }

    /**
     * 恢复播放
     */
    private void resumeAudioMusic() {
        isPauseAudio = false;
        toeflMediaPlayer.resumeAudioMusic();
        loadingWrapper.setImageRes(R.mipmap.play_listen_playing);
        // A new animator starts from 0 degrees, so the CD begins its turn again instead of
        // continuing from where pause left it.
        playCDAnimator();
    }

    /**
     * 暂停播放
     */
    private void pauseAudioMusic() {
        isPauseAudio = true;
        toeflMediaPlayer.pauseAudioMusic();
        loadingWrapper.setImageRes(R.mipmap.play_listen_start);
        // cdAnimator is non-null here because pause is reachable only after playAudioMusic has
        // started an animation.
        cdAnimator.cancel();
    }

    /**
     * 播放音频
     */
    private void playAudioMusic(String localSourceData) {
        // isPlaying stays true through pauses until stopAudioMusic resets it.
        isPlaying = true;
        toeflMediaPlayer.playAudioMusic(localSourceData);
        loadingWrapper.setImageRes(R.mipmap.play_listen_playing);
        playCDAnimator();
    }

    /**
     * 停止播放音频（注意停止和暂停的区别）
     */
    private void stopAudioMusic() {
        resetPlayMusicState();
        toeflMediaPlayer.stopAudioMusic();
        stopCDAnimator();
    }

    /**
     * 音频播放完成，需要还原进度条，当前时间/总时间
     */
    private void resetPlayMusicState() {
        seekBarPlaying.setProgress(0);
        tvPlayingTime.setText("00: 00");
        tvTotalTime.setText("00: 00");
        isPlaying = false;
        isPauseAudio = false;
        loadingWrapper.setImageRes(R.mipmap.play_listen_start);
    }

    /**
     * CDimage开始旋转动画
     */
    private void playCDAnimator() {
        cdAnimator = ObjectAnimator.ofFloat(ivCDPlayer, "rotation", 0f, 360.0f);
        cdAnimator.setDuration(5000);
        // -1 is ObjectAnimator.INFINITE; with the linear interpolator the image turns at a steady
        // 360 degrees per 5000 ms.
        cdAnimator.setRepeatCount(-1);
        cdAnimator.setInterpolator(new LinearInterpolator());
        cdAnimator.start();
    }

    /**
     * CDImage动画停止
     */
    private void stopCDAnimator() {
        // cdAnimator stays null until the first play, so stopping before that does nothing.
        if (cdAnimator != null) {
            if (cdAnimator.isRunning()) {
                cdAnimator.cancel();
            }
        }
    }

    @Override
    protected int getContentResId() {
        return R.layout.activity_listening_practise_audioplay;
    }

    @Override
    protected void initTitleBar(ToolBarActivity.HeaderBuilder builder) {

    }

    private void cps(String type) {
        if (questionDetailBean != null) {
            // questionDetailBean is only built in practice mode, so community launches send no
            // event.
            CpsModel.cpsQuestion(type, practicdId, practiseName, "", questionDetailBean);
        }
    }

    @Override
    protected void onDestroy() {
        // The release is wrapped so a player failure cannot skip stopping the animation or
        // super.onDestroy.
        try {
            toeflMediaPlayer.releaseAudioMusic();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        stopCDAnimator();
        super.onDestroy();
    }
}
