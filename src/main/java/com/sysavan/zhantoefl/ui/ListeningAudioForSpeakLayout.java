/*
 * Play-control strip for a listening clip, with a play/pause icon, a seek bar and elapsed/total
 * times, while an injected MusicListener does the playback. setListenSourceData stores the URL and
 * listener and resets playback. playAudio plays the cached file named md5(url).mp3, downloading it
 * first if absent. The static isPlayMusic flag, shared by all instances, decides whether a tap
 * pauses or resumes. The icon and times change only through playMusice, resumePlay, pauseMusice
 * and updatePlayingTime, so setListenSourceData must run before any tap.
 */
package com.sysavan.zhantoefl.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sysavan.zhantoefl.R;
import com.sysavan.zhantoefl.constant.CommonConfig;
import com.sysavan.zhantoefl.listener.MusicListener;
import com.sysavan.zhantoefl.network.ZhikeOkHttpClient;
import com.sysavan.zhantoefl.network.builder.GetBuilder;
import com.sysavan.zhantoefl.network.callback.FileCallBack;
import com.sysavan.zhantoefl.network.request.RequestCall;
import com.sysavan.zhantoefl.utils.Md5Utils;
import com.sysavan.zhantoefl.utils.ToastUtils;

import java.io.File;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Locale;

import okhttp3.Call;

import retrofit2.adapter.rxjava.HttpException;

public class ListeningAudioForSpeakLayout extends FrameLayout {

    /**
     * Static, so every instance reads and writes the same playing state.
     */
    public static boolean isPlayMusic = false;

    public ListeningAudioForSpeakLayout(Context context) {
        super(context);
        initLayout(context);
    }

    public ListeningAudioForSpeakLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout(context);
    }

    private ImageView ivPlayListenState;
    private SeekBar seekBarPlay;
    private TextView tvPlayingTime;
    private TextView tvTotalTime;
    private String audioUrl;
    private File localListenFile;
    private MusicListener musicListener;
    //音频听力跟读UI
    public void setListenSourceData(String audioUrl,
                                    MusicListener musicListener) {
        this.audioUrl = audioUrl;
        // Cleared so a file from the previous URL is never played for the new one.
        this.localListenFile = null;
        this.musicListener = musicListener;
        // Calls the listener at once, so a null listener throws here.
        resetPlayMusicState();
    }


    /**
     * 更新 已播放/总时长 进度
     * @param playingTime
     * @param totalTime
     */
    public void updatePlayingTime(long playingTime, long totalTime){
        updateTextViewWithTimeFormat(tvPlayingTime, playingTime);
        updateTextViewWithTimeFormat(tvTotalTime, totalTime);
        // Seek bar units are milliseconds, narrowed to int, so onStopTrackingTouch hands back a
        // millisecond position.
        seekBarPlay.setMax((int) totalTime);
        seekBarPlay.setProgress((int) playingTime);
    }

    /**
     * E.g. 3,725,000 ms is 3725 s, giving "01:02:05"; 125,000 ms gives "02:05"; the hour part
     * appears only when nonzero.
     */
    private void updateTextViewWithTimeFormat(TextView view, long milliseconds) {
        long second = milliseconds / 1000;
        long hh = second / 3600;
        long mm = second % 3600 / 60;
        long ss = second % 60;
        String strTemp = null;
        if (0 != hh) {
            strTemp = String.format(Locale.CHINA, "%02d:%02d:%02d", hh, mm, ss);
        } else {
            strTemp = String.format(Locale.CHINA, "%02d:%02d", mm, ss);
        }
        view.setText(strTemp);
    }
    //播放听力音频
    public void playAudio() {
        // With no URL, nothing is played or downloaded.
        if (TextUtils.isEmpty(this.audioUrl)) {
            ToastUtils.showShort("该练习音频文件暂不能下载");
        } else {
            // The same name rule as downloadFile, so the cache lookup and the download target
            // agree.
            String filename = Md5Utils.encode(this.audioUrl) + ".mp3";
            localListenFile = new File(CommonConfig.DirAppCacheListen, filename);
            if (localListenFile.exists()) {
                playMusice();
            } else {
                downloadFile(this.audioUrl);
            }
        }
    }

    private void downloadFile(final String url) {
        GetBuilder downloadBuilder = ZhikeOkHttpClient.get();
        RequestCall downloadCall = downloadBuilder.url(url).build();
        final String filename = Md5Utils.encode(url) + ".mp3";

        downloadCall.execute(new FileCallBack(CommonConfig.DirAppCacheListen, filename) {
            @Override
            public void inProgress(float progress, long total) {

            }

            @Override
            public void onError(Call call, Exception ex) {
                // Removes a partly written file so the next play does not treat it as complete.
                // Uses this download's own target path.
                File partFile = new File(CommonConfig.DirAppCacheListen, filename);
                if (partFile.exists()) {
                    partFile.delete();
                }
                // Only network-type failures show a message; other errors are silent apart from
                // the file cleanup.
                if (ex instanceof SocketException
                        || ex instanceof HttpException
                        || ex instanceof UnknownHostException) {
                    ToastUtils.showShort("请检查您的网络连接");
                    ex.printStackTrace();
                }
            }

            @Override
            public void onResponse(File response) {
                // If the source changed during the download, the finished file is not played.
                if (!url.equals(audioUrl)) {
                    return;
                }
                localListenFile = response;
                playMusice();
            }
        });
    }

    /**
     * Sets the icon and flag as soon as playback is requested, before the listener reports
     * anything.
     */
    private void playMusice() {
        ivPlayListenState.setImageResource(R.mipmap.play_listen_playing);
        musicListener.playMusic(localListenFile.getAbsolutePath());
        isPlayMusic = true;
    }

    /**
     * Changes only the icon and flag; it starts no audio itself.
     */
    public void resumePlay(){
        ivPlayListenState.setImageResource(R.mipmap.play_listen_playing);
        isPlayMusic = true;
    }

    /**
     * Refreshes times and seek bar so the display holds the paused position.
     */
    public void pauseMusice(long playingTime, long totalTime){
        ivPlayListenState.setImageResource(R.mipmap.play_listen_start);
        updatePlayingTime(playingTime, totalTime);
        isPlayMusic = false;
    }

    //重置音乐状态
    public void resetPlayMusicState() {
        // Releases any current player before a new source is used.
        musicListener.releaseMusic();
        ivPlayListenState.setImageResource(R.mipmap.play_listen_start);
        isPlayMusic = false;
    }


    private void initLayout(Context context) {
        inflate(context, R.layout.ui_speak_audio_layout, this);
        initViews();
        setListener();
    }

    private void initViews() {
        ivPlayListenState = (ImageView) findViewById(R.id.iv_play_audio_state);
        seekBarPlay = (SeekBar) findViewById(R.id.seekbar_play_audio);
        tvPlayingTime = (TextView) findViewById(R.id.tv_playing_time);
        tvTotalTime = (TextView) findViewById(R.id.tv_total_time);
    }

    private void setListener() {
        ivPlayListenState.setOnClickListener(new com.sysavan.zhantoefl.listener.OnClickListener() {
            @Override
            protected void clickOperate() {
                // Only forwards the request; the icon and flag change when pauseMusice or
                // resumePlay is called.
                if(isPlayMusic)
                    musicListener.pauseMusic();
                else
                    musicListener.resumeMusic();
            }
        });

        seekBarPlay.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                //拖去完成后，更新播放位置
                musicListener.onProgressChange(seekBar.getProgress());
            }
        });
    }

}
