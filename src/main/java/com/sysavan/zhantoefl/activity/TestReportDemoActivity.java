/*
 * Shows a demo ability report built from fixed scores: score labels, a radar graph, a total-score
 * badge, four histogram bars tied to a four-page ViewPager of per-skill fragments, and a
 * study-group list loaded from the network. onCreate binds the views, sets the scores, wires the
 * listeners, starts the group request and builds the pager; onResume then pushes the scores into
 * the views. The report is two stacked pages inside pageMain, switched by a slide animation. The
 * isPageOne/isPageTwo flags, updated by that animation method, let the buttons and the
 * "testReport" broadcast decide whether a switch is needed.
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
import com.sysavan.zhantoefl.bean.community.TeamBean;
import com.sysavan.zhantoefl.constant.AbilityLng;
import com.sysavan.zhantoefl.fragment.AbilityReportFragment;
import com.sysavan.zhantoefl.listener.OnClickListener;
import com.sysavan.zhantoefl.model.CpsModel;
import com.sysavan.zhantoefl.network.BaseCallback;
import com.sysavan.zhantoefl.network.RetrofitManager;
import com.sysavan.zhantoefl.network.api.CourseApi;
import com.sysavan.zhantoefl.ui.HistogramSingleView;
import com.sysavan.zhantoefl.utils.LaunchOperate;
import com.sysavan.zhantoefl.utils.ScreenUtil;
import com.sysavan.zhantoefl.utils.ToastUtils;
import com.sysavan.zhantoefl.widget.LeiDa.LifeWheelRadarGraph;
import com.sysavan.zhantoefl.widget.popwindow.AskTeacherPopupWindow;
import com.sysavan.zhantoefl.widget.recycleview.RecyclerListView;
import com.sysavan.zhantoefl.widget.scrollview.ObservableScrollView;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 能力报告，详细信息（通过测试题进入）
 */

public class TestReportDemoActivity extends BaseLoadActivity {
    //四项能力
    private TextView tvSpeaking, tvListening, tvWriting, tvReading;
    //每项的控件
    private ImageView ivPoint1, ivPoint2, ivPoint3, ivPoint4, ivDownMore, ivUpTop, ivShare, ivClose;
    private TextView tvItemTitleOne, tvItemTitleTwo, tvItemTitleThree, tvItemContentOne, tvItemContentTwo, tvItemContentThree
            , tvTotalScore, tvAsk, tvAnalysisTitle;
    private Button btnYuYue, btnTest;
    /**
     * Background image is chosen by setScoreBG from the band the total score falls in.
     */
    private FrameLayout flTotalScore;
    /**
     * Holds four per-skill fragments; its selected page is kept in step with the highlighted
     * histogram bar and the indicator dots.
     */
    private ViewPager vpAnalyse;
    //第一页和第二页的布局
    private LinearLayout pageOne, pageTwo, pageMain, llItemThree;
    //雷达图控件
    private LifeWheelRadarGraph ldrg;
    private LinearLayout llToStudyLayout;
    private ObservableScrollView mScrollView;
    /**
     * Receives the MyTeamAdapter built in processData once the group request answers with code
     * "0".
     */
    private RecyclerListView lvListView;
    //四项能力的柱状图
    private HistogramSingleView mHistogramReading, mHistogramListening, mHistogramWriting, mHistogramSpeaking;
    private AbilityLng abilityLng;
    //四项单项分数和总分
    private int speaking, listening, writing, reading, totalScore;

    //当前显示的是第一页还是第二页
    private Boolean isPageOne = true, isPageTwo = false;
    /**
     * Topics and follow-groups from the group response, handed to MyTeamAdapter; they stay null
     * until a response with code "0" and non-null data arrives.
     */
    private List<TeamBean.DataBean.topics> mTeamBeanList;
    private List<TeamBean.DataBean.follwGroups> mFollwGroupsList;
    private MyTeamAdapter mTeamAdapter;
    /**
     * Per-skill bar data, rebuilt by setArray in both getIntentData and onResume and passed to the
     * bars by setHistogramData.
     */
    private int[] speakArray;
    private int[] readArray;
    private int[] listenArray;
    private int[] writeArray;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With the toolbar hidden, close and share are handled by image views in the layout, so
        // initTitleBar has nothing to set up.
        mHeaderBuilder.goneToolbar();
        ScreenUtil.init(this);
        // Must run first: every later step reads the fields it assigns, and calling them earlier
        // would dereference null views.
        initViews();
        mScrollView.setData(this);
        // Scores are set here, before onResume reads them to fill the labels, the total and the
        // radar.
        getIntentData();
        setListener();
        setAnimator();
        // The request completes asynchronously; its result reaches processData later,
        // independently of the pager setup below.
        loadData();
        initPager();
        // The first bar's highlight comes from onResume's setHistogramBackground(0), not from this
        // call.
        vpAnalyse.setCurrentItem(0);

        // Paired with unregisterReceiver in onDestroy, so the receiver lives exactly as long as
        // the activity.
        registerBoradcastReceiver();
    }

    //演示用的固定分数
    private void getIntentData() {
        getIntent();
        // Fixed demo values; their sum is 17 + 20 + 25 + 23 = 85, which onResume shows as the
        // total.
        speaking = 17;
        reading = 20;
        listening = 25;
        writing = 23;
        // Fills the bar arrays so they exist before setHistogramData runs in onResume.
        setArray();
    }

    private void setArray() {
        //四项能力柱状图的数据
        speakArray = new int[]{0, 1, 2};
        readArray = new int[]{1, 1, 2};
        listenArray = new int[]{2, 2, 2};
        writeArray = new int[]{2, 1, 1};
    }

    private void setAnimator() {
        // Turns the speaking label to -90 degrees and the listening label to +90 degrees.
        ObjectAnimator animator = ObjectAnimator.ofFloat(tvSpeaking, "rotation", 0.0f, -90f);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(tvListening, "rotation", 0.0f, 90f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(animator).with(animator2);
        // A 1 ms duration makes the turn effectively immediate; ObjectAnimator writes the final
        // rotation to the views, so they keep the end angle.
        animatorSet.setDuration(1);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilds the bar arrays on every resume; the values are constants, so each resume draws
        // the same bars.
        setArray();
        // The radar receives the skills in the order listening, reading, speaking, writing, not
        // the order of the labels below.
        float[] values = {listening, reading,
                speaking, writing};
        tvSpeaking.setText(speaking + "分");
        tvListening.setText(listening + "分");
        tvWriting.setText(writing + "分");
        tvReading.setText(reading + "分");
        // With the demo values: 25 + 20 + 17 + 23 = 85.
        totalScore = listening + reading + speaking + writing;
        tvTotalScore.setText(totalScore + "");
        // A total of 85 fails the 120, 110 and 87 tests and passes the 80 test, so the badge uses
        // report_number81_86.
        setScoreBG(totalScore);

        ldrg.setValues(values);
        setHistogramData();
        // Highlights the reading bar, matching pager page 0 set in onCreate.
        setHistogramBackground(0);
    }

    /**
     * Bands, tested top-down: exactly 120; 110–119 (and anything above 120); 87–109; 80–86; 57–79;
     * 40–56; 1–39; then 0 or negative. Because the tests run in order, each total lands in the
     * first band whose lower bound it reaches.
     */
    private void setScoreBG(int totalScore) {
        if (totalScore == 120) {
            flTotalScore.setBackgroundResource(R.mipmap.report_number120);
        } else if (totalScore >= 110) {
            flTotalScore.setBackgroundResource(R.mipmap.report_number110_119);
        } else if (totalScore >= 87) {
            flTotalScore.setBackgroundResource(R.mipmap.report_number87_109);
        } else if (totalScore >= 80) {
            flTotalScore.setBackgroundResource(R.mipmap.report_number81_86);
        } else if (totalScore >= 57) {
            flTotalScore.setBackgroundResource(R.mipmap.report_number57_80);
        } else if (totalScore >= 40) {
            flTotalScore.setBackgroundResource(R.mipmap.report_number40_56);
        } else if (totalScore > 0) {
            // Totals from 1 to 39 use the same image as the 40–56 band.
            flTotalScore.setBackgroundResource(R.mipmap.report_number40_56);
        } else {
            flTotalScore.setBackgroundResource(R.mipmap.report_number0);
        }
    }


    @Override
    protected void initTitleBar(ToolBarActivity.HeaderBuilder headerBuilder) {

    }

    @Override
    protected int getContentResId() {
        // The returned layout must contain every id looked up in initViews.
        return R.layout.activity_test_report_demo;
    }

    //初始化界面控件
    private void initViews() {
        ivPoint1 = (ImageView) findViewById(R.id.iv_ability_point1);
        ivPoint2 = (ImageView) findViewById(R.id.iv_ability_point2);
        ivPoint3 = (ImageView) findViewById(R.id.iv_ability_point3);
        ivPoint4 = (ImageView) findViewById(R.id.iv_ability_point4);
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
        // The adapter is created once; pages come from geFragment by position.
        vpAnalyse.setAdapter(new TabPageIndicatorAdapter(getSupportFragmentManager()));
    }

    private Fragment geFragment(int position) {
        // Creates a new fragment for the position; FragmentPagerAdapter asks for one only when the
        // FragmentManager holds none for that position.
        return AbilityReportFragment.newInstance(position);
    }

    protected class TabPageIndicatorAdapter extends FragmentPagerAdapter {

        public TabPageIndicatorAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return geFragment(position);
        }

        @Override
        public int getCount() {
            // Four pages, matching the four dots and the four bars, whose indexes 0–3 are shared
            // with setHistogramBackground.
            return 4;
        }

        /**
         * Without a call to super.destroyItem, a fragment is not detached when its page scrolls
         * out of range, so once created it stays attached.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

        }
    }

    private void setListener() {
        vpAnalyse.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // All dots are reset to white first, then only the selected one is coloured; a
                // position outside 0–3 would leave every dot white.
                ivPoint1.setImageResource(R.drawable.circle_color_ffffff);
                ivPoint2.setImageResource(R.drawable.circle_color_ffffff);
                ivPoint3.setImageResource(R.drawable.circle_color_ffffff);
                ivPoint4.setImageResource(R.drawable.circle_color_ffffff);
                switch (position) {
                    case 0:
                        // Re-highlighting here keeps the bar in step with the page when the user
                        // swipes rather than tapping a bar.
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
                // Blocks repeat taps while the share sheet is being opened; getShareData turns
                // clicking back on.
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
                // Bar indexes are reading 0, listening 1, writing 2, speaking 3. The highlight is
                // set directly as well because selecting the page that is already current does not
                // trigger onPageSelected.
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

        btnTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logs the event before switching, then does the same slide as the down-more
                // arrow.
                CpsModel.cpsQuestion("分项能力报告", "", "", "", null);
                // Page two is made visible before the slide so it is laid out and moves into view
                // with pageMain; page one is hidden only when the animation ends.
                pageTwo.setVisibility(View.VISIBLE);
                setTranslateAnimaOne(pageMain, 0);
            }
        });
        tvAsk.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                CpsModel.cpsQuestion("能力测试问问老师", "", "", "", null);
                //弹出窗口询问老师
                AskTeacherPopupWindow atp = new AskTeacherPopupWindow(TestReportDemoActivity.this);
                //在窗口底部居中显示
                atp.showAtLocation((View) TestReportDemoActivity.this.findViewById(R.id.right_tv), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        });
        ivDownMore.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                CpsModel.cpsQuestion("分项能力报告", "", "", "", null);
                pageTwo.setVisibility(View.VISIBLE);
                setTranslateAnimaOne(pageMain, 0);
            }
        });
        ivUpTop.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                // Mirror of the down-more step: page one is shown first, then pageMain slides back
                // down and page two is hidden at the end.
                pageOne.setVisibility(View.VISIBLE);
                setTranslateAnimaOne(pageMain, 1);
            }
        });
        btnYuYue.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                CpsModel.cpsQuestion("能力测试预约名师解读报告", "", "", "", null);
                // Logs the booking event, then hands off to LaunchOperate to open the consultation
                // screen.
                LaunchOperate.openMeiqiaA(TestReportDemoActivity.this);
            }
        });
    }

    private void getShareData() {
        // Shares fixed title, description and link texts.
        LaunchOperate.showShare(this, "同样的时间，更高的分数",
                "托福个性化刷题备考工具", "",
                "http://a.app.qq.com/o/simple.jsp?pkgname=com.sysavan.zhantoefl");
        // Clicking is re-enabled as soon as showShare returns, so the block only covers this call.
        ivShare.setClickable(true);
    }


    /**
     * Flag 0 slides pageMain from its place up by one full parent height to reveal page two; any
     * other flag slides it from one parent height above back to 0. The page flags change when the
     * slide starts, so a broadcast arriving during the 300 ms slide already sees the new page.
     */
    private void setTranslateAnimaOne(View mView, int flag) {
        TranslateAnimation translate1;
        if (flag == 0) {
            isPageOne = false;
            isPageTwo = true;
            translate1 = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0,
                    Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, -1);
        } else {
            isPageOne = true;
            isPageTwo = false;
            translate1 = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0,
                    Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, -1, Animation.RELATIVE_TO_PARENT, 0);
        }
        translate1.setDuration(300);
        translate1.setInterpolator(new AccelerateDecelerateInterpolator());
        translate1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // A TranslateAnimation moves only the drawing, so at the end the view is drawn at
                // its layout position again. Hiding the old page here lets the new page take the
                // top of pageMain, which matches where the slide finished.
                if (flag == 0) {
                    pageOne.setVisibility(View.GONE);
                } else {
                    pageTwo.setVisibility(View.GONE);
                }
            }
        });
        mView.startAnimation(translate1);
    }

    //拿TEAM数据
    private void loadData() {
        // A new API instance is created for each request.
        CourseApi courseApi = RetrofitManager.getCommunity().create(CourseApi.class);
        Call<TeamBean> myTeam = courseApi.getCommunityTeam(ZhanToeflApp.getToken());
        myTeam.enqueue(new BaseCallback<TeamBean>() {
            @Override
            public void onResponse(Call<TeamBean> call, Response<TeamBean> response) {
                // The body may be null; processData handles that case.
                processData(response.body());
            }

            @Override
            public void onFailure(Call<TeamBean> call, Throwable t) {
                super.onFailure(call, t);
                // Besides the base failure handling, this clears the loading indicator and tells
                // the user the network failed.
                goneLoading();
                ToastUtils.showShort("网络错误,请稍后重试");
            }
        });
    }

    private void processData(TeamBean body) {
        // Loading is hidden before the body is checked, so even a null body clears the indicator.
        goneLoading();
        if (body != null) {
            // Code "10" hides the study-group section. Codes other than "0" and "10" leave the
            // screen unchanged.
            if ("10".equals(body.getCode())) {
                llToStudyLayout.setVisibility(View.GONE);
            } else if ("0".equals(body.getCode())) {
                if (body.getData() != null) {
                    // The group section is shown only when data exists and hidden otherwise.
                    llToStudyLayout.setVisibility(View.VISIBLE);
                    mTeamBeanList = body.getData().getTopics();
                    mFollwGroupsList = body.getData().getFollwGroups();
                    mTeamAdapter = new MyTeamAdapter(lvListView, this,
                            mTeamBeanList, mFollwGroupsList, new MyTeamAdapter.TeamCallback() {
                        @Override
                        public void onCare(int teamId, Button btnJoinTeam, String teamName) {
                            //已登录且尚未加入时加入小组，未登录则先去登录
                            if (ZhanToeflApp.isLogin()) {
                                // The button text acts as the join state: only a button reading
                                // "加入小组" starts a request, so a button already relabelled "已加入"
                                // ignores taps.
                                if ("加入小组".equals(btnJoinTeam.getText().toString().trim())) {
                                    CpsModel.cpsQuestion("加入小组", "" + teamId, teamName, "", null);
                                    careTeam(teamId, btnJoinTeam);
                                }
                            } else {
                                // Not logged in: open the login screen and send no request.
                                LaunchOperate.openLoginBeforeActivity(TestReportDemoActivity.this);
                            }
                        }
                    });
                    lvListView.setAdapter(mTeamAdapter);
                } else {
                    //没有数据
                    llToStudyLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Sends a join request for the group. On code "0" with data "1" the button is relabelled,
     * which stops further joins through onCare's text check. Code "10" opens login and clears the
     * local login state. Other codes show the server message when it is non-empty, and any
     * exception raised while reading it falls back to a generic toast.
     */
    void careTeam(int teamId, final Button btnJoinTeam) {
        CourseApi courseApi = RetrofitManager.getCommunity().create(CourseApi.class);
        Call<DataDataBean> care = courseApi.careTopic(ZhanToeflApp.getToken(), teamId);
        care.enqueue(new BaseCallback<DataDataBean>() {
            @Override
            public void onResponse(Call<DataDataBean> call, Response<DataDataBean> response) {
                if (response != null && response.body() != null) {
                    if ("0".equals(response.body().getCode())) {
                        // Any other data value under code "0" leaves the button text as it was.
                        if ("1".equals(response.body().getData())) {
                            btnJoinTeam.setText("已加入");
                        }
                    } else if ("10".equals(response.body().getCode())) {//未登录
                        LaunchOperate.openLoginActivity(TestReportDemoActivity.this);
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


    //取消加入小组
    void careCancelTopic(int teamId, final Button btnJoinTeam) {
        // Mirror of careTeam for leaving a group: on code "0" with data "1" the button text
        // returns to "加入小组", so onCare accepts a join again.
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
                    } else if ("10".equals(response.body().getCode())) {//未登录
                        LaunchOperate.openLoginActivity(TestReportDemoActivity.this);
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

    /**
     * All four bars are first cleared to the transparent colour, then one is highlighted; an item
     * outside 0–3 leaves none highlighted.
     */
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
            default:
                break;
        }
    }

    private void setHistogramData() {
        mHistogramReading.setData(readArray, false);
        mHistogramListening.setData(listenArray, false);
        mHistogramWriting.setData(writeArray, false);
        // Only the speaking bar is drawn with the flag set to true.
        mHistogramSpeaking.setData(speakArray, true);
    }


    //接收切换第一页和第二页的广播
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter admits only the "testReport" action, so this comparison always matches
            // for broadcasts delivered here.
            String action = intent.getAction();
            //根据action判断接收的是什么类型的广播信息
            if (action.equals("testReport")) {
                // Data "1" goes back to page one only while page two is showing; the isPageTwo
                // check stops the slide from replaying when page one is already up.
                if (intent.getStringExtra("data").equals("1") && TestReportDemoActivity.this.isPageTwo) {
                    pageOne.setVisibility(View.VISIBLE);
                    setTranslateAnimaOne(pageMain, 1);
                }
            }if (action.equals("testReport")) {
                // Data "2" always logs the event, but the slide to page two runs only while page
                // one is showing.
                if (intent.getStringExtra("data").equals("2")) {
                    CpsModel.cpsQuestion("分项能力报告", "", "", "", null);
                    if (TestReportDemoActivity.this.isPageOne) {
                        pageTwo.setVisibility(View.VISIBLE);
                        setTranslateAnimaOne(pageMain, 0);
                    }
                }
            }
        }
    };

    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        // The same action string is checked in onReceive.
        myIntentFilter.addAction("testReport");
        //注册广播
        registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver was registered once in onCreate, so this single unregister matches it.
        unregisterReceiver(mBroadcastReceiver);
    }


}
