/*
 * Downloads a practice audio clip into the listen cache directory and plays it through a
 * ToeflMediaPlayer owned by this view, using a play/pause button and a seek bar.
 * setListenSourceData clears state, stops playback, adds the CDN host to relative paths and calls
 * operatePracticeAudioFile, which either marks the cached file ready or starts a download. Player
 * callbacks store the current and total time in fields and post to updatePlayingTimeHandler, which
 * redraws the labels and the seek bar. While the user drags, canAutoUpdateSeekBarProgress holds
 * back progress updates until one second after release. Clicks act only when isDownloadComplete
 * and isCanPlay are both true.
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
 * 说力听录音控制类
 */

public class ListeningAudioForSpeakProgressLayout extends FrameLayout {
    /**
     * Created in initLayout before the views, so every later call can rely on it being present.
     */
    private ToeflMediaPlayer toeflMediaPlayer;
    private CircleImageLoadingWrapper ivPlayListenState;
    private TextView tvPlayingTime;
    private TextView tvTotalTime;
    private SeekBar seekBarPlay;
    /**
     * Null right after setListenSourceData; operatePracticeAudioFile points it at the cache path,
     * and a successful download replaces it with the returned file.
     */
    private File localListenFile;
    private String mAudioUrl;
    private boolean isPlayMusic = false;
    /**
     * Meaningful only while isPlayMusic is true; it tells a paused session apart from a running
     * one.
     */
    private boolean isPauseMusic = false;
    private boolean isDownloadComplete = false;
    /**
     * After a failed download isDownloadComplete is true but isCanPlay stays false, so clicks do
     * nothing until a new source is set.
     */
    private boolean isCanPlay = false;
    /**
     * Both values are milliseconds, as the formatter's division by 1000 shows.
     */
    private long currentPlayingTime;
    private long totalDurationTime;
    /**
     * False from the start of a drag until one second after the user lets go.
     */
    private boolean canAutoUpdateSeekBarProgress = true;

    public ListeningAudioForSpeakProgressLayout(Context context) {
        super(context);
        initLayout(context);
    }

    public ListeningAudioForSpeakProgressLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout(context);
    }

    public void setListenSourceData(String dataSource, MusicListener listener) {
        mAudioUrl = dataSource;
        localListenFile = null;
        isCanPlay = false;
        isDownloadComplete = false;
        // Stopping first clears the previous clip's playback, icon and time labels before the new
        // clip loads.
        stopAudioMusic();
        if (!TextUtils.isEmpty(mAudioUrl)) {
            // A relative path such as "audio/a.mp3" becomes UrlConfig.CDN_Host + "audio/a.mp3". A
            // full URL is kept as it is.
            if (!mAudioUrl.startsWith("http")) {
                mAudioUrl = UrlConfig.CDN_Host + mAudioUrl;
            }
            operatePracticeAudioFile();
        }
    }

    private void initMediaPlayer() {
        toeflMediaPlayer = ToeflMediaPlayer.newInstance(new MediaPlayerListener() {
            @Override
            public void onCompletion() {
                super.onCompletion();
                // Completion resets the view to its start state, so the next click goes through
                // playMusic and starts from the beginning.
                stopAudioMusic();
            }

            @Override
            public void onPlayingTime(long currentTime, long totalTime) {
                currentPlayingTime = currentTime;
                totalDurationTime = totalTime;
                // Only the values are stored here. The views are updated from the handler, on the
                // looper it was created with.
                updatePlayingTimeHandler.sendEmptyMessage(0);
            }
        });
    }

    /**
     * A Handler created with no arguments binds to the looper of the thread that builds this view.
     */
    Handler updatePlayingTimeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            updatePlayingTime(currentPlayingTime, totalDurationTime);
        }
    };

    private void updatePlayingTime(long playingTime, long totalTime) {
        updateTextViewWithTimeFormat(tvPlayingTime, playingTime);
        updateTextViewWithTimeFormat(tvTotalTime, totalTime);
        // The seek bar range is the duration in milliseconds, so progress values passed to seekTo
        // are also milliseconds.
        seekBarPlay.setMax((int) totalTime);
        if (canAutoUpdateSeekBarProgress) {
            seekBarPlay.setProgress((int) playingTime);
        }
    }

    private void updateTextViewWithTimeFormat(TextView view, long milliseconds) {
        // Example: 3,725,000 ms gives 3725 s, so hh=1, mm=2, ss=5 and "01:02:05". 65,000 ms has
        // hh=0 and gives "01:05".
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

    private void initLayout(Context context) {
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

    private void playMusic() {
        ivPlayListenState.setImageRes(R.mipmap.play_listen_playing);
        // Needs localListenFile to be set. The click guard only lets this run after the file is
        // known to be ready.
        toeflMediaPlayer.playAudioMusic(localListenFile.getAbsolutePath());
        isPlayMusic = true;
    }

    private void pauseMusic() {
        ivPlayListenState.setImageRes(R.mipmap.play_listen_start);
        toeflMediaPlayer.pauseAudioMusic();
        isPauseMusic = true;
    }

    private void resumeMusic() {
        ivPlayListenState.setImageRes(R.mipmap.play_listen_playing);
        toeflMediaPlayer.resumeAudioMusic();
        isPauseMusic = false;
    }

    public void stopAudioMusic() {
        seekBarPlay.setProgress(0);
        tvPlayingTime.setText("00: 00");
        tvTotalTime.setText("00: 00");
        isPlayMusic = false;
        isPauseMusic = false;
        ivPlayListenState.setImageRes(R.mipmap.play_listen_start);
        toeflMediaPlayer.stopAudioMusic();
    }

    private void setListener() {
        ivPlayListenState.setOnClickListener(new com.sysavan.zhantoefl.listener.OnClickListener() {
            @Override
            protected void clickOperate() {
                // If nothing is playing, start. If playing and not paused, pause. If paused,
                // resume.
                if (isDownloadComplete && isCanPlay) {
                    if (isPlayMusic) {
                        if (isPauseMusic) {
                            resumeMusic();
                        } else {
                            pauseMusic();
                        }
                    } else {
                        playMusic();
                    }
                }
            }
        });
        seekBarPlay.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags seek the player, so setProgress calls from updatePlayingTime do
                // not feed back into it.
                if (fromUser) {
                    toeflMediaPlayer.seekTo(progress);
                }
                LogUtils.e("current seekbar progress is  -------------------------- " + progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Cancels a re-enable still pending from an earlier release, so it cannot switch
                // updates back on in the middle of this drag.
                autoUpdateProgressHandler.removeMessages(0);
                canAutoUpdateSeekBarProgress = false;
                LogUtils.e("user tracking touch is start --------------------------");
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // For one second after release, player reports do not move the thumb away from
                // where the user left it.
                autoUpdateProgressHandler.sendEmptyMessageDelayed(0, 1000);
                LogUtils.e("user tracking touch is stop --------------------------");
            }
        });
    }

    // Re-enables automatic seek bar updates a moment after the user stops dragging
    private Handler autoUpdateProgressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            canAutoUpdateSeekBarProgress = true;
        }
    };

    public void operatePracticeAudioFile() {
        // The name is the MD5 of the full URL plus ".mp3", the same rule downloadFile uses, so
        // cache lookups and downloads find the same file.
        String fileName = Md5Utils.encode(mAudioUrl) + ".mp3";
        localListenFile = new File(CommonConfig.DirAppCacheListen, fileName);
        // An existing file counts as a complete download, with no size or integrity check.
        if (localListenFile.exists()) {
            isDownloadComplete = true;
            isCanPlay = true;
        } else {
            isCanPlay = false;
            isDownloadComplete = false;
            downloadFile(mAudioUrl);
        }
    }

    private void downloadFile(final String url) {
        GetBuilder downloadBuilder = ZhikeOkHttpClient.get();
        RequestCall downloadCall = downloadBuilder.url(url).build();
        final String fileName = Md5Utils.encode(url) + ".mp3";
        downloadCall.execute(new FileCallBack(CommonConfig.DirAppCacheListen, fileName) {
            @Override
            public void inProgress(float progress, long total) {
                // Shows download progress on the button's loading ring.
                ivPlayListenState.setProgress(progress);
            }

            @Override
            public void onError(Call call, Exception ex) {
                File partialFile = new File(CommonConfig.DirAppCacheListen, fileName);
                // The source changed while this download ran. Its file is removed and the current
                // clip's state is left alone.
                if (!url.equals(mAudioUrl)) {
                    if (partialFile.exists()) {
                        partialFile.delete();
                    }
                    return;
                }
                isDownloadComplete = true;
                isCanPlay = false;
                ivPlayListenState.setImageRes(R.mipmap.play_listen_start);
                // Deletes anything written under the current name, so the next
                // operatePracticeAudioFile does not mistake it for a cached file.
                if (localListenFile.exists()) {
                    localListenFile.delete();
                }
                // Only socket, HTTP and unknown-host errors show a toast. Other failures are
                // silent.
                if (ex instanceof SocketException || ex instanceof HttpException || ex instanceof UnknownHostException) {
                    ToastUtils.showShort("\u8bf7\u68c0\u67e5\u60a8\u7684\u7f51\u7edc\u8fde\u63a5");
                    ex.printStackTrace();
                }
            }

            @Override
            public void onResponse(File response) {
                // A late response for an older URL is ignored, but its file stays in the cache for
                // future lookups.
                if (!url.equals(mAudioUrl)) {
                    return;
                }
                ivPlayListenState.setImageRes(R.mipmap.play_listen_start);
                isCanPlay = true;
                isDownloadComplete = true;
                localListenFile = response;
            }
        });
    }
}
