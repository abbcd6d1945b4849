/*
 * Central table of the app's server addresses: relative API paths, some with {name} segments
 * filled per request, plus base host fields they are joined to. The static block assigns every
 * host field from one of two sets, chosen by switching on the constant Online. As written, only
 * the production set is assigned. The upload and speech-evaluation URLs are built after the
 * switch, so they take whichever UploadUrl and QuestionHostUrl it assigned. changeEnvironment only
 * reads a stored environment value, which the static block does not consult.
 */
package com.sysavan.zhantoefl.constant;

import com.sysavan.zhantoefl.app.ZhanToeflApp;
import com.sysavan.zhantoefl.utils.PreferenceUtils;

/**
 * Holds only static members. All host fields are filled the first time any member is touched, so
 * they are ready without an explicit init call.
 */
public class UrlConfig {
    // 0表示正式环境,1表示测试环境
    public static final int Online = 0;
    /**
     * Same value as the second case label in the static block; the switch reaches it only if its
     * expression evaluates to 1.
     */
    public static final int Test = 1;

    /**
     * Third-party hosts stay fixed across environments; the sns/ and 2/ paths below are relative
     * to these two.
     */
    public static String API_WEIXIN_LOGIN = "https://api.weixin.qq.com/";
    public static String API_WEIBO_LOGIN = "https://api.weibo.com/";

    /**
     * Unlike the hosts assigned in the static block, this one is final and identical in both
     * environments.
     */
    public static final String VideoHostUrl = "http://media6.learnsite.example";

    //视频的进度更新
    public static final String API_MOBILE_VIDEO_PROGRESS = "api/slice/{sectionId}/progress";
    // 微信
    public static final String API_V1_0_WEIXIN_LOGIN = "sns/userinfo";
    /**
     * Joined to API_WEIXIN_LOGIN to form the OAuth code-for-token exchange URL used before
     * sns/userinfo.
     */
    public static final String API_V1_0_WEIXIN_LOGIN_SECRET = "sns/oauth2/access_token";
    //微博
    public static final String API_WEIBO_USER = "2/users/show.json";
    //获取评论通知
    public static final String API_V1_0_COMMENT_NOTICE = "api/mobile/common/user/status";

    // 获取视频的详情的数据
    public static final String API_MOBILE_VIDEO = "api/slice/{ctqaId}/detail";
    // 获取广告轮播图
    public static final String API_V1_0_GETBANNER = "api/mobile/advertisments";
    // 获取用户学习统计信息
    public static final String API_MOBILE_USERSTUDYINFO = "api/mobile/user/statistic";
    //评论点赞
    public static final String API_MOBILE_ZANORCANCEL = "api/mobile/toefl/community/stars/{postId}";
    //提交评论
    public static final String API_MOBILE_COMMITCOMMENT = "api/mobile/toefl/community/comment";
    //获取评论
    public static final String API_MOBILE_GETCOMMENT = "api/mobile/toefl/community/comments/{postId}";
    //【新】积分参考设置 及 学习意向提交 及 意向提交状态查看
    public static final String API_V1_0_INTENT ="api/mobile/common/intention";
    //保存音频文件
    public static final String API_V1_0_UPLOAD_VOICE_FILE;
    // 语音评测
    public static final String API_V1_0_SPEAKRECORD;
    //评测点积分
    public static final String Star_Audio = "api/mobile/common/star";

    //分享的接口
    public static final String API_V1_0_SHARE_CONTENT = "api/mobile/advertisments";

    // 意向更新总接口
    public static String API_STUDY_INTENT;
    // 斩托福实际访问
    public static String CommunityHostUrl;
    // 上传和评测语音的Host
    public static String UploadUrl;
    //斩托福社区昵称
    public static String CommunityNickName = "斩托福";
    // 口语批改昵称
    public static String SpeakNickName = "斩托福";
    //口语批改
    public static String SpeakMarkHostUrl;

    //斩托福客观题系列
    // 查询题库的标签
    public static final String Query_Question_Tags="api/mobile/common/tags";
    //练习报告按钮
    public static final String Query_Practice_List="api/mobile/common/practice";
    // 查询历史记录
    public static final String Query_Practice_History="api/mobile/common/record";
    // 提交评测结果的接口
    public static final String Post_Practice_Report="api/mobile/common/report";
    // 已练习的全部报告列表接口
    public static final String Report_Yuyue_List="api/mobile/common/report/list";
    // 已练习的全部报告的详情接口
    public static final String Report_Yuyue_List_item="api/mobile/common/report";
    // 获取问题的总数，标签，分类
    public static final String Query_Question_Package="api/mobile/common/question-package";
    // 获取问题的列表
    public static final String Query_Question_List="api/mobile/common/questions";
    // 获取问题的详情
    public static final String Query_Question_Details="api/mobile/common/question";
    //评测的接口
    public static final String MACHINE_CORRECT="api/mobile/common/machinecorrect";

    /**
     * Holds the same path as MACHINE_CORRECT, so either name reaches the same endpoint.
     */
    public static final String Machine_Correct="api/mobile/common/machinecorrect";

    //签到系列
    public static final String User_SIGNIN_DAYS =  "api/mobile/common/sign-in/days";
    /**
     * Shares its prefix with User_SIGNIN_DAYS; this one is the sign-in action, the other the day
     * list.
     */
    public static final String User_SIGNIN =  "api/mobile/common/sign-in";
    //签到系列end

    // 获取当前用户听说读写的练习题总数
    public static final String Query_Mainpage_Count ="api/mobile/common/mainpage-count/{subject_flag}";
    // 获取当前用户听说写读的练习题历史总数
    public static final String Home_Practise_Number="api/mobile/common/mainpage-count/mainpage";
    // 用户听力上传筛选页
    public static final String User_Listening = "api/mobile/common/sound";
    // 首页轮播图
    public static final String Home_Banner = "api/mobile/common/banner";
    // 做题统计
    public static final String User_Finsh_Question_Number="api/mobile/common/record/questions";

    //课程信息
    public static String API_COURSE;
    //公告信息
    public static String API_NOTICE;
    //CPS和斩托福推荐帖子
    public static String API_CPS;
    //CPS的接口
    public static final String CpsUrl = "api/mobile/common/cps";
    //能力测试
    public static String Api_Ability_Test;
    //测试问题
    public static final String Ability_Test_Question = "api/mobile/common/questions";
    // 提交测试结果给服务器
    public static final String Post_Ability_Result="api/mobile/common/test";

    // 问题发布和分类查查询的接口
    public static final String API_COMMUNITY_TOPIC="api/mobile/toefl/community/studygroup";
    /**
     * Options endpoint without a query; the next constant asks the same endpoint for specific
     * option types.
     */
    public static final String API_COMMUNITY_TOPIC_TAGS="api/mobile/toefl/community/post/options";

    /**
     * The query is already URL-encoded: %2C is a comma, so the server receives type=topics,tags
     * and the string must not be encoded again.
     */
    public static final String API_COMMUNITY_TOPIC_TEAM="api/mobile/toefl/community/post/options?type=topics%2Ctags";
    /**
     * Same resource name as the detail path below, singular for publishing and plural with {id}
     * for reading one post.
     */
    public static final String API_COMMUNITY_PUBLISH="api/mobile/toefl/community/post";

    // 问题的详情接口
    public static final String API_COMMUNITY_DETIAL="api/mobile/toefl/community/posts/{id}";

    //问题发布的图片的查询
    public static final String API_UPLOAD_IMGS="api/mobile/files";

    //便捷查询我的机构
    public static final String API_MOBILE_BESPOKE_RESULT="api/mobile/common/book";
    //便捷查询用户
    public static final String API_MOBILE_BESPOKE = "zt/user";
    // 精品推荐贴子的界面
    public static  final String API_RECOMMENT_TIEZI="api/mobile/toefl/community/posts";

    //问题发布的图片
    public static String ImgHostUrl;

    //斩托福的跳转
    public static  final String Query_Post_For_Subject="api/mobile/toefl/community/post/banner-post";

    //答案解析翻译
    public static final String API_V1_0_RRANSLATE_TXT="v2/answer-example";
    //题库哟的域名
    public static String QuestionHostUrl;

    //学习计划
    public  static String UserHostUrl;

    //CDN域名
    public static String CDN_Host;
    //用户头像域名
    public static String UserAvatarUrl;
    //获取上传用户头像地址
    public static final String API_V1_0_GET_AVATAR_URL = "avatar/upload";
    //上传用户头像
    public static final String API_V1_0_AVATAR = "avatar/upload?w=300&h=300&x=0&y=0";
    //修改用户比鱼昵称
    public static final String API_V1_0_UPDATE_NICKNAME = "mobile/nickname";
    //修改用户比鱼头像
    public static final String API_V1_0_UPDATE_AVATAR = "mobile/avatar";
    //用户登录
    public static final String API_V1_0_USER_LOGIN = "mobile/signin";
    //第三方登录
    public static final String API_V1_0_THIRD_LOGIN = "mobile/thirdSignin";
    //第三方登录绑定手机号
    public static final String API_V1_0_BIND_PHONE = "mobile/bind";
    //用户注册
    public static final String API_V1_0_USER_REGISTER_USER = "mobile/signup";
    //用户获取验证码
    public static final String API_V1_0_USER_OBTAIN_CAPTCHA = "mobile/captchaPhone";
    //用户验证验证码
    public static final String API_V1_0_USER_CAPTCHA_CHECK = "mobile/captchaPhone/check";
    //用户重置用户密码
    public static final String API_V1_0_USER_RESET_PWD = "mobile/reset";
    //便捷查询
    public static String BespokeUrl;
    static {
        // 环境在编译时固定，不读取存储的值
        switch (Online) {
            // Runs because the switch expression is the constant 0; each host field must be set
            // here, or it stays null and joined URLs begin with "null".
            case Online:
                // Production images come from a different media host than VideoHostUrl, so image
                // and video links must not share a base.
                ImgHostUrl = "http://media8.learnsite.example";
                //生产
                //获取便捷查询
                BespokeUrl = "http://promotion.learnsite.example";
                //获取用户信息
                UserHostUrl = "http://api.learnsite.example/user/";
                //获取微信头像昵称
                UserAvatarUrl ="http://media8.learnsite.example/";
                // Course and notice hosts differ only by the trailing toefl/ versus ielts/
                // segment, so relative paths resolve under different services.
                API_COURSE = "http://api.learnsite.example/toefl/";
                // Notice requests go to the ielts/ service tree even in this app, as the
                // assignment shows.
                API_NOTICE = "http://api.learnsite.example/ielts/";
                //CPS和斩托福推荐帖子
                API_CPS = "http://api.learnsite.example/toefl/";
                //评测的主站url
                CommunityHostUrl = "http://api.learnsite.example/toefl/";
                //上传和评测语音的Host
                UploadUrl = "http://www.learnsite.example/";
                // 学习规划和意向提交
                API_STUDY_INTENT = "http://api.learnsite.example/toefl/";
                //能力测试
                Api_Ability_Test = "http://api.learnsite.example/toefl/";
                //口语批改
                SpeakMarkHostUrl = "http://api.learnsite.example/toefl/";
                //题库的域名
                QuestionHostUrl = "http://api.learnsite.example/toefl/";
                //CDN域名
                CDN_Host = "http://media8.learnsite.example/";

                // Without this break, control would fall into the Test case and overwrite every
                // production host with a test one.
                break;
            // Test hosts mostly differ from production by port on one dev host rather than by
            // path, so the ports carry the service selection here.
            case Test:
                //更换域名
                ImgHostUrl = "http://hq-static.learnsite.example";
                //获取便捷查询
                BespokeUrl = "http://promotion.dev.learnsite.example/";
                //获取用户信息
                UserHostUrl = "http://dev.learnsite.example:5000/";
                //获取微信头像昵称
                UserAvatarUrl = "http://hq-static.learnsite.example/";
                // The port alone selects the course service in test; relative paths carry no
                // toefl/ prefix.
                API_COURSE = "http://dev.learnsite.example:3116/";
                // Port 8005 is also used for SpeakMarkHostUrl below, so notices and speaking
                // correction share a service in test.
                API_NOTICE = "http://dev.learnsite.example:8005/";
                //CPS和斩托福推荐帖子
                API_CPS = "http://dev.learnsite.example:7003/";
                // CPS, community, ability test and question bank all use port 7003 in test,
                // mirroring their shared toefl/ base in production.
                CommunityHostUrl = "http://dev.learnsite.example:7003/";
                // Also sets the prefix of API_V1_0_UPLOAD_VOICE_FILE, built after the switch.
                UploadUrl = "http://dev.learnsite.example:3100/";
                // 学习规划和意向提交
                API_STUDY_INTENT = "http://api.dev.learnsite.example/toefl/";
                // Ability-test requests reuse the community service host and port in test.
                Api_Ability_Test = "http://dev.learnsite.example:7003/";
                //口语批改
                SpeakMarkHostUrl = "http://dev.learnsite.example:8005/";
                //题库的域名
                QuestionHostUrl = "http://dev.learnsite.example:7003/";
                //CDN域名
                CDN_Host = "http://media8.learnsite.example/";

                // Both cases set the same fields, so the two URLs built below never depend on a
                // case having left a field unset.
                break;
        }
        //语音评测的url
        API_V1_0_UPLOAD_VOICE_FILE = UploadUrl + "api/mobile/file/mp4";

        // 语音评测
        API_V1_0_SPEAKRECORD = QuestionHostUrl+"api/mobile/common/sound";
    }

    // 读取存储的环境值
    public static int changeEnvironment() {
        // Returns the stored int under the key in env, or 0 (Online) when none is stored; callers
        // must not assume the active hosts match this value.
        return PreferenceUtils.getPrefInt(ZhanToeflApp.getContext(), env, Online);
    }
    //======================
    // 环境切换开关的KEY
    //=====================
    public static String env="ENV";
}
