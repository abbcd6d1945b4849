/*
 * Static helpers that open the app's screens, with no shared state and no required call order.
 * Most of them build an explicit Intent for one target Activity, put the arguments in as extras
 * under fixed string keys, and start it from the caller's Context or Activity. Those key strings,
 * together with the value types stored under them, are the only contract with each target screen.
 * A few helpers start the target for a result. One shows a share popup anchored to a view of the
 * calling Activity. One asks for storage permission before it opens the customer-service chat
 * screen built by MQIntentBuilder.
 */
package com.sysavan.zhantoefl.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;

import com.meiqia.meiqiasdk.util.MQIntentBuilder;
import com.sysavan.zhantoefl.R;
import com.sysavan.zhantoefl.activity.AbilityTestActivity;
import com.sysavan.zhantoefl.activity.AbilityTestReportActivity;
import com.sysavan.zhantoefl.activity.AbilityTestStartActivity;
import com.sysavan.zhantoefl.activity.AboutZhanToeflActivity;
import com.sysavan.zhantoefl.activity.CalendarActivity;
import com.sysavan.zhantoefl.activity.ExerciseHomeActivity;
import com.sysavan.zhantoefl.activity.ExerciseListActivity;
import com.sysavan.zhantoefl.activity.LandscapeVideoPlayActivity;
import com.sysavan.zhantoefl.activity.ListenPracAudioActivity;
import com.sysavan.zhantoefl.activity.ListeningPractiseActivity;
import com.sysavan.zhantoefl.activity.LoginBeforeActivity;
import com.sysavan.zhantoefl.activity.MainActivity;
import com.sysavan.zhantoefl.activity.MySettingActivity;
import com.sysavan.zhantoefl.activity.MySpeakActivity;
import com.sysavan.zhantoefl.activity.PracticeHistoryActivity;
import com.sysavan.zhantoefl.activity.PractiseListActivity;
import com.sysavan.zhantoefl.activity.ReadListenReportActivity;
import com.sysavan.zhantoefl.activity.ReadingPractiseActivity;
import com.sysavan.zhantoefl.activity.ScanImgsActivity;
import com.sysavan.zhantoefl.activity.SplashActivity;
import com.sysavan.zhantoefl.activity.StudyIntentScoreActivity;
import com.sysavan.zhantoefl.activity.StudyIntentTimeActivity;
import com.sysavan.zhantoefl.activity.TestReportDemoActivity;
import com.sysavan.zhantoefl.activity.ThirdLoginFirstActivity;
import com.sysavan.zhantoefl.activity.WritingByListeningActivity;
import com.sysavan.zhantoefl.activity.WritingByReadActivity;
import com.sysavan.zhantoefl.activity.WritingDetailsActivity;
import com.sysavan.zhantoefl.activity.WritingIndependentByReadActivity;
import com.sysavan.zhantoefl.activity.WritingThinkActivity;
import com.sysavan.zhantoefl.activity.ZhikeWebViewActivity;
import com.sysavan.zhantoefl.activity.bespoke.Bespoke1Activity;
import com.sysavan.zhantoefl.activity.bespoke.Bespoke2Activity;
import com.sysavan.zhantoefl.activity.bespoke.Bespoke3Activity;
import com.sysavan.zhantoefl.activity.community.ChatActivity;
import com.sysavan.zhantoefl.activity.community.CommentActivity;
import com.sysavan.zhantoefl.activity.community.CommunityDetailActivity;
import com.sysavan.zhantoefl.activity.community.CommunityPublishActivity;
import com.sysavan.zhantoefl.activity.community.CommunityTagActivity;
import com.sysavan.zhantoefl.activity.community.CommunityTopicActivity;
import com.sysavan.zhantoefl.activity.community.NoticeActivity;
import com.sysavan.zhantoefl.activity.community.TagDetailActivity;
import com.sysavan.zhantoefl.activity.community.TopicDetailActivity;
import com.sysavan.zhantoefl.activity.speak.SpeakingChartsActivity;
import com.sysavan.zhantoefl.activity.speak.SpeakingComprehensive1Activity;
import com.sysavan.zhantoefl.activity.speak.SpeakingComprehensive2Activity;
import com.sysavan.zhantoefl.activity.speak.SpeakingComprehensive3Activity;
import com.sysavan.zhantoefl.activity.speak.SpeakingFollowActivity;
import com.sysavan.zhantoefl.activity.speak.SpeakingIndependentActivity;
import com.sysavan.zhantoefl.activity.user.BindPhoneFirstActivity;
import com.sysavan.zhantoefl.activity.user.BindPhoneSecondActivity;
import com.sysavan.zhantoefl.activity.user.EditUserNameActivity;
import com.sysavan.zhantoefl.activity.user.LoginActivity;
import com.sysavan.zhantoefl.activity.user.MineAccountActivity;
import com.sysavan.zhantoefl.activity.user.RegisterActivity;
import com.sysavan.zhantoefl.activity.user.RegisterSecondActivity;
import com.sysavan.zhantoefl.activity.user.WebAgreementActivity;
import com.sysavan.zhantoefl.app.ZhanToeflApp;
import com.sysavan.zhantoefl.bean.QuestionAnswerResult;
import com.sysavan.zhantoefl.bean.QuestionAnswerState;
import com.sysavan.zhantoefl.bean.ResponseLoginBean;
import com.sysavan.zhantoefl.bean.speak.ReallyQuesListSecQuesBean;
import com.sysavan.zhantoefl.bean.writedetailbean.WriteDetailDataBean;
import com.sysavan.zhantoefl.constant.AbilityLng;
import com.sysavan.zhantoefl.widget.popwindow.SharePopupWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * 展示页面的跳转操作
 */

public class LaunchOperate {


    /**
     * 打开登录界面
     *
     * @param context
     */
    public static void openLoginActivity(Context context) {
        // No flags are set, so a new LoginBeforeActivity instance is pushed onto the caller's task
        // even if one is already there. On Android, starting an activity from a Context that is
        // not an Activity can throw unless FLAG_ACTIVITY_NEW_TASK is set. None of the
        // Context-typed helpers here add that flag, so callers should pass an Activity.
        Intent intent = new Intent();
        intent.setClass(context, LoginBeforeActivity.class);
        context.startActivity(intent);
    }


    /**
     * 打开登录界面
     *
     * @param context
     */
    public static void openLoginBeforeActivity(Activity context) {
        // Same target as openLoginActivity, but the parameter type requires an Activity. The
        // two-argument Intent constructor sets the same explicit component as setClass does.
        Intent intent = new Intent(context, LoginBeforeActivity.class);
        context.startActivity(intent);
    }


    /**
     * 打开登录的下一界面
     *
     * @param context
     */
    public static void openLoginNextActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, LoginActivity.class);
        // setFlags replaces every flag already on the intent rather than adding to it, so any flag
        // added later must go through addFlags. With a standard launch mode, the existing
        // LoginActivity instance is itself finished and recreated to receive this intent.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); //清除栈中目标界面之上的界面
        context.startActivity(intent);
    }

    /**
     * 打开注册界面
     *
     * @param context
     */
    public static void openRegisterActivity(Context context, int resetId) {
        Intent intent = new Intent();
        // resetId is stored as an int, so the target must read it with getIntExtra under exactly
        // this case-sensitive key. getStringExtra would return null for it.
        intent.putExtra("resetId", resetId);
        intent.setClass(context, RegisterActivity.class);
        // If RegisterActivity is already in the task, the screens opened after it are finished.
        // Reaching the register screen from deeper in a flow therefore drops those screens from
        // the back stack.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); //清除栈中目标界面之上的界面
        context.startActivity(intent);
    }

    /**
     * 打开主界面
     *  @param context
     * @param pos    显示fragment的位置
     */
    public static void openMainActivity(Context context, int... pos) {
        Intent intent = new Intent(context, MainActivity.class);
        // Calling openMainActivity(ctx) with no positions passes an empty array, so no extra is
        // set and MainActivity falls back to its own default. Calling openMainActivity(ctx, 2, 5)
        // stores only 2, and later values are ignored. The null check covers an explicit (int[])
        // null argument.
        if (pos != null && pos.length > 0) {
            intent.putExtra(MainActivity.POSITION, pos[0]);
        }
        context.startActivity(intent);
    }


    /**
     * 展示用户协议界面
     *
     * @param context
     */
    public static void openWebAgreementActivity(Context context) {
        // The path points into the app's bundled assets folder, so the page loads without a
        // network connection. The fixed title string and this url are the only extras
        // WebAgreementActivity receives.
        String path = "file:///android_asset/agreement.html";
        Intent intent = new Intent();
        intent.putExtra("title", "使用条款");
        intent.putExtra("url", path);
        intent.setClass(context, WebAgreementActivity.class);
        context.startActivity(intent);
    }


    /**
     * 打开重置密码第二阶段界面
     *
     * @param context
     * @param mobileNumber 手机号
     * @param resetPwdId   调用重置密码第一阶段接口返回的resetId
     * @param code         获取验证码时使用的随机数
     */
    public static void openRegisterSecondActivity(Context context, String mobileNumber,
                                                  int resetPwdId, String code) {
        Intent intent = new Intent();
        // mobileNumber and code are strings, but resetPwdId is an int. The target must read
        // resetPwdId with getIntExtra, because a Bundle returns null when an int is read as a
        // String.
        intent.putExtra("mobileNumber", mobileNumber);
        intent.putExtra("resetPwdId", resetPwdId);
        intent.putExtra("code", code);
        intent.setClass(context, RegisterSecondActivity.class);
        context.startActivity(intent);
    }


    /**
     * 打开个人中心的编辑用户名界面
     *
     * @param context
     */
    public static void openEditUserNameActivity(Context context) {
        Intent intent = new Intent();
        // Opens EditUserNameActivity with no extras, so the target must get the current name from
        // somewhere other than this intent.
        intent.setClass(context, EditUserNameActivity.class);
        context.startActivity(intent);
    }


    /**
     * 进入我的账户页面
     */
    public static void openMineAccountActivity(Context context) {
        Intent intent = new Intent();
        // Opens MineAccountActivity with no extras.
        intent.setClass(context, MineAccountActivity.class);
        context.startActivity(intent);
    }


    /**
     * 进入消息列表
     */
    public static void openNoticeActivity(Context context, int pos) {
        Intent intent = new Intent();
        intent.setClass(context, NoticeActivity.class);
        // pos is an int. The same key name is used by openImgScan for a different screen, which
        // causes no clash because extras belong to each intent separately.
        intent.putExtra("pos", pos);
        context.startActivity(intent);
    }

    /**
     * 进入  第三方登录绑定手机号第一步填写手机号的页面
     *
     * @param context
     */
    public static void openThirdLoginFirstActivity(Context context) {
        Intent intent = new Intent();
        // Opens ThirdLoginFirstActivity with no extras. The phone number entered there is later
        // passed on by openBindPhoneSecondActivity.
        intent.setClass(context, ThirdLoginFirstActivity.class);
        context.startActivity(intent);
    }

    /**
     * 打开绑定手机号第二步界面
     *
     * @param context
     * @param mobileNumber 手机号
     * @param regCode      获取验证码时使用的随机数
     * @param resetId      请求发送验证码接口时返回 整型
     */
    public static void openBindPhoneSecondActivity(Context context, String mobileNumber,
                                                   String regCode, int resetId) {
        Intent intent = new Intent();
        // These carry the same kinds of values as openRegisterSecondActivity, but under different
        // keys: the random value goes under regCode and the int id under resetId, not code and
        // resetPwdId. Each second-step screen has to read its own key set.
        intent.putExtra("mobileNumber", mobileNumber);
        intent.putExtra("regCode", regCode);
        intent.putExtra("resetId", resetId);
        intent.setClass(context, BindPhoneSecondActivity.class);
        context.startActivity(intent);
    }


    /**
     * 打开绑定手机号第一步界面
     *
     * @param context
     */
    public static void openBindPhoneFirstActivity(Context context) {
        Intent intent = new Intent();
        // Opens BindPhoneFirstActivity with no extras.
        intent.setClass(context, BindPhoneFirstActivity.class);
        context.startActivity(intent);
    }


    /**
     * 打开带登录状态标记的登录界面
     *
     * @param context
     */
    public static void openLoginA4Result(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        // The only difference from openLoginNextActivity, which starts the same activity with the
        // same flag, is this int extra. A target that reads loginState with getIntExtra sees its
        // default value on that other path, and that is how it can tell the two entries apart.
        intent.putExtra("loginState", 250);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); //清除栈中目标界面之上的界面
        context.startActivity(intent);
    }

    /**
     * 打开新开网页
     *
     * @param context
     * @param url
     */
    public static void openWebViewActivity(Context context, String url) {
        // The context must actually be an Activity, because the cast on the next call throws
        // ClassCastException for an application or service Context. The result comes back to that
        // Activity's onActivityResult with request code 0.
        final Intent intent = new Intent(context, ZhikeWebViewActivity.class);
        // The key is upper-case URL_EXTRA, unlike the lower-case keys used elsewhere in this
        // class, so the web screen reads it under exactly this spelling.
        intent.putExtra("URL_EXTRA", url);
        ((Activity) context).startActivityForResult(intent, 0);
    }


    /**
     * 打开闪屏页
     *
     * @param context
     */
    public static void openSplashActivity(Activity context) {
        final Intent intent = new Intent(context, SplashActivity.class);
        // Starts SplashActivity on top of the caller without clearing the stack, so the caller
        // stays beneath it unless one of them finishes itself.
        context.startActivity(intent);
    }


    //-----------------------------考试相关界面开始---------------------------------//

    /**
     * 打开能力测试开始界面
     *
     * @param context
     */
    public static void openAbilityTestStartA(Activity context) {
        final Intent intent = new Intent(context, AbilityTestStartActivity.class);
        // Opens AbilityTestStartActivity with no extras.
        context.startActivity(intent);
    }


    /**
     * 打开能力测试界面
     *
     * @param context
     */
    public static void openAbilityTestA(Activity context) {
        final Intent intent = new Intent(context, AbilityTestActivity.class);
        // Opens AbilityTestActivity with no extras. Any test setup therefore has to be held
        // outside the intent.
        context.startActivity(intent);
    }

    /**
     * 打开 章节写作界面
     *
     * @param context
     */
    public static void openExerciseHomeA(Activity context) {
        final Intent intent = new Intent(context, ExerciseHomeActivity.class);
        // This overload puts no subjectId extra, so in ExerciseHomeActivity
        // getStringExtra("subjectId") returns null. The overload below supplies that value.
        context.startActivity(intent);
    }

    /**
     * 打开 章节写作界面
     *
     * @param context
     */
    public static void openExerciseHomeA(Activity context, String subjectId) {
        final Intent intent = new Intent(context, ExerciseHomeActivity.class);
        // This is the only difference from the no-argument overload.
        intent.putExtra("subjectId", subjectId);
        context.startActivity(intent);
    }

    /**
     * 打开 知识点写作界面  或者  课后练习界面
     *
     * @param context
     */
    public static void openExerciseListA(Activity context, String subjectId, String questionTypeId,
                                         String type, String title) {
        final Intent intent = new Intent(context, ExerciseListActivity.class);
        // All four values are strings. type and title are passed through unchanged, so a null
        // argument is stored as a null extra.
        intent.putExtra("subjectId", subjectId);
        intent.putExtra("questionTypeId", questionTypeId);
        intent.putExtra("type", type);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    /**
     * 打开  练习题 列表界面
     *
     * @param context
     */
    public static void openPractiseListA(Activity context, String subjectId, String packageId, String tagId, String packOrTagName, String type) {
        final Intent intent = new Intent(context, PractiseListActivity.class);
        // This overload sends five keys. The overload below adds a sixth, questionTypeId, which is
        // absent here and reads as null in the target.
        intent.putExtra("subjectId", subjectId);
        intent.putExtra("packageId", packageId);
        intent.putExtra("tagId", tagId);
        intent.putExtra("packOrTagName", packOrTagName);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    /**
     * 打开  练习题 列表界面
     *
     * @param context
     */
    public static void openPractiseListA(Activity context, String subjectId, String packageId,
                                         String tagId, String packOrTagName, String type, String questionTypeId) {
        final Intent intent = new Intent(context, PractiseListActivity.class);
        intent.putExtra("subjectId", subjectId);
        intent.putExtra("packageId", packageId);
        intent.putExtra("tagId", tagId);
        intent.putExtra("packOrTagName", packOrTagName);
        intent.putExtra("type", type);
        // The only key this overload adds to the five of the overload above.
        intent.putExtra("questionTypeId", questionTypeId);
        context.startActivity(intent);
    }

    /**
     * 打开阅读解题界面
     *
     * @param context
     * @param quesPackId   真题模块传过来的ID 其余传""
     * @param practiceId   练习题模块传过来的ID 其余传""
     * @param questionsIds 问题ID数组
     * @param isReallyQues true：真题  false：练习题   问题ID数组
     */
    public static void openReadingPractiseA(Activity context, String subjectId, String quesPackId, String tagId, String type,
                                            String practiceId, String name, ArrayList<String> questionsIds, boolean isReallyQues) {
        final Intent intent = new Intent(context, ReadingPractiseActivity.class);
        // quesPackId and practiceId are expected to be "" rather than null when the caller is not
        // from the matching module. Both keys are still written in every case, so the target sees
        // an empty string, not a missing extra.
        intent.putExtra("subjectId", subjectId);
        intent.putExtra("quesPackId", quesPackId);
        intent.putExtra("tagId", tagId);
        intent.putExtra("type", type);
        intent.putExtra("practiceId", practiceId);
        // The name parameter is stored under title, the key shared by all three
        // ReadingPractiseActivity overloads.
        intent.putExtra("title", name);
        // A null list is stored as a null extra, not skipped, so the target can receive null from
        // getStringArrayListExtra.
        intent.putStringArrayListExtra("questionIds", questionsIds);
        intent.putExtra("isReallyQues", isReallyQues);
        context.startActivity(intent);
    }

    /**
     * 打开阅读解题界面
     *
     * @param context
     * @param questionId 问题ID
     * @param name       标题名称
     */
    public static void openReadingPractiseA(Activity context, String questionId, String name, boolean ifFromSocial) {
        final Intent intent = new Intent(context, ReadingPractiseActivity.class);
        // The three ReadingPractiseActivity overloads write different key sets: a question-id list
        // with isReallyQues; a single questionId with fromCommunity; or quesPosition with
        // questionIdForAnalysis. The target can tell which entry it came from only by which extras
        // are present.
        intent.putExtra("questionId", questionId);
        intent.putExtra("title", name);
        // ifFromSocial is stored under the key fromCommunity. The listening, audio and writing
        // community overloads use that same key.
        intent.putExtra("fromCommunity", ifFromSocial);
        context.startActivity(intent);
    }


    /**
     * 打开阅读解题界面
     *
     * @param context
     * @param quesPosition      问题集合的位置
     * @param name              标题名称
     * @param questionIdForAnalysis 解析界面传过来的问题ID
     */
    public static void openReadingPractiseA(Activity context, int quesPosition, String name, String questionIdForAnalysis) {
        final Intent intent = new Intent(context, ReadingPractiseActivity.class);
        // quesPosition is an int, so the target reads it with getIntExtra. With a default such as
        // -1, a missing position can be told apart from position 0.
        intent.putExtra("quesPosition", quesPosition);
        intent.putExtra("title", name);
        intent.putExtra("questionIdForAnalysis", questionIdForAnalysis);
        context.startActivity(intent);
    }

    /**
     * 打开听力解题界面
     *
     * @param context
     * @param questionId 问题ID
     * @param name       标题名称
     */
    public static void openListeningPractiseA(Activity context, String questionId, String name, boolean ifFromSocial) {
        final Intent intent = new Intent(context, ListeningPractiseActivity.class);
        // This mirrors the single-question reading overload, with the same three keys and types,
        // aimed at ListeningPractiseActivity.
        intent.putExtra("questionId", questionId);
        intent.putExtra("title", name);
        intent.putExtra("fromCommunity", ifFromSocial);
        context.startActivity(intent);
    }


    /**
     * 打开听力解题界面
     *
     * @param context
     * @param name              标题名称
     * @param quesPosition      问题集合的位置
     * @param questionIdForAnalysis 解析界面传过来的问题ID
     */
    public static void openListeningPractiseA(Activity context, int quesPosition, String name, String questionIdForAnalysis) {
        final Intent intent = new Intent(context, ListeningPractiseActivity.class);
        // This mirrors the analysis-entry reading overload. Here quesPosition is the only int
        // extra.
        intent.putExtra("quesPosition", quesPosition);
        intent.putExtra("title", name);
        intent.putExtra("questionIdForAnalysis", questionIdForAnalysis);
        context.startActivity(intent);
    }

    /**
     * 打开听力界面
     *
     * @param context
     * @param questionId 问题ID
     * @param title      标题名称
     */
    public static void openListenPracAudioA(Activity context, String questionId, String title, boolean ifFromSocial) {
        final Intent intent = new Intent(context, ListenPracAudioActivity.class);
        // This is the single-question entry to ListenPracAudioActivity, with the same key set as
        // the listening and reading single-question overloads.
        intent.putExtra("questionId", questionId);
        intent.putExtra("title", title);
        intent.putExtra("fromCommunity", ifFromSocial);
        context.startActivity(intent);
    }

    /**
     * 打开听力界面
     *
     * @param context
     * @param quesPackId   真题模块传过来的ID 其余传""
     * @param practiceId   练习题模块传过来的ID 其余传""
     * @param questionsIds 问题ID数组
     * @param isReallyQues true：真题  false：练习题   问题ID数组
     */
    public static void openListenPracAudioA(Activity context, String subjectId, String quesPackId, String tagId, String type,
                                            String practiceId, String name, ArrayList<String> questionsIds, boolean isReallyQues) {
        final Intent intent = new Intent(context, ListenPracAudioActivity.class);
        // This uses the same eight keys and types as the list overload of openReadingPractiseA, so
        // the two screens can be fed from the same caller arguments.
        intent.putExtra("subjectId", subjectId);
        intent.putExtra("quesPackId", quesPackId);
        intent.putExtra("tagId", tagId);
        intent.putExtra("type", type);
        intent.putExtra("practiceId", practiceId);
        intent.putExtra("title", name);
        intent.putStringArrayListExtra("questionIds", questionsIds);
        intent.putExtra("isReallyQues", isReallyQues);
        context.startActivity(intent);
    }

    /**
     * 跳转到SCORE界面
     */
    public static void openReadListenReportA(Activity context, String subjectId, String quesPackId, String tagId, String type,
                                             String practiceId, String practiceName, ArrayList<QuestionAnswerResult> answerResults, boolean fromCommunity) {
        final Intent intent = new Intent(context, ReadListenReportActivity.class);
        // The keys here do not all follow the parameter names: practiceName goes under
        // practiseName and fromCommunity under forPost. A target reading the parameter names as
        // keys would get null or false.
        intent.putExtra("subjectId", subjectId);
        intent.putExtra("quesPackId", quesPackId);
        intent.putExtra("tagId", tagId);
        intent.putExtra("type", type);
        intent.putExtra("practiceId", practiceId);
        intent.putExtra("practiseName", practiceName);
        // ArrayList is Serializable, so this uses the Serializable overload of putExtra. Every
        // QuestionAnswerResult in the list must therefore serialize when the intent is parceled. A
        // very large list can exceed the binder transaction size limit when the activity starts.
        intent.putExtra("answerResults", answerResults);
        intent.putExtra("forPost", fromCommunity);
        context.startActivity(intent);
    }


    /**
     * 打开听力解题界面
     *
     * @param context      context
     * @param subjectId    专项练习 subjectId
     * @param quesPackId   真题模块传过来的ID 其余传""
     * @param tagId        tagId
     * @param type         type
     * @param practiceId   practiceId
     * @param isReallyQues isReallyQues
     * @param practiseName 练习名称
     * @param questionIds  question
     */
    public static void openListeningPractiseA(Activity context, String subjectId, String quesPackId, String tagId,
                                              String type, String practiceId, boolean isReallyQues, String practiseName, ArrayList<String> questionIds) {
        final Intent intent = new Intent(context, ListeningPractiseActivity.class);
        // isReallyQues is written first here, but the order of putExtra calls has no effect on how
        // the target reads them.
        intent.putExtra("isReallyQues", isReallyQues);
        intent.putExtra("subjectId", subjectId);
        intent.putExtra("quesPackId", quesPackId);
        intent.putExtra("tagId", tagId);
        intent.putExtra("type", type);
        intent.putExtra("practiceId", practiceId);
        intent.putExtra("title", practiseName);
        // This list goes in through the Serializable overload of putExtra, whereas the other list
        // launchers use putStringArrayListExtra. The target still reads it under the key
        // questionIds.
        intent.putExtra("questionIds", questionIds);
        context.startActivity(intent);
    }

    /**
     * 打开考试目标页面时间设置
     *
     * @param targetScore 目标分数
     * @param source      从哪儿进入
     */
    public static void openStudyIntentTimeActivity(Activity context, String targetScore, String source) {
        final Intent intent = new Intent(context, StudyIntentTimeActivity.class);
        // targetScore is passed as a String, not a number, so the target does any parsing itself.
        intent.putExtra("targetScore", targetScore);
        intent.putExtra("source", source);
        context.startActivity(intent);
    }


    /**
     * 打开考试目标页面分数设置
     *
     * @param source 从哪儿进入
     */
    public static void openStudyIntentScoreActivity(Activity context, String source) {
        final Intent intent = new Intent(context, StudyIntentScoreActivity.class);
        // Only the entry source is sent. The chosen score reaches the time screen later through
        // openStudyIntentTimeActivity's targetScore.
        intent.putExtra("source", source);
        context.startActivity(intent);
    }


    //-----------------------------考试相关界面结束---------------------------------//


    //----------------------------社区相关界面开始----------------------------------------//

    /**
     * 打开社区的详情界面
     *
     * @param context
     * @param articleId 社区的id
     */
    public static void openCommunityDetail(Context context, String articleId) {
        final Intent intent = new Intent(context, CommunityDetailActivity.class);
        // Carries the single id under articleId. The community comment screen, by contrast, uses
        // the shorter key id.
        intent.putExtra("articleId", articleId);
        context.startActivity(intent);
    }


    /**
     * 打开评论界面
     *
     * @param context
     * @param articleId   文章id
     * @param articleName 发布者
     */
    public static void openCommentActivity(Context context, String articleId, String articleName) {
        final Intent intent = new Intent();
        intent.setClass(context, CommentActivity.class);
        // articleId is stored under the key id and articleName under name, not under the parameter
        // names.
        intent.putExtra("id", articleId);
        intent.putExtra("name", articleName);
        context.startActivity(intent);
    }


    /*
    打开图片展示界面
     */
    public static void openImgScan(Activity context, List<String> imgUrlList, int postion) {
        final Intent intent = new Intent(context, ScanImgsActivity.class);
        // The cast requires the caller to pass an actual ArrayList. A list from Arrays.asList or
        // Collections.unmodifiableList throws ClassCastException here.
        intent.putStringArrayListExtra("imgurls", (ArrayList<String>) imgUrlList);
        // postion is the int index of the image to show first, stored under pos.
        intent.putExtra("pos", postion);
        context.startActivity(intent);
    }

    /**
     * 打开话题详情页面
     *
     * @param context
     * @param topicId
     * @param title
     */
    public static void openTopicDetailActivity(Context context, String topicId, String title) {
        final Intent intent = new Intent(context, TopicDetailActivity.class);
        // A single topicId is stored under the plural key topicIds. The target reads it under that
        // exact spelling.
        intent.putExtra("topicIds", topicId);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    /**
     * 打开 话题列表界面
     *
     * @param context
     * @param tagIds
     * @param title
     */
    public static void openTagDetailActivity(Context context, String tagIds, String title) {
        Intent intent = new Intent(context, TagDetailActivity.class);
        // tagIds and title are the only extras. This key matches its parameter name, unlike
        // topicIds in the method above.
        intent.putExtra("tagIds", tagIds);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    /**
     * 打开 聊天界面
     *
     * @param context
     */
    public static void openChatActivity(Context context) {
        final Intent intent = new Intent(context, ChatActivity.class);
        // Opens ChatActivity with no extras.
        context.startActivity(intent);
    }


    /**
     * 打开 话题分类界面
     *
     * @param context
     */
    public static void openCommunityChooseTopicActivity(Activity context, int requestCode) {
        final Intent intent = new Intent(context, CommunityTopicActivity.class);
        // No extras are sent. The chosen topic returns through the caller's onActivityResult,
        // matched by the requestCode the caller supplies.
        context.startActivityForResult(intent, requestCode);
    }


    /**
     * 打开 标签选择界面
     *
     * @param context
     * @param isMore  是否是多选
     */
    public static void openCommunityChooseMarkActivity(Activity context, int requestCode, boolean isMore, String selectTag) {
        final Intent intent = new Intent(context, CommunityTagActivity.class);
        // isMore is a boolean, so a target reading it with getBooleanExtra and a false default
        // treats a missing value as single choice. selectTag carries the current selection as one
        // String.
        intent.putExtra("isMore", isMore);
        intent.putExtra("selectTag", selectTag);
        context.startActivityForResult(intent, requestCode);
    }


    /**
     * 打开 发布文章的界面
     */
    public static void openPublishArticleActivity(final Context context) {
        final Intent intent = new Intent(context, CommunityPublishActivity.class);
        // The final modifier on the parameter has no effect on the call. No draft data is passed,
        // so the publish screen starts empty as far as this intent is concerned.
        context.startActivity(intent);
    }


    //----------------------------社区相关界面结束----------------------------------------//

    /**
     * 打开日历界面
     *
     * @param context
     */
    public static void openCalendarActivity(Activity context) {
        final Intent intent = new Intent(context, CalendarActivity.class);
        // Opens CalendarActivity with no extras.
        context.startActivity(intent);
    }

    /**
     * Opens AbilityTestReportActivity. It passes four section scores as ints, the AbilityLng
     * value, and reportIds.
     */
    public static void openAbilityTestReportActivity(Activity context, int speakingScore, int readingScore, int listeningScore,
                                                  int writingScore, AbilityLng abilityLng, String reportIds) {
        final Intent intent = new Intent(context, AbilityTestReportActivity.class);
        // The keys are the lower-case section names, not the parameter names, so the target reads
        // speaking, reading, listening and writing as ints.
        intent.putExtra("speaking", speakingScore);
        intent.putExtra("reading", readingScore);
        intent.putExtra("listening", listeningScore);
        intent.putExtra("writing", writingScore);
        // This compiles only because AbilityLng matches one of Intent's putExtra overloads, such
        // as Serializable or Parcelable. The same type must survive parceling when the activity
        // starts.
        intent.putExtra("abilityLng", abilityLng);
        intent.putExtra("reportIds", reportIds);
        context.startActivity(intent);
    }

    /**
     * Starts TestReportDemoActivity with no extras. Unlike openAbilityTestReportActivity, it
     * passes no scores.
     */
    public static void openTestReportDemoActivity(Activity context) {
        final Intent intent = new Intent(context, TestReportDemoActivity.class);
        context.startActivity(intent);
    }


    /**
     * 打开我的说话页面
     *
     * @param context
     */
    public static void openMySpeakActivity(final Activity context) {
        final Intent intent = new Intent(context, MySpeakActivity.class);
        // Opens MySpeakActivity with no extras.
        context.startActivity(intent);
    }

    /**
     * 打开设置页面
     */
    public static void openMySettingActivity(Activity context) {
        Intent intent = new Intent(context, MySettingActivity.class);
        // Opens MySettingActivity with no extras.
        context.startActivity(intent);
    }

    /**
     * 打开跟读界面
     *
     * @param context
     * @param question 问题详情
     */
    public static void openSpeakFollowActivity(Context context, String pagerId, QuestionAnswerState.AnswerStateData answerStateData,
                                               ReallyQuesListSecQuesBean question) {
        final Intent intent = new Intent(context, SpeakingFollowActivity.class);
        // pagerId is stored under answerPagerId and answerStateData under answerState. Both bean
        // types must match a putExtra overload for serialization and survive parceling.
        intent.putExtra("answerPagerId", pagerId);
        intent.putExtra("answerState", answerStateData);
        intent.putExtra("question", question);
        context.startActivity(intent);
    }


    /*
    进入音频听力界面
     */
    public static void openWriteByListeningActivity(Activity context, String audio, String content, String subjectId, String packageId, String tagId
            , String type, String practicdId, String title, ArrayList<String> questionIds) {
        final Intent intent = new Intent(context, WritingByListeningActivity.class);
        // content is stored under introductionContent, not content, and the audio string goes
        // under audio.
        intent.putExtra("audio", audio);
        intent.putExtra("introductionContent", content);
        intent.putExtra("subjectId", subjectId);
        intent.putExtra("packageId", packageId);
        intent.putExtra("tagId", tagId);
        intent.putExtra("type", type);
        // The key is spelled practicdId here and in the other writing launchers, while the
        // reading, listening and speaking launchers use practiceId. Each target has to read the
        // spelling its own launcher writes.
        intent.putExtra("practicdId", practicdId);
        intent.putExtra("title", title);
        // The list goes in through putStringArrayListExtra, so the target reads it with
        // getStringArrayListExtra under questionIds.
        intent.putStringArrayListExtra("questionIds", questionIds);
        context.startActivity(intent);
    }


    /*
    进入音频听力界面
     */
    public static void openWriteByListeningActivity(Activity context, String audio, String content, String questionId, String title, boolean ifFromSocial) {
        final Intent intent = new Intent(context, WritingByListeningActivity.class);
        // This community overload sends no subject, package, tag, type or practice ids. Those keys
        // read as null in the target on this path.
        intent.putExtra("audio", audio);
        intent.putExtra("introductionContent", content);
        intent.putExtra("title", title);
        intent.putExtra("questionId", questionId);
        intent.putExtra("fromCommunity", ifFromSocial);
        context.startActivity(intent);
    }


    /**
     * 进入阅读类界面
     */
    public static void openWritingByReadActivity(Activity context, String subjectId, String packageId, String tagId
            , String type, String practicdId, String title, ArrayList<String> questionIds) {

        final Intent intent = new Intent(context, WritingByReadActivity.class);
        // Same keys as the list overload of openWriteByListeningActivity, minus audio and
        // introductionContent.
        intent.putExtra("subjectId", subjectId);
        intent.putExtra("packageId", packageId);
        intent.putExtra("tagId", tagId);
        intent.putExtra("type", type);
        intent.putExtra("practicdId", practicdId);
        intent.putExtra("title", title);
        intent.putStringArrayListExtra("questionIds", questionIds);
        context.startActivity(intent);
    }

    /**
     * 进入阅读类界面
     */
    public static void openWritingByReadActivity(Activity context, String questionId, String title, boolean ifFromSocial) {

        final Intent intent = new Intent(context, WritingByReadActivity.class);
        // This is the single-question entry. fromCommunity marks the community path, as in the
        // other single-question overloads.
        intent.putExtra("questionId", questionId);
        intent.putExtra("title", title);
        intent.putExtra("fromCommunity", ifFromSocial);
        context.startActivity(intent);
    }

    /**
     * 进入独立写作界面  - 根据题目,不限时间,写文章
     */
    public static void openWritingIndependentByReadActivity(Activity context, String subjectId, String packageId, String tagId
            , String type, String practicdId, String title, ArrayList<String> questionIds, Boolean isIndependent) {

        final Intent intent = new Intent(context, WritingIndependentByReadActivity.class);
        // Same keys as the list overload of openWritingByReadActivity, plus isIndependent.
        intent.putExtra("subjectId", subjectId);
        intent.putExtra("packageId", packageId);
        intent.putExtra("tagId", tagId);
        intent.putExtra("type", type);
        intent.putExtra("practicdId", practicdId);
        intent.putExtra("title", title);
        intent.putStringArrayListExtra("questionIds", questionIds);
        // isIndependent is a boxed Boolean, so null is accepted. In that case the target's
        // getBooleanExtra returns whatever default it supplies.
        intent.putExtra("isIndependent", isIndependent);
        context.startActivity(intent);
    }

    /**
     * 进入独立写作界面  - 根据题目,不限时间,写文章
     */
    public static void openWritingIndependentByReadActivity(Activity context, String questionId, String title, boolean ifFromSocial) {

        final Intent intent = new Intent(context, WritingIndependentByReadActivity.class);
        // This overload does not write isIndependent, so the target's default decides that flag on
        // the community path.
        intent.putExtra("questionId", questionId);
        intent.putExtra("title", title);
        intent.putExtra("fromCommunity", ifFromSocial);
        context.startActivity(intent);
    }

    /**
     * 进入界面 -- 应用写作 --- 一步步提分界面
     */
    public static void openWritingThinkActivity(Activity context, String analysis, WriteDetailDataBean.video myVideoData, String questionId, String title,
                                                String subjectId, String packageId, String tagId, String type, String practicdId,
                                                ArrayList<String> questionIds) {
        final Intent intent = new Intent(context, WritingThinkActivity.class);
        // analysis is a String and myVideoData is a bean. The bean must match a putExtra overload
        // and survive parceling.
        intent.putExtra("analysis", analysis);
        intent.putExtra("myVideoData", myVideoData);
        intent.putExtra("title", title);
        // Both a single questionId and the questionIds list are sent, so the target receives the
        // current question and the surrounding set together.
        intent.putExtra("questionId", questionId);
        intent.putExtra("subjectId", subjectId);
        intent.putExtra("packageId", packageId);
        intent.putExtra("tagId", tagId);
        intent.putExtra("type", type);
        intent.putExtra("practicdId", practicdId);
        intent.putStringArrayListExtra("questionIds", questionIds);
        context.startActivity(intent);
    }

    /**
     * 打开写作编辑界面
     *
     * @param questionId 题目id
     */
    public static void openWritingDetailsActivity(Context context, String questionId) {
        final Intent intent = new Intent(context, WritingDetailsActivity.class);
        // This takes any Context and passes only questionId, so the editor screen gets the
        // question content from elsewhere.
        intent.putExtra("questionId", questionId);
        context.startActivity(intent);
    }

    /**
     * 进入知库的答题历史
     */
    public static void openPracticeHistoryA(Activity context) {
        final Intent intent = new Intent(context, PracticeHistoryActivity.class);
        // Opens PracticeHistoryActivity with no extras.
        context.startActivity(intent);
    }


    /**
     * Opens SpeakingChartsActivity with no extras.
     */
    public static void openSpeakChartsActivity(Activity context) {
        final Intent intent = new Intent(context, SpeakingChartsActivity.class);
        context.startActivity(intent);
    }


    /**
     * 打开口语独立答题界面
     *
     * @param context
     * @param quesIds 问题ID数组
     * @param title   标题名称
     */
    public static void openSpeakIndependentActivity(Activity context, ArrayList<String> quesIds, String title, String source, String subjectId, String quesPackId, String tagId, String type, String practiceId) {
        final Intent intent = new Intent(context, SpeakingIndependentActivity.class);
        intent.putStringArrayListExtra("questionIds", quesIds);
        // The title goes under questionName, not title as in the reading and listening launchers.
        // All the speaking launchers here use questionName.
        intent.putExtra("questionName", title);
        intent.putExtra("source", source);
        intent.putExtra("subjectId", subjectId);
        intent.putExtra("quesPackId", quesPackId);
        intent.putExtra("tagId", tagId);
        intent.putExtra("type", type);
        intent.putExtra("practiceId", practiceId);
        context.startActivity(intent);
    }

    /**
     * 打开口语独立答题界面
     *
     * @param context
     */
    public static void openSpeakIndependentActivityFromCommunity(Activity context, ArrayList<String> quesIds, String title, String source, String postId, String replyToId, String subjectId) {
        final Intent intent = new Intent(context, SpeakingIndependentActivity.class);
        // The community variant drops quesPackId, tagId, type and practiceId and adds postId and
        // replyToId. A target can therefore tell the two entries apart by which ids are present.
        intent.putStringArrayListExtra("questionIds", quesIds);
        intent.putExtra("questionName", title);
        intent.putExtra("source", source);
        intent.putExtra("postId", postId);
        intent.putExtra("replyToId", replyToId);
        intent.putExtra("subjectId", subjectId);
        context.startActivity(intent);
    }


    /**
     * 分享
     */
    public static void showShare(Activity context, String mainTitle, String subTitle, String imageUrl, String url) {
        // The popup receives the share fields directly. Nothing is put into an intent on this
        // path.
        SharePopupWindow sharePopupWindow = new SharePopupWindow(context, mainTitle, subTitle, imageUrl, url);
        // The calling Activity's current layout must contain a view with id right_tv. Otherwise
        // findViewById returns null and showAtLocation has no window to attach to. The gravity and
        // zero offsets place the popup at the bottom centre of that window, whatever right_tv's
        // position.
        sharePopupWindow.showAtLocation((android.view.View) context.findViewById(R.id.right_tv), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }


    /**
     * 打开横向视频播放界面
     */
    public static void openLandscapeVideoPlayA(Context context, String videoUrl) {
        final Intent intent = new Intent(context, LandscapeVideoPlayActivity.class);
        // Only the video URL is passed. Any playback position is not carried over.
        intent.putExtra("videoUrl", videoUrl);
        context.startActivity(intent);
    }


    //-----------------------------说话相关界面----------------------------------//
    public static void openSpeakComprehensive1Activity(Activity context, ArrayList<String> quesIds, String title, String source, String subjectId, String quesPackId, String tagId, String type, String practiceId) {
        // This uses the same nine key names as openSpeakIndependentActivity, aimed at
        // SpeakingComprehensive1Activity.
        final Intent intent = new Intent(context, SpeakingComprehensive1Activity.class);
        intent.putStringArrayListExtra("questionIds", quesIds);
        intent.putExtra("questionName", title);
        intent.putExtra("source", source);
        intent.putExtra("subjectId", subjectId);
        intent.putExtra("quesPackId", quesPackId);
        intent.putExtra("tagId", tagId);
        intent.putExtra("type", type);
        intent.putExtra("practiceId", practiceId);
        context.startActivity(intent);
    }


    /**
     * 打开SpeakingComprehensiveActivity1界面
     *
     * @param context
     */
    public static void openSpeakComprehensive1ActivityFromCommunity(Activity context, ArrayList<String> quesIds, String title, String source, String postId, String replyToId, String subjectId) {
        // This uses the same community key set as openSpeakIndependentActivityFromCommunity, aimed
        // at SpeakingComprehensive1Activity.
        final Intent intent = new Intent(context, SpeakingComprehensive1Activity.class);
        intent.putStringArrayListExtra("questionIds", quesIds);
        intent.putExtra("questionName", title);
        intent.putExtra("source", source);
        intent.putExtra("postId", postId);
        intent.putExtra("replyToId", replyToId);
        intent.putExtra("subjectId", subjectId);
        context.startActivity(intent);
    }


    /**
     * 打开SpeakingComprehensiveActivity2界面
     *
     * @param context
     */
    public static void openSpeakComprehensive2Activity(Activity context, ArrayList<String> quesIds, String title, String source, String subjectId, String quesPackId, String tagId, String type, String practiceId) {
        final Intent intent = new Intent(context, SpeakingComprehensive2Activity.class);
        // questionName is written before questionIds here. The order has no effect because extras
        // are read by key.
        intent.putExtra("questionName", title);
        intent.putStringArrayListExtra("questionIds", quesIds);
        intent.putExtra("source", source);
        intent.putExtra("subjectId", subjectId);
        intent.putExtra("quesPackId", quesPackId);
        intent.putExtra("tagId", tagId);
        intent.putExtra("type", type);
        intent.putExtra("practiceId", practiceId);
        context.startActivity(intent);
    }


    /**
     * 打开SpeakingComprehensiveActivity2界面 -社区
     *
     * @param context
     */
    public static void openSpeakComprehensive2ActivityFromCommunity(Activity context, ArrayList<String> quesIds, String title, String source, String postId, String replyToId, String subjectId) {
        final Intent intent = new Intent(context, SpeakingComprehensive2Activity.class);
        // This uses the same community key set as the Comprehensive1 variant, aimed at
        // SpeakingComprehensive2Activity.
        intent.putExtra("questionName", title);
        intent.putStringArrayListExtra("questionIds", quesIds);
        intent.putExtra("source", source);
        intent.putExtra("postId", postId);
        intent.putExtra("replyToId", replyToId);
        intent.putExtra("subjectId", subjectId);
        context.startActivity(intent);
    }


    /**
     * 打开SpeakingComprehensiveActivity3界面
     *
     * @param context
     */
    public static void openSpeakComprehensive3Activity(Activity context, String material, String intro, String text, String title, ArrayList<String> quesIds, String source, String postId, String replyToId, String subjectId, String quesPackId, String tagId, String type, String practiceId) {
        final Intent intent = new Intent(context, SpeakingComprehensive3Activity.class);
        // This overload writes the union of both key sets: the material, intro and text strings,
        // the community postId and replyToId, and the practice ids. The target receives all of
        // them on this path.
        intent.putExtra("material", material);
        intent.putExtra("intro", intro);
        intent.putExtra("text", text);
        intent.putExtra("questionName", title);
        intent.putStringArrayListExtra("questionIds", quesIds);
        intent.putExtra("source", source);
        intent.putExtra("postId", postId);
        intent.putExtra("replyToId", replyToId);
        intent.putExtra("subjectId", subjectId);
        intent.putExtra("quesPackId", quesPackId);
        intent.putExtra("tagId", tagId);
        intent.putExtra("type", type);
        intent.putExtra("practiceId", practiceId);
        context.startActivity(intent);
    }

    /**
     * 打开SpeakingComprehensiveActivity3界面
     *
     * @param context
     */
    public static void openSpeakComprehensive3ActivityFromCommunity(Activity context, String material, String intro, String text, String title, ArrayList<String> quesIds, String source, String postId, String replyToId, String subjectId) {
        final Intent intent = new Intent(context, SpeakingComprehensive3Activity.class);
        // Same as the full overload without quesPackId, tagId, type and practiceId, which read as
        // null in the target.
        intent.putExtra("material", material);
        intent.putExtra("intro", intro);
        intent.putExtra("text", text);
        intent.putExtra("questionName", title);
        intent.putStringArrayListExtra("questionIds", quesIds);
        intent.putExtra("source", source);
        intent.putExtra("postId", postId);
        intent.putExtra("replyToId", replyToId);
        intent.putExtra("subjectId", subjectId);
        context.startActivity(intent);
    }

    /**
     * 打开关于界面
     */
    public static void openAboutZhanToeflActivity(Activity context) {
        final Intent intent = new Intent(context, AboutZhanToeflActivity.class);
        // Opens AboutZhanToeflActivity with no extras.
        context.startActivity(intent);
    }


    /**
     * 打开私人方案页面
     *
     * @param context
     * @param type    进入来源
     */
    public static void openBespoke1Activity(Context context, String type, String orderId) {
        final Intent intent = new Intent(context, Bespoke1Activity.class);
        // The type parameter is stored under source and orderId under id, so the target reads the
        // entry origin from source.
        intent.putExtra("source", type);
        intent.putExtra("id", orderId);
        context.startActivity(intent);
    }

    /**
     * 打开私人方案第二个页面
     */
    public static void openBespoke2Activity(Context context) {
        final Intent intent = new Intent(context, Bespoke2Activity.class);
        // Opens Bespoke2Activity with no extras. Any data from the first page has to reach it some
        // other way.
        context.startActivity(intent);
    }

    /**
     * 打开私人方案第三个页面
     */
    public static void openBespoke3Activity(Context context) {
        final Intent intent = new Intent(context, Bespoke3Activity.class);
        // Opens Bespoke3Activity with no extras.
        context.startActivity(intent);
    }


    /**
     * 打开客服对话，未授予存储权限时先申请权限
     */
    public static void openMeiqiaA(final Activity activity) {

        // Only WRITE_EXTERNAL_STORAGE is checked here. When it is missing, no chat opens on this call.
        int hasStoragePermission = ContextCompat.checkSelfPermission(activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // When the permission is already granted, the chat opens immediately on this call.
        if (hasStoragePermission != PackageManager.PERMISSION_GRANTED) {
            // The user's answer is delivered to this activity's onRequestPermissionsResult with
            // request code 1. This method returns without waiting for it.
            final int requestCode = 1;
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    requestCode);
        } else {
            conversation(activity);
        }
    }

    /**
     * Builds the client info for the chat screen and starts it from the given activity. Callers
     * reach it through openMeiqiaA after the storage permission check.
     */
    private static void conversation(Activity activity) {
        // The map holds the profile fields under the keys name, avatar and tel, plus clientid. A
        // guest gets only clientid.
        HashMap<String, String> clientInfo = new HashMap<String, String>();
        if(ZhanToeflApp.isLogin()) {
            // This assumes getLoginUser() returns a non-null bean with non-null data whenever
            // isLogin() is true. Otherwise the field reads below throw a NullPointerException.
            final ResponseLoginBean user = ZhanToeflApp.getLoginUser();
            final ResponseLoginBean.UserData data = user.data;
            // HashMap accepts null values, so a missing nickname, avatar or phone is stored as a
            // null entry rather than skipped.
            clientInfo.put("name", data.nickname);
            clientInfo.put("avatar", data.avatar);
            clientInfo.put("tel", data.phone);
        }
        // A random UUID string has 36 characters in 8-4-4-4-12 groups. Removing the four hyphens
        // leaves 32 hex characters. replaceAll takes a regex, and "-" matches a literal hyphen.
        String cookie_id = UUID.randomUUID().toString().replaceAll("-","");
        // A new id is generated on every call, so two chat launches by the same user send
        // different clientid values.
        clientInfo.put("clientid", cookie_id);
        // The id is logged through LogUtils at error level, which makes it visible in logs
        // filtered to errors.
        LogUtils.e("clientid is ------------ " + cookie_id);
        // The builder packs clientInfo into the chat intent. The activity that passed the
        // permission check starts it, so no extra task flag is needed.
        Intent intent = new MQIntentBuilder(activity).setClientInfo(clientInfo).build();
        activity.startActivity(intent);
    }

}
