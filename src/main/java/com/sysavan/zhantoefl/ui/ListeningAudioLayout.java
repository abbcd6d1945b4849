/*
 * Drives playback of one listening track from a play button, a seek bar and two time labels.
 * setListenSourceData resets state and prepends the CDN host to the source.
 * operatePracticeAudioFile then reuses a cache file named from Md5Utils.encode of the resulting
 * URL, or downloads it while the button shows a progress ring. Clicks play, pause or resume only
 * after a playable file is marked ready. Player time reports reach the views through a Handler, a
 * seek bar drag suspends those updates until one second after release, and releaseAudioMusic frees
 * the player.
 */
package com.sysavan.zhantoefl.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sysavan.zhantoefl.R;
import com.sysavan.zhantoefl.constant.CommonConfig;
import com.sysavan.zhantoefl.constant.UrlConfig;
import com.sysavan.zhantoefl.listener.MediaPlayerListener;
import com.sysavan.zhantoefl.listener.MusicListener;
import com.sysavan.zhantoefl.manager.ToeflMediaPlayer;
import com.sysavan.zhantoefl.network.ZhikeOkHttpClient;
import com.sysavan.zhantoefl.network.builder.GetBuilder;
import com.sysavan.zhantoefl.network.callback.FileCallBack;
import com.sysavan.zhantoefl.network.request.RequestCall;
import com.sysavan.zhantoefl.utils.LogUtils;
import com.sysavan.zhantoefl.utils.Md5Utils;
import com.sysavan.zhantoefl.utils.ToastUtils;
import com.sysavan.zhantoefl.widget.CircleImageLoadingWrapper;

import java.io.File;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Locale;

import okhttp3.Call;

import retrofit2.adapter.rxjava.HttpException;

/**
 * 通用的听力播放部分Layout模块
 */
public class ListeningAudioLayout extends FrameLayout {
    private CircleImageLoadingWrapper ivPlayListenState; // 是否开始播放的状态，默认是待播放状态
    private SeekBar seekBarPlay; //播放进度
    private TextView tvPlayingTime; //播放时间
    private TextView tvTotalTime; // 听力音频的总时长
    private ToeflMediaPlayer toeflMediaPlayer; // Toefl模块mediaplayer操作工具类

    private String mAudioUrl; // 网络音频文件地址

    /**
     * Together with isPauseMusic this selects the click action: start when not playing, resume
     * when paused, and pause otherwise. stopAudioMusic clears both.
     */
    private boolean isPlayMusic = false; // 是否已经开始播放音乐，默认状态未开始播放
    private boolean isPauseMusic = false; // 是否已经暂停了音乐
    /**
     * Marks the attempt as over, even after a failure, while isCanPlay marks a playable file. The
     * click handler needs both, so a failed download keeps the button inert.
     */
    private boolean isDownloadComplete = false; // 当前听力已经下载完成
    private boolean isCanPlay = false;// 听力文件是否下载完成，能够开始播放了

    private File localListenFile;// 本地听力材料文件

    /**
     * Off during a seek bar drag and back on one second after release, so time reports do not move
     * the thumb under the finger.
     */
    private boolean canAutoUpdateSeekBarProgress = true; // 加入用户touch状态的seekbar更新状态

    // 播放时间

    private long currentPlayingTime; // 当前播放时间
    /**
     * Posted messages carry no data; the handler reads these fields when it runs, so it shows the
     * newest report.
     */
    private long totalDurationTime; // 总的播放时间
    /**
     * 更新播放时间的handler
     */
    Handler updatePlayingTimeHandler = new Handler() {
        // The Handler was built without a Looper, so it runs on the thread that created this view
        // and the views are touched only there.
        @Override
        public void handleMessage(Message msg) {
            // 更新进度的长度
            updatePlayingTime(currentPlayingTime, totalDurationTime);
        }
    };

    private Handler autoUpdateProgressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 用户停止拖动1秒之后，能够自动更新进度了
            canAutoUpdateSeekBarProgress = true;
        }
    };

    public ListeningAudioLayout(Context context) {
        super(context);
        initLayout(context);
    }

    public ListeningAudioLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout(context);
    }


    /*********  初始化操作  *********/

    /**
     * 外界主动设置当前听力音乐播放地址
     */
    public void setListenSourceData(String dataSource, MusicListener musicListener) {
        // 音频文件相关的数据
        mAudioUrl = dataSource; // 网络音频文件地址
        // Clearing the file and flags before anything else keeps clicks inert until the new source
        // is found or downloaded.
        localListenFile = null;// 本地听力文件
        isCanPlay = false;
        isDownloadComplete = false;

        // 停止音频播放
        stopAudioMusic();

        if (!TextUtils.isEmpty(mAudioUrl)) {
            // Every non-empty value gets the host prepended, so callers pass a path relative to
            // it. The result names the cache file and is what the download callbacks compare with.
            mAudioUrl = UrlConfig.CDN_Host + mAudioUrl;
            operatePracticeAudioFile();
        }
    }

    /**
     * 初始化mediaplayer操作类
     */
    private void initMediaPlayer() {
        toeflMediaPlayer = ToeflMediaPlayer.newInstance(new MediaPlayerListener() {
            @Override
            public void onCompletion() {
                super.onCompletion();
                // Resets the UI and both play flags, so the next click goes to playMusic.
                stopAudioMusic();

            }

            @Override
            public void onPlayingTime(long currentTime, long totalTime) {
                currentPlayingTime = currentTime;
                totalDurationTime = totalTime;
                updatePlayingTimeHandler.sendEmptyMessage(0);
            }
        });
    }

    /**
     * 更新当前播放的时间
     *
     * @param playingTime
     * @param timeSum
     */
    private void updatePlayingTime(long playingTime, long timeSum) {
        updateTextViewWithTimeFormat(tvPlayingTime, playingTime);
        updateTextViewWithTimeFormat(tvTotalTime, timeSum);
        // Max is set before progress because SeekBar clamps progress to the current max. The int
        // casts fit durations up to Integer.MAX_VALUE ms, about 596 hours.
        seekBarPlay.setMax((int) timeSum);
        if (canAutoUpdateSeekBarProgress) {
            seekBarPlay.setProgress((int) playingTime);
        }
    }

    /**
     * 更新TextView显示内容，以便于转化为时间格式
     *
     * @param textView
     * @param time
     */
    private void updateTextViewWithTimeFormat(TextView textView, long time) {
        // Whole seconds are split into fields: 59999 ms gives 59 s and "00:59", while 7384000 ms
        // gives hh 2, mm 3, ss 4 and "02:03:04".
        long totalSeconds = time / 1000;
        long hh = totalSeconds / 3600;
        long mm = (totalSeconds % 3600) / 60;
        long ss = totalSeconds % 60;
        String strTemp;
        if (0 != hh) {
            strTemp = String.format(Locale.CHINA, "%02d:%02d:%02d", hh, mm, ss);
        } else {
            strTemp = String.format(Locale.CHINA, "%02d:%02d", mm, ss);
        }
        textView.setText(strTemp);
    }

    /**
     * 初始化复合组件布局
     */
    private void initLayout(Context context) {
        // Must come before initViews, which looks the children up by id.
        inflate(context, R.layout.ui_listening_audio_layout, this);
        initMediaPlayer();
        initViews();
        setListener();
    }

    private void initViews() {
        ivPlayListenState = (CircleImageLoadingWrapper) findViewById(R.id.iv_play_audio_state);
        seekBarPlay = (SeekBar) findViewById(R.id.seekbar_play_audio);
        tvPlayingTime = (TextView) findViewById(R.id.tv_playing_time);
        tvTotalTime = (TextView) findViewById(R.id.tv_total_time);
    }

    /*********  播放相关操作，暂停、开始、停止  *********/

    /**
     * 开始播放音频文件
     */
    private void playMusic() {
        ivPlayListenState.setImageRes(R.mipmap.play_listen_playing);
        // localListenFile is set whenever isCanPlay is true, and the click handler checks
        // isCanPlay before reaching here.
        toeflMediaPlayer.playAudioMusic(localListenFile.getAbsolutePath());
        isPlayMusic = true;
    }

    /**
     * 暂停播放音频文件
     */
    private void pauseMusic() {
        ivPlayListenState.setImageRes(R.mipmap.play_listen_start);
        toeflMediaPlayer.pauseAudioMusic();
        isPauseMusic = true;
    }

    /**
     * 继续播放当前听力文件
     */
    private void resumeMusic() {
        ivPlayListenState.setImageRes(R.mipmap.play_listen_playing);
        toeflMediaPlayer.resumeAudioMusic();
        isPauseMusic = false;
    }

    /**
     * 停止当前音频文件播放
     */
    public void stopAudioMusic() {
        // Public so the host can stop playback; it is also used on completion and on each new
        // source.
        seekBarPlay.setProgress(0);
        tvPlayingTime.setText("00: 00");
        tvTotalTime.setText("00: 00");
        isPlayMusic = false;
        isPauseMusic = false;
        ivPlayListenState.setImageRes(R.mipmap.play_listen_start);
        toeflMediaPlayer.stopAudioMusic();
    }

    /**
     * 释放播放器，界面关闭时调用
     */
    public void releaseAudioMusic() {
        // Touches no view or flag, unlike stopAudioMusic.
        toeflMediaPlayer.releaseAudioMusic();
    }

    /**
     * Set operate listener
     */
    private void setListener() {
        ivPlayListenState.setOnClickListener(new com.sysavan.zhantoefl.listener.OnClickListener() {
            @Override
            protected void clickOperate() {
                // 文件已经下载完成，开始播放
                if (isDownloadComplete && isCanPlay) {
                    if (isPlayMusic) { // 已经开始播放
                        if (isPauseMusic) { // 已经暂停，则继续播放
                            resumeMusic();
                        } else {// 未暂停，则暂停播放
                            pauseMusic();
                        }
                    } else {
                        playMusic();
                    }
                }
                // 没有下载完成，点击无效
            }
        });
        //监听seekbar进度
        seekBarPlay.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // fromUser leaves out the setProgress calls made by this class, so only a user
                // drag or tap seeks the player.
                if (fromUser) {//如果是用户主动操作的，则需要主动跳转到指定进度
                    toeflMediaPlayer.seekTo(progress);
                }
                LogUtils.e("current seekbar progress is  -------------------------- " + progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Removing a queued restore stops an earlier release from switching updates back
                // on in the middle of this drag.
                autoUpdateProgressHandler.removeMessages(0);
                canAutoUpdateSeekBarProgress = false;
                LogUtils.e("user tracking touch is start --------------------------");
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Seeking already happened in onProgressChanged; this only schedules the restore
                // after 1000 ms.
                autoUpdateProgressHandler.sendEmptyMessageDelayed(0, 1 * 1000);
                LogUtils.e("user tracking touch is stop --------------------------");
            }
        });
    }


    /*********  下载文件相关  *********/

    /**
     * 检查本地听力音频文件，不存在则下载
     */
    private void operatePracticeAudioFile() {
        // 本地听力音乐文件
        String fileName = Md5Utils.encode(mAudioUrl) + ".mp3";
        // The same URL gives the same name, so a repeated source reuses the earlier download
        // instead of fetching again.
        localListenFile = new File(CommonConfig.DirAppCacheListen, fileName);
        if (localListenFile.exists()) {
            // 文件存在，设置下载完成状态，以备播放
            isDownloadComplete = true;
            isCanPlay = true;
        } else {
            isCanPlay = false;
            isDownloadComplete = false;
            downloadFile(mAudioUrl);
        }
    }

    /**
     * OKhttp 下载文件操作
     *
     * @param url
     */
    private void downloadFile(String url) {
        //连接地址
        GetBuilder downloadBuilder = ZhikeOkHttpClient.get();
        //设置下载地址
        RequestCall downloadCall = downloadBuilder.url(url).build();
        //设置文件目标地址
        final String fileName = Md5Utils.encode(url) + ".mp3";
        // Copied for the callbacks, which compare it with mAudioUrl to tell whether
        // setListenSourceData has moved on to another source.
        final String requestUrl = url;
        downloadCall.execute(new FileCallBack(CommonConfig.DirAppCacheListen, fileName) {
            @Override
            public void inProgress(float progress, long total) {
                ivPlayListenState.setProgress(progress);
            }

            @Override
            public void onError(Call call, Exception ex) {
                // On a stale failure only this request's partial file is removed, and the flags
                // and icon of the newer source stay untouched.
                if (!requestUrl.equals(mAudioUrl)) {
                    File staleFile = new File(CommonConfig.DirAppCacheListen, fileName);
                    if (staleFile.exists()) {
                        staleFile.delete();
                    }
                    return;
                }
                isDownloadComplete = true;
                isCanPlay = false;
                ivPlayListenState.setImageRes(R.mipmap.play_listen_start);
                // Here requestUrl equals mAudioUrl, so localListenFile is the cache path built for
                // this request and the partial download is what gets removed.
                if (localListenFile.exists()) {
                    // 当前文件下载失败，则进行删除操作
                    localListenFile.delete();
                }
                if (ex instanceof SocketException || ex instanceof HttpException || ex instanceof UnknownHostException) {
                    ToastUtils.showShort("请检查您的网络连接");
                    ex.printStackTrace();
                }
            }

            @Override
            public void onResponse(File response) {
                // A stale success changes no flags, icon or file reference.
                if (!requestUrl.equals(mAudioUrl)) {
                    return;
                }
                ivPlayListenState.setImageRes(R.mipmap.play_listen_start);
                isCanPlay = true;
                isDownloadComplete = true;
                // playMusic opens this returned file.
                localListenFile = response;
            }
        });

    }

}
