/*
 * Covers sign-in through QQ, Weibo and WeChat against StubServer, and the binding of a phone to an
 * account created this way. loginByQQ clicks the QQ button and waits until the next activity
 * started is not StudyIntentScoreActivity. It then asserts that it is the complete-your-info
 * screen and builds it. The binding test follows that screen through BindPhoneFirstActivity and
 * BindPhoneSecondActivity. It then checks, through a direct phone sign-in, that the phone now
 * reaches the same user id. The WeChat tests depend on a package registered under WeChat's package
 * name, and feed the answer in through WXEntryActivity built from the started intent.
 */
package com.sysavan.zhantoefl.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.sysavan.zhantoefl.R;
import com.sysavan.zhantoefl.StubServer;
import com.sysavan.zhantoefl.activity.MainActivity;
import com.sysavan.zhantoefl.activity.StudyIntentScoreActivity;
import com.sysavan.zhantoefl.activity.ThirdLoginFirstActivity;
import com.sysavan.zhantoefl.app.ZhanToeflApp;
import com.sysavan.zhantoefl.bean.login.AccessTokenKeeper;
import com.sysavan.zhantoefl.wxapi.WXEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ThirdLoginTest {

    @Before
    public void setUp() {
        StubServer.ensureRunning();
    }

    private static String next(android.app.Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Returns null when nothing was started, so the assertion reports a missing start instead
        // of throwing.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** Signs in with QQ from the login screen; returns the screen that asks a phone-less user for more. */
    private static ThirdLoginFirstActivity loginByQQ() throws Exception {
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_qq_iv).performClick();
        // Waits until an activity other than StudyIntentScoreActivity is at the head of the
        // started queue.
        StubServer.idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null
                && !StudyIntentScoreActivity.class.getName().equals(
                        shadowOf(login).peekNextStartedActivity().getComponent().getClassName()));
        Intent third = shadowOf(login).getNextStartedActivity();
        assertEquals(ThirdLoginFirstActivity.class.getName(), third.getComponent().getClassName());
        return Robolectric.buildActivity(ThirdLoginFirstActivity.class, third).setup().get();
    }

    /** A2: QQ sign-in ends at thirdSignin with a stored third-party user and the "complete your info" screen. */
    @Test
    public void qqLoginStoresThirdPartyUser() throws Exception {
        ThirdLoginFirstActivity third = loginByQQ();

        assertTrue(ZhanToeflApp.isThird());
        assertTrue(ZhanToeflApp.getNickname().startsWith("QQ用户"));
        // The name field on the info screen starts filled with the stored third-party nickname.
        assertEquals(ZhanToeflApp.getNickname(), ((TextView) third.findViewById(R.id.et_reg_name)).getText().toString());
    }

    /** A5: a QQ user binds a phone with a captcha and a password, then can sign in with the phone. */
    @Test
    public void thirdPartyUserBindsPhone() throws Exception {
        String phone = StubServer.newPhone();
        ThirdLoginFirstActivity third = loginByQQ();
        // The id is saved here so that the later phone sign-in can be checked against the same
        // account.
        int id = ZhanToeflApp.getLoginUserId();
        third.findViewById(R.id.finish_register).performClick();
        final BindPhoneFirstActivity first = Robolectric.buildActivity(BindPhoneFirstActivity.class,
                shadowOf(third).getNextStartedActivity()).setup().get();
        ((EditText) first.findViewById(R.id.et_reg_mobile_number)).setText(phone);
        first.findViewById(R.id.btn_obtain_code).performClick();
        // The number field locks once the captcha request has been accepted and the countdown has
        // started.
        StubServer.idleUntil(() -> !first.findViewById(R.id.et_reg_mobile_number).isEnabled());
        ((EditText) first.findViewById(R.id.et_reg_code)).setText(Accounts.captcha(phone));
        first.findViewById(R.id.btn_obtain_next_code).performClick();
        StubServer.idleUntil(first::isFinishing);
        Intent toSecond = shadowOf(first).getNextStartedActivity();
        // The binding path has to pass resetId 1003 to the password screen.
        assertEquals(1003, toSecond.getIntExtra("resetId", 0));
        final BindPhoneSecondActivity second = Robolectric.buildActivity(BindPhoneSecondActivity.class, toSecond)
                .setup().get();
        ((EditText) second.findViewById(R.id.et_reg_psd)).setText("bindpass1");
        second.findViewById(R.id.finish_btn).performClick();
        StubServer.idleUntil(second::isFinishing);

        assertEquals(MainActivity.class.getName(), next(second));
        assertEquals(phone, ZhanToeflApp.getPhone());
        assertFalse(ZhanToeflApp.isThird());
        String signin = StubServer.post("http://api.learnsite.example/user/mobile/signin", "account=" + phone + "&password=bindpass1");
        // (?s) lets the pattern span line breaks in the JSON, and \b stops an id such as 12 from
        // matching 123.
        assertTrue(signin, signin.matches("(?s).*\"id\"\\s*:\\s*" + id + "\\b.*"));
    }

    @Test
    public void wechatNeedsTheWechatApp() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // No WeChat package is registered in this test, so the click stops at the install check.
        login.findViewById(R.id.login_wechat_iv).performClick();
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
    }

    /** A2: Weibo sign-in from the login screen signs in as the Weibo user of the authorized uid and closes it. */
    @Test
    public void weiboLoginSignsIn() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_weibo_iv).performClick();
        StubServer.idleUntil(login::isFinishing);
        assertTrue(ZhanToeflApp.isThird());
        // The expected nickname is the Weibo prefix followed by uId from index 6 on, and the
        // avatar has to contain the whole uId.
        assertEquals("微博用户" + AccessTokenKeeper.uId.substring(6), ZhanToeflApp.getNickname());
        assertTrue(ZhanToeflApp.getAvatar().contains(AccessTokenKeeper.uId));
    }

    /** A2: WeChat answers at wxapi.WXEntryActivity, which signs in as the WeChat user; the login screen then closes. */
    @Test
    public void wechatLoginSignsIn() throws Exception {
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = controller.get();
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // Registers a package under WeChat's package name, so the install check passes and the
        // WeChat request is started.
        shadowOf(login.getPackageManager()).installPackage(wechat);
        login.findViewById(R.id.login_wechat_iv).performClick();
        StubServer.idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        WXEntryActivity wx = Robolectric.buildActivity(WXEntryActivity.class, shadowOf(login).getNextStartedActivity())
                .setup().get();
        StubServer.idleUntil(wx::isFinishing);
        // The pause and resume cycle lets the login screen react after WXEntryActivity has signed
        // in, and that is when it finishes.
        controller.pause().resume();
        assertTrue(login.isFinishing());
        assertTrue(ZhanToeflApp.isThird());
        assertTrue(ZhanToeflApp.getNickname().startsWith("微信用户"));
        // The nickname's first four characters are the WeChat prefix; what follows has to appear
        // in the avatar path.
        assertTrue(ZhanToeflApp.getAvatar().contains(ZhanToeflApp.getNickname().substring(4)));
    }

    @Test
    public void unknownWechatCodeSignsNoOneIn() throws Exception {
        // The screen is built directly with a code that StubServer does not know, without going
        // through the login screen.
        WXEntryActivity wx = Robolectric.buildActivity(WXEntryActivity.class, new Intent().putExtra("code", "unknown"))
                .setup().get();
        StubServer.idleUntil(wx::isFinishing);
        assertFalse(ZhanToeflApp.isLogin());
    }
}
