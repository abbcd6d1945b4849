/*
 * Wraps the NetWorkerService Retrofit interface for ability-test, practice, report and community
 * calls, each returning an rx Observable. Every instance builds its own Retrofit and service
 * proxy, but all share one static OkHttpClient that the first constructor builds with a 100 MiB
 * disk cache, a logging interceptor and a header and cache interceptor. That interceptor stamps
 * each request with User-Agent and Cookie, forces cache-only reads when offline, and rewrites the
 * response Cache-Control so the cache follows the request's policy. Callers get an instance
 * through builder(), and each public method forwards its arguments unchanged to the matching
 * service method.
 */
package com.sysavan.zhantoefl.network;

import android.content.pm.ApplicationInfo;

import com.sysavan.zhantoefl.app.ZhanToeflApp;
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
import com.sysavan.zhantoefl.constant.UrlConfig;
import com.sysavan.zhantoefl.utils.ContextUtil;
import com.sysavan.zhantoefl.utils.CookieUtil;
import com.sysavan.zhantoefl.utils.NetUtil;
import com.sysavan.zhantoefl.utils.UserAgentUtils;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.Observable;

/**
 * 请求数据.
 */
public class NetWorkerRetrofit {
    /**
     * Static, so every instance shares one client and its disk cache; it is built only by the
     * first initOkHttpClient call that finds it null.
     */
    private static OkHttpClient mOkHttpClient;
    /**
     * Retrofit proxy for NetWorkerService; each instance gets its own, though all send through the
     * shared client.
     */
    private final NetWorkerService service;
    /**
     * Every relative path in NetWorkerService, such as api/mobile/common/test, resolves against
     * this base; Retrofit's builder rejects a base whose path does not end in '/'.
     */
    public static final String BASE_ZhiKe_URL = UrlConfig.Api_Ability_Test;

    public static final String CACHE_CONTROL_AGE = "Cache-Control: public, max-age=";
    public static final String CACHE_CONTROL_CACHE = "only-if-cached, max-stale=0";
    public static final String CACHE_CONTROL_NETWORK = "0";

    public static final int CACHE_STALE_SHORT = 0;
    /**
     * Appended to max-stale= in the offline response header, so with 0 the header reads public,
     * only-if-cached, max-stale=0.
     */
    public static final int CACHE_STALE_LONG = 0;

    /**
     * Private, so instances come from builder(). Field initializers run before this body, so
     * mRewriteCacheControlInterceptor is already set when initOkHttpClient reads it.
     */
    private NetWorkerRetrofit() {
        initOkHttpClient();
        // The RxJava adapter lets service methods return rx Observable, and Gson maps JSON
        // response bodies onto the bean classes.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BASE_ZhiKe_URL)
                .client(mOkHttpClient)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        // create() returns a dynamic proxy whose methods turn the annotations in NetWorkerService
        // into HTTP calls.
        service = retrofit.create(NetWorkerService.class);

    }

    //增加各种拦截器
    private void initOkHttpClient() {
        //添加日志拦截器
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        // BODY logging buffers and prints whole request and response bodies, including multipart
        // uploads, the cookie and tokens, so only a debuggable build logs.
        boolean debuggable = (ZhanToeflApp.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        // The level only takes effect if this call builds the client; later instances create an
        // interceptor that is never added.
        interceptor.setLevel(debuggable ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);

        // Checked outside and again inside the lock so only the first thread to get in builds the
        // client; the lock is RetrofitManager.class, the same monitor RetrofitManager's methods
        // hold.
        if (mOkHttpClient == null)
            synchronized (RetrofitManager.class) {
                // The same interceptor is added twice. The application pass sees every call,
                // including offline cache hits. The network pass runs only when a request reaches
                // the server, where it rewrites the response before OkHttp caches it.
                if (mOkHttpClient == null) {
                    //设置缓存路径
                    File cacheDirectory = new File(ZhanToeflApp.getContext().getCacheDir(), "HttpCache");
                    // 100 * 1024 * 1024 = 104,857,600 bytes of responses under the app cache dir
                    // in HttpCache; OkHttp evicts old entries past that size.
                    Cache cache = new Cache(cacheDirectory, 100 * 1024 * 1024);

                    //构建OkHttpClient
                    mOkHttpClient = new OkHttpClient.Builder()
                            .cache(cache)
                            .addInterceptor(mRewriteCacheControlInterceptor)
                            //设置缓存配置
                            .addNetworkInterceptor(mRewriteCacheControlInterceptor)
                            .addInterceptor(interceptor)
                            .retryOnConnectionFailure(true)
                            .connectTimeout(15, TimeUnit.SECONDS)
                            .build();
                }
            }
    }

    /**
     * 用来配置缓存
     */
    private Interceptor mRewriteCacheControlInterceptor = new Interceptor() {
        // Runs once per call in the application pass and again in the network pass; header()
        // replaces rather than adds, so the second pass does not duplicate User-Agent or Cookie.
        @Override
        public Response intercept(Chain chain) throws IOException {
            String userAgent = UserAgentUtils.getUserAgent(ContextUtil.getInstance());
            Request request = chain.request().newBuilder()
                    .header("User-Agent", userAgent)
                    .header("Cookie", CookieUtil.createCookie())
                    .build();

            // Offline the request may only be answered from the cache.
            boolean connected = NetUtil.isNetworkConnected();
            if (!connected) {
                // FORCE_CACHE makes OkHttp answer from the disk cache alone; with no usable cached
                // entry the call gets a 504 response instead of going to the network.
                request = request.newBuilder().cacheControl(CacheControl.FORCE_CACHE).build();
            }
            // In the application pass this hands the request to the logging interceptor and then
            // OkHttp's cache and network stages; in the network pass it goes to the server.
            Response originalResponse = chain.proceed(request);
            Response response;
            // connected was read once before proceed, so the response is rewritten by the state
            // the request was sent with, even if connectivity changes mid-call.
            if (connected) {
                //有网络时 沿用请求的缓存策略
                String cacheControl = request.cacheControl().toString();
                response = originalResponse.newBuilder()
                        .header("Cache-Control", cacheControl)
                        .removeHeader("Pragma")
                        .build();
            } else {
                //无网络时，只读取缓存
                response = originalResponse.newBuilder()
                        .header("Cache-Control", "public, only-if-cached, max-stale=" + CACHE_STALE_LONG)
                        .removeHeader("Pragma")
                        .build();
            }
            return response;
        }
    };

    /**
     * Builds a fresh instance, Retrofit and proxy on every call; only the OkHttpClient is reused.
     */
    public static NetWorkerRetrofit builder() {
        return new NetWorkerRetrofit();
    }

    /**
     * 获取能力测试题目
     */
    public Observable<AbilityTestQuestion> getAbilityTestData(String subject) {
        // true is always passed, so the query reads isAbilityTestQuestion=true&subject=... for any
        // subject.
        return service.getAbilityTestData(true, subject);
    }

    /**
     * 上传能力测试结果
     */
    public Observable<AbilityReportResult> postAbilityTestResult(String token, String ability, String abilityDetails) {
        return service.postAbilityTestResult(token, ability, abilityDetails);
    }

    /**
     * 获取能力测试结果   pannel 界面
     */
    public Observable<AbilityResponse> getAbilityTestResult(String token) {
        // This method, getAbilityMainTestResult and getAbilityMainTestResultFlag all GET
        // api/mobile/common/test; they differ only in the date query and the bean the JSON is
        // parsed into.
        return service.getAbilityTestResult(token);
    }

    /**
     * 获取能力测试结果   pannel 界面  主页面
     */
    public Observable<AbilityGetResultBean> getAbilityMainTestResult(String token, String date) {
        // Retrofit leaves out a @Query whose value is null, so a null date sends the same request
        // as getAbilityMainTestResultFlag.
        return service.getAbilityMainTestResult(token, date);
    }

    /**
     * 获取能力测试结果   pannel 界面  主页面  最近一次考试flag 等等
     */
    public Observable<AbilityGetResultBean> getAbilityMainTestResultFlag(String token) {
        return service.getAbilityMainTestResultFlag(token);
    }

    /**
     * 机器批改写作对外接口：machineCorrect
     * 地址:   /api/mobile/common/machinecorrect  POST
     *
     * @param body
     */
    public Observable<MachineCorrectResult> machineCorrect(MultipartBody body) {
        // The body goes out as-is, so the caller builds the multipart parts; no token is added
        // here, unlike SpeakMarkService, which sends it as a query.
        return service.machineCorrect(body);
    }

    /**
     * 获取首页练习数字
     */
    public Observable<MainpageCount> getMainpageCount(String subject_flag) {
        // subject_flag fills the {subject_flag} path segment, URL-encoded by Retrofit, e.g. "1"
        // gives mainpage-count/1.
        return service.getMainpageCount(subject_flag);
    }

    /**
     * 获取真经题库
     *
     * @param textbookId
     * @param taken
     * @param subjectId
     */
    public Observable<QuestionPackageInfo> getQuestionPack(String textbookId, String taken, String subjectId) {
        // taken is sent as the query parameter token.
        return service.getQuestionPack(textbookId, taken, subjectId);
    }

    /**
     * 获取题目标签
     *
     * @param subject
     * @param questionTypeId
     * @param type
     * @param token
     */
    public Observable<QuestionPackageInfo> getQuestionTags(String subject, String questionTypeId, String type, String token) {
        // subject is sent under the query name subjectId.
        return service.getQuestionTags(subject, questionTypeId, type, token);
    }

    /**
     * 获取开始练习套题列表
     *
     * @param subjectId
     * @param questionPackage
     * @param appTags
     */
    public Observable<PractiseListInfo> getPractiseList(String subjectId, String questionPackage, String appTags) {
        // questionPackage goes out as questionPackageId and appTags as tagId.
        return service.getPractiseList(subjectId, questionPackage, appTags);
    }

    /**
     * 获取题组列表
     *
     * @param subjectId
     * @param tagId
     */
    public Observable<TagQuestionListInfo> getQuestionList(String subjectId, String tagId) {
        return service.getQuestionList(subjectId, tagId);
    }

    /**
     * 获取题目详情
     *
     * @param questionId
     */
    public Observable<QuestionData> getQuestionDetails(String questionId) {
        // questionId is sent as the query parameter id.
        return service.getQuestionDetails(questionId);
    }

    /**
     * 练习计数
     *
     * @param subjectId
     * @param questionPackage
     * @param appTags
     * @param type
     */
    public Observable<CodeMsgDataStatu> postPracticeRecord(String taken, String subjectId, String questionPackage,
                                                           String appTags, String type, String practiceId) {
        // Form-encoded POST to api/mobile/common/practice, the same path getPractiseList reads
        // with GET; taken becomes the field token.
        return service.postPractiseRecord(taken, subjectId, questionPackage, appTags, type, practiceId);
    }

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


    public Observable<CodeMsgDataStatu> postQuestionRecord(String taken, String subjectId, String questionPackage,
                                                           String appTags, String type, String practiceId,
                                                           String questionId) {
        // Same fields as postPracticeRecord plus questionId, POSTed to api/mobile/common/question,
        // the path getQuestionDetails reads with GET.
        return service.postQuestionRecord(taken, subjectId, questionPackage, appTags, type, practiceId
                , questionId);
    }

    /**
     * 提交套题报告
     */
    public Observable<CodeMsgDataStatu> postPracticeReportDetail(String taken,
                                                                 String subjectId,
                                                                 String questionPackage,
                                                                 String appTags,
                                                                 String type,
                                                                 String practiceId,
                                                                 String practiceName,
                                                                 String answerSheet) {
        // Eight form fields; answerSheet travels as one string value, so any structure in it is
        // the caller's to encode.
        return service.postPracticeReportDetail(taken,
                subjectId,
                questionPackage,
                appTags,
                type,
                practiceId,
                practiceName,
                answerSheet);
    }

    /**
     * 获取套题报告列表
     */
    public Observable<PracticeHistory> getPracticeReportList(String taken,
                                                             String date) {
        return service.getPracticeReportList(taken, date);
    }

    /**
     * 获取帖子列表
     */
    public Observable<SimpleIdTitle> getPostBySubjectId(String subjectId) {
        // The community banner-post path also resolves against BASE_ZhiKe_URL.
        return service.getPostBySubjectId(subjectId);
    }

}
