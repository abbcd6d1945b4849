/*
 * Shows a test report built from four subscores (speaking, reading, listening, writing) passed in
 * the launching Intent. onResume writes the score labels and sums them into a total, whose band
 * picks a background; it also feeds the radar graph and four histograms, and highlights reading. A
 * four-page ViewPager of report fragments stays in step with the histograms and four dots through
 * one index order: reading 0, listening 1, writing 2, speaking 3. Two stacked pages slide in and
 * out on button taps or a "testReport" broadcast, with isPageOne and isPageTwo tracking which one
 * shows. Two requests started in onCreate fill in the gap to the user's goal score and a list of
 * study groups to join.
 */
package com.sysavan.zhantoefl.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysavan.zhantoefl.R;
import com.sysavan.zhantoefl.activity.base.BaseLoadActivity;
import com.sysavan.zhantoefl.activity.base.ToolBarActivity;
import com.sysavan.zhantoefl.adapter.MyTeamAdapter;
import com.sysavan.zhantoefl.app.ZhanToeflApp;
import com.sysavan.zhantoefl.bean.DataDataBean;
import com.sysavan.zhantoefl.bean.MyStudyIntent;
import com.sysavan.zhantoefl.bean.community.TeamBean;
import com.sysavan.zhantoefl.constant.AbilityLng;
import com.sysavan.zhantoefl.fragment.AbilityTestReportFragment;
import com.sysavan.zhantoefl.listener.OnClickListener;
import com.sysavan.zhantoefl.model.CpsModel;
import com.sysavan.zhantoefl.network.BaseCallback;
import com.sysavan.zhantoefl.network.RetrofitManager;
import com.sysavan.zhantoefl.network.api.CourseApi;
import com.sysavan.zhantoefl.network.api.StudyIntentApi;
import com.sysavan.zhantoefl.ui.HistogramSingleView;
import com.sysavan.zhantoefl.utils.LaunchOperate;
import com.sysavan.zhantoefl.utils.NetUtil;
import com.sysavan.zhantoefl.utils.ScreenUtil;
import com.sysavan.zhantoefl.utils.ToastUtils;
import com.sysavan.zhantoefl.widget.LeiDa.LifeWheelRadarGraph;
import com.sysavan.zhantoefl.widget.popwindow.AskTeacherPopupWindow;
import com.sysavan.zhantoefl.widget.recycleview.RecyclerListView;
import com.sysavan.zhantoefl.widget.scrollview.ObservableScrollView;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AbilityTestReportActivity extends BaseLoadActivity {

    //分项能力数据
    private int speaking, reading, listening, writing;
    /**
     * Report ids from the "reportIds" extra; the booking button does nothing while this is null or
     * empty.
     */
    private String ids;
    /**
     * Three values per histogram, built by setArray from abilityLng; each stays null until
     * abilityLng is present.
     */
    private int[] speakArray;
    private int[] readArray;
    private int[] listenArray;
    private int[] writeArray;
    //目标分数
    private int goalScore;
    //相差分数
    private int differenceScore;

    /**
     * Set by setTranslateAnimaOne when a slide starts, not when it ends; the broadcast receiver
     * reads them so it only slides toward the page that is not already showing.
     */
    private Boolean isPageOne = true;
    private Boolean isPageTwo = false;

    private TextView tvSpeaking;
    private TextView tvListening;
    private TextView tvWriting;
    private TextView tvReading;
    private TextView tvTotalScore;
    /**
     * Tapping one of these pages vpAnalyse to its index: reading 0, listening 1, writing 2,
     * speaking 3.
     */
    private HistogramSingleView mHistogramReading, mHistogramListening, mHistogramWriting, mHistogramSpeaking;
    private ViewPager vpAnalyse;
    private Button btnTest;
    private Button btnYuYue;
    private TextView tvAnalysisTitle;
    private ImageView ivShare;
    private ImageView ivClose;
    private TextView tvItemTitleOne;
    private TextView tvItemTitleTwo;
    private TextView tvItemTitleThree;
    private TextView tvItemContentOne;
    private TextView tvItemContentTwo;
    private TextView tvItemContentThree;
    private LinearLayout pageMain;
    private LinearLayout pageOne;
    private LinearLayout pageTwo;
    private ImageView ivDownMore;
    private TextView tvAsk;
    private ImageView ivUpTop;
    private ImageView ivPoint1;
    private ImageView ivPoint2;
    private ImageView ivPoint3;
    private ImageView ivPoint4;
    private LinearLayout llItemThree;
    private FrameLayout flTotalScore;
    private LinearLayout llToStudyLayout;
    private RecyclerListView lvListView;
    /**
     * Both lists come from the last successful team response and are handed together to
     * MyTeamAdapter.
     */
    private List<TeamBean.DataBean.topics> mTeamBeanList;
    private List<TeamBean.DataBean.follwGroups> mFollwGroupsList;
    private LifeWheelRadarGraph ldrg;
    private ObservableScrollView mScrollView;
    private MyTeamAdapter mTeamAdapter;
    private AbilityLng abilityLng;
    private TextView tvGoalScore;
    /**
     * Written in onResume and read by the goal-score callback to work out the gap.
     */
    private int totalScore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This screen draws its own close and share buttons, so the shared toolbar is hidden.
        mHeaderBuilder.goneToolbar();
        ScreenUtil.init(this);
        // Views are looked up first because later steps and both network callbacks write to these
        // fields without null checks.
        initViews();
        // The goal-score callback compares against totalScore, which only onResume sets; any
        // response handled before that sees a total of 0.
        getStudyIntentData();
        mScrollView.setData(this);
        // Extras must be read before initPager, so that geFragment already sees abilityLng when
        // the pager asks for its first pages.
        getIntentData();
        setListener();
        setAnimator();
        loadData();
        initPager();
        // Starts on reading, matching the highlight that onResume applies to the reading
        // histogram.
        vpAnalyse.setCurrentItem(0);
        // Paired with the unregisterReceiver call in onDestroy.
        registerBoradcastReceiver();
    }

    private void getIntentData() {
        Intent intent = getIntent();
        // Missing score extras read as 0, so a launch without them shows 0分 labels and a total of
        // 0.
        speaking = intent.getIntExtra("speaking", 0);
        reading = intent.getIntExtra("reading", 0);
        listening = intent.getIntExtra("listening", 0);
        writing = intent.getIntExtra("writing", 0);
        ids = intent.getStringExtra("reportIds");
        // May be null, in which case setArray builds nothing and the fragments are made without
        // ability data.
        abilityLng = (AbilityLng) intent.getSerializableExtra("abilityLng");
        setArray();
    }

    //为柱状图赋数组
    private void setArray() {
        // With no ability data the arrays keep their earlier value, which is null on the first
        // call.
        if (abilityLng != null) {
            // Speaking has only accuracy and fluency, so its third slot is filled with 0 to match
            // the three-slot shape of the others.
            speakArray = new int[]{abilityLng.speaking.accuracy, abilityLng.speaking.fluency, 0};
            readArray = new int[]{abilityLng.reading.syntax, abilityLng.reading.semantics, abilityLng.reading.logical};
            listenArray = new int[]{abilityLng.listening.voice, abilityLng.listening.detailCatch, abilityLng.listening.function};
            writeArray = new int[]{abilityLng.writing.accuracy, abilityLng.writing.sentence, abilityLng.writing.synonym};
        }
    }

    private void setAnimator() {
        // Turns the speaking label a quarter-turn counter-clockwise and the listening label a
        // quarter-turn clockwise. With a 1 ms duration the labels end up rotated almost at once.
        ObjectAnimator speak = ObjectAnimator.ofFloat(tvSpeaking, "rotation", 0f, -90f);
        ObjectAnimator listen = ObjectAnimator.ofFloat(tvListening, "rotation", 0f, 90f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(speak).with(listen);
        animatorSet.setDuration(1);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilt on every resume so the histograms use whatever abilityLng holds now.
        setArray();
        sendBroadcast(new Intent().setAction("mianLoadData").putExtra("data", "3"));
        // The radar takes its values in the order listening, reading, speaking, writing, which
        // differs from the histogram index order.
        float[] values = new float[]{listening, reading, speaking, writing};
        tvSpeaking.setText(speaking + "分");
        tvListening.setText(listening + "分");
        tvWriting.setText(writing + "分");
        tvReading.setText(reading + "分");
        // Example: listening 20, reading 25, speaking 22 and writing 18 give 85. That is below 87
        // but at least 81, so setScoreBG picks report_number81_86.
        totalScore = listening + reading + speaking + writing;
        tvTotalScore.setText(totalScore + "");
        setScoreBG(totalScore);
        // The radar is given the raw subscores, while the histograms below get the finer per-skill
        // arrays.
        ldrg.setValues(values);
        setHistogramData();
        //默认显示阅读数据
        setHistogramBackground(0);
    }

    /**
     * Picks the total-score background by band: exactly 120, 110 and up, 87 and up, 81 and up, 57
     * and up, then anything above 0. Totals from 1 to 56 share one image, and 0 or below gets its
     * own. The checks run from the top band down, so each branch only sees totals below the one
     * before it.
     */
    private void setScoreBG(int totalScore) {
        if (totalScore == 120) {
            flTotalScore.setBackgroundResource(R.mipmap.report_number120);
        } else if (totalScore >= 110) {
            flTotalScore.setBackgroundResource(R.mipmap.report_number110_119);
        } else if (totalScore >= 87) {
            flTotalScore.setBackgroundResource(R.mipmap.report_number87_109);
        } else if (totalScore >= 81) {
            flTotalScore.setBackgroundResource(R.mipmap.report_number81_86);
        } else if (totalScore >= 57) {
            flTotalScore.setBackgroundResource(R.mipmap.report_number57_80);
        } else if (totalScore >= 40) {
            flTotalScore.setBackgroundResource(R.mipmap.report_number40_56);
        } else if (totalScore > 0) {
            flTotalScore.setBackgroundResource(R.mipmap.report_number40_56);
        } else {
            flTotalScore.setBackgroundResource(R.mipmap.report_number0);

        }
    }

    @Override
    protected int getContentResId() {
        return R.layout.activity_test_report_demo;
    }

    @Override
    protected void initTitleBar(ToolBarActivity.HeaderBuilder builder) {
    }

    private void initViews() {
        ivPoint1 = (ImageView) findViewById(R.id.iv_ability_point1);
        ivPoint2 = (ImageView) findViewById(R.id.iv_ability_point2);
        ivPoint3 = (ImageView) findViewById(R.id.iv_ability_point3);
        ivPoint4 = (ImageView) findViewById(R.id.iv_ability_point4);
        tvGoalScore = (TextView) findViewById(R.id.tv_goal_score);
        mScrollView = (ObservableScrollView) findViewById(R.id.sl_ability_report);
        vpAnalyse = (ViewPager) findViewById(R.id.vp_single_ability_analyse);
        btnTest = (Button) findViewById(R.id.btn_test);
        btnYuYue = (Button) findViewById(R.id.btn_report_yuyue_teacher);
        ldrg = (LifeWheelRadarGraph) findViewById(R.id.top_leida);
        flTotalScore = (FrameLayout) findViewById(R.id.fl_report_total_score);
        tvTotalScore = (TextView) findViewById(R.id.tv_report_number);
        tvSpeaking = (TextView) findViewById(R.id.tv_report_speaking);
        tvListening = (TextView) findViewById(R.id.tv_report_listening);
        tvWriting = (TextView) findViewById(R.id.tv_report_writing);
        tvReading = (TextView) findViewById(R.id.tv_report_reading);
        tvItemTitleOne = (TextView) findViewById(R.id.tv_report_item_title_one);
        tvItemTitleTwo = (TextView) findViewById(R.id.tv_report_item_title_two);
        tvItemTitleThree = (TextView) findViewById(R.id.tv_report_item_title_three);
        tvItemContentOne = (TextView) findViewById(R.id.tv_report_item_content_one);
        tvItemContentTwo = (TextView) findViewById(R.id.tv_report_item_content_two);
        tvItemContentThree = (TextView) findViewById(R.id.tv_report_item_content_three);
        tvAsk = (TextView) findViewById(R.id.tv_report_wenhao);
        tvAnalysisTitle = (TextView) findViewById(R.id.tv_report_title);
        ivDownMore = (ImageView) findViewById(R.id.iv_report_down_more);
        ivUpTop = (ImageView) findViewById(R.id.iv_report_up_top);
        ivClose = (ImageView) findViewById(R.id.iv_report_back);
        ivShare = (ImageView) findViewById(R.id.iv_report_share);
        pageOne = (LinearLayout) findViewById(R.id.ll_report_one_page);
        pageTwo = (LinearLayout) findViewById(R.id.ll_report_two_page);
        pageMain = (LinearLayout) findViewById(R.id.ll_report_main_layout);
        llItemThree = (LinearLayout) findViewById(R.id.ll_report_item_three);
        llToStudyLayout = (LinearLayout) findViewById(R.id.ll_to_study);
        lvListView = (RecyclerListView) findViewById(R.id.lv_report_listview);
        mHistogramReading = (HistogramSingleView) findViewById(R.id.report_histogram_reading);
        mHistogramListening = (HistogramSingleView) findViewById(R.id.report_histogram_listening);
        mHistogramWriting = (HistogramSingleView) findViewById(R.id.report_histogram_writing);
        mHistogramSpeaking = (HistogramSingleView) findViewById(R.id.report_histogram_speaking);

    }

    private void initPager() {
        // The pager is attached only after getIntentData, so geFragment can pass abilityLng to
        // each page.
        vpAnalyse.setAdapter(new TabPageIndicatorAdapter(getSupportFragmentManager()));
    }

    /**
     * Serves a fixed set of report fragments, one per skill, created on demand by geFragment.
     */
    protected class TabPageIndicatorAdapter extends FragmentPagerAdapter{

        public TabPageIndicatorAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return geFragment(position);
        }

        @Override
        public int getCount() {
            // Four pages, one for each histogram and indicator dot; positions beyond 3 have no dot
            // to highlight.
            return 4;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

        }
    }

    private Fragment geFragment(int position) {
        // Each page gets its position and, when present, the full ability data. Without that data
        // it is built from the position alone.
        return abilityLng != null ?
                AbilityTestReportFragment.newInstance(position, abilityLng) :
                AbilityTestReportFragment.newInstance(position);
    }

    private void setListener() {
        vpAnalyse.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Clears all four dots first so exactly one is highlighted after any page change.
                ivPoint1.setImageResource(R.drawable.circle_color_ffffff);
                ivPoint2.setImageResource(R.drawable.circle_color_ffffff);
                ivPoint3.setImageResource(R.drawable.circle_color_ffffff);
                ivPoint4.setImageResource(R.drawable.circle_color_ffffff);
                // Swiping keeps the histogram highlight in step with the page, using the same
                // index order as the histogram taps.
                switch (position) {
                    case 0:
                        setHistogramBackground(0);
                        ivPoint1.setImageResource(R.drawable.circle_color_fe663b);
                        break;
                    case 1:
                        setHistogramBackground(1);
                        ivPoint2.setImageResource(R.drawable.circle_color_fe663b);
                        break;
                    case 2:
                        setHistogramBackground(2);
                        ivPoint3.setImageResource(R.drawable.circle_color_fe663b);
                        break;
                    case 3:
                        setHistogramBackground(3);
                        ivPoint4.setImageResource(R.drawable.circle_color_fe663b);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        ivShare.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                // Disabled here and re-enabled in getShareData after showShare returns, so repeat
                // taps are ignored while the share call runs.
                ivShare.setClickable(false);
                getShareData();
            }
        });
        ivClose.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                finish();
            }
        });
        mHistogramReading.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                // The highlight is set directly as well as by paging, because setCurrentItem fires
                // onPageSelected only when the page actually changes.
                setHistogramBackground(0);
                vpAnalyse.setCurrentItem(0);
            }
        });
        mHistogramListening.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                setHistogramBackground(1);
                vpAnalyse.setCurrentItem(1);
            }
        });
        mHistogramWriting.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                setHistogramBackground(2);
                vpAnalyse.setCurrentItem(2);
            }
        });
        mHistogramSpeaking.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                setHistogramBackground(3);
                vpAnalyse.setCurrentItem(3);
            }
        });
        // Does the same as the down-arrow below: pageTwo is made visible before the slide so it is
        // drawn while pageMain moves up.
        btnTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CpsModel.cpsQuestion("分项能力报告", "", "", "", null);
                pageTwo.setVisibility(View.VISIBLE);
                setTranslateAnimaOne(pageMain, 0);
            }
        });
        //问号
        tvAsk.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                //能力测试问问老师
                CpsModel.cpsQuestion("能力测试问问老师", "", "", "", null);
                // A new popup is built on each tap and anchored at the bottom centre of the
                // right_tv view.
                AskTeacherPopupWindow atp = new AskTeacherPopupWindow(
                        AbilityTestReportActivity.this);
                atp.showAtLocation(
                        (View) AbilityTestReportActivity.this.findViewById(R.id.right_tv),
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        });
        //下拉详情
        ivDownMore.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                CpsModel.cpsQuestion("分项能力报告", "", "", "", null);
                pageTwo.setVisibility(View.VISIBLE);
                setTranslateAnimaOne(pageMain, 0);
            }
        });
        //上拉回去
        ivUpTop.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                // Mirror of the down step: pageOne is shown again before pageMain slides back
                // down, and pageTwo is hidden once the slide ends.
                pageOne.setVisibility(View.VISIBLE);
                setTranslateAnimaOne(pageMain, 1);
            }
        });
        btnYuYue.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                // Booking needs report ids to pass on, so a report opened without them offers no
                // booking.
                if (!TextUtils.isEmpty(ids)) {
                    CpsModel.cpsQuestion("能力测试预约名师解读报告", "", "", "", null);
                    LaunchOperate.openBespoke1Activity(AbilityTestReportActivity.this, "myAbilityTest", ids);
                }
            }
        });
    }

    private void getShareData() {
        // Opens the share sheet with a fixed title, subtitle and download link and no image.
        LaunchOperate.showShare(AbilityTestReportActivity.this, "同样的时间，更高的分数",
                "托福个性化刷题备考工具", "", "http://a.app.qq.com/o/simple.jsp?pkgname=com.sysavan.zhantoefl");
        // Reached only after showShare returns, which ends the window in which repeat share taps
        // are ignored.
        ivShare.setClickable(true);
    }

    /**
     * Flag 0 slides the view up by its own full height and shows page two; any other flag slides
     * it down from that offset to 0 and shows page one. The page flags are updated at the start,
     * so a broadcast arriving during the 300 ms slide already sees the new state.
     */
    private void setTranslateAnimaOne(View mView, int flag) {
        TranslateAnimation translate1;
        if (flag == 0) {
            isPageOne = false;
            isPageTwo = true;
            translate1 = new TranslateAnimation(
                    TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                    TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, -1.0f);
        } else {
            isPageOne = true;
            isPageTwo = false;
            translate1 = new TranslateAnimation(
                    TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                    TranslateAnimation.RELATIVE_TO_SELF, -1.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
        }
        translate1.setDuration(300);
        translate1.setInterpolator(new AccelerateDecelerateInterpolator());
        translate1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // A view animation does not move the layout, so the view snaps back when the slide
                // ends. Hiding the page that slid out at that moment leaves the other page in its
                // place.
                if (flag == 0) {
                    pageOne.setVisibility(View.GONE);
                } else {
                    pageTwo.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mView.startAnimation(translate1);
    }

    private void loadData() {
        // Asks for the user's study groups; careTeam calls this again after a successful join to
        // refresh the list.
        CourseApi courseApi = RetrofitManager.getCommunity().create(CourseApi.class);
        Call<TeamBean> myTeam = courseApi.getCommunityTeam(ZhanToeflApp.getToken());
        myTeam.enqueue(new BaseCallback<TeamBean>() {

            @Override
            public void onResponse(Call<TeamBean> call, Response<TeamBean> response) {
                // A non-2xx reply reaches processData with a null body, which leaves the section
                // as it was.
                processData(response.body());
            }

            @Override
            public void onFailure(Call<TeamBean> call, Throwable t) {
                // Failure hides the loading state too, so the screen is not left waiting.
                super.onFailure(call, t);
                goneLoading();
                ToastUtils.showShort("网络错误,请稍后重试");
            }
        });
    }

    /**
     * Code "10" hides the study-group section. Code "0" with data fills the study-group list. A null
     * body, or any other code, leaves the section as it was.
     */
    private void processData(TeamBean body) {
        goneLoading();
        if (body != null) {
            if ("10".equals(body.getCode())) {
                llToStudyLayout.setVisibility(View.GONE);
            } else if ("0".equals(body.getCode())) {
                if (body.getData() != null) {
                    llToStudyLayout.setVisibility(View.VISIBLE);
                    mTeamBeanList = body.getData().getTopics();
                    mFollwGroupsList = body.getData().getFollwGroups();
                    mTeamAdapter = new MyTeamAdapter(lvListView, this, mTeamBeanList,
                            mFollwGroupsList, new MyTeamAdapter.TeamCallback() {
                        @Override
                        public void onCare(int teamId, Button btnJoinTeam, String teamName) {
                            // Joining is offered only to logged-in users whose button still reads
                            // 加入小组; a button already reading 已加入 ignores the tap.
                            if (ZhanToeflApp.isLogin()) {
                                if ("加入小组".equals(btnJoinTeam.getText().toString().trim())) {
                                    careTeam(teamId, btnJoinTeam);
                                    // The event is recorded after the join request is sent, not
                                    // after it succeeds.
                                    CpsModel.cpsQuestion("加入小组",""+teamId,teamName,"",null);
                                }
                            } else {
                                LaunchOperate.openLoginBeforeActivity(AbilityTestReportActivity.this);
                            }
                        }
                    });
                    lvListView.setAdapter(mTeamAdapter);
                } else {
                    llToStudyLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Sends a join request for one group and updates the tapped button from the reply.
     */
    void careTeam(int teamId, final Button btnJoinTeam) {
        CourseApi courseApi = RetrofitManager.getCommunity().create(CourseApi.class);
        Call<DataDataBean> care = courseApi.careTopic(ZhanToeflApp.getToken(), teamId);
        care.enqueue(new BaseCallback<DataDataBean>() {
            @Override
            public void onResponse(Call<DataDataBean> call, Response<DataDataBean> response) {
                if (response != null && response.body() != null) {
                    // Code "0" counts as joined only when data is "1". Then the button text
                    // changes and the whole list is reloaded so its state matches the server.
                    if ("0".equals(response.body().getCode())) {
                        if ("1".equals(response.body().getData())) {
                            btnJoinTeam.setText("已加入");
                            loadData();
                        }
                    } else if ("10".equals(response.body().getCode())) {
                        // Code "10" sends the user to login and clears the local login state.
                        LaunchOperate.openLoginActivity(AbilityTestReportActivity.this);
                        ZhanToeflApp.logOut();
                    } else {
                        // Any other code shows the server's message if it has one; an exception
                        // while reading or showing it falls back to the generic server-error
                        // toast.
                        try {
                            if (!TextUtils.isEmpty(response.body().getMsg())) {
                                ToastUtils.showShort(response.body().getMsg());
                            }
                        } catch (Exception e) {
                            ToastUtils.showShort("服务器异常，请稍后再试");
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<DataDataBean> call, Throwable t) {
                super.onFailure(call, t);
                ToastUtils.showShort("服务器异常，请稍后再试");
            }
        });
    }

    /**
     * Same reply handling as careTeam, but a success only resets the button to 加入小组 and does not
     * reload the list.
     */
    void careCancelTopic(int teamId, final Button btnJoinTeam) {
        CourseApi courseApi = RetrofitManager.getCommunity().create(CourseApi.class);
        Call<DataDataBean> care = courseApi.careCancelTopic(ZhanToeflApp.getToken(), teamId);
        care.enqueue(new BaseCallback<DataDataBean>() {
            @Override
            public void onResponse(Call<DataDataBean> call, Response<DataDataBean> response) {
                if (response != null && response.body() != null) {
                    if ("0".equals(response.body().getCode())) {
                        if ("1".equals(response.body().getData())) {
                            btnJoinTeam.setText("加入小组");
                        }
                    } else if ("10".equals(response.body().getCode())) {
                        LaunchOperate.openLoginActivity(AbilityTestReportActivity.this);
                        ZhanToeflApp.logOut();
                    } else {
                        try {
                            if (!TextUtils.isEmpty(response.body().getMsg())) {
                                ToastUtils.showShort(response.body().getMsg());
                            }
                        } catch (Exception e) {
                            ToastUtils.showShort("服务器异常，请稍后再试");
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<DataDataBean> call, Throwable t) {
                super.onFailure(call, t);
                ToastUtils.showShort("服务器异常，请稍后再试");
            }
        });
    }

    @Override
    public void refreshData() {

    }

    //histogram选中块高亮
    private void setHistogramBackground(int item) {
        mHistogramSpeaking.setBackgroundResource(R.color.color_00ffffff);
        mHistogramReading.setBackgroundResource(R.color.color_00ffffff);
        mHistogramWriting.setBackgroundResource(R.color.color_00ffffff);
        mHistogramListening.setBackgroundResource(R.color.color_00ffffff);
        switch (item) {
            case 0:
                mHistogramReading.setBackgroundResource(R.color.color_2a3d4f);
                break;
            case 1:
                mHistogramListening.setBackgroundResource(R.color.color_2a3d4f);
                break;
            case 2:
                mHistogramWriting.setBackgroundResource(R.color.color_2a3d4f);
                break;
            case 3:
                mHistogramSpeaking.setBackgroundResource(R.color.color_2a3d4f);
                break;
        }
    }

    /**
     * Passes the arrays from setArray as they are, null when no ability data came in.
     */
    private void setHistogramData() {
        mHistogramReading.setData(readArray, false);
        mHistogramListening.setData(listenArray, false);
        mHistogramWriting.setData(writeArray, false);
        // Speaking alone is passed true, and its array holds two real values plus a 0.
        mHistogramSpeaking.setData(speakArray, true);
    }

    /**
     * Uses a plain Callback rather than BaseCallback, so failures only show a toast when the
     * device has no network.
     */
    private void getStudyIntentData() {
        StudyIntentApi studyIntentApi = RetrofitManager.getCommunity().create(StudyIntentApi.class);
        Call<MyStudyIntent> studyIntent = studyIntentApi.getMyStudyIntent(ZhanToeflApp.getToken());
        studyIntent.enqueue(new Callback<MyStudyIntent>() {
            @Override
            public void onResponse(Call<MyStudyIntent> call, Response<MyStudyIntent> response) {
                if (response != null && response.body() != null) {
                    if ("0".equals(response.body().getCode())) {
                        MyStudyIntent data = response.body();
                        if (data.getData() != null) {
                            String plan = data.getData().getPlan();
                            if (!TextUtils.isEmpty(plan)) {
                                // Plan "1" sets 110, "2" sets 99 and "3" sets 89. Any other plan
                                // leaves goalScore unchanged, which is 0 until a known plan
                                // arrives, and with a 0 goal the line stays hidden for any total
                                // of 0 or more.
                                switch (plan) {
                                    case "1":
                                        goalScore = 110;
                                        break;
                                    case "2":
                                        goalScore = 99;
                                        break;
                                    case "3":
                                        goalScore = 89;
                                        break;


                                }

                            }
                            // Example: plan "2" and a total of 80 give 99 - 80 = 19, so the text
                            // shows a goal of 99 and a gap of 19. A total of 100 gives -1 and
                            // hides the line.
                            differenceScore = goalScore - totalScore;
                            if (differenceScore > 0) {
                                tvGoalScore.setVisibility(View.VISIBLE);
                                tvGoalScore.setText("你的目标分数是" + goalScore + "分，相差" + differenceScore + "分");
                            } else {
                                tvGoalScore.setVisibility(View.GONE);
                            }
                        } else {
                            tvGoalScore.setVisibility(View.GONE);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<MyStudyIntent> call, Throwable t) {
                if (!NetUtil.isNetworkConnected()) {
                    ToastUtils.showShort("网络错误");
                }
            }
        });
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only "testReport" is registered, so every broadcast that arrives here carries that
            // action.
            String action = intent.getAction();            //获取活动分发过来的数据判断要如何响应
            if (action.equals("testReport")) {
                // Data "1" returns to page one, but only while page two is the one showing.
                if (intent.getStringExtra("data").equals("1")) {
                    if (isPageTwo) {
                        pageOne.setVisibility(View.VISIBLE);
                        setTranslateAnimaOne(pageMain, 1);
                    }
                }
            }
            if (action.equals("testReport")) {
                // Data "2" moves to page two, but only while page one is showing. The event is
                // recorded either way.
                if (intent.getStringExtra("data").equals("2")) {
                    CpsModel.cpsQuestion("分项能力报告", "", "", "", null);
                    if (isPageOne) {
                        pageTwo.setVisibility(View.VISIBLE);
                        setTranslateAnimaOne(pageMain, 0);
                    }
                }
            }
        }
    };

    /**
     * Registered once in onCreate and removed in onDestroy, so the receiver lives exactly as long
     * as the activity.
     */
    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("testReport");
        registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //注销广播
        unregisterReceiver(mBroadcastReceiver);
    }

}
