/*
 * Shows one speaking practice question, records the user's spoken answer, uploads it and lists
 * other users' recordings page by page. onCreate reads the intent extras. loadData then fetches
 * the question, and processData and setQuestionData render its material and question text, while
 * onResume loads page 1 of the recordings list. Taps on the record button drive RecordState
 * through WaitRecord, CountDownTime, Recording and RecordCompleted. In that cycle a Handler counts
 * down, a Timer ticks the duration, and MediaRecorder writes the file that is later uploaded. A
 * successful upload resets the recorder and reloads the list, and it either posts a comment or
 * reports the practice result. The first entry of questionIdList serves as the question id
 * throughout.
 */
package com.sysavan.zhantoefl.activity.speak;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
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
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.sysavan.zhantoefl.R;
import com.sysavan.zhantoefl.activity.base.BaseLoadActivity;
import com.sysavan.zhantoefl.activity.base.ToolBarActivity;
import com.sysavan.zhantoefl.adapter.UserAudioAdapter;
import com.sysavan.zhantoefl.app.ZhanToeflApp;
import com.sysavan.zhantoefl.bean.DataBooleanBean;
import com.sysavan.zhantoefl.bean.DataDataBean;
import com.sysavan.zhantoefl.bean.UserAudioBean;
import com.sysavan.zhantoefl.bean.community.CodeMsgDataStatu;
import com.sysavan.zhantoefl.bean.cps.QuestionDetailBean;
import com.sysavan.zhantoefl.bean.speak.SPractiseContent;
import com.sysavan.zhantoefl.bean.speak.SPractiseData;
import com.sysavan.zhantoefl.bean.speak.SPractiseDetail;
import com.sysavan.zhantoefl.bean.speak.SPractiseInfo;
import com.sysavan.zhantoefl.bean.speak.SPractiseMaterial;
import com.sysavan.zhantoefl.bean.speak.SQuestionInfo;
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
import com.sysavan.zhantoefl.utils.ScreenUtil;
import com.sysavan.zhantoefl.utils.ToastUtils;
import com.sysavan.zhantoefl.widget.InterceptFramLayout;
import com.sysavan.zhantoefl.widget.InterceptTextView;
import com.sysavan.zhantoefl.widget.MultiPartTextView;
import com.sysavan.zhantoefl.widget.SecondTransLayout;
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
 * The base class supplies showLoading, goneLoading, showNoData and getViewById. This class is
 * handed to UserAudioAdapter as its callback.
 */
public class SpeakingIndependentActivity extends BaseLoadActivity implements UserAudioAdapter.Callback {
    private RelativeLayout layoutSpeakingRoot;
    private LinearLayout layoutStickyHeader, layoutStickyContent;
    private SecondTransLayout layoutQuestionDetail;
    private MarkdownView mdvIntro;
    private MultiPartTextView mdvTiMu;
    private RecyclerListView rlvUserAudio;
    private RelativeLayout rlUserSpeaking;
    private InterceptTextView layoutTransparent;
    private ImageView ivRecordState, ivUserAudioEmpty;
    private ImageView ivUserSpeakUploading;
    private TextView tvRecordCountTime;
    private TextView tvUpload;
    private FrameLayout layoutAnswerControl;
    private TextView ivRecordRepeat, ivRecordPlay;
    private InterceptFramLayout recordLayout;

    /**
     * The tallest sticky header height seen so far, in pixels. The global layout listener compares
     * against it, so layoutQuestionDetail.initData runs only when the header grows.
     */
    private int stickyHeaderHeight;
    //录音状态  初始，准备，开始录，录完
    private RecordState recordState;
    //录音准备页面时间
    private int countDownTime = 3;
    //录音时间
    private int recordTime = 0;

    //录音时间
    private String duration;
    //录音文件绝对路径
    private String voiceFileName;
    //音频管理者
    private AudioManager audioManager;
    //是否可以开始录音
    private boolean canStartRecord;
    //倒计时定时器
    Handler recordCountDownHandler;
    //录音定时器
    private Handler recordTimeHandler;
    //录音定时器
    private Timer timer;
    //录音定时器任务
    private TimerTask timerTask;
    //录制媒体
    private MediaRecorder mediaRecorder;
    //播放媒体
    private MediaPlayer mediaPlayer;
    //上传录音文件
    private UploadVoiceModel uploadVoiceModel;

    /**
     * Stays null until a first page with entries arrives, which is why every caller checks for
     * null before pausing or releasing its player.
     */
    private UserAudioAdapter userAudioAdapter;

    //录音按钮右移距离
    private int desToXDelta;
    //录音按钮已经移动距离
    private int currentDelta;
    /**
     * True only when the last page came back with exactly pageSize entries. It is cleared before
     * each scroll-triggered request and set back to true when a later page fails.
     */
    private boolean isCanLoadMore;
    //是否正在播放用户自己的录音文件
    private boolean isUserSpeakPlaying;
    /**
     * Entries from every loaded page are appended here. onResume and a successful upload replace
     * the list before they reload page 1.
     */
    private List<UserAudioBean.DataBean> items;

    // 初次加载问题的信息
    private SPractiseData questionData;
    /**
     * The question content from the last successful loadData; processData and setQuestionData read
     * it.
     */
    private SPractiseContent questionContent;
    /**
     * Taken from the content's question detail. When that detail is an array, this is its first
     * element.
     */
    private SPractiseDetail practiseDetail;
    private SPractiseMaterial questionMaterial;
    /**
     * The question text sent along with the upload. It is "" when the question has no text.
     */
    private String questionText;

    /**
     * The 1-based page of user recordings most recently requested.
     */
    private int currentPage;
    private int pageSize;

    // 数据来源
    private String source;
    /**
     * Only the first entry is used. With a null or empty list, loadData and loadUserAudio send no
     * request.
     */
    private ArrayList<String> questionIdList;
    /**
     * postId and replyToId fill the comment request used when source is "1". subjectId,
     * quesPackId, tagId, type and practicdId go into the practice-result posts and the CpsModel
     * call.
     */
    private String postId;
    private String replyToId;
    private String subjectId;
    private String quesPackId;
    private String tagId;
    private String questionName;
    private String type;
    private String practicdId;

    @Override
    public void refreshData() {
        // Reloading the question also resets the recorder through resetRecordState.
        loadData();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Vitamio.isInitialized(getApplicationContext());
        initViews();
        setListener();
        // The distance the record button slides right after recording: half the screen width less
        // 76 dp. On a 1080 px screen where dp2px(76) gives 228, that is 540 - 228 = 312 px.
        desToXDelta = ScreenUtil.widthPixels / 2 - ScreenUtil.dp2px(76.0F);
        currentDelta = 0;
        isUserSpeakPlaying = false;
        uploadVoiceModel = new UploadVoiceModel();
        currentPage = 1;
        pageSize = 10;
        items = new ArrayList<>();
        // The recorder starts in the waiting state. Intent data must be read before loadData,
        // because the request needs questionIdList.
        recordState = RecordState.WaitRecord;
        initHanler();
        getIntentData();
        //初始化音频管理者的AudioManage
        initAudioManager();
        loadData();
    }

    @Override
    protected int getContentResId() {
        return R.layout.activity_speaking_practice;
    }

    private void getIntentData() {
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

    @Override
    protected void initTitleBar(ToolBarActivity.HeaderBuilder headerBuilder) {
        // questionName is read here rather than in getIntentData. It also feeds the upload, the
        // comment body and the CpsModel call.
        questionName = getIntent().getStringExtra("questionName");
        headerBuilder.setTitle(questionName);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning to the screen rebuilds the list from page 1 with a fresh list, so entries are
        // not appended twice.
        currentPage = 1;
        items = new ArrayList<>();
        loadUserAudio(currentPage);
    }

    private void loadData() {
        // loadData itself never dismisses the spinner. goneLoading runs in the callbacks of
        // loadUserAudio.
        showLoading();
        resetRecordState();
        if (questionIdList != null && questionIdList.size() > 0) {
            CourseApi courseApi = RetrofitManager.getPractice().create(CourseApi.class);
            Call<SPractiseInfo> speak = courseApi.getSpeakPractiseInfo(questionIdList.get(0));
            speak.enqueue(new BaseCallback<SPractiseInfo>() {
                @Override
                public void onResponse(Call<SPractiseInfo> call, Response<SPractiseInfo> response) {
                    // A missing body or missing data leaves the screen as it is. Content that is
                    // null shows the no-data view instead of the question.
                    if (response != null && response.body() != null) {
                        questionData = response.body().getData();
                        if (questionData != null) {
                            questionContent = questionData.content;
                            if (questionContent == null) {
                                showNoData();
                            } else {
                                processData();
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<SPractiseInfo> call, Throwable t) {
                    super.onFailure(call, t);
                    // When the question request fails, the recordings list is still requested.
                    loadUserAudio(currentPage);
                }
            });
        }
    }

    private void processData() {
        // The question detail may arrive as a JSON array or as a single object. An array
        // contributes its first element. An empty array leaves practiseDetail at its previous
        // value, which is null on the first load.
        JsonElement jsonElement = questionContent.getQuestionDetail();
        if (jsonElement.isJsonArray()) {
            List<SPractiseDetail> details = new Gson().fromJson(jsonElement, new TypeToken<List<SPractiseDetail>>() {
            }.getType());
            if (details != null && details.size() > 0) {
                this.practiseDetail = details.get(0);
            }
        } else {
            this.practiseDetail = new Gson().fromJson(jsonElement, SPractiseDetail.class);
        }
        setQuestionData();
    }

    /**
     * 加载用户录音
     *
     * @param page 当前页
     */
    private void loadUserAudio(int page) {
        // Both branches handle the response the same way. A logged-in user is queried through the
        // endpoint that takes the token, and everyone else through the one without it.
        if (questionIdList != null && questionIdList.size() > 0) {
            if (ZhanToeflApp.isLogin()) {
                CourseApi courseApi = RetrofitManager.getPractice().create(CourseApi.class);
                Call<UserAudioBean> speak = courseApi.getUserAudioLogin(questionIdList.get(0), page, pageSize, ZhanToeflApp.getToken());
                speak.enqueue(new BaseCallback<UserAudioBean>() {
                    @Override
                    public void onResponse(Call<UserAudioBean> call, Response<UserAudioBean> response) {
                        goneLoading();
                        if (response != null && response.body() != null) {
                            if ("0".equals(response.body().getCode())) {
                                UserAudioBean data = response.body();
                                if (data != null) {
                                    // With pageSize 10, a page of 10 entries allows another scroll
                                    // load, while a page of 7 ends paging.
                                    if (data.getData() != null && data.getData().size() == pageSize) {
                                        isCanLoadMore = true;
                                    } else {
                                        isCanLoadMore = false;
                                    }
                                    if (data.getData() != null && data.getData().size() > 0) {
                                        for (int i = 0; i < data.getData().size(); i++) {
                                            items.add(data.getData().get(i));
                                        }
                                        // Later pages only add to the existing adapter. Page 1
                                        // shows the list, hides the empty image and builds a new
                                        // adapter over items.
                                        if (page >= 2) {
                                            userAudioAdapter.notifyDataSetChanged();
                                        } else {
                                            rlvUserAudio.setVisibility(View.VISIBLE);
                                            ivUserAudioEmpty.setVisibility(View.GONE);
                                            userAudioAdapter = new UserAudioAdapter(rlvUserAudio,SpeakingIndependentActivity.this,items,SpeakingIndependentActivity.this);
                                            rlvUserAudio.setAdapter(userAudioAdapter);
                                        }
                                    } else {
                                        // An empty page 1 with nothing loaded shows the
                                        // empty-state image. An empty later page changes nothing
                                        // visible.
                                        if (page == 1 && (items == null || items.size() == 0)) {
                                            rlvUserAudio.setVisibility(View.GONE);
                                            ivUserAudioEmpty.setVisibility(View.VISIBLE);
                                            isCanLoadMore = false;
                                        }
                                    }
                                }
                            } else {
                                // A code other than "0" shows the server's message as a toast, but
                                // only when one is present.
                                if (!TextUtils.isEmpty(response.body().getMsg())) {
                                    ToastUtils.showShort(response.body().getMsg());
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<UserAudioBean> call, Throwable t) {
                        super.onFailure(call, t);
                        goneLoading();
                        // A failed later page is rolled back so the same page is asked for again.
                        // For example, a failed page 3 sets currentPage to 2 and re-enables
                        // paging. This happens only if no newer request has moved currentPage in
                        // the meantime.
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
                        goneLoading();
                        if (response != null && response.body() != null) {
                            if ("0".equals(response.body().getCode())) {
                                UserAudioBean data = response.body();
                                if (data != null) {
                                    if (data.getData() != null && data.getData().size() == pageSize) {
                                        isCanLoadMore = true;
                                    } else {
                                        isCanLoadMore = false;
                                    }
                                    if (data.getData() != null && data.getData().size() > 0) {
                                        for (int i = 0; i < data.getData().size(); i++) {
                                            items.add(data.getData().get(i));
                                        }
                                        if (page >= 2) {
                                            userAudioAdapter.notifyDataSetChanged();
                                        } else {
                                            rlvUserAudio.setVisibility(View.VISIBLE);
                                            ivUserAudioEmpty.setVisibility(View.GONE);
                                            userAudioAdapter = new UserAudioAdapter(rlvUserAudio,SpeakingIndependentActivity.this,items,SpeakingIndependentActivity.this);
                                            rlvUserAudio.setAdapter(userAudioAdapter);
                                        }
                                    } else {
                                        if (page == 1 && (items == null || items.size() == 0)) {
                                            rlvUserAudio.setVisibility(View.GONE);
                                            ivUserAudioEmpty.setVisibility(View.VISIBLE);
                                            isCanLoadMore = false;
                                        }
                                    }
                                }
                            } else {
                                if (!TextUtils.isEmpty(response.body().getMsg())) {
                                    ToastUtils.showShort(response.body().getMsg());
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<UserAudioBean> call, Throwable t) {
                        super.onFailure(call, t);
                        goneLoading();
                        if (page >= 2 && currentPage == page) {
                            currentPage = page - 1;
                            isCanLoadMore = true;
                        }
                    }
                });
            }

        }
    }

    /**
     * practiseDetail may be null when processData got an empty array; the question text is then
     * hidden and questionText is set to "".
     */
    private void setQuestionData() {
        SQuestionInfo questionInfo = practiseDetail != null ? practiseDetail.getQuestion() : null;
        // The material text is rendered as styled markdown. The intro view is hidden when there is
        // no material or its text is empty.
        questionMaterial = questionContent.getMaterial();
        if (questionMaterial != null && !TextUtils.isEmpty(questionMaterial.getText())) {
            mdvIntro.setVisibility(View.VISIBLE);
            String introText = questionMaterial.getText();
            mdvIntro.loadIntroMdStyle(introText);
        } else {
            mdvIntro.setVisibility(View.GONE);
        }

        // The question text is kept in questionText for uploadVoiceFile as well as being
        // displayed.
        if (questionInfo != null && !TextUtils.isEmpty(questionInfo.text)) {
            questionText = questionInfo.text;
            mdvTiMu.setVisibility(View.VISIBLE);
            mdvTiMu.showMultiPartContent(questionInfo.text);
        } else {
            questionText = "";
            mdvTiMu.setVisibility(View.GONE);
        }
    }

    private void initAudioManager() {
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * Both handlers are created on the UI thread in onCreate, so their messages run there. Timer
     * ticks and countdown steps can therefore touch views.
     */
    private void initHanler() {
        recordCountDownHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // The countdown shows 3, 2 and 1, each one second apart. On the fourth message
                // countDownTime is 0 and recording starts. It starts only if canStartRecord is
                // still true, because interruptPrepareTime clears that flag and removes the
                // pending message.
                if (countDownTime == 0) {
                    if (canStartRecord) {
                        tvRecordCountTime.setVisibility(View.GONE);
                        ivRecordState.setVisibility(View.VISIBLE);
                        startMediaRecord();
                    }
                } else {
                    tvRecordCountTime.setVisibility(View.VISIBLE);
                    tvRecordCountTime.setText(String.valueOf(countDownTime));
                    countDownTime--;
                    recordCountDownHandler.sendEmptyMessageDelayed(0, 1000);
                }
            }
        };
        recordTimeHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Each Timer tick adds one second and shows it as minutes and seconds. For
                // example, recordTime 75 gives mm = 75 % 3600 / 60 = 1 and ss = 15, shown as
                // "01:15". duration holds the plain seconds as a string for the upload.
                recordTime++;
                long mm = recordTime % 3600 / 60;
                long ss = recordTime % 60;
                String strTemp = String.format(Locale.CHINA, "%02d:%02d", mm, ss);
                layoutTransparent.setVisibility(View.VISIBLE);
                layoutTransparent.setText(strTemp);
                duration = String.valueOf(recordTime);
            }
        };
    }

    /**
     * 播放录音
     */
    private void playMusic() {
        try {

            // The play button's top icon switches to the playing image, and stopPlayMusic restores
            // it. A new Vitamio player is built for each play of voiceFileName.
            Drawable stopPlay = ContextCompat.getDrawable(this, R.mipmap.user_speak_play);
            stopPlay.setBounds(0, 0, stopPlay.getMinimumWidth(), stopPlay.getMinimumHeight());
            ivRecordPlay.setCompoundDrawables(null, stopPlay, null, null);
            mediaPlayer = new MediaPlayer(this);
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                    return false;
                }
            });
            mediaPlayer.setDataSource(voiceFileName);
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {//播放完成
                    stopPlayMusic();
                    // When playback ends, the state returns to RecordCompleted so the next tap on
                    // the record button uploads.
                    recordState = RecordState.RecordCompleted;
                }
            });
            mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mp, int what, int extra) {

                    if (what == 704) {
                        mp.audioInitedOk(mp.audioTrackInit());
                    }
                    return true;
                }
            });
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Playback begins from the prepared callback rather than directly after
                    // prepare.
                    mediaPlayer.start();
                }
            });
            mediaPlayer.setPlaybackSpeed(1.0f);
            mediaPlayer.prepare();

            // isUserSpeakPlaying is set only once prepare returns. Any exception before that is
            // printed and leaves the flag unchanged, so the next tap calls playMusic again.
            isUserSpeakPlaying = true;
        } catch (Exception e) {//捕获异常
            e.printStackTrace();
        }
    }

    private void stopPlayMusic() {
        // Clearing the flag and nulling the player makes the next tap on the play button build a
        // fresh player.
        isUserSpeakPlaying = false;
        Drawable startPlay = ContextCompat.getDrawable(this, R.mipmap.audio_record_finish);
        startPlay.setBounds(0, 0, startPlay.getMinimumWidth(), startPlay.getMinimumHeight());
        ivRecordPlay.setCompoundDrawables(null, startPlay, null, null);
        if (mediaPlayer != null) {
            mediaPlayer.pause();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * 初始化界面组件
     */
    private void initViews() {
        layoutSpeakingRoot = getViewById(R.id.speaking_root_layout);
        layoutStickyHeader = getViewById(R.id.sticky_header);
        layoutStickyContent = getViewById(R.id.sticky_content);
        layoutQuestionDetail = getViewById(R.id.layout_question_detail);
        mdvIntro = getViewById(R.id.mdv_introduction);
        mdvTiMu = getViewById(R.id.mdv_timu);
        rlvUserAudio = getViewById(R.id.rlv_user_audio);
        ivUserAudioEmpty = getViewById(R.id.iv_useraudio_empty);

        layoutTransparent = getViewById(R.id.layout_transparent);
        ivRecordState = getViewById(R.id.iv_record_state);
        tvRecordCountTime = getViewById(R.id.tv_record_count_down);
        layoutAnswerControl = getViewById(R.id.answer_control_layout);
        ivRecordRepeat = getViewById(R.id.iv_record_repeat);
        ivRecordPlay = getViewById(R.id.iv_record_play);
        rlUserSpeaking = getViewById(R.id.layout_user_speaking);
        ivUserSpeakUploading = getViewById(R.id.gif_user_speak_uploading);
        recordLayout = getViewById(R.id.recordlayout);
        tvUpload = getViewById(R.id.tv_upload);
    }

    /**
     * 添加事件监听器
     */
    private void setListener() {
        rlUserSpeaking.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                // Without a login, tapping opens the login screen and calls ZhanToeflApp.logOut
                // instead of touching the recorder.
                if (ZhanToeflApp.isLogin()) {
                    processRecordState();
                } else {
                    LaunchOperate.openLoginActivity(SpeakingIndependentActivity.this);
                    ZhanToeflApp.logOut();
                }
            }
        });

        ivRecordRepeat.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                // Discards the current recording. The state returns to WaitRecord, the button
                // slides back to x = 0, the upload animation hides, and the file name, the player
                // and the timer are dropped.
                interruptPrepareTime();
                rlUserSpeaking.setTranslationX(0);
                ivUserSpeakUploading.setVisibility(View.GONE);
                // 重新录制
                voiceFileName = "";
                releaseMediaPlayer();
                releaseTimerTask();
            }
        });

        ivRecordPlay.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                //播放录音
                if (isUserSpeakPlaying) {
                    stopPlayMusic();
                } else {
                    playMusic();
                }
            }
        });
        rlvUserAudio.setScrollListener(new RecyclerListView.ScrollListener() {
            @Override
            public void scrollToBottom() {
                // Each time the list is scrolled to the bottom, the next page is loaded, but only
                // while the last page was full. A failed page is asked for again on the next scroll.
                if (isCanLoadMore) {
                    // The flag is cleared before the request, so repeated bottom callbacks during
                    // loading do not ask for the same page twice.
                    isCanLoadMore = false;
                    currentPage = currentPage + 1;
                    loadUserAudio(currentPage);
                }
            }
        });
        rlvUserAudio.setmScrollToTopListener(new RecyclerListView.ScrollToTopListener() {
            @Override
            public void scrollToTop(int FCVPosition) {
                // The question detail layout may scroll only while the list's first visible
                // position is 0.
                layoutQuestionDetail.setIsScrollScreen(FCVPosition == 0);
            }
        });

        layoutSpeakingRoot.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // This listener fires on every layout pass. initData runs only when the sticky
                // header becomes taller than before, for example once when content loads and the
                // height goes from 0 to its full size.
                if (layoutStickyHeader.getHeight() > stickyHeaderHeight) {
                    layoutQuestionDetail.initData();
                    stickyHeaderHeight = layoutStickyHeader.getHeight();
                }
            }
        });
    }

    /**
     * 初始化录音TimerTask
     */
    private void initTimerTask() {
        // A fresh Timer and task are created only when both are null. releaseTimerTask nulls them,
        // and a cancelled Timer or an already scheduled TimerTask cannot be scheduled again. Each
        // recording therefore needs a release before the next start.
        if (timer == null && timerTask == null) {
            timer = new Timer();
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    // The Timer thread only posts a message, and recordTimeHandler does the
                    // counting and view updates on the UI thread.
                    recordTimeHandler.sendEmptyMessage(0);
                }
            };
        }
    }

    /**
     * 释放定时任务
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
     * 根据状态不同，对思考，录制音频进行处理
     */
    private void processRecordState() {
        // Each tap on the record button advances the cycle by one step. The state is set by the
        // methods called from here, except on the RecordCompleted branch.
        switch (recordState) {
            case WaitRecord:
                // Playback in the recordings list is paused before recording so the two do not
                // overlap. recordLayout then grows from scale 0 to 18 by 20 over 300 ms.
                if (userAudioAdapter != null) {
                    userAudioAdapter.pauseMediaPlayer();
                }
                ObjectAnimator animatorX = ObjectAnimator.ofFloat(recordLayout, "scaleX", 0, 18);
                ObjectAnimator animatorY = ObjectAnimator.ofFloat(recordLayout, "scaleY", 0, 20);
                AnimatorSet animSet = new AnimatorSet();
                animSet.playTogether(animatorX, animatorY);
                animSet.setDuration(300);
                animSet.start();
                recordLayout.setVisibility(View.VISIBLE);
                prepareForRecord();
                break;
            // A tap during the countdown cancels it and returns to WaitRecord.
            case CountDownTime:
                if (userAudioAdapter != null) {
                    userAudioAdapter.releseMediaPlayer();
                }
                interruptPrepareTime();
                break;
            case Recording:
                if (userAudioAdapter != null) {
                    userAudioAdapter.releseMediaPlayer();
                }
                stopMediaRecord();
                break;
            case RecordCompleted:
                // The record icon hides and the uploading image shows before the length check, on
                // both branches.
                ivRecordState.setVisibility(View.GONE);
                ivUserSpeakUploading.setVisibility(View.VISIBLE);
                // duration counts whole Timer ticks. The first tick fires as soon as recording
                // starts, so a recording stopped right away still has "1" and is refused by this
                // check; "2" or more is uploaded.
                if (Integer.parseInt(duration) < 2) {
                    ToastUtils.showShort("音频过短,无法上传,请重新录制");
                } else {
                    // The uploading image's drawable must be an AnimationDrawable for this cast to
                    // succeed. Its animation runs while the upload is in progress.
                    AnimationDrawable checkUploadAnim = (AnimationDrawable) ivUserSpeakUploading.getDrawable();
                    checkUploadAnim.start();
                    uploadVoiceFile();
                }
                break;
            default:

        }
    }

    /**
     * 准备录音
     */
    private void prepareForRecord() {
        // The waiting icon fades out first, and the countdown begins only when that animation
        // ends.
        ivRecordState.clearAnimation();
        ivRecordState.setVisibility(View.VISIBLE);
        rlUserSpeaking.setBackgroundResource(R.drawable.shape_circle_bg_fe663b);
        Animation leaveFromAlpha = AnimationUtils.loadAnimation(this, R.anim.gone_waitrecord_iv);
        leaveFromAlpha.setAnimationListener(new SimpleAnimListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                countDownPrepareTime();
            }
        });
        ivRecordState.startAnimation(leaveFromAlpha);
    }

    /**
     * 准备好时间倒计时
     */
    private void countDownPrepareTime() {
        // canStartRecord and CountDownTime are set before the first message is sent, so a tap
        // during the countdown can cancel it. countDownTime restarts at 3 each time.
        canStartRecord = true;
        recordState = RecordState.CountDownTime;
        tvRecordCountTime.setVisibility(View.VISIBLE);
        ivRecordState.setVisibility(View.GONE);
        tvRecordCountTime.clearAnimation();
        Animation leaveFromAlpah = AnimationUtils.loadAnimation(this, R.anim.option_leave_from_alpha);
        tvRecordCountTime.startAnimation(leaveFromAlpah);
        countDownTime = 3;
        recordCountDownHandler.sendEmptyMessage(0);
    }

    /**
     * 倒计时中断录音
     */
    private void interruptPrepareTime() {
        // Returns every recorder view to the waiting look and removes pending countdown messages.
        // It does not touch the recorder, the player or the Timer, so callers release those
        // themselves.
        canStartRecord = false;
        recordState = RecordState.WaitRecord;
        recordTime = 0;
        ivRecordState.setVisibility(View.VISIBLE);
        ivRecordState.setImageResource(R.mipmap.wait_audio_record);
        tvRecordCountTime.setVisibility(View.GONE);
        tvRecordCountTime.clearAnimation();
        tvRecordCountTime.setText("3");
        layoutTransparent.setVisibility(View.GONE);
        ivRecordRepeat.setVisibility(View.GONE);
        ivRecordPlay.setVisibility(View.GONE);
        recordLayout.setVisibility(View.GONE);
        tvUpload.setVisibility(View.GONE);
        recordCountDownHandler.removeMessages(0);
    }

    /**
     * 初始化录音状态
     */
    private void resetRecordState() {
        // Called from loadData. Unlike interruptPrepareTime, it releases the recorder, and it
        // leaves the countdown messages, recordLayout and tvUpload untouched.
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
     * 停止录音
     */
    private void stopMediaRecord() {
        // The state changes first, so the next tap uploads. Cancelling the Timer freezes duration
        // at its last tick, and stopping and releasing the recorder finishes the file before it
        // can be played or uploaded.
        recordState = RecordState.RecordCompleted;
        ivRecordState.clearAnimation();
        ivRecordState.setImageResource(R.mipmap.audio_recording);
        releaseTimerTask();
        releaseMediaRecord();
        //开启录音controll
        layoutAnswerControl.setVisibility(View.VISIBLE);

        Animation leaveFromAlpah = AnimationUtils.loadAnimation(this, R.anim.gone_waitrecord_iv);
        leaveFromAlpah.setAnimationListener(new SimpleAnimListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                ivRecordState.clearAnimation();
                rlUserSpeaking.setBackgroundResource(R.drawable.shape_circle_border_fe663b);
                ivRecordState.setVisibility(View.GONE);
                layoutTransparent.setVisibility(View.GONE);
                rlUserSpeaking.clearAnimation();
                // A background thread steps the button about 9 pixels every 10 ms, and each step
                // runs on the UI thread; translate stops the button at desToXDelta.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        //当前位移距离
                        currentDelta = 0;
                        while (currentDelta < desToXDelta) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    translate();
                                    currentDelta += 9;
                                }
                            });
                            // The 10 ms sleep sets the pace. With desToXDelta 312, about 35 steps
                            // of 9 px take roughly 350 ms.
                            SystemClock.sleep(10);
                        }
                    }
                }).start();
            }
        });
        ivRecordState.startAnimation(leaveFromAlpah);
    }

    /**
     * 右移动画处理
     */
    private void translate() {
        // The translation never exceeds desToXDelta. Within 4 px of the target, the upload icon,
        // the upload label and the repeat and play controls appear. For example, with desToXDelta
        // 312 and currentDelta 315, the button sits at 312 and 312 - 315 = -3 ≤ 4.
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
     * 调用评论接口请求体
     *
     * @param type 类型 0，文字；1，音频
     * @return RequestBody
     */
    private FormBody requestBody(int type, String audioUrl) {
        // Builds the form for the comment request. attachment is a JSON object of audios, images
        // and videos lists, and only the audio type puts audioUrl in audios. extInfo carries type
        // "1", duration, questionName and the question id. If any step throws, the exception is
        // swallowed and null is returned.
        FormBody requestbody = null;
        Map<String, List<String>> map = null;
        try {
            if (type == 0) {
                map = new HashMap<>();
                map.put("audios", new ArrayList<String>());
                map.put("images", new ArrayList<String>());
                map.put("videos", new ArrayList<String>());
            } else if (type == 1) {
                map = new HashMap<>();
                List<String> list = new ArrayList<>();
                list.add(audioUrl);
                map.put("audios", list);
                map.put("images", new ArrayList<String>());
                map.put("videos", new ArrayList<String>());
            }
            String json = new Gson().toJson(map);

            Map<String, String> mapContent = new HashMap<>();
            mapContent.put("type", "1");
            mapContent.put("duration", duration);
            mapContent.put("questionName", questionName);
            mapContent.put("questionId", questionIdList.get(0));
            String jsonContent = new Gson().toJson(mapContent);

            requestbody = new FormBody.Builder()
                    .add("postId", postId)
                    .add("commentId", replyToId)
                    .add("replyToUserId", "")
                    .add("examId", "1")
                    .add("content", "")
                    .add("attachment", json)
                    .add("extInfo", jsonContent)
                    .add("token", ZhanToeflApp.getToken())
                    .add("source", "3").build();
        } catch (Exception exception) {

        }
        return requestbody;
    }

    /**
     * 调用评论接口
     *
     * @param requestbody 请求体 RequestBody 类型
     */
    private void sendComment(FormBody requestbody) {
        // The comment goes to the community service. Its response is not examined.
        CourseApi courseApi = RetrofitManager.getCommunity().create(CourseApi.class);
        Call<DataDataBean> callBack = courseApi.commitComment(requestbody);
        callBack.enqueue(new BaseCallback<DataDataBean>() {
            @Override
            public void onResponse(Call<DataDataBean> call, Response<DataDataBean> response) {

            }
        });
    }

    /**
     * 上传音频
     */
    private void uploadVoiceFile() {
        //先检查当前是否登录
        if (!ZhanToeflApp.isLogin()) {
            // Without a login, the user is sent to the login screen and nothing is uploaded.
            LaunchOperate.openLoginActivity(this);
            ZhanToeflApp.logOut();
            return;
        }
        File file = new File(voiceFileName);
        // The upload name ends in ".mp3", while the local recording is written as ".mp4" by
        // setMediaRecorder.
        String fileName = SystemClock.currentThreadTimeMillis() + ".mp3";
        if (TextUtils.isEmpty(questionName)){
            questionName = "";
        }
        // A missing duration is sent as "1" and a missing question name as "".
        if (TextUtils.isEmpty(duration)){
            duration = "1";
        }
        uploadVoiceModel.uploadSpeakVoice(fileName, file, questionIdList.get(0), questionName, duration, questionText, new OnUploadListener() {
            @Override
            public void uploadSuccess(String audioUrl) {
                ToastUtils.showShort("录音上传成功");
                // After success the recorder resets as if repeat were tapped. The list is then
                // rebuilt from page 1 so the new recording can appear.
                interruptPrepareTime();
                rlUserSpeaking.setTranslationX(0);
                ivUserSpeakUploading.setVisibility(View.GONE);
                // 重新录制
                voiceFileName = "";
                releaseMediaPlayer();
                releaseTimerTask();
                items = new ArrayList<>();
                currentPage = 1;
                rlvUserAudio.setVisibility(View.VISIBLE);
                ivUserAudioEmpty.setVisibility(View.GONE);
                loadUserAudio(currentPage);

                //来源为"1"时直接评论，否则上传练习结果
                if ("1".equals(source)) {
                    sendComment(requestBody(1, audioUrl));
                } else {
                    postPracticeAchieve();
                }
            }

            @Override
            public void uploadLogin() {
                // Called when the upload reports that a login is required. The user is sent to the
                // login screen in the same way as before the upload.
                LaunchOperate.openLoginActivity(SpeakingIndependentActivity.this);
                ZhanToeflApp.logOut();
            }
        });
    }

    /**
     * 开始录音
     */
    private void startMediaRecord() {
        try {
            // Recording starts only if the countdown was not interrupted. CpsModel.cpsQuestion
            // receives the question, pack, practice, subject and tag ids before the recorder is
            // built.
            if (canStartRecord) {
                CpsModel.cpsQuestion("口语录音", questionIdList.get(0), questionName, "", new QuestionDetailBean(quesPackId, "", "", practicdId, questionIdList.get(0), subjectId, tagId));
                setMediaRecorder();
                initTimerTask();
                // The Timer is scheduled with no initial delay, so the first tick makes the
                // duration 1 second at the start.
                timer.schedule(timerTask, 0, 1000);
                mediaRecorder.start();
                rlUserSpeaking.setBackgroundResource(R.drawable.shape_circle_bg_ff5438_border_ffffff);
                ivRecordState.setImageResource(R.mipmap.audio_recording);
                ivRecordState.clearAnimation();
                Animation rotateAnim = AnimationUtils.loadAnimation(this, R.anim.rotate_recording_iv);
                ivRecordState.startAnimation(rotateAnim);
                recordState = RecordState.Recording;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            releaseTimerTask();
            releaseMediaRecord();
            recordTimeHandler.removeMessages(0);
            interruptPrepareTime();
        }
    }

    /**
     * 设置mediaRecorder（声音来源，MPEG_4格式，AAC编码，保存路径）
     */
    private void setMediaRecorder() {

        // MediaRecorder calls follow a required order. The source is set before the format and the
        // format before the encoder, and all of them precede setOutputFile and prepare.
        mediaRecorder = new MediaRecorder();
        //设置录音来源
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        //设置输出格式
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        //设置音频编码为AAC
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        //创建音频文件
        try {
            String fileName = String.valueOf(System.currentTimeMillis());
            // Each recording gets its own file, named by the current time in milliseconds inside
            // the voice cache directory. Missing parent directories are created first.
            voiceFileName = ConstantValue.DirAppCacheVoice + fileName + ".mp4";
            File voiceFile = new File(voiceFileName);
            if (!voiceFile.exists()) {
                voiceFile.getParentFile().mkdirs();
            }
            voiceFile.createNewFile();
            mediaRecorder.setOutputFile(voiceFileName);
            mediaRecorder.prepare();
            // canStartRecord reflects whether prepare succeeded. It is false when the file could
            // not be created or the recorder failed to prepare.
            canStartRecord = true;
        } catch (Exception e) {
            canStartRecord = false;
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the Timer, recorder and player, along with the list adapter's player, before
        // the activity goes away.
        voiceFileName = "";
        canStartRecord = false;
        releaseTimerTask();
        releaseMediaRecord();
        releaseMediaPlayer();
        audioManager = null;
        if (userAudioAdapter != null) {
            userAudioAdapter.releseMediaPlayer();
        }
        super.onDestroy();
    }

    /**
     * 释放mediarecord
     */
    private void releaseMediaRecord() {
        // An exception from stop is printed here by the outer catch, after the finally block has
        // already released the recorder.
        try {
            if (mediaRecorder != null) {
                // stop throws if the recorder never started. Release still runs, and
                // mediaRecorder is cleared.
                try {
                    mediaRecorder.stop();
                } finally {
                    mediaRecorder.release();
                    mediaRecorder = null;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 释放mediaPlayer
     */
    public void releaseMediaPlayer() {
        // Used by repeat, by a successful upload and by onDestroy.
        try {
            if (mediaPlayer != null) {
                // The player is stopped and reset only while it is playing. It is then released
                // here.
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                    mediaPlayer.reset();
                }
                mediaPlayer.release();
                mediaPlayer = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 真题刷题上传结果
     */
    void postSingleResult(String subjectId, String questionId, String tagId, String type, String practicdId) {
        // For type "1" the form also carries practiceId. Other types send type through orEmpty and
        // omit practiceId. The response is ignored, and a network failure shows a toast.
        FormBody body;
        if ("1".equals(type)) {
            body = new FormBody.Builder()
                    .add("token", ZhanToeflApp.getToken())
                    .add("subjectId", orEmpty(subjectId))
                    .add("tagId", orEmpty(tagId))
                    .add("type", type)
                    .add("questionId", questionId)
                    .add("practiceId", practicdId)
                    .build();
        } else {
            body = new FormBody.Builder()
                    .add("token", ZhanToeflApp.getToken())
                    .add("subjectId", orEmpty(subjectId))
                    .add("tagId", orEmpty(tagId))
                    .add("type", orEmpty(type))
                    .add("questionId", questionId)
                    .build();
        }
        CourseApi courseApi = RetrofitManager.getCommunity().create(CourseApi.class);
        Call<DataBooleanBean> singleResult = courseApi.postSingleResult(body);
        singleResult.enqueue(new Callback<DataBooleanBean>() {
            @Override
            public void onResponse(Call<DataBooleanBean> call, Response<DataBooleanBean> response) {

            }

            @Override
            public void onFailure(Call<DataBooleanBean> call, Throwable t) {
                ToastUtils.showShort("网络错误");
            }
        });
    }

    private static String orEmpty(String value) {
        // Turns null into "" so optional ids can still be added to the form.
        return value == null ? "" : value;
    }

    private void postPracticeAchieve() {
        // For type "1", the practice record is posted first, off the main thread, and only a "0"
        // code from it triggers postSingleResult. With an empty token, nothing is sent. Every
        // other type posts the single result directly.
        final String token = ZhanToeflApp.getToken();
        if ("1".equals(type)) {
            if (!TextUtils.isEmpty(token)) {
                NetWorkerRetrofit.builder().postPracticeRecord(token, subjectId, quesPackId, tagId, type, practicdId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<CodeMsgDataStatu>() {
                            @Override
                            public void call(CodeMsgDataStatu codeMsgDataStatu) {
                                if (codeMsgDataStatu != null) {
                                    if ("0".equals(codeMsgDataStatu.getCode())) {
                                        postSingleResult(subjectId, questionIdList.get(0), tagId, type, practicdId);
                                    }
                                }
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                ToastUtils.showShort("网络错误");
                            }
                        });
            }
        } else {
            postSingleResult(subjectId, questionIdList.get(0), tagId, type, practicdId);
        }
    }

    /**
     * 录音状态
     */
    private enum RecordState {
        /**
         * The order of the recording cycle. Playback completion also sets RecordCompleted.
         */
        WaitRecord, CountDownTime, Recording, RecordCompleted;
    }
}
