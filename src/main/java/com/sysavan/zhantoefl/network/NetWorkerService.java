package com.sysavan.zhantoefl.network;

import com.sysavan.zhantoefl.bean.AbilityReportResult;
import com.sysavan.zhantoefl.bean.AbilityTestQuestion;
import com.sysavan.zhantoefl.bean.MachineCorrectResult;
import com.sysavan.zhantoefl.bean.MainpageCount;
import com.sysavan.zhantoefl.bean.PracticeHistory;
import com.sysavan.zhantoefl.bean.PractiseListInfo;
import com.sysavan.zhantoefl.bean.QuestionPackageInfo;
import com.sysavan.zhantoefl.bean.SimpleIdTitle;
import com.sysavan.zhantoefl.bean.TagQuestionListInfo;
import com.sysavan.zhantoefl.bean.community.CodeMsgDataStatu;
import com.sysavan.zhantoefl.bean.question.AbilityGetResultBean;
import com.sysavan.zhantoefl.bean.question.QuestionData;
import com.sysavan.zhantoefl.bean.writedetailbean.AbilityResponse;

import okhttp3.MultipartBody;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

/**
 * 接口.
 */
public interface NetWorkerService {
    /**
     * 获取能力测试题目
     *
     * @param subject
     */
    @GET("api/mobile/common/questions")
    Observable<AbilityTestQuestion> getAbilityTestData(@Query("isAbilityTestQuestion") boolean isAbilityTestQuestion,
                                                       @Query("subject") String subject);


    /**
     * 上传能力测试结果
     */
    @FormUrlEncoded
    @POST("api/mobile/common/test")
    Observable<AbilityReportResult> postAbilityTestResult(@Field("token") String token,
                                                          @Field("ability") String ability,
                                                          @Field("abilityDetails") String abilityDetails);

    /**
     * 获取能力测试结果   pannel 界面
     *
     * @param token
     */
    @GET("api/mobile/common/test")
    Observable<AbilityResponse> getAbilityTestResult(@Query("token") String token);

    /**
     * 获取能力测试结果   pannel 界面 主界面
     *
     * @param token
     * @param date
     */
    @GET("api/mobile/common/test")
    Observable<AbilityGetResultBean> getAbilityMainTestResult(@Query("token") String token, @Query("date") String date);


    /**
     * 获取能力测试结果   pannel 界面 主界面  最近一次考试flag 等等
     *
     * @param token
     */
    @GET("api/mobile/common/test")
    Observable<AbilityGetResultBean> getAbilityMainTestResultFlag(@Query("token") String token);


    /**
     * 机器批改写作对外接口：machineCorrect
     * 地址:   /api/mobile/common/machinecorrect
     *
     * @param body
     */
    @POST("api/mobile/common/machinecorrect")
    Observable<MachineCorrectResult> machineCorrect(@Body MultipartBody body);


    /**
     * 获取首页练习统计数据
     *
     * @param subject_flag
     */
    @GET("api/mobile/common/mainpage-count/{subject_flag}")
    Observable<MainpageCount> getMainpageCount(@Path("subject_flag") String subject_flag);

    /**
     * 获取题库列表
     *
     * @param textbookId
     * @param token
     * @param subjectId
     */
    @GET("api/mobile/common/question-package")
    Observable<QuestionPackageInfo> getQuestionPack(@Query("textbookId") String textbookId,
                                                    @Query("token") String token,
                                                    @Query("subjectId") String subjectId);


    /**
     * 获取题目标签
     *
     * @param subjectId
     * @param questionTypeId
     * @param type
     * @param token
     */
    @GET("api/mobile/common/tags")
    Observable<QuestionPackageInfo> getQuestionTags(@Query("subjectId") String subjectId,
                                                    @Query("questionTypeId") String questionTypeId,
                                                    @Query("type") String type,
                                                    @Query("token") String token);

    /**
     * 获取开始练习套题列表
     *
     * @param subjectId
     * @param questionPackage
     * @param appTags
     */
    @GET("api/mobile/common/practice")
    Observable<PractiseListInfo> getPractiseList(@Query("subjectId") String subjectId,
                                                 @Query("questionPackageId") String questionPackage,
                                                 @Query("tagId") String appTags);

    /**
     * 获取题组列表
     *
     * @param subjectId
     * @param appTags
     */
    @GET("api/mobile/common/questions")
    Observable<TagQuestionListInfo> getQuestionList(@Query("subjectId") String subjectId,
                                                    @Query("tagId") String appTags);

    /**
     * 获取题目详情
     *
     * @param questionId
     */
    @GET("api/mobile/common/question")
    Observable<QuestionData> getQuestionDetails(@Query("id") String questionId);


    /**
     * 练习计数
     *
     * @param subjectId
     * @param questionPackage
     * @param appTags
     * @param type
     */
    @FormUrlEncoded
    @POST("api/mobile/common/practice")
    Observable<CodeMsgDataStatu> postPractiseRecord(@Field("token") String taken,
                                                    @Field("subjectId") String subjectId,
                                                    @Field("questionPackageId") String questionPackage,
                                                    @Field("tagId") String appTags,
                                                    @Field("type") String type,
                                                    @Field("practiceId") String practiceId);


    /**
     * 单题计数
     *
     * @param subjectId
     * @param questionPackage
     * @param appTags
     * @param type
     * @param practiceId
     * @param questionId
     */
    @FormUrlEncoded
    @POST("api/mobile/common/question")
    Observable<CodeMsgDataStatu> postQuestionRecord(@Field("token") String taken,
                                                    @Field("subjectId") String subjectId,
                                                    @Field("questionPackageId") String questionPackage,
                                                    @Field("tagId") String appTags,
                                                    @Field("type") String type,
                                                    @Field("practiceId") String practiceId,
                                                    @Field("questionId") String questionId);


    /**
     * 套题报告提交
     *
     * @param subjectId
     * @param questionPackage
     * @param appTags
     * @param type
     * @param practiceId
     */
    @FormUrlEncoded
    @POST("api/mobile/common/report")
    Observable<CodeMsgDataStatu> postPracticeReportDetail(@Field("token") String taken,
                                                          @Field("subjectId") String subjectId,
                                                          @Field("questionPackageId") String questionPackage,
                                                          @Field("tagId") String appTags,
                                                          @Field("type") String type,
                                                          @Field("practiceId") String practiceId,
                                                          @Field("practiceName") String practiceName,
                                                          @Field("answerSheet") String answerSheet);


    /**
     * 获取历史练习报告列表
     *
     * @param token
     * @param date
     */
    @GET("api/mobile/common/report/list")
    Observable<PracticeHistory> getPracticeReportList(@Query("token") String token,
                                                      @Query("date") String date);

    /**
     * 获取帖子列表
     *
     * @param subjectId
     */
    @GET("api/mobile/toefl/community/post/banner-post")
    Observable<SimpleIdTitle> getPostBySubjectId(@Query("subjectId") String subjectId);
}
