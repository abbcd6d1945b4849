/*
 * Decides where the app goes at launch: after an optional opening advert it sends the user to the
 * guide pages, the ability test, the study-intent screen or the main screen. loadAdvert and
 * processAdvert show the advert and, on success or any failure, post to orderHandler, which runs
 * processActivityOrder. For a logged-in user, processStudyIntent and processAbilityTestResult run
 * side by side; each reports through processResponse, which shares responseCount, selectedIntent
 * and testedAbility and only picks a destination once both have reported. Every exit goes through
 * a delayed Handler message that opens the next screen and finishes this one.
 */
package com.sysavan.zhantoefl.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.sysavan.zhantoefl.R;
import com.sysavan.zhantoefl.app.ZhanToeflApp;
import com.sysavan.zhantoefl.bean.StudyIntent;
import com.sysavan.zhantoefl.bean.homebanner.HomeBannerBean;
import com.sysavan.zhantoefl.bean.homebanner.HomeBannerDataBean;
import com.sysavan.zhantoefl.bean.writedetailbean.AbilityResponse;
import com.sysavan.zhantoefl.model.CpsModel;
import com.sysavan.zhantoefl.network.BannerRetrofit;
import com.sysavan.zhantoefl.network.BaseCallback;
import com.sysavan.zhantoefl.network.NetWorkerRetrofit;
import com.sysavan.zhantoefl.network.RetrofitManager;
import com.sysavan.zhantoefl.network.api.StudyIntentApi;
import com.sysavan.zhantoefl.utils.LaunchOperate;
import com.sysavan.zhantoefl.utils.LogUtils;
import com.sysavan.zhantoefl.utils.PreferenceUtils;
import com.sysavan.zhantoefl.utils.Utilitys;
import com.sysavan.zhantoefl.utils.VersionUtils;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class ShowActivity extends AppCompatActivity {

    private ImageView ivAdvert;

    private LinearLayout llShow;

    private HomeBannerDataBean advertData;

    /**
     * Counts completed checks in the logged-in path; each of the two checks adds exactly one, so
     * navigation starts when it reaches 2.
     */
    private int responseCount = 0;

    //是否选择学习意向，默认已选
    private boolean selectedIntent = true;

    //是否做能力测试，默认已做
    private boolean testedAbility = true;

    /**
     * 广告处理完后，处理跳转问题
     */
    private Handler orderHandler = new Handler() {
        // Every advert outcome (no network, empty data, load failure or cancellation, or shown
        // advert) ends in a message here, so the launch order runs once the advert step is over.
        @Override
        public void handleMessage(Message msg) {
            processActivityOrder();
        }
    };

    /**
     * Runs 1000 ms after the advert image loads: hides the default layout, shows the advert, then
     * waits 600 ms more before choosing the next screen.
     */
    Handler advertHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            llShow.setVisibility(View.GONE);
            ivAdvert.setVisibility(View.VISIBLE);
            // The advert stays visible for these 600 ms plus whatever delay the chosen destination
            // adds.
            orderHandler.sendEmptyMessageDelayed(0, 600);
        }
    };


    /**
     * Used only on the first launch of an app version; opens the guide pages after a 3000 ms wait.
     */
    Handler splashHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            LaunchOperate.openSplashActivity(ShowActivity.this);
            finish();
        }
    };

    /**
     * Opens the main screen first and then the ability test, so the test sits on top of the main
     * screen in the back stack.
     */
    Handler abilityTestHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            LaunchOperate.openMainActivity((ShowActivity.this));
            LaunchOperate.openAbilityTestStartA(ShowActivity.this);
            finish();
        }
    };

    /**
     * Same stacking as the ability-test handler, with the study-intent score screen on top.
     */
    Handler studyIntentHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            LaunchOperate.openMainActivity((ShowActivity.this));
            LaunchOperate.openStudyIntentScoreActivity(ShowActivity.this, "IntentScore");
            finish();
        }
    };

    /**
     * Handlers built with the no-argument constructor here attach to the looper of the thread that
     * creates the activity, so their messages run on the UI thread.
     */
    Handler mainHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            LaunchOperate.openMainActivity((ShowActivity.this));
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_show);

        ImageView ivChannelLogo = (ImageView) findViewById(R.id.iv_channel_logo);
        ivAdvert = (ImageView) findViewById(R.id.iv_advert);
        llShow = (LinearLayout) findViewById(R.id.ll_show);

        //渠道商LOGO设置
        if (Utilitys.getChannel().contains("xiaomi")) {
            ivChannelLogo.setVisibility(View.VISIBLE);
            ivChannelLogo.setImageResource(R.mipmap.xiaomi_channel_logo);
        } else {
            ivChannelLogo.setVisibility(View.GONE);
        }

        //打开app cps
        CpsModel.cpsSimple("打开app", "","", "" + System.currentTimeMillis() / 1000);

        //根据用户版本判断启动新用户/老用户流程
        loadAdvert();
    }

    @Override
    protected void onDestroy() {
        // Drops queued delayed messages so no handler opens a screen or calls finish after the
        // activity is destroyed.
        orderHandler.removeCallbacksAndMessages(null);
        advertHandler.removeCallbacksAndMessages(null);
        splashHandler.removeCallbacksAndMessages(null);
        abilityTestHandler.removeCallbacksAndMessages(null);
        studyIntentHandler.removeCallbacksAndMessages(null);
        mainHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /****************************************广告处理************************************************/

    private void loadAdvert() {
        // Without a network the advert is skipped and the launch order runs at once.
        if (!Utilitys.isNetworkConnected(this)) {
            orderHandler.sendEmptyMessage(0);
            return;
        }
        BannerRetrofit.builder()
                .getHomeBanner("30")   //开屏广告 30
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<HomeBannerBean>() {
                    @Override
                    public void call(HomeBannerBean homeBannerBean) {
                        try {
                            // Only the first banner entry is used; a null or empty list skips the
                            // advert.
                            if (homeBannerBean.getData() != null && homeBannerBean.getData().size() > 0) {
                                advertData = homeBannerBean.getData().get(0);
                                processAdvert();
                            } else {
                                orderHandler.sendEmptyMessage(0);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            orderHandler.sendEmptyMessage(0);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                        orderHandler.sendEmptyMessage(0);
                    }
                });
    }

    /**
     * 根据是否首次启动及登录状态决定跳转顺序
     */
    private void processActivityOrder() {
        // The key includes the version code, e.g. code 12 gives "first_instant_12", so each newly
        // installed version counts as a first launch again; a missing key reads as true.
        String First_Instant_Key = "first_instant_" + VersionUtils.getVersionCode(this);//是否是第一次进入首页
        boolean isFirstInstant = PreferenceUtils.getPrefBoolean(this, First_Instant_Key, true);
        if (isFirstInstant) {
            // Cleared before the delayed message is sent, so the next launch of this version skips
            // the guide pages.
            PreferenceUtils.setPrefBoolean(this, First_Instant_Key, false);
            LogUtils.e("-----------未登录----------------跳转到轮播页面------");
            splashHandler.sendEmptyMessageDelayed(0, 3000);
        } else if (ZhanToeflApp.isLogin()) {
            //已经登录,学习意向>能力测试>首页
            processStudyIntent();
            // Both checks must call processResponse once each; neither returns a result, and the
            // order in which their answers arrive does not matter.
            processAbilityTestResult();
        } else {
            //未登录//去A卷能力测试
            abilityTestHandler.sendEmptyMessageDelayed(0, 3000);
        }
    }

    private void processAdvert() {
        // A missing advert or empty picture URL goes straight to the launch order.
        if (advertData == null || TextUtils.isEmpty(advertData.getPicture())) {
            orderHandler.sendEmptyMessage(0);
            return;
        }
        ImageLoader.getInstance().displayImage(advertData.getPicture(), ivAdvert, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                super.onLoadingFailed(imageUri, view, failReason);
                orderHandler.sendEmptyMessage(0);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
                // Delays showing the advert by 1000 ms; advertHandler then does the swap and
                // schedules the launch order.
                advertHandler.sendEmptyMessageDelayed(0, 1000);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                super.onLoadingCancelled(imageUri, view);
                orderHandler.sendEmptyMessage(0);
            }
        });
    }

    /**
     * 学习意向是否已选
     */
    private void processStudyIntent() {
        // A cached true skips the request; the flag is stored only after the server reports a
        // chosen intent.
        boolean isChoosedIntent = PreferenceUtils.getPrefBoolean(this, "intent_info", false);
        if (isChoosedIntent) {
            //已选学习意向
            processResponse();
            LogUtils.e("-----------已选学习意向----------------------");
        } else {
            //Request to get study intent,判断是否选择的学习意向
            String token = ZhanToeflApp.getToken();
            Retrofit retrofit = RetrofitManager.studyIntent();
            StudyIntentApi studyIntentApi = retrofit.create(StudyIntentApi.class);
            Call<StudyIntent> studyIntent = studyIntentApi.getStudyIntent(token);
            studyIntent.enqueue(new BaseCallback<StudyIntent>() {
                @Override
                public void onResponse(Call<StudyIntent> call, Response<StudyIntent> response) {
                    if (response != null && response.body() != null) {
                        StudyIntent intent = response.body();
                        // A code other than "0" counts as no intent chosen.
                        if ("0".equals(intent.getCode()) && intent != null) {
                            StudyIntent studyIntent = intent.data;
                            // The intent counts as chosen if either plan or date is non-empty;
                            // with both empty, or no data object, it counts as not chosen.
                            if (studyIntent == null || (TextUtils.isEmpty(studyIntent.plan) && TextUtils.isEmpty(studyIntent.date))) {
                                //学习意向没选
                                selectedIntent = false;
                                LogUtils.e("-----------未选学习意向-----------------------");
                                processResponse();
                            } else {
                                //已选学习意向
                                LogUtils.e("-----------已选学习意向-----------------------");
                                PreferenceUtils.setPrefBoolean(ShowActivity.this, "intent_info", true);
                                processResponse();
                            }
                        } else {
                            selectedIntent = false;
                            LogUtils.e("-----------未选学习意向-----------------------");
                            processResponse();
                        }
                    } else {
                        //无响应内容时照常继续跳转
                        processResponse();
                    }
                }

                @Override
                public void onFailure(Call<StudyIntent> call, Throwable t) {
                    // A failed request is treated like an empty response: selectedIntent keeps its
                    // default of true.
                    processResponse();
                }
            });
        }
    }

    /**
     * 是否做能力测试
     */
    private void processAbilityTestResult() {
        // Same caching scheme as the study-intent check, under the key "test_ability".
        boolean isTestAbility = PreferenceUtils.getPrefBoolean(this, "test_ability", false);
        if (isTestAbility) {
            //已做能力测试
            processResponse();
            LogUtils.e("-----------已做能力测试-----------------------");
        } else {
            //请求能力测试结果
            NetWorkerRetrofit
                    .builder()
                    .getAbilityTestResult(ZhanToeflApp.getToken())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<AbilityResponse>() {

                        @Override
                        public void call(AbilityResponse response) {
                            // The test counts as done only with code "0" and at least one result
                            // entry; the flag is cached so later launches skip this request.
                            if (response.getCode().equals("0") && response.data != null && response.data.size() > 0) {
                                //已做能力测试
                                PreferenceUtils.setPrefBoolean(ShowActivity.this, "test_ability", true);
                                LogUtils.e("-----------已做能力测试-----------------------");
                            } else {
                                //未做能力测试
                                testedAbility = false;
                                LogUtils.e("-----------未做做能力测试-----------------------");
                            }
                            processResponse();
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // On error testedAbility keeps its default of true, so a failed
                            // request never forces the test screen.
                            processResponse();
                            throwable.printStackTrace();
                            LogUtils.e("-----------未做做能力测试-----------------------");
                        }
                    });
        }

    }

    /**
     * 响应逻辑是否执行完成，执行完成handler跳转
     */
    private void processResponse() {
        responseCount++;
        // Example: both flags cached, so the two checks call this back to back; the first call
        // makes the count 1 and does nothing, the second makes it 2 and schedules a screen.
        if (responseCount >= 2) {
            // Priority: an unchosen study intent wins over a missing ability test, which wins over
            // the main screen; each waits 2500 ms.
            if (!selectedIntent) {
                studyIntentHandler.sendEmptyMessageDelayed(0, 2500);//未选学习意向
            } else if (!testedAbility) {
                abilityTestHandler.sendEmptyMessageDelayed(0, 2500);//未做能力测试
            } else {
                mainHandler.sendEmptyMessageDelayed(0, 2500);//主页
            }
        }
    }
}
