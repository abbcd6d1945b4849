/*
 * Shows a month calendar of the user's daily study sign-ins, lets the user page between months,
 * sign in for today and share the app. onCreate binds the views, reads the current month and year
 * from the SignCalendar widget, then fetches that month's sign-ins; each month change fetches
 * again. The sign-in button's label also serves as state: its click handler posts only while the
 * label reads the unsigned text, and the callbacks of both network calls set that label. The
 * fields date, month, years and isSign are shared between the click handlers and the asynchronous
 * callbacks.
 */
package com.sysavan.zhantoefl.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysavan.zhantoefl.R;
import com.sysavan.zhantoefl.activity.base.BaseActivity;
import com.sysavan.zhantoefl.activity.base.ToolBarActivity;
import com.sysavan.zhantoefl.app.ZhanToeflApp;
import com.sysavan.zhantoefl.bean.SignInBean;
import com.sysavan.zhantoefl.bean.SignPostBean;
import com.sysavan.zhantoefl.model.CpsModel;
import com.sysavan.zhantoefl.network.RetrofitManager;
import com.sysavan.zhantoefl.network.api.UserApi;
import com.sysavan.zhantoefl.utils.LaunchOperate;
import com.sysavan.zhantoefl.utils.TimeUtil;
import com.sysavan.zhantoefl.utils.ToastUtils;
import com.sysavan.zhantoefl.widget.SignCalendar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.FormBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CalendarActivity extends BaseActivity {
    private SignCalendar calendar;
    private Button btn_sign;
    private TextView tvMonth, tvShare;
    private ImageView ivMonthLeft, ivMonthRight, ivBack;
    /**
     * dateSys holds today as yyyy-MM-dd and does not change; date starts equal to it and is then
     * overwritten by each formatted entry in getSignIn.
     */
    private String dateSys, date;
    /**
     * Year and month (1 to 12) of the page being shown; they stay zero until getData runs, and
     * getSignIn sends nothing while either is zero.
     */
    private int years, month;
    /**
     * Once true it stays true for the life of the activity; it is set by a matching entry in
     * getSignIn or by a successful post.
     */
    private boolean isSign = false;
    private String signDays, monthEnglish,myYearStr,myMonthStr,myDayStr;
    private TextView tvTitle, tvGoldNumber;
    private ArrayList<SignInBean.Data.data> data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: getData reads the calendar and tvMonth found by initViews, and
        // getSignIn skips the request unless getData has already set years and month.
        super.onCreate(savedInstanceState);
        mHeaderBuilder.goneToolbar();
        initViews();
        getData();
        getSignIn();
        setListener();
    }

    //初始年月日
    private void getData() {
        // The pattern pads month and day to two digits; getSignIn builds its dates in the same
        // shape so that today's entry can be found by plain string equality with dateSys.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        date = formatter.format(curDate);
        dateSys = formatter.format(curDate);
        // Month and year come from the widget, not from the formatted date, so the header and the
        // first fetch follow whatever page the calendar opens on.
        month = calendar.getCalendarMonth();
        monthEnglish = calendar.getCalendarMonthEnglish();
        years = calendar.getCalendarYear();
        tvMonth.setText(monthEnglish + "  " + years);
    }

    private void initViews() {
        calendar = (SignCalendar) findViewById(R.id.sc_main);
        btn_sign = (Button) findViewById(R.id.btn_sign);
        tvMonth = (TextView) findViewById(R.id.tv_month);
        tvShare = (TextView) findViewById(R.id.tv_calendar_share);
        ivMonthLeft = (ImageView) findViewById(R.id.iv_month_left);
        ivMonthRight = (ImageView) findViewById(R.id.iv_month_right);
        ivBack = (ImageView) findViewById(R.id.left_plan_iv);
        tvTitle = (TextView) findViewById(R.id.title_plan_tv);
        tvGoldNumber = (TextView) findViewById(R.id.gold_tv);
    }

    private void setListener() {

        //返回键
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //签到
        btn_sign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label is the only state checked here: the unsigned label posts a sign-in,
                // and any other label shows the already-signed toast.
                if ("学习签到".equals(btn_sign.getText().toString().trim())) {
                    // The sign-in is today's, whichever month is being viewed.
                    String[] today = dateSys.split("-");
                    // parseInt drops the leading zero, so a month of "03" is sent as "3"; the day
                    // comes from TimeUtil, not from dateSys.
                    postSignIn(today[0], Integer.parseInt(today[1]) + "", TimeUtil.getNowDay());
                } else {
                    ToastUtils.showShort("您今日已签到");
                }


            }
        });

        //切换月份
        ivMonthLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The widget's page and the local month and years counters move together; from
                // month 1 this goes to month 12 of the previous year, then that month's sign-ins
                // are fetched.
                calendar.lastMonth();
                month--;
                if (month < 1) {
                    month = 12;
                    years--;
                }
                monthEnglish = calendar.getMonthNumber2English(month);
                tvMonth.setText(monthEnglish + "  " + years);
                getSignIn();
            }
        });

        ivMonthRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // From month 12 this wraps to month 1 of the next year before the new month is
                // fetched.
                calendar.nextMonth();
                month++;
                if (month > 12) {
                    month = 1;
                    years++;
                }
                monthEnglish = calendar.getMonthNumber2English(month);
                tvMonth.setText(monthEnglish + "  " + years);
                getSignIn();
            }
        });
        
        //分享
        tvShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getShareData();
            }
        });

    }

    private void getShareData() {
        LaunchOperate.showShare(CalendarActivity.this, "同样的时间，更高的分数", "托福个性化刷题备考工具", "",
                "http://a.app.qq.com/o/simple.jsp?pkgname=com.sysavan.zhantoefl");
    }

    @Override
    protected void initTitleBar(ToolBarActivity.HeaderBuilder builder) {

    }

    @Override
    protected int getContentResId() {
        return R.layout.activity_calendar;
    }

    @Override
    protected void onResume() {
        super.onResume();

        Log.i("Log", ZhanToeflApp.getToken() + "--------------->>>>>");

        // A logged-out user gets the generic title and zero gold; while logged in, these views are
        // filled by getSignIn instead.
        if (!ZhanToeflApp.isLogin()) {
            tvTitle.setText("学习日程");
            tvGoldNumber.setText("0");
        }
    }

    private void getSignIn() {
        // Nothing is requested while logged out or before getData has set the shown year and
        // month.
        if (ZhanToeflApp.isLogin() && years != 0 && month != 0) {
            UserApi userApi = RetrofitManager
                    .getCommunity().create(UserApi.class);
            Call<SignInBean> mySignDays = userApi.getSignIn(
                    ZhanToeflApp.getToken(), years + "", month + "");
            mySignDays.enqueue(new Callback<SignInBean>() {
                @Override
                public void onResponse(Call<SignInBean> call, Response<SignInBean> response) {
                    if (response != null && response.body() != null) {
                        if ("0".equals(response.body().getCode())) {
                            signDays = response.body().getData().getCount();
                            tvTitle.setText(ZhanToeflApp.getNickname()
                                    + "的学习日程");
                            // Gold shown is five per signed day: a count of "4" displays 20.
                            tvGoldNumber.setText(Integer.parseInt(signDays) * 5
                                    + "");
                            List<String> list = new ArrayList<>();
                            // The entries and the button label are only handled when the month has
                            // entries; with none, an empty list still goes to addMarks and the
                            // label keeps its last text.
                            if (response.body().getData() != null
                                    && response.body().getData().getData() != null
                                    && response.body().getData().getData().size()>0) {
                                data = response.body().getData().getData();
                                for (int i = 0; i < data.size(); i++) {
                                    myYearStr = data.get(i).getYear();
                                    myMonthStr = data.get(i).getMonth();
                                    myDayStr = data.get(i).getDay();
                                    if (myDayStr!=null) { //为了防止默认为null值时报错，进行空值判断
                                        // Month and day are padded to two digits so that date has
                                        // dateSys's format: month "3" and day "7" give the ending
                                        // "-03-07", while "11" and "25" stay as "-11-25".
                                        if (Integer.parseInt(myDayStr) < 10) {

                                            if (Integer.parseInt(myMonthStr) < 10) {
                                                date = myYearStr + "-0" + myMonthStr + "-0"+ myDayStr;
                                            } else {
                                                date = myYearStr + "-" + myMonthStr + "-0"+ myDayStr;
                                            }
                                        } else {
                                            if (Integer.parseInt(myMonthStr) < 10) {
                                                date = myYearStr + "-0" + myMonthStr + "-"+ myDayStr;
                                            } else {
                                                date = myYearStr + "-" + myMonthStr + "-"+ myDayStr;
                                            }
                                        }
                                        // isSign is only ever set here, so once today's entry has
                                        // been seen the button keeps the signed label.
                                        if (date.equals(dateSys)) {
                                            // Today's entry also gets the signed mark image, on
                                            // top of the batch marks added after the loop.
                                            calendar.setToDayFlag();
                                            calendar.addMark(date, R.mipmap.sign_already);
                                            isSign = true;
                                        }
                                        Log.e("mymySignDayArray", "----date----" + i + "-->" + date);
                                        // Every entry with a day, today's included, is collected
                                        // for the batch marking after the loop.
                                        list.add(date);
                                    }
                                }
                                if (isSign) {
                                    btn_sign.setText("已签到");
                                } else {
                                    btn_sign.setText("学习签到");
                                }
                            }
                            calendar.addMarks(list, 0);
                        } else if ("10".equals(response.body().getCode())) {
                            ZhanToeflApp.logOut();
                            LaunchOperate
                                    .openLoginBeforeActivity(CalendarActivity.this);
                        } else {
                            ToastUtils.showShort("没有签到数据哟～～");
                        }
                    }
                }

                @Override
                public void onFailure(Call<SignInBean> call, Throwable t) {
                    t.printStackTrace();
                    ToastUtils.showShort("网络错误");
                }
            });
        }
    }

    private void postSignIn(String year, String month, String day) {
        // Signing in needs a login; without one, only the login screen opens and nothing is
        // posted.
        if (!ZhanToeflApp.isLogin()) {
            LaunchOperate.openLoginActivity(this);
        } else {
            // Year, month and day are sent as form fields along with the token, in the formats
            // built by the sign-in button handler.
            FormBody body = new FormBody.Builder()
                    .add("token", ZhanToeflApp.getToken())
                    .add("year", year)
                    .add("month", month)
                    .add("day", day)
                    .build();

            UserApi userApi = RetrofitManager
                    .getCommunity().create(UserApi.class);
            Call<SignPostBean> postSignIn = userApi.postSignIn(body);
            postSignIn.enqueue(new Callback<SignPostBean>() {
                @Override
                public void onResponse(Call<SignPostBean> call, Response<SignPostBean> response) {
                    if (response != null && response.body() != null) {
                        if ("0".equals(response.body().getCode())) {
                            // On success, today is marked at once from dateSys, then getSignIn
                            // fetches the shown month again so that the gold count and marks match
                            // the server.
                            calendar.setToDayFlag();
                            calendar.addMark(dateSys, R.mipmap.sign_already);
                            CpsModel.cpsQuestion("学习签到", "", "", "", null);
                            isSign = true;
                            btn_sign.setText("已签到");
                            getSignIn();
                            // Broadcasts the action "mianLoadData" with extra data "1" to any
                            // receiver registered for that action.
                            sendBroadcast(new Intent().setAction("mianLoadData").putExtra("data", "1"));
                        } else if ("10".equals(response.body().getCode())) {
                            ZhanToeflApp.logOut();
                            LaunchOperate
                                    .openLoginBeforeActivity(CalendarActivity.this);
                        } else {
                            ToastUtils.showShort("提交失败");
                            // Putting the unsigned label back lets the button post again, since
                            // its click handler goes by the label text.
                            btn_sign.setText("学习签到");
                        }
                    }
                }

                @Override
                public void onFailure(Call<SignPostBean> call, Throwable t) {
                    ToastUtils.showShort("网络错误");
                    t.printStackTrace();
                    // The label is reset here for the same reason as after a rejected post.
                    btn_sign.setText("学习签到");
                }
            });

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the today flag that setToDayFlag set on the widget while marking the sign-in.
        calendar.setToDayFlagFalse();
    }
}
