/*
 * Lets the user pick an exam date and submits it, along with a target score taken from the
 * launching intent, then decides where to go next from the "source" extra. The chosen date is kept
 * only in the text of tvYuYueTime: the popup callbacks write it there and getTimeStr parses it
 * back, storing the parsed substring in sDate as a side effect. After a successful commit, or a
 * skip with nothing to submit, a "IntentScore" source goes through isShowTestAbility, which may
 * query the ability-test result and open the test start screen; every other source just finishes.
 */
package com.sysavan.zhantoefl.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.widget.Button;
import android.widget.TextView;

import com.sysavan.zhantoefl.R;
import com.sysavan.zhantoefl.activity.base.BaseActivity;
import com.sysavan.zhantoefl.activity.base.ToolBarActivity;
import com.sysavan.zhantoefl.app.ZhanToeflApp;
import com.sysavan.zhantoefl.bean.DataBooleanBean;
import com.sysavan.zhantoefl.bean.writedetailbean.AbilityResponse;
import com.sysavan.zhantoefl.listener.ChooseDateClickListener;
import com.sysavan.zhantoefl.listener.OnClickListener;
import com.sysavan.zhantoefl.listener.OnStudyTargetListener;
import com.sysavan.zhantoefl.model.CpsModel;
import com.sysavan.zhantoefl.model.StudyTargetModel;
import com.sysavan.zhantoefl.network.NetWorkerRetrofit;
import com.sysavan.zhantoefl.utils.LaunchOperate;
import com.sysavan.zhantoefl.utils.PreferenceUtils;
import com.sysavan.zhantoefl.utils.ScreenUtil;
import com.sysavan.zhantoefl.utils.TimeUtil;
import com.sysavan.zhantoefl.utils.ToastUtils;
import com.sysavan.zhantoefl.widget.popwindow.ChooseLearnPopupWindow;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class StudyIntentTimeActivity extends BaseActivity {
    private TextView tvYuYueTime, tvYuYue, noEntered;
    private StudyTargetModel studyTargetModel;

    /**
     * sDate starts empty and changes only when getTimeStr finds a label long enough to parse, so
     * it holds the date from the most recent successful parse.
     */
    private String targetScore, source, sDate = "";
    private String examTime;
    private Button skip;

    @Override
    protected int getContentResId() {
        return R.layout.activity_study_intent_time;
    }

    @Override
    protected void initTitleBar(ToolBarActivity.HeaderBuilder headerBuilder) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The toolbar is hidden and initTitleBar does nothing, so this screen shows no header.
        mHeaderBuilder.goneToolbar();
        ScreenUtil.init(this);
        initViews();
        setListener();
        getIntentData();
        // Created after the listeners are attached; it is only read inside click and commit
        // callbacks, which cannot run until onCreate has returned.
        studyTargetModel = new StudyTargetModel();
    }

    private void getIntentData() {
        Intent intent = getIntent();
        targetScore = intent.getStringExtra("targetScore");
        source = intent.getStringExtra("source");
    }

    private void initViews() {
        tvYuYueTime = (TextView) getViewById(R.id.tv_yuyuetime);
        tvYuYue = (TextView) getViewById(R.id.tv_yuyue);
        skip = (Button) getViewById(R.id.skip_three);
        noEntered = (TextView) getViewById(R.id.tv_no_entered);
    }

    private void setListener() {
        skip.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                Long date = getTimeStr();
                // Nothing is submitted only when both the date and the score are missing; if
                // either one is present, the commit runs and its success callback chooses the next
                // screen.
                if (date == null && TextUtils.isEmpty(targetScore)) {
                    if ("IntentScore".equals(source)){
                        isShowTestAbility();
                    }else if ("HomeFragment".equals(source)){//首页进来的
                        finish();
                    }else {
                        finish();
                    }

                } else {
                    commitStudyTarget(targetScore, date + "");
                }
            }
        });

        noEntered.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
               // For an "IntentScore" source the click submits only when there is a date or a
               // score; with neither, it does nothing and the screen stays open.
               if ("IntentScore".equals(source)){
                   Long date = getTimeStr();
                   if (date != null || !TextUtils.isEmpty(targetScore)) {
                       commitStudyTarget(targetScore, date + "");
                   }
               }else if ("HomeFragment".equals(source)){//首页进来的
                   finish();
               }else {
                   finish();
               }


            }
        });

        tvYuYueTime.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {
                // The popup reports the picked date through addData or loadFail, and both write
                // the same fixed prefix followed by the date, so getTimeStr can always read the
                // date from the end of the label.
                ChooseLearnPopupWindow chooseLearnPopupWindow = new ChooseLearnPopupWindow(StudyIntentTimeActivity.this, new ChooseDateClickListener() {
                    @Override
                    public void addData(String dateTime) {
                        tvYuYueTime.setText("预约时间      " + dateTime);
                    }

                    @Override
                    public void loadFail(String dateTime) {
                        tvYuYueTime.setText("预约时间      " + dateTime);

                    }
                });
                chooseLearnPopupWindow.showAtLocation(tvYuYueTime, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        });

        tvYuYue.setOnClickListener(new OnClickListener() {
            @Override
            protected void clickOperate() {

                Long date = getTimeStr();
                // A null result means the label is empty or no longer than 10 characters, meaning
                // no date has been picked yet.
                if (date == null) {
                    ToastUtils.showShort("请选择预约时间");
                } else {
                    commitStudyTarget(targetScore, date + "");

                    Log.e("studyIntent", "---->>" + date);
                    // sDate is the substring stored by the getTimeStr call above, so the analytics
                    // event gets the same date that was just submitted.
                    CpsModel.cpsQuestion("考试时间选择", "", sDate, "", null);
                }

            }
        });
    }

    private void isShowTestAbility() {
        // Only a stored true (a result seen before) closes the screen at once without asking the
        // server.
        boolean isTestAbility = PreferenceUtils.getPrefBoolean(this, "test_ability", false);
        Log.e("isTestAbility",""+isTestAbility);
        if (!isTestAbility){
            NetWorkerRetrofit.builder().getAbilityTestResult(ZhanToeflApp.getToken())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<AbilityResponse>() {
                        @Override
                        public void call(AbilityResponse abilityResponse) {
                            // Code "0" with a non-empty data list is taken as the test already
                            // being done; storing true makes later calls skip this request.
                            if (abilityResponse.getCode().equals("0")&&abilityResponse.data!=null&&abilityResponse.data.size()>0){
                                PreferenceUtils.setPrefBoolean(StudyIntentTimeActivity.this, "test_ability", true);
                                finish();
                            }else {
                                LaunchOperate.openAbilityTestStartA(StudyIntentTimeActivity.this);
                                finish();

                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            throwable.printStackTrace();
                            // A failed request is handled like "no result": the test start screen
                            // opens and this screen closes.
                            LaunchOperate.openAbilityTestStartA(StudyIntentTimeActivity.this);
                            finish();
                        }
                    });
        }else {
            finish();
        }
    }

    /**
     * On success it broadcasts action "mianLoadData" with extra data "1", stores intent_info as
     * true, and then routes exactly as the skip button does; on failure it only shows a toast and
     * keeps the screen open so the user can retry.
     */
    void commitStudyTarget(String targetScore, String examTime) {
        studyTargetModel.commitStudyTarget(ZhanToeflApp.getToken(), targetScore, examTime, new OnStudyTargetListener() {
            @Override
            public void commitSuccess() {
                sendBroadcast(new Intent().setAction("mianLoadData").putExtra("data","1"));
                Log.e("studyIntent", "---->>" + "success");
                PreferenceUtils.setPrefBoolean(StudyIntentTimeActivity.this, "intent_info", true);
                if ("IntentScore".equals(source)){
                    isShowTestAbility();
                }else if ("HomeFragment".equals(source)){//首页进来的
                    finish();
                }else {
                    finish();
                }

            }

            @Override
            public void commitFail(DataBooleanBean dataBean) {
                Log.e("studyIntent", "---->>" + "fail" + dataBean.getMsg());
                ToastUtils.showShort("提交失败，请再试一次～");
            }
        });
    }

    /**
     * Example: "预约时间      " plus a 10-character date gives 4 + 6 + 10 = 20 characters, so
     * substring(10, 20) is exactly the date, which TimeUtil.dateSting2Long turns into a Long.
     */
    private Long getTimeStr() {
        String date = tvYuYueTime.getText().toString().trim();
        Long tempTime = null;
        if (!TextUtils.isEmpty(date)) {
            // the last 10 characters hold the chosen date
            if (date.length() > 10) {
                sDate = date.substring(date.length() - 10, date.length());
                tempTime = TimeUtil.dateSting2Long(sDate);
            }
        }
        return tempTime;

    }

}
