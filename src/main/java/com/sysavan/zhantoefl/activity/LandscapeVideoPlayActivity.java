/*
 * Full-screen video player that takes a URL from the launching Intent's "videoUrl" extra, plays it
 * in a Vitamio VideoView, and runs a tap-to-show control overlay on top of it. onCreate wires the
 * views and listeners and then calls play(), which shows the loading layer and sets the path. When
 * the prepared callback fires, it seeks to restorePlayPosition, starts playback, starts a
 * self-reposting 200 ms progress refresh and schedules the controls to hide after 3 s. Separate
 * main-thread Handlers handle the progress refresh, auto-hiding, error display and hiding the logo
 * and loading layer. Every user action is reported through cps with the current position.
 */
package com.sysavan.zhantoefl.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sysavan.zhantoefl.R;
import com.sysavan.zhantoefl.video.GifMovieView;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.widget.VideoView;

import java.util.Locale;

/**
 * 视频全屏播放界面
 */
public class LandscapeVideoPlayActivity extends Activity implements View.OnClickListener {
    private RelativeLayout mVideoHolder;
    private VideoView mVideoView;
    private RelativeLayout mControlLayout;
    private LinearLayout mUpperControlLayout;
    private LinearLayout mBottomControlLayout;
    private ImageView mBackFinishIv;
    private ImageView mPlayOrStopIv;
    private TextView mCurrTimeTv;
    private TextView mTotalTimeTv;
    private SeekBar mVideoProgressBar;
    private TextView mPlaySpeedTv;
    private Button mZoomBtn;

    private ImageView mVideoLogoIv;
    private ImageButton mPrePlayBtn;

    private GifMovieView mErrorLoadingGif;
    private LinearLayout mLoadingLayout;

    /**
     * These what-codes exist so that removeMessages can cancel one pending event; mUIHandler
     * itself never checks msg.what.
     */
    private final int UI_EVENT_UPDATE_CURRPOSITION = 1;
    private final int OPERATE_LAYOUT_EVENT = 2;

    /**
     * Assigned only in onPrepared, so changePlaySpeed does nothing until the video is prepared.
     */
    private MediaPlayer mMediaPlayer;

    /**
     * 播放状态：暂停和播放
     */
    enum PLAY_STATE {PAUSE, PLAYING}

    private PLAY_STATE mPlayState;

    /**
     * Position in milliseconds, saved in onPause and passed to seekTo in onPrepared; 0 starts from
     * the beginning, and onResume shows the loading layer only when it is above 0.
     */
    private long restorePlayPosition = 0;

    private long videoDuration = 0;

    /**
     * A value of -1 means no drag is pending. Because the check is "> 0", a drag that starts at
     * exactly 0 ms is never reported.
     */
    private long startSeekPosition = -1;

    /**
     * Null or empty sends play() straight to the error layer instead of calling setVideoPath.
     */
    private String videoUrl;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_video_play);
        getIntentData();
        initViews();
        setVideoListener();
        setListener();
        mZoomBtn.setVisibility(View.GONE);
        play();
        // Keeps the display awake for the whole life of this window, not only while the video is
        // playing.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private void getIntentData() {
        videoUrl = getIntent().getStringExtra("videoUrl");
    }

    private void initViews() {
        mVideoHolder = (RelativeLayout) findViewById(R.id.video_holder);
        mVideoView = (VideoView) findViewById(R.id.video_view);

        mControlLayout = (RelativeLayout) findViewById(R.id.control_layout);
        mUpperControlLayout = (LinearLayout) findViewById(R.id.upper_control_layout);
        mBottomControlLayout = (LinearLayout) findViewById(R.id.bottom_control_layout);
        mBackFinishIv = (ImageView) findViewById(R.id.iv_back_finish);
        mPlayOrStopIv = (ImageView) findViewById(R.id.start_pause_iv);
        mCurrTimeTv = (TextView) findViewById(R.id.time_current_tv);
        mTotalTimeTv = (TextView) findViewById(R.id.time_total_tv);
        mVideoProgressBar = (SeekBar) findViewById(R.id.media_progressbar);
        mPlaySpeedTv = (TextView) findViewById(R.id.play_speed_tv);
        mZoomBtn = (Button) findViewById(R.id.zoom_btn);

        mVideoLogoIv = (ImageView) findViewById(R.id.media_logo_iv);
        mPrePlayBtn = (ImageButton) findViewById(R.id.pre_play_btn);

        mLoadingLayout = (LinearLayout) findViewById(R.id.loading_layout);
        mErrorLoadingGif = (GifMovieView) findViewById(R.id.error_loading_gif);
        // With no URL there is nothing to replay, so the replay button is hidden before play()
        // runs.
        if (TextUtils.isEmpty(videoUrl)) {
            gonePreOperateLayout();
        }
    }

    private void setVideoListener() {
        mVideoView.setOnPreparedListener(preparedListener);
        mVideoView.setOnCompletionListener(completionListener);
        mVideoView.setOnErrorListener(errorListener);
        mVideoView.setOnInfoListener(infoListener);
    }


    private void setListener() {
        mBackFinishIv.setOnClickListener(this);
        mVideoHolder.setOnTouchListener(onTouchListener);
        mPrePlayBtn.setOnClickListener(this);
        mZoomBtn.setOnClickListener(this);
        mPlayOrStopIv.setOnClickListener(this);
        mPlaySpeedTv.setOnClickListener(this);
        //视频播放进度条监听
        mVideoProgressBar.setOnSeekBarChangeListener(seekBarChangeListener);
    }

    /**
     * Called from onCreate and from the replay button. setVideoPath only starts preparing;
     * playback itself begins later in preparedListener.
     */
    private void play() {
        gonePreOperateLayout();
        showPreLoadingLayout();
        if (TextUtils.isEmpty(videoUrl)) {
            // The error layer is shown through a posted message rather than directly, so it
            // appears on a later pass of the main loop.
            errorHandler.sendEmptyMessage(0);
        } else {
            cps("进入视频播放器并开始播放", 0);
            mVideoView.setVideoPath(videoUrl);
        }
    }

    /**
     * 将毫秒值转换为format字符串显示
     *
     * @param view         需要处理的TextView
     * @param milliseconds 时间：毫秒值
     */
    private void updateTextViewWithTimeFormat(TextView view, long milliseconds) {
        // Example: 3725000 ms gives 3725 s, so hh=1, mm=2, ss=5, shown as "01:02:05"; 65000 ms
        // gives hh=0 and shows "01:05". Negative input would give negative fields.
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

    @SuppressLint("HandlerLeak")
    Handler mUIHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            long currPosition = mVideoView.getCurrentPosition();
            long duration = mVideoView.getDuration();
            updateTextViewWithTimeFormat(mCurrTimeTv, currPosition);
            updateTextViewWithTimeFormat(mTotalTimeTv, duration);
            // The bar's max and progress are both in milliseconds, so the progress value can go
            // straight to seekTo when a drag ends.
            mVideoProgressBar.setMax((int) duration);
            mVideoProgressBar.setProgress((int) currPosition);
            mUIHandler.sendEmptyMessageDelayed(
                    UI_EVENT_UPDATE_CURRPOSITION, 200);
        }
    };

    /**
     * 从头重新播放
     */
    @SuppressLint("HandlerLeak")
    private Handler mCompleteHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            restorePlayPosition = 0;
            play();
        }
    };

    /**
     * Cancelling the pending auto-hide first means each touch keeps the controls up. The
     * visibility check stops repeated touches from restarting the entry animations.
     */
    private void showControlLayout() {
        operateLayoutHandler.removeMessages(OPERATE_LAYOUT_EVENT);
        if (mBottomControlLayout.getVisibility() != View.VISIBLE) {
            mUpperControlLayout.clearAnimation();
            Animation entryFromTopAnim = AnimationUtils.loadAnimation(LandscapeVideoPlayActivity.this, R.anim.option_entry_from_top);
            mUpperControlLayout.startAnimation(entryFromTopAnim);
            mUpperControlLayout.setVisibility(View.VISIBLE);

            mBottomControlLayout.clearAnimation();
            Animation entryFromBottomAnim = AnimationUtils.loadAnimation(LandscapeVideoPlayActivity.this, R.anim.option_entry_from_bottom);
            mBottomControlLayout.startAnimation(entryFromBottomAnim);
            mBottomControlLayout.setVisibility(View.VISIBLE);

            mControlLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Also cancels any queued hide, so a direct call and a later queued one cannot both run.
     */
    private void hideControlLayout() {
        operateLayoutHandler.removeMessages(OPERATE_LAYOUT_EVENT);

        mUpperControlLayout.clearAnimation();
        Animation leaveFromTopAnim = AnimationUtils.loadAnimation(LandscapeVideoPlayActivity.this, R.anim.option_leave_from_top);
        mUpperControlLayout.startAnimation(leaveFromTopAnim);
        mUpperControlLayout.setVisibility(View.GONE);

        mBottomControlLayout.clearAnimation();
        mBottomControlLayout.setVisibility(View.INVISIBLE);
        Animation leaveFromBottomAnim = AnimationUtils.loadAnimation(LandscapeVideoPlayActivity.this, R.anim.option_leave_from_bottom);
        mBottomControlLayout.startAnimation(leaveFromBottomAnim);
        mBottomControlLayout.setVisibility(View.GONE);

        mControlLayout.setVisibility(View.GONE);
    }

    /**
     * 暂停
     */
    private void pausePlay() {
        // The isPlaying guard keeps the icon and state unchanged when the video is already paused
        // or not yet prepared.
        if (mVideoView != null && mVideoView.isPlaying()) {
            //切换图片
            mPlayOrStopIv.setImageResource(R.mipmap.video_start);
            //暂停播放
            mVideoView.pause();
            mPlayState = PLAY_STATE.PAUSE;
        }
    }

    /**
     * 恢复
     */
    public void restorePlay() {
        // Calls resume() and then start(). Unlike pausePlay, it does not check whether the video
        // is playing.
        if (mVideoView != null) {
            //切换图片
            mPlayOrStopIv.setImageResource(R.mipmap.video_pause);
            //恢复播放
            mVideoView.resume();
            mVideoView.start();
            mPlayState = PLAY_STATE.PLAYING;
        }
    }


    /**
     * 切换播放速度
     */
    private void changePlaySpeed() {
        // The next speed is chosen from the label text. Example: "X1.0" becomes "X1.5" at 1.5×,
        // and any label without "1.0" falls back to 1.0×, so the initial label in the layout sets
        // the first step.
        if (mMediaPlayer != null) {
            if (mPlaySpeedTv.getText().toString().contains("1.0")) {
                mPlaySpeedTv.setText("X1.5");
                mMediaPlayer.setPlaybackSpeed(1.5f);
            } else {
                mPlaySpeedTv.setText("X1.0");
                mMediaPlayer.setPlaybackSpeed(1);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks on zoom_btn reach this method but match no case.
        switch (v.getId()) {
            case R.id.iv_back_finish:
                finish();
                break;
            case R.id.start_pause_iv:
                // Decides between pause and resume from the player's live isPlaying(), not from
                // mPlayState.
                if (mVideoView.isPlaying()) {
                    cps("视频暂停", mVideoView.getCurrentPosition());
                    pausePlay();
                } else {
                    cps("视频继续", mVideoView.getCurrentPosition());
                    restorePlay();
                }
                break;
            case R.id.play_speed_tv:
                changePlaySpeed();
                cps("视频切换倍速", mVideoView.getCurrentPosition());
                break;
            case R.id.pre_play_btn:
                play();
                break;
        }
    }

    /**
     * 视频播放准备监听
     */
    MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            // Starts the progress loop and the 3 s auto-hide at once. Seeking to the saved
            // position before start() lets playback continue where onPause left it.
            mMediaPlayer = mp;
            mPlayState = PLAY_STATE.PLAYING;
            mUIHandler.sendEmptyMessage(UI_EVENT_UPDATE_CURRPOSITION);
            operateLayoutHandler.sendEmptyMessageDelayed(OPERATE_LAYOUT_EVENT, 3000);

            mVideoView.seekTo(restorePlayPosition);
            mVideoView.start();
            videoDuration = mVideoView.getDuration();
            advertHandler.sendEmptyMessageDelayed(0, 666);
        }
    };

    /**
     * 视频播放完毕监听
     */
    MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            // Playing to the end closes the player; onDestroy then reports the exit.
            finish();
        }
    };

    /**
     * 视频播放异常监听
     */
    MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            // Returning true tells the player the error has been handled here.
            errorHandler.sendEmptyMessage(0);
            return true;//处理错误
        }
    };

    /**
     * Shared by play() for an empty URL and by errorListener: it swaps the loading layer for the
     * error animation.
     */
    private Handler errorHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            gonePreLoadingLayout();
            showPreErrorLayout();
        }
    };

    /**
     * 视频播放回调监听
     */
    MediaPlayer.OnInfoListener infoListener = new MediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            // For info code 704, the result of audioTrackInit() is passed back to the player
            // through audioInitedOk.
            if (what == 704) {
                mp.audioInitedOk(mp.audioTrackInit());
            }
            if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                advertHandler.removeMessages(0);
                showPreLoadingLayout();
            }
            if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                //稍后隐藏标志和加载界面
                advertHandler.sendEmptyMessageDelayed(0, 666);
            }
            return true;//处理信息监听
        }
    };

    /**
     * 视频进度条监听处理
     */
    SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Fires for timer updates as well as drags. During a drag the timer is stopped, so the
            // time label follows the thumb.
            updateTextViewWithTimeFormat(mCurrTimeTv, progress);
            long playingTime = mVideoView.getCurrentPosition();
            // Only the first change after a drag starts is compared. It uses the thumb position
            // against the position where the drag began, and then clears the marker.
            if (startSeekPosition > 0) {
                if (progress > startSeekPosition) {
                    cps("视频快进", playingTime);
                } else {
                    cps("视频快退", playingTime);
                }
                startSeekPosition = -1;
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Stopping the refresh loop keeps the timer from pulling the thumb back while the user
            // drags it.
            startSeekPosition = mVideoView.getCurrentPosition();
            mUIHandler.removeMessages(UI_EVENT_UPDATE_CURRPOSITION);
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // The seek happens only when the drag is released; refreshing at once brings the
            // labels in line with the new position.
            int seekPosition = seekBar.getProgress();
            mVideoView.seekTo(seekPosition);
            mUIHandler.sendEmptyMessage(UI_EVENT_UPDATE_CURRPOSITION);
        }
    };

    /**
     * 自定义触摸处理
     * 必须和子控件的点击事件分开处理
     */
    private View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    showControlLayout();
                    break;
                case MotionEvent.ACTION_UP:
                    operateLayoutHandler.sendEmptyMessageDelayed(OPERATE_LAYOUT_EVENT, 3000);
                    break;
            }
            return true;
        }
    };

    @SuppressLint("HandlerLeak")
    private Handler operateLayoutHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            hideControlLayout();
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        showAdvertLayout();

        if (restorePlayPosition > 0) {
            showPreLoadingLayout();
        }

        if (mVideoView != null) {
            mVideoView.pause();
            mVideoView.stopPlayback();
        }
    }

    @Override
    public void onPause() {
        if (mVideoView != null) {
            // The position is saved before pausing, so the next prepare can seek back to it.
            restorePlayPosition = mVideoView.getCurrentPosition();
            if (mVideoView.isPlaying()) {
                mVideoView.pause();
            }
        }
        super.onPause();
    }

    /**
     * Triggered after a delay once prepared or buffering ends; it removes both the logo and the
     * loading layer.
     */
    private Handler advertHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            goneAdvertLayout();
            gonePreLoadingLayout();
        }
    };

    private void showAdvertLayout() {
        mVideoLogoIv.setVisibility(View.VISIBLE);
    }

    private void goneAdvertLayout() {
        mVideoLogoIv.setVisibility(View.GONE);
    }

    private void gonePreOperateLayout() {
        mPrePlayBtn.setVisibility(View.GONE);
    }

    private void showPreLoadingLayout() {
        mLoadingLayout.setVisibility(View.VISIBLE);
    }

    private void gonePreLoadingLayout() {
        mLoadingLayout.setVisibility(View.GONE);
    }

    private void showPreErrorLayout() {
        mErrorLoadingGif.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroy() {
        // Reports the exit with the player's position before the activity is torn down.
        cps("视频退出播放器", mVideoView.getCurrentPosition());
        mUIHandler.removeMessages(UI_EVENT_UPDATE_CURRPOSITION);
        super.onDestroy();
    }

    /**
     * 播放事件：开始暂停继续，快进，快退，切换倍速，退出播放器
     *
     * @param type            事件描述
     * @param currentPosition 当前播放进度
     */
    private void cps(String type, long currentPosition) {
    }

}
