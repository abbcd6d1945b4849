/*
 * Declares Retrofit endpoints for the app's practice, report, audio, community and tracking
 * features. Retrofit turns each abstract method into a Call whose request is built from its
 * annotations, and nothing is sent until the caller executes or enqueues that Call. The endpoints
 * share no state: login is passed per call as an explicit token query or form value, and several
 * methods come in pairs that differ only by that token. Many methods reuse one path with different
 * response beans, so the chosen bean decides which JSON fields are read. Most methods send
 * Cache-Control: public, max-age=0, which under HTTP rules asks any cache to revalidate rather
 * than return a stored response.
 */
package com.sysavan.zhantoefl.network.api;

import com.sysavan.zhantoefl.bean.DataBooleanBean;
import com.sysavan.zhantoefl.bean.DataCodeStatu;
import com.sysavan.zhantoefl.bean.DataDataBean;
import com.sysavan.zhantoefl.bean.DataHomeCountBean;
import com.sysavan.zhantoefl.bean.MachineCorrectResult;
import com.sysavan.zhantoefl.bean.PractiseExtraInfo;
import com.sysavan.zhantoefl.bean.ReportListBean;
import com.sysavan.zhantoefl.bean.ShareBean;
import com.sysavan.zhantoefl.bean.UserAudioBean;
import com.sysavan.zhantoefl.bean.community.CommentBean;
import com.sysavan.zhantoefl.bean.community.CommunityDetailBean;
import com.sysavan.zhantoefl.bean.community.CommunityTagsTopics;
import com.sysavan.zhantoefl.bean.community.RecommentBean;
import com.sysavan.zhantoefl.bean.community.TagDetailBean;
import com.sysavan.zhantoefl.bean.community.TeamBean;
import com.sysavan.zhantoefl.bean.community.TopicDetailPostBean;
import com.sysavan.zhantoefl.bean.community.UploadImgResponse;
import com.sysavan.zhantoefl.bean.homebanner.HomeBannerBean;
import com.sysavan.zhantoefl.bean.speak.SPractiseInfo;
import com.sysavan.zhantoefl.bean.writedetailbean.WriteDeatilBean;
import com.sysavan.zhantoefl.bean.writedetailbean.WriteThinkBean;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.PartMap;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Relative paths resolve against the base URL of the Retrofit instance that creates this
 * interface, so paths outside api/mobile, such as zt/user and v2/answer-example, go to that same
 * host unless a different instance is used.
 */
public interface CourseApi {
    /*--------------  用户相关接口 ------------------*/
    /**
     * 我的 -- 保存视频进度
     */
    @Headers("Cache-Control: public, max-age=0")
    @POST("api/slice/{sectionId}/progress")
    Call<DataCodeStatu> saveVideoProgress(@Path("sectionId") String sectionId,@Body FormBody body);


    /*------------- 首页拓词拓句、精听精读 信息 --------------*/
    /**
     * 首页 -- 获取广告合作滚动图标
     */
    @GET("api/mobile/advertisments")
    Call<HomeBannerBean> getBanner(@Query("field") String field,@Query("target") String target,@Query("position") String position);

    /**
     * Takes no parameters, so the request is fixed entirely by the path and the revalidating cache
     * header, and repeated calls differ only in what the server currently returns.
     */
    @Headers("Cache-Control: public, max-age=0")
    @GET("api/mobile/common/mainpage-count/mainpage")
    Call<DataHomeCountBean> getHomePractiseCount();

    /**
     * 分享数据
     */
    @Headers("Cache-Control: public, max-age=0")
    @GET("api/mobile/advertisments")
    Call<ShareBean> getShareData(@Query("field") String field,@Query("position") String position);


    /*---------------------------------------- 口语训练 -----------------------------------------------*/
    /**
     * 口语信息
     */
    @Headers("Cache-Control: public, max-age=0")
    @GET("api/mobile/common/question")
    Call<SPractiseInfo> getSpeakPractiseInfo(@Query("id") String id);


    /*---------------------------------------- 拓句训练、真题 -----------------------------------------------*/
    /**
     * 修改单个对错
     */
    @Headers("Cache-Control: public, max-age=0")
    @POST("api/mobile/common/question")
    Call<DataBooleanBean> postSingleResult(@Body FormBody body);

    @Headers("Cache-Control: public, max-age=0")
    @POST("api/mobile/common/book")
    Call<DataDataBean>  commitBespokeResult(@Body FormBody body);

    /**
     * 获取机器批改的信息
     */
    @Headers("Cache-Control: public, max-age=0")
    @POST("api/mobile/common/machinecorrect")
    Call<MachineCorrectResult> machineCorrect(@Query("token") String token,@Body MultipartBody body);

    /**
     * 拓句 拓词 -- 获取题型
     */
    @Headers("Cache-Control: public, max-age=0")
    @GET("api/mobile/common/question")
    Call<WriteDeatilBean> getWritePractise(@Query("id") String id);


    /*---------------------------- 听力讲解    ----------------------*/
    /**
     * 题目的讲解；在线课程的讲解
     */
    @Headers("Cache-Control: public, max-age=0")
    @GET("api/slice/{ctqaId}/detail")
    Call<WriteThinkBean> getThinkVideo(@Path("ctqaId") String ctqaId);

    /*---------------------------- 精读部分 听力讲解  topicId 洞察力训练 ---------------------*/
    /**
     * 附加信息 题目讲解
     */
    @Headers("Cache-Control: public, max-age=0")
    @GET("v2/answer-example")
    Call<PractiseExtraInfo> getPractiseExtraInfo(@Query("questionId") String questionId);

    /**
     * 报告列表
     */
    @Headers("Cache-Control: public, max-age=0")
    @GET("api/mobile/common/report/list")
    Call<ReportListBean> getReportList(@Query("token") String token,@Query("date") String date);

    /**
     * 报告列表item
     */
    @Headers("Cache-Control: public, max-age=0")
    @GET("api/mobile/common/report")
    Call<ReportListBean> getReportListDetail(@Query("id") String id);


    /*--------------------------- 传音助手相关操作-------------------*/

    /**
     * 获取点评的语音列表 -- 未登录
     */
    @Headers("Cache-Control: public, max-age=0")
    @GET("api/mobile/common/sound")
    Call<UserAudioBean> getUserAudioNoLogin(@Query("questionId") String questionId,
                                            @Query("page") int page, @Query("pageSize") int pageSize);

    /**
     * 获取点评的语音列表 -- 登录
     */
    @Headers("Cache-Control: public, max-age=0")
    @GET("api/mobile/common/sound")
    Call<UserAudioBean> getUserAudioLogin(@Query("questionId") String questionId,
                                          @Query("page") int page, @Query("pageSize") int pageSize,
                                          @Query("token") String token);

    /**
     * 获取我的语音 -- 登录
     */
    @Headers("Cache-Control: public, max-age=0")
    @GET("api/mobile/common/sound")
    Call<UserAudioBean> getMyAudio(@Query("page") int page, @Query("pageSize") int pageSize,
                                   @Query("token") String token, @Query("own") String own);

    /**
     * 是否点赞该语音
     */
    @Headers("Cache-Control: public, max-age=0")
    @GET("api/mobile/common/star")
    Call<DataDataBean> getStartAudio(@Query("questionId") String questionId,
                                     @Query("answerId") String answerId);

    /**
     *  点赞该录音
     */
    @Headers("Cache-Control: public, max-age=0")
    @FormUrlEncoded
    @POST("api/mobile/common/star")
    Call<DataDataBean> startAudio(@Field("questionId") String questionId, @Field("answerId") String answerId, @Field("token") String token);

    //上传文件
    @Headers("Cache-Control: public, max-age=0")
    @POST("api/mobile/files")
    @Multipart
    Call<UploadImgResponse> uploadImgs(@PartMap() Map<String, RequestBody> imgs);

    @Headers("Cache-Control: public, max-age=0")
    @POST("api/mobile/toefl/community/post")
    @FormUrlEncoded
    Call<DataDataBean> publishArticle(@Field("token") String token,
                                     @Field("tagIds") String tagIds,
                                     @Field("topicId") String topicId,
                                     @Field("title") String title,
                                     @Field("content") String content,
                                     @Field("attachment") String attachment,
                                     @Field("source") String source);

    /*-------------------------- 拓词、拓句、本周推荐----------*/
    @Headers("Cache-Control: public, max-age=0")
    @GET("api/mobile/toefl/community/posts")
    Call<TopicDetailPostBean> getTopicListLogin(@Query("token") String token, @Query("examId") String examId, @Query("topicIds") String topicIds,
                                                @Query("onlyaot") int onlyaot, @Query("pager") int pager,
                                                @Query("page") int page, @Query("pageSize") int pageSize);

    /**
     * Same GET as getTopicListLogin without the token. Int query values can never be null, so
     * onlyaot, pager, page and pageSize are always sent; passing 2 and 10 for the last two sends
     * page=2&pageSize=10.
     */
    @Headers("Cache-Control: public, max-age=0")
    @GET("api/mobile/toefl/community/posts")
    Call<TopicDetailPostBean> getTopicListNoLogin(@Query("examId") String examId, @Query("topicIds") String topicIds,
                                                  @Query("onlyaot") int onlyaot, @Query("pager") int pager,
                                                  @Query("page") int page, @Query("pageSize") int pageSize);

    /**
     * Uses the same posts endpoint as the topic lists but filters by tagIds instead of topicIds
     * and parses the reply as TagDetailBean, so the response bean, not the URL, tells the two
     * kinds of list apart.
     */
    @Headers("Cache-Control: public, max-age=0")
    @GET("api/mobile/toefl/community/posts")
    Call<TagDetailBean> getTagListLogin(@Query("token") String token, @Query("examId") String examId, @Query("tagIds") String tagIds,
                                        @Query("onlyaot") int onlyaot, @Query("pager") int pager,
                                        @Query("page") int page, @Query("pageSize") int pageSize);

    /**
     * Anonymous variant of getTagListLogin. Retrofit leaves a null examId or tagIds out of the
     * query string rather than sending it empty.
     */
    @Headers("Cache-Control: public, max-age=0")
    @GET("api/mobile/toefl/community/posts")
    Call<TagDetailBean> getTagListNoLogin(@Query("examId") String examId, @Query("tagIds") String tagIds,
                                          @Query("onlyaot") int onlyaot, @Query("pager") int pager,
                                          @Query("page") int page, @Query("pageSize") int pageSize);

    //获取团队信息
    @Headers("Cache-Control: public, max-age=0")
    @GET("api/mobile/toefl/community/post/options?type=topics%2Ctags")
    Call<TeamBean> getCommunityTeam(@Query("token") String token);

//    获取推荐帖子
    @Headers("Cache-Control: public, max-age=0")
    @GET("api/mobile/toefl/community/posts")
    Call<RecommentBean> getRecommentTieZi(@Query("token") String token, @Query("examId") String examId, @Query("onlyaot") int onlyaot,
                                          @Query("pager") int pager, @Query("page") int page, @Query("pageSize") int pageSize);

    /**
     * Overload of the method above without the token parameter. Java chooses between the two by
     * argument count: five arguments for this anonymous form and six for the logged-in one.
     */
    @Headers("Cache-Control: public, max-age=0")
    @GET("api/mobile/toefl/community/posts")
    Call<RecommentBean> getRecommentTieZi(@Query("examId") String examId, @Query("onlyaot") int onlyaot,
                                          @Query("pager") int pager, @Query("page") int page, @Query("pageSize") int pageSize);


//    点赞
    @Headers("Cache-Control: public, max-age=0")
    @POST("api/mobile/toefl/community/stars/{postId}")
    Call<DataDataBean> zanClick(@Path("postId") String postId, @Query("token") String token, @Query("examId") String examId);

//    取消点赞
    @Headers("Cache-Control: public, max-age=0")
    @DELETE("api/mobile/toefl/community/stars/{postId}")
    Call<DataDataBean> zanCancelClick(@Path("postId") String postId, @Query("token") String token, @Query("examId") String examId);

    @Headers("Cache-Control: public, max-age=0")
    @POST("api/mobile/toefl/community/studygroup")
    @FormUrlEncoded
    Call<DataDataBean> careTopic(@Field("token") String token, @Query("groupId") int groupId);

    /**
     * This DELETE carries no body, so both token and groupId go in the query string, unlike
     * careTopic where token is a form field.
     */
    @Headers("Cache-Control: public, max-age=0")
    @DELETE("api/mobile/toefl/community/studygroup")
    Call<DataDataBean> careCancelTopic(@Query("token") String token, @Query("groupId") int groupId);

    //获取评论
    @Headers("Cache-Control: public, max-age=0")
    @GET("api/mobile/toefl/community/comments/{postId}")
    Call<CommentBean> getComment(@Path("postId") String postId, @Query("page") int page, @Query("pageSize") int pageSize);
 //发表评论
    @Headers("Cache-Control: public, max-age=0")
    @POST("api/mobile/toefl/community/comment")
    Call<DataDataBean> commitComment(@Body FormBody body);

    //获取帖子详情

    @Headers("Cache-Control: public, max-age=0")
    @GET("api/mobile/toefl/community/posts/{id}")
    Call<CommunityDetailBean> getCommunityDetail(@Path("id") String id, @Query("examId") String examId);

    /**
     * Overload of getCommunityDetail that adds the token. A null token is dropped from the query,
     * so calling it with null sends the same request as the two-argument form.
     */
    @Headers("Cache-Control: public, max-age=0")
    @GET("api/mobile/toefl/community/posts/{id}")
    Call<CommunityDetailBean> getCommunityDetail(@Path("id") String id, @Query("examId") String examId, @Query("token") String token);


    /**
     * Form-encoded POST to zt/user, outside the api/mobile prefix. A null extension is left out of
     * the body, while phone and pageName are sent as given.
     */
    @Headers("Cache-Control: public, max-age=0")
    @POST("zt/user")
    @FormUrlEncoded
    Call<DataDataBean> commitBespoke(@Field("pageName") String pageName, @Field("phone") String phone, @Field("extension") String extension);

    /**
     * Same options path as getCommunityTeam, but the type filter and a numeric limit come from the
     * caller instead of the fixed type=topics%2Ctags query, and no token is sent.
     */
    @Headers("Cache-Control: public, max-age=0")
    @GET("api/mobile/toefl/community/post/options")
    Call<CommunityTagsTopics> queryCommTagsTopics(@Query("type") String type, @Query("limit") int limit);

    //推送唯一id保存到服务器
    @Headers("Cache-Control: public, max-age=0")
    @PUT("api/mobile/common/user/status")
    Call<Object> updateRegistrationId(@Body FormBody body);


//    cps

    @Headers("Cache-Control: public, max-age=0")
    @POST("api/mobile/common/cps")
    @FormUrlEncoded
    Call<Object> cps(@Field("events") String events, @Field("token") String token,@Field("Cookie")String Cookie);

}
