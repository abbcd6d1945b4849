/*
 * A custom layout for one speaking question: it shows the question text, plays a sample audio,
 * records the user, plays that recording back and uploads it for machine scoring. The sample comes
 * from the CDN and is cached on disk under the MD5 of its URL, so a cached sample plays without a
 * download. Every audio playback goes through the shared MusicListener. Each action first releases
 * the player and resets the other controls, so recording, sample playback and user playback never
 * run together. setQuestion must be called before any click handler runs, because every handler
 * uses question and musicListener.
 */
package com.sysavan.zhantoefl.ui;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysavan.zhantoefl.R;
import com.sysavan.zhantoefl.bean.AbilityTestQuestion;
import com.sysavan.zhantoefl.bean.MachineCorrectResult;
import com.sysavan.zhantoefl.constant.CommonConfig;
import com.sysavan.zhantoefl.constant.UrlConfig;
import com.sysavan.zhantoefl.listener.MusicListener;
import com.sysavan.zhantoefl.network.NetWorkerRetrofit;
import com.sysavan.zhantoefl.network.ZhikeOkHttpClient;
import com.sysavan.zhantoefl.network.builder.GetBuilder;
import com.sysavan.zhantoefl.network.callback.FileCallBack;
import com.sysavan.zhantoefl.network.request.RequestCall;
import com.sysavan.zhantoefl.utils.ContextUtil;
import com.sysavan.zhantoefl.utils.Md5Utils;
import com.sysavan.zhantoefl.utils.ToastUtils;
import com.sysavan.zhantoefl.widget.audiorecord.RecorderThread;

import java.io.File;
import java.net.SocketException;
import java.net.UnknownHostException;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.adapter.rxjava.HttpException;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class SpeakingMarkLayout extends FrameLayout {

    /**
     * Shared with the caller: userAnswer receives the path of the last valid recording, and the
     * scoring outcome is written into isUserSpeaked and machineCorrectData on this same object.
     */
    private AbilityTestQuestion question;
    /**
     * The single player for both the sample audio and the user's recording, so releaseMusic stops
     * whichever one is playing.
     */
    private MusicListener musicListener;    // 音乐服务

    private TextView tvContent;
    private ImageView ivRecordState;    //用户录音的动画状态IconView
    private ImageView ivStartPlayListen;    //开始播放样音的图标
    private ImageView ivPlayingListen;  //正在播放样音的动画效果
    private ImageView ivPlayRecordAudio;    //播放用户录音的IconView

    /**
     * Decides whether a click on the record icon starts or stops a recording.
     */
    private boolean isRecording = false;    //是否正在录音
    // 管理用户的录音内容
    private RecorderThread recorderThread;
    /**
     * Decides whether a click on the playback icon plays or stops the user's recording.
     */
    private boolean isPlayingUserRecord = false; //是否正在播放用户录音

    /**
     * Rebuilt on every sample play request, replaced by the downloaded File on success, and
     * deleted when a download fails.
     */
    private File localListenFile; //从后台获取到的样音并在本地存储为File

    /**
     * Both constructors run initLayout, so the view references exist whether the layout is built
     * in code or inflated from XML.
     */
    public SpeakingMarkLayout(Context context) {
        super(context);
        initLayout(context);
    }

    public SpeakingMarkLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout(context);

    }


    private void initLayout(Context context) {
        // 给自定义的Layout设置布局
        inflate(context, R.layout.ui_speaking_mark_layout, this);
        initViews();
        setListener();
    }

    /**
     * Clears the recording flag and hides the playback icon, so a new question starts with no
     * recording to play back.
     */
    public void setQuestion(AbilityTestQuestion question, MusicListener musicListener) {
        this.question = question;
        tvContent.setText(question.question);
        isRecording = false;
        this.musicListener = musicListener;
        ivPlayRecordAudio.setVisibility(GONE);
    }

    /**
     * Must run after inflate, because these IDs are looked up in ui_speaking_mark_layout.
     */
    private void initViews() {
        tvContent = ((TextView) findViewById(R.id.speak_follow_content));
        ivRecordState = (ImageView) findViewById(R.id.iv_user_record_state);
        ivStartPlayListen = (ImageView) findViewById(R.id.iv_start_play_listen);
        ivPlayingListen = (ImageView) findViewById(R.id.iv_playing_listen);
        ivPlayRecordAudio = ((ImageView) findViewById(R.id.iv_play_record_audio));
    }

    private void setListener() {
        // 点击播放样音监听
        ivStartPlayListen.setOnClickListener(new com.sysavan.zhantoefl.listener.OnClickListener() {
            @Override
            protected void clickOperate() {
                playSampleAudio();
            }
        });

        // 点击停止播放样音监听
        ivPlayingListen.setOnClickListener(new com.sysavan.zhantoefl.listener.OnClickListener() {
            @Override
            protected void clickOperate() {
                stopSampleAudio();
            }
        });

        // 点击开始或者停止录音
        ivRecordState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The first click starts recording and the next one stops it with result true,
                // which is the only path that sends a recording to scoring.
                if (isRecording) {
                    //停止录音, 录音成功
                    stopAudioRecord(true);
                    // Shown after every stop, so the user can replay the answer just recorded.
                    ivPlayRecordAudio.setVisibility(VISIBLE);
                } else {
                    startAudioRecord();
                }
            }
        });

        // 开始或停止播放用户录音
        ivPlayRecordAudio.setOnClickListener(new com.sysavan.zhantoefl.listener.OnClickListener() {
            @Override
            protected void clickOperate() {
                if (isPlayingUserRecord) {
                    stopUserAudioPlay();
                } else {
                    playUserRecordAudio();
                }
            }
        });
    }

    // 开始播放用户的录音内容, 需要停止其他动画的执行(停止录音, 停止样音播放).
    private void playUserRecordAudio() {
        // Release the player first, then stop any recording with false so it is discarded instead
        // of scored, then restore the sample icons.
        musicListener.releaseMusic();
        stopAudioRecord(false);
        resetListenPlay();

        ivPlayRecordAudio.setVisibility(VISIBLE);
        ivPlayRecordAudio.setImageResource(R.mipmap.play_listen_playing);
        // Plays the path that stopAudioRecord stored in userAnswer after the last valid recording.
        musicListener.playMusic(question.userAnswer);
        isPlayingUserRecord = true;
    }

    // 停止播放用户的录音
    public void stopUserAudioPlay() {
        // Public so the caller can stop playback, for example when it leaves the question.
        musicListener.releaseMusic();
        isPlayingUserRecord = false;
        ivPlayRecordAudio.setImageResource(R.mipmap.play_listen_start);
    }

    private void stopSampleAudio() {    //点击停止按钮的时候,停止播放样音
        musicListener.releaseMusic();
        resetListenPlay();
    }

    //播放样音
    private void playSampleAudio() {
        // A question without a sample audio path only shows a toast; nothing is played or
        // downloaded.
        if (TextUtils.isEmpty(question.sampleAudio)) {
            ToastUtils.showShort("该练习音频文件暂不能下载");
        } else {
            String audioUrl = UrlConfig.CDN_Host + question.sampleAudio;
            // The cache name is the MD5 of the full CDN URL plus ".mp3", so the same URL always
            // maps to the same file and a second tap plays it from disk.
            String fileName = Md5Utils.encode(audioUrl) + ".mp3";
            localListenFile = new File(CommonConfig.DirAppCacheListen, fileName);

            //判断本地是否存在.
            if (localListenFile.exists()) { // 播放本地
                playMusic();
            } else {    //进行下载
                downloadFile(audioUrl);
            }
        }

    }

    //播放音乐文件, 播放的时候首先停止录音
    private void playMusic() {
        // A recording that is running is discarded here, because the stop passes false.
        stopAudioRecord(false);
        resetUserAudioPlay();
        //根据是否播放 设置播放动画ImageView的显示隐藏.
        ivStartPlayListen.setVisibility(GONE);
        ivPlayingListen.setVisibility(VISIBLE);
        // The cast requires the drawable of ivPlayingListen to be an AnimationDrawable;
        // resetListenPlay relies on the same thing.
        AnimationDrawable startDrawable = (AnimationDrawable) ivPlayingListen.getDrawable();
        startDrawable.start();
        musicListener.playMusic(localListenFile.getAbsolutePath());
    }

    // 从服务器获取样音文件,并保存到本地
    private void downloadFile(final String audioUrl) {
        // Downloads the sample into the cache directory under the same MD5 name that
        // playSampleAudio computed, so the next request finds it with exists().
        GetBuilder builder = ZhikeOkHttpClient.get();
        RequestCall requestCall = builder.url(audioUrl).build();

        String fileName = Md5Utils.encode(audioUrl) + ".mp3";
        requestCall.execute(new FileCallBack(CommonConfig.DirAppCacheListen, fileName) {
            @Override
            public void onError(Call call, Exception e) {
                // Removes a partly written file, so the next tap downloads again instead of
                // playing a truncated cached copy.
                if (localListenFile.exists()) {
                    localListenFile.delete();
                }
                // Network-type failures ask the user to check the connection; any other error
                // shows a general download failure message.
                if (e instanceof SocketException || e instanceof HttpException || e instanceof UnknownHostException) {
                    ToastUtils.showShort("请检查您的网络连接");
                    e.printStackTrace();
                } else {
                    ToastUtils.showShort("样音下载失败");
                    e.printStackTrace();
                }
            }

            @Override
            public void onResponse(File response) {
                // A download for a sample that is no longer the current question's is not played.
                if (!audioUrl.equals(UrlConfig.CDN_Host + question.sampleAudio)) {
                    return;
                }
                // The file returned by the callback becomes the file that playMusic plays.
                localListenFile = response;
                playMusic();
            }

            @Override
            public void inProgress(float progress, long total) {

            }
        });
    }


    // 开始录音, 同时停止音乐播放并重置播放图标
    private void startAudioRecord() {
        musicListener.releaseMusic();// 防止录音时候播放音乐
        resetUserAudioPlay();// 重置图标状态
        resetListenPlay();

        // 开启录音的线程
        recorderThread = new RecorderThread();
        recorderThread.start();

        ToastUtils.showShort("开始录音");
        ivRecordState.setImageResource(R.mipmap.speak_record_stop);
        // Clears any earlier animation, so the rotation does not run twice.
        ivRecordState.clearAnimation();
        // 录音时的旋转动画
        Animation animation = AnimationUtils.loadAnimation(ContextUtil.getInstance(), R.anim.rotate_recording_iv);
        ivRecordState.startAnimation(animation);
        // 设置用户录音播放的Icon 隐藏
        ivPlayRecordAudio.setVisibility(GONE);
        // 设置录音进行符
        isRecording = true;
    }

    // 停止用户录音, 通过result确定用户录音是否有效, 进而确定是否调用机器打分.
    private void stopAudioRecord(boolean result) {
        // 停止录音, 销毁线程
        if (recorderThread != null) {
            // 返回值是录音文件所在的Path.
            String audioDiskPath = recorderThread.stopRecording();
            // The thread is interrupted only after stopRecording has returned the file path.
            recorderThread.interrupt();
            // Setting this to null makes later calls skip this block, so one recording is never
            // scored twice.
            recorderThread = null; //释放资源

            // Only the record button passes true. Stops caused by playback pass false and never
            // reach scoring, nor does a recording whose file failed to write (null path).
            if (result && audioDiskPath != null) {    // 录音有效, 进行机器打分
                // Store the path first, because machineCorrect and playUserRecordAudio both read
                // it from userAnswer.
                question.userAnswer = audioDiskPath;
                machineCorrect();
            }
        }
        // 设置录音的ICon
        ivRecordState.setImageResource(R.mipmap.speak_record_start);
        ivRecordState.clearAnimation();
        // 此时并不在录音
        isRecording = false;
    }

    // 机器打分的具体实现内容, 将用户的录音上传到服务器
    private void machineCorrect() {
        // Builds a multipart form with the recording as "audio" (octet-stream), the question text
        // as "content" and the fixed format "wav" as "ext".
        String content = question.question;
        File file = new File(question.userAnswer);
        MultipartBody.Builder multipartBuilder = new MultipartBody.Builder();
        multipartBuilder.setType(MediaType.parse("multipart/form-data"));

        RequestBody body1 = RequestBody.create(MediaType.parse("application/octet-stream"), file);
        multipartBuilder.addFormDataPart("audio", file.getName(), body1);
        multipartBuilder.addFormDataPart("content", content);
        multipartBuilder.addFormDataPart("ext", "wav");
        MultipartBody multipartBody = multipartBuilder.build();
        ToastUtils.showShort("正在打分,请稍后...");
        // The request is sent only when the observable below is subscribed to.
        Observable<MachineCorrectResult> observable = NetWorkerRetrofit.builder().machineCorrect(multipartBody);
        // The upload runs on the io scheduler and the result is applied on the main thread. On
        // success the question is marked as spoken and the score data is stored. On failure the
        // user is told, and the question is marked as not spoken.
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<MachineCorrectResult>() {
                    @Override
                    public void call(MachineCorrectResult machineCorrectResult) {
                        question.isUserSpeaked = true;
                        question.machineCorrectData = machineCorrectResult.data;
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        question.isUserSpeaked = false;
                        ToastUtils.showShort("打分失败,请重试");
                        throwable.printStackTrace();
                    }
                });
    }

    // 关于资源的一些重置, 比如播放样音, 播放录音.
    public void resetUserAudioPlay() {
        // The icon and the isPlayingUserRecord flag are both reset here.
        ivPlayRecordAudio.setImageResource(R.mipmap.play_listen_start);
        isPlayingUserRecord = false;
    }

    /**
     * Stops the sample animation and swaps the icons back to the play state; the player itself is
     * released only by the callers that need it.
     */
    public void resetListenPlay() {
        AnimationDrawable animationDrawable = (AnimationDrawable) ivPlayingListen.getDrawable();
        animationDrawable.stop();

        ivPlayingListen.setVisibility(GONE);
        ivStartPlayListen.setVisibility(VISIBLE);
    }
}
