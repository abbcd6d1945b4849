/*
 * Declares Retrofit calls to one intention endpoint: two GETs that read it into different beans
 * for the same token, and a POST whose caller-built form body submits it.
 */
package com.sysavan.zhantoefl.network.api;

import com.sysavan.zhantoefl.bean.DataBooleanBean;
import com.sysavan.zhantoefl.bean.MyStudyIntent;
import com.sysavan.zhantoefl.bean.StudyIntent;

import okhttp3.FormBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface StudyIntentApi {
    /**
     *意向学习 -- 是否提交
     */
    @Headers("Cache-Control: public, max-age=0")
    @GET("api/mobile/common/intention")
    Call<StudyIntent> getStudyIntent(@Query("token") String token);

    /**
     * Sends the same request as getStudyIntent; only the response bean differs.
     */
    @Headers("Cache-Control: public, max-age=0")
    @GET("api/mobile/common/intention")
    Call<MyStudyIntent> getMyStudyIntent(@Query("token") String token);

    /**
     * 提交学习意图
     */
    @Headers("Cache-Control: public, max-age=0")
    @POST("api/mobile/common/intention")
    Call<DataBooleanBean> commitStudyIntent(@Body FormBody body);
}
