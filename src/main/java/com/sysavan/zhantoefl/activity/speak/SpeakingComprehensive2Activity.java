/*
 * Shows the listening step of a comprehensive speaking question. loadData fetches practice info
 * for the first question id in the intent, keeps the question text, reading material, introduction
 * and audio path, then processData reuses a cached copy of the audio or downloads it. The play
 * button and the seek bar drive ToeflMediaPlayer, while a rotating CD image runs alongside. The
 * flags downloadCompleted, isPlaying, isPauseAudio and canAutoUpdateSeekBarProgress are shared
 * between the click and seek listeners, the player callbacks and the download callbacks. The start
 * button opens the next screen with the collected data and closes this one.
 */
package com.sysavan.zhantoefl.activity.speak;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.sysavan.zhantoefl.R;
import com.sysavan.zhantoefl.activity.base.BaseNetActivity;
import com.sysavan.zhantoefl.activity.base.ToolBarActivity;
import com.sysavan.zhantoefl.bean.speak.SPractiseContent;
import com.sysavan.zhantoefl.bean.speak.SPractiseData;
import com.sysavan.zhantoefl.bean.speak.SPractiseDetail;
import com.sysavan.zhantoefl.bean.speak.SPractiseInfo;
import com.sysavan.zhantoefl.constant.CommonConfig;
import com.sysavan.zhantoefl.constant.UrlConfig;
import com.sysavan.zhantoefl.listener.MediaPlayerListener;
import com.sysavan.zhantoefl.listener.OnClickListener;
import com.sysavan.zhantoefl.manager.ToeflMediaPlayer;
import com.sysavan.zhantoefl.markdown.MarkdownView;
import com.sysavan.zhantoefl.network.BaseCallback;
import com.sysavan.zhantoefl.network.RetrofitManager;
import com.sysavan.zhantoefl.network.ZhikeOkHttpClient;
import com.sysavan.zhantoefl.network.api.CourseApi;
import com.sysavan.zhantoefl.network.builder.GetBuilder;
import com.sysavan.zhantoefl.network.callback.FileCallBack;
import com.sysavan.zhantoefl.network.request.RequestCall;
import com.sysavan.zhantoefl.utils.LaunchOperate;
import com.sysavan.zhantoefl.utils.Md5Utils;
import com.sysavan.zhantoefl.utils.ToastUtils;
import com.sysavan.zhantoefl.widget.CircleImageLoadingWrapper;

import java.io.File;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;

import retrofit2.Response;
import retrofit2.adapter.rxjava.HttpException;

/**
 * 口语综合2:听力题
 */
public class SpeakingComprehensive2Activity extends BaseNetActivity<String> {
    /**
     * Image that cdAnimator spins while audio is playing.
     */
    private ImageView ivCDPlayer;

    /**
     * Enabled once audio handling has finished: cached, downloaded, failed, or no audio at all.
     * Clicking it moves to the next page.
     */
    private TextView  btnStartPractise;
    //听力加载播放的图片
    private CircleImageLoadingWrapper loadingWrapper;

    //音频播放时间展示
    private TextView tvPlayingTime;
    /**
     * Shows the total duration in the same mm:ss or hh:mm:ss form as tvPlayingTime.
     */
    private TextView tvTotalTime;
    //音频播放进度条
    private SeekBar seekBarPlaying;
    //是否正在播放音频
    private boolean isPlaying =false;
    //是否暂停
    private boolean isPauseAudio = false;
    //是否可以自动更新播放音频进度
    private boolean canAutoUpdateSeekBarProgress = true;
    //是否已经下载完成
    private boolean downloadCompleted = false;
    //是否正在保存音频
    private boolean isDownloading = false;
    //题目名称,用作标题
    private String questionName;

    private MarkdownView mvIntroduction;//文章的题目
    /**
     * Null until the first play; a new instance is created on every play or resume.
     */
    private ObjectAnimator cdAnimator;//cd唱片的动画
    //阅读资料
    private String material;
    //文章题目

    private String intro;

    private String source;//是从口语社区跳进去的还是口语分组进去的，用来区分继续跳转到下一页时是跳口语社区还是口语分组
    private String postId;//从口语社区跳进去的需要此参数
    private String replyToId;//从口语社区跳进去的需要此参数
    private String subjectId;//从口语社区跳进去的需要此参数

    private String quesPackId;//分组页面跳转到单题练习需要的id
    /**
     * These three values and practicdId come from intent extras and are forwarded only on the
     * non-community route.
     */
    private String tagId;
    private String type;
    private String practicdId;
    /**
     * Question text from the first question detail; stays null when the response has no detail or
     * question.
     */
    private String text;

    private SPractiseContent questionContent;
    private SPractiseData questionData;
    /**
     * Cache location computed in processData, then replaced by the file that the download callback
     * returns.
     */
    private File localListenFile;
    private ToeflMediaPlayer toeflMediaPlayer;
    /**
     * May be a relative path until processData prefixes the CDN host.
     */
    private String audioUrl;
    /**
     * Only the first id is fetched here, but the whole list is passed on to the next page.
     */
    private ArrayList<String> questionIdList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setListener below uses the view fields, so they must already be bound when
        // super.onCreate returns.
        super.onCreate(savedInstanceState);
        initMediaPlayer();
        setListener();
    }

    @Override
    protected int getContentResId() {
        return R.layout.activity_speak_all1;
    }

    private void initMediaPlayer() {
        // Completion resets the player UI, and each time tick is sent to updatePlayingTime.
        toeflMediaPlayer = ToeflMediaPlayer.newInstance(new MediaPlayerListener() {

            @Override
            public void onCompletion() {
                super.onCompletion();
                // Clears isPlaying, so the next click starts playback from the beginning through
                // playAudioMusic.
                stopAudioMusic();
            }

            @Override
            public void onPlayingTime(final long currentTime, final long totalTime) {

                // Posted to the UI thread so the views are only touched there, whichever thread
                // reports the time.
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
     * Values are in milliseconds. The max is reset on every tick, but progress moves only while
     * auto update is allowed, so a drag in progress is not overwritten.
     */
    public void updatePlayingTime(final long playingTime, final long totalTime) {
        updateTextViewWithTimeFormat(tvPlayingTime, playingTime);
        updateTextViewWithTimeFormat(tvTotalTime, totalTime);
        seekBarPlaying.setMax((int) totalTime);
        if (canAutoUpdateSeekBarProgress) {// 如果可以拖动就即时更新音频进度SeekBar
            seekBarPlaying.setProgress((int) playingTime);
        }
    }

    // 参数为毫秒
    private void updateTextViewWithTimeFormat(TextView view, long second) {
        // Example: 3,725,000 ms gives hh=1, mm=2, ss=5, which shows "01:02:05"; 125,000 ms gives
        // hh=0, which shows "02:05".
        long hh = second / 1000 / 3600;
        long mm = second / 1000 % 3600 / 60;
        long ss = second / 1000 % 60;
        String strTemp;
        if (0 != hh) {
            // A fixed locale keeps the digit formatting independent of the device language.
            strTemp = String.format(Locale.CHINA, "%02d:%02d:%02d", hh, mm, ss);
        } else {
            strTemp = String.format(Locale.CHINA, "%02d:%02d", mm, ss);
        }
        view.setText(strTemp);
    }

    /**
     * Puts the play control back to its initial state, so the click handler treats the next click
     * as a fresh play.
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
     * cdAnimator is null before the first play, so it is checked before cancelling.
     */
    private void stopCDAnimator() {
        if (null != cdAnimator && cdAnimator.isRunning()) {
            cdAnimator.cancel();
        }
    }

    /**
     * Any message re-enables automatic seek bar updates; it is sent with a one-second delay after
     * a drag ends.
     */
    private  Handler autoUpdateProgressHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            canAutoUpdateSeekBarProgress = true;
        }
    };

    /**
     * Resets the UI and flags first, then stops the player and the spinning image.
     */
    private void stopAudioMusic(){
        resetPlayMusicState();
        toeflMediaPlayer.stopAudioMusic();
        stopCDAnimator();
    }

    /**
     * Decides when the start button becomes usable: immediately when there is no audio or it is
     * already cached, otherwise after the download ends.
     */
    private void processData() {
        if (!TextUtils.isEmpty(audioUrl)) {//有音频先下载
            if (!audioUrl.startsWith("http")) {// 不是完整的网络路径就拼接CDN地址,否则直接使用
                audioUrl = UrlConfig.CDN_Host + audioUrl;
            }
            // The name is built from the MD5 of the full URL, so the same audio maps to the same
            // cache file on later visits.
            String fileName = Md5Utils.encode(audioUrl) + ".mp3";
            localListenFile = new File(CommonConfig.DirAppCacheListen, fileName);
            // A cached file skips the network entirely and marks the audio as playable.
            if (localListenFile.exists())
            {// 该音频资源已经下载过了,不需要重复下载
                downloadCompleted = true;
                btnStartPractise.setEnabled(true);
            } else {// 还没下载过这个音频.开始下载
                downloadFile(audioUrl);
            }
        }else{
            // Without audio, downloadCompleted stays false, so the play control ignores clicks
            // while the start button still works.
            btnStartPractise.setEnabled(true);
        }

    }

    /**
     * Uses the same MD5-based file name as processData, so the file is written where
     * localListenFile already points.
     */
    private void downloadFile(String url) {
        isDownloading = true;
        GetBuilder getBuilder = ZhikeOkHttpClient.get();
        RequestCall build = getBuilder.url(url).build();
        String fileName = Md5Utils.encode(url) + ".mp3";
        build.execute(new FileCallBack(CommonConfig.DirAppCacheListen, fileName) {
            @Override
            public void inProgress(float progress, long total) {
                isDownloading = true;
                downloadCompleted = false;
                // Download progress is shown on the play control while the file arrives.
                loadingWrapper.setProgress(progress);
            }

            @Override
            public void onError(Call call, Exception e) {
                isDownloading = false;
                downloadCompleted = false;
                // A partial file is removed so that a later processData does not mistake it for a
                // finished download.
                if (localListenFile.exists()) {
                    localListenFile.delete();
                }
                // The start button is enabled even after a failure, so the user can continue
                // without audio; playback stays blocked because downloadCompleted is false.
                btnStartPractise.setEnabled(true);
                loadingWrapper.setImageRes(R.mipmap.play_listen_start);
                // Only network-type failures show a toast; other errors leave no message.
                if (e instanceof SocketException || e instanceof HttpException || e instanceof UnknownHostException) {
                    ToastUtils.showShort("请检查您的网络连接");
                    e.printStackTrace();
                }
            }

            @Override
            public void onResponse(File response) {
                isDownloading = false;
                downloadCompleted = true;
                // The file the callback delivers becomes the path used by playAudioMusic.
                localListenFile = response;
                loadingWrapper.setImageRes(R.mipmap.play_listen_start);
                btnStartPractise.setEnabled(true);
            }
        });
    }

    @Override
    protected void initTitleBar(ToolBarActivity.HeaderBuilder headerBuilder) {
        // All intent extras are read here; note that the key "practiceId" is stored in practicdId.
        questionName = getIntent().getStringExtra("questionName");
        headerBuilder.setTitle(questionName);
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
    protected void initViews() {
        ivCDPlayer = getViewById(R.id.iv_cd);
        loadingWrapper = getViewById(R.id.iv_play_audio_state);
        tvPlayingTime = getViewById(R.id.tv_playing_time);
        tvTotalTime = getViewById(R.id.tv_total_time);
        seekBarPlaying = getViewById(R.id.seekbar_play_audio);
        btnStartPractise = getViewById(R.id.btn_start_practise);
        // Bound with findViewById and an explicit cast, unlike the other views.
        mvIntroduction = (MarkdownView) findViewById(R.id.tv_title_en);
    }

    @Override
    protected void loadData() {
        // The loading view is hidden either when the response arrives or at once when there are no
        // question ids.
        showLoading();
        questionIdList = getIntent().getStringArrayListExtra("questionIds");
        // With a null or empty id list, no request is made and nothing else is loaded.
        if (questionIdList != null && questionIdList.size() > 0) {
            CourseApi courseApi = RetrofitManager.getPractice().create(CourseApi.class);
            retrofit2.Call<SPractiseInfo> speakCall=courseApi.getSpeakPractiseInfo(questionIdList.get(0));
            speakCall.enqueue(new BaseCallback<SPractiseInfo>() {
                @Override
                public void onResponse(retrofit2.Call<SPractiseInfo> call, Response<SPractiseInfo> response) {
                    // Loading is hidden before the body checks, so a response without data leaves
                    // the page empty.
                    goneLoading();
                   // If the response, body or data is null, no fields are set and processData
                   // never runs.
                   if(response!=null&&response.body()!=null&&response.body().getData()!=null) {
                       questionData = response.body().getData();
                       questionContent = questionData.content;
                       SPractiseDetail practiseDetailBean = null;
                       JsonElement questionDetailJson = questionContent.getQuestionDetail();
                       // questionDetail can be an array or a single object; for an array only the
                       // first element is used, and an empty array leaves the detail null.
                       if (questionDetailJson.isJsonArray()) {
                           List<SPractiseDetail> practiseDetailBeanList = new Gson().fromJson(questionDetailJson, new TypeToken<List<SPractiseDetail>>() {
                           }.getType());
                           if (practiseDetailBeanList != null && practiseDetailBeanList.size() > 0) {
                               practiseDetailBean = practiseDetailBeanList.get(0);
                           }
                       } else {
                           practiseDetailBean = new Gson().fromJson(questionDetailJson, SPractiseDetail.class);
                       }
                       if (practiseDetailBean != null && practiseDetailBean.getQuestion() != null) {
                           text = practiseDetailBean.getQuestion().getText();
                       }
                       // The audio path from the response is kept as it is; processData adds the
                       // CDN host when it is not a full URL.
                       audioUrl = questionContent.getMaterial().getAudio();
                       material = questionContent.getMaterial().getText();
                       intro=questionContent.getIntroduction().getText();
                       // An empty introduction hides the markdown view instead of rendering blank
                       // content.
                       if (TextUtils.isEmpty(intro)) {
                           mvIntroduction.setVisibility(View.GONE);
                       } else {
                           mvIntroduction.loadIntroMdStyle(intro);
                       }
                       // Runs last, because it needs audioUrl, which was set just above.
                       processData();
                   }
                }
            });


        }else{
            // Hides loading on the path where no request was made.
            goneLoading();
        }

    }

    private void setListener() {
        //音频播放拖动进度条
        seekBarPlaying.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags seek the player; the setProgress calls from updatePlayingTime
                // report fromUser as false, so they do not feed back into the player.
                if (fromUser) {
                    toeflMediaPlayer.seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                //操作seekBar时,auto禁止更新SeekBar
                autoUpdateProgressHandler.removeMessages(0);
                // Removing pending messages first stops a delayed re-enable from an earlier drag
                // from switching updates back on in the middle of this drag.
                canAutoUpdateSeekBarProgress = false;

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                //用户操作完成,auto恢复更新SeekBar时间
                autoUpdateProgressHandler.sendEmptyMessageDelayed(0, 1000);
            }
        });
        //点击播放按钮，播放声音
        loadingWrapper.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                // Clicks are ignored until the audio is ready. Otherwise the first click plays,
                // and later clicks toggle between pause and resume until playback completes.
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
        //点击按钮跳转到下一页
        btnStartPractise.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                // A source of "1" takes the community route without the group ids; any other
                // value, including null, takes the grouping route.
                if ("1".equals(source)) {
                    LaunchOperate.openSpeakComprehensive3ActivityFromCommunity(SpeakingComprehensive2Activity.this,
                            material,intro,text, questionName,
                            questionIdList,source,
                            postId,
                            replyToId,
                            subjectId);
                } else {
                    LaunchOperate.openSpeakComprehensive3Activity(SpeakingComprehensive2Activity.this, material,intro,
                            text,questionName, questionIdList, source,
                            postId,
                            replyToId,
                            subjectId,quesPackId,tagId,type,practicdId);
                }
                // Closes this page so that going back from the next screen does not return here.
                finish();
            }
        });

    }


    /**
     * 恢复播放暂停的音频音乐.
     */
    private void resumeAudioMusic() {
        isPauseAudio = false;
        toeflMediaPlayer.resumeAudioMusic();
        loadingWrapper.setImageRes(R.mipmap.play_listen_playing);

        // A fresh animator restarts the rotation from 0 degrees, not from where the pause left it.
        playCDAnimator();
    }


    /**
     * 暂停音频音乐.
     */
    private void pauseAudioMusic() {
        isPauseAudio = true;
        toeflMediaPlayer.pauseAudioMusic();
        loadingWrapper.setImageRes(R.mipmap.play_listen_start);
        // Pause is only reachable after playAudioMusic or resumeAudioMusic has created cdAnimator.
        cdAnimator.cancel();
    }

    /**
     * 播放音频音乐.
     */
    private void playAudioMusic(String localSourceData) {
        // isPlaying stays true through pauses until stopAudioMusic resets it.
        isPlaying = true;
        toeflMediaPlayer.playAudioMusic(localSourceData);
        loadingWrapper.setImageRes(R.mipmap.play_listen_playing);
        playCDAnimator();
    }

    private void playCDAnimator() {

        // One full turn every 3000 ms at a constant speed, repeated until it is cancelled.
        cdAnimator = ObjectAnimator.ofFloat(ivCDPlayer, "rotation", 0f, 360f);
        cdAnimator.setDuration(3000);
        cdAnimator.setRepeatCount(ValueAnimator.INFINITE);
        cdAnimator.setInterpolator(new LinearInterpolator());
        cdAnimator.start();

    }
    @Override
    protected void onDestroy() {
        try{
            // The player is stopped and released before the activity is torn down so audio does not
            // keep playing after leaving the page; an exception from this call is caught and printed
            // so it cannot stop super.onDestroy from running.
            toeflMediaPlayer.releaseAudioMusic();
        }catch (Exception E){
            E.printStackTrace();
        }
        // The animation is also stopped here, so it does not keep running after the page is
        // destroyed.
        stopCDAnimator();
        super.onDestroy();
    }

}
