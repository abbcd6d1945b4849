/*
 * Reports analytics events to the CPS endpoint. Each public builder wraps one event object in a
 * single-element list and serializes it with Gson, so the server always receives a JSON array. The
 * builder then hands that string to cps, which sends it with the current token and a cookie and
 * only logs the outcome. Calls are fire-and-forget: nothing is returned, and errors never reach
 * the caller.
 */
package com.sysavan.zhantoefl.model;

import com.google.gson.Gson;
import com.sysavan.zhantoefl.app.ZhanToeflApp;
import com.sysavan.zhantoefl.bean.cps.QuestionDetailBean;
import com.sysavan.zhantoefl.bean.cps.QuestionDetailEvent;
import com.sysavan.zhantoefl.bean.cps.SimpleEvent;
import com.sysavan.zhantoefl.bean.cps.VideoDetailEvent;
import com.sysavan.zhantoefl.bean.cps.VideoEvent;
import com.sysavan.zhantoefl.network.BaseCallback;
import com.sysavan.zhantoefl.network.RetrofitManager;
import com.sysavan.zhantoefl.network.api.CourseApi;
import com.sysavan.zhantoefl.utils.CookieUtil;
import com.sysavan.zhantoefl.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * desc      ：CPS
 */

public class CpsModel {

    /**
     * 构建CPS
     */
    public static void cpsSimple(String eventId, String eventName, String type, String value) {
        // A one-element list is used so the JSON is an array holding one event, not a bare object.
        List<SimpleEvent> mList = new ArrayList<>();
        SimpleEvent simpleEvent = new SimpleEvent(eventId, eventName, type, value);
        mList.add(simpleEvent);
        String cpsEvents = new Gson().toJson(mList);
        cps(cpsEvents);
    }

    /**
     * 带题目详情的CPS事件
     */
    public static void cpsQuestion(String eventId, String eventName, String type, String value, QuestionDetailBean detailedInfo) {
        List<QuestionDetailEvent> mList = new ArrayList<>();
        // The question detail object is nested inside the event and serialized with it.
        QuestionDetailEvent detailEvent = new QuestionDetailEvent(eventId, eventName, type, value, detailedInfo);
        mList.add(detailEvent);
        String cpsData = new Gson().toJson(mList);
        cps(cpsData);
    }

    /**
     * 带视频详情的CPS事件
     */
    public static void cpsVideo(String eventId, String eventName, String type, String value, VideoDetailEvent detailedInfo) {
        List<VideoEvent> mList = new ArrayList<>();
        VideoEvent videoEvent = new VideoEvent(eventId, eventName, type, value, detailedInfo);
        mList.add(videoEvent);
        String cpsData = new Gson().toJson(mList);
        cps(cpsData);
    }

    /**
     * 统一上报CPS事件
     *
     * @param cpsEvents
     */
    static void cps(String cpsEvents) {
        // The token and cookie are read at send time, so each event carries whatever session
        // values exist at that moment.
        String token = ZhanToeflApp.getToken();
        String cookie = CookieUtil.createCookie();
        // The call goes through the separate CPS Retrofit instance, not the login one.
        CourseApi courseApi = RetrofitManager.getCPS().create(CourseApi.class);
        Call<Object> cpsCall = courseApi.cps(cpsEvents, token, cookie);
        cpsCall.enqueue(new BaseCallback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                // A null body makes toString throw. The empty catch keeps that exception from
                // escaping the callback.
                try {
                    LogUtils.e("cps is success" + "返回信息：" + response.body().toString());
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                // Failures are only logged. The catch guards the logging call in the same way.
                try {
                    LogUtils.e("cps is faile" + t.getMessage());
                } catch (Exception e) {
                }
            }
        });
    }
}
