/*
 * Runs a speaking-practice screen. It shows the task material and prompt, pages other users'
 * recordings for the first question id into a list, and lets a logged-in user record, replay and
 * upload an answer. Each tap on the speaking circle goes through processRecordState, which
 * advances the RecordState cycle. A three-second Handler countdown comes before recording, and a
 * Timer-fed Handler counts seconds into duration while recording. After a successful upload the
 * record UI is reset, page one is reloaded, and either a comment is posted or a practice result is
 * reported.
 */
package com.sysavan.zhantoefl.activity.speak;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sysavan.zhantoefl.R;
import com.sysavan.zhantoefl.activity.base.BaseActivity;
import com.sysavan.zhantoefl.activity.base.ToolBarActivity;
import com.sysavan.zhantoefl.adapter.UserAudioAdapter;
import com.sysavan.zhantoefl.app.ZhanToeflApp;
import com.sysavan.zhantoefl.bean.DataBooleanBean;
import com.sysavan.zhantoefl.bean.DataDataBean;
import com.sysavan.zhantoefl.bean.UserAudioBean;
import com.sysavan.zhantoefl.bean.community.CodeMsgDataStatu;
import com.sysavan.zhantoefl.bean.cps.QuestionDetailBean;
import com.sysavan.zhantoefl.constant.ConstantValue;
import com.sysavan.zhantoefl.listener.OnClickListener;
import com.sysavan.zhantoefl.listener.OnUploadListener;
import com.sysavan.zhantoefl.listener.SimpleAnimListener;
import com.sysavan.zhantoefl.markdown.MarkdownView;
import com.sysavan.zhantoefl.model.CpsModel;
import com.sysavan.zhantoefl.model.UploadVoiceModel;
import com.sysavan.zhantoefl.network.BaseCallback;
import com.sysavan.zhantoefl.network.NetWorkerRetrofit;
import com.sysavan.zhantoefl.network.RetrofitManager;
import com.sysavan.zhantoefl.network.api.CourseApi;
import com.sysavan.zhantoefl.utils.LaunchOperate;
import com.sysavan.zhantoefl.utils.LogUtils;
import com.sysavan.zhantoefl.utils.ScreenUtil;
import com.sysavan.zhantoefl.utils.ToastUtils;
import com.sysavan.zhantoefl.widget.InterceptFramLayout;
import com.sysavan.zhantoefl.widget.InterceptTextView;
import com.sysavan.zhantoefl.widget.MultiPartTextView;
import com.sysavan.zhantoefl.widget.popwindow.SpeakQuestionPopupWindow;
import com.sysavan.zhantoefl.widget.recycleview.RecyclerListView;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.Vitamio;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.FormBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Implements UserAudioAdapter.Callback so that this activity can be handed to the adapter as its
 * callback when page one builds it.
 */
public class SpeakingComprehensive3Activity extends BaseActivity implements UserAudioAdapter.Callback {
    private MarkdownView tvTitlePassage;
    private MultiPartTextView mdvTiMu;
    private RecyclerListView rlvUserAudio;
    private ImageView ivUserAudioEmpty;
    private FrameLayout mainLayout;
    /**
     * Page number of the recordings list last requested, starting at 1. onResume and a successful
     * upload set it back to 1, the scroll listener advances it, and a failed later page rolls it
     * back.
     */
    private int currentPage = 1;
    /**
     * Page size sent with every request. A page that returns exactly this many entries (10) is
     * taken to mean that more may follow.
     */
    private int pageSize = 10;
    /**
     * Gate for the scroll listener. It becomes true only after a full page arrives or a later page
     * fails. It is cleared before each next-page request, so one scroll starts at most one load.
     */
    private boolean isCanLoadMore = false;

    /**
     * Backing list shared with the adapter. Page one creates the adapter over this instance, so
     * later pages append here and only notify. Replacing the list must be followed by a page-one
     * load so the adapter is rebound.
     */
    private List<UserAudioBean.DataBean> items;

    private MediaRecorder mediaRecorder;
    private MediaPlayer mediaPlayer;

    private AudioManager audioManager;//音频管理器

    private UserAudioAdapter userAudioAdapter;
    private InterceptTextView layoutTransparent;
    private ImageView ivRecordState;
    private UploadVoiceModel uploadVoiceModel;
    /**
     * True from a successful prepare in playMusic until stopPlayMusic. The play button toggles
     * between playing and stopping on this flag.
     */
    private boolean isUserSpeakPlaying = false;
    private LinearLayout questionLayout;
    private LinearLayout wonderRecordLayout;
    private RelativeLayout rlUserSpeaking;
    private RelativeLayout introLayout;
    private String material;

    private TextView tvRecordCountTime;


    private TextView tvMoreRecord;
    private TextView tvBackQuestion;
    private TextView tvZoom;
    /**
     * Recorded seconds as a decimal string, rewritten by recordTimeHandler on each tick. The
     * upload gate parses it, and it is also sent with the upload and in the comment's extInfo.
     */
    private String duration;
    /**
     * Seconds left in the pre-record countdown. countDownPrepareTime sets it to 3, and
     * recordCountDownHandler lowers it once a second.
     */
    private int countDownTime = 3;
    /**
     * Timer ticks since recording began. The first tick fires with no delay, so the value reads 1
     * as soon as recording starts.
     */
    private int recordTime = 0;
    private String questionName;
    /**
     * Lets a finished countdown turn into a recording. Interrupt, reset, onDestroy and a failed
     * recorder setup all clear it, so a countdown message that is still queued cannot start the
     * recorder.
     */
    private boolean canStartRecord;
    /**
     * Question ids from the intent. Only index 0 is used, for the list, the upload, the comment
     * and the result calls, so the list must hold at least one entry.
     */
    private ArrayList<String> questionIdList;
    private String subjectId;
    private String quesPackId;
    private String tagId;
    private String type;
    private String practicdId;
    private String intro;
    private String text;
    /**
     * The value "1" makes a successful upload post a comment to postId and replyToId. Any other
     * value reports a practice result instead.
     */
    private String source;
    private String postId;
    private String replyToId;
    private ImageView ivUserSpeakUploading;

    /**
     * Horizontal distance in pixels that the speaking circle slides after recording stops: half
     * the screen width minus 76 dp. For example, on a 1080-pixel-wide screen where dp2px(76) gives
     * 228, the target is 540 - 228 = 312.
     */
    private int desToXDelta = ScreenUtil.widthPixels / 2 - ScreenUtil.dp2px(76.0F);
    /**
     * Current slide offset. The background loop in stopMediaRecord reads it, and each translate
     * step posted to the UI thread adds 9 to it.
     */
    private int currentDelta = 0;
    private FrameLayout layoutAnswerControl;
    private TextView ivRecordRepeat;
    private TextView ivRecordPlay;

    /**
     * Current step of the record cycle. processRecordState switches on it for every tap on the
     * speaking circle.
     */
    private RecordState recordState = RecordState.WaitRecord;
    /**
     * Path of the latest recording. It is set when the recorder is configured and cleared to an
     * empty string after upload, re-record or destroy.
     */
    private String voiceFileName;
    /**
     * Timer that feeds recordTimeHandler once a second. A cancelled Timer cannot be scheduled
     * again, so releaseTimerTask nulls both the timer and its task, and initTimerTask then builds
     * a new pair.
     */
    private Timer timer;
    private TimerTask timerTask;

    private InterceptFramLayout recordLayout;
    private TextView tvUpload;

    @Override
    protected int getContentResId() {
        return R.layout.activity_speak_all2;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The boolean returned by isInitialized is discarded.
        Vitamio.isInitialized(getApplicationContext());
        // Views are bound and listeners set before the upload model and audio manager exist.
        // initViews already needs material and text from the intent.
        initViews();
        setListener();
        uploadVoiceModel = new UploadVoiceModel();
        items = new ArrayList<UserAudioBean.DataBean>();
        // Takes transient audio focus, but only when other audio is already playing.
        initAudioManager();
    }

    @Override
    protected void initTitleBar(ToolBarActivity.HeaderBuilder titleBuilder) {
        // Reads every intent extra the screen uses, and the title comes from questionName.
        // initViews, the list load, the upload and the result calls all read these fields.
        // questionIds must be present and non-empty.
        questionName = getIntent().getStringExtra("questionName");
        titleBuilder.setTitle(questionName);
        material = getIntent().getStringExtra("material");
        intro = getIntent().getStringExtra("intro");
        text = getIntent().getStringExtra("text");
        questionIdList = getIntent().getStringArrayListExtra("questionIds");
        source = getIntent().getStringExtra("source");
        postId = getIntent().getStringExtra("postId");
        replyToId = getIntent().getStringExtra("replyToId");
        subjectId = getIntent().getStringExtra("subjectId");
        quesPackId = getIntent().getStringExtra("quesPackId");
        tagId = getIntent().getStringExtra("tagId");
        type = getIntent().getStringExtra("type");
        practicdId = getIntent().getStringExtra("practiceId");
    }

    void initViews() {
        tvTitlePassage = (MarkdownView) getViewById(R.id.tv_title_passage);
        mdvTiMu = (MultiPartTextView) getViewById(R.id.mdv_timu);
        rlvUserAudio = (RecyclerListView) getViewById(R.id.rlv_user_audio);
        ivUserAudioEmpty = (ImageView) getViewById(R.id.iv_useraudio_empty);
        layoutTransparent = (InterceptTextView) getViewById(R.id.layout_transparent);
        ivRecordState = (ImageView) getViewById(R.id.iv_record_state);
        tvRecordCountTime = (TextView) getViewById(R.id.tv_record_count_down);

        layoutAnswerControl = (FrameLayout) getViewById(R.id.answer_control_layout);
        ivRecordRepeat = (TextView) getViewById(R.id.iv_record_repeat);
        ivRecordPlay = (TextView) getViewById(R.id.iv_record_play);
        rlUserSpeaking = (RelativeLayout) getViewById(R.id.layout_user_speaking);
        ivUserSpeakUploading = (ImageView) getViewById(R.id.gif_user_speak_uploading);
        recordLayout = (InterceptFramLayout) getViewById(R.id.recordlayout);
        tvUpload = (TextView) getViewById(R.id.tv_upload);

        wonderRecordLayout = (LinearLayout) getViewById(R.id.wonderrecordlayout);
        questionLayout = (LinearLayout) getViewById(R.id.questionlayout);
        tvMoreRecord = (TextView) getViewById(R.id.tv_record_more);
        tvBackQuestion = (TextView) getViewById(R.id.tv_backquestion);
        mainLayout = (FrameLayout) getViewById(R.id.mainview);
        tvZoom = (TextView) getViewById(R.id.tv_zoom);
        introLayout = (RelativeLayout) getViewById(R.id.introlayout);

        // The material goes to the markdown view only when it is non-empty; otherwise the view is
        // hidden. The zoom popup shows the same material.
        if (TextUtils.isEmpty(material)) {
            tvTitlePassage.setVisibility(View.GONE);
        } else {
            tvTitlePassage.setVisibility(View.VISIBLE);
            tvTitlePassage.loadIntroMdStyle(material);
        }


        // The intro block and the multi-part prompt are shown or hidden together, depending on
        // whether text is non-empty.
        if (!TextUtils.isEmpty(text)) {
            introLayout.setVisibility(View.VISIBLE);
            mdvTiMu.setVisibility(View.VISIBLE);
            mdvTiMu.showMultiPartContent(text);
        } else {
            introLayout.setVisibility(View.GONE);
            mdvTiMu.setVisibility(View.GONE);
        }
    }

    /**
     * 展示精彩录音
     */
    private void showWonderRecord() {
        // Slides the question layout up by one full parent height (Y from 0 to -1.0) over 600 ms,
        // then hides it.
        final Animation translate1 = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, -1.0f);
        translate1.setDuration(600);
        translate1.setInterpolator(new AccelerateDecelerateInterpolator());
        translate1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                questionLayout.setVisibility(View.GONE);
                wonderRecordLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // Brings the recordings layout in from one parent height below (Y from 1.0 to 0) over the
        // same 600 ms, so both layouts move in step.
        final Animation translate2 = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 1.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f);
        translate2.setDuration(600);
        translate2.setInterpolator(new AccelerateDecelerateInterpolator());
        translate2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                wonderRecordLayout.setVisibility(View.VISIBLE);
                questionLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        questionLayout.startAnimation(translate1);
        // The recordings layout is made visible before its animation starts, so it is drawn while
        // it slides in.
        wonderRecordLayout.setVisibility(View.VISIBLE);
        wonderRecordLayout.startAnimation(translate2);
    }

    /**
     * 返回到答题界面
     */
    private void goneWonderRecord() {
        // Reverse of showWonderRecord: the recordings layout slides down by one parent height over
        // 600 ms and is hidden when the animation ends.
        final Animation translate1 = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 1.0f);
        translate1.setDuration(600);
        translate1.setInterpolator(new AccelerateDecelerateInterpolator());
        translate1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                wonderRecordLayout.setVisibility(View.GONE);
                questionLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // The question layout enters from one parent height above (Y from -1.0 to 0) and is set
        // visible when the animation ends.
        final Animation translate2 = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, -1.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f);
        translate2.setDuration(600);
        translate2.setInterpolator(new AccelerateDecelerateInterpolator());
        translate2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                questionLayout.setVisibility(View.VISIBLE);
                wonderRecordLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        questionLayout.startAnimation(translate2);

        wonderRecordLayout.startAnimation(translate1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume restarts the list from page one with a fresh list. Returning to the screen
        // therefore refetches the recordings instead of appending to the old entries.
        currentPage = 1;
        items = new ArrayList<UserAudioBean.DataBean>();
        loadUserAudio(currentPage);
    }

    /**
     * Requests one page of recordings for questionIdList.get(0) and appends the result to items.
     * Before the request it calls resetRecordState, which releases any recorder and sets
     * WaitRecord. This happens on every load, paging included.
     */
    private void loadUserAudio(final int page) {
        resetRecordState();
        if (ZhanToeflApp.isLogin()) {
            CourseApi courseApi = RetrofitManager.getPractice().create(CourseApi.class);
            // The logged-in request carries the session token. The logged-out branch below makes
            // the same request without it and handles the reply in the same way.
            Call<UserAudioBean> speak = courseApi.getUserAudioLogin(questionIdList.get(0), page, pageSize, ZhanToeflApp.getToken());
            speak.enqueue(new BaseCallback<UserAudioBean>() {
                @Override
                public void onResponse(Call<UserAudioBean> call, Response<UserAudioBean> response) {
                    if (response == null || response.body() == null) {
                        return;
                    }
                    // Code "0" means success. Any other code only shows the server's message, and
                    // only when that message is non-empty.
                    if ("0".equals(response.body().getCode())) {
                        UserAudioBean data = response.body();
                        if (null == data)
                            return;
                        // Paging stays open only after a full page: 10 entries set the flag, while
                        // 0 to 9 entries or a null list clear it.
                        if (null != data.getData() && data.getData().size() == pageSize) {
                            isCanLoadMore = true;
                        } else {
                            isCanLoadMore = false;
                        }
                        if (null != data.getData() && data.getData().size() > 0) {
                            for (int i = 0; i < data.getData().size(); i++) {
                                items.add(data.getData().get(i));
                            }

                            // Later pages append to the list the adapter already holds, so a
                            // notify is enough. Page one builds a new adapter over the current
                            // items, which is how a freshly replaced list gets bound.
                            if (page >= 2) {
                                userAudioAdapter.notifyDataSetChanged();
                            } else {
                                //录音列表
                                userAudioAdapter = new UserAudioAdapter(rlvUserAudio, SpeakingComprehensive3Activity.this, items, SpeakingComprehensive3Activity.this);
                                rlvUserAudio.setAdapter(userAudioAdapter);
                                rlvUserAudio.setVisibility(View.VISIBLE);
                                ivUserAudioEmpty.setVisibility(View.GONE);
                            }
                        } else if (page == 1 && (items == null || items.size() == 0)) {
                            rlvUserAudio.setVisibility(View.GONE);
                            ivUserAudioEmpty.setVisibility(View.VISIBLE);
                            isCanLoadMore = false;
                        }

                    } else if (!TextUtils.isEmpty(response.body().getMsg())) {
                        ToastUtils.showShort(response.body().getMsg());
                    }
                }

                @Override
                public void onFailure(Call<UserAudioBean> call, Throwable t) {
                    super.onFailure(call, t);
                    // A failed later page rolls the counter back and reopens paging, so the next
                    // scroll asks for the same page again. For example, if page 3 fails,
                    // currentPage returns to 2 and the next scroll requests 3 again. The
                    // currentPage check skips the rollback when a newer request has already moved
                    // the counter.
                    if (page >= 2 && currentPage == page) {
                        currentPage = page - 1;
                        isCanLoadMore = true;
                    }
                }
            });
        } else {
            CourseApi courseApi = RetrofitManager.getPractice().create(CourseApi.class);
            Call<UserAudioBean> speak = courseApi.getUserAudioNoLogin(questionIdList.get(0), page, pageSize);
            speak.enqueue(new BaseCallback<UserAudioBean>() {
                @Override
                public void onResponse(Call<UserAudioBean> call, Response<UserAudioBean> response) {
                    if (response == null || response.body() == null) {
                        return;
                    }
                    if ("0".equals(response.body().getCode())) {
                        UserAudioBean data = response.body();
                        if (null == data)
                            return;

                        if (null != data.getData() && data.getData().size() == pageSize) {
                            isCanLoadMore = true;
                        } else {
                            isCanLoadMore = false;
                        }
                        if (null != data.getData() && data.getData().size() > 0) {
                            for (int i = 0; i < data.getData().size(); i++) {
                                items.add(data.getData().get(i));
                            }

                            if (page >= 2) {
                                userAudioAdapter.notifyDataSetChanged();
                            } else {
                                //录音列表
                                userAudioAdapter = new UserAudioAdapter(rlvUserAudio, SpeakingComprehensive3Activity.this, items, SpeakingComprehensive3Activity.this);
                                rlvUserAudio.setAdapter(userAudioAdapter);
                                rlvUserAudio.setVisibility(View.VISIBLE);
                                ivUserAudioEmpty.setVisibility(View.GONE);
                            }
                        } else if (page == 1 && (items == null || items.size() == 0)) {
                            rlvUserAudio.setVisibility(View.GONE);
                            ivUserAudioEmpty.setVisibility(View.VISIBLE);
                            isCanLoadMore = false;
                        }

                    } else if (!TextUtils.isEmpty(response.body().getMsg())) {
                        ToastUtils.showShort(response.body().getMsg());
                    }
                }

                @Override
                public void onFailure(Call<UserAudioBean> call, Throwable t) {
                    super.onFailure(call, t);
                    if (page >= 2 && currentPage == page) {
                        currentPage = page - 1;
                        isCanLoadMore = true;
                    }
                }
            });
        }
    }

    /**
     * 准备录音
     */
    private void prepareForRecord() {
        // Fades out the idle icon with gone_waitrecord_iv and starts the countdown only when that
        // fade ends.
        ivRecordState.clearAnimation();
        ivRecordState.setVisibility(View.VISIBLE);
        rlUserSpeaking.setBackgroundResource(R.drawable.shape_circle_bg_fe663b);
        final Animation leaveFromAlpha = AnimationUtils.loadAnimation(this, R.anim.gone_waitrecord_iv);
        leaveFromAlpha.setAnimationListener(new SimpleAnimListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                countDownPrepareTime();
            }
        });
        ivRecordState.startAnimation(leaveFromAlpha);
    }

    /**
     * 录音倒计时
     */
    private void countDownPrepareTime() {
        // canStartRecord is set only here and in a successful recorder setup, so only a countdown
        // started through this path can reach startMediaRecord.
        canStartRecord = true;
        recordState = RecordState.CountDownTime;
        tvRecordCountTime.setVisibility(View.VISIBLE);
        ivRecordState.setVisibility(View.GONE);
        tvRecordCountTime.clearAnimation();
        Animation leaveFromAlpah = AnimationUtils.loadAnimation(this, R.anim.option_leave_from_alpha);
        tvRecordCountTime.startAnimation(leaveFromAlpah);
        // Restarts the count at 3 and posts the first message at once. The handler shows 3, 2 and
        // 1 one second apart, and the message after 1, about three seconds in, starts recording.
        countDownTime = 3;
        recordCountDownHandler.sendEmptyMessage(0);
    }

    /**
     * 结束录音
     */
    private void stopMediaRecord() {
        // Moves to RecordCompleted first, so the next tap on the circle goes to the upload branch.
        // The timer and recorder are released right away; the visual change waits for the fade-out
        // to end.
        recordState = RecordState.RecordCompleted;
        ivRecordState.clearAnimation();
        ivRecordState.setImageResource(R.mipmap.audio_recording);
        releaseTimerTask();
        releaseMediaRecord();
        final Animation leaveFromAlpah = AnimationUtils.loadAnimation(this, R.anim.gone_waitrecord_iv);
        leaveFromAlpah.setAnimationListener(new SimpleAnimListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                ivRecordState.clearAnimation();
                rlUserSpeaking.setBackgroundResource(R.drawable.shape_circle_border_fe663b);
                ivRecordState.setVisibility(View.GONE);
                layoutTransparent.setVisibility(View.GONE);
                // now the user record icon will translate to the user audio layout
                rlUserSpeaking.clearAnimation();
                // A background thread posts a translate step to the UI thread every 10 ms while
                // the offset is below the target. Each step moves the circle and then adds 9. The
                // loop checks the offset before queued steps have run, so a few extra steps can
                // follow. Math.min in translate keeps the circle at the target.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        currentDelta = 0;
                        while (currentDelta < desToXDelta) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    translate();
                                    currentDelta += 9;
                                }
                            });
                            SystemClock.sleep(10);
                        }
                    }
                }).start();
            }
        });
        ivRecordState.startAnimation(leaveFromAlpah);
    }

    /**
     * Moves the circle to the clamped offset. When the remaining distance is 4 pixels or less, or
     * negative after an overshoot, it shows the upload icon and label and the re-record and play
     * buttons, and clears the timer text. With a target of 312, an offset of 310 leaves 2 and
     * shows the controls, while 306 leaves 6 and does not.
     */
    private void translate() {
        rlUserSpeaking.setTranslationX(Math.min(currentDelta, desToXDelta));
        if (desToXDelta - currentDelta <= 4) {
            ivRecordState.setVisibility(View.VISIBLE);
            ivRecordState.setImageResource(R.mipmap.user_speak_upload);
            tvUpload.setVisibility(View.VISIBLE);
            rlUserSpeaking.setBackgroundResource(R.drawable.shape_circle_bg_fe663b);
            ivRecordRepeat.setVisibility(View.VISIBLE);
            ivRecordPlay.setVisibility(View.VISIBLE);
            layoutTransparent.setText("");
        }
    }

    /**
     * 处理录音
     */
    private void processRecordState() {
        // Handles one tap on the speaking circle according to recordState. Each case either moves
        // the cycle one step or sends the finished recording.
        switch (recordState) {
            // Idle: pauses any list playback and pops in the record overlay by scaling it from 0
            // to 12 wide and 0 to 20 high over 300 ms. It then starts the fade and the countdown.
            case WaitRecord:
                if (null != userAudioAdapter) {
                    userAudioAdapter.pauseMediaPlayer();
                }
                ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(recordLayout, "scaleX", new float[]{0f, 12f});
                ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(recordLayout, "scaleY", new float[]{0f, 20f});
                AnimatorSet set = new AnimatorSet();
                set.playTogether(scaleXAnim, scaleYAnim);
                set.setDuration(300);
                set.start();
                recordLayout.setVisibility(View.VISIBLE);
                prepareForRecord();
                break;
            // A tap during the countdown cancels it and returns to WaitRecord. The list player is
            // released here rather than paused.
            case CountDownTime:
                if (null != userAudioAdapter) {
                    userAudioAdapter.releseMediaPlayer();
                }
                interruptPrepareTime();
                break;
            // A tap while recording stops it and shows the answer controls. The slide and the
            // upload icon follow once the fade ends.
            case Recording:
                if (null != userAudioAdapter) {
                    userAudioAdapter.releseMediaPlayer();
                }
                stopMediaRecord();
                layoutAnswerControl.setVisibility(View.VISIBLE);
                break;
            // Completed: a duration under 2 is refused with a toast, and the state stays
            // RecordCompleted, so the user re-records with the repeat button. duration counts
            // ticks, and the first tick is immediate, so a recording stopped 1.5 s in has ticked
            // at 0 and 1000 ms, gives 2, and passes. The upload image's drawable must be an
            // AnimationDrawable.
            case RecordCompleted:
                if(Integer.parseInt(duration)<2){
                    ToastUtils.showShort("音频过短,无法上传,请重新录制");
                    return;
                }
                ivRecordState.setVisibility(View.GONE);
                ivUserSpeakUploading.setVisibility(View.VISIBLE);
                AnimationDrawable animationDrawable = (AnimationDrawable) ivUserSpeakUploading.getDrawable();
                animationDrawable.start();
                uploadVoiceFile();
                break;
        }

    }

    //评论
    private FormBody requestBody(int type, String addr) {
        // Builds the form for a comment reply that carries the recording. Any exception while
        // building it makes the method return null.
        FormBody.Builder builderRequest;
        try {
            Map<String, List<String>> mapAudo = null;
            // type 0 sends empty audio, image and video lists, and type 1 puts addr in as the only
            // audio. Any other type leaves the map null.
            if (type == 0) {
                mapAudo = new HashMap<>();
                mapAudo.put("audios", new ArrayList<String>());
                mapAudo.put("images", new ArrayList<String>());
                mapAudo.put("videos", new ArrayList<String>());
            } else if (type == 1) {
                mapAudo = new HashMap<>();
                List<String> list = new ArrayList<>();
                list.add(addr);
                mapAudo.put("audios", list);
                mapAudo.put("images", new ArrayList<String>());
                mapAudo.put("videos", new ArrayList<String>());

            }


            // The attachment field is the JSON of this map, for example audios holding the one
            // address, with images and videos empty.
            Gson gsonAudos = new Gson();
            String jsonContent = gsonAudos.toJson(mapAudo);

            // extInfo carries the question name, the first question id and the recorded duration
            // in seconds as JSON string values. Its type is always "1".
            Map<String, String> mapContent = new HashMap<>();
            mapContent.put("type", "1");
            mapContent.put("duration", duration);
            mapContent.put("questionName", questionName);
            mapContent.put("questionId",questionIdList.get(0));

            gsonAudos = new Gson();

            String requestContent = gsonAudos.toJson(mapContent);
            //多媒体信息
            builderRequest = new FormBody.Builder()
                    .add("postId", postId)
                    .add("commentId", replyToId)//表示回复评论
                    .add("replyToUserId", "")
                    .add("examId", "1")
                    .add("content", "")
                    .add("attachment", jsonContent)
                    .add("extInfo", requestContent)
                    .add("token", ZhanToeflApp.getToken()).add("source", "3");

            FormBody requestbody = builderRequest.build();
            return requestbody;
        } catch (Exception exception) {

        }
        return null;
    }

    /**
     * Sends the comment form through the community service. The response is not read, and failures
     * go to BaseCallback's onFailure.
     */
    private void sendComment(FormBody requestBody) {
        CourseApi courseApi = RetrofitManager.getCommunity().create(CourseApi.class);
        Call<DataDataBean> callBack = courseApi.commitComment(requestBody);
        callBack.enqueue(new BaseCallback<DataDataBean>() {
            @Override
            public void onResponse(Call<DataDataBean> call, Response<DataDataBean> response) {

            }

        });
    }


    /**
     * 上传录音文件
     */
    private void uploadVoiceFile() {
        // Without a login the user is sent to the login screen and the session is cleared. With a
        // login the recorded file is uploaded together with the first question id, the question
        // name, duration and text.
        if (!ZhanToeflApp.isLogin()) {
            LaunchOperate.openLoginActivity(this);
            ZhanToeflApp.logOut();
        } else {
            File file = new File(voiceFileName);
            // The upload name is the current thread's CPU time in milliseconds plus ".mp3". The
            // local file being sent is the ".mp4" set by setMediaRecorder.
            String fileName = SystemClock.currentThreadTimeMillis() + ".mp3";

            uploadVoiceModel.uploadSpeakVoice(fileName, file, questionIdList.get(0), questionName, duration, text, new OnUploadListener() {
                @Override
                public void uploadSuccess(String addr) {

                    // Success returns the record UI to idle and slides the circle back to 0. It
                    // discards the local path, releases the player and timer, and restarts the
                    // list from page one so the new recording can appear. The list views are
                    // forced visible before the reload.
                    ToastUtils.showShort("录音上传成功");
                    interruptPrepareTime();
                    rlUserSpeaking.setTranslationX(0);
                    ivUserSpeakUploading.setVisibility(View.GONE);
                    voiceFileName = "";
                    releaseMediaPlayer();
                    releaseTimerTask();
                    items = new ArrayList<UserAudioBean.DataBean>();
                    currentPage = 1;
                    rlvUserAudio.setVisibility(View.VISIBLE);
                    ivUserAudioEmpty.setVisibility(View.GONE);
                    loadUserAudio(currentPage);
                    // When the screen was opened from a post (source "1"), the uploaded address
                    // becomes a comment reply. Otherwise the practice result is reported.
                    if("1".equals(source)){
                        sendComment(requestBody(1, addr));
                    }else {
                        postPracticeAchieve();
                    }

                }

                @Override
                public void uploadLogin() {
                    LaunchOperate.openLoginActivity(SpeakingComprehensive3Activity.this);
                    ZhanToeflApp.logOut();
                }
            });
        }
    }

    /**
     * 中断准备录音
     */
    private void interruptPrepareTime() {
        // Returns the record UI to idle: clears canStartRecord and recordTime, restores the idle
        // icon and the countdown text "3", and hides the overlay, the answer controls and the
        // upload label. It also removes any pending countdown message. Unlike resetRecordState, it
        // does not release the recorder.
        canStartRecord = false;
        recordState = RecordState.WaitRecord;
        recordTime = 0;
        layoutTransparent.setVisibility(View.GONE);
        ivRecordState.setVisibility(View.VISIBLE);
        ivRecordState.setImageResource(R.mipmap.wait_audio_record);
        tvRecordCountTime.setVisibility(View.GONE);
        tvRecordCountTime.clearAnimation();
        tvRecordCountTime.setText("3");
        ivRecordRepeat.setVisibility(View.GONE);
        ivRecordPlay.setVisibility(View.GONE);
        recordLayout.setVisibility(View.GONE);
        tvUpload.setVisibility(View.GONE);
        recordCountDownHandler.removeMessages(0);
    }

    /**
     * 重置录音状态
     */
    private void resetRecordState() {
        // Runs before every list load: clears the start flag, hides the timer text and answer
        // controls, restores the idle icon, stops and releases any recorder, and sets WaitRecord.
        // It leaves the Timer, queued countdown messages, the overlay and the circle offset
        // unchanged.
        canStartRecord = false;
        layoutTransparent.setVisibility(View.GONE);
        ivRecordState.setVisibility(View.VISIBLE);
        tvRecordCountTime.clearAnimation();
        ivRecordRepeat.setVisibility(View.GONE);
        ivRecordPlay.setVisibility(View.GONE);
        recordTime = 0;
        ivRecordState.setImageResource(R.mipmap.wait_audio_record);
        releaseMediaRecord();
        recordState = RecordState.WaitRecord;
    }

    /**
     * 录音计时通知
     */
    private Handler recordTimeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Runs on the main thread for each Timer tick: counts one second, shows the total as
            // mm:ss and stores it in duration. For example, 75 ticks show 01:15. The hour part is
            // dropped, so 3725 ticks show 02:05.
            recordTime++;
            long mm = (recordTime % 3600) / 60;
            long ss = recordTime % 60;
            String strTemp = String.format(Locale.CHINA, "%02d:%02d", mm, ss);
            layoutTransparent.setVisibility(View.VISIBLE);
            layoutTransparent.setText(strTemp);
            duration= String.valueOf(recordTime);
        }
    };

    /**
     * 录音前倒计时通知
     */
    Handler recordCountDownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A message that arrives at zero starts recording only if canStartRecord is still set.
            // Nothing further is posted, so the countdown ends either way.
            if (countDownTime == 0) {
                if (canStartRecord) {
                    tvRecordCountTime.setVisibility(View.GONE);
                    ivRecordState.setVisibility(View.VISIBLE);
                    //start record
                    startMediaRecord();
                }
            } else {
                // Shows the current number, lowers it, and posts the next message one second
                // later. interruptPrepareTime removes that pending message.
                tvRecordCountTime.setVisibility(View.VISIBLE);
                tvRecordCountTime.setText(String.valueOf(countDownTime));
                countDownTime--;
                recordCountDownHandler.sendEmptyMessageDelayed(0, 1000);
            }
        }
    };

    /**
     * Creates the Timer and its task only when both are null, so a second call reuses the existing
     * pair. The task runs on the Timer's own thread and only posts to recordTimeHandler, which
     * updates the views on the main thread.
     */
    private void initTimerTask() {
        if (timer == null && timerTask == null) {
            timer = new Timer();
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    recordTimeHandler.sendEmptyMessage(0);
                }
            };
        }
    }

    /**
     * 开始录音
     */
    private void startMediaRecord() {
        // The recorder is configured, then the timer starts ticking at once, then the recorder
        // starts. Any exception releases the timer and recorder and returns the state to WaitRecord.
        try {
            // setMediaRecorder can clear canStartRecord when setup fails, but this block carries
            // on. start() then throws on the unprepared recorder, and the catch block restores the
            // idle state.
            if (canStartRecord) {
                CpsModel.cpsQuestion("口语录音",questionIdList.get(0),questionName,"",new QuestionDetailBean(quesPackId,"","",practicdId,questionIdList.get(0),subjectId,tagId));
                setMediaRecorder();
                initTimerTask();
                // No initial delay and a 1000 ms period, so recordTime becomes 1 as recording
                // starts.
                timer.schedule(timerTask, 0, 1000);
                mediaRecorder.start();
                rlUserSpeaking.setBackgroundResource(R.drawable.shape_circle_bg_ff5438_border_ffffff);
                ivRecordState.setImageResource(R.mipmap.audio_recording);
                ivRecordState.clearAnimation();
                final Animation rotateAnim = AnimationUtils.loadAnimation(this, R.anim.rotate_recording_iv);
                ivRecordState.startAnimation(rotateAnim);
                recordState = RecordState.Recording;
            }
        } catch (Exception exception) {
            releaseTimerTask();
            releaseMediaRecord();
            // Ticks already posted to the handler are removed, so they cannot rewrite the timer
            // text after the reset.
            recordTimeHandler.removeMessages(0);
            interruptPrepareTime();
        }

    }

    /**
     * 配置录音信息
     */
    private void setMediaRecorder() {
        // Uses a new recorder for each recording. Source, format and encoder are set in the order
        // MediaRecorder requires, followed by the output file and prepare. The output is MPEG-4
        // with AAC audio, in a file named after the current time in milliseconds.
        mediaRecorder = new MediaRecorder();
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC); //音频输入源
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4); //设置输出格式
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        try {
            String fileName = String.valueOf(System.currentTimeMillis());
            voiceFileName = ConstantValue.DirAppCacheVoice + fileName + ".mp4";

            File file = new File(voiceFileName);
            // Creates the cache folder when the file is new. createNewFile leaves an empty file
            // for the recorder to write into.
            if (!file.exists()) {
                file.getParentFile().mkdirs();
            }
            file.createNewFile();
            mediaRecorder.setOutputFile(voiceFileName);
            mediaRecorder.prepare();
            canStartRecord = true;
        } catch (Exception exception) {
            canStartRecord = false;
            exception.printStackTrace();
        }
    }

    private void setListener() {
        tvMoreRecord.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                CpsModel.cpsQuestion("查看更多精彩录音",questionIdList.get(0),questionName,"",new QuestionDetailBean(quesPackId,"","",practicdId,questionIdList.get(0),subjectId,tagId));
                showWonderRecord();
            }
        });

        tvBackQuestion.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                goneWonderRecord();
            }
        });
        // Recording requires a login. A tap while logged out opens the login screen and clears the
        // session instead of changing recordState.
        rlUserSpeaking.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                if (ZhanToeflApp.isLogin()) {
                    processRecordState();
                } else {
                    LaunchOperate.openLoginActivity(SpeakingComprehensive3Activity.this);
                    ZhanToeflApp.logOut();
                }

            }
        });

        tvZoom.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                // The popup shows the material again, anchored at the bottom centre of the window.
                SpeakQuestionPopupWindow speakQuestionPopupWindow = new SpeakQuestionPopupWindow(SpeakingComprehensive3Activity.this, material);
                speakQuestionPopupWindow.showAtLocation(tvZoom, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        });

        ivRecordRepeat.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                // Re-record: returns to WaitRecord, slides the circle back, forgets the file, and
                // stops playback and the timer. The next tap on the circle starts a new countdown.
                interruptPrepareTime();
                rlUserSpeaking.setTranslationX(0);
                ivUserSpeakUploading.setVisibility(View.GONE);
                voiceFileName = "";
                releaseMediaPlayer();
                releaseTimerTask();
            }
        });

        ivRecordPlay.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                if (isUserSpeakPlaying) {
                    stopPlayMusic();
                } else {
                    playMusic();
                }
            }
        });

        // Another page is requested only when the last page was full; the page number is advanced
        // before the request. A failed page is asked for again on the next scroll.
        rlvUserAudio.setScrollListener(new RecyclerListView.ScrollListener() {
            @Override
            public void scrollToBottom() {
                if (isCanLoadMore) {
                    isCanLoadMore = false;
                    currentPage += 1;
                    loadUserAudio(currentPage);
                }
            }
        });
    }

    /**
     * 初始化音频管理器
     */
    private void initAudioManager() {
        // The manager is also kept so that onDestroy can give up focus.
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        //获取是否请求独占焦点是否成功
        stopOthersMusic();
    }


    /**
     * Plays back the local recording with a Vitamio player. It swaps the play icon, sets the
     * listeners, prepares synchronously and starts playback from onPrepared. isUserSpeakPlaying
     * becomes true only after prepare returns; an exception is printed and leaves the flag false.
     */
    private void playMusic() {
        try {
            Drawable drawable = ContextCompat.getDrawable(SpeakingComprehensive3Activity.this, R.mipmap.user_speak_play);
            // setCompoundDrawables needs explicit bounds, so the drawable is sized to its minimum
            // width and height.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            ivRecordPlay.setCompoundDrawables(null, drawable, null, null);
            mediaPlayer = new MediaPlayer(this);
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(io.vov.vitamio.MediaPlayer mp, int what, int extra) {
                    return false;
                }
            });
            mediaPlayer.setDataSource(voiceFileName);
            // When playback ends, the player is released and the state is set to RecordCompleted,
            // so the next tap on the circle uploads.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(io.vov.vitamio.MediaPlayer mp) {
                    stopPlayMusic();
                    recordState = RecordState.RecordCompleted;
                }
            });
            mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(io.vov.vitamio.MediaPlayer mp, int what, int extra) {
                    // For info code 704 the result of audioTrackInit is passed to audioInitedOk.
                    // Every info event is reported as handled by returning true.
                    switch (what) {
                        case 704: {
                            mp.audioInitedOk(mp.audioTrackInit());
                            break;
                        }
                    }
                    return true;
                }
            });
            mediaPlayer.setOnPreparedListener(new io.vov.vitamio.MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(io.vov.vitamio.MediaPlayer mp) {
                    mediaPlayer.start();
                }
            });
            mediaPlayer.setPlaybackSpeed(1.0f);
            mediaPlayer.prepare();
            isUserSpeakPlaying = true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 停止播放音频
     */
    private void stopPlayMusic() {
        // Restores the finished icon and releases the player. When no player exists, only the flag
        // and the icon change.
        isUserSpeakPlaying = false;
        Drawable drawable = ContextCompat.getDrawable(SpeakingComprehensive3Activity.this, R.mipmap.audio_record_finish);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        ivRecordPlay.setCompoundDrawables(null, drawable, null, null);
        if (mediaPlayer != null) {
            mediaPlayer.pause();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * 停止其它应的音频应用
     */
    private void stopOthersMusic() {
        // Focus is requested only when other music is already active, as a transient gain on the
        // music stream. The result is only logged, and the listener ignores later focus changes.
        boolean b = audioManager.isMusicActive();//判断是否有其他音频在播放
        if (b) {
            int result = audioManager.requestAudioFocus(audioFocusChangeListener
                    , AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                LogUtils.i("requestAudioFocus successfully.");
            } else {
                LogUtils.e("requestAudioFocus failed.");
            }
        }
    }

    /**
     * 释放音频焦点，恢复其它音频播放应用
     */
    private void startOtherMusice() {
        // Focus is abandoned whether or not it was ever requested.
        if (null != audioManager) {
            audioManager.abandonAudioFocus(audioFocusChangeListener);
        }
    }

    private AudioManager.OnAudioFocusChangeListener audioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
        }
    };

    /**
     * Cancels and nulls both the timer and its task so initTimerTask can build a fresh pair. It
     * also works when nothing is scheduled.
     */
    public void releaseTimerTask() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    /**
     * Stops and resets when the player is playing, then releases and nulls the player.
     */
    public void releaseMediaPlayer() {
        try {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
                mediaPlayer.reset();
            }
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * stop throws when the recorder never started. The exception is caught, and the recorder is
     * still released and nulled.
     */
    private void releaseMediaRecord() {
        try {
            if (mediaRecorder != null) {
                mediaRecorder.stop();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (mediaRecorder != null) {
                mediaRecorder.release();
                mediaRecorder = null;
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only the list's playback is paused here. The recorder, the countdown and this screen's
        // own player are left as they are.
        if (null != userAudioAdapter) {
            userAudioAdapter.pauseMediaPlayer();
        }
    }

    @Override
    protected void onDestroy() {
        // Clears canStartRecord so a queued countdown message cannot start the recorder. It then
        // releases the timer, recorder and player, gives up audio focus and releases the list
        // player before the base class runs its own teardown.
        voiceFileName = "";
        canStartRecord = false;
        releaseTimerTask();
        releaseMediaRecord();
        releaseMediaPlayer();
        startOtherMusice();
        audioManager = null;
        if (null != userAudioAdapter) {
            userAudioAdapter.releseMediaPlayer();
        }
        super.onDestroy();
    }

    /**
     * Cycle of the speaking circle: WaitRecord, then CountDownTime via countDownPrepareTime, then
     * Recording when the countdown ends, then RecordCompleted via stopMediaRecord. It returns to
     * WaitRecord through interruptPrepareTime or resetRecordState.
     */
    private enum RecordState {
        WaitRecord, CountDownTime, Recording, RecordCompleted;
    }

    /**
     * Reports the answered question to the community service. Type "1" also sends practiceId;
     * other types send the type through orEmpty. subjectId and tagId become empty strings when
     * null, while questionId and practiceId are passed as given.
     */
    void postSingleResult(String subjectid, String questionid, String tagId, String type, String practiceId) {
        FormBody singleResultFormBody;
        if ("1".equals(type)) {
            singleResultFormBody = new FormBody.Builder()
                    .add("token", ZhanToeflApp.getToken())
                    .add("subjectId", orEmpty(subjectid))
                    .add("tagId", orEmpty(tagId))
                    .add("type", type)
                    .add("questionId", questionid)
                    .add("practiceId", practiceId)
                    .build();
        } else {
            singleResultFormBody = new FormBody.Builder()
                    .add("token", ZhanToeflApp.getToken())
                    .add("subjectId", orEmpty(subjectid))
                    .add("tagId", orEmpty(tagId))
                    .add("type", orEmpty(type))
                    .add("questionId", questionid)
                    .build();
        }

        CourseApi courseApi = RetrofitManager.getCommunity().create(CourseApi.class);
        Call<DataBooleanBean> singleResult = courseApi.postSingleResult(singleResultFormBody);
        singleResult.enqueue(new Callback<DataBooleanBean>() {
            @Override
            public void onResponse(Call<DataBooleanBean> call, Response<DataBooleanBean> response) {
            }

            // Only a failure gives feedback, as a network-error toast. A response is ignored
            // whatever its code.
            @Override
            public void onFailure(Call<DataBooleanBean> call, Throwable t) {
                ToastUtils.showShort("网络错误");
            }
        });
    }

    /**
     * Maps null to "" and returns any other value unchanged: null gives "", and "12" gives "12".
     */
    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }

    /**
     * For type "1" with a non-empty token, it first records the practice on the io scheduler.
     * Then, on the main thread, it posts the single result only when that reply's code is "0".
     * Without a token nothing is sent. Other types post the single result directly.
     */
    private void postPracticeAchieve() {
        String token = ZhanToeflApp.getToken();
        if ("1".equals(type)) {
            if (!TextUtils.isEmpty(token)) {
                NetWorkerRetrofit.builder().postPracticeRecord(token, subjectId, quesPackId, tagId, type, practicdId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<CodeMsgDataStatu>() {
                            @Override
                            public void call(CodeMsgDataStatu codeMsgDataStatu) {
                                if (null != codeMsgDataStatu) {
                                    if ("0".equals(codeMsgDataStatu.getCode())) {
                                        postSingleResult(subjectId, questionIdList.get(0), tagId, type, practicdId);
                                    }
                                }
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                // An error from the practice-record call shows a network-error
                                // toast, and the single result is not posted.
                                ToastUtils.showShort("网络错误");
                            }
                        });
            }
        } else {
            postSingleResult(subjectId, questionIdList.get(0), tagId, type, practicdId);
        }
    }

}
