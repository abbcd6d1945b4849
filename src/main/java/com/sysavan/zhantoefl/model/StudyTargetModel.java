/*
 * Saves and checks the user's study target, a target score and exam time, on the study-intent
 * service. commitStudyTarget posts the token, score and time as a form; it calls commitSuccess on
 * code "0" and commitFail with the response otherwise. getStudyTarget asks whether a target exists
 * and calls commitSuccess only when the server answers code "0" with no data. Both methods share
 * one listener field, so each call replaces the listener that pending responses will reach.
 */
package com.sysavan.zhantoefl.model;

import com.sysavan.zhantoefl.bean.DataBooleanBean;
import com.sysavan.zhantoefl.bean.StudyIntent;
import com.sysavan.zhantoefl.listener.OnStudyTargetListener;
import com.sysavan.zhantoefl.network.BaseCallback;
import com.sysavan.zhantoefl.network.RetrofitManager;
import com.sysavan.zhantoefl.network.api.StudyIntentApi;
import com.sysavan.zhantoefl.utils.LogUtils;
import com.sysavan.zhantoefl.utils.NetUtil;
import com.sysavan.zhantoefl.utils.ToastUtils;

import okhttp3.FormBody;

import retrofit2.Call;
import retrofit2.Response;

public class StudyTargetModel {

    private OnStudyTargetListener studyTargetListener;
    /**
     * Holds the last form built by commitStudyTarget; the request itself receives the form as a
     * parameter.
     */
    private FormBody body;

    public void commitStudyTarget(String token, String targetScore, String examTime, OnStudyTargetListener listener) {

        this.studyTargetListener = listener;

        body = new FormBody.Builder()
                .add("token", token)
                .add("targetScore", targetScore)
                .add("examTime", examTime)
                .build();
        studyIntentScore(body);
    }

    private void studyIntentScore(FormBody body) {

        StudyIntentApi studyIntentApi = RetrofitManager.studyIntent().create(StudyIntentApi.class);
        Call<DataBooleanBean> call = studyIntentApi.commitStudyIntent(body);
        call.enqueue(new BaseCallback<DataBooleanBean>() {
            @Override
            public void onResponse(Call<DataBooleanBean> call, Response<DataBooleanBean> response) {

                DataBooleanBean dataCodeMsg = response.body();
                // A null body, such as from an HTTP error status, is ignored: no listener call and
                // no toast.
                if (dataCodeMsg != null) {
                    // String.valueOf(0) is "0", the success code; any other code, for example "1",
                    // goes to commitFail along with the whole body.
                    if (String.valueOf(0).equals(dataCodeMsg.getCode())) {
                        studyTargetListener.commitSuccess();
                    } else {
                        studyTargetListener.commitFail(dataCodeMsg);
                        LogUtils.e(dataCodeMsg.toString());
                    }
                }
            }

            @Override
            public void onFailure(Call<DataBooleanBean> call, Throwable t) {
                // Transport failures only toast; the listener is not called.
                super.onFailure(call, t);
                t.printStackTrace();
                ToastUtils.showShort("网络错误");
            }
        });
    }

    //判断是否选择过学习意向和目标分数
    public void getStudyTarget(String token, OnStudyTargetListener listener) {
        this.studyTargetListener = listener;
        // The answer arrives later through the listener stored just above.
        isChoose(token);

    }

    private void isChoose(String token) {

        StudyIntentApi studyIntentApi = RetrofitManager.studyIntent().create(StudyIntentApi.class);
        Call<StudyIntent> call = studyIntentApi.getStudyIntent(token);
        call.enqueue(new BaseCallback<StudyIntent>() {
            @Override
            public void onResponse(Call<StudyIntent> call, Response<StudyIntent> response) {

                StudyIntent dataCodeMsg = response.body();
                // Only code "0" with null data reaches the listener. When a target already exists,
                // or on any other code, nothing is called, so commitSuccess here means no target
                // has been chosen yet, not that anything was saved.
                if (dataCodeMsg != null && String.valueOf(0).equals(dataCodeMsg.getCode())) {
                    if (dataCodeMsg.getData() == null) { //没有选择过
                        studyTargetListener.commitSuccess();
                    }
                }
            }

            @Override
            public void onFailure(Call<StudyIntent> call, Throwable t) {
                super.onFailure(call, t);
                // Unlike the commit path, a failure toasts only when the device has no network;
                // other failures stay silent.
                if (!NetUtil.isNetworkConnected()) {
                    ToastUtils.showShort("网络错误");
                }
            }
        });

    }
}
