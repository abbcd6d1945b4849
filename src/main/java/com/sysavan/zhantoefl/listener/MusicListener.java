/*
 * Callback contract to play audio by URL, pause, resume, release, and report progress as current
 * time.
 */
package com.sysavan.zhantoefl.listener;

public interface MusicListener {
    void playMusic(String url);

    void pauseMusic();

    void resumeMusic();

    void releaseMusic();

    void onProgressChange(int currentTime);
}
