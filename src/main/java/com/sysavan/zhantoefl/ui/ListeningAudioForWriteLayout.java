/*
 * Shows playback of a listening clip while a MusicListener supplied by the caller does the actual
 * playing. playAudio resolves the cached file, named by the MD5 of the URL plus ".mp3", and either
 * plays it at once or downloads it first and then plays it. The button and seek bar pass pause,
 * resume and seek requests to the listener. The caller reports state back through resumePlay,
 * pauseMusice and updatePlayingTime. setListenSourceData must run before playAudio or any click,
 * because those calls use musicListener.
 */
package com.sysavan.zhantoefl.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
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
import com.sysavan.zhantoefl.widget.CircleImageLoadingWrapper;

import java.io.File;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Locale;

import okhttp3.Call;

import retrofit2.adapter.rxjava.HttpException;

public class ListeningAudioForWriteLayout extends FrameLayout {
    private CircleImageLoadingWrapper ivPlayListenState;
    private TextView tvPlayingTime;
    private TextView tvTotalTime;
    private SeekBar seekBarPlay;
    private File localListenFile;
    private MusicListener musicListener;
    private String audioUrl;
    /**
     * Static, so every instance shares one flag. The click handler reads it to choose between
     * pause and resume.
     */
    public static boolean isPlayMusic = false;

    public ListeningAudioForWriteLayout(Context context) {
        super(context);
        initLayout(context);
    }

    public ListeningAudioForWriteLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout(context);
    }

    public void setListenSourceData(String audioUrl, MusicListener musicListener) {
        this.audioUrl = audioUrl;
        localListenFile = null;
        this.musicListener = musicListener;
        // Runs after the new listener is stored, so releaseMusic is called on the listener just
        // passed in.
        resetPlayMusicState();
    }

    /**
     * Called by the caller with millisecond values. Unlike the speaking layout, nothing holds back
     * progress updates while the user drags.
     */
    public void updatePlayingTime(long playingTime, long totalTime) {
        updateTextViewWithTimeFormat(tvPlayingTime, playingTime);
        updateTextViewWithTimeFormat(tvTotalTime, totalTime);
        seekBarPlay.setMax((int) totalTime);
        seekBarPlay.setProgress((int) playingTime);
    }

    private void updateTextViewWithTimeFormat(TextView view, long milliseconds) {
        // Example: 125,000 ms gives 125 s, so mm=2, ss=5 and "02:05".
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


    public void playAudio() {
        // An empty or null URL shows a toast and starts no download.
        if (TextUtils.isEmpty(audioUrl)) {
            ToastUtils.showShort("\u8be5\u7ec3\u4e60\u97f3\u9891\u6587\u4ef6\u6682\u4e0d\u80fd\u4e0b\u8f7d");
        } else {
            String fileName = Md5Utils.encode(audioUrl) + ".mp3";
            localListenFile = new File(CommonConfig.DirAppCacheListen, fileName);
            if (localListenFile.exists()) {
                playMusice();
            } else {
                downloadFile(audioUrl);
            }
        }
    }

    private void downloadFile(final String url) {
        GetBuilder downloadBuilder = ZhikeOkHttpClient.get();
        RequestCall downloadCall = downloadBuilder.url(url).build();
        // Built the same way as in playAudio, so a finished download is found as a cache hit
        // later.
        final String fileName = Md5Utils.encode(url) + ".mp3";
        downloadCall.execute(new FileCallBack(CommonConfig.DirAppCacheListen, fileName) {
            @Override
            public void inProgress(float progress, long total) {
            }

            @Override
            public void onError(Call call, Exception ex) {
                // Removes this download's own partially written file so the next playAudio does
                // not treat it as a complete cache hit.
                File partFile = new File(CommonConfig.DirAppCacheListen, fileName);
                if (partFile.exists()) {
                    partFile.delete();
                }
                // Only socket, HTTP and unknown-host errors show a toast.
                if (ex instanceof SocketException || ex instanceof HttpException || ex instanceof UnknownHostException) {
                    ToastUtils.showShort("\u8bf7\u68c0\u67e5\u60a8\u7684\u7f51\u7edc\u8fde\u63a5");
                    ex.printStackTrace();
                }
            }

            @Override
            public void onResponse(File response) {
                // A response for a URL that is no longer current is dropped without playing.
                if (!url.equals(audioUrl)) {
                    return;
                }
                localListenFile = response;
                playMusice();
            }
        });
    }

    private void playMusice() {
        ivPlayListenState.setImageRes(R.mipmap.play_listen_playing);
        // The listener receives the absolute file path and does the playback.
        musicListener.playMusic(localListenFile.getAbsolutePath());
        isPlayMusic = true;
    }

    /**
     * Only updates the icon and the flag. The listener has already resumed the audio.
     */
    public void resumePlay() {
        ivPlayListenState.setImageRes(R.mipmap.play_listen_playing);
        isPlayMusic = true;
    }

    /**
     * Updates the icon and freezes the labels and seek bar at the position the caller reports.
     */
    public void pauseMusice(long playingTime, long totalTime) {
        ivPlayListenState.setImageRes(R.mipmap.play_listen_start);
        updatePlayingTime(playingTime, totalTime);
        isPlayMusic = false;
    }

    /**
     * Besides the icon and flag, this also asks the listener to release its player.
     */
    public void resetPlayMusicState() {
        musicListener.releaseMusic();
        ivPlayListenState.setImageRes(R.mipmap.play_listen_start);
        isPlayMusic = false;
    }

    private void initLayout(Context context) {
        inflate(context, R.layout.ui_listening_audio_layout, this);
        initViews();
        setListener();
    }

    private void initViews() {
        ivPlayListenState = (CircleImageLoadingWrapper) findViewById(R.id.iv_play_audio_state);
        seekBarPlay = (SeekBar) findViewById(R.id.seekbar_play_audio);
        tvPlayingTime = (TextView) findViewById(R.id.tv_playing_time);
        tvTotalTime = (TextView) findViewById(R.id.tv_total_time);
    }

    private void setListener() {
        ivPlayListenState.setOnClickListener(new com.sysavan.zhantoefl.listener.OnClickListener() {
            @Override
            protected void clickOperate() {
                // The click only sends a request. The icon and flag change when the caller calls
                // pauseMusice or resumePlay.
                if (isPlayMusic) {
                    musicListener.pauseMusic();
                } else {
                    // When nothing is playing yet, the click asks the listener to resume rather
                    // than calling playAudio.
                    musicListener.resumeMusic();
                }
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
                // Reported only on release, in seek bar units, which updatePlayingTime sets as
                // milliseconds.
                musicListener.onProgressChange(seekBar.getProgress());
            }
        });
    }
}
