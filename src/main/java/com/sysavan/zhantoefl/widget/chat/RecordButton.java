/*
 * Press-and-hold button driving an AudioRecorder: touch down starts recording, sliding up past a
 * set distance marks cancel, and release either discards or finishes the clip. mRecording guards
 * every step so repeated or stray events do nothing, and resetState restores the label and pressed
 * look before the recorder is stopped. Finished clips shorter than MIN_RECORD_TIME are deleted
 * with a toast; longer ones go to the listener as a path and a length in seconds. setAudioRecord
 * must be called first, or touches start nothing.
 */
package com.sysavan.zhantoefl.widget.chat;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

import com.sysavan.zhantoefl.utils.ToastUtils;

import java.io.File;
import java.io.IOException;

/**
 * 按住录音、松开结束；松开前上滑可取消。录音结束且不短于 1 秒时回调 recordEnd(文件, 秒数)
 */
public class RecordButton extends Button {

    private static final String TEXT_NORMAL = "按住 说话";
    private static final String TEXT_RECORDING = "松开 结束";
    private static final String TEXT_CANCEL = "松开手指，取消发送";
    /**
     * In ms, measured with elapsedRealtime so wall-clock changes do not affect it.
     */
    private static final long MIN_RECORD_TIME = 1000;

    private AudioRecorder mAudioRecorder;
    private RecordListener mRecordListener;
    private boolean mRecording = false;
    private boolean mCancel = false;
    private long mStartTime;
    private float mCancelDistance;

    public RecordButton(Context context) {
        this(context, null);
    }

    public RecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 50 dp in pixels, e.g. 100 px at density 2.
        mCancelDistance = 50 * getResources().getDisplayMetrics().density;
        setText(TEXT_NORMAL);
    }

    public void setAudioRecord(AudioRecorder audioRecorder) {
        mAudioRecorder = audioRecorder;
    }

    public void setRecordListener(RecordListener listener) {
        mRecordListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startRecord();
                break;
            case MotionEvent.ACTION_MOVE:
                if (mRecording) {
                    // 手指移到按钮上方一段距离外即为取消
                    mCancel = event.getY() < -mCancelDistance;
                    setText(mCancel ? TEXT_CANCEL : TEXT_RECORDING);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mCancel) {
                    cancelRecord();
                } else {
                    recodeEnd();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A gesture taken away by the system discards the clip.
                cancelRecord();
                break;
        }
        // Consuming every event, down included, keeps move and up events coming to this button for
        // the gesture.
        return true;
    }

    private void startRecord() {
        if (mAudioRecorder == null || mRecording) {
            return;
        }
        // Falls back to the internal cache when the external cache is unavailable.
        File dir = getContext().getExternalCacheDir() != null ? getContext().getExternalCacheDir() : getContext().getCacheDir();
        mAudioRecorder.ready(new File(dir, "chat_audio"));
        try {
            mAudioRecorder.start();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            // stop releases the half-set-up recorder and the empty file is deleted; mRecording
            // stays false so a later touch can retry.
            mAudioRecorder.stop();
            mAudioRecorder.deleteOldFile();
            ToastUtils.showShort("无法录音，请检查录音权限");
            return;
        }
        mRecording = true;
        mCancel = false;
        mStartTime = SystemClock.elapsedRealtime();
        setPressed(true);
        setText(TEXT_RECORDING);
    }

    private void cancelRecord() {
        if (!mRecording) {
            return;
        }
        resetState();
        mAudioRecorder.stop();
        mAudioRecorder.deleteOldFile();
    }

    /**
     * 结束正在进行的录音；不足 1 秒的丢弃，否则回调 recordEnd
     */
    public void recodeEnd() {
        // Public; the guard makes calls while not recording do nothing.
        if (!mRecording) {
            return;
        }
        resetState();
        mAudioRecorder.stop();
        // E.g. 2500 ms reaches the listener as 2.5 seconds, while 800 ms is deleted as too short.
        long time = SystemClock.elapsedRealtime() - mStartTime;
        if (time < MIN_RECORD_TIME) {
            mAudioRecorder.deleteOldFile();
            ToastUtils.showShort("录音时间太短");
        } else if (mRecordListener != null) {
            mRecordListener.recordEnd(mAudioRecorder.getFilePath(), time / 1000f);
        }
    }

    private void resetState() {
        mRecording = false;
        mCancel = false;
        setPressed(false);
        setText(TEXT_NORMAL);
    }

    public interface RecordListener {
        void recordEnd(String audioPath, float secs);
    }
}
