/*
 * Wraps one MediaPlayer and forwards its events to a MediaPlayerListener supplied through
 * newInstance. playAudioMusic first requests transient audio focus if other music is active. It
 * then stops and resets the player, sets the source and prepares synchronously, and the prepared
 * callback starts playback. A PlayerTimeThread then reports position and duration about once a
 * second until stopAudioMusic interrupts it. releaseAudioMusic frees the player for good, and
 * audio focus is abandoned when playback completes.
 */
package com.sysavan.zhantoefl.manager;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.text.TextUtils;

import com.sysavan.zhantoefl.listener.MediaPlayerListener;
import com.sysavan.zhantoefl.utils.ContextUtil;
import com.sysavan.zhantoefl.utils.LogUtils;

import java.io.File;

/**
 * @desc : 播放媒体，录音回放
 */
public class ToeflMediaPlayer {

    /**
     * Kept so the error callback can delete the file at this path.
     */
    private String localSourceData; //本地音频文件

    /**
     * Replaced on each play and interrupted and cleared by stopAudioMusic.
     */
    private PlayerTimeThread playerTimeThread; //获取播放时间（当前  总的）

    private MediaPlayer mediaPlayer; //媒体播放

    //音频管理
    private AudioManager audioManager;

    private MediaPlayerListener playerListener;

    /**
     * 音频焦点变化监听
     */
    private AudioManager.OnAudioFocusChangeListener audioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        public void onAudioFocusChange(int focusChange) {
        }
    };

    public static ToeflMediaPlayer newInstance(MediaPlayerListener playerListener) {
        ToeflMediaPlayer mediaPlayer = new ToeflMediaPlayer(playerListener);
        return mediaPlayer;
    }

    /**
     * 播放回调
     *
     * @param listener
     */
    private ToeflMediaPlayer(MediaPlayerListener listener) {
        playerListener = listener;
        initMediaPlay(listener);
    }

    /**
     * All listeners are set once here and survive reset(), so every later play reuses them.
     */
    private void initMediaPlay(final MediaPlayerListener listener) {
        mediaPlayer = new MediaPlayer();

        //播放错误
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            // Deletes the file at the last source path if it exists, then notifies. Returning
            // false makes MediaPlayer go on to call the completion listener, so audio focus is
            // also abandoned and onCompletion follows onError.
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (!TextUtils.isEmpty(localSourceData)) {
                    File audioFile = new File(localSourceData);
                    //删除错误文件
                    if (audioFile.exists()) {
                        audioFile.delete();
                    }
                }
                if (listener != null) {
                    listener.onError();
                }
                return false;
            }
        });

        //播放完成
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
                releaseAudioManager();
                if (listener != null) {
                    listener.onCompletion();
                }
            }
        });

        //播放信息
        mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                if (listener != null) {
                    listener.onInfo();
                }
                // Returning true marks each info event as handled.
                return true;
            }
        });

        //查找完成
        mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            // Playback resumes after every finished seek, then the listener is notified.
            public void onSeekComplete(MediaPlayer mp) {
                mediaPlayer.start();
                if (listener != null) {
                    listener.onSeekComplete();
                }
            }
        });

        //更新缓存
        mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                if (listener != null) {
                    listener.onBufferingUpdate(percent);
                }
            }
        });

        //已准备
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            // Starts playback as soon as preparation finishes.
            public void onPrepared(MediaPlayer mp) {
                mp.start();
                if (listener != null) {
                    listener.onPrepared();
                }
            }

        });
    }

    // 播放音频
    public void playAudioMusic(String sourceData) {
        // Stored before anything else so a later error can find the file, even if preparation
        // fails.
        this.localSourceData = sourceData;
        interruptOthersMusic(); //终止其它音频播放
        // reset() inside stopAudioMusic returns the player to its idle state, which setDataSource
        // requires. After releaseAudioMusic, mediaPlayer is null, so the setDataSource call throws
        // and the catch below reports onError.
        stopAudioMusic(); //先停止再播放
        try {
            // An empty source leaves the player reset, with no timing thread started.
            if (!TextUtils.isEmpty(sourceData)) {
                mediaPlayer.setDataSource(sourceData);
                mediaPlayer.prepare();
                playerTimeThread = new PlayerTimeThread(); //获取播放时间
                playerTimeThread.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (playerListener != null) {
                playerListener.onError();
            }
        }
    }

    //继续播放音频
    public void resumeAudioMusic() {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.start();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    //暂停播放音频
    public void pauseAudioMusic() {
        try {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    // 停止播放，主要用来播放下一个时停止
    public void stopAudioMusic() {
        try {
            if (playerTimeThread != null) {
                playerTimeThread.interrupt();
                playerTimeThread = null;
            }
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                mediaPlayer.reset();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // 释放播放器，界面关闭时调用
    public void releaseAudioMusic() {
        stopAudioMusic();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }


    /**
     * 跳转到指定的播放进度
     *
     * @param millscTime
     */
    public void seekTo(int millscTime) {
        try {
            // Seeks only while playing, so a seek requested while paused is ignored.
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.seekTo(millscTime);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 中断其他正在播放的音乐
     */
    private void interruptOthersMusic() {
        // audioManager is assigned on every play, even when no focus is requested, so
        // releaseAudioManager can always reach it.
        audioManager = (AudioManager) ContextUtil.getInstance().getSystemService(Context.AUDIO_SERVICE);

        boolean b = audioManager.isMusicActive();
        if (b) {
            // Playback goes ahead whether or not the focus request is granted.
            int result = audioManager.requestAudioFocus(audioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            if (result != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {

            }
        }
    }

    /**
     * 放弃音频焦点
     */
    private void releaseAudioManager() {
        // Called only from the completion callback. A stop or release does not give up focus.
        if (audioManager != null) {
            audioManager.abandonAudioFocus(audioFocusChangeListener);
        }
    }

    /**
     * 获得歌曲的当前时间与总时长
     * 只是回调时间
     */
    private class PlayerTimeThread extends Thread {

        @Override
        public void run() {
            try {
                // 停止播放时会中断本线程
                while (!isInterrupted()) {
                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                        if (playerListener != null) {
                            //回调两个时间
                            LogUtils.e("current time is ------ " + mediaPlayer.getCurrentPosition() + "total time is ------ " + mediaPlayer.getDuration());
                            // Both values are in milliseconds, for example 12300 and 60000 at 12.3
                            // s into a one-minute clip.
                            playerListener.onPlayingTime( mediaPlayer.getCurrentPosition(),mediaPlayer.getDuration());
                        }
                        SystemClock.sleep(1000);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

}
