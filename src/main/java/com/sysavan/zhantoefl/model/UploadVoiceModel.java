/*
 * Uploads a recorded speaking answer: a post carries the audio file and the question fields, with
 * the app token in the URL query. The response text is parsed with Gson. Code "0" calls
 * CpsModel.cpsQuestion for the question and hands the listener a full URL to the stored audio;
 * code "10" asks the listener for a login. Any other code shows the server's message or a generic
 * toast.
 */
package com.sysavan.zhantoefl.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.sysavan.zhantoefl.app.ZhanToeflApp;
import com.sysavan.zhantoefl.bean.DataDataBean;
import com.sysavan.zhantoefl.bean.cps.QuestionDetailBean;
import com.sysavan.zhantoefl.constant.UrlConfig;
import com.sysavan.zhantoefl.listener.OnUploadListener;
import com.sysavan.zhantoefl.network.ZhikeOkHttpClient;
import com.sysavan.zhantoefl.network.callback.StringCallback;
import com.sysavan.zhantoefl.utils.ToastUtils;

import java.io.File;

import okhttp3.Call;

public class UploadVoiceModel {

    /**
     * Set on each upload and read in the callback, so overlapping uploads report to the latest
     * listener.
     */
    private OnUploadListener uploadListener;

    public void uploadSpeakVoice(String fileName, File audioFile, final String questionId, final String questionName, String audioTime, final String question, OnUploadListener listener) {

        this.uploadListener = listener;

        // The token is read when the request is built and sent as a query parameter rather than as
        // a form field.
        ZhikeOkHttpClient.post()
                .addFile("audio", fileName, audioFile)
                .addParams("questionId", questionId)
                .addParams("questionName", questionName)
                .addParams("duration", audioTime)
                .addParams("question", question)
                .url(UrlConfig.API_V1_0_SPEAKRECORD + "?token=" + ZhanToeflApp.getToken())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        // Transport errors only toast; the listener is not called.
                        ToastUtils.showShort("服务器异常，请稍后再试");
                    }

                    @Override
                    public void onResponse(String response) {
                        // Gson yields null for empty response text, which falls to the generic
                        // toast below.
                        DataDataBean result = new Gson().fromJson(response, DataDataBean.class);
                        if (result != null) {
                            if ("0".equals(result.getCode())) {
                                // The CPS call happens before uploadSuccess, so it is made for
                                // every code "0" reply.
                                CpsModel.cpsQuestion("录音上传", questionId, questionName, "", new QuestionDetailBean("", "", "", "", questionId, "3", ""));
                                // data is appended to UrlConfig.ImgHostUrl, so a data value such
                                // as "a.mp3" reaches the listener as ImgHostUrl followed by
                                // "a.mp3".
                                uploadListener.uploadSuccess(UrlConfig.ImgHostUrl + result.getData());
                            } else if ("10".equals(result.getCode())) {
                                uploadListener.uploadLogin();
                            } else {
                                // Only a non-empty message is shown; any exception while showing
                                // it falls back to the generic toast.
                                try {
                                    if (!TextUtils.isEmpty(result.getMsg()))
                                        ToastUtils.showShort(result.getMsg());
                                } catch (Exception e) {
                                    ToastUtils.showShort("服务器异常，请稍后再试");
                                }
                            }
                        } else {
                            ToastUtils.showShort("服务器异常，请稍后再试");
                        }
                    }
                });
    }

}
