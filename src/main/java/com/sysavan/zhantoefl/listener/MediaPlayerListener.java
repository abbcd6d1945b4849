/*
 * Callback base class with empty bodies, so subclasses override only what they need.
 * ToeflMediaPlayer calls onPlayingTime from its background timing thread, not the main thread.
 */
package com.sysavan.zhantoefl.listener;

/**
 * @desc : 录音的回调监听
 */
public class MediaPlayerListener {
    public void onPrepared() {
    }

    public void onBufferingUpdate(int percent) {

    }

    public void onSeekComplete() {

    }

    public void onInfo() {

    }

    public void onCompletion() {

    }

    public void onError() {

    }

    public void onPlayingTime(long currentTime, long totalTime) {

    }
}
