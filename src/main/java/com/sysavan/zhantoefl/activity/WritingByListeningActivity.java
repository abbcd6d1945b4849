/*
 * Plays the listening audio for a writing task before practice starts. It resolves the audio URL
 * from the launch intent, then either reuses a cached MP3 or downloads one, and lets the user
 * play, pause, resume and seek it while a CD image spins. Download callbacks set downloadCompleted
 * and localListenFile, which the play button reads, and isPlaying and isPauseAudio together choose
 * between play, pause and resume. Player time callbacks drive the time labels and seek bar, and a
 * delayed handler message turns automatic seek bar updates back on after the user lets go. The
 * start button is enabled once the audio is cached, has failed or is absent, and opens the
 * reading-based writing screen through LaunchOperate.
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
import com.sysavan.zhantoefl.bean.cps.QuestionDetailBean;
import com.sysavan.zhantoefl.constant.CommonConfig;
import com.sysavan.zhantoefl.constant.UrlConfig;
import com.sysavan.zhantoefl.listener.MediaPlayerListener;
import com.sysavan.zhantoefl.listener.OnClickListener;
import com.sysavan.zhantoefl.manager.ToeflMediaPlayer;
import com.sysavan.zhantoefl.markdown.MarkdownView;
import com.sysavan.zhantoefl.model.CpsModel;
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

public class WritingByListeningActivity extends BaseNetActivity<String> {

    private TextView tvPlayingTime;
    private TextView tvTotalTime;
    private SeekBar seekBarPlaying;
    private TextView btnStartPractise;
    private ImageView ivCDPlayer;
    private CircleImageLoadingWrapper loadingWrapper;
    private ObjectAnimator cdAnimator;
    private MarkdownView mvIntroduction;
    private String introductionContent;

    private String audioUrl;
    private File localListenFile;
    private boolean isDownloading = false;
    /**
     * True once the MP3 exists in the listen cache; the play button ignores taps until then.
     */
    private boolean downloadCompleted = false;
    /**
     * isPlaying stays true from the first play until completion, and isPauseAudio only matters
     * while isPlaying is true, so the pair encodes stopped, playing and paused.
     */
    private boolean isPlaying = false;
    private boolean isPauseAudio = false;
    /**
     * Cleared while the user drags the seek bar so player ticks don't pull the thumb back; the
     * handler sets it again one second after release.
     */
    private boolean canAutoUpdateSeekBarProgress = true;
    private ToeflMediaPlayer toeflMediaPlayer;

    /**
     * Chooses which intent extras are read and which LaunchOperate overload the start button uses;
     * community launches carry only title and questionId, so the package fields stay null.
     */
    private boolean fromCommunity;
    private String title;
    private String questionId;
    private String subjectId;
    private String packageId;
    private String tagId;
    private String type;
    private String practicdId;
    private ArrayList<String> quesList;

    @Override
    protected int getContentResId() {
        return R.layout.activity_listening_for_write_or_speak;
    }

    @Override
    protected void initTitleBar(ToolBarActivity.HeaderBuilder headerBuilder) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The player is created before any listener or download callback can call into it.
        initMediaPlayer();
        setListener();

        goneLoading();
        mHeaderBuilder.setTitle(title);

        audioUrl = getIntent().getStringExtra("audio");
        processData();

        introductionContent = getIntent().getStringExtra("introductionContent");
        // Without introduction text the markdown view is hidden instead of being left blank.
        if (!TextUtils.isEmpty(introductionContent)) {
            mvIntroduction.setVisibility(View.VISIBLE);
            mvIntroduction.loadAnswerAnalysis(introductionContent);
        } else {
            mvIntroduction.setVisibility(View.GONE);
        }
    }


    /**
     * On completion, stopAudioMusic resets the flags and UI, so the next tap replays from the
     * start. Time callbacks are posted with runOnUiThread because they update views.
     */
    private void initMediaPlayer() {
        toeflMediaPlayer = ToeflMediaPlayer.newInstance(new MediaPlayerListener() {
            @Override
            public void onCompletion() {
                super.onCompletion();
                stopAudioMusic();
            }

            @Override
            public void onPlayingTime(long currentTime, long totalTime) {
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
     * The max is reset on every tick, so the seek bar scale follows the player's reported duration
     * in milliseconds; progress only moves when the user isn't dragging.
     */
    public void updatePlayingTime(long playingTime, long totalTime) {
        updateTextViewWithTimeFormat(tvPlayingTime, playingTime);
        updateTextViewWithTimeFormat(tvTotalTime, totalTime);

        seekBarPlaying.setMax((int) totalTime);
        if (canAutoUpdateSeekBarProgress) {
            seekBarPlaying.setProgress((int) playingTime);
        }
    }

    /**
     * Splits milliseconds into hours, minutes and seconds and truncates any sub-second remainder.
     * For example, 3725000 ms is 3725 s, giving hh 1, mm 2 and ss 5, which prints "01:02:05".
     * 65000 ms has hh 0 and prints "01:05".
     */
    private void updateTextViewWithTimeFormat(TextView view, long milliseconds) {
        String strTemp;
        long second = milliseconds / 1000;
        long hh = second / 3600;
        long mm = second % 3600 / 60;
        long ss = second % 60;

        if (0 != hh) {
            strTemp = String.format(Locale.CHINA, "%02d:%02d:%02d", hh, mm, ss);
        } else {
            strTemp = String.format(Locale.CHINA, "%02d:%02d", mm, ss);
        }

        view.setText(strTemp);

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
            // Non-community launches must carry a non-empty questionIds list; its first id becomes
            // the current question.
            questionId = quesList.get(0);
        }
        mHeaderBuilder.setTitle(title);
    }

    @Override
    protected void initViews() {
        ivCDPlayer = (ImageView) getViewById(R.id.iv_cd);
        loadingWrapper = (CircleImageLoadingWrapper) getViewById(R.id.iv_play_audio_state);
        tvPlayingTime = (TextView) getViewById(R.id.tv_playing_time);
        tvTotalTime = (TextView) getViewById(R.id.tv_total_time);
        seekBarPlaying = (SeekBar) getViewById(R.id.seekbar_play_audio);
        btnStartPractise = (TextView) getViewById(R.id.btn_start_practise);
        mvIntroduction = (MarkdownView) findViewById(R.id.tv_title_en);
    }

    @Override
    protected void loadData() {

    }

    private void setListener() {
        seekBarPlaying.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags seek the player. The setProgress calls from updatePlayingTime
                // also fire this callback and must not trigger a seek.
                if (fromUser) {
                    toeflMediaPlayer.seekTo(progress);
                }
                LogUtils.e("current seekbar progress is  -------------------------- " + progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Drops a pending re-enable from an earlier release so that it can't switch auto
                // updates back on in the middle of this drag.
                autoUpdateProgressHandler.removeMessages(0);

                canAutoUpdateSeekBarProgress = false;
                LogUtils.e("user tracking touch is start --------------------------");
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // For one second after release, player ticks leave the thumb where the user put
                // it.
                autoUpdateProgressHandler.sendEmptyMessageDelayed(0, 1000);
                LogUtils.e("user tracking touch is stop --------------------------");
            }
        });

        loadingWrapper.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                // Taps do nothing before the audio is cached, or when there is no audio at all.
                // Otherwise a stopped player starts the cached file, a playing one pauses and a
                // paused one resumes.
                if (downloadCompleted) {
                    if (isPlaying) {
                        if (isPauseAudio) {
                            resumeAudioMusic();
                        } else {
                            pauseAudioMusic();
                        }
                    } else {
                        playAudioMusic(localListenFile.getAbsolutePath());
                    }
                }
            }
        });

        btnStartPractise.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                // Reports the question through CpsModel before leaving; on community launches the
                // package fields passed here are null.
                CpsModel.cpsQuestion("开始练习", questionId, title, "", new QuestionDetailBean(
                        packageId, "", "", practicdId, questionId, subjectId, tagId
                ));
                if (fromCommunity) {
                    LaunchOperate.openWritingIndependentByReadActivity(WritingByListeningActivity.this, questionId, title, true);
                } else {
                    LaunchOperate.openWritingIndependentByReadActivity(WritingByListeningActivity.this, subjectId, packageId, tagId, type, practicdId, title, quesList, false);
                }
                // Finishing removes this listening step from the back stack once practice opens.
                WritingByListeningActivity.this.finish();
            }
        });
    }

    private void processData() {
        if (!TextUtils.isEmpty(audioUrl)) {
            // Relative paths are prefixed with the CDN host.
            if (!audioUrl.startsWith("http")) {
                audioUrl = UrlConfig.CDN_Host+audioUrl;
            }
            // The cache name is the MD5 of the full URL plus ".mp3", the same name downloadFile
            // writes, so a finished earlier download is found here and reused.
            String fileName = Md5Utils.encode(audioUrl) + ".mp3";
            localListenFile = new File(CommonConfig.DirAppCacheListen, fileName);
            if (localListenFile.exists()) {
                downloadCompleted = true;
                btnStartPractise.setEnabled(true);
            } else {
                downloadFile(audioUrl);
            }
        } else {
            // With no audio there is nothing to wait for, so practice can start at once;
            // downloadCompleted stays false, which keeps the play button inert.
            btnStartPractise.setEnabled(true);
        }
    }

    private void downloadFile(String url) {
        isDownloading = true;

        GetBuilder builder = ZhikeOkHttpClient.get();
        RequestCall requestCall = builder.url(url).build();
        String fileName = Md5Utils.encode(url) + ".mp3";
        // Writes into the listen cache under the same MD5 name as localListenFile, while progress
        // updates drive the loading ring.
        requestCall.execute(new FileCallBack(CommonConfig.DirAppCacheListen, fileName) {

            @Override
            public void inProgress(float progress, long total) {
                isDownloading = true;
                downloadCompleted = false;
                LogUtils.e("downloading progress is ------------- " + progress);
                loadingWrapper.setProgress(progress);
            }

            @Override
            public void onError(Call call, Exception e) {
                isDownloading = false;
                downloadCompleted = false;
                // The partial file is deleted so the next visit's exists() check doesn't treat it
                // as cached.
                if (localListenFile.exists()) {
                    localListenFile.delete();
                }

                // Practice is enabled even when the download fails, so the user isn't blocked by
                // missing audio.
                btnStartPractise.setEnabled(true);

                loadingWrapper.setImageRes(R.mipmap.play_listen_start);
                // Only network-type failures show a toast; other errors just reset the icon.
                if (e instanceof SocketException
                        || e instanceof HttpException
                        || e instanceof UnknownHostException) {
                    ToastUtils.showShort("请检查您的网络连接");
                    e.printStackTrace();
                }
            }

            @Override
            public void onResponse(File response) {
                isDownloading = false;
                downloadCompleted = true;

                // Playback then opens exactly the file the callback reports as written.
                localListenFile = response;

                loadingWrapper.setImageRes(R.mipmap.play_listen_start);

                btnStartPractise.setEnabled(true);
            }
        });
    }

    private void resumeAudioMusic() {

        isPauseAudio = false;

        toeflMediaPlayer.resumeAudioMusic();

        loadingWrapper.setImageRes(R.mipmap.play_listen_playing);

        // Each call builds a fresh animator that starts at 0 degrees, so the CD restarts its spin
        // rather than continuing from where pause cancelled it.
        playCDAnimator();
    }

    private void pauseAudioMusic() {

        isPauseAudio = true;

        toeflMediaPlayer.pauseAudioMusic();

        loadingWrapper.setImageRes(R.mipmap.play_listen_start);

        // cdAnimator is non-null here because pausing is only reachable while isPlaying is true,
        // after playAudioMusic has started it.
        cdAnimator.cancel();
    }

    private void playAudioMusic(String localSourceData) {
        isPlaying = true;

        toeflMediaPlayer.playAudioMusic(localSourceData);

        loadingWrapper.setImageRes(R.mipmap.play_listen_playing);

        playCDAnimator();
    }

    private void stopAudioMusic() {

        // Clearing isPlaying makes the next tap call playAudioMusic again instead of resume.
        resetPlayMusicState();

        toeflMediaPlayer.stopAudioMusic();

        stopCDAnimator();
    }

    private void resetPlayMusicState() {
        seekBarPlaying.setProgress(0);
        tvPlayingTime.setText("00: 00");
        tvTotalTime.setText("00: 00");

        isPlaying = false;
        isPauseAudio = false;

        loadingWrapper.setImageRes(R.mipmap.play_listen_start);
    }

    private void playCDAnimator() {
        // One full turn every 5000 ms, repeated until cancelled; the linear interpolator keeps the
        // speed constant.
        cdAnimator = ObjectAnimator.ofFloat(ivCDPlayer, "rotation", 0, 360);
        cdAnimator.setDuration(5000);
        cdAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        cdAnimator.setInterpolator(new LinearInterpolator());
        cdAnimator.start();
    }

    private void stopCDAnimator() {
        // Guarded because stopping can happen before any play, while cdAnimator is still null.
        if (null != cdAnimator && cdAnimator.isRunning()) {
            cdAnimator.cancel();
        }
    }

    @Override
    protected void onDestroy() {
        // Release errors are caught so the animator is still stopped and super.onDestroy still
        // runs.
        try {
            toeflMediaPlayer.releaseAudioMusic();
        } catch (Exception e) {
            e.printStackTrace();
        }
        stopCDAnimator();
        super.onDestroy();
    }

    /**
     * Created with the activity on the main thread, so its messages run there. Any message (only
     * what 0 is ever sent) turns auto seek bar updates back on.
     */
    private Handler autoUpdateProgressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            canAutoUpdateSeekBarProgress = true;
        }
    };

}
