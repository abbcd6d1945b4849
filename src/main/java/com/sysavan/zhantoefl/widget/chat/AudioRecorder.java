/*
 * Records microphone audio as AAC in an MPEG-4 file. ready picks a new timestamped path, start
 * opens and starts a new MediaRecorder writing there, and stop ends and releases that recorder;
 * the path stays set afterwards for getFilePath and deleteOldFile.
 */
package com.sysavan.zhantoefl.widget.chat;

import android.media.MediaRecorder;

import java.io.File;
import java.io.IOException;

/**
 * 用 MediaRecorder 录 AAC 音频到 dir 下的新文件
 */
public class AudioRecorder {

    private MediaRecorder mRecorder;
    private String mFilePath;

    /**
     * 准备一个新的录音文件
     */
    public void ready(File dir) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The name comes from the current time in ms, so each call to ready gives a new file
        // unless two calls fall in the same millisecond.
        mFilePath = new File(dir, "chat_" + System.currentTimeMillis() + ".mp4").getAbsolutePath();
    }

    public void start() throws IOException {
        mRecorder = new MediaRecorder();
        // MediaRecorder needs this order: source, then output format, then encoder and output
        // file, then prepare before start.
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        mRecorder.setOutputFile(mFilePath);
        mRecorder.prepare();
        mRecorder.start();
    }

    public void stop() {
        if (mRecorder != null) {
            try {
                mRecorder.stop();
            } catch (RuntimeException e) {
                // 刚开始就停止时没有有效数据，stop 会抛出
                e.printStackTrace();
            }
            // Released even when stop threw, and nulled so a second stop call does nothing.
            mRecorder.release();
            mRecorder = null;
        }
    }

    /**
     * 删除本次录音文件（取消或太短时）
     */
    public void deleteOldFile() {
        if (mFilePath != null) {
            // mFilePath is not cleared, so getFilePath still returns the deleted path.
            new File(mFilePath).delete();
        }
    }

    public String getFilePath() {
        return mFilePath;
    }
}
