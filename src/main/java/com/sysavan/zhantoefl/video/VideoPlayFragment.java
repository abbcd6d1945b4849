/*
 * Plays one video URL in a Vitamio VideoView and switches the host activity to fullscreen
 * sensor-landscape as soon as the view exists. onViewCreated wires the listeners and calls play(),
 * which only sets the path. The prepared listener then seeks to restorePlayPosition, starts
 * playback and begins a self-repeating progress refresh on mUIHandler. onPause saves the position
 * so the next prepare resumes there. Several main-thread Handlers carry deferred UI work: hiding
 * the overlay controls, showing the error gif, and hiding the cover image once buffering starts.
 */
package com.sysavan.zhantoefl.video;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.sysavan.zhantoefl.R;
import com.sysavan.zhantoefl.constant.GlobalParams;
import com.sysavan.zhantoefl.manager.ImageManager;
import com.sysavan.zhantoefl.manager.ImageOption;
import com.sysavan.zhantoefl.utils.ScreenUtil;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.widget.VideoView;

import java.util.Locale;

public class VideoPlayFragment extends Fragment implements View.OnClickListener {

    /**
     * An empty value means there is no video: initViews hides the play button, and play() posts to
     * errorHandler instead of opening a path.
     */
    private String mVideoUrl = "";
    private View mRootView;

    private AppCompatActivity mActivity;

    /**
     * Null until the first onPrepared callback, so changePlaySpeed does nothing before the video
     * is prepared.
     */
    private MediaPlayer mMediaPlayer;

    private ImageView mBackFinishIv;

    private VideoView mVideoView;
    private RelativeLayout mVideoHolder;

    private RelativeLayout mControlLayout;
    private LinearLayout mUpperControlLayout;
    private LinearLayout mBottomControlLayout;

    private ImageView mPlayOrStopIv;
    private TextView mCurrTimeTv;
    private TextView mTotalTimeTv;

    private SeekBar mVideoProgressBar;
    private TextView mPalySpeedTv;

    private Button mZoomBtn;

    /**
     * Holds -1 when no seek is tracked; onStartTrackingTouch stores the current position, and the
     * next progress change puts it back to -1 if it is positive.
     */
    private long startSeekPosition = -1;

    /**
     * Starts as PROTRAIT, but onViewCreated calls setMaxSize, which moves it to LANDCSAPE; the
     * zoom button reads it to decide which way to toggle.
     */
    public ScreenScape mCurrentScape = ScreenScape.PROTRAIT;
    private final int UI_EVENT_UPDATE_CURRPOSITION = 1;
    /**
     * Queued on opeateLayoutHandler under this code so that showControlLayout and
     * hideControlLayout can cancel a pending hide with removeMessages.
     */
    private final int OPERATE_LAYOUT_EVENT = 2;


    private RelativeLayout mVideoPreLayout;
    private ImageView mVideoLogoIv;
    private ImageButton mPrePlayBtn;

    private LinearLayout mLoadingLayout;
    private GifMovieView mErrorLoadingGif;

    /**
     * Position in milliseconds that onPrepared seeks to before starting; it is saved in onPause
     * and set to 0 after a natural completion.
     */
    private long restorePlayPosition = 0;

    /**
     * Null until the first prepare; the completion listener compares it with PAUSE.
     */
    private PLAY_STATE mPlayState;

    /**
     * Set by onStop, which ends playback, so that the next onResume offers the play button again.
     */
    private boolean mPlaybackStopped = false;

    @SuppressLint("HandlerLeak")
    Handler mUIHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            long currPosition = mVideoView.getCurrentPosition();
            long duration = mVideoView.getDuration();
            updateTextViewWithTimeFormat(mCurrTimeTv, currPosition);
            updateTextViewWithTimeFormat(mTotalTimeTv, duration);

            // Max and progress are both in milliseconds, so the value the user drops the thumb on
            // can go straight to seekTo.
            mVideoProgressBar.setMax((int) duration);
            mVideoProgressBar.setProgress((int) currPosition);

            mUIHandler.sendEmptyMessageDelayed(UI_EVENT_UPDATE_CURRPOSITION, 200);
        }
    };

    @SuppressLint("HandlerLeak")
    private Handler mCompleteHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            restorePlayPosition = 0;
            play();
        }
    };

    /**
     * Reached from play() when there is no URL and from errorListener; it swaps the loading
     * indicator for the error gif.
     */
    private Handler errorHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            gonePreLoadingLayout();
            showPreErrorLayout();
        }
    };

    /**
     * Any message that arrives hides the controls; messages are posted 3000 ms after prepare and
     * after each touch-up.
     */
    private Handler opeateLayoutHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            hideControlLayout();
        }
    };

    public VideoPlayFragment() {
        super();
    }

    /**
     * Use this instead of the constructor to supply the video, since nothing else assigns
     * mVideoUrl.
     */
    public static VideoPlayFragment newInstance(String videoUrl) {
        VideoPlayFragment fragment = new VideoPlayFragment();
        fragment.mVideoUrl = videoUrl;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_video_play, null);
        initViews();
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initPlayer();
        setVideoListener();
        setListener();
        mZoomBtn.setVisibility(View.GONE);
        play();
        setMaxSize();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = (AppCompatActivity) getActivity();
        mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onResume() {
        super.onResume();
        studyTime = 0;
        if (GlobalParams.isShareContent) {
            mPrePlayBtn.setVisibility(View.GONE);
            GlobalParams.isShareContent = false;
            showAdvertLayout();
        } else {
            if (mPlaybackStopped && !TextUtils.isEmpty(mVideoUrl)) {
                mPrePlayBtn.setVisibility(View.VISIBLE);
            }
            showAdvertLayout();
        }
        mPlaybackStopped = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mVideoView != null) {
            if (mVideoView.isPlaying() || mPlayState == PLAY_STATE.PAUSE) {
                restorePlayPosition = mVideoView.getCurrentPosition();
            }
            if (mVideoView.isPlaying()) {
                mVideoView.pause();
                mPlayOrStopIv.setImageResource(R.mipmap.video_start);
            }
        }
    }

    @Override
    public void onStop() {
        if (mVideoView != null) {
            mVideoView.stopPlayback();
            mPlaybackStopped = true;
        }
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        mUIHandler.removeMessages(UI_EVENT_UPDATE_CURRPOSITION);
        if (mVideoView != null) {
            mVideoView.pause();
            mVideoView.stopPlayback();
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        if (mVideoView != null) {
            mVideoView.pause();
            mVideoView.stopPlayback();
        }
        super.onDestroy();
    }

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

    private void initViews() {
        mVideoHolder = (RelativeLayout) mRootView.findViewById(R.id.video_holder);
        mVideoView = (VideoView) mRootView.findViewById(R.id.video_view);

        mControlLayout = (RelativeLayout) mRootView.findViewById(R.id.control_layout);
        mUpperControlLayout = (LinearLayout) mRootView.findViewById(R.id.upper_control_layout);
        mBottomControlLayout = (LinearLayout) mRootView.findViewById(R.id.bottom_control_layout);

        mBackFinishIv = (ImageView) mRootView.findViewById(R.id.iv_back_finish);

        mPlayOrStopIv = (ImageView) mRootView.findViewById(R.id.start_pause_iv);
        mCurrTimeTv = (TextView) mRootView.findViewById(R.id.time_current_tv);
        mTotalTimeTv = (TextView) mRootView.findViewById(R.id.time_total_tv);
        mVideoProgressBar = (SeekBar) mRootView.findViewById(R.id.media_progressbar);
        mPalySpeedTv = (TextView) mRootView.findViewById(R.id.play_speed_tv);
        mZoomBtn = (Button) mRootView.findViewById(R.id.zoom_btn);

        mVideoPreLayout = (RelativeLayout) mRootView.findViewById(R.id.video_pre_layout);
        mVideoLogoIv = (ImageView) mRootView.findViewById(R.id.media_logo_iv);
        mPrePlayBtn = (ImageButton) mRootView.findViewById(R.id.pre_play_btn);
        mLoadingLayout = (LinearLayout) mRootView.findViewById(R.id.loading_layout);
        mErrorLoadingGif = (GifMovieView) mRootView.findViewById(R.id.error_loading_gif);

        // Without a URL there is nothing to start, so the play button is never offered.
        if (TextUtils.isEmpty(mVideoUrl)) {
            gonePreOperateLayout();
        }
    }


    private void initPlayer() {
        mCurrentScape = ScreenScape.PROTRAIT;
    }


    private void setVideoListener() {
        mVideoView.setOnPreparedListener(preparedListener);
        mVideoView.setOnCompletionListener(completionListener);
        mVideoView.setOnErrorListener(errorListener);
        //异步监听
        mVideoView.setOnInfoListener(infoListener);
    }

    private void setListener() {

        mBackFinishIv.setOnClickListener(this);
        mVideoHolder.setOnTouchListener(onTouchListener);
        mPrePlayBtn.setOnClickListener(this);
        mZoomBtn.setOnClickListener(this);
        mPlayOrStopIv.setOnClickListener(this);
        mPalySpeedTv.setOnClickListener(this);
        mVideoProgressBar.setOnSeekBarChangeListener(seekBarChangeListener);
    }

    /**
     * The play button is hidden and the loading indicator shown first; with a URL, setVideoPath
     * starts asynchronous preparation that ends in onPrepared. Without one, the error is posted
     * rather than shown directly, so it runs after the current call returns.
     */
    private void play() {

        gonePreOperateLayout();
        showPreLoadingLayout();

        if (TextUtils.isEmpty(mVideoUrl)) {
            errorHandler.sendEmptyMessage(0);
        } else {

            this.mVideoView.setVideoChroma(MediaPlayer.VIDEOCHROMA_RGB565);
            this.mVideoView.setVideoPath(mVideoUrl);
        }

    }

    /**
     * SENSOR_LANDSCAPE exists from API 9 and allows either landscape direction; older versions get
     * fixed landscape. The holder and the video are both sized to the full screen width and
     * height. Any exception, such as a missing support action bar, is printed and swallowed, which
     * leaves the later steps undone and mCurrentScape unchanged.
     */
    public void setMaxSize() {
        try {
            mUpperControlLayout.setVisibility(View.VISIBLE);
            if (Build.VERSION.SDK_INT >= 9) {
                mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            } else {
                mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

            }
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            mActivity.getSupportActionBar().hide();
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(Screen.getScreenWidth(mActivity.getWindowManager()), Screen.getScreenHeight(mActivity.getWindowManager()));
            mVideoHolder.setLayoutParams(param);
            mVideoView.setLayoutParams(param);

            mCurrentScape = ScreenScape.LANDCSAPE;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The reverse of setMaxSize: portrait, window flags and action bar restored, and a full-width
     * holder 200 dp tall.
     */
    public void setMinSize() {
        try {
            mUpperControlLayout.setVisibility(View.GONE);
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            mActivity.getSupportActionBar().show();
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(Screen.getScreenWidth(mActivity.getWindowManager()), ScreenUtil.dp2px(200));
            mVideoHolder.setLayoutParams(param);
            mVideoView.setLayoutParams(param);

            mCurrentScape = ScreenScape.PROTRAIT;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Omits hours when they are zero. Example: 3725000 ms gives second 3725, hh 1, mm 2, ss 5,
     * shown as "01:02:05"; 65000 ms gives "01:05". Locale.CHINA fixes the formatting locale for
     * the digits.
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

    private void showControlLayout() {
        // Cancels any hide still queued from an earlier touch-up, so the controls do not vanish
        // while a finger is down.
        opeateLayoutHandler.removeMessages(OPERATE_LAYOUT_EVENT);

        // Only animates in when the bottom bar is not already visible; the upper bar takes part
        // only in landscape.
        if (mBottomControlLayout.getVisibility() != View.VISIBLE) {

            if (mCurrentScape == ScreenScape.LANDCSAPE) {
                mUpperControlLayout.clearAnimation();
                Animation entryFromTopAnim = AnimationUtils.loadAnimation(mActivity, R.anim.option_entry_from_top);
                mUpperControlLayout.startAnimation(entryFromTopAnim);
                mUpperControlLayout.setVisibility(View.VISIBLE);
            }
            mBottomControlLayout.clearAnimation();
            Animation entryFromBottomAnim = AnimationUtils.loadAnimation(mActivity, R.anim.option_entry_from_bottom);
            mBottomControlLayout.startAnimation(entryFromBottomAnim);
            mBottomControlLayout.setVisibility(View.VISIBLE);
            mControlLayout.setVisibility(View.VISIBLE);
        }
    }

    private void hideControlLayout() {
        // Cancels any queued hide because the controls are being hidden right now.
        opeateLayoutHandler.removeMessages(OPERATE_LAYOUT_EVENT);

        mUpperControlLayout.clearAnimation();
        Animation leaveFromTopAnim = AnimationUtils.loadAnimation(mActivity, R.anim.option_leave_from_top);
        mUpperControlLayout.startAnimation(leaveFromTopAnim);
        mUpperControlLayout.setVisibility(View.GONE);

        mBottomControlLayout.clearAnimation();
        mBottomControlLayout.setVisibility(View.INVISIBLE);
        Animation leaveFromBottomAnim = AnimationUtils.loadAnimation(mActivity, R.anim.option_leave_from_bottom);
        mBottomControlLayout.startAnimation(leaveFromBottomAnim);
        mBottomControlLayout.setVisibility(View.GONE);

        mControlLayout.setVisibility(View.GONE);
    }


    /**
     * Acts only while the video is playing. Recording PAUSE makes the completion listener skip its
     * reset.
     */
    private void pausePlay() {
        if (mVideoView != null && mVideoView.isPlaying()) {
            mPlayOrStopIv.setImageResource(R.mipmap.video_start);
            mVideoView.pause();
            mPlayState = PLAY_STATE.PAUSE;
        }
    }

    /**
     * Runs without checking whether the video is already playing; resume comes before start on the
     * same view.
     */
    public void restorePlay() {
        if (mVideoView != null) {
            mPlayOrStopIv.setImageResource(R.mipmap.video_pause);
            mVideoView.resume();
            mVideoView.start();
            mPlayState = PLAY_STATE.PLAYING;
        }
    }

    /**
     * The label text is the only record of the current speed: any text containing "1.0" switches
     * to 1.5x, and anything else goes back to 1.0x.
     */
    private void changePlaySpeed() {
        if (mMediaPlayer != null) {
            if (mPalySpeedTv.getText().toString().contains("1.0")) {
                mPalySpeedTv.setText("X1.5");
                mMediaPlayer.setPlaybackSpeed(1.5f);
            } else {
                mPalySpeedTv.setText("X1.0");
                mMediaPlayer.setPlaybackSpeed(1.0f);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back_finish:
                getActivity().finish();
                break;
            case R.id.start_pause_iv:
                // The toggle asks the view itself rather than mPlayState, so it follows the real
                // player state.
                if (mVideoView.isPlaying()) {
                    pausePlay();
                } else {
                    restorePlay();
                }
                break;
            case R.id.play_speed_tv:
                changePlaySpeed();
                break;
            case R.id.zoom_btn:
                if (mCurrentScape.equals(ScreenScape.LANDCSAPE)) {
                    setMinSize();
                } else {
                    setMaxSize();
                }
                break;
            case R.id.pre_play_btn:
                play();
                break;

            default:
                break;
        }

    }

    /**
     * Static, so all instances share it; onResume sets it to 0, and nothing else here changes it.
     */
    public static int studyTime = 0;

    @SuppressLint("HandlerLeak")
    private Handler advertHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            goneAdvertLayout();
            gonePreLoadingLayout();
        }
    };

    /**
     * 准备完成后开始播放
     */
    MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {

        @Override
        public void onPrepared(MediaPlayer mp) {
            mMediaPlayer = mp;
            mPlayState = PLAY_STATE.PLAYING;
            mUIHandler.sendEmptyMessage(UI_EVENT_UPDATE_CURRPOSITION);
            opeateLayoutHandler.sendEmptyMessageDelayed(OPERATE_LAYOUT_EVENT, 3000);
            mVideoView.seekTo(restorePlayPosition);
            mVideoView.start();
            advertHandler.sendEmptyMessageDelayed(0, 666);
        }
    };

    /**
     * 结束监听
     */
    MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {

        @Override
        public void onCompletion(MediaPlayer mp) {
            if (mPlayState != PLAY_STATE.PAUSE) {
                restorePlayPosition = 0;
                mPrePlayBtn.setVisibility(View.VISIBLE);
                gonePreLoadingLayout();
            }
        }
    };

    /**
     * 错误监听
     */
    MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            errorHandler.sendEmptyMessage(0);
            return true;
        }
    };

    MediaPlayer.OnInfoListener infoListener = new MediaPlayer.OnInfoListener() {

        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            // file opened: initialise the audio track
            if (what == 704) {
                mp.audioInitedOk(mp.audioTrackInit());
            }
            if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                advertHandler.removeMessages(0);
                showPreLoadingLayout();
            }
            if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                // The cover image stays until this delayed message arrives after buffering ends.
                advertHandler.sendEmptyMessageDelayed(0, 666);
            }
            return true;
        }
    };


    private SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            int seekPosition = seekBar.getProgress();
            mVideoView.seekTo(seekPosition);
            mUIHandler.sendEmptyMessage(UI_EVENT_UPDATE_CURRPOSITION);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            startSeekPosition = mVideoView.getCurrentPosition();
            mUIHandler.removeMessages(UI_EVENT_UPDATE_CURRPOSITION);
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            updateTextViewWithTimeFormat(mCurrTimeTv, progress);

            if (startSeekPosition > 0) {

                startSeekPosition = -1;
            }
        }
    };

    private View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        // Returning true consumes the gesture, which is needed to receive ACTION_UP after
        // ACTION_DOWN. ACTION_UP queues the hide 3 s later, and the next ACTION_DOWN cancels it.
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    showControlLayout();
                    break;
                case MotionEvent.ACTION_UP:
                    opeateLayoutHandler.sendEmptyMessageDelayed(OPERATE_LAYOUT_EVENT, 3000);
                    break;
                default:
                    break;
            }

            return true;

        }
    };

    /**
     * mVideoLogoIv is assigned in initViews, so this needs onCreateView to have run. The big_bg
     * image shows while loading and stays if loading fails.
     */
    public void setVideoImgUrl(String url) {
        ImageManager.displayImg(url, mVideoLogoIv, ImageOption.defaultOptions, new SimpleImageLoadingListener() {

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                mVideoLogoIv.setImageResource(R.mipmap.big_bg);
            }

            @Override
            public void onLoadingStarted(String imageUri, View view) {
                mVideoLogoIv.setImageResource(R.mipmap.big_bg);
            }
        });
    }

    /**
     * Tracks whether setMaxSize or setMinSize was applied last; the names are used as they stand.
     */
    enum ScreenScape {
        LANDCSAPE, PROTRAIT;
    }

    /**
     * Written by pausePlay, restorePlay and onPrepared; only PAUSE is tested, in the completion
     * listener.
     */
    enum PLAY_STATE {
        PAUSE, PLAYING;
    }
}
