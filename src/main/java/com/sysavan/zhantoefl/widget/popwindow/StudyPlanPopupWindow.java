/*
 * Shows a full-screen dimmed popup listing a logged-in user's study reports for one day, plus a
 * button for booking a personalized plan. The constructor builds a year-month-day key, starts an
 * asynchronous fetch for that day, then sets up the window and its listeners. When the response
 * arrives with code "0", the list is reversed and either the no-data view is shown or a
 * ReportPlanListAdapter is attached to the RecyclerListView. Tapping a report decodes its
 * answer-sheet JSON and opens the read/listen report screen. Code "10" logs the user out and opens
 * the login flow.
 */
package com.sysavan.zhantoefl.widget.popwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sysavan.zhantoefl.R;
import com.sysavan.zhantoefl.adapter.ReportPlanListAdapter;
import com.sysavan.zhantoefl.app.ZhanToeflApp;
import com.sysavan.zhantoefl.bean.QuestionAnswerResult;
import com.sysavan.zhantoefl.bean.ReportListBean;
import com.sysavan.zhantoefl.listener.OnClickListener;
import com.sysavan.zhantoefl.network.RetrofitManager;
import com.sysavan.zhantoefl.network.api.CourseApi;
import com.sysavan.zhantoefl.utils.LaunchOperate;
import com.sysavan.zhantoefl.utils.PreferenceUtils;
import com.sysavan.zhantoefl.utils.ToastUtils;
import com.sysavan.zhantoefl.widget.recycleview.RecyclerListView;

import java.util.ArrayList;
import java.util.Collections;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 弹出的Popup window
 */
public class StudyPlanPopupWindow extends PopupWindow{
    private final LinearLayout mainLayoutContent;
    private final RelativeLayout mainLayout;
    private final RecyclerListView mListView;
    private final TextView mDay;
    private final TextView mMonth;
    private ReportPlanListAdapter mListAdapter;
    private ArrayList<ReportListBean.Data> mReportList;
    private FrameLayout noData;
    private Button btnYuYue;
    /**
     * isCommit caches the stored "myStudyPlan" preference and is read once, when the popup is
     * built.
     */
    private Boolean isCommit;

    public StudyPlanPopupWindow(Context context, String day, String monthEnglish, int monthInt, String yearStr) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mMenuView = inflater.inflate(R.layout.pop_study_plan_layout, null);
        mainLayoutContent = (LinearLayout) mMenuView.findViewById(R.id.ll_main_content);
        mainLayout = (RelativeLayout) mMenuView.findViewById(R.id.rl_btn_popup_windows);
        mListView = (RecyclerListView) mMenuView.findViewById(R.id.rv_plan_listview);
        mDay = (TextView) mMenuView.findViewById(R.id.tv_day);
        mMonth = (TextView) mMenuView.findViewById(R.id.tv_month);
        noData = (FrameLayout) mMenuView.findViewById(R.id.nodata_view);
        btnYuYue = (Button) mMenuView.findViewById(R.id.btn_yuyue_individuation);
        // monthInt is joined without zero padding, so monthInt 3 with day "7" makes the key end in
        // "-3-7", and the header below shows "3-7".
        String date = yearStr+"-"+monthInt+"-"+day;
        getReportList(context, date);
        this.setContentView(mMenuView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        this.setAnimationStyle(R.style.PopupAnimation);
        ColorDrawable dw = new ColorDrawable(0x50000000);
        this.setBackgroundDrawable(dw);
        mDay.setText(monthInt+"-"+day);
        mMonth.setText(monthEnglish);

        mainLayout.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                dismiss();
            }
        });
        // This empty handler lets the content area consume taps, so only taps on the surrounding
        // mainLayout dismiss the popup.
        mainLayoutContent.setOnClickListener(new OnClickListener(){
            @Override
            protected void clickOperate() {

            }
        });

        // A change to this preference while the popup is open is not seen by the button.
        isCommit = PreferenceUtils.getPrefBoolean(context, "myStudyPlan", false);

        btnYuYue.setOnClickListener(new OnClickListener(){
            @Override
            protected void clickOperate() {
                // When a booking is already recorded, the tap only relabels the button and
                // disables further clicks. Otherwise it calls openMeiqiaA, which needs the context
                // to be an Activity.
                if (isCommit) {
                    btnYuYue.setText("已预约");
                    btnYuYue.setClickable(false);
                } else {
                    LaunchOperate.openMeiqiaA((Activity) context);
                }
            }
        });
    }

    private void getReportList(Context mContext, String date) {
        // A logged-out user triggers no request at all, so the list and the no-data view keep
        // their layout defaults.
        if (ZhanToeflApp.isLogin()) {
            CourseApi userApi= RetrofitManager.getCommunity().create(CourseApi.class);
            Call<ReportListBean> getReportList = userApi.getReportList(ZhanToeflApp.getToken(), date);
            getReportList.enqueue(new Callback<ReportListBean>() {
                @Override
                public void onResponse(Call<ReportListBean> call, Response<ReportListBean> response) {
                    if (response != null && response.body() != null) {
                        if ("0".equals(response.body().getCode())) {
                            mReportList = response.body().getData();
                            if (mReportList == null) {
                                mReportList = new ArrayList<ReportListBean.Data>();
                            }
                            // The reversal happens in place and before the size check, so it does
                            // not affect the empty case.
                            Collections.reverse(mReportList); // 倒序排列
                            // When data is missing, getData() may return null, which is treated
                            // above as an empty list.
                            if (mReportList.size() == 0) {
                                noData.setVisibility(View.VISIBLE);
                            } else {
                                noData.setVisibility(View.GONE);
                                // Each successful response builds a new adapter. The callback
                                // keeps the constructor's context and casts it to Activity when it
                                // launches a report.
                                mListAdapter = new ReportPlanListAdapter(mListView, mContext, mReportList, new ReportPlanListAdapter.ReportCallback() {
                                    @Override
                                    public void toReadListenReport(ReportListBean.Data bean) {
                                        String str = bean.getAnswerSheet();
                                        Gson gson = new Gson();
                                        // The answer sheet is parsed as a JSON array of
                                        // QuestionAnswerResult; Gson returns null when the string
                                        // is null.
                                        ArrayList<QuestionAnswerResult> answerInfo = gson.fromJson(str, new TypeToken<ArrayList<QuestionAnswerResult>>() {}.getType());
                                        LaunchOperate.openReadListenReportA((Activity) mContext, bean.getSubjectId(), bean.getQuestionPackageId(), bean.getTagId(), bean.getType(),
                                                bean.getPracticeId(), bean.getPracticeName(), answerInfo, false);
                                    }
                                });
                                mListView.setAdapter(mListAdapter);
                            }
                            Log.e("adapter", "---->>" + mReportList.size());

                        } else if ("10".equals(response.body().getCode())) {
                            ZhanToeflApp.logOut();
                            LaunchOperate.openLoginBeforeActivity((Activity) mContext);
                        } else {
                            // Any other code, or a missing body, shows the same "获取失败" toast; a
                            // transport failure shows "网络错误" instead.
                            ToastUtils.showShort("获取失败");
                        }
                    } else {
                        ToastUtils.showShort("获取失败");
                    }
                }

                @Override
                public void onFailure(Call<ReportListBean> call, Throwable t) {
                    ToastUtils.showShort("网络错误");
                }
            });
        }
    }
}
