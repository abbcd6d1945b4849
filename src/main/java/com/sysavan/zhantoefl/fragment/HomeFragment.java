/*
 * Home screen of the app: a week date strip, an ability-test summary, a list of practice reports
 * for the chosen date, four practice tiles and a flip-digit countdown to a target date. initData
 * starts several independent network requests, and each callback writes into shared fields
 * (isAbility, isToDayAbility, isReportNull, the four scores) before calling onResume. onResume
 * then reads those fields to decide which blocks are shown, so every callback ends by re-running
 * that visibility logic rather than touching layouts alone. A broadcast with action "mianLoadData"
 * lets other screens trigger a partial or full reload. The countdown is drawn by chaining flips
 * across FlipLayout digits through onFLipOver.
 */
package com.sysavan.zhantoefl.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sysavan.zhantoefl.R;
import com.sysavan.zhantoefl.adapter.ReportHomeListAdapter;
import com.sysavan.zhantoefl.app.ZhanToeflApp;
import com.sysavan.zhantoefl.bean.DataDataBean;
import com.sysavan.zhantoefl.bean.DataHomeCountBean;
import com.sysavan.zhantoefl.bean.MyFragmentSignBean;
import com.sysavan.zhantoefl.bean.MyStudyIntent;
import com.sysavan.zhantoefl.bean.QuestionAnswerResult;
import com.sysavan.zhantoefl.bean.ReportListBean;
import com.sysavan.zhantoefl.bean.homebanner.HomeBannerBean;
import com.sysavan.zhantoefl.bean.question.AbilityGetDetailsBean;
import com.sysavan.zhantoefl.bean.question.AbilityGetResultBean;
import com.sysavan.zhantoefl.constant.AbilityLng;
import com.sysavan.zhantoefl.fragment.base.BaseFragment;
import com.sysavan.zhantoefl.model.CpsModel;
import com.sysavan.zhantoefl.network.NetWorkerRetrofit;
import com.sysavan.zhantoefl.network.RetrofitManager;
import com.sysavan.zhantoefl.network.api.CourseApi;
import com.sysavan.zhantoefl.network.api.StudyIntentApi;
import com.sysavan.zhantoefl.network.api.UserApi;
import com.sysavan.zhantoefl.utils.LaunchOperate;
import com.sysavan.zhantoefl.utils.LogUtils;
import com.sysavan.zhantoefl.utils.NetUtil;
import com.sysavan.zhantoefl.utils.PreferenceUtils;
import com.sysavan.zhantoefl.utils.TimeUtil;
import com.sysavan.zhantoefl.utils.ToastUtils;
import com.sysavan.zhantoefl.widget.FlipLayout;
import com.sysavan.zhantoefl.widget.noscrolexpandlistview.NoScrolRecycleListview;
import com.sysavan.zhantoefl.widget.popwindow.HomeBannerPopupWindow;
import com.sysavan.zhantoefl.widget.view.NoScrollViewPager;
import com.sysavan.zhantoefl.widget.weekcalendar.DateListAdapter;
import com.sysavan.zhantoefl.widget.weekcalendar.DateListView;

import java.util.ArrayList;
import java.util.Collections;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Acts as its own FlipOverListener so that one digit finishing its animation can start the next
 * digit's flip.
 */
public class HomeFragment extends BaseFragment implements FlipLayout.FlipOverListener {
    private TextView tvWriteNumber, tvSpeakNumber, tvListenNumber, tvReadNumber;
    private TextView mWord;
    /**
     * Becomes true only after a successful sign-in response; nothing in this class reads it.
     */
    private Boolean isSign = false;
    /**
     * True while the report list for the selected date is empty; starts true so nothing from the
     * list shows before the first response.
     */
    private Boolean isReportNull = true;
    /**
     * Whether the user has any ability-test result at all, set by getAbilityMainTestResultFlag;
     * when false, onResume shows only the start-test prompt.
     */
    private Boolean isAbility = false;
    private TextView tvCountDownToWrite, tvFinshQuesNumber, tvSignDaysNumber, tvCenterFirstLine,
            tvCenterSecondLine, tvCenterYuYue, tvReportMore,
            tvAbilityYuYue, tvAbilitySecondContent;
    private Button btnCenterToSignORtoAbility;
    private RelativeLayout mSpeak, mWrite, mListen, mRead, MainActivityLayout;
    private ImageView ivSpeak, ivWrite, ivListen, ivRead;
    private LinearLayout noLoginORnoSignLayout, llAbilityResultLayout, llAbilityClickLayout;
    private NoScrollViewPager mViewPager;
    private ReportHomeListAdapter mReportHomeListAdapter;
    private NoScrolRecycleListview reportListView;
    /**
     * Passed to the study-intent screens as the caller's tag.
     */
    private final String source = "HomeFragment";
    private Long countDownDays;
    private String signDays;
    /**
     * Days left until the study-intent date; flipScore clamps it to 0..999 because the flip
     * container shows at most three digits.
     */
    private int currentScore = 0;
    /**
     * Replaced on every report-list response, and its order is reversed before it reaches the
     * adapter.
     */
    private ArrayList<ReportListBean.Data> mReportList;
    private DateListAdapter adapter;
    private DateListView horizontalDateView;
    private View reportListViewPadding;
    private RelativeLayout rlFlipLayout;
    /**
     * True once a study intent exists on the server; picks which study-intent screen the countdown
     * text opens.
     */
    private boolean isStudyIntent;

    private String mReadNumber;
    private String mListenNumber;
    private String mSpeakNumber;
    private String mWriteNumber;
    private String mFinshQuesNumber;
    /**
     * Static, so the last selected date is shared by every instance; the broadcast receiver reuses
     * it to reload that same date.
     */
    private static String dateItem;
    private String isBooked;
    private boolean isLeapyear;
    private boolean isStart;

    private AbilityGetDetailsBean readDetailsBean;
    private AbilityGetDetailsBean listenDetailsBean;
    private AbilityGetDetailsBean speakDetailsBean;
    private AbilityGetDetailsBean writeDetailsBean;
    /**
     * The four ability scores parsed from the ability-result response; zero means not loaded, and
     * the report click needs all four to be non-zero.
     */
    private int writing;
    private int reading;
    private int listening;
    private int speaking;

    /**
     * isMinus holds the direction of the last flip; isToDayAbility is true when the selected date
     * has an ability result, which hides the report list behind a "more" link.
     */
    private boolean isMinus = false, isToDayAbility;

    private View viewMoreReportLine, reportListViewPaddingUp;
    /**
     * Comma-joined ids of the four ability results in reading, listening, speaking, writing order,
     * sent to the booking screen.
     */
    private String abilityIds;
    /**
     * Sub-scores for all four skills, rebuilt on each successful ability-result response and
     * passed to the report screen.
     */
    private AbilityLng mAbilityLng;
    /**
     * Public static flag that is reset to true on each date change and set to false when the full
     * report list is requested, always just before the list is refreshed.
     */
    public static Boolean isOneItemCount;

    public static HomeFragment newInstance() {
        HomeFragment fragment = new HomeFragment();
        return fragment;
    }

    /**
     * Views are looked up here rather than in onCreateView, so the base class must already have
     * inflated getContentResId's layout by this point.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
        initData();
    }

    private void initViews() {
        horizontalDateView = (DateListView) getViewById(R.id.date_list_view);
        adapter = new DateListAdapter(horizontalDateView, getActivity());
        horizontalDateView.setAdapter(adapter);
        // Scrolls to the last position of the date adapter so the strip opens at its newest end.
        horizontalDateView.scrollTo(adapter.getCount() - 1, 0);
        mSpeak = (RelativeLayout) getViewById(R.id.rl_home_speak);
        mWrite = (RelativeLayout) getViewById(R.id.rl_home_write);
        mListen = (RelativeLayout) getViewById(R.id.rl_home_listen);
        mRead = (RelativeLayout) getViewById(R.id.rl_home_read);
        ivRead = (ImageView) getViewById(R.id.iv_home_read);
        ivListen = (ImageView) getViewById(R.id.iv_home_listen);
        ivSpeak = (ImageView) getViewById(R.id.iv_home_speak);
        ivWrite = (ImageView) getViewById(R.id.iv_home_write);
        reportListViewPadding = getViewById(R.id.view_report_list_paddding);
        reportListViewPaddingUp = getViewById(R.id.view_report_list_paddding_up);
        tvCountDownToWrite = (TextView) getViewById(R.id.tv_home_countdown_towrite);
        rlFlipLayout = (RelativeLayout) getViewById(R.id.rl_home_flip_container);
        tvFinshQuesNumber = (TextView) getViewById(R.id.tv_home_finsh_question_number);
        tvSignDaysNumber = (TextView) getViewById(R.id.tv_home_sign_days_number);
        noLoginORnoSignLayout = (LinearLayout) getViewById(R.id.ll_home_center_nologin_or_nosign);
        tvCenterFirstLine = (TextView) getViewById(R.id.tv_home_center_first_line);
        tvCenterSecondLine = (TextView) getViewById(R.id.tv_home_center_second_line);
        btnCenterToSignORtoAbility = (Button) getViewById(R.id.btn_home_center);
        tvCenterYuYue = (TextView) getViewById(R.id.tv_home_center_yuyue);
        tvReadNumber = (TextView) getViewById(R.id.tv_home_read_number);
        tvListenNumber = (TextView) getViewById(R.id.tv_home_listen_number);
        tvSpeakNumber = (TextView) getViewById(R.id.tv_home_speak_number);
        tvWriteNumber = (TextView) getViewById(R.id.tv_home_write_number);
        llAbilityClickLayout = (LinearLayout) getViewById(R.id.ll_home_ability_click);
        llAbilityResultLayout = (LinearLayout) getViewById(R.id.ll_home_ability_test);
        tvAbilitySecondContent = (TextView) getViewById(R.id.tv_home_ability_second_line);
        reportListView = (NoScrolRecycleListview) getViewById(R.id.home_report_list_view);
        tvReportMore = (TextView) getViewById(R.id.tv_home_more_report);
        tvAbilityYuYue = (TextView) getViewById(R.id.tv_home_ability_yuyue);
        viewMoreReportLine = getViewById(R.id.view_home_more_report_line_bg);
    }

    /**
     * Order matters: dateItem must be set before setListener, because the date strip reports today
     * once the listener is attached, and the flip digits are reset before any countdown is known.
     */
    private void initData() {
        // Each date load starts in the collapsed single-item report state.
        isOneItemCount = true;
        dateItem = TimeUtil.getTodayDate();
        // currentScore is still 0 here, so every digit is set to 0 without animation.
        initFlipView();
        // Registered here and unregistered in onDestroyView, so the receiver lives only as long as
        // the view does.
        registerBoradcastReceiver();
        // The date strip reports today as soon as setListener gives it its listener, which loads
        // today's ability result and report list.
        setListener();
        // Loads the "has any result" flag; its callback calls onResume so the layout follows the
        // answer.
        getAbilityMainTestResultFlag();
        getStudyIntentData();
        getSignDays();
        getFinshQuesNumber();
        getHomePractiseCount();
        // The banner request is delayed by 1200 ms, which lets the first screen settle before a
        // popup can appear over it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getBanner();
            }
        }, 1200);
    }

    /**
     * Also called by hand from the network callbacks, so it must stay idempotent. It picks one of
     * four layouts: logged out, logged in without any ability test, logged in with a test on the
     * selected date, or with a test but not on that date. It ends by refetching the question count
     * and sign-in days, so each manual call also restarts those two requests.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Practice tile clicks swap each icon to its active image before leaving the screen;
        // coming back restores the normal images.
        initPractiseImg();
        Log.e("log", "-userId->" + ZhanToeflApp.getLoginUserId());
        // Logged out: counts are zeroed and only the start-test prompt and the countdown text
        // remain visible.
        if(!ZhanToeflApp.isLogin()) {
            tvFinshQuesNumber.setText("0");
            tvSignDaysNumber.setText("0");
            goneReportListModel();
            goneAbilityOkModel();
            goneReportMore();
            goneSignModel();
            goneHorizontalDateView();
            showAbilityNoneModel();
            reportListViewPadding.setVisibility(View.GONE);
            reportListViewPaddingUp.setVisibility(View.GONE);
            tvCountDownToWrite.setVisibility(View.VISIBLE);
            rlFlipLayout.setVisibility(View.GONE);
        }else {
            // A test exists somewhere, so the date strip is shown and the selected date decides
            // the rest.
            if (isAbility) {
                goneAbilityNoneModel();
                showHorizontalDateView();
                // The selected date has a result: the summary is shown and reports are reachable
                // only through the "more" link, which appears only when the list is not empty.
                if (isToDayAbility) {
                    goneReportListModel();
                    reportListViewPaddingUp.setVisibility(View.GONE);
                    reportListViewPadding.setVisibility(View.GONE);
                    // The "more" link is shown only when the list has items.
                    if (isReportNull) {
                        goneReportMore();
                    } else {
                        showReportMore();
                    }
                    showAbilityOkModel();
                } else {
                    goneAbilityOkModel();
                    // No result on this date: an empty list falls back to the sign-in prompt,
                    // otherwise the full list shows with bottom padding.
                    if (isReportNull) {
                        reportListViewPaddingUp.setVisibility(View.GONE);
                        reportListViewPadding.setVisibility(View.GONE);
                        goneReportMore();
                        goneReportListModel();
                        showSignModel();
                    } else {
                        reportListViewPadding.setVisibility(View.VISIBLE);
                        goneSignModel();
                        goneReportMore();
                        showReportListModel();
                    }
                }
            } else {
                // No test ever: everything except the start-test prompt is hidden, including the
                // date strip.
                reportListViewPadding.setVisibility(View.GONE);
                reportListViewPaddingUp.setVisibility(View.GONE);
                goneAbilityOkModel();
                goneReportListModel();
                goneSignModel();
                goneReportMore();
                goneHorizontalDateView();
                showAbilityNoneModel();
            }
            getFinshQuesNumber();
            getSignDays();
        }
    }

    /**
     * Shows the banner popup at most once: the "banner" preference defaults to true, is cleared
     * just before the popup opens, and is set back to true when the request fails.
     */
    protected void getBanner() {
        CourseApi courseApi = RetrofitManager.upLoad().create(CourseApi.class);
        Call<HomeBannerBean> getBanner = courseApi.getBanner("picture,link", "3", "29");
        getBanner.enqueue(new Callback<HomeBannerBean>() {
            @Override
            public void onResponse(Call<HomeBannerBean> call, Response<HomeBannerBean> response) {
                // getActivity is checked because the response may arrive after the fragment is
                // detached.
                if (getActivity() != null && response.body() != null && response.body().getData() != null && response.body().getData().size() > 0) {
                    boolean isBanner = PreferenceUtils.getPrefBoolean(getActivity(), "banner", true);
                    if (isBanner) {
                        PreferenceUtils.setPrefBoolean(getActivity(), "banner", false);
                        HomeBannerPopupWindow atp = new HomeBannerPopupWindow(getActivity());
                        // The popup is anchored to a view of the host activity, so that activity's
                        // layout must contain R.id.right_tv.
                        atp.showAtLocation((View) getActivity().findViewById(R.id.right_tv),
                                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    }
                }
            }

            @Override
            public void onFailure(Call<HomeBannerBean> call, Throwable t) {
                // Resetting the flag on failure leaves the popup due for the next successful load.
                if (getActivity() != null) {
                    PreferenceUtils.setPrefBoolean(getActivity(), "banner", true);
                }
            }
        });
    }

    /**
     * Resets all four tile icons to their normal images.
     */
    private void initPractiseImg() {
        ivRead.setImageResource(R.mipmap.home_read_normal);
        ivListen.setImageResource(R.mipmap.home_listen_normal);
        ivSpeak.setImageResource(R.mipmap.home_speak_normal);
        ivWrite.setImageResource(R.mipmap.home_write_normal);
    }

    /**
     * Wires every click handler; the date strip listener set here also fires the first load for
     * today (see initData).
     */
    private void setListener() {
        llAbilityClickLayout.setOnClickListener(new com.sysavan.zhantoefl.listener.OnClickListener() {
            @Override
            protected void clickOperate() {
                // Opens the ability report only after a successful result load has filled all four
                // scores and the sub-score holder; otherwise the tap does nothing.
                if (speaking != 0 && reading != 0 && listening != 0 && writing != 0 && mAbilityLng != null) {
                    CpsModel.cpsQuestion("能力测试demo报告", "", "", "", null);
                    LaunchOperate.openAbilityTestReportActivity(getActivity(), speaking, reading, listening, writing, mAbilityLng, abilityIds);
                }
            }
        });
        horizontalDateView.setDateItemClickListener(new DateListView.DateClickListener() {
            @Override
            public void onClick(String date) {
                // A new date restarts in the collapsed list state and becomes the date that later
                // broadcasts reload.
                isOneItemCount = true;
                dateItem = date;
                // The two requests run in parallel; each callback calls onResume, so whichever
                // finishes last settles the layout.
                getAbilityMainTestResult(date);
                getReportList(getActivity(), date);
                LogUtils.e("date is ------------- " + date);
            }
        });
        tvAbilityYuYue.setOnClickListener(new com.sysavan.zhantoefl.listener.OnClickListener() {
            @Override
            protected void clickOperate() {
                // Booking opens only when ids are loaded and the label is still the unbooked text
                // set in getAbilityMainTestResult; every other case, including no ids, shows the
                // already-booked toast.
                if (!TextUtils.isEmpty(abilityIds) && "预约报告解读".equals(tvAbilityYuYue.getText().toString().trim())) {
                    CpsModel.cpsQuestion("首页预约报告解读", "", "", "", null);
                    LaunchOperate.openBespoke1Activity(getActivity(), "myAbilityTest", abilityIds);
                } else {
                    ToastUtils.showShort("您已预约过了");
                }
            }
        });
        tvReportMore.setOnClickListener(new com.sysavan.zhantoefl.listener.OnClickListener() {
            @Override
            protected void clickOperate() {
                // The list may have become empty since the link was shown, so the sign-in prompt
                // replaces it.
                if (isReportNull) {
                    goneReportMore();
                    goneReportListModel();
                    showSignModel();
                } else {
                    // The flag is cleared before notifyDataSetChanged so the refresh sees the
                    // expanded state.
                    isOneItemCount = false;
                    mReportHomeListAdapter.notifyDataSetChanged();
                    // With a test on this date, the padding views stay hidden; otherwise both are
                    // shown above and below the list.
                    if (isToDayAbility) {
                        reportListViewPaddingUp.setVisibility(View.GONE);
                        reportListViewPadding.setVisibility(View.GONE);
                    } else {
                        reportListViewPaddingUp.setVisibility(View.VISIBLE);
                        reportListViewPadding.setVisibility(View.VISIBLE);
                    }
                    goneSignModel();
                    goneReportMore();
                    showReportListModel();
                    CpsModel.cpsQuestion("首页更多练习记录", "", "", "", null);
                }
            }
        });
        tvCenterYuYue.setOnClickListener(new com.sysavan.zhantoefl.listener.OnClickListener() {
            @Override
            protected void clickOperate() {
                CpsModel.cpsQuestion("首页预约个性化学习方案", "", "", "", null);
                LaunchOperate.openMeiqiaA(getActivity());
            }
        });
        btnCenterToSignORtoAbility.setOnClickListener(new com.sysavan.zhantoefl.listener.OnClickListener() {
            @Override
            protected void clickOperate() {
                // The button's action is chosen by its current text, which showSignModel or
                // showAbilityNoneModel set. Changing either label means changing the matching
                // string here too, or the tap does nothing.
                String text = btnCenterToSignORtoAbility.getText().toString().trim();
                if (!TextUtils.isEmpty(text) && "学习签到".equals(text)) {
                    CpsModel.cpsQuestion("首页学习签到", "", "", "", null);
                    LaunchOperate.openCalendarActivity(getActivity());

                } else if (!TextUtils.isEmpty(text) && "开始测试".equals(text)) {
                    LaunchOperate.openAbilityTestStartA(getActivity());
                }
            }
        });
        tvCountDownToWrite.setOnClickListener(new com.sysavan.zhantoefl.listener.OnClickListener() {
            @Override
            protected void clickOperate() {
                // The countdown text opens login when logged out; otherwise it opens the score
                // form when no study intent exists, and the time form when one does.
                if (!ZhanToeflApp.isLogin()) {
                    LaunchOperate.openLoginActivity(getActivity());
                } else {
                    if (!isStudyIntent) {
                        LaunchOperate.openStudyIntentScoreActivity(getActivity(), source);
                    } else {
                        LaunchOperate.openStudyIntentTimeActivity(getActivity(), "", source);
                    }
                }
            }
        });
        // The tiles pass a subject code to openExerciseHomeA: "1" reading, "2" listening, "3"
        // speaking, "4" writing.
        mSpeak.setOnClickListener(new com.sysavan.zhantoefl.listener.OnClickListener() {
            @Override
            protected void clickOperate() {
                CpsModel.cpsQuestion("首页口语练习", "", "", "", null);
                ivSpeak.setImageResource(R.mipmap.home_speak);
                LaunchOperate.openExerciseHomeA(getActivity(), "3");
            }
        });
        mWrite.setOnClickListener(new com.sysavan.zhantoefl.listener.OnClickListener() {
            @Override
            protected void clickOperate() {
                CpsModel.cpsQuestion("首页写作练习", "", "", "", null);
                ivWrite.setImageResource(R.mipmap.home_write);
                LaunchOperate.openExerciseHomeA(getActivity(), "4");
            }
        });
        mListen.setOnClickListener(new com.sysavan.zhantoefl.listener.OnClickListener() {
            @Override
            protected void clickOperate() {
                CpsModel.cpsQuestion("首页听力练习", "", "", "", null);
                ivListen.setImageResource(R.mipmap.home_listen);
                LaunchOperate.openExerciseHomeA(getActivity(), "2");
            }
        });
        mRead.setOnClickListener(new com.sysavan.zhantoefl.listener.OnClickListener() {
            @Override
            protected void clickOperate() {
                CpsModel.cpsQuestion("首页阅读练习", "", "", "", null);
                ivRead.setImageResource(R.mipmap.home_read);
                LaunchOperate.openExerciseHomeA(getActivity(), "1");
            }
        });
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected int getContentResId() {
        return R.layout.fragment_home;
    }

    /**
     * showSignModel and showAbilityNoneModel share one layout and only rewrite its two lines and
     * the button label; the button handler in setListener relies on that label.
     */
    private void showSignModel() {
        noLoginORnoSignLayout.setVisibility(View.VISIBLE);
        tvCenterFirstLine.setText("今天还未开始练习" + "  ");
        tvCenterSecondLine.setText("去签个到，看看昨天练到哪了吧" + "  ");
        btnCenterToSignORtoAbility.setText("学习签到");
    }

    private void goneSignModel() {
        noLoginORnoSignLayout.setVisibility(View.GONE);
    }

    /**
     * Same shared layout as showSignModel, switched to the start-test prompt.
     */
    private void showAbilityNoneModel() {
        noLoginORnoSignLayout.setVisibility(View.VISIBLE);
        tvCenterFirstLine.setText("托福能力测试" + " ");
        tvCenterSecondLine.setText("5分钟了解你的英语水平" + " ");
        btnCenterToSignORtoAbility.setText("开始测试");
    }

    private void goneAbilityNoneModel() {
        noLoginORnoSignLayout.setVisibility(View.GONE);
    }

    /**
     * Rebuilds the summary line from the current score fields, matching the text
     * getAbilityMainTestResult sets.
     */
    private void showAbilityOkModel() {
        tvAbilitySecondContent.setText("阅读：" + reading + "，听力：" + listening + " ，" + "口语：" + speaking + " ，写作：" + writing);
        llAbilityResultLayout.setVisibility(View.VISIBLE);
    }

    private void goneAbilityOkModel() {
        llAbilityResultLayout.setVisibility(View.GONE);
    }

    private void showReportListModel() {
        reportListView.setVisibility(View.VISIBLE);
    }

    private void goneReportListModel() {
        reportListView.setVisibility(View.GONE);
    }

    private void showReportMore() {
        tvReportMore.setVisibility(View.VISIBLE);
    }

    private void goneReportMore() {
        tvReportMore.setVisibility(View.GONE);
    }

    private void showHorizontalDateView() {
        horizontalDateView.setVisibility(View.VISIBLE);
    }

    private void goneHorizontalDateView() {
        horizontalDateView.setVisibility(View.GONE);
    }

    /**
     * 首页已刷题目数量
     */
    private void getFinshQuesNumber() {
        // Skipped entirely when logged out; onResume then shows "0" instead.
        if (ZhanToeflApp.isLogin()) {
            UserApi userApi = RetrofitManager.getCommunity().create(UserApi.class);
            Call<DataDataBean> mySignDays = userApi.getFinshQuesNumber(ZhanToeflApp.getToken());
            mySignDays.enqueue(new Callback<DataDataBean>() {
                @Override
                public void onResponse(Call<DataDataBean> call, Response<DataDataBean> response) {
                    if (response != null && response.body() != null) {
                        // A response code of "0" means success; any other code only logs and
                        // leaves the old number on screen.
                        if ("0".equals(response.body().getCode())) {
                            mFinshQuesNumber = response.body().getData();
                            tvFinshQuesNumber.setText(mFinshQuesNumber);
                            Log.e("log", "--mFinshQuesNumber-->>>" + mFinshQuesNumber);
                            Log.e("log", "--userid-->>>" + ZhanToeflApp.getLoginUserId());
                        } else {
                            Log.e("log", "--getFinshQuesNumber-->-1->>-->>" + "获取失败");
                        }
                    }
                }

                @Override
                public void onFailure(Call<DataDataBean> call, Throwable t) {
                    Log.e("log", "--getFinshQuesNumber-->-2->>-->>" + "获取失败");
                }
            });
        }
    }

    /**
     * 首页学习签到天数
     */
    private void getSignDays() {
        if (ZhanToeflApp.isLogin()) {
            UserApi userApi = RetrofitManager.getCommunity().create(UserApi.class);
            Call<MyFragmentSignBean> mySignDays = userApi.getSignDays(ZhanToeflApp.getToken());
            mySignDays.enqueue(new Callback<MyFragmentSignBean>() {
                @Override
                public void onResponse(Call<MyFragmentSignBean> call, Response<MyFragmentSignBean> response) {
                    if (response != null && response.body() != null) {
                        if ("0".equals(response.body().getCode())) {
                            // The count is kept in the signDays field as well as shown.
                            String signDays = response.body().getData().getCount();
                            HomeFragment.this.signDays = signDays;
                            tvSignDaysNumber.setText(signDays);
                            Log.e("log", "--signDays-->-0->>-->>" + signDays);
                        } else {
                            Log.e("log", "--signDays-->-1->>-->>" + "获取签到信息失败");
                        }
                    }
                }

                @Override
                public void onFailure(Call<MyFragmentSignBean> call, Throwable t) {
                    Log.e("log", "--signDays-->-2->>-->>" + "获取失败");
                }
            });
        }
    }

    /**
     * 首页数据统计
     */
    private void getHomePractiseCount() {
        // Runs without a login check and without a token, since these counts are not per user.
        CourseApi courseApi = RetrofitManager.getCommunity().create(CourseApi.class);
        Call<DataHomeCountBean> getHomePractiseCount = courseApi.getHomePractiseCount();
        getHomePractiseCount.enqueue(new Callback<DataHomeCountBean>() {
            @Override
            public void onResponse(Call<DataHomeCountBean> call, Response<DataHomeCountBean> response) {
                if (response != null && response.body() != null) {
                    if ("0".equals(response.body().getCode())) {
                        mReadNumber = response.body().getData().getReadingCount();
                        mListenNumber = response.body().getData().getListeningCount();
                        mSpeakNumber = response.body().getData().getSpeakingCount();
                        mWriteNumber = response.body().getData().getWritingCount();
                        tvReadNumber.setText(mReadNumber + "人正在练习");
                        tvListenNumber.setText(mListenNumber + "人已刷题");
                        tvSpeakNumber.setText(mSpeakNumber + "人已提交录音");
                        tvWriteNumber.setText(mWriteNumber + "人已上传");
                    } else {
                        Log.e("log", "--getHomePractiseCount-->-1->>-->>" + "获取失败");
                    }
                }
            }

            @Override
            public void onFailure(Call<DataHomeCountBean> call, Throwable t) {
                Log.e("log", "--getHomePractiseCount-->-2->>-->>" + "获取失败");
            }
        });
    }

    /**
     * 获取学习意向
     */
    private void getStudyIntentData() {
        if (ZhanToeflApp.isLogin()) {
            StudyIntentApi studyIntentApi = RetrofitManager.getCommunity().create(StudyIntentApi.class);
            Call<MyStudyIntent> studyIntent = studyIntentApi.getMyStudyIntent(ZhanToeflApp.getToken());
            studyIntent.enqueue(new Callback<MyStudyIntent>() {
                @Override
                public void onResponse(Call<MyStudyIntent> call, Response<MyStudyIntent> response) {
                    // A null data object means no study intent exists; in that case the countdown
                    // text asks the user to fill one in.
                    if (response != null && response.body() != null && "0".equals(response.body().getCode())) {
                        MyStudyIntent data = response.body();
                        if (data.getData() != null) {
                            tvCountDownToWrite.setVisibility(View.GONE);
                            rlFlipLayout.setVisibility(View.VISIBLE);
                            // currentScore is reset to 0 before the days are added, so repeated
                            // loads do not add up.
                            currentScore = 0;
                            isStudyIntent = true;
                            String date = data.getData().getDate();
                            Log.e("date", "----date->>" + date);
                            // An intent without a date is treated like a missing intent for
                            // display, but isStudyIntent stays true, so the text then opens the
                            // time form.
                            if (!TextUtils.isEmpty(date)) {
                                Long dateLong = TimeUtil.dateStingYMDHMS2Long(date);
                                Long dateCurrentLong = TimeUtil.dateStingYMDHMS2Long(TimeUtil.getNowDateT());
                                // Both times go through the same converter and the difference is
                                // divided by 86400, the seconds in a day, with integer division
                                // truncating toward zero. Example: a difference of 259,300 gives
                                // 3.
                                countDownDays = (dateLong - dateCurrentLong) / 86400;
                                Log.e("date", "--countDownDays--->>" + String.valueOf(countDownDays));
                                currentScore += countDownDays;
                                // Starts the animation with the ones digit; onFLipOver continues
                                // with the higher digits.
                                flipScore(0);
                            } else {
                                rlFlipLayout.setVisibility(View.GONE);
                                tvCountDownToWrite.setVisibility(View.VISIBLE);
                                tvCountDownToWrite.setText("现在去填");
                            }
                        } else {
                            isStudyIntent = false;
                            rlFlipLayout.setVisibility(View.GONE);
                            tvCountDownToWrite.setVisibility(View.VISIBLE);
                            tvCountDownToWrite.setText("现在去填");
                        }
                    }

                }

                @Override
                public void onFailure(Call<MyStudyIntent> call, Throwable t) {
                    if (!NetUtil.isNetworkConnected()) {
                        Log.e("date", "--getStudyIntentData--->>" + "网络错误");
                    }
                }
            });
        }
    }

    /**
     * 获取每日报告列表
     */
    private void getReportList(final Context mContext, String date) {
        // Does nothing when logged out, so the layout from onResume stays in its logged-out form.
        if (ZhanToeflApp.isLogin()) {
            CourseApi userApi = RetrofitManager.getCommunity().create(CourseApi.class);
            Call<ReportListBean> getReportList = userApi.getReportList(ZhanToeflApp.getToken(), date);
            getReportList.enqueue(new Callback<ReportListBean>() {
                @Override
                public void onResponse(Call<ReportListBean> call, Response<ReportListBean> response) {
                    if (response != null && response.body() != null) {
                        if ("0".equals(response.body().getCode())) {
                            // Falls back to an empty list when the body's data is null, so the
                            // size check below is always valid.
                            mReportList = new ArrayList<ReportListBean.Data>();
                            mReportList = response.body().getData();
                            if (mReportList == null) {
                                mReportList = new ArrayList<ReportListBean.Data>();
                            }
                            // Reverses the server's order in place before display.
                            Collections.reverse(mReportList);
                            if (mReportList.size() == 0) {
                                isReportNull = true;
                            } else {
                                isReportNull = false;
                            }
                            // This block sets the same visibility that onResume later reapplies;
                            // isToDayAbility may be stale if the ability request for this date has
                            // not yet returned.
                            if (isToDayAbility) {
                                goneReportListModel();
                                reportListViewPaddingUp.setVisibility(View.GONE);
                                reportListViewPadding.setVisibility(View.GONE);
                                if (isReportNull) {
                                    goneReportMore();
                                } else {
                                    showReportMore();
                                }
                            } else {
                                goneReportMore();
                                if (isReportNull) {
                                    goneReportListModel();
                                    showSignModel();
                                    reportListViewPadding.setVisibility(View.GONE);
                                    reportListViewPaddingUp.setVisibility(View.GONE);
                                } else {
                                    goneSignModel();
                                    showReportListModel();
                                    reportListViewPadding.setVisibility(View.VISIBLE);
                                }
                            }
                            // A new adapter is built for each response, and the callbacks below
                            // capture it through the field, so they always reach the latest one.
                            mReportHomeListAdapter = new ReportHomeListAdapter(reportListView, mContext, mReportList, new ReportHomeListAdapter.ReportCallback() {
                                @Override
                                public void toReadListenReport(ReportListBean.Data data) {
                                    // The answer sheet arrives as a JSON string and is parsed into
                                    // a list before the report screen opens.
                                    String str = data.getAnswerSheet();
                                    Gson gson = new Gson();
                                    ArrayList<QuestionAnswerResult> answerInfo = gson.fromJson(str, new TypeToken<ArrayList<QuestionAnswerResult>>() {
                                    }.getType());
                                    LaunchOperate.openReadListenReportA(getActivity(), data.getSubjectId(), data.getQuestionPackageId(), data.getTagId(), data.getType(), data.getPracticeId(), data.getPracticeName(), answerInfo, false);
                                    Log.e("data", "--Subject->>" + data.getSubjectId() + "--PackageId->>" + data.getQuestionPackageId() + "--TagId->>" + data.getTagId() + "--Type->>" + data.getType() + "--PracticeId()->>" + data.getPracticeId() + "--getPracticeName->>" + data.getPracticeName() + answerInfo.get(0).getDetails().toString());
                                }

                                @Override
                                public void toClose() {
                                    // Collapsing with a test on this date hides the list and shows
                                    // the "more" link; otherwise the list stays open with padding,
                                    // now showing only the first item.
                                    if (isToDayAbility) {
                                        reportListViewPaddingUp.setVisibility(View.GONE);
                                        reportListViewPadding.setVisibility(View.GONE);
                                        goneReportListModel();
                                        showReportMore();
                                    } else {
                                        reportListViewPaddingUp.setVisibility(View.VISIBLE);
                                        reportListViewPadding.setVisibility(View.VISIBLE);
                                    }
                                    // Sets the collapsed state before the refresh that redraws the
                                    // list.
                                    isOneItemCount = true;
                                    mReportHomeListAdapter.notifyDataSetChanged();

                                }

                                @Override
                                public void toMore() {
                                    // Expands to the full list.
                                    isOneItemCount = false;
                                    mReportHomeListAdapter.notifyDataSetChanged();
                                    CpsModel.cpsQuestion("首页更多练习记录", "", "", "", null);
                                }
                            });
                            mReportHomeListAdapter.notifyDataSetChanged();
                            reportListView.setAdapter(mReportHomeListAdapter);
                            // Reapplies the whole layout from the updated isReportNull.
                            onResume();

                        } else {
                            Log.e("log", "--getReportList-->-1->>-->>" + "获取失败");
                        }
                    } else {
                        Log.e("log", "--getReportList-->-2->>-->>" + "获取失败");
                    }
                }

                @Override
                public void onFailure(Call<ReportListBean> call, Throwable t) {
                    Log.e("log", "--getReportList-->-3->>-->>" + "网络错误");

                }
            });
        }
    }

    /**
     * 获取能力解读结果
     */
    private void getAbilityMainTestResult(String date) {
        // Runs the request on the IO scheduler and delivers the result on the main thread, so
        // views can be changed directly in the callback.
        if (ZhanToeflApp.isLogin()) {
            NetWorkerRetrofit.builder().getAbilityMainTestResult(ZhanToeflApp.getToken(), date).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<AbilityGetResultBean>() {
                        @Override
                        public void call(AbilityGetResultBean response) {
                            // Success needs code "0" and a non-empty list; an empty list counts as
                            // no result for this date.
                            if (response.getCode().equals("0") && response.data != null && response.data.size() > 0) {
                                // A new holder each time, so sub-scores from an earlier date never
                                // carry over.
                                mAbilityLng = new AbilityLng();
                                ArrayList<AbilityGetResultBean.data> dataList = response.getData();
                                if (dataList != null) {
                                    goneSignModel();
                                    // The four entries are read by position: 0 reading, 1
                                    // listening, 2 speaking, 3 writing; the scores arrive as
                                    // strings and are parsed to int.
                                    isToDayAbility = true;
                                    reading = 0;
                                    listening = 0;
                                    speaking = 0;
                                    writing = 0;
                                    reading = Integer.parseInt(dataList.get(0).getAbility());
                                    listening = Integer.parseInt(dataList.get(1).getAbility());
                                    speaking = Integer.parseInt(dataList.get(2).getAbility());
                                    writing = Integer.parseInt(dataList.get(3).getAbility());

                                    // Appending "" turns each id into a String for the
                                    // comma-joined ids below.
                                    String readId = dataList.get(0).getId() + "";
                                    String listenId = dataList.get(1).getId() + "";
                                    String speakId = dataList.get(2).getId() + "";
                                    String writeId = dataList.get(3).getId() + "";

                                    String readDetails = dataList.get(0).getAbilityDetails();
                                    String listenDetails = dataList.get(1).getAbilityDetails();
                                    String speakDetails = dataList.get(2).getAbilityDetails();
                                    String writeDetails = dataList.get(3).getAbilityDetails();

                                    // Each entry's details field is a JSON string of its own,
                                    // parsed into an AbilityGetDetailsBean that supplies that
                                    // skill's sub-scores.
                                    Gson gson = new Gson();
                                    readDetailsBean = gson.fromJson(readDetails, new TypeToken<AbilityGetDetailsBean>() {
                                    }.getType());
                                    listenDetailsBean = gson.fromJson(listenDetails,
                                            new TypeToken<AbilityGetDetailsBean>() {
                                            }.getType());
                                    speakDetailsBean = gson.fromJson(speakDetails,
                                            new TypeToken<AbilityGetDetailsBean>() {
                                            }.getType());
                                    writeDetailsBean = gson.fromJson(writeDetails,
                                            new TypeToken<AbilityGetDetailsBean>() {
                                            }.getType());

                                    // Each skill copies only its own fields: reading three,
                                    // listening three, speaking two, writing three.
                                    mAbilityLng.reading.logical = readDetailsBean.getLogical();
                                    mAbilityLng.reading.semantics = readDetailsBean.getSemantics();
                                    mAbilityLng.reading.syntax = readDetailsBean.getSyntax();

                                    mAbilityLng.listening.detailCatch = listenDetailsBean.getDetailCatch();
                                    mAbilityLng.listening.function = listenDetailsBean.getFunction();
                                    mAbilityLng.listening.voice = listenDetailsBean.getVoice();

                                    mAbilityLng.speaking.accuracy = speakDetailsBean.getAccuracy();
                                    mAbilityLng.speaking.fluency = speakDetailsBean.getFluency();

                                    mAbilityLng.writing.accuracy = writeDetailsBean.getAccuracy();
                                    mAbilityLng.writing.sentence = writeDetailsBean.getSentence();
                                    mAbilityLng.writing.synonym = writeDetailsBean.getSynonym();

                                    // Only the first entry's booking flag is checked; "1" marks
                                    // the set as booked and switches the label that the booking
                                    // handler compares against.
                                    isBooked = dataList.get(0).getIsBooked();
                                    if ("1".equals(isBooked)) {
                                        tvAbilityYuYue.setText("已预约");
                                    } else {
                                        tvAbilityYuYue.setText("预约报告解读");
                                    }
                                    llAbilityClickLayout.setVisibility(View.VISIBLE);
                                    tvAbilityYuYue.setVisibility(View.VISIBLE);
                                    viewMoreReportLine.setVisibility(View.VISIBLE);
                                    tvAbilitySecondContent.setText("阅读：" + reading + "，听力：" + listening + " ，" + "口语：" + speaking + " ，写作：" + writing);
                                    // Example: ids 11, 12, 13 and 14 give "11,12,13,14".
                                    abilityIds = readId + "," + listenId + "," + speakId + "," + writeId;
                                    // Re-runs the layout so the summary and the "more" link follow
                                    // the new isToDayAbility.
                                    onResume();
                                }
                            } else {
                                // No result for this date: the summary and its booking link are
                                // hidden and the sign-in prompt is offered.
                                isToDayAbility = false;
                                llAbilityClickLayout.setVisibility(View.GONE);
                                tvAbilityYuYue.setVisibility(View.GONE);
                                viewMoreReportLine.setVisibility(View.GONE);
                                showSignModel();
                                onResume();
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            throwable.printStackTrace();
                        }
                    });
        }
    }

    /**
     * 查询是否已有能力测试结果
     */
    private void getAbilityMainTestResultFlag() {
        if (ZhanToeflApp.isLogin()) {
            NetWorkerRetrofit.builder().getAbilityMainTestResultFlag(ZhanToeflApp.getToken())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<AbilityGetResultBean>() {
                        @Override
                        public void call(AbilityGetResultBean response) {
                            // Sets isAbility only from a non-empty successful response; the error
                            // path below clears it but does not re-run onResume.
                            if (response.getCode().equals("0") && response.data != null && response.data.size() > 0) {
                                isAbility = true;
                            } else {
                                isAbility = false;
                            }
                            // Applies the flag right away, so the start-test prompt and date strip
                            // switch as soon as it arrives.
                            onResume();
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            throwable.printStackTrace();
                            isAbility = false;
                        }
                    });
        }
    }

    /**
     * Puts each digit straight to its value without animation and registers this fragment on every
     * child. Every child of rlFlipLayout must be a FlipLayout, or the cast fails.
     */
    private void initFlipView() {
        int count = rlFlipLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            FlipLayout flipLayout = (FlipLayout) rlFlipLayout.getChildAt(i);
            // Child i shows decimal place i of currentScore, counting from the ones place.
            int value = getToValue(i);
            flipLayout.addFlipOverListener(this);
            flipLayout.flip(value);
        }
    }

    /**
     * 取 currentScore 第 viewIndex 位（从个位起）上的数字
     */
    private int getToValue(int viewIndex) {
        // temp1 and temp2 become 10^(i+1) and 10^i. Example: currentScore 37, viewIndex 1 gives
        // temp1 100 and temp2 10, so (37 % 100) / 10 = 3.
        int temp1 = 10;
        int temp2 = 1;
        for (int i = 0; i < viewIndex; i++) {
            temp1 = 10 * temp1;
            temp2 = 10 * temp2;
        }
        int result = (currentScore % temp1) / temp2;
        return result;
    }

    /**
     * Animates one digit toward its place in currentScore. onFLipOver calls this again for the
     * next place, so a full update runs as a chain from the ones digit upward.
     */
    private void flipScore(int viewIndex) {
        // Clamped to three digits: 1200 becomes 999 and a past date's negative count becomes 0.
        if (currentScore > 999) {
            currentScore = 999;
        }
        if (currentScore < 0) {
            currentScore = 0;
        }
        // Compares the whole number on the digits with the target; when they already match, no
        // digit moves and the chain stops.
        int viewValue = getViewValue();
        // The sign of the difference sets the direction for this digit. Example: showing 37 with a
        // target of 12 runs every digit backwards.
        int diff = currentScore - viewValue;
        if (diff != 0) {
            isMinus = diff < 0 ? true : false;
            int toValue = getToValue(viewIndex);
            FlipLayout flipLayout = (FlipLayout) rlFlipLayout.getChildAt(viewIndex);
            int currentValue = flipLayout.getCurrentValue();
            int times;
            // Steps are counted in that direction around 0-9. Example: currentValue 8, toValue 3,
            // forward gives 3 - 8 = -5, wrapped to 5 steps (9, 0, 1, 2, 3).
            if (isMinus) {
                times = currentValue - toValue;
            } else {
                times = toValue - currentValue;
            }
            if (times < 0) {
                times += 10;
            }
            flipLayout.smoothFlip(times, isMinus);
        }
    }

    /**
     * Reads the number now on the digits, with the last child as the most significant digit.
     * Example: children showing 7, 3, 0 build "037", which parses to 37.
     */
    private int getViewValue() {
        StringBuilder builder = new StringBuilder();
        int count = rlFlipLayout.getChildCount();
        for (int i = count - 1; i >= 0; i--) {
            FlipLayout flipLayout = (FlipLayout) rlFlipLayout.getChildAt(i);
            int value = flipLayout.getCurrentValue();
            builder.append(value);
        }
        return Integer.parseInt(builder.toString());
    }

    /**
     * Called when a digit finishes; a still-flipping digit is ignored, so the next place starts
     * only once this one has settled.
     */
    @Override
    public void onFLipOver(FlipLayout flipLayout) {
        boolean isFlipping = flipLayout.isFlipping();
        if (!isFlipping) {
            switch (flipLayout.getId()) {
                // The bit_flip_my view hands off to place 1 and ten_flip_my hands off to place 2;
                // any other id ends the chain.
                case R.id.bit_flip_my:
                    flipScore(1);
                    break;
                case R.id.ten_flip_my:
                    flipScore(2);
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Listens for action "mianLoadData", and its "data" extra picks the scope: "1" reloads
     * everything, "2" the report list, "3" the ability result and flag, "4" only re-runs the
     * layout. Reloads for a date use dateItem, the last selected date.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Full reload: all requests restart, and since they finish in no fixed order, onResume
            // runs again after 2000 ms to settle the layout.
            if (action.equals("mianLoadData") && intent.getStringExtra("data").equals("1")) {
                getStudyIntentData();
                getSignDays();
                getAbilityMainTestResultFlag();
                getFinshQuesNumber();
                if (!TextUtils.isEmpty(dateItem)) {
                    getAbilityMainTestResult(dateItem);
                    getReportList(getActivity(), dateItem);
                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onResume();
                    }
                }, 2000);
            }
            // Only the selected date's reports are refetched; the callback re-runs onResume
            // itself.
            if (action.equals("mianLoadData") && intent.getStringExtra("data").equals("2")) {
                if (!TextUtils.isEmpty(dateItem)) {
                    getReportList(getActivity(), dateItem);
                }
            }
            // Refreshes both the selected date's result and the any-result flag, whose callbacks
            // each call onResume.
            if (action.equals("mianLoadData") && intent.getStringExtra("data").equals("3")) {
                if (!TextUtils.isEmpty(dateItem)) {
                    getAbilityMainTestResult(dateItem);
                }
                getAbilityMainTestResultFlag();
            }
            // Re-runs the layout from the current fields without any network request.
            if (action.equals("mianLoadData") && intent.getStringExtra("data").equals("4")) {
                onResume();
            }

        }
    };

    /**
     * Registers on the host activity, so the receiver stays active until onDestroyView removes it.
     */
    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("mianLoadData");
        getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter);

    }

    /**
     * Pairs with registerBoradcastReceiver in initData, so broadcasts stop reaching the fragment
     * once its views are gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getActivity().unregisterReceiver(mBroadcastReceiver);
    }
}
