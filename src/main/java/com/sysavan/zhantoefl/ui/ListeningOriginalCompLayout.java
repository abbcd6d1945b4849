/*
 * Shows listening audio together with its original text. setOriginalContent creates a media player
 * wrapper and passes the URL to the nested ListeningAudioLayout, along with a MusicListener whose
 * callbacks forward to that player. It then parses the text with ListenOriginCompMdParser and
 * loads the result into a markdown view. Time reports from the player are packed into Messages for
 * updatePlayingTimeHandler.
 */
package com.sysavan.zhantoefl.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.sysavan.zhantoefl.R;
import com.sysavan.zhantoefl.listener.MediaPlayerListener;
import com.sysavan.zhantoefl.listener.MusicListener;
import com.sysavan.zhantoefl.manager.ToeflMediaPlayer;
import com.sysavan.zhantoefl.markdown.ListenOriginCompMdParser;
import com.sysavan.zhantoefl.markdown.MarkdownView;

/**
 * 听力部分原始材料复合组件Layout模块
 */
public class ListeningOriginalCompLayout extends FrameLayout {
    private ListeningAudioLayout audioLayout;// 听力播放部分Layout
    private MarkdownView mdvOriginalComp; // 听力原始材料视图

    private String mAudioUrl; // 网络音频文件地址

    private ToeflMediaPlayer toeflMediaPlayer;

    /**
     * Built without a Looper, so it belongs to the thread that constructs this view; time reports
     * arrive here as Messages.
     */
    Handler updatePlayingTimeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        }
    };

    public ListeningOriginalCompLayout(Context context) {
        super(context);
        initLayout(context);
    }

    public ListeningOriginalCompLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout(context);
    }

    /****************   初始化操作   ****************/

    /**
     * 初始化复合组件
     *
     * @param context
     */
    private void initLayout(Context context) {
        inflate(context, R.layout.ui_listening_original_comp, this);
        initViews();
        setListener();
    }

    private void initViews() {
    }

    private void setListener() {

    }

    public void setOriginalContent(String audioUrl, String content){
        // A new player is made on each call, and the forwarding callbacks read the field only when
        // invoked, so they reach the newest instance.
        initMediaPlayer();
        mAudioUrl = audioUrl;
        setAudioSourceData();
        String originalCompContent = ListenOriginCompMdParser.getInstance().parse(content);
        mdvOriginalComp.loadMaterialMdStyle(originalCompContent);
    }

    /**************  操作音频相关的数据   *****************/

    private void setAudioSourceData() {
        // Each callback maps onto one call of this class's player: play, releaseMusic to stop,
        // pause, resume, and onProgressChange to seekTo with the progress unchanged.
        audioLayout.setListenSourceData(mAudioUrl, new MusicListener() {
            @Override
            public void playMusic(String localSourceData) {
                playAudioMusic(localSourceData);
            }

            @Override
            public void releaseMusic() {
                stopAudioMusic();
            }

            @Override
            public void pauseMusic() {
                pauseAudioMusic();
            }

            @Override
            public void resumeMusic() {
                resumeAudioMusic();
            }

            @Override
            public void onProgressChange(int progress) {
                toeflMediaPlayer.seekTo(progress);
            }
        });
    }

    private void initMediaPlayer() {
        toeflMediaPlayer = ToeflMediaPlayer.newInstance(new MediaPlayerListener() {
            @Override
            public void onCompletion() {
                super.onCompletion();
            }

            @Override
            public void onPlayingTime(long currentTime, long totalTime) {
                // Message.obtain reuses pooled messages. arg1 holds the current time and arg2 the
                // total, and the int casts keep values up to Integer.MAX_VALUE ms.
                Message message = Message.obtain();
                message.arg1 = (int) currentTime;
                message.arg2 = (int) totalTime;
                updatePlayingTimeHandler.sendMessage(message);
            }
        });
    }

    private void resumeAudioMusic() {
        toeflMediaPlayer.resumeAudioMusic();
    }

    private void pauseAudioMusic() {
        toeflMediaPlayer.pauseAudioMusic();
    }

    private void playAudioMusic(String localSourceData) {
        toeflMediaPlayer.playAudioMusic(localSourceData);
    }

    private void stopAudioMusic() {
        toeflMediaPlayer.stopAudioMusic();
    }
}
