/*
 * Declares Retrofit calls for account handling: password and third-party sign-in, registration,
 * phone binding, password reset, captcha steps, avatar and nickname updates, and sign-in calendar
 * queries. Each account form is a FormBody that the caller builds. The third-party profile lookups
 * use separate OAuth2 paths whose relative URLs resolve against the base URL of whichever Retrofit
 * instance is used.
 */
package com.sysavan.zhantoefl.network.api;

import com.sysavan.zhantoefl.bean.CheckCaptcha;
import com.sysavan.zhantoefl.bean.DataCodeMsg;
import com.sysavan.zhantoefl.bean.DataDataBean;
import com.sysavan.zhantoefl.bean.MyFragmentSignBean;
import com.sysavan.zhantoefl.bean.ResponseLoginBean;
import com.sysavan.zhantoefl.bean.SignInBean;
import com.sysavan.zhantoefl.bean.SignPostBean;
import com.sysavan.zhantoefl.bean.UserAvatar;
import com.sysavan.zhantoefl.bean.UserAvatarBean;
import com.sysavan.zhantoefl.bean.WxLoginSecret;
import com.sysavan.zhantoefl.bean.login.WechatUser;
import com.sysavan.zhantoefl.bean.login.WeiBoUser;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface UserApi {

    @Headers("Cache-Control: public, max-age=0")
    @POST("mobile/signin")
    Call<ResponseLoginBean> getLogin(@Body FormBody body);

    /**
     * Unlike getLogin, this and the following account posts send no Cache-Control header.
     */
    @POST("mobile/thirdSignin")
    Call<ResponseLoginBean> getThirdLogin(@Body FormBody body);

    @POST("mobile/signup")
    Call<DataCodeMsg> getRegisterUser(@Body FormBody body);

    @POST("mobile/bind")
    Call<DataCodeMsg> getBindMobile(@Body FormBody body);

    @POST("mobile/reset")
    Call<DataCodeMsg> getResetPwdUser(@Body FormBody body);

    @POST("mobile/captchaPhone")
    Call<DataCodeMsg> getCaptch(@Body FormBody body);

    /**
     * Checks a captcha in its own POST and returns CheckCaptcha, while getCaptch only returns a
     * code and message.
     */
    @POST("mobile/captchaPhone/check")
    Call<CheckCaptcha> getCaptchCheck(@Body FormBody body);


    /**
     * OAuth2 code exchange in which the code, app id, secret and grant_type all go in the query
     * string of a GET.
     */
    @GET("sns/oauth2/access_token")
    Call<WxLoginSecret> getWxLoginSecret(@Query("appid") String appid,
                                         @Query("secret") String secret,
                                         @Query("code") String code,
                                         @Query("grant_type") String grant_type);

    /**
     * Takes an access token and open id rather than a code, so it follows a token exchange such as
     * getWxLoginSecret.
     */
    @GET("sns/userinfo")
    Call<WechatUser> getWxLogin(@Query("access_token") String access_token,
                                @Query("openid") String openid);

    @GET("2/users/show.json")
    Call<WeiBoUser> getWbUser(@Query("access_token") String access_token, @Query("uid") String uid);

    /**
     * The crop values are fixed in the URL as w=300&h=300&x=0&y=0. The image is sent as one
     * multipart part named imagefile, whose content type comes from the RequestBody.
     * getUploadAvatar calls the same URL but parses the reply as UserAvatar.
     */
    @Multipart
    @POST("avatar/upload?w=300&h=300&x=0&y=0")
    Call<UserAvatarBean> uploadAvatar(@Part("imagefile") RequestBody requestBody);


    @POST("mobile/avatar")
    Call<DataCodeMsg> getUpdateAvatar(@Body FormBody body);

    /*--------------  用户相关接口 ------------------*/
    /**
     * 我的 -- 修改头像
     */
    @Multipart
    @POST("avatar/upload?w=300&h=300&x=0&y=0")
    Call<UserAvatar> getUploadAvatar(@Part("imagefile") RequestBody requestBody);

    /**
     * 完成的篇数
     */
    @GET("api/mobile/common/record/questions")
    Call<DataDataBean> getFinshQuesNumber(@Query("token") String token);

    /**
     * 我的 -- 更新昵称
     */
    @Headers("Cache-Control: public, max-age=0")
    @POST("mobile/nickname")
    Call<DataCodeMsg> UpdateNickName(@Body FormBody body);

    /**
     * 每天签到的日历
     */
    @GET("api/mobile/common/sign-in")
    Call<SignInBean> getSignIn(@Query("token") String token,@Query("year") String year,@Query("month") String month);

    /**
     * 正常签到
     */
    @POST("api/mobile/common/sign-in")
    Call<SignPostBean> postSignIn(@Body FormBody body);

    /**
     * 获取签到天数的统计
     */
    @GET("api/mobile/common/sign-in")
    Call<MyFragmentSignBean> getSignDays(@Query("token") String token);
}
